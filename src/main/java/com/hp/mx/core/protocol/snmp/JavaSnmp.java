/*
 * Runs SNMPv1 GET/GETNEXT, SET and trap sends through one static netaphor Session shared by every
 * instance. Each operation parses its retry and timeout strings, builds a CommunityTarget for the
 * device address, and fills a PDU with OIDs parsed from a string by NimbusAsn1ToCyber. GET and SET
 * replies are turned into text by processGetResponse. SET values are converted by GetSetVar and
 * trap varbinds by GetSendTrapVar. Failures are logged or printed rather than thrown.
 */
package com.hp.mx.core.protocol.snmp;

import com.hp.mx.core.protocol.snmp.trap.TrapInfo;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.netaphor.snmp.CommunityTarget;
import com.netaphor.snmp.GenericAddress;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.Session;
import com.netaphor.snmp.Target;
import com.netaphor.snmp.TimeTicks;
import com.netaphor.snmp.TrapPDU;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;

/**
 * JavaSnmp class (All references to devices supported.)
 *
 */
public class JavaSnmp
{
    /**
     * Each construction makes sure the shared session exists, so only the first successful
     * construction actually creates it.
     */
    public JavaSnmp()
    {
	setSnmpSession();
    }


    public static DebugSubsystem SnmpDebug = new DebugSubsystem(JavaSnmp.class, "Snmp");
    /**
     * Shared by all instances; it stays null if creation failed, and then get, set and sendTrap
     * return without sending anything.
     */
    public static Session session = null;

    /**
     * Creates the session only when none exists. On failure it logs at level 10, prints the stack
     * trace and leaves the session null.
     */
    public synchronized void setSnmpSession()
    {
	if (session == null)
	{
	    try 
	    {
		session = new Session();
	    } 
	    catch (Exception e)
	    {
		DebugOutput.log(SnmpDebug, 10, "Session exception in JavaSnmp");
		e.printStackTrace();
	    }
	}
    }

