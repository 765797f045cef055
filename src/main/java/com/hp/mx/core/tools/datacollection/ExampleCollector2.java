package com.hp.mx.core.tools.datacollection;

import com.hp.mx.utilities.DebugSubsystem;

/**
 * This is a single instruction for a collector
 * it has faults build in 
 * General Data Collection will try to run each and every instruction listed for a device
 * whether is was successful or not. 
 */

public class ExampleCollector2 extends AbstractCollector
{
	protected static final DebugSubsystem myDebug = new DebugSubsystem(ExampleCollector2.class);


	@Override
	public void run()
	{

		/* fairly basic routine for each collector:
		 * consider ALL elements that might come up that would tell
		 * you the collector failed.
		 */

		setErrorCode(0);

		String devName = getDevice().getDeviceNameStandard();
 
		// wait() here is called without holding this object's monitor, so it throws
		// IllegalMonitorStateException at once and the catch below always runs.
		try
		{
			// waiting without holding the monitor makes this collector fail on purpose
			wait(6000);

			this.addMessageID("[Information only] ExampleBadCollector completed after wasting sometime nooping!");
			myDebug.fine("  ExampleCollector2.run({0})-- completed successfully!",devName );
 		}
 		catch (Exception e)
 		{

			this.addMessageID("additionalCollector.ErrorGeneral");
			// Error code 3 is what the log line below reports as DcGlobals.ERROR_GENERAL; the run
			// still ends normally so the next instruction can run.
			this.setErrorCode(3);
			myDebug.error("  ExampleBadCollector.run({0})-- setErrorCode(DcGlobals.ERROR_GENERAL)"
				+ " after having caught exception below:",devName);
			myDebug.exception(e);
 		}   

	}

}
