/*
 * Drives the nk-router context factory, the NK insert handlers and the NK tag editors as the panel
 * editor would, against a panel whose one child context names IPS 1001. Each test builds an editor
 * around a parsed element and hands it an acceptor tied to the router context. It then reads the
 * Swing components the editor filled in, or the attributes its fixers write onto another element.
 * setUp resets the host before building the panel, and tearDown closes the panel's root context so
 * later tests start without this test's router context.
 */
package com.tallarix.nk.rice.oglml.elementfactories;

import static com.tallarix.nk.rice.oglml.NKTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tallarix.common.graphnav.ui.IEditableContextFactory;
import com.tallarix.common.graphnav.ui.ToolbarCategories;
import com.tallarix.common.graphnav.ui.editor.ExistingElementOGLMLEditor;
import com.tallarix.common.graphnav.ui.editor.tags.DefaultTagEditorRegistry;
import com.tallarix.common.oglml.context.ContextFactoryRegistry;
import com.tallarix.nk.rice.oglml.elementfactories.NKInsertHandler.NKInsertType;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

/**
 * The context type, insert handlers and tag editors, driven as the host's panel editor drives them.
 */
public class PanelEditingTest {

	private JPanel panel;
	private RouterContext router;
	/**
	 * Taken from the registry rather than constructed, so the tests exercise the factory the host
	 * looks up for nk-router.
	 */
	private IEditableContextFactory<Component> factory;

	@Before
	public void setUp() throws Exception {
		// reset must come first: it starts the host and reloads the default router settings that
		// objectid 1001 is resolved against.
		reset();
		panel = panel("<abs><abs contexttype='nk-router' objectid='1001'/></abs>");
		router = router(panel);
		factory = ContextFactoryRegistry.getDefault().getFactory(Component.class, "nk-router");
	}

	@After
	public void tearDown() {
		panelContext(panel).close();
	}

	/**
	 * Lets the factory fill an attribute editor for the element, then returns the first label in
	 * the Data Source Configuration section, which reports the IPS named by the element's serial
	 * or objectid.
	 */
	private JLabel sourceLabel(String xml) throws Exception {
		ExistingElementOGLMLEditor editor = new ExistingElementOGLMLEditor(element(xml));
		assertTrue(factory.addAttributesToEditor(editor, acceptor(editor.getExistingElement(), router), null));
		return components(editor.getComponentForCategory("Tag Attributes", "Data Source Configuration"), JLabel.class).get(0);
	}

	@Test
	public void theContextTypeIsDescribedShownChosenAndInserted() throws Exception {
		// A blank identifier gives the plain type name. An nk- prefixed one is described by its
		// IPS: a configured serial such as 2001 shows its name, and an unconfigured one shows its
		// number with the leading zeros dropped, so nk-000123 gives 123.
		assertEquals("NK Series Routers", factory.getName("nk-router"));
		assertEquals("NK Series Routers", factory.getDescription(router, "nk-router", " "));
		assertEquals("NK IPS: 123", factory.getDescription(router, "nk-router", "nk-000123"));
		assertEquals("NK IPS: Edit Suite", factory.getDescription(router, "nk-router", "nk-2001"));
		ExistingElementOGLMLEditor editor = new ExistingElementOGLMLEditor(element("<abs contexttype='nk-router'/>"));
		assertTrue(factory.canEdit(editor, null, null));
		assertFalse(factory.canEdit(new ExistingElementOGLMLEditor(element("<abs contexttype='other'/>")), null, null));
		// Either serial or objectid names the IPS. 1001 resolves to its name and address, 9999 is
		// not configured and is shown in red, and an element with neither attribute gets the
		// no-default prompt.
		assertEquals("Current: Studio A (127.0.0.1)", sourceLabel("<abs serial='1001'/>").getText());
		JLabel missing = sourceLabel("<abs objectid='9999'/>");
		assertEquals("Missing IPS: 9999", missing.getText());
		assertEquals(Color.RED, missing.getForeground());
		assertTrue(sourceLabel("<abs/>").getText().startsWith("No default IPS selected"));

		// The first toolbar group holds one button per insert handler. Each button carries its
		// NKInsertHandler in the InsertHandler client property, in the order checked below; the
		// trailing space comes from the loop.
		JComponent[] buttons = factory.getToolbarComponents(null)[0];
		assertEquals(6, buttons.length);
		String names = "";
		for (JComponent button : buttons) {
			NKInsertHandler handler = (NKInsertHandler) button.getClientProperty("InsertHandler");
			names += handler.getName() + " ";
			assertNotNull(((AbstractButton) button).getIcon());
		}
		assertEquals("IPS Destination Source Level Function Status ", names);
	}

