// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

public class VsanPerfMetricSeriesCSV {
	private VsanPerfMetricId metricId;
	private String values;

	public VsanPerfMetricId getMetricId() {
		return metricId;
	}

	public String getValues() {
		return values;
	}
}
