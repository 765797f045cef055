/*
 * Client-side proxy that carries each MxSecureRMIIfc call to the server over RMI through the
 * RemoteRef held by RemoteStub. The static initializer looks up the Method objects once. Each call
 * passes its Method, its arguments and a fixed method hash to ref.invoke, then casts the returned
 * Object to the declared type. Runtime, remote and declared exceptions are rethrown unchanged.
 */
package com.hp.mx.core.daemon;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Locale;

/**
 * RMI stub for MxSecureRMIIfc.
 */

public final class MxSecureRMIImpl_Stub
    extends RemoteStub
    implements MxSecureRMIIfc, Remote
{
    private static final long serialVersionUID = 2;
    
    /**
     * Resolved once in the static block and shared by every stub instance; ref.invoke uses them to
     * name the remote method.
     */
    private static Method methodGetInitStatusPercentComplete;
    private static Method methodGetSessionMgrIfc;
    private static Method methodPing;
    
    static Class mxSecureRMIIfcClass;
    static Class stringClass;
    static Class localeClass;
    static Class remotableServiceIfcClass;
    
    static {
            // If any lookup fails, class initialization fails with NoSuchMethodError, so no stub
            // can exist with an unresolved method.
            try {
            mxSecureRMIIfcClass = classForName("com.hp.mx.core.daemon.MxSecureRMIIfc");
            stringClass = classForName("java.lang.String");
            localeClass = classForName("java.util.Locale");
            remotableServiceIfcClass = classForName("com.hp.mx.utilities.rmi.MxRemotableServiceIfc");
            methodGetInitStatusPercentComplete = mxSecureRMIIfcClass.getMethod("getInitStatusPercentComplete", new Class[] {});
            methodGetSessionMgrIfc = mxSecureRMIIfcClass.getMethod("getSessionMgrIfc", new Class[] {stringClass, localeClass});
            // ping is looked up on MxRemotableServiceIfc, the interface that declares it, rather
            // than on MxSecureRMIIfc.
            methodPing = remotableServiceIfcClass.getMethod("ping", new Class[] {});
            } catch (NoSuchMethodException e) {
                throw new NoSuchMethodError(
                    "stub class initialization failed");
            }
        }
    
    // constructors
    public MxSecureRMIImpl_Stub(RemoteRef ref) {
        super(ref);
        
    }
    /**
     * Turns the checked ClassNotFoundException into an Error so the static initializer needs no
     * checked-exception handling for it.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    public int getInitStatusPercentComplete() throws RemoteException {
    try {
        // The long is the method hash the RMI runtime sends to pick the method on the server, so
        // it must match the server side; the int result arrives boxed as an Integer.
        Object result = ref.invoke(this, methodGetInitStatusPercentComplete, null, -4986450173704988779L);
        return ((Integer) result).intValue();
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (Exception e) {
        // Any checked exception the interface does not declare is wrapped, so callers only ever
        // see declared types.
        throw new UnexpectedException("undeclared checked exception", e);
    }
}
    
    public MxSessionManagerIfc getSessionMgrIfc(String userName, Locale locale) throws com.hp.mx.core.objectmodel.MxInvalidObjectNameException, com.hp.mx.core.objectmodel.MxObjectPersistenceException, com.hp.mx.core.subjects.usermanager.MxUndefinedUserException, com.hp.mx.exceptions.MxFailedAuthenticationException, RemoteException {
    try {
        Object result = ref.invoke(this, methodGetSessionMgrIfc, new java.lang.Object[] {userName, locale}, -1271052070743828304L);
        return ((com.hp.mx.core.daemon.MxSessionManagerIfc) result);
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (com.hp.mx.core.objectmodel.MxInvalidObjectNameException e) {
        throw e;
    } catch (com.hp.mx.core.objectmodel.MxObjectPersistenceException e) {
        throw e;
    } catch (com.hp.mx.core.subjects.usermanager.MxUndefinedUserException e) {
        throw e;
    } catch (com.hp.mx.exceptions.MxFailedAuthenticationException e) {
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}
    
    public String ping() throws RemoteException {
    try {
        Object result = ref.invoke(this, methodPing, null, -5977121354941433790L);
        return ((String) result);
    } catch (RuntimeException e) {
        throw e;
    } catch (RemoteException e) {
        throw e;
    } catch (Exception e) {
        throw new UnexpectedException("undeclared checked exception", e);
    }
}
}
