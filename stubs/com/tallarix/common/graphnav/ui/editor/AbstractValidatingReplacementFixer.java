/* Stand-in for the host's base of the replacement fixers, which remember whether their values changed. */
package com.tallarix.common.graphnav.ui.editor;

public abstract class AbstractValidatingReplacementFixer implements IValidatingReplacementFixer {

	private boolean dirty;

	public void markDirty() {
		dirty = true;
	}
}
