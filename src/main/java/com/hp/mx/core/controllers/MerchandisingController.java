/*
 * Answers questions about essential products for a management node on behalf of a verified
 * transaction. Each public method checks its arguments, opens a merchandising log, verifies the
 * transaction through the session manager and then walks the list from EssentialProductManager.
 * For each product it tests the node against that product's tool filters, and a product matches
 * only when every filter's passes call returns null. hasNewEssentialsForUser also reads a per-user
 * preference keyed by the product name, and when that preference is absent it stores true through
 * the user controller. getDefaultController creates one shared instance on first use.
 */
package com.hp.mx.core.controllers;

import com.hp.mx.config.EssentialProduct;
import com.hp.mx.config.EssentialProductManager;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.logmanager.MxLog;
import com.hp.mx.core.logmanager.MxLogAction_t;
import com.hp.mx.core.logmanager.MxLogType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.toolmanager.filter.MxAttributeValueWrapper;
import com.hp.mx.core.toolmanager.filter.MxToolFilter;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class MerchandisingController extends MxController implements Observer
{
	private final static DebugSubsystem myDebug = new DebugSubsystem(
			MerchandisingController.class, "The Merchandising controller ");
	/**
	 * Shared instance, assigned only inside the synchronized getDefaultController.
	 */
	private static MerchandisingController ourController;
	/**
	 * Taken from the default MxSessionManager at construction; every public method verifies its
	 * transaction through it before reading any essentials.
	 */
	private MxSessionManager mySessionManager;

	private MerchandisingController() throws MxObjectPersistenceException
	{
		final String METHOD_NAME = "MerchandisingController()";
		myDebug.enter(METHOD_NAME);

		this.mySessionManager = MxSessionManager.getDefaultManager();

		myDebug.exit(METHOD_NAME);
	}

	/**
	 * Synchronized so that two concurrent first calls cannot build two controllers; other callers
	 * get the instance only after initControllerReferences has returned, since construction and
	 * initialization both happen under the class lock.
	 */
	public static synchronized MerchandisingController getDefaultController()
			throws MxObjectPersistenceException
	{
		if (null == ourController)
		{
			ourController = new MerchandisingController();
			ourController.initControllerReferences();
		}
		return ourController;
	}

	private void initControllerReferences()
			throws MxObjectPersistenceException
	{
	}

	/**
	 * Observer callback that accepts notifications and takes no action on them.
	 */
	public void update(Observable observable, Object object)
	{
	}

	/**
	 * Returns the manager's essential list without filtering by node. A failed transaction check
	 * is logged and rethrown; other exceptions pass through without that failure logging.
	 */
	public ArrayList getEssentialList(MxTransaction mxTransaction)
			throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "MerchandisingController.getEssentialList(MxTransaction)";
		myDebug.enter(METHOD_NAME);

		verifyParameter(mxTransaction, METHOD_NAME, 0,
				MxTransaction.class.getName());

		/*
		 * Grab a new log to trace this transaction.
		 */
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_MERCHANDISING);
		// Stays null only when an exception leaves the try block, and the method then throws, so a
		// normal return carries the manager's list.
		ArrayList retList = null;
		/*
		 * First, verify the transaction and find the session user.
		 */
		MxUser sessionUser = null;
		try
		{
			// Verification comes before the product lookup, so an invalid transaction never
			// reaches the essential list.
			sessionUser = mySessionManager
					.verifyTransaction(mxTransaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(mxTransaction);
			logObject.setTypeName(MxLogType_t.MX_MERCHANDISING.toString());

			retList = EssentialProductManager.getDefaultManager()
					.getEssentialList();

		}
		catch (MxInvalidTransactionException excp)
		{
			logFailedResult(logObject, mxTransaction, excp, METHOD_NAME);
			throw excp;
		}
		myDebug.exit(METHOD_NAME);
		return retList;
	}

	/**
	 * Returns true as soon as one essential matches the node and the user's preference for it is
	 * either unset or equal to true in any letter case. An unset preference is written back as
	 * true for that user.
	 */
	public boolean hasNewEssentialsForUser(MxTransaction mxTransaction,
			MxNode mxNode, MxUser mxUser) throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "MerchandisingController.hasNewEssentialsForUser(MxTransaction, MxNode, MxUser)";
		myDebug.enter(METHOD_NAME);

		verifyParameter(mxTransaction, METHOD_NAME, 0,
				MxTransaction.class.getName());
		verifyParameter(mxNode, METHOD_NAME, 0, MxNode.class.getName());
		verifyParameter(mxUser, METHOD_NAME, 0, MxUser.class.getName());

		/*
		 * Grab a new log to trace this transaction.
		 */
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_MERCHANDISING);

		boolean newToUser = false;
		/*
		 * First, verify the transaction and find the session user.
		 */
		MxUser sessionUser = null;
		try
		{
			sessionUser = mySessionManager.verifyTransaction(
					mxTransaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(mxTransaction);
			logObject.setTypeName(MxLogType_t.MX_MERCHANDISING.toString());

			ArrayList essentials = EssentialProductManager.getDefaultManager()
					.getEssentialList();
			EssentialProduct prod;

			Iterator iter = essentials.iterator();
			// Stops at the first essential that proves new. An essential with an empty filter
			// collection never enters the inner loop, so its preference is never read.
			while (iter.hasNext() && !newToUser)
			{
				prod = (EssentialProduct) iter.next();
				myDebug.finer("\t Processing Essential: {0}", prod.getName());

				Collection merchFilters = prod.getMyFilters();
				Iterator iterFilter;
				boolean nodePasses = true;

				iterFilter = merchFilters.iterator();
				// With filters [A, B], a pass on A leaves B still pending, so the preference check
				// waits; only after B passes with nothing left is the preference read.
				while (iterFilter.hasNext() && nodePasses
						&& (newToUser == false))
				{
					MxToolFilter filter = (MxToolFilter) iterFilter.next();
					myDebug.finer("\t\t Processing Filter: {0}",
							filter.toString());
					// A non-null result from passes means the filter failed; nodePasses becomes
					// false and the inner loop ends for this essential.
					nodePasses = filter
							.passes(new MxAttributeValueWrapper(mxNode)) == null;

					/*
					 * If the node passes the filters, check to see if the user
					 * determines this Essential to be new or not.
					 */
					if (nodePasses && !iterFilter.hasNext())
					{
						// The key is IS_NEW_ESSENTIAL_ followed by the product name, so a product
						// named X gives IS_NEW_ESSENTIAL_X. setDbFlags builds the same key, so the
						// two must change together.
						StringBuffer preference = new StringBuffer(
								"IS_NEW_ESSENTIAL_");
						preference.append(prod.getName());

						String pref = mxUser
								.getUserPreference(preference.toString());

						myDebug.finer(
								"\t\t User preference for {0} is {1}",
								preference.toString(), pref);

						/*
						 * If there is no user preference currently set, set it
						 * to true in the database.
						 */
						if (pref == null)
						{
							// The method reports true even if storing the flag fails, because
							// setDbFlags only logs its errors.
							setDbFlags(prod, mxUser);
							newToUser = true;
						}
						else
						{
							// Any value other than true, such as false, counts as not new, and the
							// search moves on to the next essential.
							newToUser = pref.equalsIgnoreCase("true");
						}
					}
				}
			}
		}
		catch (MxInvalidTransactionException excp)
		{
			logFailedResult(logObject, mxTransaction, excp, METHOD_NAME);
			throw excp;
		}

		myDebug.finer("{0} returning {1}", METHOD_NAME, Boolean.valueOf(newToUser));
		myDebug.exit(METHOD_NAME);
		return newToUser;
	}

	/**
	 * Sets the product's preference to true on the given user and saves that user through
	 * MxUserController with a new MxCoreTransaction. Failures in getting the controller or in
	 * modifyUser go to the debug log and are not thrown.
	 */
	private void setDbFlags(EssentialProduct essentialProduct, MxUser user)
	{
		MxUserController userController = null;
		try
		{
			StringBuffer sb = new StringBuffer("IS_NEW_ESSENTIAL_");
			sb.append(essentialProduct.getName());

			myDebug
					.finer("\tMerchandisingController.setDbFlags() - SETTING these flags from the DB for all users: "
							+ sb.toString());

			userController = MxUserController.getDefaultController();

			// The preference changes on the user object before modifyUser runs, so the in-memory
			// user carries the flag even when the save fails.
			user.updateUserPreference(sb.toString(), "true");
			try
			{
				myDebug.finest("\t\tSetting user preference: {0}", sb.toString());
				userController.modifyUser(new MxCoreTransaction(), user);
			}
			catch (MxException excp)
			{
				myDebug.error("\t\tError setting user preference: " + excp);
			}
		}
		catch (MxObjectPersistenceException excp)
		{
			myDebug.error("\tError Setting DB settings for "
					+ essentialProduct.getName() + ": " + excp);
		}
	}

	/**
	 * Returns true when every filter of at least one essential passes for the node, stopping at
	 * the first match. As in hasNewEssentialsForUser, an essential with no filters does not count.
	 */
	public boolean nodeHasEssentials(MxTransaction mxTransaction, MxNode mxNode)
			throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "MerchandisingController.nodeHasEssentials(MxTransaction, MxNode)";
		myDebug.enter(METHOD_NAME);

		verifyParameter(mxTransaction, METHOD_NAME, 0,
				MxTransaction.class.getName());
		verifyParameter(mxNode, METHOD_NAME, 0, MxNode.class.getName());

		/*
		 * Grab a new log to trace this transaction.
		 */
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_MERCHANDISING);

		boolean nodeHasEssentials = false;
		/*
		 * First, verify the transaction and find the session user.
		 */
		MxUser sessionUser = null;
		try
		{
			sessionUser = mySessionManager.verifyTransaction(
					mxTransaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(mxTransaction);
			logObject.setTypeName(MxLogType_t.MX_MERCHANDISING.toString());

			ArrayList essentials = EssentialProductManager.getDefaultManager()
					.getEssentialList();
			EssentialProduct prod;
			Iterator iterFilter;
			Iterator iter;

			// Logs the number of essentials in the list; the loop below may stop before reaching
			// all of them.
			myDebug.finer("\t Number of Essentials to process: {0}", Integer.valueOf(essentials.size()));
			
			iter = essentials.iterator();
			while (iter.hasNext() && !nodeHasEssentials)
			{
				prod = (EssentialProduct) iter.next();
				myDebug.finer("\t Processing Essential: {0}", prod.getName());

				Collection merchFilters = prod.getMyFilters();

				boolean nodePasses = true;

				iterFilter = merchFilters.iterator();
				while (iterFilter.hasNext() && nodePasses && !nodeHasEssentials)
				{
					MxToolFilter filter = (MxToolFilter) iterFilter.next();
					myDebug.finer("\t\t Processing Filter: {0}",
							filter.toString());
					nodePasses = filter
							.passes(new MxAttributeValueWrapper(mxNode)) == null;

					// Only a pass on the last filter marks a match, since a failure on any earlier
					// filter has already ended the loop through nodePasses.
					if (nodePasses && !iterFilter.hasNext())
					{
						nodeHasEssentials = true;
					}
				}
			}
		}
		catch (MxInvalidTransactionException excp)
		{
			logFailedResult(logObject, mxTransaction, excp, METHOD_NAME);
			throw excp;
		}

		myDebug.finer("{0} returning {1}", METHOD_NAME, Boolean.valueOf(
				nodeHasEssentials));
		myDebug.exit(METHOD_NAME);
		return nodeHasEssentials;
	}

	/**
	 * Collects every essential whose filters all pass, visiting all essentials instead of stopping
	 * at the first match. The list is built fresh on each call and is empty when nothing matches.
	 */
	public ArrayList getEssentialsForNode(MxTransaction mxTransaction,
			MxNode mxNode) throws MxInvalidTransactionException
	{
		final String METHOD_NAME = "MerchandisingController.getEssentialsForNode(MxTransaction, MxNode)";
		myDebug.enter(METHOD_NAME);

		verifyParameter(mxTransaction, METHOD_NAME, 0,
				MxTransaction.class.getName());
		verifyParameter(mxNode, METHOD_NAME, 0, MxNode.class.getName());

		/*
		 * Grab a new log to trace this transaction.
		 */
		MxLog logObject = createDefaultLogObject(MxLogAction_t.MX_ADD,
				MxLogType_t.MX_MERCHANDISING);

		ArrayList nodeEssentials = new ArrayList();
		/*
		 * First, verify the transaction and find the session user.
		 */
		MxUser sessionUser = null;
		try
		{
			sessionUser = mySessionManager.verifyTransaction(
					mxTransaction, null);
			logObject.setUser(sessionUser);
			logObject.setTransaction(mxTransaction);
			logObject.setTypeName(MxLogType_t.MX_MERCHANDISING.toString());

			ArrayList allEssentials = EssentialProductManager
					.getDefaultManager().getEssentialList();
			EssentialProduct prod = null;

			Iterator iterFilter;
			Iterator iter = allEssentials.iterator();
			while (iter.hasNext())
			{
				prod = (EssentialProduct) iter.next();
				myDebug.finer("\t Processing Essential: {0}", prod.getName());

				Collection merchFilters = prod.getMyFilters();

				// Starts true, so an essential with an empty filter collection is included here,
				// unlike in nodeHasEssentials.
				boolean passesFilters = true;

				iterFilter = merchFilters.iterator();
				// Stops at the first failing filter, so later filters of that essential are not
				// evaluated.
				while (iterFilter.hasNext() && passesFilters)
				{
					MxToolFilter filter = (MxToolFilter) iterFilter.next();
					myDebug.finer("\t\t Processing Filter: {0}",
							filter.toString());
					passesFilters = filter
							.passes(new MxAttributeValueWrapper(mxNode)) == null;
				}

				// After the inner loop, passesFilters is true only if no filter returned a
				// non-null result.
				if (passesFilters)
				{
					nodeEssentials.add(prod);
				}
				myDebug.finer("\t\t Processing Essential: {0}... passesFilters? {1}", prod.getName(), Boolean.valueOf(passesFilters));
			}
		}
		catch (MxInvalidTransactionException excp)
		{
			logFailedResult(logObject, mxTransaction, excp, METHOD_NAME);
			throw excp;
		}

		myDebug.finer("{0} returning {1} Essentials", METHOD_NAME, Integer.valueOf(
				nodeEssentials.size()));
		myDebug.exit(METHOD_NAME);
		return nodeEssentials;
	}
}
