/*
 * Finds a named file by checking an ordered list of directories and returning the first existing
 * match, or null when none of them holds the file. getFullPgSQLPath searches three fixed binary
 * directories. getFullPgSQLScript searches the SQL directory and then the CONFIG directory, both
 * resolved through MxPathProperty.
 */
package com.hp.mx.core.repository;

import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.File;

public class MxPgSQLPath
{
    private static final MxTracer DEBUG = new MxTracer(MxPgSQLPath.class);



    static File getFullPgSQLPath(String command){
        String METHOD_NAME = "getFullPgSQLPath(String)";
        DEBUG.enter(METHOD_NAME);
        File PGSQL_DIR;
        File PGSQL_LINUX_DIR;
        File PGSQL_LINUX_DIR2;
        File[] PGSQL_DIRS;

        PGSQL_DIR = new File("/opt/hpsmdb/pgsql/bin/");

        PGSQL_LINUX_DIR = new File("/usr/bin/");

        PGSQL_LINUX_DIR2 = new File("/usr/local/bin/");
        //put the pgsql directories into an array, searched in order
        PGSQL_DIRS =  new File[] {PGSQL_DIR, PGSQL_LINUX_DIR, PGSQL_LINUX_DIR2};

        int len = PGSQL_DIRS.length;
        File file = null;
        for(int i = 0; i < len; i++) {
            File tmp = new File(PGSQL_DIRS[i], command);
            // exists() is also true for a directory of that name, so a directory can be returned.
            if(tmp.exists()) {
                file = tmp;
                DEBUG.log("Get the scripts: "
                          + file.getAbsolutePath());
                break;
            }
        }
        DEBUG.exit(METHOD_NAME);
        return file;
    }

    public static File getFullPgSQLScript(String command) {
        String METHOD_NAME = "getFullPgSQLScript()";
        DEBUG.enter(METHOD_NAME);
        File configDir = MxPathProperty.getExpandedPath("CONFIG");
        File sqlDir = MxPathProperty.getExpandedPath("SQL");
        // SQL comes before CONFIG, so a script present in both is taken from the SQL directory;
        // both paths are resolved again on each call.
        File[] dirs = new File[]
            {sqlDir, configDir};
        int len = dirs.length;
        File file = null;
        for(int i = 0; i < len; i++) {
            File tmp = new File(dirs[i], command);
            if(tmp.exists()) {
                file = tmp;
                DEBUG.log("Get the scripts: "
                          + file.getAbsolutePath());
                break;
            }
        }
        DEBUG.exit(METHOD_NAME);
        return file;
    }

}
