/*
 * Holds process-wide startup state and drives startup and shutdown. startUp records the start
 * time, finds the root thread group, creates the collector, optionally opens the monitor frame,
 * registers a JVM shutdown hook and logs a start entry. shutdown and the hook share the
 * shuttingDown flag, so the hook skips its log entry once shutdown has written one. shutdown then
 * exits the JVM on a new thread through SimShutdownThread. The thread helpers read the root group
 * captured by startUp, so startUp must run first.
 */
package com.hp.mx.startup;

import com.hp.mx.config.MxInitStatus;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogCategory_t;
import com.hp.mx.core.logmanager.MxLogLevel_t;
import com.hp.mx.core.logmanager.MxLogResult_t;
import com.hp.mx.core.logmanager.MxLogSessionClient;
import com.hp.mx.core.logmanager.MxLogSessionClientImpl;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.osinterfaces.MxSyslog_t;

import java.util.Date;
import java.util.ResourceBundle;

public class InsightXE
{
	static garbageCollector collector;
	static Date MapleStartTime;
	static String MapleStartTimeString;
	static ThreadGroup theTopThreadGroup;
	
	private static int LOG_STARTUP  = 1;
	private static int LOG_SHUTDOWN = 2;
	private static boolean shuttingDown = false;

	public static int SHUTDOWN_NORMAL              = 0;
	public static int SHUTDOWN_GENERAL_ERROR       = 1;
	public static int SHUTDOWN_SHUTDOWNHOOK_CALLED = 2;
	public static int SHUTDOWN_CANT_GET_DB_INFO    = 1000;
	public static int SHUTDOWN_CANT_LOAD_DB_DRIVER = 1001;
	public static int SHUTDOWN_HPSIM_NOT_CONFIGURED= 1002;
	public static int SHUTDOWN_CANT_GET_DB_CONNECTION = 2000;
	public static int SHUTDOWN_LOST_DB_CONNECTION     = 2001;
		
	public static void startUp(String[] args)
	{
		shuttingDown = false;
		// Top level thread group
		ThreadGroup myTg = new ThreadGroup("CMS Top Thread Group");
		// Climbs parent links until one has none; that root group covers every thread in the JVM,
		// so the counts below are not limited to the new group.
		ThreadGroup curTg = myTg;
		while (true)
		{
			if (curTg.getParent() == null)
				break;
			else
				curTg = curTg.getParent();
		}

		theTopThreadGroup = curTg;

		MapleStartTime = new Date();
		// Start time in epoch milliseconds as decimal text, kept in step with the Date by
		// resetMapleStartTime.
		MapleStartTimeString = Long.toString(MapleStartTime.getTime());
	
		// Your app's Thread will load the timers in this class so the 
	 	// threads of the interval timer will be assigned to your group.
		com.hp.mx.utilities.IntervalTimer test = com.hp.mx.utilities.IntervalTimer.oneSecondTimer;

		collector = new garbageCollector();

		// mxdomainmgr -frame: the developer frame, whose monitor shows this JVM's memory.
		for (int i = 0; args != null && i < args.length; i++)
		{
			if ("-frame".equals(args[i]))
			{
				MainWbemFrame frame = new MainWbemFrame("Performance Monitor");
				frame.init();
				frame.setVisible(true);
			}
		}
		
		try
		{
			Runtime.getRuntime().addShutdownHook(new Thread()
			{
				public void run() 
				{
					System.out.println("JVM SHUTDOWNHOOK: Shutting down HP Systems Insight Manager...");
					// If shutdown already ran, it logged the reason and code, so the hook logs
					// only when the JVM stops some other way, using SHUTDOWN_SHUTDOWNHOOK_CALLED.
					if (!shuttingDown)
					{
						shuttingDown = true;
						logIt(LOG_SHUTDOWN, SHUTDOWN_SHUTDOWNHOOK_CALLED, null);
					}
					
					MxLogSessionClient myLogSession = new MxLogSessionClientImpl();
					myLogSession.finishLogThread();
				}
			}
			);
		}
		catch (Exception ex)
		{
			System.out.println("Could not register shutdown hooks, check security settings on the JVM");
		}
	
		MxOS.syslog(MxSyslog_t.LOG_INFO, "HP Systems Insight Manager started.");
		System.out.println("HP Systems Insight Manager started, be sure mxdtf is running or this will pause.");

		logIt(LOG_STARTUP, 0, null);
	}

