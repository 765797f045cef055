/*
 * Automation step that asks the repository controller to refresh its cached repositories inside a
 * new core transaction run as the fixed administrator user name. determineOutputState does the
 * work and reports true whether or not the refresh succeeded, logging any failure only when debug
 * output is enabled.
 */
package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.VCRepositoryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/** 
 * Automation step that refreshes the cached repositories.
 */
public class RefreshCachedRepositories extends ManagementAutomatableAdapter {
	
    private static DebugSubsystem myDebug = new DebugSubsystem(RefreshCachedRepositories.class);

//////////////////////////////////////////////////////////////////////////////
    public String ComponentName() {
	return "RefreshCachedRepositories";
    }
    
    public void destroy() {
    }
    
////////////////////////////////////////////////////////////////////////////////
    public boolean determineOutputState(boolean comingFromPath) {
	try
	{
	    // A new transaction is built on every call, so nothing is kept between runs.
	    MxObjectID adminID = new MxObjectID(new MxUserName("mxadmin"));
	    MxCoreTransaction coreTrans = new MxCoreTransaction(adminID);
	    VCRepositoryController.getDefaultController().refreshCachedRepositories(coreTrans);
	    	    
	} 
	catch(Exception e)
	{
	    if( DebugOutput.debugEnabled )
		myDebug.log(30, "in RefreshCachedRepositories.determineOutputState - exception: " + e );
	}
	
	// The step always continues on its success path, because exceptions above are caught and only
	// logged.
	return true;
    }
}
