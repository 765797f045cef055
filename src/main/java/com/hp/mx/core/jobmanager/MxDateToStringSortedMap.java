/*
 * Keeps a one-to-one mapping between dates and strings in two maps: a TreeMap sorted by date for
 * range queries and a HashMap from string back to date. add, remove and clear change both maps
 * together, so each date pairs with exactly one string.
 */
package com.hp.mx.core.jobmanager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/** 
 * special for MxJobManager
 *
 **/
public class MxDateToStringSortedMap {

    static int DATE_COLLISION_RETRIES = 100;
    
    public MxDateToStringSortedMap() {
        super();
        myStringMap = new HashMap();
    }

    public MxDateToStringSortedMap(int initialSize) {
        super();
        myStringMap = new HashMap(initialSize);
    }

    public void clear() {
        myDateMap.clear();
        myStringMap.clear();
    }
    
    /**
     * Both keys are checked before either map is written, so a rejected add leaves the maps
     * unchanged.
     */
    public void add(Date date, String string) {
        if (myDateMap.containsKey(date)) {
            throw new UnsupportedOperationException(
            		"Duplicate key " + date
            );
        }
        if (myStringMap.containsKey(string)) {
            throw new UnsupportedOperationException(
                    "Duplicate key " + string
            );
        }
        myDateMap.put(date, string);
        myStringMap.put(string, date);
    }

    public void remove(String string) {
        Date theDate=(Date) myStringMap.get(string);
        if(theDate!=null){
            myDateMap.remove(theDate);
    	    myStringMap.remove(string);
    	}
    }

    /**
     * headMap leaves out a value stored exactly at when, which getAllAfter includes; both return
     * copies in ascending date order.
     */
    public List getAllBefore(Date when) {
        SortedMap before=myDateMap.headMap(when);
        return new ArrayList(before.values());
    }
    
    public List getAllAfter(Date when) {
        SortedMap after=myDateMap.tailMap(when);
        return new ArrayList(after.values());
    }
    
    /**
     * Steps a copy forward one millisecond at a time, leaving the caller's Date unchanged; e.g.
     * with 1000 and 1001 taken, 1000 gives 1002. After DATE_COLLISION_RETRIES steps it stops with
     * the last candidate.
     */
    public Date getUnusedDateAfter(Date then) {
        Date result=new Date(then.getTime());
        int retries=0;
        while (myDateMap.containsKey(result)&&(retries<DATE_COLLISION_RETRIES)) {
            retries++;
            result.setTime(result.getTime()+1L);
            
        }
        return result;        
    }

    // may return null
    public Date getDate(String value) {
        return (Date)myStringMap.get(value);
    }
    
    final private SortedMap myDateMap=new TreeMap();
    final private Map myStringMap;
    
}
