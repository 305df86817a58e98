/*
 * Holds empty statistics hooks: both updateStatistics overloads do nothing, and eStack returns
 * null for any exception.
 */
package com.eg;

public class MultiThreadDDInfo {

	public MultiThreadDDInfo(){
	}	
	
	public void updateStatistics() {
	}
	
	public void updateStatistics(String serverType,int counterId,String hostName,String portNo,String testId,String passKey,String ddUrl,String tier,int totalThreads) {
	}
	
	public String eStack(Exception e){
		String traceStr = null;
		return traceStr;
	}
}
