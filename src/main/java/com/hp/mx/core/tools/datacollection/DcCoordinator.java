/*
 * Runs one data collection for one managed node: callers configure an instance through its setters
 * (device, category ids, protocol flags, snapshot id, task) and then call run(). run() checks the
 * request, holds a per-device object from a shared synchronizer manager, and calls runit().
 * runit() splits the categories, runs the SNMP/Windows-DMI collector in this thread, and passes
 * items it did not collect to up to two detached collectors (WBEM, then HP-UX DMI) started through
 * RoManager. It then dispatches any additional collectors through DcRouter. Detached processes
 * report back from other threads through setDetachedDcResults() and extendStorageDcTimeout() while
 * detachedDc() polls, and cancellation or node deletion can end those waits early.
 * postCollectionChores() runs in runit()'s finally block: it merges the per-phase codes into
 * errorOcurred/errorOcurredGui, merges software updates, refreshes reporting data and calls
 * DcPluginSupport.exitDC().
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.controllers.MpoController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodePinger;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.detached.DcParameters;
import com.hp.mx.core.tools.datacollection.detached.DcResults;
import com.hp.mx.core.tools.datacollection.plugin.DcPluginSupport;
import com.hp.mx.core.tools.datacollection.syncMgr.DcDevSynchronizer;
import com.hp.mx.core.tools.datacollection.syncMgr.DcSyncMgr;
import com.hp.mx.core.tools.reporting.MxRDataConversion;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Per-run state lives in plain fields. Only cancellation, the detached-result hand-off and the
 * timeout extension are synchronized, because other threads call those while detachedDc() is
 * waiting on this object's monitor.
 */
public class DcCoordinator implements java.lang.Runnable
{
	/**
	 * Trace levels passed to check() in this class are 40 for finest, 20 for finer, 15 for fine
	 * and 9 for warning output; error output is written without a check.
	 */
	public static DebugSubsystem dbg = DcGlobals.dcDebug;
	/**
	 * Used only to log phase durations, in postCollectionChores().
	 */
	public static DebugSubsystem perf = DcGlobals.dcPerf;	
	
	//The ONLY difference between an 'historical' DC and a 'regular' DC is that an historical DC has a valid SnapShotId, 
	//while a regular DC does not.
	//Therefore, the following constants are provided to differentiate a regular DC from an historical DC
	public static final long SNAPSHOT_ID_CURRENT = -1L;
	/**
	 * Only SNAPSHOT_ID_CURRENT is compared in this class, so any other value, including this one,
	 * passes the historical-run check in checkAbnormalExits().
	 */
	public static final long SNAPSHOT_ID_NEW = -2L;

	/**
	 * Static, so every coordinator shares it. run() asks it for the device's sync object by name,
	 * key and requester, holds that object's monitor across runit(), and hands the object back
	 * with releaseSyncObj().
	 */
	private static DcSyncMgr ourSyncMgr = new DcSyncMgr();
	/**
	 * Set in run(); its getNodeDeleted() is checked again once this thread holds the monitor.
	 */
	private DcDevSynchronizer myDevSync;
	/**
	 * Reused across runs; runit() calls clear() on it before setting it up for each run.
	 */
	private TopLevelDataCollector myIm7Dc = new TopLevelDataCollector();
	private RoManager myRoman = new RoManager();
	private DcRouter myAcRouter = new DcRouter();
	private MxRDataConversion myRpDataConvertor = new MxRDataConversion();

	/**
	 * Must agree with historicalState (see checkAbnormalExits()). It is passed to every collector
	 * and to the reporting refresh.
	 */
	private long mySnapShotId = SNAPSHOT_ID_CURRENT;
	private MxNode device;
	private DcProtocols myDcProto = new DcProtocols();
	private boolean historicalState = false;
		
	/**
	 * Expected to hold Integer category ids; runit() casts each element and splits the list into
	 * im7CatList and detTopCatList.
	 */
	private List dcCategoryList = null;
	private MxRunnableTask myTask = null;
	private boolean updateCimTables = true;
	/**
	 * When non-null, detached runs are asked to return data values, and detachedDc() appends them
	 * here through DcAid.appendUserStg().
	 */
	private Vector userStorage = null;
	/**
	 * Codes set in this class: 0 no error, 1 interruption, cancellation or detached timeout, 3
	 * general failure, 4 node deleted, 5 no attempted method got through to the device, 10 storage
	 * collection suspended by global setting.
	 */
	private int errorOcurred = 0;
	/**
	 * Usually equal to errorOcurred, but it can differ: an empty category list with no additional
	 * collector sets only this one to 3, and a failed ping after an IM7 code 1 sets it to 5.
	 */
	private int errorOcurredGui = 0;
	private int operationId = 0;
	
	/**
	 * Integer ids below the "Detached DC Supplement" class id; handed to the IM7 collector.
	 */
	private ArrayList im7CatList = new ArrayList();
	/**
	 * Category names, not ids, for ids at or above the supplement class id; passed to the detached
	 * runs through DcParameters.
	 */
	private ArrayList detTopCatList = new ArrayList();
	private MpoController mpoCtlr = null;
	/**
	 * Built at most once per run from the residual items and reused by the HP-UX DMI pass. It
	 * stays null when all detached attributes are needed.
	 */
	private ArrayList pendingPollIdList = null;//entries that did not get done via SNMP/IM7 DC,
											   //to be filled via the detached DCs
	private List mroList = null;
	/**
	 * Built by whichever detached pass runs first; the HP-UX DMI pass reuses and overrides the
	 * WBEM pass's object.
	 */
	private DcParameters dcParams = null; //parameters passed to the detached DCs
	
	private boolean moreCats = false;//indicates whether there are additional categories (beyond those that can be handled by IM7-based DC)
	private boolean moreItems = false;//indicates whether there are additional items (beyond those that can be handled by IM7-based DC)

	/**
	 * Each "Attempted" flag is copied from collector results. They feed DcParameters and the
	 * "nothing got through" rule in postCollectionChores().
	 */
	private boolean snmpDataAttempted = false;
	private boolean snmpProliantDataAttempted = false;
	private boolean snmpInterfacesDataAttempted = false;
	private boolean winDmiDataAttempted = false;
	private boolean hpuxDmiDataAttempted = false;
	private boolean wbemDataAttempted = false;
	/**
	 * Recomputed in postCollectionChores() from the sign of errorAddDc.
	 */
	private boolean addDcNotAttempted = true;

	//timing and per-phase error codes
	private long startTime;	
	/**
	 * Apart from totalTime, which is a duration, these hold absolute millisecond timestamps taken
	 * at the end of each phase. The perf log subtracts neighbouring values to get each phase's
	 * length.
	 */
	private long totalTime = 0, im7DcTime = 0, detDc1Time = 0, detDc2Time = 0, addDcTime = 0;
	/**
	 * A phase code of 5 means the phase could not connect. postCollectionChores() combines these
	 * into errorOcurred and errorOcurredGui.
	 */
	private int errorIm7Dc = 0, errorGuiIm7Dc =0, errorDetDc1 = 0, errorDetDc2 = 0, errorAddDc = 0;
	private List myMessageIDs = new ArrayList(); // the list of i18n messages to pass on to Task Status
	/**
	 * Bit set of connection failures: 1 for IM7, 2 for WBEM, 4 for HP-UX DMI. For example, WBEM
	 * and HP-UX DMI both failing gives 6.
	 */
	private int myProtocolConnectStatus = 0;
	private boolean tellReportingToRefresh = true;
	private boolean doSwHouseKeeping = false;
	/**
	 * Re-read from the global setting on every checkAbnormalExits() call.
	 */
	private boolean suspendStgDc = false;
	private boolean myNodeIsDeleted = false;
	private String devName = null;
	private int devKey = -1;
	private String devIpAddr = null;
	private boolean myNodeIsStorageDev = false;
	/**
	 * Raw setting value; an empty value makes runit() use the CMS locale instead.
	 */
	private String instrLocaleLang = null;
	private Locale instrLocale = null;
	private DcResults myDetDcRes = new DcResults();
	private MxTargetStatus myTargetStatus = null;
	/**
	 * True only while the IM7 collector runs. While it is set, stopWaitingForSubProcesses() does
	 * nothing.
	 */
	private boolean myWaitingOnIm7Dc = false;
	/**
	 * Volatile because setDetachedDcResults() clears it from another thread while the detached
	 * wait loop keeps re-reading it.
	 */
	private volatile boolean myWaitingOnDetachedDc = false;
	/**
	 * Raised by extendStorageDcTimeout(); detachedDc() consumes it and clears it on its next poll.
	 */
	private volatile boolean myExtendWaitOnStorageDc = false;
	/**
	 * Read without a lock by runit(), checkAbnormalExits() and the detached wait loop; volatile
	 * makes a change from setCancelCurrentDc() visible to them.
	 */
	private volatile boolean myCurrentDcCancelled = false;
	/**
	 * Set when a detached wait ends because of cancellation or interruption; runit() then returns
	 * straight after that pass.
	 */
	private boolean myDetachedDcInterrupted = false;

	/**
	 * Runs once when the class loads, so a single listener serves every coordinator instance.
	 */
	static
	{
		//register to node manager first so it can pass down information on node deletion
		MxNodeController.getDefaultControllerNoEx().addListener(new DataCollectHandleDeleteNode());
	}

