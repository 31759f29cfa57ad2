/*
 * Turns an nkfunction tag into a router function button whose enabled and selected state follows
 * the NK script and the active NK system. getStyledElement_2 maps the "function" attribute to a
 * FUNC constant and lets the generic button factory build the button, with a default button type
 * and name applied only for that call. Changes to four "nk-router" scope keys, and status or
 * property changes on the active system, all call updateButton. updateButton also moves the system
 * listeners whenever the active system changes. Clicks call into the script, and the config button
 * opens an IPS configuration dialog.
 */
package com.tallarix.nk.rice.oglml.elementfactories;

import com.tallarix.common.connection.util.IPropertyMap;
import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.RebuildEvent;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.swing.GenericButtonElementFactory;
import com.tallarix.common.util.IMustBeClosed;
import com.tallarix.common.util.ISimpleContext;
import com.tallarix.nk.rice.oglml.ogscript.NKOGScriptGlobal;
import com.tallarix.nk.vcp.NKStatusChangeEvent;
import com.tallarix.nk.vcp.NKStatusChangeListener;
import com.tallarix.nk.vcp.NKSystem;
import com.tallarix.nk.vcp.options.NKVCPModel;
import com.tallarix.nk.vcp.options.NKVCPOptionsPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Builds buttons for the router functions (protect, virtual, take, chop, config, MC).
 */
public class NKFunctionElementFactory extends GenericButtonElementFactory {

    /**
     * Function codes used by updateButton and the click handler. An unrecognised function string
     * maps to -1 and is left for other factories.
     */
    public static final int FUNC_PROTECT = 0;
    public static final int FUNC_VIRTUAL = 1;
    public static final int FUNC_TAKE = 2;
    public static final int FUNC_CHOP = 3;
    public static final int FUNC_CONFIG = 4;	
    public static final int FUNC_MC = 5;

    /**
     * Refreshes the button state and moves the listeners to the current active system.
     */
    private void updateButton(AbstractButton button, int function, ISimpleContext context, AtomicReference<NKSystem> ref, PropertyChangeListener nkPropListen, NKStatusChangeListener nkListen) {
        final NKOGScriptGlobal script = RouterContext.getNKScript(context);
        if(script == null)
            return;
        NKSystem system = script.getActiveSystem();
        // The reference holds the system that the two listeners are currently attached to. When
        // the script's active system differs, the listeners are detached from the old system and
        // attached to the new one, so each button listens to at most one system.
        NKSystem old = ref.get();
        if(system != old) {
            ref.set(system);
            if(old != null) {
                old.removeStatusChangeListener(nkListen);
                old.removePropertyChangeListener(nkPropListen);
            }
            if(system != null) {
                system.addStatusChangeListener(nkListen);
                system.addPropertyChangeListener(nkPropListen);
            }
        }
        int src = script.getActiveSrc();
        int dst = script.getActiveDst();
        long level = script.getLevelMask();
        
        // Config stays enabled even with no active system, so the IPS configuration can be opened
        // before any system exists.
        if(function == FUNC_CONFIG) {
        	button.setEnabled(true);
        	return;
        }
        
        if(system == null) {
            button.setEnabled(false);
            button.setSelected(false);
            return;
        }
        
        
        switch(function)
        {
        case FUNC_PROTECT:
            // Protect needs a chosen destination (dst >= 0), a non-zero level mask, and protect
            // enabled in the system settings. Otherwise it is both disabled and cleared.
            if(dst < 0 || level == 0 || !system.getSettings().getProtectEnabled()) {
                button.setEnabled(false);
                button.setSelected(false);
            }else {
                button.setEnabled(true);
                button.setSelected(script.isProtected());
            }
            break;
        case FUNC_VIRTUAL:
            button.setEnabled(true);
            button.setSelected(script.isVirtual());
            break;
        case FUNC_TAKE:			
            button.setSelected(false);
            // Take is a momentary action: it is never selected and is enabled only with a source,
            // a destination and at least one level. For example, src=3 and dst=-1 leaves it
            // disabled.
            button.setEnabled(src >= 0 && dst >= 0 && level != 0);
            break;
        case FUNC_CHOP:
        	button.setSelected(false);
            button.setEnabled(src >= 0 && dst >= 0 && level != 0);
            break;
        case FUNC_CONFIG:
        	button.setSelected(false);
        	button.setEnabled(system != null);
            break;
        case FUNC_MC:
        	if(!system.getSettings().getMcEnabled()) {
        		button.setSelected(false);
                button.setEnabled(false);
            }else {
            	button.setSelected(script.isMCFlag());
                button.setEnabled(true);
            }
            break;
        }
    }
    
    public void showConfiguration(IStyledElementContext context, Component container) {
        IPropertyMap<String, Object> global = context.getNamedScope("nk-router");
        final NKVCPOptionsPanel panel = new NKVCPOptionsPanel(NKVCPModel.getDefault());
        JOptionPane jop = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog jd = jop.createDialog(JOptionPane.getFrameForComponent(container), "Configure IPS");
        jd.setVisible(true);
        // getValue holds the pressed option as an Integer, or another value if the dialog is
        // closed without a button. Only OK commits the panel; every other outcome cancels pending
        // model edits.
        if(Integer.valueOf(JOptionPane.OK_OPTION).equals(jop.getValue()))
        {
            panel.commit();
            // A rebuild is requested only when ActiveConfig is already set in the scope.
            if(global.get("ActiveConfig") != null) {
                context.rebuild(null, new RebuildEvent(context));
            }
        }
        else
        {
            NKVCPModel.getDefault().cancel();
        }
    }
    
