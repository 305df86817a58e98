/*
 * Accumulates timing statistics for one URL pattern and keeps bounded, time-ordered lists of the
 * requests seen under it. Each add method marks the pattern modified when the request has a usable
 * time, adds a web request's time to per-index totals and counts, and folds in any SQL timing plus
 * thread CPU, blocked and waited times. It then files the request either in a healthy list or,
 * when the request is flagged error, stalled or slow, in the matching web or thread list. Totals
 * are guarded by this object's monitor; lists are created lazily and reset to null by the clean
 * methods.
 */
package com.eg.jtm;

import com.eg.apm.JavaBTMOffloadLogger;

import java.util.ArrayList;

public final class URLPatternData {

	
	String pName;

	/**
	 * Set by the add methods when a request has a non-negative execution time; nothing in this
	 * class clears it.
	 */
	boolean modified = false;

	// Per sub-component totals and counts, indexed by sub-component position
	public double[] sumOf, numOf;

	/**
	 * Each list is null until its first entry, is kept sorted by execution time with the longest
	 * first, and is capped by a limit from the properties manager.
	 */
	private ArrayList<MethodInfo> SlowURLsList = null;
	private ArrayList<MethodInfo> ErrorURLsList = null;
	private ArrayList<MethodInfo> AllURLsList = null;
	private ArrayList<MethodInfo> HealthyTHREADList = null;
	private ArrayList<MethodInfo> SlowTHREADsList = null;
	private ArrayList<MethodInfo> ErrorTHREADsList = null;
	private ArrayList<MethodInfo> StalledURLsList = null;
	private ArrayList<MethodInfo> StalledTHREADsList = null;

	protected static String logPrefix = "URLPatternData";
	protected static String loggerDispStr = "[" + logPrefix + "]";

	static final double defaultValue = 0.00;

	PropsManager propsManager;

	public URLPatternData(String pName, PropsManager propsManager) {
		this.pName = pName;
		modified = false;
		this.propsManager = propsManager;
		// The arrays must have at least twelve slots, since indexes 0 through 11 are written
		// below.
		int length = PropsManager.getSubCompNameLength();
		sumOf = new double[length];
		numOf = new double[length];

	}
	/**
	 * Getters hand out the live list without taking the lock, and may return null.
	 */
	public ArrayList<MethodInfo> getAllURLsList() {return AllURLsList;}
	public ArrayList<MethodInfo> getHealthyThreadList() {return HealthyTHREADList;}
	public ArrayList<MethodInfo> getSlowURLsList() {return SlowURLsList;}
	public ArrayList<MethodInfo> getErrorURLsList() {return ErrorURLsList;}
	public ArrayList<MethodInfo> getSlowTHREADsList() {return SlowTHREADsList;}
	public ArrayList<MethodInfo> getErrorTHREADsList() {return ErrorTHREADsList;}
	public ArrayList<MethodInfo> getStalledURLsList() {return StalledURLsList;}
	public ArrayList<MethodInfo> getStalledTHREADsList() {return StalledTHREADsList;}

	/**
	 * Setting a list to null discards it; the next matching store creates a fresh one.
	 */
	public void cleanStalledURLsList() {StalledURLsList=null;}
	public void cleanStalledTHREADsList() {StalledTHREADsList=null;}
	public void cleanAllURLsList() {AllURLsList=null;}
	public void cleanHealthyThreadList() {HealthyTHREADList=null;}
	public void cleanSlowURLsList() {SlowURLsList=null;}
	public void cleanErrorURLsList() {ErrorURLsList=null;}
	public void cleanSlowTHREADsList() {SlowTHREADsList=null;}
	public void cleanErrorTHREADsList() {ErrorTHREADsList=null;}

	private void updateHashtables(int subCompIndex, double time, double count) {

		// The negated test drops negative times and also NaN, which fails every comparison.
		if(!(time>=0.0)) return;
		synchronized (this) {
			sumOf[subCompIndex] += time;
			numOf[subCompIndex] += count;
		}	
	}

	private void updateThreadTimingHashtables(int subCompIndex, double time, double count) {

		// No time check here; updateThreadDiagonosis only passes non-negative values.
		synchronized (this) {
			sumOf[subCompIndex] += time;
			numOf[subCompIndex] += count;
		}	
	}

	@SuppressWarnings("rawtypes")
	private void parseMinfoAndCalc(MethodInfo Minfo){

		ArrayList slowSQLTime = null;

		// Removing the property means a request's SQL timing is counted at most once.
		Object resultObj = Minfo.getProperties().remove("SlowSQLTime");
		if(resultObj!=null)	{

			double count = 0, totalTime=0;
			// A list holds raw per-statement times filtered by the cutoff; for example, times 0.5,
			// 2.0 and 3.0 with a cutoff of 1.0 give count 2 and total 5.0. Any other value is
			// taken as a precomputed pair of count then total.
			if(resultObj instanceof ArrayList) {
				slowSQLTime = (ArrayList)resultObj;

				for(int i=0; i<slowSQLTime.size(); i++) {

					Double sqlExeTime = (Double)slowSQLTime.get(i);
					double exclTime = sqlExeTime.doubleValue();
					if(exclTime>=propsManager.getSQLExecCutOff()) {
						count+=1;
						totalTime+=exclTime;
					}

				}
			}else{
				double[] result = (double[])resultObj;
				count = result[0];
				totalTime = result[1];
			} 

			// Index 4 holds the SQL totals, and it is updated even when the count is zero.
			updateHashtables(4, totalTime, count);
		}	
	}


