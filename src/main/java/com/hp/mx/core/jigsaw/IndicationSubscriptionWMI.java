package com.hp.mx.core.jigsaw;

import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.snia.wbem.cim.CIMClass;
import org.snia.wbem.cim.CIMDataType;
import org.snia.wbem.cim.CIMException;
import org.snia.wbem.cim.CIMFlavor;
import org.snia.wbem.cim.CIMInstance;
import org.snia.wbem.cim.CIMObjectPath;
import org.snia.wbem.cim.CIMProperty;
import org.snia.wbem.cim.CIMQualifier;
import org.snia.wbem.cim.CIMValue;
import org.snia.wbem.client.CIMClient;
import org.snia.wbem.client.CIMOMHandle;

/**
 * class to handle creation and deletion of indications on
 *  WMI servers
 * classes for Handlers and Filters are prefaced with "__", for ex:
 * __EventFilter and __EventConsumer are the filter and consumers.
 */
public class IndicationSubscriptionWMI implements IndicationSubscriptionIF {
  // WMI classnames
  static final String WMI_ECCN = "__EventConsumer";
  static final String WMI_HCCN = "WbemEventConsumer";
  static final String WMI_FCCN = "__EventFilter";
  static final String WMI_SCCN = "__FilterToConsumerBinding";
  static final String WMI_PCN  = "__Win32Provider";
  static final String WMI_PREG = "__EventConsumerProviderRegistration";
  static final String SUBSCRIPTION_NS = "root\\cimv2";
  static final String HP_SPINNER_NS  = "root\\HewlettPackard";
  private boolean useEventNamespace = false; // should use root/cimv2 as the namespace that events are received from.

  /**
   *
   * @param indicationType, indicationType,
   *         0 for UDP subscription
   *         1 for web subscription
   * @param cc, CIMOMHandle
   * @param targetNodeId, identfier/name of node or system to set the
   *        consumer for.
   * @param filters, Indication Filter strings
   * @param destHostname, Remote Console Hostname, "localhost" for WEB
   * @param namespace, WMI Classes that are acceptable for this filter
   * @param handlerDestURL, location for web handler destinations
   * @return true or false
   */

