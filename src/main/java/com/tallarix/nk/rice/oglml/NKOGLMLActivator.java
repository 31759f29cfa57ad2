/*
 * Activates the plug-in under OSGi. start records the shared instance, registers a router context
 * factory under the Component type and the "nk-router" key, and registers a task editor. stop
 * unregisters that same factory instance and clears the shared instance. getProductTreeManager
 * looks up the product tree manager in the bundle's service registry on every call.
 */
package com.tallarix.nk.rice.oglml;

import com.tallarix.common.graphnav.ui.editor.tags.tasks.TaskEditorRegistry;
import com.tallarix.common.oglml.context.ContextFactoryRegistry;
import com.tallarix.nk.rice.oglml.elementfactories.RouterContextFactory;
import com.tallarix.nk.rice.oglml.ui.tasks.NKTaskEditor;
import com.tallarix.rice.dashboardsuite.tree.ProductTreeManager;

import java.awt.Component;

import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Plug-in activator that registers the NK router context factory and task editor.
 */
public class NKOGLMLActivator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "com.tallarix.nk.rice.oglml";

    // The shared instance
    private static NKOGLMLActivator plugin;

    /**
     * One factory instance is kept for the plug-in's whole life, so stop can unregister exactly
     * the object that start registered.
     */
    @SuppressWarnings("rawtypes")
    private RouterContextFactory routerContexts = new RouterContextFactory();

    public NKOGLMLActivator() {
    }


    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;

        ContextFactoryRegistry.getDefault().registerFactory(Component.class, "nk-router", routerContexts);
        TaskEditorRegistry.getDefault().registerTaskEditor(new NKTaskEditor());
    }



    /**
     * Gets product tree manager from OSGI
     * @return product tree manager
     */
    public ProductTreeManager getProductTreeManager() {
        ServiceReference<ProductTreeManager> sr = getBundle().getBundleContext().getServiceReference(ProductTreeManager.class);
        // Returns null when no ProductTreeManager service is registered, so callers must handle a
        // null result.
        if(sr!=null)
            return getBundle().getBundleContext().getService(sr);
        return null;
    }

    /* (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Reverses the registration done in start, using the same type, key and field instance.
        ContextFactoryRegistry.getDefault().unregisterFactory(Component.class, "nk-router", routerContexts);
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance.
     *
     * @return the shared instance
     */
    public static NKOGLMLActivator getDefault() {
        // Null before start and after stop.
        return plugin;
    }

}
