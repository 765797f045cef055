package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class loads the topcats, cats, attrs and attrsets from the attribute XML configuration file
 * and keeps them in maps keyed by name and by poll id.
 *
 * When iterating through the file, duplicated cats, attrs and sets are skipped.
 * Each attr or set is registered with its pollid, and its historical flag, hpux dmi flag, preferred protocols
 * and cimom profiles are added to the topcat it belongs to and to the topcats it is a member of.
 */
public class DcAllAttribCats
{

  private static long			loadAllTime	= 0L;
  private static HashMap		topCatMap	= new HashMap(15);
  /** maps category names to a DcAttribCat. */
  private static HashMap		catMap		= new HashMap(50);
  /** maps attribute names (plain and set ingredient attributes) to a DcAttribute object. */
  private static HashMap		attrMap		= new HashMap(500);
  private static HashMap		setMap		= new HashMap(12);
  /** maps poll ids (String) to a DcAttribute or an ArrayList (if multiple attributes share the same pollId) object. */
  private static HashMap		apidMap		= new HashMap(400);
  /** maps poll ids (String) to a DcIngrAttrSet obj or an ArrayList (if multiple sets share the same pollId) object. */
  private static HashMap		spidMap		= new HashMap(10);
  private static final String	ATTR_MAPPING_FILE		= "DC_attribute.xml";
  public static final int		OWNERTYPE_DCATTRIBUTE	= 0;
  public static final int		OWNERTYPE_DCSET		= 1;
  public static final Pattern	COMMA_DELIMITED_STR_SPLIT_PATTERN		= Pattern.compile("\\s*,\\s*");
  public static final Pattern	SEMICOLON_DELIMITED_STR_SPLIT_PATTERN	= Pattern.compile("\\s*;\\s*");
  public static final String	EMPTY_STR			= "";
  public static final String	TRUE_STR			= "true";
  public static DebugSubsystem	dbg		= DcGlobals.dcDebug;
  public static DebugSubsystem	perf	= DcGlobals.dcPerf;

  
  static{
    // The maps are filled once, when the class is first used; a load failure is only logged and
    // leaves the maps empty or partly filled.
    loadAll();
  }
  
  
  
  
  /**
   * This method returns the DcTopCat object looked up by its topcat name.
   * We use facade to access subsystem data.
   * 
   * @param  topCatName  the name of the topcat that the caller wants
   * @return             the topcat object matching the name.
   */
  public static DcAttribTopCat getTopCat (String topCatName) {
    return (DcAttribTopCat) topCatMap.get(topCatName);
  }

  /**
   * This method returns the ArrayList of attributes with identical poll ids. Caution: if a set and an attribute with the
   * same pollId match this poll id query, we combine them together to present the caller with a convenient yet efficient set of attributes
   * to collect data for. 
   * 
   * @param  attrPid  the pollid of the attribute or a set of attributes the caller asks
   * @return          the ArrayList of attribute objects matching the pollid, or null if there is none
   */
  public static ArrayList getAttrListByPollId (Integer attrPid) {
    int attribCount = 0;
    ArrayList	attrList = null;
        
    ArrayList    pidList		= null;
    DcIngrAttrSet  set		= null;
    ArrayList    setAttribs		= null;
    int				   count		= 0;
    int    		   i		    = 0;
    int    		   j		    = 0;
    Object o				= null;
    Object o1				= null;
    String pid				= attrPid.toString();
    
    // Sets are merged first, so for a poll id shared by sets and plain attributes, the set
    // ingredient attributes lead the returned list and plain attributes follow without repeats.
    if ( spidMap.containsKey(pid) ){
    	o = spidMap.get(pid);
    	// A poll id maps to a single object until a second owner registers it, then to an
    	// ArrayList, so each lookup must test which form it holds.
    	if (o.getClass().getName().equals("java.util.ArrayList")) {
	        attrList		= new ArrayList();
	    	pidList		= (ArrayList) o;
    		count		= pidList.size();
    		for (i = 0; i < count; i++) {
        		set		= (DcIngrAttrSet) pidList.get(i);
		        setAttribs = set.getAttribList();
    			// attribCount is reset for each set, so a set whose attribute list is null
    			// adds nothing.
    			attribCount = (null != setAttribs) ? setAttribs.size() : 0;
    			for (j = 0; j < attribCount; j++) {
    				attrList.add(setAttribs.get(j));
    			}
    		}
    	} else {
    		attrList = new ArrayList();
    		set 	 		= (DcIngrAttrSet) o;
	        setAttribs 	= set.getAttribList();
	        if (null != setAttribs)
	          attribCount = setAttribs.size();
	        for (i = 0; i < attribCount; i++) {
	          attrList.add(setAttribs.get(i));
	        }
    	}
    }
    
    if ( apidMap.containsKey(pid) ){
    	o = apidMap.get(pid);
    	if (o.getClass().getName().equals("java.util.ArrayList")) {
	        // With no set match, the list stored in apidMap is returned as is, so a caller that
	        // changes it also changes the map.
	        if (null == attrList ) 	// reference the hash obj previously stored at setup time
	          attrList = (ArrayList) o;
	        else {					// ensure no repetition of attributes in both spidSets and apidSets
	    		pidList		= (ArrayList) o;
	    		count		= pidList.size();
	    		for (i = 0; i < count; i++) {
	            	o1	= pidList.get(i);
	    			if ( !attrList.contains(o1) )
	    				attrList.add(o1);
	    		}
	        }
    	} else {
	        // The single-attribute case skips the contains check done in the list case.
	        if ( null == attrList )
	          attrList = new ArrayList(1);
	        attrList.add(o);
    	}
    }
    
    // Null only when the poll id is in neither spidMap nor apidMap.
    return attrList;
  }










  /**
   * This method returns the DcAttribute object looked up by its attribute name.
   * 
   * We use facade to access subsystem data.
   * 
   * @param  attrName  the name of the attribute name the caller wants
   * @return           the attribute object matching the name.
   */
  public static DcAttribute getAttribute (String attrName) {
    return (DcAttribute) attrMap.get(attrName);
  }

  /**
   * This method returns the poll id of a DCAttribute given the DCAttribute's name.
   * 
   * We use facade to access subsystem data.
   * 
   * @param  attrName  the name of the attribute name the caller wants
   * @return           the poll id attribute object matching the name, or -1 if there is no such attribute.
   */
  public static int getAttributePollid (String attrName) {
    // Finds ingredient attributes as well as plain ones, since both live in attrMap.
    DcAttribute dcAttr	= (DcAttribute) attrMap.get(attrName);
    if ( null == dcAttr )
      return -1;
    return dcAttr.getPollId();
  }

  /**
   * This method returns the poll id of a DCIngrAttrSet given the DcIngrAttrSet's name.
   * 
   * We use facade to access subsystem data.
   * 
   * @param  setName  the name of the set name the caller wants
   * @return          the poll id attr set object matching the name, or -1 if there is no such set.
   */
  public static int getIngrAttrSetPollId (String setName) {
    DcIngrAttrSet	dcSet	= (DcIngrAttrSet) setMap.get(setName);
    if ( null == dcSet )
      return -1;
    return dcSet.getPollId();
  }

