package com.hp.mx.core.tools.datacollection.detached;

import com.hp.mx.core.tools.datacollection.DcGlobals;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Groups attribute categories under one top category and indexes its attributes by cimom profile,
 * by cimom profile for histories, and by preferred protocol.
 */
public class DcAttribTopCat  implements  Serializable
{
   // -- tracing/debug
   public static DebugSubsystem dbg = DcGlobals.dcDebug;		// for trace/debug msgs

   //-- object data
   private String topCatName = null;
   /**
    * Created lazily, so getAttribCatList returns null until a category has been added.
    */
   private ArrayList catList;

   // -- attribute lists keyed by cimom profile (also for histories) and by preferred protocol
   private HashMap cimomProfAttrMap = new HashMap(8);
   private HashMap cimomProfHistAttrMap = new HashMap(8);
   private HashMap preferredProtoAttrMap = new HashMap(5);
   public  static final String EMPTY_STR = "";

   public DcAttribTopCat() {}
   public DcAttribTopCat(String aName) {  topCatName = aName; }
   public void clear() {}

   public String getName() { return topCatName; }
   public void setName(String  aName) { topCatName = aName; }

   public ArrayList getAttribCatList() { return catList; }
   public void addAttribCat(DcAttribCat cat) {
	if (null == catList) {
	    catList = new ArrayList();
	}
	catList.add(cat);
   }

