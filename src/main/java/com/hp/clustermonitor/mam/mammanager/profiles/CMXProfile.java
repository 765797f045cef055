/*
 * Builds and filters lists of monitoring-extension profiles, called CMX here, for clusters and
 * nodes, and builds a data-viewer URL for one profile. Each profile wraps a CmxType record, and
 * all getters read through to it. The static list builders read every cluster-level or node-level
 * CmxType and can filter them by cluster type. getProfileList then reduces that list to the CMX
 * types stored for one device in the database. deriveCmxDvUrl must run before getDvUrlString or
 * getDvTargetFrame, because it is the only code here that sets those two fields.
 */
package com.hp.clustermonitor.mam.mammanager.profiles;

import com.hp.clustermonitor.database.ClusterDeviceCMX;
import com.hp.clustermonitor.database.ClusterNodeInfo;
import com.hp.clustermonitor.database.CmxType;
import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.DeviceStatusType;
import com.hp.mx.core.nodemanager.DeviceUrlType;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeUrlTypeManager;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.Vector;

public class CMXProfile implements Serializable,Cloneable
  {

  /**
   * Shared debug subsystem used for detail-level logs; the null-list logs instead fetch the same
   * "CmProfile" subsystem again at level 0.
   */
  public static DebugSubsystem deviceDebug = DebugOutput.getDebugSubsystem("CmProfile");

    /**
     * Backing record for every getter; a profile built with the default constructor has no record
     * until a list builder assigns one, and its getters throw until then.
     */
    CmxType cmxType = null;


    /**
     * Both fields stay null until deriveCmxDvUrl fills them; the codebase overload of
     * getDvUrlString rewrites the URL in place.
     */
    String CmxDvUrlString;
    String CmxDvTargetFrame;


    /**
     * Wraps every cluster-level CmxType in a new profile, keeping the source order. Callers must
     * check for null: the method returns null when the source list is null or empty, never an
     * empty Vector.
     */
    public static Vector getClusterProfileList()
    {
        Vector cmxTypeList = null;
        Vector cmxProfList = new Vector();

        CMXProfile prof = null;

        Enumeration theEnum = null;



        cmxTypeList = CmxType.getClusterCMXList();
        if (null == cmxTypeList)
        {

            DebugOutput.log(DebugOutput.getDebugSubsystem("CmProfile"), 0, " CMXProfile.getClusterProfileList() -- returning null cmxTypeList from CmxType.getClusterCMXList()");
            return cmxTypeList;
        }

        theEnum = cmxTypeList.elements();
        while (theEnum.hasMoreElements())
        {
            prof = new CMXProfile();
            prof.cmxType = ((CmxType) theEnum.nextElement());
            cmxProfList.addElement(prof);
        }
        // Turning an empty result into null means callers cannot tell "no CMX types" apart from a
        // failed lookup.
        if (cmxProfList.isEmpty()) {
            cmxProfList = null;

        }

        return cmxProfList;
    }


    //this will return the profiles of CMXs that are related to clusterType
    public static Vector getClusterProfileList(Integer clusterType)
    {
        // Same as the unfiltered version, but keeps only the types that match clusterType or apply
        // to all clusters.
        Vector cmxTypeList = null;
        Vector cmxProfList = new Vector();

        CMXProfile prof = null;

        Enumeration theEnum = null;



        cmxTypeList = CmxType.getClusterCMXList();
        if (null == cmxTypeList)
        {

            DebugOutput.log(DebugOutput.getDebugSubsystem("CmProfile"), 0, " CMXProfile.getClusterProfileList(clusterType) -- returning null cmxTypeList from CmxType.getClusterCMXList()");
            return cmxTypeList;
        }
        CmxType ctype = null;
        theEnum = cmxTypeList.elements();
        while (theEnum.hasMoreElements())
        {
            prof = new CMXProfile();
            prof.cmxType = ((CmxType) theEnum.nextElement());
            ctype = prof.cmxType;

            Integer thisClusterType = ctype.getClusterType();
            Integer ALLClusters = new Integer(0);
            // A type of 0 marks a CMX for all clusters; with clusterType 2, records of type 2 and
            // type 0 are kept, and a record of type 3 is only logged at level 10.
            if (thisClusterType.equals(clusterType) || thisClusterType.equals(ALLClusters))
            {
                cmxProfList.addElement(prof);

            }
            else
            {
                DebugOutput.log(deviceDebug, 10, "CMXProfile.getProfileListCluster Type did not match" + thisClusterType + " " + clusterType);
            }

        }
        if (cmxProfList.isEmpty()) {
            cmxProfList = null;

        }

        return cmxProfList;
    }

    /**
     * Node-level counterpart of the filtered cluster list, with the same rule: a match on
     * clusterType or 0 keeps the profile, and an empty result becomes null.
     */
    public static Vector getNodeProfileList(Integer clusterType)
    {
        Vector cmxTypeList = null;
        Vector cmxProfList = new Vector();

        CMXProfile prof = null;

        Enumeration theEnum = null;



        cmxTypeList = CmxType.getNodeCMXList();
        if (null == cmxTypeList)
        {

            DebugOutput.log(DebugOutput.getDebugSubsystem("CmProfile"), 0, " CMXProfile.getNodeProfileList(clusterType) -- returning null cmxTypeList from CmxType.getNodeCMXList()");
            return cmxTypeList;
        }
        CmxType ctype = null;
        theEnum = cmxTypeList.elements();
        while (theEnum.hasMoreElements())
        {
            prof = new CMXProfile();
            prof.cmxType = ((CmxType) theEnum.nextElement());
            ctype = prof.cmxType;

            Integer thisClusterType = ctype.getClusterType();
            Integer ALLClusters = new Integer(0);
            if (thisClusterType.equals(clusterType) || thisClusterType.equals(ALLClusters))
            {
                cmxProfList.addElement(prof);

            }
            else
            {
                DebugOutput.log(deviceDebug, 10, "CMXProfile.getProfileListCluster Type did not match" + thisClusterType + " " + clusterType);
            }

        }
        if (cmxProfList.isEmpty()) {
            cmxProfList = null;

        }

        return cmxProfList;
    }

    /**
     * Wraps every node-level CmxType with no filtering; it returns null on a null or empty source,
     * like the other builders.
     */
    public static Vector getNodeProfileList()
    {
        Vector cmxTypeList = null;
        Vector cmxProfList = new Vector();

        CMXProfile prof = null;

        Enumeration theEnum = null;



        cmxTypeList = CmxType.getNodeCMXList();
        if (null == cmxTypeList)
        {

            DebugOutput.log(DebugOutput.getDebugSubsystem("CmProfile"), 0, " CMXProfile.getNodeProfileList() -- returning null cmxTypeList from CmxType.getNodeCMXList()");
            return cmxTypeList;
        }

        theEnum = cmxTypeList.elements();
        while (theEnum.hasMoreElements())
        {
            prof = new CMXProfile();
            prof.cmxType = ((CmxType) theEnum.nextElement());
            cmxProfList.addElement(prof);
        }
        if (cmxProfList.isEmpty()) {
            cmxProfList = null;

        }

        return cmxProfList;
    }

    /**
     * Borrows a connection from the default database, delegates to the connection overload, and
     * releases the connection in finally even when the lookup fails.
     */
    public static Vector getProfileList( Integer deviceId, boolean nodeFlag)
    {

      Connection con = null;
      Vector cmxList = null;


      try
      {
        con = DatabaseManager.getDefaultDatabase().getConnection("clustermonitor.mam.mammanager.profiles.CMXProfile:257");
        cmxList = getProfileList(con, deviceId, nodeFlag);

      }
      catch (Exception e)
      {
        // Any failure, including failing to get a connection, gives null, which is the same result
        // as "no profiles".
        cmxList = null;
      }
      finally
         {
         try
         {
           if (con != null)
             DatabaseManager.getDefaultDatabase().releaseConnection(con);
         }
         catch (Exception ignore)
         {}

         return cmxList;
     }
   }


    /**
     * Returns the profiles whose CMX types are stored for this device. The candidates come from
     * the cluster list or the node list, chosen by device type and nodeFlag. Stored entries that
     * match nothing may be deleted as a side effect. The caller owns the connection.
     */
    public static Vector getProfileList( Connection con, Integer deviceId, boolean nodeFlag)
    {

      ClusterDeviceCMX      deviceCMX = null;
      Vector                cmxtypeList = null;    //vector and integers for CMX checking
      int                   cmxIdx = 0;
      int                   cmxType = 0;
      int                   cmxProfileType = 0;
      CMXProfile            cmxProfile = null;
      Vector                cmxList = null;        // strctures used for CMX checking

      boolean        done = false;

    boolean foundOne     = false;
    boolean validCmx     = false;

    MxNode         device = null;

    try
    {
      MxNodeController cont = MxNodeController.getDefaultControllerNoEx();
      device = cont.getReadOnlyNodeObject(deviceId.intValue());
    }
        catch(MxUndefinedNodeException ex)
    {
          device = null;
    }

        // An unknown device key gives null before any database work is done.
        if (device==null)

      return null;



        try
        {
             // Only a "Cluster" device with nodeFlag false gets the cluster list; a cluster with
             // nodeFlag true and every other device type get the unfiltered node list.
             if (device.getDeviceType().equals("Cluster"))
             {
                 if (!nodeFlag)
                 {
                 cmxList = CMXProfile.getClusterProfileList();
                 }
                 else
                 {
                 cmxList = CMXProfile.getNodeProfileList();
                 }
             }
            else //then it's a node. add that info
            {
                cmxList = CMXProfile.getNodeProfileList();   //all the node cmxs

             }
             // get the stuff permanently stored in the db
             deviceCMX = new ClusterDeviceCMX();
             // The stored rows for the device; the merge below needs their CMX types in the same
             // ascending order as the profile list.
             cmxtypeList = deviceCMX.getCmxtypeOfDevicekey(con,deviceId.intValue());

             // now go through and remove CMXs not found in device list

             for(  int index = 0; index < cmxtypeList.size(); index++)
             {
                 deviceCMX = (ClusterDeviceCMX) cmxtypeList.elementAt(index);
                 cmxType = deviceCMX.getCmxType();
                 // find the corresponding CMX in the node or cluster list
                 // we can do this with less computation because both lists are in order

                 done = false;
                 validCmx= false;

                 // cmxIdx is never reset, so the profile list is walked only once. Example:
                 // profiles [1,2,4,6] and stored [2,4,5]. For 2, profile 1 is removed and 2
                 // matches. For 4, profile 4 matches. For 5, profile 6 is larger, so the search
                 // stops with no match. A null profile list ends in the catch, so the method
                 // returns null.
                 while ((cmxIdx < cmxList.size()) && !done)
                 {
                     cmxProfile = (CMXProfile) (cmxList.elementAt(cmxIdx));
                     cmxProfileType = cmxProfile.getCMXType();
                         if (cmxProfileType == cmxType)
                         {
                             // found it. next item in both lists
                             cmxIdx++;
                             done = true;
                             validCmx = true;
                         }
                         else
                         {
                             if (cmxProfileType > cmxType)
                             {
                                 // we should have found it by now, break out.
                                 done = true;
                             }
                             else
                             {
                                 // we should see it later. remove this one.
                                 cmxList.removeElementAt(cmxIdx);
                             }
                         }
                 }

             // Delete the stored CMX when the node has no ClusterNodeInfo
             // and the CMX was not found in the profile list.

             ClusterNodeInfo aClusterNodeInfo = ClusterNodeInfo.getClusterNodeInfo( con, new Integer(device.getDeviceKey()), new Integer(device.getDeviceKey()));

             // A stored entry is deleted only when the device has no ClusterNodeInfo and this pass
             // found no matching profile; deviceCMX still holds the current stored row here.
             if (aClusterNodeInfo == null && !validCmx)
             {
                 deviceCMX.delete( con);
             }
             } // end of this node to next
           // remove the profiles left without a stored CMX
           while (cmxIdx < cmxList.size())
           {
               cmxList.removeElementAt(cmxIdx);

           }

           // Keeps the null-for-empty rule of the list builders.
           if (cmxList.size() == 0)
           {
                 cmxList = null;
           }
      }
      catch (Exception e)
      {
        cmxList = null;
      }
      finally
         {
         return cmxList;
     }
    }




/**
 * The scopeName argument is not read, and nodeFlag is always replaced by false, so this returns
 * the cluster-level view of clusterId.
 */
public static Vector getProfileList(String scopeName, Integer clusterId, boolean nodeFlag)
{
    nodeFlag = false;
    return getProfileList( clusterId, nodeFlag);

}




/**
 * The scopeName and clusterId arguments are not read, and nodeFlag is forced to true; the result
 * is the same as getProfileList(nodeId, true).
 */
public static Vector getProfileList(String scopeName, Integer clusterId, Integer nodeId, boolean nodeFlag)
{
    nodeFlag = true;
    return getProfileList( nodeId, nodeFlag);

}



/**
 * Removes each pair of profiles with equal CMX types from both lists, which changes both lists in
 * place. It returns true only when both lists end up empty. Like the merge above, this needs both
 * lists in ascending type order.
 */
public static boolean reduceProfileLists(Vector cmxList1, Vector cmxList2) throws Exception
  {
  boolean       result = true;
  int           type1 = 0;
  int           type2 = 0;
  int           index1 = 0;
  int           index2 = 0;
  CMXProfile    cmx1 = null;
  CMXProfile    cmx2 = null;


  // Two nulls count as equal and return true; a single null returns false and leaves the other
  // list unchanged.
  if ((cmxList1 == null) || (cmxList2 == null))
  {
    return ((cmxList1 == null) && (cmxList2 == null));
}


  try
  {
    while ((index1 < cmxList1.size()) && (index2 < cmxList2.size()))
    {
      cmx1 = (CMXProfile)cmxList1.elementAt(index1);
      cmx2 = (CMXProfile)cmxList2.elementAt(index2);

      type1 = cmx1.getCMXType();
      type2 = cmx2.getCMXType();

      // A match removes both elements without moving either index. Example: [1,2] against [1,3]
      // removes the 1s. Then 2 is less than 3, so index1 moves past the end, the loop stops, and
      // the result is false.
      if (type1 == type2)
      {
        cmxList1.removeElementAt(index1);
        cmxList2.removeElementAt(index2);
}
      else
      {
        if (type1 > type2)
    {
          index2++;
        }
        else
        {
          index1++;
   }
      }
    }
    // Any leftover element on either side means the lists did not hold the same types.
    if ((cmxList1.size() > 0) || (cmxList2.size() > 0))
    {
      result = false;
}
    }
  catch(Exception e)
  {
    result = false;
    throw e;
}
  finally
  {
  return result;
  }
        }


    public Integer         getCMXType()
    {
        return cmxType.getCMXType();
    }
    public Integer         getClusterType()
    {
        return cmxType.getClusterType();
    }
    public String          getName()
    {
        return cmxType.getCMXName();
    }
    public String              getAlias()
    {
        return cmxType.getAlias();
    }
    public String          getPropertyAppName()
    {
        return cmxType.getPropertyApplet();
    }
    public String          getDVAppName()
    {
        return cmxType.getDataViewerApplet();
    }
    public String          getAggregationAppName()
    {
        return cmxType.getAggregationApplet();
    }

    public String          getDeviceSupportClass()
    {
        return cmxType.getDeviceSupportClass();
    }
    public Integer         getHasGlobalProperties()
    {
        return cmxType.getHasGlobalProperties();
    }
    public Integer         getHasNodalProperties()
    {
        return cmxType.getHasNodalProperties();
    }
    /**
     * Only a CMX named "Cluster Admin" starts as NORMAL; the name check ignores case and
     * surrounding spaces. Every other CMX starts as UNKNOWN.
     */
    public int              getDefaultStatus()
    {
        if(cmxType.getCMXName().trim().equalsIgnoreCase("Cluster Admin"))
            return DeviceStatusType.NORMAL.getStatusNumValue();
        return      DeviceStatusType.UNKNOWN.getStatusNumValue();
    }


    /**
     * These accessors read the field of the prof argument, not of this instance.
     */
    public String getDvUrlString(CMXProfile prof)
    {
        return prof.CmxDvUrlString;
    }

    public String getDvUrlString(CMXProfile prof,URL codebase)
    {
        if (!prof.CmxDvUrlString.startsWith("http:") &&
            !prof.CmxDvUrlString.startsWith("https:")) {
            String protocol=codebase.getProtocol();
            String host=codebase.getHost();
            int port=codebase.getPort();
            // URL.getPort returns -1 when the codebase names no port, so the ":port" part is then
            // left out.
            if (port > 0) host = host + ":" + port;
            prof.CmxDvUrlString = protocol + "://" + host + prof.CmxDvUrlString;
        }
        return prof.CmxDvUrlString;
    }

    public String getDvTargetFrame(CMXProfile prof)
    {
        return prof.CmxDvTargetFrame;
    }





    //this derives the DvUrl for this CMX profile
    public void deriveCmxDvUrl(String scopeID,String user,ClusterProfile cprof,NodeProfile nprof)
    {

        // Looks up the DeviceUrlType named by the data-viewer applet name and stores its target
        // frame and URL. The URL is built for the node when nprof is given, otherwise for the
        // cluster. When the URL ends with "&", serialized-data parameters are appended.
        String cname = getDVAppName().trim();

        DeviceUrlType cmxDut = NodeUrlTypeManager.getDefaultManager().getUrlTypeByName(cname);
        // On a missing URL type both fields keep their earlier values, which are null unless set
        // by an earlier call.
        if(cmxDut == null)
         {
            DebugOutput.log(deviceDebug, 1, "CMXProfile.deriveCmxDvUrl: " +cname+" DeviceUrlType not found!");
            return;
        } // if we can't find the DeviceUrlTYpe entry, fail


        CmxDvTargetFrame = cmxDut.getTarget();


        // look up the node (or the cluster) the URL is built for
        MxNode dev;
        // A non-null nprof decides the target; cprof must still be non-null, because the parameter
        // block below reads its name.
        if (nprof != null)
            dev = MxNodeController.getDefaultControllerNoEx().getNodeByKey( nprof.getNodeDeviceKey());
        else
            dev = MxNodeController.getDefaultControllerNoEx().getNodeByKey( cprof.getId());

        // The SSL setting of the chosen node selects the URL form; dev is used without a null
        // check.
        CmxDvUrlString = cmxDut.getUrl(dev, "" , dev.getSslEnabled(), false);



        // append the serialized-data parameters
        if (CmxDvUrlString.endsWith("&")) {


           // The parameters are added only when the URL type's URL ends with "&", so the block
           // extends the query string that the URL type already started.
           String host = null;

            String clusterName = null;
            String clusterIP   = null;
            try
            {
                // The local host name with a fixed port of 280; if the host is unknown, the null
                // is concatenated as the text "null".
                host = InetAddress.getLocalHost().getHostName()+":280";

            } catch (UnknownHostException e){
                host = null;
            }
            clusterName = cprof.getName().trim();

             try
             {
                 // A missing or failing cluster IP becomes an empty value and does not abort the
                 // URL.
                 clusterIP   = cprof.getIPAddress().trim();
             }
             catch(Exception e)
             {
                 clusterIP = "";
             }

            String nodeName = null;
            String nodeIP   = null;

            // Without nprof, nodeName and nodeIP stay null, so the arglist sends "null" for both.
            if(nprof != null)
            {
                nodeName = nprof.getNodeName();

                 try
                 {
                     nodeIP   = nprof.getIPAddress().trim();
                 }
                 catch(Exception e)
                 {
                     nodeIP = "";
                 }
             }


            // The values are concatenated without URL encoding, as alternating par and value
            // pairs.
            String arglist = "par=URLsend&value=PostSerializedData&par=URLreceive&value=GetSerializedData&par=host&value=" + host
                                   + "&par=scopeId&value="      + scopeID
                                   + "&par=userName&value="     + user
                                   + "&par=clusterName&value="  + clusterName
                                   + "&par=clusterAddress&value="  + clusterIP
                                   + "&par=nodeName&value="     + nodeName
                                   + "&par=nodeAddress&value="  + nodeIP;

            CmxDvUrlString += arglist;

        }

    }


    }
