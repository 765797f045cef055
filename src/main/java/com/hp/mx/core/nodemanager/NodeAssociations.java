package com.hp.mx.core.nodemanager;

import com.hp.mx.core.controllers.MxNodeController;
import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.DebugSubsystem;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Class that encapsulates associations between a MxNode and
 * any other MxNodes
 * 
 */

public class NodeAssociations implements Serializable, Cloneable { 
	
    /** Global var for holding the Device Key of this object */
    private int myDeviceKey = 0;
    /**
     * Fixed stream identifier for serialized instances; changing it makes previously serialized
     * objects unreadable.
     */
    static final long serialVersionUID = -8770474563015160362L;
    /**
     * Lazily created by getContainerDeviceTree or initializeTopologyTree; the root's user object
     * is this device key as an Integer.
     */
    private DefaultMutableTreeNode topologyTree = null;
    private boolean inContainer = false; 
    /**
     * -1 means no parent; getParent then asks the controller for key -1 and returns null if it is
     * undefined.
     */
    private int parentDeviceKey = -1;
    // if this is a location or container, what is the max number of items that can be installed
    private int maxNumItems = 0;
    // max number of items in the x dir
    private int maxNumItemsXDir = 1;
    // max number of items in the y dir
    private int maxNumItemsYDir = 0;
    /**
     * Raw value last passed to setSwitchApis; the four switch flags below are derived from it
     * there.
     */
    private int switchesCombination = 0;
    private boolean leftSwitchSlotPresent = false;
    private boolean leftSwitchPresent = false;
    private boolean rightSwitchSlotPresent = false;
    private boolean rightSwitchPresent = false;
    /**
     * Dimensions stay -1 until set, so a caller can tell unset from a real size.
     */
    private int mmHeight = -1;
    private int mmWidth = -1;
    private int mmDepth = -1;
    private int slotNumber = -1;
    private int numBladeSlotsUsed = 1;
    private int numBladeSlotsUsedXDir = 1;
    private int numBladeSlotsUsedYDir = 1;
    // the device that occupies the first slot above this device.  -1 if none.
    private int topNeighborDeviceKey = -1;
    // the device that occupies the next slot below.  -1 if none.
    private int bottomNeighborDeviceKey = -1;
    // is this device in the topmost slot of its container
    private boolean isTopMostItem = false;
    // is this device in the bottom most slot of its container
    private boolean isBottomMostItem = false;
    // object id of the source
    private String source = "";
    /**
     * Holds DeviceAssociationObject entries only; both constructors create it, so it is never null
     * after construction.
     */
    private Vector myAssociations = null;
    
    private static final DebugSubsystem myDebugLevel = new DebugSubsystem(NodeAssociations.class, // the subsystem
            "Turn this on to see server side rack topology information"); // is a one-liner description
    

    /**
     * Constructor
     *
     * @param deviceKey
     *            The device key to associate this to
     */
    public NodeAssociations(int deviceKey) {

        DebugOutput.log(myDebugLevel, 20, "Creating a new node associations object for " + deviceKey);
        myDeviceKey = deviceKey;
        myAssociations = new Vector();
    }
    
    /**
     * Constructor
     *
     */
    public NodeAssociations() {
        myAssociations = new Vector();
    }
    
