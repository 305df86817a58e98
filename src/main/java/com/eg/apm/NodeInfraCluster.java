/*
 * Collects a master's infrastructure readings with those of its workers, keyed by worker ID, plus
 * two lists of pending CPU and memory dump strings. Dumps are appended one at a time; the clone
 * methods take a snapshot of a list, and the clear methods empty it in place.
 */
package com.eg.apm;

import java.util.ArrayList;
import java.util.HashMap;

public class NodeInfraCluster {
	private int workerCount;
	private NodeInfra master;
	/**
	 * Created lazily by setWorker, so getWorkers returns null until setWorker or setWorkers has
	 * run.
	 */
	private HashMap<String,NodeInfra> workers;
	private ArrayList<String> cpuDumpList=new ArrayList<String>();
	private ArrayList<String> memoryDumpList=new ArrayList<String>(); 
	
	
	/**
	 * Returns the live list, so a caller's changes are seen here; use cloneCpuDumpList for an
	 * independent copy.
	 */
	public ArrayList<String> getCpuDumpList() {
		return cpuDumpList;
	}
	
	/**
	 * ArrayList.clone is shallow, but the String elements are immutable, so the copy is unaffected
	 * by later adds or clears.
	 */
	public ArrayList<String> cloneCpuDumpList() {
		return (ArrayList<String>) cpuDumpList.clone();
	}
	public void clearCpuDumpList() {
		cpuDumpList.clear();
	}
	/**
	 * Replaces the list outright; passing null makes later setCpuDump, clear and clone calls throw
	 * NullPointerException.
	 */
	public void setCpuDumpList(ArrayList<String> cpuDumpList) {
		this.cpuDumpList = cpuDumpList;
	}
	public void setCpuDump(String dump){
		cpuDumpList.add(dump);
	}
	
	public ArrayList<String> getMemoryDumpList() {
		return memoryDumpList;
	}
	
	public void clearMemoryDumpList() {
		memoryDumpList.clear();
	}

	public ArrayList<String> cloneMemoryDumpList() {
		return (ArrayList<String>) memoryDumpList.clone();
	}
	
	public void setMemoryDumpList(ArrayList<String> memoryDumpList) {
		this.memoryDumpList = memoryDumpList;
	}	
	public void setMemoryDump(String dump){
		memoryDumpList.add(dump);
	}
	
	public int getWorkerCount() {
		return workerCount;
	}
	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}
	public NodeInfra getMaster() {
		return master;
	}
	public void setMaster(NodeInfra master) {
		this.master = master;
	}
	public HashMap<String, NodeInfra> getWorkers() {
		return workers;
	}
	public void setWorkers(HashMap<String, NodeInfra> workers) {
		this.workers = workers;
	}
	
	/**
	 * A repeated workerId replaces the earlier entry. workerCount is not touched here and must be
	 * set separately.
	 */
	public void setWorker(String workerId,NodeInfra infra){
		if(workers==null) {
			workers = new HashMap<String,NodeInfra>();	
		}
		workers.put(workerId, infra);
	}
	
}
