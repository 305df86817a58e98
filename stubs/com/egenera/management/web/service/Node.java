// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; one processing node (pNode) record.
package com.egenera.management.web.service;

import java.util.List;

public class Node {

	protected String name;
	protected String status;
	protected String clock;
	protected int sockets;
	protected int cpus;
	protected String mem;
	protected String cache;
	protected int maxVNics;
	protected int maxVHbas;
	protected int eventLogUtilization;
	protected boolean inLocalPool;
	protected String localPoolName;
	protected boolean inGlobalPool;
	protected String lpanOrGlobalPoolName;
	protected String pserverName;
	protected List monitors;

	public String getName() {
		return name;
	}

	public String getStatus() {
		return status;
	}

	public String getClock() {
		return clock;
	}

	public int getSockets() {
		return sockets;
	}

	public int getCpus() {
		return cpus;
	}

	public String getMem() {
		return mem;
	}

	public String getCache() {
		return cache;
	}

	public int getMaxVNics() {
		return maxVNics;
	}

	public int getMaxVHbas() {
		return maxVHbas;
	}

	public int getEventLogUtilization() {
		return eventLogUtilization;
	}

	public boolean isInLocalPool() {
		return inLocalPool;
	}

	public String getLocalPoolName() {
		return localPoolName;
	}

	public boolean isInGlobalPool() {
		return inGlobalPool;
	}

	public String getLpanOrGlobalPoolName() {
		return lpanOrGlobalPoolName;
	}

	public String getPserverName() {
		return pserverName;
	}

	public List getMonitors() {
		return monitors;
	}
}
