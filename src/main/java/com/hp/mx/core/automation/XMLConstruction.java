/*
 * Holds an automation construction as a grid of columns (levels), each an ordered list of
 * components, plus two lists of links addressed by (level, index) positions: true/false control
 * connections and property connections. Editing methods add and remove components, connections and
 * columns, renumber stored positions so the links follow the components they name, and set a
 * transient modified flag that beenSaved clears. writeScript turns the grid into XML, and
 * readScript parses that XML back through the inner reader, which calls the same add methods. On
 * initialize, rebuildConstructionFromUIorFile first turns the grid into linked
 * Construction.Location nodes.
 */
package com.hp.mx.core.automation;

import com.hp.mx.devtool.automation.developmentenvironment.AutomationComponent;

import java.awt.Point;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * This is an XML construction.
 */
public class XMLConstruction extends Construction implements Serializable{
  static final long serialVersionUID = 4387518388915227206L;

	/**
	 * Each element is a ConstructionLevel, and its index in this Vector is the level number. A
	 * component's position is the Point (level, index within that level).
	 */
	private Vector levels = new Vector(2,5); // tracks levels

	/**
	 * AutomationConnection records that store positions, not component references, so every method
	 * that shifts components or columns must renumber them too.
	 */
	private Vector connections = new Vector(5,5);
	/**
	 * PropertyConnection records, also addressed by position and renumbered alongside connections.
	 */
	private Vector propertyConnections = new Vector(5,5);
	boolean shouldBuild = true;
	/**
	 * Transient, so a deserialized construction starts out unmodified.
	 */
	transient boolean modified = false;
	/** Constructor
	 *
	 */
	public XMLConstruction() {
		constructionType = 2;
	}

	  /**
	   * Return number of columns in this construction
	   *
	   */
	public int getNumColumn() {
		// Counts every level, including any level that holds no components.
		return levels.size();
	}

	transient boolean isDefault;
	/**
	* is this a default construction
	*/
	public boolean getIsDefault() { return isDefault; }
	public void setIsDefault(boolean i) { isDefault=i; }
 	/**
	* initialize construction from UI picture  work is done in Construction
	*/
	@Override
	public void initialize(ConstructionWrapper wrapper) {
		// need to reconstruct the construction from the ui
		rebuildConstructionFromUIorFile();
		// Called after the rebuild, so the start location and path links already exist when the
		// base initialization runs.
		super.initialize(wrapper);
	}

  /**
   * return the largest number of rows in any column of this construction
   *
   */
	public int getNumRow() {
		// ConstructionLevel has no size method, so each column is counted by walking its
		// enumeration. Example: columns of 1, 3 and 2 components give 3. With no levels the result
		// is 0.
		int maxRow=0;
		for (int i=0;i<getNumColumn();i++) {
			Enumeration level = getComponents(i);
			int r=0;
			while (level.hasMoreElements()) {
				r++;
				level.nextElement();
			}
			if (r>maxRow) maxRow=r;
		}
		return maxRow;
	}



