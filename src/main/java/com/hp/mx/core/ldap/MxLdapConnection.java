/*
 * Opens one JNDI LDAP context and looks up a computer across a list of directory contexts. The DN
 * it finds, and the contexts it was or was not found in, go into one MxLdapSearchResultComputer.
 * searchForComputer drives the flow: it tries OU-style containers by DNS host name and then by
 * common name, then checks whether group entries list the DN as a member, and finally tests each
 * member entry of those groups. Every search step first resolves each context DN through
 * readContextInfo, which caches in knownContextNames whether the DN is an OU, a group or a
 * container, together with its domain name. The constructor opens the context and close releases
 * it, so all searches belong between those two calls.
 */
package com.hp.mx.core.ldap;

import com.hp.mx.exceptions.MxLdapException;
import com.hp.mx.utilities.DebugSubsystem;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.ServiceUnavailableException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.net.ssl.SSLHandshakeException;

/**
  * Connection to an LDAP directory server, used to search for computers and
  * the OUs, groups and domains that contain them.
  */
public class MxLdapConnection {

  /**
   * Logger shared by every instance of the class.
   */
  private static DebugSubsystem DEBUG = new DebugSubsystem(MxLdapConnection.class);

  /**
   * Directory context opened by the constructor and used by every search; close sets it to null,
   * so searches belong before that call.
   */
  private InitialLdapContext dc = null;
  /**
   * JNDI environment for the context. The constructor replaces this empty table with the caller's
   * table, keeping the reference, and the table is read again later for the provider URL shown in
   * error messages.
   */
  private Hashtable connectionSettings = new Hashtable();

  /**
   * Cache from a context DN to a HashSet of MxLdapGroupName entries describing it as an OU, group
   * and/or domain. Only readContextInfo and readWindowsDomainName add to it, and nothing in this
   * class removes entries, so a DN read once is served from here for the life of the connection.
   */
  private Hashtable knownContextNames = new Hashtable();

