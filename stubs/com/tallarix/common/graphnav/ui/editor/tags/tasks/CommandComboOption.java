/* Stand-in for the host's entry of a task editor's command list: a name, the script command and its parameter names. */
package com.tallarix.common.graphnav.ui.editor.tags.tasks;

public class CommandComboOption {

	private String realCmd;

	public CommandComboOption(String name, String realCmd, String[] parameterNames, String[] parameterDefaults, String description) {
		this.realCmd = realCmd;
	}

	public String getRealCmd() {
		return realCmd;
	}
}
