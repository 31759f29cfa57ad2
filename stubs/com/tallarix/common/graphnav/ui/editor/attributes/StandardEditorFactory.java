/* Stand-in for the host's attribute editor factory: a list attribute is edited in a combo box that writes the value map. */
package com.tallarix.common.graphnav.ui.editor.attributes;

import com.tallarix.common.oglml.ListAttributeDescriptor;
import com.tallarix.common.oglml.context.IStyledElementContext;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class StandardEditorFactory {

	public IAttributeEditor getEditorFor(JPanel panel, final ListAttributeDescriptor descriptor, final Map<String, String> valueMap,
			IStyledElementContext context) {
		final JComboBox<String> combo = new JComboBox<String>(descriptor.getChoices());
		combo.setEditable(descriptor.isEditable());
		combo.setSelectedItem(valueMap.get(descriptor.getName()));
		final PropertyChangeSupport support = new PropertyChangeSupport(combo);
		combo.addActionListener(e -> {
			String old = valueMap.put(descriptor.getName(), (String) combo.getSelectedItem());
			support.firePropertyChange("value", old, combo.getSelectedItem());
		});
		return new IAttributeEditor() {
			public void addPropertyChangeListener(String property, PropertyChangeListener listener) {
				support.addPropertyChangeListener(property, listener);
			}

			public String getLabel() {
				return descriptor.getLabel();
			}

			public JComponent getComponent() {
				return combo;
			}
		};
	}
}
