package com.hp.mx.core.querymanager.criteria.selectionstringproviders;

import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;

public class EventServiceStatusStringProvider implements StringProviderIfc {

    private static DebugSubsystem Debug = new DebugSubsystem(EventServiceStatusStringProvider.class);
    private UIBundle bundle;

    /**
     * Get a list of ServiceEventStatus values as an ArrayList of IndexedCheckDataObjects.
     * 
     * @param locale
     * @param tableName -
     *            not currently used
     * @param fieldName -
     *            not currently used
     * @param fieldType -
     *            not currently used
     * @return required ArrayList object
     */
    @SuppressWarnings("unchecked")
    public ArrayList getAdvancedSearchStringList( Locale locale, String tableName, String fieldName, int fieldType) {

        ArrayList statusList = new ArrayList(1);
        bundle = ApiUtility.getResourceBundle("ServiceEventStatusStrings", locale.getLanguage());

        Enumeration eKeys = bundle.getKeys();
        while (eKeys.hasMoreElements()) {
            Object s = eKeys.nextElement();
            Debug.finest("ISEE status string key is " + s.toString());
            String[] keyParts = ((String) s).split("_");
            if (keyParts.length == 3) {
                String str = bundle.getString("ServiceEventStatusStrings", keyParts[1], "label", keyParts[1]);
                IndexedCheckDataObject idco = new IndexedCheckDataObject(keyParts[1], str);
                statusList.add(idco);
            }
        }

        return statusList;
    }

    /**
     * Set the locale.
     */
    public void setLocale(Locale locale) {
        bundle = ApiUtility.getResourceBundle("ServiceEventStatusStrings", locale.getLanguage());
    }

    public Class getObjectType() {
        return IndexedCheckDataObject.class;
    }

    /**
     * Get the object from some string in the list.
     */
    public Object getObjectFromString(Locale locale, Object value) {
        return getObjectFromString(locale, (IndexedCheckDataObject) value);
    }

    /**
     * Returns the index string of the given entry.
     */
    public Object getObjectFromString(Locale vlocale, IndexedCheckDataObject value) {
        return value.getIndexStr();
    }

    /**
     * Get the string best associated with the object.
     */
    public String getStringFromObject(Object value) {
        String retValue = "";
        if (value instanceof String) {
            if (bundle != null) {
                retValue = bundle.getString("ServiceEventStatusStrings", value.toString(), "label", value.toString());
                if (retValue.equals("any-all-criteria")) {
                    retValue = "";
                }
            } else {
                retValue = value.toString();
            }
        }
        else if (value instanceof IndexedCheckDataObject) {
            retValue = ((IndexedCheckDataObject) value).toString();
        }
        return retValue;
    }
}
