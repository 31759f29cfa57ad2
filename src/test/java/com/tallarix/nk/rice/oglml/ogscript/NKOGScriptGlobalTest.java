/*
 * Exercises the nk script object directly on two contexts, studio on 1001 and backup on 1002. Both
 * reach the same studio router, so each sees the other's switches and protects. The tests switch
 * by indexes or by output, input and level names, and check the active destination, source, level
 * mask, protects and the virtual and MC flags, both with and without an active IPS.
 */
package com.tallarix.nk.rice.oglml.ogscript;

import static com.tallarix.nk.rice.oglml.NKTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallarix.nk.rice.oglml.elementfactories.RouterContext;
import com.tallarix.nk.vcp.NKSystem;
import com.tallarix.nk.vcp.options.NKVCPModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NKOGScriptGlobalTest {

	private RouterContext studio, backup;
	private NKOGScriptGlobal nk, other;

	@Before
	public void setUp() throws Exception {
		reset();
		studio = context("<abs objectid='1001'/>");
		backup = context("<abs objectid='1002'/>");
		nk = nk(studio);
		other = nk(backup);
	}

	@After
	public void tearDown() {
		studio.close();
		backup.close();
	}

	@Test
	public void switchesAndReadsTheRouterByNumbersAndNames() {
		// The string forms count from 1 and accept names or numbers: MON 2 and '2' are the same
		// output, CAM 3 reads back as 3, and levels are given as a comma list. Audio 1 was left
		// out, so it keeps input 1.
		assertTrue(nk.doSwitchWithLabels("MON 2", "CAM 3", "Video,Audio 2"));
		assertEquals(3, nk.getStatus("MON 2", "Video"));
		assertEquals(1, nk.getStatus("2", "Audio 1"));
		assertEquals(3, nk.getStatus("2", "3"));
		// 'All' takes every level. other sees TX on input 5, GFX, because both contexts drive the
		// same router.
		assertTrue(nk.doSwitchWithLabels("4", "5", "All"));
		assertEquals("GFX", nk.getSrcName(other.getStatus("TX", "Audio 1") + ""));
		assertEquals("TX", nk.getDstName("4"));
		assertEquals("Audio 2", nk.getLevelName("3"));
		// The int forms count from 0: output 0 is MON 1, input 5 is BARS and mask 2 is Audio 1, so
		// Video does not move to input 5.
		assertTrue(nk.doSwitch(0, 5, 2));
		assertEquals(-1, nk.getActiveSrc()); // the source is taken
		nk.setActiveDst(0);
		assertTrue(nk.isSrcActive(5));
		assertTrue(nk.isSrcActive(0, 5, 2));
		assertFalse(nk.isSrcActive(0, 5, 1));
		// Level index 2 is bit 4; together with the 2 already in the mask it gives 6.
		assertTrue(nk.setLevelActive(2, true));
		assertEquals(6, nk.getLevelMask());
		assertFalse(nk.setLevelActive(0, false));
		assertTrue(nk.isLevelActive(2));
		assertFalse(nk.isLevelActive(0));
	}

	@Test
	public void aSwitchWithNoLevelsOrNoDestinationDoesNothingAndClearsTheSource() {
		// A mask of 0 switches nothing.
		assertFalse(nk.doSwitch(1, 2, 0));
		// With destination -1 the switch fails but still clears the staged source, and output 2
		// keeps input 1.
		nk.setActiveDst(-1);
		nk.setActiveSrc(2);
		nk.setLevelMask(7);
		assertFalse(nk.doSwitch());
		assertEquals(-1, nk.getActiveSrc());
		assertEquals(1, nk.getStatus("2", "1"));
	}

	@Test
	public void aLabelSwitchNamingNothingThatExistsSwitchesNothing() {
		// An unknown output, input or level name, or a false last argument, makes each of these
		// calls answer false, and MON 1 Video stays on input 1.
		assertFalse(nk.doSwitchWithLabels("MON 9", "CAM 2", "Video"));
		assertFalse(nk.doSwitchWithLabels("MON 1", "CAM 9", "Video"));
		assertFalse(nk.doSwitchWithLabels("MON 1", "CAM 2", "Chroma"));
		assertFalse(nk.doSwitchWithLabels("MON 1", "CAM 2", "Video", false));
		assertEquals(1, nk.getStatus("1", "1"));
	}

	@Test
	public void protectsHoldAgainstAnotherPanelsSwitch() {
		nk.setActiveDst(3);
		nk.setLevelMask(1);
		assertTrue(nk.setProtected(true));
		assertTrue(nk.isProtectedByMe());
		assertTrue(nk.getProtectStatus("TX", "Video"));
		assertTrue(other.isProtected(3, 1));
		assertFalse(other.isProtectedByMe());
		// setProtected answers with the protect state after the call, so true here means the other
		// panel's protect still holds.
		assertTrue(other.setProtected(false)); // not its protect: still protected
		// A switch over all levels moves the unprotected Audio 1 to input 3, but the protected
		// Video stays on 1.
		assertTrue(other.doSwitch(3, 2, 7));
		assertEquals(1, other.getStatus("TX", "Video"));
		assertEquals(3, other.getStatus("TX", "Audio 1"));
		assertTrue(other.isProtected(3, 1));
		nk.setActiveDst(3);
		nk.setLevelMask(1);
		assertFalse(nk.setProtected(false));
		assertFalse(nk.getProtectStatus("TX", "Video"));
	}

	@Test
	public void settingsAndFlagsFollowTheActiveSystem() {
		NKSystem system = nk.getActiveSystem();
		// setVirtual stores the option in the IPS's settings in the model and, like setProtected,
		// answers with the resulting state.
		assertTrue(nk.setVirtual(true));
		assertTrue(nk.isVirtual());
		assertTrue(NKVCPModel.getDefault().getSettings(STUDIO).getVirtualEnabled());
		assertFalse(nk.setVirtual(false));
		assertTrue(nk.setMCFlag(true));
		assertTrue(nk.isMCFlag());
		// Verifying the configuration keeps the same system object.
		assertTrue(nk.verifyConfiguration());
		assertTrue(system == nk.getActiveSystem());
		assertTrue(nk.setActiveIPS(EDIT));
		assertEquals("Edit Suite", nk.getActiveIPSName());
		// Clearing the IPS answers false and drops the system.
		assertFalse(nk.setActiveIPS(null));
		assertNull(nk.getActiveSystem());
	}

	@Test
	public void withNoActiveIPSEachAnswersNothing() {
		// With no active IPS, every query answers false, null or -1.
		nk.setActiveIPS(null);
		assertFalse(nk.doSwitch(1, 1, 1));
		assertFalse(nk.setProtected(true));
		assertFalse(nk.isProtected());
		assertFalse(nk.isProtectedByMe());
		assertFalse(nk.setVirtual(true));
		assertFalse(nk.isVirtual());
		assertFalse(nk.setMCFlag(true));
		assertFalse(nk.isMCFlag());
		assertFalse(nk.setLevelActive(1, true));
		assertFalse(nk.isLevelActive(1));
		assertFalse(nk.isSrcActive(1));
		assertFalse(nk.verifyConfiguration());
		assertNull(nk.getActiveIPSName());
		assertNull(nk.getActiveSrcName());
		assertEquals(-1, nk.getActiveDst());
	}
}