  /**
   * Package-private; connects and binds at once with the given JNDI environment, so a bad URL, bad
   * credentials or an untrusted certificate surface here as an MxLdapException rather than on the
   * first search.
   */
  MxLdapConnection(Hashtable settings) throws MxLdapException {

    final String METHOD_NAME = "MxLdapConnection()";

    DEBUG.enter(METHOD_NAME);

    this.connectionSettings = settings;

    try {
      // No request controls are passed; the provider connects and authenticates using only the
      // settings in the environment table.
      dc = new InitialLdapContext(connectionSettings, null);
    } catch (AuthenticationException ax) {
      // A rejected bind becomes code 1, carrying the provider URL so the message can name the
      // server.
      DEBUG.finer("AuthenticationException:" + ax.getMessage());
      String providerUrl = (String) settings.get(Context.PROVIDER_URL);
      throw new MxLdapException(1, providerUrl);
    } catch (ServiceUnavailableException sx) {
      DEBUG.finer("ServiceUnavailableException:" + sx.getMessage());
      String providerUrl = (String) settings.get(Context.PROVIDER_URL);
      throw new MxLdapException(2, providerUrl);
    } catch (CommunicationException cx) {
      // JNDI wraps socket and TLS failures in CommunicationException, and the class of the root
      // cause picks the code. For example, a refused port (ConnectException) or a missing route
      // both give code 2, the same code as ServiceUnavailableException.
      Throwable rootCause = cx.getRootCause();
      DEBUG.fine("CommunicationException:" + cx.getMessage() + "; Root:" + rootCause);
      String providerUrl = (String) settings.get(Context.PROVIDER_URL);
      // Read from a custom environment key and used only for the unknown-host case, where code 3
      // carries the host name instead of the URL; it is null if the caller did not set that key.
      String hostName = (String) settings.get("com.hp.mx.core.ldap.MxDirectoryServerName");
      if (rootCause == null) {
        // With no root cause there is nothing to classify, so the CommunicationException itself is
        // wrapped.
        DEBUG.exception(cx);
        throw new MxLdapException(cx);
      } else if (rootCause instanceof ConnectException) {
        throw new MxLdapException(2, providerUrl, rootCause);
      } else if (rootCause instanceof NoRouteToHostException) {
        throw new MxLdapException(2, providerUrl, rootCause);
      } else if (rootCause instanceof UnknownHostException) {
        throw new MxLdapException(3, hostName);
      } else if (rootCause instanceof SocketException) {
        throw new MxLdapException(6, providerUrl);
      } else if (rootCause instanceof SSLHandshakeException) {
        String rootCauseMessage = rootCause.getMessage();
        if ((rootCauseMessage == null) ||
            ((rootCauseMessage.indexOf("sun.security.validator.ValidatorException") < 0) &&
             (rootCauseMessage.toLowerCase().indexOf("no trusted certificate") < 0))) {
          throw new MxLdapException(6, providerUrl);
        }
        throw new MxLdapException(7, providerUrl);
      } else {
        DEBUG.exception(cx);
        throw new MxLdapException(rootCause);
      }
    } catch (Exception ex) {
      DEBUG.exception(ex);
      Throwable rootCause = null;
      if (ex instanceof NamingException) {
        rootCause = ((NamingException) ex).getRootCause();
      }
      if (rootCause != null) {
        DEBUG.exception(rootCause);
        throw new MxLdapException(rootCause);
      } else {
        throw new MxLdapException(ex);
      }
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Searches the specified container for computers and returns all groups that
   * contain said computer.
   *
   *
   * If found in an OU, returns
   *   computerSearchResult.getDN()
   *   computerSearchResult.getGroups()
   *
   * If found in a Group, returns all target group names found in computerSearchResult.getGroups()
   *
   * @param searchContexts
   * @param searchSubtrees
   * @param dnsHostName
   * @param commonName
   * @param distinguishedName  Group specific search
   * @param searchCN group member lists are searched for the computer's CN only when greater than 1
   */
  public MxLdapSearchResultComputer searchForComputer(String[] searchContexts,
                                                      boolean[] searchSubtrees,
                                                      String dnsHostName,
                                                      String commonName,
                                                      String distinguishedName,
                                                      int searchCN) throws MxLdapException {

    final String METHOD_NAME = "MxLdapConnection.searchForComputer()";
    DEBUG.enter(METHOD_NAME);

    // One result object gathers the DN and the found and absent contexts from every step below. It
    // is returned even when nothing matched, so callers must inspect it rather than test for null.
    MxLdapSearchResultComputer computerSearchResult = new MxLdapSearchResultComputer();

    boolean foundInContainer = false;

    // search for computer in designated containers
    // by dns name
    if ((dnsHostName != null) && (dnsHostName.length() > 0)) {
      // Filter combines the computer object test with the DNS host name; a null or empty name
      // skips this step entirely.
      MxLdapSearchAttributes searchCriteria = new MxLdapSearchAttributes(MxLdapSearchAttribute.IS_COMPUTER);
      searchCriteria.add(MxLdapSearchAttribute.ByDnsHostName(dnsHostName));
      foundInContainer = searchContainerForComputer(
          searchContexts,
          searchSubtrees,
          searchCriteria,
          computerSearchResult);
    }
    // by cn
    if (!foundInContainer && (commonName != null) && (commonName.length() > 0)) {
      // The common-name lookup runs only when the DNS lookup produced no single match, so a DNS
      // match always takes precedence over a CN match.
      MxLdapSearchAttributes searchCriteria = new MxLdapSearchAttributes(MxLdapSearchAttribute.IS_COMPUTER);
      searchCriteria.add(MxLdapSearchAttribute.ByCommonName(commonName));
      foundInContainer = searchContainerForComputer(
          searchContexts,
          searchSubtrees,
          searchCriteria,
          computerSearchResult);
    }

    // Search group membership for the DN
    String groupSearchDN = null;
    // Group membership is checked with the DN just found in a container, otherwise with the
    // caller's DN. With neither, this step is skipped and only the member-list walks below can
    // find the computer.
    if (foundInContainer) {
      // When found in a container, use the found computer DN for searching groups
      groupSearchDN = computerSearchResult.getDN();
    } else if ((distinguishedName != null) && (distinguishedName.length() > 0)) {
      groupSearchDN = distinguishedName;
    } 

    boolean foundGroup = false;
    if ((groupSearchDN != null) && (groupSearchDN.length() > 0)) {
      foundGroup = searchGroupForComputer(
              searchContexts,
              groupSearchDN,
              computerSearchResult);
    }

    // search group member attributes for matching dns names
    if (!foundGroup && (dnsHostName != null) && (dnsHostName.length() > 0)) {
      // Fallback when no group lists the DN: every member entry of each group context is tested
      // against the DNS host name filter.
      MxLdapSearchAttributes searchCriteria = new MxLdapSearchAttributes(MxLdapSearchAttribute.IS_COMPUTER);
      searchCriteria.add(MxLdapSearchAttribute.ByDnsHostName(dnsHostName));
      foundGroup = searchGroupMembersForComputer(
              searchContexts,
              searchCriteria,
              computerSearchResult);
    }
    // search group member attributes for matching common names
    if (!foundGroup &&
        ((commonName != null) && (commonName.length() > 0)) &&
        searchCN>1) {
      // The common-name walk needs searchCN above 1, so 0 and 1 disable it. For example, searchCN
      // 2 with a CN and no earlier group hit runs it.
      MxLdapSearchAttributes searchCriteria = new MxLdapSearchAttributes(MxLdapSearchAttribute.IS_COMPUTER);
      searchCriteria.add(MxLdapSearchAttribute.ByCommonName(commonName));
      foundGroup = searchGroupMembersForComputer(
              searchContexts,
              searchCriteria,
              computerSearchResult);
    }

    DEBUG.exit(METHOD_NAME);

    return computerSearchResult;
  }

  /**
   * Searches the containers specified for a computer matching the given search attributes.
   *
   * @param searchContexts
   * @param searchSubtrees
   * @param searchAttrs
   * @param computerSearchResult Caches the dn of the found computer (null if not found) and all
   *             group or OU that the computer was determined to be a member of
   * @return true or false
   */
  public boolean searchContainerForComputer(String[] searchContexts,
                                            boolean[] searchSubtrees,
                                            MxLdapSearchAttributes searchAttrs,
                                            MxLdapSearchResultComputer computerSearchResult) throws MxLdapException {

    final String METHOD_NAME = "MxLdapConnection.searchContainerForComputer()";
    DEBUG.enter(METHOD_NAME);
    
    boolean foundComputer = false;

    // Builds the filter expression and its arguments once; the same filter is then run in every
    // context.
    searchAttrs.computeSearchFilter();

    NamingEnumeration dirSearchResults = null;
    String providerUrl = (String) connectionSettings.get(Context.PROVIDER_URL);

    int i = 0;
    // The loop does not stop at the first hit. Every context is searched, and setDN is called
    // again for each context that matches.
    while (i < searchContexts.length) {

      String searchContext = searchContexts[i];

      // Resolves and caches the context type on first use. readContextInfo either stores an entry
      // for the DN or throws, so the lookup below finds a set.
      if (knownContextNames.containsKey(searchContext) == false) {
        readContextInfo(searchContext);
      }

      HashSet contextSet = (HashSet)knownContextNames.get(searchContext);
      MxLdapGroupName[] contextNames = (MxLdapGroupName[])contextSet.toArray(new MxLdapGroupName[0]);

      // Do not add windows group as found container
      // Windows search must be handled in different approach
      boolean isGroupType = false;
      // A context counts as a group if any of its cached entries is a group. Such contexts are
      // skipped here and left to the group searches.
      for (int c=0; c<contextNames.length; ++c) {
        if (contextNames[c].getType() == MxLdapGroupName.GroupType.GROUP) {
          isGroupType = true;
        }
        if (DEBUG.check(40)) {
          DEBUG.finest("Context name: " + contextNames[c].toString());
        }
      }

      if (isGroupType == false) {  // Standard OU container only

        boolean foundInThisContext = false;
  
        // searchSubtrees is indexed in step with searchContexts, so it must be at least as long.
        int scopeLevel = SearchControls.ONELEVEL_SCOPE;
        if (searchSubtrees[i]) {
          scopeLevel = SearchControls.SUBTREE_SCOPE;
          DEBUG.finest("Search scope: subtree");
        } else {
          DEBUG.finest("Search scope: one-level");
        }
        
        // Only the DN is requested, since that is all that is stored on a match.
        String[] attrsToReturn = new String[] {
            MxLdapAttributeName.DISTINGUISHEDNAME};
        SearchControls sc = new SearchControls();
        sc.setSearchScope(scopeLevel);
        sc.setReturningAttributes(attrsToReturn);
  
        try {
          try {
            // Filter arguments are passed separately, so JNDI encodes the name values into the
            // filter rather than splicing them in as text.
            dirSearchResults = dc.search(searchContext,
                                         searchAttrs.getSearchFilterExpression(),
                                         searchAttrs.getSearchFilterArguments(),
                                         sc);
          } catch (NamingException nx) {
            DEBUG.severe("search group exception for " + searchContext + " in " + providerUrl + ": " + nx);
            // A failed search aborts the whole call with code 4; the finally block still runs but
            // has nothing new to close.
            throw new MxLdapException(4, providerUrl, searchContext);
          }
          // only a single match is accepted
          try {
            // A context counts as a hit only when exactly one entry is returned. Two or more are
            // logged as indeterminate, and the context is then recorded as absent.
            if (dirSearchResults.hasMore()) {
              SearchResult result = (SearchResult) dirSearchResults.next();
              if (dirSearchResults.hasMore() == false) {
                  Attributes resultAttrs = result.getAttributes();
                  Attribute attr = resultAttrs.get(MxLdapAttributeName.DISTINGUISHEDNAME);
                  if (attr != null) {
                    String hostDN = (String) attr.get();
                    computerSearchResult.setDN(hostDN);
                    // Every cached entry of the context is recorded as containing the computer,
                    // for example both the OU entry and its domain entry.
                    computerSearchResult.addFoundGroups(contextNames);
  
                    foundInThisContext = true;
                    foundComputer = true;
                    DEBUG.finer("Computer DN: " + hostDN);
                  }
              } else {
                DEBUG.warning("Indeterminate computer search " + searchAttrs.toDebugString());
              }
            }
          } catch (NamingException nx) {
            // Errors while reading results are only logged; the context is then treated as absent.
            DEBUG.warning("searchContainerForComputer error for " + searchContext + " on " + providerUrl + ": " + nx);
          }
        } finally {
          // Closes the enumeration on every path and clears the shared variable, so the next
          // context starts from null.
          if (dirSearchResults != null) {
            try {
              dirSearchResults.close();
              dirSearchResults = null;
            } catch (NamingException nx) {
              DEBUG.severe("MxLdapConnection.searchContainerForComputer() results close error: " + nx);
              dirSearchResults = null;
            }
          }
        }
        // Only non-group contexts reach here, so the absent list receives only OU or domain
        // contexts that were searched without a single match.
        if (foundInThisContext == false) {
          computerSearchResult.addAbsentGroups(contextNames);
        }
      }

      i += 1;
    }

    DEBUG.exit(METHOD_NAME);
    
    return foundComputer;
  }

  /**
   * Search each provided targetGroup object for "member" attributes with values matching the
   * specified searchName
   *
   * @param searchContexts
   * @param searchName
   * @param computerSearchResult Caches the DN and groups of the found computer, or null if not found
   */
  public boolean searchGroupForComputer(String[] searchContexts,
                                        String searchName,
                                        MxLdapSearchResultComputer computerSearchResult) throws MxLdapException {

    final String METHOD_NAME = "MxLdapConnection.searchGroupForComputer()";
    DEBUG.enter(METHOD_NAME);
    
    boolean foundComputer = false;

    // Filter matches entries whose member attribute holds the given DN.
    MxLdapSearchAttributes searchAttrs = new MxLdapSearchAttributes(
        MxLdapSearchAttribute.ByMember(searchName));
    searchAttrs.computeSearchFilter();

    NamingEnumeration dirSearchResults = null;
    String providerUrl = (String) connectionSettings.get(Context.PROVIDER_URL);

    int i = 0;
    while (i < searchContexts.length) {

      String searchContext = searchContexts[i];

      if (knownContextNames.containsKey(searchContext) == false) {
        readContextInfo(searchContext);
      }

      HashSet contextSet = (HashSet)knownContextNames.get(searchContext);
      MxLdapGroupName[] contextNames = (MxLdapGroupName[])contextSet.toArray(new MxLdapGroupName[0]);

      // Only add windows group as found container
      // "member" object class rule is different from "uniquemember"
      boolean isGroupType = false;
      for (int c=0; c<contextNames.length; ++c) {
        if (contextNames[c].getType() == MxLdapGroupName.GroupType.GROUP) {
          isGroupType = true;
        }
      }

      // Only group contexts are searched; OU and domain contexts are recorded neither as found nor
      // as absent here.
      if (isGroupType == true) {  // Standard Group only

        boolean foundInThisContext = false;
  
        String[] attrsToReturn = new String[] {
            MxLdapAttributeName.MEMBER};
        SearchControls sc = new SearchControls();
        // Base-object scope tests the group entry itself, so at most one entry comes back per
        // context.
        sc.setSearchScope(SearchControls.OBJECT_SCOPE);
        sc.setReturningAttributes(attrsToReturn);
  
        try {
          try {
            dirSearchResults = dc.search(searchContext,
                                         searchAttrs.getSearchFilterExpression(),
                                         searchAttrs.getSearchFilterArguments(),
                                         sc);
          } catch (NamingException nx) {
            DEBUG.severe("search group exception for " + searchContext + " in " + providerUrl + ": " + nx);
            throw new MxLdapException(4, providerUrl, searchContext);
          }
          try {
            // Any returned entry that carries a member attribute is a hit. The DN recorded is the
            // searched name itself, not a value read from the server.
            while (dirSearchResults.hasMore()) {
  
              SearchResult result = (SearchResult) dirSearchResults.next();
  
              Attributes resultAttrs = result.getAttributes();
              Attribute attr = resultAttrs.get(MxLdapAttributeName.MEMBER);
              if (attr != null) {
  
                // Found a match
                computerSearchResult.setDN(searchName);
                computerSearchResult.addFoundGroups(contextNames);
    
                foundInThisContext = true;
                foundComputer = true;
                DEBUG.finer("Computer DN: " + searchName);
              }
  
            }
          } catch (NamingException nx) {
            DEBUG.warning("exception during searchGroupForComputer on " + searchContext + " on " + providerUrl + ": " + nx);
          }
        } finally {
          if (dirSearchResults != null) {
            try {
              dirSearchResults.close();
              dirSearchResults = null;
            } catch (NamingException nx) {
              DEBUG.severe("MxLdapConnection.searchGroupForComputer() results close error: " + nx);
              dirSearchResults = null;
            }
          }
        }
        if (foundInThisContext == false) {
          computerSearchResult.addAbsentGroups(contextNames);
        }
      }

      i += 1;
    }

    DEBUG.exit(METHOD_NAME);
    
    return foundComputer;
  }

  /**
   * This routine is comprised of two steps:
   *
   *  a) based on each target group DN, read the member attributes - all must be a string
   *  b) search each retrieved member DN for the matching criteria of this search request
   *
   *
   * @param searchContexts
   * @param searchAttrs
   * @param computerSearchResult Caches the DN and groups of the found computer, or null if not found
   * @return true if the computer was found among the group members
   */
  public boolean searchGroupMembersForComputer(String[] searchContexts,
                                               MxLdapSearchAttributes searchAttrs,
                                               MxLdapSearchResultComputer computerSearchResult) throws MxLdapException {

    final String METHOD_NAME = "MxLdapConnection.searchGroupMembersForComputer()";
    DEBUG.enter(METHOD_NAME);
    
    boolean foundComputer = false;

    // The caller's criteria are turned into a filter once and reused for every member DN.
    searchAttrs.computeSearchFilter();

    String[] attrsToReturn = new String[] {
        MxLdapAttributeName.DISTINGUISHEDNAME};
    SearchControls sc = new SearchControls();
    // Base-object scope, together with the computer filter, asks whether a single member entry is
    // itself the wanted computer, returning only its DN.
    sc.setSearchScope(SearchControls.OBJECT_SCOPE);
    sc.setReturningAttributes(attrsToReturn);

    NamingEnumeration dirSearchResults = null;
    String providerUrl = (String) connectionSettings.get(Context.PROVIDER_URL);

    // for each search context, determine the member attribute values
    // from each DN value, use the context and searchAttrs to search for computer
    // if found, return computer DN and the search context

    int i = 0;
    while (i < searchContexts.length) {

      String searchContext = searchContexts[i];

      if (knownContextNames.containsKey(searchContext) == false) {
        readContextInfo(searchContext);
      }

      HashSet contextSet = (HashSet)knownContextNames.get(searchContext);
      MxLdapGroupName[] contextNames = (MxLdapGroupName[])contextSet.toArray(new MxLdapGroupName[0]);

      // Only add windows group as found container
      // "member" object class rule is different from "uniquemember"
      boolean isGroupType = false;
      for (int c=0; c<contextNames.length; ++c) {
        if (contextNames[c].getType() == MxLdapGroupName.GroupType.GROUP) {
          isGroupType = true;
        }
      }

      if (isGroupType == true) {  // Standard Group only

        boolean foundInThisContext = false;
        String[] desiredAttrs = {MxLdapAttributeName.MEMBER};
        Attributes returnedAttrs = null;

        try {
          // Reads the group's full member list; failing to read it aborts the whole call with code
          // 4.
          returnedAttrs = dc.getAttributes(searchContext, desiredAttrs);
        } catch (NamingException nx) {
          DEBUG.error("exception reading group member list for " + searchContext + " in " + providerUrl + ": " + nx);
          throw new MxLdapException(4, providerUrl, searchContext);
        }
        
        Attribute attrMember = returnedAttrs.get(MxLdapAttributeName.MEMBER);
        // A group without a member attribute aborts the whole call with code 5 instead of being
        // marked absent, so later contexts are not searched.
        if (attrMember == null) {
          DEBUG.severe("Could not find member attributes for " + searchContext + " in " + providerUrl);
          throw new MxLdapException(5,
                                    providerUrl,
                                    searchContext,
                                    MxLdapAttributeName.MEMBER);
        } else {

          // attributes were retrieved - now parse each member DN value for a computer match
          try {
              NamingEnumeration ne = attrMember.getAll();
              while (ne.hasMore()) {
                Object oMember = ne.next();
                // Member values that are not Strings are skipped without a log entry.
                if (oMember instanceof String) {

                  String memberDN = (String)oMember;

                  // Each member DN is searched on its own. A member that is missing or cannot be
                  // read is only logged, so one bad member does not stop the walk.
                  try {
                    // search the DN using the searchAttrs only
                    // if a computer matches this .. then its a match
                    dirSearchResults = dc.search(memberDN,
                                                 searchAttrs.getSearchFilterExpression(),
                                                 searchAttrs.getSearchFilterArguments(),
                                                 sc);
                    // Only the first result is read, since a base-object search returns at most
                    // the entry itself.
                    if (dirSearchResults.hasMore()) {
                      SearchResult result = (SearchResult) dirSearchResults.next();

                      Attributes resultAttrs = result.getAttributes();
                      Attribute attr = resultAttrs.get(MxLdapAttributeName.DISTINGUISHEDNAME);
                      if (attr != null) {
  
                        // Found a match
                        String hostDN = (String) attr.get();
                        computerSearchResult.setDN(hostDN);
                        // The walk continues after a hit, so addFoundGroups is called once for
                        // each matching member of the same group.
                        computerSearchResult.addFoundGroups(contextNames);
  
                        foundInThisContext = true;
                        foundComputer = true;
                        DEBUG.finer("Computer DN: " + hostDN);
                      }
                    }

                  } catch (NamingException nx) {
                    DEBUG.warning("exception reading member DN for " + memberDN + " in " + providerUrl + ": " + nx);
                  } finally {
                    if (dirSearchResults != null) {
                      try {
                        dirSearchResults.close();
                        dirSearchResults = null;
                      } catch (NamingException nx) {
                        DEBUG.severe("MxLdapConnection.searchGroupMembersForComputer() results close error: " + nx);
                        dirSearchResults = null;
                      }
                    }
                  }
                }
              }
          } catch (NamingException nx) {
            DEBUG.warning("error processing group member list for " + searchContext + " in " + providerUrl + ": " + nx);
          }
        }
        // Recorded as absent only when no member of this group matched.
        if (foundInThisContext == false) {
          computerSearchResult.addAbsentGroups(contextNames);
        }
      }

      i += 1;
    }

    DEBUG.exit(METHOD_NAME);
    
    return foundComputer;
  }

  /**
   * Read the object class and name attributes of the specified domain component, OU or group
   *
   * dc=subdomain,dc=domain,dc=com
   * ou=Accounting,dc=domain,dc=com
   *             cn=DemoAuthorizedServers
   *
   * @param objectDN
   * @throws com.hp.mx.exceptions.MxLdapException
   */
  public void readContextInfo(String objectDN) throws MxLdapException {

    final String METHOD_NAME = "MxLdapConnection.readContextInfo()";
    DEBUG.enter(METHOD_NAME);
    
    // Locks the cache so two threads cannot both read and store the same DN. The containsKey test
    // is repeated inside the lock because callers test it without holding the lock.
    synchronized(knownContextNames) {

      if (knownContextNames.containsKey(objectDN) == false) {

        DEBUG.finer("readContextInfo() reading: " + objectDN);

        // The object class decides how the DN is cached, and the name becomes the cached display
        // name.
        String[] desiredAttrs = {
            MxLdapAttributeName.OBJECTCLASS,
            MxLdapAttributeName.NAME};
        Attributes returnedAttrs = null;
        String providerUrl = (String) connectionSettings.get(Context.PROVIDER_URL);
        boolean foundClass = false;

        try {
            returnedAttrs = dc.getAttributes(objectDN, desiredAttrs);
        } catch (NamingException nx) {
          DEBUG.error("readContextInfo exception for " + objectDN + " in " + providerUrl + ": " + nx);
          throw new MxLdapException(4, providerUrl, objectDN);
        }

        try {
          Attribute attrObjectClass = returnedAttrs.get(MxLdapAttributeName.OBJECTCLASS);
          if (attrObjectClass == null) {
            DEBUG.severe("No objectClass attributes for " + objectDN + " in " + providerUrl);
            throw new MxLdapException(5,
                                      providerUrl,
                                      objectDN,
                                      MxLdapAttributeName.OBJECTCLASS);
          } else {
            StringBuffer dbgObjClassName = new StringBuffer();
            NamingEnumeration ne = attrObjectClass.getAll();
            // Stops at the first value equal, ignoring case, to one of the three class constants;
            // values matching none of them are skipped.
            while (ne.hasMore() && (!foundClass)) {
              Object oObjectClass = ne.next();
              if (oObjectClass instanceof String) {

                String value = (String)oObjectClass;

                if (DEBUG.check(40)) {
                  dbgObjClassName.append(value).append(".");
                }

                // A container gets no entry of its own; only the domain that readWindowsDomainName
                // finds is cached under its DN.
                if (value.equalsIgnoreCase(MxLdapAttributeName.OC_CONTAINER)) {
                  // ignore the container name and use the WindowsDomainName
                  readWindowsDomainName(objectDN);
                  foundClass = true;

                } else if (value.equalsIgnoreCase(MxLdapAttributeName.OC_ORGANIZATIONALUNIT)) {

                  // An OU is cached under its name, and then its domain is added to the same set,
                  // so the DN ends up with both an OU entry and a DOMAIN entry.
                  String name = getAttributeName(returnedAttrs);
                  if (name != null) {
                    HashSet objectList = new HashSet();
                    MxLdapGroupName gn = new MxLdapGroupName(objectDN,
                            MxLdapGroupName.GroupType.OU, name);
                    objectList.add(gn);
                    knownContextNames.put(objectDN, objectList);
                    DEBUG.finer("New context: " + gn.toString());

                    // Read the domain name of the OU as well
                    readWindowsDomainName(objectDN);
                    foundClass = true;

                  } else {
                    DEBUG.error("No name for OU");
                    foundClass = false;
                    // A missing name ends the loop with foundClass false, which leads to the code
                    // 5 exception below.
                    break;
                  }

                } else if (value.equalsIgnoreCase(MxLdapAttributeName.OC_GROUP)) {

                  // A group gets only a GROUP entry; no domain lookup is made for it.
                  String name = getAttributeName(returnedAttrs);
                  if (name != null) {
                    HashSet objectList = new HashSet();
                    MxLdapGroupName gn = new MxLdapGroupName(objectDN,
                            MxLdapGroupName.GroupType.GROUP, name);
                    objectList.add(gn);
                    knownContextNames.put(objectDN, objectList);
                    DEBUG.finer("New context: " + gn.toString());
                    foundClass = true;

                  } else {
                    DEBUG.error("No name for GROUP");
                    foundClass = false;
                    break;
                  }

                } else {
                  continue;
                }
              } else {
                DEBUG.severe("objectClass value is not of type String, but "
                        + oObjectClass.getClass().toString());
              }
            }

            if (DEBUG.check(40)) {
              DEBUG.finest("objectClass for {0}: {1}", objectDN, dbgObjClassName.toString());
            }
          }

        } catch (NamingException ex) {
          DEBUG.severe(ex.toString() + "; error reading object type for: " + objectDN);
          foundClass = false;
        }

        // Reached when no value matched, a name was missing, or reading failed. The caller gets
        // code 5 naming the name attribute, and nothing is cached, so a later call reads the DN
        // again.
        if (foundClass == false) {
          DEBUG.severe("Failed to determine object class for " + objectDN + " in " + providerUrl);
          throw new MxLdapException(5,
                                    providerUrl,
                                    objectDN,
                                    MxLdapAttributeName.NAME);
        }
      }
    }

    DEBUG.exit(METHOD_NAME);
  }

  /**
   * Returns the first value of the name attribute when it is a String, otherwise null; a read
   * error is logged and also yields null.
   */
  private String getAttributeName(Attributes returnedAttrs) {
    Attribute attrName = returnedAttrs.get(MxLdapAttributeName.NAME);
    String name = null;
    if (attrName != null) {
      try {
        Object oName = attrName.get();
        if (oName instanceof String) {
          name = (String) oName;
        } else {
          DEBUG.error("name is not of class String, but " + oName.getClass().toString());
        }

      } catch (NamingException nx) {
        DEBUG.error("Exception getting attribute name " + nx);
      }
    }
    return name;
  }

  /**
   * Looks up the domainDNS object named by the dc= part of the given DN and adds
   * its name as a domain context for that DN.
   */
  public void readWindowsDomainName(String objectDN) throws MxLdapException {

    final String METHOD_NAME = "MxLdapConnection.readWindowsDomainName()";
    DEBUG.enter(METHOD_NAME);

    // Trims the DN to its domain part. Whitespace before each '=' is removed, then everything
    // before the first "dc=" (any case) is dropped. For example, "ou=Accounting, DC
    // =domain,dc=com" becomes "ou=Accounting, DC=domain,dc=com" and then "DC=domain,dc=com".
    String domainDN = objectDN.replaceAll("\\s+=", "=");
    int dcIndex = domainDN.toLowerCase().indexOf("dc=");
    domainDN = domainDN.substring(dcIndex);

    MxLdapSearchAttributes searchAttrs = new MxLdapSearchAttributes(MxLdapSearchAttribute.IS_DOMAINDNS);
    searchAttrs.computeSearchFilter();

    String[] attrsToReturn = new String[] {
            MxLdapAttributeName.NAME};
    SearchControls sc = new SearchControls();
    // Base-object scope means the trimmed DN itself must be the domainDNS object; entries beneath
    // it are not considered.
    sc.setSearchScope(SearchControls.OBJECT_SCOPE);
    sc.setReturningAttributes(attrsToReturn);

    NamingEnumeration dirSearchResults = null;

    try {
      String providerUrl = (String) connectionSettings.get(Context.PROVIDER_URL);

      DEBUG.finer("readWindowsDomainName() reading: " + objectDN);

      boolean foundDomain = false;

      try {
        // search the domain DN as base only for a domainDNS object
        dirSearchResults = dc.search(domainDN,
                                     searchAttrs.getSearchFilterExpression(),
                                     searchAttrs.getSearchFilterArguments(),
                                     sc);
      } catch (NamingException nx) {
        DEBUG.severe("readWindowsDomainName exception for " + domainDN + " in " + providerUrl + ": " + nx);
        throw new MxLdapException(4, providerUrl, domainDN);
      }

      try {
        // An empty result aborts with code 5, naming the domainDNS attribute id.
        if (dirSearchResults.hasMore()) {
          // Stops at the first result that carries a name; that value is cast to String.
          while (dirSearchResults.hasMore() && (!foundDomain)) {
            SearchResult result = (SearchResult) dirSearchResults.next();

              Attributes resultAttrs = result.getAttributes();
              Attribute attr = resultAttrs.get(MxLdapAttributeName.NAME);
              if (attr != null) {

                // Found a match - store with the objectDN
                String domainName = (String) attr.get();
                foundDomain = true;
                HashSet objectList = null;
                
                // The domain entry joins any set already cached for the original DN, such as the
                // OU entry stored just before by readContextInfo. The set is stored under the full
                // DN, not under the trimmed domain DN.
                if (knownContextNames.containsKey(objectDN)) {
                  DEBUG.finer("Adding domain {0} to existing context for {1}", domainName, objectDN);
                  objectList = (HashSet) knownContextNames.get(objectDN);
                } else {
                  objectList = new HashSet();
                }
                MxLdapGroupName gn = new MxLdapGroupName(objectDN, 
                        MxLdapGroupName.GroupType.DOMAIN, domainName);
                objectList.add(gn);
                knownContextNames.put(objectDN, objectList);
                DEBUG.finer("New domain context {0} [#{1}]", gn.toString(), objectList.size());
              }
          }
        } else {
          DEBUG.severe("Did not satisfy search criteria during windows domain search: " + searchAttrs.toDebugString());
          throw new MxLdapException(5,
                                    providerUrl,
                                    domainDN,
                                    MxLdapSearchAttribute.IS_DOMAINDNS.getId());
        }

      } catch (NamingException ex) {
        // Read errors are only logged, then fall through to the code 5 check below.
        DEBUG.severe("Exception reading windows domain name " + ex);
        foundDomain = false;
      }

      if (foundDomain == false) {
        DEBUG.severe("Failed to find windows domain name for " + domainDN + " in " + providerUrl);
        throw new MxLdapException(5,
                                  providerUrl,
                                  domainDN,
                                  MxLdapAttributeName.NAME);
      }
    } finally {
      // Closes the enumeration whether the lookup succeeded or threw.
      if (dirSearchResults != null) {
        try {
          dirSearchResults.close();
          dirSearchResults = null;
        } catch (NamingException nx) {
          DEBUG.severe("MxLdapConnection.readWindowsDomainName() results close error: " + nx);
          dirSearchResults = null;
        }
      }
    }

    DEBUG.exit(METHOD_NAME);
  }

  public void close() {

    final String METHOD_NAME = "MxLdapConnection.close()";
    DEBUG.enter(METHOD_NAME);
    
    // Clears dc even when closing fails, so a second call to close does nothing.
    if (dc != null) {
      try {
        dc.close();
        dc = null;
      } catch (NamingException ex) {
        DEBUG.severe("error closing context for: " + connectionSettings + "\n" + ex);
        dc = null;
      }
    }

    DEBUG.exit(METHOD_NAME);
  }

}
