package com.hp.mx.portal.taskandjob;

import com.hp.mx.core.tools.diskthresh.DiskThresholdDataModel;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

/**
 * Form bean for the disk threshold settings. Values are held as strings until updateConfigObj
 * parses and checks them.
 */
public class DiskThreshBean extends MxBean implements Serializable
{
    // Constants for minimum and maximum values (percentages)
    public final int THRESH_MIN = 0;
    public final int THRESH_MAX = 100;

    // Strings to contain the data in the form
    private String myCriticalVal = "";
    private String myCriticalResVal = "";
    private String myWarnVal = "";
    private String myWarnResVal = "";
    private String myInterval = "";

    // Booleans to store whether or not the post was called
    boolean postCalled = false;

    // Data model to hold configuration values
    DiskThresholdDataModel myConfigObj = null;

    /**
     * A Debug variable for this class
     */
    private static final DebugSubsystem dbg = new DebugSubsystem(
    DiskThreshBean.class,
    "This debug level is for the Disk threshold tool UI");

    public DiskThreshBean()
    {
    }

    public void initialize(MxLoginBean loginBean, MxResourceBean resourceBean)
    {
	final String METHOD_NAME = "DiskThreshBean.initialize()";
	dbg.enter( METHOD_NAME );
	super.initialize(loginBean, resourceBean);
	dbg.exit( METHOD_NAME);
    }


    /**
     * @return true if the user sent a POST to the file.
     */
    public boolean wasPost()
    {
	return postCalled;
    }

    /**
     * Marks the post as sent when postSent is not null.
     */
    public void setPostSent( String postSent)
    {
	// Any non-null value counts as a POST, an empty string included; once set, the flag never
	// clears.
	if( postSent != null )
	    postCalled = true;
    }

    /**
     * @return always true.
     */
    public boolean isValid()
    {
	return true;
    }

    /**
     * @param obj - the dto object.
     */
    public void setConfigObj( DiskThresholdDataModel obj )
    {
	myConfigObj = obj;
    }

    /**
     * @return - the dto object.
     */
    public DiskThresholdDataModel getConfigObj()
    {
	return myConfigObj;
    }

    /**
     * This method gets the property status message for this bean.
     *
     * @return the property status message.
     */

    public String getPropertyStatusMsg()
    {
	final String M = "DiskThreshBean.getPropertyStatusMsg()";

	dbg.enter( M );
	String msg = "";

	// check if this is the initial call.
	if( null != myConfigObj )
	{
	    return msg;
	}
	else if( wasPost() && isValid() )
	{
	    return "<script language='javascript'>history.go( -1 );</script>";
	}

	dbg.exit( M );
	return msg;
    }

    /**
     * This method validates the properties set in the Bean and copies
     * them into the configuration information object
     *
     * @return - true if the update was successful, otherwise, return false.
     */

