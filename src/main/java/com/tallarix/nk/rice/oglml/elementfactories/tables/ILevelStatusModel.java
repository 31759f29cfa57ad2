package com.tallarix.nk.rice.oglml.elementfactories.tables;

import javax.swing.table.TableModel;

/**
 * A table model that also reports per-cell protection. The cell renderer uses this to colour
 * cells.
 */
public interface ILevelStatusModel extends TableModel {

	/**
	 * Returns the status of protection.
	 * 
	 * @param row
	 *            the row
	 * @param col
	 *            the column
	 * @return 255 -> Not protected 0-254 -> Nk Address of User who protected
	 *         the output.
	 */
	int getProtectStatus(int row, int col);

	/**
	 * Determines if you are the owner of the protection
	 * 
	 * @param nkAddress
	 *            the NK address of the protection owner
	 * @return true if the given NK address is the one of this system
	 */
	boolean isMe(int nkAddress);

}
