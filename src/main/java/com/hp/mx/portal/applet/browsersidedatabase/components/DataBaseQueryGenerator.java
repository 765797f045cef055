/*
 * Runs a SQL query carried as the text of an automation request and answers with the rows it
 * returns. setEvent must supply the request first; determineOutputState then reads its session and
 * parameter set, checks the user's privilege and runs the query on a connection borrowed from the
 * default database. It copies every row into a Vector of column-value Vectors and fires a reply
 * event carrying that table through the interconnect engine. The connection is released in a
 * finally block, and the method returns true on each of its return paths.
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

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class DataBaseQueryGenerator extends ManagementAutomatableAdapter {

    /**
     * Request being answered; determineOutputState reads its session and SQL text, so setEvent
     * must be called before it.
     */
    NetAutomationEventRequest event;
    
    public String ComponentName() {
        return new String("DataBaseQueryGenerator");
    }

    public void setEvent(NetAutomationEventRequest nae) {
        event = nae;
    }

    @Override
    public void destroy() {
        
    }

    public boolean determineOutputState(boolean comingFromPath) {
        String language = null;
        try {
            UserSession session = event.getSession();
            language = session.getLanguage();
        } catch (Exception e) {
            language = "en";
        }

                
        // The parameter set is cast to String outside the try block, so a parameter of any other
        // type throws ClassCastException here.
        String queryString = (String) event.getParameterSet();
        UserSession session = event.getSession();
        // the request's own SQL text runs only for a user with the database modification privilege;
        // a refused request, as a failed one, gets no reply
        if (session == null || !session.getUser().hasPrivilege(MxSubjectPrivilege.DATABASE_MODIFICATION_PRIVILEGE)) {
            return true;
        }
        
        Connection myConnection = null;
    try {

        // The connection is taken inside the try so that the finally block releases it; if this
        // call fails, myConnection is still null when release is called.
        myConnection = DatabaseManager.getDefaultDatabase().getConnection("ui.DataBaseQuery.components.DataBaseQueryGenerator:107");

            Statement stmt = myConnection.createStatement();
            ResultSet rs = stmt.executeQuery(queryString);
            // find out how many columns in table! ... number of variables

            Vector resultSetVector = new Vector(10);
            // JDBC columns are numbered from 1, so the loop below runs from 1 to columnNum
            // inclusive.
            int columnNum = ((rs.getMetaData()).getColumnCount());
            Vector rowData = new Vector(10);

            // each iteration is going to correspond to 
            // one element in the resultSetVector
            // which can be considered a row of the sql database
            while (rs.next()) {
                // A fresh Vector per row keeps the stored rows separate; for example, 2 rows of 3
                // columns give a Vector of two 3-element Vectors, and an empty result gives an
                // empty Vector that is still sent.
                rowData = new Vector(10);
                for (int i = 1; i <= columnNum; i++) {
                    Object tempObj = rs.getObject(i);
                    rowData.addElement(tempObj);
                }
                resultSetVector.addElement(rowData);
            }

            NetAutomationEvent nae =
                new NetAutomationEventReply(this,"compaq.DataBase.DataBaseQueryResponse", resultSetVector, event, null);
            InterconnectEngine.maEngine.fireEvent(nae);

            rs.close();
            stmt.close();
        } catch (Exception e) {
        System.out.println(e.getMessage());
            e.printStackTrace();
            System.out.println("messed up my SQL query inside of DataBaseQueryGenerator"+queryString);
        } finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(myConnection);
            } catch (SQLException s) {}
        }
        
        return true;
    }

}
