package com.hp.mx.config;

import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.osinterfaces.MxOS;
import com.hp.mx.utilities.version.MxVersion;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * This class represents the persistent storage for certain attributes of the initialization of
 * HP Systems Insight Manager. It contains the ability to get and set the persistent flags.
 * The percent complete, the completion flag and the configuration state are the main values.
 *
 * @see com.hp.mx.config.MxInitStatusProperty
 */
public class MxInitStatus
{
    /**
     * The attributes and methods for the debugger
     */
    private static final MxTracer DEBUG = new MxTracer(MxInitStatus.class);

    /**
     * Describes the 100% complete value.
     */
    public static final int MAX_VALUE = 100;

    /**
     * Describes the 0% complete value
     */
    public static final int MIN_VALUE = 0;

    //Possible values for the MX_INITCONFIG state
    public static final int MX_NOTCONFIGURED = 0;
    public static final int MX_CONFIGURING   = 1;
    public static final int MX_INITING       = 2;
    public static final int MX_CONFIGURED    = 3;

    //Members allocated for initializing our status property file
    private static MxInitStatusProperty ourProp = new MxInitStatusProperty();
    private static int ourPercentComplete = MIN_VALUE;
    private static String initTimeStamp;
    private static final SimpleDateFormat DATEFORMAT = new SimpleDateFormat("EEE, dd MMMMM yyyy hh:mm:ss aaa z");

    //Here is our singleton
    private static MxInitStatus singleton;

    //Keeps track if we are in "listing" state.
    private boolean isListing = false;

    /**
     * The logfile for the MxInitConfig object.
     */
    private MxLogger myLogger = MxLogger.getLogger("InitConfig");

    //This is the resource bundle that contains all of the messages
    private static ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.config.configText");


    /**
     * Constructor of the MxInitStatus object
     */
    private MxInitStatus()
    {
		// The constructor is private, so the logger's file is fixed once for the singleton; every
		// event() from setPercentComplete goes to MxConfigTaskList.DEFAULT_FILE.
		myLogger.setFile(MxConfigTaskList.DEFAULT_FILE);
    }

	/**
	 * Get the instance (singleton) of our class.
	 * @return the unique instance of this class
	 */
	public static MxInitStatus getInstance()
	{
		// The check and assignment are not synchronized, so two threads calling this first at the
		// same time can each build an instance, each with its own isListing flag.
		if (null == singleton)
		{
			singleton = new MxInitStatus();
		}
		return singleton;
	}


    /**
     * Sets the percentage complete of the initialization process.
     * This is placed in a persistent file.
     * Negative values are stored as 0.
     *
     * @see com.hp.mx.config.MxInitStatusProperty#setProperty(java.lang.String,java.lang.String)
     * @param percentComplete the new percent complete value, in the range 0 to 100.
     */
    public void setPercentComplete( int percentComplete )
    {
        // Update the singleton variables
        if ( percentComplete < MIN_VALUE )
        {
            ourPercentComplete = MIN_VALUE;
        }
        else
        {
            ourPercentComplete = percentComplete;
        }
        // This builds a copy of the current time, which equals new Date(); the stamp is used only
        // in the debug line.
        Date date = new Date( new Date().getTime() );
        DEBUG.log( "STATUS: Percent Complete = " + ourPercentComplete + " @ " + DATEFORMAT.format( date ) );

        // The clamped value is written before the upgrade event and the OS update, so a reader of
        // the file sees the new percent at least as early as either of those.
        updatePropertyFile();

		// Send the event to the in-progress page display if we are doing the upgrade
		if ( MxInitConfig.isHPUXUpgrade )
		{
			// This tests the raw argument, not the clamped one, so 0, negatives and 100 or more
			// post no progress event; a value above 100 is still stored and sent to the OS as
			// given.
			if ((percentComplete > MIN_VALUE) && (percentComplete < MAX_VALUE))
			{
				//Update the event log
				MxInitState initState = new MxInitState();
				String initStateString = initState.getProgressString(percentComplete);

				myLogger.event( initStateString );
			}

		}

        // Update the OS-level status
        MxOS.updateStatus(ourPercentComplete);
    }

