/*
 * Gathers per-application and per-desktop resource figures for a terminal-server host and reports
 * them through addNewMeasure, one row per application name or per host. computeMeasures drives
 * each run. getProcessInfo loads per-process counters into index-aligned jni lists,
 * getProcessNameAndIdFromCtx parses "query process *" output into index-aligned pid, name and user
 * lists, and getProcessStats joins the two by pid. In published-app mode the apps come from
 * CtxXcXAAppsDiscover, processes are matched through AppPidMap, and each match's child tree is
 * summed (the combined IE entry excepted). In all-processes mode every process name seen becomes a
 * pattern and only directly matched pids are summed. Published desktops, browser details, client
 * names and input delay are optional collections that fill shared tables before the app loops.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Data passes between steps through instance fields, so the order of calls inside computeMeasures
 * matters. freeTest and the collectors reset these tables between runs; listOfApps and
 * processDotNameHash are the exceptions and keep their contents across runs.
 */
public class CtxXcXAAppTest extends GenericTest{
	/**
	 * Number of distinct names initialize kept; it equals patterns.length and the length of every
	 * per-pattern array below.
	 */
	public int patternCount = 0;
	public String[] patterns;
	/**
	 * Per-pattern totals indexed like patterns. initialize reallocates them and each all-processes
	 * pass zeroes them before summing.
	 */
	public int countProcesses[];
	public double cpuUtil[];
	public double memUtil[];
	public double handleCount[];
	public double ioDataBytes[];
	public double ioDataOps[];
	public double ioReadBytes[];
	public double ioWriteBytes[];
	public double pageFiles[];
	public double threadCount[];
	public double virtualBytes[];
	public double workingSet[];
	/**
	 * Selects the reporting mode. False (Show_published_apps is yes or true) reports discovered
	 * published apps; true turns every process name seen in query output into its own pattern.
	 */
	public boolean allProcs = true;
	/**
	 * When true, computeMeasures calls setPublishedDesktopsInfo before the app loops, and that
	 * call also fills publishedDesktopsPIDSSeenAlready.
	 */
	public boolean showPublishedDesktops = false;
	//single IE window data collection
	public boolean flagIE = false;
	/**
	 * Remote command runner for nbtName, created lazily and shared by the query, host-name and
	 * client-name methods. computeMeasures sets it to null when the NetBIOS name is missing, so
	 * the next run builds a fresh one.
	 */
	private XCmdGeneric xcmdG = null;
	/**
	 * Supplies the per-process counter records and apppidMap. It is built once and rebuilt only
	 * after computeMeasures drops it on a NetBIOS failure.
	 */
	private CtxAppHelper helper = null;
	/**
	 * Filled in step with cpid and cUserName, one entry per accepted query line, so index j in all
	 * three lists refers to the same process.
	 */
	private ArrayList cProcessname = new ArrayList();
	private ArrayList cpid = new ArrayList();
	private ArrayList cUserName = new ArrayList();
	//process details collected through JNI
	private ArrayList jniPnList = new ArrayList();
	private ArrayList jniPidList = new ArrayList();
	private ArrayList jniCpuList = new ArrayList();
	private ArrayList jniMemList = new ArrayList();
	private ArrayList jniParentPidList = new ArrayList();
	private ArrayList jniHandleCountList = new ArrayList();
	private ArrayList jniIoDataBytesList = new ArrayList();
	private ArrayList jniIoDataOpsList = new ArrayList();
	private ArrayList jniIoReadBytesList = new ArrayList();
	private ArrayList jniIoWriteBytesList = new ArrayList();
	private ArrayList jniPageFaultsList = new ArrayList();
	private ArrayList jniThreadCountList = new ArrayList();
	private ArrayList jniVirtualBytesList = new ArrayList();
	private ArrayList jniWorkingSetList = new ArrayList();
	/**
	 * Names gathered in all-processes mode. Entries are only ever added, so a name seen in any
	 * earlier run stays a pattern and is reported with zero counts when absent, unless
	 * Show_only_active_apps or the desktop filter drops it.
	 */
	private ArrayList listOfApps = new ArrayList();
	/**
	 * Pattern to comma-joined user names of the matched processes, appended in the same order as
	 * map, so the nth user goes with the nth pid.
	 */
	public Hashtable ddHash = new Hashtable();
	/**
	 * Pattern to comma-joined pids, for example "412,980". getUserProcessInputDelay splits this
	 * value to find the delays for a pattern.
	 */
	public Hashtable map = new Hashtable();
	public Hashtable parentPidHash = new Hashtable();	//pid,parentid
	/**
	 * Both tables are rebuilt from the jni records on each non-empty getProcessInfo.
	 * processNameHash supplies the full names for query output that was cut short with "...".
	 */
	public Hashtable processNameHash = new Hashtable();	//pid,processName
	/**
	 * Maps a truncated query name to the name it resolved to. It is never cleared, so the name
	 * stays resolvable in later runs even after its pid changes; an unresolved name is cached as
	 * itself.
	 */
	public Hashtable processDotNameHash = new Hashtable();
	/**
	 * Pid to the string the helper recorded for that process. Published-app matching compares this
	 * string with each app's discovered value.
	 */
	public Hashtable AppPidMap = null;
	/**
	 * Published app name to the value matched against AppPidMap; it is replaced from discovery on
	 * every published-app run.
	 */
	private Hashtable al_patternsDn = new Hashtable();
	private Hashtable systemDirHash = new Hashtable();
	/**
	 * checkStartsWith treats query names at least this long as possibly truncated and allows a
	 * prefix match for them.
	 */
	private static final int maxQueryProcessLen = 15;
	//published desktop report
	public Hashtable dTable = new Hashtable();
	/**
	 * Host to its detail rows, one semicolon-joined string per desktop process; the desktop filter
	 * may trim this to the rows picked by getDDPids.
	 */
	public Hashtable pdHash = new Hashtable();
	/**
	 * Pids already counted under a published desktop. Both app passes skip these pids when
	 * matching, so they are not also reported under an app.
	 */
	private ArrayList publishedDesktopsPIDSSeenAlready = new ArrayList();
	private String computerName = "";
	private Hashtable sessionWithUserHash = new Hashtable();	//client name,user names
	private Hashtable sessionNameHash = new Hashtable();	//session id,client name
	private boolean isReportByDomainName =  false;
	/**
	 * Counter for the remote client-name helper. The check that the executable exists on the
	 * remote host runs only when the counter is 0.
	 */
	private int tsClientCheckCt = 0;
	private static int maxTsClientCheckCt = 12;
	/**
	 * Local mode reads the computer name only on the first call and reuses it afterwards.
	 */
	private boolean isFirstTime = true;
	/**
	 * Agentless mode re-queries the computer name only when this is 0, which is once every
	 * maxCheckCount calls.
	 */
	private int checkCount = 0;
	private int maxCheckCount = 3;
	//browser details
	public Hashtable browserHash = new Hashtable();
	private ArrayList iePidList = new ArrayList();
	//parentPid,pid
	public Hashtable parentPidWithPidHash = new Hashtable();
	/**
	 * IE pid to its child pid list, kept only for IE pids that have children.
	 */
	public Hashtable ieParentPidWithPidHash = new Hashtable();
	/**
	 * Used only when isServerSpecific is true, in which case it replaces
	 * EgMainAgent.isEnableBrowserMonitoring for this server.
	 */
	private boolean isEnableBrowserMonitoring = false;
	private boolean isServerSpecific = false;
	/**
	 * Holds the agent's excluded-apps list by reference, reassigned each run. Entries are compared
	 * with process base names, without the extension.
	 */
	public ArrayList desktopOSProcessesList = new ArrayList();
	/**
	 * Description form of desktopOSProcessesList, rebuilt when the ini file is reread in
	 * description mode.
	 */
	public ArrayList desktopOSProcessesDescMapList = new ArrayList();
	/**
	 * How many top desktop processes per metric getDDPids keeps. It is read from the
	 * EXCLUDE_APPLICATIONS section and falls back to 3 when the value does not parse.
	 */
	public int desktopOSCount = 3;
	/**
	 * Number of detail rows per host above which getDDPids trimming applies; 10 when the ini value
	 * does not parse.
	 */
	public int desktopOSMaxCount = 10;
	public boolean isShowAllDesktopProcesses = true;
	/**
	 * Cycles through 0 to 5, so the ini file is read on the first run and on every sixth run after
	 * that.
	 */
	private int testIniCheckCount = 0;
	private boolean isShowOnlyActiveApps = false;
	/**
	 * Set by getOSName when the OS name contains "2019". Every input-delay value depends on this
	 * flag.
	 */
	public boolean isWindows2019 = false;
	private static String userInputDelayPerProcessObject = "User Input Delay per Process";
	private static String[] userInputDelayCounters = new String[] {"Max Input Delay",};
	/**
	 * Pid to input delay, rebuilt by getUserProcessInputDelayInfo each run.
	 */
	public Hashtable processIdWithValueHash = new Hashtable();
	/**
	 * Performance counter reader kept across runs. It is stopped and discarded when the NetBIOS
	 * name is missing or a read returns no values.
	 */
	private EgJNIUtil egPerfUtilForUserProcess = null;
	
	/**
	 * Reads the test parameters once. A flag becomes true only for yes or true, case ignored.
	 * Enable_browser_monitoring, Show_all_desktop_processes and Show_only_active_apps change
	 * nothing when absent; the other flags are set either way.
	 */
	public CtxXcXAAppTest(String[] s){
		super(s);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		String showPublishedApps = getValueForParam("Show_published_apps");
		if(showPublishedApps != null && (showPublishedApps.equalsIgnoreCase("yes") || showPublishedApps.equalsIgnoreCase("true"))){
			allProcs = false;
		}else{
			allProcs = true;
		}
		String showPublisheDesktops = getValueForParam("Show_published_desktops");
		if(showPublisheDesktops != null && (showPublisheDesktops.equalsIgnoreCase("yes") || showPublisheDesktops.equalsIgnoreCase("true"))){
			showPublishedDesktops = true;
		}else{
			showPublishedDesktops = false;
		}
		String reportByDomainName = getValueForParam("Report_by_domain_name");
		if(reportByDomainName != null && (reportByDomainName.equalsIgnoreCase("yes") || reportByDomainName.equalsIgnoreCase("true"))){
			isReportByDomainName = true;
		}else{
			isReportByDomainName = false;
		}
		// Any value, even no, marks the setting as server specific, so computeMeasures then
		// ignores the agent-wide browser flag.
		String enableBrowserMonitoringParam = getValueForParam("Enable_browser_monitoring");
		if(enableBrowserMonitoringParam != null){
			isServerSpecific = true;
			if(enableBrowserMonitoringParam.equalsIgnoreCase("yes") || enableBrowserMonitoringParam.equalsIgnoreCase("true")){
				isEnableBrowserMonitoring = true;
			}else{
				isEnableBrowserMonitoring = false;
			}
		}
		// Absent means the default true, so desktop processes are reported unless this parameter
		// says otherwise.
		String showDesktopProcesses = getValueForParam("Show_all_desktop_processes");
		if(showDesktopProcesses != null){
			if(showDesktopProcesses.equalsIgnoreCase("yes") || showDesktopProcesses.equalsIgnoreCase("true")){
				isShowAllDesktopProcesses = true;
			}else{
				isShowAllDesktopProcesses = false;
			}
		}
		String showOnlyActiveApps = getValueForParam("Show_only_active_apps");
		if(showOnlyActiveApps != null){
			if(showOnlyActiveApps.equalsIgnoreCase("yes") || showOnlyActiveApps.equalsIgnoreCase("true")){
				isShowOnlyActiveApps = true;
			}else{
				isShowOnlyActiveApps = false;
			}
		}
		//Single IE window data collection
		String flagIEparam = getValueForParam("Combined_ie_report");
		if(flagIEparam != null && (flagIEparam.equalsIgnoreCase("yes") || flagIEparam.equalsIgnoreCase("true"))){
		flagIE = true;
		}else{
		flagIE = false;
		}
	}
	
