// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a reference to a vCloud entity that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class ReferenceType {
	private String href;
	private String id;
	private String name;
	private String type;

	public String getHref() {
		return href;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
