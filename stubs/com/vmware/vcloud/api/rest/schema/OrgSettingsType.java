// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

public class OrgSettingsType {
	private OrgGeneralSettingsType orgGeneralSettings;
	private OrgLeaseSettingsType vAppLeaseSettings;
	private OrgLdapSettingsType orgLdapSettings;

	public OrgGeneralSettingsType getOrgGeneralSettings() {
		return orgGeneralSettings;
	}

	public OrgLeaseSettingsType getVAppLeaseSettings() {
		return vAppLeaseSettings;
	}

	public OrgLdapSettingsType getOrgLdapSettings() {
		return orgLdapSettings;
	}
}