	@Override
	public void freeTest(){
		cProcessname = new ArrayList();
		cpid = new ArrayList();
		cUserName = new ArrayList();
		jniPnList.clear();
		jniPidList.clear();
		jniCpuList.clear();
		jniMemList.clear();
		jniParentPidList.clear();
		jniHandleCountList.clear();
		jniIoDataBytesList.clear();
		jniIoDataOpsList.clear();
		jniIoReadBytesList.clear();
		jniIoWriteBytesList.clear();
		jniPageFaultsList.clear();
		jniThreadCountList.clear();
		jniVirtualBytesList.clear();
		jniWorkingSetList.clear();
		parentPidHash.clear();
		processNameHash.clear();
		if(helper != null){
			helper.apppidMap = new Hashtable();
		}
		AppPidMap = new Hashtable();
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		browserHash = new Hashtable();
		parentPidWithPidHash = new Hashtable();
		processIdWithValueHash = new Hashtable();
	}
	
	@Override
	public void computeMeasures(Hashtable mp){
		desktopOSProcessesList = EgMainAgent.excludedAppsList;
		// Reads the ini settings only when the counter is 0. For example, runs 1, 7 and 13 read
		// the file and the runs between reuse the values.
		if(testIniCheckCount == 0){
			IniFile ini_other = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini",false);
			
			String _desktopOSCount = ini_other.getValue("EXCLUDE_APPLICATIONS", "DesktopOSCount");
			if(_desktopOSCount != null){
				try{
					desktopOSCount = Integer.parseInt(_desktopOSCount.trim());
				}catch(Exception e){
					desktopOSCount = 3;
				}
			}
			
			String _desktopOSMaxCount = ini_other.getValue("EXCLUDE_APPLICATIONS", "DesktopOSMaxCount");
			if(_desktopOSMaxCount != null){
				try{
					desktopOSMaxCount = Integer.parseInt(_desktopOSMaxCount.trim());
				}catch(Exception e){
					desktopOSMaxCount = 10;
				}
			}
			
			// Example: an entry "notepad" whose lower-cased lookup gives the non-blank description
			// "Text Editor" is stored as "Text Editor". Entries without a description are stored
			// unchanged.
			if(EgMainAgent.isShowProcessDesc){
            	desktopOSProcessesDescMapList = new ArrayList();
				int size = desktopOSProcessesList.size();
				for(int k=0;k<size;k++){
					String appName = (String)desktopOSProcessesList.get(k);
					if(appName != null){
						String _description = (String)EgMainAgent.processNameDescHash.get(appName.toLowerCase());
						if(_description != null && _description.trim().length()>0){
							appName = _description;
						}
						desktopOSProcessesDescMapList.add(appName);
					}
				}
			}
			
		}
		testIniCheckCount++;
		if(testIniCheckCount >= 6) testIniCheckCount = 0;
		// A local agent creates the helper once. An agentless perfmon target first needs a NetBIOS
		// name; without it the run reports an error, drops the helper and the runner so both are
		// rebuilt, and stops.
		if(!meAgentless){
			if(helper == null)
				helper = new CtxAppHelper(true);
		}else if(isPerfmon){
			checkNbt();
			if(nbtName == null){
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				setErrorMessage(errorMsg);
				helper = null;
				xcmdG = null;
				return;
			}
			if(helper == null)
				helper = new CtxAppHelper(nbtName,alos, true);
		}
		// Must run before the query parsers, which read sessionNameHash to replace user names with
		// client names.
		if(isReportByDomainName) {
			setClientNameWithUserName();
		}
		// Runs first because getOSName, called inside it, sets isWindows2019, and
		// getUserProcessInputDelay later reads both that flag and processIdWithValueHash.
		getUserProcessInputDelayInfo();
		
		// Fills the jni lists, processNameHash and AppPidMap that every later step looks up by
		// pid.
		getProcessInfo();
		if(showPublishedDesktops) {
			setPublishedDesktopsInfo();
		}
		// Published-app mode, in which each discovered app becomes one row.
		if(allProcs==false){
			loadCurrentVals();
			// No discovered apps means no rows at all for this run.
			if (al_patternsDn.size() == 0) {
				return;
			}
			
			getProcessNameAndIdFromCtx();			
			// The agent-wide browser setting is the default; a per-server parameter, when present,
			// overrides it in either direction.
			int browserFlag = 0;
			if(EgMainAgent.isEnableBrowserMonitoring){
				browserFlag = 1;
			}
			if(isServerSpecific){
				if(isEnableBrowserMonitoring){
					browserFlag = 1;
				}else{
					browserFlag = 0;
				}
			}
			if(browserFlag != 0){
				setBrowserDetails();
			}
			//Single IE window Data Collection
			if(flagIE==true){
			 if(al_patternsDn != null && al_patternsDn.size()>0)
			 al_patternsDn.put("Internet Explorer","\\iexplore.exe");
			}
			
			Enumeration allPatterns = al_patternsDn.keys();
			ddHash = new Hashtable();
			map = new Hashtable();
			int processSize = cpid.size();
			while(allPatterns.hasMoreElements()){
				int countProcess = 0;
				double cpuUtilization = 0;	    /** Process Utilization Of Cpu*/
				double memU = 0;	    /** Process Utilizaion Of Memory */
				double handleCounts = 0; /**Handle Count */
				double ioBytes = 0; /**IO Data Bytes*/
				double ioDataOpVal = 0; //Io Data op
				double ioReadVal = 0; //Io Read
				double ioWriteVal = 0; //Io Write
				double pageFaultsVal = 0; //pageFaults
				double threadCountVal = 0; //threadCount
				double virtualBytesVal = 0; //Virtual Bytes
				double workingSetVal = 0;  //Working Set
				String pattern = (String) allPatterns.nextElement();
				String patternDn = (String) al_patternsDn.get(pattern);
				if (patternDn == null) {
					continue;
				}
				patternDn = patternDn.trim();
				//Single IE window data collection
				if(flagIE==true && pattern.equalsIgnoreCase("Internet Explorer")==false){
					if((patternDn.toLowerCase().indexOf("\\iexplore.exe") >= 0 || patternDn.toLowerCase().indexOf("/iexplore.exe") >= 0)){
						continue;
					}
				}
				ArrayList procsL = null;
				//loop on processes
				for(int j = 0; j < processSize; j++){
					String pid = ((String)cpid.get(j)).trim();
					
					if(publishedDesktopsPIDSSeenAlready.contains(pid)){
						continue;
					}
					
					// A pid with no AppPidMap entry cannot match any app.
					String pidMatch = (String)AppPidMap.get(pid);
					if(pidMatch != null){
						pidMatch = pidMatch.trim();
						String patternNeW = patternDn;
						
						boolean isFound = false;
						// Values in launcher form are split on '#' and need at least three parts.
						// Example "ctxappvlauncher.exe#pkg\app.exe#bob": token2 is cut to
						// "\app.exe" and matches when both it and "bob" occur after position 0 of
						// pidMatch.
						if(patternNeW.toLowerCase().startsWith("ctxappvlauncher.exe")){
							StringTokenizer stk = new StringTokenizer(patternNeW,"#");
							if(stk.countTokens() < 3) continue;
							stk.nextToken();
							String token2 = stk.nextToken(); //App Name
							String token3 = stk.nextToken(); //User name
							if(token2 != null && token3 != null){
								int _index = token2.indexOf("\\");
								if(_index >= 0 ){
									token2 = token2.substring(_index);
								}
								if(pidMatch.indexOf(token2)>0 && pidMatch.indexOf(token3)>0){
									isFound = true;
								}
							}
						}
						// A plain case-insensitive equality is enough for ordinary app values.
						if(pidMatch.equalsIgnoreCase(patternNeW)){
							isFound = true;
						}
						//Single IE window data collection
						if(flagIE==true &&  pattern.equalsIgnoreCase("Internet Explorer") && pidMatch.toLowerCase().indexOf(patternNeW)>= 0){
							isFound = true;
						}
						
						// As a last try, the double quotes are stripped from the app value only.
						// Example: "\"C:\a.exe\"" becomes "C:\a.exe" before it is compared again.
						if(isFound == false)
						patternNeW = patternNeW.replace("\"", "").trim();
						
						if(isFound || pidMatch.equalsIgnoreCase(patternNeW)){
							String userName = "";
							// The first match creates the pattern's entries and later matches
							// append ",user" and ",pid", which keeps ddHash and map in the same
							// order.
							if(ddHash.containsKey(pattern)== true){
								userName = (String)cUserName.get(j);
								String uname = (String)ddHash.get(pattern);
								String name =  uname + "," + userName;
								ddHash.put(pattern,name);
								String pidOne = (String)map.get(pattern);
								pidOne = pidOne + "," + pid;
								map.put(pattern,pidOne);
							}else{
								userName = (String)cUserName.get(j);
								ddHash.put(pattern,userName); //p1:user1
								map.put(pattern,pid);	//p1:pid1 ,p2:pid2,p3:pid3
							}
							// IE counts only the matched pid. Other apps add the matched pid and
							// all its descendants, so child processes spawned by an app count
							// toward its totals.
							ArrayList pidsTree = new ArrayList(); //parentpid and it's child pids
							if(pattern.equals("Internet Explorer")){
								pidsTree.add(pid);
							}else{
							getAllProcessStats(pid,pidsTree);
							}
							procsL = pidsTree;
							//now get actual process details based on pids
							for(int k=0;k<procsL.size();k++){
								double[] dVals = getProcessStats((String)procsL.get(k));
								if(dVals != null && dVals.length != 0){
									cpuUtilization += dVals[1];
									memU += dVals[2];
									handleCounts += dVals[3];
									ioBytes += dVals[4];
									ioDataOpVal += dVals[5];
									ioReadVal += dVals[6];
									ioWriteVal += dVals[7];
									pageFaultsVal += dVals[8];
									threadCountVal += dVals[9];
									virtualBytesVal += dVals[10];
									workingSetVal += dVals[11];
								}
							}
							countProcess++;
						}
					}
				}//For loop
				// Inactive apps are dropped before any row is built when Show_only_active_apps is
				// set.
				if(isShowOnlyActiveApps){
					if(countProcess <= 0){
						continue;
					}
				}
				
				// Negative sums are replaced by -5, the same value this class reports for input
				// delay when it is unavailable.
				if(cpuUtilization < 0){
					cpuUtilization = -5;
				}
				
				if(memU < 0){
					memU = -5;
				}
				if(handleCounts < 0){
					handleCounts = -5;
				}
				if(threadCountVal < 0){
					threadCountVal = -5;
				}
				if(ioBytes < 0){
					ioBytes = -5;
				}
				if(ioDataOpVal < 0){
					ioDataOpVal = -5;
				}
				
				if(ioReadVal < 0){
					ioReadVal = -5;
				}
				if(ioWriteVal < 0){
					ioWriteVal = -5;
				}
				
				if(pageFaultsVal < 0){
					pageFaultsVal = -5;
				}
				if(ioBytes < 0){
					ioBytes = -5;
				}
				
				if(virtualBytesVal < 0){
					virtualBytesVal = -5;
				}
				
				if(workingSetVal < 0){
					workingSetVal = -5;
				}
				double maxReturnVal = 0.0;
				double avgReturnVal = 0.0;
				
				// The delay lookup uses this run's map, so only pids matched to the pattern
				// contribute.
				ArrayList userProcessInputDelayList = getUserProcessInputDelay(pattern,map);
				if(userProcessInputDelayList != null && userProcessInputDelayList.size()>=2){
					maxReturnVal = ((Double)userProcessInputDelayList.get(0)).doubleValue();
					avgReturnVal = ((Double)userProcessInputDelayList.get(1)).doubleValue();
				}
				// Row order: count, capped cpu, memory, handles, threads, io data bytes, io data
				// ops, io read, io write, page faults, virtual bytes. Threads move ahead of the io
				// values, unlike the getProcessStats array.
				ArrayList al_measures = new ArrayList();
				al_measures.add(new Double(countProcess));
				double noOfLogonCPU = EgMainAgent.checkCpuCap(cpuUtilization);
				al_measures.add(new Double(noOfLogonCPU));
				al_measures.add(new Double(memU));
				al_measures.add(new Double(handleCounts));
				al_measures.add(new Double(threadCountVal));
				al_measures.add(new Double(ioBytes));
				al_measures.add(new Double(ioDataOpVal));
				al_measures.add(new Double(ioReadVal));
				al_measures.add(new Double(ioWriteVal));
				al_measures.add(new Double(pageFaultsVal));
				al_measures.add(new Double(virtualBytesVal));
				// Working set is appended only for more than 11 measures, and the two delay values
				// only for more than 12, so the row length follows measureCount.
				if(measureCount > 11){
				al_measures.add(new Double(workingSetVal));
				
					if(measureCount > 12){
					al_measures.add(new Double(maxReturnVal));
					al_measures.add(new Double(avgReturnVal));
					}
				}
				addNewMeasure(pattern, al_measures);
			}
			return;
		}
		if (allProcs) {
			// In this mode the query parse also grows listOfApps, which becomes the pattern list.
			getProcessNameAndIdFromCtx();
			int browserFlag = 0;
			if(EgMainAgent.isEnableBrowserMonitoring){
				browserFlag = 1;
			}
			if(isServerSpecific){
				if(isEnableBrowserMonitoring){
					browserFlag = 1;
				}else{
					browserFlag = 0;
				}
			}
			if(browserFlag != 0){
				setBrowserDetails();
			}
			// Builds the string initialize expects. Example: apps "a.exe" and "b.exe" give
			// "App0:a.exe#App1:b.exe".
			if(listOfApps != null && listOfApps.size() > 0 && cProcessname != null){
				String tempPatterns = "";
				for(int k=0;k<listOfApps.size();k++){
					String temp = (String)listOfApps.get(k);
					temp = temp.trim();
					if(k == 0){
						tempPatterns = "App" + k + ":" + temp;
					}else{
						tempPatterns = tempPatterns + "#" + "App" + k + ":" + temp;
					}
				}
				
				initialize(tempPatterns);
				// initialize leaves patterns empty when nothing parses; the run then reports an
				// error and produces no rows.
				if (patterns == null || patterns.length == 0) {
					this.setErrorMessage("No patterns found.");
					return;
				}
			}else{
				return;
			}
		}
		
		// Rebuilds map and ddHash by name. A process matches on case-insensitive equality or, for
		// long names, on a prefix, because query output truncates them.
		map = new Hashtable();
		
		ddHash = new Hashtable();
		int patTemp = patterns.length;
		for(int i=0;i<patTemp;i++){
			String pattern = patterns[i];
			String temp = "";
			for(int j=0;j< cProcessname.size() ; j++){
				String name = (String) cProcessname.get(j);
				name = name.trim();
				
				// Pids already claimed by a published desktop are skipped in both branches, so
				// neither a pattern's first pid nor a later one comes from a desktop.
				if(pattern.equalsIgnoreCase(name) || checkStartsWith(name, pattern)){
					if(map.containsKey(pattern) == true){
						String temp1 = (String) cpid.get(j);
						
						if(publishedDesktopsPIDSSeenAlready.contains(temp1)){
							continue;
						}
						
						temp = (String) map.get(pattern);
						temp = temp + "," + temp1;
						map.put(pattern,temp);
						String uname = (String)ddHash.get(pattern);
						String name1 =  uname + "," + (String)cUserName.get(j);
						ddHash.put(pattern,name1);
					}else{
						temp = (String) cpid.get(j);
						
						if(publishedDesktopsPIDSSeenAlready.contains(temp)){
							continue;
						}
						
						map.put(pattern,temp);
						ddHash.put(pattern, (String)cUserName.get(j));
					}
				}
			}
		}
		// Totals are zeroed each run because the arrays persist when initialize keeps the same
		// pattern count.
		for (int i = 0; i < patterns.length; i++) {
			countProcesses[i] = 0;
			cpuUtil[i] = 0.0;
			memUtil[i] = 0.0;
			handleCount[i] = 0.0;
			ioDataBytes[i] = 0.0;
			ioDataOps[i] = 0.0;
			ioReadBytes[i] = 0.0;
			ioWriteBytes[i] = 0.0;
			pageFiles[i] = 0.0;
			threadCount[i] = 0.0;
			virtualBytes[i] = 0.0;
			workingSet[i] = 0.0;
		}
		
		// Sums only the directly matched pids, without the child trees used in published-app mode.
		// Each pid found in the jni list adds 1 to the count through dVals[0].
		for (int i = 0; i < patterns.length; i++) {
			String patternPids = (String) map.get(patterns[i]);
			String pns = null;
			if (patternPids != null) {
				patternPids = patternPids.trim();
				if (patternPids.length() > 0) {
					StringTokenizer stk = new StringTokenizer(patternPids, ",");
					while (stk.hasMoreTokens()) {
						String pid = stk.nextToken();
						pid = pid.trim();
						// Pids that vanished from the jni list, or whose cpu or memory fails to
						// parse, are left out of both the count and the totals.
						double dVals[] = getProcessStats(pid);
						if(dVals == null || dVals.length == 0){
							continue;
						}
						countProcesses[i] += dVals[0];
						cpuUtil[i] += dVals[1];
						memUtil[i] += dVals[2];
						handleCount[i] += dVals[3];
						ioDataBytes[i] += dVals[4];
						ioDataOps[i] += dVals[5];
						ioReadBytes[i] += dVals[6];
						ioWriteBytes[i] += dVals[7];
						pageFiles[i] += dVals[8];
						threadCount[i] += dVals[9];
						virtualBytes[i] += dVals[10];
						workingSet[i] += dVals[11];
						
						// names of processes;to be used in process details
						String name = getProcessName(pid);
						if (name == null) {
							continue;
						}
						if (pns == null) {
							pns = name;
						} else {
							pns = pns + "," + name;
						}
					}
				}
			}
			
			// Patterns with no live processes are skipped here when only active apps are shown.
			if(isShowOnlyActiveApps){
				if(countProcesses[i] <= 0){
					continue;
				}
			}
			if(cpuUtil[i] < 0){
				cpuUtil[i] = -5;
			}
			
			if(memUtil[i] < 0){
				memUtil[i] = -5;
			}
			if(handleCount[i] < 0){
				handleCount[i] = -5;
			}
			if(threadCount[i] < 0){
				threadCount[i] = -5;
			}
			
			if(ioDataBytes[i] < 0){
				ioDataBytes[i] = -5;
			}
			
			if(ioDataOps[i] < 0){
				ioDataOps[i] = -5;
			}
			
			if(ioReadBytes[i] < 0){
				ioReadBytes[i] = -5;
			}
			
			if(ioWriteBytes[i] < 0){
				ioWriteBytes[i] = -5;
			}
			
			if(pageFiles[i] < 0){
				pageFiles[i] = -5;
			}
			
			if(virtualBytes[i] < 0){
				virtualBytes[i] = -5;
			}
			
			if(workingSet[i] < 0){
				workingSet[i] = -5;
			}
			
			double maxReturnVal = 0.0;
			double avgReturnVal = 0.0;
			
			ArrayList userProcessInputDelayList = getUserProcessInputDelay(patterns[i],map);
			if(userProcessInputDelayList != null && userProcessInputDelayList.size()>=2){
				maxReturnVal = ((Double)userProcessInputDelayList.get(0)).doubleValue();
				avgReturnVal = ((Double)userProcessInputDelayList.get(1)).doubleValue();
			}
			ArrayList al_measures = new ArrayList();
			al_measures.add(new Double(countProcesses[i]));
			
			// The capped cpu is written back into the array before it is reported.
			cpuUtil[i] = EgMainAgent.checkCpuCap(cpuUtil[i]);
			al_measures.add(new Double(cpuUtil[i]));
			al_measures.add(new Double(memUtil[i]));
			al_measures.add(new Double(handleCount[i]));
			al_measures.add(new Double(threadCount[i]));
			al_measures.add(new Double(ioDataBytes[i]));
			al_measures.add(new Double(ioDataOps[i]));
			al_measures.add(new Double(ioReadBytes[i]));
			al_measures.add(new Double(ioWriteBytes[i]));
			al_measures.add(new Double(pageFiles[i]));
			al_measures.add(new Double(virtualBytes[i]));
			
			if(measureCount > 11){
			al_measures.add(new Double(workingSet[i]));
			
				if(measureCount > 12){
				al_measures.add(new Double(maxReturnVal));
				al_measures.add(new Double(avgReturnVal));
				}
			}
			
			// With the desktop filter on, excluded applications get no row. Description mode
			// compares against the description list; otherwise the name is cut at its first dot.
			if(isShowAllDesktopProcesses){
				addNewMeasure(patterns[i], al_measures);
			}else{
				//add the measure for non desktop applications
				if(EgMainAgent.isShowProcessDesc){
					if(!desktopOSProcessesDescMapList.contains(patterns[i])){
						addNewMeasure(patterns[i], al_measures);
					}
				}else{
					// Example: "Explorer.EXE" becomes "explorer", which is then looked up in the
					// excluded list.
					String name = patterns[i];
					String lowerCaseName = name.toLowerCase();
					int lastIndexDot = lowerCaseName.indexOf(".");
					if(lastIndexDot >= 0){
						lowerCaseName = lowerCaseName.substring(0, lastIndexDot);
					}
					if(!desktopOSProcessesList.contains(lowerCaseName)){
						addNewMeasure(patterns[i], al_measures);
					}
				}
			}
		}
	}
	
