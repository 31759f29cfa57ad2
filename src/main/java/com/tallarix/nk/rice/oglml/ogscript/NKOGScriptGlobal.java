/*
 * Script-facing controller for an NK router that keeps the current serial, active NKSystem,
 * selected source, destination, level mask and MC flag as entries in the "nk-router" named scope.
 * It turns those entries into switch, protect and status calls on the active system. setActiveIPS
 * builds and activates the system stored under ActiveConfig; until then most methods return false,
 * -1 or null. Selections are either made with the setters and consumed by doSwitch, or passed all
 * at once through overloads that set them first. Label-based calls accept 1-based numbers or exact
 * names and convert them to 0-based indexes and level bits.
 */
package com.tallarix.nk.rice.oglml.ogscript;

import com.codan.ipscomms.IPSCommsRegistry;
import com.codan.ipscomms.api.IPSComms;
import com.tallarix.common.connection.util.IPropertyMap;
import com.tallarix.common.util.ISimpleContext;
import com.tallarix.nk.vcp.NKSystem;
import com.tallarix.nk.vcp.options.NKVCPModel;
import com.tallarix.nk.vcp.options.NKVCPSettingsForConfig;

/**
 * An NK global tag.
 */
public class NKOGScriptGlobal
{

	/**
	 * All selection state lives here under fixed keys rather than in fields, so anything reading
	 * the same scope sees the same selection.
	 */
	private IPropertyMap<String, Object> routerScope;

	public NKOGScriptGlobal( ISimpleContext ctx )
	{
		routerScope = ctx.getNamedScope( "nk-router" );
	}

	public String getActiveIPSName( )
	{
		Object activeConfig = routerScope.get( "ActiveConfig" );
		if( !( activeConfig instanceof NKSystem ) )
		{
			return null;
		}
		return( ( NKSystem )activeConfig ).getSettings( ).getName( );
	}

	public int getActiveSrc( )
	{
		Object activeConfig = routerScope.get( "ActiveConfig" );
		Object activeSrc = routerScope.get( "ActiveSRC" );
		// -1 means no system or no source selected, which is also what a negative setActiveSrc
		// leaves behind.
		if( !( activeConfig instanceof NKSystem ) || !( activeSrc instanceof Integer ) )
		{
			return -1;
		}
		return ( ( Integer )activeSrc ).intValue( );
	}

	public int getActiveDst( )
	{
		Object activeConfig = routerScope.get( "ActiveConfig" );
		Object activeDst = routerScope.get( "ActiveDST" );
		if( !( activeConfig instanceof NKSystem ) || !( activeDst instanceof Integer ) )
		{
			return -1;
		}
		return ( ( Integer )activeDst ).intValue( );
	}

	public String getActiveSrcName( )
	{
		Object activeConfig = routerScope.get( "ActiveConfig" );
		Object activeSrc = routerScope.get( "ActiveSRC" );
		if( !( activeConfig instanceof NKSystem ) || !( activeSrc instanceof Integer ) )
		{
			return null;
		}
		NKSystem system = ( NKSystem )activeConfig;
		int active = ( ( Integer )activeSrc ).intValue( );
		// The source is mapped through getInIndex before its button string is fetched, while the
		// destination name uses ActiveDST directly.
		return system.getInputButtonString( system.getInIndex( active ) );
	}

	public String getActiveDstName( )
	{
		Object activeConfig = routerScope.get( "ActiveConfig" );
		Object activeDst = routerScope.get( "ActiveDST" );
		if( !( activeConfig instanceof NKSystem ) || !( activeDst instanceof Integer ) )
		{
			return null;
		}
		NKSystem system = ( NKSystem )activeConfig;
		int active = ( ( Integer )activeDst ).intValue( );
		return system.getOutString( active );
	}

	public void setActiveSrc( int activeSrc )
	{
		// A negative index clears the selection by storing null rather than a negative value.
		Object obj = activeSrc >= 0 ? Integer.valueOf( activeSrc ) : null;
		routerScope.put( "ActiveSRC", obj );
	}

	public void setActiveDst( int activeDst )
	{
		Object obj = activeDst >= 0 ? Integer.valueOf( activeDst ) : null;
		routerScope.put( "ActiveDST", obj );
	}

	public void setLevelMask( long activeLvl )
	{
		routerScope.put( "ActiveLevels", activeLvl );
	}

