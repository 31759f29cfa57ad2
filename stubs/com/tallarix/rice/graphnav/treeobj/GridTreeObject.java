/* Stand-in for the host's tree object of a panel (.grid) file held in a plug-in bundle. */
package com.tallarix.rice.graphnav.treeobj;

import java.net.URL;

public class GridTreeObject {

	private URL icon;
	private String path;
	private String name;
	private String pluginID;

	public GridTreeObject(URL icon, String path, String name, String pluginID) {
		this.icon = icon;
		this.path = path;
		this.name = name;
		this.pluginID = pluginID;
	}

	public URL getIcon() {
		return icon;
	}

	/**
	 * @return the path of the panel file in its bundle
	 */
	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getPluginID() {
		return pluginID;
	}
}
