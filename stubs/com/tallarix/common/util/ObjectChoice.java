/* Stand-in for the host's labelled choice: shows its label, carries its object. */
package com.tallarix.common.util;

public class ObjectChoice<T> {

	private String label;
	private T object;

	public ObjectChoice(String label, T object) {
		this.label = label;
		this.object = object;
	}

	public T getObject() {
		return object;
	}

	@Override
	public String toString() {
		return label;
	}
}
