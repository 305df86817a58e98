// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; a storage array plugin record.
package com.oracle.ovm.mgr.ws.model;

import java.util.List;

public class StorageArrayPlugin {

	protected String name;
	protected String pluginName;
	protected List storageArrayIds;

	public String getName() {
		return name;
	}

	public String getPluginName() {
		return pluginName;
	}

	public List getStorageArrayIds() {
		return storageArrayIds;
	}
}
