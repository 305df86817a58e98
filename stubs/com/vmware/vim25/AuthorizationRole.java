// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class AuthorizationRole {
	private int roleId;
	private boolean system;
	private String name;
	private Description info;

	public int getRoleId() {
		return roleId;
	}

	public boolean isSystem() {
		return system;
	}

	public String getName() {
		return name;
	}

	public Description getInfo() {
		return info;
	}
}
