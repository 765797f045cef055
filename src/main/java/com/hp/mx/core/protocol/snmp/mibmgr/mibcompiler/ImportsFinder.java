package com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler;

import com.hp.mx.core.protocol.snmp.mibmgr.MibLogFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * This class is used by Compile process to
 * determine if all imports are satisfied
 * BEFORE performing the actual compile.
 */
public class ImportsFinder extends MibFiles {

    boolean debugEnabled = false;
    MibLogFile logfile = null;
    int m_level;

    int m_mibCount = 0;    // Total Files Scanned (normally just 1)

    int m_missingImports = 0; // Imports from the current file that are not known
    int m_totalImports;  // Imports for this file (all levels)

    Vector m_importsOneMib = new Vector(20); // Pending List of one files Imports
    Vector m_importsMibLvl = new Vector(20); // Pending List Multiple Files

    /**
     * Each row holds the file names found at one import depth; row 0 is the file passed to
     * getImports. A null row ends the tree, so walks stop at the first null and never read past
     * it.
     */
    Vector [] m_importsGrid = new Vector[20]; // Row inport list for each level

    Vector m_importsMissing = new Vector(20);  // List of All missing imports

    /************************************************************
     Method : constructor
     Parameters :
     boolean : debugFlag
     MibLogFile : logfile

     Outputs : None
     ************************************************************/
    public ImportsFinder(boolean debugFlag, MibLogFile logFile) {
        super( debugFlag, logFile );
        debugEnabled = debugFlag;
        logfile = logFile;
    }

    /*
     |*                              recurseImports
     |*==========================================================
     |*Access       Private
     |*Parameters   None
     |*Returns      None
     |*Description
     |*  Check to see that we have the imports for the file.
     */
    private void recurseImports() {

        String mib = "*.mib";

        m_level = 0;
        m_totalImports = 0;

        // Walks one depth per pass until a row is null or no new name turns up. Nothing here
        // checks m_level against the 20 slots, so an import chain deeper than 19 rows would index
        // past the array.
        while( m_importsGrid[m_level] != null ) {

            // Get the new imports for level
            int oldImpCount = m_importsGrid[m_level].size();
            m_importsMibLvl.removeAllElements();

            // For one mib at each level, find the imports that are missing.
            for (int oldImp=0; oldImp<oldImpCount; oldImp++) {
                mib = (String) m_importsGrid[m_level] .elementAt(oldImp);

                m_importsOneMib.removeAllElements();
                // Reading the file also appends unresolved module names to m_importsMissing as a
                // side effect. The count returned here is replaced at once by the count left after
                // duplicates are taken out.
                int importsThisMib = getImportsForMib(mib);  // List only for this mib/Level
                importsThisMib = minMibsAtLevel( m_importsOneMib );
                if (importsThisMib>0) { // Only do next level if imports need to be processed
                    for (int i=0; i<m_importsOneMib.size(); i++) {
                        mib = (String) m_importsOneMib.elementAt(i);
                        if (mib!=null) {
                            m_importsMibLvl.addElement(mib);  // Copy to this mibs imports to row list
                        }
                    }
                }
            }

            // Set up to check for new imports for this level.
            minMibsAtLevel( m_importsMibLvl );

            // Check for duplicates w/ previous rows
            advDuplicateImports(m_importsGrid[m_level], m_importsMibLvl);

            // Stops as soon as a level adds no name that is not already in rows 1 to m_level. This
            // keeps a cycle such as a -> b -> a from looping without end.
            if (isImportNew(m_level, m_importsMibLvl) == false) {
                break;
            }
            fillInGrid( m_level+1 );
            m_level++;
        } // while ( processing all levels )

        // Runs after the loop, so m_level is the last filled row. A file seen at a deeper row is
        // removed from every shallower row, so each name is kept at its deepest position.
        minMibsGlobably( m_level );

        minMibsAtLevel( m_importsMissing );  // Get rid of duplicates
        // Must run after the duplicates are taken out, because each removal here also lowers
        // m_missingImports.
        removeBuiltInImports();

        showImports();  // If debug is enabled
    }