	@Test
	public void theIPSChooserWritesTheContextAttributes() throws Exception {
		Map<String, String> attributes = new HashMap<String, String>();
		// The answer is armed before editContextType opens the dialog, because the helper polls
		// from its own thread for a showing dialog and then clicks on the event thread. Index 1 is
		// the second serial, 1002.
		chooseInDialog(1);
		assertTrue(factory.editContextType(router, null, element("<abs contexttype='nk-router' objectid='7'/>"), attributes));
		// The element's old objectid 7 is replaced by the chosen serial, and contexttype is
		// written alongside it.
		assertEquals("1002", attributes.get("objectid"));
		assertEquals("nk-router", attributes.get("contexttype"));
		chooseInDialog(4); // after the last serial, not connected: "No Default IPS"
		factory.editContextType(router, null, element("<abs objectid='7'/>"), attributes);
		// The no-default entry writes an empty objectid rather than leaving the key out.
		assertEquals("", attributes.get("objectid"));
	}

	/** Picks the list's entry in the IPS dialog and presses OK. */
	private static void chooseInDialog(int index) {
		// Runs on the event thread once a dialog shows. The dialog's first JList is taken as the
		// IPS list.
		whenDialogShows(w -> {
			components(w, JList.class).get(0).setSelectedIndex(index);
			button(w, "OK").doClick();
		});
	}

	@Test
	public void insertHandlersMakeTheirTagsInAnNKRouterContextOnly() throws Exception {
		Element parent = element("<abs/>");
		NKInsertHandler status = new NKInsertHandler(NKInsertType.Status);
		// canInsert accepts only an acceptor whose context is the router context. The panel's root
		// context is refused even though the router context sits beneath it.
		assertTrue(status.canInsert(acceptor(parent, router)));
		assertFalse(status.canInsert(acceptor(parent, panelContext(panel))));
		Element tag = status.createBaseTag(acceptor(parent, router));
		assertEquals("lvlstatus", tag.getTagName());
		assertEquals("true", tag.getAttribute("showlabel"));
		assertTrue(tag.getAttribute("style").startsWith("font:mono;"));
		assertEquals("Insert level status table", status.getTypeDescription());
		assertNotNull(status.getIcon());
		NKInsertHandler source = new NKInsertHandler(NKInsertType.Source);
		assertEquals("srclist", source.createBaseTag(acceptor(parent, router)).getTagName());
		// Handlers of different types return the same category instance, which is the one
		// registered under NK.
		assertSame(status.getCategory(), source.getCategory());
		assertSame(ToolbarCategories.getCategory("NK"), source.getCategory());
	}

