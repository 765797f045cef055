/*
 * Parses the clause text of the OBJECT-TYPE and TRAP-TYPE MIB macros from a StreamTokenizer,
 * reading every token through the MibModule's getToken and reporting problems through its
 * errorToken with resource-bundle messages. parseMacro dispatches on the macro name.
 * parseObjectType fills a MibNode and hangs it under its parent in the module's node tree, while
 * parseTrapType fills a MibTrap. Both read keyword/value clauses until "::=", hand nested lists to
 * helpers such as parseINDEX, parseDEFVAL and parseTrapVariables, and then read the trailing
 * value. Trap severity maps are written into the LeafSyntax of an already parsed node, so the
 * objects a trap refers to must be defined before the trap.
 */
package advent.Snmp;

import com.hp.mx.utilities.InvalidCharCheck;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class MibMacro
{
  /**
   * Macro keyword this instance handles; parseMacro compares the requested name against it.
   */
  public String name = null;
  
  public MibMacro(String nam, Vector toks)
  {
    this.name = nam;
  }
  
  /**
   * Returns null when nam differs from this macro's name or when the name is neither supported
   * macro, so a caller can offer the same tokens to several MibMacro instances. The result is a
   * MibNode for OBJECT-TYPE and a MibTrap for TRAP-TYPE.
   */
  public Object parseMacro(String label, String nam, MibModule module, StreamTokenizer tok)
    throws MibException, IOException
  {
    if (!this.name.equals(nam)) {
      return null;
    }
    if (this.name.equals("OBJECT-TYPE")) {
      return parseObjectType(label, module, tok);
    }
    if (this.name.equals("TRAP-TYPE")) {
      return parseTrapType(label, module, tok);
    }
    return null;
  }
  
  /**
   * Each loop pass starts on a clause keyword. The branch consumes that clause's own tokens, and
   * the shared getToken at the end of the loop reads the next keyword, so every branch must leave
   * the tokenizer just after its last value. Returns null instead of a new node when the parent
   * already has a child with this label.
   */
  public MibNode parseObjectType(String label, MibModule module, StreamTokenizer tok)
    throws MibException, IOException
  {
    MibNode node = new MibNode();
    node.label = label;
    node.moduleName = module.name;
    Vector toks = new Vector();
    String currentToken;
    if ((currentToken = module.getToken(tok)) == null) {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_UNEXPECTED_END_OF_DATA"), tok);
    }
    // "::=" ends the clause list; the OID value that follows it is read by parseOID below.
    while (!currentToken.equals("::="))
    {
      if (currentToken.equals("SYNTAX")) {
        parseOTSyntax(module, tok, node);
      } else if (currentToken.equals("ACCESS"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_UNEXPECTED_END_OF_DATA"), tok);
        }
        // parseACCESS gives -1 for anything other than its four accepted keywords, and that value
        // is reported here as an unrecognised access.
        node.access = parseACCESS(module, currentToken);
        if (node.access == -1) {
          module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_ACCESS_UNRECOGNIZED"), tok);
        }
      }
      else if (currentToken.equals("STATUS"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_UNEXPECTED_END_OF_DATA"), tok);
        }
        node.status = currentToken;
      }
      else if (currentToken.equals("DESCRIPTION"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_UNEXPECTED_END_OF_DATA"), tok);
        }
        node.description = currentToken;
        // Newlines become spaces before InvalidCharCheck.sqlSafeThis runs, so the stored
        // description is a single line.
        node.description = node.description.replace('\n', ' ');
        node.description = InvalidCharCheck.sqlSafeThis(node.description);
      }
      else if (currentToken.equals("REFERENCE"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_UNEXPECTED_END_OF_DATA"), tok);
        }
        node.reference = currentToken;
      }
      else if (currentToken.equals("INDEX"))
      {
        node.indexNames = parseINDEX(module, tok);
      }
      else if (currentToken.equals("DEFVAL"))
      {
        node.defval = parseDEFVAL(module, tok);
      }
      else
      {
        module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_UNEXPECTED_IN_MACRO"), tok);
      }
      if ((currentToken = module.getToken(tok)) == null) {
        module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_UNEXPECTED_END_OF_DATA"), tok);
      }
    }
    Vector oid = module.parseOID(tok);
    if (oid == null) {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_UNABLE_TO_PARSE"), tok);
    }
    try
    {
      // The last OID element is this node's own sub-identifier, parsed as a decimal long; for
      // example, an OID vector ending in "5" gives subid 5.
      node.subid = new Long((String)oid.lastElement()).longValue();
    }
    catch (NumberFormatException ex)
    {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_PARSE_SUBID"), tok);
    }
    // removeElementAt drops the last element by position, so only the parent path is left for
    // getNode.
    oid.removeElementAt(oid.size() - 1);
    node.parent = module.getNode(oid);
    if (node.parent == null) {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_NO_PARENT"), tok);
    } else {
      int i;
      // Sibling labels are matched exactly. A match means another module already defined this
      // object, so no second node is added.
      for (i = 0; i < node.parent.childList.size(); i++) {
        if (((MibNode)node.parent.childList.elementAt(i)).label.equals(label)) {
          // already defined by another module: record this module on the existing node
          MibNode existing = (MibNode)node.parent.childList.elementAt(i);
          existing.moduleName = existing.moduleName + " " + module.name;
          return null;
        }
      }
      // Reached only when no sibling matched, so the node is appended to the end of the parent's
      // childList, which keeps definition order for getNextLeafNode.
      if (i == node.parent.childList.size()) {
        node.parent.childList.addElement(node);
      }
    }
    return node;
  }
  
  /**
   * Uses the same clause loop as parseObjectType. The standard TRAP-TYPE keywords are matched
   * case-sensitively and the '#'-prefixed extensions case-insensitively. After "::=" the next
   * token is the trap number.
   */
  public MibTrap parseTrapType(String label, MibModule module, StreamTokenizer tok)
    throws MibException, IOException
  {
    MibTrap trap = new MibTrap();
    Vector toks = new Vector();
    trap.name = label;
    trap.moduleName = module.name;
    String currentToken;
    if ((currentToken = module.getToken(tok)) == null) {
      module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_UNEXPECTED_END_OF_DATA"), tok);
    }
    while (!currentToken.equals("::="))
    {
      if (currentToken.equals("VARIABLES")) {
        parseTrapVariables(module, tok, trap);
      } else if (currentToken.equals("ENTERPRISE"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_UNEXPECTED_END_OF_DATA"), tok);
        }
        // ENTERPRISE accepts a bare name or one wrapped in braces; when it is braced, one extra
        // token after the name is consumed without being checked.
        boolean entBraced = false;
        if (currentToken.equals("{"))
        {
          entBraced = true;
          if ((currentToken = module.getToken(tok)) == null) {
            module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_UNEXPECTED_END_OF_DATA"), tok);
          }
        }
        // The enterprise node is looked up first under this module's key and then under the "INIT"
        // prefix. If neither holds it and the name is not "snmp", enterprise stays null and only
        // enterpriseString records the name.
        MibNode node = (MibNode)module.nodeList.get(module.name + "::=" + currentToken);
        if (node == null) {
          node = (MibNode)module.nodeList.get("INIT::=" + currentToken);
        }
        // The name "snmp" is given a fixed OID instead of being looked up in the tree.
        if (currentToken.equals("snmp")) {
          trap.enterprise = new SnmpOID("1.2.0");
        } else if (node != null) {
          trap.enterprise = new SnmpOID(node.getNumberedOIDString());
        }
        trap.enterpriseString = currentToken;
        if ((entBraced) && 
          ((currentToken = module.getToken(tok)) == null)) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_UNEXPECTED_END_OF_DATA"), tok);
        }
      }
      else if (currentToken.equals("DESCRIPTION"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_UNEXPECTED_END_OF_DATA"), tok);
        }
        trap.description = currentToken;
        trap.description = trap.description.replace('\n', ' ');
        trap.description = InvalidCharCheck.sqlSafeThis(trap.description);
      }
      else if (currentToken.equals("REFERENCE"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_UNEXPECTED_END_OF_DATA"), tok);
        }
        trap.reference = currentToken;
      }
      else if (currentToken.equalsIgnoreCase("#MSG_FORMATTER"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_MSG_FORMATTER"), tok);
        }
        trap.msgFormatString = currentToken;
      }
      else if (currentToken.equalsIgnoreCase("#TYPE"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_TYPE"), tok);
        }
        trap.mapleType = currentToken;
      }
      else if (currentToken.equalsIgnoreCase("#CATEGORY"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_CATEGORY"), tok);
        }
        trap.mapleCategory = currentToken;
      }
      else if (currentToken.equalsIgnoreCase("#SEVERITY"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_SEVERITY"), tok);
        }
        // Only these five severities, in any letter case, are stored, and the spelling from the
        // source is kept.
        if ((currentToken.equalsIgnoreCase("CRITICAL")) || (currentToken.equalsIgnoreCase("MAJOR")) || (currentToken.equalsIgnoreCase("MINOR")) || (currentToken.equalsIgnoreCase("WARNING")) || (currentToken.equalsIgnoreCase("INFORMATIONAL"))) {
          trap.mapleSeverity = currentToken;
        } else {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_INVALID_SEVERITY"), tok);
        }
      }
      else if (currentToken.equalsIgnoreCase("#VARBINDSEVERITY"))
      {
        // Unlike the other clauses, a missing value here is skipped without an error, and a
        // non-numeric value sets the pointer to 0.
        if ((currentToken = module.getToken(tok)) != null) {
          try
          {
            trap.severtiyVarbindPointer = Integer.parseInt(currentToken);
          }
          catch (NumberFormatException n)
          {
            trap.severtiyVarbindPointer = 0;
          }
        }
      }
      else if (currentToken.equalsIgnoreCase("#SEVERITYMAP"))
      {
        if ((currentToken = module.getToken(tok)) != null)
        {
          // The pointer is 1-based into trap.variables, so VARIABLES and #VARBINDSEVERITY must
          // come earlier, with a value of at least 1. For example, pointer 2 selects the second
          // variable at index 1. A name that getMibNode cannot resolve skips the map.
          String s = (String)trap.variables.get(trap.severtiyVarbindPointer - 1);
          MibNode n = module.getMibNode(s);
          if (n != null) {
            parseSEVERITYMAP(module, currentToken, n);
          }
        }
      }
      else if (currentToken.equalsIgnoreCase("#RULE_HANDLER"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_TRAP_RULE"), tok);
        }
        trap.ruleHandler = currentToken;
      }
      else if (currentToken.equalsIgnoreCase("#NOTICE_HANDLER"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_NOTICE"), tok);
        }
        trap.noticeHandler = currentToken;
      }
      else if (currentToken.equalsIgnoreCase("#ENABLE"))
      {
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_ENABLE"), tok);
        }
        trap.trapEnable = currentToken;
      }
      else
      {
        module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_MACRO"), tok);
      }
      if ((currentToken = module.getToken(tok)) == null) {
        module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_UNEXPECTED_END_OF_DATA"), tok);
      }
    }
    if ((currentToken = module.getToken(tok)) == null) {
      module.errorToken(MibModule.getResString("MIBMACRO_TRAP_TYPE_UNEXPECTED_END_OF_DATA"), tok);
    }
    // The trap number is parsed with new Integer, so a non-numeric value throws
    // NumberFormatException instead of going through errorToken.
    trap.value = new Integer(currentToken).intValue();
    return trap;
  }
  
  void parseOTSyntax(MibModule module, StreamTokenizer tok, MibNode node)
    throws MibException, IOException
  {
    // parseSyntax returns the syntax tokens with the type name first; any further tokens refine
    // that type.
    Vector toks = module.parseSyntax(tok);
    String first = (String)toks.firstElement();
    // For "SEQUENCE OF" the next token names the row type and is stored as tableSequence; no
    // syntax is set on the node.
    if (first.equals("SEQUENCE OF"))
    {
      String currentToken;
      if ((currentToken = module.getToken(tok)) == null) {
        module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_UNEXPECTED_END_OF_DATA"), tok);
      }
      node.tableSequence = currentToken;
      return;
    }
    LeafSyntax syntax = (LeafSyntax)module.syntaxList.get(first);
    // A type name that is not in syntaxList is taken as a row type name and stored in rowName
    // instead of a syntax.
    if (syntax == null) {
      node.rowName = first;
    } else if (toks.size() > 1) {
      node.syntax = new LeafSyntax("Node", toks, syntax);
    } else {
      node.syntax = syntax;
    }
  }
  
  /**
   * Applies entries of the form "enum=severity", separated by commas, to n.syntax. For example,
   * "up=MINOR,down=CRITICAL" gives setSeverityMap("up", 3) and setSeverityMap("down", 5).
   */
  void parseSEVERITYMAP(MibModule module, String map, MibNode n)
    throws MibException, IOException
  {
    String s;
    // Quote characters become spaces, which the trim calls below then remove from each name and
    // severity.
    map = map.replace('"', ' ');
    StringTokenizer tk = new StringTokenizer(map, ",");
    while (tk.hasMoreTokens()) {
      try
      {
        if ((s = tk.nextToken()) != null)
        {
          StringTokenizer tk1 = new StringTokenizer(s, "=");
          try
          {
            String theEnum = tk1.nextToken().trim();
            // An entry without "=" makes this nextToken throw NoSuchElementException, which skips
            // only that entry.
            String severity = tk1.nextToken().trim();
            int i;
            if (severity.equalsIgnoreCase("CRITICAL")) {
              i = 5;
            } else if (severity.equalsIgnoreCase("MAJOR")) {
              i = 4;
            } else if (severity.equalsIgnoreCase("MINOR")) {
              i = 3;
            } else if (severity.equalsIgnoreCase("WARNING")) {
              i = 2;
            } else if (severity.equalsIgnoreCase("INFORMATIONAL")) {
              // INFORMATIONAL and any unrecognised severity both map to 100.
              i = 100;
            } else {
              i = 100;
            }
            n.syntax.setSeverityMap(theEnum, i);
          }
          catch (NoSuchElementException no) {}
        }
      }
      catch (NoSuchElementException none) {}
    }
  }
  
  /**
   * Maps the four access keywords to the integer codes that MibNode.printAccess and toTagString
   * decode. Any other text, including a different letter case, gives -1, which parseObjectType
   * reports.
   */
  protected int parseACCESS(MibModule module, String access)
  {
    if (access.equals("read-only")) {
      return 43690;
    }
    if (access.equals("write-only")) {
      return 43691;
    }
    if (access.equals("read-write")) {
      return 43706;
    }
    if (access.equals("not-accessible")) {
      return 0;
    }
    return -1;
  }
  
  /**
   * Reads a braced, comma-separated list of index names, so "{ ifIndex, ifType }" gives
   * ["ifIndex", "ifType"]. Standalone "," tokens are skipped, and commas inside a token become
   * spaces before trimming.
   */
  protected Vector parseINDEX(MibModule module, StreamTokenizer tok)
    throws IOException, MibException
  {
    String currentToken = null;
    Vector toks = new Vector();
    if ((currentToken = module.getToken(tok)) == null) {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_UNEXPECTED_OID"), tok);
    }
    if (!currentToken.equals("{")) {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_BAD_PARSE"), tok);
    }
    if ((currentToken = module.getToken(tok)) == null) {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_INDEX_UNEXPECTED"), tok);
    }
    StringBuffer ret = new StringBuffer();
    while (!currentToken.equals("}"))
    {
      if (!currentToken.equals(","))
      {
        currentToken = currentToken.replace(',', ' ').trim();
        toks.addElement(currentToken);
      }
      if ((currentToken = module.getToken(tok)) == null) {
        module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_SEQUENCE_UNEXPECTED"), tok);
      }
    }
    return toks;
  }
  
  /**
   * Returns the default value as one string. In a braced list, one trailing comma is dropped from
   * each token and the tokens are joined with no separator, so the tokens "a," and "b" give "ab".
   * One pair of surrounding double quotes is removed from the result.
   */
  String parseDEFVAL(MibModule module, StreamTokenizer tok)
    throws IOException, MibException
  {
    String currentToken = null;
    StringBuffer ret = new StringBuffer();
    if ((currentToken = module.getToken(tok)) == null) {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_DEFVAL_UNEXPECTED"), tok);
    }
    if (currentToken.equals("{"))
    {
      if ((currentToken = module.getToken(tok)) == null) {
        module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_TRAPVARS_UNEXPECTED"), tok);
      }
      while (!currentToken.equals("}"))
      {
        if (currentToken.charAt(currentToken.length() - 1) == ',') {
          currentToken = currentToken.substring(0, currentToken.length() - 1);
        }
        ret.append(currentToken);
        if ((currentToken = module.getToken(tok)) == null) {
          module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_TRAPVARS_UNEXPECTED"), tok);
        }
      }
    }
    else
    {
      ret.append(currentToken);
    }
    String rs = ret.toString();
    // The length check keeps a lone quote character from being stripped into an empty string.
    if ((rs.length() > 1) && (rs.startsWith("\"")) && (rs.endsWith("\""))) {
      return rs.substring(1, rs.length() - 1);
    }
    return rs;
  }
  
  /**
   * Replaces any earlier variable list on the trap with the names inside the braces, in source
   * order, because #VARBINDSEVERITY indexes into that order. A trailing comma on a name is
   * removed, and a standalone "," token is skipped by reading one more token.
   */
  void parseTrapVariables(MibModule module, StreamTokenizer tok, MibTrap trap)
    throws MibException, IOException
  {
    String currentToken = null;
    trap.variables = new Vector();
    if ((currentToken = module.getToken(tok)) == null) {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_TRAPVARS_UNEXPECTED"), tok);
    }
    if (!currentToken.equals("{")) {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_TRAPVARS_PARSE"), tok);
    }
    if ((currentToken = module.getToken(tok)) == null) {
      module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_TRAPVARS_UNEXPECTED"), tok);
    }
    while (!currentToken.equals("}"))
    {
      if (currentToken.charAt(currentToken.length() - 1) == ',') {
        currentToken = currentToken.substring(0, currentToken.length() - 1);
      }
      trap.variables.addElement(currentToken);
      if ((currentToken = module.getToken(tok)) == null) {
        module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_TRAPVARS_UNEXPECTED"), tok);
      }
      if ((currentToken.equals(",")) && 
        ((currentToken = module.getToken(tok)) == null)) {
        module.errorToken(MibModule.getResString("MIBMACRO_OBJECT_TYPE_TRAPVARS_UNEXPECTED"), tok);
      }
    }
  }
}