	/**
	 * Called before the construction is initialized
	 * Starts with the start node and rebuilds the construction
	 * If an error is found, this routine "panics"
	 *
	 */
	public void rebuildConstructionFromUIorFile() {
		// With no levels there is no start component, and getComponent(0,0) below would throw.
		if (levels.isEmpty()) return;

		// The component at level 0, index 0 is taken as the start of the construction.
		startLocation = newLocation(getComponent(0,0).getComponent());
		setStartLocation(startLocation);
		// hash by location (level * 1000 + index)
		Hashtable work = new Hashtable();
		// The start location uses key 0, which is 0*1000+0 under the same formula as every other
		// component.
		work.put(new Integer(0),startLocation);

		// for each level
		for (int level = 1; level < levels.size(); level++) {
			// add the components
			Enumeration comps = getComponents(level);
			while (comps.hasMoreElements()) {

				AutomationComponent ac = (AutomationComponent)comps.nextElement();
				Point p = getComponentLocation(ac);
				Construction.Location l = newLocation(ac.getComponent());
				// Example: a component at level 2, index 3 is stored under key 2003. The passes
				// below look up both ends of each link with this formula.
				work.put(new Integer(p.x*1000+p.y),l);

			}
		}

		// for each level
		for (int level = 0; level < levels.size(); level++) {
			// each node of the level
			Enumeration comps = getComponents(level);
			while (comps.hasMoreElements()) {
				AutomationComponent ac = (AutomationComponent)comps.nextElement();
				Point p = getComponentLocation(ac);
				// All locations were created in the first pass, so links to later or earlier
				// levels both resolve here.
				Construction.Location location =  (Construction.Location)work.get(new Integer(p.x*1000+p.y));
				//connect paths
				Enumeration connEnum = getConnections(p.x,p.y);
				while (connEnum.hasMoreElements()) {
					AutomationConnection connection = (AutomationConnection)connEnum.nextElement();
					int toLevel = connection.getToLevel();
					int toComponent = connection.getToComponent();
					Construction.Location toLocation = (Construction.Location)work.get(new Integer(toLevel*1000+toComponent));
					// The connection's output flag decides whether the target becomes this
					// location's true path or its false path.
					if (connection.onTrueOutput())
						location.setTruePath(toLocation);
					else
						location.setFalsePath(toLocation);
				}

			}
		}

		// for each level
		for (int level = 0; level < levels.size(); level++) {
			// each node of the level
			Enumeration comps = getComponents(level);
			while (comps.hasMoreElements()) {
				AutomationComponent ac = (AutomationComponent)comps.nextElement();
				Point p = getComponentLocation(ac);
				Construction.Location location =  (Construction.Location)work.get(new Integer(p.x*1000+p.y));
				// for each property connection
				for (int i = propertyConnections.size()-1; i >= 0; i--) {
					PropertyConnection pc= (PropertyConnection)propertyConnections.elementAt(i);
					if (pc.getToLevel() == p.x && pc.getToComponent() == p.y) {
						int fromLevel = pc.getFromLevel();
						int fromComponent = pc.getFromComponent();
						AutomationComponent acFrom = getComponent(fromLevel,fromComponent);
						// pf1 registers the target property and pf2 the source property, both
						// under this construction's name and the owning component's class name.
						PropertyFlyweight pf1 = PropertyStore.properties.addProperty(getConstructionName(),ac.getComponent().getClass().getName(),pc.getToPropertyName());
						PropertyFlyweight pf2 = PropertyStore.properties.addProperty(getConstructionName(),acFrom.getComponent().getClass().getName(),pc.getFromPropertyName());
						if (pf1 != null && pf2 != null) {
							// The four branches cover both ends indexed, only the source indexed,
							// only the target indexed, and neither indexed.
							if (pc.isFromIndexed() && pc.isToIndexed()) {
								location.addfromtoIndexedPropertyConnection(pf1.getId(),pf2.getId(),acFrom.getComponent(),pc.getFromIndex(),pc.getToIndex());
							} else
							if (pc.isFromIndexed()) {
								location.addfromIndexedPropertyConnection(pf1.getId(),pf2.getId(),acFrom.getComponent(),pc.getFromIndex());
							} else
							if (pc.isToIndexed()) {
							 	location.addtoIndexedPropertyConnection(pf1.getId(),pf2.getId(),acFrom.getComponent(),pc.getToIndex());
							} else {
								location.addPropertyConnection(pf1.getId(),pf2.getId(),acFrom.getComponent());
							}
				 		} else {
						    // Reached when either property could not be registered. The loop
						    // carries on with the remaining connections.
						    ConstructionStorage.automationEngine.panic("Error building construction "+getConstructionName() + " property: "+ pc.getFromPropertyName());
						}
					}
				}
			}
		}
	}

	/**
	 * read the construction script file
	 *
	 */

	public boolean readScript(InputStream is) throws SAXException, Exception{
		// The reader fills this construction through its own setters and add methods as it walks
		// the document. Parse errors are reported through panic and then rethrown.
		scriptFileReader s = new scriptFileReader(is);
		return s.processConstructionFile();
	}

