package com.hp.mx.core.querymanager.criteria;

import com.hp.mx.core.tools.swmaintenance.SWVerWeightTable;
import com.hp.mx.core.tools.swmaintenance.VersionWeightListObject;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Software Deployment component object class
 */
public class SWComponentObject implements java.io.Serializable {
    String sKey;
    String sSWName;
    String sDescription;
    String sOS;
    String sCategory;
    String sDivision;
    String sLanguages;
    String osKey;
    String categoryKey;
    String divisionKey;
    String sID;
    Vector version;
    int selectedComparison;
    int selectedVersion = -1;
    int deliverableType;
    String weightTableHashKey;
    Vector extraKeyNames = null;

    static final long serialVersionUID = 8620567055865497262L;
    public static com.hp.mx.utilities.DebugSubsystem swDeploymentDebug =
            new com.hp.mx.utilities.DebugSubsystem(SWComponentDataObject.class, "SoftwareDeployment");

    public final static int NO_SELECTED_VERSION = -1;
    public final static int PACKAGE = 1;
    public final static int BUNDLE = 2;

    public final static String SWITCH_CATEGORY_OLD = "44";
    public final static String SWITCH_CATEGORY_NEW = "2900217";

    /**
     * Constructor for a weight table entry
     */
    public SWComponentObject(String sKeyName, String osKey, String divisionKey, String version, int weight) {
        // This constructor lowercases the key name, so the weight-table key and later key
        // comparisons are case-insensitive; the other constructor stores the key as given.
        this.sKey = sKeyName.toLowerCase();
        this.osKey = osKey;
        this.divisionKey = divisionKey;

        this.version = new Vector(1);
        this.version.add(new WeightedVersion(version, null, false));
        // Example: key "Agent", OS key "W2K" and division key null give "agent^w2k^".
        this.weightTableHashKey = makeWeightTableHashKey(this.sKey, osKey, divisionKey);
        // The version was added just above, so this lookup finds it and the weight is always
        // applied.
        getVersion(version).setWeight(weight);
    }
    
    /**
     * Versions are neither weighted nor selected here; weightVersions() must be called to set the
     * weights.
     */
    public SWComponentObject(String pkgName, String sKeyName, String swName,
                             String description, String id,
                             String version, boolean hdOnly,
                             String category, String categoryKey,
                             String OS, String osKey,
                             String division, String divisionKey,
                             int deliverableType, String sComponentLang, Vector extraKeyNames) {
        this.sKey = sKeyName;
        this.sSWName= swName;  
        this.sDescription = description;               
        this.sCategory = category;
        this.sOS = OS;
        this.sDivision = division;
        this.sID = id;
        this.divisionKey = divisionKey;
        this.osKey = osKey;
        this.categoryKey = categoryKey;
        this.sLanguages = sComponentLang;

	    this.version = new Vector(1);
        this.version.add(new WeightedVersion(version, pkgName, hdOnly));
        this.deliverableType = deliverableType;
        this.extraKeyNames = extraKeyNames;
        
        // Not versioning or weighting during construction - this will be done in the weighting stage
        
    }
    
    // get the division Key
    public String getDivisionKey() {
        return divisionKey;
    }

    // get the category Key
    public String getCategoryKey() {
        return categoryKey;
    }    
    
    //set the os key. Note that no check is made to see what OSs this pkg is valid on
    public void setOsKey(String osKey) {
        this.osKey = osKey;
    }
   
    // get the os Key
    public String getOsKey() {
        return osKey;
    } 
    
    // get the component KeyName
    public String getKeyName() {
        return sKey;
    }
    
    /* get the SW component Name */
    public String getSWName() {
        return sSWName;
    }
    
    /* get the SW component Description */
    public String getDescription() {
        return sDescription;
    }

    // get the SW component languages
    public String getLanguages() {
        return sLanguages;
    }
    
    /* get the extra keynames */
    public Vector getExtraKeynames() {
        return extraKeyNames;
    }

    /* get the SW component Id */
    public String getID() {
        return sID;
    }
   
    /* 
     * Get the Versions vector... don't use this unless you know what you are doing!!
     */
    public Vector getVersions() {
        return version;
    }

    // get the deliverable type
    public int getDeliverableType() {
        return deliverableType;
    }

    /* get the SW WeightedVersion
     */
    public WeightedVersion getVersion(int index) {
        return (WeightedVersion)version.get(index);
    }
   
    /* get the SW WeightedVersion object from string
     */
    public WeightedVersion getVersion(String sVersion) {
        // Returns the first version whose string matches exactly, or null; the loop stops on a
        // match, so later duplicates are never returned.
        boolean found = false;
        int i;
        WeightedVersion weightedVersion = null;
        for(i=0; i<version.size() && !found; i++) {
            weightedVersion = (WeightedVersion)version.get(i);
            if (sVersion.equals(weightedVersion.getVersion())) {
                found = true;
            }
        }
        if(!found) { weightedVersion = null; }
        return weightedVersion;
    }
   
