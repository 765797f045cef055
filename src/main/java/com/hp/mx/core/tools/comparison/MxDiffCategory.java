/*
 * Turns an OS type string and a list of selected category names into the data-field objects that a
 * comparison should cover. The static block builds nested category lists. The Unix list holds the
 * basic list plus the Unix IO devices category, and the HP-UX list holds the Unix list plus six
 * HP-UX categories. getKnownCategories returns one of these lists for an OS, and getCompareFields
 * checks each known category against the selection and adds the matching MxDataField results, with
 * OS variants, through small private helpers. Each call parses the OS string into a fresh osInfo
 * object. The category vectors are static and are returned as they stand, so callers share them.
 */
package com.hp.mx.core.tools.comparison;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;
import java.util.Vector;

/**
 Helper class that provides the basic category keys and the dataField names for use
 in compare logic.
 It also provides utility methods for OS specific categories.
 It does not provide any support for generating the user interface that allows
 user selections.

*/

public class MxDiffCategory
{
    private static DebugSubsystem debug = new DebugSubsystem(MxDiffCategory.class);
    /**
     * Not placed in any category list; in getCompareFields it works as a wildcard that turns on
     * every category test, including the Unix and HP-UX tests when the OS allows them.
     */
    private static final String ALL_CATEGORY = "All";
    private static final String INVENTORY_CATEGORY = "Inventory";
    private static final String COMPUTER_HARDWARE = "ComputerHardware";
    private static final String POWER_SUPPLY = "PowerSupply";
    private static final String SOFTWARE_CATEGORY = "Software";
    private static final String OPERATING_SYSTEM = "OperatingSystem";
    /* UNIX category add */
    private static final String UNIX_IODEVICES = "Unix_IODevices";
    private static final String  CONTROLLERS_CATEGORY = "Controllers";
    /* HP-UX category add */
    private static final String  HPUX_FILESYS = "HP-UX_FileSystem";
    private static final String  NETWORK_CATEGORY = "Network";
    private static final String  STORAGE_CATEGORY = "Storage";

    private static final String  HPUX_BUNDLE_CATEGORY = "HP-UX_Bundle";
    private static final String  HPUX_PRODUCT_CATEGORY = "HP-UX_Product";
    private static final String  HPUX_LOGICAL_VOLUME = "HP-UX_LogicalVolume";
    private static final String  HPUX_VOLUME_GROUP = "HP-UX_VolumeGroup";
    private static final String  HPUX_PHYSICAL_VOLUME = "HP-UX_PhysicalVolume";

    /**
     * Filled eagerly here, while the other three lists are created in the static block, which
     * relies on this one already holding its eight names.
     */
    private static Vector ourBasicCategories = new Vector();
    private static Vector ourUnixCategories = null;
    private static Vector ourHPUXCategories = null;
    private static Vector allCategories = null;
    /**
     * The order of steps matters, because each list copies the one before it with addAll. The Unix
     * list has 9 entries (the basic 8 plus IO devices), and the HP-UX list has 15.
     */
    static
    {
        ourBasicCategories.addElement(INVENTORY_CATEGORY);
        ourBasicCategories.addElement(COMPUTER_HARDWARE);
        ourBasicCategories.addElement(POWER_SUPPLY);
        ourBasicCategories.addElement(SOFTWARE_CATEGORY);
        ourBasicCategories.addElement(STORAGE_CATEGORY);
        ourBasicCategories.addElement(CONTROLLERS_CATEGORY);
        ourBasicCategories.addElement(NETWORK_CATEGORY);
        ourBasicCategories.addElement(OPERATING_SYSTEM);

        ourUnixCategories = new Vector();
        ourUnixCategories.addAll(ourBasicCategories);
        ourUnixCategories.addElement(UNIX_IODEVICES);

        ourHPUXCategories = new Vector();
        ourHPUXCategories.addAll(ourUnixCategories);
        ourHPUXCategories.addElement(HPUX_FILESYS);
        ourHPUXCategories.addElement(HPUX_BUNDLE_CATEGORY);
        ourHPUXCategories.addElement(HPUX_PRODUCT_CATEGORY);
        ourHPUXCategories.addElement(HPUX_LOGICAL_VOLUME);
        ourHPUXCategories.addElement(HPUX_PHYSICAL_VOLUME);
        ourHPUXCategories.addElement(HPUX_VOLUME_GROUP);

        // Holds the same 15 names as the HP-UX list but in a different order; "All" itself is
        // never included.
        allCategories = new Vector();
        allCategories.add(INVENTORY_CATEGORY);
        allCategories.add(COMPUTER_HARDWARE);
        allCategories.add(POWER_SUPPLY);
        allCategories.add(SOFTWARE_CATEGORY);
        allCategories.add(OPERATING_SYSTEM);
        allCategories.add(UNIX_IODEVICES);
        allCategories.add(CONTROLLERS_CATEGORY);
        allCategories.add(HPUX_FILESYS);
        allCategories.add(NETWORK_CATEGORY);
        allCategories.add(STORAGE_CATEGORY);
        allCategories.add(HPUX_BUNDLE_CATEGORY);
        allCategories.add(HPUX_PRODUCT_CATEGORY);
        allCategories.add(HPUX_LOGICAL_VOLUME);
        allCategories.add(HPUX_VOLUME_GROUP);
        allCategories.add(HPUX_PHYSICAL_VOLUME);
    }


