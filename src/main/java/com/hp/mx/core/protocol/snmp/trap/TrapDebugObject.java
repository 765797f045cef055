/*
 * Sends SNMP v1 traps built from database rows, and generates HTML pages for browsing trap message
 * text. For sending, main calls sendAllTraps, which starts the shared SnmpAPI once and reads
 * trapItems rows. For each row, sendTrap opens a session and CreateSnmpPDU fills the PDU,
 * appending one varbind per trapvarbinds row typed through mibItems and trapSyntaxTypes. For
 * pages, createHtml builds left.html from the titles of trapdesc files, and createCIM32html parses
 * a text file into CimEntry objects, merging records that share an enterprise-and-id name and
 * writing merged ones out as HTML. trapDest, set by main, is the address every PDU is built for.
 */
package com.hp.mx.core.protocol.snmp.trap;

import advent.Snmp.LeafSyntax;
import advent.Snmp.MibModule;
import advent.Snmp.SnmpAPI;
import advent.Snmp.SnmpException;
import advent.Snmp.SnmpOID;
import advent.Snmp.SnmpPDU;
import advent.Snmp.SnmpSession;
import advent.Snmp.SnmpVarBind;

import com.hp.mx.core.tools.actiononevents.Emailer;
import com.hp.mx.database.DatabaseManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;

////////////////////////////////////////////////////////////////////////////////////
//
// This class sends traps from all rows in the trapItems table using
// the parameters in that trapItems, trapVarBinds, and mibItems tables.
//
////////////////////////////////////////////////////////////////////////////////////
public class TrapDebugObject
{

    /**
     * Shared SNMP engine; null until sendAllTraps first creates and starts it, after which
     * sendTrap, CreateSnmpPDU and LoadMIB all use this same instance.
     */
    protected SnmpAPI api = null;
    /**
     * Pause in milliseconds between consecutive traps in sendAllTraps.
     */
    protected int waitTime = 50;
    /**
     * Relative to the working directory and ending in a separator, so directory and file names can
     * be appended directly; every generated page lives under it.
     */
    public static final String fileDir = "www" + File.separator + "ui" + File.separator + "mailDebug" + File.separator;
    /**
     * Directory of CIM 7 description pages whose titles become the link labels in left.html.
     */
    public static final String cim7trapDir = "trapdesc";
    /**
     * Directory receiving the merged CIM 32 pages written by CimEntry.toFile.
     */
    public static final String cim32trapDir = "cim32trapdesc";
    /**
     * Input text file for createCIM32html(), resolved under fileDir.
     */
    public static String cim32fileName = "cim32out.txt";
    public static boolean cpqTrapsOnly = false;
    public static boolean create32Html = false;
    /**
     * Host every trap is addressed to; main replaces it with the value after -d, and CreateSnmpPDU
     * resolves it for both the PDU address and the agent address.
     */
    public static String trapDest = "localhost";

    //
    // make sure driver is loaded
    //
    static{
        try{
                // Loading the JDBC-ODBC bridge driver class registers it with DriverManager; if
                // the class is missing the trace is printed and the class still loads.
                Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
        }
        catch(ClassNotFoundException cnfe){
                cnfe.printStackTrace();
        }
    }

