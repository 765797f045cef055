/*
 * Carries a failure message, an optional wrapped exception and an optional return code. The code
 * defaults to -1, meaning unset. The message and string forms fall back to the wrapped exception
 * and add the code when one is set.
 */
package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

import com.hp.mx.core.tools.datacollection.exception.DataCollectionException;

public class DmispException extends DataCollectionException {
	private Exception exception;
	private int dmispRc;

	private static final int DMISP_RC_UNSET = -1;
	
	public DmispException(String s) {
		super(s);
		exception = null;
		dmispRc = DMISP_RC_UNSET;
	}

	public DmispException(Exception e) {
		super(e);
		exception = e;
		dmispRc = DMISP_RC_UNSET;
	}

	public DmispException(String s, int rc) {
		super(s);
		exception = null;
		dmispRc = rc;
	}

	public DmispException(String s, Exception e) {
		super(s);
		exception = e;
		dmispRc = DMISP_RC_UNSET;
	}

	public void setDmispRc(int rc) {
		dmispRc = rc;
	}
	
	public int getDmispRc() {
		return(dmispRc);
	}
	
	@Override
	public Exception getException() {
		return (exception);
	}
	
	@Override
	public String getMessage() {
		// With no message of its own, the wrapped exception's message is used instead.
		String s = super.getMessage();
		
		if ((null == s) && (exception != null)){
			return (exception.getMessage());
		}
		
		return (s);
	}
	
	@Override
	public String toString() {
		String msg = null;
		
		if (exception != null) {
			msg = exception.toString();
		} else {
			msg = super.toString();
		}

		if (dmispRc != DMISP_RC_UNSET) {
			// The code is printed in hexadecimal, so rc 255 adds ", rc=0xff"; a code of -1 is
			// never shown.
			msg += (", rc=0x" + Integer.toHexString(dmispRc));
		}
		
		return(msg);
	}
}
