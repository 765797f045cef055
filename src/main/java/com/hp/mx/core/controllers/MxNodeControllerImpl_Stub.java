/*
 * Client-side proxy for the node controller's remote interface: each interface method packs its
 * arguments into an Object array and passes them, with a cached reflective Method and a long hash,
 * to the inherited RemoteRef `ref`, which carries out the call on the remote object. A static
 * initializer resolves all 27 Method objects once, when the class is initialized. It loads each
 * Class it needs through loadClass and caches it in a static field, so later lookups reuse it.
 * Primitive arguments are boxed before the call, and results are cast or unboxed to the declared
 * return type. Every method rethrows runtime exceptions, RemoteException and its own declared
 * checked exceptions unchanged, and wraps any other checked exception in UnexpectedException.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidIPAddressException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeDeleteException;
import com.hp.mx.core.nodemanager.MxNodeIsLockedException;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;

/**
 * Final proxy that callers typed against MxNodeControllerIfc can hold in place of the real
 * controller. Because it extends RemoteStub, its only per-instance state is the RemoteRef given to
 * the constructor, and every method routes through that one reference.
 */
public final class MxNodeControllerImpl_Stub extends RemoteStub implements MxNodeControllerIfc, Remote {
    /**
     * Fixes the serialization version of this proxy, so a copy written on one side can be read on
     * the other. Changing the value breaks compatibility with peers that still expect the old one.
     */
    private static final long serialVersionUID = 2;
    
    /**
     * One static Method per remote operation, with the numeric suffix giving a stable order. Each
     * field is assigned once in the static block and read by exactly one proxy method. If any
     * lookup fails, class initialization fails, so no proxy method can run while one of these is
     * null.
     */
    private static java.lang.reflect.Method $method_addListener_0;
    /**
     * The two addNode overloads differ only by a trailing MxObjectID parameter, so each needs its
     * own Method and its own hash at the call site.
     */
    private static java.lang.reflect.Method $method_addNode_1;
    private static java.lang.reflect.Method $method_addNode_2;
    private static java.lang.reflect.Method $method_deleteListOfNodes_3;
    private static java.lang.reflect.Method $method_deleteNode_4;
    private static java.lang.reflect.Method $method_getFilterNodes_5;
    private static java.lang.reflect.Method $method_getNode_6;
    private static java.lang.reflect.Method $method_getNodeByHostName_7;
    private static java.lang.reflect.Method $method_getNodeByKey_8;
    private static java.lang.reflect.Method $method_getNodeByNodeOrHostName_9;
    private static java.lang.reflect.Method $method_getNodeIDs_10;
    private static java.lang.reflect.Method $method_getNodeIDsForSessionUser_11;
    private static java.lang.reflect.Method $method_getNodeNames_12;
    private static java.lang.reflect.Method $method_getNodeNamesForSessionUser_13;
    private static java.lang.reflect.Method $method_getNodeNamesForUser_14;
    /**
     * The two getNodeNamesForUserAndTool overloads differ only by a trailing boolean, and they are
     * kept apart the same way as the addNode pair.
     */
    private static java.lang.reflect.Method $method_getNodeNamesForUserAndTool_15;
    private static java.lang.reflect.Method $method_getNodeNamesForUserAndTool_16;
    private static java.lang.reflect.Method $method_getNodeWithWait_17;
    private static java.lang.reflect.Method $method_getNodes_18;
    private static java.lang.reflect.Method $method_getNodesChangedSince_19;
    private static java.lang.reflect.Method $method_getNodesForSessionUser_20;
    private static java.lang.reflect.Method $method_isDefinedNodeName_21;
    private static java.lang.reflect.Method $method_isUniqueNode_22;
    private static java.lang.reflect.Method $method_modifyNode_23;
    /**
     * Like addListener, this is looked up on MxControllerIfc rather than on MxNodeControllerIfc.
     */
    private static java.lang.reflect.Method $method_removeListener_24;
    private static java.lang.reflect.Method $method_renameNode_25;
    private static java.lang.reflect.Method $method_unlockNode_26;
    
