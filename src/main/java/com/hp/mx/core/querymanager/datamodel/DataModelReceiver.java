/*
 * Client-side end of a data model channel. It registers as a sink for event 40, checks each
 * update's model id against its own, and passes matching updates to its PartialSendDataModel. On
 * close it unregisters and fires event 41 carrying its model id and sender id, so the sending side
 * can shut down. senderId defaults to 0 unless setSenderId is called before close.
 */
package com.hp.mx.core.querymanager.datamodel;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.automation.appletsupport.client.NetClientListener;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Vector;

public class DataModelReceiver implements NetClientListener {

    public static DebugSubsystem dataModel = new DebugSubsystem(DataModelReceiver.class);
    PartialSendDataModel model;
    /**
     * Copied from the model at construction so updates can be matched by id; close resets it to 0.
     */
    int modelId;
    int senderId = 0;
    
    public DataModelReceiver(PartialSendDataModel model){
        this.model = model;
        modelId = model.getModelId();   
    }
    
    
    public int getModelId(){
        return modelId;
    }
    
    public void setSenderId(int id){
        senderId = id;
    }
    
    /**
     * Calling to setup events to receive from sender
     */
    public void setEvents() {
        InterconnectEngine.maEngine.addEventSink(this, 40);
    }
    
    /**
     * Setup events on server side without having to set client up
     */
    public void replaceEvents() {
        // A receiver the engine already holds for this model id under event 40 has its model
        // closed before this one is added. The older receiver's sink registration is not removed
        // here.
        DataModelReceiver existDMR = (DataModelReceiver)InterconnectEngine.maEngine.existInEventSink(modelId, 40);
        if(existDMR != null){
            existDMR.modelClose();
        }
        InterconnectEngine.maEngine.addEventSink(this, 40);
    }
    
    /**
     * Receive events from sender and process them
     */
    public void eventOccurred(AutomationEvent e) {
        // Events with another id, or updates for another model id, are logged as errors and
        // dropped. A payload that is not a DataModelUpdate makes the cast throw.
        if(e.getEventId() == 40){
            GenericEvent ge = ((GenericEvent)e);
            Object data = ge.getData();
            DataModelUpdate update = (DataModelUpdate)data;
            if(update.getModelId() == modelId){
                // The update is formatted for the log only when level 5 passes the check, which
                // skips building the string otherwise.
                if (dataModel.check(5)) {
                    DebugOutput.log(dataModel, 5, "Update Received " + update + " " + e.getEventIdentifier());
                }
                model.processChange(update);
            }else{
                dataModel.error("    Received Invalid Model " + update.getModelId() + "-" +  this + "  expected" + modelId );
            }
        } else {
            dataModel.error("    Received Invalid Model -" +  this + "  expected" + modelId );
        }
    }
    
    /**
     * Closes the model only; event sinks are left untouched.
     */
    public void modelClose(){
        model.close();
    }
    
    /**
     * Stop receiving updates and request the sender to close.
     */
    public void close() {
        
        InterconnectEngine.maEngine.removeEventSink(this, 40);

        //Now signal User to close the sender.
        Vector data = new Vector(2);
        // Event 41's Vector holds the model id at index 0 and the sender id at index 1.
        data.addElement(new Integer(modelId));
        data.addElement(new Integer(senderId));
        InterconnectEngine.maEngine.fireEvent(new NetAutomationEventRequest(this, 41, data));
        
        // After close, the receiver keeps no model and an id of 0, so it cannot match further
        // updates.
        model = null;
        modelId = 0;
    }
}
