/* Stand-in for the host's property map: a map whose puts fire a PropertyChangeEvent to the listeners of that key. */
package com.tallarix.common.connection.util;

import java.beans.PropertyChangeListener;

public interface IPropertyMap<K, V> {

	V get(K key);

	V put(K key, V value);

	void addPropertyChangeListener(String key, PropertyChangeListener listener);

	void removePropertyChangeListener(String key, PropertyChangeListener listener);
}
