/*
 * Tests that an ogscript with handles='nkstatchange' on a router context runs on each status
 * change, copying the event's changed output and levels into the nk object's active destination
 * and level mask. The first test also checks that closing the context stops the script. The second
 * checks that a script that does not compile is refused.
 */
package com.tallarix.nk.rice.oglml.ogscript;

import static com.tallarix.nk.rice.oglml.NKTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tallarix.common.oglml.ogscript.IOGScriptHandlerProcessor.HandleInstalled;
import com.tallarix.common.oglml.ogscript.task.RunOGScriptTask;
import com.tallarix.nk.rice.oglml.elementfactories.RouterContext;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class NKStatusChangeHandlerTest {

	/**
	 * An empty invokeAndWait returns only after the Swing event queue has run everything posted
	 * before it, so the asserts see the work already queued there.
	 */
	private static void settle() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	@Test
	public void theScriptRunsOnEachStatusChangeOfTheActiveRouterUntilClose() throws Exception {
		reset();
		JPanel panel = panel("<abs contexttype='nk-router' objectid='1001'><ogscript handles='nkstatchange'>"
				+ "nk.setActiveDst(event.getChangedOutput()); nk.setLevelMask(event.getChangedLevels());</ogscript></abs>");
		RouterContext context = router(panel);
		NKOGScriptGlobal nk = nk(context);
		RouterContext backup = context("<abs objectid='1002'/>");
		RouterContext edit = context("<abs objectid='2001'/>");

		// The switch runs from the backup context, not the panel's router, yet the script sees it:
		// the first argument becomes the changed output (4) and the third the levels (6).
		RunOGScriptTask.createRunnable(backup, null, "nk.doSwitch(4, 3, 6);", null, "task").run();
		settle();
		assertEquals(4, nk.getActiveDst());
		assertEquals(6, nk.getLevelMask());

		nk.setActiveIPS(EDIT); // status of each output: the last is output 1
		settle();
		assertEquals(1, nk.getActiveDst());
		// The last switch decides what the script leaves behind: the edit context's switch gives
		// output 0 and level mask 2.
		nk(backup).doSwitch(2, 1, 1);
		nk(edit).doSwitch(0, 1, 2);
		settle();
		assertEquals(0, nk.getActiveDst());
		assertEquals(2, nk.getLevelMask());

		// After close, the edit context's switch on output 1 leaves the active destination at 0,
		// so the script no longer runs.
		context.close();
		nk(edit).doSwitch(1, 2, 1);
		settle();
		assertEquals(0, nk.getActiveDst());
		backup.close();
		edit.close();
	}

	@Test
	public void aScriptThatDoesNotCompileIsNotAttached() throws Exception {
		reset();
		RouterContext context = context("<abs objectid='1001'/>");
		NKStatusChangeHandler handler = new NKStatusChangeHandler();
		// "nk.doSwitch(" does not compile, so the attach is refused with NOT_HANDLED.
		assertEquals(HandleInstalled.NOT_HANDLED, handler.attatchHandler("nkstatchange", "nk.doSwitch(", null, context, null));
		assertNotNull(nk(context).getActiveSystem());
		context.close();
	}
}
