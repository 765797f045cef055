package com.hp.mx.core.tools.datacollection.collectors.dmi;

/**
 * Names of the DMI components and groups of the HP-UX DMI service provider that the UX DMI
 * collector reads its key values and tables from.
 */
public interface UXDMIConstants
{
    /** Component holding the hardware and operating system groups */
    public static final String HPUX_STANDARD_GROUPS_COMPONENT = "HP-UX Standard Groups Definition";

    /** Component holding the installed software groups */
    public static final String HPUX_INSTALLED_SOFTWARE_COMPONENT = "HP-UX Installed Software Definition";

    /** Group of the system name (key of the computer system) */
    public static final String HPUX_HW_GENERAL_INFORMATION_NAME = "General Information";

    /** Group of the operating system name */
    public static final String HPUX_HW_OPERATING_SYSTEM_NAME = "Operating System";

    /** Group of the processor model and clock speed */
    public static final String HPUX_HW_HOST_SYSTEM_NAME = "Host System";
}
