/*
 * Decides whether a discovery run should ping an IP range. setEvent takes the runnable task
 * carried by an automation event, gives it a default DiscoveryTaskDataModel when it has none, and
 * starts the task's discovery status if it is not already running. determineOutputState reads the
 * task data and status that setEvent stored, so setEvent must come first. It cancels the run when
 * discovery is not configured, and otherwise returns the model's IP-range-ping flag. start and
 * stop add and remove this object as a construction start and end listener.
 */
package com.hp.mx.core.tools.discovery.components;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.discovery.DiscoveryStatusDisplay;
import com.hp.mx.core.tools.discovery.DiscoveryTaskDataModel;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;

public class PingEnabledTester extends ManagementAutomatableAdapter implements ConstructionStateListener {

	private String ipEnabled;
    private String numberOfRetries;
    private String timeout;
    private DiscoveryStatusDisplay discoveryStatus;
    private DiscoveryTaskDataModel discTaskData;

    protected MxRunnableTask myTaskToRun = null; 

    // wires to the debug subsystem
	public static DebugSubsystem discoveryDebug = new DebugSubsystem( PingEnabledTester.class );
    

	public void constructionStarting(ConstructionStateEvent cse) {
	}

	public void constructionCompleted(ConstructionStateEvent cse) {
	}
	
	public DiscoveryStatusDisplay getDiscoveryStatus() {
		return discoveryStatus;
	}
	


	
	/**
	 * Each early return below only logs, so a bad event leaves the task, task data and status from
	 * any earlier event in place.
	 */
	public void setEvent( AutomationEvent theEvent ) {
		
		if ( theEvent == null ) {
			discoveryDebug.error( "Error event was null in for node iterator. " );
			return;
		}

		Object data = theEvent.getData();
		if ( data == null ) {
			discoveryDebug.error( "Error no event data passed in for ping enabled tester iterator, no TASK!!. " );
			return;	
		}		
		if ( !( data instanceof MxRunnableTask ) ) {
			discoveryDebug.error( "Error event data was not a RunnableTask " );
			return;	
		}

		myTaskToRun = (MxRunnableTask) data;

		// A task with no parameters gets a default model, stored on the task before prepareToRun,
		// so the status read below comes from that same model.
		if ( myTaskToRun.getToolParameters() == null ) {
			discTaskData = new DiscoveryTaskDataModel();
			discTaskData.setupDefaultDiscoveryTaskParams();
			myTaskToRun.setToolParameters( discTaskData );
			discTaskData.prepareToRun();
		}else {
			discTaskData = (DiscoveryTaskDataModel)myTaskToRun.getToolParameters();
		}

		this.discoveryStatus = (( DiscoveryTaskDataModel )myTaskToRun.getToolParameters()).getDiscoveryStatus();
		// Starting only when not running keeps an active discovery from being given a new current
		// task and restarted.
		if ( !discoveryStatus.isRunning() ) {
			discoveryStatus.setCurrentTask( myTaskToRun );
			discoveryStatus.discoveryStart();
		}
	}
	
	public MxRunnableTask getRunnableTask() {
		return this.myTaskToRun;
	}
	public String getIpEnabled() {
		return ipEnabled;
	}
	public String getNumberOfRetries() {
		return numberOfRetries;
	}
	public String getTimeout() {
		return timeout;
	}
	
	public PingEnabledTester() {
		this.ipEnabled = null;
		this.numberOfRetries = null;
		this.timeout = null;
		
	}
	public boolean determineOutputState(boolean comingFromPath) {
		boolean bReturnState = false;
		// The setting defaults to no, so a missing property cancels the run just as an explicit no
		// does; the comparison ignores case.
		String discConfigured = com.hp.mx.database.GlobalSettings.getProperty( "discoveryConfigured", "no" );
		if ( discConfigured.equalsIgnoreCase( "no" ) ) {
			discoveryDebug.warning( "Discovery has not been configured yet, cancelling run " );
			this.discoveryStatus.setCancelled();
			return false;
		}
		if ( discTaskData.isUseIPRangePing() == true ) {
				bReturnState = true;
		}else {
			// With pinging off, the status total is set to zero because no addresses will be
			// counted.
			discoveryStatus.setTotal( 0 );
		}
			
		
		if ( this.discoveryDebug.check( 15 ) == true ) {
			String msg = bReturnState ? "Ip Pinging is ENABLED." : "Ip Pinging is DISABLED.";
			this.discoveryDebug.fine( msg );
		}

		return bReturnState;
	}
	
	public void destroy() {
	}

	public String ComponentName() {
		return "PingEnabledTester";
	}
	

	public void start() {
		super.start();
		try {
			getConstruction().addConstructionStart( this );
			getConstruction().addConstructionEnd( this );
		} catch ( Throwable ex ) {
			discoveryDebug.exception( ex );
		}
	}


	public void stop() {
		getConstruction().removeConstructionStart( this );
		getConstruction().removeConstructionEnd( this );
		super.stop();
	}
}
