// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

import java.util.ArrayList;
import java.util.List;

public class AccessSettingsType {
	private List<AccessSettingType> accessSetting;

	public List<AccessSettingType> getAccessSetting() {
		if (accessSetting == null) {
			accessSetting = new ArrayList<AccessSettingType>();
		}
		return accessSetting;
	}
}
