// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a selection spec of a property filter, holding the values set on it.
package com.vmware.vim25;

public class SelectionSpec {
	private String name;

	public SelectionSpec() {
	}

	public SelectionSpec(String dynamicType, DynamicProperty[] dynamicProperty, String name) {
		this.name = name;
	}

	public void setName(String value) {
		this.name = value;
	}
}
