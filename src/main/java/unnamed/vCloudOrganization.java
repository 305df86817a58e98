/*
 * Holds the settings and gathered inventory of one organization as plain mutable state: a
 * reporting name set by the constructor, numeric quota, delay and lease values, Boolean policy
 * flags, an LDAP host and port, and collections of VDC, user, VM, vApp, task and catalog data.
 * Every setter stores its argument as given and every getter returns the stored field, so nothing
 * here is computed, validated or copied. Callers fill an instance through the setters and read it
 * back later through the getters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class vCloudOrganization
{
	/**
	 * Public and set only by the constructor here, so other code can still reassign it directly;
	 * the empty-string initializer is always replaced by the constructor argument, even when that
	 * argument is null.
	 */
	public String reportingName = "";
	public vCloudOrganization(String str_reportingName)
	{
		this.reportingName =  str_reportingName; 
	} 
	/**
	 * Starts as an empty string, so getOrganizationName returns "" rather than null until
	 * setOrganizationName runs, unless null is passed to it.
	 */
	private String str_OrgName = "";
	public void setOrganizationName(String org) {
		this.str_OrgName = org;
	}

	public String getOrganizationName() {
		return str_OrgName;
	}

	/**
	 * Stays -5.0 until setDeployedVmQuota runs; the stored quota, power-on delay and both lease
	 * fields start from the same -5.0, so a check for a never-set value must compare with -5.0,
	 * not with 0.
	 */
	private double deployedVmQuota = -5.0; // default value
	public void setDeployedVmQuota(double depVmQuota) {
		this.deployedVmQuota = depVmQuota;
	}

	public double getDeployedVmQuota() {
		return deployedVmQuota;
	}

	private double storedVmQuota = -5.0; // default value
	public void setStoredVmQuota(double sVmquota) {
		this.storedVmQuota = sVmquota;
	}

	public double getStoredVmQuota() {
		return storedVmQuota;
	}

	private double delayAfterPowerOnSecs = -5.0; // default value
	public void setDelayAfterPowerOnSecs(double delayAfterPowerOnSecs) {
		this.delayAfterPowerOnSecs = delayAfterPowerOnSecs;
	}

	public double getDelayAfterPowerOnSecs() {
		return delayAfterPowerOnSecs;
	}

	/**
	 * Boolean flags use the wrapper type and start null, so each is-getter returns null before its
	 * setter runs, and unboxing that result straight into a boolean would then throw
	 * NullPointerException.
	 */
	private Boolean canPublishCatalogs = null; // default value
	public void setCanPublishCatalogs(Boolean canPublishCatalogs) {
		this.canPublishCatalogs = canPublishCatalogs;
	}

	public Boolean isCanPublishCatalogs() {
		return canPublishCatalogs;
	}

	private Boolean enabled = null; // default value
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}

	public Boolean isEnabled() {
		return enabled;
	}

	private Boolean useServerBootSequence = null; // default value
	public void setUseServerBootSequence(Boolean useServerBootSequence) {
		this.useServerBootSequence = useServerBootSequence;
	}

	public Boolean isUseServerBootSequence() {
		return useServerBootSequence;
	}

	private double d_DeploymentLeaseSecs = -5.0; // default value
	public void setDeploymentLeaseSecs(double d_DeploymentLeaseSecs) {
		this.d_DeploymentLeaseSecs = d_DeploymentLeaseSecs;
	}

	public double getDeploymentLeaseSecs() {
		return d_DeploymentLeaseSecs;
	}

	private double d_StorageLeaseSecs = -5.0; // default value
	public void setStorageLeaseSecs(double d_StorageLeaseSecs) {
		this.d_StorageLeaseSecs = d_StorageLeaseSecs;
	}

	public double getStorageLeaseSecs() {
		return d_StorageLeaseSecs;
	}

	private Boolean deleteOnStorageLeaseExpiration = null;
	public void setDeleteOnStorageLeaseExpiration(
			Boolean deleteOnStorageLeaseExpiration) {
		this.deleteOnStorageLeaseExpiration = deleteOnStorageLeaseExpiration;
	}

	public Boolean isDeleteOnStorageLeaseExpiration() {
		return deleteOnStorageLeaseExpiration;
	}
	
	private String ldapHostName = "";
	public void setLdapHostName(String ldapHostName) {
		this.ldapHostName = ldapHostName;
	}
	public String getLdapHostName() {
		return ldapHostName;
	}
	
	/**
	 * Defaults to 389, the standard LDAP port, while ldapHostName defaults to an empty string.
	 */
	private int ldapPort = 389;
	public void setLdapPort(int ldapPort) {
		this.ldapPort = ldapPort;
	}
	public int getLdapPort() {
		return ldapPort;
	}

	/**
	 * The collection setters keep the caller's reference and the getters return that same live
	 * object, so changes made through either side are seen by the other; passing null replaces the
	 * empty default with null, and a later getter then returns null.
	 */
	private Hashtable ht_orgVdcDetails = new Hashtable();
	public void setOrganizationVdcDetails(Hashtable ht_orgVdcDetails) {
		this.ht_orgVdcDetails = ht_orgVdcDetails;
	}
	public Hashtable getOrganizationVdcDetails() {
		return ht_orgVdcDetails;
	}

	/**
	 * Raw ArrayList and Hashtable types carry no element types, so callers must cast whatever they
	 * take out of these collections.
	 */
	private ArrayList al_toalProviderVdcRefs = new ArrayList();
	public void setProviderVdcRefs(ArrayList al_toalProviderVdcRefs) {
		this.al_toalProviderVdcRefs = al_toalProviderVdcRefs;
	}
	public ArrayList getProviderVdcRefs() {
		return al_toalProviderVdcRefs;
	}

	private ArrayList al_toalOrgVdcRefs = new ArrayList();
	public void setOrganizationVdcRefs(ArrayList al_toalOrgVdcRefs) {
		this.al_toalOrgVdcRefs = al_toalOrgVdcRefs;
	}
	public ArrayList getOrganizationVdcRefs() {
		return al_toalOrgVdcRefs;
	}

	private Hashtable ht_RegisteredUsers = new Hashtable();
	public void setRegisteredUsers(Hashtable ht_RegisteredUsers) {
		this.ht_RegisteredUsers = ht_RegisteredUsers;
	}
	public Hashtable getRegisteredUsers() {
		return ht_RegisteredUsers;
	}

	private Hashtable ht_VmDetails = new Hashtable();
	public void setVmDetails(Hashtable ht_VmDetails) {
		this.ht_VmDetails = ht_VmDetails;
	}
	public Hashtable getVmDetails() {
		return ht_VmDetails;
	}

	private Hashtable ht_vAppDetails = new Hashtable();
	public void setvAppDetails(Hashtable ht_vAppDetails) {
		this.ht_vAppDetails = ht_vAppDetails;
	}
	public Hashtable getvAppDetails() {
		return ht_vAppDetails;
	}

	private Hashtable ht_Tasks = new Hashtable();
	public void setOrganizationTasks(Hashtable ht_Tasks) {
		this.ht_Tasks = ht_Tasks;
	}

	public Hashtable getOrganizationTasks() {
		return ht_Tasks;
	}

	private ArrayList al_CatalogNames = new ArrayList();
	/**
	 * The parameter name differs from the field, but the value is still stored in al_CatalogNames
	 * and returned by getCatalogNames.
	 */
	public void setCatalogNames(ArrayList al_CatalogedNames) {
		this.al_CatalogNames = al_CatalogedNames;
	}
	public ArrayList getCatalogNames() {
		return al_CatalogNames;
	}

}
