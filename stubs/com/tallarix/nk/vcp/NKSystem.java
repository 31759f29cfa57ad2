/* Stand-in for the NK router library's system: a panel's connection through an IPS gateway to its router. It keeps its
 * own cache of the router's status, which status requests fill and, while active, the router's changes keep up to date;
 * each change is fired to the status listeners. */
package com.tallarix.nk.vcp;

import com.talia.modules.nkseries.vcp.NKVCPSettingsSingle;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NKSystem {

	private NKVCPSettingsSingle settings;
	private NKRouter router;
	private int[][] status;
	private int[][] protects;
	private List<NKStatusChangeListener> statusListeners = new CopyOnWriteArrayList<NKStatusChangeListener>();
	private PropertyChangeSupport support = new PropertyChangeSupport(this);

	public NKSystem(NKVCPSettingsSingle settings) {
		this.settings = settings;
		this.router = settings.getRouter();
		clearStatusCache();
	}

	public NKVCPSettingsSingle getSettings() {
		return settings;
	}

	public void activate() {
		router.attach(this);
		support.firePropertyChange("Active", false, true);
	}

	public void deactivate() {
		router.detach(this);
		support.firePropertyChange("Active", true, false);
	}

	public synchronized void clearStatusCache() {
		status = new int[settings.getNumOuts()][settings.getNumLevels()];
		protects = new int[settings.getNumOuts()][settings.getNumLevels()];
		for (int out = 0; out < status.length; out++) {
			Arrays.fill(status[out], -1);
			Arrays.fill(protects[out], NKRouter.NOT_PROTECTED);
		}
	}

	/**
	 * Requests the status of the output on all levels, or of all outputs for -1.
	 */
	public void multiStatusRequest(int output) {
		long allLevels = (1L << settings.getNumLevels()) - 1;
		for (int out = 0; out < settings.getNumOuts(); out++) {
			if (output == -1 || output == out) {
				statusChanged(out, allLevels);
			}
		}
	}

	void statusChanged(int output, long levelMask) {
		synchronized (this) {
			for (int level = 0; level < settings.getNumLevels(); level++) {
				if ((levelMask & (1L << level)) != 0) {
					status[output][level] = router.getStatus(output, level);
					protects[output][level] = router.getProtect(output, level);
				}
			}
		}
		NKStatusChangeEvent event = new NKStatusChangeEvent(this, output, levelMask);
		for (NKStatusChangeListener listener : statusListeners) {
			listener.nkStatusChanged(event);
		}
	}

	public void switchRequest(int output, int input, long levelMask, byte machineControl) {
		router.switchRequest(output, input, levelMask, settings.getNkAddress());
	}

	public void protectRequest(int output, long levelMask, boolean protect) {
		router.protectRequest(output, levelMask, protect, settings.getNkAddress());
	}

	/**
	 * @return the input routed to the output on the level, or -1 if its status is not known
	 */
	public synchronized int getStatus(int output, int level) {
		return status[output][level];
	}

	/**
	 * @return the NK address of the protect's owner, or 255 if not protected
	 */
	public synchronized int getProtectStatus(int output, int level) {
		return protects[output][level];
	}

	public synchronized boolean isProtectedByMe(int output, long levelMask) {
		for (int level = 0; level < settings.getNumLevels(); level++) {
			if ((levelMask & (1L << level)) != 0 && protects[output][level] != settings.getNkAddress()) {
				return false;
			}
		}
		return true;
	}

	public int getLev(int index) {
		return settings.getLevels().getValueForIndex(index);
	}

	public int getOut(int index) {
		return settings.getOutputs().getValueForIndex(index);
	}

	public int getInIndex(int input) {
		return settings.getInputs().getIndexForValue(input);
	}

	public String getInputString(int index) {
		return settings.getInputs().getLabelForIndex(index);
	}

	public String getInputButtonString(int index) {
		return getInputString(index);
	}

	public String getOutString(int index) {
		return settings.getOutputs().getLabelForIndex(index);
	}

	public String getOutButtonString(int index) {
		return getOutString(index);
	}

	public String getLevelString(int index) {
		return settings.getLevels().getLabelForIndex(index);
	}

	public String getLevelButtonString(int index) {
		return getLevelString(index);
	}

	public void addStatusChangeListener(NKStatusChangeListener listener) {
		statusListeners.add(listener);
	}

	public void removeStatusChangeListener(NKStatusChangeListener listener) {
		statusListeners.remove(listener);
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		support.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		support.removePropertyChangeListener(listener);
	}
}
