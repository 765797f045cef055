package com.hp.mx.portal.settings;

import com.hp.mx.core.authorizationmanager.MxAuthNodeGroupFilter;
import com.hp.mx.core.authorizationmanager.MxAuthorization;
import com.hp.mx.core.authorizationmanager.MxNodeGroupAuthorization;
import com.hp.mx.core.client.MxAuthClient;
import com.hp.mx.core.client.MxGroupClient;
import com.hp.mx.core.client.MxNodeClient;
import com.hp.mx.core.client.MxNodeGroupClient;
import com.hp.mx.core.client.MxQueryClient;
import com.hp.mx.core.collectionmanager.MxCollection;
import com.hp.mx.core.collectionmanager.MxInvalidCollectionException;
import com.hp.mx.core.daemon.MxInvalidTransactionException;
import com.hp.mx.core.group.MxDuplicateGroupException;
import com.hp.mx.core.group.MxInvalidGroupNameException;
import com.hp.mx.core.group.MxUndefinedGroupException;
import com.hp.mx.core.nodegroupmanager.MxDuplicateNodeGroupException;
import com.hp.mx.core.nodegroupmanager.MxInvalidNodeGroupException;
import com.hp.mx.core.nodegroupmanager.MxMemberNode;
import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.nodegroupmanager.MxNodeGroupName;
import com.hp.mx.core.nodegroupmanager.MxUndefinedNodeGroupException;
import com.hp.mx.core.nodegroupmanager.NodeGroupComputedChanges;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxNodeName;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidGUIDError;
import com.hp.mx.core.objectmodel.MxInvalidObjectNameException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.querymanager.Query;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.exceptions.MxFailedAuthenticationException;
import com.hp.mx.html.core.MxHtmlUtil;
import com.hp.mx.html.table.MxDefaultTableSelectionModel;
import com.hp.mx.html.table.MxTableSelectionModel;
import com.hp.mx.portal.core.MxObj;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.taskandjob.MxTaskWizardInstance;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

