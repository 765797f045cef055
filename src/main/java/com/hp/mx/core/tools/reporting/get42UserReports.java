/*
 * Exports user-defined reports from the database into the mxreports_42_50.xml file under the
 * REPORTS_XML path. getUserReports opens the file writer in tmpBuffer, loads view names into
 * queryMap and report item columns into itemMap. It then reads Reports, skips the names of the
 * built-in system reports, and stores each remaining report as a list in reportList.
 * generateReportXML writes reportList as XML through tmpBuffer and closes it, so it depends on the
 * state getUserReports fills and must run after it. The report attribute fields are overwritten
 * for each report while writing.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxStringFormatter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/******************************************************
 * Get user-defined reports from the database and write them into an XML file
 */
public class get42UserReports {
    PrintWriter prtWriter;
    OutputStreamWriter tmpBuffer;
    String encodingStr = "UTF-8";
    String report_42_50_Filename = "mxreports_42_50.xml";
    
    /**
     * Each entry is a seven-element list in fixed order: report name, list of item id strings,
     * view name, then ViewOption, CreatorID, EditFlag and Privilege as Integers. generateReportXML
     * reads them by these positions. Nothing here clears this list or the maps, so a second
     * getUserReports on the same object appends to the earlier entries.
     */
    List reportList = new ArrayList();
    /**
     * queryMap has Integer ViewId keys. itemMap has iId keys as strings, each mapped to a
     * two-element list of DB view name and column name.
     */
    HashMap queryMap = new HashMap();
    HashMap itemMap = new HashMap();
    String lineSeparator = System.getProperty("line.separator");
    String encoding = "UTF-8";
    
    /**
     * report attributes
     */
    String reportName = null;
    String creatorId = null;
    String editFlag = null;
    /**
     * plugin, displayFlag, displayLocale and groupLocale are written unchanged into every report
     * element.
     */
    String plugin = "0";
    String displayOrder = "1";
    String displayFlag = "1";
    String displayLocale = "en_US";
    String groupLocale = "en_US";
    String queryLocale = null;
    String queryName = null;
    String viewOption = null;
    String privilege = null;
    
    /**
     * item attributes
     */
    String tmpItemList = null;
    
