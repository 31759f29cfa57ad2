/* Stand-in for the host's base of the panel editor's tag editors: keeps the category panels it hands out and its
 * replacement fixers, and applies the fixers to the replacement element that it writes. */
package com.tallarix.common.graphnav.ui.editor;

import com.tallarix.common.oglml.OGLMLException;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.w3c.dom.Element;

public abstract class AbstractOGLMLEditor implements IOGLMLEditor {

	private Map<String, JPanel> categories = new LinkedHashMap<String, JPanel>();
	private List<IValidatingReplacementFixer> fixers = new ArrayList<IValidatingReplacementFixer>();

	public JPanel getComponentForCategory(String tab, String category) {
		JPanel panel = categories.get(tab + "/" + category);
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			categories.put(tab + "/" + category, panel);
		}
		return panel;
	}

	public void addReplacementFixer(IValidatingReplacementFixer fixer) {
		fixers.add(fixer);
	}

	/**
	 * @return the replacement element, once every fixer has written its values into it
	 */
	public Element applyFixers(Element replacement) throws OGLMLException {
		for (IValidatingReplacementFixer fixer : fixers) {
			replacement = fixer.fixReplacement(this, replacement);
		}
		return replacement;
	}

	public static void addParameter(JPanel panel, String label, JComponent component, boolean fillWidth, boolean fillHeight) {
		JPanel row = new JPanel(new BorderLayout());
		if (label != null && label.length() > 0) {
			row.add(new JLabel(label), BorderLayout.WEST);
		}
		row.add(component, BorderLayout.CENTER);
		panel.add(row);
	}

	public static void addText(JPanel panel, String text, boolean fillWidth, String style) {
		panel.add(new JLabel(text));
	}
}
