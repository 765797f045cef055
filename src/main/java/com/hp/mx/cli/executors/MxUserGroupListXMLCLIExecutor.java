/*
 * Writes a list of user groups as XML through a user-group binder instead of plain text. It
 * accepts option u for a user name and option b for the character encoding.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLUserGroupBinder;

import java.util.List;

public class MxUserGroupListXMLCLIExecutor extends MxUserGroupListCLIExecutor {
    private static final String TRACER_NAME = "MxUserListXMLCLIExecutor";

    private static final MxTracer  DEBUG =
            new MxTracer(MxUserGroupListXMLCLIExecutor.class);

    /**
     * Sends the list to the inherited XML writer together with the raw print stream, not the print
     * writer used by the text formats.
     */
    protected void formatAndOutputList(List userList) throws MxException {
        final String METHOD_NAME = "formatAndOutputList(List)";
        DEBUG.enter(METHOD_NAME);

        assert (userList != null);

        MxXMLUserGroupBinder binder = new MxXMLUserGroupBinder();

        convertAndWriteObjectListToXMLFile(userList, myOutPrintStream, binder);

        DEBUG.exit(METHOD_NAME);
    }

    public void assignArgumentValue(int option, String value) throws MxException {
        final String METHOD_NAME = "assignArgumentValue(int,String)";

        DEBUG.enter(METHOD_NAME);

        // Option b only stores the encoding in the inherited field for later use by the XML
        // writing. Any other option is traced and rejected with an MxInvalidOptionException
        // carrying the option character.
        switch (option) {
            case 'u':
                setUserName(value);
                break;
            case 'b':
                myCharEncoding = value;
                break;
            default:
                MxInvalidOptionException e =
                        new MxInvalidOptionException((char)option);
                DEBUG.exception(e);
                // Exit is traced before the throw so the trace's enter and exit stay paired.
                DEBUG.exit(METHOD_NAME);
                throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

}
