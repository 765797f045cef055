package advent.Snmp;

import com.hp.mx.core.protocol.snmp.mibmgr.mibcompiler.MibFiles;

import java.applet.Applet;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * An instance of MibModule represents an MIB's parsed form.  As such
 * it keeps its own hashtable containing all of the nodes in the MIB.
 * In addition, all of the syntaxes and macros in use in this MIB are
 * kept in hashtables.
 *
 */

public class MibModule {
    public String name = null;
    public long rootOID[] = null;
    public String rootOIDString[] = null;
    public MibNode root = null;
    public Hashtable macroList = new Hashtable();
    public Hashtable nodeList = new Hashtable();
    public Hashtable syntaxList = new Hashtable();
    public Hashtable trapList = new Hashtable();

    protected String filename;
    protected boolean inModule = false;
    protected InputStream fstr = null;
    protected boolean DEBUG = false;
    protected SnmpAPI API = null;
    protected Applet applet = null;
    protected String mibFileDir = null;
    static ResourceBundle res = ResourceBundle.getBundle(
	      		  "com.hp.mx.cli.res.MxMib");

    //--------------------------------------------CONSTRUCTORS-----------------

    /**
     * Constructs an MIB object from a file.
     *
     * @param file the file that contains the MIB data.
     * @param api the SnmpAPI instance that will own this MIB.
     * @param debug determines whether debug info is displayed
     * @exception FileNotFoundException the file could not be found
     * @exception MibException there was an error in the MIB file
     * @exception IOException I/O error
     */

    public MibModule(String file, SnmpAPI api, boolean debug)
    throws MibException, IOException, FileNotFoundException {

        DEBUG = debug;
	API = api;
	filename = file;

	// The directory part, kept with its trailing separator, is where IMPORTS look for other
	// modules. A name with no separator, or one only at position 0, uses the current directory.
	int index = file.lastIndexOf ("/");
	if (index < 0)
	   index = file.lastIndexOf (File.separator);
        if (index > 0)
           mibFileDir = file.substring (0, index+1); // Keep slash
	else
	   mibFileDir = "."+ File.separator;

	// Only a dot after the directory part counts. The name is cut at its first such dot and given
	// ".cfg", e.g. "mibs/a.b.mib" opens "mibs/a.cfg". A name with no dot is opened as given.
	index = file.indexOf(".", index);
	if (index > 0)
	{
	   String filetemp = file.substring(0, index);
	   filetemp += ".cfg";
	   file = filetemp;
	}

	// The .cfg text, not the named file, is what gets parsed. filename is later replaced by the
	// name given in the #-MIBFILE: header.
	fstr = new FileInputStream(file);
	fstr = new BufferedInputStream(fstr);
	StreamTokenizer tok = new StreamTokenizer(fstr);
        parseMibModule(tok);
	fstr.close();
    }

    /**
     * Constructs an MIB object from an InputStream object.
     *
     * @param stream the InputStream that contains the MIB data.
     * @param api the SnmpAPI instance that will own this MIB.
     * @param debug determines whether debug info is displayed
     * @exception MibException there was an error in the MIB file
     * @exception IOException I/O error
     */

    public MibModule(InputStream stream, SnmpAPI api, boolean debug)
    throws MibException, IOException {

        DEBUG = debug;
	API = api;
	mibFileDir = "./";

	fstr = new BufferedInputStream(stream);
	StreamTokenizer tok = new StreamTokenizer(fstr);
        parseMibModule(tok);
    }

    /**
     * Constructs an MIB object from an InputStream object.
     *
     * @param stream the InputStream that contains the MIB data.
     * @param api the SnmpAPI instance that will own this MIB.
     * @param debug determines whether debug info is displayed
     * @param app Applet from which this is being called
     * @exception MibException there was an error in the MIB file
     * @exception IOException I/O error
     */

    public MibModule(InputStream stream, SnmpAPI api, boolean debug, Applet app)
    throws MibException, IOException {

        DEBUG = debug;
	API = api;
	applet = app;
	// A separator is always appended to MIBS_DIR. Imports are then fetched relative to the
	// applet's document base.
	mibFileDir = app.getParameter("MIBS_DIR");
	if (mibFileDir == null)
	    mibFileDir = "./";
	else
	    mibFileDir += "/";

	fstr = new BufferedInputStream(stream);
	StreamTokenizer tok = new StreamTokenizer(fstr);
        parseMibModule(tok);
    }


    /**
     * A function to parse an ASN.1 file into the classes necessary to
     * start dealing with it dynamically.
     * Contains calls to parsing methods for all different data forms.
     *
     * @param tok StreamTokenizer to be used for parsing.  Will be pointed
     * at the first token in the module, the comment header.
     * @exception MibException there was an error in the MIB file
     * @exception IOException I/O error
     */