	public void setDevice(MxNode d) { device = d; }
	public MxNode getDevice() { return device; }
	public void setTargetStatus(MxTargetStatus targetStatus) { myTargetStatus = targetStatus; }
	public MxTargetStatus getTargetStatus() { return myTargetStatus; }
	public void setSnapShotId(long ssid) { mySnapShotId = ssid; }	
	public long getSnapShotId() { return mySnapShotId ; }

	/**
	 * Resets per-run fields so an instance can be reused. Lists get new objects rather than being
	 * emptied, so a list handed out earlier, for example by getMessageIDs(), keeps its contents.
	 * dcCategoryList, errorAddDc, suspendStgDc and addDcNotAttempted are left untouched here.
	 */
	public void clear()
	{
		device = null;
		mySnapShotId = SNAPSHOT_ID_CURRENT ;
		myDcProto.clear();
		historicalState = false;
		myTask = null;
		userStorage = null;
		errorOcurred = 0;
		errorOcurredGui = 0;
		operationId = 0;
		
		myMessageIDs = new ArrayList();
		im7CatList = new ArrayList();
		detTopCatList = new ArrayList();
		pendingPollIdList = null;
		mroList = null;
		dcParams = null;
		
		moreCats = false;
		moreItems = false;
		snmpProliantDataAttempted = false;
		snmpInterfacesDataAttempted = false;
		snmpDataAttempted = false;
		winDmiDataAttempted = false;
		hpuxDmiDataAttempted = false;
		wbemDataAttempted = false;
		
		// The phase timestamps are zeroed; run() sets startTime again.
		totalTime = im7DcTime = detDc1Time = detDc2Time = addDcTime = 0;
		errorIm7Dc = errorDetDc1 = errorDetDc2 = errorGuiIm7Dc = 0;
		myProtocolConnectStatus = 0;
		updateCimTables = true;
		tellReportingToRefresh = true;
		doSwHouseKeeping = false;

		myNodeIsDeleted = false;
		myWaitingOnIm7Dc = myWaitingOnDetachedDc = false;
		myExtendWaitOnStorageDc = false;
		myNodeIsStorageDev = false;
		myCurrentDcCancelled = false;
		myDetachedDcInterrupted = false;
		devName = null;
		devKey = -1;
		devIpAddr = null;
		instrLocaleLang = null;
		instrLocale = null;
		
		myDetDcRes = new DcResults();
		
		myTargetStatus = null;
	}

	public void setOpId(int opId) { operationId = opId; }
	public int getOpId() { return operationId; }
	public boolean getSnmpProliantDataAttempted() { return snmpProliantDataAttempted; }
	public boolean getSnmpInterfacesDataAttempted() { return snmpInterfacesDataAttempted; }
	public boolean getSnmpDataAttempted() { return snmpDataAttempted; }
	/**
	 * DMI counts as attempted if either the Windows DMI pass (IM7 collector) or the HP-UX DMI
	 * detached pass was tried.
	 */
	public boolean getDmiDataAttempted()
	{
		if (winDmiDataAttempted || hpuxDmiDataAttempted)
			return true;
		else
			return false;
	}	
	public boolean getWbemDataAttempted() { return wbemDataAttempted; }

	public void setCollectSNMPDataState(boolean flag) { myDcProto.setCollectSNMPDataState(flag); }
	public boolean getCollectSNMPDataState() { return myDcProto.getCollectSNMPDataState(); }

	public void setCollectDMIDataState(boolean flag) { myDcProto.setCollectDMIDataState(flag); }
	public boolean getCollectDMIDataState() { return myDcProto.getCollectDMIDataState(); }

	public void setCollectWBEMDataState(boolean flag) { myDcProto.setCollectWBEMDataState(flag); }
	public boolean getCollectWBEMDataState() { return myDcProto.getCollectWBEMDataState(); }

	public void setCollectHistoricalDataState(boolean flag) { historicalState = flag; }
	public boolean getCollectHistoricalDataState() { return historicalState; }
	public long getTotalExeTime() { return totalTime; }
	
	public void setCategoryList(List cList) { dcCategoryList = cList; }
	public List getCategoryList() { return dcCategoryList;  }
	public void setUserStorage(Vector userStorage) { this.userStorage = userStorage; }
	public Vector getUserStorage() { return userStorage;  }
	/**
	 * True if either code is nonzero. For example, an empty category list with no additional
	 * collector leaves errorOcurred at 0 but errorOcurredGui at 3, and this returns true.
	 */
	public boolean getDidErrorOccur() { if (0==errorOcurred && 0==errorOcurredGui) return false; else return true; }
	public int getErrorCodeGui() { return errorOcurredGui;  }
	public int getErrorCode() { return errorOcurred;  }

	/**
	 * Returns the list itself, so messages added later in the run show up in it.
	 */
	public List getMessageIDs()
	{
		if (DcCoordinator.dbg.check(20))
			DcCoordinator.dbg.finer(" DcCoordinator.getMessageIDs():{0}-- myMessageIDs={1}", devName, myMessageIDs);
		return myMessageIDs;
	}

	public int getProtocolConnectStatus() { return myProtocolConnectStatus; }
	public void setTellReportingToRefresh(boolean flag) { tellReportingToRefresh = flag; }
	public void setDoSwHouseKeeping(boolean flag) { doSwHouseKeeping = flag; }
	public void setUpdateCimTables(boolean flag) { updateCimTables = flag; }
	/** 
	 * Synchronizers may use this to indicate whether node is deleted.
	 */
	public void setNodeIsDeleted(boolean flag) { myNodeIsDeleted = flag; }
	public boolean getNodeIsDeleted() { return myNodeIsDeleted; }
	public void setTheTask(MxRunnableTask aTask) { myTask = aTask; }
	public MxRunnableTask getTheTask()  { return myTask; }

	/** 
	 * Set this flag when this DC to the current dev is known to be no longer needed,
	 * so that the pending DC to the current dev is cancelled and abandoned.
	 */
	public synchronized void setCancelCurrentDc(boolean b)
	{
		// runit() and checkAbnormalExits() read this without taking the lock; the volatile field
		// makes the new value visible there.
		myCurrentDcCancelled = b;
		if (DcCoordinator.dbg.check(15))
			DcCoordinator.dbg.fine(" DcCoordinator.setCancelCurrentDc({0})-- setting myCurrentDcCancelled to {0}", new Boolean(b));
	}

	/** 
	 * Tells whether the current DC has been cancelled.
	 */
	public synchronized boolean getCancelCurrentDc()
	{
		return myCurrentDcCancelled;
	}

	/** 
	 * Detached DC-process objects use this to hand back their results;
	 * this also ends the wait on the detached DC.
	 */
	public synchronized void setDetachedDcResults(DcResults dcRes)
	{
		boolean trFiner = DcCoordinator.dbg.check(20);

		// A null argument keeps the DcResults object that detachedDc() cleared before starting the
		// process. The wait still ends, and the pass then reads an empty result rather than null.
		if (null == dcRes)
		{
			if (trFiner)
				DcCoordinator.dbg.finer(" DcCoordinator.setDetachedDcResults(null)-- setting myWaitingOnDetachedDc to false");
		}
		else
		{
			myDetDcRes = dcRes;
			if (trFiner)
				DcCoordinator.dbg.finer(" DcCoordinator.setDetachedDcResults(DcResults)-- setting myWaitingOnDetachedDc to false");
		}
		// There is no notify here. The waiting loop in detachedDc() notices this only when its
		// current wait(4000/6000) times out, so up to 4 s later for WBEM and 6 s for HP-UX DMI.
		myWaitingOnDetachedDc = false;
	}

	/** 
	 * Detached DC-process objects may use this to extend the wait on the current detached DC by another timeout period
	 */
	public synchronized void extendStorageDcTimeout()
	{
		boolean trFiner = DcCoordinator.dbg.check(20);
		if (trFiner)
			DcCoordinator.dbg.finer(" DcCoordinator.extendStorageDcTimeout()-- setting myExtendWaitOnStorageDc to true");
		// detachedDc() adds one more reference timeout on its next poll. Several calls between two
		// polls count as one extension.
		myExtendWaitOnStorageDc = true;
	}