	public boolean setActiveIPS( String serial )
	{
		// The device is looked up only for a non-null serial; a null serial always ends with
		// ActiveConfig cleared and false returned.
		IPSComms comms = serial != null ? IPSCommsRegistry.getInstance( ).findIPS( serial ) : null;
		NKSystem old = getActiveSystem( );
		if( old != null )
		{
			// Reselecting the serial of the running system keeps it and returns true without
			// deactivating or refreshing it.
			if( comms != null && old.getSettings( ).getSerialNum( ).equals( serial ) )
			{
				return true;
			}
			old.deactivate( );
		}
		routerScope.put( "ActiveSerial", serial );
		// ActiveSerial keeps the requested serial even when no device is found, so
		// verifyConfiguration can retry it later.
		if( comms == null || ( serial == null && old != null ) )
		{
			routerScope.put( "ActiveConfig", null );
			return false;
		}
		NKVCPSettingsForConfig config = NKVCPModel.getDefault( ).getSettings( serial );
		if( config != null )
		{
			NKSystem system = new NKSystem( config.getSource( ) );
			system.activate( );

			// The new system is stored before the status request, so listeners following
			// ActiveConfig can move over to it first.
			routerScope.put( "ActiveConfig", system );

			system.clearStatusCache( );
			// The status cache is emptied and a request with -1 is sent, the same refresh
			// setVirtual performs.
			system.multiStatusRequest( -1 );

			return true;
		}
		routerScope.put( "ActiveConfig", null );
		return false;
	}

	public boolean verifyConfiguration( )
	{
		Object serial = routerScope.get( "ActiveSerial" );
		// Re-runs setActiveIPS with the stored serial: true at once if that system is still active
		// and its device is still found, otherwise the system is rebuilt or cleared.
		if( serial == null && getActiveSystem( ) == null )
		{
			return false;
		}
		return setActiveIPS( serial.toString( ) );
	}

	public String getActiveIPS( )
	{
		Object serial = routerScope.get( "ActiveSerial" );
		return( serial != null ) ? serial.toString( ) : null;
	}

	public NKSystem getActiveSystem( )
	{
		return( NKSystem )routerScope.get( "ActiveConfig" );
	}

	public long getLevelMask( )
	{
		Object val = routerScope.get( "ActiveLevels" );
		// A missing or non-Long value counts as mask 0, which doSwitch and the protect methods
		// treat as no levels selected.
		if( !( val instanceof Long ) )
		{
			return 0;
		}
		return ( ( Long )val ).longValue( );
	}

