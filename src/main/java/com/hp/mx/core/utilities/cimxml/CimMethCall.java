package com.hp.mx.core.utilities.cimxml;

/**
 * Method: Extrinsic Method Call
 */
public class CimMethCall extends CimMethod
{
  /* Constructor */
  public CimMethCall()
  {
  }
  /* Return Name of this Method */
  public static String getName()
  {
    return "Method Call";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "MethodCall";
  }
  /* Get Name Space */
  public String getCIMObject()
  {
    // For example, namespace "root/cimv2", target "Foo" and key value "1" give root/cimv2:Foo="1".
    // The key name is not part of this path.
    return P.Namespace + ":" + P.TargetName + "=" + 
                 "\"" + P.InstKeyValue + "\"";  
  }
  /* Changed from Base Class - what is required to call a method */
  public boolean[] getNeeds()
  {
    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;
    // Slots 4 and 5 are set because getCIMObject and buildMethodBody both read the target name and
    // the key value.
    status[5] = true;

    return status;
  }
  /* Build XML Text for method */
  public void buildXML()
  {
     // The extrinsic METHODCALL opening takes the place of buildRequestMethod in this sequence.
     XML = "";

     /* Build parts of this method */
     buildRequestHeader();

     /* User needs to modify this extrinsic method */
     buildExtrinsicMethod();

     buildRequestNamespace();

     buildMethodBody();

     buildMethodTrailer();
     buildRequestTrailer();
  }

  /* Modify this - provide more information */
  protected void buildExtrinsicMethod()
  {
    // The method name written here is fixed text and does not come from the parameters.
    XML = XML + "<SIMPLEREQ>" + "<METHODCALL NAME=\"";
    XML = XML + "ExtrinsicSomething";
    XML = XML + "\" >";
  }

  public void buildMethodBody()
  {
    buildRequestInstanceName(P.TargetName, P.InstKey, P.InstKeyValue);
  }

}
