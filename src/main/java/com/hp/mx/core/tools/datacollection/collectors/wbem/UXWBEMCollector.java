/*
 * Configures the inherited WBEM collection for HP-UX: determinePlatform sets the platform codes
 * kept by WBEMCollector, then has a WbemCollectorParser load the platform values from the profile,
 * but only while the shared CollectionTable still reports no HP-UX WBEM values.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.core.tools.datacollection.collectors.WBEMCollector;
import com.hp.mx.utilities.DebugSubsystem;

public class UXWBEMCollector extends WBEMCollector implements CollectorConstants {
    private WbemCollectorParser parser;

    public static DebugSubsystem dbg = DcGlobals.detDbug;

    /**
     * Sets the HP-UX WBEM platform codes and loads the HP-UX WBEM values from the given profile once.
     */
    public void determinePlatform(String prof){
        //5 - HP-UX WBeM
        dbg.finest("entered UXWBEMCollector.determinePlatform()");

        // Must be set before the load below, which receives platformType as its platform argument.
        this.platformType = 1;
        this.mapperPlatform = 5;

        // The parser is created only on this branch, so when an earlier collector already filled
        // the table, this instance's parser field stays null.
        if(CollectionTable.getInstance().isUXWBeMHashEmpty()){
            parser = new WbemCollectorParser();
            parser.loadWBeMValues(prof,platformType);
            dbg.finest(" UXWBEMCollector.determinePlatform()-- HPUX WBEM values loaded");
        } else {
            dbg.finer(" UXWBEMCollector.determinePlatform()-- HPUX WBEM values has already been loaded (in a previous HPUX WBEM DC)");
        }
        dbg.finest("exited  UXWBEMCollector.determinePlatform()");

    }


    public void cleanUp() {
        // nothing to release
    }

}
