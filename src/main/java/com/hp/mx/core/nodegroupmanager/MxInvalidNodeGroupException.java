package com.hp.mx.core.nodegroupmanager;

import com.hp.mx.core.objectmodel.MxInvalidObjectException;

/**
 * Exception thrown when a node group object is not valid, for example when it has no name.
 */
public class MxInvalidNodeGroupException extends MxInvalidObjectException
{
    public MxInvalidNodeGroupException()
    {
        // The same object type key for every invalid node group.
        super("NODE_GROUP_OBJECT_TYPE");
    }
}
