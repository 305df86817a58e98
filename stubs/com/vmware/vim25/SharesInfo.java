// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class SharesInfo {
	private int shares;
	private SharesLevel level;

	public int getShares() {
		return shares;
	}

	public SharesLevel getLevel() {
		return level;
	}
}
