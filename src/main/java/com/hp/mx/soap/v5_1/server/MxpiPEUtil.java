package com.hp.mx.soap.v5_1.server;

import com.hp.mx.utilities.debug.MxTracer;

/**
 * Partner-integration helpers of the v5.1 SOAP interface: those of v5.0.2, with license events
 * stored through this version's API.
 */
public class MxpiPEUtil extends com.hp.mx.soap.v5_0_2.server.MxpiPEUtil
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
        String[][] values = licenseAttributes(ValueofAltirisLicenseProductKey, ValueofAltirisLicenseProductCount,
                license_count, ValueofAltirisLicenseProductName, ValueofAltirisLicenseProductVersion,
                ValueofAltirisLicenseProductDate, ValueofAltirisLicenseProductGUID, ValueofAltirisLicenseProductTrial,
                ValueofAltirisLicenseProductAvailable, ValueofAltirisLicenseProductInUse);
        MxpiAttribute[] attributes = new MxpiAttribute[values.length];
        for (int i = 0; i < values.length; i++)
            attributes[i] = new MxpiAttribute(values[i][0], values[i][1]);
        MxpiEZNode node = new MxpiEZNode();
        node.setName(EventNodename);
        node.setHostname(EventNodename);
        node.setAttributes(attributes);
        try
        {
            new MxpiMain().setNodes(logonToken, new MxpiEZNode[] { node }, true, false);
        }
        catch (Exception e)
        {
            // the certificates are written even when the node could not be updated
            DEBUG.exception(e);
        }
        writeLicenseCertificates(EventNodename, license_count, ValueofAltirisLicenseProductName,
                ValueofAltirisLicenseProductVersion, ValueofAltirisLicenseProductGUID,
                ValueofAltirisLicenseProductTrial, ValueofAltirisLicenseProductAvailable,
                ValueofAltirisLicenseProductInUse, ValueofsysLicenseType, ValueofsysLicenseName);
    }
}
