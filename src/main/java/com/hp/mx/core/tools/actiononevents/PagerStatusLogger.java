package com.hp.mx.core.tools.actiononevents;

import com.hp.mx.core.jobmanager.MxJobState_t;
import com.hp.mx.core.taskmanager.AutomationTaskStatus;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * <p>Utility class that updates status and detail information 
 * of paging.exe request.</p>
 *
 */
class PagerStatusLogger extends Thread {
    
    /** 
     * The debug subsystem used by this class.<br> 
     */
    protected static final DebugSubsystem myDebug = new DebugSubsystem( PagerStatusLogger.class);
    
    InputStream istream;
    /**
     * Only the stderr logger parses lines as status records; stdout lines are just logged.
     */
    boolean isCerr;
    
    /**
     * Creates an update status and detail information object.
     * @param istream the output stream of the paging.exe process
     * @param isCerr true if status logger should update status 
     *               information
     * 
     */
    PagerStatusLogger( InputStream istream, boolean isCerr) {
        this.istream = istream;
        this.isCerr = isCerr;
    }
    
    /**
     * Read status and detail information and update AutomationTaskStatus object.
     */
    public void run() {
        try {
            InputStreamReader isr = new InputStreamReader( this.istream);
            BufferedReader br = new BufferedReader( isr);         
            String line = null;
            while ( (line = br.readLine()) != null) 
            {
                if( isCerr) {
                    try {
                        updateStatus( line);
                    } catch (NumberFormatException e) {
                        // not a status record; the line is still logged below
                    }
                }
                     
                myDebug.log( 15, "paging.exe: " + line);
            }
        } catch (IOException e) 
        {
            // A read failure ends this logger; the process keeps running and is reaped elsewhere.
            e.printStackTrace();  
        }
    }
    /**
     * Updates the paging.exe status.  Any status other than SUCCEEDED
     * is recorded as FAILED.  Adds phone, pin, and message id to the 
     * details regardless since it will be helpful in case of any 
     * errors.
     * 
     * @param statusLine string that represents status information in following
     *  format of : jobid|noticeid|message id|phone|pin|status code
     *  Where status code will SUCCEEDED or FAILED.
     */
    private synchronized void updateStatus( String statusLine) {
       String jobId = "";
       String noticeId = "";
       String messageId = "";
       String phone = "";
       String pin = "";
       String status = "";
       StringBuffer details = new StringBuffer(64);
       // Example: "J1|7|m3|5551234|99|SUCCEEDED" gives jobId J1, noticeId 7, status SUCCEEDED, and
       // details "m3$5551234$99".
       StringTokenizer st = new StringTokenizer(statusLine, "|");
       if (st.hasMoreElements())
           jobId = (String) st.nextElement(); 
       if (st.hasMoreElements())
           noticeId = (String) st.nextElement();
       if (st.hasMoreElements())
           messageId = (String) st.nextElement();
       if (st.hasMoreElements())
           phone = (String) st.nextElement();
       if (st.hasMoreElements())
           pin = (String) st.nextElement();
       if (st.hasMoreElements())
           status = (String) st.nextElement();
           
       AutomationTaskStatus atr = new AutomationTaskStatus();
       
       //read in task results. if one does not exist, create unchained and then
       //update status and write task results.
       if( null == atr.readTaskResults( jobId, Integer.parseInt(noticeId), 1)) {
           atr.setJobID( jobId);
           atr.setNoticeID( Integer.parseInt(noticeId));
           atr.setSubTypeID(1);
           if ( status.equals("SUCCEEDED") )
               atr.setStatus(MxJobState_t.Values.COMPLETE.getValue()); 
       
           else
               atr.setStatus(MxJobState_t.Values.FAILED.getValue());
           
           details.append( messageId);
           details.append("$");
           details.append( phone);
           details.append("$");
           details.append( pin);
           // need to add message id, phone and pin since we won't be adding to 
           // a chain with a previously recorded set of message id, phone and pin
           atr.setDetails( details.toString());
           atr.writeTaskResults();
       } else{
           // update task results and chain to details.
           atr.setJobID( jobId);
           atr.setNoticeID( Integer.parseInt(noticeId));
           atr.setSubTypeID(1);
           if ( status.equals("SUCCEEDED") )
               atr.setStatus(MxJobState_t.Values.COMPLETE.getValue()); 
       
           else
               atr.setStatus(MxJobState_t.Values.FAILED.getValue());
           
           // Appends this page's entry to earlier ones, separated by "|", e.g.
           // "m3$555$99|m4$556$12"; the status is overwritten by the latest line.
           details.append( atr.getDetails()); //the previously recorded details
           details.append("|");
           details.append( messageId);
           details.append("$");
           details.append( phone);
           details.append("$");
           details.append( pin);
           atr.setDetails( details.toString());
           atr.updateTaskResults( jobId, Integer.parseInt(noticeId), 1);    
       }
    }
}
