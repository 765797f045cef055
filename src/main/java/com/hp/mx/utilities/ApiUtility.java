package com.hp.mx.utilities;

import com.hp.mx.core.utilities.ErrorLogger;
import com.hp.mx.core.utilities.cache.CacheAll;
import com.hp.mx.core.utilities.cache.ItemCacher;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;

import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

import oracle.sql.CLOB;

/**
 * This class contains a static method to retrieve strings from the string
 * repository.
 */
public class ApiUtility {
	/**
	 * Bundles are cached under "resourceClass_language" keys, as built in getResourceBundle.
	 */
	static ItemCacher ResourceClassCache;

	public static final String RES_KEY_SEPARATOR = "_";

	/**
	 * Highest id handed out so far, kept one past the table maximum at startup so the first insert
	 * uses max+2; it is only advanced by addResourceString, so rows written by other processes are
	 * not seen.
	 */
	static int maxResourceId;

	public static DebugSubsystem myDebug = new DebugSubsystem(ApiUtility.class,
			"These deal with the string tables, can be handy for"
					+ " some mib compiles and lookups or missing text on some screens");
	/**
	 * One shared connection is reused by every static method here; openRepository only creates it
	 * when null, and closeRepository releases it, so two callers overlapping outside the
	 * synchronized methods share the same connection.
	 */
	private static Connection ourConnection = null;
	private static int ourSQLNumber = 0;
	private static StringBuffer ourString = new StringBuffer();
	private static boolean ifCommitBatch = false;

	private static long addTimeSpent = 0;
	private static int callCnt = 0;

	/** a cache of resource keys to resource Ids */
	private static HashMap resourceIdMap = new HashMap();

