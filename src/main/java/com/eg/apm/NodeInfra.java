/*
 * Groups one process's CPU, memory, GC and event-loop readings with its process ID, master flag
 * and worker count, as a mutable bean that Jackson can map to and from JSON. The nested readings
 * are held by reference and stay null until set.
 */
package com.eg.apm;

import com.fasterxml.jackson.annotation.JsonProperty;

public class NodeInfra {

	private NodeCPU cpuUsage;
	private NodeMemory memoryUsage;
    private NodeGC gc;
    private NodeEventloop eventloop;
    private String processID;
    private boolean isMaster;
    private int workerCount;
	
	public String getProcessID() {
		return processID;
	}
	public void setProcessID(String processID) {
		this.processID = processID;
	}
	/**
	 * Without this annotation, Jackson's bean naming would expose the boolean getter isMaster() as
	 * a property called master, not isMaster.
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
	public NodeCPU getCpuUsage() {
		return cpuUsage;
	}
	public void setCpuUsage(NodeCPU cpuUsage) {
		this.cpuUsage = cpuUsage;
	}
	public NodeMemory getMemoryUsage() {
		return memoryUsage;
	}
	public void setMemoryUsage(NodeMemory memoryUsage) {
		this.memoryUsage = memoryUsage;
	}
	public NodeGC getGc() {
		return gc;
	}
	public void setGc(NodeGC gc) {
		this.gc = gc;
	}
	public NodeEventloop getEventloop() {
		return eventloop;
	}
	public void setEventloop(NodeEventloop eventloop) {
		this.eventloop = eventloop;
	}
	
}
