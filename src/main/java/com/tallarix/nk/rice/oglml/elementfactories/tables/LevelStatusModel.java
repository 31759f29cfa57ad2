/*
 * Table model with one row per output and one column per level after an "Output" name column. Each
 * level cell shows the name of the input routed to that output on that level, read through the
 * active system.
 */
package com.tallarix.nk.rice.oglml.elementfactories.tables;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.util.IMustBeClosed;

import org.w3c.dom.Element;

public class LevelStatusModel extends AbstractLevelStatusModel implements IMustBeClosed, ILevelStatusModel {
	private static final long serialVersionUID = -1520470257136657470L;

	@Override
	public String getColumnName(int col) {
		if (col == 0) {
			return "Output";
		} else if (system != null) {
			return system.getLevelButtonString(col - 1);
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

	public LevelStatusModel(Element element, IStyledElementContext ctx) {
		super(element, ctx);
	}

	@Override
	public int getRowCount() {
		return system != null ? system.getSettings().getNumOuts() : 0;
	}

	@Override
	public int getColumnCount() {
		// With no system, only the name column remains, with no rows.
		return system != null ? system.getSettings().getNumLevels() + 1 : 1;
	}

	@Override
	public int getProtectStatus(int row, int col) {
		if (system == null) {
			return 255;
		} else {
			final int output = system.getOut(row);
			final int levelNum = system.getLev(col - 1);
			return system.getProtectStatus(output, levelNum);
		}
	}

	@Override
	public Object getValueAt(int row, int col) {
		if (system == null) {
			return "";
		}

		try {
			switch (col) {
			case 0:
				return system.getOutButtonString(row);
			default:
				if (system == null) {
					return "";
				}
				final int out = system.getOut(row);
				final int level = system.getLev(col - 1);
				final int status = system.getStatus(out, level);
				// A status of -1 and an index the system rejects both show as an empty string,
				// which SwitchboardTableCellRenderer darkens when the cell is unprotected and
				// unselected.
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
