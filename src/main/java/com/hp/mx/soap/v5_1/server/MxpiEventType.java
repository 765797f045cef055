/*
 * Plain data holder for an event type passed over SOAP; each field starts null and changes only
 * through its setter, which stores the value as given.
 */
package com.hp.mx.soap.v5_1.server;

/**
 * An event type as sent over SOAP: its id string, category, handler class name, language and
 * short and long descriptions.
 */
public class MxpiEventType
{
    /**
     * None of these fields is checked or converted here, so a null, empty or malformed value is
     * kept and returned as it came.
     */
    private String eventTypeID;
    private String category;
    private String handler;
    private String lang;
    private String shortDescription;
    private String longDescription;

    /**
     * The empty constructor lets the object be built first and filled through the setters
     * afterwards.
     */
    public MxpiEventType()
    {
    }

    public String getEventTypeID() {
        return eventTypeID;
    }

    public void setEventTypeID(String eventTypeID) {
        this.eventTypeID = eventTypeID;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    public void setLongDescription(String longDescription) {
        this.longDescription = longDescription;
    }
}
