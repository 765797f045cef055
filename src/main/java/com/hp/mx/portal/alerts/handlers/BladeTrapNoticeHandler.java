package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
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
 * Renders blade traps through ContainerTrapNoticeHandler. Where possible it passes in the blade
 * named by the trap's var binds instead of the device the notice is attached to.
 */
public class BladeTrapNoticeHandler extends GenericTrapNoticeHandler {

	private static final String pagingTokenLineTerminator  = "\n";
    private static final String pagingTokenSeparator       = ",";
    private static final String emailTokenSeparator        = "\n";
    private static final String emailTokenLineTerminator   = "\n";

    private static ResourceBundle rb = null;
    private void setRB(Locale locale) {
        try {
			// Loads the ContainerTrapNoticeHandler bundle, not one named after this class. rb is
			// static, so the most recent locale applies to every instance, and a missing bundle
			// leaves the previous value in place.
			rb = ResourceBundle.getBundle("com.hp.mx.portal.alerts.handlers.ContainerTrapNoticeHandler", locale);
        }
        catch (MissingResourceException mre) {
            System.out.println("\nERROR In ContainerTrapNoticeHandler - Could not get ResourceBundle containing translated text! \n" + mre);
        }
    }


    // set up the debug output flag and channel

    public static DebugSubsystem snmpTrapDebug = null;
    static {
        snmpTrapDebug = new DebugSubsystem(BladeTrapNoticeHandler.class,"SNMPTraps");
    }

/*
* Parses the trap and returns the blade that owns this trap from the enclosure's node associations.
* Returns null if the blade is not found
*/ 
public MxNode getBladeFromTrap(AlertObject notice){

    MxNode retDev = null;

    // used to parse out the individual varbinds in the notice.
    TrapDisplayObject TDO = new TrapDisplayObject(notice);

    //initialize the strings and lists in GenericTrapNoticeHandler.
    boolean TrapObjectOk = displayObj.initDbValues();

    // If initDbValues fails, no var binds are read and null is returned.
    if (!TrapObjectOk) {

    }
    else {
        // TrapOK

        // loop through all the var binds
        int iTotalVarBinds = TDO.getTrapVbCount();
        String sVarBindName = null;

        Integer bladePos = null;
        String  enclSerial = null;
        // When a var bind name occurs more than once, its last value wins.
        for (int iNdx = 0; iNdx < iTotalVarBinds; iNdx++) {

            // get the name string of the varbind
            sVarBindName = TDO.getTrapVbName(iNdx);

            if(sVarBindName.equals("cpqRackServerBladePosition"))
            {
                // A non-numeric position throws NumberFormatException, which is not caught in this
                // method.
                bladePos = new Integer(TDO.getTrapVbValue(iNdx));
            }
            else if(sVarBindName.equals("cpqRackCommonEnclosureSerialNum"))
            {
                enclSerial = TDO.getTrapVbValue(iNdx);
            }
        }

        if ( snmpTrapDebug.check(25)) {
            DebugOutput.log(snmpTrapDebug, 25,"in getBladeFromTrap - position num: " + bladePos + " - enclSerial " + enclSerial);
        }


        // Both the blade position and the enclosure serial are required. Without either one, null
        // is returned.
        if(bladePos==null || enclSerial==null)
           {
                   //no info to work with
           }
           else
           {
                   //Try to get the enclosure by serial
                   MxNode enclDev = null;
                   try
                   {
                       // The enclosure's serial number is looked up as the node's agent UUID.
                       enclDev = MxNodeController.getDefaultControllerNoEx().getNodeByAgentUUID(enclSerial);
                   }
                   catch(MxUndefinedNodeException ex)
                   {
                       //Ah well... Just skip right on through
                   }
                   if(enclDev!=null)
                   {
                                   try
                                   {
                           NodeAssociationsManager myNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
                           NodeAssociations myNodeAssociations= myNodeAssociationsManager.getNodeAssociations(enclDev.getDeviceKey());
                           // The blade position is used as the slot number in the enclosure's
                           // associations.
                           retDev = myNodeAssociations.getDeviceBySlotNumber(bladePos);
                                   }
                                   catch(NodeAssociationsPersistenceException nape)
                                   {
                                DebugOutput.log(snmpTrapDebug, 25,"NodeAssociationsPersistenceException in bladetrapnoticehandler "+nape);
                                   }
                   }
           }
        if ( snmpTrapDebug.check(25) ) {
            if(retDev!=null)
                DebugOutput.log(snmpTrapDebug, 25,"in getBladeFromTrap - device: " + retDev.getDeviceName());
        }

    } // end-else TrapOK


    return retDev;
}

	private MxNode getBladeDevice(AlertObject notice) {
		MxNode retDev = notice.getDevice();

		String prodType = retDev.getDeviceType();
		// A device of type "Server" is used as it is. Any other type is resolved to a blade
		// through the trap.
		if(!prodType.equals("Server")) {
			retDev = getBladeFromTrap(notice);
		}

		//If we cant get the blade from the trap then use the rack mount server instead
		// (this just protects us in case something goes wrong)
		if(retDev== null) {
			// Falls back to the notice's own device, so callers never receive null from here.
			retDev = notice.getDevice();
		}

		return retDev;
	}




	/* (non-Javadoc)
	 * @see com.hp.mx.portal.alerts.handlers.GenericNoticeHandler#getHTML(com.hp.mx.core.alertmanager.AlertObject, java.io.Writer, java.util.Locale, java.util.TimeZone, com.hp.mx.core.subjects.usermanager.MxUser, int)
	 */
	@Override
	public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType)
			throws NullPointerException {

		// Only getHTML refreshes the shared bundle, while the other output paths use whatever
		// locale was set last.
		setRB(locale);
		MxNode dev = getBladeDevice(notice);

		ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
		trapHandler.getHTML(notice, output, locale, tz, user, msgType, dev);
	}

	/* (non-Javadoc)
	 * @see com.hp.mx.portal.alerts.handlers.GenericNoticeHandler#getEmailText(com.hp.mx.core.alertmanager.AlertObject, java.io.Writer, java.util.Locale, com.hp.mx.core.subjects.usermanager.MxUser)
	 */
	@Override
	public void getEmailText(AlertObject notice,
			Writer output,
			Locale locale,
			MxUser user)
	{

		MxNode dev = getBladeDevice(notice);

		ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
		trapHandler.getEmailText(notice, output, locale, user, dev);
	}

	public void getPagingText(AlertObject notice,
			String operationName,
			Writer output,
			int maxLength,
			Locale locale,
			MxUser user) {

		// Paging text does not resolve the blade and passes no device to the container handler.
		ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
		trapHandler.getPagingText(notice, operationName, output, maxLength, locale, user);

	}

	/* (non-Javadoc)
	 * @see com.hp.mx.portal.alerts.handlers.GenericNoticeHandler#getRaw(com.hp.mx.core.alertmanager.AlertObject, java.util.Hashtable)
	 */
	@Override
	public void getRaw(AlertObject notice,
			Hashtable raw) {

		MxNode dev = getBladeDevice(notice);

		ContainerTrapNoticeHandler trapHandler = new ContainerTrapNoticeHandler();
		trapHandler.getRaw(notice, raw, dev);

	}
}
