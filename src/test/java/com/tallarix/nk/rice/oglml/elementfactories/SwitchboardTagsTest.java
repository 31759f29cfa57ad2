/*
 * Builds NK tags inside an nk-router panel through the panel builder, clicks their Swing buttons
 * and reads their tables, checking the results through the nk script object of the panel's router
 * context. build keeps the panel in a field so tearDown can close its context. The panel's context
 * names no IPS, so the lists wait until a test sets the active IPS. Settings reloaded in the
 * middle of a test show the tags following changes to the IPS list.
 */
package com.tallarix.nk.rice.oglml.elementfactories;

import static com.tallarix.nk.rice.oglml.NKTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.nk.rice.oglml.elementfactories.tables.SwitchboardTableCellRenderer;
import com.tallarix.nk.rice.oglml.ogscript.NKOGScriptGlobal;
import com.tallarix.nk.vcp.NKSystem;
import com.tallarix.nk.vcp.options.NKVCPModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;

import org.w3c.dom.Element;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The tags, built by the panel builder in an nk-router context and clicked.
 */
public class SwitchboardTagsTest {

	private JPanel panel;

	@Before
	public void setUp() throws Exception {
		reset();
	}

	@After
	public void tearDown() {
		panelContext(panel).close();
	}

	/**
	 * Wraps the tags in an nk-router abs element and returns the nk script object of that router
	 * context, which the tags act on.
	 */
	private NKOGScriptGlobal build(String tags) throws Exception {
		panel = panel("<abs contexttype='nk-router'>" + tags + "</abs>");
		return nk(router(panel));
	}

	private List<String> texts() {
		return components(panel, JLabel.class).stream().map(JLabel::getText).collect(Collectors.toList());
	}

	@Test
	public void ipsListSelectsTheActiveIPSAndFollowsTheIPSList() throws Exception {
		NKOGScriptGlobal nk = build("<ipslist/>");
		// One button per IPS in the default settings.
		assertEquals(3, components(panel, AbstractButton.class).size());
		button(panel, "Edit Suite").doClick();
		assertEquals(EDIT, nk.getActiveIPS());
		button(panel, "Studio A").doClick();
		assertEquals(STUDIO, nk.getActiveIPS());
		assertTrue(button(panel, "Studio A").isSelected());
		assertFalse(button(panel, "Edit Suite").isSelected());

		// An empty ips list removes every button and shows the waiting label. After reset the
		// buttons return, with Studio A still selected as the active IPS.
		loadSettings("ips=");
		assertEquals(0, components(panel, AbstractButton.class).size());
		assertTrue(texts().contains("Waiting for IPS..."));
		reset();
		assertEquals(3, components(panel, AbstractButton.class).size());
		assertTrue(button(panel, "Studio A").isSelected());
	}

	@Test
	public void listsWaitForAnIPSThenSelectAndSwitchAtOnce() throws Exception {
		NKOGScriptGlobal nk = build("<dstlist/><lvllist element='0,2'/><srclist/><srclist showlabel='false' element='5'/>");
		// Before an IPS is chosen, each list shows a waiting label that names its tag; only the
		// lvllist label is checked here.
		assertTrue(texts().contains(" Waiting for active IPS <lvllist/>"));
		nk.setActiveIPS(STUDIO);
		// 5 outputs, 2 of the 3 levels picked by element 0,2, all 6 inputs, and the 1 input picked
		// by element 5.
		assertEquals(5 + 2 + 6 + 1, components(panel, AbstractButton.class).size());
		// element='0,2' leaves out level index 1, Audio 1.
		assertNull(button(panel, "Audio 1"));
		// TX is output 3. Audio 2 sets bit 4, and the two Video clicks set and then clear bit 1,
		// leaving mask 4.
		button(panel, "TX").doClick();
		button(panel, "Audio 2").doClick();
		button(panel, "Video").doClick();
		button(panel, "Video").doClick();
		assertEquals(3, nk.getActiveDst());
		assertEquals(4, nk.getLevelMask());
		assertTrue(button(panel, "TX").isSelected());
		assertFalse(button(panel, "Video").isSelected());
		// A source click switches at once, on the active levels only. Output 3 takes GFX, input 4,
		// on Audio 2 and keeps input 0 on Video, and the active source is cleared to -1
		// afterwards.
		button(panel, "GFX").doClick();
		NKSystem system = nk.getActiveSystem();
		assertEquals(4, system.getStatus(3, 2));
		assertEquals(0, system.getStatus(3, 0));
		assertEquals(-1, nk.getActiveSrc());
	}

