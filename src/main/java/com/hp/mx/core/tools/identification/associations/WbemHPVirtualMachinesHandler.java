/*
 * Links HP virtual machine and vPar guest nodes to their host nodes and saves those links through
 * the inherited relationship manager. getAssociationData first checks the node's subtypes, the
 * global WBEM setting, its address and its WBEM support. It then has WbemHPVirtualMachinesMain
 * build the host's associations over WBEM, marks the node as contained by that host, and attaches
 * the node's container tree under the host's tree. loadAssociationDataFromDb rebuilds the same
 * parent link and trees from stored vParGuestTovParHost rows, whichever side of a row the node is
 * on. Both paths share the inherited myNodeRelationships and myNodeRelationshipManager, and each
 * tree change is followed by an update call that saves it.
 */
package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.core.nodemanager.MgmtProtoType_t;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.MxUndefinedNodeException;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeAssociationsPersistenceException;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.database.DatabaseManager;
import com.hp.mx.database.GlobalSettings;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The static cleanUpAssociationDataEx is called from WbemHPVirtualMachinesMain without an
 * instance, so it uses the default NodeAssociationsManager rather than the inherited one.
 */
public class WbemHPVirtualMachinesHandler extends BaseNodeRelationshipHandler
{
    
    private static DebugSubsystem debugOut = new DebugSubsystem( WbemHPVirtualMachinesHandler.class );
    
    /**
     * Holds whatever setAssociationType last received; both constructors reset it to the empty
     * string.
     */
    private String m_associationType = "";
    
    
    /*--------------------------------------------------------------------------------
    ** NAME: WbemHPVirtualMachinesHandler
    **--------------------------------------------------------------------------------
    ** Description: 
    **              Default constructor
    **------------------------------------------------------------------------------*/
    public WbemHPVirtualMachinesHandler()
    {
        super();
        m_associationType = "";
    }


    /*--------------------------------------------------------------------------------
    ** NAME: WbemHPVirtualMachinesHandler
    **--------------------------------------------------------------------------------
    ** Description: 
    **              Constructor to construct the WbemHPVirtualMachinesHandler using nodes
    **              that are going to be compared.
    **							
    ** Parameters: Node in the global node array
    **
    ** Return:     n/a
    **------------------------------------------------------------------------------*/
    public WbemHPVirtualMachinesHandler( MxNode node )
    {
        super( node );
        m_associationType = "";
    }


    
    
    /*--------------------------------------------------------------------------------
    ** NAME: isHostNode
    **--------------------------------------------------------------------------------
    ** Description: 
    **              Returns true if node is a host node
    **						
    **
    ** Parameters: the node 
    **
    **------------------------------------------------------------------------------*/
    private static boolean isHostNode( MxNode node )
    {
        // Returns true only when the subtype list holds the HPVM host subtype or the vPar monitor
        // subtype; guest subtypes alone give false, and an empty list returns before either
        // lookup.
        List  nodeSubtypeList = node.getDeviceSubTypes();
        
        if( nodeSubtypeList.isEmpty() == true )
        {
            return false;
        }

        if( nodeSubtypeList.contains( NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString() ) == false
                && nodeSubtypeList.contains( NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString() ) == false )
        {
          return false;
        }

        return true;
    }
    

    
    /*--------------------------------------------------------------------------------
    ** NAME: cleanUpAssociationDataEx
    **--------------------------------------------------------------------------------
    ** Description: 
    **      clean up Data for device-to-device and device-to-container
    **						
    ** Parameters: node to be cleaned up, 
    **             association type
    **
    ** Return:     n/a
    **------------------------------------------------------------------------------*/
    public static void cleanUpAssociationDataEx( 
        MxNode node, 
        String strAssociationType  )
    {
       // A null node or type makes the call a silent no-op, so callers need not check before
       // asking for cleanup.
       if( strAssociationType == null || node == null  )
         return;
       
       try
       {
          // cleanup data from device_associations table
          NodeAssociationsManager oNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
          // The inherited manager is not reachable from a static method, which is why the default
          // manager is used. A persistence failure is swallowed, so the caller cannot tell whether
          // any rows were removed.
          oNodeAssociationsManager.deleteBothEntriesForThisDeviceAndAssocType( 
            node.getDeviceKey(), 
            strAssociationType );
       
        
          // do not clean up association data from device container in devices table.
          
       }
       catch (NodeAssociationsPersistenceException ex )
       {
          // failed to clean up - there's nothing we can do, do nothing
       }
        
    }
    
