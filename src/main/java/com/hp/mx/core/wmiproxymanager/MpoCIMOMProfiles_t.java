package com.hp.mx.core.wmiproxymanager;

/**
 * The registered profile names a CIMOM management route object (CIMOMMRO) can carry: the
 * storage management profiles that WBEM identification looks for among a CIMOM's
 * CIM_RegisteredProfile instances.
 */
public interface MpoCIMOMProfiles_t
{
  /** Storage array profile. */
  public static final String ARRAY_PROFILE = "Array" ;
  /** Fibre channel switch profile. */
  public static final String SWITCH_PROFILE = "Switch" ;
  /** Tape (storage) library profile. */
  public static final String STORAGE_LIBRARY_PROFILE = "Storage Library" ;
  /** Fibre channel host bus adapter profile. */
  public static final String FC_HBA_PROFILE = "FC HBA" ;
  /** Server profile. */
  public static final String SERVER_PROFILE = "Server" ;
}//end: interface MpoCIMOMProfiles_t
