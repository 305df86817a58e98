// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

import java.util.ArrayList;
import java.util.List;
import javax.xml.datatype.XMLGregorianCalendar;

public class TaskType {
	private String href;
	private String type;
	private List<LinkType> link;
	private ReferenceType owner;
	private ErrorType error;
	private String status;
	private String operation;
	private XMLGregorianCalendar startTime;
	private XMLGregorianCalendar endTime;
	private XMLGregorianCalendar expiryTime;

	public String getHref() {
		return href;
	}

	public String getType() {
		return type;
	}

	public List<LinkType> getLink() {
		if (link == null) {
			link = new ArrayList<LinkType>();
		}
		return link;
	}

	public ReferenceType getOwner() {
		return owner;
	}

	public ErrorType getError() {
		return error;
	}

	public String getStatus() {
		return status;
	}

	public String getOperation() {
		return operation;
	}

	public XMLGregorianCalendar getStartTime() {
		return startTime;
	}

	public XMLGregorianCalendar getEndTime() {
		return endTime;
	}

	public XMLGregorianCalendar getExpiryTime() {
		return expiryTime;
	}
}
