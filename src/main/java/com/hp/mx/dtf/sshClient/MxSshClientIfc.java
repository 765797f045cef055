package com.hp.mx.dtf.sshClient;

import com.hp.mx.dtf.MxTargetLiaisonIfc;

import java.io.IOException;

/**
 * The SSH client of the DTF daemon: starts and kills tasks on managed
 * systems, keeps short-lived encoded passwords, registers the DTF key with
 * managed systems and maintains the trusted host keys. MxDTFImpl hands its
 * remote calls to it.
 */
public interface MxSshClientIfc
{
    /**
     * Starts a task on a target in a thread of its own.
     *
     * @param target the host name of the target
     * @param liaison receives the task's state, output location and results
     * @param task the task to run
     */
    public void startJob(String target, MxTargetLiaisonIfc liaison, MxTaskDefinition task);

    /**
     * Kills a job on every target it is running on.
     *
     * @param jobID the job to kill
     * @throws MxInvalidJobIDException if the job is running nowhere
     */
    public void killJob(String jobID) throws MxInvalidJobIDException;

    /**
     * @param nodeName a host name or address
     * @return the identification the host's SSH server sends, or null
     */
    public String getServerIdString(String nodeName);

    /**
     * Keeps a password and returns a token that stands for it.
     *
     * @param clearPw the password
     * @return the token
     */
    public String encodePW(String clearPw);

    /**
     * @param encodedPw a token from encodePW
     * @return the password, or null if the token is unknown or older than
     *         MxDTFIfc.MX_DTF_PASSWORDEXPIRETIME
     */
    public String getPW(String encodedPw);

    /**
     * @param encodedPw a token from encodePW
     * @return the password, however old the token is, or null if it is unknown
     */
    public String getPWEx(String encodedPw);

    /**
     * Forgets a password.
     *
     * @param encodedPw a token from encodePW, or null to forget all passwords
     */
    public void removePW(String encodedPw);

    /**
     * Logs in to a managed system with a password and installs the DTF
     * public key for the user, so that later logins need no password.
     *
     * @param nodeName the host name of the managed system
     * @param userName the user to register the key for
     * @param password the user's password
     * @param bHostAuthentication true to trust the host key the system shows now
     * @return true when the key is installed
     * @throws MxSshFailedException if the login fails
     * @throws IOException if the host key cannot be kept
     */
    public boolean serverRegister(String nodeName, String userName, String password,
                                  boolean bHostAuthentication)
        throws MxSshFailedException, IOException;

    /**
     * Trusts a host key.
     *
     * @param nodeHostname the host name or address
     * @param nodeHostkey the key as "algorithm base64 [comment]"
     */
    public void addHostKey(String nodeHostname, String nodeHostkey) throws MxSshFailedException, IOException;

    /**
     * Stops trusting the keys of a host.
     *
     * @param nodeHostname the host name or address
     */
    public void removeHostKey(String nodeHostname) throws IOException;

    /**
     * @return the trusted host keys, one "host algorithm base64" line each
     */
    public String listHostKey();

    /**
     * Reads the SSH server properties (MX_SSH_ADD_UNKNOWN_HOSTS) again.
     */
    public void reReadMxProperty();
}
