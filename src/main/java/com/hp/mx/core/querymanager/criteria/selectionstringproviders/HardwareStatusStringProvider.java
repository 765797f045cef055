/*
 * Offers the five hardware status levels as fixed search choices, without touching the database or
 * the table and field arguments. Each choice is an IndexedCheckDataObject holding the status's
 * numeric value, its name and its label for the caller's locale. When a choice is stored, only its
 * numeric index is kept. For display, Strings pass through unchanged and wrapped entries use their
 * own toString.
 */
package com.hp.mx.core.querymanager.criteria.selectionstringproviders;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

public class HardwareStatusStringProvider implements StringProviderIfc {

    private static DebugSubsystem Debug = new DebugSubsystem(HardwareStatusStringProvider.class);

    /**
     * Entries always appear in the order UNKNOWN, NORMAL, MINOR, MAJOR, CRITICAL. Labels are built
     * from the locale on each call, so a new call is needed after a locale change.
     */
    @SuppressWarnings("unchecked")
    public ArrayList getAdvancedSearchStringList( Locale locale, String tableName, String fieldName, int fieldType) {
        
        ArrayList statusList = new ArrayList(1);        
        IndexedCheckDataObject idco;
        
        idco = new IndexedCheckDataObject(DeviceStatusType.UNKNOWN.getStatusValue(), DeviceStatusType.UNKNOWN.toString(), DeviceStatusType.UNKNOWN.getLabel(locale));
        statusList.add(idco);
        
        idco = new IndexedCheckDataObject(DeviceStatusType.NORMAL.getStatusValue(), DeviceStatusType.NORMAL.toString(), DeviceStatusType.NORMAL.getLabel(locale));
        statusList.add(idco);
        
        idco = new IndexedCheckDataObject(DeviceStatusType.MINOR.getStatusValue(), DeviceStatusType.MINOR.toString(), DeviceStatusType.MINOR.getLabel(locale));
        statusList.add(idco);

        idco = new IndexedCheckDataObject(DeviceStatusType.MAJOR.getStatusValue(), DeviceStatusType.MAJOR.toString(), DeviceStatusType.MAJOR.getLabel(locale));
        statusList.add(idco);
        
        idco = new IndexedCheckDataObject(DeviceStatusType.CRITICAL.getStatusValue(), DeviceStatusType.CRITICAL.toString(), DeviceStatusType.CRITICAL.getLabel(locale));
        statusList.add(idco);
        
        return statusList;
    }

    /**
     * Reports the element type of the list built above, so callers know what to pass back for
     * conversion.
     */
    public Class getObjectType(){
        return IndexedCheckDataObject.class;
    }
    
    /**
     * Get the object from some string in the list.
     */
    public Object getObjectFromString(Locale locale, Object value) {
        // The cast throws ClassCastException for anything that is not an IndexedCheckDataObject,
        // including a plain String.
        return getObjectFromString(locale, (IndexedCheckDataObject)value);
    }
    
    public Object getObjectFromString(Locale vlocale, IndexedCheckDataObject value) {
        // The actual object we want to store is the "index", i.e. the numeric value, so return that.
        return value.getIndex();
    }
    
    /**
     * Set the locale.
     */
    public void setLocale(Locale locale) { 
       ResourceBundle.getBundle("com.hp.mx.core.querymanager.criteria.criteriaResources", locale); 
    }
    
    /**
     * Get the string best associated with the object.
     */
    public String getStringFromObject(Object value) {
        // Any value that is neither a String nor an IndexedCheckDataObject, including null, gives
        // the empty string.
        String retValue = "";
        if (value instanceof String) {
            retValue = value.toString();
        } else if (value instanceof IndexedCheckDataObject) {
            retValue = ((IndexedCheckDataObject)value).toString();
        } 
        return retValue;
    }
 
}
