/* Stand-in for an NK series router on an IPS gateway's bus: its labels, and its crosspoints and protects per output and
 * level kept in memory. Requests change that state and tell the active systems on the router which cells changed. */
package com.tallarix.nk.vcp;

import com.tallarix.nk.vcp.options.NKVCPLabelSettings;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NKRouter {

	public static final int NOT_PROTECTED = 255;

	private NKVCPLabelSettings inputs;
	private NKVCPLabelSettings outputs;
	private NKVCPLabelSettings levels;
	/* [output][level]: the routed input, and the NK address of the protect's owner */
	private int[][] crosspoints;
	private int[][] protects;
	private List<NKSystem> activeSystems = new CopyOnWriteArrayList<NKSystem>();

	public NKRouter(NKVCPLabelSettings inputs, NKVCPLabelSettings outputs, NKVCPLabelSettings levels) {
		this.inputs = inputs;
		this.outputs = outputs;
		this.levels = levels;
		crosspoints = new int[outputs.getSize()][levels.getSize()];
		protects = new int[outputs.getSize()][levels.getSize()];
		for (int[] row : protects) {
			Arrays.fill(row, NOT_PROTECTED);
		}
	}

	public NKVCPLabelSettings getInputs() {
		return inputs;
	}

	public NKVCPLabelSettings getOutputs() {
		return outputs;
	}

	public NKVCPLabelSettings getLevels() {
		return levels;
	}

	void attach(NKSystem system) {
		if (!activeSystems.contains(system)) {
			activeSystems.add(system);
		}
	}

	void detach(NKSystem system) {
		activeSystems.remove(system);
	}

	synchronized int getStatus(int output, int level) {
		return crosspoints[output][level];
	}

	synchronized int getProtect(int output, int level) {
		return protects[output][level];
	}

	/**
	 * Routes the input to the output on the levels that no other NK address protects.
	 */
	void switchRequest(int output, int input, long levelMask, int nkAddress) {
		long changed = 0;
		synchronized (this) {
			if (output < 0 || output >= outputs.getSize() || input < 0 || input >= inputs.getSize()) {
				return;
			}
			for (int level = 0; level < levels.getSize(); level++) {
				int owner = protects[output][level];
				if ((levelMask & (1L << level)) != 0 && (owner == NOT_PROTECTED || owner == nkAddress)) {
					crosspoints[output][level] = input;
					changed |= 1L << level;
				}
			}
		}
		fireChanged(output, changed);
	}

	/**
	 * Protects the output's levels for the NK address, or removes its own protects.
	 */
	void protectRequest(int output, long levelMask, boolean protect, int nkAddress) {
		long changed = 0;
		synchronized (this) {
			if (output < 0 || output >= outputs.getSize()) {
				return;
			}
			for (int level = 0; level < levels.getSize(); level++) {
				int owner = protects[output][level];
				if ((levelMask & (1L << level)) != 0 && (protect ? owner == NOT_PROTECTED : owner == nkAddress)) {
					protects[output][level] = protect ? nkAddress : NOT_PROTECTED;
					changed |= 1L << level;
				}
			}
		}
		fireChanged(output, changed);
	}

	private void fireChanged(int output, long levelMask) {
		if (levelMask != 0) {
			for (NKSystem system : activeSystems) {
				system.statusChanged(output, levelMask);
			}
		}
	}
}
