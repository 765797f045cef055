package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Resolves the enclosure an SNMP trap refers to and hands all formatting to
 * ContainerTrapNoticeHandler.
 */
public class EnclosureTrapNoticeHandler extends GenericTrapNoticeHandler {

    private static final String pagingTokenLineTerminator = "\n";
    private static final String pagingTokenSeparator  = ",";
    private static final String emailTokenSeparator   = "\n";
    private static final String emailTokenLineTerminator = "\n";
    private static ResourceBundle rb = null;
    public static DebugSubsystem snmpTrapDebug = null;
    static{
        snmpTrapDebug = new DebugSubsystem(EnclosureTrapNoticeHandler.class, "SNMPTraps");
    }

    // sets the class level ResourceBundle (rb) with the appropriate translated strings
    private void setRB(Locale locale){
        try{
            // Loads the ContainerTrapNoticeHandler bundle; this class's static rb is never read
            // here.
            rb = ResourceBundle.getBundle("com.hp.mx.portal.alerts.handlers.ContainerTrapNoticeHandler", locale);
        }
        catch(MissingResourceException mre){
            System.out.println("\nERROR In ContainerTrapNoticeHandler - Could not get ResourceBundle containing translated text! \n" + mre);
        }
    }

    // gets the device object for enclosure trap alert
    // if rack alerts ever happen we need to add code to get the rack
    public MxNode getEnclosureFromTrap(AlertObject notice) {

        MxNode retDev = null;
        // make a common TrapDisplayObject for headers and vb processing
        TrapDisplayObject TDO = new TrapDisplayObject(notice);
        boolean TrapObjectOk = TDO.initDbValues();

        if(TrapObjectOk){

            int iTotalVarBinds = TDO.getTrapVbCount();
            String sVarBindName = null;

            // Only the first varbind with this name is used. getTrapVbName must not return null,
            // or equals fails.
            for(int iNdx = 0; iNdx < iTotalVarBinds; ++iNdx){
                sVarBindName = TDO.getTrapVbName(iNdx);
                // see if it's an Enclosure device alert
                // get the enclosure serial number
                if (sVarBindName.equals("cpqRackCommonEnclosureSerialNum")) {
                    String sVarbindValue = TDO.getTrapVbValue(iNdx);

                    try {
                        // device should already be saved, so just get it from the nodemanager
                        // the serial num should match that of the instrumented (bladed) enclosure agent
                        retDev = MxNodeController.getDefaultControllerNoEx().getNodeByAgentUUID(sVarbindValue);
                    }
                    catch (MxUndefinedNodeException ex) {
                        retDev = null;
                    }

                    if ( (retDev != null) && (snmpTrapDebug.check(25))) {
                        DebugOutput.log(snmpTrapDebug, 25, "in getEnclosureFromTrap - serial num: " + sVarbindValue + " - device: " + retDev.getDeviceName());
                    }
                    return retDev;
                }
            }
            return retDev;
        }
        else {
            return retDev;
        }
    }


    // gets Enclosure device object from trap or notice
    private MxNode getEnclosureDevice(AlertObject notice) {

        MxNode retDev = getEnclosureFromTrap(notice);
        // check to make sure we got an device object
        if(retDev == null){
            // Falls back to the alert's own device when the trap has no matching serial number or
            // no device has it.
            retDev = notice.getDevice();
        }

        return retDev;
    }

    // builds HTML message for UI
    // we run this through the ContainerTrapNoticeHandler
    public void getHTML( AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType )
        throws NullPointerException {

        setRB(locale);

        MxNode dev = getEnclosureDevice(notice);
        ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
        trapHandler.getHTML(notice, output, locale, tz, user, msgType, dev);

    }

    // builds Email format message
    // we run this through the ContainerTrapNoticeHandler
    public void getEmailText(AlertObject notice, Writer output, Locale locale, MxUser user) {

        MxNode dev = getEnclosureDevice(notice);
        ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
        trapHandler.getEmailText(notice, output, locale, user, dev);
    }

    // builds paging text
    // we run this through the ContainerTrapNoticeHandler
    public void getPagingText(AlertObject notice, String operationName, Writer output, int maxLength, Locale locale, MxUser user) {
         
         // Paging does not need the device; the container handler builds it from keywords only.
         ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
         trapHandler.getPagingText(notice, operationName, output, maxLength, locale, user);
    }


    // method to POPULATE raw object
    // we run this through the ContainerTrapNoticeHandler
    public void getRaw(AlertObject notice, Hashtable raw) {

        MxNode dev = getEnclosureDevice(notice);
        ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
        trapHandler.getRaw(notice, raw, dev);
    }

}
