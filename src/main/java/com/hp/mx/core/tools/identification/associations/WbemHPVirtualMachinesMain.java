/*
 * Finds, for one node, the first WBEM virtual-machine algorithm that recognizes it and lets that
 * algorithm build the host's associations. Algorithm records stored under
 * "WbemHPVirtualMachineAlgorithms" are read into a list sorted by sequence and shared by all
 * instances under the class lock. Each named class is then created by reflection into a
 * per-instance list. associateNodeToHPVirtualMachineType loads both lists, connects to the node's
 * root/cimv2 namespace, and asks each algorithm in turn to classify the node, stopping at the
 * first result of 5 or 6. Along the way it removes stored associations whenever an algorithm asks
 * for cleanup.
 */
package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociations;
import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Vector;

public class WbemHPVirtualMachinesMain
{

    private static DebugSubsystem debugOut = new DebugSubsystem( WbemHPVirtualMachinesMain.class );

    // this list defines the sequence of algorithm to be run on a node.
    private static Vector   m_algorithmRunBySequenceList = null; 
    /**
     * Holds the created algorithm objects in run order for this instance only; rebuilt on every
     * call to loadAllWbemHPVirtualMachineAlgorithms.
     */
    private        Vector   m_algorithmTypesInstanceList = null;


    /*--------------------------------------------------------------------------------------
     ** NAME: WbemHPVirtualMachinesMain
     **--------------------------------------------------------------------------------------
     ** Description: resets the algorithm lists
     **
     **------------------------------------------------------------------------------*/
    public WbemHPVirtualMachinesMain()
    {
        // Because the shared sorted list is cleared here, each new instance reads the algorithm
        // records from the database again on its first load.
        initializeMemberVariables();
    }

    /*--------------------------------------------------------------------------------------
     ** NAME: initializeMemberVariables
     **--------------------------------------------------------------------------------------
     ** Description: resets the algorithm lists
     **
     **------------------------------------------------------------------------------*/
    private void initializeMemberVariables()
    {
        // The shared list is cleared under the same class lock that guards its rebuilding, so a
        // construction cannot clear it between loading and instantiation.
        synchronized( WbemHPVirtualMachinesMain.class )
        {
            m_algorithmRunBySequenceList = null;
        }
        m_algorithmTypesInstanceList = null;
    }


    /*--------------------------------------------------------------------------------------
     ** NAME: getWbemVirtualMachineAlgorithmsRunBySequenceList
     **--------------------------------------------------------------------------------------
     ** Description: Gets All the Virtual Machines Algorithms from the DB, But it puts it in
     ** a list based on the sequence in which to run them
     **
     **------------------------------------------------------------------------------*/
    private void getWbemVirtualMachineAlgorithmsRunBySequenceList()
    {
        Enumeration wbemVMAlgorithmsEnum = null;
        WbemAlgorithmsFromDB        aWbemVMAlgorithms = null;

        Vector algorithmsListFromDB = WbemAlgorithmsFromDB.getAllWBEMAlgoritmsFromDB( "WbemHPVirtualMachineAlgorithms" );

        m_algorithmRunBySequenceList = new Vector();

        wbemVMAlgorithmsEnum = algorithmsListFromDB.elements();
        while( wbemVMAlgorithmsEnum.hasMoreElements() ) 
        {
            aWbemVMAlgorithms = (WbemAlgorithmsFromDB)wbemVMAlgorithmsEnum.nextElement();

              boolean hasInserted = false;
              // Insertion sort: each record goes before the first entry with a strictly higher
              // sequence, or at the end. Example: sequences 3, 1, 2 give [3], then [1, 3], then
              // [1, 2, 3]. A later record with sequence 2 lands after the existing 2, so equal
              // sequences keep their database order.
              int algorithmRunSequenceListSize = m_algorithmRunBySequenceList.size();
              int index = 0;
              try
              {
                  while( !hasInserted && index < algorithmRunSequenceListSize )
                  {
                      WbemAlgorithmsFromDB oneAlgorithm = null;

                      oneAlgorithm = (WbemAlgorithmsFromDB)m_algorithmRunBySequenceList.elementAt( index );

                      int sequenceFromDB = aWbemVMAlgorithms.getSequence();
                      int sequenceFromRunList = oneAlgorithm.getSequence();

                      if ( sequenceFromRunList > sequenceFromDB )
                      {
                         m_algorithmRunBySequenceList.insertElementAt( aWbemVMAlgorithms, index );
                         hasInserted = true;
                      }
                      index++;
                   }

                  if( hasInserted == false )
                   {
                      // No entry had a higher sequence, so the record goes last; this also handles
                      // the first record, when the list is still empty.
                      m_algorithmRunBySequenceList.insertElementAt( aWbemVMAlgorithms, algorithmRunSequenceListSize );
                   }
              } // try
              catch( Exception e )
              {
                 // An exception skips only this record; the remaining records are still sorted in.
                 DebugOutput.log( debugOut, 20, "WbemHPVirtualMachinesMain::getWbemVirtualMachineAlgorithmsRunBySequenceList(): exception " + e );
              }
           }// while( wbemVMAlgorithmsEnum.hasMoreElements() )
       }

