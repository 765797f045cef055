package com.hp.mx.core.utilities.cache;

import com.hp.mx.core.utilities.Runnable2;
import com.hp.mx.core.utilities.TimerEvent;
import com.hp.mx.core.utilities.TimerListener;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.IntervalTimer;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This class manages the cache of items for any type of item. It takes
 * runtime parameters for cache size and configures based off of those.
 * 
 * Items missing from the cache are loaded through the CachedItemLoader.
 * Callbacks can be registered to be told when items are unloaded from
 * the cache.
 * 
 */
public final class ItemCacher implements TimerListener, Runnable {

    /**
     * These defaults sit behind every per-cache Properties, so a key missing from a props file
     * falls back to these values.
     */
    private static Properties defaults = new Properties();
    /**
     * Every constructed cacher is appended here and stays until destroy() removes it. The list is
     * shared by all caches in the JVM.
     */
    private static Vector cacheList = new Vector();

    static {
        // Default cache timer
        defaults.put("timer", "60");

        // Default hashtable size
        defaults.put("hashtable-size", "50");

        // Default max size, default is no limit.
        defaults.put("max-size", "0");

        // Maximum age of an untouched item, 2 hours default
        defaults.put("max-age", "120");
    }


    private Hashtable items;
    private Properties mySettings;
    private CachedItemLoader loader;
    private String cacherName;
    private int timerInterval;
    private boolean running = false;
    /**
     * This flag is static, so once any cacher sets it, every cacher skips saving its properties in
     * destroy(). It is never reset to false.
     */
    private static boolean browserBasedCache = false;
    private boolean settingsSupplied = false;

    // Cache priority algorithm
    private CacheAlgorithm algorithm;

    //
    // Maximum number of cached items, 0 for no limit
    //
    private int maxSize;

    private int totalCacheMisses;
    private int cacheMisses;
    private int totalCacheHits;
    private int cacheHits;
    /**
     * Counts every uncacheItem call, including calls for keys that were not present.
     */
    private int totalUncaches = 0;
    private Date created;
    private Date lastRun;
    private Vector callbackList;
    private ItemCacheHandler handler;

    private Date algorithmRun;

    public static DebugSubsystem cacheDebug;

    static {
        cacheDebug = new DebugSubsystem(ItemCacher.class);
    }

    //
    // Inner class for items in the hashtable. Has last touched times.
    //
    public class cachedItem {
        Object data;
        long lastAccessed;
        int touchCount;
        Object key;

        /**
         * Constructor for the cachedItem, simply store the data and initialize
         * fields.
         * @param key key of this item
         * @param data cached data
         */
        public cachedItem(Object key, Object data) {
            this.key = key;
            this.data = data;
            lastAccessed = System.currentTimeMillis();
            touchCount = 0;
        }

        /*
         * Get the key for this item.
         */
        public final Object getKey() {
            return key;
        }

        /*
         * Return touch count for statistical purposes.
         */
        public final int getTouchedCount() {
            return touchCount;
        }

        /*
         * Return last accessed time.
         */
        public final long getLastAccessed() {
            return lastAccessed;
        }


        /**
         * Return the current data object for this item.
         * @return cached data object
         */
        public final Object getData() {
            return data;
        }

        /**
         * Call this on the object to set the last accessed time to now and
         * count the touch.
         */
        public final void touched() {
            lastAccessed = System.currentTimeMillis();
            touchCount++;
        }

        /**
         * Clear the current touch count.
         */
        public final void clearTouches() {
            touchCount = 0;
        }

        /**
         * Return a hashcode based on the last accessed time.
         * @return hashcode ID
         */
        public final int hashCode() {
            // Only the low 32 bits of the millisecond time are kept, so two items touched in the
            // same millisecond share a hash code.
            return (int) lastAccessed;
        }
    }

