package com.hp.mx.core.persistence.dataaccess;

/**
 * A DataBean class added to the persistence layer at run time (DataOperations.addClasses) rather
 * than shipped with it. Its class ID and class index ID are not fixed in the code: DataOperations
 * assigns them when the class is added and records them in the PlugInInfo table, and sets them
 * again on an instance whenever the class is loaded from there.
 */
public interface PersistencePlugIn {

    /**
     * @param id the class ID assigned to the plug-in class (above 900)
     */
    void setClassID(int id);

    /**
     * @param indexID the class index ID, "&lt;short class name&gt;_ID_STR"
     */
    void setClassIndexID(String indexID);
}
