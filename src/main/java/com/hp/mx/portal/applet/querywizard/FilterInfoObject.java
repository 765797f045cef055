/*
 * Serializable holder describing a saved filter: the view it belongs to, its name, the
 * FilterBuilder that defines it, a category and a public id, plus a view type kept as a string.
 * The constructor sets these values and the getters read them back. getViewType translates the
 * stored string to an int through FilterApi, while getViewTypeString returns it unchanged.
 */
package com.hp.mx.portal.applet.querywizard;

import com.hp.mx.core.querymanager.FilterApi;
import com.hp.mx.core.querymanager.FilterBuilder;

import java.io.Serializable;

public class FilterInfoObject implements Serializable {

    String viewId;
    String filterName;
    FilterBuilder filterBuilder;
    String catagory;
    String publicId;
    String goToUrl;
    String target;
    String viewType;

    //  serial version needs to be updated whenever the FilterInfoObject class structure is modified.
    static final long serialVersionUID = 7616521652927776736L;

    public FilterInfoObject(String viewId, String name, FilterBuilder fb, String catagory, String publicId, String viewType) {
        this.viewId = viewId;
        this.filterName = name;
        this.filterBuilder = fb;
        this.catagory = catagory;
        this.publicId = publicId;
        this.viewType = viewType;
    }

    public String getViewId() {
        return this.viewId;
    }

    public String getFilterName() {
        return this.filterName;
    }

    public FilterBuilder getFilterBuilder() {
        return this.filterBuilder;
    }

    public String getCatagory() {
        return this.catagory;
    }

    public String getPublicId() {
        return this.publicId;
    }

    /**
     * The int comes from FilterApi.getViewType applied to the stored string, so the result depends
     * on that mapping; use getViewTypeString for the raw text.
     */
    public int getViewType() {
        return FilterApi.getViewType(this.viewType);
    }

    public String getViewTypeString() {
        return this.viewType;
    }

    public String toString() {
        return "FilterInfoObject: viewId=" + viewId + ", filterName=" + filterName
            + ", filterBuilder=" + filterBuilder + ", catagory=" + catagory
            + ", publicId=" + publicId + ", goToUrl=" + goToUrl
            + ", target=" + target + ", viewType=" + this.viewType;
    }

}
