// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema.extension): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema.extension;

public class VimServerType {
	private String href;
	private String name;
	private String url;
	private Boolean isEnabled;
	private Boolean isConnected;
	private String shieldManagerHost;

	public String getHref() {
		return href;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public Boolean isIsEnabled() {
		return isEnabled;
	}

	public Boolean isIsConnected() {
		return isConnected;
	}

	public String getShieldManagerHost() {
		return shieldManagerHost;
	}
}