    /**
     * Returns the formatted response text, or an empty string when there is no session, the
     * address is invalid or an exception occurs. When GETNEXT is true the request is a get-next
     * instead of a get.
     */
    public String get(String deviceAddress, String communityName, String timeout, String asn1Numbers, String numberOfRetries, boolean GETNEXT)
    {
	String response = new String();
	String tmpOIDString = new String();
	String tmpString = new String();
	boolean error = false;
	boolean noSuchError = false;
	int i, j, retries = 3;
	long tout = 300;

	if (session != null)
	{
	    GenericAddress address = new GenericAddress(deviceAddress);
	    if (address.isValid())
	    {
		try
		{
		    // A retry count of "0" or a non-numeric string keeps the default of 3.
		    Integer integerRetries = new Integer(numberOfRetries);
		    if (integerRetries.intValue() != 0)
			retries = integerRetries.intValue();
		} catch (NumberFormatException e) { }
		try
		{
		    // The timeout string is multiplied by 100: "5" gives 500. A value of "0" or a
		    // non-numeric string keeps 300.
		    Long longTimeout = new Long(timeout);
		    if ( longTimeout.longValue() != 0)
			tout = longTimeout.longValue() * 100;
		} catch (NumberFormatException e) { }

		try
		{
		    CommunityTarget ctarget = new CommunityTarget(address);
		    ctarget.setCommunity(communityName);
		    Target target = ctarget;
		    // Version 0 is the SNMPv1 value of the message version field.
		    target.setVersion(0);
		    target.setRetries(retries);
		    target.setTimeout(tout);

		    PDU pdu = new PDU();

		    NimbusAsn1ToCyber oidVect = new NimbusAsn1ToCyber(asn1Numbers);
		    OID oid;
		    // Each parsed OID becomes a binding with no value, as a read request needs.
		    for (i=0; i < oidVect.numberOfElements(); i++)
		    {
			oid = new OID();
			oid.set(oidVect.getOID(i));
			VariableBinding vb = new VariableBinding();
			vb.setOid(oid);
			pdu.append(vb);
		    }
		    
		    PDU resp = null;
		    processGetResponse getResponse = new processGetResponse();

		    if (GETNEXT)
			resp = session.getNext(pdu, target);
		    else
			resp = session.get(pdu, target);

		    // Let's check if there is an error.
		    if (resp == null)
		    {
			error = true;
		    }
		    else if (resp.getErrorStatus().getValue() !=0)
		    {
			error = true;
			// error status 2 is noSuchName
			if (resp.getErrorStatus().getValue() == 2)
			    noSuchError = true;
		    }

		    // A noSuchName error (status 2) fails the whole v1 PDU. Each OID is therefore
		    // requested again on its own, so that the OIDs that exist still return values.
		    if (noSuchError)
		    {
			// Take the pdu (response) and clear the error
			if (resp != null)
			{
			    resp.clearErrorIndex();
			    resp.clearErrorStatus();
			}
			resp = null;
			// first clear the response as we start over
			response = new String();
			for (j=0; j < oidVect.numberOfElements(); j++)
			{
			    // Send a pdu with just the one OID and get its response.
			    tmpOIDString = oidVect.getOID(j);
			    tmpString = tmpOIDString;
			    // Rebuilds a one-element string in the same "oid[id]" form, so that
			    // processGetResponse can label the single reply with its ID.
			    if (oidVect.getID(j) != null)
				tmpString = tmpString + "[" + oidVect.getID(j) + "]";
			    NimbusAsn1ToCyber oidErrorVect = new NimbusAsn1ToCyber(tmpString);
			    PDU errorPdu = new PDU();
			    oid = new OID();
			    oid.set(tmpOIDString);
			    VariableBinding vb = new VariableBinding();
			    vb.setOid(oid);
			    errorPdu.append(vb);
			    if (GETNEXT)
				resp = session.getNext(errorPdu, target);
			    else
				resp = session.get(errorPdu, target);
			    // Per-OID results are appended in the original OID order. A failed single request
			    // still passes its null response to process.
			    response = response + getResponse.process(resp, oidErrorVect);
			}
		    }
		    else
		    {
			// Also reached for a null response or any error status other than 2, and process then
			// receives that response unchanged.
			response = getResponse.process(resp, oidVect);
		    }
		}
		catch (Exception e) 
		{
		    DebugOutput.log(SnmpDebug, 10, "JavaSnmp GET/GETNEXT");
		    e.printStackTrace();
		}
	    }
	}
	return response;
    }

