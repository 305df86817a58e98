// Stand-in for the VMware vCloud Director Java SDK (com.vmware.vcloud.sdk): not served by any registry; the virtual memory item of a VM, holding the values set on it.
package com.vmware.vcloud.sdk;

import java.math.BigInteger;

public class VirtualMemory {
	private BigInteger memorySize;

	public BigInteger getMemorySize() {
		return memorySize;
	}
}
