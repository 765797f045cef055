/*
 * Links the configuration task steps to the repository and database calls in MxConfigRepository.
 * configure, update and isConfigured each try to start the database only while dbStarted is false.
 * A successful start is cached on this instance, so later calls skip it; a failed start is tried
 * again on the next call. checkConfig and unconfigure delegate to the repository without starting
 * the database.
 */
package com.hp.mx.config;

import com.hp.mx.core.repository.MxConfigOperator_t;
import com.hp.mx.core.repository.MxConfigRepository;
import com.hp.mx.core.repository.MxSQLPersistentDataManager;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.DbVerificationException;
import com.hp.mx.devtool.dbinit.InitQueryInfo;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.debug.MxTracer;

/**
 * MxConfigTask_DBConfig is responsible for configuring the database as well as
 * checking to see if the database is configured.
 */
public class MxConfigTask_DBConfig
    extends MxConfigurableTask {

    /** Trace Constant */
    private static final MxTracer DEBUG = new MxTracer(MxConfigTask_DBConfig.class);
    
	public final static String DESCRIPTION = rb.getString("dataConfig");

	// Whether the database has been started
	private boolean dbStarted = false;
	
	public boolean checkConfig() throws MxConfigException {
		boolean dbOK = false;
		try {
			//Is it in the repository already?
			dbOK = MxConfigRepository.checkconfigure();
		} catch (MxConfigException e) {
			// The repository exception is passed on unchanged.
			throw e;
		}
		return dbOK;
	}

	public boolean configure() throws MxConfigException {

		if (!dbStarted) {
			// The result of the start call becomes the cached flag, so a false here leads straight
			// to the error branch below.
			dbStarted = MxConfigRepository.database_start();
		}
		
		if (dbStarted) {
			try {
                MxConfigRepository.configRepository( MxConfigOperator_t.OPERATOR_CONFIG, myLogger);
			} catch (Exception e) {
				throw new MxConfigException(e);
			}
		} else {
			// The database could not start, so the message built from the localized key by dbError
			// is raised as a configuration failure.
			StringBuffer err = DatabaseManager.dbError(rb.getString("dbCannotStart"));
			throw new MxConfigException(err.toString());
		}
		return true;
	}

	public boolean unconfigure() throws MxConfigException {
		try {
			MxConfigRepository.unconfigRepository(MxConfigOperator_t.OPERATOR_UNCONFIG);
		} catch (Throwable e) {
			// Any Throwable, errors included, is wrapped so callers only have to handle
			// MxConfigException.
			throw new MxConfigException(e);
		}
		return true;
	}

	public boolean update() throws MxConfigException {
		
		if (!dbStarted) {
			dbStarted = MxConfigRepository.database_start();
		}

		if (dbStarted) {
			try {
                MxConfigRepository.configRepository( MxConfigOperator_t.OPERATOR_UPDATE, myLogger);
			} catch (Exception e) {
				throw new MxConfigException(e);
			}
			
			// Refresh the existing query collections for this init state
			if (MxInitConfig.initState == 3) {
				InitQueryInfo.updateExistingCollections();
			}
		} else {
			StringBuffer err = DatabaseManager.dbError(rb.getString("dbCannotStart"));
			throw new MxConfigException(err.toString());
		}

		return true;
	}

	public String getDescription() {
		return DESCRIPTION;
	}
	
	public boolean isConfigured() {
		DEBUG.enter("isConfigured");
		boolean isconfigured = false;

		if (!dbStarted) {
			dbStarted = MxConfigRepository.database_start();
		}
		
		// If the database cannot start, the method returns false without trying to connect.
		if (dbStarted) {
			try {

				myLogger.info(rb.getString("connectingDB"));
				isconfigured = MxSQLPersistentDataManager.isRepoConfigured();
				if (isconfigured){
				    DEBUG.log("DB is configured.");
				}
				
				else if (MxCMS.isPostgreSQL()) {//if the database is postgresql, then call postconfig()
				    
				    // On PostgreSQL an unconfigured repository gets a post-configuration step and
				    // is then checked once more; on other databases the first false result stands.
				    MxConfigRepository.postgreSQLPostconfig();
				    isconfigured = MxSQLPersistentDataManager.isRepoConfigured();
				}
			} catch (DbVerificationException e) {
				// A verification failure is only logged and reported as not configured, so this
				// method never throws it to the caller.
				StringBuffer errMsg = DatabaseManager.dbError ( rb.getString("errDBConnection") + e);
				DEBUG.log(errMsg.toString());
				isconfigured = false;
			}
		} 
		DEBUG.exit("isConfigued");
		return isconfigured;
	}
}
