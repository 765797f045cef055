/*
 * Loads and saves a user's column customizations for one query view: which visible columns are
 * hidden, the column order, the sort column and the sort direction, each kept as a client
 * attribute on the user. initialize must run first; it loads the query, and then getFreshData
 * fills the shared lists in a fixed order, because the column order skips hidden columns and the
 * sort direction reads the sort column. The list methods write HTML option elements and a script
 * array to a JspWriter from that shared state, taking labels from the session's UIBundle.
 * saveCustomColumns turns the user's chosen columns back into comma-separated attribute strings.
 * It stores them for this query or, with applyToAll, for each query of the same type plus the
 * type-wide defaults.
 */
package com.hp.mx.portal.custom;

import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.FilterBuilder;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.QueryType;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.portal.ui.MxUserSettings;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;

public class MxCustomColumn
{

	private static final String SORT_ORDER_UP = "ascending";

	private static final String SORT_ORDER_DOWN = "descending";

	private static final String CUSTOMIZE_SYSTEM_HELP = "monitor_system_customize";

	private static final String CUSTOMIZE_CLUSTER_HELP = "monitor_cluster_customize";

	private static final String CUSTOMIZE_EVENT_HELP = "monitor_event_customize";

	private static final String PAGE_NAME_SYSTEM = "viewContentsDevices";

	private static final String PAGE_NAME_EVENT = "viewContentsEvents";

	private static final String PAGE_NAME_CLUSTER = "viewContentsClusters";

	private static final String RES_FILE = "com.hp.mx.portal.res.MxCustomColumn";
	
	/**
	 * Client attribute keys are built as ATTR_BEGIN plus a query id plus a suffix, e.g.
	 * "view.42.colOrder", or as a type-wide default name plus a suffix, e.g.
	 * "view.defaultEventCustomizations.sortCol".
	 */
	public static final String ATTR_BEGIN = "view.";

	public static final String ATTR_DEF_CUSTOMS_SYS = ATTR_BEGIN + "defaultSystemCustomizations";

	public static final String ATTR_DEF_CUSTOMS_EVENT = ATTR_BEGIN + "defaultEventCustomizations";

	public static final String ATTR_DEF_CUSTOMS_CLUSTER = ATTR_BEGIN + "defaultClusterCustomizations";

	public static final String ATTR_SORT_COLUMN = ".sortCol";

	public static final String ATTR_SORT_ORDER = ".sortOrder";

	public static final String ATTR_COLUMN_FILTER = ".colFilter";

	public static final String ATTR_COLUMN_ORDER = ".colOrder";

	/**
	 * These query type strings are compared against the query's type to pick the default
	 * customization keys; any other type falls through to the cluster defaults.
	 */
	public static final String EVENT_VIEWS = "EventViews";

	public static final String DEVICE_VIEWS = "DeviceViews";

	public static final String CLUSTER_VIEWS = "ClusterViews";

	private ResourceBundle myRB = null;

	private MxLoginBean myLoginBean = null;

	private MxQueryClient myQueryClient = null;

	private int myQueryID = 0;

	private Query myQuery = null;

	private String myQueryType = null;

	/**
	 * Visible columns of the query in query order; saved sort indices are 1-based positions in
	 * this list, and mySortColumn is the 0-based position.
	 */
	private List myVisibleQueryColumns = new Vector();

	/**
	 * Column names the user has hidden, split from a comma-separated attribute.
	 */
	private List myUserHiddenColumns = new Vector();

	/**
	 * Column names in display order: the saved order first, then each visible column that is
	 * neither listed nor hidden.
	 */
	private List myUserColumnOrder = new Vector();

	/**
	 * After loading, a 1-based position string that listUserColumnsWithSortColumnSelected compares
	 * against option positions.
	 */
	private String myUserSortColumn = null;

	/**
	 * 0-based index into myVisibleQueryColumns.
	 */
	private int mySortColumn = 0;

	/**
	 * Holds the resolved direction text; mySortDirectionUp is its boolean form.
	 */
	private String myUserSortDirection = null;

	private boolean mySortDirectionUp = true;

	private UIBundle myUIBundle = null;

	private String myErrorMsg = null;

	private String myUserDefaultSortDirection = null;

	private String myUserDefaultSortColumn = null;