    /********************************************************
     Method : private void showImports()
     Parameters :
     None
     Outputs :
     None

     Only outputs anything if trace or logging is on
     ************************************************************/
    private void showImports() {
        int i = 0;

        // With no trace and no log file there is nowhere to write, so the walk over the maps and
        // the grid is skipped.
        if ((debugEnabled==false) && logfile == null) {
            // Neither tracing nor logging is on
            return;
        }

        if (debugEnabled) System.out.println("Modulename to Filename Mappings");
        if (logfile != null) {
            logfile.writeLogEntry( "Modulename to Filename Mappings" );
        }

        Enumeration e = moduleMap.keys();
        while ( e.hasMoreElements()) {
            String moduleName = (String) e.nextElement();
            Integer index = (Integer) moduleMap.get(moduleName);
            // moduleMap values are indexes into mibList, which is how a module name is turned into
            // its file name.
            MibFiles.MibFile mibNode = (MibFiles.MibFile) mibList.elementAt(index.intValue());
            String fileName = mibNode.fileName;
            if (debugEnabled) System.out.println( moduleName + "   " + fileName);
            if (logfile != null) {
                logfile.writeLogEntry( moduleName + "   " + fileName);
            }
        }

        if ( debugEnabled) System.out.println("IMPORT tree for MIB");
        if (logfile != null) {
            logfile.writeLogEntry( "IMPORT tree for MIB" );
        }

        while (m_importsGrid[i] != null) {

            int len = m_importsGrid[i].size();
            if (debugEnabled) System.out.println("\n Level:  " + i);
            if (logfile != null) {
                logfile.writeLogEntry( "Level:  " + i );
            }

            for (int j=0; j<len; j++) {
                String mib = (String) m_importsGrid[i] .elementAt(j);
                if (mib != null) {
                    if (debugEnabled) System.out.println(mib );
                    if (logfile != null) {
                        logfile.writeLogEntry( mib );
                    }
                }
            }
            i++;
        }
        if (debugEnabled) System.out.println("\n Missing Dependency MIBs:  ");
        if (logfile != null) {
            logfile.writeLogEntry( "Missing Dependency MIBs:  " );
        }

        for (int j=0; j<m_importsMissing.size(); j++) {
            if (debugEnabled) System.out.println((String) m_importsMissing.elementAt(j));
            if (logfile != null) {
                logfile.writeLogEntry(  (String) m_importsMissing.elementAt(j) );
            }
        }
    }

    /********************************************************
     Method : private int minMibsAtLevel( Vector theArray)
     Parameters :
     Vector : theArray
     Outputs :
     int : number of entries left

     Any MIBs with the same fileName in the Row List are
     removed.
     ************************************************************/
    private int minMibsAtLevel( Vector theArray ) { // Remove duplicates from row list

        String mib;
        String mib2;

        int reducedCount = theArray.size();
        // Works from the end of the list so that removing an element never shifts an entry not yet
        // visited. reducedCount tracks the size as it shrinks, so the inner loop only compares
        // entries after i. For example, [a, b, a, c, b] becomes [a, b, c] and returns 3. The
        // comparison is case-sensitive.
        for (int i = theArray.size()-1; i>=0; i-- ) {
            mib = (String) theArray .elementAt(i);
            if (mib != null) {
                for (int j=reducedCount-1; j >= i+1; j-- ) {
                    mib2 = (String) theArray .elementAt(j);
                    if (mib.equals( mib2 )) {
                        theArray.removeElementAt(j);
                        reducedCount--;
                    }
                }
            }
        }
        return reducedCount;
    }


