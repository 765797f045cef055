package com.hp.mx.core.authorizationmanager;

import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.subjects.usermanager.MxUserName;
import com.hp.mx.core.toolmanager.MxToolName;
import com.hp.mx.exceptions.MxException;

/**
 * Thrown when a user lacks the authorization needed for an operation.
 */
public class MxUnauthorizedUserException extends MxException {
    //
    // Fields
    //

    /**
     * User was not authorized at all.
     */
    public static final int MISSING_USER_AUTHORIZATION = 0;

    /**
     * User was not authorized for a node.
     */
    public static final int MISSING_NODE_AUTHORIZATION = 1;

    /**
     * User was not authorized to run a tool.
     */
    public static final int MISSING_TOOLBOX_AUTHORIZATION = 2;

    /**
     * Default messages, indexed by the constants above.
     */
    private static final String [] DEFAULT_MESSAGE_LIST = {
        "There are no authorizations configured for the user. (default)",
        "The user has no authorizations configured for the system. (default)",
        "The user has no authorizations configured to run the tool. (default)"
    };

    /**
     * Localized message keys.
     */
    private static final String [] MESSAGE_KEY_LIST = {
        "AUTH_UNAUTHORIZED_USER_MESSAGE",
        "AUTH_UNAUTHORIZED_NODE_MESSAGE",
        "AUTH_UNAUTHORIZED_TOOLBOX_MESSAGE"
    };
    
    //
    // Constructors
    //

    /**
     * MxUnauthorizedUserException
     *
     * @param   userName            Name of the user missing authorization.
     */
    public MxUnauthorizedUserException(MxUserName userName) {
        // The constant picks both the default text and the localized key from the parallel arrays,
        // so the two arrays must keep the same order as the three constants.
        super(DEFAULT_MESSAGE_LIST[MISSING_USER_AUTHORIZATION],
              MESSAGE_KEY_LIST[MISSING_USER_AUTHORIZATION], 50);
        // One parameter, the user name; a null user name throws NullPointerException here, after
        // the superclass is built.
        setMessageParameterList(new String [] {
            userName.toString()
        });
    } // MxUnauthorizedUserException()
    
    /**
     * MxUnauthorizedUserException
     *
     * @param   userName            Name of the user missing authorization.
     * @param   nodeName            Name of the node or group of nodes for which the
     * authorization is missing.
     */
    public MxUnauthorizedUserException(MxUserName userName, MxNodeName nodeName) {
        // Node case: the parameter list is user then node, and any localized message for this key
        // should reference both in that order.
        super(DEFAULT_MESSAGE_LIST[MISSING_NODE_AUTHORIZATION],
              MESSAGE_KEY_LIST[MISSING_NODE_AUTHORIZATION], 50);
        setMessageParameterList(new String [] {
            userName.toString(), nodeName.toString()
        });
    } // MxUnauthorizedUserException()

    /**
     * MxUnauthorizedUserException
     *
     * @param   userName            Name of the user missing authorization.
     * @param   toolName            Name of the tool or toolbox for which the
     * authorization is missing.
     */
    public MxUnauthorizedUserException(MxUserName userName, MxToolName toolName) {
        // Tool case: parameters are user then tool, mirroring the node constructor but with the
        // toolbox key.
        super(DEFAULT_MESSAGE_LIST[MISSING_TOOLBOX_AUTHORIZATION],
              MESSAGE_KEY_LIST[MISSING_TOOLBOX_AUTHORIZATION], 50);
        setMessageParameterList(new String [] {
            userName.toString(), toolName.toString()
        });
    } // MxUnauthorizedUserException()
    
} // MxUnauthorizedUserException