	public String getError()
	{
		return (myErrorMsg);
	}

	public int getQueryID()
	{
		return (myQueryID);
	}

	public String getQueryName()
	{
		// Requires a loaded query; myQuery is null when initialize could not fetch it.
		return (myQuery.getDisplayName(myLoginBean.getLocale()));
	}

	public String getXeHdrURL()
	{
		StringBuffer url = new StringBuffer(100);
		StringBuffer params = new StringBuffer(100);
		String pageName = null;
		// myQueryType must be set; an unmatched type leaves pageName null, so the URL carries
		// PageName=null.
		if (myQueryType.equalsIgnoreCase(QueryType.DEVICE.toString()))
		{
			pageName = PAGE_NAME_SYSTEM;
		}
		else if (myQueryType.equalsIgnoreCase(QueryType.CLUSTER.toString()))
		{
			pageName = PAGE_NAME_CLUSTER;
		}
		else if (myQueryType.equalsIgnoreCase(QueryType.EVENT.toString()))
		{
			pageName = PAGE_NAME_EVENT;
		}
		url.append("/ui/jsp/XeHdr.jsp");
		params.append("PageName=");
		params.append(pageName);
		params.append("&viewid=");
		params.append(myQueryID);
		params.append("&topMenuIndex=1");
		params.append("&ViewType=");
		params.append(myQueryType);
		params.append("&tabsEnabled=true");
		params.append("&suppressHeader=1");
		// For device query 42 the result starts
		// /ui/jsp/XeHdr.jsp?PageName=viewContentsDevices&viewid=42&topMenuIndex=1&ViewType=
		// followed by the type string.
		url.append("?");
		url.append(params);
		return (url.toString());
	}

	public ResourceBundle getRB()
	{
		return (myRB);
	}

	public void initialize(MxLoginBean loginBean, int queryID)
	{
		myLoginBean = loginBean;
		myQueryID = queryID;
		// The bundle and query client are fetched only once per instance, so a later initialize
		// with another login bean keeps the first ones.
		if (myRB == null)
		{
			myRB = ResourceBundle.getBundle(RES_FILE, myLoginBean.getLocale());
		}
		int attempt = 0;
		// Polls the session variable up to five times while it is null; if every try returns null,
		// the field stays null.
		while (myUIBundle == null && attempt++ < 5)
		{
			myUIBundle = (UIBundle) myLoginBean.getXeUserSession().retrieveSessionVariable("viewModel.UIBundle");
		}
		if (myQueryClient == null)
		{
			myQueryClient = myLoginBean.getQueryClient();
		}
		// Any failure fetching the query leaves both the query and its type null.
		try
		{
			myQuery = myQueryClient.getQuery(myQueryID);
		}
		catch (Exception e)
		{
			myQuery = null;
			myQueryType = null;
		}
		if (myQuery != null)
		{
			// A failure here leaves myQueryType at its previous value.
			try
			{
				myQueryType = myQuery.getQueryType();
			}
			catch (Exception e)
			{
			}
		}
		// Runs whether or not the query loaded; its first step reads the query's column list.
		getFreshData();
	}

	private void getFreshData()
	{
		// Order matters: visible columns feed every later step. Hidden columns must be known
		// before the order is built so they are not appended. The order must exist before the sort
		// column is mapped to its display position. The sort column index is read by the direction
		// fallback.
		getVisibleColumnData();
		getUserHiddenColumns();
		getUserColumnOrder();
		getUserSortColumn();
		getUserSortDirection();
	}
	
	/**
	 * Get customization type based upon the query type
	 * 
	 * @return a string representing the default customization type
	 * (e.g. "view.defaultSystemCustomizations")
	 */
	private String getCustomizationType()
	{
		// Reads the type straight from the query, not from the field it shadows, so a loaded query
		// is required.
		String myQueryType = myQuery.getQueryType();
		String defCustomization = "";

		if (DEVICE_VIEWS.equals(myQueryType))
		{
			defCustomization = ATTR_DEF_CUSTOMS_SYS;
		}
		else if (EVENT_VIEWS.equals(myQueryType))
		{
			defCustomization = ATTR_DEF_CUSTOMS_EVENT;
		}
		else
		{
			defCustomization = ATTR_DEF_CUSTOMS_CLUSTER;
		}
		return defCustomization;
	}

