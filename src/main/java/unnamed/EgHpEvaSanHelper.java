/*
 * Runs a storage-array command-line tool (SSSU) through a generated script and caches its listings
 * per reporting name, split into controller, disk, disk group, disk shelf, host, LUN, system,
 * virtual disk and license lines. The constructor writes the command script under the install's
 * lib directory, plus a .sh or .bat wrapper that launches SSSU with it. setData throttles runs per
 * reporting name and calls getMeasures, which runs the wrapper on a worker thread and sorts output
 * lines by section into the static final_measures table. The get*Data accessors read that cache
 * under the same static lock. During discovery runs, name and ID mappings go into the static
 * mappingTable and lunMapping tables, which getter reads.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

/**
 * Helper that runs the HP EVA SSSU command script and caches the parsed
 * output (controller, disk, disk group, disk shelf, host, LUN, system,
 * virtual disk and license data) per reporting name.
 */

public class EgHpEvaSanHelper extends GenericTest{  

	/**
	 * Used only to run chmod on Unix-like hosts; index 1 of the returned list is read as the error
	 * lines.
	 */
	EgUtilities egu;
	String strCommand = "";
	protected long lastTime = 0;
	/**
	 * Maps each virtual disk's upper-cased, trimmed wwlunid to the most recent upper-cased
	 * familyname before it. It is static, so every instance shares it, and it is cleared only on
	 * discovery runs.
	 */
	public static Hashtable lunMapping = new Hashtable();
	/**
	 * Keyed by CONTROLLER, PORT, DISK, DISK_GROUP or HOST, each holding one flat list that grows
	 * through setMappingName; static, and rebuilt from scratch on each discovery run.
	 */
	public static Hashtable mappingTable = new Hashtable();

	/**
	 * Passed to getMeasures as its discover argument; when true, the mapping tables are recreated
	 * and refilled from the new output.
	 */
	boolean isMappingDiscover = false;

	private static final String CONTROLLER = "CONTROLLER";
	private static final String PORT = "PORT";
	private static final String DISK="DISK";
	private static final String DISK_GROUP="DISK_GROUP";
	private static final String HOST="HOST";

	/**
	 * Holds, per reporting name, the millisecond time of the last collection, and under the name
	 * plus "_DISCOVER" the time of the last discovery.
	 */
	public static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Cache from reporting name to the section table built by getMeasures; the accessors read it,
	 * and failed runs remove the entry.
	 */
	public static Hashtable final_measures = new Hashtable();
	/**
	 * A distinct String object, so only code that synchronizes on this field shares the lock; the
	 * script writing, setData and every accessor use it.
	 */
	public static String syncString = new String("SAN");
	/**
	 * Section table from the latest getMeasures call on this instance; replaced at the start of
	 * every call.
	 */
	protected Hashtable all_values=null;

	String processName= "";
	String evaName = "";
	String evaIP = "";
	String rptName = "";  
	String sssulocation ="";
	String cmd = "";
	boolean debug = false;
	boolean isUpdateScript = false;
	/**
	 * Passed as a number to the worker thread; 60 is used when the parameter is missing, blank or
	 * not a valid long.
	 */
	long timeout = 60;
	String username = "";
	String password = "";
	String pwdFilePath = "";
	String sys_OS = "";

