package com.hp.mx.core.automation;

import java.util.EventListener;

/**
 * Told by a Construction when one of its runs starts and when it has finished
 * (see Construction.addConstructionStart / addConstructionEnd).
 */
public interface ConstructionStateListener extends EventListener
{
    /**
     * The construction is about to walk its locations.
     */
    void constructionStarting(ConstructionStateEvent cse);

    /**
     * The construction has walked all its locations for this run.
     */
    void constructionCompleted(ConstructionStateEvent cse);
}