    /**
     * Clone to make a copy of this node associations object.
     * Do a deep copy of the tree.
     */
    public Object clone() {
        
        DebugOutput.log( myDebugLevel, 70, "In CLONE method for NodeAssociations "+getDeviceKey());
        DefaultMutableTreeNode clonedTopologyTree = null;
        DefaultMutableTreeNode clonedTreeNode = null;
        DefaultMutableTreeNode treeNode = null;
        DefaultMutableTreeNode parentNode = null;
        DefaultMutableTreeNode childNode = null;
        // Maps each original tree node to its copy in the cloned tree.
        HashMap clonedNodes = new HashMap();
        
        // Every field below is copied to the clone.
        NodeAssociations clonedObj = new NodeAssociations();
        clonedObj.setDeviceKey(getDeviceKey());
        clonedObj.setInContainer(inContainer());
        clonedObj.setParent(getParentDeviceKey());
        
        // This test never fails, because the getter creates a root-only tree when none exists, so
        // every clone gets a tree.
        if (getContainerDeviceTree() != null) {
            //First create a cloned copy of the topology tree
            // Note that getContainerDeviceTree will initialize a tree with the root node if not there
            // We need to enumerate the tree in preorder so that we can add nodes sequentially
            int index = 0;
            // Preorder visits every parent before its children, so a node's parent is already
            // placed in the cloned tree when the node arrives.
            for (Enumeration e = getContainerDeviceTree().preorderEnumeration(); e.hasMoreElements();) {
                treeNode = (DefaultMutableTreeNode) e.nextElement();  
                DebugOutput.log( myDebugLevel, 70,"PREORDER ENUMERATION : TreeNode : "+treeNode.toString() );
                parentNode = (DefaultMutableTreeNode) treeNode.getParent();
                if (parentNode == null) {
                    // The root node is always mapped to Integer(original deviceID)
                    DebugOutput.log( myDebugLevel, 70," This node is the root " + treeNode.toString() );
                    // DefaultMutableTreeNode.clone copies no parent or children, so the tree is
                    // rebuilt node by node below.
                    clonedTopologyTree = (DefaultMutableTreeNode) treeNode.clone();
                    // Casting to Integer makes a non-Integer user object fail with
                    // ClassCastException here.
                    clonedTopologyTree.setUserObject((Integer) treeNode.getUserObject());
                    clonedNodes.put(treeNode, clonedTopologyTree);
                } else { 
                    // If you reach here, you are not at the root node. So add this child to the tree
                    DebugOutput.log( myDebugLevel, 70," adding this child to the tree " + treeNode.toString() );
                    DebugOutput.log( myDebugLevel, 70," This child's parent is " + parentNode.toString() );
                    clonedTreeNode = (DefaultMutableTreeNode) treeNode.clone();
                    clonedTreeNode.setUserObject((Integer) treeNode.getUserObject());
                    // The copy of the original parent is looked up in the map of cloned nodes.
                    childNode = (DefaultMutableTreeNode) clonedNodes.get(parentNode);
                    DebugOutput.log( myDebugLevel, 70," Cloned parent node " + childNode );
                    // The parent copy is always present here, since preorder places it first.
                    if (childNode != null) {
                        childNode.add(clonedTreeNode);
                    }
                    clonedNodes.put(treeNode, clonedTreeNode);
                }
            }
            // The clone shares no node instances with the original tree.
            clonedObj.setContainerDeviceTree(clonedTopologyTree);
        }
        
        clonedObj.setSlotNumber(getSlotNumber());
        clonedObj.setMmHeight(getMmHeight());
        clonedObj.setMmWidth(getMmWidth());
        clonedObj.setMmDepth(getMmDepth());
        
        clonedObj.setMaxNumItems(getMaxNumItems());
        clonedObj.setMaxNumItemsXDir(getMaxNumItemsXDir());
        clonedObj.setMaxNumItemsYDir(getMaxNumItemsYDir());
        clonedObj.setNumBladeSlotsUsed(getNumBladeSlotsUsed());
        clonedObj.setNumBladeSlotsUsedXDir(getNumBladeSlotsUsedXDir());
        clonedObj.setNumBladeSlotsUsedYDir(getNumBladeSlotsUsedYDir());
        clonedObj.switchesCombination = this.switchesCombination;
        clonedObj.setHasLeftSwitchSlot(hasLeftSwitchSlot());
        clonedObj.setHasLeftSwitch(hasLeftSwitch());
        clonedObj.setHasRightSwitchSlot(hasRightSwitchSlot());
        clonedObj.setHasRightSwitch(hasRightSwitch());
        clonedObj.setSource(getSource());
        clonedObj.myAssociations.addAll(myAssociations);
        clonedObj.setTopMostItem(isTopMostItem());
        clonedObj.setTopNeighborDeviceKey(getTopNeighborDeviceKey());
        clonedObj.setBottomMostItem(isBottomMostItem());
        clonedObj.setBottomNeighborDeviceKey(getBottomNeighborDeviceKey());
        
        return clonedObj;
    }
    
