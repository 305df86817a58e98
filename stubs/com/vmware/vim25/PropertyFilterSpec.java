// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a property filter spec, holding the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PropertyFilterSpec {
	private List<PropertySpec> propSet;
	private List<ObjectSpec> objectSet;

	public void setPropSet(PropertySpec[] specs) {
		propSet = new ArrayList<PropertySpec>();
		if (specs != null) {
			propSet.addAll(Arrays.asList(specs));
		}
	}

	public void setObjectSet(ObjectSpec[] specs) {
		objectSet = new ArrayList<ObjectSpec>();
		if (specs != null) {
			objectSet.addAll(Arrays.asList(specs));
		}
	}

	public List<PropertySpec> getPropSet() {
		if (propSet == null) {
			propSet = new ArrayList<PropertySpec>();
		}
		return propSet;
	}

	public List<ObjectSpec> getObjectSet() {
		if (objectSet == null) {
			objectSet = new ArrayList<ObjectSpec>();
		}
		return objectSet;
	}
}
