/*
 * Supplies the localized false and true labels as the two choices of a boolean criterion, and maps
 * a chosen label back to 0 or 1 for storage.
 */
package com.hp.mx.core.querymanager.criteria.selectionstringproviders;

import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

public class TrueFalseStringProvider implements StringProviderIfc {

    /**
     * The list is always false first, then true. ResourceBundle.getString throws
     * MissingResourceException for a missing key, so a bundle lacking either key yields no list at
     * all.
     */
    public ArrayList getAdvancedSearchStringList( Locale locale, String tableName, String fieldName, int fieldType) {
        ArrayList stringList = new ArrayList(1);
        ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources", locale);
        String s = rb.getString("false");
        if (s != null) {
            stringList.add(s);
        }
        s = rb.getString("true");
        if (s != null) {
            stringList.add(s);
        }

        return stringList;
    }
    
    public Class getObjectType(){
        return String.class;
    }
    
    public Object getObjectFromString(Locale locale, Object value) {
        return getObjectFromString(locale, (String)value);
    }
    
    /**
     * Maps the localized "false" string to 0 and anything else to 1.
     */
    public Object getObjectFromString(Locale vlocale, String value) {
        Integer retval = null;
        
        ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources", vlocale);
        String s = rb.getString("false");
        // Only the false label is checked, ignoring case, so "FALSE" gives 0 while any other text
        // gives 1. A null value throws NullPointerException.
        if(value.equalsIgnoreCase(s)) {
            retval = new Integer(0);
        }else {
            retval = new Integer(1);
        }
        return retval;
    }
    
    /**
     * Nothing is kept here; each conversion loads the bundle for the locale it is handed.
     */
    public void setLocale(Locale locale) {}

    public String getStringFromObject(Object value) {
        return value.toString();
    }

}
