/*
 * Maps a collected attribute to a CIM table and column, with the parser class name (handler) and
 * the operation to apply. DataPacker attaches an entry to each ParsedDetachedData it builds for
 * CIM table output and reads its operation from it; an operation equal to "OVERWRITE_WITH_DEVNAME"
 * (any case) puts the device name in place of the parsed value.
 */
package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

public class DcAttrCimTableEntry implements Serializable
{
  private String cimTableName = null;
  private String cimTableCol = null;
  private String handler = null;
  /**
   * Must be non-null by the time the entry reaches DataPacker.packDataObjs, which calls
   * equalsIgnoreCase on it directly.
   */
  private String operation = null;

  // -- tracing/debug
  public static DebugSubsystem dbg = DcGlobals.dcDebug;

  public DcAttrCimTableEntry() {}
  public DcAttrCimTableEntry(String cimTable) {  cimTableName = cimTable;  }
  public DcAttrCimTableEntry(String cimTable, String col) {
    cimTableName = cimTable;
    cimTableCol = col;
  }
  public DcAttrCimTableEntry(String table, String col, String hdlr, String oper) {
    cimTableName = table;
    cimTableCol = col;
    handler = hdlr;
    operation = oper;
    // -- trace
    if (dbg.check(40)) {
      dbg.finest("    DcAttrCimTableEntry({0}, {1}, {2}, {3}) created", table, col, hdlr, oper);
    }
  }
  public DcAttrCimTableEntry(String table, String col, String oper) {
    cimTableName = table;
    cimTableCol = col;
    operation = oper;
  }
  public void clear() {}

  public String getCimTableName() { return cimTableName;  }
  public void setCimTableName(String name) { cimTableName = name; }

  public String getCimTableCol() { return cimTableCol; }
  public void setCimTableCol(String col) { cimTableCol = col; }

  public String getHandler() { return handler; }
  public void setHandler(String hdlr) { handler = hdlr; }

  public String getOperation() { return operation; }
  public void setOperation(String oper) { operation = oper; }
}