	/**
	 * Must run after getUserSortColumn, since the fallback reads the column at mySortColumn. With
	 * no saved or default direction, both the string and mySortDirectionUp are taken from the
	 * column default.
	 */
	private void getUserSortDirection()
	{
		myUserSortDirection = "";
		myUserDefaultSortDirection = "";
		StringBuffer attrName = new StringBuffer(100);
		String defCustomization = "";
		String compare = "";
		attrName.append(ATTR_BEGIN);
		attrName.append(myQueryID);
		attrName.append(ATTR_SORT_ORDER);

		defCustomization = getCustomizationType() + ATTR_SORT_ORDER;

		myUserSortDirection = myLoginBean.getMxUser().getClientAttribute(attrName.toString());
		myUserDefaultSortDirection = myLoginBean.getMxUser().getClientAttribute(defCustomization);

		// The column default applies only when the per-query value is null or empty and no
		// type-wide default exists; otherwise a non-null per-query value wins even if empty, and
		// an empty value compares unequal to ascending, giving a descending sort.
		if ((myUserSortDirection == null || compare.equals(myUserSortDirection)) && myUserDefaultSortDirection == null)
		{
			// mySortColumn must already be set and in range, or the get throws.
			ColumnDataObject column = (ColumnDataObject) myVisibleQueryColumns.get(mySortColumn);
			mySortDirectionUp = column.getDefaultSortOrder();
			if (mySortDirectionUp)
			{
				myUserSortDirection = SORT_ORDER_UP;
			}
			else
			{
				myUserSortDirection = SORT_ORDER_DOWN;
			}
		}
		else
		{
			if (myUserSortDirection != null)
			{
				// Any text other than ascending, in any case, counts as descending.
				mySortDirectionUp = myUserSortDirection.equalsIgnoreCase(SORT_ORDER_UP);
			}
			else
			{
				mySortDirectionUp = myUserDefaultSortDirection.equalsIgnoreCase(SORT_ORDER_UP);
			}
		}
	}

	private void getUserSortColumn()
	{
		myUserSortColumn = "";
		myUserDefaultSortColumn = "";
		StringBuffer attrName = new StringBuffer(100);
		String defCustomization = "";
		String compare = "";
		defCustomization = getCustomizationType() + ATTR_SORT_COLUMN;
		attrName.append(ATTR_BEGIN);
		attrName.append(myQueryID);
		attrName.append(ATTR_SORT_COLUMN);
		myUserSortColumn = myLoginBean.getMxUser().getClientAttribute(attrName.toString());
		myUserDefaultSortColumn = myLoginBean.getMxUser().getClientAttribute(defCustomization);

		// Saved values are 1-based positions among visible columns; e.g. a saved 3 gives
		// mySortColumn 2 and a display index equal to that column's position in myUserColumnOrder.
		if ((myUserSortColumn == null || compare.equals(myUserSortColumn)) && myUserDefaultSortColumn == null)
		{
			mySortColumn = getDefaultSortColumn();
			// In this branch the string is the 1-based visible index, e.g. index 0 gives "1", not
			// a position in the user order.
			myUserSortColumn = String.valueOf(mySortColumn + 1);
		}
		else
		{
			if (myUserSortColumn != null)
			{
				// A non-numeric value throws NumberFormatException, and a value outside the
				// visible range makes getSortColumnDisplayIndex throw.
				mySortColumn = Integer.parseInt(myUserSortColumn) - 1;
				myUserSortColumn = getSortColumnDisplayIndex(myUserSortColumn);
			}
			else
			{
				mySortColumn = Integer.parseInt(myUserDefaultSortColumn) - 1;
				myUserSortColumn = getSortColumnDisplayIndex(myUserDefaultSortColumn);
			}
		}
	}

