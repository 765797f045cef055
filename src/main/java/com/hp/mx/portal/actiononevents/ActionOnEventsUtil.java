package com.hp.mx.portal.actiononevents;

import com.hp.mx.core.client.MxCollectionClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.client.MxToolClient;
import com.hp.mx.core.client.MxUserClient;
import com.hp.mx.core.collectionmanager.MxCollectionConstants_t;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.InvalidQueryException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.core.querymanager.UndefinedQueryException;
import com.hp.mx.core.querymanager.criteria.CriteriaDataObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.toolmanager.MxAppLaunchTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.portal.core.MxCollectionEnumerator;
import com.hp.mx.portal.core.MxCollectionSelectionBoxListener;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import javax.servlet.jsp.JspWriter;

/**
 * Static helpers that write HTML and script fragments to a JSP page and build hidden queries for
 * generated event handlers. Failures are reported by returning false or null, not by throwing.
 */
public class ActionOnEventsUtil 
{    

    protected static final DebugSubsystem myDebug = new DebugSubsystem(ActionOnEventsUtil.class);

	public static final String IS_PAGING_USER = "isPagingUser";
	public static final String IS_NOT_PAGING_USER = "isNotPagingUser";

	/**
	 * Escape a value for use inside a single-quoted JavaScript string literal
	 * within an inline script block.
	 */
	private static String escapeScriptString(String value) {
		// String.valueOf turns a null value into the text "null" rather than throwing.
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch < 0x20 || ch == '\\' || ch == '\'' || ch == '"' || ch == '<' || ch == '>'
					|| ch == '&' || ch == '/' || ch == '\u2028' || ch == '\u2029') {
				String hex = Integer.toHexString(ch);
				sb.append("\\u");
				for (int p = hex.length(); p < 4; p++) {
					sb.append('0');
				}
				sb.append(hex);
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/**
	 * Send a command to the browser to redisplay with the selected item.
	 *
	 * @param JspWriter The JSPWriter object.
	 * @param URL The URL to redisplay with.
	 */
	public static boolean showDoc(JspWriter out, String url) 
    {
		try 
        {
			out.print("<script>window.navigate('" + escapeScriptString(url) + "');</script>");
			return true;
		}
		catch (Exception e) {}
		return false;
	}

	/**
	 * Send a command to the browser to go to the selected url.
	 *
	 * @param JspWriter The JSPWriter object.
	 * @param URL The URL to navigate to.
	 */
	public static boolean replaceLocation(JspWriter out, String url) 
    {
		try 
        {
			// location.replace overwrites the current history entry, so Back does not return to
			// this page.
			out.print("<script>location.replace('" + escapeScriptString(url) + "');</script>");
			return true;
		}
		catch (Exception e) {}
		return false;
	}

	/**
	 * Send a command to the browser to display a popup with an error message
	 *
	 * @param JspWriter The JSPWriter object.
	 * @param String errorMsg -- The error message to display
	 * @param String root -- The detailed information about the error message, likely to write to the
	 *                       debug log.
	 * @param String correctiveAction -- An explanation about how the user can address the problem.
	 * @param Locale locale -- The current locale.
	 * 
	 */

	public static boolean alert(
		JspWriter out,
		String errorMsg,
		String root,
		String correctiveAction,
		Locale locale) 
    {
		try 
        {
			MxErrorDisplay.dumpScript(
				out,
				errorMsg,
				root,
				correctiveAction,
				locale,
				MxErrorDisplay.INCLUDE_TAGS);

			return true;
		}
		catch (Exception e) {}
		return false;
	}

   /**
     * Get list of users in the system & writes to the supplied JspWriter
     * 
     * The resulting string is in the form:
     *
     * <OPTION VALUE="Administrator">Administrator</OPTION>
     *
     * @param JspWriter The JspWriter object to write the data to.
     * @param MxLoginBean Login bean of current session
     * @param String user to be marked as selected
     * @param boolean to determine whether the class attribute should be inserted or not.
     *
     * @return boolean True if it succeeds; false otherwise
     */

	public static boolean getUserList(JspWriter out, MxLoginBean b, String taskOwner, boolean forPaging) {
		String options = "";

		try {
			MxUserClient u = b.getUserClient();
			List userList = u.getUsers(false);
			// Sorts the returned list in place by the users' natural ordering.
			Collections.sort(userList);

			ListIterator i = userList.listIterator();
			while (i.hasNext()) {
				String option=null;
				MxUser user = (MxUser) i.next();
				// For paging, each option carries a CSS class that tells the page whether the user
				// can be paged.
				if (forPaging) {
					if (user.isPagingUser()) {
						option = "<OPTION class='" + IS_PAGING_USER + "' ";
					}
					else {
						option = "<OPTION class='" + IS_NOT_PAGING_USER + "' ";
					}
				}
				else {
					option = "<OPTION ";
				}
				// The task owner is always listed and preselected, even with no or limited rights.
				// Any other user is listed only if they have neither. The match ignores case, and
				// a null taskOwner matches nobody.
				if (user.getNameString().equalsIgnoreCase(taskOwner))
					options += option + " SELECTED VALUE='" + MxHtmlUtil.encodeHtmlEntities(user.getNameString()) + "'>" + MxHtmlUtil.encodeHtmlEntities(user.getNameString()) + "</OPTION>";
				else {
					if (!user.getPrivilege().isNoRights() && !user.getPrivilege().isLimitedRights())
						options += option + " VALUE='" + MxHtmlUtil.encodeHtmlEntities(user.getNameString()) + "'>" + MxHtmlUtil.encodeHtmlEntities(user.getNameString()) + "</OPTION>";
				}
			}

			// Nothing is written until every user has been processed, so a failure part way
			// through writes no options.
			out.write(options);
		} catch (Exception e) {
			options = "<OPTION VALUE=''></OPTION>";
			myDebug.exception(e);
			myDebug.log(10, "  AOEUtil.getUserList()-- unable to get list of users!");
			return false;
		}

		return true;
	} // getUserList

    /**
     * Create the event list used in the listbox dropdown. Depending upon the 
     * the saved query or collectionId, selected option of the list box is set.
     * 
     * @param JspWriter The JspWriter object to write the data to.     
     * @param MxLoginBean Login bean of current session       
     * @param int queryId the saved query to set as the selected option
     * @param String collectionId the collection to set as the selected option.
     */
   
	public static void getEventList(
		JspWriter out,
		MxLoginBean myLoginBean,
		int queryId,
		String collectionId) 
    {
		// CREATE THE EVENT LISTENER
		MxCollectionSelectionBoxListener selListener = new MxCollectionSelectionBoxListener(myLoginBean, out);

		// SET THE DEFAULT QUERY BASED ON WHAT WAS PASSED IN
		if (queryId != 0) {
			// A saved query id takes precedence over collectionId. If that query cannot be loaded,
			// "All Events" is preselected instead. If that also fails, no option is preselected.
			try {
				Query query = myLoginBean.getQueryClient().getQuery(queryId);
				selListener.setSelectedOption(new MxObjectID(new MxGUID(query.getLUID())));
			} catch (Exception ex) {
				try {
					Query query = myLoginBean.getQueryClient().getQuery("All Events");
					selListener.setSelectedOption(new MxObjectID(new MxGUID(query.getLUID())));
				}
				catch (Exception e) {
				}
			}
		} else if (collectionId != null) {
			// This branch is not wrapped in a try, so an exception from building the GUID
			// propagates to the caller.
			selListener.setSelectedOption(new MxObjectID(new MxGUID(collectionId)));
		} else {
			try {
				Query query = myLoginBean.getQueryClient().getQuery("All Events");
				selListener.setSelectedOption(new MxObjectID(new MxGUID(query.getLUID())));
			}
			catch (Exception e) {
			}
		}

		// BUILD THE EVENT LIST AND WRITE IT TO OUTPUT
		MxCollectionEnumerator collEnum =
			new MxCollectionEnumerator(myLoginBean, MxCollectionConstants_t.EVLISTS_COLLECTION);
		// The event list shows combo collections and hidden members.
		collEnum.setShowComboCollFlag(true);
		collEnum.setShowHiddenMemberFlag(true);
		collEnum.enumerate(selListener);

	} // getEventList()
	
	
	/**
	 * Build the system device list used in the listbox dropdown.  Depending upon the
	 * the saved query or collectionId, the appropriate options are selected
	 * 
	 * @param JspWriter The JspWriter object to write the data to.	
	 * @param MxLoginBean Login bean of current session		
	 */
    
	public static void getSystemList(
		JspWriter out,
		MxLoginBean myLoginBean,
		int queryId,
		String collectionId) 
    {
		// CREATE THE EVENT LISTENER
		MxCollectionSelectionBoxListener selListener = new MxCollectionSelectionBoxListener(myLoginBean, out);

		// SET THE DEFAULT QUERY BASED ON WHAT WAS PASSED IN
		if (queryId != 0) {
			// Same precedence and fallback as getEventList, with "All Systems" as the default.
			try {
				Query query = myLoginBean.getQueryClient().getQuery(queryId);
				selListener.setSelectedOption(new MxObjectID(new MxGUID(query.getLUID())));
			} catch (Exception ex) {
				try {
					Query query = myLoginBean.getQueryClient().getQuery("All Systems");
					selListener.setSelectedOption(new MxObjectID(new MxGUID(query.getLUID())));
				}
				catch (Exception e) {
				}
			}
		} else if (collectionId != null) {
			selListener.setSelectedOption(new MxObjectID(new MxGUID(collectionId)));
		} else {
			try {
				Query query = myLoginBean.getQueryClient().getQuery("All Systems");
				selListener.setSelectedOption(new MxObjectID(new MxGUID(query.getLUID())));
			}
			catch (Exception e) {
			}
		}

		// BUILD THE SYSTEM LIST AND WRITE IT TO OUTPUT
		MxCollectionEnumerator collEnum =
			new MxCollectionEnumerator(myLoginBean, MxCollectionConstants_t.SYSLISTS_COLLECTION);
		// Unlike the event list, combo collections are left out of the system list.
		collEnum.setShowComboCollFlag(false);
		collEnum.setShowHiddenMemberFlag(true);
		collEnum.enumerate(selListener);

	} // getSystemList()
	
	/**
	 * Get list of app launch tools that can be used in the OS tool and and application tool
	 * The resulting string is in the form:
	 *
	 * <OPTION VALUE="Task Tool">Task Tool</OPTION>
	 *
	 * If there are no such tools, a single empty option is written.
	 *
	 * @param JspWriter The JspWriter object to write the data to.	
	 * @param MxLoginBean Login bean of current session		
	 * @return boolean True if it succeeds; false otherwise
	 */

	public static boolean getAppLaunchToolList(JspWriter out, MxLoginBean b) {
		String options = "";

		try {
			MxToolClient tc = b.getToolClient();
			// get tools from session user
			List toolList = tc.getToolsForSessionUser();
			// Of the session user's tools, only MxAppLaunchTool instances become options.
			ListIterator i = toolList.listIterator();
			while (i.hasNext()) {
				MxTool tool = (MxTool) i.next();
				// only want those that are of the right kind
				if (tool instanceof MxAppLaunchTool)
					options += "<OPTION VALUE='" + MxHtmlUtil.encodeHtmlEntities(tool.getName().toString())+"'>" + MxHtmlUtil.encodeHtmlEntities(tool.getName().toString()) + "</OPTION>";
			}
			out.write(options);
		} catch (Exception e) {
			options = "";
			myDebug.exception(e);
			myDebug.log(10,"  AOEUtil.getAppLaunchToolList()-- unable to get list of app launch tools!");
			return false;
		}

		// if there isn't any tools
		if (options.equals("")) {
			// When there are no matching tools, one empty option is written so the select still
			// has an entry.
			options = "<OPTION VALUE=''></OPTION>";
			try {
				out.write(options);
			} catch (IOException e) {
				myDebug.exception(e);
				myDebug.log(10,"  AOEUtil.getAppLaunchToolList()-- unable to output options!");
				return false;
			}
		}

		return true;

	} // getAppLaunchToolList

	
	/**
	 * Shared by every caller in the JVM and reset to 0 on class load. Names that are already taken
	 * are found by the probing below, not assumed free.
	 */
	private static long nextAutoEvtHdlrSuffix = 0;

	/**
	 * return the next available name to use for the Query for auto generated Event Handlers
	 */
	public static String getNextAEHQueryName(
		MxQueryClient qc,
		MxCollectionClient c)
		throws Exception {

		StringBuffer sbTemp = null;

		// Probes AUTOEVTHNDLR_0, AUTOEVTHNDLR_1 and so on. A name is accepted only when the query
		// lookup throws UndefinedQueryException and the collection lookup also throws. Any other
		// query error is rethrown. The counter has already moved past the accepted name, so the
		// next call starts after it.
		while (true) {
			sbTemp = new StringBuffer("AUTOEVTHNDLR_");
			sbTemp.append(nextAutoEvtHdlrSuffix++);
			try {
				qc.getQuery(sbTemp.toString());
			}
			catch (UndefinedQueryException ex) {
				try {
					// A name held by a collection is skipped too, so the new query never shares a
					// name with a collection.
					c.getCollection(sbTemp.toString());
				}
				catch (Exception e) {
					break;
				}
			}
			catch (Exception ex) {
				throw ex;
			}
		}
		return sbTemp.toString();

	} // getNextAEHQueryName()

	/**
	 *  Get query of queryType, based on the query passed in
	 */
    public static Query getNewQuery(MxQueryClient q, MxCollectionClient c, int queryID, QueryType queryType, Locale locale)
    {
        Query query=null;
        Query newQuery=null;
        try
        {
            // Returns null instead of throwing for any failure, including rejection by addQuery.
            query = q.getExpandedQuery(queryID);
            List criteriaList = query.getCriteriaList();
            List queryCriteria = new ArrayList();
            
            if(criteriaList != null)
            {
                int count = 0;
                for (int i=0; i<criteriaList.size(); i++)
                {
                    CriteriaDataObject criteriaObject = (CriteriaDataObject)criteriaList.get(i);
                    // Only criteria whose type matches queryType are carried over, as clones of
                    // the originals.
                    if (criteriaObject.getQueryType() == queryType.getOrdinal())
                         queryCriteria.add(criteriaObject.clone());
                }
            }
            
            int newQueryId = -1;
            // The name is unique across queries and collections, and the type string comes from
            // queryType.toString().
            newQuery = new Query(getNextAEHQueryName(q, c), queryType.toString());
	    newQuery.setHidden(true);
            
            // Fill in the same critera that was on the original
            Iterator critIter = queryCriteria.iterator();
            while (critIter.hasNext())
            {
                 newQuery.addCriteriaObject(((CriteriaDataObject)critIter.next()).getPrimitiveObject(), locale);   
            }
            try
            {
                newQueryId = q.addQuery(newQuery, locale);
                // Reloads the query by the id addQuery returned, so the caller gets the stored
                // query rather than the local object.
                newQuery = q.getQuery(newQueryId);
            }
            catch (InvalidQueryException e)
            {
                // A rejected query is logged at level 5, while other failures are logged at level
                // 10.
                myDebug.log(5, "  AOEUtil.getNewQuery()-- unable to add a new query. Error = " + e.getMessage());
                return null;
            }

        }
        catch (Exception e)
        {
            myDebug.log(10, "  AOEUtil.getNewQuery()-- unable to create a new query. Exception = " + e.getMessage());
            return null;
        }
        
        return newQuery;
    }
}
