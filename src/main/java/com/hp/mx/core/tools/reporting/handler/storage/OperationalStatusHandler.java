package com.hp.mx.core.tools.reporting.handler.storage;

import com.hp.mx.core.persistence.util.storage.Common;
import com.hp.mx.core.tools.reporting.handler.mappingIfc;
import com.hp.mx.portal.res.MxResourceBean;

import java.util.Locale;

/**
 * Shows a CIM OperationalStatus code (0 unknown, 2 OK, 3 degraded, 6 error, 10 stopped ...) as its
 * localized label from the storage device pages, the same labels the storage property pages use.
 */
public class OperationalStatusHandler implements mappingIfc
{
    public String mapping(String colName, String key, String mapTableName, Locale locale) {
        // The column tag's mapping table is not used. This form always returns "".
        return "";
    }

    public String getDisplayName(String colName, Locale locale, String defaultDispName) {
        // A null header from the item becomes "", so the generator never gets null.
        if (defaultDispName != null) {
            return defaultDispName;
        } else {
            return "";
        }
    }

    /**
     * @return the label of the status code, "" for a null or empty key
     * @throws NumberFormatException when the key is not a decimal short
     */
    public String mapping(String colName, String key, Locale locale) {
        // A blank value maps to "" without loading the resource bundle.
        if (key == null || key.trim().length() == 0) {
            return "";
        }
        MxResourceBean resourceBean = new MxResourceBean();
        resourceBean.init(locale, "StorageRelatedDevicePages");
        // The key is trimmed before parsing, so " 2 " reads as 2. Text such as "OK", or a number
        // outside the short range, throws NumberFormatException.
        short status = new Short(key.trim()).shortValue();
        return resourceBean.getString(Common.operationalStatuses.getValue(status));
    }
}
