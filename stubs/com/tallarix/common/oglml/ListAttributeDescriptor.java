/* Stand-in for the host's description of an attribute chosen from a list of values. */
package com.tallarix.common.oglml;

public class ListAttributeDescriptor {

	private String name;
	private String label;
	private String[] choices;
	private boolean editable;

	public ListAttributeDescriptor(String name, String label, String description, String group, String[] choices,
			boolean editable, boolean allowBlank, String defaultValue) {
		this.name = name;
		this.label = label;
		this.choices = choices;
		this.editable = editable;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public String[] getChoices() {
		return choices;
	}

	public boolean isEditable() {
		return editable;
	}
}
