/*
 * Client-side RMI proxy for the session manager interface: every interface method packs its
 * arguments into an Object array and forwards it through the RemoteRef inherited from RemoteStub,
 * together with a reflected Method and a fixed operation hash, then casts or unboxes whatever the
 * remote side sends back. The static initializer resolves all Method objects before any instance
 * can be used, and those class-level fields are shared read-only by every stub instance.
 * Exceptions follow one rule throughout: runtime exceptions, RemoteException and the checked
 * exceptions a method declares reach the caller unchanged, while any other checked exception is
 * wrapped in UnexpectedException. Most operations take an MxTransaction, two take an
 * MxRemoteEventListener, and four take no arguments at all.
 */
package com.hp.mx.core.daemon;

import com.hp.mx.core.controllers.AlertControllerIfc;
import com.hp.mx.core.controllers.DiscoveryControllerIfc;
import com.hp.mx.core.controllers.FolderControllerIfc;
import com.hp.mx.core.controllers.MerchandisingControllerIfc;
import com.hp.mx.core.controllers.MpoControllerIfc;
import com.hp.mx.core.controllers.MxAuthControllerIfc;
import com.hp.mx.core.controllers.MxCollectionControllerIfc;
import com.hp.mx.core.controllers.MxDynamicStatusControllerIfc;
import com.hp.mx.core.controllers.MxGroupControllerIfc;
import com.hp.mx.core.controllers.MxInventoryControllerIfc;
import com.hp.mx.core.controllers.MxJobControllerIfc;
import com.hp.mx.core.controllers.MxNodeControllerIfc;
import com.hp.mx.core.controllers.MxNodeGroupControllerIfc;
import com.hp.mx.core.controllers.MxQueryControllerIfc;
import com.hp.mx.core.controllers.MxReportControllerIfc;
import com.hp.mx.core.controllers.MxServerControllerIfc;
import com.hp.mx.core.controllers.MxToolBoxControllerIfc;
import com.hp.mx.core.controllers.MxToolControllerIfc;
import com.hp.mx.core.controllers.MxUserControllerIfc;
import com.hp.mx.core.controllers.MxWMIProxyControllerIfc;
import com.hp.mx.core.controllers.NodeAssociationsControllerIfc;
import com.hp.mx.core.controllers.TaskControllerIfc;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.exceptions.MxFailedAuthenticationException;

import java.lang.reflect.Method;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * A stub keeps no per-call state of its own; every method reads only the inherited ref field and
 * the static Method table, so all behaviour beyond marshalling and exception sorting happens in
 * the RMI layer and on the remote object.
 */
public final class MxSessionManagerImpl_Stub extends RemoteStub implements MxSessionManagerIfc, Remote
{
    /**
     * RemoteStub is Serializable through RemoteObject, so stubs travel between JVMs by value;
     * pinning the UID keeps a stub written on one side readable on the other as long as both class
     * files carry the same value, even if members are added.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Each of these fields holds the reflected interface method that ref.invoke uses to describe
     * the call; they stay null until the static block runs, and each must name exactly the
     * signature the remote object exports or class initialization fails.
     */
    private static Method addListenerMethod;
    private static Method blockUntilSetupCompleteMethod;
    private static Method getAlertControllerIfcMethod;
    private static Method getAuthControllerIfcMethod;
    private static Method getCollectionControllerIfcMethod;
    private static Method getDebugIfcMethod;
    private static Method getDiscoveryControllerIfcMethod;
    private static Method getDynamicStatusControllerIfcMethod;
    private static Method getFolderControllerIfcMethod;
    private static Method getGroupControllerIfcMethod;
    private static Method getInventoryControllerIfcMethod;
    private static Method getJobControllerIfcMethod;
    private static Method getLeasePeriodMethod;
    private static Method getMerchandisingControllerIfcMethod;
    private static Method getMpoControllerIfcMethod;
    private static Method getNodeAssociationsControllerIfcMethod;
    private static Method getNodeControllerIfcMethod;
    private static Method getNodeGroupControllerIfcMethod;
    private static Method getQueryControllerIfcMethod;
    private static Method getReportControllerIfcMethod;
    private static Method getServerControllerIfcMethod;
    private static Method getSessionMethod;
    private static Method getSessionUserMethod;
    private static Method getTaskControllerIfcMethod;
    private static Method getToolBoxControllerIfcMethod;
    private static Method getToolControllerIfcMethod;
    private static Method getUserControllerIfcMethod;
    private static Method getWmiProxyControllerIfcMethod;
    private static Method removeListenerMethod;
    private static Method removeSessionMethod;
    private static Method renewLeaseMethod;
    /**
     * Lazily filled cache of Class objects; in this class they are read only by the static
     * initializer, so each interface or parameter class is looked up through loadClass at most
     * once even though it appears in many getMethod calls.
     */
    static Class class$com$hp$mx$core$daemon$MxSessionManagerIfc;
    static Class class$com$hp$mx$core$event$MxRemoteEventListener;
    static Class class$com$hp$mx$core$daemon$MxTransaction;

