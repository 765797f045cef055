/*
 * Abstract checked exception that may hold a wrapped exception, whose message and string form are
 * appended to its own after a newline.
 */
package com.hp.mx.core.tools.datacollection.exception;

public abstract class DataCollectionException extends Exception {

	private Exception exception;

	public DataCollectionException(String message) {
		super(message);
		exception = null;
	}

	/**
	 * Passes no message up, so getMessage yields just the wrapped exception's message.
	 */
	public DataCollectionException(Exception e) {
		exception = e;
	}

	public DataCollectionException(String message, Exception e) {
		super(message);
		exception = e;
	}

	public Exception getException() {
		return exception;
	}

	public String getMessage() {
		String message = super.getMessage();

		if (exception != null) {
			if (message == null) {
				message = exception.getMessage();
			} else {
				// E.g. own message "Disk" and wrapped message "full" give "Disk\nfull".
				message += ("\n" + exception.getMessage());
			}
		}

		return message;
	}

	public String toString() {
		String message = super.toString();

		if (exception != null) {
			if (message == null) {
				message = exception.toString();
			} else {
				message += ("\n" + exception.toString());
			}
		}

		return message;
	}
}
