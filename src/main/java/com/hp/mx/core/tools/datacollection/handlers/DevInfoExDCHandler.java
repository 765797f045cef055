package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.daemon.MxCoreTransaction;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.InvalidCharCheck;

import java.util.List;

/**
 * This class acts as a way to represent a bean in a horrific manner
 */
public class DevInfoExDCHandler extends GenericDataCollectorHandler
{
	/**
	 * This implementation of the data collector writeData method will update
	 * the devInfo object which is a synthetic object. This method collects the data and
	 * server type and updates the data as determined by the collector definition data.
	 *
	 * @param device The polled item object.
	 * @param parsedResponse The data returned by the SNMP/DMI request.
	 * @param dcObject The database object that referenced this polled item (an OID or for the future maybe a WMI item?).
	 */
	@Override
	public boolean writeData(final MxNode device,
                     final int DeviceKey,
                     final PolledDataResponse parsedResponse,
                     final DCPolledItems dcObject,
                     final List optStorage,
                     final MxRunnableTask myTask)
	{
		boolean retVal = true;
		String fieldName = null;

		// The base call only appends the response to optStorage when that list is non-null; its
		// result becomes the return value whenever handler info is empty.
		retVal = super.writeData(device, DeviceKey, parsedResponse, dcObject, optStorage, myTask);

		fieldName = dcObject.getHandlerInfo();
		// Handler info names the node field to update; null or empty means nothing beyond the base
		// write is done.
		if ((fieldName != null) && (fieldName.length() != 0))
		{
			// for iLOs, don't update anything if we got a system-type serial number,
			// proc ID, or ROM Version
			if ( (isILO(device)) && 
					(fieldName.equalsIgnoreCase("SerialNumber") ||
					 fieldName.equalsIgnoreCase("ProductId") ||
					 fieldName.equalsIgnoreCase("ROMVersion")) )
   		    return retVal;

			// Find any rogue characters in the raw data so we don't go back and put
			// them in the database. This always causes problems.
			String valueToWrite = InvalidCharCheck.sqlSafeThis(parsedResponse.getParsedResponseString());
			// sqlSafeThis may return null here; trimming is skipped so the null passes through to
			// updateDevInfoEx.
			if (valueToWrite != null)
				valueToWrite = valueToWrite.trim();
  		// We have more information about OS type when writing SMBIOS info in the
  		// devinfo table than when the info is written in the cim_computersystem
  		// table. In this case, there is the conversion to MB to be done.

      boolean hackForMemory = true;
			// The return value of the base write is replaced by this result, which is always true.
			retVal = DevInfoExDCHandler.updateDevInfoEx(device, valueToWrite, fieldName, hackForMemory);
		}
		return retVal;
	}

	
	/**
	 * This method will update the device object for device specific table.
	 *
	 * @param device instance of mxnode object which has to be modified
	 * @param valueToWrite The data returned by the SNMP/DMI request.
	 * @param fieldName field that has to be modified in device node object
	 * @param hackForMemory boolean which tells if MB conversion needs to be
	 * performed.
	 */
	public static boolean updateDevInfoEx(final MxNode device, String valueToWrite,
	                                      final String fieldName, final boolean hackForMemory)
    {
		    boolean retVal = true;
        int pos1;
        int pos2;
        int pos3;
        int memSize = 0;

        String AllFields = "TotalMemory ROMVersion SerialNumber AssetTag ClusterName ProductId ";
        String AllFieldsWithSize = "TotalMemory ROMVersion:80 SerialNumber:80 AssetTag:100 ClusterName ProductId:32 ";

        try
        {
            // This is a substring search, so any fieldName contained in the list (for example
            // "Memory" or "Serial") passes this check, and the case must match.
            pos1 = AllFields.indexOf(fieldName);
            if(pos1 == -1)
            {
                // field not supported, so return early
                return retVal;
            }

            // A field with no ":size" suffix (TotalMemory, ClusterName) is written without
            // truncation.
            pos1 = AllFieldsWithSize.indexOf(fieldName);
            pos2 = AllFieldsWithSize.indexOf(":", pos1);
            int defFieldLen = -1;

            // only use a size that belongs to this field's own entry
            if( (pos1 != -1) && (pos2 != -1) && (AllFieldsWithSize.indexOf(" ", pos1) > pos2) )
            {
                // Each entry, including the last, ends with a space, so pos3 is always found for a
                // field that has a size.
                pos3 = AllFieldsWithSize.indexOf(" ", pos2);
                String tmpStr = AllFieldsWithSize.substring(pos2 + 1, pos3);
                defFieldLen = Integer.parseInt(tmpStr);
                // A null valueToWrite is passed through without truncation.
                if ((valueToWrite != null) && (valueToWrite.length() > defFieldLen))
                    valueToWrite = valueToWrite.substring(0, defFieldLen - 1);
            }
        }
        catch (StringIndexOutOfBoundsException ex)
        {
            dbg.error("DevInfoExDCHandler: String oob ex " + ex + " val " + valueToWrite);
        }
        catch (NumberFormatException ex)
        {
            dbg.error("DevInfoExDCHandler: num fmt " + ex + " on value " + valueToWrite);
        }

        // SerialNumber and ProductId are compared case-sensitively, while TotalMemory is compared
        // ignoring case.
        if (fieldName.equals("SerialNumber"))
	    {
	        if (!isVMHostOrGuest(device))
	        {
	            device.setSerialNumber(valueToWrite);
	        }
	        else
	        {
	            dbg.finer("Skipping VM Host or Guest serial number update");
	        }
	    }
	    else if (fieldName.equals("ProductId"))
	    {
	        if (!isILO(device))
	        {
	            device.setProductId(valueToWrite);
	        }
	    }
        else if (fieldName.equalsIgnoreCase("TotalMemory"))
        {
          try
          {
              // A non-numeric or null value lands in the catch below, so no memory size is set for
              // the node.
              memSize = Integer.parseInt(valueToWrite);

		      // this value is the real number of bytes, not the
			  // MGA-reported amount, MGA tables will be updated
			  // when mem serial data collection occurs (to retrieve
			  // MGA values). We want to set the device mem size so
			  // adhoc jobs and such will run okay.
      	  if (hackForMemory)
					// kludgy way to do rounding.
              memSize = ((memSize + (589)) / 1024) * 1024;
              // With hackForMemory, 1000 becomes ((1000+589)/1024)*1024 = 1024, and 600 becomes
              // 1024 as well; values below 435 round to 0.
              Integer iMem = new Integer(memSize);
              dbg.finer("Converted MEM SIZE from " + valueToWrite + " to " + iMem);
              valueToWrite = iMem.toString();

		          device.setTotalMemory(memSize);

          }
          catch (Exception ex)
          {
              dbg.error("DC cannot convert Memorysize " + ex + " val " + valueToWrite);
          }
        }
		else if (fieldName.equals("AssetTag"))
		{
			device.setAssetNumber(valueToWrite);
		}
        else if (fieldName.equals("ROMVersion"))
        {
			device.setSysROMVersion(valueToWrite);
        }
        else if (fieldName.equals("ClusterName"))
        {
			device.setClusterName(valueToWrite);
        }

		try
		{
            // The node is saved even when no setter ran, for example when an iLO skips ProductId
            // or fieldName matched none of the branches.
            MxNodeController.getDefaultControllerNoEx().modifyNode(new MxCoreTransaction(), device, false);
		}
		catch (MxException ex)
		{
			dbg.severe("DevInfoExDCHandler: unable to save node changes:");
			dbg.exception(ex);
		}
		return retVal;
    }
}
