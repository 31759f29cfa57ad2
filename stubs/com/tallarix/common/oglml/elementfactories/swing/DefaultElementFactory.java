/* Stand-in for the host's Swing element factory that hands each tag to the factory registered for it. */
package com.tallarix.common.oglml.elementfactories.swing;

import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.IStyledElementFactory;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class DefaultElementFactory extends AbstractElementFactory {

	private Map<String, IStyledElementFactory<Component>> factories = new HashMap<String, IStyledElementFactory<Component>>();

	public void setElementFactory(String tagName, IStyledElementFactory<Component> factory) {
		factories.put(tagName, factory);
	}

	@Override
	public Component[] getStyledElement_2(Element element, IStyledElementContext<Component> context) throws OGLMLException {
		IStyledElementFactory<Component> factory = factories.get(element.getTagName());
		return factory != null ? factory.getStyledElement(element, context) : null;
	}

	protected Component[] applyContainerAttributes(Element element, IStyledElementContext<Component> context, Component[] components) {
		return components;
	}
}
