package com.hp.mx.utilities.xml;

import com.hp.mx.utilities.debug.MxTracer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Reads and writes XML lists through a binder that converts between JDOM elements and Java
 * objects.
 */
public class MxXMLFileHandler
{
    private static final String TRACER_NAME = "MxXMLFileHandler";
    private static final MxTracer DEBUG = new MxTracer(MxXMLFileHandler.class);
    
    /** Used to indent the XML output. */
    private static final String INDENTION = "    ";

    /** Used to translate JDOM <-> Java objects. */
    private final MxXMLObjectBinder myObjectBinder;

    /**
     * Constructor allows the "handler" for the XML file to be defined.
     * @param binder The "handler" to translate JDOM <-> Java objects.
     */
    public MxXMLFileHandler(MxXMLObjectBinder binder)
    {
        final String METHOD_NAME = "MxXMLFileHandler(MxXMLObjectBinder)";
        DEBUG.enter(METHOD_NAME);

        assert binder != null;
        myObjectBinder = binder;

        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns an Object List by parsing a JDOM document. If the
     * document is not valid then an MxXMLFileProcessingException
     * is raised.
     * @param document XML document to be validated and parsed
     * @return A Object List of objects from the XML document
     * @throws MxXMLFileProcessingException
     */
    public List docToObjectList(Document document)
            throws MxXMLFileProcessingException
    {
            // The document is printed to text and parsed again with validation switched on, so
            // that the DTD set by the binder is checked before anything is unmarshalled.
            final String METHOD_NAME = "docToObjectList(Document)";
            DEBUG.enter(METHOD_NAME);
            assert document != null;

            final StringWriter outString = new StringWriter();
            final BufferedWriter writer = new BufferedWriter(outString);
            final XMLOutputter outputter =
                new XMLOutputter(
                        Format.getRawFormat().
                        setIndent(INDENTION));
            try
            {
                outputter.output(document,writer);
            }
            catch (IOException e)
            {
                // Writing to a StringWriter is not expected to throw an IOException.
                assert false;
            }
        
            final String xmlString = outString.toString();
            final StringReader xmlReader = new StringReader(xmlString);
            final SAXBuilder builder = new SAXBuilder();
            builder.setValidation(true);
            // Do not resolve external general entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);

            List objectList = null;
            try
            {
                // Any parse, validation or binding error is wrapped in a single processing
                // exception type.
                document = builder.build(xmlReader);
                objectList = myObjectBinder.unmarshal(document);
            }
            catch (Exception e)
            {
                DEBUG.panic("Error processing XML:" + e);
                DEBUG.exception(e);
                final  MxXMLFileProcessingException e1 =
                    new MxXMLFileProcessingException(e);  
                throw e1;
            }
            DEBUG.exit(METHOD_NAME);
            return objectList;
    }

    /**
     * Returns an Object List by parsing an XML stream. If the
     * XML is not valid then an MxXMLFileProcessingException
     * is raised.
     * @param in XML stream to parse
     * @return A Object List of objects from the XML stream
     * @throws MxXMLFileProcessingException
     */
    public List read(InputStream in)
            throws MxXMLFileProcessingException
    {
        final String METHOD_NAME = "read(File)";
        DEBUG.enter(METHOD_NAME);

        assert in != null;
        final SAXBuilder builder = new SAXBuilder();
        // No validation happens on this first parse; the DTD is attached afterwards and checked in
        // docToObjectList.
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Do not resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Document document = null;
        try
        {
            document = builder.build(in);
        }
        catch (JDOMException e)
        {
            MxXMLFileProcessingException e1 =
                new MxXMLFileProcessingException(e);
            throw e1;
        }
        catch (IOException e)
        {
            MxXMLFileProcessingException e1 =
                new MxXMLFileProcessingException(e);
            throw e1;
        }
        // The binder's doctype must be set before the re-parse, or validation has no DTD to check
        // against.
        document = myObjectBinder.setDocType(document);
        DEBUG.exit(METHOD_NAME);
        return docToObjectList(document);
    }

    /**
     * Write an object list to the output stream. The
     * line separator is the platform dependent character(s)
     * used to separate lines in a file. The character
     * encoding is the character set used in the file.
     * @param out OutputStream stream to write objects to 
     * @param objectList List of objects to write
     * @param lineSeparator Line separator "carriage return/line feed".
     * @param encoding Character set encoding the file uses.
     * @throws MxXMLFileProcessingException
     */
    public void write(OutputStream out,
            List objectList,
            String lineSeparator,
            String encoding)
        throws MxXMLFileProcessingException
    {
        final String METHOD_NAME =
                "write(OutputStream,List,String,String)";
        DEBUG.enter(METHOD_NAME);

        final Document document = myObjectBinder.marshal(objectList);
        try
        {
            final XMLOutputter outputter =
            new XMLOutputter(Format.getRawFormat().
                    setIndent(INDENTION).
                setEncoding(encoding).	
                setLineSeparator(lineSeparator));     
            outputter.output(document,out);
        }
        catch (IOException e)
        {
            final MxXMLFileProcessingException e1 =
                new MxXMLFileProcessingException(e);
            DEBUG.exception(e);
            DEBUG.exit("write");
            throw e1;
        }
        DEBUG.exit(METHOD_NAME);
    }

    /**
     * Returns the marshalled list as a string. Unlike the stream version, this uses pretty format.
     */
    public String write(List objectList, String lineSeparator , String encoding) throws MxXMLFileProcessingException
        {
            final String METHOD_NAME = "write(OutputStream,List,String,String)";
            DEBUG.enter(METHOD_NAME);

            final Document document = myObjectBinder.marshal(objectList);
	    final XMLOutputter outputter =
	    new XMLOutputter( Format.getPrettyFormat().
	        setIndent(INDENTION).
                    setEncoding(encoding).
	        setLineSeparator(lineSeparator));
        outputter.escapeElementEntities(lineSeparator);
            DEBUG.exit(METHOD_NAME);
	        StringWriter sw = null;
	    try {
                sw = new StringWriter();
	        outputter.output(document, sw);
	    }
	    catch(IOException ex){
	    // writing to a StringWriter does not fail
	    }
	    return sw.toString();
        }

}
