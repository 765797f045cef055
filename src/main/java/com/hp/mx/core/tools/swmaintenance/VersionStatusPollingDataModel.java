/*
 * Holds task parameters whose software catalog data comes from an SWTreeGenerator. initialize
 * builds either the tree and list or only the list, and caches the generator's SWTreeEventData.
 * The repository, catalog and status getters read that cached data, so they need initialize first.
 * Only selectedItem is written and read as XML, while the generator is transient and the event
 * data is rebuilt by initialize.
 */
package com.hp.mx.core.tools.swmaintenance;

import com.hp.mx.core.querymanager.components.SWTreeEventData;
import com.hp.mx.core.querymanager.components.SWTreeGenerator;
import com.hp.mx.core.subjects.usermanager.MxUser;
import com.hp.mx.core.taskmanager.TaskUserParameters;
import com.hp.mx.core.utilities.xmlserialize.XeXmlException;
import com.hp.mx.core.utilities.xmlserialize.XeXmlHelper;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Task parameters populated with the software catalog data built by the SWTreeGenerator.
 */

public class VersionStatusPollingDataModel extends TaskUserParameters 
{
    transient SWTreeGenerator  swTreeGenerator;
    String selectedItem;
    SWTreeEventData swEventData;
  
  public VersionStatusPollingDataModel ()
  {
  }
  /**
   * With getTree, builds the tree and list using the stored selectedItem. Otherwise it builds only
   * the list, with an empty selection string.
   */
  public void initialize (MxUser user, boolean getTree) {
    swTreeGenerator = new SWTreeGenerator();
    if (getTree)
      swTreeGenerator.buildTreeAndList(selectedItem, user,false);
    else
      swTreeGenerator.buildList("", user);
    swEventData = swTreeGenerator.getSWEventData();
  }
  //delegates to SWTreeEventData
  public Vector getRepositoryList() { return swEventData.getRepositoryList(); }
  public String getSelectedRepository() {     return swEventData.getDefaultRepository(); }
  public Hashtable getCatalogHash() {    return swEventData.getHashTable();}
  
  //standard  methods follow
  public void setSelectionData(String  selectionData)      { selectedItem = selectionData; }
  public String getSelectionData()                         { return selectedItem;    }
  public int getOpStat() { return swEventData.getOpStat(); }
  public SWTreeEventData getCatalogData()  {return swEventData;}
  //////////////////////////////////////////////////////////////

  /**
   * writeXeXmlDataString
   *
   * @return String
   */
  @Override
  public String writeXeXmlDataString() {
    // Writes the class header with version "2.0", then the superclass data wrapped, then
    // selectedItem.
    StringBuffer sb = new StringBuffer("");
    sb.append( XeXmlHelper.classHeader( getClass().getName() , "2.0" ) );
    
    // Write out the base class
    sb.append( XeXmlHelper.superClassWrapper( super.writeXeXmlDataString() ) );
    
    // Write out the data for this class
    sb.append(XeXmlHelper.simpleStringProperty("selectedItem",selectedItem));
    sb.append( XeXmlHelper.classTrailer() );
    return sb.toString();
  }
  
  /**
   * readXeXmlData
   *
   * @param parent Node
   * @throws XeXmlException
   */
  @Override
  public void readXeXmlData(Node parent) throws XeXmlException {

    // Restores only selectedItem. swEventData stays null until initialize is called again.
    XeXmlHelper.getAttribute("classVersion",parent);
    selectedItem= XeXmlHelper.getSimplePropertyByName("selectedItem",parent);
  }
}
