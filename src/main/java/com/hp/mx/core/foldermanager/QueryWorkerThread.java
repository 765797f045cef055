/*
 * Runs a polling loop that, about once a minute, collects registered view queries whose countdown
 * has run out or that were flagged to run at once, and hands one pooled QueryStatusPollingThread
 * per session id to a ThreadCache. registerQuery and deregisterQuery change queryList, a table of
 * groups keyed by polling rate, under queryListLock. getViewInfo reads that table under the same
 * lock and returns clones. threadLock and QueryQueue together bound concurrent polls: run takes a
 * permit and a pooled object before each dispatch, and threadCompletedRun gives back the object
 * and then the permit.
 */
package com.hp.mx.core.foldermanager;

import com.hp.mx.core.utilities.Semaphore;
import com.hp.mx.core.utilities.ThreadCache;
import com.hp.mx.core.utilities.ThreadCacheCallback;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class QueryWorkerThread extends Thread
                                implements ThreadCacheCallback{

	private boolean killFlag = false;
  private ThreadCache QueryThreadCache = null;
  private List QueryQueue = null;
  private int pollingRate = 60000; // 1 minute
  boolean firstTimePolling = true;
  /**
   * Each entry groups the ViewIdInfo objects registered with one polling rate in minutes;
   * getViewInfo counts its minutes down once per call, so one pass of run counts as one minute.
   */
  private Hashtable queryList = null; //key is polling rate, items are WQClass
  private static Semaphore queryListLock = null;
  private static Semaphore threadLock = null;
  private static boolean firstTime = true;
  public static DebugSubsystem debugSubsystem =
    new DebugSubsystem(QueryWorkerThread.class, "Folders");

  /* constructor*/
  public QueryWorkerThread(){
    setName("QueryWorkerThread");
    queryList = new Hashtable();
    queryListLock = new Semaphore(0, 1);
    // use 2/3 of the database connections for query status polling calls
    int queryConnSize = 2*DatabaseManager.getDefaultDatabase().getDbManagerInfo().getMaxDbConnections()/3; 
    // The permit count equals the number of objects put in QueryQueue below, so a thread that gets
    // a permit should find an object to remove.
    threadLock = new Semaphore(0, queryConnSize);
    /* create Thread cache */
    QueryThreadCache = new ThreadCache("FolderQueries");
    QueryThreadCache.setMinCacheSize(0);
    QueryThreadCache.setCachesize(queryConnSize);
    // With growth off, the cache stays at queryConnSize threads, the same as the permits in
    // threadLock.
    QueryThreadCache.setGrowAsNeeded(false);
    QueryThreadCache.setIdleTimeout(60000*6); // 6 minutes
    QueryQueue = new ArrayList();
    for(int i=0;i<queryConnSize;i++){
      QueryQueue.add(new QueryStatusPollingThread());
    }
    DebugOutput.log(debugSubsystem,30, "FolderManager.QueryWorkerThread" +
      " have these threads:"+queryConnSize);
    QueryThreadCache.initialize();
  }

  /* override run */
  public void run() {
    QueryStatusPollingThread QSP = null;
    Vector viewInfo = null;
    ViewIdInfo vId = null;
    Enumeration enumr = null;

    while (!killFlag) {
      viewInfo = getViewInfo(); // get next query info
      enumr = viewInfo.elements();
      DebugOutput.log(debugSubsystem,30,
        "FolderManager.QueryWorkerThread.run has following queries ready to run:"+viewInfo.size());
      /* for each viewId*/
      while(enumr.hasMoreElements()){
        vId = (ViewIdInfo)enumr.nextElement();
        Enumeration sessionIds = vId.getSessionIds().elements();
        DebugOutput.log(debugSubsystem,30,
          "FolderManager.QueryWorkerThread.run viewId, number of user Ids:"+
          vId.getViewId()+","+vId.getSessionIds().size());
        while(sessionIds.hasMoreElements()){
          try{
            // Blocks while every pooled object is in use, until threadCompletedRun releases a
            // permit.
            threadLock.waitForSingleObject();
            synchronized(QueryQueue){
              QSP = (QueryStatusPollingThread)QueryQueue.remove(0);
            }
          }catch(Exception e){
            DebugOutput.log(debugSubsystem,30, "FolderManager.QueryWorkerThread.run QueryQueue pop failed");
            QSP = null;
          }
          // When the pop failed, the session id is not consumed, so the inner loop retries the
          // same session on its next pass.
          if(QSP != null){
            QSP.clearParams();
            QSP.setPolicyClassInstance(vId.getPolicyInstance());
            QSP.setPollingRate(vId.getPollingRate());
            QSP.setViewId(vId.getViewId());
            Integer sessionID = (Integer)sessionIds.nextElement();
            QSP.setUserId(sessionID);
            DebugOutput.log(debugSubsystem,30,
              "FolderManager.QueryWorkerThread.run add viewid, userser to threadcache:"+
              vId.getViewId()+","+sessionID.intValue());
            // Passing this as the callback makes the cache call threadCompletedRun when the poll
            // ends, which returns QSP to the pool.
            QueryThreadCache.getThread(QSP, true, this);          
          }
        }
      }

      // sleep certain period
      try{ Thread.sleep(pollingRate); }catch(Exception e){}
    }   
  }

  /* get next query */
  private Vector getViewInfo(){
    Vector workVector = null;
    ViewIdInfo viewInfo = null;
    WQClass WQC = null;
    Enumeration enum1 = null;

    workVector = new Vector();
    
    // If the lock is not obtained, queryList is left alone and an empty Vector is returned, so run
    // only logs and sleeps.
    if(queryListLock.waitForSingleObject() == 0){
      Enumeration enumr = queryList.elements();
      while(enumr.hasMoreElements()){
        try{
          WQC = (WQClass)enumr.nextElement();
          WQC.setActualMinsLeft(WQC.getActualMinsLeft()-1); // decrease one minute
          // A newly registered group starts at 0 minutes left, so its first pass yields -1 and it
          // is polled at once. It is then reset to its rate, e.g. 5, and polled again after five
          // more passes.
          if(WQC.getActualMinsLeft()<=0){
            WQC.clearImmediateFlag();
            WQC.setActualMinsLeft(WQC.getPollingRate());
            //push all viewInfo to workVector
            enum1 = WQC.getViewIdInfo().elements();
            while(enum1.hasMoreElements()){
              try{
                viewInfo = (ViewIdInfo)enum1.nextElement();
                // clear immediatFlag
                viewInfo.clearImmediateFlag();
                // Clones let run work on a snapshot outside the lock; the shallow clone shares the
                // session Vector, but getSessionIds hands out a copy.
                workVector.add(viewInfo.clone());
              }catch(Exception e){}            
            }
          } else {
            // push only the viewInfo entries whose immediateFlag is set
            enum1 = WQC.getViewIdInfo().elements();
            while(enum1.hasMoreElements()){
              try{
                viewInfo = (ViewIdInfo)enum1.nextElement();
                if(viewInfo.getImmediateFlag()){
                  viewInfo.clearImmediateFlag();
                  workVector.add(viewInfo.clone());
                }
              }catch(Exception e){}            
            }            
          }
        }catch(Exception e){}
      }
      queryListLock.releaseSemaphore(1);
    }
    return workVector;
  }
 
 /* override threadCompletedRun*/
  public void threadCompletedRun(Runnable queryStatusPolling){
    QueryStatusPollingThread myQSP = (QueryStatusPollingThread)queryStatusPolling;
    
    synchronized(QueryQueue){
      // The object goes back into the pool before the permit is released, so the thread woken in
      // run finds it in QueryQueue.
      QueryQueue.add(myQSP);
    }
    // release the semaphore
    DebugOutput.log(debugSubsystem,30,
      "FolderManager.QueryWorkerThread.threadCompletedRun viewId, userId:"+
       myQSP.getViewId()+","+myQSP.getUserId());
    threadLock.releaseSemaphore(1);
  }

  /* register query */
  public void registerQuery(Vector listOfQueries){
    ViewIdInfo viewInfo = null;
    WQClass WQC = null;
    
    if(queryListLock.waitForSingleObject() == 0){
      Enumeration enumr = listOfQueries.elements();

      while(enumr.hasMoreElements()){
        try{
          viewInfo = (ViewIdInfo)enumr.nextElement();
          // Groups are keyed by polling rate, so views with the same rate share one WQClass and
          // one countdown.
          WQC = (WQClass)queryList.get(new Integer(viewInfo.getPollingRate()));
          DebugOutput.log(debugSubsystem,30, "FolderManager." +
            "QueryWorkerThread.RegisterQuery viewid, userid"+viewInfo.getViewId()+","+
            viewInfo.getSessionIds().firstElement());
          if(WQC != null){
            // set immediatelyFlag
            WQC.setImmediateFlag();
            // The existing group keeps its current countdown rather than being reset.
            WQC.addViewIdInfo(viewInfo);
          } else {
            // add to the list...
            WQC = new WQClass();
            WQC.setPollingRate(viewInfo.getPollingRate());
            WQC.setActualMinsLeft(0);
            WQC.setImmediateFlag();
            WQC.addViewIdInfo(viewInfo);
            queryList.put(new Integer(WQC.getPollingRate()),  WQC);
          }  
        }catch(Exception e){
          DebugOutput.log(debugSubsystem,30, "FolderManager." +
            "QueryWorkerThread.RegisterQuery failed");
        }
      }
      queryListLock.releaseSemaphore(1);
    }
    resume(); //start immediately
  }

  /* deregister query */
  public void deregisterQuery(Vector listOfQueries){
    ViewIdInfo viewInfo = null;
    WQClass WQC = null;
    
    if(queryListLock.waitForSingleObject() == 0){
      Enumeration enumr = listOfQueries.elements();

      while(enumr.hasMoreElements()){
        try{
          viewInfo = (ViewIdInfo)enumr.nextElement();
          DebugOutput.log(debugSubsystem,30, "FolderManager.QueryWorkerThread." +
            "deRegisterQuery viewid, userid"+viewInfo.getViewId()+viewInfo.getSessionIds().firstElement());
          // The lookup uses the caller's polling rate, so a view must be deregistered with the
          // rate it was registered under, or it stays in queryList.
          WQC = (WQClass)queryList.get(new Integer(viewInfo.getPollingRate()));
          if(WQC !=null){
            WQC.deleteViewIdInfo(viewInfo);
            if(WQC.isViewIdInfoQueueEmpty()){
              // Dropping the empty group stops getViewInfo from counting down an entry that has no
              // views.
              queryList.remove(new Integer(WQC.getPollingRate()));
            }   
          }  
        } catch(Exception e){}
      }   
      queryListLock.releaseSemaphore(1);
    }
  }
}
