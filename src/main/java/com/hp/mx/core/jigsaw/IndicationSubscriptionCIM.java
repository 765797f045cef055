/*
 * Creates, deletes and lists CIM indication subscriptions on an object manager reached through a
 * CIMOMHandle. createSubscriptions makes one listener handler instance, then for each WQL query a
 * filter instance and a subscription that references that filter and the shared handler by object
 * path. deleteSubscriptions and listSubscriptions both enumerate subscription names in a given
 * namespace and resolve each subscription's Filter and Handler references. They act only where the
 * handler's Name matches one of three patterns built from the destination host name. An instance
 * the server reports as already existing is treated as success wherever creation is attempted.
 */
package com.hp.mx.core.jigsaw;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;
import org.snia.wbem.client.CIMOMHandle;

/**
 * Keeps no state between calls except the three request flags below, which most getClass and
 * getInstance calls pass.
 */
public class IndicationSubscriptionCIM implements IndicationSubscriptionIF
{
	/**
	 * Handler class tried first; the OLD_ name is used only when getClass on this one throws.
	 */
	static final String HANDLER_CLASSNAME = "CIM_ListenerDestinationCIMXML";
	static final String OLD_HANDLER_CLASSNAME = "CIM_IndicationHandlerXMLHTTP";
	static final String FILTER_CLASSNAME  = "CIM_IndicationFilter";
	static final String SUBSCRIPTION_CLASSNAME = "CIM_IndicationSubscription";
	/**
	 * Written as SystemCreationClassName on both the handler and every filter instance.
	 */
	static final String SCCCN="CIM_ComputerSystem";
	static final String CIM_OBJECT_MANAGER = "CIM_ObjectManager";
	
	boolean       localOnly = false;
    boolean       includeQualifiers = true;
    boolean       includeClassOrigin = false;

	public IndicationSubscriptionCIM()
	{
	}

