/*
 * Supplies one editor toolbar entry per NKInsertType: each instance takes its icon, description,
 * new element tag and default attributes from its type, and hands attribute editing to an
 * NKTagEditors built for the same type. Construction also fetches or creates the shared "NK"
 * toolbar category and registers it. Insertion is offered only when the target's context reports
 * the "nk-router" product type as active. Instances compare and hash by type alone.
 */
package com.tallarix.nk.rice.oglml.elementfactories;

import com.tallarix.common.graphnav.serializer.dnd.event.ISelectionDropEvent;
import com.tallarix.common.graphnav.ui.IInsertHandler;
import com.tallarix.common.graphnav.ui.ISelectionAcceptor;
import com.tallarix.common.graphnav.ui.ToolbarCategories;
import com.tallarix.common.graphnav.ui.editor.IOGLMLEditor;
import com.tallarix.nk.rice.oglml.NKOGLMLActivator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public class NKInsertHandler implements IInsertHandler
{
	/**
	 * Each constant selects one icon, description, element tag name and attribute panel in the
	 * switches of this class and of NKTagEditors.
	 */
	public enum NKInsertType
	{
		IPS, Source, Destination, Level, Function, Status
	};

	/**
	 * Several handlers share this category name, so getCategory looks it up before creating it.
	 */
	public static final String TOOLBAR_CATEGORY_NAME = "NK";

	/**
	 * Resolved relative to NKOGLMLActivator's class, like the per-type icons.
	 */
	public static final String TOOLBAR_CATEGORY_OVERLAY_IMAGE_FILE_PATH = "ui/icons/overlay-nk.png";

	private NKInsertType type;

	private Icon icon;

	private NKTagEditors tagEditor;

	private ToolbarCategories.Category category;

	public NKInsertHandler(NKInsertType type)
	{
		this.type = type;
		// The editor keeps its own copy of the type, so it builds panels for the same element this
		// handler creates.
		tagEditor = new NKTagEditors(type);
		// getCategory runs here, in the constructor, so the category is cached on the first
		// handler and looked up by name on later ones.
		ToolbarCategories.registerCategory(getCategory());
	}

	@Override
	public boolean addAttributesToEditor(IOGLMLEditor editor, ISelectionAcceptor target, ISelectionDropEvent event)
	{
		return tagEditor.addAttributesToEditor(editor, target, event);
	}

	@Override
	public Icon getIcon()
	{
		// The icon is loaded on first request and cached, so each handler reads its resource at
		// most once.
		if (icon == null)
		{
			switch (type)
			{
			case IPS:
				// getResource resolves the path against NKOGLMLActivator's package, so the image
				// files must sit under that package.
				icon = new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-ips.png"));
				break;
			case Source:
				icon = new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-src.png"));
				break;
			case Destination:
				icon = new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-dst.png"));
				break;
			case Level:
				icon = new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-lvl.png"));
				break;
			case Function:
				icon = new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-func.png"));
				break;
			case Status:
				icon = new ImageIcon(NKOGLMLActivator.class.getResource("ui/icons/insert-stat.png"));
			}
		}
		return icon;
	}

	@Override
	public String getTypeDescription()
	{
		switch (type)
		{
		case IPS:
			return "Insert IPS selector buttons";
		case Source:
			return "Insert source selector buttons";
		case Destination:
			return "Insert destination selector buttons";
		case Level:
			return "Insert level selector buttons";
		case Function:
			return "Insert function button";
		case Status:
			return "Insert level status table";
		}
		return null;
	}

	@Override
	public boolean canInsert(ISelectionAcceptor target)
	{
		// Insertion depends only on the context's product type, not on the handler type or on the
		// target element.
		return target.getContext().isProductTypeActive("nk-router");
	}

	@Override
	public Element createBaseTag(ISelectionAcceptor target)
	{
		Element retElement = null;
		// The tag names match the names NKTagEditors.canEdit tests, which lets elements created
		// here be edited later.
		switch (type)
		{
		case IPS:
			retElement = target.getDocument().createElement("ipslist");
			break;
		case Source:
			retElement = target.getDocument().createElement("srclist");
			break;
		case Destination:
			retElement = target.getDocument().createElement("dstlist");
			break;
		case Level:
			retElement = target.getDocument().createElement("lvllist");
			break;
		case Function:
			retElement = target.getDocument().createElement("nkfunction");
			break;
		case Status:
			retElement = target.getDocument().createElement("lvlstatus");
			// Only status tables get default attributes; the style string is stored exactly as
			// written.
			retElement.setAttribute("showlabel", "true");
			retElement.setAttribute("style", "font:mono;size:small;bg#efffbe;fg#000000;t:bg#c8d5a0;t:fg#000000;");
			break;
		}

		return retElement;
	}

	@Override
	public String getName()
	{
		return type.name();
	}

	public ToolbarCategories.Category getCategory()
	{
		// The category is resolved once and cached; when the name is already registered, the
		// existing category is reused rather than a second one being created.
		if (category == null)
		{
			if (ToolbarCategories.categoryExist(TOOLBAR_CATEGORY_NAME))
			{
				category = ToolbarCategories.getCategory(TOOLBAR_CATEGORY_NAME);
			}
			else
			{
				category = ToolbarCategories.registerCategory(TOOLBAR_CATEGORY_NAME, NKOGLMLActivator.class.getResource(TOOLBAR_CATEGORY_OVERLAY_IMAGE_FILE_PATH));
			}
		}
		return category;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Only the type takes part, so for a non-null type the hash is 31 plus the enum's hash,
		// matching equals.
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		NKInsertHandler other = (NKInsertHandler) obj;
		// Handlers of the same type are equal even when they are separate instances, for example
		// in a set of insert handlers.
		if (type != other.type)
			return false;
		return true;
	}

}