    /*--------------------------------------------------------------------------------------
     ** NAME: instantiateAllWbemVirtualMachineAlgorithms
     **--------------------------------------------------------------------------------------
     ** Description: instantiates the Virtual Machine Algorithms from their string name
     ** that are inside the gotten algorithmRunBySequenceList
     **
     **------------------------------------------------------------------------------*/
    private void instantiateAllWbemVirtualMachineAlgorithms()
    {
        Enumeration     wbemVMAlgorithmsEnum  = null;
        WbemAlgorithmsFromDB               aWbemVMAlgorithms = null;

        AnyWbemHPVirtualMachineAlgorithmIfc algorithmInstance = null;

        String     algorithmClassName  = null;
        Class      algorithmClassObject = null;

        m_algorithmTypesInstanceList = new Vector();

        wbemVMAlgorithmsEnum = m_algorithmRunBySequenceList.elements();
        try
        {
            while( wbemVMAlgorithmsEnum.hasMoreElements() )
            {
                DebugOutput.log( debugOut, 20, "WbemHPVirtualMachinesMain::instaniateAllWbemVirtualMachineAlgorithms(): Getting algorithm class objects from names" );

                aWbemVMAlgorithms = (WbemAlgorithmsFromDB)wbemVMAlgorithmsEnum.nextElement();
                if( aWbemVMAlgorithms != null ) 
                {
                    // The trimmed class name is loaded and created through its no-argument
                    // constructor, and the cast requires the class to implement
                    // AnyWbemHPVirtualMachineAlgorithmIfc.
                    algorithmClassName  = aWbemVMAlgorithms.getAlgorithmClassName().trim();

                    algorithmClassObject = Class.forName (algorithmClassName);
                    algorithmInstance    = (AnyWbemHPVirtualMachineAlgorithmIfc) algorithmClassObject.newInstance () ;

                    m_algorithmTypesInstanceList.addElement( algorithmInstance );
                }
            }
        }
        catch( Exception e )
        {
            // One try surrounds the whole loop, so the first name that cannot be found, created or
            // cast stops the loop, and only the algorithms created before it are kept.
            DebugOutput.log( debugOut, 20, "WbemHPVirtualMachinesMain::instantiateAllWbemVirtualMachineAlgorithms(): exception " + e );
        }
    }

    /*--------------------------------------------------------------------------------------
     ** NAME: loadAllWbemHPVirtualMachineAlgorithms
     **--------------------------------------------------------------------------------------
     ** Description: Gets and Instantiates the Virtual Machine Algorithms from their string name
     ** that are inside the algorithmRunBySequenceList
     **
     **------------------------------------------------------------------------------*/
    private synchronized void loadAllWbemHPVirtualMachineAlgorithms()
    {
        // The method lock covers only this instance; the class lock stops another instance from
        // rebuilding or clearing the shared list at the same time.
        synchronized( WbemHPVirtualMachinesMain.class )
        {
            // The database is read when the shared list is null or empty, which is the case right
            // after construction unless another instance has loaded it since.
            if( m_algorithmRunBySequenceList == null || m_algorithmRunBySequenceList.isEmpty()  )
            {           
                getWbemVirtualMachineAlgorithmsRunBySequenceList();
            }
            
            instantiateAllWbemVirtualMachineAlgorithms();        
        }
    }


    /*--------------------------------------------------------------------------------------
     ** NAME: associateNodeToHPVirtualMachineType
     **--------------------------------------------------------------------------------------
     ** Description: To associate a node to one of the Virtual Machine algorithm types
     **
     **
     **------------------------------------------------------------------------------*/

