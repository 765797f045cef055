/*
 * Turns any cell value into a left-aligned text tag. The label is cut to a configurable length,
 * while the title keeps the full text. The text comes from a string provider, which is
 * DefaultStringProvider unless setSelectionRenderer installs another class by name. The provider's
 * locale is set once, on the first non-null cell, from the WbemTableModel's login bean or else the
 * JVM default; later cells do not change it.
 */
package com.hp.mx.portal.applet.view.tableview;

import com.hp.mx.core.querymanager.criteria.selectionstringproviders.DefaultStringProvider;
import com.hp.mx.core.querymanager.criteria.selectionstringproviders.StringProviderIfc;
import com.hp.mx.core.querymanager.datamodel.WbemTableModel;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.html.table.MxTableCellRenderer;

import java.util.Locale;

import javax.swing.table.TableModel;

/**
 * This class translates a string to a tag
 * 
 */
public class CustomStringRenderer implements MxTableCellRenderer
{
    private int cutOff = 0;
    StringProviderIfc m_stringProvider;
    /**
     * Guards the one-time locale assignment done in setLocale.
     */
    private boolean localeNotSet = true;

    public CustomStringRenderer()
    {
        // This is the maximum label length before truncation, read from the global setting with a
        // default of 22.
        cutOff = GlobalSettings.getPropertyAsInt(
                "Systems_List_Table-Cut_Off", 22);
        m_stringProvider = new DefaultStringProvider();
    }

    /**
     * Cuts the text to cutOff characters and appends three dots.
     * 
     */
    private String truncateText(String szText)
    {
        // With cutOff 22, a 30-character name keeps its first 22 characters plus "...", 25 in all.
        // A name of 22 or fewer characters is returned unchanged.
        if (szText.length() > cutOff)
        {
            char[] cTemp = new char[cutOff];
            szText.getChars(0, cutOff, cTemp, 0);
            String szTemp = new String(cTemp);
            szTemp += "...";
            return szTemp;
        }
        else
        {
            return szText;
        }
    }

    public MxTag getAsMxTag(TableModel tm, int row, int col,
            boolean bSuppressLinks)
    {
        MxTag tag = new MxDefaultTag();
        String szStringRendererText = "";

        // A null cell renders an empty label and title without consulting the provider or setting
        // the locale.
        if (tm.getValueAt(row, col) != null)
        {

            Object value = tm.getValueAt(row, col);
            if (tm instanceof WbemTableModel)
            {
                setLocale(((WbemTableModel) tm).getLoginBean().getLocale());
            }
            else
            {
                setLocale(Locale.getDefault());
            }
            szStringRendererText = m_stringProvider.getStringFromObject(value);
        }

        tag.setAttr("align", "left");
        // The truncated text goes to the label and the full text to the title, so the complete
        // value is still available as a tooltip.
        tag.setAttr("label", truncateText(szStringRendererText));
        tag.setAttr("title", szStringRendererText);
        return tag;
    }

    public void setLocale(Locale locale)
    {
        synchronized (this)
        {
            // Only the first call has any effect. Later calls, even with another locale, do
            // nothing, and the lock stops concurrent calls from both passing the check.
            if (m_stringProvider != null && localeNotSet == true)
            {
                m_stringProvider.setLocale(locale);
                localeNotSet = false;
            }
        }
    }

    /**
     * A null name keeps the current provider. A class that does not implement StringProviderIfc is
     * instantiated and then ignored. Lookup and instantiation failures propagate. A provider
     * installed after the first non-null cell never receives a locale, because localeNotSet stays
     * false.
     */
    public void setSelectionRenderer(String selectionProviderClassName)
            throws Exception
    {
        // determine the selection renderer
        if (selectionProviderClassName == null) return;

        Object selectionProvider = Class.forName(selectionProviderClassName)
                .newInstance();

        if (selectionProvider instanceof com.hp.mx.core.querymanager.criteria.selectionstringproviders.StringProviderIfc)
        {
            m_stringProvider = (StringProviderIfc) selectionProvider;
        }
    }
}
