/*
 * Writes periodic memory and thread diagnostics on IntervalTimer callbacks, gated by
 * DebugSubsystem levels. Only the first construction reads the GcIntervalSec setting and registers
 * the instance as a timer listener, because a static flag is set on that first call. On each tick
 * the counter is advanced and heap figures are logged when check(10) passes. Inside that branch,
 * check(50) requests a GC on every thirtieth tick. When check(40) passes, a listing of all thread
 * stacks is written once, and it is not written again until that check has failed on a later tick.
 */
package com.hp.mx.startup;

import com.hp.mx.core.utilities.TimerEvent;
import com.hp.mx.core.utilities.TimerListener;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.IntervalTimer;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class garbageCollector implements TimerListener {
   /**
    * Shared by all instances, so only the first constructor call reads settings and registers with
    * the timer.
    */
   private static boolean hasBeenInitted = false;
   static DebugSubsystem myDebug = new DebugSubsystem(garbageCollector.class, "tracks memory usage for the JVM when set to level 10, runs gc if set to 50, dumps stack once every time level goes above 40 ");
   private int myGcInterval = 20;
   private int cnt = 0;
   /**
    * Set after a dump so the stack listing is written once per stretch of ticks at level 40. It is
    * cleared on a tick where the level-40 check fails.
    */
   private boolean dumpedStack = false;

   public garbageCollector() {
      // Later instances keep the field default of 20 for the interval and are never added as timer
      // listeners.
      if(hasBeenInitted) return;
      hasBeenInitted = true;

      int defInt = 20;
      this.myGcInterval = GlobalSettings.getPropertyAsInt("GcIntervalSec", defInt);
      myDebug.fine("Interval for memcheck Thread (GcIntervalSec) is " + this.myGcInterval);
      IntervalTimer.addTimerListener(this);
   }

   public int getInterval() { return this.myGcInterval; }

   public void timerTriggered(TimerEvent e) {
      ++this.cnt;
      if(myDebug.check(10)) {
         Runtime runtime = Runtime.getRuntime();
         NumberFormat nf = NumberFormat.getInstance();
         int threadCnt = InsightXE.getThreadCountForSIM();
         // Bytes are divided by 1024 and grouped by the default locale. For example, 5,242,880
         // free bytes prints as 5,120 in a comma-grouping locale. The "in use" figure is
         // totalMemory, the current heap size.
         myDebug.log(10, "free mem = " + nf.format(runtime.freeMemory() / 1024L) + " KB in use = " + nf.format(runtime.totalMemory() / 1024L) + " KB  Thread count = " + threadCnt);
         if(myDebug.check(50)) {
            myDebug.fine("Running GC since level is 50");
            // On ticks that are not multiples of 30 this returns from the whole method. On those
            // ticks the stack-dump section below is not reached and dumpedStack keeps its value.
            // GC runs on ticks 30, 60, 90 and so on.
            if(this.cnt % 30 != 0) return;
            runtime.gc();
         }
      }

      if(myDebug.check(40)) {
         if(!this.dumpedStack) {
            try {
               Map tmpMap = Thread.getAllStackTraces();
               Set tmpSet = tmpMap.keySet();
               Iterator iter = tmpSet.iterator();
               myDebug.finer("Thread Count = " + tmpMap.size());
               StringBuffer tmp = new StringBuffer();

               while(iter.hasNext()) {
                  Thread th = (Thread)iter.next();
                  tmp.setLength(0);
                  tmp.append(th.getName());
                  tmp.append(" (");
                  tmp.append(th.getState());
                  tmp.append(")");
                  tmp.append(" tid= ");
                  tmp.append(th.getId());
                  tmp.append(" pri= ");
                  tmp.append(th.getPriority());
                  StackTraceElement[] tmpSt = (StackTraceElement[])tmpMap.get(th);

                  for(int elPos = 0; elPos < tmpSt.length; ++elPos) {
                     tmp.append("\n       +");
                     tmp.append(tmpSt[elPos].toString());
                  }

                  myDebug.finer(tmp.toString());
               }
            } catch (Exception ex) {
               myDebug.exception(ex);
            }

            this.dumpedStack = true;
         }
      } else {
         this.dumpedStack = false;
      }

   }
}
