/*
 * Builds one shared store of constructions. On first request it creates the single instance, which
 * makes sure the interconnect engine and message handler exist. It then reads each XML file in the
 * configured construction directory into an XMLConstruction, orders the list so that named
 * predecessors come first, and wraps each entry in a ConstructionWrapper in that order. The store
 * keeps constructions in a table keyed by category; addConstruction and removeConstruction
 * maintain it.
 */
package com.hp.mx.core.automation;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.xml.MxXMLFilenameFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * This class is used on initialization to store all the constructions.
 */
public class ConstructionStorage {

    /**
     * Maps a category name to a Vector of Construction objects in the order they were added; a
     * null category is stored under "default".
     */
    Hashtable allConstructions = new Hashtable();

    public static DebugSubsystem automationEngine = null;

    /**
     * Set true once the constructor's load attempt ends, even when it threw, so it means loading
     * ran, not that it succeeded.
     */
    private static boolean constructionsHaveBeenLoaded = false;

    private static ConstructionStorage ourConstructionDb = null;

    static {
	automationEngine = new DebugSubsystem(ConstructionStorage.class,
		"Enable this to see how constructions (core for all tasks) are working");
    }


    private static void initialize() {
	// make sure the interconnect engine and the message handler exist
	// before any construction is loaded.
	InterconnectEngine.getDefaultEngine();
	RegisterMessageHandler.getRegisteredMessageHandler();
    }


    /**
     *  Indicates whether they have been loaded yet.
     */

    public static boolean getHaveConstructionsBeenLoaded() {
	return constructionsHaveBeenLoaded;
    }



    /**
     *
     * Use this static to get the construction database.
     *
     */

    public static synchronized ConstructionStorage getDefaultConstructionStorage() {
	if (ourConstructionDb != null) {
		return ourConstructionDb;
	}
	// The constructor stores itself in ourConstructionDb, so the discarded result is what the
	// return below yields.
	new ConstructionStorage();
	return ourConstructionDb;
    }


    private ConstructionStorage() {
	if (ourConstructionDb != null) {
	    return;
	}
	List loadedConstructions = new ArrayList();
	// Assigned before initialize and loading, so a call to getDefaultConstructionStorage made by
	// this thread during loading returns this partly filled instance instead of building another.
	ourConstructionDb = this;
	// this is the only place where it is ok to call the static initialize
	// else deadly embraces can occur.
	initialize();

	try {
	    new PropertyStore();

	    automationEngine.fine("Loading Constructions");

	    File constructionDir = MxPathProperty.getExpandedPath("CONSTRUCTION");

	    automationEngine.log(10,
		    "Loading Identification Plugin List from " + constructionDir.getAbsolutePath());


       
	    FilenameFilter filter = new MxXMLFilenameFilter();
	    // listFiles returns null when the directory is missing or unreadable; then nothing loads,
	    // but the sort and the loaded flag still run.
	    File xmlFiles[] = constructionDir.listFiles(filter);

            if (xmlFiles != null) {
	    XMLConstruction curCon = null;
		for (int i = 0; i < xmlFiles.length; i++) {
		    automationEngine.finer("construction File Name : " + xmlFiles[i].toString());
		    curCon = loadOneConstruction(xmlFiles[i]);

			// A file that failed to load gives null and is skipped, so the other files still load.
			if (curCon!=null) {
				loadedConstructions.add(curCon);
			}
		}

	    }

	    // okay the in memory structure is here, need to now sort the 
	    // xml constructs
	    sortConstructions(loadedConstructions);

	    // wrap each parsed XMLConstruction in sorted order

	    Iterator iter = loadedConstructions.iterator();

	    while (iter.hasNext()) {
		XMLConstruction curConstruction=(XMLConstruction)iter.next();

		// Wrappers are created in the order the sort produced.
		new ConstructionWrapper(curConstruction);
	    }


	    constructionsHaveBeenLoaded = true;
	} catch (Exception ioe) {
	    automationEngine.panic("Problem loading in constructions " + ioe);
	    automationEngine.exception(ioe);
	    // The flag is set on failure too, so callers polling it do not wait forever.
	    constructionsHaveBeenLoaded = true;
	    new PropertyStore();
	}
    }
    
    
    private XMLConstruction loadOneConstruction(File conFile) throws IOException
    {
    	   XMLConstruction curConstruction = null;
    	   FileInputStream conis=null;
    	   try {

               curConstruction = new XMLConstruction();
               conis = new FileInputStream(conFile);
               curConstruction = new XMLConstruction();

               // Set before readScript runs; the predecessor "last" is what sortConstructions uses
               // to send an entry to the end of the list.
               curConstruction.setConstructionCategory("defaultend");
               curConstruction.setPredecessorName("last");
               curConstruction.readScript(conis);
               
               curConstruction.beenSaved();

               return curConstruction;

			} catch(Throwable e) {
				automationEngine.panic("******************************************************************");
				automationEngine.panic("*    ERROR !                                                     *");
				automationEngine.panic("*                                                            *");
				automationEngine.panic("*    Unable to load " + conFile.getCanonicalPath() + ": " + e);
				automationEngine.panic("*    verify construction still has all components, and is compiled       *");
				automationEngine.panic("*                                                                *");
				automationEngine.panic("******************************************************************");
				automationEngine.exception(e);
				return null;
			}
                                         finally {
                          // A failing close throws IOException out of this method, and the
                          // constructor's catch then ends the whole load.
                          if (conis!=null) {
                               conis.close();
                               conis=null;
                          }

			}
    	
    }


