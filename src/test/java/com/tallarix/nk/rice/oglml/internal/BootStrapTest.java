/*
 * Starts the host and checks what the bootstrap started by declarative services leaves behind:
 * exactly one switchboard, with its name and grid path, and the NKGlobalObjectFactory registered
 * under nkglobal in the script object factory registry.
 */
package com.tallarix.nk.rice.oglml.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tallarix.common.oglml.ogscript.OGScriptObjectFactoryRegistry;
import com.tallarix.nk.rice.oglml.ogscript.NKGlobalObjectFactory;
import com.tallarix.rice.dashboardsuite.HostLauncher;
import com.tallarix.rice.graphnav.treeobj.GridTreeObject;

import java.util.List;

import org.junit.Test;

public class BootStrapTest {

	@Test
	public void declarativeServicesStartsBootStrapWhichAddsTheSwitchboardsOnce() throws Exception {
		HostLauncher.start();
		List<GridTreeObject> switchboards = HostLauncher.getSwitchboards();
		assertEquals(1, switchboards.size());
		assertEquals("switchboard", switchboards.get(0).getName());
		assertEquals("/switchboards/switchboard.grid", switchboards.get(0).getPath());
		assertTrue(OGScriptObjectFactoryRegistry.getDefault().getFactories().get("nkglobal") instanceof NKGlobalObjectFactory);
	}
}
