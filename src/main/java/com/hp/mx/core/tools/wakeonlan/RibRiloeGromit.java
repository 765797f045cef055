package com.hp.mx.core.tools.wakeonlan;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

/**
 * Power control of a system through its management processor board (RIB, RILOE, iLO: "RIMP").
 *
 * Remote wakeup through the management processor is not supported (see RmWaker.wakeRiGrSys), so
 * neither call reaches the board: both answer with the failure text that RmWaker reports as
 * RC_WAKE_FAILED_RIGR_CHECK_DETAILS / could not get information from the RIMP.
 */
public class RibRiloeGromit
{
    public static DebugSubsystem RmWkr = new DebugSubsystem(RibRiloeGromit.class);

    /**
     * Text returned for every request: the board is not asked.
     */
    public static final String NOT_SUPPORTED = "remote wakeup through the management processor is not supported";

    /**
     * Asks the management processor at the address to power its host on.
     *
     * @param rimpIpAddr the address of the management processor
     * @return "ok" when the host is being powered on, otherwise the reason it is not
     */
    public String wakeHost(String rimpIpAddr)
    {
        // Only logs the request. No connection is made to the address.
        DebugOutput.log(RmWkr, 10, "RibRiloeGromit.wakeHost(" + rimpIpAddr + ") -- " + NOT_SUPPORTED);
        // This text is never "ok", so callers always see a failed wakeup.
        return NOT_SUPPORTED;
    }

    /**
     * Asks the management processor at the address for its host's power state.
     *
     * @param rimpIpAddr the address of the management processor
     * @return "on", "off" or "standby", otherwise the reason no state could be read
     */
    public String getHostPowerState(String rimpIpAddr)
    {
        DebugOutput.log(RmWkr, 10, "RibRiloeGromit.getHostPowerState(" + rimpIpAddr + ") -- " + NOT_SUPPORTED);
        // The text is never "on", "off" or "standby", so no power state is ever reported.
        return NOT_SUPPORTED;
    }
}
