/* Stand-in for the host's OGScript task runner: compiles a script in Rhino for a context. */
package com.tallarix.common.oglml.ogscript.task;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.ogscript.scripts.ScriptRunnable;
import com.tallarix.common.util.debug.DebugReporterFactory;

import java.awt.Component;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;

public class RunOGScriptTask {

	/**
	 * @return a runnable for the script, or null if the script does not compile
	 */
	public static ScriptRunnable createRunnable(IStyledElementContext context, Component component, String script,
			Map<String, Object> variables, String name) {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			return new ScriptRunnable(context, cx.compileString(script, name, 1, null), variables);
		} catch (EvaluatorException ex) {
			DebugReporterFactory.getShared().getDebugMessageListener().reportMessage(name + ": " + ex.getMessage());
			return null;
		} finally {
			Context.exit();
		}
	}
}
