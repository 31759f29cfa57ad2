/* Stand-in for the host's interface of a processor that attaches an <ogscript handles="..."> script to its events. */
package com.tallarix.common.oglml.ogscript;

import com.tallarix.common.oglml.context.IStyledElementContext;

import org.w3c.dom.Element;

public interface IOGScriptHandlerProcessor<T> {

	enum HandleInstalled {
		HANDLED, NOT_HANDLED
	}

	HandleInstalled attatchHandler(String handler, String script, Element element, IStyledElementContext context, T component);
}
