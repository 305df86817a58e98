// Stand-in for the VMware VI SDK 2 Axis client (com.vmware.vim): not served by any registry; a reference to a server-side object, holding the type and value set on it.
package com.vmware.vim;

public class ManagedObjectReference {
	private String type;
	private String value;

	public void set_value(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}
}
