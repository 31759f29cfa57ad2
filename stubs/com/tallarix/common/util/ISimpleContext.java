/* Stand-in for the host's attribute context: attributes and named scopes looked up through the parent chain. */
package com.tallarix.common.util;

import com.tallarix.common.connection.util.IPropertyMap;

public interface ISimpleContext {

	enum FetchScope {
		FETCH_SCOPE_LOCAL_ONLY, FETCH_SCOPE_INHERITED
	}

	enum AttributeScope {
		SCOPE_LOCAL
	}

	Object getAttribute(String name);

	Object getAttribute(FetchScope scope, String name);

	void putAttribute(AttributeScope scope, String name, Object value);

	IPropertyMap<String, Object> createNamedScope(AttributeScope scope, String name);

	IPropertyMap<String, Object> getNamedScope(String name);

	boolean isClosed();
}
