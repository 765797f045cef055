/*
 * Runtime error signalling that a cached file is out of date, carrying the file name in its text
 * and as its only message parameter.
 */
package com.hp.mx.utilities;

import com.hp.mx.exceptions.MxRuntimeException;

public class MxSynchronizationException extends MxRuntimeException {

    protected static final String MSG = "The cached version of the following file is no longer current (default): ";

    public MxSynchronizationException(String filename) {
        super(MSG + filename, "FILE_SYNCHRONIZATION_MESSAGE");
        setMessageParameterList(new String[] { filename });
    }

}
