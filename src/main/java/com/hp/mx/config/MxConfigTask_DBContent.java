/*
 * Loads the built-in database content and stages XML and properties files into setup directories.
 * A static initializer reads the unusedtdef list from the CONFIG directory into two parallel
 * vectors, one of full paths and one of simple names. configure adds the default users and runs
 * the Init steps. update first deletes generated action, PDF and text files. Both then call
 * removeOldToolFiles, which backs up and deletes each listed file, and then copyXML, which copies
 * tools not on the list, resource, status, criteria and object-instance files, and finally the
 * partner launcher files. isConfigured looks only at the upgrade index.
 */
package com.hp.mx.config;

import com.hp.mx.core.tools.datacollection.plugin.DcPluginSupport;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.devtool.dbinit.Init;
import com.hp.mx.devtool.dbinit.InitUsers;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxFile;
import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.MxSuffixFilter;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * MxConfigTask_DBContent is responsible for plugging content into the database
 * after it has been configured.
 */
public class MxConfigTask_DBContent
    extends MxConfigurableTask {

    /** Trace Constant */
    private static final MxTracer DEBUG = new MxTracer(MxConfigTask_DBContent.class);
    /**
     * These separators are chosen with MxCMS.isWindows. They are used both to cut the simple name
     * out of a listed path and to build the partner launcher paths.
     */
    private static final String WINDIR_DELIMITER = "\\";
	private static final String NONWINDIR_DELIMITER = "/";

	// a list of old tools full file paths (unnecessary files)
	private static Vector oldTDEFFullNames = new Vector();
	// a list of old tools simple file names
	private static Vector oldTDEFNames = new Vector();
		
	public final static String DESCRIPTION = rb.getString("dbContent");

	public final static String REMOVE_FILENAME = "unusedtdef";
	
	/**
	 * The CONFIG path is expanded once, when the class loads, so removeTDEF keeps pointing at the
	 * file found at that time.
	 */
	public static final  File REMOVE_PATH = MxPathProperty.getExpandedPath("CONFIG");
	
	public static final File removeTDEF = new File(REMOVE_PATH, REMOVE_FILENAME);
	
	/**
	 * These values are the modes accepted by copyObjectInstanceFiles. Each one selects a source
	 * subdirectory and a destination directory there.
	 */
	public static final int HANDLE_ADD_OBJ_INSTACE = 1; 
	public static final int HANDLE_REMOVE_OBJ_INSTACE = 2; 
	public static final int HANDLE_UPDATE_OBJ_INSTACE = 3; 

	static{//retrieve the list of old TDEF file names from the unusedtdef file in the config dir.
		// If the list file is missing or unreadable, the exception is only logged. The vectors
		// then keep whatever was read so far, possibly nothing, which means no file is removed and
		// every tool is copied.
		FileReader fread = null;
		BufferedReader buf = null;
		try{			
			fread = new FileReader(removeTDEF);
			buf = new BufferedReader(fread);
			String fileName = null;
			while ((fileName = buf.readLine()) != null) {
				// Each line is trimmed. Blank lines and lines starting with # or // are skipped,
				// and each other line adds exactly one entry to both vectors, so index i refers to
				// the same file in each.
				fileName = fileName.trim();
				DEBUG.log("Got an old TDEF file name: "+fileName);
				if (fileName.trim().startsWith("#") ||
					fileName.trim().startsWith("//") ||
					fileName.trim().equals("")){
					DEBUG.log("Comment.");
				} else {
					// fully-qualified name
					oldTDEFFullNames.addElement(fileName);
					
					String dirDelimiter = NONWINDIR_DELIMITER;				
					if (MxCMS.isWindows()) {
						dirDelimiter = WINDIR_DELIMITER;
					}
					// Example on a non-Windows host: for the line /opt/app/tools/old.xml, the last
					// "/" is found, start moves one character past it, and old.xml is stored. A
					// line with no separator is stored whole.
					int start = fileName.lastIndexOf(dirDelimiter);
					if (-1 == start) {
						start = 0;
					} else {
						start += dirDelimiter.length();
					}
					fileName = fileName.substring(start);
					// simple file name
					oldTDEFNames.addElement(fileName);
				}
			}
		} catch(NullPointerException e){
			DEBUG.exception(e);
		} catch(SecurityException e){
			DEBUG.exception(e);
		} catch(Exception e){
			DEBUG.exception(e);
		} finally{
			try{
				// The buffered reader and the file reader are each closed when they were opened. A
				// failure while closing is logged and ignored.
				if (null != buf ) buf.close();
				if (null != fread) fread.close();
			} catch(IOException ioex){
				DEBUG.log("IGNORED exception:");
				DEBUG.exception(ioex);
			}
		}
	}	
	
	public boolean checkConfig() throws MxConfigException {
		return true;
	}

	public boolean configure() throws MxConfigException {
        final String METHOD_NAME = "configure";
		DEBUG.enter(METHOD_NAME);
		boolean ret = true;

		try {
			// Create the default user accounts
			Connection c = DatabaseManager.getDefaultDatabase().getConnection("insight.init.DBContent");
			InitUsers.addUsers(c, true, myLogger);
			DatabaseManager.getDefaultDatabase().releaseConnection(c);
			// Seed the built-in strings, criteria, queries and collections: the 3.0-4.0 steps, then
			// each later step in turn, as an upgrade of a 3.0 database would run them.
			Init init = new Init();
			// Every Init step is called with false. The steps run in order from the base step to
			// the latest one, and a SQLException from any of them stops the sequence.
			init.initialize(false);
			init.initialize_41(false);
			init.initialize_42(false);
			init.initialize_50(false);
			init.initialize_502(false);
			init.initialize_51(false);
		} catch (SQLException sqle) {
			throw new MxConfigException(rb.getString("errDBConnection")
				+ sqle);
		}
		
		// Remove any old tool+xml files+directories
		try {
			// The return value of configure comes from this call, which is false only when the
			// REMOVE path exists but is not a directory. copyXML still runs in that case.
			ret = removeOldToolFiles(true);
		} catch (MxConfigException mxce) {
			throw mxce;
		}
		
		// Copy XML Files, etc. to their appropriate directories
		if (!copyXML()) {
			// Unlike a false from the removal step, a false from copyXML is turned into an
			// exception.
			throw new MxConfigException(rb.getString("cantCopyAll"));
		}

		DEBUG.exit(METHOD_NAME);
		return ret;
	}

	public boolean unconfigure() throws MxConfigException {
		// Only the XML files directly inside SETUP are deleted. Properties files and
		// subdirectories remain, delete failures are ignored, and the result is always true.
		File setupDir = MxPathProperty.getExpandedPath("SETUP");
		File[] xmlFiles = MxFile.getFilesByExt(setupDir, MxSuffixFilter.XMLFILEFILTER);
		int fileCount = xmlFiles.length;
		for (int i = 0; i < fileCount; i++) {
			DEBUG.log("Deleting file : "+xmlFiles[i].getName());
			xmlFiles[i].delete();
		}
		return true;
	}

	public boolean update() throws MxConfigException {
		final String METHOD_NAME = "update()";
		DEBUG.enter(METHOD_NAME);
		boolean ret = true;
		
		try {
			// Remove any generated files
			File delPath = MxPathProperty.getExpandedPath("ACTION");
			// The generated action file is deleted only if it exists; a failed delete is not
			// checked.
			File delFile = new File(delPath, "lm_mkActions.xml");
			
			if (delFile.exists()) {
				delFile.delete();
			}

			delPath = MxPathProperty.getExpandedPath("DOC");
			// Every PDF and then every text file directly in the DOC directory is deleted. A
			// SecurityException stops both loops, and the warning names the file most recently
			// assigned to delFile.
			if (delPath.isDirectory()) {
				try {
					File[] delFiles = delPath.listFiles(new MxSuffixFilter(".pdf"));
					int fileCount = delFiles.length;
					for (int i = 0; i < fileCount; i++) {
						delFile = new File(delPath, delFiles[i].getName());
						if (delFile.exists()) {
							delFile.delete();
						}
					}

					delFiles = delPath.listFiles(new MxSuffixFilter(".txt"));
					fileCount = delFiles.length;
					for (int i = 0; i < fileCount; i++) {
						delFile = new File(delPath, delFiles[i].getName());
						if (delFile.exists()) {
							delFile.delete();
						}
					}
				} catch (SecurityException sex) {
					sendWarning(rb.getString("cannotRemoveFile") +
								delFile.getAbsolutePath());
					ret = false;
				}
			}

			// Save and remove old tool files
			try {
				ret = removeOldToolFiles(true);
			} catch (MxConfigException mxce) {
				throw mxce;
			}
		} catch (MxConfigException mxce) {
			throw mxce;
		} 
		
		// Copy XML Files, etc. to their appropriate directories
		if (!copyXML()) {
			throw new MxConfigException(rb.getString("cantCopyAll"));
		}
		
		return ret;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public boolean isConfigured() {
		// An upgrade index of 0 means the content has never been initialized; any other value,
		// including a negative one, counts as configured.
		int initState = MxUpgradeIndex.getInstance().getUpgradeIndex();
		boolean ret = true;
		
		if (0 == initState) {
			ret = false;
		}
	    return ret;
	}

	/** remove the old tools     
	 * @param copyFiles True to save old tdef files to the remove directory before deleting them
	 */
	private boolean removeOldToolFiles(boolean copyFiles) throws MxConfigException {
		final String METHOD_NAME = "removeXML()";
		DEBUG.enter(METHOD_NAME);
		// The REMOVE directory is created when it is missing. If something that is not a directory
		// exists at that path, the method warns and returns false before deleting anything.
		File removeDir = MxPathProperty.getExpandedPath("REMOVE");
		if (!removeDir.isDirectory()){
			if (removeDir.exists()) {
				sendWarning(rb.getString("rmDirIncorrect") +" "
							+ removeDir.getAbsolutePath());
				DEBUG.exit(METHOD_NAME);
				return false;
			}
			removeDir.mkdir();
		}

		String fileName= null;
		// The same index i is used with oldTDEFNames, so each backup gets the simple name that was
		// taken from this full path.
		for (int i = 0; i < oldTDEFFullNames.size(); i++){
			fileName = (String) oldTDEFFullNames.elementAt(i);
			fileName = fileName.trim();
			File delFile = new File(fileName);
			if (delFile.exists()) {
				// if desired, move the old file to a backup directory and add a
				// note to the log file.
				if (copyFiles) {
					// old tools will move to remove directory
					File remFile = new File(removeDir, (String) oldTDEFNames.elementAt(i));
					// The backup goes into REMOVE under the simple name, and the original is
					// deleted in both branches. Neither the copy nor the delete result is checked,
					// so the method returns true once the directory check has passed.
					MxFileUtil.copy(delFile, remFile, true);
					myLogger.info(rb.getString("cpRemoveDir") +
								   remFile.getAbsolutePath());
					DEBUG.log("Move the file to the 'remove' directory");
				}
				delFile.delete();
			}
		}
		return true ;
	}

	/**
	 * Copies all tools that are not in the <code>oldTDEFNames</code>
	 * list as well as properties and xml files.
	 */
	private boolean copyXML() {
		final String METHOD_NAME = "copyXML";
		DEBUG.enter(METHOD_NAME);

		// SETUP is created when it is missing. If something that is not a directory exists at that
		// path, the copy is aborted with false.
		File setupDir = MxPathProperty.getExpandedPath("SETUP");
		if (!setupDir.isDirectory()){
			if (setupDir.exists()) {
				myLogger.error(rb.getString("dirIncorrect") + setupDir.getAbsolutePath());
				DEBUG.exit(METHOD_NAME);
				return false;
			}
			setupDir.mkdir();
		}		

		//
		// Copy tools to 'setup' dir.
		//
		
		File toolDir = MxPathProperty.getExpandedPath("TOOL");
		// Without the tools directory nothing at all is copied and the method returns false.
		if (!toolDir.isDirectory()){
			myLogger.error(rb.getString("noToolsDir") + toolDir.getAbsolutePath());
			DEBUG.exit(METHOD_NAME);
			return false;
		}
		
		File xmlFiles[] = toolDir.listFiles(MxSuffixFilter.XMLFILEFILTER);
		int fileCount = xmlFiles.length;
		for (int i = 0; i < fileCount; i++) {
			String fileName = xmlFiles[i].getName();
			File destFile = new File(setupDir, fileName);
			boolean copyIt = true;
			// we should only copy new tools, not old ones.
			for (int j=0;j< oldTDEFNames.size(); j++){
				// The comparison ignores case. For example, a tool named OLD.xml is skipped when
				// old.xml is on the list, so listed tools never reach SETUP again.
				if (fileName.equalsIgnoreCase((String)oldTDEFNames.elementAt(j))){
					copyIt = false;
					break;
				}
			}

			if (copyIt){
				try {
					MxFileUtil.copy(xmlFiles[i], destFile, true);
					myLogger.info(rb.getString("cpToolsDir") +
								   destFile.getAbsolutePath());
				} catch (SecurityException sex) {
					myLogger.info(rb.getString("noCpToolsDir") +
								   xmlFiles[i].getAbsolutePath());
					// A SecurityException on a tool copy ends the whole method with false, and
					// none of the later groups are copied.
					return false;
				}
			}
		}
		
		//
		// Copy XML & Properties to 'setup' dir.
		//
		
		File resXmlDir = MxPathProperty.getExpandedPath("XMLRES");
		// A missing XMLRES directory is only logged. The ternary below returns an empty array for
		// it, so the properties loop does nothing.
		if (!resXmlDir.isDirectory()) {
			myLogger.error(rb.getString("noXMLDir") + resXmlDir.getAbsolutePath());
		} else {
			xmlFiles = resXmlDir.listFiles(MxSuffixFilter.XMLFILEFILTER);
			fileCount = xmlFiles.length;
			for (int i = 0; i < fileCount; i++) {
				File destFile = new File(setupDir, xmlFiles[i].getName());
				try {
					MxFileUtil.copy(xmlFiles[i], destFile, true);
					myLogger.info(rb.getString("cpXMLFiles") +
								   destFile.getAbsolutePath());
				} catch (SecurityException sex) {}
			}
		}

		// Copy Properties to 'setup' dir.
		xmlFiles = resXmlDir.isDirectory() ? resXmlDir.listFiles(MxSuffixFilter.PROPERTYFILEFILTER) : new File[0];
		fileCount = xmlFiles.length;
		for (int i = 0; i < fileCount; i++) {
			File destFile = new File(setupDir, xmlFiles[i].getName());
			try {
				MxFileUtil.copy(xmlFiles[i], destFile, true);
				myLogger.info(rb.getString("cpXMLFiles") +
							   destFile.getAbsolutePath());
			} catch (SecurityException sex) {}
		}
		
		// The StatusSource directory under CONFIG is required. If it is missing, the method
		// returns false before the object-instance, criteria and partner files are copied.
		File statusSourceDir = MxPathProperty.getExpandedFilePath("CONFIG", "StatusSource");
		if (!statusSourceDir.isDirectory()) {
			myLogger.error(rb.getString("noXMLDir") + statusSourceDir.getAbsolutePath());
			DEBUG.exit(METHOD_NAME);
			return false;
		}
		
		xmlFiles = statusSourceDir.listFiles(MxSuffixFilter.XMLFILEFILTER);
		fileCount = xmlFiles.length;
		for (int i = 0; i < fileCount; i++) {
			File destFile = new File(setupDir, xmlFiles[i].getName());
			try {
				MxFileUtil.copy(xmlFiles[i], destFile, true);
				myLogger.info(rb.getString("cpXMLFiles") +
							   destFile.getAbsolutePath());
			} catch (SecurityException sex) {}
		}
		
		// Copy Properties to 'setup' dir.
		xmlFiles = statusSourceDir.listFiles(MxSuffixFilter.PROPERTYFILEFILTER);
		fileCount = xmlFiles.length;
		for (int i = 0; i < fileCount; i++) {
			File destFile = new File(setupDir, xmlFiles[i].getName());
			try {
				MxFileUtil.copy(xmlFiles[i], destFile, true);
				myLogger.info(rb.getString("cpXMLFiles") +
							   destFile.getAbsolutePath());
			} catch (SecurityException sex) {}
		}
		
		// Version whose object instance files are copied
		String upToVer = "51";
		
		// Copy additional XML Files
		copyObjectInstanceFiles(upToVer, HANDLE_ADD_OBJ_INSTACE);

		// Copy removal XML Files
		copyObjectInstanceFiles(upToVer, HANDLE_REMOVE_OBJ_INSTACE);
		
		// Copy any object instance upgrade XML Files
		copyObjectInstanceFiles(upToVer, HANDLE_UPDATE_OBJ_INSTACE);
		
		File criteriaXmlDir = MxPathProperty.getExpandedPath("CRITERIA");
		// The criteria directory path is logged at error level on every run, whether or not the
		// directory exists.
		myLogger.error("CRITERIA XML DIR IS " + criteriaXmlDir.getAbsolutePath());
		if (!criteriaXmlDir.isDirectory()) {
			myLogger.error(rb.getString("noXMLDir") + criteriaXmlDir.getAbsolutePath());
		} else {
			xmlFiles = criteriaXmlDir.listFiles(MxSuffixFilter.XMLFILEFILTER);
			fileCount = xmlFiles.length;
			for (int i = 0; i < fileCount; i++) {
				File destFile = new File(setupDir, xmlFiles[i].getName());
				try {
					MxFileUtil.copy(xmlFiles[i], destFile, true);
					myLogger.info(rb.getString("cpXMLFiles") +
						   destFile.getAbsolutePath());
				} catch (SecurityException sex) {}
			}
		}

		// Copy Properties to 'setup' dir.
		xmlFiles = criteriaXmlDir.isDirectory() ? criteriaXmlDir.listFiles(MxSuffixFilter.PROPERTYFILEFILTER) : new File[0];
		fileCount = xmlFiles.length;
		for (int i = 0; i < fileCount; i++) {
			File destFile = new File(setupDir, xmlFiles[i].getName());
			try {
				MxFileUtil.copy(xmlFiles[i], destFile, true);
				myLogger.info(rb.getString("cpXMLFiles") +
							   destFile.getAbsolutePath());
			} catch (SecurityException sex) {}
		}
		// This reset is reached only if every required directory check before it has passed.
		DcPluginSupport.resetBaseFiles();
		
		// Copy the partner launcher files
		return processPartnerFiles();
		
		
	}
	
	/**
	 * Copies the XML files from PRELOADINSTANCES/<upToVer><subDir>. For example, upToVer "51" in
	 * remove mode reads 51/removefiles and writes to REMOVE, while add and update mode both write
	 * to SETUP. An unknown mode returns without copying. A missing source directory is only
	 * logged, and since nothing is returned, copyXML cannot tell that it failed.
	 */
	private void copyObjectInstanceFiles(String upToVer, int mode) {
		String subDir = "";
		File destDir = null;
		
		if (mode == HANDLE_ADD_OBJ_INSTACE) {
			subDir = "/addfiles";
			destDir = MxPathProperty.getExpandedPath("SETUP");
		}
		else if (mode == HANDLE_REMOVE_OBJ_INSTACE) {
			subDir = "/removefiles";
			destDir = MxPathProperty.getExpandedPath("REMOVE");
		}
		else if (mode == HANDLE_UPDATE_OBJ_INSTACE) {
			subDir = "/updatefiles";
			destDir = MxPathProperty.getExpandedPath("SETUP");
		}
		else
			return;
		
		File addXmlDir = MxPathProperty.getExpandedFilePath("PRELOADINSTANCES", upToVer + subDir);
		if (!addXmlDir.isDirectory()) {
			myLogger.error(rb.getString("noXMLAddDir") + addXmlDir.getAbsolutePath());
		} else {
			File[] xmlFiles = addXmlDir.listFiles(MxSuffixFilter.XMLFILEFILTER);
			int fileCount = xmlFiles.length;
			for (int i = 0; i < fileCount; i++) {
				File destFile = new File(destDir, xmlFiles[i].getName());
				try {
					MxFileUtil.copy(xmlFiles[i], destFile, true);
					myLogger.info(rb.getString("cpXMLFiles") +
								   destFile.getAbsolutePath());
				} catch (SecurityException sex) {}
			}
		}
	}
	
	/**
	 * Copies the two launcher properties files from the webadmin lib directory into webapps/ROOT.
	 * On a non-Windows host, for example, base/lib/sgmgrLauncher.properties goes to
	 * base/webapps/ROOT/sgmgrLauncher.properties. A file is copied only when its source exists and
	 * its destination does not, so an installed copy is never overwritten.
	 */
	private boolean processPartnerFiles() {
		boolean ret = true;
		// Copy SG files:
		String sgFileNames[] = {"sgmgrLauncher.properties", "sgmgrLauncher_ja.properties"};
		
		String sgSrcPath = MxPathProperty.DEFAULT_MX_BASE_WEBADMIN_DIR;
		String sgDestPath = MxPathProperty.DEFAULT_MX_BASE_WEBADMIN_DIR;
		if (MxCMS.isWindows()) {
			sgSrcPath = sgSrcPath.concat(WINDIR_DELIMITER + "lib" + WINDIR_DELIMITER);
			sgDestPath = sgDestPath.concat(WINDIR_DELIMITER + "webapps" + WINDIR_DELIMITER + "ROOT"+WINDIR_DELIMITER);
		}
		else {
			sgSrcPath = sgSrcPath.concat(NONWINDIR_DELIMITER + "lib" + NONWINDIR_DELIMITER);
			sgDestPath = sgDestPath.concat(NONWINDIR_DELIMITER + "webapps" + NONWINDIR_DELIMITER + "ROOT"+NONWINDIR_DELIMITER);
		}
		
		for (int i=0; i<sgFileNames.length; i++) {
			File srcFile = new File(sgSrcPath.concat(sgFileNames[i]));
			File destFile = new File(sgDestPath.concat(sgFileNames[i]));;
			// Copy only if a source file exists and there's no installed version
			if ( (!destFile.exists()) && (srcFile.exists()) ) {
				// File does not exist, copy it over.
				try {
					MxFileUtil.copy(srcFile, destFile, true);
					myLogger.info(rb.getString("cpSG") +
								   destFile.getAbsolutePath());
				} catch (SecurityException sex) {
					myLogger.error(rb.getString("noCpSG") +
								   srcFile.getAbsolutePath());
					// A failed copy is logged and sets the result to false, but the loop still
					// tries the remaining file.
					ret = false;
				}
			}
		}
		
		// This result becomes the return value of copyXML, so a partner copy failure makes
		// configure and update throw cantCopyAll.
		return ret;
		
		
	}
}