  /**
   * This method returns DcIngrAttrSet object looked up by its attrSet name.
   * 
   * We use facade to access subsystem data.
   * 
   * @param  setName  immutable set name the caller wants
   * @return          the attribute set object that the caller asks for.
   */
  public static DcIngrAttrSet getIngrAttrSet (String setName) {
    return (DcIngrAttrSet) setMap.get(setName);
  }

  /**
   * This method returns the collection of all DcTopCat names.
   * 
   * We use facade to access subsystem data.
   * 
   * @return  the collection of all DcTopCat names the caller asks for.
   */
  public static Collection getAllTopCatNames () {
    // This is the live key set of the map, so it no longer reflects the maps in use after
    // reloadAll().
    return topCatMap.keySet();
  }

  public static Collection getAllTopCats () {
    return topCatMap.values();
  }

  public static ArrayList getAllTopCatList(){
    // A copy, unlike getAllTopCats, so the caller may change it without touching the map.
    return new ArrayList ( topCatMap.values() );
  }

  /**
   * This method returns the collection of all DcTopCat objects given a list of topcat names.
   * 
   * We use facade to access subsystem data.
   * 
   * @return list TC objects the caller asks for.
   */
  public static ArrayList tcNameListToTcList(ArrayList tcNameList) {
    // A null name list gives an empty result; names with no topcat are skipped, so the result can
    // be shorter than the input.
    int count		= 0;
    if (null != tcNameList)
      count		= tcNameList.size();
    ArrayList tcList = new ArrayList(count);

    Object oTcName	= null;
    Object oTc		= null;
    
    for (int i = 0; i < count; i++) {
            oTcName		= tcNameList.get(i);
      
      oTc			= topCatMap.get(oTcName);
      if ( null != oTc)
        tcList.add(oTc);
      else if ( dbg.check(15) )
        dbg.fine(" **DcAllAtrribCats.tcNameListToTcList()-- skipped phantum {0} -- PLS FIX!!", oTcName);
    }
    
    return tcList;
  }

  /**
   * This method returns the collection of all DcAttribute objects given a collection of attribute names. */
  public static ArrayList attrNameListToAttrList(Collection attrNameList) {
    // Unlike tcNameListToTcList, a null input gives null rather than an empty list.
    if (null == attrNameList) {
      dbg.fine(" **DcAllAtrribCats.attrNameListToAttrList(null)-- rtn null attrList!");
      return null;
    }

    int count 		= attrNameList.size();
    ArrayList attrList  = new ArrayList(count);

    Object[] 	attrNames		= attrNameList.toArray();
    Object 		oAttrName		= null;
    Object 		oAttr			= null;

    for (int i = 0; i < count; i++) {
      oAttrName			= attrNames[i];
      oAttr				= attrMap.get(oAttrName);
      if ( null != oAttr)
        attrList.add(oAttr);
      else if ( dbg.check(15) )
        dbg.fine(" **DcAllAtrribCats.attrNameListToAttrList()-- skipped phantum {0} -- PLS FIX!!", oAttrName);
    }
    
    return attrList;
  }

  /**
   * Accesses subsystem data. */
  public static Collection getAllCats () {
    return catMap.keySet();
  }

  /**
   * Returns the collection of all attributes of a set.*/
  public static ArrayList getSetAttributes (String setName) {
    DcIngrAttrSet	dcSet		= (DcIngrAttrSet) setMap.get(setName);
    if ( dcSet == null ) {
      dbg.error("   DcAllAttribCats.getSetAttributes({0})-- no such set!", setName);
      return null;
    }
    // The set's own list is returned, not a copy, and it may be null if the set has no attributes.
    ArrayList		attrList	= dcSet.getAttribList();
    if ( dbg.check(40) ) {
      dbg.finest("   DcAllAttribCats.getSetAttributes({0})-- rtn {1}", setName, printAttrList(attrList));
    }
    return attrList;
  }

  /**
   * Returns the collection of all attributes names of a set.
   * Accesses subsystem data. 
   */
  public static ArrayList getSetAttributeNames (String setName) {
    DcIngrAttrSet dcSet		= (DcIngrAttrSet) setMap.get(setName);
    if ( dcSet == null ) {
      dbg.error("   DcAllAttribCats.getSetAttributeNames({0})-- no such set!", setName);
      return null;
    }
    
    ArrayList ingrList		= dcSet.getAttribList();
    
    int count 			     	= 0;
    if ( null != ingrList )
      count                	= ingrList.size();
    ArrayList attrNameList  = new ArrayList(count);
    
    String		attrName			= null;
        
    for (int i = 0; i < count; i++) {
      DcAttribute oDcAttr			= (DcAttribute) ingrList.get(i);
      attrName						= oDcAttr.getAttribName();
      attrNameList.add(attrName);
    }
        if ( dbg.check(40) ) {
            dbg.finest("   DcAllAttribCats.getSetAttributeNames({0})-- rtn {1}", setName, attrNameList);
        }
    return attrNameList;
  }

  
  
  
  
  /**
   * This method reloads attribute related maps.
   */
  public static void reloadAll() {
	  // New maps replace the old ones before loading, so a reader calling in between sees empty
	  // maps rather than a mix of old and new entries.
	  topCatMap		= new HashMap(15);
	  catMap  		= new HashMap(50);
	  attrMap 		= new HashMap(500);
	  setMap  		= new HashMap(12);
	  apidMap		= new HashMap(400);
	  spidMap		= new HashMap(10);
	  
	  // If this load fails, the maps stay empty and loadAllTime keeps its earlier value.
	  loadAll();
  }

  /**
   * This function returns the time at which loadAll() was executed.
   */
  public static long getLoadAllTime() {
    return loadAllTime;
  }





  
  
