/*
 * Keeps a cache of services keyed by language plus URL, with every map access guarded by
 * synchronizing on the map itself. Callers add, update, remove and look up entries. New, updated
 * and removed services are announced to the server's listeners on a separate notifier thread. The
 * constructor starts a watchdog thread that wakes every CYCLE milliseconds and drops entries that
 * will expire before the next wakeup. It uses m_soonest to skip the scan until something can have
 * expired, and shutdown stops that thread by clearing m_watchDog before interrupting it.
 */
package com.hp.slp;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

public class ServiceCache {

    /**
     * Maps the key language + "." + URL to its Service; guarded by synchronized (m_cache) in every
     * method except getKeys.
     */
    private HashMap m_cache = new HashMap();
    /**
     * Watchdog period of 15000 ms; it also serves as the look-ahead window when deciding which
     * entries are stale.
     */
    private final static int CYCLE = 1000 * 15;

    private SlpServer m_server;
    private Logger m_log;
    /**
     * Earliest known expiration time, with 0 meaning none is known; add and update only ever lower
     * it, and removeStaleServices recomputes it from scratch.
     */
    private long m_soonest = 0;
    /**
     * The watchdog loop runs only while this is non-null, so clearing it is the stop signal.
     */
    private Thread m_watchDog = null;

    public ServiceCache(SlpServer server, Logger log) {
        m_server = server;
        m_log = log;
        watchDog();
    }

    public void shutdown() {
        Thread tmp = m_watchDog;
        // Cleared before the interrupt so the watchdog, woken from sleep, re-checks its loop
        // condition, sees null and exits.
        m_watchDog = null;
        tmp.interrupt();
        tmp = null;
    }

    /**
     *  Add or replace a service in the cache
     */
    public void add(Service svc) {
        
        if (svc == null) {
            throw new IllegalArgumentException("Service null");
        }
        
        boolean signal = false;
        String key = svc.getLanguage() + "." + svc.getURL();
        synchronized (m_cache) {
            // A replacement of an existing key still overwrites the entry and may lower m_soonest,
            // but sends no notification.
            if (!m_cache.containsKey(key)) {
                trace("add() " + svc.toString());
                signal = true;
            }
            m_cache.put(key, svc);
            if (m_soonest == 0 ||
                    svc.getExpiration() < m_soonest) {
                m_soonest = svc.getExpiration();
            }
        }

        // Only newly added services are announced
        if (signal) {
            // Notification happens outside the lock, on its own thread, so listeners never run
            // while the cache is held.
            notifyClients(true, svc);
        }

    }

    /**
     *  Update an existing service in the cache
     */
    public int update(Service svc) {
        
        if (svc == null) {
            throw new IllegalArgumentException("Service null");
        }

        trace("update: " + svc.toString());

        boolean signal = false;
        String key = svc.getLanguage() + "." + svc.getURL();
        Service old;
        synchronized (m_cache) {
            // Returns 13 when no entry exists or the types differ, 4 when the scopes differ, and 0
            // on success; scope is checked before type.
            old = (Service) m_cache.get(key);
            if (old == null) {
                return 13;
            }

            if (!compare(old.getScope(), svc.getScope())) {
                return 4;
            }

            if (!compare(old.getType(), svc.getType())) {
                return 13;
            }

            signal = true;
            // The cached object is changed in place, so its key and identity stay the same; only
            // lifetime and attributes take the new values.
            old.setLifetime(svc.getLifetime());
            old.getAttributes().update(svc.getAttributes());
            if (m_soonest == 0 ||
                    old.getExpiration() < m_soonest) {
                m_soonest = old.getExpiration();
            }
        }

        if (signal) {
            notifyClients(true, old);
        }

        return 0;
    }

    /**
     *  Remove specified service (if it exists)
     */
    public void remove(Service svc) {
        
        if (svc == null) {
            throw new IllegalArgumentException("Service null");
        }

        // Same key form as add, so only language and URL of the argument matter, not the object
        // identity.
        String key = svc.getLanguage() + "." + svc.getURL();
        Service origSvc = null;
        synchronized (m_cache) {

            if (m_cache.containsKey(key)) {
                origSvc = (Service) m_cache.get(key);
                trace("remove() " + key);
                m_cache.remove(key);
            }
        }

        // SRVDEREG - none if it didn't exist
        if (origSvc != null) {
            notifyClients(false, origSvc);
        }

    }

    /**
     * Compare two strings using the following rules
     * lc, ignore leading, trailing and multiple adjacent WS
     */
    public static boolean compare(String one, String two) {
        // Equality after both sides go through normalize, so "Foo  Bar" matches " foo bar".
        return normalize(one).equals(normalize(two));
    }

    public static String normalize(String one) {
        if (one == null) {
            return null;
        }

        // For example, "  Foo \t Bar " is lowercased and trimmed to "foo \t bar", and the loop
        // then folds the whitespace run into a single space, giving "foo bar".
        StringBuffer sb = new StringBuffer(one.toLowerCase().trim());
        StringBuffer ns = new StringBuffer(sb.length());
        // Starts as a non-space so that the first character is never skipped.
        char lastch = 'x';
        for (int i = 0; i < sb.length(); i++) {
            char ch = sb.charAt(i);
            if (ch == ' ' || ch == '\n' || ch == '\r' || ch == '\t') {
                if (lastch == ' ') {
                    continue;
                }

                ch = ' ';
            }
            ns.append(ch);
            lastch = ch;
        }
        return ns.toString();
    }

