/*
 * Converts folder values to and from folder elements for the shared binder base class, which
 * supplies the folder-list root tag and the folderlist.dtd name and calls the two overrides once
 * per list entry. Marshalling writes name and owner attributes plus one query-name child per
 * query. Unmarshalling reads them back and skips empty query names. Entry to and exit from each
 * method are logged through the class's debug subsystem at level 10.
 */
package com.hp.mx.utilities.xml;

import com.hp.mx.core.foldermanager.FolderValue;
import com.hp.mx.exceptions.MxException;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.List;

import org.jdom.Element;

/**
 * XML binder for Folder configuration.
 */
public class MxXMLFolderBinder extends MxXMLObjectBinder {

		//
		// CONSTANTS
		//
	public static DebugSubsystem ourDebug = new DebugSubsystem(MxXMLFolderBinder.class, "Folders");
	static final String DTD_FILE_NAME = "folderlist.dtd";
	static final String ROOT_ELEMENT_TAG = "folder-list";
	static final String FOLDER_ELEMENT_TAG = "folder";
	static final String QUERY_NAME_ELEMENT_TAG = "query-name";
	static final String OWNER_ATTRIBUTE_NAME = "owner";

		//
		// SETUP AND PROCESSING METHODS
		//
	/**
	 * Default constructor. Invokes superclass constructor.
	 */
	public MxXMLFolderBinder() {
		// Passes the DTD file name and the folder-list root tag to the base class, which uses them
		// for the document root and the doctype.
		super(DTD_FILE_NAME, ROOT_ELEMENT_TAG);
	} // ()

	//--------------------------------------------------------------------------
	// HANDLING OF FOLDERS
	//--------------------------------------------------------------------------

	/*
	 *	(non-Javadoc)
	 * @see com.hp.mx.utilities.xml.MxXMLObjectBinder#createObjectElement(java.lang.Object)
	 */
	@Override
	protected Element createObjectElement(Object object) {
		final String METHOD_NAME = "createObjectElement(Object)";
		enter(METHOD_NAME);

		// delegate the creation.
		final Element element = createFolderElement(object);

		exit(METHOD_NAME);
		return element;
	} // createObjectElement(Object)

	/*
	 *	(non-Javadoc)
	 * @see com.hp.mx.utilities.xml.MxXMLObjectBinder#unmarshalObject(org.jdom.Element)
	 */
	@Override
	protected Object unmarshalObject(Element objectElement) throws MxException {
		final String METHOD_NAME = "unmarshalObject(Element)";
		enter(METHOD_NAME);

		// get the required attribute(s) required to create the object.
		String folderName = objectElement.getAttributeValue(NAME_ATTRIBUTE_NAME);

		// create the object.
		FolderValue folder = new FolderValue(folderName);

		// set the optional attribute(s).
		String ownerName = objectElement.getAttributeValue(OWNER_ATTRIBUTE_NAME);
		// setOwner is skipped when the attribute is absent, leaving the owner as the constructor
		// left it.
		if (ownerName != null) {
			folder.setOwner(ownerName);
		} // if

		// extract the non-empty query names.
		List queryElementList = objectElement.getChildren(QUERY_NAME_ELEMENT_TAG);
		int queryListSize = queryElementList.size();
		for (int i = 0; i < queryListSize; i++) {
			Element element = (Element)queryElementList.get(i);
			String queryName = element.getText();
			// Blank query-name children such as <query-name/> give empty text and are dropped, so
			// no empty name reaches the folder.
			if ((queryName != null) && (queryName.length() > 0)) {
				folder.addQueryName(queryName);
			} // if
		} // for

		exit(METHOD_NAME);
		return folder;
	} // unmarshalObject(Element)


	/**
	 * Expects a FolderValue; any other object fails with a ClassCastException at the cast below.
	 */
	private Element createFolderElement(Object object) {
		final String METHOD_NAME = "createFolderElement(Object)";
		enter(METHOD_NAME);
		// cast the object to the value of the given type.
		FolderValue folder = (FolderValue)object;
		Element element = new Element(FOLDER_ELEMENT_TAG);
		element.setAttribute(NAME_ATTRIBUTE_NAME, folder.getName());
		element.setAttribute(OWNER_ATTRIBUTE_NAME, folder.getOwner());

		// append the query names.
		List queryNameList = folder.getQueryList();
		int queryNameListSize = queryNameList.size();
		// One query-name child is appended per entry, in the folder's list order.
		for (int i = 0; i < queryNameListSize; i++) {
			String queryName = (String)queryNameList.get(i);
			Element queryNameElement = new Element(QUERY_NAME_ELEMENT_TAG);
			queryNameElement.setText(queryName);
			element.addContent(queryNameElement);
		} // for

		exit(METHOD_NAME);
		return(element);
	} // createFolderElement(Object)

  /**
   * Logs at level 10 through the shared static ourDebug; exit mirrors this with an Exiting prefix.
   */
  private void enter(String methodName) {
		  StringBuffer msgBuffer = new StringBuffer("Entering ");
			msgBuffer.append(methodName);
			ourDebug.log(10, msgBuffer.toString());
  }

 private void exit(String methodName) {
           StringBuffer msgBuffer = new StringBuffer("Exiting ");
			msgBuffer.append(methodName);
			ourDebug.log(10, msgBuffer.toString());
 }

} // MxXMLFolderBinder