  /**
   * This method loads the attribute related maps (data hashtables).
   * It runs from the static block and from reloadAll().
   */
  private static void loadAll() {
    if ( dbg.check(40) )
      dbg.finest("  ENTERED    DcAllAttribCats.loadAll()-------------------------------------------");
    
    String	fullPathName	= "";
    try {
      // Load up DcAttribCat data structure (and others) at initialization time.
      SAXBuilder	builder		= new SAXBuilder();
      File myPath	= MxPathProperty.getExpandedFilePath("DATACOL", "active");
      File myFile	= new File(myPath, ATTR_MAPPING_FILE);
      fullPathName	= myFile.getCanonicalPath();
      if ( dbg.check(40) )
        dbg.finest("  DcAllAttribCats.loadAll()-- start processing {0}", fullPathName);
      
      Document		xmlDoc		= builder.build(myFile);
      Element		xmlRoot		= xmlDoc.getRootElement();
      List			xmlTopCatList	= xmlRoot.getChildren("topCategory");

      // An empty file leaves every map empty but still counts as a successful load.
      if ((null == xmlTopCatList) || (xmlTopCatList.isEmpty()) )
        dbg.severe("  **DcAllAttribCats.loadAll()-- null or empty xmlTopCatList -- PLS FIX!!");
      else {
        loadChildrenTopCats(xmlTopCatList);
        if ( dbg.check(40) )
          printTopCatMaps();
      }
            
      // Set only after the file parsed without an exception, so it records the last successful
      // load and stays 0 if none succeeded.
      loadAllTime = System.currentTimeMillis();    
    } catch( JDOMException e){
	  dbg.severe( "  **DcAllAttribCats.loadAll()-- JDOM exception: {0} while processing {1}", e.getMessage(), fullPathName );
      dbg.exception( e );
    } catch( Exception e){
	  dbg.severe( "  **DcAllAttribCats.loadAll()-- exception while processing {0}", fullPathName );
      dbg.exception( e );
    }
    dbg.finest("  EXITED     DcAllAttribCats.loadAll()-------------------------------------------");
  } // loadAll()

  

  
  
  
  private static void loadChildrenTopCats(List xmlTopCatList) {
      boolean trFinest	= dbg.check(40);
	  boolean trFiner	= dbg.check(20);
	  boolean trWarn	= dbg.check(9);

	  int topCatCount			= 0;
	  int catCount				= 0;
	  int iter					= 0;
      if (null != xmlTopCatList)
        iter = xmlTopCatList.size();
	  
	  Element	xmlTopCat		= null;
	  String	topCatName		= null;
	  DcAttribTopCat   		dcTopCat		= null;
	  List		  xmlCatList	= null;

	  // iterate through each topcat child entries
	  for (int i = 0; i < iter; i++) {
	    xmlTopCat       		= (Element) xmlTopCatList.get(i);
	    topCatName					= xmlTopCat.getAttributeValue("topCatName");
	    // Topcats that share a name are merged: the categories of a later entry go into the topcat
	    // built by the first one.
	    if (null != topCatName && !EMPTY_STR.equals(topCatName) ) {
	      dcTopCat		= (DcAttribTopCat) topCatMap.get(topCatName);
	      if(null == dcTopCat) {
	        dcTopCat		= new DcAttribTopCat(topCatName);
	        topCatMap.put(topCatName, dcTopCat);
	        ++topCatCount;
	        if ( trFinest )
	          dbg.finest("   DcAllAttribCats.loadChildrenTopCats()-- added topCat({0}) to topCatMap, topCatCount={1}", topCatName, new Integer(topCatMap.size()) );
	      } // dcTopCat addition

	      xmlCatList			= xmlTopCat.getChildren("category");

	      if ( (null != xmlCatList) && (!xmlCatList.isEmpty()) ) {
	        catCount			= loadChildrenCats(dcTopCat, topCatName, xmlCatList);

	        if ( trFiner )
	          dbg.finer("   DcAllAttribCats.loadChildrenTopCats()--------------- {4}: setCount={0}, attrCount={1}, catCount={2}, topCatCount={3}",
	            new Integer(setMap.size()), new Integer(attrMap.size()), new Integer(catCount), new Integer(topCatCount), topCatName
	          );
	      } else if (trWarn)
	        dbg.warning("  **DcAllAttribCats.loadChildrenTopCats()-- null or empty xmlCatList -- PLS CHECK!!");
	    } else if (trWarn)
	      dbg.warning("   **DcAllAttribCats.loadChildrenTopCats()-- skipped null or blank topCatName -- PLS FIX!!");
	  } // for (int i = 0; i < iter; i++) {
  } // loadChildrenTopCats()




  
  
  
  private static int loadChildrenCats(DcAttribTopCat dcTopCat, String topCatName, List xmlCatList) {
    boolean	trFinest			= dbg.check(40);
    boolean trFiner				= dbg.check(20);
    boolean trWarn				= dbg.check(9);

    int catCount					= 0;
    int attrCount					= 0;
    int setCount					= 0;
    int iter						= 0;
    if (null != xmlCatList)
      iter                  = xmlCatList.size();
    
	Element	xmlCat		= null;
	String	catName		= null;
	DcAttribCat   	dcCat		= null;
	List		xmlAttrList	= null;
	List		xmlSetList	= null;
    
    for (int i = 0; i < iter; i++) {
      xmlCat        = (Element) xmlCatList.get(i);
      catName       = xmlCat.getAttributeValue("CatName");
      
      
		if (null != catName && !EMPTY_STR.equals(catName) ) {
			// The first category with a given name wins across all topcats; later duplicates and
			// their attributes and sets are skipped entirely.
			if ( catMap.containsKey(catName) ) {
				// found a duplicated cat, skip it.
				if ( trWarn )
					dbg.warning("   **DcAllAttribCats.loadChildrenCats()-- duplicated catName={0} (already in catMap) -- PLS FIX!!", catName);
			} else {
				dcCat		= new DcAttribCat(catName, topCatName);
				catMap.put(catName, dcCat);
				++catCount;

		        xmlAttrList		= xmlCat.getChildren("attribute");
		        // Sets are read only inside this branch, so a category that has sets but no plain
		        // attributes loads none of its sets.
		        if ((null != xmlAttrList) && (!xmlAttrList.isEmpty()) ) {
		          attrCount		= loadChildrenAttrs(dcTopCat, dcCat, catName, xmlAttrList, attrCount);

		          // sets are only loaded for categories that have attributes
		          xmlSetList	= xmlCat.getChildren("set");
		          if ( (null != xmlSetList) && (!xmlSetList.isEmpty()) )
		            setCount	= loadChildrenSets(dcTopCat, dcCat, catName, xmlSetList, setCount);

		          if ( trFiner )
		            dbg.finer("   DcAllAttribCats.loadChildrenCats()------------ {4}: setCount={0}, attrCount={1}, apidCount={2}, catCount={3}",
		              new Integer(setCount), new Integer(attrCount), new Integer(apidMap.size()), new Integer(catCount), catName
		            );
		          
		        } else if (trFinest)
			          dbg.finest("  **DcAllAttribCats.loadChildrenCats()-- null or empty xmlAttrList -- may be OK!!");
			}
			
		} else if (trWarn)
			dbg.warning("   **DcAllAttribCats.loadChildrenCats()-- skipped null or blank catName -- PLS FIX!!");
    } // for (int i = 0; i < iter; i++) {
    	
    return catCount;
  } // loadChildrenCats()



  
  
  
  private static int loadChildrenAttrs(DcAttribTopCat dcTopCat, DcAttribCat dcCat, String catName, List xmlAttrList, int attrCount) {
    DcAttribute    	dcAttr				= null;

    boolean 		trFinest			= dbg.check(40);
    boolean 		trFiner				= dbg.check(20);
    boolean 		trWarn				= dbg.check(9);
    ArrayList   	cimomProfiles   	= null;
    int 			iter				= 0;
    if ( null != xmlAttrList )
		iter	= xmlAttrList.size();

    String		value		= null;
    String		attrName	= null; 
    Element		xmlAttr		= null;
	boolean 	hist		= false;
	boolean 	hpuxdmi		= false;
	String[]	prefProtos	= null;
	List		xmlMemberOfList	= null;
	List		xmlCimTableList	= null;
	List		xmlUpObjList	= null;
	
	for (int i = 0; i < iter; i++) {
		xmlAttr				= (Element) xmlAttrList.get(i);
		attrName  			= xmlAttr.getAttributeValue("attribName");
		if (null != attrName && !EMPTY_STR.equals(attrName) ) {
			// Attribute names are unique across all categories and set ingredients; the first
			// occurrence wins and later ones are ignored.
			if ( attrMap.containsKey(attrName) ) {
				// found an duplicated attr, skip it.
				if ( trWarn )
					dbg.warning("   **DcAllAttribCats.loadChildrenAttrs()-- duplicated attrName={0} (already in attrMap) -- PLS FIX!!", attrName);
				
			} else {
				dcAttr		= new DcAttribute(attrName, dcCat);
				attrCount++;
				dcCat.addAttrib(dcAttr);
				attrMap.put(attrName, dcAttr);

				// At this moment we store primary pollid
				value       				= xmlAttr.getAttributeValue("pollId");
				if ( (null != value) && (!EMPTY_STR.equals(value)) ) {
					dcAttr.setPollId(value);

					// The first attribute for a poll id is stored alone; the second turns the
					// entry into an ArrayList holding both, and later ones are appended to it.
					if (apidMap.containsKey(value)) {
						if ( trFinest )
		        			dbg.finest("  **DcAllAttribCats.loadChildrenSets()-- multiple dcAttr for pollid={0} (already in apidMap)", value);
	
			            Object o			= apidMap.get(value);
						if ( o.getClass().getName().equals("java.util.ArrayList")) {
							((ArrayList) o).add(dcAttr);
							if ( trFinest )
			        			dbg.finest("   DcAllAttribCats.loadChildrenAttrs()-- added dcAttr({0}, {1}) with attrPid={2}, pid-attr-count={3} to apidMap, apidCount={4}",
			          				attrName, catName, value, new Integer(((ArrayList) o).size()), new Integer(apidMap.size()) );
						} else {
							ArrayList	attrList	= new ArrayList();
							attrList.add(o);
							attrList.add(dcAttr);
							apidMap.put(value, attrList);
							
							if ( trFinest )
	          					dbg.finest("   DcAllAttribCats.loadChildrenAttrs()-- added dcAttr({0}, {1}) with attrPid={2}, pid-attr-count={3} to apidMap, apidCount={4}",
	            				attrName, catName, value, new Integer(attrList.size()), new Integer(apidMap.size()) );
						}
			        } else {
						apidMap.put(value, dcAttr);
						if ( trFinest )
				        	dbg.finest("   DcAllAttribCats.loadChildrenAttrs()-- added dcAttr({0}, {1}) with attrPid={2} to apidMap, apidCount={3}",
				          		attrName, catName, value, new Integer(apidMap.size()) );
			        }
				} // if (null != xmlAttr.getAttributeValue("pollId") ) {

				// Primary KeyData for attr
				value       		= xmlAttr.getAttributeValue("KeyData");
				// Only the string "true" (any case) turns KeyData on; any other value leaves it
				// false.
				if ( (null != value) && TRUE_STR.equalsIgnoreCase(value) ) {
					dcAttr.setKeyData(true);
					dcCat.appendKeyDataAttrList(dcAttr);
				}
				// else KeyData = false, by default
			
				// historical defaults to true
				value 				= xmlAttr.getAttributeValue("Historical");
				// Historical is true unless the attribute is present and not "true"; for example,
				// "no" or "" both turn it off.
				if (null != value) {    // it has historical attribute
					if (!TRUE_STR.equalsIgnoreCase(value) ) {    // if set to  false
						hist		= false;
						dcAttr.setHistorical(false);
					} else
						hist		= true;
				} else
					hist			= true;
			
				// hpuxdmi default false
				value       		= xmlAttr.getAttributeValue("hpuxdmi");
				if ( (null != value) && TRUE_STR.equalsIgnoreCase(value) ) {
					hpuxdmi			= true;
					dcAttr.setCollectHpuxDmi(true);
				} else
					hpuxdmi       	= false;    //	by default
				// primary preferred protocol
				value       		= xmlAttr.getAttributeValue("preferredProtocol");
				if ( (null != value) && (!EMPTY_STR.equals(value))  ) {
					if ( trFinest )
					  dbg.finest("    DcAllAttribCats.loadChildrenAttrs()-- preferredProtocols=[{0}]", value );
					// Splitting " snmp , wbem " gives ["snmp", "wbem"], since the value is trimmed
					// and the pattern takes up the spaces around each comma.
					prefProtos	= DcAllAttribCats.COMMA_DELIMITED_STR_SPLIT_PATTERN.split(value.trim());
					dcAttr.setPreferredProtocols(prefProtos);
				} else
					prefProtos	= null;		// no preferred protocol defined for the attr.

				// cimom profiles
				List			xmlCimomList	= xmlAttr.getChildren("CIMOM");
				if ( (null != xmlCimomList) && (!xmlCimomList.isEmpty()) )
					cimomProfiles = loadChildrenCimomProfiles(OWNERTYPE_DCATTRIBUTE, dcAttr, xmlCimomList);
				else {
					if ( trFinest )
			        	dbg.finest("  **DcAllAttribCats.loadChildrenAttrs()-- null or empty xmlCimomList -- may be OK!!");
					cimomProfiles = null;	// no cimom profiles defined for the attr
				}
				
				// This must come after the profile and protocol parsing above, because the topcat
				// indexes the attribute by those values.
				dcTopCat.appendCimomProfAttrLists(dcAttr, hist, hpuxdmi, prefProtos, cimomProfiles);

				// add this attr to the topcats it is a member of
				xmlMemberOfList 	= xmlAttr.getChildren("memberOf");
				// The owning topcat is passed on so that a memberOf naming it does not add the
				// attribute a second time.
				if ( (null != xmlMemberOfList) && (!xmlMemberOfList.isEmpty()) )
					loadChildrenMemberOfs(dcTopCat.getName(), DcAllAttribCats.OWNERTYPE_DCATTRIBUTE, dcAttr, hist, hpuxdmi, prefProtos, cimomProfiles, xmlMemberOfList);
				else if ( trFinest )
			        dbg.finest("  **DcAllAttribCats.loadChildrenAttrs()-- null or empty xmlMemberOfList -- may be OK!!");

				// Configure the attr's 'cim handler (cim table, cim attrib, handler and operation)' table.
				xmlCimTableList = xmlAttr.getChildren("cimtable");
				if ( (null != xmlCimTableList) && (!xmlCimTableList.isEmpty()) )
					loadChildrenCimEntries(OWNERTYPE_DCATTRIBUTE, dcAttr, xmlCimTableList);
				else if ( trWarn )
					dbg.warning("  **DcAllAttribCats.loadChildrenAttrs()-- null or empty xmlCimTableList -- PLS FIX!!");
			
				// Configure attr's updateObjEntry. obj, obj method, and operation
				xmlUpObjList 		= xmlAttr.getChildren("updateObj");
				if ( (null != xmlUpObjList) && (!xmlUpObjList.isEmpty()) )
					loadChildrenUpdateObjs(OWNERTYPE_DCATTRIBUTE, dcAttr, xmlUpObjList);
				else if ( trFinest )
					dbg.finest("  **DcAllAttribCats.loadChildrenAttrs()-- null or empty xmlUpObjList -- may be OK!!");

				if ( trFiner )
					dbg.finer("   DcAllAttribCats.loadChildrenAttrs()--------- {5}: key={0}, hist={1}, hpuxdmi={2}, attrCount={3}, apidCount={4}, preferredProtocol={6}",
						new Boolean(dcAttr.getKeyData()), new Boolean(hist), new Boolean(hpuxdmi), new Integer(attrCount), new Integer(apidMap.size()), attrName, value
					);
			} // addition of new attr
		} else if ( trWarn )
			dbg.warning("   **DcAllAttribCats.loadChildrenAttrs()-- skipped null or blank attrName -- PLS FIX!!");
	} // for (int i = 0; i < iter; i++) {

	return attrCount;
  } // loadChildrenAttrs()






  
  
