/*
 * Builds a row of toggle buttons, one per IPS configuration in the NK VCP model, for choosing
 * which IPS the router script treats as active. The "nk-router" named scope holds the shared
 * "ActiveConfig" value. Buttons read it for their first selection, a click asks the script to
 * switch IPS, and a listener on "ActiveConfig" re-selects the button with the matching serial.
 * With no configurations, a waiting label is shown instead. addIPSTracker rebuilds a component
 * when the IPS list changes.
 */
package com.tallarix.nk.rice.oglml.elementfactories;

import com.codan.ipscomms.IPSCommsRegistry;
import com.tallarix.common.connection.util.IPropertyMap;
import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.RebuildEvent;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.swing.AbstractElementFactory;
import com.tallarix.common.util.IMustBeClosed;
import com.tallarix.nk.rice.oglml.ogscript.NKOGScriptGlobal;
import com.tallarix.nk.vcp.NKSystem;
import com.tallarix.nk.vcp.options.NKVCPModel;
import com.tallarix.nk.vcp.options.NKVCPSettingsForConfig;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.w3c.dom.Element;

/**
 * Builds one toggle button per configured IPS for selecting the active one.
 */
public class IPSListElementFactory extends AbstractElementFactory{

    public Component[] getStyledElement(Element element, final IStyledElementContext context) throws OGLMLException {
        final IPropertyMap<String, Object> global = context.getNamedScope("nk-router");
        final NKOGScriptGlobal script = RouterContext.getNKScript(context);
        // Without an NK script in the context, no components are built for this element.
        if(script == null)
            return null;
        NKVCPModel nkvcp = NKVCPModel.getDefault();
        final int numIPS = nkvcp.getNumSettings();
        final Collection<AbstractButton> toggles = new LinkedList<AbstractButton>();
        boolean first = true;

        NKSystem active =  (NKSystem)global.get("ActiveConfig");

        // With zero configurations, a centred placeholder label is returned. Its IPS tracker
        // rebuilds it when the IPS comms registry reports an "IPSList" change.
        if(numIPS == 0)
        {
            JLabel waiting = new JLabel("Waiting for IPS...", JLabel.CENTER);
            addIPSTracker(context, waiting);

            Component retComps[] = new Component[1];
            retComps[0] = waiting;
            fixComponentStyle(element, context, retComps);
            waiting.setOpaque(false);
            return retComps;
        }
        for(int i = 0; i < numIPS; i++)
        {
            NKVCPSettingsForConfig cfg = nkvcp.getSettings(i);
            if(cfg != null)
            {
                final JToggleButton toggleButton = new JToggleButton();
                // The serial number stored on the button is the key that both the click handler
                // and the ActiveConfig listener compare against.
                toggleButton.putClientProperty("IPSSerial", cfg.getSerialNum());
                toggleButton.setText(cfg.getName());
                toggleButton.setSelected(active != null && cfg.getSerialNum().equals(active.getSettings().getSerialNum()));
                toggleButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        Object old = global.get("ActiveConfig");
                        // The script is told to switch only when no system is active or the active
                        // one has a different serial. Clicking the button that is already active
                        // just keeps it selected; a toggle button would otherwise deselect itself
                        // on the click.
                        if(old == null || !((NKSystem)old).getSettings().getSerialNum().equals(toggleButton.getClientProperty("IPSSerial")))
                        {
                            toggleButton.setSelected(true);
                            script.setActiveIPS(toggleButton.getClientProperty("IPSSerial").toString());
                        }
                        else
                            toggleButton.setSelected(true);
                    }
                });
                toggles.add(toggleButton);
                if(first)
                {
                    addIPSTracker(context, toggleButton);
                }
            }
        }
        // Keeps the selection in step with the scope: on each ActiveConfig change, only the button
        // whose serial matches the new system stays selected. A null or non-NKSystem value clears
        // every button.
        global.addPropertyChangeListener("ActiveConfig", new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent evt) {
            NKSystem sys = null;
            if(evt.getNewValue() instanceof NKSystem)
                sys = (NKSystem)evt.getNewValue();
            for(AbstractButton jc : toggles)
            {
                Object serial = jc.getClientProperty("IPSSerial");
                if(serial == null)
                    jc.setSelected(false);
                else
                    jc.setSelected(sys != null && serial.equals(sys.getSettings().getSerialNum()));
            }
        }

    });
        
        if(toggles.isEmpty()) {
            return null;
        }else {
            Component retComps[] = toggles.toArray(new Component[toggles.size()]);
        	fixComponentStyle(element, context, retComps);
            return retComps;
        }
    }

    /**
     * The same listener instance is both added to the registry and removed by the clean-up hook,
     * so closing the context unhooks exactly what was registered.
     */
    public void addIPSTracker(final IStyledElementContext context, final JComponent toggleButton) {

        final PropertyChangeListener pcl = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                context.rebuild(toggleButton, new RebuildEvent(toggleButton));
            }
        };

        context.addElementToCleanUp(new IMustBeClosed() {

            public void close() {
                IPSCommsRegistry.getInstance().removePropertyChangeListener("IPSList", pcl);
            }

        });

        IPSCommsRegistry.getInstance().addPropertyChangeListener("IPSList", pcl);

    }
}
