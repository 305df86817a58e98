/*
 * Runs a background thread that periodically writes a liveness timestamp to the agent's recovery
 * file and, when a restart condition is detected, writes a timestamp 15 minutes in the past
 * instead. Each pass of doWork runs the restart checks in a fixed order: manager upload stall, IP
 * change, WinPcap uptime, vSphere collection failure, blocked JVM threads and, for remote Windows
 * agents, a one-time Xmx increase. Once toRestart is set, the current time is never written again.
 * writeCurrentLocalTime also restarts a stalled manager upload thread. Static helpers toggle debug
 * output and compare the Process working set of jsn against the Xmx read from RunAgent.bat.
 */
package unnamed;

import com.eg.BlockedThreadFinder;
import com.eg.IniFile;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;

public class MainAgentHelper extends Thread{
	/**
	 * Object names for the perfmon check, paired by index with perfCounters; checkPerfmon skips
	 * the check when the two lists differ in size.
	 */
	ArrayList perfObjs = new ArrayList();
	boolean doPerfmonCheck=false;
	ArrayList perfCounters = new ArrayList();
	boolean recoveryStarted=false;
	/**
	 * Interval between passes of run and also the minimum gap between two timestamp writes in
	 * doWork; defaults to 5 minutes.
	 */
	public long stampPeriod=5*EgConfigInfo.msecPerMin;
	private long prev_stamp=0;
	/**
	 * Sticky flag: once any check sets it, later checks are skipped and the regular timestamp
	 * write at the end of doWork is suppressed.
	 */
	private boolean toRestart=false; 
	/**
	 * Starts at construction time, so the first IP comparison happens only after one full
	 * ipCheckTimeout.
	 */
	private long lastIpCheckTime=System.currentTimeMillis();
	private long ipCheckTimeout=2 * EgConfigInfo.msecPerHour; // ipCheckTimeout period to check in this agent , so default value is 2 hours 
	private static EgJNIUtil egPerfUtil= null;
	private boolean isInit = false;

	private static boolean currentDebug = false;
	private static String debugIni = null;
	
	private static boolean isFirstTime = true;
	private static boolean is64BitAgent = false;
	public static boolean isJsMaxMem = false;
	private static int xmxValue = 128;
	public static String debugSync= new String("debugSync");
	private double JsHandle = 0;

	private static boolean XmxChangedForRemoteAgent = false;
	
	/**
	 * Leaves isInit false, so doWork on this instance returns immediately.
	 */
	public MainAgentHelper() {
		
	}
	/**
	 * The only constructor that enables doWork; perfObjs and perfCounters must be parallel lists
	 * of object and counter names.
	 */
	public MainAgentHelper(boolean doPerfmonCheck,ArrayList perfObjs,ArrayList perfCounters) {
		this.doPerfmonCheck=doPerfmonCheck;
		this.perfObjs=perfObjs;
		this.perfCounters=perfCounters;
		isInit = true;
	}
	
