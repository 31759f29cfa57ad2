/*
 * Checks how a router context built from an element binds its nk script object to an IPS. The
 * serial from objectid or serial becomes the active IPS. It is shared with sub-contexts and
 * published through the ogscriptGlobals and ogscriptHandlers attributes, until the context is
 * closed. Each test resets the host first and closes the contexts it makes.
 */
package com.tallarix.nk.rice.oglml.elementfactories;

import static com.tallarix.nk.rice.oglml.NKTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.nk.rice.oglml.ogscript.NKOGScriptGlobal;
import com.tallarix.nk.rice.oglml.ogscript.NKStatusChangeHandler;
import com.tallarix.nk.vcp.NKSystem;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class RouterContextTest {

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@Test
	public void objectidActivatesItsIPSForTheContextAndItsSubContextsUntilClose() throws Exception {
		RouterContext context = context("<abs contexttype='nk-router' objectid='1001'/>");
		NKOGScriptGlobal nk = nk(context);
		NKSystem system = nk.getActiveSystem();
		assertEquals(STUDIO, context.getPrimaryIdentifier());
		assertEquals("Studio A", nk.getActiveIPSName());
		assertEquals(0, system.getStatus(3, 0)); // status requested into the cleared cache
		assertSame(nk, ((Map<?, ?>) context.getAttribute("ogscriptGlobals")).get("nk"));
		assertTrue(((Map<?, ?>) context.getAttribute("ogscriptHandlers")).get("nkstatchange") instanceof NKStatusChangeHandler);
		IStyledElementContext<?> sub = context.createSubContext(null);
		assertSame(system, nk(sub).getActiveSystem());

		// A second context on 1002 reaches the same studio router, so its switches show in the
		// first context's system while that context is open. After close, the system stays at 4
		// though the router moved on to 5.
		RouterContext backup = context("<abs serial='1002'/>");
		nk(backup).doSwitch(3, 4, 1);
		assertEquals(4, system.getStatus(3, 0)); // active: follows the router
		context.close();
		nk(backup).doSwitch(3, 5, 1);
		assertEquals(4, system.getStatus(3, 0)); // deactivated
		backup.close();
	}

	@Test
	public void noSerialOrAnUnknownOneLeavesNoActiveSystem() throws Exception {
		RouterContext none = context("<abs contexttype='nk-router'/>");
		RouterContext unknown = context("<abs contexttype='nk-router' objectid='9999'/>");
		assertNull(nk(none).getActiveSystem());
		assertNull(nk(none).getActiveIPS());
		assertNull(nk(unknown).getActiveSystem());
		assertEquals("9999", nk(unknown).getActiveIPS());
		none.close();
		unknown.close();
	}

	@Test
	public void anIPSListChangeVerifiesTheConfigurationAgain() throws Exception {
		RouterContext context = context("<abs objectid='2001'/>");
		// Settings that list only 1001 leave 2001 unconfigured, so the open context drops its
		// system. reset restores the default list, and the same context finds 2001 again without
		// being rebuilt.
		loadSettings("ips=1001", "ips.1001.router=r", "router.r.inputs=A", "router.r.outputs=B", "router.r.levels=C");
		assertNull(nk(context).getActiveSystem());
		reset();
		assertEquals(EDIT, nk(context).getActiveSystem().getSettings().getSerialNum());
		context.close();
	}
}
