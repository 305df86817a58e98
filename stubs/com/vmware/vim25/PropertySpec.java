// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a property spec of a property filter, holding the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PropertySpec {
	private String type;
	private Boolean all;
	private List<String> pathSet;

	public void setPathSet(String[] paths) {
		pathSet = new ArrayList<String>();
		if (paths != null) {
			pathSet.addAll(Arrays.asList(paths));
		}
	}

	public void setPathSet(int i, String path) {
		getPathSet().set(i, path);
	}

	public void setType(String value) {
		this.type = value;
	}

	public void setAll(Boolean value) {
		this.all = value;
	}

	public List<String> getPathSet() {
		if (pathSet == null) {
			pathSet = new ArrayList<String>();
		}
		return pathSet;
	}
}
