// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;

public class VsanPerfEntityMetricCSV {
	private String entityRefId;
	private List<VsanPerfMetricSeriesCSV> value;

	public String getEntityRefId() {
		return entityRefId;
	}

	public List<VsanPerfMetricSeriesCSV> getValue() {
		if (value == null) {
			value = new ArrayList<VsanPerfMetricSeriesCSV>();
		}
		return value;
	}
}
