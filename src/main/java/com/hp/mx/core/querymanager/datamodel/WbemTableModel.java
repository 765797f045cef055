/*
 * Holds the rows of one query-result table for a Swing table view, as a Vector of row Vectors,
 * with a parallel IntVector of row codes whose index is used as the row's index in the data.
 * Column metadata arrives through setupHeader, which also finds the positions of well-known
 * columns by name for later row processing. Rows change in two ways. processChange applies whole
 * update events such as insert, update, delete and reload. A refresh keyed by row code runs in
 * this order: startUpdate, then updateTableModel for each row, notifyTableChanges, findDeleted and
 * updateComplete. Device-view rows are rewritten on arrival to merge addresses, build association
 * link panels and fill status cells, and close() empties the data so that most later calls do
 * nothing.
 */
package com.hp.mx.core.querymanager.datamodel;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.utilities.IntVector;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.applet.view.tableview.DeviceIconViewRenderer;
import com.hp.mx.portal.applet.view.tableview.MgmtProcPanel;
import com.hp.mx.portal.applet.view.tableview.WbemTableCellRenderer;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Rows are stored as whole Vectors rather than cells, and column positions come from each
 * ColumnDataObject's actual column position, so the view's column order and the data's column
 * order can differ.
 */
public class WbemTableModel extends AbstractTableModel{
    public final static int CHUNK_SIZE = 50;
    public final static boolean PARTIAL_SEND = false;
    /**
     * Custom event types, passed as the type of a TableModelEvent; they lie outside Swing's
     * standard UPDATE, INSERT and DELETE values (0, 1 and -1), so listeners can tell them apart.
     */
    public final static int UPDATE_STARTED = 1000;
    public final static int UPDATE_COMPLETED = 1001;
    public final static int RELOAD_TABLE = 1002;
    /**
     * View modes for getColumnModel and getColumnCount; VIEW_MODE_RELOAD is only a request to drop
     * the cached details column model and is never kept as the current mode by this class.
     */
    public final static int VIEW_MODE_DETAILS = 1;
    public final static int VIEW_MODE_ICONS = 2;
    public final static int VIEW_MODE_RELOAD = 3;
    public final static int VIEW_MODE_LIST = 4;
    static DebugSubsystem debug = new DebugSubsystem(WbemTableModel.class);
    int dataModelNumber;
    /**
     * Rows announced to the table; it is reset from dataVector.size() in newRowsAdded and
     * rowsRemoved, so rows appended by updateTableModel are not counted until notifyTableChanges
     * runs.
     */
    int rowCount;
    int columnCount;
    /**
     * Number of columns whose names contain "timestamp", set by locateNeededColsInTable; until a
     * header is loaded it is 2, so compareTime checks the last two cells of each row.
     */
    int timeColumnCount=2;
    /**
     * Position of each well-known column, found by name in locateNeededColsInTable; -1 means the
     * column is not in the current query.
     */
    int IPColumn=0;
    int IPXColumn=0;
    int ProductTypeColumn=-1;
    int DeviceNameColumn=-1;
    int AssociatedDeviceNameColumn=-1;
    int AssociatedDeviceTypeColumn=-1;
    int AssociatedDeviceKeyColumn=-1;
    int AssociatedTypeName=-1;
    int PPAStatusColumn = -1;
    int LockdownStatusColumn = -1;
    int MgmtProcStatusColumn = -1;
    int OverallStatusCol = -1;
    int CheckBoxCol = -1;
    int ClusterStatusCol = -1;
    int ProductNameCol = -1;
    int DeviceKeyCol = -1;
    int NoticeKeyCol = -1;
    int eventSeverityCol = -1;
    int eventStatusCol = -1;
    int eventCommentsCol = -1;
    int eventAssignedToCol = -1;
    int FullDNSNameColumn = -1;
    int serviceUrlCol = -1;
    int EventTimeColumn = -1;
    /**
     * Fixed number of cells per row shown in icon and list modes, where each table cell holds one
     * device rather than one field.
     */
    int numColsForIconView = 6;
    int curViewMode = VIEW_MODE_DETAILS;
    /**
     * Cached column models, one per display style; getColumnModel reuses them until a reload
     * request clears the details model.
     */
    DefaultTableColumnModel detailsColumnModel = null;
    DefaultTableColumnModel iconsColumnModel = null;

    /**
     * Size of dataVector when the current refresh started; notifyTableChanges announces only the
     * rows appended after this index.
     */
    int newRowStart;
    /**
     * Reset to 0 by removeRow, removeAllRows and DELETE events, and set to the row count by
     * setupHeader.
     */
    int totalRowCount;
    String columnNames[];
    Vector dataVector;
    /**
     * ColumnDataObject list for the current header, in the order the header supplied it.
     */
    Vector columnsInfo;
    String name;
    /**
     * Set once by close(); most methods test it first because close() nulls the vectors they would
     * touch.
     */
    boolean isClosed = false;

	String viewType = null;
	/**
	 * Integer form of viewType from FilterApi.getViewType; preProcessRow compares it with
	 * FilterApi.DEVICE.
	 */
	private int viewTypeInt =0;
    
    boolean columnClassesSet;
    
	/**
	 * True after an UPDATE_COMPLETED event or a finished refresh, and false while headers are
	 * reloaded.
	 */
	boolean tableReady = false;
    
    boolean headerReady = false;
    
    private boolean	m_bSelectionOnly = false;
    
    DataModelReceiver myReceiver;
    /**
     * ChangeListeners told after each batch of inserted rows; created on first add and set back to
     * null when its last listener is removed.
     */
    Vector listenerList;
    UserSession session = null;
    Query query = null;
    
    /**
     * Row codes (row ids) in the same order as dataVector, each with a touched mark used by the
     * refresh cycle to find rows the server no longer sends.
     */
    IntVector rowCodes;
    
    int maxRowCode;

    public UIBundle resourceBundleForUi = null;

	private MxLoginBean myLoginBean = null;	

	/**
	 * Time in milliseconds of the last touch(), read through getLastTouched.
	 */
	private long	lastAccessed = 0;
	
    /**
     * Constructs a table model with the given name.
     *  
     */
    public WbemTableModel(String name) {
        this.name = name;
        maxRowCode = 0;
        columnNames = null;
        dataVector = new Vector(500);
        rowCodes = new IntVector(500);
        // Each model gets its own id from DataModelId, which setModelId can replace later.
        dataModelNumber = DataModelId.getModelId();
        columnsInfo = new Vector(1, 1);
        touch();
    }

    public boolean isClosed()
    {
        return isClosed;
    }
    
	public void setIsSelectionOnly(boolean b)
	{
		m_bSelectionOnly = b;
	}

	/**
	 * The view type is compared without regard to case against fixed names; one view can be both a
	 * device view and an event view, because "DeviceEventsViews" counts as a device view here.
	 */
	public boolean isEventView(){
           if(getViewType().equalsIgnoreCase("EventViews"))
             return true;
           else 
             return false;
	}	
	
	public boolean isDeviceView()
	{
           if (getViewType().equalsIgnoreCase("DeviceViews") || getViewType().equalsIgnoreCase("DeviceEventsViews"))
             return true;
           else
             return false;
        }

	public boolean isClusterView()
	{
           if (getViewType().equalsIgnoreCase("ClusterViews") || getViewType().equalsIgnoreCase("ClusterEventViews"))
             return true;
           else
             return false;
        }
        
	public boolean isSelectionOnly()
	{
		return m_bSelectionOnly;
	}
        
    public void setLoginBean(MxLoginBean _loginBean)
    {
		myLoginBean = _loginBean;
    }

    public MxLoginBean getLoginBean()
    {
		return myLoginBean;
    }

    public void setResourceBundleForUi(UIBundle b)
    {
		resourceBundleForUi = b;
    }

    public UIBundle getResourceBundleForUi()
    {
		return resourceBundleForUi;
    }

