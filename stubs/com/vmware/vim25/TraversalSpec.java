// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a traversal spec of a property filter, holding the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TraversalSpec extends SelectionSpec {
	private String type;
	private String path;
	private Boolean skip;
	private List<SelectionSpec> selectSet;

	public TraversalSpec() {
	}

	public TraversalSpec(String dynamicType, DynamicProperty[] dynamicProperty, String name, String type, String path, Boolean skip, SelectionSpec[] selectSet) {
		super(dynamicType, dynamicProperty, name);
		this.type = type;
		this.path = path;
		this.skip = skip;
		if (selectSet != null) {
			this.selectSet = new ArrayList<SelectionSpec>(Arrays.asList(selectSet));
		}
	}

	public void setType(String value) {
		this.type = value;
	}

	public void setPath(String value) {
		this.path = value;
	}

	public void setSkip(Boolean value) {
		this.skip = value;
	}
}
