package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;
import com.hp.mx.exceptions.MxException;

import java.util.List;

/**
 * Copies a polled value into the ServerRole, RackName or EnclosureName field of the node and saves
 * the node.
 */
public class ServerRoleDCHandler extends GenericDataCollectorHandler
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
     * @return the result of the server role update, or the superclass result
     * if no field name is configured for the polled item.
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

        String valueToWrite = parsedResponse.getParsedResponseString();

        return updateServerRoleInfo(device, DeviceKey, valueToWrite, fieldName);

    }

    /**
     * Unknown field names return true with the node neither changed nor saved.
     */
    public static boolean updateServerRoleInfo(MxNode device,
        int DeviceKey, String valueToWrite, String fieldName)
    {
        boolean retVal = true;

        //  First of all, lets do some length checking using the known
        // sizes of our fields.
        //
        String AllFields = "ServerRole RackName EnclosureName ";
        String AllFieldsWithSize = "ServerRole:100 RackName:255 EnclosureName:255 ";
        
        try
        {
            int pos1 = -1, pos2 = -1, pos3 = -1;

            // This is a substring search, so a part of a name such as "Rack" or "Name" also
            // passes, and is then matched against the size list in the same way.
            pos1 = AllFields.indexOf(fieldName);
            if (pos1 == -1)
            {
                return retVal;  //  invalid field name!!
            }

            // The size is the text between the first ':' at or after the name and the next space,
            // e.g. "ServerRole" gives "100".
            pos1 = AllFieldsWithSize.indexOf(fieldName);
            pos2 = AllFieldsWithSize.indexOf(":", pos1);

            int defFieldLen = -1;
            if ((pos1 != -1) && (pos2 != -1))
            {
                pos3 = AllFieldsWithSize.indexOf(" ", pos2);
                String tmpStr = AllFieldsWithSize.substring(pos2 + 1, pos3);
                defFieldLen = Integer.parseInt(tmpStr);

                // truncate the value if it is too long.
                //
                if (valueToWrite.length() > defFieldLen)
                {
                    // The cut keeps defFieldLen-1 characters, so a 300 character rack name is
                    // stored as 254 characters.
                    valueToWrite = valueToWrite.substring(0, defFieldLen-1);
                }
            }

        }

        catch (StringIndexOutOfBoundsException ex)
        {
            dbg.error( "ServerRoleDCHandler String oob ex " + ex + " val " +
                valueToWrite );
        }

        catch (NumberFormatException ex)
        {
            dbg.error( "ServerRoleDCHandler: number fmt "
            + ex + " value: " + valueToWrite);
        }

        // Names are compared ignoring case, but the size lookup above is case sensitive, so
        // "serverrole" skips truncation and is written at full length.
        if (fieldName.equalsIgnoreCase("ServerRole"))
        {
            device.setServerRole(valueToWrite);
        }
        else if (fieldName.equalsIgnoreCase("EnclosureName"))
        {
            // A rack or enclosure name is kept only if it resolves to a known node by node or host
            // name; otherwise the field is cleared to "".
            MxNode dev = null;
            try
            {
                dev = MxNodeController.getDefaultControllerNoEx()
                    .getNodeByNodeOrHostName(valueToWrite, false);
            }
            catch (MxUndefinedNodeException ex3)
            {}
            catch (MxInvalidNodeNameException ex3)
            {}

            if (dev == null)
            {
                valueToWrite = "";
            }
            device.setEnclosureName(valueToWrite);
        }
        else if (fieldName.equalsIgnoreCase("RackName"))
        {
            MxNode contDev = null;
            try
            {
                contDev = MxNodeController.getDefaultControllerNoEx()
                    .getNodeByNodeOrHostName(valueToWrite, false);
            }
            catch (MxUndefinedNodeException ex4)
            {}
            catch (MxInvalidNodeNameException ex4)
            {}
            if (contDev == null)
            {
                valueToWrite = "";
            }
            device.setRackName(valueToWrite);
        }

        try
        {
            // The node is saved in a new transaction after every update; only a failed save makes
            // the method return false.
            MxNodeController.getDefaultControllerNoEx().modifyNode( new MxCoreTransaction(),device,false);
        }
        catch( MxException ex1 )
        {
            dbg.severe("ServerRoleDCHandler: unable to save node changes: " + ex1);
            dbg.exception(ex1);
            retVal = false;
        }
        
        
        return retVal;
    }

}
