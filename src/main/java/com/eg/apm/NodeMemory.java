/*
 * Holds memory figures for one process as doubles (physical, maximum heap, free heap, non-heap and
 * used heap), plus a list of dump paths. The values are stored as given, and nothing here derives
 * one figure from another.
 */
package com.eg.apm;

import java.util.ArrayList;

public class NodeMemory {

	private double physical;
	private double max_heap;
	private double free_heap;
	private double non_heap;
	private double heap_used;
	/**
	 * Stays null until setDumpPath supplies a list; until then addDumpPath throws
	 * NullPointerException.
	 */
	private ArrayList<String> dumpPath;
	
	public ArrayList<String> getDumpPath() {
		return dumpPath;
	}
	public void setDumpPath(ArrayList<String> dumpPath) {
		this.dumpPath = dumpPath;
	}
	public void addDumpPath(String path) {
		this.dumpPath.add(path);
	}
	public double getPhysical() {
		return physical;
	}
	public void setPhysical(double physical) {
		this.physical = physical;
	}
	public double getMax_heap() {
		return max_heap;
	}
	public void setMax_heap(double max_heap) {
		this.max_heap = max_heap;
	}
	public double getFree_heap() {
		return free_heap;
	}
	public void setFree_heap(double free_heap) {
		this.free_heap = free_heap;
	}
	public double getNon_heap() {
		return non_heap;
	}
	public void setNon_heap(double non_heap) {
		this.non_heap = non_heap;
	}
	public double getHeap_used() {
		return heap_used;
	}
	public void setHeap_used(double heap_used) {
		this.heap_used = heap_used;
	}
	
	
	
}
