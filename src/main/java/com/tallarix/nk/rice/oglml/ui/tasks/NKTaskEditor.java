/*
 * Converts between an NK task script, which is a call on the nk object with an optional
 * callbackFunction block before it, and the editor's structured form of command name, parameter
 * list and callback body. parseCommand reads an existing script into a ParsedCommand with
 * NK_PATTERN. getScriptResult writes a ParsedCommand back out as script text inside a TaskResult.
 * The constructor supplies the fixed list of commands offered, and isAvailable limits the editor
 * to contexts where the "nk-router" product type is active.
 */
package com.tallarix.nk.rice.oglml.ui.tasks;

import com.tallarix.common.graphnav.ui.editor.tags.tasks.AbstractCommandEditor;
import com.tallarix.common.graphnav.ui.editor.tags.tasks.CommandComboOption;
import com.tallarix.common.graphnav.ui.editor.tags.tasks.ITaskEditor;
import com.tallarix.common.graphnav.ui.editor.tags.tasks.TaskResult;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.util.ISimpleContext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Task Editor for setting up NK series routers
 */
public class NKTaskEditor extends AbstractCommandEditor {
	public static final String TYPE_ID = "nk";
	public static final String TYPE_NAME = "NK Series Router";
	
	/**
	 * Capture-group indexes into NK_PATTERN. Group 1 is the whole optional callback block, group 2
	 * its body, group 3 the command name after "nk.", and group 4 the raw argument text.
	 */
	protected static final int GROUP_CALLBACK = 2;
	protected static final int GROUP_CMD = 3;
	protected static final int GROUP_CMD_PARAMS = 4;
	
	/**
	 * (?s) lets the greedy .* groups span newlines. Group 2 therefore runs to the last "}" that
	 * still precedes "nk.", and group 4 runs to the last ");" in the script.
	 */
	public static String NK_PATTERN = 
		"(?s)(\\s*\\Qfunction callbackFunction(success, cmd, result, exception)\\E\\s*\\Q{\\E\\s*(.*)\\s*\\Q}\\E\\s*)?" +
		"\\Qnk.\\E([A-Za-z]+)\\Q(\\E(.*)\\Q);\\E";
	
	private static Pattern PAT_OBJ = Pattern.compile(NK_PATTERN);
	
	/**
	 * Constructor
	 */
	public NKTaskEditor() {
		// The "None" entry has no real command, and entries with a name array prompt the user for
		// one value per name.
		CommandComboOption[] commands = new CommandComboOption[] {
			new CommandComboOption("None", null, null, null, null),
			new CommandComboOption("Do Switch (on current)", "doSwitch", null, null, "Do a switch on the currently selected source/destination/level."),
			new CommandComboOption("Do Switch (specific)", "doSwitch", new String[] {"Destination","Source","Level Mask"}, null, "Do a switch on the specified source/destination/level mask."),
			new CommandComboOption("Set Active Destination", "setActiveDst", new String[] {"Destination"}, null, "Set the selected destination"),
			new CommandComboOption("Set Active Source", "setActiveSrc", new String[] {"Source"}, null, "Set the selected source"),
			new CommandComboOption("Set Level Mask", "setLevelMask", new String[] {"Mask"}, null, "Set the current level mask"),
			new CommandComboOption("Set Level Active", "setLevelActive", new String[] {"Level","Active (true/false)"}, null, "Add or remove the specified level from the current level mask"),
			new CommandComboOption("Set M/C Flag", "setMCFlag", new String[] {"Active (true/false)"}, null, "Set the Machine Control flag off or on"),
			new CommandComboOption("Set Protected", "setProtected", new String[] {"Protected (true/false)"}, null, "Set or unset the protect flag"),
			new CommandComboOption("Set Virtual", "setVirtual", new String[] {"Virtual (true/false)"}, null, "Set virtual routing on or off")
		};
		setCommandList(commands);
	}

	@Override
	public String getTypeID() {
		return TYPE_ID;
	}

	@Override
	public String getTypeName() {
		return TYPE_NAME;
	}

	@Override
	public ITaskEditor getTaskEditor(IStyledElementContext context, String script, CommandComboOption[] eventProperties) {
		// Returns this same instance after init rather than a new editor.
		init(context, script, eventProperties);
		return this;
	}