/**
* This bean class is basically a data and function holder for the stuff displayed in the JSP
*/
public class MxGroupUI 
  {  protected String m_errorMessage = null;

  /**
   * The search is for the two characters backslash and n, but replaceAll's pattern "\\n" is a
   * regular expression that matches a real newline. Text joined with a literal backslash-n
   * therefore passes through unchanged.
   */
  public String newlinesToHTML(String str)
    { if (null!=str && str.indexOf("\\n")>=0)
      { return str.replaceAll("\\n","<br>");
      }
    return(str);
    }
  /**
  * Returns the last error message, HTML-encoded, or null if there is none.
  */
  public String getErrorMessage()
    { return(getErrorMessage(true));
    }
  public String getErrorMessage(boolean htmlConvert)
    { if (htmlConvert && null!=m_errorMessage) 
        { // this looks for a '\n' in the string and replaces it with a html newline
        return this.newlinesToHTML(MxHtmlUtil.encodeHtmlEntities(m_errorMessage));
        }
      else
        { return m_errorMessage;
        }
    }

  /**
  * This method clears the state of the bean.
  */
  public void setReset(String reset)
    { resetBean();
    }
   
  // ------------------------------------------------------------------
  /**
  * Debug subsystem
  */

  static public DebugSubsystem myDebug = new DebugSubsystem(MxGroupUI.class, "Debug setting for the User Groups UI");  
  
  // ------------------------------------------------------------------
  /**
  * This static (shared) final value indicates the output list should be built with HTML options, intended for SELECT.
  */
  static public int LIST_MODE_OPTIONS = 1;  
  /**
  * This static (shared) final value indicates the output list should be built with HTML checkboxes.
  */ 
  static public int LIST_MODE_CHECKBOX = 2;
  
  // ------------------------------------------------------------------
  protected MxObjectID m_allNodesGroupId = null;
  protected MxObjectID m_cmsGroupId = null;
  protected List mySysGroups = null;
  protected List myNodeObjectIds = null;
  protected List mySelectionIds = null;
  
  // ------------------------------------------------------------------
  // these are getters and setters (accessors and mutators) for the bean - not all of them work well as stored state
  //   variables through web-based HTML FORM activity
  protected String m_name = null;
  protected String m_id = null;
  protected String m_description = null;
  protected String m_copy_group_opt = null;
  protected String m_copy_group_src = null;
  protected String m_nodeAddList = null;
  protected String m_selectedGroupId = null;
  protected String m_lastModified = null;
  public String getAllNodesGroupId(MxLoginBean loginBean)
    { if (null==m_allNodesGroupId)
        { // not found yet
        try {
          MxNodeGroupClient nodeGroupCtrlr = loginBean.getNodeGroupClient();
          m_allNodesGroupId = nodeGroupCtrlr.getAllNodesGroupID();
          }
        catch (MxException e)
          { e.setLocale(loginBean.getLocale());
          m_errorMessage = e.getLocalizedMessage();
          }
        catch (Throwable e)
          { m_errorMessage = e.getLocalizedMessage();
          }
        }
      if (null==m_allNodesGroupId)
        { return("");
        }
      return (m_allNodesGroupId.getGUID().toString());
    }
  public String getCMSGroupId(MxLoginBean loginBean)
    { if (null==m_cmsGroupId)
        { // not found yet
        try {
          MxNodeGroupClient nodeGroupCtrlr = loginBean.getNodeGroupClient();
          m_cmsGroupId = nodeGroupCtrlr.getCMSNodeGroupID();
          }
        catch (MxException e)
          { e.setLocale(loginBean.getLocale());
          m_errorMessage = e.getLocalizedMessage();
          }
        catch (Throwable e)
          { m_errorMessage = e.getLocalizedMessage();
          }
        }
      if (null==m_cmsGroupId)
        { return("");
        }
      return (m_cmsGroupId.getGUID().toString());
    }

  /**
  * Called to get the Name parameter
  * @return the value of the Name parameter
  */
  public String getName() { return(m_name); }
  /**
  * Called to set the Name parameter
  * @param name new value of the Name parameter
  */
  public void setName(String name) { m_name = name; }

  /**
  * Called to get the ID parameter
  * @return the value of the ID parameter
  */
  public String getID() { return(m_id); }
  /**
  * Called to set the ID parameter
  * @param id new value of the ID parameter
  */
  public void setID(String id) { m_id = id; }

  /**
  * Called to get the Description parameter
  * @return the value of the Description parameter
  */
  public String getDescription() { return(m_description); }
  /**
  * Called to set the Description parameter
  * @param description new value of the Description parameter
  */
  public void setDescription(String description) { m_description = description; }
  
  /**
  * Called to get the Copy_group_opt parameter
  * @return the value of the Copy_group_opt parameter
  */
  public String getCopy_group_opt() { return(m_copy_group_opt); }
  /**
  * Called to set the Copy_group_opt parameter
  * @param Copy_group_opt new value of the Copy_group_opt parameter
  */
  public void setCopy_group_opt(String Copy_group_opt) { m_copy_group_opt = Copy_group_opt; }

  /**
  * Called to get the Copy_group_src parameter
  * @return the value of the Copy_group_src parameter
  */
  public String getCopy_group_src() { return(m_copy_group_src); }
  /**
  * Called to set the Copy_group_src parameter
  * @param Copy_group_src new value of the Copy_group_src parameter
  */
  public void setCopy_group_src(String Copy_group_src) { m_copy_group_src = Copy_group_src; }
  
  /**
  * Called to get the nodeAddList parameter (string: node1|node2|node3)
  * @return the value of the nodeAddList parameter
  */
  public String getNodeAddList() { return(m_nodeAddList); }
  /**
  * Called to set the nodeAddList parameter (string: node1|node2|node3)
  * @param nodeAddList new value of the nodeAddList parameter
  */
  public void setNodeAddList(String nodeAddList) { m_nodeAddList = nodeAddList; }
  
  /**
  * Called to get the selectedGroup parameter
  * @return the value of the selectedGroup parameter
  */
  public String getSelectedGroup() { return(m_selectedGroupId); }
  /**
  * Called to set the selectedGroup parameter
  * @param selectedGroup new value of the selectedGroup parameter
  */
  public void setSelectedGroup(String selectedGroup) { m_selectedGroupId = selectedGroup; }
  
  /**
  * Called to get the lastModified parameter
  * @return the value of the lastModified parameter
  */
  public String getLastModified() { return(m_lastModified); }
  /**
  * Called to set the lastModified parameter
  * @param lastModified new value of the lastModified parameter
  */
  public void setLastModified(String lastModified) { m_lastModified = lastModified; }

  /**
  * Very simple utility method to translate an error code into an error message
  * This is getting a code from the end of a URL from doing a DoAddGroup
  * @param errorCodeStr the error code or 0 (or another number not below 0, which is unused) for no error
  * @return an error message, or null if there is no error.
  */
  public String getAddErrorMessageByCode(String errorCodeStr, MxResourceBean rbsettings)
    { int errorCode = 0;
    // A code that cannot be parsed counts as 0, so no message is produced.
    if (errorCodeStr != null)
      { try
        { errorCode = Integer.parseInt(errorCodeStr);
        }
        catch (Throwable e) { }
      }
    return(getAddErrorMessageByCode(errorCode, rbsettings));
    }
  /**
  * Very simple utility method to translate an error code into an error message
  * @param errorCode the error code or 0 (or another number not below 0, which is unused) for no error
  * @return an error message, or null if there is no error.
  */
  public String getAddErrorMessageByCode(int errorCode, MxResourceBean rbsettings)
    { 
    // Codes 1 to 3 match DoAddGroup's results; any other value gives null.
    String errorMessage = null;
    if (errorCode == 1)
      { errorMessage = rbsettings.getString("group.adderr");
      }
    else if (errorCode == 2)
      { errorMessage = rbsettings.getString("group.addduperr");
      }
    else if (errorCode == 3)
      { errorMessage = rbsettings.getString("group.addnameerr");
      }
    return(errorMessage);
    }
  /**
  * Very simple utility method to translate an error code into an error message
  * This is getting a code from the end of a URL from doing a DoEditGroup
  * @param errorCodeStr the error code or 0 (or another number not below 0, which is unused) for no error
  * @return an error message, or null if there is no error.
  */
  public String getEditErrorMessageByCode(String errorCodeStr, MxResourceBean rbsettings)
    { int errorCode = 0;
    if (errorCodeStr != null)
      { try
        { errorCode = Integer.parseInt(errorCodeStr);
        }
        catch (Throwable e) { }
      }
    return(getEditErrorMessageByCode(errorCode, rbsettings));
    }
  /**
  * Very simple utility method to translate an error code into an error message
  * @param errorCode the error code or 0 (or another number not below 0, which is unused) for no error
  * @return an error message, or null if there is no error.
  */
  public String getEditErrorMessageByCode(int errorCode, MxResourceBean rbsettings)
    { 
    // Codes 1 to 3 match DoEditGroup's results; any other value gives null.
    String errorMessage = null;
    if (errorCode == 1)
      { errorMessage = rbsettings.getString("group.editerr");
      }
    else if (errorCode == 2)
      { errorMessage = rbsettings.getString("group.editduperr");
      }
    else if (errorCode == 3)
      { errorMessage = rbsettings.getString("group.editnameerr");
      }
    return(errorMessage);
    }
  /**
  * This method clears the state of the bean.
  */
  public void resetBean()
    { m_name = null;
    m_id = null;
    m_description = null; 
    m_copy_group_opt = null;
    m_copy_group_src = null;
    m_nodeAddList = null;
    m_selectedGroupId = null; 
    m_lastModified = null;
    // Fresh empty lists replace the held groups, nodes and selections. Until this runs they are
    // null, and the methods that use them fail.
    mySysGroups = new ArrayList();
    myNodeObjectIds = new ArrayList();
    mySelectionIds = new ArrayList();
    }

  /**
  * This method returns the name for a given ID.
  */
  public String nameForID(MxLoginBean loginBean, String groupID)
    { MxNodeGroup groupToGet = null;
    String sx = "";
    try
      { MxNodeGroupClient groupCtrlr = loginBean.getNodeGroupClient();
      groupToGet = groupCtrlr.getNodeGroup(new MxObjectID(new MxGUID(groupID)));
      }
    catch (Throwable e) { return(sx); }
    // Any failure, including a malformed GUID, gives an empty string.
    return(groupToGet.getNameString());
    }
  /**
  * This method loads up the fields in the bean given the ID provided.
  * @param loginBean the login bean
  * @param groupIDStr the GUID of the group to load
  * @return an integer indicating the status of the operation:
  *          0 = success
  *          1 = error (check m_errorMessage)
  */
  public int LoadGroup(MxLoginBean loginBean, String groupIDStr)
    { MxObjectID groupIDObj = new MxObjectID(new MxGUID(groupIDStr));
    return(LoadGroup(loginBean, groupIDObj));
    }
  /**
  * This method loads up the fields in the bean given the ID provided.
  * @param loginBean the login bean
  * @param groupID the GUID of the group to load
  * @return an integer indicating the status of the operation:
  *          0 = success
  *          1 = error (check m_errorMessage)
  */
  public int LoadGroup(MxLoginBean loginBean, MxObjectID groupID)
    { String saved_Error = m_errorMessage;
    try
      { MxNodeGroupClient groupCtrlr = loginBean.getNodeGroupClient();
      MxNodeGroup groupToLoad = groupCtrlr.getNodeGroup(groupID);
      m_name = groupToLoad.getNameString();
      m_id = groupToLoad.getGUID().toString();
      m_description = groupToLoad.getDescription();
      // This reads m_id, so it must come after m_id is set from the loaded group.
      m_nodeAddList = returnNodesForNodeGroup(loginBean);
      // Display last modified in users time zone and date/time format.
      MxDateAndTime lastModified = new MxDateAndTime(loginBean.getLocalePreferred(), loginBean.getTimeZone(),groupToLoad.getModifiedTime());
      m_lastModified = lastModified.getDateAndTimeFormatString(0);
      m_copy_group_opt = "";
      m_copy_group_src = "";
      }
    catch (MxException e)
      { e.setLocale(loginBean.getLocale());
      m_errorMessage = e.getLocalizedMessage();
      return(1);
      }
    catch (Throwable e)
      { m_errorMessage = e.getLocalizedMessage();
      return(1);
      }
    m_errorMessage = saved_Error;
    return(0);
    }

  /**
  * Returns a pipe-separated list of node names that are in the node group specified by m_id.
  * @param loginBean					the MxLoginBean defining the current user session.  Used to get the nodeGroupClient
  */
  public String returnNodesForNodeGroup(MxLoginBean loginBean)
    { m_errorMessage = null;
    StringBuffer nodeGroupList = new StringBuffer("");
    try
      { MxNodeGroupClient nodeGroupCtrlr = loginBean.getNodeGroupClient();
      MxNodeGroup selectedGroup = nodeGroupCtrlr.getNodeGroup(new MxObjectID(new MxGUID(m_id)));
      MxMemberNode [] memberNodes = selectedGroup.getMemberNodes();
      // Set the list to dispaly.
      if (memberNodes.length > 0)
        { // There is at least one member.
        nodeGroupList.append(memberNodes[0].getNodeName().toString());
        for (int i = 1; i < memberNodes.length; i++)
          { nodeGroupList.append("|");
          nodeGroupList.append(memberNodes[i].getNodeName().toString());
          }
        }
      }
    catch (MxException e)
      { e.setLocale(loginBean.getLocale());
      m_errorMessage = e.getLocalizedMessage();
      }
    catch (Throwable e)
      { m_errorMessage = e.getLocalizedMessage();
      }
    return(nodeGroupList.toString());
    }
    
   /**
   * Method for writing the Node Group member names, one per line
   */
   public void listNodeGroupMembers(MxLoginBean loginBean, JspWriter out, String groupGUID)
     {  m_errorMessage = null;
        if (null != groupGUID)
        {  try
           {  MxNodeGroupClient nodeGroupCtrlr = loginBean.getNodeGroupClient();
              MxNodeGroup selectedGroup = nodeGroupCtrlr.getNodeGroup(new MxObjectID(new MxGUID(groupGUID)));
              Set  memberNodes = selectedGroup.getMemberObjectList();
              if (null!=memberNodes)
              {  Iterator iter = memberNodes.iterator();
                 while (iter.hasNext())
                 {  MxObjectID id = (MxObjectID)iter.next();
                    // The GUID string is built and discarded; only the object name is written.
                    id.getGUID().toString();
                    out.println(id.getObjectName().toString());
                 }
              }
           }
           catch (MxException e)
           {  e.setLocale(loginBean.getLocale());
              m_errorMessage = e.getLocalizedMessage();
           }
           catch (Throwable e)
           {  m_errorMessage = e.getLocalizedMessage();
           }
        }
   }

  public int ListGroups(MxLoginBean loginBean, JspWriter out, String selection, String includeNone, ResourceBundle rbsettings, int listMode)
    {  return ListGroups(loginBean, out, selection, includeNone, rbsettings, listMode, true);
    }
    
  /**
  * Method for displaying the groups a user can see as an HTML OPTION list
  * @param loginBean the login bean
  * @param out the JspWriter to write to
  * @param selection the current selection of the user, can be null.
  * @param includeNone set to "yes" to enable the "None" option in the list, set to anything else to disable
  */
  public int ListGroups(MxLoginBean loginBean, JspWriter out, String selection, String includeNone, ResourceBundle rbsettings, int listMode, boolean showAll)
    { final String METHOD_NAME = "MxGroupUI::ListGroups()";
    myDebug.enter(METHOD_NAME);
    int returnValue = 0;
    try
      { MxNodeGroupClient groupCtrlr = loginBean.getNodeGroupClient();
        List groups = groupCtrlr.getNodeGroups();
        returnValue = ListGenericGroups(loginBean, groups, out, selection, includeNone, rbsettings, listMode, showAll);
      }
      catch (MxException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        returnValue = 1;
        }
      catch (Throwable e)
        { m_errorMessage = e.getLocalizedMessage();
        returnValue = 1;
        }
    myDebug.exit(METHOD_NAME);
    return (returnValue);
    }
    
  public int ListTemporaryGroups(MxLoginBean loginBean, JspWriter out, String selection, String includeNone, ResourceBundle rbsettings, int listMode)
    { return (ListGenericGroups(loginBean, mySysGroups, out, selection, includeNone, rbsettings, listMode, true));
    }
 
  private int grpCount = 0;
  private int ListGenericGroups(MxLoginBean loginBean, List groups, JspWriter out, String selection, String includeNone, ResourceBundle rbsettings, int listMode, boolean showAll)
    { m_errorMessage = null;
    int returnValue = 0;
    if (selection != null)
      { m_selectedGroupId = selection;
      }
    else
      { m_selectedGroupId = "";
      }
    try
      { // Sort the groups alphabetically so they appear better in the pulldown.
        Collections.sort(groups, new MxGroupComparator());

        // allow user to select none?
        if (includeNone.equals("yes"))
          { if (listMode == LIST_MODE_OPTIONS)
            { out.print("<option value=\"none\">");
              out.print(rbsettings.getString("none"));
              out.println("</option>");
            }
            else // listMode == LIST_MODE_CHECKBOX
            { out.print("<input type=\"checkbox\" value=\"none\" onclick=\"selectGroup('");
              out.print(grpCount);
              out.print("', this);\"><span id=\"cbGroupLabel"+grpCount+"\" class=\"\">");
            }
          // grpCount numbers the checkbox labels across all list calls on this bean.
          // ListCollections resets it to 0, so the IDs written by its three lists stay unique and
          // sequential.
          grpCount++;
          }
        // List the groups the user can see.
        if (!groups.isEmpty())
        { Iterator iter = groups.iterator();
          boolean b_first = true;
          MxNodeGroupClient nodeGrpClient = loginBean.getNodeGroupClient();
          MxObjectID sysGrpIdAllSystems = nodeGrpClient.getAllNodesGroupID();
          MxObjectID sysGrpIdCms = nodeGrpClient.getCMSNodeGroupID();
          while (iter.hasNext())
          { MxNodeGroup currentGroup = (MxNodeGroup)iter.next();
            MxObjectID currSysGroupId = currentGroup.getObjectID();
            // With showAll false, only the All Managed Systems and CMS groups are listed. The
            // temporary groups are written separately by ListTemporaryGroups.
            if (showAll || 
                  currSysGroupId.equals(sysGrpIdAllSystems) || currSysGroupId.equals(sysGrpIdCms))
              myDebug.finest("\tListing system group \"{0}\"", currentGroup.getNameString());
            else
            {  myDebug.finest("\tSkipping system group \"{0}\"", currentGroup.getNameString());
               continue;
            }
            
            // The option value is the GUID when there is one, otherwise the group name for
            // temporary groups not yet stored. Selection matching uses the same value.
            String valueAttribute = currentGroup.getNameString();
            if (currentGroup.getGUID() != null)
              valueAttribute = currentGroup.getGUID().toString();
              
            if (listMode == LIST_MODE_OPTIONS)
              { out.print("<option value=\"");
                out.print(MxHtmlUtil.encodeHtmlEntities(valueAttribute));
                out.print("\" ");
              }
              else // listMode == LIST_MODE_CHECKBOX
              { out.print("<input type=\"checkbox\" value=\"");
                out.print(MxHtmlUtil.encodeHtmlEntities(valueAttribute));
                out.print("\" onclick=\"selectGroup('");
                out.print(grpCount);
                out.print("', this);\" ");
              }
              
            // Is this the current selection?
            // Check for GUID and Temporary group Name.
            boolean selectionMatch = (mySelectionIds != null && mySelectionIds.contains(valueAttribute));
            if (m_selectedGroupId.equals(valueAttribute) || selectionMatch)
            { if (listMode == LIST_MODE_OPTIONS)
                out.print("SELECTED");
              else
                out.print("CHECKED");
            }
            // b_first is never cleared inside the loop, so m_selectedGroupId ends up as the first
            // listed value only when it was empty; later values then no longer match "".
            if (b_first && m_selectedGroupId.equals(""))
              m_selectedGroupId = valueAttribute;
              
            if (listMode == LIST_MODE_OPTIONS)
              { out.print(">");
                out.print(MxHtmlUtil.encodeHtmlEntities(currentGroup.getNameString()));
                out.println("</option>");
              }
            else // listMode == LIST_MODE_CHECKBOX
              { out.print("><b><span id=\"cbGroupLabel");
                out.print(grpCount);
                out.print("\" class=\"\">");
                // the auto-update marker is not shown for the All Managed Systems group or the CMS group
                String sGroupName = currentGroup.getNameString();
                out.print(MxHtmlUtil.encodeHtmlEntities(sGroupName));
                // String.matches treats its argument as a regular expression; these two literal
                // names contain no special characters, so matching is exact.
                if (!(sGroupName.matches("All Managed Systems") || sGroupName.matches("CMS")) && 
                    currentGroup.getAutoUpdate() == 1)
                  {  out.print(" ");
                     out.print(rbsettings.getString("auth.autowithbrackets"));
                  }
                out.println("</span></b><br>");
              }
            
            myDebug.finer ("\t{0}: Adding GROUP \"{1}\"", Integer.toString(grpCount), currentGroup.getNameString());
            grpCount++;
          }
        b_first = false;
       }
      }
    catch (Throwable e)
      { m_errorMessage = e.getLocalizedMessage();
      returnValue = 1;
      }
    return(returnValue);
    }
    
      

  // ---------------------------------------------------------------------------------
  /**
   * Method for displaying the collections a user can select.  
   * We do not use the group manager because we also want to display nodes 
   * even though they   are not groups.
   * @param loginBean the login bean
   * @param out the JspWriter to write to
   * @param selection the id of the current selection, can be null.
   */
   public int ListCollections(MxLoginBean loginBean, JspWriter out, String selection, ResourceBundle rbsettings, int listMode)
     { final String METHOD_NAME = "MxGroupUI::ListCollections()";
       myDebug.enter(METHOD_NAME);
       int returnValue = 0;
       m_errorMessage = null;
       grpCount = 0;
       // List the existing groups, then the temporary groups built from collections or queries.
       myDebug.finer ("\t........Adding existing groups........");
       // The default groups are written first, then the temporary groups, then the held nodes, all
       // sharing the grpCount sequence. The error codes from the first two calls are not returned.
       ListGroups(loginBean, out, selection, "no", rbsettings, listMode, false);
       myDebug.finer ("\t........Adding temporary groups........");
       ListTemporaryGroups(loginBean, out, selection, "no", rbsettings, listMode);
       // Set the default new group selection.
       if (selection != null && selection.length() > 0)
         { m_selectedGroupId = selection;
         }
       else
         { m_selectedGroupId = "";
         }
   
       try
         { MxNodeClient nodeClient = loginBean.getNodeClient();
   
         // Add the individually held nodes.
         for (Iterator iter = myNodeObjectIds.iterator(); iter.hasNext();)
         {  MxObjectID nodeId = (MxObjectID) iter.next();
            MxNode node = nodeClient.getNode(nodeId, false);
            String valueAttribute = node.getGUID().toString();
     
            if (listMode == LIST_MODE_OPTIONS)
            {  out.print("<option value=\"");
               out.print(valueAttribute);
               out.print("\" ");
            }
            else // listMode == LIST_MODE_CHECKBOX
            {  out.print("<input type=\"checkbox\" value=\"");
               out.print(valueAttribute);
               out.print("\" onclick=\"selectNode('");
               out.print(grpCount);
               out.print("', this);\" ");
            }
     
            // Is this the current selection?
            if (m_selectedGroupId.equals(node.getGUID().toString()) || mySelectionIds.contains(valueAttribute))
            { if (listMode == LIST_MODE_OPTIONS)
                out.print("SELECTED");
              else
                out.print("CHECKED"); 
            }
            if (listMode == LIST_MODE_OPTIONS)
            { out.print(">");
              out.print(MxHtmlUtil.encodeHtmlEntities(node.getNameString()));
              out.println("</option>");
            }
            else // listMode == LIST_MODE_CHECKBOX
            { out.print("><span id=\"cbGroupLabel");
              out.print(grpCount);
              out.print("\" class=\"\">");
              out.print(MxHtmlUtil.encodeHtmlEntities(node.getNameString()));
              out.println("</span><br>");
            }
            myDebug.finer("\t{0}: Adding NODE \"{1}\"", Integer.toString(grpCount), node.getNameString());
            grpCount++;
          }
        }
        catch (MxException e)
          { e.setLocale(loginBean.getLocale());
          m_errorMessage = e.getLocalizedMessage();
          returnValue = 1;
          }
        catch (Throwable e)
          { m_errorMessage = e.getLocalizedMessage();
          returnValue = 1;
          }
        myDebug.exit(METHOD_NAME);
        return(returnValue);
    }

  // ---------------------------------------------------------------------------------
  /**
   * This processes the selected list of collections and queries and stores that 
   * list in the UI bean for updating the authorization.
   * @return String with any text that needs to be added to message box.
   */
  public String holdSystemsForAuthorization(MxLoginBean loginBean, MxTaskWizardInstance inst, MxResourceBean rbsettings) 
    { final String METHOD_NAME = "MxGroupUI::holdSystemsForAuthorization()";
    myDebug.enter(METHOD_NAME);                
    // if rollover items change an existing system group, notify the user
    String changedAuths = null; 
    int selectionType = inst.getSelectionType();
    
    // See what the user selected and define the target accordingly.
    if (selectionType == 2)
      { // User selected one or more nodes.
      myDebug.fine ("\tSelection type: NODE_SELECTION (One or more nodes)");
      List nodeList = inst.getMxObjNodeList().toList();
      Iterator iter = nodeList.iterator();
      while (iter.hasNext())
        { MxObj item = (MxObj) iter.next();
        MxNode nodeToAdd = item.getMxNode();
        MxObjectID nodeIdToAdd = nodeToAdd.getObjectID();
        // Each node ID is held once. Its GUID string is added to mySelectionIds only when the node
        // is first held.
        if (!myNodeObjectIds.contains(nodeIdToAdd)) 
          { myNodeObjectIds.add(nodeIdToAdd); // unique
            myDebug.fine ("\tNode added \"{0}\"", nodeToAdd.getNameString());
            // Save selection id.
            String nodeGuid = nodeToAdd.getGUID().toString();
            if (!mySelectionIds.contains(nodeGuid))
              { mySelectionIds.add(nodeGuid);
                myDebug.finest("\tNODE {0} added successfully", nodeGuid); 
              }
          }
        } 
      }
    else // any other selection type
     {  // Multiple collections, queries or nodes may have been selected.
        List selectedItems = inst.getSelectionBean().getObjList().toList(); 
        Iterator iter = selectedItems.iterator();
        while (iter.hasNext()) 
          {  MxObj item = (MxObj) iter.next();
             String baseGroupName = "";
             String groupDesc = "";
             long luid = 0;
             
             // store if the update should be automatic or not
             boolean autoUpdate = item.isAutoUpdate();
             myDebug.fine ("\tMxGroupUI.java::holdSystemsForAuthorization() autoUpdate= " +autoUpdate);
                
             if (item.getType() == MxObj.TYPE_COLLECTION)
               {  // collection
                  MxCollection coll = item.getMxCollection();
                  baseGroupName = coll.getDisplayName(loginBean.getLocale());
                  myDebug.fine ("\tItem type: TYPE_COLLECTION \"{0}\"", baseGroupName);
                  groupDesc = rbsettings.getString("systemGroup.new.description.collection");
                  luid = coll.getLUID();
                  // changedAuths is overwritten by each collection or query, so only the last
                  // item's message is returned.
                  changedAuths = createSysGroupFromCollOrQuery(loginBean, baseGroupName, groupDesc, luid, rbsettings, autoUpdate);
               }
              else if (item.getType() == MxObj.TYPE_QUERY)
                {  // query
                   MxQueryClient queryClient = loginBean.getQueryClient();
                   Query query = null;
                   try
                    {  int queryId = Integer.parseInt(item.getGuid());
                       query = queryClient.getQuery(queryId);
                       baseGroupName = query.getDisplayName(loginBean.getLocale());
                       myDebug.fine ("\tItem type: TYPE_QUERY \"{0}\"", baseGroupName);
                       groupDesc = rbsettings.getString("systemGroup.new.description.query");
                       luid = query.getLUID();
                       changedAuths = createSysGroupFromCollOrQuery(loginBean, baseGroupName, groupDesc, luid, rbsettings, autoUpdate);
                      }
                    catch (Exception ex)
                     {  m_errorMessage = ex.getLocalizedMessage();
                        myDebug.error("[MxGroupUI] holdSystemsForAuthorization() - Error creating group name based on query!");
                        myDebug.exception(ex);
                     } 
                }
              else if (item.getType() == MxObj.TYPE_NODE)
                {  // node
                   MxNode nodeToAdd = item.getMxNode();
                   MxObjectID nodeIdToAdd = nodeToAdd.getObjectID();
                   myDebug.fine ("\tItem type: TYPE_NODE \"{0}\"", nodeToAdd.getNameString());
                   if (!myNodeObjectIds.contains(nodeIdToAdd)) 
                     {  myNodeObjectIds.add(nodeIdToAdd); // unique
                        // Save selection id.
                        String nodeGuid = nodeToAdd.getGUID().toString();
                        if (!mySelectionIds.contains(nodeGuid))
                          { mySelectionIds.add(nodeGuid);                             
                            myDebug.finest("\tNODE {0} added successfully", nodeGuid); 
                          }
                      }
                  }
          }
     }
   myDebug.exit(METHOD_NAME); 
   return changedAuths;
  }

  //  ---------------------------------------------------------------------------------
  public boolean addGroupToAuthorization(MxLoginBean loginBean, String guid)
    {  final String METHOD_NAME = "MxGroupUI::addGroupToAuthorization()";
       myDebug.enter(METHOD_NAME);
       boolean groupAdded = false;
   
       try
       {  MxNodeGroup someSysGroup = getNodeGroupFromGuid(loginBean, guid);
          if (someSysGroup != null)
          {  // Clean up from older version
             // An equal group held from an earlier call is removed first so the list keeps one
             // copy.
             boolean wasHeld = mySysGroups.contains(someSysGroup);
             if (wasHeld)
             {  mySysGroups.remove(someSysGroup);
             }
      
             MxNodeGroupClient groupCtrlr = loginBean.getNodeGroupClient();
             groupCtrlr.getNodeGroups();
         
             // Do not change default ID (or this method would not have been called).
             boolean isDefaultId = guid.equals(getAllNodesGroupId(loginBean)) || guid.equals(getCMSGroupId(loginBean));
             if (!isDefaultId)
             {  if (!mySelectionIds.contains(guid) || wasHeld)
                {  mySysGroups.add(someSysGroup); // unique
                   groupAdded = true;
                   myDebug.fine("\tAdded \"{0}\" to mySysGroups", someSysGroup.getNameString());
                }
                               
                // Save selection id.
                if (!mySelectionIds.contains(guid))
                   mySelectionIds.add(guid);
             }
          }
       }
       catch (Exception ex)
       {
          
       }

       myDebug.exit(METHOD_NAME);
       return groupAdded;
    }

  // ---------------------------------------------------------------------------------
  public boolean addSystemToAuthorization(MxLoginBean loginBean, String itemId)
   {  final String METHOD_NAME = "MxGroupUI::addSystemToAuthorization()";
      myDebug.enter(METHOD_NAME);
      boolean systemAdded = false;
      

      MxNodeClient nodeClient = loginBean.getNodeClient();
   
      try
      {  MxObjectID nodeId = new MxObjectID(new MxGUID(itemId));
         MxNode nodeToAdd = nodeClient.getNode(nodeId, false);

         // This checks a String against a list of MxObjectID, so a duplicate ID is never detected.
         // Only mySelectionIds stops a repeated selection.
         if (!myNodeObjectIds.contains(itemId))
         {  myNodeObjectIds.add(nodeId); // unique
         
            if (!mySelectionIds.contains(itemId))
            {  systemAdded = mySelectionIds.add(itemId);
               myDebug.fine("\tAdded \"{0}\" to myNodeObjectIds", nodeToAdd.getNameString());
            }
         }
      }
      catch (MxInvalidGUIDError mg)
      {  myDebug.error("Invalid system GUID: "+itemId);
         // continue
      }
      // Some preference Ids will correspond to nodes no longer available.
      catch (Exception ex)
      {  myDebug.error("Invalid system id: "+itemId);
         myDebug.exception(ex);
         // continue
      }
      myDebug.exit(METHOD_NAME);
      return systemAdded;
   }
  
  // ---------------------------------------------------------------------------------
  public void addSystemsToAuthorizationSelection(String itemId)
   {  final String METHOD_NAME = "MxGroupUI::addSystemsToAuthorizationSelection()";
      myDebug.enter(METHOD_NAME);
      
      boolean itemWasAdded = false;
      
      if (!mySelectionIds.contains(itemId))
         itemWasAdded = mySelectionIds.add(itemId);
      
      myDebug.finest("\tITEM {0} {1}", itemId, itemWasAdded ? "added successfully" : "was NOT added");
      
      myDebug.exit(METHOD_NAME);
   }

  // ---------------------------------------------------------------------------------
  public void removeSystemsFromAuthorization(String itemId)
   {  final String METHOD_NAME = "MxGroupUI::removeSystemsFromAuthorization()";
      myDebug.enter(METHOD_NAME);
      
      boolean itemWasRemoved = mySelectionIds.remove(itemId);
      
      myDebug.finest("\tITEM {0} {1}", itemId, itemWasRemoved ? "removed successfully" : "not found");
      
      myDebug.exit(METHOD_NAME);
   }
  
  // ---------------------------------------------------------------------------------
  /**
   * This processes the selected list of collections and queries to select the systems
   * in them and store that mapping to select system group
   * @return a description of the affected authorizations if an existing group was updated, otherwise null
   */
   private String createSysGroupFromCollOrQuery(MxLoginBean loginBean, String baseGroupName, String groupDesc, long luid, MxResourceBean rbsettings, boolean autoUpdate)
     {  final String METHOD_NAME = "MxGroupUI::createSysGroupFromCollOrQuery()";
        myDebug.enter(METHOD_NAME);
        myDebug.fine ("\tMxGroupUI.java::createSysGroupFromCollOrQuery() autoUpdate= " +autoUpdate);
        boolean groupUpdated = false;
        String changedAuthsDescription = null;
        MxNodeGroupClient nodeGroupClient = loginBean.getNodeGroupClient();
        MxNodeGroup existingSysGroup = getNodeGroupFromLuid(loginBean, luid);
        // A group already tied to the collection or query's LUID is refreshed from that collection
        // and held. Otherwise a new unstored group is built under a unique name and held only in
        // mySysGroups until commitSysGroup saves it.
        if (existingSysGroup != null)
          { // Use the group found that contains the luid selected.            
            myDebug.finer ("\tSystem group \"{0}\" already exists!", existingSysGroup.getNameString());
            
            // update this 
            try
              { myDebug.finer ("\tUpdating system group \"{0}\"", existingSysGroup.getNameString());
                existingSysGroup = nodeGroupClient.updateNodeGroupFromCollection(existingSysGroup);
                // if it gets this far, it worked
                groupUpdated = true;
                          
                // check if auths are affected and based on that result return a group upadted message to jsp so that user can be told to look at auths
                MxAuthClient authClient = loginBean.getAuthClient();

                // notify if the group is in use
                MxAuthNodeGroupFilter authFilter = new MxAuthNodeGroupFilter(existingSysGroup.getObjectID());
                List nodegroupAuths = authClient.getAuthorizations(authFilter);
                // The message is returned only when the refreshed group is used by at least one
                // authorization. Its lines are joined with a literal backslash-n, which
                // newlinesToHTML turns into <br> for display.
                if (nodegroupAuths.size() > 0)
                  {  changedAuthsDescription = rbsettings.getString("auth.updatedGroup");
                     changedAuthsDescription += "\\n";
                  
                     Iterator iter = nodegroupAuths.iterator();
                     // make a readable list
                     int authIndex = 0;
                     while (iter.hasNext())
                       {  MxNodeGroupAuthorization auth = (MxNodeGroupAuthorization) iter.next();
                          changedAuthsDescription += "\\n";                          
                          changedAuthsDescription += MxHtmlUtil.encodeJScriptEntities(auth.toString());
                       }
                   
                  }
              }
            catch (Exception ex2)
              {  // don't want to interrupt user experience with this exception, so just do a stack print
                 myDebug.exception(ex2); 
               }
            // The refreshed object replaces any equal entry in mySysGroups, so the list holds one
            // copy carrying the latest auto-update flag.
            if (groupUpdated)
              {  // Clean up from older version
                 if (mySysGroups.contains(existingSysGroup))
                   { mySysGroups.remove(existingSysGroup);
                   }
                 myDebug.fine ("\tCalling existingSysGroup.setAutoUpdate() autoUpdate= " +autoUpdate);
                 existingSysGroup.setAutoUpdate(autoUpdate?1:0);
                 mySysGroups.add(existingSysGroup); // unique
                 // Save selection id.
                 String groupGuid = existingSysGroup.getGUID().toString();
                 if (!mySelectionIds.contains(groupGuid))
                   { mySelectionIds.add(groupGuid);
                     myDebug.finest("\tGROUP {0} added successfully", groupGuid); 
                   }
                }               
          }
        else
          { // This is a new system group.
            // Get the Name of the collection or query; make it unique if necessary
            myDebug.finer ("\tNew system group needed (based on \"{0}\")", baseGroupName);
            MxNodeGroup newNodeGroup = new MxNodeGroup(); 
            String generatedSysGroupName = baseGroupName;
            try
              { generatedSysGroupName = buildUniqueSysGroupName(loginBean, baseGroupName);
                MxNodeGroupName newNodeGroupName = null;
                newNodeGroupName = new MxNodeGroupName(generatedSysGroupName);
                newNodeGroup.setName(newNodeGroupName);
                newNodeGroup.setDescription(groupDesc);
                newNodeGroup.setAssocCollLuid(luid);
                   
                MxGroupClient groupClient = loginBean.getGroupClient();
                MxObjectID collectionObjID = new MxObjectID(new MxGUID(luid));
                Set curCollectionNodeIds = groupClient.getNodeIDsNoAuth(collectionObjID);
                newNodeGroup.setMemberObjects(curCollectionNodeIds);
                     
                // Clean up from older version
                if (mySysGroups.contains(newNodeGroup))
                  { mySysGroups.remove(newNodeGroup); 
                  }
                  
                newNodeGroup.setAutoUpdate(autoUpdate?1:0);
                myDebug.fine ("\tCalling newNodeGroup.setAutoUpdate() autoUpdate= " +autoUpdate);
                mySysGroups.add(newNodeGroup); // unique

                // Save selection id.
                if (!mySelectionIds.contains(newNodeGroupName.toString()))
                  { mySelectionIds.add(newNodeGroupName.toString());
                    myDebug.finest("\tTEMP GROUP {0} added successfully", newNodeGroupName.toString()); 
                  }
              }
            catch (Exception ex)
              { m_errorMessage = ex.getLocalizedMessage();
                myDebug.error("[MxGroupUI] createSystemGroup() - Error creating new group - generatedSysGroupName={0}", generatedSysGroupName);
                myDebug.exception(ex);
                }
           }
         myDebug.exit(METHOD_NAME);
        // if a group was updated and authorizations use it, return a message to be displayed to the user about the auths which changed 
        if (groupUpdated && changedAuthsDescription != null)
             return changedAuthsDescription;
        return null;        
   }

  // ---------------------------------------------------------------------------------
  /**
   * This commits the new (temporary) system group; making a system group if it does not exist already.
   * @param loginBean          the usual
   * @param groupId            id of the held system group to commit
   * @return MxObjectID for the created group or null if failed
   */
  public MxObjectID commitSysGroup(MxLoginBean loginBean, MxObjectID groupId)
    { final String METHOD_NAME = "MxGroupUI::commitSysGroup()";
    myDebug.enter(METHOD_NAME);
    MxObjectID retValue = groupId;
    MxNodeGroup newNodeGroup = null;
    try
      { MxNodeGroupClient nodeGroupClient = loginBean.getNodeGroupClient();

      // Update the name and description of the selected nodegroup.
      Iterator iter = mySysGroups.iterator();
      // Only the first held group whose object ID equals groupId is committed, then the loop
      // breaks. If none matches, groupId is returned unchanged, with no write.
      while (iter.hasNext())
        { newNodeGroup = (MxNodeGroup)iter.next();
          if (newNodeGroup.getObjectID().equals(groupId))
          { myDebug.finer ("\tComitting node group \"{0}\"", newNodeGroup.getNameString());
            try
            { if (newNodeGroup.getGUID() != null)
              { // Modify the existing nodegroup.
                myDebug.finer ("\tModify the existing node group \"{0}\"", newNodeGroup.getNameString());
                nodeGroupClient.modifyNodeGroup(newNodeGroup);
              }
              else
              { // Add a new nodegroup.
                // The ID returned by this call is dropped, so retValue stays groupId for a newly
                // added group. Only the undefined-group path below returns the stored ID.
                saveNewNodeGroup(loginBean, newNodeGroup); 
              }
            }
            catch (MxUndefinedNodeGroupException ex)
            { // Add a new nodegroup that was not found.
              retValue = saveNewNodeGroup(loginBean, newNodeGroup);
            }
            catch (Exception ex1)
            { myDebug.finer ("\tComitting node group \"{0}\"", newNodeGroup.getNameString());
              m_errorMessage = ex1.getLocalizedMessage();
              myDebug.severe ("[MxGroupUI] commitSysGroup() - Error committing system group \"{0}\"", newNodeGroup.getNameString());
              myDebug.exception(ex1);
              retValue = null;
            }
            break;
          }
        }
      }
    catch (Exception ex)
      { retValue = null;
      m_errorMessage = ex.getLocalizedMessage();
      // newNodeGroup is still null if the failure happens before the first iteration, and this log
      // call then dereferences it.
      myDebug.error("[MxGroupUI] commitSysGroup() - Error committing new group \"{0}\"", newNodeGroup.toString());
      myDebug.exception(ex);
      }
    
    myDebug.exit(METHOD_NAME);
    return (retValue);
    }
  
  private MxObjectID saveNewNodeGroup(MxLoginBean loginBean, MxNodeGroup newNodeGroup)
  throws MxInvalidCollectionException, MxUndefinedNodeException,
MxInvalidNodeGroupException, MxObjectPersistenceException,
MxInvalidTransactionException, MxFailedAuthenticationException,
MxDuplicateNodeGroupException, MxInvalidObjectNameException,
MxFailedAuthenticationException, MxInvalidTransactionException,
MxUndefinedGroupException, MxUndefinedNodeGroupException,
MxInvalidOperationException
{ MxObjectID retVal = newNodeGroup.getObjectID();
  MxNodeGroupClient nodeGroupClient = loginBean.getNodeGroupClient();
  myDebug.finer ("\tAdd the new node group \"{0}\"", newNodeGroup.getNameString());
  boolean needToSave = true;
  boolean needNewName = false;
  int numSaveAttempts = 0;
  do
  { needNewName = false;
    try
    { nodeGroupClient.addNodeGroup(newNodeGroup);
      // The ID built from the name carries no GUID, so the group is fetched again by name and the
      // returned object ID is used as the result.
      MxObjectID newObjId = new MxObjectID(newNodeGroup.getName());

      // new objid here does not contain the guid.  look up the node group again to get the right one.
      MxNodeGroup realNodeGroup = nodeGroupClient.getNodeGroup(newObjId);
      retVal = realNodeGroup.getObjectID();
      needToSave = false;
    }
    catch (MxDuplicateNodeGroupException dngx)
    { // name already taken.
      needNewName = true;
      myDebug.warning("Last-minute duplicate node group name:"+newNodeGroup.getNameString());
    }
    // A duplicate name on save is retried up to five times; each retry strips the last four
    // characters (a space plus three digits, as buildUniqueSysGroupName appends, e.g. "Servers
    // 001" becomes "Servers") and asks for a fresh unique name. A name of four characters or fewer
    // gets an empty name instead. After five failures the loop ends and
    // MxDuplicateNodeGroupException is thrown.
    if (needNewName)
    { numSaveAttempts++;
      String basename = newNodeGroup.getNameString();
      String newname = "";
      // chop off the last four characters (the numeric suffix) and try to save again
      int len = basename.length();
      if (len > 4)
      { basename = basename.substring(0,len-4);
        newname = buildUniqueSysGroupName(loginBean, basename);
      }
      myDebug.fine("Resetting dynamic node group name from "+newNodeGroup.getNameString()+" to "+newname);
      newNodeGroup.setName(newname);
    }
} while (needToSave && numSaveAttempts < 5);
if (needToSave)
{ throw new MxDuplicateNodeGroupException(newNodeGroup.getNameString());
}
return (retVal);
}

  /**
   * Finds Group with a specific luid
   *
   * @param loginBean All purpose
   * @param luid      LUID of the associated collection
   *
   * @return If found, the group, otherwise null
   */
   public MxNodeGroup getNodeGroupFromLuid(MxLoginBean loginBean, long luid)
     {  MxNodeGroup theNodeGroup = null;
        MxNodeGroupClient nodeGroupClient = loginBean.getNodeGroupClient();
        List allGroups = null;

        try
        {  allGroups = nodeGroupClient.getNodeGroups();
           Iterator iter = allGroups.iterator();

           while(iter.hasNext())
           {  MxNodeGroup nextNodeGroup = (MxNodeGroup)iter.next();
               if(nextNodeGroup.getAssocCollLuid() == luid)
               {  theNodeGroup = nextNodeGroup;
                  break;
               }
           }
        }
        catch (Exception ex)
        {
        }

        return theNodeGroup;
     }
   
     /**
      * Finds Group with a specific guid
      *
      * @param loginBean All purpose
      * @param guid      Group GUID
      *
      * @return If found, the group, otherwise null
      */
      public MxNodeGroup getNodeGroupFromGuid(MxLoginBean loginBean, String guid)
        {  MxNodeGroup theNodeGroup = null;
           MxNodeGroupClient nodeGroupClient = loginBean.getNodeGroupClient();
           List allGroups = null;

           try
           {  allGroups = nodeGroupClient.getNodeGroups();
              Iterator iter = allGroups.iterator();

              while(iter.hasNext())
              {  MxNodeGroup nextNodeGroup = (MxNodeGroup)iter.next();
                  // A group without a GUID throws here, and the catch below then returns null.
                  if(nextNodeGroup.getGUID().toString().equals(guid))
                  {  theNodeGroup = nextNodeGroup;
                     break;
                  }
              }
           }
           catch (Exception ex)
           {
           }

           return theNodeGroup;
        }


  // ---------------------------------------------------------------------------------
  /**
   * This generates a group name that is not in use and returns it.
   * @param loginBean          the usual
   * @param baseName name of group to change if needed
   */
  private static String  buildUniqueSysGroupName(MxLoginBean loginBean, String baseName)
  throws MxInvalidTransactionException, MxFailedAuthenticationException
  {  final String METHOD_NAME = "MxGroupUI::buildUniqueSysGroupName()";           
     myDebug.enter(METHOD_NAME);  
     // The counter is a double only because NumberFormat formats it; with at least three integer
     // digits the suffixes run " 001", " 002", and so on. The default locale's grouping separator
     // appears from 1000 on, e.g. "1,000".
     double num = 0;
     StringBuffer sbGroupName = new StringBuffer(baseName);
     MxNodeGroupName groupName = null;
     boolean uniqueFound = false;
     MxGroupClient groupClient = loginBean.getGroupClient();
     // The loop runs until a name is both accepted by the group client and not found as a node
     // group. A name rejected as invalid or duplicate moves on to the next number. It has no upper
     // bound.
     while (!uniqueFound)
     {  // Try adding a new group with a number.
        num++;
        sbGroupName.setLength(0);
        sbGroupName.append(baseName);
        sbGroupName.append(" ");
        try
        {  NumberFormat nf = NumberFormat.getInstance();
           nf.setMinimumIntegerDigits(3);
           sbGroupName.append(nf.format(num));
           if (groupClient.isNewGroupValid(sbGroupName.toString()))
           {  groupName = new MxNodeGroupName(sbGroupName.toString());
           }
           else continue;  // not valid, so try again.
        }
        catch( MxInvalidGroupNameException e ) // try again if invalid name
           {  continue;
           }
        catch( MxDuplicateGroupException ex) // try again if duplicate
           {  continue;
           }
        // Final check
        MxObjectID objID = new MxObjectID(groupName);
        try
        {
           MxNodeGroupClient nodeGroupClient = loginBean.getNodeGroupClient();
           // Only MxUndefinedNodeGroupException marks the name as free. If the lookup succeeds,
           // the loop tries the next number.
           nodeGroupClient.getNodeGroup(objID);
        }
        catch (MxUndefinedNodeGroupException e)
        {
           // indicates it is unique
           uniqueFound = true;
        }
     }
     myDebug.fine("Unique name for new system group = \"{0}\"", groupName.toString()); 
     myDebug.exit(METHOD_NAME); 
     return (groupName.toString());
  } 

  // ---------------------------------------------------------------------------------
  /**
   * This writes JavaScript for checking system group and node checkboxes based on previous selection.
   * @param out          JspWriter
   */
   public void autocheckSystemGroupsAndNodes(JspWriter out, MxResourceBean rbsettings)
    {  try
       {  // Write JavaScript for checking system group & node checkboxes based on previous selection.
          for (Iterator iter = mySysGroups.iterator(); iter.hasNext();)
          {  MxNodeGroup item = (MxNodeGroup) iter.next();
             String value = item.getNameString();
             if (item.getGUID() != null)
                   value = item.getGUID().toString();
             if ( mySelectionIds.contains(value) )
             {  out.print("parent.preCheckGroupByValue(\"");
                out.print(MxHtmlUtil.encodeJScriptSafeEntities(value));
                out.println("\");");
             }
          }
          for (Iterator iter = myNodeObjectIds.iterator(); iter.hasNext();)
          {  MxObjectID item = (MxObjectID) iter.next();
             String value = item.toString();
             if ( mySelectionIds.contains(value) )
             {  out.print("parent.preCheckGroupByValue(\"");
                out.print(value);
                out.println("\");");
             }
          }
       } catch (IOException ex)
       {  m_errorMessage = ex.getLocalizedMessage();
          myDebug.error("[MxGroupUI] autocheckSystemGroupsAndNodes() - Error writing with JspWriter, cannot precheck checkboxes ");
          myDebug.exception(ex);
       }
    }
    
    // ---------------------------------------------------------------------------------
  /**
   * This writes the old and new systems in a changed system group to popup window.
   * @param out          JspWriter
   */
   public void listSystemGroupChanges(MxLoginBean loginBean, JspWriter out, MxDefaultTableSelectionModel tableSelectionModel, MxAuthTableModel tableModel, MxResourceBean rbsettings, boolean saveSnapshot)
    {  try
       {  MxObjectID groupId = getSystemGroupIdFromSelectedAuth(loginBean, tableSelectionModel, tableModel);
          if (groupId != null)
          {  if (saveSnapshot)
             {  // Update the selected system group.
                MxNodeGroupClient nodeGroupClient = loginBean.getNodeGroupClient();
                MxNodeGroup groupToUpdate = nodeGroupClient.getNodeGroup(groupId);
                groupToUpdate = nodeGroupClient.updateNodeGroupFromCollection(groupToUpdate);

                // Replace group with new updated group.
                mySysGroups.clear();
                if (mySysGroups.contains(groupToUpdate))
                {  mySysGroups.remove(groupToUpdate);
                }
                mySysGroups.add(groupToUpdate); // unique
                    
                // Save selection id.
                String groupGuid = groupToUpdate.getGUID().toString();
                if (!mySelectionIds.contains(groupGuid))
                {  mySelectionIds.add(groupGuid);
                   myDebug.finest("\tGROUP {0} added successfully", groupGuid); 
                }
                         
             }

             // List the systems to add, to remove and unchanged.
             out.print("<b>");
             out.print(rbsettings.get("auth.update.list.2add"));
             out.println("</b><br>");
             
             List addedSysIds = getSystemsAddedToGroup(loginBean, groupId);  
             displayNodeList(loginBean, out, addedSysIds, "added", rbsettings);   
             
             out.print("<b>");
             out.print(rbsettings.get("auth.update.list.2remove"));
             out.println("</b><br>");
             List removedSysIds = getSystemsRemovedFromGroup(loginBean, groupId); 
             displayNodeList(loginBean, out, removedSysIds, "removed", rbsettings);  
             
             out.print("<b>");
             out.print(rbsettings.get("auth.update.list.unchanged"));
             out.println("</b><br>");
             List unchangedSysIds = getSystemsRemainingInGroup(loginBean, groupId); 
             displayNodeList(loginBean, out, unchangedSysIds, "unchanged", rbsettings);  
          }
       } 
       catch (IOException ex)
       {  m_errorMessage = ex.getLocalizedMessage();
          myDebug.error("[MxGroupUI] listSystemGroupChanges() - Error writing with JspWriter, cannot lisy systems in system group");
          myDebug.exception(ex);
       }
       catch (MxException mx)
       {  m_errorMessage = mx.getLocalizedMessage();
          myDebug.error("[MxGroupUI] listSystemGroupChanges() - Error updating system group");
          myDebug.exception(mx);
       }
       
    }
    
    
   // ---------------------------------------------------------------------------------
  /**
   * This writes the current systems in a changed system group to JSP.
   * @param out          JspWriter
   */
   public void listSystemGroupContents(MxLoginBean loginBean, JspWriter out, MxDefaultTableSelectionModel tableSelectionModel, MxAuthTableModel tableModel, MxResourceBean rbsettings)
    {  MxObjectID groupId = getSystemGroupIdFromSelectedAuth(loginBean, tableSelectionModel, tableModel);
       if (groupId != null)
       {  List currentSysIds = getSystemsRemainingInGroup(loginBean, groupId); 
          // The current contents are the unchanged systems plus those that the update would
          // remove.
          currentSysIds.addAll(getSystemsRemovedFromGroup(loginBean, groupId));
          displayNodeList(loginBean, out, currentSysIds, "unchanged", rbsettings);  
       }
    }
   // ---------------------------------------------------------------------------------
  /**
   * This writes the updated systems in a changed system group to JSP.
   * @param out          JspWriter
   */
   public void listSystemGroupUpdatedContents(MxLoginBean loginBean, JspWriter out, MxDefaultTableSelectionModel tableSelectionModel, MxAuthTableModel tableModel, MxResourceBean rbsettings)
    {  MxObjectID groupId = getSystemGroupIdFromSelectedAuth(loginBean, tableSelectionModel, tableModel);
       if (groupId != null)
       {  List  updatedSysIds = getSystemsRemainingInGroup(loginBean, groupId); 
          // The updated contents are the unchanged systems, minus the removed ones, plus those
          // only in the collection.
          updatedSysIds.removeAll(getSystemsRemovedFromGroup(loginBean, groupId));
          updatedSysIds.addAll(getSystemsAddedToGroup(loginBean, groupId));
          displayNodeList(loginBean, out, updatedSysIds, "unchanged", rbsettings);  
       }
    }
    
    public List getSystemsAddedToGroup(MxLoginBean loginBean, MxObjectID groupId)
    {  List systemList = new ArrayList();  
       if (groupId != null)
       {  try
          {  MxNodeGroupClient nodeGroupClient = loginBean.getNodeGroupClient();
             // Each of the three lists asks the server to compute the changes again, so a listing
             // costs three computations.
             NodeGroupComputedChanges nodeGroupChanges = nodeGroupClient.computeChangesListsForNodeGroupUpdate(groupId);
             systemList = nodeGroupChanges.getNodeIdsOnlyInCollection();
          } catch (MxException ex)
          {  m_errorMessage = ex.getLocalizedMessage();
             myDebug.error("[MxGroupUI] getSystemsAddedToGroup() - Error getting systems");
             myDebug.exception(ex);
          }
       }
       return systemList;
    }
    
    
    public List getSystemsRemovedFromGroup(MxLoginBean loginBean, MxObjectID groupId)
    {  List systemList = new ArrayList();  
       if (groupId != null)
       {  try
          {  MxNodeGroupClient nodeGroupClient = loginBean.getNodeGroupClient();
             NodeGroupComputedChanges nodeGroupChanges = nodeGroupClient.computeChangesListsForNodeGroupUpdate(groupId);
             systemList = nodeGroupChanges.getNodeIdsNoLongerUsed();
          } catch (MxException ex)
          {  m_errorMessage = ex.getLocalizedMessage();
             myDebug.error("[MxGroupUI] getSystemsRemovedFromGroup() - Error getting systems");
             myDebug.exception(ex);
          }
       }
       return systemList;
    }
    
    public List getSystemsRemainingInGroup(MxLoginBean loginBean, MxObjectID groupId)
    {  List systemList = new ArrayList();  
       if (groupId != null)
       {  try
          {  MxNodeGroupClient nodeGroupClient = loginBean.getNodeGroupClient();
             NodeGroupComputedChanges nodeGroupChanges = nodeGroupClient.computeChangesListsForNodeGroupUpdate(groupId);
             systemList = nodeGroupChanges.getNodesNotChanging();
          } catch (MxException ex)
          {  m_errorMessage = ex.getLocalizedMessage();
             myDebug.error("[MxGroupUI] getSystemsRemainingInGroup() - Error getting systems");
             myDebug.exception(ex);
          }
       }
       return systemList;
    }
    
    private boolean displayNodeList(MxLoginBean loginBean, JspWriter out, List sysObjIdList, String styleClassName, MxResourceBean rbsettings)
    {  boolean success = true;
       MxNodeClient nodeClient = loginBean.getNodeClient();
       try
       {   
          if (sysObjIdList != null && !sysObjIdList.isEmpty())
          {  ArrayList nodeNames = new ArrayList();
             for (Iterator iter = sysObjIdList.iterator(); iter.hasNext();)
             {  MxObjectID objId = (MxObjectID) iter.next(); 
                MxNode node = nodeClient.getNode(objId, false);
                nodeNames.add(node.getNameString());
             }
             // Names are sorted so the output order is stable whatever order the IDs arrive in.
             Collections.sort(nodeNames);
             for (Iterator iter = nodeNames.iterator(); iter.hasNext();)
             {  String name = (String) iter.next();
                out.print("&nbsp;&nbsp;&nbsp;&nbsp;<span class='");
                out.print(styleClassName);
                out.print("'>");
                out.print(MxHtmlUtil.encodeHtmlEntities(name));
                out.print("</span>");
                out.println("<br>");
             }
          } else
          {  out.print("&nbsp;&nbsp;&nbsp;&nbsp;");
             out.print(rbsettings.get("auth.update.none"));
             out.println("<br>");
          }
      } catch (IOException ex)
       {  success = false;
          m_errorMessage = ex.getLocalizedMessage();
          myDebug.error("[MxGroupUI] displayNodeList() - Error writing to the output stream");
          myDebug.exception(ex);
       }
       catch (MxException ex)
       {  success = false;
          m_errorMessage = ex.getLocalizedMessage();
          myDebug.error("[MxGroupUI] displayNodeList() - Error computing changes from node group");
          myDebug.exception(ex);
       }       
       return success;
    }
    
    public MxObjectID getSystemGroupIdFromSelectedAuth(MxLoginBean loginBean, MxDefaultTableSelectionModel tableSelectionModel, MxAuthTableModel tableModel)
    {  // check if a group was selected and then find systems in that group
       MxObjectID sysGroupId = null;
       m_errorMessage = null;
       try
       {  
          int[] authSelections = tableSelectionModel.getSelectedIndices();
          if(authSelections.length > 0)
          {  // An authorization is selected but there will only be one.
             // Only the first selected row is used.
             MxObjectID authID = tableModel.getObjectID(authSelections[0]);
             MxAuthClient authClient = loginBean.getAuthClient();
        
             MxAuthorization auth = authClient.getAuthorization(authID);
        
             // Check if it is a node group auth. (This method hsould only be called for a nodeGroup auth)
             if (auth instanceof MxNodeGroupAuthorization)
             {  MxNodeGroupAuthorization nga = (MxNodeGroupAuthorization)auth;
                sysGroupId = nga.getNodeGroupID();
             }   
          }
       }
       catch (MxException ex1)
       {  m_errorMessage = ex1.getLocalizedMessage();
          myDebug.error("[MxGroupUI] getSystemsFromSelectedAuth() - Error getting info from authorization selection"); 
          myDebug.exception(ex1);
       }
       
       return sysGroupId;

    }
    
    public boolean isAuthUpdateCandidate(MxLoginBean loginBean, MxDefaultTableSelectionModel tableSelectionModel, MxAuthTableModel tableModel)
    {  // returns true only if this is a node group authorization other than a default group
       boolean bNodeGroupAuth = false;
       m_errorMessage = null;
       MxNodeGroupClient nodeGrpClient = loginBean.getNodeGroupClient();
       MxObjectID sysGrpIdAllSystems = null;
       MxObjectID sysGrpIdCms = null;
       MxObjectID sysGroupId = null;
       try
       {  sysGrpIdAllSystems = nodeGrpClient.getAllNodesGroupID();
          sysGrpIdCms = nodeGrpClient.getCMSNodeGroupID();
       
          sysGroupId = getSystemGroupIdFromSelectedAuth(loginBean, tableSelectionModel, tableModel);
          // The default groups are excluded, and the selected authorization is then read a second
          // time to confirm it is a node group authorization.
          if (sysGroupId != null && !sysGroupId.equals(sysGrpIdAllSystems) && !sysGroupId.equals(sysGrpIdCms))
          {  try
             {  
                int[] authSelections = tableSelectionModel.getSelectedIndices();
                if(authSelections.length > 0)
                {  // An authorization is selected but there will only be one.
                   MxObjectID authID = tableModel.getObjectID(authSelections[0]);
                   MxAuthClient authClient = loginBean.getAuthClient();
              
                   MxAuthorization auth = authClient.getAuthorization(authID);
              
                   // Check if it is a node group auth
                   if (auth instanceof MxNodeGroupAuthorization)
                   {  bNodeGroupAuth = true;
                   }   
                }
             }
             catch (MxException ex1)
             {  m_errorMessage = ex1.getLocalizedMessage();
                myDebug.error("[MxGroupUI] isAuthUpdateCandidate() - Error getting info from authorization selection"); 
                myDebug.exception(ex1);
             }
          }
       } catch (MxException ex)
       {  m_errorMessage = ex.getLocalizedMessage();
          myDebug.error("[MxGroupUI] isAuthUpdateCandidate() - Error getting info about CMS and ALL SYSTEMS default node groups"); 
          myDebug.exception(ex);
       }
       return bNodeGroupAuth;

    }
    
    public boolean updateAuthGroup(MxLoginBean loginBean, MxDefaultTableSelectionModel tableSelectionModel, MxAuthTableModel tableModel)
    {  // check if a group was selected and then commit that group
       boolean success = false;
       try
       {  MxObjectID groupId = getSystemGroupIdFromSelectedAuth(loginBean, tableSelectionModel, tableModel);
          
          // A null group ID matches no held group, so commitSysGroup returns null and success
          // stays false.
          MxObjectID newNodeGroupId = commitSysGroup(loginBean, groupId);
          
          success = (newNodeGroupId != null);
       }
       catch (Exception ex)
       {  m_errorMessage = ex.getLocalizedMessage();
          myDebug.error("[MxGroupUI] getSystemsFromSelectedAuth() - Error getting info from authorization selection"); 
          myDebug.exception(ex);
       }
       
       return success;

    }
    
  // ------------------------------------------------------------------
  //  Begin Action Methods

  /**
  * This method is called when the add task is to be performed.  It will handle setting the state of the
  * other methods in this bean.
  * @param loginBean the login bean
  * @param request the HTTP request
  * @param rbsettings the resource bundle to get formatting info (text) from
  * @return an integer indicating success or the nature of the failure
  *          0 = success
  *          1 = error (check m_errorMessage)
  *          2 = duplicate group (check m_errorMessage)
  *          3 = invalid name (check m_errorMessage)
  */
  public int DoAddGroup(MxLoginBean loginBean, HttpServletRequest request, ResourceBundle rbsettings)
    {  m_errorMessage = null;
    m_name = request.getParameter("name");
    m_description = request.getParameter("description");
    m_copy_group_opt = request.getParameter("copy_group_opt");
    m_copy_group_src = request.getParameter("copy_group_src");
    m_nodeAddList = request.getParameter("nodeAddList");
    int hret = 0;

    // Create the new nodegroup.
    MxNodeGroup newNodeGroup = new MxNodeGroup();
    try
      { MxNodeGroupName newNodeGroupName = new MxNodeGroupName(m_name);
        newNodeGroup.setName(newNodeGroupName);
        newNodeGroup.setDescription(m_description);
        MxNodeGroupClient nodeGroupCtrlr = loginBean.getNodeGroupClient();
        MxNodeClient nodeCtrlr = loginBean.getNodeClient();
        // Add the new nodegroup.
        nodeGroupCtrlr.addNodeGroup(newNodeGroup);
        // If user copied from a group, copy the nodes in that group.
        if (m_copy_group_opt.equals("copy"))
        { MxNodeGroup sourceGroup = nodeGroupCtrlr.getNodeGroup(new MxObjectID(new MxGUID(m_copy_group_src)));
          MxMemberNode [] memberNodes = sourceGroup.getMemberNodes();
          if (memberNodes.length > 0)
          { // There are one or more nodes.
            for (int i = 0; i < memberNodes.length; i++)
            { nodeGroupCtrlr.addNodeToNodeGroup(memberNodes[i].getNodeID(),newNodeGroup.getObjectID());
            }
          }
        }
        else
        { // Add each selected node.
          StringTokenizer t = new StringTokenizer(m_nodeAddList,"|");
          while (t.hasMoreTokens())
          { String nodeToAdd = t.nextToken();
            // The new group is fetched again by name on each token to get its stored GUID.
            MxNodeGroup groupAdded = nodeGroupCtrlr.getNodeGroup(new MxObjectID(newNodeGroupName));
            MxNode addToNode = nodeCtrlr.getNode(new MxObjectID(new MxNodeName(nodeToAdd)),false);
            nodeGroupCtrlr.addNodeToNodeGroup(new MxObjectID(addToNode.getGUID()),new MxObjectID(groupAdded.getGUID()));
          }
        }
      }
      catch (MxInvalidGroupNameException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 3;
        }
      catch (MxDuplicateNodeGroupException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 2;
        }
      catch (MxUndefinedNodeGroupException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 1;
        }
      catch (MxInvalidNodeGroupException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 1;
        }
      catch (MxUndefinedObjectException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 1;
        }
      catch (MxException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 1;
        }
      catch (Throwable e)
        { m_errorMessage = e.getLocalizedMessage();
        hret = 1;
        }
    return(hret);
    }

  /**
  * This method is called when the update task is to be performed.  It will handle setting the state of the
  * other methods in this bean.
  * @param loginBean the login bean
  * @param request the HTTP request
  * @return an integer indicating success or the nature of the failure
  *          0 = success
  *          1 = error (check m_errorMessage)
  *          2 = duplicate group (check m_errorMessage)
  *          3 = invalid name (check m_errorMessage)
  */
  public int DoEditGroup(MxLoginBean loginBean, HttpServletRequest request)
    { m_errorMessage = null;
    int hret = 0;
    // Retrieve the selected node group.
    try
      { MxNodeGroupClient groupCtrlr = loginBean.getNodeGroupClient();
        // The group is found by the name held in m_name from LoadGroup before the new name is
        // applied. m_nodeAddList is the member list as loaded, compared with the posted list.
        MxNodeGroup groupToEdit = groupCtrlr.getNodeGroup(new MxObjectID(new MxNodeGroupName(m_name)));
        // Changed name and description.
        String name = request.getParameter("name");
        String description = request.getParameter("description");
        String nodesToAdd = request.getParameter("nodeAddList");
        MxNodeGroupName newGroupName = new MxNodeGroupName(name);
        groupToEdit.setName(newGroupName);
        groupToEdit.setDescription(description);
        groupCtrlr.modifyNodeGroup(groupToEdit);
        // Incorporate node changes.
        // First remove nodes that were deleted.
        String beforeNodeList = m_nodeAddList;
        String afterNodeList = nodesToAdd;
        if (beforeNodeList != null)
        { StringTokenizer t = new StringTokenizer(afterNodeList,"|");
          HashMap afterMap = new HashMap();
          while (t.hasMoreTokens())
          { String afterName = t.nextToken();
            afterMap.put(afterName, afterName);
          }
          // Now see which ones were deleted.
          t = new StringTokenizer(beforeNodeList,"|");
          while (t.hasMoreTokens())
          { String nodeToCheck = t.nextToken();
            // An empty posted list removes every previously listed node.
            if (afterMap.isEmpty())
            { // Remove all nodes.
              groupCtrlr.removeNodeFromNodeGroup(new MxObjectID(new MxNodeName(nodeToCheck)),new MxObjectID(groupToEdit.getGUID()));
            }
            else if (!afterMap.containsKey(nodeToCheck))
            { // Node was removed.
              groupCtrlr.removeNodeFromNodeGroup(new MxObjectID(new MxNodeName(nodeToCheck)),new MxObjectID(groupToEdit.getGUID()));
            }
          }
        }
        // Now add the nodes that were added to the group.
        if (afterNodeList != null)
        { StringTokenizer t = new StringTokenizer(beforeNodeList,"|");
          HashMap beforeMap = new HashMap();
          while (t.hasMoreTokens())
          { String beforeName = t.nextToken();
            beforeMap.put(beforeName, beforeName);
          }
          // Now see which ones were added.
          t = new StringTokenizer(afterNodeList,"|");
          while (t.hasMoreTokens())
          { String nodeToCheck = t.nextToken();
            if (beforeMap.isEmpty())
            { // Add all nodes.
              groupCtrlr.addNodeToNodeGroup(new MxObjectID(new MxNodeName(nodeToCheck)),new MxObjectID(groupToEdit.getGUID()));
            }
            else if (!beforeMap.containsKey(nodeToCheck))
            { // Node was added.
              groupCtrlr.addNodeToNodeGroup(new MxObjectID(new MxNodeName(nodeToCheck)),new MxObjectID(groupToEdit.getGUID()));
            }
          }
        }
      }
      catch (MxInvalidGroupNameException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 3;
        }
      catch (MxDuplicateNodeGroupException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 2;
        }
      catch (MxUndefinedNodeGroupException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 1;
        }
      catch (MxInvalidNodeGroupException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 1;
        }
      catch (MxUndefinedObjectException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 1;
        }
      catch (MxException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        hret = 1;
        }
      catch (Throwable e)
        { m_errorMessage = e.getLocalizedMessage();
        hret = 1;
        }
    return(hret);
    }

  /**
  * Runs through deleting the selected groups.
  */
  public int DoDeleteGroups(MxLoginBean loginBean, MxTableSelectionModel tableSelectionModel, MxNodeGroupTableModel tableModel)
    { m_errorMessage = null;
    int returnValue = 0;
    try
      { int[] groupSelections = tableSelectionModel.getSelectedIndices();
      MxNodeGroupClient nodeGroupCtrlr = loginBean.getNodeGroupClient();
      MxObjectID allNodesGroupID = nodeGroupCtrlr.getAllNodesGroupID();
      MxObjectID cmsNodeGroupID = nodeGroupCtrlr.getCMSNodeGroupID();
      List groupIDs = new ArrayList();
      // check it is not a cms or all systems group selected
      for (int i = 0; i < groupSelections.length; i++)
        { // A group is selected.
          MxObjectID groupID = tableModel.getObjectID(groupSelections[i]);
          if (null != groupID)
            { if (allNodesGroupID.equals(groupID) || cmsNodeGroupID.equals(groupID))
            { // This group cannot be deleted.
              returnValue = 2;
              break;
            }
            else
            { // add to array
              groupIDs.add(groupID);
            }
          }
          else
            { returnValue = 1;
          }
        }
      // now perform the deletes
      if (returnValue == 0)
        { if (groupIDs.size() > 0)
          { Iterator iter = groupIDs.iterator();
            while (iter.hasNext())
              { MxObjectID groupID = (MxObjectID) iter.next();
              nodeGroupCtrlr.deleteNodeGroup(groupID);
              }
          }
        }
      // Deletes run in order and stop at the first failure; groups already deleted stay deleted.
      return returnValue;
      }
      catch (MxException e)
        { e.setLocale(loginBean.getLocale());
        m_errorMessage = e.getLocalizedMessage();
        returnValue = 1;
        }
      catch (Throwable e)
        { m_errorMessage = e.getLocalizedMessage();
        returnValue = 1;
        }
    return(returnValue);
    }
  }