    protected void parseMibModule(StreamTokenizer tok)
    throws MibException, IOException, FileNotFoundException {
        String currentToken = null;	// Token we're parsing currently.
	// debugPrint goes through API.client, so debug output is turned off when there is no client.
	if(API.client == null)
	    DEBUG = false;

	// Character classes used while tokenizing the MIB.
	tok.wordChars('#', 'z');
	// Quotes are made ordinary so nextToken can assemble quoted text itself and keep its line
	// breaks. The other five become one-character tokens even inside a word, e.g. "a.b" reads as
	// "a", ".", "b".
	tok.ordinaryChar('"');
	tok.ordinaryChar(';');
	tok.ordinaryChar('(');
	tok.ordinaryChar(')');
	tok.ordinaryChar('.');
	tok.ordinaryChar(',');

	// Built-in syntaxes and macros must exist before any token is read, because isLabel and the
	// body loop look names up in these tables.
	initSyntaxes();
	initMacros();
	if (nodeList.isEmpty())
	    initNodes();
	else {
	    root = (MibNode)nodeList.get("INIT::=iso");
	    rootOID = new long[1];
	    rootOID[0] = 1;
	    rootOIDString = new String[1];
	    rootOIDString[0] = "iso";
	}

	LeafSyntax syntax = null;

	/*
	 *  If the #-MIBFILE: is in the comment tags in the
	 *  cfg file, the filename is extracted from there.
	 */
	if ( (currentToken = getToken(tok)) == null)
	    errorToken(getResString("MIBMODULE_NO_VALID_DATA"), tok);

	// A .cfg must open with "#-MIBFILE:" followed by name, '.', "mib"; for example, "#-MIBFILE:
	// X-MIB.mib" sets filename to "X-MIB.mib". Because '.' is an ordinary character, the name
	// arrives as three tokens.
	if ( currentToken.equalsIgnoreCase("#-MIBFILE:") ) {
	    if ( (currentToken = getToken(tok)) == null)
		errorToken(getResString("MIBMODULE_NO_VALID_DATA"), tok);
	    filename = currentToken;
	    currentToken = getToken(tok);   // Should be a "."
	    if (currentToken.equals("."))
		filename += currentToken;
	    else
		errorToken(getResString("MIBMODULE_FILENAME_INCORRECTLY_FORMATTED"), tok);
	    currentToken = getToken(tok);   // Should be "mib"
	    if (currentToken.equalsIgnoreCase("mib"))
		filename += currentToken;
	    else
		errorToken(getResString("MIBMODULE_FILENAME_INCORRECTLY_FORMATTED"), tok);
	}
	else
	    errorToken(getResString("MIBMODULE_NOT_VALID_CFG"), tok);

	// Get the actual data.
	if ( (currentToken = getToken(tok)) == null)
            errorToken(getResString("MIBMODULE_NO_VALID_DATA"), tok);
	name = currentToken;	// Put in the name.
	if ( (currentToken = getToken(tok)) == null)
	    errorToken(getResString("MIBMODULE_UNEXPECTED_END_OF_DATA"), tok);

	/*
	 * We have to do an extra check here for the OID in the
	 * header definition which we don't use.  If the next
	 * symbol is not DEFINITIONS, then it is most likely a
	 * bracket so we need to parse it and then get the next symbol.
	 */
	if (currentToken.equals("{")) {
	    // The header OID is pushed back so parseOID sees its '{'. Its value is read and then
	    // discarded.
	    tok.pushBack();
	    Vector oid = parseOID(tok);
	    if (oid == null)
		errorToken(getResString("MIBMODULE_UNABLE_TO_PARSE_OBJECT_IDENTIFIER"), tok);
	    if ( (currentToken = getToken(tok)) == null)
		errorToken(getResString("MIBMODULE_UNEXPECTED_END_OF_DATA"), tok);
	}

	// Next one should be "definitions".
        if (!currentToken.equals("DEFINITIONS"))
	    errorToken(getResString("MIBMODULE_BAD_PARSE_DEF"),tok);

	// Now the "::=" should come.
	if ( (currentToken = getToken(tok)) == null)
	    errorToken(getResString("MIBMODULE_UNEXPECTED_END_OF_DATA"), tok);
	if (!currentToken.equals("::="))
	    errorToken(getResString("MIBMODULE_MODULE_BAD_PARSE_ASSIGNMENT"), tok);

	// Now the "BEGIN" should come.
	if ( (currentToken = getToken(tok)) == null)
	    errorToken(getResString("MIBMODULE_UNEXPECTED_END_OF_DATA"), tok);
	if (!currentToken.equals("BEGIN"))
	    errorToken(getResString(""),tok);
	// From here on, a DEFINITIONS token is an error in getToken, so one stream holds only one
	// module.
	inModule = true;

	//
	// Now, parse the actual body of the MIB module.
	//

	/*
         * Our first if statement is whether we get an IMPORTS block
         * or some other undescribable name. If it's some other
         * undescribable name, and the next symbol is "MACRO",
         * throw away the macro.  If we find a symbol "END", then we
         * have reached the end.  Otherwise, we assume its an
         * identifier.
         */

	while (  (currentToken = getToken(tok)) != null
		 && (!currentToken.equals("END"))) {

	    if (currentToken.equals("IMPORTS")) {
		// use Vector to keep imports.
		if ( (currentToken = getToken(tok)) == null)
		    errorToken(getResString("MIBMODULE_UNEXPECTED_END_OF_DATA"), tok);

		// Each group is names up to FROM, then the source module, and groups repeat until ';'.
		// Commas arrive as separate tokens and are skipped, so "a, b FROM M1 c FROM M2;" calls
		// parseImports twice.
		while (!currentToken.equals(";")) {
		    Vector imports = new Vector();

		    while (!currentToken.equals("FROM")) {
			if (!currentToken.equals(","))
			    imports.addElement(currentToken);
			if ( (currentToken = getToken(tok)) == null)
			    errorToken(getResString("MIBMODULE_UNEXPECTED_END_OF_DATA"), tok);
		    }
		    if ( (currentToken = getToken(tok)) == null)
			errorToken(getResString("MIBMODULE_UNEXPECTED_END_OF_DATA"), tok);
		    parseImports(imports, currentToken);
		    if ( (currentToken = getToken(tok)) == null)
			errorToken(getResString("MIBMODULE_UNEXPECTED_END_OF_DATA"), tok);
		}
		continue; 	// Finished processing Import required info.
	    }


	    if (DEBUG)
		API.client.debugPrint("Current Name: " + currentToken);
	    // isLabel throws when the name is a built-in or imported syntax or macro.
	    isLabel(currentToken, tok);
	    // Hold current token because it is label or name.
	    String label1 = currentToken;

	    if ( (currentToken = getToken(tok)) == null) {
		errorToken(
			getResString("MIBMODULE_UNEXPECTED_END_OF_DATA"), tok);
	        return;  // Exit immediately on error.
	    }

	    if (DEBUG)
		API.client.debugPrint("Next Token: " + currentToken);

	    //
	    // First case of handling the label: MACRO.  Skip to END.
	    //
	    if (currentToken.equals("MACRO")){
		// The body of a MACRO is skipped. It is accepted only when that macro name is already in
		// macroList, either built in or imported.
		while (!currentToken.equals("END"))
		    if ( (currentToken = getToken(tok)) == null)
			errorToken(getResString("MIBMODULE_MACRO_UNEXPECTED_END_OF_DATA"), tok);
		if(macroList.get(label1) == null)
		    errorToken(getResString("MIBMODULE_BAD_PARSE_MACRO"),tok);
		continue;
	    }

	    //
	    // Second case: OBJECT IDENTIFIER.  Parse it and add to the nodes.
	    //
	    if (currentToken.equals("OBJECT IDENTIFIER")) {

		// Make nodes and add it to MibModule hashtable
		String addKeyName = name;
		MibModule addKeyModule = this;

		// Get the "::=".  This should precede the actual OID.
		if ( (currentToken = getToken(tok)) == null)
		    errorToken(
			       getResString("MIBMODULE_OID_UNEXPECTED_END_OF_DATA"),tok);
		if (!currentToken.equals("::="))
		    errorToken(getResString("MIBMODULE_OID_BAD_PARSE_ASSIGNMENT"),tok);

		Vector oid = parseOID(tok);  // Parse the OID.
		if (oid == null)
		    errorToken(getResString("MIBMODULE_BAD_PARSE_OBJECT_IDENTIFIER"),tok);
		if (DEBUG)
		    API.client.debugPrint("OID: " + oid);

		MibNode node = new MibNode();
		try {
		    // The last OID element must be a number. parseOID has already swapped a trailing label
		    // for its parenthesised value.
		    node.subid = (new Long((String)oid.lastElement())).longValue();
		}
                catch(NumberFormatException ex) {
		    errorToken(getResString("MIBMODULE_BAD_PARSE_SUBID"),tok);
		}
		node.label = label1;

		/*
		 * Search the modulelist to determine if our
		 * new node already exists, if it exists,
		 * update the new node object and module
		 * involved, and then finally update the
		 * nodelist.
		 */
		satisfied: {
		    //If the node isn't one of the predefined INIT nodes.
		    if(((MibNode)nodeList.get(new String("INIT::=" + label1))) == null) {
			// Nodes are keyed "<module>::=<label>", with "INIT" for the built-in tree. The search
			// stops at the first loaded module whose name forms a key in this table. The stored
			// node is reused only when both its parent and its sub-id match, and it is then filed
			// under that module's name.
			Enumeration ae = API.modules.elements();
			MibModule tempModule;
			for (;ae.hasMoreElements();) {
			    tempModule = (MibModule)ae.nextElement();
			    //If the node does exist
			    if(((MibNode)nodeList.get(new String(tempModule.name + "::=" + label1))) != null) {
				MibNode tempNode = (MibNode)nodeList.get(new String(tempModule.name + "::=" + label1));
				oid.removeElementAt(oid.size()-1);
				if( (tempNode.parent == tempModule.getNode(oid)) && (node.subid == tempNode.subid))
				{
				    node = tempNode;
				    addKeyModule = tempModule;
				    addKeyName = tempModule.name;
				}
				oid.addElement(new Long(node.subid).toString());
				break satisfied;
			    }
			}
		    }
		    else {
			// A built-in label is always filed under INIT. The built-in node itself is reused when
			// parent and sub-id match, so no second node is made for it.
			MibNode tempNode = (MibNode)nodeList.get(new String("INIT::=" + label1));
			addKeyName = "INIT";
			oid.removeElementAt(oid.size()-1);
			if( (tempNode.parent == getNode(oid)) && (node.subid == tempNode.subid))
			    node = tempNode;
			oid.addElement(new Long(node.subid).toString());
		    }
		}

		oid.removeElementAt(oid.size()-1);  // Remove it.
		// The parent comes from the module that owns the key, so a reused node stays in that
		// module's tree.
		node.parent = addKeyModule.getNode(oid);  // Get parent.
		if (node.parent != null) {
		    //determine if the node already exists within the parent's childlist
		    boolean insert = false;
		    int insertIndex = 0;
		    // A child with the same label is replaced in place, keeping sibling order; otherwise
		    // the node is appended. Redefining a name therefore never leaves two children with
		    // that label.
		    for(int i=0; i < node.parent.childList.size(); i++)
		    {
			if(((MibNode)node.parent.childList.elementAt(i)).label.equals(label1))
			{
			    node.parent.childList.removeElementAt(i);
			    insertIndex = i;
			    insert = true;
			    break;
			}
		    }
		    if(insert)
			node.parent.childList.insertElementAt(node, insertIndex);
		    else
		        node.parent.childList.addElement(node);
		}
		else
		    errorToken(getResString("MIBMODULE_NO_PARENT"),tok);


		/*
		 * Check to see if we need to add a
		 * virtual root to the tree.  This
		 * can happen if our OIDs diverge.
		 */
		if (root != (MibNode)nodeList.get("INIT::=iso")) {
		    int length = 0;
		    boolean changeRoot = false;
		    long[] nodeOID = node.getOID();
		    if (nodeOID.length >= rootOID.length)
			length = rootOID.length;
		    else
			length = nodeOID.length;
		    int i;
		    for(i = 0; i < length; i++) {
			if (rootOID[i] != nodeOID[i]) {
			    changeRoot = true;
			    length = i;
			    break;
			}
		    }
		    long[] subnodeOID = new long[length];
		    int j;
		    for (j=0; j<length; j++)
			subnodeOID[j] = nodeOID[j];
		    if (changeRoot) {
			rootOID = subnodeOID;
			root = (MibNode)nodeList.get("INIT::=iso");

			// The new root is found by walking down from iso by sub-id. j starts at 1 because
			// position 0 is taken to be iso. The walk stops early at a node with a syntax, which
			// then becomes the root.
			for(j = 1; j < subnodeOID.length; j++) {
			    if (root == null)
				errorToken(getResString("MIBMODULE_BAD_OID_NOT_ROOT"),tok);
			    if (root.syntax != null)
				break;
			    Enumeration e = root.childList.elements();
			    while (e.hasMoreElements()) {
				root = (MibNode)e.nextElement();
				if (subnodeOID[j] == root.subid)
				    break;
				root = null;
			    }
			}
			if (root == null)
			    errorToken(getResString("MIBMODULE_BAD_OID_NOT_ROOT"),tok);
			i = 0;
			Vector v = root.getOIDVector();
			if (v == null)
			    errorToken(getResString("MIBMODULE_ROOT_NULL"), tok);
			// rootOIDString holds the labels of the root path in step with rootOID, so lookups can
			// match the root by either label or number.
			rootOIDString = new String[v.size()];
			Enumeration e = v.elements();
			while(e.hasMoreElements())
			    rootOIDString[i++] = new String((String)e.nextElement());
		    }
		}
		else {
		    // While the root is still iso, the first OBJECT IDENTIFIER of the module becomes the
		    // root.
		    root = node;
		    rootOID = node.getOID();
		    int i = 0;
		    Vector v = node.getOIDVector();
		    if (v == null)
			errorToken(getResString("MIBMODULE_ROOT_NULL"), tok);
		    rootOIDString = new String[v.size()];
		    Enumeration e = v.elements();
		    while(e.hasMoreElements())
			rootOIDString[i++] = new String((String)e.nextElement());
		}

		String temp = new String(addKeyName + "::=" + label1);
		// A node defined by several modules lists each of them, separated by a space.
		if(node.moduleName != null)
		    node.moduleName += " " + name;
		else
		    node.moduleName = name;
		node.objectIdentifier = true;
		nodeList.put(temp, node);
		continue;
	    }

	    //
	    // Third case:  a known macro, such as
	    // OBJECT-TYPE or TRAP-TYPE.
	    //

	    MibMacro macro = (MibMacro)(macroList.get(currentToken));

	    if (macro != null) {
		/*
		 * We have a macro.
		 * Call the parse on the particular instance
		 * of MibMacro with the label 'label1', the macro
		 * itself is 'currentToken'.
		 */
		Object output = macro.parseMacro(label1, currentToken,
						 this, tok);

		/*
		 * Next determine what type of object was
		 * returned as output, if it is a node
		 * add it to the module's hashtable and add
		 * it to the list of nodes already created
		 * in that module (if necessary).
		 */
		if (output == null)
		{
		    continue;
		}
		else if (output.getClass().getName().equals(
						"advent.Snmp.MibNode")) {
		    // Output is sorted by exact class name, so a subclass of MibNode or MibTrap lands in
		    // the last branch.
		    MibNode node = (MibNode)output;
		    String temp1 = new String(name + "::=" + label1);
		    node.moduleName = name;
		    nodeList.put(temp1, node);
		}
		else if (output.getClass().getName().equals(
						"advent.Snmp.MibTrap")) {
		    // Traps are keyed by label alone, not by module, so a later trap with the same label
		    // replaces the earlier one in this table.
		    MibTrap trap = (MibTrap)output;
		    trap.moduleName = name;
		    trapList.put(label1, trap);
		}
		else {
		    // Other outputs are stored under the module key like nodes, so nodeList can hold
		    // values that are not MibNode.
		    String temp2 = new String(name + "::=" + label1);
		    nodeList.put(temp2, output);
		}
		continue;
	    }

            //
            // Fourth case: IDENTIFIER ::= ?
            // Either a SEQUENCE block
            // or a syntax derived from a known syntax.
            //

    	    // The '=' sign.
	    if (currentToken.equals("::=")) {
		// Get the syntax.
		if ( (currentToken = getToken(tok)) == null)
		    errorToken(getResString("MIBMODULE_MACRO_UNEXPECTED_END_OF_DATA"), tok);

                //
                // Continue parsing, not a regular macro.
                //
                if (DEBUG)	// Check on debug.
                    API.client.debugPrint("Parsing: label ::=  " + currentToken);

                // Case 1: Sequence for columns of table.
                if (currentToken.equals("SEQUENCE")) {
                    // The columns are the labels in the SEQUENCE body. They are attached to the
                    // node whose tableSequence names this label.
                    Vector tableColumns = parseSequence(tok);
		    MibNode nod = null;
		    Enumeration e = nodeList.elements();
		    while(e.hasMoreElements()) {
			Object o = e.nextElement();
			if(o instanceof MibNode && label1.equals(((MibNode)o).tableSequence)) {
			    nod = (MibNode)o;
			    break;
			}
		    }
		    if (nod != null)
                    	nod.tableItems = tableColumns;
                }
                else {
                    //
                    // Probably just an element of SYNTAX.
                    // First check to see whether its implemented.
                    // It should be in our syntax table.
                    //

		    if ((syntax = (LeafSyntax)syntaxList.get(currentToken))
			!= null) {
			// The base syntax token is pushed back so parseSyntax reads it as its leading token.
			// The derived syntax is registered under the new label so later definitions can use
			// it.
			tok.pushBack();
			syntax = new LeafSyntax(label1, parseSyntax(tok),
						syntax);
			if (syntax != null)
			    syntaxList.put(label1, syntax);
                    }
		    else {
			errorToken(getResString("MIBMODULE_BAD_LABEL"), tok);
		    }
                }

		continue;
            }
	    errorToken("label ?: Dont know how to parse.", tok);
        }

	/*
	 * All done, made it to "end".
	 */
	if ( currentToken == null)
	    errorToken( getResString("MIBMODLUE_MODULE_NO_END"), tok);
        inModule = false;
	// A module joins API.modules only after a full parse, so a module loaded during IMPORTS is
	// registered before the one importing it.
	API.modules.addElement(this);
    }

