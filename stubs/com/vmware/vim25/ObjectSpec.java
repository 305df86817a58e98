// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; an object spec of a property filter, holding the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ObjectSpec {
	private ManagedObjectReference obj;
	private Boolean skip;
	private List<SelectionSpec> selectSet;

	public void setSelectSet(SelectionSpec[] specs) {
		selectSet = new ArrayList<SelectionSpec>();
		if (specs != null) {
			selectSet.addAll(Arrays.asList(specs));
		}
	}

	public void setObj(ManagedObjectReference value) {
		this.obj = value;
	}

	public void setSkip(Boolean value) {
		this.skip = value;
	}

	public List<SelectionSpec> getSelectSet() {
		if (selectSet == null) {
			selectSet = new ArrayList<SelectionSpec>();
		}
		return selectSet;
	}
}
