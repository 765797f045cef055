/*
 * Client-side RMI proxy for MerchandisingControllerIfc. Each interface method packs its arguments
 * into an Object array and hands them to the RemoteRef given at construction, together with a
 * reflected Method and a fixed method hash; that reference carries the call to the server object
 * and returns its result or exception. The static initializer resolves all six Method objects
 * once, before any instance exists, using the lazily filled Class fields and the class$ helper.
 * Results are cast back to the declared return types. Exceptions are filtered so callers only see
 * runtime exceptions, RemoteException, the declared MxInvalidTransactionException, or an
 * UnexpectedException wrapping anything else.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.subjects.usermanager.MxUser;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.ArrayList;

public final class MerchandisingControllerImpl_Stub
    extends RemoteStub
    implements MerchandisingControllerIfc, Remote
{
    /**
     * Fixed version number for the serialized form, since a RemoteStub is serialized whenever it
     * is passed to or returned from a remote call; a mismatch with a peer's value breaks
     * deserialization.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * Reflected interface methods, one per remote operation, resolved once in the static block and
     * passed to each ref.invoke call so the transport knows which operation it carries.
     */
    private static Method $method_addListener_0;
    private static Method $method_getEssentialList_1;
    private static Method $method_getEssentialsForNode_2;
    private static Method $method_hasNewEssentialsForUser_3;
    private static Method $method_nodeHasEssentials_4;
    private static Method $method_removeListener_5;
    
    /**
     * Class caches filled on first use by the conditional expressions in the static block. A null
     * field means the class has not been looked up yet, so class$ is called and its result stored;
     * later lookups in the same block reuse the stored value.
     */
    static Class class$com$hp$mx$core$controllers$MxControllerIfc;
    static Class class$com$hp$mx$core$event$MxRemoteEventListener;
    static Class class$com$hp$mx$core$controllers$MerchandisingControllerIfc;
    static Class class$com$hp$mx$core$daemon$MxTransaction;
    static Class class$com$hp$mx$core$nodemanager$MxNode;
    static Class class$com$hp$mx$core$subjects$usermanager$MxUser;
    
    static {
        try {
            // addListener and removeListener are looked up on MxControllerIfc and the four
            // merchandising calls on MerchandisingControllerIfc. getMethod matches by exact name
            // and parameter types, so a changed interface signature makes this lookup fail.
            $method_addListener_0 = ((class$com$hp$mx$core$controllers$MxControllerIfc != null) ? class$com$hp$mx$core$controllers$MxControllerIfc : (class$com$hp$mx$core$controllers$MxControllerIfc = class$("com.hp.mx.core.controllers.MxControllerIfc"))).getMethod("addListener", new Class[] {((class$com$hp$mx$core$event$MxRemoteEventListener != null) ? class$com$hp$mx$core$event$MxRemoteEventListener : (class$com$hp$mx$core$event$MxRemoteEventListener = class$("com.hp.mx.core.event.MxRemoteEventListener"))) });
            $method_getEssentialList_1 = ((class$com$hp$mx$core$controllers$MerchandisingControllerIfc != null) ? class$com$hp$mx$core$controllers$MerchandisingControllerIfc : (class$com$hp$mx$core$controllers$MerchandisingControllerIfc = class$("com.hp.mx.core.controllers.MerchandisingControllerIfc"))).getMethod("getEssentialList", new Class[] {((class$com$hp$mx$core$daemon$MxTransaction != null) ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))) });
            $method_getEssentialsForNode_2 = ((class$com$hp$mx$core$controllers$MerchandisingControllerIfc != null) ? class$com$hp$mx$core$controllers$MerchandisingControllerIfc : (class$com$hp$mx$core$controllers$MerchandisingControllerIfc = class$("com.hp.mx.core.controllers.MerchandisingControllerIfc"))).getMethod("getEssentialsForNode", new Class[] {((class$com$hp$mx$core$daemon$MxTransaction != null) ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), ((class$com$hp$mx$core$nodemanager$MxNode != null) ? class$com$hp$mx$core$nodemanager$MxNode : (class$com$hp$mx$core$nodemanager$MxNode = class$("com.hp.mx.core.nodemanager.MxNode"))) });
            $method_hasNewEssentialsForUser_3 = ((class$com$hp$mx$core$controllers$MerchandisingControllerIfc != null) ? class$com$hp$mx$core$controllers$MerchandisingControllerIfc : (class$com$hp$mx$core$controllers$MerchandisingControllerIfc = class$("com.hp.mx.core.controllers.MerchandisingControllerIfc"))).getMethod("hasNewEssentialsForUser", new Class[] {((class$com$hp$mx$core$daemon$MxTransaction != null) ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), ((class$com$hp$mx$core$nodemanager$MxNode != null) ? class$com$hp$mx$core$nodemanager$MxNode : (class$com$hp$mx$core$nodemanager$MxNode = class$("com.hp.mx.core.nodemanager.MxNode"))), ((class$com$hp$mx$core$subjects$usermanager$MxUser != null) ? class$com$hp$mx$core$subjects$usermanager$MxUser : (class$com$hp$mx$core$subjects$usermanager$MxUser = class$("com.hp.mx.core.subjects.usermanager.MxUser"))) });
            $method_nodeHasEssentials_4 = ((class$com$hp$mx$core$controllers$MerchandisingControllerIfc != null) ? class$com$hp$mx$core$controllers$MerchandisingControllerIfc : (class$com$hp$mx$core$controllers$MerchandisingControllerIfc = class$("com.hp.mx.core.controllers.MerchandisingControllerIfc"))).getMethod("nodeHasEssentials", new Class[] {((class$com$hp$mx$core$daemon$MxTransaction != null) ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), ((class$com$hp$mx$core$nodemanager$MxNode != null) ? class$com$hp$mx$core$nodemanager$MxNode : (class$com$hp$mx$core$nodemanager$MxNode = class$("com.hp.mx.core.nodemanager.MxNode"))) });
            $method_removeListener_5 = ((class$com$hp$mx$core$controllers$MxControllerIfc != null) ? class$com$hp$mx$core$controllers$MxControllerIfc : (class$com$hp$mx$core$controllers$MxControllerIfc = class$("com.hp.mx.core.controllers.MxControllerIfc"))).getMethod("removeListener", new Class[] {((class$com$hp$mx$core$event$MxRemoteEventListener != null) ? class$com$hp$mx$core$event$MxRemoteEventListener : (class$com$hp$mx$core$event$MxRemoteEventListener = class$("com.hp.mx.core.event.MxRemoteEventListener"))) });
        } catch (NoSuchMethodException e) {
            // Static initializers cannot throw checked exceptions, so a missing method becomes a
            // NoSuchMethodError; the class then fails to initialize and no stub of this type can
            // be created.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    /**
     * The RemoteRef identifies the exported server object and is kept by RemoteStub in the
     * protected ref field that every method below invokes through.
     */
    public MerchandisingControllerImpl_Stub(RemoteRef ref) {
        super(ref);
    }
    
    public void addListener(MxRemoteEventListener mxRemoteEventListener)
        throws RemoteException
    {
        try {
            // The long argument is the method hash that RemoteRef.invoke takes to identify the
            // operation, so it has to stay in step with the addListener signature on the server
            // side.
            ref.invoke(this, $method_addListener_0, new Object[] {mxRemoteEventListener}, -3990389701516753315L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public ArrayList getEssentialList(MxTransaction transaction)
        throws MxInvalidTransactionException, RemoteException
    {
        try {
            Object object = ref.invoke(this, $method_getEssentialList_1, new Object[] {transaction}, 7357157793396181235L);
            // The server's return value arrives as Object and is cast to the declared ArrayList; a
            // null result stays null.
            return (ArrayList) object;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public ArrayList getEssentialsForNode(MxTransaction transaction, MxNode node)
        throws MxInvalidTransactionException, RemoteException
    {
        try {
            // Arguments go into the array in parameter order, matching the Class array used to
            // resolve $method_getEssentialsForNode_2.
            Object object = ref.invoke(this, $method_getEssentialsForNode_2, new Object[] {transaction, node}, 8780807604271395635L);
            return (ArrayList) object;
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public boolean hasNewEssentialsForUser(MxTransaction transaction, MxNode node, MxUser user)
        throws MxInvalidTransactionException, RemoteException
    {
        try {
            Object object = ref.invoke(this, $method_hasNewEssentialsForUser_3, new Object[] {transaction, node, user}, -7158707448803019726L);
            // A primitive boolean result travels boxed, so the Object is cast to Boolean and
            // unwrapped.
            return ((Boolean) object).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public boolean nodeHasEssentials(MxTransaction transaction, MxNode node)
        throws MxInvalidTransactionException, RemoteException
    {
        try {
            Object object = ref.invoke(this, $method_nodeHasEssentials_4, new Object[] {transaction, node}, 5960362887050537507L);
            return ((Boolean) object).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    public void removeListener(MxRemoteEventListener mxRemoteEventListener)
        throws RemoteException
    {
        try {
            // Same pass-through and wrapping rules as addListener; the invoke result of this void
            // call is discarded.
            ref.invoke(this, $method_removeListener_5, new Object[] {mxRemoteEventListener}, 2909321251539056444L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    /**
     * Loads a class by its fully qualified name for the Class caches above. It turns the checked
     * ClassNotFoundException into NoClassDefFoundError so the failure can surface from the static
     * initializer.
     */
    static Class class$(String string) {
        try {
            return Class.forName(string);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
