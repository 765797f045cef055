/*
 * Sorts MxUser objects by name, ignoring case. It never returns 0, so two equal names compare as
 * -1, and equals holds only for the same comparator instance.
 */
package com.hp.clustermonitor.portal.mscsDV;

import com.hp.mx.core.subjects.usermanager.MxUser;

import java.util.Comparator;

class MscsComparator implements Comparator
{

    public int compare(Object user1Obj, Object user2Obj)
    {
        MxUser mxUser1 = (MxUser) user1Obj;
        MxUser mxUser2 = (MxUser) user2Obj;

        // A positive case-insensitive name difference gives 1; every other result, including a
        // tie, gives -1.
        if (mxUser1.getNameString().compareToIgnoreCase(mxUser2.getNameString()) > 0)
        {
            return 1;
        } else
        {
            return -1;
        }
    } // end of compare

    @Override
    public boolean equals(Object obj)
    {
        return this == obj;
    }
} // end MscsComparator
