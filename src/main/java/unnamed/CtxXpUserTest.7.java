package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxXpUserTest extends GenericTest 
{       
    private static double bToMb = 1024.0 * 1024.0;	

    public boolean isDn  = false;	
    public Hashtable<String, String> apppidMap = new Hashtable<String, String>();
    boolean isXenApp6 = false;
    private boolean flagIE = false;
    private String runAs = "";
    public String domainUser = "";		// domain name\\user
    public boolean isWorker = false;
    private Hashtable<String, ArrayList<String>> sessionWithUserHash = new Hashtable<String, ArrayList<String>>();
    private Hashtable<String, String> sessionNameHash = new Hashtable<String, String>();
    private Hashtable<String, String> sessionIdWithUserHash = new Hashtable<String, String>();
    private boolean isReportByDomainName = false;
    private int tsClientCheckCt = 0;    
    private static int maxTsClientCheckCt = 12;
    private boolean isShowProcessName = true;

    private Hashtable<String, ArrayList<String>> sessionsToAppsHash = new Hashtable<String, ArrayList<String>>();
    private boolean isAppsFromSession = false;
    public Hashtable<String, ArrayList<ArrayList<String>>> browserHash = new Hashtable<String, ArrayList<ArrayList<String>>>();
    private ArrayList<String> iePidList = new ArrayList<String>();

    private Hashtable<String, String> sessionIdWithIdleTimeHash = new Hashtable();   // Key session id, Value - Idle time - string format
    private Hashtable<String, Double> userWithIdleTimeHash = new Hashtable();
    private Hashtable<String, Double> userTotalSessionDurationHash = new Hashtable();
    private Hashtable<String, Double> userTotalIdleSessionDurationHash = new Hashtable();

    public Vector pids = new Vector(); // ProcessID's
    public Vector sessions = new Vector(); // User Sessions
    public Hashtable pinfo = new Hashtable();
    public Hashtable userDD = new Hashtable(); // Drill down hashtable for each user

    XCmdGeneric xcmdG = null;

    private double[] getMemCpuForUser(String userName, ArrayList sids) {
	// Every slot starts at -5.0 and keeps that value unless at least one matched process has
	// non-negative cpu and cache cpu. The same rule decides whether the user's drill-down list is
	// stored in userDD.
	double[] utilAr = new double[9]; 
	for (int i = 0; i < utilAr.length; i++)	{
	    utilAr[i] = -5.0;
	}
	if (pinfo == null)
	    return utilAr;
	ArrayList userPids = new ArrayList();
	int numOfSids = sids.size(), numPids = pids.size();
	Hashtable<String, String> pidUserHash = new Hashtable<String, String>();
	for (int i = 0; i < numOfSids; i++) {
	    String sid = (String)sids.get(i);
	    int sSize = sessions.size();
	    for (int j = 0; j < sSize; j++)	{
		String user = (String)sessions.get(j);
		// Sessions and pids are parallel vectors: the pid at index j belongs to the session at
		// index j. The j < numPids check keeps a longer sessions vector from indexing past pids.
		if (sid.equalsIgnoreCase(user) && j < numPids) {
		    userPids.add(pids.get(j));
		    if (isAppsFromSession)  {
			pidUserHash.put((String)pids.get(j), user);
		    }
		}
	    }
	}			

	ArrayList pids = new ArrayList();
	double userServerCpu = 0.0, diskIoRSum = 0.0, diskIoWSum = 0.0, sessionCpuTime = 0.0, cachedServerCpu = 0.0;
	double commitMBlocal = 0.0, handleCntLocal = 0.0, threadCntLocal = 0.0;
	// The process count is taken from every pid matched to the user, including pids later skipped
	// for having no pinfo entry. Three matched pids with one missing entry still report 3.
	double pid_cpu = userPids.size();
	int zeroProcess = 0, cpuProcess = 0;
	int pidsSize = userPids.size();
	String[] usersProcsAr = new String[pidsSize];
	double[] sortProcsTime = new double[pidsSize];
	int count = 0;
	for (int j = 0; j < userPids.size(); j++) {
	    String pid = (String)userPids.get(j);
	    Object[] procUtilAr = (Object[])pinfo.get(pid);
	    // The guard allows a length of exactly 10, but index 10 is read below, so a 10-slot entry
	    // throws ArrayIndexOutOfBoundsException rather than being skipped.
	    if (procUtilAr == null || procUtilAr.length < 10)
		continue;
	    String pName = (String)procUtilAr[0];
	    
	    double procCpu = (Double)procUtilAr[1];
	    double cacheCpu = (Double)procUtilAr[2];
	    double commitMB = getValue((String)procUtilAr[3], 1024.0);
	    double handleCnt = getValue((String)procUtilAr[4], 1024);
	    double threadCnt = getValue((String)procUtilAr[5]);
	    double cyclesSec = getValue((String)procUtilAr[10], bToMb);
	    // Slots 3 to 9 and 10 are read as strings and slots 1 and 2 as boxed Doubles; a pinfo
	    // entry with another type in any of these slots throws ClassCastException, so entries
	    // shorter than 11 slots must be skipped before this point.
	    double sessionCpu = getValue((String)procUtilAr[7]);
	    double cachedMem = getValue((String)procUtilAr[8]);
	    double privMem = getValue((String)procUtilAr[9], bToMb);

	    count++;
	    if (procCpu > 0)	{
		userServerCpu += procCpu;
	    }
	    if (cacheCpu > 0)	{
		cachedServerCpu += cacheCpu;
	    }		
	    if (sessionCpu > 0)	{
		sessionCpuTime += sessionCpu;
	    }
	    if (commitMB > 0)	{
		commitMBlocal += commitMB;
	    }
	    if (handleCnt > 0)	{
		handleCntLocal += handleCnt;
	    }
	    if (threadCnt > 0)	{
		threadCntLocal += threadCnt;
	    }
	    if (cyclesSec > 0)	{
		diskIoRSum += cyclesSec;
	    }
	    if (privMem > 0)	{
		diskIoWSum += privMem;
	    }

	    // zeroProcess only records that some process reported valid, non-negative cpu figures; a
	    // process with zero cpu still counts. Only cpuProcess needs a value above zero.
	    if (procCpu >= 0 && cacheCpu >= 0)	{
		zeroProcess = 1;
	    }
	    if (procCpu > 0)	{
		cpuProcess = 1;
	    }
	    // sortProcsTime and usersProcsAr share index j. Skipped pids leave a null string and 0.0
	    // here, and the sort below swaps both arrays together so they stay aligned.
	    sortProcsTime[j] = procCpu;
	    if (isDn && apppidMap != null) {
		String dispName = (String)apppidMap.get(pid);
		if (dispName != null) {
		    Object[] ob = null;
		    String appDispName = null;
		    if (isAppsFromSession) {
			String session = (String)pidUserHash.get(pid);
			appDispName = getDistinguishedName(dispName.trim(), session);
		    }
		    else {	
  			appDispName = getDistinguishedName(dispName.trim());
		    }
		    if (flagIE && pName.equalsIgnoreCase("iexplore")) {
			pName = "Internet Explorer";
		    }
		    else if (appDispName != null && appDispName.trim().length() > 0) {
			if (isShowProcessName) {
				pName = appDispName+ " ("+pName+")";
			}
			else {
				pName = appDispName;
			}
		    }
		}
	    }
	    // The drill-down row is
	    // pid;name;cpu;cachecpu;commit;handles;threads;slot10;sessioncpu;slot8;slot9, separated by
	    // semicolons. Readers of userDD depend on this field order.
	    usersProcsAr[j] = pid+";"+
		    pName+";"+round(procCpu, 4)+";"+round(cacheCpu, 4)+";"+
		    round(commitMB, 4)+";"+round(handleCnt, 4)+";"+round(threadCnt, 2)+";"+
		    round(cyclesSec, 2)+";"+round(sessionCpu, 4)+";"+(long)cachedMem+";"+
		    round(privMem, 2);
	}
	ArrayList usersProcs = null;
	// With no cpu use, nulls are dropped and rows are sorted as text, so they sort by the leading
	// pid string. In the other branch nulls stay in the list, so consumers must allow null rows.
	if (cpuProcess == 0) {
	    usersProcs = new ArrayList();
	    for (int i = 0; i < usersProcsAr.length; i++)	{
		if (usersProcsAr[i] != null)
		    usersProcs.add(usersProcsAr[i]);
	    }
	    if (usersProcs.size() > 0) {
		Collections.sort(usersProcs); // no process uses cpu, so simply sort the entries as strings
	    }
	}
	else	{
	    if (count > 0) {
		// This exchange sort moves higher cpu values toward lower indexes, so rows come out in
		// descending cpu order. Null rows are never swapped and stay at their original positions.
		for (int i = 0; i < sortProcsTime.length; i++) {
		    for (int j = 0; j < i; j++) {
			if (usersProcsAr[i] == null || usersProcsAr[j] == null)
				continue;
			if (sortProcsTime[i] > sortProcsTime[j]) {
			    double tmpDb = sortProcsTime[i];
			    sortProcsTime[i] = sortProcsTime[j];
			    sortProcsTime[j] = tmpDb;
			
			    String tmpStr = usersProcsAr[i];
			    usersProcsAr[i] = usersProcsAr[j];
			    usersProcsAr[j] = tmpStr;
			}
		    }
		}
	    }
	    usersProcs = new ArrayList();
	    for (int i = 0; i < usersProcsAr.length; i++) {
		usersProcs.add(usersProcsAr[i]);
	    }	
	}
	if (zeroProcess != 0)	 {
	    userDD.put(userName, usersProcs);
	    utilAr[0] = cachedServerCpu;
	    // The summed cpu passes through checkCpuCap before it is reported; the cached cpu total in
	    // slot 0 is reported unchanged.
	    utilAr[1] = EgMainAgent.checkCpuCap(userServerCpu);
	    utilAr[2] = commitMBlocal;
	    utilAr[3] = handleCntLocal;
	    utilAr[4] = threadCntLocal;
	    utilAr[5] = diskIoRSum;
	    utilAr[6] = sessionCpuTime;
	    utilAr[7] = diskIoWSum;
	    utilAr[8] = pid_cpu;
	}			
	return utilAr;
    }

    /// setting session names and session ids with username wrt ICA user sessions..
    private void setClientNameWithUserName() {
	// All three maps are rebuilt on every call. An early return below therefore leaves them empty,
	// not holding the previous cycle's sessions.
	sessionWithUserHash = new Hashtable();
	sessionNameHash = new Hashtable();
	sessionIdWithUserHash = new Hashtable();
    	ArrayList clientNames = new ArrayList();
	if (!meAgentless) {
    		String cmd = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
    		EgCtxClient clientNameU = new EgCtxClient(cmd);
    		clientNameU.execute();
    		clientNames =  clientNameU.getLines();
    	}
    	else {
    		if (xcmdG == null) {
    			xcmdG = new XCmdGeneric(nbtName);
    		}
    		// The remote exe is checked and copied only when the counter is at zero. The counter
    		// resets after a random number of cycles, bounded by maxTsClientCheckCt, so the check
    		// repeats from time to time instead of on every run.
    		if (tsClientCheckCt == 0) {
    			if (!xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {
    				xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe", true);
    			}
    		}
    		tsClientCheckCt++;
    		if (tsClientCheckCt >= getRandom(maxTsClientCheckCt)) {
    			tsClientCheckCt = 0;
    		}
    		ArrayList res = xcmdG.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost");
    		// Fewer than two elements means the remote run gave no usable result; only element 0,
    		// the output lines, is used.
    		if (res == null || res.size() < 2) {
    			return;
    		}
    		clientNames = (ArrayList)res.get(0);			
    	}
	if (clientNames == null || clientNames.size() == 0) {
	    return;
	}
	for (int i = 0, sze = clientNames.size(); i < sze; i++) {
	    String line = (String)clientNames.get(i);
	    if (line == null || line.trim().length() == 0) 
		continue;
	    // Only ICA sessions are kept. A line must be sessionId;sessionName;user with at least
	    // three tokens, and a "-" in the name or user field marks an unusable entry.
	    if (line.toLowerCase().indexOf("ica-tcp") < 0)
		continue;
			 	
	    StringTokenizer toker = new StringTokenizer(line, ";");
	    if (toker.countTokens() >= 3) {
		String sessionId = toker.nextToken();
		String sesName = toker.nextToken();
		String userName = toker.nextToken();
		if (sesName.equals("-") || userName.equals("-")) 
		    continue;
		
		// sessionName and UserName - Key, Value
		sessionNameHash.put(sesName, userName);
		if (sessionId != null && userName != null) { 
			sessionIdWithUserHash.put(sessionId, userName);
		}
				
		ArrayList clientNameWithUlist = (ArrayList)sessionWithUserHash.get(userName);
		if (clientNameWithUlist == null)
		    clientNameWithUlist = new ArrayList<String>();
		clientNameWithUlist.add(sesName);
		sessionWithUserHash.put(userName, clientNameWithUlist);
	    }
	}
    }

    /// Getting the total, active and idle session durations of a user...... 
    private ArrayList getIdleDurations(String userName) {
	double totalSessionDur =  -5.0, idleSessionDur = -5.0, testCycleSessionDur = -5.0, idleness = -5.0;
	double idlenessInSti = 0;

	// timeSinceLastTest is in seconds and -1 means there was no earlier run, so the measure period
	// in milliseconds is used instead. For example, 300000 ms gives 300 seconds.
	double testCycleTime = timeSinceLastTest;
	if (testCycleTime == -1)	
	    testCycleTime = ((double)(measurePeriod))/60000d; // No of minutes

	Double idleness_PD = (Double)userWithIdleTimeHash.get(userName);  // returns in minutes
	if (idleness_PD != null) 	{
	    idleness = idleness_PD.doubleValue();
	}
	if (idleness >= 0) {	
	    // Idle minutes are turned into seconds so they can be compared with the cycle length. For
	    // example, 2 idle minutes becomes 120 seconds.
	    idlenessInSti = idleness * 60;
	}
	Double totalSessionDur_PD = (Double)userTotalSessionDurationHash.get(userName);
	if (totalSessionDur_PD == null) {
	    // On the first sighting, a user idle for longer than one cycle is credited with the whole
	    // idle time. Otherwise one cycle, converted to minutes, is counted.
	    if (idlenessInSti > testCycleTime) {
		totalSessionDur = idleness; 
	    }
	    else 
		totalSessionDur = (testCycleTime)/60.0;
	}
	else	{
	    totalSessionDur = totalSessionDur_PD.doubleValue();
	    if (totalSessionDur >= 0) {
		totalSessionDur += (testCycleTime)/60.0; // always testing cycle time.... increasing by testing cycle time....
	    }
	    else {
		totalSessionDur = (testCycleTime)/60.0;
	    }
	}
		
	Double idleSessionDur_PD = (Double)userTotalIdleSessionDurationHash.get(userName);
	if (idleSessionDur_PD == null) {
	    if (idlenessInSti > testCycleTime) {
		idleSessionDur = idleness;
	    }
	    else {
		idleSessionDur = (testCycleTime)/60.0;	
	    }
	}	
	else {
	    double idlenessCycleInMin = (testCycleTime)/60.0; // in minutes;
	    if (idlenessInSti > testCycleTime) {
		idlenessCycleInMin = (testCycleTime)/60.0; // in minutes;
	    }
	    else {
		// Only the idle part of this cycle is added, capped at the cycle length. For example, 90 s
		// idle in a 300 s cycle adds 1.5 minutes.
		idlenessCycleInMin = (idlenessInSti)/60.0; // in minutes;
	    }
	    idleSessionDur = idleSessionDur_PD.doubleValue();
	    if (idleSessionDur >= 0) {
		idleSessionDur += idlenessCycleInMin;
	    }
	    else {
		idleSessionDur = idlenessCycleInMin;
	    }

	}

	if (idlenessInSti > testCycleTime) 	{
	    testCycleSessionDur = 100.0;
	}
	else {
	    // This is the idle share of the cycle. For example, 120 s idle in a 300 s cycle gives 40%,
	    // so the active share reported below is 60%.
	    testCycleSessionDur = (idlenessInSti/testCycleTime) * 100; // (Idlesession minutes/per testing cycle) * 100 - %age
	}
			
	if (testCycleSessionDur > 100)
	    testCycleSessionDur = 100;
			
	double activeSessionDur_pd = (100 - testCycleSessionDur);	// Sending %age values
	// The running totals are forced so that idle time is at least the current idleness and total
	// time is at least idle time, before both are stored for the next cycle.
	if (idleness > idleSessionDur)
	    idleSessionDur = idleness;
	if (idleSessionDur > totalSessionDur) {
	    totalSessionDur = idleSessionDur;
	}
	userTotalSessionDurationHash.put(userName, new Double(totalSessionDur));	// Always update to the hashtable...
	userTotalIdleSessionDurationHash.put(userName, new Double(idleSessionDur));

	// The list order is total minutes, active %, current idle minutes, accumulated idle minutes.
	// Callers read the values by these positions.
	ArrayList durations = new ArrayList();
	durations.add(new Double(totalSessionDur));
	durations.add(new Double(activeSessionDur_pd));
	durations.add(new Double(idleness));
	durations.add(new Double(idleSessionDur));
	return durations;
    }

    // Total idle time of each user, summed over the user's sessions....
    private void setIdleDurations() {
	try {
	userWithIdleTimeHash = new Hashtable();
	Hashtable userIdleTimes = new Hashtable();
	setClientNameWithUserName();
	if (sessionIdWithUserHash == null || sessionIdWithUserHash.size() == 0) {
		userTotalSessionDurationHash = new Hashtable(); // Clearing it...
		userTotalIdleSessionDurationHash = new Hashtable(); // Clearing it....
	}
	Enumeration enu = sessionIdWithUserHash.keys();
	while (enu.hasMoreElements()) {	    
		String sessionId = (String)enu.nextElement();
		String userName = (String)sessionIdWithUserHash.get(sessionId);
		sessionId = sessionId.trim();
		// Users are keyed in lower case. Unless reporting by domain name, the domain part before
		// the backslash is dropped, so DOM\Bob and Bob share one entry.
		userName = userName.trim().toLowerCase();
		if (!isReportByDomainName) {
			if (userName.indexOf("\\") > -1) {
				userName = userName.substring(userName.indexOf("\\") + 1);
			}
		}
		String idleDuration = (String)sessionIdWithIdleTimeHash.get(sessionId);
		if (idleDuration == null || idleDuration.trim().length() == 0) {
			continue;
		}
		double totalDurations = 0.0;	
		try {
			double days = 0.0, hours = 0.0, mins = 0.0;
			String trimmedIdletime = idleDuration.trim();
			// The idle text is read as [days+][hours:]minutes; "." or "none" means zero. For
			// example, "1+02:30" gives 1440 + 120 + 30 = 1590 minutes. If parsing fails, 0 is
			// recorded.
			int lindexOfText = trimmedIdletime.indexOf("+");
			if (lindexOfText > -1) {
				String day = trimmedIdletime.substring(0, lindexOfText);
				trimmedIdletime = trimmedIdletime.substring(lindexOfText + 1);
				days = convertToDouble(day);
			}
			lindexOfText = trimmedIdletime.indexOf(":");
			if (lindexOfText > -1) {
				String hrs = trimmedIdletime.substring(0, lindexOfText);
				trimmedIdletime = trimmedIdletime.substring(lindexOfText + 1);
				hours = convertToDouble(hrs);
			}			
			if (trimmedIdletime.equals(".") || trimmedIdletime.equalsIgnoreCase("none")) {
				mins = 0.0;
			}
			else {
				mins = convertToDouble(trimmedIdletime);
			}
			totalDurations = (double)((24 * days * 60) + (hours * 60) + mins);
		}
		catch(Exception ex) {
			// do nothing..
		}

		ArrayList durations = (ArrayList)userIdleTimes.get(userName);
		if (durations == null) {
			durations = new ArrayList();
		}
		durations.add(new Double(totalDurations));
		userIdleTimes.put(userName, durations);
	}
	if (userIdleTimes == null || userIdleTimes.size() == 0) {
		userTotalSessionDurationHash = new Hashtable(); // Clearing it...
		userTotalIdleSessionDurationHash = new Hashtable(); // Clearing it....
		return;
	}
	else {
		Enumeration sEnu = userIdleTimes.keys();
		while (sEnu.hasMoreElements()) {
			String userName = (String)sEnu.nextElement();
			ArrayList uDurations = (ArrayList)userIdleTimes.get(userName);
			if (uDurations == null || uDurations.size() == 0) {
				continue;
			}
			double uDuration = 0.0;	
			for (int i = 0, sz = uDurations.size(); i < sz; i++) {
				uDuration +=  ((Double)uDurations.get(i)).doubleValue();
			}
			userWithIdleTimeHash.put(userName, new Double(uDuration));
		}			

		// Now remove users from total session duration if it is not in idle hash....
		Enumeration userNamesEnu = userTotalSessionDurationHash.keys();
		while (userNamesEnu.hasMoreElements()) {
			String userName = (String)userNamesEnu.nextElement();
			if (!userWithIdleTimeHash.containsKey(userName)) {
				userTotalSessionDurationHash.remove(userName);
			}
		}
		userNamesEnu = userTotalIdleSessionDurationHash.keys();
		while (userNamesEnu.hasMoreElements()) {
			String userName = (String)userNamesEnu.nextElement();
			if (!userWithIdleTimeHash.containsKey(userName)) {
				userTotalIdleSessionDurationHash.remove(userName);
			}
		}
	}
   }
   catch(Exception ex) {
	ex.printStackTrace();
   }
  }

  public double convertToDouble(String str) {
	double valToReturn = 0.0;
	try {
		valToReturn = EgLangInfo.getDoubleValue(str);
		// Negative results are clamped to 0, and parse failures also give 0, so callers never see
		// a negative value from this method.
		if (valToReturn < 0) {
			valToReturn = 0.0;
		}
	}
	catch(Exception e) {
		//do nothing...
	}
	return valToReturn;
  }
	
  ///// Getting sessions and their running application info...
  private void getSessionDetails() {
	sessionsToAppsHash = new Hashtable();
	ArrayList details = new ArrayList();		
	EgUtilities.createInstance();
	String script = EgInstallInfo.getInstallDir() + "/lib/CtxSessionDetails.ps1";
	if (EgMainAgent.isPSSignedScriptEnabled) {
		script = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/CtxSessionDetails.ps1";
	}
	Object obj = null;
	CtxSessionsDiscover clientNameU = null;
	if (isWorker) {
	    if (domainUser.length() > 0) {
		// On a worker with a domain user configured, the script is run through the runAs prefix,
		// and the quotes keep the script path intact if it contains spaces.
		String cmd = runAs + "\"" + script + "\"";
		clientNameU = new CtxSessionsDiscover(isXenApp6, cmd, isWorker);
	    }
	    else {
		clientNameU = new CtxSessionsDiscover(isXenApp6, script, false);
	    }
	}
	else {
		clientNameU = new CtxSessionsDiscover(isXenApp6, script, isWorker);
	}
	obj = clientNameU.getValue();
	if (obj == null || ((ArrayList)obj).size() < 2) {
		return ;
	}
	ArrayList sessionDetails = (ArrayList)((ArrayList)obj).get(0);	
	if (sessionDetails == null || sessionDetails.size() == 0) {
		return;
	}
	for (int i = 0, sz = sessionDetails.size(); i < sz; i++) {
		String line = (String)sessionDetails.get(i);
		if (line == null) 
			continue;
		line = line.trim();
		if (line.length() == 0) 
			continue;
		StringTokenizer toker = new StringTokenizer(line, ";");
		// Lines with fewer than ten fields are dropped even though only the first three are read:
		// user, session name, process name.
		if (toker.countTokens() < 10) {
			continue;
		}
		String userName = (toker.nextToken()).trim().toLowerCase();
		String sessionName = (toker.nextToken()).trim();
		String processName = (toker.nextToken()).trim();
		ArrayList appProcList = (ArrayList)sessionsToAppsHash.get(userName);
		if (appProcList == null) {
			appProcList = new ArrayList();
		}
		appProcList.add(processName);
		sessionsToAppsHash.put(userName, appProcList);	
	}		
  }

	
    private void setBrowserDetails() {			
    	double dotnetLatestVer = 0.0;
    	String script1 = EgInstallInfo.getInstallDir() + "/lib/ProcessStarter.exe";
    	String script2 = EgInstallInfo.getInstallDir() + "/lib/BrowserUtil.exe";
    	String mshtmDll = EgInstallInfo.getInstallDir() + "/lib/Microsoft.mshtml.dll";
		browserHash = new Hashtable();
		ArrayList browserList = null;
		if (meAgentless) {
    		checkNbt();    		
    		if (nbtName == null) {
    			return;
    		}
    		try {
    			EgDotNetHelper dotNetHelper = new EgDotNetHelper(nbtName, reportingName, meAgentless);
	    		dotNetHelper.setDotNetVersions();		
	    		dotnetLatestVer = dotNetHelper.getLatestDotNetVersion();
	    		// Browser details need .NET 3.5 or later on the target; below that, browserHash
	    		// stays empty.
	    		if (dotnetLatestVer < 3.5) {
	    			logToErrorFile("WARN", entity, "Required the .Net version 3.5 and above to get Browser details!");
	    			return;
	    		}
	    		XCmdGeneric xcmd = new XCmdGeneric(nbtName);
	    		boolean isFileExists = xcmd.checkForExeOnRemote("BrowserUtil.exe");		    		
	    		if (!isFileExists) {
	    			xcmd.copyExeToRemote(script2, true);
	    		}
	    		isFileExists = xcmd.checkForExeOnRemote("Microsoft.mshtml.dll");
	    		if (!isFileExists) {
	    			xcmd.copyExeToRemote(mshtmDll, true);
	    		}
	    		isFileExists = xcmd.checkForExeOnRemote("ProcessStarter.exe");
	    		if (!isFileExists) {
	    			xcmd.copyExeToRemote(script1, true);
	    		}
	    		ArrayList res = xcmd.executeRemoteCommand(EgInstallInfo.getXCmdRemoteDirectory() + "ProcessStarter.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "BrowserUtil.exe");
	    		if (res == null || res.size() < 2) {
	    			return;
	    		}
	    		browserList = (ArrayList)res.get(0);
	    	}
    		catch(Exception ex) {
    			// do nothing
    		}			
		}
		else {
			EgDotNetHelper dotNetHelper = new EgDotNetHelper();
			dotNetHelper.setDotNetVersions();		
			dotnetLatestVer = dotNetHelper.getLatestDotNetVersion();
			System.out.println("[CtxXpUserTest] latestDotNetVersion " + dotnetLatestVer);
			if (dotnetLatestVer < 3.5) {
				logToErrorFile("WARN", entity, "Required the .Net version 3.5 and above to get Browser details!");
				return;
			}
			String script = script1 + " " + script2;			
			EgBrowserUtil browser = new EgBrowserUtil(script);	
			browser.execute();
			browserList = browser.getLines();
    	}
	    if (browserList == null || browserList.size() == 0) {
			return;
		}
		for (int i = 0, sz = browserList.size(); i < sz; i++) {
			String line = (String)browserList.get(i);
			if (line == null) {
				continue;
			}
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			// Only IE_PID lines are parsed. The fields are separated by "~!!~", and field 1, the
			// pid, is the key; one pid can collect several exe/version pairs.
			if (!line.startsWith("IE_PID")) continue;
			ArrayList tokens = myTokenizer(line, "~!!~");
			if (tokens == null || tokens.size() < 4) continue;
			String name = (String)tokens.get(0);
			String pidName = (String)tokens.get(1);
			String exeName = (String)tokens.get(2);
			String exeVersion = (String)tokens.get(3);
			ArrayList browserDetailsList = (ArrayList)browserHash.get(pidName);
			if (browserDetailsList == null) {
				browserDetailsList = new ArrayList();
			}
			ArrayList details = new ArrayList();
			details.add(exeName);
			details.add(exeVersion);
			browserDetailsList.add(details);
			browserHash.put(pidName, browserDetailsList);
		}
		if (iePidList != null && iePidList.size() > 0)	{
			// IE pids that BrowserUtil did not report share one placeholder entry, IEFrame with
			// version "-". The same list object is stored under every such pid.
			ArrayList browserDetailsList = new ArrayList();
			ArrayList details = new ArrayList();
			details.add("IEFrame");
			details.add("-");	// Version can be added...
			browserDetailsList.add(details);	
			for (int i = 0, sz = iePidList.size(); i < sz; i++) {
				String pidName = (String)iePidList.get(i);
				if (pidName == null || pidName.trim().length() == 0) {
					continue;
				}
				ArrayList alreadyAdded = (ArrayList)browserHash.get(pidName);
				if (alreadyAdded == null) {
					browserHash.put(pidName, browserDetailsList);
				}
			}
		}
	}

    /**
     * Splits on the full delimiter string, not on its single characters, and trims each piece.
     * Empty pieces are kept, so "a~!!~~!!~b" gives three entries, the middle one empty.
     */
    public ArrayList myTokenizer(String text, String token) {
	if (text == null || text.length() == 0) {
	    return (new ArrayList());
	}
	ArrayList list = new ArrayList();
	String tok = null;
	int indexOf = text.indexOf(token);
	int lastIndexOf = 0;
	int tokenLength = token.length();
	while (indexOf >= 0) {
	    tok = text.substring(lastIndexOf, indexOf);
	    list.add(tok.trim());
	    lastIndexOf = indexOf + tokenLength;
	    indexOf = text.indexOf(token, lastIndexOf);
	}  
	tok = text.substring(lastIndexOf);
	list.add(tok.trim());
	return list;
    }
}
