package com.hp.mx.core.tools.identification;

import com.hp.mx.core.controllers.DiscoveryController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxInvalidOsRevisionException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.discovery.DiscoveryEventData;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * remember that the DeviceIdentifyThread will call the clear() method right after this class comes out of the startIdentification()
 * method if we are ever to have this class run in a multi-threaded environment, we need to (1) make sure this class is thread 
 * safe and not have any shared variables, make each instance of this class independent, and (2) make clear() more friendly and 
 * not put reset()/clear() on the out-going thread
 * 
 *
 */
public class IdentifierCoordinator{
    
    static public DebugSubsystem myDebug = new DebugSubsystem( IdentifierCoordinator.class, "The identification tool debugs ");
    
    private MxNode device;

    private MxRunnableTask myCurrentTask;

    private int errorOcurred = 0;
    private DeviceIdentifyThread myParentThread;
    private String dbgStr = "?";
    private long startTime = 0;
    private long     totAllTime = 0;
    private long cnt;

    private MxNode mySourceNodeData;

    private DiscoveryEventData myDiscSource;

    private DeviceIdentificationData myDeviceIdData;


    private boolean myIsDeviceResponding = true;
    
    //
    // list of IdentifierPluginData, each object keeps the class name/path (that needs to be loaded and instantiated) of an identifier
    // don't add the class objects themselves to this static list because this list can get referenced by multiple threads, therefore
    // each thread needs to create its own list of these identifiers
    //
    private static List ourListOfIdentifierPluginDataObjects = new ArrayList();
    
    //
    // a mapper to get the NodeSubTypeMapObj by a string label
    //
    private static NodeSubTypeMapper ourNodeSubTypeMapper = null;

    private String myThreadIdentifier;

    private ThreadGroup parentThreadGroup = null;

    List myListOfIdentifierClasses = new ArrayList();


    /**
     * Uses an empty thread identifier and the caller's own thread group.
     */
    public IdentifierCoordinator(){
        this("", Thread.currentThread().getThreadGroup());
    }

    
    /**
     * creates the coordinator and loads its own instances of the identifier plugins
     * 
     * @param ID identifier of the owning thread, handed to the identifiers for debugging
     * @param parentThreadGroup thread group handed to the identifiers
     */
    public IdentifierCoordinator(String ID, ThreadGroup parentThreadGroup){
        
        this.myThreadIdentifier = ID;
        this.parentThreadGroup  = parentThreadGroup;
        
        readIdentificationPluginXml();

        //
        // load the identifier plugin classes for this coordinator
        //
        
        loadPluginClasses();
               
    }

        
   
