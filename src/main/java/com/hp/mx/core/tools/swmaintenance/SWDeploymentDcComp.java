package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.controllers.VCRepositoryController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusSource;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.nodemanager.NodeStatusSourceManager;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.persistence.databean.CIM_SoftwareElement;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.querymanager.components.SWTreeEventData;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationPoolingTask;
import com.hp.mx.core.toolmanager.MxAutomationTool;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.core.tools.datacollection.DCCategories;
import com.hp.mx.core.tools.datacollection.DcCoordinator;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.security.DetermineTrustStatus;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//Gets deployed software and version
public class SWDeploymentDcComp extends DefaultDeviceAutomationPoolingTask {

  private static DebugSubsystem myDebug = new DebugSubsystem(SWDeploymentDcComp.class);
 
       public static final DeviceStatusSource SWStatusSource = NodeStatusSourceManager
                .getDefaultManager().getDeviceStatusSource("compaq.hmma.swStatus");	


  public static final int DEFAULT_THREAD_COUNT = 3; //number of threads running simultatiously
  private static final int DEFAULT_MAX_RUN  = 300; //maximum time before thread interupt
  public static final int CIM_SOFTWARE_ELEMENT_STATE_DEPLOYABLE = 0;
  public static final int CIM_SOFTWARE_ELEMENT_STATE_INSTALLABLE = 1;
  public static final int CIM_SOFTWARE_ELEMENT_STATE_EXECUTABLE = 2;
  public static final int CIM_SOFTWARE_ELEMENT_STATE_RUNNING = 3;

  public int getPrefferedThreadCount() {
    int ThreadCount = 0;
    ThreadCount = Integer.valueOf(GlobalSettings.getProperty(
    "SoftwareVersionDataCollectionThreadCount", new Integer(DEFAULT_THREAD_COUNT).toString()));
    return ThreadCount;  //returns the number of DataCollection threads to run at a time.
  }

  public int getMaxThreadRunTime() {
    int maxThreadRunTime = 0;
    maxThreadRunTime = Integer.valueOf(GlobalSettings.getProperty("SWPollTaskDefaultThreadTimeoutSec",
    new Integer(DEFAULT_MAX_RUN).toString()));
    return maxThreadRunTime;    //max number of seconds that a datacollection thread can run before being interrupted.
  }

  public Runnable getWorkerClassObject() {
    return (new DcCoordinator());
  }
  
  public DebugSubsystem getDebugLogger() {
    return myDebug;
  }

  public String ComponentName() {
    return new String("SWDeployment DataCollectionComponent");
  }
  public void destroy() {
  }

  public void setDataModel(TaskUserParameters theDataModel) {
  }

  public void constructionCompleted(ConstructionStateEvent cse) {

    super.constructionCompleted(cse);
  }
  /**
   * Close all datbase objects
   * 
   * @param rSet ResultSet
   * @param myConnection Connection
   * @param stmt Statement
   */
  private static void closeConnection(Connection myConnection, Statement stmt, ResultSet rSet)
  {
    try
    {
      try
      {
        if(rSet != null)
        {
          rSet.close();
          rSet = null;
        }
        if(stmt != null)
        {
          stmt.close();
          stmt = null;
        }
      }
      catch(SQLException sqle)
      {
        myDebug.exception("SWDeploymentDcComp.Close connection error "+sqle);
      }
    }
    finally
    {
      try
      {
        DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
      }
      catch(SQLException sqle)
      {
        myDebug.exception("SWDeploymentDcComp.Close connection error "+sqle);
      }
    }
    return;
  }  

