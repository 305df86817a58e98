// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; a vApp as read from a vCloud Director; its children and sections are fetched from the server, which cannot be reached.
package com.vmware.vcloud.sdk;

import com.vmware.vcloud.api.rest.schema.AbstractVAppType;
import com.vmware.vcloud.api.rest.schema.ControlAccessParamsType;
import com.vmware.vcloud.api.rest.schema.LeaseSettingsSectionType;
import com.vmware.vcloud.api.rest.schema.ReferenceType;
import com.vmware.vcloud.sdk.constants.VappStatus;
import java.util.List;

public class Vapp {
	private AbstractVAppType resource;
	private VappStatus vappStatus;

	public static Vapp getVappByReference(VcloudClient client, ReferenceType ref) throws VCloudException {
		throw VCloudException.unreachable(ref);
	}

	public List<VM> getChildrenVms() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public List<Vapp> getChildrenVapps() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public ControlAccessParamsType getControlAccess() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public LeaseSettingsSectionType getLeaseSettingsSection() throws VCloudException {
		throw VCloudException.unreachable(resource == null ? null : resource.getName());
	}

	public AbstractVAppType getResource() {
		return resource;
	}

	public VappStatus getVappStatus() {
		return vappStatus;
	}
}