    /**
     *  
     * fetch the loaded identifier plugin definitions from the DiscoveryController into the
     * static ourListOfIdentifierPluginDataObjects. This is expected to be a shared list among multiple threads, So 
     * each thread need to promote each IdentifierPluginData from the list defined to ourListOfIdentifier 
     * for instantiation and execution.
     */
    public static synchronized void readIdentificationPluginXml() {


        // Filled once, from the first coordinator created, and shared by all of them after that;
        // if the controller returns an empty list, the lookup runs again on the next construction.
        if(ourListOfIdentifierPluginDataObjects.size() == 0){

            ourListOfIdentifierPluginDataObjects =
                DiscoveryController. getDefaultController().getLoadedIdentifierList();
        }

        //
        // get the name->class subtype mapper so it can be reused to get subtypes
        //
        if(ourNodeSubTypeMapper == null){
       
            ourNodeSubTypeMapper = NodeSubTypeMapper.getDefaultMapper();
        }
    }
    
    
    /**
     * go through the list of IdentifierPluginData objects, try to load and instantiate all of the identifier plugins
     * associated with a discoveryism. The point is, we want to load/create all the identifer plugins when we
     * initialize a discoverism, the DeviceIdentificationData object is passed to all plugins therefore they will 
     * share the contents of the discovered node and therefore will detect changes. If we were to instantiate it 
     * every time, then we loose the ability to previous/current states
     *
     */
    private void loadPluginClasses() {

        //
        // since this list can be shared among multiple threads, protect this code section
        //
        synchronized(myListOfIdentifierClasses){
            
            myListOfIdentifierClasses.clear();
     
            // Each coordinator makes its own plugin instances, so plugin state is never shared
            // between threads.
            for(Iterator iter = ourListOfIdentifierPluginDataObjects.iterator();iter.hasNext();){
                
                IdentifierPluginData curPluginDef = (IdentifierPluginData)iter.next();
                //
                // load the class, if it can't load the class, then print out the error message,
                // don't assign it to current
                //
                String curClassName = curPluginDef.getPluginClassName();
                Class c = null;
                //
                // try to load the class, if it can't be loaded and an exception caught, then
                // continue on to the next one
                //
                try{
                    
                    // A plugin whose class fails to load is logged and skipped; the other plugins
                    // still load.
                    c = Class.forName(curClassName); 
                   
                }catch(Exception ex){
                    
                    myDebug.error("Identifer class load error on " + curClassName + " " + ex);
                    myDebug.exception(ex);
                    
                    continue;
                    
                }catch(NoClassDefFoundError ex){
                    
                    myDebug.error("Identifer class load error on " + curClassName + " " + ex);
                    myDebug.exception(ex);
                    
                    continue;
                    
                }
                //
                // if we were able to load the class, then check if it supports the Identifier
                //
                if(  IdentifierIfc.class.isAssignableFrom(c) ){
                    
                    try{
                       IdentifierIfc curIdClass = (IdentifierIfc) c.newInstance();
                       
                       myListOfIdentifierClasses.add(curIdClass);
                       
                       if(curIdClass instanceof BaseIdentifier){
                           
                           BaseIdentifier dbgIdentierObj = (BaseIdentifier)curIdClass;
                           
                           
                           dbgIdentierObj.setMyName(curPluginDef.getMyPluginId());
                           dbgIdentierObj.setThreadsThreadGroup(parentThreadGroup);
                           
                           //
                           // set the thread identifier in the object, for debugging purposes
                           //
                           dbgIdentierObj.setThreadIdentifier(this.myThreadIdentifier);
                           
                       }
                      myDebug.log(30, "Identifer class added to list " + curClassName);
                    
                    }catch(InstantiationException ex){
                        
                        myDebug.log(5, "Identifer class create error on " + curClassName + " " + ex);
                       
                    }catch(Throwable ex){
                        
                        myDebug.log(5, "Identifer class create error on " + curClassName + " " + ex);
                        
                    }
                    
                }else{
                    myDebug.log(5, "Identifer class does not support the  IdentifierIfc interface " + curClassName);
        
                }
            }
        }       
    }

    //
    // allow the device to be set
    //
    protected void setDevice(MxNode d){
        
        this.device = d;
        
    }

    protected void setIdStateData(DeviceIdentificationData devIdData ){
        
        this.myDeviceIdData = devIdData;
        
    }

    protected void setSourceNodeData(MxNode srcNode){
        
        this.mySourceNodeData = srcNode;
        
    }

    protected void setDiscoveryRequestSource( DiscoveryEventData discSource ){
        
        this.myDiscSource = discSource;
        
    }

    protected void setDeviceResponding(boolean isRespondingRightNow ){
        
        this.myIsDeviceResponding = isRespondingRightNow;
        
    }

    protected void setIdThread(DeviceIdentifyThread idThread ){
        
        this.myParentThread = idThread;
        
    }


    protected MxNode getDevice() {

        return device;

    }
    
    
    /**
     * the clear() method needs to be called by the task running another thread object right after calling the startIdentification
     * method. We need to do out own cleanup so we loose the object refs. 
     */
    public  void clear(){
        
        device= null;
        myCurrentTask =  null;
        
        myIsDeviceResponding = true;

        mySourceNodeData = null;
        myDeviceIdData = null;
        myParentThread = null;

    }
    
    /**
     * go through the list of identifiers and add the status table header cells, used by the mxtarget status command
     * @param sb buffer the html table cells are appended to
     */
    protected void getStatusHdr(StringBuffer sb ){
        
        Iterator iter = myListOfIdentifierClasses.iterator();
        
        BaseIdentifier dbgIdentierObj = null;
        
        //
        // header for the time it took to complete this task
        //
        sb.append( "<td>Phase1 tot</td>");
        
        while(iter.hasNext()){
            
            IdentifierIfc curIdentifier = null;
           
            curIdentifier = (IdentifierIfc)iter.next();
            
            dbgIdentierObj = null;
            
            // Only BaseIdentifier plugins get a column, the same filter getStatus uses, so the
            // header and row cells always match.
            if( curIdentifier instanceof BaseIdentifier)
                dbgIdentierObj = (BaseIdentifier) curIdentifier;
            
            if(dbgIdentierObj != null){
                
              //
              // one column per identifier, named after the plugin
              //
              sb.append("<td>");
             
              sb.append(dbgIdentierObj.getMyName());
              
              sb.append("</td>");
              
            }
       
        }
        
    }