	@Test
	public void aTakeButtonHoldsTheSourceUntilTaken() throws Exception {
		// With a Take button on the panel, a source click only stages the source.
		NKOGScriptGlobal nk = build("<dstlist/><srclist/><lvllist/><nkfunction function='take'/>");
		nk.setActiveIPS(STUDIO);
		AbstractButton take = button(panel, "Take");
		assertFalse(take.isEnabled());
		button(panel, "MON 2").doClick();
		button(panel, "Video").doClick();
		button(panel, "CAM 2").doClick();
		// MON 2 is output 1. CAM 2, input 1, is not routed until Take is pressed.
		assertEquals(0, nk.getActiveSystem().getStatus(1, 0));
		assertTrue(take.isEnabled());
		take.doClick();
		assertEquals(1, nk.getActiveSystem().getStatus(1, 0));
		// Take is disabled again once the staged source has been used.
		assertFalse(take.isEnabled());
	}

	@Test
	public void statusTablesShowTheRoutedSourcesAndColourProtects() throws Exception {
		NKOGScriptGlobal nk = build("<lvlstatus/><lvlstatus dst='single'/>");
		// A second context on 1002 acts as another panel on the same router, so a protect can come
		// from someone else.
		RouterContext backup = context("<abs objectid='1002'/>");
		nk.setActiveIPS(STUDIO);
		JTable all = components(panel, JTable.class).get(0), single = components(panel, JTable.class).get(1);
		// One row per output. Column 0 names the output and columns 1 to 3 the levels, so Audio 2
		// is column 3.
		assertEquals(5, all.getRowCount());
		assertEquals("Audio 2", all.getColumnName(3));
		// Mask 1 switches Video only: TX's Video cell shows CAM 3 while Audio 1 keeps CAM 1.
		nk.doSwitch(3, 2, 1);
		assertEquals("TX", all.getValueAt(3, 0));
		assertEquals("CAM 3", all.getValueAt(3, 1));
		assertEquals("CAM 1", all.getValueAt(3, 2));
		nk.setActiveDst(3);
		// The single table turns the grid round: one row per level of the active destination, with
		// the source in column 1.
		assertEquals(3, single.getRowCount());
		assertEquals("CAM 3", single.getValueAt(0, 1));

		// This panel protects TX Video (mask 1) and the backup protects TX Audio 1 (mask 2). In
		// both tables the panel's own protect is drawn light yellow and the other's light pink,
		// while the unprotected Audio 2 cell keeps the table background.
		nk.setLevelMask(1);
		nk.setProtected(true);
		nk(backup).setActiveDst(3);
		nk(backup).setLevelMask(2);
		nk(backup).setProtected(true);
		assertEquals(SwitchboardTableCellRenderer.MY_PROTECT_LIGHT_YELLOW, all.prepareRenderer(all.getCellRenderer(3, 1), 3, 1).getBackground());
		assertEquals(SwitchboardTableCellRenderer.PROTECT_LIGHT_PINK, all.prepareRenderer(all.getCellRenderer(3, 2), 3, 2).getBackground());
		assertEquals(SwitchboardTableCellRenderer.PROTECT_LIGHT_PINK, single.prepareRenderer(single.getCellRenderer(1, 1), 1, 1).getBackground());
		assertEquals(all.getBackground(), all.prepareRenderer(all.getCellRenderer(3, 3), 3, 3).getBackground());
		backup.close();
	}

