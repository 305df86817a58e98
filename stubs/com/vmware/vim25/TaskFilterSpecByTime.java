// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import javax.xml.datatype.XMLGregorianCalendar;

public class TaskFilterSpecByTime {
	private TaskFilterSpecTimeOption timeType;
	private XMLGregorianCalendar beginTime;
	private XMLGregorianCalendar endTime;

	public void setTimeType(TaskFilterSpecTimeOption value) {
		this.timeType = value;
	}

	public void setBeginTime(XMLGregorianCalendar value) {
		this.beginTime = value;
	}

	public void setEndTime(XMLGregorianCalendar value) {
		this.endTime = value;
	}
}
