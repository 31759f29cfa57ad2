/* Stand-in for the host program's start, doing the host's part and no more: launches Equinox with Felix SCR, registers
 * the ProductTreeManager service, installs and starts the plug-in bundle (system property nk.plugin: its folder or jar,
 * target/classes by default), then opens the switchboard that the plug-in's BootStrap put under NKGlobalTreeNode in a
 * window built by the panel builder. */
package com.tallarix.rice.dashboardsuite;

import com.tallarix.common.oglml.swing.PanelBuilder;
import com.tallarix.nk.rice.tree.global.NKGlobalTreeNode;
import com.tallarix.rice.dashboardsuite.tree.ProductTreeManager;
import com.tallarix.rice.graphnav.treeobj.GridTreeObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class HostLauncher {

	private static final String DS_BUNDLES = ".*(org\\.apache\\.felix\\.scr|org\\.osgi\\.service\\.component|org\\.osgi\\.util\\.promise|org\\.osgi\\.util\\.function)-[^/]*\\.jar";

	private static Framework framework;

	/**
	 * Starts the framework with Declarative Services and the plug-in, once.
	 * 
	 * @return the plug-in's bundle
	 */
	public static synchronized Bundle start() throws Exception {
		if (framework == null) {
			Map<String, String> config = new HashMap<String, String>();
			config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
			config.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
			config.put(Constants.FRAMEWORK_STORAGE, "target/osgi");
			config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
			framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
			framework.start();
			BundleContext context = framework.getBundleContext();
			List<Bundle> bundles = new ArrayList<Bundle>();
			for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
				if (entry.matches(DS_BUNDLES)) {
					bundles.add(context.installBundle(new File(entry).toURI().toString()));
				}
			}
			context.registerService(ProductTreeManager.class, new ProductTreeManager(), null);
			bundles.add(context.installBundle("reference:" + new File(System.getProperty("nk.plugin", "target/classes")).toURI()));
			for (Bundle bundle : bundles) {
				bundle.start();
			}
		}
		return getBundle("com.tallarix.nk.rice.oglml");
	}

	private static Bundle getBundle(String symbolicName) {
		for (Bundle bundle : framework.getBundleContext().getBundles()) {
			if (symbolicName.equals(bundle.getSymbolicName())) {
				return bundle;
			}
		}
		return null;
	}

	/**
	 * @return the panels under NKGlobalTreeNode, once Declarative Services has started BootStrap (at most 10 s)
	 */
	public static List<GridTreeObject> getSwitchboards() throws InterruptedException {
		for (int i = 0; i < 100 && NKGlobalTreeNode.getDefaultNode().getChildren().isEmpty(); i++) {
			Thread.sleep(100);
		}
		return NKGlobalTreeNode.getDefaultNode().getChildren();
	}

	/**
	 * Builds the panel of a .grid file held in a plug-in bundle.
	 */
	public static JPanel buildPanel(GridTreeObject grid) throws Exception {
		try (InputStream in = getBundle(grid.getPluginID()).getEntry(grid.getPath()).openStream()) {
			return PanelBuilder.build(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		final GridTreeObject grid = getSwitchboards().get(0);
		final JPanel panel = buildPanel(grid);
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame(grid.getName());
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setContentPane(new JScrollPane(panel));
			frame.pack();
			frame.setVisible(true);
		});
	}
}
