// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a reference to a server-side managed object, holding the type and value set on it.
package com.vmware.vsan.sdk;

public class ManagedObjectReference {
	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public void setType(String value) {
		this.type = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
