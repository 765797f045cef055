package com.hp.mx.core.tools.datacollection;

import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

/**
 * Holds which management protocols a data collection run may use for one device. The user flags
 * start true, and checkSet narrows them in place, so one instance reflects only the last device
 * checked until clear() is called.
 */
public class DcProtocols
{
  public static DebugSubsystem dbg = DcGlobals.dcDebug;

  // GUI flags (set by user)
  private boolean getSnmpData = true;
  private boolean getDmiData = true;
  private boolean getWbemData = true;

  // CMS feasibility flags
  private boolean getWinDmiData = false;
  private boolean getHpuxDmiData = false;

  /**
   * Restores the defaults the fields are declared with. Call it before reusing an instance for
   * another device, because checkSet only ever turns the user flags off.
   */
  public void clear ()
  {
    getSnmpData = true;
    getDmiData = true;
    getWbemData = true;

    getWinDmiData = false;
    getHpuxDmiData = false;
  }

  public void setCollectSNMPDataState (
      final boolean flag )
  {
    getSnmpData = flag;
  }

  public boolean getCollectSNMPDataState ()
  {
    return getSnmpData;
  }

  public void setCollectDMIDataState (
      final boolean flag )
  {
    getDmiData = flag;
  }
  public boolean getCollectDMIDataState ()
  {
    return getDmiData;
  }

  public void setCollectWBEMDataState (
      final boolean flag )
  {
    getWbemData = flag;
  }

  public boolean getCollectWBEMDataState ()
  {
    return getWbemData;
  }

  public boolean getWinDmiState ()
  {
    return getWinDmiData;
  }

  public boolean getHpuxDmiState ()
  {
    return getHpuxDmiData;
  }

