/*
 * Acts as the client-side proxy for DetachedDataCollectionProcessIfc. Each method forwards its
 * call through RemoteRef.invoke, using a reflected Method looked up once in the static block and a
 * fixed long method hash, then casts the returned object. RuntimeException, RemoteException and
 * each method's declared checked exceptions are rethrown unchanged. Any other checked exception is
 * wrapped in UnexpectedException. If a looked-up method is missing, the class fails to initialize
 * with NoSuchMethodError.
 */
package com.hp.mx.core.tools.datacollection.detached;

import java.rmi.Remote;
import java.rmi.server.RemoteStub;

public final class DetachedDataCollectionProcessImpl_Stub
    extends RemoteStub
    implements DetachedDataCollectionProcessIfc, Remote
{
    /**
     * This fixed value keeps serialized stubs compatible between client and server.
     */
    private static final long serialVersionUID = 2;
    
    private static java.lang.reflect.Method $method_getSessionMgrIfcRMI_0;
    private static java.lang.reflect.Method $method_ping_1;
    private static java.lang.reflect.Method $method_renewLease_2;
    private static java.lang.reflect.Method $method_startRMI_3;
    
    static {
	try {
	    $method_getSessionMgrIfcRMI_0 = com.hp.mx.core.tools.datacollection.detached.DetachedDataCollectionProcessIfc.class.getMethod("getSessionMgrIfcRMI", new java.lang.Class[] {java.lang.String.class});
	    // ping is looked up on MxRemotableServiceIfc, the interface it is inherited from.
	    $method_ping_1 = com.hp.mx.utilities.rmi.MxRemotableServiceIfc.class.getMethod("ping", new java.lang.Class[] {});
	    $method_renewLease_2 = com.hp.mx.core.tools.datacollection.detached.DetachedDataCollectionProcessIfc.class.getMethod("renewLease", new java.lang.Class[] {com.hp.mx.core.tools.datacollection.rmi.DcTransaction.class});
	    $method_startRMI_3 = com.hp.mx.core.tools.datacollection.detached.DetachedDataCollectionProcessIfc.class.getMethod("startRMI", new java.lang.Class[] {java.lang.String.class, java.lang.String.class});
	} catch (java.lang.NoSuchMethodException e) {
	    // The checked NoSuchMethodException becomes an Error, so class initialization fails
	    // instead of leaving null Method fields.
	    throw new java.lang.NoSuchMethodError(
		"stub class initialization failed");
	}
    }

    // constructors
    public DetachedDataCollectionProcessImpl_Stub(java.rmi.server.RemoteRef ref) {
	// ref is the remote reference supplied by the RMI runtime, and every invoke below goes through
	// it.
	super(ref);
    }

    // methods from remote interfaces

    // implementation of getSessionMgrIfcRMI(String)
    public com.hp.mx.core.tools.datacollection.rmi.DcSessionManagerIfc getSessionMgrIfcRMI(java.lang.String $param_String_1)
	throws com.hp.mx.exceptions.MxFailedAuthenticationException, java.rmi.RemoteException
    {
	try {
	    // Arguments are packed in declaration order. The long is the method hash that
	    // RemoteRef.invoke uses to select the server method, so it must match the server's
	    // interface.
	    Object $result = ref.invoke(this, $method_getSessionMgrIfcRMI_0, new java.lang.Object[] {$param_String_1}, 2910917113557958391L);
	    return ((com.hp.mx.core.tools.datacollection.rmi.DcSessionManagerIfc) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.hp.mx.exceptions.MxFailedAuthenticationException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Checked exceptions that getSessionMgrIfcRMI does not declare are wrapped so that callers
	    // see only RemoteException subtypes.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of ping()
    public java.lang.String ping()
	throws java.rmi.RemoteException
    {
	try {
	    // ping takes no parameters, so null is passed instead of an argument array.
	    Object $result = ref.invoke(this, $method_ping_1, null, -5977121354941433790L);
	    return ((java.lang.String) $result);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of renewLease(DcTransaction)
    public void renewLease(com.hp.mx.core.tools.datacollection.rmi.DcTransaction $param_DcTransaction_1)
	throws com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException, java.rmi.RemoteException
    {
	try {
	    // The method returns void, so any result from invoke is discarded.
	    ref.invoke(this, $method_renewLease_2, new java.lang.Object[] {$param_DcTransaction_1}, 2082862886173007375L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (com.hp.mx.core.tools.datacollection.exception.DcInvalidTransactionException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }

    // implementation of startRMI(String, String)
    public void startRMI(java.lang.String $param_String_1, java.lang.String $param_String_2)
	throws java.rmi.RemoteException
    {
	try {
	    // Both strings are sent in order: the name first, then the extension text used to build
	    // the service name.
	    ref.invoke(this, $method_startRMI_3, new java.lang.Object[] {$param_String_1, $param_String_2}, -46803126353970276L);
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
}
