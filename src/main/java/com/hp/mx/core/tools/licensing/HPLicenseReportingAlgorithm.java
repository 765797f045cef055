package com.hp.mx.core.tools.licensing;

import com.hp.mx.core.nodemanager.MxNode;

import java.util.Locale;
import java.util.Vector;

/**
 * A license reporting plugin. GatherLicenseData creates each algorithm class listed in the
 * database (public no-argument constructor) and, for every device the algorithm accepts, stores
 * the license records it reports. The plugins only report the licenses a device holds; they do
 * not grant or check any.
 */
public interface HPLicenseReportingAlgorithm
{
    /**
     * @return the version of this interface the plugin was written for
     */
    Integer getInterfaceVersion();

    /**
     * @return true when this plugin can read the license data of the device; it must then be able
     *         to process it
     */
    boolean isDeviceValidForSchema(MxNode device);

    /**
     * @return the device's licenses as LicenseReportingInfo objects, empty when it has none
     * @throws Exception when the device cannot be read (for example a timeout); the stored
     *         licenses of the device are then kept
     */
    Vector getLicenseInformation(MxNode device, Locale locale) throws Exception;
}
