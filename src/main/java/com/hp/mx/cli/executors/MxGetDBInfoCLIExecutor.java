/*
 * Prints database connection details, with the item to print fixed by the option char given to the
 * constructor rather than by parsed arguments. execute loads the settings from the database
 * properties file and derives a localized database type label. When MxCMS.isHPUX() holds, it also
 * picks the binary and data paths for the installed layout. It then prints either all values as
 * label=value lines or one bare value. A verification failure while reading the settings is
 * reported as an invalid option.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.core.repository.MxConfigRepository;
import com.hp.mx.database.DatabaseManagerInfo;
import com.hp.mx.database.DbVerificationException;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;

public class MxGetDBInfoCLIExecutor extends MxCLIExecutor {

    /**
     * Created lazily by getResString, so myLocale is read at the first lookup and not at
     * construction.
     */
    private MxResourceBean res = null;

    /**
     * Tracer for this class.
     */
    private static final MxTracer DEBUG = new MxTracer(MxGetDBInfoCLIExecutor.class);

    public static int EXIT_FAILURE = -1;

    public static int EXIT_SUCCESS = 0;

    public static int EXIT_WARNING = 1;
    
    /**
     * Selects what execute prints; it is set only by the constructor, because assignArgumentValue
     * ignores its input.
     */
    private int option;
    
    public static final String HPUX_SYMGMTDB_BINPATH = "/opt/hpsmdb/pgsql/bin";
    
    
    public static final String HPUX_SYMGMTDB_DATPATH = "/var/opt/hpsmdb/pgsql";
    
    public static final String HPUX_IXPGSQL_BINPATH = "/opt/iexpress/postgresql/bin";
    
    public static final String HPUX_IXPGSQL_DATPATH = "/var/opt/iexpress/postgresql";


    public MxGetDBInfoCLIExecutor(int option) {
        this.option = option;
    }

    /**
     * Accepts no arguments; the requested option is given to the constructor.
     * 
     * @throws MxException
     */
    @Override
    public void assignArgumentValue(int option, final String value) throws MxException {
        final String METHOD_NAME = "assignArgumentValue(int,String)";
        DEBUG.enter(METHOD_NAME);

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Executor which print requested data.
     * 
     * @exception MxException
     *                root of all exceptions
     */
    @Override
    public void execute() throws MxException {
        final String METHOD_NAME = "execute()";
        DEBUG.enter(METHOD_NAME);
        // Every value starts empty, so any value not filled below, such as the two paths when
        // MxCMS.isHPUX() is false, prints as empty text.
        String host = "";
        String port = "";
        String dbname = "";
        String user = "";
        String dbtype = "";
        String binpath = "";
        String datpath = "";
        try {
            DatabaseManagerInfo ourDatabaseInfo = new DatabaseManagerInfo("database.props", false, false);
            host = ourDatabaseInfo.getHostname();
            // The port is read straight from the properties with an empty default, so a missing
            // hp.Database.portNumber key prints an empty value instead of failing.
            port = ourDatabaseInfo.getProps().getString("hp.Database.portNumber","");
            dbname = ourDatabaseInfo.getDbName();
            user = ourDatabaseInfo.getDbUser();
            // The type checks run in this order and the first true one wins; if none matches, the
            // not-known label is used.
            if (MxCMS.isMsSQL()) {
                dbtype = getResString("TXT_SQL_SERVER");
            } else if (MxCMS.isPostgreSQL()) {
                dbtype = getResString("TXT_POSTGRESQL");
            } else if (MxCMS.isOracle()) {
                dbtype = getResString("TXT_ORACLE");
            } else {
                dbtype = getResString("TXT_NOT_KNOWN");
            }
            if (MxCMS.isHPUX()){
            	// Two install layouts are told apart here, and each sets both paths from its
            	// matching pair of constants.
            	if (MxConfigRepository.isHPUX_ixPostgreSQL()){
            		binpath = HPUX_IXPGSQL_BINPATH;
            		datpath = HPUX_IXPGSQL_DATPATH;
            	}else {
            		binpath = HPUX_SYMGMTDB_BINPATH;
            		datpath = HPUX_SYMGMTDB_DATPATH;
            	}
            }
            
        } catch (DbVerificationException ex) {
            // The DbVerificationException itself is only traced; the caller sees an invalid-option
            // error for the requested option character, for example 'h'.
            MxInvalidOptionException e = new MxInvalidOptionException((char) option);
            DEBUG.exception(ex);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        switch (option) {
        
        // Get all values
        case 'a':        	
            myOutPrintWriter.println(getResString("TXT_HOSTNAME") + "=" + host);
            myOutPrintWriter.println(getResString("TXT_PORTNUMBER") + "=" + port);
            myOutPrintWriter.println(getResString("TXT_DBNAME") + "=" + dbname);
            myOutPrintWriter.println(getResString("TXT_USERNAME") + "=" + user);
            myOutPrintWriter.println(getResString("TXT_DBTYPE") + "=" + dbtype);
            // Path lines appear in the full listing only under the same check that filled them.
            if (MxCMS.isHPUX()){
            	myOutPrintWriter.println(getResString("TXT_DBBINPATH") + "=" + binpath);
            	myOutPrintWriter.println(getResString("TXT_DBDATPATH") + "=" + datpath);
            }
            break;
            
        case 'h':
            myOutPrintWriter.println(host);
            break;
            
        case 'p':
            myOutPrintWriter.println(port);
            break;

        case 'd':
            myOutPrintWriter.println(dbname);
            break;
        case 'u':
            myOutPrintWriter.println(user);
            break;

        case 't':
            myOutPrintWriter.println(dbtype);
            break;
        
        // The path options 'b' and 'r' are valid only when MxCMS.isHPUX() holds; elsewhere they
        // fail in the same way as an unknown option.
        case 'b':
        	if (MxCMS.isHPUX()){
        		myOutPrintWriter.println(binpath);
        	}else {
        		MxInvalidOptionException e = new MxInvalidOptionException((char) option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        	}
            break;
            
        case 'r':
        	if (MxCMS.isHPUX()){
            	myOutPrintWriter.println(datpath);
        	}else {
        		MxInvalidOptionException e = new MxInvalidOptionException((char) option);
                DEBUG.exception(e);
                DEBUG.exit(METHOD_NAME);
                throw e;
        	}
        	
        	break;

        default:
            // unknown option was found in the args array
            MxInvalidOptionException e = new MxInvalidOptionException((char) option);
            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);
            throw e;
        }

        DEBUG.exit(METHOD_NAME);
    }

    protected String getResString(String resString) {
        if (res == null) {
            res = new MxResourceBean(this.myLocale, "com.hp.mx.cli.res.MxGetDBInfo");
        }
        // Any lookup failure becomes a visible placeholder instead of an exception; if key
        // TXT_HOSTNAME is missing, the full listing prints "MISSING TXT_HOSTNAME:=" followed by
        // the host.
        try {
            return res.getString(resString);

        } catch (Exception e) {
            return "MISSING " + resString + ":";
        }
    }

}