	/**
	 * Reports a change if the host now has a different number of addresses or any current address
	 * is missing from EgMainAgent.ipAddresses; a null list on either side counts as no change.
	 */
	private boolean hasIpChanged() {
		String[] addresses=EgMainAgent.getIpAddressesOfHost();
		 if (addresses==null){
			 return false;
		 }
		 if (EgMainAgent.ipAddresses==null){
			 return false;
		 }
		if(addresses.length != EgMainAgent.ipAddresses.length) {
			logToErrorFile("WARN", "MainAgentHelper", "IP Addresses has been changed!. IP Addresses of Host length is "+addresses.length+ " EgMainAgent IP Addresses length is "+EgMainAgent.ipAddresses.length);
			logToErrorFile("WARN", "MainAgentHelper", "IP Addresses of Host is "+new ArrayList(Arrays.asList(addresses)).toString());
			logToErrorFile("WARN", "MainAgentHelper", "EgMainAgent IP Addresses is "+new ArrayList(Arrays.asList(EgMainAgent.ipAddresses)).toString());
			return true;
		}else {
			for(int i=0;i<addresses.length;i++) {
				boolean found=false;
				for(int j=0;j<EgMainAgent.ipAddresses.length;j++) {
					if(EgMainAgent.ipAddresses[j].equals(addresses[i])) {
						found=true;
						break;
					}
				}
				if(!found) {
					logToErrorFile("WARN", "MainAgentHelper", "IP Addresses could not find!. IP Addresses of Host length is "+addresses.length+ " EgMainAgent IP Addresses length is "+EgMainAgent.ipAddresses.length);
					logToErrorFile("WARN", "MainAgentHelper", "IP Addresses of Host is "+new ArrayList(Arrays.asList(addresses)).toString());
					logToErrorFile("WARN", "MainAgentHelper", "EgMainAgent IP Addresses is "+new ArrayList(Arrays.asList(EgMainAgent.ipAddresses)).toString());
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Objects are checked in list order, and the first failing object ends the check with false,
	 * so the timestamp is not refreshed.
	 */
	private boolean checkPerfmon(){
		// for each Object Name get the instances and try to get the counter values for the same
		// if all instances of an object are found to be failed log info and return false
		// return value tells to write the current time or not
		boolean shouldwritetime=true;
		if(perfObjs==null || perfObjs.size()==0 || perfObjs.size() != perfCounters.size()){
			return shouldwritetime;
		}
		for(int i=0;i<perfObjs.size();i++){
			// Reset for each object, so a later object that yields only negative values still
			// fails the check even if earlier objects passed.
			shouldwritetime=false; // if any one instance is passed we should have to write
			String oName=(String)perfObjs.get(i);
			String cName=(String)perfCounters.get(i);
			String[] instances=EgJNIUtil.discoverInstances(oName);
			if(instances == null || instances.length ==0){
				logToErrorFile("WARN", "MainAgentHelper", "Perfmon check failed to get instances for object "+oName+" counter "+cName);
				return false;
			}
			// For the Process object only instance discovery is tested; no counter values are
			// read.
			if(!oName.equalsIgnoreCase("Process")){
				egPerfUtil = new EgJNIUtil();
				String[] counterNames={cName};
				// Values are indexed [instance][counter]; only counter column 0 exists because a
				// single counter name is requested.
				double[][] arrayValues = egPerfUtil.getCounterValue(oName, instances,counterNames);
				
				// The helper is stopped and dropped right after one read, so no perfmon handle is
				// held between passes.
				if (egPerfUtil != null){
					egPerfUtil.stop();
				}
				egPerfUtil = null;
				if(arrayValues == null){
					ArrayList test = new ArrayList(Arrays.asList(instances));
					logToErrorFile("WARN", "MainAgentHelper", "Perfmon check failed for the object "+oName+" instances "+test.toString());
					logToErrorFile("WARN", "MainAgentHelper", "Perfmon check failed for the object "+oName+" counter "+cName);
					return false;
				}else{
					for(int j=0;j<instances.length;j++){
						// One instance with a non-negative value is enough for this object to
						// pass.
						if( arrayValues[j][0] >= 0){
							shouldwritetime=true;// if in case all instances are failed to get valud or invalid it is treated as failed and need to restart
							break;
						}
					}
				}
				if (!shouldwritetime){
					logToErrorFile("WARN", "MainAgentHelper", "Perfmon check failed to get valid values for object "+oName+" counter "+cName);
					return false;
				}
			}
		}
		return shouldwritetime;
	}
	/**
	 * Takes the manager upload lock before writing, so the stall check and the recreation of
	 * mgrUpload cannot overlap with other code holding syncMgrUpload.
	 */
	private void writeCurrentLocalTime(long writetime){
		// To avoid agent restart in some abnormal conditions here we need to check for MgrUpload status
		long currentTime=System.currentTimeMillis();
		synchronized(EgMainAgent.syncMgrUpload) {
			if( EgMainAgent.mgrUpload != null ){
				// we need to start the mgrupload again if it is not updated for 20mins
				long lastupdated=EgMainAgent.mgrUpload.lastUpdated;
				long diff=currentTime-lastupdated;
				System.out.println("MgrUpload check currentTime "+new Date(currentTime)+" last updated "+new Date(lastupdated)+diff);
				// A stall is lastUpdated at least 20 minutes old, e.g. last updated 25 minutes ago
				// gives a diff of 1500000 ms, which is at least 1200000, so the thread is
				// replaced.
				if (diff >= EgConfigInfo.msecPerMin*20) {
					// Interrupts three times, 2 seconds apart (about 6 seconds in all), before the
					// forced stop, giving the old thread a chance to leave a blocking call.
					for(int i=0;i<3;i++)
					{
						try{
							EgMainAgent.mgrUpload.interrupt();
						}catch (Exception e) {}
						try{
							Thread.currentThread().sleep(2000L);
						}catch (Exception e) {}
					}
					try{
						EgMainAgent.mgrUpload.stop();
					}catch (Exception e) {}
					System.out.println("To restart MgrUpload at ... "+new Date());
					EgMainAgent.mgrUpload=new EgMgrUpload(EgMainAgent.me);
					System.out.println("After restart MgrUpload at ... "+new Date());
				}
			}else{
				// mgrupload was not started yet, so start it here
				System.out.println("To start MgrUpload at ... "+new Date());
				EgMainAgent.mgrUpload=new EgMgrUpload(EgMainAgent.me);
				System.out.println("After start MgrUpload at ... "+new Date());
			}
		}
		// write the given time to the recovery file
		try{
			// The file is rewritten with a single CurrentTime property holding epoch milliseconds;
			// failures are only printed.
			Properties props=new Properties();
			File propFile=new File(EgInstallInfo.getInstallDir()+"/agent/config/eg_recover.ini");
			if(!propFile.exists())
				propFile.createNewFile();
			props.setProperty("CurrentTime",writetime+"");
			FileOutputStream fos=new FileOutputStream(propFile);
			props.store(fos,null);
			fos.close();
			fos=null;
			props=null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
		
	/**
	 * Starts the agent self monitor Windows service through net start; a failure is printed and
	 * not retried.
	 */
	private void startRecovery(){
		// start the agent self monitor service
		System.out.println("Starting the recovery Process");
		try{
			String serviceStartCmd="net start eGAgentmon";
            EgUtilities.createInstance().getExecOutputLines(serviceStartCmd);
		}catch (Exception e) {
			System.out.println("Failed to start eGurkha Agent self monitor!");
		}
	}
	/**
	 * Never returns; each cycle is one doWork followed by a stampPeriod sleep.
	 */
	public void run(){
		while(true) {
			doWork();
			sleepFor(stampPeriod);
		}
	}
	
	public void doWork() {
		if(!isInit) {
			//work only when initiated with the perfmon settings
			return;
		}
		
		long currentTime = System.currentTimeMillis();
		
		// restart the agent if no upload has succeeded within the configured time while upload attempts are still being made
		if (EgMainAgent.hasChgMgrIPorDNSRestartRequired) {
			// Restart only when uploads are still being attempted but none has succeeded: with a
			// 30 minute threshold, last success 45 minutes ago and last attempt 2 minutes ago,
			// both tests pass.
			long managerLastUpdated =  EgMgrUpload.lastSuccessfulUploadTime;
			long managerLastTry =  EgMgrUpload.lastUploadAttemptTime;
			long hasChgMgrIPorDNSRestartRequiredTime = EgMainAgent.hasChgMgrIPorDNSRestartRequiredTime;
			if (hasChgMgrIPorDNSRestartRequiredTime > 0) {
				long managerLastUpdatedTime = currentTime - managerLastUpdated ;
				if (managerLastUpdatedTime > hasChgMgrIPorDNSRestartRequiredTime) {
					long managerLastTimeTry = currentTime - managerLastTry ;
					if (managerLastTimeTry < hasChgMgrIPorDNSRestartRequiredTime) {
						//needs agent restart
						toRestart=true;
						// The stored time is 900000 ms before now; because toRestart stays true,
						// the later regular write never replaces it.
						writeCurrentLocalTime(currentTime - (EgConfigInfo.msecPerMin * 15));
						logToErrorFile("WARN", "MainAgentHelper","Agent does not detect the IP Addresses or DNS name during migration. So restart the eGAgent");
					}
				}
			}
			
		}
		
		// The timer is reset after every due check, whether or not a change was found or the check
		// was skipped.
		if ((currentTime - lastIpCheckTime) >= ipCheckTimeout) {//check for any IP changes only after timeout
			// Also check here that current Ip is differnt from that of obtained from host
			// if it is not same then set the time
			if(!toRestart && EgMainAgent.hasIPChangedToRestartAgent && hasIpChanged()){
				toRestart=true;
				writeCurrentLocalTime(currentTime - (EgConfigInfo.msecPerMin * 15));
				logToErrorFile("WARN", "MainAgentHelper","IP Addresses has been changed!. So restart the eGAgent");
			}
			lastIpCheckTime=System.currentTimeMillis();	
		}
		
		// restart the agent when winpcap is running and the agent has been up longer than the winpcap restart time
		if (!toRestart && (EgMainAgent.isRunningWinpcap && EgMainAgent.winpCapRestart > 0 && (currentTime - EgMainAgent.agentStartTime) > (EgMainAgent.winpCapRestart))){
			toRestart=true;
			writeCurrentLocalTime(currentTime - (EgConfigInfo.msecPerMin * 15));
			logToErrorFile("WARN", "MainAgentHelper","WinPcap restart!. So restart the eGAgent");
		}
		
		// restart the agent upon the failure for any vsphere monitoring
		if(!toRestart && EgMainAgent.vSphereFailureRestartRequired) {
			try{
				// The connection flag is cleared as soon as it is consumed, so one signalled
				// failure causes only one restart request.
				if (Vm25Connection.needToRestartAgent) {
					Vm25Connection.needToRestartAgent = false;
					toRestart = true;
					writeCurrentLocalTime(currentTime - (EgConfigInfo.msecPerMin * 15));
					logToErrorFile("WARN", "MainAgentHelper", "vSphere connection LockMap issue. So restart the eGAgent");
				}
				if (!toRestart) {
					// check for any url success time is expired , if expired we know the metrics collection failed
					toRestart = isAnyVsphereMonitoringFailed(VmEsx3iBaseReal.ht_vSphereURLSuccessTime, VmEsx3iBaseReal.ht_vSphereURLActiveTime);
					if (toRestart) {
						writeCurrentLocalTime(currentTime - (EgConfigInfo.msecPerMin * 15));
						logToErrorFile("WARN", "MainAgentHelper", "vSphere monitoring - performance metrics are not collected. So restart the eGAgent");
					} else {
						toRestart = isAnyVsphereMonitoringFailed(EsxDiskUsageRealTest.ht_vSphereURLSuccessTime, EsxDiskUsageRealTest.ht_vSphereURLActiveTime);
						if (toRestart) {
							writeCurrentLocalTime(currentTime - (EgConfigInfo.msecPerMin * 15));
							logToErrorFile("WARN", "MainAgentHelper", "vSphere monitoring - datastore metrics are not collected. So restart the eGAgent");
						}
					}
				}
			}catch(Exception e) {}
		}
		
		// restart the agent for max thread blocked count
		if(!toRestart && EgMainAgent.maxJvmThreadBlockedCount > 0 && EgMainAgent.jvmBlockedThreadRestartRequired && isMaxThreadBlockedReached(EgMainAgent.maxJvmThreadBlockedCount)
				) {
			toRestart = true;
			writeCurrentLocalTime(currentTime - (EgConfigInfo.msecPerMin * 15));
			logToErrorFile("WARN", "MainAgentHelper","eGAgent has reached the maximum java thread blocked count!. So restart the eGAgent");
		}
		
		long currentTime2 = System.currentTimeMillis();
		// Uses a fresh time after the checks, which may have taken a while, and writes at most
		// once per stampPeriod.
		if(currentTime2-prev_stamp >= stampPeriod) {
			try{
				// if doPerfmonCheck is false write the current time
				// if doPerfmonCheck is true write the current time only when checkPerfmon is true
				// no time is written when a restart is pending
			if((!doPerfmonCheck || checkPerfmon())){
				if(!toRestart) writeCurrentLocalTime(currentTime2);
			}
			prev_stamp = currentTime2;
			// Recovery starts after the first due stamp attempt, whether or not the perfmon check
			// passed, unless an exception occurs first.
			if(!recoveryStarted){
				// start the recovery process only once
				startRecovery();
				recoveryStarted=true;
			}
			}catch(Exception e){}
		}
		
		
		// raise the Xmx setting of a remote agent on windows once
		if (EgMainAgent.isRemoteAgent && EgMainAgent.remoteAgentXmxChangeRequired) {
			boolean isWindows = false;
			String OS = (System.getProperty("os.name")).toLowerCase();
			// Any name starting with win or microsoft, or containing win after its first
			// character, counts as Windows.
			if (OS.startsWith("win") || OS.startsWith("microsoft") || OS.indexOf("win") > 0) {
				isWindows = true;
			}
			if (!XmxChangedForRemoteAgent && isWindows) {
				int agentXmxValue = 128;
				int newXmxValue = 0;
				String jvmArg = "";
				// A JVM argument such as -Xmx512m becomes 512: lowercased, the four-character -xmx
				// prefix removed, then the one-character unit dropped.
				List<String> argList = ManagementFactory.getRuntimeMXBean().getInputArguments();
		        if (argList != null && argList.size() != 0) {
			        for (int g=0;g<argList.size(); g++) {
			        		jvmArg = argList.get(g);
			        		jvmArg = jvmArg.toLowerCase();
			        		if (jvmArg.indexOf("-xmx") >= 0) {
			        			jvmArg = jvmArg.substring(4);
				                jvmArg = jvmArg.trim();
				                jvmArg=jvmArg.substring(0, jvmArg.length()-1);
			        			break;
			        		}
			                System.err.println(new Date() + " : {mainAgentHelper} ss continue =" + jvmArg);
			        		continue;
			        }
			        try {
			        		// If no argument held -xmx, jvmArg is still the last argument seen,
			        		// and a failed parse falls back to 128.
			        		agentXmxValue = Integer.parseInt(jvmArg.trim());
			        } catch (Exception e) {agentXmxValue = 128;}
		        } else {
		        		agentXmxValue = 128;
		        }
				// Heaps above 1024 MB are left as they are: newXmxValue stays 0 and cannot exceed
				// the current value.
				if (agentXmxValue <= 1024) {
					newXmxValue = getNewXmxValue();
				}
				EgUtilities.createInstance();
				if (newXmxValue > agentXmxValue) {
					setNewXmxForRemoteAgent(agentXmxValue, newXmxValue);
					XmxChangedForRemoteAgent = true;
					// Restart only when RunAgent.bat now holds the new value.
					if (getXmxValue() == newXmxValue) {
						toRestart = true;
						writeCurrentLocalTime(currentTime - (EgConfigInfo.msecPerMin * 15) );
						logToErrorFile("WARN", "MainAgentHelper","Xmx setting changed for this remote agent. So restart the eGAgent");
					}
				}
				// Set on every path through this block, so the Xmx adjustment is tried at most
				// once per JVM.
				XmxChangedForRemoteAgent = true;
			}
			
		}
		
	}

	/**
	 * Reads OUTPUT/Output from eg_output.ini; yes, true, y or t (any case) means debug on, and
	 * anything else, including a missing value, means off.
	 */
	public static void checkForDebugOnOff() {
		boolean checkDebug = false;
		String debugVal = "";
		synchronized (debugSync){//reading this file could be from 2 threads same time so sync introduced
			debugVal= new IniFile(EgInstallInfo.getInstallDir()+"/agent/config/eg_output.ini").getValue("OUTPUT","Output");
		}
		checkDebug = (debugVal!=null ? (debugVal.equalsIgnoreCase("yes") || debugVal.equalsIgnoreCase("true")|| debugVal.equalsIgnoreCase("y")|| debugVal.equalsIgnoreCase("t")) : false);
		
		// When debug is already on and should stay on, nothing is called; in every other case the
		// log controller is called again with the wanted state.
		if (currentDebug) {
			if (!checkDebug) {
				setDebugOff();
			}
		} else if (checkDebug) {
			setDebugOn();
		} else {
			setDebugOff();
		}
	}
	public synchronized static boolean setDebugOff()
	{	
		currentDebug = false;
			
		return EgAgentLogController.setDebugOff();
	}

	public synchronized static boolean setDebugOn(){
		currentDebug = true;
		
		return EgAgentLogController.setDebugOn();
	}
	/**
	 * The argument is in milliseconds; remaining time is recomputed from a fixed end time, so
	 * interrupts do not shorten the total wait.
	 */
	private void sleepFor(long micros){
		long endTime = System.currentTimeMillis() + micros;
		long timeRemaining = micros;
		while ( timeRemaining > 0) {
			// Each slice lies between minimumSleep and maxSleep, so the total wait can exceed the
			// request by up to minimumSleep.
			if (timeRemaining < EgAgentCommon.minimumSleep) {
				timeRemaining = EgAgentCommon.minimumSleep; 
			} else if (timeRemaining > EgAgentCommon.maxSleep){
				timeRemaining = EgAgentCommon.maxSleep;
			}
			try {
				Thread.currentThread().sleep(timeRemaining);
			}
			catch (InterruptedException t) {
				/* ignore errors */
			}
			timeRemaining = endTime - System.currentTimeMillis();
		}
	}
	/**
	 * Appends one line of the form stamp LEVEL method: text to the agent error file, opening and
	 * closing the file on each call; if the file cannot be opened, the message is dropped.
	 */
	private void logToErrorFile(String level, String method, String text)	{
		String dtStamp=(new EgDateInfo()).egetDate(false);
		
		PrintWriter debugOut=null;
			
		// Constructed before EgConfigInfo.egAgentErrorFile is read on the next step.
		new EgConfigInfo("agent");
		try
		{
			debugOut=new PrintWriter(new FileWriter(EgConfigInfo.egAgentErrorFile,true));
		}
		catch(Exception e){
			System.err.println("Cannot open log file ");
			return;
		}
		debugOut.println(new String(dtStamp+" "+level+" "+method+": "+text));
		debugOut.close();
	}
	
	/**
	 * Only an os.arch of x86 counts as 32-bit; any other non-empty value counts as 64-bit, and a
	 * missing value as 32-bit.
	 */
	private boolean getAgentOsArch() {
		boolean os64bit = false;
		String OS = System.getProperty("os.arch");
		if (OS != null && OS.length() > 0) {
			if (OS.trim().equalsIgnoreCase("x86")) os64bit = false;
			else os64bit = true;
		} 
		return os64bit;
	}
	
	/**
	 * Reads the Working Set and Handle Count counters of the Process instance jsn, keeps the
	 * handle count in JsHandle and returns the working set in MB, or 0 when no values come back.
	 */
	private double getJsMemory() {
		double jsMemory = 0;
		String cName="Process";
		String ct[] = {"Working Set", "Handle Count"};
		String instance[]= {"jsn"};
		EgJNIUtil eg = new EgJNIUtil();
		double ar[][] = eg.getCounterValue(cName,instance,ct);	
		if (eg != null){
			eg.stop();
		}
		eg = null;
		if( ar == null || ar.length == 0 ){
			return jsMemory;
		}
		jsMemory = ar[0][0];
		JsHandle = ar[0][1];
		if (jsMemory > 0) {
			// Working Set is reported in bytes, e.g. 805306368 bytes becomes 768 MB.
			jsMemory = jsMemory/(1024*1024);
		}
		return jsMemory;
	}
	
	/**
	 * The Xmx value is read from RunAgent.bat only on the first call and cached in the static
	 * xmxValue for later comparisons.
	 */
	public void setJsMaxMemory() {
		if (isFirstTime) {
			isFirstTime = false;
			is64BitAgent = true;
			if (!is64BitAgent) return;
			String filePath = EgInstallInfo.getInstallDir()+"\\lib\\RunAgent.bat";
			File agentSettingFile = new File(new String(filePath));
			if (!agentSettingFile.exists()) return;
			xmxValue = getXmxValue();
		}
		
		if (!is64BitAgent || !EgMainAgent.isRestartAgent)  {
			isJsMaxMem = false;
			return;
		}

		double jsMemory = getJsMemory();
		// The limit is Xmx plus agentRestartMemoryPct percent of it, e.g. 512 with 20 gives 614.4
		// MB; jsn above that sets the static isJsMaxMem.
		double configuredJsMem  = (xmxValue + (xmxValue * EgMainAgent.agentRestartMemoryPct) / 100.0);
		if (jsMemory > configuredJsMem) {
			isJsMaxMem = true;
			logToErrorFile("WARN", "MainAgentHelper","Configured Memory of jsn is "+ configuredJsMem +" Current Memory of jsn is "+ jsMemory);
		} else {
			isJsMaxMem = false;
		}
	}

	/**
	 * Takes the first line containing -xmx (any case), cuts the token up to the next space,
	 * removes -xmx and the trailing unit letter, e.g. -Xmx512M java gives 512; if the file is
	 * missing or unreadable, nothing can be parsed, or no space follows the token, it returns 128.
	 */
	private int getXmxValue() {
		String line = null;
		String line2 = null;
		String valVal = "";
		String filePath = EgInstallInfo.getInstallDir()+"/lib/RunAgent.bat";
		int xmxVal=128;
		if (filePath != null){
			try{
				File agentSetFile = new File(filePath);
				if (agentSetFile.exists() && agentSetFile.isFile() && agentSetFile.canRead()) {
					BufferedReader read = new BufferedReader(new FileReader(agentSetFile));
					valVal = "";
					while ((line=read.readLine()) != null){
						line2 = line;
						line2 = line2.toLowerCase();
						if (line2.indexOf("-xmx") < 0) {
							continue;
						}
						int startIndex = line2.indexOf("-xmx");
						line2 = line2.substring(startIndex);
						if (line2.indexOf(" ") > -1) {
							line2 = line2.substring(0, line2.indexOf(" "));
							line2 = line2.substring(4);
							line2 = line2.trim();
							line2 = line2.substring(0, line2.length()-1);
							valVal = line2;
						} else {
							valVal = "128";
						}
						break;
					}
					read.close();
				} else valVal = "128";
			} catch (Exception e) {
				valVal = "128";
			}
		} else valVal = "128";
		
		try {
			xmxVal = Integer.parseInt(valVal.trim());
			} catch (Exception e) {
			xmxVal = 128;
		}
		return xmxVal;
	}
	/**
	 * A URL whose active time is at least half of vSphereFailureRestartTime old is dropped from
	 * both tables; otherwise a success time older than the full restart time reports failure.
	 */
	private boolean isAnyVsphereMonitoringFailed(Hashtable ht_vSphereURLSuccessTime, Hashtable ht_vSphereURLActiveTime) {
		boolean isMonitoringFailed = false;
		if (ht_vSphereURLSuccessTime != null && ht_vSphereURLSuccessTime.size() > 0) {
			long currentTime = System.currentTimeMillis();
			Enumeration enu = ht_vSphereURLSuccessTime.keys();
			String sphereUrl = "";
			while (enu.hasMoreElements()) {
				sphereUrl = (String) enu.nextElement();
				if (sphereUrl == null) {
					continue;
				}
				Long successTime = (Long) ht_vSphereURLSuccessTime.get(sphereUrl);// this is success time 
				long stime = 0;
				// A URL with no success time keeps stime at 0, so it fails the age test unless it
				// is dropped as unused first.
				if (successTime != null) stime = successTime.longValue();
				//checking this url in vSphereURLActiveTime table
				// time when the vSphereUrl is actually used for collection
				Long activeTime = (Long) ht_vSphereURLActiveTime.get(sphereUrl);
				if (activeTime != null) {
					// if this url not in use then remove this url
					long stimeDiff = currentTime - activeTime.longValue();
					// With a 60 minute restart time, a URL last used 40 minutes ago is removed,
					// while one used 5 minutes ago with its last success 70 minutes ago returns
					// true.
					if (stimeDiff >= EgMainAgent.vSphereFailureRestartTime/2) {
						logToErrorFile("INFO", "MainAgentHelper", " Sphere url "+sphereUrl + " currently not in use");
						ht_vSphereURLSuccessTime.remove(sphereUrl);
						ht_vSphereURLActiveTime.remove(sphereUrl);
						continue;
					}
				}
				long timeDiff = currentTime - stime;
				//checking timeDiff with configured vSphere RestartTime
				if (timeDiff > EgMainAgent.vSphereFailureRestartTime) {
					logToErrorFile("WARN", "MainAgentHelper", " vSphere metric collection was failed for  url "+sphereUrl);
					return true;
				}
			}
		}
		return isMonitoringFailed;
	}
	
	/**
	 * Writes a modified copy to RunAgent_temp.bat, raising Xmx and setting the young and permanent
	 * generation sizes to a quarter of the new heap.
	 */
	private void setNewXmxForRemoteAgent(int oldXmx, int newXmx) {
		String filePath = EgInstallInfo.getInstallDir()+"/lib/RunAgent.bat";
		String filePath2 = EgInstallInfo.getInstallDir()+"/lib/RunAgent_temp.bat";
		String line = null;
		String line2 = null;
		boolean matched = false;
		// A quarter of the new heap, e.g. newXmx 2000 gives 500, used for every size option.
		String perm = String.valueOf(newXmx/4);
		String prms = "-XX:NewSize="+perm+"m -XX:MaxNewSize="+perm+"m -XX:MetaspaceSize="+perm+"m -XX:MaxMetaspaceSize="+perm+"m -XX:+UseG1GC -XX:+UnlockDiagnosticVMOptions -XX:+UseTLAB -XX:+UseCMSInitiatingOccupancyOnly -XX:InitiatingHeapOccupancyPercent=30 -XX:ConcGCThreads=5 -XX:ParallelGCThreads=20 -XX:+UseAdaptiveGCBoundary ";
		if (filePath != null) {
			BufferedReader read = null;
			BufferedWriter bw = null;
			boolean rewritten = false;
			try {
				File agentSetFile = new File(filePath);
				if (agentSetFile.exists() && agentSetFile.isFile() && agentSetFile.canWrite()) {
					read = new BufferedReader(new FileReader(agentSetFile));
					bw = new BufferedWriter(new FileWriter(filePath2));
					while ((line=read.readLine()) != null){
						line2 = line;
						line2 = line2.toLowerCase();
						// Detection is case-insensitive, but the replacement only matches the
						// exact spelling -Xmx<old>M.
						if (line2.indexOf("-xmx"+oldXmx+"m") > 0) {
							line = line.replace("-Xmx"+oldXmx+"M", "-Xmx"+newXmx+"M");
						}
						if (line2.indexOf("-xx:newsize") > 0) {
							line = getNewLine(line, "-XX:NewSize", perm);
							matched = true;
						}
						if (line2.indexOf("-xx:maxnewsize") > 0) {
							line = getNewLine(line, "-XX:MaxNewSize", perm);
							matched = true;
						}
						if (line2.indexOf("-xx:permsize") > 0) {
							line = getNewLine(line, "-XX:PermSize", perm);
							matched = true;
						}
						if (line2.indexOf("-xx:maxpermsize") > 0) {
							line = getNewLine(line, "-XX:MaxPermSize", perm);
							matched = true;
						}
						// matched is never reset, so the full option string is appended only if no
						// earlier line already held one of the size options.
						if (!matched && line.indexOf("-Xmx"+newXmx+"M") > 0) {
							line = line.replace("-Xmx"+newXmx+"M", "-Xmx"+newXmx+"M"+" "+prms);
						}
						bw.write(line+"\n");
					}
					rewritten = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {if (read != null) read.close();} catch (IOException e) {System.err.println("IOException occurred while changing Xmx settings in "+filePath);}
				try {if (bw != null ) bw.close();} catch (IOException e) {rewritten = false; System.err.println("IOException occurred while changing Xmx settings in "+filePath2);}
			}
			// A fully written temporary file replaces RunAgent.bat by delete and rename, after both
			// streams are closed.
			if (rewritten) {
				File file1 = new File(filePath);
				file1.delete();
				file1 = new File(filePath2);
				file1.renameTo(new File(filePath));
			}
		}
	}
	
	/**
	 * Replaces the first value+number+m token with value=perm+m, e.g. -XX:NewSize=128m with perm
	 * 500 becomes -XX:NewSize=500m; the line is unchanged if no space follows the token.
	 */
	private String getNewLine(String line, String value, String perm) {
		int startIndex = line.indexOf(value);
		String option = line.substring(startIndex);
		if (option.indexOf(" ") > -1) {
			option = option.substring(0, option.indexOf(" "));
			option = option.substring(value.length());
			option = option.trim();
			// The leading equals sign stays in option, so value+option+m rebuilds the original
			// token exactly.
			option = option.substring(0, option.length()-1);
			line = line.replace(value+option+"m", value+"="+perm+"m");
		}
		return line;
	}
	
	/**
	 * Heap size is freeMem in MB, cut to a whole multiple of 100 MB and then scaled by the
	 * configured percentage: 8000 MB free and 25 gives 80*25 = 2000 MB.
	 */
	private int getNewXmxValue() {
		int newXmx = 0;
		long[] arr = getMemoryDetails();
		int confMemPer=EgMainAgent.xmxAllocationPercentageFromFreememory;
		double freeMem = arr[0];
		double totalMem = arr[1];
		arr = getMemoryDetails();
		// The free and total figures used come from the first read; the second read only decides
		// whether to go on.
		if (arr == null || arr.length != 2) return newXmx;
		double freeSpacePercentage = 0;
		if(totalMem > 0)	freeSpacePercentage = (freeMem/totalMem) * 100;
		if (freeSpacePercentage < 50) freeSpacePercentage = 51;
		if (freeSpacePercentage > 50) {
			newXmx = (int) (freeMem / 100 ) * confMemPer;
		} else {
			logToErrorFile("WARN", "MainAgentHelper", "System freeSpacePercentage is less than 50% of total memory, so don't update Xmx settings");
		}
		return newXmx;
	}
	
	/**
	 * Finds the free and total physical memory getters by name on the platform MXBean's
	 * implementation class and returns [free, total] in MB; a getter that is not found or fails
	 * leaves its slot at 0.
	 */
	private long[] getMemoryDetails() {
		OperatingSystemMXBean oper= ManagementFactory.getOperatingSystemMXBean();
		long[] mem=new long[2];
		for(Method method : oper.getClass().getDeclaredMethods()) {
			method.setAccessible(true);
			String methodName = method.getName();
			String on = "getTotalPhysicalMemorySize";
			String tn = "getFreePhysicalMemorySize";
			if (methodName.equalsIgnoreCase(on) || 
			        methodName.equalsIgnoreCase(tn) && Modifier.isPublic(method.getModifiers())) {
			   Object value;
			   try {
					if (methodName.equalsIgnoreCase(tn)) {
						value = method.invoke(oper);
						mem[0]=(Long)value/(1024 * 1024);
					}
					else {
						value = method.invoke(oper);
						mem[1]=(Long)value/(1024 * 1024);
					}
			   }catch (Exception e) {
				   System.err.println(e);
			   }
			}
		}
		return mem;
	}
	
	/**
	 * True only when every reported blocked-thread count is at least the maximum, e.g. [7, 9] with
	 * a maximum of 5; a null entry or any count below it gives false, and so does any exception.
	 */
	public boolean isMaxThreadBlockedReached(int maxThreadBlockedCount) {
		boolean status=true;;
		try {
			Integer blockedCount [] =  BlockedThreadFinder.getInstance().getBlockedCount();

			// A null or empty result leaves status true.
			if(blockedCount !=null && blockedCount.length > 0) {
				System.out.println("Blocked Thread ____ "+Arrays.asList(blockedCount));
				for(Integer specificCount:blockedCount) {
					if(specificCount == null) {
						return false;
					}else if(specificCount < maxThreadBlockedCount ) {
						return false;
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			status=false;
		}
		return status;
	}

}
