package com.hp.mx.core.persistence.util.storage;

/**
 * The product and software data of a storage (SMI-S) device or component, as filled from its
 * CIM_Product and its classified CIM_SoftwareIdentity beans by the Common.insert* methods and
 * listed by Common.getSoftwareProperties. A field stays null when no data was found for it.
 */
public class GenericSMIData {
	/**
	 * Public fields with no accessors or defaults; each stays null until a Common.insert* method
	 * sets it.
	 */
	public String productName;
	public String productVendor;
	public String productIdentifyingNumber;
	public String productVersion;

	public String driverVersion;
	public String driverManufacturer;

	public String firmwareVersion;
	public String firmwareManufacturer;

	public String biosVersion;
	public String biosManufacturer;

	/** Version and manufacturer of software that has no classification. */
	public String softwareVersion;
	public String softwareManufacturer;
}
