/*
 * Serializable value holder describing a named collection by its default view, a hidden flag and
 * an integer of edit flags. The four-argument constructor sets every field at once, and the
 * bean-style getters and setters change them one at a time.
 */
package com.hp.mx.soap.v4_2.server;

import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;

public class MxpiCollection implements Serializable {
    private static final DebugSubsystem DEBUG = new DebugSubsystem(MxpiCollection.class);
    private String name;
    private String defaultView;
    private boolean isHidden = false;
    private int editFlags;

    public MxpiCollection() {
        // Delegates with null name and view, not hidden and zero edit flags, so each field starts
        // empty until a setter fills it.
        this(null, null, false, 0);
    }

    public MxpiCollection(String name, String defaultView, boolean isHidden,
            int editFlags) {
        this.name = name;
        this.defaultView = defaultView;
        this.isHidden = isHidden;
        this.editFlags = editFlags;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setDefaultView(String defaultView) {
        this.defaultView = defaultView;
    }

    public String getDefaultView() {
        return this.defaultView;
    }

    public int getEditFlags() {
        return this.editFlags;
    }

    public void setEditFlags(int editFlags) {
        this.editFlags = editFlags;
    }

    /**
     * The getIsHidden/setIsHidden pair exposes the flag as a bean property named isHidden rather
     * than hidden.
     */
    public boolean getIsHidden() {
        return this.isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }
}
