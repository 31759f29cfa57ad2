package com.tallarix.nk.rice.oglml;

import com.tallarix.common.graphnav.ui.ISelectionAcceptor;
import com.tallarix.common.oglml.context.ContextFactoryRegistry;
import com.tallarix.common.oglml.context.IProductRootContext;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.swing.PanelBuilder;
import com.tallarix.nk.rice.oglml.elementfactories.RouterContext;
import com.tallarix.nk.rice.oglml.ogscript.NKOGScriptGlobal;
import com.tallarix.nk.vcp.options.NKVCPModel;
import com.tallarix.rice.dashboardsuite.HostLauncher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Starts the plug-in as the host does, and builds contexts and panels from XML.
 */
public class NKTestSupport {

	/** 1001 and 1002 (NK addresses 10 and 11) reach studioA: inputs CAM 1, CAM 2, CAM 3, VTR 1, GFX, BARS; outputs MON 1, MON 2, MON 3, TX, REC; levels Video, Audio 1, Audio 2. 2001 reaches edit. */
	public static final String STUDIO = "1001", EDIT = "2001";

	/** Starts the host with the default router settings, the routers' crosspoints back at their first input. */
	public static void reset() throws Exception {
		HostLauncher.start();
		// Clearing the property makes load fall back to the default settings and undoes any
		// earlier loadSettings.
		System.clearProperty("nk.settings");
		NKVCPModel.getDefault().load();
		// The empty invokeAndWait returns only after the event thread has run everything queued
		// before it, so listeners the load posted have run when the test asserts.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** Loads router settings holding these lines only. */
	public static void loadSettings(String... lines) throws Exception {
		File file = File.createTempFile("nk-routers", ".properties");
		file.deleteOnExit();
		// The lines are joined with "\n" and have no trailing newline; an empty argument list
		// writes an empty file.
		Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("nk.settings", file.getPath());
		NKVCPModel.getDefault().load();
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	public static Element element(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	/** A router context made as the host makes it for the element. */
	public static RouterContext context(String xml) throws Exception {
		// The context is created with a null parent, standing alone rather than inside a panel.
		return (RouterContext) ContextFactoryRegistry.getDefault().getFactory(Component.class, "nk-router").createContext(null, element(xml));
	}

	public static NKOGScriptGlobal nk(IStyledElementContext<?> context) {
		return RouterContext.getNKScript(context);
	}

	public static JPanel panel(String xml) throws Exception {
		return PanelBuilder.build(element(xml));
	}

	public static IStyledElementContext<?> panelContext(JPanel panel) {
		// This is null when the panel has no "populatedContext" client property.
		return (IStyledElementContext<?>) panel.getClientProperty("populatedContext");
	}

	/** The panel's first nk-router context. */
	public static RouterContext router(JPanel panel) {
		// If the panel holds no nk-router context, roots[0] throws ArrayIndexOutOfBoundsException.
		IProductRootContext<?>[] roots = panelContext(panel).getProductRoots(RouterContext.CTX_TYPE);
		return (RouterContext) roots[0];
	}

	/**
	 * Depth-first and parents before children; a matching container is both added and searched.
	 */
	public static <T> List<T> components(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(components((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Returns the first exact text match in components() order, or null when none matches.
	 */
	public static AbstractButton button(Container container, String text) {
		for (AbstractButton b : components(container, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	/** The place in the panel editor where the host edits or inserts the element, in the context. */
	public static ISelectionAcceptor acceptor(Element element, IStyledElementContext<?> context) {
		return new ISelectionAcceptor() {
			public Element getElement() {
				return element;
			}

			public IStyledElementContext<?> getContext() {
				return context;
			}

			public Document getDocument() {
				return element.getOwnerDocument();
			}
		};
	}

	/** Once a dialog shows, does the action with it on the event thread (at most 5 s). */
	public static void whenDialogShows(Consumer<Window> action) {
		// Polls on its own thread because the caller then opens a modal dialog that blocks. It
		// checks 100 times at 50 ms, so 5 s. Only the first showing JDialog is acted on. If none
		// shows, or the thread is interrupted, the action never runs.
		new Thread(() -> {
			for (int i = 0; i < 100; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						SwingUtilities.invokeLater(() -> action.accept(w));
						return;
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException ex) {
					return;
				}
			}
		}).start();
	}
}
