package com.hp.mx.dtf;

import com.hp.mx.core.daemon.MxDaemonDebugIfc;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.taskmanager.MxDTFJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableCommandTask;
import com.hp.mx.dtf.sshClient.MxInvalidJobIDException;
import com.hp.mx.dtf.sshClient.MxSshFailedException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.utilities.rmi.MxRemotableServiceIfc;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * This interface describes the actions that the DTF daemon
 * can take as a remote service.
 */
public interface MxDTFIfc extends MxRemotableServiceIfc
{

     /** The name that we use for this remote service. This can be used
      *  across the system to retrieve this object safely.
      */
     public static final String SERVICE_NAME= "MX_DTFServer";

    /**
     * The maximum variance in time we allow between the server
     * sending over an authentication signature and the client creating
     * it. This is relatively large to allow for slower machines.
     */
    public static final long MAXIMUM_TIME_DIFFERENCE = 120L * 1000;

    /** Constant to determine if the host authentication is always set
     *  to be done
     */
    public static final String SSH_ADD_KNOWNHOSTS_ALWAYS = "always";

    /** Constant to determine if the host authentication is to be
     *  done the first time a host is added.
     */
    public static final String SSH_ADD_KNOWNHOSTS_FIRST = "firstuse";

    /** Constant to determine if the host authentication is never
     *  done
     */
    public static final String SSH_ADD_KNOWNHOSTS_NEVER = "never";

    /**
     * 15 * 60 * 1000 = 900 000 ms, fifteen minutes. The product is computed in int and widened
     * afterwards. It fits here, but factors whose product passed Integer.MAX_VALUE would wrap
     * before widening, unlike MAXIMUM_TIME_DIFFERENCE, which starts from a long literal.
     */
    public static final long MX_DTF_PASSWORDEXPIRETIME=15*60*1000;//millisec.=15*60sec.

    /**
     * Executes a task.
     *
     * @param runnableTool The tool to run with all necessary attributes.
     * @param dtfTask The DTF task to run - it contains the relevant info like
     *    user, password, localized dtf messages, and the commands to run.
     * @throws RemoteException When an RMI error occurs.
     * @throws MxInvalidTargetException When the specified target
     *    refers to an object that is not managed by mx.
     * @throws MxFailedAuthenticationException If authentication fails, or if
     *   expiration is past due.
     */
    public void runATool(MxRunnableCommandTask runnableTool, MxDTFJobIfc dtfTask)
        throws RemoteException, MxFailedAuthenticationException,
            MxInvalidTargetException;

    /**
     * Cancels a job, gracefully.  This will allow the target to clean up and
     * exit in a graceful manner.
     * @param jobID The job ID to cancel.
     * @throws MxInvalidJobIDException if the jobID is invalid.
     * @throws MxFailedAuthenticationException if the signature is not valid.
     * @throws RemoteException thrown if an RMI error occurs.
     */
    public void cancelJob(String jobID) throws
        MxInvalidJobIDException, MxFailedAuthenticationException,
            RemoteException;

    /**
     * Kills a job so that it will no longer be on the remote system.
     * This is much more severe than a graceful cancel as it may lead to the
     * possibility of leaving the remote machine in an inconsistant state.
     * @param jobID The job ID to kill.
     * @throws MxInvalidJobIDException if the jobID is invalid.
     * @throws MxFailedAuthenticationException if the signature is not valid.
     * @throws RemoteException thrown if an RMI error occurs.
     */
    public void killJob(String jobID) throws
        MxInvalidJobIDException, MxFailedAuthenticationException,
            RemoteException;

    /**
     * Can be used to verify if another tool may be run.
     * @return true if another tool may be run
     * @throws RemoteException when an RMI error occurs.
     */
    public boolean hasPermission()
    throws RemoteException;

    /**
     * Retreives the debug implementation utility class for this manager.
     * @return A reference to the debug interface which can be used to update
     *    the server log debug levels for this manager.
      * @throws RemoteException thrown when an RMI error occurs.
     */
    public MxDaemonDebugIfc getDebugIfc() throws RemoteException;

    /*methods for Server Interface*/

    /**
     * get ServerId string for SSH Version 1 connection .
     * @return server identification string
     * @throws RemoteException when an RMI error occurs.
     */
    public String getServerIdString(String nodeName) throws RemoteException;

    /**
     * encode password
     * @param clearPw
     * @return encoded password
     * @throws RemoteException when an RMI error occurs.
     */
    public String encodePW(String clearPw) throws RemoteException;

    /**
     * decode password into clear password from client
     * @param encodedPw
     * @return clear password
     * @throws RemoteException when an RMI error occurs.
     */
    public String getPW(String encodedPw) throws RemoteException;

    /**
     * decode password into clear password from Server
     * @param encodedPw
     * @return clear password
     * @throws RemoteException when an RMI error occurs.
     */
    public String getPWEx(String encodedPw) throws RemoteException;

    /**
     * remove encoded password
     * @param encodedPw
     * @throws RemoteException when an RMI error occurs.
     */
    public void removePW(String encodedPw) throws RemoteException;

    /**
     * SSH ConnectionV1
     *@param nodeName
     *@param userName
     *@param encodePassword encoded password
     *@return true for success, false for ignored
     *@throws RemoteException when an RMI error occurs.
     *@throws MxSshFailedException when ssh connection failed
     */
    public boolean serverRegister(String nodeName, String userName,
                                  String encodePassword, boolean bHostAuthentication)
        throws RemoteException, MxSshFailedException, IOException, MxInvalidObjectNameException;

    /**
     *@param node
     *@param authDump
     *@throws RemoteException when an RMI error occurs.
     *@throws MxSshFailedException when ssh connection failed
     */
    public void addHostKey(String node, String authDump)
        throws RemoteException,MxSshFailedException, IOException;

    /**
     *@param host
     *@throws IOException when ssh setup failed
     *@throws RemoteException when an RMI error occurs.
     */
    public void removeHostKey(String host) throws IOException,RemoteException;

    /**
     * List entry of know_hosts
     *@return list of entries;
     *@throws RemoteException when an RMI error occurs.
     */
    public String listHostKey() throws RemoteException;

    /**
     * Rereads the ssh related server properties.
     */
    public void refreshSshProperty() throws RemoteException;
}
