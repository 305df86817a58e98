// Stand-in for the Oracle VM Manager web service client (com.oracle.ovm.mgr.ws.model): not served by any registry; a job record.
package com.oracle.ovm.mgr.ws.model;

public class Job {

	protected Id id;
	protected JobRunState jobRunState;
	protected String description;
	protected String name;
	protected Long startTime;
	protected Long endTime;
	protected String progressMessage;
	protected String user;
	protected JobError error;
	protected String jobSummaryState;

	public Id getId() {
		return id;
	}

	public JobRunState getJobRunState() {
		return jobRunState;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public String getProgressMessage() {
		return progressMessage;
	}

	public String getUser() {
		return user;
	}

	public JobError getError() {
		return error;
	}

	public String getJobSummaryState() {
		return jobSummaryState;
	}

	public static final class JobRunState {

		private String value = null;

		JobRunState(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
}
