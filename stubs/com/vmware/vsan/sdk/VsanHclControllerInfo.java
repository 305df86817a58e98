// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanHclControllerInfo {
	private String deviceName;
	private String deviceDisplayName;
	private String driverName;
	private String driverVersion;
	private String fwVersion;
	private List<String> driverVersionsOnHcl;
	private Boolean driverVersionSupported;
	private List<String> fwVersionOnHcl;
	private Boolean fwVersionSupported;
	private List<String> releasesOnHcl;
	private Boolean releaseSupported;
	private String diskMode;
	private List<String> diskModeOnHcl;
	private Boolean diskModeSupported;

	public String getDeviceName() {
		return deviceName;
	}

	public String getDeviceDisplayName() {
		return deviceDisplayName;
	}

	public String getDriverName() {
		return driverName;
	}

	public String getDriverVersion() {
		return driverVersion;
	}

	public String getFwVersion() {
		return fwVersion;
	}

	public List<String> getDriverVersionsOnHcl() {
		if (driverVersionsOnHcl == null) {
			driverVersionsOnHcl = new ArrayList<String>();
		}
		return driverVersionsOnHcl;
	}

	public Boolean isDriverVersionSupported() {
		return driverVersionSupported;
	}

	public List<String> getFwVersionOnHcl() {
		if (fwVersionOnHcl == null) {
			fwVersionOnHcl = new ArrayList<String>();
		}
		return fwVersionOnHcl;
	}

	public Boolean isFwVersionSupported() {
		return fwVersionSupported;
	}

	public List<String> getReleasesOnHcl() {
		if (releasesOnHcl == null) {
			releasesOnHcl = new ArrayList<String>();
		}
		return releasesOnHcl;
	}

	public Boolean isReleaseSupported() {
		return releaseSupported;
	}

	public String getDiskMode() {
		return diskMode;
	}

	public List<String> getDiskModeOnHcl() {
		if (diskModeOnHcl == null) {
			diskModeOnHcl = new ArrayList<String>();
		}
		return diskModeOnHcl;
	}

	public Boolean isDiskModeSupported() {
		return diskModeSupported;
	}
}