	/**
	 * Inserts before the first entry with a strictly shorter time, so equal times keep arrival
	 * order; for times 9, 5, 5, 2 a new 5 lands at position 3. When this pushes the size past
	 * MaxURLs, the shortest entry is dropped and its URL tree cleared, so a list already at the
	 * cap stays there. Callers hold the lock.
	 */
	void SortedAddToURLList(ArrayList URLsList, MethodInfo MI2Add, String URLSubcompName, int MaxURLs) {
		double MI2Add_ExecTime = MI2Add.getExecutionTime();
		int i;

		for (i=0; i < URLsList.size(); i++) {
			MethodInfo thisMinfo = (MethodInfo) URLsList.get(i);
			if (thisMinfo.getExecutionTime() < MI2Add_ExecTime) {
				break;
			}
		}

		URLsList.add(i, MI2Add);

		if (URLsList.size() > MaxURLs) {
			MethodInfo thisMinfo = (MethodInfo) URLsList.remove(URLsList.size()-1);
			if (thisMinfo != null) 
				thisMinfo.clearURLTree();
		}

	}

	/**
	 * Web requests go to the healthy URL list and thread requests to the healthy thread list, both
	 * capped by the same limit; any other call type keeps nothing and clears the request's tree.
	 */
	private synchronized void storeAllURLInfo(MethodInfo MI2Add, String callType) {
		JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following Healthy URL to All urls list for pattern {} ", loggerDispStr,pName);

		if("Web".equals(callType)){
			if(AllURLsList==null) AllURLsList = new ArrayList<MethodInfo>();
			SortedAddToURLList(AllURLsList, MI2Add, "ALL_URLS", propsManager.getHelathyURLs());
		}else if("Thread".equals(callType)){
			if(HealthyTHREADList==null) HealthyTHREADList = new ArrayList<MethodInfo>();
			SortedAddToURLList(HealthyTHREADList, MI2Add, "ALL_URLS", propsManager.getHelathyURLs());
		}else{
			MI2Add.clearURLTree();
		}
	}
	
	private synchronized boolean storeURLIfNeeded(MethodInfo MI2Add, boolean firstNode, String requestType) {

		double urlExecutionTime = MI2Add.getExecutionTime();

		// A negative execution time keeps the request out of every list, even when it is flagged.
		if((MI2Add.isSlowURL() ||  MI2Add.isErrorURL() || MI2Add.isStalled()) && urlExecutionTime>=0){ 

			// Checks run error, then stalled, then slow, so a request with more than one flag
			// lands only in the first matching list. Only web requests add to the totals: indexes
			// 2, 3 and 1, plus 7, 8 and 6 for the first node.
			if (MI2Add.isErrorURL()) { 

				int maxErrorUrls = propsManager.getMaxErrorURLs();
				if("Web".equals(requestType)){
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following ERROR URL to error urls list for pattern {}", loggerDispStr, pName);

					if (ErrorURLsList == null) ErrorURLsList = new ArrayList<MethodInfo>();

					updateHashtables(2, urlExecutionTime, 1.0);
					if(firstNode) updateHashtables(7, urlExecutionTime, 1.0);
					SortedAddToURLList(ErrorURLsList, MI2Add, "ERROR_URLS", maxErrorUrls);
				}else if("Thread".equals(requestType)){
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following Thread ERROR URL to error urls list for pattern {}", loggerDispStr, pName);
					if(ErrorTHREADsList==null) ErrorTHREADsList = new ArrayList<MethodInfo>();
					SortedAddToURLList(ErrorTHREADsList, MI2Add, "ERROR_URLS", maxErrorUrls);
				}
			}

			else if (MI2Add.isStalled()) { 

				int maxStalledUrls = propsManager.getMaxStalledURLs();
				if("Web".equals(requestType)){

					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following STALLED URL to error urls list for pattern {}", loggerDispStr, pName);

					if (StalledURLsList == null) StalledURLsList = new ArrayList<MethodInfo>();

					updateHashtables(3, urlExecutionTime,1.0);
					if(firstNode) updateHashtables(8, urlExecutionTime, 1.0);
					SortedAddToURLList(StalledURLsList, MI2Add, "STALLED_URLS", maxStalledUrls);
				}else if("Thread".equals(requestType)){
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following Thread STALLED URL to error urls list for pattern {}", loggerDispStr, pName);
					if(StalledTHREADsList==null) StalledTHREADsList = new ArrayList<MethodInfo>();
					SortedAddToURLList(StalledTHREADsList, MI2Add, "STALLED_URLS", maxStalledUrls);
				}
			}

			else if (MI2Add.isSlowURL()) { 

				int maxSlowUrls = propsManager.getMaxSlowURLs();
				if("Web".equals(requestType)){
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following SLOW URL to error urls list for pattern {}", loggerDispStr, pName);

					if (SlowURLsList == null) SlowURLsList = new ArrayList<MethodInfo>();

					updateHashtables(1, urlExecutionTime, 1.0);
					if(firstNode) updateHashtables(6, urlExecutionTime,1.0);
					SortedAddToURLList(SlowURLsList, MI2Add, "SLOW_URLS", maxSlowUrls);
				}else if("Thread".equals(requestType)){
					JavaBTMOffloadLogger.btmOffLoadLogger.debug("{} Added the following Thread SLOW URL to error urls list for pattern {}", loggerDispStr, pName);
					if(SlowTHREADsList==null) SlowTHREADsList = new ArrayList<MethodInfo>();
					SortedAddToURLList(SlowTHREADsList, MI2Add, "SLOW_URLS", maxSlowUrls);

				}
			}


			// True means the request was flagged and had a usable time, whether or not its type
			// matched a list.
			return true;

		}
		return false;

	}


	
	
