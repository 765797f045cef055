package com.hp.mx.config;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * This class represents a logging mechanism for warning and error messages for use in later aiding user
 * to fix problems.  The format of the logging file is as follows:
 *
 * 1=<warning message>
 * 2=<error message>
 *
 * The default warning log file name = initWarnings.log.  To further add to that file,
 * will need to append another code (int number) and the message associated with that code.
 *
 * Calling program is responsible for figuring out what "error code" to use as no set standard
 * is in existence at the moment.
 */
public class MxInitWarningLog
{
    /**
     * The attributes and methods for the debugger
     */
    private static final MxTracer DEBUG = new MxTracer( MxInitWarningLog.class );

    /**
     * The Warning Log File name
     */
    private static final File WARNLOG_PATH = MxPathProperty.getExpandedPath( "CONFIG" );
    /**
     * Lives in the same CONFIG directory as init.status.
     */
    private static final String WARNLOG_FILE = "initWarnings.log";
    private static final File warnLogFile = new File( WARNLOG_PATH, WARNLOG_FILE );
    private static final org.apache.log4j.Layout FILELAYOUT = new org.apache.log4j.PatternLayout();

    /**
     * The Warning Log File variables
     */
    private static final String warnLogName = warnLogFile.getName();
    /**
     * The log4j logger is looked up by file name, so every instance and the static setters share
     * one logger and one appender set.
     */
    private static org.apache.log4j.Logger theWarnLog = org.apache.log4j.Logger.getLogger( warnLogName );
    private static final String warningStatus = "1=";
    private static final String errorStatus = "2=";

    private static String initTimeStamp;
    private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("EEE, dd MMMMM yyyy hh:mm:ss aaa z");

    private Properties warnProps = new Properties();

    public static final int NO_WARN_ERR = 0;
    public static final int HAVE_WARN = 1;
    public static final int HAVE_ERR = 2;

    /**
     * Constructor for this object.
     *
     */
    public MxInitWarningLog( MxLogger mxLogger )
    {

        //Additional logging for WARN and ERROR messages
        org.apache.log4j.Appender fileAppender = null;
        try
        {
            // If this fails fileAppender stays null and is still added below; messages then go
            // nowhere until a later constructor succeeds.
            fileAppender = new org.apache.log4j.RollingFileAppender( FILELAYOUT,
                                                                     warnLogFile.getAbsolutePath(),
                                                                     true );
        }
        catch ( java.io.IOException e )
        {
            mxLogger.error( e.getLocalizedMessage() );
        }

        theWarnLog.setAdditivity( false );
        // Each new instance replaces the previous appender, so only the most recently constructed
        // log is written to.
        theWarnLog.removeAllAppenders();
        theWarnLog.addAppender( fileAppender );
        theWarnLog.setLevel( org.apache.log4j.Level.ALL );
    }

    /**
     * Method to set Warning Message
     *
     * @param warnMsg - Warning message to be logged into log
     *
     */
    public static void setWarning( String warnMsg )
    {
        theWarnLog = org.apache.log4j.Logger.getLogger( warnLogName );
        theWarnLog.warn( warningStatus + warnMsg );
    }

    /**
     * Method to set Error Message
     *
     * @param errMsg - Error message to be logged into log
     *
     */
    public static void setError( String errMsg )
    {
        theWarnLog = org.apache.log4j.Logger.getLogger( warnLogName );
        // Errors are written at WARN level; only the "2=" prefix tells them apart from warnings.
        theWarnLog.warn( errorStatus + errMsg );
    }

    /**
     * Method to delete warning log file
     *
     */
    public static void delInitWarnLog()
    {
        if ( warnLogFile.exists() )
        {
            warnLogFile.delete();
        }
    }

    /**
     * Method to check if there is any warnings or error messages being added to log file
     * Returns either NO_WARN_ERR, HAVE_WARN or HAVE_ERR
     *
     * @return integer representing whether or not there is a need to display warning/error msgs
     *
     */
    public int anyWarnErr()
    {
        // Starts at HAVE_ERR, but any exception or missing key leaves value null, which turns the
        // result into NO_WARN_ERR at the end.
        int ret = MxInitWarningLog.HAVE_ERR;
        String key = null;
        String value = null;

        //load contents of file into Properties object
        try
        {
            FileInputStream in = new FileInputStream( warnLogFile );

            // Load the properties from the log file
            warnProps = new Properties();
            // Each line "1=msg" or "2=msg" loads as a property; with repeated codes only the last
            // message per code survives, which is enough for a presence check.
            warnProps.load( in );

            in.close();

            //first check error log
            try
            {
                // Errors are checked first, so a file holding both codes reports HAVE_ERR.
                key = Integer.toString( MxInitWarningLog.HAVE_ERR );
                value = warnProps.getProperty( key );
            }
            catch (com.hp.mx.utilities.MxUndefinedPropertyException e)
            {
                value = null;
            }

            if( value == null )
            {
                //check warning log
                try
                {
                    ret = MxInitWarningLog.HAVE_WARN;
                    key = Integer.toString( ret );
                    value = warnProps.getProperty( key );
                }
                catch (com.hp.mx.utilities.MxUndefinedPropertyException e)
                {
                    value = null;
                }
            }
        }
        catch ( Exception e )
        {
            // A missing or unreadable file means no warnings or errors.
            value = null;
        }

        if( value == null )
        {
            ret = MxInitWarningLog.NO_WARN_ERR;
        }

        return ret;
    }
}
