/* Stand-in for the host's context that an OGLML element is built in. */
package com.tallarix.common.oglml.context;

import com.tallarix.common.oglml.IReloadableContainer;
import com.tallarix.common.oglml.IRevealListener;
import com.tallarix.common.oglml.RebuildEvent;
import com.tallarix.common.oglml.elementfactories.IStyledElementFactory;
import com.tallarix.common.oglml.format.swing.ControlFormatter;
import com.tallarix.common.util.IMustBeClosed;
import com.tallarix.common.util.ISimpleContext;

import org.w3c.dom.Element;

public interface IStyledElementContext<T> extends ISimpleContext {

	ControlFormatter getControlFormatter();

	IStyledElementFactory<T> getOglmlElementFactory();

	IRevealListener getRootRevealListener();

	IReloadableContainer getRootContainer();

	IStyledElementContext<T> createSubContext(Element element);

	IProductRootContext[] getProductRoots(String contextType);

	boolean isProductTypeActive(String contextType);

	IExclusionStack getExclusionStack();

	void rebuild(T component, RebuildEvent event);

	void addElementToCleanUp(IMustBeClosed closeable);

	void putElementById(String id, T component);

	void close();
}
