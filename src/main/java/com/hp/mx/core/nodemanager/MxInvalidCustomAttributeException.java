package com.hp.mx.core.nodemanager;

/**
 * Thrown when a plug-in custom attribute cannot be mapped to a node custom field: either all
 * custom fields are already registered, or the attribute being unregistered was never
 * registered.
 */
public class MxInvalidCustomAttributeException extends MxNodeException
{
    /**
     * Used when NODE_INVALID_CUSTOM_ATTRIBUTE_MESSAGE is not in the bundle; one text covers both
     * causes.
     */
    public static final String DEFAULT_MESSAGE =
        "The custom attribute is not registered, or no free custom field is left for it. (default)";

    public MxInvalidCustomAttributeException()
    {
        super(DEFAULT_MESSAGE, "NODE_INVALID_CUSTOM_ATTRIBUTE_MESSAGE");
    }
}