  /**
   * If the runnable task came from the task manager, then set up the data collection object and start
   * it's thread.
   * 
   * @return true if the data collection thread was started.
   */
  public boolean determineOutputState(boolean comingFromPath) {
    DcCoordinator theDc = null;
    super.determineOutputState(comingFromPath);

    if (comingFromPath && (!this.getIsTaskCancelled())) {
          if(getDevice()!=null &&(!getDevice().isDeviceDeleted())){

          // A device can become unpollable after activation, so the check is repeated here and the
          // target is marked SKIPPED instead of starting a thread.
          if (!(getDevice().canDeviceBePolled())) {
                    // if device status changes from able to poll to disabled after all 
                    // activation has occured, the device will get to here.. Abort task
          	updateCurrentTargetStatus(MxTargetState_t.SKIPPED);
                  myDebug.warning("SWDeploymentDcComp. Skipping disabled node: "+
                                  getDevice().getDeviceName());
                    return false;
          }
          // Passing null makes the coordinator come from the worker pool; a null result means
          // setup already set the target to FAILED.
          theDc = setupDcCoordinatorObject(null);

          if (theDc == null) {
            return false;
          }

          //Collect SNMP data only.
          theDc.setCollectWBEMDataState(false);
          theDc.setCollectSNMPDataState(true);
          myDebug.finer("softSWDeploymentDcComp. DcCoordinator request.\t" + System.currentTimeMillis());
          this.startThread(theDc);
         // Every 150th call fires a database maintenance event, for example calls 150, 300 and
         // 450; call count 0 also qualifies.
         if (this.getCallCount() % 150 == 0) {
        GenericEvent nae =
          new GenericEvent(this, "compaq.runDatabaseMaintenance", null);
        InterconnectEngine.getDefaultEngine().fireEvent(nae);
      }

          return true;
          }else{
              updateCurrentTargetStatus(MxTargetState_t.SKIPPED);
              return false;
          }
    } else {
      updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
	myDebug.fine("SWDeploymentDcComp TASK WAS cancelled..");
      return false;
    }
  }

  private DcCoordinator setupDcCoordinatorObject(DcCoordinator inDc){
      DcCoordinator theDc = null;
      try {
            // A non-null coordinator is reused as is, which is how a finished WBEM attempt is
            // rerun for SNMP with the same object.
            if (inDc==null){
              theDc = (DcCoordinator)this.popWorkerObject();
            }else{
              theDc=inDc;
            }
          }
          catch (Exception ex) {
              myDebug.exception("sw status polling exception in get poller " + ex);
        updateCurrentTargetStatus(MxTargetState_t.FAILED);
              ex.printStackTrace();
              return null;
          }

          // Both the "Version Control" and "Firmware Table" categories must exist; if either is
          // missing the target is FAILED and no coordinator is returned.
          DCCategories dcCat = DCCategories.findCategoryByName("Version Control");

          if(dcCat==null){
              myDebug.error("SWDeploymentDcComp cancelled: Invalid Software Version category..");
        updateCurrentTargetStatus(MxTargetState_t.FAILED);
              return null;
          } 
          Integer dcCatId = new Integer(dcCat.getClassId());
           Vector dcCatList = new Vector(1);
          Vector DcBuffer = new Vector(30);
          dcCatList.addElement(dcCatId);

          dcCat = DCCategories.findCategoryByName("Firmware Table");

          if(dcCat==null){
              myDebug.error("SWDeploymentDcComp cancelled: Invalid Software Version category..");

              updateCurrentTargetStatus(MxTargetState_t.FAILED);
              return null;
          } 
        // The target is marked RUNNING only after both categories are found, and that status is
        // handed to the coordinator below.
        updateCurrentTargetStatus(MxTargetState_t.RUNNING);
          dcCatId = new Integer(dcCat.getClassId());
          dcCatList.addElement(dcCatId);
          // clear() runs before the settings so nothing left from an earlier use of a pooled or
          // reused coordinator survives.
          theDc.clear();
          theDc.setDevice(this.getDevice());
          theDc.setDoSwHouseKeeping(true);
          theDc.setCollectDMIDataState(false);
          theDc.setCollectHistoricalDataState(false);
          theDc.setCategoryList(dcCatList);
          theDc.setUserStorage(DcBuffer);
          theDc.setTheTask(this.getRunnableTask());
          theDc.setTargetStatus(this.getCurrentTargetStatus());
          return theDc;
 }

