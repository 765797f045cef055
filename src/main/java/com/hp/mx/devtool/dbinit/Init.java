/*
 * Fills or upgrades the default database in release steps, with one public method per release.
 * Each step borrows its own connection from DatabaseManager and runs registration helpers in a
 * fixed order. It prints progress messages from the shared resource bundle and releases the
 * connection in a finally block. Any step that completes returns true, so a failure shows only in
 * the console output. initialize chains the 3.0 through 4.0 steps, while the 4.1 through 5.1 steps
 * are called separately. checkIfDbHasData reports whether menuElements holds any rows.
 */
package com.hp.mx.devtool.dbinit;

import com.hp.clustermonitor.install.AddClusterMonitor;
import com.hp.mx.core.tools.datacollection.plugin.DcPluginSupport;
import com.hp.mx.core.tools.licensing.InitLicensing;
import com.hp.mx.core.tools.reporting.InitReport;
import com.hp.mx.database.DatabaseManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ResourceBundle;

public class Init {
    
    /**
     * Shared by every method for console text. It loads once when the class initializes, so a
     * missing bundle makes the class itself fail to load.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.hp.mx.core.res.InitMessages");
    
    public Init() {
    }
    
    /**
     * Initialize the DB by running the 3.0 through 4.0 steps.
     */
    public boolean initialize(boolean releaseCandidateFlag) {
        
        // The steps run in release order 3.0, 3.1, 3.2, 4.0, and their return values are ignored.
        // Only SQLExceptions are caught inside these four, so a runtime exception from one of them
        // ends the chain and propagates to the caller.
        System.out.println(res.getString("INIT_106"));
        initialize_30(releaseCandidateFlag);
        initialize_31(releaseCandidateFlag);
        initialize_32(releaseCandidateFlag);
        initialize_40(releaseCandidateFlag);
        return true;
        
    }
    
