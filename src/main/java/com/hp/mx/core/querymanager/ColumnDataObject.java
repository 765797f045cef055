package com.hp.mx.core.querymanager;

import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.applet.view.tableview.CustomStringRenderer;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.ObjectArraySorter;

import java.io.Serializable;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Describes one column of a query result table.
 */
public class ColumnDataObject implements Serializable, ObjectArraySorter.SorterCompare
{

    private String columnName;
    private String cellRenderer;
    // Default selection renderer, used unless the constructor supplies one.
    private String selectionRenderer = new String("com.hp.mx.core.querymanager.criteria.selectionstringproviders.DefaultStringProvider");
    /**
     * Stays STRING unless the constructor receives a positive column type.
     */
    private int columnDataType = FIELD_TYPE_STRING; // the data type of the field
    private String columnClause = null;

    public static final int FIELD_TYPE_STRING=1;
    public static final int FIELD_TYPE_NUMBER =2;

   // Class name of the logic (renderer) used to render the column header.
   private String columnHeaderRenderer;

   private String columnHeaderString;   // key of the column header string

   private String columnEditor;

   private int preferredPos;

    /**
     * Column current position in the table.
     */
    private int actualColPos = 0;

    /**
     * Column default sort order.
     */
    private boolean m_bSortOrder = true;

    /**
     * Column visible.
     */
    private boolean visible = true;

    /**
     * String Id in string map.
     */
    private String stringMapId;

    /**
     * Preferred Width
     */
    private int preferredWidth = 0;

    /**
     * Max Width
     */
    private int maxWidth = 0;

    /**
     * User hidden
     */
    private boolean userHidden = false;

    /**
	 * isPdaColumn - true if it only displays in PDA node list
	 */
	private boolean isPdaColumn = false;

	// actual width of an empty status icon column: 2*7 for space on either side of the icon
    // plus 13 for the icon itself.
	public static int COL_POSITION_LAST = 100;
	/**
	 * Default preferred positions and widths for status columns, in pixels where they are widths.
	 */
	public static int COL_POSITION_STATUS = 4;
	public static int COL_PREF_SELECTION_COL_WIDTH = 30;
	public static int COL_PREF_WIDTH_STATUS = 27; 
	public static int COL_PREF_WIDTH_3LTR_STATUS = 38; 
    public static int COL_PREF_WIDTH_STATUS_PLUS_SORT_ICON = 47;
	public static int COL_PREF_WIDTH_EVENT_STATUS = 60; 
    public static int COL_PREF_WIDTH_EVENT_STATUS_PLUS_SORT_ICON = 80;
	public static int COL_MAX_WIDTH_STATUS = 200;



    /**
     * Default Constructor
     */
    public ColumnDataObject() { }


    /**
     * Constructor
     */
    public ColumnDataObject(final String columnName, 
                            final String cellRenderer, 
                            final String selectionRenderer,
                            final int colPos, 
                            final int preferredWidth, 
                            final boolean colVisible, 
                            final String strMapInfo,
                            final String colHdrStrMapId,  // the key used to obtain the title 
							// string for this column from the string bundle
							final int colType) { 
        // columnName must not be null; it is trimmed without a null check.
        this.columnName = columnName.trim();
		if (colHdrStrMapId != null) {
			this.columnHeaderString =  colHdrStrMapId.trim();
		}			
		if (cellRenderer != null) {
			this.cellRenderer = cellRenderer.trim();
		}
		if (selectionRenderer != null) {
			this.selectionRenderer = selectionRenderer.trim();
		}	
		this.preferredWidth = preferredWidth;
		preferredPos = colPos;
		visible = colVisible;
		// Hidden columns with a non-negative position are pushed to 9999, after any visible
		// column; negative positions are kept as they are.
		if ( ! colVisible && preferredPos >= 0 )
			preferredPos = 9999;
		// Any column whose name contains "timestamp" in any case is placed at 999999, which
		// overrides the hidden-column position above.
		if ( this.columnName.toLowerCase().indexOf("timestamp") != -1 )
			preferredPos = 999999;//We always need to fake the timestamp later than something visible.
        stringMapId = strMapInfo;
        // Zero or negative values, such as the -1 passed by the shorter constructor, keep the
        // default STRING type.
        if( colType > 0 )
            columnDataType = colType;
    }