  	/**
  	 * Entry point for the task thread. An early return here skips runit(), so
  	 * postCollectionChores() does not run and the codes set before the return are final.
  	 */
  	public void run()
	{
		boolean trFiner = DcCoordinator.dbg.check(20);
		boolean trFine = DcCoordinator.dbg.check(15);
		boolean trWarn = DcCoordinator.dbg.check(9);

		// Base time for every phase timestamp and for totalTime.
		startTime = System.currentTimeMillis();
		totalTime = 0;
		errorOcurred = 0;
		errorOcurredGui = 0;

		if (trFiner)
			DcCoordinator.dbg.finer("ENTER DcCoordinator.run()");
		
		try
		{
			// Checked before the device getters below, since those need a non-null device.
			if (myNodeIsDeleted || null == device)
			{
				myNodeIsDeleted = true;
				errorOcurred = 4;
				errorOcurredGui = 4;
				if (trWarn)
					DcCoordinator.dbg.warning(" DcCoordinator.run():{0}-- dev was deleted while in long sync-wait", devIpAddr);
				totalTime = System.currentTimeMillis() - startTime;
				return;
			}
	
			// Cached so log lines, the sync lookup and the detached calls do not have to query the
			// device again.
			devKey = device.getDeviceKey();
			devIpAddr = device.getWorkingAddress();
			devName = device.getDeviceNameStandard();

			if (trFine)
				DcCoordinator.dbg.fine(" DcCoordinator.run():{0}-- ip={1}, devKey={2}, snapShotId={3}, hist={4}, taskId={5}",
								  devName, devIpAddr, new Integer(devKey), new Long(mySnapShotId), new Boolean(historicalState), new Integer(operationId));
	
			// On true, checkAbnormalExits() has already set the codes and any message IDs.
			if (checkAbnormalExits(devIpAddr))
			{
				if (trWarn)
					DcCoordinator.dbg.warning("EXIT  DcCoordinator.run():{0} due to AbnormalExits", devName);
				totalTime = System.currentTimeMillis() - startTime;
				return;
			}
	
			myDevSync = ourSyncMgr.getSyncObj(devName, devKey, this);
	
			// The monitor is held for all of runit(), so any other thread synchronizing on the
			// same object blocks until this collection ends. The deletion state may change during
			// that wait, hence the recheck inside.
			synchronized(myDevSync)
			{
				//after this thrd has been granted a hold, this info may have changed -- need to check again for node deletion!
				if (myNodeIsDeleted || null == device || myDevSync.getNodeDeleted())
				{
					myNodeIsDeleted = true;
					errorOcurred = 4;
					errorOcurredGui = 4;
					if (trWarn)
						DcCoordinator.dbg.warning(" DcCoordinator.run():{0}-- dev was deleted while in long sync-wait", devIpAddr);
					totalTime = System.currentTimeMillis() - startTime;
				}
				else
				{
					if (trFine)
						DcCoordinator.dbg.fine(" DcCoordinator.run():{0}-- ip={1}, devKey={2}, cat-count={3}",
										   devName, devIpAddr, new Integer(devKey), new Integer(null == dcCategoryList ? 0 : dcCategoryList.size()));
					runit();
				}
				// Runs after runit() returns. An exception thrown out of runit() goes straight to
				// the catch below without reaching this call.
				ourSyncMgr.releaseSyncObj(devName, myDevSync, this);
			}
		}
		catch (Exception e)
		{
			// Ends any pending detached session before recording code 3 and the DevSyncProblem
			// message.
			stopWaitingForSubProcesses();

			//add the i18n message to the result for reporting by Task Status
			myMessageIDs.add("taskStatus.DevSyncProblem");
			errorOcurred = errorOcurredGui = 3;
			
    		DcCoordinator.dbg.error(" DcCoordinator.runit():{0}-- myMessageIDs={1} -- caught & dealt with following exception:", devName, myMessageIDs);
			DcCoordinator.dbg.exception(e);

			totalTime = System.currentTimeMillis() - startTime;
		}
		
		if (trFiner)
			DcCoordinator.dbg.finer("EXIT   DcCoordinator.run():{0}", devName);
	}
	
