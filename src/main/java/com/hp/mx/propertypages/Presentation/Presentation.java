/*
 * Builds a linked tree of datapresentationlist nodes from a stream of start and end tag events,
 * each identified by a numeric code, and pairs presentation elements with data objects for
 * property pages. It also holds the page state those events share. startComponent and endComponent
 * must be called in matched, nested order. m_track keeps the node currently being filled:
 * containers descend with addNode, and finished elements move sideways with addLeaf. m_access
 * keeps the stack of WBEMObject access contexts that property and method objects bind to.
 * getResBundles must run before getResString, getLocale or getResourceBundle, because all three
 * read the bundle it loads.
 */
package com.hp.mx.propertypages.Presentation;

import com.hp.mx.portal.ui.MxLoginBean;
import com.hp.mx.propertypages.Connection.XMLTargetNode;
import com.hp.mx.propertypages.DataObject.Addition;
import com.hp.mx.propertypages.DataObject.ArithmeticObject;
import com.hp.mx.propertypages.DataObject.AssociationObject;
import com.hp.mx.propertypages.DataObject.DataObject;
import com.hp.mx.propertypages.DataObject.Divide;
import com.hp.mx.propertypages.DataObject.Dividend;
import com.hp.mx.propertypages.DataObject.Divisor;
import com.hp.mx.propertypages.DataObject.Exponent;
import com.hp.mx.propertypages.DataObject.Mantissa;
import com.hp.mx.propertypages.DataObject.Maximum;
import com.hp.mx.propertypages.DataObject.MethodObject;
import com.hp.mx.propertypages.DataObject.Minimum;
import com.hp.mx.propertypages.DataObject.Minuend;
import com.hp.mx.propertypages.DataObject.Multiply;
import com.hp.mx.propertypages.DataObject.NumberValue;
import com.hp.mx.propertypages.DataObject.Power;
import com.hp.mx.propertypages.DataObject.PropertyObject;
import com.hp.mx.propertypages.DataObject.Subtract;
import com.hp.mx.propertypages.DataObject.Subtrahend;
import com.hp.mx.propertypages.DataObject.TextObject;
import com.hp.mx.propertypages.DataObject.URLObject;
import com.hp.mx.propertypages.DataObject.WBEMObject;
import com.hp.mx.propertypages.logger.logger;
import com.hp.mx.propertypages.mxManager.mxPageManager;
import com.hp.mx.propertypages.utility.datapresentationlist;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.servlet.jsp.JspWriter;

/**
 * The base class for all Presentation elements
 */
public abstract class Presentation
{
	/**
	 * Base name passed to ResourceBundle.getBundle; the locale comes from the login bean.
	 */
	private static final String PROPPG_RES_FILE = "com/hp/mx/propertypages/res/MxPropertyPages";

	/**
	 * Loaded by the first getResBundles call and then kept, so a later call with another locale
	 * does not replace it.
	 */
	private ResourceBundle ppRB = null;
    	//root object of the data list
    	datapresentationlist pBaseCurrentObject;
 
        //Access Stack
        Stack m_access = new Stack();
 
       //track stores the current status of the data list
        Stack m_track;
        
        /**
         * Both target fields are refreshed by every startComponent call, so data objects built
         * later use the most recent target.
         */
        public String m_targetName;
	public XMLTargetNode m_targetNode; 
       	/**
       	 * Passed unchanged to every WBEMObject and PropertyObject this class creates.
       	 */
       	public boolean local;  

	public logger log = new logger();
        
        /**
         * Origin, tag data and tag code of this element, filled by the four-argument constructor
         * and by the setters at the end of the class.
         */
        String presOrigin;
        String data;
        int type;

       	/**
	 * name/value pairs for all attributes
	 */
	Hashtable m_attributes;

/**
	 * Construct a Presentation 
	 */
	public Presentation()
	{
		log.debug("Presentation Empty Constructor", "");

		pBaseCurrentObject = new datapresentationlist();

		// m_track starts with the root node on top, so the first startComponent fills the root.
		m_track = new Stack();
        
		m_track.push(pBaseCurrentObject); 
	
		m_attributes = new Hashtable();
	}

