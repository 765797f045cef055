package com.hp.mx.portal.taskandjob;

import java.util.TimerTask;

/**
 * The simple timer task that asks a task and job instance
 *  to check if it is idle or not.
 */

public class MxTimerTaskCheckIdle extends TimerTask {

	//====================================================== MEMBERS ================================================
	private MxTaskAndJobInstance	myTaskAndJobInstance	= null;

	//====================================================== CONSTRUCTORS ===========================================
	/**
	 * Usual constructor.
	 * @param listInstance - MxTaskAndJobInstance, the instance running this check for idle
	 */
	public MxTimerTaskCheckIdle(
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
		// Runs on the Timer thread, not on the request thread.
		myTaskAndJobInstance.checkIdle();
	}
	
}
