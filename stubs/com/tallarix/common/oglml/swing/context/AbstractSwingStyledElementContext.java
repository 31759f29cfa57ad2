/* Stand-in for the host's base of the Swing contexts: attributes and named scopes looked up through the parent chain,
 * product roots by type, OGScript globals and handler processors, in-place rebuild, and cleanup on close. */
package com.tallarix.common.oglml.swing.context;

import com.tallarix.common.connection.util.IPropertyMap;
import com.tallarix.common.oglml.RebuildEvent;
import com.tallarix.common.oglml.context.ExclusionInfo;
import com.tallarix.common.oglml.context.IExclusionStack;
import com.tallarix.common.oglml.context.IProductRootContext;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.ogscript.IOGScriptHandlerProcessor;
import com.tallarix.common.oglml.ogscript.IOGScriptObjectFactory;
import com.tallarix.common.oglml.ogscript.OGScriptObjectFactoryRegistry;
import com.tallarix.common.oglml.swing.PanelBuilder;
import com.tallarix.common.util.IMustBeClosed;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

public abstract class AbstractSwingStyledElementContext implements IStyledElementContext<Component> {

	private IStyledElementContext<Component> parentContext;
	private boolean productRoot;
	private boolean closed;
	private Map<String, Object> attributes = new HashMap<String, Object>();
	private Map<String, IPropertyMap<String, Object>> namedScopes = new HashMap<String, IPropertyMap<String, Object>>();
	private Map<String, Component> elementsById = new HashMap<String, Component>();
	private List<IMustBeClosed> cleanUp = new ArrayList<IMustBeClosed>();
	private List<AbstractSwingStyledElementContext> subContexts = new ArrayList<AbstractSwingStyledElementContext>();
	private ExclusionStack exclusionStack;

	public AbstractSwingStyledElementContext(IStyledElementContext<Component> parentContext) {
		this.parentContext = parentContext;
		if (parentContext instanceof AbstractSwingStyledElementContext) {
			((AbstractSwingStyledElementContext) parentContext).subContexts.add(this);
		}
	}

	public IStyledElementContext<Component> getParentContext() {
		return parentContext;
	}

	public void setProductRoot(boolean productRoot) {
		this.productRoot = productRoot;
	}

	public boolean isProductRoot() {
		return productRoot;
	}

	public Object getAttribute(String name) {
		return getAttribute(FetchScope.FETCH_SCOPE_INHERITED, name);
	}

	public Object getAttribute(FetchScope scope, String name) {
		if (attributes.containsKey(name) || scope == FetchScope.FETCH_SCOPE_LOCAL_ONLY || parentContext == null) {
			return attributes.get(name);
		}
		return parentContext.getAttribute(scope, name);
	}

	public void putAttribute(AttributeScope scope, String name, Object value) {
		attributes.put(name, value);
	}

	public IPropertyMap<String, Object> createNamedScope(AttributeScope scope, String name) {
		IPropertyMap<String, Object> map = new PropertyMap();
		namedScopes.put(name, map);
		return map;
	}

	public IPropertyMap<String, Object> getNamedScope(String name) {
		IPropertyMap<String, Object> map = namedScopes.get(name);
		return (map != null || parentContext == null) ? map : parentContext.getNamedScope(name);
	}

	private boolean isProductRootOf(String contextType) {
		return productRoot && this instanceof IProductRootContext
				&& contextType.equals(((IProductRootContext<?>) this).getContextType());
	}

	public IProductRootContext[] getProductRoots(String contextType) {
		AbstractSwingStyledElementContext top = this;
		while (top.parentContext instanceof AbstractSwingStyledElementContext) {
			top = (AbstractSwingStyledElementContext) top.parentContext;
		}
		List<IProductRootContext> roots = new ArrayList<IProductRootContext>();
		top.collectProductRoots(contextType, roots);
		return roots.toArray(new IProductRootContext[roots.size()]);
	}

	private void collectProductRoots(String contextType, List<IProductRootContext> roots) {
		if (isProductRootOf(contextType)) {
			roots.add((IProductRootContext) this);
		}
		for (AbstractSwingStyledElementContext sub : subContexts) {
			sub.collectProductRoots(contextType, roots);
		}
	}

	public boolean isProductTypeActive(String contextType) {
		return isProductRootOf(contextType) || (parentContext != null && parentContext.isProductTypeActive(contextType));
	}

	public IExclusionStack getExclusionStack() {
		if (parentContext != null) {
			return parentContext.getExclusionStack();
		}
		if (exclusionStack == null) {
			exclusionStack = new ExclusionStack();
		}
		return exclusionStack;
	}

	public void rebuild(Component component, RebuildEvent event) {
		PanelBuilder.rebuild(this, component);
	}

	public void addElementToCleanUp(IMustBeClosed closeable) {
		cleanUp.add(closeable);
	}

	public void putElementById(String id, Component component) {
		elementsById.put(id, component);
	}

	protected void initOGScript() {
		Map<String, Object> globals = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, IOGScriptObjectFactory> factory : OGScriptObjectFactoryRegistry.getDefault().getFactories().entrySet()) {
			Object global = factory.getValue().createGlobalObject(factory.getKey(), this);
			if (global != null) {
				globals.put(factory.getKey(), global);
			}
		}
		installOGScriptGlobals(globals);
		putAttribute(AttributeScope.SCOPE_LOCAL, "ogscriptGlobals", globals);
		Map<String, IOGScriptHandlerProcessor> processors = new HashMap<String, IOGScriptHandlerProcessor>();
		installOGScriptHandlerProcessors(processors);
		putAttribute(AttributeScope.SCOPE_LOCAL, "ogscriptHandlers", processors);
	}

	protected void installOGScriptGlobals(Map<String, Object> globalsMap) {
	}

	protected void installOGScriptHandlerProcessors(Map<String, IOGScriptHandlerProcessor> processorMap) {
	}

	public boolean isClosed() {
		return closed;
	}

	public void close() {
		if (closed) {
			return;
		}
		closed = true;
		for (AbstractSwingStyledElementContext sub : new ArrayList<AbstractSwingStyledElementContext>(subContexts)) {
			sub.close();
		}
		for (IMustBeClosed closeable : cleanUp) {
			closeable.close();
		}
		cleanUp.clear();
		if (parentContext instanceof AbstractSwingStyledElementContext) {
			((AbstractSwingStyledElementContext) parentContext).subContexts.remove(this);
		}
	}

	private static class ExclusionStack extends ArrayDeque<ExclusionInfo> implements IExclusionStack {
		private static final long serialVersionUID = 1L;

		public boolean isExcluded(Element element) {
			return peek() != null && peek().contains(element);
		}
	}

	private static class PropertyMap implements IPropertyMap<String, Object> {
		private Map<String, Object> values = new HashMap<String, Object>();
		private PropertyChangeSupport support = new PropertyChangeSupport(this);

		public Object get(String key) {
			return values.get(key);
		}

		public Object put(String key, Object value) {
			Object old = values.put(key, value);
			support.firePropertyChange(key, old, value);
			return old;
		}

		public void addPropertyChangeListener(String key, PropertyChangeListener listener) {
			support.addPropertyChangeListener(key, listener);
		}

		public void removePropertyChangeListener(String key, PropertyChangeListener listener) {
			support.removePropertyChangeListener(key, listener);
		}
	}
}
