/*
 * Parses an XML file with JDOM and flattens its element tree into a Vector of mxElement records.
 * Callers set the filename, take the root from setXMLRoot, then pass it to xmlParser, which walks
 * the tree depth-first. getElements returns the live Vector, which keeps growing across runs until
 * clearElements empties it.
 */
package com.hp.mx.propertypages.mxParser;

import com.hp.mx.propertypages.logger.logger;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.DOMBuilder;
import org.jdom.input.SAXBuilder;

public class mxParser {
	
	Vector myElements;
	String filename;
	logger log=new logger();
	
	public mxParser () {
		log.debug("mxParser Constructor","");
		myElements = new Vector();
		// This only preallocates space; the Vector still grows past 1000 records.
		myElements.ensureCapacity(1000);
	}
	
	public Vector getElements() {
		return myElements;
	}
	
	public void setFilename(String inFilename) {
		filename=inFilename;
	}
	
	// setXMLRoot() returns Document Root Element.
	public Element setXMLRoot() {
		Element jdomElement=null;
		
		// Step 1: Specify new JDOM SAXBuilder instance.
		SAXBuilder saxBuilder = new SAXBuilder();
		// Do not resolve external entities while parsing.
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DOMBuilder db = new DOMBuilder();
		try {
			// Step 2: use the builder to build the document
			// from the file given by setFilename().
			Document jdomDocument = saxBuilder.build(filename);
			jdomElement=jdomDocument.getRootElement();
		} catch (JDOMException e) {
			log.debug("mxParser::setXMLRoot::exception::",e.toString());
			log.error("200001",filename);
			log.error("200002",e.getMessage());
		} catch (IOException e) {
			log.debug("mxParser::setXMLRoot::exception::",e.toString());
			log.error("200001",filename);
			log.error("200002",e.getMessage());
		}
		// This is null when parsing failed, since both exceptions are caught and only logged.
		return jdomElement;
	}
	
	// xmlParsing method.
	// This method is called recursively to allow for nested Elements processing.
	public void xmlParser(Element element) {

		mxElement elemStart=new mxElement();

		elemStart.setAction("PUSH");
		elemStart.setTagName(element.getName());
		elemStart.setText(element.getText());

		List attributeNames=element.getAttributes();
		Iterator it=attributeNames.iterator();
		while (it.hasNext())	{
			Attribute at=(org.jdom.Attribute)it.next();
			elemStart.setAttributes(at.getName(),at.getValue());
		}
		
		// The PUSH record goes in before the children and the POP record after them, so
		// <a><b/></a> yields PUSH a, PUSH b, POP b, POP a.
		myElements.addElement(elemStart);
		
        List children = element.getContent();
         Iterator iterator = children.iterator();
         while(iterator.hasNext()){  
	         Object o = iterator.next();
	         // Only child elements recurse; other content, such as text and comment nodes, is
	         // skipped.
	         if (o instanceof Element) {
	        		xmlParser((Element)o);		        	 
	         }
         }
		
		// The POP record gets no text or attributes, so its getText returns null.
		mxElement elemEnd=new mxElement();

		elemEnd.setAction("POP");
		elemEnd.setTagName(element.getName());
		
		myElements.addElement(elemEnd);

	}
	
	public void clearElements()	{
		myElements.removeAllElements();
	}
	
}
