/*
 * Runs a SQL update statement carried as the text of an automation request and answers with a
 * fixed "done" reply. After setEvent supplies the request, determineOutputState checks the user's
 * privilege, executes the text on a connection borrowed from the default database, closes the
 * statement and fires the reply through the interconnect engine. When debug output is enabled,
 * each stage is logged. The connection is released in a finally block, and the method returns true
 * on each return path.
 */
package com.hp.mx.portal.applet.browsersidedatabase.components;

import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.core.automation.ManagementAutomatableAdapter;
import com.hp.mx.core.automation.NetAutomationEvent;
import com.hp.mx.core.automation.NetAutomationEventReply;
import com.hp.mx.core.automation.NetAutomationEventRequest;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.portal.session.UserSession;
import com.hp.mx.utilities.DebugOutput;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class ExecuteUpdateComponent extends ManagementAutomatableAdapter {

    /**
     * Marked transient, so Java serialization of this component leaves the request out.
     */
    transient NetAutomationEventRequest event;
    
    public String ComponentName() {
        return new String("ExecuteUpdateComponent");
    }

    public void setEvent(NetAutomationEventRequest nae) {
        this.event = nae;
    }

    @Override
    public void destroy() {
    }

    public boolean determineOutputState(boolean comingFromPath) {

         if(DebugOutput.debugEnabled) { DebugOutput.log(DatabaseManager.database, 15, "Starting ExecuteUpdateComponent ");}

        Connection myConnection = null;

        String language = null;
        try {
            UserSession session = event.getSession();
            language = session.getLanguage();
        } catch (Exception e) {
            language = "en";
        }

        // The text is cast to String before the try block, so a parameter of any other type throws
        // ClassCastException here.
        String updateString = (String) event.getParameterSet();
        UserSession session = event.getSession();
        // the request's own SQL text runs only for a user with the database modification privilege;
        // a refused request, as a failed one, gets no reply
        if (session == null || !session.getUser().hasPrivilege(MxSubjectPrivilege.DATABASE_MODIFICATION_PRIVILEGE)) {
            return true;
        }
        
        try {
            myConnection = DatabaseManager.getDefaultDatabase().getConnection("ui.BrowserSideDatabase.components.ExecuteUpdateComponent:101");

            if(DebugOutput.debugEnabled) { DebugOutput.log(DatabaseManager.database, 15, "Connection successful. Query is: "+updateString);}


            Statement stmt = myConnection.createStatement();
            // The affected-row count is discarded, so the reply cannot tell a caller how many rows
            // changed.
            stmt.executeUpdate( updateString );
            stmt.close();

            // The reply is fired only after executeUpdate returns normally, so an SQL error skips
            // it.
            NetAutomationEvent nae =
                new NetAutomationEventReply(this,"compaq.DataBase.ExecuteUpdateResponse", "done", event, null);
            InterconnectEngine.maEngine.fireEvent(nae);

            if(DebugOutput.debugEnabled) { DebugOutput.log(DatabaseManager.database, 15, "Firing response event from execute update: ");}
            
        } catch (Exception e) {
            // The error message and stack trace are written only when debug output is enabled;
            // otherwise the failure passes silently.
            if(DebugOutput.debugEnabled) { DebugOutput.log(DatabaseManager.database, 5, "Error in ExecuteUpdateComponent.java "+ e.getMessage());
            e.printStackTrace();}
        } finally {
            try {
                // Runs on success and failure alike, so the borrowed connection goes back to the
                // default database.
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            } catch(SQLException s) {}
        }
        
        return true;
    }

}
