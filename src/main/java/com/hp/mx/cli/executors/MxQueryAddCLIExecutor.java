/*
 * Adds queries and categories read from an XML file to the server through the query client.
 * assignArgumentValue records the -f file and the -x force option. validate checks that a file was
 * given. execute then lets the parent fetch the query and collection clients, binds the file's
 * contents into a list of Query and CategoryValue objects, and adds each one in list order.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.exceptions.MxMissingOptionException;
import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.querymanager.CategoryValue;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;
import com.hp.mx.utilities.xml.MxXMLQueryBinder;

import java.util.List;

public class MxQueryAddCLIExecutor extends MxQueryCLIExecutor {
	/** Tracer for logging class messages. */
	private static final MxTracer DEBUG =
		new MxTracer(MxQueryAddCLIExecutor.class);
		
	/*************************************************************************
	 * Instance variables
	 *************************************************************************/
    private MxXMLQueryBinder myBinder;
    /**
     * Stays false unless -x force is given; it is copied onto every query read from the file.
     */
    private boolean myForceFlag;

	/*************************************************************************
	 * Constructor
	 *************************************************************************/
	/**
	 * Creates a new instance of MxQueryAddCLIExecutor.
	 */
	public MxQueryAddCLIExecutor() {
		// Implicit super()
	}

	/**
	 * Adds the queries and categories read from the XML file.
	 * 
	 * @throws MxException if there is a problem
	 */
	public void execute() throws MxException {

		final String METHOD_NAME = "execute()";
		DEBUG.enter(METHOD_NAME);

		// Creates the queries and categories if needed and adds queries
		super.execute();
        // Must follow super.execute(), which assigns myClient and collectionClient from the
        // session client; before that call both are unset.
        myBinder =
            new MxXMLQueryBinder(myClient, collectionClient, myLocale);
        
        List queryList = getObjectListFromXMLFile(myBinder);
        int queryListSize = queryList.size();
        for (int i = 0; i < queryListSize; i++) {
            Object object = queryList.get(i);
            // Objects that are neither Query nor CategoryValue are skipped without notice.
            if (object instanceof Query) {
                Query query = (Query)object;
                DEBUG.log("Setting criteria force flag to value: " + 
                          myForceFlag);
                // Set on the query object before addQuery so the setting travels with it.
                query.setForceCriteriaValue(myForceFlag);
                DEBUG.log("Adding query named: " + query.getName());
                String category = query.getCategoryString();
                // Stays null when the query names no category, and addQuery then receives a null
                // parent.
                MxCollection parentCollection = null;
                if (category != null) {
                    parentCollection = 
                        collectionClient.getCollection(category);
                }
                myClient.addQuery(query, parentCollection);
            } else if (object instanceof CategoryValue) {
                CategoryValue category = (CategoryValue)object;
                DEBUG.log("Adding category named " + category.getName());
                MxCollection collection = null;
                // A lookup that throws is treated the same as a category that does not exist.
                try {
                    collection = collectionClient.getCollection(category.getName());
                } catch (Exception e) {
                    // a missing category is added below
                }
                // A category that is already present is left alone, so only missing categories are
                // added.
                if (collection == null) {
                    myClient.addCategory(category, myLocale);
                }
            }
        }
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Validates the command-line arguments.
	 * 
	 * @throws MxException if there is a problem
	 */
	public void validate() throws MxException {

		final String METHOD_NAME = "validate()";
		DEBUG.enter(METHOD_NAME);
		
		// When query names were collected, the -f state is checked through checkVariableSet;
		// otherwise -f is required, and its absence raises MxMissingOptionException('f').
		if (myQueryNameList != null && !myQueryNameList.isEmpty()) {
			checkVariableSet(myXMLFileStream, false, 'f');
		} else {
			if (myXMLFileStream == null) {
				MxMissingOptionException e = new MxMissingOptionException('f');
				DEBUG.exception(e);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Assigns an argument value to an executor variable.
	 * 
	 * @param option  Command-line option ('f' or 'x')
	 * @param value   Command-line option value
	 * 
	 * @throws MxException if there is a problem
	 */
	public void assignArgumentValue(int option, String value)
		throws MxException {

		final String METHOD_NAME = "assignArgumentValue(int,String)";
		DEBUG.enter(METHOD_NAME);

		switch (option) {
            case 'f' :
                // Only one -f is accepted; a second one raises MxUnexpectedArgumentException
                // carrying its value.
                if (null == myXMLFileStream) {
                    setXMLFileReader(value);
                } else {
                    MxUnexpectedArgumentException e;
                    e = new MxUnexpectedArgumentException(value);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
                break;
            case 'x' :
                // The match is exact and case-sensitive, so -x Force is rejected.
                if (value.equals("force"))
                    myForceFlag = true;
                else {
                    MxUnexpectedArgumentException e;
                    e = new MxUnexpectedArgumentException(value);
                    DEBUG.exception(e);
                    DEBUG.exit(METHOD_NAME);
                    throw e;
                }
                break;
            // Any option letter other than f or x is rejected.
            default :
                MxInvalidOptionException e = new MxInvalidOptionException((char)option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        }

		DEBUG.exit(METHOD_NAME);
	}
} // end class MxQueryAddCLIExecutor
