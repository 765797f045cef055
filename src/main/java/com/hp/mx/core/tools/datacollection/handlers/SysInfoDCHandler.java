package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.InvalidCharCheck;

import java.util.List;

/**
 * Copies a polled system value (name, description, contact or location) into the node and saves
 * the node.
 */
public class SysInfoDCHandler extends GenericDataCollectorHandler
{
 

    /** After the data is parsed, this method writes the data to the database.
     * <p> Rather than the value from the DC polled item,  this method grabs the
     * value of the resposne and places it in its 
     * corresponding node field.
     * @param device the device from which the data was collected.
     * @param DeviceKey the unique identifier for the device in the database.
     * @param parsedResponse the results of the parsing of the returned data
     * @param dcObject The DC polled item for which we stored an SNMP request.
     * @param optStorage any data collector specific items that need to be retained
     * @return true once the system information has been handled, or the
     * superclass result if no field name is configured for the polled item.
     */
    public boolean writeData(MxNode device, int DeviceKey, PolledDataResponse parsedResponse,
        DCPolledItems dcObject, List optStorage, MxRunnableTask myTask)
    {
        boolean retVal = true;
        String fieldName = null;


        //  first, let the superclass do its job...this data may be used later.
        retVal = super.writeData(device, DeviceKey, parsedResponse, dcObject, optStorage, myTask);
        fieldName = dcObject.getHandlerInfo();
        if((fieldName == null) || (fieldName.length() == 0))
        {
            return retVal;
        }

        // The value is made SQL safe before it is stored; Description, Contact and Location are
        // passed through again with a 200 character limit.
        String info = InvalidCharCheck.sqlSafeThis(parsedResponse.getParsedResponseString());
        int protocolType = parsedResponse.getProtocolType();

        return updateSysInfo(device,info, protocolType, fieldName);

    }

    /**
     * Always returns true, even when the save fails; a failed save is only logged.
     */
    public static boolean updateSysInfo(MxNode device, String info, int protocolType, String fieldName)
    {
        int maxSize = 200;

        //  make sure the data won't choke the database.

        if (fieldName.equalsIgnoreCase("SysName"))
        {

            //  The name is stored as a different device name depending
            //  on the protocol it was collected with.
            //
            if (protocolType == DCPolledItems.DC_PROTO_SNMP)
            {
                try
                {
                    device.setDeviceName( 1, info );
                }
                catch( MxInvalidObjectNameException ex )
                {
                 	/* this shouldn't happen */
                }
            }
            else if ((protocolType == DCPolledItems.DC_PROTO_DMI) ||
                (protocolType == DCPolledItems.DC_PROTO_HPUXDMI))
            {
                try
                {
                    device.setDeviceName( 3, info );
                }
                catch( MxInvalidObjectNameException ex )
                {
                	/* this shouldn't happen */
                }
            }
        }
        else if (fieldName.equalsIgnoreCase("Description"))
        {
            device.setSysDescription(InvalidCharCheck.sqlSafeThis(info, maxSize));
        }
        else if (fieldName.equalsIgnoreCase("Contact"))
        {
            device.setContact(InvalidCharCheck.sqlSafeThis(info, maxSize));
        }
        else
        {
            device.setLocation(InvalidCharCheck.sqlSafeThis(info, maxSize));
        }

        try
        {
             // Unlike ServerRoleDCHandler, this passes true as the third argument of modifyNode.
             MxNodeController.getDefaultControllerNoEx().modifyNode( new MxCoreTransaction(),device,true);
        }
        catch( MxException ex1 )
        {
            dbg.severe("SysInfoDCHandler: unable to save node changes: " + ex1);
            dbg.exception(ex1);
        }

        return true;
    }


}
