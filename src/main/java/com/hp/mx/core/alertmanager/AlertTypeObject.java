/*
 * Holds one alert type's data: its name, which doubles as the type id string, plus default
 * severity, handler class names, category, privilege level, provider and service values, and text
 * fields that the manager writes to or fills from per-language resource strings. The locale field
 * ties those texts to a language; it starts null, and the manager writes no text for an object
 * until a locale is set. clone copies each field of this class into the superclass's copy.
 */
package com.hp.mx.core.alertmanager;

import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.subjects.MxSubjectPrivilege;
import com.hp.mx.portal.alerts.handlers.GenericNoticeHandler;
import com.hp.mx.portal.alerts.handlers.NoticeHandlerInterface;

import java.util.Locale;

public class AlertTypeObject extends MxObject
{

    private AlertSeverity myDefaultSeverity;
    /**
     * Default handler when none is configured; setHandlerClassName(null) restores it.
     */
    private String myHandlerClassName = GenericNoticeHandler.class.getName();
    private String myRxRuleHandlerClassName = null;
    /**
     * Default category; when no UI label is set, the manager stores this name as the category's
     * own label.
     */
    private String myAlertCategory = "Unassigned";
    /**
     * Text fields start empty, not null, so the manager's length checks skip them until a value is
     * set.
     */
    private String myShortDescription = "";
    private String myLongDescription = "";
    private String myFormattingString = "";
    private String myCorrectiveAction = "";
    private String myCategoryDescription = "";
    /**
     * Null until set; the manager's add and modify write no resource strings while it is null.
     */
    private Locale myLocale;
    private MxSubjectPrivilege myPrivilegeLevel = null;

    private int myProviderId = 0;
    private int myServiceEnable = 0;

    public int getClassID() {
        return 14;
    }

    public String getClassIndexId() {
        return "EventTypeObject";
    }

    // AlertTypeObject specific method ////////////////////////////////////
    public int getEventTypeId() {
        // The type id is the inherited object key, not the name that getTypeIdStr returns.
        return getKey();
    }

    public String getTypeIdStr() {
        return getNameString();
    }

    /**
     * The name passes AlertTypeName validation first, so a bad name throws and leaves the current
     * name unchanged; a valid one is stored trimmed.
     */
    public void setTypeIdStr(String typeIdStr) throws InvalidAlertTypeNameException {
        AlertTypeName alertName = new AlertTypeName(typeIdStr);
        super.setObjectName(alertName);
    }

    public AlertSeverity getDefaultSeverity() {
        return myDefaultSeverity;
    }

    public void setDefaultSeverity(AlertSeverity defaultSeverity) {
        myDefaultSeverity = defaultSeverity;
    }

    public String getHandlerClassName() {
        return myHandlerClassName;
    }

    /**
     * Loads the class named by myHandlerClassName and creates an instance with Class.newInstance,
     * which needs an accessible no-argument constructor. A class that does not implement
     * NoticeHandlerInterface fails the cast with ClassCastException, and each catch block rethrows
     * its exception unchanged.
     */
    public NoticeHandlerInterface getHandlerClass() throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        try {
            Class handlerClass = Class.forName(myHandlerClassName);
            return (NoticeHandlerInterface)handlerClass.newInstance();
        } catch (ClassNotFoundException e) {
            throw e;
        } catch (InstantiationException e) {
            throw e;
        } catch (IllegalAccessException e) {
            throw e;
        }
    }

    public void setHandlerClassName(String handlerClassName) {
        // Surrounding whitespace is trimmed, so " MyHandler " becomes "MyHandler"; null resets the
        // field to the generic handler.
        if (handlerClassName != null) myHandlerClassName = handlerClassName.trim();
        else myHandlerClassName = GenericNoticeHandler.class.getName();
    }

    public String getAlertCategory() {
        return myAlertCategory;
    }

    public void setAlertCategory(String category) {
        myAlertCategory = category;
    }

    // this method gets the localized alert category name
    public String getAlertCategoryForUI() {
        return myCategoryDescription;
    }

    public void setAlertCategoryForUI(String category) {
        myCategoryDescription = category;
    }

    public String getShortDescription() {
        return myShortDescription;
    }

    public void setShortDescription(String shortDescription) {
        myShortDescription = shortDescription;
    }

    public String getLongDescription() {
        return myLongDescription;
    }

    public void setLongDescription(String longDescription) {
        myLongDescription = longDescription;
    }

    public String getFormattingString() {
        return myFormattingString;
    }

    public void setFormattingString(String formattingString) {
        myFormattingString = formattingString;
    }

    public String getCorrectiveAction() {
        return myCorrectiveAction;
    }

    public void setCorrectiveAction(String correctiveAction) {
        myCorrectiveAction = correctiveAction;
    }

    public MxSubjectPrivilege getPrivilegeLevel() {
        return myPrivilegeLevel;
    }

    public void setPrivilegeLevel(MxSubjectPrivilege privilegeLevel) {
        myPrivilegeLevel = privilegeLevel;
    }

    public void setServiceEnable(int serviceEnable) {
        myServiceEnable = serviceEnable;
    }

    public int getServiceEnable() {
        return myServiceEnable;
    }

    public void setProviderId(int ProviderId) {
        myProviderId = ProviderId;
    }

    public int getProviderId() {
        return myProviderId;
    }

    public Locale getLocale() {
        return myLocale;
    }

    public void setLocale(Locale locale){
        myLocale = locale;
    }

    /**
     * Prints the type name, the same value that getTypeIdStr returns.
     */
    public String toString() {
        return getTypeIdStr();
    }

    public String getRxRuleHandlerClassName() {
        return myRxRuleHandlerClassName;
    }

    public void setRxRuleHandlerClassName(String rxRuleHandlerClassName) {
        myRxRuleHandlerClassName = rxRuleHandlerClassName;
    }

    /**
     * Clones the superclass data, then copies this object's fields into the copy.
     */
    public Object clone() {
        AlertTypeObject copy = this;
        // chain to the superclass to clone its data
        copy = (AlertTypeObject)super.clone();

        // now clone this object's data
        copy.myAlertCategory = myAlertCategory;
        copy.myShortDescription = myShortDescription;
        copy.myLongDescription = myLongDescription;
        copy.myFormattingString = myFormattingString;
        copy.myCorrectiveAction = myCorrectiveAction;
        copy.myRxRuleHandlerClassName = myRxRuleHandlerClassName;
        copy.myHandlerClassName = myHandlerClassName;
        copy.myLocale = myLocale;
        // Reference assignment: the copy shares the same AlertSeverity and MxSubjectPrivilege
        // instances with the original.
        copy.myDefaultSeverity = myDefaultSeverity;
        copy.myPrivilegeLevel = myPrivilegeLevel;
        copy.myProviderId = myProviderId;
        copy.myServiceEnable = myServiceEnable;
        copy.myCategoryDescription = myCategoryDescription;

        return copy;
    }
}