    /**
     * Sends the request with the write community. Returns null when there is no session, the
     * address is invalid, no response comes back, or an exception occurs.
     */
    public String set(String deviceAddress, String communityName, String timeout, String asn1Numbers, String setVals, String numberOfRetries)
    {
	String response = null;
	int i, retries = 3;
	long tout = 300;

	if (session != null)
	{
	    try
	    {
		Integer integerRetries = new Integer(numberOfRetries);
		if (integerRetries.intValue() != 0)
		    retries = integerRetries.intValue();
	    } catch (NumberFormatException e) { }
	    try
	    {
		Long longTimeout = new Long(timeout);
		if ( longTimeout.longValue() != 0)
		    tout = longTimeout.longValue() * 100;
	    } catch (NumberFormatException e) { }
	    try
	    {
		GenericAddress address = new GenericAddress(deviceAddress);
		if (address.isValid())
		{
		    Target target = null;
		    CommunityTarget ctarget = new CommunityTarget(address);
		    ctarget.setWriteCommunity(communityName);
		    target = ctarget;
		    target.setVersion(0);
		    target.setRetries(retries);
		    target.setTimeout(tout);

		    PDU pdu = new PDU();

		    NimbusAsn1ToCyber oidVect = new NimbusAsn1ToCyber(asn1Numbers);
		    OID oid;
		    for (i=0; i < oidVect.numberOfElements(); i++)
		    {
			oid = new OID();
			oid.set(oidVect.getOID(i));
			Variable var;
			/*
			setVals is only one value in this SET case so no need to
			get the first value now and store it in a vector
			*/
			GetSetVar getSetVar = new GetSetVar();
			// The same setVals string is converted for every OID, so all bindings carry the same
			// value. A malformed string yields null, and the binding gets a null variable.
			var = getSetVar.convertToVariable(setVals);
			VariableBinding vb = new VariableBinding();
			vb.setOid(oid);
			vb.setVariable(var);
			pdu.append(vb);
		    }
		    PDU resp = null;
		    VariableBinding[] vbs = null;
		    processGetResponse getResponse = new processGetResponse();

		    resp = session.set(pdu, target);

		    if (resp == null)
		    {
			return null;
		    }
		    // The reply is formatted against the same OID list that built the request.
		    response = getResponse.process(resp, oidVect);
		}
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	}
	return response;
    }

    /**
     * Sends a fire-and-forget SNMPv1 trap described by TrapInfo. Nothing is returned and errors
     * are only printed.
     */
    public void sendTrap(TrapInfo tInfo, String communityName, String numberOfRetries, String timeout)
    {
	String response = null;
	int retries = 3;
	long tout = 300;

	if (session != null)
	{
	    try
	    {
		Integer integerRetries = new Integer(numberOfRetries);
		if (integerRetries.intValue() != 0)
		    retries = integerRetries.intValue();
	    } catch (NumberFormatException e) { }
	    try
	    {
		Long longTimeout = new Long(timeout);
		if ( longTimeout.longValue() != 0)
		    tout = longTimeout.longValue() * 100;
	    } catch (NumberFormatException e) { }

	    try
	    {
		String tempStr = tInfo.getTrapAddress();

		if (tempStr.indexOf(':') == -1)
		    tempStr = tempStr + ":162";

		GenericAddress address = new GenericAddress(tempStr);
		if (address.isValid())
		{
		    Target target = null;
		    CommunityTarget ctarget = new CommunityTarget(address);
		    ctarget.setCommunity(communityName);
		    target = ctarget;
		    target.setVersion(0);
		    target.setRetries(retries);
		    target.setTimeout(tout);
		    TrapPDU pdu = new TrapPDU();

		    try
		    {
			tempStr = tInfo.getTrapStackAddress();
			if (tempStr != null)
			{
			    pdu.setAgentAddress(new GenericAddress(tempStr));
			}
			else
			{
			    pdu.setAgentAddress(address);
			}
		    }
		    catch (Exception e)
		    {
			pdu.setAgentAddress(new GenericAddress("0.0.0.0"));
		    }

		    // Enterprise, specific id, generic id and time are parsed from strings. A non-numeric
		    // value throws, and the outer catch then drops the whole trap.
		    OID eOid = new OID(tInfo.getTrapEnterprise());
		    pdu.setEnterprise(eOid);
		    Integer i = new Integer(tInfo.getTrapSpecificId());
		    pdu.setSpecificTrapType(new Integer32(i.intValue()));
		    i = new Integer(tInfo.getTrapGenericId());
		    pdu.setGenericTrapType(new Integer32(i.intValue()));
		    long timestamp = Long.parseLong(tInfo.getTrapTime());
		    TimeTicks timeTicks = new TimeTicks(timestamp);
		    pdu.setTimestamp(timeTicks); 

		    // Create the variable bindings from the value pairs returned from the database
		    OID oid;			
		    GetSendTrapVar tVar = new GetSendTrapVar();
		    for(int loop=0; loop < tInfo.getTrapVarbindCount(); loop++)
		    {  			
			// set the OID
			oid = new OID(tInfo.getTrapVarbindName(loop));
			VariableBinding vb = new VariableBinding();
			String type = tInfo.getTrapVarbindType(loop);
			String value = tInfo.getTrapVarbindValue(loop); 
			// A value that cannot be parsed for its type yields a null variable, but the binding
			// is still appended.
			Variable var = tVar.getVar(type, value);
			vb.setOid(oid);
			vb.setVariable(var);
			pdu.append(vb);
		    }
		    // Send the trap out
		    session.sendTrap(pdu, target);
		}
	    }
	    catch (Exception e)
	    {
		e.printStackTrace();
	    }
	}
    }
}