    // Lazily loaded classes used to look up the remote methods
    static Class mxControllerIfcClass;
    /**
     * Each of these Class caches starts as null and is filled the first time a lookup in the
     * static block needs that type. Later lookups reuse the stored value instead of calling
     * loadClass again.
     */
    static Class mxRemoteEventListenerClass;
    static Class mxNodeControllerIfcClass;
    static Class mxTransactionClass;
    static Class mxNodeClass;
    static Class mxObjectIdClass;
    static Class listClass;
    static Class stringClass;
    static Class mxNodeNameClass;
    
    static {
        // Only NoSuchMethodException is handled here. A failure inside loadClass surfaces as
        // NoClassDefFoundError, an Error that passes straight through this try and aborts class
        // initialization on its own.
        try {
            // Each ternary reuses a cached Class when it is non-null and otherwise loads and
            // stores it in one expression. Here, for example, mxControllerIfcClass and
            // mxRemoteEventListenerClass are both null on first use, so both are loaded and
            // cached, and the removeListener lookup below finds them already set.
            $method_addListener_0 = (mxControllerIfcClass != null ? mxControllerIfcClass : (mxControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxControllerIfc"))).getMethod("addListener", new Class[] {(mxRemoteEventListenerClass != null ? mxRemoteEventListenerClass : (mxRemoteEventListenerClass = loadClass("com.hp.mx.core.event.MxRemoteEventListener")))});
            // The first MxNodeControllerIfc lookup loads and caches that interface together with
            // MxTransaction and MxNode. Every lookup after this one takes the cached branch for
            // those three types.
            $method_addNode_1 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("addNode", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxNodeClass != null ? mxNodeClass : (mxNodeClass = loadClass("com.hp.mx.core.nodemanager.MxNode")))});
            // The parameter array must match the interface signature exactly, in order. Adding
            // MxObjectID as a third type is what makes getMethod pick the three-argument addNode
            // instead of the two-argument one.
            $method_addNode_2 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("addNode", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxNodeClass != null ? mxNodeClass : (mxNodeClass = loadClass("com.hp.mx.core.nodemanager.MxNode"))), (mxObjectIdClass != null ? mxObjectIdClass : (mxObjectIdClass = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
            // Boolean.TYPE stands for the primitive boolean parameter. Passing Boolean.class
            // instead would match no declared method, and getMethod would throw
            // NoSuchMethodException.
            $method_deleteListOfNodes_3 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("deleteListOfNodes", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (listClass != null ? listClass : (listClass = loadClass("java.util.List"))), Boolean.TYPE});
            $method_deleteNode_4 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("deleteNode", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxObjectIdClass != null ? mxObjectIdClass : (mxObjectIdClass = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
            $method_getFilterNodes_5 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getFilterNodes", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (listClass != null ? listClass : (listClass = loadClass("java.util.List")))});
            $method_getNode_6 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNode", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxObjectIdClass != null ? mxObjectIdClass : (mxObjectIdClass = loadClass("com.hp.mx.core.objectmodel.MxObjectID"))), Boolean.TYPE});
            $method_getNodeByHostName_7 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeByHostName", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), Boolean.TYPE});
            // Integer.TYPE matches the primitive int key parameter, just as Boolean.TYPE matches
            // the trailing boolean.
            $method_getNodeByKey_8 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeByKey", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Integer.TYPE, Boolean.TYPE});
            $method_getNodeByNodeOrHostName_9 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeByNodeOrHostName", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), Boolean.TYPE});
            $method_getNodeIDs_10 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeIDs", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            $method_getNodeIDsForSessionUser_11 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeIDsForSessionUser", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            $method_getNodeNames_12 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeNames", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            $method_getNodeNamesForSessionUser_13 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeNamesForSessionUser", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            $method_getNodeNamesForUser_14 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeNamesForUser", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxObjectIdClass != null ? mxObjectIdClass : (mxObjectIdClass = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
            // MxObjectID appears twice because the method takes two ID arguments. The second
            // occurrence always hits the cache that the first one filled.
            $method_getNodeNamesForUserAndTool_15 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeNamesForUserAndTool", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxObjectIdClass != null ? mxObjectIdClass : (mxObjectIdClass = loadClass("com.hp.mx.core.objectmodel.MxObjectID"))), (mxObjectIdClass != null ? mxObjectIdClass : (mxObjectIdClass = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
            $method_getNodeNamesForUserAndTool_16 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeNamesForUserAndTool", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxObjectIdClass != null ? mxObjectIdClass : (mxObjectIdClass = loadClass("com.hp.mx.core.objectmodel.MxObjectID"))), (mxObjectIdClass != null ? mxObjectIdClass : (mxObjectIdClass = loadClass("com.hp.mx.core.objectmodel.MxObjectID"))), Boolean.TYPE});
            $method_getNodeWithWait_17 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodeWithWait", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxObjectIdClass != null ? mxObjectIdClass : (mxObjectIdClass = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
            $method_getNodes_18 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodes", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            // Long.TYPE matches the primitive long parameter of getNodesChangedSince.
            $method_getNodesChangedSince_19 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodesChangedSince", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), Long.TYPE});
            $method_getNodesForSessionUser_20 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("getNodesForSessionUser", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction")))});
            $method_isDefinedNodeName_21 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("isDefinedNodeName", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxNodeNameClass != null ? mxNodeNameClass : (mxNodeNameClass = loadClass("com.hp.mx.core.nodemanager.MxNodeName")))});
            $method_isUniqueNode_22 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("isUniqueNode", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxNodeClass != null ? mxNodeClass : (mxNodeClass = loadClass("com.hp.mx.core.nodemanager.MxNode")))});
            $method_modifyNode_23 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("modifyNode", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxNodeClass != null ? mxNodeClass : (mxNodeClass = loadClass("com.hp.mx.core.nodemanager.MxNode"))), Boolean.TYPE});
            // This resolves removeListener against MxControllerIfc, reusing the two classes that
            // the addListener lookup cached.
            $method_removeListener_24 = (mxControllerIfcClass != null ? mxControllerIfcClass : (mxControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxControllerIfc"))).getMethod("removeListener", new Class[] {(mxRemoteEventListenerClass != null ? mxRemoteEventListenerClass : (mxRemoteEventListenerClass = loadClass("com.hp.mx.core.event.MxRemoteEventListener")))});
            // Two MxNode entries match the old-node and new-node parameters of renameNode.
            $method_renameNode_25 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("renameNode", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxNodeClass != null ? mxNodeClass : (mxNodeClass = loadClass("com.hp.mx.core.nodemanager.MxNode"))), (mxNodeClass != null ? mxNodeClass : (mxNodeClass = loadClass("com.hp.mx.core.nodemanager.MxNode")))});
            $method_unlockNode_26 = (mxNodeControllerIfcClass != null ? mxNodeControllerIfcClass : (mxNodeControllerIfcClass = loadClass("com.hp.mx.core.controllers.MxNodeControllerIfc"))).getMethod("unlockNode", new Class[] {(mxTransactionClass != null ? mxTransactionClass : (mxTransactionClass = loadClass("com.hp.mx.core.daemon.MxTransaction"))), (mxObjectIdClass != null ? mxObjectIdClass : (mxObjectIdClass = loadClass("com.hp.mx.core.objectmodel.MxObjectID")))});
        } catch (NoSuchMethodException e) {
            // Because NoSuchMethodError is an Error, the JVM propagates it unchanged out of the
            // static initializer. The class is then marked erroneous, and any later use of it
            // throws NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
    
    
    /**
     * The RemoteRef is kept by the superclass and exposed to this class as the inherited field
     * `ref`. Every proxy method depends on it, so a stub built with a null reference fails with
     * NullPointerException on its first call.
     */
    public MxNodeControllerImpl_Stub(RemoteRef remoteRef) {
        super(remoteRef);
    }
    
    
    /**
     * Forwards the listener as the single call argument. How the listener object travels depends
     * on the RMI marshalling rules for its runtime type.
     */
    public void addListener(MxRemoteEventListener listener) throws  RemoteException {
        try {
            // The long literal is the method hash that RemoteRef.invoke sends so that the server
            // side can select the matching operation. It must stay paired with
            // $method_addListener_0, or the server will reject the call or dispatch it wrongly.
            ref.invoke(this, $method_addListener_0, new Object[] {listener}, -3990389701516753315L);
        } catch (RuntimeException e) {
            // RuntimeException is caught first so that unchecked failures reach the caller
            // unwrapped. If the final catch of Exception came first instead, these would be
            // wrapped in UnexpectedException.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Anything that reaches here is a checked exception not declared by this method. It is
            // wrapped in UnexpectedException, a RemoteException subclass, so the caller still sees
            // only the declared types.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Two-argument addNode passes the transaction and node through unchanged. Each of the five
     * declared node exceptions is rethrown as-is, and only undeclared checked exceptions get
     * wrapped.
     */
    public void addNode(MxTransaction transaction, MxNode node) throws  MxInvalidTransactionException, MxDuplicateNodeException, MxInvalidIPAddressException, MxInvalidNodeNameException, MxObjectPersistenceException, RemoteException {
        try {
            // The void result of invoke is ignored. A successful return means the remote call
            // completed without throwing.
            ref.invoke(this, $method_addNode_1, new Object[] {transaction, node}, 6584652241594999340L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxDuplicateNodeException e) {
            throw e;
        } catch (MxInvalidIPAddressException e) {
            throw e;
        } catch (MxInvalidNodeNameException e) {
            throw e;
        } catch (MxObjectPersistenceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Three-argument addNode adds the objectId to the argument array and declares two further
     * failures, MxUndefinedObjectException and MxInvalidUserException. The extra catch clauses let
     * those two reach the caller unwrapped.
     */
    public void addNode(MxTransaction transaction, MxNode node, MxObjectID objectId) throws  MxInvalidTransactionException, MxDuplicateNodeException, MxInvalidIPAddressException, MxInvalidNodeNameException, MxObjectPersistenceException, MxUndefinedObjectException, MxInvalidUserException, RemoteException {
        try {
            ref.invoke(this, $method_addNode_2, new Object[] {transaction, node, objectId}, -3855436986168845249L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxDuplicateNodeException e) {
            throw e;
        } catch (MxInvalidIPAddressException e) {
            throw e;
        } catch (MxInvalidNodeNameException e) {
            throw e;
        } catch (MxObjectPersistenceException e) {
            throw e;
        } catch (MxUndefinedObjectException e) {
            throw e;
        } catch (MxInvalidUserException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Resolves a class by name with Class.forName, which uses the defining loader of this class.
     * ClassNotFoundException is checked and cannot be thrown from the static block's expressions,
     * so it is converted to NoClassDefFoundError, keeping the original message.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    
    /**
     * Boxes the boolean flag so it fits in the Object array, and casts the result to List. A null
     * result passes the cast. A result of another type raises ClassCastException inside the try,
     * which the first catch rethrows unchanged.
     */
    public java.util.List deleteListOfNodes(MxTransaction transaction, java.util.List nodes, boolean flag) throws  MxInvalidTransactionException, RemoteException {
        try {
            // new Boolean(flag) produces the wrapper that the marshalled argument array needs. For
            // example, false travels as Boolean.FALSE's value and the remote side unboxes it back
            // to the primitive.
            return (java.util.List)ref.invoke(this, $method_deleteListOfNodes_3, new Object[] {transaction, nodes, new Boolean(flag)}, -7294012195320991809L);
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
    
    
    /**
     * Forwards the node's MxObjectID. Of the seven application exceptions declared,
     * MxUnauthorizedUserException is caught before the others, though the clauses are independent,
     * so their order only matters relative to the final Exception catch.
     */
    public void deleteNode(MxTransaction transaction, MxObjectID nodeId) throws  MxUnauthorizedUserException, MxInvalidTransactionException, MxNodeDeleteException, MxNodeIsLockedException, MxObjectPersistenceException, MxUndefinedObjectException, MxInvalidUserException, RemoteException {
        try {
            ref.invoke(this, $method_deleteNode_4, new Object[] {transaction, nodeId}, 3769157797515229707L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxUnauthorizedUserException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxNodeDeleteException e) {
            throw e;
        } catch (MxNodeIsLockedException e) {
            throw e;
        } catch (MxObjectPersistenceException e) {
            throw e;
        } catch (MxUndefinedObjectException e) {
            throw e;
        } catch (MxInvalidUserException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Sends the caller's node list together with the transaction and returns the List produced
     * remotely. Only MxInvalidTransactionException is declared besides RemoteException.
     */
    public java.util.List getFilterNodes(MxTransaction transaction, java.util.List nodes) throws  MxInvalidTransactionException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getFilterNodes_5, new Object[] {transaction, nodes}, 5783274005124951617L);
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
    
    
    /**
     * Returns the remote result cast to MxNode. The trailing boolean is boxed the same way as in
     * the other flagged calls, and MxNodeIsLockedException and MxUndefinedNodeException pass
     * through unchanged.
     */
    public MxNode getNode(MxTransaction transaction, MxObjectID nodeId, boolean flag) throws  MxInvalidTransactionException, MxNodeIsLockedException, MxUndefinedNodeException, RemoteException {
        try {
            return (MxNode)ref.invoke(this, $method_getNode_6, new Object[] {transaction, nodeId, new Boolean(flag)}, -4165758345521354990L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxNodeIsLockedException e) {
            throw e;
        } catch (MxUndefinedNodeException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Looks a node up by host-name string. Unlike getNode, it also declares
     * MxDuplicateNodeException, so that exception is rethrown rather than wrapped.
     */
    public MxNode getNodeByHostName(MxTransaction transaction, String hostName, boolean flag) throws  MxInvalidTransactionException, MxDuplicateNodeException, MxNodeIsLockedException, MxUndefinedNodeException, RemoteException {
        try {
            return (MxNode)ref.invoke(this, $method_getNodeByHostName_7, new Object[] {transaction, hostName, new Boolean(flag)}, -1973739518854381360L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxDuplicateNodeException e) {
            throw e;
        } catch (MxNodeIsLockedException e) {
            throw e;
        } catch (MxUndefinedNodeException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * The int key is boxed with new Integer(key) so the argument array holds only objects. The
     * Integer.TYPE entry in the static lookup is what ties this call to the int overload.
     */
    public MxNode getNodeByKey(MxTransaction transaction, int key, boolean flag) throws  MxInvalidTransactionException, MxNodeIsLockedException, MxUndefinedNodeException, RemoteException {
        try {
            return (MxNode)ref.invoke(this, $method_getNodeByKey_8, new Object[] {transaction, new Integer(key), new Boolean(flag)}, -7749383977265436943L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxNodeIsLockedException e) {
            throw e;
        } catch (MxUndefinedNodeException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Accepts one name string and declares both MxDuplicateNodeException and
     * MxInvalidNodeNameException in addition to the lock and undefined-node failures. All four are
     * rethrown unchanged.
     */
    public MxNode getNodeByNodeOrHostName(MxTransaction transaction, String name, boolean flag) throws  MxInvalidTransactionException, MxDuplicateNodeException, MxInvalidNodeNameException, MxNodeIsLockedException, MxUndefinedNodeException, RemoteException {
        try {
            return (MxNode)ref.invoke(this, $method_getNodeByNodeOrHostName_9, new Object[] {transaction, name, new Boolean(flag)}, -6285643071628998655L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxDuplicateNodeException e) {
            throw e;
        } catch (MxInvalidNodeNameException e) {
            throw e;
        } catch (MxNodeIsLockedException e) {
            throw e;
        } catch (MxUndefinedNodeException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Takes only the transaction and returns the remote List as-is. The element type is not
     * checked on this side.
     */
    public java.util.List getNodeIDs(MxTransaction transaction) throws  MxInvalidTransactionException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getNodeIDs_10, new Object[] {transaction}, -3127967511879451476L);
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
    
    
    /**
     * Same shape as getNodeIDs, but it uses its own Method and hash, so the server side dispatches
     * it as a separate operation.
     */
    public java.util.List getNodeIDsForSessionUser(MxTransaction transaction) throws  MxInvalidTransactionException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getNodeIDsForSessionUser_11, new Object[] {transaction}, -507977210098776530L);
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
    
    
    /**
     * Returns the remote List unchanged. Only MxInvalidTransactionException and RemoteException
     * can reach the caller as checked types.
     */
    public java.util.List getNodeNames(MxTransaction transaction) throws  MxInvalidTransactionException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getNodeNames_12, new Object[] {transaction}, -7621419992344555222L);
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
    
    
    /**
     * Takes only the transaction. Any user selection happens on the remote side, since no user
     * argument is sent from here.
     */
    public java.util.List getNodeNamesForSessionUser(MxTransaction transaction) throws  MxInvalidTransactionException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getNodeNamesForSessionUser_13, new Object[] {transaction}, 2636709944390113833L);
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
    
    
    /**
     * Sends the userId as a separate argument, unlike the session-user variant that sends only the
     * transaction.
     */
    public java.util.List getNodeNamesForUser(MxTransaction transaction, MxObjectID userId) throws  MxInvalidTransactionException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getNodeNamesForUser_14, new Object[] {transaction, userId}, -6210946185405288479L);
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
    
    
    /**
     * Three-argument overload: sends user and tool IDs and lets MxUndefinedToolException through
     * unchanged.
     */
    public java.util.List getNodeNamesForUserAndTool(MxTransaction transaction, MxObjectID userId, MxObjectID toolId) throws  MxInvalidTransactionException, MxUndefinedToolException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getNodeNamesForUserAndTool_15, new Object[] {transaction, userId, toolId}, 6734172715041140380L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxUndefinedToolException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Four-argument overload: adds a boxed boolean, and must use
     * $method_getNodeNamesForUserAndTool_16 and its own hash rather than the three-argument pair.
     */
    public java.util.List getNodeNamesForUserAndTool(MxTransaction transaction, MxObjectID userId, MxObjectID toolId, boolean flag) throws  MxInvalidTransactionException, MxUndefinedToolException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getNodeNamesForUserAndTool_16, new Object[] {transaction, userId, toolId, new Boolean(flag)}, -4622826033348921339L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxUndefinedToolException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Unlike getNode, it takes no boolean and does not declare MxNodeIsLockedException. A
     * lock-related checked exception raised remotely would therefore reach the caller wrapped in
     * UnexpectedException.
     */
    public MxNode getNodeWithWait(MxTransaction transaction, MxObjectID nodeId) throws  MxInvalidTransactionException, MxUndefinedNodeException, RemoteException {
        try {
            return (MxNode)ref.invoke(this, $method_getNodeWithWait_17, new Object[] {transaction, nodeId}, 4468591627267026867L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxUndefinedNodeException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Takes only the transaction and casts the remote result to List.
     */
    public java.util.List getNodes(MxTransaction transaction) throws  MxInvalidTransactionException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getNodes_18, new Object[] {transaction}, -8549059491927082365L);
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
    
    
    /**
     * The long argument is boxed with new Long(since) to match the Long.TYPE parameter resolved in
     * the static block.
     */
    public java.util.List getNodesChangedSince(MxTransaction transaction, long since) throws  MxInvalidTransactionException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getNodesChangedSince_19, new Object[] {transaction, new Long(since)}, 616298830521081497L);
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
    
    
    /**
     * Same pattern as getNodes, but dispatched through its own Method and hash.
     */
    public java.util.List getNodesForSessionUser(MxTransaction transaction) throws  MxInvalidTransactionException, RemoteException {
        try {
            return (java.util.List)ref.invoke(this, $method_getNodesForSessionUser_20, new Object[] {transaction}, -7218671276509787064L);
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
    
    
    /**
     * Unboxes the Boolean result with booleanValue(). If the remote side returned null, the
     * NullPointerException that follows is a RuntimeException and is rethrown by the first catch.
     */
    public boolean isDefinedNodeName(MxTransaction transaction, MxNodeName nodeName) throws  MxInvalidTransactionException, RemoteException {
        try {
            return ((Boolean)ref.invoke(this, $method_isDefinedNodeName_21, new Object[] {transaction, nodeName}, -8084194710471442585L)).booleanValue();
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
    
    
    /**
     * Unboxes the remote Boolean like isDefinedNodeName. A non-unique node may also be reported as
     * MxDuplicateNodeException, which is rethrown as-is.
     */
    public boolean isUniqueNode(MxTransaction transaction, MxNode node) throws  MxInvalidTransactionException, MxDuplicateNodeException, MxUndefinedNodeException, RemoteException {
        try {
            return ((Boolean)ref.invoke(this, $method_isUniqueNode_22, new Object[] {transaction, node}, -829219994415598963L)).booleanValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxDuplicateNodeException e) {
            throw e;
        } catch (MxUndefinedNodeException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Declares nine application exceptions, the most of any method here. Each has its own rethrow
     * clause, so adding a new one to the interface also needs a clause here, or it will arrive
     * wrapped in UnexpectedException.
     */
    public void modifyNode(MxTransaction transaction, MxNode node, boolean flag) throws  MxUnauthorizedUserException, MxInvalidTransactionException, MxDuplicateNodeException, MxInvalidNodeOperationException, MxNodeIsNotLockedException, MxUndefinedNodeException, MxObjectPersistenceException, MxInvalidUserException, MxUndefinedUserException, RemoteException {
        try {
            ref.invoke(this, $method_modifyNode_23, new Object[] {transaction, node, new Boolean(flag)}, -6886574007168458492L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxUnauthorizedUserException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxDuplicateNodeException e) {
            throw e;
        } catch (MxInvalidNodeOperationException e) {
            throw e;
        } catch (MxNodeIsNotLockedException e) {
            throw e;
        } catch (MxUndefinedNodeException e) {
            throw e;
        } catch (MxObjectPersistenceException e) {
            throw e;
        } catch (MxInvalidUserException e) {
            throw e;
        } catch (MxUndefinedUserException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Mirrors addListener: same MxControllerIfc-based lookup and the same minimal exception
     * handling, but with its own hash.
     */
    public void removeListener(MxRemoteEventListener listener) throws  RemoteException {
        try {
            ref.invoke(this, $method_removeListener_24, new Object[] {listener}, 2909321251539056444L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Sends both MxNode arguments in declaration order, current node first and then newNode. The
     * order must match the three-parameter signature resolved in the static block.
     */
    public void renameNode(MxTransaction transaction, MxNode node, MxNode newNode) throws  MxInvalidTransactionException, MxDuplicateNodeException, MxInvalidNodeOperationException, MxNodeIsNotLockedException, MxUndefinedNodeException, MxObjectPersistenceException, RemoteException {
        try {
            ref.invoke(this, $method_renameNode_25, new Object[] {transaction, node, newNode}, -7772115024980860058L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxDuplicateNodeException e) {
            throw e;
        } catch (MxInvalidNodeOperationException e) {
            throw e;
        } catch (MxNodeIsNotLockedException e) {
            throw e;
        } catch (MxUndefinedNodeException e) {
            throw e;
        } catch (MxObjectPersistenceException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
    
    
    /**
     * Forwards the node ID and rethrows MxNodeIsNotLockedException and MxUndefinedNodeException
     * unchanged. Any other checked failure is wrapped like in every other method.
     */
    public void unlockNode(MxTransaction transaction, MxObjectID nodeId) throws  MxInvalidTransactionException, MxNodeIsNotLockedException, MxUndefinedNodeException, RemoteException {
        try {
            ref.invoke(this, $method_unlockNode_26, new Object[] {transaction, nodeId}, -6565347676343505201L);
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (MxInvalidTransactionException e) {
            throw e;
        } catch (MxNodeIsNotLockedException e) {
            throw e;
        } catch (MxUndefinedNodeException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