  public void threadBeingInterupted(Runnable myDc) {
    DcCoordinator theDc = (DcCoordinator) myDc;
    // An interrupted thread always ends as FAILED; the superclass is told it was interrupted, and
    // this class's threadCompletedRun then returns early.
    theDc.getTargetStatus().setState(MxTargetState_t.FAILED);
    updateCurrentTargetStatus(theDc.getTargetStatus());
    super.threadCompletedRun(myDc,true);
  }
  
  public synchronized void threadCompletedRun(Runnable myDc, boolean wasInterupted) {

    //If this thread was interupted then don't call the super method.
    //or any other procedures.
    if(wasInterupted) {
      myDebug.warning("SW DC a thread was interrupted, so not don't any more");
      return;
    }

    
      try{

        //Get the results
        DcCoordinator theDc = (DcCoordinator) myDc;
        //If we were unable to get WMI data, but wanted it (because we are WNT), try
        //to get SNMP data.  Otherwise, we unfortunately can't proceed.
        if ((this.getDevice().getOSType().equalsIgnoreCase("WINNT")) && (theDc.getWbemDataAttempted())
           && (theDc.getDidErrorOccur()) && (!theDc.getSnmpDataAttempted()))
        {
          setupDcCoordinatorObject(theDc);

          theDc.setCollectSNMPDataState(true);
          theDc.setCollectWBEMDataState(false);
          myDebug.fine("softSWDeploymentDcComp. DcCoordinator request.\t" + System.currentTimeMillis());
          this.startThread(theDc);
        }
        else
        {

            try{
              theDc.getTargetStatus().setState(MxTargetState_t.COMPLETE);
              updateCurrentTargetStatus(theDc.getTargetStatus());
            }catch (Exception e){
              myDebug.exception("SWDeployemntDcComp error updating task complete status" +
                                 e);
            }

          myDebug.fine("softwareDataCollection. DcCoordinator returned.\t" +
                    System.currentTimeMillis());


          // The superclass is only told of completion on the non-retry path; during a retry the
          // same coordinator is still running.
          super.threadCompletedRun(myDc, wasInterupted);

        }
      
      }catch (Exception e){
        myDebug.exception("SWDeployemntDcComp error in threadCompletedRun - " +
                            e);
        myDebug.exception(e);
      }
  }

    /**
     * This method will retrieve the deployed SW status of a device.
     * param: <code>device</code> the MxNode object corresponding to the device of interest.
     * param: <code>user</code> the user on whose behalf the agent is queried.
     */

