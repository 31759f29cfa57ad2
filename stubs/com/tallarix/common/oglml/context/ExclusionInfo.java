/* Stand-in for the host's entry of the exclusion stack: an element being built, within its parent's entry. */
package com.tallarix.common.oglml.context;

import org.w3c.dom.Element;

public class ExclusionInfo {

	private ExclusionInfo parent;
	private Element element;

	public ExclusionInfo(ExclusionInfo parent, Element element) {
		this.parent = parent;
		this.element = element;
	}

	/**
	 * @return true if the element is this entry's or one of its parents'
	 */
	public boolean contains(Element e) {
		return element == e || (parent != null && parent.contains(e));
	}
}
