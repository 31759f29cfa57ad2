/* Stand-in for the host's interface of the place in the panel editor where an element is edited or inserted. */
package com.tallarix.common.graphnav.ui;

import com.tallarix.common.oglml.context.IStyledElementContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface ISelectionAcceptor {

	Element getElement();

	IStyledElementContext getContext();

	Document getDocument();
}
