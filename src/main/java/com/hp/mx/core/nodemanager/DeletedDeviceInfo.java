/*
 * Serializable carrier that pairs a device key with the delete exception given at construction;
 * neither field changes afterwards, and the getters return them as passed.
 */
package com.hp.mx.core.nodemanager;

import java.io.Serializable;

public class DeletedDeviceInfo implements Serializable 
{
    private Integer deviceKey;
    private MxNodeDeleteException delException;
    
    public DeletedDeviceInfo(Integer devKey, MxNodeDeleteException delException) {
        deviceKey = devKey;                
        this.delException = delException;
    }

    public Integer getDeletedDevKey() { return deviceKey; }
    public MxNodeDeleteException getDeletedState() { return delException; }

}
