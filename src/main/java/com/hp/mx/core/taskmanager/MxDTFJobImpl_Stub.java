/*
 * Client-side RMI proxy for a remote job object. Each interface method packs its arguments into an
 * Object array and forwards them through the inherited RemoteRef's invoke, together with a
 * reflected Method and that method's hash, then casts the returned object back to the declared
 * type. The reflected Method objects are resolved once in the static initializer and shared by all
 * instances, so no call can run unless class initialization succeeded. Every method follows the
 * same exception rule: runtime exceptions, remote exceptions and its declared checked exceptions
 * pass through unchanged, and any other checked exception is wrapped in UnexpectedException.
 */
package com.hp.mx.core.taskmanager;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.dtf.MxInvalidTargetException;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class MxDTFJobImpl_Stub
    extends RemoteStub
    implements MxDTFJobIfc, Remote
{
    /**
     * Serialization version of the stub itself; changing it makes stubs serialized under the old
     * value fail to deserialize against this class.
     */
    private static final long serialVersionUID = 2L;
    
    /**
     * Reflected interface methods passed to RemoteRef.invoke; the numeric suffix keeps the two
     * getTargetStatus overloads apart, which differ only by parameter type (MxObjectID versus
     * String).
     */
    private static Method $method_cancel_0 = null;
    private static Method $method_execute_1 = null;
    private static Method $method_getJob_2 = null;
    private static Method $method_getJobID_3 = null;
    private static Method $method_getTargetStatus_4 = null;
    private static Method $method_getTargetStatus_5 = null;
    private static Method $method_hasPermission_6 = null;
    private static Method $method_listTargetStatuses_7 = null;
    private static Method $method_processEvent_8 = null;
    private static Method $method_setJobID_9 = null;
    /**
     * Class caches filled lazily through classForName in the static initializer, so each interface
     * or parameter class is loaded once and reused by the later lookups.
     */
    static Class jobIfcClass;
    static Class objectIDClass;
    static Class stringClass;
    static Class eventListenerClass;
    static Class eventClass;
    
    static {
	// Any missing method makes class initialization fail with NoSuchMethodError, so a stub whose
	// interfaces disagree with these names and signatures cannot be used at all, rather than
	// failing call by call.
	try {
            $method_cancel_0 = (jobIfcClass != null ? jobIfcClass : (jobIfcClass = classForName("com.hp.mx.core.taskmanager.MxJobIfc"))).getMethod("cancel", new Class[] {Boolean.TYPE});
        $method_execute_1 = (jobIfcClass != null ? jobIfcClass : (jobIfcClass = classForName("com.hp.mx.core.taskmanager.MxJobIfc"))).getMethod("execute", new Class[] {});
        $method_getJob_2 = (jobIfcClass != null ? jobIfcClass : (jobIfcClass = classForName("com.hp.mx.core.taskmanager.MxJobIfc"))).getMethod("getJob", new Class[] {});
        $method_getJobID_3 = (jobIfcClass != null ? jobIfcClass : (jobIfcClass = classForName("com.hp.mx.core.taskmanager.MxJobIfc"))).getMethod("getJobID", new Class[] {});
        $method_getTargetStatus_4 = (jobIfcClass != null ? jobIfcClass : (jobIfcClass = classForName("com.hp.mx.core.taskmanager.MxJobIfc"))).getMethod("getTargetStatus", new Class[] {objectIDClass != null ? objectIDClass : (objectIDClass = classForName("com.hp.mx.core.objectmodel.MxObjectID"))});
        $method_getTargetStatus_5 = (jobIfcClass != null ? jobIfcClass : (jobIfcClass = classForName("com.hp.mx.core.taskmanager.MxJobIfc"))).getMethod("getTargetStatus", new Class[] {stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))});
        $method_hasPermission_6 = (jobIfcClass != null ? jobIfcClass : (jobIfcClass = classForName("com.hp.mx.core.taskmanager.MxJobIfc"))).getMethod("hasPermission", new Class[] {});
        $method_listTargetStatuses_7 = (jobIfcClass != null ? jobIfcClass : (jobIfcClass = classForName("com.hp.mx.core.taskmanager.MxJobIfc"))).getMethod("listTargetStatuses", new Class[] {});
        // Looked up on the event listener interface, not the job interface; getMethod needs the
        // exact parameter list, here a single MxEvent.
        $method_processEvent_8 = (eventListenerClass != null ? eventListenerClass : (eventListenerClass = classForName("com.hp.mx.core.event.MxEventListener"))).getMethod("processEvent", new Class[] {eventClass != null ? eventClass : (eventClass = classForName("com.hp.mx.core.event.MxEvent"))});
        $method_setJobID_9 = (jobIfcClass != null ? jobIfcClass : (jobIfcClass = classForName("com.hp.mx.core.taskmanager.MxJobIfc"))).getMethod("setJobID", new Class[] {stringClass != null ? stringClass : (stringClass = classForName("java.lang.String"))});
	} catch (NoSuchMethodException e) {
	    throw new NoSuchMethodError("stub class initialization failed");
	}
    }
    
    /**
     * Takes the remote reference that carries every call; RemoteStub keeps it in the inherited ref
     * field that all the methods below use.
     */
    public MxDTFJobImpl_Stub(RemoteRef ref) {
	super(ref);
    }
    
    public void cancel(boolean $param_boolean_1)
	throws MxInvalidJobIDException, MxFailedAuthenticationException, RemoteException
    {
	try {
	    // The primitive flag is boxed because invoke takes an Object array; the long is the method
	    // hash the server side uses to select the method to run.
	    Object $result = ref.invoke(this, $method_cancel_0, new Object[] {new Boolean($param_boolean_1)}, 2881294572453065962L);
	} catch (RuntimeException e) {
	    // Runtime exceptions are caught ahead of the generic Exception clause, and that catch
	    // order is what keeps them out of UnexpectedException.
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (MxInvalidJobIDException e) {
	    throw e;
	} catch (MxFailedAuthenticationException e) {
	    throw e;
	} catch (Exception e) {
	    // Only checked exceptions outside cancel's throws clause reach here; wrapping them lets
	    // the method keep its declared signature.
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, an
     * unchecked error, so the static initializer needs no handler for it.
     */
    static Class classForName(String $param_string_1) {
	try {
	    return Class.forName($param_string_1);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }
    
    public void execute()
	throws MxFailedWebLaunchException, MxInvalidTargetException, MxFailedAuthenticationException, RemoteException
    {
	try {
	    // Passes null rather than an empty array for a call with no arguments; the declared
	    // web-launch, target and authentication exceptions are rethrown as they are.
	    Object $result = ref.invoke(this, $method_execute_1, null, -8626869959499102794L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (MxFailedWebLaunchException e) {
	    throw e;
	} catch (MxInvalidTargetException e) {
	    throw e;
	} catch (MxFailedAuthenticationException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public MxJob getJob()
	throws RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getJob_2, null, 8217949414641846440L);
	    // The cast relies on the remote side returning an MxJob; any other type raises
	    // ClassCastException, which the RuntimeException clause rethrows.
	    return ((MxJob) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public String getJobID()
	throws RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getJobID_3, null, -800568240198621848L);
	    return ((String) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public MxTargetStatus getTargetStatus(MxObjectID $param_MxObjectID_1)
	throws MxInvalidTargetException, RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_getTargetStatus_4, new Object[] {$param_MxObjectID_1}, 1494753151633095044L);
	    return ((MxTargetStatus) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (MxInvalidTargetException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public MxTargetStatus getTargetStatus(String $param_String_1)
	throws MxInvalidTargetException, RemoteException
    {
	try {
	    // Same operation name as the MxObjectID overload but a distinct Method and hash, so the
	    // server dispatches on the parameter type chosen here at compile time.
	    Object $result = ref.invoke(this, $method_getTargetStatus_5, new Object[] {$param_String_1}, 950750700715117084L);
	    return ((MxTargetStatus) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (MxInvalidTargetException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public boolean hasPermission()
	throws RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_hasPermission_6, null, -6619334900806035355L);
	    // The boolean arrives boxed; unwrapping a null result would throw NullPointerException,
	    // which is rethrown like any other runtime exception.
	    return ((Boolean) $result).booleanValue();
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public MxTargetStatus[] listTargetStatuses()
	throws RemoteException
    {
	try {
	    Object $result = ref.invoke(this, $method_listTargetStatuses_7, null, 4570340033651832322L);
	    // The whole status array comes back in one call; its runtime type must be an
	    // MxTargetStatus array for the cast to succeed.
	    return ((MxTargetStatus[]) $result);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void processEvent(MxEvent $param_MxEvent_1)
	throws RemoteException
    {
	try {
	    // Forwards the event using the Method resolved from the listener interface; the result is
	    // not read.
	    Object $result = ref.invoke(this, $method_processEvent_8, new Object[] {$param_MxEvent_1}, -9090865652952364401L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void setJobID(String $param_String_1)
	throws RemoteException
    {
	try {
	    // The new ID travels as the single element of the argument array; the call gives back
	    // nothing beyond possible exceptions.
	    Object $result = ref.invoke(this, $method_setJobID_9, new Object[] {$param_String_1}, -1340784837604864518L);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