    /**
     * Synchronized on the instance, so calls on one object run one at a time over the shared
     * tmpBuffer, maps and reportList.
     */
    public synchronized boolean getUserReports() {
        Connection c = null;
        Statement s = null;
        boolean rc = true;
        ResultSet rs = null;
        ResultSet rs1 = null;
        ResultSet rs2 = null;
        boolean gotUserDefinedReports = false;
        // Names of the built-in reports. A Reports row whose rName equals one of them exactly,
        // case included, is left out of the export.
        List all_42_system_reports = new ArrayList();
        
        all_42_system_reports.add("Array Controllers - Servers");
        all_42_system_reports.add("Cellular Systems - Servers");
        all_42_system_reports.add("CPU - Clients");
        all_42_system_reports.add("CPU - Servers");
        all_42_system_reports.add("DIMM Slots - Servers");
        all_42_system_reports.add("Installed Controllers - Clients");
        all_42_system_reports.add("Installed Controllers - Servers");
        all_42_system_reports.add("Inventory - Clients");
        all_42_system_reports.add("Inventory - Servers");
        all_42_system_reports.add("Logical Disk Drives - Servers");
        all_42_system_reports.add("Network Interface - Servers");
        all_42_system_reports.add("Operating System Information - Clients");
        all_42_system_reports.add("Operating System Information - Servers");
        all_42_system_reports.add("Physical Disk Drives - Servers");
        all_42_system_reports.add("Power Supply - Servers");
        all_42_system_reports.add("System License Information - Systems");
        all_42_system_reports.add("System Software - Servers");
        all_42_system_reports.add("Vulnerability and Patch Management Pack");
        
        try {
            File report_42_50_File = MxPathProperty.getExpandedFilePath("REPORTS_XML", report_42_50_Filename);
            // Opening the FileOutputStream creates or empties the file, so a run with no
            // user-defined reports leaves it empty.
            FileOutputStream fileStream = new FileOutputStream(report_42_50_File);
            tmpBuffer = new OutputStreamWriter(fileStream,encodingStr);
            new PrintWriter(tmpBuffer);
        } catch (FileNotFoundException ex2){
        }catch (IOException ex4){
        }
        
        try {
            c = DatabaseManager.getDefaultDatabase().getConnection("get42UserReports.getUserReports()");
            s = c.createStatement();
        } catch (SQLException ex) { }
        
        //Get the viewid and view name from views
        try {
            rs1 = s.executeQuery("SELECT ViewId, ViewName from views");
            while (rs1.next()) {
            Integer tmpViewId = new Integer(rs1.getInt("ViewId"));
            String tmpViewName = rs1.getString("ViewName");
            queryMap.put(tmpViewId,tmpViewName);
            }
            rs1.close();
            
            /**
             Get the Report Items from report items query
             Put DB view name and column name into an array list
             Put item id and the array list as key into the itemMap
             */
            rs2 = s.executeQuery("SELECT iId, DBViewName, DBViewColName, DispName, DispLocale, Privilege FROM ReportItems");
            while (rs2.next()) {
            List itemAList = new ArrayList();
            Integer itemId = new Integer(rs2.getInt("iId"));
            String dbviewname = rs2.getString("DBViewName");
            itemAList.add(dbviewname);
            String dbviewColName = rs2.getString("DBViewColName");
            // Item columns named Date and Size are written as Date_ and Size_; any other name
            // passes through unchanged.
            if (dbviewColName.compareTo("Date")==0){
            dbviewColName = "Date_";
            }
            if (dbviewColName.compareTo("Size")==0){
            dbviewColName = "Size_";
            }
            itemAList.add(dbviewColName);
            
            itemMap.put(itemId.toString(), itemAList);
            }
            rs2.close();
            
            /**
             Generate reports matched query and items from map
             Save it all to a new list
             Save the list to an XML file
             */
            rs = s.executeQuery("SELECT * from Reports");
            while (rs.next()) {
                String tempRepName = rs.getString("rName");
                if (all_42_system_reports.contains(tempRepName))
                    continue;
                // The list is built in the order generateReportXML expects, so keep any new value
                // after Privilege or update the get indices there.
                List aReport = new ArrayList();
                List tmpItems = new ArrayList();
                gotUserDefinedReports = true;
                aReport.add(tempRepName);
                tmpItemList = rs.getString("ItemList");
                // ItemList is split on commas and each token is trimmed. "3, 4" yields "3"
                // and "4", which match the keys "3" and "4".
                StringTokenizer st = new StringTokenizer(tmpItemList, ",");
                while (st.hasMoreTokens()) {
                    String tmp1 = st.nextToken();
                    tmpItems.add(tmp1.trim());
                }
                aReport.add(tmpItems);
                Integer QId = new Integer(rs.getInt("QId"));
                // QId must match a ViewId loaded from views. Otherwise get returns null and
                // toString throws NullPointerException, which is not caught here.
                aReport.add(queryMap.get(QId).toString().trim());
                Integer viewOption = new Integer(rs.getInt("ViewOption"));
                aReport.add(viewOption);
                Integer creatorId = new Integer(rs.getInt("CreatorID"));
                aReport.add(creatorId);
                Integer editFlag = new Integer(rs.getInt("EditFlag"));
                aReport.add(editFlag);
                Integer privilege = new Integer(rs.getInt("Privilege"));
                aReport.add(privilege);
                reportList.add(aReport);
            }
            rs.close();
            // XML is generated only when at least one row was not a system report.
            if (gotUserDefinedReports)
                generateReportXML();
        } catch (SQLException ex1) {
        } finally {
            // Runs on success and on SQLException, closing the statement and handing the
            // connection back to DatabaseManager.
            if (s != null) {
                try {
                    s.close();
                } catch (SQLException ex3) {}
            }
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            } catch (SQLException ex5) {}
        }
        // rc is never changed, so the method returns true whenever it returns.
        return rc;
    }
    
    public void generateReportXML(){
       String viewColName = null; 
       String viewName = null;
        Iterator repIter = reportList.iterator();
    //Write out to file
        try {
            // The declaration names encoding while the stream was opened with encodingStr. Both
            // hold UTF-8 here, and changing only one would make the header disagree with the
            // bytes.
            tmpBuffer.write("<?xml version=\""+ "1.0" + "\" encoding=\"" +
            encoding +
            "\"?>" + lineSeparator);
            tmpBuffer.write("<reportList>" + lineSeparator);
            while (repIter.hasNext()) {
                List tempReport = (ArrayList) repIter.next();
                if (tempReport.isEmpty()) {
                    System.out.println("get42UserReports(): tempReport is empty!");    
                }
                //Assign report attributes
                reportName = (String)tempReport.get(0);
                ArrayList tItemsArray = (ArrayList) tempReport.get(1);
                queryName = (String)tempReport.get(2);
                viewOption = tempReport.get(3).toString();
                creatorId = tempReport.get(4).toString();
                editFlag = tempReport.get(5).toString();
                privilege = tempReport.get(6).toString();
                //Write out report element.
                tmpBuffer.write("    <report reportName=\"" + MxStringFormatter.xmlSafe(reportName) + "\" displayFlag=\"" + displayFlag + "\" creatorId=\"" + creatorId + "\" editFlag=\"" + editFlag + "\" plugin=\"" + plugin  + "\">" + lineSeparator);
                tmpBuffer.write("        <group groupLocale=\"" + groupLocale + "\" parent=\"\" child=\"\"/>" + lineSeparator);
                tmpBuffer.write("        <displayName displayLocale=\"" + displayLocale + "\">" + MxStringFormatter.xmlSafe(reportName) + "</displayName>" + lineSeparator);
                // queryType is always 0, and the query locale reuses displayLocale.
                tmpBuffer.write("        <query queryType=\"0\" queryLocale=\"" + displayLocale + "\">" + queryName + "</query>" + lineSeparator);
                
                Iterator tmpIter1 = tItemsArray.iterator();
                while (tmpIter1.hasNext()){
                    String tmpItemId = (String)tmpIter1.next();
                    // Each item id from ItemList must exist in itemMap; a missing id makes get
                    // return null and isEmpty throw NullPointerException.
                    ArrayList vItem = (ArrayList) itemMap.get(tmpItemId);
                    if (vItem.isEmpty())
                        System.out.println("get42UserReports(): (vItem.isEmpty())");
                    else {
                        Iterator vIter = vItem.iterator();
                        // vItem holds exactly [view name, column name], so the two next calls read
                        // one pair and the loop runs once. For example, item "3" mapped to
                        // ["CpuView", "Date_"] writes <item viewColName="Date_"
                        // viewName="CpuView"/>.
                        while (vIter.hasNext()) {
                            viewName = vIter.next().toString();
                            viewColName = vIter.next().toString();
                            tmpBuffer.write("        <item viewColName=\"" + viewColName + "\" viewName=\"" + viewName + "\"/>" + lineSeparator); 
                        }
                    }
                }
                tmpBuffer.write("        <viewOption>" + viewOption + "</viewOption>" + lineSeparator);
                tmpBuffer.write("        <privilege>" + privilege + "</privilege>" + lineSeparator);
                tmpBuffer.write("    </report>" + lineSeparator);
            }
            tmpBuffer.write("</reportList>" + lineSeparator);
            tmpBuffer.flush();
            // Closing tmpBuffer ends the file. Another call needs getUserReports to open it again,
            // or the write fails with an IOException that is caught and dropped.
            tmpBuffer.close();
        } catch (IOException ioe) {
        }
        
        return;   
    }
}
