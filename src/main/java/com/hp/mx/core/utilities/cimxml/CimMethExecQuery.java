package com.hp.mx.core.utilities.cimxml;

/**
 * Method: ExecQuery
 *
 */
public class CimMethExecQuery extends CimMethod
{
  /* Return Name of this Method */
  public static String getName()
  {
    return "Exec Query";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "ExecQuery";
  }
  /**
   * The key fields are reused here: InstKey holds the query language and InstKeyValue holds the
   * query text.
   */
  public void buildMethodBody()
  {
      /* Query language and query text come from the key fields */
      buildParamValue("QueryLanguage", P.InstKey);
      buildParamValue("Query", P.InstKeyValue);

  }

}