    public Component[] getStyledElement_2(Element element, IStyledElementContext context)
            throws OGLMLException {

        final IPropertyMap<String, Object> global = context.getNamedScope("nk-router");

        String fStr = element.getAttribute("function").toLowerCase();

        String defaultName = null;
        
        boolean buttonTypeProvidedByElement = true;

        boolean removeName = false;

        // Defaults are written into the shared DOM element only around the super call and removed
        // afterwards, so a later build of the same element sees the attributes as authored.
        // Protect, virtual and mc default to toggle buttons.
        if(!element.hasAttribute("buttontype")) //Set defualt
        {
            buttonTypeProvidedByElement = false;
            if("protect".equals(fStr) || "virtual".equals(fStr) || "mc".equals(fStr))
                element.setAttribute("buttontype", "toggle");
        }

        final int function;

        if("protect".equals(fStr))
        {
            function = FUNC_PROTECT;
            defaultName = "Protect";
        }
        else if("virtual".equals(fStr))
        {
            function = FUNC_VIRTUAL;
            defaultName = "Virtual";
        }
        else if("take".equals(fStr))
        {
            function = FUNC_TAKE;
            defaultName = "Take";
        }
        else if("chop".equals(fStr))
        {
            function = FUNC_CHOP;
            defaultName = "Chop";
        }
        else if("config".equals(fStr))
        {
            function = FUNC_CONFIG;
            defaultName = "Configure";
        }
        else if("mc".equals(fStr))
        {
            function = FUNC_MC;
            defaultName = "MC";
        }
        else 
            function = -1;
        
        if(defaultName != null && !element.hasAttribute("name"))
        {
            removeName = true;
            element.setAttribute("name", defaultName);//@ Removed again below so the element keeps no default name
        }

        if(function < 0) //IF we have an INVALID function, don't touch it, maybe someone else
            //can handle it
        {
            return null;
        }

        final AbstractButton button;
        Component[] components;
        {
            components = super.getStyledElement_2(element, context);

            if(!buttonTypeProvidedByElement)
                element.removeAttribute("buttontype");

            if(removeName)
                element.removeAttribute("name");

            // Only a result whose first component is an AbstractButton is used; anything else
            // makes this factory return null.
            if(components != null && components.length != 0 && components[0] instanceof AbstractButton)
            {
                button = (AbstractButton)components[0];
            }
            else
                return null;
        }

        // A take button puts AutoTake=false into the scope, and clean-up sets it back to null.
        if(function == FUNC_TAKE)
            global.put("AutoTake", false);

        final NKOGScriptGlobal script = RouterContext.getNKScript(context);
		
        // These holders let the two listeners reach each other, since each anonymous class is
        // created before the other exists. updateButton receives both so it can move them between
        // systems.
        final AtomicReference<NKStatusChangeListener> _statusListen = new AtomicReference<NKStatusChangeListener>();
        final AtomicReference<PropertyChangeListener> _propListen = new AtomicReference<PropertyChangeListener>();
        final AtomicReference<NKSystem> systemRef = new AtomicReference<NKSystem>();

    	final NKStatusChangeListener nkListen = new NKStatusChangeListener() {
            public void nkStatusChanged(NKStatusChangeEvent e) {
            	updateButton(button, function, context, systemRef, _propListen.get(), _statusListen.get());
            }
        };
        _statusListen.set(nkListen);
        
        
        
        final PropertyChangeListener listener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
            	updateButton(button, function, context, systemRef, this, _statusListen.get());
            }			
        };
        
        _propListen.set(listener);
        
        // Sets the initial state and attaches the system listeners before any change event
        // arrives.
        updateButton(button, function, context, systemRef, _propListen.get(), _statusListen.get());
        
        global.addPropertyChangeListener("ActiveConfig", listener);
        global.addPropertyChangeListener("ActiveLevels", listener);
        global.addPropertyChangeListener("ActiveDST", listener);
        global.addPropertyChangeListener("ActiveSRC", listener);

        // Removes the four scope listeners and detaches from whichever system systemRef last
        // recorded, matching what updateButton attached.
        context.addElementToCleanUp(new IMustBeClosed() {
            public void close() {
                global.removePropertyChangeListener("ActiveConfig", listener);
                global.removePropertyChangeListener("ActiveLevels", listener);
                global.removePropertyChangeListener("ActiveDST", listener);
                global.removePropertyChangeListener("ActiveSRC", listener);
                NKSystem old = systemRef.get();
                if(old != null) {
                    old.removeStatusChangeListener(_statusListen.get());
                    old.removePropertyChangeListener(_propListen.get());
                }
                if(function == FUNC_TAKE)
                    global.put("AutoTake", null);
            }			
        });

        
        // Protect, virtual and mc pass the button's selection after the click to the script. Take
        // asks the script to switch, and config opens the dialog and returns.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                switch(function) {
                case FUNC_CONFIG:
                    showConfiguration(context, button);
                    return;
                case FUNC_PROTECT:
                    script.setProtected(button.isSelected());
                    break;
                case FUNC_VIRTUAL:
                    script.setVirtual(button.isSelected());
                    break;
                case FUNC_TAKE:
                    script.doSwitch();
                    break;
                case FUNC_MC:
                	script.setMCFlag(button.isSelected());
                    break;
                }
            }
        });

        return components;
    }
}
