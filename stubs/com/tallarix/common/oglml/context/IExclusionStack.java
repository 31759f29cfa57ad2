/* Stand-in for the host's stack of the elements being built, used to exclude an element from being built inside itself. */
package com.tallarix.common.oglml.context;

import org.w3c.dom.Element;

public interface IExclusionStack {

	boolean isExcluded(Element element);

	void push(ExclusionInfo info);

	ExclusionInfo peek();

	ExclusionInfo pop();
}
