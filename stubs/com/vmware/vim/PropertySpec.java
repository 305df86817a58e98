// Stand-in for the VMware VI SDK 2 Axis client (com.vmware.vim): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim;

public class PropertySpec {
	private Boolean all;
	private String type;
	private String[] pathSet;

	public void setAll(Boolean value) {
		this.all = value;
	}

	public void setType(String value) {
		this.type = value;
	}

	public void setPathSet(String[] value) {
		this.pathSet = value;
	}
}