	static {
		// The bundle cache must exist before loadResourceIds and the id scan run, since later
		// lookups go through it.
		ResourceClassCache = new ItemCacher("ResourceClassCache", new ResourceClassBundleLoader(),
				new CacheAll());
		// loadResourceIds opens the repository but does not close it; the finally below releases
		// that same shared connection.
		loadResourceIds(); 
		maxResourceId = 0;

		Statement stmt = null;
		ResultSet rs = null;
		try {
			openRepository();
			stmt = ourConnection.createStatement();
			rs = stmt.executeQuery("select max(id) from stringResource");
			// executeQuery does not return null, and max(id) over an empty table is SQL NULL,
			// which getInt reads as 0, so an empty table gives maxResourceId = 1.
			if (rs != null) {
				rs.next();
				maxResourceId = rs.getInt(1) + 1;
			} else {
				maxResourceId = 1;
			}

			myDebug.fine("maxResourceId  = " + maxResourceId);
			// Drops string values whose id no longer has a stringResource row, so orphans left by
			// partial removals do not survive a restart.
			stmt.executeUpdate("delete from stringTableLarge where id not in (select id from stringResource) "); 
		} catch (SQLException sqle) {
			myDebug.error("Exception - maxresourceId " + sqle);
			myDebug.exception(sqle);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException s) {
			}
			closeRepository();
		}
	}

	private ApiUtility() {
	}

	/**
	 * This method returns the appropriate resource bundle for the language and
	 * class
	 * 
	 * @param resourceClass
	 *            The resource class
	 * @param lang
	 *            the language string
	 * @return The resource bundle or null
	 */
	public final static UIBundle getResourceBundle(String resourceClass, String lang) {
		// Falls back to the "en" bundle when the requested language has none, so callers may get
		// English text for another language, or null if English is missing too.
		UIBundle retVal = (UIBundle) ResourceClassCache.getItem(resourceClass + RES_KEY_SEPARATOR
				+ lang);

		if (retVal == null) {
			DebugOutput.log(myDebug, 10, "defaulting to english for uibundle ");
			retVal = (UIBundle) ResourceClassCache.getItem(resourceClass + RES_KEY_SEPARATOR
					+ "en");
		}

		return retVal;
	}

	/**
	 * method to load all known resource Ids - to strings
	 */
	private final static void loadResourceIds() {
		ResultSet rs = null;
		Statement stmt = null;
		try {
			openRepository();
			stmt = ourConnection.createStatement();
			rs = stmt
					.executeQuery("select id, LOWER(RTRIM(resourceClassName)), LOWER(RTRIM(subClass)), LOWER(RTRIM(resourceName))  from stringResource");

			// convert the integer to a key

			int resId = 0;
			while (rs.next()) {
				resId = rs.getInt(1);
				String resClass = rs.getString(2);
				String subClass = rs.getString(3);
				String resName = rs.getString(4);
				addToResourceIdCache(resId, resClass, subClass, resName);
			}
		} catch (SQLException ex) {
			myDebug.exception(ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
					rs = null;
				}
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			} catch (SQLException s) {
			}
		}
	}

	/**
	 * This method builds the key for the hash of resourceIds from the class,
	 * subclass and name of a resource, so that we don't have to reload the
	 * bundle to check for existence or save a resource just to cache it
	 * 
	 * @param resourceClass
	 *            the resource class
	 * @param subClass
	 *            the subclass or locale
	 * @param language
	 *            the resource name
	 * 
	 * @return the lower case key
	 */
	private static String convertToKey(String resourceClass, String subClass, String language) {
		// Example: ("Net", "ui", "Title") becomes "net_ui_title". Because parts are joined with
		// "_", a class or name that itself contains "_" can produce the same key as a different
		// triple.
		StringBuffer keyBuff = new StringBuffer(64);
		keyBuff.append(resourceClass);
		keyBuff.append(RES_KEY_SEPARATOR);
		keyBuff.append(subClass);
		keyBuff.append(RES_KEY_SEPARATOR);
		keyBuff.append(language);
		return keyBuff.toString().toLowerCase();

	}

	/**
	 * This method gets the resource id from the key
	 * 
	 * @param key
	 *            the key
	 * @return the resource id
	 */
	private final static int getResourceId(String key) {
		// 0 means "not cached" and so "insert a new row"; ids start at 1, so 0 is never a real id.
		Integer cachedVal = (Integer) resourceIdMap.get(key);
		if (cachedVal == null) {
			return 0;
		} else {
			return cachedVal.intValue();
		}
	}

	/**
	 * This method adds to the resourceIDCache - using the storage keys it
	 * creates the proper key for you
	 * 
	 * @param resId
	 *            the resource id
	 * @param resClass
	 *            the resource class
	 * @param subClass
	 *            the subclass or locale
	 * @param resourceName
	 *            the resourceName string
	 */
	private static void addToResourceIdCache(int resId, String resClass, String subClass,
			String resourceName) {
		String key = convertToKey(resClass, subClass, resourceName);
		resourceIdMap.put(key, new Integer(resId));
	}

	/**
	 * This method adds to the resourceIDCache - where the key has already been
	 * created
	 * 
	 * @param resId
	 *            the resource id
	 * @param key
	 *            the key into the hash
	 */
	private static void addToResourceIdCache(int resId, String key) {
		resourceIdMap.put(key, new Integer(resId));
	}

	/**
	 * This method removes a key from the resourceIDCache
	 * 
	 * @param resClass
	 *            the resource class
	 * @param subClass
	 *            the subclass or locale
	 * @param resourceName
	 *            the resourceName string
	 */
	private static void removeFromResourceIdCache(String resClass, String subClass,
			String resourceName) {
		String key = convertToKey(resClass, subClass, resourceName);
		resourceIdMap.remove(key);

	}

	/**
	 * this method removes from the resource ID cache the entire class and
	 * subclass - useful for clearing localized modules or content
	 * 
	 * @param resClass
	 *            the resource class
	 * @param subClass
	 *            the subclass or locale
	 */
	private static void removeFromResourceIdCache(String resClass, String subClass) {
		// based on our key - get all keys starting with

		StringBuffer keyBuff = new StringBuffer(64);
		// The trailing separator keeps class "net", subclass "ui" from also matching keys of
		// subclass "uix".
		keyBuff.append(resClass);
		keyBuff.append(RES_KEY_SEPARATOR);
		keyBuff.append(subClass);
		keyBuff.append(RES_KEY_SEPARATOR);
		String prefixStr = keyBuff.toString().toLowerCase();

		// now loop through keys - and delete them

		Set keys = resourceIdMap.keySet();
		Iterator iter = keys.iterator();
		while (iter.hasNext()) {
			String str = (String) iter.next();
			if (str.startsWith(prefixStr)) {
				// Removing through the iterator is required; removing from the map while looping
				// over keySet would throw ConcurrentModificationException.
				iter.remove();
			}
		}

	}

	/**
	 * This method adds a resource string to the string repository. Beware, this
	 * is only used for localization and should not be used to send up the data
	 * in configuration data like our mibs....this is generally for ui
	 * strings...
	 * 
	 * @param resourceClass
	 *            The resource classes (typically the package)
	 * @param subClass
	 *            A sub category to allow resources within the same class
	 *            without conflict
	 * @param resourceName
	 *            The name to look up the resource
	 * @param locale
	 *            The locale for which this string is valid.
	 * @param value
	 *            The value for this resource.
	 * @return true if the cached value already matches, false otherwise.
	 */
	public final synchronized static boolean addResourceString(String resourceClass,
			String subClass, String resourceName, Locale locale, String value) {
		// Only the language part of the locale is stored, so country variants share one value.
		return addResourceString(resourceClass, subClass, resourceName, locale.getLanguage(),
				value, null);
	}

	/**
	 * Returns true only when the cached bundle already holds the same value; every other path,
	 * including success and failure, returns false. The dbConn parameter is not used; the shared
	 * repository connection is used instead.
	 */
	public final synchronized static boolean addResourceString(String resourceClass,
			String subClass, String identifier, String language, String value, Connection dbConn) {
		PreparedStatement stmt = null;
		boolean isInsert = false;
		boolean mustAddLang = false;

		String fullKey = convertToKey(resourceClass, subClass, identifier);

		myDebug.fine("Adding resource String  {0} ", fullKey);
		long st = System.currentTimeMillis();
		try {

			// update the modulestringtable here

			// Check if the value exists in my cache...if so - no point in
			// adding
			// or updating....cept
			UIBundle bundle = getResourceBundle(resourceClass, language);
			// The bundle is updated in memory before the database write, so if the write fails the
			// cache still shows the new value.
			if (bundle != null) {
				String retValue = null;
				try {
					retValue = bundle.getString(fullKey);
				} catch (MissingResourceException ex) {
				}

				if (retValue != null && retValue.equals(value)) {
					return true;
				} else {
					bundle.replaceString(fullKey, value);
				}
			}

			openRepository();

			int thisId = 0;

			// get the appropriate ID - either from the key
			// or by creating a new key
			thisId = getResourceId(fullKey);

			// if we can't find an ID for the key.
			// then we must insert a new record
			StringBuffer keyBuff = new StringBuffer();
			if (thisId == 0) {
				isInsert = true;
				// The id is claimed and cached before the insert runs; on failure the key is dropped
				// from the cache and the counter stays advanced, so the id is not reused.
				maxResourceId++;
				stmt = ourConnection
						.prepareStatement("insert into stringResource (id, resourceClassName, subClass, resourceName)"
								+ " values (?, ?, ?, ?)");
				stmt.setInt(1, maxResourceId);
				stmt.setString(2, resourceClass);
				stmt.setString(3, subClass);
				stmt.setString(4, identifier);

				addToResourceIdCache(maxResourceId, fullKey);

				try {
					// execute the insert..that will put the key into the
					// repositary...
					stmt.executeUpdate();

					stmt.close();
					stmt = null;
				} catch (SQLException ex) {
					myDebug.panic("Apiutility error " + ex);
					resourceIdMap.remove(fullKey);
					myDebug.exception(ex);
					if (stmt != null) {
						try {
							stmt.close();
							stmt = null;
						} catch (SQLException e) {
							stmt = null;
						}
					}

					return false;
				}

				// we have used the maxResourceId - and now we need to go on to
				// the next...
				thisId = maxResourceId;
			}

			// Replace \' with just `
			value = value.replace('\'', '`');

			// Values over 4000 characters are cut to the first 3999, one less than the limit.
			if (value.length() > 4000) {
				value = value.substring(0, 3999);
			}

			// Now insert or update the actual string value
			ourString.setLength(0);

			if (isInsert) {
				ourString.append("insert into stringTableLarge (id,Language,largeValue) ");
				ourString.append("values ( ?, ?, ?)");
				stmt = ourConnection.prepareStatement(ourString.toString());
				stmt.setInt(1, thisId);
				stmt.setString(2, language);
				// On Oracle a placeholder is written first, and the real text is streamed into the
				// CLOB afterwards through the select ... for update below.
				if (MxCMS.isOracle()) {
					// fill the field and we'll add it later
					stmt.setString(3, " c ");
				} else {
					stmt.setString(3, value);
				}
			} else {
				ourString.append("update stringTableLarge set largeValue = ? ");
				ourString.append("where id = ? and Language = ?");
				stmt = ourConnection.prepareStatement(ourString.toString());
				if (MxCMS.isOracle()) {
					// fill the field and we'll add it later
					stmt.setString(1, " c ");
				} else {
					stmt.setString(1, value);
				}
				stmt.setInt(2, thisId);
				stmt.setString(3, language);
			}

			// oracle version must be in a big chunk to do the clob trick.

			if (MxCMS.isOracle()) {
				// Auto-commit is turned off so the row lock taken by "for update" lasts until the
				// CLOB write is committed.
				ourConnection.setAutoCommit(false);
			}

			// execute the insert or update
			try {
				int updateCount = stmt.executeUpdate();

				// if update count was zero, then we couldn't update - this must
				// be a new lang
				// for the same old resource, so we must do a simple insert no
				// matter what the caller
				// originally wanted to do
				if (updateCount == 0) {
					myDebug
							.warning("Warning could not update resource string, new locale?  (will add instead) in table "
									+ thisId + "lang " + language);

					stmt.close();

					ourString.setLength(0);
					ourString
							.append("insert into stringTableLarge (id,Language,largeValue) ");
					ourString.append("values ( ?, ?, ?)");
					stmt = ourConnection.prepareStatement(ourString.toString());
					stmt.setInt(1, thisId);
					stmt.setString(2, language);
					if (MxCMS.isOracle()) {
						stmt.setString(3, " c ");
					} else {
						stmt.setString(3, value);
					}

					stmt.executeUpdate();

					stmt.close();
					stmt = null;
				}
			} catch (SQLException ex) {
				myDebug.panic("ApiUtility insert error " + ex.getMessage());
				myDebug.exception(ex);
			}

			// update with the large value, if Oracle

			if (MxCMS.isOracle()) {
				PreparedStatement stmt2 = null;
				ResultSet rs = null;

				try {
					stmt2 = ourConnection.prepareStatement("select largeValue from stringTableLarge where id = ?"
							+ " AND language = ? for update");
					stmt2.setInt(1, thisId);
					stmt2.setString(2, language);
					rs = stmt2.executeQuery();

					// When no row comes back or the write fails, the finally below rolls back and
					// restores auto-commit.
					if (rs.next()) {
						Clob largeValueClob = rs.getClob(1);
						Writer largeValueOutputStream = ((CLOB) largeValueClob)
								.getCharacterOutputStream();
						char chars[] = value.toCharArray();

						largeValueOutputStream.write(chars);

						largeValueOutputStream.flush();
						largeValueOutputStream.close();
						ourConnection.commit();
						ourConnection.setAutoCommit(true);

						stmt2.close();
						stmt2 = null;
						rs.close();
						rs = null;
					}
				} catch (SQLException ex) {
					myDebug.exception(ex);
					myDebug.panic(ex.getLocalizedMessage());
				} finally {
					try {
						if (stmt != null) {
							stmt.close();
							stmt = null;
						}
						if (stmt2 != null) {
							stmt2.close();
							stmt2 = null;
						}
						if (!ourConnection.getAutoCommit()) {
							ourConnection.rollback();
							ourConnection.setAutoCommit(true);
						}
					} catch (SQLException e) {
						stmt2 = null;
					} catch (Exception e) {
						myDebug.log(5, "Problem loading LargeValue into stringTableLarge: "
								+ value.toString());
						myDebug.exception(e);
					}
				}
			}

			bundle = getResourceBundle(resourceClass, language);

		} catch (SQLException e) {
			ErrorLogger.logError("APIUTILITY", "ADDINGSTRING", resourceClass + "," + language + ","
					+ value + " Error:" + e.toString());
			myDebug.panic("APIUTILITY ADDINGSTRING " + resourceClass + ", " + subClass + ", "
					+ language + "," + value + " Error:" + e.toString());
			myDebug.exception(e);
		} catch (Exception exp) {
			ErrorLogger.logError("APIUTILITY", "ADDINGSTRING", resourceClass + "," + language + ","
					+ value + " Error:" + exp.toString());
			myDebug.panic("APIUTILITY ADDINGSTRING " + resourceClass + ", " + subClass + ", "
					+ language + "," + value + " Error:" + exp.toString());
			myDebug.exception(exp);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
					stmt = null;
				}
			} catch (SQLException s) {
			}
			closeRepository();
		}

		long qryTime = System.currentTimeMillis() - st;
		addTimeSpent += qryTime;
		callCnt++;
		// Timing stats are written every 100th call and only at debug level 15 or higher. Example:
		// 100 calls taking 5000 ms in total log an average of 50.
		if (myDebug.check(15)) {
			if (callCnt % 100 == 0) {
				myDebug.fine("Last insert took " + qryTime + " ms total " + addTimeSpent
						+ " average " + (addTimeSpent / callCnt));
			}
		}
		return false;
	}

	/**
	 * This method gets a resource string from the repository.
	 * 
	 * @param resourceClass
	 *            The class of resource to get.
	 * @param subClass
	 *            A subclass to further classify this string.
	 * @param resourceName
	 *            The tag for the string you want.
	 * @param locale
	 *            The locale for which this string is applicable.
	 * @return The resource string, or the default value if not found.
	 */
	public final static String getAString(String resourceClass, String subClass,
			String resourceName, Locale locale, String defaultValue) {
		return getAString(resourceClass, subClass, resourceName, locale.getLanguage(), defaultValue);
	}

	/**
	 * This method gets a resource string from the repository.
	 * 
	 * @param resourceClass
	 *            The class of resource to get.
	 * @param subClass
	 *            A subclass to further classify this string.
	 * @param resourceName
	 *            The tag for the string you want.
	 * @param language
	 *            The locale for which this string is applicable.
	 * @return The resource string, or the default value if not found.
	 */
	public final static String getAString(String resourceClass, String subClass,
			String resourceName, String language, String defaultValue) {
		String retValue = null;
		UIBundle bundle = getResourceBundle(resourceClass, language);

		if (bundle != null) {
			// The bundle's own default handling is tried first; this method returns defaultValue
			// only when the result is still null.
			retValue = bundle.getString(resourceClass, subClass, resourceName, defaultValue);
		}

		if (retValue == null) {
			return defaultValue;
		}

		return retValue;

	}

	/**
	 * This method removes all string resources from the repository with the given
	 * resourceClass and subClass/locale...but doesn't reload them if they cached in
	 * part by the repository.
	 * 
	 * @param resourceClass
	 *            the resource class
	 * @param subClass
	 *            the subClass.
	 * @return A boolean indicate success/failure.
	 */
	public final static synchronized boolean removeStringClass(String resourceClass,
			String subClass, String lang, Connection c) {
		boolean createdOwnConnection = false;
		PreparedStatement stmt = null;

		// Inputs are lowercased so they match the LOWER(...) comparisons. On other databases the
		// comparison is exact, so rows stored in mixed case are not removed there.
		resourceClass = resourceClass.toLowerCase();
		subClass = subClass.toLowerCase();
		try {
			if (c == null) {
				c = DatabaseManager.getDefaultDatabase().getConnection("ApiUtility.removeStringClass()");
				createdOwnConnection = true;
			}

			DebugOutput.log(myDebug, 10, "Removing string  " + resourceClass + " subclass "
					+ subClass);

			// String values are deleted before their stringResource rows, because the value delete
			// looks up ids through stringResource.
			if (MxCMS.isPostgreSQL() || MxCMS.isOracle()) {
				// All lowercase...
				stmt = c.prepareStatement("delete from stringTableLarge where language=?"
						+ " and id in " + " (select id from stringResource where "
						+ "LOWER(resourceClassName) = ? AND LOWER(subClass)=?)");
				stmt.setString(1, lang);
				stmt.setString(2, resourceClass);
				stmt.setString(3, subClass);
				stmt.executeUpdate();
				stmt.close();
				// The resource rows are deleted for every language, even though only one
				// language's values were removed above.
				stmt = c.prepareStatement("delete from stringResource where "
						+ "LOWER(resourceClassName) = ? and LOWER(subClass)=?");
				stmt.setString(1, resourceClass);
				stmt.setString(2, subClass);
				stmt.executeUpdate();
			} else {
				stmt = c.prepareStatement("delete from stringTableLarge where language=?"
						+ " and id in " + " (select id from stringResource where "
						+ "resourceClassName = ? AND subClass=?)");
				stmt.setString(1, lang);
				stmt.setString(2, resourceClass);
				stmt.setString(3, subClass);
				stmt.executeUpdate();
				stmt.close();
				stmt = c.prepareStatement("delete from stringResource where resourceClassName = ?"
						+ " and subClass=?");
				stmt.setString(1, resourceClass);
				stmt.setString(2, subClass);
				stmt.executeUpdate();
			}

			// alright - now remove from all caches
			removeFromResourceIdCache(resourceClass, subClass);

			return true;
		} catch (SQLException sqle) {
			ErrorLogger.logError("APIUTILITY", "REMOVINGSTRING", resourceClass + "," + subClass
					+ " Error:" + sqle.toString());
			myDebug.exception(sqle);
			return false;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException s) {
			}

			try {
				// Only a connection obtained here is released; a connection passed in by the
				// caller stays open.
				if (createdOwnConnection) {
					if (c != null) {
						DatabaseManager.getDefaultDatabase().releaseConnection(c);
					}
				}
			} catch (SQLException s) {
			}
		}

	}

	/**
	 * This method removes a specific string resource from the repository with the
	 * given resourceClass and subClass/locale and resourceName..but doesn't reload
	 * them if they cached in part by the repository.
	 * 
	 * @param resourceClass
	 *            The resource class.
	 * @param subClass
	 *            the subClass.
	 * @param resourceName
	 *            the resourceName.
	 * @param lang
	 *            the language id (not used; all languages are removed)
	 * @return a boolean indicate success/failure.
	 */
	public final static synchronized boolean removeString(String resourceClass, String subClass,
			String resourceName, String lang, Connection c) {
		boolean createdOwnConnection = false;
		PreparedStatement stmt = null;

		resourceClass = resourceClass.toLowerCase();
		resourceName = resourceName.toLowerCase();
		subClass = subClass.toLowerCase();

		try {
			if (c == null) {
				c = DatabaseManager.getDefaultDatabase().getConnection("ApiUtility.removeString()");
				createdOwnConnection = true;
			}

			DebugOutput.log(myDebug, 10, "Removing string for " + resourceClass + " subclass "
					+ subClass + " and Name " + resourceName);

			if (MxCMS.isPostgreSQL() || MxCMS.isOracle()) {
				// All lowercase...
				stmt = c
						.prepareStatement("delete from stringTableLarge where id in (select id from stringResource where "
								+ "LOWER(resourceClassName) = ?"
								+ " AND LOWER(resourceName) = ?"
								+ " AND LOWER(subClass)=?)");
				stmt.setString(1, resourceClass);
				stmt.setString(2, resourceName);
				stmt.setString(3, subClass);
				stmt.executeUpdate();
				stmt.close();
				stmt = c.prepareStatement("delete from stringResource where LOWER(resourceClassName) = ?"
						+ " AND LOWER(resourceName) = ?"
						+ " and LOWER(subClass)=?");
				stmt.setString(1, resourceClass);
				stmt.setString(2, resourceName);
				stmt.setString(3, subClass);
				stmt.executeUpdate();
			} else {
				stmt = c
						.prepareStatement("delete from stringTableLarge where id in (select id from stringResource where "
								+ "resourceClassName = ?"
								+ " AND resourceName = ?"
								+ " AND subClass=?)");
				stmt.setString(1, resourceClass);
				stmt.setString(2, resourceName);
				stmt.setString(3, subClass);
				stmt.executeUpdate();
				stmt.close();
				stmt = c.prepareStatement("delete from stringResource where resourceClassName = ?"
						+ " AND resourceName = ?"
						+ " and subClass=?");
				stmt.setString(1, resourceClass);
				stmt.setString(2, resourceName);
				stmt.setString(3, subClass);
				stmt.executeUpdate();
			}

			// alright - now remove from all caches
			removeFromResourceIdCache(resourceClass, subClass, resourceName);

			return true;
		} catch (SQLException sqle) {
			ErrorLogger
					.logError("APIUTILITY", "REMOVINGSTRING", resourceClass + "," + subClass
							+ " Error:" + sqle.toString());
			return false;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (SQLException s) {
			}
			try {
				if (createdOwnConnection) {
					if (c != null) {
						DatabaseManager.getDefaultDatabase().releaseConnection(c);
					}
				}
			} catch (SQLException s) {
			}
		}
	}

	/**
	 * This method close the connection to the repository.
	 */
	private static void closeRepository() {
		try {
			if (ourConnection != null) {
				DatabaseManager.getDefaultDatabase().releaseConnection(ourConnection);
				ourConnection = null;
			}
		} catch (SQLException ex) {
			myDebug.exception(ex);
		}

	}

	/**
	 * This method opens a connection to the repository.
	 */
	private static void openRepository() throws SQLException {
		if (ourConnection == null) {
			// The connection is reused until closeRepository releases it and sets it back to null.
			ourConnection = DatabaseManager.getDefaultDatabase().getReUsableConnection("ApiUtility.openRepository()");
		}
	}

	/**
	 * This method drops the index for the mib tables so that large batch inserts
	 * can occur.
	 */
	public static void dropMibIndex() {

		Statement stmt = null;

		try {
			openRepository();
			String dropStringResource = "";
			String dropStringLarge = "";

			// For dropping PRIMARY KEY constraints
			stmt = ourConnection.createStatement();
			// The constraint names are fixed, so these statements only work where the tables were
			// created with exactly these names; failures are logged and ignored.
			dropStringResource = "alter table stringResource drop constraint PK___4__17;";
			dropStringLarge = "alter table stringTableLarge drop constraint PK___7__17;";
			stmt.executeUpdate(dropStringResource);
			stmt.executeUpdate(dropStringLarge);
		} catch (SQLException ex) {
			// The shared connection is left open here, unlike addMibIndex, which closes it.
			myDebug.exception(ex);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException ex) {
				}
			}
		}
	}

	/**
	 * This method adds the index for the mib tables
	 */
	public static void addMibIndex() {

		Statement stmt = null;

		try {
			openRepository();
			String dropStringResource = "";
			String dropStringLarge = "";

			// For adding PRIMARY KEY constraints
			dropStringResource = "alter table stringResource add constraint PK___4__17 PRIMARY KEY (id);";
			dropStringLarge = "alter table stringTableLarge add constraint PK___7__17 PRIMARY KEY (id,language);";
			stmt = ourConnection.createStatement();
			stmt.executeUpdate(dropStringResource);
			stmt.executeUpdate(dropStringLarge);
		} catch (SQLException ex) {
			myDebug.exception(ex);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (SQLException ex) {
					myDebug.exception(ex);
				}
			}
			closeRepository();
		}

	}

	/**
	 * This method sets whether the updates and inserts to the repository should be
	 * batch.
	 */
	public static synchronized void setSQLBatch(boolean isBatch) {
		myDebug.log(15, "in setSQLBatch");
	}
}
