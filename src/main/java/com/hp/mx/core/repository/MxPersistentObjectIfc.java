package com.hp.mx.core.repository;

/**
 * An object that MxPersistentDataManager can store in the repository. Its
 * persistent attributes are read and written through public get/is and set
 * methods named after the attributes; the object is stored in the table
 * hpmx&lt;category name&gt; and identified by its key attribute.
 *
 * @see MxPersistentDataManager
 */
public interface MxPersistentObjectIfc
{
    /**
     * @return the names of the persistent attributes, each the suffix of its
     *         accessor (attribute "Name" is read by getName or isName).
     */
    String[] getPersistentAttrs();

    /**
     * @return the category of the object; it names the repository table.
     */
    String getCategoryName();

    /**
     * @return the name of the attribute that identifies the object.
     */
    String getKeyName();
}
