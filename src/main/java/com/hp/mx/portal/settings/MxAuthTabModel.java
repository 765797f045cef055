/*
 * Builds the tab set for an authorization settings area. load adds tabs for overview, users,
 * toolboxes, authorizations and, when the debug check passes, groups. Each tab gets a localized
 * label and tooltip from the resource bean, a JSP target and a bold attribute. The m_isLoaded flag
 * makes load run only once, so later calls change nothing even with a different resource bean.
 */
package com.hp.mx.portal.settings;

import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTabs2;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

public class MxAuthTabModel extends  MxTabs2
{
    public static DebugSubsystem myDebug = new DebugSubsystem(MxAuthTableModel.class, "MxGroupUI");
    /**
     * Identifiers passed to each MxDefaultTag alongside its label and page.
     */
    public static final String MX_OVERVIEW_ID = "OVERVIEW";
    public static final String MX_USERS_ID = "USERS";
    public static final String MX_TOOLBOXES_ID = "TOOLBOXES";
    public static final String MX_GROUPS_ID = "GROUPS";
    public static final String MX_AUTHORIZATIONS_ID = "AUTHORIZATIONS";

    /**
     * Set only after every tab has been added; while it is true, load does nothing.
     */
    public boolean m_isLoaded = false;

    public void load(MxResourceBean rb)
    {
        MxTag tag;
        if (!m_isLoaded) 
        {

          tag = new MxDefaultTag (MX_OVERVIEW_ID, rb.getString("tabs.overview.label"), "AuthOverview.jsp");
          tag.setAttr("title", rb.getString ("tabs.overview.tooltip"));
          tag.setAttr("bold", "true");
          addMxTag(tag);
            
          tag = new MxDefaultTag (MX_USERS_ID, rb.getString("tabs.users.label"), "UserStart.jsp");
          tag.setAttr("title", rb.getString ("tabs.users.tooltip"));
          tag.setAttr("bold", "true");
          addMxTag(tag);

          tag = new MxDefaultTag (MX_TOOLBOXES_ID, rb.getString("tabs.toolboxes.label"), "ToolboxStart.jsp");
          tag.setAttr("title", rb.getString ("tabs.toolboxes.tooltip"));
          tag.setAttr("bold", "true");
          addMxTag(tag);

          // The groups tab is only shown when debugging is enabled at this level
          if(myDebug.check(20))
            {
              tag = new MxDefaultTag (MX_GROUPS_ID, rb.getString("tabs.groups.label"), "GroupStart.jsp");
              tag.setAttr("title", rb.getString ("tabs.groups.tooltip"));
              tag.setAttr("bold", "true");
              addMxTag(tag);
            }

          tag = new MxDefaultTag (MX_AUTHORIZATIONS_ID, rb.getString("tabs.authorizations.label"), "AuthStart.jsp");
          tag.setAttr("title", rb.getString ("tabs.authorizations.tooltip"));
          tag.setAttr("bold", "true");
          addMxTag(tag);

          m_isLoaded = true;
        }
      }
    }