    public static void main(String[] args)
    {
        TrapDebugObject tdo = null;
        // Becomes true for -s, for -c, or for a -d that is followed by a value; with none of those
        // the usage text is printed.
        boolean validParam = false;
        boolean sendTraps = false;
        boolean createHtml = false;
        String trapType = "1000";  // send all traps by default.
        tdo = new TrapDebugObject();
        int i;

        for(i = 0; i < args.length; i++)
        {
            if(args[i].equals("-s") || args[i].equals("-send"))
            {
                sendTraps = true;
                validParam = true;

                // A value is taken only when a next argument exists and doesn't start with '-':
                // '-s 50 -c' sets trapType to "50" and still sees -c, while '-s -c' keeps 1000,
                // which sendAllTraps uses as the exclusive upper bound on trap_id.
                if( i < args.length-1)
                {
                    if( args[i+1].charAt(0) != '-' )
                    {
                        i++;
                        trapType = args[i];
                    }
                }
            }
            else if(args[i].equals("-c") || args[i].equals("-create"))
            {
                createHtml = true;
                validParam = true;
            }
            else if(args[i].equals("-d") || args[i].equals("-dest"))
            {
                // A trailing '-d', or '-d' followed by another flag, is ignored and doesn't count
                // as a valid parameter.
                if( i < args.length-1 )
                {
                    if (args[i+1].charAt(0) != '-')
                    {
                        i++;
                        trapDest = args[i];
                        System.out.println("Destination is " + trapDest);
                        validParam=true;
                    }
                }
            }
        }

        // Runs only after the whole argument loop, so trapDest is already set whatever the order
        // of -s and -d; sending happens before page generation when both are given.
        if(sendTraps)
        {
            tdo.sendAllTraps(trapType);
        }

        if(createHtml)
        {
            tdo.createHtml();
            tdo.createCIM32html();
        }

        if(!validParam)
        {
            System.out.println("Usage: ");
            System.out.println("       TrapDebugObject -s [trapType]] [-d [destination]] |  -c ");
            System.out.println("       -s [trapType]      Specifies to send traps, setting trap type to 1000 sends all traps ");
            System.out.println("       -d [destination]   Specifies the destination machine name to send all traps to, default is localhost ");
            System.out.println("       -c                 Specifies to parse and create the HTML pages to browse the trap data (www/ui/maildDebug) ");
            System.out.println("");
            System.out.println("To enable the output in the code, turn on EmailFormat debugs to 1 and EmailBlock to 10");
            System.exit(1);
        }
        System.exit(1);
    }

    /**
     * Creates the trapdesc and cim32trapdesc directories when absent; mkdir makes only the last
     * level, so fileDir itself has to exist already.
     */
    public TrapDebugObject()
    {
        // make the directories if they don't exist.
        File trapDesc = new File(fileDir + cim7trapDir);
        if(!trapDesc.exists())
        {
            trapDesc.mkdir();
        }

        File trap32Desc = new File(fileDir + cim32trapDir);
        if(!trap32Desc.exists())
        {
            trap32Desc.mkdir();
        }
    }

    /**
     * Builds the navigation frame left.html with one link per trapdesc file in name order,
     * labelled with that file's HTML title and marked with ' *' when cim32trapdesc holds a file of
     * the same name.
     */
    public void createHtml()
    {
        //
        // Read the titles of the CIM 7 trap description pages.
        //
        File theDir = new File(fileDir + cim7trapDir + File.separator);
        Object[] fileNames = theDir.list();
        // The TreeSet gives the links alphabetical order.
        TreeSet ts = new TreeSet();
        int i;
        for(i = 0; i < fileNames.length; i++)
        {
            ts.add((String)fileNames[i]);
        }
        fileNames = ts.toArray();
        File navFile = new File(fileDir + "left.html");
        try
        {
            if(navFile.exists())
            {
                navFile.delete();
            }
            navFile.createNewFile();
            PrintWriter writer = new PrintWriter(new FileOutputStream(navFile));
            // showFiles loads its two arguments into frames 1 and 2 of the top window, so
            // left.html works only inside a frameset with at least three frames.
            writer.println("<html><head><title>CIM 7 Messaging Review</title>"+getStyleSheet()+"\n"+
                           "<script>\n"+
                           "function showFiles(file1, file2) {\n"+
                           "  top.frames[1].location.href=file1;\n"+
                           "  top.frames[2].location.href=file2;\n}</script>\n"+
                           "</head>\n"+
                           "<body>\n");
            for(i = 0; i < fileNames.length; i++)
            {
                System.out.println("File is " + (String)fileNames[i]);
    	        FileInputStream fis = new FileInputStream(fileDir + cim7trapDir + File.separator + (String)fileNames[i]);
	        // Only the first 2048 bytes are read, so a title whose opening or closing tag lies
	        // beyond that point leaves the label empty; the tag search is case-sensitive.
	        byte[] tmpData = new byte[2048];
	        fis.read(tmpData, 0, 2048);
	        String st = new String(tmpData);
	        int posSt = st.indexOf("<TITLE>");
	        int posEn = st.indexOf("</TITLE>");
	        String niceName = "";
	        if(posSt != -1 && posEn != -1)
	        {
	        	niceName = st.substring(posSt + "<TITLE>".length(), posEn);
	        	System.out.println("Nice string is " + niceName);
	        }
	        fis.close();

		File cim32fileTest = new File(fileDir + cim32trapDir + File.separator + (String)fileNames[i]);
		// This local shadows the static cim32fileName; without a same-named CIM 32 page the right
		// frame shows nomatch.html, resolved relative to left.html.
		String cim32fileName = "nomatch.html";
		if(cim32fileTest.exists()) {
			// Forward slashes because the value is used as a URL relative to left.html, not as a
			// file path.
			cim32fileName=cim32trapDir + "/" + (String)fileNames[i];
			niceName = niceName + " *";
		}

	        // For file a.html with a CIM 32 match this writes an anchor calling
	        // showFiles('trapdesc/a.html','cim32trapdesc/a.html').
	        writer.println("<a "+ getOnClick(cim7trapDir + "/" + (String)fileNames[i], cim32fileName)+" >"+ niceName + "</a><br>\n");
	     }
	     writer.println("</body></html>\n");
	     writer.flush();
	     writer.close();
        }
        catch(Exception e)
        {
            System.out.println("Couldn't write index.html" + e);
        }
    }

