package com.hp.mx.soap.v5_1.server;

import com.hp.mx.core.nodemanager.MxNodeRelationship;

/**
 * A relationship between two nodes as sent over SOAP: the names of both nodes and the
 * relationship (association type) between them.
 */
public class MxpiNodeRelationship
{
    /**
     * These are public as well as having accessors. nodeName1 and nodeName2 keep the order that
     * the core relationship reports.
     */
    public String nodeName1;
    public String nodeName2;
    public String relationship;

    public MxpiNodeRelationship()
    {
    }

    /**
     * This copies both node names and the relationship from the core object. A null rel throws
     * NullPointerException.
     */
    public MxpiNodeRelationship(MxNodeRelationship rel)
    {
        this.nodeName1 = rel.getNode1();
        this.nodeName2 = rel.getNode2();
        this.relationship = rel.getRelationship();
    }

    public String getNodeName1() {
        return nodeName1;
    }

    public void setNodeName1(String nodeName1) {
        this.nodeName1 = nodeName1;
    }

    public String getNodeName2() {
        return nodeName2;
    }

    public void setNodeName2(String nodeName2) {
        this.nodeName2 = nodeName2;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
}