	/**
	 * Returns true once the handler and, for each query, a filter and a subscription exist or were
	 * created. It returns false at the first unrecoverable failure and leaves already created
	 * instances in place. With an empty filters array only the handler is created.
	 */
	public boolean createSubscriptions(int indicationType, CIMOMHandle cc, String targetNodeId, String[] filters,
		String destHostname, String namespace,String handlerDestURL)
	{
		CIMObjectPath subscrpCop = null;
		CIMObjectPath filterCop = null;
		CIMObjectPath filterCop2 = null;
		CIMObjectPath filterCopReturned = null;
		CIMObjectPath handlerCop = null;
		CIMObjectPath handlerCop2 = null;
		CIMObjectPath handlerCopReturned = null;
		CIMObjectPath filterCopRef = null;
		CIMObjectPath handlerCopRef = null;
		
		// Try to get the real system name.
		String handlerClassname = HANDLER_CLASSNAME;
		// Enumerates object manager instances and keeps the SystemName of the last one seen.
		// nameStr stays null when none exist or a CIMException is thrown, and targetNodeId is then
		// used as SystemName. Only CIMException is caught here.
		CIMObjectPath cimOMcop = new CIMObjectPath(CIM_OBJECT_MANAGER);
		String nameStr = null;

		try
		{
			Enumeration theEnum = cc.enumerateInstanceNames(cimOMcop);
			while (theEnum.hasMoreElements())
			{
				CIMObjectPath om = (CIMObjectPath)theEnum.nextElement();
				CIMInstance csinst = cc.getInstance(om, false, true, true, null);
				CIMProperty name = csinst.getProperty("SystemName");
				nameStr = ((name.getValue()).getValue()).toString().trim();
			}
		} catch (CIMException e)
		{
			nameStr = null;
		}

		try
		{
			CIMClass indHdlr = null;

			try
			{
				// On failure the older class is requested and handlerClassname switched, so the
				// handler's CreationClassName, its path and the subscription's Handler reference
				// type all name the class actually used.
				indHdlr = cc.getClass(new CIMObjectPath(
					HANDLER_CLASSNAME), localOnly, includeQualifiers, includeClassOrigin, new String[]
				{
					"SystemCreationClassName",
					"SystemName",
						"CreationClassName",
						"Name",
						"Destination"
				});
			} catch (CIMException ce)
			{
				handlerClassname = OLD_HANDLER_CLASSNAME;
				try
				{
					indHdlr = cc.getClass(new CIMObjectPath(
						OLD_HANDLER_CLASSNAME), localOnly, includeQualifiers, includeClassOrigin, new String[]
					{
						"SystemCreationClassName",
						"SystemName",
							"CreationClassName",
							"Name",
							"Destination"
					});
				} catch (CIMException cex)
				{
					IndicationSubscriptionUtil.myDebug.important(
						"Tryed to getClass " + HANDLER_CLASSNAME + ".  That failed... " +
						"Now tryed to getClass " + OLD_HANDLER_CLASSNAME + ".  That failed with " +
						cex.getMessage());
					return false;
					
				}
			}

			CIMInstance ciHandler = indHdlr.newInstance();
			ciHandler.setProperty("SystemCreationClassName", new CIMValue(
				SCCCN));
			
			if (nameStr != null)
			{
				ciHandler.setProperty("SystemName", new CIMValue(nameStr));
			} else
			{
				ciHandler.setProperty("SystemName", new CIMValue(targetNodeId));
			}
			
			ciHandler.setProperty("CreationClassName",
				new CIMValue(handlerClassname));
			// Example: indicationType 4 and destHostname "mgr" give "HPSIM_TYPE_4_mgr", one of the
			// names deleteSubscriptions and listSubscriptions match.
			ciHandler.setProperty("Name", new CIMValue("HPSIM_TYPE_" + indicationType + "_" + destHostname));
			ciHandler.setProperty("Destination", new CIMValue(handlerDestURL));
			
			// Three paths from the same keys: handlerCop is passed to createInstance, handlerCop2
			// is used for the lookup after a failure, and handlerCopRef becomes the subscription's
			// reference, replaced by the server's returned path when there is one.
			handlerCopRef = new CIMObjectPath(handlerClassname,
				ciHandler.getKeyValuePairs());

			handlerCop = new CIMObjectPath(handlerClassname,
				ciHandler.getKeyValuePairs());

			handlerCop2 = new CIMObjectPath(handlerClassname,
				ciHandler.getKeyValuePairs());

			handlerCopReturned = cc.createInstance(handlerCop, ciHandler);

			if (handlerCopReturned != null)
			{
				handlerCopRef = handlerCopReturned;
			}
		} catch (CIMException e)
		{
			// Any error other than ALREADY_EXISTS still succeeds if getInstance finds the handler.
			// handlerCop2 is null only when the exception came before that path was built, and
			// then the method gives up.
			if (!e.getID().equals(CIMException.CIM_ERR_ALREADY_EXISTS))
			{
				e.printStackTrace();
				try
				{
					if(handlerCop2==null)
					{
						e.printStackTrace();
						return(false);
					}
					cc.getInstance(handlerCop2,
						true, includeQualifiers, includeClassOrigin, new String[]
					{
						"Name"
					});
				} catch (CIMException ce)
				{
					IndicationSubscriptionUtil.myDebug.error(
							"\"Create handler instance failed: " + ce);
					ce.printStackTrace();
					return false; //something failed
				}
			}
			// Logged both for ALREADY_EXISTS and after a successful lookup following another
			// error.
			IndicationSubscriptionUtil.myDebug.important("\"Handler instance already exists.  Continuing with that one.");
		}

		// Each query gets its own filter and subscription, all pointing at the one handler created
		// above.
		for (int i = 0; i < filters.length; i++)
		{
			String filter = filters[i];

			try
			{
				CIMClass IndFltr = cc.getClass(new CIMObjectPath(
					FILTER_CLASSNAME), localOnly, includeQualifiers, includeClassOrigin, new String[]
				{
					"SystemCreationClassName", "SystemName",
						"CreationClassName", "Name",
						"Query", "QueryLanguage", "SourceNamespace"
				});

				CIMInstance ciFilter = IndFltr.newInstance();

				ciFilter.setProperty("SystemCreationClassName",
					new CIMValue(SCCCN));
				if (nameStr != null)
				{
					ciFilter.setProperty("SystemName", new CIMValue(nameStr));
				} else
				{
					ciFilter.setProperty("SystemName", new CIMValue(
						targetNodeId));
				}
				ciFilter.setProperty("CreationClassName", new CIMValue(FILTER_CLASSNAME));
				// The index suffix keeps filter keys distinct, e.g. "HPSIM_TYPE_4_mgr_0",
				// "HPSIM_TYPE_4_mgr_1".
				ciFilter.setProperty("Name", new CIMValue("HPSIM_TYPE_" + indicationType + "_" + destHostname + "_" + i));
				ciFilter.setProperty("Query", new CIMValue(filter));
				ciFilter.setProperty("QueryLanguage", new CIMValue("WQL"));
				ciFilter.setProperty("SourceNamespace", new CIMValue(namespace));
				// filterCopRef, filterCop and filterCop2 are declared outside the loop, so they
				// are null only before the first filter path is built.
				filterCopRef = new CIMObjectPath(FILTER_CLASSNAME,
					ciFilter.getKeyValuePairs());

				filterCop = new CIMObjectPath(FILTER_CLASSNAME,
					ciFilter.getKeyValuePairs());

				filterCop2 = new CIMObjectPath(FILTER_CLASSNAME,
					ciFilter.getKeyValuePairs());

				filterCopReturned = cc.createInstance(filterCop, ciFilter);

				if (filterCopReturned != null)
				{
					filterCopRef = filterCopReturned;
				}

			} catch (CIMException e)
			{
				// Same recovery as for the handler: a failed create counts as success when the
				// filter can still be read back.
				if (!e.getID().equals(CIMException.CIM_ERR_ALREADY_EXISTS))
				{
					e.printStackTrace();
					try
					{
						if(filterCop2==null)
						{
							e.printStackTrace();
							return(false);
						}
						cc.getInstance(filterCop2,
							true, includeQualifiers, includeClassOrigin, new String[]
						{
							"Name"
						});
					} catch (CIMException ce)
					{
						IndicationSubscriptionUtil.myDebug.error("\"Create filter instance failed: " + ce);
						ce.printStackTrace();
						return false; //something failed
					}
				}
				IndicationSubscriptionUtil.myDebug.important("\"Filter instance already exists.  Continuing with that one.");
			}

			try
			{

				/*** Subscription Instance **/
				CIMClass IndSubscrp = cc.getClass(new CIMObjectPath(
					SUBSCRIPTION_CLASSNAME), localOnly, includeQualifiers, includeClassOrigin, new String[]
				{
					"Filter", "Handler",
						"SubscriptionState"
				});
				CIMInstance ciSubscrp = IndSubscrp.newInstance();

				// Reference types are named after the filter and handler classes, so the Handler
				// type follows the fallback class when it was used.
				CIMDataType filterDT = new CIMDataType(FILTER_CLASSNAME);
				CIMDataType handlerDT = new CIMDataType(handlerClassname);

				// Only for a CIMClient are the references given the client's namespace. Other
				// handles leave the references' namespace as built or returned.
				if (cc instanceof CIMClient)
				{
					CIMClient cimClient = (CIMClient) cc;
					filterCopRef.setNameSpace(cimClient.getNameSpace().getNameSpace());
					handlerCopRef.setNameSpace(cimClient.getNameSpace().getNameSpace());
				}

				ciSubscrp.setProperty("Filter",
					new CIMValue(filterCopRef, filterDT));
				ciSubscrp.setProperty("Handler",
					new CIMValue(handlerCopRef, handlerDT));
				// SubscriptionState is stored as the value 2 with data type code 3.
				ciSubscrp.setProperty("SubscriptionState",
					new CIMValue(new Integer(2), new CIMDataType(3)));
				
				subscrpCop = new CIMObjectPath(SUBSCRIPTION_CLASSNAME,
					ciSubscrp.getKeyValuePairs());

				cc.createInstance(subscrpCop, ciSubscrp);

			} catch (CIMException e)
			{
				// A subscription that already exists is accepted. Any other error returns false,
				// leaving the handler and earlier filters and subscriptions on the server.
				if (!e.getID().equals(CIMException.CIM_ERR_ALREADY_EXISTS))
				{
					e.printStackTrace();
					IndicationSubscriptionUtil.myDebug.error( "\"Create subscription instance failed: " + e);
					return false; //something failed
				}
			}
		} /* end of filters.length for loop*/

		return true;
	}

