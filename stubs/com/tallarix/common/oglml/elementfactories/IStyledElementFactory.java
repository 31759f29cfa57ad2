/* Stand-in for the host's interface of a factory that builds components for an OGLML element. */
package com.tallarix.common.oglml.elementfactories;

import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.IStyledElementContext;

import org.w3c.dom.Element;

public interface IStyledElementFactory<T> {

	/**
	 * @return the components built for the element, or null if this factory does not handle it
	 */
	T[] getStyledElement(Element element, IStyledElementContext<T> context) throws OGLMLException;
}
