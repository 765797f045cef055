package com.hp.mx.core.tools.identification.systypmgr;

import com.hp.mx.core.event.MxEvent;
import com.hp.mx.core.event.MxEventListener;
import com.hp.mx.core.tools.identification.DmiDeviceIdentifyTable;
import com.hp.mx.core.tools.identification.SnmpDeviceIdentifyTable;
import com.hp.mx.utilities.DebugSubsystem;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * simple event listener for if the STM rules are changed, this gets a ping so we can rebuild the tables.
 */

public class MxSTMEventListener implements MxEventListener {

    static public DebugSubsystem myDebug = new DebugSubsystem(MxSTMEventListener.class);

    static public final String MX_RELOAD_SNMP_RULES = "StmRules.Snmp.Reload";
    static public final String MX_RELOAD_DMI_RULES = "StmRules.Dmi.Reload";

    protected static MxSTMEventListener theSTMEventListener = null;

    protected MxSTMEventListener () {
        myDebug.log(20, "created new stm event listener object");
    }

    /**
     * Lazily creates the single shared listener. The null check and assignment are not
     * synchronized, so concurrent first calls can each construct an instance.
     */
    public static MxSTMEventListener getDefaultSTMListener() {
        if (theSTMEventListener == null) theSTMEventListener = new MxSTMEventListener();
        return theSTMEventListener;
    }

    /**
     * method to process events; rebuilds the snmp and/or dmi tables when the payload asks for it.
     */
    public void processEvent (MxEvent event) throws RemoteException {

        // The event type is read but never used, so any event whose payload carries a reload key
        // triggers a rebuild.
        event.getEventType();
        // The payload must be a Properties object or this cast throws ClassCastException, which is
        // outside the try block below.
        Properties message = (Properties)event.getPayload();

        if (null != message) {

            try {

                // if it is the snmp rules, do...
                String reloadSnmp = message.getProperty (MxSTMEventListener.MX_RELOAD_SNMP_RULES);
                // Only the presence of the key matters; any value, even an empty string, triggers
                // the SNMP rebuild.
                if (null != reloadSnmp) {
                    SnmpDeviceIdentifyTable.BuildSnmpDeviceIdentifyTable();
                    myDebug.log(15, "reloaded stm rules for snmp");
                }

                // if it is the dmi rules, do...
                String reloadDmi = message.getProperty (MxSTMEventListener.MX_RELOAD_DMI_RULES);
                // Checked independently of the SNMP key, so one event can rebuild both tables,
                // SNMP first.
                if (null != reloadDmi) {
                    DmiDeviceIdentifyTable.BuildDmiDeviceIdentifyTable();
                    myDebug.log(15, "reloaded stm rules for dmi");
                }

            } catch (Exception e) {
                // Any failure is logged and swallowed, so a failed SNMP rebuild also skips the DMI
                // rebuild in the same event.
                myDebug.exception(e);
            }
        }
    }
}
