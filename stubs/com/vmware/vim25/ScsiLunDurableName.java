// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class ScsiLunDurableName {
	private String namespace;
	private byte namespaceId;

	public String getNamespace() {
		return namespace;
	}

	public byte getNamespaceId() {
		return namespaceId;
	}
}
