package com.eg.apm;

/**
 * One event loop block reported by the Node.js agent: when it happened, how long the loop was
 * blocked and the stack that blocked it.
 */
public class NodeBlockedAt {

	private String date;
	private double execTime;
	private String stack;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public double getExecTime() {
		return execTime;
	}

	public void setExecTime(double execTime) {
		this.execTime = execTime;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}
}
