/*
 * Keeps one process-wide manager of alert types. It holds an in-memory object cache filled from
 * the alert repository, plus localized text for each type held as resource strings outside the
 * cache. getDefaultManager builds the singleton on first use, reading the repository-disabled
 * property before the constructor so that initializeCache knows whether to load stored types or
 * start empty. Add, modify and delete first go through the inherited object-manager operations,
 * then write or remove the type's resource strings. Reads return cached objects by ID, and the
 * overload that takes a locale fills the text fields from the resource strings for that locale's
 * language.
 */
package com.hp.mx.core.alertmanager;

import com.hp.mx.core.objectmodel.MxDuplicateObjectException;
import com.hp.mx.core.objectmodel.MxGUID;
import com.hp.mx.core.objectmodel.MxInvalidObjectException;
import com.hp.mx.core.objectmodel.MxInvalidOperationException;
import com.hp.mx.core.objectmodel.MxObject;
import com.hp.mx.core.objectmodel.MxObjectCache;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.core.objectmodel.MxObjectManager;
import com.hp.mx.core.objectmodel.MxObjectPersistenceException;
import com.hp.mx.core.objectmodel.MxUndefinedObjectException;
import com.hp.mx.core.repository.MxPersistentDataException;
import com.hp.mx.utilities.ApiUtility;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxServerProperty;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Framework exceptions from the base manager are turned into alert-specific ones (duplicate,
 * undefined, persistence) before they reach callers, and each is logged through myDebug first.
 */
public class AlertTypeManager extends MxObjectManager
{
    private static final DebugSubsystem myDebug = new DebugSubsystem(AlertTypeManager.class);

    /**
     * Resource class id under which each alert type's label, description, message-format and
     * corrective-action strings are stored, read and removed.
     */
    public static final String STRING_API_ID = "AlertType";

    /**
     * Field ids within a resource class; "label" is also the field used for category labels under
     * STRING_ALERT_CATEGORY_RES_ID.
     */
    private static final String STRING_SHORT_DESCR_ID = "label";
    private static final String STRING_LONG_DESCR_ID = "description";
    private static final String STRING_MSG_FORMAT_ID = "msgFormatString";
    private static final String STRING_CORRECTIVE_ACTION_ID = "correctiveAction";
    /**
     * Separate resource class whose entries are keyed by the raw category name rather than by the
     * type name.
     */
    private static final String STRING_ALERT_CATEGORY_RES_ID = "AlertTypeCategory";

    /**
     * Singleton, created lazily by getDefaultManager; it stays null after a failed construction,
     * so a later call tries again.
     */
    private static AlertTypeManager ourAlertTypeManager = null;
    /**
     * Static, but assigned only in the private constructor; the cache load and the three
     * repository hooks use it only while the debug flag is off.
     */
    private static AlertRepositoryManager myRepositoryManager;

    /**
     * Minimum capacity for the object cache, used whether or not the repository is read.
     */
    private static final int INITIAL_CACHE_SIZE = 1000;

    /**
     * Private, so instances come only from getDefaultManager; the repository manager is created
     * before initialize because the cache load reads through it.
     */
    private AlertTypeManager() throws MxObjectPersistenceException {
        myRepositoryManager = new AlertRepositoryManager();
        initialize();
    }

    /**
     * Reads the static flag set by initializeRepositoryFlag; when it is true the cache starts
     * empty and each of the three repository hooks skips its write.
     */
    protected static boolean isDebugRepositoryDisabled() {
        return ourDebugRepositoryDisabled;
    }

    /**
     * Resets the flag to false, then sets it only when the server property is exactly "1". Values
     * such as "true" or " 1", or a missing property, leave it false, and any exception while
     * reading properties is swallowed with the flag still false.
     */
    private static void initializeRepositoryFlag() {
        // read the property MX_DEBUG_REPOSITORY_DISABLED
        ourDebugRepositoryDisabled = false;
        try {
            MxServerProperty properties = new MxServerProperty();
            String value = properties.getProperty("MX_DEBUG_REPOSITORY_DISABLED");
            if ((value != null) && value.equals("1")) {
                ourDebugRepositoryDisabled = true;
            }
        } catch (Exception e) {
            // leave it set to the default false
        }
    }

