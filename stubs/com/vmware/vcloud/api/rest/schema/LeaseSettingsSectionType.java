// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

import javax.xml.datatype.XMLGregorianCalendar;

public class LeaseSettingsSectionType {
	private Boolean required;
	private Integer deploymentLeaseInSeconds;
	private XMLGregorianCalendar deploymentLeaseExpiration;
	private Integer storageLeaseInSeconds;
	private XMLGregorianCalendar storageLeaseExpiration;

	public Boolean isRequired() {
		return required;
	}

	public Integer getDeploymentLeaseInSeconds() {
		return deploymentLeaseInSeconds;
	}

	public XMLGregorianCalendar getDeploymentLeaseExpiration() {
		return deploymentLeaseExpiration;
	}

	public Integer getStorageLeaseInSeconds() {
		return storageLeaseInSeconds;
	}

	public XMLGregorianCalendar getStorageLeaseExpiration() {
		return storageLeaseExpiration;
	}
}