	/**
	 * Get the default sort column for the query, based on whether it's a device
	 * or cluster query, or an event query. Other queries sort by the first column.
	 * 
	 * @return the default sort column
	 */
	private int getDefaultSortColumn()
	{
		// The loop does not stop at a match, so it returns the last visible column named
		// devices.Name for device and cluster queries, or notices.generated for event queries; it
		// returns 0 when none matches or for other types.
		int index = 0;
		for (int i = 0; i < myVisibleQueryColumns.size(); i++)
		{
			ColumnDataObject column = (ColumnDataObject) myVisibleQueryColumns.get(i);
			if (myQueryType.equalsIgnoreCase(QueryType.DEVICE.toString())
					|| myQueryType.equalsIgnoreCase(QueryType.CLUSTER.toString()))
			{
				if (column.getColumnName().equalsIgnoreCase("devices.Name"))
				{
					index = i;
				}
			}
			else if (myQueryType.equalsIgnoreCase(QueryType.EVENT.toString()))
			{
				if (column.getColumnName().equalsIgnoreCase("notices.generated"))
				{
					index = i;
				}
			}
		}
		return (index);
	}

	private void getUserColumnOrder()
	{
		myUserColumnOrder = new Vector();
		StringBuffer attrName = new StringBuffer(100);
		String defCustomization = "";
		String compare = "";
		defCustomization = getCustomizationType() + ATTR_COLUMN_ORDER;

		attrName.append(ATTR_BEGIN);
		attrName.append(myQueryID);
		attrName.append(ATTR_COLUMN_ORDER);
		String columnOrder = myLoginBean.getMxUser().getClientAttribute(attrName.toString());
		String columnDefaultOrder = myLoginBean.getMxUser().getClientAttribute(defCustomization);

		// Same precedence as the sort settings: the plain visible sequence is used only when the
		// per-query value is null or empty and no type-wide default exists.
		if ((columnOrder == null || compare.equals(columnOrder)) && columnDefaultOrder == null)
		{
			// fill the list with the default column order, i.e., the sequential
			// order of all possible columns
			for (int i = 0; i < myVisibleQueryColumns.size(); i++)
			{
				ColumnDataObject column = (ColumnDataObject) myVisibleQueryColumns.get(i);
				myUserColumnOrder.add(column.getColumnName());
			}
		}
		else
		{
			if (columnOrder != null)
			{
				// fill the list with the user-selected column order
				int i = 0;
				int j = 0;
				// Saved names are kept as written, including names no longer visible, which
				// getColumnDataObject later drops. Each visible column that is not listed and not
				// hidden is then appended, compared case-insensitively. E.g. saved "a,c", visible
				// a,b,c,d and hidden d give a,c,b.
				String strs[] = columnOrder.split(",");
				for (i = 0; i < strs.length; i++)
				{
					myUserColumnOrder.add(strs[i]);
				}
				for (i = 0; i < myVisibleQueryColumns.size(); i++)
				{
					boolean found = false;
					ColumnDataObject column = (ColumnDataObject) myVisibleQueryColumns.get(i);
					for (j = 0; j < myUserColumnOrder.size(); j++)
					{
						if (column.getColumnName().equalsIgnoreCase((String) myUserColumnOrder.get(j)))
						{
							found = true;
						}
					}
					for (j = 0; j < myUserHiddenColumns.size(); j++)
					{
						if (column.getColumnName().equalsIgnoreCase((String) myUserHiddenColumns.get(j)))
						{
							found = true;
						}
					}
					if (!found)
					{
						myUserColumnOrder.add(column.getColumnName());
					}
				}
			}
			else
			{
				// fill the list with the default customization column order
				int i = 0;
				int j = 0;
				// Same merge as above, starting from the type-wide default list.
				String strs[] = columnDefaultOrder.split(",");
				for (i = 0; i < strs.length; i++)
				{
					myUserColumnOrder.add(strs[i]);
				}
				for (i = 0; i < myVisibleQueryColumns.size(); i++)
				{
					boolean found = false;
					ColumnDataObject column = (ColumnDataObject) myVisibleQueryColumns.get(i);
					for (j = 0; j < myUserColumnOrder.size(); j++)
					{
						if (column.getColumnName().equalsIgnoreCase((String) myUserColumnOrder.get(j)))
						{
							found = true;
						}
					}
					for (j = 0; j < myUserHiddenColumns.size(); j++)
					{
						if (column.getColumnName().equalsIgnoreCase((String) myUserHiddenColumns.get(j)))
						{
							found = true;
						}
					}
					if (!found)
					{
						myUserColumnOrder.add(column.getColumnName());
					}
				}
			}
		}
	}

