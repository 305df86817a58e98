// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; a storage array record.
package com.oracle.ovm.mgr.ws.model;

public class StorageArray {

	protected String name;
	protected Long allocatedSize;
	protected Long freeSize;
	protected String status;
	protected String storageName;
	protected Long usedSize;
	protected Long totalSize;

	public String getName() {
		return name;
	}

	public Long getAllocatedSize() {
		return allocatedSize;
	}

	public Long getFreeSize() {
		return freeSize;
	}

	public String getStatus() {
		return status;
	}

	public String getStorageName() {
		return storageName;
	}

	public Long getUsedSize() {
		return usedSize;
	}

	public Long getTotalSize() {
		return totalSize;
	}
}
