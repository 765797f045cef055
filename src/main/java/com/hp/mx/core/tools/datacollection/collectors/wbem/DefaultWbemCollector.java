package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.core.tools.datacollection.collectors.WBEMCollector;
import com.hp.mx.utilities.DebugSubsystem;

public class DefaultWbemCollector extends WBEMCollector implements CollectorConstants {

    private WbemCollectorParser parser;

    public static DebugSubsystem dbg = DcGlobals.roDebug;

    /**
     * Creates the profiles for the platform type.
     * 
     * @param prof -
     *            Profile directory
     */

    public void determinePlatform( String prof ) {

        // platformType 6 falls outside 1 to 4, so whatever the parser stores for it ends up in the
        // generic table.
        dbg.enter( "DefaultWbemCollector.determinePlatform()" );

        // the collectors don't pass in data so
        // we have to set it for them
        platformType = 6;
        mapperPlatform = 8;

        // if there is an existing profile for
        // a previous instance of WBEMCollector
        // use it, not this one

        if ( CollectionTable.getInstance().isDefaultWbeMHashEmpty() ) {
            // create the profile parser
            parser = new WbemCollectorParser();
            // load the profile
            parser.loadWBeMValues( prof, platformType );

            dbg.fine( " Default WBEM values loaded" );
        } else {
            dbg.fine( " Default WBEM values have already been loaded (in a previous WBEM DC)" );
        }

        dbg.exit( "Default WBEMCollector.determinePlatform()" );
    }

    /**
     * Intentionally empty: the loaded table belongs to the shared singleton, not to this
     * collector.
     */
    public void cleanUp() {
    }

}