  public boolean createSubscriptions(int indicationType,
                                     CIMOMHandle cc,
                                     String targetNodeId,
                                     String [] filters,
                                     String destHostname,
                                     String namespace,
                                     String handlerDestURL) {

        CIMObjectPath subscrpCop, filterCop, filterCop2, handlerCop, handlerCop2, filterCopRef, handlerCopRef;
        subscrpCop = filterCop = filterCop2 = handlerCop = handlerCop2 = filterCopRef = handlerCopRef = null;

        findOrCreateWbemEventConsumerClass(cc);

        CIMObjectPath providerPath = null;
        CIMObjectPath providerPath2 = null;
        CIMObjectPath tmpProviderPath = null;
        CIMInstance  pInst;

        try {
          // Need to find out if there is a "WbemEventConsumer" __Win32Provider already
          CIMClass pClass = cc.getClass(new CIMObjectPath(WMI_PCN),
        		  false, true, true, new String[] {"Name", "CLSID"});
          pInst = pClass.newInstance();
          pInst.setProperty ("Name", new CIMValue ("WbemEventConsumer"));
          pInst.setProperty ("CLSID", new CIMValue("{44AA92D6-C186-401A-82EC-4C7B0E42ABD2}"));

          // Three separate paths are built from the same key values so that the createInstance
          // call, the fallback getInstance and the later registration reference each work on their
          // own object.
          providerPath = new CIMObjectPath(WMI_PCN, pInst.getKeyValuePairs());
          providerPath2 = new CIMObjectPath(WMI_PCN, pInst.getKeyValuePairs());
          tmpProviderPath = new CIMObjectPath(WMI_PCN, pInst.getKeyValuePairs());
          cc.createInstance (providerPath, pInst);

        } catch (CIMException ce) {
          if(!ce.getID().equals(CIMException.CIM_ERR_ALREADY_EXISTS)) {
        	try {
				pInst = cc.getInstance(providerPath2, false, true, true, null);
                tmpProviderPath = new CIMObjectPath(WMI_PCN, pInst.getKeyValuePairs());
			} catch (CIMException e) {
				IndicationSubscriptionUtil.myDebug.error("\"Create WbemEventConsumer instance failed: " + e);
	            IndicationSubscriptionUtil.myDebug.exception(e);
	            return false;
			}
          }
	      IndicationSubscriptionUtil.myDebug.important("\"WbemEventConsumer instance already exists.  Continuing with that one.");
        }

        CIMObjectPath providerRegPath = null;
        CIMObjectPath providerRegPath2 = null;

        try {
          // Need to provide info on this new provider to the system.
          // in terms of what classes it services
          CIMClass pClass;

          pClass = cc.getClass(new CIMObjectPath(WMI_PREG), false, false, false, new String[] {"provider", "ConsumerClassNames"});
          CIMInstance regInst = pClass.newInstance();
          // The registration points at tmpProviderPath, which holds the keys of either the
          // provider just created or the one read back in the catch block.
          CIMValue pathToProvider = new CIMValue(tmpProviderPath, new CIMDataType(41));
          regInst.setProperty ("provider", pathToProvider);

          Vector v = new Vector();
          v.add("WbemEventConsumer");
          CIMValue classNames = new CIMValue(v, new CIMDataType(29));

          regInst.setProperty("ConsumerClassNames",classNames);

          providerRegPath = new CIMObjectPath(WMI_PREG, regInst.getKeyValuePairs());
          providerRegPath2 = new CIMObjectPath(WMI_PREG, regInst.getKeyValuePairs());
          cc.createInstance (providerRegPath, regInst);

        } catch (CIMException ce) {
          if (!ce.getID().equals(CIMException.CIM_ERR_ALREADY_EXISTS)) {
            IndicationSubscriptionUtil.myDebug.important("\"Create __EventConsumerProviderRegistration instance failed trying getInstance workaround. " + ce);
            try {
              // fall back to a getInstance on the registration
              cc.getInstance(providerRegPath2, true, false, false, null);
			} catch (CIMException e) {
				IndicationSubscriptionUtil.myDebug.error("\"get instance on __EventConsumerProviderRegistration instance failed: " + e);
	            IndicationSubscriptionUtil.myDebug.exception(e);
	            return false;
			}
          }
          IndicationSubscriptionUtil.myDebug.important("\"__EventConsumerProviderRegistration instance already exists.  Continuing with that one.");
        }

        CIMClass hpOMEvtTrgtClass;

        try {
            hpOMEvtTrgtClass = 
                cc.getClass(new CIMObjectPath(WMI_HCCN), 
                    false, true, true, new String[] {"Name", "MachineName", "Destination"});
            CIMInstance ciHandler = hpOMEvtTrgtClass.newInstance();

            // The handler is named "HPSIM_" plus destHostname; deleteSubscriptions and
            // listSubscriptions find SIM handlers by this exact name, ignoring case, so changing
            // the prefix here stops them matching.
            ciHandler.setProperty("Name",new CIMValue("HPSIM_" + destHostname));
            
            InetAddress addr = null;
            String fqdn = null;
            // The machine name comes from the "wbemip" query parameter of the lowercased handler
            // URL; handlerDestURL must not be null or this line throws.
            String proxyIP = IndicationSubscriptionUtil.getValueFromQueryFromURL(handlerDestURL.toLowerCase(), 
                "wbemip");

            try
            {
                // If the lookup succeeds, MachineName is the canonical host name; otherwise it
                // falls back to the raw wbemip value.
                addr = InetAddress.getByName(proxyIP);
                if(addr != null)
                {
                    fqdn = addr.getCanonicalHostName();
                }
            }
            //if we were unable to resolve the hostname from the handler url, use the handler url instead
            catch(UnknownHostException e)
            {
                fqdn = proxyIP;
            }

            ciHandler.setProperty("MachineName",new CIMValue(fqdn));
            ciHandler.setProperty("Destination",new CIMValue(handlerDestURL));

            // handlerCopRef is the Consumer reference for every binding made in the loop below. It
            // stays null if an exception is thrown before this line.
            handlerCopRef = new CIMObjectPath(WMI_HCCN, ciHandler.getKeyValuePairs());
            handlerCop = new CIMObjectPath(WMI_HCCN, ciHandler.getKeyValuePairs());
            handlerCop2 = new CIMObjectPath(WMI_HCCN, ciHandler.getKeyValuePairs());
        	cc.createInstance(handlerCop, ciHandler);

        } catch (CIMException ce) {
            if(!ce.getID().equals(CIMException.CIM_ERR_ALREADY_EXISTS)) {
              try {
				cc.getInstance(handlerCop2, true, false, false, null);

			} catch (CIMException e) {
				IndicationSubscriptionUtil.myDebug.error("\"Create handler instance failed: " + e);
	            IndicationSubscriptionUtil.myDebug.exception(e);
	            return false;
			}
            }
	        IndicationSubscriptionUtil.myDebug.important("\"Handler instance already exists.  Continuing with that one.");
        }

      // A null filters array throws here. An empty array creates no filters or bindings, but the
      // provider, registration and handler above are still created and true is returned.
      for (int i=0; i < filters.length; i++) {
        String filter = filters[i];

        try {
            CIMClass hpOMEvtFltrClass = cc.getClass(new CIMObjectPath(WMI_FCCN), 
                    false, true, true, new String[] {"Name", "Query", "QueryLanguage"});
            CIMInstance ciFilter = hpOMEvtFltrClass.newInstance();

            // Filter names are "HPSIM_" + destHostname + "_" + index, for example HPSIM_host_0 and
            // HPSIM_host_1. Running again with the same host and filter order produces the same
            // names, so existing filters go through the already-exists path.
            ciFilter.setProperty("Name", new CIMValue("HPSIM_" + destHostname + "_" + i));
            ciFilter.setProperty("Query", new CIMValue(filter));
            ciFilter.setProperty("QueryLanguage", new CIMValue("WQL"));

            if (useEventNamespace) {
                // no NameSpace property is set on the filter
            }

            // filterCopRef is the Filter reference for this iteration's binding. It is rebuilt on
            // every pass, so each binding points at its own filter.
            filterCopRef = new CIMObjectPath(WMI_FCCN, ciFilter.getKeyValuePairs());
            filterCop = new CIMObjectPath(WMI_FCCN, ciFilter.getKeyValuePairs());
            filterCop2 = new CIMObjectPath(WMI_FCCN, ciFilter.getKeyValuePairs());

            cc.createInstance(filterCop, ciFilter);

        } catch (CIMException ce) {
        	if(!ce.getID().equals(CIMException.CIM_ERR_ALREADY_EXISTS)) {
              try {
                cc.getInstance(filterCop2, true, false, false, null);

              } catch (CIMException e) {
				IndicationSubscriptionUtil.myDebug.error("\"Create filter instance failed: " + e);
				e.printStackTrace();
				return false;
              }
            }
	        IndicationSubscriptionUtil.myDebug.important("\"Filter instance already exists.  Continuing with that one.");
        }

        try {
          CIMClass hpOMlinkFilter2EvtTrgtClass =
            cc.getClass(new CIMObjectPath(WMI_SCCN), 
            		    false, true, true, new String[] {"Filter", "Consumer"});
          CIMInstance ciSubscrp = hpOMlinkFilter2EvtTrgtClass.newInstance();

          // The binding key is the pair of Filter and Consumer references, so one binding can
          // exist per filter and handler pair.
          ciSubscrp.setProperty("Filter", new CIMValue(filterCopRef));
          ciSubscrp.setProperty("Consumer", new CIMValue(handlerCopRef));

          subscrpCop = new CIMObjectPath(WMI_SCCN, ciSubscrp.getKeyValuePairs());

          cc.createInstance(subscrpCop, ciSubscrp);

        } catch (CIMException e) {
          if (e.getID().equals(CIMException.CIM_ERR_ALREADY_EXISTS)) {
	        IndicationSubscriptionUtil.myDebug.important("\"Requested Subscription instance already exists. ");
          } else {
        	IndicationSubscriptionUtil.myDebug.error("\"Create subscription instance failed: " + e);
            IndicationSubscriptionUtil.myDebug.exception(e);
            IndicationSubscriptionUtil.out("\"Create subscription failed for filter: " + filter);
            // A failed binding only skips the success message for that filter. Later filters are
            // still processed and the method still returns true.
            continue;
          }
        }

        IndicationSubscriptionUtil.out("\"Create subscription succeeded for filter: " + filter);
      }
      // Returns true once the handler step is passed, even if some bindings failed; false comes
      // only from the provider, registration, handler or filter lookups.
      return true;
  }

