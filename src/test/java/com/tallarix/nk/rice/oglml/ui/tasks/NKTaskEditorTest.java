/*
 * Tests the task editor registered as "nk". It is offered only on router contexts and their
 * sub-contexts. It parses a script command into a ParsedCommand holding the command name,
 * parameters and callback body. getScriptResult writes that command back as script, escaping
 * quotes and XML characters. The written script is also run as a task to show that it switches the
 * router, including through nkglobal.getScriptObject from the panel root.
 */
package com.tallarix.nk.rice.oglml.ui.tasks;

import static com.tallarix.nk.rice.oglml.NKTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallarix.common.graphnav.ui.editor.tags.tasks.AbstractCommandEditor.ParsedCommand;
import com.tallarix.common.graphnav.ui.editor.tags.tasks.TaskEditorRegistry;
import com.tallarix.common.oglml.context.IProductRootContext;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.ogscript.task.RunOGScriptTask;
import com.tallarix.nk.rice.oglml.elementfactories.RouterContext;

import javax.swing.JPanel;

import org.junit.Test;

public class NKTaskEditorTest {

	@Test
	public void aParsedCommandIsWrittenBackAsAScriptThatSwitches() throws Exception {
		reset();
		JPanel panel = panel("<abs><abs contexttype='nk-router' objectid='1001'/><abs contexttype='nk-router' id='edit' objectid='2001'/></abs>");
		IStyledElementContext<?> root = panelContext(panel);
		IProductRootContext<?>[] routers = root.getProductRoots(RouterContext.CTX_TYPE);
		NKTaskEditor editor = (NKTaskEditor) TaskEditorRegistry.getDefault().getTaskEditor("nk");
		// The panel root is not a router, but a router context and a sub-context made from it both
		// are.
		assertFalse(editor.isAvailable(root));
		assertTrue(editor.isAvailable(routers[0]));
		assertTrue(editor.isAvailable(routers[0].createSubContext(null)));

		ParsedCommand command = editor.parseCommand(routers[0], "nk.doSwitchWithLabels('TX', 'VTR 1', 'Audio 2');");
		// The comma list is replaced as a single parameter and comes back as one quoted argument.
		command.setParameters(new String[] { "TX", "VTR 1", "Audio 1,Audio 2" });
		editor.getTaskEditor(routers[0], null, null);
		String script = editor.getScriptResult(command).getScript();
		assertEquals("nk.doSwitchWithLabels('TX', 'VTR 1', 'Audio 1,Audio 2');", script);
		// The script is wrapped in a task element and read back as text, so it passes through XML
		// parsing before it runs.
		String task = element("<task>" + script + "</task>").getTextContent();
		RunOGScriptTask.createRunnable(routers[0], null, task, null, "task").run();
		assertEquals(4, nk(routers[0]).getStatus("TX", "Audio 2"));
		assertEquals(1, nk(routers[0]).getStatus("TX", "Video"));

		// From the root, getScriptObject('edit') reaches the router whose id is 'edit', which is
		// the second product root.
		RunOGScriptTask.createRunnable(root, null, "nkglobal.getScriptObject('edit').doSwitch(1, 2, 3);", null, "task").run();
		assertEquals(3, nk(routers[1]).getStatus("2", "Audio"));
		root.close();
	}

	@Test
	public void parsesParametersQuotesAndTheCallback() {
		NKTaskEditor editor = new NKTaskEditor();
		// Without parentheses and a semicolon, nothing parses, so the result is null. An empty
		// argument list gives null parameters, not an empty array.
		assertNull(editor.parseCommand(null, "nk.doSwitch"));
		assertNull(editor.parseCommand(null, "nk.doSwitch();").getParameters());
		// The callback's body is kept without its braces. The callback name is not a parameter,
		// and the quotes around 'a b' are stripped.
		ParsedCommand command = editor.parseCommand(null, "function callbackFunction(success, cmd, result, exception)\n{\nlog(result);\n}\n"
				+ "nk.setProtected(true, 'a b', callbackFunction);");
		assertEquals("setProtected", command.getCommand());
		assertArrayEquals(new String[] { "true", "a b" }, command.getParameters());
		assertEquals("log(result);\n", command.getCallbackFunction());
		assertEquals("function callbackFunction(success, cmd, result, exception)\n{\nlog(result);\n}\nnk.setProtected(true, 'a b', callbackFunction);",
				editor.getScriptResult(command).getScript());
		// 12 is written bare. In the string, the apostrophe becomes \' and <, > and & become
		// entities.
		command.setParameters(new String[] { "12", "it's <x> & y" });
		assertTrue(editor.getScriptResult(command).getScript().endsWith("nk.setProtected(12, 'it\\'s &lt;x&gt; &amp; y', callbackFunction);"));
		// Parsing undoes the escape, so 'it\'s' reads back as it's.
		assertEquals("it's", editor.parseCommand(null, "nk.setActiveSrc('it\\'s');").getParameters()[0]);
		// With null parameters, only the callback argument is written.
		command.setParameters(null);
		assertTrue(editor.getScriptResult(command).getScript().endsWith("}\nnk.setProtected(callbackFunction);"));
		assertNull(editor.parseCommand(null, "function callbackFunction(success, cmd, result, exception)\n{\n}\nnk.doSwitch();").getParameters());
	}
}
