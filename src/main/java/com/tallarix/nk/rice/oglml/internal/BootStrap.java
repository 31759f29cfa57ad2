/*
 * On its first activate call, registers the "nkglobal" script object factory and adds one
 * GridTreeObject under the NK global tree node for each .grid entry directly inside the bundle's
 * switchboards folder, all sharing the switchboard icon. setProductTreeManager must be called
 * before activate: the activated flag is set even when no manager is present, so a later activate
 * does nothing.
 */
package com.tallarix.nk.rice.oglml.internal;

import com.tallarix.common.oglml.ogscript.OGScriptObjectFactoryRegistry;
import com.tallarix.nk.rice.oglml.NKOGLMLActivator;
import com.tallarix.nk.rice.oglml.ogscript.NKGlobalObjectFactory;
import com.tallarix.nk.rice.tree.global.NKGlobalTreeNode;
import com.tallarix.rice.dashboardsuite.tree.ProductTreeManager;
import com.tallarix.rice.graphnav.treeobj.GridTreeObject;

import java.net.URL;
import java.util.Enumeration;

/**
 * Registers the NK global script object and adds the bundled switchboards to
 * the NK global tree node.
 */
public class BootStrap implements IBootStrap
{

	private boolean activated = false;
	private ProductTreeManager ptm;

	public BootStrap( )
	{
	}

	public void activate( )
	{
		if( activated )
		{
			return;
		}
		activated = true;
		if( ptm != null )
		{
			OGScriptObjectFactoryRegistry.getDefault( ).registerFactory( NKGlobalObjectFactory.OBJECT_NAME, new NKGlobalObjectFactory( ) );
			URL descURL = NKOGLMLActivator.getDefault( ).getBundle( ).getResource( "icons/switchboard16.png" );
			Enumeration<URL> urls = NKOGLMLActivator.getDefault( ).getBundle( ).findEntries( "switchboards", "*.grid", false );
			while( urls.hasMoreElements( ) )
			{
				// The name strips the folder and the last five characters:
				// "/switchboards/Main.grid" starts the substring at index 14 and ends it at 18,
				// giving "Main".
				URL url = urls.nextElement( );
				// file name without the ".grid" extension
				String name = url.getPath( ).substring( url.getPath( ).lastIndexOf( '/' ) + 1, url.getPath( ).length( ) - 5 );
				try
				{
					NKGlobalTreeNode.getDefaultNode( ).addChild( new GridTreeObject( descURL, url.getPath( ), name, "com.tallarix.nk.rice.oglml" ), true );
				}
				catch( Exception ex )
				{
					// A failure is printed and the loop goes on, so one bad switchboard does not
					// stop the rest from being added.
					ex.printStackTrace( );
				}
			}
		}
	}

	public void deactivate( )
	{
	}

	public void setProductTreeManager( ProductTreeManager ptm )
	{
		this.ptm = ptm;
	}

}
