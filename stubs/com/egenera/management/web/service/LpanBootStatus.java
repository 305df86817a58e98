// Stand-in for the Egenera PAN Manager web service client (com.egenera.management.web.service): not served by any registry; the boot state counts of an LPAN.
package com.egenera.management.web.service;

public class LpanBootStatus {

	protected int pServerCount;
	protected int bootingPServers;
	protected int bootedPServers;
	protected int shuttingdownPServers;
	protected int shutdownPServers;
	protected int failingOverPServers;

	public int getPServerCount() {
		return pServerCount;
	}

	public int getBootingPServers() {
		return bootingPServers;
	}

	public int getBootedPServers() {
		return bootedPServers;
	}

	public int getShuttingdownPServers() {
		return shuttingdownPServers;
	}

	public int getShutdownPServers() {
		return shutdownPServers;
	}

	public int getFailingOverPServers() {
		return failingOverPServers;
	}
}
