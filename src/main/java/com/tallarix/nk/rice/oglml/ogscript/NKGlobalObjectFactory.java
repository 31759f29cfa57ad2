/*
 * Script object factory that BootStrap registers under "nkglobal": for that element name it
 * creates an NKOGScriptGlobalObject bound to the element context, for any other name it returns
 * null, and it supplies no script templates.
 */
package com.tallarix.nk.rice.oglml.ogscript;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.ogscript.IOGScriptObjectFactory;

/**
 * The NK global scriptable object factory.
 */
public class NKGlobalObjectFactory implements IOGScriptObjectFactory
{

	public static final String OBJECT_NAME = "nkglobal";

	public NKGlobalObjectFactory( )
	{
	}

	@Override
	public Object getGlobalScriptTemplates( String elementName, IStyledElementContext context )
	{
		return null;
	}

	@Override
	public Object createGlobalObject( String elementName, IStyledElementContext context )
	{
		if( OBJECT_NAME.equals( elementName ) )
		{
			return new NKOGScriptGlobalObject( context );
		}
		return null;
	}

}
