/*
 * Prints the combined membership of all given node groups, one object name per line. Members from
 * every group are gathered into a TreeSet first. As a result, a node that belongs to several
 * groups is printed once, and output follows MxObjectID's natural ordering.
 */
package com.hp.mx.cli.executors;

import com.hp.mx.core.nodegroupmanager.MxNodeGroup;
import com.hp.mx.core.objectmodel.MxObjectID;
import com.hp.mx.utilities.debug.MxTracer;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

public class
MxNodeGroupListMemberCLIExecutor
  extends MxNodeGroupListCLIExecutor
{
  private static final String TRACER_NAME = "MxNodeGroupListMemberCLIExecutor";
  private static final MxTracer DEBUG = new MxTracer(MxNodeGroupListMemberCLIExecutor.class);

  public
  MxNodeGroupListMemberCLIExecutor()
  {
    super();
  }

  protected void
  formatAndOutputList(Collection nodeGroupList)
  {
    final String METHOD_NAME = "formatAndOutputList(Collection)";
    DEBUG.enter(METHOD_NAME);

    // The TreeSet both removes duplicates and sorts, so MxObjectID elements must be mutually
    // comparable. For example, groups {X, Y} and {Y} yield two lines, not three.
    Collection members = new TreeSet();

    assert(nodeGroupList != null);
    DEBUG.log("Trying to list node group members.");
    Iterator listIter = nodeGroupList.iterator();
    while (listIter.hasNext())
    {
      MxNodeGroup nodeGroup = (MxNodeGroup)listIter.next();
      Collection memberList = nodeGroup.getMemberObjectList();
      members.addAll(memberList);
    }

    Iterator iter = members.iterator();
    while (iter.hasNext())
    {
      MxObjectID member = (MxObjectID)iter.next();
      
      myOutPrintWriter.println(member.getObjectName().toString());
    }

    DEBUG.exit(METHOD_NAME);
  }
}