	public static boolean getIsShuttingDown()
	{
		return shuttingDown;
	}

	public static Thread[] getAllThreads()
	{
		return getTheThreads();
	}

	public static int getThreadCountForSIM()
	{
	    return theTopThreadGroup.activeCount();
	}

	private static Thread[] getTheThreads()
	{
		Thread allThreads[] = null;
		try
		{
			int threadCount = theTopThreadGroup.activeCount();
			// just for padding since we are not in a synch block
			threadCount = threadCount + 30;

			allThreads = new Thread[threadCount];
			theTopThreadGroup.enumerate(allThreads, true);
		}
		catch (Exception ex)
		{
			System.out.println("THREAD CODE EX");
		}
		// Null when counting or enumerating threw.
		return allThreads;
	}

	public static long GetMapleStartTime()
	{
		return MapleStartTime.getTime();
	}

	public static void resetMapleStartTime()
	{
		MapleStartTime = new Date();
		MapleStartTimeString = Long.toString(MapleStartTime.getTime());
	}

	public static Date GetMapleStartTimeDate()
	{
		return MapleStartTime;
	}

	public static String GetMapleStartTimeString()
	{
		return MapleStartTimeString;
	}

	public static void shutdown(String reason)
	{
		shutdown(reason, SHUTDOWN_GENERAL_ERROR);
	}

	public static void shutdown(String reason, int exitCode)
	{
		// Later calls, including ones from other failures during exit, do nothing.
		if (!shuttingDown)
		{
			shuttingDown = true;
			MxOS.syslog(MxSyslog_t.LOG_CRIT, reason);
	
			logIt(LOG_SHUTDOWN, exitCode, reason);
			MxInitStatus initStatus = MxInitStatus.getInstance();
			initStatus.setMxShutdown(reason);

			// exit the JVM from a separate thread
			SimShutdownThread shutRunner = new SimShutdownThread(reason, exitCode);
			Thread shutThread = new Thread(shutRunner);
			shutThread.start();
		}
	}

	private static void logIt(int logWhat, int exitCode, String reason)
	{
		ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.startup.InsightXE");
		MxLogAction_t logAction = MxLogAction_t.MX_RUN;
		MxLogResult_t logResult = MxLogResult_t.MX_SUCCESS;
		MxLogLevel_t logLevel = MxLogLevel_t.MX_NOTE;
		String typename = rb.getString("SIM_started");

		// Startup always logs success. A shutdown with code 0 also stays a success. Any other code
		// becomes a failure at error level with the code appended, so 2001 gives the shutdown text
		// followed by [2001].
		if (logWhat == LOG_SHUTDOWN)
		{
			logAction = MxLogAction_t.MX_DONE;
			typename = rb.getString("SIM_shutdown");
			if (exitCode != 0)	
			{
				logResult = MxLogResult_t.MX_FAILURE;
				logLevel = MxLogLevel_t.MX_ERROR;
				typename = typename + "["+exitCode+"]";
			}
		}

			String userName = "mxadmin";
			// Falls back to the plain string if the name is rejected.
			try
			{
			   userName = (new MxUserName("mxadmin")).toString();
			}
			catch (MxInvalidObjectNameException ex)
			{
				userName = "mxadmin";
			}
			MxLog log = new MxLog(userName, logAction, MxLogType_t.MX_CMS, typename);
			log.setLogResult(logResult);
			log.setLogLevel(logLevel);
			log.setLogCategory(MxLogCategory_t.MX_APPLICATION);
			if (logWhat == LOG_SHUTDOWN && reason != null && reason.length() > 0)
				log.setMessage(reason);
			MxLogSessionClient myLogSession = new MxLogSessionClientImpl();
			myLogSession.addLogEntry(log);
	}

}
