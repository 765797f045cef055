/*
 * Background loop that wakes every 30 seconds and, while printing is switched on, passes the
 * logger's wait message through waitEvent and stores the result.
 */
package com.hp.mx.config;

import com.hp.mx.utilities.debug.MxTracer;

public class TimerThread extends Thread
{

  protected MxLogger myLogger;
  /**
   * Static, so setPrintWait turns printing on or off for every TimerThread at once.
   */
  private static boolean prntWait = false;
  private static final MxTracer DEBUG = new MxTracer(TimerThread.class);

  public TimerThread(MxLogger theLogger)
  {
     myLogger = theLogger;
  }


  public void run()
  {
    while(true)
    {
      try
      {
         if(prntWait)
         {
            myLogger.setWaitMsg(myLogger.waitEvent(myLogger.getWaitMsg()));
         }
         sleep(30000);
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  public static void setPrintWait(boolean wait)
  {
     prntWait = wait;
  }
}
