/*
 * Accumulates per-pattern timing totals and keeps bounded, slowest-first lists of request trees
 * for a named pattern. Each add method first adds execution, SQL and thread timings into the
 * parallel sumOf/numOf arrays, then files the tree into one list chosen by its error, stalled or
 * slow flag, or into the healthy list when that tracing is enabled. Web and Thread calls fill
 * separate lists, and only Web calls add to most timing slots. Lists are created on first use and
 * reset to null by the clean methods.
 */
package com.eg.jtm;

import com.eg.apm.NodeBTMLogger;

import java.util.ArrayList;

public class NodeURLPatternData
{
	String		 pName;
	boolean 			modified = false;
	/**
	 * Running totals per slot, paired by index with numOf: sumOf holds added times and numOf holds
	 * how many values went in, so an average is sumOf[i] / numOf[i].
	 */
	public 		double[]		sumOf;
	public 		double[]		numOf;
	/**
	 * Each list stays null until its first entry and returns to null through its clean method, so
	 * getters may return null.
	 */
	private 	ArrayList<NodeMethodInfo>   SlowURLsList=null;
	private 	ArrayList<NodeMethodInfo>   ErrorURLsList=null;
	private 	ArrayList<NodeMethodInfo>   AllURLsList = null;
	private 	ArrayList<NodeMethodInfo>   HealthyTHREADList = null ;
	private 	ArrayList<NodeMethodInfo>   SlowTHREADsList = null ;
	private 	ArrayList<NodeMethodInfo>   ErrorTHREADsList = null;
	private 	ArrayList<NodeMethodInfo>   StalledURLsList = null;
	private 	ArrayList<NodeMethodInfo>   StalledTHREADsList = null;
	protected static  String logPrefix = "NodeURLPatternData";
	protected static String loggerDispStr = "["+logPrefix+"]";
	final static double defaultValue  = 0;
	NodePropsManager nodePropsManager;
	
	public NodeURLPatternData(String pName, NodePropsManager nodePropsMgr)
	{
		this.pName = pName;
		modified = false;
		this.nodePropsManager = nodePropsMgr;
		int subCompNameLength = nodePropsMgr.getSubCompNameLength();
		// Slots up to index 11 are written below, so the configured length must be at least 12 or
		// an update throws ArrayIndexOutOfBoundsException.
		sumOf = new double[subCompNameLength];
		numOf = new double[subCompNameLength];
	}
	
	public ArrayList<NodeMethodInfo> getAllURLsList(){
		return AllURLsList;
	}
	
	public ArrayList<NodeMethodInfo> getHealthyThreadList(){
		return HealthyTHREADList;
	}
	
	public ArrayList<NodeMethodInfo> getSlowURLsList(){
		return  SlowURLsList ;
	}
	public ArrayList<NodeMethodInfo> getErrorURLsList(){
		return ErrorURLsList;
	}
	
	
	public ArrayList<NodeMethodInfo> getSlowTHREADsList(){
		return  SlowTHREADsList ;
	}
	public ArrayList<NodeMethodInfo> getErrorTHREADsList(){
		return ErrorTHREADsList;
	}
	
	public ArrayList<NodeMethodInfo> getStalledURLsList(){
		return  StalledURLsList ;
	}
	public ArrayList<NodeMethodInfo> getStalledTHREADsList(){
		return StalledTHREADsList;
	}
	
	public void cleanStalledURLsList(){
		 StalledURLsList = null ;
	}
	
	public void cleanStalledTHREADsList(){
		 StalledTHREADsList = null ;
	}
	
	public void cleanAllURLsList(){
		 AllURLsList = null ;
	}
	
	public void cleanHealthyThreadList(){
		HealthyTHREADList = null;
	}
	
	public void cleanSlowURLsList(){
		 SlowURLsList = null ;
	}
	public void cleanErrorURLsList(){
		 ErrorURLsList = null;
	}
	public void cleanSlowTHREADsList(){
		SlowTHREADsList = null ;
	}
	public void cleanErrorTHREADsList(){
		ErrorTHREADsList = null;
	}
	
	
	/**
	 * Negative times are skipped together with their count, so an unmeasured call changes neither
	 * the sum nor the average for the slot.
	 */
	private void updateHashtables(int subCompIndex, double additional_TotalExecTime, double additional_Count) {
		if(additional_TotalExecTime >= 0)
		{
			synchronized(this) {
				sumOf[subCompIndex] += additional_TotalExecTime;
				numOf[subCompIndex] += additional_Count;
			}
		}
	}
	
