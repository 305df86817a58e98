/*
 * Runs the TIBCO EMS tibemsadmin tool against one server and keeps its output, split by section,
 * in tables shared by every instance in the JVM. The constructor reads the parameters and, when a
 * tibemsadmin location is given, writes a per-host/port/name launcher script (.bat or .sh) and a
 * shared command file of five "show" commands. setData rate-limits collection per reporting name
 * using ht_lastTime, then calls getMeasures, which runs the command on a HitachiUSPThread, splits
 * the upper-cased output lines into QUEUE, TOPIC, DURABLE, SERVER and CONNECTION lists, and stores
 * them in final_measures. The get*Data methods read those lists back under the same syncString
 * lock.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

public class EgTibEMSHelper extends GenericTest {
	EgUtilities egu;

	String strCommand = "";

	protected long lastTime = 0;

	/**
	 * Static, so every instance shares it: maps the reporting name to the
	 * System.currentTimeMillis() value of its last collection; setData reads and writes it only
	 * while holding syncString.
	 */
	public static Hashtable ht_lastTime = new Hashtable();

	/**
	 * Static map keyed "reportingName:port" to the section table built by getMeasures; setData
	 * fills or clears it and the get*Data methods read it, all under syncString.
	 */
	public static Hashtable final_measures = new Hashtable();

	/**
	 * Built with new String so the lock object is this one static instance; every instance
	 * synchronizes on it, so collections and reads for all servers run one at a time.
	 */
	public static String syncString = new String("TibEMS");

	protected Hashtable all_values = null;

	String processName = "";

	String rptName = "";

	String cmdlocation = "none";

	String user = "";

	String password = "";

	boolean debug = true;

	/**
	 * Replaced in the constructor by the "timeout" parameter multiplied by 60, and handed to the
	 * HitachiUSPThread in getMeasures.
	 */
	long timeout = 5;

	public String testName = "";

	String tibEMSAdminLocation = "none";

	boolean createScript = false;

	String cmdpath = null;

	File eGTibcoBat = null;

	/**
	 * Launcher script name, set from host, port and reporting name, so each monitored server and
	 * name pair gets its own script under cmdpath.
	 */
	String sciptFile = "";

	String commandFile = "eg_tibco_command.txt";

	File eGTibcoScript = null;

	/**
	 * Instance initializers run after super(argArray) returns, so this takes reportingName as the
	 * superclass constructor left it.
	 */
	String reportAndTestName = ">> [" + getClass().getName()
			+ "]:[" + reportingName + "] >>";

	/**
	 * 
	 * @param argArray
	 *            String[] array of params
	 */
	public EgTibEMSHelper(String[] argArray) {
		super(argArray);
		egu = EgUtilities.createInstance();
		cmdlocation = getValueForParam("CommandFile");
		// Blank, missing or unparsable timeout values fall back to 5 before scaling.
		String tmp_timeout = getValueForParam("timeout");

		if (tmp_timeout != null && tmp_timeout.trim().length() != 0)
			try {
				timeout = Long.parseLong(tmp_timeout);
			} catch (Exception e) {
				timeout = 5;
			}
		else
			timeout = 5;

		// Scales the value by 60: a parameter of 3 becomes 180, and the default 5 becomes 300.
		timeout = timeout * 60;
		rptName = reportingName;

		if (rptName == null)
			rptName = "";

		if (cmdlocation == null)
			cmdlocation = "";
		else
			cmdlocation = cmdlocation.trim();

		// processName is still empty here, so this simply copies cmdlocation; it is replaced by
		// the script name later if a script is set up.
		processName = cmdlocation + processName;

		if (debug)
			System.out.println(reportAndTestName
					+ " [Constructor] : " + "processName is " + processName);

		// get operation system name
		String osName = System.getProperty("os.name");

		// Without an OS name no script can be chosen, so the constructor stops here, before user,
		// password and tibemsadmin_location are read.
		if (osName == null) {
			logToErrorFile("Error", reportAndTestName
					+ " [Constructor] : ", "Operating System Name not Found");
			return;
		}

		logToErrorFile("INFO : ", reportAndTestName
				+ " [Constructor] : ", "Host :" + targetHost + ", Port :"
				+ portNo + ", Reporting name :" + reportingName);

		// The extension follows the platform: on a Windows host with target "h", port 7222 and
		// name "r" the name is egtibcoenv_h_7222_r.bat; elsewhere it ends in .sh. If the OS name
		// is blank, sciptFile stays empty.
		if (osName != null && osName.trim().length() > 0) {
			osName = osName.toLowerCase();

			// a script written when the password came as its second argument has another name, so it is not reused
			if (osName.startsWith("windows"))
				sciptFile = "egtibcoenv_" + targetHost + "_" + portNo + "_"
						+ reportingName + ".bat";
			else
				sciptFile = "egtibcoenv_" + targetHost + "_" + portNo + "_"
						+ reportingName + ".sh";
		}

		// get tibEMSAdmin location
		tibEMSAdminLocation = getValueForParam("tibemsadmin_location");

		System.out.println(reportAndTestName
				+ " [Constructor] :" + "tibEMSAdminLocation :"
				+ tibEMSAdminLocation);

		// tibco utilities location
		if (tibEMSAdminLocation != null && tibEMSAdminLocation.trim().length() > 0
				&& !tibEMSAdminLocation.equalsIgnoreCase("none")) {
			System.out.println(reportAndTestName
					+ " [Constructor] :" + "tibEMSAdminLocation " + " before substring " + " :" + tibEMSAdminLocation);

			// removing trailing backslash
			if (tibEMSAdminLocation.endsWith("\\"))
				tibEMSAdminLocation = tibEMSAdminLocation.substring(0,
						tibEMSAdminLocation.length() - 1);

			System.out.println(reportAndTestName
					+ " [Constructor] :" + "tibEMSAdminLocation " + "after substring " + " :" + tibEMSAdminLocation);
			// Scripts are generated only when a real tibemsadmin location is configured; otherwise
			// cmdlocation keeps the CommandFile parameter and is run as given.
			createScript = true;
		}

		user = getValueForParam("user");
		password = getValueForParam("password");

		// Start -To find the absolute path of the eg_tibco_command.txt
		cmdpath = EgInstallInfo.getInstallDir() + "/lib";
		// End -To find the absolute path of the eg_tibco_command.txt

		System.out.println(reportAndTestName
				+ " [Constructor] :" + "cmdpath " + " :" + cmdpath);
		System.out.println(reportAndTestName
				+ " [Constructor] :" + "tmp_timeout " + " :" + tmp_timeout
				+ ",  timeout :" + timeout);
		System.out.println(reportAndTestName
				+ " [Constructor] :" + "processName " + " :" + processName);
		System.out.println(reportAndTestName
				+ " [Constructor] :" + "rptName " + " :" + reportingName);
		System.out.println(reportAndTestName
				+ " [Constructor] :" + "user " + " :" + user);

		// With no reporting name neither script nor command file is written and only an error is
		// logged; setData can still run afterwards with an empty rptName.
		if (reportingName != null && reportingName.trim().length() != 0) {
			if (createScript) {
				osName = osName.toLowerCase();

				// New BATCH file creation code
				if (osName.startsWith("windows")) {
					eGTibcoScript = new File(cmdpath + "/" + sciptFile);

					// An existing script is reused as is, so a changed tibemsadmin_location does
					// not reach a script already written for the same host, port and name.
					if (!eGTibcoScript.exists()) {

						System.out.println(reportAndTestName
								+ " [Constructor] :" + " eGTibcoScript not exists");
						// ##### Batch File creates here
						PrintWriter eGTibcoWriter = null;

						try {
							eGTibcoScript.createNewFile();
							eGTibcoWriter = new PrintWriter(new FileWriter(
									cmdpath + "/" + sciptFile));

							eGTibcoWriter.println("@echo off");
							eGTibcoWriter.println("SETLOCAL");
							eGTibcoWriter.println();

							// The user is passed to the batch file as its first argument (%1) and
							// the password is taken from the EG_TIBEMS_PASSWORD environment
							// variable that getMeasures sets for the child process.
							eGTibcoWriter.println("\"" + tibEMSAdminLocation
									+ "/tibemsadmin\"" + " -server " + "\"tcp://"
									+ targetHost + ":" + portNo + "\"" + " -user "
									+ "%1" + " -password " + "\"%EG_TIBEMS_PASSWORD%\"" + " -script \""
									+ cmdpath + "/" + commandFile + "\"");
							eGTibcoWriter.println("ENDLOCAL");
							eGTibcoWriter.close();

						} catch (Exception e) {
							logToErrorFile("Error", reportAndTestName
									+ " [Constructor] :", "eGTibco.bat file creation problem "
									+ e.toString());
							return;
						} finally {
							try {
								if (eGTibcoWriter != null)
									eGTibcoWriter.close();
							} catch (Exception e) {

							}
						}
					} else
						System.out.println(reportAndTestName
								+ " [Constructor] :" + " eGTibcoScript file exists for windows ");

				} else if (osName.equalsIgnoreCase("UNIX")
						|| osName.equalsIgnoreCase("LINUX")) {

					eGTibcoScript = new File(cmdpath + "/" + sciptFile);

					if (!eGTibcoScript.exists()) {
						BufferedWriter eGTibcoWriter = null;

						try {
							eGTibcoScript.createNewFile();
							eGTibcoWriter = new BufferedWriter(new FileWriter(
									cmdpath + "/" + sciptFile));

							if (debug)
								System.out.println(reportAndTestName
										+ " [Constructor] :"
										+ " eGTibco Path ===> " + cmdpath);

							
							 // Same command line as the Windows branch: user from "$1", password
							 // from $EG_TIBEMS_PASSWORD, and the shared command file as the
							 // -script argument.
							 String shStr = "\n"+"#!/bin/sh \n " +
							 "\"" + tibEMSAdminLocation + "/tibemsadmin\"" +
							 " -server " + "\"tcp://" + targetHost +
							 ":" + portNo + "\"" + " -user \"$1\"" + " -password \"$EG_TIBEMS_PASSWORD\"" +
							 " -script " +
							 "\""+ cmdpath + "/" +
							 commandFile +"\"" ;
							 eGTibcoWriter.write(shStr);
							 eGTibcoWriter.close();

							 // Check for Execute permission
							 String cmd14 = "chmod 700 " +cmdpath + "/" +sciptFile;
							 
							 // The code reads element 1 of the returned list as the error lines;
							 // any content there is logged but does not stop construction.
							 ArrayList out14 = egu.getExecOutputLines(cmd14);
							 if (out14 != null) {
								 ArrayList errorstream = (ArrayList) out14.get(1);
								 
								 if (errorstream != null && errorstream.size() > 0) {
									 
									 logToErrorFile("Error", reportAndTestName
											 + " [Constructor] :", "script file permission error "
											 + errorstream);
									 
								 }
							 }
							
						} catch (Exception e) {
							logToErrorFile("Error", reportAndTestName
									+ " [Constructor] :",
									"eGTibco.sh script file creation problem " + e.toString());
							return;
						} finally {
							try {
								if (eGTibcoWriter != null)
									eGTibcoWriter.close();
							} catch (Exception e) {

							}
						}
					} else
						System.out.println(reportAndTestName
								+ " [Constructor] :" + " eGTibcoScript file exists for unix ");
				}

				// the script reads the password from its environment (EG_TIBEMS_PASSWORD)
				cmdlocation = cmdpath + "/" + sciptFile + " " + user;
				// The command file has one fixed name under cmdpath, so all instances share it and
				// it is written only by the first one that finds it missing.
				File fcommandFile = new File(cmdpath + "/" + commandFile);

				// Command File Creation
				if (!fcommandFile.exists()) {
					PrintWriter eg_tibco_command_writer = null;

					try {
						fcommandFile.createNewFile();

						eg_tibco_command_writer = new PrintWriter(
								new FileWriter(cmdpath + "/" + commandFile));

						// This branch reads osName, which was lower-cased earlier, and the chmod
						// result is handled the same way as for the script.
						if (osName.equalsIgnoreCase("UNIX")
								|| osName.equalsIgnoreCase("LINUX")) {
							// Check for Execute permission
							String cmd14 = "chmod 777 " + cmdpath + "/" + commandFile;

							ArrayList out14 = egu.getExecOutputLines(cmd14);
							if (out14 != null) {
								ArrayList errorstream = (ArrayList) out14.get(1);
								if (errorstream != null && errorstream.size() > 0) {
									
									logToErrorFile("Error", reportAndTestName
											+ " [Constructor] :", "File permission error "
											+ errorstream);
									
								}
							}
						}

						// getMeasures splits the output by lines containing "COMMAND: SHOW
						// <name>", so each command added here needs a matching section test there.
						eg_tibco_command_writer.println("show server");
						eg_tibco_command_writer.println("show durables");
						eg_tibco_command_writer.println("show queues");
						eg_tibco_command_writer.println("show topics");
						eg_tibco_command_writer.println("show connections");
						eg_tibco_command_writer.close();
					} catch (Exception e) {
						logToErrorFile("Error", reportAndTestName
								+ " [Constructor] :",
								"Batch File creation problem " + e.toString());
						return;
					} finally {
						try {
							if (eg_tibco_command_writer != null)
								eg_tibco_command_writer.close();
						} catch (Exception e) {
						}
					}
				}

				// From here getMeasures passes the script name, not the full command line, as the
				// process name.
				processName = sciptFile;

				if (debug)
					System.out.println(reportAndTestName
							+ " [Constructor] : Process Name--->"
							+ processName.toUpperCase());

			}

			System.out.println(reportAndTestName + " [Constructor] : Command to execute "
					+ " --->" + maskedCommand());
		} else {
			logToErrorFile("Error:", reportAndTestName + " [Constructor] :",
					"Reporting Name is null or empty ,so return");
		}
	}

	/**
	 * Command line for logging, with the password hidden.
	 */
	private String maskedCommand() {
		// Returns cmdlocation unchanged when there is no password; an empty pattern is never
		// passed to replace, where it would insert the mask between every character.
		if (cmdlocation == null || password == null || password.length() == 0)
			return cmdlocation;
		return replace(cmdlocation, password, "******");
	}

	/**
	 * Collects the measures at most once per measure period.
	 */
	protected void setData() {
		System.out.println(reportAndTestName + " [setData] : Command to execute " + " --->"
				+ maskedCommand());

		// 0 means collect in this call, 1 means the previous collection is still recent enough.
		int measurecycle = 0;

		synchronized (syncString) {

			if (debug)
				System.out.println(reportAndTestName
						+ " [setData] :" + " STARTS ===>" + " SanBox ===> " + rptName);

			Long last_time = null;

			long diff_time = 0;
			long current_time = 0;
			long millis = 0;

			try {
				millis = System.currentTimeMillis();
				current_time = millis;

				if (debug)
					System.out.println(reportAndTestName
							+ " [setData] :" + " ===> Current Time in Millis--->" + current_time);

				// Keyed only by reporting name, so two instances with the same name but different
				// ports share one collection clock.
				last_time = (Long) ht_lastTime.get(rptName);

				if (last_time != null) {
					diff_time = (current_time - last_time.longValue());

					if (debug)
						System.out.println(reportAndTestName
								+ " [setData] :" + " ===> Differential Timing--->" + diff_time);
				} else if (last_time == null) {
					// A first call uses the current epoch milliseconds as the gap, which always
					// passes the threshold below, so the first call always collects.
					diff_time = current_time;
				}
			} catch (Exception e) {
				logToErrorFile("Error", reportAndTestName + " [setData] :", "Last measure time taken not available "
						+ e.toString());
				return;
			}

			if (debug)
				System.out.println(reportAndTestName
						+ " [setData] :" + "===> Measure Period value ===> "
						+ measurePeriod);

			// Collects once 90% of the period has passed: with measurePeriod 300000 and a last run
			// 280000 ms ago, 280000 >= 270000 and it collects; at 200000 ms it skips. The time is
			// recorded before collecting, so a failed run still waits a full period.
			if (diff_time >= (0.9 * measurePeriod)) {
				measurecycle = 0;
				last_time = new Long(current_time);
				try {
					ht_lastTime.put(rptName, last_time);
				} catch (Exception e) {
					logToErrorFile("Error", reportAndTestName
							+ " [setData] :",
							"Last measure time taken not available " + e.toString());
					return;
				}
			} else
				measurecycle = 1;

			if (measurecycle == 0) {
				try {
					if (debug)
						System.out.println(reportAndTestName + " [setData] :"
								+ "------------------invoke getMeasures()------------------");

					Hashtable instanceHashtable = getMeasures();

					if (debug)
						System.out.println(reportAndTestName + " [setData] :" + "-----------invoke getMeasures() completed-----------------------");

					// A failed collection removes the old entry, so the getters return null rather
					// than stale data.
					if (instanceHashtable != null)
						final_measures.put(rptName + ":" + portNo, instanceHashtable);
					else {
						if (final_measures.containsKey(rptName + ":" + portNo))
							final_measures.remove(rptName + ":" + portNo);

						logToErrorFile("Error", reportAndTestName + " [setData] :", "Measures not available");
					}
				} catch (Exception e) {
					logToErrorFile("Error", reportAndTestName + " [setData] :", "Measures not found :" + e.toString());
				}
			}

			if (debug)
				System.out.println(reportAndTestName + " [setData] :" + " ENDS ===> " + "SanBox ===> "
						+ rptName);
		}

		System.out.println(reportAndTestName + " [setData] :" + "final_measures:"
				+ final_measures);
	}

	/**
	 * Runs the tibemsadmin command and splits its output by section.
	 * 
	 * @return Hashtable of output lines per section, or null on failure
	 */
	public Hashtable getMeasures() {
		// all_values is replaced on every call, so a table already stored in final_measures is not
		// modified by later runs.
		all_values = new Hashtable();

		ArrayList queueDatas = new ArrayList();
		ArrayList topicDatas = new ArrayList();
		ArrayList durableDatas = new ArrayList();
		ArrayList serverDatas = new ArrayList();
		ArrayList connDatas = new ArrayList();
		HitachiUSPThread hu = null;

		// This is flow of execution of Thread via Threaded class
		try {
			if (debug)
				System.out.println(reportAndTestName + " [getMeasures] ===>" + " Executable Command===>" + maskedCommand());

			// The environment entry supplies EG_TIBEMS_PASSWORD, which the generated script passes
			// to tibemsadmin; the thread receives the command, the scaled timeout and the process
			// name.
			hu = new HitachiUSPThread(cmdlocation, timeout, processName, new String[] {"EG_TIBEMS_PASSWORD=" + password});

			if (debug)
				System.out.println(reportAndTestName + " [getMeasures] ===>" + " Going to invoke the Execution Thread " + new Date());

			// join blocks until the thread ends, so the results below are read only after it has
			// finished.
			hu.t.start();
			hu.t.join();
		} catch (Exception e) {
			logToErrorFile("Error", reportAndTestName + " [getMeasures].execCommand", e.toString());
			return null;
		}

		ArrayList commandOutputArray = new ArrayList();
		ArrayList commandExecutionResults = null;

		// Output is used only if the thread set done; otherwise the results stay null and the
		// method returns null.
		if (hu.done == true)
			commandExecutionResults = hu.output;

		if (commandExecutionResults == null) {
			System.out.println(reportAndTestName + " [getMeasures]" + " command wrong or Command "
					+ "Execution Hangs & Output is null");
			logToErrorFile("Error", reportAndTestName + " [getMeasures].execCommand",
					"command wrong or Command Execution Hangs & Output is null");
			return null;
		} else {
			// Any line on the error stream (element 1) fails the whole run and clears this
			// server's stored entry; a result list with one element leaves the output empty, which
			// is rejected below.
			if (commandExecutionResults != null
					&& commandExecutionResults.size() > 1) {
				ArrayList errorStream = (ArrayList) commandExecutionResults.get(1);

				if (errorStream != null && errorStream.size() > 0) {
					if (final_measures.containsKey(reportingName + ":" + portNo))
						final_measures.remove(reportingName + ":" + portNo);

					logToErrorFile("Error", reportAndTestName + " [getMeasures].execCommand",
							"Command Execution error" + errorStream);
					System.out.println(reportAndTestName + " [getMeasures].execCommand  :" + " Command Execution error" + errorStream);
					return null;
				}

				// Element 0 holds the standard output lines that are split into sections below.
				commandOutputArray = (ArrayList) commandExecutionResults.get(0);
			}
		}

		// return null when stream array is empty
		if (commandOutputArray == null || commandOutputArray.size() == 0) {
			logToErrorFile("Error", reportAndTestName + " [getMeasures].execCommand", "Empty output from tibems command");
			return null;
		}

		try {
			int size = commandOutputArray.size();
			boolean get_queue = false;
			boolean get_topic = false;
			boolean get_server = false;
			boolean get_durable = false;
			boolean get_conn = false;

			for (int i = 0; i < size; i++) {

				String lData = (String) commandOutputArray.get(i);
				// Upper-casing makes the header tests case-insensitive, and the lines stored in
				// every section are upper-case too.
				lData = lData.toUpperCase();

				// readOutput data.
				if (lData.indexOf("COMMAND: SHOW SERVER") != -1) {
					// Only one flag is true at a time; a header line turns its section on and is
					// itself added to that section, because the flag tests run after the header
					// tests.
					get_server = true;
					get_topic = false;
					get_queue = false;
					get_durable = false;
					get_conn = false;
				}

				// readOutput data.
				if (lData.indexOf("COMMAND: SHOW DURABLES") != -1) {
					get_server = false;
					get_topic = false;
					get_queue = false;
					get_durable = true;
					get_conn = false;
				}

				// readOutput data.
				if (lData.indexOf("COMMAND: SHOW QUEUES") != -1) {
					get_server = false;
					get_topic = false;
					get_queue = true;
					get_durable = false;
					get_conn = false;
				}

				if (lData.indexOf("COMMAND: SHOW TOPICS") != -1) {
					get_server = false;
					get_topic = true;
					get_queue = false;
					get_durable = false;
					get_conn = false;
				}

				if (lData.indexOf("COMMAND: SHOW CONNECTIONS") != -1) {
					get_server = false;
					get_topic = false;
					get_queue = false;
					get_durable = false;
					get_conn = true;
				}

				// An "COMMAND: INFO" line turns every section off, so it and the lines after it
				// are dropped until the next "show" header; lines before the first header are
				// dropped too. Example: "Command: show queues", "q1 5", "Command: show topics"
				// puts the first two lines in QUEUE and the third in TOPIC.
				if ((lData.indexOf("COMMAND: INFO") != -1)) {
					get_server = false;
					get_topic = false;
					get_queue = false;
					get_durable = false;
					get_conn = false;
				}

				if (get_server == true)
					serverDatas.add(lData);

				if (get_topic == true)
					topicDatas.add(lData);

				if (get_queue == true)
					queueDatas.add(lData);

				if (get_durable == true)
					durableDatas.add(lData);

				if (get_conn == true)
					connDatas.add(lData);
			}

			// All five keys are always present, even when a section had no lines, so a getter
			// returns an empty list rather than null for a section missing from the output.
			all_values.put("QUEUE", queueDatas);
			all_values.put("TOPIC", topicDatas);
			all_values.put("DURABLE", durableDatas);
			all_values.put("SERVER", serverDatas);
			all_values.put("CONNECTION", connDatas);
		} catch (Exception e) {
			System.out.println(reportAndTestName + " [getMeasures]" + ".readOutputDatas() => Exception " + e);
			e.printStackTrace();
			return null;
		}

		System.out.println(reportAndTestName + " [getMeasures].all_values:" + all_values);
		return all_values;

	}

	/**
	 * This will return the queue datas.
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getQueueData() {
		// Returns the list held in final_measures itself, not a copy, or null when nothing is
		// stored for this name and port.
		ArrayList returnQueueDatas = null;
		ArrayList realQueueDatas = null;

		synchronized (syncString) {
			try {
				Hashtable measures = (Hashtable) final_measures.get(rptName + ":" + portNo);

				if (measures != null)
					realQueueDatas = (ArrayList) measures.get("QUEUE");

				if (realQueueDatas != null)
					returnQueueDatas = realQueueDatas;
			} catch (Exception e) {
				logToErrorFile("Error", reportAndTestName + " [getQueueData]", "QUEUE Information not found :" + e.toString());
			}

			return returnQueueDatas;
		}
	}

	/**
	 * This will be returning topic measures
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getTopicData() {

		// Same lookup as getQueueData, for the TOPIC section.
		ArrayList returnTopicDatas = null;
		ArrayList realTopicDatas = null;
		synchronized (syncString) {
			try {
				Hashtable measures = (Hashtable) final_measures.get(rptName + ":" + portNo);

				if (measures != null)
					realTopicDatas = (ArrayList) measures.get("TOPIC");

			if (realTopicDatas != null)
				returnTopicDatas = realTopicDatas;
			} catch (Exception e) {
				logToErrorFile("Error", reportAndTestName + " [getTopicData]", "TOPIC Information not found :" + e.toString());
			}

			return returnTopicDatas;
		}
	}

	/**
	 * This will be returning durable measures
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getDurableData() {
		// Same lookup as getQueueData, for the DURABLE section.
		ArrayList returnDurableDatas = null;
		ArrayList realDurableDatas = null;
		
		synchronized (syncString) {
			try {
				Hashtable measures = (Hashtable) final_measures.get(rptName + ":" + portNo);

				if (measures != null)
					realDurableDatas = (ArrayList) measures.get("DURABLE");

				if (realDurableDatas != null)
					returnDurableDatas = realDurableDatas;
			} catch (Exception e) {
				logToErrorFile("Error", reportAndTestName + " [getDurableData]", "DURABLE (Subscriber) Information not found :" + e.toString());
			}

			return returnDurableDatas;
		}
	}

	/**
	 * This will be returning server measures
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getServerData() {
		// Same lookup as getQueueData, for the SERVER section.
		ArrayList returnTopicDatas = null;
		ArrayList realTopicDatas = null;
		
		synchronized (syncString) {
			try {
				Hashtable measures = (Hashtable) final_measures.get(rptName + ":" + portNo);

				if (measures != null)
					realTopicDatas = (ArrayList) measures.get("SERVER");

				if (realTopicDatas != null)
					returnTopicDatas = realTopicDatas;
			} catch (Exception e) {
				logToErrorFile("Error", reportAndTestName + " [getServerData]", "SERVER Measures not found :" + e.toString());
			}

			return returnTopicDatas;
		}
	}
	
	/**
	 * This will be returning connection measures
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getConnectionData() {
		// Same lookup as getQueueData, for the CONNECTION section.
		ArrayList returnTopicDatas = null;
		ArrayList realTopicDatas = null;
		
		synchronized (syncString) {
			try {
				Hashtable measures = (Hashtable) final_measures.get(rptName + ":" + portNo);

				if (measures != null)
					realTopicDatas = (ArrayList) measures.get("CONNECTION");

				if (realTopicDatas != null)
					returnTopicDatas = realTopicDatas;
			} catch (Exception e) {
				logToErrorFile("Error", reportAndTestName + " [getConnectionData]", "CONNECTION Measures not found :" + e.toString());
			}

			return returnTopicDatas;
		}
	}

	/**
	 * This utility function will replace the second String parammeter with the
	 * third parameter in the first one and return the result.
	 * 
	 * @param original
	 *            String to test
	 * @param pattern
	 *            String to replace
	 * @param replace
	 *            String to replace with pattern
	 * @return String with pattern(s) replaced with replace
	 */
	public static final String replace(String original, String pattern,
			String replace) {
		// Matches are found in the unchanged original and replaced from right to left, so each
		// earlier index is still valid in the buffer when it is replaced.
		final StringBuffer result = new StringBuffer(original);
		final int pl = pattern.length();
		int index = original.length();
		index = original.lastIndexOf(pattern, index - 1);

		// Example: original "a-b-a", pattern "a", replace "X": index 4 gives "a-b-X", then index 0
		// gives "X-b-X", then lastIndexOf returns -1 and the loop ends.
		while (index > -1) {
			result.replace(index, (index + pl), replace);
			index = original.lastIndexOf(pattern, index - 1);
		}

		return result.toString();
	}

	/**
	 * Main Class
	 * 
	 * @param argv
	 *            String[]
	 */
	public static void main(String[] argv) {
		// Runs one collection: building the object writes any missing files, and setData then
		// collects and prints final_measures.
		EgTibEMSHelper egtemshelper = new EgTibEMSHelper(argv);
		egtemshelper.setData();
	}

}
