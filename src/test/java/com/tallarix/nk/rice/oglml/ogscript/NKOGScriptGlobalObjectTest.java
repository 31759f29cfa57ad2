/*
 * Checks that the nkglobal object published by one router context finds the nk script object of
 * any router context, by element id or by serial. It stops finding a context once that context, or
 * the panel holding it, has been closed.
 */
package com.tallarix.nk.rice.oglml.ogscript;

import static com.tallarix.nk.rice.oglml.NKTestSupport.*;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.tallarix.common.oglml.context.IProductRootContext;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.nk.rice.oglml.elementfactories.RouterContext;

import java.util.Map;

import javax.swing.JPanel;

import org.junit.Test;

public class NKOGScriptGlobalObjectTest {

	@Test
	public void findsTheRouterContextByContextIDOrSerial() throws Exception {
		reset();
		JPanel panel = panel("<abs><abs contexttype='nk-router' id='studio' objectid='1001'/><abs contexttype='nk-router' objectid='2001'/></abs>");
		IStyledElementContext<?> root = panelContext(panel);
		IProductRootContext<?>[] routers = root.getProductRoots(RouterContext.CTX_TYPE);
		// Taken from the second router's globals, so finding the first router shows that the
		// lookup reaches across contexts.
		NKOGScriptGlobalObject nkglobal = (NKOGScriptGlobalObject) ((Map<?, ?>) routers[1].getAttribute("ogscriptGlobals")).get("nkglobal");

		assertSame(nk(routers[0]), nkglobal.getScriptObject("studio"));
		assertSame(nk(routers[1]), nkglobal.getScriptObject(EDIT));
		assertNull(nkglobal.getScriptObject("nowhere"));
		routers[0].close();
		assertNull(nkglobal.getScriptObject("studio"));
		root.close();
		assertNull(nkglobal.getScriptObject(EDIT));
	}
}