    /* helper method to get the version from component name */
    public WeightedVersion getVersionFromComponentName(String component) {
        boolean found = false;
        int i;
        WeightedVersion weightedVersion = null;
        for(i=0; i<version.size() && !found; i++) {
            weightedVersion = (WeightedVersion)version.get(i);
            // A version built by the weight-table constructor has a null package name; matching
            // here compares the argument to it, so a null component argument throws.
            if (component.equals(weightedVersion.getPkgName())) {
                found = true;
            }
        }
        if(!found) { weightedVersion = null; }
        return weightedVersion;
    }
   
    /* Returns the weight hash key to get the weight table value from the weightTable */
    public String getWeightTableHashKey() {
        return weightTableHashKey;
    }

    /**
     * Creates a weight table hash key from the KeyFileName, and the osKey and DivisionKey.
     */
    public static String makeWeightTableHashKey(String keyFileName, String osKey, String divisionKey) {
        // Null parts become empty strings, so missing OS or division still yields a key with both
        // "^" separators.
        if(keyFileName == null) { keyFileName = ""; }           
        if(osKey == null) { osKey = ""; }
        if(divisionKey == null) { divisionKey = ""; }
        return keyFileName.toLowerCase() + "^" + osKey.toLowerCase() + "^" + divisionKey.toLowerCase();
    }
   
    /**
     * Returns a fixed version weight.
     */
    public static int makeVersionWeight(Vector versions, String newVersion) {
        // Always 10000; neither argument is read.
        return 10000;
    }
   
    /*
     * Adds a version to my list if it is not already there
     */
    public void addVersion(String version, String pkgName, boolean hdOnly) {
        this.addVersion(version, pkgName, hdOnly, false);
    }
   
    /*
     * Adds a version with weight 0 to my list if it is not already there
     */
    public void addVersion(String version, String pkgName, boolean hdOnly, boolean extraNameVersion) {
        // A version string that is already present is ignored, even when its package name differs,
        // so the first package name wins.
        WeightedVersion wVer = getVersion(version);
        if (wVer == null) {
            WeightedVersion newVersion = new WeightedVersion(version, pkgName, hdOnly, 0, extraNameVersion);
            this.version.add(newVersion);
        }
    }
   
   
    /* Removes a Version from the version vector
     * Note: does not reorder the vector
     */
    public void removeVersion(String inVersion) {
        for (int i=0; i<version.size(); i++) {
            WeightedVersion curVersion = (WeightedVersion)version.get(i);
            if (curVersion.getVersion().equals(inVersion)) {
                // Only the first matching entry is removed; stored selectedVersion indexes past it
                // now point one entry further on.
                version.remove(i);
                break;
            }
        }
    }
   
    /*
     * Helper method to find the index of a PkgName within the version vector,
     * or -1 if it is not there
     */
    public int findPkgName(String pkgName) {
        int i;
        boolean found = false;
        for (i=0; i<version.size(); i++) {
            WeightedVersion curVersion = (WeightedVersion)version.get(i);
            // A version with a null package name throws here.
            if (curVersion.getPkgName().equals(pkgName)) {
                found = true;
                break;
            }
        }
       
        // The loop leaves i at size when nothing matches, so the flag is needed to return -1.
        if (found) {
            return i;
        } else {
            return -1;
        }
    }
    
    /**
     * Replaces the version vector.
     */
    public void replaceVersionVector(Vector wVersions) {
        this.version = wVersions;
    }
   
    /* Adds a set of bundle components
     * assumes 1 to 1 order!
     */
    public void addBundleComponents(Vector components, String version) {
        Vector bundlePkgVector = new Vector(1);
        WeightedVersion weightedVersion = getVersion(version);
        if (weightedVersion != null) {
            // The components are taken in the given order; each name becomes a BundlePkgObject
            // with only its package name set.
            for ( int i = 0;i < components.size(); i++ ) {
                BundlePkgObject bundlePkgObject = new BundlePkgObject((String)components.get(i));
                bundlePkgVector.add(bundlePkgObject);
            }
            // An empty list leaves any earlier bundle components on the version; nothing is
            // replaced when the version is unknown.
            if (components.size() > 0) {
                weightedVersion.addBundleComponents(bundlePkgVector);
            }
        }
    }
   
    /**
     * Helper method which will check if version exists in this object's version vector
     */
    public boolean findVersion(String version) {
        WeightedVersion tmpVersion;
        boolean found = false;
        for (int i=0; i<this.version.size(); i++) {
            tmpVersion = (WeightedVersion)this.version.get(i);
            if(version.equals(tmpVersion.getVersion())) { found = true; break; }
        }
        return found;
    }

