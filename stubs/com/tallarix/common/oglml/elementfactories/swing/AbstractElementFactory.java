/* Stand-in for the host's base of the Swing element factories. */
package com.tallarix.common.oglml.elementfactories.swing;

import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.IStyledElementFactory;

import java.awt.Component;

import org.w3c.dom.Element;

public abstract class AbstractElementFactory implements IStyledElementFactory<Component> {

	public Component[] getStyledElement(Element element, IStyledElementContext<Component> context) throws OGLMLException {
		return getStyledElement_2(element, context);
	}

	public Component[] getStyledElement_2(Element element, IStyledElementContext<Component> context) throws OGLMLException {
		return null;
	}

	/**
	 * The host fits the components to the element's style; the stand-in leaves Swing's defaults.
	 */
	protected void fixComponentStyle(Element element, IStyledElementContext context, Component[] components) {
	}
}
