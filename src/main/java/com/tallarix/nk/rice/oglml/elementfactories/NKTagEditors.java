/*
 * Builds the attribute panels shown when an element of one NKInsertType is inserted or edited.
 * Each panel pairs Swing controls with a replacement fixer registered on the editor, and the fixer
 * later writes the controls' state onto the replacement element; in the status and list panels,
 * control changes mark that fixer dirty. Source, destination and level lists take their choices
 * from the active system found through the target's context, and without one they show an error
 * for an existing element or decline for a new one. canEdit accepts only an existing element whose
 * tag matches the type.
 */
package com.tallarix.nk.rice.oglml.elementfactories;

import com.tallarix.common.graphnav.serializer.dnd.event.ISelectionDropEvent;
import com.tallarix.common.graphnav.ui.ISelectionAcceptor;
import com.tallarix.common.graphnav.ui.editor.AbstractOGLMLEditor;
import com.tallarix.common.graphnav.ui.editor.AbstractValidatingReplacementFixer;
import com.tallarix.common.graphnav.ui.editor.ExistingElementOGLMLEditor;
import com.tallarix.common.graphnav.ui.editor.IOGLMLEditor;
import com.tallarix.common.graphnav.ui.editor.IValidatingReplacementFixer;
import com.tallarix.common.graphnav.ui.editor.attributes.IAttributeEditor;
import com.tallarix.common.graphnav.ui.editor.attributes.StandardEditorFactory;
import com.tallarix.common.graphnav.ui.editor.tags.ITagEditorProvider;
import com.tallarix.common.oglml.ListAttributeDescriptor;
import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.util.ObjectChoice;
import com.tallarix.common.util.stringfixers.StringFixerRegistry;
import com.tallarix.nk.rice.oglml.ogscript.NKOGScriptGlobal;
import com.tallarix.nk.vcp.NKSystem;
import com.tallarix.nk.vcp.options.NKVCPLabelSettings;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.w3c.dom.Element;

public class NKTagEditors implements ITagEditorProvider
{
	private NKInsertHandler.NKInsertType type;

	public NKTagEditors(NKInsertHandler.NKInsertType type)
	{
		this.type = type;
	}

