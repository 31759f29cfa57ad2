/* Stand-in for the NK router library's status change: the output whose crosspoints or protects changed, and the levels. */
package com.tallarix.nk.vcp;

import java.util.EventObject;

public class NKStatusChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private int changedOutput;
	private long changedLevels;

	public NKStatusChangeEvent(NKSystem source, int changedOutput, long changedLevels) {
		super(source);
		this.changedOutput = changedOutput;
		this.changedLevels = changedLevels;
	}

	public int getChangedOutput() {
		return changedOutput;
	}

	public long getChangedLevels() {
		return changedLevels;
	}
}
