// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class DatastoreSummary {
	private ManagedObjectReference datastore;
	private String name;
	private String url;
	private long capacity;
	private long freeSpace;
	private Long uncommitted;
	private boolean accessible;
	private Boolean multipleHostAccess;
	private String type;

	public ManagedObjectReference getDatastore() {
		return datastore;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public long getCapacity() {
		return capacity;
	}

	public long getFreeSpace() {
		return freeSpace;
	}

	public Long getUncommitted() {
		return uncommitted;
	}

	public boolean isAccessible() {
		return accessible;
	}

	public Boolean isMultipleHostAccess() {
		return multipleHostAccess;
	}

	public String getType() {
		return type;
	}
}
