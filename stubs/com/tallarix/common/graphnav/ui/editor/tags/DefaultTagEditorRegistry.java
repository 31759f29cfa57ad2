/* Stand-in for the host's registry of tag editor providers. */
package com.tallarix.common.graphnav.ui.editor.tags;

import com.tallarix.common.graphnav.serializer.dnd.event.ISelectionDropEvent;
import com.tallarix.common.graphnav.ui.ISelectionAcceptor;
import com.tallarix.common.graphnav.ui.editor.IOGLMLEditor;

import java.util.ArrayList;
import java.util.List;

public class DefaultTagEditorRegistry {

	private static final DefaultTagEditorRegistry instance = new DefaultTagEditorRegistry();

	private List<ITagEditorProvider> providers = new ArrayList<ITagEditorProvider>();

	public static DefaultTagEditorRegistry getDefault() {
		return instance;
	}

	public synchronized void registerEditorProvider(ITagEditorProvider provider) {
		providers.add(provider);
	}

	/**
	 * @return the first registered provider that can edit the editor's element, or null
	 */
	public synchronized ITagEditorProvider getEditorProvider(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event) {
		for (ITagEditorProvider provider : providers) {
			if (provider.canEdit(editor, target, event)) {
				return provider;
			}
		}
		return null;
	}
}