	/**
	 * Reads and normalizes the test parameters, then writes the SSSU command script and a platform
	 * wrapper that runs it. getMeasures later runs that wrapper by path, so both files must exist
	 * before setData is called. On failure it logs and returns early, leaving cmd empty or the
	 * wrapper unwritten.
	 */
	public EgHpEvaSanHelper(String[] args) {
		super(args);
		egu = EgUtilities.createInstance();     
		// read the test parameters
		evaName = getValueForParam("ArrayName");
		evaIP = getValueForParam("EVASystemIP");   
		sssulocation = getValueForParam("SSSULocation");
		username = getValueForParam("username");
		password = getValueForParam("password");
		// A non-blank password is decrypted here, because the plain value is written into the SSSU
		// script below.
		if ((password != null) && (password.trim().length() > 0)) {
			password = EgCrypt.decrypt(password);
		}     
		String temp1 = getValueForParam("timeout");     
		String temp2 = getValueForParam("debug");
		if ((temp1 != null) && (temp1.trim().length() != 0)) {
			try {
				timeout = Long.parseLong(temp1);
			} catch(Exception e) {
				timeout = 60;
			}
		} else {
			timeout = 60;
		}     
		rptName = this.reportingName;
		if(temp2 == null) {
			debug = false;
		}      
		// Only "true" or "yes", in any case, enable debug output; any other value leaves it false.
		if((temp2 != null) && (temp2.equalsIgnoreCase("true") || temp2.equalsIgnoreCase("yes"))) {
			debug = true;
		}
		if(evaName == null) {
			evaName = "";
		}     
		if(evaIP == null) {
			evaIP = "";
		}     
		if(rptName == null) {
			rptName = "";
		}     
		if(username == null) {
			username = "none";
		}     
		if (password == null) {
			password = "none";
		}
		// With no explicit manager IP, the agent's target host is used as the SELECT MANAGER
		// address.
		if ((evaIP != null) && (evaIP.length() == 0)) {
			evaIP = targetHost;
			System.out.println("Eva ip : "+evaIP);
		}  
		if(sssulocation == null) {
			sssulocation  = "";
		} else {
			sssulocation = sssulocation.trim();
			// Doubles each backslash, so a location such as C:\sssu becomes C:\\sssu before it is
			// placed in the command line.
			sssulocation = replace(sssulocation, "\\", "\\\\");
		}
		if(debug) {
			System.out.println("[EgHpEvaSanHelper]=======HP SAN SSSU User Input params============");
			System.out.println("[EgHpEvaSanHelper] Array Name is ==> "+evaName);
			System.out.println("[EgHpEvaSanHelper] Manager IP is ==> "+evaIP);
			System.out.println("[EgHpEvaSanHelper] SSSU Script file location is ==>"+sssulocation);
			System.out.println("[EgHpEvaSanHelper] SSSU User name ==>"+username);
			System.out.println("[EgHpEvaSanHelper] Timeout ==>"+timeout);
			System.out.println("[EgHpEvaSanHelper] Debug ==>"+debug);
			System.out.println();
		}
		// The OS name decides below whether a .sh or .bat wrapper is written; without it no files
		// are written at all.
		sys_OS = System.getProperty("os.name");
		if(sys_OS == null) {
			logToErrorFile("Error", "EgHpEvaSanHelper.constructor", "Operating System Name not Found");
			return;
		}    
		/*
		 * write the SSSU script file and formulate the command to run sssu.exe
		 */
		synchronized(syncString) {
			// One script per reporting name, so helpers for different arrays do not overwrite each
			// other's files.
			File rf = new File(EgInstallInfo.getInstallDir()+"/lib/"+rptName+".txt");
			PrintWriter pw = null;
			try {
				if(!rf.exists()) {
					rf.createNewFile();
				}
				// Opened with append false, so each construction replaces the script with the
				// current credentials and array name.
				pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/lib/"+rptName+".txt", false));
				pw.println("SET OPTION COMMAND_DELAY=5");
				pw.println("SET OPTION RETRIES=1");	
				// Puts the manager address, user name and decrypted password into the script.
				// Every "LS ... FULL" line that follows becomes a section header that getMeasures
				// looks for in the output.
				pw.println("SELECT MANAGER "+evaIP+" USERNAME="+username+" PASSWORD="+password);
				pw.println("LS CELL");
				pw.println("SELECT CELL "+evaName);
				pw.println("EMVERSION");
				pw.println("LS CONTROLLER FULL");
				pw.println("LS DISK FULL");
				pw.println("LS DISK_GROUP FULL");
				pw.println("LS DISKSHELF FULL");
				pw.println("LS HOST FULL");
				pw.println("LS LUN FULL");
				pw.println("LS SYSTEM FULL");
				pw.println("LS VDISK FULL");
				pw.close();
			} catch(Exception e) {
				logToErrorFile("Error", "EgHpEvaSanHelper.getMeasures", "Script file creation problem "+e.toString());
				return;
			} finally {
				try {
					if (pw != null) {
						pw.close();
						pw = null;
					}
				} catch (Exception e) {
					pw = null;
				}
			}
		}		
		// Quotes both the executable path and the "file <script>" argument, so install paths with
		// spaces stay single arguments.
		cmd ="\"" + sssulocation + "/SSSU.exe\"" + " \"file " + EgInstallInfo.getInstallDir()+"/lib/"+rptName+".txt\"";	
		PrintWriter pw =  null;
		String cmd1 = "";
		try {
			sys_OS = sys_OS.toUpperCase();
			// sys_OS is upper-cased just above, and getMeasures repeats these same substring tests
			// to choose between the .sh and .bat wrapper.
			if ((sys_OS.indexOf("UNIX") >= 0) || (sys_OS.indexOf("LINUX") >= 0) || (sys_OS.indexOf("SOLARIS") >= 0) || (sys_OS.indexOf("SUNOS") >= 0)) {
				pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/lib/"+rptName+".sh"));
				cmd1 = "\n#!/bin/sh \n"+cmd;
				pw.println(cmd1);
				cmd1 = null;
				// Limits the script file, which holds the password, to owner read and write. Any
				// error line from chmod aborts the constructor.
				cmd1 = "chmod 600 "+ EgInstallInfo.getInstallDir()+"/lib/"+rptName+".txt";
				ArrayList ls = egu.getExecOutputLines(cmd1);			
				if (ls != null) {
					ArrayList err = (ArrayList)ls.get(1);
					if ((err != null) && (err.size() > 0)) {
						logToErrorFile("Error", "EgHitachiSanHelper.execCommand", "Text Script File permission error "+err);
						return;
					}
				}
				// The wrapper must be executable because getMeasures runs it directly by path.
				cmd1 = "chmod 700 "+ EgInstallInfo.getInstallDir()+"/lib/"+rptName+".sh";
				ls = egu.getExecOutputLines(cmd1);			
				if (ls != null) {
					ArrayList err = (ArrayList)ls.get(1);
					if ((err != null) && (err.size() > 0)) {
						logToErrorFile("Error", "EgHitachiSanHelper.execCommand", "Shell Script File permission error "+err);
						return;
					}
				}
			} else {
				// On any other OS name, the wrapper is a batch file that holds only the command
				// line.
				pw = new PrintWriter(new FileWriter(EgInstallInfo.getInstallDir()+"/lib/"+rptName+".bat"));
				pw.println(cmd);
			}
			pw.close();			
		} catch(Exception ex) {
			logToErrorFile("Error", "EgHpEvaSanHelper.getMeasures", "Batch file creation problem "+ex.toString());
			return;
		} finally {
			try {
				if (pw != null) {
					pw.close();
					pw = null;
				}
			} catch (Exception e) {
				pw = null;
			}
		}	
		if (debug) {
			System.out.println("[EgHpEvaSanHelper] Actual command is ==>"+cmd);
		}	
	}

