/*
 * Measures, for each application pattern, how many matching processes run in 2X sessions and their
 * summed CPU and memory use. computeMeasures drives one run: getProcessInfo fills the parallel jni
 * lists from the helper's process details, and getProcessNameAndIdFrom2X parses session query
 * output into index-aligned cpid, cUserName and cProcessname lists plus listOfApps. initialize
 * turns listOfApps into lowercase patterns and sizes the result arrays. Each pattern is matched
 * against session process names, its pids are looked up in the jni lists, and three values per
 * pattern go to addNewMeasure.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class Apps2xTest extends GenericTest
{	//start class Apps2xTest

	String appList = null;
	String OS;
	boolean allProcs = false;
	CtxAppHelper helper = null;
	
	ArrayList jniPnList = new ArrayList();
	ArrayList jniPidList = new ArrayList();
	ArrayList jniCpuList = new ArrayList();
	ArrayList jniMemList = new ArrayList();
	ArrayList jniParentPidList = new ArrayList();
	public Hashtable parentPidHash = new Hashtable();
	public Hashtable processNameHash = new Hashtable();
		
	ArrayList listOfApps = new ArrayList();
	ArrayList cProcessname = new ArrayList();
	ArrayList cpid = new ArrayList();
	ArrayList cUserName = new ArrayList();
	public int patternCount = 0;
	public double [] cpuUtil;
	public double [] memUtil;
	public String [] patterns;
	public int []countProcesses;
	public Hashtable ddHash = new Hashtable();
	public Hashtable map = new Hashtable();
	public Hashtable realNames = new Hashtable();
	public Hashtable alias = new Hashtable();
	/**
	 * Name length at which checkStartsWith switches from an exact match to a prefix match.
	 */
	private static int maxQueryProcessLen = 15;
	
	private XCmdGeneric xcmdG = null;
	private String path2X = "";
	private static String cmd = "Query2X.exe";
private String realCmd = "";

public Apps2xTest(String args[])
{//start constructor	
	super(args);
	// Three values per pattern, matching the count, CPU and memory list built in computeMeasures.
	setMeasureCount(3);
	appList = getValueForParam("apps");	
	// Agent mode reads the OS name from the JVM; agentless mode takes the inherited alos value.
	if(!meAgentless){
		OS = System.getProperty("os.name").toLowerCase();
	}else{
		OS = alos;
	}
	// "all" selects the full process query in getProcessNameAndIdFrom2X; any other value,
	// including null, leaves allProcs false and uses the Query2X tool.
	if((appList!=null) && (appList.equalsIgnoreCase("all")))
	{
		allProcs = true;
	}
	else if((appList!=null) && (appList.equalsIgnoreCase("published")))
	{
		allProcs = false;
	}
	
	// setRealCmd uses this folder when it is non-empty and not "none" or "null"; otherwise it
	// falls back to a registry lookup.
	path2X = getValueForParam("Query2X_path");
	isDynamicInfoTest = true;
	
}//end constructor

/**
 * Clears the process lists collected in the last run.
 */
public void freeTest()
{//start freeTest
	// The c lists get new objects while the jni lists and hashes are emptied in place; listOfApps
	// and the pattern arrays are kept.
	cProcessname = new ArrayList();
	cpid = new ArrayList();
	cUserName = new ArrayList();
	
	jniPnList.clear();
	jniPidList.clear();
	jniCpuList.clear();
	jniMemList.clear();
	jniParentPidList.clear();
	parentPidHash.clear();
	processNameHash.clear();
}//end freeTest


