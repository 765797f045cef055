package com.hp.mx.utilities;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.debug.MxTraceBase;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Sets up debug output and builds RMI URLs for Mx programs.
 */
public class MxManagerInitialization
{

    /**
     * Initializes debug output for a client-side Mx application.
     *
     * @param theFileName for the debug spec file
     */
    public static void initDebug(String theFileName)
    {
        initDebugServer(theFileName);
    }



    /**
     * Initializes debug output for a server-side Mx application.
     *
     * @param theFileName for the debug spec file
     */
    public static void initDebugServer(String theFileName)
    {
		// Only a Windows process whose file name contains "domain" redirects its stdout and stderr
		// to a log file. It does this only when FOREGROUND is unset and enableOutAndErrFiles is
		// true.
		if( MxCMS.isWindows() && theFileName.toLowerCase().indexOf("domain") != -1  )
		{
            PrintStream ps = null;
            try
			{
                String st = System.getProperty("FOREGROUND");
				String createOutErrFiles = GlobalSettings.getProperty("enableOutAndErrFiles", "false");
				if( st == null && createOutErrFiles.equalsIgnoreCase("true") )
				{
					String pid = System.getProperty("PROCESSID");
					if( pid == null )
					{
						// If PROCESSID is set, it becomes a ".pid" suffix, so each process gets
						// its own file. For example, "domain.123.log".
						pid = "";
					}
					else
					{
						pid = "." + pid;
					}
					File logfile = 
						MxPathProperty.getExpandedFilePath("LOG",
														   theFileName + pid + ".log");
					// Auto-flush is turned on so output reaches the file without an explicit
					// flush. The stream is left open for the life of the process.
					ps = new PrintStream( new FileOutputStream(logfile), true /* auto flush */);
					System.setOut(ps);
					System.setErr(ps);
				}
			}
			catch( FileNotFoundException ex )
			{
				// log file not available, keep the default streams
			}
		}

        // This always runs, whether or not the streams were redirected.
        DebugOutput.initializeServerSideDebugs(theFileName);

        // The tracers of this process write, once switched on, to LOG/<name>/, a file a thread.
        MxTraceBase.addThreadDestination(100, 2, MxPathProperty.getExpandedPath("LOG").getPath(),
                                         theFileName, MxTraceBase.SUFFIX);
    }


    public static String constructServerURL(String hostName, String portNumber, String serverName){
        return new String("rmi://" +
                                         hostName + ":" +
                                         portNumber + "/" +
                                         serverName);
    }


    public static String constructServerURL(String serverName){

        String hostName = "localhost";

        String portNumber = null;
        MxServerProperty props = new MxServerProperty();
        // If MX_PORT is missing, the port part of the URL becomes the text "null".
        portNumber = props.getProperty("MX_PORT");

        return constructServerURL(hostName, portNumber, serverName);
    }

}
