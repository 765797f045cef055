/*
 * Exception for a category name that is not a query category. The constructor gives the parent an
 * English default message from getDefaultMessage, a message key, an object-type key, the name and
 * 3.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.objectmodel.MxObjectException;

public class UndefinedCategoryException
  extends MxObjectException {

  public UndefinedCategoryException(
    final String categoryName
  ) {
    super(
      UndefinedCategoryException.getDefaultMessage(
        categoryName
      ),
      "OBJECT_UNDEFINED_MESSAGE",
      "QUERY_CATEGORY_OBJECT_TYPE",
      categoryName,
      3

    );
  }

  public static String getDefaultMessage(
    final String categoryName
  ) {
    return    "The name \""
            + categoryName
            + "\" does not represent a query category in this system. (default)";
  }

}
