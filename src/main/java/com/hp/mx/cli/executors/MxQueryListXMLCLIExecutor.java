package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidArgumentException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedOptionException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLQueryBinder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Writes the requested categories and queries as XML.
 * 
 */
public class MxQueryListXMLCLIExecutor extends MxQueryListCLIExecutor {
    /** Calls tracer Debug utility */
    private static final MxTracer DEBUG = new MxTracer(MxQueryListXMLCLIExecutor.class);

    /** CLI: Queries Object XML Reader class. */
    private MxXMLQueryBinder myBinder;

    /**
     * Indicates if object to be exported is specified to override the default. myListObjectSpecified set to true, if '-x' option is set with arguments
     * 'query' or 'cat'
     */
    private boolean myListObjectSpecified;

    /** States if queries needs to be exported */
    private boolean myListQueries = true;

    /** 
     * States if categories needs to be exported (default:true). 
     */
    private boolean myListCategories = true;

    /**
     * Iterate through and write out each query in the request.
     * 
     * @param queryList
     * @throws MxException
     */
    @Override
    protected void formatAndOutputList(Collection queryList) throws MxException {
        final String METHOD_NAME = "formatAndOutputList(Collection)";
        DEBUG.enter(METHOD_NAME);

        // The binder is created per call because it depends on the current client, collection
        // client and locale.
        myBinder = new MxXMLQueryBinder(myClient, collectionClient, myLocale);
        List outputList = new ArrayList();

        // Categories are written before queries, so the XML always lists every category ahead of
        // any query.
        if (myListCategories) {
            List categoryList = myClient.getCategoryObjectList();

            outputList.addAll(categoryList);
        }

        if (myListQueries) {
            outputList.addAll(queryList);
        }

        convertAndWriteObjectListToXMLFile(outputList, myOutPrintStream, myBinder);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * @param option
     * @param value
     */
    @Override
    public void assignArgumentValue(int option, String value) throws MxException {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);

        try {
            switch (option) {
                case 'b': // Character encoding.
                    myCharEncoding = value;
                    break;
                // A '-l' query name turns off category output, so a named-query list holds queries
                // only.
                case 'l':
                    addQueryName(value);
                    myListCategories = false;
                    break; // don't list cat for this option

                case 'x':
                    setExtendedArguments(option, value);
                    break;

                default:
                    // Don't recognize this argument
                    MxInvalidOptionException e = new MxInvalidOptionException((char) option);
                    throw e;
            }
        } catch (MxException ex) {
            DEBUG.exception(ex);
            throw ex;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }

    /**
     * getter of MxQueryListXMLCLIExecutor.listCategories
     * 
     * @return boolean
     */
    public boolean listCategories() {
        return myListCategories;
    }

    /**
     * getter of MxQueryListXMLCLIExecutor.listQueries
     * 
     * @return boolean
     */
    public boolean listQueries() {
        return myListQueries;
    }

    /**
     * Handles the '-x' option: the first value selects 'query' or 'cat', later values are added as query names.
     * 
     * @param value
     * @throws MxException
     */
    private void setExtendedArguments(int option, String value) throws MxException {
        final String METHOD_NAME = "setExtendedArguments(int,String)";
        DEBUG.enter(METHOD_NAME);

        try {
            // Only the first '-x' value chooses the object type; every later '-x' value is taken
            // as a query name.
            if (myListObjectSpecified) {
                // After "cat" has been chosen, queries are off, so an extra '-x' value is rejected
                // rather than silently ignored.
                if (!myListQueries) {
                    MxUnexpectedOptionException e = new MxUnexpectedOptionException((char) option);
                    throw e;
                }
                addQueryName(value);
            } else {
                // The match is case-sensitive; any value other than exactly "query" or "cat"
                // throws MxInvalidArgumentException.
                if (value.equals("query")) {
                    myListCategories = false; // list queries only
                    myListObjectSpecified = true;
                } else if (value.equals("cat")) {
                    myListQueries = false; // list categories only
                    myListObjectSpecified = true;
                } else {
                    MxInvalidArgumentException e = new MxInvalidArgumentException(value);
                    throw e;
                }
            }
        } catch (MxException e) {
            DEBUG.exception(e);
            throw e;
        } finally {
            DEBUG.exit(METHOD_NAME);
        }
    }
}