    /**
     * This function returns a <code>String</code> representation of the
     *	passed OID (as a <code>String</code>) that has any numbers
     * replaced by labels if such labels cannot be found this method
     * will return <code>null</code>.
     *
     * @param oid the <code>String</code> that contains the oid to translate
     */

    public String translateToNames(String oid) {
        Vector vectorOID = new Vector();
        // Dots, commas and whitespace all separate elements, so "1.3.6" and "1 3 6" are the same
        // input, and labels and numbers may be mixed.
        StringTokenizer st = new StringTokenizer(oid, "., \t\n\r");
        while(st.hasMoreTokens())
            vectorOID.addElement(st.nextToken());
        MibNode node = getNode(vectorOID);
        if (node == null)
            return null;
        Vector nodeVector = node.getOIDVector();
        StringBuffer s = new StringBuffer();
        Enumeration e = nodeVector.elements();
        while(e.hasMoreElements())
            s.append("." + e.nextElement());
        // If the vector used to find the MibNode is larger than
        // the vector returned by getOIDVector, then it is probably
        // an index and should be appended to the result.
        for(int i = nodeVector.size(); i < vectorOID.size(); i++)
            s.append("." + vectorOID.elementAt(i));
        return s.toString();
    }

    /**
     * This function returns a <code>String</code> representation of the
     *	passed OID (as a <code>String</code>) that has any labels
     * replaced by numbers if such a number cannot be found this method
     * will return <code>null</code>.
     *
     * @param oid the <code>String</code> that contains the oid to translate
     */

