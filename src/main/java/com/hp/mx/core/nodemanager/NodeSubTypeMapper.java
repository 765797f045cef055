/*
 * Builds and hands out one shared registry of node subtype values, each with a label, an English
 * display string and an ordinal, stored through MxDynamicPersistedMap. The first call to
 * getDefaultMapper creates the instance and registers a fixed set of built-in subtypes. The public
 * static MxEnum fields then add more entries as the class initializes, each going through
 * getDefaultMapper, so every entry lands in the same instance. Entries are added in source order:
 * first the block inside getDefaultMapper, then the static fields from top to bottom.
 */
package com.hp.mx.core.nodemanager;

import com.hp.mx.utilities.simenum.MxDynamicPersistedMap;
import com.hp.mx.utilities.simenum.MxEnum;

import java.util.Locale;

/**
 * @description NodeSubTypeMapper is a dynamic enum type mapper that is implemented for devices.
 * Mapper is a simple enum wrapper utilizing the MxDynamicPersistedMap
 */
public class NodeSubTypeMapper extends MxDynamicPersistedMap implements DeviceTypesIfc {

    /**
     * Holds the single shared mapper; it stays null until the first getDefaultMapper call, and
     * every later call returns this same object.
     */
    private static NodeSubTypeMapper ourDefaultMapper;

