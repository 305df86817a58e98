/*
 * Gathers per-application process metrics for the processes that "query process *" lists in user
 * sessions on a Windows host, either on the local machine or remotely through XCmdGeneric and
 * CtxAppHelper. The constructor reads the test parameters and builds a pattern string. Each
 * computeMeasures call does several steps in order. It rebuilds the pattern arrays when needed and
 * lists session processes into the parallel cProcessname/cpid/cUserName lists. It loads
 * per-process statistics into the parallel jni*List fields, groups matching pids under each
 * pattern in map, then sums their statistics and emits one measure per pattern through
 * addNewMeasure. freeTest resets the per-run lists and maps between runs.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class TermAppTest extends GenericTest {
	private EgUtilities egutil;

	/**
	 * Holds the '#'-joined pattern string that computeMeasures hands to initialize.
	 */
	String pattern = "";

	/**
	 * Gets at most one entry from the constructor: the '|'-joined "AppN:name" string built from
	 * the configured list; it stays empty for "all" or when no list is given.
	 */
	ArrayList al_patterns;

	boolean isWindowsOS;

	/**
	 * Per-pattern totals, indexed like patterns; initialize reallocates them and computeMeasures
	 * zeroes and refills them on every run.
	 */
	public double[] cpuUtil, memUtil, handleCount, ioDataBytes,
			ioDataOps, ioReadBytes, ioWriteBytes,
			pageFiles, threadCount, virtualBytes,
			workingSet;
	public String[] names, patterns;
	/**
	 * Per pattern, the number of matched pids for which getProcessStats returned data.
	 */
	public int[] countProcesses;
	public int patternCount = 0;

	private XCmdGeneric xcmdG = null;

	/**
	 * cProcessname, cpid and cUserName are appended per accepted "query process" line, and
	 * computeMeasures reads cpid and cUserName at the same index j as cProcessname.
	 */
	Vector processIndex = new Vector();
	ArrayList cProcessname = new ArrayList(),
			cpid = new ArrayList(),
			cUserName = new ArrayList();

	/**
	 * Parallel per-process lists filled by getProcessInfo; the position of a pid in jniPidList
	 * selects its name and values in every other jni list.
	 */
	ArrayList jniPnList = new ArrayList();
	ArrayList jniPidList = new ArrayList();
	ArrayList jniCpuList = new ArrayList();
	ArrayList jniMemList = new ArrayList();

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
	 * currCount cycles through 0..rediscCount-1, and the configured patterns are rebuilt only when
	 * it is 0, so once in every six runs.
	 */
	private static int rediscCount = 6;
	int currCount = 0;
	/**
	 * Replaced in the constructor when EgTesterInfo supplies a non-empty list of known types.
	 */
	private	String[] allKnownTypes = {".exe",".com",".bat",".wav",".wsf",".vbs",".prn"};

	/**
	 * Printed when the constructor gets fewer than four arguments.
	 */
	public static String syntax = "TermAppTest -host <host> -port <port>";
	String appList = null;

	boolean userConfiguredApp  = false;
	boolean allProcs = false;

	ArrayList listOfApps = new ArrayList();

	String OS;
	/**
	 * checkStartsWith applies substring matching only to patterns shorter than this length.
	 */
	private static int maxQueryProcessLen = 15;

	CtxAppHelper helper = null;
	public static void main(String[] args) {
		new TermAppTest(args).executeTest();
	}
	/**
	 * map goes from pattern key to a comma-joined pid list, and ddHash goes from the same key to
	 * the comma-joined user names of those pids; all four maps are recreated on each run.
	 */
	public Hashtable ddHash= new Hashtable();
	public Hashtable map = new Hashtable();
	public Hashtable realNames=new Hashtable();
	public Hashtable alias = new Hashtable();

	/**
	 * Filled by setClientNameWithUserName: session name to list of user names, and first output
	 * field to session name.
	 */
	private Hashtable sessionWithUserHash = new Hashtable();
	private Hashtable sessionNameHash = new Hashtable();
	/**
	 * Pid to parent pid, rebuilt by getProcessInfo.
	 */
	public Hashtable processidWithParentIdHash = new Hashtable();
	/**
	 * Pid to a list of two-element [name, value] lists, rebuilt by setBrowserDetails.
	 */
	public Hashtable browserHash = new Hashtable();
	private ArrayList iePidList = new ArrayList();

	private boolean isReportByDomainName = false;
	/**
	 * Counts agentless runs of setClientNameWithUserName; the remote executable check happens only
	 * when it is 0.
	 */
	private int tsClientCheckCt = 0;
	private static int maxTsClientCheckCt = 12;

	private boolean isEnableBrowserMonitoring=false;
	private boolean isWin2003 = false;
	private boolean isShowOnlyActiveApps=false;
	public boolean isWindows2019 = false ;
	private static String userInputDelayPerProcessObject =  "User Input Delay per Process";
	private static String[] userInputDelayCounters = {"Max Input Delay"} ;
	/**
	 * processIdWithValueHash maps a pid to its delay value already divided by 1000, and
	 * processNameWithIDHash maps a process name without ".exe" to its pid list.
	 */
	public Hashtable processIdWithValueHash = new Hashtable();
	public Hashtable processNameWithIDHash = new Hashtable();
	/**
	 * Taken from helper.apppidMap in getProcessInfo, or a new empty table when that is null.
	 */
	public Hashtable AppPidMap = null;

	private EgJNIUtil egPerfUtilForUserProcess = null;

	public TermAppTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		nonZeroDefault = false;
		userConfiguredApp = false;
		// With fewer than four arguments, prints the usage and returns before any parameter is
		// read.
		if(args.length == 0 || args.length < 4) {
			System.err.println(syntax);
			return;
		}
		EgTesterInfo egti = new EgTesterInfo("agent");
		// The default extension list is kept when EgTesterInfo returns null or an empty array.
		String knownTypes[] = egti.getKnownTypes();
		if(knownTypes != null && knownTypes.length != 0) {
			allKnownTypes = knownTypes;
		}
		String param = getValueForParam("Report_by_domain_name");
		// Only "yes" or "true" in any case turns the option on; any other value, or no value,
		// turns it off.
		if(param != null && (param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true"))) {
			isReportByDomainName= true;
		}
		else {
			isReportByDomainName = false;
		}
		param = getValueForParam("Enable_browser_monitoring");
		// Unlike the domain-name option, an absent value leaves the field at its default of false.
		if(param != null) {
			if(param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true")) {
				isEnableBrowserMonitoring= true;
			}
			else {
				isEnableBrowserMonitoring = false;
			}
		}
		param = getValueForParam("Show_only_active_apps");
		if(param != null) {
			if(param.equalsIgnoreCase("yes") || param.equalsIgnoreCase("true")) {
				isShowOnlyActiveApps = true;
			}
			else {
				isShowOnlyActiveApps = false;
			}
		}

		appList = getValueForParam("apps");
		// "apps" takes precedence, and "process" is read only when "apps" is missing or empty.
		if(appList == null || appList.length() == 0) {
			appList = getValueForParam("process");
		}
		// In agent mode the OS name comes from the local JVM; in agentless mode it is taken from
		// alos.
		if(!meAgentless) {
			egutil = EgUtilities.createInstance();
			OS = System.getProperty("os.name").toLowerCase();
			if(OS != null && OS.length() > 0) {
				OS = OS.toLowerCase();
				// isWin2003 keeps computeMeasures from calling setBrowserDetails.
				if(OS.indexOf("windows xp") > -1 || OS.indexOf("2003") > -1) {
					isWin2003 = true;
				}
			}
		}
		else OS = alos;
		isWindowsOS = true;		al_patterns = new ArrayList();

		// Example: "notepad, calc" gives two trimmed tokens and the single entry
		// "App0:notepad|App1:calc".
		if(appList != null && !appList.equalsIgnoreCase("all")) {
			userConfiguredApp = true;
			StringTokenizer st = new StringTokenizer(appList, ",");
			int nTokens = st.countTokens();
			String token = null;
			String tmpPattern = "";
			for(int i=0; i < nTokens; i++) {
				token = st.nextToken();
				if (token != null) {
					token = token.trim();
					if(i == 0) tmpPattern = "App"+i+":"+token;
					else tmpPattern += "|App"+i+":"+token;
				}
			}
			al_patterns.add(tmpPattern);
		}else if (appList != null && appList.equalsIgnoreCase("all")) {
			allProcs = true;
			isDynamicInfoTest = true;
		}
	}


	@Override
	public void computeMeasures(Hashtable optionsHash) {
		// Perfmon mode needs the NetBIOS name; without it the run ends and the helper and remote
		// command objects are dropped, so the next run creates them again.
		if(isPerfmon) {
			checkNbt();
			if(nbtName == null) {
				errorMsg = "Failed to get the NETBios name for  "+targetHost;
				setErrorMessage(errorMsg);
				removeJNIFromMemory();
				helper = null;
				xcmdG = null;
				return;
			}
			// The helper is created once and then reused across runs.
			if(helper == null) {
				helper = new CtxAppHelper(nbtName, OS,true);
			}

		}else{
			if(!meAgentless) {
				if(helper == null) {
					helper = new CtxAppHelper(true);
				}
			}
		}

		// Must run before getProcessNameAndIdFromTerm, which looks up sessionNameHash when it
		// fills cUserName.
		if(isReportByDomainName) {
			setClientNameWithUserName();
		}

		// Configured patterns are re-initialized on the first run and again whenever currCount
		// wraps to 0; all-process mode rebuilds them further down instead.
		if(currCount == 0 && !allProcs ) {
			if(al_patterns.size() == 0) return;
			for(int i=0; i < al_patterns.size(); i++) {
				if(userConfiguredApp) {
					pattern = (String)al_patterns.get(i);
					// initialize splits on '#', so "App0:notepad|App1:calc" becomes
					// "App0:notepad#App1:calc".
					pattern = pattern.replace('|', '#');	//replace | with # to avoid conflicts
				}
				else{
					if(i == 0) pattern = (String)al_patterns.get(i);
					else pattern += "#"+(String)al_patterns.get(i);
				}
			}
			initialize(pattern);
			if(patterns == null || patterns.length == 0) {
				setErrorMessage("No patterns found!");
				return;
			}
		}
		// With rediscCount 6, currCount goes 1, 2, 3, 4, 5, then back to 0.
		currCount++;
		if(currCount >= rediscCount) currCount = 0;
		// listOfApps holds each distinct process name collected by getProcessNameAndIdFromTerm,
		// and it is turned into "App0:a#App1:b#…" for initialize.
		if (allProcs) {
			getProcessNameAndIdFromTerm();
			if(listOfApps == null || listOfApps.size() <= 0 || cProcessname == null) return;
			String tmpPattern = "";
			String token = null;
			for(int i=0; i < listOfApps.size(); i++) {
				token = ((String)listOfApps.get(i)).trim();
				if (i == 0)
					tmpPattern = "App"+i+":"+token;
				else
					tmpPattern += "#"+"App"+i+":"+token;
			}
			initialize(tmpPattern);
			if(patterns == null || patterns.length == 0) {
				setErrorMessage("No patterns found.");
				return;
			}
		}else{
			getProcessNameAndIdFromTerm();
		}

		// Must follow the process listing, because setBrowserDetails reads the iexplore.exe pids
		// collected there.
		if(isEnableBrowserMonitoring && !isWin2003) {
			setBrowserDetails();
		}
		// Must precede the per-pattern loop, which reads the delay tables; getOSName, called
		// inside it, also sets isWindows2019.
		getUserProcessInputDelayInfo();
		// Recreating these maps drops the pids grouped in the previous run.
		map= new Hashtable();
		ddHash= new Hashtable();
		realNames=new Hashtable();
		alias = new Hashtable();
		String pattern="";
		ArrayList pCodes;
		// Fills the jni lists that getProcessName and getProcessStats search.
		getProcessInfo();
		// First pass: groups the pids of matching session processes under each pattern key in map,
		// and their user names in ddHash.
		for(int i=0; i < patterns.length; i++) {
			pattern = patterns[i];
			StringTokenizer st = new StringTokenizer(pattern, ":");
			String name="";
			// An entry such as "x:foo" splits into the key "x" and the extra name "foo"; a
			// single-part entry keeps an empty name.
			if(st.countTokens() == 2) {
				pattern = st.nextToken();
				name = st.nextToken();
			}
			// keep matching against the configured pattern even if it gets replaced below
			String matchPattern = pattern;
			String c1="", c2="";
			for(int j=0; j < cProcessname.size(); j++) {
				c1 = (String)cProcessname.get(j);
				c1 = c1.trim();
				// A process matches on equality ignoring case, on checkStartsWith against the key,
				// or on checkStartsWith against the extra name.
				if(matchPattern.equalsIgnoreCase(c1)|| checkStartsWith(c1, matchPattern) ||
						(name != null && name.length() > 0 && checkStartsWith(c1, name))) {
					// Only pids that are also in the statistics lists count; c1 becomes the
					// lowercase name from those lists.
					c1 = getProcessName((String)cpid.get(j));
					if(c1 != null) {
						//if the pattern contains ..., use the actual name in the pattern
						if(pattern.indexOf("...") > 0) {
							pattern = c1;
							patterns[i] = pattern;
						}
						//if the process name contains ..., replace the process name with the actual process name
						c2 = ((String)cProcessname.get(j)).trim();
						if(c2.indexOf("...") > 0) {
							cProcessname.set(j, c1);
						}

						// Example: two matching pids 412 and 980 give map "notepad" → "412,980"
						// and ddHash "notepad" → "userA,userB".
						if(map.containsKey(pattern)) {
							String pids = (String)map.get(pattern);
							pids += ","+(String)cpid.get(j);
							map.put(pattern, pids);
							String tempID=(String)ddHash.get(pattern);
							tempID+=","+(String)cUserName.get(j);
							ddHash.put(pattern,tempID);
						}
						else {
							String pids = (String)cpid.get(j);
							map.put(pattern, pids);
							ddHash.put(pattern, (String)cUserName.get(j));
						}   //else
					}

				}
			}

		}  // for
		// The arrays outlive each run, so the totals start again from zero here.
		for(int i=0; i < patterns.length; i++) {
			countProcesses[i] = 0;
			cpuUtil[i] = 0;
			memUtil[i] = 0;
			handleCount[i] = 0;
			ioDataBytes[i] = 0;
			ioDataOps[i] = 0;
			ioReadBytes[i] = 0;
			ioWriteBytes[i] = 0;
			pageFiles[i] = 0;
			threadCount[i] = 0;
			virtualBytes[i] = 0;
			workingSet[i] = 0;
		}
		String pids;
		// Second pass: sums the statistics of each pattern's pids and emits the measure.
		for(int i=0; i < patterns.length; i++) {
			pattern = patterns[i];
			StringTokenizer st = new StringTokenizer(pattern, ":");
			String name="", dname = "";
			if(st.countTokens() == 2) {
				pattern = st.nextToken();
				name = st.nextToken();
			}
			// map is keyed by the part before ':', so the key has to be split again here.
			pids = (String)map.get(pattern);
			pCodes = null;
			if(pids != null) {
				pids = pids.trim();
				if(pids.length() > 0) {
					StringTokenizer st1 = new StringTokenizer(pids, ",");
					double procStats[];
					String pid;
					while (st1.hasMoreTokens()) {
						pid = st1.nextToken().trim();
						procStats = getProcessStats(pid);
						// Pids whose cpu or memory value could not be parsed give null and are
						// left out of every total.
						if(procStats == null || procStats.length == 0) continue;
						// procStats[0] is always 1, so this counts the pids that have statistics.
						countProcesses[i] += procStats[0];
						cpuUtil[i] += procStats[1];
						memUtil[i] += procStats[2];
						handleCount[i] += procStats[3];
						ioDataBytes[i] += procStats[4];
						ioDataOps[i] += procStats[5];
						ioReadBytes[i] += procStats[6];
						ioWriteBytes[i] += procStats[7];
						pageFiles[i] += procStats[8];
						threadCount[i] += procStats[9];
						virtualBytes[i] += procStats[10];
						workingSet[i] += procStats[11];
						dname = getProcessName(pid);
						if(patterns[i].indexOf("...") > 0) {
							patterns[i] = dname;
						}
						// Resolved names feed pCodes, and its first entry selects the input-delay
						// lookup below.
						if(dname == null) continue;
						if(pCodes == null) pCodes = new ArrayList();
						if(!pCodes.contains(dname)) {
							pCodes.add(dname);
						}
					}
				}
			}

			// When only active apps are shown, a pattern with no counted process produces no
			// measure.
			if(isShowOnlyActiveApps && countProcesses[i] <= 0) continue;
			// Any total that came out negative is reported as -5.
			handleCount[i] = handleCount[i] < 0 ? -5 : handleCount[i];
			threadCount[i] = threadCount[i] < 0 ? -5 : threadCount[i];
			ioDataBytes[i] = ioDataBytes[i] < 0 ? -5 : ioDataBytes[i];
			ioDataOps[i] = ioDataOps[i] < 0 ? -5 : ioDataOps[i];
			ioReadBytes[i] = ioReadBytes[i] < 0 ? -5 : ioReadBytes[i];
			ioWriteBytes[i] = ioWriteBytes[i] < 0 ? -5 : ioWriteBytes[i];
			pageFiles[i] = pageFiles[i] < 0 ? -5 : pageFiles[i];
			virtualBytes[i] = virtualBytes[i] < 0 ? -5 : virtualBytes[i];
			workingSet[i] = workingSet[i] < 0 ? -5 : workingSet[i];

			double max = 0 , avg = 0;
			// The input delay is looked up by the first resolved process name matched by this
			// pattern; with no match an empty name is passed, which finds no entry.
			ArrayList uiDelayValues = getUserProcessInputDelay(pCodes != null && pCodes.size() > 0 ? (String)pCodes.get(0) : "");
			if(uiDelayValues != null && uiDelayValues.size() >= 2) {
				max = ((Double)uiDelayValues.get(0)).doubleValue();
				avg = ((Double)uiDelayValues.get(1)).doubleValue();
			}
			ArrayList info = new ArrayList();
			info.add(new Double(countProcesses[i]));
			cpuUtil[i] = EgMainAgent.checkCpuCap(cpuUtil[i]);
			info.add(new Double(cpuUtil[i]));
			info.add(new Double(memUtil[i]));

			// With measureCount of 3 or less, only count, cpu and memory are sent; otherwise 14
			// values follow in the order added here.
			if (this.measureCount > 3) {
				info.add(new Double(handleCount[i]));
				info.add(new Double(threadCount[i]));
				info.add(new Double(ioDataBytes[i]));
				info.add(new Double(ioDataOps[i]));
				info.add(new Double(ioReadBytes[i]));
				info.add(new Double(ioWriteBytes[i]));
				info.add(new Double(pageFiles[i]));
				info.add(new Double(virtualBytes[i]));
				info.add(new Double(workingSet[i]));
				info.add(new Double(max));
				info.add(new Double(avg));
			}
			// The measure is keyed by the local pattern, which is the part before any ':'.
			addNewMeasure(pattern, info);

		}
	}


	@Override
	public void freeTest() {
		// Resets per-run state only; patterns, the total arrays, currCount and listOfApps keep
		// their values for the next computeMeasures.
		cProcessname = new ArrayList();
		cpid = new ArrayList();
		cUserName= new ArrayList();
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
		if(helper != null) {
			helper.apppidMap = new Hashtable();
		}
		this.AppPidMap = new Hashtable();
		this.sessionWithUserHash = new Hashtable();
		this.sessionNameHash = new Hashtable();
		this.browserHash = new Hashtable();
		this.iePidList = new ArrayList();
		this.processidWithParentIdHash = new Hashtable();
	}

	/**
	 * Linear search returning the lowercase name stored by getProcessInfo, or null when the pid
	 * was not seen; with duplicate pids the first one wins.
	 */
	public String getProcessName(String pid) {

		int index = -1;
		index = jniPidList.indexOf(pid);
		if (index < 0) {
			return null;
		}else {
			return (String) jniPnList.get(index);
		}
	}

	/**
	 * Returns 12 values: a count of 1, reported cpu, memory, handles, io data bytes, io data ops,
	 * read bytes, write bytes, page faults, threads, virtual bytes and working set. It returns
	 * null when the pid is unknown or its cpu or memory cannot be parsed.
	 */
	public double[] getProcessStats(String pid) {

		int index=-1;
		index = jniPidList.indexOf(pid);
		if(index < 0)
			return null;

		double cpu = -1.0, mem = -1.0, rcpu = -1.0, handle = -1, ioDatama = -1,
				ioDataops = -1, ioRead = -1, ioWrite = -1, pf = -1, threadCnt = -1,
				vBytes = -1, workSet = -1;
		try{
			cpu = Double.parseDouble((String) jniCpuList.get(index));
		}catch(Exception ex) {
			return null;
		}

		try{
			mem = Double.parseDouble((String) jniMemList.get(index));
		}catch(Exception ex) {
			return null;
		}

		// The raw cpu passes through EgMainAgent.reportCpu, and agentless mode passes the NetBIOS
		// name as well; negative results are clamped to 0.
		if(!meAgentless)
			rcpu = EgMainAgent.reportCpu(cpu);
		else rcpu = EgMainAgent.reportCpu(cpu, nbtName);
		if (rcpu < 0) rcpu = 0;
		if(mem < 0) mem = 0;

		// The remaining fields fall back to 0 on a parse failure or a missing index, instead of
		// rejecting the pid.
		handle= 0;
		try{
			handle = Double.parseDouble((String) jniHandleCountList.get(index));
		}catch(Exception ex) {
			handle= 0;
		}

		ioDatama= 0;
		try{
			ioDatama = Double.parseDouble((String) jniIoDataBytesList.get(index));
		}catch(Exception ex) {
			ioDatama= 0;
		}

		ioDataops= 0;
		try{
			ioDataops = Double.parseDouble((String) jniIoDataOpsList.get(index));
		}catch(Exception ex) {
			ioDataops= 0;
		}

		ioRead= 0;
		try{
			ioRead = Double.parseDouble((String) jniIoReadBytesList.get(index));
		}catch(Exception ex) {
			ioRead= 0;
		}

		ioWrite= 0;
		try{
			ioWrite = Double.parseDouble((String) jniIoWriteBytesList.get(index));
		}catch(Exception ex) {
			ioWrite= 0;
		}

		pf= 0;
		try{
			pf = Double.parseDouble((String) jniPageFaultsList.get(index));
		}catch(Exception ex) {
			pf= 0;
		}

		threadCnt= 0;
		try{
			threadCnt = Double.parseDouble((String) jniThreadCountList.get(index));
		}catch(Exception ex) {
			threadCnt= 0;
		}

		vBytes= 0;
		try{
			vBytes = Double.parseDouble((String) jniVirtualBytesList.get(index));
		}catch(Exception ex) {
			vBytes= 0;
		}

		workSet= 0;
		try{
			workSet = Double.parseDouble((String) jniWorkingSetList.get(index));
		}catch(Exception ex) {
			workSet= 0;
		}

		double stats[] = new double[12];
		stats[0] = 1;
		stats[1] = rcpu;
		stats[2] = mem;
		stats[3] = handle;
		stats[4] = ioDatama;
		stats[5] = ioDataops;
		stats[6] = ioRead;
		stats[7] = ioWrite;
		stats[8] = pf;
		stats[9] = threadCnt;
		stats[10] = vBytes;
		stats[11] = workSet;

		return stats;
	}//end of getProcessStats

	/**
	 * With isShowProcessDesc set, only equality ignoring case counts. Otherwise a pattern shorter
	 * than 15 characters matches when it occurs anywhere in the trimmed lowercase name; for
	 * example, "note" matches "Notepad.exe". Longer patterns never match here.
	 */
	private boolean checkStartsWith(String pName, String pattern) {
		if(EgMainAgent.isShowProcessDesc) {
			return (pName.equalsIgnoreCase(pattern));
		}
		if(pattern.length() < this.maxQueryProcessLen) {
			if(pName.equalsIgnoreCase(pattern)) {
				return true;
			}else{
				if(pName == null || pName.trim().length() <= 0 || pattern == null || pattern.trim().length() <= 0) {
					return false;
				}
				pName = pName.trim();
				pattern = pattern.trim();
				pName = pName.toLowerCase();
				pattern = pattern.toLowerCase();
				return (pName.startsWith(pattern) || pName.indexOf(pattern) > -1);
			}
		}
		return false;
	}	//end of checkStartsWith

	/**
	 * Splits on '#', drops repeated tokens and keeps only tokens that contain ':'. Example:
	 * "App0:Calc#App1:calc" gives one pattern "calc". A three-part token such as "App0:x:*foo*"
	 * gives "x:foo" with the outer '*' removed, and a lone "*" is skipped. The pattern and total
	 * arrays are then reallocated to the number of distinct names.
	 */
	private void initialize(String pat) {
		ArrayList al_tmp = new ArrayList();

		//split the pat data and remove duplicates
		StringTokenizer st = new StringTokenizer(pat, "#");
		int nTokens = st.countTokens();
		String token = null;
		for (int i=0; i < nTokens; i++) {
			token = st.nextToken();
			if(!al_tmp.contains(token)) {
				al_tmp.add(token);
			}
		}

		int n = al_tmp.size();
		String name;
		ArrayList al_names = new ArrayList();

		ArrayList al_temp = new ArrayList();

		for(int i=0; i < n; i++) {

			st = new StringTokenizer((String)al_tmp.get(i), ":");

			if(st.countTokens() > 1) {
				if(st.countTokens() == 3) {
					st.nextToken();
					token = st.nextToken();
					String nm = st.nextToken();
					if(nm == null || nm.length() == 0) continue;
					nm = nm.trim();
					if(nm.equals("*")) continue;
					if(nm.startsWith("*")) nm = nm.substring(1, nm.length());
					if(nm.endsWith("*")) nm = nm.substring(0, nm.length()-1);
					nm = nm.toLowerCase();
					if(!al_names.contains(token+":"+nm))
						al_names.add(token+":"+nm);
				}else{
					st.nextToken();
					name = st.nextToken();
					// Names are lowercased unless descriptions are shown, because the stored
					// process names are lowercase too.
					if(!EgMainAgent.isShowProcessDesc) name = name.toLowerCase();
					if(!al_names.contains(name))
						al_names.add(name);
				}
			}
		}
		patternCount = al_names.size();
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
		// With no names the arrays are still allocated with length 0 before the error is set, so
		// callers see an empty patterns array.
		if(patternCount == 0) {
			errorMsg = "There is no pattern to execute the Test";
			setErrorMessage(errorMsg);
			return;
		}
		for(int i=0; i < patternCount; i++) {
			patterns[i] = (String)al_names.get(i);
		}
	}

	/**
	 * Suffix test, case-sensitive, against allKnownTypes; for example, "a.exe" matches ".exe" but
	 * "A.EXE" does not.
	 */
	private boolean isKnownType(String appName) {
		if(allKnownTypes == null)
			return false;
		for(int i=0; i < allKnownTypes.length; i++) {
			if(appName.endsWith(allKnownTypes[i])) return true;
		}
		return false;
	}

	/**
	 * Keeps the text after the last backslash: "C:\dir\a.exe" gives "a.exe"; null and empty input
	 * are returned unchanged.
	 */
	private String getApplicationName(String fullPath) {
		if (fullPath == null || fullPath.equals("")) return fullPath;
		if (fullPath.lastIndexOf("\\") != -1)
			fullPath = fullPath.substring(fullPath.lastIndexOf("\\") + 1);
		return fullPath;
	}

	/**
	 * Compares in upper case and returns -1 when either string is null or empty.
	 */
	private int indexOfIgnoreCase(String source, String pattern) {
		if (source == null || source.equals("")) return -1;
		if (pattern == null || pattern.equals("")) return -1;
		source = source.toUpperCase();
		pattern = pattern.toUpperCase();
		int index = -1;
		index = source.indexOf(pattern);
		return index;
	}

    /**
     * Lists session processes either through EgTermProcs locally or through the remote command,
     * whose result must have at least two elements with the output lines first. It fills cpid,
     * cUserName and cProcessname, and records iexplore.exe pids.
     */
    private void getProcessNameAndIdFromTerm() {
    	ArrayList lines = null;

    	String command = "query process *";
		String token1 = null;
		String token2 = null;
		String token3 = null;
		String token4 = null;
		String token5 = null;
		String userName = null;
		String sessionName = null;
		String sessionId = null;
		cProcessname = new ArrayList();
		cUserName= new ArrayList();
		cpid= new ArrayList();
		this.iePidList = new ArrayList();

		ArrayList resultsArr = new ArrayList();
		if(!meAgentless ) {
			EgTermProcs justq = new EgTermProcs();
			justq.execute();
			lines = justq.getLines();
		}else {

			try {
				if(xcmdG == null)
					xcmdG = new XCmdGeneric(nbtName);
				resultsArr = xcmdG.executeRemoteCommand(command);
			}catch(Exception ex) {
				ex.printStackTrace();
				resultsArr = null;
			}
			if(resultsArr == null || resultsArr.size() < 2) {
				System.out.println("Failed to run"+command);
				return;
			}
			lines = (ArrayList)resultsArr.get(0);
		}


		try {

			//Parse the results
			String agentCommand = null;
			String agentCommandStartsWith = null;
			agentCommand = EgLangInfo.getAgentCommandSearch(command,"USERNAME");
			agentCommandStartsWith = " "+agentCommand ;

			if (lines != null && lines.size() > 0) {
				int nlines = lines.size();
				for (int i=0; i < nlines; i++) {
					String line = (String)lines.get(i);
					line = line.trim();
					if(line.startsWith(agentCommandStartsWith)) {
						continue;
					}

					userName = ""; sessionName = ""; sessionId = ""; token1 = ""; token2 = ""; token3 = "";
					StringTokenizer st = new StringTokenizer(line);
					int n = st.countTokens();
					// Lines with fewer than four tokens are skipped; exactly four tokens are read
					// as user or session, session id, pid and image.
					if(n < 5 ) {
						if(n != 4) continue;
						token1 = st.nextToken();
						token2 = st.nextToken();
						token3 = st.nextToken();
						token4 = st.nextToken();
						if(token3.indexOf("#") > -1)
							continue;
						// A numeric fourth token means the line has no image name, so the line is
						// skipped.
						try{
							long seqNum = Long.parseLong(token4);
							continue;
						}catch(Exception ex) {
							// A first token containing '#' is a session name with no user;
							// otherwise it is the user, and the session is "-".
							if(token1.indexOf("#") > -1) {
								userName = "-";
								sessionName = token1;
							}else{
								userName = token1;
								sessionName = "-";
							}
						}
						// Processes in sessions whose names begin with any of the three listed
						// prefixes are excluded.
						if(sessionName.toLowerCase().startsWith("ica") || sessionName.toLowerCase().startsWith("console")
								|| sessionName.toLowerCase().startsWith("vmware-rds"))
							continue;
						sessionId = token2;
						// The pid has to parse as a long, or the line is dropped.
						try{
							long pid = Long.parseLong(token3);
							cpid.add(token3);
						}catch(Exception ex) {
							continue;
						}
						token5 = token4;
						if (token5.equalsIgnoreCase("iexplore.exe")) {
							iePidList.add(token3);
						}
					}else{
						// Example: "user name sess#3 2 4120 notepad.exe" yields user "user name",
						// session "sess#3", session id "2", pid "4120" and image "notepad.exe".
						token1 = st.nextToken();
						token2 = st.nextToken();
						sessionName = token2;
						userName = token1;
						// user names may contain spaces; collect tokens up to the session name
						while(token2.indexOf("#") < 0 && st.hasMoreTokens()) {
							userName = userName+" "+token2;
							token2 = st.nextToken();
						}
						if(token2.toLowerCase().startsWith("ica") || token2.toLowerCase().startsWith("console")
								 || token2.toLowerCase().startsWith("vmware-rds"))
							continue;
						// At least a session id, a pid candidate and one more token must remain.
						if(st.countTokens() < 3)
							continue;
						sessionId = st.nextToken();
						token4 = st.nextToken().trim();
						try {
							long pid = Long.parseLong(token4);
							cpid.add(token4);
						}catch(Exception ex) {
							// When the token after the session id is not numeric, the next token
							// is tried as the pid.
							if(st.countTokens() < 2)
								continue;
							token4 = st.nextToken().trim();
							try {
								long pid = Long.parseLong(token4);
								cpid.add(token4);
							}catch(Exception ex1) {
								continue;
							}
						}
						if(!st.hasMoreTokens())
							continue;
						token5 = st.nextToken().trim();

						if (token5.equalsIgnoreCase("iexplore.exe")) {
							iePidList.add(token4);
						}

						// Image names containing spaces are joined back together.
						while(st.hasMoreTokens()) {
							token5 = token5+" "+st.nextToken();
						}

					}
					
					//if preference set then replace the cUserName with domain name
					if(this.isReportByDomainName) {
						String domainName = (String)sessionNameHash.get(sessionId);
						if (domainName != null && domainName.length() > 0) 
							cUserName.add(domainName);
						else cUserName.add(userName);
					}else{
						cUserName.add(userName);
					}
					
					// Drops the extension unless the name ends in "...", then swaps in a non-empty
					// description from EgMainAgent.processNameDescHash looked up in lower case;
					// for example, "Notepad.exe" becomes "Notepad" and is looked up as "notepad".
					if(EgMainAgent.isShowProcessDesc) {
						String desc = null;
						if(!token5.endsWith("...")) {
							int lIndex = token5.lastIndexOf(".");
							if(lIndex > 0) {
								token5 = token5.substring(0, lIndex);
							}
						}
						desc = (String)EgMainAgent.processNameDescHash.get(token5.toLowerCase());
						if(desc != null && desc.trim().length() > 0) {
							token5 = desc;
						}
					}
					cProcessname.add(token5);
					if(allProcs && !listOfApps.contains(token5)) {
						listOfApps.add(token5);
					}
				}
			}

		}catch(Exception e) {
			e.printStackTrace();
		}

	}//End of getProcessNameAndId

	/**
	 * Fetches ';'-separated records from the helper in the order
	 * pid;name;cpu;mem;ppid;handles;ioDataBytes;ioDataOps;ioRead;ioWrite;pageFaults;threads;(ignored);workingSet;virtualBytes.
	 * It appends the fields to the parallel jni lists with lowercase names and records the parent
	 * pids.
	 */
	public void getProcessInfo() {
		ArrayList remoteProcesses = null;
		String cpu = "", mem = "";
		String handles = "" ,ioDataBytes = "" ,ioDataOps = "" ,ioReadBytes = "" ,ioWriteBytes = "" ,
				pageFaults = "" ,threadCount = "" ,workingSet = "" ,virtualBytes = "";
		String pid = null;
        String pname = null, ppid = null;

        if(!meAgentless) {
			remoteProcesses =  helper.getRemoteProcessDetails(false);
		}else{
			try {
			   remoteProcesses =  helper.getRemoteProcessDetails(true);
			}catch(Exception ex) {
				ex.printStackTrace();
				remoteProcesses = null;
				return;
			}
		}
        AppPidMap = helper.apppidMap;
        if (AppPidMap == null) {
        	AppPidMap = new Hashtable();
        }
        int np = 0;
        if(remoteProcesses != null)np = remoteProcesses.size();
        // With no records it returns before clearing the lists.
        if (np == 0 )
        	return;
        String s = null;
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
        this.processidWithParentIdHash = new Hashtable();
        // An exception while reading a record ends the loop, and the records added before it stay
        // in the lists.
        try  {
	        for (int i=0; i <np; i++) {
				s = (String)remoteProcesses.get(i);
				StringTokenizer st = new StringTokenizer(s, ";");
				if(st.countTokens() < 3) continue;
				pid =  st.nextToken();
				pname = st.nextToken();
				cpu = st.nextToken();
				mem = st.nextToken();
				ppid = st.nextToken();
				handles = st.nextToken();
				ioDataBytes = st.nextToken();
				ioDataOps = st.nextToken();
				ioReadBytes = st.nextToken();
				ioWriteBytes = st.nextToken();
				pageFaults = st.nextToken();
				threadCount = st.nextToken();
				st.nextToken();
				workingSet = st.nextToken();
				virtualBytes = st.nextToken();

				pname = pname.toLowerCase();
				jniPnList.add(pname);
				jniPidList.add(pid);
				jniCpuList.add(cpu);
				jniMemList.add(mem);
				jniHandleCountList.add(handles);
				jniIoDataBytesList.add(ioDataBytes);
				jniIoDataOpsList.add(ioDataOps);
				jniIoReadBytesList.add(ioReadBytes);
				jniIoWriteBytesList.add(ioWriteBytes);
				jniPageFaultsList.add(pageFaults);
				jniThreadCountList.add(threadCount);
				jniVirtualBytesList.add(virtualBytes);
				jniWorkingSetList.add(workingSet);
				//Parent process id
				processidWithParentIdHash.put(pid,ppid);
	        }

        }catch(Exception ex) {
        	ex.printStackTrace();
        }
	}

	/**
	 * Runs TSClientUserNames.exe and reads lowercase "first;user;session" lines. It maps the first
	 * field to a session name when the session is not "-", and adds each user whose user and
	 * session are both not "-" to that session's list.
	 */
	private void setClientNameWithUserName() {
		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		ArrayList lines = new ArrayList();
		if(!meAgentless) {
			String execPath = EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe localhost";
			EgCtxClient ce = new EgCtxClient(execPath);
			ce.execute();
			lines = ce.getLines();
		}else{
			if(xcmdG == null)
				xcmdG = new XCmdGeneric(nbtName);
			// The remote executable is checked and copied only when the counter is 0; the counter
			// then resets after a randomized threshold built from maxTsClientCheckCt by getRandom.
			if(tsClientCheckCt == 0) {
				if(!xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {
					xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir()+"/lib/TSClientUserNames.exe", true);
				}
			}
			tsClientCheckCt++;
			if(tsClientCheckCt >= getRandom(maxTsClientCheckCt)) tsClientCheckCt = 0;
			ArrayList res = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory()+"TSClientUserNames.exe localhost");
			if(res == null || res.size() < 2) {
				return;
			}
			lines = (ArrayList)res.get(0);
		}

		if(lines == null || lines.size() == 0) return;
		int len = lines.size();
		String line;
		String pid;
		String userName;
		String sessionName;
		ArrayList userList;
		for(int i=0; i < len; i++) {
			line = (String)lines.get(i);
			if(line == null || line.trim().length() == 0)continue;
			line = line.trim();
			line = line.toLowerCase();
			StringTokenizer st = new StringTokenizer(line, ";");
			if(st.countTokens() < 3) continue;
			pid = st.nextToken();
			userName = st.nextToken();
			sessionName = st.nextToken();
			if(!sessionName.equals("-")) {
				sessionNameHash.put(pid, sessionName);
			}
			if(userName.equals("-") || sessionName.equals("-")) continue;

			userList = (ArrayList)sessionWithUserHash.get(sessionName);
			if(userList == null) userList = new ArrayList();
			userList.add(userName);
			sessionWithUserHash.put(sessionName, userList);
		}
	}//end of setClientNameWithUserName

	/**
	 * Runs BrowserUtil.exe through ProcessStarter.exe only when EgDotNetHelper reports a latest
	 * version of at least 3.5. Remotely it first copies any of the three files that are absent.
	 * The output fills browserHash.
	 */
	private void setBrowserDetails() {
		String execPath = null;
		String processStarter = EgInstallInfo.getInstallDir()+"/lib/ProcessStarter.exe";
		String browserUtil = EgInstallInfo.getInstallDir()+"/lib/BrowserUtil.exe";
		String dllPath = EgInstallInfo.getInstallDir()+"/lib/Microsoft.mshtml.dll";
		this.browserHash = new Hashtable();
		ArrayList lines = new ArrayList();

		if(meAgentless) {

			checkNbt();
			if(nbtName == null ) return;
			try {
				EgDotNetHelper edn = new EgDotNetHelper(nbtName,reportingName,meAgentless);
				edn.setDotNetVersions();
				if(edn.getLatestDotNetVersion() < 3.5) {
					return;
				}
				// A local XCmdGeneric is used here; the xcmdG field is left untouched.
				XCmdGeneric xcmdG = new XCmdGeneric(nbtName);

				if(!xcmdG.checkForExeOnRemote("BrowserUtil.exe")) {
					xcmdG.copyExeToRemote(browserUtil, true);
				}
				if(!xcmdG.checkForExeOnRemote("Microsoft.mshtml.dll")) {
					xcmdG.copyExeToRemote(dllPath, true);
				}
				if(!xcmdG.checkForExeOnRemote("ProcessStarter.exe")) {
					xcmdG.copyExeToRemote(processStarter, true);
				}
				execPath = EgInstallInfo.getXCmdRemoteDirectory()+"ProcessStarter.exe "+
						EgInstallInfo.getXCmdRemoteDirectory()+"BrowserUtil.exe";

				ArrayList res = xcmdG.executeRemoteCommand(execPath);
				if(res == null || res.size() < 2) {
					return;
				}
				lines = (ArrayList)res.get(0);
			}catch(Exception ecx1) {
				return;
			}

		}else {
			EgDotNetHelper edn = new EgDotNetHelper();
			edn.setDotNetVersions();
			double currVer = edn.getLatestDotNetVersion();
			System.out.println("[TermAppTest] latestDotNetVersion "+currVer);
			if(currVer < 3.5) {
				return;
			}
			execPath = processStarter+" "+browserUtil;

			EgBrowserUtil bUtil = new EgBrowserUtil(execPath);
			bUtil.execute();
			lines = bUtil.getLines();
		}
		if(lines == null || lines.size() == 0) return;
		int len = lines.size();
		String line;
		String pid, dllName, dllValue;
		ArrayList browserList;
		for(int i=0; i < len; i++) {
			line = (String)lines.get(i);
			if(line == null || line.trim().length() == 0)continue;
			line = line.trim();
			// Example: "IE_PID~!!~1234~!!~a~!!~b" adds the pair [a, b] to pid 1234's list; lines
			// with fewer than four fields are skipped.
			if(line.startsWith("IE_PID")) {
				ArrayList allTokenList = myTokenizer(line, "~!!~");
				if(allTokenList == null || allTokenList.size() < 4) continue;
				String token = (String)allTokenList.get(0);
				pid = (String)allTokenList.get(1);

				dllName = (String)allTokenList.get(2);
				dllValue = (String)allTokenList.get(3);
				browserList = (ArrayList)browserHash.get(pid);
				if(browserList == null || browserList.size() == 0) {
					browserList = new ArrayList();
				}
				ArrayList dllList = new ArrayList();
				dllList.add(dllName);
				dllList.add(dllValue);
				browserList.add(dllList);
				browserHash.put(pid, browserList);
			}
		}
		// Each iexplore.exe pid with no BrowserUtil entry gets the default list holding
		// ["IEFrame", "-"]; that one list instance is shared by all such pids.
		if(this.iePidList == null || iePidList.size() <= 0) return;
		ArrayList iedllList = new ArrayList();
		ArrayList iedllName = new ArrayList();
		iedllName.add("IEFrame");
		iedllName.add("-");
		iedllList.add(iedllName);
		int itemSize = iePidList.size();
		for(int i=0; i < itemSize; i++) {
			pid = (String)iePidList.get(i);
			if(pid == null || pid.trim().length() == 0) continue;
			browserList = (ArrayList)browserHash.get(pid);
			if(browserList == null)
				browserHash.put(pid, iedllList);
		}
	}//end of setBrowserDetails


	
	/**
	 * Returns [max, avg] for one process name: [-5, -5] when isWindows2019 is false, and [0, 0]
	 * when there is no data or no pids. Negative values are ignored. Example: values 2.0, 4.0 and
	 * -1 give max 4.0 and avg 3.0.
	 */
	private ArrayList getUserProcessInputDelay(String processName) {
		double maxInputDelay =0 ,avgDelay =0 ;
		int noOfBabies=0;
		ArrayList resultList = new ArrayList(); 
		resultList.add(new Double(maxInputDelay));
		resultList.add(new Double(avgDelay));
		if(!isWindows2019) {
			resultList.set(0, new Double(-5));
			resultList.set(1, new Double(-5));
			return resultList ;
		}else if (processNameWithIDHash == null || processNameWithIDHash.size() == 0) {
			return resultList ;
		}
		ArrayList processIdList = (ArrayList)processNameWithIDHash.get(processName);
		if(processIdList == null|| processIdList.size() == 0) return resultList ;
		int tokenCount = processIdList.size();
		for(int j=0 ; j<tokenCount ; j++) {
			String processId =(String) processIdList.get(j);
			if(processId == null || processId.trim().length() == 0 ) continue;
			Double processValueDouble = (Double)processIdWithValueHash.get(processId);
			if(processValueDouble != null) {
				double processValue = processValueDouble.doubleValue();
				if(processValue <0) continue;
				if(maxInputDelay < 0) maxInputDelay = 0 ;
				if(avgDelay < 0) avgDelay = 0 ;
				if(processValue > maxInputDelay) maxInputDelay = processValue ;
				noOfBabies++;
				avgDelay+=processValue;
			}	
		}
		if(avgDelay > 0 && noOfBabies > 0) {
			avgDelay /= noOfBabies ;	
		}
		resultList.set(0, new Double(maxInputDelay));
		resultList.set(1, new Double(avgDelay));
		return resultList ;
	
	}
	
	/**
	 * Replaces both delay tables on each run. Agent mode takes them from EgUserProcessInputDelay.
	 * Agentless mode runs only when the OS name contains "2019", and reads the "Max Input Delay"
	 * counter for every instance of the per-process object.
	 */
	private void getUserProcessInputDelayInfo() {
		try {
			processIdWithValueHash = new Hashtable();
			processNameWithIDHash = new Hashtable();
			double[][] values =  null;
			if(!meAgentless) {
				// The returned name is unused here; the call matters because it sets
				// isWindows2019, which getUserProcessInputDelay checks.
				String osName = getOSName();
				EgUserProcessInputDelay egUserProceesInputDelay = new EgUserProcessInputDelay(meAgentless,reportingName);
				egUserProceesInputDelay.execute();
				processIdWithValueHash = egUserProceesInputDelay.getProcessIdWithValue();
				processNameWithIDHash = egUserProceesInputDelay.getProcessNameWithProcessIds();
			}else {
				String osName = getOSName();
				if(osName == null || osName.trim().length() == 0 || osName.indexOf("2019") == -1) return ;
				checkNbt();
				if(nbtName != null) {
					if(this.egPerfUtilForUserProcess == null) {
						EgJNIUtil.isHostAvailable(nbtName);
						this.egPerfUtilForUserProcess = new EgJNIUtil();
					}
					String[] instances = EgJNIUtil.discoverPdhInstancesWithTotal(userInputDelayPerProcessObject, nbtName);
					if(instances != null && instances.length > 0) {
						values = this.egPerfUtilForUserProcess.getCounterValue(userInputDelayPerProcessObject, 
								instances, userInputDelayCounters, targetHost, "perfmon");
					}
					// When no counter values come back, the reader is stopped and dropped, so the
					// next run creates a new one.
					if(values == null) {
						if(this.egPerfUtilForUserProcess != null) {
							this.egPerfUtilForUserProcess.stop();					
							this.egPerfUtilForUserProcess = null;
						}
					}
					
					//Converting values array to Hashtable related to userprocess input delay
					Hashtable userIdHt = new Hashtable();
					Hashtable processNameHt = new Hashtable();
					Hashtable processIdsHt = new Hashtable();
					Hashtable processIdWithValueHt = new Hashtable();

					String inst = "" ,userId="",processId="" ,processName = "";
					int userIdIndex = -1,columnIndex =-1 ,tokenCount = -1 ,angleBracket =-1 ,slash =-1;
					int ltoken = instances.length;

					for(int i=0; i<ltoken; i++) {
						userIdIndex = -1;
						columnIndex =-1;tokenCount = -1;
						userId="";
						inst = instances[i];
						if(inst == null || inst.trim().length() == 0) continue;
						inst = inst.trim();
						inst = inst.toLowerCase();
						columnIndex =inst.indexOf(":") ;
						angleBracket = inst.indexOf("<");
						slash = inst.indexOf(">");

						// Instance names look like "3:4120 <notepad.exe>", giving user id "3", pid
						// "4120" and name "notepad"; a raw value of 2500 is stored as 2.5.
						if(columnIndex >= 0 && angleBracket >=0 && slash >= 0 ) {

							userId = inst.substring(0, columnIndex).trim();
							processId = inst.substring(columnIndex+1, angleBracket).trim();
							processName = inst.substring(angleBracket+1, slash).trim();
							int isExeFound = processName.indexOf(".exe");
							if(isExeFound>-1) {
								processName =processName.substring(0, isExeFound);
							}
							try {
								userIdIndex = Integer.parseInt(userId);
							}catch(Exception e) {
								continue;
							}
							// The user id must be a positive integer and the pid a non-negative
							// integer, or the instance is skipped.
							if(userIdIndex <= 0) continue;
							try {
								tokenCount = Integer.parseInt(processId);
							}catch(Exception e) {
								continue;
							}
							if(tokenCount < 0) continue;
							if(values[i][0] < 0) continue;
							double processValue = values[i][0]/1000 ; 
							Hashtable processIdsvalues = (Hashtable)userIdHt.get(userId);
							if(processIdsvalues == null) processIdsvalues = new Hashtable();
							processIdsvalues.put(processId, new Double(processValue));
							userIdHt.put(userId, processIdsvalues);

							ArrayList processIdsInfo = (ArrayList)processIdsHt.get(processName);
							if(processIdsInfo == null) processIdsInfo = new ArrayList();
							processIdsInfo.add(processId);
							processIdsHt.put(processName, processIdsInfo);
							processNameHt.put(processId, processName);
							processIdWithValueHt.put(processId, new Double(processValue));
						}

					}
					this.processIdWithValueHash = processIdWithValueHt;
					this.processNameWithIDHash = processIdsHt;
					return;
				}else{
					System.out.println("["+entity+"]"+" Failed to get NbtName for "+targetHost);
					if(this.egPerfUtilForUserProcess != null) {
						this.egPerfUtilForUserProcess.stop();					
						this.egPerfUtilForUserProcess = null;
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return ;
	}

	
	
	
	/**
	 * Agent mode starts from the JVM's os.name and prefers a non-empty WindowsOsHelper result;
	 * agentless mode uses WindowsOsHelper with the NetBIOS name. A name containing "2019" sets
	 * isWindows2019.
	 */
	private String getOSName() {
		String osName = "";
		if(!meAgentless) {
			osName = System.getProperties().getProperty("os.name");
			String version = new WindowsOsHelper(reportingName,meAgentless).setOs();
			if(version != null && version.trim().length() > 0) {
				osName = version;
			}
		}else {
			checkNbt();
			if(nbtName == null ||  nbtName.length() == 0) {
				osName = alos;
			}
			WindowsOsHelper winHelper = new WindowsOsHelper(nbtName,reportingName,meAgentless);
			osName = winHelper.setOs();
		}
		if(osName != null && osName.indexOf("2019")> -1) {
			isWindows2019 = true;
		}else {
			isWindows2019 = false;
		}
		return osName;
	}


	
	
	public void removeJNIFromMemory() {
	}

	/**
	 * Splits on the whole splitter string, unlike StringTokenizer, and keeps empty fields. For
	 * example, "a~!!~~!!~b" gives ["a", "", "b"], and null or empty input gives an empty list.
	 */
	public ArrayList myTokenizer(String line, String splitter) {
		if(line == null || line.length() == 0)
			return new ArrayList();
		ArrayList tokenList = new ArrayList();
		int nextIndex = -1;
		int preIndex = -1;
		preIndex = 0;
		nextIndex = line.indexOf(splitter);
		while(nextIndex >= 0) {
			tokenList.add(line.substring(preIndex, nextIndex).trim());
			preIndex = nextIndex+splitter.length();
			nextIndex = line.indexOf(splitter,preIndex);
		}
		tokenList.add(line.substring(preIndex).trim());
		return tokenList;
	}//end of myTokenizer

	/**
	 * Returns 0.5·maxRand + r·maxRand truncated to a long, where r is EgMainAgent.getRandom(); for
	 * maxRand 12 and r 0.25 the result is 6 + 3 = 9.
	 */
	public long getRandom(int maxRand) {
		double higherVal = (double)maxRand*1.5;
		double lowerVal = (double)maxRand*0.5;
		return (long)(lowerVal + (EgMainAgent.getRandom() * (higherVal - lowerVal)));
	}

}