    /**
     * go through the list of identifiers and add code to retrieve status, used by the mxtarget status command
     * @param sb buffer the html table cells are appended to
     */
    protected void getStatus(StringBuffer sb ){
        
       
        
        //
        // now, let's get how much time we spent doing the work and append it
        //
        if(cnt >0){
            
            sb.append("<td>");
            
            if(startTime != 0)
               sb.append( System.currentTimeMillis() - startTime );
            else{
               //
               // else, print out the average
               //
               sb.append( totAllTime /cnt);
               sb.append(" (avg)");
           }
            sb.append("</td>");
        }else{
            
            sb.append("<td>na</td>");
        }
        
        
        Iterator iter = myListOfIdentifierClasses.iterator();
        
        BaseIdentifier dbgIdentierObj = null;
        
        while(iter.hasNext()){
            
            IdentifierIfc curIdentifier = null;
           
            curIdentifier = (IdentifierIfc)iter.next();
            
            dbgIdentierObj = null;
            
            if( curIdentifier instanceof BaseIdentifier)
                dbgIdentierObj = (BaseIdentifier) curIdentifier;
            
            if(dbgIdentierObj != null){
                
              //
              // ok, is this running, figure the time
              //
              sb.append("<td>");
              
              if(dbgIdentierObj.getLastStartTime() != 0){
                  
                  
                  sb.append( System.currentTimeMillis() - dbgIdentierObj.getLastStartTime() );
                  
                  sb.append("<span style='color:blue; font-weight:bold;'>(running)</span>");
                  
              }else{
                  //
                  // else, print out the average
                  //

                  if(startTime != 0){
                      
                      sb.append( dbgIdentierObj.getLastRunTime() );
                      sb.append("(last) ");
                  }
                  
                  // Guards the division below against a run count of zero.
                  if( dbgIdentierObj.getRunCnt() < 1){
                      
                      sb.append("(never ran)");
                      
                 }else{

                     sb.append( dbgIdentierObj.getTotRunTime() /dbgIdentierObj.getRunCnt());
                     sb.append("(avg)");
                     
                 }
                 
              }
              sb.append("</td>");
              
            }
       
        }
        
    }

    protected int getErrorCode() {
        return errorOcurred;
    }



    /**
     * remember the task this coordinator is working for
     * 
     */
    protected void setRunnableTaskObject( MxRunnableTask curTask) {
        
        this.myCurrentTask = curTask;
    }


