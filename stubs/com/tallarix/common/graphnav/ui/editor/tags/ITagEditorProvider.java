/* Stand-in for the host's interface of a provider of a tag's attribute editors. */
package com.tallarix.common.graphnav.ui.editor.tags;

import com.tallarix.common.graphnav.serializer.dnd.event.ISelectionDropEvent;
import com.tallarix.common.graphnav.ui.ISelectionAcceptor;
import com.tallarix.common.graphnav.ui.editor.IOGLMLEditor;

public interface ITagEditorProvider {

	boolean addAttributesToEditor(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event);

	boolean canEdit(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event);
}
