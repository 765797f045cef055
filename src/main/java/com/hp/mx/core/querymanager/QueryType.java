package com.hp.mx.core.querymanager;

import com.hp.mx.utilities.simenum.MxOrderedEnum;

/**
 * Enumeration of different kinds of Queries (pre-defined Views)
 *
 * @see com.hp.mx.core.querymanager.Query
 *
 */
public class QueryType extends MxOrderedEnum
{

/**
   * Devices
   */

   static public final QueryType DEVICE        = new QueryType("DeviceViews", 1);
   /**
   * Events
   */
   static public final QueryType EVENT         = new QueryType("EventViews");
  /* Cluster
  */
  static public final QueryType CLUSTER          = new QueryType ("ClusterViews");
  /*Tools
  */
  static public final QueryType TOOLS           = new QueryType ("ToolsViews");
  /*
  * Device Events
  */
  static public final QueryType DEVICE_EVENTS   = new QueryType ("DeviceEventsViews");

  /*Cluster Events */
  static public final QueryType CLUSTER_EVENTS   = new QueryType ("ClusterEventViews");
  /**
   * Find a kind of query given its label
   *
   * @param label The label of the kind of query
   * @return The Query Type object if found, otherwise null
   */
   static public  QueryType getByLabel (String label)
   {
    // Returns null when no QueryType has this label; callers must check before use.
    return  (QueryType)getByClassAndLabel(QueryType.class,  label
 );
  }

    /**
   * Find a query type given its ordinal
   *
   * @param ordinal The ordinal of the query type
   * @return The query type if found, otherwise null
   */
   static public QueryType getByOrdinal (final int ordinal)
   {
    // Returns null when no QueryType has this ordinal, so an unknown stored value yields null
    // rather than an exception.
    return  (QueryType)getByClassAndOrdinal(QueryType.class,  ordinal);
  }

   /**
    * Only DEVICE passes an explicit ordinal; the others use the one-argument form and take their
    * ordinal from the base class.
    */
   private QueryType(final String label, final int ordinal){
  super (label, ordinal);
 }

  /**
   * Private so that the constants declared above are the only instances of this type.
   */
  private QueryType(final String label){
  super (label);
 }






}
