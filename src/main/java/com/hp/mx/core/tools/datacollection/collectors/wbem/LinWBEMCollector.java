package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.core.tools.datacollection.collectors.WBEMCollector;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * <p> Specific methods/routines used for the Linux WBEM collector</p>
 */

public class LinWBEMCollector extends WBEMCollector implements CollectorConstants {
    
    /**
     * Created only when the Linux values are loaded, so it stays null once the table has been
     * filled.
     */
    private WbemCollectorParser parser;
    
    /* initialization of the debug context class*/
    public static DebugSubsystem dbg = DcGlobals.detDbug;
    
    /*--------------------------------------------------------------------------------*/
    /**
     *  Sets the platform values for the Linux WBEM collector. If the Linux WBEM
     *  table has not already been loaded, values will be loaded to the Collection table.
     *
     */
    public void determinePlatform(String profile){
        dbg.finest("entered LinWBEMCollector.determinePlatform()");
        // define which platform
        platformType = 3;
        // The platform type and mapper platform are separate codes, so each is set on its own.
        mapperPlatform = 6;
        
        // The Linux WBEM values are loaded only once and shared by later collections through
        // CollectionTable, so a later profile argument is ignored.
        if(CollectionTable.getInstance().isLinWBeMHashEmpty()){
            parser = new WbemCollectorParser();
            parser.loadWBeMValues(profile,platformType);
            dbg.finest(" LinWBEMCollector.determinePlatform()-- Linux WBEM values loaded");
        } else {
            dbg.finer(" LinWBEMCollector.determinePlatform()-- Linux WBEM values has already been loaded (in a previous Linux WBEM DC)");
        }
        dbg.finest("exited  LinWBEMCollector.determinePlatform()");
    }
    
    /**
     *  nothing to cleanup
     */
    public void cleanUp() {
        
    }
    
}
