package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.persistence.dataaccess.DataAccessException;
import com.hp.mx.core.persistence.dataaccess.DataOperations;
import com.hp.mx.core.persistence.databean.CIM_Product;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.core.MxStatusIcon;
import com.hp.mx.portal.device.MxDeviceUtilBean;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 *  A static class for providing common convenience functions to dB access operations, such
 *  as formatting.
 *
 */
public class Common {
	
	/**
	 *  A CIM value map for port types
	 */
	public static final CIMValueMap portTypes = 
		new CIMValueMap( new String[] { "0", "1", "10", "11", "12", "13", "14", "15", "16", "17", "18", "16000..65535" }, 
				new String[] { "unknown", "other", "portType.N_Port", "portType.NL_Port", 
					"portType.FNL_Port", "portType.Nx_Port", "portType.E_Port", "portType.F_Port", 
					"portType.FL_Port", "portType.B_Port", "portType.G_Port", "cim.vendorReserved" } );		
	
	/**
	 * A CIM Value Map for software classifications
	 */
	public static final CIMValueMap softwareClassifications = 
		new CIMValueMap( new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13..2047", "2048..65535" }, 
				new String[] { "unknown", "other", "softwareClassification.driver", "softwareClassification.configurationSoftware",
					"softwareClassification.applicationSoftware", "softwareClassification.instrumentation", 
					"softwareClassification.firmwareOrBios", "softwareClassification.diagnosticSoftware",
					"softwareClassification.operatingSystem", "softwareClassification.middleware",
					"softwareClassification.firmware", "softwareClassification.biosOrFcode",
					"softwareClassification.supportOrServicePack", "cim.dmtfReserved", "cim.vendorReserved" } );
	
	/**
	 * A CIM Value Map for operational statuses
	 */
	public static final CIMValueMap operationalStatuses = 
		new CIMValueMap( new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18..32767", "32768..65535" },
				new String[] { "unknown", "other", "operationalStatus.ok", "operationalStatus.degraded", "operationalStatus.stressed",
					"operationalStatus.predictiveFailure", "operationalStatus.error", "operationalStatus.nonRecoverableError",
					"operationalStatus.starting", "operationalStatus.stopping", "operationalStatus.stopped",
					"operationalStatus.inService", "operationalStatus.noContact", "operationalStatus.lostCommunication", 
					"operationalStatus.aborted", "operationalStatus.dormant", "operationalStatus.supportingEntityInError",
					"operationalStatus.completed", "operationalStatus.powerMode", "cim.dmtfReserved", "cim.vendorReserved" } );
	
	/**
	 * A CIM Value Map for link technologies.
	 */
	public static final CIMValueMap linkTechnologies = 
		new CIMValueMap( new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11" }, 
				new String[] { "unknown", "other", "linkTechnology.ethernet", "linkTechnology.ib",
					"linkTechnology.fc", "linkTechnology.fddi", "linkTechnology.atm", "linkTechnology.tokenRing",
					"linkTechnology.frameRelay", "linkTechnology.infared", "linkTechnology.blueTooth", "linkTechnology.wirelessLan" } );
	