	/**
	 * Replaces the discovered app table each run. A null result becomes an empty table, so callers
	 * can rely on a non-null al_patternsDn.
	 */
	private void loadCurrentVals() {
		if (al_patternsDn != null) {
			al_patternsDn.clear();
		}
		
			CtxXcXAAppsDiscover ctxDiscover = new CtxXcXAAppsDiscover();
			ctxDiscover.execute();
			al_patternsDn = ctxDiscover.getPublishedAppsName();
			if (al_patternsDn == null) {
				al_patternsDn = new Hashtable();
			}
	}
	
	/**Gets the process name for a given pid.*/
	public String getProcessName(String pid){
		int _index = jniPidList.indexOf(pid);
		if(_index < 0) return null;
		return (String)jniPnList.get(_index);
	}
	
	/**
	 * Collects the given pid and all of its child pids.
	 * */
	public void getAllProcessStats(String pid,ArrayList pidsTree){
		
		if(pidsTree == null) return;
		int _index = jniPidList.indexOf(pid);
		if(_index < 0) return;
		
		if(!pidsTree.contains(pid))
			pidsTree.add(pid);
		//go through all children until leaf node
		for(int i=0;i<jniParentPidList.size();i++){
			if(((String)jniParentPidList.get(i)).equals(pid)){
				String childPid = (String)jniPidList.get(i);
				if(!pidsTree.contains(childPid)){
					pidsTree.add(childPid);
					getAllProcessStats(childPid,pidsTree);
				}
			}
		}
	}
	