	/**
	 * Runs the wrapper written by the constructor and waits for it, then splits stdout into
	 * per-section lists keyed CNTL, DISK, DGRP, DSHELF, HOST, LUN, SYSTEM, VDISK and LICENSE. It
	 * returns null when the run fails, the thread is not done, error lines exist or stdout is
	 * missing. When discover is true, it also rebuilds mappingTable and lunMapping from the
	 * output.
	 */
	public Hashtable getMeasures(boolean discover) {
		if (debug) {
			System.out.println("[EgHpEvaSanHelper] Current Testing command ==>"+cmd);
		}
		all_values = new Hashtable();
		String out = "";
		String err = "";
		int errSize = 0;
		ArrayList lines = new ArrayList();
		HitachiUSPThread thread = null;
		try {
			if (debug) {
				System.out.println("[EgHpEvaSanHelper].getMeasures() ===> Executable Command===>"+cmd);
			}
			// Same quoted file argument the constructor put in the command line. It is passed to
			// the worker thread together with the wrapper path.
			processName = "\"file " + EgInstallInfo.getInstallDir()+"/lib/"+rptName+".txt\"";
			// Overwrites the field, so after the first call cmd holds the wrapper path instead of
			// the SSSU command line.
			cmd = EgInstallInfo.getInstallDir()+"/lib/"+rptName+".bat";
			if ((sys_OS.indexOf("UNIX") >= 0) || (sys_OS.indexOf("LINUX") >= 0) || (sys_OS.indexOf("SOLARIS") >= 0) || (sys_OS.indexOf("SUNOS") >= 0)) {
				cmd = EgInstallInfo.getInstallDir()+"/lib/"+rptName+".sh";
				boolean isThreaded = true;	
				thread = new HitachiUSPThread(cmd, timeout, processName, sys_OS, isThreaded);	
			} else {
				if (debug) {
					thread = new HitachiUSPThread(cmd, timeout, processName, debug);	
				} else {
					thread = new HitachiUSPThread(cmd,timeout,processName);
				}
			}	
			if (debug) {
				System.out.println("[EgHpEvaSanHelper].getMeasures() ===> Going to invoke the Execution Thread "+new Date());
			}		
			// Blocks until the worker thread ends; only its done flag and output are read
			// afterwards.
			thread.t.start();		
			thread.t.join();	
		} catch(Exception ex) {
			logToErrorFile("Error", "EgHpEvaSanHelper.execCommand", ex.toString());
			return null;
		}
		ArrayList ls = null;
		// Output is taken only from a finished thread; otherwise ls stays null and the method
		// returns null below.
		if (thread.done) {
			ls = thread.output;
			isMappingDiscover = true;
		} 
		if (ls == null) {
			System.out.println("[EgHpEvaSanHelper].getMeasures command wrong or Command Execution Hangs & Output is null");
			logToErrorFile("Error", "EgHpEvaSanHelper.getMeasures", "command wrong or Command Execution Hangs & Output is null");
			return null;
		}
		// Any stderr line fails the whole run and drops the cached measures, so accessors return
		// null rather than stale data.
		if ((ls != null) && (ls.size() > 1)) {
			ArrayList err1 = (ArrayList)ls.get(1);
			if ((err1 != null) && (err1.size() > 0)) {
				if (final_measures.containsKey(reportingName)) {
					final_measures.remove(reportingName);
				}
				logToErrorFile("Error", "EgHpEvaSanHelper.execCommand", "Command Execution error"+err1);
				return null;
			}
		}
		ArrayList output = (ArrayList) ls.get(0);
		if (output == null) {
			logToErrorFile("Error", "EgHpEvaSanHelper.getMeasures", "Measures File not available in Directory "+rptName);
			return null;
		}
		ArrayList controllerData = new ArrayList();
		ArrayList diskData = new ArrayList();
		ArrayList DiskGroupData = new ArrayList();
		ArrayList DiskShelfData = new ArrayList();
		ArrayList HostData = new ArrayList();
		ArrayList LunData = new ArrayList();
		ArrayList SystemData = new ArrayList();
		ArrayList VDiskData = new ArrayList();
		ArrayList LicenseData = new ArrayList();		
		// Mapping tables are recreated only on discovery, so setMappingName appends to fresh lists
		// instead of the previous run's.
		if (discover) {			
			mappingTable = new Hashtable();
			lunMapping = new Hashtable();
		}		
		/*
		 * Controller MAPPING DATA
		 */
		ArrayList controllerMap = new ArrayList();
		/*
		 * Port MAPPING DATA
		 */
		ArrayList portMap = new ArrayList();
		/*
		 * DISK MAPPING DATA
		 */
		ArrayList diskMap = new ArrayList();
		// Exactly one of these flags is true once a section header has been seen. Lines before the
		// first header, such as LS CELL and EMVERSION output, match no branch and are dropped.
		boolean isControllerData = false;		
		boolean isControllerMap = false;
		boolean isDiskData = false;
		boolean isDiskGroupData = false;
		boolean isDiskShelfData = false;
		boolean isHostData = false;
		boolean isLunData = false;
		boolean isSystemData = false;
		boolean isVDiskData = false;
		boolean isLicenseData = false;
		String tmp = null;
		String trimRec = "";		
		String lunferality = "";
		String ctrlName = "";
		String ctrlSNNo = "";
		String ctrlNodeID = "";
		String lunFamName = "";
		// Set to 1 on a wwlunid line and checked right after, so a lunMapping entry is written on
		// each wwlunid line using the latest familyname.
		int count;
		count = 0;
		for (int i = 0; i < output.size(); i++) {
			trimRec = (String) output.get(i);
			if ((trimRec == null) || (trimRec.length() == 0)) {
				continue;
			}
			tmp = trimRec.trim();
			// a section header line switches the current section; other lines belong to the current one
			if(tmp.endsWith("LS CONTROLLER FULL")){
				isControllerData = true;
				isDiskData = false;
				isDiskGroupData = false;
				isDiskShelfData = false;
				isHostData = false;
				isLunData = false;
				isSystemData = false;
				isVDiskData = false;
				isLicenseData = false;
				continue;
			}
			// Every data branch excludes the other header texts, because the data test comes
			// before those headers in this else-if chain. Without the exclusion, "LS DISK FULL"
			// would be stored as controller data and the section would never switch. A license
			// header counts only when "LS LICENSES" appears after position 0.
			if (isControllerData && !((tmp.indexOf("LS LICENSES") > 0) || tmp.endsWith("LS DISK FULL") || tmp.endsWith("LS DISK_GROUP FULL") || tmp.endsWith("LS DISKSHELF FULL") || tmp.endsWith("LS HOST FULL") || tmp.endsWith("LS LUN FULL") || tmp.endsWith("LS SYSTEM FULL") || tmp.endsWith("LS VDISK FULL"))) {
				controllerData.add(tmp);
				/*
				 * Controller and port mapping data
				 */
				if (discover) {		
					if (tmp.trim().startsWith("controllername")){
						ctrlName = getName(tmp);
					} else if (tmp.trim().startsWith("serialnumber")){
						ctrlSNNo =  getName(tmp);
					} else if (tmp.trim().startsWith("wwnodename")){
						ctrlNodeID =  getName(tmp);
						// wwnodename completes a controller, so the next portname line records it
						// once.
						isControllerMap =  true;
					} 
					// Example: controllername:A, serialnumber:S1, wwnodename:N1, portname:P1,
					// wwid:W1, portname:P2, wwid:W2 yields CONTROLLER [A,S1,N1] and PORT
					// [A,S1,P1,W1,P2,W2]. Only the first port after a controller is prefixed with
					// its name and serial.
					if (tmp.trim().startsWith("portname")){
						String portName = getName(tmp);
						if (isControllerMap) {
							controllerMap.add(ctrlName);
							controllerMap.add(ctrlSNNo);
							controllerMap.add(ctrlNodeID);	
							portMap.add(ctrlName);
							portMap.add(ctrlSNNo);
							setMappingName(CONTROLLER,controllerMap);
							isControllerMap =  false;	
							controllerMap = new ArrayList();								
						}						
						portMap.add(portName);
					}else if (tmp.trim().startsWith("wwid")){
						portMap.add(getName(tmp));
						setMappingName(PORT,portMap);
						portMap = new ArrayList();	
					}
				}  					
			}else if(tmp.endsWith("LS DISK FULL")){
				isDiskData = true;
				isControllerData = false;
				isDiskGroupData = false;
				isDiskShelfData = false;
				isHostData = false;
				isLunData = false;
				isSystemData = false;
				isVDiskData = false;
				isLicenseData = false;
				continue;
			}else if (isDiskData && !((tmp.indexOf("LS LICENSES") > 0) || tmp.endsWith("LS CONTROLLER FULL") || tmp.endsWith("LS DISK_GROUP FULL") || tmp.endsWith("LS DISKSHELF FULL") || tmp.endsWith("LS HOST FULL") || tmp.endsWith("LS LUN FULL") || tmp.endsWith("LS SYSTEM FULL") || tmp.endsWith("LS VDISK FULL"))) {
				diskData.add(tmp);
				/*
				 * DISK mapping data
				 */
				if (discover) {	
					// Each disk adds a [diskname, nodewwid] pair to the flat DISK list; a diskname
					// with no later nodewwid adds nothing.
					if (tmp.trim().startsWith("diskname")){
						diskMap = new ArrayList();
						diskMap.add(getName(tmp));
					} else if (tmp.trim().startsWith("nodewwid")){
						diskMap.add(getName(tmp));
						setMappingName(DISK,diskMap);
					}
				}  					
			}else if(tmp.endsWith("LS DISK_GROUP FULL")){
				isDiskGroupData = true;
				isDiskData = false;
				isControllerData = false;
				isDiskShelfData = false;
				isHostData = false;
				isLunData = false;
				isSystemData = false;
				isVDiskData = false;
				isLicenseData = false;
				continue;
			}else if (isDiskGroupData && !((tmp.indexOf("LS LICENSES") > 0) || tmp.endsWith("LS CONTROLLER FULL") || tmp.endsWith("LS DISK FULL") || tmp.endsWith("LS DISKSHELF FULL") || tmp.endsWith("LS HOST FULL") || tmp.endsWith("LS LUN FULL") || tmp.endsWith("LS SYSTEM FULL") || tmp.endsWith("LS VDISK FULL"))) {
				DiskGroupData.add(tmp);
				/*
				 * DISK GROUP mapping data
				 */
				if (discover) {		
					// Only names are mapped for disk groups and hosts, one entry per name line.
					if (tmp.trim().startsWith("diskgroupname")){
						ArrayList diskGMap = new ArrayList();
						diskGMap.add(getName(tmp));
						setMappingName(DISK_GROUP,diskGMap);
					}
				}  					
			}else if(tmp.endsWith("LS DISKSHELF FULL")){
				isDiskShelfData = true;
				isDiskGroupData = false;
				isDiskData = false;
				isControllerData = false;
				isHostData = false;
				isLunData = false;
				isSystemData = false;
				isVDiskData = false;
				isLicenseData = false;
				continue;
			}else if (isDiskShelfData && !((tmp.indexOf("LS LICENSES") > 0) || tmp.endsWith("LS CONTROLLER FULL") || tmp.endsWith("LS DISK FULL") || tmp.endsWith("LS DISK_GROUP FULL") || tmp.endsWith("LS HOST FULL") || tmp.endsWith("LS LUN FULL") || tmp.endsWith("LS SYSTEM FULL") || tmp.endsWith("LS VDISK FULL"))) {
				DiskShelfData.add(tmp);
			}else if(tmp.endsWith("LS HOST FULL")){
				isHostData = true;
				isDiskShelfData = false;
				isDiskGroupData = false;
				isDiskData = false;
				isControllerData = false;			
				isLunData = false;
				isSystemData = false;
				isVDiskData = false;
				isLicenseData = false;
				continue;
			}else if (isHostData && !((tmp.indexOf("LS LICENSES") > 0) || tmp.endsWith("LS CONTROLLER FULL") || tmp.endsWith("LS DISK FULL") || tmp.endsWith("LS DISK_GROUP FULL") || tmp.endsWith("LS DISKSHELF FULL") || tmp.endsWith("LS LUN FULL") || tmp.endsWith("LS SYSTEM FULL") || tmp.endsWith("LS VDISK FULL"))) {
				HostData.add(tmp);
				/*
				 * HOST mapping data
				 */
				if (discover) {	
					if (tmp.trim().startsWith("hostname")){
						ArrayList hostMap = new ArrayList();
						hostMap.add(getName(tmp));
						setMappingName(HOST,hostMap);
					}
				}  					
			}else if(tmp.endsWith("LS LUN FULL")){
				isLunData = true;
				isDiskData = false;
				isControllerData = false;
				isDiskGroupData = false;
				isDiskShelfData = false;
				isHostData = false;	
				isSystemData = false;
				isVDiskData = false;
				isLicenseData = false;
				continue;
			}else if (isLunData && !((tmp.indexOf("LS LICENSES") > 0) || tmp.endsWith("LS CONTROLLER FULL") || tmp.endsWith("LS DISK FULL") || tmp.endsWith("LS DISK_GROUP FULL") || tmp.endsWith("LS DISKSHELF FULL") || tmp.endsWith("LS HOST FULL") || tmp.endsWith("LS SYSTEM FULL") || tmp.endsWith("LS VDISK FULL"))) {
				LunData.add(tmp);
			}else if(tmp.endsWith("LS SYSTEM FULL")){
				isSystemData = true;
				isHostData = false;
				isDiskData = false;
				isControllerData = false;
				isDiskGroupData = false;
				isDiskShelfData = false;
				isLunData = false;
				isVDiskData = false;
				isLicenseData = false;
				continue;
			}else if (isSystemData && !((tmp.indexOf("LS LICENSES") > 0) || tmp.endsWith("LS CONTROLLER FULL") || tmp.endsWith("LS DISK FULL") || tmp.endsWith("LS DISK_GROUP FULL") || tmp.endsWith("LS DISKSHELF FULL") || tmp.endsWith("LS HOST FULL") || tmp.endsWith("LS VDISK FULL") || tmp.endsWith("LS LUN FULL"))) {
				SystemData.add(tmp);
			}else if(tmp.endsWith("LS VDISK FULL")){
				isVDiskData = true;
				isDiskData = false;
				isControllerData = false;
				isDiskGroupData = false;
				isDiskShelfData = false;
				isHostData = false;
				isLunData = false;
				isSystemData = false;
				isLicenseData = false;
				continue;
			}else if (isVDiskData && !((tmp.indexOf("LS LICENSES") > 0) || tmp.endsWith("LS CONTROLLER FULL") || tmp.endsWith("LS DISK FULL") || tmp.endsWith("LS DISK_GROUP FULL") || tmp.endsWith("LS DISKSHELF FULL") || tmp.endsWith("LS HOST FULL") || tmp.endsWith("LS LUN FULL") || tmp.endsWith("LS SYSTEM FULL"))) {
				VDiskData.add(tmp);
				// Unlike the other mappings, lunMapping is filled whether or not discover is true,
				// so entries are overwritten on every run.
				if (tmp.trim().startsWith("familyname")) {
					lunFamName = getName(tmp).trim().toUpperCase();
				}else if (tmp.trim().startsWith("wwlunid")) {
					lunferality = getName(tmp).trim().toUpperCase();
					count =  1;
				}
				if (count == 1) {
					lunMapping.put(lunferality, lunFamName);
					count = 0;
				}
			}else if(tmp.indexOf("LS LICENSES") > 0){
				isLicenseData = true;
				isVDiskData = false;
				isDiskData = false;
				isControllerData = false;
				isDiskGroupData = false;
				isDiskShelfData = false;
				isHostData = false;
				isLunData = false;
				isSystemData = false;
				continue;
			}else if (isLicenseData && !(tmp.endsWith("LS VDISK FULL") || tmp.endsWith("LS CONTROLLER FULL") || tmp.endsWith("LS DISK FULL") || tmp.endsWith("LS DISK_GROUP FULL") || tmp.endsWith("LS DISKSHELF FULL") || tmp.endsWith("LS HOST FULL") || tmp.endsWith("LS LUN FULL") || tmp.endsWith("LS SYSTEM FULL"))) {
				LicenseData.add(tmp);
			}
		}
		// The lists are created locally and are never null, so all nine keys are stored, empty
		// sections included.
		if (controllerData!=null) {
			all_values.put("CNTL", controllerData);
		}
		if (diskData!=null) {
			all_values.put("DISK", diskData);
		}
		if (DiskGroupData!=null) {
			all_values.put("DGRP", DiskGroupData);
		}
		if (DiskShelfData != null) {
			all_values.put("DSHELF", DiskShelfData);
		}
		if (HostData!=null) {
			all_values.put("HOST", HostData);
		}
		if (LunData != null) {
			all_values.put("LUN", LunData);
		}
		if (SystemData != null) {
			all_values.put("SYSTEM", SystemData);
		}
		if (VDiskData!=null) {
			all_values.put("VDISK", VDiskData);
		}
		if (LicenseData != null) {
			all_values.put("LICENSE", LicenseData);
		}
		if(debug) {
			try {
				System.out.println("*****************Collected Measures Size**************");
				System.out.println("CONTROLLER ==>"+controllerData.size());
				System.out.println("DISK ==>"+diskData.size());
				System.out.println("DISK GROUP ==>"+DiskGroupData.size());
				System.out.println("DISK SHELF ==>"+DiskShelfData.size());
				System.out.println("HOST ==>"+HostData.size());
				System.out.println("LUN ==>"+LunData.size());			
				System.out.println("SYSTEM ==>"+SystemData.size());				
				System.out.println("VIRTUAL DISK ==>"+VDiskData.size());
				System.out.println("LICENSE DETAIL ==>"+LicenseData.size());	
				System.out.println("******************************************************");
			} catch(Exception e) {
				logToErrorFile("Error", "EgHpEvaSanHelper.getMeasures", e.toString());
			}
		}
		return all_values;
	}