    public String translateToNumbers(String oid) {
        Vector vectorOID = new Vector();
        StringTokenizer st = new StringTokenizer(oid, "., \t\n\r");
        while(st.hasMoreTokens())
            vectorOID.addElement(st.nextToken());
        MibNode node = getNode(vectorOID);
        if (node == null)
            return null;
        Vector nodeVector = node.getOIDVectorIds();
        StringBuffer s = new StringBuffer();
        Enumeration e = nodeVector.elements();
        while(e.hasMoreElements())
            s.append("." + e.nextElement());
        // If the vector used to find the MibNode is larger than
        // the vector returned by getOIDVectorIds, then it is probably
        // an index and should be appended to the result.
        for(int i = nodeVector.size(); i < vectorOID.size(); i++)
            s.append("." + vectorOID.elementAt(i));
        return s.toString();
    }

    /**
     * This method uses the passed label to find the associated
     * MibNode object in the MIB tree and returns it.  If it cannot
     * be found this function returns <code>null</code>.
     *
     * @param label the <code>String</code> of the label of the
     *  object that will be looked up in the nodeList.
     */

    public MibNode getMibNode(String label) {
	String s = name + "::=" + label;
	return (MibNode)nodeList.get(s);
    }

    /**
     * This method returns a <code>MibNode</code> representing the
     * provided oid.  If the passed <code>String</code> does not match
     * any <code>MibNode</code> in the Hashtable, it returns
     * <code>null</code>.
     *
     * @param oid a <code>String</code> containing the OID
     */

    public MibNode getNode(String oid) {
	if (oid == null)
	    return null;
        Vector vectorOID = new Vector();
        StringTokenizer st = new StringTokenizer(oid, "., \t\n\r");
        while(st.hasMoreTokens())
            vectorOID.addElement(st.nextToken());
	return getNode(vectorOID);
    }

    /**
     * This method returns a <code>MibNode</code> representing the
     * provided oid.  If the passed <code>Vector</code> does not match
     * any <code>MibNode</code> in the Hashtable, it returns
     * <code>null</code>.
     *
     * @param oid a <code>Vector</code> containing the OID
     */

