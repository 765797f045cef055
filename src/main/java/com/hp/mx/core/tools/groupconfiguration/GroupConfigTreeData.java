package com.hp.mx.core.tools.groupconfiguration;

import com.hp.mx.html.core.MxDefaultTag;

import java.io.Serializable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Holds one node of the group configuration tree; nodeType selects which fields toString and
 * getSettingId read: HMMO_NODE uses hmmoName/hmmoAlias, CLASS_NODE adds cimClassName,
 * CLASS_INSTANCE_NODE adds keyValue, LEAF_DATA adds cimPropertyName.
 */
public class GroupConfigTreeData extends MxDefaultTag implements Serializable {
	String hmmoName;
	String hmmoAlias;
	String cimClassName;
	String cimPropertyName;
	String propertyValue;
	String propertyValueFriendly;
	String propertyType;
	String descQualifier;
	String displayQualifier;
	String keyValue;
	String keyName = null;
	String editUrl;
	boolean requiredQualifier;
	private int nodeType;

	public static int LEAF_DATA = 1;
	public static int CLASS_INSTANCE_NODE = 2;
	public static int CLASS_NODE = 3;
	public static int HMMO_NODE = 4;

	private static final String ELM_KLUDGE = "_JD_";
	
	
	/**
	 * Shared by every instance and incremented without synchronization, so ids built from it are
	 * unique only while calls to setHmmoTreeTagText do not overlap across threads.
	 */
	private static int myUniqueId = 0;
	Locale locale = Locale.getDefault();

	/**
	 * The basic constructor for handling the top level item in the tree - i.e.
	 * the HMMO.
	 * 
	 * @param hmmoName
	 *            - the object identifier for the root node
	 */
	public GroupConfigTreeData(String hmmoName) {
		this.nodeType = GroupConfigTreeData.HMMO_NODE;
		this.hmmoName = hmmoName;
		// The alias starts equal to the name; getSettingId uses the alias, so setHmmoAlias changes
		// every setting id built under this node.
		this.hmmoAlias = hmmoName;
	}

	/**
	 * Constructor for hanlding a CIM Class (or subclass) type node.
	 * 
	 * @param cimClassName -
	 *            a string representing a CIM class or subclass to be used for
	 *            the definition of this node
	 * @param dispQualifier -
	 *            a string to be used to identify the node in a visual display
	 *            context
	 */
	public GroupConfigTreeData(String cimClassName, String dispQualifier) {
		this.nodeType = GroupConfigTreeData.CLASS_NODE;
		this.cimClassName = cimClassName;
		this.displayQualifier = dispQualifier;
	}

	/**
	 * Constructor intended for handling a CIM type property
	 * 
	 * @param cimClassName -
	 *            a string representing a CIM class or subclass to be used for
	 *            the definition of this node
	 * @param cimPropertyName -
	 *            a string representing a CIM property to be used as the basis
	 *            of this node
	 * @param propertyValue -
	 *            a string representing the value of the propertyName
	 * @param dispQualifier -
	 *            a string to be used to identify the node in a visual display
	 *            context
	 */
	public GroupConfigTreeData(String cimClassName, String cimPropertyName, String propertyValue, String dispQualifier) {
		this.nodeType = GroupConfigTreeData.LEAF_DATA;
		this.cimClassName = cimClassName;
		this.cimPropertyName = cimPropertyName;
		this.propertyValue = propertyValue;
		this.displayQualifier = dispQualifier;
	}

	public String getCIMClassName() {
		return cimClassName;
	}

	public void setCIMClassName(String cimClassName) {
		this.cimClassName = cimClassName;
	}
	
	public String getHmmoName() {
		return hmmoName;
	}
	
	public void setHmmoAlias(String alias) {
		hmmoAlias = alias;
	}

	public String getHmmoAlias() {
		return hmmoAlias;
	}

	public String getPropertyName() {
		return this.cimPropertyName;
	}

	public String getConfigDesc() {
		return descQualifier;
	}
	
	public void setConfigDesc(String cfgDesc) {
		descQualifier = cfgDesc;
	}
	
	public String getConfigValue() {
		return this.propertyValue;
	}
	
	public void setConfigValue(String val) {
		this.propertyValue = val;
	}
	
	public String getKeyInstance() {
		return keyValue;
	}
	
	public void setKeyInstance(String val) {
		keyValue = val;
	}
	
	public String getAlternateValue() {
		return this.propertyValueFriendly;
	}
	
	public void setAlternateValue(String val) {
		this.propertyValueFriendly = val;
	}
	
	public String getPropertyType() {
		return this.propertyType;
	}
	
	public void setPropertyType(String val) {
		this.propertyType = val;
	}
	
	public void setNodeType(int nodeType) {
		this.nodeType = nodeType;
	}

