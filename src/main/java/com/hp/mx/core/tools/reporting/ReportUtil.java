package com.hp.mx.core.tools.reporting;

import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.servlet.jsp.JspWriter;

/**
 * This class provides general utility methods to be used by classes
 * 
 * 
 */

public class ReportUtil {

	public static DebugSubsystem Reports = DebugOutput
			.getDebugSubsystem("Reports");

	public static final String REPORT_API_RES_FILE = "com.hp.mx.core.res.MxReportData";

	public static final String REPORTNAME_RES_FILE = "com.hp.mx.core.res.reportName";

	public static final String CATEGORYNAME_RES_FILE = "com.hp.mx.core.res.categoryName";

	public static final String ITEMNAME_RES_FILE = "com.hp.mx.core.res.itemName";

	private static ReportUtil _instance = null;

	/**
	 * The class Constructor.
	 */
	public ReportUtil() {
	}

	/**
	 * A caller uses this method to access this factory class.
	 */

	public static ReportUtil instance() {
		DebugOutput.log(Reports, 15,
				"ReportUtil instance starting point");
		// Unsynchronized lazy creation: two threads arriving together can each build an instance.
		if (_instance == null) {
			_instance = new ReportUtil();
		}
		return _instance;
	}

	/*
	 * An utility method. Translates an locale string to a locale object
	 */
	public Locale stringToLocale(String rString) {
		Locale rLocale = Locale.US;
		// A null argument throws here; an empty string yields zero tokens and becomes Locale("",
		// "").
		StringTokenizer st = new StringTokenizer(rString, ",");
		if (st != null) {
			if (st.countTokens() > 1) {
				while (st.hasMoreTokens()) {
					String lString = st.nextElement().toString();
					// An odd token count such as "en,US,x" makes this second nextElement throw
					// NoSuchElementException; each pair overwrites the last, so "en,US" gives
					// Locale("en","US") and the final pair wins.
					String cString = st.nextElement().toString();
					rLocale = new Locale(lString, cString);
				}
			} else {
				// A single token such as "fr" becomes a language-only locale; this reads the whole
				// input, so "fr," also lands here with the comma kept.
				rLocale = new Locale(rString, "");
			}
		}
		return rLocale;
	}

	/*
	 * An utility method. Translates an locale object to a locale string
	 */
	public String localeToString(Locale rLocale) {
		String rString = new String();
		rString = rLocale.getLanguage();
		// Output matches the comma form stringToLocale reads, so Locale("en","US") round-trips as
		// "en,US".
		if (rLocale.getCountry() != null && (rLocale.getCountry()).length() > 0) {
			rString = rString + "," + rLocale.getCountry();
		}
		return rString;
	}

	/*
	 * An utility method. Translates an locale object to a localeString_country
	 */
	public String localeToString2(Locale rLocale) {
		String rString = new String();
		rString = rLocale.getLanguage();
		if (rLocale.getCountry() != null && (rLocale.getCountry()).length() > 0) {
			// Same as localeToString but joined with "_", e.g. "en_US".
			rString = rString + "_" + rLocale.getCountry();
		}
		return rString;
	}

	/*
	 * An utility method. Translates an List object to a String
	 */
	public String listToString(List rList) {
		String rString = new String();
		String tString = new String();
		for (int i = 0; i < rList.size(); i++) {
			// Elements are appended via their toString; null elements appear as "null". Elements
			// are never escaped, so one containing "," will split apart again in stringToList.
			tString = tString + rList.get(i);
			tString = tString + ",";
		}
		int rLen = tString.length();
		// drop the trailing separator, if any
		rString = rLen > 0 ? tString.substring(0, rLen - 1) : tString;
		return rString;
	}

	/*
	 * An utility method. Translates an String object to a List
	 */
	public List stringToList(String rString) {
		List rList = new ArrayList();
		// StringTokenizer skips empty tokens, so "a,,b" gives [a, b] and "" gives an empty list.
		StringTokenizer st = new StringTokenizer(rString, ",");
		while (st.hasMoreTokens()) {
			rList.add(st.nextElement());
		}
		return rList;
	}

	/*
	 * An utility method. Translates an Query Name to a Qeury ID
	 */
	public int FindQuery(String queryName) {
		// Zero is returned when the query is absent or any of the three caught exceptions occurs,
		// so callers cannot tell failure from a query id of 0.
		int qID = 0;
		try {
			// Construct a query controller
			MxQueryController queryController = MxQueryController
					.getDefaultController();
			MxCoreTransaction coreTrans = new MxCoreTransaction();
			// Search for Query by its name
			Query query = queryController.getQuery(coreTrans, queryName);
			if (query != null) {
				qID = query.getQueryId();
			}
		} catch (MxObjectPersistenceException e) {
			DebugOutput.log(Reports, 15,
					"Report Util: findquery MxObjectPersistenceException = "
							+ e.getMessage());
		} catch (MxInvalidTransactionException e) {
			DebugOutput.log(Reports, 15,
					"Report Util: findquery MxInvalidTransactionException = "
							+ e.getMessage());
		} catch (UndefinedQueryException e) {
			DebugOutput.log(Reports, 15,
					"Report Util: findquery UndefinedQueryException = "
							+ e.getMessage());
		}
		DebugOutput.log(Reports, 15, "Report Util: findquery id = " + qID);
		return qID;
	}

	/**
	 * Convert string name to a display string name
	 * 
	 * @param str
	 *            :the name string to be converted
	 * @param locale
	 *            : locale
	 * @return : the display string
	 */
	public String getDisplayName(String str, Locale locale) {
		MxResourceBean theResourceBean;
		theResourceBean = new MxResourceBean(locale, REPORT_API_RES_FILE);
		String retString = str;
		// Null or empty names are returned unchanged without a resource lookup.
		if (str != null && str.length() > 0) {
			retString = theResourceBean.getDisplayName(str);
		}
		return retString;
	}

	/**
	 * Convert string name to a display string name
	 * 
	 * @param str
	 *            :the name string to be converted
	 * @param locale
	 *            : locale
	 * @return : the display string
	 */
	public static String getDisplayName(String str, Locale locale,
			String resFile) {
		MxResourceBean theResourceBean;
		theResourceBean = new MxResourceBean(locale, resFile);
		String retString = str;
		// Null or empty names skip the lookup in the given resource file and come back as passed.
		if (str != null && str.length() > 0) {
			retString = theResourceBean.getDisplayName(str);
		}
		return retString;
	}

	/**
	 * Retrieve the default Report name list
	 * 
	 * @return : the default report name list
	 */
	public List getDefaultReportNameList() {
		List rList;
		ReportInit rInit = new ReportInit();
		rList = rInit.getDefaultReportNameList();
		DebugOutput.log(Reports, 15,
				"ReportUtil/getDefaultReportNameList: list =" + rList.size());
		return rList;
	}

	/**
	 * Set Javascript alert in JSP page
	 * 
	 * @return : true if the alert was written, false otherwise
	 */
	public static boolean alert(JspWriter out, String message, String root,
			String correctiveAction, Locale locale) {
		try {
			MxErrorDisplay.dumpScript(out, message, root, correctiveAction,
					locale, MxErrorDisplay.INCLUDE_TAGS);
		} catch (Exception e) {

			// Any failure while writing the script is reported only through the false result.
			return false;
		}
		return true;

	}

}
