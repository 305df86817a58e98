// Stand-in for the VMware VI SDK 2 Axis client (com.vmware.vim): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim;

public class ObjectSpec {
	private ManagedObjectReference obj;
	private Boolean skip;

	public void setObj(ManagedObjectReference value) {
		this.obj = value;
	}

	public void setSkip(Boolean value) {
		this.skip = value;
	}
}
