// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;
import javax.xml.datatype.XMLGregorianCalendar;

public class PerfQuerySpec {
	private ManagedObjectReference entity;
	private XMLGregorianCalendar startTime;
	private XMLGregorianCalendar endTime;
	private Integer maxSample;
	private List<PerfMetricId> metricId;
	private Integer intervalId;
	private String format;

	public void setEntity(ManagedObjectReference value) {
		this.entity = value;
	}

	public void setStartTime(XMLGregorianCalendar value) {
		this.startTime = value;
	}

	public void setEndTime(XMLGregorianCalendar value) {
		this.endTime = value;
	}

	public void setMaxSample(Integer value) {
		this.maxSample = value;
	}

	public List<PerfMetricId> getMetricId() {
		if (metricId == null) {
			metricId = new ArrayList<PerfMetricId>();
		}
		return metricId;
	}

	public void setIntervalId(Integer value) {
		this.intervalId = value;
	}

	public void setFormat(String value) {
		this.format = value;
	}
}
