package com.hp.mx.utilities.xml;

import com.hp.mx.portal.res.MxResourceBean;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.output.DOMOutputter;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A XML translator. Can be used as a Java code or from command line to do various
 * kinds of transformations, including <ul>   
 * <li> Localize an XML document given a locale.
 * <li> Transform an XML document given a xsl style sheet and a locale. </li>
 * </ul>
 * <ul>
 * <b>Usage Examples:</b>
 *
 *       localize the xsl with the default locale, apply it to the xml-file and send to stdout.
 *       % java com.hp.mx.utilities.xml.MxXMLi18nTranslator -tt mx.xsl <xml-file>
 *  
 *       apply mx.xsl to the xml-file and send to stdout.
 *       % java com.hp.mx.utilities.xml.MxXMLi18nTranslator -s mx.xsl <xml-file>
 *
 *       write the localizable keys and their values, sorted by key, as a properties file.
 *       % java com.hp.mx.utilities.xml.MxXMLi18nTranslator -p mx.xml   >  mx.base
 * </ul>
 */

public class MxXMLi18nTranslator {

    //////////////////////////////////////////////////////////////
    // static/class data members
    //////////////////////////////////////////////////////////////
    private static MxXMLi18nTranslator i18nTranslator = null;

    //////////////////////////////////////////////////////////////
    // data members
    //////////////////////////////////////////////////////////////
    // the xpath query for finding the elements or attributes
    // that need to be localized. 
    protected XPathExpression localizeXPathExpr = null;

    // the xpath query for finding the resource bundle file attached
    // to the xml file. the localization occurs based on the
    // strings in this file.
    protected XPathExpression resFileXPathExpr = null;

    // the debug subsystem obj.
    protected DebugSubsystem myDebug = new DebugSubsystem ( getClass() ) ;

    // store all the properties in sorted order
    static class SortedProperties extends Properties {
      /**
       * Returns the keys sorted into their natural order, so every key in this table must be
       * mutually comparable with the others. writeProps only stores String keys.
       */
      @Override
      public synchronized Enumeration keys() {
	    Enumeration keysEnum = super.keys();
	    Vector keyList = new Vector();
	    while(keysEnum.hasMoreElements()){
    	  keyList.add(keysEnum.nextElement());
	    }
	    Collections.sort(keyList);
	    return keyList.elements();
      }
    }

    //////////////////////////////////////////////////////////////
    // public static data members
    //////////////////////////////////////////////////////////////
    public static final String DEFAULT_RES_FILE_ATTRIB_NAME = "i18n-res-bundle";

    // all nodes with this attributes are the ones that need to be localized.    
    public static final String DEFAULT_LOCALIZE_ATTRIB_NAME = "i18n-res-key";

    //////////////////////////////////////////////////////////////
    // private static data members
    //////////////////////////////////////////////////////////////
    // xpath query for the default i18n xml
    private static final String DEFAULT_RES_FILE_XPATH = "//@" + DEFAULT_RES_FILE_ATTRIB_NAME;

    // all attributes that need to be localized.
    private static final String DEFAULT_I18N_ATTRIB_XPATH = "//*/@" + DEFAULT_LOCALIZE_ATTRIB_NAME;

    //////////////////////////////////////////////////////////////
    // methods
    //////////////////////////////////////////////////////////////
    private MxXMLi18nTranslator (String resFileXPath, String localizeAttribXPath) throws XPathExpressionException {
        try {
            XPath xpath = XPathFactory.newInstance().newXPath();
            resFileXPathExpr = xpath.compile(resFileXPath);
            localizeXPathExpr = xpath.compile(localizeAttribXPath);
        } catch (XPathExpressionException e) {
            myDebug.exception(e);
            myDebug.error("unable to create xpath expression");
            throw e;
        }
    }

    /**
     * Returns the singleton translator object that can be used as a DOM
     * transform.
     */
    public static MxXMLi18nTranslator getDefaultTranslator () {
        // A failed XPath compile leaves the cached translator null. The next call tries again, and
        // the caller gets null in the meantime.
        if (i18nTranslator == null) {
            try {            
                i18nTranslator = new MxXMLi18nTranslator(DEFAULT_RES_FILE_XPATH, DEFAULT_I18N_ATTRIB_XPATH);
            } catch (XPathExpressionException e) {
                i18nTranslator = null;
            }
        }
        return i18nTranslator;
    }

