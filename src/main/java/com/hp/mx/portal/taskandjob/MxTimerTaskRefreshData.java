package com.hp.mx.portal.taskandjob;

import java.util.TimerTask;

/**
 * The simple timer task that asks a task and job instance
 *  to refresh its data.
 */

public class MxTimerTaskRefreshData extends TimerTask {

	//====================================================== MEMBERS ================================================
	private MxTaskAndJobInstance	myTaskAndJobInstance	= null;

	//====================================================== CONSTRUCTORS ===========================================
	/**
	 * Usual constructor.
	 * @param listInstance - MxTaskAndJobInstance, the instance running this refresher
	 */
	public MxTimerTaskRefreshData(
		MxTaskAndJobInstance		listInstance
		) {
		myTaskAndJobInstance = listInstance;
	}

	//====================================================== PUBLIC METHODS =========================================
	/**
	 * Do the work as prescribed by this task.
	 */
	@Override
	public void run() {
		// Runs on the Timer thread, so the refresh may overlap with requests that use the same
		// instance.
		myTaskAndJobInstance.refreshData();
	}
	
}
