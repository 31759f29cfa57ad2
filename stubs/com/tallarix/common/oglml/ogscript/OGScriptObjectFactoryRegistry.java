/* Stand-in for the host's registry of global OGScript object factories by object name. */
package com.tallarix.common.oglml.ogscript;

import java.util.LinkedHashMap;
import java.util.Map;

public class OGScriptObjectFactoryRegistry {

	private static final OGScriptObjectFactoryRegistry instance = new OGScriptObjectFactoryRegistry();

	private Map<String, IOGScriptObjectFactory> factories = new LinkedHashMap<String, IOGScriptObjectFactory>();

	public static OGScriptObjectFactoryRegistry getDefault() {
		return instance;
	}

	public synchronized void registerFactory(String objectName, IOGScriptObjectFactory factory) {
		factories.put(objectName, factory);
	}

	public synchronized Map<String, IOGScriptObjectFactory> getFactories() {
		return new LinkedHashMap<String, IOGScriptObjectFactory>(factories);
	}
}
