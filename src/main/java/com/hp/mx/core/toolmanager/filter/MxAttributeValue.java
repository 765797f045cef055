package com.hp.mx.core.toolmanager.filter;

/**
 * Attribute values a tool filter is evaluated against: one node (MxAttributeValueWrapper) or
 * the merged values of several nodes (MxNodeMap).
 */
public interface MxAttributeValue
{
    /**
     * Whether the attribute passes the condition.
     *
     * @param attribute the name of the attribute.
     * @param operator the operator of the condition.
     * @param expectedValue the value of the condition.
     * @param valueRequired whether an undefined attribute fails the condition.
     * @return true if the attribute passes.
     */
    public boolean passes(String attribute, MxFilterOperator_t operator,
                          String expectedValue, boolean valueRequired);

    /**
     * Whether the attribute has a value.
     *
     * @param attribute the name of the attribute.
     * @return true if the attribute is defined.
     */
    public boolean isDefined(String attribute);
}