  private static int loadChildrenSets(DcAttribTopCat dcTopCat, DcAttribCat dcCat, String catName, List xmlSetList, int setCount) {
    boolean 	trFinest				= dbg.check(40);
    boolean 	trFiner					= dbg.check(20);
    boolean 	trWarn					= dbg.check(9);

    ArrayList   cimomProfileList   	= null;
    int 		iter				= 0;
    if (null != xmlSetList)
		iter 						= xmlSetList.size();
    
    String	value		= null;
    String	setName		= null;
    DcIngrAttrSet   	dcSet		= null;
    Element	xmlSet		= null;
    boolean hist		= false;
    boolean hpuxdmi		= false;
    String[] prefProtos	= null;
    List	xmlCimTableList	= null;
    List	xmlUpObjList	= null;
    List	xmlIngrList		= null;
    List	xmlMemberOfList	= null;
    
    for (int i = 0; i < iter; i++) {
		xmlSet    				= (Element) xmlSetList.get(i);

		setName  				= xmlSet.getAttributeValue("setName");
		if (null != setName && !EMPTY_STR.equals(setName) ) {
			// Set names are unique; a duplicate is skipped along with its ingredient attributes
			// and memberOf entries.
			if ( setMap.containsKey(setName) ) {
				// found an duplicated set, skip it.
				if ( trWarn )
					dbg.warning("   **DcAllAttribCats.loadChildrenSets()-- duplicated setName={0} (already in setMap) -- PLS FIX!!", setName);
				
			} else {
				dcSet      			= new DcIngrAttrSet(setName, catName);
				setCount++;
				setMap.put(setName, dcSet);

				value       			= xmlSet.getAttributeValue("pollId");
				if ( (null != value) && (!EMPTY_STR.equals(value))  ) {
					dcSet.setPollId(value);

					// Same single-object-then-ArrayList scheme as apidMap, kept separate so
					// getAttrListByPollId can merge the two.
					if (spidMap.containsKey(value)) {
						if ( trFinest )
		        			dbg.finest("  **DcAllAttribCats.loadChildrenSets()-- multiple dcSet for pollid={0} (already in spidMap)", value);
	
			            Object o			= spidMap.get(value);
						if ( o.getClass().getName().equals("java.util.ArrayList")) {
							((ArrayList) o).add(dcSet);
							if ( trFinest )
			        			dbg.finest("   DcAllAttribCats.loadChildrenAttrs()-- added dcSet({0}, {1}) with setPid={2}, pid-set-count={3} to spidMap, spidCount={4}",
			          				setName, catName, value, new Integer(((ArrayList) o).size()), new Integer(spidMap.size()) );
						} else {
							ArrayList	setList	= new ArrayList();
							setList.add(o);
							setList.add(dcSet);
							spidMap.put(value, setList);
							if ( trFinest )
	          					dbg.finest("   DcAllAttribCats.loadChildrenAttrs()-- added dcSet({0}, {1}) with setPid={2}, pid-set-count={3} to spidMap, spidCount={4}",
	            				setName, catName, value, new Integer(setList.size()), new Integer(spidMap.size()) );
						}
			        } else {
						spidMap.put(value, dcSet);
						if ( trFinest )
				        	dbg.finest("   DcAllAttribCats.loadChildrenSets()-- added dcSet({0}, {1}) with setPid={2} to spidMap, spidCount={3}",
				          		setName, catName, value, new Integer(spidMap.size()) );
			        }
				} // if (null != xmlSet.getAttributeValue("pollId") ) {
		        
				value       		= xmlSet.getAttributeValue("KeyData");
				// The set carries the flag, but only its ingredient attributes go on the
				// category's key data list, and that happens in loadChildrenIngrAttrs.
				if ( (null != value) && TRUE_STR.equalsIgnoreCase(value) )
					dcSet.setKeyData(true);	// no addition of the set itself to the cat's 'KeyDataAttrList'.
				// else KeyData = false, by default
			
				// historical default to true
				value   				= xmlSet.getAttributeValue("Historical");
				if (null != value) {    	// it has historical attribute
					if (!TRUE_STR.equalsIgnoreCase(value) ) {    // if set to false
						hist			= false;
						dcSet.setHistorical(false);
					} else
						hist			= true;
				} else              	// no historical attribute specified, default to 'true'
					hist       			= true;
			
				// hpuxdmi default false
				value       			= xmlSet.getAttributeValue("hpuxdmi");
				if ( (null != value) && TRUE_STR.equalsIgnoreCase(value) ) {
					hpuxdmi				= true;
					dcSet.setCollectHpuxDmi(true);
				} else
					hpuxdmi       		= false;    //	by default

				value       			= xmlSet.getAttributeValue("preferredProtocol");
				if ( (null != value) && (!EMPTY_STR.equals(value))  ) {
					if ( trFinest )
				      dbg.finest("    DcAllAttribCats.loadChildrenSets()-- preferredProtocols=[{0}]", value );
				    prefProtos		= DcAllAttribCats.COMMA_DELIMITED_STR_SPLIT_PATTERN.split(value.trim());
					dcSet.setPreferredProtocols(prefProtos);
				} else
					prefProtos		= null;		// no preferred protocol defined for the set.

				// cimom profiles
				List			xmlCimomList	= xmlSet.getChildren("CIMOM");
				// Profiles have to be stored on the set before its ingredients are loaded, because
				// each ingredient copies dcSet.getCimomProfiles().
				if ( (null != xmlCimomList) && (!xmlCimomList.isEmpty()) )
					cimomProfileList 		= loadChildrenCimomProfiles(OWNERTYPE_DCSET, dcSet, xmlCimomList);
				else {
					cimomProfileList		= null;
					if ( trFinest )
			        	dbg.finest("  **DcAllAttribCats.loadChildrenSets()-- null or empty xmlCimomList -- may be OK!!");
				}
				
				// Configure the set's 'cim handler (cim table, cim attrib, handler and operation)' table.
				xmlCimTableList 		= xmlSet.getChildren("cimtable");
				// Cim table entries are loaded before the ingredients because each ingredient
				// shares the set's entry Vector.
				if ( (null != xmlCimTableList) && (!xmlCimTableList.isEmpty()) )
					loadChildrenCimEntries(OWNERTYPE_DCSET, dcSet, xmlCimTableList);
				else if ( trWarn )
					dbg.warning("  **DcAllAttribCats.loadChildrenSets()-- null or empty xmlCimTableList -- PLS FIX!!");

				xmlUpObjList 			= xmlSet.getChildren("updateObj");
				if ( (null != xmlUpObjList) && (!xmlUpObjList.isEmpty()) )
					loadChildrenUpdateObjs(OWNERTYPE_DCSET, dcSet, xmlUpObjList);
				else if ( trFinest )
					dbg.finest("  **DcAllAttribCats.loadChildrenAttrs()-- null or empty xmlUpObjList -- may be OK!!");
				
				// Create the set's ingredient attributes, which inherit the set-wide settings.
				xmlIngrList 			= xmlSet.getChildren("ingredientAttrib");
				if ( (null != xmlIngrList) && (!xmlIngrList.isEmpty()) ) {
					// Every set-wide setting above must be on dcSet by now, because
					// loadChildrenIngrAttrs reads them back from the set.
					int ingrCount		= loadChildrenIngrAttrs(dcSet, setName, dcCat, dcTopCat, xmlIngrList);

					// add the set's ingredient attributes to the topcats the set is a member of
					xmlMemberOfList 	= xmlSet.getChildren("memberOf");
					// memberOf is handled after the ingredients exist, since it adds each
					// ingredient attribute, not the set, to the other topcats.
					if ( (null != xmlMemberOfList) && (!xmlMemberOfList.isEmpty()) )
						loadChildrenMemberOfs(dcTopCat.getName(), OWNERTYPE_DCSET, dcSet, hist, hpuxdmi, prefProtos, cimomProfileList, xmlMemberOfList);
					else if ( trFinest )
				        dbg.finest("  **DcAllAttribCats.loadChildrenSets()-- null or empty xmlMemberOfList -- may be OK!!");

					if ( trFiner )
						dbg.finer("   DcAllAttribCats.loadChildrenSets()--------- {6}: key={0}, hist={1}, hpuxdmi={2}, setCount={3}, ingrAttrCount={4}, spidCount={5}, preferredProtocol={7}",
							new Boolean(dcSet.getKeyData()), new Boolean(hist), new Boolean(hpuxdmi), new Integer(setCount), new Integer(ingrCount), new Integer(spidMap.size()), setName, value
						);
				} else if ( trWarn )
					dbg.warning("  **DcAllAttribCats.loadChildrenSets()-- null or empty xmlIngrList -- may NOT be OK!!");
			} // if newly-found set name
		} else if ( trWarn )
			dbg.warning("   **DcAllAttribCats.loadChildrenSets()-- skipped null or blank setName -- PLS FIX!!");
    } // for (int i = 0; i < iter; i++) {

    return setCount;
  } // loadChildrenSets()







