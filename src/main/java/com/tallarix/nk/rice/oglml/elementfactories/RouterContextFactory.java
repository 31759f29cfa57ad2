/*
 * Builds the contexts behind an "nk-router" context tag and supplies the editor hooks for that
 * tag. Each context is a product root whose router serial comes from the element's objectid or
 * serial attribute. Editing support names the chosen IPS from the IPS registry, shows the current
 * IPS in the attributes panel and offers a dialog for picking one. It also adds toolbar buttons
 * that insert IPS, destination, source, level, function and status elements through
 * NKInsertHandler.
 */
package com.tallarix.nk.rice.oglml.elementfactories;

import com.codan.ipscomms.IPSCommsRegistry;
import com.codan.ipscomms.api.IPSComms;
import com.tallarix.common.graphnav.serializer.dnd.event.ISelectionDropEvent;
import com.tallarix.common.graphnav.ui.IEditableContextFactory;
import com.tallarix.common.graphnav.ui.ISelectionAcceptor;
import com.tallarix.common.graphnav.ui.editor.AbstractOGLMLEditor;
import com.tallarix.common.graphnav.ui.editor.IOGLMLEditor;
import com.tallarix.common.graphnav.ui.editor.tags.DefaultTagEditorRegistry;
import com.tallarix.common.lnf.UIUtils;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.util.ObjectChoice;
import com.tallarix.common.util.stringfixers.StringFixerRegistry;
import com.tallarix.nk.rice.oglml.NKOGLMLActivator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Creates RouterContext instances to be used for a context tag to pull in an nk product tag.
 *
 */
public class RouterContextFactory implements IEditableContextFactory<Component> {

	/**
	 * Adds six editor providers, one per insert type, to the shared default registry, so each new
	 * factory instance registers another set.
	 */
	public RouterContextFactory() {
		/* set up the static editors */
		DefaultTagEditorRegistry.getDefault().registerEditorProvider(new NKTagEditors(NKInsertHandler.NKInsertType.Destination));
		DefaultTagEditorRegistry.getDefault().registerEditorProvider(new NKTagEditors(NKInsertHandler.NKInsertType.Function));
		DefaultTagEditorRegistry.getDefault().registerEditorProvider(new NKTagEditors(NKInsertHandler.NKInsertType.IPS));
		DefaultTagEditorRegistry.getDefault().registerEditorProvider(new NKTagEditors(NKInsertHandler.NKInsertType.Level));
		DefaultTagEditorRegistry.getDefault().registerEditorProvider(new NKTagEditors(NKInsertHandler.NKInsertType.Source));
		DefaultTagEditorRegistry.getDefault().registerEditorProvider(new NKTagEditors(NKInsertHandler.NKInsertType.Status));
	}
	
	public IStyledElementContext<Component> createContext(IStyledElementContext<Component> parent, Element contextElement) {
		// A serial that stays null (neither attribute present) gives a RouterContext with no
		// active IPS until one is chosen later.
		String serial = null;
		// objectid wins over serial when both are present, and either value goes through fixID
		// against the parent context before use.
		if (contextElement.hasAttribute("objectid")) {
			serial = StringFixerRegistry.getSingleton().fixID(contextElement.getAttribute("objectid"), parent);
		} else if (contextElement.hasAttribute("serial")) {
			serial = StringFixerRegistry.getSingleton().fixID(contextElement.getAttribute("serial"), parent);
		}
		
		// Passing true makes the context a product root, so it listens for IPS list changes and
		// applies the serial as its active IPS.
		return new RouterContext(parent, serial, true);
	}

	@Override
	public String getName(String type) {
		return "NK Series Routers";
	}

