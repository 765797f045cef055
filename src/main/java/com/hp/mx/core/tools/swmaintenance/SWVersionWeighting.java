package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.persistence.databean.CIM_SoftwareElement;
import com.hp.mx.core.persistence.databean.CIM_SoftwareIdentity;
import com.hp.mx.core.querymanager.criteria.SWComponentObject;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Gives collected software items (CIM_SoftwareElement or CIM_SoftwareIdentity) that have no version
 * weight yet the weight of their version, so installed versions can be compared with the
 * repository. An item matches a repository component when its identifier (SoftwareElementID,
 * InstanceID) is the component's key name or its name (Name, Description) is the component's
 * name, both without regard to case. The weight is that of the matching version of the component,
 * or the one the version weight table holds for it. Items without a match keep no weight; the
 * caller stores the items afterwards.
 */
public class SWVersionWeighting
{
    static DebugSubsystem swDeploymentDebug = new DebugSubsystem(SWVersionWeighting.class);

    /**
     * @param repository the repository the components come from
     * @param leafHash the repository's leaf tree nodes, each holding an SWComponentObject
     * @param user the user the weighting runs for
     * @param noWeights the items to weight
     */
    public static void doVersionWeighting(String repository, Hashtable leafHash, MxUser user, Vector noWeights)
    {
        // With no components or no items, nothing is weighted and nothing is logged.
        if (leafHash == null || noWeights == null)
        {
            return;
        }
        DebugOutput.log(swDeploymentDebug, 20, "SWVersionWeighting: weighting " + noWeights.size()
            + " item(s) against repository " + repository + " for " + (user == null ? "?" : user.getNameString()));
        for (int i = 0; i < noWeights.size(); i++)
        {
            Object item = noWeights.get(i);
            String id;
            String name;
            String version;
            // Only these two bean types have the fields needed for a match. Anything else is
            // skipped.
            if (item instanceof CIM_SoftwareIdentity)
            {
                CIM_SoftwareIdentity swIdentity = (CIM_SoftwareIdentity) item;
                id = swIdentity.getInstanceID();
                name = swIdentity.getDescription();
                version = swIdentity.getVersionString();
            }
            else if (item instanceof CIM_SoftwareElement)
            {
                CIM_SoftwareElement swElement = (CIM_SoftwareElement) item;
                id = swElement.getSoftwareElementID();
                name = swElement.getName();
                version = swElement.getVersion();
            }
            else
            {
                continue;
            }
            // Without a version there is nothing to look up, so the item keeps no weight.
            if (version == null || version.trim().length() == 0)
            {
                continue;
            }
            // The version is trimmed here, so " 7.1.0 " is looked up as "7.1.0".
            int weight = findWeight(leafHash, id, name, version.trim());
            // No match, or no weight for this version, leaves the item's weight unset. It is not
            // set to NO_WEIGHT.
            if (weight == SWVerWeightTable.NO_WEIGHT)
            {
                DebugOutput.log(swDeploymentDebug, 25, "SWVersionWeighting: no weight for " + name + " " + version);
                continue;
            }
            // The type is tested again because the setter lives on each bean class separately.
            if (item instanceof CIM_SoftwareIdentity)
            {
                ((CIM_SoftwareIdentity) item).setSwd_VersionWeight(new Integer(weight));
            }
            else
            {
                ((CIM_SoftwareElement) item).setSwd_VersionWeight(new Integer(weight));
            }
            DebugOutput.log(swDeploymentDebug, 25, "SWVersionWeighting: " + name + " " + version + " weighs " + weight);
        }
    }

    /**
     * The weight of the version among the components matching the item; a component listing the
     * version is preferred over a weight table entry of another match.
     */
    private static int findWeight(Hashtable leafHash, String id, String name, String version)
    {
        int tableWeight = SWVerWeightTable.NO_WEIGHT;
        // Hashtable enumeration order is unspecified, so when several components match, which one
        // answers depends on hash order.
        for (Enumeration e = leafHash.elements(); e.hasMoreElements();)
        {
            Object node = e.nextElement();
            // Leaf entries that are not tree nodes carrying an SWComponentObject are ignored.
            if (!(node instanceof DefaultMutableTreeNode)
                || !(((DefaultMutableTreeNode) node).getUserObject() instanceof SWComponentObject))
            {
                continue;
            }
            SWComponentObject swObj = (SWComponentObject) ((DefaultMutableTreeNode) node).getUserObject();
            // Either the identifier or the name is enough. A null on the item side never matches.
            boolean matches = (id != null && id.equalsIgnoreCase(swObj.getKeyName()))
                || (name != null && name.equalsIgnoreCase(swObj.getSWName()));
            if (!matches)
            {
                continue;
            }
            SWComponentObject.WeightedVersion wVersion = swObj.getVersion(version);
            // A listed weight of 0 is treated like NO_WEIGHT, so the weight table is consulted
            // instead.
            if (wVersion != null && wVersion.getWeight() != SWVerWeightTable.NO_WEIGHT && wVersion.getWeight() != 0)
            {
                return wVersion.getWeight();
            }
            // Only the first matching component's table weight is kept. A later match can still
            // win by listing the version itself.
            if (tableWeight == SWVerWeightTable.NO_WEIGHT)
            {
                // The key is built from the component's key name, OS and division, not from the
                // item's fields.
                tableWeight = SWVerWeightTable.getWeightFromHash(VersionWeightListObject.makeHashKey(
                    swObj.getKeyName(), swObj.getOsKey(), swObj.getDivisionKey(), version));
            }
        }
        return tableWeight;
    }
}
