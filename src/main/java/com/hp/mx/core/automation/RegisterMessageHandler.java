/*
 * Lazily created singleton that owns the persistent table of registered messages. Its constructor
 * loads every row into Message's cache and records the highest id seen. getMessageById then hands
 * out new ids by incrementing that maximum and inserting a row. If the load fails, construction
 * throws IllegalStateException and clears initted, so the next call to getRegisteredMessageHandler
 * tries again.
 */
package com.hp.mx.core.automation;

import com.hp.mx.core.utilities.ErrorLogger;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

public class RegisterMessageHandler {

    /**
     * Set once a load starts and cleared when it fails, so rows are only loaded again after an
     * error.
     */
    private static boolean initted = false;

    /**
     * Floor for new ids: with no stored id above 300 the first new message gets 301, and if the
     * largest stored id is 412 the next one is 413.
     */
    private static int ourMaxMsgId = 300; // highest message id handed out so far
    private static Object ourLockObj = new Object();

    private static RegisterMessageHandler ourHandlerRef = null;

    private RegisterMessageHandler()  {
        Connection myConnection = null;
        Statement stmt = null;
        ResultSet rs = null;

        if (initted) {
            Message.debug.panic("messages were already loaded...");
            return;
        }
        initted = true;
        try {
            Hashtable allmessages = new Hashtable();
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("Automation.RegisterMessageHandler:73");
            stmt = myConnection.createStatement();
            rs = stmt.executeQuery("select * from registeredMessages");
            while (rs.next()){
               // Column 1 is the name, trimmed to match the trimmed names getMessageById inserts;
               // column 2 is its id.
               String messageId = rs.getString(1).trim();
               int msgId = rs.getInt(2);
               allmessages.put(messageId, new Integer(msgId));
               if (msgId > ourMaxMsgId) {
                   ourMaxMsgId = msgId;
               }
            }
            // Replaces Message's table wholesale instead of merging into it.
            Message.setMessageList(allmessages);

        } catch ( SQLException sqle ) {
            ErrorLogger.logError("AUTOMATION", "LOADING_MESSAGES", sqle.toString());
            initted = false;
            throw new IllegalStateException("could not load registered messages: " + sqle.toString());
        } finally {
            // Errors while closing are swallowed so they cannot hide the SQL exception or the
            // completed result; the connection goes back to the database manager either way.
            try { if (rs != null) rs.close(); if (stmt != null) stmt.close();} catch (Exception excp) {}
            try { if (myConnection != null) DatabaseManager.getDefaultDatabase().releaseConnection(myConnection); } catch(Exception excp) {}
        }
    }

    public static synchronized RegisterMessageHandler getRegisteredMessageHandler() {
        if (ourHandlerRef == null) {
            ourHandlerRef = new RegisterMessageHandler();
        }
        return ourHandlerRef;
    }

    /**
     * Does not search the table: it always allocates the next id and inserts a row pairing the
     * trimmed name with it, so callers check the cache first, as Message.getMessage does. When
     * getting the connection or the insert fails, it logs and returns 0.
     */
    protected int getMessageById(String messageId) {
        messageId = messageId.trim();
        if (DebugOutput.debugEnabled) {
            DebugOutput.log(Message.debug,5,"Message being requested " + messageId);
        }
        Connection myConnection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            int msgId = 300;

            myConnection = DatabaseManager.getDefaultDatabase().getConnection("Automation.RegisterMessageHandler:145");
            stmt = myConnection.prepareStatement("insert into registeredMessages values (?,?)");

            // The increment runs under the lock so concurrent registrations get distinct ids; the
            // id is consumed even if the insert then fails.
            synchronized(ourLockObj) {
                ourMaxMsgId++;
                msgId = ourMaxMsgId;
            }
            stmt.setString(1, messageId);
            stmt.setInt(2, msgId);
            stmt.executeUpdate();
            if (DebugOutput.debugEnabled) {
                DebugOutput.log(Message.debug,5,"We don't have message  " + messageId + " " + msgId);
            }
            return new Integer(msgId);

        } catch (SQLException sqle) {
            ErrorLogger.logError("AUTOMATION", "REGISTERING_MESSAGE", sqle.toString());
            return 0;
        } finally {
            try { if (rs != null) rs.close(); if (stmt != null) stmt.close();} catch (Exception excp) {}
            try { if (myConnection != null) DatabaseManager.getDefaultDatabase().releaseConnection(myConnection); } catch(Exception excp) {}
        }
    }
}
