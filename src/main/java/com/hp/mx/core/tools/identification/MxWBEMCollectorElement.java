/*
 * Holds one collector definition: a primary WBEM query plus three lists of extra queries, keyed by
 * the idnode type strings self, associated and container. MxWBEMCollectorParser fills these by
 * setting the primary query in place and adding parsed queries to the list returned for each
 * idnode type. getAndSetNodeAttrsAndValues runs the primary query or one list of queries against a
 * supplied connection, and every query appends its rows to the same caller-owned idDataList. The
 * lists are CopyOnWriteArrayList, so each loop here walks a snapshot, and additions made during a
 * walk are not seen by it.
 */
package com.hp.mx.core.tools.identification;

import com.hp.mx.core.utilities.wbem.MxWBEMConnect;
import com.hp.mx.core.utilities.wbem.MxWBEMUtils;
import com.hp.mx.utilities.DebugSubsystem;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/*
  This class represents the wbemcollector element in the hwdiscovery
  collector configuration xml file.  This class holds the info for one wbemcollector.  

  To collect all the information for one host, it involves the primary WBEMQuery
  and several other WBEMQuery for the self node, the associated node and the
  container node.  
*/
public class MxWBEMCollectorElement{

    /**
     * Static logger shared by every instance; the fine, finer and panic calls below all go through
     * it.
     */
    private static DebugSubsystem DEBUG= new DebugSubsystem(MxWBEMCollectorElement.class, "WBEM/WMI debugs ");
	
    // primary WBEM query
    private MxWBEMQuery m_primaryWBEMQuery = null;
	
    // list of WBEM query for self, associated and container node
    private CopyOnWriteArrayList<MxWBEMQuery> m_wbemQueriesForSelfNode=null;
    private CopyOnWriteArrayList<MxWBEMQuery> m_wbemQueriesForAssociatedNode=null;
    private CopyOnWriteArrayList<MxWBEMQuery> m_wbemQueriesForContainerNode=null;
	
    // container type
    private String m_containerType= null;
    // associated type
    private String m_associatedType= null;

	
    // constructor 
    public MxWBEMCollectorElement(){
	m_primaryWBEMQuery = new MxWBEMQuery();
	// All three lists are created up front in both constructors, so a valid idnode type never maps
	// to a null list.
	m_wbemQueriesForSelfNode = new CopyOnWriteArrayList<MxWBEMQuery>();
	m_wbemQueriesForAssociatedNode = new CopyOnWriteArrayList<MxWBEMQuery>();
	m_wbemQueriesForContainerNode = new CopyOnWriteArrayList<MxWBEMQuery>();
    }

    public MxWBEMCollectorElement(String ns, String cn){
	// With this constructor the primary query gets its namespace and class name at once; with the
	// no-arg one it starts empty and is filled later by setPrimaryWBEMQuery.
	m_primaryWBEMQuery = new MxWBEMQuery(ns, cn);
	m_wbemQueriesForSelfNode = new CopyOnWriteArrayList<MxWBEMQuery>();
	m_wbemQueriesForAssociatedNode = new CopyOnWriteArrayList<MxWBEMQuery>();
	m_wbemQueriesForContainerNode = new CopyOnWriteArrayList<MxWBEMQuery>();

    }
	
    // access method
    public MxWBEMQuery getPrimaryWBEMQuery(){
	return m_primaryWBEMQuery;
    }

    // set methods
    public void setPrimaryWBEMQuery(String ns, String cn){
	DEBUG.fine("MxWBEMCollectorParser:attrib ns="+ns+";cn="+cn);
	// Updates the existing primary query object in place instead of replacing it, so a reference
	// already obtained from getPrimaryWBEMQuery stays current.
	m_primaryWBEMQuery.setWBEMQuery(ns, cn);
    }
    public void setPrimaryWBEMQuery(String ns, String cn, String refProp, String resultClass){
	DEBUG.finest("MxWBEMCollectorParser:attrib ns="+ns
		      +";cn="+cn+"; refProp="+refProp+", resultClass="+resultClass);
	m_primaryWBEMQuery.setWBEMQuery(ns, cn, refProp, resultClass);
    }

