/*
 * Builds a single JTable for a level status tag and picks its model from the "dst" attribute. A
 * single-destination model is used when dst is present and not "all"; otherwise the
 * all-destinations model is used. The same model is also handed to the renderer for String cells.
 */
package com.tallarix.nk.rice.oglml.elementfactories;

import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.swing.AbstractElementFactory;
import com.tallarix.nk.rice.oglml.elementfactories.tables.ILevelStatusModel;
import com.tallarix.nk.rice.oglml.elementfactories.tables.LevelStatusModel;
import com.tallarix.nk.rice.oglml.elementfactories.tables.SingleDestLevelStatusModel;
import com.tallarix.nk.rice.oglml.elementfactories.tables.SwitchboardTableCellRenderer;

import java.awt.Component;

import javax.swing.JTable;

import org.w3c.dom.Element;

/**
 * Builds a table showing the level status of one or all destinations.
 */
public class LevelStatusElementFactory extends AbstractElementFactory {


    @Override
    public Component[] getStyledElement(Element element, IStyledElementContext context) throws OGLMLException {

        JTable retTable = new JTable();

        // Scroll is lower-cased, so "TRUE" or "Horizontal" also match. Any of true, horizontal or
        // always, or noresize="true" (exact case), turns off auto-resize so columns keep their
        // widths.
        String scroll = element.getAttribute("scroll").toLowerCase();
        if("true".equals(scroll) || "horizontal".equals(scroll) || "always".equals(scroll) || "true".equals(element.getAttribute("noresize")))
            retTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        ILevelStatusModel levelStatus;
        if(element.hasAttribute("dst") && !"all".equals(element.getAttribute("dst")))
            levelStatus = new SingleDestLevelStatusModel(element, context);
        else
            levelStatus = new LevelStatusModel(element, context);
        retTable.setModel(levelStatus);
        retTable.setDefaultRenderer(String.class, new SwitchboardTableCellRenderer(levelStatus));

        Component[] retComps = new Component[1];
        retComps[0] = retTable;

        fixComponentStyle(element, context, retComps);
        return retComps;
    }	


}