    public static void updateDeviceSWInventoryStatus(MxNode device, MxUser user) {
        int reqStat = 0;
        int respLen = 0;
        myDebug.fine("SWDeploymentDcComp.Get Inventory status from " + device.getDeviceName());

        if(!(device.canDeviceBePolled())) {
          myDebug.warning("SWDeploymentDcComp. Skipping disabled node: "+
                           device.getDeviceName());
           return;
        }

        // Only do inventory status for OS types WINNT and LINUX
        if(device.getOSType().equalsIgnoreCase("WINNT") || device.getOSType().equalsIgnoreCase("LINUX") ) {

    
            SWMgrXMLHelper xmlHelper = new SWMgrXMLHelper();
            String request = SWMgrXMLHelper.getInventoryRequest("XEDataCollection");

            // now get list of imagesets deployed
            SWMgrXMLHelper.HTTPResponseData respData = xmlHelper.newPostSWDRequest("POST", device, "vcagent", request, user);
            if (respData != null) {
                reqStat = respData.getOpStatus();
                respLen = respData.getRespLen();
            }

            DeviceStatusType status = DeviceStatusType.UNKNOWN;
            // Only an HTTP status from 1 to 299 with a non-empty body counts as a reply to parse;
            // a null response leaves both values at 0 and takes the failure branch.
            if (reqStat > 0 && reqStat < 300 && respLen > 0) {
            	
            	// We received a response to the inventory HTTP POST -
            	// get the status of the software deployment by parsing the below
            	// XML document
            	
            	//<XMLAGENT DEVICEID='MxNode object name'> 
            	//    <installedSoftware>
            	//	     <status value='0'/> // 0=NORMAL 1=MINOR 2=MAJOR
            	//   </installedSoftware>
            	//</XMLAGENT >
      
                try {    
                    // The response comes from the device, so external entities and external DTDs
                    // are switched off before the builder is created; setting these features after
                    // newDocumentBuilder would not affect that builder.
                    DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
                    // the response comes from the device, so do not resolve external entities
                    docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    docFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    docFactory.setExpandEntityReferences(false);
                	DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
                	
                	ByteArrayInputStream xmlStream = new ByteArrayInputStream(respData.getRespString().getBytes("UTF-8"));
       
                	Document doc = docBuilder.parse (xmlStream);            
                    Element eventElem = doc.getDocumentElement();
                 
                    String taskStat  = null;
                  
                	// get the installedSoftware element and its status children
                    NodeList nodeList = eventElem.getElementsByTagName("installedSoftware");
                    if( nodeList.getLength() > 0 ) {
                        Node node = nodeList.item(0);
                        nodeList = node.getChildNodes();
     
                        // Children are walked from last to first, so when several status elements
                        // exist the first one in document order is applied last and decides the
                        // result.
                        for(int i=(nodeList.getLength());i>0;i--)
                        {
                          node = nodeList.item(i-1);
                          if(node.getNodeName().equals("status"))
                          {
                            Element tmpElement=(Element)nodeList.item(i-1);
                            taskStat=tmpElement.getAttribute("value").trim();         
                            myDebug.fine("SWDeploymentDcComp. received Inventory Status "+taskStat);
                            
                            // A non-numeric value throws here and lands in the catch below,
                            // leaving status UNKNOWN; numbers other than 0, 1 or 2 also leave it
                            // UNKNOWN.
                            Integer inventoryStatus = new Integer(taskStat);
                            switch (inventoryStatus.intValue()) {
                            	case 0: status = DeviceStatusType.NORMAL;
                            	break;
                            	case 1: status = DeviceStatusType.MINOR;
                            	break;
                            	case 2: status = DeviceStatusType.MAJOR;
                            	break;
                            	default:
                            } 
                          }
                        }
                    }        
            } catch(Exception e){
                    myDebug.error("SWDeploymentDcComp.Process getInventory request error "+e);
                    myDebug.exception(e);
                  }
      
            } else {
                // Timeout, authentication, or other failure
                // Determine if it isn't installed or is installed but is not trusted
                // Query deviceURLs table for "compaq.hmmo.vcagent" and if not found assume not installed
                
                 myDebug.error("SWDeploymentDcComp.Failed to get inventory from device "+ device.getDeviceName()); 
            	 Connection myConnection = null;
                 Statement stmt = null;
                 ResultSet rSet = null;
                 try
                 {
                	 String sqlStr = "select devicekey from deviceURLs where urlname='compaq.hmmo.vcagent' and "+
                     "devicekey="+new Integer(device.getDeviceKey());
                	 myConnection = DatabaseManager.getDefaultDatabase().getConnection("SWComponentEventHandler.updateDeviceSWInventoryStatus1");
                	 stmt = myConnection.createStatement();
                	 rSet = stmt.executeQuery(sqlStr);
                	 // A matching deviceURLs row means the vcagent URL is registered for this
                	 // device; no row means the agent is taken as not installed.
                	 if (rSet != null && rSet.next())
                	 {
                		 // The result set and statement are closed early and nulled so
                		 // closeConnection does not close them a second time after the trust
                		 // request.
                		 rSet.close();
                         rSet = null;
                         stmt.close();
                         stmt = null;
                		 // VCA is installed, determine if we are trusted or not
                        DetermineTrustStatus.makeTrustRequest(device);
                        // When the trust request finds the device trusted, status stays UNKNOWN
                        // rather than being set to a normal value.
                        if(!device.getTrustStatus())
                            status = DeviceStatusType.SW_NOTRUST;
                         
                	 }
                	 else
                	 {
                     status =  DeviceStatusType.SW_NOVCA;
                	 }
                 }
                 catch (SQLException se)
	             {
	                myDebug.error("SWDeploymentDcComp.updateDeviceSWInventoryStatus - error retrieving trust status");
	        	    myDebug.exception(se);
	             }
                 finally
                 {
                     closeConnection(myConnection, stmt, rSet);
                 }
            }
            // Reached on success and failure alike, so the node status is always written, with
            // UNKNOWN when nothing better was learned.
            myDebug.error("SWDeploymentDcComp.Set device SW status to " + status);
            NodeStatus nodeStatus = new NodeStatus(device.getDeviceKey() );
            nodeStatus.getStatusValues().put(SWStatusSource, status);

            try {
              NodeStatusManager.getDefaultManager().update(nodeStatus);
            } catch (NodeStatusPersistenceException nspe) {
                myDebug.error("SWDeploymentDcComp. error updating status "+nspe);
            }

        }
    }

