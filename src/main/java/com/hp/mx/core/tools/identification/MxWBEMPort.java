/*
 * Describes one WBEM endpoint: a port number, a protocol string and a growing list of interop
 * namespace names. The no-argument constructor uses port 5989 with https, while the two-argument
 * one takes both values from the caller. Either way the namespace list starts empty,
 * addInteropNameSpace appends to it, and dump logs the port, the protocol and each namespace.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.utilities.wbem.MxWBEMConstants_t;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.Vector;

public class MxWBEMPort implements MxWBEMConstants_t
{
    private static final DebugSubsystem DEBUG = new DebugSubsystem (MxWBEMPort.class); 
    
    private int 		m_port;
    private String		m_protocol    = null;
    /**
     * Starts null here, and both constructors replace it with an empty Vector, so
     * addInteropNameSpace and dump can rely on it.
     */
    private Vector		m_interopNameSpaceSet = null;

  /*==============================================================================*\
   |   C O N S T R U C T O R S   &   D E S T R U C T O R S              *
  \*==============================================================================*/
	public MxWBEMPort()
	{
		m_port      = 5989;
		m_protocol  = "https";	
		m_interopNameSpaceSet = new Vector();
		
	}
	public MxWBEMPort(int port, String protocolStr)
	{
		final String METHOD_NAME = "MxWBEMPort(portStr, protocolStr)";
		DEBUG.enter(METHOD_NAME);
		
		m_port      = port;
		m_protocol  = protocolStr;
			
		// The field initializer leaves this null, so the check always creates the list.
		if (null == m_interopNameSpaceSet)
		{
			m_interopNameSpaceSet = new Vector();			
		}
		
		DEBUG.log(" port=" + Integer.toString(m_port) + " protocol=" + m_protocol);	
		
		DEBUG.exit(METHOD_NAME);
	}

  /*==============================================================================*\
   |   P U B L I C   M E T H O D S                        *
  \*==============================================================================*/  
	public
	int
	getPort()
	{			
		return (m_port); 
	}  

	public
	void
	setPort(String portStr)
	{			
		  // Integer.parseInt throws NumberFormatException on non-numeric text, and the old port
		  // then stays unchanged.
		  m_port = Integer.parseInt(portStr); 
	}  
  
	public
	void
	setPort(int port)
	{		
		m_port = port; 	
	}  

	public
	String
	getProtocol()
	{			
		return (m_protocol);  
	}  

	public
	void
	setProtocol(String protocolStr)
	{		
		m_protocol = protocolStr; 	
	}  

	public
	Vector
	getInteropNameSpaces()
	{		
		// Returns the live Vector, so changes the caller makes to it show up in this object.
		return (m_interopNameSpaceSet); 	
	}  

	public
	void
	addInteropNameSpace(String interopnamespace)
	{		
		// Appends without checking for duplicates.
		m_interopNameSpaceSet.add(interopnamespace); 	
	}  

	public
	void
	dump()
	{		
		DEBUG.finer("   port=" + m_port + " protocol=" + m_protocol);
		for (Iterator j=m_interopNameSpaceSet.iterator(); j.hasNext() ; )
		{
			String interopNS = (String)j.next();
			DEBUG.finer("      interopnamespace=" + interopNS);
		}
	}    
}