    /**
     * return the vector containing the OS specific categories.
     * If the OS is not recognized, all known categories are returned.
     */
    public static Vector getKnownCategories(String osType)
    {
        String METHOD_NAME = "getKnowCategories(String)";
        // A null osType marks the object undefined and leaves every OS flag false, so it falls
        // through to allCategories. For example, "Tru64" or "WINNT" gives the basic list of 8,
        // "linux" gives the Unix list of 9, and an unrecognized value such as "AIX" gives all 15.
        osInfo os = new osInfo(osType);
        if(os.isHpux())
        {
            return ourHPUXCategories;

        }
        else if(os.isLinux())
        {
            return ourUnixCategories;

        }
        else if(os.isWin2k())
        {
            return ourBasicCategories;

        }
        else if(os.isTru64())
        {
            return ourBasicCategories;
        }
        else
        {
            //return all categories
            return allCategories;
        }

    }
    //overload without OS
    static  Vector getCompareFields(List catNames)
    {
        // With a null OS every flag is false, so the non-Unix field variants are chosen, and the
        // Unix and HP-UX blocks are skipped even when "All" is requested.
        return getCompareFields(null, catNames);
    }
    static Vector getCompareFields(String osType, List catNames)
    {
        String METHOD_NAME = "getCompareFields(String,List)";
        debug.enter(METHOD_NAME);


        // catNames must not be null, since the first contains call would throw a
        // NullPointerException. An empty list yields an empty vector.
        osInfo os = new osInfo(osType);
        // Fields are added in the fixed order of the checks below, not in catNames order. Listing
        // a name twice adds nothing extra, because each category is tested only once.
        Vector categoryV = new Vector();
        // inventory category included for all platforms
        if(catNames.contains(INVENTORY_CATEGORY) || catNames.contains(ALL_CATEGORY) )
        {
            debug.fine("Add Inventory Cateogry");
            if(os.isUnix())
            {
                categoryV.add(MxDataField.unixInventory());
            }
            else
            {
                categoryV.add(MxDataField.inventory());
            }
        }

        // Computer Hardware are applicaible for all OS type
        //  CPU, PCI, DIMM, Rack

        if(catNames.contains(COMPUTER_HARDWARE) || catNames.contains(ALL_CATEGORY) )
        {
            debug.fine("Add Computer System Hardware Cateogry");
            // The helper picks the CPU field by OS and then adds the DIMM, PCI and rack fields for
            // every OS.
            addComputerHardware(os, categoryV);
        }

        if(catNames.contains(POWER_SUPPLY) || catNames.contains(ALL_CATEGORY) )
        {
            debug.fine("Add Power Supply Cateogry");
            // Power supply adds two field objects: the supply itself and the batteries.
            categoryV.add(MxDataField.powerSupply());
            categoryV.add(MxDataField.batteries());
        }

        if(catNames.contains(SOFTWARE_CATEGORY) || catNames.contains(ALL_CATEGORY) )
        {
            debug.fine("Add Software Cateogry");
            categoryV.add(MxDataField.software());
        }

        if(catNames.contains(STORAGE_CATEGORY) || catNames.contains(ALL_CATEGORY) )
        {
            debug.fine("Add Storage Cateogry");
            addStorage(categoryV);
        }

        if(catNames.contains(NETWORK_CATEGORY) || catNames.contains(ALL_CATEGORY) )
        {
            debug.fine("Add Network Cateogry");
            // For example, an HP-UX OS with catNames ["Network"] yields, in order,
            // unixNetworkInterface, unixIPRoute and hpuxNetworkDetails.
            addNetwork(os, categoryV);
        }

        if(catNames.contains(CONTROLLERS_CATEGORY) || catNames.contains(ALL_CATEGORY) )
        {
            debug.fine("Add Controllers Cateogry");
            addControllers(categoryV);
        }

        //OS is included for all platforms
        if(catNames.contains(OPERATING_SYSTEM) || catNames.contains(ALL_CATEGORY) )
        {
            debug.fine("Add OS category");
            // HP-UX also counts as Unix, so an HP-UX system gets both the Unix OS details and the
            // HP-UX kernel parameter field.
            if(os.isUnix())
            {
               categoryV.add(MxDataField.unixOSDetails());
               if(os.isHpux())
               {
                  categoryV.add(MxDataField.hpuxBaseKernelParameter());
               }
            }
            else
            {
               categoryV.add(MxDataField.os());
            }
        }

        //UNIX specific
        if(os.isUnix())
        {
            if(catNames.contains(UNIX_IODEVICES) || catNames.contains(ALL_CATEGORY) )
            {
                debug.fine("Add Unix IO Devices Category");
                categoryV.add(MxDataField.unixIODevices());
            }

            // Linux passes the Unix check but skips these six HP-UX categories.
            if(os.isHpux())
            {
                debug.fine("This is HP-UX system");
                //HP-UX
                if(catNames.contains(HPUX_FILESYS) || catNames.contains(ALL_CATEGORY) )
                {
                debug.fine("Add File System Cateogry");
                    categoryV.add(MxDataField.hpuxFileSystem());
                }

                if(catNames.contains(HPUX_BUNDLE_CATEGORY) || catNames.contains(ALL_CATEGORY) ) 
                {
                    debug.fine("Add HP-UX SD Bundle Cateogry");
                    categoryV.add(MxDataField.hpuxBundle());
                }

                if(catNames.contains(HPUX_PRODUCT_CATEGORY) || catNames.contains(ALL_CATEGORY) ) 
                {
                    debug.fine("Add HP-UX SD Product Cateogry");
                    categoryV.add(MxDataField.hpuxProduct());
                }
                
                if(catNames.contains(HPUX_LOGICAL_VOLUME) || catNames.contains(ALL_CATEGORY) ) 
                {
                    debug.fine("Add HP-UX Logical Volume");
                    categoryV.add(MxDataField.hpuxLogicalVolume());
                }
                
                if(catNames.contains(HPUX_PHYSICAL_VOLUME) || catNames.contains(ALL_CATEGORY) )
                {
                    debug.fine("Add HP-UX Physical Volume");
                    categoryV.add(MxDataField.hpuxPhysicalVolume());
                }
                
                if(catNames.contains(HPUX_VOLUME_GROUP) || catNames.contains(ALL_CATEGORY) )
                {
                    debug.fine("Add HP-UX Volume Group");
                    categoryV.add(MxDataField.hpuxVolumeGroup());
                }

            }
        }


        debug.fine(METHOD_NAME);
        return categoryV;
    }