	public Presentation(int inType,
			    String inData,
			    String inPresOrigin,
			    Hashtable inAttrs)
	{
		log.debug("Presentation::constructor", "");

		// inAttrs must be non-null, because its name entry is read here for the log line.
		String pres = inType+"::"+inData+"::"+(String)
			inAttrs.get("name");

		log.debug("Presentation::constructor::", pres); 
		pBaseCurrentObject = new datapresentationlist();
	
		m_track = new Stack();
        
		m_track.push(pBaseCurrentObject); 
	
		m_attributes = new Hashtable();

		this.type = inType;
		this.data = inData;
		this.presOrigin = inPresOrigin;
		// The caller's table is kept by reference and replaces the empty one created above, so
		// later changes the caller makes to it are seen here.
		this.m_attributes = inAttrs;

	}

	/**
	 * loads resource bundles for render-time use
	 */
	public void getResBundles(MxLoginBean loginBean)
	{
		if( ppRB == null )
		{
			ppRB = ResourceBundle.getBundle(			 
							PROPPG_RES_FILE,
							loginBean.getLocale());
		}
	}

	/**
	 * return the resource associated with the passed in identifier
	 */
	public String getResString( String ident )
	{
		String result = null;

		// A null key and a key missing from the bundle both give an empty string, so callers can
		// print the result without checking it.
		if( null == ident )
			result = "";
		else
		{
			try
			{
				result = ppRB.getString( ident );	
			}
			catch( MissingResourceException e )
			{
				result = "";
			}
		}

		return result;
	}

	/**
	 *returns the locale for the property pages
	 */
	public Locale getLocale()
	{
		return( ppRB.getLocale() );
	}

	/**
	 * returns the resource bundle for the property pages
	 */
	public ResourceBundle getResourceBundle()
	{
		return( ppRB );
	}

	/**
	 * insert this element into the access stack
	 */
	protected void pushAccess(int type,
				  String data,
				  Hashtable attributes,
				  java.util.Locale locale)
	{
        	// Without a namespace attribute, the new context takes the namespace of the enclosing
        	// context on top of m_access, so at least one context must already be on the stack in
        	// that case.
        	String namespace = (String)attributes.get("namespace");
        	if (namespace == null)
                    	namespace = ((WBEMObject) m_access.peek()).getNamespace();

		// Each code selects the access kind of the WBEMObject pushed: 203 CLASS, 204 QUERY, 205
		// ASSOCIATION, 206 REFERENCE; any other code pushes nothing.
		switch (type)
		{
			case 203:
				m_access.push( new WBEMObject(m_targetNode, namespace, local, data,
					"CLASS", locale ));
				break;
			case 204:
				m_access.push( new WBEMObject(m_targetNode, namespace, local, data,
					"QUERY", locale ));
				break;
			case 205:
				m_access.push( new WBEMObject(m_targetNode, namespace, local, data,
					"ASSOCIATION", locale ));
				break;
			case 206:
				m_access.push( new WBEMObject(m_targetNode, namespace, local, data,
					"REFERENCE", locale ));
				break;
		}
	}

	/**
	 * pop the top element on the access stack
	 */
	protected void popAccess()
	{
		// Called from endComponent for exactly the codes that pushed a context, which keeps
		// m_access matched to the open access tags.
		m_access.pop();
	}

	/**
	 * return string representation of your pres elt
	 */
	String save( )
	{
		// The default serialisation is an empty string.
		return new String( );
	}

	/**
	 * return presentation in HTML form
	 */
	public int render(JspWriter out) throws IOException
	{
		// The default writes nothing and returns 0; subclasses such as TextPresentation override
		// it.
		return 0;
	}