    /*--------------------------------------------------------------------------------
    ** NAME: cleanUpAssociationDataUnconditionally
    **--------------------------------------------------------------------------------
    ** Description: 
    **      clean up vPar guest-to-host device-to-device data
    **						
    ** Parameters: node to be cleaned up
    **
    ** Return:     n/a
    **------------------------------------------------------------------------------*/
    private void cleanUpAssociationDataUnconditionally( MxNode node )
    {
        // cleanup Data for device-to-device
        myNodeRelationshipManager.deleteBothEntriesForThisDeviceAndAssocType(
                node.getDeviceKey(), "vParGuestTovParHost" );
        
        // do not clean up association data from device container in devices table.
    }

    @Override
    public void cleanUpAssociationData(MxNode node)
    {         
        // clean up unless the node is an unknown/unmanaged device with an HPVM or vPar subtype
        List nodeTypes = node.getDeviceSubTypes();
        // The stored link is kept only when the type is Unknown or Unmanaged, in any case, and one
        // of the three virtual-machine subtypes is present. For example, a "Server" node is
        // cleaned up whatever its subtypes are. An "unmanaged" node with the vPar subtype fails
        // all three clauses and keeps its rows. An Unknown node with no subtypes is cleaned up
        // through the isEmpty clause.
        if( ((node.getDeviceType().compareToIgnoreCase("Unknown") != 0) &&
                (node.getDeviceType().compareToIgnoreCase("Unmanaged") != 0)) ||
            nodeTypes.isEmpty() ||
                ( !nodeTypes.contains( NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString()) &&
                  !nodeTypes.contains( NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString()) &&
                  !nodeTypes.contains( NodeSubTypeMapper.VPAR_SUBTYPE.toString()) ) )
        {
            // Only vParGuestTovParHost rows are removed here; HPVM rows stay untouched.
            cleanUpAssociationDataUnconditionally( node );
        }
    }
    

    
    /*--------------------------------------------------------------------------------
    ** NAME: areAllPreconditionsMet
    **--------------------------------------------------------------------------------
    ** Description: 
    **      check node subtypes, the global WBEM setting, the node address and
    **      WBEM protocol support
    **							
    **
    ** Parameters: node
    **
    **------------------------------------------------------------------------------*/
    private boolean areAllPreconditionsMet( MxNode node )
    {
        // The global setting "wbemEnableState" stores "enabled" or "disabled" and defaults to enabled;
        // if it is disabled, no wbem code should run

        List  nodeSubTypeList = node.getDeviceSubTypes();

        // A node with none of the three virtual-machine subtypes loses its stored vPar-to-host
        // rows here before being rejected; none of the later checks clean anything up.
        if( nodeSubTypeList.contains( NodeSubTypeMapper.HPVMGUEST_SUBTYPE.toString()) == false
            && nodeSubTypeList.contains( NodeSubTypeMapper.HPVMHOST_SUBTYPE.toString()) == false
            && nodeSubTypeList.contains( NodeSubTypeMapper.VPAR_SUBTYPE.toString()) == false )
        {
          cleanUpAssociationDataUnconditionally( node );
          DebugOutput.log( debugOut, 20, "\nWbemHPVirtualMachinesHandler::areAllPrecontidionsMet(): info\n\tnode does not have nPar or vPar subtype\n\tnode name  = " +
                                                             node.getDeviceNameStandard() +
                                                             "\n\tnode IP    = " +  node.getWorkingAddress() + "\n\n" );
          return false;
         }
        
        
        // A missing setting counts as enabled. The comparison is exact and case-sensitive, so any
        // stored value other than "enabled", including "Enabled", turns WBEM association off.
        String wbemEnabled = GlobalSettings.getProperty("wbemEnableState", "enabled");
        if ( ! wbemEnabled.equals("enabled") )
        {
            DebugOutput.log( debugOut, 20, "\nWbemHPVirtualMachinesHandler::areAllPrecontidionsMet() - info\n\tWBEM Protocol Detection is disabled globally" +
                                                               "\n\tnode name  = " + node.getDeviceNameStandard() + "\n\tnode IP    = " +  node.getWorkingAddress() + "\n\n" );
            return false;
        }
       
        String ipAddress = node.getWorkingAddress() ;
       
        // Only a null address is rejected; an empty string goes on to the protocol check.
        if (ipAddress==null)
        {
            DebugOutput.log( debugOut, 20, "\nWbemHPVirtualMachinesHandler::areAllPrecontidionsMet() - info" +
                                                             "\nnode is non-addressable: " +
                                                             "\n\tnode name  = " + node.getDeviceNameStandard() +
                                                             "\n\tnode IP    = " +  node.getWorkingAddress() + "\n\n" );
            return false;
        }

        // Only the node's recorded WBEM support flag is tested here; the actual connection is
        // attempted later in WbemHPVirtualMachinesMain.
        if( node.getIsProtocolSupported( MgmtProtoType_t.WBEM_PROTO ) == false )
        {
            DebugOutput.log( debugOut, 20, "\nWbemHPVirtualMachinesHandler::areAllPrecontidionsMet() - info" +
                                                             "\nnode does not have WBEM agent installed" +
                                                             "\n\tnode name  = " + node.getDeviceNameStandard() +
                                                             "\n\tnode IP    = " +  node.getWorkingAddress() + "\n\n" );
          return false;
        }
        
        return true;
    }


