/*
 * Wraps a JDOM "window" element and keeps all of a portal window's state on it: attributes such as
 * height, is-workspace and has-setaside, and child elements for controls, content URLs, title and
 * subtitle. Click handlers (expand, shrink, close, demote, promote) change the height, swap
 * control types and, when a portal bean is present, move the element between the left and right
 * sides through that bean. Heights are saved and restored under a key chosen by the side the
 * window is on when the call runs, so the order of saves, moves and restores decides which value
 * is used. The static createWorkspace builds a new workspace element from an MxAction.
 */
package com.hp.mx.portal.ui;

import com.hp.mx.portal.core.MxAction;
import com.hp.mx.portal.core.MxObjList;
import com.hp.mx.portal.res.MxResourceBean;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Class used to manipulate information associated with an HTML frame.
 *
 */
public class MxXmlWindow
{
	// -------------------------------------------------------------------
	// INSTANCE DATA.
	// -------------------------------------------------------------------
	protected Element m_eWin = null;
	/**
	 * May be null, because two constructors pass null; the move and organizer-height calls check
	 * it first.
	 */
	protected MxPortalBean m_bean = null;


	// -------------------------------------------------------------------
	// Constructors.
	// -------------------------------------------------------------------
	public MxXmlWindow(MxPortalBean bean, Element eWin)
	{
		m_bean = bean;
		m_eWin = eWin;
	}


	public MxXmlWindow(Element eWin)
	{
		// With no bean, moves and organizer adjustments are skipped, but toggleControl and
		// addControl still need one to reach the login bean.
		this(null,eWin);
	}


	public MxXmlWindow()
	{
		// The new element has no parent, so isOnLeft reports false until it is placed.
		this(null,new Element("window"));
	}


	// -------------------------------------------------------------------
	// Protected Methods.
	// -------------------------------------------------------------------
	protected Element getControl(String szType)
	{
		// Looks up a "control" child matched on its type attribute; callers treat null as "control
		// absent".
		return (MxPortalBean.findElement(m_eWin,"control","type",szType));
	}


	protected boolean checkBooleanAttribute(String szAttr,boolean bDefault)
	{
		boolean bCheck = bDefault;

		// A missing attribute, or a value JDOM cannot convert to boolean (which throws and is
		// swallowed), leaves bDefault as the result.
		Attribute attr = m_eWin.getAttribute(szAttr);
		if (attr != null)
		{
			try {
				bCheck = attr.getBooleanValue();
			} catch(Exception e) {}
		}
		return(bCheck);
	}


	// -------------------------------------------------------------------
	// Accessors.
	// -------------------------------------------------------------------
	public Element getElement()
	{
		return (m_eWin);
	}


	public String getName()
	{
		// Callers get an empty string, never null, when the name attribute is missing.
		String szName = m_eWin.getAttributeValue("name");
		if (szName == null)
			szName = "";
		return (szName);
	}


	public boolean isExpandable()
	{
		// Expand and shrink swap these two control types, so at most one is usually present after
		// a toggle.
		return(getControl("expand") != null);
	}


	public boolean isShrinkable()
	{
		return(getControl("shrink") != null);
	}


	public void setIsWorkspace(boolean bWorkspace)
	{
		// Written as "true"/"false" text, which checkBooleanAttribute reads back.
		m_eWin.setAttribute("is-workspace", ""+bWorkspace);
	}


	public boolean isWorkspace()
	{
		return (checkBooleanAttribute("is-workspace", false));
	}


	public boolean hasSetAside()
	{
		return (checkBooleanAttribute("has-setaside", false));
	}


	public boolean isOnLeft()
	{
		boolean bLeft = false;

		// The side comes from the parent element's location attribute; a detached window has no
		// parent and so counts as not on the left.
		Element e = (Element) m_eWin.getParent();
		if (e != null)
		{
			Attribute attr = e.getAttribute("location");
			if (attr != null)
				bLeft = attr.getValue().equals("left");
			e = null;
		}
		return (bLeft);
	}


	public boolean isOnRight()
	{
		return (!isOnLeft());
	}


	// -------------------------------------------------------------------
	// Controls.
	// -------------------------------------------------------------------
	protected static void addControlInfo(Element e,String szType,MxLoginBean loginBean)
	{
		// Add localized title and image source.
		MxResourceBean rb = new MxResourceBean(loginBean.getLocale(),"MxPortal");
		// Resource keys are built from the type, e.g. type "close" looks up "title.close" and
		// "src.close" for the user's locale.
		e.setAttribute("title",rb.get("title." + szType));
		e.setAttribute("src",rb.get("src." + szType));
	}


