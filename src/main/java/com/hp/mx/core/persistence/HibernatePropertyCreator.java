/*
 * Ant task that writes a hibernate.properties file into the directory named by propLocation,
 * giving the JDBC driver, connection URL and SQL dialect. The database family is inferred from the
 * driver class name. Oracle and PostgreSQL get their dialects plus fixed username and password
 * lines; anything else gets the SQL Server dialect. propLocation and jdbcClass must be set before
 * execute runs, since both are dereferenced.
 */
package com.hp.mx.core.persistence;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.tools.ant.Task;

public class HibernatePropertyCreator extends Task {
    protected String dialect;
    protected String dbName;
    protected String propLocation;
    protected String dbURL;
    protected String jdbcClass;

    public String getDialect() {
        return dialect;
    }

    public void setDialect(String dialect) {
        this.dialect = dialect;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getPropLocation() {
        return propLocation;
    }

    public void setPropLocation(String loc) {
        this.propLocation = loc;
    }

    public String getDbURL() {
        return dbURL;
    }

    public void setDbURL(String dbURL) {
        this.dbURL = dbURL;
    }

    public String getJdbcClass() {
        return jdbcClass;
    }

    public void setJdbcClass(String jdbcClass) {
        this.jdbcClass = jdbcClass;
    }

    @Override
    public void execute() {
        String path = getPropLocation();
        
        if (!path.startsWith(File.separator)) {
        }

        BufferedWriter bw = null;
        try {
            // FileWriter without append replaces any existing file, so each run rewrites all the
            // properties.
            bw = new BufferedWriter(new FileWriter(getPropLocation() + File.separator + "hibernate.properties"));

            bw.write("hibernate.connection.driver_class " + getJdbcClass() + "\n");
            // Outside Oracle the database name is appended directly to dbURL, so dbURL must end
            // where the name begins. For Oracle, dbURL is used unchanged and dbName is ignored.
            if (!isOracle())
                bw.write("hibernate.connection.url " + getDbURL() + getDbName() + "\n");
            else
                bw.write("hibernate.connection.url " + getDbURL() + "\n");

            if (isOracle()) {
                bw.write("hibernate.dialect com.hp.mx.core.persistence.dataaccess.ProductOracleDialect\n");
                bw.write("hibernate.connection.username junit\n");
                bw.write("hibernate.connection.password junit\n");

            } else if (isPostgres()) {
                bw.write("hibernate.dialect  net.sf.hibernate.dialect.PostgreSQLDialect\n");
                bw.write("hibernate.connection.username junit\n");
                bw.write("hibernate.connection.password junit\n");
            }

            else
                bw.write("hibernate.dialect com.hp.mx.core.persistence.dataaccess.ProductSQLServerDialect\n");

        } catch (IOException ioe) {
            // Write errors are printed, not rethrown, so the Ant build carries on. The finally
            // block still closes the writer.
            ioe.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }

    }

    public static void main(String[] args) {
    }

    /**
     * Detection here matches on the driver class name rather than the URL. A null jdbcClass makes
     * this throw NullPointerException.
     */
    public boolean isOracle() {
        return (getJdbcClass().toLowerCase().indexOf("oracle") > -1);

    }

    public boolean isPostgres() {
        return (getJdbcClass().toLowerCase().indexOf("postgres") > -1);

    }

}
