/*
 * Converts one raw date/time string into a decimal string by picking a DCDateTimeHelper conversion
 * from a method name, then rating the numeric result. Callers call map and then read
 * getResultValue, because map leaves the converted string in resultValue and returns only a
 * status: 0 for a usable result, 6 for no data, 7 for a missing or unknown method name. Each call
 * overwrites resultValue on the same instance.
 */
package com.hp.mx.core.tools.datacollection.dataMapper;

import com.hp.mx.core.tools.datacollection.DCDateTimeHelper;
import com.hp.mx.utilities.DebugSubsystem;

public class CimDateTimeMapper
{
  public static DebugSubsystem dbg = DataMapper.dbg;
  /**
   * Trace levels are read once, when the class loads.
   */
  public static boolean tr10   = dbg.check(10);
  public static boolean tr20   = dbg.check(20);

  /**
   * Stays null until map first runs; afterwards holds the converted string, or the raw input or
   * "0" when rc is not 0.
   */
  private String resultValue;
  public String getResultValue() { return resultValue; }

  // If rc != 0, resultValue is set to recognizable error value (a passed-in rawValue or "0")
  public int map(String methodName, String rawValue)   // throws NumberFormatException
  {
    long timeLong;
    StringBuffer m = new StringBuffer(" CimDateTimeMapper.map("); m.append(methodName); m.append(", "); m.append(rawValue); m.append(", )-- ");
    
    // Input is checked before the method name, so a null or empty rawValue gives rc 6 and "0" even
    // if methodName is bad too.
    if (  null != rawValue  &&  !(rawValue.equals("")) )
    {
      if (  null != methodName  &&  !(methodName.equalsIgnoreCase("")) )
      {
        // Names match case-insensitively, so "cimdatetimetoepochtime" picks the same helper.
        if (methodName.equalsIgnoreCase("ElapsedSecondsToEpochTime"))
        {
          // A non-numeric rawValue makes Long.parseLong throw NumberFormatException out of map.
          long rawLong = Long.parseLong(rawValue);
          timeLong = DCDateTimeHelper.ElapsedSecondsToEpochTime(rawLong);
          // An input of "0" may lawfully give 0 here, so this path uses the check that accepts
          // that pair.
          return checkNonZeroInZeroOut(rawValue, timeLong, methodName);
        }
        else if (methodName.equalsIgnoreCase("DMIDateToEpochTime"))
        {
          timeLong = DCDateTimeHelper.DMIDateToEpochTime(rawValue);
          return checkZeroOut(rawValue, timeLong, methodName);
        }
        else if (methodName.equalsIgnoreCase("CIMdatetimeToEpochTime"))
        {
          timeLong = DCDateTimeHelper.CIMdatetimeToEpochTime(rawValue);
          return checkZeroOut(rawValue, timeLong, methodName);
        }
        else if (methodName.equalsIgnoreCase("TimezoneFromCIMdatetime"))
        {
          // Timezones come back as short, so the short overload of checkZeroOut renders them.
          short timezone = DCDateTimeHelper.TimezoneFromCIMdatetime(rawValue);
          return checkZeroOut(rawValue, timezone, methodName);
        }
        else if (methodName.equalsIgnoreCase("HPUXTimestrToEpochTime"))
        {
          long epochTime = DCDateTimeHelper.HPUXTimestrToEpochTime(rawValue);
          return checkNonZeroInZeroOut(rawValue, epochTime, methodName);
        }
        else if (methodName.equalsIgnoreCase("HPUXTimestampToEpochTime"))
        {
          long epochTime = DCDateTimeHelper.HPUXTimestampToEpochTime(rawValue);
          return checkZeroOut(rawValue, epochTime, methodName);
        }
        // unknown methodName
        {
          // Reached only when no branch above matched, since each returns; the raw input is passed
          // back unchanged.
          resultValue=rawValue;
          int rc = 7;
          if (tr10) dbg.warning("{0} bad methodName -- rtn resultValue=rawValue={1}, rc={2}", m, resultValue, new Integer(rc));
          return rc;
        }
      }
      else  // methodName passed in null or empty string
      {
        resultValue=rawValue;
        int rc = 7;
        if (tr10) dbg.warning("{0} bad methodName -- rtn resultValue=rawValue={1}, rc={2}", m, resultValue, new Integer(rc));
        return rc;
      }
    }
    else  // rawValue passed in null or empty string
    {
      resultValue="0";
      int rc = 6;
      if (tr10) dbg.warning("{0} rawValue={1} => resultValue={2}, rtn rc={3}", m, rawValue, resultValue, new Integer(rc));
      return rc;
    }
  }

  /**
   * Input "0" with output 0 gives rc 0; input "120" with output 0 gives rc 6; any non-zero output
   * gives rc 0. The output string is stored even when rc is 6.
   */
  public int checkNonZeroInZeroOut(String inVal, long outVal, String apiName)
  {
    try     { resultValue = Long.toString(outVal); }
    catch (NumberFormatException e)  { return handleException(inVal, String.valueOf(outVal), apiName, e); }

    int rc = 0;
    if (  0 == outVal  &&  !(inVal.equals("0"))  )
      rc = 6;        // 0 result from a non-"0" input is seen here as a sign of no data
    if (tr10) dbg.warning("   CimDateTimeMapper.checkNonZeroInZeroOut()={0} since DCDateTimeHelper.{1}({2})={3}", new Integer(rc), apiName, inVal, resultValue);
    return rc;
  }

  /**
   * Output 0 gives rc 6 with resultValue "0"; output 1700 gives rc 0 with "1700".
   */
  public int checkZeroOut(String inVal, long outVal, String apiName)
  {
    try     { resultValue = Long.toString(outVal); }
    catch (NumberFormatException e)  { return handleException(inVal, String.valueOf(outVal), apiName, e); }

    int rc = 0;
    if (  0 == outVal  )
      rc = 6;          // 0 result is seen here as a sign of no data
    if (tr10) dbg.warning("   CimDateTimeMapper.checkZeroOut()={0} since DCDateTimeHelper.{1}({2})={3}", new Integer(rc), apiName, inVal, resultValue);
    return rc;
  }

  public int checkZeroOut(String inVal, short outVal, String apiName)
  {
    try     { resultValue = Short.toString(outVal); }
    catch (NumberFormatException e)  { return handleException(inVal, String.valueOf(outVal), apiName, e); }

    int rc = 0;
    if (  0 == outVal  )
      rc = 6;        // 0 result is seen here as a sign of no data
    if (tr10) dbg.warning("   CimDateTimeMapper.checkZeroOut()={0} since DCDateTimeHelper.{1}({2})={3}", new Integer(rc), apiName, inVal, resultValue);
    return rc;
  }

  /**
   * The exception is logged only when level-10 tracing is on.
   */
  public int handleException(String inVal, String outVal, String apiName, Exception e)
  {
    resultValue="0";
    int rc = 6;
    if (tr10)
    {
      dbg.warning(" *** bad rawValue={0} or rtnValue={1} from DCDateTimeHelper.{2}() => rtn resultValue=0 & rc={3} (after catching following exception:)", inVal, outVal, apiName, new Integer(rc));
      dbg.exception(e);
    }
    return rc;
  }
}
