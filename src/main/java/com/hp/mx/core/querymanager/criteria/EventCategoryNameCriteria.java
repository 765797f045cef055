/*
 * Builds the event category criterion. The choices are the distinct trimmed category names read
 * from the noticeType table, and the picked names become SQL equality tests on
 * noticeType.category. setCriteriaValueSelectionTree runs the query and hands the rows to
 * buildRoot, which makes a flat tree of names. setServerSideQueryData adds the LEFT OUTER JOIN to
 * NoticeType that the where strings need in order to reference noticeType.category.
 */
package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.querymanager.JoinDataObject;
import com.hp.mx.portal.applet.browsersidedatabase.BrowserResultSet;
import com.hp.mx.portal.applet.querywizard.criteria.ListCriteriaDataObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p>
 * Title: EventCategoryNameCriteria
 * </p>
 * <p>
 * Description: encapsulates the event category name criteria
 * </p>
 */

public class EventCategoryNameCriteria extends CriteriaDataObject implements ListCriteriaDataObject
{
	/** The debugs sub sytem. */
	static DebugSubsystem	viewDebug=new DebugSubsystem(EventCategoryNameCriteria.class, "for details on the queries that are created ");
	/** SerialVersionUID */
	static final long		serialVersionUID	= 5367996877591720665L;


	/**
	 * Transient, so it is left out of serialization; each setCriteriaValueSelectionTree call
	 * replaces it with a new empty table.
	 */
	transient Hashtable						eventTypeNodeHash;

	/**
	 * String representing this criteria.
	 */
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer(250);
		String category;

		// Values are expected to be Strings and are joined with ", ", so Disk and Power give
		// "Disk, Power".
		for (int i = 0; i < myCriteriaDataValueList.size(); i++)
		{
			category = (String) myCriteriaDataValueList.elementAt(i);

			if (i > 0)
			{
				sb.append(", ");
			}
			sb.append(category);
		}

		return sb.toString();
	}

	/**
	 * Sets the server side query data.
	 */

	@Override
	public void setServerSideQueryData()
	{
		addJoinDataObject(new JoinDataObject("LEFT OUTER JOIN", "NoticeType",
				"notices.noticeType = NoticeType.noticeType"));
	}
	/**
	 * Sets the criteria value selection tree.
	 */

	@Override
	public void setCriteriaValueSelectionTree(Locale locale)
	{
		super.setCriteriaValueSelectionTree(locale);

		eventTypeNodeHash = new Hashtable<String, DefaultMutableTreeNode>(250);
		BrowserResultSet browserResultSet = null;
		// RTRIM here matches the rtrim applied in the where strings, so trailing padding on stored
		// categories does not block equality.
		String queryString = "select Distinct RTRIM(category) from  noticeType ";

		try {
			browserResultSet = DatabaseQueryExecutor.execute(queryString);
			// On a null result or an SQLException, the message is only logged at level 5 and the
			// tree is not rebuilt; no exception reaches the caller.
			if (null == browserResultSet)
			{
				DebugOutput.log(viewDebug,5, "event  category setCriteriaValueSelectionTree: result set = null.");
			}
			else
			{
				 buildRoot(browserResultSet,false);
			}
		}
		catch (SQLException ex)
		{
			DebugOutput.log(viewDebug,5, "event category setCriteriaValueSelectionTree exception: " + ex.getMessage());
		}
	}

	/**
	 * Builds the root.
	 * @param rs
	 *            The result set holding the category names
	 */

	public void buildRoot(BrowserResultSet rs, boolean forApplet)
	{
		String description;
		String categoryID;

		// Each call starts from a new root, so earlier entries are dropped. Every row adds one
		// leaf whose user object is the first column's string, in result order.
		myCriteriaValueSelectionTree = new DefaultMutableTreeNode("Root");
		while (rs.next())
		{
			categoryID = (String) rs.getObject(1);
			description = categoryID; 
			if (description == null)
				description = categoryID;
			DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(categoryID);
			myCriteriaValueSelectionTree.add(categoryNode);
		}
	}

	/**
	 * Gets the where string.
	 * 
	 * @param localeToUse
	 * @return The where string.
	 */
	@Override
	public String getIncludeWhereString(Locale localeToUse)
	{
		StringBuffer sb = new StringBuffer(256);

		// Each picked name becomes an equality test joined by OR; Disk and Power give "
		// rtrim(noticeType.category) = 'Disk'  OR  rtrim(noticeType.category) = 'Power' ". Each
		// name passes through InvalidCharCheck.sqlSafeThis before quoting. An empty list yields an
		// empty string, and no parentheses are added here.
		for (int i = 0; i < myCriteriaDataValueList.size(); i++)
		{
			String catName = (String) myCriteriaDataValueList.elementAt(i);
			if (i > 0)
			{
				sb.append(" OR ");
			}
			sb.append(" rtrim(noticeType.category) = '");
			sb.append(InvalidCharCheck.sqlSafeThis(catName));
			sb.append("' ");
		}

		return (sb.toString());
	}

	/**
	 * 
	 * @param localeToUse
	 * @return The where string.
	 */
	@Override
	public String getExcludeWhereString(Locale localeToUse)
	{
		StringBuffer sb = new StringBuffer(256);

		// Inequality tests are joined by AND, so a row is kept only if its category differs from
		// every picked name.
		for (int i = 0; i < myCriteriaDataValueList.size(); i++)
		{
			String catName = (String) myCriteriaDataValueList.elementAt(i);
			if (i > 0)
			{
				sb.append(" AND ");
			}
			sb.append(" rtrim(noticeType.category)  != '");
			sb.append(InvalidCharCheck.sqlSafeThis(catName));
			sb.append("' ");
		}

		return (sb.toString());
	}

	/**
	 * Gets the data.
	 */
	public void getData()
	{

	} // end of getData


} // EndOfClass
