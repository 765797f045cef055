package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.nodemanager.DeviceTypesIfc;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.simenum.MxDisplayableEnum;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Translates the division key of a software repository component into the product type the
 * devices table holds (devices.producttype, the node type ordinal), so a software query can
 * limit itself to the systems the component is meant for.
 */
public class DivisionXlate
{
    static DebugSubsystem viewDebug = new DebugSubsystem(DivisionXlate.class);

    /**
     * A numeric division key is the product type itself; a name ("Server", "desktop" ...) is the
     * node type with that label or display name, compared without regard to case. Any other key
     * is the "Unknown" product type.
     *
     * @param divisionKey the division key of the component
     * @return the product type number
     */
    public static int getUnityDivisionKey(String divisionKey)
    {
        // A null or blank key is "Unknown" and skips both the parse and the name lookup.
        if (divisionKey == null || divisionKey.trim().length() == 0)
        {
            return DeviceTypesIfc.DEVICE_PRODUCTTYPE_UNKNOWN;
        }
        String key = divisionKey.trim();
        try
        {
            // A numeric key is returned as is, without checking it against the node types. For
            // example "3" gives 3, and "-1" gives -1.
            return Integer.parseInt(key);
        }
        catch (NumberFormatException e)
        {
            // a division name
        }
        // The English list is used, so names always match English labels, whatever the server
        // locale.
        List types = NodeTypeMapper.getDefaultMapper().getLocalizedList(Locale.ENGLISH);
        for (Iterator i = types.iterator(); i.hasNext();)
        {
            MxDisplayableEnum type = (MxDisplayableEnum) i.next();
            // The first node type whose label or display name matches wins.
            if (key.equalsIgnoreCase(type.toString()) || key.equalsIgnoreCase(type.getDisplayStrValue()))
            {
                return type.getOrdinal();
            }
        }
        DebugOutput.log(viewDebug, 10, "DivisionXlate: unknown division key " + key);
        return DeviceTypesIfc.DEVICE_PRODUCTTYPE_UNKNOWN;
    }
}
