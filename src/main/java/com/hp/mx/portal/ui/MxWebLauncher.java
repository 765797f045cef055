package com.hp.mx.portal.ui;

import com.hp.mx.core.authorizationmanager.MxUnauthorizedUserException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.jobmanager.MxJobManagerBusyException;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodemanager.MxDuplicateNodeException;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxInvalidUserException;
import com.hp.mx.core.subjects.usermanager.MxUndefinedUserException;
import com.hp.mx.core.taskmanager.EmptyQueryResultsException;
import com.hp.mx.core.taskmanager.MxFailedWebLaunchException;
import com.hp.mx.core.taskmanager.MxInvalidRunnableTaskException;
import com.hp.mx.core.taskmanager.MxRunnableWebLaunchTask;
import com.hp.mx.core.taskmanager.MxWebLaunchHandler;
import com.hp.mx.core.toolmanager.MxInvalidToolException;
import com.hp.mx.core.toolmanager.MxUndefinedToolException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.portal.core.MxObjSelections;
import com.hp.mx.portaljob.MxPortalJobData;
import com.hp.mx.portaljob.MxPortalJobManager;
import com.hp.mx.soap.v5_0.ejb.SoapBeanClient;

import java.net.UnknownHostException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.naming.NamingException;

/**
 * <code>MxWebLauncher</code> is a helper class used by the <code>MxLoginBean</code>
 * <code>MxInvoke</code> process that launches the correct tool.
 *
 * @see MxLoginBean
 *
 */
