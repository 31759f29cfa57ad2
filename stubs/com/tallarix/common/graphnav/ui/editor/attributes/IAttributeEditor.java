/* Stand-in for the host's interface of an attribute's editor: fires "value" when its value changes. */
package com.tallarix.common.graphnav.ui.editor.attributes;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

public interface IAttributeEditor {

	void addPropertyChangeListener(String property, PropertyChangeListener listener);

	String getLabel();

	JComponent getComponent();
}
