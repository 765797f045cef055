package com.hp.mx.core.tools.datacollection.detached;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * An attribute category of DC_attribute.xml: its name, the top category it belongs to, its
 * attributes, and those of its attributes that are key data (KeyData="true"), which have to be
 * collected with any attribute of the category.
 */
public class DcAttribCat implements Serializable
{
   //-- object data
   private String catName = null;
   private String topCatName = null;
   private ArrayList attribList = new ArrayList();

   /**
    * Created lazily, so getKeyDataAttrList returns null for a category without key data.
    */
   private ArrayList keyDataAttrList;

   public DcAttribCat(String aName, String topCat) {
	catName = aName;
	topCatName = topCat;
   }

   public String getName() { return catName; }

   public String getTopCatName() { return topCatName; }

   /**
    * Returns the list itself, not a copy; changes made through it change the category.
    */
   public ArrayList getAttribList() { return attribList; }
   public void addAttrib(DcAttribute attr) { attribList.add(attr); }

   public ArrayList getKeyDataAttrList() { return keyDataAttrList; }
   /**
    * Creates the list on the first key data attribute, so a category with none keeps returning
    * null from getKeyDataAttrList.
    */
   public void appendKeyDataAttrList(DcAttribute attr) {
	if (null == keyDataAttrList) {
	    keyDataAttrList = new ArrayList();
	}
	// contains compares with equals, so an attribute appended twice is listed once.
	if (!keyDataAttrList.contains(attr)) {
	    keyDataAttrList.add(attr);
	}
   }

   public String toString() { return catName; }
}
