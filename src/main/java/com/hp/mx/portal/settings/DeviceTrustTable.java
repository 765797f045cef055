/*
 * Builds display rows for a device trust table from a list of MxNode objects and keeps track of
 * one selected device. populateDeviceTrustTable wraps each node and its URLs in myDevs, then
 * replaces the table model. It fills one row per device with the name, an HTML status icon, the
 * model name, an HTML trust link and an HTML agent list, each cell computed by the row-indexed
 * getters that read myDevs. The selection is three fields that the setCurrentRow overloads set
 * together: the node, its object-ID key and its row index. Lookups by name, device key or node
 * scan myDevs in order, so the table must be populated first.
 */
package com.hp.mx.portal.settings;

import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Manages a set of devices for the Configure Device Trust Table table.
 * The class uses a table model (DeviceTrustTableModel) which maintains the displayable 
 * table data.
 */

public class DeviceTrustTable
{
	// define the debugging for this class
	private static final DebugSubsystem myDebug = new DebugSubsystem(DeviceTrustTable.class,
			"This debug level is for the Trusted Devs Table UI");
    /**
     * Static, so all instances share it; every constructor reloads it, and getDeviceTrust reads
     * whichever locale's bundle the most recently constructed table loaded.
     */
    private static ResourceBundle rb = null;

	/**
	 * Replaced by each populateDeviceTrustTable call that gets a non-null list, so a caller that
	 * cached the model from getTrustedDevsTableModel keeps the old rows; fetch it again after
	 * populating.
	 */
	private DeviceTrustTableModel          myDeviceTrustTableModel  = null;  
	/**
	 * Holds DeviceTrustTableDataObject entries, each a node plus its URL list; row i of the model
	 * is built from entry i, and the field is null until the first population.
	 */
	private List                           myDevs                   = null;

	/**
	 * Selected node, set together with myCurrentRowID and mySelectedRowIndex; null, with both
	 * others at -1, after a clearing call.
	 */
	private MxNode                       myCurrentRow = null;
	/**
	 * The selected node's object-ID key, which getCurrentRowDeviceKey returns; it keeps its
	 * previous value when a non-clearing lookup finds no node.
	 */
	private int		                     myCurrentRowID = -1;
	private int                          mySelectedRowIndex = -1;
	private MxLoginBean                  myUser = null;
	/**
	 * Default locale unless a login bean supplies one; it drives the bundles, the model's column
	 * titles and the agent descriptions.
	 */
	private Locale                       myLocale = Locale.getDefault();

    private DeviceTrustTableDataObject testDevTrustDataObject = null;

    private List deviceTrustTableObjects = null;

    /**
     * When false the model has four columns, yet rows still carry a fifth agents cell past the
     * column count.
     */
    private boolean showWebAgents = true;


    /**
     * instantiate a new DeviceTrustTable instance
     */
    public DeviceTrustTable() {
    	myDeviceTrustTableModel = new DeviceTrustTableModel(showWebAgents);
   	    rb = ResourceBundle.getBundle("com.hp.mx.portal.res.WebAgentTrustCfgBean", myLocale);
    }
    
	/**
	 * Takes the locale from the login bean, so loginBean must be non-null.
	 */
	public DeviceTrustTable( MxLoginBean loginBean ) {
		myUser = loginBean;
		myLocale = loginBean.getLocale();
		myDeviceTrustTableModel = new DeviceTrustTableModel(showWebAgents,myLocale);
		rb = ResourceBundle.getBundle("com.hp.mx.portal.res.WebAgentTrustCfgBean", myLocale);
	}
	
	public DeviceTrustTable(boolean showWebAgents) {
		this.showWebAgents = showWebAgents;
    	myDeviceTrustTableModel = new DeviceTrustTableModel(this.showWebAgents);
   	    rb = ResourceBundle.getBundle("com.hp.mx.portal.res.WebAgentTrustCfgBean", myLocale);
    }
    
