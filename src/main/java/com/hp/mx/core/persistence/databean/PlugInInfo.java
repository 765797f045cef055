package com.hp.mx.core.persistence.databean;

import com.hp.mx.core.objectmodel.MxIdentifiable;

import java.util.ArrayList;

/**
 * Databean holding the details of a plug-in.
 */
public class PlugInInfo extends DataBean implements MxIdentifiable {

    /**
     * These static lists are shared by every PlugInInfo instance and are never filled here. The
     * key getters return them as they are.
     */
    private static ArrayList pk = new ArrayList(5);
    private static ArrayList ak = new ArrayList(5);
    private static ArrayList fk = new ArrayList(5);
    
    private Long plugInInfoID;
	private String name;
    private String packageName;
    private Integer classID;		// class ID for plugin   
    private String classIdString;

    
    public int getClassID() {
        return 602;
    }
    
    public String getClassIndexId() {
        return "PlugInInfo";
    }
    
     /*
      * Primary Keys
      */
    @Override
    public ArrayList getPrimaryKeys() {
        return pk;
    }

    /*
     * Alternate Keys
     */
    @Override
    public ArrayList getAlternateKeys() {
        return ak;
    }
    
    public ArrayList getForeignKeys() {
        return fk;
    }
    
    @Override
    public String generatedKeyField() {
        return "plugInInfoID";
    }
    
    
    @Override
    public boolean purgeWithNode() {
        return false;
    }
    
    /**
     * The result is built from the alternate keys and then the primary keys, so it is empty unless
     * the shared lists are filled elsewhere.
     */
    @Override
    public ArrayList getNotNullFields() {
          ArrayList ret = new ArrayList();  	
          ret.addAll(getAlternateKeys());
          ret.addAll(getPrimaryKeys());  	
         return ret;  	
          
           }
    
    /**
     * Get the Id for the object.
     * @return Id for the object.
     */
    public Long getPlugInInfoID() {
        return plugInInfoID;
    }

    /**
     * Set the Id for the object.
     * @param value Id to set.
     */
    public void setPlugInInfoID(Long value) {
        this.plugInInfoID = value;
    }

    
	/**
	 * Set the name
	 * @param name new name
	 */
	public void setName(String name) {
		this.name = name;
	}
    
	/**
	 * Get the name
	 * @return name of plugin
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set the package name
	 * @param name new package name
	 */
	public void setPackageName(String name) {
		this.packageName = name;
	}
    
	/**
	 * Get the package name for plug-in
	 * @return package name for plug-in
	 */
	public String getPackageName() {
		return packageName;
	}

	
	/**
	 * Set Class id for plug_in
	 * @param id class id for plug-in
	 */
	public void setClassIdentifier(Integer id) {
		this.classID = id;
	}
	    
	/**
	 * Get the class id for plug_in
	 * @return ClassId for plug-in
	 */
	public Integer getClassIdentifier() {
		return classID;
	}
	
	   /**
	    * Set ClassIdString for plugins
	    * @param idStr  class id string
	    *
	    */
	   public void setClassIdString(String idStr)  {
		  this.classIdString =  idStr ;
	   }

	 
	   /**
	    * Get Class Id string
	    * @return class id string
	    */
	   public String getClassIdString(){
		  return classIdString;
	   }

	   /**
	    * Split the package name at ':' (if there is one)
	    * @return the part before the first ':', or the whole package name
	    */
	   public String getPackageEntry() {
		   // The whole package name is split on every ':', and only element 0 is returned. For
		   // example, "a:b:c" gives "a". A null package name throws NullPointerException.
		   if (getPackageName().indexOf(':') > -1)  {
			   String [] splitStr =  getPackageName().split(":");
			   return splitStr[0]; 
		   }
		   
	       return getPackageName();
	   }
	   
	   
	   /**
	    * Split the package name at ':' (if there is one)
	    * @return the part after the first ':', or an empty string
	    */
	   public String getPackageDropStatements() {
		   // The name is split only at the first ':', so for "a:b:c" the result is "b:c" and a
		   // trailing ':' gives an empty string.
		   if (getPackageName().indexOf(':') > -1)  {
			   String [] splitStr =  getPackageName().split(":", 2);
			   return splitStr[1]; 
		   }
		   
	       return "";
	   }
	   
}
