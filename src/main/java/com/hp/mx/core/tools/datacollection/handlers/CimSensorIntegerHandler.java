/*
 * Stores a polled numeric sensor reading in a CIM_Sensor row tied to the device's computer system.
 * The handler info holds the field name and, after a semicolon, a tag. The tag becomes Name,
 * prefixes the response index to form DeviceID, and chooses the sensor type. Three writeDataBean
 * calls keyed by Sensor_LUID then set the reading, BaseUnit 1 and SensorType on the same bean, and
 * the method returns the last call's result.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_Sensor;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimSensorIntegerHandler extends GenericDataCollectorHandler
{
    public static final String CIM_CLASS_NAME = "CIM_Sensor";
    public static final String CIM_CLASS_LUID_NAME = "Sensor_LUID";

    @Override
    public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId, PolledDataResponse parsedResponse, DCPolledItems dcObject, List optStorage, MxRunnableTask myTask, List myKeys)
    {
        dbg.finer("DC: CimSensorIntegerHandler.writeCimData begin");
        boolean retVal = true;

        String fieldName = dcObject.getCimHandlerInfo();
        // this usage strips out a tag if certain objects require type information
        int k = fieldName.indexOf(";");
        String tag = "";
        if ( k>-1 ) {
            tag = fieldName.substring(k+1);
            // With info "Reading;Fan" and index "2", fieldName is "Reading", Name is "Fan" and
            // DeviceID is "Fan2".
            fieldName = fieldName.substring(0,k);
        }

        // the fieldName is embedded in the HandlerInfo field
        if ((fieldName == null) || (fieldName.length() == 0))
            return retVal;

        CIM_Sensor myBean = new CIM_Sensor();
        myBean.setNodeID(nodeId);
        myBean.setSnapshotID(snapShotId);
        myBean.setCreationClassName(CIM_CLASS_NAME);
        myBean.setSystemCreationClassName("CIM_ComputerSystem");
        myBean.setSystemName(device.getDeviceNameStandard());
        
        myBean.setName(tag);
        
        myBean.setDeviceID(tag + parsedResponse.getIndexString() );
        

        // get the value from the response, and store it in the bean
        String input = parsedResponse.getParsedResponseString();
        Integer value;
        try {
            // Parsing follows Integer's decimal rules, so "42" stores 42, while "42 C", an empty
            // string, null or an out-of-range number each store 0.
            value = new Integer(input);
        } catch (NumberFormatException nfe ) {
            value = new Integer(0);
        }
        retVal = writeDataBean(myBean, "Sensor_LUID", fieldName, value);

        // need to set the sensor unit
        value = new Integer(1);
        retVal = writeDataBean(myBean, "Sensor_LUID", "BaseUnit", value);

        Short sensorType;
        // Any tag containing "Fan" gives type 5; every other tag, including an empty one, gives 2.
        if ( tag.indexOf("Fan") > -1 ) {
            sensorType = new Short( (short) 5);
        } else {
            sensorType = new Short( (short) 2);
        }

        retVal = writeDataBean(myBean, "Sensor_LUID", "SensorType", sensorType );
        
        return retVal;
    }
    
}
