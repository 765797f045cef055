package com.hp.mx.utilities.simenum;

import com.hp.mx.utilities.ApiUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class implements a dynamic 'persisted' enumerator.  
 * On startup the database table is read and loaded into the runtime.
 * Any time a new entry is needed it is added to the database table and the 
 * localization file.
 * All of this operation are done with synchronized blocks.
 */
public abstract class MxDynamicPersistedMap implements Serializable {
 

    
    private static String STRING_LOOKUP_CLASS = "dynamicMap";
    private static String STRING_LOOKUP_ORDCLASS = "dynamicOrdMap";
    MxDynamicPersistedMapRepository myRepository = null; 
    int myNextOrdinal = 1;    
    ArrayList myOrdinalMap;
    HashMap myLabelMap;
    
    /**
     * @return - The database table to persist the enumeration values to.
     */
    protected abstract String getDbTableName();
        
    /**
     * @precondition - none, reads the table if it exists, otherwise does nothing.
     */
    protected synchronized void initializeMap() 
    {
        myOrdinalMap = new ArrayList();
        myLabelMap = new HashMap();
        
        myRepository = new MxDynamicPersistedMapRepository(getDbTableName());
        // The repository returns a new map, replacing the empty one built above; its keys are
        // trimmed labels.
        myLabelMap = myRepository.loadExisting();
        Iterator iter = myLabelMap.keySet().iterator();
        while (iter.hasNext())
        {
            String curLabel = (String)iter.next();
            MxEnum curEnum = (MxEnum)myLabelMap.get(curLabel);
            // Grows the ordinal list with null slots so each loaded entry lands at the index equal
            // to its ordinal, e.g. ordinals 0 and 5 give a list of size 6 with nulls at 1..4.
            if (curEnum.getOrdinal() >= myOrdinalMap.size())
            {
                myOrdinalMap.ensureCapacity(curEnum.getOrdinal()+1);
                for (int i=myOrdinalMap.size(); i<=curEnum.getOrdinal(); i++)
                    myOrdinalMap.add(null);
            }
            myOrdinalMap.set(curEnum.getOrdinal(), curEnum);
        }
             
        // Make sure the ENGLISH(default) list is loaded now so any later reads will already be done
        getLocalizedList(Locale.ENGLISH);
                
    }
    
    /**
     * Constructor for read existing .
     * 
     */
    protected MxDynamicPersistedMap() 
    {
        // Runs initializeMap() during construction, which calls the abstract getDbTableName() on
        // the subclass.
        initializeMap();
    }
    
    /**
     * Add a new entry,synchronized, [if entry already exists it is quietly ignored]
     * @precondition
     * @param label   String with the entry to use  
     * @param ordinal int 0 .. x representing the ordinal 
     * @return the enum representing the new entry
     */    
    protected MxEnum  addPersistedMap(String label, int ordinal)
    {
        assert label!=null;
        
        MxEnum aEnum = null;
        // Labels are stored trimmed, so " a" and "a" name the same entry.
        label = label.trim();
                
        // Locks on the list object, not on this, so initializeMap() and this block use different
        // monitors.
        synchronized(myOrdinalMap){
                  
            // If it already exists in memory, just return it
            if ((null != myLabelMap) && null != myLabelMap.get(label))
            {
                MxEnum curEnum = (MxEnum)myLabelMap.get(label);
                return(curEnum);                
            }
            else
            {   
                // See if the next ordinal is unused
                int nextVal = myNextOrdinal;
                // look for a 'sloping' pattern
                try{
                // Skips past occupied slots starting at myNextOrdinal; reaching the end of the
                // list raises IndexOutOfBoundsException, which ends the scan with nextVal equal to
                // the list size.
                while (null != myOrdinalMap.get(nextVal))
                {
                  nextVal++;
                }
                }catch (IndexOutOfBoundsException e) {
                   // continue, not found is OK!
                }
                // Remembered so the next search starts here instead of at 1; ordinal 0 is never
                // handed out automatically.
                myNextOrdinal = nextVal;
                
                // If the ordinal is negative, then just use the next one available.
                // A non-negative ordinal value is used as given
                if (ordinal < 0) 
                { 
                  // Uses the free slot found above and moves the cursor past it.
                  ordinal = myNextOrdinal++;
                }
                   
                // Load the value into the in memory list(s)
                
                if (ordinal >= myOrdinalMap.size())
                {
                    myOrdinalMap.ensureCapacity(ordinal+1);
                    for (int i=myOrdinalMap.size(); i<=ordinal; i++)
                    {
                        myOrdinalMap.add(null);
                    }
                }
                
                aEnum = new MxEnum(label,ordinal);
                MxEnum tmpEnum = (MxEnum) myOrdinalMap.get(ordinal);
                // A non-negative ordinal already held by another label is overwritten here; the
                // old label stays in myLabelMap pointing at a replaced entry.
                if (null != tmpEnum)
                {
                  if (!tmpEnum.toString().equals(label)) {
                    System.out.println("Error ");
                  }
                }
                
                myOrdinalMap.set(ordinal,aEnum);
                myLabelMap.put(label, aEnum);
            }   
        } //end synchronized

        // Written outside the lock, so database writes from concurrent adds may run in any order.
        myRepository.setEnumMap(aEnum.getOrdinal(),aEnum.toString());
        
        return aEnum;
        
    }
    
