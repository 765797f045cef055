/*
 * Tells the generic tree loader how to turn stored entries into nodes of the view tree. Each entry
 * has a name and a numeric extra value, and fixup cleans the name. createNode then returns a
 * string node for "Root", a View looked up by name and creator id when the value is non-negative,
 * or a cached ViewCategory when it is negative.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.controllers.MxUserController;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.utilities.StringTreeElement;
import com.hp.mx.core.utilities.TreeElement;
import com.hp.mx.core.utilities.TreeInitializer;
import com.hp.mx.exceptions.MxException;

/** tree initializer for view categories **/

public class ViewCategoryInitializer implements TreeInitializer {
   private static final String ROOT_NAME = "Root";
   
	public  TreeElement createNode (String nodeName, Object extraData) { // call this function for each node in file
		if (nodeName.equals(ROOT_NAME)) {
			return new StringTreeElement(nodeName);
		}
        // Integer, Short and Long extras are all narrowed to int; any other type is printed and
        // leaves extraInt at 0, so the node is loaded as a view with creator id 0.
        int extraInt = 0;
        if (extraData instanceof Integer) {
            extraInt = ((Integer)extraData).intValue();
        } else if (extraData instanceof Short) {
            extraInt = ((Short)extraData).intValue();
        } else if (extraData instanceof Long) {
            extraInt = ((Long)extraData).intValue();
        } else {
            System.out.println("Error for category tree load got "+extraData.getClass().getName());
        }
        if (extraInt >= 0) { // its a view
            MxUser vCreator = null;
            // A failed user lookup still returns View.getView, with a null creator.
            try {
                MxObjectID uID = new MxObjectID(new MxUser(), extraInt);
                vCreator = MxUserController.getDefaultController().getUser(uID);
            } catch (MxException e) {
                System.out.println("error loading view for user "+extraInt+"ex "+e);
                vCreator = null;
            }
            return View.getView(nodeName, vCreator);
		} else { // its a category 
			// Null when the category was not in ViewCategory's cache.
			return ViewCategory.getCategory(nodeName);
        }
        
	}
    
	public String fixup(String name, boolean isParent, Object extraData) {
		String newCatName = name.trim();
		int extraInt = 0;
        if (extraData instanceof Integer) {
            extraInt = ((Integer)extraData).intValue();
        } else if (extraData instanceof Short) {
            extraInt = ((Short)extraData).intValue();
        } else if (extraData instanceof Long) {
            extraInt = ((Long)extraData).intValue();
        } else {
            System.out.println("Error for category tree load got "+extraData.getClass().getName());
        }
		// Category names and any parent name get the same character replacement as ViewCategory's
		// loader, so they match its cache keys; view names are only trimmed.
		if (extraInt == -1 || isParent) {  // it is a category so parse off illegal chars
			newCatName = newCatName.replace('\\', '-');
                        newCatName = newCatName.replace('#', '-');
                        newCatName = newCatName.replace('!', '-');
                        newCatName = newCatName.replace('@', '-');
                        newCatName = newCatName.replace('?', '-');
                        newCatName = newCatName.replace('%', '-');
                        newCatName = newCatName.replace('/', '-');
                        newCatName = newCatName.replace(';', '-');
                        newCatName = newCatName.replace('<', '-');
                        newCatName = newCatName.replace('>', '-');
                        newCatName = newCatName.replace('\'', '-');
                        newCatName = newCatName.replace('\"', '-');
                        newCatName = newCatName.replace('+', '-');
			
		}
		return newCatName;
	
	}
    
	public boolean equals(String first, String second) {
		// Node names are compared ignoring case.
		return first.equalsIgnoreCase(second);
	}
    
    public boolean hasExtraData() {
        return true;
    }
    
    public Object getDefaultValue() {
        // 1 is non-negative, which createNode treats as a view's creator id.
        return new Integer(1);
    }
    
    
    
}
