/*
 * Builds the palette of available automation components from the component.list file in the
 * CONSTRUCTION directory. Each line names a component class, preceded by category words. For each
 * line the constructor creates an AutomationComponent, keeps it in a flat Vector, records its
 * "|"-joined category string and hangs it in a Swing tree under one branch per category word. The
 * tree and both lists are filled together and are read through the getters afterwards. The most
 * recently built instance is also published in the static field components.
 */
package com.hp.mx.devtool.automation.developmentenvironment;

import com.hp.mx.utilities.DebugOutput;
import com.hp.mx.utilities.MxPathProperty;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * THis is the list of components that can be used in the cosntruction
 * list for this dev environment.
 */
public class ComponentList
	{
		/**
		 * Holds AutomationComponent objects in file order, including ones whose class failed to
		 * load.
		 */
		Vector componentList;
		/**
		 * Holds distinct category strings in order of first appearance, each ending in "|".
		 */
		Vector categories;
		DefaultTreeModel theTree = new DefaultTreeModel( new DefaultMutableTreeNode( "All Components in components.list" ));
		/**
		 * Overwritten by every new ComponentList, so it refers to the last one built.
		 */
		public static ComponentList components;
		
		/**
		 * The leaf user object; toString lets the tree display the component's name instead of the
		 * wrapper's identity.
		 */
		public class treeNode
		{
			AutomationComponent beanComp;
			public treeNode( AutomationComponent b)
			{
				beanComp = b;
			}
			
			public String toString()
			{
				return beanComp.getComponentName();
			}
			
			public AutomationComponent getComponent()
			{
				return beanComp;
			}
		}
		
		public ComponentList()
		{
			components = this;
			componentList = new Vector();
			categories = new Vector();
			try
			{
				// load the component file component.list as a file
				File file = MxPathProperty.getExpandedFilePath("CONSTRUCTION",   //$NON-NLS-1$
				                                                "component.list");    //$NON-NLS-1$
				                                                
                FileInputStream inputStream = new FileInputStream( file );
                BufferedReader  reader = new BufferedReader( new InputStreamReader( inputStream ));
                List             work = new ArrayList(); 
                while( true )
                {
	                String test=reader.readLine();
	                work.clear();
	                // Reading stops at the end of the file or at the first blank line, so any
	                // lines after a blank line are ignored.
	                if( test == null || test.length() == 0 )
	                {
		                break;
	                }
                    StringTokenizer tok = new StringTokenizer( test );
                    // Short lines are only reported, not skipped; a one-token line becomes a
                    // component with the empty category "", placed directly under the root.
                    if( tok.countTokens() < 2 )
                    {
	                    System.out.println( "Invalid component line-" + test );
                    }
                    
                    while( tok.hasMoreTokens() )
                    {
	                    // Inserting each token at the front reverses the line: "Network Tools
	                    // Ping" gives [Ping, Tools, Network].
	                    work.add( 0, tok.nextToken() );
                    }
                    // The first element after the reversal is the last token on the line, which is
                    // the class name ("Ping").
                    String name = (String)work.remove(0);
                    DefaultMutableTreeNode last = (DefaultMutableTreeNode)theTree.getRoot();
                    StringBuffer sb = new StringBuffer( 100 );
                    while( work.size() != 0 )
                    {
	                    // Taking from the end restores file order, so "Network" is handled before
	                    // "Tools" and sb becomes "Network|Tools|".
	                    String temp = (String)work.remove(work.size()-1);
	                    sb.append(temp);
	                    sb.append("|");
	                    // An existing branch with the same text is reused, so components that
	                    // share a category word end up under one node.
	                    Enumeration children = last.children();
	                    DefaultMutableTreeNode node = null;
	                    while( children.hasMoreElements() )
	                    {
		                    DefaultMutableTreeNode child = (DefaultMutableTreeNode)children.nextElement();
		                    Object data = child.getUserObject();
		                    try
		                    {
			                    String text = (String)data;
			                    if( text.equals(temp) )
			                    {
				                    node = child;
				                    break;
			                    }
		                    } catch( ClassCastException cce )
		                    {
			                    // if we can't cast it, its not what we want...
		                    }
	                    }
	                    if( node == null )
	                    {
		                    node = new DefaultMutableTreeNode( temp );
		                    last.add(node );
		                    last = node;
	                    } else
	                    {
		                    last = node;
	                    }
                    }

                    // now `last' is the holder that we want to put this component into
                    String category = sb.toString();
                    // Only new category strings are added, which keeps the categories list free of
                    // duplicates.
                    if( !categories.contains(category) )
                    {
	                    categories.addElement(category);
                    }

                    String className;
                    // A bare name such as "Ping" gets the default components package prefix; a
                    // name containing a dot is taken as fully qualified.
                    if( name.indexOf( '.' ) == -1 )
                    {
                        className = "com.hp.mx.core.automation.components." + name;
                    }
                    else
                    {
	                    className = name;
                    }
                    if( DebugOutput.debugEnabled )
                    {
                        DebugOutput.log( ConstructionList.devenv, 5, className );
                    }
					try
					{
						AutomationComponent c = new AutomationComponent( className );
                        c.setCategory(category);
						componentList.addElement(c);
						// The leaf goes under the deepest category node reached by the loop above.
						last.add( new DefaultMutableTreeNode( new treeNode(c) ) );
					}
					catch( ClassNotFoundException cnfe )
					{
						System.out.println("Class " + className + " does not exist");
					}
					catch( InstantiationException ie )
					{
						System.out.println("Class " + className + " unable to create");
					}
					catch( ClassCastException cce )
					{
						System.out.println("Class " + className + " is not a management automable component");
					}
				}
			}
			catch( FileNotFoundException fnf )
			{
				// A missing file leaves the tree, list and categories empty, but the static field
				// is already set.
				return;
			}
			catch( IOException ste )
			{
			}
		}
		
		public DefaultTreeModel getComponentTree()
		{
			return theTree;
		}
		
		public Enumeration EnumerateComponents( String category )
		{
		    Vector cl = new Vector( componentList.size() );
		    for( int i=0; i<componentList.size(); i++ )
		    {
		        AutomationComponent c = (AutomationComponent)componentList.elementAt(i);
		        // Matching is exact, so the caller must pass the full string with its trailing
		        // "|", e.g. "Network|Tools|".
		        if( c.getCategory().equals( category ) )
		        {
		            cl.addElement(c);
		        }
		    }
			return cl.elements();
		}
		
		/**
		 * This enumerates all the categories that exist.
		 */
		public Enumeration EnumerateCategories()
		{
			return categories.elements();
		}
		public Enumeration getAllComponents()
		{
			// Enumerates the live Vector, unlike EnumerateComponents, which enumerates a fresh
			// copy.
			return componentList.elements();
		}
		
		public int getComponentCount()
		{
			return componentList.size();
		}
		
		public AutomationComponent findComponent( AutomationComponent a )
		{
		    for( int i=0; i<componentList.size(); i++ )
            {
                AutomationComponent c = (AutomationComponent)componentList.elementAt(i);
                // Matching uses category and display name, not class name, and returns the first
                // match or null.
                if( c.getCategory().equals( a.getCategory() ) && c.getComponentName().equals(a.getComponentName()) )
                {
                    return c;
                }
            }
            return null;		    
		}
	}
