/*
 * A debug-only self-test that feeds a fixed list of raw values through one DataMapper and writes
 * every parsed result to the debug log for a person to read. It runs only when the debug level
 * check passes and the collector is working on the test device address. The collector's flags
 * select a protocol code, which goes into the mapper's constructor. Single attributes go through
 * parseValue and then log. For merged attributes, each ingredient goes through
 * parseTmpSetIngrValue, mergelog adds its parsed value to a shared Vector, and parseMergeSetValues
 * combines that Vector. Expected results are only logged, never compared.
 */
package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorControls;
import com.hp.mx.core.tools.datacollection.dataMapper.DataMapper;
import com.hp.mx.core.tools.datacollection.dataMapper.ParsedDetachedData;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.Vector;

public class DcTestDataMapper {

    /**
     * Shared debug channel taken from DcGlobals; the level gate in sanityCheck and every line
     * written by sanityCheck, log and mergelog go through it.
     */
    public static DebugSubsystem dbg = DcGlobals.roDebug;
    
    public static void sanityCheck(DcParameters dcParams, CollectorControls dcCtls) {
        
        // Only a device whose address matches this value, ignoring case, is tested; testDevName is
        // later set on the mapper so the system-name parses run with a known device name.
        final String testDevIpAddr = "203.0.113.52";
        final String testDevName = "bogus.bogussite.boguscorp.net";
        
        // With this check off the method does nothing, so normal collection runs never pay for the
        // test.
        if (dbg.check(40)) {
            // getDevIpAddr() must not return null, because this comparison runs outside the try
            // block and a NullPointerException here would reach the caller.
            if (dcCtls.getDevIpAddr().equalsIgnoreCase(testDevIpAddr)) {
                try {
                    DataMapper dataMapper;
                    Collection parsedVals;
                    int theDevKey = dcCtls.getDevKey();
                    int theProtocol;
                    // The DMI flag takes precedence over the WBEM flag. Under WBEM the profile
                    // string picks the code, and any unlisted profile falls through to 8: for
                    // example, WBEM with profile "Linux" gives 6, and "Solaris" gives 8.
                    if (dcCtls.getCollectHpuxDmi()) {
                        theProtocol = 3;
                    } else if (dcCtls.getCollectWbem()) {
                        // A null profile throws at the first equals call, and the catch below logs
                        // it, so no parsing happens.
                        String cimomProfile = dcCtls.getCimomProfile();
                        if (cimomProfile.equals("Windows"))
                            theProtocol = 4;
                        else if (cimomProfile.equals("HP-UX"))
                            theProtocol = 5;
                        else if (cimomProfile.equals("Linux"))
                            theProtocol = 6;
						else if(cimomProfile.equals("NonStop"))
							theProtocol = 7;
                        else
                            theProtocol = 8;
                    } else {
                        // Neither flag is set, so no mapper is built and none of the tests run.
                        dbg.finest("  EXIT DcTestDataMapper.sanityCheck()-- no protocol set!");     
                        return;
                    }
                    // One mapper serves every call below, so state set on it, such as the device
                    // name, carries into every later parse in this method.
                    dataMapper = new DataMapper(theDevKey, theProtocol, dcCtls.getUserStorage(), dcCtls.getUpdateObjList());
                    
                    // Each call passes a class name, a full attribute key and a raw value; the key
                    // string is passed exactly as written, suffixes included.
                    parsedVals = dataMapper.parseValue("CIM_OperatingSystem", "CIM_OperatingSystem.Name#11", "HP-UX");
                    log(parsedVals);
                    
                    parsedVals = dataMapper.parseValue("CIM_OperatingSystem", "CIM_OperatingSystem.Name#580",
                            "Microsoft Windows 2000 Professional|C:\\WINNT|\\Device\\Harddisk0\\Partition2");
                    log(parsedVals);
                    
                    // 4294967295 is larger than Integer.MAX_VALUE (2147483647), so this raw value
                    // cannot fit in an int.
                    parsedVals = dataMapper.parseValue("CIM_OperatingSystem", "CIM_OperatingSystem.MaxNumberOfProcesses", "4294967295");
                    log(parsedVals);
                    
                    parsedVals = dataMapper.parseValue("CIM_NetworkAdapter", "CIM_NetworkAdapter.CreationClassName", "Win32_NetworkAdapter");
                    log(parsedVals);
                    
                    String tmpVal = "12:34:46:78:90:AB";
                    dbg.finest("** DcTestDataMapper.sanityCheck()-- about to call CIM_NetworkAdapter.PermanentAddresses#7 with "+
                            tmpVal+ ", "+ "11AA22BB33CC, 0x123456789ABC & 1");
                    // The same key is fed four address formats in turn: colon-separated,
                    // 0x-prefixed, bare hex and a single digit. The log shows how each one parses.
                    parsedVals = dataMapper.parseValue("CIM_NetworkAdapter", "CIM_NetworkAdapter.PermanentAddress#7", tmpVal);
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_NetworkAdapter", "CIM_NetworkAdapter.PermanentAddress#7", "0x123456789ABC");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_NetworkAdapter", "CIM_NetworkAdapter.PermanentAddress#7", "11AA22BB33CC");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_NetworkAdapter", "CIM_NetworkAdapter.PermanentAddress#7", "1");
                    log(parsedVals);
                    
                    dbg.finest("** DcTestDataMapper.sanityCheck()-- about to call CIM_Chassis.dc_SystemName to test OVERWRITE_WITH_DEVNAME");
                    // This parse runs before any device name has been set on the mapper. The same
                    // attribute is parsed again after setDevName, so the two log entries can be
                    // compared.
                    parsedVals = dataMapper.parseValue("CIM_Chassis", "CIM_Chassis.dc_SystemName", "bogus:-)");
                    log(parsedVals);
                    
                    // From here on every parse sees this device name, including all the SystemName
                    // and CSName attributes below.
                    dataMapper.setDevName(testDevName);
                    
                    parsedVals = dataMapper.parseValue("CIM_Chassis", "CIM_Chassis.dc_SystemName", "bogus1");
                    log(parsedVals);
                    
                    // test all the testable TMO attribs from the dc_*.xml files
                    parsedVals = dataMapper.parseValue("CIM_LogicalDisk", "CIM_LogicalDisk.SystemName", "bogus2");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_IPRoute", "CIM_IPRoute.SystemName", "bogus3");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_MediaAccessDevice", "CIM_MediaAccessDevice.SystemName", "bogus4");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_NetworkAdapter", "CIM_NetworkAdapter.SystemName", "bogus5");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_OperatingSystem", "CIM_OperatingSystem.CSName", "bogus6");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_PowerSupply", "CIM_PowerSupply.SystemName", "bogus7");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_Process", "CIM_Process.CSName", "bogus8");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_Processor", "CIM_Processor.SystemName", "bogus9");
                    log(parsedVals);
                    // The CIM_Sensor keys add a subclass name after SystemName, so each sensor
                    // kind is tested under the same class argument.
                    parsedVals = dataMapper.parseValue("CIM_Sensor", "CIM_Sensor.SystemName.PG_SMARTStateSensor", "bogus10");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_Sensor", "CIM_Sensor.SystemName.CIM_Tachometer", "bogus11");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_Sensor", "CIM_Sensor.SystemName.CIM_TemperatureSensor", "bogus12");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_Sensor", "CIM_Sensor.SystemName.CIM_VoltageSensor", "bogus13");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_Sensor", "CIM_Sensor.SystemName.PG_DiskUsageSensor", "bogus14");
                    log(parsedVals);
                     
                    // HP-UX service classes get the same system-name check as the CIM classes
                    // above.
                    parsedVals = dataMapper.parseValue("HPUX_DNSService", "HPUX_DNSService.SystemName", "bogus15");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("HPUX_NISServerService", "HPUX_NISServerService.SystemName", "bogus16");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("HPUX_NTPService", "HPUX_NTPService.SystemName", "bogus17");
                    log(parsedVals);
                    
                    // test the testable TMO attribs from the example dc_file.xml
                    // CIM_Chassis ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
                    parsedVals = dataMapper.parseValue("CIM_Chassis", "CIM_Chassis.SerialNumber#58", "0123456789ABCDEF");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_Chassis", "CIM_Chassis.OtherIdentifyingInfo#60", ":-)");
                    log(parsedVals);
                    // CIM_ComputerSystem ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
                    parsedVals = dataMapper.parseValue("CIM_ComputerSystem", "CIM_ComputerSystem.Name#3", ":-)");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_ComputerSystem", "CIM_ComputerSystem.Description#1", ":-)");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_ComputerSystem", "CIM_ComputerSystem.dc_SystemLocation#4.HPUXDMI", ":-)");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_ComputerSystem", "CIM_ComputerSystem.PrimaryOwnerContact#2", ":-)");
                    log(parsedVals);
                    // CIM_OperatingSystem ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
                    parsedVals = dataMapper.parseValue("CIM_OperatingSystem", "CIM_OperatingSystem.TotalVisibleMemorySize#162", "1000");
                    log(parsedVals);
                    // CIM_Processor ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
                    parsedVals = dataMapper.parseValue("CIM_Processor", "CIM_Processor.CurrentClockSpeed#161", "111");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_Processor", "CIM_Processor.OtherIdentifyingInfo#2160", ":-(");
                    log(parsedVals);
                    parsedVals = dataMapper.parseValue("CIM_Processor", "CIM_Processor.Name#2160", ":-O");
                    log(parsedVals);
                    // CIM_Rack ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
                    parsedVals = dataMapper.parseValue("CIM_Rack", "CIM_Rack.Name#437", "bjclinux");
                    log(parsedVals);
                    
                    // CIM_SoftwareElement ~~~~~~~~~~~~~~~~~
                    parsedVals = dataMapper.parseValue("CIM_SoftwareElement", "CIM_SoftwareElement.Version#164", ":-)");
                    log(parsedVals);
                    // This ingredient result is only logged and is not added to any Vector, so it
                    // has no effect on the merge test that follows.
                    parsedVals = dataMapper.parseTmpSetIngrValue("CIM_ComputerSystem", "CIM_ComputerSystem.dc_SystemLocation#4[1/2].LINUXWBEM", ":-O");
                    log(parsedVals);
                    // test the merge string mapping
                    Vector v = new Vector();
                    parsedVals = dataMapper.parseTmpSetIngrValue("CIM_ComputerSystem", "CIM_ComputerSystem.dc_SystemLocation#4[1/2].LINUXWBEM", ":-O");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseTmpSetIngrValue("CIM_ComputerSystem", "CIM_ComputerSystem.dc_SystemLocation#4[2/2].LINUXWBEM", ":-|");
                    mergelog(v, parsedVals);
                    // The set key is the ingredient key with its [n/2] part removed, and v holds
                    // both ingredients' parsed values in call order.
                    parsedVals = dataMapper.parseMergeSetValues("CIM_ComputerSystem", "CIM_ComputerSystem.dc_SystemLocation#4.LINUXWBEM", v);
                    log(parsedVals);
                    // Nothing checks this; the expected value sits in the log beside the actual
                    // result for a person to compare.
                    dbg.finest("  DcTestDataMapper.sanityCheck()-- expected result = \":-O, :-|\", " +
                            "when DC_attribute.xml is intentionally added with the \"#wmi:,,; \" operation\n");
                    
                    // test the algebra merge operator
                    v.removeAllElements();
                    parsedVals = dataMapper.parseTmpSetIngrValue("HPUX_LogicalVolume", "HPUX_LogicalVolume.LogicalExtentSize[1/2].HPUXWBEM", "12345");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseTmpSetIngrValue("HPUX_LogicalVolume", "HPUX_LogicalVolume.LogicalExtentSize[2/2].HPUXWBEM", "54321");
                    mergelog(v, parsedVals);
                    // The logged expectation equals 12345 × 54321 = 670592745, the product of the
                    // two ingredients.
                    parsedVals = dataMapper.parseMergeSetValues("HPUX_LogicalVolume", "HPUX_LogicalVolume.LogicalExtentSize.HPUXWBEM", v);
                    log(parsedVals);
                    dbg.finest("  DcTestDataMapper.sanityCheck()-- expected result = 670592745, " +
                            "when DC_attribute.xml is intentionally added with the \"#wmi:*1; \" operation\n");
                    
                    // test equality lookup with dc_CimEnumMappings.xml
                    v.removeAllElements();
                    dbg.finest(
                            "  DcTestDataMapper.sanityCheck()-- next entry is intentional error, with cap 'o' " +
                            "rawValue instead of zero ('0'), to activate eroor handling --");
                    // The three ServerType merges below use the same keys and differ only in their
                    // raw ingredient values, so their log entries show how each input pair is
                    // handled.
                    parsedVals = dataMapper.parseTmpSetIngrValue("HPUX_NISServerService", "HPUX_NISServerService.ServerType[1/2].HPUXDMI", "O");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseTmpSetIngrValue("HPUX_NISServerService", "HPUX_NISServerService.ServerType[2/2].HPUXDMI", "0");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseMergeSetValues("HPUX_NISServerService", "HPUX_NISServerService.ServerType.HPUXDMI", v);
                    log(parsedVals);
                    dbg.finest("  DcTestDataMapper.sanityCheck()-- expected result = 0, " +
                            "when DC_attribute.xml & dcEnumMappings.xml are intentionally added with the \"#wmi\" operation in the set as well as " +
                            "the ingredientAttrib's, the result is actually from CimMergeParser.sanityCheck()"+
                            "catching lookup failure for \"-12335\"\n");

                    // Reset so that the results of the previous ServerType merge do not become
                    // extra inputs here.
                    v.removeAllElements();
                    parsedVals = dataMapper.parseTmpSetIngrValue("HPUX_NISServerService", "HPUX_NISServerService.ServerType[1/2].HPUXDMI", "0");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseTmpSetIngrValue("HPUX_NISServerService", "HPUX_NISServerService.ServerType[2/2].HPUXDMI", "0");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseMergeSetValues("HPUX_NISServerService", "HPUX_NISServerService.ServerType.HPUXDMI", v);
                    log(parsedVals);
                    dbg.finest("  DcTestDataMapper.sanityCheck()-- expected result = 0, " +
                            "when DC_attribute.xml & dcEnumMappings.xml are intentionally added with the \"#wmi\" operations in the set as well as " +
                            "the ingredientAttrib's, the result is actually from CimMergeParser.sanityCheck(), which looks up \"10\" for \"0\"\n");

                    v.removeAllElements();
                    parsedVals = dataMapper.parseTmpSetIngrValue("HPUX_NISServerService", "HPUX_NISServerService.ServerType[1/2].HPUXDMI", "2");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseTmpSetIngrValue("HPUX_NISServerService", "HPUX_NISServerService.ServerType[2/2].HPUXDMI", "4");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseMergeSetValues("HPUX_NISServerService", "HPUX_NISServerService.ServerType.HPUXDMI", v);
                    log(parsedVals);
                    dbg.finest("  DcTestDataMapper.sanityCheck()-- expected result = 0, " +
                            "when DC_attribute.xml & dcEnumMappings.xml are intentionally added with the \"#wmi\" operations in the set as well as " +
                            "the ingredientAttrib's, however, the result is actually from CimMergeParser.sanityCheck() " +
                            "catching lookup failure for \"7\"\n");

                    v.removeAllElements();
                    parsedVals = dataMapper.parseTmpSetIngrValue("HPUX_PhysicalVolume", "HPUX_PhysicalVolume.PhysicalExtentSize[1/2].HPUXWBEM", "6789");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseTmpSetIngrValue("HPUX_PhysicalVolume", "HPUX_PhysicalVolume.PhysicalExtentSize[2/2].HPUXWBEM", "3210");
                    mergelog(v, parsedVals);
                    // The logged expectation equals 6789 + 3210 = 9999, the sum of the two
                    // ingredients.
                    parsedVals = dataMapper.parseMergeSetValues("HPUX_PhysicalVolume", "HPUX_PhysicalVolume.PhysicalExtentSize.HPUXWBEM", v);
                    log(parsedVals);
                    dbg.finest("  DcTestDataMapper.sanityCheck()-- expected result = 9999, " +
                            "when DC_attribute.xml is intentionally added with the \"#wmi:+1; \" operation\n");
                    
                    v.removeAllElements();
                    parsedVals = dataMapper.parseTmpSetIngrValue("CIM_LogicalDisk", "CIM_LogicalDisk.dc_SpaceUsed#20[1/2].WMI", "6789");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseTmpSetIngrValue("CIM_LogicalDisk", "CIM_LogicalDisk.dc_SpaceUsed#20[2/2].WMI", "3210");
                    mergelog(v, parsedVals);
                    // With the same inputs as the previous test, the expected 3579 equals 6789 −
                    // 3210.
                    parsedVals = dataMapper.parseMergeSetValues("CIM_LogicalDisk", "CIM_LogicalDisk.dc_SpaceUsed#20.WMI", v);
                    log(parsedVals);
                    dbg.finest("  DcTestDataMapper.sanityCheck()-- expected result = 3579\n");

                    v.removeAllElements();
                    // The ingredient order is the reverse of the previous test: 3210 is first and
                    // 6789 is second.
                    parsedVals = dataMapper.parseTmpSetIngrValue("CIM_LogicalDisk", "CIM_LogicalDisk.dc_PercentSpaceUsed#21[1/2].WMI",
                            "3210");
                    mergelog(v, parsedVals);
                    parsedVals = dataMapper.parseTmpSetIngrValue("CIM_LogicalDisk", "CIM_LogicalDisk.dc_PercentSpaceUsed#21[2/2].WMI",
                            "6789");
                    mergelog(v, parsedVals);
                    // The expected 52.72% matches (6789 − 3210) / 6789 = 3579 / 6789 ≈ 0.5272.
                    parsedVals = dataMapper.parseMergeSetValues("CIM_LogicalDisk", "CIM_LogicalDisk.dc_PercentSpaceUsed#21.WMI", v);
                    log(parsedVals);
                    dbg.finest("  DcTestDataMapper.sanityCheck()-- expected result = 52.72%\n");
                    
                } catch (Exception e) {
                    // Any exception ends the whole remaining sequence, because every step shares
                    // this one try block.
                    dbg.finest("  DcTestDataMapper.sanityCheck()-- EXCEPTION in DC DataMapper -- ");
                    dbg.exception(e);
                }
            }
        }
    }
            
    /**
     * Writes one debug line per element. A null or empty collection gives a single notice line
     * instead, and an exception is logged rather than thrown to the caller.
     */
    public static void log(Collection c) {
        try {
        if (null != c && !c.isEmpty()) {
            Object[] o = c.toArray();
            ParsedDetachedData d;
            for (int i=0, n=o.length; i<n; i++) {
                // Every element must be a ParsedDetachedData. Any other type throws
                // ClassCastException, which the catch below logs, and elements already written
                // stay in the log.
                d = (ParsedDetachedData) o[i];
                // The error code is boxed into an Integer so it can be passed as an object
                // argument along with the other four fields.
                dbg.finest(
                        "  DcTestDataMapper.sanityCheck()-- AttrName={0}, rawVal=\"{1}\", parsedVal=\"{2}\", parsedIndex={3}, errorCode={4}\n", 
                        d.getAttrName(), d.getRawValue(), d.getParsedValue(), d.getIndexString(), new Integer(d.getErrorCode()));
            }
        } else
            dbg.finest("  DcTestDataMapper.sanityCheck() -- parsedVals is null or empty");
        } catch (Exception e) {
            dbg.finest("  DcTestDataMapper.sanityCheck() -- EXCEPTION in DC DataMapper -- ");
            dbg.exception(e);    
        }
    }
    
    /**
     * Like log, but it also appends each element's parsed value to v in iteration order, including
     * null parsed values. The caller can then pass v to parseMergeSetValues.
     */
    public static void mergelog(Collection v, Collection c) {
        try {
        if (null != c && !c.isEmpty()) {
            Object[] o = c.toArray();
            ParsedDetachedData d;
            String parsedVal; 
            for (int i=0, n=o.length; i<n; i++) {
                d = (ParsedDetachedData) o[i];
                parsedVal = d.getParsedValue();
                // v must not be null whenever c is non-empty. If it is, the NullPointerException
                // is caught and logged, and v stays as it was.
                v.add(parsedVal);
                dbg.finest(
                        "  DcTestDataMapper.sanityCheck()-- AttrName={0}, rawVal=\"{1}\", parsedVal=\"{2}\", parsedIndex={3}, errorCode={4}\n", 
                        d.getAttrName(), d.getRawValue(), parsedVal, d.getIndexString(), new Integer(d.getErrorCode()));
            }
        } else
            dbg.finest("  DcTestDataMapper.sanityCheck() -- parsedVals is null or empty");
        } catch (Exception e) {
            // If an element fails partway through, the values added before it stay in v.
            dbg.finest("  DcTestDataMapper.sanityCheck() -- EXCEPTION in DC DataMapper -- ");
            dbg.exception(e);    
        }
    }

}
