/*
 * Holds one device's collection context and runs each registered additional collector against it.
 * That context is the device, node id, snapshot id, categories, locale and a shared error-message
 * list. setParams must run before dispatchAdditionalCollectors, since dispatch appends to the list
 * setParams stores and times itself from its start time. For each collector,
 * runAdditionalCollector loads the context through setCollectorParams and runs the collector;
 * consolidateCollectorResults then merges its return code into an accumulated code and its message
 * ids into the shared list. getCollector is a separate static factory that builds a collector from
 * a class name.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Locale;

public class DcRouter
{
  public static DebugSubsystem dbg = DcGlobals.dcDebug;

  private MxNode myDev;
  private String myDevName;
  private long myNodeId;
  private long mySnapShotId;
  private List myCatList;
  private Locale myInstrLocale;

  /**
   * Accumulated result of the collectors run so far, combined through
   * DcErrMgr.accumulateAdditionalCollectorRc; it starts at 0 and setParams does not reset it, so a
   * reused router carries over the previous value.
   */
  private int myCollectorsErr = 0;
  private List myErrMsgList;
  /**
   * Size of the error list when setParams ran, used to report how many messages the collectors
   * added.
   */
  private int myStartErrMsgCount;
  private long myStartTime;

  public void setDevice( MxNode d )
  {
    myDev = d;
  }

  public MxNode getDevice()
  {
    return myDev;
  }

  public void setDevName( String devName )
  {
    myDevName = devName;
  }

  public String getDevName()
  {
    return myDevName;
  }

  public void setNodeId( long nodeId )
  {
    myNodeId = nodeId;
  }

  public long getNodeId()
  {
    return myNodeId;
  }

  public void setSnapShotId( long ssid )
  {
    mySnapShotId = ssid;
  }

  public long getSnapShotId()
  {
    return mySnapShotId;
  }

  public void setCategoryList( List cList )
  {
    myCatList = cList;
  }

  public List getCategoryList()
  {
    return myCatList;
  }

  public void setInstrumentationLocale( Locale instrLocale )
  {
    myInstrLocale = instrLocale;
  }

  public Locale getInstrumentationLocale()
  {
    return myInstrLocale;
  }

  public int getCollectorsErrorCode()
  {
    return myCollectorsErr;
  }

  public void setErrMsgList( List errMsgList )
  {
    myErrMsgList = errMsgList;
  }

  public List getErrMsgList()
  {
    if ( dbg.check( 20 )) dbg.finer( "   DcRouter.setParams():{0}-- myErrMsgList={1}",
        myDevName, myErrMsgList );
    return myErrMsgList;
  }

  public long getStartTime()
  {
    return myStartTime;
  }

  public void setParams( String devName, int devKey, MxNode dev,
      long snapShotId, Locale instrLocale, List catList, List errMsgList )
  {
    myStartTime = System.currentTimeMillis();
    myDev = dev;
    myDevName = devName;

    myNodeId = devKey;
    mySnapShotId = snapShotId;

    myCatList = catList;
    myErrMsgList = errMsgList;
    // Throws NullPointerException if errMsgList is null; the list is kept by reference, so
    // messages added during dispatch land in the caller's own list.
    myStartErrMsgCount = errMsgList.size();

    myInstrLocale = instrLocale;

    if ( dbg.check( 15 ))
    {
      dbg.fine( "   DcRouter.setParams():{0}-- catList={1}, errMsgList.size={2}",
          myDevName, myCatList, new Integer( myStartErrMsgCount ));
    }
  }

  /**
   * True when the factory's list is null or empty, the same case in which
   * dispatchAdditionalCollectors returns -1.
   */
  public boolean hasNoCollector()
  {
    final List collectorList = AdditionalCollectorFactory.getInstance().getCollectors();
    return null == collectorList || collectorList.isEmpty();
  }

  public int dispatchAdditionalCollectors( final DcCoordinator dcc )
  {
    final boolean trFine = dbg.check( 15 );

    final List collectorList = AdditionalCollectorFactory.getInstance().getCollectors();
    // With no list or an empty one the method falls through to return -1 instead of the
    // accumulated code.
    if (null != collectorList && !collectorList.isEmpty())
    {
      final int collectorCount = collectorList.size();
      for (int i = 0; i < collectorCount; ++i)
      {
        final AdditionalCollectorInterface additionalCollector = (AdditionalCollectorInterface) collectorList.get( i );
        // Null entries in the list are skipped without counting as an error.
        if (null != additionalCollector)
        {
          // Cancellation is checked before each collector, so one that is already running is not
          // stopped, and Thread.interrupted also clears the thread's interrupt flag. On cancel, a
          // message key is added, code 1 is merged into the accumulated code and the remaining
          // collectors are skipped.
          if (dcc.getCancelCurrentDc()
              || Thread.interrupted())
          {
            myErrMsgList.add( "taskStatus.additionalCollectors.Interrupted" );
            myCollectorsErr = DcErrMgr.accumulateAdditionalCollectorRc(
                1, myCollectorsErr );
            dbg.warning(
                "  ***DcRoutor.dispatchAdditionalCollectors({0})-- instantiator cancelled DC to cur dev, or cur DC thread has been interrupted (by task??), myErrMsgList={1}",
                myDevName, myErrMsgList );
            break;
          }
          runAdditionalCollector( additionalCollector );
        }
      }
      if ( trFine )
      {
        final Long T = new Long( System.currentTimeMillis() - myStartTime );
        final Integer NewErrMsgCount = new Integer( myErrMsgList.size() - myStartErrMsgCount );
        dbg.fine(
            "  DcRouter.dispatchAdditionalCollectors({0})-- rtn err={1} & {2} new errMsgs after invoking {3} additionalCollectors (in {4} ms)",
            myDevName, new Integer( myCollectorsErr ), NewErrMsgCount,
            new Integer( collectorCount ), T );
      }

      return myCollectorsErr;
    }
    else if ( trFine )
    {
      dbg.fine( "  ***DcRouter.dispatchAdditionalCollectors({0})-- no op as collectorList={1}",
          myDevName, collectorList );
    }
    return -1;
  }

  private void runAdditionalCollector( AdditionalCollectorInterface collector )
  {
    if ( dbg.check( 15 ))
    {
      dbg.fine( "   DcRouter.runAdditionalCollector():{0}-- calling additionalCollector \"{1}\"",
          myDevName, collector );
    }
    final long t = System.currentTimeMillis();
    // Any Exception from loading params, running or consolidating is swallowed and logged only
    // when dbg.check(5) passes, so the loop moves on; a collector that throws before consolidation
    // adds neither its code nor its messages.
    try
    {
      setCollectorParams( collector );
      collector.run();
      consolidateCollectorResults( collector, t );
    }
    catch ( Exception e )
    {
      if ( dbg.check( 5 ))
      {
        dbg.error(
            "    DcRouter.runAdditionalCollector():{0}-- caught exception in additionalCollector \"{1}\" (included below): ",
            myDevName, collector );
        dbg.exception( e );
      }
    }
  }

  private void consolidateCollectorResults(
      AdditionalCollectorInterface collector,
      long t0 )
  {
    final int rc = collector.getErrorCode();
    // The previous total is kept in curAccRc only so the trace below can show the old and new
    // values side by side.
    final int curAccRc = myCollectorsErr;
    myCollectorsErr = DcErrMgr.accumulateAdditionalCollectorRc( rc, curAccRc );
    int curErrMsgCount = 0;
    final List curErrMsgList = collector.getMessageIDs();
    if (null != curErrMsgList && !curErrMsgList.isEmpty())
    {
      // Message ids are appended in collector order to the list given to setParams.
      myErrMsgList.addAll( curErrMsgList );
      curErrMsgCount += curErrMsgList.size();
      dbg.error(
          "    DcRouter.consolidateCollectorResults():{0}-- added collector curErrMsgList={1} to myErrMsgList={2}",
          myDevName, curErrMsgList, myErrMsgList );
    }

    if ( dbg.check( 40 ))
    {
      dbg.finest(
          "    DcRouter.consolidateCollectorResults():{0}-- additionalCollector rtn curErrMsgList={1}",
          myDevName, curErrMsgList );
    }

    if ( dbg.check( 15 ))
    {
      final Long T1 = new Long( System.currentTimeMillis() - t0 );
      dbg.fine(
          "   DcRouter.consolidateCollectorResults():{0}-- after {1} ms, additionalCollector \"{2}\" rtn {3} errMsg & rc={4} => mrg with curAccRc={5} to newAccRc={6}",

          myDevName, T1, collector, new Integer( curErrMsgCount ),
          new Integer( rc ), new Integer( curAccRc ), new Integer( myCollectorsErr ));
    }
  }

  private void setCollectorParams( AdditionalCollectorInterface collector )
  {
    // clear runs before the setters, so state left from an earlier run is reset before this
    // device's context is loaded.
    collector.clear();
    collector.setDevice( myDev );
    collector.setNodeId( myNodeId );
    collector.setSnapshotId( mySnapShotId );
    collector.setCategoryList( myCatList );
    collector.setInstrumentationLocale( myInstrLocale );
  }

  public static AdditionalCollectorInterface getCollector(
      String collectorClassFullpathName )
  {
    dbg.check( 5 );

    AdditionalCollectorInterface additionalCollector = null;
    try
    {
      try
      {
        Class collectorClass = Class.forName( collectorClassFullpathName );

        // A class that does not implement the interface is only logged here; the cast after
        // newInstance then throws ClassCastException, which is caught below, and null is returned.
        if ( !AdditionalCollectorInterface.class.isAssignableFrom( collectorClass ))
          dbg.error(
              "***  DcRouter.getCollector({0})-- collectorClass is NOT assignable from AdditionalCollectorInterface *** PLS FIX!!! ",
              collectorClassFullpathName );

        additionalCollector = (AdditionalCollectorInterface) collectorClass.newInstance();
        return additionalCollector;
      }
      catch ( Exception e )
      {
        dbg.error(
            "***  DcRouter.getCollector({0})-- caught Exception: {1} *** PLS FIX!!! ",
            collectorClassFullpathName, e.getMessage() );
        return additionalCollector;
      }
    }
    catch ( Throwable e )
    {
      // errors while loading the class are swallowed silently
      return additionalCollector;
    }
  }
}
