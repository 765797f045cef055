package com.hp.mx.core.toolboxmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * The toolbox given to the toolbox manager is not valid (for example it has neither a GUID nor
 * a name).
 */
public class MxInvalidToolBoxException extends MxInvalidObjectException
{
    public MxInvalidToolBoxException()
    {
        // Only the object type is given; no name or ID of the toolbox.
        super("TOOLBOX_OBJECT_TYPE");
    }
}
