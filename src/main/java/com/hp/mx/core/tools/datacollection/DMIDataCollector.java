package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.dmi.DmiRequest;
import com.hp.mx.core.protocol.dmi.DmiResponse;
import com.hp.mx.core.protocol.dmi.DmiResponseAttr;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.handlers.HandlerFactory;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used for data collection through DMI.
 */
public class DMIDataCollector {

    private MxNode device;    // The MxNode device to be collected from

    private Long myNodeId = null;                // This holds a Long version of the node id

    private List dcDmiList = null;       // List of Items to retrieve
    private List userSuppliedStorage;    // Managed List storage for response data
    private List myKeys = null;          // Holder for Keys for app CIM data
    private List myKeysSI = null;        // Holder for Keys for SI CIM data
    private boolean histState = false;   // Flag indicating if this is historical collection
    private MxRunnableTask myTask = null;  // The task, used for the logger
    private List dmiNoSuchList = null;   // This holds a List of DCPolledEntryInfo items that are NoSuch IDs
    private Long mySnapShotId = new Long(-1);
    private Long currentSnapshotId = new Long(-1);
    private boolean myUpdateCimTables = false;

    private DebugSubsystem dbg = TopLevelDataCollector.dataCollectionDebug;

    /**
     * Constants
     */
    public static final int DMI_MIF_BASIC = 0;
    public static final int DMI_MIF_JOIN = 1;
    public static final int DMI_MIF_RETRY = 2;

    public static final int DMI_INDEX_LEAFNODE = 1;  // Used as a return ID for filling in Join for leaf nodes in DMI tables
    public static final int DMI_INDEX_INT1 = 2;    // Used as a return ID when searching a composite join


    /**
     * Constructor
     */
    public DMIDataCollector(MxNode theDevice, List itemsToGet, List storage) {
        device = theDevice;
        myNodeId = new Long(device.getDeviceKey());
        dcDmiList = itemsToGet;
        userSuppliedStorage = storage;
    }

    public void setDevice(MxNode d) {
        device = d;
        myNodeId = new Long(device.getDeviceKey());

    }

    public void setItemsToGet(List itemsToGet) {
        dcDmiList = itemsToGet;
    }

    public void setIsHistoricalCollection(boolean histState) {
        this.histState = histState;
    }

    public void setTheTask(MxRunnableTask aTask) {
        myTask = aTask;
    }

    public void setSnapShotId(long ssId) {
        mySnapShotId = new Long(ssId);
    }

    public void setUpdateCimTables(boolean update) {
        myUpdateCimTables = update;
    }

    /**
     * Get the entries in the list that had NoSuch returns
     */
    public List getListOfNoSuchItems() {
        return this.dmiNoSuchList;
    }

