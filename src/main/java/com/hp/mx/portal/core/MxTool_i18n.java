/*
 * Wraps a tool so its display text can be localized. Each lookup builds a key from the tool name
 * (spaces turned to dashes) plus an attribute name, asks the resource bean loaded from the i18n
 * setting, and falls back to the tool's own value when there is no bean or no entry. The getters
 * that read m_tool need the constructor that takes a tool.
 */
package com.hp.mx.portal.core;

import com.hp.mx.core.toolmanager.MxParameter;
import com.hp.mx.core.toolmanager.MxTool;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.portal.ui.MxBean;
import com.hp.mx.utilities.MxPathProperty;

import java.util.Locale;
import java.util.StringTokenizer;

public class MxTool_i18n
{
    protected MxTool m_tool = null;
    protected MxResourceBean m_rb = null;
    protected Locale m_locale = null;
    protected String m_szName = null;

    public MxTool_i18n(String szName, String i18n, Locale locale)
    {
        // We need to replace any spaces in the name with dashes
        StringBuffer sbName = new StringBuffer(szName);

        // For example, "My Tool" becomes "My-Tool", so its keys read like "My-Tool.name".
        for (int i = 0; i < sbName.length(); i++)
        {
            if (sbName.charAt(i) == ' ')
            {
                sbName.setCharAt(i, '-');
            }
        }

        m_szName = sbName.toString();
        initProperties(i18n, locale);
    }

    public MxTool_i18n(MxTool tool, Locale locale)
    {
        this(tool.getNameString(), tool.getClientAttribute("i18n-attrs"), locale);
        // This is assigned after this(...) returns, so initProperties has already run before
        // m_tool is set.
        m_tool = tool;
    }

    protected void initProperties(String i18n, Locale locale)
    {
        m_locale = locale;

        if (i18n == null)
        {
            // No settings for this tool so quick return
            return;
        }

        try
        {
            // A comma means "base,ext": the first two tokens are expanded to a canonical file
            // path, and any further tokens are ignored. Without a comma, i18n is passed on
            // unchanged.
            if (i18n.indexOf(',') >= 0)
            {
                StringTokenizer st = new StringTokenizer(i18n, ",");
                String szBase = st.nextToken().trim();
                String szExt = st.nextToken().trim();
                i18n = MxPathProperty.getExpandedFilePath(szBase, szExt).getCanonicalFile().toString();
            }

            m_rb = new MxResourceBean(locale, i18n);
        }
        catch (Throwable e)
        {
            // Any failure leaves m_rb null, so every lookup returns its default.
            MxBean.printExceptionInfo(e, getClass());
        }
    }

    public String lookUpString(String szAttr, String szDef)
    {
        String sz = szDef;

        if (m_rb != null)
        {
            // The key is name.attr, for example "My-Tool.title". The null default lets a missing
            // entry keep szDef.
            String szNew = m_rb.get(m_szName + '.' + szAttr, (String)null);

            if (szNew != null)
            {
                sz = szNew;
            }
        }

        return sz;
    }

    // Tool

    public String getClientAttribute(String szAttr)
    {
        return lookUpString(szAttr, m_tool.getClientAttribute(szAttr));
    }

    public String getName()
    {
        return lookUpString("name", m_tool.getNameString());
    }

    public String getToolGroup()
    {
        return lookUpString("category", m_tool.getToolGroup());
    }

    public String getDescription()
    {
        return lookUpString("description", m_tool.getDescription());
    }

    public String getComment()
    {
        return lookUpString("comment", m_tool.getComment_());
    }

    // Client Attributes

    public String getHelpUrl()
    {
        return getClientAttribute("help-url");
    }

    public String getMenuPath()
    {
        // Only the fallback is passed through convertMenuPath. A localized value is returned
        // unconverted.
        return lookUpString("menu-path", MxAction.convertMenuPath(m_tool.getClientAttribute("menu-path")));
    }

    public String getTitle()
    {
        return getClientAttribute("title");
    }

    public String getTooltip()
    {
        return getClientAttribute("tooltip");
    }

    public String getSystemPageLinkGroupTitle()
    {
        return getClientAttribute("system-page-link-group-title");
    }

    // Action Handler Parameters

    public String getPrompt(int i)
    {
        // Prompt keys are 1-based, so index 0 reads "prompt.1".
        String sz = lookUpString("prompt." + (i+1), null);

        if (sz != null)
        {
            return sz;
        }

        MxParameter[] params = m_tool.getParameters();

        if (params != null)
        {
            // The caller must keep i within the parameter array. If the tool has no parameter
            // array, the method returns null.
            return params[i].getPrompt();
        }

        return null;
    }
}
