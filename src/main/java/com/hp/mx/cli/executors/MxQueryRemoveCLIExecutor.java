/*
 * Deletes queries named on the command line with -r or listed in an XML file given with -f.
 * assignArgumentValue records the names and the file, and validate requires one of them. execute
 * resolves each name to a Query, takes it out of the first of its collections whose name matches
 * the tools collection, then deletes it from the repository through the query client. Any
 * MxException is traced and rethrown, which stops the loop, so queries handled before the failure
 * stay removed.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLQueryBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Handle all remove-specific query tasks: Remove the {@link com.hp.mx.core.querymanager.Query Query} objects, 1. from the repository; 2. from the
 * MX Tool collection.
 * 
 */
public class MxQueryRemoveCLIExecutor extends MxQueryCLIExecutor {

    /** Calls tracer Debug utility */
    private static final MxTracer DEBUG = new MxTracer(MxQueryRemoveCLIExecutor.class);

    /**
     * @throws MxException
     */
    @Override
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        // Parent setup runs before myClient and collectionClient are used below.
        super.execute();
        try {
            if (myXMLFileStream != null) {
                MxXMLQueryBinder binder = new MxXMLQueryBinder(myClient, collectionClient, myLocale);
                List queryList = getObjectListFromXMLFile(binder);

                // Allocate the list instance.
                myQueryNameList = new ArrayList();

                // Collect the names of the queries to remove
                int queryListSize = queryList.size();
                for (int i = 0; i < queryListSize; i++) {
                    Object object = queryList.get(i);

                    // Objects in the file that are not Query instances contribute no names.
                    if (object instanceof Query) {
                        Query query = (Query) queryList.get(i);
                        String queryName = query.getName();

                        DEBUG.log("To the remove list, adding query name: " + queryName);
                        myQueryNameList.add(queryName);
                    }
                }
            }

            // Removing query from repository for names in list.
            for (Iterator iter = myQueryNameList.iterator(); iter.hasNext();) {
                String queryName = (String) iter.next();
                DEBUG.log("Removing query name: " + queryName);

                // client remove query
                Query removeQuery = myClient.getQuery(queryName);
                // remove query object from the MX Tool Collection.
                List queryCollections = collectionClient.getCollectionsForObject(removeQuery.getObjectID());
                Iterator iter2 = queryCollections.iterator();
                MxCollection coll = null;
                while (iter2.hasNext()) {
                    coll = (MxCollection) iter2.next();
                    // Collection names are compared ignoring case. The search stops at the first
                    // match, so at most one membership is removed per query.
                    if (coll.getNameString().equalsIgnoreCase(MxCollectionConstants_t.TOOLS_COLLECTION)) {
                        collectionClient.removeMemberFromCollection(coll.getObjectID(), removeQuery.getObjectID());
                        break;
                    }
                }

                // Remove query object from DB
                myClient.removeQuery(queryName, myLocale);
            }
        } catch (MxException e) {
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @throws MxException
     */
    @Override
    public void validate() throws MxException {
        final String METHOD_NAME = "validate()";
        DEBUG.enter(METHOD_NAME);

        // If query names are present, the file stream goes to checkVariableSet for option 'f';
        // otherwise a file is required and its absence raises a missing -f option.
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

    /**
     * @param option
     * @param value
     * @throws MxException
     */
    @Override
    public void assignArgumentValue(int option, String value) throws MxException {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);

        switch (option) {
            // Each -r occurrence passes one name to addQueryName.
            case 'r':
                addQueryName(value);
                break;
            case 'f':
                // Only one -f is accepted; a second one throws MxUnexpectedArgumentException with
                // its value.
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
