/*
 * Holds one garbage-collection sample as plain mutable fields that callers set and read through
 * getters and setters. No field is derived from another here, so the times and percentages stay
 * whatever was last set, even when they disagree with the counts. toString renders every field in
 * declaration order for logging.
 */
package com.eg.apm;

public class NodeGC {
	/**
	 * Integer fields start at 0 and doubles at 0.0 until set, so an unfilled sample prints as
	 * zeros instead of failing.
	 */
	private int tick;
    private int time;
    private int minor;
    private int inc;
    private int full;
    private double minorTime;
    private double incTime;
    private double fullTime;
    private double releasedMem;
    /**
     * Percentages are stored exactly as given; nothing here checks that they lie between 0 and 100
     * or that the total matches the other three.
     */
    private double minorPercentage;
    private double incPercentage;
    private double fullPercentage;
    private double totalPercentage;
	
    public int getTick() {
		return tick;
	}
	public void setTick(int tick) {
		this.tick = tick;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	public int getMinor() {
		return minor;
	}
	public void setMinor(int minor) {
		this.minor = minor;
	}
	public int getInc() {
		return inc;
	}
	public void setInc(int inc) {
		this.inc = inc;
	}
	public int getFull() {
		return full;
	}
	public void setFull(int full) {
		this.full = full;
	}
	public double getMinorTime() {
		return minorTime;
	}
	public void setMinorTime(double minorTime) {
		this.minorTime = minorTime;
	}
	public double getIncTime() {
		return incTime;
	}
	public void setIncTime(double incTime) {
		this.incTime = incTime;
	}
	public double getFullTime() {
		return fullTime;
	}
	public void setFullTime(double fullTime) {
		this.fullTime = fullTime;
	}
	public double getReleasedMem() {
		return releasedMem;
	}
	public void setReleasedMem(double releasedMem) {
		this.releasedMem = releasedMem;
	}
	public double getMinorPercentage() {
		return minorPercentage;
	}
	public void setMinorPercentage(double minorPercentage) {
		this.minorPercentage = minorPercentage;
	}
	public double getIncPercentage() {
		return incPercentage;
	}
	public void setIncPercentage(double incPercentage) {
		this.incPercentage = incPercentage;
	}
	public double getFullPercentage() {
		return fullPercentage;
	}
	public void setFullPercentage(double fullPercentage) {
		this.fullPercentage = fullPercentage;
	}
	public double getTotalPercentage() {
		return totalPercentage;
	}
	public void setTotalPercentage(double totalPercentage) {
		this.totalPercentage = totalPercentage;
	}
	@Override
	public String toString() {
		// Builds one line such as NodeGC [tick=3, time=120, minor=2, ...] in field order; doubles
		// go through StringBuilder.append(double), so 1.5 prints as 1.5 and a whole 2 prints as
		// 2.0.
		StringBuilder builder = new StringBuilder();
		builder.append("NodeGC [tick=");
		builder.append(tick);
		builder.append(", time=");
		builder.append(time);
		builder.append(", minor=");
		builder.append(minor);
		builder.append(", inc=");
		builder.append(inc);
		builder.append(", full=");
		builder.append(full);
		builder.append(", minorTime=");
		builder.append(minorTime);
		builder.append(", incTime=");
		builder.append(incTime);
		builder.append(", fullTime=");
		builder.append(fullTime);
		builder.append(", releasedMem=");
		builder.append(releasedMem);
		builder.append(", minorPercentage=");
		builder.append(minorPercentage);
		builder.append(", incPercentage=");
		builder.append(incPercentage);
		builder.append(", fullPercentage=");
		builder.append(fullPercentage);
		builder.append(", totalPercentage=");
		builder.append(totalPercentage);
		builder.append("]");
		return builder.toString();
	}
	
	
}