	/**
	 *  Add leaf
	 *  Adds a leaf node to the data list structure.
	 */
	private void addLeaf()
	{
		// Chains a new sibling after the current node and replaces the current node with it on the
		// stack, so the depth is unchanged and the next element is written after the finished one.
		datapresentationlist scratch = new datapresentationlist();

		((datapresentationlist)m_track.peek()).setNext(scratch);

		m_track.pop();

		m_track.push(scratch);
	}

	/**
	 *  Add node
	 * Adds a node to the data list structure.
	 */
	private void addNode()
	{
		// Hangs a new child under the current node and pushes it, so following elements fill the
		// child until endComponent pops back; every addNode needs exactly one matching pop.
		datapresentationlist scratch = new datapresentationlist();

		((datapresentationlist)m_track.peek()).setSub(scratch);

		m_track.push(scratch);	
	}

	private void addDataObjectAttributes(DataObject datao, Hashtable attr)
	{
		// Copies the display attributes shared by all data objects; an absent key sets null.
		datao.setCaption((String)
			attr.get("caption"));
		datao.setEnumeration((String)
			attr.get("enumeration"));
		datao.setConvert((String)
			attr.get("convert"));
		datao.setUnits((String)
			attr.get("units"));
		datao.setIcon((String)
			attr.get("icon"));
		datao.setSubelement((String)
			attr.get("subelement"));
	}

	private void addArithmeticObjectAttributes(ArithmeticObject ao, 
						   Hashtable attr)
	{
		addDataObjectAttributes(ao, attr);
		// Arithmetic objects take the common attributes plus precision.
		ao.setPrecision((String)
			attr.get("precision"));
	}

	private DataObject CreateTextObject(Hashtable attr)
	{
			// A url attribute turns plain text into a URLObject that carries that link; without it
			// a TextObject is built.
			String url = (String) attr.get(
				"url");

			DataObject retval;

			if (url == null)
				retval = new TextObject();
			else
			{
				retval = new URLObject();
				((URLObject)retval).setURL(url);
			}
			return retval;
	}

	/**
	 * Tag codes: 1xx presentations, 2xx data access,
	 * 3xx arithmetic, 401 text, 5xx enumerations.
	 */
	public void startComponent(mxPageManager pm,
				   String presentationName,
				   int type, 
				   String data,   
				   Hashtable attributes,
				   XMLTargetNode targetNode,
				   java.util.Locale locale)
	{
		// The target is refreshed before the switch, even for codes that build nothing.
		m_targetNode = targetNode;
		m_targetName = targetNode.getTargetName();

		switch(type)
		{

			// Container presentations are attached to the current node and then descended into
			// with addNode; their endComponent only pops.
			case 101:
			((datapresentationlist)m_track.peek()).setPresentation(new BarPresentation(attributes));
			
				addNode();			

				break;

			case 102:

				((datapresentationlist)m_track.peek()).setPresentation(new ButtonPresentation(attributes));

				addNode();

				break;

			// These codes need no action at start.
			case 103:
			case 105:
			case 106:
			case 110:
			case 112:
			case 114:

				break;

			// An image is a leaf: it is set and the code moves at once to a sibling, so its
			// endComponent does nothing. Label (109) works the same way.
			case 107:

				((datapresentationlist)m_track.peek()).setPresentation(new ImagePresentation(attributes));

				addLeaf();

				break;

			case 108:

				((datapresentationlist)m_track.peek()).setPresentation(new ItemPresentation(attributes));

				addNode();

				break;

			case 109:

				((datapresentationlist)m_track.peek()).setPresentation(new LabelPresentation());

				addLeaf();

				break;
	
			case 111:

				((datapresentationlist)m_track.peek()).setPresentation(new TablePresentation(attributes));

				addNode();

				break;

			case 113:

				((datapresentationlist)m_track.peek()).setPresentation(new URLPresentation(attributes));

				addNode();

				break;

			case 115:

				((datapresentationlist)m_track.peek()).setPresentation(new TextPresentation(attributes));

				addNode();

				break;

			// A property binds to the access context on top of m_access and to its namespace, so
			// it must be nested inside a 203, 204, 205 or 206 tag. It also opens a child node for
			// nested elements.
			case 201:

				log.debug("Presentation::addComponent::PROPERTY::", data);

				((datapresentationlist)m_track.peek()).
					setDataObject(new PropertyObject(data,
					(WBEMObject) m_access.peek(), 
					targetNode,
					((WBEMObject) m_access.peek()).getNamespace(),
					 local, locale));

				addDataObjectAttributes(
				((datapresentationlist)m_track.peek()).
				getDataObject(),
				attributes);

				addNode();

				break;

			// A method binds to the current access context but opens no child, so its endComponent
			// composes it in place.
			case 202:

				((datapresentationlist)m_track.peek()).
					setDataObject(new MethodObject(data,
					(WBEMObject) m_access.peek()));

				addDataObjectAttributes(
				((datapresentationlist)m_track.peek()).
					getDataObject(), attributes);

				break;

			// Class and query tags only open an access context; no node is created.
			case 203:
			case 204:

				pushAccess(type, data, attributes,
					locale);

				break;

			// An association is both a data object with its own child node and a new access
			// context, so nested properties read from it; endComponent undoes both.
			case 205:

				log.debug("Presentation::addComponent::ASSOCIATION::", data);

				((datapresentationlist)m_track.peek()).
					setDataObject( new AssociationObject(data,
								attributes, targetNode,
								locale ));

				addDataObjectAttributes(
				((datapresentationlist)m_track.peek()).
					getDataObject(),
				attributes);
				addNode();

				pushAccess(type, data, attributes, locale);

				break;

			// A reference tag only opens an access context.
			case 206:

				log.debug("Presentation::addComponent::REFERENCE::", data);

				pushAccess(type, data, attributes, locale);

				break;

			// Operators open a child node that collects their operands, which endComponent later
			// hands to compose through this node.
			case 301:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Addition());

				addArithmeticObjectAttributes(
				(ArithmeticObject)((datapresentationlist)m_track.peek()).
							getDataObject(),
				attributes);

				addNode();

				break;

			case 302:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Divide());