    public ItemCacher(String cacherName,
                          CachedItemLoader loader,
                          CacheAlgorithm algorithm) {
        this.cacherName = cacherName;
        this.loader = loader;
        this.algorithm = algorithm;

        // Settings fall back to the static defaults for any key that the props file does not set.
        mySettings = new Properties(defaults);

        // NOTE: Prevent execution in Browser Mode(NS friendly)
        SecurityManager smgr = System.getSecurityManager();

        // The props file is read unless an earlier cacher in this JVM failed to access its file.
        // In that case the cacher runs on the defaults.
        if (!browserBasedCache) {
            try {
                try {
                    File propfile = MxPathProperty.getExpandedFilePath("CONFIG", "cache/" + cacherName + ".props");
                    mySettings.load(new FileInputStream(propfile));
                } catch (SecurityException e) {
                    // A denied file access marks every cacher as browser based, so properties are
                    // never written back.
                    browserBasedCache = true;
                } catch (FileNotFoundException e) {
                    // Ignore for now
                } catch (IOException e) {
                    // Ignore for now
                }
            } catch (SecurityException e) {
                browserBasedCache = true;
            } catch (Throwable e) {
                // Ignore for now
                browserBasedCache = true;
            }
        }

        // Must run after the settings are loaded, since initialize() parses max-size,
        // hashtable-size and timer from them.
        this.initialize();
    }


    /**
     * Allow caching from a specified Properties object and without a CacheAlgorithm object.
     * 
     * Caching without an Algorithm means the cache will grow without apparent limit.
     * It is up to the caller to call flushCache() to keep it under control.
     *
     * The properties must include "max-size", "hashtable-size" and "timer" values.
     *
     * @param settings Properties holding the desired initial configuration
     * @param loader provides object(s) to the cache whenever there is a cache MISS
     */
    public ItemCacher(Properties settings, CachedItemLoader loader) {
        this.loader = loader;
        mySettings = settings;
        // A caller-supplied Properties is never saved back to disk by destroy().
        settingsSupplied = true;
        initialize();
    }

    /**
     * Allow caching from a specified Properties object and an algorithm specified by 
     * the caller.
     *
     * The properties must include "max-size", "hashtable-size" and "timer" values.
     *
     * @param settings Properties holding the desired initial configuration
     * @param loader provides object(s) to the cache whenever there is a cache MISS
     * @param algorithm determines which items are removed from the cache
     */
    public ItemCacher(Properties settings,
                      CachedItemLoader loader,
                      CacheAlgorithm algorithm) {
        settingsSupplied = true;
        this.mySettings = settings;
        this.loader = loader;
        this.algorithm = algorithm;

        // A missing or non-numeric "max-size", "hashtable-size" or "timer" makes new Integer throw
        // NumberFormatException here.
        initialize();
    }


    protected final void initialize() {
        this.created = new Date();
        handler = new standardCacheHandler();

        callbackList = new Vector(1);
        // Registers this cacher in the global list. A second call would register it twice.
        cacheList.addElement(this);

        this.totalCacheHits = 0;
        this.cacheHits = 0;
        this.totalCacheMisses = 0;
        this.cacheMisses = 0;

        // Initialize the cache algorithm if any.
        if (algorithm != null) {
            // The algorithm runs before max-size is parsed, so any values it writes into the
            // settings take effect. CacheAll forces max-size to "0" this way.
            algorithm.initialize(mySettings);
        }

        Integer msize = new Integer(mySettings.getProperty("max-size"));
        this.maxSize = msize.intValue();

        //
        // Initialize the Hashtable for this class/type.
        //
        Integer size = new Integer(mySettings.getProperty("hashtable-size"));
        items = new Hashtable(size.intValue());

        //
        // Register this cacher for timer expiration events. This is used
        // to look at un-touched items to see if they should be uncached.
        //
        Integer timer = new Integer(mySettings.getProperty("timer"));
        // Stored in seconds. For example, the default "60" minutes gives 3600.
        timerInterval = timer.intValue() * 60;

        // The timer drives periodic cleanUpCache() calls through timerTriggered().
        IntervalTimer.addTimerListener(this);
    }


    public final String getCacheName() {
        return cacherName;
    }


    public final void setCacheName(String nameStr) {
        cacherName = nameStr;
    }