    /**
     * Check if the database has data in it.  
     * If the query fails with an SQLException, we assume
     * that no data is in the db.
     */
    public boolean checkIfDbHasData() {
        
        Connection c = null;
        boolean hasData = false;
        
        try {
            // The string passed to getConnection is the caller label used by this method. Every
            // other method passes its own label.
            c = DatabaseManager.getDefaultDatabase().getConnection("init.checkIfDbHasData()");
            Statement s = c.createStatement();
            // count(*) yields one row, so rs.next() normally succeeds. A count of 0 leaves hasData
            // false.
            ResultSet rs = s.executeQuery("Select count(*) from menuElements");
            if (rs.next()) {
                int cnt = rs.getInt(1);
                if (cnt > 0)
                    hasData = true;
            }
            
            // The statement and result set are closed only on the success path. The finally block
            // returns the connection on both paths.
            rs.close();
            s.close();
            
        }catch (SQLException sqle) {
            System.out.println(res.getString("INIT_109"));
            // An SQL error, such as a missing menuElements table, gives the same false as an empty
            // table.
            return false;
        }finally {
            try {
                // This runs even after the early return in the catch. It is called with null when
                // getConnection itself threw, and an SQLException from the release is swallowed.
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }catch (SQLException s) {
            }
        }
        
        return hasData;
    }
    
    
    /**
     * Initialize the db for 3.0
     */
    public boolean initialize_30(boolean releaseCandidateFlag) {
        
        Connection c = null;
        
        try {
            System.out.println(res.getString("INIT_110"));
            c = DatabaseManager.getDefaultDatabase().getConnection("insight.init.init:344");
            System.out.println("Adding strings");
            // The UI strings are registered through the shared connection before any notice or
            // status data is loaded.
            InitUI.registerStrings(c);
            System.out.println(res.getString("INIT_113"));
            
            // A new RegisterDatNotices instance is created for each .dat file rather than reusing
            // one.
            RegisterDatNotices registerDatObj = new RegisterDatNotices();
            registerDatObj.loadDatInfo("cmsalerttypes.dat");
            System.out.println(res.getString("INIT_115"));
            
            registerDatObj = new RegisterDatNotices();
            registerDatObj.loadDatInfo("cmxinit.dat");
            System.out.println(res.getString("INIT_117"));
            
            InitStatusInfo.registerStatusSources();
            System.out.println(res.getString("INIT_118"));
            
            // wholesale adding of STM rules; failures are only reported
            try {
                
                final String SNMP_RULES_FILE_40 = "stmrules_snmp.xml";
                final String DMI_RULES_FILE_40 = "stmrules_dmi.xml";
                
                // This inner catch takes every exception, checked or runtime, from the rule
                // import. It prints the message and lets the remaining 3.0 registrations continue.
                InitSTM.importRules(c, SNMP_RULES_FILE_40, DMI_RULES_FILE_40);
            } catch (Exception ex) {
                System.out.println(res.getString("INIT_121") + ex.getLocalizedMessage());
            }
            
            // One InitQueryInfo instance serves all query steps of this method. View categories
            // and filter criteria go through the connection. Default queries, URL types and the
            // additional default queries take no connection.
            InitQueryInfo queryInfo = new InitQueryInfo();
            
            System.out.println(res.getString("INIT_122"));
            queryInfo.registerViewCategories(c);
            System.out.println(res.getString("INIT_123"));
            queryInfo.registerFilterCriteria(c);                  //Register the Default Filter Criteria
            System.out.println(res.getString("INIT_124"));
            queryInfo.registerDefaultQueries();
            System.out.println(res.getString("INIT_125"));
            
            InitUrlTypes.registerUrlTypes();
            
            System.out.println(res.getString("INIT_126"));
            // Trap info is registered before the additional default queries, which are the last
            // step of 3.0.
            InitTrapInfo.RegisterDefaultTrapInfo(c);
            System.out.println(res.getString("INIT_127"));
            
            
            queryInfo.registerAdditionalDefaultQueries();
            System.out.println(res.getString("INIT_128"));
            
        }catch (SQLException sqle) {
            // Any SQLException skips every remaining 3.0 step yet still returns true. Runtime
            // exceptions are not caught here, so they pass through after the finally block
            // releases the connection.
            System.out.println(res.getString("INIT_129"));
            return true;
        }finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }catch (SQLException s) {
            }
        }
        return true;
        
    }
    
    public boolean initialize_31(boolean releaseCandidateFlag) {
        
        Connection c = null;
        
        try {
            System.out.println(res.getString("INIT_130"));
            c = DatabaseManager.getDefaultDatabase().getConnection("insight.init.initialize_31:872");
            
            InitQueryInfo queryInfo = new InitQueryInfo();
            
            System.out.println(res.getString("INIT_132"));
            // The 3.1 strings use the shared connection. Report setup through InitReport then runs
            // without it.
            InitUI.registerStrings_31(c);
            System.out.println(res.getString("INIT_133"));
            InitReport initReport = new InitReport();
            initReport.Initialize();
            
            System.out.println(res.getString("INIT_134"));
        }catch (SQLException sqle) {
            // As in 3.0, a caught SQLException ends the step early but still reports true.
            System.out.println(res.getString("INIT_135"));
            return true;
        }finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }catch (SQLException s) {
            }
        }
        return true;
    }
    
    public boolean initialize_32(boolean releaseCandidateFlag) {
        
        Connection c = null;
        
        try {
            System.out.println(res.getString("INIT_136"));
            c = DatabaseManager.getDefaultDatabase().getConnection("insight.init.initialize_32:369");
            
            InitQueryInfo queryInfo = new InitQueryInfo();
            System.out.println(res.getString("INIT_138"));
            // The 3.2 strings and view categories use the connection. The URL types and licensing
            // setup that follow do not.
            InitUI.registerStrings_32(c);
            
            System.out.println(res.getString("INIT_139"));
            queryInfo.registerViewCategories_32(c);
            System.out.println(res.getString("INIT_140"));
            InitUrlTypes.registerUrlTypes_32();
            System.out.println(res.getString("INIT_141"));
            InitLicensing initLicensing = new InitLicensing();
            // Licensing is the last 3.2 step, so an SQLException in an earlier step leaves it
            // unrun.
            initLicensing.Initialize_32();
            
            System.out.println(res.getString("INIT_142"));
        }catch (SQLException sqle) {
            System.out.println(res.getString("INIT_143"));
            return true;
        }finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }catch (SQLException s) {
            }
        }
        return true;
    }
    
    public boolean initialize_40(boolean releaseCandidateFlag) {
        
        Connection c = null;
        
        try {
            System.out.println(res.getString("INIT_144"));
            // The caller label here is the same one used by initialize_32.
            c = DatabaseManager.getDefaultDatabase().getConnection("insight.init.initialize_32:369");
            
            InitQueryInfo queryInfo = new InitQueryInfo();
            System.out.println(res.getString("INIT_146"));
            // Neither the menu addition nor the cluster-monitor setup receives the connection
            // opened above. It stays held until the finally block releases it.
            InitUI.addMenu_40();
            AddClusterMonitor.init_40();
            System.out.println(res.getString("INIT_147"));
        }catch (SQLException sqle) {
            System.out.println(res.getString("INIT_148"));
            return true;
        }finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            }catch (SQLException s) {
            }
        }
        return true;
    }
    
    public boolean initialize_41(boolean releaseCandidateFlag) {
        
        Connection c = null;
        
        try {
            System.out.println(res.getString("INIT_149"));
            c = DatabaseManager.getDefaultDatabase().getConnection("init.initialize_41()");
            
            InitQueryInfo queryInfo = new InitQueryInfo();
            // The 4.1 query update is the first step and takes the shared connection.
            queryInfo.initialize_41(c);
            
            RegisterDatNotices registerDatObj = new RegisterDatNotices();
            // cmsalerttypes.dat is reloaded here, as it is in 3.0, 4.2 and 5.1.
            registerDatObj.loadDatInfo("cmsalerttypes.dat");
            InitUrlTypes.registerUrlTypes_41();
            
            System.out.println(res.getString("INIT_152"));
            // UI, cluster monitor, user and report upgrades run in this order after the URL types.
            // Only the UI step receives the connection.
            InitUI.initialize_41(c);
            AddClusterMonitor.initialize_41();
            InitUsers.initialize_41();
            InitReportUpgrade initReportUpgrade = new InitReportUpgrade();
            initReportUpgrade.initialize_41();
            System.out.println(res.getString("INIT_153"));
            
        } catch (SQLException sqle) {
            // The SQLException catch comes first, so SQL failures print their own message without
            // a stack trace.
            System.out.println(res.getString("INIT_154"));
            return true;
        } catch (Exception ex) {
            // From 4.1 on, any other exception is also caught, printed with its stack trace and
            // turned into a true result. Runtime failures in these steps therefore never reach the
            // caller.
            System.out.println(res.getString("INIT_155"));
            ex.printStackTrace();
            return true;
        } finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            } catch (SQLException s) {
            }
        }
        
        return true;
    }
    
    public boolean initialize_42(boolean releaseCandidateFlag) {
        
        Connection c = null;
        
        try {
            System.out.println(res.getString("INIT_156"));
            c = DatabaseManager.getDefaultDatabase().getConnection("init.initialize_42()");
            
            System.out.println(res.getString("INIT_158"));
            InitQueryInfo queryInfo = new InitQueryInfo();
            // This query update takes no connection, unlike the 4.1 and 5.0 ones.
            queryInfo.initialize_42();
            
            RegisterDatNotices registerDatObj = new RegisterDatNotices();
            registerDatObj.loadDatInfo("cmsalerttypes.dat");
            
            System.out.println(res.getString("INIT_160"));
            // The license lists are updated in a fixed order on the shared connection: product
            // names, then license types, then certificates.
            InitLM.updateProductNameList42(c);
            System.out.println(res.getString("INIT_161"));
            InitLM.updateLicenseTypeList42(c);
            System.out.println(res.getString("INIT_162"));
            InitLM.updateLicenseCertificateList42(c);
            
            System.out.println(res.getString("INIT_163"));
            // wholesale adding of STM rules; failures are only reported
            try {
                
                final String SNMP_RULES_FILE_42 = "stmrules_snmp_42.xml";
                final String DMI_RULES_FILE_42 = "stmrules_dmi_42.xml";
                
                // The rule import uses the _42 SNMP and DMI files. A failure here only prints a
                // message, and the report upgrade below still runs.
                InitSTM.importRules(c, SNMP_RULES_FILE_42, DMI_RULES_FILE_42);
            } catch (Exception ex) {
                System.out.println(res.getString("INIT_166") + ex.getLocalizedMessage());
            }            
            
            InitReportUpgrade initReportUpgrade = new InitReportUpgrade();
            initReportUpgrade.initialize_42();
            System.out.println(res.getString("INIT_167"));
            
        } catch (SQLException sqle) {
            System.out.println(res.getString("INIT_168"));
            return true;
        } catch (Exception ex) {
            System.out.println(res.getString("INIT_169"));
            ex.printStackTrace();
            return true;
        } finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            } catch (SQLException s) {
            }
        }
        
        return true;
    }    
    
    public boolean initialize_50(boolean releaseCandidateFlag) {
        
        Connection c = null;
        
        try {
            System.out.println(res.getString("INIT_170"));
            c = DatabaseManager.getDefaultDatabase().getConnection("init.initialize_50()");
            
            // add any new or relocated reports to the db
            InitReportUpgrade initReportUpgrade = new InitReportUpgrade();
            // Reports are collected before the query update, and initReportUpgrade.initialize_50
            // runs on this same instance later, once the plugin support upgrade is done.
            initReportUpgrade.initialize_50_getReports();
            
            InitQueryInfo queryInfo = new InitQueryInfo();
            // update the queries for 5.0
            queryInfo.initialize_50(c);
            
            // The three WBEM algorithm tables are set up through the shared connection after the
            // 5.0 query update.
            InitWbemRelationship.initWbemClusterAlgorithmsDBTable(c);
            InitWbemRelationship.initWbemHPVirtualMachineAlgorithmsDBTable(c);
            InitWbemRelationship.initWbemComplexAlgorithmsDBTable(c);
            
            // data collection plugin support upgrade
            DcPluginSupport.initialize_50();
            
            // protect the reports added earlier in this method
            initReportUpgrade.initialize_50();
            
            System.out.println(res.getString("INIT_172"));
            
            // migrate from old stm rules to new
            try {
                // This overload receives only the connection, with no rule file names, unlike the
                // 3.0 and 4.2 imports. Any exception it throws is printed and the 5.0 step
                // continues.
                InitSTM.importRules(c);
            } catch (Exception ex) {
                System.out.println(res.getString("INIT_173") + ex.getLocalizedMessage());
            }
            
            System.out.println(res.getString("INIT_174"));
            InitLM.updateProductNameList50(c); // must be after initialize_50 above
            
            System.out.println(res.getString("INIT_175"));
            // The license type list is updated after the product names, matching the order used in
            // 4.2.
            InitLM.updateLicenseTypeList50(c);
            
            System.out.println(res.getString("INIT_176"));
            // The cluster-monitor upgrade is the final 5.0 action before the completion message.
            AddClusterMonitor.initialize_50();
            
            System.out.println(res.getString("INIT_177"));
        } catch (SQLException sqle) {
            System.out.println(res.getString("INIT_178"));
            return true;
        } catch (Exception ex) {
            System.out.println(res.getString("INIT_179"));
            ex.printStackTrace();
            return true;
        } finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            } catch (SQLException s) {
            }
        }
        
        return true;
    }
    
    public boolean initialize_502(boolean releaseCandidateFlag) {
        
        Connection c = null;
        
        try {
            System.out.println(res.getString("INIT_180"));
            c = DatabaseManager.getDefaultDatabase().getConnection("init.initialize_502()");
            
            InitQueryInfo queryInfo = new InitQueryInfo();
            // The 5.0.2 step consists only of this query update on the shared connection.
            queryInfo.initialize_502(c);
            
            System.out.println(res.getString("INIT_182"));            
        } catch (SQLException sqle) {
            System.out.println(res.getString("INIT_183"));
            return true;
        } catch (Exception ex) {
            System.out.println(res.getString("INIT_184"));
            ex.printStackTrace();
            return true;
        } finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            } catch (SQLException s) {
            }
        }
        
        return true;
    }
    
    public boolean initialize_51(boolean releaseCandidateFlag) {
        
        Connection c = null;
        
        try {
            System.out.println(res.getString("INIT_185"));
            c = DatabaseManager.getDefaultDatabase().getConnection("init.initialize_51()");
            
            InitQueryInfo queryInfo = new InitQueryInfo();
            // The 5.1 query update and the XML criteria refresh run on the same InitQueryInfo
            // instance, the update first.
            queryInfo.initialize_51(c);
            queryInfo.updateCriteriaFromXML();                        
            
            RegisterDatNotices registerDatObj = new RegisterDatNotices();
            registerDatObj.loadDatInfo("cmsalerttypes.dat");
            
            InitReportUpgrade initReportUpgrade = new InitReportUpgrade();
            // The report upgrade and the cluster-monitor step run before the rule migration, so a
            // rule import failure does not affect them.
            initReportUpgrade.initialize_51();            
            
            AddClusterMonitor.initialize_51();
            
            // migrate from old stm rules to new
            try {
                InitSTM.importRules(c);
            } catch (Exception ex) {
                // Unlike the earlier steps, this message uses a literal prefix instead of a bundle
                // key.
                System.out.println("STM: " + ex.getLocalizedMessage());                
            }        
            
            System.out.println(res.getString("INIT_187"));
            
            System.out.println(res.getString("INIT_181"));
            // The product name list is updated last, on the connection that the finally block
            // releases afterward.
            InitLM.updateProductNameList51(c);

        } catch (SQLException sqle) {
            System.out.println(res.getString("INIT_188"));
            return true;
        } catch (Exception ex) {
            System.out.println(res.getString("INIT_189"));
            ex.printStackTrace();
            return true;
        } finally {
            try {
                DatabaseManager.getDefaultDatabase().releaseConnection(c);
            } catch (SQLException s) {
            }
        }
        
        return true;
    }
}
