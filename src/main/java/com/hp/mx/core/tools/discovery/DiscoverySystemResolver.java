package com.hp.mx.core.tools.discovery;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxInvalidNodeOperationException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeIsNotLockedException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodePinger;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.protocol.dns.InetXe;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.core.utilities.UniqueIdentifierUtility;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxProtocolException;
import com.hp.mx.portal.lm.lmBean;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscoverySystemResolver 
{
    /**
     * Shared lock object for all resolver instances, so that the lookups and the creates, renames
     * and moves that follow them run one resolver at a time.
     */
    private static Integer syncAdds = new Integer(0);

    private MxNode deviceByGUID;
    private MxNode deviceByAddress;
    private String addressUsed;
    private MxNode deviceByName;
    private String dnsName;
    private String shortHostName;
    private MxNode sourceNode;
    private boolean isCmsAdd = false;
    private boolean isPassedInNameFullDns = false;
    private boolean isAutoDiscovery = false;
    private final static String OTHER_HOST_NAME = "OtherHostName";
    private boolean haveSameHostNameDiffDomain = false;
    private static DebugSubsystem myDebug = new DebugSubsystem(DiscoverySystemResolver.class);

    private static MxNodeAccessController ourNodeAccessController = null;


    public void setIsCmsNodeResolving()
    {
        isCmsAdd = true;
    }

    public void setIsAutoDiscovery()
    {
        isAutoDiscovery = true;
    }


    public DiscoverySystemResolver(MxNode sourceNode)
    {
        setNodeToResolve(sourceNode);
    }

    /**
     * Captures the source node's FQDN and short name and clears earlier results; the short name
     * prefers the discovered name and falls back to the node name when the discovered name is null
     * or empty.
     */
    private void setNodeToResolve(MxNode sourceNode)
    {
        this.sourceNode = sourceNode;
        dnsName   = sourceNode.getHostName();
        if ((sourceNode.getDiscoveredName() != null)
                && (sourceNode.getDiscoveredName().toString().length() > 0))
        {
            shortHostName = sourceNode.getDiscoveredName().toString();
            myDebug.fine("  *** shorHostName sets to getDiscoveredName()="+shortHostName);
        }
        else
        {
            shortHostName = sourceNode.getNameString();
            myDebug.fine("  *** shorHostName sets to getMameString()="+shortHostName);
        }

        deviceByGUID         = null;
        deviceByName         = null;
        deviceByAddress      = null;
        myDebug.important("Discovery Resolver called with a hostname of "+ shortHostName+" FQDN of "+dnsName + " and address of " + sourceNode.getWorkingAddress());
        if (dnsName != null)
        {
            int dotPos = dnsName.indexOf('.');
            boolean isValidIp = InetXe.isValidIp(dnsName);
            if ((isValidIp == false) && (dotPos > 0))
                isPassedInNameFullDns = true;
        }
    }


    /**
     * Resolves the source node to an existing or new node, then makes sure all of the source's
     * addresses end up on the resolved node.
     */
    public MxNode startNodeResolving()
    {
        MxNode theDiscoveredDevice = resolveByIdentifiers();

        //
        //  Tricky part here, because some systems will not respond to a normal request with all of their addresses
        //  it is actually required to do an autodiscovery to discover this so we must check the IP addresses
        //  of the now identifier node and add addresses that are not already on there!
        //
        if (sourceNode.getIPAddressList().size()>1)
        {
            myDebug.finer("Requested node has more than one IP, move the others over");

            Iterator<String> ipIter = sourceNode.getIPAddressList().iterator();
            // The first entry is taken as the primary address and skipped, because
            // resolveByIdentifiers has already handled it.
            String curAddress = ipIter.next();//discard primary since this should be on the system already anyway
            while (ipIter.hasNext()) {
                curAddress = ipIter.next();
                myDebug.finer("Searching for system by address {0} ",curAddress);
                try {
                    MxNode tmpDev = MxNodeController.getDefaultControllerNoEx()
                            .getNodeByIPAddress(curAddress);
                    myDebug.finer("Found system by address {0} ",curAddress);
                    // getNodeByIPAddress signals "not found" by throwing MxUndefinedNodeException,
                    // so that catch below adds the address; a null result is skipped.
                    if (tmpDev != null) {
                        //Found the system of this Address
                        if (theDiscoveredDevice.getKey() != sourceNode.getKey()
                                && tmpDev.getKey() != theDiscoveredDevice.getKey()) {
                            //resolved node differs from the source node, move the address
                            myDebug.warning("Moving IPs to resolved node, source has > 1 IP {0} ", curAddress);
                            moveAddressFromDeviceOneToDeviceTwo(tmpDev, theDiscoveredDevice, curAddress);
                        }
                    }
                }
                catch (MxUndefinedNodeException ex) {
                    //not found, so add the address
                    myDebug.finer("Not found so add this IP to the current system ");
                    //add the address
                    theDiscoveredDevice.addIPAddress(curAddress);
                    try
                    {
                        //and save the node
                        MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), theDiscoveredDevice, false);
                    }
                    catch(MxException ex2)
                    {
                        myDebug.exception(ex2);
                    }

                }
                catch (Exception ex) {
                    //anything else is weird!
                    myDebug.exception(ex);
                }

            }
        }
        else
        {
            //otherwise we just reset the primary IP if needed, but not add any others
            if (sourceNode.getWorkingAddress() != null &&
                    theDiscoveredDevice.getWorkingAddress() != null && sourceNode.getWorkingAddress().length() >0 &&
                    !theDiscoveredDevice.getWorkingAddress().equals(sourceNode.getWorkingAddress())) {
                //resolved nodes primary IP does not match passed in one - update it
                myDebug.fine("Resolved nodes primary IP not same as passed in nodes primary IP, moving it over");
                theDiscoveredDevice.setPrimaryIPAddress(sourceNode.getWorkingAddress());
            }
        }

        return theDiscoveredDevice;
    }



    /**
     * Resolve node by resolving its unique Identifiers obtained by adapters.
     * Searches by normalized unique identifiers and agent UUIDs, falls back to the device found by name,
     * and updates the identifiers stored on the resolved node.
     */
    public MxNode resolveByIdentifiers(MxNode curNode, DeviceIdentificationData devIDData)
    {

        sourceNode = curNode;
        deviceByAddress      = curNode;
        if (sourceNode.getWorkingAddress() != null)
        {
            addressUsed = sourceNode.getWorkingAddress();
        }
        MxNode deviceByGUID = null;

        // Every resolve path locks on the shared static syncAdds object, so only one resolver at a
        // time, in any instance, can look up, create, rename or move nodes.
        synchronized (syncAdds)
        {
            
            //look by name, maybe we aren't going to even need the address if this isn't found by ip address
            deviceByName = findDeviceByName();
            
            myDebug.finer("In resolveByIdentifiers of Discovery Resolver "+ sourceNode.getWorkingAddress() + " name " + shortHostName);
            
            sourceNode = curNode;
            
            MxNode foundNodeByNormUniqueId = null;
            
            myDebug.fine("<<<<------------ searchNodeByUniqueIDENT: dev="+ sourceNode.getDebugString() + " -------->>>>");
            
            boolean foundIt = false;
            List<String> normUniqueIDENTList = devIDData.getNormUniqueIDENTList();
            String uniqueIDENTStr = null;
            if(normUniqueIDENTList.size()>0)
            {
                // This loop has no break, so foundNodeByNormUniqueId ends up as the match for the
                // last identifier in the list that matched, not the first.
                for (String eachUniqueIDENT : normUniqueIDENTList)
                {
                    if ((eachUniqueIDENT == null) || (eachUniqueIDENT.equals("")))
                    {
                        myDebug.fine("  ---???---> one of unique identifier in the list is null or blank");
                        continue;
                    }
                    eachUniqueIDENT = eachUniqueIDENT.trim();
                    myDebug.fine("    <--- for each uniqueIDENT='"+eachUniqueIDENT+"' --->");
                    // remember the first identifier in the list
                    if(uniqueIDENTStr == null)
                        uniqueIDENTStr = eachUniqueIDENT;
                    try
                    {
                        foundNodeByNormUniqueId = MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(eachUniqueIDENT);
                        myDebug.fine("  --> found uniqueIDENT from db fordevice="+ sourceNode.getDebugString());
                    }
                    catch (MxUndefinedNodeException ex3)
                    {
                        myDebug.fine("   --->device="+sourceNode.getDebugString()+", has uniqueIDENT="+eachUniqueIDENT+", but not found in DB - checking more ");
                    }
                }
            }


            MxNode foundNodeByUUID = null;
            String agentIdStr = null;
            List uniqIdList = devIDData.getAgentUUIDList();
            if(uniqIdList.size()>0)
            {
                myDebug.fine("<<<<------------ searchNodeByAgentUUID: dev="+ sourceNode.getDebugString() + " -------->>>>");
                Iterator iter = uniqIdList.iterator();
                while (iter.hasNext())
                {
                    // A null entry in the agent UUID list throws NullPointerException here,
                    // because it is trimmed with no null check, unlike the unique identifier loop.
                    String curUUID = (String)iter.next();
                    curUUID = curUUID.trim();
                    myDebug.fine("    <--- for each agent UUID="+curUUID+"--->");
                    // remember the first agent UUID in the list
                    if(agentIdStr == null)
                        agentIdStr = curUUID;
                    try
                    {
                        foundNodeByUUID = MxNodeController.getDefaultControllerNoEx().getNodeByAgentUUID(curUUID);
                        myDebug.fine("  --> found agentUUID from db fordevice="+ sourceNode.getDebugString());
                        // Stops at the first agent UUID found in the database.
                        break;
                    }
                    catch (MxUndefinedNodeException ex3)
                    {
                        myDebug.fine("   ???--->device="+sourceNode.getDebugString()+", has agent UUID="+curUUID+", but not found in DB - checking more ");                      
                    }
                }
            }
          
            //found by name only, not by any of the identifiers
            if (deviceByName != null && foundNodeByNormUniqueId == null && foundNodeByUUID == null)
            {
                //do we have a GUID that matches new guid above?
                myDebug.fine("does this system in the cache have a GUID and if so is it what we just got?");
                //check if it is a different guid (then probably orphan node?), assignnamestonewdevice(source);
                    
                //this is only suppose to happen if somebody deletes a system and readds it.
                if (checkForDifferentIdentifiers(deviceByName.getUniqueIdentifier(),uniqueIDENTStr) || 
                    checkForDifferentIdentifiers(deviceByName.getAgentUUID(), agentIdStr)
                        ) 
                {
                    myDebug.fine("Have device with different UUID than in DB by name - create new ");
                    MxNode theDiscoveredDevice;
                    
                    if (sourceNode.getWorkingAddress()!=null)
                    {
                        //rename the source node to its working address
                        assignAddressAsNameToDevice(sourceNode.getWorkingAddress(),sourceNode);
                       
                    }
                    else
                    {
                        // source node has no IP address, orphan it
                        myDebug.finer(" Orphan#1: found devByName, new disc uniqueID are different, source node doesn't have ip address");
                        sourceNode.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
                        sourceNode.setUniqueIdentifier("");    
                        assignNameToOldDevice(createOrphanName(sourceNode, devIDData), sourceNode);
                    }
                    
                    // The source node has been renamed or orphaned above, so the clone created
                    // here starts out free of the name held by deviceByName.
                    theDiscoveredDevice = createNewDevice(sourceNode, true, devIDData);
                    this.deviceByGUID = theDiscoveredDevice;
                    this.deviceByGUID = handleDeviceByIdentierResolving(devIDData);
                }
                else
                {
                    //just set guid to this device and let it go, we will set IP name below
                    myDebug.fine("Have device, not found by any UUID, see if need to set one, etc");
                    this.deviceByGUID = deviceByName;
                }
            }
            else if(foundNodeByNormUniqueId != null && foundNodeByUUID == null)
            {
                this.deviceByGUID = foundNodeByNormUniqueId ;
                this.deviceByGUID = handleDeviceByIdentierResolving(devIDData);
            }
            else if(foundNodeByNormUniqueId == null && foundNodeByUUID != null)
            {
                this.deviceByGUID  = foundNodeByUUID;
                this.deviceByGUID = handleDeviceByIdentierResolving(devIDData);
            }
            else if(foundNodeByNormUniqueId != null && foundNodeByUUID != null)
            {
              //Check that they are the same
              if (foundNodeByNormUniqueId.getKey() != foundNodeByUUID.getKey())
              {
                //well we found two nodes that are not the same, but they match the same agent UUID AND the same GUID - that's wrong
                myDebug.panic("Have found two by guids, not same nodes ");
              }
              this.deviceByGUID  = foundNodeByNormUniqueId;
              this.deviceByGUID = handleDeviceByIdentierResolving(devIDData);
            }
            else
            {
              // Nothing matched by name or by identifier, so the source node itself is returned
              // and nothing is created.
              this.deviceByGUID = sourceNode;
            }
            
            
            // update the unique identifier using devIDData's normalized unique id in any case;
            // if it differs from the value in db, change it and write out a warning
            if((uniqueIDENTStr != null) && ((this.deviceByGUID.getUniqueIdentifier() == null)||(this.deviceByGUID.getUniqueIdentifier().length()==0)))
            {
                this.deviceByGUID.setUniqueIdentifier(uniqueIDENTStr);
                myDebug.fine("  <<===>>> set uniqueIdentifier to "+uniqueIDENTStr+" in db for device="+this.deviceByGUID.getDebugString());
            }
            else
            {
                String currentUniqueIDENT = this.deviceByGUID.getUniqueIdentifier();
                if((currentUniqueIDENT != null) && (uniqueIDENTStr != null) && (!currentUniqueIDENT.equalsIgnoreCase(uniqueIDENTStr)))
                {
                    this.deviceByGUID.setUniqueIdentifier(uniqueIDENTStr);
                    myDebug.panic("  <<<?????>>> unique identifier for dev="+this.deviceByGUID.getDebugString()+", is not the same.  current="+currentUniqueIDENT+", found by identification="+uniqueIDENTStr);
                }
            }

            if((agentIdStr != null) &&
              ((this.deviceByGUID.getAgentUUID() == null)||(this.deviceByGUID.getAgentUUID().length()==0)))
            {
                this.deviceByGUID.setAgentUUID(agentIdStr);
                myDebug.fine("  ---> set agentUUID to="+agentIdStr+", for dev="+this.deviceByGUID.getDebugString());
                //
                // set unique identifier if it was already blank
                // if wasn't blank, check if it's same as uniqueIdentifier and write debug out
                //
                String agentNormUniqueIDENT = UniqueIdentifierUtility.normalizeUniqueID(agentIdStr, true, true);
                String normUniqueIDENT =this.deviceByGUID.getUniqueIdentifier();
                if((normUniqueIDENT== null)||(normUniqueIDENT.length()==0))
                {
                    this.deviceByGUID.setUniqueIdentifier(agentNormUniqueIDENT);
                    myDebug.fine("  <<===>>> set UniqueIdentifier to "+agentIdStr+", and uniqueIdentifier="+agentNormUniqueIDENT+" in db for device="+this.deviceByGUID.getDebugString());
                }
                else
                {
                    myDebug.fine("  <<===>>> uniqueIdentifier already exist= "+normUniqueIDENT+", for dev="+
                                  this.deviceByGUID.getDebugString()+", didnot set uniqueIdentifier again");
                    if(!(agentNormUniqueIDENT.equalsIgnoreCase(normUniqueIDENT)))
                        myDebug.fine("  <<???????>>> normalized agent uuid="+agentNormUniqueIDENT+", is different than uniqueidentifier="+normUniqueIDENT+", for dev="+this.deviceByGUID.getDebugString());
                }
            }
            deviceByGUID = this.deviceByGUID;        	
        }            
        return deviceByGUID;
    }


    private boolean searchNodeByNormUniqueIDENTAndDoNodeMerge(DeviceIdentificationData devIDData)
    {
        return false;
    }

    private boolean searchNodeByAgentUUIDAndDoNodeMerge(DeviceIdentificationData devIDData)
    {
        return false;
    }

        /**
         * Resolves using the source node's own identifiers. The unique identifier is tried first,
         * then the agent UUID, then the address and then the name; a match by identifier takes
         * priority over the others.
         */
        private MxNode resolveByIdentifiers()
    {
        MxNode theDiscoveredDevice = null;

        myDebug.fine("    <<<<<   Beginning discovery resolver for : {0} ({1}) {2}  >>>>>>>",dnsName,shortHostName,sourceNode.getWorkingAddress());

        synchronized (syncAdds)
        {
            
            myDebug.finer("In resolveByIdentifiers of Discovery Resolver "+ sourceNode.getWorkingAddress() + " name " + shortHostName);

            String sourceNodesAgentUUID = sourceNode.getAgentUUID();
            String sourceNodesUniqueIdentifier = sourceNode.getUniqueIdentifier();

            //if the passed in one has a unique identifier, start there and look for system
            if (sourceNodesUniqueIdentifier != null && sourceNodesUniqueIdentifier.trim().length()>0) {
                //check for it!
                try {
                    myDebug.fine("Look for system using the normalized unique identifier of {0} ", sourceNodesUniqueIdentifier);
                    deviceByGUID =  MxNodeController.getDefaultControllerNoEx().getNodeByNormUniqueIDENT(sourceNodesUniqueIdentifier);
                    myDebug.fine("Found system using the normalized unique identifier of {0} ", sourceNodesUniqueIdentifier);
                }
                catch (MxUndefinedNodeException ex)
                {
                    myDebug.fine("No luck  finding system by UniqueIdentfier");
                }
            }

            //should not get here if we have already found it!
            if (deviceByGUID == null) {
                if(sourceNodesAgentUUID != null && sourceNodesAgentUUID.trim().length() >0 )
                {
                    try
                    {
                        myDebug.fine("Look for system using the AgentUUID of {0} ", sourceNodesAgentUUID);
                        deviceByGUID = MxNodeController.getDefaultControllerNoEx().getNodeByAgentUUID(sourceNodesAgentUUID);
                        myDebug.fine("Found system using the agentUUID of {0} ", sourceNodesAgentUUID);
                    }
                    catch (MxUndefinedNodeException ex)
                    {
                        myDebug.fine("No luck  finding system by AgentUUID");
                    }
                }
            }

            if (sourceNode.getWorkingAddress()!=null)
            {
                addressUsed = sourceNode.getWorkingAddress();
                try
                {
                    myDebug.finer("Searching for system by address {0} ",addressUsed);

                    MxNode tmpDev = MxNodeController.getDefaultControllerNoEx().getNodeByIPAddress(addressUsed);
                    myDebug.finer("Found system by address {0} ",addressUsed);
                    deviceByAddress = tmpDev;
                }
                catch (MxUndefinedNodeException ex)
                {
                }
            }

            // findDeviceByName can rename nodes and set haveSameHostNameDiffDomain as a side
            // effect, and createNewDevice later relies on that flag.
            deviceByName = findDeviceByName();

            DebugOutput.log(myDebug, 20, "resolveByIdentifiers foundByUUID/UniqueID = " + deviceByGUID +
                            " byname= " + deviceByName + " by  address= " +deviceByAddress);

            //if we find by either of our guids, we are set
            if (deviceByGUID == null)
            {
                //they did not match one of our guid finds, so fall back to name
                //will create a new on if nothing found by name!
                if (deviceByName == null)
                {
                    //handle the case where we maybe got the passed in IP as the dev name or it in DNS and that differs
                    if (deviceByAddress != null)
                    {
                        // Only the address matched, so processNodeFoundOnlyByIP decides whether to
                        // reuse that node or create a new one.
                        return processNodeFoundOnlyByIP(sourceNodesAgentUUID,sourceNodesUniqueIdentifier);
                    }

                    myDebug.fine(" can't find by GUID, name and IP address, create a new node");

                    //well we are creating a new one by ip if we get here probably
                    theDiscoveredDevice = createNewDevice(sourceNode, false,null);
                }
                else {

                    // A name match whose stored identifiers conflict with the source's means
                    // another machine now uses this name. The old node gives up the name (to its
                    // address, or to an orphan name) and a new node is created.
                    if (checkForDifferentIdentifiers(deviceByName.getUniqueIdentifier(), sourceNodesUniqueIdentifier) ||
                            checkForDifferentIdentifiers(deviceByName.getAgentUUID(), sourceNodesAgentUUID)) {
                            //we have differing uniqueIDs
                            myDebug.important("Have device with different guid than in DB by name - create new ");
                            
                            //we need to rename the original, assign a new "orphan" name - it matches ours and we need a different name
                            if (deviceByName.getWorkingAddress() != null) {
                                //set the name of devByName to its ip address
                                assignAddressAsNameToDevice(deviceByName.getWorkingAddress(), deviceByName);
                            }
                            else {
                                // device has no IP address, orphan it
                                myDebug.finer(" Orphan#2, doesn't find devByGUID, found devByName, uniqueID is different, devByName has no IP ");
                                deviceByName.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
                                deviceByName.setUniqueIdentifier("");
                                assignNameToOldDevice(createOrphanName(deviceByName,null), deviceByName);
                            }
                            // create a new device with unique name by address I am using
                            theDiscoveredDevice = createNewDevice(sourceNode, true,null);
                            this.deviceByGUID = theDiscoveredDevice;
                            handleDeviceByIdentierResolving(null);
                            return theDiscoveredDevice;
                    }
                    else {
                        // we want to make sure that the system's real identity matches
                        //  - if it was renamed and the address belongs to another node, reset it and use the node by address
                        if (!deviceByName.getDiscoveredName().equals(deviceByName.getName()) && deviceByAddress != null
                                && !deviceByName.getGUID().equals(deviceByAddress.getGUID()))
                        {
                            myDebug.important("well we just discovered a node that has the same name as one somebody renamed, reset and - create new ");
                            assignNameToOldDevice(deviceByName.getDiscoveredName().toString(), deviceByName);

                            deviceByName = deviceByAddress;
                        }

                        // found by name, keep the name device, though at this point set it's name
                        // if we have not already to set it
                        theDiscoveredDevice = deviceByName;

                    }
                    // With no node found by address, all of the source's addresses are assigned to
                    // the resolved node; each assignment sets the primary address and saves the
                    // node.
                    if (deviceByAddress == null)
                    {
                        if (sourceNode.getIPAddressList()!=null) {
                            Iterator<String> ipIter = sourceNode.getIPAddressList().iterator();
                            while (ipIter.hasNext()) {
                                String curAddress = ipIter.next();
                                assignAddressToDevice(curAddress, theDiscoveredDevice);
                            }
                        }
                    }
                    else
                    {
                        //ok, found by name and IP address are different systems, but we found be name so we will reset name
                        assignNameToExistingNode(shortHostName,theDiscoveredDevice);

                        //move old IP to new system we set name for, keep names
                        if (!theDiscoveredDevice.equals(deviceByAddress))
                            moveAddressFromDeviceOneToDeviceTwo(deviceByAddress,theDiscoveredDevice, addressUsed);

                    }


                    //we know we at least have name matching so lets set the ids
                    if (sourceNodesAgentUUID != null && sourceNodesAgentUUID.length() > 0)
                        theDiscoveredDevice.setAgentUUID(sourceNodesAgentUUID);
                    if (sourceNodesUniqueIdentifier != null && sourceNodesUniqueIdentifier.length() > 0)
                        theDiscoveredDevice.setUniqueIdentifier(sourceNodesUniqueIdentifier);

                    try
                    {
                        MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), theDiscoveredDevice, false);
                    } catch (MxException ex) {
                        myDebug.exception(ex);
                    }
                }
            }
            else
            {
                theDiscoveredDevice = handleDeviceByIdentierResolving(null);
            }
        }

        return theDiscoveredDevice;
    }

    /**
     * Builds "Orphan-<deviceKey>-<name>", for example key 42 and name "srv1" give
     * "Orphan-42-srv1". A name already containing "Orphan" is used as it is, so repeated orphaning
     * does not stack prefixes.
     */
    private String createOrphanName(MxNode aNode, DeviceIdentificationData devIDData)
    {
        int orphanNodeDevKey=-1;
        String orphanNodeDevKeyStr;
        StringBuffer orphanNodeName= new StringBuffer();
        String devName=aNode.getNameString();
        
        orphanNodeDevKey=aNode.getDeviceKey();
        orphanNodeDevKeyStr = new Integer(orphanNodeDevKey).toString();
        
        if (!(devName.contains("Orphan")))
        {
            orphanNodeName.append("Orphan-");
            orphanNodeName.append(orphanNodeDevKey);
            orphanNodeName.append("-");
        }
        orphanNodeName.append(devName);
        


        if(devIDData!=null)
        {
            // The device key is recorded on the identification data as orphanNodeDevKey when that
            // data is given.
            devIDData.addIdAttribute("orphanNodeDevKey",orphanNodeDevKeyStr);
            myDebug.fine(" orphan node name created, " + orphanNodeName.toString()+", devKey="+orphanNodeDevKeyStr+", added to DeviceIdentificationData");
        }
        else
        {
            myDebug.fine(" orphan node name created, " + orphanNodeName.toString()+", devKey="+orphanNodeDevKeyStr+", didn't add to DeviceIdentificationData");
        }
        
        return orphanNodeName.toString();
    }

    /**
     * Called only when nothing matched by identifier or by name but a node holds the address.
     * Conflicting identifiers, or different non-IP names, lead to a new node that takes the
     * address.
     */
    private MxNode processNodeFoundOnlyByIP(String sourceNodesAgentUUID, String sourceNodesUniqueIdentifier)
    {
        //well if the IDs do not match, then create new, old settings are probably not valid any longer
        MxNode theDiscoveredDevice;
        
        if (checkForDifferentIdentifiers(deviceByAddress.getUniqueIdentifier(), sourceNodesUniqueIdentifier) ||
                checkForDifferentIdentifiers(deviceByAddress.getAgentUUID(), sourceNodesAgentUUID))
        {
            myDebug.important("Have device with different uniqueIdentifier/UUID than in DB by addr - create new ");

            //create new, though move address to new device
            theDiscoveredDevice = createNewDevice(sourceNode, true,null);
            moveAddressFromDeviceOneToDeviceTwo(deviceByAddress,theDiscoveredDevice, addressUsed);

            return theDiscoveredDevice;
            }
            else
            {
                //well, lets double check this ip address discovered system name and the new
        //system share a short name or are IP addresses for names?
                if (checkForDifferentIdentifiers(deviceByAddress.getNameString(),sourceNode.getNameString()) ||
                        checkForDifferentIdentifiers(deviceByAddress.getHostName(),sourceNode.getHostName()))
                {
                    myDebug.important("Have device with different name/hostanme than in DB by addr - check if name is IP though");
                    // A difference in names is ignored when either name is an IP literal, since a
                    // node named by its address gives no identity evidence.
                    if (!InetXe.isValidIp(deviceByAddress.getNameString()) && !InetXe.isValidIp(sourceNode.getNameString())) {
                        myDebug.important("Have device with different name/hostanme than in DB by addr - create new ");
                        theDiscoveredDevice = createNewDevice(sourceNode, true,null);
                        moveAddressFromDeviceOneToDeviceTwo(deviceByAddress,theDiscoveredDevice, addressUsed);
                        return theDiscoveredDevice;
                    }
                    
                }

                //if we get here it just means we found by IP and that is obviously how we got here
                // lets just reset the short name & don't ask more questions!
            theDiscoveredDevice = deviceByAddress;
            assignNameToExistingNode(shortHostName,theDiscoveredDevice);

            if (sourceNodesAgentUUID != null && sourceNodesAgentUUID.length() > 0)
                deviceByAddress.setAgentUUID(sourceNodesAgentUUID);
            if (sourceNodesUniqueIdentifier != null && sourceNodesUniqueIdentifier.length() > 0)
                deviceByAddress.setUniqueIdentifier(sourceNodesUniqueIdentifier);
            try
            {
                MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), theDiscoveredDevice, false);
                    } catch (MxException ex) {
                        myDebug.exception(ex);
                    }
            return theDiscoveredDevice;
        }
    }

    /**
     * True only when both values are non-null, non-empty and not equal (case sensitive); a missing
     * value on either side never counts as a conflict.
     */
    private boolean checkForDifferentIdentifiers(String identifier1, String identifier2)
    {
        boolean theyAreBad = false;

        //both identifiers present and not equal
        if ((identifier1 != null && identifier2 != null
                &&
                identifier1.length() > 0 && identifier2.length() > 0)
                &&
                !(identifier1.equals(identifier2))
                )
        {
            theyAreBad = true;
        }

        return theyAreBad;
    }


    /**
     * Assigns the address passed in to the device passed in.
     */
    private void assignAddressToDevice(String address, MxNode deviceObj)
    {
        if (deviceObj != null)
        {
            DebugOutput.log(myDebug, 25, "device object "+deviceObj.getDebugString()+" assigned address " + address);

            // The address is set as primary and the node saved right away; each save failure is
            // logged and the method carries on.
            deviceObj.setPrimaryIPAddress(address);
            
            // if this is an auto, then we will check all ips on the node via setting it
            if (isAutoDiscovery)
            {
                myDebug.fine("checking IPs on node to see if they still respond, clean old ones that dont ");
                // During automatic discovery, the node's addresses are checked and ones that no
                // longer respond are cleared.
                NodePinger.verifyIPAddresses(deviceObj);
            }

            try
            {
                MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), deviceObj, false);
            }
            catch( MxNodeIsNotLockedException ex)
            {
                myDebug.exception(ex);
            }
            catch( MxObjectPersistenceException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxUndefinedNodeException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxInvalidNodeOperationException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxDuplicateNodeException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxInvalidTransactionException ex)
            {
                myDebug.exception(ex);
            }
            catch( MxUnauthorizedUserException  ex)
            {
                myDebug.exception(ex);
            }
            catch( MxUndefinedUserException ex)
            {
                myDebug.exception(ex);
            }
            catch( MxInvalidUserException   ex)
            {
                myDebug.exception(ex);
            }
        }
        else
        {
            if (DebugOutput.debugEnabled)
                DebugOutput.log(myDebug, 25, "device object in assign address:Discovery Resolver returned null");
        }

    }

    /**
     * set the name of the passed in node to the address passed in
     */
    private void assignAddressAsNameToDevice(String address, MxNode nodeObj) {
        myDebug.finer("assign name {0} as IP for {1}",address,nodeObj.getDebugString());
        
        // The clone keeps the pre-rename state, which renameNode and the license reconcile need in
        // order to compare old and new.
        MxNode origNode = (MxNode)nodeObj.clone();
        try
        {
            //set name and reset hostname
            nodeObj.setDeviceName(address);
            // The host name is cleared together with the rename, so the old FQDN no longer points
            // at this node.
            nodeObj.setHostName("");
        } catch (MxInvalidNodeNameException ex) {
            myDebug.exception(ex);
        }
        try
        {
            MxNodeController.getDefaultControllerNoEx().renameNode(new MxCoreTransaction(), origNode, nodeObj);
            lmBean licenseBean = new lmBean();
            licenseBean.lmReconcile(origNode, nodeObj);
        }
        catch( MxNodeIsNotLockedException ex)
        {
            myDebug.exception(ex);
        }
        catch( MxObjectPersistenceException ex)
        {
            myDebug.exception(ex);
        }
        catch(MxUndefinedNodeException ex)
        {
            myDebug.exception(ex);
        }
        catch(MxInvalidNodeOperationException ex)
        {
            myDebug.exception(ex);
        }
        catch(MxDuplicateNodeException ex)
        {
            myDebug.exception(ex);
        }
        catch(MxInvalidTransactionException ex)
        {
            myDebug.exception(ex);
        }
    }

    /**
     * set name if our name is different than one on node
     */
    private void assignNameToExistingNode(String newName, MxNode deviceObj) {
        boolean changed = false;
        if (deviceObj == null) {
            myDebug.error("set name on null node");
            return;
        }


            MxNode origNode = (MxNode)deviceObj.clone();

            myDebug.fine("device object "+deviceObj.getDebugString()+" may be renamed to " + newName);
            String origName = deviceObj.getDeviceName();
            String origFQName = deviceObj.getHostName();

            if (deviceObj.getSWAttribute("nonuniquehostname")!=null)
            {
                haveSameHostNameDiffDomain = true;
            }
                
            // Once a node or earlier step flags a host name clash across domains, the node's full
            // host name is used instead of the short name. The flag is an instance field and, once
            // set, stays on for later calls.
            if (haveSameHostNameDiffDomain)
                newName = deviceObj.getHostName();

            if (origName.equalsIgnoreCase(newName)) {
                myDebug.fine("told to set name, but names do not differ, don't waste time...");
                return;
            }
            try {

                String myDevSnmpSysName = deviceObj.getDeviceName(1); //sysname
                if (myDevSnmpSysName != null && myDevSnmpSysName.trim().length() > 0) {
                    myDebug.finer("On assignName, the sysname is " + myDevSnmpSysName);
                    //if differs from sysname then do it
                    boolean okToRename = false;
                    // A rename is allowed when the current name is not the sysName or the new name
                    // is the sysName, but never when the stored FQDN equals the sysName.
                    if ((origName != null && !origName.equalsIgnoreCase(myDevSnmpSysName)) || 
                        newName.equalsIgnoreCase(myDevSnmpSysName)
                       ) {
                        okToRename = true;
                    }
                    if (origFQName != null && origFQName.equalsIgnoreCase(myDevSnmpSysName)) {
                        okToRename = false;
                    }
                    
                    if (okToRename) {
                        myDebug.finer("On assignName, ok to rename - does not match sysName ");

                        //prefer a real name over an IP address where possible
                        if (InetXe.isValidIp(origName) && !InetXe.isValidIp(newName)) {
                            changed = true;
                            deviceObj.setDeviceName(newName);
                            myDebug.finer("Current name is " + origName + " and now it is " + newName);
                        }
                        else if (!InetXe.isValidIp(origName) && !InetXe.isValidIp(newName)) {
                            changed = true;
                            deviceObj.setDeviceName(newName);
                            myDebug.finer("Current name is " + origName + " and now will be " + newName);
                        }
                        else if (deviceByName == null) {
                          //not found by name so go for it!
                            changed = true;
                            deviceObj.setDeviceName(newName);
                            myDebug.finer("Current name is " + origName + " and now it will be" + newName);
                        }

                        //don't forget hostname if it differs from the dns name, or if not found by name
                        if ( (dnsName!=null && !dnsName.equals(this.addressUsed) && !deviceObj.getHostName().equals(this.dnsName) ) || 
                             deviceByName==null
                        
                           ) 
                        {
                            changed = true;
                            deviceObj.setHostName(this.dnsName);
                        }
                    }
                    else {
                        myDebug.fine("device object "+deviceObj.getDebugString()+" not renamed to " + newName + " current name matches SNMP sysname " + origName);

                        //if we didn't rename this system, save these names
                        // as "other" names that this may be found as - like NetBIOS names and full DNS names, etc
                        List otherFDNSNames = deviceObj.getClientAttributeList(OTHER_HOST_NAME);
                        if (otherFDNSNames == null)
                            otherFDNSNames = new ArrayList();//list is probably null
                        if (dnsName!=null && dnsName.length()>0 && !otherFDNSNames.contains(this.dnsName))
                            otherFDNSNames.add(this.dnsName);
                    if ((deviceObj.getHostName()!=null) && (deviceObj.getHostName().length()>0) && !otherFDNSNames.contains(deviceObj.getHostName()))
                            otherFDNSNames.add(deviceObj.getHostName());
                    if (otherFDNSNames.size()>0)
                            deviceObj.setClientAttributeList(OTHER_HOST_NAME,otherFDNSNames);

                        //not renaming so keep original name, like if names matched downcased
                        newName = origName;

                    }

                }
                //no SNMP sysname, so
                // be smart about picking the names...
                else {
                    
                    // Without a sysName, an IP name is only replaced by a non-IP name, while a
                    // real name is replaced by any different name.
                    if (InetXe.isValidIp(origName)) {
                        //then lets change the name to our nice new one!
                        if (!InetXe.isValidIp(newName)) {
                            changed = true;
                            deviceObj.setDeviceName(newName);
                        }
                    }
                    else if (!origName.equalsIgnoreCase(newName)) {
                        changed = true;
                        deviceObj.setDeviceName(newName);
                    }
                    
                    //don't forget hostname
                    if (dnsName!=null && !dnsName.equals(this.addressUsed) && !deviceObj.getHostName().equals(this.dnsName)) {
                        changed = true;
                        deviceObj.setHostName(this.dnsName);
                    }

                }
            }
            catch (MxInvalidNodeNameException ex) {
                myDebug.exception(ex);
            }

            try
            {
            //incoming node is modified already so we only need to write modifications if this is true
              if (changed) {
                  MxNodeController.getDefaultControllerNoEx().renameNode(new MxCoreTransaction(), origNode, deviceObj);
            lmBean licenseBean = new lmBean();
            licenseBean.lmReconcile(origNode, deviceObj);
              }
            }
            catch( MxNodeIsNotLockedException ex)
            {
                myDebug.exception(ex);
            }
            catch( MxObjectPersistenceException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxUndefinedNodeException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxInvalidNodeOperationException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxDuplicateNodeException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxInvalidTransactionException ex)
            {
                myDebug.exception(ex);
            }

        }

    /**
     * rename an old device to the name passed in
     */
    private void assignNameToOldDevice(String name, MxNode deviceObj) {
        // This assert only runs when assertions are enabled; otherwise a null node fails at the
        // clone below.
        assert(deviceObj != null);

        boolean changed = false;

            MxNode origNode = (MxNode)deviceObj.clone();

            myDebug.fine(" old device object "+deviceObj.getDebugString()+" may be renamed to " + name);

            try {
                String tmpName = deviceObj.getDeviceName();
                // Clears default bit 1073741824 (bit 30) before the rename.
                deviceObj.setDefaultsMask(false, 1073741824);
                deviceObj.setDeviceName(name);

                // The host name is cleared when it equals the old name or starts with it (ignoring
                // case), for example "srv1.corp" for the old name "srv1".
                if (deviceObj.getHostName()!=null
                            &&
                            (deviceObj.getHostName().equalsIgnoreCase(tmpName) || deviceObj.getHostName().toLowerCase().startsWith(tmpName.toLowerCase()))
                         )
                 {
                     myDebug.fine("Will also rest hostName on rename " + deviceObj.getHostName());
                     deviceObj.setHostName("");
                }

              myDebug.fine("Current name (TMPNAME) was " + tmpName + " and now it is " + name);
            }
            catch (MxInvalidNodeNameException ex) {
                myDebug.exception(ex);
            }

            try
            {
                    MxNodeController.getDefaultControllerNoEx().renameNode(new MxCoreTransaction(), origNode, deviceObj);
                    lmBean licenseBean = new lmBean();
                    licenseBean.lmReconcile(origNode, deviceObj);
            }
            catch( MxNodeIsNotLockedException ex)
            {
                myDebug.exception(ex);
            }
            catch( MxObjectPersistenceException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxUndefinedNodeException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxInvalidNodeOperationException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxDuplicateNodeException ex)
            {
                myDebug.exception(ex);
            }
            catch(MxInvalidTransactionException ex)
            {
                myDebug.exception(ex);
            }


    }

    /**
     * Search order: the full DNS name when one was given, then the exact short name, then the
     * "is~" variant, then the address used as a name. Matches may be renamed to the short name
     * along the way.
     */
    private final MxNode findDeviceByName()
    {
        MxNode searchDevice = null; //we know this is null, but lets remind us for good measure!
        myDebug.finer("In findDeviceByName : dnsName = " + dnsName );
        MxNode fullDnsDev = null;

        if (isPassedInNameFullDns)
        {
            try
            {
                fullDnsDev = MxNodeController.getDefaultControllerNoEx().getNodeByHostname(dnsName);
            } catch (MxUndefinedNodeException ex) {
                fullDnsDev = null;
            }
            myDebug.fine("findDeviceByName: search dns name=" + dnsName + " host name=" + shortHostName + " is dns flag=" + isPassedInNameFullDns );

            if (fullDnsDev != null)
            {
                myDebug.finer("Device Found By FullDNS Name is not null and its hostnam=" + fullDnsDev.getHostName()+", devName="+fullDnsDev.getNameString());
                searchDevice = fullDnsDev;
                if (searchDevice.getSWAttribute("nonuniquehostname")!=null)
                {
                    haveSameHostNameDiffDomain = true;
                }

                assignNameToExistingNode(shortHostName,searchDevice);
            }
            else {
                DebugOutput.log(myDebug, 25, "Device not found by full DNS name, and the name passed in was a full dns name " + fullDnsDev);
            }
        }

        if (searchDevice == null)
        {
            MxNode simpleNameDev = null;
            myDebug.finer("Resolver Didn't get it by full dns so lets get it the by just host name "+ shortHostName);

            boolean hadTildaName = false;//try names with is~ then without, assign with is~ if it exists without
            String AlternateWinsName;
            // The alternate name toggles the "is~" prefix. hadTildaName is true when the prefix
            // was added, and only then is a match renamed back to the wanted name.
            if (shortHostName.startsWith("is~"))
                AlternateWinsName = new String(shortHostName.substring(3));//strip off is~
            else {
                AlternateWinsName = new String("is~" + shortHostName);//add is~
                hadTildaName = true;
            }
            if (myDebug.check(25))
                myDebug.fine("Discovery Resolver looking for device named " + shortHostName + " or alt name " + AlternateWinsName);

            try
            {
                //need to get by exact shortname before found by alt name (ie: lookup 1st exact, then alt
                //so search for exact one first
                simpleNameDev = null;
                try
                {
                    simpleNameDev = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(shortHostName, false);
                    searchDevice = simpleNameDev;
                    if(isCmsAdd)
                    	assignNameToExistingNode(shortHostName,searchDevice);
                } catch (MxUndefinedNodeException ex2)
                {
                }catch (MxInvalidNodeNameException ex2) { }

                //then try the alternate name
                if (searchDevice == null)
                {
                    try
                    {
                        simpleNameDev = null;
                        simpleNameDev = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(AlternateWinsName, false);
                    } catch (MxUndefinedNodeException ex3)
                    {
                    }catch (MxInvalidNodeNameException ex3) { }
                    searchDevice = simpleNameDev;
                    if (searchDevice != null)
                    {
                        //set the name to the name we WANTED not the alt name!!!
                        if (hadTildaName)
                            assignNameToExistingNode(shortHostName, searchDevice);
                    }
                    else {
                        try
                        {
                            if (addressUsed!=null) {
                                // A match by address as name is renamed to the short name, because
                                // that address was only standing in as its name.
                                searchDevice = MxNodeController.getDefaultControllerNoEx().getNodeByNodeOrHostName(addressUsed, false);
                                //this search might come in as a long name not a short name etc!
                                assignNameToExistingNode(shortHostName, searchDevice);
                            }
                        } catch (MxUndefinedNodeException ex4) {
                        } catch (MxInvalidNodeNameException ex4) {}
                    }
                }
            }
            catch (Exception e)
            {
                myDebug.exception(e);
            }
        }

        // The full DNS lookup is repeated here even when the name was not a full DNS name, so the
        // check below knows whether any node holds this FQDN.
        if(fullDnsDev == null)
        {
          try
          {
            fullDnsDev = MxNodeController.getDefaultControllerNoEx().getNodeByHostname(dnsName);
          } catch (MxUndefinedNodeException ex1) {}
        }

        if (searchDevice != null)
        {
            myDebug.finer("Discovery Resolver checking for device by name " + shortHostName +
                               " Found possible device object " + searchDevice);

        }

        //if the passed in name is a full DNS name and the device found by name
        //has a different full DNS name, mark it as non unique and do not use it
        if ((!this.isCmsAdd) && (fullDnsDev == null) && searchDevice != null && isPassedInNameFullDns) {
            if (searchDevice.getHostName() != null) {
                boolean isFullDns = checkIfIsFullDns(searchDevice.getHostName());
                //well we have a unique name lets set it on the other one so it will not get confused,
                //and now lets not use this one
                if (isFullDns) {
                    try {
                        searchDevice.setDeviceName(searchDevice.getHostName());
                        searchDevice.setClientAttribute("nonuniquehostname", "true");
                        MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), searchDevice, false);
                    } catch (MxException ex) {
                        myDebug.exception(ex);
                    }
                    searchDevice = null;
                    haveSameHostNameDiffDomain = true;
                    myDebug.log(20,"The device found by name had a DNS name and it was not found by the passed in DNS name - will not use " + shortHostName);
                }
            }
        }

        return searchDevice;
    }

    /**
     * True when the name has at least one dot and at least one non-digit character; "a.b" is true,
     * "12.34" is false, and "host" is false. A null argument throws.
     */
    public static boolean checkIfIsFullDns(String someName)
    {
        if (someName.length()==0) return false;
        int dotCnt = 0;
        boolean hasNonNumber = false;
        for (int i = 0; i < someName.length();i++) {
            char wrkChar = someName.charAt(i);
            if (wrkChar=='.')
                ++dotCnt;
            else if (!Character.isDigit(wrkChar))
                hasNonNumber = true;
        }
        if (hasNonNumber && dotCnt>0)
            return true;
        else
            return false;
    }


    private MxNode createNewDevice(MxNode sourceNode, boolean clearUuids, DeviceIdentificationData devIDData)
    {
        myDebug.fine("  <----- in DiscoverySystemResolver: createNewDevice  ----->");

        // The new node starts as a clone of the source node, so it carries the source's addresses
        // and attributes until they are changed below.
        MxNode theNewNodeObject = (MxNode)sourceNode.clone();
        //new object id and guid so we dont have unique key problems
        theNewNodeObject.setObjectID(new MxObjectID());
        // A fresh object id and a null GUID keep the clone from clashing with the source node on
        // unique keys.
        theNewNodeObject.setGUID(null);

            //
            //  do some init
            //
            if (clearUuids)
            {
                theNewNodeObject.setAgentUUID("");
                theNewNodeObject.setUniqueIdentifier("");
            }

            theNewNodeObject.clearDeviceState();
      theNewNodeObject.setDevicePending();

      try
      {
        // When the short name is known to clash across domains, the full DNS name becomes the
        // device name and the node is flagged with nonuniquehostname.
        if (haveSameHostNameDiffDomain)
        {
          theNewNodeObject.setDeviceName(dnsName);
          theNewNodeObject.setSWAttribute("nonuniquehostname","true");
          myDebug.fine("  have same host name diff domain, set device name to dnsName="+dnsName);
        }
                else
                {
                		theNewNodeObject.setDeviceName(shortHostName);
                		myDebug.fine("  have same host name diff domain, set device name to shorthostname="+shortHostName);
                }

                // The host name is only set when the DNS name is not just the address used to
                // reach the node.
                if (dnsName!=null && !dnsName.equals(this.addressUsed))
                {
                        theNewNodeObject.setHostName(dnsName);
                        myDebug.fine("  dns name is not an ip address, set host name to dns name="+dnsName);
                }
	    

            // The address found on an existing node moves to the new one; if the old node also
            // carries the wanted name or that address as its name, it is renamed to another
            // address or orphaned so the names do not collide.
            if (deviceByAddress != null)
            {
                //first move this one to new object if we found it above during ip search, if we know its IP exists
                moveAddressFromDeviceOneToDeviceTwo(deviceByAddress,theNewNodeObject, addressUsed);
                if (deviceByAddress.getNameString().equalsIgnoreCase(shortHostName) ||
                                  deviceByAddress.getNameString().equals(this.addressUsed))
                {
                    //
                    //  The old node carries the name we want, so rename it to its IP address,
                    //  or orphan it if it has no working address left.
                    //
	                    if (deviceByAddress.getWorkingAddress()!=null) {
	                          assignAddressAsNameToDevice(deviceByAddress.getWorkingAddress(), deviceByAddress);
	                    }
	                    else {
	                        // device has no IP address, orphan it
	                        myDebug.finer(" Orphan#3, deviceByIPAddress node doesn't have the same short name or IP as the name, devByIP has no working address");
	                        deviceByAddress.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
	                        deviceByAddress.setUniqueIdentifier("");
	                        assignNameToOldDevice(createOrphanName(deviceByAddress, devIDData), deviceByAddress);
	                    }
                }
                myDebug.fine("  moveAddressFromDeviceOneToDeviceTwo");
            }


            //set some smart defaults
            if (theNewNodeObject.getSnmpTimeOut() == 0)
            {
                Integer i = new Integer(GlobalSettings.getProperty("NetworkTimeout", "2"));
                theNewNodeObject.setSnmpTimeOut(i);
            }
            if (theNewNodeObject.getSnmpRetry() == 0)
            {
                Integer i = new Integer(GlobalSettings.getProperty("NetworkRetries", "2"));
                theNewNodeObject.setSnmpRetry(i);
            }
            if (theNewNodeObject.getIcmpTimeOut() == 0)
            {
                Integer i = new Integer(GlobalSettings.getProperty("IcmpTimeout", "2"));
                theNewNodeObject.setIcmpTimeOut(i);
            }
            if (theNewNodeObject.getIcmpRetry() == 0)
            {
                Integer i = new Integer(GlobalSettings.getProperty("IcmpRetries", "2"));
                theNewNodeObject.setIcmpRetry(i);
            }

            // 511 sets the low nine default bits; the SNMP (3) and WBEM (192) checks below may
            // clear some of them again.
            int defaultsMask = 511;

            //  do not set security features here - like usernames and passwords!
            theNewNodeObject.setDefaultsMask(true, defaultsMask);

      MxCredential snmpCred;

      // This block locks only this instance, while ourNodeAccessController is static, so two
      // resolvers can both see null and each fetch a controller; the last assignment wins.
      synchronized(this)
        {
        if (ourNodeAccessController == null)
        {
            try
            {
              ourNodeAccessController = MxNodeAccessControllerFactory.getNodeAccessController();
            }
            catch (MxProtocolException e)
            {

              // If we can't find a file we continue and don't look for credentials
              myDebug.important(" -- no wbem credential defined in the nodesecurity.xml file --\n"+e);
              myDebug.exception(e);

            }
            catch (Exception e)
            {
              myDebug.important(" -- exception --\n"+e);
              myDebug.exception(e);
            }
        }
      snmpCred = null;
        }

      try
      {
        //get the snmp credentials from storage
        snmpCred = ourNodeAccessController.getNodeCredential(theNewNodeObject.getDeviceNameStandard(),"snmp");
      }
      catch (Exception ex)
      {
              snmpCred = null;
      }

      if ((snmpCred != null) && (snmpCred.getUsername() != null))
      {
              //if found then turn off
              myDebug.fine("node security has existing entry for a node, will not use defaults initially ");
              // A stored SNMP credential with a username turns off bits 1 and 2 (mask 3) of the
              // defaults set above, so the stored entry is used first.
              theNewNodeObject.setDefaultsMask(false, 3);
       }

      MxCredential wbemCred = null;

      try
        {
        //get the wbem credentials from storage
        wbemCred = ourNodeAccessController.getNodeCredential(theNewNodeObject.getDeviceNameStandard(),"wbem");
        }
      catch (Exception ex)
        {
        wbemCred = null;
        }

      if ((wbemCred != null) && (wbemCred.getUsername() != null))
      {
              //if found then turn off
              myDebug.log(15,"node security has existing wbemCred entry for a node, will not use defaults initially ");
              // A stored WBEM credential with a username turns off bits 64 and 128 (mask 192) of
              // the defaults mask.
              theNewNodeObject.setDefaultsMask(false, 192);
       }

            // The node goes only into the discovery cache and stays pending; the identification
            // step writes it to the database later.
            MxNodeController.getDefaultControllerNoEx().addNodeToCacheForDiscovery(new MxCoreTransaction(), theNewNodeObject);

            myDebug.fine("   Discovery Resolver: Created new MxNode object {0} id {1} in cache for identification thread to run, not in db yet", theNewNodeObject.getNameString(), theNewNodeObject.getGUID());
        }
        catch (Exception ex)
        {
            myDebug.error("GUID: Exception on create/update device "+ex);
            myDebug.exception(ex);
        }

        // The clone is returned even if a step above threw, so callers may get a node that is not
        // in the cache.
        return theNewNodeObject;
    }


    /**
    *       we 'found' the device by guid and we need to determine if it also matches by name and address,
    *       moving name and address as needed; nodes that lose their name or address are renamed
    *       to their IP address or orphaned.
    */
    private MxNode handleDeviceByIdentierResolving(DeviceIdentificationData devIDData)
    {
        myDebug.fine("handleDeviceByIdentierResolving, aka UniqueID/GUID "+addressUsed+" name "+shortHostName);

        MxNode theDiscoveredDevice = deviceByGUID;

        if (deviceByName == null)
        {
            //this identifier is most probably the ip address for a new device!
            assignNameToExistingNode(shortHostName, deviceByGUID);
            if (deviceByAddress == null)
            {
                if (sourceNode.getIPAddressList()!=null) {
                    Iterator<String> ipIter = sourceNode.getIPAddressList().iterator();
                    while (ipIter.hasNext()) {
                        String curAddress = ipIter.next();
                        assignAddressToDevice(curAddress, theDiscoveredDevice);
                    }
                }
            }
            else if (!deviceByGUID.equals(deviceByAddress))
                moveAddressFromDeviceOneToDeviceTwo(deviceByAddress,deviceByGUID,addressUsed);
        }
        else if (deviceByAddress == null)//found by name but not by address
        {
            //see if they are the same
            if (deviceByName.getKey() == deviceByGUID.getKey())
            {
                if (sourceNode.getIPAddressList()!=null) {
                    Iterator<String> ipIter = sourceNode.getIPAddressList().iterator();
                    while (ipIter.hasNext()) {
                        String curAddress = ipIter.next();
                        assignAddressToDevice(curAddress, theDiscoveredDevice);
                    }
                }
            }
            else
              {
                            if (deviceByName.getWorkingAddress()!=null)
                            {
                                //restore the discovered name if it was renamed, otherwise name it by its address
                                if (!deviceByName.getDiscoveredName().equals(deviceByName.getName()))
                                    assignNameToOldDevice(deviceByName.getDiscoveredName().toString(), deviceByName);
                                  else
                                      assignAddressAsNameToDevice(deviceByName.getWorkingAddress(), deviceByName);
                            }
                            else {
                                // device has no IP address, orphan it
                                myDebug.finer(" Orphan#4, found devByName,found devByIP,key for devName and devGUID are different, devByName has no IP");
                                // Orphaning marks the node with snooze time -3 and blanks its
                                // unique identifier, so later lookups by that identifier can no
                                // longer find the old node.
                                deviceByName.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
                                deviceByName.setUniqueIdentifier("");
                                assignNameToOldDevice(createOrphanName(deviceByName, devIDData), deviceByName);
                            }
                            if (sourceNode.getIPAddressList()!=null) {
                                Iterator<String> ipIter = sourceNode.getIPAddressList().iterator();
                                while (ipIter.hasNext()) {
                                    String curAddress = ipIter.next();
                                    assignAddressToDevice(curAddress, deviceByGUID);
                                }
                            }
                      assignNameToExistingNode(shortHostName, deviceByGUID);
            }
        }
        else
        {
            theDiscoveredDevice = canWeIdentifyDeviceByGuidPart4(devIDData);
        }
        return theDiscoveredDevice;
    }

    /**
     * All three lookups matched some node. Whichever of the name and address nodes is not
     * deviceByGUID gives up its address or name, and deviceByGUID keeps the short name.
     */
    private MxNode canWeIdentifyDeviceByGuidPart4(DeviceIdentificationData devIDData)
    {
        DebugOutput.log(myDebug, 30,"Starting part 4 of GUID ID " + addressUsed + " name "+shortHostName + " Guid Dev " + deviceByGUID +
                        " IP dev " + deviceByAddress + " name dev " + deviceByName);

        // The name already matches, so only the address is moved; the node that gave it up is
        // named by its remaining address or orphaned.
        if (deviceByGUID.equals(deviceByName) && !deviceByGUID.equals(deviceByAddress))
        {
            //they match as the same, so lets fix up the address

            moveAddressFromDeviceOneToDeviceTwo(deviceByAddress,deviceByGUID,addressUsed);
            if (deviceByAddress.getWorkingAddress()!=null) {
                assignAddressAsNameToDevice(deviceByAddress.getWorkingAddress(), deviceByAddress);

            }
            else {
                //if there is no longer an IP on this node then take the orphan action
                myDebug.finer(" Orphan#5, devByGUID equals devByName, and devByGUID not equals devByIP, and devByIP has no IP???");
                deviceByAddress.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
                deviceByAddress.setUniqueIdentifier("");
                assignNameToOldDevice(createOrphanName(deviceByAddress, devIDData), deviceByAddress);
            }

            return deviceByGUID;
        }
        else if (!deviceByGUID.equals(deviceByName) && deviceByGUID.equals(deviceByAddress))
        {
            //they match as IP, so lets fix up the name, and pull off the old one
        if (deviceByName.getWorkingAddress()!=null) {
                //set old addr name back, and use that name after address is removed
            assignAddressAsNameToDevice(deviceByName.getWorkingAddress(), deviceByName);
        }
        else {
            //if there is no longer an IP on this node then take the orphan action
            myDebug.finer(" Orphan#6, devByGUID not equals devByName, or devByGUID not equals devByIP, devByIP has no IP???");
            deviceByName.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
            deviceByName.setUniqueIdentifier("");
            assignNameToOldDevice(createOrphanName(deviceByName, devIDData), deviceByName);
        }

        assignNameToExistingNode(shortHostName,deviceByGUID);

        return deviceByGUID;
        }
        else if (!deviceByGUID.equals(deviceByName) && !deviceByGUID.equals(deviceByAddress))
        {
        //they don't match, OK, move them one by one.  If there is address, move it, if there is name, switch it
            moveAddressFromDeviceOneToDeviceTwo(deviceByAddress,deviceByGUID,addressUsed);
            if (deviceByAddress.getWorkingAddress()!=null) {
                assignAddressAsNameToDevice(deviceByAddress.getWorkingAddress(), deviceByAddress);
            }
            else {
                // device has no IP address, orphan it
                myDebug.finer(" Orphan#7, devByGUID not equals devByName, and devByGUID not equals devByIP, and devByIP has no IP???");
                deviceByAddress.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
                deviceByAddress.setUniqueIdentifier("");
                assignNameToOldDevice(createOrphanName(deviceByAddress, devIDData), deviceByAddress);
            }           
                        // When the name and address matches are separate nodes, the named node
                        // also gives up its name.
                        if (!deviceByAddress.equals(deviceByName))
            {
                //reset name so the name does not get set by rename
                if (deviceByName.getWorkingAddress()!=null)
                    assignAddressAsNameToDevice(deviceByName.getWorkingAddress(), deviceByName);
                else {
                    // device has no IP address, orphan it
                    myDebug.finer(" Orphan#8, devByAddress not equals devByName, and devByIP has no IP???");
                    deviceByName.setSnoozeTime(MxNode.SNOOZE_UNDEPLOYED);
                    deviceByName.setUniqueIdentifier("");
                    assignNameToOldDevice(createOrphanName(deviceByName, devIDData), deviceByName);
                }                
            }

            assignNameToExistingNode(shortHostName,deviceByGUID);

        return deviceByGUID;
        }
        else if (deviceByGUID.equals(deviceByName) && deviceByGUID.equals(deviceByAddress))
        {
            assignNameToExistingNode(shortHostName,deviceByGUID);
            return deviceByGUID;
        }
        return deviceByGUID;
    }


    /**
     * moves address from device object one to device object two
     * we do not check to see if the address exists on one or not
     * as that should always be done ahead of time!
     */
    private void moveAddressFromDeviceOneToDeviceTwo(MxNode fromDevice, MxNode toDevice, String address)
    {
        myDebug.fine("Moving IP "+address+" from dev1 "+fromDevice.getDebugString()+" to two "+toDevice.getDebugString());
        //nothing to move without an address
        if (address == null) {
            myDebug.fine("In moveAddressFromDeviceOneToDeviceTwo: addressUsed is null, return ");
            return;
        }
        fromDevice.removeIPAddress(address);

        toDevice.setPrimaryIPAddress(address);

        //check the IPs of the target device if we are running from automatic discovery
        if (isAutoDiscovery) {
            myDebug.fine("checking IPs on node to see if they still respond, clean old ones that dont ");
            NodePinger.verifyIPAddresses(toDevice);
        }

        try
        {
            if (!fromDevice.isDevicePending())
                MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), fromDevice, false);

            if (!toDevice.isDevicePending())
                MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), toDevice, false);
        }
        catch (MxException ex)
        {
            myDebug.exception(ex);
        }
    }



}
