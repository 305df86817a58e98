// Stand-in for the VMware VI SDK 2 Axis client (com.vmware.vim): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim;

public class PropertyFilterSpec {
	private PropertySpec[] propSet;
	private ObjectSpec[] objectSet;

	public PropertySpec getPropSet(int i) {
		return propSet[i];
	}

	public ObjectSpec getObjectSet(int i) {
		return objectSet[i];
	}

	public void setPropSet(PropertySpec[] value) {
		this.propSet = value;
	}

	public void setObjectSet(ObjectSpec[] value) {
		this.objectSet = value;
	}
}