    /**
     * 
     * @return list of all construction objects which are registered
     *         <p>
     * 
     */


    public Hashtable getAllConstructions() {
	// Returns the live table, not a copy, so changes by the caller alter the store.
	return allConstructions;
    }


    /**
     *
     * Called to write all the constructions that are stored to debugout
     *
     */

    public void printStorage() {
	Enumeration els = allConstructions.keys();

	while (els.hasMoreElements()) {
	    String store = (String) els.nextElement();

	    Vector constructions = (Vector) allConstructions.get(store);

	    printConstructions(constructions);
	}
    }

    protected void printConstructions(Vector constructions) {
	Enumeration els = constructions.elements();

	while (els.hasMoreElements()) {
	    Construction o = (Construction) els.nextElement();

	    String name = o.getConstructionName();

	    automationEngine.fine("==========================");

	    automationEngine.fine("Construction Name " + name);

	    o.printConstruction();
	}
    }


    /**
     *
     * Remove all the constructions from the storage
     *
     */

    public void purgeConstructions() {
	if (DebugOutput.debugEnabled) {
	    automationEngine.fine("Removing all constructions");
	}
	// Only empties the table; unlike removeConstruction, it does not shut down any wrapper.
	allConstructions.clear();
    }


    /**
     *
     * Add a construction to the construction database
     *
     */

    public void addConstruction(Construction c) {
	if (DebugOutput.debugEnabled) {
            automationEngine.fine("Adding construction " + c);
	}

	String info = c.getConstructionCategory();
	// The default is written back to the construction as well, so removeConstruction later looks
	// it up under the same key.
	if (info == null) {
	    info = "default";
	    c.setConstructionCategory("default");
	}

	Vector clist = (Vector) allConstructions.get(info);
	if (clist == null) {

	    clist = new Vector(5, 5);
	    allConstructions.put(info, clist);
	}
	clist.addElement(c);
    }


    /**
     *
     * Remove a construction from the construction database
     *
     */

    public void removeConstruction(Construction c) {
	automationEngine.fine("Removing construction " + c);

	String info = c.getConstructionCategory();

	// If the category changed after the construction was added, this lookup misses and the entry
	// stays in the table, though its wrapper is still shut down.
	Vector clist = (Vector) allConstructions.get(info);

	if (clist != null) {
	    clist.remove(c);
	}

	if (c.getWrapper() != null) {
	    c.getWrapper().shutdownConstruction();
	}
    }


    /**
     * sort constructions
     *
     * <p>
     */

    private void sortConstructions(List listToSort) {
	// An entry with an empty predecessor is a starter and is moved to the front; an entry's named
	// predecessor is pulled in front of it. Example: [B(pred A), A(pred "")]. At pos 0, A matches
	// B's predecessor and moves to 0, giving [A,B] and cntMoved 1, so pos rewinds and returns to
	// 0. A is then the starter, nothing else moves, and the result is [A,B].
	boolean haveAStarter = false;
	int iterCount = 0;
	for (int pos = 0; pos < listToSort.size(); ++pos) {
	    iterCount++;
	    // Caps the outer loop at size squared steps. A cycle such as A(pred B), B(pred A) would
	    // otherwise swap the two without end.
	    if (iterCount > (listToSort.size() * listToSort.size())) {
		automationEngine.panic("Error, Loop detected for construction list ");
		break;
	    }
		// When more entries were moved up than pos+1, pos is negative here; this pass only logs,
		// and the loop then advances by one.
		if (pos < 0) {
	    automationEngine.panic("Error on sort constructions, pos < 0! ");
	} else {
	    XMLConstruction curCons = (XMLConstruction) listToSort.get(pos);
	    if (curCons.getPredecessorName() == null
		    || curCons.getPredecessorName().length() == 0) {
		haveAStarter = true;
		if (pos != 0) {
		    // move the starter to the front
		    listToSort.add(0, listToSort.remove(pos));
		}
	    }
	    int cntMoved = 0;
	    for (int searchPred = pos+1, end = listToSort.size(); searchPred < end; searchPred++) {
		automationEngine.finest("Sort Constuctions inner loop start pos = " + pos);
		XMLConstruction searchCons = (XMLConstruction) listToSort.get(searchPred);
		// the predecessor is moved up in front of the current construction
		if (curCons.getPredecessorName() != null
			&& curCons.getPredecessorName().
			equalsIgnoreCase(searchCons.getConstructionName())) {
		    automationEngine.finest("Sort move up the search item at " + searchPred + " to " + pos);
		    listToSort.add(pos, listToSort.remove(searchPred));
		    cntMoved++;
		} else if (searchCons.getPredecessorName() != null &&
	    		searchCons.getPredecessorName().equals("last")) {
		    automationEngine.finest("Sort move to end, default case " + searchPred + " to " + pos);
		    listToSort.add(listToSort.remove(searchPred));
		    // Step back so the element shifted into this slot is examined, and shrink end so
		    // entries already sent to the back are not visited again.
		    searchPred--;
		    end--;
			}
	    }
	    // Rewinds so the predecessors just moved to pos are processed themselves on the next pass.
	    pos = pos - cntMoved;
	}
    }
	// Only logs; the list keeps whatever order the passes produced.
	if (!haveAStarter) {
	automationEngine.panic("Error there is no starting construction found ");
    }
}

}
