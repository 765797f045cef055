/*
 * Reads single CIM property values out of a CIMInstance and converts them to plain Java values:
 * lists of UnsignedInt8 or UnsignedInt32 become Short or int arrays, and scalar UnsignedInt32,
 * UnsignedInt8 and Boolean values become int, Short and boolean. Every method follows the same
 * path: look up the property by name, take its CIMValue, cast the wrapped object, and catch
 * failures so callers get a fallback value instead of an exception. Tracing and warnings go
 * through the dbg subsystem, gated by dbg.check levels.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.cim.UnsignedInt32;
import org.snia.wbem.cim.UnsignedInt8;

public class RawCIMProperty {

  /**
   * Points at DcGlobals.detDbug, the same subsystem the other classes here log through; being
   * public and static, a reassignment affects every method of this class.
   */
  public static DebugSubsystem dbg = DcGlobals.detDbug;

  /**
   * Returns null when the property has no value or the list lookup fails. If an element cast
   * fails, the partly filled array is returned instead. Example: a value list holding UnsignedInt8
   * 1, 2, 3 gives {1, 2, 3} and, with check(40) on, the trace text "<1, 2, 3>". The getProperty
   * call sits outside the try, so a null cimInst throws to the caller. A missing property makes
   * cimProp null and fails inside the try.
   */
  public static Short [] shortArray(CIMInstance cimInst, String propName) {
    boolean trFinest = dbg.check(40);
    CIMProperty cimProp = cimInst.getProperty(propName);
    CIMValue cimVal = null;
    List cimData = null;
    Short [] rtnVal = null;
    StringBuffer strVal = null;

    try
    {
        cimVal = cimProp.getValue();
        if (null != cimVal) {
          if (trFinest) strVal = new StringBuffer("<");
          cimData = (List)cimVal.getValue();
          int limit = cimData.size();
          // lastIndex decides where the closing ">" goes; with an empty list the loop never runs,
          // the result is a zero-length array and the trace text stays "<".
          int lastIndex = limit - 1;
          rtnVal = new Short[limit];
          for (int i = 0; i < limit; i++) {
            // Each element must be an UnsignedInt8; any other type raises ClassCastException,
            // caught below, leaving this slot and the later ones null in the returned array.
            rtnVal[i] = ((UnsignedInt8)cimData.get(i)).shortValue();

            if (trFinest) {
              strVal.append(rtnVal[i]);
              if (i < lastIndex) strVal.append(", ");
              else strVal.append(">");
            }
          }
        }
        else if (trFinest) {
          strVal = new StringBuffer("<>");
        }
    }
    catch (Exception e)
    {
        // The warnings narrow down the failing step from which locals are still null: no CIMValue,
        // no list, or a bad element.
        if (dbg.check(9)) {
          dbg.warning("   RawCIMProperty.intArray()-- EXCEPTION when handling current CIMProperty=\"{0}\"", cimProp);
          if (null == cimVal) dbg.warning("   RawCIMProperty.intArray()-- failed @ cimProp.getValue();");
          else if (null == cimData) {
            Object o = cimVal.getValue();
            if (null == o) dbg.warning("   RawCIMProperty.intArray()-- failed @ cimVal.getValue();");
            else dbg.warning("   RawCIMProperty.intArray()-- value class=\"{0}\", casted to Vector", o.getClass().getName());
          }
          else dbg.warning("   RawCIMProperty.intArray()-- Vector element class=\"{0}\", casted to UnsignedInt32", cimData.get(0).getClass().getName());
        }
        if (dbg.check(5)) dbg.exception(e);
    } finally {
      if (trFinest) dbg.finest("   RawCIMProperty.intArray()-- rtn int[]={0} from cimProp=\"{1}\"", strVal, cimProp);
      // Returning from finally discards any exception still pending from the try or catch blocks,
      // including one thrown while logging, so the method returns normally once it is past
      // getProperty.
      return rtnVal;
    }
  }
  /**
   * Same steps as shortArray, but each element must be an UnsignedInt32 and the result is a
   * primitive int array: null when there is no value, partly filled with zeros after a bad
   * element.
   */
  public static int [] intArray(CIMInstance cimInst, String propName) {
    boolean trFinest = dbg.check(40);
    CIMProperty cimProp = cimInst.getProperty(propName);
    CIMValue cimVal = null;
    List cimData = null;
    int [] rtnVal = null;
    StringBuffer strVal = null;

    try
    {
        cimVal = cimProp.getValue();
        if (null != cimVal) {
          if (trFinest) strVal = new StringBuffer("<");
          cimData = (List)cimVal.getValue();
          int limit = cimData.size();
          int lastIndex = limit - 1;
          rtnVal = new int[limit];
          for (int i = 0; i < limit; i++) {
            rtnVal[i] = ((UnsignedInt32)cimData.get(i)).intValue();

            if (trFinest) {
              strVal.append(rtnVal[i]);
              if (i < lastIndex) strVal.append(", ");
              else strVal.append(">");
            }
          }
        }
        else if (trFinest) {
          strVal = new StringBuffer("<>");
        }
    }
    catch (Exception e)
    {
        if (dbg.check(9)) {
          dbg.warning("   RawCIMProperty.intArray()-- EXCEPTION when handling current CIMProperty=\"{0}\"", cimProp);
          if (null == cimVal) dbg.warning("   RawCIMProperty.intArray()-- failed @ cimProp.getValue();");
          else if (null == cimData) {
            Object o = cimVal.getValue();
            if (null == o) dbg.warning("   RawCIMProperty.intArray()-- failed @ cimVal.getValue();");
            else dbg.warning("   RawCIMProperty.intArray()-- value class=\"{0}\", casted to Vector", o.getClass().getName());
          }
          else dbg.warning("   RawCIMProperty.intArray()-- Vector element class=\"{0}\", casted to UnsignedInt32", cimData.get(0).getClass().getName());
        }
        if (dbg.check(5)) dbg.exception(e);
    } finally {
      if (trFinest) dbg.finest("   RawCIMProperty.intArray()-- rtn int[]={0} from cimProp=\"{1}\"", strVal, cimProp);
      return rtnVal;
    }
  }


  /**
   * Returns -1 when the property has no value or the cast or conversion fails; as in the array
   * methods, the return in finally swallows any pending exception.
   */
  public static int intValue(CIMInstance cimInst, String propName) {
    boolean trWarn = dbg.check(9);
    CIMProperty cimProp = cimInst.getProperty(propName);
    CIMValue cimVal = null;
    int rtnVal = -1;

    try
    {
        cimVal = cimProp.getValue();
        if (null != cimVal) {
          rtnVal = ((UnsignedInt32)cimVal.getValue()).intValue();
        }
        else if (trWarn) {
          dbg.warning("   RawCIMProperty.intValue()-- set cimData to -1 due to null cimVal");
        }
    }
    catch (Exception e)
    {
        if (trWarn) {
          dbg.warning("   RawCIMProperty.intValue()-- EXCEPTION when handling current CIMProperty=\"{0}\"", cimProp);
          if (null == cimVal) dbg.warning("   RawCIMProperty.intValue()-- failed @ cimProp.getValue();");
          else dbg.warning("   RawCIMProperty.intValue()-- cimData class=\"{0}\", casted to UnsignedInt32", cimVal.getValue().getClass().getName());
        }
        if (dbg.check(5)) dbg.exception(e);
    } finally {
      if (dbg.check(40)) dbg.finest("   RawCIMProperty.intValue()-- rtn intValue=<{0}> from cimProp=\"{1}\"", new Integer(rtnVal), cimProp);
      return rtnVal;
    }
  }

  /**
   * Returns the UnsignedInt8 value as a Short, or null when the property has no value or the cast
   * fails. rtnVal keeps -1 throughout and is read only by the closing trace, so that trace shows
   * -1 whatever is returned.
   */
  public static Short shortValue(CIMInstance cimInst, String propName) {
    boolean trWarn = dbg.check(9);
    CIMProperty cimProp = cimInst.getProperty(propName);
    CIMValue cimVal = null;
    Short rtnVal = (short)-1;
    Short rtnValue = null;

    try
    {
        cimVal = cimProp.getValue();
        if (null != cimVal) {
          rtnValue = ((UnsignedInt8)cimVal.getValue()).shortValue();
          if(dbg.check(40)) dbg.finest("RawCIMPropertyShort prop" +rtnValue+" cim val" +cimProp);
        }
        else if (trWarn) {
          dbg.warning("   RawCIMProperty.intValue()-- set cimData to -1 due to null cimVal");
        }
    }
    catch (Exception e)
    {
        if (trWarn) {
          dbg.warning("   RawCIMProperty.intValue()-- EXCEPTION when handling current CIMProperty=\"{0}\"", cimProp);
          if (null == cimVal) dbg.warning("   RawCIMProperty.intValue()-- failed @ cimProp.getValue();");
          else dbg.warning("   RawCIMProperty.intValue()-- cimData class=\"{0}\", casted to UnsignedInt32", cimVal.getValue().getClass().getName());
        }
        if (dbg.check(5)) dbg.exception(e);
    } finally {
      if (dbg.check(40)) dbg.finest("   RawCIMProperty.intValue()-- rtn intValue=<{0}> from cimProp=\"{1}\"", new Integer(rtnVal.shortValue()), cimProp);
      return rtnValue;
    }
  }

  /**
   * Returns false when the property has no value, when the CIMValue wraps null, or when the cast
   * fails; only a stored Boolean true yields true.
   */
  public static boolean booleanValue(CIMInstance cimInst, String propName) {
    boolean trWarn = dbg.check(9);
    CIMProperty cimProp = cimInst.getProperty(propName);
    CIMValue cimVal = null;
    Boolean rtnVal = null;

    try
    {
        cimVal = cimProp.getValue();
        if (null != cimVal) {
          rtnVal = (Boolean)cimVal.getValue();
        }
        else {
          rtnVal = new Boolean(false);
          if (trWarn) {
            dbg.warning("   RawCIMProperty.booleanValue()-- set cimData to false due to null cimVal");
          }
        }
    }
    catch (Exception e)
    {
        if (trWarn) {
          dbg.warning("   RawCIMProperty.booleanValue()-- EXCEPTION when handling current CIMProperty=\"{0}\"", cimProp);
          if (null == cimVal) dbg.warning("   RawCIMProperty.booleanValue()-- failed @ cimProp.getValue();");
          else dbg.warning("   RawCIMProperty.booleanValue()-- cimData class=\"{0}\", casted to Boolean", cimVal.getValue().getClass().getName());
        }
        if (dbg.check(5)) dbg.exception(e);
    } finally {
      if (dbg.check(40)) dbg.finest("   RawCIMProperty.booleanValue()-- rtn booleanValue=<{0}> from cimProp=\"{1}\"", rtnVal, cimProp);
      // The null check covers both a failed cast and a CIMValue wrapping null, so no unboxing
      // error can escape here.
      return rtnVal != null && rtnVal.booleanValue();
    }
  }

}
