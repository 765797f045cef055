/*
 * Shows a tree-branch checkbox row with blue, underlined Edit and Refresh labels on its right, and
 * turns mouse x positions over those labels into edit or refresh events carrying the branch's
 * GroupConfigTreeData. setTreeNode must run before sizing, click or cursor queries, because it
 * creates the labels those methods measure.
 */
package com.hp.mx.core.tools.groupconfiguration;

import com.hp.mx.core.automation.GenericEvent;
import com.hp.mx.core.automation.InterconnectEngine;
import com.hp.mx.portal.applet.utilities.XEUnderLineBorder;
import com.hp.mx.portal.applet.utilities.xetree.XeTreeBranchCheckbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

public class GroupCfgHmmoCheckbox extends XeTreeBranchCheckbox {

	JLabel editLink;
	JLabel refreshLink;
	JPanel LinksPanel;
	JLabel sep;

	Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	/**
	 * Set by getPreferredSize on first use and never recomputed afterwards.
	 */
	Dimension myPrefSize = null;

	public GroupCfgHmmoCheckbox() {
		super();
	}

	public GroupCfgHmmoCheckbox(String str) {
		super(str);
	}

	public void setTreeNode(DefaultMutableTreeNode tn) {
		super.setTreeNode(tn);
		setChildCount(tn.getChildCount());
		setLeafCount(tn.getLeafCount());
		// Builds the link labels; editLink, refreshLink, sep and LinksPanel are null until this
		// runs.
		setupLinks();
	}

	public void setupLinks() {
		GroupConfigTreeData tmpData = (GroupConfigTreeData) getUserObject();

		editLink = new JLabel("Edit");
		refreshLink = new JLabel("Refresh");
		refreshLink.setBackground(Color.white);
		editLink.setBackground(Color.white);
		refreshLink.setForeground(Color.blue);
		editLink.setForeground(Color.blue);
		editLink.setBorder(new XEUnderLineBorder(Color.blue, 1));
		refreshLink.setBorder(new XEUnderLineBorder(Color.blue, 1));
		LinksPanel = new JPanel();
		LinksPanel.setBackground(Color.white);
		LinksPanel.setLayout(new BoxLayout(LinksPanel, BoxLayout.X_AXIS));
		LinksPanel.add(editLink);
		// Blank spacer whose width separates the Edit and Refresh click regions.
		sep = new JLabel("       ");
		LinksPanel.add(sep);
		LinksPanel.add(refreshLink);
		add(LinksPanel, BorderLayout.EAST);
	}

	public Dimension getPreferredSize() {
		if (myPrefSize == null) {
			Dimension pSize = super.getPreferredSize();
			Dimension pSize2 = LinksPanel.getPreferredSize();
			// Width adds 80 to the two preferred widths and height is fixed at 18: a 200-wide base
			// and 100-wide links give 380 by 18.
			myPrefSize = new Dimension(pSize.width + pSize2.width + 80, 18);
		}
		return myPrefSize;
	}

	public boolean checkClickBounds(int xPos) {
		// Returns true for x within the checkbox width and false for anything to its right,
		// whether or not a link fired.
		if (xPos > getTheCheckbox().getWidth()) {
			// See if this was in the region for edit or refresh
			if (xPos > super.getMyWidth() && xPos < super.getMyWidth() + editLink.getWidth()) {
				// User clicked on the edit link
				GroupConfigTreeData tmpData = (GroupConfigTreeData) getUserObject();
				// Regions start at getMyWidth() with strict bounds: with myWidth 150, edit 25 and
				// sep 30 wide, Edit covers x 151 to 174 and a 45-wide Refresh covers 206 to 249,
				// so boundary points hit neither. The edit event fires only when the data has an
				// edit URL.
				if (tmpData.getEditUrl() != null) {
					GenericEvent editHmmoReq = new GenericEvent(this,
							"compaq.ui.groupConfig.editHmmoRequest", tmpData);
					InterconnectEngine.maEngine.fireEvent(editHmmoReq);
				}
			} else if (xPos > super.getMyWidth() + editLink.getWidth() + sep.getWidth()
					&& xPos < super.getMyWidth() + editLink.getWidth() + sep.getWidth() + refreshLink.getWidth()) {
				GroupConfigTreeData tmpData = (GroupConfigTreeData) getUserObject();
				// Unlike Edit, the refresh event fires for any click in its region.
				GenericEvent editHmmoReq = new GenericEvent(this,
						"compaq.ui.groupConfig.refreshHmmoRequest", tmpData);
				InterconnectEngine.maEngine.fireEvent(editHmmoReq);
			}
			return false;
		}
		return true;
	}

	/**
	 * Uses the same regions as checkClickBounds, so the hand cursor shows over either link and
	 * null is returned everywhere else.
	 */
	public Cursor getCursorForXloc(int xPos) {
		if (xPos > getTheCheckbox().getWidth()) {
			if (xPos > super.getMyWidth() && xPos < super.getMyWidth() + editLink.getWidth())
				return handCursor;
			else if (xPos > super.getMyWidth() + editLink.getWidth() + sep.getWidth()
					&& xPos < super.getMyWidth() + editLink.getWidth() + sep.getWidth() + refreshLink.getWidth())
				return handCursor;
			else
				return null;
		} else
			return null;
	}

}
