/*
 * Turns an HBA type code held as a string into localized text: the code is parsed as a short,
 * looked up through Common.protocolSupported, and the result is used as a key into the
 * StorageRelatedDevicePages bundle. The four-argument mapping always returns an empty string.
 */
package com.hp.mx.core.tools.reporting.handler.storage;

import com.hp.mx.core.persistence.util.storage.Common;
import com.hp.mx.core.tools.reporting.handler.mappingIfc;
import com.hp.mx.portal.res.MxResourceBean;

import java.util.Locale;

public class HBATypeHandler implements mappingIfc 
{
    public String mapping(String colName, String key, String mapTableName, Locale locale) {
      return "";
    }

    public String getDisplayName(String colName, Locale locale, String defaultDispName) {
        if (defaultDispName != null) {
            return defaultDispName; 
        } else {
            return ""; 
        }
    }
    
    public String mapping(String colName, String key, Locale locale) {
        if (key == null) {
            return ""; 
        }
        else if (key.equals("")) {
            return ""; 
        }
        else {
            MxResourceBean resourceBean = new MxResourceBean(); 
            resourceBean.init(locale, "StorageRelatedDevicePages");
            // A key that is not a number in short range makes new Short throw
            // NumberFormatException; null and empty keys are filtered out above so they map to "".
            short hbaType = new Short(key).shortValue();
            return resourceBean.getString(Common.protocolSupported.getValue(hbaType));
        }
    }

}
