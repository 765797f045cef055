package com.hp.mx.portal.ui;

/**
 * <code>MxSessionTimer</code> is a helper class used by <code>MxLoginBean</code> to
 * monitor idle user activity.
 *
 * @see MxLoginBean
 *
 */
public class MxSessionTimer
{

// *******************************************************************************************
//
// class constants
//
// *******************************************************************************************

// DELAY_KEEP_ALIVE specifies the sleep time in milliseconds between session validations
// done by the m_coreKeepAlive thread. The value is set to 180,000ms, or 3 minutes.

protected static final int
   DELAY_KEEP_ALIVE = 3 * (60 * 1000);


// *******************************************************************************************
//
// key members
//
// *******************************************************************************************

// m_loginBean holds a reference to the container.

protected MxLoginBean
   m_loginBean = null;

// m_coreKeepAlive holds a reference to the thread that periodically validates the
// m_loginBean sessions.

protected Thread
   m_coreKeepAlive = null;


// *******************************************************************************************
//
// active members
//
// *******************************************************************************************

// If m_bCoreKeepAlive becomes false, m_coreKeepAlive ends.

protected boolean
   m_bCoreKeepAlive = true;


// * * * members for idle monitoring begin here * * *

// m_sessionTimer holds a reference to the idle monitoring thread, which logs the session off
// once the HttpSession idle interval passes without the timer being kicked.

protected Thread
   m_sessionTimer = null;

// m_bSessionTimer is set to false by stopSessionTimer, thereby signaling the thread
// m_sessionTimer to exit when it is interrupted.

protected boolean
   m_bSessionTimer = true;


// *******************************************************************************************
//
// running code
//
// *******************************************************************************************

/**
 * Creates a new <code>MxSessionTimer</code> to help the specific <code>MxLoginBean</code>
 * with heartbeat and idle timeout monitoring.
 *
 * @param loginBean the related <code>MxLoginBean</code>.
 */
public MxSessionTimer(MxLoginBean loginBean)
{
   m_loginBean = loginBean;
}

/**
 * Starts a separate thread that periodically validates the Mx and XE sessions.
 *
 * @see #stopKeepAliveThread
 */
public synchronized void startKeepAliveThread()
{
   // A second call while the keep-alive thread exists does nothing, so only one validator runs per
   // timer.
   if (m_coreKeepAlive != null)
      return;

   // The flag is set before start, so a restart following stopKeepAliveThread clears the false left
   // by the stop before the new thread can read it.
   m_bCoreKeepAlive = true;

   m_coreKeepAlive = new Thread(new Runnable()
   {

      public void run()
      {
         while (isCurrentKeepAlive())
         {
            try
            {
               // The sleep is 180,000 ms; any throwable, including the interrupt sent by
               // stopKeepAliveThread, ends the sleep early and the loop re-checks the flag.
               Thread.sleep(DELAY_KEEP_ALIVE);
            }
            catch (Throwable t) {}
            // The flag is checked again after waking so a stop during the sleep skips the final
            // validation.
            if (isCurrentKeepAlive())
            {
               m_loginBean.validateMxAndXeSessions();
            }
         }
      }
   }, "MxLoginBeanKeepAlive");

   m_coreKeepAlive.start();
}

/**
 * Stops the thread started when <code>startKeepAliveThread</code> was called.
 *
 * @see #startKeepAliveThread
 */
public synchronized void stopKeepAliveThread()
{
   m_bCoreKeepAlive = false;

   if (m_coreKeepAlive != null)
   {
      // Interrupting wakes the sleeping thread so it sees the cleared flag without waiting out the
      // full delay.
      m_coreKeepAlive.interrupt();
   }
   m_coreKeepAlive = null;
}

/**
 * Starts the idle timeout thread.
 *
 * @see #kickSessionTimer
 * @see #stopSessionTimer
 */
public synchronized void startSessionTimer()
{
   if (m_sessionTimer != null)
      return;

   // Set before start so a timer restarted after stopSessionTimer is not left with the stop flag
   // false.
   m_bSessionTimer = true;

   m_sessionTimer = new Thread(new Runnable()
   {
      public void run()
      {
         boolean bKicked;

         do
         {
            bKicked = false;

            try
            {
               // The wait equals the session's max inactive interval in seconds, times 1000; for
               // example 1800 becomes 1,800,000 ms.
               Thread.sleep(m_loginBean.getHttpSession().getMaxInactiveInterval() * 1000);
            }
            catch (InterruptedException t)
            {
               // An interrupt means either a stop or a kick; the cleared flag or a replaced thread
               // tells them apart, and a stop exits without logging off.
               if (!isCurrentSessionTimer())
                  return;
               // A kick restarts the full idle wait from the top of the loop.
               bKicked = true;
            }
            catch (Throwable t)
            {
               // A wait that cannot be computed or slept ends the thread without logging off.
               return;
            }
         } while (bKicked == true);

         // Reached only when a whole interval passes with no interrupt.
         m_loginBean.logoff();
      }
   },
   "MxLoginBeanSessionTimer");

   m_sessionTimer.start();
}

/**
 * Kicks the idle timeout thread so that its wait starts over.
 *
 * @see #startSessionTimer
 * @see #stopSessionTimer
 */
public synchronized void kickSessionTimer()
{
   if (m_sessionTimer != null)
   {
      // The interrupt is what restarts the wait; with no timer thread a kick has no effect.
      m_sessionTimer.interrupt();
   }
}

/**
 * Stops the idle timeout thread.
 *
 * @see #startSessionTimer
 * @see #kickSessionTimer
 */
public synchronized void stopSessionTimer()
{
// Set the flag and interrupt the sleep.

   m_bSessionTimer = false;
   if (m_sessionTimer != null)
   {
      m_sessionTimer.interrupt();
   }
   // Clearing the reference lets a later startSessionTimer create a new thread instead of
   // returning early.
   m_sessionTimer = null;
}

private synchronized boolean isCurrentKeepAlive()
{
   return m_bCoreKeepAlive && m_coreKeepAlive == Thread.currentThread();
}

private synchronized boolean isCurrentSessionTimer()
{
   return m_bSessionTimer && m_sessionTimer == Thread.currentThread();
}

}
