package com.hp.mx.core.protocol.snmp;

import com.hp.mx.core.utilities.cache.CachedItemLoader;

/**
 * Loads a MIB variable from the database by its OID for the MibVariable cache
 * (MibVariable.getObjectInfoByOid).
 */
public class MibItemLoaderByOID implements CachedItemLoader
{
    /**
     * @param key the OID string
     * @return the MibVariable, or null when no variable has that OID
     */
    public Object get(Object key)
    {
        // A fresh variable per call, so a missed lookup leaves nothing behind to cache.
        MibVariable var = new MibVariable();
        // The cache key must be a String; any other type throws ClassCastException.
        var.loadObjectInfoByOid((String) key);
        // the OID query sets the variable name only when it found a row
        if (var.getVarname() == null)
            return null;
        return var;
    }
}
