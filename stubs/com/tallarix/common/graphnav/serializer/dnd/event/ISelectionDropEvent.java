/* Stand-in for the host's interface of the drop event that starts an edit in the panel editor. */
package com.tallarix.common.graphnav.serializer.dnd.event;

public interface ISelectionDropEvent {
}
