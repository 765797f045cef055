package com.hp.mx.config;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Wraps two log4j loggers per name: one for the file, one for the console at name + ".stdout".
 */
public class MxLogger
{
	private static final MxTracer DEBUG     = new MxTracer( MxLogger.class );
   	private Logger myLoggerStdout;
   	private Logger myLoggerFile;
	private File myFile;
	private String waitMsg = "";

	// This provides one format that is used consistently throughout the 
	// configuration process logging.
	private static final org.apache.log4j.Layout FILELAYOUT = new org.apache.log4j.PatternLayout();
	private static final org.apache.log4j.Layout STDLAYOUT = new org.apache.log4j.PatternLayout();

	public static final class MxLevel
	{
		private Level myLevel;

		public static final MxLevel OFF   = new MxLevel( Level.OFF   );
		/**
		 * TITLE maps to FATAL, the highest real level, so titles pass the console's default
		 * threshold while routine messages do not.
		 */
		public static final MxLevel TITLE = new MxLevel( Level.FATAL );
		public static final MxLevel ERROR = new MxLevel( Level.ERROR );
		public static final MxLevel WARN  = new MxLevel( Level.WARN  );
		public static final MxLevel INFO  = new MxLevel( Level.INFO  );
		public static final MxLevel DEBUG = new MxLevel( Level.DEBUG );
		public static final MxLevel ALL   = new MxLevel( Level.ALL   );

		private MxLevel( Level level )
		{
			myLevel = level;
		}

		public Level getLevel()
		{
			return myLevel;
		}
	}

	/**
	 * Get an instance of an MxLogger.
	 * @param name the name of the logger to retrieve
	 * @return An MxLogger
	 */
	public static MxLogger getLogger(String name)
	{
		// A new wrapper is built on every call, but log4j loggers are shared by name, so a second
		// getLogger with the same name clears the first wrapper's file appender.
		return new MxLogger( name );
	}

	private MxLogger( String name )
	{
		myLoggerFile = Logger.getLogger( name );
		myLoggerFile.setAdditivity( false );
		myLoggerFile.removeAllAppenders();
		myLoggerFile.setLevel( MxLevel.ALL.getLevel() );

		String loggerStdout = name + ".stdout";
		myLoggerStdout = Logger.getLogger( loggerStdout );
		myLoggerStdout.setAdditivity( false );
		myLoggerStdout.removeAllAppenders();
		// The console shows only TITLE messages until setStdOutLevel lowers the threshold.
		myLoggerStdout.setLevel( MxLevel.TITLE.getLevel() );
		Appender stdoutAppender = new ConsoleAppender( STDLAYOUT, "System.out");

		myLoggerStdout.addAppender( stdoutAppender );
	}

    /**
     * Log a message at the specified log level.
     * @param level the log level of the message
     * @param message to output to the writer
     */
    public void log(MxLevel level, Object message)
    {
		DEBUG.log( message.toString() );
		myLoggerStdout.log( level.getLevel(), message );
		myLoggerFile.log( level.getLevel(), message );
    }

    /**
     * Log a title message.
     * @param message to output to the writer
     */
    public void title(Object message)
    {
    	log( MxLevel.TITLE, message );
    }

	//Print out a task
	public void task(Object message, int count)
	{
		String msg = "  " + count + ". " + message;
		// Task lines go only to the file logger; the console copy is printed by waitEventStart
		// without a newline so event() can finish the same line.
		myLoggerFile.log( MxLevel.TITLE.getLevel(), msg );
		waitMsg = waitEventStart( msg );
	}
	//Print out a task
	public void dbInitTask(Object message)
	{
		String msg =  "    - " + message;
		myLoggerFile.log( MxLevel.TITLE.getLevel(), msg );
		waitMsg = waitEventStart( msg );
	}

	public void event(Object message)
	{
		// message must be a String or this cast throws ClassCastException; the file gets waitMsg
		// joined to it, e.g. " .." + "done" gives " ..done".
		String msg = waitEventEnd(waitMsg, (String)message);
		myLoggerFile.log( MxLevel.TITLE.getLevel(), msg );
	}

    /**
     * Log an error message.
     * @param message to output to the writer
     */
    public void error(Object message)
    {
    	log( MxLevel.ERROR, message );
    }

    /**
     * Log a warn message.
     * @param message to output to the writer
     */
    public void warn(Object message)
    {
    	log( MxLevel.WARN, message );
    }

    /**
     * Log an info message.
     * @param message to output to the writer
     */
    public void info(Object message)
    {
    	log( MxLevel.INFO, message );
    }

	/**
	 * This sets the level indicating which messages are actually logged.
	 * @param level the log level to use
	 */
	public void setStdOutLevel(MxLevel level)
	{
		myLoggerStdout.setLevel( level.getLevel() );
	}

	/**
	 * This sets the file where messages will go.
	 * @param file the file to use
	 */
	public void setFile(File file)
	{
		Appender fileAppender = null;
		try
		{
			if ( ! file.exists() )
			{
				file.createNewFile();
			}
			myFile = file;
			fileAppender =
				new org.apache.log4j.RollingFileAppender( FILELAYOUT,file.getAbsolutePath(),true);
		}
		catch ( IOException e )
		{
			// If opening fails, myFile may already be set but the appender is null and is still
			// installed, so file output stops.
			warn( e );
		}
		myLoggerFile.removeAllAppenders();
		myLoggerFile.addAppender( fileAppender );
	}

	public File getFile()
	{
		return myFile;
	}

	public void setResourceBundle( ResourceBundle bundle )
	{
		myLoggerStdout.setResourceBundle( bundle );
	}

    //Returns the "waitMsg" string which is sent to waitEventEnd 
    //(can't assume it knows what message it was sent)
    public String waitEventStart( String message )
    {
        String strtWaitMsg = " ..";
        String retMsg = message + strtWaitMsg;
        System.out.print( retMsg );
        // Returns only the " .." suffix, not the full line; event() prepends this to the end text.
        return strtWaitMsg;
    }    
    
    //Returns the string that was passed in, the waitMsg, and also adds a "." to it, then returns 
    //the "waitMsg".  (can't assume it knows what message it was sent)
    public String waitEvent( String message )
    {
        System.out.print( '.' );
        return message + ".";
    }    
    
    //This ends the current waitEvent event by completing adding a "new line" to the current message
    public String waitEventEnd( String message, String endMsg)
    {
        System.out.println( endMsg );
        return message + endMsg;
    }    

	public void setWaitMsg( String msg )
	{
		waitMsg = msg;
	}

	public String getWaitMsg( )
	{
		return waitMsg;
	}
}
