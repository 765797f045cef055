package com.hp.mx.core.taskmanager.components;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.UndefinedAlertException;
import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ConstructionStateEvent;
import com.hp.mx.core.automation.ConstructionStateListener;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.jobmanager.MxJob;
import com.hp.mx.core.jobmanager.MxJobManager;
import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.taskmanager.MxAutomationJobIfc;
import com.hp.mx.core.taskmanager.MxJobIfc;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.utilities.DebugSubsystem;

/*
 *
 * NodeIteratorForAutomationTasks allows one to iterate over nodes.
 *
 * This is useful when creating you own custom automation tasks
 *
 * This takes in (as the data passed through the automation event) a RunnableTask
 * whose targets are the node ids to iterate over.
 * If the target list is NULL and the alert list is not empty then the device keys
 * of those alerts are used as targets.
 *
 */
public class NodeIteratorForAutomationTasks extends ManagementAutomatableAdapter implements ConstructionStateListener
{
    protected static final DebugSubsystem myDebug = new DebugSubsystem(NodeIteratorForAutomationTasks.class);

    public String ComponentName() { return "NodeIteratorForAutomationTasks"; }

    protected java.util.List myListOfNodes = null;
    protected java.util.List myListOfAlerts = null;
    protected MxRunnableTask myTaskToRun = null;
    protected MxJob myJob = null;
    protected MxJobIfc jobIfc = null;
    protected AutomationEvent mySourceEvent = null;
    protected java.util.Iterator myIter = null;
    protected MxObjectID curObjId = null;
    protected int myCurDeviceKey = 0;
    protected MxNode myCurDevice = null;
    protected String dbgStr = null;
    protected int totToDo = 0;
    protected int cntDone = 0;
    protected AlertController myAlertController = null;

    public NodeIteratorForAutomationTasks ()
    {
        super();
    }

    public void destroy() 
    {
        // nothing to release
    }

    /*
     * Starting up the agent piece, prepare and set it up
     */
    public void start()
    {
        super.start();
        try
        {
            myAlertController = AlertController.getDefaultController();
        }
        catch( Exception ex )
            { myDebug.exception(ex); }
        // register for construction start/end
        try
            {
            // If the first registration succeeds and the second throws, only the start listener
            // stays registered; stop removes both regardless.
            getConstruction().addConstructionStart( this );
            getConstruction().addConstructionEnd( this );
            }
        catch( java.lang.Throwable e ) // probably a duplicate listener
            { myDebug.error( "in node iterator - attempt to add construction start/end listeners already set."); }
    }

    /*
     * stopping the component
     */
    public void stop() {
        super.stop();
        myIter = null;
        getConstruction().removeConstructionStart( this );
        getConstruction().removeConstructionEnd( this );
    }

    /*
     * starting up, scrub pointer
     */
    public void constructionStarting(ConstructionStateEvent cse) 
    {
        myDebug.fine("automation iterator starting...");
        myIter = null;
    }

    /*
     * ending scrub this state
     */
    public void constructionCompleted(ConstructionStateEvent cse) 
    {
        // Dropping all per-run state here means the next event always starts a fresh task.
        myIter = null;
        mySourceEvent = null;
        myTaskToRun = null;
        myListOfNodes = null;
        myListOfAlerts = null;
       myJob = null;
       jobIfc = null;
    }

    /**
     * Set the event in our state machine.
     */
    public void setEvent( AutomationEvent theEvent )
    {
        if( theEvent == null )
            {
            myDebug.error( "Error event was null in for node iterator. ");
            return;
            }
        Object data = theEvent.getData();
        if( data == null )
            {
            myDebug.error( "Error no event data passed in for node iterator. ");
            return;
            }
        if( !(data instanceof MxRunnableTask) )
            {
            myDebug.error( "Error event data was not a RunnableTask " );
            return;
            }
        // A task is taken only while no iteration is in progress; events that arrive mid-run are
        // ignored until the iterator is cleared by running out, stop, or construction start/end.
        if( myIter == null )
            {
            // have a new one come in. so store it and get the stuff.
            setRunnableTask( (MxRunnableTask) data );
            }
    }

