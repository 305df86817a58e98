// Stand-in for the VMware vSAN Management SDK (com.vmware.vsan.sdk): not served by any registry; a query spec of the vSAN performance manager (the type of the specs vsanPerfQueryPerf takes).
package com.vmware.vsan.sdk;

import java.util.ArrayList;
import java.util.List;
import javax.xml.datatype.XMLGregorianCalendar;

public class VsanPerfQuerySpec {
	protected String entityRefId;
	protected XMLGregorianCalendar startTime;
	protected XMLGregorianCalendar endTime;
	protected List<String> labels;

	public String getEntityRefId() {
		return entityRefId;
	}

	public void setEntityRefId(String value) {
		this.entityRefId = value;
	}

	public XMLGregorianCalendar getStartTime() {
		return startTime;
	}

	public void setStartTime(XMLGregorianCalendar value) {
		this.startTime = value;
	}

	public XMLGregorianCalendar getEndTime() {
		return endTime;
	}

	public void setEndTime(XMLGregorianCalendar value) {
		this.endTime = value;
	}

	public List<String> getLabels() {
		if (labels == null) {
			labels = new ArrayList<String>();
		}
		return this.labels;
	}
}