    public Vector getAssociations() {
        return myAssociations;
    }
    
    /**
     * Two entries match when their type agrees case-insensitively and both keys match; a matching
     * entry is never duplicated.
     */
    public void setTheAssociation( int deviceKey1, int deviceKey2, String associationType, boolean isThisTwoWay, boolean removeOtherAssociations ) 
    {
        
        
        // A self-association is only logged at severe level and never stored.
        if( deviceKey1 == deviceKey2 ) 
        {
            
           myDebugLevel.severe( "NodeAssociations SetTheAssociation - TRYING TO SET ASSOCIATIONS " +
                    "BETWEEN THE SAME DEVICES DK1:" + deviceKey1 + " DK2: " + deviceKey2 + 
                    " ATN : " + associationType );
        }
        else 
        {
        
            myDebugLevel.fine( "In NodeAssociations SetTheAssociation" +
                                " for DK1 " + deviceKey1 + " DK2: " + deviceKey2 + 
                                " ATN : " + associationType );
            
            
    		// Loop over the associations looking for the matching one already in there.
    		DeviceAssociationObject dao;
    		for( int i=0; i<myAssociations.size(); i++ ) 
            {
                dao = (DeviceAssociationObject)myAssociations.elementAt(i);
                    
                // The match ignores the two-way and remove flags, so a second call differing only
                // in those flags is ignored.
                if( dao.getAssociationType().equalsIgnoreCase(associationType) &&
    			    dao.getDeviceKey() == deviceKey1 &&
    				dao.getAssociatedDeviceKey() == deviceKey2 ) 
                {
                    //already there - let's bail out...
                    return;
                }
            }
                
                
            dao = new DeviceAssociationObject( deviceKey1, 
    											deviceKey2, 
    											associationType, 
    											isThisTwoWay,
    											removeOtherAssociations );
            myAssociations.add(dao);
        }
    }
    
	
	public void setTheAssociation( int deviceKey1, int deviceKey2, String associationType, boolean isThisTwoWay ) {
		// The four-argument form always passes true for removeOtherAssociations.
		setTheAssociation( deviceKey1, 
						   deviceKey2, 
						   associationType, 
						   isThisTwoWay, true );
	}
	
	
    /**
     * Removes only the first entry of that type whose owning key matches, whatever its associated
     * key.
     */
    public void removeTheAssociation( int deviceKey1, String associationType ){
        myDebugLevel.fine( "In NodeAssociations removeTheAssociation" +
                " for DK1 " + deviceKey1 + " ATN : " + associationType );
		DeviceAssociationObject dao;
		for( int i=0; i<myAssociations.size(); i++ )
        {
			dao = (DeviceAssociationObject)myAssociations.elementAt(i);
			
			if( dao.getAssociationType().equalsIgnoreCase(associationType)  &&
				dao.getDeviceKey() == deviceKey1 ) 
            {
				
				// Returning right after remove(i) avoids skipping the element that shifts into
				// position i.
				myAssociations.remove(i);
				return;
			}
		}
	}
	
