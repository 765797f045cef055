package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.subjects.usermanager.MxUser;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Adds a severity field to the base paging text and a fixed source name; the other outputs come
 * from GenericNoticeHandler unchanged.
 */
public class DeviceStatusNoticeHandler extends GenericNoticeHandler {
    public DeviceStatusNoticeHandler() {
    }

    /**
     * Generate HTML text for the Alert, and write it to the given Writer.
     *
     *
     * @param  notice  Contains details about the Alert.
     * @param  output  A Writer, the generated text will be written to this.
     * @param  tz      Specifies the TimeZone in which the date in the text should be displayed.
     * @param  user	   Specifies the user (null if system/global user)
     */
     
	public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType) throws NullPointerException {
        ResourceBundle rbTranslatedText = null;
        super.getHTML(notice, output, locale, tz, user, msgType);
    }

    /**
     * Get the Source of the Alert.  For example, the name of the device that generated the alert.
     *
     * @param  notice    Contains details about the Alert.
     * @param  language  The language of the generated text
     */
    public java.lang.String getSource(AlertObject notice, String language){
        return "HP Systems Insight Manager";
    }
    
    
    /**
     * Generate email text for the Alert, and write it to the given Writer.
     *
     * @param  notice        Contains details about the Alert.
     * @param  output        A Writer, the generated text will be written to this.
     * @param  locale        A Locale, Text will be generated in this language.
     * @param  user	   Specifies the user (null if system/global user)
     */
    public void getEmailText(AlertObject notice, Writer output, Locale locale, MxUser user) {
        super.getEmailText( notice, output, locale, user );
    }
    

    /**
     * Generate descriptive paging text for the Alert, and write it to the given Writer.
     *
     * @param  notice        Contains details about the Alert.
     * @param  output        A Writer, the generated text will be written to this.
     * @param  maxLength     Usually trimmed to this many characters.
     * @param  locale        A Locale, Text will be generated in this language.
     * @param  user	   Specifies the user (null if system/global user)
     */
    public void getPagingText(AlertObject notice, Writer output, int maxLength, Locale locale, MxUser user){
        // call the parent class handling
        super.getPagingText( notice, output, maxLength, locale, user );
        try{
            // Written after the parent's text, without checking maxLength, so the page can be
            // longer than maxLength. A write failure is ignored.
            output.write(",Severity," + notice.getSeverity().getNoticeSeverityStr(locale));
        }
        catch(IOException ex){
        }
    }
    

    /**
     * Generate raw values for the Alert, and put them into the given Hashtable.
     *
     * @param  notice        Contains details about the Alert.
     * @param  raw           A Hashtable, the generated values will be put into this.
     */
    public void getRaw(AlertObject notice, Hashtable raw){
        super.getRaw( notice, raw );
    }
}
