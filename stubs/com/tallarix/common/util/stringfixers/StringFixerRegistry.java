/* Stand-in for the host's string fixers, which resolve panel parameters in IDs: here IDs are used as written. */
package com.tallarix.common.util.stringfixers;

import com.tallarix.common.util.ISimpleContext;

public class StringFixerRegistry {

	private static final StringFixerRegistry singleton = new StringFixerRegistry();

	public static StringFixerRegistry getSingleton() {
		return singleton;
	}

	public String fixID(String id, ISimpleContext context) {
		return id;
	}
}