	/**
	 * Replaces only '&', '<' and '>'. A null input is returned unchanged. Example: "a<b&c" becomes
	 * "a&lt;b&amp;c".
	 */
	private static String escapeXml(String s) {
		if (s == null) return s;
		StringBuffer b = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '&') b.append("&amp;");
			else if (ch == '<') b.append("&lt;");
			else if (ch == '>') b.append("&gt;");
			else b.append(ch);
		}
		return b.toString();
	}

	/**
	 * Components go into sb, control connections into propConn and property connections into
	 * props. The three buffers are joined at the end, so the sections appear in the order
	 * Components, Connections, PropertyConnections. Returns null if any component class cannot be
	 * introspected.
	 */
	public String writeScript()  {
		StringBuffer sb = new StringBuffer(2000);
		StringBuffer propConn = new StringBuffer(2000);
		StringBuffer props = new StringBuffer(2000);

		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
		sb.append("<CONSTRUCTION>\n");
		sb.append("   <Name>"); sb.append(escapeXml(getConstructionName())); sb.append("</Name>\n");
		// Category is written only when it is non-empty. When the element is absent, the reader
		// leaves the category unset.
		if (getConstructionCategory() != null && getConstructionCategory().length() > 0) {
			sb.append("   <Category>"); sb.append(escapeXml(getConstructionCategory())); sb.append("</Category>\n");
		}

		// Predecessor is always written, and it is empty when no predecessor name is set.
		sb.append("   <Predecessor>"); if (getPredecessorName() != null) sb.append(escapeXml(getPredecessorName()));sb.append("</Predecessor>\n");
		sb.append("   <Components>\n");

		propConn.append("   <Connections>\n");
		props.append("   <PropertyConnections>\n");

		// write the components, properties, and connections, if any of each exist
		for (int level = 0; level < levels.size(); level++) {
			// for each component in the level
			Enumeration comps = getComponents(level);

			while (comps.hasMoreElements()) {
				AutomationComponent ac = (AutomationComponent)comps.nextElement();
				// WRITE COMPONENT
				sb.append("    <Component>\n");
				sb.append("      <Class>");
				sb.append(ac.getClassName());
				sb.append("</Class>\n");

				// WRITE LOCATION
				Point pt = getComponentLocation(ac);
				// Written as "level,index", for example "1,2", which the reader's getLocation
				// parses.
				sb.append("     <Location>");
				sb.append(pt.x);
				sb.append(",");
				sb.append(pt.y);
				sb.append("</Location>\n");
				// WRITE COMP PROPERTIES
				ManagementAutomatable ma = ac.getComponent();
				PropertyDescriptor[] properties;
				try {
					BeanInfo bi = Introspector.getBeanInfo(ma.getClass());
					properties= bi.getPropertyDescriptors();
				} catch (IntrospectionException ex) {
					ConstructionStorage.automationEngine.panic("PropertyPanel: Couldn't introspect"+ ex);
					return null;
				}

				// Bean properties with these display names are left out of the file.
				ArrayList propsToSkip = new ArrayList();
				propsToSkip.add("class");
				propsToSkip.add("construction");
				propsToSkip.add("componentId");
				propsToSkip.add("callCount");
				propsToSkip.add("doneCount");
				propsToSkip.add("timeRunning");
				propsToSkip.add("debugLogger");
				propsToSkip.add("mergeCount");

				for (int j = 0; j < properties.length; j++) {
					// Hidden and expert properties are skipped as well.
					if (  ! (properties[j].isHidden()) && ! (properties[j].isExpert()) ) {
						String name = properties[j].getDisplayName();
						if ( !propsToSkip.contains(name)) {
							Method getter = properties[j].getReadMethod();
							Object args[] = {  };
							try {
								// The getter is called with no arguments. The value is written as
								// its toString text, and the reader turns it back into a value
								// through a PropertyEditor's setAsText.
								Object value = getter.invoke(ma, args);
								if (name.equals("eventId") && value instanceof Integer) {
									Integer tmpIntV = (Integer)value;
									if (tmpIntV.intValue() >= 300 ) {
										continue;
									}
								}

								// Null values are omitted, so the reader leaves those properties
								// at the component's defaults.
								if (value != null) {
									String v = escapeXml(value.toString());
									sb.append("     <Property>\n");
									sb.append("      <Name>");
									sb.append(name);
									sb.append("</Name>\n");
									sb.append("      <Value>");
									sb.append(v);
									sb.append("</Value>\n");
									sb.append("     </Property>\n");
								}
							} catch (Exception e) {
								// Any failure while reading the value drops only that property.
								// This includes a property with no read method, where the null
								// getter throws here.
								continue;  // could not write property, so don't
							}
						}
					}
				}/* end for */

				sb.append("    </Component>\n"); //end write component
				// HANDLE CONNECTIONS
				// do we have a connection? write it out if we do
				Enumeration connections = getConnections(pt.x, pt.y);
				while (connections.hasMoreElements()) {
					AutomationConnection connection = (AutomationConnection)connections.nextElement();
					int tol = connection.getToLevel();
					int to = connection.getToComponent();
					propConn.append("    <Connection>");
					propConn.append(connection.onTrueOutput()+ "\n");
					propConn.append("     <FromLocation>");
					propConn.append(pt.x);
					propConn.append(",");
					propConn.append(pt.y);
					propConn.append("</FromLocation>\n     <ToLocation>");
					propConn.append(tol);
					propConn.append(",");
					propConn.append(to);
					propConn.append("</ToLocation>\n");
					propConn.append("    </Connection>\n");
				}


			}/* end while components*/
		}/*end for levels */

		// handle property connections
		for (int i = propertyConnections.size()-1; i >= 0; i--) {
			PropertyConnection pc= (PropertyConnection)propertyConnections.elementAt(i);
			props.append("    <PropertyConnection>\n");
			props.append("    <From>");
			props.append(pc.getFromPropertyName());
			props.append("-");props.append(pc.isFromIndexed());
			props.append("-");props.append(pc.getFromIndex()+"\n");
			props.append("    <Location>");
			props.append(pc.getFromLevel());
			props.append(",");
			props.append(pc.getFromComponent());
			props.append("</Location>\n");
			props.append("    </From>\n");

			props.append("    <To>");
			props.append(pc.getToPropertyName());
			props.append("-");props.append(pc.isToIndexed());
			props.append("-");props.append(pc.getToIndex()+"\n");
			props.append("     <Location>");
			props.append(pc.getToLevel());
			props.append(",");
			props.append(pc.getToComponent());
			props.append("</Location>\n");
			props.append("    </To>\n");
			props.append("    </PropertyConnection>\n");
		}

		propConn.append("   </Connections>\n");
		props.append("  </PropertyConnections>\n");

		sb.append(" </Components>\n");

		sb.append(propConn);
		sb.append(props);

		sb.append("</CONSTRUCTION>");
		return sb.toString();

	}

	// provided for modified tracking
  	@Override
	public void setConstructionName(String name) { setIsModified(); super.setConstructionName(name); }
	public void setShouldBuild(boolean i) { shouldBuild=i;}
	public boolean getShouldBuild(){ return shouldBuild;}

	public boolean getIsModified(){ return modified;}
	public void setIsModified() { modified = true; }
	public void beenSaved() { modified = false; }
  	@Override
  	public void setConstructionType(int type) { setIsModified(); super.setConstructionType(type);}


	// @return an enumeration of the components of all levels

	public Enumeration getAllComponents() {
		// Components are collected column by column into a new Vector, in level order and then
		// index order. Later edits to the grid do not change the returned enumeration's sequence.
		Vector v = new Vector();
		Enumeration l = levels.elements();
		while (l.hasMoreElements()) {
			ConstructionLevel level = (ConstructionLevel)l.nextElement();
			Enumeration c = level.allComponents();
			while (c.hasMoreElements())
				v.addElement(c.nextElement());
		}
		return v.elements();
	}


	/**
	 * Throws ArrayIndexOutOfBoundsException when either the level or the index is out of range.
	 */
	public AutomationComponent getComponent(int level, int componentIndex)
		throws java.lang.ArrayIndexOutOfBoundsException {

		ConstructionLevel l = (ConstructionLevel)levels.elementAt(level);
		return l.getComponent(componentIndex);
	}

	/**
	 * Matches with equals and returns the first hit as (level, index). Returns (-1,-1) when the
	 * component is in no level. Each call returns a new Point.
	 */
	public Point getComponentLocation(AutomationComponent theComponent)
	{
		Point pt = new Point(-1,-1);
		for (int i = 0; i < levels.size(); i++) {
			ConstructionLevel l = (ConstructionLevel)levels.elementAt(i);
			int index = l.getLocation(theComponent);
			if (index >= 0)	{
				pt.setLocation(i,index);
			return pt;
			}
		}
		return pt;
	}

	/**
	 * Returns null for a level past the end. Every caller in this class loops only over existing
	 * levels.
	 */
	public Enumeration getComponents(int level) {
		if (level < levels.size())
		{
			ConstructionLevel l = (ConstructionLevel)levels.elementAt(level);
			return l.allComponents();
		} else
		return null;
	}

	/**
	 * After the component is removed, links on the same level are renumbered. Those that named the
	 * removed index are dropped, and those above it shift down by one. Example: removing index 1
	 * on level 2 turns a link from (2,3) into one from (2,2). The lists are walked backward so
	 * that removals do not skip elements.
	 */
	public void removeComponent(int level, int componentIndex) {
		setIsModified();
		ConstructionLevel l = (ConstructionLevel)levels.elementAt(level);
		l.removeComponent(componentIndex);
		for (int i=connections.size()-1; i >= 0; i--) {
			AutomationConnection c = (AutomationConnection)connections.elementAt(i);
			if (c.getFromLevel() == level) {
				int from = c.getFromComponent();
				if (from == componentIndex)
					connections.removeElementAt(i);
				if (from > componentIndex)
					c.changeFromComponent(from - 1);
			}
			if (c.getToLevel() == level) {
				int to = c.getToComponent();
				if (to == componentIndex)
					connections.removeElementAt(i);
				if (to > componentIndex)
					c.changeToComponent(to - 1);

			}
		}


		for (int i=propertyConnections.size()-1; i >= 0; i--) {
			PropertyConnection c = (PropertyConnection)propertyConnections.elementAt(i);
			if (c.getFromLevel() == level) {
				int from = c.getFromComponent();
				if (from == componentIndex)
					propertyConnections.removeElementAt(i);
				if (from > componentIndex)
					c.changeFromComponent(from - 1);
			}
			if (c.getToLevel() == level) {
				int to = c.getToComponent();
				if (to == componentIndex)
					propertyConnections.removeElementAt(i);
				if (to > componentIndex)
					c.changeToComponent(to - 1);
			}
		}



	}

	/**
	 * Levels after afterRow move down one slot and the last slot is dropped, so the level at
	 * afterRow is the one removed. Example: [A,B,C,D] with afterRow 1 becomes [A,C,D]. Link levels
	 * above afterRow are then decremented to match.
	 */
	public void removeColumn(int afterRow) {
		setIsModified();
		for (int i = afterRow; i < levels.size()-1; i++) {
			ConstructionLevel level = (ConstructionLevel)levels.elementAt(i+1);
			levels.setElementAt(level,i);
		}
		levels.removeElementAt(levels.size()-1);

		// adjust connections
		for (int i=connections.size()-1;i>=0;i--) {
			AutomationConnection c = (AutomationConnection)connections.elementAt(i);
			if (c.getFromLevel() > afterRow)
				c.fromLevel--;
			if (c.getToLevel() > afterRow)
				c.toLevel--;
		}

		for (int i=propertyConnections.size()-1;i>=0;i--) {
			PropertyConnection c = (PropertyConnection)propertyConnections.elementAt(i);
			if (c.getFromLevel() > afterRow)
				c.fromLevel--;
			if (c.getToLevel() > afterRow)
				c.toLevel--;
		}

	}

	/**
	 * Adds an empty level at afterRow+1 and moves later levels up by one. Example: [A,B,C] with
	 * afterRow 0 first becomes [A,B,C,C], then [A,B,B,C], then [A,N,B,C]. Link levels above
	 * afterRow are then incremented.
	 */
	public void insertColumn(int afterRow) {
		if (afterRow > levels.size())
			return;
		setIsModified();

		levels.ensureCapacity(levels.size()+4);

		for (int i=levels.size()-1;i>afterRow;i--) {
			ConstructionLevel level = (ConstructionLevel)levels.elementAt(i);
			if (i == levels.size()-1)
				levels.insertElementAt(level,i+1);
			else
				levels.setElementAt(level,i+1);
		}

		ConstructionLevel l = new ConstructionLevel();
		if (afterRow+1 < levels.size())
			levels.setElementAt(l,afterRow+1);
		else
			levels.insertElementAt(l,afterRow+1);

		// adjust connections
		for (int i=connections.size()-1;i>=0;i--) {
			AutomationConnection c = (AutomationConnection)connections.elementAt(i);
			if (c.getFromLevel() > afterRow)
				c.fromLevel++;
			if (c.getToLevel() > afterRow)
				c.toLevel++;
		}

		for (int i=propertyConnections.size()-1;i>=0;i--) {
			PropertyConnection c = (PropertyConnection)propertyConnections.elementAt(i);
			if (c.getFromLevel() > afterRow)
				c.fromLevel++;
			if (c.getToLevel() > afterRow)
				c.toLevel++;
		}
	}

	/**
	 * Builds a new Vector of links that start at the given position. The list is scanned from the
	 * end, so matches come out in reverse order of addition. When nothing matches, the enumeration
	 * is empty rather than null.
	 */
	public Enumeration getConnections(int fromLevel, int fromComponent) {
		Vector v = new Vector(2);
		for (int i = connections.size()-1; i >= 0; i--) {
			AutomationConnection c = (AutomationConnection)connections.elementAt(i);
			if (c.getFromLevel() == fromLevel && c.getFromComponent() == fromComponent)
				v.addElement(c);
		}
		return v.elements();
	}

	public Enumeration getPropertyConnections(int fromLevel, int fromComponent) {
		Vector v = new Vector(2);
		for (int i = propertyConnections.size()-1; i >= 0; i--) {
			PropertyConnection c = (PropertyConnection)propertyConnections.elementAt(i);
			if (c.getFromLevel() == fromLevel && c.getFromComponent() == fromComponent)
				v.addElement(c);
		}
		return v.elements();
	}

	public Enumeration getPropertyConnectionsTo(int toLevel, int toComponent) {
		Vector v = new Vector(2);
		for (int i = propertyConnections.size()-1; i >= 0; i--) {
			PropertyConnection c = (PropertyConnection)propertyConnections.elementAt(i);
			if (c.getToLevel() == toLevel && c.getToComponent() == toComponent)
				v.addElement(c);
		}
		return v.elements();
	}

	/**
	 * Does nothing and returns 0 unless placingComponent() is true. Otherwise the component is
	 * appended, and the index found by getLocation is returned. A missing level is created with
	 * insertElementAt, which needs level to equal the current column count.
	 */
	public int addComponent(int level, AutomationComponent component) {
		if (component.placingComponent()) {
			setIsModified();
		if (level >= levels.size()) {
			ConstructionLevel l = new ConstructionLevel();
			levels.insertElementAt(l,level);
		}

		ConstructionLevel l = (ConstructionLevel)levels.elementAt(level);
		return l.addComponent(component);
		}
		return 0;
	}

	/**
	 * Inserts at row y and shifts later rows without renumbering links. The reader uses this with
	 * saved positions, and because rows are written in index order, inserting each at its saved y
	 * rebuilds the same order.
	 */
	public int addComponent(int x,int y, AutomationComponent a) {
		if (a.placingComponent()) {
			setIsModified();
			if (x >= levels.size()) {
				ConstructionLevel l = new ConstructionLevel();
				levels.insertElementAt(l,x);
			}

			ConstructionLevel l = (ConstructionLevel)levels.elementAt(x);
			return l.placeComponent(a,y);
		}
		return 0;
	}

	public void addConnection(int fromLevel,int fromComponent,
								int toLevel,int toComponent,
								boolean trueConnection)
	{
		// The positions are stored as given, without checking that components exist there.
		setIsModified();
		AutomationConnection c = new AutomationConnection(fromLevel,fromComponent,
																		toLevel,toComponent,
																		trueConnection);
		connections.addElement(c);
	}

	public void removeConnection(AutomationConnection c) {
		setIsModified();
		connections.removeElement(c);
	}

	public PropertyConnection addPropertyConnection(int fromLevel,int fromComponent,
								int toLevel,int toComponent,
								String fromProperty,
								String toProperty)
	{
		// The connection is stored only if the source component accepts it as a from-property and
		// the target accepts it as a to-property. Otherwise null is returned, though the modified
		// flag is already set. Indexed flags are not set here, and the reader sets them afterward.
		setIsModified();
		PropertyConnection c = new PropertyConnection(fromLevel,fromComponent,
																		toLevel,toComponent,
																		fromProperty,
																		toProperty);
		AutomationComponent ac = getComponent(fromLevel,fromComponent);
		if (!ac.connectFromProperty(fromProperty,c))
			return null;
		ac = getComponent(toLevel,toComponent);
		if (!ac.connectToProperty(toProperty,c))
			return null;
		propertyConnections.addElement(c);
		return c;
	}

	public void removePropertyConnection(PropertyConnection c) {
		setIsModified();
		propertyConnections.removeElement(c);
	}

	/**
	 * One column of the grid. A component's row is its index in the components Vector.
	 */
	private class ConstructionLevel implements Serializable {

		public ConstructionLevel() { }

		public int addComponent(AutomationComponent m) {
			components.addElement(m);
			// Returns the index of the first component equal to m, which is the appended one
			// unless an equal component was already present.
			return getLocation(m);
		}
		public int placeComponent(AutomationComponent m, int y) {
			// y must be between 0 and the current size. Later components move down by one.
			components.insertElementAt(m,y);
			return y;
		}

		/**
		 * Matches with equals and returns -1 when the component is absent.
		 */
		public int getLocation(AutomationComponent m) {
			for (int i = 0; i < components.size(); i++)	{
				AutomationComponent a = (AutomationComponent)components.elementAt(i);
				if (a.equals(m))
					return i;
			}
			return -1;
		}

		public AutomationComponent getComponent(int number)
																		throws ArrayIndexOutOfBoundsException {
			return (AutomationComponent)components.elementAt(number);
		}

		public Enumeration allComponents() {
			return components.elements();
		}

		/**
		 * A removal at an index that does not exist is ignored, so the caller's link renumbering
		 * still runs.
		 */
		public void removeComponent(int componentNumber) {
			try {
				components.removeElementAt(componentNumber);
			} catch (ArrayIndexOutOfBoundsException aioobe) {
					// if the component is not there in the first place, ignore it
			}
		}

		private Vector components =  new Vector(1); // components in this level
	}

	/**
	 * Wraps one input stream and fills the enclosing construction during processConstructionFile.
	 */
	private class scriptFileReader {
		InputStream theInputStream;

		public scriptFileReader(InputStream is) {
			theInputStream = is;
		}

		public boolean processConstructionFile() throws SAXException, Exception
		{
		    Document doc = null;
		    try {
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				// The parser does not validate and is set not to load external entities or an
				// external DTD.
				docBuilderFactory.setValidating(false);
				// do not resolve external entities or DTDs
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				doc = docBuilder.parse(theInputStream);

			} catch (SAXException e) {
				ConstructionStorage.automationEngine.panic("XML Construction Parse SAX Exception " + e);
				ConstructionStorage.automationEngine.panic(" in " );
				throw e;
			} catch (Exception e) {
				ConstructionStorage.automationEngine.panic("XML Construction Parse Exception " + e);
				throw e;
			}

		    // Only top-level elements named CONSTRUCTION, matched case-insensitively, are
		    // processed. A document without one still returns true but adds nothing.
		    NodeList children = doc.getChildNodes();
		    int cnt = children.getLength();
		    for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					Element eNode = (Element) child;
					String n = eNode.getTagName();
					if (n.toString().equalsIgnoreCase("CONSTRUCTION")) {
						processConstruction(eNode);
					}
				}
			}
			return true;
		}


		/**
		 * Returns the data of the first direct text child, whitespace included, or null when there
		 * is none. For a Connection element this is "true" or "false" followed by line-break
		 * whitespace, which the caller trims.
		 */
		String getElementProperty(Node parent) {
			NodeList children = parent.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				if (child.getNodeType() == Node.TEXT_NODE) {
					Text tn = (Text)child;
					return tn.getData();
				}
			}
			return null;
		}

		/**
		 * Child tags are matched case-insensitively. An unknown tag is reported through panic, and
		 * processing continues. Components must come before Connections and PropertyConnections,
		 * because adding a property connection looks up the components at its positions.
		 * writeScript emits the sections in that order.
		 */
		void processConstruction(Element constuctionNode) {
			NodeList children = constuctionNode.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				switch (child.getNodeType()) {
					case Node.ELEMENT_NODE: {
						String nTag = child.getNodeName();
						Element eNode = (Element) child;
						eNode.getNodeValue();
						if (nTag.equalsIgnoreCase("Name")) {
							XMLConstruction.this.setConstructionName(getElementProperty(child));
						} else if (nTag.equalsIgnoreCase("Category")) {
							String cat1 = getElementProperty(child);
							XMLConstruction.this.setConstructionCategory(cat1);
						} else if (nTag.equalsIgnoreCase("Predecessor")) {
							String pred =getElementProperty(child);
							XMLConstruction.this.setPredecessorName(pred);
						} else if (nTag.equalsIgnoreCase("Components")) {
							processComponents(child);
						} else if (nTag.equalsIgnoreCase("Connections")) {
							processConnections(child);
						} else if (nTag.equalsIgnoreCase("PropertyConnections")) {
							processPropertyConnections(child);
						} else {
							ConstructionStorage.automationEngine.panic("ELEMENT " + nTag);
						}
					}
				}
			}
		}

		void processComponents(Node parent) {
			NodeList children = parent.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				switch (child.getNodeType()) {
					case Node.ELEMENT_NODE: {
						String nTag = child.getNodeName();
						if (nTag.equalsIgnoreCase("Component")) {
							processComponent(child);
						} else {
							ConstructionStorage.automationEngine.panic("ELEMENT " + nTag);
						}
					}
				}
			}
		}

		/**
		 * A Class element must come before any Property element, because it fills the properties
		 * array that property handling searches. The component is added only if both a class and a
		 * location were read.
		 */
		void processComponent(Node parent) {
			AutomationComponent comp = null;
			Point p = null;
			PropertyDescriptor[] properties = null;

			NodeList children = parent.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				switch (child.getNodeType()) {
					case Node.ELEMENT_NODE: {
						String nTag = child.getNodeName();
						if (nTag.equalsIgnoreCase("Class")) {
							String className = getElementProperty(child);
							try {
								comp = new AutomationComponent(className);
								try {
									BeanInfo bi = Introspector.getBeanInfo(comp.getComponent().getClass());
									properties = bi.getPropertyDescriptors();
								} catch (IntrospectionException ex) {
									 ConstructionStorage.automationEngine.panic("Couldn't look at properties");
									 return;
								}
							} catch (Throwable cnfe) {
							   ConstructionStorage.automationEngine.panic("Bad component, " + className + cnfe);
							   return;
							}
						} else if (nTag.equalsIgnoreCase("Location")) {
							p = getLocation(child);
						} else if (nTag.equalsIgnoreCase("Property")) {
							// Property names with no matching bean property are ignored silently.
							String[] prop = getProperty(child);
							{
								for (int i = 0; i < properties.length; i++) {
									String name = properties[i].getDisplayName();
									if (name.equals(prop[0])) {
										PropertyEditor editor = null;
										// An editor class declared by the property is tried first.
										// If it is absent or cannot be instantiated,
										// PropertyEditorManager is asked for an editor for the
										// property's type.
										Class pec = properties[i].getPropertyEditorClass();
										Class type = properties[i].getPropertyType();
										if (pec != null) { // use getPropertyEditorClass
											try {
												editor = (PropertyEditor)pec.newInstance();
											} catch (Exception ex) {
											}
										}
										if (editor == null)
											editor = PropertyEditorManager.findEditor(type);
										if (editor != null) {
											try {
												editor.setAsText(prop[1]);
											} catch (Exception ex) {
							// After this failure the code still calls the setter with whatever
							// value the editor currently holds.
							ConstructionStorage.automationEngine.panic("Problem loading property " + name + " Verify propery connects !! " + getConstructionName());
											}
											Method setter = properties[i].getWriteMethod();
											try {
												Object args[] = { editor.getValue() };
												args[0] = editor.getValue();
												if (setter != null)
													setter.invoke(comp.getComponent(), args);
											} catch (Exception ex) {
							ConstructionStorage.automationEngine.panic("Unable to set property " + name + " Verify propery connects !! ");
											}
										} else {
											ConstructionStorage.automationEngine.finer("Warning: no editor for method/property " + name);
										}
										break;
									}
								}
							}
						} else {
							ConstructionStorage.automationEngine.fine("ELEMENT " + child);

						}
					}
				}
			}
			if (comp != null && p != null)
				XMLConstruction.this.addComponent(p.x,p.y,comp);
			else
				ConstructionStorage.automationEngine.panic("Bad component: comp:" + comp + " pt:" + p);
		}

		/**
		 * Parses "x,y" from the first text child. Example: "2,3" gives Point(2,3). Returns null
		 * when there is no comma. Integer.parseInt throws NumberFormatException on a non-numeric
		 * part, including one with surrounding spaces.
		 */
		Point getLocation(Node parent) {
			NodeList children = parent.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				if (child.getNodeType() == Node.TEXT_NODE) {
					Text tn = (Text)child;
					String l = tn.getData();
					int i = l.indexOf(",");
					if (i == -1)
						return null;
					String xs = l.substring(0,i);
					String ys = l.substring(i+1);
					int x = Integer.parseInt(xs);
					int y = Integer.parseInt(ys);
					return new Point(x,y);
				}
			}
			return null;
		}



		/**
		 * Returns {name, value}, and either entry stays null when its element is absent.
		 */
		String[] getProperty(Node parent) {
			String[] ret = new String[2];
			NodeList children = parent.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nTag = child.getNodeName();
					if (nTag.equalsIgnoreCase("Name")) {
						ret[0] = getElementProperty(child);
					} else if (nTag.equalsIgnoreCase("Value")) {
						ret[1] = getElementProperty(child);
					}
				}
			}
			return ret;
		}

		void processConnections(Node parent) {
			NodeList children = parent.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				String onTrue = null;
				Point[] pts = null;
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nTag = child.getNodeName();

					if (nTag.equalsIgnoreCase("Connection")) {
						onTrue = getElementProperty(child).trim();
						pts = processConnection(child);
						// Boolean.valueOf gives true only for "true" in any letter case. Any other
						// text makes a false connection.
						boolean trueConnection = java.lang.Boolean.valueOf(onTrue).booleanValue();
						addConnection(pts[0].x,pts[0].y,pts[1].x,pts[1].y,trueConnection);
					}
				}
			}
		}

		/**
		 * FromLocation and ToLocation are matched case-sensitively, unlike the section tags.
		 */
		Point[] processConnection(Node parent) {
			Point[] locs = new Point[2];
			NodeList children = parent.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nTag2 = child.getNodeName();
					if (nTag2.equals("FromLocation")) {
						locs[0] = getLocation(child);
					} else if (nTag2.equals("ToLocation")) {
						locs[1] = getLocation(child);
					}
				}
			}
			return locs;
		}



		void processPropertyConnections(Node parent) {
			NodeList children = parent.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nTag = child.getNodeName();
					if (nTag.equals("PropertyConnection")) {
						processPropertyConnection(child);
					}
				}
			}
		}

		/**
		 * Each From or To element carries the encoded "name-indexed-index" text and a Location
		 * child. Example: "count-true-2" at 1,0 gives property count, indexed true, index 2, at
		 * level 1, index 0.
		 */
		void processPropertyConnection(Node parent) {
			Point[] pts = new Point[2];
			String[] connections = new String[2];
			NodeList children = parent.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nTag = child.getNodeName();
					if (nTag.equals("From")) {
						connections[0] = getElementProperty(child);
						pts[0] = processPropertyConnection2(child);
					} else if (nTag.equals("To")) {
						connections[1] = getElementProperty(child);
						pts[1] = processPropertyConnection2(child);
					}
				}
			}
			String fromProperty = propName(connections[0]);
			String toProperty = propName(connections[1]);

			// 'from' and 'to' hold the property name, an indexed flag and an index, separated by '-'

			PropertyConnection c =  addPropertyConnection(pts[0].x,pts[0].y, pts[1].x, pts[1].y, fromProperty, toProperty);
			// A connection refused by either component is skipped, so no indexed details are
			// applied to it.
			if (c == null)
				return;
			c.setIsFromIndexed(isIndexed(connections[0]));
			c.setFromIndex(getIndexValue(connections[0]));
			c.setIsToIndexed(isIndexed(connections[1]));
			c.setToIndex(getIndexValue(connections[1]));
		}

		/**
		 * Returns the text before the first '-', trimmed. For "count-false-0" this is "count".
		 */
		final String propName(String work) {
			int index = work.indexOf("-");
			return work.substring(0,index).trim();

		}
		/**
		 * Reads the text between the first and second '-'. For "count-false-0" this is "false".
		 */
		final boolean isIndexed(String work) {
			int lindex = work.indexOf("-")+1;
			int index = work.indexOf("-",lindex);
			String s = work.substring(lindex,index).trim();
			return java.lang.Boolean.valueOf(s).booleanValue();
		}

		/**
		 * Reads the trimmed text after the last '-'. For "count-false-0\n" this gives 0.
		 */
		final int getIndexValue(String work) {
			int lindex = work.lastIndexOf("-")+1;
			String s = work.substring(lindex).trim();
			return Integer.parseInt(s);
		}
		/**
		 * Returns the position from the first Location child, or null when there is none.
		 */
		Point processPropertyConnection2(Node parent) {
			NodeList children = parent.getChildNodes();
			int cnt = children.getLength();
			for (int cPos=0; cPos < cnt; cPos++) {
				Node child = children.item(cPos);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					String nTag = child.getNodeName();
					if (nTag.equals("Location")) {
						return getLocation(child);
					}
				}
			}
			return null;
		}



	}
}
