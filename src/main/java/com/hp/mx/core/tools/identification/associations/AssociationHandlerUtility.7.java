package com.hp.mx.core.tools.identification.associations;
import com.hp.mx.core.alertmanager.AlertSeverity;
import com.hp.mx.core.alertmanager.AlertState;
import com.hp.mx.core.nodemanager.MxNode;
import com.hp.mx.core.nodemanager.NodeAssociationsManager;
import com.hp.mx.core.nodemanager.NodeSubTypeMapper;
import com.hp.mx.core.tools.identification.DeviceIdentificationData;
import com.hp.mx.utilities.DebugSubsystem;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Static helpers that check nPar, vPar and vParMon typing against nodes in the DB that share or
 * contain a UID. The fixes they apply are association clean-up, an alert or a rediscovery request.
 */
public class AssociationHandlerUtility
{
    
    private static DebugSubsystem           debugOutput         = new DebugSubsystem(
                                                                     AssociationHandlerUtility.class );

    /**
     * Returns true when the node keeps its nPar typing. Returns false on a null argument, when the
     * node lacks a UID or the nPar sub type, when it is a vParMon with an IP address, when it has
     * no DB key, or when a vPar-like server has a UID containing this node's UID. In that last
     * case the associations are cleaned up and a warning alert is fired before returning.
     */
    public static boolean isThisNodeTruelyAnNPar(final MxNode node,
                                                 final NodeAssociationsManager nodeAssocMgr,
                                                 final Object srcEventObject)
    {
        // Every argument is required. A null one makes the node fail the nPar check instead of
        // throwing.
        if (node == null || nodeAssocMgr == null || srcEventObject == null)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - premature exit\n"
                + "reason  = one of the REQUIRED parameters passed to this function is null\n"
                + "********************************************************");
            return false;
        }

        // get the node UID
        final String strNodeUID = node.getUniqueIdentifier();
        // A UID is needed because the collision search below is driven by it.
        if (strNodeUID == null || strNodeUID.compareTo("") == 0)
        {
            debugOutput
                .warning("\n********************************************************\n"
                             + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - premature exit\n"
                             + "reason  = This node does not have UID defined which is a prerequisite\n"
                             + "          to using this API.\n" + "\tnode name     = "
                             + node.getDeviceNameStandard() + "\n" + "\tnode IP       = "
                             + node.getWorkingAddress() + "\n" + "\tnode DB key   = "
                             + node.getDeviceKey() + "\n" + "\tnode UID      = "
                             + node.getUniqueIdentifier()
                             + "\n********************************************************");
            return false;
        }

        // Without the nPar sub type there is nothing to verify, so this exits quietly without
        // logging.
        if (!node.getDeviceSubTypes().contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString()))
        {
            // definitely not an nPar
            return false;
        }

        // a node that is also vParMon and has an IP address is not treated as an nPar
        if (node.getDeviceSubTypes().contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())
            && node.getWorkingAddress() != null)
        {
            debugOutput
                .warning("\n********************************************************\n"
                             + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - premature exit\n"
                             + "reason  = This node is also vParMon but have IP address defined.\n"
                             + "\tnode name   = " + node.getDeviceNameStandard() + "\n"
                             + "\tnode IP     = " + node.getWorkingAddress() + "\n"
                             + "\tnode DB key = " + node.getDeviceKey() + "\n"
                             + "\tnode UID    = " + node.getUniqueIdentifier()
                             + "\n********************************************************");
            return false;
        }

        // in order to use this API, current node must be in DB
        // since we need its key for comparing in a collection
        if (node.getDeviceKey() == -1)
        {
            debugOutput
                .warning("\n********************************************************\n"
                             + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - premature exit\n"
                             + "reason  = This node has not been saved in the DB since no DB key is defined.\n"
                             + "          One of the requirement is that the node that we are analysing MUST\n"
                             + "          already exists in DB.\n" + "\tnode name   = "
                             + node.getDeviceNameStandard() + "\n" + "\tnode IP     = "
                             + node.getWorkingAddress() + "\n" + "\tnode DB key = "
                             + node.getDeviceKey() + "\n" + "\tnode UID    = "
                             + node.getUniqueIdentifier()
                             + "\n********************************************************");

            return false;
        }

        // since this node passed all the tests to be nPar
        // let's find out if its UID is shared by a vPar
        // (or vParMon with an IP address defined)

        // get a list of nodes in DB that contained the similar UID
        // as this node

        final List listOfNodeKeys = getAllNodesSimiliarToThisUID(node.getUniqueIdentifier(),
                                                                 nodeAssocMgr);

        // One entry or fewer is taken to mean no collision, and the node is accepted as nPar at
        // the end of the method.
        if (listOfNodeKeys.size() > 1)
        {
            // let's examine the nodes to find the first collision
            // which is a server node that is a vPar
            // or a vParMon with an IP address defined.

            final int nListSize = listOfNodeKeys.size();

            int nListCounter = 0;

            int nCollisionDevKey        = -1;
            int nNodeDevKey             = node.getDeviceKey();
            MxNode collisionNode        = null;

            while (nListCounter < nListSize)
            {
                nCollisionDevKey = ((Integer) listOfNodeKeys.get(nListCounter++)).intValue();

                // A key of -1 marks a node not saved in the DB. The node's own key is skipped so
                // it never collides with itself.
                if (nCollisionDevKey != -1 && nNodeDevKey != nCollisionDevKey)
                {
                    // not current node being tested
                    // let's get its info
                    collisionNode = getNodeInDBByDeviceKey(nCollisionDevKey, true);

                    // Entries that cannot be loaded, or that have no sub types or UID, are skipped
                    // without ending the search.
                    if (collisionNode == null || collisionNode.getDeviceSubTypes().isEmpty()
                        || collisionNode.getUniqueIdentifier() == null
                        || collisionNode.getUniqueIdentifier().compareTo("") == 0)
                    {
                        collisionNode = null;
                        continue;       // not what we are looking for
                    }

                    final String strCollisionUID = collisionNode.getUniqueIdentifier();

                    // only take nodes whose UID is longer than
                    // and contains this node's UID
                    if (strCollisionUID.length() <= strNodeUID.length()
                        || strCollisionUID.indexOf(strNodeUID) == -1)
                    {
                        collisionNode = null;
                        continue;       // not what we are looking for
                    }

                    // the colliding node must be a server
                    // which is a vPar, or a vParMon with an IP address
                    if (collisionNode.getDeviceType().equals("Server")
                        && (collisionNode.getDeviceSubTypes().contains(
                            NodeSubTypeMapper.VPAR_SUBTYPE.toString())
                            || (collisionNode.getDeviceSubTypes().contains(
                                NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString()) && collisionNode
                                .getWorkingAddress() != null)))
                    {
                        // we will stop at the FIRST ONE!
                        break;
                    }

                    collisionNode = null;
                }

            }   // end while

            // found a collisionNode which could be the same as current node?
            if (collisionNode != null)
            {
                // the UID collides with a vPar or vParMon, so this node is not a real nPar

                // remove all unrelated associations
                cleanUpAssociationToComplexAndVParMon(node, nodeAssocMgr);

                // send event to alert user
                fireTheEvent(node, "VSE.HPVParConfiguration", AlertState.ACTIVE,
                             AlertSeverity.WARNING, srcEventObject);

                // print to log for analysis
                debugOutput
                    .warning("\n********************************************************\n"
                                 + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - info\n"
                                 + "reason  = This node is not an nPar since another node have the same UID\n"
                                 + "          which is either a vPar or vParMon.\n"
                                 + "          Hence, have sent event to alert user to check if the instrumentations\n"
                                 + "          are properly installed and running.\n"
                                 + "\tnode name           = " + node.getDeviceNameStandard() + "\n"
                                 + "\tnode IP             = " + node.getWorkingAddress() + "\n"
                                 + "\tnode DB key         = " + node.getDeviceKey() + "\n"
                                 + "\tnode UID            = " + node.getUniqueIdentifier() + "\n"
                                 + " collide with the following node:" + "\n"
                                 + "\tcollide node name   = "
                                 + collisionNode.getDeviceNameStandard() + "\n"
                                 + "\tcollide  IP         = " + collisionNode.getWorkingAddress()
                                 + "\n" + "\tcollide  DB key     = " + collisionNode.getDeviceKey()
                                 + "\n" + "\tcollide  UID        = "
                                 + collisionNode.getUniqueIdentifier()
                                 + "\n********************************************************");

                return false;
            }

            // UID shared only with non-vPar entries
            debugOutput.warning("\n********************************************************\n"
                                    + "AssociationHandlerUtility.isThisNodeTruelyAnNpar() - ????\n"
                                    + "reason  = This node is not an nPar since its UID is shared by\n"
                                    + "          another node but that another node is not vPar or vParMon\n"
                                    + "\tnode name           = " + node.getDeviceNameStandard()
                                    + "\n" + "\tnode IP             = "
                                    + node.getWorkingAddress() + "\n" + "\tnode DB key         = "
                                    + node.getDeviceKey() + "\n" + "\tnode UID            = "
                                    + node.getUniqueIdentifier()
                                    + "\n********************************************************");

            // A UID shared only with nodes that are not vPar or vParMon still leaves this node
            // typed as nPar, so true is returned here.
            return true;
        }

        // got the node to be a real nPar that have no UID collision at all
        return true;
    }








    /**
     * The host must be a vParMon with a UID, a DB key and no IP address; any other input is logged
     * and ignored. Every server typed as nPar (and not vParMon) with an IP address whose UID
     * equals the host UID is cleaned up and alerted on. The loop does not stop at the first match.
     */
    public static void findAnyRogueVParMistypeAsNPar(final MxNode vParHostNode,
            final NodeAssociationsManager nodeAssocMgr, final Object srcEventObject)
    {
        if (vParHostNode == null || nodeAssocMgr == null || srcEventObject == null)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.findAnyRogueVParMistypeAsNPar() - premature exit\n"
                + "reason  = one of the REQUIRED parameters passed to this function is null\n"
                + "********************************************************");
            return;
        }

        // get the node UID
        final String strVParHostUID = vParHostNode.getUniqueIdentifier();
        final List vParHostSubTypesList = vParHostNode.getDeviceSubTypes();

        // The IP check is the reverse of the one in isThisNodeTruelyAnNPar. A vParMon without an
        // IP address is treated as the vPar host.
        if (strVParHostUID == null || strVParHostUID.compareTo("") == 0
            || vParHostSubTypesList.isEmpty()
            || !vParHostSubTypesList.contains(NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())
            || vParHostNode.getWorkingAddress() != null)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.findAnyRogueVParMistypeAsNPar() - premature exit\n"
                + "reason  = The node passed into this function is not vParMon (host) which\n"
                + "          is a prequisit to using this API\n" + "\tnode name           = "
                + vParHostNode.getDeviceNameStandard() + "\n" + "\tnode IP             = "
                + vParHostNode.getWorkingAddress() + "\n" + "\tnode DB key         = "
                + vParHostNode.getDeviceKey() + "\n" + "\tnode UID            = "
                + vParHostNode.getUniqueIdentifier()
                + "\n********************************************************");
            return;
        }

        // in order to use this API, current node must be in DB
        // since we need its key for comparing in a collection
        final int nVParHostNodeDevKey = vParHostNode.getDeviceKey();
        if (nVParHostNodeDevKey == -1)
        {
            debugOutput.warning("\n********************************************************\n"
                                    + "AssociationHandlerUtility.findAnyRogueVParMistypeAsNPar() - premature exit\n"
                                    + "reason  = This vPar host node passed into this function has not been saved to DB which\n"
                                    + "          is a prequisit to using this API\n"
                                    + "\tnode name           = "
                                    + vParHostNode.getDeviceNameStandard() + "\n"
                                    + "\tnode IP             = "
                                    + vParHostNode.getWorkingAddress() + "\n"
                                    + "\tnode DB key         = " + vParHostNode.getDeviceKey()
                                    + "\n"
                                    + "\tnode UID            = "
                                    + vParHostNode.getUniqueIdentifier()
                                    + "\n********************************************************");

            return;
        }

        // get a list of nodes in DB that contained the similar UID
        // as this node
        final List listOfNodeKeys = getAllNodesSimiliarToThisUID(strVParHostUID, nodeAssocMgr);

        // One entry or fewer leaves no other node to examine.
        if (listOfNodeKeys.size() <= 1)
        {
            return; // at most the vPar host itself
        }

        final int nListSize = listOfNodeKeys.size();
        int nListCounter = 0;
        int nCollisionDevKey = -1;

        MxNode collisionNode = null;

        while (nListCounter < nListSize)
        {
            nCollisionDevKey = ((Integer) listOfNodeKeys.get(nListCounter++)).intValue();

            // Unsaved entries and the host itself are never checked.
            if (nCollisionDevKey != -1 && nVParHostNodeDevKey != nCollisionDevKey)
            {
                // not current node being tested let's get its info
                collisionNode = getNodeInDBByDeviceKey(nCollisionDevKey, true);

                // Unloadable entries and entries without sub types or a UID are skipped.
                if (collisionNode == null || collisionNode.getDeviceSubTypes().isEmpty()
                    || collisionNode.getUniqueIdentifier() == null
                    || collisionNode.getUniqueIdentifier().compareTo("") == 0)
                {
                    continue; // not what we are looking for
                }

                final String strCollisionUID = collisionNode.getUniqueIdentifier();

                // only take nodes with exactly the host's UID (ignoring case)
                if (strCollisionUID.length() != strVParHostUID.length()
                    || !strCollisionUID.equalsIgnoreCase(strVParHostUID))
                {
                    continue; // not what we are looking for
                }

                // a server typed as nPar (not vParMon) with an IP address
                if (collisionNode.getDeviceType().equals("Server")
                    && collisionNode.getDeviceSubTypes().contains(
                        NodeSubTypeMapper.NPAR_SUBTYPE.toString())
                    && !collisionNode.getDeviceSubTypes().contains(
                                NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())
                    && collisionNode.getWorkingAddress() != null)
                {

                    // remove all unrelated associations
                    cleanUpAssociationToComplexAndVParMon(collisionNode, nodeAssocMgr);

                    // send event to alert user
                    fireTheEvent(collisionNode, "VSE.HPVParConfiguration", AlertState.ACTIVE,
                                 AlertSeverity.WARNING, srcEventObject);

                    // print to log for analysis
                    debugOutput.warning("\n********************************************************\n"
                                            + "AssociationHandlerUtility.findAnyRogueVParMistypeAsNPar() - info\n"
                                            + "reason  = Have found an nPar we we think is actually a vPar.\n"
                                            + "          In fact, we believe this nPar should be associate to this\n"
                                            + "          vPar Host since we are searching using vPar host UID.\n"
                                            + "          Hence, have sent event to alert user to check if the instrumentations\n"
                                            + "          are properly installed and running.\n"
                                            + "\tvPar host name      = "
                                            + vParHostNode.getDeviceNameStandard() + "\n"
                                            + "\tvPar host IP        = "
                                            + vParHostNode.getWorkingAddress() + "\n"
                                            + "\tvPar host DB key    = "
                                            + vParHostNode.getDeviceKey() + "\n"
                                            + "\tvPar host UID       = "
                                            + vParHostNode.getUniqueIdentifier() + "\n"
                                            + " SHOULD BE the host of this vPar guest:"
                                            + "\n"
                                            + "\tvPar guest name     = "
                                            + collisionNode.getDeviceNameStandard() + "\n"
                                            + "\tvPar guest  IP      = "
                                            + collisionNode.getWorkingAddress() + "\n"
                                            + "\tvPar guest  DB key  = "
                                            + collisionNode.getDeviceKey() + "\n"
                                            + "\tvPar guest  UID     = "
                                            + collisionNode.getUniqueIdentifier()
                                            + "\n********************************************************");
                        }
            }
        } // end while

        return; // OK
    }





    /**
     * Takes a saved vPar guest whose UID contains "_P" followed by its PartitionID client
     * attribute. Finds nodes whose UID is similar to the UID up to and including that suffix. Each
     * nPar-only node with an IP address is tagged and sent for rediscovery. The idInfo argument is
     * only null-checked here.
     */
    public static void findRogueVParGuestToRediscover(final MxNode vParGuestNode,
                                                      final NodeAssociationsManager nodeAssocMgr,
                                                      final DeviceIdentificationData idInfo)
    {
        if (vParGuestNode == null || nodeAssocMgr == null || idInfo == null)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.findRogueVParGuestToAssociate() - premature exit\n"
                + "reason  = one of the REQUIRED parameters passed to this function is null\n"
                + "********************************************************");
            return;
        }

        // get the node UID
        final String strVParGuestNodeUID = vParGuestNode.getUniqueIdentifier();
        if (strVParGuestNodeUID == null || strVParGuestNodeUID.compareTo("") == 0)
        {
            debugOutput
                    .warning("\n********************************************************\n"
                                     + "AssociationHandlerUtility.findRogueVParGuestToAssociate() - premature exit\n"
                                     + "reason  = This node does not have UID defined which is a prerequisite\n"
                                     + "          to using this API.\n"
                                     + "\tvParNode guest name   = "
                                     + vParGuestNode.getDeviceNameStandard() + "\n"
                                     + "\tvParNode guest IP     = "
                                     + vParGuestNode.getWorkingAddress() + "\n"
                                     + "\tvParNode guest DB key = "
                                     + vParGuestNode.getDeviceKey() + "\n"
                                     + "\tvParNode guest UID    = "
                                     + vParGuestNode.getUniqueIdentifier()
                                     + "\n********************************************************");
            return;
        }

        // Only nodes carrying the vPar sub type are processed.
        if (!vParGuestNode.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString()))
        {
            debugOutput
                    .warning("\n********************************************************\n"
                                     + "AssociationHandlerUtility.findRogueVParGuestToAssociate() - premature exit\n"
                                     + "reason  = This node passed to this API is not vPar guest node.\n"
                                     + "          One of the requirement is that the node that we are analysing MUST\n"
                                     + "          already exists in DB.\n"
                                     + "\tvParNode guest name   = "
                                     + vParGuestNode.getDeviceNameStandard() + "\n"
                                     + "\tvParNode guest IP     = "
                                     + vParGuestNode.getWorkingAddress() + "\n"
                                     + "\tvParNode guest DB key = "
                                     + vParGuestNode.getDeviceKey() + "\n"
                                     + "\tvParNode guest UID    = "
                                     + vParGuestNode.getUniqueIdentifier()
                                     + "\n********************************************************");

            return;
        }

        // in order to use this API, current node must be in DB
        // since we need its key for comparing in a collection
        if (vParGuestNode.getDeviceKey() == -1)
        {
            debugOutput
                    .warning("\n********************************************************\n"
                                     + "AssociationHandlerUtility.findRogueVParGuestToAssociate() - premature exit\n"
                                     + "reason  = This node has not been saved in the DB since no DB key is defined.\n"
                                     + "          On of the requirement is that the node that we are analysing MUST\n"
                                     + "          already exists in DB.\n"
                                     + "\tvParNode guest name   = "
                                     + vParGuestNode.getDeviceNameStandard() + "\n"
                                     + "\tvParNode guest IP     = "
                                     + vParGuestNode.getWorkingAddress() + "\n"
                                     + "\tvParNode guest DB key = "
                                     + vParGuestNode.getDeviceKey() + "\n"
                                     + "\tvParNode guest UID    = "
                                     + vParGuestNode.getUniqueIdentifier()
                                     + "\n********************************************************");

            return;
        }

        // first we need to find if this vParGuest node have the
        // partition ID defined in its UID

        String strPartitionID = vParGuestNode.getClientAttribute("PartitionID");
        // Without a PartitionID there is no suffix to build a search base from.
        if (strPartitionID == null || strPartitionID.compareTo("") == 0)
        {
            // no partition id at all, leave it
            return;
        }

        // locate the last occurrence of the partition ID in the UID

        int nIdx = strVParGuestNodeUID.lastIndexOf("_P" + strPartitionID);
        if (nIdx == -1)
        {
            return; // UID does not contain the partition suffix
        }

        // the search base is the UID up to and including "_P" + partition ID

        strPartitionID = "_P" + strPartitionID;
        // Worked example: UID "ABC_P3_X" with PartitionID "3" gives nIdx = 3, then 3 +
        // length("_P3") = 6. The search base becomes "ABC_P3".
        nIdx += strPartitionID.length();

        // double check to make sure we do not get IndexOutOfBoundsException
        if (strVParGuestNodeUID.length() < nIdx)
        {
            return; // problem in the any string operation being performed on the UID
        }

        // finally, let's get the base for the UID searching
        String strUIDToSearch = null;
        try
        {
            strUIDToSearch = strVParGuestNodeUID.substring(0, nIdx);
            if (strUIDToSearch == null || strUIDToSearch.compareTo("") == 0)
            {
                return; // problem in the any string operation being performed on the UID
            }
        }
        catch (IndexOutOfBoundsException ex)
        {
            return; // problem in the any string operation being performed on the UID
        }

        // get a list of nodes in DB that contained the similar UID
        // as this node
        final List listOfNodeKeys = getAllNodesSimiliarToThisUID(strUIDToSearch, nodeAssocMgr);

        // An empty result means there are no candidates to rediscover.
        if (listOfNodeKeys.isEmpty() || listOfNodeKeys.size() <= 0)
        {
            return; // OK, no rogue vParGuest with nPar
        }

        final int nListSize = listOfNodeKeys.size();
        int nListCounter = 0;
        int nColissionDevKey = -1;
        MxNode anyNode = null;

        final int nVParGuestDevKey = vParGuestNode.getDeviceKey();

        while (nListCounter < nListSize)
        {
            nColissionDevKey = ((Integer) listOfNodeKeys.get(nListCounter++)).intValue();

            // Unsaved entries (-1) and the guest itself are never rediscovered.
            if (nColissionDevKey == -1 || nVParGuestDevKey == nColissionDevKey)
            {
                continue; // skip invalid keys and the guest itself
            }

            anyNode = getNodeInDBByDeviceKey(nColissionDevKey, true);
            // Keys that no longer load a node are skipped.
            if (anyNode == null)
            {
                continue;
            }

            final String strHasBeenRediscoveredAttrib = anyNode
                    .getClientAttribute("HasBeenRediscovered");

            // The tag alternates between calls. A node tagged "true" is reset to "false" and
            // skipped, so it is picked for rediscovery again only on the following call. The reset
            // is saved to the DB.
            if (strHasBeenRediscoveredAttrib != null && strHasBeenRediscoveredAttrib.equals("true"))
            {
                // already rediscovered in an earlier pass: clear the tag and skip it
                anyNode.setClientAttribute("HasBeenRediscovered", "false");
                anyNode = updateNodeToDB(anyNode);
                continue;
            }

            // filter the rogue vPar by sub type

            if (anyNode.getDeviceSubTypes().contains(NodeSubTypeMapper.NPAR_SUBTYPE.toString())
                && !anyNode.getDeviceSubTypes().contains(
                        NodeSubTypeMapper.VPARMONITOR_SUBTYPE.toString())
                && !anyNode.getDeviceSubTypes().contains(NodeSubTypeMapper.VPAR_SUBTYPE.toString())
                && anyNode.getWorkingAddress() != null)
            {

                // a node typed as nPar only, with an IP address:
                // tag it and save it before rediscovering it

                // set up tag first
                anyNode.setClientAttribute("HasBeenRediscovered", "true");
                // The saved node replaces the local one, and the later IP list is read from the
                // returned object.
                anyNode = updateNodeToDB(anyNode);

                // skip the node if the update did not return it
                if (anyNode == null)
                {
                    continue;
                }

                // do we have more than one in the IP list?
                final List tempIPAddressList = anyNode.getIPAddressList();

                final int nSize = tempIPAddressList.size();
                int nCounter = 0;

                // With a single address the stored node is rediscovered as is. An empty list falls
                // through to the loop below, which then does nothing.
                if (nSize == 1)
                {
                    // that's a regular single IP address vPar
                    rediscoverThisNode(anyNode);
                    continue;
                }

                // else it is multi-subnet vPar:
                // rediscover each IP address entry in the node list
                MxNode nodeToRediscover = null;
                while (nCounter < nSize)
                {
                    final String strOneIPAddress = (String) tempIPAddressList.get(nCounter++);

                    // Null or empty entries in the IP list are skipped, not rediscovered.
                    if (strOneIPAddress == null || strOneIPAddress.compareTo("") == 0)
                    {
                        continue;
                    }

                    // Each address is rediscovered through a fresh node that carries only that
                    // primary IP address, not the stored node.
                    nodeToRediscover = new MxNode();
                    nodeToRediscover.setPrimaryIPAddress(strOneIPAddress);

                    rediscoverThisNode(nodeToRediscover);
                }
            }
        }

        // whatever it is, we are DONE !!!
    }








    /**
     * Returns the index of the first child of the container whose toString() equals the leaf's
     * toString(), taken as DB keys. Returns -1 on a null argument, a childless container, an empty
     * key or no match.
     */
    private static int areTheseNodesRelatedInATree(final DefaultMutableTreeNode aPossibleContainerTreeNode,
                                                   final DefaultMutableTreeNode  aPossibleLeafTreeNode)
    {
        if (aPossibleContainerTreeNode == null || aPossibleLeafTreeNode == null)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.areTheseNodesRelatedInATree() - premature exit\n"
                + "reason  = one of the REQUIRED parameters passed to this function is null\n"
                + "********************************************************");
            return -1;
        }

        // we will check for DB key in the tree node object - force to the String
        int nChildCount = aPossibleContainerTreeNode.getChildCount();
        // A container with no children cannot hold the leaf, so this returns -1 at once.
        if (nChildCount == 0)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.areTheseNodesRelatedInATree() - premature exit\n"
                + "reason  = The container tree node does not have any children.\n"
                + "\tContainer DB Key = " + aPossibleContainerTreeNode.toString() + "\n"
                + "tLeaf DB Key       = " + aPossibleLeafTreeNode.toString()
                + "\n********************************************************");
            return -1;
        }

        final String strPossibleContainerTreeNodeDBKey = aPossibleContainerTreeNode.toString();
        final String strPossibleLeafTreeNodeDBKey = aPossibleLeafTreeNode.toString();

        // Keys are compared as strings, so an empty key could falsely match another empty key.
        if (strPossibleContainerTreeNodeDBKey == null
            || strPossibleContainerTreeNodeDBKey.compareTo("") == 0
            || strPossibleLeafTreeNodeDBKey == null
            || strPossibleLeafTreeNodeDBKey.compareTo("") == 0)
        {
            debugOutput.warning("\n********************************************************\n"
                + "AssociationHandlerUtility.areTheseNodesRelatedInATree() - premature exit\n"
                + "reason  = Either/both container/leaf tree node does not have DB key defined.\n"
                + "\tContainer DB Key = " + aPossibleContainerTreeNode.toString() + "\n"
                + "tLeaf DB Key       = " + aPossibleLeafTreeNode.toString()
                + "\n********************************************************");
            return -1;
        }

        int nChildIdxForDelete = -1;

        // Matching stops at the first equal child, so duplicate keys beyond it are not reported.
        for (int i = 0; i < nChildCount; i++)
        {
            DefaultMutableTreeNode oneChild = (DefaultMutableTreeNode) aPossibleContainerTreeNode
                    .getChildAt(i);

            if (oneChild == null && oneChild.toString() == null)
            {
                continue;
            }

            // gotcha!
            if (strPossibleLeafTreeNodeDBKey.equals(oneChild.toString()))
            {
                nChildIdxForDelete = i;
                break;
            }
        }

        return nChildIdxForDelete;
    }

}   // end class
