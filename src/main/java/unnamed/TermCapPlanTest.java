/*
 * Estimates how many more terminal-server sessions the host could take and which resource limits
 * that number. Each computeMeasures run first rebuilds the session maps from TSClientUserNames.exe
 * output, run locally or through XCmdGeneric on a remote host. It then reads per-resource figures
 * that other tests keep in static hashes keyed by reportingName, using each one only if its
 * recorded run time is within dataSyncTime of now. For CPU, memory, disk and network it divides
 * the free percentage by the per-session share, falling back to MaxPossibleSessions. It takes the
 * smallest result as maxSessions and reports nineteen values through addNewMeasure.
 */
package unnamed;

import com.eg.EgConfigInfo;
import com.eg.IniFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class TermCapPlanTest extends GenericTest{

	private  XCmdGeneric xcmdG = null;
	/**
	 * Counts agentless runs. The remote executable is checked and copied only when this is 0, and
	 * the count resets once it reaches a random threshold around maxTsClientCheckCt.
	 */
	private int tsClientCheckCt = 0;
	private static int maxTsClientCheckCt = 12;

	/**
	 * Another test's data is used only if its last run is no older than this, 15 times
	 * EgConfigInfo.msecPerMin.
	 */
	private long dataSyncTime = 15L * EgConfigInfo.msecPerMin;
	private int numberOfProcessors = 0;
	/**
	 * MaxPossibleSessions is reread only when this is 0. With maxCheckCount 6, that is the first
	 * run and every sixth run after it.
	 */
	private int checkCount = 0;
	private static int maxCheckCount = 6;
	private double maxPossibleSession;
	/**
	 * Rebuilt on every run, mapping session name to a list of user names; its size is the session
	 * count.
	 */
	public Hashtable sessionWithUserHash = new Hashtable();
	/**
	 * Maps session ID to session name for each line whose session name is not "-".
	 */
	public Hashtable sessionNameHash = new Hashtable();
	/**
	 * Maps session ID to user name for counted sessions. Its size is the user session count and
	 * the divisor for every per-session share.
	 */
	public Hashtable userSessIDMap = new Hashtable();
	
	public TermCapPlanTest(String[] args){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
	}

	@Override
	public void computeMeasures(Hashtable availableMeasures){

		try{

			double diskRate = 0;
			double sessCnt = 0;
			double usrSessCnt = 0;
			double cpuPerSess = -5;
			double cpuFree = -5;
			int cpuMaxSessions = -5;
			double memPerSess = -5;
			double memFree = -5;
			int memMaxSessions = -5;
			double memUsed = -5;
			double memTotal = -5;
			double diskPerSess = -5;
			double diskFree = -5;
			int diskMaxSessions = -5;
			double netPerSess = -5;
			double netFree = -5;
			int netMaxSessions = -5;
			int maxSessions = -5;
			double bottleneck = -5;

			double bottleID = -5;
			double delta = -5;
			double netValue = -5;
			long lastScriptRuntime = 0;
			long lastSystemRunTime = 0;
			long lastRunTime = 0;
			lastRunTime = System.currentTimeMillis();
			double ioReadTotal = 0;
			// Must run first because it replaces all three session hashes. With no session names,
			// the method returns without adding a measure.
			setClientNameWithUserName();	
			
			if(sessionWithUserHash != null && sessionWithUserHash.size() > 0){
				sessCnt = sessionWithUserHash.size();
			}
			if(sessCnt == 0){
				return;
			}
			
			if(userSessIDMap != null && userSessIDMap.size() > 0){
				usrSessCnt = userSessIDMap.size();
			}

			if(checkCount == 0){
				// A value that parseDouble cannot read throws, so the catch prints the stack trace
				// and this run adds no measure.
				IniFile iniFileObj = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini");
				maxPossibleSession = Double.parseDouble (iniFileObj.getValue("AGENT_SETTINGS", "MaxPossibleSessions"));
				
			}
			checkCount++;
			if(checkCount == maxCheckCount){
				checkCount = 0;
			}

			// VTUserTest's hashes are used first; TermUserTest's take over when those are null or
			// empty.
			Hashtable sessionCPUTimeHash = VTUserTest.sessionCpuMemoryHash;
			Hashtable scriptRunTimeHash = VTUserTest.sessionUserTimeHash;

			if(sessionCPUTimeHash == null || sessionCPUTimeHash.size() == 0){
				sessionCPUTimeHash = TermUserTest.sessionCpuMemoryHash;
			}

			if(scriptRunTimeHash == null || scriptRunTimeHash.size() == 0){
				scriptRunTimeHash = TermUserTest.sessionUserTimeHash;
			}

			if(sessionCPUTimeHash != null && sessionCPUTimeHash.size() > 0){
				if(scriptRunTimeHash != null && scriptRunTimeHash.size() > 0){
					Long prevTime = (Long)scriptRunTimeHash.get(reportingName);
					if(prevTime != null){
						lastScriptRuntime =  prevTime.longValue();
					}
					// lastScriptRuntime is shared by all four resources. When a source has no time
					// for reportingName, the time from the source checked before it decides
					// freshness, or 0, which fails the check.
					if (lastRunTime - lastScriptRuntime <= dataSyncTime){
						ArrayList metricsList = (ArrayList)sessionCPUTimeHash.get(reportingName);
						if(metricsList != null && metricsList.size() >= 3){ 
							Double cpuTime = (Double)metricsList.get(0);
							Double memSize = (Double) metricsList.get(1);
							Double diskReads = (Double) metricsList.get(2);
							if(usrSessCnt > 0){
								if(cpuTime != null){
									// Each per-session share is the total divided by usrSessCnt,
									// capped at 100; cpuTime 40 over 8 sessions gives 5.
									cpuPerSess = (cpuTime.doubleValue()/usrSessCnt);
									if(cpuPerSess > 100){
										cpuPerSess = 100;
									}
								}
								if(memSize != null){
									memPerSess = (memSize.doubleValue()/usrSessCnt);
									if(memPerSess > 100){
										memPerSess = 100;
									}
								}
								if(diskReads != null){
									ioReadTotal   = diskReads.doubleValue();
								}
							}
						}
					}
				}
			}

			Hashtable systemLastRunHash = SystemTest.systemLastRunHash;
			if(systemLastRunHash != null){
				Long prevTime = (Long)systemLastRunHash.get(reportingName);
				if(prevTime != null){
					lastScriptRuntime =  prevTime.longValue();
				}
				if ((lastRunTime - lastScriptRuntime) <= dataSyncTime){
					Double sysData = (Double) SystemTest.systemHash.get(reportingName);
					if(sysData != null){
						// Free CPU is 100 minus the SystemTest value. A value of 60 gives cpuFree
						// 40, and with cpuPerSess 5 that gives cpuMaxSessions 8.
						cpuFree  = 100 - sysData.doubleValue();
						if(cpuFree > 100){
							cpuFree = 100;
						}
					}
				}
			}
			if(cpuFree >= 0 && cpuPerSess > 0){
				cpuMaxSessions = (int)(cpuFree/cpuPerSess);
			}else{
				// Without both a non-negative free value and a positive share, the limit falls
				// back to MaxPossibleSessions, truncated to int.
				cpuMaxSessions = (int)maxPossibleSession;
			}
			
			Hashtable memoryLastRunHash = OSMemoryTest.memoryLastRunHash;
			Hashtable memoryHash = OSMemoryTest.memoryHash;
			ArrayList memoryData = (ArrayList) memoryHash.get(reportingName);
			if(memoryLastRunHash != null){
				Long prevTime = (Long)memoryLastRunHash.get(reportingName);
				if(prevTime != null){
					lastScriptRuntime =  prevTime.longValue();
				}
				if ((lastRunTime - lastScriptRuntime) <= dataSyncTime){
					if(memoryData != null && memoryData.size() >= 3){
						// Element 1 is taken as used memory and element 0 as total; memFree is 100
						// minus element 2, set only when that element is not negative.
						memUsed = (Double)memoryData.get(1);
						memTotal = (Double)memoryData.get(0);
						double memFreeVal = (Double)memoryData.get(2);
						if(memFreeVal >= 0){
							memFree  = 100 - memFreeVal;
							if(memFree > 100){
								memFree = 100;
							}
						}
					}
				}
			}
			
			if(memFree >= 0 && memPerSess > 0){
				memMaxSessions = (int)(memFree/memPerSess);
			}else{
				memMaxSessions = (int)maxPossibleSession;
			}
			
			Hashtable diskLastRunHash = DiskActivityTest.diskLastRunHash;
			Hashtable diskHash = DiskActivityTest.diskHash;
			ArrayList diskData = (ArrayList) diskHash.get(reportingName);
			if(diskLastRunHash != null){
				Long prevTime = (Long)diskLastRunHash.get(reportingName);
				if(prevTime != null){
					lastScriptRuntime =  prevTime.longValue();
				}
				if ((lastRunTime - lastScriptRuntime) <= dataSyncTime){
					if(diskData != null && diskData.size() >= 2){
						double avgDiskQueueVal = (Double)diskData.get(0);
						double avgDiskTimeVal = (Double)diskData.get(1);
						diskFree = 100 - avgDiskQueueVal;
						if(diskFree > 100){
							diskFree = 100;
						}
						// Scales ioReadTotal from the session metrics by queue over disk time.
						// Queue 2, reads 50 and time 10 give 10, which over 8 user sessions is a
						// diskPerSess of 1.25; diskFree 98 then allows 78 sessions.
						diskRate = ((avgDiskQueueVal * ioReadTotal) / avgDiskTimeVal);
						if(diskRate >= 0 && usrSessCnt > 0){
							diskPerSess  = diskRate / usrSessCnt;
							if(diskPerSess > 100){
								diskPerSess = 100;
							}
						}
					}
				}
			}
			if(diskFree >= 0 && diskPerSess > 0){
				diskMaxSessions = (int)(diskFree/diskPerSess);
			}else{
				diskMaxSessions = (int)maxPossibleSession;
			}
			
			Hashtable winNetworkLastRunHash = WinNetworkTrafficTest.winNetworkLastRunHash;
			if(winNetworkLastRunHash != null){
				Long prevTime = (Long)winNetworkLastRunHash.get(reportingName);
				if(prevTime != null){
					lastScriptRuntime =  prevTime.longValue();
				}
				if ((lastRunTime - lastScriptRuntime) <= dataSyncTime){
					Double netData = (Double) WinNetworkTrafficTest.winNetworkHash.get(reportingName);
					if(netData != null)
						netValue = netData.doubleValue();
					// When netValue is 0 or below, including the initial -5, netFree becomes
					// MaxPossibleSessions instead of a percentage.
					if(netValue > 0){
						netFree = 100 - netValue;
						if(netFree > 100){
							netFree = 100;
						}
					}else{
						netFree = (int)maxPossibleSession;
					}
					if(netValue >= 0 && usrSessCnt > 0){
						netPerSess  = netValue / usrSessCnt;
						if(netPerSess > 100){
							netPerSess = 100;
						}
					}
				}
			}	
			if(netFree >= 0 && netPerSess > 0){
				netMaxSessions = (int)(netFree/netPerSess);
			}else{
				netMaxSessions = (int)maxPossibleSession;
			}
			
			
			// Picks the smallest non-negative limit. CPU seeds it, or memory when the CPU limit is
			// negative, and a later resource wins only with a strictly smaller value, so ties keep
			// the earlier one. Limits of 8, 20, 5 and 12 give maxSessions 5 with bottleneck 3.
			if(cpuMaxSessions < 0 && memMaxSessions > 0){
				maxSessions = memMaxSessions;
				bottleneck = 2; //Memory
			}
			if(cpuMaxSessions >= 0){
				maxSessions = cpuMaxSessions;
				bottleneck = 1; //CPU
			}
			
			if(memMaxSessions >= 0 && memMaxSessions < maxSessions){
				maxSessions = memMaxSessions;
				bottleneck = 2; //Memory
			}
			if(diskMaxSessions >= 0 && diskMaxSessions < maxSessions){
				maxSessions = diskMaxSessions;
				bottleneck = 3; //Disk
			}
			if(netMaxSessions >= 0 && netMaxSessions < maxSessions){
				maxSessions = netMaxSessions;
				bottleneck = 4; //Network
			}
			
			// addNewMeasure receives these nineteen values in this order, with -5 left wherever a
			// value was not computed; numberOfProcessors is set in setClientNameWithUserName.
			ArrayList data = new ArrayList();
			data.add(new Double(sessCnt));
			data.add(new Double(usrSessCnt));
			data.add(new Double(numberOfProcessors));
			data.add(new Double(cpuPerSess));
			data.add(new Double(cpuFree));
			data.add(new Double(cpuMaxSessions));
			data.add(new Double(memPerSess));
			data.add(new Double(memFree));
			data.add(new Double(memMaxSessions));
			data.add(new Double(memUsed));
			data.add(new Double(memTotal));
			data.add(new Double(diskPerSess));
			data.add(new Double(diskFree));
			data.add(new Double(diskMaxSessions));
			data.add(new Double(netPerSess));
			data.add(new Double(netFree));
			data.add(new Double(netMaxSessions));
			data.add(new Double(maxSessions));
			data.add(new Double(bottleneck));
			addNewMeasure(data);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces the three session hashes and fills them from TSClientUserNames.exe output, one line
	 * per session in the form sessionID;userName;sessionName.
	 */
	private void setClientNameWithUserName() {

		sessionWithUserHash = new Hashtable();
		sessionNameHash = new Hashtable();
		ArrayList rows = null;
		userSessIDMap = new Hashtable();
		
		if(!meAgentless) {
			numberOfProcessors = EgMainAgent.numProcessors;
			String command = EgInstallInfo.getInstallDir() + "/lib/TSClientUserNames.exe localhost";
			EgCtxClient ctxClientObj = new EgCtxClient(command);
			// Locally, the tool runs with EgConfigInfo.msecPerMin passed to execute, and
			// numberOfProcessors comes from the local agent.
			ctxClientObj.execute(EgConfigInfo.msecPerMin);
			rows = ctxClientObj.getLines();
		} else { 
			if(xcmdG ==  null) {
				xcmdG = new XCmdGeneric(this.nbtName);
			}
			
			numberOfProcessors = EgMainAgent.numProcessors(nbtName);
			if(tsClientCheckCt == 0 && !xcmdG.checkForExeOnRemote("TSClientUserNames.exe")) {
				String srcName = EgInstallInfo.getInstallDir()+ "/" + "lib" +"/"+ "TSClientUserNames.exe";
				xcmdG.copyExeToRemote(srcName, true);
			}
			tsClientCheckCt++;
			// The threshold comes from getRandom, so the existence check on the remote host
			// repeats after a varying number of runs instead of a fixed one.
			if(tsClientCheckCt >= getRandom(maxTsClientCheckCt)) {
				tsClientCheckCt = 0;
			}
			String remoteExe = EgInstallInfo.getXCmdRemoteDirectory() + "TSClientUserNames.exe localhost";
			ArrayList cmdOpList =  xcmdG.executeRemoteCommand(remoteExe);
			// Remote output must have at least two elements; only the first, the list of output
			// lines, is parsed here.
			if(cmdOpList == null || cmdOpList.size() < 2){
				return;
			}
			rows = (ArrayList) cmdOpList.get(0);
		}
		
		if (rows != null && rows.size()!= 0) {

			int lNumObjs = rows.size();
			String strbuffer =null;
			for (int i = 0; i < lNumObjs; i++) {
				strbuffer = (String)(rows.get(i));
				if (strbuffer == null)  continue;
				strbuffer = strbuffer.trim();
				if (strbuffer.length() ==0)  continue;
				// Lines are lowercased before tokenizing, so the "vmware-rds" test and every key
				// are lowercase. For example, "3;user1;rdp-tcp#1" maps 3 to rdp-tcp#1 and to
				// user1, and adds user1 under rdp-tcp#1.
				strbuffer = strbuffer.toLowerCase();
				StringTokenizer tokStr = new StringTokenizer(strbuffer,";");
				if (tokStr.countTokens() < 3) continue;
				String sessionID = tokStr.nextToken();
				String userName = tokStr.nextToken();
				String sessionName = tokStr.nextToken();
				if(!sessionName.equals("-")){
					sessionNameHash.put(sessionID,sessionName);
				}
				// Users starting with vmware-rds and sessions named "-" are left out of the
				// counts. A session name already in the map gets the user appended, so it still
				// counts as one session.
				if((userName.startsWith("vmware-rds")) || (sessionName.equals("-")))	continue;
				userSessIDMap.put(sessionID, userName);
				ArrayList tempList = (ArrayList)sessionWithUserHash.get(sessionName);
				if(tempList == null){
					tempList = new ArrayList();
				}
				tempList.add(userName);
				sessionWithUserHash.put(sessionName,tempList);
			}
		}
	}
	
	/**
	 * Scales a random value into 0.5 to 1.5 times maxLimit; with maxLimit 12 and a random value of
	 * 0.25, the result is 6 + 0.25 × 12 = 9.
	 */
	public long getRandom(int maxLimit) {
		double upperCeil = 1.5*maxLimit;
		double lowerCeil = 0.5*maxLimit;
		double randValue = EgMainAgent.getRandom(); 
		return (long) (lowerCeil + randValue*(upperCeil-lowerCeil));
	} 
	
	/**
	 * Builds the test from the command-line arguments and runs one computation with an empty
	 * measure table.
	 */
	public static void main(String[] args){
		Hashtable availableMeasures_1 = new Hashtable();
		TermCapPlanTest testObj_1 = new TermCapPlanTest(args);
		testObj_1.computeMeasures(availableMeasures_1);
		
	}
}