    /*z
     |*                              advDuplicateImports
     |*==========================================================
     |*Access       Private to the portal
     |*Parameters   Type  Name                  I/O  Description
     |*              Vector lastLevel,          I/O  Previous Level
     |*              Vector thisLevel           I/O  Current Level
     |*Returns      NOTE
     |*Description
     |*  Remove files that were imported at the last level from the current level file list.
     |*  Duplicates are ignored.
     |*  The new file list should not have duplicates.
     |*<br> All missing imports are removed from the current level list
     |*<br> All imports that are now known are removed
     |*<br> All imports at the previous level that are now defined at the current level are
     |*        removed from the missing list
     |*  xxxxxxx.mib within the xxxxxx.mib level
     |*<br> a.mib -> b.mib -> c.mib -> c.mib
     |*<br>            b.mib -> c.mib
     |*<br> where:  a depends on b & c , b depends on c.
     |*           The c's are reduced to one entry.
     */
    private boolean advDuplicateImports( Vector lastLevel,
                                         Vector thisLevel) {

        boolean exitCode = false;

        String oldMib = null;
        String newMib = null;
        int newCount = thisLevel.size();
        // Stops at the first null in thisLevel. For each new name, only the last matching entry in
        // lastLevel is removed, compared without regard to case. The return value is unused by
        // recurseImports.
        for ( int i=0; i<newCount; i++) {
            newMib = (String) thisLevel.elementAt(i);
            if (newMib == null) {
                break;
            }
            for ( int j=lastLevel.size()-1; j>=0; j-- ) {
                oldMib = (String) lastLevel.elementAt(j);
                if (oldMib == null) {
                    break;
                }
                else if (newMib.equalsIgnoreCase(oldMib)) {
                    lastLevel.removeElementAt(j);
                    exitCode = true;
                    break;
                }
            }
        }
        return exitCode;
    }

    private boolean isImportNew( int level, Vector importList ) {

        String oldMib  = null;
        String newMib  = null;

        int newCount = importList.size();

        // Eliminate duplicates from the list that span levels.
        for ( int i=newCount-1; i>=0; i-- ) {
            newMib = (String) importList .elementAt(i);

            // Starts at row 1, so the root file in row 0 is never matched. Once an entry is
            // removed, newMib is set to null, which stops the later rows from removing it again.
            for (int j=1; j<= level; j++ ) {
                if (newMib == null) {
                    break;
                }
                int oldCount = m_importsGrid[j] .size();
                for (int k=0; k<oldCount; k++) {
                    oldMib = (String) m_importsGrid[j] .elementAt(k);
                    if (newMib.equalsIgnoreCase(oldMib)) {
                        newMib = null;
                        importList.removeElementAt(i);
                        break;
                    }
                }
            }
        }

        // An empty list means this level found nothing new, which tells recurseImports to stop.
        if (importList .size() == 0) {
            return false;
        }
        else {
            return true;
        }
    }

    private void minMibsGlobably( int level ) {
        String mib;
        int count;
        for (int i=level; i>0; i-- ) {
            if (m_importsGrid[i] != null) {
                count = m_importsGrid[i] .size();
                for (int j=0; j<count; j++) {
                    mib = (String) m_importsGrid[i] .elementAt(j );
                    if ( mib != null) {
                        // m_totalImports counts every non-null entry in rows 1 to level, read
                        // before the shallower rows are pruned by the calls that follow.
                        m_totalImports += 1;
                    }
                    for (int k=0; k<i; k++) {
                        removeMibFromLevel( k, mib );
                    }
                }
            }
        }
    }

    void removeMibFromLevel( int level, String mib ) {
        String myMib;

        if (mib == null) {
            return;
        }
        // Removes every equal entry, compared case-sensitively, starting from the end so indexes
        // stay valid.
        int count = m_importsGrid[level] .size();
        for (int j=count-1; j>=0; j--) {
            myMib = (String) m_importsGrid[level] .elementAt(j);
            if (mib.equals(myMib)) {
                m_importsGrid[level] .removeElementAt(j);
            }
        }
    }

    /*
     |*                              fillInGrid
     |*==========================================================
     |*Access       Private
     |*Parameters
     */
    private void fillInGrid( int level ) {
        int count = m_importsMibLvl.size();
        if ( count == 0) {
            // A null row marks the end of the tree for every loop that walks m_importsGrid.
            m_importsGrid[level] = null;
        }
        else {
            m_importsGrid[level] = new Vector(count);
            String mib;
            for ( int i=0; i<count; i++) {
                mib = (String) m_importsMibLvl .elementAt(i);
                m_importsGrid[level] .addElement( mib );
            }
        }
    }