    /**
     * Searches only the direct children of the host tree node and matches by toString text, not by
     * object identity. A different tree node with the same label counts as present, while a match
     * nested below a child is not seen.
     */
    private static boolean doesMemberTreeNodeExist( 
        DefaultMutableTreeNode memberTreeNode, 
        DefaultMutableTreeNode anyVMHostTypeTreeNode )
    {
       // A null tree node on either side reports the member as absent.
       if( memberTreeNode == null || anyVMHostTypeTreeNode == null  )
       {
          return false;
       }
       
       int nMemberTreeCount = anyVMHostTypeTreeNode.getChildCount();
       for( int i = 0 ; i < nMemberTreeCount ; ++i )
       { 
          DefaultMutableTreeNode aMemberTreeNode = (DefaultMutableTreeNode)anyVMHostTypeTreeNode.getChildAt(i);
          if( aMemberTreeNode != null )
          {
            if( aMemberTreeNode.toString().equals( memberTreeNode.toString() ) == true ) 
            return true;  // a child with the same name is the same member
          }
       }
       return false;    
    }

    /*--------------------------------------------------------------------------------
    ** NAME: buildVirtualMachineTree
    **--------------------------------------------------------------------------------
    ** Description: 
    **      add the guest node tree to the host node tree unless it is already there
    **
    **						
    ** Parameters: node, host associations, guest associations
    **
    **------------------------------------------------------------------------------*/
    static public void buildVirtualMachineTree(
        MxNode node, 
        NodeAssociations hostNodeAssoc, 
        NodeAssociations guestNodeAssoc )
    {
        
        DefaultMutableTreeNode hostTreeNode = hostNodeAssoc.getContainerDeviceTree();
        DefaultMutableTreeNode guestTreeNode = guestNodeAssoc.getContainerDeviceTree();

        // If either associations object has no container tree, nothing is attached and neither
        // object changes.
        if( guestTreeNode == null || hostTreeNode == null    )
        {
           return ;
        }
        if( doesMemberTreeNodeExist ( guestTreeNode, hostTreeNode ) == false )
        {
          // DefaultMutableTreeNode.add first detaches the guest tree node from any earlier parent,
          // so a guest placed under this host leaves the tree of a host it was under before.
          hostTreeNode.add( guestTreeNode );
          // Nothing is saved here; callers must call update on the host associations afterwards,
          // as getAssociationData and loadAssociationDataFromDb do.
          hostNodeAssoc.setContainerDeviceTree( hostTreeNode );
        }        
    
    }

