// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; a data object that holds and returns the values set on it.
package com.vmware.vim25;

public class OptionValue {
	private String key;
	private Object value;

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}
}