	/**
	 * Relies on run() having filled devName, devKey and devIpAddr, having passed
	 * checkAbnormalExits(), and holding the device sync object.
	 */
	public void runit()
	{
		boolean trFinest = DcCoordinator.dbg.check(40);
		boolean trFiner = DcCoordinator.dbg.check(20);
		boolean trFine = DcCoordinator.dbg.check(15);
		boolean trWarn = DcCoordinator.dbg.check(9);
		List im7ResidualItemList = null;
		Collection detResidualItemList = null;
		boolean snmp, winDmi;
		boolean getAlldetachedAttrs = false;

		if (trFiner)
			DcCoordinator.dbg.finer("ENTER DcCoordinator.runit()");

		try
		{ 
			// Paired with DcPluginSupport.exitDC() near the end of postCollectionChores(), which
			// the finally block below reaches.
			DcPluginSupport.enterDC();
			// An empty setting means the CMS locale is used. Otherwise the value becomes a
			// language-only Locale, for example "ja" gives new Locale("ja").
			instrLocaleLang = GlobalSettings.getProperty("instrumentation_locale_language", "");
			if (instrLocaleLang.equals(""))
				instrLocale = MxCMS.getCMSLocale();	
			else	
				instrLocale = new Locale(instrLocaleLang);

			moreCats = false;
			// The supplement category's class id is the split point. With a threshold of 40, id 39
			// goes into im7CatList as an Integer, while ids 40 and 41 go into detTopCatList by
			// name.
			DCCategories detTopCat = DCCategories.findCategoryByName("Detached DC Supplement");
			Integer detTopCatId = new Integer(detTopCat.getClassId());
			int detTopCatid = detTopCatId.intValue();
			Integer topCatInt;
			String topCatName;
			int topCatCount = (null == dcCategoryList) ? 0 : dcCategoryList.size();
			
			//loop thru dcCategoryList, separating cats into im7 vs detached
			for (int i = 0; i < topCatCount; i++)
			{
				// Each element must be an Integer, or this cast throws and the catch below records
				// code 3.
				topCatInt = (Integer)dcCategoryList.get(i);
				if (topCatInt.intValue() >= detTopCatid)
				{
					topCatName = DCCategories.getCategoryNameById(topCatInt);
					detTopCatList.add(topCatName);
					moreCats = true;
					if (trFinest)
						DcCoordinator.dbg.finest(" DcCoordinator.runit():{0}-- topcat {1} separated out into detTopCatList, moreCats={2}",
									   devName, topCatName, new Boolean(moreCats));
				}
				else
				{
					im7CatList.add(topCatInt);
					if (trFinest)
						DcCoordinator.dbg.finest(" DcCoordinator.runit():{0}-- cat {1} separated out into im7CatList", devName, topCatInt);
				}
			} //end of f: i

			// Decides whether pending poll ids are built for the detached passes or left null.
			getAlldetachedAttrs = DcAid.needAllDetachedTopCats(detTopCatList);
			// Fetched before the IM7 run because the IM7 collector also receives the list. The
			// result is null when WBEM is not chosen or the lookup fails.
			mroList = getMroList();

			if (trFiner)
				DcCoordinator.dbg.finer(" DcCoordinator.runit():{0}-- separated out im7CatList{1} & detTopCatList{2} from dcCategoryList{3}, moreCats={4}",
								  devName, im7CatList, detTopCatList, dcCategoryList, new Boolean(moreCats));
					// This is where the IM7 DC occurs
					// and if there is no need to do any IM7 DC, we create the
					// corresponding values for use below

			snmp = myDcProto.getCollectSNMPDataState();
			// Only SNMP and Windows DMI decide whether the in-thread collector runs; WBEM is
			// passed to it as a flag only.
			winDmi = myDcProto.getWinDmiState();
			if (snmp || winDmi)
			{
				//only do SNMP-DC & Windows DMI DC if either is selected
				myIm7Dc.clear();
				myIm7Dc.setOpId(operationId);
				myIm7Dc.setSnapShotId(mySnapShotId);
				myIm7Dc.setDevice(device);
				myIm7Dc.setCollectSNMPDataState(snmp);
				myIm7Dc.setCollectDMIDataState(winDmi);
				myIm7Dc.setCollectWbemDataState(myDcProto.getCollectWBEMDataState());
				myIm7Dc.setMROList(mroList);
				myIm7Dc.setCollectHistoricalDataState(historicalState);
				myIm7Dc.setCategoryList(im7CatList);
				myIm7Dc.setUserStorage(userStorage);
				myIm7Dc.setUpdateCimTables(updateCimTables);
				myIm7Dc.setTheTask(myTask);

				if (trFine)
					DcCoordinator.dbg.fine(" DcCoordinator.runit():{0}-- calling TopLevelDataCollector() with snmp={1}, win-dmi={2}, wbem={3}, hist={4}",
									   devName, new Boolean(snmp), new Boolean(winDmi),
									   new Boolean(myDcProto.getCollectWBEMDataState()), new Boolean(historicalState));

	 			// Thread.currentThread().interrupted() calls the static Thread.interrupted(),
	 			// which also clears the interrupt flag. A given interrupt is therefore seen only
	 			// by the first such check.
	 			if (myCurrentDcCancelled || Thread.currentThread().interrupted())
   				{
   					myMessageIDs.add("taskStatus.none.Interrupted");
   					errorOcurredGui = errorOcurred = 1;
   					if (trWarn)
   						DcCoordinator.dbg.warning(" EXIT  DcCoordinator.runit(){0}-- current DC thread has been interrupted (by task??) prior to any DC -- myMessageIDs={1}", devName, myMessageIDs);
   					return;
   				}

				//need the following statement intact, within this block, for currently pending session to be cancelable
				myWaitingOnIm7Dc = true;

				// Runs synchronously in this thread; cancellation takes effect only at the next
				// check after it returns.
				myIm7Dc.run();
				myWaitingOnIm7Dc = false;

				snmpDataAttempted = myIm7Dc.getSnmpDataAttempted();
				winDmiDataAttempted = myIm7Dc.getDmiDataAttempted();
				if (snmpDataAttempted)
				{
					String s = myIm7Dc.getSnmpProfile();
					// Case-sensitive substring tests on the SNMP profile: a profile containing
					// "interfaces" but not "Proliant" sets only the interfaces flag. When SNMP was
					// not attempted, both flags keep their earlier values.
					if (null != s && -1 < s.indexOf("Proliant"))
						snmpProliantDataAttempted = true;
					else
						snmpProliantDataAttempted = false;
					if (null != s && -1 < s.indexOf("interfaces"))
						snmpInterfacesDataAttempted = true;
					else
						snmpInterfacesDataAttempted = false;
				}
				
				if (trFine)
					DcCoordinator.dbg.fine(" DcCoordinator.runit():{0}-- TopLevelDataCollector() rtn with snmpInterfacesDataAttempted={4}, snmpProliantAttempted={1}, snmpAttempted={2}, winDmiAttempted={3}",
									   devName, new Boolean(snmpProliantDataAttempted), new Boolean(snmpDataAttempted), new Boolean(winDmiDataAttempted), new Boolean(snmpInterfacesDataAttempted));
				// Marks the end of the IM7 phase for the perf log.
				im7DcTime = System.currentTimeMillis();

				List errmsgList = myIm7Dc.getMessageIDs();
				if (null != errmsgList && !errmsgList.isEmpty())
				{
					myMessageIDs.addAll(errmsgList);
					DcCoordinator.dbg.error(" DcCoordinator.runit():{0}-- added IM7 errmsglist={1} to myMessageIDs={2}", devName, errmsgList, myMessageIDs);
				}

				if (myIm7Dc.getDidErrorOccur())
				{
					errorIm7Dc = myIm7Dc.getErrorCode();
					// An IM7 code of 1 with a failed ping ends the run at once. errorIm7Dc is
					// already 1, so if SNMP or DMI was attempted, postCollectionChores() then
					// turns both codes into 1. Other codes carry on, with the GUI code recorded.
					if (errorIm7Dc == 1 && !NodePinger.Ping(device))
					{
						errorOcurred = 1;
						errorOcurredGui = 5;
						if (trWarn)
							DcCoordinator.dbg.warning("EXIT  DcCoordinator.runit():{0}-- timed out on ping, as reported by TopLevelDataCollector.run()", devName);
						return;
					}
					else
						errorGuiIm7Dc = myIm7Dc.getErrorCodeGui();
				}
				
				if (trFiner)
					DcCoordinator.dbg.finer(" DcCoordinator.runit():{0}-- TopLevelDataCollector.run() returned with ErrorOccurred={1}, ErrorOccurredGui={2} after {3} ms",
									   devName, new Integer(errorIm7Dc), new Integer(errorGuiIm7Dc), new Long(im7DcTime - startTime));
	
				// The node may have been flagged as deleted while the IM7 collector ran.
				if (nodeDeleted(null))
				{
					if (trWarn)
						DcCoordinator.dbg.warning("EXIT  DcCoordinator.runit():{0}-- node deleted!", devName);
					return;
				}

				// The items the IM7 collector did not fill; they become the detached passes'
				// workload.
				im7ResidualItemList = myIm7Dc.getUncollectedItemList();
			}
			else
			{ 
				// no SNMP or Windows DMI DC, so all items of the
				//  im7 categories are left for the detached DCs
				im7DcTime = System.currentTimeMillis();
				// Without an IM7 pass, every item of the IM7 categories is residual, so the
				// detached passes see all of them.
				im7ResidualItemList = DCCategories.getListOfDCItems(im7CatList);
				if (trFiner)
					DcCoordinator.dbg.finer(" DcCoordinator.runit():{0}-- generated im7ResidualItemList (size={1}) independent of TopLevelDataCollector", devName, new Integer(im7ResidualItemList.size()));
			} //end of f: snmp||winDmi


			//identify any unresolved attributes and pass them 
			//on to the detached DCs for auxilliary data collection
			if (null != im7ResidualItemList && !im7ResidualItemList.isEmpty())
			{
				// There are additional items that
				//  need to be dispatched 
				moreItems = true;
			}
			else if (trFiner)
				DcCoordinator.dbg.finer(" DcCoordinator.runit():{0}-- TopLevelDataCollector.run() returned with NULL or empty im7ResidualItemList", devName);

			// Any detached top category forces the detached stage even when the IM7 pass left
			// nothing over.
			if (moreCats)
				moreItems = true;

			//detached DC1 (WBEM) and detached DC2 (HPUX-DMI), if needed 
			if (moreItems)
			{	
				if (trFinest)
					DcCoordinator.dbg.finest(" DcCoordinator.runit():{0}-- preparing for detDC", devName);

				if (myDcProto.getWbem())
				{
					if (trFinest)
						DcCoordinator.dbg.finest(" DcCoordinator.runit():{0}-- preparing for WBEM detDC", devName);

					// The WBEM pass needs a non-empty management path list. Without one,
					// errorDetDc1 becomes 5, which postCollectionChores() counts as a WBEM
					// connection failure (bit 2).
					if (null != mroList && !mroList.isEmpty())
					{
						//pass only the residual poll ids, unless all detached attributes are needed
						if (!getAlldetachedAttrs)
							pendingPollIdList = DcAid.DCPolledEntryInfoListToPollIdList(im7ResidualItemList);

						// Built here and reused, with overrides, by the HP-UX DMI pass below.
						dcParams = new DcParameters();
						dcParams.setSnmpInterfacesAttempted(snmpInterfacesDataAttempted);
						dcParams.setSnmpProliantAttempted(snmpProliantDataAttempted);
						dcParams.setSnmpAttempted(snmpDataAttempted);
						dcParams.setWinDmiAttempted(winDmiDataAttempted);
						dcParams.setCollectWbem(true);
						dcParams.setCollectHpuxDmi(myDcProto.getHpuxDmiState());
						dcParams.setSnapShotId(mySnapShotId);
						dcParams.setHistoricalFlag(historicalState);
						dcParams.setDev(device);
						dcParams.setPollIdList(pendingPollIdList);
						dcParams.setTopCatList(detTopCatList);//for reconstructing DC from DcParams transfer-DTO in detProc
						dcParams.setMroList(mroList);
						dcParams.setAttrNameList(null);
						dcParams.setPluginUpdateTime(DcPluginSupport.getLastUpdateTime());
						// Data values are requested back only when the caller supplied user
						// storage to receive them.
						if (null != userStorage)
							dcParams.setReturnDataValues(true);
						else
							dcParams.setReturnDataValues(false);
						dcParams.setUpdateCimTables(updateCimTables);
						dcParams.setUpdateObjList(new ArrayList());
						dcParams.setUserStorage(null); //to lighten DTO load
						dcParams.setInstrLocale(instrLocale);

				 		if (myCurrentDcCancelled || Thread.currentThread().interrupted())
			   			{
			   				myMessageIDs.add("taskStatus.beforeWBEM.Interrupted");
			   				errorOcurredGui = errorOcurred = 1;
			   				if (trWarn)
			   					DcCoordinator.dbg.warning(" EXIT  DcCoordinator.runit(){0}-- current DC thread has been interrupted (by task??) prior to WBEM DC -- myMessageIDs={1}", devName, myMessageIDs);
			   				return;
			   			}

							// Blocks until the process reports, times out, is cancelled or the
							// node is deleted.
							detachedDc(1, dcParams, im7ResidualItemList);
							detDc1Time = System.currentTimeMillis();
							if (trFiner)
								DcCoordinator.dbg.finer(" DcCoordinator.runit():{0}-- after WBEM DC, detResidualItemList={1}", devName, detResidualItemList);
							// Returning here still runs postCollectionChores() through the finally
							// block.
							if (myDetachedDcInterrupted)
								return;	
					
					} //end of f: non-empty mroList			
					else 
					{
						myMessageIDs.add("taskStatus.WBEM.badMRO");
						errorDetDc1 = 5;
						detDc1Time = System.currentTimeMillis();
						DcCoordinator.dbg.error(" DcCoordinator.runit():{0}-- no WBEM DC due to mroList={1}, myMessageIDs={2}", devName, mroList, myMessageIDs);
					}
				} //end of f: getWbem
				else
				{
					detDc1Time = System.currentTimeMillis();
					if (trFiner)
						DcCoordinator.dbg.finer(" DcCoordinator.runit():{0}-- WBEM is not supported or selected", devName);
				}
		
				//this is a DC that gets an IdList of only the unresolved items
				if (myDcProto.getHpuxDmiState())
				{ 	// DETACHED DC2 (HPUX-DMI)
					// Builds the poll ids only if the WBEM pass did not, and not when all detached
					// attributes are needed.
					if (!getAlldetachedAttrs)
   						if (null == pendingPollIdList)
   							pendingPollIdList = DcAid.DCPolledEntryInfoListToPollIdList(im7ResidualItemList);

					if (null == dcParams)
					{
						//in case no parameters were built for the WBEM DC above
						dcParams = new DcParameters();
						dcParams.setSnmpInterfacesAttempted(snmpInterfacesDataAttempted);
						dcParams.setSnmpProliantAttempted(snmpProliantDataAttempted);
						dcParams.setSnmpAttempted(snmpDataAttempted);
						dcParams.setWinDmiAttempted(winDmiDataAttempted);
						dcParams.setSnapShotId(mySnapShotId);
						dcParams.setHistoricalFlag(historicalState);
						dcParams.setDev(device);
						dcParams.setPollIdList(pendingPollIdList);
						dcParams.setTopCatList(detTopCatList);//for reconstructing DC from DcParams transfer-DTO in detProc
						dcParams.setPluginUpdateTime(DcPluginSupport.getLastUpdateTime());
						if (null != userStorage)
							dcParams.setReturnDataValues(true);
						else
							dcParams.setReturnDataValues(false);
						dcParams.setUpdateCimTables(updateCimTables);
						dcParams.setInstrLocale(instrLocale);
						dcParams.setAttrNameList(null);
						dcParams.setCollectHpuxDmi(myDcProto.getHpuxDmiState());
					}
					// These overrides turn a parameter object left over from the WBEM pass into an
					// HP-UX DMI-only request with a fresh update list.
					dcParams.setMroList(null);
					dcParams.setCollectWbem(false);
					dcParams.setCollectHpuxDmi(true);
					dcParams.setUpdateObjList(new ArrayList());
					dcParams.setUserStorage(null); //to lighten DTO load

					if (nodeDeleted(null))
					{
						if (trWarn)
							DcCoordinator.dbg.warning("EXIT  DcCoordinator.runit():{0}-- due to node deleted!", devName);
						return;
					}

			 		// The WBEM wait may have taken minutes, so cancellation is checked again
			 		// before starting the next process.
			 		if (myCurrentDcCancelled || Thread.currentThread().interrupted())
		   			{
	   					myMessageIDs.add("taskStatus.beforeUXDMI.Interrupted");
	   					errorOcurredGui = errorOcurred = 1;
		   				if (trWarn)
		   					DcCoordinator.dbg.warning(" EXIT  DcCoordinator.runit(){0}-- current DC thread has been interrupted (by task??) prior to HPUX-DMI DC, myMessageIDs={1}!", devName, myMessageIDs);
		   				return;
		   			}

					detachedDc(2, dcParams, im7ResidualItemList);
					detDc2Time = System.currentTimeMillis();
					if (trFiner)
						DcCoordinator.dbg.finer(" DcCoordinator.runit():{0}-- after HPUX-DMI DC, detResidualItemList={1}", devName, detResidualItemList);
					if (myDetachedDcInterrupted)
						return;	
				}
				else
				{ 
					detDc2Time = System.currentTimeMillis();
					if (trFiner)
						DcCoordinator.dbg.finer(" DcCoordinator.runit():{0}-- HPUXDMI is not supported or selected", devName);
				} //end of f: myDcProto.getHpuxDmiState()
			}
			else
			{
				// Both detached phases show as zero-length in the perf log when there was nothing
				// left to collect.
				detDc1Time = System.currentTimeMillis();
				detDc2Time = System.currentTimeMillis();
			} //end f: moreItems

			// Deletion is checked once more before the additional collectors are dispatched.
			if (nodeDeleted(null))
			{
				if (trWarn)
					DcCoordinator.dbg.warning("EXIT  DcCoordinator.runit():{0}-- node deleted!", devName);
				return;
			}
	
			if (trFine)
				DcCoordinator.dbg.fine(" DcCoordinator.runit():{0}-- myMessageIDs={1}", devName, myMessageIDs);
			// Passes this run's message list object itself, not a copy.
			myAcRouter.setParams(devName, devKey, device, mySnapShotId, instrLocale, dcCategoryList, myMessageIDs);
			// A negative return is read in postCollectionChores() as "no additional collector
			// attempted".
			errorAddDc = myAcRouter.dispatchAdditionalCollectors(this);
			if (trFine)
				DcCoordinator.dbg.fine(" DcCoordinator.runit():{0}-- after rtn from myAcRouter.dispatchAdditionalCollectors(), myMessageIDs={1}", devName, myMessageIDs);
			addDcTime = System.currentTimeMillis();
		} // end of try
		catch (Exception e)
		{
			// Both exceptions and errors end the body with code 3 and an OpProblem message, after
			// any pending detached session has been ended.
			stopWaitingForSubProcesses();

			errorOcurred = errorOcurredGui = 3;
			myMessageIDs.add("detachedDc.neither.OpProblem");
			DcCoordinator.dbg.error(" DcCoordinator.runit():{0}-- myMessageIDs={1} -- caught & dealt with following exception:", devName, myMessageIDs);
			DcCoordinator.dbg.exception(e);

			return;
		}
		catch (Throwable e)
		{
			stopWaitingForSubProcesses();

			errorOcurred = errorOcurredGui = 3;
			myMessageIDs.add("detachedDc.neither.OpProblem");
			DcCoordinator.dbg.error(" DcCoordinator.runit():{0}-- myMessageIDs={1} -- caught & dealt with following error:", devName, myMessageIDs);
			DcCoordinator.dbg.exception(e);

			return;
		}
		finally
		{
			// Runs after every return above as well, so its status rules can replace codes that an
			// early return had set.
			postCollectionChores();
		}
	}

