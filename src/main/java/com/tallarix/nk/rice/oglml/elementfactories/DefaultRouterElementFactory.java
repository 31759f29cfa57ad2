package com.tallarix.nk.rice.oglml.elementfactories;

import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.ExclusionInfo;
import com.tallarix.common.oglml.context.IExclusionStack;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.IStyledElementFactory;
import com.tallarix.common.oglml.elementfactories.swing.DefaultElementFactory;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Element factory for the router tags, falling back to an inherited factory first.
 */
public class DefaultRouterElementFactory extends DefaultElementFactory {

    private static Logger cat = LoggerFactory.getLogger(DefaultRouterElementFactory.class);

    private IStyledElementFactory<Component> inheritedFactory = null;

    /**
     * @param base factory consulted before the router factories
     */
    public DefaultRouterElementFactory(IStyledElementFactory<Component> base) {
        // Maps tag names to factories. dstlist and lvllist reuse the source list factory.
        setElementFactory("ipslist", new IPSListElementFactory());
        setElementFactory("srclist", new SrcListElementFactory());
        setElementFactory("dstlist", new SrcListElementFactory());
        setElementFactory("lvllist", new SrcListElementFactory());

        setElementFactory("lvlstatus", new LevelStatusElementFactory());

        setElementFactory("nkfunction", new NKFunctionElementFactory());

        // May be null, in which case only the router tags and the inherited defaults apply.
        inheritedFactory = base;
    }

    /**
     * @param element
     * @param context
     * 
     * @return the created components, or null
     * 
     * @throws OGLMLException 
     */
    @SuppressWarnings("unchecked")
    public Component[] getStyledElement_2(Element element, IStyledElementContext<Component> context) throws OGLMLException {

        // Any non-null result from the base factory is returned as is, with no exclusion check and
        // no container attributes applied.
        if (inheritedFactory != null) {
            Component[] comps = inheritedFactory.getStyledElement(element, context);
            if (comps != null) {
                return comps;// don't bother with our defaul filters if the system already has a solution.
            }
        }

        // Records whether this call pushed onto the stack, so finally pops only its own entry.
        boolean pushed = false;
        //Record element exclusion's
        IExclusionStack stack = context.getExclusionStack();
        try {
            //Do AFTER inheritedFactory as filters will actually REMOVE an element from the XML Tree.
            //We need to know that it is there for adding components, so if excluded components get created
            //they get removed.
            if (stack == null || stack.isExcluded(element)) {
                stack = null;//reduce hassle

                return null;
            } else {
                pushed = true;
                // The entry is built from the current top and this element. It is popped in
                // finally whatever the outcome, including an exception.
                stack.push(new ExclusionInfo(stack.peek(), element));
                Component[] comps = applyContainerAttributes(element, context, super.getStyledElement_2(element, context));

                // An empty array is reported as null, the same as no result.
                if (comps == null || comps.length == 0) {
                    return null;
                }
                return comps;
            }
        } catch (Exception ex) {
            ex.printStackTrace();

            StringBuffer badValue = new StringBuffer("<" + element.getTagName());
            NamedNodeMap nnm = element.getAttributes();
            for (int i = 0; i < nnm.getLength(); i++) {
                badValue.append(" ");
                badValue.append(nnm.item(i).getNodeName());
                badValue.append("=\"");
                badValue.append(nnm.item(i).getTextContent());
                badValue.append("\"");
            }
            badValue.append("/>");
            cat.error(badValue.toString(), ex);
            JLabel label = new JLabel(badValue + "\n" + ex.toString());
            label.setToolTipText(label.getText());
            label.setForeground(Color.RED);
            return new JComponent[] { label };
        } finally {
            if (stack != null && pushed) {
                stack.pop();
            }
        }
    }

}
