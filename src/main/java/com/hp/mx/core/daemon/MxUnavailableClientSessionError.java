package com.hp.mx.core.daemon;

import com.hp.mx.exceptions.MxError;

/**
 * A session manager gives out its client session only once: getSession was called again on a
 * session manager whose session was already taken.
 */
public class MxUnavailableClientSessionError extends MxError
{
    public MxUnavailableClientSessionError()
    {
        // getSession declares only RemoteException yet throws this, so it must be unchecked.
        // Callers are not forced to catch it.
        super("The client session of this session manager was already taken. (default)",
              "UNAVAILABLE_CLIENT_SESSION_MESSAGE");
    }
}