	public boolean isLevelActive( int levelNum )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}
		if( levelNum < 0 )
		{
			return false;
		}
		long levelMask = getLevelMask( );
		// Bit n is level n: mask 5 (binary 101) makes levels 0 and 2 active.
		if( ( levelMask & ( 1 << levelNum ) ) != 0 )
		{
			return true;
		}
		return false;
	}

	public boolean setLevelActive( int level, boolean active )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}
		long levelMask = getLevelMask( );
		if( active )
		{
			levelMask |= ( 1 << level );
		}
		else
		{
			levelMask &= ~( 1 << level );
		}
		setLevelMask( levelMask );
		// Returns the requested state; the stored mask is not read back.
		return active;
	}

	public boolean setProtected( boolean prot )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}
		long levelMask = getLevelMask( );
		Object activeDst = routerScope.get( "ActiveDST" );
		if( !( activeDst instanceof Integer ) || levelMask == 0 )
		{
			return false;
		}
		// The request goes to the output mapped from ActiveDST, and the answer is the protect
		// state currently held by the system.
		system.protectRequest( system.getOut( ( ( Integer )activeDst ).intValue( ) ), levelMask, prot );
		return this.isProtected( );

	}

	public boolean isMCFlag( )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}
		return Boolean.TRUE.equals( routerScope.get( "MCFlagOn" ) );
	}

	public boolean setMCFlag( boolean value )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}
		routerScope.put( "MCFlagOn", value );
		return value;
	}

	public boolean isVirtual( )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}
		return system.getSettings( ).getVirtualEnabled( );
	}

	public boolean isProtected( )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}
		long levelMask = getLevelMask( );

		Object activeDst = routerScope.get( "ActiveDST" );
		if( !( activeDst instanceof Integer ) || levelMask == 0 )
		{
			return false;
		}
		boolean protState = false;
		// Only configured levels whose bit is set are checked; any such level reporting 255 makes
		// the result false, and it is true only if at least one level was checked. Example: levels
		// 0 and 1 selected with statuses 3 and 255 gives false.
		for( int i = 0; i < system.getSettings( ).getNumLevels( ); i++ )
		{
			int level = system.getLev( i );
			if( ( ( 1 << level ) & levelMask ) != 0 )
			{
				int prot = system.getProtectStatus( system.getOut( ( ( Integer )activeDst ).intValue( ) ), level );
				if( prot == 255 )
				{
					return false;
				}
				protState = true;
			}
		}
		return protState;
	}

	public boolean isProtectedByMe( )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}
		long levelMask = getLevelMask( );

		Object activeDst = routerScope.get( "ActiveDST" );
		if( !( activeDst instanceof Integer ) || levelMask == 0 )
		{
			return false;
		}
		boolean protState = false;
		for( int i = 0; i < system.getSettings( ).getNumLevels( ); i++ )
		{
			int level = system.getLev( i );
			if( ( ( 1 << level ) & levelMask ) != 0 )
			{
				// Each level is tested alone with a single-bit mask; the result is true only when
				// every selected configured level reports protected by this panel.
				protState = system.isProtectedByMe( system.getOut( ( ( Integer )activeDst ).intValue( ) ), 1 << level );
				if( !protState )
				{
					return false;
				}
			}
		}
		return protState;
	}

	public boolean isSrcActive( int dst, int src, long levelMask )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}

		int level = 0;
		// The mask is shifted right each pass, so the bit position is the level: mask 6 (binary
		// 110) checks levels 1 and 2 and stops at the first whose routed source equals src.
		while( levelMask != 0 )
		{
			if( ( levelMask & 0x1 ) != 0 )
			{
				int status = system.getStatus( dst, level );

				if( status == src )
				{
					return true;
				}
			}
			levelMask = levelMask >> 1;
			level++;
		}
		return false;
	}

	public boolean isSrcActive( int src )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}

		Object activeDst = routerScope.get( "ActiveDST" );

		if( !( activeDst instanceof Integer ) )
		{
			return false;
		}

		// Checks every configured level of the selected destination, ignoring the stored level
		// mask.
		for( int i = 0; i < system.getSettings( ).getNumLevels( ); i++ )
		{
			int status = system.getStatus( ( ( Integer )activeDst ).intValue( ), system.getLev( i ) );
			if( status == src )
			{
				return true;
			}
		}
		return false;
	}

	public boolean setVirtual( boolean virtual )
	{
		NKSystem system = getActiveSystem( );
		if( system == null )
		{
			return false;
		}
		// The setting is saved through the model by serial, then status is refreshed.
		system.getSettings( ).setVirtualEnabled( virtual );
		NKVCPModel.getDefault( ).update( system.getSettings( ).getSerialNum( ) );
		system.clearStatusCache( );
		system.multiStatusRequest( -1 );
		return system.getSettings( ).getVirtualEnabled( );
	}

	public boolean isProtected( int dst, long levels )
	{
		// Leaves ActiveDST and ActiveLevels changed after the call.
		setActiveDst( dst );
		setLevelMask( levels );
		return isProtected( );
	}

	public boolean doSwitch( int dst, int src, long levels )
	{
		setActiveDst( dst );
		setActiveSrc( src );
		setLevelMask( levels );
		return doSwitch( );
	}

	public boolean doSwitch( )
	{
		Object activeConfig = routerScope.get( "ActiveConfig" );
		Object activeSrc = routerScope.get( "ActiveSRC" );
		Object activeDst = routerScope.get( "ActiveDST" );

		long activeLvls = getLevelMask( );
		// ActiveSRC is cleared on both paths, so each take needs a new source while destination
		// and levels stay selected.
		if( activeConfig == null || activeSrc == null || activeDst == null || activeLvls == 0 )
		{
			routerScope.put( "ActiveSRC", null );
			return false;
		}

		NKSystem system = ( NKSystem )activeConfig;
		// The MC flag is sent as byte 1 or 0.
		system.switchRequest( ( ( Integer )activeDst ).intValue( ), ( ( Integer )activeSrc ).intValue( ), activeLvls, isMCFlag( ) ? ( byte )1 : ( byte )0 );
		routerScope.put( "ActiveSRC", null );
		return true;
	}

	/*
	 * Comma seperated list of levels, IDs(1,2,3) or names (Audio, Video[0-9],
	 * All). If All is selected any other passed in levels are ignore
	 */
	public long convertCommaSeperatedLevelsToMask( String levels, Boolean searchTags )
	{
		// "all" in any case, and only as the whole string, sums 2 to the power of every configured
		// level number. Numeric entries are 1-based IDs, so "1,3" gives 1 + 4 = 5; names resolve
		// through getNamedLevel, whose level number is used as the bit directly, and unknown names
		// add nothing.
		long levelMask = 0;

		// Short cut all levels selected
		if( levels.toLowerCase( ).equals( "all" ) )
		{
			NKSystem system = getActiveSystem( );
			int numLevels = system.getSettings( ).getNumLevels( );

			// ignore any aditional passed in levels
			for( int i = 0; i < numLevels; i++ )
			{
				levelMask += Math.pow( 2, system.getLev( i ) );
			}
			return levelMask;
		}

		String[] splitLevels = levels.split( "," );
		for( String level : splitLevels )
		{
			level = level.trim( );
			if( !level.matches( "^\\d+$" ) )
			{
				int thisLevel = getNamedLevel( level );

				if( thisLevel != -1 )
				{
					levelMask += Math.pow( 2, thisLevel );
				}
			}
			else
			{
				levelMask += Math.pow( 2, Integer.parseInt( level ) - 1 );
			}
		}

		return levelMask;
	}

	/*
	 * If the dst, src, or levels are ints then use the IDs. If the dst, src, or
	 * levels are strings then use the names.
	 */
	public boolean doSwitchWithLabels( String dst, String src, String levels )
	{
		return doSwitchWithLabels( dst, src, levels, true );
	}

	public boolean doSwitchWithLabels( String dst, String src, String levels, Boolean searchTags )
	{
		// Each label is resolved on its own; a -1 from either lookup returns false before any
		// selection is changed.
		int dstInt = parseDstString( dst, searchTags );

		int srcInt = parseSrcString( src, searchTags );

		long levelMask = convertCommaSeperatedLevelsToMask( levels, searchTags );

		if( dstInt != -1 && srcInt != -1 && levelMask != -1 )
		{
			return this.doSwitch( dstInt, srcInt, levelMask );
		}
		return false;
	}

	private int parseSrcString( String src, Boolean searchTags )
	{
		int srcInt = -1;

		// Digits only are read as a 1-based ID, so "5" becomes index 4; other text is searched by
		// name only when searchTags is true, otherwise -1.
		if( src.matches( "^\\d+$" ) )
		{
			srcInt = Integer.parseInt( src ) - 1;
		}
		else if( searchTags )
		{
			srcInt = getNamedSrc( src );
			if( srcInt == -1 )
			{
				return -1;
			}
		}
		else
		{
			return -1;
		}
		return srcInt;
	}

	private int parseDstString( String dst, Boolean searchTags )
	{
		int dstInt = -1;

		if( dst.matches( "^\\d+$" ) )
		{
			dstInt = Integer.parseInt( dst ) - 1;
		}
		else if( searchTags )
		{
			dstInt = getNamedDest( dst );
			if( dstInt == -1 )
			{
				return -1;
			}
		}
		else
		{
			return -1;
		}
		return dstInt;
	}

	private int parseLvlString( String level, Boolean searchTags )
	{
		int levelInt = -1;

		if( level.matches( "^\\d+$" ) )
		{
			levelInt = Integer.parseInt( level ) - 1;
		}
		else if( searchTags )
		{
			levelInt = getNamedLevel( level );
			if( levelInt == -1 )
			{
				return -1;
			}
		}
		else
		{
			return -1;
		}
		return levelInt;
	}

	private int getNamedLevel( String level )
	{
		NKSystem system = getActiveSystem( );
		int numLevels = system.getSettings( ).getNumLevels( );
		// Loop over levels check names
		for( int i = 0; i < numLevels; i++ )
		{
			// Exact, case-sensitive name match; returns the level number from getLev, not the
			// position i.
			if( system.getLevelString( i ).equals( level ) )
			{
				return system.getLev( i );
			}
		}
		return -1;
	}

	private int getNamedSrc( String src )
	{
		NKSystem system = getActiveSystem( );
		int numIns = system.getSettings( ).getNumIns( );
		// Loop over soucres check names
		for( int i = 0; i < numIns; i++ )
		{
			// Matches against getInputString, not the button string used by getActiveSrcName.
			if( system.getInputString( i ).equals( src ) )
			{
				return i;
			}
		}
		return -1;
	}

	private int getNamedDest( String dst )
	{
		NKSystem system = getActiveSystem( );
		int numOuts = system.getSettings( ).getNumOuts( );
		// Loop over destinations check names
		for( int i = 0; i < numOuts; i++ )
		{
			if( system.getOutString( i ).equals( dst ) )
			{
				return i;
			}
		}
		return -1;
	}

	public String getLevelName( String level )
	{
		int levelInt = parseLvlString( level, true );

		NKSystem system = getActiveSystem( );
		return system.getLevelString( levelInt );
	}

	public String getDstName( String dst )
	{
		int dstInt = parseDstString( dst, true );

		NKSystem system = getActiveSystem( );
		return system.getOutString( dstInt );
	}

	public String getSrcName( String src )
	{
		int srcInt = parseSrcString( src, true );

		NKSystem system = getActiveSystem( );
		return system.getInputString( srcInt );
	}

	public int getStatus( String dst, String level )
	{
		int dstInt = parseDstString( dst, true );
		int levelInt = parseLvlString( level, true );

		NKSystem system = getActiveSystem( );

		// Adds 1 so the status is 1-based, like the numeric labels these methods accept.
		return system.getStatus( dstInt, levelInt ) + 1;
	}

	public boolean getProtectStatus( String dst, String levels )
	{
		int dstInt = parseDstString( dst, true );
		int levelInt = parseLvlString( levels, true );

		NKSystem system = getActiveSystem( );
		int prot = system.getProtectStatus( dstInt, levelInt );
		// Any value other than 255 for the single resolved level counts as protected.
		if( prot == 255 )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

}
