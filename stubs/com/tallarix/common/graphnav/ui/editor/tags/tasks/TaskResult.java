/* Stand-in for the host's result of a task editor: the script it writes (its description is the host's to show). */
package com.tallarix.common.graphnav.ui.editor.tags.tasks;

public class TaskResult {

	public enum ResultType {
		OGScript
	}

	private String script;

	public TaskResult(ResultType type, String typeID, String script, String description) {
		this.script = script;
	}

	public String getScript() {
		return script;
	}
}