    /**
     * Removes at most one entry; any further duplicates stay in the list.
     */
    public void removeTheAssociation( int deviceKey1, int deviceKey2, String associationType ){
        myDebugLevel.fine( "In NodeAssociations removeTheAssociation" +
                " for DK1 " + deviceKey1 + " DK2 " + deviceKey2 + " ATN : " + associationType );
		DeviceAssociationObject dao;
		for( int i=0; i<myAssociations.size(); i++ )
        {
			dao = (DeviceAssociationObject)myAssociations.elementAt(i);
			
			if( dao.getAssociationType().equalsIgnoreCase(associationType)  &&
				dao.getDeviceKey() == deviceKey1 &&  
                dao.getAssociatedDeviceKey() == deviceKey2) 
            {
				
				myAssociations.remove(i);
				return;
			}
		}
	}


 	/**
	 * Check if a device has any children
	 */
	public boolean hasChildren (int deviceKey)
	{
		// The returned node is discarded, and the answer comes from this object's own tree, not
		// from the deviceKey argument.
		MxNodeController.getDefaultControllerNoEx().getNodeByKey(new Integer(deviceKey));
		boolean deviceHasChildren = false;
		
		// The getter creates the tree if needed, so a device with no tree reports false rather
		// than throwing.
		deviceHasChildren = (0 == getContainerDeviceTree().getChildCount())?false:true;
		
		return deviceHasChildren;
	}


    /**
     * Looks up among the devices associated with this object's own key.
     */
    public MxNode getDeviceBySlotNumber(int slotNumber) {
        return getDeviceAtSlotNumber(this.myDeviceKey, slotNumber);
    }

	
    public String getSource(){
        return this.source;
    }
	
    public void setSource(String objId){
        this.source = objId;
    }
    /**
        * Get max num items
        */
    public void setMaxNumItems(int maxNum) {
        this.maxNumItems = maxNum;
    }
    public int getMaxNumItems() {
        return this.maxNumItems;
    }


    /**
        * Get max num items x dir
        */
    public void setMaxNumItemsXDir(int maxNumXDir) {
        this.maxNumItemsXDir = maxNumXDir;
    }
    public int getMaxNumItemsXDir() {
        return this.maxNumItemsXDir;
    }

    /**
        * Get max num items y dir
        */
    public void setMaxNumItemsYDir(int maxNumYDir) {
        this.maxNumItemsYDir = maxNumYDir;
    }
    public int getMaxNumItemsYDir() {
        return this.maxNumItemsYDir;
    }

    /**
        * Get node key that this is associated with.
        */
    public int getDeviceKey() {
            return this.myDeviceKey;
    }
    public void setDeviceKey( int deviceKey ) {
        
        this.myDeviceKey = deviceKey;
    }

    public void setHasLeftSwitchSlot( boolean value ){
        this.leftSwitchSlotPresent = value;
    }
    public boolean hasLeftSwitchSlot(){
        return this.leftSwitchSlotPresent;
    } 
    public void setHasLeftSwitch( boolean value ){
        this.leftSwitchPresent = value;
    }
    public boolean hasLeftSwitch(){
        return this.leftSwitchPresent;
    } 
    public void setHasRightSwitchSlot( boolean value){
        this.rightSwitchSlotPresent = value;
    }
    public boolean hasRightSwitchSlot(){
        return this.rightSwitchSlotPresent;
    } 
    public void setHasRightSwitch( boolean value){
        this.rightSwitchPresent = value;
    }
    public boolean hasRightSwitch(){
        return this.rightSwitchPresent;
    } 
    
    public boolean inContainer(){
        return this.inContainer;
    }
    public void setInContainer( boolean value){
        this.inContainer = value;
    }

    
    public MxNode getParent() {
    	try {
    		return MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject( this.parentDeviceKey );
		} catch (MxUndefinedNodeException ex) {}
        return null;
    }
    public int getParentDeviceKey() {
    	return this.parentDeviceKey;
    }
    
    public void setParent( int deviceKey ){
        this.parentDeviceKey = deviceKey;
    }
    
    /**
     * How many blade slots used.
     */
    
    public int getNumBladeSlotsUsed(){
    	
    	return numBladeSlotsUsed;
    	
    }

