/*
 * Indexes polled-entry objects by the decimal string of their poll id, so a caller holding an id
 * string can fetch the entry, its polled item or its category. The constructor fills a static map
 * shared by every instance, and the three getters read from it, each returning null for a null id
 * or one that is not in the map.
 */
package com.hp.mx.core.tools.datacollection;

import com.hp.mx.utilities.DebugSubsystem;

import java.util.Collection;
import java.util.HashMap;

public class DcResidualPolledEntries
{
  public static DebugSubsystem dbg = DcGlobals.dcDebug;
  /**
   * Static, so entries from every constructed instance pile up in one map; a later entry with the
   * same poll id replaces the earlier one, and nothing in this class removes entries.
   */
  private static HashMap resPolledEntries = new HashMap();

  public DcResidualPolledEntries(
      Collection residPolledEntries )
  {
    final boolean trFiner = dbg.check( 20 );

    StringBuffer s = null;
    if (trFiner) s = new StringBuffer( "  DcResidualPolledEntries(residPolledEntries): [" );

    // Each element must be a DCPolledEntryInfo or the cast throws ClassCastException; poll id 42,
    // for example, is stored under the key "42".
    final Object [] objs = residPolledEntries.toArray();
    final int n = objs.length;
    for (int i=0; i<n; i++)
    {
      final DCPolledEntryInfo polledEntry = (DCPolledEntryInfo) objs[i];

      final DCPolledItems item = polledEntry.getThePolledItem();

      final Integer pollId = new Integer( item.getPollId() );

      final String pidStr = pollId.toString();
      resPolledEntries.put( pidStr, polledEntry );

      if (trFiner)
      {
        s.append( pidStr );
        s.append( " " );
      }
    }
    if (trFiner) dbg.finer( "{0}]", s );
  }

  public DCPolledEntryInfo getPolledEntry( String pidStr )
  {
    if (null != pidStr)
    {
      return (DCPolledEntryInfo) resPolledEntries.get( pidStr );
    }
    return null;
  }

  public DCPolledItems getPolledItem( String pidStr )
  {
    if (null != pidStr)
    {
      final DCPolledEntryInfo polledEntry = getPolledEntry( pidStr );
      if (null == polledEntry)
      {
        if (dbg.check( 20 )) dbg.finer( "  DcResidualPolledEntries.getPolledItem({0}) returning null!", pidStr );
        return null;
      }
      return polledEntry.getThePolledItem();
    }
    return null;
  }

  public DCCategories getCat( String pidStr )
  {
    if (null != pidStr)
    {
      final DCPolledEntryInfo polledEntry = getPolledEntry( pidStr );
      if (null == polledEntry)
      {
        if (dbg.check( 20 )) dbg.finer( "  DcResidualPolledEntries.getCat({0}) returning null!", pidStr );
        return null;
      }
      return polledEntry.getThePolledCat();
    }
    return null;
  }
}