	/**
	 * Collects only when at least 0.9 of the measure period has passed since the last collection
	 * for this reporting name. With a period of 300000 that means 270000 elapsed, so several tests
	 * sharing one array within a period reuse a single run. The whole body holds the shared lock,
	 * so getMeasures never runs concurrently with another collection or with the accessors.
	 */
	protected void setData() {		
		// Discovery interval in milliseconds: 10800000 ms is 3 hours.
		long lastDiscoverTime = 10800000;
		long differtime=0;
		long measureTime=0;
		int i = 0;
		synchronized(syncString) {  
			if(debug) {
				System.out.println("[EgHpEvaSanHelper].setData() STARTS ===> SanBox ===> "+rptName);
			}
			Long lastTimeTaken = null;
			Long lastDiscoverTimeTaken = null;
			long currentTime;
			try {
				currentTime=System.currentTimeMillis();  
				if(debug) {
					System.out.println("[EgHpEvaSanHelper] ===> Current Time in Millis--->"+currentTime);
				}
				// The time is stored when a collection starts, not when it ends, so a failed run
				// still delays the next attempt.
				lastTimeTaken= (Long)ht_lastTime.get(rptName);
				if (lastTimeTaken!=null) {
					differtime=currentTime-lastTimeTaken.longValue();                               
					if(debug) {
						System.out.println("[EgHpEvaSanHelper] ===> Differential Timing--->"+differtime);
					}
				}else {
					// With no earlier time, the difference equals the epoch milliseconds, which
					// always passes the threshold, so the first call collects.
					differtime=currentTime;
				}
			} catch(Exception ex) {
				logToErrorFile("Error", "EgHpEvaSanHelper.setData", "Last measure time taken not available "+ex.toString());
				return;
			}
			if(debug) {
				System.out.println("[EgHpEvaSanHelper] ===> Measure Period value ===> "+this.measurePeriod);
			}
			if((differtime>=(0.9*this.measurePeriod))) {
				i=0;
				measureTime=currentTime;
				try {
					Long measureLong = new Long(measureTime);
					ht_lastTime.put(rptName, measureLong);	                
				} catch(Exception ex) {
					logToErrorFile("Error", "EgHpEvaSanHelper.setData", "Last measure time taken not available "+ex.toString());
					return;
				}                    
			} else {
				// Within the throttle window nothing is run, and the accessors keep returning the
				// previously cached table.
				i=1;
			}   
			if(i==0) {
				try {
					/*
					 * Discover Time
					 * Start
					 */
					long now = System.currentTimeMillis();
					// The discovery time shares ht_lastTime with the collection time, under the
					// reporting name plus "_DISCOVER".
					lastDiscoverTimeTaken = (Long)ht_lastTime.get(rptName+"_DISCOVER");
					if(debug) {
						System.out.println("[EgHpEvaSanHelper] last discover time : "+lastDiscoverTimeTaken);
					}
					if (lastDiscoverTimeTaken!=null) {
						differtime=now-lastDiscoverTimeTaken.longValue();      
					} else {
						differtime=now;
					}
					// differtime equals now only when no discovery has been recorded, so the first
					// collection for a name always discovers.
					if ((differtime>= lastDiscoverTime) || (differtime==now)) {
						isMappingDiscover = true;
						long discoverTime = now;
						try {
							if(debug) {
								System.out.println("Discover Time  : "+rptName+"_DISCOVER : "+discoverTime);
							}
							Long discoverLong = new Long(discoverTime);
							ht_lastTime.put(rptName+"_DISCOVER", discoverLong);
						} catch(Exception ex) {
							logToErrorFile("Error", "EgHpEvaSanHelper.setData", "Last measure time taken not available "+ex.toString());
							Long discoverLong = new Long(now);
							ht_lastTime.put(rptName+"_DISCOVER", discoverLong);
							isMappingDiscover = true;
						}			
					}
					/*
					 * Discover Time
					 * End
					 */
				} catch(Exception ex) {
					logToErrorFile("Error", "EgHpEvaSanHelper.setData", "Last measure time taken not available "+ex.toString());
					isMappingDiscover = true;
				}
				try{
					if(debug) {
						System.out.println("------------------invoke getMeasures()------------------");
					}
					// A non-null result replaces the cached table. A null result removes it, so
					// accessors then return null.
					Hashtable tmp = getMeasures(isMappingDiscover);
					if(debug) {
						System.out.println("-----------invoke getMeasures() completed-----------------------");
					}
					if (tmp != null) {
						final_measures.put(rptName,tmp);
					} else {
						if (final_measures.containsKey(rptName)) {
							final_measures.remove(rptName);
						}
						logToErrorFile("Error", "EgHpEvaSanHelper.setData", "Measures not available");
					}		
				}catch(Exception e){
					logToErrorFile("Error", "EgHpEvaSanHelper.setData", "Measures not found :"+e.toString());
				}        
			} 
			if(debug) {
				System.out.println("[EgHpEvaSanHelper].setData() ENDS ===> SanBox ===> "+rptName);
			}
		}
	}

