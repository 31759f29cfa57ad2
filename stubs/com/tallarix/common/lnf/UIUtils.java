/* Stand-in for the host's look-and-feel helpers. */
package com.tallarix.common.lnf;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class UIUtils {

	public static void formatInsetJPanel(JComponent component) {
		component.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
	}
}