	/**
	 * Returns false when enumeration, a lookup or a subscription delete throws CIMException. That
	 * ends the scan, but handlers collected so far are still deleted. Failed filter and handler
	 * deletes are ignored.
	 */
	public boolean deleteSubscriptions(int indicationType, CIMOMHandle cc, String targetNodeId,  String destHostname, 
		String interopNamespace)
	{
		boolean returnbool = true;
		List handlersToDelete = new ArrayList();
		CIMObjectPath cop = new CIMObjectPath(SUBSCRIPTION_CLASSNAME,
			interopNamespace);
		try
		{

			// These three are declared outside the loop, so a subscription lacking a usable Filter
			// or Handler value reuses the previous subscription's values.
			CIMInstance handlerInstance = null;
			CIMObjectPath filterCop = null;
			CIMObjectPath handlerCop = null;

			java.util.Enumeration subscriptions = cc.enumerateInstanceNames(cop);
			while (subscriptions.hasMoreElements())
			{
				/* If the handler name matches one of the HPSIM_, HPSIM_TYPE_<type>_
				 * or Nimbus_ names for this host, delete the subscription
				 * together with its filter and handler.
				 */

				CIMObjectPath subscription = (CIMObjectPath)
					subscriptions.nextElement();
				CIMInstance subscrpInstance = cc.getInstance(subscription,
					localOnly, includeQualifiers, includeClassOrigin, new String[]
				{
					"Filter", "Handler"
				});
				
				// Filter and Handler values may arrive as an object path or as a string that is
				// parsed into one; other types are logged and skipped.
				Vector keyVec = subscrpInstance.getProperties();
				for (int j = 0; j < keyVec.size(); j++)
				{
					CIMProperty key = (CIMProperty) keyVec.elementAt(j);
					CIMValue keyValue = key.getValue();

					if (key.getName().equals("Filter"))
					{
						//Note: If these debug messages were firing then
						//the value of keyValue is not quite a
						//CIMObjectPath. It can be either a 
						//CIMObjectPath or String.
						Object tempValue = keyValue.getValue();
						if (tempValue instanceof CIMObjectPath)
						{
							filterCop = (CIMObjectPath)tempValue;
						}
						else
						{
							if (tempValue instanceof String)
							{
								CIMObjectPath tempOp = new CIMObjectPath();

								tempOp.parse ((String)tempValue);
								filterCop = tempOp;
							}
							else
							{
								IndicationSubscriptionUtil.myDebug.fine("EEEK key we got was not CIMObjectPath or String.");
								IndicationSubscriptionUtil.myDebug.fine("Its a " + tempValue.getClass().getName());
								// Skips to the next property, leaving filterCop as it was.
								continue;
							}
						}
						
						// References are forced into the interop namespace before use, whatever
						// namespace they carried.
						filterCop.setNameSpace(interopNamespace);
					}
					if (key.getName().equals("Handler"))
					{
						Object tempValue = keyValue.getValue();
						if (tempValue instanceof CIMObjectPath)
						{
							handlerCop = (CIMObjectPath)tempValue;
						}
						else
						{
							if (tempValue instanceof String)
							{
								CIMObjectPath tempOp = new CIMObjectPath();

								tempOp.parse ((String)tempValue);
								handlerCop = tempOp;
							}
							else
							{
								IndicationSubscriptionUtil.myDebug.fine("EEEK key we got was not CIMObjectPath or String.");
								IndicationSubscriptionUtil.myDebug.fine("Its a " + tempValue.getClass().getName());
								continue;
							}
						}

						handlerCop.setNameSpace(interopNamespace);

						// The handler is fetched only to read its Name for the match below.
						handlerInstance = cc.getInstance(handlerCop,
							false, false, false, null);
                    }
                }

                if (handlerInstance != null)
                {
                    CIMProperty handlerName = handlerInstance.getProperty(
                        "Name");
                    CIMValue handlerNameVal = handlerName.getValue();
                    String handlerNameStr = handlerNameVal.toString().trim();

                    // For type 4 and host "mgr" the accepted names are "HPSIM_mgr",
                    // "HPSIM_TYPE_4_mgr" and "Nimbus_mgr", compared ignoring case.
                    if (handlerNameStr.equalsIgnoreCase("HPSIM_"+destHostname)
                        || handlerNameStr.equalsIgnoreCase("HPSIM_TYPE_"+indicationType+"_"+destHostname)
                        || handlerNameStr.equalsIgnoreCase("Nimbus_"+destHostname))
                    {
                        // The subscription is deleted before its filter. The handler is deleted
                        // after the scan, because other subscriptions may share it. Failures on
                        // the filter and handler are ignored.
                        cc.deleteInstance(subscription);
                        try
                        {
                            cc.deleteInstance(filterCop);
                        } catch (CIMException cime)
                        {
                            //safe to ignore
                        }
                        // Handlers shared by several subscriptions are added once per match. After
                        // the first delete, later deletes of the same path fail and are ignored.
                        handlersToDelete.add(handlerCop);
                    }
                }
            }
        } catch (CIMException cex)
        {
            IndicationSubscriptionUtil.myDebug.error("CIM Exception thrown: " + cex.toString());
            IndicationSubscriptionUtil.myDebug.exception(cex);
            returnbool = false;
        }
        // Runs even after the scan failed, so handlers of already deleted subscriptions are still
        // removed.
        for (int h = 0; h < handlersToDelete.size(); h++)
        {
            try
            {
                cc.deleteInstance((CIMObjectPath) handlersToDelete.get(h));
            } catch (CIMException cime)
            {
                //safe to ignore
            }
        }
        return returnbool;
    }

