/* Stand-in for the host's interface of an editor of a visual-logic task. */
package com.tallarix.common.graphnav.ui.editor.tags.tasks;

import com.tallarix.common.oglml.context.IStyledElementContext;

public interface ITaskEditor {

	String getTypeID();

	String getTypeName();

	ITaskEditor getTaskEditor(IStyledElementContext context, String script, CommandComboOption[] eventProperties);

	boolean isAvailable(IStyledElementContext context);
}
