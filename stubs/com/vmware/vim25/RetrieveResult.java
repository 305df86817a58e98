// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class RetrieveResult {
	private String token;
	private List<ObjectContent> objects;

	public String getToken() {
		return token;
	}

	public List<ObjectContent> getObjects() {
		if (objects == null) {
			objects = new ArrayList<ObjectContent>();
		}
		return objects;
	}
}