    /*
     |*                              getImportsForMib
     |*==========================================================
     |*Access       Private
     |*Parameters
     */
    private int getImportsForMib( String file ) {

        String thisLine;
        String thisMib;

        // Parse the File looking for IMPORTS stmt.

        int findImports = 0;
        int findFrom= 1;
        int findMib = 2;
        int searchDone = 3;

        int importCount = 0;
        int seqStep = 0;

        // The file is opened before the null check, so a null name is first joined as the text
        // "null".
        openFile( dirPath + file ); // dirPath (the MIB folder) ends in a separator

        if ( file == null ) {
            return 0;
        }

        try {
            while ( seqStep != searchDone ) {
                if ((thisLine = openFileReader.readLine() ) == null ) {
                    break; // End of File
                }

                int index;
                // Upper-casing makes the keyword searches case-insensitive. It also upper-cases
                // module names, so moduleMap keys must be upper case to match.
                thisLine = thisLine.toUpperCase();

                switch ( seqStep ) { // Continue parsing line until imports complete

                    // The cases have no break statements on purpose. Once IMPORTS is found, the
                    // rest of the same line falls into the FROM search, and then into the
                    // module-name step.
                    case  0:
                        if ((index = thisLine.indexOf("IMPORTS")) == -1 ) {
                            // IMPORTS not on this line.
                            continue;
                        }
                        // 7 is the length of "IMPORTS" and 4 is the length of "FROM", so the
                        // substring starts just after the keyword.
                        index += 7;
                        thisLine = thisLine.substring( index ).trim();
                        seqStep = findFrom;

                    case  1:
                        if ((index = thisLine.indexOf("FROM")) == -1 ) {
                            // FROM not on this line.
                            continue;
                        }
                        index += 4;
                        thisLine = thisLine.substring( index );
                        seqStep = findMib;

                    case 2:  // fall thru ot here if FROM stmts run over two lines
                        // A semicolon ends the IMPORTS clause. Without one, the parser goes back
                        // to looking for the next FROM, possibly on a later line.
                        if (( index = thisLine.indexOf(";")) != -1 ) {
                            thisLine  = thisLine.substring(0, index );
                            seqStep = searchDone;
                        }
                        else {
                            seqStep = findFrom;
                        }
                        // A module that moduleMap does not know is recorded as missing instead of
                        // being followed, unless needThisMib excludes it.
                        if (( thisMib = getMib( thisLine )) == null) {
                            if (needThisMib( thisLine )) {
                                m_importsMissing.addElement( thisLine );
                            }
                            continue;
                        }

                        m_importsOneMib.addElement(thisMib); // Add to the pending list.
                        importCount++;
                }
            }
        }
        catch (IOException e)
        {
        }
        return importCount;
    }


    /********************************************************
     Method : private String getMib( String line )
     Parameters :
     String : line
     Outputs :
     String : matching Files Name

     ************************************************************/
    private String getMib( String line ) {

        String thisMib;
        int index;

        if (( index = line.indexOf(";")) == -1 ) {
            thisMib = line.trim();
        }
        else {
            thisMib = line.substring( 0, index  ).trim();
        }

        // The lookup uses the trimmed, upper-cased module name and returns the mapped file name,
        // not the module name.
        Integer mibNode = (Integer) moduleMap.get( thisMib );
        if ( mibNode == null ) {
            return null;  // Module name NOT FOUND
        }

        thisMib = ((MibFiles.MibFile) mibList.elementAt(mibNode.intValue() )).fileName;

        return thisMib;  // Return the FileName
    }

