/*
 * Declares the two data computations that implementations supply.
 */
package com.eg.apm;

public interface BTMInterface {

	public void computeTestData(String appData,String fileName);
	
	public void computeDDData(String appData,String providerData);
	
}
