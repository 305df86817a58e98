// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import javax.xml.datatype.XMLGregorianCalendar;

public class Event {
	private int key;
	private int chainId;
	private XMLGregorianCalendar createdTime;
	private String userName;
	private DatacenterEventArgument datacenter;
	private ComputeResourceEventArgument computeResource;
	private HostEventArgument host;
	private VmEventArgument vm;
	private String fullFormattedMessage;

	public int getKey() {
		return key;
	}

	public int getChainId() {
		return chainId;
	}

	public XMLGregorianCalendar getCreatedTime() {
		return createdTime;
	}

	public String getUserName() {
		return userName;
	}

	public DatacenterEventArgument getDatacenter() {
		return datacenter;
	}

	public ComputeResourceEventArgument getComputeResource() {
		return computeResource;
	}

	public HostEventArgument getHost() {
		return host;
	}

	public VmEventArgument getVm() {
		return vm;
	}

	public String getFullFormattedMessage() {
		return fullFormattedMessage;
	}
}
