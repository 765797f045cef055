package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.client.TaskClient;
import com.hp.mx.core.subjects.usermanager.MxUser;

import java.util.Hashtable;
import java.util.Locale;

/**
 * The alert type handlers of this version: besides NoticeHandlerInterface they give the data
 * an application launched for the alert receives, exchange the alert's extended data as XML,
 * and remember the user's preferred locale and a task client.
 */
public interface NoticeHandlerInterfaceEx extends NoticeHandlerInterface
{
    /** Puts the data a launched application receives for the alert into appData. */
    public void getAppLaunchHashTable(AlertObject notice, Hashtable appData, Locale locale, MxUser theUser);

    /** The alert's extended data (for example from a remote system) as XML. */
    public String getExtendedObjectXML(AlertObject notice, Locale locale, MxUser theUser);

    /** Loads the alert's extended data from XML. */
    public void setExtendedObjectXML(String xmlString, AlertObject notice, Locale locale, MxUser theUser);

    /**
     * Remembers the user's preferred locale; the other methods still take their locale as an
     * argument on each call.
     */
    public void setLocalePreferred(Locale localePreferred);

    /**
     * Gives the handler the task client it keeps, as the interface description says.
     */
    public void setTaskClient(TaskClient theTaskClient);
}