    private void updatePropertyFile()
    {
        // Update the Properties file
        String complete = Integer.toString( ourPercentComplete );
        ourProp.setProperty( MxInitStatusProperty.MX_INIT_PERCENT_COMPLETE, complete );
    }

    /**
     * Gets the percentage complete of the initialization process.
     * This is obtained from the persistent file.
     * <p>
     * If there is no file or the value doesn't exist then the cached value is returned.
     *
     * @return the current percent complete value
     */
    public int getPercentComplete()
    {
        // If the read fails, the last cached value is returned instead of this 0; a successful
        // read also refreshes the cache, so later failures fall back to the file's last good
        // value.
        int percentComplete = MIN_VALUE;
        try
        {
            // Get it from our file
            percentComplete = ourProp.getIntProperty( MxInitStatusProperty.MX_INIT_PERCENT_COMPLETE );
            ourPercentComplete = percentComplete;
        }
        catch ( Exception e )
        {
            DEBUG.log( "Ignoring this exception:" );
            DEBUG.exception( e );

            // Just return the last one in here
            percentComplete = ourPercentComplete;
        }
        return percentComplete;
    }

    /**
     * Resets the percentage complete of the initialization process to MIN = 0.
     */
    public void resetPercentComplete()
    {
        setPercentComplete( MIN_VALUE );
    }

    /**
     * Sets that the initialization process has completed.
     * This is placed in a persistent file.
     *
     * @see com.hp.mx.config.MxInitStatusProperty#setProperty(java.lang.String,java.lang.String)
     * @param isCompleted true if the initialization has completed
     */
    public void setInitCompleted( boolean isCompleted )
    {
        ourProp.setProperty( MxInitStatusProperty.MX_IS_INIT_COMPLETED, Boolean.toString( isCompleted ) );
    }

    /**
     * Reads the completion flag from the persistent file.
     *
     * @return true if init config is completed
     */
    public boolean isInitCompleted()
    {
        // A missing or unreadable flag comes back from getInitStatusProperty as "", and
        // Boolean.valueOf("") is false, so an absent file means not completed.
        boolean isCompleted = false;
        try
        {
            String isCompleteStr = getInitStatusProperty( MxInitStatusProperty.MX_IS_INIT_COMPLETED );
            isCompleted = Boolean.valueOf( isCompleteStr ).booleanValue();
        }
        catch ( Exception e )
        {
            DEBUG.log( "Can't get here:" );
            DEBUG.exception( e );
            // This fires only when assertions are enabled; otherwise the method returns false.
            assert ( false );
        }
        return isCompleted;
    }

    /**
     * Sets the Version of HP Systems Insight Manager was last successfully configured
     *
     * @see com.hp.mx.config.MxInitStatusProperty#setProperty(java.lang.String,java.lang.String)
     * @param version - the version value
     */
    public void setConfiguredVersion( String version )
    {
        ourProp.setProperty( MxInitStatusProperty.MX_CONFIGURED_VERSION, version );
    }

    /**
     * Gets the Version of HP Systems Insight Manager was last successfully configured
     *
     * @return the configured version
     */
    public String getConfiguredVersion()
    {
        return getInitStatusProperty( MxInitStatusProperty.MX_CONFIGURED_VERSION );
    }

    /**
     * Puts every persistent field back to its fresh-install value; MX_INITCONFIG is left alone, so
     * a run in progress keeps its state.
     */
    public void resetInitStatus()
    {
        // An uninitiated state
        setInitCompleted( false  );

        // Clear the percent complete
        setPercentComplete( MIN_VALUE );

        //  Clear the configured version
        setConfiguredVersion( MxInitStatusProperty.DEFAULT_MX_CONFIGURED_VERSION );

    	// Clear HP Systems Insight Manager Shutdown Reason
    	clearInitStatusProperty( MxInitStatusProperty.MX_INIT_SHUTDOWN );
    }

    /**
     * After a successful initialization, set the init status to DONE
     * Gets the Version from the MxVersion and sets it in the status file.
     */
    public void setInitDone( )
    {
        // Set the percent complete to 100
        setPercentComplete( MAX_VALUE );

        // Set the completion flag to true
        setInitCompleted( true );

        // Set the version to the complete
        String oursVersion = MxVersion.getProperty( "SimInternalRevision", "C.05.01.00.01.13" );
        // The version is recorded after the completion flag but before MX_CONFIGURED is set, so a
        // run interrupted here is completed yet not in the configured state.
        setConfiguredVersion( oursVersion );

        // Put this in the configured state.
        setInitConfig( MX_CONFIGURED );
    }

