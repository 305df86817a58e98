/*
 * Measures per-application process statistics on a Windows host, either locally through agent
 * helpers or remotely by NetBIOS name in agentless mode. The constructor turns the configured app
 * list into 'AppN:name' patterns. On each run, computeMeasures refreshes a per-pid stat table with
 * getProcessInfo, builds a session-aware process list with getProcessNameAndIdFromTerm, and
 * optionally loads browser and input-delay data. It then matches process names to patterns and
 * sums the stats of every matched pid into one measure row per pattern. Patterns are rebuilt by
 * initialize on the first run and every sixth run after, or on every run when all processes are
 * monitored.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class VTAppTest extends GenericTest{
	private EgUtilities egutil;
	/**
	 * Joined pattern string built in computeMeasures and handed to initialize; entries in it are
	 * separated by '#'.
	 */
	String pattern="";
	/**
	 * Filled only by the constructor, with at most one entry holding every configured app as
	 * 'App0:a|App1:b'.
	 */
	ArrayList al_patterns ;
	boolean isWindowsOS = false ;
	/**
	 * Per-pattern totals, resized by initialize to patternCount and indexed like patterns;
	 * computeMeasures zeroes them on each run before summing into them.
	 */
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
	public String names[];
	/**
	 * Match keys from initialize, each either 'name' or 'name:description'; computeMeasures may
	 * overwrite an entry with a full process name when it holds '...'.
	 */
	public String patterns[];
	public int countProcesses[];
	public int patternCount;
	private XCmdGeneric xcmdG = null;
	Vector processIndex;
	/**
	 * Process names, pids and user names from the session query, filled together by
	 * getProcessNameAndIdFromTerm and read at the same index by computeMeasures.
	 */
	ArrayList cProcessname;
	ArrayList cpid;
	ArrayList cUserName;
	/**
	 * Per-pid stat table from getProcessInfo: entry i of every jni list belongs to the pid at
	 * index i of jniPidList. Values stay strings and are parsed in getProcessStats.
	 */
	ArrayList jniPnList;
	ArrayList jniPidList;
	ArrayList jniCpuList;
	ArrayList jniMemList;
	private ArrayList jniHandleCountList;
	private ArrayList jniIoDataBytesList;
	private ArrayList jniIoDataOpsList;
	private ArrayList jniIoReadBytesList;
	private ArrayList jniIoWriteBytesList;
	private ArrayList jniPageFaultsList;
	private ArrayList jniThreadCountList;
	private ArrayList jniVirtualBytesList;
	private ArrayList jniWorkingSetList;
	/**
	 * currCount counts 0..5 and wraps, so configured patterns are rebuilt when it is 0, that is on
	 * runs 1, 7, 13 and so on.
	 */
	private static int rediscCount=6;
	int currCount=0;
	/**
	 * Suffixes used by isKnownType; replaced by the agent's known types in the constructor when
	 * those are non-empty.
	 */
	private String[] allKnownTypes = {".exe", ".com", ".bat", ".wav", ".wsf", ".vbs", ".prn"};
	public static String syntax="VTAppTest -host <host> -port <port>";
	String appList=null;
	boolean userConfiguredApp=false;
	boolean allProcs=false;
	/**
	 * Names seen while monitoring all processes. It is only added to, so a name seen once keeps a
	 * pattern in later runs.
	 */
	ArrayList listOfApps ;
	String OS;
	private static int maxQueryProcessLen = 15;
	CtxAppHelper helper=null;
	/**
	 * map holds pattern to comma-joined pids and ddHash pattern to the matching comma-joined user
	 * names, in the same order; both are rebuilt on every run.
	 */
	public Hashtable ddHash;
	public Hashtable map;
	public Hashtable realNames;
	public Hashtable alias;
	/**
	 * Session name to list of user names; sessionNameHash maps client name to session name. Both
	 * are filled by setClientNameWithUserName.
	 */
	private Hashtable sessionWithUserHash;
	private Hashtable sessionNameHash;
	private boolean isReportByDomainName;

	/**
	 * Agentless runs since the remote helper executable was last checked; the check happens only
	 * when this is 0.
	 */
	private int tsClientCheckCt = 0;
	private static int maxTsClientCheckCt = 12;
	private boolean isEnableBrowserMonitoring;
	/**
	 * pid to browser window details, built by setBrowserDetails.
	 */
	public Hashtable browserHash;
	private ArrayList iePidList;

	// pids of edge browser processes
	private ArrayList edgePidList;

	// pid => lower case process name
	public Hashtable processNameHash;

	// pid => parent pid
	public Hashtable processidWithParentIdHash;

	public boolean isWindows2019 = false;

	private static String userInputDelayPerProcessObject ="User Input Delay per Process";
	private static String [] userInputDelayCounters = {"Max Input Delay"};
	/**
	 * pid string to input delay in seconds; the next field maps lowercase process name to a list
	 * of pid strings. Both are replaced by getUserProcessInputDelayInfo on each run.
	 */
	public Hashtable processIdWithValueHash;
	public Hashtable processNameWithIDHash;
	// pid details per app name, taken from the helper
	public Hashtable AppPidMap = null;
	/**
	 * Created on the first agentless delay query and dropped after stop() when a query yields no
	 * data, so the next run creates a new one.
	 */
	private EgJNIUtil egPerfUtilForUserProcess = null;
	private boolean isShowOnlyActiveApps = false;

	public static void main(String[] args) {
		new VTAppTest(args).executeTest();
	}
	
	public VTAppTest(String[] args) {
		super(args);
		this.patternCount=0;
		this.xcmdG=null;
		this.processIndex=new Vector();
		this.cProcessname=new ArrayList();
		this.cpid=new ArrayList();
		this.cUserName=new ArrayList();
		this.jniPnList=new ArrayList();
		this.jniPidList=new ArrayList();
		this.jniCpuList=new ArrayList();
		this.jniMemList=new ArrayList();
		jniHandleCountList=new ArrayList();
		jniIoDataBytesList=new ArrayList();
		jniIoDataOpsList=new ArrayList();
		jniIoReadBytesList=new ArrayList();
		jniIoWriteBytesList=new ArrayList();
		jniPageFaultsList=new ArrayList();
		jniThreadCountList=new ArrayList();
		jniVirtualBytesList=new ArrayList();
		jniWorkingSetList=new ArrayList();
		this.listOfApps=new ArrayList();
		this.ddHash=new Hashtable();
		this.map=new Hashtable();
		this.realNames=new Hashtable();
		this.alias=new Hashtable();
		this.sessionWithUserHash=new Hashtable();
		this.sessionNameHash=new Hashtable();
		this.isReportByDomainName = false;
		this.isEnableBrowserMonitoring = false;
		this.browserHash=new Hashtable();
		this.iePidList = new ArrayList();
		this.edgePidList = new ArrayList();
		this.processNameHash=new Hashtable();
		this.processidWithParentIdHash = new Hashtable();

		setMeasureCount(measureCount);

		//to get the per user process details
		processIdWithValueHash=new Hashtable();
		processNameWithIDHash=new Hashtable();

		nonZeroDefault = false;

		//by default no user configured apps
		userConfiguredApp=false;
		// With fewer than four arguments only the usage text is printed; none of the settings
		// below are read, and al_patterns and OS stay null.
		if(args.length==0 || args.length<4){
			System.err.println(syntax);
			return;
		}

		// Known types from the agent replace the built-in list unless they are null or empty.
		String[] knownTypes = new EgTesterInfo("agent").getKnownTypes();
		if (knownTypes != null && knownTypes.length != 0) {
			allKnownTypes = knownTypes;
		}

		// Each yes/no parameter accepts 'yes' or 'true' in any case; a missing browser or
		// active-app parameter leaves its default of false.
		String reportDomain = getValueForParam("Report_by_domain_name");
		if(reportDomain != null && (reportDomain.equalsIgnoreCase("yes") || 
				reportDomain.equalsIgnoreCase("true"))){
			isReportByDomainName = true;
		} else {
			isReportByDomainName = false;
		} 
		
		String enableBrowser = getValueForParam("Enable_browser_monitoring");
		if(enableBrowser != null){
			if(enableBrowser.equalsIgnoreCase("yes") || enableBrowser.equalsIgnoreCase("true")){
				isEnableBrowserMonitoring = true;
			} else {
				isEnableBrowserMonitoring = false;
			}
		} 
		
		String showActiveApp = getValueForParam("Show_only_active_apps");
		if(showActiveApp != null){
			if(showActiveApp.equalsIgnoreCase("yes") || showActiveApp.equalsIgnoreCase("true")){
				isShowOnlyActiveApps = true;
			} else {
				isShowOnlyActiveApps = false;
			}
		} 
		
		// 'apps' wins; 'process' is read only when 'apps' is missing or empty.
		appList = getValueForParam("apps");
		if(appList==null || appList.length()==0){
			appList  = getValueForParam("process");
		}

		// Agent mode uses the local os.name unless WindowsOsHelper returns a non-blank name;
		// agentless mode uses alos.
		if(!meAgentless){
			egutil = EgUtilities.createInstance();
			
			OS = System.getProperty("os.name").toLowerCase();
			WindowsOsHelper osh = new WindowsOsHelper(reportingName, meAgentless);
			String retOsName =  osh.setOs();
			if(retOsName != null && retOsName.trim().length() > 0){
				OS = retOsName.trim();
			}
			
		}else{
			OS = alos;
		}

		// Plain substring tests, so short markers such as 'nt' or 'xp' match any OS name that
		// contains those letters.
		if ( (OS.indexOf("win")>=0) || (OS.indexOf("w2k")>=0)||(OS.indexOf("2008")>=0)||(OS.indexOf("xp")>=0)||(OS.indexOf("2003")>=0)||(OS.indexOf("nt")>=0)
				||(OS.indexOf("windows 8")>=0)||(OS.indexOf("2012")>=0)||(OS.indexOf("windows 10")>=0)||(OS.indexOf("2016")>=0)||(OS.indexOf("2019")>=0)){
			this.isWindowsOS=true;
		}

		al_patterns=new ArrayList();

		// Example: apps 'notepad.exe, Word:winword' gives the single entry
		// 'App0:notepad.exe|App1:Word:winword', which computeMeasures turns into a '#'-separated
		// list for initialize.
		if(appList!=null && !appList.equalsIgnoreCase("all")){
			userConfiguredApp=true;
			StringTokenizer st=new StringTokenizer(appList,",");
			int count=st.countTokens();
			String tmp=null;
			String appPattern="";
			for (int i=0;i<count;i++){
				tmp=st.nextToken();
				if(tmp!=null){
					tmp=tmp.trim();
					if(i==0)
						appPattern="App"+i+":"+tmp;
					else
						appPattern=appPattern+"|"+"App"+i+":"+tmp;
				}
			}
			al_patterns.add(appPattern);
		}else if(appList!=null && appList.equalsIgnoreCase("all")){
			allProcs=true;
			//new process detection framework (so that we can get the new available process dynamically)
			isNewDynamicInfoTest = true;
		}
	}

	@Override
	public void computeMeasures(Hashtable dset) {
		// With isPerfmon a NetBIOS name is required. Without one the run stops after dropping
		// helper and xcmdG, so the next run rebuilds them.
		if(isPerfmon){
			this.checkNbt();
			if(this.nbtName==null){
				errorMsg = "Failed to get the NETBios name for  "+targetHost;	
				this.setErrorMessage(errorMsg);
				removeJNIFromMemory();
				this.helper=null;
				this.xcmdG=null;
				return;
			}else{
				// The helper is created once and reused on later runs.
				if(helper==null)
					helper=new CtxAppHelper(nbtName,OS,true);
			}
		}else if(!meAgentless && helper == null){
			helper=new CtxAppHelper(true);
		}		

		// Session data must be loaded before getProcessNameAndIdFromTerm, which reads
		// sessionNameHash to pick user names.
		if(isReportByDomainName){
			setClientNameWithUserName();
		}

		// Configured patterns are rebuilt only when currCount is 0; on other runs the arrays sized
		// by the last initialize are reused.
		if(currCount==0 && !allProcs){
			if(al_patterns.size()==0){
				return;
			}else{
				// For configured apps only the last entry survives the loop, and the constructor
				// adds just one. Its '|' separators become the '#' that initialize splits on.
				for (int i=0;i<al_patterns.size();i++){
					if (userConfiguredApp){
						pattern=(String)al_patterns.get(i);
						pattern=pattern.replace('|','#');
					}else{
						if(i==0){
							pattern=(String)al_patterns.get(i);
						}else
							pattern=pattern+"#"+(String)al_patterns.get(i);
					}
				}
			}
			initialize(pattern);
			if(patterns==null || patterns.length==0){
				this.setErrorMessage("No patterns found!");
				return;
			}
		}

		// Wraps at rediscCount (6): it goes 0, 1, ... 5, then 6 resets it to 0.
		currCount+=1;
		if (currCount>=rediscCount)
			currCount=0;

		// getProcessInfo must run first because getProcessNameAndIdFromTerm reads processNameHash,
		// which this call fills, to expand truncated names.
		getProcessInfo();

		// In discovery mode every name in listOfApps becomes a pattern. For example,
		// ['notepad.exe', 'cmd.exe'] gives 'App0:notepad.exe#App1:cmd.exe'.
		if(allProcs){
			getProcessNameAndIdFromTerm();
			//following is for language independent solution
			if(listOfApps == null || listOfApps.size() <= 0 || cProcessname==null){
				return;
			}else{
				String pattern_tmp="";
				String pattern = "";

				for(int a=0; a<listOfApps.size(); a++){
					pattern_tmp=(String)listOfApps.get(a);
					pattern_tmp=pattern_tmp.trim();
					if(a==0){
						pattern=pattern+"App"+a+":"+pattern_tmp;
					}else{
						pattern=pattern+"#"+"App"+a+":"+pattern_tmp;
					}
				}

				initialize(pattern);

				if(patterns==null || patterns.length==0){
					this.setErrorMessage("No patterns found.");
					return;
				}
			}
		}else{
			getProcessNameAndIdFromTerm();
		}

		//added for browser support
		if(isEnableBrowserMonitoring){
			setBrowserDetails();
		}
		
		// Fresh tables each run, so pids from earlier runs are never summed again.
		map = new Hashtable();
		ddHash = new Hashtable();
		realNames = new Hashtable();
		alias = new Hashtable();
		// collect the pids and user names of the processes matching each pattern
		for(int x=0;x<patterns.length;x++){
			String pattern = patterns[x];
			// A 'name:description' pattern matches on either part but is keyed by name. For
			// example, 'Word:winword' matches a process 'winword.exe' and is reported as 'Word'.
			StringTokenizer st = new StringTokenizer(pattern,":");
			String realName = "";
			if(st.countTokens() == 2){
				pattern = st.nextToken();
				realName = st.nextToken();
			}

			// the pattern as configured, used for matching
			String tmpPattToProcess = pattern;

			for(int y=0;y<cProcessname.size();y++){
				String ref = (String)cProcessname.get(y);
				ref = ref.trim();

				// Matches on equality, on checkStartsWith with the name, or on checkStartsWith
				// with the description. A matched process with no entry in the jni table is
				// skipped below.
				if(tmpPattToProcess.equalsIgnoreCase(ref) || checkStartsWith(ref, tmpPattToProcess) || (realName!=null && realName.length()>0 && checkStartsWith(ref, realName))){

					String tmpReaName = getProcessName((String)cpid.get(y));

					if(tmpReaName!=null){
						// truncated names ("...") are replaced by the full process name
						if(pattern.indexOf("...")>0){
							pattern = tmpReaName;
							patterns[x] = pattern;
						}

						if(ref.indexOf("...")>0){
							cProcessname.set(y,tmpReaName);
						}

						// Pids and user names are appended in step, so position i in map's list
						// and in ddHash's list refer to the same process.
						if(map.containsKey(pattern)){
							String refTmp = (String)map.get(pattern);
							refTmp=refTmp+","+(String)cpid.get(y);
							map.put(pattern,refTmp);

							String refTmp1 = (String)ddHash.get(pattern);
							refTmp1=refTmp1+","+(String)cUserName.get(y);
							ddHash.put(pattern,refTmp1);
						}
						else{
							String pid = (String)cpid.get(y);
							map.put(pattern,pid);
							ddHash.put(pattern,(String)cUserName.get(y));
						}
					}
				}
			}
		}

		// Totals are zeroed on each run. initialize runs only on some runs, so the arrays would
		// otherwise still hold the last run's sums.
		for(int x=0;x<patterns.length;x++){
			countProcesses[x] = 0;
			cpuUtil[x] = 0.0;
			memUtil[x] = 0.0;

			handleCount[x]=0.0;
			ioDataBytes[x]=0.0;
			ioDataOps[x]=0.0;
			ioReadBytes[x]=0.0;
			ioWriteBytes[x]=0.0;
			pageFiles[x]=0.0;
			threadCount[x]=0.0;
			virtualBytes[x]=0.0;
			workingSet[x]=0.0;
		}

		//to get the user process input delay
		getUserProcessInputDelayInfo();

		for(int x=0;x<patterns.length;x++){
			String pattern = patterns[x];
			StringTokenizer st = new StringTokenizer(pattern,":");
			String realName = null;
			// Same split as in the matching loop, so map is read with the same key it was filled
			// with.
			if(st.countTokens() == 2){
				pattern = st.nextToken();
				st.nextToken();
			}
			String itsPids = (String) map.get(pattern);
			//to get the process name from the given process id
			String tmp_processName_fromMap = null;
			if(itsPids != null){
				itsPids=itsPids.trim();
			}

			if(itsPids!=null && itsPids.length()>0){
				StringTokenizer pids = new StringTokenizer(itsPids,",");
				while(pids.hasMoreTokens()){
					String pid = pids.nextToken();
					pid=pid.trim();
					// Each pid adds data[0] = 1 to the count. A pid missing from the table, or
					// with unparsable cpu or memory, adds nothing.
					double [] data = getProcessStats(pid);
					if(data ==null || data.length ==0){
						continue;
					}
					countProcesses[x]+=data[0];
					cpuUtil[x] = cpuUtil[x]+data[1];
					memUtil[x] = memUtil[x]+data[2];

					handleCount[x]=handleCount[x]+data[3];
					ioDataBytes[x]=ioDataBytes[x]+data[4];
					ioDataOps[x]=ioDataOps[x]+data[5];
					ioReadBytes[x]=ioReadBytes[x]+data[6];
					ioWriteBytes[x]=ioWriteBytes[x]+data[7];
					pageFiles[x]=pageFiles[x]+data[8];
					threadCount[x]=threadCount[x]+data[9];
					virtualBytes[x]=virtualBytes[x]+data[10];
					workingSet[x]=workingSet[x]+data[11];

					tmp_processName_fromMap = getProcessName(pid);
					// A truncated pattern is replaced by the name found for this pid.
					if(patterns[x].indexOf("...")>0){
						patterns[x] = tmp_processName_fromMap;
					}
					if (tmp_processName_fromMap!=null){
						if(realName==null){
							realName = tmp_processName_fromMap;
						}else{
							realName += ","+tmp_processName_fromMap;
						}
					}
				}
			}
			
			// With Show_only_active_apps, a pattern with no live process gets no row at all.
			if (isShowOnlyActiveApps && countProcesses[x]  <= 0 ) {
				continue;
			}

			//negative values are reported as -5.0
			handleCount[x]=(handleCount[x]<0.0?-5.0:handleCount[x]);
			threadCount[x]=(threadCount[x]<0.0?-5.0:threadCount[x]);
			ioDataBytes[x]=(ioDataBytes[x] <0.0?-5.0:ioDataBytes[x]);
			ioDataOps[x]=(ioDataOps[x]<0.0?-5.0:ioDataOps[x]);
			ioReadBytes[x]=(ioReadBytes[x]<0.0?-5.0:ioReadBytes[x] );
			ioWriteBytes[x]=(ioWriteBytes[x]<0.0?-5.0:ioWriteBytes[x] );
			pageFiles[x]=(pageFiles[x] <0.0?-5.0:pageFiles[x]);
			virtualBytes[x]=(virtualBytes[x]<0.0?-5.0:virtualBytes[x]);
			workingSet[x]=(workingSet[x]<0.0?-5.0:workingSet[x]);

			//to get user process input delay
			double maxInputDelay = 0.0;
			double avgInputDelay = 0.0;
			// The delay is looked up by the name of a process matched to this pattern, or by the
			// pattern itself when no process matched.
			ArrayList delayList = getUserProcessInputDelay(tmp_processName_fromMap != null ? tmp_processName_fromMap : pattern);
			// On hosts other than Server 2019 the pair is -5/-5; with no delay data it stays 0/0.
			if (delayList != null && delayList.size() >= 2) {
				maxInputDelay = (Double)delayList.get(0);
				avgInputDelay = (Double)delayList.get(1);
			}

			// Row order is the measure order: count, CPU and memory. When more than three measures
			// are defined, handles, threads, IO data bytes, IO data ops, IO reads, IO writes,
			// pageFiles, virtual bytes, working set and the two delays follow. This order differs
			// from the order of getProcessStats' array.
			ArrayList tmpL = new ArrayList();
			tmpL.add(new Double(countProcesses[x]));
			cpuUtil[x] = EgMainAgent.checkCpuCap(cpuUtil[x]);
			tmpL.add(new Double(cpuUtil[x]));
			tmpL.add(new Double(memUtil[x]));

			if(measureCount>3){
				tmpL.add(new Double(handleCount[x]));
				tmpL.add(new Double(threadCount[x]));
				tmpL.add(new Double(ioDataBytes[x]));
				tmpL.add(new Double(ioDataOps[x]));
				tmpL.add(new Double(ioReadBytes[x]));
				tmpL.add(new Double(ioWriteBytes[x]));
				tmpL.add(new Double(pageFiles[x]));
				tmpL.add(new Double(virtualBytes[x]));
				tmpL.add(new Double(workingSet[x]));

				//to add user process input delay info
				tmpL.add(new Double(maxInputDelay));
				tmpL.add(new Double(avgInputDelay));
			}
			// Reported under the name part of the pattern, without any description.
			addNewMeasure(pattern,tmpL);
		}//end for
		return;
	}

	@Override
	public void freeTest() {
		// free memory here
		cProcessname = new ArrayList();
		cpid = new ArrayList();
		cUserName = new ArrayList();
		jniPnList.clear();
		jniPidList.clear();
		jniCpuList.clear();
		jniMemList.clear();

		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		
		browserHash = new Hashtable();
		iePidList = new ArrayList();
		edgePidList = new ArrayList();
		
		processNameHash.clear();
		jniHandleCountList.clear();
		jniIoDataBytesList.clear();
		jniIoDataOpsList.clear();
		jniIoReadBytesList.clear();
		jniIoWriteBytesList.clear();
		jniPageFaultsList.clear();
		jniThreadCountList.clear();
		jniVirtualBytesList.clear();
		jniWorkingSetList.clear();
		
		if(helper!=null){
			// The helper's pid map is replaced too, because getProcessInfo assigned AppPidMap to
			// that same table.
			helper.apppidMap = new Hashtable();
		}
		AppPidMap = new Hashtable();
		processidWithParentIdHash = new Hashtable();
	}


	public String getProcessName(String pid){
		// Finds the pid by position in jniPidList and returns the lowercase name at the same
		// index. Returns null when the pid was not in the last getProcessInfo result; pids must
		// match exactly as strings.
		int index = this.jniPidList.indexOf(pid);
		if(index<0){
			return null;
		}else{
			return (String)this.jniPnList.get(index);
		}
	}

	public double [] getProcessStats(String pid){
		// Builds a 12-value row for one pid: count 1, cpu, memory, handles, IO data bytes, IO data
		// ops, IO read bytes, IO write bytes, page faults, threads, virtual bytes and working set.
		// Returns null if the pid is unknown or if its cpu or memory string does not parse. Any
		// other field that fails to parse counts as 0.0.
		double cpu = -1.0;
		int index = this.jniPidList.indexOf(pid);
		if(index<0){
			return null;
		}
		try{
			String pCpu = (String)this.jniCpuList.get(index);
			cpu = Double.parseDouble(pCpu);
		}catch(Exception e){
			return null;
		}

		double mem = 0;
		try{
			String pMem = (String)this.jniMemList.get(index);
			mem = Double.parseDouble(pMem);
		}catch(Exception e){
			return null;
		}
		
		//check with auto cpu cap
		if(!meAgentless){
			cpu = EgMainAgent.reportCpu(cpu);
		}else{
			cpu = EgMainAgent.reportCpu(cpu,nbtName);
		}
		
		//Added to avoid cpu showing less than zero
		if(cpu < 0){
			cpu = 0;
		}
		if(mem < 0){
			mem = 0;
		}
		double htCnt=0.0,iobytes=0.0,iods=0.0,ioreadB=0.0,iowriteB=0.0,pageF=0.0,thcnt=0.0,vByt=0.0,wsetByt=0.0;
		
		try{
			String ht =(String)this.jniHandleCountList.get(index);
			htCnt=0.0;
			htCnt = Double.parseDouble(ht);
		}catch(Exception e){
			htCnt=0.0;
		}
		
		try{
			String iobytesStr =(String)this.jniIoDataBytesList.get(index);
			iobytes=0.0;
			iobytes= Double.parseDouble(iobytesStr);
		}catch(Exception e){
			iobytes=0.0;
		}
		
		try{
			String iodataStr =(String)this.jniIoDataOpsList.get(index);
			iods=0.0;
			iods = Double.parseDouble(iodataStr);
		}catch(Exception e){
			iods=0.0;
		}
		
		try{
			String ioRbytesStr =(String)this.jniIoReadBytesList.get(index);
			ioreadB=0.0;
			ioreadB = Double.parseDouble(ioRbytesStr);
		}catch(Exception e){
			ioreadB=0.0;
		}
		
		try{
			String ioWbytesStr =(String)this.jniIoWriteBytesList.get(index);
			iowriteB=0.0;
			iowriteB = Double.parseDouble(ioWbytesStr);
		}catch(Exception e){
			iowriteB=0.0;
		}
		
		try{
			String pagefStr =(String)this.jniPageFaultsList.get(index);
			pageF=0.0;
			pageF = Double.parseDouble(pagefStr);
		}catch(Exception e){
			pageF=0.0;
		}
		
		try{
			String thrStr =(String)this.jniThreadCountList.get(index);
			thcnt=0.0;
			thcnt = Double.parseDouble(thrStr);
		}catch(Exception e){
			thcnt=0.0;
		}
		
		try{
			String virByStr =(String)this.jniVirtualBytesList.get(index);
			vByt=0.0;
			vByt = Double.parseDouble(virByStr);
		}catch(Exception e){
			vByt=0.0;
		}
		
		try{
			String wsSet =(String)this.jniWorkingSetList.get(index);
			wsetByt=0.0;
			wsetByt = Double.parseDouble(wsSet);
		}catch(Exception e){
			wsetByt=0.0;
		}
		
		double ret[] = new double[12];
		ret[0] = 1.0;
		ret[1] = cpu;
		ret[2] = mem;
		ret[3] = htCnt;
		ret[4] = iobytes;
		ret[5] = iods;
		ret[6] = ioreadB;
		ret[7] = iowriteB;
		ret[8] = pageF;
		ret[9] = thcnt;
		ret[10] = vByt;
		ret[11] = wsetByt;
		
		return ret;
	}


	/**
	 * True when processName matches pattern. In process-description mode only
	 * case-insensitive equality counts. Otherwise patterns of 15 or more characters never match
	 * here, and shorter ones match when they occur anywhere in the name, e.g. "note" matches
	 * "Notepad.exe".
	 */
	private boolean checkStartsWith(String processName,String pattern){
		
		//support added to show the detailed process name in VM
		if(EgMainAgent.isShowProcessDesc){
			return processName.equalsIgnoreCase(pattern);
		}
		
		//to avoid wrong key matches for long names
		if(pattern.length() < maxQueryProcessLen){
			// For short patterns an exact match returns true at once; otherwise the substring test
			// below decides.
			if(processName.equalsIgnoreCase(pattern)){
				return true;
			}
		} else {
			return false;
		}
		
		if(processName!=null 
				&& processName.trim().length()>0
				&& pattern!=null 
				&& pattern.trim().length()>0){
			// lowercase both so the match is case insensitive
			String toCheck = processName.trim();
			String orig = pattern.trim();
			toCheck = toCheck.toLowerCase();
			orig = orig.toLowerCase();
			// Any hit anywhere in the lowercase name counts, because the indexOf test also covers
			// startsWith.
			if((toCheck.startsWith(orig)) || (toCheck.indexOf(orig) > -1)){
				return true;
			}			
			
		}
		return false;
	}



	private void initialize(String pattern){
		// Parses '#'-separated 'AppN:name' or 'AppN:name:description' tokens into patterns and
		// resizes every per-pattern array to the number kept. Duplicates are dropped, and a token
		// with no ':' is ignored. A description is trimmed, stripped of one leading and one
		// trailing '*', lowercased, and joined as 'name:description'; a description of just '*'
		// drops the token. Names are lowercased only in the two-part form and only when process
		// descriptions are off. Example: 'App0:Notepad.exe#App1:Word:*WinWord*' gives
		// ['notepad.exe', 'Word:winword'].
		ArrayList al = new ArrayList();
		StringTokenizer st = new StringTokenizer(pattern,"#");
		int len = st.countTokens();
		for (int i=0;i<len;i++){
			String token = st.nextToken();
			if(!al.contains(token)){
				al.add(token);
			}
		}
		ArrayList neal = new ArrayList();
		int l = al.size();
		for(int m=0;m<l;m++){
			StringTokenizer stz = new StringTokenizer((String)al.get(m),":");
			if(stz.countTokens()>1){
				if(stz.countTokens()==3){
					stz.nextToken();
					String n = stz.nextToken();
					String d = stz.nextToken();
					if(d!=null && d.length()!=0){
						d = d.trim();
						if(!d.equals("*")){
							if(d.startsWith("*")){
								d = d.substring(1,d.length());
							}
							if(d.endsWith("*")){
								d = d.substring(0,d.length()-1);
							}
							d = d.toLowerCase();
							if(!neal.contains(n+":"+d)){
								neal.add(n+":"+d);
							}
						}
					}
				}else{
					stz.nextToken();
					String n = stz.nextToken();
					
					//support added to show the detailed process name in VM
					if(!EgMainAgent.isShowProcessDesc){
						n = n.toLowerCase();
					}
					
					if(!neal.contains(n)){
						neal.add(n);
					}
				}
			}
		}
		this.patternCount = neal.size();
		this.patterns = new String[patternCount];
		this.countProcesses = new int[patternCount];
		this.cpuUtil = new double[patternCount];
		this.memUtil = new double[patternCount];
		this.handleCount = new double[patternCount];
		this.ioDataBytes = new double[patternCount];
		this.ioDataOps = new double[patternCount];
		this.ioReadBytes = new double[patternCount];
		this.ioWriteBytes = new double[patternCount];
		this.pageFiles = new double[patternCount];
		this.threadCount = new double[patternCount];
		this.virtualBytes= new double[patternCount];
		this.workingSet = new double[patternCount];
		// The arrays are already sized to zero before the error is set, so callers see an empty
		// patterns array.
		if(this.patternCount==0){
			errorMsg = "There is no pattern to execute the Test";
			this.setErrorMessage(errorMsg);
			return;
		}else{
			for (int m=0;m<patternCount;m++){
				this.patterns[m] = (String)neal.get(m);
			}
		}
	}

	private boolean isKnownType(String str){
		// True when str ends with any entry of allKnownTypes, compared case-sensitively; false
		// when that list is null.
		int len=0;
		if (allKnownTypes==null)
			return false;
		len=allKnownTypes.length;
		for (int i=0;i<len;i++){
			if(str.endsWith(allKnownTypes[i]))
				return true;
		}
		return false;
	}

	private String getApplicationName(String app_name){
		// Returns the part after the last backslash, e.g. 'C:\Tools\app.exe' gives 'app.exe'.
		// Null, empty or backslash-free names come back unchanged.
		if(app_name==null || app_name.equals(""))
			return app_name;
		int index =0;
		if(app_name.lastIndexOf("\\")!=-1){
			index=(app_name.lastIndexOf("\\")+1);
			app_name=app_name.substring(index);
		}
		return app_name;
	}

	private int indexOfIgnoreCase(String str,String search){
		// Case-insensitive indexOf, done by uppercasing both strings; returns -1 when either
		// string is null or empty.
		if(str==null || str.equals(""))
			return -1;
		if(search == null || search.equals(""))
			return -1;
		str=str.toUpperCase();
		search=search.toUpperCase();
		int index=-1;
		index=str.indexOf(search);
		return index;
	}

	private void getProcessNameAndIdFromTerm(){
		// Runs 'query process *' locally through EgTermProcs, or on the remote host through
		// XCmdGeneric in agentless mode, and splits each output line into user, session, pid and
		// process name. Results go into cProcessname, cpid and cUserName, and also into the IE and
		// Edge pid lists for setBrowserDetails. In discovery mode, names are also added to
		// listOfApps. The lists are replaced at the start, so a failed remote run leaves them
		// empty.
		EgTermProcs ptd=null;
		String cmd = "query process *";
		int index=0,len=0,tokenCount=0;
		cProcessname = new ArrayList();
		cUserName = new ArrayList();
		cpid = new ArrayList();
		String line="",name="",cpidName="";
		
		// added for browser support
		iePidList = new ArrayList();
		edgePidList = new ArrayList();

		ArrayList out_data = null;
		if(!meAgentless){
			ptd = new EgTermProcs();
			ptd.execute();
			out_data = ptd.getLines();
		}else{
			try{
				if(xcmdG==null){
					xcmdG=new XCmdGeneric(nbtName);
				}
				out_data = xcmdG.executeRemoteCommand(cmd);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// The remote call returns a list whose first element holds the output lines; fewer
			// than two elements counts as failure.
			if(out_data!=null && out_data.size()>=2){
				out_data = (ArrayList)out_data.get(0);
			}else{
				System.out.println("Failed to run"+cmd);
				return;
			}				
		}
		try{
			//added for language independent solution
			String userName = EgLangInfo.getAgentCommandSearch(cmd, "USERNAME");
			userName = " " + userName;

			if(out_data !=null && out_data.size()>0){
				len = out_data.size();
				for(int k=0;k<len;k++){
					line = (String)out_data.get(k);
					line=line.trim();
					System.out.println("[VTAppTest] line ==>"+line);
					if(line.startsWith(userName)){
						continue;
					}
					StringTokenizer st = new StringTokenizer(line);

					tokenCount=st.countTokens();
					// Lines with fewer than four tokens cannot hold a user, pid and name, so they
					// are dropped.
					if(tokenCount<4)
						continue;
					index=0;
					String sessionID = "";

					//supports multi word user names and lines without a session id

					String t1 = st.nextToken();
					String t2 = st.nextToken();

					try{
						Long.parseLong(t2);
						index = 4;
						sessionID = t2;
					} catch(Exception e){
						index = 5;
					}
					
					if(index == 5){
						String sessionName = t2;
						while((sessionName.indexOf("#") < 0) && (sessionName.indexOf("vmware-") < 0)){
							t1 = t1 + " " + sessionName;
							if(st.hasMoreTokens()){
								sessionName = st.nextToken();
							} else {
								break;
							}
						}
						
						//to avoid console and ica process name
						System.out.println("[VTAppTest] t1 ==>"+sessionName);
						if(sessionName.toLowerCase().startsWith("ica") 
								|| sessionName.toLowerCase().startsWith("rdp")
								|| sessionName.toLowerCase().startsWith("console")){
							continue;
						}
						
						// Session id, pid and name must still follow the session name.
						if(st.countTokens() < 3){
							continue;
						}
						
						sessionID = st.nextToken();
					}
					
					//the pid may be in the next column, lines without a numeric pid are skipped
					cpidName = st.nextToken();
					cpidName = cpidName.trim();
					try{
						Long.parseLong(cpidName);
						cpid.add(cpidName);
					}catch(Exception e){
						if(st.countTokens()<2)
							continue;
						cpidName = st.nextToken();
						cpidName=cpidName.trim();
						try{
							Long.parseLong(cpidName);
							cpid.add(cpidName);
						} catch(Exception e1){
							continue;
						}
					}

					if(st.hasMoreTokens()){
						name = st.nextToken();
						name=name.trim();
						
						//changes for showing the detailed process name in VM
						if(name.endsWith("...") && processNameHash.containsKey(cpidName)){
							name = (String)processNameHash.get(cpidName);
						}

						//export to pid list if found
						if(name.equalsIgnoreCase("iexplore.exe")){
							iePidList.add(cpidName);
						} else if(name.equalsIgnoreCase("MicrosoftEdge.exe") 
								|| name.equalsIgnoreCase("MicrosoftEdge")
								|| name.equalsIgnoreCase("MicrosoftEdgeCP.exe")
								|| name.equalsIgnoreCase("MicrosoftEdgeCP")){
							edgePidList.add(cpidName);
						}

						// Remaining tokens are kept as part of the name, so names with spaces
						// survive.
						while(st.hasMoreTokens()){
							name = name+" "+st.nextToken();
						}
						// With domain reporting, the user shown is the sessionNameHash entry for
						// this session id, with the query's user name as fallback.
						if(isReportByDomainName){
							String tmp = (String)sessionNameHash.get(sessionID);
							if(tmp!=null && tmp.length()>0){
								cUserName.add(tmp);
							}else{
								cUserName.add(t1);
							}
						}else{
							cUserName.add(t1);
						}
						
						//to set process description
						if(EgMainAgent.isShowProcessDesc){
							if(!name.endsWith("...")){
								int tmpIndex = name.lastIndexOf(".");
								if(tmpIndex>0){
									name=name.substring(0,tmpIndex);
								}
							}
							
							String tmp = (String)EgMainAgent.processNameDescHash.get(name.toLowerCase());
							if(tmp!=null && tmp.trim().length()>0){
								name = tmp;
							}
						}
						
						cProcessname.add(name);
						if(allProcs){
							if(!listOfApps.contains(name)){
								listOfApps.add(name);
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return;
	}

	public void getProcessInfo(){
		// Fetches per-process details from CtxAppHelper, which computeMeasures must have set, and
		// rebuilds the jni lists, processidWithParentIdHash and processNameHash. An empty result
		// returns before anything is cleared, leaving the previous contents in place.
		ArrayList out_data = null;
		int len=0;
		String name="";
		String pidN = "", cpuStr = "", memStr = "", pPidN = "";

		if(!meAgentless){
			out_data = helper.getRemoteProcessDetails(false);
		}else{
			try {
				//get all process details irrespective of name and pid
				out_data = helper.getRemoteProcessDetails(true);
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}

		//To store the pid details for particular app name
		AppPidMap = helper.apppidMap;
		if(AppPidMap == null){
			AppPidMap = new Hashtable();
		}
		
		if(out_data!=null){
			len = out_data.size();
		}
		if(len == 0){
			return;
		}																							
		jniPnList.clear();
		jniPidList.clear();
		jniCpuList.clear();
		jniMemList.clear();
		
		jniHandleCountList.clear();
		jniIoDataBytesList.clear();
		jniIoDataOpsList.clear();
		jniIoReadBytesList.clear();
		jniIoWriteBytesList.clear();
		jniPageFaultsList.clear();
		jniThreadCountList.clear();
		jniVirtualBytesList.clear();
		jniWorkingSetList.clear();
		
		//to get the parent id of each process
		processidWithParentIdHash = new Hashtable();

		//changes for showing the detailed process name in VM
		processNameHash = new Hashtable();

		try{

			int lenpat = len;

			for(int k=0;k<lenpat;k++){
				// each line is a ';' separated list of the process details
				String detailLine = (String)out_data.get(k);
				StringTokenizer st = new StringTokenizer(detailLine,";");
				// The guard needs only three fields, but fifteen are read. A shorter line throws
				// NoSuchElementException, the catch below ends the loop, and lines already stored
				// are kept.
				if(st.countTokens() < 3){
					continue;
				}
				pidN = st.nextToken();
				name = st.nextToken();
				cpuStr = st.nextToken();
				memStr = st.nextToken();
				pPidN = st.nextToken();//to get the parent id
				
				// These locals shadow the double[] fields of the same names; only the strings are
				// used here.
				String handlCnt = st.nextToken();
				String ioDaBytes = st.nextToken();
				String ioDtMops = st.nextToken();
				String ioReadBytes = st.nextToken();
				String ioWriteBytes = st.nextToken();
				String pageFiles = st.nextToken();
				String threadCount = st.nextToken();
				st.nextToken();
				String workSetBytes = st.nextToken();
				String vBytes = st.nextToken();

				//process name is kept in lowercase
				name = name.toLowerCase();

				jniPnList.add(name);
				jniPidList.add(pidN);
				jniCpuList.add(cpuStr);
				jniMemList.add(memStr);
				
				jniHandleCountList.add(handlCnt);
				jniIoDataBytesList.add(ioDaBytes);
				jniIoDataOpsList.add(ioDtMops);
				jniIoReadBytesList.add(ioReadBytes);
				jniIoWriteBytesList.add(ioWriteBytes);
				jniPageFaultsList.add(pageFiles);
				jniThreadCountList.add(threadCount);
				jniVirtualBytesList.add(vBytes);
				jniWorkingSetList.add(workSetBytes);

				//to get the parent id		
				processidWithParentIdHash.put(pidN,pPidN);

				//to set the process name in lower case
				processNameHash.put(pidN, name);
			}

		}catch(Exception e){
			e.printStackTrace();

		}
		System.out.println("[VTAppTest] apppidMap =>"+helper.apppidMap);
		System.out.println("[VTAppTest] the processNameHash =>"+processNameHash);
	}
	
	/**
	 * Create the session and client details
	 * 
	 */
	private void setClientNameWithUserName(){
		
		// Runs TSClientUserNames.exe against localhost, locally or on the remote host, and reads
		// each lowercased line as 'client;user;session'. Only rows whose user field starts with
		// 'vmware-rds' are kept. They fill sessionNameHash (client to session) and
		// sessionWithUserHash (session to user list), skipping '-' values.
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		
		ArrayList out_data = null;
		//To support agentless for fetching the session details for RDS
		if(!meAgentless){
			String cmd = EgInstallInfo.getInstallDir()+ "/lib/TSClientUserNames.exe localhost";
			
			EgCtxClient ec = new EgCtxClient(cmd);
			ec.execute();
			out_data = ec.getLines();
		}else{
			if(xcmdG==null){
				xcmdG=new XCmdGeneric(nbtName);
			}
			// In agentless mode the remote executable is checked, and copied if absent, only when
			// the counter is 0. The counter resets once it reaches a fresh getRandom(12) value
			// such as 9, so checks come every several runs.
			if(tsClientCheckCt == 0){
				boolean isExeExist = xcmdG.checkForExeOnRemote("TSClientUserNames.exe");
				if(!isExeExist){
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()+ "/lib/TSClientUserNames.exe",true);
				}
			}
			
			tsClientCheckCt++;
			
			if(tsClientCheckCt >= getRandom(maxTsClientCheckCt)){
				tsClientCheckCt=0;
			}
			
			ArrayList al = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"TSClientUserNames.exe"+" "+"localhost");
			
			if(al!=null && al.size()>=2){			
				out_data = (ArrayList)al.get(0);
			}
			
		}
		if(out_data == null || out_data.size() == 0){
			return;
		} else {
			String line, username, clientName, sessionName;
			ArrayList tmpList = null;
			int ln = out_data.size();
			for(int x=0;x<ln;x++){
				line = (String)out_data.get(x);
				if(line == null || line.trim().length() == 0){
					continue;
				}
				line = line.trim();
				line = line.toLowerCase();
				StringTokenizer st = new StringTokenizer(line,";");
				if(st.countTokens()<3){
					continue;
				}
				//fetching the session and username to display
				clientName = st.nextToken();   
				username = st.nextToken();
				sessionName = st.nextToken();
				// Together the two tests keep only user fields that start with 'vmware-rds'.
				if(!username.startsWith("vmware-rds") || username.indexOf("vmware-rds") < 0){
					continue;
				}
				
				if(!sessionName.equals("-")){
					sessionNameHash.put(clientName,sessionName);
				}
				
				if(!username.equals("-") && !sessionName.equals("-") ){
					tmpList = (ArrayList)sessionWithUserHash.get(sessionName);
					if(tmpList == null){
						tmpList = new ArrayList();
					}
					tmpList.add(username);
					sessionWithUserHash.put(sessionName,tmpList);
				}
			}			
		}
	}//setClientNameWithUserName
	
	private ArrayList getUserProcessInputDelay(String processName){
		// Returns [max, average] input delay in seconds over the pids listed for processName,
		// skipping pids with no value or a negative one. Example: values 0.2 and 0.6 give max 0.6
		// and average 0.4. getUserProcessInputDelayInfo must run first in the same cycle, since it
		// sets isWindows2019 and both tables.
		ArrayList list = new ArrayList();
		double maxInputDelay = 0, avgInputDelay = 0;
		list.add(new Double(maxInputDelay));
	
		list.add(new Double(avgInputDelay));
		
		// Hosts that are not Server 2019 get [-5, -5]; a name without data keeps [0, 0].
		if(!isWindows2019){
			list.set(0,new Double(-5));
			list.set(1,new Double(-5));
			return list;
		}
		
		if(processNameWithIDHash == null || processNameWithIDHash.size() == 0){
			return list;
		}
		
		ArrayList pidListByName = (ArrayList)processNameWithIDHash.get(processName);		
		
		if(pidListByName == null || pidListByName.size() == 0){
			return list;
		} else {
			
			int countProc = 0;
			int lPidSize = pidListByName.size();
			String pid = "";
			Double tmpVal = null;
			
			for(int x =0;x<lPidSize;x++){
				pid = (String)pidListByName.get(x);
				if(pid == null || pid.trim().length() == 0){
					continue;
				}
				tmpVal =(Double)processIdWithValueHash.get(pid);
				
				if(tmpVal == null){
					continue;
				}
				
				double dval = tmpVal;
				
				if(dval < 0){ // check if -5 value
					continue;
				}
				
				if(maxInputDelay < 0){
					maxInputDelay=0;
				}
				
				
				if(dval > maxInputDelay){
					maxInputDelay = dval;
				}
				
				countProc++;
				avgInputDelay = avgInputDelay + dval;
				
			}			
			
			// The division is skipped when the sum is 0, which leaves the average at 0.
			if(avgInputDelay > 0 && countProc > 0){
				avgInputDelay = avgInputDelay / countProc;
			}
		}
		
		list.set(0,new Double(maxInputDelay));
		list.set(1,new Double(avgInputDelay));
		
		return list;
	}
	
	private void getUserProcessInputDelayInfo() {
		try{
			// Both delay tables are emptied first, so a failed or skipped query leaves no data
			// from an earlier run. The agent path then uses EgUserProcessInputDelay; the agentless
			// path reads the per-process input delay counter through EgJNIUtil.
			processIdWithValueHash = new Hashtable();
			processNameWithIDHash = new Hashtable();
			String osName = "";
			if(!meAgentless){
				osName = getOSName();
				EgUserProcessInputDelay egU=new EgUserProcessInputDelay(meAgentless,reportingName);
				egU.execute();
				processIdWithValueHash =egU.getProcessIdWithValue(); 
				processNameWithIDHash = egU.getProcessNameWithProcessIds();
			}else{
				// Agentless queries run only when the OS name contains '2019'.
				osName = getOSName();
				if(osName == null || osName.trim().length()==0){
					return ;
				} else if(osName.indexOf("2019") < 0){
					return ;
				}
				
				double [][] indata = null;
				checkNbt();
				
				if(nbtName !=null) {
					if(this.egPerfUtilForUserProcess==null ){
						EgJNIUtil.isHostAvailable(this.nbtName);
						this.egPerfUtilForUserProcess = new EgJNIUtil();
					}
					
					String instance[] = EgJNIUtil.discoverPdhInstancesWithTotal(userInputDelayPerProcessObject, this.nbtName);
					
					if(instance!=null && instance.length>0){
						indata = this.egPerfUtilForUserProcess.getCounterValue(userInputDelayPerProcessObject,instance,userInputDelayCounters,this.targetHost,"perfmon");
					}
					// With no data the util is stopped and dropped, so the next run starts a fresh
					// one; the method then returns with empty tables.
					if(indata==null){
						if(this.egPerfUtilForUserProcess!=null){
							this.egPerfUtilForUserProcess.stop();
							this.egPerfUtilForUserProcess=null;
						}
					}
					
					//Added for per user process input delay info
					Hashtable pidListMap = new Hashtable();
					Hashtable pidWithNameMap = new Hashtable();
					Hashtable processNameWithPidListMap = new Hashtable();
					Hashtable pidWithValueMap = new Hashtable();
					String instanceNo = "";
					String procName = "";
					String processId = "";
					int insNo = -1;
					int pid = -1;
					
					if(indata == null){
						return;
					}
					
					// instance names look like "<instance no>:<pid> <<process name>>"
					int dl = instance.length;
					for (int z=0;z<dl;z++){
						insNo = -1;
						pid = -1;
						instanceNo = "";
						procName = "";
						processId = "";
						
						String tmpInstName = instance[z];
						
						if(tmpInstName == null || tmpInstName.trim().length() == 0){
							continue;
						}
						
						tmpInstName = tmpInstName.trim();
						tmpInstName = tmpInstName.toLowerCase();
						
						// Example: '2:4120 <notepad.exe>' with a counter value of 250 gives
						// instance '2', pid '4120', name 'notepad' and 0.25 stored for pid '4120'.
						int instIndex = tmpInstName.indexOf(":");
						int bracketOpenIndex = tmpInstName.indexOf("<");
						int BracketCloseIndex = tmpInstName.indexOf(">");
						
						if(instIndex < 0 || bracketOpenIndex < 0 || BracketCloseIndex < 0){
							continue;
						}
						
						instanceNo = tmpInstName.substring(0, instIndex).trim();
						processId = tmpInstName.substring(instIndex+1, bracketOpenIndex).trim();						
						procName = tmpInstName.substring(bracketOpenIndex+1, BracketCloseIndex).trim();
						
						// The name is cut at its first '.exe', so names in processNameWithIDHash
						// are lowercase without that suffix.
						int exeIndex = procName.indexOf(".exe");
						
						if(exeIndex > -1){
							procName = procName.substring(0, exeIndex);
						}
						
						try{
							insNo = Integer.parseInt(instanceNo);
						} catch(Exception e){
							continue;
						}
						
						// Instance numbers of 0 or below, negative pids and negative counter
						// values are dropped.
						if(insNo <= 0){
							continue;
						}
						
						try{
							pid = Integer.parseInt(processId);
						} catch(Exception e){
							continue;
						}
						
						if(pid < 0){
							continue;
						}
						
						// Row z of indata is taken as the value for instance z, so both arrays
						// must keep the same order.
						double indataVal = indata[z][0];
						
						if(indataVal < 0){
							continue;
						}					
						
						//the latency value is in milliseconds, convert into seconds
						indataVal = indataVal/1000;
						
						Hashtable ht = (Hashtable)pidListMap.get(instanceNo);
						
						if(ht == null){
							ht = new Hashtable();
						}
						ht.put(processId,new Double(indataVal));
						
						pidListMap.put(instanceNo,ht);
						
						ArrayList processIdList = (ArrayList)processNameWithPidListMap.get(procName);
						if(processIdList == null){
							processIdList = new ArrayList();
						}
						
						processIdList.add(processId);
						
						processNameWithPidListMap.put(procName,processIdList);
						
						pidWithNameMap.put(processId,procName);
						
						pidWithValueMap.put(processId,new Double(indataVal));
					}
					
					// Only these two tables are published for getUserProcessInputDelay.
					processIdWithValueHash = pidWithValueMap;
					processNameWithIDHash=processNameWithPidListMap;
				}else{
					System.out.println("["+entity+"]"+" Failed to get NbtName for "+targetHost);

					if(this.egPerfUtilForUserProcess!=null){
						this.egPerfUtilForUserProcess.stop();
						this.egPerfUtilForUserProcess=null;
					}
				}
			}
				
		} catch(Exception e){
			e.printStackTrace();
		}
		
		
	}
	
	//To get the os details fast
	private String getOSName(){
		// Sets isWindows2019 as a side effect, from whether the name contains '2019'. Agent mode
		// prefers WindowsOsHelper's non-blank result over os.name. Agentless mode always takes the
		// helper's result for the NetBIOS host, so a null from it gives a null name and false.
		String osName = "";
		if(!meAgentless){
			osName = System.getProperties().getProperty("os.name");
			WindowsOsHelper osh = new WindowsOsHelper(reportingName, meAgentless);
			String retOsName =  osh.setOs();
			if(retOsName != null && retOsName.trim().length() > 0){
				osName = retOsName;
			}
		}else{
			//fetching os details from registry rather than tool
			checkNbt();
			if(nbtName==null || nbtName.length()==0){
				osName=this.alos;
			}
			WindowsOsHelper osh = new WindowsOsHelper(nbtName, reportingName, meAgentless);
			String retOsName =  osh.setOs();
			osName = retOsName;
		}
				
		if(osName != null && osName.indexOf("2019") > -1){
			isWindows2019 = true;
		}else{
			isWindows2019=false;
		}
		
		return osName;
	}
	
	public long getRandom(int avgRandTime) {
		// Maps r = EgMainAgent.getRandom() linearly to avg*0.5 + r*avg and truncates to long; e.g.
		// avg 12 and r 0.25 give 6 + 3 = 9.
		double maxR = avgRandTime * 1.5;
		double minR = avgRandTime * 0.5;
		double result = minR + (EgMainAgent.getRandom() * (maxR - minR));
	
		return (long) result;
	}
	
	//for browser support
	private void setBrowserDetails(){
		// Collects browser window details per pid into browserHash by running BrowserUtil.exe
		// through ProcessStarter.exe, and requires .NET 3.5 or later. In agentless mode the three
		// files are first copied to the remote host when missing. IE and Edge pids from the last
		// process query that got no window entry receive a placeholder entry.
		String processStarterPath = EgInstallInfo.getInstallDir() + "/lib/ProcessStarter.exe";
		String browserExePath = EgInstallInfo.getInstallDir() + "/lib/BrowserUtil.exe";
		String mshtml= EgInstallInfo.getInstallDir() + "/lib/Microsoft.mshtml.dll";
		
		browserHash = new Hashtable();
		ArrayList outList = new ArrayList();
		
		
		if(meAgentless){
			checkNbt();
			if(nbtName==null){
				return;
			}
			// Any failure in the agentless path is swallowed, leaving outList empty, so the method
			// ends at the size check below.
			try{
				EgDotNetHelper h=new EgDotNetHelper(nbtName, reportingName, meAgentless);

				h.setDotNetVersions();
				double version=h.getLatestDotNetVersion();
				if(version<3.5){
					return;
				}

				XCmdGeneric xcmd=new XCmdGeneric(nbtName);
				
				boolean isExeExist = xcmd.checkForExeOnRemote("BrowserUtil.exe");
				if(!isExeExist){
					xcmd.copyExeToRemote(browserExePath,true);
				}
				
				isExeExist = xcmd.checkForExeOnRemote("Microsoft.mshtml.dll");
				if(!isExeExist){
					xcmd.copyExeToRemote(mshtml,true);
				}
				
				isExeExist = xcmd.checkForExeOnRemote("ProcessStarter.exe");
				if(!isExeExist){
					xcmd.copyExeToRemote(processStarterPath,true);
				}

				String browserExecCmd = EgInstallInfo.getXCmdRemoteDirectory()+"ProcessStarter.exe "+ EgInstallInfo.getXCmdRemoteDirectory() + "BrowserUtil.exe";

				System.out.println("[VTAppTest] Agentless setBrowserDetails browserExecCmd "+browserExecCmd);

				ArrayList al = xcmd.executeRemoteCommand(browserExecCmd);

				System.out.println("[VTAppTest] Agentless setBrowserDetails al "+al);

				if(al==null || al.size()<2){
					return;
				}	

				outList = (ArrayList)al.get(0);
			}catch(Exception e){

			}
		}else{
			
			EgDotNetHelper h=new EgDotNetHelper();
			h.setDotNetVersions();
			

			double version=h.getLatestDotNetVersion();
			System.out.println("[VTAppTest] latestDotNetVersion "+version);
			
			if(version<3.5){
				return;
			}
			String browserExecCmd = processStarterPath + " " + browserExePath;
			System.out.println("[VTAppTest] setBrowserDetails browserExecCmd "+browserExecCmd);
			EgBrowserUtil egb = new EgBrowserUtil(browserExecCmd);
			egb.execute();
			outList = egb.getLines();
			System.out.println("[VTAppTest] outList "+outList);
		}
		
		if(outList == null || outList.size() == 0){
			return;
		}
		
		int l = outList.size();
		
		for(int x=0;x<l;x++){
			
			String line = (String)outList.get(x);
			System.out.println("[VTAppTest] line:..."+line);
			if(line == null || line.trim().length() == 0){
				continue;
			}
			line = line.trim();
			if(!line.startsWith("IE_PID")){
				continue;
			}
			
			ArrayList tokenList = myTokenizer(line,"~!!~");
			
			// Lines split into fewer than four parts are skipped, and parts beyond the fourth are
			// ignored. Each kept line adds one [class, title] pair to its pid's list.
			if(tokenList == null || tokenList.size() < 4){
				continue;
			}
			
			String useless = (String)tokenList.get(0);
			String pid = (String)tokenList.get(1);
			String className = (String)tokenList.get(2);
			String title = (String)tokenList.get(3);
			
			ArrayList pidList = (ArrayList)browserHash.get(pid);
			
			ArrayList tmpList = null;
			if(pidList == null || pidList.size() == 0){
				pidList = new ArrayList();				
			}
			
			tmpList = new ArrayList();
			tmpList.add(className);
			tmpList.add(title);
			pidList.add(tmpList);
			browserHash.put(pid,pidList);
		}//end for
		
		System.out.println("[VTAppTest] setBrowserDetails browserHash "+browserHash);		
		System.out.println("[VTAppTest] setBrowserDetails iePidList "+iePidList +" and size =>"+iePidList.size());
		
		if(iePidList != null && iePidList.size() > 0){
			
			// All IE pids without an entry share this single list, which holds one ['IEFrame',
			// '-'] pair, the same shape as the entries built above.
			ArrayList tmpL = new ArrayList();
			ArrayList ieTmpL = new ArrayList();
			ieTmpL.add("IEFrame");
			ieTmpL.add("-");
			tmpL.add(ieTmpL);			
			int ieSize = iePidList.size();
			String pid = "";
			
			for(int x=0;x<ieSize;x++){
				pid = (String)iePidList.get(x);
				if(pid == null || pid.trim().length() == 0){
					continue;
				}
				
				ArrayList tmpBrw = (ArrayList)browserHash.get(pid);
				
				if(tmpBrw != null){
					continue;
				}
				
				browserHash.put(pid,tmpL);//add to browser hash
			}			
		} 
		
		//added for edge browser support
		
		if(edgePidList != null && edgePidList.size() > 0){
			// Edge pids share one flat ['MicrosoftEdgeFrame', '-'] list, not a list of pairs as IE
			// pids get, so readers of browserHash meet both shapes.
			ArrayList tmpEdgeBrw = new ArrayList();
			String edgePid = "";
			
			tmpEdgeBrw.add("MicrosoftEdgeFrame");
			tmpEdgeBrw.add("-");			
			int edgeSize = edgePidList.size();
			
			for(int x=0;x<edgeSize;x++){
				edgePid = (String)edgePidList.get(x);
				
				if(edgePid == null || edgePid.trim().length() == 0){
					continue;
				}
				edgePid = edgePid.trim();
				
				ArrayList tmpBrw = (ArrayList)browserHash.get(edgePid);
				
				if(tmpBrw != null){
					continue;
				}
				browserHash.put(edgePid,tmpEdgeBrw);//add to browser hash
			}//end for
		}
		
		System.out.println("[VTAppTest] setBrowserDetails All browserHash "+browserHash);
	}
	
	public ArrayList myTokenizer(String str, String parsechr) {
		// Splits str on a literal, possibly multi-character separator and trims each part, keeping
		// empty parts. Example: 'IE_PID~!!~42~!!~IEFrame~!!~Home' gives ['IE_PID', '42',
		// 'IEFrame', 'Home'], and a trailing separator adds a final ''. Null or empty input gives
		// an empty list.
		if(str==null || str.length()==0){
			return new ArrayList();
		}
		ArrayList list = new ArrayList();
		String nextToken = null;
		int from = 0;
		int to = 0;
		to = str.indexOf(parsechr,from);
		while(to>=0){
			nextToken = str.substring(from, to).trim();
			list.add(nextToken);
			from = to+parsechr.length();
			to = str.indexOf(parsechr,from);
		}
		nextToken = str.substring(from).trim();
		list.add(nextToken);
		return list;
	}
	
	public void removeJNIFromMemory(){
	}
	
}