  /**
   * Returns 0 when at least one protocol is feasible, 9 when the user enabled none, 2 when the
   * device supports none, and 8 when nothing is left after the global and DMI checks. The checks
   * run in that order, and each can only clear flags.
   */
  public int checkSet (
      final MxNode dev )
  {
    final boolean trFiner = dbg.check( 20 );
    final boolean trFine = dbg.check( 15 );
    final boolean trWarn = dbg.check( 9 );


    if (trFiner) dbg.finer( " ENTER  DcProtocols.checkSet({0})",
        dev.getDeviceName() );

    // This test runs before the device is queried, so a run with everything unchecked reports 9
    // even for a device with no protocol support.
    if (!getDmiData && !getSnmpData && !getWbemData)
    {
      if (trWarn) dbg.warning(
          " EXIT   DcProtocols.checkSet({0})-- user did not specify using any protocol for DC!",
          dev.getDeviceName() );

      return 9;
    }

    if (trFine) dbg.fine( "  DcProtocols.checkSet({0})-- user protocol flags-- SNMP:{1}, DMI:{2}, WBEM:{3}",
        dev.getDeviceName(), getSnmpData, getDmiData, getWbemData );

    // first check whether device supports these protocols
    final boolean snmpDev = dev.getIsProtocolSupported(
        MgmtProtoType_t.SNMP_PROTO );
    final boolean dmiDev = dev.getIsProtocolSupported(
        MgmtProtoType_t.DMI_PROTO );
    final boolean wbemDev = dev.getIsProtocolSupported(
        MgmtProtoType_t.WBEM_PROTO );

    if (!snmpDev && !dmiDev && !wbemDev)
    {
      if (trWarn) dbg.warning(
          " EXIT   DcProtocols.checkSet({0})-- dev not SNMP, DMI, or WBEM enabled (NO_PROTO_SUPPORTED)!",
          dev.getDeviceName() );

      return 2; // NO_PROTO_SUPPORTED
    }

    if (trFine) dbg.fine( "  DcProtocols.checkSet({0})-- dev enabled for-- SNMP:{1}, DMI:{2}, WBEM:{3}",
        dev.getDeviceName(), snmpDev, dmiDev, wbemDev );

    // further, see if these protocols are globally enabled
    getSnmpData =  getSnmpData && snmpDev;
    if (getSnmpData) // minor optimization
    {
      // The property defaults to "checked", so an absent setting counts as enabled. Any other
      // value disables SNMP.
      final String snmpGloballyEnabled =
          GlobalSettings.getProperty( "snmp_check_state","checked" );
      if (!snmpGloballyEnabled.equalsIgnoreCase( "checked" ))
      {
        if (trWarn) dbg.warning(
            "  DcProtocols.checkSet({0})-- SNMP has been globally disabled",
            dev.getDeviceName() );
        getSnmpData = false;
      }
    }

    getDmiData =  getDmiData && dmiDev;
    if (getDmiData) // minor optimization
    {
      final String dmiGloballyEnabled =
          GlobalSettings.getProperty( "dmi_check_state","checked" );
      if (!dmiGloballyEnabled.equalsIgnoreCase( "checked" ))
      {
        if (trWarn) dbg.warning(
            "  DcProtocols.checkSet({0})-- DMI has been globally disabled",
            dev.getDeviceName() );
        getDmiData = false;
      }
    }

    getWbemData =  getWbemData && wbemDev;
    if (getWbemData) // minor optimization
    {
      String wbemGloballyEnabled =
          GlobalSettings.getProperty( "wbemEnableState","enabled" );
      if (!wbemGloballyEnabled.equalsIgnoreCase( "enabled" ))
      {
        if (trWarn) dbg.warning(
            "  DcProtocols.checkSet({0})-- WBEM has been globally disabled",
            dev.getDeviceName() );
        getWbemData = false;
      }
    }



    // This is captured before the DMI refinement below, which may still clear getDmiData. The
    // unsupported CMS branch relies on this snapshot to decide whether anything remains.
    final boolean getNonDmiData = getSnmpData || getWbemData;
    if (!getDmiData && !getNonDmiData)
    {
      if (trWarn) dbg.warning(
          "  DcProtocols.checkSet({0})-- protocol(s) supported by dev matched none of the globally enabled ones (NO_FEASIBLE_PROTO)",
          dev.getDeviceName() );

      return 8; // NO_FEASIBLE_PROTO
    }

    if (trFine) dbg.fine( "  DcProtocols.checkSet({0})-- after checking global settings-- SNMP:{1}, DMI:{2}, WBEM:{3}",
        dev.getDeviceName(), getSnmpData, getDmiData, getWbemData );

    // Reset here so a value from an earlier call never survives into a result where DMI is
    // dropped.
    getWinDmiData = false;
    getHpuxDmiData = false;

    // one more level of refinement for DMI: it is only used when the CMS and
    // the device are both HP-UX (HpuxDmi) or both Windows (WinDmi).

    if (getDmiData)
    {
      // do this inner IF only if getDmiData is true
      boolean devOsHpux = false;
      boolean devOsWin = false;

      // This is a substring match on the lowercased OS type. Any "unix" counts as HP-UX, and "nt"
      // matches inside other words too. HP-UX is tested first, so a string matching both is
      // treated as HP-UX.
      final String devOs = dev.getOSType().toLowerCase();
      if (
          devOs.indexOf( "hpux" ) >= 0 ||
          devOs.indexOf( "hp-ux" ) >= 0 ||
          devOs.indexOf( "unix" ) >= 0)
      {
        devOsHpux = true;
      }
      else if (devOs.indexOf( "win" ) >= 0 ||
          devOs.indexOf( "nt" ) >= 0)
      {
        devOsWin = true;
      }

      if (trFine) dbg.fine( "  DcProtocols.checkSet({0})-- devOs={1} => devOsHpux:{2}, devOsWin:{3}",
          dev.getDeviceName(), devOs, devOsHpux, devOsWin );

      // DMI survives only when the CMS and the device share an OS family. In the HP-UX and Windows
      // branches, feasibility after dropping DMI is re-checked once this block ends.
      if (MxCMS.isHPUX())
      {
        if (devOsHpux)
        {
          getHpuxDmiData = true;

          if (trFine) dbg.fine( "  DcProtocols.checkSet({0})-- getWinDmiData=false since CMS & dev OS are both HPUX",
              dev.getDeviceName() );
        }
        else // i.e. dev OS can't be determined to be HP-UX
        {
          // CMS and dev OS differ, so DMI is dropped as a protocol

          getDmiData = false; // no need to set below
          // getHpuxDmiData

          if (trFine) dbg.fine( "  DcProtocols.checkSet({0})-- getWinDmiData=false, getHpuxDmiData=false since CMS & dev OS differ",
              dev.getDeviceName() );
        }
      }
      else if (MxCMS.isWindows())
      {
        if (devOsWin)
        {
          getWinDmiData = true;

          if (trFine) dbg.fine( "  DcProtocols.checkSet({0})-- getHpuxDmiData=false since CMS & dev OS are both Win",
              dev.getDeviceName() );
        }
        else // i.e. dev OS can't be determined to be Windows
        {
          // see similar case comment in HP-UX case just above...

          getDmiData = false; // no need to set below
          // getWinDmiData

          if (trFine) dbg.fine( "  DcProtocols.checkSet({0})-- getWinDmiData=false, getHpuxDmiData=false since CMS & dev OS differ",
              dev.getDeviceName() );
        }
      }
      else // DMI is known to be unsupported on this CMS node
      {
        getDmiData = false; // no need to set below
        // getWinDmiData, getHpuxDmiData

        if (trFine) dbg.fine( "  DcProtocols.checkSet({0})-- getWinDmiData=false, getHpuxDmiData=false since runs on unsupported OS (can't support DMI at all)",
            dev.getDeviceName() );

        // This branch re-checks feasibility right after dropping DMI, and it returns 8.
        if (!getNonDmiData)
        {
          if (trWarn) dbg.warning(
              "  DcProtocols.checkSet({0})-- after DMI feasibility check, no CMS feasible protocol(s) on dev (NO_FEASIBLE_PROTO)",
              dev.getDeviceName() );

          return 8; // NO_FEASIBLE_PROTO
        }
      }

    } // if (getDmiData)

    if (!getDmiData && !getNonDmiData)
    {
      if (trWarn) dbg.warning(
          "  DcProtocols.checkSet({0})-- after DMI feasibility check, no CMS feasible protocol(s) on dev (NO_FEASIBLE_PROTO)",
          dev.getDeviceName() );

      return 8; // NO_FEASIBLE_PROTO
    }

    if (trFine) dbg.fine( "  DcProtocols.checkSet({0})-- after granularity check-- SNMP:{1}, DMI:{2} <WinDmi:{3}, HpuxDmi:{4}>, WBEM:{5}",
        dev.getDeviceName(), getSnmpData, getDmiData, getWinDmiData,  getHpuxDmiData, getWbemData );
    if (trFiner) dbg.finer( " EXIT   DcProtocols.checkSet({0})-- rtn NO_ERROR",
        dev.getDeviceName() );

    return 0; // NO_ERROR
  } // checkSet()

  public boolean getWbem()
  {
    return getWbemData;
  }
} // class DcProtocols