    //Sets the currently property for this process between config time and init time
    public void setInitConfig( int configState )
    {
        String configStr = Integer.toString( configState );
        ourProp.setProperty( MxInitStatusProperty.MX_INITCONFIG, configStr );
    }

    //Returns true if currently executing MxInitConfig()
    public boolean isInitConfig()
    {
        boolean mxInitConfig = false;

        int configStatus = getConfigStatus();
        // Listing mode counts as running MxInitConfig even when the file says otherwise; isListing
        // lives only in this instance and is not persisted.
        if( (configStatus == MX_CONFIGURING) || isListing )
        {
            mxInitConfig = true;
        }

        return mxInitConfig;
    }

    //Returns true if currently executing MxInit()
    public boolean isInit()
    {
        boolean mxInitConfig = false;

        int configStatus = getConfigStatus();
        if( configStatus == MX_INITING )
        {
            mxInitConfig = true;
        }

        return mxInitConfig;
    }

    public int getConfigStatus()
    {
        //If not set in ourProperties, assume not executing the first run MxInitConfig().
        int configStatus = MX_NOTCONFIGURED;
        try
        {
            // A non-numeric stored value is not caught here and propagates to isInit and
            // isInitConfig callers.
            configStatus = ourProp.getIntProperty( MxInitStatusProperty.MX_INITCONFIG );
        }
        catch ( SecurityException e )
        {
            DEBUG.log( "Cannot access file " + MxInitStatusProperty.PROPERTY_FILE );
            DEBUG.exception( e );
        }
        catch ( com.hp.mx.utilities.MxUndefinedPropertyException e )
        {
            DEBUG.log( "Cannot find key MX_INITCONFIG, not executing MxInitConfig." );
        }

        return configStatus;
    }
    public void clearInitConfig()
    {
        try
        {
            clearInitStatusProperty( MxInitStatusProperty.MX_INITCONFIG );
        }
        catch ( com.hp.mx.utilities.MxUndefinedPropertyException e )
        {
            DEBUG.log( "The flag MX_INITCONFIG is already been cleared." );
        }
    }

    public void setMxShutdown( String whyShutdown )
    {
    	// Only record the shutdown reason while MxInit is running
    	if ( isInit( ) )
    	{
    		// Outside the MX_INITING state the reason is dropped silently, so callers must set
    		// that state first.
    		ourProp.setProperty( MxInitStatusProperty.MX_INIT_SHUTDOWN, whyShutdown );
    	}
    }

    /**
     * Returns the stored shutdown reason, or "" when none is recorded.
     */
    public String isMxShutdown()
    {
    	return getInitStatusProperty( MxInitStatusProperty.MX_INIT_SHUTDOWN );
    }

    // Local function to get a value from our property files
    private String getInitStatusProperty( String theProperty )
    {
        String keyValue = "";
        try
        {
            keyValue  = ourProp.getProperty( theProperty );
        }
        catch ( SecurityException e )
        {
            DEBUG.log( "Cannot access file " + MxInitStatusProperty.PROPERTY_FILE );
            DEBUG.exception( e );
        }
        catch ( com.hp.mx.utilities.MxUndefinedPropertyException e )
        {
            // This message names MX_INITCONFIG for any missing key; the result is still "".
            DEBUG.log( "Cannot find key MX_INITCONFIG, not executing MxInitConfig." );
        }

        // Callers never get null: missing keys, access failures and null values all become "".
        if( keyValue == null)
        {
            keyValue = "";
        }
        return keyValue;
    }

    private void clearInitStatusProperty( String theProperty )
    {
        try
        {
            ourProp.removeProperty( theProperty );
        }
        catch ( com.hp.mx.utilities.MxUndefinedPropertyException e )
        {
            DEBUG.log( "The flag in init.status is already been cleared: " + theProperty );
        }
    }

    //This keeps track of when we are executing in "subtask" mode verses executing MxInitConfig.
    public void setListingStatus( boolean listing )
    {
        isListing = listing;
    }

    public boolean getListingStatus()
    {
        return isListing;
    }
}