    /* get the SW Category */
    public String getSWCategory() {
        return sCategory;
    }
    
    /* get the OS name */
    public String getOSName() {
        return sOS;
    }
    
    /* get the Division */
    public String getDivision() {
        return sDivision;
    }

    /* set the selected comparison */
    public void setSelectedComparison(int comparison) {
        selectedComparison = comparison;
    }
    
    /* set the selected version index */
    public void setSelectedVersion(int version) {
        selectedVersion = version;
    }
   
    /**
     * Sets the selected version from a string.
     * setSelectedVersion(int) is called under the hood
     */
    public void setSelectedVersionFromVersionString(String inVersion) {
        WeightedVersion weightedVersion = null;
        int i = 0;
        for(i=0;i<version.size(); i++) {
            weightedVersion = (WeightedVersion)version.get(i);
            if (inVersion.equals(weightedVersion.getVersion())) {
                break;
            }
        }
        // An unknown version leaves the previous selection unchanged, and no exception is thrown.
        if (i < version.size()) {
            setSelectedVersion(i);
        }
    }
   
    /* get the selected Comparison */
    public int getSelectedComparison() {
        return selectedComparison;
    }
    
    /* get the selected Version
     * the index for the version vector 
     */
    public int getSelectedVersion() {
        return selectedVersion;
    }

    // toString
    public String toString() {
        return sSWName;
    }

    //    
    // equals
    //
    // if Name, OS, Division and Language are the same, its an equal    
    public boolean equals(Object obj) {
        boolean retval = false;
        if (obj instanceof SWComponentObject) {
            SWComponentObject swObj = (SWComponentObject)obj;
            String sTmpDescription = swObj.getSWName();
            String sThisDescription = getSWName();
            if ((sThisDescription != null) && sThisDescription.equalsIgnoreCase(sTmpDescription)) {
                if ((sOS != null) && (!sOS.equals(""))) {
                    if (sOS.equalsIgnoreCase(swObj.getOSName())) {
                        if ((sDivision != null) && (!sDivision.equalsIgnoreCase(""))) {
                            if (sDivision.equalsIgnoreCase(swObj.getDivision())) {
                                if ((sLanguages != null) && (!sLanguages.equalsIgnoreCase("")) && sLanguages.equalsIgnoreCase(swObj.getLanguages())){
                                    retval = true;
                                }
                            }                                
                        } else {
                            retval = true;
                        }
                    }
                } else {
                    retval = true;
                }
            }
        } 
        return retval;
    }
    
    /**
     * Adds a check that both objects select the same index in their own version vectors, which
     * need not hold the same version string.
     */
    public boolean equalsWithVersionCheck(SWComponentObject swObj) {
        boolean retval = false;
        if(equals(swObj)) {
            if(selectedVersion == swObj.getSelectedVersion()) {
                retval = true;
            }
        }
        return retval;
    }
   
