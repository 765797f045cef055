package com.hp.mx.core.logmanager;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.MissingResourceException;

/**
 * Background thread that writes queued log objects to the log file
 * and rolls the file over when it grows too large.
 */
class MxLoggingThread extends Thread {
    /** tracer name */
    public static final String TRACER_NAME = "MxLoggingThread";
    /** tracer used for debugging in this class */
    private static MxTracer DEBUG = new MxTracer(MxLoggingThread.class);
    static {
        DEBUG.setLevel(0);
    }

    // file details
    static private String ourLogFilePath;
    static private String ourLogFileRollOverPath;
    static private File ourLogFile = null;
    static private BufferedWriter ourLogFileOut = null;

    static private int ourMaxLogFileSize;

    static private final int MEGA = 1000000;
    static private final int SLEEP_TIME = 5000; //ms

    // variables for handling multiple transactions and time out
    static private int ourTransactionCount = 0;
    static private Calendar ourTimeOut = null;

    MxLoggingThread(String mxLogFilePath, String mxLogFileRollOverPath,
                    int mxMaxLogFileSize){
        ourLogFilePath = mxLogFilePath;
        ourLogFileRollOverPath = mxLogFileRollOverPath;
        // The size is given in megabytes here; MEGA is decimal, so 5 gives a limit of 5000000
        // bytes. Large values can overflow int: 2148 * 1000000 wraps negative.
        ourMaxLogFileSize = mxMaxLogFileSize * MEGA;

        DEBUG.log("Max log file size = "+ourMaxLogFileSize);
        try{
            // open log file
            DEBUG.log("Opening the log file: "+ourLogFilePath);
            // ourLogFile is kept to measure length() for rollover; writes go through
            // ourLogFileOut.
            ourLogFile = new File(ourLogFilePath);
            // open output file(unicode) in append mode
            ourLogFileOut = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(ourLogFilePath,true),
                            "UTF-8"));
        }catch(IOException e){
            // If opening fails, ourLogFileOut stays null and each later write is caught as a
            // NullPointerException in processLogObject.
            DEBUG.log("Could not open log file");
            DEBUG.exception(e);
        }
    }

    private void setTimer(){
        DEBUG.enter("setTimer");
        // create the time out variable one hour ahead
        ourTimeOut = Calendar.getInstance();
        // roll changes only the hour field, with no carry into the date. At 23:xx the hour wraps
        // to 0 on the same day, so the timeout is already in the past.
        ourTimeOut.roll(Calendar.HOUR_OF_DAY, true);

        DEBUG.log("Timer set");

        DEBUG.exit("setTimer");
    }

    private void processLogObject(MxLog logObject){
        DEBUG.enter("processLogObject");
        // if the current object is endLog or startLog update ourTransactionCount
        // else send it to the output file

        // categories are compared by their string form
        if(MxLogCategory_t.MX_START_COUNT.toString().equals(
                        logObject.getLogCategory().toString())){
            //found startLog
            ourTransactionCount = ourTransactionCount +1;
            // Start and end markers nest; a count above zero means a transaction is open and
            // rollover is deferred.
            DEBUG.log("startLog found, ourTransactionCount = "+
                        ourTransactionCount);
        }else if(MxLogCategory_t.MX_END_COUNT.toString().equals(
                        logObject.getLogCategory().toString())){
            //found endLog
            ourTransactionCount = ourTransactionCount -1;
            DEBUG.log("endLog found, ourTransactionCount = "+
                        ourTransactionCount);
            // the count cannot be less than zero
            if(ourTransactionCount < 0){
                // An unmatched end marker clamps the count to zero, so one extra end cannot later
                // hide an open transaction.
                DEBUG.log("ERROR: Too many endLog entries found.");
                // extra endLog entry(probably error condition)
                ourTransactionCount = 0;
            }
        }else{
            //found writable object
            DEBUG.log("Writable log object found");
            // write it to file
            try {
                // Only objects other than count markers reach the file; markers change the count
                // and are not written.
                ourLogFileOut.write(logObject.toString());
                // The flush is needed so that ourLogFile.length() in run shows the size just
                // written.
                ourLogFileOut.flush();  //write to file immediately
            }catch(IOException e){
                DEBUG.exception(e);
            }catch(MissingResourceException e){
                DEBUG.exception(e);
            }catch(NullPointerException e){
                // useful for debugging
                DEBUG.exception(e);
                DEBUG.log("LogObject = \nT: "+logObject.getTimeStamp()+"\n"+
                                "C: "+logObject.getLogCategory()+"\n"+
                                "A: "+logObject.getLogAction()+"\n"+
                                "T: "+logObject.getLogType()+"\n"+
                                "N: "+logObject.getTypeName()+"\n"+
                                "R: "+logObject.getLogResult()+"\n"+
                                "L: "+logObject.getLogLevel()+"\n");
            }
        }
        DEBUG.exit("processLogObject");

    }

    private void rollLogFile(){
        File oldFile = null;
        String oldFileName = null;

        DEBUG.enter("rollLogFile");
        try{
            //close current file
            DEBUG.log("Closing the current log file");
            // The file is closed before the rename, because on some platforms an open file cannot
            // be renamed.
            ourLogFileOut.close();

            // rename file
            oldFile = new File(ourLogFileRollOverPath);

            // remove previous old file
            if (oldFile.exists()){
                // The old rollover file is removed first, because renameTo can fail when the
                // target exists.
                oldFile.delete();
            }

            DEBUG.log("Renaming the current file");
            boolean bRet = ourLogFile.renameTo(oldFile);
            
            // rename failed, copy the contents instead
            if (!bRet){
            	try {
					DataInputStream din
						= new DataInputStream(new FileInputStream(ourLogFile));
					DataOutputStream dout
						         = new DataOutputStream(new FileOutputStream(oldFile));

		    		// This copies the file in one buffer sized by available(), which for a file
		    		// stream is its remaining length.
		    		byte[] b = new byte[din.available()];
		    		din.readFully(b);

		    		dout.write(b);		
		    		
		    		din.close();
		    		dout.close();
		    		bRet = true;
					
				} catch (Exception e) {
					
					e.printStackTrace();
				} 
            }

            // reopen log file as new
            DEBUG.log("Reopening the current file");
            // Once the content is saved by rename or copy this starts a new empty file; if the
            // copy failed the file is opened in append mode and the old content is kept.
            ourLogFileOut = new BufferedWriter(new OutputStreamWriter(
                            new FileOutputStream(ourLogFilePath,!bRet),
                            "UTF-8"));

            DEBUG.log("Clearing timer");
            // clear() unsets HOUR_OF_DAY, which run checks with isSet to tell that no timeout is
            // pending.
            ourTimeOut.clear();
            DEBUG.log("Reseting ourTransactionCount");
            ourTransactionCount = 0;

        }catch(IOException e){
            DEBUG.exception(e);
        }

        DEBUG.exit("rollLogFile");
    }

    private void flushLogQueue(){
        int queueSize = 0;
        MxLog logObj = null;

        DEBUG.enter("flushLogQueue");
        DEBUG.log("Any new log requests will be ignored");

        // get the current queue size
        queueSize = MxLogManager.getQueueSize();
        DEBUG.log(" Current queue size = "+queueSize);

        // process the entries currently in the queue
        if( queueSize!=0){
            // Only the number of entries present at the start is drained; entries added during the
            // loop stay in the queue.
            for( int i = 1; i<=queueSize; i++){
                // get the next log object
                logObj = MxLogManager.deque();
                // process the current log object
                processLogObject(logObj);
            }
        }

        // reset timer
        DEBUG.log("Clearing timer");
        // If shutdown comes before run has initialised ourTimeOut, this throws
        // NullPointerException.
        ourTimeOut.clear();
        // reset ourTransactionCount
        DEBUG.log("Reseting ourTransactionCount");
        ourTransactionCount = 0;

        DEBUG.exit("flushLogQueue");
    }
    
    /**
     * The loop polls the queue and sleeps 5 seconds when it is empty. A file over the limit rolls
     * at once with no open transaction, otherwise one hour after the timer is first set.
     */
    public void run() throws ThreadDeath {

        long currentLogFileSize = 0;

        DEBUG.enter("run");

        // initialize timer
        ourTimeOut = Calendar.getInstance();
        DEBUG.log("Clearing timer");
        // A cleared calendar counts as timer not set for the isSet checks below.
        ourTimeOut.clear();

        while(!MxLogManager.shutdownLoggingThread){
            MxLog logObj = null;
            // get the next log object, null when the queue is empty
            logObj = MxLogManager.deque();
            if(logObj != null){
                DEBUG.log("Found one");
                // found a log object
                // process it
                processLogObject(logObj);

                // check if log file needs to be rolled over
                // if ourTransactionCount = 0 roll the file immediately
                currentLogFileSize = ourLogFile.length();
                DEBUG.log("Current log file size = "+currentLogFileSize);

                // Size is checked after every processed object, so a file can go past the limit by
                // at most one entry before it is rolled.
                if(currentLogFileSize >= ourMaxLogFileSize){
                    DEBUG.log("Log file size is greater than limit");
                    DEBUG.log("ourTransactionCount = "+ourTransactionCount);
                    if( 0 >= ourTransactionCount){
                        // move log file : current -> history
                        rollLogFile();
                    }else{
                        DEBUG.log("Checking if timer is set");
                        // check to see if timer is set
                        if(ourTimeOut.isSet(Calendar.HOUR_OF_DAY)){
                            DEBUG.log("Timer has been set");
                            // see if we have timed out
                            Calendar currentTime = Calendar.getInstance();
                            if(currentTime.after(ourTimeOut)){
                                DEBUG.log("Time out has occurred");
                                //timeout has occurred
                                rollLogFile();
                            }
                        }else{
                            // set the timer if timer not set
                            setTimer();
                        }

                    }
                }
            }else{
                try{
                    sleep(SLEEP_TIME);//ms
                    // The timeout is also checked while idle, so a deferred roll happens even when
                    // no more log objects arrive.
                    if(ourTimeOut.isSet(Calendar.HOUR_OF_DAY)){
                        // see if we have timed out
                        Calendar currentTime = Calendar.getInstance();
                        if(currentTime.after(ourTimeOut)){
                            //timeout has occurred
                            // call method to roll files
                            rollLogFile();
                        }
                    }
                }catch(InterruptedException e){
                    DEBUG.exception(e);
                }
            }

        }



        DEBUG.log("shutdownLoggingThread = "+
                        MxLogManager.shutdownLoggingThread);


        // Drains what is still queued before closing, so entries made before shutdown are written.
        flushLogQueue();
        // close log file
        try {
            DEBUG.log("Closing the current log file");
            ourLogFileOut.close();
        } catch (IOException e) {
            DEBUG.exception(e);
        }


        DEBUG.exit("run");
    }

}