public void computeMeasures(Hashtable table)	
{//start computeMeasures
	try{
		// In agent mode the helper is built once and reused. Agentless mode builds it only when
		// isPerfmon is set and a NetBIOS name is found.
		if(!meAgentless)
		{
			 if (helper == null)
				{
					helper = new CtxAppHelper(false);
				}
		}
		else
		{
			if(isPerfmon)
			{
				checkNbt();
				// A missing NetBIOS name ends the run with an error and drops the helper, so the
				// next run rebuilds it.
				if(nbtName==null)
				{
					errorMsg = "Failed to get the NETBios name for  "+targetHost;
					setErrorMessage(errorMsg); 
					removeJNIFromMemory();
					helper = null;
					return ;
				}
				 if (helper == null){
				 	helper = new CtxAppHelper(nbtName, OS, false);
				 }
			}
	   }
	   // getProcessInfo must run first, because the session parser uses processNameHash to restore
	   // names ending in "...".
	   getProcessInfo();
	   getProcessNameAndIdFrom2X(allProcs);
	   
	   if((listOfApps != null) && (listOfApps.size() > 0)&&(cProcessname != null))
	   {// if any apps are running
	   	String jniStr = "";
	   	String tmp = "";
	   	// Builds "App0:name0#App1:name1…"; for example, apps ["word", "calc"] give
	   	// "App0:word#App1:calc", which initialize splits back into patterns.
	   	for(int i=0;i<listOfApps.size();i++)
		{//start for
			tmp = ((String)listOfApps.get(i)).trim();
			
			if(i == 0)
			{//if 1st app
				jniStr = "App"+i+":"+tmp;
			}
			else
			{//else not a 1st app
				jniStr = jniStr+"#"+"App"+i+":"+tmp;
			}
		}//end for
		
		initialize(jniStr);
		

		// initialize leaves patterns empty when no entry had a name part after ":".
		if(patterns == null || patterns.length == 0)
		{
			setErrorMessage("No patterns found.");
			return;
		}
		
		// Fresh maps each run, so pids from an earlier run are not merged into this run's lists.
		map = new Hashtable(); ddHash = new Hashtable();
		realNames = new Hashtable(); alias = new Hashtable();
		
		String tempString = null;
		String tmpPattern = null;
       	
       	String unixTmp = null;
       	// For each pattern, joins with commas the pids (in map) and user names (in ddHash) of
       	// every session process whose name equals the pattern or passes checkStartsWith. Patterns
       	// are lowercase, but both checks ignore case.
       	for(int i=0;i<patterns.length;i++)
		{//start for
       		 tmpPattern = patterns[i];
       		 tmp = "";
       		 for(int k=0; k<cProcessname.size();k++)
       		 {//start for k
       		 	 unixTmp = ((String)cProcessname.get(k)).trim();
   				 if(tmpPattern.equalsIgnoreCase(unixTmp) || checkStartsWith(unixTmp,tmpPattern))
				 {//start if1
					 if(map.containsKey(tmpPattern))
					 {//start if2
						tempString = (String) map.get(tmpPattern);
						tempString += "," + (String) cpid.get(k);
						map.put(tmpPattern, tempString);
						
						tempString = (String) ddHash.get(tmpPattern);
						tempString += "," + (String) cUserName.get(k);
						ddHash.put(tmpPattern, tempString);
					}//end if2
					else
					{//else not contains tmpPattern in map
						tempString = (String) cpid.get(k);
						map.put(tmpPattern, tempString);
						
						ddHash.put(tmpPattern, (String) cUserName.get(k));
					}//end else not contains tmpPattern in map
				}//end if1
			}//end for k
       	}//end for
	   
	  	for(int i=0; i<patterns.length; i++)
	  	{//start for
	  		countProcesses[i] = 0;
	  		cpuUtil[i] = 0;
	  		memUtil[i] = 0;
	  	}//end for	  	
            	 				
		String pidList = null;
   		String retVal = null;
   		String processName = null;
   		double [] pInfo;
   		// Each pid is looked up in the jni lists. Pids that are absent or have unparsable CPU or
   		// memory are skipped, so a pattern with no usable pid still reports 0, 0 and 0.
   		for(int j=0; j<patterns.length; j++)
		{//start  for
			pidList = (String) map.get(patterns[j]);
			processName = null;
			if(pidList != null)
			{//pidList is not null
				pidList = pidList.trim();
				if(pidList.length() > 0)
				{//start if 6
					StringTokenizer tokenizer = new StringTokenizer(pidList, ",");
					
					String tmpPid = null;
		               				
					while(tokenizer.hasMoreTokens())
					{//start while
						tmpPid = tokenizer.nextToken();
						if(tmpPid != null)
						{//start if 7
							tmpPid = tmpPid.trim();
						}//end if 7
						
						pInfo = getProcessStats(tmpPid); //[instance][cpu][memory]
						if(pInfo != null && pInfo.length != 0)
						{
							// pInfo[0] is always 1, so countProcesses ends up as the number of
							// pids that had stats.
							countProcesses[j] += pInfo[0];
							cpuUtil[j] += pInfo[1];
							memUtil[j] += pInfo[2]; 
							unixTmp = getProcessName(tmpPid);
							if(unixTmp != null)
							{//start if unixTmp
								if(processName == null)
								{//start if processName
									processName = unixTmp;
								}//end if processName
								else
								{//else not null processName
									processName += "," + unixTmp;
								}//end else not null processName
							}//end if unixTmp
						}	 												
					}//end while
				}//end if 6
			}//end pidList is not null
		
			// keep the summed cpu within the allowed cap
			cpuUtil[j] = EgMainAgent.checkCpuCap(cpuUtil[j]);
		
			ArrayList tmpAL = new ArrayList();
			tmpAL.add(new Double(countProcesses[j]));
			tmpAL.add(new Double(cpuUtil[j]));
			tmpAL.add(new Double(memUtil[j]));  				
								
			// Keyed by the pattern. The list order (count, CPU, memory) matches
			// setMeasureCount(3).
			addNewMeasure(patterns[j], tmpAL);
			tmpAL = null;
			pInfo = null;
		}//end for
		processName = null;
		tmpPattern = null;
		unixTmp = null;
		tempString = null;
		tmp = null;    
	   }// end if any apps are running
	   else
	   {
	   	// Reached when the session query produced no application names.
	   	setErrorMessage("There are no applications running in the 2x server.");
	   }
	   
	}
	catch(Exception e)
	{
		// Any exception ends the run and is logged with its stack trace; measures added before it
		// stay.
		String errMsg = EgInstallInfo.getStackTraceAsString(e);
		logToErrorFile("Error",entity,errMsg);
	}	   
}//end computeMeasures