    public MibNode getNode(Vector oid) {
	MibNode node = null;
	// The vector must be non-empty, and no element may be an empty string, because the last
	// element and each element's first character are read.
	String last = (String)oid.lastElement();

	// A trailing label is looked up directly, first in this module and then in INIT. The node is
	// accepted only when every given element matches its path counted from the end, by label or by
	// number; for example, "a.b" matches a node b whose parent is a.
	if (!Character.isDigit(last.charAt(0))) {
	    node = (MibNode)nodeList.get(
					 new String(name + "::=" + last));
		if(node == null)
		    node=(MibNode)nodeList.get(new String(
							  "INIT::=" + last));
		if (node != null) {
		    Vector nodeLabels = node.getOIDVector();
		    Vector nodeIds = node.getOIDVectorIds();
		    int nodeSize = nodeLabels.size();
		    int oidSize = oid.size();
                    boolean isRightSuperSet = false;

		    for(int i = 1; i < oidSize+1; i++) {
			if(nodeLabels.elementAt(nodeSize-i).equals(
					       oid.elementAt(oidSize - i))
			    || (nodeIds.elementAt(nodeSize-i).toString().equals(oid.elementAt(oidSize - i)))) {
			    isRightSuperSet = true;
			}
			else {
	    		    isRightSuperSet = false;
			    break;
			}
		    }
                    if(isRightSuperSet)
                        return node;
	    	}
	    	// Next, each loaded module's table is tried under its name (an imported node stays in
	    	// the table of its module), with the INIT key of this table as a fallback.
	    	Enumeration e = API.modules.elements();
	    	while(e.hasMoreElements()) {
			MibModule loaded = (MibModule)e.nextElement();
			node = (MibNode)loaded.nodeList.get(new String(loaded.name + "::=" + last));
			if(node == null)
		    	node=(MibNode)nodeList.get(new String("INIT::=" + last));
			if (node != null) {
	    		    Vector nodeLabels = node.getOIDVector();
	    		    Vector nodeIds = node.getOIDVectorIds();
	    		    int nodeSize = nodeLabels.size();
	    		    int oidSize = oid.size();
                            boolean isRightSuperSet = false;

	    		    for(int i = 1; i < oidSize+1; i++) {
				if(nodeLabels.elementAt(nodeSize-i).equals(oid.elementAt(oidSize - i)) || nodeIds.elementAt(nodeSize-i).toString().equals(oid.elementAt(oidSize - i))) {
					isRightSuperSet = true;
				}
				else {
					// No further module left to try.
					if(!e.hasMoreElements())
					    return null;
					isRightSuperSet = false;
                	        	break;
				}
		    	    }
			    if(isRightSuperSet)
                        	return node;
			    	}
		    }
	}

	if (root == null)
	    return null;
	int i = 0;
	// Labels become -1 in subids, so at those positions only the label comparison can match.
	long[] subids = new long[oid.size()];
	Enumeration e = oid.elements();
	while (e.hasMoreElements()) {
	    String next = (String)e.nextElement();
	    if (Character.isDigit(next.charAt(0))) {
		try {
                    subids[i++] = (new Long(next)).longValue();
		}
		catch (NumberFormatException ex) {
                    System.err.println("Invalid sub-id: " + next);
		    return null;
		}
	    }
	    else {
		subids[i++] = -1;
	    }
	}

	if (oid.size() < rootOID.length)  // Not big enough to contain root
	    return null;

	// See if the root matches
	for (i=0; i<rootOID.length; ++i)
            if((subids[i] != rootOID[i])
               && (!rootOIDString[i].equals((String)oid.elementAt(i))))
		break;
	if (i < rootOID.length)  // root didnt match
	    return null;

	// Now try to find the right node ...

	MibNode lastNode = root;
	node = root;
	// Each step matches a child by number or by label, so mixed input such as "1.org.6" resolves
	// to dod.
	for (i=rootOID.length; i<oid.size() && node != null; ++i) {
	    lastNode = node;
	    Enumeration e1 = lastNode.childList.elements();
	    while (e1.hasMoreElements()) {
		node = (MibNode)e1.nextElement();
		if ((subids[i] == node.subid)||(node.label.equals((String)oid.elementAt(i))))
		    break;
		node = null;
	    }
	}
 	// When the walk falls off below a node that has a syntax, that node is returned, so trailing
 	// index elements are allowed after a leaf.
 	if (node == null) {
 	    if(lastNode.syntax != null)
		return lastNode;
	}
 	else if ((node.getOID().length < oid.size()) && (node.syntax == null))
	    return null;

	if (node != null)
	    return node;

	return node;
    }

    /**
     * This method returns the <code>MibNode</code> for the provided
     * oid.  If the oid extends below a node that has a syntax (for
     * instance with an index), that node is returned.  Otherwise
     * <code>null</code> is returned when there is no exact match.
     *
     * @param oid a <code>long[]</code> containing the numeric OID
     */

    public MibNode getNode(long[] oid) {
	int i = 0;

	if (oid.length < rootOID.length)  // Not big enough to contain root
	    return null;

	// See if the root matches
	for (i=0; i<rootOID.length; ++i)
            if (oid[i] != rootOID[i])
		break;
	if (i < rootOID.length)  // root didnt match
	    return null;

	// Now try to find the right node ...

	MibNode node = root;
	// The first node with a syntax on the path is returned at once, and any remaining sub-ids are
	// treated as its index; a leaf's OID followed by 0 returns the leaf.
	for (; i<oid.length; ++i) {
	    if (node == null)
		return null;
	    // Found a matching VarBind object.
	    if (node.syntax != null)
		return node;
	    Enumeration e = node.childList.elements();
	    while (e.hasMoreElements()) {
		node = (MibNode)e.nextElement();
		if (oid[i] == node.subid)
		    break;
		node = null;
	    }
	}
	if (node == null) {
	    return null;
	}
	if ((node.getOID().length < oid.length) && (node.syntax == null))
	    return null;
	return node;
    }

    /**
     * This method returns the deepest <code>MibNode</code> found along
     * the path of the provided oid.  The search stops at the first node
     * that has a syntax or whose children do not match the next sub-id.
     *
     * @param oid a <code>long[]</code> containing the numeric OID
     */

    public MibNode getNearestNode(long[] oid) {
	int i = 0;

	if (oid.length < rootOID.length)  // Not big enough to contain root
	    return null;

	// See if the root matches
	for (i=0; i<rootOID.length; ++i)
            if (oid[i] != rootOID[i])
		break;
	if (i < rootOID.length)  // root didnt match
	    return null;

	// Now try to find the right node ...

	MibNode node = root;
	MibNode lastNode = null;
	for (; i<oid.length; ++i) {
	    lastNode = node;
	    if (node.syntax != null)
		return node;
	    Enumeration e = node.childList.elements();
	    while (e.hasMoreElements()) {
		node = (MibNode)e.nextElement();
		if (oid[i] == node.subid)
		    break;
		// With no matching child the walk stops and the last matched node is returned, so a path
		// into undefined sub-ids yields its deepest known ancestor.
		if (!e.hasMoreElements())
		    return lastNode;
	    }
	}
	return node;
    }

    //-------------------------------------------------------------------------
    // Protected methods
    //-------------------------------------------------------------------------

    /**
     * Called once per MibModule to initialize its syntax hashtable.
     */

    protected void initSyntaxes() {
	// Keys must match the text getToken returns, so two-word types use a single space.
	// NetworkAddress is stored under IpAddress's name and type code, and ObjectName, DisplayString
	// and PhysAddress reuse the codes of OBJECT IDENTIFIER and OCTET STRING.
	syntaxList.put("INTEGER", new LeafSyntax ("INTEGER",
						  (byte) 2));
	syntaxList.put("OCTET STRING", new LeafSyntax ("OCTET STRING",
						       (byte) 4));
	syntaxList.put("OBJECT IDENTIFIER",new LeafSyntax (
							   "OBJECT IDENTIFIER", (byte) 6));
	syntaxList.put("NetworkAddress", new LeafSyntax ("IpAddress",
							 (byte) 64));
	syntaxList.put("IpAddress", new LeafSyntax ("IpAddress",
						    (byte) 64));
	syntaxList.put("Counter", new LeafSyntax ("Counter",
						  (byte) 65));
	syntaxList.put("Gauge", new LeafSyntax ("Gauge",
						(byte) 66));
	syntaxList.put("TimeTicks", new LeafSyntax ("TimeTicks",
						    (byte) 67));
	syntaxList.put("Opaque", new LeafSyntax ("Opaque",
						 (byte) 68));

	syntaxList.put("ObjectName", new LeafSyntax ("ObjectName", (byte) 6));
	syntaxList.put("DisplayString", new LeafSyntax ("DisplayString", (byte) 4));
	syntaxList.put("PhysAddress", new LeafSyntax ("PhysAddress", (byte) 4));
    }

    /**
     * Called once per MibModule to initialize its macro hashtable.
     */

