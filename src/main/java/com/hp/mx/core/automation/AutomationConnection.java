package com.hp.mx.core.automation;

import java.io.Serializable;

/**
 * A path between two components of an XMLConstruction: from the true (or false)
 * output of the component at (fromLevel, fromComponent) to the component at
 * (toLevel, toComponent). The x/y values are where the development environment
 * drew the line.
 */
public class AutomationConnection implements Serializable
{
    /**
     * A fixed id keeps serialized connections readable after compatible changes to the class.
     */
    static final long serialVersionUID = -4113851958512436021L;

    /**
     * These are package-visible, so code in this package can read or renumber them without the
     * accessors.
     */
    int fromLevel;
    int fromComponent;
    int toLevel;
    int toComponent;
    private boolean trueConnection;

    /**
     * Drawing positions are not serialized. After deserialization they are 0 until the setters are
     * called.
     */
    private transient int fromX;
    private transient int fromY;
    private transient int toX;
    private transient int toY;

    public AutomationConnection(int fromLevel, int fromComponent,
                                int toLevel, int toComponent,
                                boolean trueConnection)
    {
        this.fromLevel = fromLevel;
        this.fromComponent = fromComponent;
        this.toLevel = toLevel;
        this.toComponent = toComponent;
        this.trueConnection = trueConnection;
    }

    /**
     * @return true if the path leaves the true output, false for the false output
     */
    public boolean onTrueOutput() { return trueConnection; }

    public int getFromLevel() { return fromLevel; }
    public int getFromComponent() { return fromComponent; }
    public int getToLevel() { return toLevel; }
    public int getToComponent() { return toComponent; }

    /** Renumbers the source after a component above it in its level was removed. */
    public void changeFromComponent(int from) { fromComponent = from; }
    /** Renumbers the target after a component above it in its level was removed. */
    public void changeToComponent(int to) { toComponent = to; }

    public int getFromX() { return fromX; }
    public int getFromY() { return fromY; }
    public int getToX() { return toX; }
    public int getToY() { return toY; }
    public void setFromX(int x) { fromX = x; }
    public void setFromY(int y) { fromY = y; }
    public void setToX(int x) { toX = x; }
    public void setToY(int y) { toY = y; }
}