    /**
     * run all identifier plugins against the current device and apply the best guess
     * type, subtypes, model and OS data to it
     * 
     */
    protected void startIdentification() {

        //
        // if the device pointer is null, or if the device has been marked for deletion
        //
        if( (device == null) ||
            (device.isDeviceDeleted())
          )
                return;
        
        startTime = System.currentTimeMillis();

        
        myDebug.important(
                "Identification Coordinator starting on " + device.getDeviceNameStandard());


        dbgStr = "started " + device;
        
        //
        // ok, do two things, check if discovered node has a type, subtype, and model defined...
        //
        //
        MxNode idSeedDataNode = this.device;
       
        
        //
        // see if we have any boot strap data for this node, use that as the seed data
        //
        if(mySourceNodeData != null &&
           myDiscSource != null &&
           (
            myDiscSource.getDiscoverySource().equals("Manual") ||
            myDiscSource.getDiscoverySource().equals("Soap") ||
            myDiscSource.getDiscoverySource().equals("setup") ||              
            myDiscSource.getDiscoverySource().equals("ID") ||      
            myDiscSource.getDiscoverySource().equals("cli")
           )
          ){          
            idSeedDataNode = mySourceNodeData;
        }
     
        //
        // first, let's look at the seed data, see if we have any previous discovery data 
        // to seed the identifiers with
        //
        if(
           (idSeedDataNode.getDeviceType() != null) &&
           (idSeedDataNode.getDeviceType().length() >  0) &&

           (  (idSeedDataNode.getModel() == null) || (idSeedDataNode.getModel().trim().length() == 0))
          ){
            //
            // type without a model, add a low strength confidence level
            //
            myDeviceIdData.setCurrentPluginId("previousIdDataLow");
            
            myDeviceIdData.addIdStateInfo(
                     idSeedDataNode.getDeviceType(), 
                     idSeedDataNode.getDeviceSubType(), 
                     "", 
                     24);

        }else if(
           (idSeedDataNode.getDeviceType() != null) &&
           (idSeedDataNode.getDeviceType().length() >  0) &&
           
           (idSeedDataNode.getModel() != null) &&
           (idSeedDataNode.getModel().trim().length() >  0)
        ) {

            //
            // add a medium strength confidence level (we're confident that the main type, subtype, and model
            // are correct)
            //
            myDeviceIdData.setCurrentPluginId("previousIdDataMed");
            myDeviceIdData.addIdStateInfo(
                idSeedDataNode.getDeviceType(), 
                idSeedDataNode.getDeviceSubType(), 
                idSeedDataNode.getModel(), 
                30);

        }
        
        
        //
        // now, add previously discovered system data
        //
        if(!idSeedDataNode.getOSName().equals(""))
        {
            
            myDeviceIdData.setOSType(idSeedDataNode.getOSName());
        }

        if(!idSeedDataNode.getOSNameStr().equals(""))
        {
            
            myDeviceIdData.setOSName(idSeedDataNode.getOSNameStr());
        }

        if(!idSeedDataNode.getOSVendor().equals(""))
        {
            
            myDeviceIdData.setOSVendor(idSeedDataNode.getOSVendor());
        }

        if(!idSeedDataNode.getOSRevision().equals(""))
        {
            
            myDeviceIdData.setOSVersion(idSeedDataNode.getOSRevision());
        }

        if(!idSeedDataNode.getOSRevisionText().equals(""))
        {
            myDeviceIdData.setOSDescription(idSeedDataNode.getOSRevisionText());
            
        }
        
        
        if(!idSeedDataNode.getSerialNumber().equals(""))
        {
            myDeviceIdData.setSerialNumber(idSeedDataNode.getSerialNumber());
        }
        

        // Ping and ID requests merge with false and every other source with true. The rename
        // result is not used afterwards.
        if(  (myDiscSource != null) && (myDiscSource.getDiscoverySource() != null) && 
             (mySourceNodeData != null)
          ){
            
            boolean rename = false;

            if( (myDiscSource.getDiscoverySource().equals("Ping")) ||                 
                (myDiscSource.getDiscoverySource().equals("ID"))
              ){
                
                rename = device.mergeNodeData( mySourceNodeData, false);
                
            }else{

               rename = device.mergeNodeData( mySourceNodeData, true);
               
            }
            
        }
                  
        //
        // if we didn't find anything that matches, then add a default state, so at least this 
        // shows up in the agent
        //
        if(myDeviceIdData.getIdStateList().size() == 0){
            
            myDeviceIdData.setCurrentPluginId("defaultState");           
            myDeviceIdData.addIdStateInfo("Unmanaged", "None", "", 
                                    1);
        }
       
        // A device that is not responding gets no plugin run, but its seed and default states are
        // still applied below unless the request came from a ping.
        if(myIsDeviceResponding){
                
                Iterator iter = myListOfIdentifierClasses.iterator();
                
                BaseIdentifier dbgIdentierObj = null;
                
                while(iter.hasNext()){
                    
                    // Checked before each plugin so a device deleted while identification runs is
                    // dropped at once, and the results, the modify event and the timing totals are
                    // all skipped.
                    if(device.isDeviceDeleted())
                        return;
                    
                    IdentifierIfc curIdentifier = null;
                    // A Throwable from any plugin is logged and the loop moves on to the next
                    // plugin, so one bad plugin cannot stop the others.
                    try{
                        
                        
                        curIdentifier = (IdentifierIfc)iter.next();
                        
                        dbgIdentierObj = null;
                        
                        if( curIdentifier instanceof BaseIdentifier){
                            
                            //
                            // if the current identifier is a base identifier, then cast it, and
                            // stash the current time so we can get elapsed later
                            //
                            dbgIdentierObj = (BaseIdentifier) curIdentifier;
                            
                            //
                            // and stash the current time of when we started this bugger, then
                            // after the run, remove 0
                            //
                            dbgIdentierObj.setLastStartTime(System.currentTimeMillis());
                            // Uses myParentThread without a null check, so setIdThread must have
                            // been called before startIdentification, and clear() must not run
                            // until it has returned.
                            dbgIdentierObj.setParentThread(myParentThread);
                            
                            //
                            // append to the status strings, that we started this identifier plugin, we
                            // use this so "slow" identifiers show up when the script is dumping out the mxtarget status
                            //
                            myParentThread.appendMxTargetStatusOutput(myParentThread.getTargetStatus(), "idPluginStart." + dbgIdentierObj.getMyName(), null);
                            
                        }else{
                            //
                            // just add the start string
                            //
                            myParentThread.appendMxTargetStatusOutput(myParentThread.getTargetStatus(), "idPluginStart." +  curIdentifier.getClass().getName(), null);
                        }                                                                

                        myDebug.finer("Run Identification plugin " + curIdentifier.getClass().getName());
                        myDeviceIdData.setCurrentPluginId(curIdentifier.getClass().getName());
                        
                        curIdentifier.identifyNode(device,myDeviceIdData);

                        //
                        // when the identifyNode call comes back, clear out the ptr to the parent device identifier
                        //
                        if(dbgIdentierObj != null){
                            
                            dbgIdentierObj.setParentThread(null);

                            //
                            // if the current identifier is a DbgIdentifer then this ptr is valid
                            //
                            dbgIdentierObj.incrRunCnt();

                            // Despite its name, the value set here is only this run's elapsed
                            // time; getStatus divides the total run time by the run count to show
                            // the average.
                            dbgIdentierObj.setTotRunTime((System.currentTimeMillis() - dbgIdentierObj.getLastStartTime()));
                            
                            //
                            // now turn the DbgIdentifier off
                            //
                            dbgIdentierObj.setLastStartTime(0);
                            
                        }

                    }catch(Throwable e){
                        
                        myDebug.error("EXCEPTION in Identification  " + e + " plugin = " + curIdentifier);
                        myDebug.exception(e);
                        
                        //
                        // stop the timer for ANY exceptions
                        //
                        if(dbgIdentierObj != null)
                            dbgIdentierObj.setLastStartTime(0);
                    }
                }
        }


        //
        // apply the results if the device responded or the request did not come from a ping
        //
        if((myIsDeviceResponding) ||
           (myDiscSource != null && !myDiscSource.getDiscoverySource().equals("Ping"))
          ){
            
            // getBestGuessItem is expected to return the state with the highest confidence; if it
            // returns null, the device fields are left as they were and only the modify event
            // below is sent.
            DeviceIdentificationData.IdStateInfo bestGuessItem = myDeviceIdData.getBestGuessItem();

            //
            // now, after all the identifiers have run, now schedule the node depending on what the
            // identifiers determined.
            // get the best guess and use that for type, subtype, model, etc
            //
            if(bestGuessItem != null){
                
                 if(myDebug.check(10))
                     myDebug.fine("Identification Coordinator, will use type of " + bestGuessItem.getDevTypeId() + 
                             " subType of " + bestGuessItem.getDevSubTypeId() +
                             " model name of " + bestGuessItem.getModelName() + 
                             " from " + bestGuessItem.getPluginName());
                     
                 //
                 // now, if we don't think the type is any good, and a management protocol is open then move it
                 // to unknown and clear the subtype
                 //
                 if(
                    ((bestGuessItem.getDevTypeId() == null) || 
                      (bestGuessItem.getDevTypeId().trim().length() == 0)  || 
                      (bestGuessItem.getDevTypeId().equals("Unmanaged"))
                    ) &&
                    (
                      (device.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO))        ||
                      (device.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO))         ||
                      (device.getIsProtocolSupported(MgmtProtoType_t.SSH_PROTO))         ||
                      (device.getIsProtocolSupported(MgmtProtoType_t.SMH_PROTO))
                    )
                   ){
                       
                     bestGuessItem.setDevTypeId("Unknown");
                     bestGuessItem.setDevSubTypeId("");
                 }
                 
                 //
                 // mark it as a cluster if it already is one or is flagged as one
                 //
                 String isThisACluster = device.getSWAttribute("isThisACluster");
                 
                 // An existing Cluster type or the "isThisACluster" attribute overrides whatever
                 // the plugins chose.
                 if(
                     (device.getDeviceType().equals( "Cluster" ))  ||
                     ( (isThisACluster !=  null ) && (isThisACluster.equals("yes"))  )
                   ){
                     
                     bestGuessItem.setDevTypeId("Cluster");
                     
                 }                 

                 //
                 // mark it as a complex if it already is one or is flagged as one
                 //
                 String isThisAComplexNode = device.getSWAttribute("isThisAComplexNode");
                 
                 if(
                     (device.getDeviceType().equals( "Complex" ))  ||
                     ( (isThisAComplexNode !=  null ) && (isThisAComplexNode.equals("yes"))  )
                   ){
                     
                     //
                     // only when there's no working address, otherwise drop the flag
                     //
                     if(device.getWorkingAddress() == null){
                         // The Complex type is kept only while the device has no working address;
                         // once it has one, the flag attribute is removed and the plugins' type
                         // stands.
                         bestGuessItem.setDevTypeId("Complex");                         
                     }else{
                         
                         //
                         // now, try to remove it
                         //
                         device.removeClientAttribute("isThisAComplexNode");
                     }
                     
                 }                 
                 
                 List allSubtypes = null;
                 
                 // Confidence levels 24 and 30 are the ones given to the seed-node states added
                 // above, so a best guess at one of these values came from earlier data, not from
                 // a plugin run; 4 is treated the same way.
                 if(
                    (  bestGuessItem.getConfidenceLevel() == 4)   ||
                    (  bestGuessItem.getConfidenceLevel() == 24)   ||
                    (  bestGuessItem.getConfidenceLevel() == 30) 
                 ){

                      //
                      // the the "type" came from the previous results, then use the sub types from that object
                      //
                      allSubtypes = idSeedDataNode.getDeviceSubTypes();

                      //
                      // merge in any current subtypes that aren't there yet
                      //
                      Iterator stIter = myDeviceIdData.getSubTypeList().iterator();
                      while(stIter.hasNext()){
                          
                          String curSt = (String) stIter.next();
                          
                          // The seed node's subtype list is extended in place and handed to
                          // setDeviceSubTypes below; a subtype found again by the current run is
                          // added once, so the list holds no duplicates.
                          if(!allSubtypes.contains(curSt)){
                              
                              allSubtypes.add(curSt);
                          }
                          
                      }
                      
                      
                 }else{
                     // Otherwise only the subtypes found by this run's plugins are used and the
                     // seed node's subtypes are dropped.
                     allSubtypes = myDeviceIdData.getSubTypeList();                     
                 }
                 
                             
                 // some identifiers have a specific
                 // subtype/gencmd to yield, put that in
                 
                 if(  (bestGuessItem.getDevSubTypeId() != null )    &&
                      (bestGuessItem.getDevSubTypeId().length() > 0)  &&
                      !allSubtypes.contains(bestGuessItem.getDevSubTypeId())
                   )
                     
                   allSubtypes.add(bestGuessItem.getDevSubTypeId());


                 //
                 // okay, now, let's sanity check and have none, if we didn't find anything                 
                 //
                 if( allSubtypes.size() == 0)
                     allSubtypes.add("None");
                 
                 
                 //
                 // drop conflicting or flagged subtypes (e.g. don't store both HPVMGuest and VMGuest)
                 //
                 removeSubtypes(allSubtypes);
                 
                 
                 //
                 // now do a sanity check, make sure the subtype is known to the
                 // subtype mapper, add it if it isn't
                 //
                 for(Iterator subTypeIter = allSubtypes.iterator();subTypeIter.hasNext();){
                     
                     String curSubType = (String) subTypeIter.next();
                     
                     try{
                         
                         if(curSubType.length() > 0)
                             ourNodeSubTypeMapper.getByLabel(curSubType);                         
                         //
                         // since it got get here...it was found
                         //
                     }catch(Exception ex){
                         
                         myDebug.error("subtype map NOT found, try to add it " + curSubType);

                         ourNodeSubTypeMapper.addPersistedMap(curSubType);
                         
                     }
                     
                     
                 }
                 
                 
                 // If the type or the subtypes cannot be set, the error is logged and the model,
                 // OS and serial updates still go ahead.
                 try{
                     
                     if( (bestGuessItem.getDevTypeId() != null) && 
                         (bestGuessItem.getDevTypeId().trim().length() > 0)
                       ){
                         
                         device.setDeviceType(bestGuessItem.getDevTypeId());
                         device.setDeviceSubTypes(allSubtypes);
                         
                     }else{
                         
                         myDebug.warning("Warning, no type actually assigned for node set to unknown ");
                         
                         device.setDeviceType("Unmanaged");
                         device.setDeviceSubTypes(allSubtypes);
                         
                         
                     }
                     
                 }catch(Exception ex){
                     myDebug.error("No type/subtype map found ");
                     myDebug.exception(ex);
                 }
                 
                 device.setModel(bestGuessItem.getModelName());

                 //
                 // see if we think this is an HP device
                 //
                 if( 
                     (bestGuessItem.getModelName() != null) &&
                     (
                         (bestGuessItem.getModelName().toLowerCase().indexOf("compaq")            != -1)  ||
                         (bestGuessItem.getModelName().indexOf("DEC")                             != -1)  ||
                         (bestGuessItem.getModelName().toLowerCase().indexOf("digital")           != -1)  ||
                         (bestGuessItem.getModelName().toLowerCase().indexOf("hp")                != -1)  ||
                         (bestGuessItem.getModelName().toLowerCase().indexOf("hewlett")           != -1) 
                     )
                   ){
                     
                     myDeviceIdData.setIsCompaqAndHpDevice(true);
                 }
                 
 
                 if(myDeviceIdData.getOSType() != null)
                     device.setOSType( myDeviceIdData.getOSType().trim());
                     
                 if(myDeviceIdData.getOSName() != null)
                     device.setOSNameStr( myDeviceIdData.getOSName().trim());
                 
                 if(myDeviceIdData.getOSDescription() != null)
                     device.setOSRevisionText( myDeviceIdData.getOSDescription().trim());
                 
                 if(myDeviceIdData.getOSVersion() != null){
                     
                     try{
                         
                         device.setOSRevision( myDeviceIdData.getOSVersion().trim());

                     }catch(MxInvalidOsRevisionException ex){
                         myDebug.exception(ex);
                     }
                 }
                     
                 if(myDeviceIdData.getOSVendor() != null)
                     device.setOSVendor( myDeviceIdData.getOSVendor().trim());
                 
                 
                 // now, if the serial number is good, then add that to the agent
                 
                 if(
                     (myDeviceIdData.getSerialNumber() != null) &&
                     (myDeviceIdData.getSerialNumber().trim().length()  >  0)    
                   )
                 {    
                     device.setSerialNumber(myDeviceIdData.getSerialNumber().trim());
                 }

                 
             }
             
