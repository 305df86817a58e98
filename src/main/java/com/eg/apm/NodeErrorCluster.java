package com.eg.apm;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * This class will use as NodeError Object entity for storing error data
 * 
 * NODE Error object entity
 * > errors to identify is it pure clustred model or not
 * > once pure clustered then it will store error details from both Master JS and Worker JS
 * 
 * */


public class NodeErrorCluster {
	/**
	 * This stays false until it is set explicitly. It decides whether worker errors are kept
	 * separately from master errors.
	 */
	boolean isCluster = false;
	int workerCount;
	
	// where entire error time details save for master nodeJS process 
	ArrayList<NodeError> master = new ArrayList<NodeError>();
	
	// where entire error time details save for worker/child nodeJS processes.
    HashMap<String, ArrayList<NodeError>> workers = new HashMap<String, ArrayList<NodeError>>();

    /* getters and setters */
    public ArrayList<NodeError> getMaster() {
		return master;
	}

	/**
	 * Stores the given list itself, so changes made later by the caller are visible here.
	 */
	public void setMaster(ArrayList<NodeError> master) {
		this.master = master;
	}

	public HashMap<String, ArrayList<NodeError>> getWorkers() {
		return workers;
	}

	public void setWorkers(HashMap<String, ArrayList<NodeError>> workers) {
		this.workers = workers;
	}

	public boolean isCluster() {
		return isCluster;
	}

	public void setCluster(boolean isCluster) {
		this.isCluster = isCluster;
	}
	
	public int getWorkerCount() {
		return workerCount;
	}

	public void setWorkerCount(int workerCount) {
		this.workerCount = workerCount;
	}

	
}
