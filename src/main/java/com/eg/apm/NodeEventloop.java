package com.eg.apm;

/**
 * Event loop sample of one Node.js process: the min, max, sum and number of loop iteration times,
 * the lag, and the blocks seen since the last sample.
 */
public class NodeEventloop {

	private double min;
	private double max;
	private double num;
	private double sum;
	private double lag;
	private NodeBlockedAt[] blockedAt;

	public double getMin() {
		return min;
	}

	public void setMin(double min) {
		this.min = min;
	}

	public double getMax() {
		return max;
	}

	public void setMax(double max) {
		this.max = max;
	}

	public double getNum() {
		return num;
	}

	public void setNum(double num) {
		this.num = num;
	}

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}

	public double getLag() {
		return lag;
	}

	public void setLag(double lag) {
		this.lag = lag;
	}

	public NodeBlockedAt[] getBlockedAt() {
		return blockedAt;
	}

	public void setBlockedAt(NodeBlockedAt[] blockedAt) {
		this.blockedAt = blockedAt;
	}
}
