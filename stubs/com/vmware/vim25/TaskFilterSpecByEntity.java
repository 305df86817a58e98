// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class TaskFilterSpecByEntity {
	private ManagedObjectReference entity;
	private TaskFilterSpecRecursionOption recursion;

	public void setEntity(ManagedObjectReference value) {
		this.entity = value;
	}

	public void setRecursion(TaskFilterSpecRecursionOption value) {
		this.recursion = value;
	}
}