    /*--------------------------------------------------------------------------------
    ** NAME: getAssociationData
    **--------------------------------------------------------------------------------
    ** Description: 
    **              gets all the guest members of the host node that this handler 
    **              services.
    **							
    ** Parameters: node, identification data
    **
    ** Return:     n/a
    **------------------------------------------------------------------------------*/
    @Override
    public void getAssociationData( MxNode node, DeviceIdentificationData idInfo )
    {
      // Returning early leaves the node's associations as they were, except that the subtype check
      // may already have removed its vPar rows.
      if( areAllPreconditionsMet( node ) == false )
      {
          return;
      }
       
      
      // A fresh WbemHPVirtualMachinesMain is built per call, and its constructor clears the
      // algorithm list shared by all instances, so each identification reads the algorithm records
      // from the database again.
      WbemHPVirtualMachinesMain aWbemHPVirtualMachinesMain = new WbemHPVirtualMachinesMain();
      
      // associate nodes
      NodeAssociations hostNodeAssoc = aWbemHPVirtualMachinesMain.associateNodeToHPVirtualMachineType( node, myNodeRelationships );
      
      // A non-null result holds the host's associations from the matching algorithm. Null covers
      // no algorithms, a failed WBEM connection, no algorithm matching, or the matching algorithm
      // itself returning null.
      if (hostNodeAssoc != null)
      {
      
          // The node is the guest here: it is marked as contained and its parent becomes the
          // host's device key before its own tree is set up and saved.
          myNodeRelationships.setInContainer( true );
          myNodeRelationships.setParent( hostNodeAssoc.getDeviceKey() );
          myNodeRelationships.initializeTopologyTree(); // build up for guest node itself
          // The guest is saved before its tree is attached to the host, and the host is saved
          // afterwards, so both are written even when a null tree makes the attach step do
          // nothing.
          myNodeRelationshipManager.update( myNodeRelationships );

          

          // build up tree for hostNodeAssoc, add guest node tree to it.
          buildVirtualMachineTree( node, hostNodeAssoc, myNodeRelationships );

          // update hostNodeAssoc
          myNodeRelationshipManager.update( hostNodeAssoc ); 
          
      }
      else
      {
          // Reached for every null outcome listed above, including the ordinary case where no
          // algorithm matched the node.
          debugOut.error( "\n...........................................\nWbemHPVirtualMachinesHandler::getAssociationData() - leaving fn\n\thostNodeAssoc == null  WHY? WHY?\n\tnode name        = " +
                                                         node.getDeviceNameStandard() +
                                                         "\n\tnode IP          = " +  node.getWorkingAddress() +
                                                         "\n...........................................\n\n" );
      }
    }