  /**
   * Creates each ingredient attribute and copies the set's key, historical, hpuxdmi, poll id, cim
   * table and cimom settings onto it. Returns the number of new, non-duplicate ingredients.
   */
  private static int loadChildrenIngrAttrs(DcIngrAttrSet dcSet, String setName, DcAttribCat dcCat, DcAttribTopCat dcTopCat, List xmlIngrList) {
    boolean 	trWarn				= dbg.check(9);
    int 		ingrCount			= 0;

    // set-wide settings that every ingredient attribute inherits
    boolean 	key					= dcSet.getKeyData();
    boolean 	hist				= dcSet.getHistorical();
    boolean 	hpuxdmi				= dcSet.getCollectHpuxDmi();
    String[]	prefProtocols		= dcSet.getPreferredProtocols();
    // A set without a pollId is expected to report -1 here, and then its ingredients keep their
    // own default poll id.
    int 		pollId				= dcSet.getPollId();
    Vector		cimTableEntries		= dcSet.getCimTableEntries();

    int 		iter				= 0;
    if (null != xmlIngrList)
      iter                  = xmlIngrList.size();

    Element		xmlIngr			= null;
    String		ingrName		= null;
    String		hdlr			= null;
    String		op				= null;
    DcAttribute	dcIngrAttr		= null;
    ArrayList	cimomProfList	= null;

    for (int i = 0; i < iter; i++) {
      xmlIngr					= (Element) xmlIngrList.get(i);
      ingrName					= xmlIngr.getAttributeValue("attribName");
      if (null != ingrName && !EMPTY_STR.equals(ingrName) ) {
        // An ingredient whose name an earlier attribute already took is skipped, so it is not
        // added to this set.
        if ( attrMap.containsKey(ingrName) ) {
          // found a duplicated attr, skip it.
          if ( trWarn )
            dbg.warning("   **DcAllAttribCats.loadChildrenIngrAttrs()-- duplicated ingrName={0} (already in attrMap) for dcSet \"{1}\" -- PLS FIX!!", ingrName, setName);
        } else {
          ++ingrCount;
          hdlr					= xmlIngr.getAttributeValue("handler");
          op					= xmlIngr.getAttributeValue("operation");
          dcIngrAttr			= new DcAttribute(ingrName, dcCat, dcSet);
          dcIngrAttr.setHandler(hdlr);
          dcIngrAttr.setOperation(op);
          // Only values that differ from DcAttribute's defaults are set: hpuxdmi when true,
          // historical when false.
          if ( hpuxdmi )
            dcIngrAttr.setCollectHpuxDmi(hpuxdmi);
          if ( !hist )
            dcIngrAttr.setHistorical(hist);
          if ( key ) {
            dcIngrAttr.setKeyData(key);
            dcCat.appendKeyDataAttrList(dcIngrAttr);
          }
          if ( -1 < pollId )
            dcIngrAttr.setPollId(pollId);
          // The same Vector object is shared by the set and every ingredient, not a copy.
          dcIngrAttr.setCimTableEntries(cimTableEntries);
          cimomProfList			= dcSet.getCimomProfiles();
          dcIngrAttr.setCimomProfiles(cimomProfList);
          // Ingredients go into the owning topcat's lists with the set's protocols and profiles,
          // since they have none of their own.
          dcTopCat.appendCimomProfAttrLists(dcIngrAttr, hist, hpuxdmi, prefProtocols, cimomProfList);
          dcSet.addAttrib(dcIngrAttr);
          attrMap.put(ingrName, dcIngrAttr);
        }
      } else if ( trWarn )
        dbg.warning("   **DcAllAttribCats.loadChildrenIngrAttrs()-- skipped null or blank ingrName -- PLS FIX!!");
    } // for (int i = 0; i < iter; i++) {

    return ingrCount;
  } // loadChildrenIngrAttrs()







