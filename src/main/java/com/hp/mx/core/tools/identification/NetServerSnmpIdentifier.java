/*
 * Identifies an HP NetServer over SNMP and records its device type, model name, OS details, serial
 * number and preferred management URL on the identification state. A static table, loaded once
 * from a properties file, maps model ids to product names and decides which models are recognized.
 * identifyNode stops early when SNMP is disabled globally, the node has no working address or SNMP
 * is not supported on it. Otherwise it reads the model id and, for a listed model, the model name
 * and OS data. It then always sets or clears the preferred URL and reads the serial number,
 * reusing one SnmpRequest for every query.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.nodemanager.DeviceUrl;
import com.hp.mx.core.nodemanager.DeviceUrlBuilderPreferredUrl;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeUrlManager;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.core.protocol.snmp.SnmpHelperMethods;
import com.hp.mx.core.protocol.snmp.SnmpRequest;
import com.hp.mx.core.protocol.snmp.SnmpResponse;
import com.hp.mx.core.protocol.snmp.SnmpResponseVarBind;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Identifies HP NetServer systems over SNMP.
 *
 */
public class NetServerSnmpIdentifier extends BaseIdentifier {

    /**
     * Maps a model id, held as a decimal string key, to a product name; a model id is handled only
     * when it is a key here.
     */
    private final static Hashtable otherProductIds = new Hashtable();

    private static DebugSubsystem debugLogger = new DebugSubsystem(
            NetServerSnmpIdentifier.class);

    static {
        // If the file is missing or cannot be read, the exception is only logged and the table
        // stays empty, so identifyNode recognizes no model id.
        try {

            debugLogger.fine("Loading OtherProductIds props file");

            File propfile = MxPathProperty.getExpandedFilePath("IDENTIFICATION",
                    "otherPrdIds.dat");
            FileInputStream fis = new FileInputStream(propfile);

            Properties productIds = new Properties();
            productIds.load(fis);
            Enumeration e = productIds.propertyNames();
            while (e.hasMoreElements()) {
                String tempPrdId = (String) e.nextElement();
                // Each property name becomes a key and its property value the product name.
                otherProductIds.put(tempPrdId, productIds.getProperty(tempPrdId
                                .toString()));
            }
        }
        catch (Exception ioe) {
            debugLogger.error("Problem loading in the netserver product ids "
                              + ioe);
            myDebug.exception(ioe);
        }
    }