	/**
	 * Returns true when the run must stop. The checks run in a fixed order: cancellation,
	 * deletion, storage suspension, snapshot consistency, category list, then protocol set. The
	 * first failing check decides the codes.
	 */
	private boolean checkAbnormalExits(String devIpAddr)
	{
		boolean trFinest = DcCoordinator.dbg.check(40);
		boolean trWarn = DcCoordinator.dbg.check(9);

		if (trFinest)
			DcCoordinator.dbg.finest(" ENTER DcCoordinator.checkAbnormalExits({0})", devIpAddr);

	 	if (myCurrentDcCancelled || Thread.currentThread().interrupted())
   		{
   			myMessageIDs.add("taskStatus.none.Interrupted");
   			errorOcurredGui = errorOcurred = 1;
   			DcCoordinator.dbg.error(" EXIT  DcCoordinator.checkAbnormalExits({0})-- rtn True due to current DC thread has been interrupted (by task??), myMessageIDs={1}", devIpAddr, myMessageIDs);
   			return true;
   		}

		//check for a deleted node
		if (myNodeIsDeleted || null == device)
		{
			myNodeIsDeleted = true;
			errorOcurred = errorOcurredGui = 4;
			DcCoordinator.dbg.error(" EXIT  DcCoordinator.checkAbnormalExits({0})-- rtn True due to dev was deleted", devIpAddr);
			return true;
		}
		// Any case of "true" suspends data collection for storage devices, for both historical and
		// regular runs.
		suspendStgDc = (GlobalSettings.getProperty("suspend_storage_dataCollection", "false")).equalsIgnoreCase("true");
		myNodeIsStorageDev = device.isStorageDevice();
		if (suspendStgDc && myNodeIsStorageDev)
		{
			//catches both historical & regular storage DC
			errorOcurred = errorOcurredGui = 10;
			DcCoordinator.dbg.error(" EXIT  DcCoordinator.checkAbnormalExits({0})-- rtn True due to dev=storage & under global suspension", devIpAddr);
			return true;
		}
		// The snapshot id must match the mode. For example, hist=true with -1, or hist=false with
		// -2, stops the run with code 3.
		if ((historicalState && SNAPSHOT_ID_CURRENT == mySnapShotId)||
			(!historicalState && SNAPSHOT_ID_CURRENT != mySnapShotId))
		{
			errorOcurred = errorOcurredGui = 3;
			DcCoordinator.dbg.error(" EXIT  DcCoordinator.checkAbnormalExits({0})-- rtn True due to improper snapShotId={1} for hist={2}",
							  devIpAddr, new Long(mySnapShotId), new Boolean(historicalState));
			return true;
		}
		boolean noAdditionalCollector = myAcRouter.hasNoCollector();//must check now since dispatchAdditionalCollectors() has NOT yet been called
		// An empty category list is fatal only when there is no additional collector. In the fatal
		// case only errorOcurredGui is set, while errorOcurred stays 0. With a collector, the run
		// continues with an informational message so that dispatch still happens.
		if (dcCategoryList == null || dcCategoryList.isEmpty())
		{
			if (noAdditionalCollector)
			{
				myMessageIDs.add("dc.none.NoCat");
				errorOcurredGui = 3;
				DcCoordinator.dbg.error(" EXIT  DcCoordinator.checkAbnormalExits({0})-- rtn True due to dev has NO data to get (check db and category list) & no additional collector, myMessageIDs={1}",devIpAddr, myMessageIDs);
				return true;
			}
			else
			{
				myMessageIDs.add("dc.infoOnly.NoCat");
				if (trWarn)
					DcCoordinator.dbg.warning(" EXIT  DcCoordinator.checkAbnormalExits({0})-- dev has NO data to get (check db and category list) but there is additional collector, myMessageIDs={1}", devIpAddr, myMessageIDs);
			}
		}

		// The result of checkSet() replaces errorOcurred. A nonzero value is fatal without an
		// additional collector; otherwise both codes are cleared and an informational message is
		// added.
		errorOcurred = myDcProto.checkSet(device);
		if (0 != errorOcurred)
		{
			if (noAdditionalCollector)
			{
				DcCoordinator.dbg.error(" EXIT  DcCoordinator.checkAbnormalExits({0})-- due to errorOcurred in myDcProto.checkSet() & no additional collector", devName);
				errorOcurredGui = errorOcurred;
				return true;
			}
			else
			{
				myMessageIDs.add("dc.infoOnly.NoStdProtocol");
				DcCoordinator.dbg.error(" DcCoordinator.checkAbnormalExits():{0}-- myMessageIDs={1}", devName, myMessageIDs);
				errorOcurred = 0;
				errorOcurredGui = 0;
			}
		}

		if (trFinest)
			DcCoordinator.dbg.finest(" EXIT  DcCoordinator.checkAbnormalExits({0})-- rtn FALSE", devIpAddr);
		return false;
	}

