// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

import java.util.ArrayList;
import java.util.List;

public class DVPortStatus {
	private boolean linkUp;
	private boolean blocked;
	private List<NumericRange> vlanIds;
	private Boolean vmDirectPathGen2Active;
	private String linkPeer;
	private String macAddress;

	public boolean isLinkUp() {
		return linkUp;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public List<NumericRange> getVlanIds() {
		if (vlanIds == null) {
			vlanIds = new ArrayList<NumericRange>();
		}
		return vlanIds;
	}

	public Boolean isVmDirectPathGen2Active() {
		return vmDirectPathGen2Active;
	}

	public String getLinkPeer() {
		return linkPeer;
	}

	public String getMacAddress() {
		return macAddress;
	}
}