    /**
     * Wraps initializeCache with debug enter/exit tracing; a persistence failure is logged and
     * rethrown, so the constructor, and with it getDefaultManager, fails.
     */
    private void initialize() throws MxObjectPersistenceException {
        String METHOD_NAME = "AlertTypeManager:initialize()";
        myDebug.enter(METHOD_NAME);

        // Fill the cache if repository is enabled
        try {
            initializeCache();
        } catch (MxObjectPersistenceException e) {
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);
            throw (e);
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Fills the cache with every stored alert type, or creates an empty cache when the repository
     * is disabled.
     */
    private void initializeCache() throws AlertPersistenceException {
        String METHOD_NAME = "AlertTypeManager:initializeCache()";
        myDebug.enter(METHOD_NAME);

        if (!isDebugRepositoryDisabled()) {
            try {
                // reading all from the repository
                List objectList = myRepositoryManager.loadAllEventTypes();

                int objectListSize = objectList.size();
                // Capacity is never below INITIAL_CACHE_SIZE: 250 stored types give 1000 slots,
                // 1500 stored types give 1500.
                int localCacheSize = Math.max(objectListSize, INITIAL_CACHE_SIZE);

                // A cache that already exists is kept with its original capacity, and the loaded
                // types are added to it.
                if (null == myObjectCache) {
                    // the framework caches may not have been instantiated in the constructor, so do it here.
                    myObjectCache = new MxObjectCache(localCacheSize);
                }
                Iterator iter = objectList.iterator();
                while (iter.hasNext()) {
                    // Each element is cast to AlertTypeObject, so a list holding any other type
                    // would throw ClassCastException here.
                    AlertTypeObject aAlertType = (AlertTypeObject)iter.next();
                    myObjectCache.add(aAlertType);
                }
            }

            catch (MxPersistentDataException e) {
                // Repository read errors are wrapped in AlertPersistenceException with code 0 and
                // rethrown after tracing, which aborts construction.
                AlertPersistenceException pe = new AlertPersistenceException(e, 0);
                myDebug.exception(pe);
                myDebug.exit(METHOD_NAME);
                throw pe;
            }
        } else {
            // Repository is disabled, so initialize the cache to the default.
            myObjectCache = new MxObjectCache(INITIAL_CACHE_SIZE);
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Synchronized so that concurrent first calls build only one manager. The property is read
     * only on the call that builds the instance, so later changes to it have no effect on a
     * manager that already exists.
     */
    public static synchronized AlertTypeManager getDefaultManager() throws MxObjectPersistenceException {
        String METHOD_NAME = "AlertTypeManager:getDefaultManager()";
        myDebug.enter(METHOD_NAME);

        if (ourAlertTypeManager == null) {
            // Look up / read properties of the system looking for the repository disabled flag
            initializeRepositoryFlag();

            // Construct the manager, which will initialize the cache as well.
            try {
                ourAlertTypeManager = new AlertTypeManager();
            } catch (MxObjectPersistenceException e) {
                // Keeps the reference null so the next call rereads the property and retries
                // construction.
                ourAlertTypeManager = null;
                myDebug.exit(METHOD_NAME);
                throw e;
            }
        }

        myDebug.exit(METHOD_NAME);

        // Return a pointer to the object.
        return ourAlertTypeManager;
    }

    // returns a list of alert type objects localized for the given locale
    public List getAllAlertTypesList(Locale locale) {
        // first, lets get the unlocalized list of alert objects
        List unlocalizedList = myObjectCache.listObjects();
        // A null locale yields the objects unlocalized, and an empty cache yields an empty list.
        List returnList = new ArrayList();

        // loop through the list and collect localized versions of the cached objects
        Iterator iter = unlocalizedList.iterator();
        // Each entry is fetched again by its ID so getEventTypeById can apply the locale; an entry
        // whose lookup throws is left out of the result.
        while (iter.hasNext()) {
            AlertTypeObject curObj = (AlertTypeObject)iter.next();
            try {
                AlertTypeObject localizedCopy = getEventTypeById(curObj.getObjectID(), locale);
                returnList.add(localizedCopy);
            } catch (UndefinedAlertTypeException ex) {
                // this should never happen
            }
        }
        return returnList;
    }

    /**
     * Stores a new type through the inherited add, then, only if the object has a locale, writes
     * each non-empty text field as a resource string for that locale's language. A duplicate name
     * becomes DuplicateAlertTypeException and a repository error becomes AlertPersistenceException
     * with code 3; when super.add throws, no resource strings are written.
     */
    public void add(AlertTypeObject alertTypeToAdd) throws DuplicateAlertTypeException, MxObjectPersistenceException {
        String METHOD_NAME = "addEventType(AlertTypeObject)";
        myDebug.enter(METHOD_NAME);
        // Checked only when assertions are enabled; otherwise a null argument fails at the
        // getNameString call below with NullPointerException.
        assert null != alertTypeToAdd;
        myDebug.log(10, "Adding event type:" + alertTypeToAdd.getNameString());
        try {
            myDebug.log(10, "Going to add event type to repository ");
            super.add(alertTypeToAdd);
            // Without a locale only the object itself is stored; AlertTypeObject starts with a
            // null locale, so callers must set one for any text to be stored.
            if (alertTypeToAdd.getLocale() != null) {
                String stringDbId = alertTypeToAdd.getTypeIdStr();
                // Only the language part of the locale is used, so en_US and en_GB both store
                // under "en".
                String defLang = alertTypeToAdd.getLocale().getLanguage();
                // Null or empty fields are skipped: a type with only a label set writes the label
                // here, and no description, format or corrective-action string.
                if (alertTypeToAdd.getLongDescription() != null && alertTypeToAdd.getLongDescription().length() > 0)
                    ApiUtility.addResourceString(
                                                 STRING_API_ID,
                                                 STRING_LONG_DESCR_ID,
                                                 stringDbId,
                                                 defLang,
                                                 alertTypeToAdd.getLongDescription(),
                                                 null);
                if (alertTypeToAdd.getShortDescription() != null && alertTypeToAdd.getShortDescription().length() > 0)
                    ApiUtility.addResourceString(
                                                 STRING_API_ID,
                                                 STRING_SHORT_DESCR_ID,
                                                 stringDbId,
                                                 defLang,
                                                 alertTypeToAdd.getShortDescription(),
                                                 null);
                if (alertTypeToAdd.getFormattingString() != null && alertTypeToAdd.getFormattingString().length() > 0)
                    ApiUtility.addResourceString(
                                                 STRING_API_ID,
                                                 STRING_MSG_FORMAT_ID,
                                                 stringDbId,
                                                 defLang,
                                                 alertTypeToAdd.getFormattingString(),
                                                 null);
                if (alertTypeToAdd.getCorrectiveAction() != null && alertTypeToAdd.getCorrectiveAction().length() > 0)
                    ApiUtility.addResourceString(
                                                 STRING_API_ID,
                                                 STRING_CORRECTIVE_ACTION_ID,
                                                 stringDbId,
                                                 defLang,
                                                 alertTypeToAdd.getCorrectiveAction(),
                                                 null);
                // Category labels go to a separate class keyed by the category name. When no UI
                // label is set, the category name itself is stored as its label, so the default
                // category "Unassigned" gets the label "Unassigned".
                if (alertTypeToAdd.getAlertCategoryForUI() != null && alertTypeToAdd.getAlertCategoryForUI().length() > 0)
                    ApiUtility.addResourceString(
                                                 STRING_ALERT_CATEGORY_RES_ID,
                                                 STRING_SHORT_DESCR_ID,
                                                 alertTypeToAdd.getAlertCategory(),
                                                 defLang,
                                                 alertTypeToAdd.getAlertCategoryForUI(),
                                                 null);
                else ApiUtility.addResourceString(
                                                  STRING_ALERT_CATEGORY_RES_ID,
                                                  STRING_SHORT_DESCR_ID,
                                                  alertTypeToAdd.getAlertCategory(),
                                                  defLang,
                                                  alertTypeToAdd.getAlertCategory(),
                                                  null);
            }
            myDebug.log(10, "event type has been added cache ");
        } catch (MxDuplicateObjectException e) {
            // The alert-specific exception carries the type name; the original framework exception
            // is the one logged, and only the new one is thrown.
            DuplicateAlertTypeException e1 = new DuplicateAlertTypeException(alertTypeToAdd.getNameString());
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);
            throw e1;
        } catch (MxPersistentDataException e) {
            AlertPersistenceException e1 = new AlertPersistenceException(e, 3, alertTypeToAdd.getNameString());
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);
            throw e1;
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Repository hook that inserts the type unless the debug flag disables the repository; the
     * argument is cast, so anything other than an AlertTypeObject throws ClassCastException.
     */
    public void addToRepository(MxObject object) throws MxPersistentDataException {
        AlertTypeObject alertTypeToAdd = (AlertTypeObject)object;
        // writing into the repository
        if (!isDebugRepositoryDisabled()) {
            myRepositoryManager.insertAlertType(alertTypeToAdd);
        }
    }

    /**
     * Removes a type by object ID through the inherited remove, then drops the resource string
     * class under STRING_API_ID for the ID's key. An undefined ID becomes
     * UndefinedAlertTypeException and a repository error becomes AlertPersistenceException with
     * code 5. MxInvalidOperationException is only logged, and the method then returns normally.
     */
    public void delete(MxObjectID alertTypeID) throws UndefinedAlertTypeException, AlertPersistenceException {
        String METHOD_NAME = "delete(alertTypeID)";
        myDebug.enter(METHOD_NAME);
        assert null != alertTypeID;
        myDebug.log(10, "Removing eventType: " + alertTypeID.logString());
        try {
            super.remove(alertTypeID);
            // Runs only after remove succeeds, so a failed removal leaves the strings in place;
            // the "" + concatenation turns the key into its text form.
            ApiUtility.removeStringClass(STRING_API_ID, "" + alertTypeID.getKey(), null, null);
        } catch (MxUndefinedObjectException e) {
            myDebug.exception(e);
            UndefinedAlertTypeException e1 = new UndefinedAlertTypeException(alertTypeID.logString());
            myDebug.exit(METHOD_NAME);
            throw e1;
        } catch (MxPersistentDataException e) {
            myDebug.exception(e);
            AlertPersistenceException e1 = new AlertPersistenceException(e, 5, alertTypeID.logString());
            myDebug.exit(METHOD_NAME);
            throw e1;
        } catch (MxInvalidOperationException e) {
            myDebug.exception(e);
        }

    }

    /**
     * Same steps as the object-ID overload, but addressed by GUID; error messages use the GUID's
     * toString instead of logString.
     */
    public void delete(MxGUID eventTypeGUID) throws UndefinedAlertTypeException, AlertPersistenceException {
        String METHOD_NAME = "delete(eventTypeGUID)";
        myDebug.enter(METHOD_NAME);
        assert null != eventTypeGUID;
        myDebug.log(10, "Removing eventType: " + eventTypeGUID.toString());
        try {
            super.remove(eventTypeGUID);
            ApiUtility.removeStringClass(STRING_API_ID, "" + eventTypeGUID.getKey(), null, null);
        } catch (MxUndefinedObjectException e) {
            myDebug.exception(e);
            UndefinedAlertTypeException e1 = new UndefinedAlertTypeException(eventTypeGUID.toString());
            myDebug.exit(METHOD_NAME);
            throw e1;
        } catch (MxPersistentDataException e) {
            myDebug.exception(e);
            AlertPersistenceException e1 = new AlertPersistenceException(e, 5, eventTypeGUID.toString());
            myDebug.exit(METHOD_NAME);
            throw e1;
        } catch (MxInvalidOperationException e) {
            myDebug.exception(e);
        }

    }

    /**
     * Repository hook for deletion; like addToRepository, it writes nothing while the repository
     * is disabled, and it casts its argument the same way.
     */
    public void removeFromRepository(MxObject object) throws MxPersistentDataException {
        AlertTypeObject alertTypeToDelete = (AlertTypeObject)object;
        // writing into the repository
        if (!isDebugRepositoryDisabled()) {
            myRepositoryManager.removeAlertType(alertTypeToDelete);
        }
    }

    /**
     * Updates a cached type through the inherited modify, then rewrites the same resource strings
     * as add, under the same locale and non-empty rules. Undefined and invalid objects are both
     * reported as UndefinedAlertTypeException, and repository errors become
     * AlertPersistenceException with code 4. MxInvalidOperationException is logged and not
     * rethrown.
     */
    public void modify(AlertTypeObject alertTypeToModify) throws UndefinedAlertTypeException, AlertPersistenceException {
        String METHOD_NAME = "modify(eventTypeToModify)";
        myDebug.enter(METHOD_NAME);
        assert null != alertTypeToModify;
        myDebug.log(
                    10,
                    "Modifying alert type: " + alertTypeToModify.getObjectID().logString());
        try {
            super.modify(alertTypeToModify);
            // Fields cleared to null or "" are not written, so any string already stored for that
            // field and language stays as it was.
            if (alertTypeToModify.getLocale() != null) {
                String stringDbId = alertTypeToModify.getTypeIdStr();
                String defLang = alertTypeToModify.getLocale().getLanguage();
                if (alertTypeToModify.getLongDescription() != null && alertTypeToModify.getLongDescription().length() > 0)
                    ApiUtility.addResourceString(
                                                 STRING_API_ID,
                                                 STRING_LONG_DESCR_ID,
                                                 stringDbId,
                                                 defLang,
                                                 alertTypeToModify.getLongDescription(),
                                                 null);
                if (alertTypeToModify.getShortDescription() != null && alertTypeToModify.getShortDescription().length() > 0)
                    ApiUtility.addResourceString(
                                                 STRING_API_ID,
                                                 STRING_SHORT_DESCR_ID,
                                                 stringDbId,
                                                 defLang,
                                                 alertTypeToModify.getShortDescription(),
                                                 null);
                if (alertTypeToModify.getFormattingString() != null && alertTypeToModify.getFormattingString().length() > 0)
                    ApiUtility.addResourceString(
                                                 STRING_API_ID,
                                                 STRING_MSG_FORMAT_ID,
                                                 stringDbId,
                                                 defLang,
                                                 alertTypeToModify.getFormattingString(),
                                                 null);
                if (alertTypeToModify.getCorrectiveAction() != null && alertTypeToModify.getCorrectiveAction().length() > 0)
                    ApiUtility.addResourceString(
                                                 STRING_API_ID,
                                                 STRING_CORRECTIVE_ACTION_ID,
                                                 stringDbId,
                                                 defLang,
                                                 alertTypeToModify.getCorrectiveAction(),
                                                 null);
                // Same category fallback as in add: an empty UI label stores the category name as
                // its own label.
                if (alertTypeToModify.getAlertCategoryForUI() != null && alertTypeToModify.getAlertCategoryForUI().length() > 0)
                    ApiUtility.addResourceString(
                                                 STRING_ALERT_CATEGORY_RES_ID,
                                                 STRING_SHORT_DESCR_ID,
                                                 alertTypeToModify.getAlertCategory(),
                                                 defLang,
                                                 alertTypeToModify.getAlertCategoryForUI(),
                                                 null);
                else ApiUtility.addResourceString(
                                                  STRING_ALERT_CATEGORY_RES_ID,
                                                  STRING_SHORT_DESCR_ID,
                                                  alertTypeToModify.getAlertCategory(),
                                                  defLang,
                                                  alertTypeToModify.getAlertCategory(),
                                                  null);
            }

        }
        catch (MxUndefinedObjectException e) {
            UndefinedAlertTypeException e1 = new UndefinedAlertTypeException(
                                                                             alertTypeToModify.getObjectID().logString());
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);
            throw e1;
        }
        catch (MxInvalidObjectException e) {
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);
            throw new UndefinedAlertTypeException(alertTypeToModify.getObjectID().logString());
        }
        catch (MxPersistentDataException e) {
            AlertPersistenceException e1 = new AlertPersistenceException(
                                                                         e, 4, alertTypeToModify.getObjectID().logString());
            myDebug.exception(e);
            myDebug.exit(METHOD_NAME);

            throw e1;
        } catch (MxInvalidOperationException e) {
            myDebug.exception(e);
        }
        myDebug.exit(METHOD_NAME);
    }

    /**
     * Repository hook for updates; skipped while the repository is disabled.
     */
    public void modifyInRepository(MxObject object) throws MxPersistentDataException {
        AlertTypeObject alertTypeToModify = (AlertTypeObject)object;
        // writing into the repository
        if (!isDebugRepositoryDisabled()) {
            myRepositoryManager.modifyAlertType(alertTypeToModify);
        }
    }

    /**
     * Reads the type through the inherited readObject and never returns null: both an unknown ID
     * and a null result end in UndefinedAlertTypeException.
     */
    public AlertTypeObject getEventTypeById(MxObjectID alertTypeID) throws UndefinedAlertTypeException {
        String METHOD_NAME = "getAlertTypeById(EventTypeObject)";
        myDebug.enter(METHOD_NAME);
        assert null != alertTypeID;
        myDebug.log(10, "Reading event type: " + alertTypeID.logString());
        AlertTypeObject alertTypeObject = null;
        try {
            alertTypeObject = (AlertTypeObject)readObject(alertTypeID);
        } catch (MxUndefinedObjectException e) {

            // The miss is logged only at fine level, not as an exception; the
            // UndefinedAlertTypeException is raised just below.
            myDebug.fine(
                         "alert type {0} does not exist, may be expected on init", alertTypeID);
        }
        if (null == alertTypeObject) {
            UndefinedAlertTypeException e = new UndefinedAlertTypeException(alertTypeID.logString());
            myDebug.exit(METHOD_NAME);
            throw e;
        }
        myDebug.exit(METHOD_NAME);
        return alertTypeObject;
    }

    /**
     * Returns the type with its text fields replaced by the resource strings for the locale's
     * language; a null locale returns the object as read. An unknown ID throws before any lookup
     * is made.
     */
    public AlertTypeObject getEventTypeById(MxObjectID alertTypeID, Locale locale) throws UndefinedAlertTypeException {
        String METHOD_NAME = "getAlertTypeById(EventTypeObject, locale)";
        myDebug.enter(METHOD_NAME);
        assert null != alertTypeID;
        AlertTypeObject alertTypeObject = getEventTypeById(alertTypeID);

        if (locale != null) {
            // Strings are looked up by type name and language, the same keys that add and modify
            // write; Locale.FRANCE reads the "fr" entries.
            String stringDbId = alertTypeObject.getTypeIdStr();
            alertTypeObject.setLocale(locale);
            String defLang = locale.getLanguage();
            // The final argument differs per field: the type name for the two descriptions, null
            // for the message format and corrective action, and the category name for the category
            // label.
            alertTypeObject.setLongDescription(ApiUtility.getAString(
                                                                     STRING_API_ID,
                                                                     STRING_LONG_DESCR_ID,
                                                                     stringDbId,
                                                                     defLang,
                                                                     alertTypeObject.getTypeIdStr()));
            alertTypeObject.setShortDescription(ApiUtility.getAString(
                                                                      STRING_API_ID,
                                                                      STRING_SHORT_DESCR_ID,
                                                                      stringDbId,
                                                                      defLang,
                                                                      alertTypeObject.getTypeIdStr()));
            alertTypeObject.setFormattingString(ApiUtility.getAString(
                                                                      STRING_API_ID,
                                                                      STRING_MSG_FORMAT_ID,
                                                                      stringDbId,
                                                                      defLang,
                                                                      null));
            alertTypeObject.setCorrectiveAction(ApiUtility.getAString(
                                                                      STRING_API_ID,
                                                                      STRING_CORRECTIVE_ACTION_ID,
                                                                      stringDbId,
                                                                      defLang,
                                                                      null));
            // The category label is read from the category resource class, keyed by the category
            // name, and becomes the object's UI label.
            String tmpAlertCat = ApiUtility.getAString(
                                                       STRING_ALERT_CATEGORY_RES_ID,
                                                       STRING_SHORT_DESCR_ID,
                                                       alertTypeObject.getAlertCategory(),
                                                       defLang,
                                                       alertTypeObject.getAlertCategory());
            alertTypeObject.setAlertCategoryForUI(tmpAlertCat);

        }
        myDebug.exit(METHOD_NAME);
        return alertTypeObject;
    }

}