    /**
     * Returns one three-line string per matching subscription: filter name, query and handler
     * destination. A failure on one subscription is logged and that subscription skipped. If
     * enumeration fails, the list collected so far is returned.
     */
    public List listSubscriptions(int indicationType, CIMOMHandle cc, String destHostname, String interopNamespace)
    {
        CIMObjectPath cop =
            new CIMObjectPath(SUBSCRIPTION_CLASSNAME, interopNamespace);
        List filters=new ArrayList();

        try
        {

            CIMInstance filterInstance = null;
            CIMInstance handlerInstance = null;

            String filterLabel = "Filter Name: ";
            String queryLabel = "Query: ";
            String destinationLabel = "Destination: ";
            
            // filterInstance and handlerInstance live outside this loop, so a subscription whose
            // reference cannot be resolved is matched against the previous subscription's
            // instances.
            java.util.Enumeration subscriptions = cc.enumerateInstanceNames(cop);
            while (subscriptions.hasMoreElements())
            {
                CIMObjectPath subscription = (CIMObjectPath) subscriptions.nextElement();
                try
                {

                    // Reads the references from the subscription path's keys without fetching the
                    // instance. Every key not named Filter is treated as the Handler.
                    Vector keyVec = subscription.getKeys();
                    for (int j = 0; j < keyVec.size(); j++)
                    {
                        CIMProperty key = (CIMProperty) keyVec.elementAt(j);
                        CIMValue keyValue = key.getValue();

                                                
                        if (key.getName().equals("Filter"))
                        {
                        	CIMObjectPath filterCop = null;
							Object tempFilterValue = keyValue.getValue();
						    if (tempFilterValue instanceof CIMObjectPath)
						    {
						        filterCop = (CIMObjectPath)tempFilterValue;
						    }
						    else
						    {
						        if (tempFilterValue instanceof String)
						        {
						            CIMObjectPath tempOp = new CIMObjectPath();

							        tempOp.parse ((String)tempFilterValue);
							        filterCop = tempOp;
						            
						        }
						        else
						        {
						            continue;
						        }
						    }
							// Unlike the handler, the filter path keeps whatever namespace it came
							// with.
							filterInstance = cc.getInstance(filterCop, false, false, false, null);
                        }
                        else // Handler
                        {
                        	CIMObjectPath handlerCop = null;

                        	Object tempHandlerValue = keyValue.getValue();
						    if (tempHandlerValue instanceof CIMObjectPath)
						    {
						        handlerCop = (CIMObjectPath)tempHandlerValue;
						    }
						    else
						    {
						        if (tempHandlerValue instanceof String)
						        {	

							        CIMObjectPath tempOp = new CIMObjectPath();

							        tempOp.parse ((String)tempHandlerValue);
							        handlerCop = tempOp;
							        // Only a handler reference parsed from a string is moved into
							        // the interop namespace. An object path value is used as is.
							        handlerCop.setNameSpace(interopNamespace);
						            
						        }
						        else
						        {
						            continue;
						        }
						    }
						    handlerInstance = cc.getInstance(handlerCop, false, false, false, null);
                        }
                    
                    }
                    
	                    if(handlerInstance != null)
	                    {
	                        CIMProperty dest = handlerInstance.getProperty("Destination");
	                        CIMProperty handlerName = handlerInstance.getProperty(
	                            "Name");
	                        CIMValue destVal = dest.getValue();
	                        CIMValue handlerNameVal = handlerName.getValue();
	                        String handlerNameStr = handlerNameVal.toString().trim();
	
	                        if (handlerNameStr.equalsIgnoreCase("HPSIM_"+destHostname)
	                            || handlerNameStr.equalsIgnoreCase("HPSIM_TYPE_"+indicationType+"_"+destHostname)
	                            || handlerNameStr.equalsIgnoreCase("Nimbus_"+destHostname))
	                        {
	                                                        
	                            // Any exception here, such as a missing Name or Query property, is
	                            // caught below and the subscription is skipped.
	                            CIMValue filterNameVal = filterInstance.getProperty("Name").getValue();
	                            CIMValue queryVal = filterInstance.getProperty("Query").getValue();
	                            // Example entry: "Filter Name: HPSIM_TYPE_4_mgr_0", then the
	                            // query, then the handler's Destination, each on its own line.
	                            String toAdd = "Filter Name: " + filterNameVal.toString()+'\n'+
	                            	"Query: " + queryVal.toString()+'\n'+ 
	                            	"Destination: " + destVal.toString();
	                                filters.add(toAdd);
	                        }
	                    }
                } catch (Exception ex)
                {
                    // The blank error lines bracket the logged exception.
                    IndicationSubscriptionUtil.myDebug.error("");
                    IndicationSubscriptionUtil.myDebug.exception(ex);
                    IndicationSubscriptionUtil.myDebug.error("");
                }
            }

        } catch (CIMException cex)
        {
            cex.printStackTrace();
        }
        return filters;
    }

}
