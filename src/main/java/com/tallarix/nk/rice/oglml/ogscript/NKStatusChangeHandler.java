/*
 * Installs the "nkstatchange" script handler: the script becomes one ScriptRunnable, and each
 * status change event from the active NKSystem reruns it on the Swing event thread with the event
 * attached. An AtomicReference holds the system the status listener is currently attached to, and
 * a property listener on the "nk-router" scope's ActiveConfig entry moves the status listener from
 * the old system to the new one. A cleanup entry registered with the context removes both
 * listeners when the context closes.
 */
package com.tallarix.nk.rice.oglml.ogscript;

import com.tallarix.common.connection.util.IPropertyMap;
import com.tallarix.common.oglml.context.IStyledElementContext;
import com.tallarix.common.oglml.ogscript.IOGScriptHandlerProcessor;
import com.tallarix.common.oglml.ogscript.scripts.ScriptRunnable;
import com.tallarix.common.oglml.ogscript.task.RunOGScriptTask;
import com.tallarix.common.util.IMustBeClosed;
import com.tallarix.nk.vcp.NKStatusChangeEvent;
import com.tallarix.nk.vcp.NKStatusChangeListener;
import com.tallarix.nk.vcp.NKSystem;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * A status change handler element is used to run script when the status of the
 * active NK system changes.
 */
public class NKStatusChangeHandler implements IOGScriptHandlerProcessor<java.awt.Component>
{

	public static final String H_STATUS_CHANGE = "nkstatchange";

	@Override
	public HandleInstalled attatchHandler( String handler, String script, Element element, final IStyledElementContext context, final Component component )
	{
		final IPropertyMap<String, Object> routerScope = context.getNamedScope( "nk-router" );
		
		final ScriptRunnable propertyChangeRunnable = RunOGScriptTask.createRunnable( context, component, script, null, handler );
		if( propertyChangeRunnable == null )
		{
			// If the script cannot be made runnable, nothing is attached.
			return HandleInstalled.NOT_HANDLED;
		}
		final NKStatusChangeListener nkListener = new NKStatusChangeListener(){
			public void nkStatusChanged(final NKStatusChangeEvent evt){
				if( context.isClosed(  ) ){
					return;
				}
				SwingUtilities.invokeLater( new Runnable(  ){
					@Override
					public void run( )
					{
						// Checked again because the context may close between queuing and running.
						if( context.isClosed(  ) ){
							return;
						}
						// One runnable serves every event, so its event is set just before each
						// run.
						propertyChangeRunnable.event = evt;
						propertyChangeRunnable.run(  );
					}
				}
						);
			}
		};
		final AtomicReference<NKSystem> ref = new AtomicReference<>(  );
		ref.getAndSet( ( NKSystem )routerScope.get("ActiveConfig"));
		    NKSystem system = ref.get(  );
			// Attaches at once if a system is already active; otherwise the property listener
			// attaches when one appears.
			if( system != null ){
				system.addStatusChangeListener( nkListener );
			}
		// move the status listener over whenever the active system changes
		final PropertyChangeListener listener = new PropertyChangeListener( )
		{
			@Override
			public void propertyChange( PropertyChangeEvent evt )
			{
					NKSystem oldSystem = ref.get(  );
					if(oldSystem != null){
						oldSystem.removeStatusChangeListener( nkListener );
					}
					ref.getAndSet( ( NKSystem )routerScope.get("ActiveConfig"));
					NKSystem newSystem = ref.get(  );
					if( newSystem != null ){
						newSystem.addStatusChangeListener( nkListener );
					}
			}
		};
		routerScope.addPropertyChangeListener( "ActiveConfig", listener );
		
		
		context.addElementToCleanUp( new IMustBeClosed(  ){
			
			@Override
			public void close( )
			{
				routerScope.removePropertyChangeListener( "ActiveConfig", listener );
				NKSystem oldSystem = ref.get(  );
				if(oldSystem != null){
					oldSystem.removeStatusChangeListener( nkListener );
				}
			}
		}
				);
		return HandleInstalled.HANDLED;
	}
}