    /**
     * check for the existence of WbemEventConsumer in the namespace - if not present, create one
     * there as a subclass of __EventConsumer, with a property called "Destination" and "Name"
     * @param cc
     */
    private CIMClass findOrCreateWbemEventConsumerClass(CIMOMHandle cc) {
        // Returns null if the class could neither be read nor created. createSubscriptions ignores
        // the return value and carries on.
        CIMClass returnClass = null;
        try {
            CIMClass wbemEventConsumerClass = cc.getClass(new CIMObjectPath(WMI_HCCN),
                    false, true, true, null);
            returnClass = wbemEventConsumerClass;
        }
        catch(CIMException e) {
            // if we could not find it, lets create it
            try {
                CIMClass eventConsumerClass =
                    cc.getClass(new CIMObjectPath(WMI_ECCN), false,
                            false, true, null);

                // The new "Name" property is made a key, so WbemEventConsumer instances are
                // identified by Name, which is what the HPSIM_ name matching relies on.
                CIMProperty classname = new CIMProperty();
                classname.setName("Name");
                CIMQualifier key = new CIMQualifier("key");
                CIMFlavor flav = new CIMFlavor(2);
                CIMFlavor flav2 = new CIMFlavor(4);
                key.addFlavor(flav);
                key.setValue(new CIMValue(CIMValue.TRUE,new CIMDataType(10)));
                key.addFlavor(flav2);
                key.setValue(new CIMValue(CIMValue.TRUE,new CIMDataType(10)));

                classname.addQualifier(key);
                classname.setType(new CIMDataType(9));

                eventConsumerClass.addProperty(classname);
                // The fetched __EventConsumer class object is reused as the template: it is
                // renamed and re-parented so that it becomes the WbemEventConsumer subclass before
                // it is created.
                eventConsumerClass.setIsKeyed(true);
                eventConsumerClass.setName("WbemEventConsumer");
                eventConsumerClass.setSuperClass("__EventConsumer");
                CIMProperty dest = new CIMProperty();
                dest.setName("Destination");
                dest.setType(new CIMDataType(9));
                eventConsumerClass.addProperty(dest);

                // The class is created under a path built from the parent class name and the keys
                // of the modified class.
                CIMObjectPath wbemConsumerPath = new CIMObjectPath(WMI_ECCN,
                        eventConsumerClass.getKeys());
                cc.createClass(wbemConsumerPath,eventConsumerClass);

                returnClass = eventConsumerClass;
            }
            catch(CIMException ee) {
                IndicationSubscriptionUtil.myDebug.error("\"Create class failed: " + ee);
                IndicationSubscriptionUtil.myDebug.exception(ee);
            }
        }
        return returnClass;
    }


