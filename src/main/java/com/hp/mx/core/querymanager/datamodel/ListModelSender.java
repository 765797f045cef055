package com.hp.mx.core.querymanager.datamodel;

import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/*
 * This class is used to send the updates to the client side as they occur.  
 * There are three step to this operation: 
 * 1 Gather up changes from the Model's listDataChanged calls. 
 * 2 Once since the last update, put changes into appropriate format and send to client.
 *   Successive calls to publishChanges wait so there is no more then once call done per 3 sec.
 * 3 packages up a row change into an ArrayList of the row data.
 */
public class ListModelSender extends DataModelSender implements ListDataListener,
       Runnable {

    WbemListModel model;
    Vector toSend = new Vector();
    boolean waitingToRun = false;
    public static final int BLOCK_SIZE = 50;
    
    static DebugSubsystem debug = new DebugSubsystem(ListModelSender.class);

    public ListModelSender(WbemListModel model, int start, int endEvent, Object session) {
        super((UserSession)session);
        this.model =  model;
        sendBlock(start, endEvent);
        model.addListDataListener(this);
    }
    
    public void sendBlock(int start, int endEvent) {
        if(start == endEvent) {  
            //initially row count should be 0 
            toSend.addElement(new RangeChange(0, 0, 500000, null));
        }else {
            int tmpEnd;
            for(int i = start; i < endEvent; i += BLOCK_SIZE) {
                tmpEnd = i + BLOCK_SIZE;
                if(tmpEnd > endEvent){
                    tmpEnd = endEvent;
                }
                toSend.addElement(new RangeChange(i, tmpEnd, 500000, null));
            }
            debounce();
        }
    }

    /**
     *  Called when shutting down senderside. Not the client.
     */
    public void close() {
        model.removeListDataListener(this);
    }
    
    /*
     * This routine runs in its own thread, and after a 3 sec sleep publishes the 
     * changes. Insert, change and removal events are sent as they were queued;
     * the default case processes row updates by building the row data. 
     */
    public void run() {
        int totalSent = 0;
        
        try{
            Thread.sleep(3000); 
            synchronized(this) {
                waitingToRun = false;
            }
            //swap out vectors to speed things up
            Vector sending;
            synchronized(toSend){
                sending = toSend;
                toSend = new Vector();
                //TODO --- is this needed now? -- make sure to comment when removed.
                //not quite sure why the row count has to be reset inorder to get table to resize?
                toSend.addElement( new RangeChange(0, 0, 500000, null));
            }
            //this loops through each of the change events
            //each element should be a RangeChange
            Enumeration e = sending.elements();
            while(e.hasMoreElements()){
                RangeChange o = (RangeChange) e.nextElement();
                try{
                boolean send;
                IntRange r;
                Object[] change = null;
                int type = o.getType();
                
                //this switch splits the different events out so that we can process appropriatly
                switch(type){
                case ListDataEvent.CONTENTS_CHANGED:
                case ListDataEvent.INTERVAL_ADDED:
                    r = o.getRange();
                    if(DebugOutput.debugEnabled) 
                         if(type == ListDataEvent.INTERVAL_ADDED)
                             debug.fine("--------------sending insert:" + r.low + "-" + r.high);
                         else 
                             debug.fine("--------------sending changes:" + r.low + "-" + r.high);
                    change = new Object[2];
                    change[0] = new ListDataEvent(model, type, r.low, r.high);
                    change[1] = o.getChanges();
                    send = true;
                    break;
                case ListDataEvent.INTERVAL_REMOVED:
                    change = new  Object[1];
                    r = o.getRange();
                    if(DebugOutput.debugEnabled) 
                        debug.fine("--------------removing rows:" + r.low + "-" + r.high);
                    change[0] = new ListDataEvent(model, type, r.low, r.high);
                    send = true;
                    break;
                default:
                    r = o.getRange();
                    if(r.low != r.high) {
                        change = new Object[2];
                        change[0] = new ListDataEvent(model, ListDataEvent.INTERVAL_ADDED, r.low, r.high);
                        Vector changes =  buildChanges(model, r.low,  r.high);
                        change[1] = changes;
                        send = true;
                    }else {
                        send = false;
                    }
                    break;
                }
                if(send){
                    totalSent += r.high -  r.low;
                    sendChanges( new DataModelUpdate(model, change));
                }
                //else we have a empty set and we want to ignore
                }catch(Exception ex) {
                    debug.exception("Failed to send update to Session " + session.getId() + ": " + ex);
                }
            }
        }catch(Exception e) {
            debug.exception("Failed to send updates to Session " + session.getId() + ": " + e);
        };
        if(DebugOutput.debugEnabled) debug.fine("sent total of "+ totalSent + " to Session " + session.getId());
    }

    public void contentsChanged(ListDataEvent e) {
        rowsChanged(e);
    }

    public void intervalAdded(ListDataEvent e) {
        rowsChanged(e);
    }

    private synchronized void debounce(){
        if(!waitingToRun){
            waitingToRun = true;
            Runnable2.runThis(this);
        }
    }
    
    public synchronized void rowsChanged(ListDataEvent event) {
        int firstRow = event.getIndex0();
        int lastRow = event.getIndex1();
        Vector changes = buildChanges(model, firstRow, lastRow + 1);
        
        synchronized(toSend){
            int elementNum = toSend.size() - 1;
            if(elementNum >= 0) {
                RangeChange rc = (RangeChange)toSend.elementAt(elementNum); //TODO: why are we using the last element?
                boolean merged = rc.combine(firstRow, lastRow, event.getType(), changes);  //TODO if we can combine? why? we need to understand this. 
                if(!merged){
                    rc = new RangeChange(firstRow, lastRow, event.getType(), changes);
                    toSend.addElement(rc);
                }
            }
            else {
                if(DebugOutput.debugEnabled) debug.fine("-------------- ERROR?: No elements in rowsChanged()");
            }
        }
        // the RangeChanges are queued here until the debounce timer queue is executed 
        debounce();
    }

    /*
     * @see javax.swing.event.ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
     */
    public void intervalRemoved(ListDataEvent event) {
        int firstRow = event.getIndex0();
        int lastRow = event.getIndex1();
        synchronized(toSend){
            RangeChange rc = (RangeChange) toSend.elementAt(0);
            boolean merged = rc.combine(firstRow, lastRow,  event.getType(), null);
            if(!merged){
                rc = new RangeChange(firstRow, lastRow,  event.getType(), null);
                toSend.addElement(rc);
            }
        }
        // the RangeChanges are queued here until the debounce timer queue is executed 
        debounce();
    }

    /*
     * route for Build changes
     * 
     * @param model 
     * @param firstRow
     * @param lastRow  -- exclusive end row
     */
    public final Vector buildChanges(WbemListModel model, int firstRow, int lastRow) {
        //figure out size of buffer
        Vector changes = new Vector(lastRow - firstRow);
        try{
            for(;firstRow < lastRow; firstRow++){
                changes.addElement(model.getElementAt(firstRow));   
            }
        }catch(ArrayIndexOutOfBoundsException ex){
            debug.exception("Got array ex at "+firstRow);
        }
        return changes;
    }
   
}
