package com.hp.mx.core.taskmanager;

import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.nodegroupmanager.MxInvalidNodeGroupNameException;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodemanager.MxInvalidNodeNameException;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A facade that supplies placeholder values and test targets when there
 * are no attached nodes.
 */
public class MxNullParamStringFacade extends MxParamStringFacade
{
  /**
   * Shadows nothing in the parent, whose tracer and fields are private; this class keeps its own
   * copies of every value it serves.
   */
  private static MxTracer DEBUG = new MxTracer(MxNullParamStringFacade.class);
  private String myCMSHostname = "<CMS Hostname>";
  private String myTaskID = "<TaskID>";
  private String myRunAsUser = "<RunAsUser>";
  private String myExecutedBy = "<ExecutedBy>";
  private String[] myArgumentValues;
  private Map myToolPropertyValues = new HashMap(2);
  private boolean myUsingRawTargets;
  private MxRunnableTask myRunnableTask;
  private List myRawTargetsList;
  private List myTargetsList;

  /**
   * Constructs a facade stuffed with placeholder values and test targets.
   */
  public MxNullParamStringFacade()
  {
    // Store Tool property values (Normal and Bizarre, arguments).
    myToolPropertyValues.put("Normal", "<Tool Property>");
    // A value full of reserved characters, so callers can check how property values are escaped or
    // encoded.
    myToolPropertyValues.put("Bizarre", "< &=#+%0123>");

    // Argument values; the second one is empty.
    myArgumentValues = new String[3];
    myArgumentValues[0] = "<Argument Value 1>";
    // Argument 2 is deliberately empty so callers can check their handling of a blank argument.
    myArgumentValues[1] = "";
    myArgumentValues[2] = "<Argument Value 3>";

    // Create some test targets for DTF-type tools: 1 MxNode, 1 MxNodeGroup,
    // and 2 MxNodes for the group.
    myRawTargetsList = new ArrayList(2);
    myTargetsList = new ArrayList(4);

    MxTool tool = new MxTool();

    try
    {
      MxNodeName nodeName = new MxNodeName("ANode");
      MxNode node = new MxNode(nodeName);
      MxGUID guid = new MxGUID("0000ADDED00000000000000000000001");

      node.setGUID(guid);
      node.setHostName("<a.node.example>");
      node.addIPAddress("<203.0.113.1>");
      node.setDeviceType("<Server>");
      node.addDeviceSubType("<HP9000>");
      node.setOSName("<HPUX>");
      node.setModel("<9000/800/L2000-44>");

      myRawTargetsList.add(node); myTargetsList.add(node);

      MxNodeGroupName groupName = new MxNodeGroupName("BGroup");
      MxNodeGroup group = new MxNodeGroup(groupName);

      guid = new MxGUID("0000BEEF000000000000000000000002");
      group.setGUID(guid);
      myRawTargetsList.add(group);

      nodeName = new MxNodeName("CNode");
      node = new MxNode(nodeName);
      guid = new MxGUID("0000CAB0000000000000000000000003");
      node.setGUID(guid);
      node.setHostName("<c.node.example>");
      node.addIPAddress("<203.0.113.2>");
      node.setDeviceType("<Unknown>");
      node.addDeviceSubType("<None>");
      node.setModel("<9000/800/R390>");

      myTargetsList.add(node);
      // Only the member's object ID is added to the group; the group's members are never fetched
      // through this facade.
      group.addMemberObject(node.getObjectID());

      nodeName = new MxNodeName("DNode");
      node = new MxNode(nodeName);
      guid = new MxGUID("0000DEAF000000000000000000000004");

      node.setGUID(guid);
      node.setHostName("<d.node.example>");
      node.addIPAddress("<203.0.113.3>");
      node.setDeviceType("<Server>");
      node.addDeviceSubType("<HPNetServer>");
      node.setOSName("<Windows 2000>");
      myTargetsList.add(node);
      group.addMemberObject(node.getObjectID());
    }
    catch (MxInvalidNodeNameException ex)
    {
      // These name exceptions cannot arise for the fixed names used above; with assertions off the
      // facade simply keeps whatever targets were added before the failure.
      assert(false);
    }
    catch (MxInvalidNodeGroupNameException ex)
    {
      assert(false);
    }
    catch (MxInvalidGroupNameException ex)
    {
      assert(false);
    }
  }

  /**
   * Causes the facade to use raw targets for subsequet requests.
   */
  public void useRawTargets()
  {
    myUsingRawTargets = true;
  }

  /**
   * Returns the tool type to the caller
   */
  public String getToolType()
  {
    return("SSA");
  }
  
  /**
   * Causes the facade to use regular targets for subsequent requests.
   */
  public void reset()
  {
    myUsingRawTargets = false;
  }
  
  /**
   * Deletes all raw and regular targets.  This is a "test" method.
   */
  public void deleteTargets()
  {
    myRawTargetsList.clear();
    myTargetsList.clear();
  }

  /**
   * Out-of-range indexes, negative ones included, give null instead of throwing.
   */
  private MxObject getTarget(int which)
  {
    MxObject obj = null;
    try
    {
      if (myUsingRawTargets)
      {
        obj = (MxObject)myRawTargetsList.get(which);
      }
      else
      {
        obj = (MxObject)myTargetsList.get(which);
      }
    }
    catch (IndexOutOfBoundsException ex)
    {
      // Do nothing besides give back null.
    }
    
    return(obj);
  }