	private void getUserHiddenColumns()
	{
		myUserHiddenColumns = new Vector();
		StringBuffer attrName = new StringBuffer(100);
		String defCustomization = "";
		defCustomization = getCustomizationType() + ATTR_COLUMN_FILTER;
		attrName.append(ATTR_BEGIN);
		attrName.append(myQueryID);
		attrName.append(ATTR_COLUMN_FILTER);
		String hiddenColumns = myLoginBean.getMxUser().getClientAttribute(attrName.toString());
		String hiddenDefaultColumns = myLoginBean.getMxUser().getClientAttribute(defCustomization);
		// The per-query list is used whenever it exists, the type-wide default only when there is
		// no per-query list, and with neither the hidden list stays empty.
		if (hiddenColumns != null && hiddenDefaultColumns != null)
		{
			String strs[] = hiddenColumns.split(",");
			for (int i = 0; i < strs.length; i++)
			{
				myUserHiddenColumns.add(strs[i]);
			}
		}
		else if (hiddenColumns != null)
		{
			String strs[] = hiddenColumns.split(",");
			for (int i = 0; i < strs.length; i++)
			{
				myUserHiddenColumns.add(strs[i]);
			}
		}
		else if (hiddenDefaultColumns != null)
		{
			String strs[] = hiddenDefaultColumns.split(",");
			for (int i = 0; i < strs.length; i++)
			{
				myUserHiddenColumns.add(strs[i]);
			}
		}
	}

	private Vector getColumnData()
	{
		// Returns null when there is no query or the query has no filter builder.
		FilterBuilder filterBuilder = null;
		Vector columns = null;
		if (myQuery != null)
		{
			filterBuilder = myQuery.getFilterBuilder();
		}
		if (filterBuilder != null)
		{
			columns = filterBuilder.getListOfColumnData();
		}
		return (columns);
	}

	private void getVisibleColumnData()
	{
		myVisibleQueryColumns = new Vector();
		// Calls size on the result directly, so this needs a query with a filter builder.
		List allColumns = getColumnData();
		for (int i = 0; i < allColumns.size(); i++)
		{
			ColumnDataObject column = (ColumnDataObject) allColumns.get(i);
			// Only columns flagged visible take part; all column indices in this class refer to
			// this filtered list.
			if (column.getIsColVisible())
			{
				myVisibleQueryColumns.add(column);
			}
		}
	}

	public void listAvailableColumns(JspWriter out)
	{
		StringBuffer buf = new StringBuffer(300);
		for (int i = 0; i < myVisibleQueryColumns.size(); i++)
		{
			ColumnDataObject column = (ColumnDataObject) myVisibleQueryColumns.get(i);
			if (column != null)
			{
				String colName = column.getColumnName();
				boolean found = false;
				// Emits options only for hidden columns, the ones the user can add back; this
				// match is case-sensitive.
				for (int j = 0; j < myUserHiddenColumns.size(); j++)
				{
					if (colName.equals((String) myUserHiddenColumns.get(j)))
					{
						found = true;
					}
				}
				if (found)
				{
					buf.append("<option value=");
					buf.append(colName);
					buf.append(">");
					buf.append(column.getColHeaderLabel(myUIBundle));
					buf.append("</option>\n");
				}
			}
		}
		// Write failures are ignored, so the page just lacks the output.
		try
		{
			out.println(buf.toString());
		}
		catch (Exception e)
		{
		}
	}

	public void dumpAllAvailableColumns(JspWriter out)
	{
		StringBuffer buf = new StringBuffer(500);
		// Holds one entry per visible column: the current sort column gets the user's direction
		// and the others their column default, emitted as a script array indexed like the options,
		// e.g. sort[0] = true;.
		boolean sort[] = new boolean[myVisibleQueryColumns.size()];
		// This hidden select lists every visible column with its label, whether hidden or not.
		buf.append("<select size='0' id='sortByColumnBase' style='visibility:hidden'>\n");
		for (int i = 0; i < myVisibleQueryColumns.size(); i++)
		{
			ColumnDataObject column = (ColumnDataObject) myVisibleQueryColumns.get(i);
			if (column != null)
			{
				buf.append("<option value=");
				buf.append(column.getColumnName());
				buf.append(">");
				buf.append(column.getColHeaderLabel(myUIBundle));
				buf.append("</option>\n");
			}
			if (mySortColumn == i)
			{
				sort[i] = mySortDirectionUp;
			}
			else
			{
				sort[i] = column.getDefaultSortOrder();
			}
		}
		buf.append("</select>\n");
		buf.append("<script language='javascript' type='text/javascript'>\n");
		buf.append("var sort = new Array();\n");
		for (int i = 0; i < sort.length; i++)
		{
			buf.append("sort[" + i + "] = " + sort[i] + ";\n");
		}
		buf.append("</script>");
		try
		{
			out.println(buf.toString());
		}
		catch (Exception e)
		{
		}
	}

