/* Stand-in for the host's result of a task editor: the script it writes and its description. */
package com.tallarix.common.graphnav.ui.editor.tags.tasks;

public class TaskResult {

	public enum ResultType {
		OGScript
	}

	private String script;
	private String description;

	public TaskResult(ResultType type, String typeID, String script, String description) {
		this.script = script;
		this.description = description;
	}

	public String getScript() {
		return script;
	}

	public String getDescription() {
		return description;
	}
}
