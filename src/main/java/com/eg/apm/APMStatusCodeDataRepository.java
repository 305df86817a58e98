package com.eg.apm;

import static com.eg.apm.JavaBTMOffloadLogger.btmOffLoadLogger;

import java.util.ArrayList;

public class APMStatusCodeDataRepository {
	private ArrayList<JavaAPMStatusCodeObject>statusCodeList = new ArrayList<JavaAPMStatusCodeObject>();
	private static final String statusCodeString = new String("status");
	private static final String logPrefix = APMStatusCodeDataRepository.class.getSimpleName();
	private static final String loggerDispStr = "["+logPrefix+"]";
	
	/**
	 * This method is used to create a JavaAPMStatusCode Object. 
	 */
	public APMStatusCodeDataRepository(){
		btmOffLoadLogger.trace("{} JavaAPMStatusCode Object created sucessfully.",loggerDispStr);
	}
	
	/**
	 * This method is used to add status code into statusCodeList. 
	 * @param javaAPMStatusCodeObject the status code to add
	 */
	public void addStatusCodes(JavaAPMStatusCodeObject javaAPMStatusCodeObject)	{
		// Every access to statusCodeList locks the same shared static String, so adds and swaps
		// are serialised.
		synchronized(statusCodeString) {
			statusCodeList.add(javaAPMStatusCodeObject);
		}
	}
	
	/**
	 * This method is used to getStatusCodes array list and returns JavaAPMStatusCodeObject. 
	 * @return statusCode array list
	 */
	public ArrayList<JavaAPMStatusCodeObject> getStatusCodes()	{
		ArrayList<JavaAPMStatusCodeObject> codeListObjects = null;
		// This size check runs outside the lock; with an empty list null is returned rather than
		// an empty list.
		if (statusCodeList.size() > 0 ) {
			synchronized(statusCodeString) {
				// The filled list is handed to the caller and replaced with a fresh one, so each
				// code is returned once.
				codeListObjects = statusCodeList;
				statusCodeList = new ArrayList<JavaAPMStatusCodeObject>();
			}
		}
		btmOffLoadLogger.trace("{} added JavaAPMStatusCodeObject into status code list and created a new list.",loggerDispStr);
		return codeListObjects;
	}
}