	public void toggleControl(String szFrom,String szTo)
	{
		Element e = getControl(szFrom);
		if (e != null)
		{
			e.setAttribute("type",szTo);
			// The localized title and image are refreshed for the new type; this dereferences
			// m_bean, so a bean is required.
			addControlInfo(e,szTo,m_bean.m_loginBean);
			e = null;
		}
	}


	public void addControl(String szControl)
	{
		Element e = getControl(szControl);
		// Adds the control only if no control of that type exists yet, so repeated calls do not
		// create duplicates.
		if (e == null)
		{
			Element eControl = new Element("control");
			eControl.setAttribute("type",szControl);

			addControlInfo(eControl,szControl,m_bean.m_loginBean);

			m_eWin.addContent(eControl);
		}
		e = null;
	}


	public void removeControl(String szControl)
	{
		Element e = getControl(szControl);
		if (e != null)
		{
			e.detach();
			e = null;
		}
	}


	// -------------------------------------------------------------------
	// Moves.
	// -------------------------------------------------------------------
	protected void prependToLeftSide()
	{
		if (m_bean != null)
			m_bean.prependToLeftSide(m_eWin);
	}


	protected void appendToRightSide()
	{
		if (m_bean != null)
			m_bean.appendToRightSide(m_eWin);
	}


	protected void cleanUpLeftSide()
	{
		if (m_bean != null)
			m_bean.cleanUpLeftSide();
	}


	// -------------------------------------------------------------------
	// Respond to user clicks.
	// -------------------------------------------------------------------
	public int expand()
	{
		// If no height was saved for the current side, heightRestore leaves the height unchanged.
		if (isExpandable())
		{
			heightRestore();
			toggleControl("expand","shrink");
		}
		return (getHeight());
	}


	public int shrink()
	{
		// Read before shrinking, so the caller gets the height given up, e.g. 200 is returned
		// while the window is now 0.
		int h = getHeight();

		if (isShrinkable())
		{
			// heightSave skips a zero height, so shrinking an already shrunk window keeps the
			// earlier saved value.
			heightSave();
			setHeight(0);
			toggleControl("shrink","expand");
		}
		return (h);
	}


	public int close()
	{
		int h = getHeight();

		// The element leaves its parent before the bean cleans up the left side and recomputes the
		// organizer height.
		m_eWin.detach();
		cleanUpLeftSide();

		if (m_bean != null) m_bean.adjustOrganizerHeight();

		return (h);
	}


	public void setHidden(boolean bHidden)
	{
		m_eWin.setAttribute("hidden", "" + bHidden);
	}


	public void demote()
	{
		if (m_bean != null) m_bean.showHomePage();

		// If a content-update child exists, its URL replaces the current content URL.
		convertToUpdateUrl();

		// Saved while still in its old place, so the key follows the old side; after
		// prependToLeftSide, heightRestore reads the left key, e.g. the last-height-left value
		// that createWorkspace seeded.
		heightSave();
		close();
		prependToLeftSide();
		setIsWorkspace(false);
		toggleControl("demote","promote");
		// Without a set-aside the window stays at height 0 and gets no shrink control.
		if (hasSetAside())
		{
			heightRestore();
			addControl("shrink");
		}
		else
			setHeight(0);

		if (m_bean != null) m_bean.adjustOrganizerHeight();
	}


	public void promote()
	{
		// Close the current workspace first.
		if (m_bean != null) m_bean.closeWorkspace();

		// The mirror of demote: the height is saved under the left key before the move, and after
		// appendToRightSide heightRestore reads the right key saved earlier.
		heightSave();
		close();
		appendToRightSide();
		setIsWorkspace(true);
		toggleControl("promote","demote");
		// A workspace carries neither shrink nor expand.
		removeControl("shrink");
		removeControl("expand");
		heightRestore();

		if (m_bean != null) m_bean.adjustOrganizerHeight();
	}


	// -------------------------------------------------------------------
	// Deal with height.
	// -------------------------------------------------------------------
	public int getHeight()
	{
		Attribute attr = m_eWin.getAttribute("height");
		int h = 0;
		try {
			// A missing attribute makes attr null, and the exception is swallowed, so both that
			// case and non-integer text give 0; "-1" from createWorkspace gives -1.
			h = attr.getIntValue();
		} catch(Exception e) {}

		return (h);
	}


	public void setHeight(int h)
	{
		m_eWin.setAttribute("height",""+h);
	}


	public void heightSave()
	{
		String szSave = (isOnLeft() ? "last-height-left" : "last-height-right");
		int h = getHeight();
		// Zero is not saved, so a shrunk height never overwrites a useful saved height.
		if (h != 0)
			m_eWin.setAttribute(szSave,""+h);
	}