	/**
	* Constructor
	*/
   	public ColumnDataObject(final String columnName,
							final String cellRenderer,
							final int colPos,
							final int preferredWidth,
							final boolean colVisible,
							final String strMapInfo,
                            final String colHdrStrMapId) {
		// A null selection renderer keeps the default provider, and -1 keeps the STRING data type.
		this(columnName, cellRenderer, null, colPos, preferredWidth, colVisible, strMapInfo, colHdrStrMapId, -1);
	}


    /**
     * Gets column name
     * 
     * @return String the column name from the database view.  
     *         Basically the database table.columnName.
     */
    public String getColumnName() { 
		return columnName; 
    }
 
	
	/**
	 * Gets cell renderer
	 * 
	 * @return String
	 */
	public String getCellRenderer() {
		return cellRenderer; 
	}
	
	
	/**
	 * Gets selection renderer
	 * 
	 * @return String
	 */
	public String getSelectionRenderer() {
		return selectionRenderer; 
	}
	
    public int getColumnDataType()
    {
    	return columnDataType;
    }

	public Object getCellRendererInstance() throws Exception
	{
		// Throws if the cell renderer is null or names a class that cannot be loaded or
		// instantiated with no arguments.
		Object rtnObj = Class.forName(getCellRenderer()).newInstance();
		// Only CustomStringRenderer instances receive the selection renderer class name.
		if(rtnObj instanceof CustomStringRenderer)
		{
			CustomStringRenderer tmpStrRenderer = (CustomStringRenderer)rtnObj;
			tmpStrRenderer.setSelectionRenderer(getSelectionRenderer());
		}
		return rtnObj;
	}
	
    /**
     * Gets the displayed Main Window table column header name string, which serves 
     * as an ID for HashMaps to find the locale-specific string when needed.
     * 
     * @return String the column string id name.
     */
	public String getColumnHdrMapId() {
		return columnHeaderString;
	}

	/**
	 * Set the displayed Main Window table column header label.
	 * 
	 * @param colHdrStrMapId The column label key - the key in the string bundle.
	 * @param displayStr The display string
	 * @param locale The input Locale object representing the locale for which the label 
	 *               is requested.
	 */
	public static void setColHeaderLabel(String colHdrStrMapId, String displayStr, 
										Locale locale) {
		// A null locale falls back to English; only the language part of the locale is used as the
		// key.
		if (locale == null) {
			locale = Locale.ENGLISH;
		}                
        ApiUtility.addResourceString("tableHeader", colHdrStrMapId, "label", 
        						locale.getLanguage(),
        						displayStr, null);
    }

	/**
	 * Set the displayed Main Window table column header tool tip.
	 * 
	 * @param colHdrStrMapId The column label key - the key in the string bundle.
	 * @param displayStr The display string
	 * @param locale The input Locale object representing the locale for which the label 
	 *               is requested.
	 */
	public static void setColHeaderToolTip(String colHdrStrMapId, String displayStr, 
										Locale locale) {
		if (locale == null) {
			locale = Locale.ENGLISH;
		}                
        ApiUtility.addResourceString("tableHeader", 
        							colHdrStrMapId, 
        							"toolTip", 
        							locale.getLanguage(),
                              		displayStr, 
                              		null);
    }	
	
    /**
     * Gets the displayed Main Window table column header tool tip string.
     *
     * @param theBundle The bundle from which the tool tip string will be obtained.
     * 
     * @return String the tool tip text, or the column header id if none is found.
     */
	public String getHeaderToolTipString(UIBundle theBundle) {
        if ( theBundle == null )
            return getColumnHdrMapId();
        // A missing tool tip falls back to the header id, so callers get null only if the id
        // itself is null.
        String ttipText = theBundle.getString("tableHeader", getColumnHdrMapId(), "toolTip");
        if ( ttipText == null )
            ttipText = getColumnHdrMapId();    
		return ttipText;
	}

    /**
     * Gets the displayed Main Window table column header tool tip string.
     *
     * @param theBundle The ResourceBundle object from which the properties string
     *                  will be obtained. 
     * 
     * @return String the tool tip text, or the column header id if the bundle is null.
     */
	public String getHeaderToolTipString(ResourceBundle theBundle) {
        if ( theBundle == null )
            return getColumnHdrMapId();
        // ResourceBundle.getString throws MissingResourceException for an absent key rather than
        // returning null, so the fallback below only covers a null value.
        String ttipText = theBundle.getString("tableHeader."+getColumnHdrMapId() +".toolTip");
        if ( ttipText == null )
            ttipText = getColumnHdrMapId();    
		return ttipText;
	}	
	