  /*
   * this method appends the DcAttribute to lists based on CIMOM_TYPE, *and* PREFERRED_PROTOCOL,
   * and whether the histories list should be populated too
   *    if hist is true, add the attr to proflist and histprofilelist
   *    if hist is false, just add attr to ctype list
   */
   public void appendCimomProfAttrLists(DcAttribute attr, boolean hist, boolean hpuxdmi, 
						String[] prefProtos, ArrayList cimomProfiles) {
	// Duplicates are never added twice; they are only reported, and only when warning tracing is
	// on.
	boolean	trWarn = dbg.check(9);

	// -- hpuxdmi attrs are kept in their own list
	if (hpuxdmi) {
	    // Stored under the "hpuxdmi" key in the same map as the cimom profiles, so a cimom profile
	    // with that name would share this list.
	    String cimomProfile = "hpuxdmi";
	    ArrayList al = (ArrayList)cimomProfAttrMap.get(cimomProfile);
	    if (null == al) {
		al = new ArrayList(300);
		al.add(attr);
		cimomProfAttrMap.put(cimomProfile, al);
	    } else if (al.contains(attr)) {
		if (trWarn) { dbg.warning("   DcAttribTopCat.appendCimomProfAttrLists()-- {0} already in cimomProfileAttrList<hpuxdmi>={1}", attr, al); }
	    } else {
		al.add(attr);
	    }

	    if (hist) {
		al = (ArrayList)cimomProfHistAttrMap.get(cimomProfile);
		if (null == al) {
		    al = new ArrayList(300);
		    al.add(attr);
		    cimomProfHistAttrMap.put(cimomProfile, al);
		} else if (al.contains(attr)) {
		    if (trWarn) { dbg.warning("   DcAttribTopCat.appendCimomProfAttrLists()-- {0} already in cimomProfileHistAttrList<hpuxdmi>={1}", attr, al); }
		} else {
		    al.add(attr);
		}
	    }
	}

	// -- a certain attr can apply to multiple cimom profiles
	if ((null != cimomProfiles) && (!cimomProfiles.isEmpty()) ) {
	    // An attribute may land in several profile lists and the hpuxdmi list at once; each list
	    // keeps it at most once.
	    int iter = cimomProfiles.size();
	    for (int i = 0; i < iter; i++) {
		String cimomProfile = (String)cimomProfiles.get(i);
		ArrayList al = (ArrayList)cimomProfAttrMap.get(cimomProfile);
		if (null == al) {
		    // Initial capacity depends on the profile name; it affects only allocation, not
		    // contents.
		    al = createCimomProfileAttrList(cimomProfile);
		    al.add(attr);
			cimomProfAttrMap.put(cimomProfile, al);
		} else if (al.contains(attr)) {
		    if (trWarn) { dbg.warning("   DcAttribTopCat.appendCimomProfAttrLists()-- {0} already in cimomProfileAttrList<{2}>={1}", attr, al, cimomProfile); }
		} else {
		    al.add(attr);
		}

		if (hist) {
		    al = (ArrayList)cimomProfHistAttrMap.get(cimomProfile);
		    if (null == al) {
			al = createCimomProfileAttrList(cimomProfile);
			al.add(attr);
			cimomProfHistAttrMap.put(cimomProfile, al);
		    } else if (al.contains(attr)) {
			if (trWarn) { dbg.warning("   DcAttribTopCat.appendCimomProfAttrLists()-- {0} already in cimomProfileHistAttrList<{2}>={1}", attr, al, cimomProfile); }
		    } else {
			al.add(attr);
		    }
		}
	    }
	}

	// -- a certain attr can apply to multiple preferred protocols
	if (null != prefProtos) {
	  int n = prefProtos.length;
	  for (int i = 0; i < n; i++) {
		// -- see if the prefproto object is valid, ***should not happen since reader should catch it
	    if (EMPTY_STR.equals(prefProtos[i])) {
		if (trWarn) { dbg.warning("**DcAttribTopCat.appendCimomProfAttrLists()-- empty prefProtos entry encountered -- PLS CHECK!!**"); }
	    } else {
		ArrayList al = (ArrayList)preferredProtoAttrMap.get(prefProtos[i]);

		if (null == al) {
		    al = new ArrayList();
		    al.add(attr);
		    preferredProtoAttrMap.put(prefProtos[i], al);
		} else if (al.contains(attr)) {
		    if (trWarn) { dbg.warning("   DcAttribTopCat.appendCimomProfAttrLists()-- {0} already in preferredProtoAttrList<{2}>={1}", attr, al, prefProtos[i]); }
		} else {
		    al.add(attr);
		}
	    }
	  }
	}
   }

   
  /**
   *  privately provide an initial capacity to the Arraylist based on the cimom profile
   */
  private ArrayList createCimomProfileAttrList(String cimomProfile) {

	if ( cimomProfile.equals("Windows")  ) {
	    return new ArrayList(200);
	} else if (cimomProfile.equals("Server-HP")) {
	    return new ArrayList(250);
	} else if (cimomProfile.equals("Linux")) {
	    return new ArrayList(450);
	} else if (cimomProfile.equals("HP-UX")) {
	    return new ArrayList(350);
	} else if (cimomProfile.equals("NonStop")) {
	    return new ArrayList(750);
	} else if (cimomProfile.equals("Complex")) {
	    return new ArrayList(100);
	} else if (cimomProfile.equals("Virtual Machine")) {
	    return new ArrayList(50);
	} else {
	    return new ArrayList();
	}
   }


  /**
   * Returns null for a profile that has never had an attribute added.
   */
  public ArrayList getCimomProfileAttrList(String cimomProfile, boolean hist) {
	if (hist) {
	    return (ArrayList)cimomProfHistAttrMap.get(cimomProfile);
	} else {
	    return (ArrayList)cimomProfAttrMap.get(cimomProfile);
	}
  }

  public Set getCimomProfileAttrMapKeys(boolean hist) {
	if (hist) {
	    return cimomProfHistAttrMap.keySet();
	} else {
	    return cimomProfAttrMap.keySet();
	}
  }

  public int getCimomProfileAttrMapSize(boolean hist) {
	if (hist) {
	    return cimomProfHistAttrMap.size();
	} else {
	    return cimomProfAttrMap.size();
	}
  }

  /**
   * Returns null for a protocol that has never had an attribute added.
   */
  public ArrayList getPreferredProtocolAttrList(String primaryProt) {
    return (ArrayList)preferredProtoAttrMap.get(primaryProt);
  }

  public Set getPreferredProtocolAttrMapKeys() {
    return preferredProtoAttrMap.keySet();
  }

  public int getPreferredProtocolAttrMapSize() {
    return preferredProtoAttrMap.size();
  }

}
