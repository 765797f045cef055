/*
 * Maintains a static, shared catalogue of the MIB files in the directory given by
 * MibCompilerShell.getMibDir(), with their module names and installed flags. getMibList rescans
 * the directory into mibList and fills filenameMap and moduleMap, which map a file name or module
 * name to its position in mibList; deleteFile removes an entry and shifts those positions down.
 * Installed flags are set from AdventImxeMibfile.isMibInstalled and can be changed per file, and
 * the count and index accessors walk mibList in order to report installed or uninstalled files.
 * saveMibfile and deleteFile only touch files whose canonical path lies inside the MIB directory.
 */
package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import com.hp.mx.core.protocol.snmp.mibmgr.MibLogFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps the list of MIB files in the MIB directory, their module names and
 * whether each of them is installed.
 */

// Expected:
// Well-formed Mibs
// Each Mib contained in list of files must have one and only one module definition,
// with 'MIB-NAME DEFINITIONS ::= BEGIN'
// Each Module-Name appears to be a unique string within the set of all MIB files.

public class MibFiles {

    boolean debugEnabled = false;
    MibLogFile logfile = null;


	/**
	 * Module name, upper-cased as read from the DEFINITIONS line, to its index in mibList; a later
	 * file with the same module name replaces the earlier mapping.
	 */
	public static Hashtable moduleMap = new Hashtable(100);
	/**
	 * File name, in the case the directory listing gives, to its index in mibList; lookups here
	 * are case-sensitive, unlike the equalsIgnoreCase matching in markMibAsInstalled.
	 */
	public static Hashtable filenameMap = new Hashtable(100);
	static Vector mibList = new Vector(100);
	static String []fileList;
	static String mibFilename;
	/**
	 * Set by getMibList and saveMibfile; addMibToList reads it to open the file whose module name
	 * it parses, so one of those must run first.
	 */
	static String dirPath;
	static BufferedReader openFileReader;

  	/**
  	 * Each construction rescans the directory and then refreshes all installed flags, replacing
  	 * the static state that every instance shares.
  	 */
  	public MibFiles (boolean debug, MibLogFile log) {
 		this.debugEnabled = debug;
		this.logfile = log;
		getMibList();
        markAllInstalledMibs();
    }

    // The following accessor methods do no locking, so concurrent
    // writers of the mib files may interfere with each other.

    public static void markAllInstalledMibs() {
        // Every flag is cleared first, so a file that AdventImxeMibfile no longer reports ends up
        // uninstalled; then each file name is checked and the matches are marked.
        int i;
        int count = mibList.size();
        AdventImxeMibfile myMibDb = new AdventImxeMibfile();
        MibFile nextMib;
        for (i=0; i<count; i++) {
            nextMib = (MibFile)mibList.elementAt(i);
            if (nextMib != null ) {
                nextMib.installed = false;
            }
        }
        for (i=0; i<count; i++) {
            String mib = ((MibFile)mibList.elementAt(i)).fileName;
            if (myMibDb.isMibInstalled(mib)) {
                markMibAsInstalled(mib);
            }
        }
    }


    public static void markMibAsInstalled (String mib) {
        String thisMib = mib.trim();
        if (thisMib == null)
                return;
        int dirCount = mibList.size();
        MibFile nextMib;
        for (int i=0; i<dirCount; i++) {
            nextMib = (MibFile)mibList.elementAt(i);
            // Stops at the first case-insensitive match, so only one entry changes even if two
            // names differ only by case.
            if ((nextMib !=  null) &&  (thisMib.equalsIgnoreCase(nextMib.fileName))) {
                nextMib.installed = true;
                return;
            }
        }
    }

    public static void markMibAsUninstalled (String mib) {
        String thisMib = mib.trim();
        if (thisMib == null)
                return;
        int dirCount = mibList.size();
        MibFile nextMib;
        for (int i=0; i<dirCount; i++) {
            nextMib = (MibFile)mibList.elementAt(i);
            if ((nextMib !=  null) &&  (thisMib.equalsIgnoreCase(nextMib.fileName))) {
                nextMib.installed = false;
                return;
            }
        }
    }

    public static int getInstalledMibCount () {
        int mibCount = 0;
        int dirCount = mibList.size();
        MibFile nextMib;
        for (int i=0; i<dirCount; i++) {
            nextMib = (MibFile)mibList.elementAt(i);
            if (nextMib.installed)  {
                mibCount++;
            }
        }
        return mibCount;
    }

    public static int getUninstalledMibCount () {
        int mibCount = 0;
        int dirCount = mibList.size();
        MibFile nextMib;
        for (int i=0; i<dirCount; i++) {
            nextMib = (MibFile)mibList.elementAt(i);
            if (!nextMib.installed) {
                mibCount++;
            }
        }
        return mibCount;
    }

