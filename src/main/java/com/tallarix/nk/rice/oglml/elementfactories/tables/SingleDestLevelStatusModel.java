/*
 * Table model for one destination: a row per level, with the level name in column 0 and the source
 * routed on that level in column 1. A numeric dst attribute fixes the destination; otherwise it
 * follows ActiveDST in the "nk-router" scope, where -1 means none and gives empty cells. Status
 * updates are narrowed to that one output and column 1.
 */
package com.tallarix.nk.rice.oglml.elementfactories.tables;

import com.tallarix.common.connection.util.IPropertyMap;
import com.tallarix.common.connection.util.StringParseUtils;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.util.IMustBeClosed;
import com.tallarix.nk.vcp.NKStatusChangeEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.w3c.dom.Element;

public class SingleDestLevelStatusModel extends AbstractLevelStatusModel implements IMustBeClosed, ILevelStatusModel {
	private int dstIndex;
	private IPropertyMap<String, Object> routerScope;
	private PropertyChangeListener dstListener;
	private static final long serialVersionUID = -1520470257136657470L;

	@Override
	public String getColumnName(int col) {
		if (col == 0) {
			return "Level";
		} else if (col == 1) {
			return "Source";
		} else {
			return "";
		}
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (columnIndex > 0) {
			return String.class;
		} else {
			return super.getColumnClass(columnIndex);
		}
	}

	/**
	 * The superclass constructor has already run init, so routerScope and dstIndex are set only
	 * after the first structure change.
	 */
	public SingleDestLevelStatusModel(final Element element, IStyledElementContext ctx) {
		super(element, ctx);
		routerScope = ctx.getNamedScope("nk-router");
		String dstVal = element.getAttribute("dst").toLowerCase();
		// Only an all-digit dst such as "4" fixes the index. A missing attribute gives an empty
		// string under DOM rules, and that or any other text makes the model follow ActiveDST.
		if (dstVal.matches("^\\d+$")) {
			this.dstIndex = StringParseUtils.parseInt(element.getAttribute("dst"));
		} else {
			final Object dst = routerScope.get("ActiveDST");
			if (dst instanceof Integer) {
				this.dstIndex = ((Integer) dst).intValue();
			} else {
				this.dstIndex = -1;
			}
			// Each ActiveDST change re-reads the index, treating a non-Integer as -1, and
			// refreshes all rows. The listener is kept so close can remove it.
			routerScope.addPropertyChangeListener("ActiveDST", dstListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent evt) {
					final Object dst = routerScope.get("ActiveDST");
					if (dst instanceof Integer) {
						SingleDestLevelStatusModel.this.dstIndex = ((Integer) dst).intValue();
					} else {
						SingleDestLevelStatusModel.this.dstIndex = -1;
					}
					fireTableDataChanged();
				}
			});
		}
	}

	@Override
	public int getRowCount() {
		return system != null ? system.getSettings().getNumLevels() : 0;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	protected void statusChanged(NKStatusChangeEvent ev) {
		// Changes on other outputs are ignored. For the chosen output, row r updates column 1 when
		// bit getLev(r) is set; level 2, for example, matches mask 0b100.
		if (dstIndex >= 0 && system.getOut(dstIndex) == ev.getChangedOutput()) {
			long level = ev.getChangedLevels();
			level &= 0x00000000FFFFFFFFL; // make sure its unsigned
			for (int row = 0; row < getRowCount(); ++row) {
				if (((1L << system.getLev(row)) & level) != 0L) {
					fireTableCellUpdated(row, 1);
				}
			}
		}
	}

	@Override
	public void close() {
		super.close();
		// dstListener exists only when following ActiveDST.
		if (dstListener != null) {
			routerScope.removePropertyChangeListener("ActiveDST", dstListener);
		}
	}

	@Override
	public int getProtectStatus(int row, int col) {
		// 255 is the not-protected value from ILevelStatusModel. It is used for the level-name
		// column and when no destination is set.
		if (system == null || col != 1 || dstIndex < 0) {
			return 255;
		} else {
			final int output = system.getOut(dstIndex);
			final int levelNum = system.getLev(row);
			return system.getProtectStatus(output, levelNum);
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (system == null || dstIndex < 0) {
			return "";
		}
		try {
			switch (col) {
			case 0:
				return system.getLevelButtonString(row);
			default:
				if (system == null) {
					return "";
				}
				final int out = system.getOut(dstIndex);
				final int level = system.getLev(row);
				final int status = system.getStatus(out, level);
				if (status == -1) {
					return "";
				} else {
					return system.getInputString(status);
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			return "";
		}
	}

}
