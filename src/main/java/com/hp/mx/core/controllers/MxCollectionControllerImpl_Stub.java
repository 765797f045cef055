/*
 * Forwards calls on MxCollectionControllerIfc, plus the two listener methods resolved through
 * MxControllerIfc, from a client to a remote controller object over Java RMI. When the class
 * loads, a static initializer resolves one reflective Method per remote operation, caching the
 * Class objects it needs in static fields through class$. Each public method packs its arguments
 * into an Object array, boxing primitives, and hands the Method, the array and a fixed long hash
 * to the inherited RemoteRef. The reply comes back as Object and is cast to the declared return
 * type; exceptions are either rethrown as they are or wrapped in UnexpectedException. The only
 * instance state is the reference given to the constructor, so calls need no particular order.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionMember;
import com.hp.mx.core.collectionmanager.MxCollectionMemberAddException;
import com.hp.mx.core.collectionmanager.MxCollectionMemberDeleteException;
import com.hp.mx.core.collectionmanager.MxCollectionPersistenceException;
import com.hp.mx.core.collectionmanager.MxCollectionTreeLoopException;
import com.hp.mx.core.collectionmanager.MxDuplicateCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionMemberException;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionOperationException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionException;
import com.hp.mx.core.collectionmanager.MxUndefinedCollectionMemberException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxGroupName;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.DuplicateQueryException;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.exceptions.MxException;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

/** Client-side RMI stub for the collection controller. Each service method
 *  forwards its arguments, together with the remote method and its hash,
 *  to the remote reference, casts the result to the expected return type,
 *  rethrows declared application exceptions and wraps any other checked
 *  exception in an UnexpectedException.
 * @see MxCollectionControllerIfc
 */
public final class MxCollectionControllerImpl_Stub extends RemoteStub implements MxCollectionControllerIfc, Remote {

    /**
     * Fixes the serialized form version of the stub. RemoteStub is Serializable, and a stub is
     * written out whenever it is passed as an argument, returned or bound, so both ends must agree
     * on this class's version for stubs to deserialize.
     */
    private static final long serialVersionUID = 2;

    /**
     * The static initializer fills each static Method field once, and after that the fields are
     * only read. The numeric suffixes, 0 through 45, keep overloads apart: addCollection_0, _1 and
     * _2 are three parameter lists of one interface method name. A stub method must pass
     * ref.invoke the field resolved with its own parameter types, or the remote side would be
     * asked to run a different overload.
     */
    private static Method $method_addCollection_0;
    private static Method $method_addCollection_1;
    private static Method $method_addCollection_2;
    private static Method $method_addComboCollection_3;
    private static Method $method_addComboCollection_4;
    /**
     * Unlike the fields around it, this one is resolved against MxControllerIfc rather than
     * MxCollectionControllerIfc in the static initializer. The removeListener_40 field is resolved
     * the same way.
     */
    private static Method $method_addListener_5;
    private static Method $method_addMemberToCollection_6;
    private static Method $method_canMemberBeAdded_7;
    private static Method $method_canMemberBeMoved_8;
    private static Method $method_canMemberBeRemoved_9;
    private static Method $method_copyCollection_10;
    private static Method $method_createDynamicQuery_11;
    private static Method $method_createDynamicQueryForCombo_12;
    private static Method $method_deleteCollection_13;
    private static Method $method_findCollectionTree_14;
    private static Method $method_findCollectionTreeNoAuth_15;
    private static Method $method_getCollection_16;
    private static Method $method_getCollection_17;
    private static Method $method_getCollectionAttribute_18;
    private static Method $method_getCollectionMember_19;
    private static Method $method_getCollectionMember_20;
    private static Method $method_getCollectionMembers_21;
    private static Method $method_getCollectionMembersNoAuth_22;
    private static Method $method_getCollectionMembersShowHidden_23;
    private static Method $method_getCollections_24;
    private static Method $method_getCollectionsByAttribute_25;
    private static Method $method_getCollectionsForObject_26;
    private static Method $method_getEventCollFromCombo_27;
    private static Method $method_getEventCollFromCombo_28;
    private static Method $method_getMemberObject_29;
    private static Method $method_getMemberObjectDisplayName_30;
    private static Method $method_getMemberObjectList_31;
    private static Method $method_getMemberObjectName_32;
    private static Method $method_getMxObjectByName_33;
    private static Method $method_getSysCollFromCombo_34;
    private static Method $method_getSysCollFromCombo_35;
    private static Method $method_getUserPrivateCollection_36;
    private static Method $method_moveCollectionMember_37;
    private static Method $method_moveCollectionMember_38;
    private static Method $method_persistCollection_39;
    private static Method $method_removeListener_40;
    private static Method $method_removeMemberFromCollection_41;
    private static Method $method_resetAllMembers_42;
    private static Method $method_setCollectionAttribute_43;
    private static Method $method_setCollectionName_44;
    private static Method $method_setProperties_45;

    /**
     * These Class objects are cached lazily by the ternaries in the static initializer. Each
     * starts null, is filled by class$ the first time it is needed and is reused by every later
     * lookup, so a type that appears in many parameter lists is loaded by name only once. The
     * fields are package-private and static, so code elsewhere in this package can read or assign
     * them too.
     */
    static Class class$com$hp$mx$core$controllers$MxCollectionControllerIfc;
    static Class class$com$hp$mx$core$daemon$MxTransaction;
    static Class class$com$hp$mx$core$objectmodel$MxObjectID;
    static Class class$com$hp$mx$core$collectionmanager$MxCollection;
    static Class class$com$hp$mx$core$group$MxGroupName;
    static Class class$java$lang$String;
    static Class class$com$hp$mx$core$controllers$MxControllerIfc;
    static Class class$com$hp$mx$core$event$MxRemoteEventListener;
    static Class class$com$hp$mx$core$collectionmanager$MxCollectionMember;
    static Class class$java$util$List;