    public void close()
    {
        // The flag is set before anything is released, so calls that test isClosed stop instead of
        // touching the vectors that are nulled below.
        isClosed = true;
        if (DebugOutput.debugEnabled)
        	debug.finer("closing table model");
        // The receiver is closed and dropped first so that it stops delivering updates into a
        // model that is being emptied.
        if (myReceiver != null) {
            myReceiver.close();
            myReceiver = null;
        }
        if (dataVector != null){
            dataVector.removeAllElements();
        }
        if (columnsInfo != null){
            columnsInfo.removeAllElements();
        }
        if (rowCodes != null){
            rowCodes.removeAllElements();
        }
        columnNames = null;
        dataVector = null;
        rowCodes = null;
        columnsInfo = null;
    }


    //-----------------------------------

    public void removeSession(UserSession sess)
    {
    }

    public void setSession(UserSession user){
       session = user;
    }

    public UserSession getSession()
    {
       return session;
    }

    public void setQuery(Query q)
    {
      query = q;
    }

    /**
     * Full header reload: clears all rows, installs the new columns and tells listeners with a
     * RELOAD_TABLE event covering row 0 and all columns.
     */
    public void reload(Vector colDataObjs)
    {
		// Marked not ready until a later UPDATE_COMPLETED event or a finished refresh sets it
		// again.
		tableReady = false;
		removeAllRows();
		setupHeader(colDataObjs);
		fireTableChanged(new TableModelEvent(this, 0,
			0, TableModelEvent.ALL_COLUMNS, RELOAD_TABLE));
    }

    /**
     * Reloads the header from the query's filter builder only when its column count differs from
     * the current one; a change that keeps the same count leaves the header and rows as they are.
     */
    public void reload()
    {
	if(query != null && query.getFilterBuilder() != null){
	   debug.finest("Query is not null");
           Vector colDataObj = query.getFilterBuilder().getListOfColumnData();
           if(colDataObj !=null && colDataObj.size()>0){
             int newColumnCount = colDataObj.size();
	     debug.finest("New Column Count= "+newColumnCount);
	     debug.finest("Existing Column Count= "+columnCount);
             if (columnCount != newColumnCount){
		 debug.finest("New Column Count differs from existing column count ");
	         reload(query.getFilterBuilder().getListOfColumnData());
	     }
           }
	}else
	  debug.fine("Query is null");
    }

    /**
     * Installs a new header and records the current row count; rows are not touched here, so
     * callers that change columns clear rows first, as both reload paths and processChange do.
     */
    public void setupHeader(Vector colDataObjs)
    {
	debug.fine("Inside setupHeades "+colDataObjs.size());
        if (DataModelReceiver.dataModel.check(15))
            debug.finer("Setting up headers. ");
        if (isClosed)
            return;
        // After removeAllRows this is 0; called on its own, it keeps the number of rows still
        // held.
        totalRowCount = dataVector.size();
        setColumnsInfo(colDataObjs);
	headerReady = true;


    }

    /**
     * Replaces the header list in place, so the Vector returned earlier by getColumnInfo sees the
     * new contents.
     */
    public void setColumnsInfo(Vector info)
    {
        columnsInfo.clear();
        columnsInfo.addAll(info);

        // Counting by enumeration gives the same result as info.size().
        Enumeration e = info.elements();
	int tmpCnt = 0;
	while(e.hasMoreElements()) {
		tmpCnt++;
                e.nextElement();
	}
	columnCount = tmpCnt;

	// Column positions must be found again after every header change, because row processing reads
	// cells by these stored positions.
	locateNeededColsInTable();

    }

    public final Vector getColumnInfo()
    {
        return columnsInfo;
    }