    /**
     * Collect the DMI data for each item in the list and hand the results
     * to the item's handler
     */
    public void run() {

        DCPolledEntryInfo holdEntryInfo = null;

        HandlerFactory factory = new HandlerFactory();

        String address = device.getIPAddress(0);   // Get the root IP address

        try {
            // verify we have good input parameters
            if (address == null) {
                dbg.error("DMIDataCollector: NO IP Working address for " + device.getDeviceName() + " Will not do DMI DC");
                return;
            }

            // initialize local variables
            mifNodeList = new ArrayList(dcDmiList.size());
            dmiNoSuchList = new ArrayList(10);
            myKeys = new ArrayList();
            myKeysSI = new ArrayList();

            dbg.fine("DMI Data Collection: Working address for " + device.getDeviceName() + " ip " + address + " item cnt " + dcDmiList.size());

            // =========================================================================
            // =========================================================================
            // First we need to parse the mif IDs found in the iterator
            Iterator pList = dcDmiList.iterator();
            DCPolledEntryInfo curEntryInfo;
            holdEntryInfo = null;

            // Each pass parses the next entry; holdEntryInfo keeps it in case of an exception.
            while (pList.hasNext()) {

                // get the DCPolled Item now
                curEntryInfo = (DCPolledEntryInfo)pList.next(); // Get the next entry (Category & Item)
                holdEntryInfo = curEntryInfo;  // Keep in case of exception
                DCPolledItems curItem = curEntryInfo.getThePolledItem();   // Get the Item

                // Now check the History state if it was asked for
                if (histState) {
                    if (histState != curItem.getHistState()) {
                        continue;
                    }
                }

                // =========================
                String id1 = "";
                String id2 = "";
                int mode = DMI_MIF_BASIC;

                // No J (join) or R (retry) marker
                if ((curItem.getMIFFids().indexOf('J') == -1) && (curItem.getMIFFids().indexOf('R') == -1)) {
                    id1 = curItem.getMIFFids();
                    id2 = "";
                    mode = DMI_MIF_BASIC;
                } else {
                    // A J or R string is expected to hold a comma followed by one more character
                    // before the second ID, so "5&6, 7J" gives id1 "5&6" and id2 "7J"; with no
                    // comma, substring throws and the whole run ends in the catch below.
                    int commaPos = curItem.getMIFFids().indexOf(',');
                    id1 = curItem.getMIFFids().substring(0, commaPos);
                    id2 = curItem.getMIFFids().substring(commaPos + 2);
                    //Trim off the comma

                    // Ok it was a Join
                    if (curItem.getMIFFids().indexOf('J') != -1) {
                        mode = DMI_MIF_JOIN;
                    } else {
                        mode = DMI_MIF_RETRY;  // see if a fallback exists
                    }
                }

                dbg.finer("Collection Mode is   " + mode + " MIF STR is " + curItem.getMIFFids());
                // =========================

                mifSeqHolder seqItem = new mifSeqHolder(curEntryInfo, id1, id2, mode);
                mifNodeList.add(seqItem);

            }  // end of while

        } catch(Exception e) {
            dbg.severe("EXCEPTION in DMI Data Collection  " + e + " device " + device.getDeviceName());
            if (dbg.check(5))
                dbg.exception(e);
            // Returning here leaves mifNodeList partly filled and no request connected.
            return; // no cleanup to do since reqObj has not been Instantiated
        }
        DmiRequest reqObj = new DmiRequest();
        reqObj.setNetAddress(address);
        reqObj.setRpcType("dce");
        reqObj.setTransportType("ncacn_ip_tcp");
        reqObj.setUseEnumStrings(true);
        DmiResponse DmiResp;
        DmiResponseAttr curAttr;

        boolean firstTime = false;

        int searchIndexId = 0;  /* Used to search for index return values in a complex DMI table search */

        Iterator nodes = mifNodeList.iterator();
        holdEntryInfo = null;

        try {
            reqObj.connect();

            while (nodes.hasNext()) {
                // If we are early in the deletion process, get out
                if (device.isDeviceDeleted()) {
                    return;
                } // Is this going away?

                // Get the current item (set)
                firstTime = true;
                mifSeqHolder curMifData = (mifSeqHolder)nodes.next();
                DCPolledEntryInfo curEntryInfo = curMifData.pollInfo;

                // add the previous item to the NoSuch List if nothing was written for it
                if (holdEntryInfo != null) {
                    dmiNoSuchList.add(holdEntryInfo);
                }
                holdEntryInfo = curEntryInfo;
                DCPolledItems pi = curEntryInfo.getThePolledItem();

                // -----------
                DataCollectorHandlerInterface curHandler = factory.getHandler(pi.getHandlerClass());
                if (curHandler == null) {
                    continue;
                }


                // Outside historical collection the handler marks the device's data before the
                // poll and cleans marked data in the finally block, so rows not rewritten by this
                // poll are removed.
                if (!histState) {
                    curHandler.markDeviceDataForClean(device.getDeviceKey(), pi, null, null);
                }


                try {
                    reqObj.clearRequest();

                    searchIndexId = 0;

                    dbg.finer("Working on DMI string " + pi.getMIFFids() + " ID " + pi.getPollId());
                    if (!this.fillInDmiAttribute(curMifData, reqObj, false)) {
                        continue;
                    }

                    dbg.fine("Sending DMI request " + reqObj);
                    reqObj.Send();
                    dbg.fine("Got DMI response " + device.getIPAddress(0) + " Mode " + curMifData.mode + " >" + reqObj.getResponse() + "<");

                    DmiResp = reqObj.parseResponseData(); // Get the response back and parse the returned data

                    // NOW have we been asked to fallback (maybe)
                    if ((curMifData.mode == DMI_MIF_RETRY) && ((DmiResp.getIsError()) || (DmiResp.getFirst() == null) || (DmiResp.getFirst().isEmpty()))) {
                        /** We got nothing and were asked to fall back **/
                        reqObj.clearRequest();
                        if (!this.fillInDmiAttribute(curMifData, reqObj, true)) {
                            continue;
                        }

                        dbg.finer("Sending 2nd DMI request " + reqObj);
                        reqObj.Send();
                        dbg.finer("Got 2nd DMI response " + device.getIPAddress(0) + " >" + reqObj.getResponse() + "<");
                        DmiResp = reqObj.parseResponseData(); // Get the response back and parse the returned data

                    }


                    if ((DmiResp.getIsError()) || (DmiResp.getFirst() == null) || (DmiResp.getFirst().isEmpty())) {
                        continue;  // Nothing was returned
                    } else {
                        // This is tricky. We have a DMI response... Pull a value out
                        curAttr = null;
                        DmiResp.setCurPos(0);
                        DmiResponse savedJoinDmiResp = null;  // temp hold variable while run Joins

                        // Each call returns the next usable attribute; table rows are walked
                        // through the holder's saved start attributes until null ends the loop.
                        while ((curAttr = getTheNextAttribute(DmiResp, curMifData, 0, 0, false)) != null) {

                            // If we are early in the deletion process, get out
                            if (device.isDeviceDeleted()) {
                                return;
                            } // Is this going away?

                            // Do we have a join to do?? Do we need to look for extra join info now?
                            if (curMifData.mode == DMI_MIF_JOIN) {
                                // In join mode the first result is an index number that is looked
                                // up in the second set; a value that is not a number skips that
                                // row.
                                String indexValue = curAttr.getValue();
                                try {
                                    searchIndexId = Integer.parseInt(indexValue);
                                } catch (Exception ex) {
                                    continue;
                                }


                                DmiResponse DmiRespJoin;
                                
                                // The join request is sent once per item and its response is
                                // reused for every later row, rewound to position 0.
                                if (savedJoinDmiResp == null) {
                                    // Time to fetch the join DMI data
                                    reqObj.clearRequest();
                                    if (!this.fillInDmiAttribute(curMifData, reqObj, true)) {
                                        continue;
                                    }

                                    dbg.finer("Sending 2nd DMI Join request for Index " + searchIndexId + " " + reqObj);
                                    reqObj.Send();
                                    dbg.finer("Got 2nd DMI Join response " + device.getIPAddress(0) + " >" + reqObj.getResponse() + "<");
                                    DmiRespJoin = reqObj.parseResponseData(); // Get the response back and parse the returned data
                                    savedJoinDmiResp = DmiRespJoin;
                                }
                                else {
                                   // use the the saved one
                                    DmiRespJoin = savedJoinDmiResp;
                                    DmiRespJoin.setCurPos(0);
                                }

                                // Try again for them
                                curAttr = getTheNextAttribute(DmiRespJoin, curMifData, searchIndexId, curAttr.getIndexId(), true);
                            }

                            dbg.fine("DMICollection.getHandler Got a resp attribute of " + curAttr + " for " + pi);

                            try {
                                // An empty or missing value is reported to the handler as an error
                                // and the row is skipped.
                                if ((curAttr == null) || (curAttr.getValue() == null) || (curAttr.getValue().length() <= 0)) {
                                    curHandler.setRetrievedDataError(0,
                                                                     DCPolledItems.DC_PROTO_DMI,
                                                                     pi,
                                                                     userSuppliedStorage,
                                                                     myTask);
                                    continue;
                                }

                                // Fill in the category for the case of a successful poll.
                                DCCategories aCategoryWithThisItem = curEntryInfo.getThePolledCat();

                                PolledDataResponse pResp = curHandler.parseRetrievedDMIData(curAttr, pi);
                                if (pResp == null) {
                                    continue;    // Assume the handler did the error processing, jump back to top of while
                                }
                                pResp.setCategory(aCategoryWithThisItem);

                                // Only write while the device is not being deleted
                                if (!device.isDeviceDeleted()) {
                                    if (!histState) {
                                        curHandler.writeData(device, device.getDeviceKey(), pResp, pi, userSuppliedStorage, myTask);
                                    } else {
                                        curHandler.writeHistoricalData(device.getDeviceKey(), pResp, pi, userSuppliedStorage, myTask);
                                    }

                                    // We also want to stuff data in to a CIM tracking table
                                    if (myUpdateCimTables) {
                                        curHandler.writeCimData(device, myNodeId, mySnapShotId, pResp, pi, userSuppliedStorage, myTask, myKeys);
                                        // When a snapshot ID above zero was set, the data is
                                        // written a second time under currentSnapshotId with no
                                        // storage list and the SI key list.
                                        if (mySnapShotId > 0) {
                                            curHandler.writeCimData(device, myNodeId, currentSnapshotId, pResp, pi, null, myTask, myKeysSI);
                                        }
                                    }

                                    // *** Flag this entry as hitting it last
                                    holdEntryInfo = null;  // Set Null to detect the possibly of having a second OID error
                                }
                            } catch(Exception ex) {
                                dbg.severe("EXCEPTION in DMI Data Collection, write data  " + ex);
                            }
                        }  /* end of attribute LOOP results available*/
                    }
                } catch(Exception ex) {
                    dbg.severe("EXCEPTION in DMI Data Collection, get data1  " + ex);
                } finally {
                    // Runs even when the item was skipped by continue, because the mark was made
                    // before the try.
                    if (!histState) {
                        curHandler.cleanMarkedDeviceData(device.getDeviceKey(), pi, null, null);
                    }
                }
            }  /* Next DCPolledItems entry - if any */

            if (holdEntryInfo != null) {
                dmiNoSuchList.add(holdEntryInfo);
            }
        } catch(Exception ex) {
            dbg.severe("EXCEPTION in DMI Data Collection, get data  " + ex);
            if (dbg.check(5))
                dbg.exception(ex);
            return;
        } finally {
            // make sure we close the connection
            reqObj.close();
        }

    }
    /*
    ** Get the next Attribute - This must follow all of the DMI Table rules and conditionals and joins
    ** NOTE that once this attribute is gotten, we must use the DCollectionDMI attribute processing commands.
    **
    */
    private DmiResponseAttr getTheNextAttribute(DmiResponse DmiResp,
                                                mifSeqHolder curMifData,
                                                int searchIndexVal,
                                                int replIndex,
                                                boolean isSecondSet) {

        DmiResponseAttr retResp = null;

        try {
            if (DmiResp == null) {
                dbg.severe("The DMI attribute resp was null for " + curMifData.mifId1 + " sec " + isSecondSet);
                return null;
            }

            if (DmiResp.getIsError()) {
                return null;
            }

            DmiResponseAttr curResp = null;
            

            // A saved table start means the same table is being walked again for its next row; the
            // second set always takes a fresh attribute.
            if ((curMifData.savedTableStartAttrA != null) && (!isSecondSet)) {
                curResp = curMifData.savedTableStartAttrA;  //Repeat to get the next item in a table
                dbg.fine("working on saved table  " + curResp);
            } else {
                curResp = DmiResp.getNext(); // Get the next one
            }
            // -----
            if ((curResp == null) || (curResp.isEmpty())) {
                // Clearing the saved table start ends the table walk, so the next item starts from
                // the response instead.
                curMifData.savedTableStartAttrA = null;
                return null;           // Nothing was returned in this list
            } else {
                DCPolledDMIItem dmiItemA;
                DCPolledDMIItem dmiItemB;

                // We need to find which of the 2 items (A or B are being searched

                if (isSecondSet == false) {
                    dmiItemA = curMifData.dmiItem1A;
                    dmiItemB = curMifData.dmiItem1B;
                }
                else {
                    dmiItemA = curMifData.dmiItem2A;
                    dmiItemB = curMifData.dmiItem2B;
                }

                // --------
                // ---- Now use whatever we got
                if (curResp.getIsTable() == false) {
                    /* If this is not a table, we are done except matching up the search criteria */
                    dbg.fine("this is not a DMI table " + dmiItemA.getMIFId());
                    if ((dmiItemA.getAttributeValue() != null) && (dmiItemA.getAttributeValue().length() > 0)) {
                        dbg.fine("DMI Search for " + dmiItemA.getAttributeValue() + " at " + curResp.getValue());

                        // INDEX_RETURN matches the attribute against the join index as text; any
                        // other search value must match case-insensitively, and a match returns
                        // the attribute that follows it.
                        if (dmiItemA.getAttributeValue().equals("INDEX_RETURN")) {
                            if (curResp.getValue().equalsIgnoreCase("" + searchIndexVal)) {
                                curResp = DmiResp.getNext();
                            } else {
                                curResp = null;
                            }
                        } else {
                            if (curResp.getValue().equalsIgnoreCase(dmiItemA.getAttributeValue())) {
                                curResp = DmiResp.getNext();
                            } else {
                                curResp = null;
                            }
                        }
                    }

                    // A non-table response yields at most one value, so it is cleared to make the
                    // caller's next call return null.
                    DmiResp.clear();
                    retResp = curResp;
                } else {
                    /* This must be a table */

                    DmiResponseAttr attrAResp = null;
                    DmiResponseAttr attrBResp = null;
                    DmiResponseAttr tmpB;

                    // Only the first set remembers its table start; the join set is re-read from
                    // its saved response each time.
                    if ((curMifData.savedTableStartAttrA == null) && (isSecondSet == false)) {
                        curMifData.savedTableStartAttrA = curResp;
                        dbg.fine("saved DMI table  " + dmiItemA.getMIFId());
                    }

                    if (!curResp.haveGottenFirstTableItem()) {
                        /* First time through the table */
                        attrAResp = curResp.getFirstTableItem();
                        // PLEASE NOTE THIS. If we are searching on an Index return value, we NEVER want to get
                        // the saved first attr for the second item.
                        tmpB = DmiResp.getNext();
                        if (isSecondSet == false) {
                            curMifData.savedTableStartAttrB = tmpB;
                        }

                        if (tmpB != null) {
                            attrBResp = tmpB.getFirstTableItem();
                        }
                    } else {
                        attrAResp = curResp.getNextTableItem();
                        if ((curMifData.savedTableStartAttrB != null) && (isSecondSet == false)) {
                            tmpB = curMifData.savedTableStartAttrB;
                        } else {
                            tmpB = DmiResp.getNext();
                        }

                        if (tmpB != null) {
                            attrBResp = tmpB.getNextTableItem();
                        }
                    }

                    if ((dmiItemA.getAttributeValue() != null) && (dmiItemA.getAttributeValue().length() > 0)) {

                        // Columns A and B advance together, so the B value returned is from the
                        // same row as the matching A value.
                        while (attrAResp != null) {
                            dbg.fine("DMI table Search for " + dmiItemA.getAttributeValue() + " Index=" + searchIndexVal + " at " + attrAResp.getValue());
                            if (dmiItemA.getAttributeValue().equals("INDEX_RETURN")) {
                                if (attrAResp.getValue().equalsIgnoreCase(searchIndexVal + "")) {   // found it - return secondaries
                                    retResp = attrBResp;
                                    if (retResp == null) {
                                        dbg.severe("Index Search error - no attr 'B'");
                                        break;
                                    }

                                    /* We need to remember what index we were on to allow for complex joins */
                                    /* Replace with whatever was passed in */
                                    retResp.setIndexId(replIndex);  // Save the pointer in the leaf node (this is all we need)
                                    break;
                                }
                            } else {
                                if (attrAResp.getValue().equalsIgnoreCase(dmiItemA.getAttributeValue())) {
                                    retResp = attrBResp;
                                    break;   // We had a match!!!! Bail!
                                }
                            }

                            attrAResp = curResp.getNextTableItem();
                            if (tmpB != null) {
                                attrBResp = tmpB.getNextTableItem();
                            }
                        } // end of while


                        /* If we got to here without finding a match, terminate things with errors */
                        if (retResp == null) {
                            dbg.warning("DMI table Search not found for " + dmiItemA.getAttributeValue());
                            return retResp;
                        }

                        dbg.fine("DMI table Search found for " + dmiItemA.getAttributeValue() + " Value " + retResp.getValue());
                    } else {
                        /* If we want a TABLE and asked for 1 index, then give it to them */
                        retResp = attrAResp;
                    }
                }
            }
        } catch(Exception ex) {
            dbg.warning("DMIDataCollector exception " + ex);
        }

        return retResp;
    }

