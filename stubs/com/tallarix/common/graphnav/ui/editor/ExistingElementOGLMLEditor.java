/* Stand-in for the host's tag editor of an element in the panel (null when a new element is inserted). */
package com.tallarix.common.graphnav.ui.editor;

import com.tallarix.common.graphnav.ui.editor.attributes.IAttributeEditor;

import javax.swing.JPanel;

import org.w3c.dom.Element;

public class ExistingElementOGLMLEditor extends AbstractOGLMLEditor {

	private Element existing;

	public ExistingElementOGLMLEditor(Element existing) {
		this.existing = existing;
	}

	public Element getExistingElement() {
		return existing;
	}

	public static void addParameter(JPanel panel, IAttributeEditor editor) {
		addParameter(panel, editor.getLabel(), editor.getComponent(), true, false);
	}
}
