package com.hp.mx.core.tools.datacollection.collectors.dmi.platformux;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorException;
import com.hp.mx.core.tools.datacollection.collectors.dmi.UXDMIConstants;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Encapsulates code that will extract the key and the value for all the 
 * group collections.
 */
 
public class DMILoadKeyValue implements UXDMIConstants {
  
  // The following are the key information of the system.
  private String CSName;
  /**
   * Each field stays null when its DMI query fails or returns no table, so callers must handle
   * null values.
   */
  private String OSName;
  private String systemName;
  private String currentClockSpeed;
  private String CIM_Processor_Name;
    
  // Data used for debug
  public static DebugSubsystem dbg = DcGlobals.detDbug;
  
  /**
    * Loads the system key values from the General Information, Operating System
    * and Host System groups.
    */  
  public void load(DmiCall dmi) {
    
      dbg.finest("entered DMILoadKeyValue.load()");
                                    
      DmiTable csTable = null;            
      String pCSName = null;
                      
      // Execute the DMI call for the general information group.
      try {
        // Default, no filter (so fill up attrids with null)
        csTable = dmi.getInformation("HP-UX Standard Groups Definition", "General Information");
      } catch (CollectorException e) {
        dbg.error(" DMILoadKeyValue.load() -- error while placing DMI DC call for HPUX_HW_GENERAL_INFORMATION_NAME: {0}", e.getCause());
      }    
    
      // There should be at least one row.
      if (csTable != null && csTable.tableData.length > 0) {
        String[][] data = csTable.tableData;
        // A null cell throws NullPointerException, because it is not caught here.
        pCSName = data[0][0].trim();   // Name (Default Key)       
      }
      
      // systemName and CSName always hold the same value, the first column of the General
      // Information group.
      systemName = pCSName;
      CSName = pCSName;
      
      dbg.finer(" DMILoadKeyValue.load() --  CSName is {0}", this.CSName);
      
      // Execute the DMI call for the Operating System group
      pCSName = null;
      csTable = null;            
                    
      try {
        // Default, no filter (so fill up attrids with null)
        csTable = dmi.getInformation("HP-UX Standard Groups Definition", "Operating System");
      } catch (CollectorException e) {
        dbg.error(" DMILoadKeyValue.load() -- error while placing DMI DC call for HPUX_HW_OPERATING_SYSTEM_NAME: {0}", e.getCause());
      }    
    
      // There should be at least one row.
      if (csTable != null && csTable.tableData.length > 0) {
        String[][] data = csTable.tableData;
        // The operating system name is read from column 1, not column 0.
        pCSName = data[0][1].trim();   // Module for  HP-UX operatingSystemName (Default Key)       
      }
      
      this.OSName = pCSName;
      
      dbg.finer(" DMILoadKeyValue.load() --  OSName is {0}", this.OSName);
      
      // Execute the DMI call for the Host System group
      pCSName = null;
      csTable = null;            
                    
      try {
        // Default, no filter (so fill up attrids with null)
        csTable = dmi.getInformation("HP-UX Standard Groups Definition", "Host System");
      } catch (CollectorException e) {
        dbg.error(" DMILoadKeyValue.load() -- error while placing DMI DC call for HPUX_HW_HOST_SYSTEM_NAME: {0}", e.getCause());
      }    
    
      // There should be at least one row.
      if (csTable != null && csTable.tableData.length > 0) {
        String[][] data = csTable.tableData;
        // This assumes at least 16 columns in the first row. Column 15 holds the clock speed.
        this.CIM_Processor_Name = data[0][8].trim();   // CIM_Processor_Name : Processor Model Name (Default Key)
        this.currentClockSpeed = data[0][15].trim();        
      }
      
      dbg.finer(" DMILoadKeyValue.load() --  CIM_Processor_Name is {0}", this.CIM_Processor_Name);
      dbg.finer(" DMILoadKeyValue.load() --  currentClockSpeed is {0}", this.currentClockSpeed);
      
      dbg.finest("exited  DMILoadKeyValue.load()");
  }
  
  // Getters...
  
  /**
   * Getter for the CSName.
   *
   * @return String - The CSName
   */
  public String getCSName() {
    return this.CSName;        
  }
  
  /**
   * Getter for the OSName.
   *
   * @return String - The OSName
   */
  public String getOSName() {
    return this.OSName;    
  }
  
  /**
   * Getter for the systemName.
   *
   * @return String - The systemName
   */
  
  public String getSystemName() {
    return this.systemName;
  }

  /**
   * Getter for the currentClockSpeed.
   *
   * @return String - The currentClockSpeed
   */
  
  public String getCurrentClockSpeed() {
    return this.currentClockSpeed;
  }
  
  /**
   * Getter for the CIM_Processor_Name.
   *
   * @return String - The CIM_Processor_Name
   */
  
  public String getCIM_Processor_Name() {
    return this.CIM_Processor_Name;
  }
    
}
