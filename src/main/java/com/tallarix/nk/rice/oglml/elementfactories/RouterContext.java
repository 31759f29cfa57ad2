package com.tallarix.nk.rice.oglml.elementfactories;

import com.codan.ipscomms.IPSCommsRegistry;
import com.tallarix.common.oglml.IReloadableContainer;
import com.tallarix.common.oglml.IRevealListener;
import com.tallarix.common.oglml.context.IProductRootContext;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.IStyledElementFactory;
import com.tallarix.common.oglml.format.swing.ControlFormatter;
import com.tallarix.common.oglml.ogscript.IOGScriptHandlerProcessor;
import com.tallarix.common.oglml.ogscript.IOGScriptUtils;
import com.tallarix.common.oglml.swing.context.AbstractSwingStyledElementContext;
import com.tallarix.common.util.ISimpleContext;
import com.tallarix.common.util.debug.DebugReporterFactory;
import com.tallarix.nk.rice.oglml.ogscript.NKOGScriptGlobal;
import com.tallarix.nk.rice.oglml.ogscript.NKStatusChangeHandler;
import com.tallarix.nk.vcp.NKSystem;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Contains the context information for a block of content defined by a 
 * visual router, or copies of the router visual.
 *
 */
public class RouterContext extends AbstractSwingStyledElementContext implements IProductRootContext<Component> {

	public static final String                  SCOPE_NAME      = "nk-router";
	public static final String                  CTX_TYPE        = "nk-router";
	public static final String PRIVATE_KEY_AUTO_TAKE = "AutoTake";
	public static final String PRIVATE_KEY_ACTIVE_SERIAL = "ActiveSerial";
	public static final String PRIVATE_KEY_ACTIVE_CONFIG = "ActiveConfig";
	public static final String PRIVATE_KEY_ACTIVE_SRC = "ActiveSRC";
	public static final String PRIVATE_KEY_ACTIVE_DST = "ActiveDST";
	public static final String PRIVATE_KEY_ACTIVE_LEVELS = "ActiveLevels";

	/**
	 * Key for "is GUI attached to MC" Flag. If true, GUI should process MC events and update status
	 */
	public static final String KEY_MC_FLAG = "MCFlagOn";


	/**
	 * Key for the NKGlobal class attribute storage
	 */
	public static final String                  KEY_NK_SCRIPT_GLOBAL      = "NKScript";

	/* objects */
	private NKOGScriptGlobal nkScript;
	private ControlFormatter 				formatter 	= null;
	private IStyledElementFactory<Component> myFactory 	= null;

	/* Prop Listeners */