    /**
     * The index counts only uninstalled entries, in mibList order: with flags installed,
     * uninstalled, uninstalled, index 1 returns the third file name; an index past the last
     * uninstalled entry gives null.
     */
    public static String getUninstalledMib(int index) {
        int mibCount = 0;
        int dirCount = mibList.size();
        MibFile nextMib;
        for (int i=0; i<dirCount; i++) {
            nextMib = (MibFile)mibList.elementAt(i);
            if (!nextMib.installed) {
                if (mibCount == index) {
                    return nextMib.fileName;
                }
                mibCount++;
            }
        }
        return null;
    }

    /**
     * Same walk as getUninstalledMib, counting installed entries instead.
     */
    public static String getInstalledMib(int index) {
        int mibCount = 0;
        int dirCount = mibList.size();
        MibFile nextMib;
        for (int i=0; i<dirCount; i++) {
            nextMib = (MibFile)mibList.elementAt(i);
            if (nextMib.installed) {
                if (mibCount == index) {
                    return nextMib.fileName;
                }
                mibCount++;
            }
        }
        return null;
    }


  	/**
  	 * Leaves openFileReader unchanged when the file is missing; the message is printed only when
  	 * debugging is on.
  	 */
  	void openFile(String file) {
  		try {
  			FileReader thisFile = new FileReader(file);
     			openFileReader = new BufferedReader(thisFile);
  		}
  		catch (FileNotFoundException e) {
   			if (debugEnabled)
				System.out.println("Error: File '"+file+"' NOT FOUND.");
			file=null;
   		}
 	}

	/**
	 * Returns false when the name resolves outside the MIB directory, when canonicalising fails,
	 * or when the name is not a key in filenameMap; otherwise the file is deleted from disk if
	 * present and its entry is removed from the list and both maps.
	 */
	public static boolean deleteFile(String file) {
            String mibDirPath = MibCompilerShell.getMibDir();
            File myFile = new File(mibDirPath+File.separator+file);
            try {
                // The canonical-path check stops a name such as ../x from reaching a file outside
                // the MIB directory.
                if (!isInDirectory(new File(mibDirPath+File.separator), myFile))
                    return false;
            } catch (IOException ioe) {
                return false;
            }
    	    Integer theIndex =(Integer)filenameMap.get(file);
    	    if (theIndex == null)
    	        return false;
            if (myFile.exists())
        	    myFile.delete();

    	    // Ok, now remove from HashMaps
    	    int intIndex = theIndex.intValue();
    	    // filenameMap holds this exact file name, as checked above. The removal
    	    // comes before both maps are renumbered, so indexes above intIndex fall by one.
    	    mibList.removeElementAt(theIndex.intValue());

    	    Enumeration e = moduleMap.keys();
    	    while ( e.hasMoreElements() ) {
    	        String moduleName = (String)e.nextElement();
    	        Integer myIntIndex = (Integer)moduleMap.get(moduleName);
    	        // Entries pointing at the removed slot are dropped and higher ones shift down:
    	        // deleting index 2 of five entries turns 3 and 4 into 2 and 3, matching mibList
    	        // after removeElementAt.
    	        if (myIntIndex.intValue() == intIndex) {
    	            moduleMap.remove(moduleName);
    	        } else if (myIntIndex.intValue() > intIndex) {
    	            moduleMap.remove(moduleName);
    	            myIntIndex = new Integer(myIntIndex.intValue() - 1);
    	            moduleMap.put(moduleName, myIntIndex);
    	        }
    	    }

    	    e = filenameMap.keys();
    	    while ( e.hasMoreElements() ) {
    	        String fileName = (String)e.nextElement();
    	        Integer myIntIndex = (Integer)filenameMap.get(fileName);
    	        // Same renumbering for the file-name map.
    	        if (myIntIndex.intValue() == intIndex) {
    	            filenameMap.remove(fileName);
    	        } else if (myIntIndex.intValue() > intIndex) {
    	            filenameMap.remove(fileName);
 		            myIntIndex = new Integer(myIntIndex.intValue() - 1);
    	            filenameMap.put(fileName, myIntIndex);
    	        }
            }
            return true;
	}

	/**
	 * Returns 0 for null or for a name without .MIB anywhere in it, ignoring case, and 1 once the
	 * name is appended; the new entry takes the last slot. The module name is recorded only when
	 * getModulename finds one. On an exception the current list size is returned instead.
	 */
	public static int addMibToList(String mib) {
		int count = -1;
		int dirCount = 0;

		try {
		if (mib == null)
		    return 0;
		if (mib.toUpperCase().indexOf(".MIB") < 0)
		    return 0;

		mibList.addElement(new MibFile(mib));
		filenameMap.put(mib,new Integer(mibList.size() - 1));
		String modulename;
		if ( (modulename = getModulename(dirPath, mib)) != null ) {
		    moduleMap.put(modulename,new Integer(mibList.size() - 1));
		}
 		return 1;
        } catch (Exception e) {
        	System.out.println ("Exc in getMibList: "+e.getMessage());
        	return mibList.size();
    	}

	}