	/**
	 * The flag is ignored; this behaves exactly like setData().
	 */
	protected void setData(boolean isEmul) {
		setData();
	}

	/**
	 * Returns the cached CNTL list for this reporting name, or null if no successful collection is
	 * cached. The list returned is the one held in the cache.
	 */
	protected ArrayList getControllerData(){
		Hashtable all_values = null;
		ArrayList controllerData = null;
		synchronized(syncString) {
			try{
				all_values = (Hashtable)final_measures.get(rptName);
				if(all_values!=null){
					controllerData = (ArrayList)all_values.get("CNTL");					
				}
				System.out.println("[EgHpEvaSanHelper]-getControllerData:mappingTable : "+mappingTable);
			}catch(Exception e){
				logToErrorFile("Error", "EgHpEvaSanHelper.getPortData", "Controller Information not found :"+e.toString());
				return null;
			}
		}
		return controllerData;
	}

	/**
	 * Same lookup as getControllerData, for the DISK section.
	 */
	protected ArrayList getDiskData(){
		Hashtable all_values = null;
		ArrayList diskData = null;
		synchronized(syncString) {
			try{
				all_values = (Hashtable)final_measures.get(rptName);
				if(all_values!=null){
					diskData = (ArrayList)all_values.get("DISK");					
				}
				System.out.println("[EgHpEvaSanHelper]-getDiskData:mappingTable : "+mappingTable);
			}catch(Exception e){
				logToErrorFile("Error", "EgHpEvaSanHelper.getRaidData", "RAID Information not found :"+e.toString());
				return null;
			}
		}
		return diskData;
	}

