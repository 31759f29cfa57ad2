/* Stand-in for the host's interface of an editor part that writes its values into the replacement element. */
package com.tallarix.common.graphnav.ui.editor;

import com.tallarix.common.oglml.OGLMLException;

import org.w3c.dom.Element;

public interface IValidatingReplacementFixer {

	Element fixReplacement(IOGLMLEditor editor, Element replacement) throws OGLMLException;

	void markDirty();
}
