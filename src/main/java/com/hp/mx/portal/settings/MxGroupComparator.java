package com.hp.mx.portal.settings;

import com.hp.mx.core.nodegroupmanager.MxNodeGroup;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders system groups (MxNodeGroup) by name, as the user reads it (case ignored).
 */
public class MxGroupComparator implements Comparator
{
    private Collator myCollator = Collator.getInstance();

    public MxGroupComparator()
    {
        // SECONDARY ignores case but still tells accented letters apart.
        myCollator.setStrength(Collator.SECONDARY);
    }

    public int compare(Object o1, Object o2)
    {
        String sz1 = ((MxNodeGroup) o1).getNameString();
        String sz2 = ((MxNodeGroup) o2).getNameString();
        // A group without a name sorts as an empty name.
        return myCollator.compare(sz1 == null ? "" : sz1, sz2 == null ? "" : sz2);
    }
}
