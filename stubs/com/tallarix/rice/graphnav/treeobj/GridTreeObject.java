/* Stand-in for the host's tree object of a panel (.grid) file held in a plug-in bundle. */
package com.tallarix.rice.graphnav.treeobj;

import java.net.URL;

public class GridTreeObject {

	private String path;
	private String name;
	private String pluginID;

	public GridTreeObject(URL icon, String path, String name, String pluginID) {
		this.path = path;
		this.name = name;
		this.pluginID = pluginID;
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
