package com.hp.mx.core.tools.licensing;

import java.io.Serializable;

/**
 * One license a device reports, as stored in deviceLicenseInfo: the product and its version, the
 * license key and key version, the license type, the first activation date (month-day-year as the
 * device reports it), the expiration date, the number of licenses purchased and used, the license
 * status text and the source of the record ("1" server XML data, "2" license manager). Text
 * fields start empty.
 */
public class LicenseReportingInfo implements Serializable
{
    /**
     * 0 until setDeviceKey ties the record to a device.
     */
    private int deviceKey = 0;
    private String productName = "";
    private String productVersion = "";
    private String licenseKey = "";
    private String keyVersion = "";
    private String licenseType = "";
    /**
     * First activation date; GatherLicenseData reads it directly to turn "3-15-2010" into a
     * localized date.
     */
    String firstDate = "";
    private String expirationDate = "";
    /**
     * Both counts are kept as the text the device reports. Nothing here parses or checks them, so
     * a value need not be a number.
     */
    private String numberOfLicensesPurchased = "";
    private String numberOfLicensesUsed = "";
    private String licenseStatus = "";
    /**
     * Empty until a source is set. getLicSRC lists the two values used.
     */
    private String licSRC = "";

    public int getDeviceKey() { return deviceKey; }
    public void setDeviceKey(int deviceKey) { this.deviceKey = deviceKey; }

    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }

    public String getProductVersion() { return productVersion; }
    public void setProductVersion(String productVersion) { this.productVersion = productVersion; }

    public String getLicenseKey() { return licenseKey; }
    public void setLicenseKey(String licenseKey) { this.licenseKey = licenseKey; }

    public String getKeyVersion() { return keyVersion; }
    public void setKeyVersion(String keyVersion) { this.keyVersion = keyVersion; }

    public String getLicenseType() { return licenseType; }
    public void setLicenseType(String licenseType) { this.licenseType = licenseType; }

    public String getFirstActivationDate() { return firstDate; }
    /**
     * Writes the same package-visible field that GatherLicenseData reads directly. The text is
     * stored as given, with no date conversion here.
     */
    public void setFirstActivationDate(String firstDate) { this.firstDate = firstDate; }

    public String getExpirationDate() { return expirationDate; }
    public void setExpirationDate(String expirationDate) { this.expirationDate = expirationDate; }

    public String getNumberOfLicensesPurchased() { return numberOfLicensesPurchased; }
    public void setNumberOfLicensesPurchased(String number) { this.numberOfLicensesPurchased = number; }

    public String getNumberOfLicensesUsed() { return numberOfLicensesUsed; }
    public void setNumberOfLicensesUsed(String number) { this.numberOfLicensesUsed = number; }

    public String getLicenseStatus() { return licenseStatus; }
    public void setLicenseStatus(String licenseStatus) { this.licenseStatus = licenseStatus; }

    /**
     * @return "1" for records from the server XML data, "2" for records from the license manager
     */
    public String getLicSRC() { return licSRC; }
    public void setLicSRC(String licSRC) { this.licSRC = licSRC; }

    /**
     * Only the device key, product, version, type and status go into the text. The license key,
     * dates and counts are left out.
     */
    public String toString()
    {
        return "License[device=" + deviceKey + ", " + productName + " " + productVersion + ", type=" + licenseType
            + ", status=" + licenseStatus + "]";
    }
}