	public void heightRestore()
	{
		String szSave = (isOnLeft() ? "last-height-left" : "last-height-right");
		String szH = m_eWin.getAttributeValue(szSave);
		if (szH != null)
		{
			// The saved value is used once: a second restore without a new save does nothing.
			m_eWin.removeAttribute(szSave);
			m_eWin.setAttribute("height",szH);
		}
	}


	public void heightIncrease(int hDelta)
	{
		// Only windows with a positive height change, so shrunk (0) and -1 windows keep their
		// height; hDelta may be negative.
		if (getHeight() > 0)
			setHeight(getHeight()+hDelta);
	}


	public int getMinHeight()
	{
		// A missing or non-integer min-height gives 0.
		Attribute attr = m_eWin.getAttribute("min-height");
		int h = 0;
		if (attr != null)
		{
			try {
				h = attr.getIntValue();
			} catch(Exception e) {}
		}

		return (h);
	}


	// -------------------------------------------------------------------
	// URL.
	// -------------------------------------------------------------------
	protected void convertToUpdateUrl()
	{
		String szUrl = getUpdateUrl();
		// With no content-update child the current URL is kept.
		if (szUrl != null)
			setCurrentUrl(szUrl);
	}


	public String getCurrentUrl()
	{
		return (m_eWin.getChildText("content"));
	}


	public void setCurrentUrl(String szUrl)
	{
		// Reuses an existing content child, or creates one, so repeated sets do not add children;
		// the title, subtitle and update-URL setters below follow the same pattern.
		Element e = MxPortalBean.findElement(m_eWin,"content",null,null);
		if (e == null)
		{
			e = new Element("content");
			m_eWin.addContent(e);
		}
		e.setText(szUrl);
		e = null;
	}


	public String getUpdateUrl()
	{
		return (m_eWin.getChildText("content-update"));
	}


	public void setUpdateUrl(String szUrl)
	{
		Element e = MxPortalBean.findElement(m_eWin,"content-update",null,null);
		if (e == null)
		{
			e = new Element("content-update");
			m_eWin.addContent(e);
		}
		e.setText(szUrl);
		e = null;
	}


	// -------------------------------------------------------------------
	// Title and such.
	// -------------------------------------------------------------------
	public String getTitle()
	{
		return (m_eWin.getChildText("title"));
	}


	public void setTitle(String szTitle)
	{
		Element e = MxPortalBean.findElement(m_eWin,"title",null,null);
		if (e == null)
		{
			e = new Element("title");
			m_eWin.addContent(e);
		}
		e.setText(szTitle);
		e = null;
	}


	public String getSubTitle()
	{
		return (m_eWin.getChildText("subtitle"));
	}


	public void setSubTitle(String szSubTitle)
	{
		Element e = MxPortalBean.findElement(m_eWin,"subtitle",null,null);
		if (e == null)
		{
			e = new Element("subtitle");
			m_eWin.addContent(e);
		}
		e.setText(szSubTitle);
		e = null;
	}


	public String getHelpUrl()
	{
		String szHelpUrl = null;
		// The help URL is the text of the help control, as createWorkspace writes it.
		Element e = getControl("help");
		if (e != null)
			szHelpUrl = e.getText();
		return (szHelpUrl);
	}


	public String getElementText(String szElement,String szDefault)
	{
		String szResult = szDefault;

		// szDefault is used only when the element is absent; an element with no text yields an
		// empty string.
		Element e = MxPortalBean.findElement(m_eWin,szElement,null,null);
		if (e != null)
			szResult = e.getText();

		return (szResult);
	}


	// -------------------------------------------------------------------
	// Selections.
	// -------------------------------------------------------------------
	public void storeSelections(MxLoginBean loginBean,MxObjList selectList)
	{
		// Selections are kept inside the window element itself.
		MxPortalBean.storeSelections(m_eWin,loginBean,selectList);
	}


	public MxObjList retrieveSelections(MxLoginBean loginBean)
	{
		return (MxPortalBean.retrieveSelections(m_eWin,loginBean));
	}


	// -------------------------------------------------------------------
	// STATIC METHODS.
	// -------------------------------------------------------------------
	protected static int m_id = 1;