    public void setNumBladeSlotsUsed( int bladeSlotsUsed ){
    	
    	numBladeSlotsUsed = bladeSlotsUsed;
    	
    }

    /**
     * How many blade slots used in x dir.
     */
    public int getNumBladeSlotsUsedXDir(){
        
        return numBladeSlotsUsedXDir;
        
    }

    public void setNumBladeSlotsUsedXDir( int bladeSlotsUsedXDir ){
        
        numBladeSlotsUsedXDir = bladeSlotsUsedXDir;
        
    }

    /**
     * How many blade slots used in y dir.
     */
    public int getNumBladeSlotsUsedYDir(){
        
        return numBladeSlotsUsedYDir;
        
    }

    public void setNumBladeSlotsUsedYDir( int bladeSlotsUsedYDir ){
        
        numBladeSlotsUsedYDir = bladeSlotsUsedYDir;
        
    }

        /**
     * Device key of the top neighbour
     */
    public void setTopNeighborDeviceKey( int deviceKey ){
        
        this.topNeighborDeviceKey = deviceKey;
         

    }

    public int getTopNeighborDeviceKey(){
        
        return topNeighborDeviceKey;
        
    }

        /**
     * Device key of the bottom neighbour
     */
    public void setBottomNeighborDeviceKey( int deviceKey ){
        
        this.bottomNeighborDeviceKey = deviceKey;
        
    }

    public int getBottomNeighborDeviceKey(){
        
        return bottomNeighborDeviceKey;
        
    }



    public void setTopMostItem( boolean value ){
        this.isTopMostItem = value;
    }
    public boolean isTopMostItem() {
        return this.isTopMostItem;
    }
    public void setBottomMostItem( boolean value ){
        this.isBottomMostItem = value;
    }
    public boolean isBottomMostItem() {
        return this.isBottomMostItem;
    }


    public int getMmHeight(){
        return this.mmHeight;
    }
    public void setMmHeight( int height){
        this.mmHeight = height;
    }

    public int getMmWidth(){
        return this.mmWidth;
    }
    public void setMmWidth( int width){
        this.mmWidth = width;
    }

    public int getMmDepth(){
        return this.mmDepth;
    }
    public void setMmDepth( int depth ){
        this.mmDepth = depth;
    }
    /**
        * The slot number that the device is in
        */
    public int getSlotNumber() {
        return slotNumber;
    }
    public void setSlotNumber(int slotNumber) { this.slotNumber = slotNumber; }

	/**
	 * 0 none, 1 right only, 2 left only, 3 both; any other value clears all flags but is still
	 * stored as given.
	 */
	public void setSwitchApis(int switchesPresent) {
		this.switchesCombination = switchesPresent;
		// set all the switches/slots everywhere to match
		switch (switchesPresent) {
			// 0 = no switch - 1 = right switch only - 2 = left switch only - 3 = both right and left
			case 0:
				this.setHasLeftSwitch( false );
				this.setHasLeftSwitchSlot( false );
				this.setHasRightSwitch( false );
				this.setHasRightSwitchSlot( false );
			break;
			case 1:
				this.setHasLeftSwitch( false );
				this.setHasLeftSwitchSlot( false );
				this.setHasRightSwitch( true );
				this.setHasRightSwitchSlot( true );
			break;
			case 2:
				this.setHasLeftSwitch( true );
				this.setHasLeftSwitchSlot( true );
				this.setHasRightSwitch( false );
				this.setHasRightSwitchSlot( false );
			break;
			case 3:
				this.setHasLeftSwitch( true );
				this.setHasLeftSwitchSlot( true );
				this.setHasRightSwitch( true );
				this.setHasRightSwitchSlot( true );
			break;
			default:
				this.setHasLeftSwitch( false );
				this.setHasLeftSwitchSlot( false );
				this.setHasRightSwitch( false );
				this.setHasRightSwitchSlot( false );				
			break;
			
		}
	}
	public int getSwitchesPresent() {
		return this.switchesCombination;
	}

