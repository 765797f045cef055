/*
 * Describes one object update driven by a collected attribute: the target object name, attribute
 * and method, the parser class name and operation to apply, and the parsed result. DataPacker
 * reads the handler and operation from each configured entry and parses the raw value. It then
 * clones the entry and stores the resulting ParsedDetachedData on the clone, so the configured
 * entry can serve as a template across collections.
 */
package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.dataMapper.ParsedDetachedData;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

public class DcAttrUpdateObjEntry implements Serializable
{
  private String objName = null;
  private String objAttrib = null;
  /**
   * Holds the parse result; DataPacker sets it on the clone rather than on the entry it iterated
   * over.
   */
  private ParsedDetachedData objAttrData = null;
  private String objMethod = null;
  /**
   * A class name loaded with Class.forName in DataPacker; if loading fails, this entry adds
   * nothing to the output list.
   */
  private String handler = null;
  private String operation = null;

  // -- tracing/debug
  public static DebugSubsystem dbg = DcGlobals.dcDebug;

  public DcAttrUpdateObjEntry() {}
  public DcAttrUpdateObjEntry(String oName) {  objName = oName;  }
  public DcAttrUpdateObjEntry(String oName, String oAttr) {
    objName = oName;
    objAttrib = oAttr;
  }
  public DcAttrUpdateObjEntry(String oName, String oAttr, String oMeth) {
    objName = oName;
    objAttrib = oAttr;
    objMethod = oMeth;
    // -- trace
    if (dbg.check(40)) {
      dbg.finest("    DcAttrUpdateObjEntry({0}, {1}, {2}) created", oName, oAttr, oMeth);
    }
  }
  public DcAttrUpdateObjEntry(String oName, String oAttr, String oMeth, String aHdlr, String op) {
    objName = oName;
    objAttrib = oAttr;
    objMethod = oMeth;
    handler = aHdlr;
    operation = op;
    // -- trace
    if (dbg.check(40)) {
      dbg.finest("    DcAttrUpdateObjEntry({0}, {1}, {2}, {3}, {4}) created", oName, oAttr, oMeth, aHdlr, op);
    }
  }
  public void clear() {}

  public String getObjName() { return objName;  }
  public void setObjName(String oName) { objName = oName; }

  public String getObjAttrib() {  return objAttrib; }
  public void setObjAttrib(String oAttr) { objAttrib = oAttr; }

  public ParsedDetachedData getObjAttrData() { return objAttrData; }
  public void setObjAttrData(ParsedDetachedData oAttrData) { objAttrData = oAttrData; }

  public String getObjMethod() {  return objMethod; }
  public void setObjMethod(String oMeth) { objMethod = oMeth; }

  public String getHandler() { return handler; }
  public void setHandler(String hdlr) { handler = hdlr; }

  public String getOperation() { return operation; }
  public void setOperation(String oper) { operation = oper; }

  @Override
  public Object clone() {
	DcAttrUpdateObjEntry auoe = new DcAttrUpdateObjEntry();
	auoe.setHandler(handler);
	auoe.setObjAttrData(objAttrData);
	auoe.setObjAttrib(objAttrib);
	auoe.setObjMethod(objMethod);
	auoe.setObjName(objName);
	auoe.setOperation(operation);
	return auoe;
  }
}