/**
 * This method returns the processName corresponding to pid
 */		
public String getProcessName(String pid)
{
	// The pid's position in jniPidList indexes jniPnList, since getProcessInfo appends to both
	// together. The returned name is lowercase.
	int index = jniPidList.indexOf(pid);
	if(index < 0){
		return null;
	}
	return (String) jniPnList.get(index);
}

/**
 * Returns {1, cpu, memory} for a pid in the last snapshot, or null when the pid is absent or its
 * CPU or memory text fails to parse. CPU passes through EgMainAgent.reportCpu, with nbtName in
 * agentless mode; for example, "12.5" and "30" give {1, reportCpu(12.5), 30.0}.
 */
public double[] getProcessStats(String searchPid)
{
	int index = jniPidList.indexOf(searchPid);
	if(index < 0)
	{
		return null;
	}
	
	double cpu = -1;		
	try
	{
		cpu = Double.parseDouble((String)jniCpuList.get(index));							
	}
	catch(Exception ne)
	{
		return null;
	}	
								
	double mem = -1;				
	try
	{
		mem = Double.parseDouble((String)jniMemList.get(index));
	}
	catch(Exception ne1)
	{
		return null;
	}				
		
	double reportCpu;
	if(!meAgentless)
	{
		reportCpu = EgMainAgent.reportCpu(cpu);
	}
	else
	{
		reportCpu = EgMainAgent.reportCpu(cpu, nbtName);
	}
	double[] ret= new double[3];
	ret[0] = 1;
	ret[1] = reportCpu;
	ret[2] = mem;
		
	return ret;
	
}
/**
 * checks if second String starts with first String
 * (exact match, ignoring case, when first is shorter than maxQueryProcessLen)
 * @param first processName from the process query
 * @param second pattern to match
 * returns boolean type
 */

private boolean checkStartsWith (String first, String second)
{
	// With the limit of 15, "calc.exe" (8 characters) must equal the pattern, while a 15-character
	// name such as "abcdefghijklmno" matches "abcdefghijklmno.exe" as a prefix.
	if(first.length() < maxQueryProcessLen)
	{
		return (first.equalsIgnoreCase(second)); 
	}
	if(second.toLowerCase().startsWith(first.toLowerCase()))
	{	
		return true;
	}
	return false;
}   
    
    
/**
 * Splits the "AppN:name" string on "#" and drops duplicate entries. It takes the second ":" token,
 * lowercased, as a pattern and drops repeated patterns. For example, "App0:Word#App1:word" gives
 * the single pattern "word". Entries with no ":" part are skipped, and the part before ":" is read
 * but not kept.
 */
