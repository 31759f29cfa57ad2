/* Stand-in for the host's entry of a task editor's command list: a name, the script command and its parameter names. */
package com.tallarix.common.graphnav.ui.editor.tags.tasks;

public class CommandComboOption {

	private String name;
	private String realCmd;

	public CommandComboOption(String name, String realCmd, String[] parameterNames, String[] parameterDefaults, String description) {
		this.name = name;
		this.realCmd = realCmd;
	}

	public String getRealCmd() {
		return realCmd;
	}

	@Override
	public String toString() {
		return name;
	}
}
