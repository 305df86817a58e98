// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class Permission {
	private ManagedObjectReference entity;
	private String principal;
	private int roleId;

	public ManagedObjectReference getEntity() {
		return entity;
	}

	public String getPrincipal() {
		return principal;
	}

	public int getRoleId() {
		return roleId;
	}
}