	/**
	 * Runs detached process type 1 (WBEM) or 2 (HP-UX DMI) and waits for it. It is synchronized so
	 * that wait() can release this monitor to setDetachedDcResults() and extendStorageDcTimeout(),
	 * which take the same lock. Every exit path records the pass's code through setDetDcError().
	 */
	private synchronized void detachedDc(int type, DcParameters dcParams, List im7ResPolledEntries)
	{ 	
		boolean trFinest = DcCoordinator.dbg.check(40);
		boolean trFiner = DcCoordinator.dbg.check(20);
		boolean trFine = DcCoordinator.dbg.check(15);
		boolean trWarn = DcCoordinator.dbg.check(9);
		
		if (trFiner)
			DcCoordinator.dbg.finer(" ENTER  DcCoordinator.detachedDc({0}, ,):{1}", new Integer(type), devName);

		// Cleared before the start so that a second pass cannot read the first pass's results.
		if (null == myDetDcRes)
			myDetDcRes = new DcResults();
		else
			myDetDcRes.clear();
		// Starts nonzero so that a start call that never returns a value is not mistaken for
		// success.
		int rc = 100;
		
		try
		{
			if (trFinest)
				DcCoordinator.dbg.finest("  DcCoordinator.detachedDc():-- calling RoManager.startDetachedDc({0}, this, {1}, DcParams)", new Integer(type), devName);
			rc = myRoman.startDetachedDc(type, this, devName, dcParams);
			if (trFiner)
				DcCoordinator.dbg.finer("  DcCoordinator.detachedDc():-- RoManager.startDetachedDc({0}, this, {1}, DcParams) rtn rc={2}",
								  new Integer(type), devName, new Integer(rc));
		}
		catch (Exception e)
		{
			DcCoordinator.dbg.error("  DcCoordinator.detachedDc({0}, ,):{1}"+
							  "-- caught & dealt with following exception while trying to start Detached DC Process:",
							  new Integer(type), devName);
			DcCoordinator.dbg.exception(e);

			// Start failures give code 3 and set the pass's connection-status bit (moreAction 3).
			setDetDcError(type, 3, 3);
			return;
		}
		if (0  != rc)
		{
			if (trWarn)
				DcCoordinator.dbg.warning("  DcCoordinator.detachedDc({0}, ,):{1}"+
								"-- RoManager.startDetachedDc() encountered problem, rc={2}!",
								new Integer(type), devName, new Integer(rc));
			setDetDcError(type, 3, 3);
			return;
		}

		//calculate the give-up timeout (sec) for the detached DC
		int sec = 0;
		int i;
		
		// Storage devices default to 10800 s and others to 900 s.
		if (myNodeIsStorageDev)
			i = GlobalSettings.getPropertyAsInt("Storage_DC_Timeout", 10800);
		else
			i = GlobalSettings.getPropertyAsInt("Detached_DC_Timeout", 900);
		int refDetDcTimeout = 300;					
		int detDcTimeout;
		
		// Values at or below the 300 s floor are replaced by it; for example, a setting of 120
		// gives 300.
		if (i > refDetDcTimeout)
		{
			refDetDcTimeout = i;
			if (trFiner)
				DcCoordinator.dbg.finer("  DcCoordinator.detachedDc({0}, ,):{1}-- Detached_DC_Timeout (sec) set to {2}",
								  new Integer(type), devName, new Integer(refDetDcTimeout));
		}
		else if (trWarn)
			DcCoordinator.dbg.warning("   DcCoordinator.detachedDc({0}, ,):{1}-- Detached_DC_Timeout ({2} sec) from globalSettings."+
							"Detached_DC_Timeout is too low, set to {3} instead",
							new Integer(type), devName, new Integer(i), new Integer(refDetDcTimeout));

		int catCount = dcCategoryList.size();
		if (3 > catCount) //not a real task
		{
			// For example, the 900 s default with 2 categories gives 225 s. WBEM polls every 4 s,
			// so it gives up after 57 waits, at sec=228.
			detDcTimeout = refDetDcTimeout/4;
			if (trFine)
				DcCoordinator.dbg.fine("  DcCoordinator.detachedDc({0}, ,):{1}-- Detached_DC_Timeout (sec) reduced to {2} for non-task DC (cat-count={3})",
							  new Integer(type), devName, new Integer(detDcTimeout), new Integer(catCount));
		}
		else
			detDcTimeout = refDetDcTimeout;

		//wait on detached DC-Process, but check periodically for error conditions & give-up timeout to avoid staling resources on this node;
		//also need to check for cancellation 
		myWaitingOnDetachedDc = true;
		// Clears any extension request left over from an earlier pass before the wait starts.
		myExtendWaitOnStorageDc = false;
		
		while(myWaitingOnDetachedDc)
		{ 
		  try
		  { 
			if (trFiner)
				DcCoordinator.dbg.finer("  DcCoordinator.detachedDc({0}, ,):{1}-- waiting for Detached DC Process to end, after {2}s",
									 new Integer(type), devName, new Integer(sec));
			// Cancellation or interruption during the wait gives code 1 with an Interrupted
			// message, and runit() stops after this pass.
			if (myCurrentDcCancelled || Thread.currentThread().interrupted())
			{
				setDetDcError(type, 1, 1);
				myDetachedDcInterrupted = true;
				if (trWarn)
					DcCoordinator.dbg.warning("  DcCoordinator.detachedDc({0}, ,):{1}"+
						"-- instantiator cancelled DC to cur dev, or cur DC thread has been interrupted (by task??), myDetachedDcInterrupted=true; myMessageIDs={2}-- abandon wait!",
						new Integer(type), devName, myMessageIDs);
				stopWaitingForSubProcesses();
				return;
			}
			if (myExtendWaitOnStorageDc)
			{
				// Adds the full reference timeout, not the reduced non-task value. For example,
				// 225 + 900 gives 1125 s.
				detDcTimeout+= refDetDcTimeout;
				if (trFiner)
					DcCoordinator.dbg.finer("  DcCoordinator.detachedDc({0}, ,):{1}-- extended the Detached_DC_Timeout to {2}s per request",
									 new Integer(type), devName, new Integer(detDcTimeout));
				myExtendWaitOnStorageDc = false;
			}
			// A timeout gives code 1 with a Timeout message (moreAction 0), and the session is
			// abandoned.
			if (sec >= detDcTimeout)
			{
  	 			if (trWarn)
  	 				DcCoordinator.dbg.warning("  DcCoordinator.detachedDc({0}, ,):{1}-- Detached DC Timeout limit reached -- abandon wait!", new Integer(type), devName);
				setDetDcError(type, 1, 0);
				stopWaitingForSubProcesses();
				return;
			}
			if (!myNodeIsDeleted && null != device)
			{
				//poll every 4 s for the WBEM DC, every 6 s otherwise
				if (1 == type)
				{
					// wait() releases the monitor and can return early on a notify or spurious
					// wakeup. sec counts the nominal poll steps, not measured time.
					wait(4000L);
					sec+=4;
				}
				else
				{
					wait(6000L);
					sec+=6;
				}
			}
			else
			{
				// Deletion gives code 4 with no message, and the session is abandoned.
				myNodeIsDeleted = true;
				if (trWarn)
  	 				DcCoordinator.dbg.warning("  DcCoordinator.detachedDc({0}, ,):{1}-- dev has been deleted -- abandon wait!", new Integer(type), devName);
				setDetDcError(type, 4);
				stopWaitingForSubProcesses();
				return;
			}
		  }
		  catch (InterruptedException ie)
		  {
  	  		DcCoordinator.dbg.error("  DcCoordinator.detachedDc({0}, ,):{1}"+
							"-- caught & dealt with following InterruptedException while waiting for Detached DC Process to end:", new Integer(type), devName);
			DcCoordinator.dbg.exception(ie);
			// An interrupt during wait() is handled like a cancellation: code 1, Interrupted
			// message, and runit() stops after this pass.
			setDetDcError(type, 1, 1);
			myDetachedDcInterrupted = true;
			stopWaitingForSubProcesses();
			return;
		  }
		  catch (Exception e)
		  {
  	  		DcCoordinator.dbg.error("  DcCoordinator.detachedDc({0}, ,):{1}"+
							"-- caught & dealt with following Exception while waiting for Detached DC Process to end:", new Integer(type), devName);
			DcCoordinator.dbg.exception(e);
  	 		// Any other failure while waiting gives code 3 with a Problem message (moreAction 2).
  	 		setDetDcError(type, 3, 2);
			stopWaitingForSubProcesses();
			return;
		  }
		} //end of while(myWaitingOnDetachedDc)

		if (trFiner)
			DcCoordinator.dbg.finer("  DcCoordinator.detachedDc({0}, ,):{1}-- Detached DC Process ended, DetDcRes.DevName={2}",
							  new Integer(type), devName, myDetDcRes.getDevName());
		
		// Called before the results are read.
		myRoman.cleanUp();//reconcile all bg-DetDcs prior to checking results

		if (null == myDetDcRes)
		{
			if (trWarn)
			  DcCoordinator.dbg.warning("  DcCoordinator.detachedDc({0}, ,):{1}"+
							"-- RoManager.startDetachedDc() had set DcResults to null!", new Integer(type), devName);
			setDetDcError(type, 3);
			return;
		}
		// Deletion during the wait is reported as code 4 instead of the process's own result.
		if (nodeDeleted(myRoman))
		{
			if (trWarn)
				DcCoordinator.dbg.warning(" EXIT   DcCoordinator.detachedDc({0}, ,):{1}-- rtn False due to dev had been deleted!", new Integer(type), devName);
			setDetDcError(type, 4);
			return;
		}
		//record non-fatal problems detected in the det-DC process, for reporting in event phase
		setDetDcError(type, myDetDcRes.getError());
		// The two-argument setDetDcError() just marked this pass as attempted; these two lines
		// replace both flags with what the process reports.
		hpuxDmiDataAttempted = myDetDcRes.getAttemptedHpuxDmiDc();
		wbemDataAttempted = myDetDcRes.getAttemptedWbemDc();
		if (trFiner)
			DcCoordinator.dbg.finer("  DcCoordinator.detachedDc({0}, ,):{1}-- DC tried: Wbem={2}, hpuxDmi={3}",
							  new Integer(type), devName, new Boolean(wbemDataAttempted), new Boolean(hpuxDmiDataAttempted));
		// Messages from the process are appended to this run's list for Task Status.
		List errmsgList = myDetDcRes.getMessageIDs();
		if (null != errmsgList && !errmsgList.isEmpty())
		{
			myMessageIDs.addAll(errmsgList);
			DcCoordinator.dbg.error(" DcCoordinator.detachedDc({0}, ,):{1}-- added det DC errmsglist={2} to myMessageIDs={3}", new Integer(type), devName, errmsgList, myMessageIDs);
		}


		//move the user storage and updated objects from the det-DC results to their destinations
		if (null != im7ResPolledEntries && !im7ResPolledEntries.isEmpty())
		{
			// Returned data is merged only when there are IM7 residual items. User storage is
			// filled only if the caller supplied it and the process returned values.
			if (null != userStorage)
			{ 
				Collection tmpUsrStg = myDetDcRes.getUserStorage();
				if (null != tmpUsrStg && !tmpUsrStg.isEmpty())
				{
					if (trFiner)
						DcCoordinator.dbg.finer("  DcCoordinator.detachedDc({0}, ,):{1}-- Det DC Process rtn non-null tmpUsrStg[{2}] of size {3}, for pendingPollIdList={4}",
										  new Integer(type), devName, tmpUsrStg, new Integer(tmpUsrStg.size()), pendingPollIdList);
					DcAid.appendUserStg(device, userStorage, tmpUsrStg, im7ResPolledEntries);
				} else if (trWarn)
					DcCoordinator.dbg.warning("  DcCoordinator.detachedDc({0}, ,):{1}-- Det DC Process rtn null or empty UserStg", new Integer(type), devName);
			}
		
			// Objects that the process changed are applied to the device through
			// DcAid.updateObjs().
			Collection updateObjList = myDetDcRes.getUpdateObjList();
			if (null != updateObjList && !updateObjList.isEmpty())
			{ 	
				if (trFiner)
					DcCoordinator.dbg.finer("  DcCoordinator.detachedDc({0}, ,):{1}-- Det DC Process rtn non-null updateObjList; pendingPollIdList={2}",
										 new Integer(type), devName, pendingPollIdList);
				DcAid.updateObjs(device, updateObjList);		
			} else if (trWarn)
				DcCoordinator.dbg.warning("  DcCoordinator.detachedDc({0}, ,):{1}-- Det DC Process rtn null or empty updateObjList", new Integer(type), devName);
		
		}
		else if (trFiner)
			DcCoordinator.dbg.finer("  DcCoordinator.detachedDc({0}, ,):{1}-- skipping tmpUsrStg & updateObjList processing for reg DC, since im7ResPolledEntries is null or empty",
								  new Integer(type), devName);

		return;	
	}


