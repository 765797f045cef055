package com.hp.mx.cli.executors;

import com.hp.mx.cli.exceptions.MxCLIException;
import com.hp.mx.cli.exceptions.MxInvalidOptionException;
import com.hp.mx.cli.scanners.MxGenericCLIScanner;
import com.hp.mx.cli.utilities.PasswordField;
import com.hp.mx.config.MxOracleConfig;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

public class MxOracleConfigCLIExecutor extends MxCLIExecutor {
    private   MxResourceBean res = null;

    static private final String TRACER_NAME = "MxOracleConfigCLIExecutor";

    static private final MxTracer DEBUG =
        new MxTracer(MxOracleConfigCLIExecutor.class);

    protected   List myKVPair = new ArrayList();

    /**
     * Name of the history file kept in the oracle configuration directory.
     */
    public static final String MXORACLECONFIG_HISTORY = "mxoracleconfig.history";

    /**
     * Scanner used to parse command records.
     * @see com.hp.mx.cli.scanners.MxGenericCLIScanner
     */
    protected   MxGenericCLIScanner myRecordScanner = new MxGenericCLIScanner();

    private String host;
    private String port = "1521";
    private String dbname;
    private String user;
    private String password;
    private String jarfile;
    private boolean forceFlag = false;

    public MxOracleConfigCLIExecutor(char mode) {
        super();

        BufferedReader   br;
        String           confirm;

        if (mode == 'i') {
            try {
                while (true) {
                    System.out.print(getResString("LBL_HOST") + ": ");

                    br = new BufferedReader(new InputStreamReader(System.in));
                    host = br.readLine();
                    if(!host.trim().equals(""))
                      break;
                    System.out.println(getResString("MSG_HOST_REQD"));
                }

                while (true) {
                    System.out.print(getResString("LBL_PORT") + "[1521]: ");

                    br = new BufferedReader(new InputStreamReader(System.in));
                    port = br.readLine();
                    if(port.trim().equals("")) port = "1521";

                    try {
                        int myport = Integer.parseInt(port);
                    } catch (NumberFormatException e) {
                        System.out.println(getResString("MSG_PORT_NOT_NUMERIC"));
                        continue;
                    }
                    break;
                }

                while (true) {
                    System.out.print(getResString("LBL_DBNAME")  + ": ");

                    br = new BufferedReader(new InputStreamReader(System.in));
                    dbname = br.readLine();
                    if(!dbname.trim().equals(""))
                      break;
                    System.out.println(getResString("MSG_DBNAME_REQD"));
                }

                while (true) {
                    System.out.print(getResString("LBL_USERNAME") + ": ");

                    br = new BufferedReader(new InputStreamReader(System.in));
                    user = br.readLine();
                    if(!user.trim().equals(""))
                      break;
                    System.out.println(getResString("MSG_USERNAME_REQD"));
                }

                char[] pwd;
                while (true) {
                    pwd = null;
                    pwd = PasswordField.getPassword(System.in, getResString("LBL_PASSWORD") + ": ");
                    if(pwd != null)
                      break;
                    System.out.println(getResString("MSG_PASSWORD_REQD"));
                }
                password = String.valueOf(pwd);

                System.out.print(getResString("LBL_JARFILE") + ": ");
                br = new BufferedReader(new InputStreamReader(System.in));
                jarfile = br.readLine();

                while (true) {
                    System.out.print(getResString("LBL_FORCE") + "[" +
                                     getResString("LBL_NO") + "]: ");

                    br = new BufferedReader(new InputStreamReader(System.in));
                    confirm = br.readLine();

                    if (confirm.trim().equalsIgnoreCase("")) {
                        forceFlag = false;
                        break;
                    }

                    if (confirm.trim().equalsIgnoreCase(getResString("LBL_NO"))) {
                        forceFlag = false;
                        break;
                    }

                    if (confirm.trim().equalsIgnoreCase(getResString("LBL_YES"))) {
                        forceFlag = true;
                        break;
                    }

                    System.out.println(getResString("MSG_ENTER_YES_NO"));
                }
            } catch (IOException e) {
                System.out.println(getResString("MSG_INTERNAL_ERROR") + ": " +
                                   e.getLocalizedMessage());
                return;
            }
        }
        return;
    }

    protected    void setPair(String pair) {
        myKVPair.add(pair);
        return;
    }

    /**
     * Returns the key for a given valid key-value pair.  If the
     * key is not present, it assumes the first portion of the
     * string is the key.
     * @parameter pair                      String
     *                                      A string representing key value pair.
     */
    protected    String getKey(String pair) {

        String retval;

        int index = pair.indexOf("=");

        if(index < 1)
            index = pair.length();

        retval = pair.substring(0, index);

        return retval;

    }

