package com.eg.apm;

/**
 * One span of the call trace of a Node.js request: its start time, duration, name and type.
 */
public class NodeTraceSpan {

	private long startTime;
	private long duration;
	private String name;
	private String type;

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
