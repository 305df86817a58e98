// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; a virtual disk item of a VM, holding the values set on it.
package com.vmware.vcloud.sdk;

import java.math.BigInteger;

public class VirtualDisk {
	private BigInteger hardDiskSize;

	public BigInteger getHardDiskSize() {
		return hardDiskSize;
	}
}
