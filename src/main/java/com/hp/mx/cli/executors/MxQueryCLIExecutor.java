package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxUnexpectedArgumentException;
import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;
import java.util.Locale;
import java.util.TreeSet;

/**
 * Shared base for query commands: holds the query name or names, the locale and the query and
 * collection clients.
 */
abstract public class MxQueryCLIExecutor extends MxCoreCLIExecutor {

	/** Tracer name */
	private static final String TRACER_NAME = "MxQueryCLIExecutor";

	/** Tracer for logging class messages. */
	private static final MxTracer DEBUG =
		new MxTracer(MxQueryCLIExecutor.class);
		
	/*************************************************************************
	 * Instance variables
	 *************************************************************************/
	String myQueryName;
	/**
	 * Stays null until addQueryName is first called; subclasses test for null to mean no names
	 * were given.
	 */
	Collection myQueryNameList;
	MxQueryClient myClient;
	MxCollectionClient collectionClient;
	Locale myLocale;
	
	/**
	 * Uses the JVM default locale; subclasses build their message bundles with it.
	 */
	public MxQueryCLIExecutor() {
		// Implicit super()
		myLocale = Locale.getDefault();
	}

	/**
	 * Sets the query and collection clients.
	 * 
	 * @throws MxException if there is a problem
	 */
	public void execute() throws MxException {

		final String METHOD_NAME = "execute()";
		DEBUG.enter(METHOD_NAME);

		// The parent must run first so the session client is ready before the query and collection
		// clients are taken from it.
		super.execute();
		try {
			myClient = getSessionClient().getQueryClient();
            collectionClient = getSessionClient().getCollectionClient();
		} catch (MxException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Sets the query name.
	 * 
	 * @param queryName
	 *            Command-line argument for query name
	 * 
	 * @throws MxUnexpectedArgumentException if a query name is already set
	 */
	void setQueryName(String queryName) throws MxUnexpectedArgumentException {

		final String METHOD_NAME = "setQueryName(String)";
		DEBUG.enter(METHOD_NAME);

		// Only one query name may be set; a second call throws and keeps the first.
		if (null == myQueryName) {
			myQueryName = queryName;
		} else {
			MxUnexpectedArgumentException e =
				new MxUnexpectedArgumentException(queryName);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Returns the query name.
	 * 
	 * @return Query name
	 */
	public String getQueryName() {
		return myQueryName;
	}

	public void addQueryName(String queryName) {
		final String METHOD_NAME = "addQueryName(String)";
		DEBUG.enter(METHOD_NAME);

		// A TreeSet drops duplicate names and keeps them sorted, so listings come out in natural
		// string order.
		if (null == myQueryNameList)
			myQueryNameList = new TreeSet();
		myQueryNameList.add(queryName);
		DEBUG.exit(METHOD_NAME);
	}

	public Collection getQueryNameList() {
		return myQueryNameList;
	}
} // end class MxQueryCLIExecutor