    protected void initMacros() {
	// Only these two macros are known at start. A MACRO body for any other name is rejected unless
	// that name was imported.
	macroList.put("OBJECT-TYPE", new MibMacro("OBJECT-TYPE", (Vector) null));
	macroList.put("TRAP-TYPE", new MibMacro("TRAP-TYPE", (Vector) null));
    }

    /**
     * Called once per MibModule to initialize its node hashtable.
     */

    protected void initNodes() {

	// This is a hardcoded list of root level names.
	String[] names =
	{"ccitt", "iso", "org", "dod", "internet", "directory", "mgmt",
	 "experimental", "private", "enterprises"};
	// parent[i] must name an earlier entry, because it is looked up while the loop runs. The empty
	// parent gives null, which makes ccitt and iso top-level nodes. num[i] is the sub-id under
	// that parent, so enterprises ends at 1.3.6.1.4.1.
	String[] parent =
	{"", "", "iso", "org", "dod", "internet", "internet",
	 "internet", "internet", "private"};
	long[] num = {0, 1, 3, 6, 1, 1, 2, 3, 4, 1};

	for (int i = 0; i < names.length; i++) {
	    MibNode node = new MibNode();
	    node.label = names[i];
	    node.parent = (MibNode)nodeList.get(new String("INIT::=" + parent[i]));
	    if (node.parent != null)
		node.parent.childList.addElement(node);
	    node.subid = num[i];
	    String temp = new String("INIT::=" + names[i]);
	    node.objectIdentifier = true;
	    nodeList.put(temp, node);
	}

	root = (MibNode)nodeList.get("INIT::=iso");
	rootOID = new long[1];
	rootOID[0] = 1;
	rootOIDString = new String[1];
	rootOIDString[0] = "iso";
    }

    /**
     * Called by other MibModule parse functions to parse an OID.
     *
     * @param tok StreamTokenizer that we're using to parse.  Will be pointed
     * at the OID after this method is called.
     * @exception MibException there was an error in the MIB file
     * @exception IOException I/O error
     */

    protected Vector parseOID(StreamTokenizer tok)
    throws MibException, IOException {
	String currentToken = null;
	Vector toks = new Vector();

	// Get first curly bracket.
	if ( (currentToken = getToken(tok)) == null)
	    errorToken(getResString("MIBMODULE_OID_UNEXPECTED_END_OF_DATA"), tok);
	if (!currentToken.equals("{"))
	    errorToken(getResString("MIBMODULE_BAD_PARSE_EXPECTING_CURLY"), tok);

	// Get OID tokens and elements.
	if ( (currentToken = getToken(tok)) == null)
	    errorToken(
	       getResString("MIBMODULE_OID_UNEXPECTED_END_OF_DATA"), tok);

	// Special case for an OID written in dotted form.
	if (currentToken.indexOf('.') != -1) {
            StringBuffer buf = new StringBuffer();
            buf.append(currentToken);
	    while (!currentToken.equals("}")) {
		if ( (currentToken = getToken(tok)) == null)
		    errorToken(
		       getResString("MIBMODULE_OID_UNEXPECTED_END_OF_DATA"), tok);
                buf.append(currentToken.substring(1));  // Skip .
	    }
            StringTokenizer st = new StringTokenizer(buf.toString(), "., \t\n\r");
            while(st.hasMoreTokens())
                toks.addElement(st.nextToken());
        }
        else {
            String id = null;
            while (!currentToken.equals("}")) {  // Parse the OID.
                // For a "name(number)" element only the name is kept, and id ends as the last
                // token before ')'. For example, "{ internet private(4) }" first gives [internet,
                // private].
                if (currentToken.equals("(")) {
                    while (!currentToken.equals(")")) {
                        id = currentToken;
                        if ( (currentToken = getToken(tok)) == null)
                            errorToken(getResString("MIBMODULE_OID_UNEXPECTED_END_OF_DATA"), tok);
                    }
                }
                else {
                    toks.addElement(currentToken);
                }

                if ( (currentToken = getToken(tok)) == null)
                    errorToken(
                        getResString("MIBMODULE_OID_UNEXPECTED_END_OF_DATA"), tok);
            }
            // Look at last node.
            if (!Character.isDigit(((String)toks.lastElement()).charAt(0))) {
                toks.setElementAt(id, toks.size()-1);
            }

        }
	return toks;
    }

    /**
     * Called by other MibModule parse functions to parse a SEQUENCE.
     *
     * @param tok StreamTokenizer that we're using to parse.  Should be right after the
     * "::=" or else it will fail.
     * @exception MibException there was an error in the MIB file
     * @exception IOException I/O error
     */

    protected Vector parseSequence(StreamTokenizer tok)
    throws MibException, IOException {
	// The next token must be the '{' after SEQUENCE. Only labels are returned: "{ colA INTEGER,
	// colB DisplayString }" gives [colA, colB], and each syntax is read by parseSyntax and
	// dropped.
	String currentToken = null;
	Vector toks = new Vector();

	// Get first left curly brace.
	if ( (currentToken = getToken(tok)) == null)
	    errorToken(
	       getResString("MIBMODULE_SEQUENCE_UNEXPECTED_END_OF_DATA"), tok);
	if (!currentToken.equals("{"))
	    errorToken(
	       getResString("MIBMODULE_SEQUENCE_BAD_PARSE_LEFTCURLY"), tok);
	if ( (currentToken = getToken(tok)) == null)
            errorToken(
	       getResString("MIBMODULE_SEQUENCE_UNEXPECTED_END_OF_DATA"), tok);

	// Get sequence of strings separated by commas.
	while (!currentToken.equals("}")) {
	    isLabel(currentToken, tok);
	    toks.addElement(currentToken);

	    // Get value for label.  Note that if it has a comma on the end
	    // of the first token, we have a dud.  Otherwise, we need to
	    // extract the comma if it exists, if it does not exist we
	    // have a bad parse.
            Vector stoks = parseSyntax(tok);
	    if (!((String)stoks.firstElement()).endsWith(",")) {
		if ( (currentToken = getToken(tok)) == null)
		    errorToken(
		 getResString("MIBMODULE_SEQUENCE_UNEXPECTED_END_OF_DATA"),tok);
		// A '}' after a syntax ends the sequence; anything other than ',' at that point is an
		// error.
		if (currentToken.equals("}"))
		    return toks;
		else if (!currentToken.equals(","))
		    errorToken(
			   getResString("MIBMODULE_SEQUENCE_BAD_PARSE_COMMA"),tok);
	    }
	    if ( (currentToken = getToken(tok)) == null)
		errorToken(
		 getResString("MIBMODULE_SEQUENCE_UNEXPECTED_END_OF_DATA"), tok);
	}

	return toks;
    }

    /**
     * Parses the syntax portion of a definition.
     *
     * @param tok StreamTokenizer that we're using to parse.  Will be at
     * the end of the syntax definiton when done.
     * @exception MibException there was an error in the MIB file
     * @exception IOException I/O error
     */