	/**
	 * This static method is used by other classes to create a new workspace.
	 *
	 * @param loginBean	Instance of MxLoginBean. This is provided by the calling class.
	 * @param action	Instance of MxAction.
	 * @param selectList	Instance of MxObjList.
	 * @return	The new window element.
	 */
	public static synchronized Element createWorkspace(MxLoginBean loginBean,MxAction action,MxObjList selectList)
	{
		// the output
		Element eWin = new Element("window");
		// m_id is shared by all windows and the method is synchronized, so concurrent calls get
		// distinct names such as "ID_1" and "ID_2".
		eWin.setAttribute(new Attribute("name", "ID_" + m_id++));

		// Height.
		eWin.setAttribute(new Attribute("height", "-1"));

		// Identify as workspace.
		eWin.setAttribute(new Attribute("is-workspace", Boolean.TRUE.toString()));

		//
		// Setup the set-aside.
		//
		if (action.isPostLaunchOrAction() && action.getShowSetAside())
		{
			eWin.setAttribute(new Attribute("has-setaside", Boolean.TRUE.toString()));
			// Seeds the set-aside height under the left key, which demote restores after moving
			// the window to the left.
			eWin.setAttribute(new Attribute("last-height-left", ""+action.getHeightSetAside()));
		}

		// Title.
		Element e = new Element("title");
		e.setText(action.getTitleForWorkspace(loginBean));
		eWin.addContent(e);

		// Description.
		if (action.getDescription() != null)
		{
			e = new Element("description");
			e.setText(action.getDescription());
			eWin.addContent(e);
		}

		// Subtitle.
		if (action.getSubTitle() != null)
		{
			e = new Element("subtitle");
			e.setText(action.getSubTitle());
			eWin.addContent(e);
		}

		// Content.
		e = new Element("content");
		e.setText(action.getUrlMain(loginBean));
		eWin.addContent(e);

		// Post-launch or action
		if (action.isPostLaunchOrAction())
		{
			// Show selections list view
			eWin.setAttribute(new Attribute("show-selections", "" + action.getShowSelections()));

			//
			// Workspace and its set-aside.
			//
			// - If we have an update URL, grab it.
			String szUrlUpdate = action.getUrlCurrent(loginBean);
			// The content-update child exists only when the action gives a current URL; demote
			// switches to it.
			if (szUrlUpdate != null)
			{
				e = new Element("content-update");
				e.setText(szUrlUpdate);
				eWin.addContent(e);
			}

			//  - Create the set aside only if we have data for it.
			String szUrlSetAside = action.getUrlSetAside(loginBean);

			if (szUrlSetAside != null)
			{
				e = new Element("content-set-aside");
				e.setText(szUrlSetAside);
				eWin.addContent(e);
			}

			/*
			 * Show-title turns the workspace banner on or off. It defaults to true, so
			 * it is only set when it needs to be turned off.
			 */
			if (!action.getShowTitle()) eWin.setAttribute(new Attribute("show-title", Boolean.FALSE.toString()));
		}

		//
		//  - Check for help.
		//
		if ( action.hasHelpUrl())
		{
			// The help URL is stored as the control's text, read back by getHelpUrl.
			e = new Element("control");
			e.setText(action.getHelpUrl());
			e.setAttribute(new Attribute("type", "help"));
			addControlInfo(e,"help",loginBean);
			eWin.addContent(e);
		}

		// Post-launch or action.
		if (action.isPostLaunchOrAction())
		{
			//  - Demote control.
			if (action.getShowSetAside())
			{
				// Added only when a set-aside is shown; demote later swaps it to a promote
				// control.
				e = new Element("control");
				e.setAttribute(new Attribute("type", "demote"));
				addControlInfo(e,"demote",loginBean);
				eWin.addContent(e);
			}

			//  - Snap-off controls.
			if (action.getShowSnapOff())
			{
				e = new Element("control");
				e.setAttribute(new Attribute("type", "snap-off"));
				addControlInfo(e,"snap-off",loginBean);
				eWin.addContent(e);
			}
		}

		//  - The close control.
		e = new Element("control");
		// Every workspace gets a close control, whatever the action.
		e.setAttribute(new Attribute("type", "close"));
		addControlInfo(e,"close",loginBean);
		eWin.addContent(e);

		// Save the selections away.
		MxXmlWindow oWin = new MxXmlWindow(eWin);
		// A wrapper with no bean is enough here, since storeSelections does not use m_bean.
		oWin.storeSelections(loginBean,selectList);

		return (eWin);
	}


	// -------------------------------------------------------------------
	// Window control types.
	// -------------------------------------------------------------------
	public static final String WIN_EXPAND = "expand";
	/**
	 * These values match the control type strings used as literals in the methods above.
	 */
	public static final String WIN_SHRINK = "shrink";
	public static final String WIN_DEMOTE = "demote";
	public static final String WIN_PROMOTE = "promote";
	public static final String WIN_CLOSE = "close";
	public static final String WIN_HELP = "help";
	public static final String WIN_SNAP_OFF = "snap-off";
	public static final String WIN_BSP = "bsp";
	// =======================================================================
}
