package com.hp.mx.core.utilities.cache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * This algorithm looks at the least-recently used items. If it is too old, remove
 * it. If the cache is still too big, remove the least recently used items.
 *
 */
public class UncacheOldest implements CacheAlgorithm {

    /**
     * Return the name (includes class) as a string
     */
    public String toString() {
        return new String("UncacheOldest");
    }

    /**
     * Set system level properties (if they haven't been set).
     * @param props properties used for cache configuration
     */
    public void initialize(Properties props) {
        // The "size" limit defaults to 0, which disables the count-based pruning below. It is
        // separate from max-size.
        if (props.getProperty("size") == null) {
            props.put("size", "0");
        }
    }


    /**
     * Run the cache algorithm on the cached objects, determine which ones
     * are of interest and remove them from the cache.
     * 
     * @param props properties to configure the algorithm with.
     * @param items items to test and unload
     * @param callbackList list of callbacks to take into account
     * @return number of uncached items
     */
    public int runAlgorithm(Properties props, Hashtable items, Vector callbackList) {
        Integer sizeI = new Integer(props.getProperty("size"));
        int size = sizeI.intValue();
        long currentTime = System.currentTimeMillis();
        Integer maxage = new Integer(props.getProperty("max-age"));
        // Minutes converted to milliseconds. For example, the default 120 gives 7,200,000. This
        // int math overflows for ages above about 35,791 minutes.
        int diff = maxage.intValue() * 1000 * 60; // Convert from minutes to millis
        long checkTime = currentTime - diff;

        int numberRemoved = 0;

        //
        // Array version of the callback list.
        //
        int callBackCount = callbackList.size();
        CacheCallback[] list = new CacheCallback[callBackCount + 1];
        for (int i = 0; i < callBackCount; i++) {
            CacheCallback c = (CacheCallback) callbackList.elementAt(i);
            list[i] = c;
        }

        ArrayList a = new ArrayList();
        ArrayList tooOld = new ArrayList();

        Enumeration all = items.elements();
        while (all.hasMoreElements()) {
            Object o = all.nextElement();
            ItemCacher.cachedItem item = (ItemCacher.cachedItem) o;
            Object key = item.getKey();
            Object value = item.getData();
            boolean shouldUncache = true;

            // If any single callback vetoes an item, it is kept and excluded from both removal
            // lists.
            for (int i = 0; i < callBackCount; i++) {
                if (!list[i].testCanUnload(key, value)) {
                    // cant unload it, cannot add to a list either
                    shouldUncache = false;
                    break;
                }
            }

            if (shouldUncache) {
                // Items untouched since checkTime are always removed, whatever the size limit.
                if (item.getLastAccessed() < checkTime) {
                    tooOld.add(o);
                } else {
                    a.add(o);
                }
            }
        }

        Iterator iter = tooOld.iterator();
        while (iter.hasNext()) {
            ItemCacher.cachedItem item = (ItemCacher.cachedItem) iter.next();
            Object key = item.getKey();
            Object value = item.getData();

            for (int i = 0; i < callBackCount; i++) {
                list[i].unloading(key, value);
            }

            items.remove(key);
            numberRemoved += 1;

        }

        // Size-based pruning only applies when "size" is nonzero. Its candidates are only the
        // items that passed the veto and were not too old.
        if (size != 0) {
            // do the rest, if we are still too big
            if (items.size() >= size) {

                // 
                // Sort by last accessed time, oldest first.
                //
                Collections.sort(a, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        long t1 = ((ItemCacher.cachedItem) o1).getLastAccessed();
                        long t2 = ((ItemCacher.cachedItem) o2).getLastAccessed();
                        if (t1 < t2) {
                            return -1;
                        } else if (t1 > t2) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                //
                // Now run through the list. The oldest items are removed until
                // the cache is down to size, the rest get their touches cleared.
                //
                int numberToRemove = items.size() - size;
                Iterator removeList = a.iterator();
                while (removeList.hasNext()) {
                    ItemCacher.cachedItem item = (ItemCacher.cachedItem) removeList.next();
                    if (numberToRemove > 0) {
                        Object key = item.getKey();
                        Object value = item.getData();
                        boolean uncache = true;
                        for (int i = 0; i < callBackCount; i++) {
                            // Here unloading is asked for each candidate. A false return from any
                            // callback keeps the item, but all callbacks are still called.
                            if (!list[i].unloading(key, value))
                                uncache = false;
                        }
                        if (uncache) {
                            numberToRemove -= 1;
                            numberRemoved += 1;
                            items.remove(key);
                        }
                    } else {
                        // Items beyond the removal quota have their touch counts reset for the
                        // next interval.
                        item.clearTouches(); // zap all the touches.
                    }
                }
            }
        }
        return numberRemoved;
    }
}