    public void changeProperty(String propName, String value) {

        // Keys are lower-cased so they match the lower-case names read elsewhere. The raw value is
        // stored even if it later fails to parse.
        propName = propName.toLowerCase();
        mySettings.put(propName, value); // Change each time
        try {
            //
            // Re-register the new interval if the timer was changed
            //
            if (propName.equals("timer")) {
                Integer timer = new Integer(mySettings.getProperty("timer"));
                timerInterval = timer.intValue() * 60;

                // The listener is removed and re-added so the timer picks up the new getInterval()
                // value.
                IntervalTimer.removeTimerListener(this);
                IntervalTimer.addTimerListener(this);
            }

            if (propName.equals("hashtable-size")) {
                Integer size = new Integer(mySettings.getProperty("hashtable-size"));
                // The table is only rebuilt while empty, so cached items are never dropped by a
                // resize request.
                if (items.isEmpty()) {
                    items = new Hashtable(size.intValue());
                }
            }

            if (propName.equals("max-size")) {
                Integer msize = new Integer(mySettings.getProperty("max-size"));
                this.maxSize = msize.intValue();
            }
        } catch (Exception ex) {
            // A parse failure leaves the previous timer, max-size or table in effect. The bad
            // string stays in the settings, though, and would be saved.
            System.out.println("Warning, error changing property " + propName);
        }
    }


    public final static Vector getAllCaches() {
        // This returns the live shared list, not a copy.
        return cacheList;
    }


    public final static ItemCacher findCache(String name) {
        Enumeration e = cacheList.elements();
        while (e.hasMoreElements()) {
            ItemCacher i = (ItemCacher) e.nextElement();
            // Cachers built from a Properties object have a null name unless one was set, and
            // they never match.
            if (i.getCacheName() != null && i.getCacheName().equals(name)) {
                return i;
            }
        }
        return null;
    }


    public final Date getCacheCreated() {
        return created;
    }


    public final Date getAlgorithmRun() {
        return algorithmRun;
    }


    public final Date getCacheLastRun() {
        return lastRun;
    }


    public final int getCacheMisses() {
        return cacheMisses;
    }


    public final int getTotalCacheMisses() {
        return totalCacheMisses;
    }


    public final int getCacheHits() {
        return cacheHits;
    }


    public final int getTotalCacheHits() {
        return totalCacheHits;
    }


    public final int getCacheSize() {
        return items.size();
    }


    public final int getTotalUncaches() {
        return totalUncaches;
    }


    public final int getCacheFreeSpace() {
        if (maxSize > 0) {
            return (maxSize - items.size());
        }
        // -1 means there is no size limit. This happens when maxSize is 0 or negative.
        return -1; // Infinity
    }


    public int getInterval() {
        return timerInterval;
    }


    public void timerTriggered(TimerEvent e) {
        cleanUpCache();
    }


    /**
     * Clean the cache by running the cache algorithm in its own thread,
     * unless it is already running. Resets the per-interval hit and miss
     * counts.
     */
    public final void cleanUpCache() {

        // Since cleanUpCache() can be called asynchronously from a timer (by the IntervalTimer)
        // or by direct call, we need to synchronize the access to running.
        // The algorithm is started if it isn't already running.
        synchronized (this) {
            lastRun = new Date();
            // Per-interval counters restart on every cleanup, while the total counters keep
            // accumulating.
            this.cacheMisses = 0;    // Init per timer intervals
            this.cacheHits = 0;      // Init per timer intervals

            // The running flag ensures only one algorithm thread is started at a time. run()
            // clears the flag when the pass finishes.
            if (!running) {
                running = true;
                Runnable2.runThis(this);
            }
        }
    }

    public void run() {
        // The algorithm mutates the table while holding its lock, so lookups and inserts wait
        // until the pass completes.
        synchronized (items) {
            DebugOutput.log(cacheDebug, 10, "Beginning uncache for cache:" + cacherName);
            algorithmRun = new Date();
            if (algorithm != null) {
                int uncachedCount = algorithm.runAlgorithm(mySettings, items, callbackList);
                totalUncaches += uncachedCount;
            }
            // running is cleared under the items lock, not under this. cleanUpCache reads it under
            // this.
            running = false;
        }
    }