	/**
	 * Reached from runit()'s finally block, so it also runs after early returns there. It folds
	 * the per-phase codes into the final codes, then runs software merge, reporting refresh and
	 * plugin exit. Each of those later steps catches its own exceptions.
	 */
	private void postCollectionChores()
	{
		boolean trFinest = DcCoordinator.dbg.check(40);
		boolean trFiner = DcCoordinator.dbg.check(20);
		boolean trFine = DcCoordinator.dbg.check(15);
		boolean trWarn = DcCoordinator.dbg.check(9);
		
		// record connection failures per DC method (IM7, WBEM, HPUX_DMI)
		if (5 == errorIm7Dc)
			myProtocolConnectStatus|= 1;
		// For example, errorIm7Dc=5 and errorDetDc2=5 give a status of 1|4 = 5.
		if (5 == errorDetDc1)
			myProtocolConnectStatus|= 2;
		if (5 == errorDetDc2)
			myProtocolConnectStatus|= 4;

		// A negative router result means no additional collector ran and is normalized to 0 so it
		// is not counted as an error. If the router was never reached, errorAddDc keeps its
		// earlier value (0 unless a previous run set it), and a value of 0 counts as an attempted
		// additional run.
		if (0 > errorAddDc)
		{
			errorAddDc = 0;
			addDcNotAttempted = true;
		}
		else
			addDcNotAttempted = false;

		// Any nonzero phase code first gives both final codes 3; the checks below may refine this.
		if (0 != errorIm7Dc || 0 != errorDetDc1 || 0 != errorDetDc2 || 0 != errorAddDc)
		{
			errorOcurred = 3;
			errorOcurredGui = 3;
		}

		//if no attempted data collection method got through to the device, report 5
		boolean im7NotAttempted = (!snmpDataAttempted && !winDmiDataAttempted);
		// True if at least one attempted method did not fail with a connection error. For example,
		// SNMP attempted with errorIm7Dc=3 makes the first term true.
		if ((!im7NotAttempted && 5 != errorIm7Dc) || 
			(wbemDataAttempted && 5 != errorDetDc1) ||
			(hpuxDmiDataAttempted && 5 != errorDetDc2) ||
			(!addDcNotAttempted && 5 != errorAddDc))
		{
			 // Without a 4 or a 1, the codes keep their current values: 3 from the check above, or
			 // whatever runit() had already set.
			 if (4 == errorIm7Dc || 4 == errorDetDc1 ||
				 4 == errorDetDc2 || 4 == errorAddDc)
			 { 
				//node deletion takes priority
				errorOcurred = 4;
				errorOcurredGui = 4;
			 } 
			 else if (1 == errorIm7Dc || 1 == errorDetDc1 ||
					  1 == errorDetDc2 || 1 == errorAddDc)
			 { 
				errorOcurred = 1;
				errorOcurredGui = 1;
			 }
		}
		else
		{
			// Reached when every attempted method failed to connect, or when nothing was
			// attempted. For example, SNMP attempted with code 5, no WBEM or HP-UX DMI, and the
			// router returning -1.
			errorOcurred = 5;
			errorOcurredGui = 5;
		} //end of f: error status 

		long endTime = System.currentTimeMillis();
		// totalTime covers the collection only; the software merge and refresh below are timed
		// separately in the perf log.
		totalTime = endTime - startTime;

		if (perf.check(15))
			perf.fine(" DcCoordinator.runit():{0}-- DC ended in {1} (SNMP-WinDMI-DC: {2}, WBEM-DC: {3}, HPUXDMI-DC: {4}, additional-DC: {5}) ms",
					devName, new Long(totalTime), new Long(im7DcTime - startTime), new Long(detDc1Time - im7DcTime), new Long(detDc2Time - detDc1Time), new Long(addDcTime - detDc2Time));
		if (trFine)
			DcCoordinator.dbg.fine(" **DcCoordinator.runit():{0}-- DC ended in {1} ms, {13} errMsgs, errOccurred={2}, errOccurredGui={3}, errIm7Dc={4}, errDetDc1={5}, errDetDc2={6}, errAddDc={7}, myProtocolConnectStatus={8}, im7NotAttempted={9}, wbemDataAttempted={10}, hpuxDmiDataAttempted={11}, addDcNotAttempted={12}",
							  devName, new Long(totalTime), new Integer(errorOcurred), new Integer(errorOcurredGui), new Integer(errorIm7Dc), new Integer(errorDetDc1), new Integer(errorDetDc2),new Integer(errorAddDc), new Integer(myProtocolConnectStatus),
							  new Boolean(im7NotAttempted), new Boolean(wbemDataAttempted), new Boolean(hpuxDmiDataAttempted), new Boolean(addDcNotAttempted), new Integer(myMessageIDs.size()));

		// Returning here skips the software merge, the reporting refresh and
		// DcPluginSupport.exitDC().
		if (nodeDeleted(null))
		{
			if (trWarn)
				DcCoordinator.dbg.warning("EXIT  DcCoordinator.runit():{0}-- due to node deleted!", devName);
			return;
		}

		// Runs whatever the error codes are. A failure adds SwMergeProblem and sets both codes to
		// 3, which also stops the reporting refresh below.
		if (doSwHouseKeeping)
		{
			try
			{
				DcSwConcierge.mergeSwUpdates(device, myTask, mySnapShotId);

				if (perf.check(15))
				{
					perf.fine(" DcCoordinator.runit():{0}-- SwHouseKeeping ended in {1} ms after DC end",
								devName, new Long(System.currentTimeMillis() - endTime));
					endTime = System.currentTimeMillis(); //update for future pending-time
				}
			}
			catch (Exception e)
			{
				myMessageIDs.add("taskStatus.SwMergeProblem");
				errorOcurred = errorOcurredGui = 3;
				DcCoordinator.dbg.error(" DcCoordinator.runit():{0}-- myMessageIDs={1} -- caught & dealt with following exception:", devName, myMessageIDs);
				DcCoordinator.dbg.exception(e);
			}		
		}

		// Refreshes reporting only when errorOcurred is 0; errorOcurredGui is not checked.
		if (tellReportingToRefresh  && 0 == errorOcurred)
		{
			try
			{
				// For a historical run, the snapshot is refreshed first and then the current data.
				// Only the last call's rc is logged and tested.
				int rc = myRpDataConvertor.Start(device, mySnapShotId);

				if (mySnapShotId != SNAPSHOT_ID_CURRENT)
				{
					//also refresh the current data
					rc = myRpDataConvertor.Start(device, SNAPSHOT_ID_CURRENT);
				}

				if (trFiner)
					DcCoordinator.dbg.finer(" DcCoordinator.runit():{0}-- rpDataConvertor.Start() rtn rc={1}", devName, new Integer(rc));

				// An rc of -2 is treated as a node-deletion exit only when the node is flagged as
				// deleted.
				if (-2 == rc && nodeDeleted(null))
				{
					if (trWarn)
						DcCoordinator.dbg.warning("EXIT  DcCoordinator.runit():{0}-- due to node deleted!", devName);
					return;
				}

				if (perf.check(15))
					perf.fine(" DcCoordinator.runit():{0}-- ReportingRefresh ended in another {1} ms",
								devName, new Long(System.currentTimeMillis() - endTime));
			}
			catch (Exception e)
			{
				myMessageIDs.add("taskStatus.ReportingRefreshProblem");
				errorOcurred = errorOcurredGui = 3;
				DcCoordinator.dbg.error(" DcCoordinator.runit():{0}-- myMessageIDs={1} -- caught & dealt with following exception:", devName, myMessageIDs);
				DcCoordinator.dbg.exception(e);
			}


		}

		try
		{
			// Reached only when neither node-deletion return above was taken. Failures here are
			// only logged and do not change the codes.
			DcPluginSupport.exitDC();
		}
		catch (Exception e)
		{
			dbg.warning("  **DcCoordinator.postCollectionChores():{0}-- caught & dealt with following exception:", devName);
			dbg.exception(e);
		}

		if (trFinest)
			DcCoordinator.dbg.finest("EXIT  DcCoordinator.runit():{0}", devName);
	}
	
