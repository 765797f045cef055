/*
 * Exception for a member name that cannot be found in a given collection. It reports the member
 * name, not the collection name, as the undefined object.
 */
package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

public class MxUndefinedCollectionMemberException extends MxUndefinedObjectException 
{
    public MxUndefinedCollectionMemberException(String collectionName,
    		String collectionMemberName) 
    {
        super(getDefaultMessage(collectionName, collectionMemberName),
            "UNDEFINED_COLLECTION_MEMBER_MESSAGE",
            "COLLECTION_OBJECT_TYPE",
            collectionMemberName);

    }
    
    /**
     * For example, collection "Lab" and member "srv1" give: The name "srv1" cannot be found in
     * collection Lab.
     */
    public static String getDefaultMessage(String collectionName,
            String collectionMemberName) {
        return "The name \"" + collectionMemberName + "\" "
                + "cannot be found in collection " 
                + collectionName + ".";
    }    
}
