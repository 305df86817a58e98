// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class HostNumericSensorInfo {
	private String name;
	private ElementDescription healthState;
	private long currentReading;
	private String sensorType;

	public String getName() {
		return name;
	}

	public ElementDescription getHealthState() {
		return healthState;
	}

	public long getCurrentReading() {
		return currentReading;
	}

	public String getSensorType() {
		return sensorType;
	}
}