private void initialize(String appList)
{//start initialize()
	int i, count;
	
	ArrayList unique = new ArrayList();
	StringTokenizer tokenizer = new StringTokenizer(appList, "#");
	count = tokenizer.countTokens();
	String tmp = null, reporting, pattern;
	
	for(i = 0; i < count; i++)
	{
		tmp = tokenizer.nextToken();
		if (!unique.contains(tmp)) {
			unique.add(tmp);
		}
	}
	
	int size = unique.size();
	ArrayList reportingList = new ArrayList();
	ArrayList patterList = new ArrayList();
	
	for(i = 0; i < size; i++)
	{//start for
		tokenizer = new StringTokenizer((String) unique.get(i), ":");
		if(tokenizer.countTokens() > 1)
		{//start if5
			reporting = tokenizer.nextToken();
			
			// patterns are kept in lower case
			pattern = (tokenizer.nextToken()).toLowerCase();
				
			if(!patterList.contains(pattern)) {
				patterList.add(pattern);				
			}
		}//end if5
	}//end for
	
	patternCount = patterList.size();
	
	patterns = new String[patternCount];
	countProcesses = new int[patternCount];
	cpuUtil = new double[patternCount];
	memUtil = new double[patternCount];
		
	// The arrays are already created with length zero here, so computeMeasures sees an empty
	// patterns array and stops.
	if(patternCount == 0)
	{//start if
		errorMsg = "There is no pattern to execute the Test";
		setErrorMessage(errorMsg);
		return;
	}//end if
	
	for(i = 0; i < patternCount; i++)
	{//start for
		patterns[i] = (String) patterList.get(i);		
	}//end for
	
	unique = null;
	reportingList = null;
	patterList = null;
}//end initialize()

/**
 * Refreshes the jni lists and the two pid-keyed hashes from the helper's process details, where
 * each entry is a ";"-separated pid, name, CPU, memory and parent pid.
 */
