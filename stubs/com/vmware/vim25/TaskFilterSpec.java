// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class TaskFilterSpec {
	private TaskFilterSpecByEntity entity;
	private TaskFilterSpecByTime time;

	public void setEntity(TaskFilterSpecByEntity value) {
		this.entity = value;
	}

	public void setTime(TaskFilterSpecByTime value) {
		this.time = value;
	}
}
