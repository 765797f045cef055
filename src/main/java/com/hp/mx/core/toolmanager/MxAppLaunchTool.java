/*
 * Describes an application-launch command tool that adds an alert-driven flag and an
 * application-parameter string to what MxCommandTool holds. Both constructors stamp the type
 * "APPLAUNCH", and validate later requires exactly that type, so a tool whose type is changed
 * afterwards fails validation. isEquivalent, clone and toString build on the superclass result and
 * then add the two extra fields. getPersistentAttrs and getCategoryName give the storage names for
 * those fields and for this class.
 */
package com.hp.mx.core.toolmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * MxAppLaunchTool is a subclass of MxCommandTool.
 * 
 */
public class MxAppLaunchTool extends MxCommandTool {
  private static final String TRACER_NAME = "MxAppLaunchTool";

  public static final String TOOL_TYPE = "APPLAUNCH";

  private static final MxTracer DEBUG = new MxTracer(MxAppLaunchTool.class);

  private static final String[] PERSISTENT_ATTRIBUTES = { "AppParameters",
      "AlertDriven" };

  private static final String CATEGORY_NAME = "hpmxAppLaunchTool";

  private boolean myAlertDriven;

  private String myAppParameters;

  public MxAppLaunchTool() {
    super(null, null);
    // The type is set after the superclass constructor runs, so the type check in validate passes
    // for a newly built tool.
    setToolType(TOOL_TYPE);
  }

  public MxAppLaunchTool(MxToolName toolName, MxObjectID ownerID) {
    super(toolName, ownerID);
    setToolType(TOOL_TYPE);
  }

  public boolean isAlertDriven() {
    return myAlertDriven;
  }

  public void setAlertDriven(boolean alertDriven) {
    myAlertDriven = alertDriven;
  }

  public String getAppParameters() {
    return myAppParameters;
  }

  public void setAppParameters(String appParameters) {
    myAppParameters = appParameters;
  }

  public boolean isEquivalent(MxObject obj) {
    final String METHOD_NAME = "isEquivalent(MxObject)";
    DEBUG.enter(METHOD_NAME);
    boolean results = false;
    // If the object point to the same memory location, then the two objects
    // are equivalent.
    if (this == obj) {
      return true;
    }
    // An obj that is not an MxAppLaunchTool is not equivalent, and a null obj
    // reaches super.isEquivalent as null.
    if (null != obj && !(obj instanceof MxAppLaunchTool)) {
      DEBUG.exit(METHOD_NAME);
      return false;
    }
    MxAppLaunchTool tool = (MxAppLaunchTool) obj;
    // Parameters match only when both are null, or both are non-null and equal; for example, null
    // against "" is not equivalent.
    if (super.isEquivalent(tool)
        && myAlertDriven == tool.myAlertDriven
        && ((null == myAppParameters && null == tool.myAppParameters) || (null != myAppParameters
            && null != tool.myAppParameters && myAppParameters
            .equals(tool.myAppParameters)))) {
      results = true;
    }
    DEBUG.exit(METHOD_NAME);
    return results;
  }

  /**
   * Creates and returns a copy of this tool, including its alert-driven flag
   * and application parameters.
   * 
   * @return a clone of this instance.
   */
  public Object clone() {
    final String METHOD_NAME = "clone()";
    DEBUG.enter(METHOD_NAME);
    MxAppLaunchTool copy;
    // The superclass clone copies the inherited state, and the two fields here are copied by hand;
    // sharing the String reference is harmless because Java strings are immutable.
    copy = (MxAppLaunchTool) super.clone();
    copy.myAlertDriven = myAlertDriven;
    copy.myAppParameters = myAppParameters;
    DEBUG.exit(METHOD_NAME);
    return (copy);
  }

  public String toString() {
    final String METHOD_NAME = "toString()";
    DEBUG.enter(METHOD_NAME);

    final String nullString = "<null>";
    final String emptyString = "<empty>";
    StringBuffer toolBuffer = new StringBuffer(super.toString());

    toolBuffer.append("\tAlertDriven:\t" + Boolean.toString(myAlertDriven));

    toolBuffer.append("\tAppParameters:\t");
    String s = getAppParameters();
    // Null and empty parameters both print as "<null>", so this output cannot tell them apart.
    if (null == s || 0 == s.length()) {
      toolBuffer.append(nullString);
    } else {
      toolBuffer.append(s);
    }

    DEBUG.exit(METHOD_NAME);
    return (toolBuffer.toString());
  }

  /**
   * Validates the user input of the MxTool object.
   * 
   * @throws MxInvalidToolException
   */
  public void validate() throws MxInvalidToolException {
    final String METHOD_NAME = "validate()";
    DEBUG.enter(METHOD_NAME);

    // The superclass checks run first, so their exceptions are thrown before the type check here
    // is reached.
    super.validate();
    // A null type, or any other type such as "AUTOMATION", throws MxInvalidToolException with code
    // 0.
    if (null == getToolType() || !getToolType().equals(TOOL_TYPE)) {
      MxInvalidToolException e = new MxInvalidToolException(0);
      DEBUG.exception(e);
      DEBUG.exit(METHOD_NAME);
      throw (e);
    }
    
    DEBUG.exit(METHOD_NAME);
    return;
  }

  public String[] getPersistentAttrs() {
    return (PERSISTENT_ATTRIBUTES);
  }

  public String getCategoryName() {
    return (CATEGORY_NAME);
  }

}
