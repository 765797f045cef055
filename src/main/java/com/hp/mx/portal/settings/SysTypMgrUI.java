/*
 * Backs a JSP page that manages device identification rules. It keeps the fields of one rule being
 * edited as strings and loads the stored SNMP and DMI rules into productsList. refreshRules turns
 * that list into rows of a Swing table model. modifyRule, readRule, deleteRule and getProductModel
 * take a row index into productsList, so getRules or refreshRules must run first, and the index
 * follows the order of that last load. Creating, finding, editing and deleting rules go through
 * SNMPRule, and messages are written to the JSP writer through MxErrorDisplay, using texts from a
 * resource bundle that initBean or getResBundles must load first.
 */
package com.hp.mx.portal.settings;

import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.nodemanager.NodeTypeMapper;
import com.hp.mx.core.protocol.snmp.mibmgr.db.DbSql;
import com.hp.mx.core.tools.identification.systypmgr.SNMPRule;
import com.hp.mx.core.tools.identification.systypmgr.STMRule_t;
import com.hp.mx.core.tools.identification.systypmgr.STMUtil;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DatabaseUtils;
import com.hp.mx.exceptions.MxErrorDisplay;
import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.InvalidCharCheck;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.List;
import java.util.ListIterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.jsp.JspWriter;
import javax.swing.table.DefaultTableModel;

/**
 * This class holds all UI related variables and controls.
 */
public class SysTypMgrUI implements STMRule_t {
	
	/**
	 * Logs the exceptions that are caught and not rethrown when closing JDBC handles or writing
	 * error scripts.
	 */
	protected static DebugSubsystem myDebug = new DebugSubsystem(SysTypMgrUI.class,
            "Identification");
    /**
     * The JDBC handles live in fields that getRules, getDevType and getMibFilesList all reuse.
     * Each method sets a handle to null right after closing it, so its finally block only releases
     * what is still open.
     */
    private Connection con;
    private Statement stmt;
    private ResultSet rs;
    /**
     * Holds the SQL text built by the most recent query method.
     */
    private String sqlcmd;

    /**
     * Filled by getRules with Product entries in query order, sorted by model. Table row i in
     * refreshRules and every iRow parameter refer to entry i here.
     */
    protected List productsList = new Vector();

    /**
     * One row of the rules query. DMI rows carry "-" in the three OID string fields and 0 in
     * OIDRule. protocol holds the localized label, not the 'S' or 'D' code.
     */
    private class Product {
		
		public String productModel;
		public int productType;
		public int productSubType;
		public String protocol;
		public String sysObjectId;
		public String MIB_OID;
		public String OIDValue;
		public int OIDRule;
		public int priority;
    };
    
    /**
     * Display limits for refreshRules. A longer value is cut to limit minus 3 characters plus
     * "...", so the shown text is exactly the limit long.
     */
    private static final int MAX_PDCT_MODEL_SIZE = 35;
    private static final int MAX_OID_SIZE = 40;

    public static final String REQUEST_TYPE_NEW = "new";
    public static final String REQUEST_TYPE_EDIT = "edit";
    public static final String REQUEST_TYPE_DELETE = "delete";
    public static final String REQUEST_TYPE_MANAGE = "manage";

    /**
     * Base name of the resource bundle that getResBundles loads for the user's locale.
     */
    private static final String STM_RES_FILE="com.hp.mx.portal.res.SysTypMgr";

    /**
     * Stays null until getResBundles runs. Until then getResString catches the failure and returns
     * its "string not found" text.
     */
    private ResourceBundle resBundle = null;

    /**
     * Form fields of the rule being edited, all kept as strings. createRule and modifyRule pass
     * the numeric ones through Integer.parseInt, so a non-numeric value throws
     * NumberFormatException out of those methods.
     */
    private String devName;
    private String devType;
    private String devSubType;
    private String sysOID;          /* SNMP V1 sysInfoMIB oid */
    private String sysOIDRule;      /* SNMP rule on OID compare */
    private String oid;             /* SNMP get request on non-MIIv2 agent */
    private String oidRule;         /* SNMP get rule */
    private String rulePriority;		// rule's priority
    private String url;		/* device instance url */
    private String url_desc;		/* device instance url description */
    private String oidVal;		// oid value
    private String dataType;		/* oid data type */
    private String targetIP;                 // Device IP used to read the oid in STM
    /**
     * clearData sets this to "N", and modifyRule sets it to "Y" before passing it to editRule.
     */
    private String override_flag;

