/*
 * Contract for listing a search criterion's selectable values for a locale, and for converting
 * between a stored value and its display string.
 */
package com.hp.mx.core.querymanager.criteria.selectionstringproviders;

import java.util.ArrayList;
import java.util.Locale;

public interface StringProviderIfc {

    public ArrayList getAdvancedSearchStringList(Locale locale, String tableName,String fieldName, int fieldType);
    
    public Object getObjectFromString(Locale locale, Object value);
    
    

    public String getStringFromObject(Object value);
    
    public void setLocale(Locale locale);

}