	//count, cpu, mem, handleCount, ioDataBytes, ioDataOps, ioReadBytes, ioWriteBytes, pageFaults, threadCount, virtualBytes, workingSet
	public double[] getProcessStats(String pid){
		int _index = jniPidList.indexOf(pid);
		if(_index < 0) return null;
		
		double cpuUtil = -1;
		String cpuUtil1 = (String)jniCpuList.get(_index);
		
		if(cpuUtil1 == null){
			return null;
		}
		try{
			cpuUtil = Double.parseDouble(cpuUtil1);
		}catch(Exception e){
			return null;
		}
		//Memory Utilization
		double memUtil = -1;
		String memUtil1 = (String)jniMemList.get(_index);
		
		if(memUtil1 == null){
			return null;
		}
		try{
			memUtil = Double.parseDouble(memUtil1);
		}catch(Exception e){
			return null;
		}
		// The cpu figure is passed through EgMainAgent.reportCpu, with nbtName for agentless
		// targets, before the negative clamp below.
		if(meAgentless == false){
			cpuUtil = EgMainAgent.reportCpu(cpuUtil);
		}else {
			cpuUtil = EgMainAgent.reportCpu(cpuUtil,nbtName);
		}
		
		double handleCount = 0;
		String handleCountStr = (String)jniHandleCountList.get(_index);
		try{
			handleCount = Double.parseDouble(handleCountStr);
		}catch(Exception e){
			//keep 0
		}
		double ioDataBytes = 0;
		String ioDataBytesStr = (String)jniIoDataBytesList.get(_index);
		try{
			ioDataBytes = Double.parseDouble(ioDataBytesStr);
		}catch(Exception e){
			//keep 0
		}
		
		double ioDataOps = 0;
		String ioDataOpsStr = (String)jniIoDataOpsList.get(_index);
		try{
			ioDataOps = Double.parseDouble(ioDataOpsStr);
		}catch(Exception e){
			//keep 0
		}
		
		double ioReadBytes = 0;
		String ioReadBytesStr = (String)jniIoReadBytesList.get(_index);
		try{
			ioReadBytes = Double.parseDouble(ioReadBytesStr);
		}catch(Exception e){
			//keep 0
		}
		
		double ioWriteBytes = 0;
		String ioWriteBytesStr = (String)jniIoWriteBytesList.get(_index);
		try{
			ioWriteBytes = Double.parseDouble(ioWriteBytesStr);
		}catch(Exception e){
			//keep 0
		}
		
		double pageFaults = 0;
		String pageFaultsStr = (String)jniPageFaultsList.get(_index);
		try{
			pageFaults = Double.parseDouble(pageFaultsStr);
		}catch(Exception e){
			//keep 0
		}
		double threadCount = 0;
		String threadCountStr = (String)jniThreadCountList.get(_index);
		try{
			threadCount = Double.parseDouble(threadCountStr);
		}catch(Exception e){
			//keep 0
		}
		
		double virtualBytes = 0;
		String virtualBytesStr = (String)jniVirtualBytesList.get(_index);
		try{
			virtualBytes = Double.parseDouble(virtualBytesStr);
		}catch(Exception e){
			//keep 0
		}
		double workingSet = 0;
		String workingSetStr = (String)jniWorkingSetList.get(_index);
		try{
			workingSet = Double.parseDouble(workingSetStr);
		}catch(Exception e){
			//keep 0
		}
		
		//negative cpu and memory values are reported as 0
		if(cpuUtil < 0) cpuUtil = 0;
		if(memUtil < 0) memUtil = 0;
		double task_v[] = new double[12];
		task_v[0] = 1; 		//count of process
		task_v[1] = cpuUtil;
		task_v[2] = memUtil;
		task_v[3] = handleCount;
		task_v[4] = ioDataBytes;
		task_v[5] = ioDataOps;
		task_v[6] = ioReadBytes;
		task_v[7] = ioWriteBytes;
		task_v[8] = pageFaults;
		task_v[9] = threadCount;
		task_v[10] = virtualBytes;
		task_v[11] = workingSet;
		return task_v;
	}
	
	/**
	 * Description mode compares exactly because names were already replaced by descriptions. Names
	 * under 15 characters compare exactly too. Example: a 16-character name "averylongprocess"
	 * matches pattern "averylongprocessname.exe".
	 */
	private boolean checkStartsWith(String name, String pattern){
		if(EgMainAgent.isShowProcessDesc){
			return name.equalsIgnoreCase(pattern);
		}
		if(name.length() < maxQueryProcessLen) return name.equalsIgnoreCase(pattern);
		
		//long names are truncated in the query process output
		if(pattern.toLowerCase().startsWith(name.toLowerCase())) return true;
		return false;
	}

	/**
	 * Splits on '#', drops duplicate tokens, then keeps the part after the first ':' of each
	 * token. Example: "App0:Foo.exe#App1:foo.exe" becomes one pattern "foo.exe" outside
	 * description mode. All per-pattern arrays are reallocated to the new count.
	 */
	private void initialize(String patts) {
		ArrayList tempToken = new ArrayList();
		StringTokenizer st = new StringTokenizer(patts, "#");
		int tokenCt = st.countTokens();
		for(int i=0;i<tokenCt;i++){
			String token = st.nextToken();
			if(tempToken.contains(token) == false){
					tempToken.add(token);
			}
		}
		int size = tempToken.size();
		ArrayList tempPatts = new ArrayList();
		for(int i=0;i<size;i++){
			st = new StringTokenizer((String)tempToken.get(i), ":");
			// Tokens without a ':' separator carry no name and are skipped.
			if(st.countTokens() <= 1) continue;
			st.nextToken();
			String name = st.nextToken();
			if(EgMainAgent.isShowProcessDesc == false){
				name = name.toLowerCase();
			}
			if(tempPatts.contains(name) == false){
				tempPatts.add(name);
			}
		}
		patternCount = tempPatts.size();
		patterns = new String[patternCount];

		countProcesses = new int[patternCount];
		cpuUtil = new double[patternCount];
		memUtil = new double[patternCount];
		handleCount = new double[patternCount];
		ioDataBytes = new double[patternCount];
		ioDataOps = new double[patternCount];
		ioReadBytes = new double[patternCount];
		ioWriteBytes = new double[patternCount];
		pageFiles = new double[patternCount];
		threadCount = new double[patternCount];
		virtualBytes = new double[patternCount];
		workingSet = new double[patternCount];


		if (patternCount == 0) {
			errorMsg = "There is no pattern to execute the Test";
			setErrorMessage(errorMsg);
			return;
		}
		for (int i = 0; i < patternCount; i++) {
			patterns[i] = (String)tempPatts.get(i);
		}
	}