  /**
   * Builds the owner's cimom profile list from every CIMOM child, in first-seen order, and stores
   * it on the owner. Returns an empty list, not null, if no profile names were found.
   */
  private static ArrayList loadChildrenCimomProfiles(int ownerType, Object owner, List xmlCimomList) {
    boolean	trFinest				= dbg.check(40);
    boolean trWarn					= dbg.check(9);
    ArrayList   cimomProfiles   = new ArrayList(8);
    int 		iter 		= 0;
    if (null != xmlCimomList)
      iter                  = xmlCimomList.size();

    String		profiles			= null;
    Element		xmlCimom			= null;

    for (int i = 0; i < iter; i++) {
      xmlCimom					= (Element) xmlCimomList.get(i);

      profiles					= xmlCimom.getAttributeValue("profiles");
      if ( (null != profiles) && (!EMPTY_STR.equals(profiles)) ) {
        if ( trFinest )
          dbg.finest("    DcAllAttribCats.loadChildrenCimomProfiles()-- cimomProfiles=[{0}]", profiles );
        // "a; b;;c" splits into "a", "b", "", "c"; the empty entry is only logged, and names seen
        // before are dropped.
        String[]	profs		= DcAllAttribCats.SEMICOLON_DELIMITED_STR_SPLIT_PATTERN.split(profiles.trim());
        for (int j = 0, count = profs.length; j < count; j++) {
          if ( EMPTY_STR.equals(profs[j]) ) {
            if ( trWarn )
              dbg.warning("**DcAllAttribCats.loadChildrenCimomProfiles()-- empty cimomProfile entry encountered when processing {0}-- PLS CHECK!!**", profiles);
          } else if ( ! cimomProfiles.contains(profs[j]) )
            cimomProfiles.add(profs[j]);
        } // for (int j = 0; j < count; j++) {
      } // if ( (null != profiles) && (!EMPTY_STR.equals(profiles)) ) {
    } // for (int i = 0; i < iter; i++) {

    // ownerType decides the cast: OWNERTYPE_DCATTRIBUTE needs a DcAttribute owner, otherwise a
    // DcIngrAttrSet.
    if (ownerType == OWNERTYPE_DCATTRIBUTE)
		((DcAttribute) owner).setCimomProfiles(cimomProfiles);
	else
		((DcIngrAttrSet) owner).setCimomProfiles(cimomProfiles);

    return cimomProfiles;
  } // loadChildrenCimomProfiles()






  
  
  
  /**
   * Adds one cim table entry per cimtable child. Table name, cim attribute and handler must be
   * non-empty; operation may be null.
   */
  private static void loadChildrenCimEntries(int ownerType, Object owner, List xmlCimTableList) {
    String  	cimTab		= null;
    String  	cimCol		= null;
    String  	hdlr		= null;
    String  	op			= null;
    Element  	xmlCimTable	= null;
    DcAttrCimTableEntry	dcAttrCimTable	= null;
    int 		iter		= 0;
    if (null != xmlCimTableList)
      iter                  = xmlCimTableList.size();

    for (int i = 0; i < iter; i++) {
      xmlCimTable				= (Element) xmlCimTableList.get(i);

      cimTab    	 			= xmlCimTable.getAttributeValue("ctabName");
      cimCol    	 			= xmlCimTable.getAttributeValue("cimAttrib");
      hdlr    	 				= xmlCimTable.getAttributeValue("handler");
      op      	 				= xmlCimTable.getAttributeValue("operation");

      if ((null != cimTab) && (!cimTab.equalsIgnoreCase("")) &&
        (null != cimCol) && (!cimCol.equalsIgnoreCase("")) &&
        (null != hdlr) && (!hdlr.equalsIgnoreCase(""))) {
        dcAttrCimTable = new DcAttrCimTableEntry(cimTab, cimCol, hdlr, op);
        if (ownerType == OWNERTYPE_DCATTRIBUTE)
		  ((DcAttribute) owner).addCimTableEntry(dcAttrCimTable);
		else
		  ((DcIngrAttrSet) owner).addCimTableEntry(dcAttrCimTable);
      }
    }

    return;
  }






  
  
