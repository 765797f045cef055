package com.hp.mx.core.utilities.cimxml;

import com.hp.mx.core.utilities.TableIndexer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Base for CIM-XML requests: subclasses name the method and write its body, and buildXML wraps
 * that body in the shared message envelope.
 */
public abstract class CimMethod
{
    private static int MsgId = 1;
    protected String XML = null;
    private static Integer lockObj = new Integer(1);
    private int MsgIdUsed = 0;

    /**
     * A class to contain all of the runtime
     * parameters used for the method when built
     * and sent. Not all methods populate all 
     * fields
     */
    public class Params {
        public String Namespace; // Namespace who owns the object
        public String TargetName; // Can be classname of the instance name
        public boolean DeepInherit; // Return derived classes?
        public boolean LocalOnly; // Return only local info?
        public boolean IncQualifier; // Return Qualifier info?
        public boolean IncClassOrigin; // Return the class where defined
        public boolean isInstanceMethod = true; // IMETHODCALL or METHODCALL
        public String [] PropertList; // Return the specified properties
        public String InstKey;
        public String InstKeyValue;

        public String MiscText;
        public String MiscText2;
        public String XMLText; // filename with the XML text to pass
    }

    public Params P = new Params();
    protected boolean ChangesOM = false;

    // Making this reduce the need for subclasses to override if no 
    // io happens
    public boolean changesOM( )
    {
        return ChangesOM;
    }

    // Namespace of the object this method works on
    public String getCIMObject( )
    {
        return P.Namespace;
    }

    public abstract String getMethod();

    public abstract void buildMethodBody();

    // get this method's needs
    public boolean [] getNeeds()
    {
        // Default for methods with no needs: nine flags, all false. Subclasses override to set
        // theirs.
        boolean status[] = 
        { false, false, false, false, false,
          false, false, false, false, };
        return status;
    }

    // get this method's default state
    public boolean [] getDefaultState()
    {
        // Default state holds four flags, all false.
        boolean status[] = 
        { false, false, false, false,};
        return status;
    }

    public String getXML()
    {
        return XML;
    }

    public int getContentLength(  )
    {
        // Counts characters, not encoded bytes, and throws if buildXML has not run yet.
        return XML.length();
    }

    /**
     * Tells whether the request is built as an
     * IMETHODCALL rather than a METHODCALL.
     */
    public boolean getIsInstanceMethod()
    {
        return P.isInstanceMethod;
    }

    /**
     * Step order matches the nesting of the envelope, and each step closes what an earlier one
     * opened, so reordering yields malformed XML. XML is reset first so a rebuild does not append
     * to the last request.
     */
    public void buildXML()
    {
        XML = "";
        buildRequestHeader();
        buildRequestMethod();
        buildRequestNamespace();
        buildMethodBody();
        buildMethodTrailer();
        buildRequestTrailer();
    }

    protected void buildRequestHeader()
    {
        XML += "<?xml version=\"1.0\" ?>\n<CIM CIMVERSION=\"2.0\" DTDVERSION=\"2.0\">" +
               "<MESSAGE ID=\"";
               // Each build takes a fresh message ID from the shared "CIMXML" index, so two builds
               // of the same object carry different IDs.
               MsgId = TableIndexer.getNextIndex("CIMXML", 1);
               XML += MsgId;
               XML += "\" PROTOCOLVERSION=\"1.0\" >";
    }

    protected void buildRequestMethod()
    {
        XML += "<SIMPLEREQ>\n";
        // The opening tag must agree with the closing tag chosen in buildMethodTrailer, so
        // isInstanceMethod should not change between the two calls.
        if( getIsInstanceMethod()){
            XML += "<IMETHODCALL NAME=\"";
        }else{
            XML += "<METHODCALL NAME=\"";
        }
        XML += getMethod();
        XML += "\" >\n";
    }

    protected void buildRequestNamespace()
    {
        // build the namespace now
        XML += "<LOCALNAMESPACEPATH>";
        // Splits the namespace on '/' into one NAMESPACE element per segment, e.g. "root/cimv2"
        // gives "root" then "cimv2". A null Namespace throws, an empty one gives an empty path,
        // and doubled slashes give an empty NAME.
        for(int cur_pos = 0, s_pos;
            cur_pos < P.Namespace.length();
            cur_pos = s_pos + 1) {
            s_pos = P.Namespace.indexOf('/',cur_pos);
            if( s_pos == -1 )
                s_pos = P.Namespace.length();
            XML += "<NAMESPACE NAME=\"";
            XML += P.Namespace.substring(cur_pos,s_pos);
            XML += "\"/>";
        }
        XML += "</LOCALNAMESPACEPATH>\n";
    }

    protected void buildRequestClassName(String classNm)
    {
        XML = XML + "<IPARAMVALUE NAME=\"ClassName\" >";
        XML = XML + "<CLASSNAME NAME=\"";
        // Names and values are inserted without escaping, so they must not contain quotes, '<' or
        // '&'.
        XML = XML + classNm;
        XML = XML + "\" />";
        XML = XML + "</IPARAMVALUE>";
    }

    protected void buildRequestInstanceNameParam (String classNm, 
        String keys,String keyvalue)
    {
        XML = XML + "<IPARAMVALUE NAME=\"InstanceName\">";
        buildRequestInstanceName(classNm,keys,keyvalue);
        XML = XML + "</IPARAMVALUE>";
    }

    protected void buildRequestInstanceName (String classNm, 
        String keys,String keyvalue)
    {
        XML = XML + "<INSTANCENAME CLASSNAME=\"";
        XML = XML + classNm;
        XML = XML + "\">";
        XML = XML + "<KEYBINDING NAME=\"";
        XML = XML + keys;
        XML = XML + "\">";
        XML = XML + "<KEYVALUE>";
        XML = XML + keyvalue;
        XML = XML + "</KEYVALUE>";
        XML = XML + "</KEYBINDING>";
        XML = XML + "</INSTANCENAME>";
    }

    protected void buildParamValue(String name, String value)
    {
        XML = XML + "<IPARAMVALUE NAME=\"";
        XML = XML + name;
        XML = XML + "\" >";
        XML = XML + "<VALUE>";
        XML = XML + value;
        XML = XML + "</VALUE>";
        XML = XML + "</IPARAMVALUE>";
    }

    protected void buildParamValue(String name, boolean value){
        buildParamValue(name,new Boolean(value).toString());
    }

    protected void buildMethodTrailer()
    {
        if( getIsInstanceMethod()){
            XML += "</IMETHODCALL>\n";
        }else {
            XML += "</METHODCALL>\n";
        }
        XML += "</SIMPLEREQ>\n";
    }

    protected void buildRequestTrailer()
    {
        XML += "</MESSAGE>\n</CIM>";
    }
    
    /**
     * Reads the file named by XMLText into one string,
     * dropping line breaks. Read errors yield what was read so far.
     */
    protected String ReadXMLFile()
    {
        String xml = "";
        // The reader is never closed here.
        try{
            BufferedReader instr = new BufferedReader(new FileReader(P.XMLText));
            String sLine;
            // readLine drops line terminators, so lines are joined with nothing between them.
            while( ( sLine = instr.readLine()) != null )
                xml += sLine;
        }catch(IOException e) { }
        return xml;
    }
}