    public boolean updateConfigObj()
    {

	final String M = "DiskThreshBean.updateConfigObj()";

	dbg.enter( M );

	int critVal = 0;
	int critResVal = 0;
	int warnVal = 0;
	int warnResVal = 0;
	int interval = 0;

	clearAllErrorMessages();

	// Check for item validity

	try
	{
	    // Integer.parseInt rejects null, empty and non-numeric text with NumberFormatException,
	    // which is reported as a form error.
	    critVal = Integer.parseInt(myCriticalVal);
	    if ( ( critVal < THRESH_MIN ) || ( critVal > THRESH_MAX ) )
	    {
		addErrorMessage( getResourceString( "error.critmustbenumb" ) );
	    }
	}
	catch (NumberFormatException e)
	{
	    dbg.log( 20, "DiskThreshBean.updateConfigObj() -- NumberFormatException for myCriticalVal=" + myCriticalVal);
	    addErrorMessage( getResourceString( "error.critmustbenumb" ) );
	}

	try
	{
	    critResVal = Integer.parseInt(myCriticalResVal);
	    if ( ( critResVal < THRESH_MIN ) || ( critResVal > THRESH_MAX ) )
	    {
		addErrorMessage( getResourceString( "error.critresetmustbenumb" ) );
	    }
	}
	catch (NumberFormatException e)
	{
	    dbg.log( 20, "DiskThreshBean.updateConfigObj() -- NumberFormatException for myCriticalVal=" + myCriticalResVal);
	    addErrorMessage( getResourceString( "error.critresetmustbenumb" ) );
	}

	// A critical value of THRESH_MIN (0) turns off the reset-below-threshold rule; otherwise the
	// reset must be strictly lower, for example 90 with reset 85. A critical value that failed to
	// parse stays 0, so this check is skipped for it.
	if( (critResVal >= critVal) && (critVal != THRESH_MIN) )
	{
	    addErrorMessage( getResourceString( "error.critgtres" ) );
	}

	try
	{
	    warnVal = Integer.parseInt(myWarnVal);
	    if ( ( warnVal < THRESH_MIN ) || ( warnVal > THRESH_MAX ) )
	    {
		addErrorMessage( getResourceString( "error.warnmustbenumb" ) );
	    }
	}
	catch (NumberFormatException e)
	{
	    dbg.log( 20, "DiskThreshBean.updateConfigObj() -- NumberFormatException for myWarnVal=" + myWarnVal);
	    addErrorMessage( getResourceString( "error.warnmustbenumb" ) );
	}

	try
	{
	    warnResVal = Integer.parseInt(myWarnResVal);
	    if ( ( warnResVal < THRESH_MIN ) || ( warnResVal > THRESH_MAX ) )
	    {
		addErrorMessage( getResourceString( "error.warnresetmustbenumb" ) );
	    }
	}
	catch (NumberFormatException e)
	{
	    dbg.log( 20, "DiskThreshBean.updateConfigObj() -- NumberFormatException for myWarnResVal=" + myWarnResVal);
	    addErrorMessage( getResourceString( "error.warnresetmustbenumb" ) );
	}

	// Same rule for the warning pair: warning 80 with reset 80 fails, and a warning of 0 is
	// exempt.
	if( (warnResVal >= warnVal) && (warnVal != THRESH_MIN) )
	{
	    addErrorMessage( getResourceString( "error.warntres" ) );
	}

	// Warning may equal critical but not exceed it: 80/90 passes, 95/90 fails.
	if (warnVal > critVal)
	{
	    addErrorMessage( getResourceString( "error.critgtwarn" ) );
	}

	try
	{
	    interval = Integer.parseInt(myInterval);
	    // 24*60*60 = 86400, so the allowed interval is 5 to 86400 seconds.
	    if ( ( interval < 5 ) || ( interval > (24*60*60) ) )    // Accept from 5 seconds to 1 day
	    {
		addErrorMessage( getResourceString( "error.intervalrange" ) );
	    }
	}
	catch (NumberFormatException e)
	{
	    dbg.log( 20, "DiskThreshBean.updateConfigObj() -- NumberFormatException for myInterval=" + myInterval);
	    addErrorMessage( getResourceString( "error.intervalmustbenumb" ) );
	}

	// Assign the values to the data model only if there are no errors
	if ( !hasErrorMessages() )
	{
	    myConfigObj.setCritical( critVal );
	    myConfigObj.setCriticalReset( critResVal );
	    myConfigObj.setWarning( warnVal );
	    myConfigObj.setWarningReset( warnResVal );
	    myConfigObj.setInterval( interval );
	    return true;
	}

	return false;
    }

    /**
     * This method sets the critical value
     */
    public void setCritical( String value )
    {
	myCriticalVal = value;
    }

    /** This method gets the critical value
     *
     * @return the value of critical threshold
     */
    public String getCritical()
    {
	// While errors are pending the raw form text is echoed back so the user can correct it;
	// otherwise the stored model value is shown, and that needs myConfigObj to be set.
	if ( hasErrorMessages() )
        {
            return myCriticalVal;
        }
    
	return String.valueOf(myConfigObj.getCritical());
    }

    /**
     * This method sets the warning value
     */
    public void setWarning( String value )
    {
	myWarnVal = value;
    }

    /**
     * This method gets the warn value
     *
     * @return the value of the warning threshold
     */
    public String getWarning()
    {
        if ( hasErrorMessages() )
        {
            return myWarnVal;
        }

	return String.valueOf(myConfigObj.getWarning());
    }

    /**
     * This method sets the critical recovery value
     */
    public void setCriticalReset( String value )
    {
	myCriticalResVal = value;
    }

    /**
     * This method gets the critical recovery value
     *
     * @return the value of the critical recovery threshold
     */
    public String getCriticalReset( )
    {
        if ( hasErrorMessages() )
        {
            return myCriticalResVal;
        }

	return String.valueOf(myConfigObj.getCriticalReset());
    }

    /**
     * This method sets the warning recovery value
     */
    public void setWarningReset( String value )
    {
	myWarnResVal = value;
    }

    /**
     * This method gets the warning recovery value
     *
     * @return the value of the warning recovery threshold
     */
    public String getWarningReset()
    {
        if ( hasErrorMessages() )
        {
            return myWarnResVal;
        }

	return String.valueOf(myConfigObj.getWarningReset());
    }

    /**
     * This method sets the interval for the agent poll
     */
    public void setAgentPollInterval( String value )
    {
        myInterval = value;
    }

    /**
     * This method gets the interval for the agent poll
     *
     * @return the value of the agent poll interval
     */
    public String getAgentPollInterval()
    {
        if ( hasErrorMessages() )
        {
            return myInterval;
        }

	return String.valueOf(myConfigObj.getInterval());
    }
}
