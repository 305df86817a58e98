/*
 * Pairs a long measurement time with a changed flag. Both fields are package-private, so
 * same-package code can bypass the accessors.
 */
package com.eg.apm;

public class NodeMeasureTime {

	long measureTime;
	boolean isChanged;
	
	
	public long getMeasureTime() {
		return measureTime;
	}
	public void setMeasureTime(long measureTime) {
		this.measureTime = measureTime;
	}
	public boolean isChanged() {
		return isChanged;
	}
	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}
	
	
}
