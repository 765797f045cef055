package com.hp.mx.core.tools.identification;

/**
 * A post-processing step named by a WBEM/WMI identification query. MxCollectorQuery and
 * MxWBEMRunJava load the class by name (public no-argument constructor) and pass it the raw query
 * result, which it turns into the attribute value the identification stores.
 */
public interface MxCollectorPostProcess
{
    /**
     * @param queryResult the value the query returned
     * @param optionalData extra data of the query, the host name of the target
     * @return the processed value, null when the result could not be processed
     */
    String postProcessQueryResult(String queryResult, String optionalData);
}