     /**
     * method to do SW housekeeping activities.  This will assure that all new SW items
     * are weighted appropriately.
     *
     * param: <code>collectedItems</code> list of newly collected SW items to be added
     *        to the snapshot
     * param: <code>existingItems</code> list of SW items from the most recent existing snapshot
     * @param task the running task, or null to act as the default admin user
     * @param devKey key of the device the items were collected from
     * @param useSoftwareIdentity true for CIM_SoftwareIdentity items, false for CIM_SoftwareElement items
     * @return the items to be saved
     */
     private static synchronized Vector doSWHouseKeeping(Vector collectedItems, Vector existingItems,
                                            MxRunnableTask task, int devKey, boolean useSoftwareIdentity) {

       // Returned as is when an exception occurs, so on failure the caller receives whatever had
       // been selected so far or an empty vector.
       Vector returnItems = new Vector(1);

       try{
           String userName = null;     
           if (task == null) {
              // Without a task the housekeeping runs as mxadmin; the name string stays as the
              // fallback if building MxUserName fails.
              userName = "mxadmin";
              try{
                userName = new MxUserName("mxadmin").toString();
              } catch(Throwable ex) {
                    myDebug.error("SWDeploymentDcComp.doSWHouseKeeping() error retrieving user: " + ex);
              }
           } else {
             userName = task.getExecuteAsUser();
           }
           MxObjectID userObjectId = new MxObjectID( new MxUserName(userName));
   	   MxUser user = MxUserController.getDefaultController().getUser(userObjectId);     				                                                               
           MxCoreTransaction coreTransaction = new MxCoreTransaction(user.getObjectID());  

          // An empty or null collection skips selection and weighting, so an empty vector is
          // returned, but the deployment status update below still runs.
          if ((collectedItems != null)  && (collectedItems.size() > 0)) {

             //If there were no existing items, make sure we create a new vector so that
             //so that we don't get a null pointer exception.
             if (existingItems == null){
               existingItems = new Vector(1);
             }
             returnItems = SWDeploymentDcComp.moreSWHouseKeeping(collectedItems,existingItems,
                                                 returnItems, useSoftwareIdentity); 
             //Get a list of any items that have no weights so that they can be weighted.
             Vector noWeights = new Vector(1);
             for(int i=0; i<returnItems.size();i++){
                if (useSoftwareIdentity){
                    CIM_SoftwareIdentity swElem = (CIM_SoftwareIdentity)returnItems.get(i);
                    // A null or zero version weight means the item still needs weighting; only the
                    // items returned for saving are checked.
                    if ((swElem.getSwd_VersionWeight()==null) ||
                     (swElem.getSwd_VersionWeight().intValue()==0)) {
                    noWeights.add(swElem);
                    }
                } else {                    
                  CIM_SoftwareElement swElem = (CIM_SoftwareElement)returnItems.get(i);
                  if ((swElem.getSwd_VersionWeight()==null) ||
                     (swElem.getSwd_VersionWeight().intValue()==0)) {
                    noWeights.add(swElem);
                  }
                }
             }
             SWTreeEventData swTreeData = null;
             try {
             swTreeData = VCRepositoryController.getDefaultController().getDefaultRepositoryDataForUser(
                                                           coreTransaction, true, 0, null);
             } catch (Exception e){
                myDebug.exception("SWDeploymentDcComp.doSWHousekeeping error retrieving repository data: " + e);
             }	    
             // Without repository data we cannot perform automatic weighting
             if (swTreeData != null && swTreeData.getHashTable() != null) { 
             	
              SWVersionWeighting.doVersionWeighting(swTreeData.getDefaultRepository(),
                                                swTreeData.getHashTable(),
                                                user,
                                                noWeights); 
             }


          } 
       
          // Attempt to update the Deployment Status of the device.
          // Get the device and verify OS supports deployment (WinNT or Linux) and 
          // it is a "Server" type, or the task is VS polling - then update its deployment status.
          if(task != null)
          {
          					        
            MxTool  tool = task.getMxTool();
            if(tool instanceof MxAutomationTool)
	            {
	            	MxAutomationTool automationTool = (MxAutomationTool)tool;
	            	MxNode dev = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(devKey);
	            	// The && binds tighter than ||, so the condition reads (devKey > 0 and tool
	            	// present and Windows/Linux server) or the tool's message ID is
	            	// "compaq.operation.VSPolling". A VS polling task updates status whatever the
	            	// device type, OS or key, and dev is dereferenced before the devKey check.
	            	if ((devKey >0 ) && automationTool != null && ((dev.getDeviceType().equals("Server")) && 
	            			((dev.getOSType().equalsIgnoreCase("WINNT") || dev.getOSType().equalsIgnoreCase("LINUX"))) ||
	            			automationTool.getMessageID().equalsIgnoreCase("compaq.operation.VSPolling")))
	            	{
	               		updateDeviceSWInventoryStatus( dev, user);
	            	}
	            }	
          }
        }catch(Exception e){
           myDebug.exception("SWDeployemntDcComp error in doSWHouseKeeping - " +e);
           myDebug.exception(e);
        }

        return returnItems;
    }