	/**
	 * Does not check the sign; updateThreadDiagonosis tests each value before calling.
	 */
	private void updateThreadTimingHashtables(int subCompIndex, double additional_TotalExecTime, double additional_Count) {
		synchronized(this) {
			sumOf[subCompIndex] += additional_TotalExecTime;
			numOf[subCompIndex] +=additional_Count;
		}
		
	}
	
	
	private void parseMinfoAndCalc(NodeMethodInfo Minfo)
	{
		
		// Removing the entry rather than reading it means a second call on the same object finds
		// null and adds nothing, so SQL times are never counted twice.
		ArrayList sqlExeTimeList = (ArrayList)Minfo.getProperties().remove("SlowSQLTime");
		if(sqlExeTimeList != null)
		{
			double sql_execTime=0, sql_count=0; 
			for(int i=0; i<sqlExeTimeList.size(); i++) {
				double exclTime = (Double)sqlExeTimeList.get(i);
				  // Example: times 50, 200 and 300 with a cut-off of 100 add 500 to sumOf[4] and 2
				  // to numOf[4]; if none qualify, zero is added to both.
				  if(exclTime >= nodePropsManager.getSQLExecCutOff()) {
						sql_count++; sql_execTime+=exclTime;
				  }		
			}
			 updateHashtables(4, sql_execTime, sql_count);
		}
	}
	
	// Inserts in descending order of execution time and drops the fastest entry once MaxURLs is exceeded
	void SortedAddToURLList(ArrayList URLsList , NodeMethodInfo MI2Add, String URLSubcompName, int MaxURLs) {
		int i;
		double MI2Add_ExecTime = MI2Add.getExecutionTime();
		// The loop stops at the first strictly faster entry, so a tie goes after existing equal
		// times; adding 5 to [9, 5, 3] gives [9, 5, 5, 3], and with MaxURLs 3 the trailing 3 is
		// removed and its tree cleared.
		for(i=0; i<URLsList.size(); i++) {
			NodeMethodInfo thisMinfo = (NodeMethodInfo)URLsList.get(i);
			 if(thisMinfo.getExecutionTime() < MI2Add_ExecTime) {
				 break;
			 }
		}
		 URLsList.add(i , MI2Add);
		 if(URLsList.size() > MaxURLs) {
			 NodeMethodInfo thisMinfo = (NodeMethodInfo)URLsList.remove(URLsList.size()-1);
			 if(thisMinfo!=null)
				 thisMinfo.clearURLTree(); 
		 }
	}
	
	private synchronized void storeAllURLInfo(NodeMethodInfo MI2Add, String callType) {
		NodeBTMLogger.nodeLogger.debug("{} Added the following Healthy URL to All urls list for pattern {}", loggerDispStr,pName);
		NodeBTMLogger.nodeLogger.debug("{} , {}", loggerDispStr,MI2Add.getTree(true));
		
		// Web is matched ignoring case here but Thread only exactly; any other call type stores
		// nothing.
		if("Web".equalsIgnoreCase(callType)){
			if(AllURLsList==null) {
				AllURLsList = new ArrayList<NodeMethodInfo>();
			}
			SortedAddToURLList(AllURLsList,MI2Add,"ALL_URLS", nodePropsManager.getHelathyURLs());
		} else if("Thread".equals(callType)){
			if(HealthyTHREADList==null) {
				HealthyTHREADList = new ArrayList<NodeMethodInfo>();
			}
			SortedAddToURLList(HealthyTHREADList,MI2Add,"ALL_URLS", nodePropsManager.getHelathyURLs());
		}
		
	}
	
