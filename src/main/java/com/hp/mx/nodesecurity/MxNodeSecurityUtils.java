/*
 * Keeps an in-memory JDOM tree of the node security file and rewrites the whole file after each
 * change. The tree has a nodelist root whose node children carry name and guid attributes and hold
 * credential children keyed by protocol. parseNodeSecurityFile or loadXMLNodeSecurityFile must run
 * before any lookup or edit, because all of them read myRootElement and writes go to targetFile,
 * the file last loaded. Lookups match nodes by name or guid and then credentials by protocol,
 * Base64-decode values flagged as encoded, and resolve "@default1" placeholders against the node
 * of that name. A lock file under VCONFIG coordinates access between callers, and a separate path
 * turns a user-supplied XML file into a flat PUSH/POP event list and then into MxCredential
 * objects. Most methods are synchronized on the instance, so they share one tree, one target file
 * and one lock flag.
 */
package com.hp.mx.nodesecurity;

import com.hp.mx.propertypages.mxParser.mxElement;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxCMS;
import com.hp.mx.utilities.MxFileSecurity;
import com.hp.mx.utilities.MxFileUtil;
import com.hp.mx.utilities.MxNonexistentFileException;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.xml.MxInvalidNumericAttributeException;
import com.hp.mx.utilities.xml.MxXMLFileProcessingException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.commons.codec.binary.Base64;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Each instance carries its own parsed tree, target file and lock flag, and the constructor is
 * protected, so instances come from subclasses or from classes in this package.
 */
public class MxNodeSecurityUtils
{
	/**
	 * The file layout is a nodelist root, then node elements with name and guid attributes, then
	 * credential elements with protocol, username, password, encoded and certname attributes;
	 * NAME_ELEMENT is used as an attribute name, not as an element name.
	 */
	private static final String NODELIST_ELEMENT = "nodelist";
	private static final String NODE_ELEMENT = "node";
	private static final String NAME_ELEMENT = "name";
	private static final String CREDENTIAL_ELEMENT = "credential";
	private static final String PROTOCOL_ATTRIB = "protocol";
	private static final String USERNAME_ATTRIB = "username";
	private static final String PASSWORD_ATTRIB = "password";
	private static final String ENCODED_ATTRIB = "encoded";
	private static final String GUID_ATTRIB = "guid";
	private static final String CERTNAME_ATTRIB = "certname";

	// For xmloutputer - to format output file
	private static final String INDENTION = "    ";

	/**
	 * Wait in milliseconds between attempts in getLock; 5000 / TIMEOUT = 50 failed attempts, about
	 * five seconds, before getLock decides between breaking a stale lock and timing out.
	 */
	private static final int TIMEOUT = 100;

	// default protocol that overrides user, password

	private static final String DEFAULT_PROTO = "@default1";

	/**
	 * NODE_FILESPEC is resolved once, when the class loads, from the VCONFIG path property;
	 * getNodeFile falls back to a bare NODE_FILE relative to the working directory when the
	 * configured location cannot be written.
	 */
	private static final String NODE_FILE = "nodesecurity.xml";
	public static final File NODE_FILESPEC = MxPathProperty.getExpandedFilePath(
			"VCONFIG", NODE_FILE);

	private static final String TRACER_NAME = "MxNodeSecurityUtils";

	private static final DebugSubsystem DEBUG = new DebugSubsystem(
			MxNodeSecurityUtils.class, TRACER_NAME);

	// jdom nodesecurity variables
	Element myRootElement = null;
	/**
	 * The document last parsed by loadXMLNodeSecurityFile. writeXmlFile serializes this whole
	 * document, so edits made through myRootElement reach disk only because that root belongs to
	 * this document.
	 */
	org.jdom.Document jdomDocument = null;
	/**
	 * True only while this instance has created the lock file, or has marked a stale one for
	 * removal; releaseLock does nothing while it is false.
	 */
	boolean lockFileCreated = false;
	/**
	 * Set by both parse and load; writeXmlFile overwrites this file with the current document.
	 */
	private File targetFile;

	/**
	 * Only traces; myRootElement stays null until a parse runs, so calling any lookup or edit
	 * first fails with a NullPointerException.
	 */
	protected MxNodeSecurityUtils()
	{
		final String METHOD_NAME = "MxNodeSecurityUtils()";
		DEBUG.enter(METHOD_NAME);

		DEBUG.exit(METHOD_NAME);

	}

	/**
	 * Records the file and replaces the root. If parsing fails, targetFile already points at the
	 * new file, but the root and document from the previous load stay in place.
	 */
	protected synchronized void parseNodeSecurityFile(File fileReference)
			throws MxXMLFileProcessingException, MxNonexistentFileException
	{
		final String METHOD_NAME = "parseNodeSecurityFile(String filename)";
		DEBUG.enter(METHOD_NAME);

		targetFile = fileReference;
		DEBUG.important("Parsing file: " + fileReference.getAbsolutePath());
		myRootElement = loadXMLNodeSecurityFile(fileReference);

		DEBUG.exit(METHOD_NAME);

	}

