/*
 * A web action's parameter-string facade that holds only the action, the session user, a CMS
 * hostname and a target list. Counts, tool type, revision and the hostname come from that state.
 * Most task and per-target lookups throw MxUnsupportedAPIError instead of answering. The
 * two-argument constructor first runs the no-argument one, then stores the action and user.
 */
package com.hp.mx.core.taskmanager;

import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.exceptions.MxUnsupportedAPIError;
import com.hp.mx.portal.core.MxAction;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MxActionParamStringFacade extends MxParamStringFacade
{
  private static final String TRACER_NAME = "MxActionParamStringFacade";
  private static MxTracer DEBUG = new MxTracer(MxActionParamStringFacade.class);
  private String myCMSHostname;
  /**
   * Starts empty, so getTargetCount returns 0 until setTargets runs. setTargets keeps the caller's
   * list itself rather than a copy, so later changes to that list show in the count.
   */
  private List myTargets = new ArrayList();
  private MxAction myAction = null;
  private MxObjectID mySessionUserID = null;

  public MxActionParamStringFacade()
  {
    final String METHOD_NAME = "MxActionParamStringFacade(MxRunnableTool, String)";
    DEBUG.enter(METHOD_NAME);
    DEBUG.exit(METHOD_NAME);
  }
  
  public MxActionParamStringFacade(MxAction action, MxObjectID sessionUserID)
  {
    // The no-argument constructor only traces entry and exit, so the fields keep their declared
    // defaults until they are assigned below.
    this();
    final String METHOD_NAME = "MxActionParamStringFacade(MxRunnableTool, String, MxObjectID)";
    DEBUG.enter(METHOD_NAME);
    myAction = action;
    mySessionUserID = sessionUserID;
    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Does nothing, and so does reset; no field here depends on raw targets or needs clearing.
   */
  @Override
  public void useRawTargets()
  {
  }

  @Override
  public void reset()
  {
  }

  @Override
  protected void setTargets(List targets)
  {
    myTargets = targets;
  }
  
  @Override
  public int getTargetCount()
  {
    return myTargets.size();
  }
  
  @Override
  public String getToolType()
  {
    // The same fixed tool type is reported whatever the action is.
    return "WEB";
  }
  
  @Override
  public String getArgumentValue(int argNo)
  {
    // No arguments are stored, so every argument number yields null, and isArgPrivate reports none
    // as private.
    return null;
  }
  
  @Override
  public boolean isArgPrivate(int argNo)
  {
    return false;
  }
  
  @Override
  public String getTaskID()
  {
    // Task-level and per-target lookups throw MxUnsupportedAPIError with this class name and the
    // method name rather than returning a default.
    throw new MxUnsupportedAPIError(getClass().getName(), "getTaskID");
  }
  
  public String getRunAsUser()
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getRunAsUser");
  }
  
  @Override
  public String getToolExecutedBy()
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getToolExecutedBy");
  }

  @Override
  public String getToolRevision()
  {
    // Needs the action passed to the two-argument constructor. An action whose revision is null
    // reports "5.0".
    String revision = myAction.getRevision();
    if ( revision == null ) {
      revision = "5.0";
    }
    return revision;
  }


  @Override
  public void setCMSHostname(String name)
  {
    // Stored as given with no checks; getCMSHostname returns null until this is called.
    myCMSHostname = name;
  }
    
  @Override
  public String getCMSHostname()
  {
    return myCMSHostname;
  }
  
  @Override
  public boolean hasTarget(int i)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "hasTarget");
  }
  
  @Override
  public String getTargetName(int i)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getTargetName");
  }
  
  @Override
  public String getGUID(int i)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getGUID");
  }
  
  @Override
  public String getLinkname(int i)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getLinkname");
  }
  
  @Override
  public String getWmiProxyIPAddress(int i)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getWmiProxyIPAddress");
  }
  
  @Override
  public String getHostname(int i)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getHostname");
  }
  
  @Override
  public String getRelatedNodeHostNameAndIpValue(int i, String query)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getRelatedNodeHostNameAndIpValue");
  }

  @Override
  public Set getRelatedNodes(int i, String query)
  {
    /* Return an empty set rather than throw if invoked */
    return new HashSet();
  }
  
  @Override
  public String getIPAddress(int i)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getIPAddress");
  }
  
  @Override
  public String getType(int i)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getType");
  }
  
  @Override
  public String getSubtype(int i)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getSubtype");
  }
 
  @Override
  public String getNodeAttributeValue(int i, String attributeName)
  {
    throw new MxUnsupportedAPIError(getClass().getName(), "getNodeAttributeValue");
  }
  
  @Override
  public MxObjectID getSessionUserID()
  {
    // Null when the object was built with the no-argument constructor.
    return mySessionUserID;
  }

  @Override
  public String getToolPropertyValue( String propertyName ){
    throw new MxUnsupportedAPIError(getClass().getName(), "getToolPropertyValue");
  }
  
}
