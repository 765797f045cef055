package com.hp.mx.soap.v5_0.server;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * Partner-integration helpers of the v5.0 SOAP interface: those of v4.2, with the Warning count of
 * the lockdown status and the lockdown status of a device by its key.
 */
public class MxpiPEUtil extends com.hp.mx.soap.v4_2.server.MxpiPEUtil
{
    private static final MxTracer DEBUG = new MxTracer(MxpiPEUtil.class);

    public MxpiPEUtil()
    {
    }

    /** Stores a license event of a node (as the v4.2 helpers do, through this version's API). */
    public void PEwriteLicenseEventData(String logonToken, String EventNodename,
                                        String ValueofAltirisLicenseProductKey,
                                        String ValueofAltirisLicenseProductFunction,
                                        String ValueofAltirisLicenseProductCount,
                                        int license_count,
                                        String[] ValueofAltirisLicenseProductName,
                                        String[] ValueofAltirisLicenseProductVersion,
                                        String[] ValueofAltirisLicenseProductDate,
                                        String[] ValueofAltirisLicenseProductGUID,
                                        String[] ValueofAltirisLicenseProductTrial,
                                        String[] ValueofAltirisLicenseProductAvailable,
                                        String[] ValueofAltirisLicenseProductInUse,
                                        String ValueofsysLicenseType,
                                        String ValueofsysLicenseName)
        throws Exception
    {
        // Each row of values is a name/value pair; row i becomes attribute i.
        String[][] values = licenseAttributes(ValueofAltirisLicenseProductKey, ValueofAltirisLicenseProductCount,
                license_count, ValueofAltirisLicenseProductName, ValueofAltirisLicenseProductVersion,
                ValueofAltirisLicenseProductDate, ValueofAltirisLicenseProductGUID, ValueofAltirisLicenseProductTrial,
                ValueofAltirisLicenseProductAvailable, ValueofAltirisLicenseProductInUse);
        MxpiAttribute[] attributes = new MxpiAttribute[values.length];
        // With no rows the node is still sent, carrying an empty attribute array.
        for (int i = 0; i < values.length; i++)
            attributes[i] = new MxpiAttribute(values[i][0], values[i][1]);
        MxpiEZNode node = new MxpiEZNode();
        // The event node name serves as both the node name and its host name.
        node.setName(EventNodename);
        node.setHostname(EventNodename);
        node.setAttributes(attributes);
        try
        {
            // Only this one node goes to setNodes.
            new MxpiMain().setNodes(logonToken, new MxpiEZNode[] { node }, true, false);
        }
        catch (Exception e)
        {
            // the certificates are written even when the node could not be updated
            DEBUG.exception(e);
        }
        // Runs after the update attempt whether it succeeded or not, so certificates can exist for
        // a node that was not updated.
        writeLicenseCertificates(EventNodename, license_count, ValueofAltirisLicenseProductName,
                ValueofAltirisLicenseProductVersion, ValueofAltirisLicenseProductGUID,
                ValueofAltirisLicenseProductTrial, ValueofAltirisLicenseProductAvailable,
                ValueofAltirisLicenseProductInUse, ValueofsysLicenseType, ValueofsysLicenseName);
    }

    //======================= Lockdown status with Warning ==================================

    /**
     * Stores the lockdown status of each system of SystemList, Warning count included.
     *
     * @return per system "0" or an error text
     */
    public static String[] PEsetldStatusColumnState(String[] SystemList, String[] ldStatus, String[] NextScanName,
            String[] NextScanDate, String[] NextVulChk, String[] LastScanName, String[] LastScanDate,
            String[] LastVulChk, String[] Critical, String[] Major, String[] Minor, String[] Warning,
            String[] executive, String[] detailed, String[] simple, String[] summary, String[] ports,
            String[] LPatchDate, String[] LPatchApplied, String[] LPatchRqd, String[] LPatchMiss) throws Exception
    {
        // The columns go to setLdStatus by position, with Warning after Minor; keep this order
        // when adding or moving a column.
        return setLdStatus(SystemList, new String[][] { ldStatus, NextScanName, NextScanDate, NextVulChk,
                LastScanName, LastScanDate, LastVulChk, Critical, Major, Minor, Warning, executive, detailed, simple,
                summary, ports, LPatchDate, LPatchApplied, LPatchRqd, LPatchMiss });
    }

    /**
     * @return per system of SystemList: result code ("0" found, "1" none), the system name, then
     *         the values of all lockdown status columns (Warning included)
     */
    public static String[][] PEgetldStatusColumnStateA(String[] SystemList) throws Exception
    {
        // Every system of SystemList gets its own row.
        return getLdStatus(SystemList, true);
    }

    /**
     * @return the lockdown status of the device: result code ("0" found, "1" none), the system
     *         name, then ldStatus and the other lockdown status columns (Warning included)
     */
    public static String[] PEgetldStatusColumnStatebyID(int deviceKey) throws Exception
    {
        // The name of the node with this key is looked up first, because ldStatusRow takes both
        // the name and the key.
        String name = MxNodeController.getDefaultController().getNodeByKey(deviceKey).getNameString();
        return ldStatusRow(name, deviceKey, true);
    }
}