    /**
     * Returns the value for a given valid key-value pair
     * return null for invalid pair.
     *
     */
    protected    String getValue(String pair) {
        String retval;

        int index = pair.indexOf("=");
        if (index < 1) {
            return null;
        }

        retval = pair.substring(index + 1);
        return retval;
    }

    /**
     *   Sets the command argument value.
         *
         *   @param option    The option flag.
         *   @param value     The option value.
         *
         */
    public void assignArgumentValue(int    option,
                                    String value) throws MxException {
        final String METHOD_NAME = "assignArgumentValue(int,String)";

        DEBUG.enter(METHOD_NAME);

        switch (option) {
        case 'd':
            dbname = value;
            break;

        case 'f':
            forceFlag = true;
            break;

        case 'h':
            host = value;
            break;

        case 'j':
            jarfile = value;
            break;

        case 'n':
            port = value;
            break;

        case 'p':
            password = value;
            break;

        case 'u':
            user = value;
            break;

        default:
            MxInvalidOptionException e = new MxInvalidOptionException((char)
                option);

            DEBUG.exception(e);
            DEBUG.exit(METHOD_NAME);

            throw e;

        }

        DEBUG.exit(METHOD_NAME);

        return;
    }

    /**
     * Runs the command record(s).  This should be invoked only after
     * all arguments to the command have been established.
     */
    public void execute()
        throws MxException {
        final String METHOD_NAME = "execute()";

        DEBUG.enter(METHOD_NAME);

        File oraclecfgdir = new File(MxPathProperty.getExpandedFilePath("CONFIG", "/oracle").getAbsolutePath());
        File histfile = new File(oraclecfgdir, MXORACLECONFIG_HISTORY);

        int iRun = 0;
        Properties  props = new Properties();

        if(histfile.exists()) {
          try {
            FileInputStream fis = new FileInputStream(histfile);
            props.load(fis);
            fis.close();

            String runCount = props.getProperty("RUN.COUNT", "0");
            try {
                iRun = Integer.parseInt(runCount);
            } catch (NumberFormatException nfe) {
                iRun = 0;
                DEBUG.exception(nfe);
            }
          } catch (Exception ex) {
            DEBUG.exception(ex);
          }
        }

        if((0 != iRun) && (forceFlag == false)) {
            throw new MxCLIException(getResString("MSG_ALREADY_RUN"), "", -1);
        }

        File initStatusPath = MxPathProperty.getExpandedPath("CONFIG");
        File initStatusFile = new File(initStatusPath, "init.status");
        if(initStatusFile.exists()) {
            throw new MxCLIException(getResString("MSG_MXINITCONFIG_ALREADY_RUN"), "", -1);
        }

        int sts;

        List  errorList = null;

        // Actual Work Goes Here.
        MxOracleConfig mxoracleconfig = new MxOracleConfig();

        sts = mxoracleconfig.updateSettings(host,port,dbname,user,password,jarfile);

        errorList = mxoracleconfig.getLastError();

        ListIterator  iter = errorList.listIterator();
            while (iter.hasNext()) {
                System.out.println((String) iter.next());
            }


        if (sts == -1) {
            throw new MxCLIException("", "", sts);
        }

        iRun++;
        Date date=new Date();

        String histlog = "host=" + host +
                         ";port=" + port +
                         ";dbname=" + dbname +
                         ";user=" + user +
                         ";password=***" +
                         ";jarfile=" + jarfile +
                         ";timestamp=" + date;

        try {
          FileOutputStream fos = new FileOutputStream(histfile);

          props.setProperty("RUN.COUNT", Integer.toString(iRun));
          props.setProperty("RUN." + iRun, histlog);

          props.store(fos, "*** DO NOT EDIT THIS FILE ***");

        } catch (Exception ex) {
          DEBUG.exception(ex);
        }

        DEBUG.log("Oracle configuration updated.");
        DEBUG.exit(METHOD_NAME);

        return;
    }

    protected    String  getResString(String resString) {
        java.lang.String retval;

        if (res == null) {
            res = new MxResourceBean(myLocale,
                                     "com.hp.mx.cli.res.MxOracleConfig");
        }

        try {
            retval = res.getString(resString);
        } catch (Exception e) {
            retval = "MISSING " + resString + ":";
        }

        return retval;
    }

}   // class MxOracleConfigCLIExecutor
