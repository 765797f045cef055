/*
 * Reacts only to object-removed events whose payload is an MxUser. The deleting user is found from
 * the removed user's transaction session ID through the user controller, then View.userRemoved
 * passes the views. Failures are logged, not thrown.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.event.MxEventType_t;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Listens to the user controller: when a user is deleted, the views the user created pass
 * to the user who deleted it (View.userRemoved).
 */
public class UserViewDelete implements MxEventListener, MxEventType_t.Values
{
    private static final DebugSubsystem viewDebug = new DebugSubsystem(UserViewDelete.class);

    public void processEvent(MxEvent event)
    {
        if (!event.getEventType().equals(OBJECT_REMOVED_EVENT)
            || !(event.getPayload() instanceof MxUser)) {
            return;
        }
        MxUser removedUser = (MxUser) event.getPayload();
        MxTransaction transaction = removedUser.getTransaction();
        // Without a transaction or session user ID there is no one to receive the views, so they
        // are left as they are.
        if (transaction == null || transaction.getSessionUserID() == null) {
            viewDebug.log(5, "No deleting user known for the views of " + removedUser.getNameString());
            return;
        }
        // An exception from the lookup or from View.userRemoved is logged at level 1 and not
        // rethrown.
        try {
            MxUser deletingUser = MxUserController.getDefaultController().getUser(transaction.getSessionUserID());
            View.userRemoved(removedUser, deletingUser);
        } catch (Exception ex) {
            viewDebug.log(1, "Cannot pass the views of " + removedUser.getNameString() + ": " + ex);
            viewDebug.exception(ex);
        }
    }
}
