/*
 * Colours each cell from the model's protection status. 255 gives the table's normal or selection
 * colours, darkened for empty or "Invalid" text. Any other value is an owner address: yellow when
 * isMe matches, pink otherwise, with a stronger shade when selected. It also widens columns to fit
 * the rendered text.
 */
package com.tallarix.nk.rice.oglml.elementfactories.tables;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * <b>Renderer for a Table cell. </b>
 * <p>
 * We over-ride the <code>getTableCellRendererComponent</code> method in order
 * to render the components according to the protections assigned.
 *
 */
public class SwitchboardTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1605410246554307549L;
	public static final Color ROW_SELECT_BLUE = new Color(198, 213, 253);
	public static final Color INVALID_GREY = new Color(230, 230, 240);
	public static final Color MY_PROTECT_DARK_YELLOW = new Color(255, 255, 140);
	public static final Color MY_PROTECT_LIGHT_YELLOW = new Color(255, 255, 204);
	public static final Color PROTECT_DARK_PINK = new Color(255, 150, 150);
	public static final Color PROTECT_LIGHT_PINK = new Color(255, 204, 204);
	public static final Color NOT_AVAILABLE_GREY = new Color(245, 245, 245);

	/**
	 * Queried with the same row and column indices JTable passes to this renderer.
	 */
	private ILevelStatusModel tableModel;

	public SwitchboardTableCellRenderer(ILevelStatusModel tableModel) {
		this.tableModel = tableModel;
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		int protectStatus = tableModel.getProtectStatus(row, column);
		setText(value.toString());
		setForeground(Color.BLACK);
		setFont(table.getFont());

		if (protectStatus == 255) {
			if (isSelected) {
				setBackground(table.getSelectionBackground());
				setForeground(table.getSelectionForeground());
			} else {
				if (value.equals("")) {
					// Empty string = not valid cell = dark backgroundColour
					setBackground(table.getBackground().darker());
					setForeground(Color.BLACK);
				} else if (value.toString().equals("Invalid")) {
					setBackground(table.getBackground().darker());
					setForeground(Color.BLACK);
				} else {
					setBackground(table.getBackground());
					setForeground(table.getForeground());
				}
			}
		} else {
			if (tableModel.isMe(protectStatus)) {
				// If we are protected highlight in yellow
				if (isSelected) {
					setBackground(MY_PROTECT_DARK_YELLOW);
					setForeground(Color.BLACK);
				} else {
					setBackground(MY_PROTECT_LIGHT_YELLOW);
					setForeground(Color.BLACK);
				}
			} else {
				// Otherwise highlight in pink
				if (isSelected) {
					setBackground(PROTECT_DARK_PINK);
					setForeground(Color.BLACK);
				} else {
					setBackground(PROTECT_LIGHT_PINK);
					setForeground(Color.BLACK);
				}
			}
		}

		TableColumn col = table.getColumnModel().getColumn(column);
		// Columns only grow. With text 80 px wide, a column of 85 gets preferred width 90 since 80
		// + 10 > 85, while a column of 95 is left alone; validate then lays the table out again.
		if (getPreferredSize().getWidth() + 10 > col.getWidth()) {
			table.getColumnModel().getColumn(column).setPreferredWidth(getPreferredSize().width + 10);
			table.validate();
		}

		// The same label is returned for every cell, so text, font, foreground and background are
		// all set on every call, as each branch above does.
		return this;
	}
}
