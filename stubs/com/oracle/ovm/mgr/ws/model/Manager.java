// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; the Manager's own record.
package com.oracle.ovm.mgr.ws.model;

public class Manager {

	protected ManagerRunState managerRunState;
	protected Long managerTime;

	public ManagerRunState getManagerRunState() {
		return managerRunState;
	}

	public Long getManagerTime() {
		return managerTime;
	}

	public static final class ManagerRunState {

		private String value = null;

		ManagerRunState(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
}