    /**
     * These default to empty and are not reset by clearData. createRule passes them to addRule.
     */
    private String osName = "";		      // operating system name
    private String osVendor = "";             // operating system vendor
    private String osVersion = "";            // operating system version

    /**
     * Passed as the last argument of addRule. clearData does not reset it.
     */
    private String postProcClassName = "";

    /**
     * Initializes the bean's resource bundles.
     */
    public void initBean(JspWriter out, MxLoginBean loginBean) {
        // try to get our resource bundles
        getResBundles(loginBean);
    }

    /**
     * Resets the form for a new rule. Numeric fields get the string form of their default codes:
     * type 1, sub type 1, sysOID rule 3, OID rule 5, data type 1 and priority "1". The OS fields
     * and postProcClassName keep their values.
     */
    public void clearData() {
        devName = "";
        devType = Integer.toString(1);
        devSubType = Integer.toString(1);
        sysOID = "";
        sysOIDRule = Integer.toString(3);
        oid = "";
        oidRule = Integer.toString(5);
        rulePriority = "1";
        url = "";
        url_desc = "";
        oidVal = "";
        dataType = Integer.toString(1);
        targetIP = "";
        override_flag = "N";
    }

    /**
      * Puts rule headers into the passed table model.
      */
    public void getColumnNames(DefaultTableModel tableModel) { 
        // Removes existing columns and rows first, so calling this again does not add the headers
        // twice. The six columns must stay in the same order as the row vectors built in
        // refreshRules.
        tableModel.setColumnCount(0);
        tableModel.setRowCount(0);
        tableModel.addColumn(getResString("HEADER_LABEL_PRODUCT_MODEL"));
        tableModel.addColumn(getResString("HEADER_LABEL_PRODUCT_TYPE"));
        tableModel.addColumn(getResString("HEADER_LABEL_PRODUCT_SUB_TYPE"));
        tableModel.addColumn(getResString("HEADER_LABEL_PROTOCOL"));
        tableModel.addColumn(getResString("HEADER_LABEL_PRIORITY"));
        tableModel.addColumn(getResString("HEADER_LABEL_SYSOID"));
    }

    /**
     * Reloads the rules for productType through getRules (999 means all types) and rebuilds the
     * table rows from productsList. The result of getRules is ignored, so after a failed query the
     * table shows whatever rows were read before the failure.
     */
    public void refreshRules(int productType, DefaultTableModel tableModel, MxLoginBean loginBean) {

        NodeTypeMapper ntm = NodeTypeMapper.getDefaultMapper();
        NodeSubTypeMapper nstm = NodeSubTypeMapper.getDefaultMapper();

        getRules(productType);
        ListIterator li = productsList.listIterator();

        // Clears only the rows and keeps the headers set by getColumnNames.
        tableModel.setRowCount(0);
        int i=0;
        while (li.hasNext()){
            Vector rowData = new Vector();
            Product product = (Product)li.next();
            String type = null;
            try {
                // An ordinal the mapper rejects falls back to ordinal 0 for the type and ordinal 1
                // for the sub type. The fallback calls themselves are not guarded.
                type = ntm.getByOrdinal(product.productType).toString();
            }
            catch (Exception ex){
                type = ntm.getByOrdinal(0).toString();
            }

            String subType = null;
            try {
                subType = nstm.getByOrdinal(product.productSubType).toString();
            }
            catch (Exception ex ){
                subType = nstm.getByOrdinal(1).toString();
            }

            // The mapper's name is converted to the display string for the user's locale.
            type = ntm.getLocalizedDisplayString(type, loginBean.getLocale());
            subType = nstm.getLocalizedDisplayString(subType, loginBean.getLocale());

            // Example: a 40-character model keeps its first 32 characters plus "...", for 35 in
            // all. The full model stays in the tooltip.
            String pModel = product.productModel.trim();
            if (pModel.length() > MAX_PDCT_MODEL_SIZE){
                pModel = pModel.substring(0, MAX_PDCT_MODEL_SIZE-3) + "...";
            }
            
            // Wraps the value in HTML with the untruncated value as the title tooltip. Both values
            // go through htmlEscape first.
            rowData.add("<html><div title='"+htmlEscape(product.productModel)+"'>"+htmlEscape(pModel)+"</div></html>");
            rowData.add(type);
            rowData.add(subType);
            rowData.add(product.protocol);
            rowData.add(new Integer(product.priority));

            // Example: a 50-character OID becomes its first 37 characters plus "...", for 40 in
            // all. DMI rows show "-".
            String sysObjectId = product.sysObjectId.trim();
            if (sysObjectId.length() > MAX_OID_SIZE){
                sysObjectId = sysObjectId.substring(0, MAX_OID_SIZE-3) + "...";
            }
            rowData.add("<html><div title='"+htmlEscape(product.sysObjectId)+"'>"+htmlEscape(sysObjectId)+"</div></html>");

            tableModel.addRow(rowData);
            i++;
        }
        
        // Tells listeners the whole table changed, after all rows are added.
        tableModel.fireTableDataChanged(); //Notify all event listeners about the table change
    }