	@Test
	public void tagEditorsWriteTheCheckedButtonsFunctionAndStatusType() throws Exception {
		// Box 0 is Show all and boxes 1 to 6 are the six studio inputs, so element numbers are
		// input indexes from 0. '1;3' checks CAM 2 (box 2) and VTR 1. Clicking GFX, index 4, makes
		// the fixer write 1,3,4: the list is read with semicolons but written with commas.
		ExistingElementOGLMLEditor editor = new ExistingElementOGLMLEditor(element("<srclist element='1;3'/>"));
		assertTrue(DefaultTagEditorRegistry.getDefault().getEditorProvider(editor, null, null).addAttributesToEditor(editor, acceptor(editor.getExistingElement(), router), null));
		JPanel buttons = editor.getComponentForCategory("Tag Attributes", "Select Buttons");
		assertEquals(7, components(buttons, JCheckBox.class).size());
		assertTrue(components(buttons, JCheckBox.class).get(2).isSelected());
		components(buttons, JCheckBox.class).get(5).doClick(); // GFX
		assertEquals("1,3,4", editor.applyFixers(element("<srclist/>")).getAttribute("element"));
		// With Show all checked the fixer removes element, even from a target that had one.
		components(buttons, JCheckBox.class).get(0).doClick(); // Show all
		assertFalse(editor.applyFixers(element("<srclist element='2'/>")).hasAttribute("element"));

		editor = new ExistingElementOGLMLEditor(element("<nkfunction function='mc'/>"));
		new NKTagEditors(NKInsertType.Function).addAttributesToEditor(editor, acceptor(editor.getExistingElement(), router), null);
		JComboBox<?> functions = components(editor.getComponentForCategory("Tag Attributes", "Select Function"), JComboBox.class).get(0);
		// The stored value mc is shown by its label. Combo index 2 is written back as protect.
		assertEquals("Machine Control", functions.getSelectedItem().toString());
		functions.setSelectedIndex(2);
		assertEquals("protect", editor.applyFixers(element("<nkfunction/>")).getAttribute("function"));

		editor = new ExistingElementOGLMLEditor(element("<lvlstatus dst='single'/>"));
		new NKTagEditors(NKInsertType.Status).addAttributesToEditor(editor, acceptor(editor.getExistingElement(), router), null);
		JPanel type = editor.getComponentForCategory("Tag Attributes", "Status Table Type");
		// Fixers write the editor's state, not the target's. The editor opened on dst='single'
		// writes single and strips the scroll attribute the target carried.
		Element written = editor.applyFixers(element("<lvlstatus scroll='true'/>"));
		assertEquals("single", written.getAttribute("dst"));
		assertFalse(written.hasAttribute("scroll"));
		// The first radio button selects dst='all'. The combo's choice is then written as scroll.
		components(type, JRadioButton.class).get(0).doClick();
		components(type, JComboBox.class).get(0).setSelectedItem("Horizontal");
		written = editor.applyFixers(element("<lvlstatus/>"));
		assertEquals("all", written.getAttribute("dst"));
		assertEquals("Horizontal", written.getAttribute("scroll"));
	}

	@Test
	public void tagEditorsNeedAnIPSAndEditTheirOwnTagOnly() throws Exception {
		NKTagEditors levels = new NKTagEditors(NKInsertType.Level);
		ExistingElementOGLMLEditor existing = new ExistingElementOGLMLEditor(element("<lvllist/>"));
		// canEdit matches the tag name to the editor's type, and an editor with no existing
		// element is refused.
		assertTrue(levels.canEdit(existing, null, null));
		assertFalse(new NKTagEditors(NKInsertType.Source).canEdit(existing, null, null));
		assertFalse(levels.canEdit(new ExistingElementOGLMLEditor(null), null, null));
		// With no active IPS the editor still reports success, but its section's first label
		// explains that an IPS is needed.
		nk(router).setActiveIPS(null);
		assertTrue(levels.addAttributesToEditor(existing, acceptor(existing.getExistingElement(), router), null));
		assertEquals("Unable to edit level list without a selected IPS.",
				components(existing.getComponentForCategory("Tag Attributes", "Level List Attributes"), JLabel.class).get(0).getText());
		// A null existing element makes addAttributesToEditor answer false.
		assertFalse(levels.addAttributesToEditor(new ExistingElementOGLMLEditor(null), acceptor(element("<abs/>"), router), null));
		// The registry offers no provider for a tag that is not an NK tag, such as abs.
		assertNull(DefaultTagEditorRegistry.getDefault().getEditorProvider(new ExistingElementOGLMLEditor(element("<abs/>")), null, null));
	}
}
