package com.hp.mx.core.nodemanager;

import java.io.Serializable;

/**
 * One relationship between two nodes, as read from the device association table by
 * NodeAssociationsRepositoryManager.getNodeRelationships: the names of the two nodes and the
 * association type number of their relationship (as text).
 */
public class MxNodeRelationship implements Serializable
{
    private String myNode1;
    private String myNode2;
    private String myRelationship;

    /**
     * Without arguments so the reader can create the object and fill it by the setters; every
     * field is null until set.
     */
    public MxNodeRelationship()
    {
    }

    /** @return the name of the first node of the relationship. */
    public String getNode1()
    {
        return myNode1;
    }

    public void setNode1(String node1)
    {
        myNode1 = node1;
    }

    /** @return the name of the second node of the relationship. */
    public String getNode2()
    {
        return myNode2;
    }

    public void setNode2(String node2)
    {
        myNode2 = node2;
    }

    /** @return the association type number of the relationship. */
    public String getRelationship()
    {
        return myRelationship;
    }

    /**
     * The type number is kept as text, so a caller parses it to compare it as a number.
     */
    public void setRelationship(String relationship)
    {
        myRelationship = relationship;
    }
}
