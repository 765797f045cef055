package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

/**
 * This class handles retrieved dc data values that
 * should be numeric.  It will also perform
 * operations such as -C,3
 * on data prior to the value being stored in
 * an HPSIM bean.
 */
public class GenericIntegerConverterHandler extends GenericDataCollectorHandler {

  /**
     * This routine parses retrieved data from the target.
   */
  public PolledDataResponse parseRetrievedSNMPData(SnmpResponseVarBind vb, DCPolledItems dcObject) {

    // indexStr stays empty unless the retrieved OID is longer than the configured OID plus its
    // separating dot; for configured ".1.2.3" and retrieved ".1.2.3.5" the index is "5".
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

    // Items configured with no index always get an empty index string, even when the OID carries a
    // suffix.
    if (dcObject.getIndexInfo() == DCPolledItems.DC_INDEX_NONE) {
      indexStr="";
    }

    /*
       * Disassemble handler info and use appropriate method
     */
    String handlerInfo = dcObject.getHandlerInfo();
    // Stays null when HandlerInfo is empty, so in that case the method returns null rather than a
    // response.
    PolledDataResponse thisResp = null;

    // HandlerInfo is an operator character followed by a decimal operand, e.g. "-3" subtracts 3
    // and "/10" turns 250 into 25.
    if (0 != handlerInfo.compareTo("")) {
      int intVal;
          int operand = 1;
      try {
        // A one-character HandlerInfo gives an empty substring and so a NumberFormatException,
        // which takes the unmodified-value path.
        operand = Integer.parseInt(handlerInfo.substring(1));
      } catch (NumberFormatException e) {
          thisResp = new PolledDataResponse(
                    vb.getValue(), ""+(vb.getIntValue()),
                              indexStr, dcObject);
        thisResp.setProtocolType(DCPolledItems.DC_PROTO_SNMP);
        // log error and proceed to return a valid response with
          // non-operated data
          dbg.severe("DC: GenericIntegerConverterHandler: Invalid operand due to bad HandlerInfo, "
                + "\"" + handlerInfo + "\", in dcdata.dat for pollid " + dcObject.getPollId());
          // Returning early keeps the raw integer value when the operand cannot be parsed.
          return thisResp;
      }
          switch (handlerInfo.charAt(0)) {
      case '+':
            intVal = vb.getIntValue() + operand;
            break;
      case '-':
            intVal = vb.getIntValue() - operand;
            break;
      case '*':
            // Multiplication is plain int arithmetic and wraps silently on overflow.
            intVal = vb.getIntValue() * operand;
            break;
      case '/':
        if (operand != 0) {
          // Integer division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3.
          intVal = vb.getIntValue() / operand;
        }
        else {
          // A zero divisor leaves the value unchanged instead of throwing ArithmeticException.
          intVal = vb.getIntValue();
              dbg.severe("DC: GenericIntegerConverterHandler: Division by zero attempted due to bad HandlerInfo, "
                + "\"" + handlerInfo + "\", in dcdata.dat for pollid " + dcObject.getPollId());
        }
        break;
          default:
        // An unknown operator character also keeps the raw value and only logs the HandlerInfo
        // text.
        intVal=vb.getIntValue();
        // log error
              dbg.severe("DC: GenericIntegerConverterHandler: Invalid operator due to bad HandlerInfo, "
            + "\"" + handlerInfo + "\", in dcdata.dat for pollid " + dcObject.getPollId());
            break;
          }
      thisResp = new PolledDataResponse(
                vb.getValue(), ""+intVal,
                          indexStr, dcObject);
      thisResp.setProtocolType(DCPolledItems.DC_PROTO_SNMP);
    }

    return thisResp;
  }
}
