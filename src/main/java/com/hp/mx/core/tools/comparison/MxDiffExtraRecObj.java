package com.hp.mx.core.tools.comparison;

import com.hp.mx.core.repository.MxResultSet;

import java.util.Iterator;
import java.util.Vector;

/**
 This class is used to represent the collection of
 extra records.

 It is not typically used directly, but instead from the DiffContainer object.

 The index is 0-based. If you are comparing two snapshots, then index 0
 represents the 'baseline' snapshot and index 1 represents the 'comparer'.
 */
public class MxDiffExtraRecObj
{
    /**
     * Both arrays are indexed by snapshot and have the same length, numNodes. Each slot starts as
     * an empty Vector and is never null.
     */
    private Vector[] myExtraRecMsgs;
    private Vector[] myExtraResultSet;

    /**
     *
     * @param numNodes number of snapshots compared
     */
    MxDiffExtraRecObj(int numNodes)
    {
        myExtraRecMsgs = new Vector[numNodes];
        for(int i=0; i<numNodes; i++)
        {
            myExtraRecMsgs[i] = new Vector();
        }
        myExtraResultSet = new Vector[numNodes];
        for(int i=0; i<numNodes; i++)
        {
            myExtraResultSet[i] = new Vector();
        }
    }

    /**
     * Add an extra record message.
     * @param nodeIndex the index of the snapshot 0-based
     * @param sMsg the message
     */
    void setExtraMsg(int nodeIndex, String sMsg)
    {
        // An index outside 0..numNodes-1 throws ArrayIndexOutOfBoundsException.
        myExtraRecMsgs[nodeIndex].addElement(sMsg);
    }

    /**
     * Get list of extra record messages for a specific snapshot.
     * If no extra records exist, then returns an empty Vector and not null.
     * @param nodeIndex the index of the snapshot 0-based
     * @return the Vector of messages.
     */
    public Vector getExtraMsgs(int nodeIndex)
    {
        // The live internal Vector is returned, so changes to it change this object.
        return myExtraRecMsgs[nodeIndex];
    }

    /**
     * get the number of snapshots a comparison was performed on.
     * @return the number of snapshots compared
     */
    public int getNumberSnapshots()
    {
        // This is the numNodes given to the constructor, since both arrays were sized from it.
        return myExtraRecMsgs.length;
    }

    /**
     * return true if any snapshot has an extra record
     * @return return true if there are any extra records
     */
    public boolean isExtraRecords()
    {
        for(int i=0; i<myExtraRecMsgs.length; i++)
        {
            if(myExtraRecMsgs[i].size() !=0)
            {
                return true;
            }
        }
        return false;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\nthere are "+myExtraRecMsgs.length+" vectors");
        for(int i=0; i< myExtraRecMsgs.length; i++)
        {
            Vector v = myExtraRecMsgs[i];
            sb.append("\nnode "+i+" has "+v.size()+" entries");
            Iterator iv = v.iterator();
            while(iv.hasNext())
            {
                sb.append(" "+(String) iv.next());
            }
        }

        return sb.toString();
    }
    public Vector getExtraResultSet(int nodeIndex)
    {
        return myExtraResultSet[nodeIndex];
    }
    /**
     * Only the first result set for a snapshot is kept; later calls leave it unchanged. Its
     * current index is saved as the extra start index before it is stored.
     */
    public void setExtraResultSet(int nodeIndex, MxResultSet resultSet)
    {
        if(getExtraResultSet(nodeIndex).size()==0) {
            int myIndex = resultSet.getMyIndex();
            resultSet.setMyExtraStartIndex(myIndex);
            System.out.println("ComparedataRow, setMyExtraStartIndex = " + myIndex);
            myExtraResultSet[nodeIndex].addElement(resultSet);
        }
    }
}