    /**
     * Returns a translator object that can be used as a DOM
     * transform to localize the given context based on the supplied attrib names.
     */
    public static MxXMLi18nTranslator getTranslator (String resFileAttribName, String localizeAttribName) {
        MxXMLi18nTranslator translator = null;
        StringBuffer sbuff = new StringBuffer("//*/@");
        sbuff.append(localizeAttribName);
        String localizeXPath = sbuff.toString();        
        sbuff = new StringBuffer("//@");
        sbuff.append(resFileAttribName);
        String resFileXPath = sbuff.toString();        
        try {
            translator = new MxXMLi18nTranslator(resFileXPath, localizeXPath);
        } catch (XPathExpressionException e) {
            translator = null;
        }
        return translator;
    }

    /**
     * Returns a resource bundle based on the supplied locale. "i18n" is the name of the
     * resource bundle which can be fully specified path, ie, /mx/misc/my.properties
     * or base,extension, ie, /mx/misc, my.properties.
     */
    public static ResourceBundle getResBundle(String i18n, Locale locale)
	  throws MalformedURLException,IOException {
        ResourceBundle rb = null;      
        try {
            // Handles the "base,extension" form. For example, "/mx/misc, my.properties" splits
            // into base "/mx/misc" and extension "my.properties". The base contains '/', and
            // StringTokenizer skips the empty leading token, so the first segment "mx" becomes the
            // base. The rest becomes "misc/my.properties". MxPathProperty then expands this into a
            // canonical file path. Only the first two comma tokens are used.
            if (i18n.indexOf(',') >= 0) {
                StringTokenizer st = new StringTokenizer(i18n, ",");
                String szBase = st.nextToken().trim();
                String szExt = st.nextToken().trim();
                if (szBase.indexOf('/') >= 0) {
                    StringTokenizer st2 = new StringTokenizer(szBase, "/");
                    String szBase1 = st2.nextToken().trim();
                    String szBase2 = "";
                    while (st2.hasMoreTokens()) {
                        szBase2 += st2.nextToken().trim() + "/";
                    }
                    szBase = szBase1;
                    szExt = szBase2 + szExt;
                }
                i18n = MxPathProperty.getExpandedFilePath(szBase, szExt).getCanonicalFile().toString();
            }
            // A name with no path separator is looked up as a classpath base name. Anything else
            // is loaded through a class loader rooted at the file's parent directory, with the
            // file name as the bundle name.
            if (i18n.indexOf('/') < 0 && i18n.indexOf('\\') < 0) {
                rb = ResourceBundle.getBundle(i18n, locale);
                // If the bundle found is for a locale not compatible with the one asked for, the
                // root bundle is loaded instead.
                if (!MxResourceBean.areLocalesCompatible(locale, rb.getLocale()))
                    rb = ResourceBundle.getBundle(i18n, new Locale(""));
            } else {
                URL url = null;
                File file = new File(i18n).getCanonicalFile();
                url = file.getParentFile().toURL();                
                URL[] urls = {url};     
                ClassLoader loader = new URLClassLoader(urls);
                rb = ResourceBundle.getBundle(file.getName(), locale, loader);
                if (!MxResourceBean.areLocalesCompatible(locale, rb.getLocale()))
                    rb = ResourceBundle.getBundle(file.getName(), new Locale(""), loader);
            }
            return rb;        
        } catch (MalformedURLException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        }
    }
    
    /**
     * Localized the given DOM document and returns the translated doc.
     * @see com.hp.mx.utilities.xml.MxXMLi18nTranslator#translate(String, 
     *     Locale, boolean) translate
     */
    public Document translate (Document jdomDoc, Locale locale)
	  throws JDOMException {
        // Round-trips through W3C DOM because the XPath queries and the in-place edits work on W3C
        // nodes. The returned JDOM document is a new object.
        org.w3c.dom.Document w3cDoc = jdom2w3c(jdomDoc);
        w3cDoc = translate(w3cDoc, locale, true);
        jdomDoc = w3c2jdom(w3cDoc);
        return jdomDoc;
    }

    /**
     * Converts a JDOM doc into a W3C DOM doc.
     */
    public static org.w3c.dom.Document jdom2w3c(Document jdomDoc)
      throws JDOMException {
        DOMOutputter domOutputter = new DOMOutputter();
        org.w3c.dom.Document w3cDoc = null;        
        w3cDoc = domOutputter.output(jdomDoc);
        return w3cDoc;
    }

    /**
     * Converts a W3C DOM doc into a JDOM doc.
     */
    public static Document w3c2jdom(org.w3c.dom.Document w3cDoc) {
        DOMBuilder domBuilder = new DOMBuilder();
        return domBuilder.build(w3cDoc);
    }

