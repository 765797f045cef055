/*
 * Stores a polled sensor state in a CIM_Sensor row tied to the device's computer system. The
 * handler info holds the field name and, after a semicolon, a tag. The tag prefixes the response
 * index to form DeviceID and also chooses the sensor type. Three writeDataBean calls on the same
 * bean, each keyed by Sensor_LUID, then write the mapped state into the named field, a fixed
 * PossibleStates list and SensorType. Only the last call's result is returned.
 */
package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.persistence.databean.CIM_Sensor;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCEnumMapper;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.util.List;

public class CimSensorHandler extends GenericEnumHandler
{
    public static final String CIM_CLASS_NAME = "CIM_Sensor";
    public static final String CIM_CLASS_LUID_NAME = "Sensor_LUID";

    @Override
    public boolean writeCimData(MxNode device, Long nodeId, Long snapShotId, PolledDataResponse parsedResponse, DCPolledItems dcObject, List optStorage, MxRunnableTask myTask, List myKeys)
    {
        dbg.finer("DC: CimSensorHandler.writeCimData begin");
        boolean retVal = true;

        String fieldName = dcObject.getCimHandlerInfo();
        // this usage strips out a tag if certain objects require type information
        int k = fieldName.indexOf(";");
        String tag = "";
        if ( k>-1 ) {
            tag = fieldName.substring(k+1);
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

        // The input is mapped through the CIM_Sensor.CurrentState table, and the raw input is kept
        // when no entry matches.
        String value = DCEnumMapper.lookup("CIM_Sensor.CurrentState", input, input);
        retVal = writeDataBean(myBean, "Sensor_LUID", fieldName, value);

        // set possible states
        value = "other,ok,degraded,failed";
        retVal = writeDataBean(myBean, "Sensor_LUID", "PossibleStates", value);

        Short sensorType;
        // A tag containing "Fan" gives type 5 and any other tag gives 2; the match is
        // case-sensitive.
        if ( tag.indexOf("Fan") > -1 ) {
            sensorType = new Short( (short) 5);
        } else {
            sensorType = new Short( (short) 2);
        }

        retVal = writeDataBean(myBean, "Sensor_LUID", "SensorType", sensorType );
        
        return retVal;
    }
    
}