    /**
     * Lazily creates and fills the mapper under the class lock, so two threads calling at once
     * cannot both see null and build two instances; the registrations inside the if block run only
     * on the first call.
     */
    public static synchronized NodeSubTypeMapper getDefaultMapper() {
        if (ourDefaultMapper == null) {
            ourDefaultMapper = new NodeSubTypeMapper();
            // These three entries pass explicit ordinals 3, 1 and 2, registered in that order, so
            // PowerEnc is added first but carries ordinal 3.
            ourDefaultMapper.addPersistedMap("PowerEnc", 3, "Power Supply Enclosure", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("None", 1, "None", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("ServerEnc", 2, "Server Enclosure", Locale.ENGLISH);

            // From here on no ordinal is passed, so the ordinal each entry receives is left to the
            // MxDynamicPersistedMap base.
            ourDefaultMapper.addPersistedMap("HPVectra", "HP Vectra", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPNetServer", "HP NetServer", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPProLiant", "HP ProLiant", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPIntegrity", "HP Integrity", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("Dell", "Dell", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPKayak", "HP Kayak", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPOmnibook", "HP Omnibook", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPVisualize", "HP Visualize", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPNonStop", "NonStop Server", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPServer", "HP Server", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPEvo", "HP Evo", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPDeskpro", "HP Deskpro", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPWorkstation", "HP Workstation", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPAlphaStation", "HP Alpha Station", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPAlphaServer", "HP Alpha Server", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPIntegrityServer", "HP Integrity Server", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPIntegrityWorkStation", "HP Integrity Workstation", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HPSuperdome", "HP Integrity Superdome", Locale.ENGLISH);
            ourDefaultMapper.addPersistedMap("HP9000Superdome", "HP 9000 Superdome", Locale.ENGLISH);
            
        }
        return ourDefaultMapper;
    }

    protected NodeSubTypeMapper() {
    }


    /**
     * Gives the table name used for this mapper's entries; NodeTypeMapper returns a different
     * name, NodeTypesEnum, so the two mappers do not share a table name.
     */
    protected String getDbTableName() {
        return "NodeSubTypesEnum";
    }
    
    /**
     * Static field initializers run in textual order during class initialization, after
     * ourDefaultMapper has its default null. The first one triggers getDefaultMapper, so the
     * built-in entries are registered before the "select" entry, and each later field is added
     * after the one above it.
     */
    public static MxEnum MAKSEL_SUBTYPE = getDefaultMapper().addPersistedMap("select", "<make selection>", Locale.ENGLISH);
    public static MxEnum CLHAA_SUBTYPE = getDefaultMapper().addPersistedMap("HighAvailabilityArray", "High Availability Array", Locale.ENGLISH);
    public static MxEnum CLHAC_SUBTYPE = getDefaultMapper().addPersistedMap("HighAvailabilityCluster", "High Availability Cluster", Locale.ENGLISH);
    public static MxEnum MSCS_SUBTYPE = getDefaultMapper().addPersistedMap("MSCS", "MSCS", Locale.ENGLISH);
    /**
     * The label here contains a space, unlike the other labels in this class; it is passed through
     * exactly as written.
     */
    public static MxEnum SVCGRD_SUBTYPE = getDefaultMapper().addPersistedMap("HP Serviceguard", "HP Serviceguard", Locale.ENGLISH);

    public static MxEnum VMHOST_SUBTYPE = getDefaultMapper().addPersistedMap("VMHost", "Virtual Machine Host", Locale.ENGLISH);
    public static MxEnum VMGUEST_SUBTYPE = getDefaultMapper().addPersistedMap("VMGuest", "Virtual Machine Guest", Locale.ENGLISH);
    
    public static MxEnum SMI_SUBTYPE = getDefaultMapper().addPersistedMap("SMI", "SMI", Locale.ENGLISH);
    public static MxEnum BLADE_SUBTYPE = getDefaultMapper().addPersistedMap("Blade", "Blade", Locale.ENGLISH);

    public static MxEnum HPUNCFG_SUBTYPE = getDefaultMapper().addPersistedMap("HPUNCFG", "Unconfigured HP System", Locale.ENGLISH);
    public static MxEnum NPAR_SUBTYPE = getDefaultMapper().addPersistedMap("nPar", "nPar", Locale.ENGLISH);
    public static MxEnum VPARMONITOR_SUBTYPE = getDefaultMapper().addPersistedMap("vParMonitor", "HP Virtual Partition Server", Locale.ENGLISH);
    public static MxEnum VPAR_SUBTYPE = getDefaultMapper().addPersistedMap("vPar", "HP Virtual Partition", Locale.ENGLISH);

    public static MxEnum HPVMHOST_SUBTYPE = getDefaultMapper().addPersistedMap("HPVMHost", "HP Integrity Virtual Machine Host", Locale.ENGLISH);
    public static MxEnum HPVMGUEST_SUBTYPE = getDefaultMapper().addPersistedMap("HPVMGuest", "HP Integrity Virtual Machine Guest", Locale.ENGLISH);

    public static MxEnum BLADE_SYS_SUBTYPE = getDefaultMapper().addPersistedMap("BladeSystem", "HP BladeSystem", Locale.ENGLISH);
    public static MxEnum PCLASS_SUBTYPE = getDefaultMapper().addPersistedMap("p-Class", "HP BladeSystem p-Class", Locale.ENGLISH);
    public static MxEnum ECLASS_SUBTYPE = getDefaultMapper().addPersistedMap("e-Class", "HP BladeSystem e-Class/CCI", Locale.ENGLISH);

    public static MxEnum STORAGE_SUBTYPE = getDefaultMapper().addPersistedMap("Storage", "Storage", Locale.ENGLISH);
    public static MxEnum STORAGE_ESSENTIALS_SUBTYPE = getDefaultMapper().addPersistedMap("StorageEssentials", "Storage Essentials Managed", Locale.ENGLISH);
    
    public static MxEnum HPSGCLUSTERMEMBER_SUBTYPE = getDefaultMapper().addPersistedMap("HPSGCMember", "HP Serviceguard Cluster Member", Locale.ENGLISH);
    
    /**
     * The short label "OA" and the display text differ, so code looking up this entry must use the
     * label or this field, not the display string.
     */
    public static MxEnum ONBOARD_ADMINISTRATOR_SUBTYPE = getDefaultMapper().addPersistedMap("OA", "Onboard Administrator", Locale.ENGLISH);
    public static MxEnum CCLASS_SUBTYPE = getDefaultMapper().addPersistedMap("c-Class", "HP BladeSystem c-Class", Locale.ENGLISH);

    public static MxEnum HP9000_SUBTYPE = getDefaultMapper().addPersistedMap("HP9000", "HP PA-RISC", Locale.ENGLISH);

    public static MxEnum BS_SMC_SUBTYPE = getDefaultMapper().addPersistedMap("BS-SMC", "HP BladeSystem, Server Management Card", Locale.ENGLISH);
    /**
     * BS-BMP and MP-SPS use the same display string, so display text alone does not tell these two
     * entries apart; only their labels and the MxEnum values returned here differ.
     */
    public static MxEnum BS_BMP_SUBTYPE = getDefaultMapper().addPersistedMap("BS-BMP", "HP Single Partition Server, Management Processor", Locale.ENGLISH);
    public static MxEnum MP_MPS_SUBTYPE = getDefaultMapper().addPersistedMap("MP-MPS", "HP Multi-Partition Server, Management Processor", Locale.ENGLISH);
    public static MxEnum MP_SPS_SUBTYPE = getDefaultMapper().addPersistedMap("MP-SPS", "HP Single Partition Server, Management Processor", Locale.ENGLISH);
    public static MxEnum ILO_SUBTYPE = getDefaultMapper().addPersistedMap("ILO", "Integrated Lights-Out", Locale.ENGLISH);
    public static MxEnum ILO2_SUBTYPE = getDefaultMapper().addPersistedMap("ILO2", "Integrated Lights-Out 2", Locale.ENGLISH);
    public static MxEnum TT_RCC_SUBTYPE = getDefaultMapper().addPersistedMap("TT-RCC", "HP TopTools Remote Control Card", Locale.ENGLISH);
    public static MxEnum RILOE_SUBTYPE = getDefaultMapper().addPersistedMap("RILOE", "Remote Insight Lights-Out Edition", Locale.ENGLISH);
    public static MxEnum RILOE2_SUBTYPE = getDefaultMapper().addPersistedMap("RILOE2", "Remote Insight Lights-Out Edition II", Locale.ENGLISH);
    public static MxEnum MP_PBE_IA_SUBTYPE = getDefaultMapper().addPersistedMap("MP-PBE-IA", "Proliant BL e-Class Integrated Administrator", Locale.ENGLISH);
    public static MxEnum LO100_SUBTYPE = getDefaultMapper().addPersistedMap("LO100", "Lights-Out 100 Remote Management", Locale.ENGLISH);
    
    /**
     * The last three initializers add the resource partition host subtypes; once the final one has
     * run, class initialization is done and every entry in this class has been registered.
     */
    public static MxEnum PRM_RESPAR_SUBTYPE = getDefaultMapper().addPersistedMap("PRMResPar", "PRM Resource Partition Host", Locale.ENGLISH);
    public static MxEnum WLM_RESPAR_SUBTYPE = getDefaultMapper().addPersistedMap("WLMResPar", "WLM Resource Partition Host", Locale.ENGLISH);
    public static MxEnum GWLM_RESPAR_SUBTYPE = getDefaultMapper().addPersistedMap("gWLMResPar", "gWLM Resource Partition Host", Locale.ENGLISH);
    
}