    public void addWBEMQueryByIdnodeType(String idnodeType, MxWBEMQuery newWBEMQuery){
	// Matching here is case-sensitive ("Self" is not accepted), whereas
	// getAndSetNodeAttrsAndValues ignores case.
	if(idnodeType.equals(MxWBEMCollectorParser.NODE_ITSELF) ){
	    m_wbemQueriesForSelfNode.add(newWBEMQuery);
	}else if(idnodeType.equals(MxWBEMCollectorParser.ASSOCIATED_NODE) ){
	    m_wbemQueriesForAssociatedNode.add(newWBEMQuery);
	}else if(idnodeType.equals(MxWBEMCollectorParser.CONTAINER_NODE) ){
	    m_wbemQueriesForContainerNode.add(newWBEMQuery);
	}else{
	    // For an unrecognised type the query is stored in no list; only the panic message records
	    // it.
	    DEBUG.panic(" <<<<????>>>>idnodetype is invalid");
	}
    }

    public String getContainerType(){ 	return m_containerType;    }
    public void setContainerType(String conType){
	m_containerType = conType;
    }
	
    public String getAssociatedType(){  return m_associatedType; }
    public void setAssociatedType(String assoType){ m_associatedType=assoType; }
	
    /**
     * Returns the live list, not a copy, which is how the parser adds queries straight into this
     * element.
     */
    public CopyOnWriteArrayList<MxWBEMQuery> getWBEMQueriesByIdnodeType(String idnodeType){
	if( idnodeType.equals(MxWBEMCollectorParser.NODE_ITSELF)){
	    return m_wbemQueriesForSelfNode;
	}else if(idnodeType.equals(MxWBEMCollectorParser.ASSOCIATED_NODE)){
	    return m_wbemQueriesForAssociatedNode;
	}else if(idnodeType.equals(MxWBEMCollectorParser.CONTAINER_NODE)){
	    return m_wbemQueriesForContainerNode;
	}else{
	    DEBUG.panic("   <<<<????>>>> idnode type is invalud");
	}
	// Reached only for an unrecognised type, after the panic call returns; callers then hold null.
	return null;
    }

