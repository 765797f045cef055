/*
 * An automation event that carries a group object and a numeric event id, both set in the
 * constructor and returned unchanged by the getters.
 */
package com.hp.mx.core.querymanager;

import com.hp.mx.core.automation.AutomationEvent;

/**
 * GroupEvent represents automation events pertaining to Groups.
 */
public class GroupEvent extends AutomationEvent {
	GroupObject groupObject;
	int eventId;

	public GroupEvent(Object source, GroupObject go, int id) {
		super(source);

		groupObject = go;
		eventId=id;
	}

	@Override
	public int getEventId() {
		return eventId;
	}

	public GroupObject getGroup() {
		return groupObject;
	}
};
