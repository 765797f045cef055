/*
 * Holds one menu entry's id, type code, privilege, view and user ids, and status values, all set
 * through plain setters. Display text and links are resolved on demand: getLabel reads a folder
 * resource bundle for the caller's locale, getUrl reads the owning menu's bundle, and
 * getStatusType combines the three status fields into one value.
 */
package com.hp.mx.portal.menu;

import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.portal.applet.utilities.resources.UIBundle;
import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.Locale;

// Class WbemMenuItem contains infomation of a MenuItem.
public class WbemMenuItem implements Cloneable, Serializable {
	private static final DebugSubsystem DEBUG = new DebugSubsystem(WbemMenuItem.class, "for details on folders that are created ");
	private static final String FOLDER_BUNDLE_FILE = "com.hp.mx.core.res.Folder";
	// Menu item type codes
	public static final int separator = 1;
	public static final int item = 2;
	public static final int subMenu = -1;
	/**
	 * Marks view and user ids that were never set; it shares the value -1 with subMenu.
	 */
	public static final int DEFAULT_ID = -1;
	// --------------------------------------------------
	
	// Fields
	private String myMenuId;
	private int myType;
	private MxSubjectPrivilege myUserPrivilege;
	private int myViewId = DEFAULT_ID;
	private int myUserId = DEFAULT_ID;
	/**
	 * Stays UNKNOWN until setStatusType is called.
	 */
	private int myOverallStatus = DeviceStatusType.UNKNOWN.getStatusValue();
	private int myCriticalNumber = 0;
	/**
	 * Only the value 1 lets getStatusType report a real status; any other value gives NOSTATUS.
	 */
	private int myShowStatusFlag = 1;

	// constructor for any MenuItem.
	public WbemMenuItem(String menuId) {    
		myMenuId = menuId;    
	}

	public String getMenuId() {
		return myMenuId;
	}

	public void setMenuId(String mId) {
		myMenuId = mId;
	}

	public int getType() {
		return myType;
	}

	public void setType(int type) {
		myType = type;
	}

	public String getLabel(Locale curLocale) {
		String displayName = null;
		MxResourceBean theResourceBean = new MxResourceBean(curLocale, FOLDER_BUNDLE_FILE);
		// A favorites path such as "MyFavorites/Servers" splits into two parts and shows "Servers"
		// as entered, unlocalized; a bare "MyFavorites" has one part and is looked up in the
		// bundle.
		if (myMenuId.startsWith("MyFavorites")) {
			String[] favNames = myMenuId.split("/");
			if (favNames.length > 1) {
				displayName = favNames[favNames.length - 1];
			} else {
				displayName = theResourceBean.getDisplayName("MyFavorites");
			}
		} else
			displayName = theResourceBean.getDisplayName(myMenuId);
		DEBUG.log(15, "[menuApi:getLabel] = " + displayName);
		return displayName;
	}

	public String getUrl(UIMenu menu) {
		UIBundle bundle = menu.getBundle();
		// Looks up the "url" entry of this menu id under the "appmenu" section.
		return bundle.getString("appmenu", myMenuId, "url");
	}

	public void setPrivilegeLevel(MxSubjectPrivilege value) {
		myUserPrivilege = value;
	}

	public MxSubjectPrivilege getPrivilegeLevel() {
		return myUserPrivilege;
	}

	public int getViewId() {
		return myViewId;
	}

	public void setViewId(int vId) {
		myViewId = vId;
	}

	public int getUserId() {
		return myUserId;
	}

	public void setUserId(int uId) {
		myUserId = uId;
	}
	
	public int getStatusType() {
		int nimbusStatus;
		if (myShowStatusFlag == 1) {
			// With the flag on, any positive critical count overrides the stored status: for
			// example, a count of 3 yields CRITICAL even if the overall status is OK.
			if (myCriticalNumber > 0) {
				nimbusStatus = DeviceStatusType.CRITICAL.getStatusValue();
			} else {
				nimbusStatus = myOverallStatus;
			}
		} else {
			nimbusStatus = DeviceStatusType.NOSTATUS.getStatusNumValue() ;
		}
		return nimbusStatus;
	}

	public void setStatusType(int statusvalue) {
		myOverallStatus = statusvalue;
	}

	public int getCriticalNumber() {
		return myCriticalNumber;
	}

	public void setCriticalNumber(int critNum) {
		myCriticalNumber = critNum;
	}

	public int getShowStatusFlag() {
		return myShowStatusFlag;
	}

	public void setShowStatusFlag(int statusFlag) {
		myShowStatusFlag = statusFlag;
	}
}
