package com.hp.mx.core.querymanager.criteria;

/**
 * A value of a query criteria together with the comparison (OperationMode) it is tested
 * with. Values without a comparison return -1 from getMode and null from getModeString.
 */
public interface CriteriaValue
{
    /**
     * @return the ID of the comparison, -1 if there is none
     */
    int getMode();

    /**
     * @return the label of the comparison, null if there is none
     */
    String getModeString();

    /**
     * Implementations without a comparison may ignore the mode, as OperatingSystemObject does, so
     * getMode can stay -1 after this call.
     */
    void setMode(OperationMode mode);

    /**
     * @return the value as it is stored with the query
     */
    String getValueString();
}
