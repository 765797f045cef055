/*
 * Maps a comma-separated list of operational status codes to display text by running each code
 * through the inherited single-value mapping and joining the results with commas.
 */
package com.hp.mx.core.tools.reporting.handler.storage;

import java.util.Locale;

public class MultiOperationalStatusHandler extends OperationalStatusHandler
{
    private String multiMapping(String [] statusValues, Locale locale) {
        StringBuffer sb = new StringBuffer();
        String val = null;
        if (statusValues != null) {
            for (int i = 0; i < statusValues.length; i++) {
                // colName is passed as null because only the key drives the parent mapping; with
                // key "2,10" each part is mapped in turn and joined as "text2,text10".
                val = super.mapping(null, statusValues[i], locale);
                if (sb.length()>0) {
                    sb.append(",");
                }
                sb.append(val);
            }
        }
        return sb.toString();
    }
    public String mapping(String colName, String key, Locale locale) {
        if (key == null) {
            return ""; 
        }
        else if (key.equals("")) {
            return ""; 
        }
        else {
            // String.split drops trailing empty parts, so "2," is treated as the single code "2".
            return multiMapping(key.split(","), locale);
        }
    }
}
