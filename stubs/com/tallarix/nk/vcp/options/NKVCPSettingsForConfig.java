/* Stand-in for the NK router library's editable copy of a panel's settings, kept by NKVCPModel for the options panel;
 * its source is the settings that the systems use. */
package com.tallarix.nk.vcp.options;

import com.talia.modules.nkseries.vcp.NKVCPSettingsSingle;

public class NKVCPSettingsForConfig extends NKVCPSettingsSingle {

	private NKVCPSettingsSingle source;

	public NKVCPSettingsForConfig(NKVCPSettingsSingle source) {
		super(source.getName(), source.getSerialNum(), source.getNkAddress(), source.getRouter());
		this.source = source;
		revert();
	}

	public NKVCPSettingsSingle getSource() {
		return source;
	}

	/**
	 * Writes the edited settings into the source.
	 */
	void commit() {
		copy(this, source);
	}

	/**
	 * Drops the edits: the settings are the source's again.
	 */
	void revert() {
		copy(source, this);
	}

	private static void copy(NKVCPSettingsSingle from, NKVCPSettingsSingle to) {
		to.setVirtualEnabled(from.getVirtualEnabled());
		to.setProtectEnabled(from.getProtectEnabled());
		to.setMcEnabled(from.getMcEnabled());
	}
}