    /**
     * fillInDMIAttribute
     * Takes the current Mifid from the parent and properly assigns the dmi attribute
     * **/
    private boolean fillInDmiAttribute(mifSeqHolder dmiSeq, DmiRequest reqObj, boolean isSecondItem) {

        String groupWrkStr = "";
        String sameGroupWrkStr = "";
        String wrkStr2 = "";
        String dmiStrId = "";
        int ampPos;


        int dmiIdA = 0;
        int dmiIdB = 0;

        ampPos = -1;

        // The second ID is used for retry fallbacks and join lookups.
        if (!isSecondItem) {
            dmiStrId = dmiSeq.mifId1;
        } else {
            dmiStrId = dmiSeq.mifId2;
        }

        // Test for an Ampersand and get the 1st ATTR ID
        if ((ampPos = dmiStrId.indexOf('&')) == -1) {
            try {
                dmiIdA = Integer.parseInt(dmiStrId);
            } catch(Exception ex) {
                dbg.severe("Error parse MIF ID " + dmiStrId);
                return (false);
            }    // Get the ID
        } else {
            try {
                dmiIdA = Integer.parseInt(dmiStrId.substring(0, ampPos));
                dmiIdB = Integer.parseInt(dmiStrId.substring(ampPos + 1));
            } catch(Exception ex) {
                dbg.severe("Error parse MIF ID " + dmiStrId);
                return (false);
            }    // Get the ID

        }

        DCPolledDMIItem dmiItemA = DCPolledDMIItem.getDMIItem(new Integer(dmiIdA));
        DCPolledDMIItem dmiItemB = null;  // Might not be getting a composite attribute

        if (dmiItemA == null) {
            dbg.error("Error locating DMI Item " + dmiIdA);
            return (false);
        }
        dbg.finest("Located DMI Item " + dmiIdA + " " + dmiItemA);

        // Item B is looked up only when a nonzero second ID was given and "&" was not the first
        // character.
        if (!((dmiIdB == 0) || (ampPos == 0))) {
            //We have a secondary lookup
            dmiItemB = DCPolledDMIItem.getDMIItem(new Integer(dmiIdB));

            if (dmiItemB == null) {
                dbg.error("Error location DMI Item " + dmiIdB);
                return (false);
            }
            dbg.finest("Located DMI Item " + dmiIdB + " " + dmiItemB);
        }

        reqObj.clearRequest();

        groupWrkStr = dmiItemA.getDefiningBody() + "|" + dmiItemA.getGroupName() + "|" + dmiItemA.getVersion();

        // An empty same-group name is passed as an empty string rather than built into a
        // "body|group|version" string.
        if (dmiItemA.getSameGroupName().length() > 0) {
            sameGroupWrkStr = dmiItemA.getDefiningBody() + "|" + dmiItemA.getSameGroupName() + "|" + dmiItemA.getVersion();
        } else {
            sameGroupWrkStr = "";
        }

        // A nonzero attribute ID is sent as the number; zero falls back to the attribute string.
        if (dmiItemA.getAttributeId() != 0) {
            wrkStr2 = "" + dmiItemA.getAttributeId();
        } else {
            wrkStr2 = dmiItemA.getAttributeStr();
        }

       /* Use the preferred name for the MIF ID if it exists */
        reqObj.addDmiAttribute(dmiItemA.getPrefMifName(),
                               groupWrkStr,
                               sameGroupWrkStr,
                               wrkStr2,
                               (dmiItemA.getIndexInfo() > 0));

        if (dmiItemB != null) {
            groupWrkStr = dmiItemB.getDefiningBody() + "|" + dmiItemB.getGroupName() + "|" + dmiItemB.getVersion();

            if (dmiItemB.getSameGroupName().length() > 0) {
                sameGroupWrkStr = dmiItemB.getDefiningBody() + "|" + dmiItemB.getSameGroupName() + "|" + dmiItemB.getVersion();
            } else {
                sameGroupWrkStr = "";
            }

            if (dmiItemB.getAttributeId() != 0) {
                wrkStr2 = "" + dmiItemB.getAttributeId();
            } else {
                wrkStr2 = dmiItemB.getAttributeStr();
            }

           /*   Use the Preferred name for whatever */
            reqObj.addDmiAttribute(dmiItemB.getPrefMifName(),
                                   groupWrkStr,
                                   sameGroupWrkStr,
                                   wrkStr2,
                                   (dmiItemB.getIndexInfo() > 0));
        }

        // The resolved items are stored on the holder because getTheNextAttribute reads them by
        // set when matching results.
        if (!isSecondItem) {
            dmiSeq.dmiItem1A = dmiItemA;
            dmiSeq.dmiItem1B = dmiItemB;
        } else {
            dmiSeq.dmiItem2A = dmiItemA;
            dmiSeq.dmiItem2B = dmiItemB;
        }

        return (true);

    }


    /**
     * Structure to keep everything together as we process data
     */
    class mifSeqHolder {
        public int mode;
        public String mifId1;
        public DCPolledDMIItem dmiItem1A;
        public DCPolledDMIItem dmiItem1B;
        public String mifId2;
        public DCPolledDMIItem dmiItem2A;
        public DCPolledDMIItem dmiItem2B;

        public DCPolledEntryInfo pollInfo;
        /**
         * The saved start attributes hold the table position between calls for the first set; null
         * means no table walk is in progress.
         */
        public DmiResponseAttr savedTableStartAttrA = null;
        public DmiResponseAttr savedTableStartAttrB = null;


        public mifSeqHolder(DCPolledEntryInfo pollInfo, String mifId1, String mifId2, int mode) {
            this.pollInfo = pollInfo;
            this.mifId1 = mifId1;
            this.mifId2 = mifId2;
            this.mode = mode;
        }
    }

    List mifNodeList;


}