	@Test
	public void aSingleDestinationTableRepaintsOnlyForItsDestination() throws Exception {
		NKOGScriptGlobal nk = build("<lvlstatus dst='single'/>");
		RouterContext backup = context("<abs objectid='1002'/>");
		nk.setActiveIPS(STUDIO);
		nk.setActiveDst(3);
		Set<Integer> rows = new HashSet<Integer>();
		// Records which of rows 0 to 2, the single table's three level rows, are reported changed
		// in column 1 or in all columns.
		components(panel, JTable.class).get(0).getModel().addTableModelListener(e -> {
			for (int row = e.getFirstRow(); row <= Math.min(e.getLastRow(), 2); row++) {
				if (e.getColumn() == 1 || e.getColumn() == TableModelEvent.ALL_COLUMNS) {
					rows.add(row);
				}
			}
		});
		// Mask 3 switches Video and Audio 1 on TX, so rows 0 and 1 must be reported.
		nk.doSwitch(3, 2, 3);
		assertTrue(rows.contains(0) && rows.contains(1));
		rows.clear();
		// A switch on output 1, which is not the shown destination, must report none of these
		// rows.
		nk(backup).doSwitch(1, 2, 1);
		assertTrue(rows.isEmpty());
		backup.close();
	}

	@Test
	public void aSingleDestinationTableClosedWithItsSubContextStopsFollowingTheDestination() throws Exception {
		NKOGScriptGlobal nk = build("");
		Element element = element("<lvlstatus dst='single'/>");
		IStyledElementContext<Component> sub = router(panel).createSubContext(element);
		List<TableModelEvent> events = new ArrayList<TableModelEvent>();
		((JTable) sub.getOglmlElementFactory().getStyledElement(element, sub)[0]).getModel().addTableModelListener(events::add);
		// Once the sub-context is closed, its table's model fires no events when the active
		// destination changes.
		sub.close();
		nk.setActiveDst(1);
		assertTrue(events.isEmpty());
	}

	@Test
	public void functionButtonsFollowTheActiveSystemAndAct() throws Exception {
		NKOGScriptGlobal nk = build("<nkfunction function='protect'/><nkfunction function='virtual'/><nkfunction function='mc'/><nkfunction function='chop'/>");
		AbstractButton protect = button(panel, "Protect"), virtual = button(panel, "Virtual"), mc = button(panel, "MC");
		// Virtual and MC turn on as soon as a system is active. Protect stays off until a
		// destination and at least one level are set as well.
		assertFalse(virtual.isEnabled());
		nk.setActiveIPS(STUDIO);
		assertTrue(virtual.isEnabled() && mc.isEnabled());
		assertFalse(protect.isEnabled());
		nk.setActiveDst(4);
		assertFalse(protect.isEnabled()); // no levels
		nk.setLevelMask(3);
		assertTrue(protect.isEnabled());
		assertFalse(button(panel, "Chop").isEnabled());

		protect.doClick();
		// Protecting TX Video stores 10, the NK address of 1001 given in the support class;
		// unprotecting stores 255.
		assertEquals(10, nk.getActiveSystem().getProtectStatus(4, 1));
		assertTrue(protect.isSelected());
		protect.doClick();
		assertEquals(255, nk.getActiveSystem().getProtectStatus(4, 1));
		virtual.doClick();
		assertTrue(nk.isVirtual() && virtual.isSelected());
		mc.doClick();
		assertTrue(nk.isMCFlag());

		// Button states are worked out again when the active IPS changes; on 2001 protect and MC
		// are off.
		nk.setActiveIPS(EDIT);
		assertFalse(protect.isEnabled() || mc.isEnabled());
	}

	@Test
	public void configureCommitsTheOptionsOnOKAndDropsThemOnCancel() throws Exception {
		NKOGScriptGlobal nk = build("<nkfunction function='protect'/><nkfunction function='config'/>");
		nk.setActiveIPS(STUDIO);
		nk.setActiveDst(0);
		nk.setLevelMask(1);
		assertTrue(button(panel, "Protect").isEnabled());
		// The dialog action is armed before Configure is clicked. Cancel leaves the stored protect
		// option on. OK writes it off to the model, and Protect is then disabled although
		// destination and level are still set.
		whenDialogShows(w -> {
			components(w, JCheckBox.class).get(0).doClick();
			button(w, "Cancel").doClick();
		});
		button(panel, "Configure").doClick();
		assertTrue(NKVCPModel.getDefault().getSettings(STUDIO).getProtectEnabled());
		whenDialogShows(w -> {
			components(w, JCheckBox.class).get(0).doClick();
			button(w, "OK").doClick();
		});
		button(panel, "Configure").doClick();
		assertFalse(nk.getActiveSystem().getSettings().getProtectEnabled());
		assertFalse(button(panel, "Protect").isEnabled());
	}
}