    /**
     * Called by the RMI runtime when a stub is created or deserialized; the ref is stored by
     * RemoteStub in its protected ref field, which is the only route every method below uses to
     * reach the remote object, so a null ref fails on the first call.
     */
    public MxSessionManagerImpl_Stub(RemoteRef ref)
    {
        super(ref);
    }

    public void addListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        // Every remote method in this class uses the same try shape: invoke, optionally convert
        // the reply, then sort whatever was thrown into pass-through or wrap.
        try
        {
            // The single listener goes into a one-element array in parameter order; the long is
            // the operation hash RemoteRef.invoke takes to identify the method, and it must stay
            // paired with addListenerMethod. If the listener is an exported remote object, RMI
            // marshals it as a stub, so the remote side can call back into this JVM.
            Object result = ref.invoke(this, addListenerMethod, new Object[] {
                listener
            }, -3990389701516753315L);
        }
        catch(RuntimeException e)
        {
            // Runtime exceptions from the remote method or from the RMI layer pass through
            // untouched; this catch has to come before catch(Exception), otherwise they would be
            // wrapped as UnexpectedException.
            throw e;
        }
        catch(RemoteException e)
        {
            // Transport failures and RemoteExceptions raised remotely are already allowed by the
            // throws clause, so they are rethrown as they are rather than wrapped.
            throw e;
        }
        catch(Exception e)
        {
            // Whatever is left here is a checked exception this method does not declare;
            // UnexpectedException is itself a RemoteException, so wrapping keeps the throws clause
            // valid while the original stays reachable as the cause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The calling thread stays inside ref.invoke until the remote method returns or the transport
     * fails, so how long this call waits depends entirely on the remote implementation.
     */
    public void blockUntilSetupComplete()
        throws RemoteException
    {
        try
        {
            // A null argument array is how a call with no parameters is passed to
            // RemoteRef.invoke; the reply carries no value for a void method.
            Object result = ref.invoke(this, blockUntilSetupCompleteMethod, null, 889349204149136248L);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Turns a class name into a Class object for the static initializer; because the failure is
     * converted to an Error, the lookups can sit inside expressions without a try around each one.
     */
    static Class loadClass(String s)
    {
        try
        {
            // Class.forName with a single argument uses the class loader that loaded this stub, so
            // the interface and parameter classes must be visible from that loader.
            return Class.forName(s);
        }
        catch(ClassNotFoundException e)
        {
            // NoClassDefFoundError is unchecked, so a missing class aborts class initialization;
            // only the original message is carried over, not the ClassNotFoundException itself as
            // a cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Sends the caller's transaction to the remote object and returns the controller it replies
     * with. Example: if the remote side rejects the transaction with
     * MxInvalidTransactionException, ref.invoke rethrows it, the catch below passes it on
     * unchanged, and no controller is returned.
     */
    public AlertControllerIfc getAlertControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            // The transaction is marshalled as the only argument, so whatever state it carries is
            // what the remote side sees; a null transaction is sent as null without any check in
            // the stub.
            Object result = ref.invoke(this, getAlertControllerIfcMethod, new Object[] {
                transaction
            }, 1404397237305614880L);
            // A null reply is returned as null; a reply of another type raises ClassCastException
            // inside the try, which the RuntimeException catch then rethrows as it is.
            return (AlertControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            // Declared, so the remote side's rejection of the transaction reaches the caller with
            // its original type.
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            // Also declared for this method, so a persistence failure raised remotely is rethrown
            // as it is instead of being wrapped.
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same round trip as the alert controller getter with its own Method and hash; the two must
     * stay matched, since a hash paired with the wrong Method would address a different remote
     * operation.
     */
    public MxAuthControllerIfc getAuthControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getAuthControllerIfcMethod, new Object[] {
                transaction
            }, -7889377757954167468L);
            // The cast is the only client-side check that the reply has the promised interface
            // type.
            return (MxAuthControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same transaction-bound pattern; only the reflected method, the hash and the cast target
     * differ from the neighbouring getters.
     */
    public MxCollectionControllerIfc getCollectionControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getCollectionControllerIfcMethod, new Object[] {
                transaction
            }, -5901897335926367317L);
            return (MxCollectionControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * One of four operations with no parameters; it declares no Mx exceptions, so any checked
     * exception the remote side throws here ends up wrapped in UnexpectedException.
     */
    public MxDaemonDebugIfc getDebugIfc()
        throws RemoteException
    {
        try
        {
            // The null argument array matches the empty parameter list resolved for
            // getDebugIfcMethod in the static block.
            Object result = ref.invoke(this, getDebugIfcMethod, null, 5096789827214834096L);
            return (MxDaemonDebugIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Declares MxFailedAuthenticationException in addition to the usual pair, so an authentication
     * failure raised remotely reaches the caller with its own type instead of as
     * UnexpectedException.
     */
    public DiscoveryControllerIfc getDiscoveryControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxFailedAuthenticationException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getDiscoveryControllerIfcMethod, new Object[] {
                transaction
            }, 3681499998740078647L);
            return (DiscoveryControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(MxFailedAuthenticationException e)
        {
            // Each declared exception needs its own catch placed before catch(Exception); dropping
            // this one would turn authentication failures into UnexpectedException.
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same three Mx exceptions as the discovery getter, each rethrown unchanged; the cast below is
     * the only type check on the reply.
     */
    public MxDynamicStatusControllerIfc getDynamicStatusControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxFailedAuthenticationException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getDynamicStatusControllerIfcMethod, new Object[] {
                transaction
            }, 2615908665877556103L);
            return (MxDynamicStatusControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(MxFailedAuthenticationException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Declares only the transaction and persistence exceptions, so any other checked exception
     * from the remote side, an authentication failure included, is wrapped.
     */
    public FolderControllerIfc getFolderControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getFolderControllerIfcMethod, new Object[] {
                transaction
            }, 2550007702875435484L);
            return (FolderControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Plain transaction-bound getter; adding a declared exception to the interface means adding
     * both the throws entry and a matching catch here.
     */
    public MxGroupControllerIfc getGroupControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getGroupControllerIfcMethod, new Object[] {
                transaction
            }, 3057346220651866723L);
            return (MxGroupControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same pattern; the hash passed below is specific to this method and is not shared with any
     * other call.
     */
    public MxInventoryControllerIfc getInventoryControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getInventoryControllerIfcMethod, new Object[] {
                transaction
            }, 7063715921114961194L);
            return (MxInventoryControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Declares the widest set in this class: three Mx exceptions plus NotBoundException, each
     * rethrown unchanged. NotBoundException is checked and not a RemoteException, so without its
     * catch it would be wrapped.
     */
    public MxJobControllerIfc getJobControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxFailedAuthenticationException, NotBoundException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getJobControllerIfcMethod, new Object[] {
                transaction
            }, 4095486266614998661L);
            return (MxJobControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(MxFailedAuthenticationException e)
        {
            throw e;
        }
        catch(NotBoundException e)
        {
            // Lets a name-binding failure on the remote side surface as the declared
            // NotBoundException rather than as UnexpectedException.
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The remote side's primitive long comes back boxed, so the reply must be unboxed before it
     * can be returned.
     */
    public long getLeasePeriod()
        throws RemoteException
    {
        try
        {
            // Null argument array, because the resolved method takes no parameters.
            Object result = ref.invoke(this, getLeasePeriodMethod, null, 205124815489290173L);
            // Example: a remote reply of 30000L arrives as a Long holding 30000, and longValue()
            // hands 30000 back to the caller.
            return ((Long)result).longValue();
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Transaction-bound getter with the usual pair of declared Mx exceptions; everything else
     * checked is wrapped.
     */
    public MerchandisingControllerIfc getMerchandisingControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getMerchandisingControllerIfcMethod, new Object[] {
                transaction
            }, 1062940137660040442L);
            return (MerchandisingControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same shape; the remote object decides what the returned controller is, and the stub only
     * casts it.
     */
    public MpoControllerIfc getMpoControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getMpoControllerIfcMethod, new Object[] {
                transaction
            }, 1866533038040701986L);
            return (MpoControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same shape as the other controller getters; keep the hash and Method pairing intact when
     * editing.
     */
    public NodeAssociationsControllerIfc getNodeAssociationsControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getNodeAssociationsControllerIfcMethod, new Object[] {
                transaction
            }, -8458472086295232068L);
            return (NodeAssociationsControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Transaction in, controller out; rejection and persistence failures pass through with their
     * own types.
     */
    public MxNodeControllerIfc getNodeControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getNodeControllerIfcMethod, new Object[] {
                transaction
            }, -4249330346837969585L);
            return (MxNodeControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same pattern as the node controller getter, with its own Method and hash.
     */
    public MxNodeGroupControllerIfc getNodeGroupControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getNodeGroupControllerIfcMethod, new Object[] {
                transaction
            }, -8117107833015494592L);
            return (MxNodeGroupControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Like the discovery and dynamic-status getters, also declares
     * MxFailedAuthenticationException, and it is handled the same way.
     */
    public MxQueryControllerIfc getQueryControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxFailedAuthenticationException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getQueryControllerIfcMethod, new Object[] {
                transaction
            }, -3598417434784280548L);
            return (MxQueryControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(MxFailedAuthenticationException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Declares only the transaction and persistence exceptions.
     */
    public MxReportControllerIfc getReportControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getReportControllerIfcMethod, new Object[] {
                transaction
            }, 2936100004674987188L);
            return (MxReportControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same transaction-bound round trip; a ClassCastException on an unexpected reply type passes
     * through as a runtime exception.
     */
    public MxServerControllerIfc getServerControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getServerControllerIfcMethod, new Object[] {
                transaction
            }, -6362385541988284105L);
            return (MxServerControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes no transaction, so it can be called without one; the reply is cast to MxClientSession.
     */
    public MxClientSession getSession()
        throws RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getSessionMethod, null, 2987138337796329782L);
            return (MxClientSession)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Declares only MxInvalidTransactionException, so any other checked exception raised remotely
     * for this call arrives wrapped in UnexpectedException.
     */
    public MxUser getSessionUser(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getSessionUserMethod, new Object[] {
                transaction
            }, 3053780966763652113L);
            // A null reply is returned as null; the stub does no checking beyond the cast.
            return (MxUser)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Has the same declared set as the job controller getter, NotBoundException included, and
     * sorts exceptions in the same order.
     */
    public TaskControllerIfc getTaskControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, MxFailedAuthenticationException, NotBoundException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getTaskControllerIfcMethod, new Object[] {
                transaction
            }, -6579385538035708571L);
            return (TaskControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(MxFailedAuthenticationException e)
        {
            throw e;
        }
        catch(NotBoundException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Ordinary transaction-bound getter with the two usual declared Mx exceptions.
     */
    public MxToolBoxControllerIfc getToolBoxControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getToolBoxControllerIfcMethod, new Object[] {
                transaction
            }, 8161308430075553062L);
            return (MxToolBoxControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same pattern; differs from the toolbox getter only in Method, hash and cast target.
     */
    public MxToolControllerIfc getToolControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getToolControllerIfcMethod, new Object[] {
                transaction
            }, 3928052088687399526L);
            return (MxToolControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same pattern as the other controller getters.
     */
    public MxUserControllerIfc getUserControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getUserControllerIfcMethod, new Object[] {
                transaction
            }, 8307181567843428279L);
            return (MxUserControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Last of the controller getters and identical in shape; its hash pairs with
     * getWmiProxyControllerIfcMethod.
     */
    public MxWMIProxyControllerIfc getWmiProxyControllerIfc(MxTransaction transaction)
        throws MxInvalidTransactionException, MxObjectPersistenceException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, getWmiProxyControllerIfcMethod, new Object[] {
                transaction
            }, 7177347864479840533L);
            return (MxWMIProxyControllerIfc)result;
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(MxObjectPersistenceException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Mirrors addListener: the listener is marshalled the same way and nothing is returned; the
     * stub does no matching of its own against earlier registrations.
     */
    public void removeListener(MxRemoteEventListener listener)
        throws RemoteException
    {
        try
        {
            Object result = ref.invoke(this, removeListenerMethod, new Object[] {
                listener
            }, 2909321251539056444L);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Void and transaction-bound; only MxInvalidTransactionException is declared besides
     * RemoteException, so other checked exceptions from the remote side are wrapped.
     */
    public void removeSession(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, removeSessionMethod, new Object[] {
                transaction
            }, 4001885215176722993L);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same exception contract as removeSession; the transaction is the only argument sent, and no
     * value comes back.
     */
    public void renewLease(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        try
        {
            Object result = ref.invoke(this, renewLeaseMethod, new Object[] {
                transaction
            }, 3201579384700050160L);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(MxInvalidTransactionException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    // Resolves the remote interface methods once, for use in every remote invocation
    static 
    {
        // Any getMethod failure below aborts the whole block, so the static fields are either all
        // resolved or the class never finishes initializing.
        try
        {
            // Each ternary reads the cached Class, or loads it through loadClass and stores it on
            // first use; the listener parameter type is resolved the same way.
            addListenerMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("addListener", new Class[] {
                class$com$hp$mx$core$event$MxRemoteEventListener != null ? class$com$hp$mx$core$event$MxRemoteEventListener : (class$com$hp$mx$core$event$MxRemoteEventListener = loadClass("com.hp.mx.core.event.MxRemoteEventListener"))
            });
            // An empty Class array asks getMethod for the public method with this name and no
            // parameters; matching is on exact parameter types, not on assignability.
            blockUntilSetupCompleteMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("blockUntilSetupComplete", new Class[0]);
            // From here on the MxTransaction class is loaded once and then reused from its cache
            // field for every transaction-taking method.
            getAlertControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getAlertControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getAuthControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getAuthControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getCollectionControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getCollectionControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            // No parameters, which matches the null argument array getDebugIfc passes to invoke.
            getDebugIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getDebugIfc", new Class[0]);
            getDiscoveryControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getDiscoveryControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getDynamicStatusControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getDynamicStatusControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getFolderControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getFolderControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getGroupControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getGroupControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getInventoryControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getInventoryControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            // Resolved on the interface, so the Method carries the interface's declared
            // exceptions, not those of any implementation.
            getJobControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getJobControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            // Matches the no-argument call in getLeasePeriod; the long return type is why that
            // method unboxes a Long.
            getLeasePeriodMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getLeasePeriod", new Class[0]);
            getMerchandisingControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getMerchandisingControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getMpoControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getMpoControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getNodeAssociationsControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getNodeAssociationsControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getNodeControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getNodeControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getNodeGroupControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getNodeGroupControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getQueryControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getQueryControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getReportControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getReportControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getServerControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getServerControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            // Fourth and last no-argument method resolved here.
            getSessionMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getSession", new Class[0]);
            getSessionUserMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getSessionUser", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getTaskControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getTaskControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getToolBoxControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getToolBoxControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getToolControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getToolControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getUserControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getUserControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            getWmiProxyControllerIfcMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("getWmiProxyControllerIfc", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            // Uses the same cached listener class as addListener, so both resolve against the
            // identical parameter type.
            removeListenerMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("removeListener", new Class[] {
                class$com$hp$mx$core$event$MxRemoteEventListener != null ? class$com$hp$mx$core$event$MxRemoteEventListener : (class$com$hp$mx$core$event$MxRemoteEventListener = loadClass("com.hp.mx.core.event.MxRemoteEventListener"))
            });
            removeSessionMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("removeSession", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
            // Last resolution; after this line every Method field used by the instance methods is
            // non-null.
            renewLeaseMethod = (class$com$hp$mx$core$daemon$MxSessionManagerIfc != null ? class$com$hp$mx$core$daemon$MxSessionManagerIfc : (class$com$hp$mx$core$daemon$MxSessionManagerIfc = loadClass("com.hp.mx.core.daemon.MxSessionManagerIfc"))).getMethod("renewLease", new Class[] {
                class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = loadClass("com.hp.mx.core.daemon.MxTransaction"))
            });
        }
        catch(NoSuchMethodException e)
        {
            // An Error thrown from a static initializer propagates as it is and leaves the class
            // unusable, and later attempts to use it raise NoClassDefFoundError; the original
            // exception and its method name are not kept.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
}
