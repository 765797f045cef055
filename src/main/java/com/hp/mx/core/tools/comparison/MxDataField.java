package com.hp.mx.core.tools.comparison;

import java.io.Serializable;

/**
 * One table compared by the snapshot comparison: the table (a report view "R_..." keyed by
 * DeviceKey and SnapshotID, or a collected data table keyed by NodeID and SnapshotID) and the
 * columns compared. An empty column list compares all columns; DeviceKey and SnapshotID are
 * never compared (see DataForCompare), so the report views are compared whole. The tables of
 * collected data carry per-node keys, so for them only the named columns are compared.
 *
 * MxDiffCategory picks the tables of each comparison category through the factory methods; the
 * rows of each table are ordered by the column FieldParser names for it.
 */
public class MxDataField implements Serializable
{
    private String myTable;
    private String myFields;

    private MxDataField(String table, String fields)
    {
        myTable = table;
        myFields = fields;
    }

    /**
     * @return the table compared
     */
    public String getTable()
    {
        return myTable;
    }

    /**
     * @param dataField the table description to list the columns of
     * @return its compared columns, comma separated, "" for all columns
     */
    public String getString(MxDataField dataField)
    {
        return dataField.myFields;
    }

    public String toString()
    {
        return myTable + "(" + (myFields.length() == 0 ? "*" : myFields) + ")";
    }

    // Inventory
    public static MxDataField inventory() { return new MxDataField("R_Inventory", ""); }
    public static MxDataField unixInventory() { return new MxDataField("R_Inventory", ""); }

    // Computer hardware
    public static MxDataField cpu() { return new MxDataField("R_CPU", ""); }
    public static MxDataField cpuUnix() { return new MxDataField("R_CPU", ""); }
    public static MxDataField dimmSlot() { return new MxDataField("R_DIMMSlots", ""); }
    public static MxDataField pciBoard() { return new MxDataField("R_PCIBoards", ""); }
    public static MxDataField rack() { return new MxDataField("CIM_Rack", "Name,Tag,SerialNumber"); }

    // Power supply
    public static MxDataField powerSupply() { return new MxDataField("R_PowerSupply", ""); }
    public static MxDataField batteries() { return new MxDataField("R_Batteries", ""); }

    // Software
    public static MxDataField software() { return new MxDataField("R_Software", ""); }

    // Storage
    public static MxDataField physicalDisks() { return new MxDataField("R_PhysicalDisks", ""); }
    public static MxDataField logicalDisks() { return new MxDataField("R_LogicalDisks", ""); }

    // Controllers
    public static MxDataField installedControllers() { return new MxDataField("R_InstalledBoards", ""); }
    public static MxDataField arrayControllers() { return new MxDataField("R_ArrayControllers", ""); }

    // Network
    public static MxDataField networkInterface() { return new MxDataField("R_NetworkInterface", ""); }
    public static MxDataField unixNetworkInterface() { return new MxDataField("R_NetworkInterface", ""); }
    public static MxDataField unixIPRoute() { return new MxDataField("R_UnixIPRoute", ""); }
    public static MxDataField hpuxNetworkDetails() { return new MxDataField("R_HPUXNetworkDetails", ""); }

    // Operating system
    public static MxDataField os() { return new MxDataField("R_Process", ""); }
    public static MxDataField unixOSDetails() { return new MxDataField("R_UnixLogicalMemory", ""); }
    public static MxDataField hpuxBaseKernelParameter() { return new MxDataField("R_HPUXKernelParam", ""); }

    // UNIX and HP-UX
    public static MxDataField unixIODevices() { return new MxDataField("R_UnixIODevices", ""); }
    public static MxDataField hpuxFileSystem() { return new MxDataField("R_HPUXFileSystem", ""); }
    public static MxDataField hpuxBundle() { return new MxDataField("R_HPUXSoftwareBundle", ""); }
    public static MxDataField hpuxProduct() { return new MxDataField("R_HPUXSoftwareProduct", ""); }
    public static MxDataField hpuxLogicalVolume() { return new MxDataField("R_HPUXLogicalVolume", ""); }
    public static MxDataField hpuxPhysicalVolume() { return new MxDataField("R_HPUXPhysicalVolume", ""); }
    public static MxDataField hpuxVolumeGroup() { return new MxDataField("R_HPUXVolumeGroup", ""); }
}