    /**
     * delete the indications for this node/host
     * @param indicationType, indicationType,
     *         0 for UDP subscription
     *         1 for web subscription
     * @param cc, CIMOMHandle
     * @param targetNodeId, identfier/name of node or system to set the
     *        consumer for.
     * @param destHostname, hostname to delete associated indications for
     * @param interopNamespace, namespace used when cc is not a CIMClient
     * @return boolean success value
     */
    public boolean deleteSubscriptions(int indicationType,
                                       CIMOMHandle cc,
                                       String targetNodeId,
                                       String destHostname,
                                       String interopNamespace) {
      boolean returnBool = true;
      String winNamespace = interopNamespace;
      // With a CIMClient, that client's own namespace overrides interopNamespace, so bindings,
      // filters and handlers are all looked up there.
      if (cc instanceof CIMClient) {
          winNamespace = ((CIMClient)cc).getNameSpace().getNameSpace();
      }
      CIMObjectPath cop = new CIMObjectPath(WMI_SCCN, winNamespace);

      try {
    	CIMInstance filterInstance = null;
    	CIMInstance handlerInstance = null;
    	CIMObjectPath filterCop = null;
    	CIMObjectPath handlerCop = null;

    	// Only binding names are enumerated here; each binding instance is fetched separately
    	// inside the loop.
    	Enumeration subscriptions = cc.enumerateInstanceNames(cop);

        while (subscriptions.hasMoreElements()) {
          // defined instances of the filter to consumer binding class
          CIMObjectPath subscription = (CIMObjectPath) subscriptions.nextElement();

          try {
            // get the instance of this subscription id
            CIMInstance subscrpInstance =
            	cc.getInstance(subscription, true, false, false, null);
            Vector keyVec = subscrpInstance.getProperties();
            // handlerInstance is reset for each binding so that a handler from an earlier binding
            // cannot cause this binding to be deleted. filterCop and filterInstance are not reset.
            handlerInstance = null;

            for (int j=0; j < keyVec.size(); j++) {
            	CIMProperty key = (CIMProperty)keyVec.elementAt(j);
            	CIMValue keyValue = key.getValue();

            	if (keyValue != null) {
            		if (key.getName().equals("Filter")) {
            			filterCop = (CIMObjectPath)(keyValue.getValue());
            			// The referenced paths are moved into winNamespace so that getInstance and
            			// deleteInstance target the same namespace as the binding.
            			filterCop.setNameSpace(winNamespace);
            			filterInstance = cc.getInstance(filterCop, true, false, false, null);
            		}

            		if (key.getName().equals("Consumer")) {
            			handlerCop = (CIMObjectPath)(keyValue.getValue());
            			handlerCop.setNameSpace(winNamespace);
            			handlerInstance = cc.getInstance(handlerCop, true, false, false, null);
            		}
            	}
              }

            // Bindings whose Consumer could not be read are left untouched.
            if (handlerInstance != null) {
            	//destination, host or ip number associated with this indication
            	//This is concatenated with some path information
          	CIMProperty dest = handlerInstance.getProperty("Destination");
            //name, label associated with this indication
            CIMProperty handlerName = handlerInstance.getProperty("Name");
            CIMValue destVal = (dest != null) ? dest.getValue() : null;
            CIMValue handlerNameVal = handlerName.getValue();
            String handlerNameStr = handlerNameVal.toString().trim();

            /* Only the SIM ones are removed */
            if ((handlerNameStr.equalsIgnoreCase("HPSIM_" + destHostname)) ||
              (handlerNameStr.equalsIgnoreCase("Nimbus_" + destHostname))) {
              /* remove the subscription and filter */
              cc.deleteInstance(subscription);
              cc.deleteInstance(filterCop);
              // The handler is kept while other bindings still reference it, because several
              // filters share one handler.
              if(noMoreAssociationsReferencing(cc,handlerCop)) {
                  cc.deleteInstance(handlerCop);
              }
            }
          }
        } catch (CIMException e) {
          IndicationSubscriptionUtil.myDebug.error("CIM Exception thrown: " + e.toString());
          IndicationSubscriptionUtil.myDebug.exception(e);
        }
      }
      } catch (CIMException cex) {
        IndicationSubscriptionUtil.myDebug.error("CIM Exception thrown: " + cex.toString());
        IndicationSubscriptionUtil.myDebug.exception(cex);
        // false is returned only when the bindings cannot be enumerated at all.
        returnBool = false;
      }
      return returnBool;
    }