    /**
     * Localized the given DOM document and returns the translated doc.
     *
     * @see com.hp.mx.utilities.xml.MxXMLi18nTranslator#translate(String, 
     *     Locale, boolean) translate
     */
    public org.w3c.dom.Document translate (org.w3c.dom.Document doc, Locale locale) {
        return translate(doc, locale, true);
    }

    /**
     * Localized the given DOM document and returns the translated doc.
     *
     * @param doc the doc to translate. The doc will be changed as a side effect of localization.
     *        The text of each element carrying a localization key is replaced with a
     *        localized string based on the resource bundle.
     * @param locale the locale to use for the localization.
     * @param retaini18nAttribs if true, the i18n attributes in the output will be kept,
     *        otherwise removed.
     */
    public org.w3c.dom.Document translate (org.w3c.dom.Document doc, Locale locale, boolean retaini18nAttribs) {
        ResourceBundle rb = null;
        NodeList nodes;
        Node node;
        try {
            // obtain the nodes that contain the i18n-res attribute indicating the resource file
            nodes = (NodeList) resFileXPathExpr.evaluate(doc, XPathConstants.NODESET);

            // A document without the resource-bundle attribute is returned untouched, attributes
            // included.
            if (nodes.getLength() == 0) {
	            myDebug.fine ( "i18n-res attrib not found. no need to translate.");
                return doc;
            }

            // Only the first bundle attribute found is used; any others are left in place and
            // ignored.
            Node i18nRes = nodes.item(0);
            myDebug.fine("i18n-res = " + i18nRes);
        
            if (i18nRes == null) {
                myDebug.warning( "invalid i18n-res attrib val in xml file.");        
                return doc;
            }

            // get the resource bundle named by the i18n-res attrib val
            String resBundleName = i18nRes.getTextContent();       
            // The attribute's value names the bundle, in any form getResBundle accepts.
            rb = getResBundle(resBundleName, locale);

            // if asked to remove the i18n attribs, drop the resource file attribute.
            if (!retaini18nAttribs)
                ((Attr)i18nRes).getOwnerElement().removeAttributeNode((Attr)i18nRes);


            // now obtain all the nodes that can be localized.      
            nodes = (NodeList) localizeXPathExpr.evaluate(doc, XPathConstants.NODESET);

            for (int i=0; i < nodes.getLength(); i++) {

                // get the node
                node = nodes.item(i);

                // ignore the node if it is not an attrib node
                // at this stage, we need only to localize attribute values
                if (node.getNodeType() != Node.ATTRIBUTE_NODE)
                    continue;

                String key = node.getTextContent();

                String val;

                try {
                    val = rb.getString(key);
                } catch (MissingResourceException e) {                    
                    myDebug.warning("missing key '" + key + "' in " + i18nRes.getTextContent());
                    val = key;
                }                

                // now, replace the element text with the localized strings
                Element pNode = ((Attr)node).getOwnerElement();
                if(pNode.getNodeType() == Node.ELEMENT_NODE) {
                    // setTextContent replaces all children of the owner element, nested elements
                    // included, with the one localized string.
                    pNode.setTextContent(val);
                }
                
                // if asked to remove the i18n attribs, clean it up after we are done.
                if (!retaini18nAttribs) {
                    ((Attr)node).getOwnerElement().removeAttributeNode((Attr)node);
                }
            }
        } catch (Exception e) {
            myDebug.exception(e);
        }
        return doc;
    } 

