/*
 * Client-side proxy for the remote DTF service. Each interface method packs its arguments into an
 * Object array and hands them, with a Method object and a method hash, to the RemoteRef given to
 * the constructor, which carries the call to the server. The static initializer resolves all
 * sixteen Method objects once, and every instance shares them, so the class fails to load if the
 * interfaces lose any of those signatures. Results come back as Object and are cast to the
 * declared return type, and boolean results are unboxed from Boolean. Runtime exceptions and the
 * declared checked exceptions are rethrown unchanged, and any other checked exception is wrapped
 * in UnexpectedException.
 */
package com.hp.mx.dtf;

import com.hp.mx.core.daemon.MxDaemonDebugIfc;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.taskmanager.MxDTFJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableCommandTask;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.dtf.sshClient.MxSshFailedException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.rmi.MxRemotableServiceIfc;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Stub class
 */
public final class MxDTFImpl_Stub extends RemoteStub implements MxDTFIfc, Remote {
    /**
     * Fixes the serialized-form version. RemoteStub is Serializable, so the stub itself can be
     * marshalled to another JVM, and both ends must agree on this value to deserialize it.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Reflective handles for the remote operations, filled once by the static initializer and read
     * by every instance. ref.invoke needs the Method to describe which operation is being called.
     */
    private static Method addHostKeyMethod;
    private static Method cancelJobMethod;
    private static Method encodePWMethod;
    private static Method getDebugIfcMethod;
    private static Method getPWMethod;
    private static Method getPWExMethod;
    private static Method getServerIdStringMethod;
    private static Method hasPermissionMethod;
    private static Method killJobMethod;
    private static Method listHostKeyMethod;
    private static Method pingMethod;
    private static Method refreshSshPropertyMethod;
    private static Method removeHostKeyMethod;
    private static Method removePWMethod;
    private static Method runAToolMethod;
    private static Method serverRegisterMethod;
    
    static {
        // Each lookup must name the exact parameter types. For example, serverRegister needs three
        // String classes followed by the primitive boolean.class, not Boolean.class, and any
        // mismatch raises NoSuchMethodException.
        try {
            addHostKeyMethod = MxDTFIfc.class.getMethod("addHostKey", new Class[] {java.lang.String.class, java.lang.String.class});
            cancelJobMethod = MxDTFIfc.class.getMethod("cancelJob", new Class[] {java.lang.String.class});
            encodePWMethod = MxDTFIfc.class.getMethod("encodePW", new Class[] {java.lang.String.class});
            getDebugIfcMethod = MxDTFIfc.class.getMethod("getDebugIfc", new Class[] {});
            getPWMethod = MxDTFIfc.class.getMethod("getPW", new Class[] {java.lang.String.class});
            getPWExMethod = MxDTFIfc.class.getMethod("getPWEx", new Class[] {java.lang.String.class});
            getServerIdStringMethod = MxDTFIfc.class.getMethod("getServerIdString", new Class[] {java.lang.String.class});
            hasPermissionMethod = MxDTFIfc.class.getMethod("hasPermission", new Class[] {});
            killJobMethod = MxDTFIfc.class.getMethod("killJob", new Class[] {java.lang.String.class});
            listHostKeyMethod = MxDTFIfc.class.getMethod("listHostKey", new Class[] {});
            // ping is resolved on MxRemotableServiceIfc rather than MxDTFIfc, so its Method object
            // reports that interface as its declaring class.
            pingMethod = MxRemotableServiceIfc.class.getMethod("ping", new Class[] {});
            refreshSshPropertyMethod = MxDTFIfc.class.getMethod("refreshSshProperty", new Class[] {});
            removeHostKeyMethod = MxDTFIfc.class.getMethod("removeHostKey", new Class[] {java.lang.String.class});
            removePWMethod = MxDTFIfc.class.getMethod("removePW", new Class[] {java.lang.String.class});
            runAToolMethod = MxDTFIfc.class.getMethod("runATool", new Class[] {com.hp.mx.core.taskmanager.MxRunnableCommandTask.class, com.hp.mx.core.taskmanager.MxDTFJobIfc.class});
            serverRegisterMethod = MxDTFIfc.class.getMethod("serverRegister", new Class[] {java.lang.String.class, java.lang.String.class, java.lang.String.class, boolean.class});
        } catch (java.lang.NoSuchMethodException e) {
            // Turns the checked lookup failure into an Error. Because the Error escapes the static
            // initializer, this class cannot be initialized and no stub instance can be built.
            throw new java.lang.NoSuchMethodError("stub class initialization failed");
        }
    }
    
