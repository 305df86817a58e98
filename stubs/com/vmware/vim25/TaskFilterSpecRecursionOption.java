// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the recursion options of a task filter.
package com.vmware.vim25;

public enum TaskFilterSpecRecursionOption {
	ALL("all");

	private final String value;

	TaskFilterSpecRecursionOption(String v) {
		value = v;
	}

	public static TaskFilterSpecRecursionOption fromValue(String v) {
		for (TaskFilterSpecRecursionOption c : values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
