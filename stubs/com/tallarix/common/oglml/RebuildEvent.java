/* Stand-in for the host's event that asks a context to rebuild a component. */
package com.tallarix.common.oglml;

import java.util.EventObject;

public class RebuildEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public RebuildEvent(Object source) {
		super(source);
	}
}