    protected void setRunnableTask( MxRunnableTask theRunnableTask )
    {
        myTaskToRun = theRunnableTask;
        String jobID = myTaskToRun.getJobID();
        try
        {
            jobIfc = MxJobManager.getJobIfc(jobID);
            myJob = jobIfc.getJob();
            myDebug.log(25,"Iterator has Got Job ID of " + jobID);
            // A job that already reached a terminal state keeps its state and start time; its
            // status is still pushed by updateJobState.
            if(!myJob.getState().isTerminal())
            {
                myJob.setStartTimeNow();
                myJob.setState(MxJobState_t.Values.RUNNING);
            }
            updateJobState();
        }
        catch(Exception ex)
        {
            // A job lookup failure is only logged, so node resolution still runs and myJob may
            // stay null; determineOutputState then fails on its cancel check and returns false.
            myDebug.exception(ex);
        }

        myListOfNodes = theRunnableTask.getTargets();
        if( myListOfNodes == null )
            {
            // try get the alert one
            if( myListOfNodes == null )
            {
                java.util.List alertIds = theRunnableTask.getAlertList();
                if( alertIds != null )
                {
                    if( alertIds.size() > 0 )
                        {
                        myListOfNodes = new java.util.ArrayList();

                        java.util.Iterator alertIter = alertIds.iterator();
                        // One placeholder node is shared by every id built below; only the device
                        // key differs between them.
                        MxNode tmpDev = new MxNode();
                        while( alertIter.hasNext() )
                            {
                            Integer alertId = (Integer) alertIter.next();
                            AlertObject curNotice = null;
                            try
                                { 
                                // If start failed to get the alert controller, this call throws a
                                // NullPointerException that the catch below does not handle, and
                                // it propagates out of setEvent.
                                curNotice = myAlertController.getAlert( alertId );
                                }
                                catch( UndefinedAlertException ex )
                                    {
                                    // just go on to the next
                                    myDebug.warning("Alert no longer defined! ");
                                    continue;
                                    }
                            if( curNotice != null )
                                {
                                int deviceKey = curNotice.getDeviceKey();
                                // build the node id from the alert's device key
                                MxObjectID aNodeId = new MxObjectID(tmpDev, deviceKey);
                                // Several alerts on one device map to one node id, so contains
                                // keeps each device once; this is a linear scan, so n alerts cost
                                // up to n squared comparisons.
                                if( !myListOfNodes.contains(aNodeId) )
                                    {
                                    myListOfNodes.add(aNodeId);
                                    }
                                }
                            }
                        }
                }
            }
            if( myListOfNodes == null )
                {
                myDebug.severe( "Error, node iterator was not send any nodes or events in the task object " );
                myListOfNodes = new java.util.ArrayList();
                }
            }

        // An empty target list or empty alert list yields an iterator with nothing to do, so the
        // first determineOutputState call returns false and the run ends at once.
        myIter = myListOfNodes.iterator();
    }
    
    
    protected void updateJobState()
    {
        // Only automation job interfaces can take a status update; any other interface, including
        // null, takes the logging branch, which fails with a NullPointerException if myJob is
        // null.
        if(jobIfc instanceof MxAutomationJobIfc)
            {
            MxAutomationJobIfc autoJobIfc = (MxAutomationJobIfc) jobIfc;
            try 
            { 
                autoJobIfc.updateJobStatus(myJob); 
            }
            catch( java.rmi.RemoteException ex ) 
                { myDebug.exception(ex); }
            }
        else
            myDebug.error("Error: Job already completed: "+myJob.getJobID());
    }


    
    /*
     * If you need to read stuff from the task object outside the class here are some helper methods
     */
    
    public MxRunnableTask getRunnableTask()
        { return myTaskToRun; }

    public int getDeviceKey()
        { return myCurDeviceKey; }

    public MxNode getDevice()
    {
        if( myCurDevice == null )
            {
            // A node that is no longer defined leaves myCurDevice null, and it is looked up again
            // on the next call.
            try
                { myCurDevice = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject( curObjId ); }
            catch( MxUndefinedNodeException ex )
                { myCurDevice = null; }
            }
        return myCurDevice;
    }

    /**
     * determine and return the output state for the state machine - in other words the work method.
     *
     * Advances to the next node; returns true while there is a node to work on.
     *
     * returning false, will end the automatable execution and signal completion
     */
    public boolean determineOutputState( boolean comingFromPath )
    {
        if( myIter == null )
            {
            myDebug.error( "node iterator not configured properly, verify construction setup - needs to be passed event" );
            return false;
            }

        try
        {
        // is there a next object to load
        synchronized( myIter )
            {
            if( myIter.hasNext() )
                {
                // cntDone counts nodes handed out and is never reset, so it keeps growing across
                // runs handled by this component.
                cntDone++;
                // get the next node id
                curObjId = (MxObjectID) myIter.next();
                myDebug.finer("node iterator has id of "+curObjId.logString() );
                myCurDeviceKey = curObjId.getKey();
                // Cleared so getDevice looks up the node for the new id on first use, not the
                // previous device.
                myCurDevice = null;
                dbgStr = "working on Device "+myCurDeviceKey;
                // A cancelled job is logged and ends the iteration; the remaining nodes are skipped.
                if( myJob.getState().equals( MxJobState_t.Values.CANCELLED ) )
                {
                myDebug.fine("Task was cancelled "+myJob.getJobID());
                myIter = null;
                dbgStr = " cancelled ";
                return false;
                }
                return true;
                }

            // don't have one
            myIter = null;
            myCurDeviceKey = 0;
            dbgStr = " done ";
            return false;
            }
        }
        catch( Exception e )
        {
            myDebug.error("Warning node iterator exception "+e);
            myDebug.exception(e);
            dbgStr = "exception "+e;
        }
        return false;
    }

    /**
     * Returns the current debug info so we can see whats goin on in the user interface.
     * (in addition to log statements)
     */
    public String GetDebugInfo()
        {
        if( dbgStr == null ) return "none";
        return dbgStr;
        }

    /**
     * Returns a detailed Html readable description for the status of this component.
     * @param checkIfImplemented set to true just to see if this interface is actually 
     *  implemented for the specific implementation.
     */
    public String getDetailHtml( boolean checkIfImplemented )
    {
        // An empty string signals that the detail view is implemented, without building the text.
        if( checkIfImplemented ) return "";
        StringBuffer myText = new StringBuffer(300);
        myText.append("Have total of ");
        if( myListOfNodes != null )
            myText.append( myListOfNodes.size() );
        myText.append(" devices in the current run to process, at position ");
        myText.append( cntDone );
        myText.append(". Bolded items below are not done. <br><br>");
        return myText.toString();
    }

}