	public DeviceTrustTable( boolean showWebAgents, MxLoginBean loginBean ) {
		this.showWebAgents = showWebAgents;
		myUser = loginBean;
		myLocale = loginBean.getLocale();
		myDeviceTrustTableModel = new DeviceTrustTableModel(this.showWebAgents,myLocale);
		rb = ResourceBundle.getBundle("com.hp.mx.portal.res.WebAgentTrustCfgBean", myLocale);
	}

	/**
	 * get the table model backing this instance
	 */
	public AbstractTableModel getTrustedDevsTableModel()
	{	return myDeviceTrustTableModel;
	}

	
	/**
	 * get a node object from the device list by row number
	 * @param rowNum the row index (0..n)
	 * @return the corresponding MxNode instance
	 */
	public MxNode getNode( int rowNum ) {
		final String METHOD_NAME = "getNode()";
		myDebug.enter(METHOD_NAME);
		MxNode node = null;
		
        DeviceTrustTableDataObject obj = null;
        // A negative row or an unpopulated table yields null, but a row at or past the list size
        // throws IndexOutOfBoundsException from List.get.
        obj = (myDevs != null && rowNum >= 0) ? (DeviceTrustTableDataObject) myDevs.get(rowNum) : null;
        if (obj != null) {
            node = obj.getNode();
        }

		myDebug.exit(METHOD_NAME);
		return node;
	}
	public MxNode getNode( String name ) {
		final String METHOD_NAME = "getNode()";
		myDebug.enter(METHOD_NAME);
		MxNode retNode = null;
        DeviceTrustTableDataObject obj = null;
        // Returns the first node whose name equals name exactly, or null; myDevs must already be
        // populated.
        for (int i = 0; i < myDevs.size(); i++) 
        {
            DeviceTrustTableDataObject dataObj = (DeviceTrustTableDataObject) myDevs.get(i);
            MxNode node = dataObj.getNode();
            if (node.getNameString().equals(name))
            {
            	retNode = node;
            	break;
            }
        }

		myDebug.exit(METHOD_NAME);
		return retNode;
	}	
	
	public MxNode getNode( Integer deviceKey ) {
		final String METHOD_NAME = "getNode()";
		myDebug.enter(METHOD_NAME);
		MxNode retNode = null;
        DeviceTrustTableDataObject obj = null;
        // Compares getDeviceKey with the unboxed key, so deviceKey must be non-null; returns the
        // first match or null.
        for (int i = 0; i < myDevs.size(); i++) 
        {
            DeviceTrustTableDataObject dataObj = (DeviceTrustTableDataObject) myDevs.get(i);
            MxNode node = dataObj.getNode();
            if (node.getDeviceKey() == deviceKey.intValue())
            {
            	retNode = node;
            	break;
            }
        }
		myDebug.exit(METHOD_NAME);
		return retNode;
	}

	
	public void setCurrentRow( int rowNum )
	{
		final String METHOD_NAME = "setCurrentRow()";
		myDebug.enter(METHOD_NAME);
		// Looked up before the range check; for a negative row getNode returns null anyway, and
		// the else branch also resets the key.
		myCurrentRow = getNode(rowNum);
		if ( rowNum >= 0 ) {
			if(myCurrentRow != null)
				myCurrentRowID = myCurrentRow.getObjectID().getKey();
		}
		else { 
			myCurrentRow = null;
			myCurrentRowID = -1;
		}
		// Stored as given, so a negative argument such as -3 is kept as -3 rather than set to -1.
		mySelectedRowIndex = rowNum;
		myDebug.exit(METHOD_NAME);
	}
	
	public void setCurrentRow( String name )
	{
		final String METHOD_NAME = "setCurrentRow()";
		myDebug.enter(METHOD_NAME);
		myCurrentRow = getNode(name);
		// An empty name clears the selection even if getNode found a node with an empty name.
		if ( name == null || name.equals("") ) {			
			myCurrentRow = null;
			myCurrentRowID = -1;
		}
		else {
			if(myCurrentRow != null)
				myCurrentRowID = myCurrentRow.getObjectID().getKey();
		}
   		// getNodeRowIndex reads myCurrentRow's object ID, so a name that matches no node clears
   		// the selected index instead.
   		mySelectedRowIndex = myCurrentRow == null ? -1 : getNodeRowIndex(myCurrentRow);
		myDebug.exit(METHOD_NAME);
	}	
	
