/*
 * Counts the processes that match each configured name:pattern pair and sums their CPU and memory
 * use, reporting three measures per name. The constructor parses the command line into parallel
 * names and patterns arrays, normalising each pattern. executeTest then takes one of two paths.
 * The perfmon or local-agent path reads per-process lines from CpuUtil and matches them with
 * patternMatch. The SSH or rexec path asks a ProcessGeneric for one "count#cpu#mem" line per
 * pattern on the target OS. State kept across runs includes processG, lastRunTime and the AIX LPAR
 * detection flags.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Fields such as targetHost, isPerfmon, meAgentless, siteName, isPassive and alos are not declared
 * here and come from EgTest or its ancestors.
 */
public class ProcessTest extends EgTest {

	/**
	 * This class is to find fhe number of processes running for a given set of 
	 * process identification names.
	 * Arguments - 
	 * 
	 *	1. indexName   2. pattern 
	 * 
	 */
	public  int listLength = 0;
	/**
	 * cpuUtil, memUtil and countProcesses are parallel to names and patterns, so index i belongs
	 * to the i-th token of -process; they are sized in the constructor and reset at the start of
	 * each local run.
	 */
	public double[] cpuUtil;
	public double[] memUtil;
	public int[] countProcesses;
	public double totalMemory = 0;
	/**
	 * Filled with matched process names during one run; only whether it is empty is checked
	 * afterwards.
	 */
	Vector validProcess = new Vector();
	Vector processIndex = new Vector();
	/**
	 * Raw name:pattern tokens gathered from -process before they are split into names and
	 * patterns.
	 */
	ArrayList list = new ArrayList();
	public String[] names;
	public String[] patterns;
	public int patternCount = 0;
	/**
	 * Output field positions passed to addValueToResultSet, matching numOutputFields = 3.
	 */
	public static int countProcessesIndex = 0;
	public static int cpuUtilIndex = 1;
	public static int memUtilIndex = 2;
	/**
	 * Built on the first remote run and reused by later runs.
	 */
	ProcessGeneric processG = null;
	String[] processInstances = null;
	String user = null;
	ArrayList userList = null;
	boolean wide = false;
	/**
	 * Value reported when nothing matched: -5 in passive mode, otherwise 0.
	 */
	private int defValue = 0;
	
	/**
	 * Run once on AIX to decide whether the host is an LPAR.
	 */
	private static String lparstatcmd = "uname -L";
	private boolean isLpar = false;
	public boolean isRealLpar = false;
	/**
	 * Makes the LPAR check run only on the first AIX run.
	 */
	private boolean firstTime = true;
	public boolean usePs = false;
	public boolean realUsePs = false;
	public boolean aixUsePs = false;
	
	private boolean ignorecase = false;
	private boolean usetop = false;
	private  boolean highSecure=false;
	/**
	 * On Linux-family and HP-UX hosts, setnumprocs(true) is requested on the first run and then no
	 * more than once per timecheck interval of 30 minutes.
	 */
	long lastRunTime = -1;
	long timecheck = 30*EgConfigInfo.msecPerMin;
	
