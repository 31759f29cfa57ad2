/* Stand-in for the host's interface of a context that is the root of a product's block of content. */
package com.tallarix.common.oglml.context;

public interface IProductRootContext<T> extends IStyledElementContext<T> {

	String getContextType();

	String getRootObjectType();

	String getPrimaryIdentifier();
}
