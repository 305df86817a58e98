// Stand-in for the VMware vSphere Web Services SDK (com.vmware.vim25): not served by any registry; the time options of a task filter.
package com.vmware.vim25;

public enum TaskFilterSpecTimeOption {
	STARTED_TIME("startedTime"),
	COMPLETED_TIME("completedTime");

	private final String value;

	TaskFilterSpecTimeOption(String v) {
		value = v;
	}

	public static TaskFilterSpecTimeOption fromValue(String v) {
		for (TaskFilterSpecTimeOption c : values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
