/* Stand-in for the IPS comms library's registry of the IPS gateways found on the network: here the gateways are those
 * that NKVCPModel reads from the router settings file; a change of the list fires "IPSList". */
package com.codan.ipscomms;

import com.codan.ipscomms.api.IPSComms;
import com.tallarix.nk.vcp.options.NKVCPModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class IPSCommsRegistry {

	private static final IPSCommsRegistry instance = new IPSCommsRegistry();

	private IPSComms[] ipsList = new IPSComms[0];
	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	public static IPSCommsRegistry getInstance() {
		NKVCPModel.getDefault();
		return instance;
	}

	public IPSComms[] getIPSList() {
		return ipsList.clone();
	}

	/**
	 * @return the IPS with the serial number, or null
	 */
	public IPSComms findIPS(String serial) {
		for (IPSComms ips : ipsList) {
			if (ips.getSerialNumber().equals(serial)) {
				return ips;
			}
		}
		return null;
	}

	public void setIPSList(IPSComms[] ipsList) {
		IPSComms[] old = this.ipsList;
		this.ipsList = ipsList.clone();
		support.firePropertyChange("IPSList", old, ipsList);
	}

	public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
		support.addPropertyChangeListener(property, listener);
	}

	public void removePropertyChangeListener(String property, PropertyChangeListener listener) {
		support.removePropertyChangeListener(property, listener);
	}
}
