/*
 * Criteria value that pairs one or two IndexedCheckDataObject values with an OperationMode. The
 * two-argument constructor builds a single-value comparison and leaves endValue null, while the
 * three-argument constructor builds a range. getValueString joins the index strings of both ends
 * with a hyphen in mode 16 and otherwise gives the start value alone. Validation always passes
 * because isInputOK returns INPUT_OK and isRangeValid returns true, so the inherited isInputValid
 * yields INPUT_OK.
 */
package com.hp.mx.portal.applet.querywizard.criteria;

import com.hp.mx.core.querymanager.criteria.CriteriaValue;
import com.hp.mx.core.querymanager.criteria.OperationMode;
import com.hp.mx.portal.applet.utilities.IndexedCheckDataObject;

public class IdxCheckDataObjectRange extends BaseSRDataModel implements
		CriteriaValue {
	
	public IndexedCheckDataObject startOrBaseValue;
	public IndexedCheckDataObject endValue;

	public IdxCheckDataObjectRange(IndexedCheckDataObject from,
			IndexedCheckDataObject to, OperationMode dataMode) {
		this.startOrBaseValue = from;
		this.endValue = to;
		this.setMode(dataMode);
	}

	public IdxCheckDataObjectRange(IndexedCheckDataObject base,
			OperationMode dataMode) {
		this.startOrBaseValue = base;
		this.setMode(dataMode);
	}

	public String getFromField() {
		return this.startOrBaseValue.getIndexStr();
	}

	/**
	 * To field (which should not even exist on a simple comparison).
	 * 
	 */
	public String getToField() {
		// endValue is null after the single-value constructor, so this throws NullPointerException
		// unless the range constructor was used; getValueString reaches it in mode 16.
		return this.endValue.getIndexStr();
	}

	public int getDBFromVal() {
		return this.startOrBaseValue.getIndex();
	}

	public int getDBToCal() {
		return this.endValue.getIndex();
	}

	public boolean getIsParent() {
		return false;
	}

	public boolean hasMode() {
		return super.hasMode();
	}

	public int getMode() {
		return getSelectedDataMode();
	}

	public String getModeString() {
		return super.getModeString();
	}

	public String getValueString() {
		String ts = null;

		// mode 16 is the range ("between") mode
		if (getSelectedDataMode() == 16) {
			ts = getFromField() + "-" + getToField();
		} else {
			ts = getFromField();
		}

		return ts;
	}

	public int isInputOK() {
		return INPUT_OK;
	}

	public boolean isRangeValid() {
		return true;
	}

	public IndexedCheckDataObject getEndValue() {
		return endValue;
	}

	public IndexedCheckDataObject getStartOrBaseValue() {
		return startOrBaseValue;
	}

}
