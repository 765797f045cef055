/*
 * Serializable holder of what a tree table shows for one node: its name, object ID, own status,
 * dynamic overall status, type, subtype, model and drill-down URL. It is built from a collection,
 * from a device within a transaction, or from just an ID and a status. Reading the overall status
 * merges it with the node's own status, and that reading can change the stored overall value.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.daemon.MxTransaction;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.components.DynamicObjectStatus;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxStatusMapping;

import java.io.Serializable;

/**
 * the TreeView Object which should be stored in the tree table
 *
 *
 */
public class TreeViewDeviceObject implements Serializable {

    private String objectName;
    private MxObjectID objectID;
    private String drillDownURL = null;
    /**
     * objectStatus is the node's own status, and overallStatus is the dynamic status read in the
     * constructors; getOverallStatus combines the two.
     */
    private int    objectStatus;
    private int    overallStatus;
    private String deviceType = null;
    private String deviceSubType = null;
    private String deviceModelName = null;

    /**
     * collection representation
     */
    public static final String COLLECTION_DEVICE_TYPE = "Collection";

    /**
     * debug subsystem
     */
    private static final DebugSubsystem DEBUG = new DebugSubsystem(TreeViewDeviceObject.class);

        public TreeViewDeviceObject(MxTransaction transaction, MxCollection collection)
        {
          // For a collection the own status is always UNKNOWN and the type is
          // COLLECTION_DEVICE_TYPE. The subtype and model stay null.
          this.overallStatus = DynamicObjectStatus.GetDynamicStatus(transaction,
            collection.getObjectID()).getStatusValue();
          this.objectStatus = DeviceStatusType.UNKNOWN.getStatusValue();
          this.objectName = collection.getName();
          this.objectID = collection.getObjectID();
          this.deviceType = COLLECTION_DEVICE_TYPE;
       }

         /** @param transaction transaction used to read the dynamic status
          *  @param dev device
          */
       public TreeViewDeviceObject(MxTransaction transaction, MxNode dev)
       {
          this.overallStatus = DynamicObjectStatus.GetDynamicStatus(transaction,
           dev.getObjectID()).getStatusValue();
          // The device's own overall status becomes objectStatus, while the dynamic status read
          // through the transaction becomes overallStatus.
          DeviceStatusType devStatusType = dev.getOverallStatus();
          this.objectStatus = devStatusType.getStatusValue();
          this.objectName = dev.getDeviceName();
          this.deviceType = dev.getDeviceType();
          this.deviceSubType = dev.getDeviceSubType();
          this.objectID = dev.getObjectID();
          this.deviceModelName =dev.getModel();
       }

	/**
	 * Both statuses start equal, so getOverallStatus returns inOverallStatus until a setter
	 * changes one of them. Name and type stay null.
	 */
	public TreeViewDeviceObject(MxObjectID inObjectID,
    int inOverallStatus)
    {
        this.objectID = inObjectID;
        this.overallStatus = inOverallStatus;
	this.objectStatus = inOverallStatus;
    }

    public void setObjectID(MxObjectID inObjectID)
    {
        this.objectID = inObjectID;
    }
    public MxObjectID getObjectID() {
        return this.objectID;
    }

    public void setOverallStatus(int inOverallStatus)
    {
        this.overallStatus = inOverallStatus;
    }

    public int getOverallStatus()
    {
        // if the device in the tree status and the collection it belong to is different
        // use the worst one.
        if(MxStatusMapping.compareSIMStatus( this.objectStatus, this.overallStatus) == 1)
           overallStatus =  this.objectStatus;

        return this.overallStatus;
    }

    public DeviceStatusType getOverallDeviceStatusType()
    {
        // Uses getOverallStatus so the worst of the two statuses is returned.
        return DeviceStatusType.getStatusTypeByVal(getOverallStatus());
    }

    public void setDeviceType(String inDeviceType) {
        this.deviceType = inDeviceType;
    }

    public String getDeviceType() {
        return this.deviceType;
    }
	/**
	* @return Returns the deviceSubType.
	*/
    public String getDeviceSubType() {
        return deviceSubType;
    }

    public String getDeviceModelName() {
        return deviceModelName;
    }

	/**
	* @param deviceSubType The deviceSubType to set.
	*/
    public void setdeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public java.lang.String getDrillDownURL()    {
		return drillDownURL;

	}



    public void setDrillDownURL(String drillDownURL)
    {   
       this.drillDownURL = drillDownURL;

    }

    public String getObjectName()
    {
        return this.objectName;
    
    }

    public void setObjectName(String objectName)
    {

        this.objectName = objectName;
    }

    public int getObjectStatus()
    {
        return this.objectStatus;
    }

    public void setObjectStatus(int inObjectStatus)
    {
        this.objectStatus = inObjectStatus;
    }
}