public class MxWebLauncher implements MxWebLaunchHandler
{

// *******************************************************************************************
//
// key members
//
// *******************************************************************************************

// m_loginBean holds a reference to the container.

protected MxLoginBean
   m_loginBean = null;

// * * * members for run launching begin here * * *

// m_runnableTask holds the latest runnable passed to runTool or runWebLaunchTaskEx.

protected MxRunnableWebLaunchTask
   m_runnableTask = null;


// *******************************************************************************************
//
// running code
//
// *******************************************************************************************

/**
 * Creates a new <code>MxWebLauncher</code> to help the specific <code>MxLoginBean</code>
 * with web launch support.
 *
 * @param loginBean the related <code>MxLoginBean</code>.
 */
public MxWebLauncher(MxLoginBean loginBean)
{
   m_loginBean = loginBean;
}

/**
 * Implements helper functionality related to running web launch tasks.
 *
 * @param runnableTask the runnable that wraps the task.
 * @return the runnable that contains the task and any associated information.
 */
public synchronized MxRunnableWebLaunchTask runWebLaunchTask(MxRunnableWebLaunchTask runnableTask)
{
   try
   {
      runWebLaunchTaskEx(runnableTask);
   }
   catch (Throwable t)
   {
      m_loginBean.getSessionLog().log(t);
   }
   // Errors are logged and swallowed; the last recorded runnable is returned, which may be from an
   // earlier call.
   return m_runnableTask;
}

/**
 * Implements helper functionality related to running web launch tasks.
 *
 * @param runnableTask the runnable that wraps the task.
 * @return the runnable that contains the task and any associated information.
 *
 * @throws MxUnauthorizedUserException if the current user does not have execute-tool
 *         authorization.
 * @throws MxInvalidTransactionException if there is a request to prematurely commit a
 *         transaction.
 * @throws MxInvalidNodeNameException if the tool caller supplies invalid node(s).
 * @throws MxInvalidToolException if the method cannot get an MxInvokableTool object
 *         from the parameter MxRunnableTask object.
 * @throws MxUndefinedToolException if the client tries to run a task with a tool that
 *         does not exist.
 * @throws MxUndefinedNodeException if a node appears in the list of nodes to run on,
 *         and that node is not in core's database.
 * @throws MxInvalidRunnableTaskException if the caller's runnable cannot be processed.
 * @throws MxInvalidUserException if processing user-related operations fails.
 * @throws MxUndefinedNodeGroupException if a node group appears in the list of nodes
 *         to run on, and that node is not in core's database.
 * @throws MxUndefinedUserException if the user isn't in the core database.
 * @throws MxJobManagerBusyException if MxJobManager is throttling tool execution.
 * @throws MxFailedWebLaunchException if web launch handler creation fails.
 * @throws MxFailedAuthenticationException if the login or some other activity results in
 *         a 'failed authentication' exception.
 * @throws UnknownHostException if the code running by the secondary software threads
 *         fails with an 'unknown host' exception.
 * @throws NotBoundException if an error occurs while processing data received from
 *         the core server.
 * @throws MxDuplicateNodeException if the input is thought to contain a node
 *         that is already in the core database.
 * @throws MxObjectPersistenceException if there is a problem making an MxObject
 *         persistent.
 * @throws EmptyQueryResultsException if the query has no members, and the setting to
 *         suppress run-on-empty is set to <b><code>false</code></b>.
 */
public synchronized MxRunnableWebLaunchTask runWebLaunchTaskEx(MxRunnableWebLaunchTask runnableTask)
   throws
      MxInvalidTransactionException,
      MxInvalidNodeNameException,
      MxInvalidToolException,
      MxUndefinedToolException,
      MxUndefinedNodeException,
      MxInvalidRunnableTaskException,
      MxInvalidUserException,
      MxUndefinedNodeGroupException,
      MxUnauthorizedUserException,
      MxUndefinedUserException,
      MxJobManagerBusyException,
      MxFailedWebLaunchException,
      MxFailedAuthenticationException,
      UnknownHostException,
      NotBoundException,
      EmptyQueryResultsException,
      MxDuplicateNodeException,
      MxObjectPersistenceException,
      NamingException,
      CreateException,
      RemoteException
{
	String jobid;

   // The runnable is recorded before the run so runTool callbacks during runTool see the same
   // field.
   m_runnableTask = runnableTask;
	runnableTask.setCMSBrowserHostname(m_loginBean.getCmsBrowserHostname());
   jobid = m_loginBean.getTaskClient().runTool(runnableTask);

   // Job data is stored under the returned job id before selections are saved, so a SOAP failure
   // still leaves the job data in place.
   storeJobData(jobid, m_runnableTask);

	// save selection object for the SOAP web launch processors

	saveSelectionsBeanForSOAP(jobid, m_loginBean.getXeUserSession().getId(),
	                          m_loginBean.getSelectionBean());
	return m_runnableTask;
}

private static void saveSelectionsBeanForSOAP(String jobid, int sessionID,
                                              MxObjSelections selections)
	throws CreateException, NamingException, RemoteException
{
	// The selections are saved once for each SOAP interface version; a failure in one skips the
	// later ones.
	SoapBeanClient.getRemote().saveSelections(
		sessionID, jobid, selections);
	com.hp.mx.soap.v5_0_2.ejb.SoapBeanClient.getRemote().saveSelections(
		sessionID, jobid, selections);
	com.hp.mx.soap.v5_1.ejb.SoapBeanClient.getRemote().saveSelections(
		sessionID, jobid, selections);
}

/**
 * Stores application-specific information in an MxJobManager MxPortalJobData object.
 * A web launch task ends with a jobid, which is stored along with the main URL and the
 * formatted target list for later use by the client.
 *
 * @param jobid the ID of the WebLaunchTask job.
 * @param runnableTask the runnable task.
 */
protected void storeJobData(String jobid,
   MxRunnableWebLaunchTask runnableTask)
{
	MxPortalJobData
		data;

	data = new MxPortalJobData();
	// URL and target list are read separately so a failure in one still stores the other.
	try
	{
		data.setUrlMain(runnableTask.getMainURL(1));
	}
	catch (Throwable t)
	{
   	m_loginBean.getSessionLog().log(t);
	}

   try
   {
      data.setTargetList(runnableTask.getFormattedTargetList());
   }
   catch (Throwable t)
   {
   	m_loginBean.getSessionLog().log(t);
   }
   // The data is stored even when both reads failed, leaving those fields unset.
   MxPortalJobManager.putJobData(jobid, data);
}

/**
 * Records the runnable task passed in by the web launch.
 *
 * @param runnableTask the MxRunnableWebLaunchTask containing the MxWebLaunchTask.
 */
public void runTool(MxRunnableWebLaunchTask runnableTask)
{
   // Called back by the task client; it only records the runnable for later return.
   m_runnableTask = runnableTask;
}

}
