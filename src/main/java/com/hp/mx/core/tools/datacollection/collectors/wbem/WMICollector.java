/*
 * Configures the inherited WBEM collection for WMI: determinePlatform sets the platform codes kept
 * by WBEMCollector, then has a WbemCollectorParser load the WMI values from the profile, but only
 * while the shared CollectionTable still reports no WMI values.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.core.tools.datacollection.collectors.WBEMCollector;
import com.hp.mx.utilities.DebugSubsystem;

public class WMICollector extends WBEMCollector implements CollectorConstants {

    private WbemCollectorParser parser;

    public static DebugSubsystem dbg = DcGlobals.detDbug;


    /**
     * Sets the WMI platform codes and loads the WMI values from the given profile once.
     */
    public void determinePlatform(String prof){
        //4 - WMI
        dbg.finest("entered WMICollector.determinePlatform()");

        // Must be set before the load below, which receives platformType as its platform argument.
        this.platformType = 2;
        this.mapperPlatform = 4;

        // The parser is created only on this branch, so after an earlier WMI load this instance's
        // parser field stays null.
        if(CollectionTable.getInstance().isWMIHashEmpty()){
            parser = new WbemCollectorParser();
            parser.loadWBeMValues(prof,platformType);
            dbg.finest(" WMICollector.determinePlatform()-- WMI values loaded");
        } else {
            dbg.finer(" WMICollector.determinePlatform()-- WMI values has already been loaded (in a previous WMI DC)");
        }
        dbg.finest("exited  WMICollector.determinePlatform()");

    }


    public void cleanUp() {
        // nothing to release
    }

}
