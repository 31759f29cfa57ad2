/* Stand-in for the host's base of the task editors that write one script command: the command list, the event
 * properties offered as parameters, and the parse/write steps that each editor gives. */
package com.tallarix.common.graphnav.ui.editor.tags.tasks;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.util.ISimpleContext;

public abstract class AbstractCommandEditor implements ITaskEditor {

	public static class ParsedCommand {
		private String callbackFunction;
		private String command;
		private String[] parameters;

		public String getCallbackFunction() {
			return callbackFunction;
		}

		public void setCallbackFunction(String callbackFunction) {
			this.callbackFunction = callbackFunction;
		}

		public String getCommand() {
			return command;
		}

		public void setCommand(String command) {
			this.command = command;
		}

		public String[] getParameters() {
			return parameters;
		}

		public void setParameters(String[] parameters) {
			this.parameters = parameters;
		}
	}

	private CommandComboOption[] commandList;
	private CommandComboOption[] eventProperties;

	protected void setCommandList(CommandComboOption[] commands) {
		this.commandList = commands;
	}

	protected void init(IStyledElementContext context, String script, CommandComboOption[] eventProperties) {
		this.eventProperties = eventProperties;
	}

	protected CommandComboOption[] getEventProperties() {
		return eventProperties;
	}

	/**
	 * @return the script's command and parameters, as the editor's type reads it
	 */
	protected String getDescription(IStyledElementContext context, String script, CommandComboOption[] eventProperties) {
		ParsedCommand parsed = parseCommand(context, script);
		if (parsed == null) {
			return getTypeName();
		}
		return getTypeName() + ": " + parsed.getCommand()
				+ (parsed.getParameters() != null ? " " + String.join(", ", parsed.getParameters()) : "");
	}

	protected abstract ParsedCommand parseCommand(ISimpleContext context, String script);

	protected abstract TaskResult getScriptResult(ParsedCommand command);

	protected abstract boolean isEventPropertyToParameterEnabled();

	protected abstract int getDefaultPort();

	protected abstract String getDefaultHost();

	protected abstract boolean showHostSelector();
}
