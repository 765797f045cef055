package com.hp.mx.portal.core;

import com.hp.mx.core.collectionmanager.MxCollectionMember;

import java.io.IOException;

/**
 * Receives the members of a collection tree as MxCollectionEnumerator walks it.
 */
public interface MxCollectionEnumerationProcessor
{
    /**
     * Handles one member at a tree level (1 for the top). For a collection, the return value
     * tells the enumerator whether to walk into its members.
     */
    public boolean processCollectionMember(MxCollectionMember member, int level) throws IOException;
}
