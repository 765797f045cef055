package com.hp.mx.core.utilities.resourcestring;

/**
 * The text of a resource string in one language (e.g. "en", "jp", "fr", "es").
 */
public class langList {

    private String myLanguage;
    private String myValue;

    public String getLanguage() {
        return myLanguage;
    }

    public void setLanguage(String language) {
        // The language code is stored as given, with no check or normalization.
        myLanguage = language;
    }

    public String getValue() {
        return myValue;
    }

    public void setValue(String value) {
        myValue = value;
    }
}