	@Override
	public String getDescription(IStyledElementContext parent, String type,
			String objectID) {
		
		// A null or blank id falls back to the generic family name.
		if(objectID == null || objectID.trim().length() == 0) {
			return getName(type);
		}
		
		String systemID = objectID;
		
		// Removes the "nk-" marker and the zeros after it, so "nk-00123" becomes "123" before
		// matching registry serials.
		if(systemID.startsWith("nk-")) {
			systemID = systemID.replaceAll("\\Qnk-\\E[0]*", "");
		}
		
		/* Look for a matching IPS */
		IPSComms[] ipsList =  IPSCommsRegistry.getInstance().getIPSList();
		// With no registry entry matching, the bare serial is shown, e.g. "NK IPS: 123".
		if(ipsList != null && ipsList.length > 0) {
			for(IPSComms ips : ipsList) {
				/* If it is this IPS, use its name */
				if(ips != null && systemID.equals(ips.getSerialNumber())) {
					return "NK IPS: " + ips.getName();
				}
			}
		}
		

		return "NK IPS: " + systemID;
	}

	public boolean canEdit(IOGLMLEditor editor, ISelectionAcceptor target,
			ISelectionDropEvent event) {
		// Only an existing element whose contexttype is "nk-router" can be edited here; a new
		// element (null) gives false.
		Element existing = editor.getExistingElement();
		if(existing != null) {
			return RouterContext.CTX_TYPE.equals(existing.getAttribute("contexttype"));
		}
		return false;
	}

	public boolean addAttributesToEditor(IOGLMLEditor editor,
			ISelectionAcceptor target, ISelectionDropEvent event) {
		
		/* add our new attributes to the editor */
		JPanel panel = editor.getComponentForCategory("Tag Attributes", "Data Source Configuration");
		JLabel label = new JLabel();
		
		String serial = null;
		// Uses the same objectid-before-serial order as createContext, resolved against the
		// target's own context.
		if (target.getElement().hasAttribute("objectid")) {
			serial = StringFixerRegistry.getSingleton().fixID(target.getElement().getAttribute("objectid"), target.getContext());
		} else if (target.getElement().hasAttribute("serial")) {
			serial = StringFixerRegistry.getSingleton().fixID(target.getElement().getAttribute("serial"), target.getContext());
		}
		
		if(serial != null) {
			IPSComms comms = IPSCommsRegistry.getInstance().findIPS(serial);
			// A serial with no matching IPS in the registry is flagged in red instead of failing.
			if(comms == null) {
				label.setText("Missing IPS: " + serial);
				label.setForeground(Color.RED);
			}
			else {
				label.setText("Current: " + comms.getName() + " (" + comms.getIPAddress().getHostAddress() + ")");
			}
		}
		else {
			// Reached when the element names no serial at all.
			label.setText("No default IPS selected (Must select IPS via <ipslist/> or routers.setActiveIPS('[serial]');)"); 
		}
		AbstractOGLMLEditor.addParameter(panel, "", label, false, false);

		// Always reports that attributes were added, whichever label text was set.
		return true;
	}