	/**
	 * A CIM Value Map for CIM protocols
	 */
	public static final CIMValueMap protocolSupported = 
		new CIMValueMap( new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", 
					"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40", "41", "42", "43", 
					"44", "45", "46", "47", "48" },
				new String[] { "other", "unknown", "protocolSupported.eisa", "protocolSupported.isa", "protocolSupported.pci",
				"protocolSupported.ataatapi","protocolSupported.flexibile", "protocolSupported.1496", 
				"protocolSupported.scsiparallel", "protocolSupported.fc", "protocolSupported.scsiserial", "protocolSupported.scsiserial2",
                "protocolSupported.scsiserialstoragearch", "protocolSupported.vesa", "protocolSupported.pcmcia","protocolSupported.universal", 
                "protocolSupported.parallelprotocol", "protocolSupported.escon", "protocolSupported.diagnostic", "protocolSupported.i2c",
                "protocolSupported.power", "protocolSupported.hippi", "protocolSupported.multibus", "protocolSupported.vme", 
                "protocolSupported.ipi", "protocolSupported.ieee488", "protocolSupported.rs232", "protocolSupported.ieee10base5",
               	"protocolSupported.ieee10base2", "protocolSupported.ieee1base5", "protocolSupported.ieeebroad36", 
               	"protocolSupported.ieee100basevg", "protocolSupported.ieeetokenring", "protocolSupported.ansi", "protocolSupported.mca", 
               	"protocolSupported.esdi", "protocolSupported.ide", "protocolSupported.cmd",  "protocolSupported.st506", 
		        "protocolSupported.dssi", "protocolSupported.qic2", "protocolSupported.enhanced", "protocolSupported.agp",
		        "protocolSupported.twirp", "protocolSupported.fir", "protocolSupported.sir",
		        "protocolSupported.irbus", "protocolSupported.serialata" } );
			
			
		
	/**
	 * When the data bean only needs to correspond to the driver classification, a driver classification constant will suffice.
	 * DRIVER_CLASSIFICATION is the defined value for 'software driver' in the
	 * CIM_SoftwareIdentity class broker.  Any data bean that represents drivers should have a corresponding constant here.
	 */
	public static final Short DRIVER_CLASSIFICATION = new Short((short) 2);
	
	/**
	 * When the data bean only needs to correspond to the firmware classification, a firmware classification constant will suffice.
	 * FIRMWARE_CLASSIFICATION is the defined value for 'software firmware' in the
	 * CIM_SoftwareIdentity class broker.  Any data bean that represents firmware should have a corresponding constant here.
	 */
	public static final Short FIRMWARE_CLASSIFICATION = new Short((short) 10);
	
	/**
	 * When the data bean only needs to correspond to the BIOS code classification, a BIOS classification constant will suffice.
	 * BIOS_CLASSIFICATION is the defined value for 'BIOS or F Code Software' in the
	 * CIM_SoftwareIdentity class broker.  Any data bean that represents defined code for servers should have a corresponding constant here.
	 */
	public static final Short BIOS_CLASSIFICATION = new Short((short) 11);
	
	/**
	 * The older combined firmware-or-BIOS classification, used as a fallback when no distinct firmware classification is present.
	 */
	public static final Short FIRMWARE_BIOS_CLASSIFICATION = new Short((short) 6);
	
	/**
	 * These values are positions in operationalStatuses, so each one looks up its own label there:
	 * 0 is unknown, 2 is ok, 6 is error, 10 is stopped and 11 is inService.
	 */
	public static final Short STATUS_UNKNOWN = new Short((short) 0);
	public static final Short STATUS_OK = new Short((short) 2);
	public static final Short STATUS_ERROR = new Short((short) 6);
	public static final Short STATUS_STOPPED = new Short((short) 10);
	public static final Short STATUS_IN_SERVICE = new Short((short) 11);
	
	/**
	 * This is the value listed for portType.G_Port in portTypes above.
	 */
	public static final Short PORT_TYPE_G = new Short((short) 18);
	
	
	/**
	 * For cases when only the link technology matters, a link technology is the defined value for Fiber Channel in the
	 * CIM_LinkHardwareLayer class broker.
	 */
	static final Short LINK_TECH_FC = new Short((short) 4);
	
	private static DebugSubsystem dbgLogger = new DebugSubsystem(Common.class);
	
    /**
     * returns HTML code with the appropriate status icon, and formatted status message
     * @param status
     * @param locStatus
     * @return HTML with status icon
     */
    public static final String getWBEMStatusHTML(int status, String locStatus){
        // get the WBEM Icon name  
        String icon = (MxStatusIcon.mapFromWBEMStatus(status)).getIcon();
        // return a formatted HTML string with the icon and message - 
        // make sure to have a space between message and icon
        return ("<img src='" + icon + "'>&nbsp;" + locStatus);
    }
    
	 
	/**
	 * Returns a validated string, which means that HTML entities have been escaped for safety's sake.
	 * @param test The string to test.
	 * @return The encoded string, or null if the input is null or blank.
	 */
	public static final String validateString(String test) {
		// Blank input is treated as absent and returns null. Non-blank input is encoded with its
		// surrounding whitespace kept.
		if (test==null || test.trim().length()==0) return null;
		return MxHtmlUtil.encodeHtmlEntities(test);
	}
	
	/**
	 * This method will return a product version label string
	 */
	public static String getProductVersionString(ResourceBundle rb) {
		return rb.getString("product.version");
	}
	/**
	 * This method will return a product identifying number string
	 */
	public static String getProductIdentifyingNumberString(ResourceBundle rb) {
		return rb.getString("product.idNumber");
	}
	
	/**
	 * This method will return a product vendor string
	 */
	public static String getProductVendorString(ResourceBundle rb) {
		return rb.getString("product.vendor");
	}
	
	/**
	 * This method will return a product name string
	 */
	public static String getProductNameString(ResourceBundle rb) {
		return rb.getString("product.name");
	}
	
	/**
	 * This method will return a bios or f code manufacturer string
	 */
	public static String getBiosOrFcodeManufacturerString(ResourceBundle rb) {
		// The manufacturer and version label formats take the localized classification name as
		// argument {0}. Both resource keys must exist in the bundle passed in.
		return MessageFormat.format(rb.getString("softwareClassification.manufacturerFormat"), new Object[] {rb.getString("softwareClassification.biosOrFcode")});
	}
	
	/**
	 * This method will return a bios or f code version string
	 */
	public static String getBiosOrFcodeVersionString(ResourceBundle rb) {
		return MessageFormat.format(rb.getString("softwareClassification.versionFormat"), new Object[] {rb.getString("softwareClassification.biosOrFcode")});
	}
	
	/**
	 * This method will return a firmware manufacturer string
	 */
	public static String getFirmwareManufacturerString(ResourceBundle rb) {
		return MessageFormat.format(rb.getString("softwareClassification.manufacturerFormat"), new Object[] {rb.getString("softwareClassification.firmware")});
	}
	
	/**
	 * This method will return a firmware version string
	 */
	public static String getFirmwareVersionString(ResourceBundle rb) {
		return MessageFormat.format(rb.getString("softwareClassification.versionFormat"), new Object[] {rb.getString("softwareClassification.firmware")});
	}
	
	/**
	 * This method will return a driver manufacturer string
	 */
	public static String getDriverManufacturerString(ResourceBundle rb) {
		return MessageFormat.format(rb.getString("softwareClassification.manufacturerFormat"), new Object[] {rb.getString("softwareClassification.driver")});
	}
	
	/**
	 * This method will return a driver version string
	 */
	public static String getDriverVersionString(ResourceBundle rb) {
		return MessageFormat.format(rb.getString("softwareClassification.versionFormat"), new Object[] {rb.getString("softwareClassification.driver")});
	}
	
	/**
	 * This method will return a software manufacturer string
	 */
	public static String getSoftwareManufacturerString(ResourceBundle rb) {
		return MessageFormat.format(rb.getString("softwareClassification.manufacturerFormat"), new Object[] {rb.getString("softwareClassification.software")});
	}
	
	/**
	 * This method will return a software version string
	 */
	public static String getSoftwareVersionString(ResourceBundle rb) {
		return MessageFormat.format(rb.getString("softwareClassification.versionFormat"), new Object[] {rb.getString("softwareClassification.software")});
	}
	
	
	
	/**
	 * A conveneince method for items that wish to get the common storage bundle.
	 * @param l The locale.
	 * @return The resource bundle.
	 */
	public static ResourceBundle getStorageResources(Locale l) {
		// All storage pages share the "StorageRelatedDevicePages" bundle for the given locale.
		MxResourceBean myResources = new MxResourceBean(l, "StorageRelatedDevicePages");
		return myResources.getBundle();
	}
	
	/**
	 * Copies the product data and the classified software identity data into the given SMI data holder.
	 * @param cimProduct The product, may be null.
	 * @param cimSoftwareIdentities A collection of CIM_SoftwareIdentity beans, may be null.
	 * @param smiData The data holder to fill.
	 */
	public static void insertGenericSMIData(CIM_Product cimProduct, Collection cimSoftwareIdentities, GenericSMIData smiData) {
		// The product data is copied first. Software identities are then applied in collection
		// order, so later identities overwrite fields that earlier ones set.
		insertCIMProductData(cimProduct, smiData);
		if (cimSoftwareIdentities != null) {
			for (Iterator it = cimSoftwareIdentities.iterator(); it.hasNext();) {
				SoftwareIdentity si = new SoftwareIdentity((CIM_SoftwareIdentity) it.next());
				insertSoftwareClassificationData(si, smiData);
			}
		}
	}
	
	/**
	 * Copies the non-null product properties into the given SMI data holder.
	 * @param cimProduct The product, may be null.
	 * @param smiData The data holder to fill.
	 */
	public static void insertCIMProductData(CIM_Product cimProduct, GenericSMIData smiData) {
		if (cimProduct == null) {
			return;
		}
		// Each property is copied only when it is non-null, so a null value keeps whatever the
		// holder already had.
		if (cimProduct.getIdentifyingNumber() != null) {
			smiData.productIdentifyingNumber = cimProduct.getIdentifyingNumber();
		}
		if (cimProduct.getName() != null) {
			smiData.productName = cimProduct.getName();
		}
		if (cimProduct.getVendor() != null) {
			smiData.productVendor = cimProduct.getVendor();
		}
		if (cimProduct.getVersion() != null) {
			smiData.productVersion = cimProduct.getVersion();
		}
	}
	
	/**
	 * Stores the version and manufacturer of a software identity under each classification it carries;
	 * unclassified identities are stored as generic software.
	 * @param si The software identity.
	 * @param common The data holder to fill.
	 */
	public static void insertSoftwareClassificationData(SoftwareIdentity si, GenericSMIData common) {
		// These checks are independent, so one identity carrying several classifications fills
		// several groups. Across calls, each identity overwrites the fields set by earlier ones. A
		// blank version or manufacturer becomes null through validateString, so it clears an
		// earlier value.
		if (si.includesClassification(DRIVER_CLASSIFICATION)) {
			common.driverVersion = validateString(si.getVersion());
			common.driverManufacturer = validateString(si.getManufacturer());
		}
		if (si.includesClassification(FIRMWARE_CLASSIFICATION)) {
			common.firmwareVersion = validateString(si.getVersion());
			common.firmwareManufacturer = validateString(si.getManufacturer());
		}
		if (si.includesClassification(BIOS_CLASSIFICATION)) {
			common.biosVersion = validateString(si.getVersion());
			common.biosManufacturer = validateString(si.getManufacturer());
		}
		// Only identities without any classification feed the generic software fields. An identity
		// whose only classifications are other ones, such as firmware-or-BIOS, fills no field
		// here.
		if (si.noClassificationsDefined()) {
			common.softwareVersion = validateString(si.getVersion());
			common.softwareManufacturer = validateString(si.getManufacturer());
		}
	}
	
	/**
	 * Guesses the firmware version: a firmware classified identity wins, then the older firmware-or-BIOS
	 * classification, then the last unclassified identity.
	 * @param softwareIdentities A collection of CIM_SoftwareIdentity beans.
	 * @return The guessed version, or an empty string if nothing matched.
	 */
	public static String getBestFirmwareVersionGuess(Collection softwareIdentities) {
		// The empty string is returned when the collection is null or empty, and when nothing in
		// it matches.
		String guessedFirmwareVersion = "";
		String deprecatedFirmwareVersion = null;
		if (softwareIdentities == null || softwareIdentities.size() == 0) {
			return guessedFirmwareVersion;
		}
		// A firmware-classified identity ends the search at once, so the first one in iteration
		// order wins. For the other two kinds the last match wins, because each later match
		// overwrites the earlier one. The firmware-or-BIOS value only takes precedence once the
		// loop has finished.
		for (Iterator it = softwareIdentities.iterator(); it.hasNext();) {
			CIM_SoftwareIdentity cimSoftwareIdentity = (CIM_SoftwareIdentity) it.next();
			SoftwareIdentity si = new SoftwareIdentity(cimSoftwareIdentity);
			if (si.includesClassification(FIRMWARE_CLASSIFICATION)) {
				return si.getVersion();
			}
			if (si.includesClassification(FIRMWARE_BIOS_CLASSIFICATION)) {
				deprecatedFirmwareVersion = si.getVersion();
			}
			if (si.noClassificationsDefined()) {
				guessedFirmwareVersion = si.getVersion();
			}
		}
		if (deprecatedFirmwareVersion != null) {
			return deprecatedFirmwareVersion;
		}
		return guessedFirmwareVersion;
	}
	
	/**
	 * Builds an ordered map of localized labels to the non-null software values of the given SMI data.
	 * @param rb The resource bundle for the labels.
	 * @param smiData The data holder.
	 * @return The properties, or null if none are set.
	 */
	public static LinkedHashMap<String, String> getSoftwareProperties(ResourceBundle rb, GenericSMIData smiData) {
		// Insertion order fixes the display order: product, driver, firmware, BIOS, then generic
		// software. The localized labels are the keys, so two labels that localize to the same
		// text keep only the later value.
		LinkedHashMap<String, String> softwareProperties = new LinkedHashMap<String, String>();
		int count = 0;
		if (smiData.productName != null) {
			count++;
			String name = getProductNameString(rb);
			softwareProperties.put(name, smiData.productName);
		}
		if (smiData.productVendor != null) {
			count++;
			String name = getProductVendorString(rb);
			softwareProperties.put(name, smiData.productVendor);
		}
		if (smiData.productIdentifyingNumber != null) {
			count++;
			String name = getProductIdentifyingNumberString(rb);
			softwareProperties.put(name, smiData.productIdentifyingNumber);
		}
		if (smiData.productVersion != null) {
			count++;
			String name = getProductVersionString(rb);
			softwareProperties.put(name, smiData.productVersion);
		}
		if (smiData.driverVersion != null) {
			count++;
			String name = getDriverVersionString(rb);
			softwareProperties.put(name, smiData.driverVersion);
		}
		if (smiData.driverManufacturer != null) {
			count++;
			String name = getDriverManufacturerString(rb);
			softwareProperties.put(name, smiData.driverManufacturer);
		}
		if (smiData.firmwareVersion != null) {
			count++;
			String name = getFirmwareVersionString(rb);
			softwareProperties.put(name, smiData.firmwareVersion);
		}
		if (smiData.firmwareManufacturer != null) {
			count++;
			String name = getFirmwareManufacturerString(rb);
			softwareProperties.put(name, smiData.firmwareManufacturer);
		}
		if (smiData.biosVersion != null) {
			count++;
			String name = getBiosOrFcodeVersionString(rb);
			softwareProperties.put(name, smiData.biosVersion);
		}
		if (smiData.biosManufacturer != null) {
			count++;
			String name = getBiosOrFcodeManufacturerString(rb);
			softwareProperties.put(name, smiData.biosManufacturer);
		}
		if (smiData.softwareVersion != null) {
			count++;
			String name = getSoftwareVersionString(rb);
			softwareProperties.put(name, smiData.softwareVersion);
		}
		if (smiData.softwareManufacturer != null) {
			count++;
			String name = getSoftwareManufacturerString(rb);
			softwareProperties.put(name, smiData.softwareManufacturer);
		}
		// An empty map is never returned. Callers get null when no field is set and must check for
		// it.
		if (count > 0) {
			return softwareProperties;
		}
		return null;
	}
	
	/**
	 * Turns a hex WWN into upper-case colon-separated byte pairs. For example "10000000 c9a1b2c3"
	 * becomes "10:00:00:00:C9:A1:B2:C3". Null input, an odd digit count or any non-hex character
	 * returns the input unchanged, with its whitespace still in it.
	 */
	public static final String formatWWN(String wwn) { 
		if (wwn == null) {
            return wwn;
        }
        
        // validate after removing whitespace: even number of hex characters
        String tmp = wwn.replaceAll("(\\t|\\ )", "");
        
    	// Both checks run on the string with tabs and spaces removed, so embedded blanks do not
    	// break the pairing. Any other separator, such as an existing colon, fails the hex match
    	// and the input comes back as given.
    	if (tmp.length() % 2 != 0 || !tmp.matches("^([0-9]|[a-f]|[A-F])*$")) {
    		return wwn;
    	}
        
		// build colon-separated string
        String output = "";
        
        // A colon follows every odd index, which closes a pair, but not the last character. So 2n
        // digits give n pairs joined by n-1 colons.
        for (int x=0; x<tmp.length(); x++) {
        	output += tmp.charAt(x);
        	if (((x%2)!=0) && (x!=(tmp.length()-1)))
        		output += ':';
        }

		// The upper-casing comes last, so mixed-case input gives the same output as upper-case
		// input.
		return output.toUpperCase();
	}
	
	
	/**
	 * queries the database for non-Storage nodes that appear in the CIM_StorageVolume table and should be associated with the specified storage node id on the basis of devices stitched together to the named storage node id
	 * @param nodeid
	 * @return Map - a map whose keys are volume names and values are Lists of Numbers: includes any node IDs for whom the suppled nodeid is managing storage as by support for shared volumes
	 */
	public static final Map<String, List<Number>> getStitchedVolumesForArray(int nodeid) {
		Map<String, List<Number>> results = new HashMap();
        DataOperations dop = null;
        String query = "";
        Query hqlQuery = null;
        try {
        	dop = new DataOperations(true);
            Session session = dop.getSession();
        	// The self-join on volume name finds other nodes that report the same volume. The
        	// snapshotID = -1 filter keeps only rows with that snapshot value on both sides.
        	// Storage devices and the node itself are excluded.
        	query = "select distinct sv2.nodeID, sv1.name " +
		            "from CIM_StorageVolume sv1, CIM_StorageVolume sv2, Devices d " +
		            "where sv1.name = sv2.name " +
		            " and d.deviceKey = sv2.nodeID " +
		            " and sv1.snapshotID = -1 " +
		            " and sv2.snapshotID = -1 " +
		            " and d.productTypeStr != :storageDeviceType " +
		            " and sv1.nodeID != sv2.nodeID " +
		            " and sv1.nodeID = :nodeid order by sv2.nodeID";
        	hqlQuery = session.createQuery(query);
        	// The node ID and the device type are bound as named parameters rather than
        	// concatenated into the HQL.
        	hqlQuery.setInteger("nodeid", nodeid);
        	hqlQuery.setString("storageDeviceType", "Storage" );
        	
        	dbgLogger.finest("Stitches for nodeid: "+nodeid);
        	List queryResults = hqlQuery.list();
        	if (queryResults.size() > 0 ) {
        		for (Iterator it=queryResults.iterator(); it.hasNext();){
        			Object[] row = (Object[])it.next();
        			// Rows with a null node ID or a null volume name are skipped, so they never
        			// appear as keys or list entries.
        			if (row[0] != null && row[1] != null){
        				//get node list for this volume name
        				Number nodeID = (Number)row[0];
        				String volumeName = (String)row[1];
        				// Each volume name maps to a list of the node IDs that share it. The query
        				// already returns distinct rows, but the contains check still keeps each
        				// node only once per volume. Because rows are ordered by sv2.nodeID, each
        				// list comes out in ascending node order.
        				List<Number> list = results.get(volumeName);
        				if (list == null){
        					list = new LinkedList<Number>();
        					results.put(volumeName, list);
        				}
        				if (!list.contains(nodeID)){
        					list.add(nodeID);
        				}
        				dbgLogger.finest( "nodeid = {0}  name = {1} ",row[0],row[1] );
        				dbgLogger.finest( "nodeid = {0}  name = {1}",row[0].getClass().getName(),row[1].getClass().getName() );
        			}
        		}
        	}
        } catch (DataAccessException dae) {
        	Debug.getDebugSubsystem().panic(dae);
        } catch (HibernateException he)	{
        	Debug.getDebugSubsystem().panic(he);
        } finally {
			try {
				if (dop != null) {
					dop.close();
				}
			} catch (DataAccessException e) {
				Debug.getDebugSubsystem().panic(e);
			}
		}
		// When an exception is caught, it is reported and the map is returned with whatever rows
		// were gathered before it happened.
		return results;
	}
	
	
	/**
	 * queries the database for nodes that appear in the CIM_StorageVolume table and share volume names with the specified nodeid, excluding server, workstation, desktop and unmanaged nodes. On failure, whatever was collected so far is returned.
	 * @param nodeid
	 * @return a descriptor object containing maps of volume name to the list of nodeID's stitched to the volume, and of volume name to RAID level
	 */
	public static final HostStitchedVolumesDescriptor getStitchedVolumesForHost(int nodeid) {
		Map<String, List<Number>> stitchedVolumes = new HashMap();
		Map<String, String> raidLevels = new HashMap();
        DataOperations dop = null;
        String query = "";
        Query hqlQuery = null;
        try {
        	dop = new DataOperations(true);
            Session session = dop.getSession();
        	// This query has the same shape as the array query, with the RAID level added. It
        	// excludes server, workstation, desktop and unmanaged devices instead of storage
        	// devices.
        	query = "select distinct sv2.nodeID, sv1.name, sv2.r_RaidLevel " +
		            "from CIM_StorageVolume sv1, CIM_StorageVolume sv2, Devices d " +
		            "where sv1.name = sv2.name " +
		            " and d.deviceKey = sv2.nodeID " +
		            " and sv1.snapshotID = -1 " +
		            " and sv2.snapshotID = -1 " +
		            " and d.productTypeStr != :serverType " +
		            " and d.productTypeStr != :workstationType " +
		            " and d.productTypeStr != :desktopType " +
		            " and d.productTypeStr != :unmanagedType " +
		            " and sv1.nodeID != sv2.nodeID " +
		            " and sv1.nodeID = :nodeid order by sv2.nodeID";
        	hqlQuery = session.createQuery(query);
        	hqlQuery.setInteger("nodeid", nodeid);
        	hqlQuery.setString("serverType", "Server" );
			hqlQuery.setString("workstationType", "Workstation" );
			hqlQuery.setString("desktopType", "Desktop" );
        	hqlQuery.setString("unmanagedType", "Unmanaged" );
        	dbgLogger.finest("Stitches for nodeid: "+nodeid);
        	List queryResults = hqlQuery.list();
        	if (queryResults.size() > 0 ) {
        		for (Iterator it=queryResults.iterator(); it.hasNext();){
        			Object[] row = (Object[])it.next();
        			if (row[0] != null && row[1] != null){
        				//get node list for this volume name
        				Number nodeID = (Number)row[0];
        				String volumeName = (String)row[1];
        				String raidLevel = (String)row[2];
        				//get volume name and nodeIDs list
        				List<Number> list = stitchedVolumes.get(volumeName);
        				if (list == null){
        					list = new LinkedList<Number>();
        					stitchedVolumes.put(volumeName, list);
        				}
        				if (!list.contains(nodeID)){
        					list.add(nodeID);
        				}
        				//get RAID level and name
        				if (raidLevel != null && !"".equals(raidLevel)) { 
        					raidLevels.put(volumeName, raidLevel);
        				}
        				dbgLogger.finest( "nodeid = {0}  name = {1} ",row[0],row[1] );
        				dbgLogger.finest( "nodeid = {0}  name = {1}",row[0].getClass().getName(),row[1].getClass().getName() );
        			}
        		}
        	}
        } catch (DataAccessException dae) {
        	Debug.getDebugSubsystem().panic(dae);
        } catch (HibernateException he)	{
        	Debug.getDebugSubsystem().panic(he);
        } finally {
			try {
				if (dop != null) {
					dop.close();
				}
			} catch (DataAccessException e) {
				Debug.getDebugSubsystem().panic(e);
			}
		}

		// Both maps are wrapped as unmodifiable before the descriptor is built, so callers cannot
		// change them through the getters.
		return new HostStitchedVolumesDescriptor(Collections.unmodifiableMap(stitchedVolumes), Collections.unmodifiableMap(raidLevels));
	}
	
	/**
	 * Simply a container for multiple entries describing stitches. 
	 */
	public static class HostStitchedVolumesDescriptor {
		/**
		 * The descriptor holds the maps as given and does not copy them.
		 */
		private Map<String, List<Number>> stitchedVolumes;
		private Map<String, String> raidLevels;
		public HostStitchedVolumesDescriptor(Map<String, List<Number>> stitchedVolumes, Map<String, String> raidLevels) {
			super();
			this.stitchedVolumes=stitchedVolumes; 
			this.raidLevels=raidLevels;
		}
		public Map getStitchedVolumes() {
			return stitchedVolumes;
		}
		public Map getRaidLevels() {
			return raidLevels;
		}
	}
	
	
	/**
	 * provide a dynamic href for discovered devices
	 * @param nodeIDs - a list of node ids 
	 * @param deviceUtilBean, an instance of MxDeviceUtilBean, used to compute the drilldown link for each node.
	 * @return comma-separated links, or null if the list is null or empty
	 */
	public static String getDeviceHyperlinks(List nodeIDs, MxDeviceUtilBean deviceUtilBean) {
		// Null is returned for both a null list and an empty list, never an empty string.
		if ((nodeIDs==null)||(nodeIDs.size()==0)) {
			return null;
		}
		String hyperlinks = "";
		for (Iterator it = nodeIDs.iterator(); it.hasNext();) {
			Number nodeID = (Number) it.next();
			MxNodeController mnc = null;
			try {
				// The default controller is fetched again for every node ID in the list.
				mnc = MxNodeController.getDefaultController();
			} catch (MxObjectPersistenceException e) {
				Debug.getDebugSubsystem().panic(e);
			}
			MxNode node = null;
			try {
				node = mnc.getNodeByKey(nodeID.intValue());
			} catch (MxUndefinedNodeException e) {
				Debug.getDebugSubsystem().panic(e);
			}
			// Links are joined with ", " only between entries, so there is no trailing separator.
			hyperlinks += deviceUtilBean.getDefaultDrilldownLink(node);
			
			if (it.hasNext()) {
				hyperlinks += ", ";
			}
		}
		return hyperlinks;
	}
	
}
