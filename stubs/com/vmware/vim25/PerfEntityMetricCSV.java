// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class PerfEntityMetricCSV extends PerfEntityMetricBase {
	private String sampleInfoCSV;
	private List<PerfMetricSeriesCSV> value;

	public String getSampleInfoCSV() {
		return sampleInfoCSV;
	}

	public List<PerfMetricSeriesCSV> getValue() {
		if (value == null) {
			value = new ArrayList<PerfMetricSeriesCSV>();
		}
		return value;
	}
}
