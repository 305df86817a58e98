// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; an Oracle VM server record.
package com.oracle.ovm.mgr.ws.model;

import java.util.List;

public class Server {

	protected String name;
	protected Id id;
	protected ServerRunState serverRunState;
	protected String ipAddress;
	protected String hostname;
	protected Boolean maintenanceMode;
	protected Integer coresPerProcessorSocket;
	protected Double processorSpeed;
	protected Integer totalProcessorCores;
	protected Long memory;
	protected Long usableMemory;
	protected List controlDomainIds;
	protected Id localFileServerId;
	protected List storageArrayPluginIds;
	protected List vmIds;

	public String getName() {
		return name;
	}

	public Id getId() {
		return id;
	}

	public ServerRunState getServerRunState() {
		return serverRunState;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getHostname() {
		return hostname;
	}

	public Boolean getMaintenanceMode() {
		return maintenanceMode;
	}

	public Integer getCoresPerProcessorSocket() {
		return coresPerProcessorSocket;
	}

	public Double getProcessorSpeed() {
		return processorSpeed;
	}

	public Integer getTotalProcessorCores() {
		return totalProcessorCores;
	}

	public Long getMemory() {
		return memory;
	}

	public Long getUsableMemory() {
		return usableMemory;
	}

	public List getControlDomainIds() {
		return controlDomainIds;
	}

	public Id getLocalFileServerId() {
		return localFileServerId;
	}

	public List getStorageArrayPluginIds() {
		return storageArrayPluginIds;
	}

	public List getVmIds() {
		return vmIds;
	}

	public static final class ServerRunState {

		private String value = null;

		ServerRunState(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
}
