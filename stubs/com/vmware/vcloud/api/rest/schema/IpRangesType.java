// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.api.rest.schema): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vcloud.api.rest.schema;

import java.util.ArrayList;
import java.util.List;

public class IpRangesType {
	private List<IpRangeType> ipRange;

	public List<IpRangeType> getIpRange() {
		if (ipRange == null) {
			ipRange = new ArrayList<IpRangeType>();
		}
		return ipRange;
	}
}
