package com.hp.mx.core.tools.datacollection.handlers;

import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.core.tools.datacollection.DCPolledItems;
import com.hp.mx.core.tools.datacollection.PolledDataResponse;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * This class is the generic data collector time UOM converter. When we find
 * UOM === time we parse the incoming data accordingly.
 */
public class GenericCpqTimeHandler extends GenericDataCollectorHandler
{
    /**
	 * This implementation of the data collector parseRetrievdSNMPData method
	 * will convert the cpq timestamp of 7 or 8 bytes to a data format that looks
	 * like "Sep 15, 2004 02:47:00 PM".
	 * A cpq timestamp in hex looks like this:
	 * vb.getValue()[0] MSB, [1] LSB = year (e.g. 2004)
	 * vb.getValue()[2] = month number (e.g. 9 is september);
	 * vb.getValue()[3] = day
	 * vb.getValue()[4] hour
	 * vb.getValue()[5] minute
	 * vb.getValue()[6] seconds
	 * then optional gmt offset
	 *
	 * Note that zero values will show up, presumably because the agent can't
	 * get a valid time for some reason. Obviously we cannot convert these
	 * so we just return the raw value we got back.
	 */
	@Override
	public PolledDataResponse parseRetrievedSNMPData(SnmpResponseVarBind vb, DCPolledItems dcObject)
	{
        // determine the index information
        String indexStr = "";
        try
        {
            // The index is whatever follows the polled OID plus its separating dot; for example,
            // polled ".1.2" with response ".1.2.5" gives "5".
            indexStr = vb.getOid().substring(dcObject.getSNMPOid().length() + 1, vb.getOid().length());
        }
        catch (StringIndexOutOfBoundsException e)
        {
            indexStr = "";
        }
        catch (Exception ex)
        {
            dbg.error("GenericCpqTimeHandler: Exception on parse SNMP index: " + ex);
            indexStr = "";
        }
        // Items declared as having no index always get an empty index, whatever the OID suffix.
        if (dcObject.getIndexInfo() == DCPolledItems.DC_INDEX_NONE)
        {
            indexStr = "";
        }

        String parseStr;
        StringBuffer timeDbgStr = new StringBuffer(128);
        String timeStr = "";
        PolledDataResponse thisResp;

        // Only 7 bytes, or 8 bytes with the GMT offset, are decoded; the offset byte is never
        // read.
        if (vb.getValLength() == 7 || vb.getValLength() == 8)
        {
            try
            {
                String tmpStr = vb.getValue();

                // getValue holds hex text, two characters per byte, so bytes 0-1 form the
                // 4-character year; for example "07D4" is 2004.
                parseStr = tmpStr.substring(0, 4);

                int year = Integer.parseInt(parseStr, 16);

                parseStr = tmpStr.substring(4, 6);
                int month = Integer.parseInt(parseStr, 16);

                parseStr = tmpStr.substring(6, 8);
                int day = Integer.parseInt(parseStr, 16);

                if (dbg.check(20))
                {
                    timeDbgStr.append(month); timeDbgStr.append("/");
                    timeDbgStr.append(day); timeDbgStr.append("/");
                    timeDbgStr.append(year);
                }

                parseStr = tmpStr.substring(8, 10);
                int hour = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(10, 12);
                int min = Integer.parseInt(parseStr, 16);
                parseStr = tmpStr.substring(12, 14);
                int sec = Integer.parseInt(parseStr, 16);

                if (dbg.check(20))
                {
                    timeDbgStr.append(" "); timeDbgStr.append(hour); timeDbgStr.append(":");
                    timeDbgStr.append(min); timeDbgStr.append(":");
                    timeDbgStr.append(sec);
                }

                // some sanity checks
                if (((year == 0) && (month == 0) && (day == 0)) ||
                        (year < 1970) || (year > 3000) ||
                        (month < 1) || (month > 12) ||
                        (day < 1) || (day > 31))
                {
                    timeStr = vb.getValue();
                }
                else
                {
                        GregorianCalendar gc = new GregorianCalendar(year, month-1, day, hour, min, sec);
                        Date d1 = gc.getTime();
                        // The default time zone and locale apply; the offset byte is ignored.
                        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, yyyy hh:mm:ss aaa");
                        StringBuffer sb = new StringBuffer(25);
                        sb = sdf.format(d1, sb, new FieldPosition(0));
                        timeStr = sb.toString();

                        if (dbg.check(20))
                        {
                            dbg.finer("Got time info '" + timeDbgStr + "' Convert is " + timeStr);
                        }
                }
            }

            catch (Exception ex)
            {
                dbg.error("GenericCpqTimeHandler: Exception " + ex + " input is " + vb.getValue());
                timeStr = vb.getValue();
            }
        }

        else
        {
            dbg.warning("Could not parse a date/time: '" + vb.getValue()
                    + "' len " + vb.getValLength() + " OID "
                    + dcObject.getSNMPOid());
            timeStr = vb.getValue();
        }
        // The raw value is kept alongside the formatted one, so callers can still see the
        // undecoded bytes.
        thisResp = new PolledDataResponse(vb.getValue(), timeStr, indexStr, dcObject);
        thisResp.setProtocolType(DCPolledItems.DC_PROTO_SNMP);

        return(thisResp);
	}
}