    protected Vector parseSyntax(StreamTokenizer tok)
    throws MibException, IOException {
	String currentToken = null;

	if ((currentToken = getToken(tok)) == null)
	    errorToken(
		getResString("MIBMODULE_SYNTAX_UNEXPECTED_END_DATA"), tok);

	Vector toks = new Vector();       // Return tokens used in syntax.
	toks.addElement(currentToken);	  // Leading token.
	int parenCount = 0, braceCount = 0;    // To handle (paren) and {brace}.

	// Do special paren check for SYNTAX and curly braces.
	currentToken = getToken(tok); // Exception handling.
	// Only one bracketed group directly after the leading token is read. Parens and braces are
	// counted separately until both are closed, and every token through the matching close is
	// returned. A null token at end of data raises NullPointerException here, which is caught so
	// the leading token is returned alone.
	try {
	    if (currentToken.equals("{")) {
		++braceCount;
		toks.addElement(currentToken);
	    }
	    else if (currentToken.equals("(")) {
		++parenCount;
		toks.addElement(currentToken);
	    }
	    else
		tok.pushBack();
	} catch(NullPointerException nullPE){}

	// Loop until we get to the end.
	while ((parenCount>0) || (braceCount>0)) {
	    if ((currentToken = getToken(tok)) == null)
		errorToken(
	       getResString("MIBMODULE_SYNTAX_UNEXPECTED_END_DATA"), tok);
	    else {
		toks.addElement(currentToken);
		if (currentToken.equals("{"))
		    ++braceCount;
		else if (currentToken.equals("("))
		    ++parenCount;
		else if (currentToken.equals(")"))
		    --parenCount;
		else if (currentToken.equals("}"))
		    --braceCount;
	    }
	}

	return toks;
    }

    /**
     * Determines if the object is an identifier.
     *
     * @param s the token returned from <code>getToken</code>.
     * @param tok StreamTokenizer that we're using to parse.
     * @exception MibException there was an error in the MIB file
     * @exception IOException I/O error
     */
    protected boolean isLabel(String s, StreamTokenizer tok)
    throws MibException, IOException {
	// Always returns true or throws. DisplayString and PhysAddress are exempt so a module may
	// define them itself.
	if((!s.equals("DisplayString")) && !(s.equals("PhysAddress"))) {
	    if ((syntaxList.get(s) != null) || (macroList.get(s) != null))
		errorToken(
		getResString("MIBMODULE_RESERVED_WORD") + s, tok);
	}
	return true;
    }

    /**
     * This is the method called by parseMibModule when an imports block
     * is detected.
     *
     * @param imports The vector of all the items to be imported
     * @param moduleName the name of the module where the import list
     * is found.
     * @exception MibException the module and/or its import could not be
     * located.
     */
    protected void parseImports(Vector imports, String moduleName)
        throws MibException {

	MibModule module = null;
	Object object = null;

	// Drop the imports that are already known here, so that
	// "moduleName" only has to be loaded for the remaining ones.
	Vector found = new Vector();

	Enumeration e = imports.elements();
	while(e.hasMoreElements()) {
	    String nextimport = (String)e.nextElement();
	    String nam;
	    if (nextimport.endsWith(","))
		nam = nextimport.substring(0,nextimport.length()-1);
	    else
		nam = nextimport;
	    // Names already present here are dropped first, so the source module is loaded only for
	    // names still unknown. A trailing comma on a name is ignored in the lookup.
	    if(   (((object = syntaxList.get(nam)) != null) ||
		  ((object = nodeList.get(new String(moduleName + "::=" + nam))) != null) ||
		  ((object = nodeList.get(new String("INIT::=" + nam))) != null) ||
		  ((object = trapList.get(nam)) != null) ||
		  ((object = macroList.get(nam)) != null))) {
		found.addElement(nextimport);
	    }
	}

	Enumeration foundElements = found.elements();
	while(foundElements.hasMoreElements()) {
	    imports.removeElement(foundElements.nextElement());
	}
	if(imports.size() == 0)
		return;

	// A source already in API.modules is reused. Otherwise it is loaded from mibFileDir, through
	// the applet's document base when there is an applet, from the MIB file that the MIB folder
	// maps the module name to (by name when none does). The file constructor rewrites the name to
	// its .cfg form, and the new module registers itself in API.modules.
	Enumeration moduleElements = API.modules.elements();
	while(moduleElements.hasMoreElements())
	    if((module = (MibModule)moduleElements.nextElement()).name.equals(moduleName))
		break;
	    else
		module = null;
	if(module == null)
	{
	    try {
		if (applet != null) {
		    URL url = new URL(applet.getDocumentBase(),
					      mibFileDir + moduleName);
		    InputStream stream = url.openStream();
		    module = new MibModule(stream, API, DEBUG, applet);
		}
		else {
		    MibFiles.getMibList();
		    Integer index = (Integer)MibFiles.moduleMap.get(moduleName.toUpperCase());
		    module = new MibModule(mibFileDir + (index == null ? moduleName
			    : MibFiles.getMibfileName(index.intValue())), API, DEBUG);
		}
	    }
	    catch (FileNotFoundException fe) {
		System.out.println(fe);
		throw new MibException("IMPORTS: Cannot find module: " + moduleName);
	    }
	    catch (Exception ex) {
		// Any other failure, including a parse error in the source, is reported with the module
		// name only.
		throw new MibException("IMPORTS: module: " + moduleName);
	    }
	}
        Enumeration importElements = imports.elements();
        while(importElements.hasMoreElements()) {
            String nextimport = (String)importElements.nextElement();
	    if (nextimport.endsWith(","))
		nextimport = nextimport.substring(0,nextimport.length()-1);

	    // Syntaxes, traps and macros are copied into this module's tables. Nodes are only checked
	    // to exist and stay in the source module's table. A name found nowhere fails the whole
	    // import.
	    if((object = module.syntaxList.get(nextimport)) != null)
		syntaxList.put(nextimport, object);
	    else if(((object = module.nodeList.get(new String(module.name +
                               "::=" + nextimport))) != null) || (object = module.nodeList.get("INIT::=" + nextimport)) != null)
		continue;
	    // The object wasn't found in the module, perhaps it is
	    // A declared trap
	    else if ((object = module.trapList.get(nextimport)) != null)
	    {
            trapList.put(nextimport, object);
		continue;
	    }
	    // The object wasn't found in trap list either, perhaps
	    // it is a declared macro
	    else if ((object = module.macroList.get(nextimport)) != null)
	    {
		macroList.put(nextimport, object);
		continue;
	    }
	    else
		throw new MibException("IMPORTS: Cannot find " + nextimport +
				       " in " + moduleName);
	}
    }

    //------------------------------------------------------------------------
    // 'utility methods', exception handling, etc.
    //------------------------------------------------------------------------

    /**
     * Reads the next token, joining the two-word tokens
     * "OBJECT IDENTIFIER", "OCTET STRING" and "SEQUENCE OF".
     *
     * @param tok StreamTokenizer
     * @exception MibException error parseing MIB
     * @exception IOException standard parsing error
     */