  /**
   * Adds one update entry per updateObj child. Object, attribute, method and handler must be
   * non-empty; operation may be null.
   */
  private static void loadChildrenUpdateObjs(int ownerType, Object owner, List xmlUpObjList) {
    String  	upObj			= null;
    String  	upAttr			= null;
    String  	upMeth			= null;
    String  	hdlr			= null;
    String  	op				= null;
    Element  	xmlUpObj		= null;
    DcAttrUpdateObjEntry	dcAttrUpObj	= null;
    int 		iter		= 0;
    if (null != xmlUpObjList)
      iter                  = xmlUpObjList.size();

    for (int i = 0; i < iter; i++) {
      xmlUpObj					= (Element) xmlUpObjList.get(i);

      upObj    	 			= xmlUpObj.getAttributeValue("objName");
      upAttr    	 			= xmlUpObj.getAttributeValue("objAttrib");
      upMeth					= xmlUpObj.getAttributeValue("objMethod");
      hdlr    	 				= xmlUpObj.getAttributeValue("handler");
      op      	 				= xmlUpObj.getAttributeValue("operation");

      if ((null != upObj) && (!upObj.equalsIgnoreCase("")) &&
        (null != upAttr) && (!upAttr.equalsIgnoreCase("")) &&
        (null != hdlr) && (!hdlr.equalsIgnoreCase("")) &&
		(null != upMeth) && (!upMeth.equalsIgnoreCase(""))) {
        dcAttrUpObj = new DcAttrUpdateObjEntry(upObj, upAttr, upMeth, hdlr, op);
        if (ownerType == OWNERTYPE_DCATTRIBUTE)
		  ((DcAttribute) owner).addUpdateObjEntry(dcAttrUpObj);
		else
		  ((DcIngrAttrSet) owner).addUpdateObjEntry(dcAttrUpObj);
      }
    }

    return;
  }








