/*
 * Builds a script that runs a command-line storage tool against a list of controller addresses to
 * print the subsystem profile, runs it when asked, and splits its output into per-section line
 * lists. The constructor reads the test parameters, assembles the command and writes the script,
 * so it must succeed before getMeasures can run anything. setData, holding a lock shared by every
 * instance, limits collection to about once per measure period for each reporting name and caches
 * the parsed result in a static table. The protected getters each read one section list from that
 * cache under the same lock, and main does one construction followed by one setData.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IbmDiskStorageHelper extends GenericTest {

	/**
	 * Used here only to run chmod on the Unix script.
	 */
	EgUtilities egu ; 
	protected long lastTime = 0;
	/**
	 * Static and keyed by reporting name, so every instance in the JVM sees the same
	 * last-collection times in milliseconds.
	 */
	public static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Static cache of reporting name to a Hashtable of section lists; an entry is removed when a
	 * collection fails, so readers get null instead of old data.
	 */
	public static Hashtable final_measures = new Hashtable();
	/**
	 * A string literal is interned, so every instance synchronizes on the same object.
	 */
	public static String syncString = "SAN";
	protected Hashtable all_values = null;
	/**
	 * Space-separated address list with the target host first.
	 */
	String systemIP = "";
	String rptName = "";
	String smCLILoc = "";
	String processName = "";
	String tmpCmd = "";
	String sys_OS = null;
	boolean debug = false;
	/**
	 * Seconds, handed to the process runner; defaults to 30 when the parameter is missing or not a
	 * number.
	 */
	long timeout = 30;

	/**
	 * Any exception is logged and the fields keep whatever values they had reached, so a later
	 * getMeasures may find no script or an empty command.
	 */
	public IbmDiskStorageHelper(String[] args) {
		super(args);
		try {
			// Obtain the utilities instance
			egu = EgUtilities.createInstance();
			// Comma-separated; null or "none" in any case means only the target host is used.
			systemIP = getValueForParam("AlternateControllerIP");
			if (systemIP != null && !systemIP.trim().equalsIgnoreCase("none")) {
				StringTokenizer stk = new StringTokenizer(systemIP, ",");
				String ips = "";
				String newIP = "";
				// First obtain the alternate controller IPs other than targethost
				while(stk.hasMoreTokens())
				{
					newIP = stk.nextToken();
					if(newIP != null && !newIP.trim().equalsIgnoreCase(targetHost))
					{
						ips += (newIP + " ");
					}
				}
				// Now trim the space
				ips = ips.trim();
				// Now concatenate the targethost to be the first one followed by alternate controller IPs with space in between
				systemIP = (targetHost + " " + ips);
			} else {
				systemIP = targetHost;
			}
			smCLILoc = getValueForParam("SMCliLocation");
			// timeout
			String timeout_str = getValueForParam("timeout");
			String debug_str = getValueForParam("debug");
			// The value is parsed untrimmed, so " 45" fails to parse and falls back to 30.
			if ((timeout_str != null) && (timeout_str.trim().length() != 0)) {
				try {
					timeout = Long.parseLong(timeout_str);
				} catch (Exception e) {
					timeout = 30;
				}
			} else {
				timeout = 30;
			}
			rptName = reportingName;
			// debug
			if (debug_str == null) {
				debug = false;
			}
			// Only "true" or "yes", in any case, turn debug on.
			if (debug_str != null && (debug_str.equalsIgnoreCase("true") || debug_str.equalsIgnoreCase("yes"))) {
				debug = true;
			}
			// Value Checking
			if (systemIP == null)
				systemIP = "";
			else
			{
				// Commas can still be present when no alternates were given and the target host
				// itself holds them; the command builder below splits on spaces.
				if(systemIP.indexOf(",") > 0)
					systemIP = replace(systemIP, ",", " ");
			}
			if (rptName == null)
				rptName = "";
			if (smCLILoc == null) {
				smCLILoc = "";
			} else {
				
				smCLILoc = smCLILoc.trim();
				// Each backslash is doubled, so C:\Tools becomes C:\\Tools before it is quoted
				// into the cd line.
				smCLILoc = replace(smCLILoc, "\\", "\\\\");	
			}

			if (debug) {
				System.out.println("[IbmDiskStorageHelper]=======IBM SAN SMCli User Input params============");
				System.out.println("[IbmDiskStorageHelper] Storage System IP is ==> " + systemIP);
				System.out.println("[IbmDiskStorageHelper] SMCli Location is ==>" + smCLILoc);
				System.out.println("[IbmDiskStorageHelper] Timeout value in Seconds ==>" + timeout);
				System.out.println("[IbmDiskStorageHelper] Debug ==>" + debug);
				System.out.println();
			}

			// Find out which is the OS on which this EG agent is running
			sys_OS = System.getProperty("os.name");
			// Without an OS name no script is written and sys_OS stays null, so getMeasures later
			// fails inside its try block and returns null.
			if (sys_OS == null) {
				logToErrorFile("Error", "IbmDiskStorageHelper.constructor",
						"Operating System Name not Found");
				return;
			}
			// Uppercased so the UNIX, LINUX, SOLARIS and SUNOS substring checks used throughout
			// match in any case.
			sys_OS = sys_OS.toUpperCase();

			// Form SmCli command to execute
			StringBuffer strBuf = new StringBuffer();
			strBuf.append("SMcli ");
			StringTokenizer ipTok = new StringTokenizer(systemIP, " ");
			StringBuffer ipBuf = new StringBuffer();
			while (ipTok.hasMoreTokens()) {
				if (ipBuf.length() > 0)
					ipBuf.append(" ");
				ipBuf.append(quoteArg(ipTok.nextToken()));
			}
			strBuf.append(ipBuf.toString() + " -c ");
			// Profile String
			strBuf.append("\"show storagesubsystem profile;\"");
			tmpCmd = strBuf.toString();

			// The script is written once per instance; getMeasures only runs the existing file.
			if (createBatchFile(tmpCmd) == false) {
				logToErrorFile("Error", "IbmDiskStorageHelper.execCommand",
						"Batch File not created");
				return;
			}
			if (debug) {
				System.out
						.println("[IbmDiskStorageHelper] Batch File created successfully");

			}

		} catch (Exception e) {
			logToErrorFile(
					"Exception in the IBMDiskStorageHelper class constructor for target ",
					rptName, " Exception: " + e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * Returns seven section lists of uppercased, trimmed lines under the keys CNTL, ARR, LOGDRIV,
	 * DRIVE, DRIVECHANN, ENCL and MAPP, or null on an exception, on missing output, on any error
	 * line, or on null standard output.
	 */
	public Hashtable getMeasures() {
		HitachiUSPThread hut = null;
		all_values = new Hashtable();
		ArrayList output = new ArrayList();
		Date thRunStTime =  null;

		try {
			// The command text goes to the runner along with the script path.
			processName = tmpCmd;
			if (debug)
				System.out.println("[IbmDiskStorageHelper] Process Name is ==>"
						+ processName);
			String osCheck = sys_OS;
			// This OS test must match the ones in createBatchFile and quoteArg; anything without
			// these four names is treated as Windows and the .bat path is used, so a mismatch
			// would point the runner at a file that was never written.
			if (osCheck.indexOf("UNIX") < 0 && osCheck.indexOf("LINUX") < 0 && osCheck.indexOf("SOLARIS") < 0 && osCheck.indexOf("SUNOS") < 0) {
				String filepath = EgInstallInfo.getInstallDir() + "/lib/"
						+ rptName + "DsHelp" + ".bat";
				if (debug) {
					hut = new HitachiUSPThread(filepath, timeout, processName,
							debug);
				} else {
					hut = new HitachiUSPThread(filepath, timeout, processName);
				}
			} else {
				boolean csh = true;
				String filepath = EgInstallInfo.getInstallDir() + "/lib/"
						+ rptName + "DsHelp" + ".sh";
				hut = new HitachiUSPThread(filepath, timeout, processName,
						osCheck, csh);
			}

			// start the command execution
			if (debug) {
				thRunStTime = new Date();
				System.out
					.println("[IbmDiskStorageHelper].getMeasures() ===> Going to invoke the Execution Thread "+
							thRunStTime);
			}

			// start the command and wait for it to complete
			Thread th = hut.t;
			th.start();
			// join has no time limit, so this call blocks until the thread ends; any time limit
			// lies with the timeout given to the runner.
			th.join();

		} catch (Exception e) {
			logToErrorFile("Error", "IbmDiskStorageHelper.execCommand", e
					.toString());
			return null;
		}
		ArrayList res = null;
		// Output is taken only once the done flag is set; otherwise res stays null and the method
		// logs and returns null.
		if (hut.done) {
			res = hut.output;
		}
		// res is output
		if (res == null) {
			System.out.println("[IbmDiskStorageHelper].getMeasures command wrong or Command Execution Hangs & Output is null");
			logToErrorFile("Error", "IbmDiskStorageHelper.getMeasures",
					"command wrong or Command Execution Hangs & Output is null");
			return null;
		}
		// Index 0 holds the output lines and index 1 the error lines; a single error line drops
		// this name's cached entry and fails the whole run, even if output was also produced.
		if (res != null && res.size() > 1) {
			ArrayList error = (ArrayList) res.get(1);
			if (error != null && error.size() > 0) {
				if (final_measures.containsKey(reportingName))
						final_measures.remove(reportingName);
					
				logToErrorFile("Error", "IbmDiskStorageHelper.execCommand",
						"Command Execution error" + error + "");
				return null;
			}
		}
		ArrayList msrOut = null;
		msrOut = (ArrayList) res.get(0);
		if (msrOut == null) {
			logToErrorFile("Error", "IbmDiskStorageHelper.getMeasures",
					"Measures File not available in Directory " + rptName);
			return null;
		}

		// Process the Measures
		String operator1 = "SUMMARY---";
		String operator2 = "CONTROLLERS---";
		String operator3 = "ARRAYS---";
		String operator4 = "STANDARD LOGICAL DRIVES--";
		String operator4_1 = "SNAPSHOT REPOSITORY LOGICAL DRIVES--";
		String operator4_1_full = "SNAPSHOT REPOSITORY LOGICAL DRIVES---";
		String operator4_2 = "SNAPSHOT LOGICAL DRIVES---";
		String operator4_3 = "COPIES---";
		String operator4_4 = "MISSING LOGICAL DRIVES--";
		String operator4_4_full = "MISSING LOGICAL DRIVES---";
		String operator5 = "DRIVES---";
		String operator6 = "DRIVE CHANNELS---";
		// Opening the enclosure section needs four dashes, while the exclusion lists in the other
		// sections test the three-dash form.
		String operator7 = "ENCLOSURES----";
		String operator7_short = "ENCLOSURES---";
		// Has no dashes, so any line starting with MAPPINGS opens the mapping section.
		String operator8 = "MAPPINGS";

		
		ArrayList controller_lst = new ArrayList();
		ArrayList array_lst = new ArrayList();
		ArrayList ldev_lst = new ArrayList();
		ArrayList drive_lst = new ArrayList();
		ArrayList dr_chann_lst = new ArrayList();
		ArrayList enclosure_lst = new ArrayList();
		ArrayList mapping_lst = new ArrayList();

		// At most one flag is true at a time: each collected header sets its own flag and clears
		// the other six.
		boolean flag_2 = false;
		boolean flag_3 = false;
		boolean flag_4 = false;
		boolean flag_5 = false;
		boolean flag_6 = false;
		boolean flag_7 = false;
		boolean flag_8 = false;



		String str = null;
		// Trace: "CONTROLLERS-----" sets flag_2, and the next line "CONTROLLER IN SLOT A" goes to
		// controller_lst; "ARRAYS-----" is in flag_2's exclusion list, so it falls through to the
		// ARRAYS test and switches to flag_3.
		for (int i = 0; i < msrOut.size(); i++) {
			str = (String) msrOut.get(i);
			if (str != null && str.length() != 0) {
				// Stored lines keep this uppercasing, so whatever parses the lists sees uppercase
				// text.
				str = str.toUpperCase().trim();
				// Sections that are not collected end any current section
				if(str.startsWith(operator1))
				{
					flag_2 = flag_3 = flag_4 = flag_5 = flag_6 = flag_7 = flag_8 = false;
				}
				else if(str.startsWith(operator4_1_full))
				{
					flag_2 = flag_3 = flag_4 = flag_5 = flag_6 = flag_7 = flag_8 = false;
				}
				else if(str.startsWith(operator4_2))
				{
					flag_2 = flag_3 = flag_4 = flag_5 = flag_6 = flag_7 = flag_8 = false;
				}
				else if(str.startsWith(operator4_3))
				{
					flag_2 = flag_3 = flag_4 = flag_5 = flag_6 = flag_7 = flag_8 = false;
				}
				else if(str.startsWith(operator4_4))
				{
					flag_2 = flag_3 = flag_4 = flag_5 = flag_6 = flag_7 = flag_8 = false;
				}
				else if (str.startsWith(operator2)) {
					flag_2 = true;
					flag_3 = flag_4 = flag_5 = flag_6 = flag_7 = flag_8 = false;
				} else if (flag_2 == true
						&& !(str.startsWith(operator1)|| str.startsWith(operator3)|| str.startsWith(operator4)||
								str.startsWith(operator4_1)|| str.startsWith(operator4_2)|| str.startsWith(operator4_3)|| str.startsWith(operator4_4_full)||str.startsWith(operator5)||
								str.startsWith(operator6)||str.startsWith(operator7_short)||str.startsWith(operator8))) {
					// Controller data
					controller_lst.add(str);
				} else if (str.startsWith(operator3)) {
					flag_3 = true;
					flag_2 = flag_4 = flag_5 = flag_6 = flag_7 = flag_8 = false;
				} else if (flag_3 == true
						&& !(str.startsWith(operator2)|| str.startsWith(operator1)|| str.startsWith(operator4)||
								str.startsWith(operator4_1)|| str.startsWith(operator4_2)|| str.startsWith(operator4_3)|| str.startsWith(operator4_4_full)||str.startsWith(operator5)||
								str.startsWith(operator6)||str.startsWith(operator7_short)||str.startsWith(operator8))) {
					// Array Information
					array_lst.add(str);
				} else if (str.startsWith(operator4)) {
					flag_4 = true;
					flag_2 = flag_3 = flag_5 = flag_6 = flag_7 = flag_8 = false;
				} else if (flag_4 == true
						&& !(str.startsWith(operator2)|| str.startsWith(operator1)|| str.startsWith(operator3)||
								str.startsWith(operator4_1)|| str.startsWith(operator4_2)|| str.startsWith(operator4_3)|| str.startsWith(operator4_4_full)||str.startsWith(operator5)||
								str.startsWith(operator6)||str.startsWith(operator7_short)||str.startsWith(operator8))) {
					// ldev Information
					ldev_lst.add(str);
				} else if (str.startsWith(operator5)) {
					flag_5 = true;
					flag_2 = flag_3 = flag_4 = flag_6 = flag_7 = flag_8 = false;
				} else if (flag_5 == true
						&& !(str.startsWith(operator2)|| str.startsWith(operator1)|| str.startsWith(operator3)|| str.startsWith(operator4)||
								str.startsWith(operator4_1)|| str.startsWith(operator4_2)|| str.startsWith(operator4_3)|| str.startsWith(operator4_4_full)||
								str.startsWith(operator6)||str.startsWith(operator7_short)||str.startsWith(operator8))) {
					// Drive Information
					drive_lst.add(str);
				} else if (str.startsWith(operator6)) {
					flag_6 = true;
					flag_2 = flag_3 = flag_4 = flag_5 = flag_7 = flag_8 = false;
				} else if (flag_6 == true
						&& !(str.startsWith(operator2)|| str.startsWith(operator1)|| str.startsWith(operator3)|| str.startsWith(operator4)||
								str.startsWith(operator4_1)|| str.startsWith(operator4_2)|| str.startsWith(operator4_3)|| str.startsWith(operator4_4_full)||str.startsWith(operator5)||
								str.startsWith(operator7_short)||str.startsWith(operator8))) {
					// Drive Channel Information
					dr_chann_lst.add(str);
				} else if (str.startsWith(operator7)) {
					flag_7 = true;
					flag_2 = flag_3 = flag_4 = flag_5 = flag_6 = flag_8 = false;
				} else if (flag_7 == true
						&& !(str.startsWith(operator2)|| str.startsWith(operator1)|| str.startsWith(operator3)|| str.startsWith(operator4)||
								str.startsWith(operator4_1)|| str.startsWith(operator4_2)|| str.startsWith(operator4_3)|| str.startsWith(operator4_4_full)||str.startsWith(operator5)||
								str.startsWith(operator6)||str.startsWith(operator8))) {
					// Enclosure Information
					enclosure_lst.add(str);
				} else if (str.startsWith(operator8)) {
					flag_8 = true;
					flag_2 = flag_3 = flag_4 = flag_5 = flag_6 = flag_7 = false;
				} else if (flag_8 == true
						&& !(str.startsWith(operator2)|| str.startsWith(operator1)|| str.startsWith(operator3)|| str.startsWith(operator4)||
								str.startsWith(operator4_1)|| str.startsWith(operator4_2)|| str.startsWith(operator4_3)|| str.startsWith(operator4_4_full)||str.startsWith(operator5)||
								str.startsWith(operator6)||str.startsWith(operator7_short))) {
					// Mapping Information
					mapping_lst.add(str);
				}
			}
		}
		// Print the data and confirm
		if (debug) {
			try {
				System.out.println("*****************Collected Measures Size**************");
				System.out
						.println("CONTROLLER ==>" + controller_lst.size());
				System.out.println("ARRAY ==>" + array_lst.size());
				System.out.println("LOGICAL DRIVES ==>" + ldev_lst.size());
				System.out.println("DRIVES ==>" + drive_lst.size());
				System.out.println("DRIVE CHANNELS ==>" + dr_chann_lst.size());
				System.out.println("ENCLOSURE ==>" + enclosure_lst.size());
				System.out.println("MAPPING ==>" + mapping_lst.size());
				System.out.println("******************************************************");
			} catch (Exception e) {
				logToErrorFile("Error", "IbmDiskStorageHelper.getMeasures",
						e.toString());
			}
		}
		// Put final output to the Hash Table All_Values
		if (controller_lst != null)
			all_values.put("CNTL", controller_lst);
		if (array_lst != null)
			all_values.put("ARR", array_lst);
		if (ldev_lst != null)
			all_values.put("LOGDRIV", ldev_lst);
		if (drive_lst != null)
			all_values.put("DRIVE", drive_lst);
		if (dr_chann_lst != null)
			all_values.put("DRIVECHANN", dr_chann_lst);
		if (enclosure_lst != null)
			all_values.put("ENCL", enclosure_lst);
		if (mapping_lst != null)
			all_values.put("MAPP", mapping_lst);

		return all_values;
	}

	/**
	 * The whole body, including running the command, holds the shared lock, so only one collection
	 * runs across all instances at a time and the getters wait until it finishes.
	 */
	protected void setData() {
		long measureTime = 0;
		synchronized (syncString) {
			if (debug)
				System.out
						.println("[IbmDiskStorageHelper].setData() STARTS ===> SanBox ===> "
								+ rptName);
			String lastTimeStr = null;
			Long rstObj = null;
			long timeDiff = 0;
			long cTime = 0;
			long lTime = 0;

			try {
				cTime = System.currentTimeMillis();
				if (debug)
					System.out
							.println("[IbmDiskStorageHelper] ===> Current Time in Millis--->"
									+ cTime);
				// On the first call for a name there is no entry, so timeDiff becomes the full
				// epoch time, far above any period, and collection runs.
				rstObj = (Long) ht_lastTime.get(rptName);
				if (rstObj != null) {
					timeDiff = cTime - rstObj.longValue();
					if (debug)
						System.out
								.println("[IbmDiskStorageHelper] ===> Differential Timing--->"
										+ timeDiff);
				} else if (rstObj == null) {
					timeDiff = cTime;
				}
			} catch (Exception e) {
				logToErrorFile("Error", "IbmDiskStorageHelper.setData",
						"Last measure time taken not available "
								+ e.toString());
				return;
			}

			if (debug)
				System.out
						.println("[IbmDiskStorageHelper] ===> Measure Period value ===> "
								+ measurePeriod);

			// With measurePeriod 300000 and a last run 250000 ago, 250000 < 270000 and the cached
			// result is kept; the 10% slack lets a call that comes slightly early still collect.
			if (timeDiff < (0.9 * measurePeriod)) {
				measureTime = 1;
			} else {
				measureTime = 0;
				lTime = cTime;
				// update the lasttime in the timestable
				try {
					// The time is stored before collecting, so a failed run also waits a full
					// period before the next try.
					ht_lastTime.put(rptName, new Long(lTime));
				} catch (Exception e) {
					logToErrorFile("Error", "IbmDiskStorageHelper.setData",
							"Last measure time taken not available "
									+ e.toString());
					return;
				}
			}

			if (measureTime == 0) {
				try {
					// calling the internal function to extract all measures
					if (debug) {
						System.out
								.println("------------------invoke getMeasures()------------------");
					}

					Hashtable result = getMeasures();
					if (debug)
						System.out
								.println("-----------invoke getMeasures() completed-----------------------");

					// On failure the cached entry is removed, so the getters return null until a
					// later run succeeds.
					if (result != null) {
						final_measures.put(rptName, result);
					} else {
						if (final_measures.containsKey(rptName))
							final_measures.remove(rptName);

						logToErrorFile("Error",
								"IbmDiskStorageHelper.setData",
								"Measures not available");
					}
				} catch (Exception e) {
					logToErrorFile("Error", "IbmDiskStorageHelper.setData",
							"Measures not found :" + e.toString());
				}
			}

			if (debug) {
				System.out
						.println("[IbmDiskStorageHelper].setData() ENDS ===> SanBox ===> "
								+ rptName);

			}

		}

	}

	/**
	 * Returns the list stored in the cache itself, not a copy, or null when no collection has
	 * succeeded for this reporting name; a wrongly typed entry is logged and gives null.
	 */
	protected ArrayList getControllerData() {
		ArrayList all_ret = null;
		Hashtable all_info = null;
		synchronized (syncString) {
			try {
				all_info = (Hashtable) final_measures.get(rptName);
				if (all_info != null)
					all_ret = (ArrayList) all_info.get("CNTL");

				return all_ret;
			} catch (Exception e) {
				logToErrorFile("Error", "IbmDiskStorageHelper.getPortData",
						"Controller Information not found :" + e.toString());
				return null;
			}
		}
	}

	/**
	 * Same lookup as getControllerData under the ARR key.
	 */
	protected ArrayList getArrayData() {
		ArrayList all_ret = null;
		Hashtable all_info = null;
		synchronized (syncString) {
			try {
				all_info = (Hashtable) final_measures.get(rptName);
				if (all_info != null)
					all_ret = (ArrayList) all_info.get("ARR");

				return all_ret;
			} catch (Exception e) {
				logToErrorFile("Error", "IbmDiskStorageHelper.getArrayData",
						"Array Information not found :" + e.toString());
				return null;
			}
		}
	}

	/**
	 * Same lookup under the LOGDRIV key.
	 */
	protected ArrayList getLdevData() {
		ArrayList all_ret = null;
		Hashtable all_info = null;
		synchronized (syncString) {
			try {
				all_info = (Hashtable) final_measures.get(rptName);
				if (all_info != null)
					all_ret = (ArrayList) all_info.get("LOGDRIV");

				return all_ret;
			} catch (Exception e) {
				logToErrorFile("Error", "IbmDiskStorageHelper.getLdevData",
						"Ldev Information not found :" + e.toString());
				return null;
			}
		}
	}

	/**
	 * Same lookup under the DRIVE key.
	 */
	protected ArrayList getDriveData() {
		ArrayList all_ret = null;
		Hashtable all_info = null;
		synchronized (syncString) {
			try {
				all_info = (Hashtable) final_measures.get(rptName);
				if (all_info != null)
					all_ret = (ArrayList) all_info.get("DRIVE");

				return all_ret;
			} catch (Exception e) {
				logToErrorFile("Error", "IbmDiskStorageHelper.getDriveData",
						"Drive Information not found :" + e.toString());
				return null;
			}
		}
	}

	/**
	 * Same lookup under the DRIVECHANN key.
	 */
	protected ArrayList getDrChannData() {
		ArrayList all_ret = null;
		Hashtable all_info = null;
		synchronized (syncString) {
			try {
				all_info = (Hashtable) final_measures.get(rptName);
				if (all_info != null)
					all_ret = (ArrayList) all_info.get("DRIVECHANN");

				return all_ret;
			} catch (Exception e) {
				logToErrorFile("Error", "IbmDiskStorageHelper.getDrChannData",
						"Drive Channel Information not found :" + e.toString());
				return null;
			}
		}
	}

	/**
	 * Same lookup under the ENCL key.
	 */
	protected ArrayList getEnclosureData() {
		ArrayList all_ret = null;
		Hashtable all_info = null;
		synchronized (syncString) {
			try {
				all_info = (Hashtable) final_measures.get(rptName);
				if (all_info != null)
					all_ret = (ArrayList) all_info.get("ENCL");

				return all_ret;
			} catch (Exception e) {
				logToErrorFile("Error", "IbmDiskStorageHelper.getEnclosureData",
						"Enclosure Information not found :" + e.toString());
				return null;
			}
		}
	}

	/**
	 * Same lookup under the MAPP key.
	 */
	protected ArrayList getMappingData() {
		ArrayList all_ret = null;
		Hashtable all_info = null;
		synchronized (syncString) {
			try {
				all_info = (Hashtable) final_measures.get(rptName);
				if (all_info != null)
					all_ret = (ArrayList) all_info.get("MAPP");

				return all_ret;
			} catch (Exception e) {
				logToErrorFile("Error", "IbmDiskStorageHelper.getMappingData",
						"Mapping Information not found :" + e.toString());
				return null;
			}
		}
	}

	/**
	 * Writes the script to installDir/lib/<reportingName>DsHelp with a .bat or .sh suffix, so
	 * instances sharing a reporting name overwrite one file. Returns true only if the file exists
	 * and, on Unix, chmod reported no errors.
	 */
	private boolean createBatchFile(String tmpCmd_) {
		if (tmpCmd_ == null) {
			return false;
		}
		boolean status = false;
		PrintWriter pw = null;
		String filename = "";

		try {
			String osName = sys_OS;
			// Windows: write a DOS batch file
			if (osName.indexOf("UNIX") < 0 && osName.indexOf("LINUX") < 0
					&& osName.indexOf("SOLARIS") < 0
					&& osName.indexOf("SUNOS") < 0) {
				String fname = EgInstallInfo.getInstallDir() + "/lib/"
						+ rptName + "DsHelp" + ".bat";
				pw = new PrintWriter(new FileWriter(fname));
				// cd /D changes the drive as well as the directory in the Windows command shell.
				pw.println("cd /D " + quoteArg(smCLILoc));
				pw.println(tmpCmd_);
				// check to see if the file exists or not
				File file = new File(EgInstallInfo.getInstallDir() + "/lib/"
						+ rptName + "DsHelp" + ".bat");
				// FileWriter has already created the file, so this check shows that opening
				// succeeded, not that the lines reached disk.
				if (file.exists())
					status = true;
			} else {
				// Unix flavors

				String fname = EgInstallInfo.getInstallDir() + "/lib/"
						+ rptName + "DsHelp" + ".sh";
				pw = new PrintWriter(new FileWriter(fname));
				pw.println("\n#!/bin/sh");
				// Change the Directory
				pw.println("cd " + quoteArg(smCLILoc));
				// Print the SmCli Command
				pw.println(tmpCmd_);

				String chModCmd = null;
				ArrayList permList = null;
				ArrayList tmpErr = null;
				// modify the script permission.
				chModCmd = "chmod 700 " + EgInstallInfo.getInstallDir()
						+ "/lib/" + rptName + "DsHelp" + ".sh";
				// Index 1 of the result holds the error lines; any output there fails script
				// creation.
				permList = egu.getExecOutputLines(chModCmd);
				if (permList != null) {
					tmpErr = (ArrayList) permList.get(1);
					if (tmpErr != null && tmpErr.size() > 0) {
						logToErrorFile("Error",
								"IbmDiskStorageHelper.execCommand",
								"Shell Script File permission error " + tmpErr);
						return false;
					}
				}
				// check to see if the file exists or not
				File file = new File(EgInstallInfo.getInstallDir() + "/lib/"
						+ rptName + "DsHelp" + ".sh");
				if (file.exists())
					status = true;

			}
			pw.close();
		} catch (Exception e) {
			logToErrorFile("Error", "IbmDiskStorageHelper.getMeasures",
					"Batch file creation problem " + e.toString());
			return false;
		} finally {
			try {
				if (pw != null) {
					pw.close();
				}
			} catch (Exception e) {
				return false;
			}
		}

		return status;
	}

	/**
	 * On Windows, double quotes are removed, % is doubled and the result is wrapped in double
	 * quotes, so 50% becomes "50%%". On Unix, each ' becomes '\'' inside single quotes, so a'b
	 * becomes 'a'\''b'. Null or empty input comes back unchanged, so an empty location gives a
	 * bare cd.
	 */
	private String quoteArg(String s) {
		if (s == null || s.length() == 0)
			return s;
		if (sys_OS.indexOf("UNIX") < 0 && sys_OS.indexOf("LINUX") < 0
				&& sys_OS.indexOf("SOLARIS") < 0
				&& sys_OS.indexOf("SUNOS") < 0) {
			return "\"" + replace(replace(s, "\"", ""), "%", "%%") + "\"";
		}
		return "'" + replace(s, "'", "'\\''") + "'";
	}

	/**
	 * Scans right to left with lastIndexOf so earlier indexes stay valid while the buffer changes
	 * length. Trace for replace("a,b,c", ",", " "): matches at 3, then 1, then none, giving "a b
	 * c". Null s or s1 throws.
	 */
	public final static String replace(String s, String s1, String s2) {
		StringBuffer strbuf = new StringBuffer(s);
		int j = s1.length();
		int i = s.length();
		for (; (i = s.lastIndexOf(s1, i - 1)) > -1; strbuf.replace(i, i + j, s2)) {
		}
		return strbuf.toString();
	}
	/**
	 * The arguments go to the base class; results land only in the static cache and are printed
	 * only in debug mode.
	 */
	public static void main(String args[]) {
		new IbmDiskStorageHelper(args).setData();
	}           
}