    protected String getToken (StreamTokenizer tok)
    throws MibException, IOException {
	// Get token and handle "OBJECT IDENTIFIER".
	String token1 = nextToken(tok);
	if (token1 == null)
	    return null;
	// OBJECT and OCTET must be followed by IDENTIFIER and STRING, so neither can be used alone as
	// a name. The joined forms match the two-word keys in syntaxList.
	if (token1.equals("OBJECT")) {
	    String token2 = nextToken(tok);
	    if (token2 == null)
		return errorToken(getResString("MIBMODULE_UNEXPECTED_EOF"), tok);
	    if (token2.startsWith("IDENTIFIER"))
		return new String(token1 + " " + token2);
	    else
		errorToken(getResString("MIBMODULE_OBJECT_NOT_A_LABEL"), tok);
	}

    	// Next handle "OCTET STRING".
	if (token1.equals("OCTET")) {
	    String token2 = nextToken(tok);
	    if (token2 == null)
		errorToken(getResString("MIBMODULE_UNEXPECTED_EOF"), tok);
	    if (token2.startsWith("STRING"))
		return new String(token1 + " " + token2);
	    else
		errorToken(getResString("MIBMODULE_OCTECT_NOT_A_LABEL"), tok);
	}

	// Next special case is "SEQUENCE OF".
	if (token1.equals("SEQUENCE")) {
	    String token2 = nextToken(tok);
	    if (token2 == null)
		errorToken(getResString("MIBMODULE_UNEXPECTED_EOF"), tok);
	    if (token2.equals("OF"))
		return new String(token1 + " " + token2);
	    // Only the second word is pushed back. StreamTokenizer keeps a single token for pushBack,
	    // so a joined pair can never be pushed back as a whole.
	    tok.pushBack();
	}

	// Next special case is "DEFINITION" (error).
	if (token1.equals("DEFINITIONS") && inModule)
	    errorToken(getResString("MIBMODULE_UNEXPECTED_NEW_START"), tok);

	return token1;
    }


    /**
     * Reads the next raw token, collecting quoted strings into one
     * token and skipping "--" comments apart from the tags they carry.
     */
    protected String nextToken(StreamTokenizer tok)
    throws MibException, IOException {
	// Numbers are returned as int text. StreamTokenizer yields a double, and the cast drops
	// fractions and clamps values beyond the int range, e.g. 4294967295 becomes 2147483647. Null
	// is returned only at end of data.
	while (tok.nextToken() != StreamTokenizer.TT_EOF) {
	    // Check for string (starts with ").
	    if (tok.ttype == '"') {
		StringBuffer s = new StringBuffer ("\"");

     		// Keep track of lines.
		int line = tok.lineno();

		// Tokenize all string whitespace except \n
		tok.wordChars(' ', ' ');
		tok.wordChars('\t', '\t');

     		// Redefine some common characters that need to be tokens
		// in order to handle them.
		tok.wordChars('.', '.');
		tok.wordChars('-', '-');
		// Digits become word characters so numbers inside quotes are copied as written instead of
		// being parsed as numbers.
		tok.wordChars('0', '9');
		tok.wordChars('(', '(');
		tok.wordChars(')', ')');
		tok.wordChars(',', ',');

     		// Go through the tokens the old way, add \n if there
		// was some new line.
		while (tok.nextToken() != StreamTokenizer.TT_EOF) {
		    // Each line crossed inside the string adds one '\n', since newlines are whitespace and
		    // never come back as tokens.
		    while (line < tok.lineno()) {
			++line;
			s.append('\n');
		    }
		    if (tok.ttype == StreamTokenizer.TT_WORD)
			s.append(tok.sval);
		    else if (tok.ttype == StreamTokenizer.TT_NUMBER)
			s.append(Integer.toString((int)tok.nval));
		    else
			s.append(new Character((char)tok.ttype).toString());
		    // The closing quote is appended before the loop ends, so the result is wrapped in
		    // quotes. At end of file the text is returned without it.
		    if (tok.ttype == '"')
			break;
		}

		// Reset the policies
		tok.parseNumbers();
		tok.whitespaceChars(0, ' ');
		tok.ordinaryChar('.');
		tok.ordinaryChar('(');
		tok.ordinaryChar(')');
		tok.ordinaryChar(',');
		return new String(s);
	    }
	    else {

                // Tags inside "--" comments that are returned as tokens.
                String stringCategory = "#CATEGORY";
                String stringSeverity = "#SEVERITY";
                String stringType = "#TYPE";
                String stringMsgFormat = "#MSG_FORMATTER";
		String stringRuleHandler = "#RULE_HANDLER";
		String stringNoticeHandler = "#NOTICE_HANDLER";
		String stringEnable = "#ENABLE";
		String stringVarbindSeverity = "#VARBINDSEVERITY";
		String stringSeverityMap = "#SEVERITYMAP";

                // A "--" comment is skipped to the end of its line; a second "--" on the same line
                // does not close it. Only the tag words below are handed back from inside a
                // comment, one per call.
                if (tok.ttype == '-') {
                    int line = tok.lineno();
                    tok.nextToken();
                    if (tok.ttype == '-') { //check if comment otherwise leave
                        for(;;) {
                            if (tok.nextToken() == StreamTokenizer.TT_EOF)
                                // leave, out of for
                                break;

                            if ((stringSeverity.equalsIgnoreCase(tok.sval)) ||
                                (stringType.equalsIgnoreCase(tok.sval)) ||
                                (stringMsgFormat.equalsIgnoreCase(tok.sval)) ||
                                (stringCategory.equalsIgnoreCase(tok.sval)) ||
                                (stringRuleHandler.equalsIgnoreCase(tok.sval)) ||
                                (stringNoticeHandler.equalsIgnoreCase(tok.sval)) ||
                                (stringEnable.equalsIgnoreCase(tok.sval)) ||
                                (stringVarbindSeverity.equalsIgnoreCase(tok.sval)) ||
                                (stringSeverityMap.equalsIgnoreCase(tok.sval)))
                            {
                                if (tok.ttype == StreamTokenizer.TT_WORD)
                                    return tok.sval;
                                else if (tok.ttype == StreamTokenizer.TT_NUMBER)
                                    return Integer.toString((int)tok.nval);
                                else
                                    return new Character((char)tok.ttype).toString();
                            }
                            else  // continue looking comment head tag
                            {
                                // A token on a later line ends the comment. It has already been
                                // read, so it is pushed back below and delivered on the next pass.
                                if(tok.lineno() <= line)
                                    continue;
                                else
                                    break;
                            }
                        }
                    }
                    tok.pushBack();
                    continue;
                }

		//
		// Non comment data.
		//

		if (tok.ttype == StreamTokenizer.TT_WORD)
		    return tok.sval;
		else if (tok.ttype == StreamTokenizer.TT_NUMBER)
		    return Integer.toString((int)tok.nval);
		else
		    return new Character((char)tok.ttype).toString();
	    }
	}
	return null;
    }




    /**
     * Always throws. The String return type only lets callers write return errorToken(...), so
     * parsing never continues past an error call, and the message carries the tokenizer's current
     * line.
     */
    protected String errorToken (String s, StreamTokenizer tok)
    throws MibException {
        Object[] arguments = { s, new Integer(tok.lineno()) };
   	MessageFormat form = new MessageFormat(
            getResString("MIBMODULE_MESSAGE_FORMAT_DEFINITION"));

        throw new MibException(form.format(arguments));
    }

    /**
     * A missing resource key yields "MISSING key:" instead of an exception, so building an error
     * message does not itself throw.
     */
    protected static String getResString(String resString) {
    	try {
            return res.getString(resString);
    	} catch (Exception e) {}
    	return "MISSING " + resString + ":";
    }
}