	/**
	 * Opens the file through a buffer, parses it with SAXBuilder and keeps both the document and
	 * its root. XML errors become MxXMLFileProcessingException. Any IOException, including a read
	 * failure in the middle of parsing, becomes MxNonexistentFileException carrying the absolute
	 * path. The stream is closed in finally on every path.
	 */
	protected synchronized Element loadXMLNodeSecurityFile(File fileReference)
			throws MxNonexistentFileException, MxXMLFileProcessingException
	{
		final String METHOD_NAME = "loadXMLNodeSecurityFile(String filename)";
		DEBUG.enter(METHOD_NAME);
		DEBUG.important("process node scurity filename:"
				+ fileReference.getAbsolutePath());
		// targetFile is assigned before parsing, so even a failed parse changes which file later
		// writes overwrite.
		targetFile = fileReference;
		BufferedInputStream bfi = null;
		try
		{
			bfi = new BufferedInputStream(new FileInputStream(fileReference));
			SAXBuilder saxBuilder = new SAXBuilder();
			try
			{
				jdomDocument = saxBuilder.build(bfi);
			}
			catch (JDOMException jex)
			{
				DEBUG.exception(jex);
				MxXMLFileProcessingException e = new MxXMLFileProcessingException(
						jex);
				DEBUG.exit(METHOD_NAME);
				throw e;
			}
		}
		catch (IOException fnf)
		{
			DEBUG.exception(fnf);
			MxNonexistentFileException e = new MxNonexistentFileException(
					fileReference.getAbsolutePath());
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		finally
		{
			if (bfi != null)
			{
				try
				{
					bfi.close();
				}
				catch (IOException ex)
				{
					DEBUG.exception(ex);
				}
			}
		}

		DEBUG.exit(METHOD_NAME);
		// The root is taken only after a successful parse and after the stream has been closed;
		// the exception paths leave both fields unchanged.
		myRootElement = jdomDocument.getRootElement();
		return myRootElement;
	}

	/**
	 * Finds the node by guid and name, then removes the first credential child whose protocol
	 * equals the credential's protocol exactly, with case counted. Example: a node holding ssh and
	 * wbem loses wbem and keeps ssh; removing ssh afterwards leaves no child elements, so the node
	 * itself is removed. The file is rewritten only when a credential was removed.
	 */
	protected synchronized void removeXMLNode(MxCredential credential)
			throws MxXMLFileProcessingException
	{

		final String METHOD_NAME = "removeXMLNode(MxCredential)";
		DEBUG.enter(METHOD_NAME);

		Element nodeElement = findNodeElement(credential.getGuid(),
				credential.getTargetNode());
		if (nodeElement != null)
		{
			DEBUG.important("Found target Node:" + credential.getTargetNode());
			List nodesChildren = nodeElement.getChildren();
			int tot = nodesChildren.size();

			Iterator nodeChildrenIter = nodesChildren.iterator();
			Element credEm = null;
			boolean found = false;
			// Text content and children not named credential are skipped, so only credential
			// elements can match.
			while (nodeChildrenIter.hasNext() && !found)
			{
				Object curCred = nodeChildrenIter.next();
				if (!(curCred instanceof Element))
				{
					continue;
				}
				credEm = (Element) curCred;
				if (!credEm.getName().equals(CREDENTIAL_ELEMENT))
				{
					continue;
				}
				String proto = credEm.getAttributeValue(PROTOCOL_ATTRIB)
						.toString();
				if (proto.equals(credential.getProtocol()))
				{
					found = true;
					break;
				}
			}
			if (found)
			{
				nodeElement.removeContent(credEm);
				// getChildren counts element children only, so leftover whitespace text does not
				// keep an emptied node in the file.
				if (nodeElement.getChildren().size() == 0)
				{
					myRootElement.removeContent(nodeElement);
				}
				writeXmlFile();
			}
		}
		DEBUG.exit(METHOD_NAME);
		return;
	}

	/**
	 * Attempts to recreate the node security file when the file has errors that
	 * prevent it from being loaded. Before recovery is attempted the file will
	 * be deleted.
	 * 
	 * @param nodeSecurityFile
	 *            - Filename of the Node security file
	 * @return File - The path and filename of the node security file
	 */
	protected File repairFileDueToError(File nodeSecurityFile)
	{
		// The boolean result of delete is ignored. getNodeFile then writes a fresh skeleton at the
		// configured location, or in the working directory, and that skeleton is reloaded into the
		// tree. Every failure is only logged.
		DEBUG.warning("Recreating node security file due to unrecoverable errors");
		try
		{
			nodeSecurityFile.delete();
		}
		catch (Exception ex)
		{
			DEBUG.exception(ex);
		}
		File nodefileloc = nodeSecurityFile;
		try
		{
			// The recreated file is whatever getNodeFile resolves, not necessarily the argument,
			// so callers need the returned File; if getNodeFile throws, the argument is returned
			// and the tree is left as it was.
			nodefileloc = this.getNodeFile();
			myRootElement = loadXMLNodeSecurityFile(nodefileloc);
		}
		catch (MxFileCreateException ex1)
		{
			DEBUG.exception(ex1);
		}
		catch (MxXMLFileProcessingException ex2)
		{
			DEBUG.exception(ex2);
		}
		catch (MxNonexistentFileException ex2)
		{
			DEBUG.exception(ex2);
		}
		return nodefileloc;
	}

	/**
	 * Serializes the whole jdomDocument to targetFile with four-space indentation and
	 * whitespace-only text trimmed. An IOException becomes MxXMLFileProcessingException. Closing
	 * the buffered stream also closes the file stream it wraps.
	 */
	private void writeXmlFile() throws MxXMLFileProcessingException
	{
		final String METHOD_NAME = "writeXmlFile()";
		XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(
				INDENTION).setTextMode(Format.TextMode.TRIM_FULL_WHITE));

		BufferedOutputStream bfo = null;
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(targetFile);
			bfo = new BufferedOutputStream(fos);
			outputter.output(jdomDocument, bfo);
		}
		catch (IOException ex)
		{
			DEBUG.exception(ex);
			MxXMLFileProcessingException e = new MxXMLFileProcessingException(ex);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		finally
		{
			if (bfo != null)
			{
				try
				{
					bfo.close();
				}
				catch (IOException ex)
				{
					DEBUG.exception(ex);
				}
			}
		}
	}

	/**
	 * Wraps the removed and added credential lists in one message body and passes it to the
	 * publisher's static asynchronous setter. It is not synchronized and touches no instance
	 * state.
	 */
	public void sendOutJMSMsg(List removeList, List addList)
	{
		final String METHOD_NAME = "sendOutJMSMsg(List removeList, List addList)";
		DEBUG.enter(METHOD_NAME);
		ChangedCredentialJMSMessageBody jmsMsg = new ChangedCredentialJMSMessageBody(
				removeList, addList);
		NodeCredentialJMSPublisher.setAsyncJMSChangedCredentialMsg(jmsMsg);
		DEBUG.exit(METHOD_NAME);
	}

	/**
	 * Removes the whole node element with every credential it holds, whatever the credential's
	 * protocol is. The file is rewritten only when a node matched.
	 */
	protected synchronized void deleteNode(MxCredential credential)
			throws MxXMLFileProcessingException
	{
		final String METHOD_NAME = "deleteNode(MxCredential)";
		DEBUG.enter(METHOD_NAME);

		Element nodeElement = findNodeElement(credential.getGuid(),
				credential.getTargetNode());
		if (nodeElement != null)
		{
			myRootElement.removeContent(nodeElement);
			writeXmlFile();
		}
		DEBUG.exit(METHOD_NAME);
		return;
	}

	/**
	 * Base64 of the string's bytes in the platform default charset, so "admin" becomes "YWRtaW4=";
	 * the lookups decode with new String on the same default charset, so a value round-trips on
	 * one platform.
	 */
	protected String encodeString(String str)
	{
		byte[] b64en = Base64.encodeBase64(str.getBytes());
		return new String(b64en);

	}

