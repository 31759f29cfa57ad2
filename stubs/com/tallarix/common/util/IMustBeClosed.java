/* Stand-in for the host's interface of objects that a context closes when it closes. */
package com.tallarix.common.util;

public interface IMustBeClosed {

	void close();
}
