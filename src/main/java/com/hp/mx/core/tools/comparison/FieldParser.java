/*
 * Static lookups keyed by table name. One gives the column whose value identifies and orders a
 * table's rows, used for sorted comparison and for naming difference records. The other gives the
 * column that holds the node identifier.
 */
package com.hp.mx.core.tools.comparison;

public class FieldParser {
	/**
	 * Table names match ignoring case, and several tables can share one key column, such as Tag.
	 */
	public static String getUniqueFields(String sTablename) {
		if (sTablename.equalsIgnoreCase("R_CPU"))
			return "CPUType";
		else if (sTablename.equalsIgnoreCase("R_DIMMSlots"))
			return "Tag";
		else if (sTablename.equalsIgnoreCase("R_HPUXSoftwareBundle"))
			return "BundleName";
		else if (sTablename.equalsIgnoreCase("R_HPUXKernelParam"))
			return "ParameterName";
		else if (sTablename.equalsIgnoreCase("R_HPUXSoftwareProduct"))
			return "ProductName";
		else if (sTablename.equalsIgnoreCase("R_HPUXFileSystem"))
			return "MountPointName";
		else if (sTablename.equalsIgnoreCase("R_HPUXVolumeGroup"))
			return "VolumeGroupName";
		else if (sTablename.equalsIgnoreCase("R_HPUXLogicalVolume"))
			return "LogicalVolName";
		else if (sTablename.equalsIgnoreCase("R_HPUXPhysicalVolume"))
			return "PhysicalVolName";
		else if (sTablename.equalsIgnoreCase("R_InstalledBoards"))
			return "Tag";
		else if (sTablename.equalsIgnoreCase("R_LogicalDisks"))
			return "Description";
		else if (sTablename.equalsIgnoreCase("R_NetworkInterface"))
			return "Description";
		else if (sTablename.equalsIgnoreCase("R_PCIBoards"))
			return "Tag";
		else if (sTablename.equalsIgnoreCase("R_PhysicalDisks"))
			return "DeviceType";
		else if (sTablename.equalsIgnoreCase("R_PowerSupply"))
			return "ConditionVal";
		else if (sTablename.equalsIgnoreCase("R_Process"))
			return "ID";
		else if (sTablename.equalsIgnoreCase("R_Software"))
			return "Executable";
		else if (sTablename.equalsIgnoreCase("R_UnixLogicalMemory"))
			return "SwapSpaceName";
		else if (sTablename.equalsIgnoreCase("R_UnixIODevices"))
			return "DeviceType";
		else if (sTablename.equalsIgnoreCase("R_UnixIPRoute"))
			return "RouteDestination";

		// Any table not listed gets an empty name, which means it has no key column.
		return "";
	}

	/**
	 * Names starting with R_ (checked case-sensitively) use DeviceKey and all others use NodeID;
	 * for example, R_CPU gives DeviceKey and CPU gives NodeID.
	 */
	static String getNodeIDFieldName(String sTablename) {
		String fieldName = "";
		if (sTablename.startsWith("R_"))
			fieldName = "DeviceKey";
		else
			fieldName = "NodeID";
		return fieldName;
	}

}
