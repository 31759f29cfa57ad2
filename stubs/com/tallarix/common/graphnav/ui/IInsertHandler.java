/* Stand-in for the host's interface of a panel editor toolbar handler that inserts a tag. */
package com.tallarix.common.graphnav.ui;

import com.tallarix.common.graphnav.serializer.dnd.event.ISelectionDropEvent;
import com.tallarix.common.graphnav.ui.editor.IOGLMLEditor;

import javax.swing.Icon;

import org.w3c.dom.Element;

public interface IInsertHandler {

	boolean addAttributesToEditor(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event);

	Icon getIcon();

	String getTypeDescription();

	boolean canInsert(ISelectionAcceptor target);

	Element createBaseTag(ISelectionAcceptor target);

	String getName();
}
