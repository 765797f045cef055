package com.hp.mx.core.client;

import com.hp.mx.exceptions.MxRuntimeException;

/**
 * Thrown by the clients when the server behind a session cannot be reached any more: every
 * RemoteException of a controller call becomes this exception. It is unchecked, so the client
 * methods do not declare it.
 */
public class MxSessionClosedException extends MxRuntimeException {

	/** Error code: the session with the domain manager is closed or cannot be opened. */
	public static final int SESSION_CLOSED = 0;

	/** Error code: the log manager cannot be reached. */
	public static final int LOG_MANAGER_UNAVAILABLE = 1;

	/**
	 * The codes index both lists, so the two lists must stay in the same order and length.
	 */
	private static final String[] DEFAULT_MESSAGE_LIST = {
		"The session with the server is closed or the server cannot be reached. (default)",
		"The log manager cannot be reached. (default)"
	};

	private static final String[] MESSAGE_KEY_LIST = {
		"CLIENT_SESSION_CLOSED_MESSAGE",
		"CLIENT_LOG_MANAGER_UNAVAILABLE_MESSAGE"
	};

	/** The error code this exception was created with. */
	private final int myErrorCode;

	/**
	 * Creates the exception for a closed session.
	 */
	public MxSessionClosedException() {
		this(SESSION_CLOSED);
	}

	/**
	 * Creates the exception for the given error code; an unknown code is reported as a closed
	 * session.
	 *
	 * @param errorCode SESSION_CLOSED or LOG_MANAGER_UNAVAILABLE
	 */
	public MxSessionClosedException(int errorCode) {
		super(DEFAULT_MESSAGE_LIST[index(errorCode)], MESSAGE_KEY_LIST[index(errorCode)]);
		// The code is kept as passed. An unknown code such as 5 still reads back as 5, although
		// the message is that of SESSION_CLOSED.
		myErrorCode = errorCode;
	}

	/**
	 * @return the error code this exception was created with
	 */
	public int getErrorCode() {
		return myErrorCode;
	}

	private static int index(int errorCode) {
		// Codes outside 0..length-1 fall back to SESSION_CLOSED, so the array lookups never go out
		// of bounds. With two entries, code 5 or -1 gives index 0.
		return (errorCode >= 0 && errorCode < MESSAGE_KEY_LIST.length) ? errorCode : SESSION_CLOSED;
	}
}