    public Service[] lookupAll() {
        Service[] svcs;
        synchronized (m_cache) {
            trace("lookupAll() entries=" + Integer.toString(m_cache.size()));
            // Returns a snapshot array; an empty cache gives a zero-length array, and later cache
            // changes do not affect it.
            svcs = (Service[]) m_cache.values().toArray(new Service[0]);
        }
        return svcs;
    }

    public Service[] lookupByType(String type, String predicate)
            throws ParseException {

        if (type == null) {
            throw new IllegalArgumentException("Type null");
        }

        trace("lookupByType() type=" + type + ", predicate=" + predicate);
        ArrayList result;
        synchronized (m_cache) {
            // lookupAll locks the same monitor again, which Java's reentrant locks allow.
            Service[] table = lookupAll();
            result = new ArrayList(table.length);
            for (int i = 0; i < table.length; i++) {
                trace("[" + Integer.toString(i) + "] " +
                        table[i].getType() + ", " +
                        table[i].getURL());
                if (compare(type, table[i].getType())) {
                    // An empty predicate matches every service of the type; otherwise the
                    // service's attributes must satisfy it.
                    if (predicate.length() == 0) {
                        trace("lookupByType(): adding (no predicate)");
                        result.add(table[i]);
                    } else if (table[i].getAttributes().hasAttributes(predicate)) {
                        trace("lookupByType(): adding (predicate matches)");
                        result.add(table[i]);
                    }
                }
            }
        }
        if (result.size() == 0) {
            // No match yields null rather than an empty array, so callers must check for null.
            return null;
        }

        return (Service[]) result.toArray(new Service[0]);
    }

    public Service lookupByURL(String lang, String urlStr) {
        
        if (lang == null) {
            throw new IllegalArgumentException("lang is null");
        }
        
        if (urlStr == null) {
            throw new IllegalArgumentException("urlStr is null");
        }

        trace("lookupByURL() lang=" + lang + ", urlStr=" + urlStr);
        synchronized (m_cache) {
            // Builds the same key as add, so a lookup needs the exact language and URL strings.
            return (Service) m_cache.get(lang + "." + urlStr);
        }
    }

    /**
     * Holds one notification and a private copy of the listener array, and delivers it on a fresh
     * thread so the cache caller is not blocked.
     */
    private class NotifyAgent implements Runnable {

        Thread thread;
        boolean added;
        Service service;
        SlpServiceListener[] clients;

        private NotifyAgent(boolean added, Service s, SlpServiceListener[] c) {
            this.added = added;
            service = s;
            clients = c;
        }

        private void notifyClients() {
            Thread thread = new Thread(this, "Slp Service Notifier");
            int priority = thread.getPriority();
            // Priority drops by one below the creating thread's priority, but never below the
            // minimum.
            if (priority > Thread.MIN_PRIORITY) {
                thread.setPriority(priority - 1);
            }
            thread.start();
        }

        public void run() {
            Logger log = SlpServer.getLogger();
            // Listeners are called in array order on this one thread; a slow listener delays the
            // ones after it.
            for (int i = 0; i < clients.length; i++) {
                log.trace("Service Update [" + added + "]: " +
                        service.getURL());
                clients[i].serviceUpdate(added, service);
            }
        }
    }

    private void notifyClients(boolean added, Service service) {

        // With no server or no listener table, changes are simply not announced.
        if (m_server == null) {
            return;
        }

        Hashtable clients = m_server.getClients();
        if (clients == null) {
            return;
        }

        SlpServiceListener[] list =
                new SlpServiceListener[clients.size()];

        // Copies the listeners into an array so this delivery is not affected by later changes to
        // the table.
        list = (SlpServiceListener[]) clients.values().toArray(list);
        NotifyAgent na = new NotifyAgent(added, service, list);
        na.notifyClients();
    }

    private void watchDog() {
        Runnable dog = new Runnable() {

            public void run() {
                while (m_watchDog != null) {
                    try {
                        // An interrupt skips the scan for this cycle and only re-checks whether
                        // the loop should keep running.
                        Thread.sleep(CYCLE);
                        removeStaleServices();
                    } catch (InterruptedException e) {
                        // wakeup
                    }
                }
            }
        };
        m_watchDog = new Thread(dog, "Slp ServiceCache Dog");
        m_watchDog.start();
    }

    private void removeStaleServices() {

        long now = new Date().getTime();
        // Avoids taking the lock until the earliest expiration has passed.
        if (m_soonest == 0 || now < m_soonest) {
            return;
        }
        synchronized (m_cache) {
            // Reset so the loop below can recompute it from the entries that survive.
            m_soonest = 0;

            Service[] table = lookupAll();
            for (int i = 0; i < table.length; i++) {
                // An entry is dropped if it expires before the next wakeup; with now=100000, an
                // expiration of 110000 is below 115000 and is removed, while 120000 stays and can
                // become m_soonest.
                if (table[i].getExpiration() < (now + CYCLE)) {
                    m_log.trace("Removing item, " +
                            table[i].getExpiration() + " < " +
                            Long.toString(now + CYCLE));
                    if (m_server != null) {
                        m_server.tally(7, 1);
                    }
                    // remove reacquires the held lock reentrantly and fires a removal notification
                    // for each stale service.
                    remove(table[i]);
                } else if (m_soonest == 0 ||
                        table[i].getExpiration() < m_soonest) {
                    m_soonest = table[i].getExpiration();
                }
            }
        }
    }

    private String[] getKeys() {
        Set set = m_cache.keySet();
        String[] keys = new String[set.size()];
        return (String[]) set.toArray(keys);
    }

    private void trace(String msg) {
        // Tracing is silently skipped when no logger was given.
        if (m_log != null) {
            m_log.trace("ServiceCache: " + msg);
        }
    }
}