    /**
     * Replaces &, <, >, " and ' with HTML entities and copies every other character unchanged, so
     * "a<b" becomes "a&lt;b". A null input returns null.
     */
    private static String htmlEscape(String s) {
        if (s == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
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

    /**
      * Get existing rules from StmMgr's rules db.
      * Fills "productsList", which is a vector containing "Product" data.
      */
    public boolean getRules(int productType) {

        // Cleared before the query, so on an SQLException the list holds only the rows read before
        // the failure.
        productsList.clear();

        int count = 0;
        try {
            // 999 selects every type. Both branches join SNMP rows tagged 'S' with DMI rows tagged
            // 'D', and the DMI half fills the OID columns with placeholders so both halves have
            // matching columns. UNION drops identical rows, and the result is sorted by the
            // right-trimmed model.
            if (999 == productType) {
                // We want all rules, no filter on type
                sqlcmd =
                 "SELECT RTRIM(productModel) AS model, "
                +" productType AS productType, "
                +" productSubType AS productSubType, "
                +" 'S' AS protocol, sysObjectId, MIB_OID, OIDValue, OIDRule, priority "
                +" FROM stm_rules_snmp "
                +" UNION "
                +" SELECT RTRIM(productModel) AS model, "
                +" productType AS productType, "
                +" productSubType AS productSubType, "
                +" 'D' AS protocol, '-' AS sysObjectId, '-' AS MIB_OID, '-' AS OIDValue, 0 AS OIDRule, priority "
                +" FROM stm_rules_dmi "
                +" ORDER BY model";
            }
            else {
                // Filter on product type
                sqlcmd =
                 "SELECT RTRIM(productModel) AS model, "
                +" productType AS productType, "
                +" productSubType AS productSubType, "
                +" 'S' AS protocol, sysObjectId, MIB_OID, OIDValue, OIDRule, priority "
                +" FROM stm_rules_snmp "
                +" WHERE productType=" + InvalidCharCheck.sqlSafeThis(Integer.toString(productType)) + " "
                +" UNION "
                +" SELECT RTRIM(productModel) AS model, "
                +" productType AS productType, "
                +" productSubType AS productSubType, "
                +" 'D' AS protocol, '-' AS sysObjectId, '-' AS MIB_OID, '-' AS OIDValue, 0 AS OIDRule, priority "
                +" FROM stm_rules_dmi "
                +" WHERE productType=" + InvalidCharCheck.sqlSafeThis(Integer.toString(productType)) + " "
                +" ORDER BY model";
            }
            // Gets a connection from the default database, labelled with this class's name.
            con = DatabaseManager.getDefaultDatabase().getConnection(this.getClass().getName());
            stmt = con.createStatement();
            rs = stmt.executeQuery(sqlcmd);
            while (rs.next()) {
                Product product = new Product();
                product.productModel = rs.getString("model");
                product.productType = rs.getInt("productType");
                product.productSubType = rs.getInt("productSubType");
                // Converts the protocol code to its localized label. Any code other than S, in any
                // case, is treated as DMI.
                if (rs.getString("protocol").equalsIgnoreCase("S")) {
                    product.protocol = getResString("LBL_PROTOCOL_SNMP");
                } else {
                    product.protocol = getResString("LBL_PROTOCOL_DMI");
                }
                product.sysObjectId = rs.getString("sysObjectId");
                product.MIB_OID = rs.getString("MIB_OID");
                product.OIDValue = rs.getString("OIDValue");
                product.OIDRule = rs.getInt("OIDRule");
                product.priority = rs.getInt("priority");
                productsList.add(product);
                count++;
            }
            // Each handle is closed and then nulled on the normal path, so the finally block below
            // finds nothing left to release.
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;
            DatabaseManager.getDefaultDatabase().releaseConnection(con);
            con = null;
        } catch (SQLException e) {
            // Returns false, and the finally block still runs and releases the handles left open
            // when the query failed.
            return false;
        } finally {
            try {
                // release/close resources
                if(rs != null) { rs.close(); }
            } catch (SQLException sqle) {
                myDebug.exception(sqle);
            }
            try {
                if(stmt != null) { stmt.close(); }
            } catch (SQLException sqle) {
                myDebug.exception(sqle);
            }
            try {
                if(con != null) { DatabaseManager.getDefaultDatabase().releaseConnection(con); }
            } catch (SQLException sqle) {
                myDebug.exception(sqle);
            }
        }
        // Returns true even when no rule matched, leaving productsList empty.
        return true;
    }

    /**
     * Looks up the product type of the named product model in the rules table
     * of the given protocol. Returns "0" when no rule is found or the query fails.
     */
    public String getDevType(String protocol, String name) {
        // Any protocol other than exactly "SNMP" (case-sensitive) queries the DMI table. If
        // several rows match, the last row's type wins. The result is the type code as a string.
        int devType = 0;
        int count = 0;
        if (protocol.compareTo("SNMP") == 0) {
            sqlcmd = "SELECT productType  FROM stm_rules_snmp  WHERE productModel='"+
                InvalidCharCheck.sqlSafeThis(name)+"'";
        } else {
            sqlcmd = "SELECT productType  FROM stm_rules_dmi  WHERE productModel='"+
                InvalidCharCheck.sqlSafeThis(name)+"' ";
        }
        // access db to retrieve values
        try {
            con = DatabaseManager.getDefaultDatabase().getConnection("compaq.Discovery.DTMgr.DTMui.getDevType");
            stmt = con.createStatement();
            rs = stmt.executeQuery(sqlcmd);
            while (rs.next()) {
                devType = rs.getInt("productType");
                count++;
            }
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;
            DatabaseManager.getDefaultDatabase().releaseConnection(con);
            con = null;
            // No matching rule gives "0". releaseResources in the finally block still runs after
            // either return.
            if (count == 0)
                return "0";
            else
                return Integer.toString(devType);
        } catch (SQLException e) {
        } finally {
            releaseResources();
        }
        // Reached only after an SQLException, which is swallowed.
        return "0";
    }

    /**
     * Returns a <i>List</i> of the names of all known MIB files, sorted by name,
     * or null if the query fails.
     */
    public List getMibFilesList() {

        // Returns null when the query fails, and an empty list when it succeeds with no files.
        // Each name is trimmed.
        Vector mibFilesList = new Vector();
        int count = 0;
        
        try {
            sqlcmd = "SELECT mib_file  FROM mibFiles  ORDER BY mib_file";
            con = DatabaseManager.getDefaultDatabase().getConnection("compaq.Discovery.DTMgr.DTMui.getMibFilesList");
            stmt = con.createStatement();
            rs = stmt.executeQuery(sqlcmd);
            
            while (rs.next()) {
                mibFilesList.addElement(rs.getString("mib_file").trim());
                count++;
            }
            rs.close();
            rs = null;
            stmt.close();
            stmt = null;
            DatabaseManager.getDefaultDatabase().releaseConnection(con);
            con = null;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            releaseResources();
        }
        return mibFilesList;
    }

    /**
     * Passes whatever handles remain to DatabaseUtils.closeConnection, then nulls all three fields
     * so the next query starts with none.
     */
    private void releaseResources() {
        DatabaseUtils.closeConnection(con, stmt, rs);
        rs = null;
        stmt = null;
        con = null;
    }

    /**
     * Returns a <i>List</i> of the scalar MIB variable names defined in the
     * given MIB file.
     */
    public List getMibVarList(String mibFileName) {
        // Runs two named DbSql queries: the file name is mapped to its mib_file_id, then that id
        // selects the scalar MIB names. The same parameter vector is emptied and reused between
        // the two queries.
        List myVars = null;
        DbSql mySql = new DbSql();

        Vector myParms = new Vector(1);

        myParms.addElement(mibFileName);
        int idFile = mySql.performIntQuery("sqlMibFileToId",myParms,"mib_file_id");

        myParms.removeAllElements();
        myParms.addElement((new Integer(idFile)).toString());
        myVars = mySql.performVectorStrQuery("sqlMibItems_scalarMibNamesFromFileId",myParms,"mib_name");

        return myVars;
    }

    /**
     * Checks the product name, then the SNMP rule, and adds the rule only if both checks pass.
     * Each problem is written as an error script and returns false. After addRule, any message is
     * shown, but the method still returns true.
     */
    public boolean createRule(JspWriter out, MxLoginBean loginBean) {
        SNMPRule snmpRule = new SNMPRule();
        boolean sts;
        String [] msgs = null;

        // An empty result means the name passed. Otherwise the result is a resource key, and its
        // .Error, .Cause and .Fix entries build the message.
        String ret = STMUtil.checkProductName(devName);
        if (!ret.equals("")) {
            alert(out, getResString(ret));
            try{
                MxErrorDisplay.dumpScript(out,
                                          getResString(ret+".Error"),
                                          getResString(ret+".Cause"),
                                          getResString(ret+".Fix"),
                                          loginBean.getLocale(),
                                          MxErrorDisplay.INCLUDE_TAGS);
            } catch (java.io.IOException ex){
                myDebug.exception(ex);
            }
            return false;
        }
        sts = snmpRule.checkRule(sysOID, oid, Integer.parseInt(dataType),
                                            oidVal, Integer.parseInt(oidRule));
        // true from checkRule means the rule cannot be added. A message key other than MSG_NULL
        // gives the specific reason; MSG_NULL is reported as a duplicate product name.
        if (sts){
            msgs = snmpRule.getLastMessage();
            try{
                if (!msgs[0].equals("MSG_NULL")) {
                    // The whole message array is the MessageFormat argument list, so {0} in the
                    // cause text is the key itself and {1} onward are the extra message parts.
                    MxErrorDisplay.dumpScript(out,
                                              getResString(msgs[0]+".Error"),
                                              MessageFormat.format(
                                                getResString(msgs[0]+".Cause"),
                                                (Object [])msgs),
                                              getResString(msgs[0]+".Fix"),
                                              loginBean.getLocale(),
                                              MxErrorDisplay.INCLUDE_TAGS);
                }
                else {//Duplicate
                    MxErrorDisplay.dumpScript(out,
                                              getResString("MSG_DUPLICATE_PDCT_NAME.Error"),
                                              getResString("MSG_DUPLICATE_PDCT_NAME.Cause"),
                                              getResString("MSG_DUPLICATE_PDCT_NAME.Fix"),
                                              loginBean.getLocale(),
                                              MxErrorDisplay.INCLUDE_TAGS);
                }
            } catch (java.io.IOException ex) {
                myDebug.exception(ex);
            }
            return false;
        }

        // sysOIDRule, the OS fields and postProcClassName are only used here and not in checkRule.
        // The two "Y" flags are fixed for every rule created here.
        snmpRule.addRule( sysOID, Integer.parseInt(sysOIDRule),
                          Integer.parseInt(devType),
                          Integer.parseInt(devSubType),
                          devName, url, url_desc,
                          osName, osVendor, osVersion,
                          oid, Integer.parseInt(dataType),
                          oidVal, Integer.parseInt(oidRule), Integer.parseInt(rulePriority),
                          "Y", "Y",
                          postProcClassName );
        // A message after addRule is shown, but it does not change the true result.
        msgs = snmpRule.getLastMessage();
        if (!msgs[0].equals("MSG_NULL")){
            try {
                MxErrorDisplay.dumpScript(out,
                                          getResString(msgs[0]+".Error"),
                                          MessageFormat.format(
                                          getResString(msgs[0]+".Cause"),
                                          (Object [])msgs),
                                          getResString(msgs[0]+".Fix"),
                                          loginBean.getLocale(),
                                          MxErrorDisplay.INCLUDE_TAGS);
            } catch (java.io.IOException ex) {
                myDebug.exception(ex);
            }
        }
        return true;
    }

    /**
     * Finds the stored rule from the identity fields of the cached row and updates only its type,
     * sub type, priority, URL, URL description and override flag. The name and OIDs stay as they
     * were. An iRow outside productsList makes List.get throw.
     */
    public boolean modifyRule(JspWriter out, int iRow, MxLoginBean loginBean) {
        SNMPRule snmpRule = new SNMPRule();
        boolean sts;
        String [] msgs = null;
        override_flag = "Y";

        Product product = (Product)productsList.get(iRow);
        // The new SNMPRule serves only to call getRule, and the variable is replaced by the rule
        // found or by null.
        snmpRule = snmpRule.getRule(product.sysObjectId, product.MIB_OID, product.OIDValue, product.OIDRule );
        if (null != snmpRule){
            sts = snmpRule.editRule(product.sysObjectId, product.MIB_OID, product.OIDValue, product.OIDRule,
                                Integer.parseInt(devType), Integer.parseInt(devSubType), Integer.parseInt(rulePriority),
                                url, url_desc, override_flag );
            msgs = snmpRule.getLastMessage();
            // Unlike createRule, the MSG_NULL check ignores case. The status from editRule is
            // returned whether or not a message was shown.
            if (!msgs[0].equalsIgnoreCase("MSG_NULL")){
                try{
                    MxErrorDisplay.dumpScript(out,
                                              getResString(msgs[0]+".Error"),
                                              MessageFormat.format(
                                              getResString(msgs[0]+".Cause"),
                                              (Object [])msgs),
                                              getResString(msgs[0]+".Fix"),
                                              loginBean.getLocale(),
                                              MxErrorDisplay.INCLUDE_TAGS);
                } catch (java.io.IOException ex){
                    myDebug.exception(ex);
                }
            }
            return sts;
        }
        else {
            // Rule does not exist anymore
            try{
                // The rule in the cached row is no longer stored, so an error is shown and false
                // is returned.
                MxErrorDisplay.dumpScript(out,
                                          getResString("ERR_RULE_NOT_FOUND.Error"),
                                          getResString("ERR_RULE_NOT_FOUND.Cause"),
                                          getResString("ERR_RULE_NOT_FOUND.Fix"),
                                          loginBean.getLocale(),
                                          MxErrorDisplay.INCLUDE_TAGS);
            } catch (java.io.IOException ex1){
                myDebug.exception(ex1);
            }
            return false;
        }
    }    

    /**
     * Returns the model from the last load, right-trimmed by the query, untruncated and unescaped.
     */
    public String getProductModel(int iRow) {
        Product product = (Product)productsList.get(iRow);
        return product.productModel;
    }

    /**
     * Loads the data of the selected rule into this bean.
     */
    public boolean readRule(int iRow) {
        // Copies the stored rule into the form fields. targetIP, override_flag, the OS fields and
        // postProcClassName are left as they were. If the rule is gone, it returns false and
        // changes no field.
        SNMPRule snmpRule = new SNMPRule();
        Product product = (Product)productsList.get(iRow);
        snmpRule = snmpRule.getRule(product.sysObjectId, product.MIB_OID, product.OIDValue, product.OIDRule );
        if (null != snmpRule){
            devName = snmpRule.getDevName();
            devType = Integer.toString( snmpRule.getDevType());
            devSubType = Integer.toString( snmpRule.getDevSubType());
            sysOID = snmpRule.getSysOID();
            sysOIDRule = Integer.toString( snmpRule.getSysOIDRule());
            oid = snmpRule.getOid();
            oidRule = Integer.toString( snmpRule.getCompareRule());
            rulePriority = Integer.toString( snmpRule.getRulePriority());
            url = snmpRule.getUrl();
            url_desc = snmpRule.getUrl_desc();
            oidVal = snmpRule.getOidVal();
            dataType = Integer.toString( snmpRule.getDataType());
        }
        else {
            // Rule does not exist anymore
            return false;
        }
        return true;
    }

    /**
     * Deletes the selected rule.
     */
    public boolean deleteRule(JspWriter out, int iRow, MxLoginBean loginBean) {
        // Returns the result of SNMPRule.deleteRule. A rule that no longer exists is reported as
        // an error and gives false.
        SNMPRule snmpRule = new SNMPRule();
        Product product = (Product)productsList.get(iRow);
        snmpRule = snmpRule.getRule(product.sysObjectId, product.MIB_OID, product.OIDValue, product.OIDRule );
        if (null != snmpRule) {
            return snmpRule.deleteRule(product.sysObjectId, product.MIB_OID, product.OIDValue, product.OIDRule );
        } else {
            try {
                MxErrorDisplay.dumpScript(out,
                                          getResString("ERR_RULE_NOT_FOUND.Error"),
                                          getResString("ERR_RULE_NOT_FOUND.Cause"),
                                          getResString("ERR_RULE_NOT_FOUND.Fix"),
                                          loginBean.getLocale(),
                                          MxErrorDisplay.INCLUDE_TAGS);
            } catch (java.io.IOException ex1) {
                myDebug.exception(ex1);
            }
            return false;
        }
    }

    /**
     * Loads the bundle only once per instance, so the first login bean's locale stays in use even
     * if a later call passes another locale.
     */
    public void getResBundles(MxLoginBean loginBean) {
        if (resBundle == null) {
            resBundle = ResourceBundle.getBundle(STM_RES_FILE, loginBean.getLocale());
        }
    }

    /**
     * Any failure, such as a missing key or a bundle that was never loaded, returns "string not
     * found: " followed by the key instead of throwing.
     */
    public String getResString(String ident) {
        String str = null;
        try {
            str = resBundle.getString(ident);
        }
        catch (Exception e) {
            str = "string not found: " + ident;
        }
        return str;
    }

    /**
     * Write errors are printed to standard output and not passed to the caller.
     */
    public void printResString(String ident, JspWriter out) {
        String str = getResString(ident);
        try {
            out.print(str);
        } catch (Throwable e) {
            System.out.println(this.getClass().getName()+".printResString error: "+e);
        }       
    }

    /**
     * Writes a script that navigates the window to url. It returns false only if writing to the
     * page throws.
     */
    public boolean showDoc(JspWriter out, String url) {
        try {
            out.print("<script>" + "window.navigate('" + url + "');" +
                "</script>");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * location.replace loads url in place of the current history entry, so the back button skips
     * the current page.
     */
    public boolean replaceLocation(JspWriter out, String url) {
        try {
            out.print("<script>" + "location.replace('" + url + "');" +
                "</script>");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends the parent frame's document to url instead of the current frame's.
     */
    public boolean replaceParentLocation(JspWriter out, String url) {
        try {
            out.print("<script>" + "parent.document.location='" + url + "';" +
                "</script>");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes a script that shows message in a browser alert box. createRule uses it for
     * product-name errors.
     */
    public boolean alert(JspWriter out, String message) {
        try {
            out.print("<script>" + "alert('" + message + "');" + "</script>");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The accessors below let the JSP bind form fields. Numeric codes such as type, sub type,
     * rules, priority and data type are exchanged as strings.
     */
    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getDevSubType() {
        return devSubType;
    }

    public void setDevSubType(String devSubType) {
        this.devSubType = devSubType;
    }

    public String getSysOID() {
        return sysOID;
    }

    public void setSysOID(String sysOID) {
        this.sysOID = sysOID;
    }

    public String getSysOIDRule() {
        return sysOIDRule;
    }

    public void setSysOIDRule(String sysOIDRule) {
        this.sysOIDRule = sysOIDRule;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOidRule() {
        return oidRule;
    }

    public void setOidRule(String oidRule) {
        this.oidRule = oidRule;
    }

    public String getRulePriority() {
        return rulePriority;
    }

    public void setRulePriority(String rulePriority) {
        this.rulePriority = rulePriority;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_desc() {
        return url_desc;
    }

    public void setUrl_desc(String url_desc) {
        this.url_desc = url_desc;
    }

    public String getOidVal() {
        return oidVal;
    }

    public void setOidVal(String oidVal) {
        this.oidVal = oidVal;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getTargetIP() {
        return targetIP;
    }

    public void setTargetIP(String targetIP) {
        this.targetIP = targetIP;
    }

    public String getOverride_flag() {
        return override_flag;
    }

    public void setOverride_flag(String override_flag) {
        this.override_flag = override_flag;
    }

    public String getOsName() {
        return osName;
    }

    public void setOsName(String osName) {
        this.osName = osName;
    }

    public String getOsVendor() {
        return osVendor;
    }

    public void setOsVendor(String osVendor) {
        this.osVendor = osVendor;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getPostProcClassName() {
        return postProcClassName;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPostProcClassName(String postProcClassName) {
        this.postProcClassName = postProcClassName;
    }
}
