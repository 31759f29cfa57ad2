/* Stand-in for the host's base of the Swing element factories. */
package com.tallarix.common.oglml.elementfactories.swing;

import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.IStyledElementFactory;

import java.awt.Color;
import java.awt.Component;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public abstract class AbstractElementFactory implements IStyledElementFactory<Component> {

	private static final Pattern COLOR = Pattern.compile("(?<![:\\w])(bg|fg)#([0-9a-fA-F]{6})");

	public Component[] getStyledElement(Element element, IStyledElementContext<Component> context) throws OGLMLException {
		return getStyledElement_2(element, context);
	}

	public Component[] getStyledElement_2(Element element, IStyledElementContext<Component> context) throws OGLMLException {
		return null;
	}

	/**
	 * Applies the element's style colours (bg#rrggbb, fg#rrggbb) to the components.
	 */
	protected void fixComponentStyle(Element element, IStyledElementContext context, Component[] components) {
		Matcher m = COLOR.matcher(element.getAttribute("style"));
		while (m.find()) {
			Color color = new Color(Integer.parseInt(m.group(2), 16));
			for (Component c : components) {
				if ("bg".equals(m.group(1))) {
					c.setBackground(color);
				} else {
					c.setForeground(color);
				}
			}
		}
	}
}
