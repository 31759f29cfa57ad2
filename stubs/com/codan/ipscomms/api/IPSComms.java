/* Stand-in for the IPS comms library's connection to an IPS gateway: its name, serial number and address. */
package com.codan.ipscomms.api;

import java.net.InetAddress;

public class IPSComms {

	private String name;
	private String serialNumber;
	private InetAddress address;

	public IPSComms(String name, String serialNumber, InetAddress address) {
		this.name = name;
		this.serialNumber = serialNumber;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public InetAddress getIPAddress() {
		return address;
	}
}
