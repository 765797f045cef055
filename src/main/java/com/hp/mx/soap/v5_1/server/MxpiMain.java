package com.hp.mx.soap.v5_1.server;

import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.exceptions.MxException;

/**
 * The parts of the version 5.1 SOAP API's main class that the other 5.1 classes share: the
 * privilege check of a logon session's user and the exceptions sent back to the SOAP client.
 */
public class MxpiMain {

    /**
     * Tells whether the user of the logon session holds the privilege.
     *
     * @throws Exception when the logon session or its user is not found.
     */
    static boolean hasPrivilege(String logonToken, MxSubjectPrivilege privilege) throws Exception {
        MxpiLogonSession logonSession = MxpiLogonSessionStore.getStore().getLogonSession(logonToken);
        if (logonSession == null) {
            throw new Exception("Logon session not found, cannot verify user has required privileges.");
        }
        MxUser user = getUserByName(logonSession.getUsername());
        if (user == null) {
            throw new Exception("User not found, cannot verify user has required privileges.");
        }
        return user.getPrivilege().hasPrivilege(privilege);
    }

    /**
     * The exception sent back to the SOAP client with this message.
     */
    static Exception newException(String detailMessage) {
        return newException(detailMessage, null);
    }

    /**
     * The exception sent back to the SOAP client, with the identifier of what it is about.
     */
    static Exception newException(String detailMessage, String identifier) {
        StringBuffer sb = new StringBuffer(detailMessage);
        if (identifier != null) {
            sb.append(": ");
            sb.append(identifier);
        }
        return new Exception(sb.toString());
    }

    private static MxUser getUserByName(String userName) {
        try {
            return MxUserController.getDefaultController().getUser(new MxObjectID(new MxUserName(userName)));
        } catch (MxException e) {
            return null;
        }
    }
}
