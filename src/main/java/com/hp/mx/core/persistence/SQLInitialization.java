package com.hp.mx.core.persistence;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;

/**
 * This class does database preprocessing such as database detection and database creation.
 * 
 * If your database isn't listed here, you'll need to modify the class to support it.
 * 
 * This class is a subclass of Ant's org.apache.tools.ant.Task class.
 * 
 */
public class SQLInitialization extends DBInitialization {
	/** The JDBC URL */
	protected String url;
	protected String jdbcClass;

	public String getJdbcClass() {
		return jdbcClass;
	}

	public void setJdbcClass(String jdbcClass) {
		this.jdbcClass = jdbcClass;
	}

	/**
	 * Getter for property url.
	 * 
	 * @return Value of property url.
	 * 
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Setter for property url.
	 * 
	 * @param url
	 *            New value of property url.
	 * 
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Pushes the configured url into the base class before the template file is parsed, so later
	 * connections use this value rather than one set elsewhere.
	 */
	public void execute() {
		setJdbcUrl(url);
		parseDBTemplateFile();
		Iterator it = schemaFiles.iterator();
		while (it.hasNext()) {
			System.err.println("Found: " + it.next());
		}

		dropThenCreateJUnitDatabase();
		System.err.println("Created database: " + getDbName());

		// PostgreSQL gets the database name as the first argument; other databases get an empty
		// string there. The name fills the other two arguments in both cases.
		if (isPostgreSQL()) {
			initializeSchema(getDbName(), getDbName(), getDbName());
		} else {
			initializeSchema("", getDbName(), getDbName());
		}

	}

	/**
	 * Drop the JUnit database if it exists then create a new one.
	 */
	void dropThenCreateJUnitDatabase() {
		Connection c;
		Statement s;

		// The Oracle branch drops and recreates a user named after the database, with the same
		// name as its password, so the schema lives under that user.
		if (isOracle()) {
			c = getConnection("");
			System.err.println("Oracle");
			s = null;
			try {
				try {
					s = c.createStatement();
					// A failed drop, for example because the user does not exist yet, is only
					// printed, and the create step still runs.
					s.execute("drop user " + getDbName() + " cascade");
					s.close();
					s = null;
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			} finally {
				try {
					if (s != null)
						s.close();
				} catch (Exception e) {
				}
			}
			try {
				try {
					s = c.createStatement();
					s.execute("create user " + getDbName() + " identified by " + getDbName());
					// The grant runs only if the create succeeded, because both share one try
					// block.
					s.execute("grant dba to " + getDbName());
					s.close();
					s = null;
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			} finally {
				try {
					if (s != null)
						s.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				c.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}

		if (isPostgreSQL()) {
			System.err.println("Postgres");
			// Connects to template1, since a database cannot be dropped while connected to it.
			c = getConnection("template1");
			s = null;
			try {
				try {
					s = c.createStatement();
					// Any error on drop, such as the database not existing, is printed and
					// creation continues.
					s.execute("drop database " + getDbName());
					s.close();
					s = null;
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			} finally {
				try {
					if (s != null)
						s.close();
				} catch (Exception e) {
				}
			}
			try {
				try {
					s = c.createStatement();
					s.execute("create database " + getDbName());
					s.close();
					s = null;
				} catch (SQLException sqle) {
					System.err.println(sqle.getMessage());
				}
			} finally {
				try {
					if (s != null)
						s.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				c.close();
			} catch (SQLException sqle) {
				sqle.printStackTrace();
			}
		}

	}

}
