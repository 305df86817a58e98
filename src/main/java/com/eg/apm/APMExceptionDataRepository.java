/*
 * Buffers exception objects and hands them out in batches. addExceptions appends under a lock, and
 * getExceptions swaps the whole list for a fresh one and returns the old list.
 */
package com.eg.apm;

import java.util.ArrayList;

public final class APMExceptionDataRepository {
	
	private ArrayList<JavaAPMExceptionObject> exceptionList;
	
	
	/**
	 * new String gives a distinct object, so this lock is not shared with the interned literal.
	 * Being static, it is shared by all instances.
	 */
	private final static String exceptionString = new String("exception");
	
	private static final String logPrefix ="APMExceptionDataRepository";
	private static final String loggerDispStr = "[" + logPrefix + "]";
	
	public APMExceptionDataRepository(){
		exceptionList = new ArrayList<JavaAPMExceptionObject>();
		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{}  JavaAPMException Object created sucessfully. " , loggerDispStr);
	}
	
	public void addExceptions(JavaAPMExceptionObject apmExceptionObj){
		synchronized(exceptionString){
			exceptionList.add(apmExceptionObj);
			JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} added JavaAPMExceptionObject into exception list." , loggerDispStr);
		}
	}
	
	public ArrayList<JavaAPMExceptionObject> getExceptions(){
		ArrayList<JavaAPMExceptionObject> resultList = null;
		// When nothing is buffered this returns null, not an empty list. The returned list belongs
		// to the caller from then on.
		if(exceptionList.size() > 0){
			synchronized(exceptionString){
				resultList = exceptionList;
				exceptionList = new ArrayList<JavaAPMExceptionObject>();
			}
		}
		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} added JavaAPMExceptionObject into exception list and created a new list." , loggerDispStr);
		
		return resultList;	
	}
	
}
