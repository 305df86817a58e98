// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; a chassis switch.
package com.egenera.management.web.service;

import java.util.List;

public class Switch {

	protected String displayName;
	protected boolean poweredOn;
	protected String switchType;
	protected int numUplinkPorts;
	protected int numDownlinkPorts;
	protected List ports;

	public String getDisplayName() {
		return displayName;
	}

	public boolean isPoweredOn() {
		return poweredOn;
	}

	public String getSwitchType() {
		return switchType;
	}

	public int getNumUplinkPorts() {
		return numUplinkPorts;
	}

	public int getNumDownlinkPorts() {
		return numDownlinkPorts;
	}

	public List getPorts() {
		return ports;
	}
}
