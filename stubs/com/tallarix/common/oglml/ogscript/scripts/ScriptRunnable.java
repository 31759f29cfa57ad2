/* Stand-in for the host's runnable OGScript: runs a compiled script in Rhino with its context's OGScript globals and the event. */
package com.tallarix.common.oglml.ogscript.scripts;

import com.tallarix.common.oglml.context.IStyledElementContext;

import java.util.HashMap;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class ScriptRunnable implements Runnable {

	public Object event;

	private IStyledElementContext context;
	private Script script;
	private Map<String, Object> variables;

	public ScriptRunnable(IStyledElementContext context, Script script, Map<String, Object> variables) {
		this.context = context;
		this.script = script;
		this.variables = variables;
	}

	public void run() {
		Context cx = Context.enter();
		try {
			cx.setOptimizationLevel(-1);
			cx.getWrapFactory().setJavaPrimitiveWrap(false);
			Scriptable scope = cx.initStandardObjects();
			Map<Object, Object> globals = new HashMap<Object, Object>();
			if (context.getAttribute("ogscriptGlobals") instanceof Map) {
				globals.putAll((Map<?, ?>) context.getAttribute("ogscriptGlobals"));
			}
			if (variables != null) {
				globals.putAll(variables);
			}
			globals.put("event", event);
			for (Map.Entry<Object, Object> global : globals.entrySet()) {
				ScriptableObject.putProperty(scope, global.getKey().toString(), Context.javaToJS(global.getValue(), scope));
			}
			script.exec(cx, scope);
		} finally {
			Context.exit();
		}
	}
}
