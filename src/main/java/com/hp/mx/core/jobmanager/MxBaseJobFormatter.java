package com.hp.mx.core.jobmanager;

import com.hp.mx.core.subjects.usermanager.MxUser;

import java.io.Writer;
import java.util.Locale;
import java.util.TimeZone;

/** Abstraction for control of job output for specific job types; this
 * implementation is the base class that acts as a stub
 * for non-abstract classes to extend from.
 */
public class MxBaseJobFormatter implements MxJobFormatterInterfaceEx
{
    /**
     * This is a public mutable static, so changing it changes the column width for every
     * formatter.
     */
    public static int DEFAULT_TAB_SIZE = 8;

    protected Locale   myLocalePreferred          = null;

    /**
     * Returns a run of spaces that positions a following value relative
     * to the columns provided.  The passed in maxTabs describes the number
     * of columns available for positioning a value. At least one space
     * is always generated.
     *
     * @param text value for which a tab is generated
     * @param maxTabs number of virtual columns to use
     * @return the spaces that position the following text
     */
    public String getEmailTabs( String text, int maxTabs ) {

        // Worked example: with text "Status" (6 chars) and maxTabs 3, tabCnt = 2 - 0 = 2 and
        // spcCnt = 8 - 6 = 2, giving 18 spaces.
        int txtLen = 0;
        
        if(text != null)
        {
            // Length is measured after trimming, so leading or trailing blanks in the text do not
            // shift the column.
            txtLen = text.trim().length();
        }

        int tabCnt = (maxTabs - 1) - txtLen/DEFAULT_TAB_SIZE;
        // The range is 1 to 8, since the remainder is 0 to 7, so spcCnt is never 0 here and the
        // guard below never changes it.
        int spcCnt = DEFAULT_TAB_SIZE - (txtLen % DEFAULT_TAB_SIZE);

        // When the text already fills or passes the available columns, only the spaces that finish
        // the current 8-wide cell are emitted.
        if (tabCnt < 1) {
            tabCnt = 0;
            if(spcCnt == 0)
            {
                spcCnt = 1;
            }
        }
        StringBuffer tabs = new StringBuffer(36);
        for(int c2 = 0; c2 < tabCnt; c2++)
        {
            tabs.append("        "); // 8 spaces
        }
        for(int c2 = 0; c2 < spcCnt; c2++)
        {
            tabs.append(" ");
        }
        return tabs.toString();
    }

    public void getHTML(MxJob theJob,
                        Writer output,
                        Locale locale, 
                        TimeZone tz, 
			MxUser user,
			int msgType)
    {
        // Only the first locale seen is kept, unless setLocalePreferred replaces it; later calls
        // with other locales are ignored.
        if(null == myLocalePreferred) {
            myLocalePreferred = locale;
        }
        return;        
    }

    public void getFormattedText(MxJob theJob,
                                 Writer output,
                                 Locale locale, 
                                 TimeZone tz,
				 MxUser user)
    {
        if(null == myLocalePreferred) {
            myLocalePreferred = locale;
        }
        return;
    }

    public void getPagingText(MxJob theJob,
                                 Writer output,
                                 int maxLength,
                                 Locale locale, 
                                 TimeZone tz,
				 MxUser user)
    {
        if(null == myLocalePreferred) {
            myLocalePreferred = locale;
        }
        return;
    }

    /**
     * Appends an inline CSS block whose class names must match the ones the table renderer emits
     * in the HTML.
     */
    protected void generateStyleSheet(StringBuffer sbHtml)
    {
        sbHtml.append("<STYLE TYPE=\"text/css\">\n");
        sbHtml.append("<!--\n");

        sbHtml.append("    BODY\n");
        sbHtml.append("    {\n");
        sbHtml.append("        font-family: arial,sans-serif;\n");
        sbHtml.append("        font-size: 10pt;\n");
        sbHtml.append("    }\n");

        // Styles used by Web table renderer
        sbHtml.append("    TD.mxtable-header\n");
        sbHtml.append("    {\n");
        sbHtml.append("        font-family: arial,sans-serif;\n");
        sbHtml.append("        font-size: 9pt;\n");
        sbHtml.append("        font-weight: bold;\n");
        sbHtml.append("        padding-left:   5px;\n");
        sbHtml.append("        padding-right:  5px;\n");
        sbHtml.append("        text-align: left;\n");
        sbHtml.append("        color: #333333;\n");
        sbHtml.append("        background-color: #B3CDE6;\n");
        sbHtml.append("        border-right:  white 1px solid;\n");
        sbHtml.append("    }\n");

        sbHtml.append("    TD.mxtable-header-last\n");
        sbHtml.append("    {\n");
        sbHtml.append("        font-family: arial,sans-serif;\n");
        sbHtml.append("        font-size: 9pt;\n");
        sbHtml.append("        font-weight: bold;\n");
        sbHtml.append("        padding-left:   5px;\n");
        sbHtml.append("        padding-right:  5px;\n");
        sbHtml.append("        text-align: left;\n");
        sbHtml.append("        color: #333333;\n");
        sbHtml.append("        background-color: #B3CDE6;\n");
        sbHtml.append("    }\n");

        sbHtml.append("    TD.mxtable-content\n");
        sbHtml.append("    {\n");
        sbHtml.append("        font-family: arial,sans-serif;\n");
        sbHtml.append("        font-size: 10pt;\n");
        sbHtml.append("        padding-left:   5px;\n");
        sbHtml.append("        padding-right:  5px;\n");
        sbHtml.append("        border-bottom:  #D8D3CE 1px solid;\n");
        sbHtml.append("    }\n");

        sbHtml.append("    TR.mxtable-sel-0\n");
        sbHtml.append("    {\n");
        sbHtml.append("        color: black;\n");
        sbHtml.append("        background-color: white;\n");
        sbHtml.append("        cursor: default;\n");
        sbHtml.append("    }\n");
 
        sbHtml.append("-->\n");
        sbHtml.append("</STYLE>\n");
    }
    
    public void setLocalePreferred(Locale localePreferred) {
        this.myLocalePreferred = localePreferred;
    }
}
