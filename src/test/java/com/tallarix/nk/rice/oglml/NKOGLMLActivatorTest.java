/*
 * Checks the plug-in's bundle lifecycle through the host launcher. Starting registers the
 * nk-router context factory and the nk task editor, and offers a ProductTreeManager service that
 * the activator also holds. Stopping removes the factory and clears the activator's default
 * instance, and starting again brings the factory back.
 */
package com.tallarix.nk.rice.oglml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tallarix.common.graphnav.ui.editor.tags.tasks.TaskEditorRegistry;
import com.tallarix.common.oglml.context.ContextFactoryRegistry;
import com.tallarix.nk.rice.oglml.elementfactories.RouterContextFactory;
import com.tallarix.nk.rice.oglml.ui.tasks.NKTaskEditor;
import com.tallarix.rice.dashboardsuite.HostLauncher;
import com.tallarix.rice.dashboardsuite.tree.ProductTreeManager;

import java.awt.Component;

import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

public class NKOGLMLActivatorTest {

	@Test
	public void startRegistersTheRouterContextAndTaskEditorAndStopUnregistersTheContext() throws Exception {
		Bundle bundle = HostLauncher.start();
		assertEquals(Bundle.ACTIVE, bundle.getState());
		assertTrue(ContextFactoryRegistry.getDefault().getFactory(Component.class, "nk-router") instanceof RouterContextFactory);
		assertTrue(TaskEditorRegistry.getDefault().getTaskEditor("nk") instanceof NKTaskEditor);
		BundleContext context = bundle.getBundleContext();
		ProductTreeManager registered = context.getService(context.getServiceReference(ProductTreeManager.class));
		// The service found through the bundle context must be the very instance the activator
		// returns, not merely an equal one.
		assertSame(registered, NKOGLMLActivator.getDefault().getProductTreeManager());

		bundle.stop();
		try {
			assertNull(ContextFactoryRegistry.getDefault().getFactory(Component.class, "nk-router"));
			assertNull(NKOGLMLActivator.getDefault());
		} finally {
			// Restarting in finally keeps a failed assertion from leaving the plug-in stopped for
			// later tests that share the host.
			bundle.start();
		}
		assertTrue(ContextFactoryRegistry.getDefault().getFactory(Component.class, "nk-router") instanceof RouterContextFactory);
	}
}
