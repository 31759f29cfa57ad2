/* Stand-in for the host's registry of task editors by type ID. */
package com.tallarix.common.graphnav.ui.editor.tags.tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class TaskEditorRegistry {

	private static final TaskEditorRegistry instance = new TaskEditorRegistry();

	private Map<String, ITaskEditor> editors = new LinkedHashMap<String, ITaskEditor>();

	public static TaskEditorRegistry getDefault() {
		return instance;
	}

	public synchronized void registerTaskEditor(ITaskEditor editor) {
		editors.put(editor.getTypeID(), editor);
	}

	public synchronized ITaskEditor getTaskEditor(String typeID) {
		return editors.get(typeID);
	}
}
