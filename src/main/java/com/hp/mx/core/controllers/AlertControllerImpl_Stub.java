/*
 * Serves as the client-side proxy for AlertControllerIfc over Java RMI, so callers in another JVM
 * can use the alert controller as if it were local. Each interface method packs its arguments into
 * an Object array, boxing primitives, and passes them to the inherited RemoteRef together with a
 * cached Method and a fixed long operation number. It then casts or unboxes the returned object to
 * the declared type. The static initializer resolves every Method once when the class loads, and
 * all calls share those fields read-only. Exceptions are sorted the same way in every method:
 * runtime, remote and declared checked exceptions pass through, and any other checked exception is
 * wrapped.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertPersistenceException;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.alertmanager.DuplicateAlertTypeException;
import com.hp.mx.core.alertmanager.InvalidAlertException;
import com.hp.mx.core.alertmanager.InvalidAlertTypeNameException;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.alertmanager.UndefinedAlertTypeException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxRemoteEventListener;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.List;
import java.util.Vector;

/**
 * Implements AlertControllerIfc, so code that holds only the interface can call through it without
 * knowing the calls cross the network; all transport work goes through the RemoteRef given to the
 * constructor and kept by RemoteStub.
 */
public final class AlertControllerImpl_Stub extends RemoteStub implements AlertControllerIfc, Remote {
/**
 * RemoteStub is Serializable and stubs are handed to clients in serialized form, so a stub only
 * deserializes when this value matches on both sides.
 */
private static final long serialVersionUID = 2L;
	/**
	 * Each Method field is the reflective handle for one interface method and is passed to
	 * ref.invoke as the method identity; all are assigned only in the static block at the end of
	 * the class and are never reassigned.
	 */
	private static Method $method_addAlert_0;
	private static Method $method_addAlertType_1;
	/**
	 * This handle is resolved on MxControllerIfc rather than AlertControllerIfc, like the one for
	 * removeListener.
	 */
	private static Method $method_addListener_2;
	private static Method $method_addOrModifyAlertType_3;
	private static Method $method_clearEvent_4;
	private static Method $method_clearListOfEvents_5;
	private static Method $method_getAlert_6;
	private static Method $method_getAlertByRemoteId_7;
	/**
	 * Fields _8 and _9 hold the two getAlertType overloads, the int one and the String one, so
	 * each stub overload must use its own field.
	 */
	private static Method $method_getAlertType_8;
	private static Method $method_getAlertType_9;
	private static Method $method_getAlertsSinceID_10;
	private static Method $method_getAlertsSinceTime_11;
	private static Method $method_getListProcessResults_12;
	private static Method $method_getLock_13;
	private static Method $method_getResultString_14;
	private static Method $method_importCfg_15;
	private static Method $method_modifyAlertType_16;
	private static Method $method_performDelete_17;
	private static Method $method_processCfgFileList_18;
	private static Method $method_releaseLock_19;
	private static Method $method_removeAlert_20;
	private static Method $method_removeAlertType_21;
	private static Method $method_removeListener_22;
	private static Method $method_runAssignEventsTool_23;
	private static Method $method_runClearEventsTool_24;
	private static Method $method_runCommentEventsTool_25;
	private static Method $method_runDeleteEventsTool_26;
	private static Method $method_setOutputPrintWriter_27;
	private static Method $method_showTheMibList_28;
	private static Method $method_showTheTrapList_29;
	private static Method $method_updateAlert_30;
	
	// constructors
	public AlertControllerImpl_Stub(RemoteRef ref) { super(ref); }
	