    /**
     * Return all the items in a vector. THIS METHOD SYNCRONIZES ON THE INTERNAL CACHE.
     * If  big breakage occurs and everything stops, this is where it happened.
     * 
     * @return vector instance of Item
     */
    public final Vector getAllItems() {
        Vector v = null;

        synchronized (items) {
            v = new Vector(items.size());

            Enumeration e = items.elements();
            while (e.hasMoreElements()) {
                cachedItem item = (cachedItem) e.nextElement();

                // Update the touch count to prevent unloading if transform
                // causes or waits for another item refresh. There should never
                // be a deadlock here, getAllElements() returns cachedItem ONLY.
                item.touched();

                // After removeCacheHandler(), the standard handler is used.
                v.addElement(transform(item, null));
            }
        }

        return v;
    }


    /**
     * Return all the raw items, in the 'cachedItem' type. 
     * THIS METHOD SYNCRONIZES ON THE INTERNAL CACHE, BE CAREFUL.
     * If  big breakage occurs and everything stops, this is where it happened.
     * 
     * @return Enumeration containing cachedItem elements
     */
    public final Enumeration getAllElements() {
        // Use this for internal calls, it returns native cached types.
        // If this is handled wrong, there WILL be synchronization 
        // issues (quickly). Use getAllItems() for less brutal usage.

        synchronized (items) {
            // The lock is released on return. The enumeration reads the live table afterwards
            // without it.
            return items.elements();
        }
    }


    /**
     * Get a cached item, if it is in the cache. Runs the cache handler. This
     * object is synchronized on the internal cache so transitions from CACHE
     * to non-CACHE are atomic.
     * 
     * @param key key of the cached item to find or null
     * @return mixed type
     */

    public Object getItem(Object key) {
        return getItem(key, null);
    }


    /**
     * Get a cached item, if it is in the cache. Runs the Cache handler. This
     * object is synchronized on the internal cache so transitions from CACHE
     * to non-CACHE are atomic.
     * 
     * @param key key of the cached item to find or null
     * @param extra extra runtime information for transform
     * @return cached item or null if it could not be found or loaded
     */
    public Object getItem(Object key, Object extra) {

        if (key == null) {
            return null;
        }

        synchronized (items) {
            // Every lookup counts as a hit or miss in both the interval and total counters.
            Object value = items.get(key);

            // Mark if this cache was touched during the cleanUpCache clearing scheme.
            if (value != null) {
                // Cache here, don't recache.
                cacheHits++;
                totalCacheHits++;
            } else {
                totalCacheMisses++;
                cacheMisses++;
            }

            cachedItem c = null;

            // Cache hit, return the cached value.
            if (value != null) {
                c = (cachedItem) value;
                c.touched();

                return transform(c, extra);
            }

			/* ------------------------------------------
			 * BEGIN CACHE MISS WITH SYNCHRONIZATION ON ITEMS
			 * ------------------------------------------
			 * The values may differ (the underlying object could have been
			 * destroyed or reloaded/refreshed) , but the keys are the same.
			 * If it is refreshed by get(), it inserts in the cache.
			 */

            value = loader.get(key);    // expect get to return w/o synchronization
            // The table is re-read because the loader may have inserted the item itself, for
            // example via addItem.
            c = (cachedItem) items.get(key); // Update local cached value

            if (value != null && c == null) {
                // A second entry is only created when the loader did not already add one.
                c = addItem(key, value);
            }

            if (c == null || value == null) {
                DebugOutput.log(cacheDebug, 5, "Cache loader not getting " + key.toString() + " c " + c + " val " + value);
            }

            // Force run of cache handler if max size exceeded.
            if (maxSize > 0 && items.size() > maxSize) {
                // Exceeding max-size only starts an asynchronous cleanup. The new item is still
                // returned, and the cache can stay above the limit until the algorithm runs.
                cleanUpCache();
            }

            if (c != null) {
                return transform(c, extra);
            }
            // A null result means the loader returned null and nothing had been cached for the
            // key.
            return null;
        }
    }