    /**
     * getter for DMTF CIM Indication Subscription (WBEM indications)
     * @param indicationType, indicationType,
     *         0 for UDP subscription
     *         1 for web subscription
     * @param cc, CIMOMHandle
     * @param destHostname, hostname to get name and query for
     * @param interopNamespace, namespace used when cc is not a CIMClient
     * @return List of descriptive Strings
     */
    public List listSubscriptions(int indicationType,
                                   CIMOMHandle cc,
                                   String destHostname,
                                   String interopNamespace) {
      ArrayList filters = new ArrayList();
      String winNamespace = interopNamespace;
      if (cc instanceof CIMClient) {
        winNamespace = ((CIMClient)cc).getNameSpace().getNameSpace();
      }
      // The message is logged at error level, so it appears even when fine-level logging is off.
      IndicationSubscriptionUtil.myDebug.error("actually Listing subscriptions in namespace: " + winNamespace);
      CIMObjectPath cop = new CIMObjectPath(WMI_SCCN, winNamespace);
      int i = 0;

      CIMInstance filterInstance = null;
      CIMInstance handlerInstance = null;
      String filterLabel = "Filter Name: ";
      String queryLabel = "Query: ";
      String destinationLabel = "Destination: ";

      // An empty enumeration is the default, so if enumeration fails, the loop is skipped and an
      // empty list is returned.
      Enumeration subscriptions = new Hashtable().keys();
      try {
        subscriptions = cc.enumerateInstances(cop, true, true, true, false, null);
      } catch (CIMException e) {
        IndicationSubscriptionUtil.myDebug.exception(e);
      }

      while (subscriptions.hasMoreElements()) {
    	i++;
        CIMInstance subscription = (CIMInstance) subscriptions.nextElement();
        try {
          // Here the Filter and Consumer key values are read as Strings and parsed into paths,
          // unlike the CIMObjectPath values used in deleteSubscriptions.
          Vector keyVec = subscription.getKeyValuePairs();

        	/*
        	 * The code here is interested in either the Consumer or the
        	 * Filter from each instance
        	 */
        	for (int j=0; j < keyVec.size(); j++) {
        		CIMProperty key = (CIMProperty)keyVec.elementAt(j);
        		CIMValue keyValue = key.getValue();
        		if (key.getName().equals("Filter")) {
        		  CIMObjectPath fCop = new CIMObjectPath();
        		  String fCopString = (String) keyValue.getValue();
        		  fCop.parse(fCopString);
        		  // With useEventNamespace set, filter and handler paths resolve in root\cimv2;
        		  // otherwise they resolve in the namespace the bindings came from.
        		  if (useEventNamespace) {
        		      fCop.setNameSpace("root\\cimv2");
        		  } else {
        		      fCop.setNameSpace(winNamespace);
        		  }
        		  filterInstance = cc.getInstance(fCop, false, true, true, null);
        		}
        		else if (key.getName().equals("Consumer")) {
        		  CIMObjectPath hCop = new CIMObjectPath();
        		  String hCopString = (String) keyValue.getValue();
                  hCop.parse(hCopString);
                  if (useEventNamespace) {
                      hCop.setNameSpace("root\\cimv2");
                  } else {
                      hCop.setNameSpace(winNamespace);
                  }
        		  handlerInstance = cc.getInstance(hCop, false, true, true, null);
        		}
        	}
        	// If the handler name matches the name of the server we're
        	 // talking to, then add the found filter name to the list of
        	 // filters returned.
        	if (handlerInstance != null) {
        		CIMProperty dest = handlerInstance.getProperty("Destination");
        		CIMProperty handlerName = handlerInstance.getProperty("Name");
        		CIMValue destVal = dest.getValue();
        		CIMValue handlerNameVal = handlerName.getValue();
        		String handlerNameStr = handlerNameVal.toString().trim();

        		//If the handlerNameStr matches HPSIM_ or Nimbus_
        		if ((handlerNameStr.equalsIgnoreCase("HPSIM_" + destHostname)) ||
        		   (handlerNameStr.equalsIgnoreCase("Nimbus_" + destHostname))) {
        			//Get the actual name of the filter out of the filter instance
        			CIMValue filterNameVal = filterInstance.getProperty("Name").getValue();
        			//Get the query string out of the filter instance
        			CIMValue queryVal = filterInstance.getProperty("Query").getValue();

        			// Each entry has three lines, for example "Filter Name: HPSIM_host_0\nQuery:
        			// <query>\nDestination: <url>".
        			String toAdd = filterLabel + filterNameVal.toString() + '\n'
        				+ queryLabel + queryVal.toString() + '\n'
        				+ destinationLabel + destVal.toString();
        			filters.add(toAdd);
                IndicationSubscriptionUtil.myDebug.fine(filterLabel + filterNameVal.toString());
                IndicationSubscriptionUtil.myDebug.fine(queryLabel + queryVal.toString());
                IndicationSubscriptionUtil.myDebug.fine(destinationLabel + destVal.toString());
            } else {
                /* Filter, query, and destination for non SIM indications */
                String nonSimFilterLabel = "Non SIM: Filter Name: ";
                String nonSimQueryLabel = "Non SIM: Query: ";
                String nonSimDestinationLabel = "Non SIM: Destination: ";

                // Non-SIM entries start with a newline and carry a "Non SIM: " prefix on every
                // label, which sets them apart from SIM entries in the returned list.
                String nonSim = "\n" + nonSimFilterLabel +
                  filterInstance.getProperty("Name").getValue() + '\n' + nonSimQueryLabel +
                  filterInstance.getProperty("Query").getValue() + '\n' + nonSimDestinationLabel +
                  destVal.toString();
                filters.add(nonSim);
                IndicationSubscriptionUtil.myDebug.fine(nonSimFilterLabel +
                           filterInstance.getProperty("Name").getValue());
                IndicationSubscriptionUtil.myDebug.fine(nonSimQueryLabel +
                           filterInstance.getProperty("Query").getValue());
                IndicationSubscriptionUtil.myDebug.fine(nonSimDestinationLabel + destVal.toString());
        		}
        	}
        } catch (Exception cex) {
          IndicationSubscriptionUtil.myDebug.error("Exception while processing subscription: " + subscription);
          IndicationSubscriptionUtil.myDebug.exception(cex);
        }
      }
      // i counts every binding enumerated, not only the entries added to the list.
      IndicationSubscriptionUtil.myDebug.fine("Filter Count: " + i);

      return filters;
    }

