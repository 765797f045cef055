package com.hp.mx.config;

import com.hp.mx.core.toolmanager.filter.MxToolFilter;

import java.util.Collection;
import java.util.Iterator;

/**
 * <code>EssentialProduct</code> contains all essential product-related information.
 *
 */
public class EssentialProduct {
    private String name;
    private int version;
    private int priority;
    private String i18nPrefix;
    private Collection myFilters;
 
	/** Constructs a new EssentialProduct.
	 * @param theName          Plugin name of Essential
	 * @param theVersion       Version of Essential product
	 * @param thePriority      Priority of Essential product
	 * @param theI18nPrefix    I18N prefix of Essential product files
	 * @param theFilters       Collection of filters installed with Essential
	 */
     public EssentialProduct(String theName, int theVersion, int thePriority, String theI18nPrefix, Collection theFilters)   {
     				name = theName;
                    version = theVersion;
                    priority = thePriority;
                    i18nPrefix = theI18nPrefix;
                    myFilters = theFilters;
	}

	/**
     * Returns the name of the Essential product.
	 * @return the name of the Essential product.
    */
    public String getName() {
        return name;
    }

    /**
     * Returns the version of the Essential product.
	 * @return the version number of the Essential product.
    */
    public int getVersion() {
        return version;
    }

	/** 
     * Returns the priority of the Esential product.
	 * @return the priority value of the Esential product.
    */
    public int getPriority() {
        return priority;
    }

	/** 
     * Returns the i18n prefix for the Esential product files.
	 * @return the i18n prefix of the Esential product.
    */
    public String getI18nPrefix() {
        return i18nPrefix;
    }

	/** 
     * Returns the filters (if any) for the Esential product.
	 * @return the Collection of filters for this Esential product.
    */
    public Collection getMyFilters() {
        return myFilters;
    }




 	private String getFiltersAsString()    {
 		StringBuffer sb = new StringBuffer("[");
 		Iterator iter = myFilters.iterator();
 		while (iter.hasNext())    {
 			MxToolFilter filter = (MxToolFilter)iter.next();
 			sb.append (filter.toString());
 			if (iter.hasNext())    {
 				sb.append(", ");
 			}
 		}
 		sb.append("]");
 		return sb.toString();
 	}

 	public String toString() {
 		return "EssentialProduct: Name="+name+", Version="+version+", Priority="+priority+
 		", i18nPrefix="+i18nPrefix+", myFilters="+getFiltersAsString();
 	}




	// Two EssentialProducts are equal if thier names are the same
  	public boolean equals(Object object1) {
		if (object1 instanceof EssentialProduct) {
			String essName = ((EssentialProduct) object1).getName();
			// A null name on this object throws here; a null name on the other object returns
			// false.
			return (name.equals(essName));
		} else
		return false;
  	}

}