    /**
     * Localized the given xml file and returns the DOM doc for the
     * translated doc.
     *
     * @param filename the filename of the xml file we are translating.
     * @param locale the locale to use for the localization.
     * @param retaini18nAttribs retain the i18n attributes in the output if this value is true, 
     *                           otherwise remove them.
     */
    public org.w3c.dom.Document translate (String filename, Locale locale, boolean retaini18nAttribs) {
        org.w3c.dom.Document doc = null;
    	try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // Parse or read failures make this return null rather than throw.
            doc = db.parse(new File(filename));    
            return translate(doc, locale, retaini18nAttribs);
    	} catch (Exception e) {
            doc = null;
            myDebug.exception(e);
        }
        return doc;
    }    

    /**
     * Localized the given xml file and returns the DOM doc for the
     * translated doc.
     *
     * @param filename the filename of the xml file we are translating.
     * @param locale the locale to use for the localization.
     */
    public org.w3c.dom.Document translate (String filename, Locale locale) {
        return translate(filename, locale, true);
    }
    
    /** 
     * Static method to transform the DOM with the given xsl file. 
     * @param xmlfile the input XML file to be transformed.
     * @param xslfile the Extensible Stylesheet Language(xsl file).
     */
    public static org.w3c.dom.Document transform(String xmlfile, String xslfile)
	  throws TransformerConfigurationException,TransformerException,
      TransformerFactoryConfigurationError, IOException, SAXException,
      ParserConfigurationException {
        org.w3c.dom.Document out = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed so that XSL-namespaced elements are recognized when the
        // DOM is used as a stylesheet or transformed.
        dbf.setNamespaceAware(true);        
        DocumentBuilder db = dbf.newDocumentBuilder();
        // Use a Transformer for output
        org.w3c.dom.Document doc = db.parse(new File(xmlfile));
        out = db.newDocument();
        // Parameter order is (xml, xsl). The three-argument overload below takes (input, xsl,
        // stream).
        Source xsl = new StreamSource(new FileInputStream(xslfile));
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer t = tf.newTransformer(xsl);
        Source src = new DOMSource(doc);
        Result dest = new DOMResult(out); 
        t.transform(src, dest);        
        return out;
    }

    /** 
     * Static method to transform the given xml file with the given xsl file. 
     * @param infile the input XML file to be transformed.
     * @param xslfile the Extensible Stylesheet Language(xsl file).
     * @param out the stream the result is written to.
     */
    public static void transform(String infile, String xslfile, OutputStream out)
	  throws TransformerConfigurationException,TransformerException,
      TransformerFactoryConfigurationError, IOException {
        Source xsl = new StreamSource(new FileInputStream(xslfile));
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer t = tf.newTransformer(xsl);
        Source src = new StreamSource(new FileInputStream(infile));
        Result dest = new StreamResult(out);        
        t.transform(src, dest);
    }

    /**
     * Localize the given xsl file, then use it to transform the DOM onto the given stream.
     * @param xmlDoc the DOM to be transformed.
     * @param xslfile the Extensible Stylesheet Language(xsl file).
     * @param locale the locale to use for the localization.
     */
    public void translateAndTransform(org.w3c.dom.Document xmlDoc, String xslfile, Locale locale, OutputStream out)
	  throws TransformerConfigurationException,TransformerException,
      TransformerFactoryConfigurationError, IOException, ParserConfigurationException,SAXException {
        translateAndTransform(xmlDoc, xslfile, locale, new StreamResult(out));
    }

    /**
     * Localize the given xsl file, then use it to transform the DOM onto the given writer.
     * @param xmlDoc the DOM to be transformed.
     * @param xslfile the Extensible Stylesheet Language(xsl file).
     * @param locale the locale to use for the localization.
     */
    public void translateAndTransform(org.w3c.dom.Document xmlDoc, String xslfile, Locale locale, Writer writer)
	  throws TransformerConfigurationException,TransformerException,
      TransformerFactoryConfigurationError, IOException, ParserConfigurationException,SAXException {
        translateAndTransform(xmlDoc, xslfile, locale, new StreamResult(writer));
    }

    /**
     * Localize the given xsl file, then use it to transform the DOM into the given result.
     * @param xmlDoc the DOM to be transformed.
     * @param xslfile the Extensible Stylesheet Language(xsl file).
     * @param locale the locale to use for the localization.
     */
    private void translateAndTransform(org.w3c.dom.Document xmlDoc, String xslfile, Locale locale, Result dest)
	  throws TransformerConfigurationException,TransformerException,
      TransformerFactoryConfigurationError, IOException, ParserConfigurationException,SAXException {
        // Use a Transformer for output
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);        
        DocumentBuilder db = dbf.newDocumentBuilder();
        org.w3c.dom.Document xsldoc = db.parse(new File(xslfile));
        // The stylesheet is localized with its i18n attributes removed before it is compiled. Its
        // key attributes therefore never reach the transformer.
        Source xsl = new DOMSource(translate(xsldoc, locale, false));
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer t = tf.newTransformer(xsl);
        Source src = new DOMSource(xmlDoc);        
        t.transform(src, dest);
    }

    /** prints usage of this xml tool */
    private static void printUsage() {
        String cmd = "%JAVA_HOME%/bin/java -cp lib/mx.jar:lib/jdom.jar -DMX_BASE_DIR=" +
            ". com.hp.mx.utilities.xml.MxXMLi18nTranslator";
        System.out.println("Usage:");
        System.out.println(cmd + " -t <xml-file>");
        System.out.println(cmd + " -s <xsl-style-sheet-file> <xml-file>");
        System.out.println(cmd + " -p <xml-file>");
    }

    /** 
     * writes all strings that need to be localized. For each i18n key found in the
     * doc, the output is like: <br>
     * list.locale=xxxxxx <br>
     * Group.title=Group
     * 
     * @param xmlFile the xml file to generate the properties from.
     */    
    public void writeProps(String xmlFile) throws IOException {
        NodeList nodes;
        Node node;
        org.w3c.dom.Document doc = null;
        SortedProperties p = new SortedProperties();
        String szKey = "", szVal = "";

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            doc = db.parse(new File(xmlFile));                
            nodes = (NodeList) localizeXPathExpr.evaluate(doc, XPathConstants.NODESET);

            for (int i=0; i < nodes.getLength(); i++) {
                node = nodes.item(i);
                if (node.getNodeType() != Node.ATTRIBUTE_NODE) {
                    continue;
                }
                szKey = node.getTextContent();
                Element pNode = ((Attr)node).getOwnerElement();
                // The value recorded is the owner element's whole text content, including text of
                // any nested elements.
                szVal = pNode.getTextContent();
                // Duplicate keys keep the last value found in document order.
                p.put(szKey, szVal);
            }
        } catch (Exception e) {
            myDebug.exception(e);
        }
        // Properties are always written to standard output, even after a parse failure, in which
        // case the listing may be empty. store writes a header comment line before the entries.
        p.store(System.out, "");        
    }

    ///////////////////////////////////////////////////////////////
    // command line entry
    ///////////////////////////////////////////////////////////////
    public static void main(String[] args) {
        try {

            switch (args.length) {
            case 2:
                // "-tyes" keeps the i18n attributes in the output and "-tno" removes them. Both
                // use the default locale and an identity transform to print to standard output.
                if (args[0].trim().equalsIgnoreCase("-tyes")) {
                    // localize the xml file with the default translator, keeping the i18n attributes.
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer t = tf.newTransformer();

                    Source src = new DOMSource(getDefaultTranslator().translate(args[1], Locale.getDefault()));
                    Result dest = new StreamResult(System.out);        
                    t.transform(src, dest);                    
                } else if (args[0].trim().equalsIgnoreCase("-tno")) {
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer t = tf.newTransformer();

                    Source src = new DOMSource(getDefaultTranslator().translate(args[1], Locale.getDefault(), false));
                    Result dest = new StreamResult(System.out);        
                    t.transform(src, dest);                    
                } else if (args[0].trim().equalsIgnoreCase("-p")) { 
                    try {
                        getDefaultTranslator().writeProps(args[1]);
                    } catch (Exception e) {
                      e.printStackTrace();
                      // Exit codes: 0 on success, 1 for bad usage, -2 when writing properties
                      // fails, and -1 for any other exception.
                      System.exit(-2);
                    }
                } else {
                    printUsage();
                    System.exit(1);
                }
                break;
            case 3:
                if (args[0].trim().equalsIgnoreCase("-s")) { 
                    // On the command line the stylesheet comes before the xml file, the reverse of
                    // the transform signature.
                    transform(args[2], args[1], System.out);
                } else if (args[0].trim().equalsIgnoreCase("-tt")) {
                    TransformerFactory tf = TransformerFactory.newInstance();
                    Transformer t = tf.newTransformer();
                    Result dest = new StreamResult(System.out);
                    Locale loc = Locale.getDefault();
                    MxXMLi18nTranslator i18nTrans = getDefaultTranslator();

                    // first echo the parsed xml file
                    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                    dbf.setNamespaceAware(true);        
                    DocumentBuilder db = dbf.newDocumentBuilder();    
                    System.out.println("converting xml in " + args[2] + " to dom object");
                    // The same parsed document is echoed first and then transformed with the
                    // localized stylesheet. Both outputs go to standard output, separated by a
                    // marker line.
                    org.w3c.dom.Document doc = db.parse(new File(args[2]));
                    t.transform(new DOMSource(doc), dest);
                    System.out.println(">>>>>>>>>>>>>>>>>>>>>>");


                    // now apply the xsl to the doc
                    System.out.println("transforming xml in " + args[2] + " using xsl in " + args[1]);
                    i18nTrans.translateAndTransform(doc, args[1], loc, new OutputStreamWriter(System.out));
                } else {
                    printUsage();
                    System.exit(1);
                }
                break;
            default:
                printUsage();
                System.exit(1);
                break;
            }                        
        } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(-1);
        }
        System.exit(0);
    }
}
