package com.hp.mx.core.querymanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;

/**
 **
 ** This exception is thrown when an operation intends to create a new query object,
 ** but detects than there is already an object with the same name.
 **
 **/
public class DuplicateQueryException extends MxDuplicateObjectException
{

    /**
     ** Constructs a DuplicateQueryException with the given query name.
     **/
    public DuplicateQueryException( String queryName )
    {
        // The object type string and query name go to the parent, so callers can tell which query
        // clashed.
        super( getDefaultMessage( queryName ),
               "QUERY_OBJECT_TYPE",
               queryName);
    }

    public static String getDefaultMessage( String queryName )
    {
        // The name goes into the quotes as given; a null name shows as "null".
        return "A query named \"" + queryName + "\" already exists in this system. (default)";
    }

}