	/**
	 * Inserts or updates one credential. A placeholder username or password needs an existing
	 * default credential for the protocol, or MxProtocolException is thrown before anything
	 * changes. If the node exists, its first child with the same protocol is updated, or a new
	 * credential is appended. If the node does not exist, a node holding one credential is
	 * appended to the root. The file is then rewritten.
	 */
	protected synchronized void addXMLNode(MxCredential credential)
			throws MxXMLFileProcessingException, MxProtocolException
	{
		final String METHOD_NAME = "addXMLNode(List mxcredentials, Element element, MxCredential credential)";
		DEBUG.enter(METHOD_NAME);
		MxCredential defCred = null;

		DEBUG.important("MxNodeUtils::addXMLNode " + credential.getTargetNode());
		boolean found = false;
		// See if we are using a default credential

		if (DEFAULT_PROTO.equals(credential.getUsername())
				|| DEFAULT_PROTO.equals(credential.getPassword()))
		{
			DEBUG.important("Finding default credential for:"
					+ credential.getTargetNode() + "::"
					+ credential.getProtocol());
			// The default credential is used only as an existence check. The placeholder text
			// itself is encoded and stored, and doFindCredential swaps in the default values when
			// it reads the entry back.
			defCred = findCredential(DEFAULT_PROTO, credential.getProtocol());
			if (defCred == null)
			{
				MxProtocolException mpe = new MxProtocolException(credential.getProtocol());
				throw mpe;
			}
		}
		// A null value becomes "" before encoding, and Base64 of no bytes is "", so missing values
		// are stored as empty attributes.
		String credUsername = encodeString(ensureNonNull(credential.getUsername()));
		String credPassword = encodeString(ensureNonNull(credential.getPassword()));
		// Look for the specified node
		Element existingNodeElement = findNodeElement(credential.getGuid(),
				credential.getTargetNode());
		if (existingNodeElement != null)
		{
			// existing node.
			// here we are updating / adding to protocols
			List protoChildren = existingNodeElement.getChildren();
			Iterator pc = protoChildren.iterator();

			Element pcelem = null;

			while (pc.hasNext() && !found)
			{
				Object oo = pc.next();
				// Unlike removeXMLNode, any element child is taken as a credential here, without
				// checking its name.
				if (oo instanceof org.jdom.Element)
				{
					pcelem = (org.jdom.Element) oo;
					String proto = pcelem.getAttributeValue(PROTOCOL_ATTRIB);
					if (DEBUG.check(10))
					{
						DEBUG.important("Processing Protocol: " + proto);
					}
					// The protocol match here counts case, while doFindCredential and the
					// protocol-filtered lookups ignore case.
					if (proto.equals(credential.getProtocol()))
					{
						DEBUG.important("Found protocol:" + proto
								+ " ...updating");
						found = true;
						pcelem.setAttribute(USERNAME_ATTRIB, credUsername);
						pcelem.setAttribute(PASSWORD_ATTRIB, credPassword);
						pcelem.setAttribute(ENCODED_ATTRIB, "1");
						pcelem.setAttribute(CERTNAME_ATTRIB,
								credential.getCertName());

					}
				}
			}

			if (!found)
			{
				DEBUG.important("Inserting new credential for:"
						+ existingNodeElement.getName());
				Element insertElement = new Element(CREDENTIAL_ELEMENT);
				// Attributes are set from a Vector in the fixed order protocol, username,
				// password, encoded, certname. encoded="1" tells every reader to Base64-decode
				// username and password.
				Vector attrList = new Vector();
				Attribute attr1 = new Attribute(PROTOCOL_ATTRIB, credential.getProtocol());

				attrList.addElement(attr1);
				Attribute attr2 = new Attribute(USERNAME_ATTRIB, credUsername);

				attrList.addElement(attr2);
				Attribute attr3 = new Attribute(PASSWORD_ATTRIB, credPassword);

				attrList.addElement(attr3);
				Attribute attr4 = new Attribute(ENCODED_ATTRIB, "1");

				attrList.addElement(attr4);
				Attribute attr5 = new Attribute(CERTNAME_ATTRIB, credential.getCertName());

				attrList.addElement(attr5);
				insertElement.setAttributes(attrList);

				List children = existingNodeElement.getChildren();
				// JDOM's getChildren returns the live child list, so adding to it attaches the new
				// credential to the node.
				children.add(insertElement);
				found = true;
			}
		}

		else
		{
			DEBUG.important("Did not find node - creating new one");
			// Node not found-create a new node
			Element nodeElement = new Element(NODE_ELEMENT);

			Element credentialElement = new Element(CREDENTIAL_ELEMENT);

			// Deal with the node attributes
			Vector nodeList = new Vector();
			Attribute nodeAttr = new Attribute(NAME_ELEMENT, credential.getTargetNode());

			nodeList.addElement(nodeAttr);
			Attribute guidAttr = new Attribute(GUID_ATTRIB, credential.getGuid());

			nodeList.addElement(guidAttr);
			nodeElement.setAttributes(nodeList);

			// Credential children
			Vector credList = new Vector();
			Attribute attr1 = new Attribute(PROTOCOL_ATTRIB, credential.getProtocol());

			credList.addElement(attr1);
			// Setting "" on the caller's credential changes only the argument object; the stored
			// attribute was already computed through ensureNonNull above.
			if (credential.getUsername() == null)
			{
				credential.setUsername("");
			}
			Attribute attr2 = new Attribute(USERNAME_ATTRIB, credUsername);

			credList.addElement(attr2);
			if (credential.getPassword() == null)
			{
				credential.setPassword("");
			}
			Attribute attr3 = new Attribute(PASSWORD_ATTRIB, credPassword);

			credList.addElement(attr3);
			Attribute attr4 = new Attribute(ENCODED_ATTRIB, "1");

			credList.addElement(attr4);
			Attribute attr5 = new Attribute(CERTNAME_ATTRIB, credential.getCertName());

			credList.addElement(attr5);
			credentialElement.setAttributes(credList);

			// Get the children that are nodes and then add this to the list
			// of children

			List children = nodeElement.getChildren();
			children.add(credentialElement);

			// New nodes go at the end of the root's children, after any existing nodes and the
			// refcount element.
			List eChildren = myRootElement.getChildren();
			eChildren.add(nodeElement);
		}

		// Reached on the update, append and new-node paths alike, so each successful call rewrites
		// the whole file.
		writeXmlFile();
		DEBUG.exit(METHOD_NAME);
		return;
	}