    /**
     * Each of the three checks below returns after appending its own status key, which also skips
     * the URL and serial number steps at the end.
     */
    public void identifyNode(MxNode deviceObject,
                             DeviceIdentificationData stateObject) {

        int hpNetServerModelId = -1;
        String hpNetServerModelName = "";
        String deviceTypeStr = null;

        // dbgIdStr is also read by getSimpleStringVal when it logs a missing or failed value.
        dbgIdStr = "ID#" + myThreadIdentifier + " " + deviceObject.getDeviceName();
        // This request is shared by every later query in this call; each helper sets its own OIDs
        // on it before sending.
        SnmpRequest snmpReq = new SnmpRequest(deviceObject);

        debugLogger.log(10, "IN The NETSERVER IDENTIFICATION...." + dbgIdStr);

        // When the setting is absent the default "checked" applies, so SNMP is treated as enabled.
        String snmpEnabled = GlobalSettings.getProperty("snmp_check_state",
                                                        "checked");

        if (!snmpEnabled.equals("checked")) {
            debugLogger.fine("netserver SNMP Device Identification skipped "
                             + "(SNMP DISABLED GLOBALLY) on " + dbgIdStr);
            appendCurTargetStatus("snmp.globaldisable");
            return;
        }

        String workingAddress = deviceObject.getWorkingAddress();

        if (workingAddress == null) {
            debugLogger.fine("NETSERVER IDentification : Working Address is null for " +
                             "device : " + dbgIdStr);
            appendCurTargetStatus("snmp.noaddress");
            return;
        }

        if (!deviceObject
            .getIsProtocolSupported(MgmtProtoType_t.SNMP_PROTO)) {

            debugLogger.fine("SNMP netserver Device Identification skiped snmp not detected "
                             + "on " + dbgIdStr);
            appendCurTargetStatus("snmp.notsupported");
            return;
        }

        // Clears any request state before the model id read, so nothing from an earlier query is
        // carried into it.
        snmpReq.clearSnmpReqInfo();
        //mib tree id for NETSERVER model id .1.3.6.1.4.1.11.2.23.7.3.1.0
        //mib tree id for model name-- .1.3.6.1.4.1.11.2.23.7.3.17.0

        hpNetServerModelId = SnmpHelperMethods.getIntValueFromMib("1.3.6.1.4.1.11.2.23.7.3.1.0",
                                                                  deviceObject, snmpReq, false);

        if (hpNetServerModelId >= 0) {
            // A non-negative id that is not a key in the table adds no id state and fetches no OS
            // data, but the URL and serial number steps still run.
            if ( otherProductIds.get( new Integer(hpNetServerModelId).toString()) !=null ) {
                if ( myDebug.check( 10 ) ) {
                    StringBuffer tempBuf = new StringBuffer();
                    tempBuf.append( "HP Netserver Model Id : ");
                    tempBuf.append(hpNetServerModelId);
                    myDebug.log(10,tempBuf.toString());
                }
                //	model ids up to 32 are desktops, higher ids are servers
                if ( hpNetServerModelId >=0 && hpNetServerModelId <= 32) {
                    deviceTypeStr = "Desktop";
                }
                else {
                    deviceTypeStr = "Server";
                }

                hpNetServerModelName =
                    SnmpHelperMethods.getStringValueFromMib("1.3.6.1.4.1.11.2.23.7.3.17.0",
                            deviceObject, snmpReq, false);
                if ( debugLogger.check(20) ) {
                    StringBuffer tempBuf = new StringBuffer();
                    tempBuf.append("HP Netserver Model Name : ");
                    tempBuf.append(hpNetServerModelName);
                    debugLogger.finer(tempBuf.toString());
                }

                // Confidence is 50 when a model name comes from the device or from the table, and
                // 25 otherwise. For example, if id 40 maps to a product name in the table but the
                // device returns an empty name, the name from the table is used with confidence
                // 50.
                int confLevel = 0;
                if (hpNetServerModelName != null && hpNetServerModelName.length() > 0) {
                    confLevel = 50;
                }
                else {
                    String tmp = (String) otherProductIds.get( new Integer(hpNetServerModelId).toString());
                    if ( tmp != null ) {
                        hpNetServerModelName = tmp;
                        confLevel = 50;
                    }
                    else {
                        hpNetServerModelName = "";
                        confLevel = 25;
                    }
                }

                // Records the device type, a null second argument, the model name and the
                // confidence.
                stateObject.addIdStateInfo(deviceTypeStr,
                                           null, hpNetServerModelName, confLevel);

                appendCurTargetStatus("snmp.netserversupported");
                // OS data is fetched only for models found in the table.
                getNetserverOsDataFromMibs(deviceObject, stateObject, snmpReq);
            }
        }//if hpnetservermodelid >=o
        else {
            appendCurTargetStatus("snmp.netserversupported");
        }
        // Runs whenever the three checks above pass, whatever the model id turned out to be.
        getAndSetPreferredDefaultUrl(deviceObject, snmpReq);
        //getting netserver serial number
        getNetserverSerialNumberFromMibs(deviceObject, stateObject, snmpReq);

    }

    /**
     * Sends one GET for two OIDs tagged [1] and [2]; the tags are the ids getSimpleStringVal looks
     * up. The first value is stored as the OS name and the second, trimmed, as the OS version.
     * Each may set vendor and type by keyword, and the second is applied last, so it wins. For
     * example, name "Windows 2000" with version "Red Hat 7" ends as vendor RedHat and type LINUX.
     */
    private void getNetserverOsDataFromMibs(MxNode deviceObject,
                                            DeviceIdentificationData
                                            stateObject,
                                            SnmpRequest snmpReq) {

        snmpReq.setAsn1Numbers("1.3.6.1.4.1.11.2.23.7.3.9.0[1],1.3.6.1.4.1.11.2.23.7.3.10.0[2]");
        snmpReq.SnmpGet();
        SnmpResponse curResp = snmpReq.getResponseVarbinds();
        String osName = getSimpleStringVal(curResp, 1);
        if (osName != null) {
            stateObject.setOSName(osName);
            //now set the OS Type based on certain keywords

            String osNameLc = osName.toLowerCase();
            if (osNameLc.indexOf("windows") != -1) {
                stateObject.setOSVendor("Microsoft");
                stateObject.setOSType("WINNT");
            }
            else if (osNameLc.indexOf("linux") != -1) {
                stateObject.setOSType("LINUX");
            }
            else if (osNameLc.indexOf("novel") != -1) {
                stateObject.setOSVendor("Novell");
                stateObject.setOSType("IPX");
            }
        }
        // A null result leaves whatever the name branch set in place.
        String osVend = getSimpleStringVal(curResp, 2);
        if (osVend != null) {
            osVend = osVend.trim();
            stateObject.setOSVersion(osVend);
            String osVendLc = osVend.toLowerCase();
            if (osVendLc.indexOf("windows") != -1) {
                stateObject.setOSVendor("Microsoft");
                stateObject.setOSType("WINNT");
            }
            else if (osVendLc.indexOf("red") != -1) {
                stateObject.setOSVendor("RedHat");
                stateObject.setOSType("LINUX");
            }
            else if (osVendLc.indexOf("debian") != -1) {
                stateObject.setOSVendor("Debian");
                stateObject.setOSType("LINUX");
            }
            else if (osVendLc.indexOf("novel") != -1) {
                stateObject.setOSVendor("Novell");
                stateObject.setOSType("NOVEL");
            }
        }

    }