    /*
      This method is responsible for doing the actual
      collection and adding the node data for the 
      idnode type in question.   
		
      The real work is pushed down to the WBEMQuery 
      method getNodeAttrsAndValues.

      parameter:
      String  idnodeType:  primarywbemquery, self, associated or container
  
      CopyOnWriteArrayList<CopyOnWriteArrayList<MxIDNodeData>> idDataList
      the result list of all ID nodes, the queries append to it.  
    */
    public void getAndSetNodeAttrsAndValues(String idnodeType, 
					    MxWBEMConnect curwbemconnect,
					    MxWBEMUtils wbemutils,
					    CopyOnWriteArrayList<CopyOnWriteArrayList<MxIDNodeData>> idDataList)
    {
	// Besides the three idnode types, the literal primarywbemquery selects the primary query; all
	// four names match ignoring case, and any other string runs nothing.
	if(idnodeType.equalsIgnoreCase(MxWBEMCollectorParser.PRIMARY_WBEMQUERY_ELEMT)){ 
	    DEBUG.fine("<=========== queries for primary nodes ===========>");

	    m_primaryWBEMQuery.getNodeAttrsAndValues(curwbemconnect, wbemutils, idDataList);
	    DEBUG.fine( "    ---->ns="+m_primaryWBEMQuery.getNameSpace()+", className="
			+m_primaryWBEMQuery.getClassName()+", nodeattrsandvalues size="+idDataList.size() );
	}else if(idnodeType.equalsIgnoreCase( MxWBEMCollectorParser.NODE_ITSELF)){
	    DEBUG.fine("<=========== queries for extended nodes ===========>");

	    Iterator<MxWBEMQuery> itr= m_wbemQueriesForSelfNode.iterator();

	    while( itr.hasNext()){
		// Size is taken before each query so a query that appended no rows skips the log line;
		// e.g. 4 rows before and still 4 after leads to continue.
		int idDataSize = idDataList.size();
			
		MxWBEMQuery extendedQuery = itr.next();
		extendedQuery.getNodeAttrsAndValues(curwbemconnect, wbemutils, idDataList);
		if( idDataList.size() == idDataSize){
		    continue;
		}
		DEBUG.fine("     ---->ns="+extendedQuery.getNameSpace()
			   +", className="+extendedQuery.getClassName());
	    }
	}else if(idnodeType.equalsIgnoreCase( MxWBEMCollectorParser.CONTAINER_NODE)){
	    // Same per-query size check as the self branch, but without a banner log line.
	    Iterator<MxWBEMQuery> itr= m_wbemQueriesForContainerNode.iterator();

	    while( itr.hasNext()){

		int idDataSize = idDataList.size();

		MxWBEMQuery containerQuery = itr.next();
		containerQuery.getNodeAttrsAndValues(curwbemconnect, wbemutils, idDataList);
		if( idDataList.size() == idDataSize){
		    continue;
		}
		DEBUG.fine("    ---->ns="+containerQuery.getNameSpace()+", className="+
			    containerQuery.getClassName());
	    }
		
	}else if(idnodeType.equalsIgnoreCase( MxWBEMCollectorParser.ASSOCIATED_NODE)){
	    DEBUG.fine("<=========== queries for associated nodes ===========>");
	    // Size is taken once before the loop, so once any query has appended, each later query is
	    // logged whether or not it added rows; e.g. 3 before, the first query adds 2 (now 5), and
	    // a second adding none still logs because 5 differs from 3.
	    int idDataSize = idDataList.size();

	    Iterator<MxWBEMQuery> itr= m_wbemQueriesForAssociatedNode.iterator();
	    while( itr.hasNext()){
				
		MxWBEMQuery assoQuery = itr.next();
		assoQuery.getNodeAttrsAndValues(curwbemconnect, wbemutils, idDataList);
				
		if( idDataList.size() == idDataSize){
		    continue;
		}
		DEBUG.fine("    ---->ns="+assoQuery.getNameSpace()+", className="+assoQuery.getClassName());
	    }
	    // The reported size counts every row in idDataList, including rows appended by earlier
	    // calls for other idnode types.
	    DEBUG.fine(" asso node map size="+idDataList.size());
	}

    }

    /**
     * Logs the primary query first, then the self, associated and container queries in list order,
     * delegating the detail to each query's own dump.
     */
    public void dump(){
	int num=0;

	DEBUG.fine("<++++++++ primary wbem query ++++++++>");
	m_primaryWBEMQuery.dump();

	DEBUG.fine("<++++++++ additional wbem queries for self node ++++++++>");
	Iterator<MxWBEMQuery> itr= m_wbemQueriesForSelfNode.iterator();

	while( itr.hasNext()){
	    MxWBEMQuery curWBEMQuery = itr.next();
	    curWBEMQuery.dump();
	}

	DEBUG.fine("<++++++++ additional wbem queries for associated node ++++++++>");
	Iterator<MxWBEMQuery> assoQueriesItr= m_wbemQueriesForAssociatedNode.iterator();

	while( assoQueriesItr.hasNext()){
	    MxWBEMQuery assoWBEMQuery = assoQueriesItr.next();
	    assoWBEMQuery.dump();
	}

	DEBUG.fine("<++++++++ additional wbem queries for container node ++++++++>");
	Iterator<MxWBEMQuery>  containerQueriesItr= m_wbemQueriesForContainerNode.iterator();

	while( containerQueriesItr.hasNext()){
	    MxWBEMQuery containerWBEMQuery = containerQueriesItr.next();
	    containerWBEMQuery.dump();
	}

    }

}