	// methods from remote interfaces
	// implementation of addAlert(MxTransaction, AlertObject)
	public int addAlert(MxTransaction $param_MxTransaction_1, AlertObject $param_AlertObject_2) throws AlertPersistenceException, InvalidAlertTypeNameException, UndefinedAlertTypeException, MxInvalidTransactionException, java.rmi.RemoteException {
		try {
			// The long literal is the operation number that ref.invoke sends along with the
			// Method, and it must agree with what the server side expects for this signature. The
			// result comes back as an Object, so it has to be converted before it is returned.
			Object $result = ref.invoke(this, $method_addAlert_0, new Object[] {$param_MxTransaction_1, $param_AlertObject_2}, 2339775008337744973L);
			// The remote int result arrives boxed as an Integer and is unboxed here, so the caller
			// gets a plain int.
			return ((Integer) $result).intValue();
		} catch (RuntimeException e) {
			// Caught first so that unchecked exceptions raised by the call reach the caller
			// unchanged instead of falling into the final catch-all and being wrapped.
			throw e;
		} catch (java.rmi.RemoteException e) {
			// Transport and marshalling failures already have the declared RemoteException type,
			// so they are rethrown as they are.
			throw e;
		} catch (AlertPersistenceException e) {
			// Each checked exception in the throws clause is rethrown with its own type, so
			// callers can catch the exact server-side condition.
			throw e;
		} catch (InvalidAlertTypeNameException e) {
			throw e;
		} catch (UndefinedAlertTypeException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (Exception e) {
			// Any checked exception not named in the throws clause is wrapped here.
			// UnexpectedException is a RemoteException subclass, so callers still see only the
			// declared exception types. This catch must stay last, or it would hide the specific
			// ones above it.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of addAlertType(MxTransaction, AlertTypeObject)
	public void addAlertType(MxTransaction $param_MxTransaction_1, AlertTypeObject $param_AlertTypeObject_2) throws DuplicateAlertTypeException, MxInvalidTransactionException, MxObjectPersistenceException, ClassNotFoundException, java.rmi.RemoteException {
		try {
			// The method is void, so the returned object is ignored; reaching the next statement
			// without an exception is the only sign of success.
			Object $result = ref.invoke(this, $method_addAlertType_1, new Object[] {$param_MxTransaction_1, $param_AlertTypeObject_2}, -3256708849758844648L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (DuplicateAlertTypeException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (MxObjectPersistenceException e) {
			throw e;
		} catch (ClassNotFoundException e) {
			// ClassNotFoundException is declared by this method, so it is passed through rather
			// than being wrapped by the catch-all below.
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of addListener(MxRemoteEventListener)
	public void addListener(MxRemoteEventListener $param_MxRemoteEventListener_1) throws java.rmi.RemoteException {
		try {
			// The listener is marshalled like any RMI argument. If it is an exported remote object
			// it travels as its stub and can receive callbacks; otherwise it is sent by
			// serialization.
			Object $result = ref.invoke(this, $method_addListener_2, new Object[] {$param_MxRemoteEventListener_1}, -3990389701516753315L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			// Only RemoteException is declared here, so every other checked exception ends up
			// wrapped.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of addOrModifyAlertType(MxTransaction, AlertTypeObject)
	public void addOrModifyAlertType(MxTransaction $param_MxTransaction_1, AlertTypeObject $param_AlertTypeObject_2) throws InvalidAlertTypeNameException, MxInvalidTransactionException, MxObjectPersistenceException, ClassNotFoundException, java.rmi.RemoteException {
		try {
			// Uses the same parameter list as addAlertType and modifyAlertType, but the separate
			// Method field and operation number send it to a different server method.
			Object $result = ref.invoke(this, $method_addOrModifyAlertType_3, new Object[] {$param_MxTransaction_1, $param_AlertTypeObject_2}, -8747957152463715660L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (InvalidAlertTypeNameException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (MxObjectPersistenceException e) {
			throw e;
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of clearEvent(MxTransaction, int)
	public void clearEvent(MxTransaction $param_MxTransaction_1, int $param_int_2) throws UndefinedAlertException, MxInvalidTransactionException, java.rmi.RemoteException {
		try {
			// The int parameter must be boxed into an Integer because invoke takes an Object
			// array. For example, event id 42 is sent as Integer 42.
			Object $result = ref.invoke(this, $method_clearEvent_4, new Object[] {$param_MxTransaction_1, new Integer($param_int_2)}, 1946719505749513046L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (UndefinedAlertException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of clearListOfEvents(MxTransaction, List)
	public void clearListOfEvents(MxTransaction $param_MxTransaction_1, List $param_List_2) throws MxInvalidTransactionException, java.rmi.RemoteException {
		try {
			// The List is sent by serialization, so the server works on its own copy, and any
			// change it makes to the list is not seen in the caller's list.
			Object $result = ref.invoke(this, $method_clearListOfEvents_5, new Object[] {$param_MxTransaction_1, $param_List_2}, 5793071212789509323L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of getAlert(int)
	public AlertObject getAlert(int $param_int_1) throws UndefinedAlertException, java.rmi.RemoteException {
		try {
			// The int id is boxed before sending, and the call dispatches to the getAlert(int)
			// signature resolved in the static block.
			Object $result = ref.invoke(this, $method_getAlert_6, new Object[] {new Integer($param_int_1)}, 3410062731665213147L);
			// The cast returns the AlertObject deserialized from the reply. It is a separate copy,
			// so changing it locally does not change the server's alert unless it is sent back,
			// for example through updateAlert.
			return ((AlertObject) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (UndefinedAlertException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of getAlertByRemoteId(String, String)
	public AlertObject getAlertByRemoteId(String $param_String_1, String $param_String_2) throws UndefinedAlertException, java.rmi.RemoteException {
		try {
			// Both strings are sent in the order given, and the server receives them as the first
			// and second String parameters.
			Object $result = ref.invoke(this, $method_getAlertByRemoteId_7, new Object[] {$param_String_1, $param_String_2}, -4315786599357900929L);
			return ((AlertObject) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (UndefinedAlertException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of getAlertType(int)
	public AlertTypeObject getAlertType(int $param_int_1) throws UndefinedAlertTypeException, java.rmi.RemoteException {
		try {
			// Uses field _8, the int overload. Using _9 here would send an Integer to the String
			// overload on the server.
			Object $result = ref.invoke(this, $method_getAlertType_8, new Object[] {new Integer($param_int_1)}, -8837601729088998644L);
			return ((AlertTypeObject) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (UndefinedAlertTypeException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of getAlertType(String)
	public AlertTypeObject getAlertType(String $param_String_1) throws InvalidAlertTypeNameException, UndefinedAlertTypeException, java.rmi.RemoteException {
		try {
			// Uses field _9, the String overload, which also declares
			// InvalidAlertTypeNameException, unlike the int overload.
			Object $result = ref.invoke(this, $method_getAlertType_9, new Object[] {$param_String_1}, -6050289946197876765L);
			return ((AlertTypeObject) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (InvalidAlertTypeNameException e) {
			throw e;
		} catch (UndefinedAlertTypeException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of getAlertsSinceID(MxTransaction, int)
	public List getAlertsSinceID(MxTransaction $param_MxTransaction_1, int $param_int_2) throws AlertPersistenceException, java.rmi.RemoteException {
		try {
			// The transaction and the boxed int id are sent together. The List returned is a
			// deserialized copy that belongs to the caller.
			Object $result = ref.invoke(this, $method_getAlertsSinceID_10, new Object[] {$param_MxTransaction_1, new Integer($param_int_2)}, 7153034952164423526L);
			return ((List) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (AlertPersistenceException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of getAlertsSinceTime(MxTransaction, long)
	public List getAlertsSinceTime(MxTransaction $param_MxTransaction_1, long $param_long_2) throws AlertPersistenceException, java.rmi.RemoteException {
		try {
			// The long time value is boxed into a Long to match the long.class parameter used when
			// the Method was resolved.
			Object $result = ref.invoke(this, $method_getAlertsSinceTime_11, new Object[] {$param_MxTransaction_1, new Long($param_long_2)}, 7635136871878975335L);
			return ((List) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (AlertPersistenceException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of getListProcessResults()
	public Vector getListProcessResults() throws java.rmi.RemoteException {
		try {
			// Methods with no parameters pass null instead of an empty array as the argument list.
			Object $result = ref.invoke(this, $method_getListProcessResults_12, null, -4361926771828824564L);
			// The reply is cast straight to Vector. If the server returns another type, the cast
			// throws ClassCastException, which the first catch rethrows.
			return ((Vector) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of getLock()
	public boolean getLock() throws java.rmi.RemoteException {
		try {
			// The Boolean reply is unboxed. The stub adds no locking of its own, so the true or
			// false value is whatever the server returned.
			Object $result = ref.invoke(this, $method_getLock_13, null, -5915056453982005004L);
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of getResultString()
	public String getResultString() throws java.rmi.RemoteException {
		try {
			// The String reply is returned without change; a null from the server stays null.
			Object $result = ref.invoke(this, $method_getResultString_14, null, 7104592451948617053L);
			return ((String) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of importCfg(String, String)
	public boolean importCfg(String $param_String_1, String $param_String_2) throws java.rmi.RemoteException {
		try {
			// The two String arguments are passed in order, and the server's boolean result is
			// unboxed for the caller.
			Object $result = ref.invoke(this, $method_importCfg_15, new Object[] {$param_String_1, $param_String_2}, -3107772850121438225L);
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of modifyAlertType(MxTransaction, AlertTypeObject)
	public void modifyAlertType(MxTransaction $param_MxTransaction_1, AlertTypeObject $param_AlertTypeObject_2) throws UndefinedAlertTypeException, MxInvalidTransactionException, MxObjectPersistenceException, ClassNotFoundException, java.rmi.RemoteException {
		try {
			// The transaction and alert type are sent as one argument array, and a void reply
			// means the call completed.
			Object $result = ref.invoke(this, $method_modifyAlertType_16, new Object[] {$param_MxTransaction_1, $param_AlertTypeObject_2}, -5262189816630758203L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (UndefinedAlertTypeException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (MxObjectPersistenceException e) {
			throw e;
		} catch (ClassNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of performDelete(String)
	public boolean performDelete(String $param_String_1) throws java.rmi.RemoteException {
		try {
			// The single String argument is sent in a one-element array, and the boolean result is
			// unboxed from Boolean.
			Object $result = ref.invoke(this, $method_performDelete_17, new Object[] {$param_String_1}, 866654159157360507L);
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of processCfgFileList(String, String)
	public boolean processCfgFileList(String $param_String_1, String $param_String_2) throws java.rmi.RemoteException {
		try {
			// Uses the same (String, String) parameter shape as importCfg, but the Method field
			// and operation number target processCfgFileList.
			Object $result = ref.invoke(this, $method_processCfgFileList_18, new Object[] {$param_String_1, $param_String_2}, 2086971355858117014L);
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of releaseLock()
	public boolean releaseLock() throws java.rmi.RemoteException {
		try {
			// The releaseLock result is unboxed the same way as getLock's; the stub keeps no
			// record of whether a lock is held.
			Object $result = ref.invoke(this, $method_releaseLock_19, null, 4076752956052584925L);
			return ((Boolean) $result).booleanValue();
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of removeAlert(int)
	public void removeAlert(int $param_int_1) throws AlertPersistenceException, InvalidAlertException, UndefinedAlertException, UndefinedAlertTypeException, java.rmi.RemoteException {
		try {
			// Takes no transaction, only the boxed alert id; its four declared checked exceptions
			// are rethrown below.
			Object $result = ref.invoke(this, $method_removeAlert_20, new Object[] {new Integer($param_int_1)}, 1068039972006489041L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (AlertPersistenceException e) {
			throw e;
		} catch (InvalidAlertException e) {
			throw e;
		} catch (UndefinedAlertException e) {
			throw e;
		} catch (UndefinedAlertTypeException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of removeAlertType(MxTransaction, MxObjectID)
	public void removeAlertType(MxTransaction $param_MxTransaction_1, MxObjectID $param_MxObjectID_2) throws AlertPersistenceException, InvalidAlertTypeNameException, UndefinedAlertTypeException, MxInvalidTransactionException, MxInvalidOperationException, MxPersistentDataException, java.rmi.RemoteException {
		try {
			// The MxObjectID travels by serialization along with the transaction. This method
			// declares six checked exceptions, the most of any here, and each has its own rethrow
			// below.
			Object $result = ref.invoke(this, $method_removeAlertType_21, new Object[] {$param_MxTransaction_1, $param_MxObjectID_2}, -7635446148691540654L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (AlertPersistenceException e) {
			throw e;
		} catch (InvalidAlertTypeNameException e) {
			throw e;
		} catch (UndefinedAlertTypeException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (MxInvalidOperationException e) {
			throw e;
		} catch (MxPersistentDataException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of removeListener(MxRemoteEventListener)
	public void removeListener(MxRemoteEventListener $param_MxRemoteEventListener_1) throws java.rmi.RemoteException {
		try {
			// Mirrors addListener but is resolved on MxControllerIfc; the listener is marshalled
			// the same way.
			Object $result = ref.invoke(this, $method_removeListener_22, new Object[] {$param_MxRemoteEventListener_1}, 2909321251539056444L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of runAssignEventsTool(MxTransaction, List, String)
	public void runAssignEventsTool(MxTransaction $param_MxTransaction_1, List $param_List_2, String $param_String_3) throws MxInvalidTransactionException, java.rmi.RemoteException {
		try {
			// The three arguments go in declaration order, transaction, List, String, matching the
			// parameter types resolved for runAssignEventsTool.
			Object $result = ref.invoke(this, $method_runAssignEventsTool_23, new Object[] {$param_MxTransaction_1, $param_List_2, $param_String_3}, 3750125816329373430L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of runClearEventsTool(MxTransaction, List)
	public void runClearEventsTool(MxTransaction $param_MxTransaction_1, List $param_List_2) throws MxInvalidTransactionException, java.rmi.RemoteException {
		try {
			// Sends the transaction and the List. The server receives its own copy of the list, as
			// in the other list-taking methods.
			Object $result = ref.invoke(this, $method_runClearEventsTool_24, new Object[] {$param_MxTransaction_1, $param_List_2}, 226885557710377470L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of runCommentEventsTool(MxTransaction, List, String)
	public void runCommentEventsTool(MxTransaction $param_MxTransaction_1, List $param_List_2, String $param_String_3) throws MxInvalidTransactionException, java.rmi.RemoteException {
		try {
			// Has the same argument shape as runAssignEventsTool, but is dispatched to
			// runCommentEventsTool through its own Method field and operation number.
			Object $result = ref.invoke(this, $method_runCommentEventsTool_25, new Object[] {$param_MxTransaction_1, $param_List_2, $param_String_3}, 2215866226706309707L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of runDeleteEventsTool(MxTransaction, List)
	public List runDeleteEventsTool(MxTransaction $param_MxTransaction_1, List $param_List_2) throws MxInvalidTransactionException, java.rmi.RemoteException {
		try {
			// Unlike the other tool methods, this one returns a value: the List sent back by the
			// server is returned as a deserialized copy.
			Object $result = ref.invoke(this, $method_runDeleteEventsTool_26, new Object[] {$param_MxTransaction_1, $param_List_2}, 1006314007578620765L);
			return ((List) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (MxInvalidTransactionException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of setOutputPrintWriter(PrintWriter)
	public void setOutputPrintWriter(PrintWriter $param_PrintWriter_1) throws java.rmi.RemoteException {
		try {
			// The PrintWriter is passed through invoke's normal argument marshalling like any
			// other parameter; the stub does nothing special with it.
			Object $result = ref.invoke(this, $method_setOutputPrintWriter_27, new Object[] {$param_PrintWriter_1}, 7900500954039323293L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of showTheMibList()
	public Vector showTheMibList() throws java.rmi.RemoteException {
		try {
			// No arguments are sent, so null is passed, and the reply is cast to Vector.
			Object $result = ref.invoke(this, $method_showTheMibList_28, null, -6066660190423678197L);
			return ((Vector) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of showTheTrapList(String)
	public Vector showTheTrapList(String $param_String_1) throws java.rmi.RemoteException {
		try {
			// The String argument is sent in a one-element array, and the reply is cast to Vector.
			Object $result = ref.invoke(this, $method_showTheTrapList_29, new Object[] {$param_String_1}, -3858450685430205537L);
			return ((Vector) $result);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	// implementation of updateAlert(AlertObject)
	public void updateAlert(AlertObject $param_AlertObject_1) throws AlertPersistenceException, UndefinedAlertException, java.rmi.RemoteException {
		try {
			// Sends the AlertObject by value, so the server replaces its state from this copy, and
			// later local edits need another call.
			Object $result = ref.invoke(this, $method_updateAlert_30, new Object[] {$param_AlertObject_1}, -3148994854273205539L);
		} catch (RuntimeException e) {
			throw e;
		} catch (java.rmi.RemoteException e) {
			throw e;
		} catch (AlertPersistenceException e) {
			throw e;
		} catch (UndefinedAlertException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
	
	static {
		// Runs once when the class is initialized, before any stub method can be used, so every
		// Method field is set before ref.invoke reads it.
		try {
			// Each lookup gives the method name plus the exact parameter classes, so the overloads
			// are told apart and primitive parameters use int.class or long.class rather than
			// their wrapper classes.
			$method_addAlert_0 = AlertControllerIfc.class.getMethod("addAlert", new Class[] {MxTransaction.class, AlertObject.class});
			$method_addAlertType_1 = AlertControllerIfc.class.getMethod("addAlertType", new Class[] {MxTransaction.class, AlertTypeObject.class});
			// addListener and removeListener are looked up on MxControllerIfc, the interface that
			// declares them; all other lookups use AlertControllerIfc.
			$method_addListener_2 = MxControllerIfc.class.getMethod("addListener", new Class[] {MxRemoteEventListener.class});
			$method_addOrModifyAlertType_3 = AlertControllerIfc.class.getMethod("addOrModifyAlertType", new Class[] {MxTransaction.class, AlertTypeObject.class});
			$method_clearEvent_4 = AlertControllerIfc.class.getMethod("clearEvent", new Class[] {MxTransaction.class, int.class});
			$method_clearListOfEvents_5 = AlertControllerIfc.class.getMethod("clearListOfEvents", new Class[] {MxTransaction.class, List.class});
			$method_getAlert_6 = AlertControllerIfc.class.getMethod("getAlert", new Class[] {int.class});
			$method_getAlertByRemoteId_7 = AlertControllerIfc.class.getMethod("getAlertByRemoteId", new Class[] {String.class, String.class});
			$method_getAlertType_8 = AlertControllerIfc.class.getMethod("getAlertType", new Class[] {int.class});
			$method_getAlertType_9 = AlertControllerIfc.class.getMethod("getAlertType", new Class[] {String.class});
			$method_getAlertsSinceID_10 = AlertControllerIfc.class.getMethod("getAlertsSinceID", new Class[] {MxTransaction.class, int.class});
			$method_getAlertsSinceTime_11 = AlertControllerIfc.class.getMethod("getAlertsSinceTime", new Class[] {MxTransaction.class, long.class});
			// An empty Class array selects the method that takes no arguments.
			$method_getListProcessResults_12 = AlertControllerIfc.class.getMethod("getListProcessResults", new Class[] {});
			$method_getLock_13 = AlertControllerIfc.class.getMethod("getLock", new Class[] {});
			$method_getResultString_14 = AlertControllerIfc.class.getMethod("getResultString", new Class[] {});
			$method_importCfg_15 = AlertControllerIfc.class.getMethod("importCfg", new Class[] {String.class, String.class});
			$method_modifyAlertType_16 = AlertControllerIfc.class.getMethod("modifyAlertType", new Class[] {MxTransaction.class, AlertTypeObject.class});
			$method_performDelete_17 = AlertControllerIfc.class.getMethod("performDelete", new Class[] {String.class});
			$method_processCfgFileList_18 = AlertControllerIfc.class.getMethod("processCfgFileList", new Class[] {String.class, String.class});
			$method_releaseLock_19 = AlertControllerIfc.class.getMethod("releaseLock", new Class[] {});
			$method_removeAlert_20 = AlertControllerIfc.class.getMethod("removeAlert", new Class[] {int.class});
			$method_removeAlertType_21 = AlertControllerIfc.class.getMethod("removeAlertType", new Class[] {MxTransaction.class, MxObjectID.class});
			$method_removeListener_22 = MxControllerIfc.class.getMethod("removeListener", new Class[] {MxRemoteEventListener.class});
			$method_runAssignEventsTool_23 = AlertControllerIfc.class.getMethod("runAssignEventsTool", new Class[] {MxTransaction.class, List.class, String.class});
			$method_runClearEventsTool_24 = AlertControllerIfc.class.getMethod("runClearEventsTool", new Class[] {MxTransaction.class, List.class});
			$method_runCommentEventsTool_25 = AlertControllerIfc.class.getMethod("runCommentEventsTool", new Class[] {MxTransaction.class, List.class, String.class});
			$method_runDeleteEventsTool_26 = AlertControllerIfc.class.getMethod("runDeleteEventsTool", new Class[] {MxTransaction.class, List.class});
			$method_setOutputPrintWriter_27 = AlertControllerIfc.class.getMethod("setOutputPrintWriter", new Class[] {PrintWriter.class});
			$method_showTheMibList_28 = AlertControllerIfc.class.getMethod("showTheMibList", new Class[] {});
			$method_showTheTrapList_29 = AlertControllerIfc.class.getMethod("showTheTrapList", new Class[] {String.class});
			$method_updateAlert_30 = AlertControllerIfc.class.getMethod("updateAlert", new Class[] {AlertObject.class});
		} catch (NoSuchMethodException e) {
			// Any missing signature makes class initialization fail. Because NoSuchMethodError is
			// already an Error, it propagates as it is, and after that the class cannot be used:
			// later attempts to use it throw NoClassDefFoundError.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}
}
