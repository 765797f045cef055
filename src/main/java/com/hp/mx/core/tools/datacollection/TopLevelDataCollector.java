/*
 * Runs one data collection pass for a single device and reports what it could not collect. run()
 * checks that the device is still present, has a working address, answers a ping, has items to
 * poll and supports SNMP or DMI. It then sorts each polled item into an SNMP list, a DMI list or
 * an uncollected list. SNMP is collected first, and items SNMP answers with no-such are passed on
 * to the DMI collector when they have MIF ids. Callers set the device, category list, task,
 * snapshot id and flags before run(), then read the error codes, message ids and uncollected list
 * afterwards; static state holds shared category tables and an OS type cache keyed by device key.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodePinger;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.detached.DcCimomMroUtils;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class TopLevelDataCollector implements Runnable
{
	/**
	 * Must be set before run(), which reads it before entering the try block, so a null device
	 * throws out of run() instead of setting an error code.
	 */
	private MxNode device;
	private boolean getDmiData = true;
	/**
	 * run() sets this and getDmiData to false when the global setting is off, and they stay false
	 * for later runs until a setter or clear() restores them.
	 */
	private boolean getSnmpData = true;
	private boolean getWbemData = true;
	private boolean historicalState = false;
	private List dcCategoryList = null;
	private List dcPolledItemList = null;
	private MxRunnableTask myTask = null;
	/**
	 * Stays -1 until setSnapShotId is called; it is passed unchanged to both collectors.
	 */
	private long mySnapShotId = -1;
	private boolean myUpdateCimTables = false;
    private List myMroList = null;
    /**
     * Recomputed at the start of each run from the MRO list; when true and WBEM is on, items
     * preferring the spinner protocol go to neither SNMP nor DMI.
     */
    private boolean isSpinnerTarget = false;
	private List userStorage = null;
    /**
     * Set back to 0 at the start of each run and set to 1 on an address, ping, SNMP or exception
     * failure.
     */
    private int errorOcurred = 0;
    /**
     * GUI codes set here: 3 no items, 4 device deleted, 5 no address or no ping, 6 neither SNMP
     * nor DMI, 7 SNMP collector error; neither run() nor clear() resets it, so a code persists
     * into later runs.
     */
    private int errorOcurredGui = 0;
	private List myMessageIDs = null;
    private int operationId = 0;
	private boolean snmpDataAttempted = false;
	private boolean dmiDataAttempted = false;
	private List dcSnmpList = null;
	private List dcMifList = null;
	private List myUncollectedList = null;
    /**
     * Built fresh in each run that reaches the split, so getSnmpProfile returns an empty string
     * until then.
     */
    private SnmpPrecheck checker = null;

    private static DCCategories allDCCategories;
	private static DCPolledItems allDCPolledItems;
    private static Hashtable ourCachedOSTypes = null;
    
	public static DebugSubsystem dataCollectionDebug;
    public static DebugSubsystem dbgPerf;

	static {
        ourCachedOSTypes = new Hashtable();
		dataCollectionDebug= DebugOutput.getDebugSubsystem("DeviceDataCollection");
        dbgPerf = DebugOutput.getDebugSubsystem("DcPerformance");
		dataCollectionDebug.fine("Top Level Data Collection: Initted ");
	}

	/**
	 * Builds both shared tables when either is missing; setCategoryList calls it before deriving
	 * polled items.
	 */
	private static void loadCategoryData()
	{
		if ((allDCCategories == null) || (allDCPolledItems == null)) {
			allDCCategories = new DCCategories();
			allDCPolledItems = new DCPolledItems();
		}

	}

	public void setDevice(MxNode d)
	{
		device = d;
	}
	
	public MxNode getDevice()
	{
		return device;
	}

    /**
     * Resets per-device state so the instance can be reused; the WBEM flag, snapshot id, CIM
     * update flag, GUI error code, checker and uncollected list keep their values.
     */
    public void clear()
    {
        device = null;
        getDmiData = true;
        getSnmpData = true;
        historicalState = false;
        myTask = null;
        // the category list is left alone since it stays the same for quick scan
        myMroList = null;
        userStorage = null;
        errorOcurred = 0;
        operationId = 0;
        snmpDataAttempted = false;
        dmiDataAttempted = false;
        dcSnmpList = null;
        dcMifList = null;
        myMessageIDs = null;
    }

    public String getSnmpProfile ( )
    {
    	return (checker == null) ? "" : checker.getProfileString();
    }
    
    public void setOpId( int opId )
    {
    	operationId = opId;
    }
    
    public int getOpId()
    {
    	return operationId;
    }

    public boolean getDmiDataAttempted()
	{
		return dmiDataAttempted;
	}
	
	public boolean getSnmpDataAttempted()
	{
		return snmpDataAttempted;
	}

	public void setCollectSNMPDataState ( boolean flag )
	{
		getSnmpData = flag;
	}

	public boolean getCollectSNMPDataState()
	{
		return getSnmpData;
	}

    public void setCollectWbemDataState(boolean flag)
    {
        getWbemData = flag;
    }

    public boolean getCollectWbemDataState()
    {
        return getWbemData;
    }

	public void setCollectDMIDataState ( boolean flag )
	{
		getDmiData = flag;
	}

	public boolean getCollectDMIDataState()
	{
		return getDmiData;
	}
	
	public void setCollectHistoricalDataState ( boolean flag )
	{
		historicalState = flag;
	}
	
	public boolean getCollectHistoricalDataState()
	{
		return historicalState;
	}

	/**
	 * The polled-item list is rebuilt unless the new list is this same list, or has the same size
	 * and the old ids appear in it in the same order. The inner iterator is never restarted, so
	 * the search for each old id resumes after the last match. Example: old [1,2], new [2,1]:
	 * finding 1 uses up both entries, 2 is then not found, and the list is rebuilt.
	 */
	public void setCategoryList(List cList)
	{
		loadCategoryData();
		if ((dcCategoryList != null)
			&& (cList.size() == dcCategoryList.size())){
			if (dcCategoryList == cList){
				return;
			}

			Iterator oriE = dcCategoryList.iterator();
			Iterator newE = cList.iterator();
			boolean needToReset = false;
			while (oriE.hasNext() && !needToReset){
				Integer oriI = (Integer) oriE.next();
				boolean found = false;
				while (newE.hasNext() && !found){
					Integer newI = (Integer) newE.next();
					if (oriI.intValue() == newI.intValue()){
						found = true;
					}
				}
				if (!found){
					needToReset = true;
				}
			}
			if (needToReset){
				dcCategoryList = cList;
				// Polled items are derived only from the category ids, so run() sees exactly the
				// items for the last accepted list.
				dcPolledItemList = DCCategories.getListOfDCItems(dcCategoryList);
			}
		} else{
			dcCategoryList = cList;
			dcPolledItemList = DCCategories.getListOfDCItems(dcCategoryList);
		}
	}

	public List getCategoryList()
	{
		return dcCategoryList;
	}

	public void setUserStorage(List userStorage)
	{
		this.userStorage = userStorage;
	}

	public List getUserStorage()
	{
		return this.userStorage;
	}

	/**
	 * True when either code is nonzero, so a GUI-only code such as 3 or 6 still counts as an
	 * error.
	 */
	public boolean getDidErrorOccur()
	{
        if (errorOcurred == 0 && errorOcurredGui == 0)
        	return false;
        else
        	return true;
	}
	
    public int getErrorCodeGui()
    {
        return errorOcurredGui;
    }

    public int getErrorCode()
    {
        return errorOcurred;
    }

	public List getMessageIDs()
	{
		return myMessageIDs;
	}

	public void setTheTask(MxRunnableTask aTask)
	{
		this.myTask = aTask;
	}

	public MxRunnableTask getTheTask()
	{
		return this.myTask;
	}
	
	public void setSnapShotId(long ssId)
	{
		mySnapShotId = ssId;
	}

	public long getSnapShotId()
	{
		return mySnapShotId;
	}

	public void setUpdateCimTables(boolean update)
	{
		myUpdateCimTables = update;		
	}

	public boolean getUpdateCimTables()
	{
		return myUpdateCimTables;
	}

	public List getUncollectedItemList()
	{
		return myUncollectedList;
	}

	public void setMROList(List mroList)
	{
		myMroList = mroList;
	}

	public void run()
	{
		long beginTime = System.currentTimeMillis();

		SNMPDataCollector mySnmpDc = null;
		DMIDataCollector myDmiDc = null;
		errorOcurred = 0;
		// DcCoordinator reads this list after every run: a run that stops early leaves none (not the
		// list of an earlier run, nor null)
		myUncollectedList = new ArrayList();
		
		// Checked before the try block, so this return skips the finally log; the check is
		// repeated inside the try after the working address is read.
		if(device.isDeviceDeleted())
		{
			errorOcurredGui = 4;
			return;
		}
		
		// clear the cached OS of the device before starting
		// the collection.
		removeCachedOSType(device.getDeviceKey());

        // Decides whether spinner-preferred items are held back from SNMP and DMI in the routing
        // checks below.
        isSpinnerTarget = DcCimomMroUtils.isSpinnerSupported(myMroList);

		
		try
		{
			String address = device.getWorkingAddress();
			// Throws if setCategoryList was never called; the catch below turns that into error
			// code 1.
			dataCollectionDebug.fine("Top Level Data Collection: Started Working address for " + device.getDeviceName() + " ip " + address + " item cnt " + dcPolledItemList.size() + "Hist " + historicalState + " Taskid " + operationId);
			
			//Check device is it active and supports SNMP or DMI
			if(device.isDeviceDeleted())
			{
				dataCollectionDebug.warning("Top Level Data Collection: " + device.getDeviceName() + " was deleted");
				errorOcurredGui = 4;
				return;
			}
			
			if( address == null ) {
				dataCollectionDebug.warning("Top Level Data Collection: " + device.getDeviceName() + " has no working address");
				errorOcurred = 1;
				errorOcurredGui = 5;
				return;
			}

            // A failed ping sets the same codes as a missing address, so callers cannot tell the
            // two apart.
            if ( !NodePinger.Ping(device) ) {
                dataCollectionDebug.warning("Top Level Data Collection: " + device.getDeviceName() + " could not ping device");
                errorOcurred = 1;
                errorOcurredGui = 5;
                return;
            }

			//check there are items to collect
			if( dcPolledItemList.size() == 0)
			{
				//category list is not set correctly
				dataCollectionDebug.warning("Top Level Data Collection:  No data to get, check db and category list");
				// No internal error code is set here, so only getDidErrorOccur and the GUI code
				// show this case.
				errorOcurredGui = 3;
				return;
			}
					
            // Fails only when both protocols are unsupported; as with no items, errorOcurred stays
            // 0.
            if( !device.getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO ) && !device.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO)) {
				dataCollectionDebug.warning("Top Level Data Collection: " + device.getDeviceName() +" is not SNMP or DMI enabled");
				errorOcurredGui = 6;						
				return;
			}
			
			// break up the list of items to be collected into dmi and snmp
			Iterator pList = dcPolledItemList.iterator();
			dcSnmpList = new ArrayList(dcPolledItemList.size());
			dcMifList = new ArrayList(10);
			// Replaces the empty list made at the top of run() so the items sorted below start
			// from an empty list.
			myUncollectedList = new ArrayList();
			checker = new SnmpPrecheck(device);

            //Honour the global SNMP and DMI collection settings
	        String snmpGloballyEnabled = GlobalSettings.getProperty("snmp_check_state", "checked");
	        // Any stored value other than "checked" (case ignored) turns SNMP off; a missing
	        // setting defaults to "checked".
	        if (!snmpGloballyEnabled.equalsIgnoreCase("checked")) {
	        	dataCollectionDebug.fine("DC: SNMP has been globally disabled");
	        	getSnmpData = false;
	        }
            String dmiGloballyEnabled = GlobalSettings.getProperty("dmi_check_state", "checked");
            if (!dmiGloballyEnabled.equalsIgnoreCase("checked")) {
                dataCollectionDebug.fine("DC: DMI has been globally disabled");
                getDmiData = false;
            }

            // Each item goes to the first of SNMP, DMI or uncollected that accepts it; items
            // without a polled entry are logged and dropped, not listed as uncollected.
            while (pList.hasNext()){
				DCPolledEntryInfo curItem = (DCPolledEntryInfo) pList.next();
				DCPolledItems curPolledEntry = curItem.getThePolledItem();
				if (curPolledEntry != null) {
                    if (isSnmpAppropriate(curPolledEntry, device)) {
						dcSnmpList.add(curItem);
					}
					else if (isDmiAppropriate(curPolledEntry)){
						dcMifList.add(curItem);
					}else {
						myUncollectedList.add(curItem);
					}
				} else {
					dataCollectionDebug.error("Top Level Data Collection: Could not find a Poll ID " );
				}
			}
			dataCollectionDebug.fine( "Top Level DC will get " + dcSnmpList.size() + " SNMP items and " + dcMifList.size() + " DMI / MIF ");

			if( dbgPerf.check(15) )
				dbgPerf.fine("Device " + device.getDeviceName() + " TopLevelDataCollector setup (ms): " + (System.currentTimeMillis()-beginTime));
			beginTime = System.currentTimeMillis();

			List snmpNoSuchItems = null;
			// SNMP runs before DMI because its no-such items may still be added to the DMI list.
			if (dcSnmpList.size() > 0){
				mySnmpDc = new SNMPDataCollector(device, dcSnmpList, userStorage);
				mySnmpDc.setTheTask(myTask);
				mySnmpDc.setIsHistoricalCollection(historicalState);
				mySnmpDc.setSnapShotId(mySnapShotId);
				mySnmpDc.setUpdateCimTables(myUpdateCimTables);
				mySnmpDc.run();

				snmpDataAttempted = true;
				if (mySnmpDc.getErrorCode() != 0) {
					errorOcurred = 1;
					errorOcurredGui = 7;
				}
				List msgs = mySnmpDc.getMessageIDs();
				if (msgs != null) {
					// Message ids are replaced only when the SNMP collector returns some, so a
					// null result keeps earlier ids.
					myMessageIDs = msgs;
				}
				
				snmpNoSuchItems =mySnmpDc.getListOfNoSuchItems();

				// add the ones that snmp couldn't get and try dmi on those
				if ((getDmiData && device.getIsProtocolSupported(MgmtProtoType_t.DMI_PROTO))
					&& (snmpNoSuchItems.size() > 0)){
					Iterator nsList = snmpNoSuchItems.iterator();
					int cntAdded = 0;
					while (nsList.hasNext()){
						DCPolledEntryInfo curItem = (DCPolledEntryInfo) nsList.next();
						DCPolledItems curPolledEntry = curItem.getThePolledItem();
						if (curPolledEntry != null) {
							if ((curPolledEntry.getMIFFids() != null)
								&& (curPolledEntry.getMIFFids().length() > 0)) {
								
								if( dataCollectionDebug.check(20))
									dataCollectionDebug.finer("Top Level DC snmp no such on " + curItem + " Adding to DMI " );
								
								dcMifList.add(curItem);
								
								cntAdded++;
							} else{
								myUncollectedList.add(curItem);
							}
						}
					}
					dataCollectionDebug.fine( "Top Level DC added " + cntAdded + " Out of " + snmpNoSuchItems.size() + " to DMI list since SNMP gave no such ");
				} else {
                    // When the fallback does not apply, every SNMP no-such item is recorded as
                    // uncollected.
                    if ((snmpNoSuchItems != null) && (!snmpNoSuchItems.isEmpty())) {
                        myUncollectedList.addAll(snmpNoSuchItems);
                    }

				}
			}
			if( dbgPerf.check(15) )
				dbgPerf.fine("Device " + device.getDeviceName() + " TopLevelDataCollector SNMP Collector time: " + (System.currentTimeMillis()-beginTime));
			beginTime = System.currentTimeMillis();

			if (dcMifList.size() > 0){
				myDmiDc = new DMIDataCollector(device, dcMifList, userStorage);
				myDmiDc.setTheTask(myTask);
				myDmiDc.setIsHistoricalCollection(historicalState);
				myDmiDc.setSnapShotId(mySnapShotId);
				myDmiDc.setUpdateCimTables(myUpdateCimTables);
				myDmiDc.run();

				// The DMI collector adds only its no-such items to the uncollected list; its
				// result never changes the error codes.
				dmiDataAttempted = true;				
				List tmpList = myDmiDc.getListOfNoSuchItems();
                if ((tmpList != null) && (!tmpList.isEmpty())) {
                    myUncollectedList.addAll(tmpList);
                }
			}

			// flush the data cache for this device
			DataBeanCache.getInstance().flush( new Long(device.getDeviceKey()));

			if( dbgPerf.check(15) )
				dbgPerf.fine("Device " + device.getDeviceName() + " TopLevelDataCollector DMI Collector time: " + (System.currentTimeMillis()-beginTime));
		}

		catch(Exception e )
		{
			// The GUI code is left unchanged, and the uncollected list keeps whatever was added
			// before the exception.
			dataCollectionDebug.severe("EXCEPTION in Data Collection  " + e );
			errorOcurred = 1;
			if( dataCollectionDebug.check(5) )
				dataCollectionDebug.exception(e);
            
			return;
		}
		
		finally
		{
			// Runs for every return inside the try, including the early ones.
			dataCollectionDebug.fine("Top Level Data Collection: Done with " + device.getDeviceName() + ", error ocurred: " + errorOcurred);
		}
	}

    /**
     * Rules are tried in order and the first match wins. An item preferring WBEM while WBEM is on
     * fails both this check and the DMI check, so it becomes uncollected. An item preferring DMI
     * goes to SNMP only when DMI is off. Otherwise an item needs a non-empty OID that the precheck
     * does not mark skippable.
     */
    private boolean isSnmpAppropriate(DCPolledItems curPolledEntry, MxNode dev){
        if ((curPolledEntry.getPreferredProto() == DCPolledItems.DC_PROTO_SPINNER) && getWbemData && isSpinnerTarget){
            return false;
        }else if ((curPolledEntry.getPreferredProto() == DCPolledItems.DC_PROTO_WBEM) && getWbemData){
            return false;
        }else if ((curPolledEntry.getPreferredProto() == DCPolledItems.DC_PROTO_HPUXWBEM) && getWbemData && "HPUX".equals(dev.getOSType())){
            return false;
        }else if ((curPolledEntry.getPreferredProto() == DCPolledItems.DC_PROTO_DMI) && getDmiData){
            return false;
        }else if (getSnmpData){
			if ((curPolledEntry.getSNMPOid() != null)
				&& (curPolledEntry.getSNMPOid().length() > 0)
				&& !checker.isSkippable(curPolledEntry.getSNMPOid())) {
				return true;
			}
		}
        return false;
    }

    /**
     * Has no HP-UX rule, so an item preferring HP-UX WBEM on an HP-UX device can still go to DMI
     * when it has MIF ids.
     */
    private boolean isDmiAppropriate(DCPolledItems curPolledEntry){
        if ((curPolledEntry.getPreferredProto() == DCPolledItems.DC_PROTO_SPINNER) && getWbemData && isSpinnerTarget){
            return false;
        }else if ((curPolledEntry.getPreferredProto() == DCPolledItems.DC_PROTO_WBEM) && getWbemData){
            return false;
        }else if (getDmiData){
            if ((curPolledEntry.getMIFFids() != null)
				&& (curPolledEntry.getMIFFids().length() > 0)) {
				return true;
			}
		}
        return false;
    }

    /**
     * Returns the WBEM flag and ignores the entry.
     */
    private boolean isWbemAppropriate(DCPolledItems curPolledEntry){
        if (getWbemData){
            return true;
        }

        return false;
    }



    /**
     * Returns null when no OS type is cached for the key; the Hashtable synchronizes each call.
     */
    public static Short getCachedOSType( int deviceKey )
    {
        return (Short) ourCachedOSTypes.get( new Integer ( deviceKey ));
    }

    public static void setCachedOSType ( int deviceKey, Short osType )
    {
        ourCachedOSTypes.put( new Integer ( deviceKey ), osType );
    }

    /**
     * run() calls this first so the OS type is looked up fresh for each collection.
     */
    public static void removeCachedOSType ( int deviceKey ) {
        ourCachedOSTypes.remove( new Integer ( deviceKey ));
    }

}
