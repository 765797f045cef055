package com.hp.mx.core.tools.identification.associations;

import com.hp.mx.core.nodemanager.DeviceAssociationObject;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;
import com.hp.mx.utilities.xml.MxXMLFilenameFilter;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * This class is used to handle managing the retrieval of node relationship handlers for both
 * association and server node relationships.
 * Allows easy extension of new association types without any coding needed.<p>
 *
 */
public class RelationshipsPlugInParser {

  public DebugSubsystem myDebug = new DebugSubsystem( RelationshipsPlugInParser.class );
  /**
   * Static, so every instance shares the handlers; a non-empty list makes the constructor skip
   * loading again.
   */
  private static ArrayList ourListOfHandlers = new ArrayList( ); //xml
  private static Hashtable ourNodeRelationshipTypes = new Hashtable();
  static private RelationshipsPlugInParser ourRelationshipTypes = null;

  /**
   * Private Constructor;
   */
  private RelationshipsPlugInParser() {
    // Plugin files are read only once per class load, because the handler list and type table are
    // static and never cleared.
    if(ourListOfHandlers.isEmpty()) {
      loadPlugInFiles();    //Load the Plugins
    }

  }
  /**
   * Get a default instance
   * @return RelationshipsPlugInParser
   */
  public static synchronized RelationshipsPlugInParser getDefaultManager( ) {
    if( null == ourRelationshipTypes ) {
      // Lazy creation under the class lock keeps two threads from both loading the plugin files.
      ourRelationshipTypes = new RelationshipsPlugInParser( );
    }
    return ourRelationshipTypes;
  }

  /**
   * This will read all RelationshipHandler XML files and store the data for use by the relationship handlers.
   */
  private synchronized void loadPlugInFiles(){

    ResourceBundle ksTranslatedText = null;
    try{

      if (DebugOutput.debugEnabled){
        myDebug.log(10,"Loading Association/node relationship plug in files.");
      }

      File mxPollingFilesDir = MxPathProperty.getExpandedPath( "NODERELATIONSHIP" );
      FilenameFilter filter = new MxXMLFilenameFilter( );
      DebugOutput.log( myDebug, 10, "Filter : " + mxPollingFilesDir.toString( ));
      File[ ] xmlFiles = mxPollingFilesDir.listFiles( filter );
      Element rootElement=null;
      if( xmlFiles != null ) {
        Document doc = null;
        for( int i = 0; i < xmlFiles.length; i++ ) {

          DebugOutput.log( myDebug, 10, "File Name : " + xmlFiles[i].toString( ));
          SAXBuilder saxBuilder = new SAXBuilder( );
          try {

            doc = saxBuilder.build( xmlFiles[i] );
            rootElement = doc.getRootElement( );
            // Only direct children named associationHandler count; other root children are
            // ignored.
            List nodes = rootElement.getChildren("associationHandler");

            myDebug.log(10,"Size of nodes retrieved : " + nodes.size());

            try{
              Iterator j = nodes.iterator();
              while (j.hasNext()){
                // Every handler element adds an entry, even when all its child texts are missing
                // and none of the setters run.
                DeviceAssociationObject dao = new DeviceAssociationObject();

                Element attribute = (Element) j.next();
                //Handler Name
                String nameOfHandler = attribute.getChildText("name");
                myDebug.log(10,"Value of associationHandler Name "+nameOfHandler);
                if(nameOfHandler!=null)
                  dao.setAssociationType(nameOfHandler);
                //Predecessor
                String predecessor = attribute.getChildText("predecessor");
                myDebug.log(10,"Value of associationHandler predecessor "+predecessor);
                if(predecessor!=null)
                  dao.setPredecessor(predecessor);
                //DeviceType
                String attributeName = attribute.getChildText("devicetype");
                myDebug.log(10,"Value of associationHandler devicetype "+attributeName);
                if(attributeName!=null)
                  dao.setProductType(attributeName);

                //DeviceSubtype
                attributeName = attribute.getChildText("devicesubtype");
                myDebug.log(10,"Value of associationHandler devicesubtype "+attributeName);
                if(attributeName!=null)
                  dao.setProductSubType(attributeName);
                //productname
                attributeName = attribute.getChildText("productname");
                myDebug.log(10,"Value of associationHandler productname "+attributeName);
                if(attributeName!=null)
                  dao.setProductModel(attributeName);
                //HandlerName
                attributeName = attribute.getChildText("associationdatahandler");
                myDebug.log(10,"Value of associationHandler datahandlerName "+attributeName);
                if(attributeName!=null)
                  dao.setHandlerName(attributeName);

                //Add to list of Handlers
                ourListOfHandlers.add(dao);

                //
                // A Handler can contain multiple relationship types
                //
                List associationTypeList = attribute.getChildren("associationtypelist");

                Iterator k = associationTypeList.iterator();
                while (k.hasNext()){
                  Element associationAttribute = (Element) k.next();
                  attributeName = associationAttribute.getChildText("associationtype");
                  //Add the allowed association types
                  ourNodeRelationshipTypes.put(attributeName,attributeName);
                }
              }//end while
            }catch(Throwable ex){
              myDebug.log(10,"Exception while processing DMICollectionAttributes");
              myDebug.log(10,"Exception while processing DMICollectionAttributes"+ex.getMessage());
            }
          }
          catch ( JDOMException e ) {

            myDebug.log(10," "+xmlFiles[i]+" is not a well formed XML document.");

          }
          catch ( IOException e ) {

            myDebug.log(10," "+xmlFiles[i]+" IO Exception. "+e);

          }


        }//end for loop for xml Files
        // The sort runs once after all files are read, because predecessors can be declared in a
        // different file.
        sortHandlers(ourListOfHandlers);
      }//end if xmlFile is not null
      else{
        DebugOutput.log( myDebug, 10, "XML Files LIst is null");
      }
    }catch( Exception ioe ) {
      DebugOutput.log( myDebug, 10, "Error loading Polling Plugins"+ ioe );

    }

  }

