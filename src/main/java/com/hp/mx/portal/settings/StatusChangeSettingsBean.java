/*
 * Mirrors two on/off flags stored in GlobalSettings, SendStatusChangeEvents and
 * ClearStatusChangeEvents, for a settings page. initialize clears both fields, each setter turns
 * its flag on, setPostSent records a submission, and getPropertyStatusMsg then writes the fields
 * back as "enabled" or "disabled". The getters reload each field from the stored property and
 * return "checked" or "", so they must run after getPropertyStatusMsg or they replace the
 * submitted values.
 */
package com.hp.mx.portal.settings;

import com.hp.mx.database.GlobalSettings;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

// Bean used to obtain and set the status change event flags
public class StatusChangeSettingsBean implements Serializable  {

    private boolean statChangeEnabledState = false;
    private boolean statClearEnabledState = false;
    /**
     * Stays false until setPostSent receives a non-null value; initialize does not reset it.
     */
    boolean postCalled = false;

    private static final DebugSubsystem myDebug = new DebugSubsystem(StatusChangeSettingsBean.class, "This debug level is for the status change events Settings UI");
    private MxLoginBean myUser = null;

    public void initialize(MxLoginBean loginBean, MxResourceBean resourceBean)
    {
        final String METHOD_NAME="initialize()";
        myDebug.enter(METHOD_NAME);

        myUser = loginBean;
        statChangeEnabledState = false;
        statClearEnabledState = false;

        myDebug.exit(METHOD_NAME);
    }

    //called to see if we got a POST.
    public boolean wasPost()
    {
        return postCalled;
    }

    public void setPostSent(String postSent)
    {
        // Any non-null value, even an empty string, counts as a POST.
        if (postSent!=null)
        {
            postCalled=true;
        }
    }

    public boolean isValid()
    {
        // there is really nothing to validate in this bean
        return true;
    }

    public String getPropertyStatusMsg()
    {
        // isValid always returns true, so only wasPost decides whether the write happens.
        if (wasPost() && isValid())
        {
            if (statChangeEnabledState)
                GlobalSettings.setProperty("SendStatusChangeEvents", "enabled");
            else
                GlobalSettings.setProperty("SendStatusChangeEvents", "disabled");
            if(statClearEnabledState)
                GlobalSettings.setProperty("ClearStatusChangeEvents", "enabled");
            else
                GlobalSettings.setProperty("ClearStatusChangeEvents", "disabled");
        }
        // Returns an empty string, so rendering this property shows nothing.
        return "";
    }

    public String getStatChangeEnabledState()
    {
        // A missing property defaults to "enabled", so the box shows as checked.
        if(GlobalSettings.getProperty("SendStatusChangeEvents", "enabled").equals("enabled"))
        {
            statChangeEnabledState = true;
            return "checked";
        }
        statChangeEnabledState = false;
        return "";
    }

    public void setStatChangeEnabledState(String statChangeEnabledState)
    {
        // The argument is ignored; any call turns the flag on, and a flag that is never set stays
        // false from initialize, so it is saved as "disabled".
        this.statChangeEnabledState = true;
    }

    public String getStatClearEnabledState()
    {
        if(GlobalSettings.getProperty("ClearStatusChangeEvents", "enabled").equals("enabled"))
        {
            statClearEnabledState = true;
            return "checked";
        }
        statClearEnabledState = false;
        return "";
    }

    public void setStatClearEnabledState(String statClearEnabledState)
    {
        this.statClearEnabledState = true;
    }
}
