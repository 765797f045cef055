package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.Vector;

/**
 * Lists the MIB and CFG files in the preloaded MIB directory, imports CFG files
 * through the MibCompilerShell and moves files between the preloaded and MIB directories.
 */

public class AutomaticMibUpdate 
{
	private static final String TRACER_NAME = "AutomaticMibUpdate";
	private static final MxTracer DEBUG = new MxTracer( AutomaticMibUpdate.class);

	public Vector mibList = new Vector();
	public Vector cfgList = new Vector();
	public MibCompilerShell mxMib = new MibCompilerShell();
	
	public AutomaticMibUpdate()
	{
		String path = "";
		// The comparison with != checks object identity, not contents; a null result also passes
		// it and then fails inside getMibList.
		if(( path = getAutomaticMibsDir()) != "" )
		{
			getMibList( path );
			getCfgList( path );
		}
	}

	/*	retrieves a Vector list of all MIB files in the given
		directory.
	*/
	public Vector getMibList( String path )
	{
		int dirCount = 0;
		File mibDir = new File( path );		
		if( mibDir.isDirectory() ){
			String[] m_fileList = mibDir.list();
			dirCount = m_fileList.length;

			mibList.removeAllElements();

			for( int i=0; i < dirCount; i++ ) {	// For each contents of the directory
				String mib = m_fileList[i].toUpperCase();
				// The match is a substring test on the uppercased name, so any name containing
				// ".mib" in any case is listed, and the original name is kept.
				if (( mib != null ) && ( mib.indexOf(".MIB") != -1 )) {
					mibList.add( m_fileList[i] );
				}
			}
		}
		return mibList;
	}

	public String getMibElement( int n )
	{
		return (String) mibList.get(n);
	}

	public boolean isMibListEmpty()
	{
		return mibList.isEmpty();
	}

	public int getMibListSize()
	{
		return mibList.size();
	}

	/*	retrieves a Vector list of all CFG files in the given
		directory.
	*/
	public Vector getCfgList( String path )
	{
		int dirCount = 0;
		File mibDir = new File( path );

		if( mibDir.isDirectory() ){
			String[] m_fileList = mibDir.list();
			dirCount = m_fileList.length;

			cfgList.removeAllElements();

			for( int i=0; i < dirCount; i++ ) {	// For each contents of the directory
				String cfg = m_fileList[i].toUpperCase();
				if (( cfg != null ) && ( cfg.indexOf(".CFG") != -1 ))
					cfgList.add( m_fileList[i] );
			}
		}
		return cfgList;
	}

	public String getCfgElement( int n )
	{
		return(String) cfgList.get(n);
	}

	public boolean isCfgListEmpty()
	{
		return cfgList.isEmpty();
	}

	public int getCfgListSize()
	{
		return cfgList.size();
	}

	public String importCfg( String cfgName )
	{
		String result = "";
		// Returns an empty string on success, otherwise the shell's result text.
		if( !mxMib.importCfg( cfgName, null ) )
			result = mxMib.getResultString();
		return result;
	}

	public String getAutomaticMibsDir()
	{
		File cfgDir = MxPathProperty.getExpandedPath("PRELOADM");
		StringBuffer path;
		if( cfgDir.toString() != null ) {
			path = new StringBuffer( cfgDir.toString() );
			int i;
			// Remove a "." followed by the separator from the path, but not the end of a "..", which
			// would make "config/../preloadm" the missing "config/.preloadm"
			if(( i = path.indexOf("."+File.separator)) != -1 && (i == 0 || path.charAt(i - 1) != '.')) {
				path.deleteCharAt(i);
				path.deleteCharAt(i);
			}
			// The directory is created if missing, but the cleaned path is returned whether or not
			// mkdir succeeds.
			if (!cfgDir.exists()) {
				cfgDir.mkdir();
			}
			return path.toString();
		} else
		{
			path = null;
			return null;
		}
	}

	public boolean moveUpgradeFileList( String listFile ){
		Vector listFileContents = null;

		if(( listFileContents = getUpgradeListFileContents( listFile )) != null ){
			for( int i = 0; i < listFileContents.size(); i++ ) {
				String fileName = (String) listFileContents.get( i );
				// Despite the method name, each listed file is copied from the MIB directory into
				// the preload directory and left in place.
				moveFileFromMibsToPreloadm( fileName );
			}
  			// Returns true once the list file is read, even if individual copies failed.
  			return true;
	  	}
		return false;
	}



	public void moveFileFromPreloadmToMibs( String fileName )
	{
		try
		{
			String perloadDirPath = getAutomaticMibsDir();
			String mibsDirPath = MibCompilerShell.getMibDir();
		
			if ( perloadDirPath != null && mibsDirPath != null ) {
				File srcFile = new File( perloadDirPath + File.separator + fileName);
				File destFile = new File( mibsDirPath + File.separator + fileName);
	
				MxFileUtil.copy(srcFile, destFile, true);
				// The source is deleted only after the copy call returns; any exception skips the
				// delete and is ignored.
				deleteFile(perloadDirPath + File.separator + fileName);
			}//if perloadDirPath 
		} catch(Exception ex) { }
	}//moveFileFromPreloadmToMibs

	public void moveFileFromMibsToPreloadm( String fileName )
	{
		try
		{
			String perloadDirPath = getAutomaticMibsDir();
			String mibsDirPath = MibCompilerShell.getMibDir();
			
			if ( perloadDirPath != null && mibsDirPath != null ) {
				File srcFile = new File( mibsDirPath + File.separator + fileName);
				File destFile = new File( perloadDirPath + File.separator + fileName);

				MxFileUtil.copy(srcFile, destFile, true);
			}//if perloadDirPath 
		} catch(Exception ex) { }
	}//moveFileFromMibsToPreloadm


	/**
	* Deletes the given file if it exists.
	* @param fileName specifies the full path and file name to be deleted
	*/
	public void deleteFile( String fileName )
	{
		File myFile = new File( fileName );
		if (myFile.exists()) {
			myFile.delete();
		}
	}

	/**
	* Reads the lines naming cfg files from a list file.
	* @param listFile specifies the name of the file that contains a list of cfg files for upgrade
	* @return the lines that contain ".cfg", or null if the file cannot be opened or read
	*/
	public Vector getUpgradeListFileContents( String listFile )
	{
		Vector listFileContents = new Vector();
		BufferedReader listFiles ;
		int index;
		int count = 0;
		String line;

		if( listFile != null ){
			// A name without a directory is looked up in the MIB directory.
			if( listFile.indexOf(File.separator) == -1 )
				listFile = MibCompilerShell.getMibDir() + File.separator + listFile;

			// Open the listfile for reading.
			try{
				listFiles = new BufferedReader(new FileReader(listFile));
			}catch( FileNotFoundException e ){
				return null;
			}

			// Read the file one line at a time.
			try{
				line = listFiles.readLine();
				while( line != null ){
					// Lines are matched case-insensitively but stored unchanged, including any
					// surrounding whitespace.
					if( ( index = line.toLowerCase().indexOf(".cfg") ) != -1 ){
						listFileContents.addElement(line);
						count++;
					}
					line = listFiles.readLine();
				}
			}catch( Exception e ){
				// A read error discards everything collected so far and returns null, the same as
				// a missing file.
				listFileContents = null;
			}
			return listFileContents;
		}
		return null;
	}
}