    /*--------------------------------------------------------------------------------
    ** NAME: loadAssociationDataFromDb
    **--------------------------------------------------------------------------------
    ** Description: 
    **      get information from database for a given node and build up container tree 
    **      based on given  node
    **
    **						
    ** Parameters: node
    **
    ** Return: NodeAssociations object
    **------------------------------------------------------------------------------*/
    @Override
    public NodeAssociations loadAssociationDataFromDb( MxNode node )
    {
        boolean bAssociationFound = false;
        Statement  sqlStatement = null;
        Connection sqlConnection = null;
        ResultSet  sqlResultSet = null;
        // The node's own key is compared with both key columns below, which decides whether the
        // node acts as guest or host for each row.
        int nodeDBKey = node.getDeviceKey();
        
        // This object is changed in place by every matching row and is returned even when the
        // query fails part way.
        NodeAssociations aNodeAssociations = myNodeRelationshipManager.getNodeAssociations( nodeDBKey, true ); 

        try
        {
            DebugOutput.log( debugOut, 20, "WbemHPVirtualMachinesHandler::loadAssociationDataFrom Db(): for node =" + nodeDBKey );

            // The connection, statement and result set are handed to releaseConnections in the
            // finally block, whatever happens in between.
            sqlConnection = DatabaseManager.getDefaultDatabase().getConnection( "WbemHPVirtualMachinesHandler.loadAssociationDataFromDb" );
            sqlStatement  = sqlConnection.createStatement();
            // Selects every row where the node appears on either side. For example, key 12 gives
            // "...where devicekey1=12 or devicekey2=12".
            sqlResultSet = sqlStatement.executeQuery( "select * from device_associations where devicekey1=" + nodeDBKey + " or devicekey2=" + nodeDBKey );

            int  deviceKey1  = -1;
            int  deviceKey2  = -1;
            String strAssociationType = null;


            while( sqlResultSet.next() )
            {
              // Columns are read by position as first key, second key, then association type; the
              // type is trimmed so that surrounding spaces do not stop the comparison.
              deviceKey1  = sqlResultSet.getInt( 1 );
              deviceKey2  = sqlResultSet.getInt( 2 );
              strAssociationType = sqlResultSet.getString( 3 ).trim(); 

              // vpar
              if( strAssociationType.equalsIgnoreCase( "vParGuestTovParHost" ) )
              {
                  // The first key of a row is taken as the guest, so the guest's node object is
                  // needed to check its type.
                  MxNode nodeFromDeviceKey1 = null;
                  if( deviceKey1 == nodeDBKey )
                  {
                      nodeFromDeviceKey1 = node;
                  }
                  else
                  {
                      try 
                      {
                          // The read-only node object is loaded only when the guest is another
                          // device; an undefined key leaves it null and the row is skipped.
                          nodeFromDeviceKey1 = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject( deviceKey1 );
                      } 
                      catch( MxUndefinedNodeException ex )
                      {
                          nodeFromDeviceKey1 = null;
                      }
                  }
                  
                  // Rows whose guest could not be loaded, or whose guest type is not exactly
                  // "Server" (case-sensitive), are ignored.
                  if( nodeFromDeviceKey1 == null || nodeFromDeviceKey1.getDeviceType().equals("Server") == false  )
                  {
                     continue;
                  }

                  bAssociationFound = true;

                  // Example: for node 12 and row (12, 40), the node is the guest. Its parent
                  // becomes 40 and the link is recorded, then host 40's associations are loaded,
                  // initialized and given 12's tree. For row (7, 12) the else branch runs with
                  // node 12 as host.
                  if( nodeDBKey == deviceKey1  )
                  {
                      aNodeAssociations.setInContainer( true );
                      aNodeAssociations.setParent( deviceKey2 ); // save information for guest node itself
                      // The guest's tree is initialized before it is attached under the host
                      // below.
                      aNodeAssociations.initializeTopologyTree();
                      if( strAssociationType.equalsIgnoreCase( "vParGuestTovParHost" ) )
                      {
                          aNodeAssociations.setTheAssociation( 
                              deviceKey1, 
                              deviceKey2, 
                              "vParGuestTovParHost",
                              false );
                      }
                      else if( strAssociationType.equalsIgnoreCase( "HPVMGuestToHPVMHost" ) )
                      {
                          aNodeAssociations.setTheAssociation( 
                              deviceKey1, 
                              deviceKey2, 
                              "HPVMGuestToHPVMHost",
                              false);
                      }
                      // The guest is saved before the host is loaded, so its parent and
                      // association are stored even if a later step throws.
                      myNodeRelationshipManager.update( aNodeAssociations ); 

                      // now get host node
                      NodeAssociations hostNodeAssoc = myNodeRelationshipManager.getNodeAssociations( deviceKey2 );
                      // The host's own tree is initialized on this load before the guest's tree is
                      // added to it.
                      hostNodeAssoc.initializeTopologyTree();
                      
                      buildVirtualMachineTree( 
                          node, 
                          hostNodeAssoc, 
                          aNodeAssociations );
                      myNodeRelationshipManager.update( hostNodeAssoc ); // update it in Db

                  }
                  else  // deviceKey2 == nodeDBKey)
                  {
                      // When the node is the host, its tree is initialized at the start of each
                      // matching row, before that row's guest is attached.
                      aNodeAssociations.initializeTopologyTree();
                      
                      if( strAssociationType.equalsIgnoreCase( "vParGuestTovParHost" ) )
                      {
                        aNodeAssociations.setTheAssociation( 
                            deviceKey1, 
                            deviceKey2, 
                            "vParGuestTovParHost",
                            false );
                      }
                      else if( strAssociationType.equalsIgnoreCase( "HPVMGuestToHPVMHost" ) )
                      {
                        aNodeAssociations.setTheAssociation( 
                            deviceKey1, 
                            deviceKey2, 
                            "HPVMGuestToHPVMHost",
                            false );
                      }

                      // find the guest node
                      NodeAssociations guestNodeAssoc = myNodeRelationshipManager.getNodeAssociations( deviceKey1 );

                      // Here the node's own associations act as host and the guest's stored
                      // associations supply the tree; the guest's tree is used as loaded, without
                      // being initialized first.
                      buildVirtualMachineTree( 
                          node, 
                          aNodeAssociations, 
                          guestNodeAssoc );

                      // ---- update database ---
                      myNodeRelationshipManager.update( aNodeAssociations ); 
                      // Both sides are saved, the host first and then the guest.
                      myNodeRelationshipManager.update( guestNodeAssoc ); 

                  }
              }
            }


            // Closed and set to null on success, so the finally block receives null for these two
            // and only the connection is left to release.
            sqlResultSet.close();
            sqlStatement.close();
            sqlResultSet = null;
            sqlStatement = null;
        } 
        catch( SQLException sqlException )
        {
            // An SQL failure is only logged; rows handled before it keep their in-memory and saved
            // changes.
            DebugOutput.log( debugOut, 20, "WbemHPVirtualMachinesHandler::loadAssociationDataFrom Db(): SQL Exception for node = " 
                    + nodeDBKey + ":\n\t" + sqlException );
        } 
        finally
        {
            myNodeRelationshipManager.releaseConnections( sqlConnection,
                                                                     sqlStatement,
                                                                     sqlResultSet );
        }
      
        return aNodeAssociations;
     }