	/**
	 * Returns the management paths for the device when WBEM is chosen, otherwise null. Any
	 * exception also gives null, which runit() later reports as WBEM.badMRO with errorDetDc1=5.
	 */
	private List getMroList()
	{
		if (myDcProto.getWbem())
		{
			try
			{
				// The controller is looked up once and kept for later runs of this instance.
				if (null == mpoCtlr)
					mpoCtlr = MpoController.getDefaultController();
	
				MxGUID devGuid = device.getGUID();
				MxTransaction myTransaction;
				// Uses the task's transaction when the run belongs to a task, otherwise a fresh
				// core transaction.
				if (null == myTask)
					myTransaction = new MxCoreTransaction(); 
				else
					myTransaction = myTask.getTransaction(); 
	
				return mpoCtlr.getListofManagementPathsManaging(myTransaction, devGuid);
			}
			catch (Exception e)
			{
				dbg.error(" DcCoordinator.runit():{0}-- mroList=null due to exception:", devName);
				dbg.exception(e);
				return null;
			}
		}
		return null;
	}
	
	/**
	 * Returns true and sets codes 4 and totalTime once the node is flagged deleted or the device
	 * is null. A pending detached session is ended only when a RoManager is passed and the wait
	 * flag is still set.
	 */
	private boolean nodeDeleted(RoManager roman)
	{
		boolean trFinest = DcCoordinator.dbg.check(40);
		boolean trWarn = DcCoordinator.dbg.check(9);

		if (trFinest)
			DcCoordinator.dbg.finest(" ENTER  DcCoordinator.nodeDeleted():{0}", devName);
		if (myNodeIsDeleted || null == device)
		{
			myNodeIsDeleted = true;
			if (myWaitingOnDetachedDc && null != roman)
				stopWaitingForSubProcesses();

			errorOcurred = errorOcurredGui = 4;
			if (trWarn)
				DcCoordinator.dbg.warning(" EXIT   DcCoordinator.nodeDeleted():{0}-- rtn True since dev {1} was deleted", devName, new Integer(devKey));
			totalTime = System.currentTimeMillis() - startTime;
			return true;
		}
		
		if (trFinest)
			DcCoordinator.dbg.finest(" EXIT   DcCoordinator.nodeDeleted():{0}-- rtn False", devName);

		return false;
	}

	//Gives the detached DC process time to clean up before its session is abandoned
	private void waitForDetachedDcCleanup()
	{
   		boolean trFinest = DcCoordinator.dbg.check(40);
   		
		int i, abandonLatency;

		// The setting defaults to 600 s with a floor of 120 s; for example, a setting of 60 waits
		// 120 s.
		i = GlobalSettings.getPropertyAsInt("DC_Abandon_Latency", 600);
		abandonLatency = 120;
		if (i > abandonLatency)
		{
			abandonLatency = i;
			if (trFinest)
				DcCoordinator.dbg.finer("  DcCoordinator.waitForDetachedDcCleanup():{0}-- abandonLatency (sec) set to {1}", devName, new Integer(abandonLatency));
		}
		else if (dbg.check(9))
			DcCoordinator.dbg.warning("   DcCoordinator.waitForDetachedDcCleanup():{0}-- abandonLatency"+
							" ({1} sec) from globalSettings.DC_Abandon_Latency is too low, set to {2} instead",
							devName, new Integer(i), new Integer(abandonLatency));

		try
		{
			// Object.wait() needs the caller to hold this object's monitor, as detachedDc() does,
			// and releases it while waiting. The catch below takes any exception it throws.
			wait(abandonLatency * 1000L);
		}
		catch (Exception e)
		{
			DcCoordinator.dbg.warning("   DcCoordinator.waitForDetachedDcCleanup():{0}-- caught & dealt with following exception:", devName);
			DcCoordinator.dbg.exception(e);
		}
		if (trFinest)
			DcCoordinator.dbg.finest("  Exit  DcCoordinator.waitForDetachedDcCleanup():{0} after {1}", devName, new Integer(abandonLatency));
	}
	
	/**
	 * Acts only while a detached session is pending and the IM7 collector is not running.
	 * RoManager is told whether the node was deleted or the collectors were abandoned. The method
	 * then waits the abandon latency before clearing the wait flag and abandoning the session, and
	 * logs any exception without rethrowing it.
	 */
	private void stopWaitingForSubProcesses()
	{
		if (!myWaitingOnIm7Dc && myWaitingOnDetachedDc)
		{
			try
			{
				if (myNodeIsDeleted)
				  myRoman.setNodeDeleted(devName);
				else
				  myRoman.notifyCollectorsAbandonned(devName);
			}
			catch (Exception e)
			{
				dbg.warning("  ***DcCoordinator.stopWaitingForSubProcesses({0})-- caught & dealt with the following exception:", devName);
				dbg.exception(e);
			}

			//give the detached process some time to clean up
			waitForDetachedDcCleanup();
			myWaitingOnDetachedDc = false;
			
			try
			{
				myRoman.abandonSession(devName);
			}
			catch (Exception e)
			{
				dbg.warning("  ***DcCoordinator.stopWaitingForSubProcesses({0})-- caught & dealt with the following exception:", devName);
				dbg.exception(e);
			}
		}
	}

		
	/**
	 * Records a pass's code and marks that pass as attempted; type 1 is WBEM and any other value
	 * is HP-UX DMI.
	 */
	private void setDetDcError(int type, int errVal)
	{	
		if (1 == type)
		{
			errorDetDc1 = errVal;
			wbemDataAttempted = true;
		}
		else
		{
			errorDetDc2 = errVal;
			hpuxDmiDataAttempted = true;
		}
	}

	/**
	 * Like the two-argument form, but also adds a Timeout (0), Interrupted (1) or Problem (2)
	 * message, or sets the pass's connection-status bit (3).
	 */
	private void setDetDcError(int type, int errVal, int moreAction)
	{	
		if (1 == type)
		{
			errorDetDc1 = errVal;
			wbemDataAttempted = true;
			//add the i18n message or connect status for the action
			switch (moreAction)
			{
			case 0:
				myMessageIDs.add("taskStatus.WBEM.Timeout");
				break;
			case 1:
				myMessageIDs.add("taskStatus.WBEM.Interrupted");
				break;
			case 2:
				myMessageIDs.add("detachedDc.WBEM.Problem");
				break;
			case 3:
				// This sets bit 2 even though the code passed with it is 3; postCollectionChores()
				// sets the bit only for code 5.
				myProtocolConnectStatus|= 2;
				break;
			default:
				break;
			}
		}
		else
		{
			errorDetDc2 = errVal;
			hpuxDmiDataAttempted = true;
			switch (moreAction)
			{
			case 0:
				myMessageIDs.add("taskStatus.UXDMI.Timeout");
				break;
			case 1:
				myMessageIDs.add("taskStatus.UXDMI.Interrupted");
				break;
			case 2:
				myMessageIDs.add("detachedDc.UXDMI.Problem");
				break;
			case 3:
				// Bit 4 marks an HP-UX DMI connection failure, set here in the same way as bit 2
				// for WBEM.
				myProtocolConnectStatus|= 4;
				break;
			default:
				break;
			}
		}
		DcCoordinator.dbg.error(" DcCoordinator.setDetDcError({0}, {1},):{2}-- myMessageIDs={3}", new Integer(type), new Integer(errVal), devName, myMessageIDs);
	}
}