	public boolean editContextType(IStyledElementContext<Component> current,
			JComponent owner, Element context,
			Map<String, String> contextAttributeMap) {
		
		/* Create a content pane panel */
		JPanel panel = new JPanel(new BorderLayout());
		
		// If the registry returns a null list, no dialog appears, the map is untouched and true is
		// returned.
		IPSComms[] ipsList =  IPSCommsRegistry.getInstance().getIPSList();
		if(ipsList != null) {
			/* make sure we preselect the last serial if it's out there, even if 
			 * we can't find it */
			ObjectChoice<String> selection = null;
			String serial = null;
			if (context.hasAttribute("objectid")) {
				serial = StringFixerRegistry.getSingleton().fixID(context.getAttribute("objectid"), current);
			} else if (context.hasAttribute("serial")) {
				serial = StringFixerRegistry.getSingleton().fixID(context.getAttribute("serial"), current);
			}
			
			Vector<ObjectChoice<String>> choices = new Vector<ObjectChoice<String>>();
			for(IPSComms comms : ipsList) {
				ObjectChoice<String> choice = new ObjectChoice<String>(
						comms.getName() + " (" + comms.getIPAddress().getHostAddress() + ")"
						, comms.getSerialNumber());
				// Preselects the first IPS whose serial equals the stored one.
				if(selection == null && comms.getSerialNumber().equals(serial)) {
					selection = choice;
				}
				choices.add(choice);
			}
			
			/* add the last serial number if it wasn't found in the list, and add a generic "no ips" selection */
			if(serial != null && selection == null) {
				choices.add(new ObjectChoice<String>("IPS :" + serial + " (not connected)", serial));
			}
			// This entry carries a null object, which the OK branch treats as clearing the default
			// IPS.
			choices.add(new ObjectChoice<String>("No Default IPS", null));

			
			JList list = new JList(choices);
			
			if(selection != null) {
				list.setSelectedValue(selection, true);
			}

			JScrollPane jsp = new JScrollPane(list);
			UIUtils.formatInsetJPanel(jsp);
			
			panel.add(jsp, "Center");
			// Modal dialog; the method waits here until the user closes it.
			int r = JOptionPane.showConfirmDialog(SwingUtilities.getRootPane(owner), panel, "Select IPS", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);

			if(r == JOptionPane.OK_OPTION) {
				selection = (ObjectChoice<String>)list.getSelectedValue();
				
				// A real serial writes both contexttype and objectid. Picking "No Default IPS", or
				// nothing, sets objectid to an empty string and leaves contexttype alone. Cancel
				// changes nothing, yet every path still returns true.
				if(selection != null && selection.getObject() != null) {
					contextAttributeMap.put("contexttype", RouterContext.CTX_TYPE);
					contextAttributeMap.put("objectid", selection.getObject());
					return true;
				}
				else {
					contextAttributeMap.put("objectid", "");
				}
			}
		}

		return true;
	}

	public JComponent[][] getToolbarComponents(ISelectionAcceptor acceptor) {
	
		// Row 0 holds the six insert toggles and row 1 is an empty array.
		JComponent[][] retArray = new JComponent[2][];
		
		// Each toggle carries its NKInsertHandler under the "InsertHandler" client property, and
		// its icon is loaded as a resource relative to NKOGLMLActivator.
		JToggleButton insertIPS = new JToggleButton(new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-ips.png")));
		insertIPS.setToolTipText("Insert a list of IPS selectors");
		insertIPS.putClientProperty("InsertHandler", new NKInsertHandler(NKInsertHandler.NKInsertType.IPS));
		
		JToggleButton insertDST = new JToggleButton(new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-dst.png")));
		insertDST.setToolTipText("Insert a list of destinations");
		insertDST.putClientProperty("InsertHandler", new NKInsertHandler(NKInsertHandler.NKInsertType.Destination));
		
		JToggleButton insertSRC = new JToggleButton(new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-src.png")));
		insertSRC.setToolTipText("Insert a list of sources");
		insertSRC.putClientProperty("InsertHandler", new NKInsertHandler(NKInsertHandler.NKInsertType.Source));
		
		JToggleButton insertLVL = new JToggleButton(new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-lvl.png")));
		insertLVL.setToolTipText("Insert a list of levels");
		insertLVL.putClientProperty("InsertHandler", new NKInsertHandler(NKInsertHandler.NKInsertType.Level));
		
		JToggleButton insertFunc = new JToggleButton(new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-func.png")));
		insertFunc.setToolTipText("Insert a function button (chop, take, configure, etc.)");
		insertFunc.putClientProperty("InsertHandler", new NKInsertHandler(NKInsertHandler.NKInsertType.Function));
		
		JToggleButton insertStat = new JToggleButton(new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-stat.png")));
		insertStat.setToolTipText("Insert a level status table");
		insertStat.putClientProperty("InsertHandler", new NKInsertHandler(NKInsertHandler.NKInsertType.Status));
		
    	retArray[0] = new JComponent[] {
    			insertIPS,
    			insertDST,
           		insertSRC,
    			insertLVL,
    			insertFunc,
           		insertStat
    	};
    	
    	retArray[1] = new JComponent[0];
    	
    	return retArray;
	}


}