    /**
     * Returns an href attribute, not an onclick; e.g. ("trapdesc/x.html","nomatch.html") gives
     * "href=javascript:showFiles('trapdesc/x.html','nomatch.html') " with a trailing space.
     */
    public String getOnClick(String cim7fileName, String cim32fileName)
    {
    	StringBuffer buff = new StringBuffer(128);
    	buff.append(new StringBuffer("href=javascript:showFiles('").append(cim7fileName).append("','").append(cim32fileName).append("') ").toString());
    	return buff.toString();
    }

    public void createCIM32html() {
    	try {
    		// Any exception from parsing or writing is printed rather than passed on.
    		createCIM32html(fileDir + cim32fileName);
    	}
    	catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Each record is a subject line, body lines and a separator line. The first record for a name
     * is stored, and every later record with that name is merged into the stored entry, which is
     * then rewritten to its HTML file; a name seen only once is stored but never written.
     */
    public void createCIM32html(String standardOutputFilename) throws Exception {
    	String line;
    	File dataFile = new File(standardOutputFilename);
    	if(!dataFile.exists()) {
    		System.out.println("CIM 32 Trap data file does not exist!");
    		return;
    	}

    	BufferedReader reader = new BufferedReader( new FileReader(dataFile));
    	// Each pass reads the next record's subject line; parseEntry consumes the body and the
    	// separator, so the readLine at the end of the loop lands on the following record's first
    	// line.
    	line = reader.readLine();
    	Hashtable ht = new Hashtable();
    	while(line != null) {
    		try {
    			CimEntry entry1 = parseEntry(reader, line);
    			CimEntry entry = (CimEntry)ht.get(entry1.getName());
    			if(entry == null) {
    				ht.put(entry1.getName(), entry1);
    			}
    			else {
    				entry.merge(entry1);
    				entry.toFile();
    			}
    			System.out.print(".");
    		}
    		catch(Exception e) { e.printStackTrace(); }
    		line = reader.readLine();
    	}
    }

    /**
     * A first line starting with 'pager' (any case) is a pager record whose subject is the text
     * between the first and second '|'; anything else is a standard record whose subject is the
     * whole line.
     */
    public CimEntry parseEntry(BufferedReader reader, String line) throws Exception
    {
	String curTok;
    StringBuffer buff = new StringBuffer(1024);
	CimEntry entry = new CimEntry();
	String type = entry.PAGER;
    StringTokenizer st = new StringTokenizer(line, "|");

    // see if it's a pager message.
	curTok = st.nextToken();
	if(curTok.equalsIgnoreCase("pager")) {
    	entry.setSubject(type, st.nextToken());
    }
    else {
    	type = entry.STANDARD;
     	entry.setSubject(type, line);
   }
			// do the body of the email
		while((line = reader.readLine()) != null && !line.equals("======================================"))
    		buff.append(line + "\n");
    	// Each body line keeps its own newline; the separator line is not stored, and end of file
    	// also ends the body.
    	entry.setText(type, buff.toString());

    	// The subject splits on ':' into prefix, text, trap id and enterprise; e.g. 'X: Disk
    	// failed: 1234 : 1.2.3' becomes subject 'X :  Disk failed', trap id 1234 and enterprise
    	// '1.2.3'.
    	st = new StringTokenizer(entry.getSubject(type), ":");

    	// grab the trap ID
    	entry.setSubject(type, st.nextToken() + " : " + st.nextToken());  // eat the prefix junk
    	try
    	{
    		// A non-numeric third field leaves trap id -1, but a missing fourth field throws
    		// NoSuchElementException from this method, which createCIM32html prints before it
    		// skips the record.
    		entry.setTrapId( (new Integer(st.nextToken().trim())).intValue() );
    	}
    	catch(Exception e)
    	{
    		entry.setTrapId( (new Integer(-1)).intValue() );
    	}
    	// grab the enterprise ID.
    	entry.setTrapEnterprise( st.nextToken().trim() );
    	return entry;
	}

    /**
     * Holds the standard and pager versions of one trap message, identified by getName(), e.g.
     * '1.2.3-1234'. As a non-static inner class it reads the outer class's fileDir and
     * cim32trapDir.
     */
    class CimEntry implements Comparable {
    	/**
    	 * Selectors for the type-based getters and setters; any value other than STANDARD selects
    	 * the pager fields.
    	 */
    	public final String STANDARD="standard";
    	public final String PAGER="pager";

    	/**
    	 * Placeholder strings; merge() compares against these exact values to decide which half of
    	 * an incoming entry carries data.
    	 */
    	private String standardSubject="No Subject Available";
    	private String standardText="No Text Available";
    	private String pagerSubject="No Subject Available";
    	private String pagerText="No Text Available";

   		/**
   		 * Stays -1 when parseEntry can't read a number.
   		 */
   		private int trapId=-1;
   		private String trapEnterprise="";

   		public void toFile() {
   			// The file name is getName() plus .html, e.g. '1.2.3-1234.html'; createHtml marks a
   			// trapdesc link only when its file has this same name.
   			File entryFile = new File(fileDir + File.separator + cim32trapDir + File.separator + trapEnterprise + "-" + trapId + ".html");
   			StringBuffer buff = new StringBuffer(1024);

   			try {
   				if(entryFile.exists())
   					entryFile.delete();
   				entryFile.createNewFile();

   				PrintWriter writer = new PrintWriter(new FileOutputStream(entryFile));

   				writer.write("<html>\n<head><title>CIM 32</title>\n");
   				// Emailer appends its style block to buff, which is written before the head
   				// closes.
   				Emailer.appendHtmlStyle(buff);
   				writer.write(buff.toString() + "\n</head>\n<body>");

   				writer.write("<h2>Standard</h2>\n");
   				writer.write("<h3>" + standardSubject + "</h3>\n");
   				writer.write("<pre>" + standardText + "</pre><hr>\n");

   				writer.write("<h2>Pager</h2>\n");
   				writer.write("<h3>" + pagerSubject + "</h3>\n");
   				writer.write("<pre>" + pagerText + "</pre><hr>\n");

   				writer.write("</body>\n</html>\n");
   				writer.close();
   			}
   			catch(Exception e) {
   				System.out.println("Error printing entry to file!");
   				e.printStackTrace();
   			}
   		}

   		/**
   		 * Copies one half of the other entry: its pager half when its standard subject or text is
   		 * still a placeholder, otherwise its standard half. Trap id and enterprise stay unchanged,
   		 * so merging a pager record into a stored standard record yields both halves.
   		 */
   		public void merge(CimEntry entry) {
   			String type;
   			if (entry.standardSubject.equals("No Subject Available") || entry.standardText.equals("No Text Available")) {
   				type=entry.PAGER;
   			}
   			else {
   				type=entry.STANDARD;
   			}
   			setSubject(type, entry.getSubject(type));
   			setText(type, entry.getText(type));
   		}

      	/**
      	 * Orders entries by their getName() strings, so '1.2.3-10' sorts before '1.2.3-9'.
      	 */
      	public int compareTo(Object o) throws ClassCastException {
     		if(!(o instanceof CimEntry))
     			throw new ClassCastException();
     		String comparator = new String(getName());
     		return comparator.compareTo( ((CimEntry)o).getName() );
    	}

    /********************************************************************************
    *   Getters and setters.
    *********************************************************************************/
    	public String getName() { return trapEnterprise + "-" + trapId; }

    	/**
    	 * Any type other than STANDARD writes the pager field; the getters and setText below
    	 * follow the same rule.
    	 */
    	public void setSubject(String type, String subject) {
   			if(type.equals(STANDARD))
   				standardSubject = subject;
   			else
   				pagerSubject = subject;
   		}
   		public String getSubject(String type) {
   			if(type.equals(STANDARD))
   				return standardSubject;
   			else
   				return pagerSubject;
   		}
   		public void setText(String type, String text) {
   			if(type.equals(STANDARD))
   				standardText = text;
   			else
   				pagerText = text;
   		}
   		public String getText(String type) {
   			if(type.equals(STANDARD))
   				return standardText;
   			else
   				return pagerText;
   		}
   		public void setTrapId(int id) { trapId = id; }
   		public int getTrapId() { return trapId; }
   		public void setTrapEnterprise(String ent) { trapEnterprise = ent; }
   		public String getTrapEnterprise() { return trapEnterprise; }
    }

    /**
     * Cuts at the first '.html' anywhere in the name, so 'a.html' and 'a.html.bak' both give 'a';
     * names without it come back unchanged.
     */
    public String stripExtension(String fileName) {
    	int index = fileName.indexOf(".html");
    	if(index == -1)
    		return fileName;
    	return fileName.substring(0,index);
    }

    /**
     * @return  The style sheet for the web pages that we create.
     */
    public String getStyleSheet()
    {
        // Used only for left.html; the CIM 32 pages take their style from Emailer instead.
        StringBuffer buff=new StringBuffer(1024);
        buff.append("<STYLE TYPE=\"text/css\">\n");
        buff.append("BODY {font: 10pt \"Arial\"; color:black; margin-left:25; margin-right:25; }\n");
        buff.append("H1 {font: 15pt \"Arial\"; font-weight: bold; line-height: 100%; color: black;}\n");
        buff.append("P  {font: 10pt/12pt \"Arial\"; }\n");
        buff.append(".XePageTitle {font: 14pt \"Arial\"; font-weight: bold; color: black}\n");  // page title under toolbar
        buff.append(".XePageHeader1 {font: 12pt \"Arial\"; font-weight: bold; color: black}\n");  // wf / ci name
        buff.append(".groupBoxHeader {font-family:arial; font-size:12pt; font-weight:bold; background:#006699; color:white; }\n");
        buff.append(".groupBoxHeader A{font-family:arial; font-size:10pt; font-weight:bold; background:#006699; color:white; }\n");
        buff.append(".groupBoxSubHeader {font-family:arial; font-size:10pt; font-weight:bold; background:#3399CC; color:white; }\n");
        buff.append(".groupBoxSubHeader A{font-family:arial; font-size:8pt; font-weight:bold; background:#3399CC; color:white; }\n");
        buff.append(".groupBoxData {font-family:arial; font-size:10pt; font-weight:normal; background:#CCCCCC; color:black; }\n");
        buff.append(".sizeTen {font-size:10pt; }\n");
        buff.append(".errorText {font-family:arial; font-size:12pt; font-weight:bold; color:red; }\n");
        buff.append(".taskRunning {color:#006699; }\n");
        buff.append(".important {font-weight:bold; color:maroon}\n");
        buff.append(".note {font-family:arial; font-size:8pt; padding:5px; }\n");
        buff.append("</STYLE>\n");
        return buff.toString();
    }

    /**
     * Starts the SNMP engine and loads the MIB on the first call only, then sends one trap per
     * trapItems row with trap_id below limit, pausing waitTime ms between sends. A non-numeric
     * limit or a null connection throws inside the try, which prints the error, so no trap is
     * sent.
     */
    public void sendAllTraps(String limit)
    {
        if( api == null )
        {
            api = new SnmpAPI();
            api.start();
            LoadMIB();
        }

        try
        {
            Connection con = connect();
            String sqlText = "select trap_id, trap_enterprise, trap_specific_id, trap_generic_id from trapItems where trap_id<?";
            PreparedStatement st = con.prepareStatement(sqlText);
            st.setInt(1, Integer.parseInt(limit));
            ResultSet rs = st.executeQuery();
            while(rs.next())
            {
                // The enterprise text is trimmed before CreateSnmpPDU turns it into an OID; the
                // last argument is passed through unchanged for every row.
                sendTrap(trapDest, rs.getInt("trap_id"),rs.getString("trap_enterprise").trim(),rs.getInt("trap_specific_id"),rs.getInt("trap_generic_id"), "11.2.9.1");
                try{Thread.currentThread(); Thread.sleep(waitTime);}catch(Exception e) {}
            }
            rs.close();
            st.close();
            disconnect(con);
        }
        catch(Exception e) { e.printStackTrace();}
    }

    /**
     * Opens a session to the trap port 162 with community 'public', has CreateSnmpPDU fill the PDU
     * and sends it. A failed open is swallowed, so send is still attempted, and the finally block
     * closes the session in every case.
     */
    public void sendTrap( String hostName, int trapId, String trapEnterprise, int trapSpecificId, int trapGenericId, String snmpOIDValue)
    {
        SnmpSession trapsession = new SnmpSession (api);
        try
        {
            trapsession.community = "public";
            trapsession.remote_port = 162;
            try
            {
                trapsession.open();
            }
            catch(Exception e) { e.toString(); }
            SnmpPDU TrapPDU = new SnmpPDU(api);
            CreateSnmpPDU(TrapPDU, trapId, trapDest, trapEnterprise, trapSpecificId,trapGenericId, snmpOIDValue);
            trapsession.send(TrapPDU);
            System.out.println("trap sent Enterprise:"+trapEnterprise+", TrapId:"+trapSpecificId);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            trapsession.close();
        }
    }

    /**
     * Fills the v1 trap header fields, then appends one varbind per trapvarbinds row for trapId,
     * opening a second connection for each row to look up that MIB item's syntax type.
     */
    public void CreateSnmpPDU(SnmpPDU trapPDU,
                              int trapId,
                              String IPAddress,
                              String trapEnterprise,
                              int trapSpecificId,
                              int trapGenericId,
                              String snmpOIDValue    ) throws Exception
    {
            trapPDU.remoteHost  = null;
            trapPDU.remotePort = (short)0;
            trapPDU.command = -92;  // SNMPv1 trap PDU
            try
            {
                // If the host can't be resolved, the trace is printed and both address fields keep
                // their previous values.
                trapPDU.address    = InetAddress.getByName(IPAddress);
                trapPDU.agent_addr = InetAddress.getByName(IPAddress);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // The leading dot makes the enterprise an absolute OID, e.g. '1.2.3' becomes '.1.2.3'.
            trapPDU.enterprise = new SnmpOID("."+trapEnterprise, api);
            Integer nType=new Integer(trapSpecificId);
            trapPDU.specific_type=nType;
            Long lTime = new Long(System.currentTimeMillis());
            trapPDU.time       = lTime;
            trapPDU.community  = "public";
            Integer ntrapType=new  Integer(trapGenericId);
            trapPDU.trap_type   =ntrapType;
            trapPDU.reqid  = 0;
        Connection con = connect();
        Statement st = con.createStatement();
        String sqlText = "select varbind_number, varbind_mib_id from trapvarbinds where trap_id=" + trapId;
        ResultSet rs = st.executeQuery(sqlText);
        LeafSyntax syntax = null;
        while(rs.next())
        {
            rs.getInt("varbind_number");
            int mibId = rs.getInt("varbind_mib_id");
            Connection con2 = connect();
            Statement st2 = con2.createStatement();
            // The join compares m.syntax_id with the column t.syntax_id inside the SQL text, so
            // the row gives the syntax type for this MIB item.
            sqlText = "select t.syntax_type, m.mib_name from trapSyntaxTypes t, mibItems m where m.mib_id=" + mibId + " and m.syntax_id=" + "t.syntax_id";

            ResultSet rs2 = st2.executeQuery(sqlText);

            String type = null;
            String name = null;
            // Only the first matching row is used; with no match the method returns at once, and
            // sendTrap still sends the PDU with only the varbinds added so far.
            if( rs2.next())
            {
                type = rs2.getString("syntax_type").trim();
                name = rs2.getString("mib_name").trim();
            }
            else
            {
                System.out.println("couldn't determine type!");
                return;
            }

            syntax = null;
            // Each accepted spelling maps to one library syntax; an unknown type skips this row's
            // varbind and moves to the next row.
            if(type.equals("INTEGER") || type.equals("ASN_INTEGER"))
            {
                syntax = new LeafSyntax("INTEGER", (byte)2);
            }
            else if(type.equals("STRING") || type.equals("ASN_STRING") || type.equals("DISPLAYSTRING") || type.equals("ASN_OCTETSTRING")|| type.equals("OCTET STRING"))
            {
                syntax = new LeafSyntax("OCTET STRING", (byte)4);
            }
            else if(type.equals("GAUGE") || type.equals("ASN_GAUGE"))
            {
                syntax = new LeafSyntax("Gauge", (byte)66);
            }
            else if(type.equals("TIMETICKS") || type.equals("ASN_TIMETICKS"))
            {
                syntax = new LeafSyntax("TimeTicks", (byte)67);
            }
            else if(type.equals("OPAQUE") || type.equals("ASN_OPAQUE"))
            {
                syntax=new LeafSyntax("Opaque", (byte)68);
            }
            else if(type.equals("IPADDRESS") || type.equals("ASN_IPADDRESS"))
            {
                syntax=new LeafSyntax("IpAddress", (byte)64);
            }
            else if(type.equals("COUNTER") || type.equals("ASN_COUNTER"))
            {
                syntax=new LeafSyntax("Counter", (byte)65);
            }
            else if(type.equals("OID") || type.equals("ASN_OBJECTIDENTIFIER") || type.equals("OBJECT_IDENTIFIER"))
            {
                syntax = new LeafSyntax("OBJECT IDENTIFIER", (byte)6);
            }
            else
            {
                System.out.println("!!! incompatable " + type);
                continue;
            }
                SnmpVarBind varbind = new SnmpVarBind();
                // The varbind OID is built from the numeric mib_id.
                varbind.oid = new SnmpOID("" + mibId, api);

                try
                {
                    // Values are fixed test data: INTEGER gets 1, OID and ASN_OBJECTIDENTIFIER get
                    // '.'+mibId, and every other type, OBJECT_IDENTIFIER included, gets the id as
                    // text; mib id 42 gives '.42' or '42'. If createVariable throws SnmpException,
                    // the varbind is skipped.
                    if(type.equals("INTEGER") || type.equals("ASN_INTEGER"))
                    {
                        varbind.variable = syntax.createVariable("1");
                    }
                    else if(type.equals("OID") || type.equals("ASN_OBJECTIDENTIFIER"))
                    {
                        varbind.variable = syntax.createVariable("." + mibId);
                    }
                    else
                    {
                        varbind.variable = syntax.createVariable("" + mibId);
                    }
                }
                catch(SnmpException e)
                {
                    System.out.println("exiting");
                    e.printStackTrace();
                    continue;
                }
                trapPDU.variables.addElement( varbind);
            rs2.close();
            st2.close();
            disconnect(con2);
        }

        rs.close();
        st.close();
        disconnect(con);
    }

    /**
     * Loads rfc1213-MIB into the shared api; any failure is ignored and the result is 1 in every
     * case.
     */
    public int LoadMIB()
    {
        try
        {

            String mib = null;
            if(mib == null)
            {
                mib = "rfc1213-MIB";
            }
            new MibModule(mib, api, api.DEBUG);
        }
        catch(Exception e)
        {

        }
        return 1;
    }

    /**
     * Asks the default DatabaseManager database for a new connection on each call; the result is
     * null when none is returned, it is already closed, or an SQLException occurs.
     */
    public Connection connect()
    {
        Connection con = null;
        try{
            if( con == null || con.isClosed() )
            {
                con = DatabaseManager.getDefaultDatabase().getConnection("trap sender ");
            }
            if( con == null || con.isClosed() )
            {
                return null;
            }
            return con;
        }
        catch(SQLException se)
        {
            se.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the connection to the manager; a null or already-closed connection counts as
     * success, and only an SQLException gives false.
     */
    public boolean disconnect(Connection con)
    {
        try{
            if( con == null || con.isClosed() )
            {
                return true;
            }
            DatabaseManager.getDefaultDatabase().releaseConnection(con);
            return true;
        }
        catch( SQLException se )
        {
            se.printStackTrace();
            return false;
        }

    }
}
