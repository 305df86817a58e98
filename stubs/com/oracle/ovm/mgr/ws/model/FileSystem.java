// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; a file system record.
package com.oracle.ovm.mgr.ws.model;

public class FileSystem {

	protected String name;
	protected Long size;
	protected Long freeSize;
	protected Id storageElementId;
	protected Boolean shared;
	protected String description;
	protected String path;

	public String getName() {
		return name;
	}

	public Long getSize() {
		return size;
	}

	public Long getFreeSize() {
		return freeSize;
	}

	public Id getStorageElementId() {
		return storageElementId;
	}

	public Boolean getShared() {
		return shared;
	}

	public String getDescription() {
		return description;
	}

	public String getPath() {
		return path;
	}
}
