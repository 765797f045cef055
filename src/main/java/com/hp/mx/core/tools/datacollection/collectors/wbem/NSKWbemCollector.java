/*
 * Sets up NSK WBEM collection. determinePlatform sets platform 4 and mapper platform 7. It loads
 * the NSK WBEM values from the given profile into the shared CollectionTable only when that
 * table's NSK hash is still empty, so later collectors reuse the first load. cleanUp releases
 * nothing.
 */
package com.hp.mx.core.tools.datacollection.collectors.wbem;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.core.tools.datacollection.collectors.CollectorConstants;
import com.hp.mx.core.tools.datacollection.collectors.WBEMCollector;
import com.hp.mx.utilities.DebugSubsystem;

public class NSKWbemCollector extends WBEMCollector implements CollectorConstants {
	private WbemCollectorParser parser;
	private static final String TRACER_NAME = "NSKCollector";

	public static DebugSubsystem dbg = DcGlobals.roDebug;


	public void determinePlatform(String prof) {
		dbg.enter("NSKWbemCollector.determinePlatform()");
		platformType=4;
		mapperPlatform = 7;

		if (CollectionTable.getInstance().isNskWbeMHashEmpty()) {
			parser = new WbemCollectorParser();
			parser.loadWBeMValues(prof, platformType);
			dbg.fine("NSK WBEM values loaded");
		}
		else
			dbg.fine("NSK WBEM values have already been loaded (in a previous WBEM DC)");

		dbg.exit("WBEMCollector.determinePlatform()");
	}

	public void cleanUp() {
	}
}