  /**
   * Sorts the data collection classes in order of predessesor.  A predessesor must be known to execute before  the one that
   * requires it runs.  When there is no predessesor we will place the data collection class at the start of the list.
   *
   * Note: Should have only one starting data collection class
   *
   * @param listOfUnsortedHandlers List of data collection classes that need to be sorted for predecessor data requirement
   */
  private void sortHandlers(List listOfUnsortedHandlers) {
    int pos, sr;
    int iterCount = 0;
    boolean haveAStarter = false;
    // Caps outer iterations at n squared; for example, 4 handlers allow 16 passes before the sort
    // gives up.
    int maxCount = (listOfUnsortedHandlers.size() * listOfUnsortedHandlers.size());
    for (pos =0 ; pos < listOfUnsortedHandlers.size() ; pos++) {
      if (++iterCount > maxCount) {
        myDebug.log(1, "Error Likely Loop detected " );
        break;
      }
      if (pos < 0) {
        myDebug.log(1, "Error on sort predicessors, pos < 0! " );
        continue;
      }
      DeviceAssociationObject curPlugin = (DeviceAssociationObject)listOfUnsortedHandlers.get(pos);
      if ((curPlugin.getPredecessor() == null) || (curPlugin.getPredecessor().length() == 0)) {
        haveAStarter = true;
        // Handlers with no predecessor are moved to the front; with several of them, the last one
        // seen ends up first.
        if (pos != 0) listOfUnsortedHandlers.add(0,listOfUnsortedHandlers.remove(pos));
      }

      int cntMoved = 0;
      //Look Ahead to see if anything requires what we have in position
      for (sr = (pos + 1) ; sr < listOfUnsortedHandlers.size() ; sr++) {
        myDebug.log(55, "Sort inner loop start pos = " + pos);
        DeviceAssociationObject searchPlugin = (DeviceAssociationObject)listOfUnsortedHandlers.get(sr);
        if ((curPlugin.getPredecessor() != null) && (curPlugin.getPredecessor().equalsIgnoreCase(searchPlugin.getAssociationType()))) {
          myDebug.log(55, "Sort move up the search item at " + sr + " to " + pos);
          // A handler this one depends on is pulled up into its slot, which pushes the current
          // handler one place later.
          listOfUnsortedHandlers.add(pos, listOfUnsortedHandlers.remove(sr));
          cntMoved ++;
        }
      }
      // Stepping back by the number moved makes the loop revisit the pulled-up items, so their own
      // predecessors are also placed first.
      pos = pos - cntMoved;
    }
    if (haveAStarter == false) {
      myDebug.log(1, "Error there is no starting node relationship handler found " );
    }
  }

  /**
   * This returns the association types declared by the loaded relationship handlers.
   * @return Hashtable
   */
  public Hashtable getRelationshipTypes() {
    // The live shared table is returned, so changes made by a caller are seen by every user.
    return ourNodeRelationshipTypes;
  }


  /**
   * This returns list of AssociationObject data containing the handlers and there data it processes e.g. server Node relationships and association types
   * @return List
   */
  public List getRelationshipTypeDataHandlers() {
    return ourListOfHandlers;
  }

}
