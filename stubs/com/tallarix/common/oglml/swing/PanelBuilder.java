/* Stand-in for the host's panel builder: builds an OGLML (.grid) element tree into Swing components, makes a context for
 * each contexttype through ContextFactoryRegistry, asks the context's element factory for each tag, attaches
 * <ogscript handles="..."> through the context's handler processors, and rebuilds an element's components in place. */
package com.tallarix.common.oglml.swing;

import com.tallarix.common.graphnav.ui.IEditableContextFactory;
import com.tallarix.common.oglml.IReloadableContainer;
import com.tallarix.common.oglml.IRevealListener;
import com.tallarix.common.oglml.OGLMLException;
import com.tallarix.common.oglml.context.ContextFactoryRegistry;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.elementfactories.IStyledElementFactory;
import com.tallarix.common.oglml.elementfactories.swing.DefaultElementFactory;
import com.tallarix.common.oglml.format.swing.ControlFormatter;
import com.tallarix.common.oglml.ogscript.IOGScriptHandlerProcessor;
import com.tallarix.common.oglml.swing.context.AbstractSwingStyledElementContext;
import com.tallarix.common.util.ISimpleContext.AttributeScope;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PanelBuilder {

	/**
	 * The panel's own context, with the host's element factory.
	 */
	private static class PanelContext extends AbstractSwingStyledElementContext {
		private IStyledElementFactory<Component> factory = new DefaultElementFactory();
		private ControlFormatter formatter = ControlFormatter.createForContext(null, this);

		PanelContext(IStyledElementContext<Component> parentContext) {
			super(parentContext);
			if (parentContext == null) {
				initOGScript();
			}
		}

		public ControlFormatter getControlFormatter() {
			return formatter;
		}

		public IStyledElementFactory<Component> getOglmlElementFactory() {
			return factory;
		}

		public IRevealListener getRootRevealListener() {
			return null;
		}

		public IReloadableContainer getRootContainer() {
			return null;
		}

		public IStyledElementContext<Component> createSubContext(Element element) {
			return new PanelContext(this);
		}
	}

	/**
	 * @return the panel built for the root element; its "populatedContext" client property is the panel's context
	 */
	public static JPanel build(Element root) {
		PanelContext context = new PanelContext(null);
		JPanel panel = newContainer(root);
		panel.putClientProperty("populatedContext", context);
		addElement(root, context, panel);
		return panel;
	}

	private static JPanel newContainer(Element element) {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.putClientProperty("XMLElement", element);
		return panel;
	}

	private static void addChildren(Element element, IStyledElementContext<Component> context, Container container) {
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				addElement((Element) child, context, container);
			}
		}
	}

	private static void addElement(Element element, IStyledElementContext<Component> context, Container container) {
		if (element.hasAttribute("contexttype")) {
			IEditableContextFactory<Component> factory = ContextFactoryRegistry.getDefault().getFactory(Component.class, element.getAttribute("contexttype"));
			if (factory != null) {
				context = factory.createContext(context, element);
				if (element.hasAttribute("id")) {
					context.putAttribute(AttributeScope.SCOPE_LOCAL, "ContextID", element.getAttribute("id"));
				}
			}
			JPanel panel = newContainer(element);
			context.putAttribute(AttributeScope.SCOPE_LOCAL, "ContextComponent", panel);
			addChildren(element, context, panel);
			container.add(panel);
		} else if ("ogscript".equals(element.getTagName())) {
			String handles = element.getAttribute("handles");
			Map<?, ?> processors = (Map<?, ?>) context.getAttribute("ogscriptHandlers");
			Object processor = processors != null ? processors.get(handles) : null;
			if (processor instanceof IOGScriptHandlerProcessor) {
				((IOGScriptHandlerProcessor) processor).attatchHandler(handles, element.getTextContent(), element, context, container);
			}
		} else {
			JPanel holder = new JPanel(new FlowLayout(FlowLayout.LEFT));
			if (fill(element, context, holder)) {
				container.add(holder);
			} else if (element.getFirstChild() != null) {
				JPanel panel = newContainer(element);
				addChildren(element, context, panel);
				container.add(panel);
			}
		}
	}

	/**
	 * Adds the components the context's factory builds for the element.
	 * 
	 * @return false if the factory built none
	 */
	private static boolean fill(Element element, IStyledElementContext<Component> context, Container holder) {
		Component[] components;
		try {
			components = context.getOglmlElementFactory().getStyledElement(element, context);
		} catch (OGLMLException ex) {
			ex.printStackTrace();
			components = null;
		}
		if (components == null) {
			return false;
		}
		for (Component component : components) {
			if (component instanceof JComponent && ((JComponent) component).getClientProperty("XMLElement") == null) {
				((JComponent) component).putClientProperty("XMLElement", element);
			}
			holder.add(component instanceof JTable ? new JScrollPane(component) : component);
		}
		return true;
	}

	/**
	 * Rebuilds the component's element in place, or the whole context's content when the component is null.
	 */
	public static void rebuild(IStyledElementContext<Component> context, Component component) {
		Container holder = component != null ? component.getParent() : (Container) context.getAttribute("ContextComponent");
		if (holder == null) {
			return;
		}
		Element element = (Element) ((JComponent) (component != null ? component : holder)).getClientProperty("XMLElement");
		holder.removeAll();
		if (component != null) {
			fill(element, context, holder);
		} else {
			addChildren(element, context, holder);
		}
		holder.revalidate();
		holder.repaint();
	}
}
