package com.hp.mx.portal.device;

import com.hp.mx.html.core.MxDefaultTag;
import com.hp.mx.html.core.MxTabs2;
import com.hp.mx.html.core.MxTag;
import com.hp.mx.portal.res.MxResourceBean;

import java.util.List;
import java.util.Locale;

import org.jdom.Element;

/**
* The model of the system page tabs.
*/
public class MxSystemPageTabModel extends MxTabs2
{
    /** Flag marking whether the tabs have been loaded. */
    public boolean m_isLoaded = false;

    /**
    * Load the list of tabs into the model. If a tab's name text is empty, the localized label is used.
    */
    public void load(List tabList, Locale myLocale)
    {
        // Cleared first so that a repeated load does not duplicate the tabs.
        clearMxTags();

        // go through and create the menu items
        MxTag tag;
        for (int i = 0; i < tabList.size(); i++)
        {
            Element oneTab = (Element)tabList.get(i);
            String sTabID = oneTab.getAttributeValue("id");
            if (sTabID == null)
                sTabID = "";
            
            // get the label appropriate to the locale
            String sTabLabel = null;
            // Every tab element needs a name child. Its own text is used first, and the locale
            // children serve only when it is blank.
            sTabLabel= oneTab.getChild("name").getText();
            //if the sTabLabel is empty, select the default one
            if (sTabLabel.trim().equals(""))
            {
                // Locale.JAPANESE is language-only, so a locale with a country such as ja_JP does
                // not match it and falls back to en_US. Every other locale uses en_US as well.
                if (myLocale.equals(Locale.US))
                    sTabLabel = oneTab.getChild("name").getChild("en_US").getText();
                else if (myLocale.equals(Locale.JAPANESE))
                {
                    if (oneTab.getChild("name").getChild("ja")==null)
                        sTabLabel = oneTab.getChild("name").getChild("en_US").getText();
                    else
                        sTabLabel = oneTab.getChild("name").getChild("ja").getText();
                }
                else
                    sTabLabel = oneTab.getChild("name").getChild("en_US").getText();
            }
            
            // create a string buffer that will contain the text + icon
            StringBuffer sbTabHtml = new StringBuffer("");
            
            // calculate the highlight status

            if (oneTab.getChild("highlight")!=null)
            {
                String tooltip = "";
                
                try
                {
                    // If the resource cannot be loaded, the icon is still shown, with an empty
                    // tooltip.
                    MxResourceBean resourceBean = new MxResourceBean(myLocale, "Merchandising");
                    tooltip = resourceBean.getString("tab.essentials.tooltip");
                }
                catch (Exception ex)
                {
                    // could not load resource bean, keep the empty tooltip
                }

                sbTabHtml.append("<img src=\"");
                sbTabHtml.append( "/mxhtml" );
                sbTabHtml.append("/images/" );

                sbTabHtml.append( "status_info_13.gif" );
                sbTabHtml.append("\" border=\"0\" style=\"padding:0; margin:-1\" ");
                sbTabHtml.append(" alt=\"" + tooltip + "\" title=\"" + tooltip + "\" ");
                sbTabHtml.append(">&nbsp;");
                
            }
            
            sbTabHtml.append(sTabLabel);
                        
            // determine the tab's url
            String sTabUrl = null;
            
            // The raw id attribute goes into the script, not the null-defaulted sTabID. The loop
            // index i gives the tab's position.
            sTabUrl = "javascript:tabClicked('" + oneTab.getAttributeValue("id") +"'," + i +")";
                
            // create the tag
            tag = new MxDefaultTag( sTabID, // uid
                                    sbTabHtml.toString(), // label
                                    sTabUrl ); // url
            
            tag.setAttr("bold" , "true");
            tag.setAttr("html" , "true");
            

            // add it to the model
            addMxTag( tag );    
        }
        
        
    }

}
