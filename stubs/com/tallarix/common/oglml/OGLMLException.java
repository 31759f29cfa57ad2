/* Stand-in for the host's error in building or editing an OGLML element. */
package com.tallarix.common.oglml;

public class OGLMLException extends Exception {
	private static final long serialVersionUID = 1L;
}
