package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.NodeStatus;
import com.hp.mx.core.nodemanager.NodeStatusManager;
import com.hp.mx.core.nodemanager.NodeStatusPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.portal.ui.MxDateAndTime;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.XeDateAndTime;

import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

/**
 * Alerts for newly discovered devices. Adds the discovery date and current overall status to the
 * base outputs, and such alerts can never be removed.
 */
public class DiscoveredDeviceNoticeHandler extends GenericNoticeHandler  {
    private ResourceBundle rb = null;
    private static final DebugSubsystem myDebug = new DebugSubsystem(DiscoveredDeviceNoticeHandler.class);    


    /**
    Indicates whether the alert can be removed or not.
    Discovered device alerts can never be removed.
    @param theAlert AlertObject representing the current alert.
    @return boolean
    */
    public boolean canAlertBeRemoved(AlertObject theAlert) {
        // Both branches return false, so removal is refused whether or not an alert is given.
        if (theAlert == null)
            return false;
        else
            return false;
    }

    // sets the class level ResourceBundle (rb) with the appropriate translated strings
    private void setRB(Locale locale){
        try{
            rb = ResourceBundle.getBundle("com.hp.mx.portal.alerts.handlers.DiscoveredDeviceNoticeHandler", locale);
        }
        catch(MissingResourceException mre){
            myDebug.error("\nERROR In DiscoveredDeviceNoticeHandler - Could not get ResourceBundle containing translated text! \n" + mre);
        }
    }    
    