	@Override
	protected ParsedCommand parseCommand(ISimpleContext context, String script) {
		// find() rather than matches(), so text before or after the call is allowed and only the
		// first match is used.
		Matcher match = PAT_OBJ.matcher(script);
		if (match.find()) {
			ParsedCommand parsed = new ParsedCommand();
			if (match.group(GROUP_CALLBACK) != null) {
				parsed.setCallbackFunction(match.group(GROUP_CALLBACK));
			}
			String command = match.group(GROUP_CMD);
			// This pattern always has four groups, so the split always runs. It splits only on the
			// exact text ", ", and quoting does not protect a separator inside a string.
			String[] cmdParams = match.groupCount() > GROUP_CMD ? match.group(GROUP_CMD_PARAMS).split("\\Q, \\E") : null;
			// An empty argument list such as "nk.doSwitch()" splits to a single "", which is
			// turned into null.
			if (cmdParams == null || (cmdParams.length == 1 && cmdParams[0].trim().length() == 0)) {
				cmdParams = null;
			} else {
				for (int i = 0; i < cmdParams.length; i++) {
					// Quoted arguments lose their outer quotes and have \' unescaped, so 'it\'s'
					// becomes it's. Unquoted values such as 5 or true stay as they are.
					if (cmdParams[i].startsWith("'") && cmdParams[i].endsWith("'")) {
						cmdParams[i] = cmdParams[i].substring(1, cmdParams[i].length() - 1).replace("\\'", "'");
					}
				}
			}
			// the last parameter is the callback function name
			if (parsed.getCallbackFunction() != null && cmdParams != null) {
				// With a callback present, "1, 2, callbackFunction" yields ["1","2"].
				String[] newCmdParams = new String[cmdParams.length - 1];
				System.arraycopy(cmdParams, 0, newCmdParams, 0, newCmdParams.length);
				cmdParams = newCmdParams;
			}
			
			parsed.setCommand(command);
			parsed.setParameters(cmdParams);
			
			return parsed;
		}
		return null;
	}

	@Override
	protected TaskResult getScriptResult(ParsedCommand command) {
		if (command == null)
			return null;
		
		StringBuffer script = new StringBuffer();
		
		CommandComboOption[] eventProps = getEventProperties();
		if (command.getParameters() != null && command.getParameters().length > 0) {
			for (int i = 0; i < command.getParameters().length; i++) {
				String tmpValue = null;
				if (eventProps != null) {
					for (CommandComboOption option: eventProps) {
						// A parameter equal to an event property's real command is emitted bare,
						// without quotes.
						if (option.getRealCmd().equals(command.getParameters()[i])) {
							tmpValue = option.getRealCmd();
							break;
						}
					}
				}
				if (tmpValue == null) {
					// Digit-only values and true/false are emitted trimmed and bare. Everything
					// else is single-quoted with ' escaped, so 12 stays 12 and Main becomes
					// 'Main'.
					if (command.getParameters()[i].trim().matches("^[\\d]+$") || 
						command.getParameters()[i].trim().equals("true") || 
						command.getParameters()[i].trim().equals("false")) {
						tmpValue = command.getParameters()[i].trim();
					} else {
						tmpValue = "'"+command.getParameters()[i].replace("'","\\'")+"'";
					}
				}
				if (tmpValue.length() > 0) {
					if (script.length() > 0) {
						script.append(", ");
					}
					script.append(tmpValue);
				}
			}
		}
		
		String functionText = "";
		String functionName = null;
		// The stored body is wrapped in the fixed callback signature, and its name is appended as
		// the last argument, which is the one parseCommand later drops.
		if (command.getCallbackFunction() != null && command.getCallbackFunction().trim().length() > 0) {
			functionName = "callbackFunction";
			String functionBody = command.getCallbackFunction().trim();
			functionText = "function callbackFunction(success, cmd, result, exception)\n" +
							"{\n" +
							functionBody + "\n" +
							"}\n";
		}
		
		// For example, doSwitch with parameters ["3","7"] and a callback gives "nk.doSwitch(3, 7,
		// callbackFunction);".
		String scriptStr = "nk." + command.getCommand() +
							"("+script+
							(functionName != null ? (script.length() > 0 ? ", " : "") + functionName : "") +
							");";
		
		// Only the call line is entity-escaped, not functionText. "&" is replaced first so the
		// entities added afterwards are not escaped twice.
		scriptStr = scriptStr.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
		
		// The stored script is the callback block, if any, followed by the call line.
		return new TaskResult(TaskResult.ResultType.OGScript, getTypeID(), functionText + scriptStr, getDescription(null, functionText + scriptStr, null));
	}

	@Override
	protected boolean isEventPropertyToParameterEnabled() {
		return true;
	}

	@Override
	protected int getDefaultPort() {
		return 50103;
	}

	@Override
	protected String getDefaultHost() {
		return null;
	}

	@Override
	protected boolean showHostSelector() {
		return false;
	}

	@Override
	public boolean isAvailable(IStyledElementContext context) {
		// Returns false for a null context.
		if (context != null && context.isProductTypeActive("nk-router")) {
			return true;
		}
		return false;
	}
}