    /**
     * Reads the serial number with one GET tagged [1]. A missing, failed or empty value leaves the
     * state's serial number untouched.
     */
    private void getNetserverSerialNumberFromMibs(MxNode deviceObject,
        DeviceIdentificationData stateObject, SnmpRequest snmpReq) {

        snmpReq.setAsn1Numbers("1.3.6.1.4.1.11.2.36.1.1.2.9.0[1]");
        snmpReq.SnmpGet();
        SnmpResponse curResp = snmpReq.getResponseVarbinds();
        String serNum = getSimpleStringVal(curResp, 1);
        if (serNum != null && serNum.length() > 0) {
            stateObject.setSerialNumber(serNum);
        }
    }

    /**
     * Adds the device's preferred management URL reported over SNMP,
     * or removes it when the device reports none.
     */
    private void getAndSetPreferredDefaultUrl(MxNode device,
                                              SnmpRequest snmpReq) {
        // Every exception is caught and logged here, so a URL problem never stops identifyNode
        // from reading the serial number next.
        try {
            String hpHttpMgDefaultUrl =
                SnmpHelperMethods.getStringValueFromMib("1.3.6.1.4.1.11.2.36.1.1.1.1.0",
                        device, snmpReq, false);
            debugLogger.fine("hpHttpMgDefaultUrl " + hpHttpMgDefaultUrl);

            DeviceUrlType urlType = null;

            final String uniqueUrlName = "hp.preferredUrl";
            String linkDesc = "Preferred Management URL";

            com.hp.mx.core.nodemanager.DeviceUrlType u = null;
            // A non-empty value registers the URL type if needed and adds a URL for this device
            // only when none exists for that type. A null or empty value removes this device's URL
            // instead.
            if (hpHttpMgDefaultUrl != null && hpHttpMgDefaultUrl.length() > 0) {
                // The parse only logs a badly formed value; processing continues and the value is
                // still stored below.
                try {
                    URL utemp = new URL(hpHttpMgDefaultUrl);
                }
                catch (MalformedURLException mex) {
                    debugLogger.error("hpHttpMgDefaultUrl url is incorrect "
                                      + hpHttpMgDefaultUrl + mex);
                }

                // The URL type is looked up by its fixed name and registered once, on first use,
                // with the preferred-URL builder class and English link text; later devices reuse
                // it.
                urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(uniqueUrlName);
                StringBuffer sb = new StringBuffer(64);
                if (urlType == null) {
                    debugLogger.fine("registering url type " + uniqueUrlName);
                    DeviceUrlType ut = NodeUrlTypeManager.getDefaultManager().
                        registerUrlType(uniqueUrlName,
                                        2, null, null,
                                        DeviceUrlBuilderPreferredUrl.class.getName(),
                                        null);
                    urlType = ut;
                    ut.setUrlLinkDisplay("en", linkDesc);
                    debugLogger.fine(
                                     "Registering a new url type for net server mgt link ");
                }
                DeviceUrl ur = NodeUrlManager.getDefaultManager().
                    getDeviceUrl(device.getDeviceKey(), urlType);
                debugLogger.fine("Before add to device URL " + ur
                                 + " for name " + hpHttpMgDefaultUrl);
                // An existing entry is kept as it is, so a device that now reports a different
                // address keeps the earlier stored one.
                if (ur == null) {
                    ur = new DeviceUrl(device.getDeviceKey(), urlType,
                                       hpHttpMgDefaultUrl);
                    NodeUrlManager.getDefaultManager().addDeviceUrl(ur);
                }
            }
            else {
                // The clearing path never registers the type; it removes this device's URL only
                // when both the type and the URL already exist.
                urlType = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(uniqueUrlName);
                if (urlType != null) {
                    DeviceUrl ur = NodeUrlManager.getDefaultManager().
                        getDeviceUrl(device.getDeviceKey(), urlType);
                    if (ur != null) {
                        NodeUrlManager.getDefaultManager().removeDeviceUrl(ur);
                    }
                }
            }

        }
        catch (Exception e) {
            debugLogger.exception(e);
        }
    }

    /**
     * Returns the value of the varbind tagged pos, or null when that varbind is absent, reports an
     * error or has an empty value. Callers therefore only need a null check for a usable string.
     */
    private String getSimpleStringVal(SnmpResponse curResp, int pos) {
        SnmpResponseVarBind vb = curResp.findById(pos);
        if (vb == null) {
            if (debugLogger.check(10)) {
                debugLogger.fine("SNMP ID " + dbgIdStr
                                 + " no simple string at " + pos);
            }
            return null;
        }
        if (vb.isError()) {
            if (debugLogger.check(10)) {
                debugLogger.fine("SNMP ID " + dbgIdStr
                                 + " no simple string at " + pos);
            }
        }
        else if (vb.getValue() != null
                 && vb.getValue().length() > 0) {
            return vb.getValue();
        }
        return null;
    }

}
