package com.eg.apm;

/**
 * CPU usage sample of one Node.js process, as the agent sends it under "cpuUsage".
 */
public class NodeCPU {

	private double systemPct;
	private double userPct;
	private double systemTime;
	private double userTime;

	public double getSystemPct() {
		return systemPct;
	}

	public void setSystemPct(double systemPct) {
		this.systemPct = systemPct;
	}

	public double getUserPct() {
		return userPct;
	}

	public void setUserPct(double userPct) {
		this.userPct = userPct;
	}

	public double getSystemTime() {
		return systemTime;
	}

	public void setSystemTime(double systemTime) {
		this.systemTime = systemTime;
	}

	public double getUserTime() {
		return userTime;
	}

	public void setUserTime(double userTime) {
		this.userTime = userTime;
	}
}
