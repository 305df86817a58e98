// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema.extension): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema.extension;

public class HostType {
	private String href;
	private String name;
	private Boolean ready;
	private Boolean available;
	private Boolean enabled;
	private Boolean busy;
	private Boolean enableHostForHostSpanning;
	private Long cpuTotal;
	private Long memUsed;
	private Long memTotal;
	private String hostOsName;
	private String hostOsVersion;
	private String systemMessages;
	private Integer numOfCpusPackages;
	private Integer numOfCpusLogical;

	public String getHref() {
		return href;
	}

	public String getName() {
		return name;
	}

	public Boolean isReady() {
		return ready;
	}

	public Boolean isAvailable() {
		return available;
	}

	public Boolean isEnabled() {
		return enabled;
	}

	public Boolean isBusy() {
		return busy;
	}

	public Boolean isEnableHostForHostSpanning() {
		return enableHostForHostSpanning;
	}

	public Long getCpuTotal() {
		return cpuTotal;
	}

	public Long getMemUsed() {
		return memUsed;
	}

	public Long getMemTotal() {
		return memTotal;
	}

	public String getHostOsName() {
		return hostOsName;
	}

	public String getHostOsVersion() {
		return hostOsVersion;
	}

	public String getSystemMessages() {
		return systemMessages;
	}

	public Integer getNumOfCpusPackages() {
		return numOfCpusPackages;
	}

	public Integer getNumOfCpusLogical() {
		return numOfCpusLogical;
	}
}