    /**
     * Test if an item is in the cache without loading it on a miss.
     * Hits and misses are counted.
     * @param key key of item to test for
     * @return item or null if key not found.
     */
    public Object testInCache(Object key) {
        synchronized (items) {
            // Unlike getItem, the loader is never invoked here, and a null key is not rejected.
            cachedItem value = (cachedItem) items.get(key);

            // Mark if this cache was touched during the cleanUpCache clearing scheme.
            if (value != null) {
                // Cache HIT - DON't RECACHE.
                cacheHits++;
                totalCacheHits++;

                value.touched();
                return transform(value, null);
            } else {
                cacheMisses++;
                totalCacheMisses++;
            }
        }
        return null;
    }


    /**
     * Take the cached object and apply the cache handler transform.
     * 
     * @param item cached item holding the base data object
     * @param xtra extra parameter from object using the transform
     * @return translated object
     */
    private final Object transform(cachedItem item, Object xtra) {
        // The raw data passes through the handler. The standard handler returns it unchanged.
        return handler.transformObject(item.getData(), xtra);
    }


    public void setCacheHandler(ItemCacheHandler handler) {
        this.handler = handler;
    }


    public void removeCacheHandler() {
        handler = new standardCacheHandler();
    }


    /**
     * Remove a cached item by Object key.
     * 
     * @param key key of item to uncache
     */
    public void uncacheItem(Object key) {
        synchronized (items) {
            // The counter is incremented even when the key is absent.
            totalUncaches++;

            Object value = items.remove(key);
            if (value != null) {
                cachedItem i = (cachedItem) value;
                Enumeration e = callbackList.elements();
                while (e.hasMoreElements()) {
                    CacheCallback o = (CacheCallback) e.nextElement();
                    // Callbacks are told only about entries that were actually removed, and they
                    // run while the items lock is held.
                    o.unloading(key, i.getData());
                }
            }
        }
    }


    /**
     * Remove a cached item by Object key, without synchronizing on the cache.
     * 
     * @param key key of item to uncache
     */
    public void uncacheItemNotSynced(Object key) {
        // The caller must already hold the items lock, for example from inside an algorithm pass,
        // or concurrent changes can race with this.
        totalUncaches++;

        Object value = items.remove(key);
        if (value != null) {
            cachedItem i = (cachedItem) value;
            Enumeration e = callbackList.elements();
            while (e.hasMoreElements()) {
                CacheCallback o = (CacheCallback) e.nextElement();
                o.unloading(key, i.getData());
            }
        }
    }


    /**
     * Remove all cached items, calling unloading() on every callback for each
     * item. Flushes cache when complete.
     */
    public void uncacheAll() {
        //
        // Get all the current key values
        //
        synchronized (items) {
            int callBackCount = callbackList.size();
            // The array has one extra, unused slot, so its length is count + 1.
            CacheCallback[] list = new CacheCallback[callBackCount + 1];
            for (int i = 0; i < callBackCount; i++) {
                CacheCallback c = (CacheCallback) callbackList.elementAt(i);
                list[i] = c;
            }

            Enumeration e = items.elements();
            while (e.hasMoreElements()) {
                cachedItem item = (cachedItem) e.nextElement();
                Object key = item.getKey();
                Object value = item.getData();

                for (int i = 0; i < callBackCount; i++) {
                    list[i].unloading(key, value);
                }

                totalUncaches++;
            }

            // Finally, flush the cache
            flushCache();
        }
    }


    /**
     * Flush all the cached items. Internal use mainly, please do not call.
     *
     */
    public void flushCache() {
        // Removes every item without notifying the callbacks.
        synchronized (items) {
            // No callbacks are notified here. Use uncacheAll() when listeners need unloading
            // events.
            items.clear();
        }
    }


    // ---------------------------------------------------------------------------
    // 		CACHE HANDLER FUNCTIONS
    // ---------------------------------------------------------------------------

