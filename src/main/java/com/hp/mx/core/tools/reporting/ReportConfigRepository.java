/*
 * Stores report definitions in the Reports table of the default database and reads them back,
 * mapping each row to and from a ReportConfigObj through JDBC statements built as strings. Each
 * public method takes a connection, runs its statements, and releases the connection in its
 * finally block. Add, remove, get-info, get-name and get-id first call dmIsReportExists, and
 * set-info first calls dmIsReportIdExist; each check gets and releases its own connection before
 * the caller takes another. The con, stmt, rs and command fields are shared by all methods, so
 * each call overwrites what the previous one left in them. Item lists are flattened to one string
 * by ReportUtil before storage and split back when read, and SQL errors are logged to the Reports
 * debug subsystem rather than thrown.
 */
package com.hp.mx.core.tools.reporting;

import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class ReportConfigRepository {

    Connection con;
    Statement stmt;
    ResultSet rs;
    String command;
    /**
     * Obtained once per repository; used to flatten and rebuild item lists and, in dmAddReport, to
     * resolve a query name to its id.
     */
    ReportUtil rUtil = ReportUtil.instance();

    /**
     * Every log call in this class writes to this subsystem at level 15.
     */
    public static DebugSubsystem Reports = DebugOutput
            .getDebugSubsystem("Reports");

    public ReportConfigRepository() {
    }

    // Doubles single quotes so the value can be embedded in an SQL string literal.
    private static String sqlQuote(String value) {
        // For example, a name typed as it's becomes it''s, which the database reads back as the
        // original single quote; null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Inserts a new Reports row and returns the id given to it. If a database step fails with an
     * SQL error, the error is only logged and the method returns -1.
     */
    public int dmAddReport(ReportConfigObj rObj) throws MxReportException {

        int nRet = 0;
        int MaxId = -1;
        String tString = null;
        int errorCode = 0;

        DebugOutput.log(Reports, 15,
                "ReportconfigRepository: dmAddReport. \n");

        // The check matches by name, ignoring case, when the name is non-empty; a clash ends the
        // call with code 18 before any connection is taken here.
        if (dmIsReportExists(rObj)) {
            DebugOutput.log(Reports, 15,
                    "ReportconfigRepository: addReport report exists");
            // throw exception Report Already Exist
            throw new MxReportException(18);
        }

        // The list is flattened before the connection is opened, so the same string is both logged
        // and inserted.
        List rList = rObj.getItemList();
        String rString = rUtil.listToString(rList);
        DebugOutput.log(Reports, 15,
                "ReportConfigRepository dmAddReport ItemList =" + rString);

        int qId = rObj.getQueryId();
        // A query id of 0 means the caller gave only a query name; FindQuery turns it into an id,
        // and any result of 0 or less ends the call with code 16. The resolved id is written back
        // into rObj so the insert below and the caller both see it.
        if (qId == 0) {
            qId = rUtil.FindQuery(rObj.getQueryName());
            if (qId <= 0) { // Query Id not exist
                DebugOutput
                        .log(Reports, 15,
                                "ReportconfigRepository: addReport queryId not exists");
                // throw exception Query Not Exist
                MxReportException e = new MxReportException(16);
                throw e;
            }
            rObj.setQueryId(qId);
        }

        try {
            DebugOutput.log(Reports, 15, " Get into AddReport");
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmAddReport:200");
            stmt = con.createStatement();

            // The new id is one more than the largest stored rId, for example 4 gives 5. On an
            // empty table MAX returns SQL NULL, getInt maps that to 0, and the first report gets
            // id 1.
            command = "select Max(rId) from Reports";
            rs = stmt.executeQuery(command);
            if (rs.next()) {
                MaxId = rs.getInt(1);
                MaxId += 1;
            }
            DebugOutput.log(Reports, 15, " MacId = " + MaxId);
            // The result set is closed before the same statement is reused for the insert.
            if (rs != null) {
                rs.close();
                rs = null;
            }

            // Values are positional, so they must follow the table's column order: id, name, item
            // list, query name, query id, view option, then the constants 1 and 0, the editable
            // flag, and 0. The readers below take column 7 as the access privilege, so a new
            // report starts with 1 there.
            command = "insert into Reports values (" + MaxId + ",'"
                    + sqlQuote(rObj.getReportName()) + "','" + sqlQuote(rString) + "','" + tString
                    + "'," + rObj.getQueryId() + "," + rObj.getViewOption()
                    + "," + 1 + "," + 0 + "," + rObj.getEditableFlag() + ","
                    + 0 + " )";

            DebugOutput.log(Reports, 15, "Add report input string = " + command);
            nRet = stmt.executeUpdate(command);

            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmAddReport Error SQL Error = "
                            + se.getMessage());
            // Setting MaxId to -1 is how a failed lookup or insert reaches the caller; errorCode
            // stays 0, so no exception follows.
            errorCode = 0;
            MaxId = -1;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmAddReport Error = "
                            + e.getMessage());

        } finally {
            // Closing here covers the paths where an exception skipped the explicit close; any
            // error from closing or releasing is ignored.
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }

        return MaxId;

    }

    /**
     * Deletes the row whose rId equals rObj's report id, after checking that the report exists;
     * the check uses the name whenever it is non-empty, so the id must still be set for the delete
     * to hit the intended row.
     */
    public void dmRemoveReport(ReportConfigObj rObj) throws MxReportException {

        int nRet = 0;
        int reportId = 0;
        int errorCode = 0;

        DebugOutput
                .log(Reports, 15, "ReportConfigRepository: dmRemoveReport. \n");


        if (dmIsReportExists(rObj) == false) {
            DebugOutput
                    .log(Reports, 15,
                            "ReportConfigRepository: report not exist");
            // throw exception Report Not Exist
            throw new MxReportException(11);
        }

        reportId = rObj.getReportId();

        try {
            DebugOutput.log(Reports, 15, " Get into RemoveReport Id = "
                    + reportId);
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmReport:200");
            stmt = con.createStatement();

            // Remove from Reports Table
            command = "DELETE from Reports WHERE rId='" + reportId + "'";
            DebugOutput.log(Reports, 15, " Removereport command = " + command);
            // The returned row count is not examined, so an id that matches no row deletes nothing
            // and still ends without an error.
            nRet = stmt.executeUpdate(command);

            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmRemoveReport Error SQL Error = "
                            + se.getMessage());
            errorCode = 0;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmRemoveReport Error = "
                            + e.getMessage());

        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }
        DebugOutput.log(Reports, 15,
                "ReportConfigRepository: dmRemoveReport. exit normally \n");
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }

    }

    /**
     * Fills the given rObj from the row whose name equals its report name and returns that same
     * object.
     */
    public ReportConfigObj dmGetReportInfo(ReportConfigObj rObj)
            throws MxReportException {

        String rName = rObj.getReportName();
        String tString = new String();
        int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportAPI: dmGetReportInfo. \n");


        // The existence check ignores case, but the select below matches the name exactly. A name
        // that differs only in case passes the check, matches no row, and comes back with rObj
        // unchanged.
        if (dmIsReportExists(rObj) == false) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository: dmGetReportInfo report not exist");
            // throw exception Report Not Exist
            throw new MxReportException(11);
        }

        try {
            DebugOutput.log(Reports, 15, " Get into GetReportInfo");
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmGetReportInfo:200");
            stmt = con.createStatement();
            command = "select * from Reports WHERE rName='" + sqlQuote(rName) + "'";
            rs = stmt.executeQuery(command);
            // Only the first matching row is read. Columns 1, 2, 3, 5 and 6 map to id, name, item
            // list, query id and view option; columns 4 and 7 are skipped.
            if (rs.next()) {
                rObj.setReportId(rs.getInt(1));
                rObj.setReportName(rs.getString(2).trim());
                // The item list is read as raw bytes and decoded with the platform default charset
                // before ReportUtil splits it into a list.
                tString = new String(rs.getBytes(3));
                List rList = rUtil.stringToList(tString);
                rObj.setItemList(rList);
                rObj.setQueryId(rs.getInt(5));
                rObj.setViewOption(rs.getInt(6));
            }

            if (rs != null) {
                rs.close();
                rs = null;
            }
            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmGetReportInfo Error SQL Error = "
                            + se.getMessage());
            errorCode = 0;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmGetReportInfo Error = "
                            + e.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }
        return rObj;
    }

    /**
     * Rewrites the name, item list, query name, query id and view option of the row with rObj's
     * report id; the columns after ViewOption keep their stored values.
     */
    public void dmSetReportInfo(ReportConfigObj rObj) throws MxReportException {

        int nRet = 0;
        String tString = null;
        int errorCode = 0;
        String rName = rObj.getReportName();

        DebugOutput.log(Reports, 15, "ReportAPI: dmSetReportInfo. \n");

        // The precondition here is by id, not by name, and a missing id ends the call with code
        // 10.
        if (dmIsReportIdExist(rObj.getReportId()) == 0) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository: dmSetReportInfo not exist");
            // throw exception Report Not Exist
            throw new MxReportException(10);
        }

        // The list is flattened the same way as in dmAddReport, so dmGetReportInfo can split it
        // back.
        String rString = new String();
        List rList = rObj.getItemList();
        rString = rUtil.listToString(rList);
        DebugOutput.log(Reports, 15,
                "ReportConfigRepository dmSetReportInfo =" + rString);

        try {
            DebugOutput.log(Reports, 15, " Get into SetReportInfo");
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmSetReportInfo:200");
            stmt = con.createStatement();

            // Unlike dmAddReport, the query id is written as given with no lookup by query name,
            // so a 0 is stored as 0.
            command = "update Reports SET rName='" + sqlQuote(rObj.getReportName())+ "', ItemList='" + sqlQuote(rString)
                + "', QName='"+tString
                 + "', QId=" + rObj.getQueryId()
                + ", ViewOption=" + rObj.getViewOption()
                + " where rId=" + rObj.getReportId();

            DebugOutput.log(Reports, 15, "SetReportInfo command  = " + command);
            nRet = stmt.executeUpdate(command);

            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmSetReportInfo Error SQL Error = "
                            + se.getMessage());
            errorCode = 0;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmSetReportInfo Error = "
                            + e.getMessage());

        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }

    }

    /**
     * Returns one ReportConfigObj per row, with id, name, item list, query id, view option and
     * access privilege filled in; an empty table gives an empty list.
     */
    public List dmGetReportList() throws MxReportException {

        List rList = new ArrayList();
        ReportConfigObj rObj = new ReportConfigObj();
        int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportAPI: dmGetReportList. \n");

        try {
            DebugOutput.log(Reports, 15, " Get into GetReportList");
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmGetReportList:200");
            stmt = con.createStatement();

            command = "select * from Reports ";
            rs = stmt.executeQuery(command);

            // Each row gets a fresh object, so the list never holds the same instance twice.
            while (rs.next()) {
                rObj = new ReportConfigObj();
                rObj.setReportId(rs.getInt(1));
                // A null name or item-list column throws inside the loop; the generic handler logs
                // it, and the rows gathered so far are returned.
                rObj.setReportName(rs.getString(2).trim());
                String rString = new String(rs.getBytes(3));
                List tList = rUtil.stringToList(rString);
                rObj.setItemList(tList);
                rObj.setQueryId(rs.getInt(5));
                rObj.setViewOption(rs.getInt(6));
                rObj.setAccessPrivilege(rs.getInt(7));

                rList.add(rObj);
            }
            if (rs != null) {
                rs.close();
                rs = null;
            }
            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmGetReportList Error SQL Error = "
                            + se.getMessage());
            errorCode = 0;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmGetReportList Error = "
                            + e.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }
        DebugOutput.log(Reports, 15, " Out of GetReportList count= "
                + rList.size());
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }
        return rList;
    }

    /**
     * Like dmGetReportList, but each object carries only the id and name; its other fields keep
     * the values ReportConfigObj starts with.
     */
    public List dmGetReportNameList() throws MxReportException {

        List rList = new ArrayList();
        ReportConfigObj rObj = new ReportConfigObj();
        int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportAPI: dmGetReportNameList. \n");

        try {
            DebugOutput.log(Reports, 15, " Get into GetReportList");
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmGetReportNameList:200");
            stmt = con.createStatement();

            command = "select * from Reports ";
            rs = stmt.executeQuery(command);

            while (rs.next()) {
                rObj = new ReportConfigObj();
                rObj.setReportId(rs.getInt(1));
                rObj.setReportName(rs.getString(2).trim());

                rList.add(rObj);
            }
            if (rs != null) {
                rs.close();
                rs = null;
            }
            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmGetReportNameList Error SQL Error = "
                            + se.getMessage());
            errorCode = 0;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmGetReportNameList Error = "
                            + e.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }
        DebugOutput.log(Reports, 15, " Out of GetReportNameList count ="
                + rList.size());
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }

        return rList;
    }

    /**
     * Returns the trimmed name stored for rObj's report id, or null when no row has that id.
     */
    public String dmGetReportName(ReportConfigObj rObj)
            throws MxReportException {

        String tName = null;
        int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportAPI: dmGetReportName. \n");


        // A missing report ends the call with code 10 here, while dmGetReportId and
        // dmGetReportInfo use 11 for the same check.
        if (dmIsReportExists(rObj) == false) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository: dmGetReportName report not exist");
            // throw exception Report Not Exist
            throw new MxReportException(10);
        }

        int TemplateId = rObj.getReportId();

        try {
            DebugOutput.log(Reports, 15, " Get into GetReportName");
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmGetReportName:200");
            stmt = con.createStatement();
            // The lookup is by id even though the existence check above went by name whenever one
            // was set.
            command = "select * from Reports WHERE rId='" + TemplateId + "'";
            DebugOutput
                    .log(Reports, 15, " GetReportName command = " + command);
            rs = stmt.executeQuery(command);
            if (rs.next()) {
                tName = rs.getString(2).trim();
            }

            if (rs != null) {
                rs.close();
                rs = null;
            }
            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmGetReportName Error SQL Error = "
                            + se.getMessage());
            errorCode = 0;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmGetReportName Error = "
                            + e.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }

        return tName;
    }

    /**
     * Returns the rId of the first row whose name matches rObj's name with case ignored, or 0 when
     * no row is read.
     */
    public int dmGetReportId(ReportConfigObj rObj) throws MxReportException {
        int nRet = 0;
        String TemplateName = rObj.getReportName();
        int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportAPI: dmGetReportId. \n");

        if (dmIsReportExists(rObj) == false) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository: dmGetReportId report not exist");
            // throw exception Report Not Exist
            throw new MxReportException(11);
        }

        try {
            DebugOutput.log(Reports, 15, " Get into GetReportId");
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmGetReportId:200");
            stmt = con.createStatement();
            command = "select * from Reports WHERE lower(rName)=lower('"
                    + sqlQuote(TemplateName)
                    + "')";
            DebugOutput.log(Reports, 15, " GetReportId command = " + command);
            rs = stmt.executeQuery(command);
            if (rs.next()) {
                nRet = rs.getInt(1);
            }

            if (rs != null) {
                rs.close();
                rs = null;
            }
            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmGetReportId Error SQL Error = "
                            + se.getMessage());
            errorCode = 0;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmGetReportId Error = "
                            + e.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }

        return nRet;
    }

    /**
     * Returns true when a row matches rObj and its rId is positive. The name is tried first, and
     * the id is used only when the name is empty and the id is greater than 0.
     */
    public boolean dmIsReportExists(ReportConfigObj rObj)
            throws MxReportException {

        int nRet = 0;
        int errorCode = 0;

        DebugOutput.log(Reports, 15,
                "ReportConfigRepository: dmIsReportExist. \n");

        try {
            DebugOutput.log(Reports, 15, " Get into dmIsReportExist");
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmIsReportExist:200");
            stmt = con.createStatement();
            String reportName = rObj.getReportName();
            // A null report name throws here; the generic handler logs the error and the method
            // returns false.
            if (rObj.getReportName().length() > 0) {
                command = "select * from Reports WHERE lower(rName)=lower('" + sqlQuote(rObj.getReportName()) + "')";
            } else if (rObj.getReportId()>0) {
                command = "select * from Reports WHERE rId='" + rObj.getReportId() + "'";
            }
            DebugOutput.log(Reports, 15, " dmIsReportExist command = " + command);
            rs = stmt.executeQuery(command);
            if (rs.next()) {
                // The found row's rId is the existence flag, so a row stored with rId 0 or less
                // counts as absent.
                nRet = rs.getInt(1);
            }

            if (rs != null) {
                rs.close();
                rs = null;
            }

            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmIsReportExist Error SQL Error = "
                            + se.getMessage());
            errorCode = 0;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmIsReportExist Error = "
                            + e.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }

        DebugOutput
                .log(Reports,
                        15,
                        "ReportConfigRepository: dmIsReportExist return ="
                                + (nRet > 0) + " \n");
        // Return true if report exists.
        return nRet > 0;
    }

    /**
     * Returns 1 when a row with the given id exists and its rId is positive, otherwise 0;
     * dmSetReportInfo compares the result with 0.
     */
    public int dmIsReportIdExist(int reportId) throws MxReportException {

        int nRet = 0;
        int errorCode = 0;

        DebugOutput.log(Reports, 15, "ReportAPI: dmIsReportIdExist. \n");

        try {
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmIsReportIdExist:200");
            stmt = con.createStatement();
            command = "select * from Reports WHERE rId='" + reportId + "'";
            DebugOutput.log(Reports, 15, " dmIsReporIdtExist command = "
                    + command);
            rs = stmt.executeQuery(command);
            if (rs.next()) {
                nRet = rs.getInt(1);
            }
            if (rs != null) {
                rs.close();
                rs = null;
            }
            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmIsReportIdExist Error SQL Error = "
                            + se.getMessage());
            errorCode = 0;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmIsReportIdExist Error = "
                            + e.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }

        DebugOutput.log(Reports, 15, "dmIsReportIdExist nRet = " + nRet);
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }

        // For example, id 7 with a stored row gives nRet 7 and returns 1, while an unknown id
        // leaves nRet at 0 and returns 0.
        return nRet > 0 ? 1 : 0;
    }

    /**
     * Tells whether any report refers to rObj's query id. It has no existence precondition, and an
     * id of 0 counts the rows whose QId is 0.
     */
    public boolean dmIsQueryinReport(ReportConfigObj rObj)
            throws MxReportException {
        boolean bRet = false;
        int errorCode = 0;

        try {
            DebugOutput.log(Reports, 15, " Get into dmIsQueryinReport");
            con = DatabaseManager.getDefaultDatabase().getConnection(
                    "ReportConfigRepository.dmIsQueryinReport:200");
            stmt = con.createStatement();
            command = "select COUNT(*) from Reports where QId="
                    + rObj.getQueryId();
            DebugOutput.log(Reports, 15, " dmIsQueryinReport command = "
                    + command);
            rs = stmt.executeQuery(command);
            // COUNT(*) always yields one row, so only its value decides the result, for example 3
            // referencing reports give true.
            if (rs.next()) {
                int nRet = rs.getInt(1);
                if (nRet > 0)
                    bRet = true;
            }

            if (rs != null) {
                rs.close();
                rs = null;
            }
            stmt.close();
            stmt = null;
        } catch (SQLException se) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmIsQueryinReport Error SQL Error = "
                            + se.getMessage());
            errorCode = 0;
        } catch (Exception e) {
            DebugOutput.log(Reports, 15,
                    "ReportConfigRepository dmIsQueryinReport Error = "
                            + e.getMessage());
        } finally {
            try {
                if (stmt != null)
                    stmt.close();
                if (con != null)
                    DatabaseManager.getDefaultDatabase().releaseConnection(con);
            } catch (Exception e) {
            }
        }
        DebugOutput.log(Reports, 15, "ReportConfigRepository dmIsQueryinReport bRet = "+bRet);
        if (errorCode > 0) {
            throw new MxReportException(errorCode);
        }

        return bRet;

    }

}
