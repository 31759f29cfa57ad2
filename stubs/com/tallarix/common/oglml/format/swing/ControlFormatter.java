/* Stand-in for the host's formatter of a context's controls, chained to its parent context's formatter: formats nothing here. */
package com.tallarix.common.oglml.format.swing;

import com.tallarix.common.oglml.context.IStyledElementContext;

public class ControlFormatter {

	public static ControlFormatter createForContext(ControlFormatter parent, IStyledElementContext context) {
		return new ControlFormatter();
	}

	public void setCache(Object cache) {
	}
}
