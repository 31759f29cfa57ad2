package com.tallarix.nk.rice.tree.global;

import com.tallarix.rice.graphnav.treeobj.GridTreeObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The NK node of the host's global tree: holds the NK panels, such as the
 * bundled switchboards, that the tree shows under it.
 */
public class NKGlobalTreeNode
{

	private static final NKGlobalTreeNode defaultNode = new NKGlobalTreeNode( );

	private final List<GridTreeObject> children = new ArrayList<GridTreeObject>( );

	public static NKGlobalTreeNode getDefaultNode( )
	{
		return defaultNode;
	}

	/**
	 * @param replaceExisting
	 *            if true, a child of the same name is replaced, so a panel
	 *            added again when the bundle restarts is held once
	 */
	public synchronized void addChild( GridTreeObject child, boolean replaceExisting )
	{
		if( replaceExisting )
		{
			children.removeIf( existing -> existing.getName( ).equals( child.getName( ) ) );
		}
		children.add( child );
	}

	public synchronized List<GridTreeObject> getChildren( )
	{
		return new ArrayList<GridTreeObject>( children );
	}

}
