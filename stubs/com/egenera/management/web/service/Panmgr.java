// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; the PAN manager record the service returns.
package com.egenera.management.web.service;

import java.util.List;

public class Panmgr {

	protected String panName;
	protected List panControllers;
	protected String globalIpAddress;
	protected String globalIface;
	protected String masterIpAddress;
	protected String masterPanController;
	protected String slaveIpAddress;
	protected String slavePanController;

	public String getPanName() {
		return panName;
	}

	public List getPanControllers() {
		return panControllers;
	}

	public String getGlobalIpAddress() {
		return globalIpAddress;
	}

	public String getGlobalIface() {
		return globalIface;
	}

	public String getMasterIpAddress() {
		return masterIpAddress;
	}

	public String getMasterPanController() {
		return masterPanController;
	}

	public String getSlaveIpAddress() {
		return slaveIpAddress;
	}

	public String getSlavePanController() {
		return slavePanController;
	}
}