             // A modify event is sent only for nodes already stored; new nodes just keep the
             // values set above.
             if( device.isDeviceInDB() ){
                 
                 //
                 // push out the modify event to the server
                 //
                 try{
                     
                     MxNodeController ctl = MxNodeController.getDefaultControllerNoEx();
                     ctl.modifyNode(new MxCoreTransaction(), device, false);
                     
                 }catch( MxException ex ){
                     myDebug.exception(ex);
                 }
                 
             }


            long endTime = System.currentTimeMillis();
            long totalTime = endTime - startTime;
            
            
            // These totals feed the average shown by getStatus; resetting startTime to 0 is what
            // makes the status show the average instead of the elapsed time.
            totAllTime += (totalTime);
                        
            startTime = 0;
            cnt++;
            
            myDebug.fine("type Identification phase 1: Done with " + this.device.getDeviceName()  +
                       " in " +
                       totalTime +
                       " milli seconds"
                       + " error ocurred status= " + errorOcurred);
        }
        
        
 
    }


    /**
     * ask every identifier plugin for a unique identifier of the current device
     * 
     * @return list of the non-empty unique id strings found, empty if none
     * 
     */
    protected List getUniqueIdentifiers() {
        
        ArrayList uniqIdStrList = new ArrayList();

        //
        // if the device pointer is null, or if the device has been marked for deletion
        // then return
        //
        if( (device == null) ||
            (device.isDeviceDeleted())
          )
                return uniqIdStrList;
        
        // This sets startTime, but this method never resets it to 0, so getStatus keeps showing a
        // growing elapsed time until the next startIdentification finishes.
        startTime = System.currentTimeMillis();

        
        myDebug.important(
                "Identification getUniqueIdentifiers() Coordinator starting on " + device.getDeviceNameStandard());


        dbgStr = "started " + device;
        

        if(myIsDeviceResponding){
                
                Iterator iter = myListOfIdentifierClasses.iterator();
                
                BaseIdentifier dbgIdentierObj = null;
                
                while(iter.hasNext()){
                    
                    if(device.isDeviceDeleted())
                        return uniqIdStrList;
                    
                    IdentifierIfc curIdentifier = null;
                    try{
                        
                        curIdentifier = (IdentifierIfc)iter.next();
                        
                    
                        myDebug.finer("Run Identification plugin to get unique identifier "
                                ,curIdentifier.getClass().getName());
                        
                        myDeviceIdData.setCurrentPluginId(curIdentifier.getClass().getName());
                        
                        String uniqueIDStr = curIdentifier.getUniqueIdentifierFromSystem(device, myDeviceIdData);

                        myDebug.finer("Run Identification plugin to get unique identifier got string of ",uniqueIDStr);
                        
                        // Null and blank identifiers are left out; a device may yield several, one
                        // per plugin.
                        if( uniqueIDStr != null &&  (uniqueIDStr.trim().length() > 0)  ){
                        	uniqIdStrList.add(uniqueIDStr);
                        }

                    }catch(Throwable e){
                        
                        myDebug.error("EXCEPTION in Identification get unique ID  " + e + " plugin = " + curIdentifier);
                        myDebug.exception(e);
                    }
                }
        }

        return uniqIdStrList;  
    }

	/**
	 * drop subtypes that conflict with each other or that the identifiers flagged for removal
	 * @param allSubtypes list of subtype labels, changed in place
	 */
	private void removeSubtypes(List allSubtypes) {
		// When both guest subtypes are present only the HPVM one is kept.
		if(allSubtypes.contains(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString()) && allSubtypes.contains(NodeSubTypeMapper.VMGUEST_SUBTYPE.toString())){
                     allSubtypes.remove(NodeSubTypeMapper.VMGUEST_SUBTYPE.toString());
                 }
                           
                 String removeNPar = myDeviceIdData.getIdAttribute("removeNParSubType");
                 if(removeNPar != null && removeNPar.equalsIgnoreCase("yes") 
                		 && allSubtypes.contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString()))
                	 allSubtypes.remove(NodeSubTypeMapper.NPAR_SUBTYPE.toString());
                 
                 String removeVParMon = myDeviceIdData.getIdAttribute("removeVParMonSubType");
                 if(removeVParMon != null && removeVParMon.equalsIgnoreCase("yes") 
                		 && allSubtypes.contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString()))
                	 allSubtypes.remove(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString());
                 
                 String removeVPar = myDeviceIdData.getIdAttribute("removeVParSubType");
                 if(removeVPar != null && removeVPar.equalsIgnoreCase("yes") 
                		 && allSubtypes.contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()))
                	 allSubtypes.remove(NodeSubTypeMapper.VPAR_SUBTYPE.toString());
                 
                 String removeHPVM = myDeviceIdData.getIdAttribute("removeHPVMSubType");
                 // Only one subtype is removed per flag, the first match in this order.
                 if(removeHPVM != null && removeHPVM.equalsIgnoreCase("yes") ){
                     if (allSubtypes.contains(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString()))
                         allSubtypes.remove(NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString());
                     else if (allSubtypes.contains(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString()))
                         allSubtypes.remove(NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString());
                 }
                 
                 String removeResPar = myDeviceIdData.getIdAttribute("removeResParSubType");
                 if(removeResPar != null && removeResPar.equalsIgnoreCase("yes")) {
                     if (allSubtypes.contains(NodeSubTypeMapper.PRM_RESPAR_SUBTYPE.toString()))
                         allSubtypes.remove(NodeSubTypeMapper.PRM_RESPAR_SUBTYPE.toString());
                     else if (allSubtypes.contains(NodeSubTypeMapper.WLM_RESPAR_SUBTYPE.toString()))
                         allSubtypes.remove(NodeSubTypeMapper.WLM_RESPAR_SUBTYPE.toString());
                     else if (allSubtypes.contains(NodeSubTypeMapper.GWLM_RESPAR_SUBTYPE.toString()))
                         allSubtypes.remove(NodeSubTypeMapper.GWLM_RESPAR_SUBTYPE.toString());                    
                 }
                 
                 //special check, drop the cluster member subtype when both WBEM and SNMP flagged it for removal
                 String removeWBEMSGMember = myDeviceIdData.getIdAttribute("removeWBEMSGMember");
                 String removeSNMPSGMember = myDeviceIdData.getIdAttribute("removeSNMPSGMember");
                 // The cluster-member subtype is removed only when both flags are "yes"; a single
                 // flag leaves it in place.
                 if(removeWBEMSGMember != null && removeWBEMSGMember.equalsIgnoreCase("yes")  
                		 && removeSNMPSGMember != null && removeSNMPSGMember.equalsIgnoreCase("yes")  
                		 && allSubtypes.contains(NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE.toString())) {
                	 allSubtypes.remove(NodeSubTypeMapper.HPSGCLUSTERMEMBER_SUBTYPE.toString());
                 }
	}
    
    
}