public void getProcessInfo()
{	
	String pnList = null;
	String pidList = null;
	String cpuList = null;
	String memList = null;
	String parentPidList = null;
	String retVal = null;
	
	ArrayList processList = null;
	
	if(!meAgentless)
	{
		processList = helper.getRemoteProcessDetails(false);
	}
	else
	{   if(isPerfmon)
		{
		try
		{
		processList = helper.getRemoteProcessDetails(true);
		}catch(Exception e)
		{
	       e.printStackTrace();
	       processList=null;
		   return;
		}
		}
	}
	
	int size = 0;
	if(processList != null)
	{
		size = processList.size();
	}
	// Returns before the clears below, so an empty result leaves the previous snapshot in place.
	if(size == 0)
	{
		return;
	}
		
	int j;
	String procName = "";
	String tmpString = "";
	StringTokenizer tmpTokenizer;
	
	String pid = "";
	String cstring = "";
	String mstring = "";
	String ppid = "";
	
	jniPnList.clear();
	jniPidList.clear();
	jniCpuList.clear();
	jniMemList.clear();
	jniParentPidList.clear();
	
	parentPidHash = new Hashtable();
	processNameHash = new Hashtable();
	
	// An exception stops parsing at the failing entry; entries before it are kept.
	try
	{	
		for(j = 0; j < size; j++)
		{//start for
			tmpString = ((String)processList.get(j));
			tmpTokenizer = new StringTokenizer(tmpString,";");
			if(tmpTokenizer.countTokens() >= 4)
			{//start if
				pid = tmpTokenizer.nextToken();
				procName = tmpTokenizer.nextToken();
				cstring = tmpTokenizer.nextToken();
				mstring = tmpTokenizer.nextToken();
				ppid = tmpTokenizer.nextToken();

				procName = procName.toLowerCase();
				jniPnList.add(procName);			
				jniPidList.add(pid);
				jniCpuList.add(cstring);
				jniMemList.add(mstring);
				jniParentPidList.add(ppid);
				
				// The five lists share one index per process, and both hashes map the pid to its
				// parent pid or lowercase name.
				parentPidHash.put(pid, ppid);
				processNameHash.put(pid, procName);
				
			}//end if
		}//end for
		
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
}	

/**
 * Collects user names, process ids and process names of the running applications.
 * @param  procsFlag true to query all processes, false for the 2X published processes
 */
	
private void getProcessNameAndIdFrom2X(boolean procsFlag)
{	
	String append = null;
	String pn = null;
	ArrayList lines = null;
	ArrayList errors = null;
	
	int lastpid = -1 ;
	String query = "query process *";
	String tempCmd = "";
	
	// New lists on each call; listOfApps is not reset here, so it keeps names found in earlier
	// calls.
	cProcessname = new ArrayList();
	cUserName = new ArrayList();
	cpid = new ArrayList();
	String tmpPid = "";
	String temp = null;
	ArrayList unixPidList = new ArrayList();
	
	// Agent mode runs EgCtxProcs locally. Agentless mode runs the query remotely through
	// XCmdGeneric, needs a result of at least two elements, and takes the output lines from the
	// first.
	if(procsFlag)
	{
		if(!meAgentless)
		{
			EgCtxProcs ctxProcsObj = new EgCtxProcs();
			ctxProcsObj.execute();
			lines = ctxProcsObj.getLines();
		}
		else
		{
			try{
				if(xcmdG==null) xcmdG = new XCmdGeneric(nbtName);
			
				lines = xcmdG.executeRemoteCommand(query);
			}catch(Exception e)
			{
				e.printStackTrace();
				lines=null;
			}
				if(lines==null || lines.size()<2)
				{
					System.out.println(entity+" Failed to run "+query);
					return;
				}else{
					lines = (ArrayList) lines.get(0);
				}
		}//end else not windows
	}
	else
	{
		// Published mode runs Query2X.exe from the resolved folder with "2xprocess *", and stops
		// if no folder was found.
		setRealCmd();
		
		if((realCmd == null) || (realCmd.length() <= 0) ||(realCmd.equalsIgnoreCase("none")) || (realCmd.equalsIgnoreCase("null")))
		{	System.err.println("[Apps2xTest] you are not giving proper 2x path");
			return;
		}
		
		tempCmd=realCmd+"\\"+cmd+" 2xprocess "+"*";
				
		if(!meAgentless)
		{
			Eg2XSessions sessionsObj = new Eg2XSessions();
			sessionsObj.execute(tempCmd);
			lines = sessionsObj.getLines();
		}
		else
		{	
			try{
				if(xcmdG==null) xcmdG = new XCmdGeneric(nbtName);
			
				lines = xcmdG.executeRemoteCommand(tempCmd);
			}catch(Exception e)
			{
				e.printStackTrace();
				lines=null;
			}
				if(lines==null || lines.size()<2)
				{
					System.out.println(entity+" Failed to run "+cmd+" 2xprocess "+"* " );
					return;
				}else{
					lines = (ArrayList) lines.get(0);
				}
		}
	}
		
	try
	{
		String result = null;
		// Lines that start with the USERNAME heading text for the query are skipped.
		result = EgLangInfo.getAgentCommandSearch(query, "USERNAME");
		result = " "+result;
		if(lines != null && lines.size() > 0)
		{//start if
			pn = null;
			boolean skip = false;
			String appName = "";
			String terminalName = "";
			StringTokenizer st1 = null;
			int numToks = 0;
			String cPid = null;
			int sz = lines.size();
			for(int i=0; i<sz; i++)
			{// start for
								
				String tmpline = ((String)lines.get(i)).trim();
				if(tmpline.startsWith(result)) continue;
				st1 = new StringTokenizer(tmpline); 
				numToks = st1.countTokens();			
			
				// Example line "alice rdp-tcp#3 2 4120 winword.exe": the user is "alice" and the
				// session is "rdp-tcp#3". The "2" is skipped, the pid is "4120" and the app is
				// "winword.exe".
				if(numToks >= 5)
				{
					
				pn = st1.nextToken();
				String uName=pn;
				terminalName=st1.nextToken();
				appName=null;
				
				// Tokens before the first one containing "#" form the user name, so "john smith
				// rdp-tcp#3 …" gives user "john smith".
				while(terminalName.indexOf("#") < 0 && st1.hasMoreTokens() ){
					uName+=" "+terminalName ;
					terminalName=st1.nextToken();
				}
				
				if(st1.countTokens() < 3) continue;
				st1.nextToken();				
				 cPid = st1.nextToken().trim();
				try
				{
					Long.parseLong(cPid);
				}
				catch(Exception e)
				{
					// If the expected pid token is not numeric, the next token is tried once;
					// otherwise the line is dropped.
					if(st1.countTokens() < 2) continue;
					cPid = st1.nextToken().trim();
					try
					{
						Long.parseLong(cPid);
					}
					catch(Exception e1)
					{
						continue;
					}
				}
							
				if(st1.hasMoreTokens())
				{
					appName = st1.nextToken().trim();
				}
				else
				{	continue;			
				}
				// Processes in a session whose name starts with "console", in any case, are left
				// out.
				if(!terminalName.toLowerCase().startsWith("console"))
				{
					while(st1.hasMoreTokens())
					{
						appName += " " + st1.nextToken();
					}
					// Names cut off with "..." are replaced by the full lowercase name from
					// processNameHash when the pid is known.
					if(appName.endsWith("...")){
						if(processNameHash.containsKey(cPid))
							appName = (String)processNameHash.get(cPid);
					}
					// pid, user and process name lists stay index-aligned
					cpid.add(cPid);
					cUserName.add(uName);
					cProcessname.add(appName);
			
					if(!listOfApps.contains(appName))
					{				
						listOfApps.add(appName);
					}
				}
			}// end if
		}// end for
		}//end if
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}		
}
    
/**
 * Sets the folder holding Query2X.exe. A configured path2X wins; otherwise the path cached in
 * CitrixHomeHelper.pathHash for reportingName is used, running the "2xpath.vbs" registry lookup
 * when it is absent. Agentless mode needs isPerfmon and a NetBIOS name; a missing name returns
 * with an error and leaves realCmd unchanged.
 */
private void setRealCmd()
{	String path="";	
    	
    	if((path2X!=null) && (path2X.length()>0) && !(path2X.equalsIgnoreCase("none")) && !path2X.equalsIgnoreCase("null"))
    	{
    		realCmd = path2X;
    		    		
    	}else{
    		if(!meAgentless){
				String tmpPath = (String)CitrixHomeHelper.pathHash.get(reportingName);
				if(tmpPath==null)
				{
				 	CitrixHomeHelper chh = new CitrixHomeHelper(reportingName,meAgentless);
					chh.getPathFromRegistry("2xpath.vbs");
					tmpPath = (String)CitrixHomeHelper.pathHash.get(reportingName);
					if(tmpPath != null){
						path = tmpPath;
					}
				}else{
					path = tmpPath;
				}
			}else{
				if(isPerfmon)
				{
					checkNbt();
					if(nbtName==null)
					{
						errorMsg = "Failed to get the NETBios name for  "+reportingName;
						setErrorMessage(errorMsg); 
						return ;
					}
					
					String tmpPath = (String)CitrixHomeHelper.pathHash.get(reportingName);
					if(tmpPath==null)
					{
						CitrixHomeHelper chh = new CitrixHomeHelper(nbtName,reportingName,true);
						chh.getPathFromRegistry("2xpath.vbs");
						tmpPath = (String)CitrixHomeHelper.pathHash.get(reportingName);
						if(tmpPath != null){
							path = tmpPath;
						}
					}else{
						path = tmpPath;
					}
				}
			}
			realCmd = path;
    	}

}

public  void removeJNIFromMemory()
{
}

	/**
	 * Runs one measurement pass from the command line with an empty table.
	 */
	public static void main(String[] args)
	{ //start main
		Apps2xTest apps2xTest = new Apps2xTest(args);	
		apps2xTest.computeMeasures(new Hashtable());
	} //end main
}//end class Apps2xTest
