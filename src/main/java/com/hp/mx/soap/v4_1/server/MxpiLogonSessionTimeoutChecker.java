package com.hp.mx.soap.v4_1.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * The MxpiLogonSessionTimeoutChecker runs continuously (once per minute),
 * and timesout stale logon sessions.
 */
public class MxpiLogonSessionTimeoutChecker extends Thread
{
   private Map  map;

   public MxpiLogonSessionTimeoutChecker (Map  theMap)
   {
      this.map = theMap;
   }

   @Override
   public void run()
   {
      Iterator  iter;
      MxpiLogonSession logonSession;
      ArrayList  deleteList; // predeclare array list, so that it can be reused between calls.

      deleteList = new ArrayList();
      // This loop never ends; the thread stops only with the JVM.
      while (true)
      {
         try
         {
            // An interrupted or failed sleep is ignored and the scan simply runs early.
            Thread.sleep(60000); // Walk through map once every minute.
         }
         catch (Throwable t)
         {
         }
         // Every error in a pass is swallowed so that one bad pass cannot kill the expiry thread.
         try
         {
            deleteList.clear(); // prepare the deleteList for reuse from previous iteration.

            // walk through all of the logon sessions in the hashmap.
            // Save the list of stale ones, and delete them later.
            // Once all of the stale ones are found and saved, they can be deleted outside
            // of the iterator, thus not invalidating the iterator.
            synchronized (map)
            {
               iter = map.values().iterator();
               while (iter.hasNext())
               {
                  logonSession = (MxpiLogonSession) iter.next();
                  // A session counts as expired once its expiry time is reached, not only when it has
                  // passed.
                  if (logonSession.getExpirationTime() <= System.currentTimeMillis())
                  {
                     deleteList.add (logonSession);
                  }
               }
            }
            iter = deleteList.iterator();
            while (iter.hasNext())
            {
               logonSession = (MxpiLogonSession) iter.next();
               // Removal goes through the store singleton, which holds the same map this thread
               // was given.
               MxpiLogonSessionStore.getStore().removeLogonSession (logonSession);
            }
         }
         catch (Throwable t)
         {
         }
      }
   }

}