    /**
     * Add a callback user to the cache. This is used to notify of the
     * intentions of the cacher to get rid of old object, as well as testing if
     * they can be removed.
     * 
     * @param c CacheCallback to listen for events on this cache
     */
    public void addCacheCallback(CacheCallback c) {
        callbackList.addElement(c);
    }


    /**
     * Remove a callback user from the cache.
     * @param c CacheCallback to remove from the cache
     */
    public void removeCacheCallback(CacheCallback c) {
        callbackList.removeElement(c);
    }


    /**
     * Add a new item to the cache (a new value set object). This should always
     * be used instead of the internal methods to initialize a cache.
     * 
     * @param key key for item to add
     * @param value base item (pre-cache handler)
     * @return cachedItem wrapper holding dates and counts
     */
    public final cachedItem addItem(Object key, Object value) {
        // This method does not lock. Callers such as getItem already hold the items lock.
        cachedItem itemTmp = (cachedItem) items.get(key);
        if (itemTmp != null) {
            DebugOutput.log(cacheDebug, 5, "HAVE DUP Item going to be added to cache " + key + " val " + value);
            if (cacheDebug.check(25)) {
                Thread.currentThread();
                Thread.dumpStack();
            }
        }

        cachedItem item = new cachedItem(key, value);
        // A duplicate key is only logged. The new wrapper replaces the old one, resetting its
        // touch count and access time, and no callback is told.
        items.put(key, item);

        return item;
    }


    /**
     * Modify an item that is already been added to the cache. NOTE, THE
     * OBJECT SHOULD ALREADY BE HARD LOCKED EXTERNALLY. If the item is not in
     * the cache yet, this is logged and the item is added anyway.
     * 
     * @param key key for item to add
     * @param value base item (pre-cache handler)
     * @return cachedItem wrapper holding dates and counts
     */
    public final cachedItem modifyItem(Object key, Object value) {

        cachedItem itemTmp = (cachedItem) items.get(key);
        if (itemTmp == null) {
            DebugOutput.log(cacheDebug, 5, "modify without existing item " + key + " val " + value);
            if (cacheDebug.check(25)) {
                Thread.currentThread();
                Thread.dumpStack();
            }
        }

        // Modifying always builds a fresh wrapper, so the touch count restarts at 0.
        cachedItem item = new cachedItem(key, value);
        items.put(key, item);

        return item;
    }


    /*
     * Release all references to this cacher and save its properties,
     * unless it is browser based.
     */
    public void destroy() {
        cacheList.removeElement(this);
        IntervalTimer.removeTimerListener(this);
        loader = null;    // Null out loader reference

        // Browser-based caches, and all caches once the shared flag is set, skip writing
        // properties.
        if (browserBasedCache || settingsSupplied) {
            return;
        }

        saveProperties();
    }


    /*
     * Save the Users properties out to disk.
     */
    public void saveProperties() {
        try {
            File propfile = MxPathProperty.getExpandedFilePath("CONFIG", "cache/" + cacherName + ".props");
            // Failures are silently ignored, including a null cacher name, which would produce the
            // file "null.props".
            mySettings.save(new FileOutputStream(propfile), "data cacher properties");
        } catch (Exception e) {
            // Eat the event
        }
    }


    /**
     * Returns the cache item loader (factory).
     * @return CachedItemLoader factory.
     */
    public CachedItemLoader getItemLoader() {
        return loader;
    }


    /**
     * Get cache algorithm used to cleanup the cache.
     * @return CacheAlgorithm algorithm used.
     */
    public CacheAlgorithm getAlgorithm() {
        return algorithm;
    }


    /**
     * Change the algorithm used.
     * @param newAlgorithm algorithm to use.
     */
    public void changeAlgorithm(CacheAlgorithm newAlgorithm) {
        this.algorithm = newAlgorithm;
    }


    /**
     * Standard cache handler, will spit out 'raw', non-touchable objects.
     */
    public final class standardCacheHandler implements ItemCacheHandler {
        public standardCacheHandler() {
            super();
        }


        public Object transformObject(Object value, Object xtra) {
            // The identity transform hands out the stored object itself.
            return value;
        }
    }
}