	/**
	 * Used when a request is kept as healthy: SQL timing is parsed for any call type, then the
	 * request is stored only if healthy tracing is on; otherwise its URL tree is cleared.
	 */
	public void updateAllUrlCount(MethodInfo rootMI, boolean firstNode, String callType, long cpuTime, long blockedTime, long waitedTime) {
			
		if(rootMI.getExecutionTime()>=0){
			modified = true;
		}
		
		if(callType!=null && callType.equals("Web")) {
			// Index 0 counts every web request and index 5 only first-node ones, with their times
			// summed.
			updateHashtables(0,rootMI.getExecutionTime(),1.0);
			updateThreadDiagonosis(cpuTime, blockedTime, waitedTime);
			if (firstNode) 	updateHashtables(5, rootMI.getExecutionTime(),1.0);
		}
		if(rootMI.isSQLPresent()) parseMinfoAndCalc(rootMI);

		if(propsManager.isTraceHealthyURL()) storeAllURLInfo(rootMI, callType);
		else rootMI.clearURLTree();
	}


	/**
	 * Unlike the other add methods, this one folds in SQL timing only for web requests.
	 */
	public void addStalledURLInfo(MethodInfo rootMI, boolean firstNode, String callType, long cpuTime, long blockedTime, long waitedTime) {
	  if (rootMI.getExecutionTime() >= 0.0) {
	    this.modified = true;
	  }
	  if ((callType != null) && (callType.equals("Web"))) {
	    double urlExecutionTime = rootMI.getExecutionTime();
	    updateHashtables(0, urlExecutionTime, 1.0);

	    updateThreadDiagonosis(cpuTime, blockedTime, waitedTime);
	    if (firstNode) {
	      updateHashtables(5, rootMI.getExecutionTime(), 1.0);
	    }
	    
	    if (rootMI.isSQLPresent()) {
	      parseMinfoAndCalc(rootMI);
	    }
	  }
	  
	  // callType is not null-checked here; a null value with a stored flag is stored in no list.
	  storeURLIfNeeded(rootMI, firstNode, callType); 
	}

	public void addURLInfo(MethodInfo rootMI, boolean firstNode, String callType, long cpuTime, long blockedTime, long waitedTime) {
		
		if(rootMI.getExecutionTime()>=0){
			modified = true;
		}
		if(callType!=null && callType.equals("Web")) {
			updateHashtables(0,rootMI.getExecutionTime(),1.0);
			updateThreadDiagonosis(cpuTime, blockedTime, waitedTime);
			if (firstNode) 	updateHashtables(5, rootMI.getExecutionTime(),1.0);
		} 

		if(rootMI.isSQLPresent()) parseMinfoAndCalc(rootMI);
		
		storeURLIfNeeded(rootMI, firstNode, callType);
	}

	

	/**
	 * CPU, blocked and waited times go to indexes 9, 10 and 11, each only when non-negative; a
	 * negative value is skipped without touching its count.
	 */
	private void updateThreadDiagonosis(long cpuTime, long blockedTime, long waitedTime) 
	{
		
		if (cpuTime >= 0L) {	
			updateThreadTimingHashtables(9, cpuTime, 1.0D);	
		}
		if (blockedTime >= 0L) {	
			updateThreadTimingHashtables(10, blockedTime, 1.0D);	
		}
		if (waitedTime >= 0L) {	
			updateThreadTimingHashtables(11, waitedTime, 1.0D);	
		}
	}
}
