/*
 * Exception for a query looked up by numeric id or by name. The id is turned into a string, and
 * each constructor passes a message key, the object-type key and that string. getDefaultMessage
 * builds English fallback text for either form. For example, getDefaultMessage(7) returns: The id
 * "7" does not represent a query in this system. (default)
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.objectmodel.MxUndefinedObjectException;

public class UndefinedQueryException
  extends MxUndefinedObjectException {

 static final String DEFAULT_MESSAGE
                                         = "The specified query does not exist. (default)";

  public UndefinedQueryException(
    final int queryId
  ) {
    super(
      "QUERY_UNDEFINED_ID_MESSAGE",
      "QUERY_OBJECT_TYPE",
      Integer.toString(queryId)
    );
  }

  public UndefinedQueryException(
    final String queryName
  ) {
    super(
      "OBJECT_UNDEFINED_MESSAGE",
      "QUERY_OBJECT_TYPE",
      queryName
    );
  }

  public static String getDefaultMessage(
    final String queryName
  ) {
    return    "The name \""
            + queryName
            + "\" does not represent a query in this system. (default)";
  }

  public static String getDefaultMessage(
    final int queryId
  ) {
    return    "The id \""
            + queryId
            + "\" does not represent a query in this system. (default)";
  }

}
