/*
 * Builds SSH authentication failure exceptions. The error code picks a default English template
 * and a message key from parallel arrays. The template is filled with the node name and the
 * printed authentication result, then handed to MxSshFailedException with the key and code.
 */
package com.hp.mx.dtf.sshClient;

import java.text.MessageFormat;

/**
 * this exception class is used to handle the exception thrown
 * since ssh authentication fails
 */
public class MxSshAuthenticationFailedException
        extends MxSshFailedException {

    /**
     * These codes are used as indexes into both arrays below, so a code must be 0, 1 or 2 and must
     * match its position in each array.
     */
    public static int PASSWORD_FAILED = 0;
    public static int PUBLIC_KEY_FAILED = 1;
    public static int HOSTKEY_FAILED = 2;
    private static String [] DTF_SSH_MESSAGE_KEYS =
    {   "DTF_SSH_PASSWD_FAILED_MESSAGE",
        "DTF_SSH_USERKEY_FAILED_MESSAGE",
        "DTF_SSH_HOSTKEY_FAILED_MESSAGE"};
    private static String [] DTF_SSH_DEFAULT_MESSAGES =
    {   "SSH Password authentication failed for target system: {0}. Authentication result is {1}. Check password and try again.",
        "SSH public key authentication failed. Authentication result is {1}. Target system {0} might not be configured. Please run mxagentconfig -a from command line window or Configure->Configure or Repair Agents from graphical user interface to configure the target system.",
        "SSH host key authentication failed. Authentication result is {1}. Target system {0} might not be configured. Please run mxagentconfig -a from command line window or Configure->Configure or Repair Agents from graphical user interface to configure the target system."
    };
    private static String getDefaultMessage(int errorCode, String nodeName, int status) {
        // {0} takes nodeName and {1} the printed status, so code 0 for node "n1" gives "SSH
        // Password authentication failed for target system: n1. ..."
        MessageFormat msgFormat = new MessageFormat(DTF_SSH_DEFAULT_MESSAGES[errorCode]);
        return msgFormat.format(new String[] {nodeName, MxSshClientUtils.printAuthenticationProtocolState(status)});
    }

    public MxSshAuthenticationFailedException(int errorCode, String nodeName, int status) {
        super(getDefaultMessage(errorCode, nodeName, status),DTF_SSH_MESSAGE_KEYS[errorCode],0x4d, errorCode);
        // Only the node name is stored as a message parameter; the status appears only in the
        // default text.
        setMessageParameterList(new String[] {nodeName});
        
    }

    /**
     * Same as the coded constructor with PUBLIC_KEY_FAILED as the code.
     */
    public MxSshAuthenticationFailedException(String nodeName, int status) {
        super(getDefaultMessage(PUBLIC_KEY_FAILED, nodeName, status),DTF_SSH_MESSAGE_KEYS[PUBLIC_KEY_FAILED],0x4d, PUBLIC_KEY_FAILED);
        setMessageParameterList(new String[] {nodeName});
    }

}
