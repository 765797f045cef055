package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.utilities.MxCLIMsgBundleKeys;
import com.hp.mx.core.querymanager.CategoryValue;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

/**
 * Lists all query categories as a table of name, type and owner, sorted by type and then by name.
 */
public class MxQueryCategoryListCLIExecutor
	extends MxQueryCLIExecutor
	implements MxCLIMsgBundleKeys {
	/** Tracer for logging class messages. */
	private static final MxTracer DEBUG =
		new MxTracer(MxQueryCategoryListCLIExecutor.class);
	private MxResourceBean myResBean = null;
		
	private static final String DEFAULT_NAME_HEADING = "NAME";
	private static final String DEFAULT_ACCESS_HEADING = "ACCESS";
	private static final String DEFAULT_TYPE_HEADING = "TYPE";
    private static final String DEFAULT_OWNER_HEADING = "OWNER";
	private static final String DEFAULT_PUBLIC_LABEL = "public";
	private static final String DEFAULT_PERSONAL_LABEL = "personal";
	
	/*************************************************************************
	 * Localized headers and labels
	 *************************************************************************/
	private static String NAME_HEADER;
	private static String TYPE_HEADER;
	private static String ACCESS_HEADER;
    private static String OWNER_HEADER;
	private static String PUBLIC_LABEL;
	private static String PERSONAL_LABEL;

	/**
	 * Initializes localized header and category type strings
	 */
	private void initializeLocalizedStrings() {
		String nameHeader = null;
		String typeHeader = null;
		String accessHeader = null;
        String ownerHeader = null;
		String publicLabel = null;
		String personalLabel = null;
		try {
			nameHeader =
				myResBean.getString(
                                      "MXQUERY_NAME_HEADING",
                                      DEFAULT_NAME_HEADING);
			typeHeader =
				myResBean.getString(
					                  "MXQUERY_TYPE_HEADING",
                                      DEFAULT_TYPE_HEADING);
			accessHeader =
				myResBean.getString(
					                 "MXQUERY_ACCESS_HEADING",
                                     DEFAULT_ACCESS_HEADING);
            ownerHeader =
                myResBean.getString(
                                    "MXQUERY_OWNER_HEADING",
                                    DEFAULT_OWNER_HEADING);
			publicLabel =
				myResBean.getString(
					                 "MXQUERY_PUBLIC_LABEL",
                                     DEFAULT_PUBLIC_LABEL);
			personalLabel =
				myResBean.getString(
					                "MXQUERY_PERSONAL_LABEL",
					                DEFAULT_PERSONAL_LABEL);
		} catch (Throwable e) {
			nameHeader = DEFAULT_NAME_HEADING;
			typeHeader = DEFAULT_TYPE_HEADING;
			accessHeader = DEFAULT_ACCESS_HEADING;
            ownerHeader = DEFAULT_OWNER_HEADING;
			publicLabel = DEFAULT_PUBLIC_LABEL;
			personalLabel = DEFAULT_PERSONAL_LABEL;
		} finally {
			NAME_HEADER = nameHeader;
			TYPE_HEADER = typeHeader;
			ACCESS_HEADER = accessHeader;
            OWNER_HEADER = ownerHeader;
			PUBLIC_LABEL = publicLabel;
			PERSONAL_LABEL = personalLabel;
		}
	}

	/*************************************************************************
	 * Constructor
	 *************************************************************************/
	/**
	 * Creates a new instance of MxQueryCategoryListCLIExecutor.
	 */
	public MxQueryCategoryListCLIExecutor() {
		// Implicit super()
	}

	/**
	 * Lists the categories.
	 * 
	 * @throws MxException if there is a problem
	 */
	public void execute() throws MxException {

		final String METHOD_NAME = "execute()";
		DEBUG.enter(METHOD_NAME);
		
        myResBean = 
        	new MxResourceBean(myLocale, "com.hp.mx.cli.MxCLIMsgBundle");
        // Must run before formatAndOutputList, which reads the static headers.
        initializeLocalizedStrings();
        
		super.execute();
		try {
			Collection categoryList = myClient.getCategoryObjectList();
			DEBUG.log(
				"The category list contains "
					+ categoryList.size()
					+ " categories.");
			formatAndOutputList(categoryList);
		} catch (MxException e) {
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Formats the category list with headers and prints it.
	 * 
	 * @param list  Category list
	 * 
	 * @throws MxException  if there is a problem
	 */
	protected void formatAndOutputList(Collection list) throws MxException {

		final String METHOD_NAME = "formatAndOutputList(Collection)";
		DEBUG.enter(METHOD_NAME);

		// Sort the list by type and name
		list = prepareCategoryList(list);

		// Set up list headers for pretty output
		List listHeaderList = new ArrayList();
		listHeaderList.add(NAME_HEADER);
		listHeaderList.add(TYPE_HEADER);
        listHeaderList.add(OWNER_HEADER);
		
		// Prepare the list of rows and columns
		List listOfCategories = new ArrayList();
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			List listEntryList = new ArrayList();
			CategoryValue category = (CategoryValue)iter.next();
			listEntryList.add(category.getName());
			listEntryList.add(category.getType());
            listEntryList.add(category.getUserName());
			listOfCategories.add(listEntryList);
		}
		String outString = tabularize(listHeaderList, listOfCategories);
		myOutPrintWriter.println(outString);
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Rejects every option; this command takes none.
	 * 
	 * @param option  Command-line option
	 * @param value   Command-line arguments
	 * 
	 * @throws MxException always
	 */
	public void assignArgumentValue(int option, String value)
		throws MxException {

		final String METHOD_NAME = "assignArgumentValue(int,String)";
		DEBUG.enter(METHOD_NAME);

		MxInvalidOptionException e =
			new MxInvalidOptionException((char)option);
		DEBUG.exception(e);
		DEBUG.exit(METHOD_NAME);
		throw e;

	}

	/**
	 * Sorts the category list by category type and then by alphabetic order.
	 * 
	 * @param categoryList  Category list to sort
	 * 
	 * @return Sorted list
	 */
	private Collection prepareCategoryList(Collection categoryList) {
		
		// Sort the categories by type and then by name
		TreeMap sortedList = new TreeMap();
		Iterator iter = categoryList.iterator();
		while (iter.hasNext()) {
			CategoryValue category = (CategoryValue)iter.next();
			String typeName = category.getType().toString();
			String catName = category.getName();
			String key = typeName + catName;
			sortedList.put(key, category);
		}

		return sortedList.values();
	}

	/**
	 * Aligns the columns in the output list.
	 * 
	 * @param columnHeadingList  List of column headings
	 * @param dataTable          Category list
	 * 
	 * @return Aligned list of categories and headers
	 */
	private String tabularize(List columnHeadingList, List dataTable) {

		StringBuffer outBuffer = new StringBuffer();
		String lineSeparator = System.getProperty("line.separator");
		// Each column width starts at its heading length, so a heading is never cut off.
		int paddingListSize = columnHeadingList.size();
		List paddingList = new ArrayList(paddingListSize);
		for (int i = 0; i < paddingListSize; i++) {
			String heading = (String) columnHeadingList.get(i);
			Integer padValue = new Integer(heading.length());
			paddingList.add(padValue);
		}

		// Go through the data table, looking for longest entry in each column.
		int maxCharPadArrayLength = 0;
		int dataTableSize = dataTable.size();
		for (int i = 0; i < dataTableSize; i++) {
			List dataRow = (List) dataTable.get(i);
			// for each element in this row, compare the string length with
			// the others in this column(padding list).
			for (int j = 0; j < paddingListSize; j++) {
				// Every row must have at least as many fields as there are headings; toString
				// assumes no field is null.
				String dataField = dataRow.get(j).toString();
				Integer padValue = (Integer) paddingList.get(j);
				if (dataField.length() > padValue.intValue()) {
					padValue = new Integer(dataField.length());
					paddingList.set(j, padValue);
				}
				// Tracks the widest column so a single space array can pad any cell.
				maxCharPadArrayLength =
					java.lang.Math.max(
						maxCharPadArrayLength,
						padValue.intValue());
			}
		}

		// Make an array big enough to be used for padding any column.
		char[] maxCharPadArray = new char[maxCharPadArrayLength + 1];
		for (int i = 0; i < maxCharPadArray.length; i++) {
			maxCharPadArray[i] = ' ';
		}

		// Output the column header first.
		for (int i = 0; i < paddingListSize; i++) {
			String heading = (String) columnHeadingList.get(i);
			outBuffer.append(heading);
			// Pads each cell to its column width plus one space, e.g. width 8 and a 4-character
			// value gives 5 spaces.
			int padSize =
				((Integer) paddingList.get(i)).intValue()
					- heading.length()
					+ 1;
			outBuffer.append(maxCharPadArray, 0, padSize);
		}

		// Output each row, padded and aligned in columns.
		for (int i = 0; i < dataTable.size(); i++) {
			// A line break comes before each row rather than after it, so the output has no
			// trailing newline and an empty list prints only the header.
			outBuffer.append(lineSeparator);
			List dataRow = (List) dataTable.get(i);
			for (int j = 0; j < paddingListSize; j++) {
				String dataField = dataRow.get(j).toString();
				outBuffer.append(dataField);
				int padSize =
					((Integer) paddingList.get(j)).intValue()
						- dataField.length()
						+ 1;
				outBuffer.append(maxCharPadArray, 0, padSize);
			}
		}

		return outBuffer.toString();
	}

} // end class MxQueryCategoryListCLIExecutor
