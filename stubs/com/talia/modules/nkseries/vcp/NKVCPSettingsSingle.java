/* Stand-in for the NK router library's settings of one panel on an IPS gateway: the IPS's name and serial, the
 * panel's NK address, the router behind the IPS and its labels, and the virtual/protect/machine control settings. */
package com.talia.modules.nkseries.vcp;

import com.tallarix.nk.vcp.NKRouter;
import com.tallarix.nk.vcp.options.NKVCPLabelSettings;

public class NKVCPSettingsSingle {

	private String name;
	private String serialNum;
	private int nkAddress;
	private NKRouter router;
	private boolean virtualEnabled;
	private boolean protectEnabled;
	private boolean mcEnabled;

	public NKVCPSettingsSingle(String name, String serialNum, int nkAddress, NKRouter router) {
		this.name = name;
		this.serialNum = serialNum;
		this.nkAddress = nkAddress;
		this.router = router;
	}

	public String getName() {
		return name;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public int getNkAddress() {
		return nkAddress;
	}

	public NKRouter getRouter() {
		return router;
	}

	public int getNumIns() {
		return router.getInputs().getSize();
	}

	public int getNumOuts() {
		return router.getOutputs().getSize();
	}

	public int getNumLevels() {
		return router.getLevels().getSize();
	}

	public NKVCPLabelSettings getInputs() {
		return router.getInputs();
	}

	public NKVCPLabelSettings getOutputs() {
		return router.getOutputs();
	}

	public NKVCPLabelSettings getLevels() {
		return router.getLevels();
	}

	public boolean getVirtualEnabled() {
		return virtualEnabled;
	}

	public void setVirtualEnabled(boolean virtualEnabled) {
		this.virtualEnabled = virtualEnabled;
	}

	public boolean getProtectEnabled() {
		return protectEnabled;
	}

	public void setProtectEnabled(boolean protectEnabled) {
		this.protectEnabled = protectEnabled;
	}

	public boolean getMcEnabled() {
		return mcEnabled;
	}

	public void setMcEnabled(boolean mcEnabled) {
		this.mcEnabled = mcEnabled;
	}
}