	/**
	 * Same lookup, for the DGRP (disk group) section.
	 */
	protected ArrayList getDiskGrpData(){
		Hashtable all_values = null;
		ArrayList DiskGrpData = null;
		synchronized(syncString) {
			try{
				all_values = (Hashtable)final_measures.get(rptName);
				if(all_values!=null){
					DiskGrpData = (ArrayList)all_values.get("DGRP");					
				}
			}catch(Exception e){
				logToErrorFile("Error", "EgHpEvaSanHelper.getLunData", "LUN Information not found :"+e.toString());
				return null;
			}
		}
		return DiskGrpData;
	}

	/**
	 * Same lookup, for the DSHELF (disk shelf) section.
	 */
	protected ArrayList getDShelfData(){
		Hashtable all_values = null;
		ArrayList DShelfData = null;
		synchronized(syncString) {
			try{
				all_values = (Hashtable)final_measures.get(rptName);
				if(all_values!=null){
					DShelfData = (ArrayList)all_values.get("DSHELF");					
				}
			}catch(Exception e){
				logToErrorFile("Error", "EgHpEvaSanHelper.getCacheData", "Cache Information not found :"+e.toString());
				return null;
			}
		}
		return DShelfData;
	}

	/**
	 * Same lookup, for the HOST section.
	 */
	protected ArrayList getHostData(){
		Hashtable all_values = null;
		ArrayList HostData = null;
		synchronized(syncString) {
			try{
				all_values = (Hashtable)final_measures.get(rptName);
				if(all_values!=null){
					HostData = (ArrayList)all_values.get("HOST");					
				}
			}catch(Exception e){
				logToErrorFile("Error", "EgHpEvaSanHelper.getProcessData", "Processor Information not found :"+e.toString());
				return null;
			}
		}
		return HostData;
	}