    static {
        // Runs once, when the class is initialized, before any constructor or stub method can run.
        // getMethod on an interface's Class finds the public method whose name and exact parameter
        // types match, with primitive types given as Boolean.TYPE and Integer.TYPE. If any single
        // lookup fails, NoSuchMethodException is turned into NoSuchMethodError and class
        // initialization fails; every later attempt to use this class in the same JVM then fails
        // with NoClassDefFoundError.
        try {
             // Every operand follows one pattern: a non-null cached Class field is used as it is,
             // and a null one is loaded by class$ and stored by the assignment inside the
             // parentheses. On this first line all four cached fields involved start null. So
             // MxCollectionControllerIfc, MxTransaction, MxObjectID and MxCollection are all
             // loaded here, and the lines after this one only reuse them.
             $method_addCollection_0 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("addCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$collectionmanager$MxCollection != null ? class$com$hp$mx$core$collectionmanager$MxCollection : (class$com$hp$mx$core$collectionmanager$MxCollection = class$("com.hp.mx.core.collectionmanager.MxCollection"))) });
             // The primitive parameters are given as Boolean.TYPE and Integer.TYPE, not as the
             // wrapper classes. This resolves addCollection(MxTransaction, MxObjectID,
             // MxGroupName, String, boolean, int, int); asking for Boolean.class or Integer.class
             // would match no declared method and would throw NoSuchMethodException.
             $method_addCollection_1 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("addCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$group$MxGroupName != null ? class$com$hp$mx$core$group$MxGroupName : (class$com$hp$mx$core$group$MxGroupName = class$("com.hp.mx.core.group.MxGroupName"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), Boolean.TYPE, Integer.TYPE, Integer.TYPE });
             // The method name is the same as on the two lines above, but after the transaction
             // the parameters are String, String, boolean, int, int. getMethod therefore returns a
             // separate Method object, the one for the third addCollection overload.
             $method_addCollection_2 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("addCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), Boolean.TYPE, Integer.TYPE, Integer.TYPE });
             $method_addComboCollection_3 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("addComboCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_addComboCollection_4 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("addComboCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             // This lookup goes through MxControllerIfc, so the addListener signature that takes
             // one MxRemoteEventListener must be visible through that interface. This is also the
             // first line that needs MxControllerIfc and MxRemoteEventListener, so both are loaded
             // and cached here.
             $method_addListener_5 = (class$com$hp$mx$core$controllers$MxControllerIfc != null ? class$com$hp$mx$core$controllers$MxControllerIfc : (class$com$hp$mx$core$controllers$MxControllerIfc = class$("com.hp.mx.core.controllers.MxControllerIfc"))).getMethod("addListener", new Class[] {(class$com$hp$mx$core$event$MxRemoteEventListener != null ? class$com$hp$mx$core$event$MxRemoteEventListener : (class$com$hp$mx$core$event$MxRemoteEventListener = class$("com.hp.mx.core.event.MxRemoteEventListener"))) });
             // Eight parameter types in declared order: the transaction, two MxObjectIDs, a
             // String, a boolean, two ints and a second String. addMemberToCollection must build
             // its argument array in exactly this order.
             $method_addMemberToCollection_6 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("addMemberToCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), Boolean.TYPE, Integer.TYPE, Integer.TYPE, (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_canMemberBeAdded_7 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("canMemberBeAdded", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_canMemberBeMoved_8 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("canMemberBeMoved", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_canMemberBeRemoved_9 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("canMemberBeRemoved", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_copyCollection_10 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("copyCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_createDynamicQuery_11 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("createDynamicQuery", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             // The boolean is this method's last parameter, which is why
             // createDynamicQueryForCombo puts its Boolean wrapper at the end of its argument
             // array.
             $method_createDynamicQueryForCombo_12 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("createDynamicQueryForCombo", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), Boolean.TYPE });
             $method_deleteCollection_13 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("deleteCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_findCollectionTree_14 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("findCollectionTree", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_findCollectionTreeNoAuth_15 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("findCollectionTreeNoAuth", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getCollection_16 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getCollection_17 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_getCollectionAttribute_18 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollectionAttribute", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_getCollectionMember_19 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollectionMember", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getCollectionMember_20 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollectionMember", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_getCollectionMembers_21 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollectionMembers", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getCollectionMembersNoAuth_22 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollectionMembersNoAuth", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getCollectionMembersShowHidden_23 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollectionMembersShowHidden", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getCollections_24 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollections", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))) });
             $method_getCollectionsByAttribute_25 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollectionsByAttribute", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_getCollectionsForObject_26 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getCollectionsForObject", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getEventCollFromCombo_27 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getEventCollFromCombo", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getEventCollFromCombo_28 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getEventCollFromCombo", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_getMemberObject_29 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getMemberObject", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getMemberObjectDisplayName_30 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getMemberObjectDisplayName", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$collectionmanager$MxCollectionMember != null ? class$com$hp$mx$core$collectionmanager$MxCollectionMember : (class$com$hp$mx$core$collectionmanager$MxCollectionMember = class$("com.hp.mx.core.collectionmanager.MxCollectionMember"))) });
             $method_getMemberObjectList_31 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getMemberObjectList", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getMemberObjectName_32 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getMemberObjectName", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$collectionmanager$MxCollectionMember != null ? class$com$hp$mx$core$collectionmanager$MxCollectionMember : (class$com$hp$mx$core$collectionmanager$MxCollectionMember = class$("com.hp.mx.core.collectionmanager.MxCollectionMember"))) });
             $method_getMxObjectByName_33 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getMxObjectByName", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_getSysCollFromCombo_34 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getSysCollFromCombo", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             $method_getSysCollFromCombo_35 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getSysCollFromCombo", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_getUserPrivateCollection_36 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("getUserPrivateCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_moveCollectionMember_37 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("moveCollectionMember", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             // Same name as the line above, but with three Strings in place of the three
             // MxObjectIDs. The two moveCollectionMember stubs therefore send their calls through
             // different Method objects, each with its own hash.
             $method_moveCollectionMember_38 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("moveCollectionMember", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_persistCollection_39 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("persistCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$collectionmanager$MxCollection != null ? class$com$hp$mx$core$collectionmanager$MxCollection : (class$com$hp$mx$core$collectionmanager$MxCollection = class$("com.hp.mx.core.collectionmanager.MxCollection"))) });
             // Like addListener_5, this is looked up on MxControllerIfc. Apart from that one,
             // every other lookup in this initializer goes through MxCollectionControllerIfc.
             $method_removeListener_40 = (class$com$hp$mx$core$controllers$MxControllerIfc != null ? class$com$hp$mx$core$controllers$MxControllerIfc : (class$com$hp$mx$core$controllers$MxControllerIfc = class$("com.hp.mx.core.controllers.MxControllerIfc"))).getMethod("removeListener", new Class[] {(class$com$hp$mx$core$event$MxRemoteEventListener != null ? class$com$hp$mx$core$event$MxRemoteEventListener : (class$com$hp$mx$core$event$MxRemoteEventListener = class$("com.hp.mx.core.event.MxRemoteEventListener"))) });
             $method_removeMemberFromCollection_41 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("removeMemberFromCollection", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))) });
             // This is the only place java.util.List is loaded, since resetAllMembers is the only
             // method with a List parameter. Because the parameter type is the List interface, the
             // caller may pass any List implementation that RMI can serialize.
             $method_resetAllMembers_42 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("resetAllMembers", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$java$util$List != null ? class$java$util$List : (class$java$util$List = class$("java.util.List"))) });
             $method_setCollectionAttribute_43 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("setCollectionAttribute", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             $method_setCollectionName_44 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("setCollectionName", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$objectmodel$MxObjectID != null ? class$com$hp$mx$core$objectmodel$MxObjectID : (class$com$hp$mx$core$objectmodel$MxObjectID = class$("com.hp.mx.core.objectmodel.MxObjectID"))), (class$java$lang$String != null ? class$java$lang$String : (class$java$lang$String = class$("java.lang.String"))) });
             // This is the final lookup. Once it succeeds, every Method field holds a resolved
             // method, because getMethod either returns a Method or throws.
             $method_setProperties_45 = (class$com$hp$mx$core$controllers$MxCollectionControllerIfc != null ? class$com$hp$mx$core$controllers$MxCollectionControllerIfc : (class$com$hp$mx$core$controllers$MxCollectionControllerIfc = class$("com.hp.mx.core.controllers.MxCollectionControllerIfc"))).getMethod("setProperties", new Class[] {(class$com$hp$mx$core$daemon$MxTransaction != null ? class$com$hp$mx$core$daemon$MxTransaction : (class$com$hp$mx$core$daemon$MxTransaction = class$("com.hp.mx.core.daemon.MxTransaction"))), (class$com$hp$mx$core$collectionmanager$MxCollectionMember != null ? class$com$hp$mx$core$collectionmanager$MxCollectionMember : (class$com$hp$mx$core$collectionmanager$MxCollectionMember = class$("com.hp.mx.core.collectionmanager.MxCollectionMember"))) });
        } catch (NoSuchMethodException e) { throw new NoSuchMethodError("stub class initialization failed"); }
    }

    /**
     * The RemoteRef goes to the RemoteStub superclass, which keeps it in the inherited protected
     * field ref. Every call made through this stub goes to whichever remote object that reference
     * points to.
     */
    public MxCollectionControllerImpl_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * Returns nothing, so the Object returned by ref.invoke is discarded. The call completes
     * normally only when the remote side has finished without an exception. The arguments are sent
     * in parameter order to match the Method resolved with MxTransaction, MxObjectID and
     * MxCollection.
     */
    public void addCollection(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, MxCollection $param_MxCollection_3) throws MxCollectionMemberAddException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, MxDuplicateGroupException, MxInvalidGroupNameException, RemoteException {
        try {
            // The long literal is the hash that identifies this addCollection overload to the
            // remote side. It belongs to this exact signature, so changing the interface method's
            // parameters without the matching hash leaves the two ends disagreeing about which
            // method is called.
            ref.invoke(this, $method_addCollection_0, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_MxCollection_3}, 5271394053378391429L);
        } catch (RuntimeException e) { 
            // RuntimeException is caught first so that unchecked failures pass through unchanged,
            // including a ClassCastException from a result cast. Without this clause they would
            // reach the final catch of Exception and be wrapped.
            throw e;
        } catch (RemoteException e) { 
            // RemoteException covers failures that ref.invoke reports in the RMI layer, such as a
            // lost connection or an argument that cannot be marshalled. Every method here declares
            // it and rethrows it as it is.
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxDuplicateGroupException e) { 
            throw e;
        } catch (MxInvalidGroupNameException e) { 
            throw e;
        } catch (Exception e) {
            // Only a checked exception that is neither a RemoteException nor one of the
            // application exceptions caught above gets here. Wrapping it in UnexpectedException,
            // itself a RemoteException, keeps the method inside its throws clause and keeps the
            // original as the cause.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The three primitives are boxed because the argument array can hold only objects. For a call
     * with true, 3 and 5, the array ends with a Boolean true, an Integer 3 and an Integer 5, which
     * are unboxed again against the boolean, int, int signature resolved in addCollection_1.
     */
    public MxCollection addCollection(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, MxGroupName $param_MxGroupName_3, String $param_String_4, boolean $param_boolean_5, int $param_int_6, int $param_int_7) throws MxCollectionMemberAddException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, MxDuplicateGroupException, MxInvalidGroupNameException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_addCollection_1, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_MxGroupName_3, $param_String_4, new Boolean($param_boolean_5), new Integer($param_int_6), new Integer($param_int_7)}, -4467989681338501975L);
            // A null result passes the cast and is returned as null. A non-null result of any
            // other type throws ClassCastException inside the try, and the RuntimeException catch
            // below rethrows it without wrapping.
            return ((MxCollection) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxDuplicateGroupException e) { 
            throw e;
        } catch (MxInvalidGroupNameException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * In this third overload two Strings replace the MxObjectID and MxGroupName of the other two,
     * and the result is the MxCollection that was created remotely. Its throws clause is shorter
     * than theirs, so fewer exception types are rethrown one by one here.
     */
    public MxCollection addCollection(MxTransaction $param_MxTransaction_1, String $param_String_2, String $param_String_3, boolean $param_boolean_4, int $param_int_5, int $param_int_6) throws MxCollectionPersistenceException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidTransactionException, MxDuplicateGroupException, MxInvalidGroupNameException, MxInvalidGroupNameException, RemoteException {
        try {
            // The six elements line up with addCollection_2's String, String, boolean, int, int
            // after the transaction. Swapping the two String arguments would still marshal without
            // error but would reach the remote method in the wrong roles, since nothing here
            // checks which is which.
            Object $result = ref.invoke(this, $method_addCollection_2, new Object[] {$param_MxTransaction_1, $param_String_2, $param_String_3, new Boolean($param_boolean_4), new Integer($param_int_5), new Integer($param_int_6)}, 8715094239339502100L);
            return ((MxCollection) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxDuplicateGroupException e) { 
            throw e;
        } catch (MxInvalidGroupNameException e) { 
            throw e;
        } catch (Exception e) {
            // Here the catch of Exception also receives any application exception that this
            // overload does not rethrow by name above. Such an exception reaches the caller only
            // as the cause of an UnexpectedException.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one String followed by three MxObjectIDs, the same order the static initializer gave
     * getMethod for addComboCollection_3, and returns the MxCollection built by the remote side.
     */
    public MxCollection addComboCollection(MxTransaction $param_MxTransaction_1, String $param_String_2, MxObjectID $param_MxObjectID_3, MxObjectID $param_MxObjectID_4, MxObjectID $param_MxObjectID_5) throws MxCollectionMemberAddException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, MxDuplicateGroupException, MxInvalidGroupNameException, RemoteException {
        try {
            // This stub does no null checks of its own. A null transaction, String or MxObjectID
            // is serialized as null and sent, and any objection comes back from the remote side as
            // one of the exceptions handled below.
            Object $result = ref.invoke(this, $method_addComboCollection_3, new Object[] {$param_MxTransaction_1, $param_String_2, $param_MxObjectID_3, $param_MxObjectID_4, $param_MxObjectID_5}, 6526761068514921716L);
            return ((MxCollection) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxDuplicateGroupException e) { 
            throw e;
        } catch (MxInvalidGroupNameException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * This is the all-String overload of addComboCollection. Compared with the MxObjectID version,
     * it also declares and rethrows MxInvalidCollectionMemberException, so its callers have one
     * more application exception to handle.
     */
    public MxCollection addComboCollection(MxTransaction $param_MxTransaction_1, String $param_String_2, String $param_String_3, String $param_String_4, String $param_String_5) throws MxCollectionMemberAddException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionMemberException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, MxDuplicateGroupException, MxInvalidGroupNameException, RemoteException {
        try {
            // Each String takes the position of its parameter in addComboCollection_4's lookup. As
            // in every method of this stub, the transaction is element zero.
            Object $result = ref.invoke(this, $method_addComboCollection_4, new Object[] {$param_MxTransaction_1, $param_String_2, $param_String_3, $param_String_4, $param_String_5}, -6087939028530055005L);
            return ((MxCollection) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            // This is the extra rethrow that the MxObjectID overload of addComboCollection lacks;
            // there, the same exception would reach the final catch of Exception.
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxDuplicateGroupException e) { 
            throw e;
        } catch (MxInvalidGroupNameException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the given listener to the remote controller for registration. No application
     * exceptions are declared, so only RuntimeException and RemoteException pass through, and any
     * other checked exception becomes an UnexpectedException.
     */
    public void addListener(MxRemoteEventListener $param_MxRemoteEventListener_1) throws RemoteException {
        try {
            // Uses the Method resolved through MxControllerIfc. The listener is marshalled like
            // any other argument, and if it cannot be marshalled, ref.invoke reports that as a
            // RemoteException.
            ref.invoke(this, $method_addListener_5, new Object[] {$param_MxRemoteEventListener_1}, -3990389701516753315L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * This is the widest argument list in the stub: the transaction, two MxObjectIDs, a String, a
     * flag, two ints and a trailing String. The result is the MxCollectionMember returned by the
     * remote call, cast from Object.
     */
    public MxCollectionMember addMemberToCollection(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, MxObjectID $param_MxObjectID_3, String $param_String_4, boolean $param_boolean_5, int $param_int_6, int $param_int_7, String $param_String_8) throws MxCollectionMemberAddException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionMemberException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            // Indices 4 to 6 hold the boxed flag and ints, and the final String is at index 7. For
            // arguments false, 0 and 10, those slots hold a Boolean false, an Integer 0 and an
            // Integer 10.
            Object $result = ref.invoke(this, $method_addMemberToCollection_6, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_MxObjectID_3, $param_String_4, new Boolean($param_boolean_5), new Integer($param_int_6), new Integer($param_int_7), $param_String_8}, -7046487411547481544L);
            return ((MxCollectionMember) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns a primitive boolean taken from the remote reply. The reply arrives as a Boolean
     * object because ref.invoke always returns Object.
     */
    public boolean canMemberBeAdded(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, MxObjectID $param_MxObjectID_3) throws MxCollectionMemberAddException, MxCollectionTreeLoopException, MxInvalidCollectionMemberException, MxUndefinedCollectionException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_canMemberBeAdded_7, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_MxObjectID_3}, -8437760116512567356L);
            // The cast and booleanValue need a non-null Boolean. Boolean.TRUE gives true and
            // Boolean.FALSE gives false; a null reply would throw NullPointerException, which the
            // RuntimeException catch passes on unchanged.
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends three MxObjectIDs after the transaction and unboxes the Boolean reply the same way
     * canMemberBeAdded does. Its throws clause is wider: it adds
     * MxCollectionMemberDeleteException, MxInvalidCollectionOperationException and
     * MxUndefinedCollectionMemberException to the add-related exceptions.
     */
    public boolean canMemberBeMoved(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, MxObjectID $param_MxObjectID_3, MxObjectID $param_MxObjectID_4) throws MxCollectionMemberAddException, MxCollectionMemberDeleteException, MxCollectionTreeLoopException, MxInvalidCollectionMemberException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            // The three IDs keep the order of canMemberBeMoved_8's lookup. Only their order tells
            // them apart, because all three have the same declared type.
            Object $result = ref.invoke(this, $method_canMemberBeMoved_8, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_MxObjectID_3, $param_MxObjectID_4}, 6255486931275936170L);
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionMemberDeleteException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends two MxObjectIDs and returns the unboxed reply. Unlike canMemberBeAdded, it neither
     * declares nor rethrows MxCollectionMemberAddException or MxCollectionTreeLoopException, and
     * it rethrows the delete-related MxCollectionMemberDeleteException instead.
     */
    public boolean canMemberBeRemoved(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, MxObjectID $param_MxObjectID_3) throws MxCollectionMemberDeleteException, MxInvalidCollectionMemberException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_canMemberBeRemoved_9, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_MxObjectID_3}, 6576540212393771485L);
            return ((Boolean) $result).booleanValue();
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberDeleteException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /** Loads a class by name, turning a missing class into a NoClassDefFoundError. */
    static Class class$(String $className) {
        try {
             // The single-argument Class.forName uses the class loader that defined this stub, and
             // it initializes the named class. A missing class is turned into NoClassDefFoundError
             // carrying the original message, because a static initializer cannot throw checked
             // exceptions.
             return Class.forName($className);
        } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
    }

    /**
     * Sends an MxObjectID, a String and a second MxObjectID, in that order, and returns the
     * MxCollection produced remotely. It rethrows the same eleven application exception types as
     * the first addCollection overload.
     */
    public MxCollection copyCollection(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, String $param_String_3, MxObjectID $param_MxObjectID_4) throws MxCollectionMemberAddException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, MxDuplicateGroupException, MxInvalidGroupNameException, RemoteException {
        try {
            // Two MxObjectIDs sit at indices 1 and 3 with the String between them, matching
            // copyCollection_10's lookup. Putting the IDs in the wrong slots would still marshal,
            // because the types line up either way.
            Object $result = ref.invoke(this, $method_copyCollection_10, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_String_3, $param_MxObjectID_4}, 1085198581950085525L);
            return ((MxCollection) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxDuplicateGroupException e) { 
            throw e;
        } catch (MxInvalidGroupNameException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Catches MxException as a whole rather than each declared type one by one. Any MxException,
     * including those of the declared types that extend it, comes through unchanged; only a
     * checked exception outside both MxException and RemoteException is wrapped.
     */
    public Query createDynamicQuery(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxUndefinedCollectionException, MxInvalidTransactionException, MxInvalidTransactionException, MxUndefinedGroupException, DuplicateQueryException, InvalidQueryException, MxUndefinedUserException, MxException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_createDynamicQuery_11, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, -4910570843953187948L);
            // Casts the reply to Query. A null reply is returned as null, and a reply of another
            // type throws ClassCastException, which is passed on as a RuntimeException.
            return ((Query) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same shape as createDynamicQuery but with an extra boolean, boxed into a Boolean at the end
     * of the array. It declares only MxException and RemoteException, and its catch clauses mirror
     * that.
     */
    public Query createDynamicQueryForCombo(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, boolean $param_boolean_3) throws MxException, RemoteException {
        try {
            // For a true flag the third element is a Boolean true, which matches the Boolean.TYPE
            // slot in createDynamicQueryForCombo_12's lookup.
            Object $result = ref.invoke(this, $method_createDynamicQueryForCombo_12, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, new Boolean($param_boolean_3)}, -146067710299249989L);
            return ((Query) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns nothing, so a normal return means the remote call raised no exception. The catches
     * below rethrow the persistence, transaction and object-model exceptions by name; any other
     * checked exception reaches the final catch.
     */
    public void deleteCollection(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxCollectionMemberDeleteException, MxCollectionPersistenceException, MxCollectionPersistenceException, MxInvalidTransactionException, MxDuplicateObjectException, MxInvalidObjectException, MxInvalidOperationException, MxUndefinedObjectException, RemoteException {
        try {
            // Sends just the transaction and the collection's MxObjectID. The hash and the Method
            // tie the call to deleteCollection_13.
            ref.invoke(this, $method_deleteCollection_13, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, -1680630608833290052L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxDuplicateObjectException e) { 
            throw e;
        } catch (MxInvalidObjectException e) { 
            throw e;
        } catch (MxInvalidOperationException e) { 
            throw e;
        } catch (MxUndefinedObjectException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Returns a DefaultMutableTreeNode. It is not a remote object, so it is serialized on the
     * remote side and rebuilt here as a copy of the node and the nodes linked to it. Changes the
     * caller makes to the returned tree stay local.
     */
    public DefaultMutableTreeNode findCollectionTree(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxUndefinedCollectionException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_findCollectionTree_14, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, -6884383174258060764L);
            // If a class referenced by the returned tree cannot be loaded here, unmarshalling
            // fails inside ref.invoke and the failure arrives as a RemoteException before this
            // cast runs.
            return ((DefaultMutableTreeNode) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Takes the same two arguments and declares the same exceptions as findCollectionTree, but
     * sends a different Method and hash, so the remote side runs findCollectionTreeNoAuth. Which
     * of the two to call is up to the caller.
     */
    public DefaultMutableTreeNode findCollectionTreeNoAuth(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxUndefinedCollectionException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_findCollectionTreeNoAuth_15, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 3530279172880686371L);
            return ((DefaultMutableTreeNode) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Looks up a collection by MxObjectID. The String overload further down sends the same
     * transaction with a String, so the static type of the second argument decides at compile time
     * which Method and hash are used.
     */
    public MxCollection getCollection(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxUndefinedCollectionException, MxInvalidTransactionException, RemoteException {
        try {
            // Passing a null MxObjectID still selects this overload as long as the argument's
            // static type is MxObjectID. The remote side then receives null in that slot.
            Object $result = ref.invoke(this, $method_getCollection_16, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 7250985601414447431L);
            return ((MxCollection) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Looks up a collection by String. A call whose second argument is a bare null literal fails
     * to compile, because it could match both getCollection overloads; the null must be cast to
     * String or MxObjectID first.
     */
    public MxCollection getCollection(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxUndefinedCollectionException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCollection_17, new Object[] {$param_MxTransaction_1, $param_String_2}, 7840207289633148800L);
            return ((MxCollection) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends two Strings after the transaction and casts the reply to String. A null reply passes
     * the cast and is returned to the caller as null.
     */
    public String getCollectionAttribute(MxTransaction $param_MxTransaction_1, String $param_String_2, String $param_String_3) throws MxUndefinedCollectionException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCollectionAttribute_18, new Object[] {$param_MxTransaction_1, $param_String_2, $param_String_3}, 7909855183375050739L);
            return ((String) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Fetches one member, identified by two MxObjectIDs. It rethrows
     * MxInvalidCollectionMemberException as well as the undefined-collection, undefined-member and
     * transaction exceptions.
     */
    public MxCollectionMember getCollectionMember(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, MxObjectID $param_MxObjectID_3) throws MxInvalidCollectionMemberException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCollectionMember_19, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_MxObjectID_3}, -2991784806877352683L);
            return ((MxCollectionMember) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The String-based counterpart of the member lookup above. It has the same exception set, but
     * its own Method and hash, getCollectionMember_20.
     */
    public MxCollectionMember getCollectionMember(MxTransaction $param_MxTransaction_1, String $param_String_2, String $param_String_3) throws MxInvalidCollectionMemberException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCollectionMember_20, new Object[] {$param_MxTransaction_1, $param_String_2, $param_String_3}, 7642775083194366417L);
            return ((MxCollectionMember) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The reply is cast to the raw List type only; the element types are not checked here. A
     * mismatch shows up later, when the caller casts an element to the type it expects.
     */
    public List getCollectionMembers(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCollectionMembers_21, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, -2434251949463253583L);
            return ((List) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same arguments and exceptions as getCollectionMembers, but routed through the NoAuth Method
     * and its own hash.
     */
    public List getCollectionMembersNoAuth(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCollectionMembersNoAuth_22, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 3609609138405264819L);
            return ((List) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The ShowHidden variant of the member list. Apart from its Method field and hash, it is built
     * exactly like the two calls above.
     */
    public List getCollectionMembersShowHidden(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCollectionMembersShowHidden_23, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 569067523948492231L);
            return ((List) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The transaction is the only argument, so the array has a single element.
     * MxInvalidTransactionException is the only application exception rethrown by name.
     */
    public List getCollections(MxTransaction $param_MxTransaction_1) throws MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCollections_24, new Object[] {$param_MxTransaction_1}, -2661132435085274780L);
            return ((List) $result);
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
     * Two Strings follow the transaction in the order of getCollectionsByAttribute_25's lookup.
     * The raw List reply is returned without checking its elements.
     */
    public List getCollectionsByAttribute(MxTransaction $param_MxTransaction_1, String $param_String_2, String $param_String_3) throws MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCollectionsByAttribute_25, new Object[] {$param_MxTransaction_1, $param_String_2, $param_String_3}, 1402597424668417239L);
            return ((List) $result);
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
     * Casts the reply to the raw Set type. A reply that is a List or some other non-Set object
     * fails this cast with ClassCastException, which is passed on unchanged.
     */
    public Set getCollectionsForObject(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getCollectionsForObject_26, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 9084064100738386365L);
            return ((Set) $result);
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
     * Returns an MxObject selected by an MxObjectID. The concrete class of the returned object
     * must be loadable on this side; otherwise unmarshalling fails within ref.invoke and surfaces
     * as a RemoteException.
     */
    public MxObject getEventCollFromCombo(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidCollectionException, MxInvalidCollectionMemberException, MxUndefinedCollectionException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getEventCollFromCombo_27, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 5242791105605597812L);
            return ((MxObject) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The String-keyed overload of getEventCollFromCombo. It has the same four application
     * exceptions and result type as the MxObjectID form, and is distinguished only by its Method
     * and hash.
     */
    public MxObject getEventCollFromCombo(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidCollectionException, MxInvalidCollectionMemberException, MxUndefinedCollectionException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getEventCollFromCombo_28, new Object[] {$param_MxTransaction_1, $param_String_2}, 8276317303863174043L);
            return ((MxObject) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends an MxObjectID and casts the reply to MxObject. Of the application exceptions, only
     * MxInvalidCollectionMemberException and MxInvalidTransactionException are rethrown by name.
     */
    public MxObject getMemberObject(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getMemberObject_29, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 5034572381324645003L);
            return ((MxObject) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Unlike most lookups here, this sends a whole MxCollectionMember rather than an ID. The
     * member is marshalled with the call, and any change the remote side makes to its own copy
     * does not show up in the caller's object.
     */
    public String getMemberObjectDisplayName(MxTransaction $param_MxTransaction_1, MxCollectionMember $param_MxCollectionMember_2) throws MxInvalidTransactionException, RemoteException {
        try {
            // If the MxCollectionMember cannot be marshalled, ref.invoke throws a RemoteException
            // before anything reaches the remote method.
            Object $result = ref.invoke(this, $method_getMemberObjectDisplayName_30, new Object[] {$param_MxTransaction_1, $param_MxCollectionMember_2}, 6268926474390965340L);
            return ((String) $result);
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
     * Shares its signature and exceptions with getCollectionMembers, but uses the
     * getMemberObjectList_31 Method and hash. Its raw List reply is likewise unchecked.
     */
    public List getMemberObjectList(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getMemberObjectList_31, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 5934713629887157293L);
            return ((List) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Like getMemberObjectDisplayName, this sends a full MxCollectionMember and gets back a
     * String. The two differ only in the Method and hash that reach ref.invoke.
     */
    public String getMemberObjectName(MxTransaction $param_MxTransaction_1, MxCollectionMember $param_MxCollectionMember_2) throws MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getMemberObjectName_32, new Object[] {$param_MxTransaction_1, $param_MxCollectionMember_2}, -6268541550021044649L);
            return ((String) $result);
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
     * Looks up an MxObject by a String. Besides the transaction exception, it rethrows only
     * MxInvalidCollectionMemberException by name.
     */
    public MxObject getMxObjectByName(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getMxObjectByName_33, new Object[] {$param_MxTransaction_1, $param_String_2}, 4240291303963082307L);
            return ((MxObject) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The MxObjectID form of getSysCollFromCombo. It mirrors getEventCollFromCombo's exceptions
     * and MxObject result, but uses getSysCollFromCombo_34.
     */
    public MxObject getSysCollFromCombo(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws MxInvalidCollectionException, MxInvalidCollectionMemberException, MxUndefinedCollectionException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getSysCollFromCombo_34, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, 1483309309380611452L);
            return ((MxObject) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The String form of getSysCollFromCombo. Which of the two forms runs depends on the static
     * type of the second argument, as with the other overloaded pairs.
     */
    public MxObject getSysCollFromCombo(MxTransaction $param_MxTransaction_1, String $param_String_2) throws MxInvalidCollectionException, MxInvalidCollectionMemberException, MxUndefinedCollectionException, MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getSysCollFromCombo_35, new Object[] {$param_MxTransaction_1, $param_String_2}, 7471222145482292039L);
            return ((MxObject) $result);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends an MxObjectID and a String and returns an MxCollection. MxInvalidTransactionException
     * is the only application exception it declares, so everything else checked that comes back,
     * other than RemoteException, is wrapped.
     */
    public MxCollection getUserPrivateCollection(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, String $param_String_3) throws MxInvalidTransactionException, RemoteException {
        try {
            Object $result = ref.invoke(this, $method_getUserPrivateCollection_36, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_String_3}, -5862565806629515692L);
            return ((MxCollection) $result);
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
     * Returns nothing and sends three MxObjectIDs after the transaction. Because all three share
     * one type, nothing but their position tells the remote side which role each ID plays.
     */
    public void moveCollectionMember(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, MxObjectID $param_MxObjectID_3, MxObjectID $param_MxObjectID_4) throws MxCollectionMemberAddException, MxCollectionMemberDeleteException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            // The result of ref.invoke is ignored. A normal return is the only sign that the
            // remote move finished.
            ref.invoke(this, $method_moveCollectionMember_37, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_MxObjectID_3, $param_MxObjectID_4}, -5806115040762927467L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionMemberDeleteException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The String-based move. Its throws clause adds MxInvalidObjectException to the set declared
     * by the MxObjectID overload, and the catches below rethrow it by name.
     */
    public void moveCollectionMember(MxTransaction $param_MxTransaction_1, String $param_String_2, String $param_String_3, String $param_String_4) throws MxCollectionMemberAddException, MxCollectionMemberDeleteException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionMemberException, MxInvalidCollectionOperationException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, MxInvalidObjectException, RemoteException {
        try {
            // The three Strings are sent in the order of moveCollectionMember_38's lookup, with
            // the transaction at index zero.
            ref.invoke(this, $method_moveCollectionMember_38, new Object[] {$param_MxTransaction_1, $param_String_2, $param_String_3, $param_String_4}, -780276130847959650L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionMemberDeleteException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxInvalidObjectException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a whole MxCollection with the transaction and returns nothing. Because the collection
     * is passed by value, changes the remote side makes to its copy are not reflected in the
     * caller's object.
     */
    public void persistCollection(MxTransaction $param_MxTransaction_1, MxCollection $param_MxCollection_2) throws MxCollectionPersistenceException, MxInvalidTransactionException, MxDuplicateObjectException, MxInvalidObjectException, MxInvalidOperationException, MxUndefinedObjectException, RemoteException {
        try {
            // If the MxCollection or anything it refers to cannot be marshalled, ref.invoke throws
            // a RemoteException and the remote method is never reached.
            ref.invoke(this, $method_persistCollection_39, new Object[] {$param_MxTransaction_1, $param_MxCollection_2}, 2372735590444957912L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxDuplicateObjectException e) { 
            throw e;
        } catch (MxInvalidObjectException e) { 
            throw e;
        } catch (MxInvalidOperationException e) { 
            throw e;
        } catch (MxUndefinedObjectException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The counterpart of addListener. It is resolved through MxControllerIfc and declares only
     * RemoteException. Whether the listener sent here is treated as the same one that was
     * registered earlier is decided on the remote side.
     */
    public void removeListener(MxRemoteEventListener $param_MxRemoteEventListener_1) throws RemoteException {
        try {
            ref.invoke(this, $method_removeListener_40, new Object[] {$param_MxRemoteEventListener_1}, 2909321251539056444L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends two MxObjectIDs and returns nothing. The persistence, transaction and object-model
     * exceptions are rethrown by name; any other checked exception goes to the final catch.
     */
    public void removeMemberFromCollection(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, MxObjectID $param_MxObjectID_3) throws MxCollectionMemberDeleteException, MxCollectionPersistenceException, MxInvalidTransactionException, MxDuplicateObjectException, MxInvalidObjectException, MxInvalidOperationException, MxUndefinedObjectException, RemoteException {
        try {
            ref.invoke(this, $method_removeMemberFromCollection_41, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_MxObjectID_3}, -7672796545014630775L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxDuplicateObjectException e) { 
            throw e;
        } catch (MxInvalidObjectException e) { 
            throw e;
        } catch (MxInvalidOperationException e) { 
            throw e;
        } catch (MxUndefinedObjectException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a List together with the transaction and an MxObjectID. The list is marshalled as it
     * is at the moment of the call, so changing it afterwards does not affect what the remote side
     * received.
     */
    public void resetAllMembers(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, List $param_List_3) throws MxCollectionMemberAddException, MxCollectionMemberDeleteException, MxCollectionPersistenceException, MxCollectionTreeLoopException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            // A List that holds elements RMI cannot serialize fails during marshalling inside
            // ref.invoke, and the failure reaches the caller as a RemoteException.
            ref.invoke(this, $method_resetAllMembers_42, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_List_3}, 2682234908153063375L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberAddException e) { 
            throw e;
        } catch (MxCollectionMemberDeleteException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxCollectionTreeLoopException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends three Strings after the transaction and returns nothing. The order must follow
     * setCollectionAttribute_43's lookup, because all three parameters have the same type.
     */
    public void setCollectionAttribute(MxTransaction $param_MxTransaction_1, String $param_String_2, String $param_String_3, String $param_String_4) throws MxCollectionPersistenceException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            ref.invoke(this, $method_setCollectionAttribute_43, new Object[] {$param_MxTransaction_1, $param_String_2, $param_String_3, $param_String_4}, -441655585961805158L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends an MxObjectID and a String and returns nothing. It declares
     * MxUndefinedCollectionException, but the catches below rethrow only the persistence,
     * transaction and object-model exceptions by name.
     */
    public void setCollectionName(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2, String $param_String_3) throws MxCollectionPersistenceException, MxUndefinedCollectionException, MxInvalidTransactionException, MxDuplicateObjectException, MxInvalidObjectException, MxInvalidOperationException, MxUndefinedObjectException, RemoteException {
        try {
            ref.invoke(this, $method_setCollectionName_44, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2, $param_String_3}, 690185634152502523L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (MxDuplicateObjectException e) { 
            throw e;
        } catch (MxInvalidObjectException e) { 
            throw e;
        } catch (MxInvalidOperationException e) { 
            throw e;
        } catch (MxUndefinedObjectException e) { 
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends a whole MxCollectionMember by value and returns nothing, so the caller's member object
     * is not updated by the call.
     */
    public void setProperties(MxTransaction $param_MxTransaction_1, MxCollectionMember $param_MxCollectionMember_2) throws MxCollectionMemberDeleteException, MxCollectionPersistenceException, MxDuplicateCollectionException, MxInvalidCollectionException, MxInvalidCollectionOperationException, MxUndefinedCollectionException, MxUndefinedCollectionMemberException, MxInvalidTransactionException, RemoteException {
        try {
            // This is the last stub method. Like the others, it names its Method field and hash
            // directly and relies on the static initializer having resolved setProperties_45.
            ref.invoke(this, $method_setProperties_45, new Object[] {$param_MxTransaction_1, $param_MxCollectionMember_2}, 3792411672137197438L);
        } catch (RuntimeException e) { 
            throw e;
        } catch (RemoteException e) { 
            throw e;
        } catch (MxCollectionMemberDeleteException e) { 
            throw e;
        } catch (MxCollectionPersistenceException e) { 
            throw e;
        } catch (MxDuplicateCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionException e) { 
            throw e;
        } catch (MxInvalidCollectionOperationException e) { 
            throw e;
        } catch (MxUndefinedCollectionException e) { 
            throw e;
        } catch (MxUndefinedCollectionMemberException e) { 
            throw e;
        } catch (MxInvalidTransactionException e) { 
            throw e;
        } catch (Exception e) {
            // As in every method of this stub, the message passed to UnexpectedException is fixed.
            // The actual exception thrown remotely is available only through getCause on the
            // wrapper.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }
}
