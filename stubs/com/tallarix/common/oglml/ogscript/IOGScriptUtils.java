/* Stand-in for the host's interface of the utilities a context gives its OGScript. */
package com.tallarix.common.oglml.ogscript;

public interface IOGScriptUtils {

	void debug(String debug);

	String getCurrentUser();
}
