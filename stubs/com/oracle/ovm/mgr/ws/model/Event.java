// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; an event record.
package com.oracle.ovm.mgr.ws.model;

public class Event {

	protected String name;
	protected String type;
	protected EventSeverity severity;
	protected String summary;
	protected Boolean acknowledgeable;
	protected Boolean acknowledged;
	protected Long createTime;
	protected Long modifyTime;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public EventSeverity getSeverity() {
		return severity;
	}

	public String getSummary() {
		return summary;
	}

	public Boolean getAcknowledgeable() {
		return acknowledgeable;
	}

	public Boolean getAcknowledged() {
		return acknowledged;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public Long getModifyTime() {
		return modifyTime;
	}

	public static final class EventSeverity {

		private String value = null;

		EventSeverity(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
}