     /**
     * Select the collected software items that are to be saved.
     *
     */
     private static Vector moreSWHouseKeeping(Vector collectedItems, Vector existingItems,
                                        Vector returnItems, boolean useSoftwareIdentity){
             boolean add = true;  
             for (int i=0; i<collectedItems.size();i++){
                  if (!useSoftwareIdentity){
                    CIM_SoftwareElement newSWElem = (CIM_SoftwareElement)collectedItems.get(i); 
                   
          		    //Transfer other version info to version if the version is blank
                    if((newSWElem.getVersion()==null || newSWElem.getVersion().equals(""))
                      && newSWElem.getDc_OtherVersionInfo()!=null &&
                      !newSWElem.getDc_OtherVersionInfo().equals("")) {
          
                     newSWElem.setVersion(newSWElem.getDc_OtherVersionInfo());
          		    }

                    add = true;
                    for (int j=0; j<existingItems.size(); j++){
                       CIM_SoftwareElement oldSWElem = (CIM_SoftwareElement)existingItems.get(j);

                      //If the items DO have enough weight and are equal, then don't add them.
                      if (((newSWElem.getSwd_VersionWeight() !=null) &&
                     (newSWElem.getSwd_VersionWeight().intValue()!=0))
                         && (newSWElem.equals(oldSWElem))) {
                        add = false;
                        break;
                      }

                    }
                    //Don't add software items that are installable or executable.
                    if (add && (newSWElem.getSoftwareElementState().intValue() !=
                      CIM_SOFTWARE_ELEMENT_STATE_INSTALLABLE)
                      && (newSWElem.getSoftwareElementState().intValue() !=
                      CIM_SOFTWARE_ELEMENT_STATE_EXECUTABLE)){
          
                    //Null out the snapshotID so that we don't attempt to put the
                    //items into the wrong table.
                      newSWElem.setSnapshotID(new Long (-1));					  
                      returnItems.add(newSWElem);
          
                    }
                } else {
                    CIM_SoftwareIdentity newSWElem = (CIM_SoftwareIdentity)collectedItems.get(i); 
          
          		      //Transfer other version info to version if the version is blank
          		    if((newSWElem.getVersionString()==null || newSWElem.getVersionString().
                      equals("")) && newSWElem.getDc_OtherVersionInfo()!=null &&
                      !newSWElem.getDc_OtherVersionInfo().equals("")) {
                      newSWElem.setVersionString(newSWElem.getDc_OtherVersionInfo());
          		    }
        				    
                    add = true;
                    for (int j=0; j<existingItems.size(); j++){
                       CIM_SoftwareIdentity oldSWElem = (CIM_SoftwareIdentity)existingItems.get(j);
          
                      //If the items DO have enough weight and are equal, then don't add them.
                      if (((newSWElem.getSwd_VersionWeight() !=null) &&
                         (newSWElem.getSwd_VersionWeight().intValue()!=0))
                         && (newSWElem.equals(oldSWElem))) {
                        add = false;
                        break;
                      }
                    }
          
                    //Don't add software items that are installable or executable.
                    if (add && (newSWElem.getSoftwareElementState().intValue() !=
                      CIM_SOFTWARE_ELEMENT_STATE_INSTALLABLE)
                      && (newSWElem.getSoftwareElementState().intValue() !=
                      CIM_SOFTWARE_ELEMENT_STATE_EXECUTABLE)){
                      //Null out the snapshotID so that we don't attempt to put the
                      //items into the wrong table.
                        newSWElem.setSnapshotID(new Long (-1));					  
                        returnItems.add(newSWElem);
                    }
                } //end else		
              } //end for
              return returnItems;
     }

/**
 * Runs the software housekeeping on the CIM_SoftwareElement lists and on the
 * CIM_SoftwareIdentity lists, and adds the items to be saved to the matching save lists.
 *
 * @param newSwElemItems newly collected software elements
 * @param oldSwElemItems software elements of the latest existing snapshot
 * @param savSwElemItems receives the software elements to be saved
 * @param newSwIdenItems newly collected software identities
 * @param oldSwIdenItems software identities of the latest existing snapshot
 * @param savSwIdenItems receives the software identities to be saved
 * @param thisTask the running task
 * @param dev the device the items were collected from
 */
	public static void collateSWTables(List newSwElemItems, List oldSwElemItems, List savSwElemItems,
											List newSwIdenItems, List oldSwIdenItems, List savSwIdenItems, MxRunnableTask thisTask, MxNode dev){
		
		// Element and identity lists are done in two separate passes, each copied into new
		// Vectors, so the caller's lists are only touched through addAll on the save lists.
		Vector returnItems = SWDeploymentDcComp.doSWHouseKeeping(new Vector(newSwElemItems), new Vector(oldSwElemItems), thisTask, dev.getKey(), false);
		savSwElemItems.addAll(returnItems);
		returnItems = SWDeploymentDcComp.doSWHouseKeeping(new Vector(newSwIdenItems), new Vector(oldSwIdenItems), thisTask, dev.getKey(), true);
		savSwIdenItems.addAll(returnItems);
		
	}
}
