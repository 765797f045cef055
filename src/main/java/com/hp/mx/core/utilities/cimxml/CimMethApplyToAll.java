package com.hp.mx.core.utilities.cimxml;

/**
 * Request that is sent against the namespace alone, not against one instance path.
 */
public class CimMethApplyToAll extends CimMethod
{
  /* Constructor */
  public CimMethApplyToAll()
  {
  }

  /* Return Name of this Method */
  public static String getName()
  {
    return "Apply To All";
  }
  /* Return Method name of this Method */
  public String getMethod()
  {
    return "ApplyToAll";
  }
  /* Get Name Space */
  public String getCIMObject()
  {
    // Unlike CimMethCall, the object path is only the namespace, with no class or key part.
    return P.Namespace;  
  }
  /* Changed from Base Class - what is required for 'Apply' */
  public boolean[] getNeeds()
  {

    /* Start with base requirement list */
    boolean[] status = super.getNeeds();

    /* Add requirements here... */
    status[4] = true;
    // Slots 4 and 5 are set on top of the base list; both the target name and the instance key are
    // read by buildMethodBody.
    status[5] = true;

    return status;
  }
  /* Not an instance method */
  public boolean getIsInstanceMethod() {return false;}
  /* Build XML Text for method */
  public void buildXML()
  {
     // Overrides the base build order so that the body sits between the namespace and the method
     // trailer.
     XML = "";

     /* Build parts of this method */
     buildRequestHeader();
     buildRequestMethod();
     buildRequestNamespace();

     buildMethodBody();

     buildMethodTrailer();
     buildRequestTrailer();
  }

  public void buildMethodBody()
  {
    // The target name, key and key value are all passed through unchecked, so empty values still
    // produce an INSTANCENAME element.
    buildRequestInstanceName(P.TargetName, P.InstKey, P.InstKeyValue);
  }

}