  /**
   * Adds the owner to every other topcat named in its memberOf children and creates topcats that
   * do not exist yet. For a set, each ingredient attribute is added rather than the set itself.
   */
  private static void loadChildrenMemberOfs(String topCatName, int ownerType, Object owner, boolean hist, boolean hpuxdmi,
										String[] prefProtos, ArrayList cimomProfiles, List xmlMemberOfList
	) {
    boolean	trFinest				= dbg.check(40);
    boolean trWarn					= dbg.check(9);
    int 		iter		= 0;
    DcAttribTopCat	curTopCat	= null;
    ArrayList   topCats		= new ArrayList();
	Element xmlMemberOf			= null;
	String		topCatNames		= null;
	String[]	memberOfTcs		= null;
	
    if (null != xmlMemberOfList)
      iter                  	= xmlMemberOfList.size();
    
    for (int i = 0; i < iter; i++) {
    	xmlMemberOf					= (Element) xmlMemberOfList.get(i);

	    topCatNames					= xmlMemberOf.getAttributeValue("topCatName");
	    if (null != topCatNames && !EMPTY_STR.equals(topCatNames) ) {
	        if ( trFinest )
	          dbg.finest("    DcAllAttribCats.loadChildrenMemberOfs()-- topCatNames=[{0}]", topCatNames );
	        // "a, b ,a" yields topcats a and b just once, because duplicates are filtered through
	        // the topCats list below.
	        memberOfTcs 		= DcAllAttribCats.COMMA_DELIMITED_STR_SPLIT_PATTERN.split(topCatNames.trim());
			
	        for (int j = 0, count = memberOfTcs.length; j < count; j++) {
		      if ( EMPTY_STR.equals(memberOfTcs[j]) ) {
		        if ( trWarn )
		          dbg.warning("**DcAllAttribCats.loadChildrenMemberOfs()-- empty memberOfTcs entry encountered when processing {0}-- PLS CHECK!!**", topCatNames);
		      } else if ( !topCatName.equals(memberOfTcs[j]) ) {	// skip itself
		        curTopCat		= getTopCat(memberOfTcs[j]);
		        if (null == curTopCat) {
		          curTopCat		= new DcAttribTopCat(memberOfTcs[j]);
		          // A topcat created here has no categories, but it is still returned by
		          // getAllTopCats and getAllTopCatNames.
		          topCatMap.put(memberOfTcs[j], curTopCat);
		          if ( trFinest )
		            dbg.finest("   DcAllAttribCats.loadChildrenMemberOfs()-- added topCat({0}) to topCatMap, topCatCount={1}", memberOfTcs[j], new Integer(topCatMap.size()) );
		        }
		        if ( !topCats.contains(curTopCat) )
		          topCats.add(curTopCat);
		      }
			} // for (int j = 0, count = memberOfTcs.length; j < count; j++) {
		}
    } // for (int i = 0; i < iter; i++) {
    
    // ------ All complete: Build relationship between owner and TCs ------
    DcAttribTopCat	tc			= null;
    
    iter							= topCats.size();
    
    if (ownerType == OWNERTYPE_DCATTRIBUTE)
      for (int i = 0; i < iter; i++) {
	    tc  			= (DcAttribTopCat) topCats.get(i);
	    tc.appendCimomProfAttrLists((DcAttribute) owner, hist, hpuxdmi, prefProtos, cimomProfiles);
	  }
	else {	// a set adds each of its ingredient attributes
      // The set's ingredients must already be loaded; with none, no topcat gets anything.
      ArrayList attribs		= ((DcIngrAttrSet) owner).getAttribList();
      int       count   	= (null == attribs) ? 0 : attribs.size();
      for (int j = 0; j < count; j++)
        for (int i = 0; i < iter; i++) {
          tc  				= (DcAttribTopCat) topCats.get(i);
          tc.appendCimomProfAttrLists((DcAttribute) attribs.get(j), hist, hpuxdmi, prefProtos, cimomProfiles);
        }
	}
	
    return;
  } // loadChildrenMemberOfs()





  
  
  /**
   * Logs each topcat's attribute lists by cimom profile, historical profile and preferred
   * protocol. Only runs at trace level 40 or finer.
   */
  private static void printTopCatMaps() {
	 if ( dbg.check(40) ) {
	   StringBuffer		sb0			= new StringBuffer("  DcAllAttribCats.printTopCatMaps()-- topcat=");
	   Object[]   	tcs 		= topCatMap.values().toArray();
	   Object[]   	objs 		= null;
	   
	   String		key			= null;
	   DcAttribTopCat   tc			= null;
	   String		tcName		= null;
	   int 			n0			= 0;		//cimom profile attr map size
	   int 			n1			= 0;		//historical cimom profile attr map size
	   int 			n2			= 0;		//preferred protocol attr map size
	   int 			n3			= 0;
	   ArrayList	al0			= null;
	   ArrayList	al1			= null;
	   StringBuffer		sb1			= null;
	   
	   for (int i = 0, iter = tcs.length; i < iter; i++) {
			tc		 			= (DcAttribTopCat) tcs[i];
			tcName				= tc.getName();
			n0					= tc.getCimomProfileAttrMapSize(false);
			n1					= tc.getCimomProfileAttrMapSize(true);
			n2					= tc.getPreferredProtocolAttrMapSize();
			al0					= tc.getAttribCatList();
	        dbg.finest("{0}{1}: attrList counts(cimomProfiles={2}, cimomProfilesHist={3}, preferrProtocols={4}); cats={5}", sb0, tcName, 
							new Integer(n0), new Integer(n1), new Integer(n2), al0
					  );
			
			objs				= tc.getCimomProfileAttrMapKeys(false).toArray();
			n3					= objs.length;
			// Differences are only logged, as a check that the topcat's sizes agree with its key
			// sets.
			if (n0 != n3)
			    dbg.finest("{0}{1}: getCimomProfileAttrMapKeys(false).size()={2} != getCimomProfileAttrMapSize(false)={3}", sb0, tcName, 
									new Integer(n3), new Integer(n0) );
        	
			for(int k = 0; k < n3; k++) {
				key					= (String) objs[k];
				al1					= tc.getCimomProfileAttrList(key, false);
				sb1					= printAttrList(al1);
		        dbg.finest("{0}{1}: cimomProfilesAttrs<{2}>={3}", sb0, tcName, key, sb1 );
			}
			
			objs				= tc.getCimomProfileAttrMapKeys(true).toArray();
			n3					= objs.length;
			if (n1 != n3)
				dbg.finest("  DcAllAttribCats.printTopCatMaps()-- topcat={0}: getCimomProfileAttrMapKeys(true).size()={1} != getCimomProfileAttrMapSize(true)={2}", 
									tcName, new Integer(n3), new Integer(n1) );
			
			for(int k = 0; k < n3; k++) {
				key					= (String) objs[k];
				al1					= tc.getCimomProfileAttrList(key, true);
				sb1					= printAttrList(al1);
		        dbg.finest("{0}{1}: cimomProfilesHistAttrs<{2}>={3}", sb0, tcName, key, sb1);
			}
			
			objs				= tc.getPreferredProtocolAttrMapKeys().toArray();
			n3					= objs.length;
			if (n2 != n3)
				dbg.finest("  DcAllAttribCats.printTopCatMaps()-- topcat={0}: getPreferredProtocolAttrMapKeys.size()={1} != getPreferredProtocolAttrMapSize()={2}", 
									tcName, new Integer(n3), new Integer(n2) );

			for(int k = 0; k < n3; k++) {
				key					= (String) objs[k];
				al1					= tc.getPreferredProtocolAttrList(key);
				sb1					= printAttrList(al1);
		        dbg.finest("{0}{1}: preferredProtocolAttrs<{2}>={3}", sb0, tcName, key, sb1);
			}
	   }
	 }
  } // printTopCatMaps()


  


  
  
  /**
   * Formats as "[a, b], size=2"; an empty list gives "[], size=0" and null gives null. Every
   * element must be a DcAttribute.
   */
  public static StringBuffer printAttrList(ArrayList al) {
    if ( null == al ) return null;

    int m0				= al.size();
    int m1				= m0 - 1;
    StringBuffer sb		= new StringBuffer("[");
    
    for (int j = 0; j < m0; j++) {
      sb.append(((DcAttribute) al.get(j)).getName());
      if (j < m1)
      	sb.append(", ");
    }
    sb.append("], size="); sb.append(m0);
    return sb;
  }
  
  
  




  /**
   * Same format as printAttrList, using topcat names; every element must be a
   * DcAttribute.TopCat-compatible DcAttribTopCat.
   */
  public static StringBuffer printTopCatList(ArrayList al) {
    if ( null == al ) return null;

    int m0				= al.size();
    int m1				= m0 - 1;
    StringBuffer sb		= new StringBuffer("[");
    
    for (int j = 0; j < m0; j++) {
      sb.append(((DcAttribTopCat) al.get(j)).getName());
      if (j < m1)
      	sb.append(", ");
    }
    sb.append("], size="); sb.append(m0);
    return sb;
  }
  



}
