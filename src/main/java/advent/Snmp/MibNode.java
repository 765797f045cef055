/*
 * Represents a node in the MIB object tree built by MibMacro.parseObjectType. Each node points to
 * its parent and keeps its children in definition order, and its label and numeric OID forms come
 * from walking parent links up to the root. getNextLeafNode walks the tree in depth-first order to
 * the next node that has a syntax.
 */
package advent.Snmp;

import java.util.Enumeration;
import java.util.Vector;

public class MibNode
{
  /**
   * New nodes start with objectIdentifier false and mibMapleIdentifier -1; parseObjectType fills
   * in the rest.
   */
  MibNode()
  {
    this.objectIdentifier = false;
    this.mibMapleIdentifier = -1;
  }
  
  public String moduleName = null;
  public String label = null;
  public boolean objectIdentifier;
  public int mibMapleIdentifier;
  /**
   * Sub-identifier of this node under its parent; the numbered OID is the chain of these values
   * from the root down.
   */
  public long subid;
  public Vector childList = new Vector();
  public MibNode parent;
  public LeafSyntax syntax;
  /**
   * Holds the codes produced by MibMacro.parseACCESS; printAccess and toTagString decode the four
   * known values.
   */
  public int access;
  public String status;
  public String description;
  public String reference;
  public Vector indexNames;
  public String defval;
  public String tableSequence;
  public String rowName;
  public Vector tableItems = null;
  
  public String toString()
  {
    return this.label;
  }
  
  public String toTagString()
  {
    StringBuffer s = new StringBuffer();
    s.append("Node OID: " + getOIDString());
    s.append("\nSyntax: " + this.syntax);
    if (this.access == 43690) {
      s.append(", Access: read-only");
    } else if (this.access == 43691) {
      s.append(", Access: write-only");
    } else if (this.access == 43706) {
      s.append(", Access: read-write");
    } else if (this.access == 0) {
      s.append(", Access: not-accessible");
    }
    s.append(", Status: " + this.status);
    s.append("\nDescription: " + this.description + "\n");
    s.append("Reference: " + this.reference);
    s.append(", Index: " + this.indexNames);
    
    s.append("\nTableItems: ");
    if (this.tableItems != null) {
      for (Enumeration e = this.tableItems.elements(); e.hasMoreElements();) {
        s.append(" " + (String)e.nextElement());
      }
    }
    return s.toString();
  }
  
  /**
   * The root's subid is included because the walk stops only at a null parent; for example, subids
   * 1, 3 and 6 from root to this node give {1, 3, 6}.
   */
  public long[] getOID()
  {
    Vector v = getOIDVectorIds();
    long[] oid = new long[v.size()];
    int i = 0;
    for (Enumeration e = v.elements(); e.hasMoreElements();) {
      oid[(i++)] = ((Long)e.nextElement()).longValue();
    }
    return oid;
  }
  
  /**
   * Labels are joined root-first, each with a leading dot; for example, labels iso and org give
   * ".iso.org", and getNumberedOIDString does the same with subids, giving ".1.3".
   */
  public String getOIDString()
  {
    StringBuffer s = new StringBuffer();
    Vector v = getOIDVector();
    for (Enumeration e = v.elements(); e.hasMoreElements();) {
      s.append("." + e.nextElement());
    }
    return s.toString();
  }
  
  public String getNumberedOIDString()
  {
    StringBuffer s = new StringBuffer();
    Vector v = getOIDVectorIds();
    for (Enumeration e = v.elements(); e.hasMoreElements();) {
      s.append("." + e.nextElement());
    }
    return s.toString();
  }
  
  public Vector getOIDVector()
  {
    Vector ret = new Vector();
    for (MibNode node = this; node != null; node = node.parent) {
      ret.insertElementAt(node.label, 0);
    }
    return ret;
  }
  
  public Vector getOIDVectorIds()
  {
    Vector ret = new Vector();
    for (MibNode node = this; node != null; node = node.parent) {
      ret.insertElementAt(new Long(node.subid), 0);
    }
    return ret;
  }
  
  public String printAccess()
  {
    if (this.access == 43690) {
      return "read-only";
    }
    if (this.access == 43691) {
      return "write-only";
    }
    if (this.access == 43706) {
      return "read-write";
    }
    if (this.access == 0) {
      return "not-accessible";
    }
    // Any other code, including the -1 used for unrecognised access text, gives null.
    return null;
  }
  
  public String printStatus()
  {
    return this.status;
  }
  
  public String printDescription()
  {
    return this.description;
  }
  
  public String printReference()
  {
    return this.reference;
  }
  
  public Vector printIndex()
  {
    return this.indexNames;
  }
  
  /**
   * Returns the next node in depth-first pre-order that has a non-null syntax, or null when the
   * walk climbs past the root. It enters the first child when there is one; otherwise it moves to
   * the next sibling, climbing through ancestors until one has a later sibling.
   */
  public MibNode getNextLeafNode()
  {
    MibNode node = this;
    do
    {
      if (node.childList.size() != 0)
      {
        node = (MibNode)node.childList.firstElement();
      }
      else
      {
        MibNode parent;
        do
        {
          parent = node.parent;
          if (parent == null) {
            return null;
          }
          // move to the next sibling, or climb to the parent when none is left
          Enumeration e = parent.childList.elements();
          for (; e.hasMoreElements();) {
            // Siblings are matched by label, so the walk relies on labels being unique within a
            // parent, as parseObjectType keeps them.
            if (((MibNode)e.nextElement()).label.equals(node.label)) {
              break;
            }
          }
          if (e.hasMoreElements()) {
            node = (MibNode)e.nextElement();
          } else {
            // Clearing parent repeats the inner loop from this ancestor, so the walk goes on to
            // its next sibling without entering its children again.
            node = parent;
            parent = null;
          }
        } while (parent == null);
      }
    } while (node.syntax == null);
    return node;
  }
}
