package com.tallarix.nk.rice.oglml.ogscript;

import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.util.ISimpleContext;
import com.tallarix.nk.rice.oglml.elementfactories.RouterContext;

import java.util.Map;

/**
 * A Nk global tag.
 */
public class NKOGScriptGlobalObject
{

	/**
	 * The context the search for a router context by ID starts from.
	 */
	private IStyledElementContext ctx;

	/**
	 * @return the NK script object of the router context with the given ID, or
	 *         null if there is none
	 */
	public NKOGScriptGlobal getScriptObject( String contextID )
	{

		ISimpleContext devCtx = RouterContext.findRouterContext( contextID, ctx );
		if( devCtx != null )
		{
			// Only the router context's own attributes are read, not inherited ones; the NK object
			// is taken from key "nk".
			Object localMap = devCtx.getAttribute( ISimpleContext.FetchScope.FETCH_SCOPE_LOCAL_ONLY, "ogscriptGlobals" );

			if( localMap instanceof Map )
			{
				Map<?, ?> scriptMap = ( Map<?, ?> )localMap;

				Object scriptCommands = scriptMap.get( "nk" );

				if( scriptCommands instanceof NKOGScriptGlobal )
				{
					return( NKOGScriptGlobal )scriptCommands;
				}
			}
		}
		return null;
	}

	public NKOGScriptGlobalObject( IStyledElementContext context )
	{
		this.ctx = context;
	}

	@Override
	public String toString( )
	{
		return getClass( ).getSimpleName( );
	}

}
