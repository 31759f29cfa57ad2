/* Stand-in for the host's registry of context factories by component class and context type. */
package com.tallarix.common.oglml.context;

import com.tallarix.common.graphnav.ui.IEditableContextFactory;

import java.util.HashMap;
import java.util.Map;

public class ContextFactoryRegistry {

	private static final ContextFactoryRegistry instance = new ContextFactoryRegistry();

	private Map<String, IEditableContextFactory<?>> factories = new HashMap<String, IEditableContextFactory<?>>();

	public static ContextFactoryRegistry getDefault() {
		return instance;
	}

	public synchronized void registerFactory(Class<?> componentClass, String type, IEditableContextFactory<?> factory) {
		factories.put(componentClass.getName() + ":" + type, factory);
	}

	public synchronized void unregisterFactory(Class<?> componentClass, String type, IEditableContextFactory<?> factory) {
		factories.remove(componentClass.getName() + ":" + type, factory);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> IEditableContextFactory<T> getFactory(Class<T> componentClass, String type) {
		return (IEditableContextFactory<T>) factories.get(componentClass.getName() + ":" + type);
	}
}
