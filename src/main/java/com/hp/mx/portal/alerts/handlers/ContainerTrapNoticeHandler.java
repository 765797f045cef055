package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.AlertTypeObject;
import com.hp.mx.core.controllers.AlertController;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;

import java.io.IOException;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Formats enclosure and rack alerts with an extra section listing the devices the container holds.
 * The device comes in through getHTML, getEmailText or getRaw, not from the notice itself.
 */
public class ContainerTrapNoticeHandler extends GenericTrapNoticeHandler {

    private static final String pagingTokenLineTerminator = "\n";
    private static final String pagingTokenSeparator  = ",";
    private static final String emailTokenSeparator   = "\n";
    private static final String emailTokenLineTerminator = "\n";
    /**
     * The bundle is static and is replaced on every setRB call, so all instances share whichever
     * locale was loaded last. If the lookup fails, the bundle loaded by an earlier call is kept,
     * and it stays null if none was ever loaded.
     */
    private static ResourceBundle rb = null;

    /**
     * Only getHTML sets this field. getSource reads it, so calling getSource first gives a
     * NullPointerException.
     */
    private MxNode dev = null;

    // sets the class level ResourceBundle (rb) with the appropriate translated strings
    private void setRB(Locale locale){

        try{
            rb = ResourceBundle.getBundle("com.hp.mx.portal.alerts.handlers.ContainerTrapNoticeHandler", locale);
        }
        catch(MissingResourceException mre){
            System.out.println("\nERROR In ContainerTrapNoticeHandler - Could not get ResourceBundle containing translated text! \n" + mre);
        }
    }

    // gets the device string for container objects (ex. the servers within an enclosure, or the enclosures within a rack)
    // for use in HTML/email
    private String getDeviceString(MxNode dev) {
        // Stays empty when the association lookup fails or the container has no children. Callers
        // then print an empty section rather than skipping it.
        String devString = "";
        DefaultMutableTreeNode tree = null;

        try{
           NodeAssociationsManager myNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
           NodeAssociations myNodeAssociations = myNodeAssociationsManager.getNodeAssociations(dev.getDeviceKey());
           tree = myNodeAssociations.getContainerDeviceTree();
       }
       catch (NodeAssociationsPersistenceException nape){
           DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 25, "NodeAssociationsPersistenceException in containertrapnoticehandler " + nape);
       }

