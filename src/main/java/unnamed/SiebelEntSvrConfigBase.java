/*
 * Collects the parameter listing of a Siebel enterprise by running srvrmgr with "list ent param"
 * and turns its delimited output into a table keyed by parameter alias. setData builds and runs
 * the command, directly through cmd.exe on Windows and through a temporary shell script elsewhere.
 * It learns column positions from the header row with getOrderList and turns each data row into a
 * list with getMeasureDataforBase. Results and refresh times sit in static tables keyed by
 * reporting name, so instances sharing that name share one result; getData reads it and
 * getMeasureData rekeys it by parameter name.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class SiebelEntSvrConfigBase extends GenericTest {

	/**
	 * Maps reporting name to the Long time in milliseconds of the last refresh; being static,
	 * every instance with the same reporting name follows one schedule.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Maps reporting name to the alias-to-list table built by the last collection; written and
	 * read under syncString2.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Holds one lock string per target host, created under syncString, so instances polling the
	 * same host run setData one at a time.
	 */
	private static Hashtable syncHash = new Hashtable();

	/**
	 * Test specific variables
	 */
	private static final String syncString = new String(
			"SiebelEntSvrConfObj1");

	/**
	 * Built with new String so the lock is its own object and not a shared interned literal; it
	 * guards ht_ht_monValues and ht_lastTime.
	 */
	private static final String syncString2 = new String(
			"SiebelEntSvrConfObj2");

	/**
	 * Receives the previous result that setData removes from ht_ht_monValues when a refresh
	 * starts.
	 */
	Hashtable measureData = new Hashtable();

	private static final String ENTERPRISE_SERVER_COMMAND = "list ent param ";

	private static final String ENTERPRISE_SERVER_COMMAND_FILE_NAME = "siebel_ent_min_config";

	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";

	private static final int ASCII_CODE_FOR_SPACE = 32;

	private static final String SPACE = new String(" ");

	/**
	 * srvrmgr is told by /k or -k to separate columns with this token; setData treats output lines
	 * without it as header or footer text.
	 */
	private static final String SIEBEL_COMMAND_DELIMITER = "*#";

	private static String myDatePattern = "dd/MM/yy hh:mm:ss";

	/**
	 * The pattern uses hh, a 12-hour clock, for log timestamps.
	 */
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;

	protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;

	/**
	 * Test parameter variables
	 */

	private String path = null;

	private String host = null;

	private String entSvr = null;

	private String user = null;

	private String pwd = null;

	private String serverName = null;

	ArrayList tempAl = new ArrayList();

	/**
	 * Set by the constructor from os.name; chooses between the cmd.exe command line and the
	 * shell-script route in setData.
	 */
	boolean isWin = false;

	private EgTestInfo testInfo = new EgTestInfo("agent");

	EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * Replaced by a fresh table at the start of each collection and filled by
	 * getMeasureDataforBase, parameter alias to value list.
	 */
	Hashtable siebelMeasureHash = new Hashtable();

	public SiebelEntSvrConfigBase(String[] args) {

		super(args);

		String methodName = methodNameTemplate("Constructor");

		isDynamicInfoTest = true;

		// getting parameters

		path = getValueForParam("InstallDirectory");

		host = getValueForParam("GateWayServer");

		entSvr = getValueForParam("EnterpriseServer");

		user = getValueForParam("UserName");

		pwd = getValueForParam("Password");

		serverName = getValueForParam("SiebelServerName");

		String strTemp = System.getProperty("os.name");

		String osName = (strTemp != null) ? strTemp.trim().toLowerCase() : "";

		// os.name has already been lowercased, so for example "windows server 2019" matches on
		// "win".
		if (osName.indexOf("win") >= 0 || osName.indexOf("VISTA") >= 0
				|| osName.indexOf("2008") >= 0 || osName.indexOf("2012") >= 0
				|| osName.indexOf(" 7") >= 0 || osName.indexOf(" 8") >= 0
				|| osName.indexOf(" 10") >= 0 || osName.indexOf("2016") >= 0
				|| osName.indexOf("2019") >= 0) {
			isWin = true;

			printOut(methodName + " OS name is " + osName);
		}

		strTemp = getValueForParam("debug");

		// Only "true" or "yes", in any case, switch debug on; any other value leaves it as it was.
		if (strTemp != null
				&& (strTemp.equalsIgnoreCase("true") || strTemp
						.equalsIgnoreCase("yes"))) {
			debug = true;
		}
		// Normalizes the install directory to the platform separator with one trailing separator
		// so "bin..." and "lib" can be appended: "C:/sba/siebsrvr" becomes "C:\sba\siebsrvr\" on
		// Windows, and "/siebel/siebsrvr" becomes "/siebel/siebsrvr/" elsewhere.
		if (isWin) {
			path = path.replace('/', '\\');
			if (!path.endsWith("\\")) {
				path += "\\";
			}
		} else {
			path = path.replace('\\', '/');
			if (!path.endsWith("/")) {
				path += "/";
			}
		}

	}

	/**
	 * Runs srvrmgr to list the enterprise parameters and stores the parsed
	 * values for this reporting name, at most once per measure period
	 * 
	 */
	protected void setData() {
		String methodName = methodNameTemplate("setData");

		try {

			long nowMilliSeconds = System.currentTimeMillis();
			int returnCode = 0;
			// Agentless runs stop here without collecting, because the command is run on the local
			// machine.
			if (meAgentless) {
				printOut(methodName
						+ "This test only support agent based ");
				return;
			}
			// Results are filed under reportingName, so without one there is nowhere to store
			// them.
			if (reportingName == null || reportingName.trim().length() == 0) {
				printOut(methodName
						+ "Reporting name value is empty or null ,so test returning  ");
				return;
			}

			printOut(methodName + "Entered in setData() block");

			String errMessage = "";

			// The first lookup takes no lock; when it finds no lock for this host it is repeated
			// under syncString, so two threads cannot create different lock objects for the same
			// host.
			String mySyncString = (String) syncHash.get(targetHost);

			if (mySyncString == null || mySyncString.trim().length() == 0) {

				synchronized (syncString) {

					mySyncString = (String) syncHash.get(targetHost);

					if (mySyncString == null) {

						syncHash.put(targetHost, new String(targetHost));

						mySyncString = (String) syncHash.get(targetHost);

						printOut(methodName + "mySync value is :"
								+ mySyncString);
					}

				}

			}
			// Serializes the whole check-and-collect step for all instances that poll the same
			// target host.
			synchronized (mySyncString) {
				long currMilliSeconds = System.currentTimeMillis();

				Long lastCollectedTime = null;

				try {
					lastCollectedTime = (Long) ht_lastTime.get(reportingName);
				} catch (Exception e) {
					printOut(methodName + "Error " + e);
				}
				long oldMilliSeconds = 0;

				if (lastCollectedTime != null) {
					oldMilliSeconds = lastCollectedTime.longValue();
				}

				boolean triggerCommand = true;

				// A refresh starts only when at least 90 percent of measurePeriod has passed since
				// the last one: a period of 300000 gives a threshold of 270000 ms. With no
				// recorded time the difference is the whole clock value, so the first call always
				// refreshes. triggerCommand set to false here means the command will run.
				if (currMilliSeconds - oldMilliSeconds >= 0.90 * measurePeriod) { // 10
																					// %
																					// Variations
																					// in
																					// time
					triggerCommand = false;

					long now = currMilliSeconds;

					// The stale result is removed and the start time recorded before the command
					// runs, so getData returns null rather than old data while the refresh is in
					// progress.
					synchronized (syncString2) {
						try {
							if (ht_ht_monValues != null) {
								measureData = (Hashtable) ht_ht_monValues
										.get(reportingName);
								if (measureData != null) {
									ht_ht_monValues.remove(reportingName);
								}
							} else {

								ht_ht_monValues = new Hashtable();
							}
							ht_lastTime.put(reportingName, new Long(now));

						} catch (Exception e) {
							printOutStackTrace(methodName + "Error ", e);
							return;
						}
					}

				}

				printOut(methodName + " data status : " + triggerCommand);

				if (!triggerCommand) {

					siebelMeasureHash = new Hashtable();

					try {
						String errMsg = "";
						String cmdLine = "";
						int retVal = 0;
						String strCommand;

						// Each argument is wrapped by cmdQuote; cmdLine is the same command with
						// the password shown as *** and is used only for logging.
						if (isWin) {

							strCommand = "cmd.exe /c \"" + cmdQuote(path
									+ "bin\\srvrmgr.exe") + " /g " + cmdQuote(host) + " /e "
									+ cmdQuote(entSvr) + " /s " + cmdQuote(serverName) + " /u "
									+ cmdQuote(user) + " /p " + cmdQuote(pwd) + " /l ENU /k \""
									+ SIEBEL_COMMAND_DELIMITER + "\" /c "
									+ "\"" + ENTERPRISE_SERVER_COMMAND + "\"\"";

							cmdLine = "cmd.exe /c " + path
									+ "bin\\srvrmgr.exe /g " + cmdQuote(host) + " /e "
									+ cmdQuote(entSvr) + " /s " + cmdQuote(serverName) + " /u "
									+ cmdQuote(user) + " /p *** /l ENU  /k \""
									+ SIEBEL_COMMAND_DELIMITER + "\" /c  "
									+ "\"" + ENTERPRISE_SERVER_COMMAND + "\"";

						} else /*
								 * on other systems the command is run from a
								 * script created in the temporary folder
								 */{

							// A script holding the command is preferred; the inline srvrmgr
							// command is used only when createStatsScript returns false, and
							// cmdLine stays empty when the script is used.
							if (createStatsScript()) {
								strCommand = "/opt/egurkha/tmp/"
										+ reportingName
										+ "_"
										+ portNo
										+ "_"
										+ ENTERPRISE_SERVER_COMMAND_FILE_NAME
										+ ".sh";
							} else {
								strCommand = path + "bin/srvrmgr -g " + host
										+ " -e " + entSvr + " -u " + user
										+ " -p " + pwd + " -l ENU -k \""
										+ SIEBEL_COMMAND_DELIMITER + "\" -c "
										+ "\"" + ENTERPRISE_SERVER_COMMAND
										+ "\"";

								cmdLine = path + "bin/srvrmgr -g " + host
										+ " -e " + entSvr + " -u " + user
										+ " -p *** -l ENU -k \""
										+ SIEBEL_COMMAND_DELIMITER + "\" -c "
										+ "\"" + ENTERPRISE_SERVER_COMMAND
										+ "\"";

							}
						}

						printOut(methodName + "  command is " + cmdLine);

						ArrayList outputList = getExecCmd(strCommand);

						// The script contains the password as plain text and is removed after each
						// run, so every cycle writes it again.
						if (!isWin) {
							deleteScript();
						}

						printOut(methodName + " output is :" + outputList);

						ArrayList outputLineDataInArrayList = new ArrayList();

						Hashtable positionHT = new Hashtable();

						String str = "";

						for (int i = 0; i < outputList.size(); i++) {

							str = (String) outputList.get(i);

							// Only lines with the delimiter carry table data; the text after the
							// last delimiter is cut off before tokenizing.
							if (str != null
									&& str.indexOf(SIEBEL_COMMAND_DELIMITER) >= 0) {

								str = str.trim();

								// The header row is recognized by holding both PA_ALIAS and
								// PA_NAME, and its column positions apply to every row that
								// follows. A data row seen before any header meets the empty
								// position table and is stored under an empty alias.
								if (str.indexOf("PA_ALIAS") > -1
										&& str.indexOf("PA_NAME") > -1) {
									outputLineDataInArrayList = testInfo
											.egTokenizer(
													str.substring(
															0,
															str.lastIndexOf(SIEBEL_COMMAND_DELIMITER)),
													SIEBEL_COMMAND_DELIMITER);

									positionHT = getOrderList(outputLineDataInArrayList);

									printOut(methodName + "positionHT "
											+ positionHT);
								} else {
									outputLineDataInArrayList = testInfo
											.egTokenizer(
													str.substring(
															0,
															str.lastIndexOf(SIEBEL_COMMAND_DELIMITER)),
													SIEBEL_COMMAND_DELIMITER);

									printOut(methodName
											+ "outputLineDataInArrayList "
											+ outputLineDataInArrayList);

									getMeasureDataforBase(
											outputLineDataInArrayList,
											positionHT);
								}
							} else if (str != null) {
								printOut(methodName
										+ " Command header or footer information  :"
										+ str);
							}
						}

						printOut(methodName + "SiebelMeasureHash "
								+ siebelMeasureHash);

					} catch (Exception e) {

						printOutStackTrace(methodName + "Error ", e);

					}

					// The new table and the finish time are stored even when parsing threw, so a
					// failed run publishes whatever rows were parsed and the next attempt waits
					// most of a period.
					synchronized (syncString2) {

						try {
							if (ht_ht_monValues == null) {
								ht_ht_monValues = new Hashtable();
							}

							ht_ht_monValues.put(reportingName,
									siebelMeasureHash);

							ht_lastTime.put(reportingName, new Long(System
									.currentTimeMillis()));

						} catch (Exception e) {
							printOutStackTrace(
									methodName
											+ " Exception while setting data values  ",
									e);
						}

					}
				}

				printOut(methodName + "setData took "
						+ (System.currentTimeMillis() - nowMilliSeconds)
						+ "ms.");
			}
		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}
	}

	/**
	 * Get the collected values for this reporting name and return them to the
	 * calling Test method
	 * 
	 * @return Hashtable
	 */
	protected Hashtable getData() {

		String methodName = methodNameTemplate("getData");
		Hashtable presentHash = null;

		printOut(methodName + "ht_ht_monValues " + ht_ht_monValues);

		synchronized (syncString2) {

			try {
				if (ht_ht_monValues == null) {
					return null;
				} else {
					// Returns the stored table itself, not a copy, so changes that getMeasureData
					// makes to its lists reach ht_ht_monValues. A missing or empty table gives
					// null, and that includes the time while a refresh is running.
					presentHash = (Hashtable) ht_ht_monValues.get(reportingName);

					if (presentHash == null || presentHash.size() == 0) {
						printOut(methodName + "No data for " + entity);
						return null;
					}

				}
			} catch (Exception e) {

				printOutStackTrace(methodName
						+ "Exception in getData : ", e);
				
				return null;
			}

		}

		return presentHash;
	}

	/**
	 * this method helps to order the measure ,and return positions
	 * 
	 * Mapping key is Alis and value is index index is used as for retrieve the
	 * measure values
	 * 
	 */

	Hashtable getOrderList(ArrayList header) {

		if (header == null || header.size() == 0) {
			// An empty or null header gives null, not an empty table.
			return null;
		}

		// Maps each recognized column name to its index, ignoring case and any other column:
		// header [PA_ALIAS, PA_NAME, PA_VALUE] gives {PA_ALIAS=0, PA_NAME=1, PA_VALUE=2}. A
		// repeated name keeps its last index.
		Hashtable positionHT = new Hashtable();

		String methodName = methodNameTemplate("getOrderList");
		try {
			for (int i = 0; i < header.size(); i++) {

				String temp = header.get(i).toString().trim();

				if (temp.equalsIgnoreCase("PA_ALIAS")) {
					positionHT.put("PA_ALIAS", new Integer(i));

				} else if (temp.equalsIgnoreCase("PA_NAME")) {
					positionHT.put("PA_NAME", new Integer(i));

				} else if (temp.equalsIgnoreCase("PA_VALUE")) {
					positionHT.put("PA_VALUE", new Integer(i));
				} else if (temp.equalsIgnoreCase("PA_EFF_NEXT_TASK")) {
					positionHT.put("PA_EFF_NEXT_TASK", new Integer(i));
				} else if (temp.equalsIgnoreCase("PA_EFF_CMP_RSTRT")) {
					positionHT.put("PA_EFF_CMP_RSTRT", new Integer(i));
				} else if (temp.equalsIgnoreCase("PA_EFF_SRVR_RSTRT")) {
					positionHT.put("PA_EFF_SRVR_RSTRT", new Integer(i));
				} else if (temp.equalsIgnoreCase("PA_REQ_COMP_RCFG")) {
					positionHT.put("PA_REQ_COMP_RCFG", new Integer(i));
				}

			}
		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}

		return positionHT;
	}

	/**
	 * 
	 * Store the metric values of one output line, using the position
	 * hashtable, in siebelMeasureHash under the parameter alias
	 * 
	 */
	void getMeasureDataforBase(ArrayList outputLineDataInArrayList,
			Hashtable positionHT) {

		String methodName = methodNameTemplate("getMeasureDataforBase");

		Enumeration enumOrder = positionHT.keys();

		String alis = "";

		String paName = "";

		String paVal = "";

		String reqCompRcfg = "";

		String effCmpResr = "";

		String effSrvrResr = "";

		String effNextTask = "";

		String key = "";

		int posHt = 0;

		String value = "";

		ArrayList tmpArrayList = new ArrayList();

		// Each known column is read from the row at its header index; blank or null cells become
		// "-", and columns missing from the header leave their variable as "".
		while (enumOrder != null && enumOrder.hasMoreElements()) {

			key = (String) enumOrder.nextElement();

			posHt = ((Integer) positionHT.get(key)).intValue();

			value = (String) outputLineDataInArrayList.get(posHt);

			value = (value != null && value.trim().length() != 0) ? value
					.trim() : "-";

			if (key.equalsIgnoreCase("PA_ALIAS")) {

				alis = value;

			} else if (key.equalsIgnoreCase("PA_NAME")) {

				paName = value;
			} else if (key.equalsIgnoreCase("PA_VALUE")) {

				paVal = value;
			} else if (key.equalsIgnoreCase("PA_REQ_COMP_RCFG")) {

				reqCompRcfg = value;
			} else if (key.equalsIgnoreCase("PA_EFF_CMP_RSTRT")) {

				effCmpResr = value;
			} else if (key.equalsIgnoreCase("PA_EFF_SRVR_RSTRT")) {

				effSrvrResr = value;
			} else if (key.equalsIgnoreCase("PA_EFF_NEXT_TASK")) {

				effNextTask = value;
			}

			printOut(methodName + "  Key :" + key + " value in posHt :" + posHt
					+ "  ,Value in al :" + value);

		}

		// The list order is name, value, next task, component restart, server restart, component
		// reconfiguration. Row alias "Lang", name "Language", value "Y" and flags "N","Y","-","N"
		// give [Language, Yes, No, Yes, -, No].
		tmpArrayList.add(paName);

		// The value is translated only when it is exactly one letter, Y or N, so longer values
		// such as "YES" pass through unchanged.
		if (paVal.trim().length() == 1) {
			if (paVal.equalsIgnoreCase("Y") || paVal.equalsIgnoreCase("N")) {
				paVal = checkYesAndNo(paVal);
			}
		}

		tmpArrayList.add(paVal);

		tmpArrayList.add(checkYesAndNo(effNextTask));

		tmpArrayList.add(checkYesAndNo(effCmpResr));

		tmpArrayList.add(checkYesAndNo(effSrvrResr));

		tmpArrayList.add(checkYesAndNo(reqCompRcfg));

		// A later row with the same alias replaces the earlier one.
		siebelMeasureHash.put(alis, tmpArrayList);

		printOut(methodName + "  Key :" + alis + " tmpArrayList  :"
				+ tmpArrayList);

		printOut(methodName
				+ "------------------------------------------------------------------------------------------------------------------");
	}

	/**
	 * Turns Y or y into "Yes" and N or n into "No"; null, blank and any other text come back
	 * unchanged.
	 */
	protected String checkYesAndNo(String value) {

		if (value != null && value.trim().length() > 0) {
			if (value.equalsIgnoreCase("Y")) {
				value = "Yes";
			} else if (value.equalsIgnoreCase("N")) {
				value = "No";
			}
		}

		return value;

	}

	/**
	 * 
	 * Retrive measure data from the MeasureHashtable
	 * 
	 * Return result hash
	 */

	Hashtable getMeasureData(Hashtable measureHT) {

		// Always returns a table, empty when the input is null, empty or fails part way.
		Hashtable resultHT = new Hashtable();

		String methodName = methodNameTemplate("getMeasureData");

		printOut(methodName + "MeasureHT after collected information : "
				+ measureHT);

		try {
			if (measureHT != null && !measureHT.isEmpty()
					&& measureHT.size() > 0) {

				Enumeration enum_Keys = measureHT.keys();

				if (enum_Keys != null && enum_Keys.hasMoreElements()) {

					while (enum_Keys != null && enum_Keys.hasMoreElements()) {

						String reportingKey = (String) enum_Keys
								.nextElement();

						ArrayList MeasureDataArrayList = (ArrayList) measureHT
								.get(reportingKey);

						printOut(methodName + "MeasureDataArrayList "
								+ MeasureDataArrayList);

						// Index 0 is the parameter name placed first by getMeasureDataforBase.
						String info = (String) MeasureDataArrayList.get(0);

						printOut(methodName + "info " + info);

						printOut(methodName + "Info name for resultHT :"
								+ info + ", MeasureDataArrayList "
								+ MeasureDataArrayList);

						// Removes the name from the stored list itself, so the input table is
						// changed and each stored list must pass through here only once.
						MeasureDataArrayList.remove(0);

						// Keys by parameter name; when two aliases share a name, only the one
						// enumerated last remains.
						resultHT.put(info, MeasureDataArrayList);
					}
				} else {

					printOut(methodName
							+ "There is no iterations for measureHT  !!!!!!!!!!!!");
				}
			} else {

				printOut(methodName
						+ "There is no metrics not found !!!!!!!!!!!!");
			}

			printOut(methodName + "resultHT " + resultHT);

		} catch (Exception e) {

			printOutStackTrace(methodName + "Error", e);

		}

		return resultHT;

	}

	/**
	 * This method helps to debug(individual) ,SiebelEntSvrConfigBase
	 */

	public static void main(String[] args) {

		// Decrypted before construction, as the constructor reads the parameters.
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		// Runs one collection cycle; its output appears only when the debug parameter is true or
		// yes.
		SiebelEntSvrConfigBase sebBase = new SiebelEntSvrConfigBase(args);
		sebBase.setData();
	}

	private ArrayList getExecCmd(String command) {
		String methodName = methodNameTemplate("getExecCmd");
		ArrayList outputTable = new ArrayList();
		outputTable = egutil.getExecOutputLines(command, 120L, command, false);

		ArrayList outputList = null;
		ArrayList errList = null;
		// Element 0 is expected to hold the standard output lines and element 1 the error lines;
		// error lines are only logged, and null is returned when there are fewer than two lists or
		// no output list.
		if (outputTable == null || outputTable.size() < 2) {
			return null;
		}
		if (outputTable.size() >= 2) {
			outputList = (ArrayList) outputTable.get(0);
			errList = (ArrayList) outputTable.get(1);
			if (errList != null) {
				printOut(methodName + " Error arrayList : " + errList);
			}
			if (outputList == null) {
				printOut(methodName + " OutArrayList :" + outputList);
				return null;
			}
		}
		return outputList;
	}

	private void deleteScript() {

		String methodName = methodNameTemplate("deleteScript");

		try {

			// Must match the script path built in setData and createStatsScript: /opt/egurkha/tmp/
			// then reportingName, portNo and the file name joined by underscores, ending in .sh.
			File file = new File("/opt/egurkha/tmp/" + reportingName + "_"
					+ portNo + "_" + ENTERPRISE_SERVER_COMMAND_FILE_NAME
					+ ".sh");

			if (file.exists()) {
				file.delete();
			}

		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}

	}

	/**
	 * Helps to create Temporary script for performing srvrmgr command in UNIX
	 */
	private boolean createStatsScript() {

		try {

			File file = new File("/opt/egurkha/tmp/" + reportingName + "_"
					+ portNo + "_" + ENTERPRISE_SERVER_COMMAND_FILE_NAME
					+ ".sh");

			PrintWriter out = null;

			// An existing script is reused as it is, without being rewritten.
			if (file.exists()) {
				return true;
			} else {
				try {
					// The file is created owner-only, rwx------, before anything is written; if
					// the file appears in the meantime, Files.createFile throws, the catch below
					// runs and false is returned.
					Files.createFile(file.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));
					out = new PrintWriter(new FileWriter("/opt/egurkha/tmp/"
							+ reportingName + "_" + portNo + "_"
							+ ENTERPRISE_SERVER_COMMAND_FILE_NAME + ".sh"));

					out.println("#!/bin/sh");

					// AIX reads library paths from LIBPATH and other systems from LD_LIBRARY_PATH;
					// both then source siebenv.sh from the install directory.
					if (EgUtilities.getOSName().equalsIgnoreCase("AIX")) {
						out.println("LIBPATH=.:" + shellQuote(path + "lib") + ":/opt/egurkha/lib:$LIBPATH");
						out.println("export LIBPATH");
						out.println(". " + shellQuote(path + "siebenv.sh"));
					} else {
						out.println("LD_LIBRARY_PATH=.:" + shellQuote(path + "lib") + ":/opt/egurkha/lib:$LD_LIBRARY_PATH");
						out.println("export LD_LIBRARY_PATH");
						out.println(". " + shellQuote(path + "siebenv.sh"));
					}

					// Every value is passed through shellQuote, so spaces or shell characters in
					// paths, names or the password stay literal.
					out.println(shellQuote(path + "bin/srvrmgr") + " -g " + shellQuote(host) + " -e "
							+ shellQuote(entSvr) + " -u " + shellQuote(user) + " -p " + shellQuote(pwd)
							+ " -l ENU -k \"" + SIEBEL_COMMAND_DELIMITER
							+ "\" -c " + "\"" + ENTERPRISE_SERVER_COMMAND
							+ "\"");

					out.println("");
					out.close();

					// Errors reported by chmod are only logged and do not make the method fail.
					String command = "chmod 700 /opt/egurkha/tmp/"
							+ reportingName + "_" + portNo + "_"
							+ ENTERPRISE_SERVER_COMMAND_FILE_NAME + ".sh";

					ArrayList tabData = egutil.getExecOutputLines(command);

					if (tabData != null) {
						ArrayList errList = (ArrayList) tabData.get(1);
						if (errList != null && errList.size() > 0) {
							putErrorMessageToLogfile("Siebel "
									+ ENTERPRISE_SERVER_COMMAND_FILE_NAME
									+ " File permission  Temp script File permission error "
									+ errList);
						}
					}
				} catch (Exception e) {
					printOutStackTrace("Siebel "
							+ ENTERPRISE_SERVER_COMMAND_FILE_NAME
							+ " File permission , Temp script File permission error ",
							e);
					// Returning false makes setData fall back to the inline srvrmgr command.
					return false;
				} finally {
					try {
						if (out != null)
							out.close();
					}

					catch (Exception ee) {
					}
				}
			}

		} catch (Exception e) {
			printOutStackTrace("General  error ", e);
		}

		return true;
	}

	/**
	 * Wraps the value in single quotes and rewrites each embedded quote as '\'': it's becomes
	 * 'it'\''s'. Through String.valueOf, null becomes 'null'.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Wraps the value in double quotes and doubles each embedded one: a"b becomes "a""b".
	 */
	private static String cmdQuote(String value) {
		return "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
	}

	public void printOut(String message, boolean Odebug) {

		if (Odebug) {
			// The prefix carries entity, reportingName and a timestamp, so interleaved output from
			// several instances can be told apart.
			System.out.println(" >> [ " + entity + " ] : [ " + reportingName
					+ " ] : [ " + mySDF.format(new Date()) + " ] : >> "
					+ message);
		}

	}

	public void printOut(String message) {
		printOut(message, debug);
	}

	public void putErrorMessageToLogfile(String message) {

		logToErrorFile("ERROR :", reportingName + " : " + entity, message);

	}

	public void putInfoMessageToLogfile(String message) {

		logToErrorFile("INFO :", reportingName + " : " + entity, message);
	}

	public void putWarningMessageToLogfile(String message) {

		logToErrorFile("WARNING :", reportingName + " : " + entity, message);
	}

	/**
	 * "setData" becomes "[setData] :", the prefix used on every log line.
	 */
	protected String methodNameTemplate(String methodName) {
		return "[" + methodName + "] :";
	}

	/*
	 * 
	 * helps to find complete exception in the stack trace ,and it will print
	 * error and egurkha log file
	 */

	public void printOutStackTrace(String methodName, Exception e) {

		// Captures the full stack trace as text; if that fails, only e.toString() is appended. The
		// result goes to the console when debug is on and always to the error log.
		String printvalue = "[StackTrace] :" + methodName + " :";
		PrintWriter out = null;
		try {
			StringWriter buffer = new StringWriter();
			out = new PrintWriter(buffer);
			e.printStackTrace(out);
			printvalue += buffer.toString();
			out.close();
		} catch (Exception ex) {
			printvalue += e.toString();
		}

		printOut(printvalue);
		putErrorMessageToLogfile(printvalue);

	}

}