	public void listUserColumnsWithSortColumnSelected(JspWriter out)
	{
		List options = new Vector();
		List name = new Vector();
		int j = 0;
		// The selected flag uses i + 1, the 1-based position in myUserColumnOrder counting names
		// that no longer resolve, while j counts only built options and so indexes into options.
		for (int i = 0; i < myUserColumnOrder.size(); i++)
		{
			ColumnDataObject column = getColumnDataObject((String) myUserColumnOrder.get(i));
			if (column != null)
			{
				StringBuffer buf = new StringBuffer(100);
				buf.append("<option ");
				if (myUserSortColumn.equals(i + 1 + ""))
				{
					buf.append("selected ");
				}
				buf.append("value=");
				buf.append(column.getColumnName());
				buf.append(">");
				buf.append(column.getColHeaderLabel(myUIBundle));
				Vector temp = new Vector(2);
				// Pairs the option index with its label, so after sorting by label the index still
				// finds the matching option string.
				temp.add("" + j++);
				temp.add(column.getColHeaderLabel(myUIBundle));
				name.add(temp);
				buf.append("</option>");
				options.add(buf.toString());
			}
		}
		// Reorders the pairs by label; e.g. labels B then A become pairs [1,A],[0,B], so option 1
		// is printed before option 0.
		alphabetize(name);
		List newOptions = new Vector();
		for (int i = 0; i < name.size(); i++)
		{
			newOptions.add(options.get(Integer.parseInt((String) ((Vector) name.get(i)).get(0))));
		}
		try
		{
			for (int i = 0; i < newOptions.size(); i++)
			{
				out.println((String) newOptions.get(i));
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Bubble sort of [index, label] pairs by the locale's collator, repeating passes until one
	 * makes no swap; equal labels are never swapped, so they keep their order.
	 */
	private void alphabetize(List list)
	{
		boolean changeMade = true;
		RuleBasedCollator c = (RuleBasedCollator) Collator.getInstance(myLoginBean.getLocale());
		while (changeMade)
		{
			changeMade = false;
			for (int i = 0; i < list.size() - 1; i++)
			{
				Vector v1 = (Vector) list.get(i);
				Vector v2 = (Vector) list.get(i + 1);
				String name1 = (String) v1.get(1);
				String name2 = (String) v2.get(1);
				if (c.compare(name1, name2) > 0)
				{
					list.set(i, v2);
					list.set(i + 1, v1);
					changeMade = true;
				}
			}
		}
	}

	/**
	 * First case-insensitive name match among visible columns, or null, which callers use to skip
	 * names no longer visible.
	 */
	private ColumnDataObject getColumnDataObject(String columnName)
	{
		ColumnDataObject ret = null;
		for (int i = 0; i < myVisibleQueryColumns.size(); i++)
		{
			ColumnDataObject column = (ColumnDataObject) myVisibleQueryColumns.get(i);
			if (column.getColumnName().equalsIgnoreCase(columnName))
			{
				ret = column;
				break;
			}
		}
		return (ret);
	}

	/**
	 * Writes one option per resolvable name in user order, without sorting.
	 */
	public void listUserColumns(JspWriter out)
	{
		StringBuffer buf = new StringBuffer(300);
		for (int i = 0; i < myUserColumnOrder.size(); i++)
		{
			ColumnDataObject column = getColumnDataObject((String) myUserColumnOrder.get(i));
			if (column != null)
			{
				buf.append("<option value=");
				buf.append(column.getColumnName());
				buf.append(">");
				buf.append(column.getColHeaderLabel(myUIBundle));
				buf.append("</option>\n");
			}
		}
		try
		{
			out.println(buf.toString());
		}
		catch (Exception e)
		{
		}
	}

	public boolean isSortUp()
	{
		return (mySortDirectionUp);
	}

	public void saveCustomColumns(List colsToShow, String sortColumn, String sortOrder, boolean applyToAll)
	{
		// must construct:
		// String colFilter
		// String colOrder
		StringBuffer colFilter = new StringBuffer(100);
		StringBuffer colOrder = new StringBuffer(100);

		// E.g. colsToShow b,a with visible columns a,b,c gives colOrder "b,a" and colFilter "c"; a
		// column is hidden when its name matches no shown name exactly.
		for (int i = 0; i < colsToShow.size(); i++)
		{
			if (colOrder.length() > 0)
			{
				colOrder.append(",");
			}
			colOrder.append(colsToShow.get(i));
		}

		for (int i = 0; i < myVisibleQueryColumns.size(); i++)
		{
			ColumnDataObject column = (ColumnDataObject) myVisibleQueryColumns.get(i);
			String colName = column.getColumnName();
			boolean found = false;
			for (int j = 0; j < colsToShow.size(); j++)
			{
				if (colName.equals((String) colsToShow.get(j)))
				{
					found = true;
				}
			}
			if (!found)
			{
				if (colFilter.length() > 0)
				{
					colFilter.append(",");
				}
				colFilter.append(colName);
			}
		}
		saveClientAttributes(colFilter.toString(), colOrder.toString(), sortColumn, sortOrder, applyToAll);
	}

	private void saveClientAttributes(String colFilter, String colOrder, String sortColumn, String sortOrder,
			boolean applyToAll)
	{
		List queries = new Vector();
		Map userSettingsMap = new HashMap();
		StringBuffer name = null;
		// Without applyToAll only the current query is written; with it, each query of the same
		// type.
		if (!applyToAll)
		{
			queries.add(myQuery);
		}
		else
		{
			queries = getAllQueriesOfType();
		}
		for (int i = 0; i < queries.size(); i++)
		{
			Query q = (Query) queries.get(i);
			if (applyToAll)
			{
				StringBuffer tmp = new StringBuffer(100);
				tmp.append(ATTR_BEGIN);
				tmp.append(q.getQueryId());
				tmp.append(ATTR_SORT_COLUMN);
				// Queries with no saved sort column of their own are skipped; without per-query
				// keys they resolve through the type-wide defaults written below.
				if (myLoginBean.getMxUser().getClientAttribute(tmp.toString()) == null)
				{
					continue;
				}
			}
			name = new StringBuffer(100);
			name.append(ATTR_BEGIN);
			name.append(q.getQueryId());
			name.append(ATTR_COLUMN_FILTER);
			userSettingsMap.put(name.toString(), colFilter.toString());

			name = new StringBuffer(100);
			name.append(ATTR_BEGIN);
			name.append(q.getQueryId());
			name.append(ATTR_SORT_COLUMN);
			// Stored as the 1-based index among the current query's visible columns, or null if
			// the name is not visible; the same index is written for every query in the list.
			userSettingsMap.put(name.toString(), getSortColumnSaveIndex(sortColumn));

			name = new StringBuffer(100);
			name.append(ATTR_BEGIN);
			name.append(q.getQueryId());
			name.append(ATTR_SORT_ORDER);
			userSettingsMap.put(name.toString(), sortOrder);

			name = new StringBuffer(100);
			name.append(ATTR_BEGIN);
			name.append(q.getQueryId());
			name.append(ATTR_COLUMN_ORDER);
			userSettingsMap.put(name.toString(), colOrder.toString());
		}

		String defaultCustomization = "";
		// Uses the same mapping as getCustomizationType, but on the field; any other type writes
		// the cluster defaults.
		if (applyToAll)
		{
			if (DEVICE_VIEWS.equals(myQueryType))
			{
				defaultCustomization = ATTR_DEF_CUSTOMS_SYS;
			}
			else if (EVENT_VIEWS.equals(myQueryType))
			{
				defaultCustomization = ATTR_DEF_CUSTOMS_EVENT;
			}
			else
			{
				defaultCustomization = ATTR_DEF_CUSTOMS_CLUSTER;
			}

			name = new StringBuffer(100);
			name.append(defaultCustomization);
			name.append(ATTR_COLUMN_FILTER);
			userSettingsMap.put(name.toString(), colFilter.toString());

			name = new StringBuffer(100);
			name.append(defaultCustomization);
			name.append(ATTR_SORT_COLUMN);
			userSettingsMap.put(name.toString(), getSortColumnSaveIndex(sortColumn));

			name = new StringBuffer(100);
			name.append(defaultCustomization);
			name.append(ATTR_SORT_ORDER);
			userSettingsMap.put(name.toString(), sortOrder);

			name = new StringBuffer(100);
			name.append(defaultCustomization);
			name.append(ATTR_COLUMN_ORDER);
			userSettingsMap.put(name.toString(), colOrder.toString());
		}
		// All keys collected above are written in one call.
		MxUserSettings userSettings = new MxUserSettings(myLoginBean);
		userSettings.setClientAttributes(userSettingsMap);
	}

	private List getAllQueriesOfType()
	{
		List allQueries = null;
		List typeQueries = new Vector();
		try
		{
			// Any Throwable from fetching the list yields an empty list, so applyToAll then writes
			// only the type-wide defaults.
			allQueries = myQueryClient.getQueryList();
		}
		catch (Throwable e)
		{
			allQueries = new Vector();
		}
		for (int i = 0; i < allQueries.size(); i++)
		{
			Query q = (Query) allQueries.get(i);
			if (q.getQueryType().equalsIgnoreCase(myQueryType))
			{
				typeQueries.add(q);
			}
		}
		return (typeQueries);
	}

	/**
	 * Maps a column name to its 1-based position among visible columns, e.g. the third visible
	 * column gives "3"; null if no name matches.
	 */
	private String getSortColumnSaveIndex(String sortColumn)
	{
		String sortIndex = null;
		for (int i = 0; i < myVisibleQueryColumns.size(); i++)
		{
			ColumnDataObject column = (ColumnDataObject) myVisibleQueryColumns.get(i);

			if (column.getColumnName().equalsIgnoreCase(sortColumn))
			{
				sortIndex = Integer.toString(i + 1);
				break;
			}
		}
		return (sortIndex);
	}

	/**
	 * Maps a saved 1-based visible index to that column's 1-based position in myUserColumnOrder,
	 * e.g. saved "3" for column c with user order a,c,b gives "2"; empty string if the column is
	 * not in the order.
	 */
	private String getSortColumnDisplayIndex(String sortColumn)
	{
		String sortIndex = "";
		int index = Integer.parseInt(sortColumn) - 1;
		String columnName = ((ColumnDataObject) myVisibleQueryColumns.get(index)).getColumnName();
		for (int i = 0; i < myUserColumnOrder.size(); i++)
		{
			String column = (String) myUserColumnOrder.get(i);
			if (column.equalsIgnoreCase(columnName))
			{
				sortIndex = Integer.toString(i + 1);
				break;
			}
		}
		return (sortIndex);
	}

	public String getApplyToText()
	{
		String str = "";
		// Returns the empty string for a type other than device, event or cluster; the text comes
		// from the locale bundle loaded in initialize.
		if (myQueryType.equalsIgnoreCase(QueryType.DEVICE.toString()))
		{
			str = myRB.getString("APPLY_TO_ALL_DEVICE");
		}
		else if (myQueryType.equalsIgnoreCase(QueryType.EVENT.toString()))
		{
			str = myRB.getString("APPLY_TO_ALL_EVENT");
		}
		else if (myQueryType.equalsIgnoreCase(QueryType.CLUSTER.toString()))
		{
			str = myRB.getString("APPLY_TO_ALL_CLUSTER");
		}
		return (str);
	}

	public String getHelpID()
	{
		String str = "";
		// Returns the empty string for any type other than device, event or cluster.
		if (myQueryType.equalsIgnoreCase(QueryType.DEVICE.toString()))
		{
			str = CUSTOMIZE_SYSTEM_HELP;
		}
		else if (myQueryType.equalsIgnoreCase(QueryType.EVENT.toString()))
		{
			str = CUSTOMIZE_EVENT_HELP;
		}
		else if (myQueryType.equalsIgnoreCase(QueryType.CLUSTER.toString()))
		{
			str = CUSTOMIZE_CLUSTER_HELP;
		}
		return (str);
	}

}
