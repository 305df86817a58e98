// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import javax.xml.datatype.XMLGregorianCalendar;

public class TaskInfo {
	private String key;
	private ManagedObjectReference task;
	private String name;
	private String descriptionId;
	private ManagedObjectReference entity;
	private String entityName;
	private TaskInfoState state;
	private LocalizedMethodFault error;
	private TaskReason reason;
	private XMLGregorianCalendar queueTime;
	private XMLGregorianCalendar startTime;
	private XMLGregorianCalendar completeTime;
	private int eventChainId;

	public String getKey() {
		return key;
	}

	public ManagedObjectReference getTask() {
		return task;
	}

	public String getName() {
		return name;
	}

	public String getDescriptionId() {
		return descriptionId;
	}

	public ManagedObjectReference getEntity() {
		return entity;
	}

	public String getEntityName() {
		return entityName;
	}

	public TaskInfoState getState() {
		return state;
	}

	public LocalizedMethodFault getError() {
		return error;
	}

	public TaskReason getReason() {
		return reason;
	}

	public XMLGregorianCalendar getQueueTime() {
		return queueTime;
	}

	public XMLGregorianCalendar getStartTime() {
		return startTime;
	}

	public XMLGregorianCalendar getCompleteTime() {
		return completeTime;
	}

	public int getEventChainId() {
		return eventChainId;
	}
}
