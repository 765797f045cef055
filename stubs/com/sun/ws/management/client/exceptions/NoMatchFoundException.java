// Stand-in for com.sun.ws.management.client.exceptions.NoMatchFoundException of the WS-Management client library (no registry serves it).
package com.sun.ws.management.client.exceptions;

/**
 * A reply lacks the element asked for.
 */
public class NoMatchFoundException extends Exception {

    public NoMatchFoundException(String message) {
        super(message);
    }
}
