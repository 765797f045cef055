package com.hp.mx.utilities;

import com.hp.mx.exceptions.MxException;

/**
 * Thrown when a named file does not exist. The file name is passed separately as a message
 * parameter, for use with the FILE_NOT_FOUND_MESSAGE key.
 */
public class MxNonexistentFileException extends MxException {

    protected static final String DEFAULT_MESSAGE =
        "The following file does not exist: ";

    /**
     * Construct a nonexistent file exception, 
     *     with the specified filename.
     *
     * @param filename specifies the name of the nonexistent file.
     */
    public MxNonexistentFileException(String filename)
    {
        super(DEFAULT_MESSAGE + filename,
              "FILE_NOT_FOUND_MESSAGE",
              2);
        setMessageParameterList(new String[] {filename} );
    }
}
