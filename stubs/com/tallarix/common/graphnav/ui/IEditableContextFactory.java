/* Stand-in for the host's interface of a context factory that the panel editor can edit. */
package com.tallarix.common.graphnav.ui;

import com.tallarix.common.graphnav.serializer.dnd.event.ISelectionDropEvent;
import com.tallarix.common.graphnav.ui.editor.IOGLMLEditor;
import com.tallarix.common.oglml.context.IStyledElementContext;

import java.util.Map;

import javax.swing.JComponent;

import org.w3c.dom.Element;

public interface IEditableContextFactory<T> {

	IStyledElementContext<T> createContext(IStyledElementContext<T> parent, Element contextElement);

	String getName(String type);

	String getDescription(IStyledElementContext parent, String type, String objectID);

	boolean canEdit(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event);

	boolean addAttributesToEditor(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event);

	boolean editContextType(IStyledElementContext<T> current, JComponent owner, Element context, Map<String, String> contextAttributeMap);

	JComponent[][] getToolbarComponents(ISelectionAcceptor acceptor);
}
