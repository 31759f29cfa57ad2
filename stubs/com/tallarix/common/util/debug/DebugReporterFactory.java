/* Stand-in for the host's debug reporter: messages go to standard out. */
package com.tallarix.common.util.debug;

public class DebugReporterFactory {

	public interface IDebugMessageListener {
		void reportMessage(String message);
	}

	private static final DebugReporterFactory shared = new DebugReporterFactory();

	public static DebugReporterFactory getShared() {
		return shared;
	}

	public IDebugMessageListener getDebugMessageListener() {
		return System.out::println;
	}
}