    /********************************************************
     Method : private boolean needThisMib( String mib )
     Parameters :
     String : mib  Module
     Outputs :
     boolean : true if Module Not Found.
     ************************************************************/
    private boolean needThisMib( String mib ) {
        // A name must contain both "RFC" and "1212" to be excluded; anything else is reported as
        // missing.
        if ( mib.indexOf("RFC") != -1) {
            if ( mib.indexOf("1212") != -1) {
                return false;  //!!! Don't put out error messages for this one either!
            }
        }
        // Else give messgae tooo.
        return true;
    }
    /*x
  |*                              removeBuiltInImports
  |*==========================================================
  |*Access       Private
  |*Parameters
  |*Returns      NOTE
  |*Description
  |*  Remove from the missing imports list any known imports.
  |*  These files must be ignored.
  */
    private void removeBuiltInImports() {

        // generic MIBs that we will assume always exist.
        String [] knownImports = {"RFC-1212"};  // List of known compiles

        int i = 0;
        int j = 0;
        int numMissing = 0;
        int numKnowns = 0;

        String missingImports = null;

        if (( numMissing = m_importsMissing.size() ) == 0) {
            return;
        }

        numKnowns = knownImports.length;
        for ( i = numMissing-1; i >= 0; i--) {
            missingImports = (String) m_importsMissing.elementAt(i);
            for ( j = 0; j < numKnowns; j++) {
                // Uses a substring match, so any missing name that contains a known name is
                // discarded.
                if ( missingImports.indexOf( knownImports[j] ) != -1) {
                    // This is a known import.  Discard.
                    m_importsMissing.removeElementAt(i);
                    // Nothing shown ever increases m_missingImports, so this can drive it below
                    // zero.
                    m_missingImports--;
                    break;
                }
            }
        }
        return;
    }

    /****************************************************************
     Method :  private Vector getImportsList()
     Parameters:
     Inputs: None
     Outputs:
     Vector -- containng all the imports for the MIB
     *****************************************************************/
    private Vector getImportsList() {

        int len = 0;
        String thisImport = null;

        Vector importList = new Vector(20);

        // Reads from the deepest row back to row 1, so dependencies come before the files that
        // import them. Row 0, the requested file itself, is left out.
        for (int i=m_level; i>0; i--) {
            if (m_importsGrid[i] != null) {
                len = m_importsGrid[i].size();
                for (int j=0; j<len; j++) {
                    thisImport = (String) m_importsGrid[i].elementAt(j);
                    if (thisImport != null) {
                        importList .addElement(thisImport );
                    }
                }
            }
        }
        return importList;
    }


    /*
    !*                              Public Entries
    !*==========================================================
    !*Access       Public
    !*Parameters
    */

    /*
     |*                      getImports
     |*==========================================================
     |*Access       Public
     |*Parameters   Type  Name                  I/O  Description
     |*              String mibfile             none The Tree bottom filename
     |*Returns      Vector of all imported files
     */
    public Vector getImports( String mibfile ) {

        int totalImports = 0;
        int level = 0;

        // The grid and counters are not cleared between calls. Rows from an earlier, deeper call
        // stay until a null is written, and m_importsMissing keeps growing.
        m_importsGrid[0] = new Vector(20);
        m_importsGrid[0] .addElement( mibfile );
        recurseImports();
        return getImportsList();
    }

    /********************************************************
     Method : public boolean allImportsOK()
     Parameters :
     None
     Outputs :
     boolean : all imports existed.

     This method returns whther of not all imports needed
     for a compile have been met.  If a problem, then
     the caller can determine what files need to be added.
     ************************************************************/
    public boolean allImportsOK() {
        // m_importsMissing lists the unresolved modules left after built-in ones are removed.
        if (m_importsMissing.size() == 0) {
            return true;
        }
        return false;
    }

    /********************************************************
     Method : public int getImportcount()
     Parameters :
     None
     Outputs :
     int : number of IMPORTS for the file.

     ************************************************************/
    public int getImportcount() {
        return m_totalImports;
    }

    public String getMissingImports() {
        int i = 0;
        String missingImports = null;
        for ( i=0; i < m_importsMissing.size(); i++) {
            // Returns null, not an empty string, when nothing is missing. Otherwise each name is
            // preceded by one space.
            if (missingImports == null) {
                missingImports = "";
            }
            missingImports += " " + (String) m_importsMissing.elementAt(i);
        }
        return missingImports;
    }
    /*
     |*                              main
     |*==========================================================
     |*Access       Public
     |*Parameters
     |*Returns      None.
     */
    public static void main( String [] args ) {

        ImportsFinder thisClass = new ImportsFinder( true, null );
        thisClass.invokedStandalone = true;
        Vector theImports = thisClass.getImports( "cpqstsys.mib" );
        theImports = thisClass.getImportsList();
    }
    private boolean invokedStandalone = false;
}
