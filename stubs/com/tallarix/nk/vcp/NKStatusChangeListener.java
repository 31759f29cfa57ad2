/* Stand-in for the NK router library's listener of a system's status changes. */
package com.tallarix.nk.vcp;

public interface NKStatusChangeListener {

	void nkStatusChanged(NKStatusChangeEvent event);
}
