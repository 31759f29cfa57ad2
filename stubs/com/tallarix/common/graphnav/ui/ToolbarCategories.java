/* Stand-in for the host's registry of the panel editor's toolbar categories by name (the overlay image is the host's to draw). */
package com.tallarix.common.graphnav.ui;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class ToolbarCategories {

	public static class Category {
		private String name;

		public Category(String name, URL overlayImage) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	private static Map<String, Category> categories = new LinkedHashMap<String, Category>();

	public static synchronized Category registerCategory(Category category) {
		categories.put(category.getName(), category);
		return category;
	}

	public static Category registerCategory(String name, URL overlayImage) {
		return registerCategory(new Category(name, overlayImage));
	}

	public static synchronized boolean categoryExist(String name) {
		return categories.containsKey(name);
	}

	public static synchronized Category getCategory(String name) {
		return categories.get(name);
	}
}
