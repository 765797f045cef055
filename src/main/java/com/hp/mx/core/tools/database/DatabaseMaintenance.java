/*
 * Runs scheduled database upkeep as an automation component. determineOutputState first decides
 * whether it is time to run. It then trims old snapshots and rebuilds indexes, and on MS SQL it
 * also clears transaction logs and shrinks tempdb. setEvent sets a force flag that lets
 * determineOutputState skip the hour check and the once-a-day check. start must run first so that
 * the request message ID compared in setEvent is known. The once-a-day flag lives in the instance
 * between calls.
 */
package com.hp.mx.core.tools.database;

import com.hp.mx.core.automation.AutomationEvent;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.Message;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.util.Calendar;
import java.util.TimeZone;

public class DatabaseMaintenance extends ManagementAutomatableAdapter {
    /**
     * Message ID of the maintenance request, looked up in start. It stays 0 until then, so before
     * start only an event with ID 0 forces a run.
     */
    private int myRequestMessage = 0;

    private boolean myIsForcedToRun = false;

    /**
     * Set after each run and cleared on any unforced call outside the configured hour. With hour
     * 1, a call at 01:00 runs, one at 01:30 is skipped, and one at 02:00 re-arms the next day's
     * run.
     */
    private boolean myRanToday = false;

    /*
	 * (non-Javadoc) automation method @see com.hp.mx.core.automation.Automatable#ComponentName()
	 */
    public String ComponentName() {

        return "DatabaseMaintenance";
    }

    static DebugSubsystem myDebug = new DebugSubsystem(DatabaseMaintenance.class,
            "For the system memory and database maintence / cleanup");

    /***************************************************************************
	 * runs the database maintenance once a day at the configured hour, or
	 * right away when forced
	 */
    public boolean determineOutputState(boolean comingFromPath) {
        boolean status = true;

        boolean histStatus = true;

        boolean reindexStatus = true;
        String removehcd = GlobalSettings.getProperty("RemoveHistoricalData", "true");
        String reindex = GlobalSettings.getProperty("OptimizeDatabase ", "true");

        // Long.valueOf throws NumberFormatException if the setting is not a whole number. Zero or
        // less is handled below by skipping the removal.
        long days = Long.valueOf(GlobalSettings.getProperty("RetainHistoricalDataTimeInDays", "90"));

        int hourOfDay = GlobalSettings.getPropertyAsInt("DbMaintenanceHourOfDay", 1);
        Calendar now = Calendar.getInstance(TimeZone.getDefault());

        if (!myIsForcedToRun) {
            if (now.get(Calendar.HOUR_OF_DAY) != hourOfDay) {
                // this is not when we should be doing database maintence
                myDebug.fine("Hour of day not hit, will not run  db maint");
                myRanToday = false;
                return false;
            }
        }
        if (myRanToday && !myIsForcedToRun) {
            myDebug.fine("DB Maint already ran today, will not run a second time");
            return false;
        }

        if (removehcd.equalsIgnoreCase("true")) {
            // GET days
            if (days <= 0) {
                myDebug.fine("[RemoveHistoricalData] Invalid number of days.");
            } else {
                // Vacuum runs after the removal even when remove returned false. It does nothing
                // on databases other than PostgreSQL.
                RemoveHistoricalData rm = new RemoveHistoricalData();
                histStatus = rm.remove(days);
                rm.vacuum();
                myDebug.fine("[RemoveHistoricalData] Historical data trimmed ( {0} days)", days);
            }

        }
        if (reindex.equalsIgnoreCase("true")) {
            // device re-index

            ReIndexDatabase ri = new ReIndexDatabase();
            reindexStatus = ri.reIndex();

        }

        if (MxCMS.isMsSQL()) {
            // clear transaction log
            boolean is2005 = false;
            String dbVer = DatabaseManager.getDefaultDatabase().getDbManagerInfo().getDbVersionString();
            // Only a version string of exactly "9" skips the log backups. A null string takes the
            // backup path.
            if (dbVer != null && dbVer.equals("9")) {
                is2005 = true;
            }

            // skip the log backup on SQL 2005
            if (!is2005) {
                myDebug.fine("trying to clear transaction log ");

                String dbName = DatabaseManager.getDefaultDatabase().getDbManagerInfo().getDbName();
                DatabaseUtils.executeUpdate("BACKUP LOG " + dbName + " with no_log");
                DatabaseUtils.executeUpdate("backup log tempdb with no_log");
            }
            // shrink the tempdb
            DatabaseUtils.executeUpdate("dbcc shrinkdatabase (tempdb)");
        }
        status = reindexStatus | histStatus;
        myRanToday = true;
        return status;
    }

    /**
	 * @see com.hp.mx.core.automation.Automatable#destroy()
	 */
    public void destroy() {

    }

    /**
	 * @see com.hp.mx.core.automation.Automatable#start()
	 */
    public void start() {
        super.start();
        myRequestMessage = Message.getMessageId("compaq.runDatabaseMaintenance");

    }

    /**
	 * @see com.hp.mx.core.automation.Automatable#stop()
	 */
    public void stop() {
        super.stop();

    }

    /***************************************************************************
	 * check if it is running by force
	 * 
	 */

    public void setEvent(AutomationEvent theEvent) {
        // Every event clears the force flag first, so a forced run applies only until the next
        // event arrives.
        myIsForcedToRun = false;
        // a request to run database maintenance forces it to run right away
        if (theEvent.getEventId() == myRequestMessage) {
            myIsForcedToRun = true;
        }

    }

}