    /**
     * Scans the header once and stores the position of each column it knows by name, matching
     * names without regard to case.
     */
    public void locateNeededColsInTable()
    {
	// Every position is reset first so that a column dropped from the new header does not keep its
	// old position.
	IPColumn = -1;
	IPXColumn = -1;
	ProductTypeColumn = -1;
	DeviceNameColumn = -1;
	OverallStatusCol = -1;
	CheckBoxCol = -1;
        ClusterStatusCol = -1;
	AssociatedDeviceNameColumn = AssociatedDeviceTypeColumn = AssociatedDeviceKeyColumn = AssociatedTypeName = -1;
	PPAStatusColumn = LockdownStatusColumn = MgmtProcStatusColumn = ProductNameCol = DeviceKeyCol = NoticeKeyCol = -1;
	eventSeverityCol = eventStatusCol = eventCommentsCol = eventAssignedToCol = FullDNSNameColumn = serviceUrlCol = EventTimeColumn = -1;

    if (isClosed)
        return;

     // Timestamp columns are only counted, not placed; compareTime takes them to be the last
     // columns of each row.
     int timeColumns = 0;
     Enumeration e = getColumnInfo().elements();
     while(e.hasMoreElements()) { 
       ColumnDataObject colDo = (ColumnDataObject)e.nextElement();
       if (DataModelReceiver.dataModel.check(20))
       	debug.finer("Column Name at " + colDo.getActColPosition() + " is " + colDo.getColumnName());
       // The else-if chain gives each column at most one role, and the first match wins; a name
       // containing "timestamp" is counted only if no earlier exact name matched it. Both "0" and
       // "checkbox" set CheckBoxCol, so the later one in the header wins.
       if (colDo.getColumnName().equalsIgnoreCase("IPAddress.IPAddress")==true)
	     IPColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("IPXAddress.IPXAddress")==true)
	     IPXColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("devices.productType")==true)
	     ProductTypeColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("devices.name")==true)
	     DeviceNameColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("0")==true)
	     CheckBoxCol = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("associated_device_data.associatedDeviceName")==true)
	     AssociatedDeviceNameColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("ppaStatus.perfStatus")==true)
	 PPAStatusColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("LockdownStatus.ldStatus")==true)
     LockdownStatusColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("associated_device_data.associatedDeviceStatus")==true)
	 MgmtProcStatusColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("associated_device_data.associatedDeviceType")==true)
	 AssociatedDeviceTypeColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("associated_device_data.AssociationTypeNumber")==true)
	 AssociatedTypeName = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("associated_device_data.associatedDeviceKey")==true)
	 AssociatedDeviceKeyColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("devices.overallStatus")==true)
	 OverallStatusCol = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("checkbox")==true)
	 CheckBoxCol = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("DeviceStatusValue.StatusValue")==true)
	 ClusterStatusCol = colDo.getActColPosition();
        else if (colDo.getColumnName().equalsIgnoreCase("db_deviceInfoEx.productName")==true)
	 ProductNameCol = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("devices.deviceKey")==true)
	 DeviceKeyCol = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("notices.noticeId")==true)
	 NoticeKeyCol = colDo.getActColPosition();
	 
	 else if (colDo.getColumnName().toLowerCase().indexOf("timestamp")!=-1==true)
	 {
	 	timeColumns++;
	 }

	else if (colDo.getColumnName().equalsIgnoreCase("notices.NoticeSeverity")==true)
	  eventSeverityCol = colDo.getActColPosition();
	else if (colDo.getColumnName().equalsIgnoreCase("notices.State")==true)
	 eventStatusCol = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("devices.fullDNSName")==true)
	 FullDNSNameColumn = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("notices.AssignedTo")==true)
	 eventAssignedToCol = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("notices.Comments")==true)
	 eventCommentsCol = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("ServiceNotices.EventURL")==true)
           serviceUrlCol = colDo.getActColPosition();
       else if (colDo.getColumnName().equalsIgnoreCase("notices.generated")==true)
           EventTimeColumn = colDo.getActColPosition();
     }

   	// Example: a header whose last two columns are "x.createdTimestamp" and "x.modifiedTimestamp"
   	// sets this to 2.
   	timeColumnCount = timeColumns;

   }


   public int getMgmtProcStatusColumn(){
         return MgmtProcStatusColumn;
   }

   public int getCommentsColumn(){
     return eventCommentsCol;
   }

   public int getServiceUrlCol()
   {
	return serviceUrlCol;
   }

   public int getAssignedToColumn()
   {
	return eventAssignedToCol;
   }

   public int getClearedStatusColumn()
   {
	return eventStatusCol;
   }

   public int getDeviceKeyCol(){
	return DeviceKeyCol;
   }

   public int getNoticeKeyCol(){
	return NoticeKeyCol;
   }

   public int getIPAddressCol()
   {
	return IPColumn;
   }

   public int getProductNameCol()
   {
	return ProductNameCol;
   }

   public int getDeviceNameCol()
   {
	return DeviceNameColumn;
   }

   public int getFullDNSNameCol()
   {
	return FullDNSNameColumn;
   }

   public int getDeviceStatusCol()
   {
	return OverallStatusCol;
   }
   
   public int getCheckBoxCol()
   {
	return CheckBoxCol;
   }

   public int getDeviceTypeCol()
   {
	return ProductTypeColumn;
   }
   public int getClusterStatusColumn()
   {
	return ClusterStatusCol;
   }

   public int getOverallStatusColumn()
   {
	return OverallStatusCol;
   }
   
   public int getEventTimeColumn()
   {
   	return EventTimeColumn;
   }
   
   public int getEventSeverityColumn()
   {
   	return eventSeverityCol;
   }

	public int getAssociatedDeviceNameCol()
	{
		return AssociatedDeviceNameColumn ;
   	}

    /**
     * Finds the column by its actual column position rather than its place in the list; it returns
     * the internal column name, or null when no column has that position.
     */
    public String getColumnName(int columnIndex)
    {
        Enumeration e = getColumnInfo().elements();

        while( e.hasMoreElements() ) { 
            ColumnDataObject colDat = (ColumnDataObject) e.nextElement();
            if (colDat.getActColPosition() == columnIndex)
		return colDat.getColumnName( );
        }
        return null;
    }

    /**
     * Unlike getColumnName, this walks the header list by order and returns the header label of
     * the element at index columnIndex, adding a marker text when that column is not visible or
     * the list is too short.
     */
    public String getDisplayedColumnName(WbemViewModel viewModel, int columnIndex){
      UIBundle dsBundle = null;
      ColumnDataObject colDat = null;
      dsBundle = viewModel.getResourceBundle("com.hp.mx.portal.applet.view.tableview.MapleTable");
        Enumeration e = getColumnInfo().elements();
	int indexCounter = 0;
        // Example: for columnIndex 2 the loop takes elements 0 and 1, and the element at index 2
        // is read next below.
        while(indexCounter < columnIndex && e.hasMoreElements() ) { 
            indexCounter++;
            colDat = (ColumnDataObject) e.nextElement();
        }
	// When the list ends early, the text is built from the last element the loop walked.
	if(e.hasMoreElements()){
	  colDat = (ColumnDataObject) e.nextElement();
	  if(colDat.getIsColVisible())
	    return colDat.getColHeaderLabel(dsBundle);
	  else
	    return "Not Visible\nCurrent value = "	+ colDat.getColHeaderLabel(dsBundle);
	 }else{
           return "No MORE!!!\nLast value = "	+ colDat.getColHeaderLabel(dsBundle);
	 }
    }

    /**
     * Looks up by actual column position like getColumnName, returning null when no column has
     * that position.
     */
    public ColumnDataObject getColumnDataObject(int columnIndex)
    {
        Enumeration e = getColumnInfo().elements();

        while( e.hasMoreElements() ) { 
            ColumnDataObject colDat = (ColumnDataObject) e.nextElement();
            if (colDat.getActColPosition() == columnIndex)
		return colDat;
        }
        return null;
    }

    public int getColumnCount()
    {
    	// In icon and list modes the table sees a fixed grid width instead of the query's columns.
    	if (curViewMode == VIEW_MODE_ICONS || curViewMode == VIEW_MODE_LIST)
    		return numColsForIconView;
        return columnCount;
    }

    public int getRowCount()
    {
	    return rowCount;
    }

    public String toString()
    {
        return new String(name);
    }

    public void touch()
    {
        lastAccessed = System.currentTimeMillis();
    }

    public long getLastTouched()
    {
        return lastAccessed;
    }

    public int getTotalRowCount()
    {
        return totalRowCount;
    }

    public int getTotalItemCount()
    {
    	return totalRowCount;
    }

    public void resetTableReady()
    {
    	tableReady = false;
    }

    public boolean isTableReady(){
    	return tableReady;
    }

    public void zzsetClientIsReady(UserSession sess, int senderId)
    {
    }

    public int getCurrentItemCount()
    {
        return rowCount;
    }
    
    public void zaddNewItemListener(ChangeListener listener){
       if(listenerList == null)
          listenerList = new Vector(1);
       listenerList.addElement(listener);
    }

    public void zremoveNewItemListener(ChangeListener listener){
      if(listenerList == null){
        return;
      }
      listenerList.removeElement(listener);
      if(listenerList.size() == 0){
        listenerList = null;
      }
    }
    
    public Class getColumnClass(int columnIndex)
    {
        return Object.class;
    }

    public Vector getDataVector()
    {
        if (isClosed)
            return null;
        return dataVector;
    }


    /**
     * Reads a cell from the stored row; in icon and list modes a row past the end gives null
     * instead of reaching getRow.
     */
    public Object getValueAt(int row, int column)
    {
    	Vector rowData;
        if (isClosed)
            return null;
        if (curViewMode == VIEW_MODE_ICONS) {
        	// the mapped row is not used; the view row is read directly
        	mapRowColForIconView(row, column);
			if( row >= getRowCount() )
				return null;
        	rowData = getRow(row);
        	return rowData.elementAt(column);
        }
        if (curViewMode == VIEW_MODE_LIST) {
        	mapRowColForListView(row, column);
			if( row >= getRowCount() )
				return null;
        	rowData = getRow(row);
        	return rowData.elementAt(column);
        }
        // In details mode the column index is used directly as the cell index in the row Vector.
        rowData = getRow(row);
        return rowData.elementAt(column);
    }

    /**
     * Returns the stored row Vector itself, or null when the model is closed or the row is past
     * rowCount.
     */
    public Vector getRow(int _row)
    {
	    int row = _row;

        if (isClosed || row >= getRowCount() )
            return null;
        return (Vector) dataVector.elementAt(row);
    }

    public int mapRowColForIconView(int row, int column) {
    	return row;
    }

    public int mapRowColForListView(int row, int column) {
    	return row;
    }

    public void setCurViewMode(int viewMode) {
    	curViewMode = viewMode;
    }
    
    public int getCurViewMode() {
    	return curViewMode;
    }

    /**
     * Applies one update event; changes[0] is a TableModelEvent, and for reload, insert and update
     * changes[1] is a Vector whose contents depend on the event type.
     */
    public synchronized void processChange(DataModelUpdate update)
    {
        if (isClosed)
            return;
        Object changeData = update.getChanges();

        Object changes[] = (Object[])changeData;
        TableModelEvent event = (TableModelEvent)changes[0];

            // Rows from lastRow-1 down to firstRow are removed, so lastRow counts as one past the
            // end. Example: first 3, last 6 removes rows 5, 4 and 3. Going downward keeps the
            // lower indexes valid while rows shift.
            if (event.getType() == TableModelEvent.DELETE)
            {
            	totalRowCount = 0;
            	int startRow = event.getFirstRow();
            	int endRow = event.getLastRow();
            	for (int i = endRow - 1; i >= startRow; i--) {
            		removeRow(i);
            	}
            }
            else {
				// For a reload, changes[1] holds the new ColumnDataObject list, and the event is
				// passed on unchanged after the header is rebuilt.
				if (event.getType() == RELOAD_TABLE)
				{
					tableReady = false;
					removeAllRows();
					Vector headerInfo = (Vector)changes[1];
					setupHeader(headerInfo);				
					fireTableChanged(event);
				}
    		else {
				Vector list = (Vector)changes[1];
    	    	// Each row is appended through addRow, which fires its own insert event and
    	    	// notifies the ChangeListeners; no row codes are added on this path.
    	    	if (event.getType() == TableModelEvent.INSERT)
        	        {
	            	Enumeration e = list.elements();
	        	    while( e.hasMoreElements() )
					{
        	    		Vector o = (Vector)e.nextElement();
        	    		addRow(o);
		            }
        	    	}
      		      	else if (event.getType() == TableModelEvent.UPDATE)
        	    	{
	      		    // Rows are overwritten in order from firstRow; entries past the end of the
	      		    // data are skipped, and one event covers the whole batch.
	      		    Enumeration e = list.elements();
		    	    int startRow = event.getFirstRow();
	        	    while( e.hasMoreElements() )
					{
			      		Vector o = (Vector)e.nextElement();
						if (dataVector.size() > startRow)
		    		    {
	                                    dataVector.setElementAt(o, startRow);
						    startRow++;
				            }
        	    	    }
					fireTableChanged(event);
        	    	}
        	    	else
        	    	{
      				// Every other type, including UPDATE_STARTED, is passed on to listeners
      				// unchanged, and UPDATE_COMPLETED also marks the table ready.
      				if (event.getType() == UPDATE_COMPLETED)
					{
        				tableReady = true;
					}
					fireTableChanged(event);
        	    	}
			}
        }
    }

    public void setModelId(int id)
    {
        dataModelNumber = id;
    }

    public int getModelId()
    {
        return dataModelNumber;
    }

    /**
     * Clears rows and row codes together so that the two stay aligned, and resets every row
     * counter and the refresh start index.
     */
    public void removeAllRows()
    {
        if (isClosed)
            return;
        try {
            dataVector.removeAllElements();
            rowCodes.removeAllElements();
        } catch (Exception e){
           debug.exception("\tWTM.Failed to empty the data table. Error " + e);
        }
        rowCount = 0;
        totalRowCount = 0;
        newRowStart = 0;
    }

    /**
     * Appends rows without firing events or changing rowCount; displayTableData must follow for
     * the table to see them.
     */
    public void updateTableData(Vector data) {
	int tableSize = data.size();

	for( int i = 0; i < tableSize; i++ )
	    dataVector.addElement(data.elementAt(i));
    }

    public void displayTableData() {
	    // Announces every stored row as inserted; newRowsAdded also pads each row to columnCount.
	    // An empty store gives a last row of -1, which newRowsAdded then uses as rowCount-1.
	    newRowsAdded(new TableModelEvent(this, 0, dataVector.size()-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
	    tableReady = true;
		fireTableChanged(new TableModelEvent(this, 0,
			0, TableModelEvent.ALL_COLUMNS, UPDATE_COMPLETED));
    }


    /**
     * Appends a row and fires an insert event for its index; it adds no row code, so such rows are
     * not tracked by the refresh cycle.
     */
    public void addRow(Vector rowData)
    {
        if (isClosed)
            return;
        Vector newRow = rowData;
        // When no header is loaded yet, the first row's width becomes the column count.
        if (columnCount == 0 && rowData != null)
            columnCount = rowData.size();
        // A null row becomes an empty Vector, which newRowsAdded pads to columnCount null cells.
        if (newRow == null)
            newRow = new Vector(columnCount);
        dataVector.addElement(newRow);
        rowCount++;
        newRowsAdded(new TableModelEvent(this, rowCount-1, rowCount-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }


	//this is different from AddRow because the index is already specified
	//if index asked for is 5 and if the vector size is 4 then the vector
	//will throw an exception
	public void changeRow( Vector rowData, int index )
	{

        if (isClosed)
            return;
		// The one-argument TableModelEvent constructor reports an update of that single row across
		// all columns.
		dataVector.setElementAt(rowData, index);
		fireTableChanged(	new TableModelEvent
					(	this, index	)
				);
	}



    /**
     * Inserts at the given index, shifting later rows down; no row code is inserted, so codes
     * after this index no longer line up with their rows.
     */
    public void insertRow(int row, Vector rowData)
    {
        if (isClosed)
            return;
        Vector newRow = rowData;
        if (newRow == null)
            newRow = new Vector(columnCount);

        // Pads a short row with nulls, or cuts a long one, to columnCount cells before it is
        // stored.
        newRow.setSize(columnCount);
        dataVector.insertElementAt(newRow, row);
        rowCount++;
        newRowsAdded(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    /**
     * Removes the row and its row code at the same index so that lookups by code stay aligned.
     */
    public void removeRow(int row)
    {
        if (isClosed)
            return;
        dataVector.removeElementAt(row);
        // rowCodes can be shorter than dataVector, since addRow and insertRow add no codes, so a
        // failed removal there is ignored.
        try{
          rowCodes.removeElementAt(row);
        }catch(Exception e){}
        rowCount--;
        totalRowCount = 0;
        rowsRemoved(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, TableModelEvent.DELETE));
    }

    /**
     * Common path for every insert: syncs rowCount, pads the new rows, tells table listeners, then
     * tells the ChangeListeners.
     */
    public void newRowsAdded(TableModelEvent e)
    {
        if (isClosed)
            return;
        // rowCount is read from the data rather than counted up, so rows appended earlier without
        // events are included here.
        rowCount = dataVector.size();
	int s = e.getFirstRow();
        int f = e.getLastRow();

	// A negative first row means row 0, and a negative last row means the final row, so one event
	// can cover a whole range.
	if( s < 0 )
		s = 0;
	if( f < 0 )
		f = rowCount-1;

	// only the rows covered by the event are resized
   	for (int i = s; i <= f; i++)  {
            ((Vector) dataVector.elementAt(i)).setSize(columnCount);
        }
        
	  if (DataModelReceiver.dataModel.check(35))
   		  debug.finest("WbemTableModel: inside newRowsAdded: before fireTableChanged()");
        // Table listeners hear the insert before the ChangeListeners do, so a ChangeListener
        // already sees the table updated.
        fireTableChanged(e);
	  if (debug.check(40))
   		  debug.finest("WbemTableModel: inside newRowsAdded: after fireTableChanged()");

      // A single ChangeEvent with this model as source is shared by all listeners.
      if(listenerList != null){
          ChangeEvent ce = new ChangeEvent(this);
          Enumeration enumeration = listenerList.elements();
          while(enumeration.hasMoreElements()){
             ChangeListener l = (ChangeListener) enumeration.nextElement();
	  if (debug.check(40))
	   	  debug.finest("WbemTableModel: inside newRowsAdded: before stateChanged()");
             l.stateChanged(ce);
	  if (debug.check(40))
	   	  debug.finest("WbemTableModel: inside newRowsAdded: after stateChanged()");
          }
       }
    }

    /**
     * Only syncs rowCount with the data and passes the event on; the caller has already removed
     * the rows.
     */
    public void rowsRemoved(TableModelEvent e)
    {
        if (isClosed)
            return;
        if (e == null)
            throw new IllegalArgumentException("rowsRemoved() - null parameter");
        rowCount = dataVector.size();
        fireTableChanged(e);
    }

    public void removeClientView(UserSession sess, int senderId)
    {
    }

    /**
     * Only logs and calls close(); nothing is reset on its own.
     */
    void resetAndClose()
    {
	if (debug.check(20))
			debug.finer("WbemTableModel: in resetAndClose: Close session " + session + " model " + dataModelNumber);
        close();
    }

    /**
     * Starts a refresh cycle; the touched marks are cleared so that findDeleted can later spot
     * rows not sent in this cycle, and the current size marks where appended rows begin.
     */
    public final void startUpdate(boolean sendIt)
    {
        if (isClosed)
            return;
        // Must come before the updateTableModel calls of the cycle, or rows from the previous
        // cycle would still count as touched.
        rowCodes.resetTouched();
        newRowStart = dataVector.size();
        fireTableChanged(new TableModelEvent( this, 0, 0, TableModelEvent.ALL_COLUMNS, UPDATE_STARTED) );
    }
    
    /**
     * Ends a refresh cycle; the UPDATE_COMPLETED event is fired before tableReady is set, so a
     * listener that checks isTableReady while handling the event still sees false.
     */
    public final void updateComplete()
    {
	if (debug.check(20))
		debug.finer("WbemTableModel: updateComplete: at " + System.currentTimeMillis());
            fireTableChanged(new TableModelEvent( this, 0, 0, TableModelEvent.ALL_COLUMNS, UPDATE_COMPLETED) );
	tableReady = true;
    }   
    /**
     * Looks both devices up by node or host name and returns true only when the first has the
     * first subtype and the associated device has the second; a lookup failure gives false.
     */
    private static boolean isVMAssociation( String sCurDeviceName, String  sAssocDevName, String sCurDeviceSubType, String sAssocDevSubType  )
	  {
		MxNode theDevice = null;
		MxNode assocDevice = null;
		
	    try
	    {
		      theDevice = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName( sCurDeviceName );
		      assocDevice = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName( sAssocDevName );
			}
	    catch( MxException ex )
	    {
	    	return false;
	    }
	    if( theDevice.getDeviceSubTypes().contains(sCurDeviceSubType) && assocDevice.getDeviceSubTypes().contains(sAssocDevSubType)  )
	    {
	    	return true;
	    }
	    return false;
	  } 
    /**
     * Rewrites an incoming device-view row in place before it is stored: it merges addresses,
     * turns the device name cell into a link panel for an associated device, and fills empty
     * management, performance and lockdown status cells.
     */
    public void preProcessRow(Vector rowData)
    {
        if ( getViewTypeInt() != FilterApi.DEVICE) //only device views are preprocessed
            return;
        // Address merging needs both the IP and IPX columns; a blank IPX value counts as missing.
        if ((IPColumn >= 0) && (IPXColumn >= 0)) {
			try {
		    	String ipA = (String )rowData.elementAt(IPColumn);
		        String ipxA = (String )rowData.elementAt(IPXColumn);
		        if((ipxA!=null)&&(ipxA.trim().length()==0))
		        	ipxA = null;
		        String conCattedAddr = null;
		        boolean changed = false;
		        if (ipA == null || ipxA == null) {
		        	if (ipA != null) {
            			conCattedAddr = ipA;
		             }else if (ipxA != null) {
            			conCattedAddr = ipxA;
            			changed = true;
            		}
	        	}else {
    	    		conCattedAddr = new String(ipA + ", " + ipxA);
    	   	    	changed = true;
         		}
        		if (changed)
            		rowData.setElementAt(conCattedAddr, IPColumn);
            } catch (Exception ex1) {
			}
        }
        
        if(debug.check(20))
          debug.finer("The VIEW TYPE : "+getViewType());
        // Everything below, including the performance and lockdown cells, runs only when the
        // product type column exists, and it reads the device name and association columns by
        // their stored positions.
        if (ProductTypeColumn >= 0 &&  getViewTypeInt() == FilterApi.DEVICE) {
        	Integer deviceType = (Integer )rowData.elementAt(ProductTypeColumn);
        	if(debug.check(20))
        	  debug.finer("Device Type "+deviceType);
        	String currentDeviceName = (String )rowData.elementAt(DeviceNameColumn);

		if(debug.check(20)){
		  debug.finer("The DEVICE NAME WAS : "+rowData.elementAt(DeviceNameColumn));
		  debug.finer("THE ASSOCIATED DEVICE NAME WAS : "+rowData.elementAt(AssociatedDeviceNameColumn));
                  for(int i=0; i<rowData.size();i++){
		    debug.finer("Column "+i+ " is : "+rowData.elementAt(i));
	          }
		}      
		// Missing association type or key cells count as 0.
		int assocDevType = 0;
		
		String assocDevName = (String)rowData.elementAt(AssociatedDeviceNameColumn);
		Integer tmpInt = (Integer)rowData.elementAt(AssociatedDeviceTypeColumn);
		String assocTypeName = (String)rowData.elementAt(AssociatedTypeName);
		
		if (tmpInt != null)
			assocDevType = tmpInt.intValue();
		int assocDevKey = 0;
		tmpInt = (Integer)rowData.elementAt(AssociatedDeviceKeyColumn);
		if (tmpInt != null)
				assocDevKey = tmpInt.intValue();

		// A device name cell that is already a MgmtProcPanel means the row was processed before,
		// so no new panel is built and the status column is left alone.
		Object o = rowData.elementAt(DeviceNameColumn);		

		if (!(o instanceof MgmtProcPanel))
		{

			// A link panel is built only when an associated device name is present; otherwise the
			// plain name stays.
			if(    (assocDevName != null)
			    && (assocDevName.length() > 0))
			{
			   MgmtProcPanel linksPanel;

			   // 12 is the management processor association type
			   if (assocDevType != 12) {
				
					// VM guest/host, vPar and HPVM associations get their own link types
					if(  isVMAssociation( currentDeviceName, assocDevName, NodeSubTypeMapper.VMGUEST_SUBTYPE.toString(), NodeSubTypeMapper.VMHOST_SUBTYPE.toString() )  )
					{
						// The VM pair tests run in this order, and the first match fixes the link
						// type given to the panel; each test looks up both devices again.
						linksPanel = new MgmtProcPanel((String)rowData.elementAt(DeviceNameColumn), 21231, assocDevName, assocDevKey, assocTypeName);
					}
					else
						if(  isVMAssociation( currentDeviceName, assocDevName, NodeSubTypeMapper.VPAR_SUBTYPE.toString(), NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() )  )
					{
						linksPanel = new MgmtProcPanel((String)rowData.elementAt(DeviceNameColumn), 27182, assocDevName, assocDevKey, assocTypeName);
					}
					else
						if(  isVMAssociation( currentDeviceName, assocDevName, NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString(), NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString() )  )
					{
						linksPanel = new MgmtProcPanel((String)rowData.elementAt(DeviceNameColumn), 31415, assocDevName, assocDevKey, assocTypeName);
					}
					else
					{
						// With no VM pair matched, the association type from the row is passed on
						// as the link type.
						linksPanel = new MgmtProcPanel((String)rowData.elementAt(DeviceNameColumn), assocDevType, assocDevName, assocDevKey, assocTypeName);
					}
			   }
			   else
			   {
					// A management processor association gets a panel built from the device name
					// alone, and its status cell is kept.
					linksPanel = new MgmtProcPanel(currentDeviceName);
		   }

			  rowData.setElementAt(linksPanel, DeviceNameColumn);
		   }
		   // For every association other than type 12, including rows with no associated device
		   // (type 0), the management processor status cell is cleared or set to no-status.
		   if (assocDevType != 12) {
    		      clearMgmtProcStatusColumn(rowData, deviceType);
               	   }
		}


// A missing performance status becomes 0 only when the device type is 1; the test is for a
// position above 0, so a column at position 0 is never filled.
if ( PPAStatusColumn > 0 )
{
	Object obj = rowData.get( PPAStatusColumn );

	if( (obj == null) && (deviceType.intValue() == 1) )
	{
		rowData.setElementAt( new Integer(0), PPAStatusColumn );
	}
}

// An empty lockdown status cell is filled with 100 when the checks below pass; cells that already
// hold a value are never changed.
if (LockdownStatusColumn > 0)
{
	 Object obj = rowData.get( LockdownStatusColumn);
	if (obj == null)
	{
		// flag stays 1 unless the lookup or the checks throw; only then does the device-type
		// fallback after the catch run.
		int flag = 1;
		try
		{
			MxNode theDevice = null;
			// Reads the device key cell and loads that device's node; a missing key or node throws
			// and is caught below.
			Integer devKey  = ((Integer)rowData.elementAt( DeviceKeyCol ));
			theDevice = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(devKey.intValue());
			
			String sDeviceType = theDevice.getDeviceType().trim();
			String sDeviceSubType = theDevice.getDeviceSubType().trim();
			String sSysDescriptor =  theDevice.getSysDescription().trim(); 
	
			// Only these device types and VM subtypes are checked further; any other device keeps
			// an empty lockdown cell.
			if(	( sDeviceType.equalsIgnoreCase( "Server" ) ) ||
				( sDeviceSubType.equalsIgnoreCase(NodeSubTypeMapper.VMHOST_SUBTYPE.toString())) ||
				( sDeviceSubType.equalsIgnoreCase(NodeSubTypeMapper.VMGUEST_SUBTYPE.toString())) ||
				( sDeviceType.equalsIgnoreCase( "Desktop" ) ) ||
				( sDeviceType.equalsIgnoreCase( "Portable" ) ) ||
				( sDeviceType.equalsIgnoreCase( "Workstation" ) ) ||
				( sDeviceType.equalsIgnoreCase( "Unknown" ) ) ||
				( sDeviceType.equalsIgnoreCase( "Unmanaged" ) ) )
			{
				String sModel = theDevice.getModel();
				if ( null == sModel )
					sModel = "";
	
				// A model name containing "iPaq" leaves the cell empty.
				if ( -1 != sModel.indexOf( "iPaq" ) )
					flag = 1;
				else
				{
					String osType = theDevice.getOSType();
	
				// A non-empty OS type goes to the Windows or Linux checks; an empty or null one
				// falls to the system description check at the end.
				if(( null != osType ) && ( 0 < osType.length() ))
				{
					if ( osType.equalsIgnoreCase( "WINNT" ))
					{
						String osVer = theDevice.getOSRevision();
						if ( null != osVer )
						{
						    int iVer=0;
						    try {
							// Only the text before the first dot of the OS revision is parsed;
							// "5.2" gives 5, and text that is not a number gives 0, which takes
							// the name check below.
							StringTokenizer st = new StringTokenizer( osVer, "." );
							osVer = st.nextToken().trim();
							iVer = Integer.parseInt( osVer );
						    } catch (Exception e) {
							iVer=0;
						    }
							// Majors 1 to 3 write 100 only when the first token equals the given
							// text; 0 and majors of 4 or more take the OS name check.
							if (( iVer < 4 ) && ( iVer != 0 ))
							{
								if ( osVer.equalsIgnoreCase( "Windows NT Version 4"))
								{
									rowData.setElementAt( new Integer(100), LockdownStatusColumn);
								}
							}
							else
							{
								
								String osName = theDevice.getOSNameStr();
								
								if ( null != osName )
								{
									osName = osName.toUpperCase();
									// The name is upper-cased before matching, while the system
									// description is matched as it is, so "Itanium" there must
									// match case exactly.
									if (( -1 == osName.indexOf( "DATACENTER" )) &&
										( -1 == osName.indexOf( "DATA CENTER" )) &&
										( -1 == osName.indexOf( "64" )) &&
										( -1 == osName.indexOf( "ITANIUM" )) &&
										( -1 == sSysDescriptor.indexOf( "64" )) &&
										( -1 == sSysDescriptor.indexOf( "Itanium" )))
		
									{
										// not "Data Center, 64-bit, Itanium"
										rowData.setElementAt(new Integer(100), LockdownStatusColumn);
									}
								}
							}
						}
					}
					else if ( osType.equalsIgnoreCase( "LINUX" ))
					{
						// A null vendor leaves the cell empty; RedHat depends on the major
						// revision, while SUSE and an empty vendor always write 100.
						String osVendor = theDevice.getOSVendor();
						if ( null != osVendor )
						{
							if ( osVendor.equalsIgnoreCase( "RedHat" ))
							{
								String osVer = theDevice.getOSRevision();
								if ( null != osVer )
								{
								    int iVer = 0;
								    try {
									StringTokenizer st = new StringTokenizer( osVer, "." );
									osVer = st.nextToken().trim();
									iVer = Integer.parseInt( osVer );
								    } catch (Exception e) {
									iVer=0;
								    }
									// Example: revision "8.0" gives 8 and leaves the cell empty;
									// "6.2" gives 6 and writes 100; an unparsable revision gives 0
									// and also writes 100.
									if (( 7 != iVer ) && ( 8 != iVer ) && ( 9 != iVer ))
									{
										rowData.setElementAt(new Integer(100), LockdownStatusColumn);
									}
								}
							}
							else if ( osVendor.equalsIgnoreCase( "SUSE" ))
							{
								rowData.setElementAt(new Integer(100), LockdownStatusColumn);
							}
							else if ( 0 == osVendor.length())
							{
								rowData.setElementAt(new Integer(100), LockdownStatusColumn);
							}
						}
					}
				}
				else
				{
					// With no OS type known, 100 is written unless the system description mentions
					// "64" or "Itanium".
					if (( -1 == sSysDescriptor.indexOf( "64" )) &&
						 ( -1 == sSysDescriptor.indexOf( "Itanium")))
					{
						rowData.setElementAt(new Integer(100), LockdownStatusColumn);
					}
					
						
				}
			}
			}
		}
		catch( Exception e )
		{
			// Any failure in the lookup or the checks sends the decision to the device-type
			// fallback below.
			flag = 0;
		}
			// After a failure the cell is set to 100 only for device types 0, 1, 2, 3, 4 and 11,
			// read from the product type column.
			if ((0 == flag) && ((deviceType.intValue() == 1) ||
                             (deviceType.intValue() == 2)||
                             (deviceType.intValue() == 4) ||
                             (deviceType.intValue() == 3)||						
                             (deviceType.intValue() == 0)||
                             (deviceType.intValue() == 11)))
		{
			rowData.setElementAt(new Integer(100), LockdownStatusColumn);
		}
	 }
}
    }
    }

    /**
     * Folds a new row's association into the stored row that has the same row code, when the
     * timestamps show no other change; it returns true when the stored row must be redrawn.
     */
    private boolean mergeRowData(Vector rowData, Vector oldRowData){
                                int rowDataAssocDevType = 0;
                                int oldRowDataAssocDevType = 0;
				int rowDataAssocDevKey = 0;
                                int oldRowDataAssocDevKey = 0;
				String assocTypeName = "";
                                // found ends up true only when both association columns exist and
                                // both rows hold an association type and key.
                                boolean found = true;
                                boolean replaceRow = false;
				Integer assocDevType;
				Integer assocDevKey;

                                if (AssociatedDeviceTypeColumn >= 0) {
                                        assocDevType = (Integer )rowData.elementAt(AssociatedDeviceTypeColumn);
                                        assocDevKey = (Integer )rowData.elementAt(AssociatedDeviceKeyColumn);
										if((assocDevType != null) && (assocDevKey != null))
										{
											rowDataAssocDevType = assocDevType.intValue();
                                            rowDataAssocDevKey = assocDevKey.intValue();
										}
										else
                                        	found = false;

                                        assocDevType = (Integer )oldRowData.elementAt(AssociatedDeviceTypeColumn);
                                        assocDevKey = (Integer )oldRowData.elementAt(AssociatedDeviceKeyColumn);

										// The association type name comes from the new row; the
										// old row's name is not read.
										assocTypeName = (String) rowData.elementAt(AssociatedTypeName);
            
                                        if((assocDevType != null) && (assocDevKey != null))
                                    	{
											
										    oldRowDataAssocDevType = assocDevType.intValue();
                                            oldRowDataAssocDevKey = assocDevKey.intValue();
									    }
 
									    else
                                        	found = false;
                                }else 
                                	found = false;
				// Nothing changes when the associated device key is the same; this lets several
				// incoming rows that share a row code but name different associated devices build
				// up one panel in the stored row.
				if ((found) &&(oldRowDataAssocDevKey != rowDataAssocDevKey)) {
                                    Integer deviceType = (Integer)oldRowData.elementAt(ProductTypeColumn);
                                    String newAssocDevName = (String)rowData.elementAt(AssociatedDeviceNameColumn);
                                    Object o = oldRowData.elementAt(DeviceNameColumn );

				    MgmtProcPanel linksPanel;
				    // The stored name cell is already a panel: a type 12 association marks it and
				    // copies the management status and associated device name across; any other
				    // type is added as a further link with the same VM link type choice as
				    // preProcessRow.
				    if (o instanceof MgmtProcPanel) {
                                        linksPanel =(MgmtProcPanel) oldRowData.elementAt(DeviceNameColumn);
				        // This branch changes the stored row but leaves replaceRow false, so no
				        // redraw event follows from it.
				        if (rowDataAssocDevType == 12) {
                                                linksPanel.setHasMgmtProcAssoc(12);
                                               oldRowData.setElementAt(rowData.elementAt(MgmtProcStatusColumn), MgmtProcStatusColumn);
                                               oldRowData.setElementAt(rowData.elementAt(AssociatedDeviceNameColumn), AssociatedDeviceNameColumn);
					} else {
							if(  isVMAssociation( oldRowData.elementAt(DeviceNameColumn).toString(), newAssocDevName, NodeSubTypeMapper.VMGUEST_SUBTYPE.toString(), NodeSubTypeMapper.VMHOST_SUBTYPE.toString() )  )
							{
								replaceRow = linksPanel.addAssociation(21231, newAssocDevName, rowDataAssocDevKey, assocTypeName);
							}
							else
								if(  isVMAssociation( oldRowData.elementAt(DeviceNameColumn).toString(), newAssocDevName, NodeSubTypeMapper.VPAR_SUBTYPE.toString(), NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() )  )
							{
								replaceRow = linksPanel.addAssociation(27182, newAssocDevName, rowDataAssocDevKey, assocTypeName);
							}
							else
								if(  isVMAssociation( oldRowData.elementAt(DeviceNameColumn).toString(), newAssocDevName, NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString(), NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString() )  )
							{
								replaceRow = linksPanel.addAssociation(31415, newAssocDevName, rowDataAssocDevKey, assocTypeName);
							}
							else
							{
								replaceRow = linksPanel.addAssociation(rowDataAssocDevType, newAssocDevName, rowDataAssocDevKey, assocTypeName);
							}

                                        }

                                     } else {
                                        // The stored name cell is still plain text, so a first
                                        // panel is built around it here; only the non-12 branch
                                        // asks the caller to redraw.
                                        String oldRowDeviceName = (String)oldRowData.elementAt(DeviceNameColumn);
                                        if (rowDataAssocDevType == 12) {
                                          linksPanel = new MgmtProcPanel(oldRowDeviceName);
                                          oldRowData.setElementAt(rowData.elementAt(MgmtProcStatusColumn), MgmtProcStatusColumn);
				        } else {
							if(  isVMAssociation( oldRowDeviceName, newAssocDevName, NodeSubTypeMapper.VMGUEST_SUBTYPE.toString(), NodeSubTypeMapper.VMHOST_SUBTYPE.toString() )  )
							{
                                                	linksPanel = new MgmtProcPanel(oldRowDeviceName,  21231, newAssocDevName, rowDataAssocDevKey, assocTypeName);
							}
							else
								if(  isVMAssociation( oldRowDeviceName, newAssocDevName, NodeSubTypeMapper.VPAR_SUBTYPE.toString(), NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() )  )
							{
                                                	linksPanel = new MgmtProcPanel(oldRowDeviceName, 27182, newAssocDevName, rowDataAssocDevKey, assocTypeName);
							}
							else
								if(  isVMAssociation( oldRowDeviceName, newAssocDevName, NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString(), NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString() )  )
							{
                                                	linksPanel = new MgmtProcPanel(oldRowDeviceName, 31415, newAssocDevName, rowDataAssocDevKey, assocTypeName);
							}
							else
							{
                                                	linksPanel = new MgmtProcPanel(oldRowDeviceName, rowDataAssocDevType, newAssocDevName, rowDataAssocDevKey, assocTypeName);
							}
                                                oldRowData.setElementAt(linksPanel, DeviceNameColumn);
							replaceRow = true;
                                        }
                                        oldRowData.setElementAt(linksPanel, DeviceNameColumn);

                                    }
                                    // When the panel ends up without a management processor
                                    // association, the stored row's status cell is cleared or set
                                    // to no-status.
                                    if (!linksPanel.hasMgmtProcAssoc()) 
                                        clearMgmtProcStatusColumn(oldRowData, deviceType);
				}
				if (debug.check(20)) {
                                    Object deviceName = rowData.elementAt(DeviceNameColumn );
                                    debug.finer("WbemTableModel.mergeRowData - deviceName: " + deviceName.toString() + " oldRowDataAssocDevType: " + oldRowDataAssocDevType + " rowDataAssocDevType: " + rowDataAssocDevType);
                                }
				return replaceRow;

    }

    /**
     * Empties the management processor status cell: device type 1 gets the no-status value and
     * every other type gets null; the position must be above 0 for anything to happen.
     */
    private void clearMgmtProcStatusColumn(Vector rowData, Integer deviceType) {
		if (MgmtProcStatusColumn > 0) {
                                        int devType = deviceType.intValue();
                                        if (devType == 1) {
                                                rowData.setElementAt(new Integer(DeviceStatusType.NOSTATUS.getStatusValue()), MgmtProcStatusColumn);
                                        } else {
                                                rowData.setElementAt(null, MgmtProcStatusColumn);
                                        }
        	}

    }

    /**
     * Refresh step for one row: it finds the stored row by its code and either replaces it, merges
     * into it or appends it, marking the code as touched so that findDeleted keeps it.
     */
    public final synchronized void updateTableModel(int rowId, Vector rowData)
    {
        boolean replaceRow = false;
    	if (DataModelReceiver.dataModel.check(35))
  	    DebugOutput.log(DataModelReceiver.dataModel,35,"WbemTableModel: Enter updateTableModel");
        if (isClosed)
            return;
        // A non-null row resets columnCount to its width, so the incoming data decides how wide
        // rows are padded later.
        if (rowData == null){
            rowData = new Vector(columnCount);
        } else
            columnCount = rowData.size();
        try{
            // The index in rowCodes is used as the index in dataVector, which holds only while
            // both were filled through this method and removeRow.
            int dataRowPos = findRow(rowId);
            if (dataRowPos != -1) {
                rowCodes.touchElementAt(dataRowPos);
                Vector oldRowData = (Vector) dataVector.elementAt(dataRowPos);
                if(debug.check(20))
                debug.finer("WbemTableModel:" + name+ " NoticeId "+oldRowData.elementAt(0)+"/"+rowData.elementAt(0));
				// Any difference in the trailing timestamp cells means the row changed, so the
				// processed new row replaces the old one and a row update event fires.
				if (compareTime( rowData, oldRowData ) > 0) 
				{
					if (debug.check(20))
						debug.finer("WbemTableModel:" + name + " modified rowId:" + rowId);
					preProcessRow(rowData);
					changeRow(rowData, dataRowPos);
					// The old Vector is emptied after being replaced, so anyone still holding it
					// from getRow sees an empty row.
					oldRowData.removeAllElements();
					oldRowData = null;
				} 
				else 
				{
					// With no timestamp change only association data can be new, so the processed
					// row is merged into the stored one and then thrown away.
					preProcessRow(rowData);
                                        replaceRow = mergeRowData(rowData, oldRowData); 
                        		if (replaceRow) {
                                           changeRow(oldRowData, dataRowPos);
                        		}

					if (debug.check(20))
						debug.finer("WbemTableModel:" + name + " unmodified rowId:" + rowId);
					// The caller's Vector is emptied here, so callers must not reuse a row they
					// passed in.
					rowData.removeAllElements();
					rowData = null;
				}
            } else {
		// New rows are processed, then their code and row are appended at matching positions; no
		// event fires until notifyTableChanges.
		preProcessRow(rowData);
                if (DataModelReceiver.dataModel.check(20))
                    DebugOutput.log(DataModelReceiver.dataModel, 30, "WbemTableModel:" + name + " added rowId:" + rowId +
                        " cols " + rowData.size());
                // addElement's return value is taken as the new code's index, and that index is
                // marked touched.
                dataRowPos = rowCodes.addElement(rowId);
                rowCodes.touchElementAt(dataRowPos);
                if(rowData.size() == 0){
          		  if(DataModelReceiver.dataModel.check(10))
            		  DebugOutput.log(DataModelReceiver.dataModel,10,"Note: Added rows zero len " + rowData.size());
	        }
                dataVector.addElement(rowData);
            }
            } catch( Exception ex ) {
                // The failure is logged and the exception swallowed; changes made before it, such
                // as a code added without its row, remain.
                debug.exception( "error in WbemTableModel.updateTableModel - " + ex );
         	    ex.printStackTrace();               	           	
       }
        if (debug.check(40))
   		debug.finest("WbemTableModel: Exit updateTableModel");
    }

    /**
     * Compares the trailing timestamp columns of two rows.
     * Returns 1 if any of them differ, 0 if they are all the same.
     *  
     */
    private int compareTime(Vector row1, Vector row2) {
        int unmatched = 0; // 0 if the same

        int noActualColumns = row1.size();
		// Example: a row of 10 cells with timeColumnCount 2 compares cells 8 and 9. With a count
		// of 0 the loop does not run and the rows count as the same.
		int timeStampColumn = noActualColumns-timeColumnCount;  
		
        // The loop stops at the first differing cell, since one difference is enough.
        for (int i = timeStampColumn;
            i < noActualColumns && unmatched == 0;
            i++) {
            // These cells must hold Long values in both rows; row2 is read at the same indexes as
            // row1, so it must be at least as wide.
            Long time1 = (Long) row1.elementAt(i);
            Long time2 = (Long) row2.elementAt(i);
            if (time1.longValue() != time2.longValue()) {
                unmatched = 1;
            }

        }
        return unmatched;
    }

    /**
     * Announces, in one insert event, the rows appended since startUpdate; newRowsAdded also
     * brings rowCount up to date.
     */
    public synchronized void notifyTableChanges()
    {
        if (isClosed)
            return;
        if (dataVector.size() > newRowStart) //if no new rows we should not add
            newRowsAdded(new TableModelEvent(this, newRowStart, dataVector.size()-1, TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
    }

    /**
     * Removes every row whose code was not touched since startUpdate, that is, rows the latest
     * refresh did not send.
     */
    public final synchronized void findDeleted()
    {
        Vector removeList = null;
        int row = 0;

        if (DataModelReceiver.dataModel.check(20))
            DebugOutput.log(DataModelReceiver.dataModel, 30, "WbemTableModel:" + name +
                    " looking for deleted items");
       // Codes are collected first and rows removed afterwards, because each removeRow shifts the
       // indexes of later rows.
       int maxRowPos = rowCodes.size();
       try{
              for(row = 0; row < maxRowPos; row++) {
                 if (!rowCodes.isTouched(row)) {
                    if (removeList == null)
                        removeList = new Vector(50);
                    removeList.addElement( new Integer(rowCodes.elementAt(row)));
                 }
              }
       }catch(Exception ex){
               if(DataModelReceiver.dataModel.check(3)) {
                  ex.printStackTrace();
                  DebugOutput.log(DataModelReceiver.dataModel,3,"POS was at "+row+" of max "+maxRowPos);
                  DebugOutput.log(DataModelReceiver.dataModel,10,rowCodes.toString());
               }
       }
        if (removeList != null) {
            Enumeration e2 = removeList.elements();
            while (e2.hasMoreElements()) {
                Integer rowKey = (Integer) e2.nextElement();
                // Each index is looked up again before removal. Example: codes [7, 9, 4] with 7
                // and 4 untouched: 7 is removed at index 0, after which 4 is found at index 1.
                row = rowCodes.indexOf( rowKey.intValue() );
                if (row != -1)
                    removeRow(row);
            }
            removeList = null;
        }
    }

    /**
     * Returns the index of the row with this code, or -1 when none exists or the model is closed.
     */
    protected final int findRow(int rowCode)
    {
        if (isClosed)
            return -1;
        return rowCodes.indexOf(rowCode);
    }

    public final void computeColumnClasses() {
    }

    public final String getViewType()
    {
        return viewType;
    }
    
    public final void setViewType(String type)
    {
        viewType = type;
        viewTypeInt = FilterApi.getViewType(viewType);
    }

    public final int getViewTypeInt()
    {
	    return viewTypeInt;
    }

    /**
     * Returns the column model for the requested mode, building it on first use and reusing the
     * cached one afterwards.
     */
    public final TableColumnModel getColumnModel(WbemViewModel viewModel, int newViewMode)
    {
        // A reload request drops only the cached details model and returns null; the icon model is
        // kept.
        if (newViewMode == VIEW_MODE_RELOAD) {
        	detailsColumnModel = null;
        	return null;
        } else if (newViewMode == VIEW_MODE_ICONS || 
        		newViewMode == VIEW_MODE_LIST) {
        	// Icon and list modes share one cached column model.
        	if (iconsColumnModel != null)
        		return iconsColumnModel;	     
	        return getIconColModel(viewModel);	     
        }
        
        if (detailsColumnModel != null) {
        	return detailsColumnModel;
        }                        

        return getDetailColModel(viewModel);
    }

    /**
     * Builds a fixed grid of numColsForIconView columns, each drawn with its own
     * DeviceIconViewRenderer.
     */
    public final TableColumnModel getIconColModel(WbemViewModel viewModel) {
	   if (!columnClassesSet) {
		computeColumnClasses();
	    }

	    iconsColumnModel = new DefaultTableColumnModel();

	    // Column selection is allowed so that a single cell, that is one device, can be selected.
	    iconsColumnModel.setColumnSelectionAllowed(true);
	      
	    for (int i = 0; i < numColsForIconView; i++) {	
		    TableColumn c = new TableColumn(i);
		    c.setHeaderValue("Device");	
		    DeviceIconViewRenderer rend = new DeviceIconViewRenderer();
		    
		    TableCellRenderer tcr = (TableCellRenderer)rend;
            c.setCellRenderer(tcr);
            c.setPreferredWidth(50);

		    iconsColumnModel.addColumn(c);
	    }
	    return iconsColumnModel;
    }
    
    /**
     * Builds columns only for header entries that are visible and not hidden by the user, and
     * caches the result for getColumnModel.
     */
    public final TableColumnModel getDetailColModel(WbemViewModel viewModel) {
	   if (!columnClassesSet) {
		computeColumnClasses();
	    }
	
	    detailsColumnModel = new DefaultTableColumnModel();
	
	    detailsColumnModel.setColumnSelectionAllowed(false);
	
	    Enumeration e = columnsInfo.elements();
	
	    while( e.hasMoreElements() ) { 
                ColumnDataObject o = (ColumnDataObject) e.nextElement();
			if (o.getIsColVisible() && !o.getIsUserHidden() )
			{
			    // The model index is the column's actual position in the row data, so hidden
			    // columns leave gaps while each shown column still reads its own cells.
			    TableColumn c = new TableColumn(o.getActColPosition());
			    c.setHeaderValue(o);
					try
					{
						// The renderer is used only if it is a TableCellRenderer, and
						// WbemTableCellRenderer instances get the view model first; a failure
						// leaves the column with the table's default renderer.
						Object rend = o.getCellRendererInstance();
						if ( rend instanceof javax.swing.table.TableCellRenderer )
						{
							if ( rend instanceof WbemTableCellRenderer )
							{
								((WbemTableCellRenderer)rend).setViewModel(viewModel);
							}
							TableCellRenderer tcr = (TableCellRenderer)rend;
							c.setCellRenderer(tcr);
						}
					}
					catch( Exception except )
					{
						debug.exception("No renderer found for " + o.getCellRenderer());
						debug.exception("Exception " + except);
					}
					
			    // Widths from the header apply only when the preferred width is above 0; a max
			    // width is set only when it too is above 0.
			    if (o.getPreferredWidth() > 0) {
				       	// can't have the min width greater than the preferred
				       	if (c.getMinWidth() > o.getPreferredWidth())
						     c.setMinWidth(o.getPreferredWidth() -1);
	
				       	// Example: a preferred width of 10 against Swing's default min width of 15
				       	// first lowers the min width to 9.
				       	c.setPreferredWidth(o.getPreferredWidth());
				       	c.setResizable(true);
	
				       	if( o.getMaxWidth()>0 )
					    	c.setMaxWidth(o.getMaxWidth());
			    }
		
					detailsColumnModel.addColumn(c);
			}
	    }
	    return detailsColumnModel;
    }
    
}
