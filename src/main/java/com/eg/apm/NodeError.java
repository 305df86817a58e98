package com.eg.apm;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One uncaught exception reported by the Node.js agent under "infra"/"error": when it happened,
 * its message and stack, and the process (master or worker) it came from.
 */
public class NodeError {

	private String errorTime;
	private String message;
	private String stack;
	private String processID;
	private boolean isMaster;
	private int workerCount;

	public String getErrorTime() {
		return errorTime;
	}

	public void setErrorTime(String errorTime) {
		this.errorTime = errorTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	public String getProcessID() {
		return processID;
	}

	public void setProcessID(String processID) {
		this.processID = processID;
	}

	/**
	 * Named "isMaster" in the payload, as for NodeInfra.
	 */
	@JsonProperty("isMaster")
	public boolean isMaster() {
		return isMaster;
	}

	public void setMaster(boolean isMaster) {
		this.isMaster = isMaster;
	}

	public int getWorkerCount() {
		return workerCount;
	}

	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}
}