				addArithmeticObjectAttributes(
				(ArithmeticObject)((datapresentationlist)m_track.peek()).
							getDataObject(),
				attributes);

				addNode();

				break;

			case 303:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Maximum());

				addArithmeticObjectAttributes(
				(ArithmeticObject)((datapresentationlist)m_track.peek()).
							getDataObject(),
				attributes);

				addNode();

				break;

			case 304:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Minimum());

				addArithmeticObjectAttributes(
				(ArithmeticObject)((datapresentationlist)m_track.peek()).
							getDataObject(),
				attributes);

				addNode();

				break;

			case 305:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Multiply());

				addArithmeticObjectAttributes(
				(ArithmeticObject)((datapresentationlist)m_track.peek()).
							getDataObject(),
				attributes);

				addNode();

				break;

			// A number is a leaf value taken from the tag data; it opens no child and is composed
			// in place when it ends.
			case 306:

				((datapresentationlist)m_track.peek()).
						setDataObject(new NumberValue( data ));

				addArithmeticObjectAttributes(
				(ArithmeticObject)((datapresentationlist)m_track.peek()).
							getDataObject(),
				attributes);

				break;

			case 307:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Power());

				addArithmeticObjectAttributes(
				(ArithmeticObject)((datapresentationlist)m_track.peek()).
							getDataObject(),
				attributes);

				addNode();

				break;

			case 308:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Subtract());

				addArithmeticObjectAttributes(
				(ArithmeticObject)((datapresentationlist)m_track.peek()).
							getDataObject(),
				attributes);

				addNode();

				break;

			// These operand wrappers open a child for their contents but take no attributes.
			case 309:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Mantissa());

				addNode();

				break;

			case 310:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Exponent());

				addNode();

				break;

			case 311:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Subtrahend());

				addNode();

				break;

			case 312:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Minuend());

				addNode();

				break;

			case 313:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Dividend());

				addNode();

				break;

			case 314:

				((datapresentationlist)m_track.peek()).
						setDataObject(new Divisor());

				addNode();

				break;

			// The text value comes from the tag data; CreateTextObject picks the TextObject or
			// URLObject form.
			case 401:

				((datapresentationlist)m_track.peek()).
						setDataObject(CreateTextObject(attributes));

				((TextObject) 
				((datapresentationlist)m_track.peek()).
						getDataObject()).setValue(data);

				addDataObjectAttributes(
				((datapresentationlist)m_track.peek()).
						getDataObject(),
				attributes);

				break;

			// Enumeration tags are handed to static methods of EnumerationPresentation and never
			// touch m_track.
			case 501:

				EnumerationPresentation.
					createNewEnumeration(attributes);

				break;

			case 502:

				EnumerationPresentation.addDiscreteValue(
					attributes, data);

				break;

			case 503:

				EnumerationPresentation.addRangeValue(
					attributes, data);

				break;

			default:

				// An unknown code is logged together with the code value and otherwise ignored.
				log.error("301001", new Integer(type).toString());

				break;

		}
	}

	/**
	 *  End component
	 */
	public void endComponent(int type)
	{
		// Must mirror startComponent for the same code: each code that called addNode pops once
		// here, and each code that pushed an access context pops it here.
		switch(type)
		{

			case 101:

				m_track.pop();
 
                        break;

			case 102:

				m_track.pop();

				break;

			case 107:

				break;

			case 108:

				m_track.pop();

				break;

			case 109:

				break;

			case 110:

				break;

			case 111:

				m_track.pop();

				break;

			case 112:

				break;

			case 113:

				m_track.pop();

				break;

			case 115:

				m_track.pop();

				break;

			case 201:

			case 301:
			case 302:
			case 303:
			case 304:
			case 305:
			case 307:
			case 308:
			case 309:
			case 310:
			case 311:
			case 312:
			case 313:
			case 314:

				// The pop returns to the node that owns the data object; compose then reads the
				// finished child chain through that node, and addLeaf moves to a sibling so the
				// next element does not overwrite it. Trace: a 301 start at N pushes child C; a
				// 306 value "2" fills C and its end swaps C for C2; a 306 value "3" fills C2 and
				// leaves C3 on top; ending 301 pops C3, runs Addition.compose(N), and makes N2 the
				// new top.
				m_track.pop();

				((datapresentationlist)m_track.peek()).
					getDataObject().
				compose((datapresentationlist)m_track.peek());

				addLeaf();

				break;

			// Pure access tags only restore the previous access context.
			case 203:

			case 204:

			case 206:

				popAccess();

				break;

			case 205:

				// Undoes both halves of the association's start: the node level is closed and
				// composed first, then the access context is popped.
				m_track.pop();

				((datapresentationlist)m_track.peek()).
					getDataObject().
				compose((datapresentationlist)m_track.peek());

				addLeaf();

				popAccess();

				break;

			case 501:

				// Closes the enumeration begun by code 501.
				EnumerationPresentation.endEnumeration();

				break;

			case 502:

        	                break;

			case 503:

        	                break;

			// Leaf data objects never descended, so nothing is popped: the current node already
			// holds the object, which is composed in place before moving to a sibling.
			case 202:

			case 401:

			case 306:

				((datapresentationlist)m_track.peek()).
					getDataObject().compose(
				(datapresentationlist)m_track.peek());
				addLeaf();
				break;

			// Unknown codes are ignored at end.
			default:
				break;
		}
	}

public String getPresentationOrigin()
{
	return presOrigin;
}

public void setPresentationOrigin  (String inPres){
	presOrigin = inPres;
}

public Hashtable getAttributes()
{
	// Returns the table itself, not a copy.
	return m_attributes;
}

public void setAttributes(Hashtable inAttrs)
{
	m_attributes = inAttrs;
}

public void setType(int inType)
{
	type = inType;
}

public int getType()
{
	return type;
}

public void setData (String inData)
{
	data = inData;
}

public String getData()
{
	return data;
}

}
