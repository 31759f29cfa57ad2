/* Stand-in for the host's button factory: a button named by the element's name, a toggle when buttontype="toggle". */
package com.tallarix.common.oglml.elementfactories.swing;

import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.IStyledElementContext;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JToggleButton;

import org.w3c.dom.Element;

public class GenericButtonElementFactory extends AbstractElementFactory {

	@Override
	public Component[] getStyledElement_2(Element element, IStyledElementContext context) throws OGLMLException {
		String name = element.getAttribute("name");
		AbstractButton button = "toggle".equals(element.getAttribute("buttontype")) ? new JToggleButton(name) : new JButton(name);
		Component[] components = new Component[] { button };
		fixComponentStyle(element, context, components);
		return components;
	}
}
