// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostConnectInfo {
	private List<HostDatastoreConnectInfo> datastore;
	private HostLicenseConnectInfo license;

	public List<HostDatastoreConnectInfo> getDatastore() {
		if (datastore == null) {
			datastore = new ArrayList<HostDatastoreConnectInfo>();
		}
		return datastore;
	}

	public HostLicenseConnectInfo getLicense() {
		return license;
	}
}
