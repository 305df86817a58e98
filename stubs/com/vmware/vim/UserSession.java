// Stand-in for the VMware VI SDK 2 Axis client (com.vmware.vim): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim;

public class UserSession {
	private String key;
	private String userName;

	public String getKey() {
		return key;
	}

	public String getUserName() {
		return userName;
	}
}
