/*
 * Keeps a task's credentials in one shared vector that the XeXml secure methods write out, read
 * back and delete. Writing wraps the vector as a "secureData" property between a class header and
 * trailer. Reading replaces the vector with what the node holds under that name. Removal works on
 * the vector in memory, not on the node, so credentials must be set or read before it.
 */
package com.hp.mx.core.taskmanager;

import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;
import com.hp.mx.nodesecurity.MxCredential;
import com.hp.mx.nodesecurity.MxNodeAccessController;
import com.hp.mx.nodesecurity.MxNodeAccessControllerFactory;
import com.hp.mx.nodesecurity.MxProtocolException;

import java.util.Vector;

public class TaskUserSecureParameters extends TaskUserParameters
{
	/**
	 * Stays null until set or read; while null, writing returns null and removal does nothing.
	 */
	private Vector credentials = null;
	// set the credential vector
	public void setCredentials(Vector credentials)
	{
		this.credentials = credentials;
	}
	
	// get the credential vector
	public Vector getCredentials()
	{
		return this.credentials;
	}
	
	// write the secure XE xml data to a string
	public String writeSecureXeXmlDataString()
	{
		String retStr = null;		
		if (this.credentials != null && this.credentials.size() >= 0)
		{
			StringBuffer sb = new StringBuffer("");
			// Uses the runtime class name, so a subclass's own name goes in the header.
			sb.append(XeXmlHelper.classHeader(getClass().getName(),"2.0"));
			sb.append(XeXmlHelper.mxCredentialVectorProperty("secureData",credentials));
			sb.append(XeXmlHelper.classTrailer());
			retStr = sb.toString();
		}
		return retStr;
	}
	
	// read the secure data from the xml
	public void readSecureXeXmlData(org.w3c.dom.Node node) throws XeXmlException
	{
		// May leave the field null if the node has no "secureData" property.
		this.credentials = XeXmlHelper.getCredentialVectorByName("secureData", node);				
		if (this.credentials != null)
		{
			for (int i=0; i < this.credentials.size(); i++)
			{
				MxCredential cred = (MxCredential) this.credentials.elementAt(i);
			}
		}
	}
	
	public void removeSecureXeXmlData(org.w3c.dom.Node node) throws XeXmlException
	{
		if (this.credentials != null)
		{
		   // delete the stored credentials so that no stray
		   //  credentials are left lying around
		   MxNodeAccessControllerFactory nacf = null;
		   MxNodeAccessController nac = null;
		   try
		   {
			   // A failure here is only printed and leaves nac null, so no credential is deleted.
			   nacf = new MxNodeAccessControllerFactory();
			   nac = nacf.getNodeAccessController();
			} catch (MxProtocolException mpe)
			{
				System.out.println("TaskSecureParameters.removeSecureXeXmlData - MxProtocolException:"+mpe.toString());
			} catch (Exception ex)
			{
				System.out.println("TaskSecureParameters.removeSecureXeXmlData - MxNodeAccessController Constructor Failed"+ex.toString());
			}
		   if (nac != null)
		   {
			   for (int i=0; i < this.credentials.size(); i++)
			   {
				   MxCredential cred = (MxCredential) this.credentials.elementAt(i);
						// Each delete is caught on its own, so one failure does not stop the
						// remaining deletions.
						try
						{
							nac.deleteNodeCredential(cred);
						}
						catch (Exception e )
						{
							System.out.println("TaskSecureParameters.removeSecureXeXmlData - error deleting credential");
						}									
				   }
				}
			}
	}	
}