	/**
	 * Gets the displayed Main Window table column header label string.
	 *
	 * @param theBundle The bundle from which the label string will be obtained.
	 * 
	 * @return String the column label string, or the column header id if none is found.
	 */
	public String getColHeaderLabel(UIBundle theBundle) {
        if ( theBundle == null )
            return getColumnHdrMapId();
        String ttipText = theBundle.getString("tableHeader", getColumnHdrMapId(), "label");    
        if ( ttipText == null )
            ttipText = getColumnHdrMapId();    
		return ttipText;
	}

    /**
     * Get string ID
     * 
     * @return String
     */
    public String getStringMapId() {
        return stringMapId; 
    }


    /**
     * Set column editor
     * 
     * @param colEditor String
     */
    public void setColEditor(String colEditor) { 
		columnEditor = colEditor;
    }
	
    
    /**
     * Gets the name of the class used to render a column header.
     */
     public String getColHdrRendererClass() { 
		 return columnHeaderRenderer;
     }


    /**
     * Get column editor
     * 
     * @return String
     */
    public String getColEditor() { 
        return columnEditor; 
    }
	
    /**
     * Gets the preferred column position. Note -ve positions are special
     *    for some types of columns...these 'special' columns always appear
     *    at a location relative to the far right side of the table display
     * 
     * @return int 
     */
	public int getColPosition() {
		return preferredPos; 
    }

    /**
     * Gets the actual column position.
     * 
     * @return int 
     */
	public int getActColPosition() {
		return actualColPos; 
    }
	
    /**
     * Gets the column's preferred sort order.
     * 
     * @return boolean
     */
	public boolean getDefaultSortOrder() {
		return m_bSortOrder; 
    }
	
    /**
     * Sets the column's preferred sort ordering.
     * 
     * @param bSortOrder The preferred sort order, true = ascending, 
     *                   false = descending.
     */
	public void setDefaultSortOrder(boolean bSortOrder) {
		m_bSortOrder = bSortOrder; 
    }
	
    /**
     * Sets the actual column position.
     * 
     * @param pos The int position.
     */
	public void setActColPosition(int pos) {
		actualColPos = pos; 
    }

    /**
     * Gets the boolean visible flag. 
     * 
     * @return boolean The boolean visibility flag.
     */
    public boolean getIsColVisible() {
        return visible; 
    }

    /**
     * Get preferred width 
     * 
     * @return int 
     */
	public int getPreferredWidth() {
		return preferredWidth; 
    }

    /** 
     * Get max width 
     * 
     * @return int 
     */
	public int getMaxWidth() {
		return maxWidth; 
    }

    /** 
     * Set max width 
     * 
     * @param mw   Maximum width
     */
	public void setMaxWidth(int mw) {
		maxWidth = mw; 
    }
	
    /**
     * Set PDA column 
     * 
     * @param bVal boolean
     */
	public void setIsPdaColumn(boolean bVal) {
		isPdaColumn = bVal; 
    }
	
    /**
     *  Get the PDA column indicator. 
     *  @return boolean The boolean isPdaColumn value.
     */
	public boolean getIsPdaColumn() {
		return isPdaColumn; 
    }
	
    /**
     * Get user hidden 
     * 
     * @return boolean
     */
    public boolean getIsUserHidden() {
        return userHidden; 
    }

    /**
     * Set user hidden 
     * 
     * @param b boolean
     */
    public void setIsUserHidden(boolean b) {
        userHidden = b; 
    }

    /**
     * Sets the database column clause if any; any functions or SQL phrases
     *  that are part of a selection, but need not be included in any criteria
     *  and will be returned dynamically.
     *  @param str The String column clause.
     */
    public void setColumnClause(String str) {
		columnClause = str; 
    }
	
    /** 
     * Gets the database column clause if any; any functions or SQL phrases 
     * that are part of a selection, but need not be included in any criteria 
     * and will be returned dynamically.
     * @return columnClause 
     */
    public String getColumnClause() {
		return columnClause; 
    }

    /**
     * Orders columns by preferred position. Nulls and other types compare as equal, so they keep
     * their relative order in a stable sort.
     */
    public int compare( final Object object1, final Object object2) {
        if ( object1 == null || ! (object1 instanceof ColumnDataObject ) )
            return 0;

        if ( object2 == null || ! (object2 instanceof ColumnDataObject ) )
            return 0;

        final int col1 = ((ColumnDataObject)object1).getColPosition();
        final int col2 = ((ColumnDataObject)object2).getColPosition();
        
        if ( col1 > col2 )
            return 1;
        else if ( col1 < col2 )
            return -1;
        else
            return 0;
    }

}
