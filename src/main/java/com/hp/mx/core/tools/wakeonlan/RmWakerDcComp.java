package com.hp.mx.core.tools.wakeonlan;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.tools.datacollection.DCCategories;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.DcCoordinator;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Gathers Remote WakeUp data for one device through DcCoordinator, groups the polled items by
 * interface and saves the MAC, IP, mask and type values through saveMagPacData.
 */
public class RmWakerDcComp {

    /** debug logger */
    public static DebugSubsystem RmWkr = new DebugSubsystem(RmWakerDcComp.class);
    // Maximum number of items in holding table and breaker in processing count
    private final int STG_SIZE=30;
    private final int BREAKER=10;
		
	/**
	 * Returns false only for a null or deleted device. Every other path returns true, including
	 * the case where nothing was collected.
	 */
	public boolean determineOutputState(MxNode device) {


            // The device key is resolved before the null check so the log label can be built for
            // both cases.
            int devKey = (null == device) ? 0 : device.getDeviceKey();
            String devId = (null == device) ? "null device" : new String("device " + device.getDeviceName()
				+ " (devKey=" + devKey + ")");
            if (null == device || device.isDeviceDeleted()) {
                DebugOutput.log(RmWkr,5,"RmWakerDC cancelled for " + devId + " due to null or deleted device ..");
                return false;
            }

            // create the holding storage
            Vector RmWkrStg = new Vector(STG_SIZE);
            
    		// Find the object for the Category "Remote WakeUp"
            DCCategories dcCat = DCCategories.findCategoryByName("Remote WakeUp");
            Integer dcCatId = new Integer(dcCat.getClassId());
            Vector dcCatList = new Vector(1);
            dcCatList.addElement( dcCatId );
	
            DebugOutput.log(RmWkr,60,"\nRmWakerDC -- setup for category " + dcCat.getClassName() 
			+ " (classId=" + dcCatId.intValue() + ") for " + devId);
	
            // Parse and save data for Remote WakeUp persistance 
            DcCoordinator theDc = new DcCoordinator();
            theDc.clear();
            theDc.setDevice(device);
            theDc.setCollectSNMPDataState(true);
            theDc.setCollectDMIDataState(true);
            theDc.setCollectHistoricalDataState(false);
            theDc.setCategoryList (dcCatList);
            theDc.setUserStorage(RmWkrStg);
            theDc.setTellReportingToRefresh(false);
            // Collection goes into RmWkrStg only and is not written to the CIM tables, so this
            // method parses the holding vector itself.
            theDc.setUpdateCimTables(false); // Don't parse data in persistent storage
            // Runs synchronously, so RmWkrStg is filled by the time run() returns.
            theDc.run();

            DebugOutput.log(RmWkr,20,"RmWakerDC --  process data after returning from DcCoordinator.run() for "
				+ devId);

            //Access the rmWakerStg Holding area
            //we know that there are indexes by each array element differentiated as below

            int idIFIndex = DCPolledItems.findPolledItemByDesc("IFIndex").getPollId();
            // Poll ids are looked up by description, and each lookup is used without a null check.
            int idIFType = DCPolledItems.findPolledItemByDesc("IFType").getPollId();
            int idIFMacAddr = DCPolledItems.findPolledItemByDesc("IFMacAddr").getPollId();
            int idIPAddr = DCPolledItems.findPolledItemByDesc("IPAddr").getPollId();
            int idIPSubnetMask = DCPolledItems.findPolledItemByDesc("IPSubnetMask").getPollId();
            int idIPIndex = DCPolledItems.findPolledItemByDesc("IPAddrIndex").getPollId();
            int idDmiMacAddr = DCPolledItems.findPolledItemByDesc("DmiMacAddr").getPollId();
            // ecount caps how many responses are read. Because it is pre-incremented, at most
            // STG_SIZE-1 responses (29) are processed.
            int ecount = 0, i;

            String[] IfIndex = new String[BREAKER];
            String[] IfType = new String[BREAKER];
            String[] MacAddr = new String[BREAKER];
            String[] IpAddr = new String[BREAKER];
            String[] IpMask = new String[BREAKER];
            String[] IpIndex = new String[BREAKER];
            int[] proto = new int[BREAKER];
            String[] index1 = new String[BREAKER];  // for ifIndex cases
            String[] index2 = new String[BREAKER];  // for IpAdEntIfIndex cases
            String x, tmpStr;
            int idPR, j, count=0;

            PolledDataResponse parsedResp;
            // Each response either fills a field of an existing slot j or starts a new slot. A
            // slot stands for one interface or address row.
            for( Enumeration e = RmWkrStg.elements(); 
			e.hasMoreElements() && (STG_SIZE !=(++ecount)); ) {
                parsedResp = (PolledDataResponse)e.nextElement();
                idPR = parsedResp.getPolledItem().getPollId();
                x = parsedResp.getIndexString();
                tmpStr = parsedResp.getParsedResponseString();
                // find the slot this response belongs to, or the next free one
                for (j = 0; 
			( (j < count) && (j < BREAKER) 
				&& !x.equals(index1[j]) && !x.equals(index2[j])
					&& !( (idPR == idIFIndex) ?
						( (null != IpIndex[j]) &&  tmpStr.equals(IpIndex[j]) )
							: (idPR == idIPIndex) && 
							( (null != IfIndex[j]) && tmpStr.equals(IfIndex[j]) ) ) );
				j++);
                // A new slot is opened only when the search reached count. The tenth new slot
                // stops all parsing, so count can end at BREAKER with only slots 0..8 filled.
                if ( (count == j) && (BREAKER <= ++count) ) {
                    // have hit the limit for count
                    DebugOutput.log(RmWkr,5,"RmWakerDC -**-  parsedResp PolledItem count (" 
				+ count + ") reached or exceeded BREAKER value of "
				+ BREAKER + " for " + devId);
                    break;
                }
                // An IFIndex response records its index string in index1, so later IF responses
                // with the same index land in this slot.
                if( idPR == idIFIndex ) {
                    IfIndex[j] = tmpStr;
                    index1[j] = x;
                }
                else if( idPR == idIFType ) {
                    IfType[j] = tmpStr;
                }
                else if( (idPR == idIFMacAddr) || (idPR == idDmiMacAddr) ) {
                    MacAddr[j] = tmpStr;
                    proto[j]=parsedResp.getProtocolType();

                    // DMI MAC data marks both index arrays with "skip". Later IF or IP responses
                    // then can't match this slot by index string, although the value cross-match
                    // can still do so.
                    if (DCPolledItems.DC_PROTO_DMI == proto[j]) {
                        //enforce no IF or IP data can be used with DMI proto data
                        index1[j] = "skip";
                        index2[j] = "skip";
                    }
                    DebugOutput.log(RmWkr,55,"RmWakerDC -**-  got MacAddr=" + tmpStr + ", proto=" 
				+ proto[j] + ", for " + devId);
                }
                else if( idPR == idIPIndex ) {
                    IpIndex[j] = tmpStr;
                    index2[j] = x;
                }
                else if( idPR == idIPAddr ) {
                    IpAddr[j] = tmpStr;
                }
                else if( idPR == idIPSubnetMask ) {
                    IpMask[j] = tmpStr;
                }
            }
            // No responses counts as success, so a DMI-only device that returned nothing does not
            // fail the job.
            if (0 == count) {
                DebugOutput.log(RmWkr,20,"RmWakerDC --  RmWkrStg empty for " + devId);
                return true; // path will return true for possible DMI failure
            } else {
                // check for single data-hit parse responses and make save with that case
                if ( (1 == count) && (null != MacAddr[0]) && (null == IpAddr[0]) && 
				(null == IpMask[0]) && (null == IfType[0]) ) {
                    DebugOutput.log(RmWkr,20,"\nRmWakerDC --    calling NodeController.saveMagPacData(\" \", " 
					+ MacAddr[0] + ", \" \", \" \"), for " + devId
					+ " -- (protocal=" + proto[0] + ")\n"
					);
                    MxNodeController.getDefaultControllerNoEx().saveMagPacData(device, " ", 
						MacAddr[0], " ", " ");
                    return true; // path will return true for possible DMI success
                }
                // check if original breaker count is reached and handle multi DMI responses
                else if (count >= BREAKER) {
                    DebugOutput.log(RmWkr,5,"RmWakerDC -**-       MacAddr[0]=" + MacAddr[0] 
					+ ", IpAddr[0]=" + IpAddr[0] + ", IpMask[0]=" + IpMask[0] 
					+ ", proto[0]=" + proto[0] + ", for " + devId);
                    if ( (null != MacAddr[0]) && (null == IpAddr[0]) && (null == IpMask[0]) ) {
                        boolean bSaveMacAddr = true;
                        // have all the needed elements for DMI and are at or above the breaker count
                        for (i=1; i<(count-1); i++) {
                            if ( (!MacAddr[0].equals(MacAddr[i]))
                                 || (null != IpAddr[i]) || (null != IpMask[i]) ) {
                                DebugOutput.log(RmWkr,5,"RmWakerDC -**-  i=" + i + ": MacAddr[i]=" 
					+ MacAddr[i] + ", IpAddr[i]=" + IpAddr[i] + ", IpMask[i]=" + IpMask[i]
					+ ", proto[i]=" + proto[i] + ", for " + devId);
                                bSaveMacAddr = false;  // forces logic to skip this DMI import attempt
                                break;  // have conflict in data so break out and skip this DMI import attempt
                            }
                        }
                        // If the check fails, control falls through to the SNMP loop below.
                        if (bSaveMacAddr) {
                            // MacAddr in slot 0, IpAddr/Mask are null for DMI data
                            DebugOutput.log(RmWkr,20,"\nRmWakerDC --    calling NodeController.saveMagPacData(\" \", " 
					+ MacAddr[0] + ", \" \", " + IfType[0] + "), for " + devId
					+ ", proto[0]=" + proto[0] + "\n");
                            MxNodeController.getDefaultControllerNoEx().saveMagPacData(device, " ", 
						MacAddr[0], " ", IfType[0]);
                            return true; // path will return true for possible DMI success
                        }
                    }
                }
            } // end of holding NonZeroCount processing

            // here if not processing a DMI case and importing SNMP data in RmWkrStg
            for (i=0; i<count; i++) {
                DebugOutput.log(RmWkr,50,"RmWakerDC --   " + i + ": IFType=" + IfType[i] 
					+ ", MacAddr=" + MacAddr[i] + ", IpAddr=" + IpAddr[i]
					+ ", IpMask=" + IpMask[i] + ", IpIndex=" + IpIndex[i]
					+ ", IFIndex=" + IfIndex[i] + ", proto=" + proto[i] 
					+ ", index1=" + index1[i] + ", index2=" + index2[i]
					);
			if( (null != MacAddr[i]) && (IfType[i] != null)) {
                    if (null == IpAddr[i]) {
                        DebugOutput.log(RmWkr,20,"RmWakerDC --    IpAddr=" + IpAddr[i] + " discarded for "
						+ devId);
                    } else {
                        DebugOutput.log(RmWkr,20,"RmWakerDC --    calling NodeController.saveMagPacData("
						+ IpAddr[i] + ", " + MacAddr[i] + ", " + IpMask[i] + ", " 
						+ IfType[i] + "), for " + devId);
                        MxNodeController.getDefaultControllerNoEx().saveMagPacData(device, IpAddr[i], 
						MacAddr[i], IpMask[i], IfType[i]);
                    }
                } else {
                    DebugOutput.log(RmWkr,20,"RmWakerDC --    " + IpAddr[i] 
				+ " discarded due to null MacAddr for " + devId);
                }
            }

            DebugOutput.log(RmWkr,30,"RmWakerDC --    completed for " + devId + "\n\n");
            return true;
	}
			 		
			
}
