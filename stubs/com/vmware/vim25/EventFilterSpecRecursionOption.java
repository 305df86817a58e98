// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the recursion options of an event filter.
package com.vmware.vim25;

public enum EventFilterSpecRecursionOption {
	ALL("all");

	private final String value;

	EventFilterSpecRecursionOption(String v) {
		value = v;
	}

	public static EventFilterSpecRecursionOption fromValue(String v) {
		for (EventFilterSpecRecursionOption c : values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
