// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; one pServer record.
package com.egenera.management.web.service;

import java.util.List;

public class Pserver {

	protected String name;
	protected String bootStatus;
	protected boolean agentAvailable;
	protected String managedMode;
	protected long uptime;
	protected int numPrimaryPblades;
	protected int numFailoverPblades;
	protected List vNics;
	protected List vHbas;

	public String getName() {
		return name;
	}

	public String getBootStatus() {
		return bootStatus;
	}

	public boolean isAgentAvailable() {
		return agentAvailable;
	}

	public String getManagedMode() {
		return managedMode;
	}

	public long getUptime() {
		return uptime;
	}

	public int getNumPrimaryPblades() {
		return numPrimaryPblades;
	}

	public int getNumFailoverPblades() {
		return numFailoverPblades;
	}

	public List getVNics() {
		return vNics;
	}

	public List getVHbas() {
		return vHbas;
	}
}
