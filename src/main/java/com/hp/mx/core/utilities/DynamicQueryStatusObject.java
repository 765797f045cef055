package com.hp.mx.core.utilities;

import com.hp.mx.core.controllers.MxQueryController;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.daemon.MxSessionManager;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.components.DynamicObjectStatus;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <b>DynamicQueryStatusObject</b> are used to keep
 * the status tree up to date.<br>
 * It simple wraps a Timer-TimerTask pair to control its
 * run behavior.
 **/
public final class DynamicQueryStatusObject {

    private MxQueryController						myQueryController = null;

    //DebugSubsystem for debugging
    private static final DebugSubsystem 			DEBUG = new DebugSubsystem(DynamicQueryStatusObject.class);
    HashMap											retStatusCounts = new HashMap();
    Connection 				  		dbConnection = null;
    Statement				  		stmt = null;
    ResultSet				  		rSet = null;
    DefaultMutableTreeNode 	  		resultTree = new DefaultMutableTreeNode();
    MxSessionManager		  		mySessionManager;
    /**
     * This is the remaining lifetime. Each run subtracts one interval from it.
     */
    int								timeout = 15*60*1000; 		//how long to keep updating
    int								timeinterval = 1*60*1000;	//how often to update data
    Timer							timer;
    DeviceStatusType 				bubbleupstatus = null;
    DynamicQueryTask				dt = null;

    /*  The transaction is used to filter the data correctly.
    	Qid is the id in the db for the resultTree to update on.*/
    MxTransaction	transaction;
    int				qId;


    public DynamicQueryStatusObject(MxSessionManager sessionManager, MxTransaction trans, int Id){
        if (myQueryController == null) {
            try {
                // If the lookup throws, myQueryController stays null.
                myQueryController = MxQueryController.getDefaultController();
            }
            catch (Exception ex) {}
        }
        mySessionManager = sessionManager;
        transaction = trans;
        qId  =  Id;
        timeinterval = 1*60*1000; 	//every min
        timeout = 15*60*1000; 		//default timeout
        if (dt == null) startDynamicQueryStatusObject(timeinterval, timeout);

    }

    public DynamicQueryStatusObject(MxSessionManager sessionManager, MxTransaction trans, int Id, int seconds, int timeoutseconds){
        if (myQueryController == null) {
            try {
                myQueryController = MxQueryController.getDefaultController();
            }
            catch (Exception ex) {}
        }
        mySessionManager = sessionManager;
        transaction = trans;
        qId  =  Id;
        // Values in seconds are held as int milliseconds, so anything above 2,147,483 seconds
        // overflows.
        timeinterval = seconds*1000;
        timeout = timeoutseconds*1000;
        if (dt == null) startDynamicQueryStatusObject(timeinterval, timeout);


    }

    public void startDynamicQueryStatusObject(int timeinterval, int timeout){
        //remember the timeout
        this.timeout = timeout;
        timer = new Timer();

        //starts now and repeats at the configured interval
        dt = new DynamicQueryTask();
        // The period is fixed here, so a later setTimeInterval changes only how much each run
        // subtracts. The first run starts at once. new Timer() runs on a non-daemon thread, which
        // keeps running until the timer is cancelled.
        timer.schedule(dt, 0, this.timeinterval);

    }

    //		 Update the data every given time inteval
    public synchronized void setTimeInterval (int seconds)
    {
        timeinterval = (seconds*1000);
    }

    public synchronized void setTimeOut (int seconds)
    {
        timeout = (seconds*1000);

    }

    public synchronized DeviceStatusType getStatus() {
        if (bubbleupstatus != null) return bubbleupstatus;
        // Returns the cached status once any run has set it; otherwise it queries now.
        return dt.determineStatus();
    }

    //		 Inner task class.  This is the heartbeat of the operation.
    final class DynamicQueryTask extends TimerTask {

        @Override
        public void run() {
            //Am i expired yet
            if (timeout >= timeinterval) {
                timeout -= timeinterval;
                //update data with the new status
                determineStatus();


            }
            //else dead so remove from the cache and kill the timer
            else {
                myQueryController.removeFromCache(qId, transaction);
                timer.cancel();
            }
        }

        public DeviceStatusType determineStatus(){
            try {

                DefaultMutableTreeNode dnode = myQueryController.runQueryWithTreeResults(transaction,qId);
                bubbleupstatus = DynamicObjectStatus.getDynamicStatusForTree(transaction, dnode);
                return bubbleupstatus;
            }
            catch(MxInvalidTransactionException intx) {
                //must cancel the timer, because the session has expired
                timer.cancel();
                // Cancelling stops further runs. The entry is not removed from the cache here.
                bubbleupstatus = DeviceStatusType.UNKNOWN;
                return bubbleupstatus;
            }
            catch(Exception e) {
                //overall status is unknown
                bubbleupstatus= DeviceStatusType.UNKNOWN;
                return bubbleupstatus;
            }

        }
    }//end class DynamicQueryTask

}//end class DynamicQueryStatusObject
