package com.hp.mx.core.collectionmanager;

import com.hp.mx.core.objectmodel.MxObject;

import java.io.IOException;

/**
 * Processes the members of a collection tree while MxCollectionCoreEnumerator or
 * MxCollectionEnumeratorByUser walks it, top down.
 */
public interface MxCollectionCoreEnumerationProcessor
{
    /**
     * Called for each member of the collection tree that the enumerator does not skip.
     *
     * @param collMember the member: a nested collection, a node or a query.
     * @param level the depth of the member in the tree; the top collection is level 1.
     * @param parentObj the collection member the member belongs to, null at the top.
     * @return for a collection member, true to walk its members too, false to skip them.
     * @throws IOException when the processor fails to write its output.
     */
    public boolean processCollectionMember(MxCollectionMember collMember, int level,
        MxObject parentObj) throws IOException;
}
