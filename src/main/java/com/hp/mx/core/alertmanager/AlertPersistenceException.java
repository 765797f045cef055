/*
 * Wraps a repository data exception as an object persistence exception carrying a numeric error
 * code and an optional alert description; AlertManager uses code 1 for reads, 3 for adds, 4 for
 * modifies and 5 for removes.
 */
package com.hp.mx.core.alertmanager;

import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.repository.MxPersistentDataException;

public class AlertPersistenceException extends MxObjectPersistenceException {

	public AlertPersistenceException(MxPersistentDataException persistentDataException, int errorCode, String nodeName) {
		super(persistentDataException, errorCode, "EVENT_TYPE_OBJECT_TYPE", nodeName);
		this.myErrorCode = errorCode;
	}

	public AlertPersistenceException(MxPersistentDataException persistentDataException, int errorCode) {
		super(persistentDataException, errorCode, "EVENT_TYPE_OBJECT_TYPE");
		this.myErrorCode = errorCode;
	}	
	
}