    /*--------------------------------------------------------------------------------
    ** NAME: buildContainerTree
    **--------------------------------------------------------------------------------
    ** Description: returns the given associations unchanged
    **							
    **
    ** Parameters: associations, two nodes
    **
    ** Return:     the given associations
    **------------------------------------------------------------------------------*/
   @Override
   public NodeAssociations buildContainerTree( NodeAssociations myAssoc, MxNode node1, MxNode node2 )
    {
        // Adds nothing to the container tree; this handler builds its trees in getAssociationData
        // and loadAssociationDataFromDb instead.
        return myAssoc;
    }

    /*--------------------------------------------------------------------------------
    ** NAME: shouldBeInList
    **--------------------------------------------------------------------------------
    ** Description: 
    **						
    ** Parameters: Type of association
    **
    ** Return:     should be in list ( true /false )
    **------------------------------------------------------------------------------*/
    @Override
    public boolean shouldBeInList( String associationType )
    {
      // Every association type is accepted, whatever the argument.
      return true;
      
    }


    /*--------------------------------------------------------------------------------
    ** NAME: getUIStringToDisplayInList
    **--------------------------------------------------------------------------------
    ** Description: returns an empty string
    **							
    **------------------------------------------------------------------------------*/
    @Override
    public String getUIStringToDisplayInList( String associationType, String language )
    {
       return "" ;

    }
    
    /*--------------------------------------------------------------------------------
    ** NAME: setAssociationType
    **--------------------------------------------------------------------------------
    ** Description: 
    **						
    ** Parameters: string representing the type of Assoc
    **
    ** Return:     n/a
    **------------------------------------------------------------------------------*/
    @Override
    public void setAssociationType( String associationType)
    {      
        m_associationType = associationType;
    }

}
