/*
 * Measures, for each application pattern, how many matching processes run and their summed CPU and
 * memory, and adds these three values to the result set under that pattern. Patterns come from the
 * -apps argument, or are rediscovered on the first run and every sixth run after from the output
 * of EgCtxApps18_2k.exe, which loadCurrentVals reduces to executable names and initialize dedupes
 * into the patterns array. Each run, getProcessNameAndIdFromCtx lists names and ids from "query
 * process *", getProcessInfo fills the jni lists from the helper, and executeTest joins the two by
 * id. When meAgentless is set, the commands run through XCmdGeneric against nbtName; under
 * isPerfmon the executable is copied to that host when absent.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class CtxMfAppTest extends EgTest{
	String pattern = "";
	/**
	 * Raw pattern strings of the form "App:command"; the -apps case holds one "|"-joined entry,
	 * while discovery holds one entry per application.
	 */
	ArrayList al_patterns ;

	String s_serverName = null;
	String s_egctxapps;
	boolean isWindowsOS;
	private EgUtilities egutil;
	/**
	 * Process started by executeProgramOnWindows, kept so destroy can end it.
	 */
	Process p = null;
	public double[] cpuUtil;
	public double[] memUtil;
	public String[] names;
	public String[] patterns;

	/**
	 * These three arrays are parallel to patterns and are reallocated by initialize whenever
	 * patterns are rediscovered.
	 */
	public int[] countProcesses ;
	/**
	 * Column positions in the result set for the count, CPU and memory values.
	 */
	public static int countProcessesIndex = 0;
	public static int cpuUtilIndex = 1;
	public static int memUtilIndex = 2;
	public double totalMemory = 0;
	public int patternCount = 0;

	ArrayList validProcess = new ArrayList();
	Vector processIndex = new Vector();
	ArrayList cProcessname = new ArrayList();
	ArrayList cpid = new ArrayList();
	ArrayList jniPnList = new ArrayList();
	ArrayList jniPidList = new ArrayList();
	ArrayList jniCpuList = new ArrayList();
	ArrayList jniMemList = new ArrayList();
	ArrayList cpuRes = new ArrayList();
	ArrayList memRes = new ArrayList();

	/**
	 * Patterns are rediscovered when currCount is 0; executeTest wraps it back to 0 after reaching
	 * rediscCount, so discovery runs once every six calls.
	 */
	int rediscCount = 6;
	int currCount = 0;

	/**
	 * Suffixes that mark where an executable path ends inside a command line; the constructor
	 * replaces them with the agent's list when that list is non-empty.
	 */
	private String[] allKnownTypes = {".exe",".com",".bat", ".wav", ".wsf", ".vbs", ".prn"};

	public String syntax = "CtxMfAppTest -host <host> -port <port>" ;
	String appList = null ;
	boolean userConfiguredApp = false;
	String OS;
	/**
	 * Process names at least this long are matched as a prefix of the pattern rather than by
	 * equality.
	 */
	private static int maxQueryProcessLen = 15;
	private XCmdGeneric xcmdG = null;
	String aluser,alpassword,almode;
	CtxAppHelper helper = null;
	public static void main(String args[]) {
		CtxMfAppTest ctxTestObj = new CtxMfAppTest(args);
		ctxTestObj.executeTest();

	}

	/**
	 * Ends the process started by executeProgramOnWindows, if any, and drops the reference.
	 */
	private void destroy() {
		if (p != null) {
			p.destroy();
		}

		p = null;
	}

	/**
	 * Short names must equal the pattern ignoring case; longer ones match when the pattern begins
	 * with them, e.g. "averylongprocess" (16 chars) matches pattern "averylongprocessname.exe".
	 */
	private boolean checkStartsWith(String pName, String pattern) {
		
		if (pName.length() < maxQueryProcessLen) { //check for equality
			return pName.equalsIgnoreCase(pattern);
		}else { //check for "startswith"
			if (pattern.toLowerCase().startsWith(pName.toLowerCase())) {
				return true;
			}else {
				return false;
			}
		}
	}

	public CtxMfAppTest(String[] args) {
		super(args);
		userConfiguredApp = false;

		// With fewer than four arguments nothing else is set up, so al_patterns stays null.
		if (args.length == 0 || args.length < 4) {
			System.err.println(syntax);
			return;
		}

		EgTesterInfo eti = new EgTesterInfo("agent");
		String[] temp = eti.getKnownTypes();
		eti = null;
		if (null != temp && temp.length != 0){
			allKnownTypes = temp;
		}
		temp=null;

		// Options are read in flag/value pairs, so a trailing flag without a value throws
		// ArrayIndexOutOfBoundsException.
		for (int i=0; i<args.length; i += 2) {
			if (args[i].equalsIgnoreCase("-host")) {
				targetHost = args[i+1].trim();
			}
			else if (args[i].equalsIgnoreCase("-port")) {
				portNo = args[i+1];
			}
			else if (args[i].equalsIgnoreCase("-apps")) {
				appList = args[i+1];
			}
			OS=alos;
		}

		if (!meAgentless) {
			egutil = EgUtilities.createInstance();
			OS = System.getProperty("os.name").toLowerCase();
		}
		isWindowsOS = true;

		s_egctxapps = EgInstallInfo.getInstallDir() + "/bin/" + "EgCtxApps18_2k.exe";

		if(isWindowsOS) {
            s_egctxapps = s_egctxapps;

		}

		al_patterns = new ArrayList();

		// A separate scan, because -serverName is not handled by the pair loop above; it selects
		// one section of the EgCtxApps18_2k.exe output in loadCurrentVals.
		for (int i=0; i<args.length; i++) {
			if ((args[i] != null) &&
					(args[i].equalsIgnoreCase("-serverName"))) {
				i++;
				this.s_serverName = args[i];
				break;
			}

		}
		numOutputFields = 3;

		// Turns "-apps notepad.exe|calc.exe" into the single entry
		// "App0:notepad.exe|App1:calc.exe", the same "name:command" shape discovery produces, so
		// initialize parses both alike.
		if ((this.appList != null) && (!this.appList.equalsIgnoreCase("none"))) {
			this.userConfiguredApp = true;
			StringTokenizer stk = new StringTokenizer(appList, "|");
			int count = stk.countTokens();
			String key = null;
			String newkey = "";
			for(int p=0; p<count; p++){
				key = stk.nextToken();
				if(key != null){
					key = key.trim();
					if(p==0){
						newkey = "App" + p + ":" + key;
					}else{
						newkey += "|" + "App" + p + ":" + key;
					}
				}
			}
			al_patterns.add(newkey);
		}
	}

	/**
	 * Runs one measurement: prepares the remote helper if needed, refreshes patterns when due,
	 * maps patterns to ids from "query process *", joins those ids with the helper's per-process
	 * CPU and memory, and reports sums per pattern; it returns false only when the NetBIOS name or
	 * remote setup fails.
	 */
	public boolean executeTest() {
		initTest();

		if (isPerfmon) {
			checkNbt();
			if (nbtName == null)
			{
				errorMsg = "Failed to get the NETBios name for  " + targetHost;
				this.logToErrorFile("ERROR", entity, errorMsg);
				this.removeJNIFromMemory();
				helper = null;
				this.updateAllResultSets();
				return false;
			}
			else {
				if(helper==null) {
					helper = new CtxAppHelper(nbtName, os);
				}
				try{
					if(xcmdG == null) {
						xcmdG = new XCmdGeneric(nbtName);
					}
				
					// The executable must exist on the remote host before loadCurrentVals runs it
					// there.
					if (!xcmdG.checkForExeOnRemote("EgCtxApps18_2k.exe")) {
						xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/bin/EgCtxApps18_2k.exe", true);
					}
				}catch(Exception e) {
					e.printStackTrace();
					this.removeJNIFromMemory();
					helper = null;
					this.updateAllResultSets();
					return false;
				}				
			}
		}else
		{
			if(!meAgentless && helper == null){
				helper = new CtxAppHelper();
			}
		}


		// Only on discovery runs are the patterns rebuilt; other runs reuse the patterns array
		// from the last discovery.
		if(currCount==0){
			loadCurrentVals();
			if (al_patterns.size() == 0){
				this.updateAllResultSets();
				return true;
			}else{
				for(int i=0; i<al_patterns.size(); i++){
					// With -apps, al_patterns keeps its single constructor entry (loadCurrentVals
					// returns early), so "|" is swapped for "#", the separator initialize splits
					// on; discovered entries are joined with "#" instead.
					if (this.userConfiguredApp) {
						this.pattern = (String) al_patterns.get(i);
						this.pattern = this.pattern.replace('|', '#');
					}else {
						if (i==0) {
							this.pattern = (String) al_patterns.get(i);
						}else {
							this.pattern += "#" + (String) al_patterns.get(i);
						}
					}
				}
			}
			initialize(this.pattern);
			if ((patterns == null) || (patterns.length == 0))
			{
				this.updateAllResultSets();
				return true;
			}

		}

		currCount++;
		if(currCount>=this.rediscCount){
			currCount=0;
		}
		getProcessNameAndIdFromCtx();

		Hashtable HPattern = new Hashtable();  

		// Builds pattern -> comma-joined id list, e.g. two notepad.exe processes with ids 1234 and
		// 5678 give "notepad.exe" -> "1234,5678".
		for(int i=0 ; i< patterns.length;i++){
			String tempPattern = patterns[i];
			String pidList = "";  
			for(int k=0;k< cProcessname.size();k++)
			{
				
				String pname = ((String) this.cProcessname.get(k)).trim();
				if((tempPattern.equalsIgnoreCase(pname)) || (checkStartsWith(pname, tempPattern)))
				{

					if(HPattern.containsKey(tempPattern))
					{
						pidList = (String)HPattern.get(tempPattern);
						pidList = pidList + "," + (String) this.cpid.get(k);
						HPattern.put(tempPattern,pidList);
					}
					else
					{
						pidList = (String) this.cpid.get(k);
						HPattern.put(tempPattern, pidList);
					}
				}
			}
		}

		// Totals are zeroed first so a pattern without matches reports 0 rather than the previous
		// run's values.
		for (int i = 0; i < this.patterns.length; i++) {
			this.countProcesses[i] = 0;
			this.cpuUtil[i] = 0.0D;
			this.memUtil[i] = 0.0D;
		}

		try {
			this.getProcessInfo();
			Enumeration e = HPattern.keys();
			int tprocCount = 0;
	
			this.validProcess = new ArrayList();
			this.cpuRes = new ArrayList();
			this.memRes = new ArrayList();
			while(e.hasMoreElements())
			{
				boolean result=false;
				String PatternName=null;
				PatternName =(String) e.nextElement();
				// Under isPerfmon the helper's names are compared without their extension, e.g.
				// pattern "notepad.exe" is looked up as "notepad"; a pattern with no dot ends the
				// run here before any value is added.
				if(isPerfmon){
					int index=PatternName.indexOf(".");
					if(index<0){
						updateAllResultSets();
						return true;
					}else{
						String tmpPatternName=PatternName.substring(0,index);
						result=jniPnList.contains(tmpPatternName.toLowerCase()); 
					}
				}else{
					result=jniPnList.contains(PatternName.toLowerCase()); 
				}
				if(result){
					String ProcessName=PatternName;
					String tmpPidList=(String)HPattern.get(ProcessName);
					StringTokenizer tmp=new StringTokenizer(tmpPidList,",");
					while(tmp.hasMoreTokens()){
						String tmpPid=tmp.nextToken();

						// Each id from "query process *" is paired with the first helper row
						// carrying the same id, so validProcess, cpuRes and memRes stay
						// index-aligned.
						for(int m=0;m<jniPidList.size();m++)
						{
							if(((String)(jniPidList.get(m))).equals(tmpPid))
							{
								validProcess.add(ProcessName);
								cpuRes.add((String)jniCpuList.get(m));
								memRes.add((String)jniMemList.get(m));
								break;
							}
						}

					}
				}
			}
			tprocCount=validProcess.size();
			String[] RealProcesslist=new String[tprocCount];

			for(int i=0;i<RealProcesslist.length;i++){
				RealProcesslist[i]=(String)validProcess.get(i);
			}
	
			for(int i=0;i<this.patterns.length;i++ ){
				int getCountProc=0;
				double totMem_tmp=0;
				double totCpu=0;
				// Sums over every joined row for this pattern; a non-numeric CPU or memory string
				// throws and jumps to the catch below, which still publishes whatever was added.
				for(int j=0;j<RealProcesslist.length;j++){
					if(this.patterns[i].equalsIgnoreCase(RealProcesslist[j])){
						getCountProc++;
						double tmpCPu=new Double((String)cpuRes.get(j)).doubleValue();
						double tmpmem=new Double((String)memRes.get(j)).doubleValue();
						totMem_tmp+=tmpmem;
						totCpu+=tmpCPu;
					}
				}
				this.countProcesses[i] = getCountProc;
				this.memUtil[i] = totMem_tmp;

				if(!meAgentless){
					this.cpuUtil[i] = (totCpu);
				}else{
					this.cpuUtil[i] = (totCpu);
				}
			}

			// alist keeps each pattern from being reported twice.
			ArrayList alist=new ArrayList();
			
			for (int i=0; i< this.patterns.length ; i++)
			{
				if(alist.contains(this.patterns[i]) == false)
				{
					alist.add(this.patterns[i]);
					String siteInfo = this.siteName + siteAndInfoSeparator + infoFieldSeparator + this.patterns[i];
					this.addValueToResultSet(siteInfo,countProcessesIndex, this.countProcesses[i]);
					if(!meAgentless){
						cpuUtil[i] = EgMainAgent.reportCpu(cpuUtil[i]);
					}else{
						cpuUtil[i] = EgMainAgent.reportCpu(cpuUtil[i],nbtName);
					}
					this.addValueToResultSet(siteInfo,cpuUtilIndex, this.cpuUtil[i]);
					this.addValueToResultSet(siteInfo,memUtilIndex, this.memUtil[i]);
				}
			}
			this.updateAllResultSets();  //updating result set in egtest
			return true;
		}
		catch(Exception e){
			this.updateAllResultSets();
			return true;
		}
	}

	/**
	 * Clears the per-process lists filled by getProcessInfo.
	 */
	public void freeTest() {
		jniPnList.clear();
		jniPidList.clear();
		jniCpuList.clear();
		jniMemList.clear();
	}

	/**
	 * Splits "#"-separated "name:command" entries, keeps the lowercased text after the first ":"
	 * of each, and dedupes; e.g. "App0:Notepad.exe#App1:notepad.exe" yields patterns
	 * ["notepad.exe"]. Entries without ":" are dropped, and no patterns leaves all four arrays
	 * empty, which makes executeTest return early.
	 */
	private void initialize(String pattern) {
		
		ArrayList pComposite = new ArrayList();
		int temp_size = 0;
		StringTokenizer tempCompositeList_st = new StringTokenizer(pattern,"#");
		int tmpcomplist = tempCompositeList_st.countTokens();
		for(int i=0;i<tmpcomplist;i++){
			String compositePattern = tempCompositeList_st.nextToken();
			if(!pComposite.contains(compositePattern)){
				pComposite.add(compositePattern);

			}
		}
		temp_size=pComposite.size();
		ArrayList retPat =  new ArrayList();
		ArrayList notDup_retPat = new ArrayList();
		for(int i=0;i<temp_size; i++){
			StringTokenizer ret = new StringTokenizer((String)pComposite.get(i),":");
			if(ret.countTokens()>1){
				ret.nextToken();
				String key = ret.nextToken().toLowerCase();
				if(!notDup_retPat.contains(key)){
					notDup_retPat.add(key);
				}
			}
		}
		patternCount = notDup_retPat.size();

		this.patterns = new String[patternCount];

		this.countProcesses = new int[patternCount];
		this.cpuUtil = new double[patternCount];
		this.memUtil = new double[patternCount];

		if (patternCount==0){
			this.errorMsg = "There is no pattern to execute the Test";
			return;
		}
		for(int i=0; i<patternCount; i++){
			this.patterns[i] = (String) notDup_retPat.get(i);
		}
	}


	/**
	 * Rebuilds al_patterns from EgCtxApps18_2k.exe output, run locally or remotely; the result is
	 * a two-element list of stdout lines and stderr lines, and anything shorter leaves al_patterns
	 * empty.
	 */
	private void loadCurrentVals()
	{
		if (this.userConfiguredApp) {
			return;
		}
		if (this.al_patterns != null) {
			this.al_patterns.clear();
		}
		ArrayList result = null;
		if (!meAgentless) {
			result = this.egutil.getExecOutputLines(this.s_egctxapps);
		}
		else {
				try
				{
					if(xcmdG == null) {
						xcmdG = new XCmdGeneric(nbtName);
					}
					result = xcmdG.executeRemoteCommand("EgCtxApps18_2k.exe");
				} catch (Exception e) { 
					result = null; 
				} 
		}
		if((result == null) || (result.size() < 2)){
			System.out.println("Failed to run" + this.s_egctxapps);

			return;
		}

		ArrayList data = null;
		ArrayList errData = null;
		boolean grabData = false;
		try {
			data = (ArrayList)result.get(0);
			errData = (ArrayList)result.get(1);
			if ((data != null) && (data.size() > 0)) {
				int size = data.size();
				String str = null;
				for (int i=0; i<size; i++) {
					str = (String)data.get(i);
					str = str.trim();
					// Lines starting with "#" are section headers: without -serverName any header
					// opens a section, otherwise only "#" plus that name. The header that closes a
					// section does not itself open a new one, so lines after it are skipped until
					// another matching header.
					if (grabData == false) {
						if ((this.s_serverName == null) && (str.startsWith("#"))) {
							grabData = true;
						}
						else if ((this.s_serverName != null) && 
								(str.equalsIgnoreCase("#" + this.s_serverName))) {
							grabData = true;
						}

					}
					else if (str.startsWith("#")) {
						grabData = false;
					}
					else {
						// Data lines are "path^?command": the name is the part before "^" with its
						// directory removed, and the command starts two characters after "^"; e.g.
						// "Office\Word^ c:\office\winword.exe /n" gives "Word:winword.exe".
						int index = str.indexOf("^");
						if (index >= 0) {
							String S_APPNAME = getApplicationName(str.substring(0, index)).trim();
							String S_INITPROG = (index + 2 <= str.length()) ? str.substring(index + 2) : "";
							System.out.println("S_INITPROG" + S_INITPROG);
							if ((S_INITPROG != null) && (!S_INITPROG.trim().equals("")) &&
									(!S_INITPROG.equals("null"))) {
								S_INITPROG = getProcessCommand(S_INITPROG).trim();
							}
							else {
								continue;
							}
							String temp = S_APPNAME + ":" + S_INITPROG;
							this.al_patterns.add(temp);
						}
					}
				}
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reduces a command line to its executable file name. Input without a backslash is returned
	 * unchanged and keeps its case; otherwise the result is lowercased, e.g. "\"C:\Program
	 * Files\App\run.exe\" -x" is cut at the closing quote, then after the last backslash, giving
	 * "run.exe".
	 */
	String getProcessCommand(String p_command)
	{
		String command;
		if (p_command.indexOf("\\") == -1) {
			return p_command;
		} else {
			String tempCommand;
			int i;
			if (p_command.startsWith("\"")) {
				tempCommand = p_command.substring(1);
			} else {
				if (p_command.startsWith("'"))
					tempCommand = p_command.substring(1);
				else
					tempCommand = p_command;
			}
			command = tempCommand.toLowerCase();
			i = -1;
			i = command.indexOf("\" ");
			if (i < 0) {
				i = command.indexOf("' ");
			}
			if (i >= 0) {
				command = command.substring(0, i);
			} else {
				// Unquoted paths may contain spaces, so tokens are collected until one ends with a
				// known type; "c:\program files\app\run.exe -x" keeps " c:\program
				// files\app\run.exe".
				i = -1;
				i = command.indexOf(" =");
				if (i < 0) {
					if (command.indexOf("\"") != -1) {
						command = command.substring(0, command.indexOf("\""));
					}
					if (command.indexOf("'") != -1) {
						command = command.substring(0, command.indexOf("'"));
					}
					
					StringTokenizer t = new StringTokenizer(command);
					String commandStr = "";
					while (t.hasMoreTokens()){
						String tokenToTest = t.nextToken();
						if (isKnownType(tokenToTest)){
							commandStr += " " + tokenToTest;
							break;
						}else{
							commandStr += " " + tokenToTest;
						}
					}
					command = commandStr;
				} else {
					command = command.substring(0, i);
				}
			}
		}
		System.out.println("HERE " + command);
		// After the last backslash only the file name remains; any trailing argument or quote is
		// then cut off.
		int lastIndex = command.lastIndexOf("\\");
		if (lastIndex > -1) {
			command = command.substring(lastIndex + 1);
		}
		int i = command.indexOf(" ");
		if (i != -1) {
			command = command.substring(0, i);
		}
		i = command.indexOf("\"");
		if (i != -1) {
			command = command.substring(0, i);
		}
		i = command.indexOf("'");
		if (i != -1) {
			command = command.substring(0, i);
		}
		return command;
	}

	/**
	 * Suffix test is case-sensitive, which matches the lowercased command it receives from
	 * getProcessCommand.
	 */
	private boolean isKnownType(String s){
		if(allKnownTypes != null) {
			int k = allKnownTypes.length;
			for(int i=0;i<k;i++){
				if (s.endsWith(allKnownTypes[i])) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	private String getApplicationName(String command)
	{
		String pat = command;
		if ((pat == null) || (pat.equals(""))) {
			return pat;
		}
		int ind = pat.lastIndexOf("\\");
		if (ind != -1) {
			pat = pat.substring(ind + 1);
		}
		return pat;
	}

	/**
	 * Runs the command through "cmd.exe /c" unless it already begins with CMD in any case, and
	 * returns readers for stdout at index 0 and stderr at index 1, or null if the process could
	 * not start.
	 */
	BufferedReader[] executeProgramOnWindows(String pStr)
	{
		BufferedReader[] brArray = null;

		Runtime rt = Runtime.getRuntime();
		String tempPStr = pStr.trim();
		if (!tempPStr.toUpperCase().startsWith("CMD")) {
			tempPStr = "cmd.exe /c " + tempPStr;
		}
		try {
			this.p = rt.exec(tempPStr);
			brArray = new BufferedReader[2];
			brArray[1] = new BufferedReader(new InputStreamReader(this.p.getErrorStream()));
			brArray[0] = new BufferedReader(new InputStreamReader(this.p.getInputStream()));
		}
		catch (Exception ex) {
			this.p = null;
			ex.printStackTrace();
			return null;
		}
		return brArray;
	}

	/**
	 * Case-insensitive indexOf; a null or empty argument gives -1.
	 */
	private int indexOfIgnoreCase(String targetStr, String pat) {
		int index = -1;

		if ((targetStr == null) || (targetStr.equals("")) || 
				(pat == null) || (pat.equals(""))) {
			return index;
		}
		String strToCheck = targetStr.toUpperCase();
		String pattern = pat.toUpperCase();
		index = strToCheck.indexOf(pattern);
		return index;
	}

	/**
	 * Replaces cProcessname and cpid from "query process *"; if the command fails both stay empty,
	 * so no pattern matches this run.
	 */
	private void getProcessNameAndIdFromCtx()
	{
		String cmdCtxLs = "query process *";

		this.cProcessname = new ArrayList();  
		this.cpid = new ArrayList();

		ArrayList result = null;
		if (!meAgentless) {
			result = this.egutil.getExecOutputLines(cmdCtxLs);
		}
		else {
			try
			{
				if(xcmdG == null) {
					xcmdG = new XCmdGeneric(nbtName);
				}
				result = xcmdG.executeRemoteCommand(cmdCtxLs);
			} catch (Exception e) { 
				result = null; 
			} 
		}

		if(result == null || result.size() < 2) {
			System.out.println("Failed to run" + cmdCtxLs);
			return;
		}

		try{
			ArrayList data1 = (ArrayList)result.get(0);
			ArrayList errData1 = (ArrayList)result.get(1);
			if ((data1 != null) && (data1.size() > 0)) {
				int size = data1.size();
				String str = null;
				String NotProc = " "+EgLangInfo.getAgentCommandSearch(cmdCtxLs, "USERNAME");
				for (int i = 0; i < size; i++)
				{
					str = (String)data1.get(i);
					str = str.trim();
					// Only lines with at least five tokens whose second token contains "#" are
					// used; the third token is skipped, the fourth is kept as the id and the fifth
					// as the name, keeping cpid and cProcessname index-aligned.
					if(!str.startsWith(NotProc)){
						StringTokenizer st = new StringTokenizer(str);
						if(st.countTokens() >= 5){
							String name = st.nextToken();
							String data2 = st.nextToken();
                     
							if(data2.indexOf("#") >-1){ 
                     	   
								String pid = st.nextToken();
								String tempId = ((String) st.nextElement()).trim();
								this.cpid.add(tempId);
								String Pname = ((String) st.nextElement()).trim();
								this.cProcessname.add(Pname);                                               
							}     
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads helper rows of the form "pid;name;cpu;memory" into four parallel lists, lowercasing
	 * names so executeTest can compare with lowercased patterns.
	 */
	public void getProcessInfo() {
		int jniLen = 0;
		ArrayList jniList = null;

		if (!meAgentless) {
			jniList = this.helper.getRemoteProcessDetails(false);
		}
		else {
			try
			{
				jniList = this.helper.getRemoteProcessDetails(true);
			} catch (Exception e) { 
				jniList = null; 
			} 
		}

		if(jniList != null){
			jniLen = jniList.size();
		}
		// An empty or failed fetch returns before clearing, so the lists from the last successful
		// fetch are reused.
		if(jniLen == 0){
			return;
		}
		jniPnList.clear();
		jniPidList.clear();
		jniCpuList.clear();
		jniMemList.clear();

		try{
			String temprow = null;
			String pid=null;
			String pn=null;
			String mem=null;
			String cpu=null;
			for(int i=0;i<jniLen;i++){
				temprow = "";
				pid="";
				pn="";
				mem="";
				cpu="";
				temprow=(String)jniList.get(i);
				StringTokenizer  st=new StringTokenizer(temprow,";");
				if (st.countTokens() >= 3) {
					pid = st.nextToken();
					pn = st.nextToken().toLowerCase();
					cpu = st.nextToken();
					mem = st.nextToken();
					jniPnList.add(pn);
					jniPidList.add(pid);
					jniCpuList.add(cpu);
					jniMemList.add(mem);
				}
			}
		}
		catch(Exception e){ e.printStackTrace(); }

	}
	
	/**
	 * Has no body, so its calls on executeTest's failure paths do nothing.
	 */
	public void removeJNIFromMemory() {
	}	

}