    /**
     * The parameter list is filled in place, and nothing is returned.
     */
    private static void addComputerHardware(osInfo os, Vector catagories)
    {
        if(os.isUnix())
        {

            catagories.add(MxDataField.cpuUnix());
        }
        else
        {
            catagories.add(MxDataField.cpu());
        }
        catagories.add(MxDataField.dimmSlot());
        catagories.add(MxDataField.pciBoard());
        catagories.add(MxDataField.rack());
    }

    private static void addStorage(Vector categoryV)
    {

        // Storage does not depend on the OS: physical disks come first, then logical disks.
        categoryV.add(MxDataField.physicalDisks());
        categoryV.add(MxDataField.logicalDisks());
    }
    /**
     * Controllers are the same for every OS: installed controllers come first, then array
     * controllers.
     */
    private static void addControllers(Vector categoryV)
    {

        //array and installed
        categoryV.add(MxDataField.installedControllers());
        categoryV.add(MxDataField.arrayControllers());
    }
    private static void addNetwork(osInfo os, Vector categoryV)
    {
        if(os.isUnix())
        {
            categoryV.add(MxDataField.unixNetworkInterface());
        }
        else
        {
            categoryV.add(MxDataField.networkInterface());
        }
        // The IP route field is added only for Linux and HP-UX. Windows, Tru64 and unknown OS
        // types get only the network interface field.
        if(os.isLinux())
        {
            categoryV.add(MxDataField.unixIPRoute());
        }
        else if(os.isHpux())
        {
            categoryV.add(MxDataField.unixIPRoute());
            categoryV.add(MxDataField.hpuxNetworkDetails());
        }
    }

    /**
     * Holds flags set once in the constructor. Both hpux and linux imply unix, while tru64 and
     * win2k do not. Only a null string sets undefined, so an unrecognized non-null string leaves
     * every flag false and undefined also false.
     */
    private static class osInfo
    {
        private boolean hpux = false;
        private boolean unix = false;
        private boolean linux = false;
        private boolean win2k = false;
        private boolean storage = false; //set for each instance, not class
        private boolean undefined = false;
        private boolean tru64 = false;
        osInfo(String os)
        {
            if(os == null)
            {
                undefined = true;
                return;
            }
            // Matching is case-insensitive against fixed spellings, so "hp-ux" and "HpUx" both set
            // hpux, but "HP UX" sets nothing.
            hpux = os.equalsIgnoreCase("HPUX") || os.equalsIgnoreCase("HP-UX");
            linux = os.equalsIgnoreCase("Linux");
            unix = hpux || linux;
            tru64 = os.equalsIgnoreCase("Tru64");
            // The string "WINNT" is what sets the win2k flag.
            win2k = os.equalsIgnoreCase("WINNT");
            storage = false;

        }

        boolean isUnix()
        {
            return unix;
        }
        boolean isLinux()
        {
            return linux;
        }
        boolean isHpux()
        {
            return hpux;
        }
        boolean isWin2k()
        {
            return win2k;
        }
        boolean isStorage()
        {
            return storage;
        }
        boolean isTru64()
        {
            return tru64;
        }
        boolean isUndefined()
        {
            return undefined;
        }
    }
}