    /**
     * Wrapper for the add routine that accepts a return string, for default localization
     * @precondition
     * @param label   String of the item to add
     * @param ordinal int 0 .. x representing the ordinal 
     * @param displayStr String of the displayable value
     * @param locale Locale for the displayable value
     * @return the enum representing the new entry
     */ 
    protected MxEnum addPersistedMap(String label,int ordinal,  String displayStr, Locale locale)
    {
        MxEnum theEnum = addPersistedMap(label, ordinal);
        // Uses the ordinal actually assigned, which differs from the argument when it was negative
        // or the label already existed.
        setLocalizedDisplayString(theEnum.getOrdinal(), label, displayStr, locale); 
    
       return(theEnum);
    }
    
    /**
     * Entry point to add an entry, let ordinal be automatically generated
     * @param label - entry to use   
     * @return the enum representing the new entry
     */    
    public MxEnum  addPersistedMap(String label)
    {
        return addPersistedMap(label, -1);
    }
    
     
    
    /**
     * This is the same as addPersisted 
     */
    public MxEnum addPersistedMap(String label, String displayStr, Locale locale)
    {
        MxEnum theEnum = addPersistedMap(label, -1);
        setLocalizedDisplayString(theEnum.getOrdinal(), label, displayStr, locale); 
        return(theEnum);
    }
    
    /**
     * Get the enumeration value identified by the ordinal passed in
     * @precondition none, this is a publicly accessible method
     * @param ordinal - the ordinal identifier
     * @return the MxEnum representing this ordinal
     * @throws RuntimeException when the ordinal is not in the list
     */
    public final MxEnum getByOrdinal(int ordinal)
    {
        // An ordinal at or past the list size throws IndexOutOfBoundsException rather than the
        // RuntimeException below.
        MxEnum temp = (MxEnum) myOrdinalMap.get(ordinal);
       
        if (null == temp) throw new RuntimeException("No instance exists with the ordinal value of " + ordinal);
        
        return temp;
    }
    
    /**
     * Get the enumeration value identified by the label passed in
     * @precondition none, this is a publicly accessible method
     * @param label - the label to identify
     * @return the MxEnum representing this entry
     * @throws RuntimeException when the entry is not in the list
     */
    public final MxEnum getByLabel(String label)
    {
        assert label != null;

        // Lookup trims the label to match how it was stored.
        MxEnum temp = (MxEnum) myLabelMap.get(label.trim());
                
        if (null == temp) throw new RuntimeException("No instance exists with the ordinal value of " + label);
        return temp;
    }
    
    
    
    /**
     * Reads by label only; the copy stored by ordinal under the second lookup class is never read
     * here.
     */
    public String getLocalizedDisplayString(String label,Locale locale)
    {
        
        // The label itself is the default when no display string is found
        return ApiUtility.getAString(getDbTableName(),
                                    STRING_LOOKUP_CLASS,
                                    label,
                                    locale,
                                    label);
        
    }
    
    /**
     * The label is not trimmed here, so a caller passing an untrimmed label stores under a key
     * that lookups by stored label will not find.
     */
    public void setLocalizedDisplayString(int ordinal, String label, String displayStr, Locale locale)
    {
        // Store the display string keyed by label and by ordinal
        ApiUtility.addResourceString(getDbTableName(),
                STRING_LOOKUP_CLASS,
                label,
                locale,
                displayStr);
        ApiUtility.addResourceString(getDbTableName(),
                                    STRING_LOOKUP_ORDCLASS,
                                    ""+ordinal,
                                    locale,
                                    displayStr);
        
    }
        
    /**
     * Gets a list of MxDisplayableEnums in the specified locale
     * If a display string is missing, the string key value is then used as the displayable string
     * @param locale - the locale to display the strings in (Either Locale.ENGLISH or Locale.getDefault())
     * @return List of MxDisplayableEnums representing all enums in this set
     */
   public List getLocalizedList(Locale locale)
    {
        List retList = new ArrayList();
        
        
        // Walks in ordinal order and skips the null gap slots.
        Iterator iter = myOrdinalMap.iterator();
        for ( ; iter.hasNext();)
        {
            MxEnum curEnum = (MxEnum)iter.next();
            if (curEnum == null) continue;
            String dispStr = getLocalizedDisplayString(curEnum.toString(), locale);
            MxDisplayableEnum dispEnum = new MxDisplayableEnum(curEnum.toString(), dispStr, curEnum.getOrdinal());
            retList.add(dispEnum);
        }
                

        // Requires MxDisplayableEnum to be Comparable, or sort throws ClassCastException.
        Collections.sort(retList);
        
        return retList;
    }
   
}
