/* Stand-in for the NK router library's labels of a router's inputs, outputs or levels. Ports are numbered in label
 * order, so a label's value (its port number) is its index. */
package com.tallarix.nk.vcp.options;

public class NKVCPLabelSettings {

	private String[] labels;

	public NKVCPLabelSettings(String[] labels) {
		this.labels = labels;
	}

	public int getSize() {
		return labels.length;
	}

	/**
	 * @return the label, or null if there is none at the index
	 */
	public String getLabelForIndex(int index) {
		return getValueForIndex(index) >= 0 ? labels[index] : null;
	}

	/**
	 * @return the port number at the index, or -1
	 */
	public int getValueForIndex(int index) {
		return index >= 0 && index < labels.length ? index : -1;
	}

	/**
	 * @return the index of the port number, or -1
	 */
	public int getIndexForValue(int value) {
		return getValueForIndex(value);
	}
}
