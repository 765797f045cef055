package com.hp.mx.devtool.automation.developmentenvironment;

import com.hp.mx.core.automation.ConstructionStorage;
import com.hp.mx.core.automation.ConstructionWrapper;
import com.hp.mx.core.automation.XMLConstruction;
import com.hp.mx.utilities.DebugSubsystem;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ConstructionList {
	public static DebugSubsystem devenv=null; 
    public static boolean isLoaded=false;
	Vector constructionList;
	int nextComponentId;
	DefaultTreeModel theTree = new DefaultTreeModel( new DefaultMutableTreeNode( "All Constructions" ));
    ConstructionStorage myCs = null;
    
	static
	{
		devenv = new DebugSubsystem( ConstructionList.class, "DevEnvironment" );
	}

	public ConstructionList()
	{
		constructionList = new Vector();
		nextComponentId = 1;
		myCs = ConstructionStorage.getDefaultConstructionStorage();
		createConstructionTree();
	}
	
	private void createConstructionTree()
	{
		Hashtable allconstructions = myCs.getAllConstructions();
		for (Iterator consCatIter = allconstructions.values().iterator(); consCatIter.hasNext();)
		{
			Vector consVector = (Vector)consCatIter.next();
			for (Iterator consIter = consVector.iterator(); consIter.hasNext();)
			{
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)theTree.getRoot();
				Enumeration children = root.children();
				DefaultMutableTreeNode curCategoryBranch = null;
				XMLConstruction c = (XMLConstruction)consIter.next();
				String constructionCategory=c.getConstructionCategory();
			
				while( children.hasMoreElements() )
				{
					DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
					Object data = child.getUserObject();
					try
					{
						holder item = (holder)data;
						if( item.name.equals(constructionCategory ) )
						{
							curCategoryBranch = child;
							break;
						}
					} catch( ClassCastException cce )
					{
						// if we can't cast it, its not what we want...
					}
				}
				if( curCategoryBranch == null )
				{
					curCategoryBranch = new DefaultMutableTreeNode( new holder(constructionCategory) );
					root.add(curCategoryBranch );
				}
			
				curCategoryBranch.add( new DefaultMutableTreeNode( c ));
				constructionList.addElement(c);
			}
		}
	}
	
	public DefaultTreeModel getConstructions()
	{
		return theTree;
	}
	
	public XMLConstruction CreateConstruction( DefaultMutableTreeNode parent )
	{
		XMLConstruction c = new XMLConstruction();
		c.setConstructionName( "New construction" ); 
		holder h = (holder)parent.getUserObject();
		c.setConstructionCategory( h.getCategory());
		
		theTree.insertNodeInto( new DefaultMutableTreeNode( c ), parent, parent.getChildCount() );
		constructionList.addElement(c);
		return c;
	}
	
	public Enumeration EnumerateConstructions()
	{
		Vector v = (Vector)constructionList.clone();
		return v.elements();
	}
	
	/**
	 * This is ugly as hell, its a linear search nothing else.  The best way would be to 
	 * have this "XMLConstruction" know where it is, so we could find out the path.  In turn,
	 * since we seem to have to walk the path from the top, and there's no reverse enumeration, 
	 * maybe we could find it that way.  For now, we take a dumpster fire over the entire 
	 * tree model to find this thing.
	 */
	public TreePath getPath( XMLConstruction c )
	{
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)theTree.getRoot();
		Enumeration children = root.depthFirstEnumeration();
		while( children.hasMoreElements() )
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
			Object data = child.getUserObject();
			try
			{
				if( data instanceof XMLConstruction )
				{
					XMLConstruction construction = (XMLConstruction)data;
					if( construction == c )
					{
						return new TreePath( theTree.getPathToRoot( child ) );
					}
				}
			} catch( ClassCastException cce )
			{
				// if we can't cast it, its not what we want...
			}
		}
		return null;
	}
	
	public XMLConstruction Find( String name )
	{
		for( int i=0; i< constructionList.size(); i++ )
		{
			XMLConstruction c = (XMLConstruction)constructionList.elementAt(i);
			if( c.getConstructionName().equalsIgnoreCase(name ))
			{
				return c;
			}
		}
		return null;
	}
	
	public int NextComponentId()
	{
		return nextComponentId;
	}
	
	public holder newHolder( String name )
	{
		return new holder( name );
	}
	
	public void deleteHolder( holder h )
	{
		try
		{
		
			DefaultMutableTreeNode root = (DefaultMutableTreeNode)theTree.getRoot();
			Enumeration children = root.children();
			DefaultMutableTreeNode holderNode = null;
			while( children.hasMoreElements() )
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
				Object data = child.getUserObject();
				try
				{
					holder item = (holder)data;
					if( h == item )
					{
						holderNode = child;
						break;
					}
				} catch( ClassCastException cce )
				{
					// if we can't cast it, its not what we want...
				}
			}
			if( holderNode == null )
			{
				return;	
			}
			theTree.removeNodeFromParent(holderNode );
			children = holderNode.children();
			while( children.hasMoreElements() )
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
				Object data = child.getUserObject();
				try
				{
					XMLConstruction c = (XMLConstruction)data;
						myCs.removeConstruction(c);
						removeConstruction(c);
				} catch( ClassCastException cce )
				{
					// if we can't cast it, its not what we want...
				}
			}
		} catch( Exception e )
		{
			System.out.println("Failed deleting " + e );
		}
	}
	
	private void removeConstruction( XMLConstruction c )
	{
		constructionList.removeElement(c);
		String name = c.getConstructionName();
		// maybe have a file manager class that manages the xml file folder instead
		// of directly accessing the dir
		File con = MxPathProperty.getExpandedFilePath("CONSTRUCTION", name + ".xml");   //$NON-NLS-1$ //$NON-NLS-2$
		con.delete();
	}
	
	public void deleteConstruction( XMLConstruction c )
	{
		try
		{
		
			TreePath p = getPath(c);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)p.getLastPathComponent();
			theTree.removeNodeFromParent(node);
			myCs.removeConstruction(c);
						
			
			removeConstruction( c );
		} catch( Exception e )
		{
			System.out.println("Failed deleting " + e );
		}
	}	
	
	// inner class for holder things in righthand construction list tree...
	public class holder
	{
		public String name;
		
		public holder( String category )
		{
			name = category;
		}
		
		public String toString()
		{
			return name;
		}
		
		public String getCategory()
		{
			return name;
		}
	}
	
	public void saveConstruction()
	{
		try
		{
	        DefaultMutableTreeNode root = (DefaultMutableTreeNode)theTree.getRoot();
	        Enumeration children = root.children();
			String lastConstructionName = "";
			
	        while( children.hasMoreElements() )
	        {
	            DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
	            try
	            {
					lastConstructionName=saveFile( child, lastConstructionName );
	            } catch( ClassCastException cce )
	            {
	                // if we can't cast it, its not what we want...
	            }
	        }
			
		} catch( Exception e )
		{
			System.out.println( "cannot save constructions " + e );
			e.printStackTrace();
		}
	}
	
	public String saveFile( DefaultMutableTreeNode holderNode, String lastConstructionName )
	{
		Enumeration children = holderNode.children();
        try
        {
			while( children.hasMoreElements() )
	        {
	            DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
	            Object data = child.getUserObject();
	            XMLConstruction c = (XMLConstruction)data;
				c.setPredecessorName(lastConstructionName);
	            String name = c.getConstructionName();
				lastConstructionName=name;
				if( c.getWrapper() == null )
				{
					new ConstructionWrapper(c);
				}
				else
				{
					c.rebuildConstructionFromUIorFile();
				}
	            try
	            {
					if( c.getIsModified() )
					{
						File outFile = MxPathProperty.getExpandedFilePath("CONSTRUCTION", name + ".xml");
						Writer fw = new BufferedWriter( new FileWriter(outFile));
		                fw.write(c.writeScript());
		                fw.flush();
		                fw.close();
						c.beenSaved();
					}
	            }
	            catch( FileNotFoundException ex )
	            {
	                System.out.println("*******\n\u0007ERROR Writing construction file " + name + " Check permissions!\n*****");
	                JOptionPane.showMessageDialog( null, "The construction " + name + " Was changed, but the file is not writable, did not save.", "Save Error", JOptionPane.INFORMATION_MESSAGE );
	            }
	        }
        }
        catch( Exception ioe )
        {
            ioe.printStackTrace(); 
        }
		return lastConstructionName;
	}
	
}
