package com.hp.mx.core.automation;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The store of the bean properties that the property connections of all constructions
 * use. Each (class, property) pair is introspected once into a PropertyFlyweight with
 * its own id; a Construction.Location keeps only the ids and fetches the read and
 * write methods here when it initializes.
 * Creating a store makes it the one in use (PropertyStore.properties).
 */
public class PropertyStore implements Serializable
{
    static final long serialVersionUID = -7731129096620254361L;

    /** The store in use; set by the latest constructor call. */
    public static PropertyStore properties = null;

    /**
     * Key is the flyweight id as an Integer. 50 is only the initial capacity.
     */
    private Hashtable myPropertiesById = new Hashtable(50);

    /** className + ":" + propertyName to PropertyFlyweight */
    private Hashtable myPropertiesByName = new Hashtable(50);

    private int myLastId = 0;

    public PropertyStore()
    {
        // Every new store replaces the static reference. Ids handed out by an earlier store are
        // then not found through properties.
        properties = this;
    }

    /**
     * Returns the flyweight for a property of a component class, introspecting the class
     * the first time.
     *
     * @param constructionName the construction that connects the property (for the log)
     * @param className        component class
     * @param propertyName     bean property name
     * @return the flyweight, or null if the class has no such property
     */
    public synchronized PropertyFlyweight addProperty(String constructionName,
                                                      String className,
                                                      String propertyName)
    {
        String key = className + ":" + propertyName;
        PropertyFlyweight property = (PropertyFlyweight) myPropertiesByName.get(key);
        // A repeat request for the same class and property returns the same flyweight, so its id
        // stays stable.
        if (property != null) {
            return property;
        }
        try {
            // The id is taken as myLastId + 1 but counted only after success. A failed lookup uses
            // up no id, so ids run 1, 2, 3 in order of first successful adds.
            property = new PropertyFlyweight(className, propertyName, myLastId + 1);
        } catch (ClassNotFoundException cnfe) {
            // A failure is logged and not cached, so the next call for the same key tries again.
            ConstructionStorage.automationEngine.fine("Construction {0}: no property {1}",
                                                      constructionName, key);
            return null;
        }
        myLastId++;
        myPropertiesByName.put(key, property);
        myPropertiesById.put(new Integer(property.getId()), property);
        return property;
    }

    /**
     * @param id the id addProperty gave
     * @return the flyweight with this id, or null if there is none
     */
    public synchronized PropertyFlyweight getProperty(int id)
    {
        // Integer keys compare with equals, so a new Integer finds the stored entry.
        return (PropertyFlyweight) myPropertiesById.get(new Integer(id));
    }
}