       // loop through components, MxNodes are connected via userObjects
       if(tree != null){
          Enumeration e = tree.children();
          while(e.hasMoreElements()){
              DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode)e.nextElement();

              // Each child's user object must be an Integer device key. Any other type throws
              // ClassCastException here.
              Integer devKey = (Integer)tmpNode.getUserObject();
              MxNode tmpDev = MxNodeController.getDefaultControllerNoEx().getNodeByKey(devKey);
              // An unknown key makes getNodeByKey's result null here, and that child is skipped.
              if (tmpDev == null) {
                 continue;
              }
              // Joins names with "; " and never adds a trailing separator, so three servers give
              // "a; b; c".
              if (devString.length() > 0) {
                 devString += "; "; 
              }
              devString += tmpDev.getDeviceName();
          }
       }
       return devString;
    }

    // encodes plain text for inclusion in HTML
    private static String escapeHtml(String text) {
        // A null input gives an empty string, so callers can pass any device string without
        // checking it first.
        if (text == null) {
            return "";
        }
        // Single and double quotes are escaped too, so the result also fits inside quoted
        // attribute values.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    // return name of device, nothing else
    public String getSource(AlertObject notice, String lang){
        // Depends on an earlier getHTML call with a non-null device.
        return dev.getDeviceName();
    }


    // builds HTML message for UI, including the devices held by the container
    public void getHTML(AlertObject notice, Writer output, Locale locale, TimeZone tz, MxUser user, int msgType, MxNode dev) throws NullPointerException {

        String devString = "";
        String sectionTitle ="";

        StringBuffer sTrapText = new StringBuffer();

        // used by getSource() above
        this.dev = dev;

        // set the rb to the correct language specific resource bundle
        setRB(locale);

        // The base notice is written to output before this method's own text, so the container
        // section and service info follow it.
        super.buildNoticeBase(notice, output, locale, tz, user, msgType);

        if(dev != null) {
            if (dev.getDeviceType().equals("Enclosure") || dev.getDeviceType().equals("Rack") ) {
                if (dev.getDeviceType().equals("Enclosure")) {
                    sectionTitle = rb.getString("ServersInEncl");
                }
                else if (dev.getDeviceType().equals("Rack")) {
                    sectionTitle = rb.getString("EnclInRack");
                }

                // Device names are escaped before going into the table cell, so markup characters
                // in a name show as text.
                devString = escapeHtml(getDeviceString(dev));

                sTrapText.append("<br><br>\n");
                sTrapText.append("<b>" + sectionTitle + "</b>\n");
                sTrapText.append("<br><br>\n");
                sTrapText.append("<table class=\"dataTable\">\n");
                sTrapText.append("       <tbody>\n");
                sTrapText.append("           <tr class=\"altRowColor\">\n");
                sTrapText.append("               <td class=\"propertyValue\">" + devString + "</td>\n");
                sTrapText.append("           </tr>\n");
                sTrapText.append("       </tbody>\n");
                sTrapText.append("</table>\n");
            }
        }

        StringBuffer sTrapContentText = addTrapServiceInfo(notice, locale);
        sTrapText.append(sTrapContentText);

        try{
            output.write(sTrapText.toString());
        }
        catch(IOException e){
            e.printStackTrace();
        }

    }


    // builds Email message, including the devices held by the container
    public void getEmailText(AlertObject notice, Writer output, Locale locale, MxUser user, MxNode dev) {

        String devString = "";
        String sectionTitle ="";

        // set the rb to the default language resource bundle
        setRB(Locale.getDefault());

        displayObj = new TrapDisplayObject(notice);
        boolean trapObjectOK = displayObj.initDbValues();

        if (dev != null) {
            if (dev.getDeviceType().equals("Enclosure")) {
                sectionTitle = rb.getString("ServersInEncl") + " ";
                // The title and list form one line appended after the trap text. It stays empty
                // for other device types.
                devString = sectionTitle + getDeviceString(dev) + "\n";
            }
            else if (dev.getDeviceType().equals("Rack")) {
                sectionTitle = rb.getString("EnclInRack") + " ";
                devString = sectionTitle + getDeviceString(dev) + "\n";
            }
        }

        globalEmailKeywords = GlobalSettings.getProperty ("EmailKeywords", "");
        String mibKeywords = "";
        try{
            AlertTypeObject alType = AlertController.getDefaultController().getAlertType(notice.getType(), locale);
            mibKeywords = alType.getFormattingString();
        }
        catch (Exception ex){
            mibKeywords = "";
        }

        // When the trap data cannot be loaded from the database, nothing at all is written.
        if(trapObjectOK){
            String sTrapText = getEmailTrapText(notice, mibKeywords, output, locale, user) + "\n" + devString;

            DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 15, "Assembled trap email message\n " + sTrapText);
            try{
                output.write(sTrapText);
            }
            catch(IOException e){
                e.printStackTrace();
            }
        }
    }


    /**
    * Generate descriptive paging text for the Alert, and write it to the given Writer.
    * @param notice   Contains details about the Alert.
    * @param operationName The name of the operation the alert was done.
    * @param output    A Writer, the generated text will be written to this.
    * @param maxLength Tokens that would make the text longer than this are skipped.
    * @param locale    Specifies the Locale in which the description should be generated, e.g. Locale.US
    * @param user      Specifies the user (null if system/global user)
    */
    public void getPagingText(AlertObject notice, String operationName, Writer output, int maxLength, Locale locale, MxUser user){

        String      sTrapText = "";
        // make a common displayObj for headers and vb processing
        TrapDisplayObject displayObj = new TrapDisplayObject(notice);
        boolean trapObjectOK = displayObj.initDbValues();
        String globalPagingKeywords = GlobalSettings.getProperty ("PagingKeywords", "");
        String mibKeywords = "";
        try{
            AlertTypeObject alType = AlertController.getDefaultController().getAlertType(notice.getType(), locale);
            mibKeywords = alType.getFormattingString();
        }
        catch (Exception ex){
            mibKeywords = "";
        }

        if(trapObjectOK){
            displayObj.removeRedundantData();
            MsgTokenizer tokens = new MsgTokenizer(globalPagingKeywords, mibKeywords);
            // default to empty string
            String temp = "";
            try{
                while(tokens.hasMoreTokens()){
                    temp = tokens.nextToken();
                    if(temp == null)continue;
                    // Translate a specific token
                    MsgParser parsedToken = new MsgParser();
                    String s = parsedToken.parseToken(temp, notice, displayObj, locale);
                    // The "+ 1" counts the comma appended after s. For example, with maxLength 20,
                    // 15 chars already built and s of 4 chars: 4 + 15 + 1 = 20 fits.
                    if( (s != null) && (s.length() != 0) && ((s.length() + sTrapText.length() + 1) <= maxLength))
                        sTrapText = sTrapText + s + ",";
                }
                // Drops the final comma, so the length can end up one less than the checked
                // budget.
                if(sTrapText.endsWith(",")){
                    sTrapText = sTrapText.substring(0, sTrapText.length()-1);
                }
            }
            catch(Exception ex){
                DebugOutput.log(TrapDisplayObject.snmpTrapDebug, 5, "Exception parsing token " + temp + " " + ex);
                if(TrapDisplayObject.snmpTrapDebug.check(5))ex.printStackTrace();
            }
        }
        // Whatever was built is written even after a parse exception, so a partial list can still
        // go out.
        try{
            output.write(sTrapText);
        }
        catch(IOException e){
            e.printStackTrace();
        }
    }


    /**
     * Fills raw with notice fields, the device when one is given, and all varbinds and their
     * instances. Later puts overwrite earlier ones with the same OID key.
     */
    public void getRaw(AlertObject notice, Hashtable raw, MxNode dev){

        // populate raw values
        raw.put("NOTICE_ID", notice.getAlertId());
        raw.put("NOTICE_STATE", new Integer(notice.getState()));
        raw.put("NOTICE_TYPE", new Integer(notice.getType()));
        raw.put("GENERATED", notice.getGenerated());

        if (dev != null){
            raw.put("DEVICE", dev);
        }

        // make a common displayObj for headers and vb processing
        TrapDisplayObject displayObj = new TrapDisplayObject(notice);
        boolean trapObjectOK = displayObj.initDbValues();

        if(trapObjectOK){

            int iTotalVarBinds = displayObj.getTrapVbCount();
            raw.put("TRAP_ENT_OID", displayObj.getEnterpriseOid());

            // Instance objects sit in one flat table across all varbinds. The offset is the
            // running total of earlier instance counts; counts of 2 and 3 start the third varbind
            // at index 5.
            int iInstanceTableOffset = 0;

            for(int iNdx = 0; iNdx < iTotalVarBinds; ++iNdx){

                String sVarBindOid = displayObj.getTrapVbOid(iNdx);
                String sVarBindValue = displayObj.getTrapVbValue(iNdx);
                // add varbinds
                if( (sVarBindOid != null) && (sVarBindValue != null) ){
                    raw.put(sVarBindOid.trim(), sVarBindValue.trim());
                }

                // add indexed instances
                int iVbInstanceCount = displayObj.getVbInstanceCount(iNdx);
                for(int iNdx2=0; iNdx2 < iVbInstanceCount; ++iNdx2){
                    TrapDisplayObject.TrapInstanceObject TDOIO = displayObj.getVbInstanceObject(iNdx2 + iInstanceTableOffset);
                    sVarBindOid = TDOIO.getVarbindOid();
                    if(sVarBindOid != null){
                        sVarBindValue = TDOIO.getValue();
                        if(sVarBindValue != null)raw.put(sVarBindOid.trim(), sVarBindValue.trim());
                    }
                }
                iInstanceTableOffset += iVbInstanceCount;
            }
        }
    }
}
