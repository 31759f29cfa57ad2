/* Stand-in for the NK router library's options panel: each configured panel's protect and machine control settings,
 * edited in the model's copies until commit. */
package com.tallarix.nk.vcp.options;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class NKVCPOptionsPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private NKVCPModel model;

	public NKVCPOptionsPanel(NKVCPModel model) {
		super(new GridLayout(0, 3));
		this.model = model;
		for (int i = 0; i < model.getNumSettings(); i++) {
			final NKVCPSettingsForConfig config = model.getSettings(i);
			final JCheckBox protect = new JCheckBox("Protect", config.getProtectEnabled());
			protect.addActionListener(e -> config.setProtectEnabled(protect.isSelected()));
			final JCheckBox mc = new JCheckBox("Machine control", config.getMcEnabled());
			mc.addActionListener(e -> config.setMcEnabled(mc.isSelected()));
			add(new JLabel(config.getName()));
			add(protect);
			add(mc);
		}
	}

	public void commit() {
		model.commit();
	}
}