	/**
	 * Same lookup, for the LUN section.
	 */
	protected ArrayList getLunData(){
		Hashtable all_values = null;
		ArrayList LunData = null;
		synchronized(syncString) {
			try{
				all_values = (Hashtable)final_measures.get(rptName);
				if(all_values!=null){
					LunData = (ArrayList)all_values.get("LUN");					
				}
			}catch(Exception e){
				logToErrorFile("Error", "EgHpEvaSanHelper.getDriveData", "Drive Information not found :"+e.toString());
				return null;
			}
		}
		return LunData;
	}

	/**
	 * Same lookup, for the SYSTEM section.
	 */
	protected ArrayList getSystemData(){
		Hashtable all_values = null;
		ArrayList SystemData = null;
		synchronized(syncString) {
			try{
				all_values = (Hashtable)final_measures.get(rptName);
				if(all_values!=null){
					SystemData = (ArrayList)all_values.get("SYSTEM");					
				}
			}catch(Exception e){
				logToErrorFile("Error", "EgHpEvaSanHelper.getDriveOperateData", "Drive Operation Information not found :"+e.toString());
				return null;
			}
		}
		return SystemData;
	}

	/**
	 * Same lookup, for the VDISK section.
	 */
	protected ArrayList getVDiskData(){
		Hashtable all_values = null;
		ArrayList VdiskData = null;
		synchronized(syncString) {
			try{
				all_values = (Hashtable)final_measures.get(rptName);
				if(all_values!=null){
					VdiskData = (ArrayList)all_values.get("VDISK");					
				}
			}catch(Exception e){
				logToErrorFile("Error", "EgHpEvaSanHelper.getBackendData", "Backend Information not found :"+e.toString());
				return null;
			}
		}
		return VdiskData;
	}

