package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;

public class CtxXpUserTest extends GenericTest{

	private String s_serverName = null;
	Hashtable al_patternsDn = new Hashtable ();

	boolean isXenApp6 = false;
	private long rediscoverDuration = 15 * 60 * 1000; //15 min in milliseconds
	private long previousTime = 0;
	private boolean isFirstTime = true;
	private boolean runToAppsScript = true;
	private static long diffTime = 24 * 60 * 60 * 1000; //24 hours difference
	private int startTime = 18;
	private int endTime   = 22;
	private long nextRunTime = 0;
	private boolean isAppsDiscoverOnTimeDuration = true;
	private boolean isAppsDiscoverOnTimeRange = false;
	private String runAs = "";
	public boolean isWorker = false;
	private boolean isShowWorkerGroup = false;
	private boolean isReportByDomainName = false;
	private boolean showAppNameOnly = false;

	private Hashtable sessionsToAppsHash = new Hashtable();

	private Hashtable systemDirHash = new Hashtable();
	XCmdGeneric xcmdG = null;
	public Hashtable pdHash = new Hashtable();

	
	/**
	 * Refreshes al_patternsDn from the published-apps script output. In duration mode the script
	 * is rerun only once rediscoverDuration has passed since CtxAppsDiscover.previousTime. In
	 * range mode it reruns once nextRunTime has passed. Otherwise the cached CtxAppsDiscover value
	 * is parsed again.
	 */
	private void getPublishedApps()
	{
		ArrayList results   = null;

		if (isAppsDiscoverOnTimeDuration)
		{
			runToAppsScript = true;
			// The first call always runs the script, because previousTime has not been set by a
			// discovery yet.
			if (!isFirstTime)
			{
				long currentTime = System.currentTimeMillis();
				previousTime    = CtxAppsDiscover.previousTime;

				// With the default of 15 minutes, a discovery at 10:00 is reused until 10:15 and
				// rerun on the first call at or after that time.
				if ((currentTime - previousTime) >= rediscoverDuration) {
					runToAppsScript = true;
				} else {
					runToAppsScript = false;
				}
			}

			if (runToAppsScript) {
				if (isFirstTime) {
					isFirstTime     = false;
				}

				if (!meAgentless) {
					results = getExecuteAppsCommandOnHost(true);
				} else if (meAgentless && isPerfmon) {
					results = getExecuteAppsCommandOnRemote();
				}
			} else {   //call the stored results
				if (!meAgentless) {
					results = getExecuteAppsCommandOnHost(false);
				} 
			}
		} else if (isAppsDiscoverOnTimeRange) {
			if (!meAgentless) {
				if (isFirstTime) {
					isFirstTime     = false;
					System.out.println("[CtxXpUserTest] Going to execute first time " + new Date());
					// The next run is scheduled on the following day, inside the startTime to
					// endTime window.
					nextRunTime   = getTimes(startTime,endTime);
					results = getExecuteAppsCommandOnHost(true);
				} else {
					if (System.currentTimeMillis() > nextRunTime) {
						System.out.println("[CtxXpUserTest] Going to execute next time " + new Date());
						nextRunTime   = getTimes(startTime,endTime);
						results = getExecuteAppsCommandOnHost(true);
					} else {
						results = getExecuteAppsCommandOnHost(false);	
					}
				}
			} else if (meAgentless && isPerfmon) {
				if (!isXenApp6) {
					results = getExecuteAppsCommandOnRemote();
				}
			}
		}

		// Only element 0 is parsed, but at least two elements are required before the output is
		// treated as usable.
		if (results != null  && results.size() >= 2)
		{
			if (al_patternsDn != null)
			{
				// The map is rebuilt from scratch, so applications that are no longer published
				// drop out.
				al_patternsDn.clear();
			}

			ArrayList al = null;
			int k = 0;
			boolean foundserver = false;

			try {
				al = (ArrayList) results.get(0);

				// counting al_patternsDn
				if (al != null && al.size() > 0)
				{
					int aSize = al.size();
					for(int i = 0; i < aSize; i++){
						String line = ((String) al.get(i)).trim();

						// Lines before the matching "#server" header are skipped. With no server
						// name set, any "#" header opens a section.
						if (!foundserver) {

							if (s_serverName == null && line.startsWith("#")) {
								foundserver = true;
							} else if (s_serverName != null && line.equalsIgnoreCase("#" + s_serverName)) {
								foundserver = true;
							}
							continue;
						} else if (foundserver) {  //parse entries and put into hashmap

							//read applications by server
							if (line.startsWith("#")) {
								// The header that closes a section is consumed here, so it never
								// also opens the next section.
								foundserver = false;
								continue;
							}


							// An entry has the form key^...^value. k_fo is the first caret and k
							// is the last one. A line without a caret is ignored.
							int k_fo = line.indexOf("^");
							String key = "";
							String value = "";
							if (k_fo < 0) continue;
							key = line.substring(0, k_fo);
							// For an application path, only the part after the first separator is
							// kept. With showAppNameOnly, the part after the next separator is
							// also dropped, keeping only the last segment of a two-level path.
							if(key.startsWith("Applications")){
								String compare = "";
								int k_str = 0;
								if(key.indexOf("/") > -1){
									compare = "/";
								}else{
									compare = "\\";
								}
								k_str = key.indexOf(compare);

								//forming key
								if(k_str > -1){
									key = key.substring(k_str + 1);
									if (showAppNameOnly)
									{
										k_str = 0;
										compare = "/";
										if (key.indexOf("\\")> 0) {
											compare = "\\";
										} 
										k_str = key.indexOf(compare);
										if (k_str > 0) {
											key = key.substring(k_str + 1);
										}
									}
								}else{
									continue;
								}
							}
							k = line.lastIndexOf("^");
							String workerGroupName = null;
							boolean hasWorkerGroup = false;
							// When the carets are adjacent ("^^"), there is no worker group and
							// the value starts at k_fo + 2. Otherwise the group sits between k_fo
							// + 2 and k - 1, so one character is dropped on each side of it.
							if(k_fo != k - 1){	//checking for worker groups
								workerGroupName = line.substring(k_fo + 2, (k - 1));
								if(workerGroupName.startsWith("WorkerGroups")){
									String compare = "";
									int k_str = 0;
									if(workerGroupName.indexOf("/") > -1){
										compare = "/";
									}else if(workerGroupName.indexOf("\\") > -1){
										compare = "\\";
									}else{
										compare = "";
									}
									k_str = workerGroupName.indexOf(compare);

									// A group path keeps only the text after its first separator,
									// for example "WorkerGroups/Sales" becomes "Sales".
									if(k_str > 0){
										workerGroupName = workerGroupName.substring(k_str + 1);
									}
								}
								hasWorkerGroup = true;
								value = line.substring(k + 1);
							}else{
								value = line.substring(k_fo + 2);
							}
							// Keys become "group:app" only when worker groups are shown and the
							// entry has a group.
							if(isShowWorkerGroup && hasWorkerGroup){
								if(workerGroupName != null && key != null){
									key = workerGroupName + ":" + key;
								}
							}

							// Empty values, and values spelled "null" in any case, never enter the
							// map.
							if (value != null && !value.trim().equals("") && !value.equalsIgnoreCase("null")) {
								value = value.trim();

								// The environment lookup is filled on first use. Keys are
								// lowercased so they match the lowercased placeholders below.
								if(systemDirHash == null || systemDirHash.size() == 0){									
									String windir = System.getenv("windir");
									String systemRoot = System.getenv("SystemRoot");
									String systemDrive = System.getenv("SystemDrive");
									String programFiles = System.getenv("ProgramFiles");
									String programFilesX86 = System.getenv("ProgramFiles(x86)");

									if(windir != null && windir.length() > 0){
										systemDirHash.put("%windir%", windir);
									}
									if(systemRoot != null && systemRoot.length() > 0){
										systemDirHash.put("%systemroot%", systemRoot);
									}
									if(systemDrive != null && systemDrive.length() > 0){
										systemDirHash.put("%systemdrive%", systemDrive);
									}
									if(programFiles != null && programFiles.length() > 0){
										systemDirHash.put("%programfiles%", programFiles);
									}
									if(programFilesX86 != null && programFilesX86.length() > 0){
										systemDirHash.put("%programfiles(x86)%", programFilesX86);
									}									
								}

								// A leading placeholder is replaced by its environment value. For
								// example, "%ProgramFiles%\App\a.exe" gives keyPart
								// "%programfiles%" and valuePart "\App\a.exe". Placeholders not
								// preloaded are looked up in the environment and cached.
								if(value.startsWith("%") && value.indexOf("%\\") > -1){
									int k_str = value.indexOf("%\\");
									String keyPart = value.substring(0, k_str);
									String valuePart = value.substring(k_str + 1);

									keyPart = keyPart + "%";
									keyPart = keyPart.toLowerCase();

									String originalValue = (String)systemDirHash.get(keyPart);
									if(originalValue == null || originalValue.length() == 0){
										String dynamicPart = keyPart.substring(1, keyPart.length() - 1);
										originalValue = System.getenv(dynamicPart);
										if(originalValue != null && originalValue.length() > 0){
											systemDirHash.put(keyPart, originalValue);
										}
									}

									value = originalValue + "" + valuePart;
								}

								// A trailing quoted "%**" (5 characters) or "%*" (4 characters)
								// argument marker is cut off, so the value matches a plain process
								// path.
								if (value.endsWith("\"%**\"")) {
									value = value.substring(0, (value.length() - 5));
								} else if (value.endsWith("\"%*\"")) {
									value = value.substring(0, (value.length() - 4));
								}
								al_patternsDn.put(key, value);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println(entity + " Failed to run getpublishedapps script....");
		}

	}	

	// returns the application key whose path equals the given path, ignoring quotes
	private String getDistinguishedName(String path){

		String key = path;
		if(al_patternsDn.size() == 0) return null;

		Enumeration en = al_patternsDn.keys();
		boolean result = false;
		while(en.hasMoreElements()){
			key = (String)en.nextElement();
			String tempValue = ((String)al_patternsDn.get(key)).trim();

			// An exact case-insensitive match is tried first, then a match with all quotes
			// removed.
			if (tempValue.equalsIgnoreCase(path)) {
				result = true;
				break;
			} else {
				tempValue = tempValue.replace("\"", "").trim();
				if (tempValue.equalsIgnoreCase(path)) {
					result = true;
					break;
				}
			}
		}

		if(result == false) key = null;
		return key;		
	}
	/**
	 * Returns the application key whose path equals the given path, considering
	 * only the applications listed for the given session.
	 */
	private String getDistinguishedName(String path , String session){

		String key = path;
		if(al_patternsDn.size() == 0) return null;

		// A null or blank session, or a session with no recorded applications, yields null without
		// scanning.
		if(session == null || session.trim().length() == 0){
			return null;
		}

		if(sessionsToAppsHash == null || sessionsToAppsHash.size() == 0){
			return null;
		}

		ArrayList appNames = (ArrayList)sessionsToAppsHash.get(session);
		if(appNames == null || appNames.size() == 0){
			return null;
		}

		boolean result = false;

		for(int i = 0, size = appNames.size(); i < size; i++){
			String applicationName = (String)appNames.get(i);
			if(applicationName == null || applicationName.length() == 0){
				continue;
			}

			Enumeration en = al_patternsDn.keys();
			while(en.hasMoreElements()){
				key = (String)en.nextElement();

				// A key qualifies when it ends with one of the session's application names. Only
				// quote-stripped values are compared.
				if((key.endsWith("\\" + applicationName) || key.endsWith(applicationName))){
					String tempValue = ((String)al_patternsDn.get(key)).trim();

					tempValue = tempValue.replace("\"", "").trim();
					if (tempValue.equalsIgnoreCase(path)) {
						result = true;
						break;
					}
				}
			}

			if(result){
				break;
			}
		}

		if(result == false) key = null;
		return key;		
	}

	/**
	 * Rebuilds pdHash, which maps each desktop identifier to the application name read before it.
	 * Every call starts with an empty map, so a failed run leaves pdHash empty.
	 */
	public void populatePublishedDesktopInfos(){
		String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/lib/getpublisheddesktops.wsf //nologo";

		pdHash = new Hashtable();
		ArrayList resultRemote = null;
		if (!meAgentless){
			if(isXenApp6){
				command = EgInstallInfo.getInstallDir() + "/lib/getpublisheddesktops.ps1";

				if (EgMainAgent.isPSSignedScriptEnabled) {
					command = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/lib/getpublisheddesktops.ps1";
				}

				if(isWorker){
					// In worker mode the script path is quoted and prefixed with runAs.
					command = runAs + "\"" + command + "\"";
				}				
			}
			new CtxDesktopsDiscover(isXenApp6, command, isWorker);
			ArrayList resultDesktopsDiscovery = CtxDesktopsDiscover.getValue();

			EgCtxProcs proc = new EgCtxProcs();
			proc.execute();
			
			resultRemote = getProcessForDesktops(resultDesktopsDiscovery, proc.getLines());
		} else {
			if (isPerfmon && !isXenApp6){
				try {
					/** XCmd startup for submitting this command on remote box */
					if (xcmdG == null){
						xcmdG    = new XCmdGeneric(nbtName);
					}
					ArrayList pdlResults = xcmdG.executeRemoteCommand("cscript.exe " + EgInstallInfo.getXCmdRemoteDirectory() + "getpublisheddesktops.wsf //nologo");

					//We need to get "query process" information
					ArrayList procList = xcmdG.executeRemoteCommand("query process *");
					// Only the first element of the remote result holds the process lines.
					if (procList != null && procList.size() > 0)
					{
						procList = (ArrayList) procList.get(0);
					}

					resultRemote = getProcessForDesktops(pdlResults, procList);
				} catch (Exception e) {
					e.printStackTrace();
					resultRemote = null;
				}
			}
		}

		// The parse loop runs only if the merged desktop and process list is non-empty.
		if (resultRemote == null || resultRemote.size() == 0){
			System.out.println("Failed to run getpublisheddesktops.wsf");
			return;
		}

		String appproxy = "";

		String key = "";
		String barcode = "";

		try
		{
			if(resultRemote != null && resultRemote.size() > 0){
				for(int i = 0, size = resultRemote.size(); i < size; i++){
					// Lines are lowercased, so the prefix checks and the keys in pdHash are all
					// lowercase.
					String tempStr = ((String)resultRemote.get(i)).trim().toLowerCase();

					if(tempStr.startsWith("applications")){
						appproxy = "";
						int k_str = tempStr.indexOf("/");
						if(k_str > 0){
							appproxy =tempStr.substring(k_str + 1);

							int worGro = 0;
							boolean isWorkerGrouping = false;
							// The same key^?group form as in published apps. The group text starts
							// two characters after the caret.
							worGro = appproxy.indexOf("^");
							if(worGro > 0){
								key = appproxy.substring(0, worGro);

								if (showAppNameOnly && key.indexOf("/")> 0) {
									key = key.substring(key.lastIndexOf("/") + 1);
								}

								String partualStr = appproxy.substring(worGro + 2);								

								if (partualStr != null && partualStr.startsWith("workergroups")) {
									String compare = "";
									int k_pos = 0;
									if (partualStr.indexOf("/") > -1) {
										compare = "/";
										k_pos = partualStr.indexOf(compare);
									} else if (partualStr.indexOf("\\") > -1) {
										compare = "\\";
										k_pos = partualStr.indexOf(compare);
									}

									if(k_pos > 0){
										partualStr = partualStr.substring(k_pos + 1);
									}
									isWorkerGrouping = true;
								}

								if(isShowWorkerGroup && isWorkerGrouping){						
									if(partualStr != null && key != null){
										appproxy = partualStr + ":" + key;
									}else{
										// The line is skipped and appproxy keeps the partial path
										// set above.
										continue;
									}
								}else{
									appproxy = key;
								}					
							}else{								
								if (showAppNameOnly && appproxy.indexOf("/")> 0) {
									appproxy =  appproxy.substring(appproxy.lastIndexOf("/") + 1);
								}
							}
							// An applications line only sets appproxy. The following lines are
							// mapped to it.
							continue;
						}
					}

					// An "ica" line that splits into exactly two ':' tokens is a session header
					// and is skipped. Other ica lines fall through to the ';' parsing below.
					if(tempStr.startsWith("ica")){
						StringTokenizer st = new StringTokenizer(tempStr , ":");
						int tokenSize = st.countTokens();
						if(tokenSize == 2){
							st.nextToken();
							st.nextToken();
							continue;
						}							
					}

					// desktop entries are mapped to the application name read last
					StringTokenizer st = new StringTokenizer(tempStr , ";");
					int tokenSize = st.countTokens();
					// The second ';' token is the key. A later line with the same token overwrites
					// the earlier entry.
					if(tokenSize >= 2){
						st.nextToken();
						barcode = st.nextToken();
						pdHash.put(barcode, appproxy);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * When isPublishedAppsNeeded is true, discovery is rerun. Otherwise the last CtxAppsDiscover
	 * value is returned, or an empty list if none exists. An exception yields null.
	 */
	private ArrayList getExecuteAppsCommandOnHost(boolean isPublishedAppsNeeded){
		ArrayList result = new ArrayList();

		try{

			if (isPublishedAppsNeeded)
			{
				String command = "cscript.exe " + EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.vbs";

				if(isXenApp6){
					String command6_64 = EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.ps1";

					if (EgMainAgent.isPSSignedScriptEnabled) {
						command6_64 = EgInstallInfo.getInstallDir() + "/bin/PSSignedScripts/bin/getpublishedapps.ps1";
					}

					if(isWorker){
						command6_64 = runAs + "\"" + command6_64 + "\"";
					}

					new CtxAppsDiscover(isXenApp6, command6_64, isWorker);
					result = CtxAppsDiscover.getValue();
				}else{
					new CtxAppsDiscover(isXenApp6, command, isWorker);
					result = CtxAppsDiscover.getValue();
				}				
			} else if (CtxAppsDiscover.valueList != null) {
				result = CtxAppsDiscover.getValue();
				System.out.println("[CtxXpUserTest] published apps values from cache " + result);
			}			
		} catch(Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	private ArrayList getExecuteAppsCommandOnRemote(){

		ArrayList results = new ArrayList();

		try {
			/** XCmd startup for submitting this command on remote box */
			if (xcmdG == null){
				xcmdG = new XCmdGeneric(nbtName);
			}
			// The script is copied only if it is not already present on the remote box.
			if (!xcmdG.checkForExeOnRemote("getpublishedapps.vbs")) {
				xcmdG.copyExeToRemote(EgInstallInfo.getInstallDir() + "/bin/getpublishedapps.vbs",true);
			}

			results = xcmdG.executeRemoteCommand("cscript.exe "+ EgInstallInfo.getXCmdRemoteDirectory() + "getpublishedapps.vbs");

		} catch (Exception e){
			e.printStackTrace();
			results = null;
		}
		return results;
	}

	/**
	 * Returns today's date at a random hour, minute and second, plus 24 hours. For example, a draw
	 * of 19:30:12 gives tomorrow at 19:30:12. With the defaults of 18 and 22, the hour is between
	 * 18 and 21.
	 */
	private long getTimes(int startTime,int endTime) {

		double sT, eT;

		sT = startTime;
		eT = endTime;

		long startTimei = getRandomTime(sT, eT);

		// The upper bound is exclusive after truncation, so minutes and seconds range from 0 to
		// 58.
		int Minute = getRandomTime(0, 59 );
		int second = getRandomTime(0, 59 );

		Calendar c = Calendar.getInstance();

		int year  = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day   = c.get(Calendar.DAY_OF_MONTH);
		int hour  = (int)startTimei;
		int min   = Minute;
		int sec   = second;

		c.set( year, month, day, hour, min, sec);

		Date df = c.getTime();
		long nextTime1 = df.getTime();
		nextTime1 = nextTime1 + diffTime;
		return nextTime1;

	}

	private int getRandomTime(double startTime,double endTime)
	{
		double eTime = endTime;
		double randomValue = 0;

		Random randomGenerator = new Random();
		randomValue = startTime+ (eTime - startTime) * randomGenerator.nextDouble();  //Generate 0 to 1.0, exclusive of 1.0

		// The cast truncates, so the result is at least startTime and below endTime when both are
		// whole numbers.
		return (int)randomValue;
	}

	/**
	 * Builds a list of the form: desktop key, then a user-or-domain entry, then each "user;pid"
	 * running in that session. The list is empty if either input is empty or no process qualifies.
	 */
	private ArrayList getProcessForDesktops(ArrayList resultDesktops, ArrayList procList){

		ArrayList result = new ArrayList();
		if(resultDesktops == null || resultDesktops.size() < 2){
			return result;
		}

		ArrayList al = null;

		al = (ArrayList)resultDesktops.get(0);
		if(al == null || al.size() == 0){
			return result;
		}

		if(procList == null || procList.size() == 0){
			return result;
		}

		ArrayList processedProcList = new ArrayList();
		String processIndicator = "query process *";
		processIndicator = EgLangInfo.getAgentCommandSearch(processIndicator , "USER");

		for(int i = 0, size = procList.size(); i < size; i++){
			String line = (String)procList.get(i);
			if(line == null || line.trim().length() == 0) continue;

			line = line.trim();
			// The localized header line of "query process *" is skipped. The leading '>' marking
			// the current session is removed.
			if(line.startsWith(processIndicator)) continue;
			if(line.startsWith(">")) line = line.substring(1);
			StringTokenizer st =new StringTokenizer(line);
			int tokenSize = st.countTokens();

			if(tokenSize < 4) continue;

			String processName = st.nextToken();
			String sessionName = "";
			// Tokens are joined into the process name until one containing '#' is found, so names
			// with spaces survive. RDP and console sessions are excluded.
			if(tokenSize > 4){
				sessionName = st.nextToken();
				while(sessionName.indexOf("#") < 0){
					if(st.hasMoreTokens()){
						processName = processName + " " + sessionName;
						sessionName = st.nextToken();
					}else{
						break;
					}
				}
				if((sessionName.toLowerCase().startsWith("rdp")) || sessionName.equalsIgnoreCase("console")){
					continue;
				}				
			}

			// The process id is taken from the second remaining token, or from the third if the
			// second is not numeric. Lines where neither is numeric are dropped.
			if(st.countTokens() >= 3){
				st.nextToken();
				String t = st.nextToken().trim();
				try{
					Long.parseLong(t);
				}catch(Exception e){
					if(st.countTokens() >= 2){
						t = st.nextToken().trim();
						try{
							Long.parseLong(t);
						}catch(Exception e1){
							continue;	
						}						
					}else{
						continue;
					}				
				}

				String userName = st.nextToken().trim();
				while(st.hasMoreTokens()){
					userName = userName + " " + st.nextToken();
				}				

				// Only user names containing a '.' and rows with a session name are kept.
				if(userName.indexOf(".") < 0 || sessionName == null || sessionName.trim().length() == 0){
					continue;
				}
				processedProcList.add(processName + ";" + sessionName + ";" + userName + ";" + t);
			}
		}

		if(processedProcList == null || processedProcList.size() == 0){
			return result;
		}

		Hashtable serverHashForUser = new Hashtable();
		//put session name against each user and their processes
		String t;
		String processName;
		String sessionName;
		String userName;
		for(int i = 0, size = processedProcList.size(); i < size; i++){
			String value = (String)processedProcList.get(i);
			if(value == null || value.trim().length() == 0) continue;

			value = value.trim();

			StringTokenizer st = new StringTokenizer(value, ";");
			int countToken = st.countTokens();
			if(countToken < 4) continue;

			processName = st.nextToken();
			sessionName = st.nextToken();
			userName    = st.nextToken();
			t           = st.nextToken();

			// The key is "session:process" in lowercase, matching the form built from desktop
			// lines below.
			String key = (sessionName + ":" + processName).toLowerCase();

			value = userName + ";" + t;

			if(serverHashForUser != null && serverHashForUser.containsKey(key)){
				ArrayList userGroup = (ArrayList)serverHashForUser.get(key);
				if(userGroup != null){
					userGroup.add(value);
					serverHashForUser.put(key, userGroup);
				}
			}else{
				ArrayList userGroup     = new ArrayList();
				userGroup.add(value);
				serverHashForUser.put(key, userGroup);
			}
		}

		for(int i = 0, size = al.size(); i < size; i++){
			String tempStr = (String)al.get(i);

			if(tempStr == null || tempStr.trim().length() == 0) continue;

			tempStr = tempStr.trim();
			String key = "";
			t = "";

			if(tempStr.indexOf(":") >= 0){
				int k = tempStr.indexOf(":");
				key = tempStr.substring(0, k);
				t = tempStr.substring(k + 1);

				result.add(key);
				if (isReportByDomainName) {
					result.add(t.toLowerCase());
				}
				
				String tempT = t.toLowerCase();
				// For example, "a:dom\b" becomes the lookup key "a:b". The domain is dropped so
				// the key matches the session:process keys.
				if (tempT.indexOf("\\") > -1) {
					key = tempT.substring(0, tempT.indexOf(":"));
					t = tempT.substring(tempT.indexOf("\\") + 1);
					tempT = key + ":" + t;		
					t = tempT;
				}
				if (!isReportByDomainName) {
					result.add(t);
				}

				if(serverHashForUser != null && serverHashForUser.containsKey(tempT)){
					ArrayList temp = (ArrayList)serverHashForUser.get(tempT);
					if(temp == null || temp.size() <= 0) continue;

					result.addAll(temp);
				}
			}			
		}
		return result;
	}

	/**
	 * Spreads randomTime over 0.5x to 1.5x using the agent-wide random factor. For example, 100
	 * with a seed of 0.25 gives 75.
	 */
	public long getRandom(int randomTime) {
		double factor = 1.5;
		double maxVal = factor * randomTime;
		double minVal = 0.5 * randomTime;
		double seed = EgMainAgent.getRandom();
		double actValue = minVal + (seed * (maxVal - minVal));
		long returnValue = (long) actValue;
		return returnValue;
	}
}
