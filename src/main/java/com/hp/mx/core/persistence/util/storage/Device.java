package com.hp.mx.core.persistence.util.storage;

import com.hp.mx.core.persistence.databean.CIM_ComputerSystem;

/**
 * Base of the storage page models built around one computer system of a node (a storage array
 * in StorageDevice, a switch in InterconnectDevice). The subclass constructor looks the system up
 * and sets it.
 */
public abstract class Device {

	/**
	 * The computer system this device is built from.
	 */
	protected CIM_ComputerSystem device;

	/**
	 * Give access to the underlying data bean.
	 */
	public CIM_ComputerSystem getDataBean() {
		// Set by the subclass constructor; this class never assigns it.
		return device;
	}
}