	/**
	 * Runs the test twice with a one-second pause so that results from a repeated run can be seen.
	 */
	public static void main(String[] args) {
		ProcessTest proc = new ProcessTest(args);
		int lp = 2;
		for (int i=0; i < lp; i++) {
			try {
				proc.executeTest();
				Thread.sleep(1000);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return;
	}
	/**
	 * Parses flags in any order; each flag that takes a value advances i past it, and an unknown
	 * argument is skipped.
	 */
	public ProcessTest(String[] args) {
		super(args);
		// This test returns a set of ResultSet objects, hence this is a newDynamicInfo type test.
		isNewDynamicInfoTest = true;
		numOutputFields = 3;
		String argStr;
		// With fewer than eight arguments, construction stops here, leaving listLength at 0 and
		// the arrays null.
		if (args.length < 8) {
			System.err.println("Usage: ProcessTest -host <host> -port <portNo> -user <userName> -pwd <passWords> "
					+" -process <name:pattern> -method <perfmon/none>");
			return;
		}
		for (int i=0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-host")) {
				i++;
				if (i >= args.length) {
					System.err.println("Usage: ProcessTest -host <host> -port <portNo> -user <userName> -pwd <passWords> "
						+" -process <name:pattern> -method <perfmon/none>");
					return;
				}
				targetHost = new String(args[i]);
			} else if (args[i].equalsIgnoreCase("-port")) {
				i++;
				if (i >= args.length) {
					System.err.println("Usage: ProcessTest -host <host> -port <portNo> -user <userName> -pwd <passWords> "
						+" -process <name:pattern> -method <perfmon/none>");
					return;
				}
				portNo = new String(args[i]);
			} else if (args[i].equalsIgnoreCase("-wide")) {
				i++;
				if ((i < args.length) && (args[i].equalsIgnoreCase("yes") || (args[i].equalsIgnoreCase("true")))) {
					wide = true;
				}
			} else if (args[i].equalsIgnoreCase("-usePS")) {
				i++;
				// True, Yes or Y (any case) turn the option on; any other value turns it off.
				String vd=args[i].trim();
		     	if(vd!=null && (vd.equalsIgnoreCase("True") || vd.equalsIgnoreCase("Yes") || vd.equalsIgnoreCase("Y"))){
		     		usePs = true;
		     	}else{
		     		usePs = false;
		     	}
			}else if (args[i].equalsIgnoreCase("-high_security")) {
				i++;
				 String vd=args[i].trim();
				 if(vd!=null && (vd.equalsIgnoreCase("True") || vd.equalsIgnoreCase("Yes") || vd.equalsIgnoreCase("Y"))){
					 highSecure = true;
				 }else{
					 highSecure = false;
				 }
			}else if (args[i].equalsIgnoreCase("-user")) {
				i++;
				if (i >= args.length) {
					System.err.println("Usage: ProcessTest -host <host> -port <portNo> -process <name:pattern> "+
						"-user <user> ");
					return;
				}
				// The value none disables user filtering; otherwise the value is split on '#', and
				// executeTest applies either one user to every pattern or, when the user count
				// equals listLength, user j to pattern j.
				user = new String(args[i]);
				if (user.equalsIgnoreCase("none")) {
					user = null;
					userList = null;
				} else {
					userList = new ArrayList();
					StringTokenizer userTok = new StringTokenizer(user, "#");
					int userCount = userTok.countTokens();
					for (int j=0; j < userCount; j++) {
						String userF = userTok.nextToken();
						userList.add(userF);
					}
				}
			}  else if (args[i].equalsIgnoreCase("-ignorecase")){
				i++;
				if (i >= args.length) {
					System.err.println("Usage: ProcessTest -host <host> -port <portNo> -process <name:pattern> -user <user> -ignorecase <true/false>");
					return;
				}
				if (args[i].equalsIgnoreCase("yes") || (args[i].equalsIgnoreCase("true"))|| (args[i].equalsIgnoreCase("y"))) {
					ignorecase = true;
				} else {
					ignorecase = false;
				}
			}
			else if (args[i].equalsIgnoreCase("-process")) {
				argStr = "";
				i++;
				if (i >= args.length) {
					System.err.println("Usage: ProcessTest -host <host> -port <portNo> -user <userName> -pwd <passWords> "
						+" -process <name:pattern> -method <perfmon/none>");
					return;
				}
				// A quoted value may span several arguments: the leading quote is removed, and
				// later arguments are appended each followed by a space until one ends with a
				// quote, which is then stripped.
				if (args[i].startsWith("\"")) {
					args[i]=args[i].substring(1);
					argStr=args[i];
					boolean isDone = false;
					if (args[i].endsWith("\"")) {
						int len=args[i].length();
						args[i]= args[i].substring(0, len-1);
						argStr=args[i] + " ";
						isDone = true;
					}
					while (isDone == false) {
						i++;
						if (i >= args.length) {
							break;
						}
						if (args[i].endsWith("\"")) {
							int len=args[i].length();
							args[i]= args[i].substring(0, len-1);
							isDone = true;
						}
						argStr = argStr + args[i] + " ";
						if (isDone == true) {
							break;
						}
					}
					argStr = argStr.trim();
				} else {
					argStr = args[i];
				}
				// Each '#'-separated token is expected to hold one name:pattern pair.
				StringTokenizer procTok = new StringTokenizer(argStr, "#");
				int procCount = procTok.countTokens();
				boolean isGovalTried = false;
				boolean isGoValAvaialble = true;
				for (int j=0; j < procCount; j++) {
					String nameTok = procTok.nextToken();
					// DFS processes are only monitored when the DFS service is present
					if(nameTok.toLowerCase().indexOf("dfsrs")>-1 || nameTok.toLowerCase().indexOf("dfssvc")>-1){
						if(isGovalTried==false){
							ArrayList usrLocalList = null;
							EgUtilities egu = EgUtilities.createInstance();
							String cmd="sc query DFS Namespace";
							ArrayList vd = new ArrayList();
							
					     	if((usrLocalList == null || usrLocalList.size()==0) ){
					     		usrLocalList = new ArrayList();
					     		     // On a local agent the service list comes from
					     		     // isSeviceExists. An agentless perfmon host is queried
					     		     // remotely with sc, and any output line containing
					     		     // OpenService FAILED marks the service as absent. Agentless
					     		     // hosts without perfmon keep the token.
					     		     if(!meAgentless){
					     		    	isGoValAvaialble = isSeviceExists();
					     		     }else{
									if(isPerfmon){
										checkNbt();
										if(nbtName == null){
											// Without a NetBIOS name the token is dropped, and
											// isGovalTried stays false, so the next DFS token
											// repeats the check.
											continue;
										}
										XCmdGeneric xcmdG = new XCmdGeneric(nbtName);
										 vd =  xcmdG.executeRemoteCommand(cmd);
										 if(vd != null && vd.size() >= 2){
										    ArrayList pgList = (ArrayList)vd.get(0);
										    if(pgList!=null && pgList.size()>0){
										    	 int len =pgList.size();
										    	 for(int v=0;v<len;v++){
										    		 String outStr = (String)pgList.get(v);
										    		 if(outStr!=null && outStr.length()>0){
										    			 outStr = outStr.trim();
										    			if(outStr.equalsIgnoreCase("[SC] EnumQueryServicesStatus:OpenService FAILED ")|| outStr.indexOf("OpenService FAILED ")>-1){
										    				isGoValAvaialble=false;
										    				break;
										    			}
										    		 }
										    	 }
											 }
										 }
									 }
					     		     }
								}
							 isGovalTried = true;
						}
						if(isGoValAvaialble==false){
							continue;
						}
					}
					this.list.add(nameTok);
				}
			}
			else if (args[i].equalsIgnoreCase("-usetop")) {
				i++;
				if (i >= args.length) {
					System.err.println("Usage: ProcessTest -host <host> -port <portNo> -process <name:pattern> -user <user> -ignorecase <true/false>");
					return;
				}
				if (args[i].equalsIgnoreCase("yes") || (args[i].equalsIgnoreCase("true"))|| (args[i].equalsIgnoreCase("y"))) {
					usetop = true;
				} else {
					usetop = false;
				}
			}
		}
		
		// AIXusePS is read from the AGENT_SETTINGS section of eg_tests.ini; executeTest reads it
		// again on each AIX run.
		IniFile egagentProps = new IniFile(EgInstallInfo.getInstallDir() +  "/agent/config/eg_tests.ini");
		String aixusePs = egagentProps.getValue("AGENT_SETTINGS","AIXusePS");
		if(aixusePs != null && (aixusePs.equalsIgnoreCase("yes") || aixusePs.equalsIgnoreCase("true"))){
			aixUsePs = true;
		}else{
			aixUsePs = false;
		}
		
		
		// Arrays are sized to the number of tokens, including tokens that later prove malformed.
		listLength = this.list.size();
		names = new String[listLength];
		patterns = new String[listLength];
		countProcesses = new int[listLength];
		cpuUtil = new double[listLength];
		memUtil = new double[listLength];
		patternCount = 0;
		for (int i=0; i < listLength; i++) {
			StringTokenizer eq = new StringTokenizer((String)this.list.get(i), ":");
			int count = eq.countTokens();
			// A token with fewer than two ':'-separated parts, such as "Web" or "Web:", leaves
			// names[i] and patterns[i] null and is not counted in patternCount.
			if (count > 1) {
				String tmpStr = (String)this.list.get(i);
				String name = tmpStr.substring(0, tmpStr.indexOf(":"));
				// Only the first ':' splits name from pattern, so a pattern may itself contain
				// colons, as in a Windows path.
				String pat = tmpStr.substring(tmpStr.indexOf(":")+1);
				pat = pat.toLowerCase();
				name = name.trim();
				names[i] = name;
				patterns[i] = pat.toLowerCase();
				// Example: "Web:C:\Apps\java.exe" gives name "Web" and pattern "c:\apps\java.exe".
				// Cutting at ".exe" leaves "c:\apps\java", and the text after the last backslash
				// gives the pattern "java".
				if (!wide) {
					// Remove .exe from patterns, also remove the full path if it is there.
					int exeLoc = patterns[i].indexOf(".exe");
					if (exeLoc >= 0) {
						String trimName = patterns[i].substring(0,exeLoc);
						int sepIdx = trimName.lastIndexOf("\\");
						// sepIdx must be above zero, so a backslash in the first position is kept.
						if (sepIdx > 0) {
							trimName = trimName.substring(sepIdx+1);
						}
						patterns[i] = trimName;
					} else {
						String trimName = patterns[i];
						int sepIdx = trimName.lastIndexOf("\\");
						if (sepIdx > 0) {
							trimName = trimName.substring(sepIdx+1);
						}
						patterns[i] = trimName;
					}
				}
				patternCount++;
			}
		}
		// With no usable pattern the error is logged and defValue stays 0.
		if (patternCount == 0) {
			errorMsg = "There is no pattern to execute the Test for " + targetHost;
			logToErrorFile("ERROR", entity, errorMsg);
			return;
		}
		// Passive mode reports -5 instead of 0 for names with no matching process.
		if(isPassive){
			defValue =  -5;
		}else{
			defValue =  0;
		}
	}
	
	@Override
	public boolean executeTest() {
		int i=0, count=0;
		this.initTest();
		Hashtable pidMap = null, userMap = null;
		// The first branch covers perfmon collection and a local agent. The second handles
		// agentless SSH or rexec. Any other mode only publishes the result sets.
		if (isPerfmon || !meAgentless) {
		try {
			if (patternCount <= 0) {
				updateAllResultSets();
				return true;
			}
			// The accumulators are summed across lines, so they must be cleared before each run.
			for (i = 0; i < listLength; i++) {
				countProcesses[i] = 0;
				cpuUtil[i] = 0;
				memUtil[i] = 0;
			}
			pidMap = new Hashtable();
			userMap = new Hashtable();
			
			validProcess.clear();
			ArrayList excRes = null;
			// Perfmon collection reads the remote host by NetBIOS name; otherwise the local
			// machine is read, using the JVM's os.name.
			if(isPerfmon){
				checkNbt();
				if(nbtName == null){
					errorMsg = "Failed to get the NETBios name for  " + targetHost;
					logToErrorFile("ERROR", entity, errorMsg);
					updateAllResultSets();
					return false;
				}
				// Wide mode also yields pid-to-name and pid-to-user maps, used below to replace
				// the short instance name with the full process name and to filter by user.
				if (wide) {
				     CpuUtil cUtil = new CpuUtil(nbtName, true);
					cUtil.setOS(alos);
					 excRes = cUtil.execute(true);
					 pidMap = CpuUtil.getPidMap(nbtName);
					 userMap = CpuUtil.getUserMap(nbtName);
			  } else {
		    	 CpuUtil cUtil = new CpuUtil(nbtName);
				 cUtil.setOS(alos);
			     excRes = cUtil.execute(true);
			  }
			}else{
				  String os = System.getProperty("os.name");
				  if (wide) {
				     CpuUtil cUtil = new CpuUtil(true);
				     cUtil.setOS(os);
				     excRes = cUtil.execute(false);
				     pidMap = CpuUtil.getPidMap("localhost");
				     userMap = CpuUtil.getUserMap("localhost");
				  } else {
			     	 CpuUtil cUtil = new CpuUtil();
					cUtil.setOS(os);
					excRes = cUtil.execute(false);
				  }
			}
			 
			 // An empty result from CpuUtil publishes the result sets without adding any values.
			 if (excRes == null || excRes.size() == 0) { //some issue with retrieving info
				 updateAllResultSets();
				return true;
			}
			
			if (wide) {
				if (pidMap == null) {
					pidMap = new Hashtable();
				}
				if (userMap == null) {
					userMap = new Hashtable();
				}
			}
			int lineCount = 0;
			String procUser = null;
			String tmpStr, pName=null;
			boolean processAvailable = false;

			String totalInst = EgLangInfo.getPerfmonInstance("_Total");

			if (excRes != null) {
				for (lineCount=0; lineCount < excRes.size(); lineCount++) {
					tmpStr = (String)excRes.get(lineCount);
					if (excRes != null && tmpStr.length() > 0) {
						// Each line has '|'-separated fields name, cpu, mem and, in wide mode,
						// pid. Example: "java|12.5|3.2|4120" gives cpu 12.5 and mem 3.2, and
						// pidMap is looked up under "4120". Lines with fewer than four fields are
						// ignored.
						StringTokenizer dollarTk = new StringTokenizer(tmpStr, "|");
						int dolCount = dollarTk.countTokens();
						if (dolCount >= 4) {
							String name = dollarTk.nextToken();
							// Skips the aggregate instance, whose localised name comes from
							// EgLangInfo.
							if (name == null || name.equalsIgnoreCase(totalInst)) {
								continue;
							}
							name = name.toLowerCase();
							tmpStr = dollarTk.nextToken();
							if (tmpStr == null) {
								continue;
							}
							double valCpu = new Double(tmpStr);
							tmpStr = dollarTk.nextToken();
							if (tmpStr == null) {
								continue;
							}
							double valMem = new Double(tmpStr);
							procUser = null;
							if (wide) {
								// An empty pid map in wide mode stops reading at once with
								// processAvailable false, so every name is reported as -5.
								if (pidMap == null || pidMap.size() == 0) {
									processAvailable = false;
									break;
								}
								tmpStr = dollarTk.nextToken();
								if (tmpStr == null) {
									continue;
								}
								long pid1 = new Long(tmpStr);
								String pName1 = (String)pidMap.get(""+pid1);
								procUser = (String)userMap.get(""+pid1);
								if (pName1 != null && pName1.length() > 0) {
									pName = pName1;
									// Use the full process name, in lower case
									name = pName.toLowerCase();
								}
							} 
							processAvailable = true;
							// Every line is tried against every pattern, so one process can add to
							// several names.
							for (i=0; i < patternCount; i++) {
								// A process is skipped for pattern i only when both its user and
								// the selected user name are known and differ. With a user count
								// other than 1 or listLength, usrName stays null and no filter
								// applies.
								if (user != null && userList != null && userList.size() > 0) {
									String usrName = null;
									int usrCount = userList.size();
									if (usrCount == 1) {
										usrName = (String)userList.get(0);
									} else if (usrCount == listLength) {
										usrName = (String)userList.get(i);
									}
									if (procUser != null && usrName != null) {
										if (procUser.equalsIgnoreCase(usrName) == false) {
											continue;
										}
									}
								}
								// Both arguments are lower case here: the name was lowered above
								// and patterns were lowered in the constructor.
								boolean matchStat = patternMatch(name, patterns[i]);
								if (matchStat) {
									countProcesses[i]++;
									cpuUtil[i] = cpuUtil[i] + valCpu;
									memUtil[i] = memUtil[i] + valMem;
									// validProcess only records that something matched in this
									// run; it is cleared at the start of each run.
									int dlLastIdx = name.indexOf(".exe");
                                 	if(dlLastIdx != -1){
                                 		validProcess.addElement(name.substring(0,dlLastIdx));
                                 	}else{
                                 		validProcess.addElement(name);
                                 	}
								}
							}
						}
					}
				}
			}
			// No line reached matching, for example because every line was malformed or the wide
			// pid map was empty, so -5 marks every name as unavailable.
			if (processAvailable == false) {
				for(int s=0;s<patterns.length;s++){
						String reportInst = siteName + siteAndInfoSeparator + 
								infoFieldSeparator + names[s];
						addValueToResultSet(reportInst, countProcessesIndex, -5);
						addValueToResultSet(reportInst, cpuUtilIndex,-5);
		         		addValueToResultSet(reportInst, memUtilIndex, -5);
					}
				updateAllResultSets();
				return true;
			}
			
			// Lines were read but no pattern matched any of them, so every name gets defValue.
			if(validProcess.size()==0){
				for(int s=0;s<patterns.length;s++){
					String reportInst = siteName + siteAndInfoSeparator + 
										infoFieldSeparator + names[s];
	             	 addValueToResultSet(reportInst, countProcessesIndex, defValue);
		         	 addValueToResultSet(reportInst, cpuUtilIndex,defValue);
		         	 addValueToResultSet(reportInst, memUtilIndex, defValue);
				}
				updateAllResultSets();
				return true;
			}
			//Here we have to process and put into ResultSet objects
			for (i=0; i < listLength; i++) {
				String reportInst = siteName + siteAndInfoSeparator + 
									infoFieldSeparator + names[i];
				// In passive mode a name with no match reports -5 for all three measures rather
				// than zeros.
				if(isPassive==true && countProcesses[i]==0){
                 	addValueToResultSet(reportInst, countProcessesIndex, defValue);
                 	addValueToResultSet(reportInst, cpuUtilIndex,defValue);
                 	addValueToResultSet(reportInst, memUtilIndex, defValue);
                }else{
                	addValueToResultSet(reportInst, countProcessesIndex, countProcesses[i]);
             		// The summed CPU is passed through EgMainAgent.reportCpu, using the variant
             		// that takes the NetBIOS name when agentless. It is then capped at 100, and
             		// Math.abs reports its magnitude.
             		if(!meAgentless){
             			cpuUtil[i] = EgMainAgent.reportCpu(cpuUtil[i]);
             		}else{
             			cpuUtil[i] = EgMainAgent.reportCpu(cpuUtil[i],nbtName);
             		}
             		
             		if(cpuUtil[i] > 100.0){
        				cpuUtil[i] = 100.0;
             		}
        			addValueToResultSet(reportInst, cpuUtilIndex, Math.abs(cpuUtil[i]));
             		addValueToResultSet(reportInst, memUtilIndex, Math.abs(memUtil[i]));
        		 }
			}
			updateAllResultSets();
		} catch (Exception e) {
			e.printStackTrace();
			for(int s=0;s<patterns.length;s++){
					String reportInst = siteName + siteAndInfoSeparator + 
										infoFieldSeparator + names[s];
					addValueToResultSet(reportInst, countProcessesIndex, defValue);
					addValueToResultSet(reportInst, cpuUtilIndex,defValue);
	         		addValueToResultSet(reportInst, memUtilIndex, defValue);
				}
			updateAllResultSets();
			return true;
		}
	  } else if (isSSH || isRexec) {
		  // Agentless collection needs both an OS type and a login user; either set to none fails
		  // the run.
		  if (alos.equalsIgnoreCase("none") || aluser.equalsIgnoreCase("NONE")) {
				errorMsg = "ProcessTest is configured in Agentless and os/aluser can't "
							+ " be NONE for " + targetHost;
				logToErrorFile("ERROR", entity, errorMsg);
				updateAllResultSets();
				return false;
			}
			String rmethod = "";
			if (isSSH) {
				rmethod = "ssh";
			} else if (isRexec) {
				rmethod = "rexec";
			}
			// The high-security flag selects the constructor that takes it; both paths initialise
			// with the same pattern data.
			if(processG==null){
				if(highSecure){
					processG = new ProcessGeneric(rmethod, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, wide, ignorecase,highSecure);
					processG.initValues(listLength,user,userList,patterns);
				}else{
					processG = new ProcessGeneric(rmethod, targetHost, sshPort, aluser, alpassword, alencrypt, alkeyfile, wide, ignorecase);
					processG.initValues(listLength,user,userList,patterns);
				}
			}
			ArrayList outputData = null;
			if (alos.equalsIgnoreCase("solaris")) {
				outputData = processG.getActualResultsOnSolaris();
			} else if (alos.equalsIgnoreCase("linux") || alos.equalsIgnoreCase("vmware") || alos.toLowerCase().startsWith("xen")) {
				// Example: with lastRunTime set at minute 0, a run at minute 20 does not request
				// setnumprocs, but a run at minute 31 does and restarts the interval.
				long nowTime = System.currentTimeMillis();
				if (lastRunTime <= 0 || ((nowTime - lastRunTime) >= timecheck)) {
					lastRunTime = nowTime;
					processG.setnumprocs(true);
				}
				if(usetop){
					outputData = processG.getActualResultsOnLinuxFromTop();
				}else{
					outputData = processG.getActualResultsOnLinux();
				}
			} else if (alos.equalsIgnoreCase("aix")) {
				// Reading the setting again on every run lets a change to eg_tests.ini take effect
				// without restarting.
				IniFile egagentProps = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
				String aixusePs = egagentProps.getValue("AGENT_SETTINGS","AIXusePS");
				if(aixusePs != null && (aixusePs.equalsIgnoreCase("yes") || aixusePs.equalsIgnoreCase("true"))){
					aixUsePs = true;
				}else{
					aixUsePs = false;
				}
				// Using ps, forced either by -usePS or by the ini setting, turns off the LPAR path
				// even on an LPAR host.
				if(usePs || (aixUsePs == true)){
					realUsePs = true;
				}else{
					realUsePs = false;
				}
				Hashtable tprofVals = new Hashtable();
				if(firstTime){
					ArrayList dataList = processG.getLparstatValue(lparstatcmd);
					if(dataList != null && dataList.size() > 0){
						String tempString = (String)dataList.get(0);
						if(tempString != null && tempString.length() > 0){
							// Output containing both "-1" and "NULL" marks the host as not an
							// LPAR. Any other non-empty first line marks it as one, and empty
							// output leaves isRealLpar false.
							if(tempString.indexOf("-1") > -1 && tempString.indexOf("NULL") > -1){
								isRealLpar = false;
							}else{
								isRealLpar = true;
							}
						}
					}
					firstTime = false;
				}
				if(realUsePs){
					isLpar = false;
				}else{
					isLpar = isRealLpar;
				}
				// On an LPAR, tprof is run on the target and its "tprof" table is passed along
				// with the AIX results.
				if(isLpar){
					GetTprofRemote tpRemote = new GetTprofRemote(rmethod, targetHost, sshPort, aluser, alpassword);
					Hashtable tpval = tpRemote.runTprof();
					tprofVals = (Hashtable)tpval.get("tprof");
				}
				outputData = processG.getActualResultsOnAix(isLpar, tprofVals);
			}else if (alos.equalsIgnoreCase("hpux")) { 
				long nowTime = System.currentTimeMillis();
				if (lastRunTime <= 0 || ((nowTime - lastRunTime) >= timecheck)) {
					lastRunTime = nowTime;
					processG.setnumprocs(true);
				}
	            outputData = processG.getActualResultsOnHPUnix();
	        } else if (alos.equalsIgnoreCase("tru64")) {
	        	outputData = processG.getActualResultsOnTru64();
	        } else {
				outputData = processG.getActualResultsOnOther();
			}
			// A null result fails the run, while an empty list below reports zeros for every name.
			if (outputData == null) {
				updateAllResultSets();
				return false;
			}
			int localListLen = outputData.size();
			if (localListLen <= 0) {
				for(int s=0;s<names.length;s++){
					String reportInst = siteName + siteAndInfoSeparator + 
									   	   infoFieldSeparator + names[s];
						addValueToResultSet(reportInst, countProcessesIndex, 0);
					    addValueToResultSet(reportInst, cpuUtilIndex, 0);
					    addValueToResultSet(reportInst, memUtilIndex, 0);
					}
				updateAllResultSets();
				return true;
			}
			try {
				// Line i belongs to names[i] and must have exactly three '#'-separated fields.
				// Example: "3#12.0#30.0" gives count 3, CPU 12.0 and memory 30.0. Lines of any
				// other shape are skipped.
				for (i=0; i < localListLen; i++) {
					String tmpStr = (String)outputData.get(i);
					StringTokenizer hashTok = new StringTokenizer(tmpStr, "#");
					if (hashTok.countTokens() == 3) {
						count = new Integer(hashTok.nextToken()).intValue();
						double cpu = new Double(hashTok.nextToken()).doubleValue();
						double mem = new Double(hashTok.nextToken()).doubleValue();
						String reportInst = siteName + siteAndInfoSeparator + 
											infoFieldSeparator + names[i];
						// In passive mode a name with no count and no usage is reported as -5
						// rather than zero.
						if(isPassive==true && count <=0  && cpu <=0 && mem<=0){
							count = -5;
							cpu = -5;
							mem = -5;
						}
	                    addValueToResultSet(reportInst, countProcessesIndex, count);

						addValueToResultSet(reportInst, cpuUtilIndex,cpu);
						// Linux reports memory summed over all processes, so it is averaged per
						// process here. Example: mem 30 with count 3 gives 10. A count of 0 gives
						// 0.
						if (alos.equalsIgnoreCase("linux") && (isPassive==false)) {
		            		addValueToResultSet(reportInst, memUtilIndex, (count > 0 ? (mem/count) : 0));
		            	} else {
		            		addValueToResultSet(reportInst, memUtilIndex, mem);
		            	}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				updateAllResultSets();
				return true;
			}
	   }
		updateAllResultSets();
		return true;
	}

	/**
	 * Matches text against a pattern in which '*' separates literal parts. A pattern without '*'
	 * must equal the whole text, ignoring case. Otherwise each part must appear in order, using
	 * case-sensitive comparisons. Example: "sql*.exe" against "sqlservr.exe" checks that the text
	 * starts with "sql" and ends with ".exe". It then finds "sql" at 0, leaving "servr.exe". The
	 * ".exe" part is reduced to an empty string, which is always found, so the result is true.
	 */
	private boolean patternMatch(String text, String pattern) {

		boolean iSon = false, iEon = false, retVal=false;
		if (pattern.equals("*")) {
			return true;
		}
		if (pattern.indexOf("*") < 0) {
			retVal = text.equalsIgnoreCase(pattern);
			return retVal;
		}
		if (pattern.startsWith("*") == false) {
			iSon = true;
		}
		if (pattern.endsWith("*") == false) {
			iEon = true;
		}
		StringTokenizer pe = new StringTokenizer(pattern, "*");
		int subCount = pe.countTokens();
		String textd = new String(text);
		String[] arr = new String[subCount];
		// A pattern of asterisks only, such as "**", has no parts and matches nothing; a lone "*"
		// was already accepted above.
		if (subCount <= 0) {
			return false;
		}
		for (int j=0; j < subCount; j++) {
			arr[j] = pe.nextToken();
		}
		if (iSon) {
			if (textd.startsWith(arr[0]) == false) {
				return false;
			}
		}
		if (iEon) {
			if (textd.endsWith(arr[subCount - 1]) == false) {
				return false;
			}
		}
		// Every part must occur in order; known file extensions are ignored unless wide
		for (int j=0; j < subCount; j++) {
			String cTmp;
			int lastIndx = arr[j].lastIndexOf(".");
			// Unless wide, a part ending in a listed extension is cut at its last dot, so a part
			// such as "a.exe" only needs "a" to appear.
			if (lastIndx >= 0 && !wide) {
				if (arr[j].endsWith(".exe") || arr[j].endsWith(".scr") ||
						arr[j].endsWith(".com") || arr[j].endsWith(".bat") ||
						arr[j].endsWith(".pl") || arr[j].endsWith(".vbs") || 
						arr[j].endsWith(".wsf") || arr[j].endsWith(".wav") || arr[j].endsWith(".prn") || arr[j].endsWith(".exe*") || arr[j].endsWith(".scr*") ||
						arr[j].endsWith(".com*") || arr[j].endsWith(".bat*") || arr[j].endsWith(".pl*") || arr[j].endsWith(".vbs*") || 
						arr[j].endsWith(".wsf*") || arr[j].endsWith(".wav*") || arr[j].endsWith(".prn*")) {

					cTmp = arr[j].substring(0, lastIndx);
				} else {
					cTmp = arr[j];
				}
			} else {
				cTmp = arr[j];
			}
			int matchIdx = textd.indexOf(cTmp);
			if (matchIdx == -1) {
				return false;
			}
			retVal = true;
			// The search restarts after the end of each match, so the parts must occur in order
			// and may not overlap.
			int startpos = matchIdx + cTmp.length();
			textd = new String(textd.substring(startpos));
		}
		return retVal;
    }

	@Override
	public void stopTest() {
	}

	/**
	 * Collects the local service states, passing six minutes in milliseconds to execute. It
	 * returns false when no states come back and otherwise asks isWindowsServiceExists about the
	 * service named dfs.
	 */
	private boolean  isSeviceExists() {
		boolean isGoValAvaialble = false;
		String service = "dfs";
     	EgServiceStates egss = new EgServiceStates();
    	egss.execute(EgConfigInfo.msecPerMin * 6);
    	Hashtable vlist = egss.getServiceStates();
    	if(vlist==null||vlist.size()==0){
    		return isGoValAvaialble;
    	}else{
    		return isWindowsServiceExists(service,vlist);
    	}
	}
	
}