	public void setCurrentRow( Integer deviceKey )
	{
		final String METHOD_NAME = "setCurrentRow()";
		myDebug.enter(METHOD_NAME);
		myCurrentRow = getNode(deviceKey);
		// A key of zero or below clears the selection whatever the lookup returned.
		if ( deviceKey == null || deviceKey.intValue() <= 0 ) {			
			myCurrentRow = null;
			myCurrentRowID = -1;
		}
		else {
			if(myCurrentRow != null)
				myCurrentRowID = myCurrentRow.getObjectID().getKey();
		}
   		// As with the name overload, an unmatched or non-positive key leaves myCurrentRow null,
   		// and the selected index is then cleared.
   		mySelectedRowIndex = myCurrentRow == null ? -1 : getNodeRowIndex(myCurrentRow);
		myDebug.exit(METHOD_NAME);
	}	

	/**
	 * Same matching as getNode(String), but returns the row position, or -1 when no name matches.
	 */
	public int getIndexFromName(String name) 
	{
        int index = -1;
        for (int i = 0; i < myDevs.size(); i++) 
        {
            DeviceTrustTableDataObject dataObj = (DeviceTrustTableDataObject) myDevs.get(i);
            MxNode node = dataObj.getNode();
            if (node.getNameString().equals(name))
            {
            	index = i;
            	break;
            }
        }

        return index;
	}

	/**
	 * Matches on getDeviceKey, unlike getNodeRowIndex, which compares object IDs.
	 */
	public int getIndexFromDeviceKey(int devKey) 
	{
        int index = -1;
        for (int i = 0; i < myDevs.size(); i++) 
        {
            DeviceTrustTableDataObject dataObj = (DeviceTrustTableDataObject) myDevs.get(i);
            MxNode node = dataObj.getNode();
            if (node.getDeviceKey() == devKey)
            {
            	index = i;
            	break;
            }
        }

        return index;
	}

	/**
	 * Returns the selected row index, not a key; it is -1 after a clearing call by name or key.
	 */
	public int getCurrentRowId()
	{
		return mySelectedRowIndex;
	}
	/**
	 * Returns the object-ID key captured by setCurrentRow, whereas getCurrRowDeviceKey reads
	 * getDeviceKey from the node itself.
	 */
	public int getCurrentRowDeviceKey() {
		return myCurrentRowID;
	}
	
	
	/**
	 * This method is used to get the extra device info (like urls, etc.),
	 * which is needed for building the table later.
	 * 
	 * @param nodeList
	 */
    private void setDeviceTrustTableInfoForNodes(List nodeList) {
        // A null list leaves myDevs holding the previous population, so later rows come
        // from the old device set.
        if (nodeList != null) {
            Iterator iter = nodeList.iterator();
            // Replaces myDevs with a fresh list sized to the input, so earlier entries are
            // dropped, not merged.
            myDevs = new ArrayList(nodeList.size());
            while (iter.hasNext()) {
                MxNode node = (MxNode) iter.next();

                // create a DeviceTrustTableDataObject and set the attributes
                DeviceTrustTableDataObject tmpObj = new DeviceTrustTableDataObject();

                tmpObj.setNode(node);
                // Each node's URL list is fetched once here, keyed by its object-ID key;
                // getDeviceAgents later sorts this stored list in place.
                tmpObj.setUrlList(NodeUrlManager.getDefaultManager().getAllUrlsForANode(
                        node.getObjectID().getKey(), true));

                myDevs.add(tmpObj);
            }
        }
    }


