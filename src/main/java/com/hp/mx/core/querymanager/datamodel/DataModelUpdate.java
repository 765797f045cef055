/*
 * Serializable envelope pairing a model id, taken from the model when the update is created, with
 * an opaque changes payload. Model 7 with changes "x" prints as "DMU:7  x".
 */
package com.hp.mx.core.querymanager.datamodel;

import java.io.Serializable;

public class DataModelUpdate implements Serializable {
    int modelId;
    Object changes;

    public DataModelUpdate(PartialSendDataModel model, Object changes){
        modelId = model.getModelId();
        this.changes = changes;
    }
    
    public int getModelId() {
        return modelId;
    }
    
    public Object getChanges(){
        return changes;
    }
    
    public String toString(){
        return new String("DMU:"+modelId + "  " + changes);
    }
}