	/**
	 * Same lookup, for the LICENSE section; it stays empty unless output lines contain "LS
	 * LICENSES" after position 0.
	 */
	protected ArrayList getLicenseData(){
		Hashtable all_values = null;
		ArrayList LicenseData = null;
		synchronized(syncString) {
			try{
				all_values = (Hashtable)final_measures.get(rptName);
				if(all_values!=null){
					LicenseData = (ArrayList)all_values.get("LICENSE");					
				}
			}catch(Exception e){
				logToErrorFile("Error", "EgHpEvaSanHelper.getLicenseData", "License Information not found :"+e.toString());
				return null;
			}
		}
		return LicenseData;
	}

	/**
	 * Replaces every occurrence of target in base with source, scanning base from the end. Each
	 * replacement then sits at or after positions still to be edited, so indexes taken from base
	 * stay valid in result. Example: base a\b, target \, source \\ gives a\\b. An empty target is
	 * not guarded.
	 */
	public static final String replace(String base, String target, String source) {
		StringBuffer result = new StringBuffer(base);
		int step = target.length();
		int index = base.length();
		// The search runs on the unchanged base, so inserted text is never rescanned; it ends when
		// lastIndexOf returns -1.
		while((index = base.lastIndexOf(target, index - 1)) > -1) {
			result.replace(index, index + step, source);
		}
		return result.toString();
	} 

	/**
	 * Returns the text after the first colon, untrimmed: "portname:P1" gives "P1", and "portname :
	 * P1" gives " P1". A line with no colon, or with the colon first, gives "".
	 */
	private String getName(String tmp){
		String result ="";
		if ((tmp != null) && (tmp.length() > 0) && (tmp.indexOf(":")>0)) {
			result = tmp.substring(tmp.indexOf(":") + 1);
		}
		return result;
	}

	/**
	 * Appends data's elements to the list already stored under key. If there is none, or it is
	 * empty, it stores data itself, so the caller must not reuse that list for a later entry.
	 */
	public final void setMappingName(String key, ArrayList data){
		ArrayList tmpData = new ArrayList();
		if(mappingTable!=null){
			tmpData = (ArrayList)mappingTable.get(key);
		}
		if((tmpData!=null)&& (tmpData.size()>0)){
			for (int i = 0; i < data.size(); i++) {
				String tmp=  (String) data.get(i);
				tmpData.add(tmp);
			}
			mappingTable.put(key, tmpData);
		}else{
			mappingTable.put(key, data);
		}
	}

	/**
	 * Only key is used; configuredTag and value are ignored. It returns a new empty list when
	 * mappingTable is empty, and null when the table has entries but none under key.
	 */
	public static ArrayList getter(String configuredTag, String key, String value) {
		if((mappingTable!=null)&&(mappingTable.size()>0)){
			return (ArrayList)mappingTable.get(key);
		}	
		return new ArrayList();
	}

	/**
	 * Runs one collection for the given arguments, then prints the cached controller lines and the
	 * CONTROLLER mapping list.
	 */
	public static void main(String[] args){
		EgHpEvaSanHelper hitachi = new EgHpEvaSanHelper(args);
		hitachi.setData(true);
		ArrayList ls = hitachi.getControllerData();
		System.out.println("[SanHelper]controller============>"+ls);
		ArrayList list = getter("eg",CONTROLLER,"");
		System.out.println("[SanHelper]list============>"+list);

	}
}
