package com.hp.mx.portal.list;

import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.querymanager.ColumnDataObject;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.core.querymanager.ViewContext;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.html.table.MxDefaultTablePagingModel;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableCellRenderer;
import com.hp.mx.html.table.MxTableController;
import com.hp.mx.html.table.MxTablePagingModel;
import com.hp.mx.html.table.MxTableSelectionModel;
import com.hp.mx.html.table.MxTableSortingModel;
import com.hp.mx.html.table.MxTableView2;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.applet.view.tableview.DeviceIconViewRenderer;
import com.hp.mx.portal.applet.view.tableview.GeneralStatusRenderer;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class MxSystemsListInstance implements ListSelectionListener {

    public static final String ID_SYSTEM_LIST_TABLE = "ID_SYSTEM_LIST_TABLE";
    private static final long INITIAL_WAIT_TIME_INTERVAL = 250; // 250 mSec
    private static final int INITIAL_WAIT_INTERVALS = 1200; // for a total 5 mins
    private static final int DEFAULT_PAGE_SIZE = 500;
    private static final int DEFAULT_PAGE_THRESHOLD = 500;
    private static final int DEFAULT_ICONVIEW_COLUMNS = 6;

    private boolean m_bRetainSelection = false;
    private boolean m_bSelectionOnly = false;
    private boolean m_bGridView = false;
    private boolean m_bNoAuthFilter = false;
    
    private String m_szTaskWizardTimeStamp = null;
    
    private MxLoginBean m_LoginBean = null;
    private MxObjSelections m_SelectionBean = null;
    private String m_szTimeStamp = null;
    private Integer m_ViewId = null;
    private String m_szDeviceGUID = null;
    private Query m_Query = null;
    private String m_combinedDisplayName = null;
    private WbemTableModel m_WbemTableModel = null;
    
    private ViewContext m_ViewContext = null;
    private UIBundle m_ColumnBundle = null;
    private ResourceBundle m_UiTextBundle = null;

    public MxTableController m_SystemsListTableController = null;
    public MxTableView2 m_SystemListTableView = null;
    public MxTableSelectionModel m_SystemListTableSelectionModel = null;
    public MxTablePagingModel m_SystemListPagingModel = null;

    private Hashtable m_SummaryHashTable = null;

    private static DebugSubsystem debugLogger = 
        new DebugSubsystem(MxSystemsListInstance.class);
    
    /**
     * Creates a new instance of MxSystemsListInstance
     */
    public MxSystemsListInstance(MxLoginBean loginBean) {    	
        m_LoginBean = loginBean;
    }
    
    public void close () {
    	if (m_ViewContext != null)
    		m_ViewContext.close();
    }
    
    /**
     * Picks the task wizard's selection bean when a wizard timestamp is given, otherwise the
     * user's global selection. It then points that bean at this view's query context.
     */
    public MxSystemsListInstance(MxLoginBean loginBean, UserSession userSession, 
        Integer viewId, String szDeviceGUID, String timeStamp, 
        String szTaskWizardTimeStamp, boolean bRetainSelection,
        boolean bSelectionOnly, boolean bNoAuthFilter, boolean bGridView) {
        
    	m_LoginBean = loginBean;
        m_ViewId = viewId;
        m_szDeviceGUID = szDeviceGUID;
        m_szTimeStamp = timeStamp;
        m_SummaryHashTable = new Hashtable(1);
        m_szTaskWizardTimeStamp = szTaskWizardTimeStamp;
        m_bRetainSelection = bRetainSelection;
        m_bSelectionOnly = bSelectionOnly;
        m_bGridView = bGridView;
        m_bNoAuthFilter = bNoAuthFilter;
                
        m_UiTextBundle = 
            ResourceBundle.getBundle("com.hp.mx.portal.applet.view.WbemViewLoader",
            m_LoginBean.getLocale());
        
        if (m_szTaskWizardTimeStamp != null) {
        
            m_SelectionBean = m_LoginBean.getTaskWizardBean().
                getTaskWizardInstanceGlobalSelection(m_szTaskWizardTimeStamp);
        } else {
            m_SelectionBean = m_LoginBean.getSelectionBean();
        }
        
        if (m_SelectionBean != null) {
            m_SelectionBean.setQueryContext(viewId);
        }
    }
    
    /**
    * Description: Opens the view, builds its table model and initializes
    *   the table view, selection and paging models as well as renderers
    *
    */
    public void initializeTableView() throws Exception {
        
    	
    	if (!m_bRetainSelection) {
    		m_SelectionBean.clear();
    	}
        
        // The view id must not be null here, or unboxing throws NullPointerException.
        m_Query = MxQueryController.getDefaultController().getQuery(new MxCoreTransaction(), m_ViewId.intValue());        
        if (m_Query == null) {
        	Exception e = new Exception ("Unable to create view. View has been deleted");
            throw e;
        }
        
        m_ViewContext = m_Query.openView(m_bNoAuthFilter);
        // The model is dereferenced right after build, so the later null check cannot skip these
        // calls.
        m_WbemTableModel = m_ViewContext.build(m_LoginBean);
        
        m_ColumnBundle = m_ViewContext.resourceBundleForUi;
        m_WbemTableModel.setResourceBundleForUi(m_ColumnBundle);
        
        m_WbemTableModel.setLoginBean(m_LoginBean);
        
        if (m_WbemTableModel != null) {
            
            waitForTableReady();

            // Only these two query types are reduced to one row per device. This runs after the
            // table is ready, so it sees all rows.
            if (m_Query.getQueryType().equals("DeviceEventsViews") || 
            	m_Query.getQueryType().equals("ClusterEventViews")) {
                    //want a distinct list of devices in Event views
                    removeDuplicateDeviceKeyRows(m_WbemTableModel);
            }
            
                m_SystemListTableView = new MxTableView2();
                m_SystemListTableView.setId(ID_SYSTEM_LIST_TABLE);
                m_SystemListTableView.setOnSelectionChange("mySystemListSelectionChanged");
                m_SystemListTableView.setOnAutoUpdate("mySystemListAutoUpdate");
                // The timestamp ties table actions back to this instance.
                m_SystemListTableView.setUrlHandler("/ui/jsp/MxTableViewActions.jsp?systemListTimeStamp=" + m_szTimeStamp);
                m_SystemListTableView.setInactiveContent(m_bSelectionOnly);
                m_SystemListTableView.setAutoUpdatePeriodMs(30000);
                m_SystemListTableView.setEmptyString(m_UiTextBundle.getString("EmptyLabel"));
	            
                if (m_bGridView) {
                	m_SystemListTableView.setGridWidth(GlobalSettings.getPropertyAsInt("IconView_NumberOfColumns", DEFAULT_ICONVIEW_COLUMNS));
                } else {
                	// -1 selects the list layout instead of an icon grid.
                	m_SystemListTableView.setGridWidth(-1);
                }

                m_SystemListTableSelectionModel = new MxDefaultTableSelectionModel();
                m_SystemListTableSelectionModel.addSelectionModelListener(this);
                m_SystemListTableSelectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                m_SystemListPagingModel = new MxDefaultTablePagingModel();
                m_SystemListPagingModel.setThreshold(GlobalSettings.getPropertyAsInt("PagingThresholdTable", DEFAULT_PAGE_THRESHOLD));
                m_SystemListPagingModel.setItemsPerPage(GlobalSettings.getPropertyAsInt("PagingSizeTable", DEFAULT_PAGE_SIZE));
                m_SystemsListTableController = new MxTableController();
                m_SystemsListTableController.setLocale(m_LoginBean.getLocale());
                m_SystemsListTableController.setTableModelWithSorting(m_WbemTableModel);
                // The grid renderer is set on the sorting model created by
                // setTableModelWithSorting just above, so these two steps must stay in this order.
                m_SystemsListTableController.getSortingModelOrNull().setGridRenderer(new DeviceIconViewRenderer());
                m_SystemsListTableController.setSelectionModel(m_SystemListTableSelectionModel);
                m_SystemsListTableController.setPagingModel(m_SystemListPagingModel);
                m_SystemsListTableController.setTableView(m_SystemListTableView);
                m_SystemsListTableController.setAutoUpdating(true);
                setupRenderers(m_SystemsListTableController.getSortingModelOrNull(), m_WbemTableModel);
                // Column order and sort are applied after renderers, and they need the sorting
                // model to exist.
                setupColumnOrder();
                setSummaryPanelCount();
        
            if (m_bRetainSelection) {
                //have to retrieve selection list from tree panel or task wizard and 
                //set the selected rows 
            	if (m_WbemTableModel.isEventView()) {
                    retrieveAndSetEventSelection();
            	} else {
            		retrieveAndSetDeviceSelection();
            	}
        }
        } 
	} //end of initializeTableView
    
    /* Name:        addQueryToSelection
       Parameters:  query ID
       Description: maps a query ID back to a Query and then does an addQuery action
                    on the selection bean in order to persist the table selection 
                    coming from a query
    */
    
    public void addQueryToSelection(String szViewId) {
        
        if (szViewId != null) {                        
            Query query = null;
            
            try {
                // A non-numeric id throws NumberFormatException, which is logged, and the
                // selection is left unchanged.
                query = m_LoginBean.getQueryClient().getQuery(new Integer(szViewId).intValue());                
                if (query  != null )                    
                    m_LoginBean.getSelectionBean().addQuery(query.getQueryId());                
            }  catch (Exception ex) {
                debugLogger.error("Unable to get the Query from the query client");
                debugLogger.exception(ex);
            }
    	} 
    }
    
    /* Name:        removeQueryFromSelection
       Parameters:  query ID
       Description: maps a query ID back to a Query and then does a removeQuery action
                    on the selection bean in order to depersist the table selection 
                    coming from a query
    */
    
    public void removeQueryFromSelection(String szViewId) {
        
        if (szViewId != null) {                        
            Query query = null;
            try {
                query = m_LoginBean.getQueryClient().getQuery(new Integer(szViewId).intValue());                
                if (query  != null )                
                    m_LoginBean.getSelectionBean().removeQuery(query.getQueryId());
            }  catch (Exception ex) {
                debugLogger.error("Unable to get the Query from the query client");
                debugLogger.exception(ex);
            }
        } 
    }
    
    /* Name:        addCollectionToSelection
       Parameters:  Luid of the collection
       Description: maps a collection luid back to a Collection and then does a addCollection action
                    on the selection bean in order to persist the collection
    */
    public void addCollectionToSelection(String szCollectionLUID) {
        
        if (szCollectionLUID != null) {
            
            MxCollection collection = null;
            try {
                // The collection id is parsed as a long. A parse or lookup failure is logged, and
                // the selection is left unchanged.
                collection = m_LoginBean.getCollectionClient().
                    getCollection(new MxObjectID(new MxGUID(Long.parseLong(szCollectionLUID))));
                if (collection != null)
                    m_LoginBean.getSelectionBean().addCollection(collection);
            } catch (Exception ex) {
                debugLogger.error("Unable to get the Collection from the collection client");
                debugLogger.exception(ex);
            }
    	} 
    }
    
    /* Name:        removeCollectionFromSelection
       Parameters:  Luid of the collection
       Description: maps a collection luid back to a Collection and then does a removeCollection action
                    on the selection bean in order to depersist the collection
    */
    
    public void removeCollectionFromSelection(String szCollectionLUID) {
        
        if (szCollectionLUID != null) {
            
            MxCollection collection = null;
            try {
                collection = m_LoginBean.getCollectionClient().
                    getCollection(new MxObjectID(new MxGUID(Long.parseLong(szCollectionLUID))));
                // remove the Collection from the bean
                if (collection  != null )
                    m_LoginBean.getSelectionBean().removeCollection(collection); 
            } catch (Exception ex) {
                debugLogger.error("Unable to get the Collection from the collection client");
                debugLogger.exception(ex);
            }
    	} 
    }
    
    /* Name:        addSystemToSelection
       Parameters:  Device Key of the system
       Description: does an addNodeByKey action with the device key
                    on the selection bean in order to persist the node
    */
    public void addSystemToSelection(String szDevKey) {
        
        if (szDevKey != null)
        {                
            // put the Node in the bean
            try {
                // A non-numeric key is logged and ignored.
                m_LoginBean.getSelectionBean().addNodeByKey(Integer.parseInt(szDevKey));
            } catch (Exception ex) {
                debugLogger.error("Unable to add system to selection object");
                debugLogger.exception(ex);
            }
        }
    }
    
    /* Name:        removeSystemFromSelection
       Parameters:  Device Key of the system
       Description: does a removeNodeByKey action with the device key
                    on the selection bean in order to depersist the node
    */
    
    public void removeSystemFromSelection(String szDevKey) {
        
        if (szDevKey != null)
        {                
            // remove the Node from the bean
            try {
                m_LoginBean.getSelectionBean().removeNodeByKey(Integer.parseInt(szDevKey));
            } catch (Exception ex) {
                debugLogger.error("Unable to remove system from selection object");
                debugLogger.exception(ex);
            }
        }
    }
    
    /**
     * Renders the summary as one line of icon, count and label groups, followed by the total.
     * Counts are recomputed first, so the panel reflects the current rows. Groups follow the
     * Hashtable's key enumeration order, except for two cases. A disabled count seen before the
     * unknown key is written just ahead of unknown. A disabled count seen after unknown, and any
     * informational count, is held and appended at the end. The total adds every key's count,
     * including keys that match no branch.
     */
    public String getStatusPanelHtml() {    	
    	Integer key=null, 
    		value=null, 
    		disabledCounter=null,
    		informationalCounter=null;
    	int totalCount=0;
    	StringBuffer szResult = new StringBuffer();
    	    	
    	setSummaryPanelCount();
    	
    	szResult.append("<div style='white-space:nowrap'>");
    	
    	szResult.append(m_UiTextBundle.getString("Summary") + "&nbsp;");
    	 			    	
    	Enumeration e = m_SummaryHashTable.keys();
        
    	// Build the status information string
        while (e.hasMoreElements()) {
            key = (Integer) e.nextElement();
        	value = (Integer) m_SummaryHashTable.get(key);
        	
        	totalCount += value.intValue();
        	
        	// The disabled and unknown checks come before the informational check. If a severity
        	// number equals one of these status numbers, the earlier branch takes it.
        	if (key.intValue() == DeviceStatusType.DISABLED.getStatusNumValue()) { // DISABLED is shown together with UNKNOWN or at the end
        		disabledCounter = (Integer) m_SummaryHashTable.get(key);
        	}
        	else if (key.intValue() == DeviceStatusType.UNKNOWN.getStatusNumValue()) { // UNKNOWN
        		if (disabledCounter != null) {
            		// Add DISABLED status info into the string
        			szResult.append("<img src='" + MxStatusIcon.DISABLED.getIcon() + "'>");
            		szResult.append("&nbsp;" + disabledCounter.intValue() + "&nbsp;" + MxStatusIcon.DISABLED.getLabel(m_LoginBean.getLocale()) + "&nbsp;&nbsp;&nbsp;");
            		
            		// Cleared so the disabled group is not written a second time at the end.
            		disabledCounter = null;
            	}
        		            		
        		// Add UNKNOWN status info into the string
        		szResult.append("<img src='" + MxStatusIcon.UNKNOWN.getIcon() + "'>");
        		szResult.append("&nbsp;" + value.intValue() + "&nbsp;" + MxStatusIcon.UNKNOWN.getLabel(m_LoginBean.getLocale()) + "&nbsp;&nbsp;&nbsp;");
        	}
        	else if (key.intValue() == AlertSeverity.INFORMATIONAL.getNoticeSeverity()) { // INFORMATIONAL
        		
        		informationalCounter = (Integer) m_SummaryHashTable.get(key); // will be added to the end of the string
        		
        	} else if (key.intValue() == DeviceStatusType.NORMAL.getStatusNumValue()) { // NORMAL
        		
        		// Add NORMAL status info into the string
        		szResult.append("<img src='" + MxStatusIcon.NORMAL.getIcon() + "'>");
        		szResult.append("&nbsp;" + value.intValue() + "&nbsp;" + MxStatusIcon.NORMAL.getLabel(m_LoginBean.getLocale()) + "&nbsp;&nbsp;&nbsp;");
        	} else if (key.intValue() == DeviceStatusType.WARNING.getStatusNumValue()) { // WARNING
        		
        		// Add WARNING status info into the string
        		szResult.append("<img src='" + MxStatusIcon.WARNING.getIcon() + "'>");
        		szResult.append("&nbsp;" + value.intValue() + "&nbsp;" + MxStatusIcon.WARNING.getLabel(m_LoginBean.getLocale()) + "&nbsp;&nbsp;&nbsp;");
        	} else if (key.intValue() == DeviceStatusType.MINOR.getStatusNumValue()) { // MINOR
        		
        		// Add MINOR status info into the string
        		szResult.append("<img src='" + MxStatusIcon.MINOR.getIcon() + "'>");
        		szResult.append("&nbsp;" + value.intValue() + "&nbsp;" + MxStatusIcon.MINOR.getLabel(m_LoginBean.getLocale()) + "&nbsp;&nbsp;&nbsp;");
        	} else if (key.intValue() == DeviceStatusType.MAJOR.getStatusNumValue()) { // MAJOR
        		
        		// Add MAJOR status info into the string
        		szResult.append("<img src='" + MxStatusIcon.MAJOR.getIcon() + "'>");
        		szResult.append("&nbsp;" + value.intValue() + "&nbsp;" + MxStatusIcon.MAJOR.getLabel(m_LoginBean.getLocale()) + "&nbsp;&nbsp;&nbsp;");
        	} else if (key.intValue() == DeviceStatusType.CRITICAL.getStatusNumValue()) { // CRITICAL
        		
        		// Add CRITICAL status info into the string
        		szResult.append("<img src='" + MxStatusIcon.CRITICAL.getIcon() + "'>"); 
        		szResult.append("&nbsp;" + value.intValue() + "&nbsp;" + MxStatusIcon.CRITICAL.getLabel(m_LoginBean.getLocale()) + "&nbsp;&nbsp;&nbsp;");
        	}
        }
        
        // At the end, add remaining disabled status info if any into the string
        if (disabledCounter != null && !m_WbemTableModel.isEventView()) { // do not display disabled status info for event views
        	szResult.append("<img src='" + MxStatusIcon.DISABLED.getIcon() + "'>");
    		szResult.append("&nbsp;" + disabledCounter.intValue() + "&nbsp;" + MxStatusIcon.DISABLED.getLabel(m_LoginBean.getLocale()) + "&nbsp;&nbsp;&nbsp;");
    	}
        
        // At the end, add remaining informational status info if any into the string
        if (informationalCounter != null) {
    		szResult.append("<img src='" + MxStatusIcon.INFORMATIONAL.getIcon() + "'>");
    		szResult.append("&nbsp;" + informationalCounter.intValue() + "&nbsp;" + MxStatusIcon.INFORMATIONAL.getLabel(m_LoginBean.getLocale()) + "&nbsp;&nbsp;&nbsp;");
    	}
        
        szResult.append(m_UiTextBundle.getString("Total") + "&nbsp;" + totalCount);
        
        szResult.append("</div>");
    	        
    	return szResult.toString();
    }
    
    
    /**
     * The panel HTML is injected through innerHTML inside a double-quoted script string. This
     * works because every attribute in getStatusPanelHtml uses single quotes. A double quote or
     * newline in a bundle label or status label would end the string early.
     */
    public void dumpStatusPanel(JspWriter out) throws IOException {
        
    	String szStatusPanelHtml = getStatusPanelHtml();
    	
    	out.println("<div id='ID_STATUS_SUMMARY_PANEL'></div>");
    	out.println("<script>");
    	out.println("document.getElementById(\"ID_STATUS_SUMMARY_PANEL\").innerHTML = \"" + szStatusPanelHtml + "\"");
    	out.println("</script>");
    }
    
    /**
     * Counts rows per status value into a fresh table and then swaps it in whole. Each status of
     * interest is seeded with 0, so those keys always appear in the summary even with no matching
     * rows. Any other status seen gets its own key, starting at 1. If no status column is found,
     * the method returns early and the previous summary table stays as it was.
     */
    private void setSummaryPanelCount() {
        
        int[] statusValuesOfInterest=null;
    	int rowCount = m_WbemTableModel.getRowCount();
        Integer tempInteger=null;
        Integer statusValue=null;        
        Hashtable ht=new Hashtable(1);
        int statusCol=-1;
        
        if (m_WbemTableModel.isEventView()) {        	
            statusValuesOfInterest = new int[] 
                      {AlertSeverity.INFORMATIONAL.getNoticeSeverity(),
                      AlertSeverity.NORMAL.getNoticeSeverity(),//NORMAL 
                      AlertSeverity.WARNING.getNoticeSeverity(),//WARNING, 
                      AlertSeverity.MINOR.getNoticeSeverity(),//MINOR 
                      AlertSeverity.MAJOR.getNoticeSeverity(),//MAJOR 
                      AlertSeverity.CRITICAL.getNoticeSeverity()};//CRITICAL                 

            if (m_WbemTableModel.getEventSeverityColumn() != -1)
                statusCol = m_WbemTableModel.getEventSeverityColumn();
       } else {
       	
           // Device and cluster status numbers used as summary keys.
           statusValuesOfInterest = new int[] 
                { 0,    //DISABLED unknown disabled
                  1,    //OK normal (green)
                  3,    //WARNING
                  4,    //MINOR
                  5,     //MAJOR
                  9};//CRITICAL            
  
            if (m_WbemTableModel.isDeviceView() && m_WbemTableModel.getOverallStatusColumn() != -1) {
                statusCol = m_WbemTableModel.getOverallStatusColumn();
            } else if (m_WbemTableModel.isClusterView() && m_WbemTableModel.getClusterStatusColumn() != -1) {
                statusCol = m_WbemTableModel.getClusterStatusColumn();
            }
       }

       if (statusCol == -1)
           return;

       for (int i=0; i < statusValuesOfInterest.length; i++) {
   
               ht.put(new Integer(statusValuesOfInterest[i]), new Integer(0));
       }
   
       for (int i=0; i < rowCount; i++) {

           try {
               statusValue = (Integer) m_WbemTableModel.getValueAt(i, statusCol);

               // Status 10 is counted under 0, the same key as unknown/disabled, so it has no
               // entry of its own in the summary.
               if (statusValue.intValue() == 10) {  //unmanaged 
                   statusValue = new Integer(0);  //reset to unknown
               }

               if (ht.containsKey(statusValue)) {
                       tempInteger = (Integer) ht.get(statusValue);
                       tempInteger = new Integer(tempInteger.intValue() + 1);
               } else {
                       tempInteger = new Integer(1);
               }
                   ht.put(statusValue, tempInteger);
           } catch (Exception ex) {
           }
       }//for
       
       setSummaryHashtable(ht);
    }//end of method 

    /**
     * For each visible column, sets a header renderer, flips the sort order when the column's
     * default order is false, and installs its cell renderer. setLocale is called reflectively
     * when the renderer has it, and any failure there is ignored. A failure to create a renderer
     * is logged, and the column keeps its default rendering.
     */
    private void setupRenderers(MxTableSortingModel sm, WbemTableModel tm) {

        if (sm == null || tm == null) {
            return;
        }

        for (int i=0; i < tm.getColumnCount(); ++i) {
            ColumnDataObject cdo = tm.getColumnDataObject(i);
            if (cdo.getIsColVisible()) {
                if (cdo.getDefaultSortOrder() == false) {
                    sm.flipSortOrder(sm.mapFromBaseColumn(i));
                }
                sm.setColumnHeaderRenderer(i, new MxHtmlColHdrRenderer(m_ColumnBundle));
                try {
                    Object cellRenderer = cdo.getCellRendererInstance();

                    //set locale object if exists
                    try {
                        Method method = cellRenderer.getClass().getMethod("setLocale", Locale.class);
                        method.invoke(cellRenderer, m_LoginBean.getLocale());

                    } catch (Throwable f) {
                        //locale method does not exist
                    }


                    if (cellRenderer instanceof GeneralStatusRenderer) {

                        String colHdrID = cdo.getColumnHdrMapId();

                        // The cellRenderer obtained above is configured here, and it is the
                        // instance installed on the column.
                        GeneralStatusRenderer oneRenderer =
                                (GeneralStatusRenderer) cellRenderer;
                        oneRenderer.setToolNamesAndLang(colHdrID, m_LoginBean.getLocale().getLanguage());

                    } //end if statement

                    if (cellRenderer instanceof MxTableCellRenderer) {
                        sm.setColumnRenderer(i, (MxTableCellRenderer) cellRenderer);
                    }

                }//end try
                catch (Exception ex) {
                    debugLogger.error("Unable to get cell renderer class for " +
                            cdo.getColumnName());
                }
            }//end if
        }//end for
    }//end of method

    /**
     * Column order and sort settings are looked up first under the per-view key "view.<id>" and
     * then under the default for the query type. Each of the three settings falls back
     * independently. Without a stored sort column, event views sort by event time descending, and
     * device and cluster views sort by device name ascending.
     */
    private void setupColumnOrder() {
        String myQueryType = m_Query.getQueryType();
        String defCustomization = "";
        
        if ("DeviceViews".equals(myQueryType) || 
        	myQueryType.equals("DeviceEventsViews")) 
        {
            defCustomization = "view.defaultSystemCustomizations";
        } else if ("EventViews".equals(myQueryType)) {
            defCustomization = "view.defaultEventCustomizations";
        } else {
            defCustomization = "view.defaultClusterCustomizations";
        }
        
        String baseStr = "view." + m_ViewId;
        String baseDefaultStr = defCustomization;
        int sortCol = 0;
        boolean bSortOrder = true;
        String szColOrder = m_LoginBean.getMxUser().getClientAttribute(baseStr + ".colOrder");
        if (szColOrder == null) {
            szColOrder = m_LoginBean.getMxUser().getClientAttribute(baseDefaultStr + ".colOrder");
        }
        String szSortCol = m_LoginBean.getMxUser().getClientAttribute(baseStr + ".sortCol");
        if (szSortCol == null) {
            szSortCol = m_LoginBean.getMxUser().getClientAttribute(baseDefaultStr + ".sortCol");
        }
        String szSortOrder = m_LoginBean.getMxUser().getClientAttribute(baseStr + ".sortOrder");
        if (szSortOrder == null) {
            szSortOrder = m_LoginBean.getMxUser().getClientAttribute(baseDefaultStr + ".sortOrder");
        }
        if (szSortCol != null)
        {
            // A stored sort column that is not a number throws NumberFormatException here, which
            // propagates out of initializeTableView.
            sortCol = new Integer(szSortCol);
        }
        else
        {
            if (m_WbemTableModel.isEventView()) {
                sortCol = m_WbemTableModel.getEventTimeColumn();
                bSortOrder = false; // descending for event time sort
            } else if (m_WbemTableModel.isDeviceView() || m_WbemTableModel.isClusterView()) {
                sortCol = m_WbemTableModel.getDeviceNameCol();
            }
        }
        if (szSortOrder != null && szSortOrder.equalsIgnoreCase("descending"))
            bSortOrder = false;
        if (szColOrder != null)
        {
            setColOrderByColumnNames(szColOrder,sortCol,bSortOrder);
        }
        else
        {
            hideColumns(sortCol,bSortOrder);
        }
    }
    
    /**
     * Applies a comma-separated list of column names as the visible column order. Names are
     * matched case-insensitively against the model's column names, and unknown names are skipped.
     * A list with more entries than the model has columns is ignored entirely, so no order and no
     * sort is applied. The sort column is translated to its position in the new order. For
     * example, with columns [Status, Name, IP], the list "name,status" and sortCol 1, the order
     * becomes [1, 0] and the table sorts on display position 0.
     */
    private void setColOrderByColumnNames(String colOrder, int sortCol,
                                          boolean bSortOrder)
    {
        MxTableSortingModel sm = m_SystemsListTableController.getSortingModelOrNull();
        String[] colOrderArray = colOrder.split(",");
        int columnCount = m_WbemTableModel.getColumnCount();
        int k=0, realSortCol=-1;
        if (colOrderArray.length > columnCount)
        {
            return;
        }
        int[] finalOrder = new int[colOrderArray.length];
        
        for (int i=0; i < colOrderArray.length; i++)
        {
            for (int j=0; j < columnCount; j++)
            {
                if (colOrderArray[i].equalsIgnoreCase(m_WbemTableModel.getColumnName(j)))
                {
                    // k is the position among the matched names, so realSortCol is a display
                    // position rather than a base column index.
                    if (j==sortCol)
                        realSortCol = k;
                    finalOrder[k++]=j;
                }
            }
        }
        int[] finalArray = new int[k];
        for (int i=0; i<k; i++)
            finalArray[i] = finalOrder[i];
        if (sm != null)
        {
            sm.setColumnOrder(finalArray);
            // When the sort column is not among the listed names, the order is applied without
            // sorting.
            if (realSortCol != -1)
                sm.sortTable(realSortCol,bSortOrder);
        }
    }

    /**
     * Used only when no column order is stored. It hides every column flagged not visible and
     * sorts on the base sort column mapped through the sorting model.
     */
    private void hideColumns(int sortCol, boolean bSortOrder)
    {
        MxTableSortingModel sm = m_SystemsListTableController.getSortingModelOrNull();
        if (sm == null)
        {
            return;
        }
        //have to indicate which columns we wish hidden
        for (int i=0; i<m_WbemTableModel.getColumnCount(); ++i) {
            if (m_WbemTableModel.getColumnDataObject(i).getIsColVisible() == false)
            {
                sm.setHiddenColumn(i);
            }
        }	
        sm.sortTable(sm.mapFromBaseColumn(sortCol),bSortOrder);
    }//end of method

    /**
     * Polls the model every 250 ms for up to 1200 tries, 1200 x 250 ms = 300 s, which is five
     * minutes. Returns true as soon as the model is ready and false if it never becomes ready. The
     * caller goes on building the table either way.
     */
    public boolean waitForTableReady() {
        
        for(int i=0; i < INITIAL_WAIT_INTERVALS; i++) {
            if (this.m_WbemTableModel.isTableReady() == true) {
                try {
                    // Sleeps one more interval even after the ready flag is seen, and only then
                    // asks the model to display its data. Interrupts are swallowed, so the wait
                    // continues.
                    Thread.sleep(INITIAL_WAIT_TIME_INTERVAL);
                } catch (InterruptedException ex1) {}
                
                m_WbemTableModel.displayTableData();
                                
                return true;
            } else {
                try {
                    Thread.sleep(INITIAL_WAIT_TIME_INTERVAL);
                } catch (InterruptedException ex1) {}
            }
        }
        return false;
    } //end of method

    /**
     * Reads the global node keys and GUIDs before clearing the bean, then selects the rows whose
     * device key was in that list. Each selectIndex call goes back through valueChanged, which
     * re-adds the node to the now-cleared bean. The current device is restored by GUID only if it
     * was selected before.
     */
    private void retrieveAndSetDeviceSelection() {
        
        int deviceKeyCol = this.m_WbemTableModel.getDeviceKeyCol();
        List globalSelectionList = m_SelectionBean.getNodes().toListOfNodeKeys();
        List globalSelectionGUIDList = m_SelectionBean.getNodes().toListOfNodeIDs();
        int i;

        //get rid of the global selection, since we have it already (above)...
        m_SelectionBean.clear();

        //Restore selection mapping of the current device on the bean, if any
        MxObjectID deviceObjId = null;
        if (m_szDeviceGUID != null) {

            deviceObjId = new MxObjectID(new MxGUID(m_szDeviceGUID));
            if (globalSelectionGUIDList.contains(deviceObjId)) { 
                m_SelectionBean.addByGuid(m_LoginBean, m_szDeviceGUID);
            }
        }

        //check each row's deviceKey against the global selection set and
        //select the row if found
        int rowCount = this.m_WbemTableModel.getRowCount();

        for (i=0; i < rowCount; i++) { 

            Integer currentDeviceKey = (Integer) this.m_WbemTableModel.getValueAt(i, deviceKeyCol);
            if (globalSelectionList.contains(currentDeviceKey) == true) {
                this.m_SystemListTableSelectionModel.setSelectedIndex(i, true);
            }
        }
    } //end of  method

    /**
     * Same pattern for events. Notice keys are read, the bean is cleared, and matching rows are
     * reselected, which re-adds them through valueChanged.
     */
    private void retrieveAndSetEventSelection() {

        int eventKeyCol = this.m_WbemTableModel.getNoticeKeyCol();
        MxObjList oGlobalEventSelectionList = m_SelectionBean.getByType(MxObj.TYPE_EVENT);
        m_SelectionBean.clear();//clear these from global selection
        List globalSelectionList = this.convertToListOfNoticeKeys(oGlobalEventSelectionList);
        
        //check each row's eventKey against the global selection set and
        //select the row if found
        int rowCount = this.m_WbemTableModel.getRowCount();
        
        for (int i=0; i < rowCount; i++) { 
            Integer currentEventKey = (Integer) this.m_WbemTableModel.getValueAt(i, eventKeyCol);
            if (globalSelectionList.contains(currentEventKey) == true) {
                this.m_SystemListTableSelectionModel.setSelectedIndex(i, true);
            }
        }
    }//end of method

    /**
     * Keeps only the first row for each device key and removes later rows with a key already seen.
     * After a removal the row count is re-read and iRow is stepped back, so the row that slid into
     * the removed slot is checked next. For example, keys [7, 3, 7, 7, 5] become [7, 3, 5]. Keys
     * are compared as boxed Integers through List.contains, which uses equals.
     */
    private void removeDuplicateDeviceKeyRows(WbemTableModel wbemTableModel) {

        List deviceKeys = new Vector();
        int deviceKey = 0; 
        int iRowMax = wbemTableModel.getRowCount();
        
        // The loop bound iRowMax shrinks on every removal, so it must be refreshed from the model
        // rather than cached once.
        for (int iRow=0; iRow < iRowMax; iRow++) {
            Object o = wbemTableModel.getValueAt(iRow, wbemTableModel.getDeviceKeyCol());
            deviceKey = ((Integer) o).intValue();
            if (deviceKeys.contains(deviceKey)) {
                wbemTableModel.removeRow(iRow);
                iRowMax = wbemTableModel.getRowCount();
                iRow--;
            } else {
                deviceKeys.add(deviceKey);
            }
        }
    }//end of method

    public List convertToListOfNoticeKeys(MxObjList oObjList) {
        
        List selectionList = new Vector();
        
        for (int i=0; i < oObjList.size(); i++) {
            selectionList.add(new Integer(oObjList.get(i).getAsId(MxObj.TYPE_EVENT)));
        }
        return selectionList;
    }

    /**
     * Escapes the five HTML-significant characters. A null input returns null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    //writes a printable page with the status summary and the table
    public void dumpPrintableTable(JspWriter out) throws IOException {
        
        String szQueryName = m_Query.getDisplayName(m_LoginBean.getLocale());
        if (m_combinedDisplayName != null) {
            szQueryName = m_combinedDisplayName;
        }
        szQueryName = escapeHtml(szQueryName);
            
        out.println("<HTML>");
        out.println("<HEAD>");
        MxHtmlUtil.dumpHeadBegin(out);
        MxTableView2.dumpStaticHeadContent(out);
        MxHtmlUtil.dumpHeadEnd(out);
        out.println("<TITLE>");
        out.println(szQueryName);
        out.println("</TITLE>");
        out.println("</HEAD>");
        out.println("<BODY>");
        out.println("<h1 class='pageTitle' id='title'>" + szQueryName );
        out.println("</h1>");
        
        // A failure in the summary panel is logged so the table is still printed.
        try {
        	dumpStatusPanel(out);
        } catch (IOException ex) {
        	//unable to dump Summary Panel
        	debugLogger.error("Unable to dump Summary Panel");
            debugLogger.exception(ex);
        }
        
        m_SystemListTableView.dumpForPrinting(out);
        MxHtmlUtil.dumpBodyEnd(out);
        out.println("</BODY>");
        out.println("</HTML>");
    }
    
    /**
             * Getter for property m_SystemListTableView.
             * @return Value of property m_SystemListTableView.
             */
            public com.hp.mx.html.table.MxTableView2 getSystemListTableView() {
              
                    return this.m_SystemListTableView;
            }
    
            
            /**
             * Getter for property m_WbemTableModel.
             * @return Value of property m_WbemTableModel.
             */
            public com.hp.mx.core.querymanager.datamodel.WbemTableModel getWbemTableModel() {
                // fake out garbage collection mechanisim
            	m_WbemTableModel.touch();
                return this.m_WbemTableModel;
            }
            
            /**
             * Getter for property m_SystemsListTableController.
             * @return Value of property m_SystemsListTableController.
             */
            public com.hp.mx.html.table.MxTableController getSystemsListTableController() {
                // fake out garbage collection mechanisim
            	m_WbemTableModel.touch();
                return this.m_SystemsListTableController;
            }
            
            /**
             * Getter for property m_ViewId.
             * @return Value of property m_ViewId.
             */
            public java.lang.Integer getViewId() {
                // fake out garbage collection mechanisim
            	m_WbemTableModel.touch();
                return this.m_ViewId;
            }
            
            /**
             * Returns the selection model for a table view.
             * @return Value of property m_SystemListTableSelectionModel.
             */
            public com.hp.mx.html.table.MxTableSelectionModel getTableSelectionModel() {
                
                return this.m_SystemListTableSelectionModel;
            }
            
            /** Getter for property m_SummaryHashtable.
             * @return Value of property m_SummaryHashtable.
             *
             */
            public java.util.Hashtable getSummaryHashtable() {
                
                return m_SummaryHashTable;
            }
            
            
            /** Setter for property m_SummaryHashtable.
             * @param ht New value of property m_SummaryHashtable.
             *
             */
            private void setSummaryHashtable(java.util.Hashtable ht) {
                
                this.m_SummaryHashTable = ht;
            }
            
            
            /**
             * Sets the table view for a table view.
             * @param tv Value of property m_SystemListTableView.
             */
            public void setSystemListTableView(com.hp.mx.html.table.MxTableView2 tv) {
                
                this.m_SystemListTableView = tv;
            }
            
            /**
             * Sets the table controller for a table controller.
             * @param tc Value of property m_SystemsListTableController.
             */
            public void setSystemListTableController(com.hp.mx.html.table.MxTableController tc) {
                
                this.m_SystemsListTableController = tc;
            }
            
            /**
             * Sets the view id for a view id.
             * @param vId Value of property m_ViewId.
             */
            public void setViewId(java.lang.Integer vId) {
                
                this.m_ViewId = vId;
            }
            
            /** Sets combined display name if combined view is opened
             *
             */
            public void setCombinedDisplayName(String name) {
            
                // Throws NullPointerException when name is null.
                m_combinedDisplayName =  new String(name);
            }
            
            /** Setter for property m_SystemListTableSelectionModel.
             * @param tsm New value of property m_SystemListTableSelectionModel.
             *
             */
            public void setTableSelectionModel(com.hp.mx.html.table.MxTableSelectionModel tsm) {
                
                this.m_SystemListTableSelectionModel = tsm;
            }
            
            /*
                Handle the selection of the rows in the system list table
             */
            public void  valueChanged(ListSelectionEvent e) {
                   
                // both Device View and Cluster View will be handled here
                int elementKeyId = m_WbemTableModel.getDeviceKeyCol();
                int firstIndex = e.getFirstIndex();
                int lastIndex = e.getLastIndex();
                boolean bAddNode = false;   
                
                // get notice key col for event view
                if (m_WbemTableModel.isEventView()) {
                    // want to build List of events that have been selected
                    elementKeyId = m_WbemTableModel.getNoticeKeyCol();
                }
                
                if (m_SystemListTableSelectionModel.isSelectedIndex(firstIndex)) {
                    bAddNode = true;
                }
                
                //synchronize code related to the selection bean.
                synchronized (m_SelectionBean) {
                    
                    if (firstIndex == lastIndex) { 
                        
                        Integer elementId1 = (Integer)m_WbemTableModel.getValueAt(firstIndex, elementKeyId);
                        if (bAddNode) {
                            if (m_WbemTableModel.isEventView()) {
                                m_SelectionBean.addEvent(elementId1);
                            } else {
                                m_SelectionBean.addNodeByKey(elementId1);
                            }
                        } else {
                            if (m_WbemTableModel.isEventView()) {
                                m_SelectionBean.removeEvent(elementId1);
                            } else {
                                m_SelectionBean.removeNodeByKey(elementId1);
                            }
                        }
                    } else { // several items have been selected or deselected at the same time
                        
                        for (int i=firstIndex; i<= lastIndex; i++) {
                            Integer elementId2 = (Integer)m_WbemTableModel.getValueAt(i, elementKeyId);
                            if (m_SystemListTableSelectionModel.isSelectedIndex(i)) {
                                if (m_WbemTableModel.isEventView()) {
                                    m_SelectionBean.addEvent(elementId2);
                                } else {
                                    m_SelectionBean.addNodeByKey(elementId2);
                                }
                                
                            } else {
                                if (m_WbemTableModel.isEventView()) {
                                    m_SelectionBean.removeEvent(elementId2);
                                } else {
                                    m_SelectionBean.removeNodeByKey(elementId2);
                                }
                            }
                        }
                    }
            }
        } //end of method
} //end of class