    /**
     * getter for DMTF CIM Indication Subscription (WBEM indications)
     * @param cc, CIMOMHandle
     * @param destHostname, hostname to get name and query for
     * @param interopNamespace, namespace to enumerate the bindings in
     * @return List of descriptive Strings
     */
    private List listSubscriptionsOldVersion(CIMOMHandle cc,
                                   String destHostname,
                                   String interopNamespace) {

      CIMObjectPath cop = new CIMObjectPath(WMI_SCCN, interopNamespace);

      ArrayList filters = new ArrayList();

      int i = 0;

      CIMInstance filterInstance = null;
      CIMInstance handlerInstance = null;

      String filterLabel = "Filter Name: ";
      String queryLabel = "Query: ";
      String destinationLabel = "Destination: ";

      Enumeration subscriptions = new Hashtable().keys();
      try {
        subscriptions = cc.enumerateInstanceNames(cop);
      } catch (CIMException e) {
        e.printStackTrace();
      }

      while (subscriptions.hasMoreElements()) {
        i++;
        //each subscription object in the Enum for the filter to consumer binding class
        CIMObjectPath subscription = (CIMObjectPath) subscriptions.nextElement();

        try {
           // This variant reads keys from the binding path itself. A key value may arrive either
           // as a CIMObjectPath or as a String, and both forms are handled.
           Vector keyVec = subscription.getKeys();
           IndicationSubscriptionUtil.out("number of keys in subscription obj = " + keyVec.size());
           for (int j=0; j < keyVec.size(); j++) {
             CIMProperty key = (CIMProperty)keyVec.elementAt(j);
             CIMValue keyValue = key.getValue();
             if (key.getName().equals("Filter")) {
                CIMObjectPath filterCop = null;
                // the key value may be a CIMObjectPath or a String to parse
                Object tempValue = keyValue.getValue();
                IndicationSubscriptionUtil.out("filter=" + tempValue);
                if (tempValue instanceof CIMObjectPath) {
                    IndicationSubscriptionUtil.out("\nGot a CIMObject path from \"Filter\" property value");
                    filterCop = (CIMObjectPath) tempValue;
                } else if (tempValue instanceof String) {
                    IndicationSubscriptionUtil.out("\nGot a String from \"Filter\" property value");
                    CIMObjectPath tempOp = new CIMObjectPath();
                    tempOp.parse((String)tempValue);
                    filterCop = tempOp;
                } else {
                    IndicationSubscriptionUtil.out("EEEK key we got was not CIMObjectPath or String.");
                    IndicationSubscriptionUtil.out("Its a " + tempValue.getClass().getName());
                    // A key of any other type skips only that key; the remaining keys of the
                    // binding are still read.
                    continue;
                }

                filterInstance = cc.getInstance(filterCop, false, false, false, null);
              }
             else if (key.getName().equals("Consumer")) {
               IndicationSubscriptionUtil.out("consumer="+keyValue.getValue());

               CIMObjectPath handlerCop = null;
               Object tempValue = keyValue.getValue();
               if (tempValue instanceof CIMObjectPath) {
                   IndicationSubscriptionUtil.out("\nGot a CIMObject path from \"Handler\" property value");
                   handlerCop = (CIMObjectPath) tempValue;
               } else if (tempValue instanceof String) {
                   IndicationSubscriptionUtil.out("\nGot a String from \"Handler\" property value");
                   CIMObjectPath tempOp = new CIMObjectPath();
                   IndicationSubscriptionUtil.out("String before parse="+tempValue);
                   tempOp.parse((String)tempValue);
                   handlerCop = tempOp;
                   IndicationSubscriptionUtil.out("String after parse as string="+handlerCop);
                   try {
                     IndicationSubscriptionUtil.out("String after parse as xml="+handlerCop.toXml());
                   } catch (MalformedURLException e) {
                    e.printStackTrace();
                   }
               } else {
                   IndicationSubscriptionUtil.out("EEEK key we got was not CIMObjectPath or String.");
                   IndicationSubscriptionUtil.out("Its a " + tempValue);
                   continue;
               }

               IndicationSubscriptionUtil.out("\nTrying to get a handler CIMInstance using CIMObjectPath="+handlerCop.toString());
               handlerInstance = cc.getInstance(handlerCop, false, false, false, null);

              }
            }

          // Unlike listSubscriptions, non-SIM bindings are only printed here and never added to
          // the returned list.
          if (handlerInstance != null) {
            CIMProperty dest = handlerInstance.getProperty("Destination");
            CIMProperty handlerName = handlerInstance.getProperty("Name");

            CIMValue destVal = dest.getValue();
            CIMValue handlerNameVal = handlerName.getValue();
            String handlerNameStr = handlerNameVal.toString().trim();

            /* If the handlerNameStr matches HPSIM_ or Nimbus_ */
            if ((handlerNameStr.equalsIgnoreCase("HPSIM_" + destHostname)) ||
                (handlerNameStr.equalsIgnoreCase("Nimbus_" + destHostname))) {

            	/* Get the actual name of the filter out of the filter instance */
            	CIMValue filterNameVal = filterInstance.getProperty("Name").getValue();
            	/* Get the query string out of the filter instance */
            	CIMValue queryVal = filterInstance.getProperty("Query").getValue();

            	String toAdd = filterLabel + filterNameVal.toString() + '\n'
            	+ queryLabel + queryVal.toString() + '\n'
            	+ destinationLabel + destVal.toString();
            	filters.add(toAdd);
            } else {
                /* Filter and query for non SIM indications */
                String nonSimFilterLabel = "Non SIM Filter Name: ";
                String nonSimQueryLabel = "Non SIM Query: ";
                IndicationSubscriptionUtil.out(nonSimFilterLabel +
                                   filterInstance.getProperty("Name").getValue());
                IndicationSubscriptionUtil.out(nonSimQueryLabel +
                                   filterInstance.getProperty("Query").getValue());
            }
          }
        } catch (CIMException cex) {
            IndicationSubscriptionUtil.myDebug.error("Exception while processing subscription: " +
                                    subscription.getObjectName());
            IndicationSubscriptionUtil.myDebug.exception(cex);
        }
      }


      return filters;
    }

    /**
     * Method that returns whether the given handler is associated with any filters
     *
     * @param cc, CIMOMHandle
     * @param handlerCop, objectpath for the handler in question
     * @return boolean
     */
    private boolean noMoreAssociationsReferencing(CIMOMHandle cc,CIMObjectPath handlerCop) {
        try {
            Enumeration theEnum = cc.referenceNames(handlerCop,
                "__FilterToConsumerBinding",null);
            // An empty result means no __FilterToConsumerBinding references the handler any more,
            // so it can be deleted.
            if(!theEnum.hasMoreElements()) {
                return true;
            } else {
                return false;
            }
        }
        catch(CIMException e) {
            e.printStackTrace();
            // A failed reference query counts as unreferenced, so the caller goes on to delete the
            // handler.
            return true;
        }
    }

    /** Sets whether filter and consumer paths are resolved in the
     *  root\cimv2 namespace when listing subscriptions.
     *
     * @param shouldUseEventNamespace boolean
     */
    public void setUseEventNamespace(boolean shouldUseEventNamespace) {
        // This setting only affects the namespace used when resolving paths in listSubscriptions;
        // creation and deletion do not read it.
        useEventNamespace = shouldUseEventNamespace;
    }

}
