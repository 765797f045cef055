/*
 * Defines the remote entry point, registered under the secureRMI service name, through which a
 * client obtains a session manager for a name and locale and can poll startup progress.
 */
package com.hp.mx.core.daemon;

import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.rmi.MxRemotableServiceIfc;

import java.rmi.RemoteException;
import java.util.Locale;

public interface MxSecureRMIIfc extends MxRemotableServiceIfc {

    public final static String SERVICE_NAME = "secureRMI";

/**
 * get the session manager for the given name and locale
 */
    public MxSessionManagerIfc getSessionMgrIfc(String name, Locale sessionLocale)
    throws RemoteException,
    MxFailedAuthenticationException,
	MxObjectPersistenceException,
	MxInvalidObjectNameException,
	MxUndefinedUserException;
/**
 * Reports startup progress as an int percentage.
 */
public int getInitStatusPercentComplete() throws RemoteException;
}