    // constructors
    public MxDTFImpl_Stub(RemoteRef ref) {
        // RemoteStub keeps the reference in its protected ref field, which every method below uses
        // to send its call, so a null reference makes every call fail with NullPointerException.
        super(ref);
    }
    
    // methods from remote interfaces
    
    // implementation of addHostKey(String, String)
    public void addHostKey(String $param_String_1, String $param_String_2)
            throws MxSshFailedException, java.io.IOException, RemoteException {
        try {
            // Both strings are sent in declaration order. The long literal is the method hash that
            // RemoteRef.invoke takes alongside the Method and must stay matched to this signature.
            // The operation returns nothing, so the result of invoke is ignored.
            ref.invoke(this, addHostKeyMethod, new Object[] {$param_String_1, $param_String_2}, 
                       -6829425067045531425L);
        } catch (RuntimeException e) {
            // Unchecked exceptions are caught first so they pass through as they are instead of
            // being wrapped by the final Exception branch.
            throw e;
        } catch (MxSshFailedException e) {
            throw e;
        } catch (java.io.IOException e) {
            // RemoteException extends IOException, so connection failures also leave through this
            // branch even though they have no catch of their own.
            throw e;
        } catch (Exception e) {
            // Any checked exception the signature does not declare is wrapped. UnexpectedException
            // is itself a RemoteException, so callers see it as a remote failure with the original
            // exception as its cause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of cancelJob(String)
    public void cancelJob(String $param_String_1)
            throws MxInvalidJobIDException, MxFailedAuthenticationException, RemoteException {
        try {
            // cancelJob and killJob have the same shape: a single job ID string is sent, and
            // invalid-ID and authentication failures come back unchanged alongside
            // RemoteException.
            ref.invoke(this, cancelJobMethod, new Object[] {$param_String_1}, 
                       6101380014709576982L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidJobIDException e) {
            throw e;
        } catch (MxFailedAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Resolves a class by name and turns ClassNotFoundException into NoClassDefFoundError, so
     * callers do not have to handle a checked exception.
     */
    static Class loadClass(String className) {
        try {
            return java.lang.Class.forName(className);
        } catch (java.lang.ClassNotFoundException e) {
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
    
    // implementation of encodePW(String)
    public String encodePW(String $param_String_1)
            throws RemoteException {
        try {
            Object $result = ref.invoke(this, encodePWMethod, new Object[] {$param_String_1}, 
                                        -1242379502499107554L);
            // The server's reply arrives as Object. If it is not a String, the cast throws
            // ClassCastException, which leaves through the RuntimeException branch, and a null
            // reply is returned as null.
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getDebugIfc()
    public MxDaemonDebugIfc getDebugIfc()
            throws RemoteException {
        try {
            // No-argument operations pass null instead of an empty array for the argument list.
            Object $result = ref.invoke(this, getDebugIfcMethod, null, 5096789827214834096L);
            return ((MxDaemonDebugIfc) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getPW(String)
    public String getPW(String $param_String_1)
            throws RemoteException {
        try {
            Object $result = ref.invoke(this, getPWMethod, new Object[] {$param_String_1}, 
                                        5232431455848922282L);
            // getPW, getPWEx and getServerIdString follow the encodePW pattern: one string goes
            // out, and the reply is cast back to String.
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getPWEx(String)
    public String getPWEx(String $param_String_1)
            throws RemoteException {
        try {
            Object $result = ref.invoke(this, getPWExMethod, new Object[] {$param_String_1}, 
                                        -1930512431562568451L);
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of getServerIdString(String)
    public String getServerIdString(String $param_String_1)
            throws RemoteException {
        try {
            Object $result = ref.invoke(this, getServerIdStringMethod, new Object[] {$param_String_1}, 
                                        -143937635836761933L);
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of hasPermission()
    public boolean hasPermission()
            throws RemoteException {
        try {
            Object $result = ref.invoke(this, hasPermissionMethod, null, -6619334900806035355L);
            // The primitive result arrives boxed as Boolean and is unboxed here. A null reply
            // would throw NullPointerException, which leaves as a RuntimeException.
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of killJob(String)
    public void killJob(String $param_String_1)
            throws MxInvalidJobIDException, MxFailedAuthenticationException, RemoteException {
        try {
            ref.invoke(this, killJobMethod, new Object[] {$param_String_1}, 
                       4104624173963191553L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidJobIDException e) {
            throw e;
        } catch (MxFailedAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of listHostKey()
    public String listHostKey()
            throws RemoteException {
        try {
            Object $result = ref.invoke(this, listHostKeyMethod, null, -3357479222161582653L);
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of ping()
    public String ping()
            throws RemoteException {
        try {
            // Sends the call using the Method resolved from MxRemotableServiceIfc together with
            // its own hash.
            Object $result = ref.invoke(this, pingMethod, null, -5977121354941433790L);
            return ((String) $result);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of refreshSshProperty()
    public void refreshSshProperty()
            throws RemoteException {
        try {
            // The operation takes no arguments and returns nothing, so only failures reach the
            // caller.
            ref.invoke(this, refreshSshPropertyMethod, null, 5586921291972596922L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of removeHostKey(String)
    public void removeHostKey(String $param_String_1)
            throws java.io.IOException, RemoteException {
        try {
            ref.invoke(this, removeHostKeyMethod, new Object[] {$param_String_1}, 
                       -6454789917017841844L);
        } catch (RuntimeException e) {
            throw e;
        } catch (java.io.IOException e) {
            // As in addHostKey, RemoteException is caught here as an IOException and rethrown
            // unchanged.
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of removePW(String)
    public void removePW(String $param_String_1)
            throws RemoteException {
        try {
            ref.invoke(this, removePWMethod, new Object[] {$param_String_1}, 
                       -4511302795082630915L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of runATool(MxRunnableCommandTask, MxDTFJobIfc)
    public void runATool(MxRunnableCommandTask $param_MxRunnableCommandTask_1, MxDTFJobIfc $param_MxDTFJobIfc_2)
            throws MxInvalidTargetException, MxFailedAuthenticationException, RemoteException {
        try {
            // The task and the job object are marshalled as arguments, so under RMI rules their
            // runtime classes must be serializable or remote for the call to succeed.
            ref.invoke(this, runAToolMethod, new Object[] {$param_MxRunnableCommandTask_1, $param_MxDTFJobIfc_2}, 
                       3983579087608717073L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTargetException e) {
            throw e;
        } catch (MxFailedAuthenticationException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    // implementation of serverRegister(String, String, String, boolean)
    public boolean serverRegister(String $param_String_1, String $param_String_2, String $param_String_3, boolean $param_boolean_4)
            throws MxInvalidObjectNameException, MxSshFailedException, java.io.IOException, RemoteException {
        try {
            // The boolean flag is boxed to Boolean because the argument array can hold only
            // objects. For example, passing true sends Boolean.TRUE as the fourth element.
            Object $result = ref.invoke(this, serverRegisterMethod, new Object[] {$param_String_1, $param_String_2, $param_String_3, new Boolean($param_boolean_4)}, 
                                        2245017990177735500L);
            // A reply of Boolean.TRUE yields true. MxInvalidObjectNameException,
            // MxSshFailedException and IOException, which also covers RemoteException, are
            // rethrown unchanged below.
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (MxInvalidObjectNameException e) {
            throw e;
        } catch (MxSshFailedException e) {
            throw e;
        } catch (java.io.IOException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
}