      /**
     * Find the device associated with the given enclosure that sits in the given slot.
     * Returns null if there is none.
     */
    public MxNode getDeviceAtSlotNumber (int enclDeviceKey, int slotNumber) {
        
        DeviceAssociationObject dao = null;
        MxNode tmpDev = null;
        MxNode retDev = null;
        try {
            
            NodeAssociationsManager myNodeAssociationsManager = NodeAssociationsManager.getDefaultManager();
            
            // get all the devices for this enclosure
            Vector bladeVec = myNodeAssociationsManager.getDevicesThatHaveAssociations( enclDeviceKey, true );

            NodeAssociations na = null;
            for(int i=0; i < bladeVec.size(); i++) {

                dao = (DeviceAssociationObject)bladeVec.elementAt(i);
                tmpDev = null;
                try {
                	// Devices the controller cannot resolve are skipped.
                	tmpDev = MxNodeController.getDefaultControllerNoEx().getReadOnlyNodeObject(dao.getDeviceKey());
				} catch (MxUndefinedNodeException ex) {}
                if (tmpDev != null) {
                    na = myNodeAssociationsManager.getNodeAssociations( dao.getDeviceKey() );
		    if( na != null ) 
                    {	
                    	
                        // The first matching device in vector order wins; later devices with the
                        // same slot are never examined.
                        if( na.getSlotNumber() == slotNumber ) 
                        {
                            retDev = tmpDev;
                            return retDev;
                        }
                    }
                }
            }
        
        }  catch( NodeAssociationsPersistenceException nape ) {}	
                
        return retDev;
    } 
    
    public DefaultMutableTreeNode getContainerDeviceTree() {
        // Debug dumping runs only when a tree exists and level 20 is on; otherwise a missing tree
        // is created.
        if (topologyTree != null && this.myDebugLevel.check( 20 )) 
        {
            DebugOutput.log( this.myDebugLevel, 20, "Getting the container Device tree " );
            DebugOutput.log(this.myDebugLevel, 20, "The Root : "+((DefaultMutableTreeNode) topologyTree.getRoot()).getUserObject());

	    
            for (int i = 0; i < topologyTree.getChildCount(); i++) {
                DebugOutput.log( this.myDebugLevel, 20, "Printing the topology tree children " + topologyTree.getChildAt(i).toString());
            }
        } else if (topologyTree == null) {
            // Lazy creation means this getter never returns null but may change state on first
            // call.
            topologyTree = new DefaultMutableTreeNode( new Integer(myDeviceKey) );
        }
        
        return topologyTree;
    } 
    
    public void setContainerDeviceTree( DefaultMutableTreeNode theTree ) {
        topologyTree = theTree;
    } 
    
    public void initializeTopologyTree() {
        if (topologyTree == null) {
            topologyTree = new DefaultMutableTreeNode( new Integer(myDeviceKey) );
        }
        DebugOutput.log( this.myDebugLevel, 20, "Initialized the tree for device ID : " + myDeviceKey );
    } 
    
    
    public void removeDeviceFromTopologyTree( Integer deviceKey ) {
        if (topologyTree != null) {
            DefaultMutableTreeNode node; 
            Integer treeDevKey;
            DefaultMutableTreeNode parent;
		    // Removing during a breadth-first walk may leave later nodes of the walk unvisited
		    // once a match is removed.
		    for (Enumeration e = topologyTree.breadthFirstEnumeration(); e.hasMoreElements();) 
            {
                node = (DefaultMutableTreeNode) e.nextElement();  
                treeDevKey = (Integer) node.getUserObject();
                // Throws NullPointerException if a node's user object is null.
                if (treeDevKey.equals(deviceKey)) {
                    parent = (DefaultMutableTreeNode) node.getParent();
                    // A matching root has no parent, so removing the root here throws
                    // NullPointerException.
                    parent.remove(node);
                    
                }
            }
        }
    }
   
    
}