	@Override
	public boolean addAttributesToEditor(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event)
	{
		// global may be null; system is then null as well, which routes the list types to their
		// error or decline branches.
		final NKOGScriptGlobal global = RouterContext.getNKScript(target.getContext());
		final NKSystem system = global != null ? global.getActiveSystem() : null;

		JCheckBox[] checks = null;
		// Function and Status return directly from their cases; IPS returns false; the list types
		// fall through to the checks test at the end.
		switch (type)
		{
		case IPS:
			//XXX implement IPS select tag editor
			return false;
		case Source:
			if (system == null)
			{
				// Editing an existing element gets a red message in place of the controls and
				// still reports true, while a fresh insert returns false when no active system
				// exists.
				if (editor.getExistingElement() != null)
				{
					JPanel panel = editor.getComponentForCategory("Tag Attributes", "Source List Attributes");
					AbstractOGLMLEditor.addText(panel, "Unable to edit source list without a selected IPS.", false, "fg#FF0000;size:big;");
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				checks = addSelectionList(global.getActiveSystem().getSettings().getInputs(), editor, target, event);
			}
			break;
		case Destination:
			if (system == null)
			{
				if (editor.getExistingElement() != null)
				{
					JPanel panel = editor.getComponentForCategory("Tag Attributes", "Destination List Attributes");
					AbstractOGLMLEditor.addText(panel, "Unable to edit destination list without a selected IPS.", false, "fg#FF0000;size:big;");
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				checks = addSelectionList(system.getSettings().getOutputs(), editor, target, event);
			}
			break;
		case Level:
			if (system == null)
			{
				if (editor.getExistingElement() != null)
				{
					JPanel panel = editor.getComponentForCategory("Tag Attributes", "Level List Attributes");
					AbstractOGLMLEditor.addText(panel, "Unable to edit level list without a selected IPS.", false, "fg#FF0000;size:big;");
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				checks = addSelectionList(global.getActiveSystem().getSettings().getLevels(), editor, target, event);
			}
			break;
		case Function:
		{
			ObjectChoice[] choices = { new ObjectChoice("Take", "take"), new ObjectChoice("Virtual Routing", "virtual"),
					new ObjectChoice("Protect", "protect"), new ObjectChoice("Machine Control", "mc"),
					new ObjectChoice("Show panel configuration dialog", "config") };
			final JComboBox functions = new JComboBox(choices);
			String function = "take";
			if (editor.getExistingElement() != null)
			{
				// The stored function goes through fixID before it is compared with the choice
				// values, so the comparison uses the fixed form of the attribute.
				function = StringFixerRegistry.getSingleton().fixID(editor.getExistingElement().getAttribute("function"), target.getContext());
			}
			// If no choice matches, the combo keeps its initial selection, which for a combo built
			// from an array is the first item, "Take".
			for (int i = 0; i < choices.length; i++)
			{
				if (choices[i].getObject().equals(function))
				{
					functions.setSelectedIndex(i);
					break;
				}
			}
			IValidatingReplacementFixer fixer = new AbstractValidatingReplacementFixer()
			{
				public Element fixReplacement(IOGLMLEditor editor, Element replacement) throws OGLMLException
				{
					// The choice is read when the fixer runs, not when the panel is built, so the
					// last selection made in the combo is what gets written.
					Object func = functions.getSelectedItem();
					if (func instanceof ObjectChoice)
					{
						replacement.setAttribute("function", ((ObjectChoice) func).getObject().toString());
					}
					return replacement;
				}
			};
			editor.addReplacementFixer(fixer);
			JPanel panel = editor.getComponentForCategory("Tag Attributes", "Select Function");
			AbstractOGLMLEditor.addParameter(panel, "Function", functions, true, false);
			return true;
		}
		case Status:
		{
			@SuppressWarnings("unchecked")
			Map<String, String> valueMap = new HashMap<String, String>();
			ListAttributeDescriptor descriptor = new ListAttributeDescriptor("scroll", "Scrolling", null, "com.tallarix.misc.options", new String[] { "True", "False", "Vertical", "Horizontal", "Always" }, true, true, null);

			// An existing element without a scroll attribute leaves valueMap empty, so the fixer
			// removes scroll; a new element starts with "vertical".
			if (editor.getExistingElement() != null)
			{
				if (editor.getExistingElement().hasAttribute("scroll"))
				{
					valueMap.put("scroll", editor.getExistingElement().getAttribute("scroll"));
				}
			}
			else
			{
				valueMap.put("scroll", "vertical");
			}

			final JRadioButton showAll = new JRadioButton("Show status for all destinations");
			final JRadioButton showSel = new JRadioButton("Show status for currently selected destination");
			ButtonGroup bg = new ButtonGroup();
			bg.add(showAll);
			bg.add(showSel);

			String tableType = "all";
			if (editor.getExistingElement() != null)
			{
				tableType = StringFixerRegistry.getSingleton().fixID(editor.getExistingElement().getAttribute("dst"), target.getContext());
			}

			// Only showAll is set here: for a dst of "single" neither button starts selected, and
			// the fixer then writes "single" because it tests showAll alone.
			showAll.setSelected(!tableType.equals("single"));

			final IValidatingReplacementFixer fixer = new AbstractValidatingReplacementFixer()
			{

				@Override
				public Element fixReplacement(IOGLMLEditor editor, Element replacement) throws OGLMLException
				{
					// dst is always written, as "all" when showAll is selected and "single"
					// otherwise.
					replacement.setAttribute("dst", showAll.isSelected() ? "all" : "single");

					// scroll is copied from valueMap when the key is present and removed
					// otherwise.
					if (valueMap.containsKey("scroll"))
					{
						replacement.setAttribute("scroll", valueMap.get("scroll"));
					}
					else
					{
						replacement.removeAttribute("scroll");
					}

					return replacement;
				}

			};
			// One listener serves both radio buttons; any click marks the fixer dirty.
			ActionListener listener = new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					fixer.markDirty();
				}
			};
			showAll.addActionListener(listener);
			showSel.addActionListener(listener);

			editor.addReplacementFixer(fixer);
			JPanel panel = editor.getComponentForCategory("Tag Attributes", "Status Table Type");
			AbstractOGLMLEditor.addParameter(panel, "", showAll, true, false);
			AbstractOGLMLEditor.addParameter(panel, "", showSel, true, false);

			// The attribute editor gets the same valueMap that the fixer reads, and its "value"
			// changes also mark the fixer dirty.
			IAttributeEditor attribEdit = (new StandardEditorFactory()).getEditorFor(panel, descriptor, valueMap, target.getContext());
			attribEdit.addPropertyChangeListener("value", new PropertyChangeListener()
			{

				@Override
				public void propertyChange(PropertyChangeEvent evt)
				{
					fixer.markDirty();
				}
			});
			ExistingElementOGLMLEditor.addParameter(panel, attribEdit);

			return true;
		}
		}
		// checks is non-null only when addSelectionList built a list, which happens when the
		// labels it received were not null.
		if (checks != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Shows one "Show all (dynamic)" box followed by one box per label, and registers a fixer that
	 * turns the ticked labels into the element attribute. Returns null, adding nothing, when
	 * labels is null; otherwise returns the boxes with the show-all box at index 0.
	 */
	public JCheckBox[] addSelectionList(NKVCPLabelSettings labels, IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event)
	{
		if (labels == null)
		{
			return null;
		}
		else
		{
			String elements = "";
			int numLabels = labels.getSize();
			// One extra slot holds the show-all box at index 0, so label i sits at index i + 1.
			final JCheckBox[] jcbs = new JCheckBox[numLabels + 1];

			// The fixer reads jcbs only when it runs, after the loop below has filled every slot.
			final IValidatingReplacementFixer fixer = new AbstractValidatingReplacementFixer()
			{

				public Element fixReplacement(IOGLMLEditor editor, Element replacement) throws OGLMLException
				{
					// When show-all is ticked, the attribute is removed, so the list is not
					// limited to chosen labels.
					if (!jcbs[0].isSelected())
					{
						StringBuffer sb = new StringBuffer();
						for (JCheckBox cb : jcbs)
						{
							if (cb.isSelected())
							{
								Object obj = cb.getClientProperty("Output");
								// jcbs[0] has no "Output" property, so getClientProperty returns
								// null and it is skipped; only Integer values are written, comma
								// separated, e.g. labels 3 and 5 give "3,5".
								if (obj instanceof Integer)
								{
									if (sb.length() > 0)
									{
										sb.append(",");
									}
									sb.append(obj.toString());
								}
							}
						}
						// With show-all unticked and no label ticked, the attribute is removed,
						// the same result as show-all.
						if (sb.length() == 0)
						{
							replacement.removeAttribute("element");
						}
						else
						{
							replacement.setAttribute("element", sb.toString());
						}
					}
					else
					{
						replacement.removeAttribute("element");
					}
					return replacement;
				}

			};
			editor.addReplacementFixer(fixer);

			ActionListener dirtyState = new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					fixer.markDirty();
				}
			};

			JPanel list = new JPanel(new GridBagLayout());
			jcbs[0] = new JCheckBox("Show all (dynamic)");

			// A new element, or one without an element attribute, starts in show-all mode with
			// every label box unticked.
			if (editor.getExistingElement() == null)
			{
				jcbs[0].setSelected(true);
			}
			else if (!editor.getExistingElement().hasAttribute("element"))
			{
				jcbs[0].setSelected(true);
			}
			else
			{
				// The value is wrapped in commas and semicolons become commas, so each value can
				// be matched whole: "3;5" becomes ",3,5,", which contains ",3," but not ",35,".
				elements = "," + StringFixerRegistry.getSingleton().fixID(editor.getExistingElement().getAttribute("element"), target.getContext()) + ",";
				elements = elements.replace(";", ",");
			}

			jcbs[0].addActionListener(new ActionListener()
			{

				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Label boxes are disabled while show-all is ticked, and their ticks are kept.
					for (int i = 1; i < jcbs.length; i++)
					{
						jcbs[i].setEnabled(!jcbs[0].isSelected());
					}
				}

			});

			list.add(jcbs[0], new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			for (int i = 0; i < numLabels; i++)
			{
				jcbs[i + 1] = new JCheckBox(labels.getLabelForIndex(i));
				// The label's value is stored on the box so the fixer can read it back without
				// indexing into labels.
				jcbs[i + 1].putClientProperty("Output", labels.getValueForIndex(i));
				jcbs[i + 1].setEnabled(!jcbs[0].isSelected());
				jcbs[i + 1].setSelected(elements.contains("," + labels.getValueForIndex(i) + ","));
				list.add(jcbs[i + 1], new GridBagConstraints(0, i + 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			}

			// A filler panel with vertical weight 1 takes the leftover height, so the boxes stay
			// packed at the top.
			list.add(new JPanel(), new GridBagConstraints(0, numLabels + 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			JPanel panel = editor.getComponentForCategory("Tag Attributes", "Select Buttons");
			JScrollPane jsp = new JScrollPane(list);
			jsp.setPreferredSize(new Dimension(300, 200));
			AbstractOGLMLEditor.addParameter(panel, null, jsp, true, true);

			// Listeners are added after the initial setSelected calls, and those calls do not fire
			// action events, so building the panel does not mark the fixer dirty.
			for (JCheckBox cb : jcbs)
			{
				cb.addActionListener(dirtyState);
			}

			return jcbs;
		}
	}

	@Override
	public boolean canEdit(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event)
	{
		// Only existing elements can be edited; a null existing element means a fresh insert,
		// handled by addAttributesToEditor alone.
		if (editor.getExistingElement() == null)
		{
			return false;
		}
		else
		{
			switch (type)
			{
			case IPS:
				return editor.getExistingElement().getTagName().equals("ipslist");
			case Source:
				return editor.getExistingElement().getTagName().equals("srclist");
			case Destination:
				return editor.getExistingElement().getTagName().equals("dstlist");
			case Level:
				return editor.getExistingElement().getTagName().equals("lvllist");
			case Function:
				return editor.getExistingElement().getTagName().equals("nkfunction");
			case Status:
				return editor.getExistingElement().getTagName().equals("lvlstatus");
			}
		}
		return false;
	}
}
