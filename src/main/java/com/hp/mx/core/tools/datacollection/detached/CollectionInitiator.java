/*
 * Runs one detached data collection for a single node on its own thread, then reports the outcome
 * through a DcResults object handed to the dispatcher. run() copies node identity and lists from
 * the DcParameters, checks that the node has not been deleted, and uses the shared static sync
 * manager to decide whether the attribute XML tables must be reloaded before collecting. runit()
 * then picks WBEM or HP-UX DMI and resolves the top categories and leftover attributes. For WBEM
 * it builds a merged attribute list per MRO profile and hands each one to a NodeCollector. Return
 * codes and message IDs from each collection are folded into the results, and the elapsed time is
 * recorded.
 */
package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.DefaultTableValues;
import com.hp.mx.core.tools.datacollection.collectors.NodeCollector;
import com.hp.mx.core.tools.datacollection.collectors.dmi.DMICollectionTable;
import com.hp.mx.core.tools.datacollection.syncMgr.DcAttrXmlSyncMgr;
import com.hp.mx.core.wmiproxymanager.CIMOMMAO;
import com.hp.mx.core.wmiproxymanager.CIMOMMRO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionInitiator extends Thread {
  /**
   * Debug channel for this class; each trace is guarded by check(level), where 40 is finest, 20
   * finer, 15 fine, 9 warning and 5 error as used below.
   */
  public static com.hp.mx.utilities.DebugSubsystem dbg = DcGlobals.dcDebug ;
  /**
   * Separate channel for timing traces, used by runit() and dispenseDc().
   */
  public static com.hp.mx.utilities.DebugSubsystem perf = DcGlobals.dcPerf ;

  /**
   * One manager shared by every CollectionInitiator in the JVM; it hands out the sync token and
   * holds the bypass count that run() coordinates on.
   */
  private static DcAttrXmlSyncMgr ourSyncMgr = new DcAttrXmlSyncMgr();
  
  static {
    // Runs once when the class loads, so it traces class initialisation and not each instance.
    if (dbg.check(40))
        dbg.finest("CollectionInitiator or CI initted") ;
  }

  /**
   * Default parameters; replaced by the constructor or by setDcParams(), and cleared in place by
   * clear().
   */
  private com.hp.mx.core.tools.datacollection.detached.DcParameters dcParams = 
    new com.hp.mx.core.tools.datacollection.detached.DcParameters() ;
  /**
   * Results object for the whole run; runit() and its helpers keep adding the error code, message
   * IDs and data to it until it is sent.
   */
  private DcResults dcRes = 
    new DcResults() ;
  /**
   * Must be set before run(), because isNodeDeleted() and every result send call it without a null
   * check.
   */
  private com.hp.mx.core.tools.datacollection.rmi.DcController dispatcher = null ;
  /**
   * Stays -1 until run() copies the value from dcParams.
   */
  private long snapShotId = -1 ;
  private boolean historicalState = false ;
  private boolean snmpInterfacesAttempted = false;
  private boolean snmpProliantAttempted = false ;
  private boolean snmpAttempted = false ;
  private boolean winDmiAttempted = false ;
  private boolean collectWbem = false ;
  private boolean collectHpuxDmi = false ;
  private String devName = null ;
  private String devIpAddr = null ;
  private int devKey = 0 ;
  private java.util.List mroList = null ;
  /**
   * Stays null when all attributes are collected; dispatchWbemDc() creates it lazily if
   * finalizeTopCatList() left it null.
   */
  private ArrayList loAttrList = null ;   // i.e., leftoverAttrList, with no skipCollectedAttr yet!
  private ArrayList topCatList = null ;
  private int topCatCount = 0 ;
  private long sessionId = 0 ;
  private long startTime ;
  /**
   * Volatile, so the unsynchronised checkpoints in runit() and in the WBEM loop see a cancel made
   * from another thread without taking the lock.
   */
  private volatile boolean myCurrentDcCancelled = false ; // set through setCancelCurrentDc() to stop the current DC
  /**
   * Holds the collector only while runit() is running; the finally block of runit() drops it.
   */
  private com.hp.mx.core.tools.datacollection.collectors.NodeCollector myNodeCollector = null ;

  public CollectionInitiator() { }
  
  /**
   * Copies the session id into the results as well, so events sent later carry it.
   */
  public CollectionInitiator(
      com.hp.mx.core.tools.datacollection.detached.DcParameters dcp, 
      long sessId,
      com.hp.mx.core.tools.datacollection.rmi.DcController dcCtlr)
  {

    dcParams = dcp ;
    sessionId = sessId ;
    dcRes.setSessionId(sessId) ;
    dispatcher = dcCtlr ;
    
  }

  /**
   * Resets this instance so it can run again. It clears whatever DcParameters object is currently
   * held, which is the caller's object if it came through setDcParams().
   */
  public void clear()
  {
    dcParams.clear() ;
    dcRes.clear() ;
    snapShotId = -1 ;
    historicalState = false ;
    snmpInterfacesAttempted = false;
    snmpProliantAttempted = false ;
    snmpAttempted = false ;
    winDmiAttempted = false ;
    collectWbem = false ;
    collectHpuxDmi = false ;
    devName = null ;
    devIpAddr = null ;
    devKey = 0 ;
    mroList = null ;
    loAttrList = null ;   // i.e., leftoverAttrList, with no skipCollectedAttr yet!
    topCatList = null ;
    topCatCount = 0 ;
    // Resetting the cancel flag here means a cancel made before clear() does not carry into the
    // next run.
    myCurrentDcCancelled = false ;
    myNodeCollector = null ;
    //
    if (dbg.check(40))
        dbg.finest(" CI.clear() called") ;
  }
  
  /**
   * Synchronized for callers, but the readers in runit() and dispatchWbemDc() rely only on the
   * volatile field.
   */
  public synchronized void setCancelCurrentDc(boolean b) {
    myCurrentDcCancelled = b ;
    if (dbg.check(15))
        dbg.fine(" CI.setCancelCurrentDc({0})-- setting myCurrentDcCancelled to {0}",
          new Boolean(b)) ;
  }

  public void setDcParams(com.hp.mx.core.tools.datacollection.detached.DcParameters dcp) {
    dcParams = dcp ;
  }

  public com.hp.mx.core.tools.datacollection.detached.DcParameters getDcParameters() {
    return dcParams ;
  }

  /**
   * Keeps the results' session id in step with this one, as the constructor does.
   */
  public void setSessionId(long sessionId) {
    this.sessionId = sessionId ;
    dcRes.setSessionId(sessionId) ;
  }

  public void setDispatcher(com.hp.mx.core.tools.datacollection.rmi.DcController dcCtlr) {
    dispatcher = dcCtlr ;
    //
    if (dbg.check(20))
        dbg.finer(" CI.setDispatcher(DcController) called") ;
  }

  public DcResults getResults() {
    return dcRes ;
  }

  public String getNodeName() {
    return devName ;
  }

  public synchronized void cleanup(boolean forceCleanup) { }

  // If the dispatcher reports the node as deleted, flags the result, sends it and returns true
  private boolean isNodeDeleted() {
    // Error code 4 marks a deleted node. The result is sent from here, so callers return at once
    // when this is true.
    if (dispatcher.isNodeDeleted(devName)) {
      dcRes.setError(4); // node deleted
      dispatcher.setDeletedNodeHandled(devName) ;
      //
      if (dbg.check(20))
          dbg.finer(" CI({0}).isNodeDeleted()-- purged CIM_ DB tables of {1} (devKey={2}) since it was deleted",
        new Long(sessionId), devName) ;
      dispatcher.sendEvent(dcRes) ;
      return true ;
    }
    return false ;
  }
  
  /**
   * Entry point when the thread is started. It reads everything from dcParams first, so parameters
   * must be set beforehand, and all later methods work from the copied fields.
   */
  public void run() 
  {
    boolean trFinest = dbg.check(40) ;
    boolean trFine = dbg.check(15) ;
    boolean trWarn = dbg.check(9) ;
    // runit() computes the total elapsed time from this value, so it includes any wait for the
    // sync token and any XML reload.
    startTime = System.currentTimeMillis() ;
    snapShotId = dcParams.getSnapShotId() ;
    historicalState = dcParams.getHistoricalFlag() ;
    mroList = dcParams.getMroList() ;
    com.hp.mx.core.tools.datacollection.collectors.CollectorControls dcCtls = dcParams.getDcControls();
    devName = dcCtls.getDevName() ;
    devIpAddr = dcCtls.getDevIpAddr() ;
    devKey = dcCtls.getDevKey() ;
 
    // Names the current thread. When started with start() this is the collector thread itself; a
    // direct call to run() would rename the caller's thread instead.
    Thread.currentThread().setName("Collector for Node:" + devName + ", IP: "+ devIpAddr +", DevKey: " + devKey + ", Protocol: " + (dcCtls.getCollectWbem() ? "WBEM" : "DMI" ));

    if (trFine)
      dbg.fine("ENTER CI({0}).run()-- devName={1}, ip={2}, devKey={3}, snapshotID={4}, hist={5} *****>",
        new Long(sessionId), devName, devIpAddr, new Integer(devKey), new Long(snapShotId), new Boolean(historicalState));
    // Decides which message ID the catch below reports: a reload problem once reloading has begun,
    // otherwise a sync problem.
    boolean reloadXmls = false ;
    try { 
    // Checked before the controller is wired up or any lock is taken, so a deleted node costs no
    // collection work.
    if (isNodeDeleted()) { 
        if (trWarn)
            dbg.warning("EXIT  CI.run()-- node {0} deleted!", devName) ;
        return;
    }
    
    // The controls carry the dispatcher so collectors further down can reach it.
    dcCtls.setDcController(dispatcher) ;
    //
    long myPluginUpdateTime = dcCtls.getPluginUpdateTime() ;
    //
    Object myDcAttrXmlSyncToken = ourSyncMgr.getSyncToken(myPluginUpdateTime) ;
    
    // With a sync token: wait until no bypassing CI is left, reload the XML files if
    // this CI's plugin update time is newer than the sync time, then run.
    // Without a token: run right away and decrement the bypass count.

    if (null != myDcAttrXmlSyncToken) {
        // Used only to report how long this CI has been waiting in the trace.
        int waitMs = 0 ;
        // Locking the token serialises every CI that was given the same token, so at most one of
        // them reloads the tables or collects at a time.
        synchronized(myDcAttrXmlSyncToken) {
          try {
            // Polls once per second with no upper bound. It can only end once each bypassing CI
            // has called decrementByPassCount() in the else branch below.
            while (0 < ourSyncMgr.getByPassCount()) {
                if (trFinest) {
                    dbg.finest(" CI.run():{0}-- waiting for all other CIs with earlier PluginUpdateTime to finish -- time elapsed = {1} ms", devName, new Integer(waitMs)) ;
                }
                try { sleep(1000) ; } catch (Exception te) { dbg.exception(te) ; }
                waitMs += 1000 ;
            }
            
            // The tables are reloaded only when this CI's plugin time is newer. For example, with
            // sync time 1000 and plugin time 1500, the tables reload and the sync time becomes the
            // load time, say 2000; a later CI with plugin time 1500 then skips the reload.
            if (myPluginUpdateTime > DcAttrXmlSyncMgr.getSyncTime()) {
                reloadXmls = true ;
            
            // Reload XML Files
                DcAllAttribCats.reloadAll();
                DefaultTableValues.reload();
                com.hp.mx.core.tools.datacollection.collectors.wbem.CollectionTable.reload();
                DMICollectionTable.reload();
        
                // The load time recorded by DcAllAttribCats, not the plugin time, becomes the new
                // sync time.
                long rt = DcAllAttribCats.getLoadAllTime() ;
                DcAttrXmlSyncMgr.setSyncTime(rt);
                //
                if (trFine)
                    dbg.fine(" CI.run():{0}-- reloaded DcAttribute.xml & reset DcAttrXmlSyncMgr.syncTime to {1}", devName, new Long(rt)) ;
            }
            
            // Collection runs while the token's monitor is held, and the token is released in the
            // finally block even if reload or collection throws.
            runit(dcCtls) ;
          } finally {
            //
            ourSyncMgr.releaseSyncToken() ;
          }
        } // sync (myDcAttrXmlSyncToken) { -- and all done
    } else {
        if (trFinest) {
            dbg.finest(" CI.run():{0}-- myPluginUpdateTime={1} is NOT > DcAttrXmlSyncMgr.syncTime={2} => byPass sync",
                new Object[] {devName, new Long(myPluginUpdateTime), new Long(DcAttrXmlSyncMgr.getSyncTime())}) ;
        }
        // runit() catches Throwable inside its own body, so in the normal path control always
        // returns here and the bypass count is decremented.
        runit(dcCtls) ;
        ourSyncMgr.decrementByPassCount() ; // to assure that next CI doesn't end up hanging
    }

    } catch(Exception dcOpEx1a) {
        // Exceptions that reach this point come from the deletion check, the token handling or the
        // reload, not from the collection itself, which runit() handles. Error code 3 marks an
        // exception.
        if (reloadXmls)
            dcRes.addMessageID("detachedDc.XML.reloadProblem");
        else
            dcRes.addMessageID("detachedDc.XML.syncProblem");
        dcRes.setError(3); // exception
        dbg.exception(dcOpEx1a) ;
        dispatcher.sendEvent(dcRes) ;
    }
    if (trFine)
      dbg.fine("EXIT  CI({0}).run()-- devName={1}, ip={2}, devKey={3}, snapshotID={4}, hist={5}\n\n",
        new Long(sessionId), devName, devIpAddr, new Integer(devKey), new Long(snapShotId), new Boolean(historicalState));
  }

  /**
   * Performs the collection for the protocol chosen in the controls. Every exit path, including
   * early returns and caught errors, goes through the finally block, which stamps the total time
   * and sends the results.
   */
  public void runit(com.hp.mx.core.tools.datacollection.collectors.CollectorControls dcCtls) 
  {
    boolean trFinest = dbg.check(40) ;
    boolean trFine = dbg.check(15) ;
    boolean trWarn = dbg.check(9) ;
    boolean trError = dbg.check(5) ;
    try { // this try mirrors run()'s, for exception handling
    //
      dcRes.setDevName(devName) ;
      dcRes.setDevIpAddr(devIpAddr) ;
      dcRes.setDevKey(devKey) ;
      collectWbem = dcCtls.getCollectWbem() ;
      collectHpuxDmi = dcCtls.getCollectHpuxDmi() ;
      
      // Use WBEM if available, else HPUX-DMI
      if (!collectWbem && !collectHpuxDmi) {
          // Error code 9 means neither WBEM nor HP-UX DMI was enabled; nothing is collected.
          dcRes.setError(9) ; // no protocol
          if (trWarn)
              dbg.warning("EXIT  CI.runit():{0}-- no protocol set!", devName) ;
          dispatcher.sendEvent(dcRes) ;
          return;
      }
      if (trFine) {
          dbg.fine("ENTER CI.runit():{0}-- protocol settings: WBEM={1}, HPUXDMI={2}",
          devName, new Boolean(collectWbem), new Boolean(collectHpuxDmi)) ;
      } 
      //
      if (dcParams.getReturnDataValues()) {
          // A Vector gives the collectors a place to return data values; dispenseDc() copies this
          // storage into the results after each collection.
          dcCtls.setUserStorage(new java.util.Vector());
      } else {
          dcCtls.setUserStorage(null);
      }
      
      // This only logs a warning; the list is not cleared before collecting.
      java.util.Collection updateObjs = dcCtls.getUpdateObjList();
      if (null != updateObjs && !updateObjs.isEmpty()) {
        if (trWarn)
            dbg.warning(" CI.runit():{0}-- incoming UpdateObjList should be empty but is {1}!",
          devName, updateObjs) ;
      }
      
      // These SNMP and Windows DMI flags are passed to sievePreferredProtoclAttrs() when attribute
      // lists are built.
      snmpInterfacesAttempted = dcParams.getSnmpInterfacesAttempted();
      snmpProliantAttempted = dcParams.getSnmpProliantAttempted() ;
      snmpAttempted = dcParams.getSnmpAttempted() ;
      winDmiAttempted = dcParams.getWinDmiAttempted() ;
      
      // Must run before either dispatch, because it sets topCatList, topCatCount and loAttrList,
      // which both dispatch methods read.
      finalizeTopCatList() ;
      
      // checkPoint --
      if (myCurrentDcCancelled || Thread.currentThread().interrupted()) {
        // Thread.interrupted() is static and clears the interrupt status. Error code 1 marks an
        // interrupted task.
        dcRes.addMessageID("taskStatus.Interrupted") ;
        dcRes.setError(1) ; // task interrupted
        if (trWarn)
            dbg.warning(" EXIT  CI.runit():{0}-- current DC thread has been interrupted (by ??) prior to any DC!", devName) ;
        return ;
      }
      
      // Get collector
      NodeCollector nodeCollector = new NodeCollector();
      // The collector is created fresh for each run and shared by every MRO profile collected
      // below.
      myNodeCollector = nodeCollector ;
      
      if (trFinest) {  
        dbg.finest("  CI LEGEND: tcAttrList='attr list for each topCat for a MROprof', mpAttrList='attr list from all relevant topCats for a MROprof', acAttrList='all collected attr list for all the preceding MROprofs', loAttrList='previous MROprofs leftover attr list', scAttrList='skip collected attr list'") ;
      }

      // WBEM is used only when it is enabled and there is at least one MRO; otherwise HP-UX DMI is
      // used if enabled. When both are set and MROs exist, the WBEM pass only stores the HP-UX DMI
      // lists in dcParams. If WBEM is enabled with no MROs and HP-UX DMI is off, nothing is
      // collected and only the results are sent.
      if (collectWbem && mroList != null && !mroList.isEmpty()) {
          dispatchWbemDc(dcCtls, nodeCollector) ;
      } else if (collectHpuxDmi) {
          dispatchHpuxDmiDc(dcCtls, nodeCollector) ;
      }
      
    } catch(Exception dcOpEx2a) {
      // The message ID depends on the protocol and on whether the attempted flag was set when
      // dispatch started. For example, an exception in finalizeTopCatList() with WBEM enabled
      // leaves attempted unset and yields detachedDc.WBEM.OpProblem.
      if (trError)
          dbg.error("EXIT  CI.runit():{0}-- EXCEPTION in Detached DC Process (WBEM={1}, tried={2}; hpuxdmi={3}, tried={4})!",
        devName, new Boolean(collectWbem), new Boolean(dcRes.getAttemptedWbemDc()),
        new Boolean(collectHpuxDmi), new Boolean(dcRes.getAttemptedHpuxDmiDc())) ;
      dbg.exception(dcOpEx2a) ;
      //
      String errStr = null ;
      if (collectWbem) {
        if (dcRes.getAttemptedWbemDc())
          errStr = "detachedDc.WBEM.Problem" ;
        else
          errStr = "detachedDc.WBEM.OpProblem" ;
      } else if (collectHpuxDmi) {
        if (dcRes.getAttemptedHpuxDmiDc())
          errStr = "detachedDc.UXDMI.Problem" ;
          else
            errStr = "detachedDc.UXDMI.OpProblem" ;
      } else
        errStr = "detachedDc.neither.OpProblem" ; 
      dcRes.addMessageID(errStr) ;
      dcRes.setError(3); // exception
      return ;
    } catch(OutOfMemoryError ot) {
      if (trError)
          dbg.error("EXIT  CI.runit():{0}-- OutOfMemoryError in Detached DC Process (WBEM={1}, tried={2}; hpuxdmi={3}, tried={4})!",
        devName, new Boolean(collectWbem), new Boolean(dcRes.getAttemptedWbemDc()),
        new Boolean(collectHpuxDmi), new Boolean(dcRes.getAttemptedHpuxDmiDc())) ;
      dbg.exception(ot) ;
      //
      String errStr = null ;
      if (collectWbem) {
        if (dcRes.getAttemptedWbemDc())
          errStr = "detachedDc.WBEM.OutOfMemory" ;
        else
          errStr = "detachedDc.WBEM.OpOutOfMemory" ;
      } else if (collectHpuxDmi) {
        if (dcRes.getAttemptedHpuxDmiDc())
          errStr = "detachedDc.UXDMI.OutOfMemory" ;
          else
          errStr = "detachedDc.UXDMI.OpOutOfMemory" ;
      } else
        errStr = "detachedDc.neither.OpOutOfMemory" ;
      dcRes.addMessageID(errStr) ;
      dcRes.setError(3); // exception
      return ;
    } catch(Throwable t) {
      if (trError)
          dbg.error("EXIT  CI.runit():{0}-- ThrowableError in Detached DC Process (WBEM={1}, tried={2}; hpuxdmi={3}, tried={4})!",
        devName, new Boolean(collectWbem), new Boolean(dcRes.getAttemptedWbemDc()),
        new Boolean(collectHpuxDmi), new Boolean(dcRes.getAttemptedHpuxDmiDc())) ;
      dbg.exception(t) ;
      //
      String errStr = null ;
      if (collectWbem) {
        if (dcRes.getAttemptedWbemDc())
          errStr = "detachedDc.WBEM.Problem" ;
        else
          errStr = "detachedDc.WBEM.OpProblem" ;
      } else if (collectHpuxDmi) {
        if (dcRes.getAttemptedHpuxDmiDc())
          errStr = "detachedDc.UXDMI.Problem" ;
          else
          errStr = "detachedDc.UXDMI.OpProblem" ;
      } else
        errStr = "detachedDc.neither.OpProblem" ;
      dcRes.addMessageID(errStr) ;
      dcRes.setError(3); // exception
      return ;
    } finally {
    // checkPoint -- common exit
      long endTime = System.currentTimeMillis() ;
      // startTime is set only by run(), so the time is meaningful only when runit() is called from
      // there.
      long msElapsed = endTime - startTime ;
      dcRes.setTotalTime(msElapsed) ;
      
      if (perf.check(15))
          perf.fine("EXIT  CI.runit():{0}-- ended in {1} ms, error={2}",
        devName, new Long(msElapsed), new Integer(dcRes.getError())) ;
      // Results are sent from this finally block on every path out of runit().
      dispatcher.sendEvent(dcRes) ;
      myNodeCollector = null ;      
      if (trFine)
          dbg.fine("EXIT  CI.runit():{0}", devName) ;
    }
  }
  
  // Resolves the top categories to collect and, unless all attrs are collected, the leftover attr list
  private void finalizeTopCatList() {
    // Decides which top categories the dispatch methods walk, and whether a leftover attribute
    // list is built from poll ids and attribute names.
    boolean trFinest = dbg.check(40) ;
    boolean trFine = dbg.check(15) ;

    boolean processLeftovers ;
    boolean collectingAllAttrs ;
    ArrayList tcNameList = dcParams.getTopCatList() ;
    // An empty name list leaves no top categories, so only leftover attributes can be collected.
    if (tcNameList.isEmpty()) { 
      if (trFine) {
        dbg.fine("  CI.finalizeTopCatList():{0}-- topCatList is empty (OK if all cats have already been mapped to attrs on the IM7 side) -- pls check!",
          devName) ;
      }
      topCatList = null ;
      topCatCount = 0 ;
      collectingAllAttrs = false ;
      processLeftovers = true ;
    } else {
      if (trFinest) {  
        dbg.finest("  CI.finalizeTopCatList():{0}-- topCatList={1}", devName,
          tcNameList) ;
      }
      // When all top categories are needed, the full list replaces the requested names and the
      // leftover list is not formed.
      collectingAllAttrs = com.hp.mx.core.tools.datacollection.DcAid.needAllDetachedTopCats(tcNameList) ;
      if (collectingAllAttrs) {
        topCatList = DcAllAttribCats.getAllTopCatList() ;
        topCatCount = topCatList.size() ;
        loAttrList = null ;
        processLeftovers = false ;
        if (trFinest) {
          dbg.finest("  CI.finalizeTopCatList():{0}-- collecting all attrs => updated topCatList={1}, leftoverAttrList=null",
            devName, DcAllAttribCats.printTopCatList(topCatList)) ;
        }
      } else {  
        // Otherwise the requested names are turned into top-category objects, and the leftover
        // list is still built below.
        topCatList = DcAllAttribCats.tcNameListToTcList(tcNameList) ;
        topCatCount = topCatList.size() ;
        processLeftovers = true ;
      }
    }
    
    if (processLeftovers) {
      // Runs for both the empty and the named-list cases, and replaces any loAttrList from an
      // earlier run.
      loAttrList = DcPendingItems.formLeftoverAttrList(
              dcParams.getPollIdList(), dcParams.getAttrNameList()) ;
      if (trFinest) {
        dbg.finest("  CI.finalizeTopCatList():{0}-- topCatList={1}, leftoverAttrList={2}",
          devName,
          DcAllAttribCats.printTopCatList(topCatList), 
          DcAllAttribCats.printAttrList(loAttrList)) ;
      }
    }
  }
  
  
  // dispatchWbemDc()-- runs a WBEM DC for each WBEM mro profile, with the attrs of all relevant topCats
  private void dispatchWbemDc(
        com.hp.mx.core.tools.datacollection.collectors.CollectorControls dcCtls,
        NodeCollector nodeCollector 
    )
  {
    boolean trFinest = dbg.check(40) ;
    boolean trWarn = dbg.check(9) ;
    
    // Storage devices go through HBA skipping and redundancy checks for each MRO below.
    boolean nodeIsStorageDev = dcCtls.getNodeIsStorageDev();
    boolean suspendStorageDC = dcParams.getSuspendStgDc() ;
    
    // MROs are reordered using the two profile names given here, so the collection order can
    // differ from mroList.
    com.hp.mx.core.wmiproxymanager.CIMOMMRO[] mros = 
      DcCimomMroUtils.orderListByProfs(mroList, "Server-HP", "Windows") ;
    // This is the number of entries after reordering, used as the loop bound below.
    int mroCount = mros.length ;
    int maoKeywordCount = DcGlobals.MAOTYPE_WBEM_KEYWORDS.length ;
    int i ;
    int j ;
    int k ;
    boolean maoNotForWbem ;
    boolean redundantMro = false;
    boolean mroProfileIsForStg ;

    // These lists are shared by every profile of every MRO. acAttrList and loAttrNameList carry
    // what was collected and what was left over from one profile to the next.
    ArrayList mpAttrList = null ; // mop-prof-specific attr list 
    ArrayList acAttrList = null ; // all collected attr list
    Collection loAttrNameList = null ;
    ArrayList scAttrNameList = null ; // skip collected attr list
    // Filled across iterations by checkSkipHbaMro() so later MROs can be compared with earlier
    // ones.
    ArrayList mroCimCsPathList = new ArrayList(mroCount) ;

    // Set before the loop, so runit()'s catch blocks can tell an exception during WBEM work from
    // one that happened before it.
    dcRes.setAttemptedWbemDc(collectWbem);
    if (dbg.check(15)) {
        dbg.fine(" ENTER  CI.dispatchWbemDc()-- snmpInterfacesAttempted={6}, snmpProliantAttempted={5}, snmpAttempted={0}, winDmiAttempted={1}, hpuxDmiDesired={2}, hist={3}; & {4} mros",
                new Boolean(snmpAttempted), new Boolean(winDmiAttempted), new Boolean(collectHpuxDmi),
                new Boolean(historicalState), new Integer(mroCount),
                new Boolean(snmpProliantAttempted), new Boolean(snmpInterfacesAttempted));
        printMros(mros, mroCount);
    }

    // If the loop stops early on a cancel or interrupt, the code after the loop still clears the
    // poll ids and prepares the HP-UX DMI lists.
    for (i = 0; i < mroCount; ++i) 
    {
      //checkPoint -- from any potential signal/exception
      if (myCurrentDcCancelled || Thread.currentThread().interrupted()) {
        // Same checkpoint as in runit(), repeated for each MRO, so a cancel takes effect between
        // MROs.
        dcRes.addMessageID("taskStatus.WBEM.Interrupted");
        dcRes.setError(1); // task interrupted
        if (trWarn)
            dbg.warning(" EXIT  CI.runit():{0}-- current WBEM DC thread has been interrupted (by ??)!",
        devName) ;
        break ; // out of the mros for-loop
      }
      com.hp.mx.core.wmiproxymanager.CIMOMMRO mro = mros[i];
      com.hp.mx.core.wmiproxymanager.CIMOMMAO mao = (CIMOMMAO) mro.getMao();
      String maoType = mao.getMaoType();
          
      maoNotForWbem = true ;  
      // The loop stops at the first keyword that appears in the MAO type. For example, if only the
      // second keyword matches, j=0 leaves the flag true and j=1 sets it false and breaks. With an
      // empty keyword table, every MRO is skipped.
      for (j = 0; j < maoKeywordCount; ++j) {
        // The assignment inside the condition records whether the keyword is absent; indexOf
        // returns -1 when it is.
        if (maoNotForWbem = (-1 >= maoType.indexOf(DcGlobals.MAOTYPE_WBEM_KEYWORDS[j])))
          continue ;
        if (trFinest)
            dbg.finest("  CI.dispatchWbemDc()-- mro #{0}, maoType={1} is for WBEM", new Integer(i), maoType) ;
        break ;
      }
      if (maoNotForWbem) {
          if (trFinest)
              dbg.finest("  CI.dispatchWbemDc()-- mro #{0}, maoType={1} is NOT for WBEM", new Integer(i), maoType) ;
        continue ;
      }
      java.util.List mroProfList = mro.getProfileList();
      
      // REDUNDANT MRO:      
      if (nodeIsStorageDev) {
        // For storage devices an MRO may be skipped altogether, and the result of this check
        // decides that.
        boolean skipMro = DcCimomMroUtils.checkSkipHbaMro(
                    mroCimCsPathList, mro, i, mroProfList);
        if (skipMro) {
            continue;
        }
        // The flag is computed only for storage devices and is otherwise false. It is passed to
        // dispenseDc() as altMroExists to switch on fail-over handling.
        redundantMro = DcCimomMroUtils.checkMroRedundancy(mros, mro, i, mroProfList);
      }
      
      // All profiles of this MRO are collected through the same controls, so the MRO is set once
      // before the profile loop.
      dcCtls.setCimomMro(mro);
      Object[] mroProfiles = mroProfList.toArray() ;
      int mroProfCount = mroProfiles.length;

      // for mro-profiles (at this point the correct mro, repeated, but w/ a different profile)
      for (j = 0; j < mroProfCount; ++j) {
        // The same MRO is visited once for each of its profiles.
        String mroProfile = (String)mroProfiles[j];
        // exclude storage profile if suspendStorageDC is requested
        mroProfileIsForStg = DcPendingItems.checkStorageMroProfile(mroProfile);
        // Storage profiles are skipped only when storage collection is suspended globally.
        if (suspendStorageDC && mroProfileIsForStg) {
            if (trFinest) {
                dbg.finest("  CI.dispatchWbemDc()-- skip stg profile={0} (of mro #{1}) per global stg DC suspension" ,
                     mroProfile , new Integer(i));
            }
          continue ;
        }
        
        // relevant topCats get merged into mpAttrList for this mroProfile
        if (null == loAttrList) {
          // Created lazily because finalizeTopCatList() leaves it null when all attributes are
          // collected.
          loAttrList = new ArrayList() ;
        }
        // On the first collected profile acAttrList is created. Each later profile first folds the
        // previous profile's list and its uncollected names into the leftover and collected lists.
        // This carries over across MROs as well.
        if (null == acAttrList) {
          acAttrList = new ArrayList() ;
        } else {
          // update the loAttrList with the results of the preceding mro profile
          DcPendingItems.updateLeftoverAttrList(
        	mpAttrList, loAttrNameList, loAttrList, acAttrList) ;
         
        }
        // A fresh list per profile, so attributes picked for one profile never leak into the next
        // profile's request.
        mpAttrList = new ArrayList() ;
      
        // The attribute list of each top category is filtered to the current profile and to the
        // historical flag.
        for (k = 0; k < topCatCount; ++k) {  // for each topCat, select only the attrs that map to this profile
          DcAttribTopCat topCat = (DcAttribTopCat)topCatList.get(k);
          ArrayList tcAttrList = topCat.getCimomProfileAttrList(mroProfile, historicalState);
          if (null == tcAttrList || tcAttrList.isEmpty()) {
            if (trFinest) {
                dbg.finest("  CI.dispatchWbemDc()-- mro #{0}, mroProfile={1}, topCat={2}, tcAttrList={3} ==> SKIP!" ,
              new Object[] {new Integer(i), mroProfile, topCat.getName(), 
                DcAllAttribCats.printAttrList(tcAttrList)}) ;
            }
            continue ;
          }
          if (trFinest) {
              dbg.finest("  CI.dispatchWbemDc()-- mro #{0}, mroProfile={1}, topCat={2}, tcAttrList={3}",
            new Object[] {new Integer(i), mroProfile, topCat.getName(), 
              DcAllAttribCats.printAttrList(tcAttrList)}) ;
          }
          // The sieve may shrink tcAttrList in place, as the emptiness check after it shows. The
          // false argument marks this as the WBEM path, where formHpuxDmiAttrList() passes true.
          DcPendingItems.sievePreferredProtoclAttrs(snmpInterfacesAttempted, snmpProliantAttempted,
        	  snmpAttempted, winDmiAttempted,  
                collectHpuxDmi,
                false,
                topCat,
                mroProfile, 
                tcAttrList,
                loAttrList) ;
          if (! tcAttrList.isEmpty()) {
            if (trFinest) {
                dbg.finest("  CI.dispatchWbemDc()-- mro #{0}, mroProfile={1}, topCat={2}, merging tcAttrList={3} to \nmpAttrList={4})", 
              new Object[] {new Integer(i), mroProfile, topCat.getName(), 
                DcAllAttribCats.printAttrList(tcAttrList), 
                DcAllAttribCats.printAttrList(mpAttrList)}) ;       
            }
            // The first non-empty list is copied straight in; later lists go through
            // appendAttrList().
            if (mpAttrList.isEmpty()) {
              mpAttrList.addAll(tcAttrList) ;
            } else {
              DcPendingItems.appendAttrList(mpAttrList, tcAttrList) ;
            }
            if (trFinest) {
                dbg.finest("  CI.dispatchWbemDc()-- mro #{0}, mroProfile={1}, topCat={2}, after merged tcAttrList entries, mpAttrList={3}", 
              new Object[] {new Integer(i), mroProfile, topCat.getName(), 
                DcAllAttribCats.printAttrList(mpAttrList)}) ;       
            }
          }
        } // for (k...) topcats
        if (trFinest) {  
            dbg.finest("  CI.dispatchWbemDc()-- mro #{0}, mroProfile={1}, after processed all topCats, loAttrList={2}, \nmpAttrList={3}", 
          new Integer(i), mroProfile, 
          DcAllAttribCats.printAttrList(loAttrList), 
          DcAllAttribCats.printAttrList(mpAttrList)) ;
        }
        // For each mro-profile
        if (DcPendingItems.finalizeDcCtls(dcCtls, true, mroProfile, mpAttrList, loAttrList, acAttrList)) {
          // Collection runs only when finalizeDcCtls() accepts the lists. The uncollected names it
          // returns feed the leftover update for the next profile and the HP-UX DMI setup after
          // the loop.
          loAttrNameList = dispenseDc(dcCtls, nodeCollector, redundantMro);            
          // Checked after each collection so that a node deleted mid-run stops further MROs.
          if (isNodeDeleted()) {
              dcRes.setError(4); // node deleted
              dbg.warning("EXIT  CI.dispatchWbemDc()-- node {0} deleted!", devName) ;
              return;
          }
        }
      } // for (j...) mro prof
    } // for (i...) mros
    // Poll ids are cleared once the WBEM pass ends, including after an early break.
    dcParams.setPollIdList(null) ;
    
    // Just in case WBEM failed, reserve for HPUX-DMI ...
    if (collectHpuxDmi) {
      // These lists are filled here and stored in dcParams for an HP-UX DMI pass.
      // dispatchHpuxDmiDc() reads the skip list back from dcParams.
      scAttrNameList = new ArrayList() ;  
      DcPendingItems.setHpuxDmiLoAttrNameList(loAttrNameList, loAttrList) ;
      dcParams.setHpuxDmiAddAttrNameList(loAttrNameList) ;
      DcPendingItems.setHpuxDmiScAttrNameList(scAttrNameList, 
          loAttrNameList, formHpuxDmiAttrList(loAttrList), acAttrList) ;
      dcParams.setHpuxDmiSkipAttrNameList(scAttrNameList) ;
    }
  }

  /**
   * formHpuxDmiAttrList()-- builds the attr list for an HP-UX DMI DC from the hpuxdmi attrs of all topCats.
   */
  private ArrayList formHpuxDmiAttrList(ArrayList loAttrList) {
    boolean trFinest = dbg.check(40) ;
    // The first name selects the per-profile attributes of each top category; the second is the
    // profile name given to the sieve.
    String HPUXDMI = "hpuxdmi" ;
    String HP_UX_DMI = "HP-UX-DMI" ;
 
    // Starts empty, so if no top category has HP-UX DMI attributes, the caller gets an empty list.
    ArrayList allAttrList = new ArrayList() ;
    for (int k = 0; k < topCatCount; ++k) {  // for each topCat, select only the attrs that map to this profile
      DcAttribTopCat topCat = (DcAttribTopCat)topCatList.get(k);
      ArrayList tcAttrList = topCat.getCimomProfileAttrList(HPUXDMI, historicalState);
      if (null == tcAttrList || tcAttrList.isEmpty()) {
        if (trFinest)
           dbg.finest("  CI.formHpuxDmiAttrList()-- topCat={0}, tcAttrList={1} ==> SKIP!" ,
          topCat.getName(), DcAllAttribCats.printAttrList(tcAttrList)) ;
        continue ;
      }
       
      // Passes collectWbem as the competing-protocol flag and true for the DMI path, the reverse
      // of the WBEM call. The loAttrList here is the parameter, not the field.
      DcPendingItems.sievePreferredProtoclAttrs(snmpInterfacesAttempted, snmpProliantAttempted, 
    	  snmpAttempted, winDmiAttempted, 
          collectWbem, 
          true,
          topCat,
          HP_UX_DMI,  
          tcAttrList,
          loAttrList) ;
      if (! tcAttrList.isEmpty()) {
        if (trFinest)
        {
          dbg.finest("  CI.formHpuxDmiAttrList()-- topCat={0}, merging tcAttrList (size={1}) to allAttrList (size={2})", 
              new Object[] {topCat.getName() , 
                new Integer(tcAttrList.size()), new Integer(allAttrList.size())}) ;       
        }
        if (allAttrList.isEmpty()) {
          allAttrList.addAll(tcAttrList) ;
        } else {
          DcPendingItems.appendAttrList(allAttrList, tcAttrList) ; 
        }
        if (trFinest) {
            dbg.finest("  CI.formHpuxDmiAttrList()-- topCat={0}, after merged tcAttrList entries, allAttrList.size={1}", 
                    new Object[] {topCat.getName() , new Integer(allAttrList.size())}) ;       
        }
      }
    } // for (k...) topcats
    return allAttrList ;
  }
  
  
  // dispatchHpuxDmiDc()-- HP-UX-DMI version; skips the attrs listed in dcParams' HpuxDmiSkipAttrNameList
  private void dispatchHpuxDmiDc(
        com.hp.mx.core.tools.datacollection.collectors.CollectorControls dcCtls,
        NodeCollector nodeCollector 
    )
  {
    boolean trFinest = dbg.check(40) ;
    if (trFinest) {
        dbg.finest(" ENTER  CI.dispatchHpuxDmiDc()-- snmpInterfacesAttempted={5}, snmpProliantAttempted={4}, snmpAttempted={0}, winDmiAttempted={1}, collectWbem={2}, hist={3}",
            new Object[] {new Boolean(snmpAttempted), new Boolean(winDmiAttempted), new Boolean(collectWbem),
                new Boolean(historicalState), new Boolean(snmpProliantAttempted), new Boolean(snmpInterfacesAttempted)});
    }
    // Set before any list is built, so runit() can report an HP-UX DMI Problem rather than
    // OpProblem for later exceptions.
    dcRes.setAttemptedHpuxDmiDc(collectHpuxDmi) ;
    
    // Names stored by an earlier WBEM pass through setHpuxDmiSkipAttrNameList(); they are
    // converted to attribute objects for the controls.
    Collection scAttrNameList = dcParams.getHpuxDmiSkipAttrNameList() ;
    ArrayList scAttrList = DcAllAttribCats.attrNameListToAttrList(scAttrNameList) ;
    ArrayList allAttrList = formHpuxDmiAttrList(loAttrList) ;
    
    // Here the last argument is the skip list, where the WBEM path passes the collected list. The
    // empty profile name and false mark this as a non-WBEM collection.
    if (DcPendingItems.finalizeDcCtls(dcCtls, false, "", allAttrList, loAttrList, scAttrList)) {
      // The uncollected list returned for HP-UX DMI is not used.
      dispenseDc(dcCtls, nodeCollector);
      if (isNodeDeleted()) {
          dcRes.setError(4); // node deleted
          dbg.warning("EXIT  CI.dispatchWbemDc()-- node {0} deleted!", devName) ;
          return;
      }
    } 
    if (trFinest) {
     dbg.finest(" EXIT   CI.dispatchHpuxDmiDc()-- snmpInterfacesAttempted={5}, snmpProliantAttempted={4}, snmpAttempted={0}, winDmiAttempted={1}, collectHpuxDmi={2}, hist={3}",
         new Object[] {new Boolean(snmpAttempted), new Boolean(winDmiAttempted), new Boolean(collectHpuxDmi),
             new Boolean(historicalState), new Boolean(snmpProliantAttempted), new Boolean(snmpInterfacesAttempted)});
    }
  }
  
  // returns the node collector's uncollected list
  private Collection dispenseDc(
      com.hp.mx.core.tools.datacollection.collectors.CollectorControls dcCtls, NodeCollector nodeCollector) {
      
      boolean defaultAltMroExists = false;
      // Without an alternate MRO, the return code and messages are always accumulated.
      return dispenseDc(dcCtls, nodeCollector, defaultAltMroExists);
  }
  
  /**
   * Runs one collection and copies its output into the results. It returns the collector's
   * uncollected list, which may be null.
   */
  private Collection dispenseDc(com.hp.mx.core.tools.datacollection.collectors.CollectorControls dcCtls, 
                                NodeCollector nodeCollector, boolean altMroExists)
  {
    boolean trFiner = dbg.check(20) ;
    boolean trFine = dbg.check(15) ;
    long startTime = System.currentTimeMillis() ;
    
    if (trFine) {
      dbg.fine("   CI.dispenseDc():{0}-- calling nodeCollector.startCollection(platform, DcCtls) ..",
        devName) ;
    }
    // Blocks until the collector finishes with the current controls.
    int rc = nodeCollector.startCollection(dcCtls);
    if (trFine) {
      dbg.fine("   CI.dispenseDc():{0}-- returned from nodeCollector.startCollection(platform, DcCtls), rc={1}",
        devName, new Integer(rc)) ;
    }
    
    // Send the data back based on DcCtls requirements
    dcRes.setUserStorage(dcCtls.getUserStorage());
    // The update objects from this collection are handed to the results after each call.
    java.util.Collection u = dcCtls.getUpdateObjList() ;
    dcRes.setUpdateObjList(u) ;
    if (trFiner && null != u && !u.isEmpty()) {
      dbg.finer("   CI.dispenseDc():{0}-- resulting {1}", devName, com.hp.mx.core.tools.datacollection.DcAid.printUpdateObjList(u)) ;
    }
    
    // Read before cleanUp(), like the return code and the message IDs.
    Collection uList = nodeCollector.getUncollectedList() ;
    // In case WBEM-DC's MRO fail-over scenario,
    // disregard error codes associated with MRO's earlier attempts
    if (altMroExists && null != uList && !uList.isEmpty()) {
       // Discard the RC and message IDs associated with primary MRO
       if (trFiner)
         dbg.finer("   CI.dispenseDc():{0}-- discard rc & errMsgList associated with current MRO in favor of its alternate (MRO-failover scenario)", devName) ;
    } else {   // take in the rc
      // Reached when there is no alternate MRO or nothing was left uncollected. For example,
      // altMroExists true with an empty uncollected list still accumulates the return code.
      accumulateRc(rc) ;
      accumulateErrMsgs(nodeCollector.getMessageIDs(), devName) ;
    }
    
    // Called only after the return code, the message IDs and the uncollected list have been read,
    // so the same collector can be reused for the next profile.
    nodeCollector.cleanUp();

    if (perf.check(15)) {
        long msElapsed = System.currentTimeMillis() - startTime ;
        perf.fine("   CI.dispenseDc():{0}-- ended in {1} ms, rc={2}, error={3}",
            devName, new Long(msElapsed), new Integer(rc), new Integer(dcRes.getError())) ;
    }
    
    return uList ;
  }

  private void accumulateRc(int rc) {
    int accRc = dcRes.getError() ;
    // DcErrMgr combines the new code with the running one, so the results hold one code built up
    // over every accepted collection.
    int updatedAccRc = com.hp.mx.core.tools.datacollection.DcErrMgr.accumulateDetachedCollectorRc(rc, accRc) ;
    dcRes.setError(updatedAccRc) ;
  }
  
  // Note -- error messages may be preceded by a label message "detachedDc.WBEM" or "detachedDc.SMI";
  // this method merges them into the accumulated list, adding each message once per label
  private void accumulateErrMsgs(List curErrMsgList, String devName)
  {
    // Accumulates into the results' own list, or a new list set on the results. A label stays in
    // effect for every following message until another label appears.
    List accErrMsgList = dcRes.getMessageIDs() ;
    boolean trFine = dbg.check(15) ;
    // Built on every call so the error trace in the catch can include the inputs, even when fine
    // tracing is off.
    StringBuffer sb = new StringBuffer("    CI.accumulateErrMsgs(") ;
    sb.append(curErrMsgList) ; sb.append(", ") ; sb.append(devName) ; sb.append(")") ;
    sb.append("--\n      starting  accErrMsgList=") ; sb.append(accErrMsgList) ;
    if (null != curErrMsgList && !curErrMsgList.isEmpty()) {
      if (null == accErrMsgList) {
        accErrMsgList = new ArrayList() ;
        dcRes.setMessageIDs(accErrMsgList) ;
      } 
      String wbemLabel = "detachedDc.WBEM" ; String smiLabel = "detachedDc.SMI" ;
      String detDcErrLabel = null ;
      String curErrMsg ; boolean handlingLabel = false ; boolean matched ;
      int i ; int j ; int first ; int last ;
      try {
        for (i = 0; i < curErrMsgList.size(); ++i) {
          curErrMsg = (String) curErrMsgList.get(i) ;
          if (null == curErrMsg)
             continue ;
          // A label is not added by itself; it is added only just before each new message that
          // follows it.
          if (curErrMsg.equals(wbemLabel) || curErrMsg.equals(smiLabel)) { 
             detDcErrLabel = curErrMsg ;
             handlingLabel = true ;
             continue ;
          }
          handlingLabel = false ;
          // An unlabeled message already in the list is dropped. A labeled one is dropped only if
          // its label is found within the range scanned below.
          if (accErrMsgList.contains(curErrMsg)) {
             if (null == detDcErrLabel)
                continue ;
             // See if a label preceding this curErrMsg is already in!
             first = accErrMsgList.indexOf(curErrMsg) -1 ;
             // The scan covers every entry from just before the first occurrence to just before
             // the last. For example, with [WBEM, A] already present, a labeled A under WBEM
             // matches index 0 and is skipped, while under SMI it is added as SMI, A.
             last = accErrMsgList.lastIndexOf(curErrMsg) -1 ;
             matched = false ;
             for (j = first; j <= last; ++j) {
                // An occurrence at index 0 makes j negative, and that counts as a match.
                if (0 > j || detDcErrLabel.equals((String)accErrMsgList.get(j))) {
                  matched = true ;
                  break ;
                }
             }
             if (matched)
                continue ;
          } 
          // Starting from an empty list, [WBEM, A, B] becomes [WBEM, A, WBEM, B], because the
          // label is repeated before each new message.
          if (null != detDcErrLabel)
             accErrMsgList.add(detDcErrLabel) ;
          accErrMsgList.add(curErrMsg) ;
        }
      } catch (Exception e) {   // for robustness of the parent method
         // A non-String entry, for example, ends the loop here. Entries added before the failure
         // stay in the list.
         dbg.error("{0}\n      *** encountered & caught exception: {1} -- stacktrace as following:", sb, e) ;
         dbg.exception(e) ;
      }
    }
    if (trFine) {
      sb.append("\n      resulting accErrMsgList=") ; sb.append(dcRes.getMessageIDs()) ;
      dbg.fine(sb.toString()) ;
    }
  }
  
   // print parm mros -- mros is an array of CIMOMMRO(s)
  public static void printMros(Object[] mros, int mroCount) {
    // Logs the first mroCount entries at fine level without a level check of its own. Each entry
    // must be a CIMOMMRO whose MAO is a CIMOMMAO.
    int i ;
    CIMOMMRO mro ;
    CIMOMMAO mao ;
    for (i = 0; i < mroCount; ++i) {
      mro = (CIMOMMRO) mros[i] ;
      mao = (CIMOMMAO) mro.getMao() ;
      dbg.fine("   CI.printMros()-- mro # {0}: namespace={1}, cimCSpath={2}, profs={3}, ver={4}; mao=<Type:{5}, maoInteropNameSpace:{6}, funcProfs:{7}, profs={8}, ip:{9}, port:{10}, ver:{11}>",
        new Object[] {new Integer(i), 
          mro.getNameSpace() , 
          mro.getCimCSPath(), 
          mro.getProfileList(), mro.getVersion(), mao.getMaoType(), 
          mao.getInteropNameSpace(),
          mao.getFunctionalProfileList(),
          mao.getProfileList(),
          mao.getIPAddress(), new Integer(mao.getPortNumber()), mao.getVersion()
        }) ; 
    }
  }
}
