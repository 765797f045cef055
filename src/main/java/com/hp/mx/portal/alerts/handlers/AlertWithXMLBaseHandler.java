/*
 * Stores each alert's extended XML as a binary value in the noticeXMLData table, keyed by notice
 * id, and reads it back as a string. Insert and modify both encode the XML through encodeXML, take
 * a connection from the default database and bind the bytes as a stream. Both release the
 * connection in a finally block and log failures instead of throwing them. getExtendedObjectXML
 * fetches the bytes through getEventInformation and decodes them with the same charset rule that
 * encodeXML applies, so the two rules must change together.
 */
package com.hp.mx.portal.alerts.handlers;

import com.hp.mx.core.alertmanager.AlertObject;
import com.hp.mx.core.alertmanager.receivers.CpqEvent;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseManagerInfo;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Locale;

/** 
 *  Class to support the XML data storage for alerts.
 *  it implements the update and delete of XML data
 * 
 */
public  class AlertWithXMLBaseHandler extends GenericNoticeHandler {

    // DebugSubsystem for this class
    public static DebugSubsystem viewDebug= new DebugSubsystem(AlertWithXMLBaseHandler.class, "Base support for the XML data storage for alerts");

    /**
     * Adds the alert's extended XML data into the noticeXMLData table
     */
    @Override
    public void insertAlertExtraData(AlertObject alertToAdd) {

        // An alert without extended XML gets no row, so a later read of that alert finds nothing
        // and returns an empty string.
        if (alertToAdd.getExtendedDataXML() == null) {
            return;
        }

        Connection myConnection = null;
        PreparedStatement stmt = null;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Encoding goes through encodeXML so the stored bytes match how getExtendedObjectXML
            // will decode them.
            outStream.write(encodeXML(alertToAdd.getExtendedDataXML()));
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("AlertWithXMLBaseHandler.insertAlertExtraData()");

            stmt = myConnection.prepareStatement("insert into noticeXMLData (noticeId, XMLData)  Values(" + alertToAdd.getAlertId() + ",?)");
            // The length passed is the byte count from outStream, not the XML's character count;
            // multi-byte characters make the two differ.
            stmt.setBinaryStream(1, new ByteArrayInputStream(outStream.toByteArray()), outStream.size()); 
            stmt.executeUpdate();
            stmt.clearParameters();


        } catch (Exception e) {
            viewDebug.error("AlertWithXMLBaseHandler.insertAlertExtraData(). add new notice into noticeXMLData error" + e);
        } finally {
            // Runs on success and on failure, so the connection and statement are released even
            // when encoding or the insert throws.
            DatabaseUtils.closeConnection(myConnection, stmt, null); 
        }
    }

    /**
     * Updates the alert's XML data in the noticeXMLData table
     */
    @Override
    public void modifyAlertExtraData(AlertObject alertToAdd) {
        if (alertToAdd.getExtendedDataXML() == null) {
            return;
        }

        Connection myConnection = null;
        PreparedStatement stmt = null;
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            outStream.write(encodeXML(alertToAdd.getExtendedDataXML()));
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("AlertWithXMLBaseHandler.updateAlertExtraData()");
            // This only updates an existing row: if no row was stored at insert time, for example
            // because the XML was null then, the update affects zero rows and nothing is inserted.
            stmt = myConnection.prepareStatement("update  noticeXMLData set XMLData=? where noticeID = " + alertToAdd.getAlertId());
            stmt.setBinaryStream(1, new ByteArrayInputStream(outStream.toByteArray()), outStream.size()); 
            stmt.executeUpdate();
            stmt.clearParameters();

        } catch (Exception e) {
            viewDebug.error("AlertWithXMLBaseHandler.insertAlertExtraData(). add new notice into noticeXMLData error" + e);
        } finally {
            DatabaseUtils.closeConnection(myConnection, stmt, null); 
        }
    }

    @Override
    public void deleteNotices(int alertId) {
        // The inherited deletion runs first; if it throws, the XML row is left in place, and a
        // failure in the delete below is only logged.
        super.deleteNotices(alertId);
        viewDebug.finer("AlertWithXMLBaseHandler.removeHTTPEvents. remove noticeId " + alertId);
        Connection myConnection = null;
        Statement stmt = null;
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("AlertWithXMLBaseHandler.remove notice");
            stmt = myConnection.createStatement();
            stmt.executeUpdate("delete from noticeXMLData" + " where noticeId=" + alertId);
        } catch (Exception se) {
            viewDebug.error("AlertWithXMLBaseHandler.remove XML Events. Error " + se);
        } finally {
            CpqEvent.closeConnection(myConnection, stmt, null);
 
        }
    }



    /**
     * Returns the raw stored bytes for the notice, or null when there is no row, the column is
     * null or the query fails; only the first matching row is read.
     */
    public byte[] getEventInformation(int alertId) {

        byte[] xmlBytes = null;
        Connection con = null;
        Statement stmt = null;
        ResultSet rset = null;
        try {
            con = DatabaseManager.getDefaultDatabase().getConnection("AlertWithXMLBaseHandler.getEventInformation");
            stmt = con.createStatement();
            viewDebug.finer("AlertWithXMLBaseHandler. Get event "  + alertId + " information");
            rset = stmt.executeQuery( "select XMLData from noticeXMLData " +
                                      "where noticeId='" + alertId + "'");
 
            if (rset.next()) {
                try {
                    // A NegativeArraySizeException raised while reading the column is treated the
                    // same as a missing value.
                    xmlBytes = rset.getBytes("XMLData");
                } catch (NegativeArraySizeException naes) {
                    xmlBytes = null;
                }
            }

        } catch (Exception se) {
            viewDebug.error("AlertWithXMLBaseHandler.Get  Event info. Error " + se);
        } finally {
            CpqEvent.closeConnection(con, stmt, rset);
 
        }

        viewDebug.finer("AlertWithXMLBaseHandler. event XML size:" + ((xmlBytes != null) ? xmlBytes.length : 0) );
        // The full XML is converted to a string and logged only when viewDebug.check(40) passes,
        // so that conversion is skipped otherwise.
        if (viewDebug.check(40)) {
            viewDebug.finest("AlertWithXMLBaseHandler. XMLData:\n" + ((xmlBytes != null) ? new String(xmlBytes) : null));
        }
        return xmlBytes;

    }


    @Override
    public String getExtendedObjectXML(AlertObject alert, Locale locale, MxUser theUser) { 
        byte[] xmlBytes = getEventInformation(alert.getId());
        // Starts empty so that a missing row yields an empty string rather than null.
        String retStr = "";
        String charSet = null;

        try {
            DatabaseManagerInfo dBInfo = null;
            dBInfo = DatabaseManager.getDefaultDatabase().getDbManagerInfo();
            charSet =  dBInfo.getCharSet();
        } catch (Exception e) {
            // If the database charset cannot be read, UTF-8 is assumed, the same fallback that
            // encodeXML uses.
            charSet = "UTF-8";
        }

        if (xmlBytes != null) {
            // Explicit UTF-8 decoding applies only on MS SQL with a UTF-8 database charset; on any
            // other database, or on MS SQL with another charset, the bytes are decoded with the
            // platform default charset.
            if (MxCMS.isMsSQL() && charSet.equals("UTF-8")) {
                try {
                    retStr = new String(xmlBytes, "UTF-8");
                } catch  ( UnsupportedEncodingException ex2) {
                }
            } else {
                retStr = new String (xmlBytes);
            }
        } 
		return retStr;
    }

    // Encodes the XML with the same charset that getExtendedObjectXML uses to decode it
    private byte[] encodeXML(String xml) throws UnsupportedEncodingException {
        String charSet;
        try {
            charSet = DatabaseManager.getDefaultDatabase().getDbManagerInfo().getCharSet();
        } catch (Exception e) {
            charSet = "UTF-8";
        }
        // This must stay the same as the decoding condition in getExtendedObjectXML, or stored
        // text will be read back with a different charset than it was written with.
        if (MxCMS.isMsSQL() && "UTF-8".equals(charSet)) {
            return xml.getBytes("UTF-8");
        }
        return xml.getBytes();
    }
}
