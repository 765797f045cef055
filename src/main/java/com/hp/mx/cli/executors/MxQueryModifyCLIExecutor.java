/*
 * Updates existing queries from an XML file given with -f. assignArgumentValue records the file
 * option and validate checks it. In execute, the binder turns the file into a list of objects, and
 * each Query among them is passed to the query client's modifyQuery. Objects of other types in the
 * file are skipped.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLQueryBinder;

import java.util.List;

public class MxQueryModifyCLIExecutor extends MxQueryCLIExecutor {
    /** Calls tracer Debug utility */
    private static final MxTracer DEBUG = new MxTracer(MxQueryModifyCLIExecutor.class);

    private MxXMLQueryBinder myBinder;

    @Override
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        // The parent execute runs first; the clients and locale used below are read only after it
        // returns.
        super.execute();

        // Read all queries
        myBinder = new MxXMLQueryBinder(myClient, collectionClient, myLocale);
        List queryList = getObjectListFromXMLFile(myBinder);

        // Modify queries
        int queryListSize = queryList.size();
        for (int i = 0; i < queryListSize; i++) {
            Object object = queryList.get(i);

            // Only Query entries are modified; any other object the binder returns is ignored.
            if (object instanceof Query) {
                Query query = (Query) queryList.get(i);
                DEBUG.log("Modifying query named: " + query.getName());
                myClient.modifyQuery(query, myLocale);
            }
        }
        DEBUG.exit(METHOD_NAME);
    }

    @Override
    public void validate() throws MxException {
        final String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);

        // If query names are already present, the file stream goes to checkVariableSet for option
        // 'f'. If there are no names, a missing file is reported as a missing -f option.
        if ((myQueryNameList != null) && (!myQueryNameList.isEmpty())) {
            checkVariableSet(myXMLFileStream, false, 'f');
        } else if (myXMLFileStream == null) {
            MxMissingOptionException e = new MxMissingOptionException('f');
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

    @Override
    public void assignArgumentValue(int option, String value) throws MxException {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);

        switch (option) {
            case 'f':
                // Only one -f is accepted; a second one throws MxUnexpectedArgumentException
                // carrying its value.
                if (null == myXMLFileStream) {
                    setXMLFileReader(value);
                } else {
                    // The file has already been set; don't expect another argument
                    MxUnexpectedArgumentException e = new MxUnexpectedArgumentException(value);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
                break;
            default:
                // Don't recognize this argument
                MxInvalidOptionException e = new MxInvalidOptionException((char) option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

}
