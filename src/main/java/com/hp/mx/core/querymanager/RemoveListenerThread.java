package com.hp.mx.core.querymanager;

import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Removes a closed view's listener from the session client of its login bean, on a thread of
 * its own so that closing the view does not wait for the session manager.
 */
public class RemoveListenerThread implements Runnable
{
    private static final DebugSubsystem viewDebug = new DebugSubsystem(RemoveListenerThread.class);

    private MxLoginBean myLoginBean;

    private MxEventListener myListener;

    /**
     * @param loginBean the login bean the listener was added to
     * @param listener  the listener to remove
     */
    public RemoveListenerThread(MxLoginBean loginBean, MxEventListener listener)
    {
        myLoginBean = loginBean;
        myListener = listener;
    }

    public void run()
    {
        try {
            // Runs on its own thread, so a failure can only be logged here; the closing view does
            // not see the result.
            myLoginBean.getMxSessionManager().removeListener(myListener);
        } catch (Exception ex) {
            viewDebug.log(10, "Removing a view listener failed: " + ex);
            viewDebug.exception(ex);
        }
    }
}
