package com.hp.mx.core.foldermanager;

import com.hp.mx.core.querymanager.View;
import com.hp.mx.core.querymanager.ViewCategory;

import java.io.IOException;

/**
 * Processes the query tree (view types, view classes, categories and the views in them) while
 * it is walked, for example to write a query selection list. Each method returns false to skip
 * the item (and what is below it) and true to process it.
 */
public interface QueryEnumerationProcessor
{
    /**
     * Called for a view type (such as the system, event or cluster views).
     *
     * @param viewCat the view type.
     * @param first true on the first pass over the tree.
     */
    public boolean processViewType(ViewCategory viewCat, boolean first);

    /**
     * Called for a class of views within a view type.
     *
     * @param viewCat the view class.
     * @param first true on the first pass over the tree.
     */
    public boolean processViewClass(ViewCategory viewCat, boolean first);

    /**
     * Called for a query category.
     *
     * @param viewCat the category.
     * @param first true on the first pass over the tree.
     * @param viewCount the number of views in the category.
     * @throws IOException when the processor fails to write its output.
     */
    public boolean processViewCategory(ViewCategory viewCat, boolean first, int viewCount)
        throws IOException;

    /**
     * Called for a view (query) of the current category.
     *
     * @param view the view.
     * @param first true on the first pass over the tree.
     * @throws IOException when the processor fails to write its output.
     */
    public boolean processView(View view, boolean first) throws IOException;
}
