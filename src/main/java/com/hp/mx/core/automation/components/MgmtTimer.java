/*
 * Runs a timer whose interval is either set directly or read from a global setting named by
 * globalSettingKey. registerEvents registers the component as an event sink, resolves the interval
 * and then starts the construction's timer with it and the run-on-start flag. deRegisterEvents
 * removes the sink and stops that timer. determineOutputState returns false only when waiting for
 * all constructions is requested and they are not loaded yet.
 */
package com.hp.mx.core.automation.components;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.AutomationListener;
import com.hp.mx.core.automation.ConstructionStorage;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.database.GlobalSettings;

import java.io.Serializable;

/*
Timer where the timeout values either come from 
globalSettings or are fixed/hard-coded ones
IF a globalSetting is specified and exists then the 
corresponding value is used.
*/


public class MgmtTimer extends ManagementAutomatableAdapter 
	implements Serializable, AutomationListener
{

    //For inter-op with any older verions
	static final long serialVersionUID = 3710255043813554998L;

	private boolean waitForAllConstructionsLoaded = false;

	private int timerId;
	private int interval;


	public String ComponentName()
	{
		return new String("MgmtTimer");
	}
	public String GetDebugInfo()
	{
		return "Interval " + interval + " global settings id " + globalSettingKey;
	}

	public MgmtTimer()
	{
		
    }

	public MgmtTimer(int id) 
	{
		super();
		timerId = id;
	}

    public boolean determineOutputState(boolean comingFromPath)
    {
		//Hold the output until all constructions are loaded, if requested
		if (waitForAllConstructionsLoaded)
		{
			 if (ConstructionStorage.getHaveConstructionsBeenLoaded() == false)
				 return false;
		}
		return true;
	}


	public void destroy()
	{
	}

	public void setInterval(int i)
	{
		interval = i;
	}

	public int getInterval()
	{
		return interval;
	}

	public void setWaitForAllConstructionsToLoad(boolean bv)
	{
		waitForAllConstructionsLoaded = bv;
	}

	public boolean getWaitForAllConstructionsToLoad()
	{
		return waitForAllConstructionsLoaded;
	}

	public void setGlobalSettingInterval(String  value) 
	{
	  globalSettingKey = value;
    }

	public String getGlobalSettingInterval()
	{
		return globalSettingKey;
	}

	public void setRunOnceOnXeStart(boolean b)
	{
		sendEventOnXeStart = b;
	}

	public boolean getRunOnceOnXeStart()
	{
		return sendEventOnXeStart;
	}


	public void eventOccurred(AutomationEvent event)
	{
	}


	public void registerEvents()
	{
		super.registerEvents();
		
		
		addEventSink(this,2);
     	
		

        //A global setting, if defined, overrides the configured interval
        if (globalSettingKey != null)
        {
          // The current interval is the default, so a missing setting leaves it unchanged:
          // interval 60 with no entry yields "60", which parses back to 60.
          String setting =
			  GlobalSettings.getProperty(globalSettingKey,
										 "" + interval);
          // A non-numeric setting throws here and is ignored, so the interval keeps its earlier
          // value.
          try 
          {
            interval = Integer.parseInt(setting);
          }
          catch (NumberFormatException nfe) 
          {
             
          }
        }
        // Started only after the interval is resolved, so the timer sees any override from the
        // global setting.
        getConstruction().startTimer(interval,sendEventOnXeStart);
	}

	public void deRegisterEvents()
	{
		super.deRegisterEvents();

		removeEventSink(this,2);
		
        // Stops the timer that registerEvents started.
        getConstruction().stopTimer();
	}

    private boolean sendEventOnXeStart = false;
	private String globalSettingKey;

}