    /**
     * Generate HTML text for the Alert, and write it to the given Writer.
     * DiscoveredDeviceAlert HTML:
     * Discovered device details
     * <br>
     * <br> Discovered Date:
     *
     *
     * @param  notice  Contains details about the Alert.
     * @param  output  A Writer, the generated text will be written to this.
     * @param  tz      Specifies the TimeZone in which the date in the text should be displayed.
     * @param  user    Specifies the user (null if system/global user)
     */
     
     
    public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType) throws NullPointerException {
        // Must run before rb is read below, otherwise rb stays null or keeps a previous locale.
        setRB(locale);
        super.getHTML(notice, output, locale, tz, user, msgType);

        StringBuffer        sDiscoveredDeviceText = new StringBuffer();
        // Holds the device creation time in milliseconds. The shown date uses tz, so the GMT
        // calendar only carries the instant.
        Calendar discoveredTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        discoveredTime.setTimeInMillis(notice.getDevice().getCreatedTime());
        
        // Get Discovered Date
        sDiscoveredDeviceText.append("<br><br>\n");
        // A missing key throws MissingResourceException after the base HTML has already been
        // written.
        sDiscoveredDeviceText.append("<b>" + rb.getString("DiscoveredDeviceDetails") + "</b>\n");
        sDiscoveredDeviceText.append("<br><br>\n");
        sDiscoveredDeviceText.append("<table class=\"dataTable\">\n");
        sDiscoveredDeviceText.append("     <tbody>\n");
        sDiscoveredDeviceText.append("          <tr class=\"altRowColor\">\n");
        sDiscoveredDeviceText.append("              <th class=\"propertyName\">" + rb.getString("DiscoveredDate") + "</th>\n");
        sDiscoveredDeviceText.append("              <td class=\"propertyValue\">" + new MxDateAndTime(myLocalePreferred, tz, discoveredTime.getTime()).getDateTimeStringSIMFormatWithSeconds());
        sDiscoveredDeviceText.append("             </td>\n");
        sDiscoveredDeviceText.append("         </tr>\n");
        sDiscoveredDeviceText.append("     </tbody>\n");
        sDiscoveredDeviceText.append("</table>\n");
        
        try{
            output.write(sDiscoveredDeviceText.toString());
        }
        catch(IOException e){
            myDebug.exception(e.getMessage());
        }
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
     * DiscoveredDeviceAlert email text:
     * Current device status:
     * Current Time:
     *
     * @param  notice           Contains details about the Alert.
     * @param  output            A Writer, the generated text will be written to this.
     * @param  locale            A Locale, Text will be generated in this language.
     * @param  user              Specifies the user (null if system/global user)
     */
    public void getEmailText(AlertObject notice, Writer output, Locale locale, MxUser user) {
        super.getEmailText( notice, output, locale, user );
        
        StringBuffer        sb = new StringBuffer(512);
        sb.append("\n");
        sb.append("Current Device Status: ");
        NodeStatus overallStatus = null;
        try {
                // If the status cannot be read, the method returns after the parent's email text,
                // with no status or time lines.
                overallStatus = NodeStatusManager.getDefaultManager().getNodeStatus(notice.getDevice().getDeviceKey(), StatusSourceOverall);
        } catch(NodeStatusPersistenceException nspe) {
            return;
        }

        // The status values are keyed by status source, and only the overall entry is used. A
        // missing entry just leaves the label empty.
        DeviceStatusType overallStatusType = (DeviceStatusType)overallStatus.getStatusValues().get(StatusSourceOverall);

        try {
            if (overallStatusType != null) {
                String statusStrOverall = overallStatusType.getLabel(locale);
                sb.append(statusStrOverall);
            }
            sb.append("\n");
            sb.append("Current Time: ");
            // The time is when the email is built, not when the alert was raised.
            sb.append(XeDateAndTime.getXeDateAndTime(new Date(), true));
            sb.append("\n");
            output.write(sb.toString());
        }
        catch(IOException e){
            myDebug.exception(e.getMessage());
        } catch (Exception ex) {
            myDebug.panic(ex.getMessage());
        }
    }
    
    /**
     * Generate descriptive paging text for the Alert, and write it to the given Writer.
     * DiscoveredDeviceHandler paging text.
     * Status
     * Status Level
     *
     * @param  notice        Contains details about the Alert.
     * @param  output        A Writer, the generated text will be written to this.
     * @param  maxLength     Usually trimmed to this many characters.
     * @param  locale        A Locale, text will be generated in this language.
     * @param  user      Specifies the user (null if system/global user)
     */
    public void getPagingText(AlertObject notice, Writer output, int maxLength, Locale locale, MxUser user){
        // call the parent class handling
        super.getPagingText( notice, output, maxLength, locale, user );
        
        StringBuffer    sb = new StringBuffer(512);
        // Status Type
        sb.append(",Status,");
        
        DeviceStatusType overallStatusType = null;       
        try {
                overallStatusType = NodeStatusManager.getDefaultManager().getNodeStatusType(notice.getDevice().getDeviceKey(), StatusSourceOverall);
        } catch(NodeStatusPersistenceException nspe) {
            // If the lookup fails, the ",Status," suffix is left out entirely.
            return;
        }
          
        // A null status type just leaves the label empty, as in the email text.
        if (overallStatusType != null) {
            String statusStrOverall = overallStatusType.getLabel(locale);
            // status
            sb.append(statusStrOverall);
        }
        try{
            // Appended without regard to maxLength.
            output.write(sb.toString());
        }
        catch(IOException e){
            myDebug.exception(e.getMessage());
        }
    }
    

    /**
     * Generate Hashtable for a DiscoveredDeviceAlert
     * DiscoveredDeviceHandler raw.
     * DiscoveredDate
     */
    public void getRaw(AlertObject notice, Hashtable raw){
        super.getRaw(notice, raw);
        // Unlike getHTML, this uses the default time zone.
        Calendar discoveredTime = Calendar.getInstance(TimeZone.getDefault());
        discoveredTime.setTimeInMillis(notice.getDevice().getCreatedTime());
        raw.put("DiscoveredDate",XeDateAndTime.getXeDateAndTime(discoveredTime.getTime(), true));
    }
    

    /**
     * Delete any AlertObjects with the given id from the database without sending them
     * to the alertmanager to be distributed.
     *
     * @param noticeId The id of the notices to delete.
     */
    public void deleteNotices(int noticeId) {
        super.deleteNotices(noticeId);
    }

}
