// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema.extension): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema.extension;

import java.util.ArrayList;
import java.util.List;

public class VimObjectRefsType {
	private List<VimObjectRefType> vimObjectRef;

	public List<VimObjectRefType> getVimObjectRef() {
		if (vimObjectRef == null) {
			vimObjectRef = new ArrayList<VimObjectRefType>();
		}
		return vimObjectRef;
	}
}