  /**
   * Returns the value of the specified argument.
   *
   * @param int Argument Number.  Tool argument 1 is 1.
   * @return String Argument value
   */
  public String getArgumentValue(int argNo)
  {
    String value = "";

    // Arguments are numbered from 1, so only 1 to 3 map to array slots 0 to 2; any other number
    // gives "".
    if ((argNo < 4) && (argNo > 0)) // Force check bounds
    {
      value = myArgumentValues[argNo - 1];
    }

    return(value);
  }

  /**
   * Returns Task's ID.
   *
   * @return Task's ID as a String.
   */
  public String getTaskID()
  {
    return(myTaskID);
  }

  /**
   *  Returns the user who should run the tool on a remote system
   */
  public String getRunAsUser()
  {
    return (myRunAsUser);
  }

  /**
   * Returns user who executed the tool.
   *
   * @return Name of the user who executed the tool.
   */
  public String getToolExecutedBy()
  {
    return(myExecutedBy);
  }

  /**
   * Returns CMS's hostname (or its IP address) as String.
   *
   * @return CMS's hostname or IP address.
   */
  public String getCMSHostname()
  {
    return(myCMSHostname);
  }

  /**
   * Answers whether the attached targets 'has' an index.
   *
   * @param int The index.
   * @return boolean True if the value asked for exists.
   */
  public boolean hasTarget(int which)
  {
    boolean result = false;

    if (myUsingRawTargets)
    {
      // Unlike the parent class, negative indexes are also rejected here.
      result = (which >= 0) && (which < myRawTargetsList.size());
    }
    else
    {
      result = (which >= 0) && (which < myTargetsList.size());
    }

      return(result);
  }

  /**
   * Returns the name associated with the target of this tool.
   *
   * @param int Index of which target's name should be returned.
   * @return String Name of the target.
   */
  public String getTargetName(int which)
  {
    String result = null;
    MxObject  target = getTarget(which);

    if (null != target)
    {
      result = target.getNameString();
    }

    return(result);
  }

  /**
   * Returns the GUID associated with the target of this tool.
   *
   * @param int Index of which target's GUID should be returned.
   * @return String GUID.
   */
  public String getGUID(int which)
  {
    String result = null;
    MxObject  target = getTarget(which);

    if (null != target)
    {
      result = target.getGUID().toString();
    }

    return(result);
  }

  /**
   * Returns the hostname associated with the target of this tool.  If there is
   * none, report the first IP address of the target.  If none, report
   * the name of the target.
   *
   * @param int Index of which target's hostname should be returned.
   * @return Hostname.
   */
  public String getHostname(int which)
  {
    String result = null;
    // When raw targets are in use the index may point at the group, index 1, which is not an
    // MxNode; its name is reported instead.
    MxObject  obj = getTarget(which);
    MxNode  target = (obj instanceof MxNode) ? (MxNode)obj : null;
    if ((null == target) && (null != obj))
    {
      result = obj.getNameString();
    }

    if (null != target)
    {
      result = target.getHostName();
      if (null == result)
      {
        List addresses = target.getIPAddressList();
        if (null == addresses)
        {
          result = target.getNameString();
        }
        else
        {
          // Falls back to the first IP address when there is no hostname, and to the target's name
          // when there is no address list at all.
          result = (String)addresses.get(0);
        }
      }
    }

    return(result);
  }

  /**
   * Returns the IP address associated with the target of this tool.  Returns
   * the first address known for the target.
   *
   * @param int Index of which target's IP address should be returned.
   * @return IP address as a String.
   */
  public String getIPAddress(int which)
  {
    String result = null;
    MxNode  target = (MxNode)getTarget(which);

    if (null != target)
    {
      List addresses = target.getIPAddressList();
      if (null == addresses)
      {
        result = null;
      }
      else
      {
        // An empty but non-null address list makes get(0) throw IndexOutOfBoundsException.
        result = (String)addresses.get(0);
      }
    }

    return(result);
  }

  /**
   * Returns the type of the target of this tool.  Could be
   * Server, Desktop, etc.  (i.e. getDeviceType())
   *
   * @param int Index of which target's type should be returned.
   * @return String Device's type.
   */
  public String getType(int which)
  {
    String result = null;
    MxNode  target = (MxNode)getTarget(which);

    if (null != target)
    {
      result = target.getDeviceType();
    }

    return(result);
  }

  /**
   * Returns the subtype of the target of this tool.  Could be
   * HP9000, etc. (i.e. getDeviceSubType()
   *
   * @param int Index of which target's subtype should be returned.
   * @return String Device's subtype.
   */
  public String getSubtype(int which)
  {
    String result = null;
    MxNode  target = (MxNode)getTarget(which);

    if (null != target)
    {
      result = target.getDeviceSubType();
    }

    return(result);
  }

  /**
   * Get the node attribute value specified.  SW attrs are tried first.  If no
   * attr is found, HW attributes are used.
   *
   * @param int Index of which target's attribute value should be returned.
   * @param String Name of the attribute.
   */
  public String getNodeAttributeValue(int which, String attrName)
  {
    String result = null;
    MxNode target = (MxNode)getTarget(which);
    if (null != target)
    {
      result = target.getSWAttribute(attrName);
      if (null == result) // See if it is a HW attr
      {
        result = target.getHWAttribute(attrName);
      }
    }

    return(result);
  }

  /**
   * Get requested tool property.
   *
   * @param String Name of the property.
   * @return String Property value.
   */
  public String getToolPropertyValue(String attrName)
  {
    return((String)myToolPropertyValues.get(attrName));
  }
}