	/**
	 * Searches for an Element which matches the specified guid and target name. The
	 * search uses two steps. It first looks for a node with the given GUID whose
	 * target name has the same port as the search target name. If none matches
	 * or there is no GUID specified, it compares the target name with the name
	 * attribute of each node.
	 * 
	 * @param guid
	 *            The GUID of the target. If null or empty the GUID search is not
	 *            performed.
	 * @param name
	 *            The target name. If null or empty no name search will be performed.
	 * @return Element The Element for the specified guid/target name. If the
	 *         GUID/Name is not found it returns null.
	 */
	private Element findNodeElement(String guid, String name)
	{
		List nodeElements = myRootElement.getChildren();

		if (guid != null && !guid.equals(""))
		{
			Iterator iter = nodeElements.iterator();
			while (iter.hasNext())
			{
				Object o = iter.next();
				if (o instanceof Element)
				{
					Element node = (Element) o;
					String nodeGuid = node.getAttributeValue(GUID_ATTRIB);
					if (nodeGuid != null && nodeGuid.equals(guid))
					{
						// Only the parts after the first colon are compared. Example: searching
						// guid G1 with name "h:2381" matches a stored node with guid G1 and name
						// "x:2381", because both ports are "2381". Names without a colon have port
						// "", so "h" matches a stored "x" but not "x:8443".
						String searchPort = getPortFromTargetName(name);
						String thisElementPort = getPortFromTargetName(ensureNonNull(node.getAttributeValue(NAME_ELEMENT)));
						if (searchPort.equals(thisElementPort))
						{
							return node;
						}
					}
				}
			}
		}

		// The fallback compares the whole name including any port, ignoring case: "HOST:2381"
		// matches "host:2381" but not "host".
		if (name != null && !name.equals(""))
		{
			Iterator iter = nodeElements.iterator();
			while (iter.hasNext())
			{
				Object o = iter.next();
				if (o instanceof Element)
				{
					Element node = (Element) o;
					String nodeName = ensureNonNull(node.getAttributeValue(NAME_ELEMENT));
					if (nodeName != null && nodeName.equalsIgnoreCase(name))
					{
						return node;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Returns File.lastModified in milliseconds, which is 0 for a missing file. getLock uses it to
	 * sample the node file while it waits for the lock.
	 */
	protected synchronized long getFileModTime(File filename)
			throws MxXMLFileProcessingException,
			MxInvalidNumericAttributeException, MxNonexistentFileException
	{
		final String METHOD_NAME = "getReferenceCount(String filename)";
		DEBUG.enter(METHOD_NAME);

		if (DEBUG.check(15))
		{
			DEBUG.fine("**** Node Access File mod time " + filename.lastModified());
		}
		DEBUG.exit(METHOD_NAME);
		return filename.lastModified();
	}

	/**
	 * finds credential for node/credential
	 * 
	 * @param searchNodeName
	 *            is target
	 * @param searchProtocol
	 *            is protocol
	 * @return MxCredential
	 */
	protected synchronized MxCredential findCredential(String searchNodeName,
			String searchProtocol) throws MxProtocolException
	{
		final String METHOD_NAME = "findCredential";
		DEBUG.enter(METHOD_NAME);

		try
		{
			// Matches the node's name attribute as a whole, ignoring case, with no port stripping,
			// unlike findCredentialsByNode.
			return doFindCredential(searchNodeName, NAME_ELEMENT, searchProtocol);
		}
		finally
		{
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * Same single-credential search as findCredential, but on the guid attribute.
	 */
	protected synchronized MxCredential findCredentialByGUID(String searchGUID,
			String searchProtocol) throws MxProtocolException
	{
		final String METHOD_NAME = "findCredentialByGUID";
		DEBUG.enter(METHOD_NAME);

		try
		{
			return doFindCredential(searchGUID, GUID_ATTRIB, searchProtocol);
		}
		finally
		{
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * Walks the root's node children whose searchAttribute equals searchName, ignoring case. In
	 * each such node it takes the first credential whose protocol matches, ignoring case, and
	 * decodes it. If the first matching node lacks that protocol, the walk goes on to later nodes
	 * with the same name. The result is null when nothing matches or when the root is not named
	 * nodelist.
	 */
	private MxCredential doFindCredential(String searchName, String searchAttribute,
			String searchProtocol) throws MxProtocolException
	{
		final String METHOD_NAME = "doFindCredential(String,String,String)";
		DEBUG.enter(METHOD_NAME);

		try
		{
			DEBUG.fine("Node credential Finding: {0} ::{1}", searchName, searchProtocol);

			boolean found = false;
			MxCredential credential = null;
			// Lowercasing does not change the match, which ignores case anyway. The returned
			// credential carries searchProtocol as the caller passed it, not the casing stored in
			// the file.
			String protocol = searchProtocol.toLowerCase();
			if (myRootElement.getName().equals(NODELIST_ELEMENT))
			{
				List children = myRootElement.getChildren();
				Iterator it = children.iterator();
				while (it.hasNext() && !found)
				{
					Object o = it.next();
					if (o instanceof Element)
					{
						Element curElement = (Element) o;
						if (curElement.getName().equals(NODE_ELEMENT))
						{
							String curName = curElement.getAttributeValue(
									searchAttribute).toString();
							if (curName.equalsIgnoreCase(searchName))
							{
								DEBUG.important("Found target Node:" + curName);
								List nodesChildren = curElement.getChildren();
								int tester = nodesChildren.size();
								Iterator nodeChildrenIter = nodesChildren.iterator();
								Element credEm = null;
								while (nodeChildrenIter.hasNext() && !found)
								{
									Object curCred = nodeChildrenIter.next();
									if (curCred instanceof Element)
									{
										credEm = (org.jdom.Element) curCred;
										if (credEm.getName().equals(
												CREDENTIAL_ELEMENT))
										{
											String proto = credEm.getAttributeValue(
													PROTOCOL_ATTRIB).toString();
											if (proto.equalsIgnoreCase(protocol))
											{
												found = true;
												// if we get here we found a
												// match. Now we decode it
												String encUserName = credEm.getAttributeValue(USERNAME_ATTRIB);
												String encPassWord = credEm.getAttributeValue(PASSWORD_ATTRIB);
												String encFlag = credEm.getAttributeValue(ENCODED_ATTRIB);
												String pw = encPassWord;
												String un = encUserName;
												String certName = ensureNonNull(credEm.getAttributeValue(CERTNAME_ATTRIB));

												// Values are decoded only when encoded is exactly
												// "1"; otherwise the raw attribute text is returned.
												// Entries written by addXMLNode always carry "1".
												if (encFlag != null
														&& encFlag.equals("1"))
												{
													// We have encoded entries
													// decode them
													byte[] tmpPw = Base64.decodeBase64(encPassWord.getBytes());

													pw = new String(tmpPw);
													byte[] tmpUn = Base64.decodeBase64(encUserName.getBytes());

													un = new String(tmpUn);
												}

												String nodeName = null;

												nodeName = ensureNonNull(curElement.getAttributeValue(NAME_ELEMENT));
												String guid = ensureNonNull(curElement.getAttributeValue(GUID_ATTRIB));

												credential = new MxCredential(
														nodeName, searchProtocol,
														un, pw, guid, certName);

												// if default credential for
												// protocol was not selected
												// check if we are
												// using it. If so, use the
												// default credential
												if (!searchName.equalsIgnoreCase(DEFAULT_PROTO))
												{
													DEBUG.important("Processing: "
															+ searchName);
													if (DEFAULT_PROTO.equals(credential.getUsername())
															|| DEFAULT_PROTO.equals(credential.getPassword()))
													{

														// findCredential is synchronized, and the thread
														// already holds this monitor, so the re-entry does
														// not block.
														MxCredential defcred = findCredential(
																DEFAULT_PROTO,
																protocol);
														if (defcred == null)
														{
															MxProtocolException mpe = new MxProtocolException(
																	protocol);
															throw mpe;
														}
														DEBUG.important("using Default Credential: "
																+ defcred.getTargetNode());
														if (DEFAULT_PROTO.equals(credential.getUsername()))
														{
															credential.setUsername(defcred.getUsername());
														}
														if (DEFAULT_PROTO.equals(credential.getPassword()))
														{
															credential.setPassword(defcred.getPassword());
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// Ensures a null result whenever no node and protocol pair matched.
			if (!found)
			{
				credential = null;
			}
			return credential;
		}
		finally
		{
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * gets all default credentials for a particular protocol
	 * 
	 * @param searchProtocol
	 *            is protocol
	 * @return List of MxDefaultCredential
	 */
	protected synchronized List findAllDefaultCredentials(String searchProtocol)
			throws MxProtocolException
	{
		// Collects every credential of every node whose name starts with "@default" (the first
		// eight characters of DEFAULT_PROTO) and whose protocol equals the lowercased search
		// value. Each result's id is the rest of the node name, so "@default1" gives "1" and
		// "@default12" gives "12". The result is an empty list, never null, when nothing matches.
		final String METHOD_NAME = "findAllDefaultCredentials(List mxcredentials, String defBase, String protocol)";
		DEBUG.enter(METHOD_NAME);

		DEBUG.important("Finding: default credentials ::" + searchProtocol);

		ArrayList allDefaultsForProto = new ArrayList();
		@SuppressWarnings("unused")
		int i = 0;

		// The comparison below counts case after the search value is lowercased, so only protocols
		// stored in lowercase can match; makeMxCredentials lowercases protocols read from user
		// files.
		searchProtocol = searchProtocol.toLowerCase();
		if (myRootElement.getName().equals(NODELIST_ELEMENT))
		{
			Element em = null;
			List children = myRootElement.getChildren();
			@SuppressWarnings("unused")
			int tester = children.size();
			Iterator it = children.iterator();
			while (it.hasNext())
			{
				Object o = it.next();
				if (o instanceof Element)
				{
					Element curElement = (Element) o;
					if (curElement.getName().equals(NODE_ELEMENT))
					{
						String curNodeName = ensureNonNull(curElement.getAttributeValue(NAME_ELEMENT));
						// "@default" is 8 characters, so the prefix tested is DEFAULT_PROTO
						// without its trailing "1", and every numbered default node qualifies.
						if (curNodeName.startsWith(DEFAULT_PROTO.substring(0, "@default".length())))
						{
							DEBUG.important("Found default target Node:"
									+ curNodeName);
							List nodesChildren = curElement.getChildren();
							nodesChildren.size();
							Iterator nodeChildrenIter = nodesChildren.iterator();
							Element credEm = null;
							while (nodeChildrenIter.hasNext())
							{
								Object curCred = nodeChildrenIter.next();
								if (curCred instanceof Element)
								{
									credEm = (org.jdom.Element) curCred;
									if (credEm.getName().equals(
											CREDENTIAL_ELEMENT))
									{
										String proto = credEm.getAttributeValue(
												PROTOCOL_ATTRIB).toString();
										if (proto.equals(searchProtocol))
										{
											String encUserName = credEm.getAttributeValue(USERNAME_ATTRIB);
											String encPassWord = credEm.getAttributeValue(PASSWORD_ATTRIB);
											String encFlag = credEm.getAttributeValue(ENCODED_ATTRIB);
											String pw = encPassWord;
											String un = encUserName;

											if (encFlag != null
													&& encFlag.equals("1"))
											{
												// We have encoded entries
												// decode them
												byte[] tmpPw = Base64.decodeBase64(encPassWord.getBytes());

												pw = new String(tmpPw);
												byte[] tmpUn = Base64.decodeBase64(encUserName.getBytes());

												un = new String(tmpUn);
											}
											String id = curNodeName.substring("@default".length());
											MxDefaultCredential defCred = new MxDefaultCredential(
													id, searchProtocol, un, pw);
											allDefaultsForProto.add(defCred);
										}
									}
								}
							}
						}
					}

				}
			}
		}
		DEBUG.exit(METHOD_NAME);
		return allDefaultsForProto;
	}

	/**
	 * findCredentialsByProtocol only require protocol
	 * 
	 * @param searchProtocol
	 *            protocol
	 * @return List mxcredentials - for the protocol
	 */
	protected synchronized List findCredentialsByProtocol(
			String searchProtocol)
	{
		// Collects every credential in every node whose stored protocol equals the lowercased
		// search value exactly. Node names are returned as stored, ports included. The result is
		// an empty list when nothing matches or when the root is not named nodelist.
		final String METHOD_NAME = "findCredentialsByProtocol( String)";
		DEBUG.enter(METHOD_NAME);

		DEBUG.important("Finding all credentials for protocol: "
				+ searchProtocol);

		List protoCreds = new ArrayList();
		MxCredential credential = null;
		searchProtocol = searchProtocol.toLowerCase();
		// gets the root of the XML file
		if (myRootElement.getName().equals(NODELIST_ELEMENT))
		{
			Element em = null;
			List children = myRootElement.getChildren();
			@SuppressWarnings("unused")
			int tot = children.size();

			Iterator it = children.iterator();
			while (it.hasNext())
			{
				Object o = it.next();
				if (o instanceof Element)
				{
					Element curElement = (Element) o;
					if (curElement.getName().equals(NODE_ELEMENT))
					{
						String curNodeName = ensureNonNull(curElement.getAttributeValue(NAME_ELEMENT));
						DEBUG.finer("have  Node:" + curNodeName);

						List nodesChildren = curElement.getChildren();
						@SuppressWarnings("unused")
						int tester = nodesChildren.size();
						Iterator nodeChildrenIter = nodesChildren.iterator();
						Element credEm = null;
						while (nodeChildrenIter.hasNext())
						{
							Object curCred = nodeChildrenIter.next();
							if (curCred instanceof Element)
							{
								credEm = (org.jdom.Element) curCred;
								if (credEm.getName().equals(
										CREDENTIAL_ELEMENT))
								{
									String proto = credEm.getAttributeValue(
											PROTOCOL_ATTRIB).toString();
									if (proto.equals(searchProtocol))
									{
										// if we get here we found a match.
										// Now we decode it
										String encUserName = credEm.getAttributeValue(USERNAME_ATTRIB);
										String encPassWord = credEm.getAttributeValue(PASSWORD_ATTRIB);
										String encFlag = credEm.getAttributeValue(ENCODED_ATTRIB);
										String pw = encPassWord;
										String un = encUserName;
										// the guid is stored on the node element
										String guid = ensureNonNull(curElement.getAttributeValue(GUID_ATTRIB));
										String certName = ensureNonNull(credEm.getAttributeValue(CERTNAME_ATTRIB));

										if (encFlag != null
												&& encFlag.equals("1"))
										{
											// We have encoded entries decode
											// them
											byte[] tmpPw = Base64.decodeBase64(encPassWord.getBytes());

											pw = new String(tmpPw);
											byte[] tmpUn = Base64.decodeBase64(encUserName.getBytes());

											un = new String(tmpUn);
										}

										credential = new MxCredential(
												curNodeName, searchProtocol, un,
												pw, guid, certName);
										protoCreds.add(credential);
									}
								}
							}
						}
					}
				}
			}
		}
		DEBUG.exit(METHOD_NAME);
		return protoCreds;
	}

	/**
	 * findCredentialsByNode only require node
	 * 
	 * @param nodeName
	 *            is the target's dns name
	 * @return List mxcredentials - for the target
	 */

	protected synchronized List findCredentialsByNode(String nodeName)
	{
		final String METHOD_NAME = "findCredentialsByNode(String)";
		DEBUG.enter(METHOD_NAME);
		
		try
		{
			// Port-insensitive name search: both "host" and "host:2381" match a stored
			// "host:8443", and every credential of every matching node is returned.
			return doFindCredentials(nodeName, NAME_ELEMENT, true);
		}
		finally
		{
			DEBUG.exit(METHOD_NAME);
		}
	}

	protected synchronized List findCredentialsByGUID(String guid)
	{
		final String METHOD_NAME = "findCredentialsByGUID(String)";
		DEBUG.enter(METHOD_NAME);
		
		try
		{
			// The guid is compared whole, ignoring case, with no colon trimming.
			return doFindCredentials(guid, GUID_ATTRIB, false);
		}
		finally
		{
			DEBUG.exit(METHOD_NAME);
		}
	}

	/**
	 * Returns every credential of every node whose searchAttribute matches, not only the first,
	 * each with its own stored protocol and the node's full stored name. When
	 * trimProtocolForSearch is true, both sides are cut at the first colon before comparing.
	 */
	private List doFindCredentials(String searchName, String searchAttribute, boolean trimProtocolForSearch)
	{
		final String METHOD_NAME = "doFindCredentials(String,String)";
		DEBUG.enter(METHOD_NAME);

		DEBUG.important("Finding credentials for node: " + searchName);

		MxCredential credential = new MxCredential();
		List protoCreds = new ArrayList();
		// gets the root of the XML file
		if (myRootElement.getName().equals(NODELIST_ELEMENT))
		{
			if (trimProtocolForSearch)
			{
				// Extract the base of the name for the search string.
				// We need to allow the caller to specify a search name
				// with a port or without.
				int index = searchName.indexOf(":");
				if (index >= 0)
				{
					searchName = searchName.substring(0, index);
				}
			}
			List children = myRootElement.getChildren();

			Iterator it = children.iterator();
			while (it.hasNext())
			{
				Object o = it.next();
				if (o instanceof Element)
				{
					Element curElement = (Element) o;
					if (curElement.getName().equals(NODE_ELEMENT))
					{
						String curName = curElement.getAttributeValue(searchAttribute).toString();
						if (trimProtocolForSearch)
						{
							// Extract the base of the name for the search
							// string.
							// We need to allow the caller to specify a search
							// name
							// with a port or without.
							int index = curName.indexOf(":");
							if (index >= 0)
							{
								curName = curName.substring(0, index);
							}
						}
						if (curName.equalsIgnoreCase(searchName))
						{
							DEBUG.important("Found target Node:" + curName);
							List nodesChildren = curElement.getChildren();

							Iterator nodeChildrenIter = nodesChildren.iterator();
							Element credEm = null;
							while (nodeChildrenIter.hasNext())
							{
								Object curCred = nodeChildrenIter.next();
								if (curCred instanceof Element)
								{
									credEm = (org.jdom.Element) curCred;
									if (credEm.getName().equals(CREDENTIAL_ELEMENT))
									{
										// No protocol filter applies here; callers that need one
										// filter the returned list afterwards.
										String proto = credEm.getAttributeValue(PROTOCOL_ATTRIB).toString();

										// if we get here we found a match. Now
										// we decode it
										String encUserName = credEm.getAttributeValue(USERNAME_ATTRIB);
										String encPassWord = credEm.getAttributeValue(PASSWORD_ATTRIB);
										String encFlag = credEm.getAttributeValue(ENCODED_ATTRIB);
										String pw = encPassWord;
										String un = encUserName;
										String certName = ensureNonNull(credEm.getAttributeValue(CERTNAME_ATTRIB));
										String guid = ensureNonNull(curElement.getAttributeValue(GUID_ATTRIB));
										String credName = ensureNonNull(curElement.getAttributeValue(NAME_ELEMENT));

										if (encFlag != null
												&& encFlag.equals("1"))
										{
											// We have encoded entries decode
											// them
											byte[] tmpPw = Base64.decodeBase64(encPassWord.getBytes());

											pw = new String(tmpPw);
											byte[] tmpUn = Base64.decodeBase64(encUserName.getBytes());

											un = new String(tmpUn);
										}

										credential = new MxCredential(credName,
												proto, un, pw, guid, certName);
										protoCreds.add(credential);
									}
								}
							}
						}
					}
				}
			}
		}
		DEBUG.exit(METHOD_NAME);
		return protoCreds;
	}

	/**
	 * Flattens every credential of every node into one list, in document order, decoding each
	 * value flagged as encoded. The list is empty when the root is not named nodelist.
	 */
	protected synchronized List listAllCredentials()
	{
		final String METHOD_NAME = "listAllCredentials()";
		DEBUG.enter(METHOD_NAME);

		DEBUG.important("Getting all credentials : ");

		MxCredential credential = new MxCredential();
		MxCredential dupcredential = new MxCredential();
		List allCreds = new ArrayList();
		if (myRootElement.getName().equals(NODELIST_ELEMENT))
		{
			Element em = null;
			List children = myRootElement.getChildren();
			int tot = children.size();

			Iterator it = children.iterator();
			while (it.hasNext())
			{

				Object o = it.next();
				if (o instanceof Element)
				{

					Element curElement = (Element) o;
					if (curElement.getName().equals(NODE_ELEMENT))
					{
						String curNodeName = ensureNonNull(curElement.getAttributeValue(NAME_ELEMENT));
						DEBUG.important("Found target Node:" + curNodeName);
						List nodesChildren = curElement.getChildren();
						int tester = nodesChildren.size();
						Iterator nodeChildrenIter = nodesChildren.iterator();
						Element credEm = null;
						while (nodeChildrenIter.hasNext())
						{
							Object curCred = nodeChildrenIter.next();
							if (curCred instanceof Element)
							{
								credEm = (org.jdom.Element) curCred;
								if (credEm.getName().equals(
										CREDENTIAL_ELEMENT))
								{
									// if we get here we found a match
									// Now we decode it
									String proto = credEm.getAttributeValue(PROTOCOL_ATTRIB).toString();
									String encUserName = credEm.getAttributeValue(USERNAME_ATTRIB);
									String encPassWord = credEm.getAttributeValue(PASSWORD_ATTRIB);
									String encFlag = credEm.getAttributeValue(ENCODED_ATTRIB);
									String pw = encPassWord;
									String un = encUserName;
									// the guid is stored on the node element
									String guid = ensureNonNull(curElement.getAttributeValue(GUID_ATTRIB));
									String certName = ensureNonNull(credEm.getAttributeValue(CERTNAME_ATTRIB));

									if (encFlag != null
											&& encFlag.equals("1"))
									{
										// We have encoded entries decode them
										byte[] tmpPw = Base64.decodeBase64(encPassWord.getBytes());

										pw = new String(tmpPw);
										byte[] tmpUn = Base64.decodeBase64(encUserName.getBytes());

										un = new String(tmpUn);
									}

									credential = new MxCredential(curNodeName,
											proto, un, pw, guid, certName);
									allCreds.add(credential);

								}
							}
						}
					}
				}
			}
		}
		DEBUG.exit(METHOD_NAME);

		return allCreds;
	}

	/**
	 * findCredentialsByNodeAndProtocol requires node and protocol
	 * 
	 * @param nodeName
	 *            is the target's dns name
	 * @param protocol
	 *            protocol
	 * @return List mxcredentials - for the target if empty it could not be found.
	 */
	protected synchronized List findCredentialsByNodeAndProtocol(String nodeName,
			String protocol)
	{
		// Reuses the port-insensitive node search, then removes each credential whose protocol
		// differs, ignoring case. Any exception is only logged, and the list is returned as far as
		// the filtering had got.
		final String METHOD_NAME = "findCredentialsByNodeAndProtocol(String,String)";
		DEBUG.enter(METHOD_NAME);

		DEBUG.important("Finding credential for : " + nodeName + "::"
				+ protocol);
		List protoCreds = new ArrayList();
		try
		{
			// findCredentialsByNode is synchronized too; the re-entry on the same monitor does not
			// block.
			protoCreds = findCredentialsByNode(nodeName);
			Iterator iter = protoCreds.iterator();
			while (iter.hasNext())
			{
				MxCredential credential = (MxCredential) iter.next();
				if (!credential.getProtocol().equalsIgnoreCase(protocol))
				{
					iter.remove();
				}
			}
		}
		catch (Exception ex)
		{
			DEBUG.exception(ex);
		}
		DEBUG.exit(METHOD_NAME);
		return protoCreds;
	}

	protected synchronized List findCredentialsByGUIDAndProtocol(String guid,
			String protocol)
	{
		// Same filtering as findCredentialsByNodeAndProtocol, applied to the guid search results.
		final String METHOD_NAME = "findCredentialsByGUIDAndProtocol(String,String)";
		DEBUG.enter(METHOD_NAME);

		DEBUG.important("Finding credential for : " + guid + "::"
				+ protocol);
		List protoCreds = new ArrayList();
		try
		{
			protoCreds = findCredentialsByGUID(guid);
			Iterator iter = protoCreds.iterator();
			while (iter.hasNext())
			{
				MxCredential credential = (MxCredential) iter.next();
				if (!credential.getProtocol().equalsIgnoreCase(protocol))
				{
					iter.remove();
				}
			}
		}
		catch (Exception ex)
		{
			DEBUG.exception(ex);
		}
		DEBUG.exit(METHOD_NAME);
		return protoCreds;
	}

	/**
	 * gets lock on nodesecurity filename
	 * 
	 * @param lock
	 *            name of the lock file
	 * @throws MxFileLockTimeOutException
	 * @throws MxNonexistentFileException
	 */
	protected synchronized long getLock(String lock, long iCount, File nodefileloc)
			throws MxFileLockTimeOutException,
			MxInvalidNumericAttributeException,
			MxXMLFileProcessingException, MxNonexistentFileException,
			MxFileCreateException
	{
		final String METHOD_NAME = "getLock(String lock)";
		DEBUG.enter(METHOD_NAME);

		// the lock file guards access to the node security file
		File tmpFile = MxPathProperty.getExpandedFilePath(
				"VCONFIG", lock);
		// createNewFile creates the file only if it is absent and reports that atomically, so the
		// lock belongs to whichever caller creates the file first.
		DEBUG.fine("creating lock.tmp BASEDIR : {0} ", tmpFile.getAbsolutePath());
		boolean create = false;
		boolean stale = false;

		int count = 0; // timeout after 5 seconds
		long curModTime = 0L;

		try
		{
			while (!create)
			{
				create = tmpFile.createNewFile();
				if (DEBUG.check(10))
				{
					DEBUG.important("Create status: " + create);
				}
				if (!create)
				{

					// The lock is treated as stale when the node file's modification time equals
					// iCount, a time the caller passes in. Once set, stale stays set for the rest
					// of the call.
					curModTime = getFileModTime(nodefileloc);
					// check for stale lock here
					if ((curModTime == iCount) && (!stale))
					{
						stale = true;
					}
					count++;
					// wait releases this instance's monitor during the pause, so other
					// synchronized methods, including releaseLock with its notifyAll, can run
					// while this thread waits.
					wait(TIMEOUT);
					if (DEBUG.check(10))
					{
						DEBUG.important("Count:" + count);
					}
					// After 50 failed attempts a stale lock is deleted and counting restarts,
					// while a fresh lock throws MxFileLockTimeOutException.
					if (count == (5000 / TIMEOUT))
					{
						if (stale)
						{
							// releaseLock returns early unless this flag is set, so setting it
							// first lets the stale lock file actually be deleted.
							lockFileCreated = true; // make sure we release it
							// later
							releaseLock(lock);
							DEBUG.important("Releasing node security stale lock ");
							// Resetting gives another 50 attempts to create the lock file now that
							// the old one is gone.
							count = 0; // reset the count ;
						}
						else
						{
							DEBUG.important(" lock timeout ");
							MxFileLockTimeOutException timeout = new MxFileLockTimeOutException();
							DEBUG.exception(timeout);
							DEBUG.exit(METHOD_NAME);
							throw timeout;
						}
					}
				}
				else
				{
					lockFileCreated = true;
				}
			}
		}
		catch (IOException e)
		{
			DEBUG.exception(e);
			MxFileCreateException ex = new MxFileCreateException(e);
			DEBUG.exit(METHOD_NAME);
			throw ex;
		}
		catch (InterruptedException e){}
		DEBUG.exit(METHOD_NAME);
		// The argument is returned unchanged on every normal path.
		return iCount;
	}

	/**
	 * Deletes the lock file under VCONFIG only if this instance holds it, clears the flag and
	 * calls notifyAll to wake threads waiting in getLock on this same instance.
	 */
	protected synchronized void releaseLock(String lock)
	{
		final String METHOD_NAME = "releaseLock(String lock)";
		DEBUG.enter(METHOD_NAME);

		if (!lockFileCreated)
		{
			return;
		}
		// delete the lock file guarding the node security file
		File basedir = MxPathProperty.getExpandedPath("VCONFIG");
		if (DEBUG.check(15))
		{
			DEBUG.fine("removing lock.tmp BASEDIR : "
					+ basedir.getPath() + File.separator + lock);
		}
		File tmpFile = new File(basedir + File.separator + lock);
		tmpFile.delete();
		lockFileCreated = false;
		notifyAll();

		DEBUG.exit(METHOD_NAME);
		return;
	}

	/**
	 * Returns the configured node file and creates it first if it is absent: it secures the file,
	 * then writes a skeleton with a nodelist root and a refcount element. On an IOException it
	 * falls back to NODE_FILE in the working directory. If that also fails, it throws
	 * MxFileCreateException.
	 */
	protected synchronized File getNodeFile() throws MxFileCreateException
	{
		final String METHOD_NAME = "getNodeFile()";
		DEBUG.enter(METHOD_NAME);
		File xmlfile = null;

		try
		{
			xmlfile = NODE_FILESPEC;
			if (!xmlfile.exists())
			{
				if (MxCMS.isWindows())
				{
					// The file security mode depends on the platform and is applied before the
					// skeleton is written.
					MxFileUtil.secureFile(xmlfile, MxFileSecurity.ROOTONLY_FILE);
				}
				else
				{
					MxFileUtil.secureFile(xmlfile,
							MxFileSecurity.ROOTONLY_FILE_DONT_TOUCH_PARENT);
				}
				PrintWriter pw = new PrintWriter(new FileWriter(xmlfile), true);
				pw.println("<?xml version='1.0' encoding='UTF-8'?>");
				pw.println("<" + NODELIST_ELEMENT + ">");
				// refcount is a child of the root with no name or guid attribute, so the lookups,
				// which match on those attributes or on the node element name, pass over it.
				pw.println("<refcount count='0' />");
				pw.println("</" + NODELIST_ELEMENT + ">");
			}
		}
		catch (IOException io) // can not create node security file in configdir so
		// default to CWD
		{
			String nodefileloc = NODE_FILE;
			xmlfile = new File(nodefileloc);
			if (!xmlfile.exists())
			{
				try
				{
					if (MxCMS.isWindows())
					{
						MxFileUtil.secureFile(xmlfile, MxFileSecurity.ROOTONLY_FILE);
					}
					else
					{
						MxFileUtil.secureFile(xmlfile,
								MxFileSecurity.ROOTONLY_FILE_DONT_TOUCH_PARENT);
					}
					PrintWriter pw = new PrintWriter(new FileWriter(nodefileloc),
							true);
					pw.println("<?xml version='1.0' encoding='UTF-8'?>");
					pw.println("<" + NODELIST_ELEMENT + ">");
					pw.println("<refcount count='0' />");
					pw.println("</" + NODELIST_ELEMENT + ">");

				}
				catch (IOException ioex)
				{
					MxFileCreateException ex = new MxFileCreateException(ioex);
					DEBUG.exception(ex);
					DEBUG.exit(METHOD_NAME);
					throw ex;
				}
			}
		}
		DEBUG.exit(METHOD_NAME);
		return xmlfile;
	}

	/**
	 * Only parses the user file and converts it; nothing is added to the node security tree or
	 * written to disk here.
	 */
	protected synchronized Vector addXMLNodes(String filename)
			throws MxXMLFileProcessingException,
			MxNonexistentFileException
	{
		Vector elements = parseUserFile(filename);
		return makeMxCredentials(elements);

	}

	//-------------------------
	// User xml file variables
	//-------------------------
	private Vector inputElements = new Vector();
	/**
	 * The root name a user file needs for the walk to emit events for the root itself; it is the
	 * same text as NODELIST_ELEMENT.
	 */
	private static final String TARGET_ELEMENT = "nodelist";
	/**
	 * The user document last parsed by setXMLRoot, kept separate from jdomDocument so that reading
	 * a user file never replaces the node security tree.
	 */
	Document userJdomDocument = null;

	/**
	 * The returned Vector is the instance field inputElements itself, not a copy, so a later
	 * parseUserFile empties and refills the object an earlier caller received.
	 */
	protected synchronized Vector parseUserFile(String filename)
			throws MxXMLFileProcessingException,
			MxNonexistentFileException
	{
		final String METHOD_NAME = "parseUserFile(String filename)";
		DEBUG.enter(METHOD_NAME);

		Vector parsedElements = new Vector();
		Element element = null;
		parsedElements.removeAllElements();
		DEBUG.important("Parsing file: " + filename);
		element = setXMLRoot(filename);
		// xmlGeneralParser only appends to inputElements, so clearing it first keeps events from
		// earlier files out of this result.
		inputElements.removeAllElements();
		parsedElements = xmlGeneralParser(element, TARGET_ELEMENT);

		DEBUG.exit(METHOD_NAME);
		return parsedElements;
	}

	/**
	 * Opens the named file and parses it with external entity resolution turned off. A file that
	 * cannot be opened gives MxNonexistentFileException; parse and read errors give
	 * MxXMLFileProcessingException. Returns the root element.
	 */
	protected synchronized Element setXMLRoot(String filename)
			throws MxNonexistentFileException,
			MxXMLFileProcessingException
	{
		final String METHOD_NAME = "setXMLRoot(String filename)";
		DEBUG.enter(METHOD_NAME);

		DEBUG.important("filename:" + filename);
		Element jdomElement = null;
		FileInputStream fi;
		try
		{
			fi = new FileInputStream(filename);
		}
		catch (IOException fnf)
		{
			MxNonexistentFileException e = new MxNonexistentFileException(filename);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		SAXBuilder saxBuilder = new SAXBuilder();
		// do not resolve external entities in the user supplied file
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		try
		{
			userJdomDocument = saxBuilder.build(fi);
		}
		catch (JDOMException jex)
		{
			MxXMLFileProcessingException e = new MxXMLFileProcessingException(jex);
			DEBUG.exception(e);
			DEBUG.exit(METHOD_NAME);
			throw e;
		}
		catch (IOException ioex)
		{
			DEBUG.exception(ioex);
			DEBUG.exit(METHOD_NAME);
			throw new MxXMLFileProcessingException(ioex);
		}

		DEBUG.exit(METHOD_NAME);
		return userJdomDocument.getRootElement();
	}

	/**
	 * Walks the event list, using PUSH events only. A node PUSH remembers its name; each
	 * credential PUSH after it becomes an MxCredential for that node. A credential seen before any
	 * node gets a null target node. Values are taken verbatim from the file, with no Base64
	 * decoding.
	 */
	protected synchronized Vector makeMxCredentials(Vector nodeElements)
	{
		final String METHOD_NAME = "makeMxCredentials(Vector)";
		DEBUG.enter(METHOD_NAME);

		String nodeName = null;
		boolean fileStatus = true;
		Vector mxnodes = new Vector();
		String un = null;
		String pw = null;
		String sProtocol = null;
		String sCertName = null;
		boolean bCertNamePresent = false;
		// This placeholder is replaced by the first event before it is read.
		mxElement testElem = new mxElement();
		for (int i = 0; i < nodeElements.size(); i++)
		{
			testElem = (mxElement) nodeElements.elementAt(i);
			if (testElem.getAction().equals("PUSH"))
			{
				if (testElem.getTagName().equals(NODE_ELEMENT))
				{
					Hashtable attributes = testElem.getAttributes();
					nodeName = (String) attributes.get(NAME_ELEMENT);
				}
				else if ((testElem.getTagName()).equals(CREDENTIAL_ELEMENT))
				{
					Hashtable attributes = testElem.getAttributes();
					MxCredential mxcred = new MxCredential();
					sProtocol = (String) attributes.get(PROTOCOL_ATTRIB);
					sProtocol = sProtocol.toLowerCase();
					un = (String) attributes.get(USERNAME_ATTRIB);
					pw = (String) attributes.get(PASSWORD_ATTRIB);
					sCertName = (String) attributes.get(CERTNAME_ATTRIB);
					// Reset for each credential so a cert name from an earlier entry is never
					// carried over.
					bCertNamePresent = false;
					if (sCertName != null && sCertName.length() > 0)
					{
						bCertNamePresent = true;
						// Example: certname="CERT" matches ignoring case and becomes
						// "$default_wbem_cert"; any other non-empty value is kept, and an empty or
						// absent value leaves the credential's cert name unset.
						if (sCertName.equalsIgnoreCase("cert"))
						{
							sCertName = "$default_wbem_cert";
						}

					}
					mxcred.setTargetNode(nodeName);
					mxcred.setProtocol(sProtocol);
					if (pw != null) mxcred.setPassword(pw);
					if (un != null) mxcred.setUsername(un);
					if (bCertNamePresent) mxcred.setCertName(sCertName);
					mxnodes.addElement(mxcred);
				}
			}

		}

		DEBUG.exit(METHOD_NAME);
		return mxnodes;
	}

	/**
	 * Depth-first walk that appends a PUSH event, with tag, text and attributes, on entering an
	 * element and a POP event on leaving it. Example: nodelist, then node, then credential gives
	 * PUSH nodelist, PUSH node, PUSH credential, POP credential, POP node, POP nodelist. The
	 * events accumulate in the shared inputElements, which every call returns.
	 */
	protected synchronized Vector xmlGeneralParser(Element element,
			String targetElement)
	{
		final String METHOD_NAME = "xmlGeneralParser(Element element, String targetElement)";
		DEBUG.enter(METHOD_NAME);

		boolean targetFound = false;
		mxElement elemStart = new mxElement();
		if ((element.getName()).equals(targetElement))
		{
			targetFound = true;
		}
		if (targetFound)
		{
			elemStart.setAction("PUSH");
			elemStart.setTagName(element.getName());
			elemStart.setText(element.getText());
			List attributeNames = element.getAttributes();
			Iterator it = attributeNames.iterator();
			while (it.hasNext())
			{
				Attribute at = (Attribute) it.next();
				elemStart.setAttributes(at.getName(), at.getValue());
			}
			// Events go into the instance field, so the values the recursive calls return are not
			// needed and are dropped.
			inputElements.addElement(elemStart);
		}
		List children = element.getContent();
		Iterator iterator = children.iterator();
		while (iterator.hasNext())
		{
			Object o = iterator.next();
			if (o instanceof Element)
			{
				Element eElement = (Element) o;
				// Each child is visited with its own name as the target, so every descendant emits
				// a PUSH. A root with another name emits no events of its own, but its descendants
				// still do.
				targetElement = eElement.getName();
				xmlGeneralParser((org.jdom.Element) o, targetElement);
			}
		}
		// targetElement may now hold the last child's name. A PUSHed element whose name differs
		// from it gets its POP from the block below instead, so each PUSHed element gets exactly
		// one POP.
		if ((element.getName()).equals(targetElement))
		{
			mxElement elemEnd = new mxElement();
			elemEnd.setAction("POP");
			elemEnd.setTagName(element.getName());
			inputElements.addElement(elemEnd);
			targetFound = false;
		}
		if (targetFound)
		{
			mxElement elemEnd = new mxElement();
			elemEnd.setAction("POP");
			elemEnd.setTagName(element.getName());
			inputElements.addElement(elemEnd);
		}

		DEBUG.exit(METHOD_NAME);
		return inputElements;

	}

	// helper functions

	/**
	 * Extract the port value string from the target name. It returns on the
	 * value after the first occurence of the ":" from the initial point in the
	 * target specified.
	 * 
	 * @param target
	 *            The target name
	 * @return The port portion of the target. If it is not found, an empty
	 *         string is returned.
	 */
	private String getPortFromTargetName(String target)
	{
		if (target != null)
		{
			int index = target.indexOf(":");
			if (index >= 0)
			{
				// Only the first colon counts, so "a:b:c" yields "b:c"; a trailing colon yields
				// "", the same as no colon at all.
				return target.substring(index + 1);
			}
		}
		return "";
	}

	/**
	 * If a String is null returns "" (empty String). Otherwise the String is
	 * unchanged.
	 * 
	 * @param s The String to test
	 * @return The original String or "" (empty String) if the String is null
	 */
	private String ensureNonNull(String s)
	{
		return s != null ? s : "";
	}
} // end class