	public int getNodeType() {
		return nodeType;
	}
	
	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}

	public String getKeyName() {
		return this.keyName;
	}
	
	/**
	 * Builds the display label for the node type; null fields print as "null" through string
	 * concatenation.
	 */
	public String toString() {
		String valPrefix = "value is";
		
		
		try {
			if (locale == null) {
				locale = Locale.getDefault();
			}
			ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.portal.res.ReplicateAgentSettings", locale);
			valPrefix = rb.getString("tree.value.prefix");
			
		} catch (MissingResourceException mre) {
			//keep the default prefix if there is a resource bundle problem
		}
		if (nodeType == GroupConfigTreeData.LEAF_DATA) {
			if(null != this.propertyValueFriendly){
				// The friendly value takes precedence over the raw propertyValue when it has been
				// set.
				return displayQualifier + " (" + valPrefix + "  " + propertyValueFriendly + ")";
			}
			
			return displayQualifier + " (" + valPrefix + " " + propertyValue + ")";
		} else if (nodeType == GroupConfigTreeData.CLASS_INSTANCE_NODE) {
			if (keyName == null) {
				return "Instance " + keyValue;
			}
			return keyName + " " + keyValue;
		} else if (nodeType == GroupConfigTreeData.CLASS_NODE) {
			return this.displayQualifier;
		} else {
			// Any nodeType other than the three checked above, including values given to
			// setNodeType, falls back to the HMMO name.
			return this.hmmoName;
		}
	}

	/**
	 * Dot-joined path from the HMMO alias downward, e.g. alias "h1", class "C", key "k", property
	 * "p" gives "h1.C.k.p" for a leaf.
	 */
	public String getSettingId() {
		if (nodeType == GroupConfigTreeData.LEAF_DATA) {
			return hmmoAlias + "." + cimClassName + "." + keyValue + "." + cimPropertyName;
		} else if (nodeType == GroupConfigTreeData.CLASS_INSTANCE_NODE) {
			return hmmoAlias + "." + cimClassName + "." + keyValue; 
		} else if (nodeType == GroupConfigTreeData.CLASS_NODE) {
			return hmmoAlias + "." + cimClassName; 
		}
		return this.hmmoAlias;
	}
	
	public void setEditUrl(String editUrl) {
		this.editUrl = editUrl;
	}
	
	public String getEditUrl() {
		return this.editUrl;
	}
	
	public void setHmmoTreeTagText() {
		//call setHmmoTreeTagText with the current locale
		setHmmoTreeTagText(java.util.Locale.getDefault());
	}
	
	/**
	 * Sets the label, id and title attributes; the stored locale is reused by later toString
	 * calls.
	 */
	public void setHmmoTreeTagText(Locale loc) {
		locale = loc;

		if (nodeType == GroupConfigTreeData.HMMO_NODE) {
			String editLinkText = "edit";
			String editLinkTooltip = "Click here to edit the web agent settings";

			try {
				ResourceBundle rb = ResourceBundle.getBundle("com.hp.mx.portal.res.ReplicateAgentSettings", locale);
				editLinkText = rb.getString("tree.link.edit.label");
				editLinkTooltip = rb.getString("tree.link.edit.tooltip");

			} catch (MissingResourceException mre) {
				//do nothing as the default text already exists
			}

			String SPACER = "&nbsp;&nbsp;&nbsp;";
			// The edit URL is escaped before going into the attribute; the tooltip and link text
			// from the bundle are inserted as they are.
			String EDIT_LINK = "<a href='" + escapeHtml(editUrl) + "' " + "target='editHmmoWnd' " + "title='" + editLinkTooltip
					+ "' " + "style='font-weight:normal'" + ">[" + editLinkText + "]</a>";

			// Only the HMMO label is marked as html, so its text is escaped here while the link
			// markup stays raw.
			String label = escapeHtml(this.toString()) + SPACER + EDIT_LINK;

			setAttr("label", label);
			setAttr("html", "true");
		} else {
			setAttr("label", this.toString());
		}

		
		// Leaf ids stay the plain setting id so they can be matched to settings; other ids get the
		// suffix plus a counter, e.g. "h1.C_JD_7", so repeated class or instance nodes never share
		// an id.
		StringBuffer sbId = new StringBuffer(getSettingId());
		
		//for all non-leaf nodes we want a UNIQUE value so no two elements share an id
		if(nodeType!= LEAF_DATA)
		{
			sbId.append(ELM_KLUDGE);
			sbId.append(myUniqueId++);
		}
		
		
		setAttr("id",  sbId.toString());
		if (getConfigDesc() != null) {
			setAttr("title", this.getConfigDesc());
		}
	}

	private static String escapeHtml(String value) {
		// String.valueOf turns null into "null", so a missing value never throws here.
		String text = String.valueOf(value);
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
