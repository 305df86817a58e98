/*
 * Wraps a single lag value as a mutable double bean property, 0.0 until set.
 */
package com.eg.apm;

public class NodeLag {
	
	private double lag;
	public double getLag() {
		return lag;
	}
	public void setLag(double lag) {
		this.lag = lag;
	}
	
	

}