	public static int getMibList() {

		int count = -1;
		int dirCount = 0;

		try {
        		// When the path is not a directory, the earlier list and maps are kept and their
        		// size is returned.
        		dirPath = MibCompilerShell.getMibDir();
            		File mibDir = new File(dirPath);
            		if (mibDir.isDirectory()) {
                			fileList = mibDir.list();
                			dirCount = fileList.length;
                			// The list and both index maps are cleared before rescanning.
                			mibList.removeAllElements();
                			moduleMap.clear();
                			filenameMap.clear();
                			for (int i=0; i<dirCount; i++) {
                				java.lang.String mib = (fileList[i]).toUpperCase();
                				// Matches .MIB anywhere in the upper-cased name, so a name like
                				// A.MIB.BAK is listed too; addMibToList receives the name in its
                				// original case.
                				if ( (mib != null) && (mib.indexOf(".MIB") != -1) ) {
                					addMibToList(fileList[i]);
                				}
                			}
            		}
        	} catch (Exception e) {
        		System.out.println ("Exc in getMibList: "+e.getMessage());
        	}
        	return mibList.size();
	}

	public static String getMibfileName(int index) {
	    // Null for any index at or beyond the list size.
	    if ( mibList.size() < (index+1) ) {
			return null;
		} else {
			return ((MibFile)mibList.elementAt(index)).fileName;
		}
	}

	/**
	 * Scans the file, upper-cased, for the first line holding DEFINITIONS, ::= and BEGIN. For
	 * IF-MIB DEFINITIONS ::= BEGIN the name is IF-MIB; when DEFINITIONS starts the line, the whole
	 * previous line is used. Returns null if no such line exists or the file cannot be opened or
	 * read.
	 */
	static String getModulename(String path, String filename) {
		String	modulename = null;
		String 	line2 = null;
		BufferedReader thisMib = null;
		try {
		        thisMib = new BufferedReader (new FileReader(path+File.separator+filename));
                	String line = (thisMib.readLine()).toUpperCase().trim();
                	int index;
                	do {
                		if ((index=line.indexOf("DEFINITIONS")) != -1) {
                			if ( (line.indexOf("::=") != -1) && (line.indexOf("BEGIN") != -1) ) {
                				if (index > 0 ) {
                					modulename = line.substring(0,index).trim();
                				} else {
                					// module name is on the preceding line
                					modulename = line2;
                				}
                				break;
                			}
						}
                		line2 = line;
                    			line = thisMib.readLine();
                    			if (line != null)
                    				line = line.toUpperCase();
                   	} while (line != null);
                } catch (FileNotFoundException e) {
                    // Do nothing when exception occurs
                } catch (IOException e2) {
       		} finally {
       			// The reader is closed on every path, including when no definition line is found.
       			if (thisMib != null) {
       				try {
       					thisMib.close();
       				} catch (IOException e3) {
       				}
       			}
       		}

       		return modulename;
	}

	/**
	 * Writes the contents to the named file in the MIB directory, replacing any existing file;
	 * null or empty contents, a target outside the directory, or any exception gives false.
	 * mibList and the maps are not updated here.
	 */
	public static boolean saveMibfile(String file, String fileContents) {
                boolean exitCode = true;

                if ( ( fileContents==null ) ||
                     ( fileContents.length() == 0 ) )
                    return false;


            try {
                dirPath = MibCompilerShell.getMibDir();
                File target = new File(dirPath+File.separator+file);
                if (!isInDirectory(new File(dirPath+File.separator), target))
                    return false;
                BufferedWriter mibFileOut = new BufferedWriter ( new FileWriter(target) );
                mibFileOut.write(fileContents);
                mibFileOut.flush();
                mibFileOut.close();
                mibFileOut = null;
            } catch (Exception e) {
        	System.out.println ("Exc in getMibList: "+e.getMessage());
        	exitCode = false;
    	    }
   	    return exitCode;
	}

	/**
	 * The trailing separator keeps a sibling path such as /mibs2/a from passing as inside /mibs.
	 */
	private static boolean isInDirectory(File dir, File target) throws IOException {
	    String base = dir.getCanonicalPath();
	    if (!base.endsWith(File.separator))
	        base = base + File.separator;
	    return target.getCanonicalPath().startsWith(base);
	}

	/**
	 * Accepts a name only if it is not null, not already a key in filenameMap (exact case), and
	 * ends in .mib ignoring case: a.MIB passes, while a.mibx and mib fail.
	 */
	public static boolean okToSaveMib(String mib) {
	    if ( (mib == null) ||
	         (filenameMap.get(mib) != null) )
	        return false;
	    int len = mib.length();
	    if ( len < 4 )
	        return false;
	    String last4Chars = mib.substring(len-4);
	    if ( !last4Chars.equalsIgnoreCase(".mib") )
	        return false;
	    return true;
	}

    /**
     * Runs a standalone scan with debugging on and no log file.
     */
    public static void main (String[] args) {
	    MibFiles mibFiles = new MibFiles(true, null);
	    mibFiles.invokedStandalone = true;
    }

    private boolean invokedStandalone = false;


    /**
     * One directory entry: its file name as listed and whether it is currently marked installed.
     */
    static class MibFile {
        String fileName;
        boolean installed = false;
        public MibFile (String name) {
            fileName = name;
        }
    }

}
