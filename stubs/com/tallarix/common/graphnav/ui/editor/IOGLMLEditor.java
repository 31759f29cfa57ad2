/* Stand-in for the host's interface of the panel editor's tag editor. */
package com.tallarix.common.graphnav.ui.editor;

import javax.swing.JPanel;

import org.w3c.dom.Element;

public interface IOGLMLEditor {

	/**
	 * @return the element being edited, or null when a new one is inserted
	 */
	Element getExistingElement();

	JPanel getComponentForCategory(String tab, String category);

	void addReplacementFixer(IValidatingReplacementFixer fixer);
}
