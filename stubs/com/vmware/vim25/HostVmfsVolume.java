// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class HostVmfsVolume extends HostFileSystemVolume {
	private int blockSizeMb;
	private int maxBlocks;
	private int majorVersion;
	private String version;
	private String uuid;
	private List<HostScsiDiskPartition> extent;

	public int getBlockSizeMb() {
		return blockSizeMb;
	}

	public int getMaxBlocks() {
		return maxBlocks;
	}

	public int getMajorVersion() {
		return majorVersion;
	}

	public String getVersion() {
		return version;
	}

	public String getUuid() {
		return uuid;
	}

	public List<HostScsiDiskPartition> getExtent() {
		if (extent == null) {
			extent = new ArrayList<HostScsiDiskPartition>();
		}
		return extent;
	}
}