    /**
     * Checks if this is equal to a component given by name, OS and division,
     * either by their plain values or by their keys.
     */
    public boolean equals(String name, String os, String division, boolean useKey) {
        // These old keys are just the plain Java key
        if(!useKey) {
            // When useKey is false, a null OS or division on this object matches any argument.
            if(sKey != null && name != null && name.toLowerCase().equals(sKey.toLowerCase())) {
                if(sOS == null || os != null && os.toLowerCase().equals(sOS.toLowerCase())) {
                    if(sDivision == null || division != null && division.toLowerCase().equals(sDivision.toLowerCase())) {
                        return true;
                    }
                }
            }
            return false;

        // These keys are the new full RDB keys.
        } else {
            // sKey is not lowercased here, so a mixed-case key stored by the full constructor
            // never matches in key mode.
            if(sKey != null && name != null && name.toLowerCase().equals(sKey)) {
                if(osKey != null && os != null && os.toLowerCase().equals(osKey.toLowerCase())) {
                    if(divisionKey != null && division != null && division.toLowerCase().equals(divisionKey.toLowerCase())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Checks name, language, category key, OS key and division key.
     */
    public boolean equals(String name, String sLang, String categoryKey, String osKey, String divisionKey) {
        // Every field must be non-null on both sides and all compare without case.
        if(sKey != null && name != null && name.toLowerCase().equals(sKey.toLowerCase())) {
            if(sLanguages != null && sLang != null && sLang.toLowerCase().equals(sLanguages.toLowerCase())) {
                if(this.categoryKey != null && categoryKey != null && categoryKey.toLowerCase().equals(this.categoryKey.toLowerCase())) {
                    if(this.osKey != null && osKey != null && osKey.toLowerCase().equals(this.osKey.toLowerCase())) {
                        if(this.divisionKey != null && divisionKey != null && divisionKey.toLowerCase().equals(this.divisionKey.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sets the weights for all of the versions from the version weight table.
     */
    public void weightVersions() {
        int size = version.size();
        
        for (int i=0; i<size; i++) {
            WeightedVersion wVector = getVersion(i);
            // A weight is looked up for each version by name key, OS key, division key and version
            // string.
            wVector.setWeight(SWVerWeightTable.getWeightFromHash(VersionWeightListObject.makeHashKey(this.getKeyName(), this.getOsKey(), this.getDivisionKey(), wVector.getVersion())));
        }
    }

    /*
     * Static helper that finds the package name for a component name and version
     */
   public static String getNameFromHash(String name, String version, Hashtable leafHash) {
        // The first component whose name matches and which holds the requested version supplies
        // the result; an empty or null version means the first entry in the vector. Returns ""
        // when nothing matches.
        Enumeration hashEnum = leafHash.elements();
        String sRet = "";
        DefaultMutableTreeNode treeNode;
        SWComponentObject swObj;        
        while (hashEnum.hasMoreElements()) {
            treeNode = (DefaultMutableTreeNode)hashEnum.nextElement();
            swObj = (SWComponentObject)treeNode.getUserObject();
            if (swObj.getSWName().equals(name)) {
                WeightedVersion wVersion;
                if(version == null || "".equals(version)) {
                   wVersion = swObj.getVersion(0);
                } else {
                   wVersion = swObj.getVersion(version);
                }

                if(wVersion != null) {
                    sRet = wVersion.getPkgName();
                    break;
                }
            }
        }
        return sRet;
   }
  
   /*
    * the WeightedVersion object, we'll use this to calculate the OS and Version weights    
    */
   public class WeightedVersion implements Serializable {
        String version;
        String pkgName;
        boolean extraNameVersionOnly;
        int weight;
        boolean hdOnly;
        Vector bundleComponents;

       public WeightedVersion(String version, String pkgName, boolean hdOnly, int weight, boolean extraNameVersion) {
		   this.version = version;
       	   this.pkgName = pkgName;
       	   this.hdOnly = hdOnly;
       	   this.weight = weight;
       	   this.extraNameVersionOnly = extraNameVersion;
       }
       public WeightedVersion(String version, String pkgName, boolean hdOnly, int weight) {
           this(version, pkgName, hdOnly, weight, false);
       }
       
       public WeightedVersion(String version, String pkgName, boolean hdOnly) {
           this(version, pkgName, hdOnly, 0, false);
       }
       
       public void setWeight(int weight) {
           this.weight = weight;
       }
       
       public String getVersion() {
           return version;
       }
       
       public boolean isExtraNameVersionOnly() {
       	return this.extraNameVersionOnly;
       }
       public String getPkgName() {
           return pkgName;
       }

		public int getWeight() {
			return weight;
		}
		public boolean getHDOnly() {
			return hdOnly;
		}
		public void addBundleComponents(Vector components) {
			this.bundleComponents = components;
		}
		public Vector getBundleComponents() {
			return bundleComponents;
		}
		public BundlePkgObject getBundlePkgObjectFromKeyName(String keyname) {
			BundlePkgObject retval = null;
			Vector bundleComponents = this.getBundleComponents();
			if ( bundleComponents != null ) {
				for ( int i = 0; i < bundleComponents.size(); i++ ) {
					BundlePkgObject obj = (BundlePkgObject)bundleComponents.get(i);
					String objKeyName = obj.getPkgKeyName();
					// A null key name is treated as "" so a bundle entry without a key can still
					// be compared.
					if ( objKeyName == null ) { objKeyName = ""; }
					if ( objKeyName.equalsIgnoreCase(keyname) ) {
						retval = obj;
						break;
					}
				}
			}
			return retval;
		}
		public boolean equals(String version) {
			boolean retval = false;
			// A null version in this object throws here.
			if ( this.version.equals(version) ) {
				retval = true;
			}
			return retval;
		}
   }

	// Bundle Package Object
	public class BundlePkgObject implements java.io.Serializable {
		String pkgName;
		String keyName;
		String description;
		String version;

		public BundlePkgObject(String pkgName) {
			this.pkgName = pkgName;
		}
		public String getPkgName() {
			return pkgName;
		}
		public void setPkgKeyName(String keyName) {
			this.keyName = keyName;
		}
		public String getPkgKeyName() {
			return keyName;
		}
		public void setPkgDescription(String description) {
			this.description = description;
		}
		public String getPkgDescription() {
			return description;
		}
		public void setPkgVersion(String version) {
			this.version = version;
		}
		public String getPkgVersion() {
			return version;
		}
	}
}
