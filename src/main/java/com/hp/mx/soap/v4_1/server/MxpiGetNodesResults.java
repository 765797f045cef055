package com.hp.mx.soap.v4_1.server;

import java.io.Serializable;

/** 
 * The MxpiGetNodesResults class is used to return the results of a Get Nodes
 * operation.
 */
public class MxpiGetNodesResults implements Serializable
{
   /**
    * Both arrays start as null and stay null unless set, so callers must handle a null faults or
    * nodes array as well as an empty one.
    */
   public String[] faults = null;
   public MxpiEZNode[] nodes = null;

   public MxpiGetNodesResults()
   {}

   public MxpiGetNodesResults (
      String[] faults, 
      MxpiEZNode[] nodes)
   {
      this.faults = faults;
      this.nodes = nodes;
   }

   public String[] getFaults()
   {
      return faults;
   }

   public void setFaults(String[] faults)
   {
      this.faults = faults;
   }

   public MxpiEZNode[] getNodes()
   {
      return nodes;
   }

   public void setNodes(MxpiEZNode[] nodes)
   {
      this.nodes = nodes;
   }
}
