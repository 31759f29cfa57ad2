/*
 * Builds a row of toggle buttons for the sources, destinations or levels of the router config held
 * under ActiveConfig in the "nk-router" scope. Until an NKSystem is present, it returns a
 * placeholder label that rebuilds itself when ActiveConfig changes. Source and destination buttons
 * write their value to a scope key that acts as a single choice shared with the rest of the UI.
 * Level buttons toggle through the script object instead. A scope listener keeps every button's
 * selection in step with that key.
 */
package com.tallarix.nk.rice.oglml.elementfactories;

import com.tallarix.common.connection.util.IPropertyMap;
import com.tallarix.common.connection.util.StringParseUtils;
import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.RebuildEvent;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.swing.AbstractElementFactory;
import com.tallarix.common.util.stringfixers.StringFixerRegistry;
import com.tallarix.nk.rice.oglml.ogscript.NKOGScriptGlobal;
import com.tallarix.nk.vcp.NKSystem;
import com.tallarix.nk.vcp.options.NKVCPLabelSettings;
import com.talia.modules.nkseries.vcp.NKVCPSettingsSingle;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JToggleButton;

import org.w3c.dom.Element;

public class SrcListElementFactory extends AbstractElementFactory {

	@Override
	public Component[] getStyledElement(final org.w3c.dom.Element element, final IStyledElementContext context)
			throws OGLMLException {
		final IPropertyMap<String, Object> routerScope = context.getNamedScope("nk-router");
		final NKOGScriptGlobal script = RouterContext.getNKScript(context);

		Object activeSystem = routerScope.get("ActiveConfig");
		// With no NKSystem under ActiveConfig (null or another type), the placeholder's listener
		// asks the context to rebuild it as soon as ActiveConfig changes, so the list appears once
		// a config is set.
		if (!(activeSystem instanceof NKSystem)) {
			JLabel retPanel = new JLabel(" Waiting for active IPS <" + element.getTagName() + "/>");
			retPanel.putClientProperty("XMLElement", element);
			retPanel.putClientProperty("populatedContext", context);
			retPanel.setOpaque(true);
			retPanel.setForeground(Color.WHITE);
			retPanel.setBackground(Color.BLACK);
			retPanel.setBorder(BorderFactory.createLineBorder(Color.WHITE));
			routerScope.addPropertyChangeListener("ActiveConfig", new PropertyChangeListener() {				
				public void propertyChange(PropertyChangeEvent evt) {
					context.rebuild(retPanel, new RebuildEvent(retPanel));					
				}
			});
			return new Component[] { retPanel };
		}

		int[] values = null;
		// The optional element attribute limits and orders the buttons. After ID fixing, "3,5;7"
		// splits on commas or semicolons into the values 3, 5 and 7, each parsed as an int.
		if (element.hasAttribute("element")) {
			String elementStr = StringFixerRegistry.getSingleton().fixID(element.getAttribute("element"), context);
			if (elementStr != null && elementStr.trim().length() > 0) {
				String[] elems = elementStr.split("[,;]");
				values = new int[elems.length];
				for (int i = 0; i < elems.length; ++i) {
					values[i] = StringParseUtils.parseInt(elems[i]);
				}
			}
		}

		boolean isLevel = false;
		boolean switchOnPress = false;

		String tagName = element.getTagName();
		NKVCPSettingsSingle config = ((NKSystem) activeSystem).getSettings();
		boolean showLabels = !"false".equals(element.getAttribute("showlabel"));
		int numValues = 0;
		NKVCPLabelSettings labels = null;
		String propertyName = null;

		// Each tag picks its count, labels and scope key. Only srclist switches on press, and only
		// lvllist treats buttons as independent level toggles.
		if (tagName.equals("srclist")) {
			numValues = config.getNumIns();
			labels = config.getInputs();
			propertyName = "ActiveSRC";
			switchOnPress = true;
		} else if (tagName.equals("dstlist")) {
			numValues = config.getNumOuts();
			labels = config.getOutputs();
			propertyName = "ActiveDST";
		} else if (tagName.equals("lvllist")) {
			isLevel = true;
			numValues = config.getNumLevels();
			labels = config.getLevels();
			propertyName = "ActiveLevels";
		}

		// An explicit list replaces the config's count, so "3,5;7" gives three buttons on a router
		// of any size. A null values array makes the loop below walk the config instead.
		if (values != null && values.length > 0) {
			numValues = values.length;
		} else {
			values = null;
		}

		final boolean finalIsLevel = isLevel;
		final boolean finalSwitchOnPress = switchOnPress;
		final String finalPropName = propertyName;
		final NKVCPLabelSettings finalLabels = labels;

		final Object activeValue = routerScope.get(finalPropName);
		final Collection<AbstractButton> toggles = new LinkedList<AbstractButton>();

		for (int i = 0; i < numValues; ++i) {
			int index = -1;
			int tmpVal = -1;

			// With a list, the label index is looked up from the value, and a value the labels
			// don't know gives a negative index and is skipped. Otherwise index i is walked and
			// its value looked up.
			if (values != null) {
				tmpVal = values[i];
				index = labels.getIndexForValue(values[i]);
			} else {
				tmpVal = labels.getValueForIndex(i);
				index = i;
			}

			if (index >= 0) {
				final int value = tmpVal;
				final String label;
				if (config != null) {
					final JToggleButton toggleButton = new JToggleButton();
					toggleButton.putClientProperty("populatedContext", context);

					if (!Boolean.TRUE.equals(context.getAttribute("WidgetRootContainer"))) {
						toggleButton.putClientProperty("XMLElement", element);
					}

					// This rebuild listener is added only while building the first entry, so one
					// call registers at most one, and only if that entry resolved.
					if (i == 0) {
						routerScope.addPropertyChangeListener("ActiveConfig", new PropertyChangeListener() {							
							public void propertyChange(PropertyChangeEvent evt) {
								if (evt.getNewValue() == null) {
									context.rebuild(toggleButton, new RebuildEvent(toggleButton));
								} else {									
									context.rebuild(toggleButton, new RebuildEvent(toggleButton));
								}									
							}
						});
					}

					toggleButton.putClientProperty(finalPropName, value);
					if (showLabels && (label = finalLabels.getLabelForIndex(index)) != null) {
						toggleButton.setText(label);
						toggleButton.setToolTipText(label);
					}
					if (finalIsLevel) {
						toggleButton.setSelected(script.isLevelActive(value));
					} else {
						// The int autoboxes, so a button starts selected only when the scope holds
						// an equal Integer.
						toggleButton.setSelected(activeValue != null && activeValue.equals(value));
					}
					toggleButton.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (finalIsLevel) {
								final boolean active = script.isLevelActive(value);
								boolean newStatus = script.setLevelActive(value, !active);
								toggleButton.setSelected(newStatus);
							} else {
								// Writing the key fires the listener below, which deselects the
								// other buttons of this list.
								routerScope.put(finalPropName, value);
								toggleButton.setSelected(true);
								// Switching runs unless AutoTake is exactly Boolean.FALSE, so an
								// unset AutoTake counts as on.
								if (finalSwitchOnPress && !Boolean.FALSE.equals(routerScope.get("AutoTake"))) {
									script.doSwitch();
								}
							}
						}
					});
					toggles.add(toggleButton);
					// The id is the key plus the value, e.g. "ActiveSRC12" for the button whose
					// value is 12.
					context.putElementById(finalPropName + value, toggleButton);
				}
			}
		}

		// Level buttons re-ask the script with the value stored on each button. For sources and
		// destinations, only the button whose stored Integer equals the new value stays selected.
		routerScope.addPropertyChangeListener(finalPropName, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				for (AbstractButton button : toggles) {
					if (finalIsLevel) {
						button.setSelected(script.isLevelActive((Integer) button.getClientProperty(finalPropName)));
					} else {
						if (button.getClientProperty(finalPropName).equals(evt.getNewValue())) {
							button.setSelected(true);
						} else {
							button.setSelected(false);
						}
					}
				}

			}
		});

		if (!toggles.isEmpty()) {
			Component[] comps = toggles.toArray(new Component[toggles.size()]);
			fixComponentStyle(element, context, comps);
			return comps;
		}
		// Null rather than an empty array when no entry resolved to an index.
		return null;
	}

}