	private synchronized boolean storeURLIfNeeded(NodeMethodInfo MI2Add, boolean isRoot, String callType)
	{
		double urlExecutionTime = MI2Add.getExecutionTime();
		// Only one list receives the tree: the error flag wins over stalled, and stalled over
		// slow. Returns true whenever a flag is set and the time is non-negative, even when
		// callType matches neither branch.
		if( (MI2Add.isSlowURL() || MI2Add.isErrorURL() ||  MI2Add.isStalled()) && urlExecutionTime >= 0) {
			if(MI2Add.isErrorURL()) {
				int maxErrorUrls = nodePropsManager.getMaxErrorURLs();
				if("Web".equals(callType)){
					NodeBTMLogger.nodeLogger.debug("{} Added the following ERROR URL to error urls list for pattern {}", loggerDispStr, pName);
					NodeBTMLogger.nodeLogger.debug(loggerDispStr + MI2Add.getTree(true));
					if(ErrorURLsList==null) {
						ErrorURLsList = new ArrayList<NodeMethodInfo>();
					}
					
					// Slot 2 collects every Web error time and slot 7 only root-level ones; Thread
					// errors touch no slot.
					updateHashtables(2, urlExecutionTime , 1);
					if(isRoot) {
						System.out.println("error url started");
						updateHashtables(7, urlExecutionTime , 1);
					}
					
					SortedAddToURLList(ErrorURLsList, MI2Add, "ERROR_URLS", maxErrorUrls);
				} else if("Thread".equals(callType)){
					NodeBTMLogger.nodeLogger.debug("{} Added the following ERROR URL to error urls list for pattern {}", loggerDispStr, pName);
					NodeBTMLogger.nodeLogger.debug("{} {}", loggerDispStr , MI2Add.getTree(true));
					if(ErrorTHREADsList==null) {
						ErrorTHREADsList = new ArrayList<NodeMethodInfo>();
					}
					
					SortedAddToURLList(ErrorTHREADsList, MI2Add, "ERROR_URLS", maxErrorUrls);
				}
				
			}	else if(MI2Add.isStalled()) {
				int maxStalledUrls = nodePropsManager.getMaxStalledURLs();
				if("Web".equals(callType)){
					NodeBTMLogger.nodeLogger.debug("{} Added the following STALLED URL to stalled urls list for pattern {}", loggerDispStr, pName);
				    NodeBTMLogger.nodeLogger.debug("{} {}", loggerDispStr ,MI2Add.getTree(true));
					if(StalledURLsList==null) {
						StalledURLsList = new ArrayList<NodeMethodInfo>();
					}
					
					
					
					// Slot 3 collects Web stalled times and slot 8 the root-level ones.
					updateHashtables(3, urlExecutionTime, 1);
					if(isRoot) {
						System.out.println("Stalled url started");
						updateHashtables(8, urlExecutionTime , 1);
					}
					SortedAddToURLList(StalledURLsList, MI2Add, "STALLED_URLS", maxStalledUrls);
				} else if("Thread".equals(callType)){
					NodeBTMLogger.nodeLogger.debug("{} Added the following STALLED URL to stalled urls list for pattern {} ", loggerDispStr, pName);
					NodeBTMLogger.nodeLogger.debug("{} {}",loggerDispStr, MI2Add.getTree(true));
					if(StalledTHREADsList==null) {
						StalledTHREADsList = new ArrayList<NodeMethodInfo>();
					}
					
					SortedAddToURLList(StalledTHREADsList, MI2Add, "STALLED_URLS", maxStalledUrls);
				}
			}  else if(MI2Add.isSlowURL()) {
				int maxSlowUrls = nodePropsManager.getMaxSlowURLs();
				if("Web".equals(callType)){
					NodeBTMLogger.nodeLogger.debug("{} Added the following SLOW URL to slow urls list for pattern {}", loggerDispStr, pName);
					NodeBTMLogger.nodeLogger.debug("{} {}", loggerDispStr, MI2Add.getTree(true));
					if(SlowURLsList==null) {
						SlowURLsList = new ArrayList<NodeMethodInfo>();
					}
					
						// Slot 1 collects Web slow times and slot 6 the root-level ones.
						updateHashtables(1, urlExecutionTime, 1);
						if(isRoot) {
							System.out.println("SlowURL started");
							updateHashtables(6, urlExecutionTime , 1);
						}
					SortedAddToURLList(SlowURLsList, MI2Add, "SLOW_URLS", maxSlowUrls);
				} else if("Thread".equals(callType)){
					NodeBTMLogger.nodeLogger.debug("{} Added the following SLOW URL to slow urls list for pattern {}",loggerDispStr, pName);
					NodeBTMLogger.nodeLogger.debug("{} {}", loggerDispStr,MI2Add.getTree(true));
					if(SlowTHREADsList==null) {
						SlowTHREADsList = new ArrayList<NodeMethodInfo>();
					}
					SortedAddToURLList(SlowTHREADsList, MI2Add, "SLOW_URLS", maxSlowUrls);
				}
				
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Records a call in the healthy lists, matching Web without regard to case: slot 0 counts
	 * every Web call, slot 5 root calls, and slots 9 to 11 the thread timings.
	 */
	public void updateAllUrlCount(NodeMethodInfo rootMI, boolean isRoot, String callType, long cpuTime, long blockedTime, long waitedTime)
	{
		NodeBTMLogger.nodeLogger.debug("{} updateAllUrlCount URL -: {}  Execution Time is : {}", loggerDispStr, rootMI.getRawURL(),rootMI.getExecutionTime());
		// modified is only ever set to true in this class; a negative time leaves it as it was.
		if(rootMI.getExecutionTime() >=0)
			modified = true;
		if(callType != null && callType.equalsIgnoreCase("Web")){
			updateHashtables(0, rootMI.getExecutionTime(), 1);
			updateThreadDiagonosis(cpuTime,blockedTime,waitedTime);
			if(isRoot)
			{
				updateHashtables(5, rootMI.getExecutionTime(), 1);
			}
		}
		if(rootMI.isSQLPresent()) {
			parseMinfoAndCalc(rootMI);
		}
		
		// When healthy tracing is off the tree is cleared at once, because no list will keep it.
		if(nodePropsManager.isTraceHealthyURL()){
			storeAllURLInfo(rootMI, callType);
		}else{
			rootMI.clearURLTree();
		}
	
	}
	
	
	/**
	 * Unlike addURLInfo, SQL times are read only for Web calls here, so a Thread call keeps its
	 * SlowSQLTime entry.
	 */
	public void addStalledURLInfo(NodeMethodInfo rootMI, boolean isRoot, String callType, long cpuTime, long blockedTime, long waitedTime)
	{
		double urlExecutionTime=0;
		
		if(rootMI.getExecutionTime() >=0)
			modified = true;
		if(callType != null && callType.equals("Web")){
			urlExecutionTime = rootMI.getExecutionTime();
			updateHashtables(0, urlExecutionTime, 1);
			updateThreadDiagonosis(cpuTime,blockedTime,waitedTime);
			if(isRoot)
			{
				updateHashtables(5, rootMI.getExecutionTime(), 1);
			}
			
			if(rootMI.isSQLPresent()) {
				parseMinfoAndCalc(rootMI);
			}
		}
		
		// Runs for any call type, including null; a null callType with a slow, error or stalled
		// flag is stored in no list.
		storeURLIfNeeded(rootMI, isRoot, callType);
	}
	
	/**
	 * Adds the timings and then files the tree by its flags; SQL times are read for any call type,
	 * Web being matched exactly.
	 */
	public void addURLInfo(NodeMethodInfo rootMI, boolean isRoot, String callType, long cpuTime, long blockedTime, long waitedTime)
	{
		if(rootMI.getExecutionTime() >=0)
			modified = true;
		if(callType != null &&  callType.equals("Web")){
			updateHashtables(0, rootMI.getExecutionTime(), 1);
			updateThreadDiagonosis(cpuTime,blockedTime,waitedTime);
			if(isRoot)
			{
				updateHashtables(5, rootMI.getExecutionTime(), 1);
			}
		}
		if(rootMI.isSQLPresent()) {
			parseMinfoAndCalc(rootMI);
		}
		
		storeURLIfNeeded(rootMI, isRoot, callType);
		
	}

	/**
	 * Each value adds only when it is non-negative, so a negative argument leaves its slot's sum
	 * and count unchanged; CPU time goes to slot 9, blocked time to 10 and waited time to 11.
	 */
	private void updateThreadDiagonosis(long cpuTime, long blockedTime, long waitedTime) {
		if(cpuTime >=0){
			updateThreadTimingHashtables(9, cpuTime, 1);
		}
		if(blockedTime >=0){
			updateThreadTimingHashtables(10, blockedTime, 1);
		}
		if(waitedTime >=0){
			updateThreadTimingHashtables(11, waitedTime, 1);
		}
	}
	
}
