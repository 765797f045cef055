package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.core.tools.datacollection.collectors.WBEMCollector;
import com.hp.mx.utilities.DebugSubsystem;

public class HPVMWbemCollector extends WBEMCollector implements CollectorConstants {

    private WbemCollectorParser parser;

    private static final String TRACER_NAME = "HPVMCollector";

    public static DebugSubsystem dbg = DcGlobals.roDebug;

    /**
     * Creates the profiles for the platform type.
     * 
     * @param prof -
     *            Profile directory
     */

    public void determinePlatform( String prof ) {

        dbg.enter( "HPVMrWbemCollector.determinePlatform()" );

        // the collectors don't pass in data so
        // we have to set it for them
        platformType = 1;
        mapperPlatform = 8;

        // if there is an existing profile for
        // a previous instance of WBEMCollector
        // use it, not this one
        if ( !CollectionTable.getInstance().doesDefaultWbeMHashcontain( "HPVM_Host.Name" ) ) {
            dbg.fine( " HPVMWbemCollector load HPVM WBEM Values" + prof );
            // create the profile parser
            parser = new WbemCollectorParser();
            // load the profile
            parser.loadWBeMValues( prof, platformType );

            dbg.fine( " HPVM WBEM values loaded" );
        } else {
            dbg.fine( " HPVMWbemCollector -WBEM values has already been loaded (in a previous WBEM DC)" );
        }
        // The result is discarded; its only visible effect is the finest-level log line.
        CollectionTable.getInstance().doesDefaultWbeMHashcontain( "HPVM_Host.Name" );

        dbg.exit( "NParWbemCollector.determinePlatform()" );
    }

    /**
     * Intentionally empty: loaded values live in the shared CollectionTable singleton.
     */
    public void cleanUp() {
    }

}
