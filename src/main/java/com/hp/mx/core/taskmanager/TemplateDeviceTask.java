package com.hp.mx.core.taskmanager;

import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.taskmanager.components.DefaultDeviceAutomationTask;
import com.hp.mx.dtf.MxTargetState_t;
import com.hp.mx.dtf.MxTargetStatus;
import com.hp.mx.httpclient.MxHttpClientManager;
import com.hp.mx.security.SteManager;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.PostMethod;

/**
 * This class implements a sample device automation task.
 */
public class TemplateDeviceTask extends DefaultDeviceAutomationTask
{
	private static DebugSubsystem myDebug = new DebugSubsystem(TemplateDeviceTask.class);

	//example only
	private InternalRemoteMonitorThread remoteMonitorThread;

	/**
	 * This display name identifies the component in the task framework.
	 */
	public String ComponentName()
	{
		return "Template Device Task";
	}

	public com.hp.mx.utilities.DebugSubsystem getDebugLogger()
	{
		return TemplateDeviceTask.myDebug;
	}

	/**
	 * {@inheritDoc}
	 */
	public void constructionStarting(com.hp.mx.core.automation.ConstructionStateEvent cse)
	{
		super.constructionStarting(cse);

		//example only
		//initialize anything the task may need at the beginning of a task run.
		//if a component needs to do something each time a new job starts, or to watch for
		//cancellation, it will have to add itself as a task callback to the job.
	}

	/**
	 * {@inheritDoc}
	 */
	public void constructionCompleted(ConstructionStateEvent cse)
	{
		super.constructionCompleted(cse);
	}

	/**
	 * Set the Data Model
	 *
	 * @param theDataModel TaskUserParameters
	 */
	public void setDataModel(TaskUserParameters theDataModel)
	{
		super.setDataModel(theDataModel);
	}

	/**
	 * Runs one POST per device target and records the result; false on any cancel, skip or
	 * failure, true only after a 200 reply.
	 */
	public boolean determineOutputState(boolean comingFromPath )
	{

		//sets the output states of the component

		//first need to call the super class
		super.determineOutputState(comingFromPath );

		//default to running
		this.updateCurrentTargetStatus(MxTargetState_t.RUNNING);

		// A false path flag counts as cancellation as well as an explicit task cancel.
		if (comingFromPath == false || getIsTaskCancelled() == true)
		{
			this.updateCurrentTargetStatus(MxTargetState_t.CANCELLED);
			myDebug.log(15, "set disk threshold task was cancelled..");
			this.appendMxTargetStatusOutput("taskCancelled", null);
			return false;
		}
		else
		{
			// make sure device has not been deleted!
			if ( getDevice() == null || getDevice().isDeviceDeleted() )
			{
				this.updateCurrentTargetStatus(MxTargetState_t.FAILED);

				return false;
			}
		}


		// Devices that cannot be polled are reported as SKIPPED, not FAILED.
		if (getDevice().canDeviceBePolled() == false)
		{
			this.appendMxTargetStatusOutput("taskNoNodeAddress", null);
			//offer up the skipped ...
			this.updateCurrentTargetStatus(MxTargetState_t.SKIPPED);
			return false;
		}


		PostMethod reqMethod = null;
		try
		{
			// The request goes to the device link name, but a device with no IP addresses is still
			// reported as failed first.
			if (getDevice().getIPAddressCount() == 0)
			{
				this.updateCurrentTargetStatus(MxTargetState_t.FAILED);
				this.appendMxTargetStatusOutput("taskStatus.NoAddress", null);
				return false;
			}
			//Start code here ...


			String url = new String("https://"+getDevice().getDeviceLinkName()+":2381/webagent/vmm/moverequest");
			// The request is sent to port 2381 over HTTPS.
			reqMethod = (PostMethod)MxHttpClientManager.getMethod("POST", url);
	        reqMethod.setRequestHeader("Content-Type","application/x-www-form-urlencoded");

	        String jobId = getJobForTheTask().getJobID();

	        String command="move;jobId="+jobId;
	        byte[] data = command.getBytes();
	        // The content length is the byte count of the encoded command, which may differ from
	        // its character count.
	        reqMethod.setRequestContentLength( data.length );

	        InputStream stream = new ByteArrayInputStream( data );

	        reqMethod.setRequestBody(stream);

	        // The request runs as the user executing the task; this class does not show what the
	        // argument 4 controls.
	        SteManager.executeMethod(reqMethod, getTaskExecutingUser(), 4);

	        // Any status other than 200, including other 2xx codes, counts as failure.
	        if(reqMethod.getStatusCode() != 200)
	        {
	        	int errorCode = reqMethod.getStatusCode();
	        	this.appendMxTargetStatusOutput("taskStatus.error", null);
	        	myDebug.log(15, "task run error " +errorCode + " on " + getDevice());
	        	this.updateCurrentTargetStatus(MxTargetState_t.FAILED);
	    		return false;

	        }


			// End code here
		}
		catch (Exception ex)
		{
			this.appendMxTargetStatusOutput("taskStatus.error", null);
			myDebug.log(15, "task run error  on " + getDevice());
			this.updateCurrentTargetStatus(MxTargetState_t.FAILED);
			myDebug.exception(ex);
			return false;
		}
		finally
		{
			// The connection is released on every path, including the early returns inside the
			// try.
			if (reqMethod != null)
			{
				reqMethod.releaseConnection();
			}
		}

		this.appendMxTargetStatusOutput("taskworked", null);
		this.updateCurrentTargetStatus(MxTargetState_t.COMPLETE);

		return true;
	}



	/**
	 * This class is provided as an example of how to service a remote process
	 */
	private class InternalRemoteMonitorThread extends Thread
	{
		public void informNewJob(String theJobID)
		{
			//inform the job of the task id!!
		}

		public InternalRemoteMonitorThread( String name)
		{
			super(name);
		}

		/**
		 * This loop never ends and ignores interrupts, so the thread can only stop when the JVM
		 * exits.
		 */
		public void run()
		{
			//this is the call to a remoted process - it's an infinite loop to apply back
			//the returned status from a remote core
			MxTargetStatus tStatus;
			while(true)
			{
				tStatus = new MxTargetStatus();
			    //call back to the monitored task process and ask for a status
				//TODO: pull a report from the remote system
				//then use updateCurrentTargetStatus() to update this agent
				//for reporting by the wrapper task and the job

				//sleep
				try
				{
					// Polls every 10 seconds.
					Thread.sleep(10000);
				}
				catch (InterruptedException e)
				{
					//do nothing...
				}
			}
		}
	}
}