	public void populateDeviceTrustTable( List inDevs )
	{
		final String METHOD_NAME = "populateTrustedDevsTable()";
		myDebug.enter(METHOD_NAME);
		// A null list keeps the previous model, rows and selection.
		if( inDevs != null ) 
		{
			setDeviceTrustTableInfoForNodes(inDevs);
	        List tableInfo = null;
			
			// clear the old model, create a new one
			myDeviceTrustTableModel = new DeviceTrustTableModel(showWebAgents,myLocale);
				
			// Any throwable while building a row is printed and stops filling, so the new model
			// keeps only the rows added so far; the first row is still selected afterwards.
			try
			{
				// Now populate the model with node info (from the "myDevs" list)
				for (int i=0; i<myDevs.size(); i++)
	            {
					// Cell order must match the model's column titles: name, status, product,
					// trust, agents.
					tableInfo = new Vector(); //allocate a List <Vector> to hold row info
					tableInfo.add(getDeviceName(i));	
					tableInfo.add(getDeviceStatus(i));
					tableInfo.add(getDeviceProductName(i));
					tableInfo.add(getDeviceTrust(i));
					tableInfo.add(getDeviceAgents(i));
					myDeviceTrustTableModel.addRow(tableInfo);
 	            }
			}
			catch( Throwable e )
			{	
				System.out.println("failed to populate Trust: "+e);
				e.printStackTrace();
			}
			
			// A non-empty population always selects row 0; an empty list leaves the previous
			// selection in place, even though its node is no longer in myDevs.
			if (myDevs.size()>0)
				setCurrentRow(0);
			
		}
		myDebug.exit(METHOD_NAME);
	}
	
	public String getDeviceName( int rowNum )
	{
		// Empty for a negative row or a missing node.
		String devName = "";
		if( rowNum >= 0 ) {
			MxNode node = getNode(rowNum);
            if (node != null)
            	devName = node.getNameString();
		}
		return devName;
	}
	
	/**
	 * Get the name for the current row
	 */
	public String getCurrRowName()
	{   return myCurrentRow == null ? "" : myCurrentRow.getNameString();
	}	
	
	/**
	 * Get the device key of the current row
	 */
	public int getCurrRowDeviceKey()
	{   return myCurrentRow == null ? 0 : myCurrentRow.getDeviceKey();
	}
	
	public String getDeviceStatus( int rowNum )
	{
       // The prefix is written before the node check; the icon and closing tags are appended only
       // when the row has a node.
       StringBuffer nodeStatusStr = new StringBuffer("<html><div align='center'><img src='");
		
		MxNode node = getNode(rowNum);
		if( node != null )
		{

    		try {
                // The overall status source is looked up by this fixed name on each call, and the
                // node's status is then read by its GUID; any exception is logged and leaves the
                // img src empty before the closing tags are added.
                DeviceStatusSource statusSourceOverall = NodeStatusSourceManager.getDefaultManager().getDeviceStatusSource("compaq.hmma.OverallStatus");

                NodeStatusManager statusMgr = NodeStatusManager.getDefaultManager();

                NodeStatus nodeStatus = statusMgr.getNodeStatus(node
                        .getObjectID().getGUID());
                
                DeviceStatusType devStatusType = null;
                int devStatusTypeVal = 0;
                devStatusType = nodeStatus.getStatusValue(statusSourceOverall);
                devStatusTypeVal = devStatusType.getStatusValue();

                nodeStatusStr.append(devStatusType.getIcon());
            } catch (Exception e) {
                System.out.println("in DeviceTrustTable.getDeviceStatus - error retrieving node status - "+e);
            }

    		nodeStatusStr.append("'>&nbsp;</div></html>");
		}
		return nodeStatusStr.toString();
	}
	public String getDeviceProductName( int rowNum )
	{
		String productName = "";

		MxNode node = getNode(rowNum);
		if( node != null )
		{	
			productName =  node.getModel();
		}        
		return productName;
	}

