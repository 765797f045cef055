package com.hp.mx.core.tools.datacollection;

public class DcErrMgr
{

/**
 * Given new rc and accumulated rc, returns latter, possibly with value changed.
 * @param rc Collector error code
 * @param accRc Accumulated rc so far.
 */
public static int accumulateAdditionalCollectorRc(int rc, int accRc)
{
     // An rc that adds no information returns accRc unchanged. The result ranks DEVICE_DELETED
     // above TIME_OUT_OR_STOPPED, then DEVICE_INACCESSIBLE, then ERROR_GENERAL.
     int updatedAccRc = accRc;
     switch(rc)
        {
        case DcGlobals.NO_ERROR:
            break;

        // A timeout replaces everything except an existing timeout or DEVICE_DELETED.
        case DcGlobals.TIME_OUT_OR_STOPPED:
            // accRc gets this as long as others are ho-hum
            switch(accRc)
            {
            case DcGlobals.TIME_OUT_OR_STOPPED:
            case DcGlobals.DEVICE_DELETED:
                break;
            default: updatedAccRc = DcGlobals.TIME_OUT_OR_STOPPED;
            }
            break;

        case DcGlobals.DEVICE_DELETED:
             // DEVICE_DELETED always wins
             updatedAccRc= DcGlobals.DEVICE_DELETED;
             break;
        
        // Inaccessible does not override timeout, deletion or a general error, so it ranks below
        // ERROR_GENERAL here.
        case DcGlobals.DEVICE_INACCESSIBLE:
            switch(accRc)
            {
            case DcGlobals.DEVICE_INACCESSIBLE:
            case DcGlobals.TIME_OUT_OR_STOPPED:
            case DcGlobals.DEVICE_DELETED:
            case DcGlobals.ERROR_GENERAL:
                break;
            default: updatedAccRc = DcGlobals.DEVICE_INACCESSIBLE;
            }
            break;
        
        // NO_PROTOCOL_SELECTED replaces any accumulated value, even DEVICE_DELETED. A later rc can
        // still override it.
        case DcGlobals.NO_PROTOCOL_SELECTED:
            updatedAccRc = DcGlobals.NO_PROTOCOL_SELECTED;
            break;
        
        // Any other rc collapses to ERROR_GENERAL. For example, accRc 0 with rc SNMP_DATA_ERROR
        // (7) gives 3, while accRc 5 with rc 7 stays 5.
        default:
            // This is just an else statement rolled up into a case statement so we write less code!
            switch(accRc)
            {
            case DcGlobals.TIME_OUT_OR_STOPPED:
            case DcGlobals.DEVICE_DELETED:
            case DcGlobals.DEVICE_INACCESSIBLE:
            case DcGlobals.NO_PROTOCOL_SELECTED:
            case DcGlobals.ERROR_GENERAL:
                break;
            default: updatedAccRc = DcGlobals.ERROR_GENERAL;
            }
            break;
        }  // end switch(rc) block

        return updatedAccRc;
}

/**
 * Given new rc and accumulated rc, returns latter, possibly with value changed.
 * @param rc Collector error code
 * @param accRc Accumulated rc so far.
 */
public static int accumulateDetachedCollectorRc(int rc, int accRc)
{
    // Applies the same precedence as accumulateAdditionalCollectorRc. Each case accepts the same
    // set of accumulated codes.
    int updatedAccRc = accRc;
    switch (rc) {
        case DcGlobals.DEVICE_DELETED:
            updatedAccRc = DcGlobals.DEVICE_DELETED;
            break;
        case DcGlobals.NO_ERROR:
            break;
        case DcGlobals.TIME_OUT_OR_STOPPED:
            switch (accRc) {
                case DcGlobals.DEVICE_DELETED:
                case DcGlobals.TIME_OUT_OR_STOPPED:
                    break;
                default:
                    updatedAccRc = DcGlobals.TIME_OUT_OR_STOPPED;
            }
            break;
        case DcGlobals.DEVICE_INACCESSIBLE:
            switch (accRc) {
                case DcGlobals.TIME_OUT_OR_STOPPED:
                case DcGlobals.DEVICE_INACCESSIBLE:
                case DcGlobals.DEVICE_DELETED:
                case DcGlobals.ERROR_GENERAL:
                    break;
                default:
                    updatedAccRc = DcGlobals.DEVICE_INACCESSIBLE;
            }
            break;
        case DcGlobals.NO_PROTOCOL_SELECTED:
            updatedAccRc = DcGlobals.NO_PROTOCOL_SELECTED;
            break;
        // Unlisted codes, such as protocol-specific data errors, become ERROR_GENERAL unless a
        // listed code has already been accumulated.
        default:
            // This is just an else statement rolled up into a case statement so we write less code!
            switch (accRc) {
                case DcGlobals.TIME_OUT_OR_STOPPED:
                case DcGlobals.DEVICE_INACCESSIBLE:
                case DcGlobals.NO_PROTOCOL_SELECTED:
                case DcGlobals.ERROR_GENERAL:
                case DcGlobals.DEVICE_DELETED:
                    break;
                default:
                    updatedAccRc = DcGlobals.ERROR_GENERAL;
            }
            break;
    } // end switch(rc) block

    return updatedAccRc;
} //  end accumulateDetachedCollectorRc


}
