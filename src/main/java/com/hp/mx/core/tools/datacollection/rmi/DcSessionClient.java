package com.hp.mx.core.tools.datacollection.rmi;

import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException;
import com.hp.mx.core.tools.datacollection.exception.DcSessionClosedException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

/**
 * A session of the core with a detached data collection process (mxinventory): started for the
 * process's remote object name, it yields the DcClient that drives the collection.
 */
public interface DcSessionClient
{
    /**
     * Starts a session with the detached process of the given name ("-WBEM" or "-DMI", or a
     * full DetachedRO name).
     */
    public void startSession(MxUserName userName, String roName)
        throws MxFailedAuthenticationException, DcInvalidTransactionException, DcSessionClosedException;

    /**
     * Ends the current session with the detached process.
     */
    public void endSession()
        throws MxFailedAuthenticationException, DcInvalidTransactionException;

    /** The current session, or null when none is started. */
    public DcSession getSession()
        throws MxFailedAuthenticationException, DcInvalidTransactionException;

    /**
     * The lease period of the session in milliseconds, as the session manager reports it.
     */
    public long getLeasePeriod();

    public void renewLease()
        throws MxFailedAuthenticationException, DcInvalidTransactionException;

    /**
     * The client of the data collection controller for the current session.
     */
    public DcClient getDcClient()
        throws MxFailedAuthenticationException, DcInvalidTransactionException;

    /**
     * Adds a local listener for the events of the session.
     */
    public void addListener(MxEventListener listener);

    public void removeListener(MxEventListener listener);

    /**
     * Removes every listener added with addListener.
     */
    public void removeAllListeners();
}
