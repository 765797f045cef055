package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.taskmanager.MxRunnableTask;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;
import com.hp.mx.utilities.InvalidCharCheck;

import java.util.List;
import java.util.StringTokenizer;

/**
 * This class parses device info values, applying the HandlerInfo
 * operator to integer values, and writes them to the device info.
 */

public class NetServerDevInfoExDCHandler extends GenericDataCollectorHandler {

  
  /**
     * This routine parses retrieved data from the target.
   */
  public PolledDataResponse parseRetrievedSNMPData(SnmpResponseVarBind vb, DCPolledItems dcObject) {

    // Index extraction matches the other SNMP handlers: the text after the configured OID plus its
    // dot.
    String indexStr="";
    try {
      indexStr = vb.getOid().substring(dcObject.getSNMPOid().length()+1);
    } catch (StringIndexOutOfBoundsException e) {
      /*
       * can ignore this error and continue without the index string
       * say oid in dc_items is .1.2.3 and actual oid retrieved is
       * .1.2.31; then will get this error; this is OK, just have
       * to continue without indexStr; this situation arises because
       * SNMP GET is same as SNMP GETNEXT for those OIDs in the
       * dc_03_kks file for which the OIDs are not tables and, 
       * hence, the IDX is 0; 
       */
          indexStr = "";
    }

    // Non-indexed items drop any OID suffix.
    if (dcObject.getIndexInfo() == DCPolledItems.DC_INDEX_NONE) {
      indexStr="";
    }

    String pVal = "";
    // Only these two integer type codes take the arithmetic path; other types use the binary or
    // trimmed string branch.
    if((vb.getIntType() == 2)||(vb.getIntType() == 0x41))
    {
	String handlerInfo = "";
	handlerInfo = dcObject.getHandlerInfo();
	// The token at position 1 replaces handlerInfo; with fewer than two tokens the whole
	// HandlerInfo string is kept.
	int i = 0;
	// the operator is the second comma-separated token of HandlerInfo
	StringTokenizer st = new StringTokenizer(handlerInfo,",");
	while(st.hasMoreElements())
	{
		switch(i)
		{
			case 0:
				st.nextElement();
				break;
			case 1:
				handlerInfo = (String)(st.nextElement());
				break;
			default:
				st.nextElement();
				break;
		}
		i++;
	}
      // pVal stays "" when HandlerInfo is empty, so an integer value with no operator is returned
      // as an empty string.
      if (0 != handlerInfo.compareTo("")) {
	  int operand = 1;
	  try{
	      // For a token such as "*8" the operand is 8; a bare operator parses as "" and takes the
	      // fallback path.
	      operand = Integer.parseInt(handlerInfo.substring(1));
	  } catch (NumberFormatException e){
	      pVal = "" + vb.getIntValue();
	      PolledDataResponse thisResp = new PolledDataResponse(vb.getValue(), pVal,indexStr, dcObject);
	      thisResp.setProtocolType(DCPolledItems.DC_PROTO_SNMP);
	      dbg.severe("NetServerDevInfoExDCHandler: Invalid operand value;Incorrect info in HandlerInfo for pollid " + dcObject.getPollId()+";Please correct entry in dcdata.dat and re-init");
              return thisResp;
	  }
	  switch(handlerInfo.charAt(0))
	  {
	  	case '+':
			pVal = "" +(vb.getIntValue() + operand);
			break;
		case '-':
			pVal = "" +(vb.getIntValue() - operand);
			break;
		case '*':
			// Multiplication wraps silently on int overflow.
			pVal = "" +(vb.getIntValue() * operand);
			break;
		case '/':
			if(operand != 0)
			{
				// Truncating integer division, e.g. 1023 / 1024 gives 0.
				pVal = "" +(vb.getIntValue() / operand);
			}
			else{
				// A zero divisor keeps the raw value instead of throwing.
				pVal = "" +vb.getIntValue();
				dbg.severe("NetServerDevInfoExDCHandler: Division by zero attempted;Incorrect info in HandlerInfo for pollid " + dcObject.getPollId()+";Please correct entry in dcdata.dat and re-init");
			}
			break;
		default:
			pVal = "" +vb.getIntValue();
			dbg.severe("NetServerDevInfoExDCHandler: Invalid operator;Incorrect info in HandlerInfo for pollid " + dcObject.getPollId()+";Please correct entry in dcdata.dat and re-init");
			break;
	  }
      }

    } else{

	// Binary octet values use their binary rendering; text values are trimmed.
	if (vb.isBinary()) {
	  pVal = vb.getBinValue();
	} else {
	  pVal = vb.getValue().trim();
	}

    }
      PolledDataResponse thisResp = new PolledDataResponse(vb.getValue(), pVal,indexStr, dcObject);
      thisResp.setProtocolType(DCPolledItems.DC_PROTO_SNMP);
      return thisResp;
  }
  public boolean writeData(MxNode myDevice,
                           int myDeviceKey,
                           PolledDataResponse parsedResponse,
                           DCPolledItems dcObject,
			   List optStorage,
			   MxRunnableTask myTask
  )
  {
      boolean retVal = true;
      String fieldName = null;
      // The base write always runs first; the device-info update below is extra.
      retVal = super.writeData(myDevice,myDeviceKey,parsedResponse,dcObject,optStorage,myTask);
      // Here the whole HandlerInfo is used as the field name, whereas parsing used only its second
      // token.
      fieldName = dcObject.getHandlerInfo();

      if ((null == fieldName) || (0 == fieldName.length())) {
            return retVal;
      }
      else
      {
	// For iLO devices these three fields are never overwritten by this handler.
	if(isILO(myDevice))
	{
		if((fieldName.equalsIgnoreCase("SerialNumber")) ||
		   (fieldName.equalsIgnoreCase("ProductId"))    ||
		   (fieldName.equalsIgnoreCase("ROMVersion")))
		{
			return retVal;
		}
	}
        // The value is passed through InvalidCharCheck.sqlSafeThis before it is stored.
        String valueToWrite = InvalidCharCheck.sqlSafeThis(parsedResponse.getParsedResponseString());
	boolean hackForMemory = true;
        // The result of this update, not that of the base write, becomes the return value.
        return (DevInfoExDCHandler.updateDevInfoEx(myDevice,valueToWrite,fieldName,hackForMemory));
      }
  }
}