    public NodeAssociations associateNodeToHPVirtualMachineType( 
        MxNode node, 
        NodeAssociations nodeAssociation )
    {
        // A one-element array lets each algorithm report through its third argument whether
        // cleanup is wanted.
        boolean[] bCleanUpAssociation = new boolean[1];

        boolean                      bFound = false;
        Enumeration                  algorithmTypesInstanceListEnum;
        AnyWbemHPVirtualMachineAlgorithmIfc anyAlgorithm;
        NodeAssociations             hostNodeAssoc = null;


        // Load all WBEM VM Algorithms
        loadAllWbemHPVirtualMachineAlgorithms();

        // Empty when the database holds no records or the first class failed to load; no WBEM
        // connection is opened then.
        if( m_algorithmTypesInstanceList.isEmpty() == true )
        {
            DebugOutput.log( debugOut, 20,
                    "WbemHPVirtualMachinesMain::associateNodeToHPVirtualMachineType(): - no algorithms found in DB." );
            return null;
        }
        MxWBEMUtils    mxWbemUtils   = new MxWBEMUtils();
        MxWBEMConnect  mxWbemConnect = new MxWBEMConnect();

        if( mxWbemUtils.connectToCIMOMByMRO( node,  
                                             "root/cimv2", 
                                             mxWbemConnect ) == false )
        {
            // can't remotely connect to the CIMOM to retrieve data

            DebugOutput.log( debugOut, 20, 
                "\nWbemHPVirtualMachinesMain::associateNodeToHPComplex: - info" +
                "\nCMS cannot remotely connect to the node via WBEM" +
                "\n\tnode name  = " + node.getDeviceNameStandard()+
                "\n\tnode IP    = " + node.getWorkingAddress()  + "\n\n" );
            
            // The connection object is disconnected even after a failed connect, before null is
            // returned.
            mxWbemConnect.disconnect(); // close open connection
            return null;
         }
         
         
         algorithmTypesInstanceListEnum = m_algorithmTypesInstanceList.elements();
 
         while( bFound == false && algorithmTypesInstanceListEnum.hasMoreElements() == true )
         {
             anyAlgorithm = (AnyWbemHPVirtualMachineAlgorithmIfc)algorithmTypesInstanceListEnum.nextElement();
             bCleanUpAssociation[0] = false;

             // HPVM algorithms are skipped
             if( anyAlgorithm.getClass().toString().toLowerCase().indexOf( "wbemhpvm" ) != -1  )
             {
                 // getClass().toString() gives "class " plus the full name, lowercased here, so
                 // any algorithm whose full name contains "wbemhpvm" is passed over without being
                 // run.
                 continue;
             }
                      
             // The algorithm sets bCleanUpAssociation[0] when the node's associations of its
             // type are to be cleaned up, which the check below acts on.
             int nResult = anyAlgorithm.isNodeThisHPVirtualMachineType( node, mxWbemConnect, bCleanUpAssociation );

             // A result of 5 has this algorithm build associations from the host side. Setting
             // bFound ends the loop at its next test, so the continue skips the cleanup check and
             // no later algorithm runs.
             if( nResult == 5  )
             {
                 bFound = true;
                 hostNodeAssoc = anyAlgorithm.associateHostToGuests( node, nodeAssociation, mxWbemConnect );
                 continue;
             }
             
             // A result of 6 does the same, but builds the associations from the guest side.
             if( nResult == 6  )
             {
                 bFound = true;
                 hostNodeAssoc = anyAlgorithm.associateGuestToHost( node, nodeAssociation, mxWbemConnect );
                 continue;
             }
             
             // For any other result the loop goes on; if the algorithm asked for cleanup, the
             // association type to remove is chosen by its class name.
             if( bCleanUpAssociation[0] )
             {
                 String strAlgorithmClassName = anyAlgorithm.getClass().toString().toLowerCase();
                 if( strAlgorithmClassName.indexOf( "wbemhpvm" ) != -1  )
                 {
                     WbemHPVirtualMachinesHandler.cleanUpAssociationDataEx( 
                        node, 
                        "HPVMGuestToHPVMHost"  );
                 }
                 else if( strAlgorithmClassName.indexOf( "wbemhpvpar" ) != -1  )
                 {
                     // Example: an algorithm whose name contains "WbemHPvPar" returns neither 5
                     // nor 6 and sets the flag, so the node's vParGuestTovParHost rows are deleted
                     // and the next algorithm is tried.
                     WbemHPVirtualMachinesHandler.cleanUpAssociationDataEx( 
                        node, 
                        "vParGuestTovParHost"  );
                 }
              }          
         }
         
         mxWbemConnect.disconnect();
         // Null when no algorithm returned 5 or 6, or when the matching algorithm itself returned
         // null.
         return hostNodeAssoc;
       }
  }