	/**
	 * Parses "query process *" output into the aligned cpid, cProcessname and cUserName lists and
	 * records IE pids. Output comes from EgCtxProcs locally or from xcmdG remotely. A remote
	 * result needs at least two elements and its first element holds the lines.
	 */
	private void getProcessNameAndIdFromCtx() {
		ArrayList lines = null;
		String mQueryProcs = "query process *";
		cProcessname = new ArrayList();
		cUserName = new ArrayList();
		cpid = new ArrayList();
		ArrayList temp_lines = null;
		iePidList = new ArrayList();
		if(!meAgentless){
			EgCtxProcs _ctxProcs = new EgCtxProcs();
        	_ctxProcs.execute();
        	lines = _ctxProcs.getLines();
		}else {
			
			try{
				if(xcmdG == null){
					xcmdG = new XCmdGeneric(nbtName);
				}
				temp_lines = xcmdG.executeRemoteCommand(mQueryProcs);
			}catch(Exception e){
				e.printStackTrace();
			}
			if (temp_lines == null || temp_lines.size() < 2) {
				 System.out.println("[CtxXcXAAppTest] Failed to run " + mQueryProcs);
				 return;
			 }
			lines = (ArrayList) temp_lines.get(0);
		}
		try {
			String prefix = " " + EgLangInfo.getAgentCommandSearch(mQueryProcs, "USERNAME");
			if (lines != null && lines.size() > 0) {
				int size = lines.size();
				for (int i = 0; i < size;i++) {
					String line = (String) lines.get(i);
					line = line.trim();
					String userName = "-";
					if (line.startsWith(prefix)) {
						continue;
					}
					String cpname = "", cpid1="", session = "-";
					String processName = "";
					StringTokenizer stk1 = new StringTokenizer(line);
					int count=stk1.countTokens();
					if (count < 5) {
						// Four-column lines are read as user, session, id, name. Lines are dropped
						// when the id holds '#', when the last column is numeric, or when the
						// session is an rdp or console session. A '#' in the first column means it
						// is a session name, not a user.
						if(count == 4){
								String userName1 = stk1.nextToken();
								String session1 = stk1.nextToken();
								String id1 = stk1.nextToken();
								String name1 =  stk1.nextToken();
								if(id1.indexOf("#") > -1){
									continue;
								}
								try{
									Long.parseLong(name1);
									continue;
								}catch(Exception e){
									//the last column is the process name
								}
								if(userName1.indexOf("#")>-1){
									userName = "-";
									session = userName1;
								}else{
								userName = userName1; 
								session = "-"; 
								}
								if(session.toLowerCase().startsWith("rdp")){
									continue;
								}
								if(session.toLowerCase().startsWith("console")){
									continue;
								}
								// From here session holds the second column, the key later looked
								// up in sessionNameHash, which is keyed by session id.
								session = session1; 
								
								cpid1 = id1;
								
								try{
									Long.parseLong(cpid1);
									// The pid is added to cpid only after the name is resolved,
									// so cpid stays aligned with cProcessname and cUserName.
								}catch(Exception e){
									continue;
								}
								
								cpname = name1;
								
								//truncated names are resolved from the JNI process list
								if(cpname.endsWith("...")){
									if(processNameHash.containsKey(cpid1)){
										cpname = (String)processNameHash.get(cpid1);
									}else if(processDotNameHash.containsKey(name1)){
										cpname = (String)processDotNameHash.get(name1);
									}
									processDotNameHash.put(name1,cpname);
								}
							if(cpname.endsWith("...")) continue;
							cpid.add(cpid1);
							
							if(cpname.equalsIgnoreCase("iexplore.exe")){
								iePidList.add(cpid1);
								
							}
						}else{
							continue;
						}
					}else{
						// Lines with five or more columns: the user name may contain spaces, so
						// tokens are joined until one containing '#', the session name. Example:
						// "john smith ica#3 2 4120 app.exe" gives user "john smith", session "2",
						// pid "4120" and name "app.exe".
						userName = stk1.nextToken();
						String temp989 = stk1.nextToken();

						String temp9 = temp989;
						//user names may contain spaces; the session name contains '#'
						while (temp9.indexOf("#") < 0 && stk1.hasMoreTokens()) {
							userName += " " + temp9;
							temp9 = stk1.nextToken();
						}
						if (temp9.toLowerCase().startsWith("rdp") ||temp9.toLowerCase().startsWith("console")) {
							continue;
						}
						
						// At least three tokens must remain: the session id, the pid and the name.
						if(stk1.countTokens()<3) continue;
						session  = stk1.nextToken();
						String tempid = stk1.nextToken().trim();
						try{
							Long.parseLong(tempid);
							// cpid is appended only once the name is checked, so the parallel
							// lists stay in step.
						}catch(Exception e){
							// When the token after the session id is not numeric, the next token
							// is tried as the pid; if it is not numeric either, the line is
							// dropped.
							if(stk1.countTokens()<2) continue;
							tempid = stk1.nextToken().trim();
							
							try{
							Long.parseLong(tempid);
						}catch(Exception e1){
								continue;
							}
						}
						if(!stk1.hasMoreTokens()) continue;
						// The remaining tokens are rejoined with spaces, so image names that
						// contain spaces stay whole.
						String name = stk1.nextToken().trim();
						while(stk1.hasMoreTokens()) name += " " + stk1.nextToken();
						
						processName = name;
						
						
						if(name.endsWith("...")){
							if(processNameHash.containsKey(tempid)){
							 name = (String)processNameHash.get(tempid);
							}else if(processDotNameHash.containsKey(processName)){
								name = (String)processDotNameHash.get(processName);
							}
							processDotNameHash.put(processName,name);
						}
						
						if(name.equalsIgnoreCase("iexplore.exe")){
							iePidList.add(tempid);
							
						}
						
						
						if(name.endsWith("...")) continue;
						cpid.add(tempid);
						cpname = name;
					}
					// When reporting by domain name, the client name recorded for the session
					// replaces the user name; the query user is kept when no client name exists.
					if(isReportByDomainName){
						String userName1 = (String)sessionNameHash.get(session);
						if(userName1 != null && userName1.length() > 0){
							cUserName.add(userName1);
						}else{
							cUserName.add(userName);
						}
					}else{
						cUserName.add(userName);
					}
					// Description mode strips the text after the last dot when that dot is not the
					// first character, then swaps in a non-blank description. Example:
					// "winword.exe" becomes "winword" and then its description.
					if(EgMainAgent.isShowProcessDesc){
						if(cpname.endsWith("...")==false){ 
							 int index = cpname.lastIndexOf(".");
							 if(index> 0){
								 cpname = cpname.substring(0,index);
							 }
						}
						
						String name = (String)EgMainAgent.processNameDescHash.get(cpname.toLowerCase());
						if(name != null && name.trim().length()>0){
							cpname = name;
						}
					}
					cProcessname.add(cpname);

					if(allProcs){
						if(listOfApps.contains(cpname) == false){
							listOfApps.add(cpname);
						}
					}
			}//for
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//process data from the JNI query
	public void getProcessInfo(){
		ArrayList list = null;
		if(!meAgentless){
			list = helper.getRemoteProcessDetails(false);
		}else  if(isPerfmon){
			try {
				list = helper.getRemoteProcessDetails(isPerfmon);//false for local;true for remote
			} catch (Exception e) {
				e.printStackTrace();
				
				// The two branches are not exclusive of failure: when agentless but not perfmon,
				// list stays null and helper may be null, in which case AppPidMap below starts
				// empty.
				return;
			}
		}
		// AppPidMap is taken before the size check, so it is refreshed even when no records came
		// back.
		AppPidMap = (helper != null) ? helper.apppidMap : null;
		if(AppPidMap == null){
			AppPidMap = new Hashtable();
		}
		int size = 0;
		if(list != null){
			size = list.size();
		}
		// An empty result returns before the lists are cleared, so the jni lists keep whatever
		// they held before this call.
		if(size == 0) return;
		jniPnList.clear();
		jniPidList.clear();
		jniCpuList.clear();
		jniMemList.clear();
		jniParentPidList.clear();
		
		jniHandleCountList.clear();
		jniIoDataBytesList .clear();
		jniIoDataOpsList .clear();
		jniIoReadBytesList.clear();
		jniIoWriteBytesList .clear();
		jniPageFaultsList .clear();
		jniThreadCountList .clear();
		jniVirtualBytesList .clear();	
		jniWorkingSetList.clear();
		
		parentPidHash = new Hashtable();
		processNameHash = new Hashtable();
		parentPidWithPidHash = new Hashtable();
		try{
		for(int i=0;i<size;i++){
			String temp1 = (String)list.get(i);
			StringTokenizer stk = new StringTokenizer(temp1,";");
			if(stk.countTokens()<14) continue;
			String cpId = stk.nextToken();
			String name = stk.nextToken();
			String cpu = stk.nextToken();
			String memUtil1 = stk.nextToken();
			String parentPid  = stk.nextToken();
			String handleCount= stk.nextToken();
			String ioDataBytes=stk.nextToken();
			String ioDataOps=stk.nextToken();
			String ioReadBytes=stk.nextToken();
			String ioWriteBytes=stk.nextToken();
			String pageFaults=stk.nextToken();
			String threadCount=stk.nextToken();
			stk.nextToken();	//unused field
			String workingSet=stk.nextToken();
			String virtualBytes=stk.nextToken();
			
			// Names are stored lower-cased, so getProcessName and processNameHash return
			// lower-case names.
			name = name.toLowerCase();
			jniPnList.add(name);
			jniPidList.add(cpId);
			jniCpuList.add(cpu);
			jniMemList.add(memUtil1);
			
			jniParentPidList.add(parentPid);
			jniHandleCountList.add(handleCount);
			
			jniIoDataBytesList .add(ioDataBytes);
			jniIoDataOpsList .add(ioDataOps);
			jniIoReadBytesList.add(ioReadBytes);
			jniIoWriteBytesList .add(ioWriteBytes);
			jniPageFaultsList .add(pageFaults);
			jniThreadCountList .add(threadCount);
			jniVirtualBytesList .add(virtualBytes);	
			jniWorkingSetList .add(workingSet);
			parentPidHash.put(cpId,parentPid);	
			processNameHash.put(cpId,name);	
			
			// Groups the children under their parent, giving setBrowserDetails each IE pid's child
			// list.
			ArrayList tList = (ArrayList)parentPidWithPidHash.get(parentPid);
			if(tList == null){
				tList = new ArrayList();
			}
			tList.add(cpId);
			parentPidWithPidHash.put(parentPid,tList);
		}//for
		}catch(Exception e){
		e.printStackTrace();
		}
	}

	//published desktop statistics, reported per host
	private void setPublishedDesktopsInfo(){
		dTable = new Hashtable();
		pdHash = new Hashtable();
		publishedDesktopsPIDSSeenAlready = new ArrayList();
		
		ArrayList lines = null;
		String mQueryProcs = "query process *";
		
		if(!meAgentless){
			EgCtxProcs _ctxProcs = new EgCtxProcs();
        	_ctxProcs.execute();
        	lines = _ctxProcs.getLines();
		}else if(isPerfmon){
			try{
				if(xcmdG == null){
					xcmdG = new XCmdGeneric(nbtName);
				}
				ArrayList temp_lines = xcmdG.executeRemoteCommand(mQueryProcs);
				if(temp_lines != null && temp_lines.size()>0)
					lines = (ArrayList) temp_lines.get(0);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if(lines == null || lines.size() == 0) return;
		ArrayList userIdsList = new ArrayList();	//session:user of sessions running explorer.exe
		ArrayList sessionNameTidTnameList = new ArrayList();	//user;session;process name;pid
		
		String prefix = EgLangInfo.getAgentCommandSearch(mQueryProcs, "USER");
		int lineCt = lines.size();
		for(int i=0;i<lineCt;i++){
			String line = (String)lines.get(i);
			if(line == null || line.trim().length() == 0) continue;
			line = line.trim();
			// A leading '>' is removed so the first column parses as the user name.
			if(line.startsWith(prefix)) continue;
			if(line.startsWith(">")){
				line = line.substring(1);
			}
			
			StringTokenizer stk = new StringTokenizer(line);
			int cnt = stk.countTokens();
			if(cnt < 4) continue;
			String userName = stk.nextToken();
			String ctxSession = "";
			// Only lines with more than four tokens have a session-name column; console and rdp
			// sessions are skipped. Four-token lines keep an empty session, which is replaced by
			// the "ica-cgp#-1" placeholder below.
			if(cnt > 4){
				ctxSession = stk.nextToken();
				if(ctxSession.equalsIgnoreCase("console")){
					continue;
				}
				//user names may contain spaces; the session name contains '#'
				while (ctxSession.indexOf("#") < 0 && stk.hasMoreTokens()) {
					userName += " " + ctxSession;
					ctxSession = stk.nextToken();
				}
				if (ctxSession.toLowerCase().startsWith("rdp")) {
					continue;
				}
			}
			
			if(stk.countTokens() >= 3 ){
				String sessionId = stk.nextToken();
				String tid = stk.nextToken().trim(); //process Id
				try{
					Long.parseLong(tid);
				}catch(Exception e){
					if(stk.countTokens() < 2){
						continue;
					}
					tid = stk.nextToken().trim();
					try{
						Long.parseLong(tid);
					}catch(Exception e1){
						continue;
					}
				}
				
				String tprocessName = stk.nextToken().trim(); // process name
				while(stk.hasMoreTokens()){
					tprocessName += " " + stk.nextToken();
				}
				
				// Only names containing a dot are recorded, which drops lines whose last column is
				// not an image name.
				int _index = tprocessName.indexOf(".");
				if(_index >= 0){
					if(ctxSession == null || ctxSession.trim().length() == 0){
						ctxSession = "ica-cgp#-1";
					}
					
					if(isReportByDomainName){	
						String _name = (String)sessionNameHash.get(sessionId);
						if(_name != null && _name.length() > 0){
							userName = _name; 
						}
					}
					
					// A session running explorer.exe marks a desktop, and its "session:user" key
					// goes into userIdsList once.
					if(tprocessName.equalsIgnoreCase("explorer.exe")){
						String temp = ctxSession+ ":" + userName;
						if(userIdsList.contains(temp) == false){
							userIdsList.add(temp);
						}
					}
					
					String _str = userName + ";" + ctxSession + ";"  + tprocessName + ";" + tid; 
					sessionNameTidTnameList.add(_str);
				}
			}
		}//for
		String thisHost = getLocalHostName();
		// No desktop session still produces a host row: eleven zeros and a zero working set.
		// Delays are 0 on a 2019 host and -5 elsewhere. Show_only_active_apps suppresses the row.
		if(userIdsList.size() == 0){
			//no desktop session: report an empty desktop
			if(isShowOnlyActiveApps) return;
			double maxReturnVal = 0.0;
			double avgReturnVal = 0.0;
			if(!isWindows2019){
				maxReturnVal = -5.0;
				avgReturnVal = -5.0;
			}
			ArrayList al_measures = new ArrayList();
			for(int i=0;i<11;i++){
				al_measures.add(new Double(0.0));
			}
			if(measureCount > 11){
				al_measures.add(new Double(0.0));
				if(measureCount > 12){
					al_measures.add(new Double(maxReturnVal));
					al_measures.add(new Double(avgReturnVal));
				}
			}
			addNewMeasure(thisHost, al_measures);
			return;
		}
		if(sessionNameTidTnameList.size() == 0) return;
		
		Hashtable hostProcessStatsHash = new Hashtable();	//host -> (pid -> [base name, cpu, mem, io read, io write])
		Hashtable pidStatsHash = new Hashtable();	//pid -> process stats row
		Hashtable sessionProcessesHash = new Hashtable();	//session:user -> list of "process name;pid"
		int entryCt = sessionNameTidTnameList.size();
		for(int i=0;i<entryCt;i++){
			String _kstr = (String)sessionNameTidTnameList.get(i);
			if(_kstr == null || _kstr.trim().length() == 0) continue;
			StringTokenizer stk = new StringTokenizer(_kstr.trim(),";");
			if(stk.countTokens() < 4) continue;
			String tmp_userName = stk.nextToken();
			String tmp_ctxSession = stk.nextToken();
			String tmp_processName = stk.nextToken();
			String tmp_pid = stk.nextToken();
			// The key is lower-cased, and userIdsList keeps the original case, so the lookup
			// below lower-cases its entry to match.
			String key = (tmp_ctxSession + ":" + tmp_userName).toLowerCase();
			ArrayList processList = (ArrayList)sessionProcessesHash.get(key);
			if(processList == null){
				processList = new ArrayList();
			}
			processList.add(tmp_processName + ";" + tmp_pid);
			sessionProcessesHash.put(key, processList);
		}
		
		int cgpCtr = 0;
		int userIdCt = userIdsList.size();
		for(int i=0;i<userIdCt;i++){
			String _str = (String)userIdsList.get(i);
			ArrayList processList = (ArrayList)sessionProcessesHash.get(_str.toLowerCase());
			if(processList == null || processList.size() == 0) continue;
			String sessionName = "";
			String sessionTitle = "";
			// Title and name are set only for "ica-" entries that split into exactly two parts on
			// ':'. Each placeholder session gets its own title, "ica-cgp#-0", "ica-cgp#-1" and so
			// on, so each counts as a separate session. Other entries share the empty title.
			if(_str.startsWith("ica-")){
				StringTokenizer stk = new StringTokenizer(_str,":");
				if(stk.countTokens() == 2){
					sessionTitle = stk.nextToken();
					if(sessionTitle.equalsIgnoreCase("ica-cgp#-1")){
						sessionTitle = "ica-cgp#-"+cgpCtr;
						cgpCtr++;
					}
					sessionName = stk.nextToken();
				}
			}
			int processCt = processList.size();
			for(int k=0;k<processCt;k++){
				String _kstr1 = ((String)processList.get(k)).trim().toLowerCase();
				double _cpuUtil = 0;
				double _memUtil = 0;
				double _handleCount = 0;
				double _ioBytes = 0;
				double _ioDataOpVal = 0;
				double _ioReadVal = 0;
				double _ioWriteVal = 0;
				double _pageFaultsVal = 0;
				double _threadCountVal = 0;
				double _virtualBytesVal = 0;
				double _workingSetVal = 0;
				StringTokenizer stk1 = new StringTokenizer(_kstr1,";");
				if(stk1.countTokens() < 2) continue;
				String tmp3 = stk1.nextToken();
				String tid_name = stk1.nextToken();
				String tprocessName1 = tmp3.toLowerCase();
				// The base name, the text before the first dot, is what getDDPids compares with
				// the excluded list.
				int ii= tprocessName1.indexOf(".");
				if(ii >= 0){
					tprocessName1 = tprocessName1.substring(0,ii);
				}
				
				//totals collected so far for this host
				ArrayList tList = new ArrayList();
				// dTable holds a single host key, thisHost. Totals are carried as strings and
				// reparsed for each process; element 0 is the same title list object, so adding to
				// tList updates it in place.
				ArrayList dStaticList = null;
				if(dTable.containsKey(thisHost) == true){
					dStaticList = (ArrayList)dTable.get(thisHost);
					tList = (ArrayList)dStaticList.get(0);
				}
				// Pids missing from the jni list contribute nothing and are not marked as seen.
				if(jniPidList.contains(tid_name) == false) continue;
				int _index = jniPidList.indexOf(tid_name);
				if(tList.contains(sessionTitle) == false){
					tList.add(sessionTitle);
				}
				if(dStaticList != null){
					try{
						_cpuUtil = Double.parseDouble((String)dStaticList.get(1));
						_memUtil = Double.parseDouble((String)dStaticList.get(2));
						_handleCount = Double.parseDouble((String)dStaticList.get(3));
						_ioBytes = Double.parseDouble((String)dStaticList.get(4));
						_ioDataOpVal = Double.parseDouble((String)dStaticList.get(5));
						_ioReadVal = Double.parseDouble((String)dStaticList.get(6));
						_ioWriteVal = Double.parseDouble((String)dStaticList.get(7));
						_pageFaultsVal = Double.parseDouble((String)dStaticList.get(8));
						_threadCountVal = Double.parseDouble((String)dStaticList.get(9));
						_virtualBytesVal = Double.parseDouble((String)dStaticList.get(10));
						_workingSetVal = Double.parseDouble((String)dStaticList.get(11));
					}catch(Exception e){
						//keep the values parsed so far
					}
				}
				try{
					_cpuUtil += Double.parseDouble((String)jniCpuList.get(_index));
				}catch(Exception e){}
				try{
					_memUtil += Double.parseDouble((String)jniMemList.get(_index));
				}catch(Exception e){}
				try{
					_handleCount += Double.parseDouble((String)jniHandleCountList.get(_index));
				}catch(Exception e){}
				try{
					_ioBytes += Double.parseDouble((String)jniIoDataBytesList.get(_index));
				}catch(Exception e){}
				try{
					_ioDataOpVal += Double.parseDouble((String)jniIoDataOpsList.get(_index));
				}catch(Exception e){}
				try{
					_ioReadVal += Double.parseDouble((String)jniIoReadBytesList.get(_index));
				}catch(Exception e){}
				try{
					_ioWriteVal += Double.parseDouble((String)jniIoWriteBytesList.get(_index));
				}catch(Exception e){}
				try{
					_pageFaultsVal += Double.parseDouble((String)jniPageFaultsList.get(_index));
				}catch(Exception e){}
				try{
					_threadCountVal += Double.parseDouble((String)jniThreadCountList.get(_index));
				}catch(Exception e){}
				try{
					_virtualBytesVal += Double.parseDouble((String)jniVirtualBytesList.get(_index));
				}catch(Exception e){}
				try{
					_workingSetVal += Double.parseDouble((String)jniWorkingSetList.get(_index));
				}catch(Exception e){}
				
				ArrayList dStaticsList = new ArrayList();
				dStaticsList.add(tList);
				dStaticsList.add(""+_cpuUtil);
				dStaticsList.add(""+_memUtil);
				dStaticsList.add(""+_handleCount);
				dStaticsList.add(""+_ioBytes);
				dStaticsList.add(""+_ioDataOpVal);
				dStaticsList.add(""+_ioReadVal);
				dStaticsList.add(""+_ioWriteVal);
				dStaticsList.add(""+_pageFaultsVal);
				dStaticsList.add(""+_threadCountVal);
				dStaticsList.add(""+_virtualBytesVal);
				dStaticsList.add(""+_workingSetVal);
				dTable.put(thisHost,dStaticsList);
				
				ArrayList list;
				Hashtable pidStats;
				if(pdHash.containsKey(thisHost) == true){
					list = (ArrayList)pdHash.get(thisHost);
					pidStats = (Hashtable)hostProcessStatsHash.get(thisHost);
				}else{
					list = new ArrayList();
					pidStats = new Hashtable();
				}
				String _temp1 = (String)jniCpuList.get(_index);
				String _temp2 = (String)jniMemList.get(_index);
				String _handleCountStr = (String)jniHandleCountList.get(_index);
				String _temp4 = (String)jniIoDataBytesList.get(_index);
				String _temp5 = (String)jniIoDataOpsList.get(_index);
				String _temp8 = (String)jniIoReadBytesList.get(_index);
				String _temp9 = (String)jniIoWriteBytesList.get(_index);
				String _temp10 = (String)jniPageFaultsList.get(_index);
				String _threadCountStr = (String)jniThreadCountList.get(_index);
				String _temp11 = (String)jniVirtualBytesList.get(_index);
				String _workingSetStr = (String)jniWorkingSetList.get(_index);
				// Values are rounded to four places for the detail row. processStats keeps the
				// base name, cpu, memory, io read and io write, which getDDPids reads at indexes
				// 1, 2 and 3.
				try{
					double cpuUtil = Double.parseDouble(_temp1.trim());
					double memUtil = Double.parseDouble(_temp2.trim());
					double ioDataBytes = Double.parseDouble(_temp4.trim());
					double ioDataOpsVal = Double.parseDouble(_temp5.trim());
					double ioReadBytesVal = Double.parseDouble(_temp8.trim());
					double ioWriteBytesVal = Double.parseDouble(_temp9.trim());
					double ioPageFaultsVal = Double.parseDouble(_temp10.trim());
					double ioVirtualBytesVal = Double.parseDouble(_temp11.trim());
					double workingSetVal = Double.parseDouble(_workingSetStr.trim());
					_temp1 = round(cpuUtil,4);
					_temp2 = round(memUtil,4);
					_temp4 = round(ioDataBytes,4);
					_temp5 = round(ioDataOpsVal,4);
					_temp8 = round(ioReadBytesVal,4);
					_temp9 = round(ioWriteBytesVal,4);
					_temp10 = round(ioPageFaultsVal,4);
					_temp11 = round(ioVirtualBytesVal,4);
					_workingSetStr = round(workingSetVal,4);
					ArrayList processStats = new ArrayList();
					processStats.add(tprocessName1);
					processStats.add(_temp1);
					processStats.add(_temp2);
					processStats.add(_temp8);
					processStats.add(_temp9);
					pidStats.put(tid_name, processStats);
					hostProcessStatsHash.put(thisHost, pidStats);
				}catch(Exception e){
					//keep the raw values
				}
				// A missing parent pid is written as "0" so the semicolon row keeps its field
				// count.
				String _temp3 = (String)jniParentPidList.get(_index);
				if(_temp3 == null || _temp3.trim().length() == 0) _temp3 = "0";
				//session;pid;cpu;mem;parent pid;io data bytes;io data ops;io read;io write;page faults;virtual bytes;handles;threads;working set
				String pStats = sessionName + ";" + tid_name + ";" + _temp1 + ";" + _temp2 + ";" + _temp3 + ";" + _temp4 + ";" + _temp5 
									+ ";" + _temp8 + ";" + _temp9 + ";" + _temp10 + ";" + _temp11 + ";" + _handleCountStr + ";" + _threadCountStr + ";" + _workingSetStr;
				list.add(pStats);
				pdHash.put(thisHost,list);
				pidStatsHash.put(tid_name,pStats);
				// Marking the pid here keeps it out of both app passes that follow in
				// computeMeasures.
				publishedDesktopsPIDSSeenAlready.add(tid_name);
			}
		}
		
		// Trimming touches only pdHash, the detail rows; the dTable totals below still include
		// every desktop process. Hosts at or under desktopOSMaxCount keep all rows, and a host for
		// which getDDPids returns null is left out.
		if(!isShowAllDesktopProcesses){
			//keep only the top desktop OS processes when there are too many
			Hashtable filteredHash = new Hashtable();
			Enumeration hosts = hostProcessStatsHash.keys();
			while(hosts.hasMoreElements()){
				String host = (String)hosts.nextElement();
				ArrayList list = (ArrayList)pdHash.get(host);
				if(list.size() <= desktopOSMaxCount){
					filteredHash.put(host, list);
					continue;
				}
				String[] ddPids = getDDPids((Hashtable)hostProcessStatsHash.get(host));
				if(ddPids != null){
					ArrayList filteredList = new ArrayList();
					for(int i=0;i<ddPids.length;i++){
						filteredList.add((String)pidStatsHash.get(ddPids[i]));
					}
					filteredHash.put(host, filteredList);
				}
			}
			pdHash = (Hashtable)filteredHash.clone();
		}
		if(dTable.size() == 0) return;
		Enumeration hosts = dTable.keys();
		while(hosts.hasMoreElements()){
			ArrayList al_measures = new ArrayList();
			String host = (String)hosts.nextElement();
			ArrayList dStaticsList = (ArrayList)dTable.get(host);
			ArrayList sessions = (ArrayList)dStaticsList.get(0);
			Double sessionCount;
			// The session count is the number of distinct titles collected for the host.
			if(sessions == null){
				sessionCount = new Double("0");
			}else{
				sessionCount = new Double("" + sessions.size());
			}
			// A cpu total that fails to parse is reported as -5. The other totals are parsed with
			// new Double and are then clamped to -5 when negative.
			double _cpu = -5.0;
			try{
				_cpu = Double.parseDouble((String)dStaticsList.get(1));
			}catch(Exception e){}
			Double cpuVal = new Double(EgMainAgent.checkCpuCap(_cpu));
			Double memVal = new Double((String)dStaticsList.get(2));
			Double handleVal = new Double((String)dStaticsList.get(3));
			Double ioBytesVal = new Double((String)dStaticsList.get(4));
			Double ioDataOpVal = new Double((String)dStaticsList.get(5));
			Double ioReadVal = new Double((String)dStaticsList.get(6));
			Double ioWriteVal = new Double((String)dStaticsList.get(7));
			Double pageFaultsVal = new Double((String)dStaticsList.get(8));
			Double threadCountVal = new Double((String)dStaticsList.get(9));
			Double virtualBytesVal = new Double((String)dStaticsList.get(10));
			Double workingSetVal = new Double((String)dStaticsList.get(11));
			cpuVal = cpuVal.doubleValue() < 0.0 ? new Double(-5.0) : cpuVal;
			memVal = memVal.doubleValue() < 0.0 ? new Double(-5.0) : memVal;
			handleVal = handleVal.doubleValue() < 0.0 ? new Double(-5.0) : handleVal;
			threadCountVal = threadCountVal.doubleValue() < 0.0 ? new Double(-5.0) : threadCountVal;
			ioBytesVal = ioBytesVal.doubleValue() < 0.0 ? new Double(-5.0) : ioBytesVal;
			ioDataOpVal = ioDataOpVal.doubleValue() < 0.0 ? new Double(-5.0) : ioDataOpVal;
			ioReadVal = ioReadVal.doubleValue() < 0.0 ? new Double(-5.0) : ioReadVal;
			ioWriteVal = ioWriteVal.doubleValue() < 0.0 ? new Double(-5.0) : ioWriteVal;
			pageFaultsVal = pageFaultsVal.doubleValue() < 0.0 ? new Double(-5.0) : pageFaultsVal;
			virtualBytesVal = virtualBytesVal.doubleValue() < 0.0 ? new Double(-5.0) : virtualBytesVal;
			workingSetVal = workingSetVal.doubleValue() < 0.0 ? new Double(-5.0) : workingSetVal;
			al_measures.add(sessionCount);
			al_measures.add(cpuVal);
			al_measures.add(memVal);
			al_measures.add(handleVal);
			al_measures.add(threadCountVal);
			al_measures.add(ioBytesVal);
			al_measures.add(ioDataOpVal);
			al_measures.add(ioReadVal);
			al_measures.add(ioWriteVal);
			al_measures.add(pageFaultsVal);
			al_measures.add(virtualBytesVal);
			if(measureCount > 11){
				al_measures.add(workingSetVal);
				if(measureCount > 12){
					double maxReturnVal = -5.0;
					double avgReturnVal = -5.0;
					// On a 2019 host the delays are the maximum and the mean over the desktop pids
					// with a non-negative value. Example: values 2.0 and 4.0 give 4.0 and 3.0.
					// When no pid qualifies, both stay -5.
					if(isWindows2019){
						int allPids = 0;
						int pidCt = publishedDesktopsPIDSSeenAlready.size();
						for(int i=0;i<pidCt;i++){
							String pid = (String)publishedDesktopsPIDSSeenAlready.get(i);
							if(pid == null) continue;
							Double val = (Double)processIdWithValueHash.get(pid);
							if(val == null || val.doubleValue() < 0) continue;
							if(maxReturnVal < 0) maxReturnVal = 0;
							if(avgReturnVal < 0) avgReturnVal = 0;
							if(val.doubleValue() > maxReturnVal){
								maxReturnVal = val.doubleValue();
							}
							allPids++;
							avgReturnVal = avgReturnVal + val.doubleValue();
						}
						if(avgReturnVal > 0 && allPids > 0){
							avgReturnVal = avgReturnVal/allPids;
						}
					}
					al_measures.add(new Double(maxReturnVal));
					al_measures.add(new Double(avgReturnVal));
				}
			}
			if(isShowOnlyActiveApps && sessionCount.doubleValue() <= 0.0){
				continue;
			}
			addNewMeasure(host, al_measures);
		}
	}

	//picks the top desktop OS processes by cpu, memory and io reads, plus all other processes, sorted by cpu
	public String[] getDDPids(Hashtable pidStats){
		if(pidStats == null) return null;
		if(desktopOSProcessesList == null){
			desktopOSProcessesList = new ArrayList();
		}
		ArrayList desktopPids = new ArrayList();
		ArrayList otherPids = new ArrayList();
		Enumeration pids = pidStats.keys();
		while(pids.hasMoreElements()){
			String pid = (String)pids.nextElement();
			ArrayList stats = (ArrayList)pidStats.get(pid);
			if(stats != null && stats.size() >= 5){
				String baseName = (String)stats.get(0);
				if(desktopOSProcessesList.contains(baseName)){
					desktopPids.add(pid);
					continue;
				}
				otherPids.add(pid);
			}
		}
		int size = desktopPids.size();
		String[] cpuPids = new String[size];
		double[] cpuValues = new double[size];
		String[] memPids = new String[size];
		double[] memValues = new double[size];
		String[] ioReadPids = new String[size];
		double[] ioReadValues = new double[size];
		for(int i=0;i<size;i++){
			String pid = (String)desktopPids.get(i);
			ArrayList stats = (ArrayList)pidStats.get(pid);
			cpuPids[i] = pid;
			cpuValues[i] = parseDoubleValue((String)stats.get(1));
			memPids[i] = pid;
			memValues[i] = parseDoubleValue((String)stats.get(2));
			ioReadPids[i] = pid;
			ioReadValues[i] = parseDoubleValue((String)stats.get(3));
		}
		//sort descending
		int cpuLength = cpuPids.length;
		// Exchange sort: each element is swapped ahead of any earlier, smaller one, so the arrays
		// end in descending order. Example: [1, 3, 2] becomes [3, 2, 1].
		for(int i=0;i<cpuLength;i++){
			for(int j=0;j<i;j++){
				if(cpuValues[i] > cpuValues[j]){
					double d = cpuValues[i];
					cpuValues[i] = cpuValues[j];
					cpuValues[j] = d;
					String s = cpuPids[i];
					cpuPids[i] = cpuPids[j];
					cpuPids[j] = s;
				}
			}
		}
		int memLength = memPids.length;
		for(int i=0;i<memLength;i++){
			for(int j=0;j<i;j++){
				if(memValues[i] > memValues[j]){
					double d = memValues[i];
					memValues[i] = memValues[j];
					memValues[j] = d;
					String s = memPids[i];
					memPids[i] = memPids[j];
					memPids[j] = s;
				}
			}
		}
		int ioReadLength = ioReadPids.length;
		for(int i=0;i<ioReadLength;i++){
			for(int j=0;j<i;j++){
				if(ioReadValues[i] > ioReadValues[j]){
					double d = ioReadValues[i];
					ioReadValues[i] = ioReadValues[j];
					ioReadValues[j] = d;
					String s = ioReadPids[i];
					ioReadPids[i] = ioReadPids[j];
					ioReadPids[j] = s;
				}
			}
		}
		ArrayList topPids = new ArrayList();
		// Example: desktopOSCount 3 with five desktop pids takes the top three of each ranking, up
		// to nine distinct pids, fewer when the rankings overlap.
		int topCount = this.desktopOSCount;
		if(cpuLength < this.desktopOSCount){
			topCount = cpuLength;
		}
		for(int i=0;i<topCount;i++){
			String pid = cpuPids[i];
			if(!topPids.contains(pid)){
				topPids.add(pid);
			}
			if(i < memLength){
				String memPid = memPids[i];
				if(!topPids.contains(memPid)){
					topPids.add(memPid);
				}
			}
			if(i < ioReadLength){
				String ioReadPid = ioReadPids[i];
				if(!topPids.contains(ioReadPid)){
					topPids.add(ioReadPid);
				}
			}
		}
		ArrayList allPids = new ArrayList();
		if(topPids.size() > 0){
			allPids.addAll(topPids);
		}
		if(otherPids.size() > 0){
			allPids.addAll(otherPids);
		}
		int allSize = allPids.size();
		String[] resultPids = new String[allSize];
		double[] resultCpu = new double[allSize];
		for(int i=0;i<allSize;i++){
			String pid = (String)allPids.get(i);
			ArrayList stats = (ArrayList)pidStats.get(pid);
			resultPids[i] = pid;
			resultCpu[i] = parseDoubleValue((String)stats.get(1));
		}
		int resultLength = resultPids.length;
		for(int i=0;i<resultLength;i++){
			for(int j=0;j<i;j++){
				if(resultCpu[i] > resultCpu[j]){
					double d = resultCpu[i];
					resultCpu[i] = resultCpu[j];
					resultCpu[j] = d;
					String s = resultPids[i];
					resultPids[i] = resultPids[j];
					resultPids[j] = s;
				}
			}
		}
		return resultPids;
	}

	/**
	 * Returns 0.0 for null, blank or unparsable input, so sorting never sees a parse failure.
	 */
	public double parseDoubleValue(String value){
		if(value != null && value.trim().length() != 0){
			double parsed;
			try{
				parsed = Double.parseDouble(value);
			}catch(Exception e){
				parsed = 0.0;
			}
			return parsed;
		}
		return 0.0;
	}

	/**
	 * Local mode reads the computername environment variable once. Agentless mode runs "echo
	 * %computername%" on the target every maxCheckCount calls, ignoring lines that start with "ok"
	 * or contain "egdone"; the last other non-blank line wins. Between queries the cached name is
	 * returned.
	 */
	private String getLocalHostName(){
		if(!meAgentless){
			if(isFirstTime == true) {
				computerName = System.getenv("computername"); 
				if(computerName != null && computerName.trim().length()>0) {
					computerName = computerName.trim();
				}
				isFirstTime = false;
			}
		}else {
			checkNbt();
			if(nbtName == null || nbtName.length() == 0) return computerName;
			if(xcmdG == null){	
				xcmdG = new XCmdGeneric(nbtName);
			}
			if(checkCount == 0) {
				ArrayList temp_lines = xcmdG.executeRemoteCommand("echo %computername%");
				if(temp_lines != null && temp_lines.size()>0){
					ArrayList lines = (ArrayList)temp_lines.get(0);
					if(lines != null && lines.size()>0){
						int size = lines.size();
						for(int i=0; i<size; i++) {
							String name = (String)lines.get(i);
							if(name != null && name.trim().length() != 0) {
								name = name.trim();
								if(name.toLowerCase().startsWith("ok") == false){
									if(name.toLowerCase().indexOf("egdone") > -1) continue;
									computerName = name;
								}
							}
						}
					}
				}
			}
			checkCount++;
			if(checkCount >= maxCheckCount) checkCount = 0;
		}	
		return computerName;
	}
	
	/**
	 * Fills sessionNameHash (session id to client name) and sessionWithUserHash (client name to
	 * user names) from "sessionId;userName;clientName" lines. Lines are lower-cased, so client
	 * names reported through these tables are lower case.
	 */
	private void setClientNameWithUserName() {
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		ArrayList lines = new ArrayList();
		if(!meAgentless){
			String command = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
			EgCtxClient cxCli = new EgCtxClient(command);
      		cxCli.execute(); 
      		lines = cxCli.getLines();
		}else {
			if(xcmdG == null){
				xcmdG = new XCmdGeneric(nbtName);
			}
			// The remote executable is checked and copied only when the counter is 0. The counter
			// resets once it reaches a threshold redrawn by getRandom on every call; for 12 that
			// threshold lies between 6 and 18.
			if(tsClientCheckCt == 0){
				if(xcmdG.checkForExeOnRemote("TSClientUserNames.exe") == false){
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe",true);
				}
			}
			tsClientCheckCt++;
			
			if(tsClientCheckCt >= getRandom(maxTsClientCheckCt)){
				tsClientCheckCt = 0;
			}
			
			ArrayList temp_lines = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"TSClientUserNames.exe localhost");
			if(temp_lines == null || temp_lines.size()<2){
				 return;
			}
			
			lines = (ArrayList) temp_lines.get(0);
		}
		
		if(lines != null && lines.size() != 0){
			int size = lines.size();
		for(int i=0; i<size; i++){
			String line = (String)lines.get(i);				
			if(line == null || line.trim().length() == 0) continue;
			line = line.trim();
			line = line.toLowerCase();
			
			//sessionId;userName;clientName
			StringTokenizer stk = new StringTokenizer(line,";");
			if(stk.countTokens() >= 3){
				
				String sessionId = stk.nextToken();
				String userName = stk.nextToken();
				String clientName = stk.nextToken();
				// A client name of "-" is not recorded. A user is recorded only when both the user
				// and the client name are real values.
				if(clientName.equals("-")==false){
					sessionNameHash.put(sessionId,clientName);
				}
				if(userName.equals("-") == false && clientName.equals("-") == false){
					ArrayList tempList = (ArrayList)sessionWithUserHash.get(clientName);
					if(tempList == null){
						tempList = new ArrayList();
					}
					tempList.add(userName);
					sessionWithUserHash.put(clientName,tempList);
				}
			}
		}//for 
	}
	}
	
	/**
	 * Runs a browser helper through the process starter, locally or copied to the target, and only
	 * when .NET 3.5 or later is present. Each output line starting with "IE_PID" adds one browser
	 * entry to browserHash under the pid in its second field.
	 */
	private void setBrowserDetails() {
		String dotNetStarter = EgInstallInfo.getInstallDir() + "/lib/ProcessStarter.exe";
		String strPath = EgInstallInfo.getInstallDir() + "/lib/BrowserUtil.exe";
		String mshtmlDll = EgInstallInfo.getInstallDir() + "/lib/Microsoft.mshtml.dll";
		browserHash = new Hashtable();
		ieParentPidWithPidHash = new Hashtable();
		
		ArrayList temp_lines = null;
		if(meAgentless){
			checkNbt();
			if(nbtName == null) return;
			
			try{
				EgDotNetHelper egDotNetHelper = new EgDotNetHelper(nbtName,reportingName,meAgentless);
				egDotNetHelper.setDotNetVersions();
				if(egDotNetHelper.getLatestDotNetVersion() < 3.5) {
					return;
				}
				XCmdGeneric xcmdGeneric = new XCmdGeneric(nbtName);
				if(xcmdGeneric.checkForExeOnRemote("BrowserUtil.exe") == false){
					xcmdGeneric.copyExeToRemote(strPath,true);
					}
				if(xcmdGeneric.checkForExeOnRemote("Microsoft.mshtml.dll") == false){
					xcmdGeneric.copyExeToRemote(mshtmlDll,true);
					}
				
					if(xcmdGeneric.checkForExeOnRemote("ProcessStarter.exe") == false){
						xcmdGeneric.copyExeToRemote(dotNetStarter,true);
					}
				String proCmd = EgInstallInfo.getXCmdRemoteDirectory()+ "ProcessStarter.exe" + " " + EgInstallInfo.getXCmdRemoteDirectory() + "BrowserUtil.exe";
				ArrayList result = xcmdGeneric.executeRemoteCommand(proCmd);
				if(result != null && result.size() >= 2){
					temp_lines = (ArrayList) result.get(0);
				}
			}catch(Exception e){
				//no browser details
			}
		}else {	
			EgDotNetHelper egDotNetHelper = new EgDotNetHelper();
			egDotNetHelper.setDotNetVersions();
			double _chkDotNet = egDotNetHelper.getLatestDotNetVersion();
			System.out.println("[CtxXcXAAppTest] latestDotNetVersion " + _chkDotNet);
			if(_chkDotNet < 3.5) return;
			
			String command = dotNetStarter +" "+strPath;
      		EgBrowserUtil browserCtx = new EgBrowserUtil(command);
      		browserCtx.execute(); 
      		temp_lines = browserCtx.getLines();
		}
		if(temp_lines != null && temp_lines.size()>0){
		int size = temp_lines.size();
		for(int i=0; i<size; i++){
			String line = (String)temp_lines.get(i);
			if(line == null || line.trim().length() == 0) continue;
			line = line.trim();
			if(line.startsWith("IE_PID") == false) continue;
			ArrayList tmp_l_1 = myTokenizer(line,"~!!~");
			// Fields are split on the literal "~!!~"; lines with fewer than four fields are
			// skipped. Fields 2 and 3 become one two-element entry, and a pid can collect several
			// entries.
			if(tmp_l_1 == null || tmp_l_1.size() < 4) continue;
			
			String ctxAppName = (String)tmp_l_1.get(0);
			String pid = (String)tmp_l_1.get(1);
			String browserNeW = (String)tmp_l_1.get(2);
			String browserNameNeW = (String)tmp_l_1.get(3);
			
			ArrayList tList = (ArrayList)browserHash.get(pid);
			if(tList == null){
				tList = new ArrayList();
			}
			ArrayList lL = new ArrayList();
			lL.add(browserNeW);
			lL.add(browserNameNeW);
			tList.add(lL);
			browserHash.put(pid,tList);
			}
		// Runs only when the helper returned lines. Each IE pid from the query that has no entry
		// gets a default "IEFrame" entry, one list object shared by all such pids, and IE pids
		// with children gain an ieParentPidWithPidHash entry.
		if(iePidList != null && iePidList.size()>0){
			ArrayList ieList = new ArrayList();
			ieList.add("IEFrame");
			ieList.add("-");
			ArrayList lstUl = new ArrayList();
			lstUl.add(ieList);
			for(int m=0;m<iePidList.size();m++){
				String iePidKey = (String)iePidList.get(m);
				if(iePidKey == null || iePidKey.trim().length() == 0) continue;
				ArrayList lstVal = (ArrayList)browserHash.get(iePidKey);
					if(lstVal == null){
						browserHash.put(iePidKey,lstUl);
					}
					ArrayList pList = (ArrayList)parentPidWithPidHash.get(iePidKey);
					if(pList != null && pList.size()>0){
						ieParentPidWithPidHash.put(iePidKey,pList);
					}
			}//for
		}
			}
	}
	
	//max and average user input delay of the pids mapped to the given name
	private ArrayList getUserProcessInputDelay(String dataDiscoveryName, Hashtable localProcessNamesHash){
		double maxReturnVal = 0.0d;
		double avgReturnVal = 0.0d;
		
		ArrayList returnList = new ArrayList();
		returnList.add(new Double(maxReturnVal));
		returnList.add(new Double(avgReturnVal));
		if(isWindows2019 == false){
			returnList.set(0,new Double(-5.0));
			returnList.set(1,new Double(-5.0));
			return returnList;
		}
		if(localProcessNamesHash == null || localProcessNamesHash.size() == 0){
			return returnList;
		}
		String localProcessList = (String)localProcessNamesHash.get(dataDiscoveryName);
		if(localProcessList == null || localProcessList.trim().length() == 0){
			return returnList;
		}
		StringTokenizer stk = new StringTokenizer(localProcessList,",");
		int tot = stk.countTokens();
		int allPids = 0;
		for(int i=0; i<tot; i++){
			String proceId = stk.nextToken();
			if(proceId == null || proceId.trim().length() == 0){
				continue;
			}
			Double val = (Double)processIdWithValueHash.get(proceId);
			if(val == null || val < 0){
				continue;
			}
			
				if(maxReturnVal< 0)
					 maxReturnVal = 0;
				if(avgReturnVal < 0)
					 avgReturnVal = 0;
					
				if(val.doubleValue() > maxReturnVal){
					maxReturnVal = val.doubleValue();
				}
				allPids++;
				avgReturnVal = avgReturnVal + val.doubleValue();
		}
		// When every delay is 0 the sum stays 0 and the division is skipped, which gives the same
		// 0 average.
		if(avgReturnVal > 0 && allPids > 0){
			avgReturnVal = avgReturnVal/allPids;
		}
		returnList.set(0,new Double(maxReturnVal));
		returnList.set(1,new Double(avgReturnVal));
		
		return returnList;
	}
	
	/**
	 * Rebuilds processIdWithValueHash. A local agent uses EgUserProcessInputDelay after getOSName
	 * has set isWindows2019. An agentless target is read through performance counters only when
	 * its OS name contains "2019". Any exception before the last assignment leaves the table
	 * empty.
	 */
	private void getUserProcessInputDelayInfo(){
		try{
			processIdWithValueHash = new Hashtable();
			if(meAgentless == false){
				getOSName();
				EgUserProcessInputDelay _egUserProcessInputDelay = new EgUserProcessInputDelay(meAgentless,reportingName);
				_egUserProcessInputDelay.execute();
				processIdWithValueHash = _egUserProcessInputDelay.getProcessIdWithValue();
				return;
			}
			String eventLogOsName = getOSName();
			// The agentless path reads getOSName's return value both to gate the collection and,
			// through the call's side effect, to set isWindows2019.
			if(eventLogOsName == null || eventLogOsName.trim().length() == 0 || eventLogOsName.indexOf("2019")==-1) return;
			double[][] counterValues = null;
			
			checkNbt();
			if(nbtName == null){
				System.out.println("[" + entity + "] Failed to get NbtName for " + targetHost);
				if(egPerfUtilForUserProcess != null){
					egPerfUtilForUserProcess.stop();
					egPerfUtilForUserProcess = null;
				}
				return;
			}
			if(egPerfUtilForUserProcess == null){
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtilForUserProcess = new EgJNIUtil();
			}
			String[] instances = EgJNIUtil.discoverPdhInstancesWithTotal(userInputDelayPerProcessObject,nbtName);
			if(instances != null && instances.length > 0){
				counterValues = egPerfUtilForUserProcess.getCounterValue(userInputDelayPerProcessObject, instances, userInputDelayCounters, targetHost,"perfmon");
			}
			if(counterValues == null && egPerfUtilForUserProcess != null){
				egPerfUtilForUserProcess.stop();
				egPerfUtilForUserProcess = null;
			}
			
			Hashtable sessionPidDelayHash = new Hashtable();	//session id -> (pid -> delay)
			Hashtable pidVsPnHash = new Hashtable();	//pid -> process name
			Hashtable processPidsHash = new Hashtable();	//process name -> pids
			Hashtable pidDelayHash = new Hashtable();	//pid -> delay
			int processCt = instances.length;
			for(int i=0;i<processCt;i++){
				String instance = instances[i];
				if(instance == null || instance.trim().length() == 0) continue;
				//instance name: session id:pid <process name>
				String _instance = instance.trim().toLowerCase();
				int colonIndex = _instance.indexOf(":");
				int startIndex = _instance.indexOf("<");
				int endIndex = _instance.indexOf(">");
				if(colonIndex < 0 || startIndex < 0 || endIndex < 0) continue;
				String ctxSessionId = _instance.substring(0, colonIndex).trim();
				String processId = _instance.substring(colonIndex + 1, startIndex).trim();
				String procName = _instance.substring(startIndex + 1, endIndex).trim();
				int exeIndex = procName.indexOf(".exe");
				if(exeIndex > -1){
					procName = procName.substring(0, exeIndex);
				}
				int sessionIdVal;
				try{
					sessionIdVal = Integer.parseInt(ctxSessionId);
				}catch(Exception e){
					continue;
				}
				// Session 0 and below is skipped, as is any instance whose session or pid is not
				// an integer.
				if(sessionIdVal <= 0) continue;
				int processIdVal;
				try{
					processIdVal = Integer.parseInt(processId);
				}catch(Exception e){
					continue;
				}
				if(processIdVal < 0) continue;
				// Row i of counterValues is read for instance i, so the counter rows must follow
				// the order of the instances array.
				double counterValue = counterValues[i][0];
				if(counterValue < 0) continue;
				// The counter value is divided by 1000 before storing; for example, 250 becomes
				// 0.25.
				double delay = counterValue / 1000.0;
				Hashtable pidDelays = (Hashtable)sessionPidDelayHash.get(ctxSessionId);
				if(pidDelays == null){
					pidDelays = new Hashtable();
				}
				pidDelays.put(processId, new Double(delay));
				sessionPidDelayHash.put(ctxSessionId, pidDelays);
				ArrayList pids = (ArrayList)processPidsHash.get(procName);
				if(pids == null){
					pids = new ArrayList();
				}
				pids.add(processId);
				processPidsHash.put(procName, pids);
				pidVsPnHash.put(processId, procName);
				pidDelayHash.put(processId, new Double(delay));
			}
			processIdWithValueHash = pidDelayHash;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
/**
 * Returns the OS name and sets isWindows2019 from it. Locally the os.name property is used unless
 * WindowsOsHelper returns a non-blank name. For agentless targets the helper's result replaces os
 * in every case, even after it fell back to alos.
 */
private String getOSName(){
	String os = "";
	if(!meAgentless){
		os = System.getProperties().getProperty("os.name");
		WindowsOsHelper winOsHelper = new WindowsOsHelper(reportingName,meAgentless); 
		String tmp = winOsHelper.setOs();
		if(tmp != null && tmp.trim().length()>0){
			os = tmp;
		}
	}else {
		checkNbt();
		if(nbtName == null || nbtName.length() == 0){
			os = alos;
		}
		WindowsOsHelper winOsHelper = new WindowsOsHelper(nbtName,reportingName,meAgentless); 
		String tmp = winOsHelper.setOs();
		os = tmp;
	}
	if(os != null && os.indexOf("2019")>-1){
		 isWindows2019 = true;
	}else{
		isWindows2019 = false;
	}
	return os;
}
/**
 * Splits on a literal multi-character separator and trims each part; empty parts are kept.
 * Example: "a~!!~b~!!~" gives ["a", "b", ""]. Null or empty input gives an empty list.
 */
public ArrayList myTokenizer(String line, String patt){
	if(line == null || line.length() == 0) return new ArrayList();
	ArrayList ret = new ArrayList();
	int a1 = 0;
	int a2 = line.indexOf(patt);
	while(a2>=0){
		String tmpString = line.substring(a1, a2); 
		ret.add(tmpString.trim());
		a1 = a2+patt.length();
		a2 =  line.indexOf(patt,a1);
	}//while
	String tmpString = line.substring(a1);
	ret.add(tmpString.trim());
	return ret;
}
/**
 * Maps EgMainAgent.getRandom() linearly onto the range from half to one and a half times
 * someNumber, truncated toward zero. For 12, a factor of 0 gives 6 and a factor of 1 gives 18.
 */
public  long getRandom(int someNumber){
	double max = someNumber*1.5;
	double min = someNumber*0.5;
	double ret = min + (EgMainAgent.getRandom() *(max - min));
	return (long)ret;
}

	/**
	 * Builds the test from command-line arguments and runs a single collection with an empty
	 * measure table.
	 */
	public static void main(String[] args) {
		new CtxXcXAAppTest(args).computeMeasures(new Hashtable());
	}
}
