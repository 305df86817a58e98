// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class ScsiLun {
	private String key;
	private String uuid;
	private String canonicalName;
	private String displayName;
	private String lunType;
	private String vendor;
	private String model;
	private String revision;
	private Integer scsiLevel;
	private String serialNumber;
	private ScsiLunDurableName durableName;
	private List<String> operationalState;
	private Integer queueDepth;
	private String vStorageSupport;

	public String getKey() {
		return key;
	}

	public String getUuid() {
		return uuid;
	}

	public String getCanonicalName() {
		return canonicalName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getLunType() {
		return lunType;
	}

	public String getVendor() {
		return vendor;
	}

	public String getModel() {
		return model;
	}

	public String getRevision() {
		return revision;
	}

	public Integer getScsiLevel() {
		return scsiLevel;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public ScsiLunDurableName getDurableName() {
		return durableName;
	}

	public List<String> getOperationalState() {
		if (operationalState == null) {
			operationalState = new ArrayList<String>();
		}
		return operationalState;
	}

	public Integer getQueueDepth() {
		return queueDepth;
	}

	public String getVStorageSupport() {
		return vStorageSupport;
	}
}
