// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class EventFilterSpec {
	private EventFilterSpecByEntity entity;
	private EventFilterSpecByTime time;
	private Integer eventChainId;
	private List<String> category;

	public void setEntity(EventFilterSpecByEntity value) {
		this.entity = value;
	}

	public void setTime(EventFilterSpecByTime value) {
		this.time = value;
	}

	public void setEventChainId(Integer value) {
		this.eventChainId = value;
	}

	public List<String> getCategory() {
		if (category == null) {
			category = new ArrayList<String>();
		}
		return category;
	}
}