    public String getDeviceTrust(int rowNum) {
        // Stays empty when the row has no node.
        StringBuffer trustStatus = new StringBuffer("");
        // build webagenttrustcfg.jsp link;

        MxNode node = getNode(rowNum);
        if (node != null) {
            trustStatus.append("<html>");
            // Trusted devices show the plain yes label; untrusted ones show the no label in bold
            // red, followed by a non-breaking space.
            if (node.getTrustStatus()) {
                trustStatus.append(rb.getString("trustTable.configureLink.yes"));
            } else {
                trustStatus.append("<span style='color:red; font-weight:bold;'>");
                trustStatus.append(rb.getString("trustTable.configureLink.no"));
                trustStatus.append("</span>&nbsp;");
            }

            // The link opens the trust page for this object-ID key in a popup named
            // webAgentTrustCfg, so later clicks load into that same browser window.
            trustStatus
                    .append(" <a href=\"javascript:window.open('");
            trustStatus.append("/mxportal");
            trustStatus.append("/taskandjob/webAgentTrustCfg.jsp?deviceId=");
            trustStatus.append(node.getObjectID().getKey() );
            trustStatus
                    .append("', 'webAgentTrustCfg', 'width=800,height=600,status=yes,resizable=yes,menubar=no,toolbar=no'); void(0);\">");
            trustStatus.append(rb.getString("trustTable.configureLink.label"));
            trustStatus.append("</a></html>");
        }

        return trustStatus.toString();
    }
	
	
	
	public String getDeviceAgents( int rowNum )
	{
		StringBuffer strBuf = new StringBuffer("<html>");
        DeviceTrustTableDataObject obj = null;
        obj = (myDevs != null && rowNum >= 0) ? (DeviceTrustTableDataObject) myDevs.get(rowNum) : null;

        // get List<DeviceUrl> for this device
        List agentList = null;
        if (obj != null)
        {
            agentList = obj.getUrlList();
        }
 		myDebug.log(20, "[DevicetrustTable] Enumerating Urls for node: " + obj.getNode().getNameString() );

        if (agentList != null)
        {
    		// Sorts the data object's stored list in place, so the order persists into later
    		// calls; the DeviceUrl entries must be mutually comparable.
    		Collections.sort(agentList);

    	    for (int i = 0; i < agentList.size(); i++) {
                DeviceUrl devUrl = (DeviceUrl) agentList.get(i);
                String urlName = devUrl.getUrlName();
                myDebug.log(20, "\tURL NAME=" + urlName);
                myDebug.log(20, "\tURL DESCRIPTION=" + devUrl.getUrlDescription(myLocale));
                myDebug.log(20, "\tURL=" + devUrl.getUrl());
                // Lists only URLs whose name starts with compaq.hmmo.; URLs with a null name are
                // skipped.
                if (urlName != null)
    	         if (urlName.startsWith("compaq.hmmo."))
    	         {
    	            // list only those urls which start with "compaq.hmmo." in the device trust table agents list
    	    		myDebug.log(20, "\tKEEP THIS URL FOR THE DEVICE TRUST TABLE!");
                    strBuf.append(devUrl.getUrlDescription(myLocale));

                    // add comma (if it's not the last item)
                    if (i != agentList.size()-1) strBuf.append(",<br>");
    	         }
    	         myDebug.log(20, "");
    	    }
        }
        strBuf.append("</html>");
		return strBuf.toString();
	}
	
	public int getNodeRowIndex( MxNode node )
	{
		int retIndex = -1;
		// Matches by ObjectID.equals, so node must be non-null; returns -1 when nothing matches or
		// myDevs is null.
		if( myDevs != null ) 
		{
			for( int i=0; i<myDevs.size(); i++ ) 
			{
				DeviceTrustTableDataObject obj = myDevs == null ? null : (DeviceTrustTableDataObject)myDevs.get(i);
				if( obj != null ) 
				{
					MxNode tmpNode = obj.getNode();
					if( tmpNode.getObjectID().equals(node.getObjectID()) ) 
					{
						retIndex = i;
						break;
					}
						
				}
			}
		}
		return retIndex;
	}

	
	
	public int getNumDevs( )
	{   
		// Zero before the first population.
		return myDevs == null ? 0 : myDevs.size();
	}
}