	/**
	 * Listens for changes to the IPS list so the script configuration can be verified.
	 */
	private PropertyChangeListener ipsRegListener	= new PropertyChangeListener() {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The registry may fire this off the Swing event thread, so the check runs later on
			// that thread. By then the context may already be closed, hence the isClosed() test.
			SwingUtilities.invokeLater(new Runnable() {

				/* (non-Javadoc)
				 * @see java.lang.Runnable#run()
				 */
				public void run() {
					if(!RouterContext.this.isClosed()) {
						RouterContext.this.nkScript.verifyConfiguration();
					}
				}
			});
		}

	};
	
	
	/**
	 * No serial, so no active IPS is set here. The context can still be pointed at one later
	 * through the script global.
	 */
	public RouterContext(IStyledElementContext<Component> parentContext, boolean productRoot) {
		this(parentContext, null, productRoot);
	}

	public RouterContext(IStyledElementContext<Component> parentContext, String serial, boolean productRoot) {
		super(parentContext);
		setProductRoot(productRoot);
		// Only product roots get the named "nk-router" scope, the IPS list listener and the
		// initial serial. Sub-contexts (see createSubContext) get none of these.
		if(isProductRoot()) {
			createNamedScope(AttributeScope.SCOPE_LOCAL, SCOPE_NAME);
		}

		nkScript = new NKOGScriptGlobal(this);
		putAttribute(AttributeScope.SCOPE_LOCAL, KEY_NK_SCRIPT_GLOBAL, nkScript);

		putAttribute(AttributeScope.SCOPE_LOCAL, "OGScriptUtils", new IOGScriptUtils() {

			public void debug(String debug) {
				DebugReporterFactory.getShared().getDebugMessageListener().reportMessage(debug);
			}

			public String getCurrentUser() {
				//TODO: Implement getCurrentUser()
				return null;
			}
			
		});

		/* set up the formatter, setting up the parent hierarchy */
		formatter  = ControlFormatter.createForContext(
				(parentContext != null) ? parentContext.getControlFormatter() : null, 
						this);


		/* only create our own edit handler if our parent isn't compatible with ours */
		if(parentContext == null || !(parentContext.getOglmlElementFactory() instanceof DefaultRouterElementFactory)) {
			myFactory = new DefaultRouterElementFactory((parentContext != null) ? parentContext.getOglmlElementFactory() : null);

			/* only initialize the script stuff if we're the "real" owner of this context */
			initOGScript();
		}
		if(isProductRoot()) {
			IPSCommsRegistry.getInstance().addPropertyChangeListener("IPSList", ipsRegListener);
			if(serial != null) {
				this.nkScript.setActiveIPS(serial);
			}
		}
	}

	public String getPrimaryIdentifier() {
		return nkScript.getActiveIPS();
	}

	public ControlFormatter getControlFormatter() {
		return formatter;
	}

	/**
	 * Returns this context's own factory, otherwise the parent's. It gives null only when neither
	 * exists.
	 */
	public IStyledElementFactory<Component> getOglmlElementFactory() {
		/* the default element factory is created, basically, if this context's parent
		 * doesn't match ours (i.e. we're a templated context) */
		if(myFactory != null) {
			return myFactory;
		}
		else if(getParentContext() != null) {
			return getParentContext().getOglmlElementFactory();
		}
		return myFactory;
	}

	public IRevealListener getRootRevealListener() {
		if(getParentContext() != null) {
			return getParentContext().getRootRevealListener();
		}
		return null;
	}
	
	public IReloadableContainer getRootContainer() {
		if(getParentContext() != null) {
			return getParentContext().getRootContainer();
		}
		return null;
	}

	@Override
	public IStyledElementContext<Component> createSubContext(Element element) {
		// Sub-contexts are never product roots. They register no IPS listener and set no serial,
		// so close() has nothing to undo for them.
		return new RouterContext(this, false);
	}

	public static NKOGScriptGlobal getNKScript(ISimpleContext context) {
		return (NKOGScriptGlobal) context.getAttribute(KEY_NK_SCRIPT_GLOBAL);
	}

	@Override
	protected void initOGScript() {
		super.initOGScript();
	}
	
	@Override
	protected void installOGScriptGlobals(Map<String, Object> globalsMap) {
		super.installOGScriptGlobals(globalsMap);
		// Same ownership test as in the constructor. Only the context that owns the factory
		// exposes its NKOGScriptGlobal as "nk".
		if(getParentContext() == null || !(getParentContext().getOglmlElementFactory() instanceof DefaultRouterElementFactory)) {
			globalsMap.put("nk", nkScript);
		}
	}

	@Override
	protected void installOGScriptHandlerProcessors(Map<String, IOGScriptHandlerProcessor> processorMap) {
		// A processor already registered under "nkstatchange" is kept. Ours is added before the
		// superclass gets the map.
		if(!processorMap.containsKey("nkstatchange")) {
			processorMap.put("nkstatchange", new NKStatusChangeHandler());
		}

		super.installOGScriptHandlerProcessors(processorMap);
	}

	@Override
	public void close() {
		// Mirrors the constructor: only product roots added the listener, so only they remove it.
		if(isProductRoot()) {
			IPSCommsRegistry.getInstance().removePropertyChangeListener("IPSList", ipsRegListener);
			
			/* this block to be sure the system is deactivated before we check if the NKScript */
			/* has one active before the abstract super.close() call */
			NKSystem old = this.nkScript.getActiveSystem();
			// The active system is deactivated here, while nkScript still holds it, and before
			// super.close() runs.
			if(old != null) {
				old.deactivate();
			}
		}
		
		formatter.setCache(null);
		/* keep going */
		super.close();
	}

	/* (non-Javadoc)
	 * @see com.tallarix.common.oglml.context.IProductRootContext#getContextType()
	 */
	public String getContextType() {
		return CTX_TYPE;
	}

	/* (non-Javadoc)
	 * @see com.tallarix.common.oglml.context.IProductRootContext#getRootObjectType()
	 */
	/**
	 * Currently isn't used, will always be <code>null</code>.
	 */
	public String getRootObjectType() {
		return null;
	}
	
	/**
	 * Find the router context object for the given object ID or named context ID.
	 */
	public static ISimpleContext findRouterContext(String contextID, IStyledElementContext startContext) {
		// A null or empty ID, or a missing or closed start context, gives null rather than a
		// search.
		if(contextID == null || contextID.isEmpty()) return null;
		if(startContext == null || startContext.isClosed()) return null;
		
		IProductRootContext[] roots = startContext.getProductRoots(RouterContext.CTX_TYPE);
		if(roots != null) {
			
			for(IProductRootContext ipc : roots) {
				if(ipc == null || ipc.isClosed()) continue;
				
				// Matches on either the active IPS serial or the local "ContextID" attribute. The
				// first open root that matches wins.
				if(contextID.equals(ipc.getPrimaryIdentifier()) || contextID.equals(ipc.getAttribute(FetchScope.FETCH_SCOPE_LOCAL_ONLY, "ContextID"))) {
					return ipc;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the serial number of the router represented by the context with the given ID, if found.
	 */
	public static String getSerialFromContextID(String contextID, IStyledElementContext startContext) {
		if(contextID == null || contextID.isEmpty()) return null;
		if(startContext == null || startContext.isClosed()) return null;
		
		IProductRootContext[] roots = startContext.getProductRoots(RouterContext.CTX_TYPE);
		if(roots != null) {
			
			for(IProductRootContext ipc : roots) {
				if(ipc == null || ipc.isClosed()) continue;
								
				// Unlike findRouterContext, this matches "ContextID" only. It returns that root's
				// active serial, which is null if none is set.
				if(contextID.equals(ipc.getAttribute(FetchScope.FETCH_SCOPE_LOCAL_ONLY, "ContextID"))) {
					return ipc.getPrimaryIdentifier();
				}
			}
		}
		
		return null;
	}
}
