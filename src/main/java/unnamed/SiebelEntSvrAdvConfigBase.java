/*
 * Collects enterprise parameter settings by running the srvrmgr tool with "list advanced ent param
 * " and turning its delimited output into a table keyed by parameter alias. The constructor
 * normalises the install path for the detected OS, and setData runs the tool at most about once
 * per measure period per reporting name. The parsed table is cached in static hashtables shared by
 * all instances in the JVM, and getData later reads it back under the same lock. On Unix the
 * command goes through a temporary shell script that is written, run and then deleted.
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

public class SiebelEntSvrAdvConfigBase extends GenericTest {

	/**
	 * Maps reportingName to a Long with the millisecond time of the last collection; setData reads
	 * it to decide whether the data is stale.
	 */
	private static Hashtable ht_lastTime = new Hashtable();
	/**
	 * Maps reportingName to the most recent parameter table; every read and write in this class
	 * happens inside a synchronized block on syncString2.
	 */
	protected static Hashtable ht_ht_monValues = new Hashtable();
	/**
	 * Maps targetHost to a per-host String used as a lock, so collections for one host run one at
	 * a time while different hosts run in parallel.
	 */
	private static Hashtable syncHash = new Hashtable();
	/**
	 * Built with new String so it is a distinct object, not the interned literal, and locks on it
	 * are not shared with unrelated code using the same text.
	 */
	private static final String syncString = new String(
			"SiebelEntSvrConfObj1");
	/**
	 * Guards ht_ht_monValues and ht_lastTime.
	 */
	private static final String syncString2 = new String(
			"SiebelEntSvrConfObj2");

	Hashtable measureData = new Hashtable();
	private static final String ENTERPRISE_SERVER_COMMAND = "list advanced ent param ";
	private static final String ENTERPRISE_SERVER_COMMAND_FILE_NAME = "siebel_ent_adv_config";
	protected static final String DEBUG_COMPUTE_MEASURE_METHOD_NAME = "[debugComputeMeasures] :";
	private static final int ASCII_CODE_FOR_SPACE = 32;
	private static final String SPACE = new String(" ");
	/**
	 * Passed to srvrmgr as the column separator; output rows containing it are treated as data
	 * rows and split on it.
	 */
	private static final String SIEBEL_COMMAND_DELIMITER = "*#";
	
	private static String myDatePattern = "dd/MM/yy hh:mm:ss";
	private static SimpleDateFormat mySDF = new SimpleDateFormat(myDatePattern);

	private static final int DEFAULT_CMD_TIME_OUT_SECONDS = 60;

	protected int cmd_time_out = DEFAULT_CMD_TIME_OUT_SECONDS;
	private String path = null;
	private String host = null;
	private String entSvr = null;
	private String user = null;
	private String pwd = null;
	private String serverName = null;
	ArrayList tempAl = new ArrayList();

	/**
	 * True when os.name matched one of the Windows patterns; it selects cmd.exe and backslash
	 * paths over a shell script and forward slashes.
	 */
	boolean isWin = false;

	private EgTestInfo testInfo = new EgTestInfo("agent");

	EgUtilities egutil = EgUtilities.createInstance();

	/**
	 * Table built during one collection: alias maps to [name, value, next task, component restart,
	 * server restart, component reconfigure].
	 */
	Hashtable siebelMeasureHash = new Hashtable();

	// ************************ constructor **********************************

	public SiebelEntSvrAdvConfigBase(String[] allArgs) {

		// Parameters are read from the superclass after it has parsed allArgs.
		super(allArgs);

		String methodName = methodNameTemplate("Constructor");

		isDynamicInfoTest = true;

		path = getValueForParam("InstallDirectory");
		host = getValueForParam("GateWayServer");
		entSvr = getValueForParam("EnterpriseServer");
		user = getValueForParam("UserName");
		pwd = getValueForParam("Password");
		serverName = getValueForParam("SiebelServerName");
		
		String osName;
		String os_name_prop = System.getProperty("os.name");
		if (os_name_prop != null) {
			osName = os_name_prop.trim().toLowerCase();
		}
		else {
			osName = "";
		}
		// os.name has already been lower-cased, so the match is against lower-case text.
		if (osName.indexOf("win") >= 0 || osName.indexOf("VISTA") >= 0 || osName.indexOf("2008") >= 0
				|| osName.indexOf("2012") >= 0 || osName.indexOf(" 7") >= 0 || osName.indexOf(" 8") >= 0
				|| osName.indexOf(" 10") >= 0 || osName.indexOf("2016") >= 0 || osName.indexOf("2019") >= 0) {
			isWin = true;
			printOut(methodName + " OS name is " + osName);
		}

		// Only the values "true" or "yes", in any case, turn debug output on; any other value
		// leaves it off.
		String debugStr = getValueForParam("debug");
		if (debugStr != null
				&& (debugStr.equalsIgnoreCase("true") || debugStr
						.equalsIgnoreCase("yes"))) {
			debug = true;
		}

		// Ensures path ends in exactly one separator of the local style so "bin..." can be
		// appended, e.g. "C:/app/srv" on Windows becomes "C:\app\srv\" and "/app/srv" on Unix
		// becomes "/app/srv/".
		if (isWin) {
			path = path.replace('/', '\\');
			if (!path.endsWith("\\"))
				path += "\\";
		} else {
			path = path.replace('\\', '/');
			if (!path.endsWith("/"))
				path += "/";
		}

	}

	// ************************end of constructor **********************************

	// ************************ setData **********************************

	protected void setData() {
		String methodName = methodNameTemplate("setData");
		try {

			long start = System.currentTimeMillis();
			int cindex = 0;

			boolean dataStatus = true;

			// Agentless mode and a blank reporting name both return before any lock is taken or
			// any command is run.
			if (meAgentless) {

				printOut(methodName
						+ "This test only support agent based ");
				return;
			}

			if (reportingName == null || reportingName.trim().length() == 0) {
				printOut(methodName
						+ "Reporting name value is empty or null ,so test returning  ");
				return;
			}

			printOut(methodName + "Entered in setData() block");

			// Double-checked creation of the per-host lock: the unlocked read is the fast path,
			// and the second read under syncString prevents two threads from both storing a lock
			// object for the same host.
			String mySync = (String) syncHash.get(targetHost);
			if (mySync == null || mySync.trim().length() == 0) {

				synchronized (syncString) {

					mySync = (String) syncHash.get(targetHost);

					if (mySync == null) {
						syncHash.put(targetHost, new String(targetHost));

						mySync = (String) syncHash.get(targetHost);
						printOut(methodName + "mySync value is :" + mySync);
					}

				}
			}

			synchronized (mySync) {

				long now = System.currentTimeMillis();

				Long lastTimeLong = null;
				try {
					lastTimeLong = (Long) ht_lastTime.get(reportingName);
				} catch (Exception e) {
					printOut(methodName
							+ "Error "+e);
				}
				long lastTime = 0;
				if (lastTimeLong != null)
					lastTime = lastTimeLong.longValue();

				// Freshness test: with measurePeriod 300000 the threshold is 270000, so a call
				// 200000 after the last stamp keeps the cached table and runs nothing, while one
				// 280000 later collects again.
				if ((now - lastTime) >= (0.9 * measurePeriod)) {

					dataStatus = false;

					long newNow = now;

					// Claims this collection cycle by stamping ht_lastTime now and clearing the
					// old table, so a concurrent caller for the same reporting name sees fresh
					// time and no stale data.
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

							ht_lastTime.put(reportingName, new Long(newNow));

						} catch (Exception e) {

							printOutStackTrace(methodName
									+ "Error ", e);
							return;

						}
					}

				} else {
					// Another caller collected recently; the cached table is left for getData.
					dataStatus = true; // non-fresh

				}

				printOut(methodName + " data status : "
						+ dataStatus);
				// The new table is a new object, so the one already published under reportingName
				// is not changed while this run fills its replacement.
				if (!dataStatus) {

					// Create a new measure hashtable to be used as
					// the
					// destination for the current snapshot
					siebelMeasureHash = new Hashtable();

					try {

						String command = "";
						String commandForDisplay = "";
						boolean deleteScript = false;

						ArrayList execCmd = null;

						if (isWin) {

							// The whole srvrmgr invocation is wrapped in an outer pair of quotes
							// after cmd.exe /c so the quoted executable path and the quoted /c
							// command both reach the program intact.
							command = "cmd.exe /c \"\"" + path + "bin\\srvrmgr.exe\" /g "
									+ host + " /e " + entSvr + " /s "
									+ serverName + " /u " + user + " /p "
									+ pwd + " /l ENU /k \""
									+ SIEBEL_COMMAND_DELIMITER + "\" /c "
									+ "\""
									+ ENTERPRISE_SERVER_COMMAND
									+ "\"\"";
							// Same command with the password shown as *** for the log line below.
							commandForDisplay = "cmd.exe /c " + path + "bin\\srvrmgr.exe /g "
									+ host + " /e " + entSvr + " /s "
									+ serverName + " /u " + user
									+ " /p *** /l ENU  /k \""
									+ SIEBEL_COMMAND_DELIMITER + "\" /c  "
									+ "\""
									+ ENTERPRISE_SERVER_COMMAND
									+ "\"";

						} else {
							deleteScript = true;

							// When the script is written, the command is just its path and
							// commandForDisplay stays empty; on failure the tool is invoked
							// directly with the same arguments.
							if (createStatsScript() == true)

								command = "/opt/egurkha/tmp/" + reportingName
								 + "_" + portNo + "_"
								+ ENTERPRISE_SERVER_COMMAND_FILE_NAME + ".sh";

							else {

								command = path + "bin/srvrmgr -g " + host
										+ " -e " + entSvr + " -u " + user
										+ " -p " + pwd + " -l ENU -k \""
										+ SIEBEL_COMMAND_DELIMITER + "\" -c "
										+ "\""
										+ ENTERPRISE_SERVER_COMMAND + "\"";
								commandForDisplay = path + "bin/srvrmgr -g " + host
										+ " -e " + entSvr + " -u " + user
										+ " -p ***" + " -l ENU -k \""
										+ SIEBEL_COMMAND_DELIMITER + "\" -c "
										+ "\"" + ENTERPRISE_SERVER_COMMAND
										+ "\"";
							}
						}
						printOut(methodName + "  command is "+commandForDisplay) ;
						execCmd = getExecCmd(command);

						// On Unix the script file is removed after each run, so the next
						// collection writes it again.
						if (deleteScript) {
							deleteScript();

						}
						printOut(methodName + " output is :" + execCmd);
						ArrayList outArray = new ArrayList();

						//index locations of the PA fields   
						Hashtable keyPositionHt = new Hashtable();

						// Parsing relies on the header row arriving before data rows, because
						// column positions come from it; an exception on any row ends parsing
						// here, and rows parsed so far are still published below.
						for (int i = 0; i < execCmd.size(); i++) {

							String inline = (String) execCmd.get(i);

							// only rows holding the delimiter are data rows; others
							// like ' "Session encrypted" "Unknown"' are skipped
							if (inline != null && inline
									.indexOf(SIEBEL_COMMAND_DELIMITER) >= 0)
							{

								inline = inline.trim();
								//gets index locations of the PA fields 
								if ((inline.indexOf("PA_ALIAS") > -1)
										&& (inline.indexOf("PA_NAME") > -1)) {

									// Cuts off everything from the last delimiter, so a trailing
									// "*#" does not produce an empty extra token.
									inline = inline.substring(0, inline.lastIndexOf(SIEBEL_COMMAND_DELIMITER));
									keyPositionHt = getOrderList(testInfo.egTokenizer(inline, SIEBEL_COMMAND_DELIMITER));
									printOut(methodName + "positionHT "+  keyPositionHt);

								} else {

									// Data rows are cut the same way as the header so token
									// indexes line up with the positions from getOrderList.
									inline = inline.substring(0, inline.lastIndexOf(SIEBEL_COMMAND_DELIMITER));	
									
									ArrayList outputLineDataInArrayList = testInfo.egTokenizer(inline, SIEBEL_COMMAND_DELIMITER);
									printOut(methodName + "outputLineDataInArrayList " + outputLineDataInArrayList);
									getMeasureDataforBase(outputLineDataInArrayList, keyPositionHt); 

								}

							} else if(inline != null) {

								printOut(methodName
										+ " Command header or footer information  :"
										+ inline);

							}
						}
						printOut(methodName + "SiebelMeasureHash " + siebelMeasureHash);
					} catch (Exception ee) {

						printOutStackTrace(methodName
								+ "Error ", ee);
					}

					// Publishing happens even when the command or parsing failed, so the stored
					// table may be empty or partial, and the time stamp is refreshed to the end of
					// this run.
					synchronized (syncString2) {

						try {

							if (ht_ht_monValues == null)
								ht_ht_monValues = new Hashtable();

							ht_ht_monValues
							.put(reportingName, siebelMeasureHash);

							ht_lastTime.put(reportingName, new Long(System
									.currentTimeMillis()));

						} catch (Exception ee) {
							printOutStackTrace(methodName + " Exception while setting data values  ",ee);
						}
					}

				}

				printOut(methodName + "setData took "
						+ (System.currentTimeMillis() - start) + "ms.");

			}

		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
		}
	}

	/**
	 * Returns the table cached for reportingName, or null when there is none or it is empty; it
	 * never runs the command itself.
	 */
	protected Hashtable getData() {

		String methodName = methodNameTemplate("getData");

		Hashtable measureTH = null;
		printOut(methodName+"ht_ht_monValues "+ht_ht_monValues);

		synchronized (syncString2) {
			try {

				if (ht_ht_monValues == null)
					return null;

				Hashtable measureTransformataion = (Hashtable) ht_ht_monValues
						.get(reportingName);

				if (measureTransformataion != null && measureTransformataion.size() != 0) {
					return measureTransformataion;
				}

				printOut(methodName
						+ "No data for " + entity);
				return null;

			} catch (Exception e) {
				printOutStackTrace(methodName
						+ "Exception in getData : " ,e);
				return null;
			}

		}
	}

	/**
	 * Builds a map from known column name to its token index, matching names case-insensitively;
	 * unknown columns are ignored, and a null or empty token list gives null.
	 */
	Hashtable getOrderList(ArrayList outelemnts) {
		if (outelemnts != null && outelemnts.size() != 0) {
			Hashtable posHt = new Hashtable();

			String methodName = methodNameTemplate("getOrderList");

			try {

				// For example, tokens [PA_ALIAS, PA_VALUE, PA_NAME] give PA_ALIAS->0, PA_VALUE->1,
				// PA_NAME->2; a repeated column name keeps its last index.
				for (int i = 0; i < outelemnts.size(); i++) {

					String key = outelemnts.get(i).toString().trim();

					if (key.equalsIgnoreCase("PA_ALIAS")) {
						posHt.put("PA_ALIAS", new Integer(i));
					} else if (key.equalsIgnoreCase("PA_NAME")) {
						posHt.put("PA_NAME", new Integer(i));
					} else if (key.equalsIgnoreCase("PA_VALUE")) {
						posHt.put("PA_VALUE", new Integer(i));
					} else if (key.equalsIgnoreCase("PA_EFF_NEXT_TASK")) {
						posHt.put("PA_EFF_NEXT_TASK", new Integer(i));
					} else if (key.equalsIgnoreCase("PA_EFF_CMP_RSTRT")) {
						posHt.put("PA_EFF_CMP_RSTRT", new Integer(i));
					} else if (key.equalsIgnoreCase("PA_EFF_SRVR_RSTRT")) {
						posHt.put("PA_EFF_SRVR_RSTRT", new Integer(i));
					} else if (key.equalsIgnoreCase("PA_REQ_COMP_RCFG")) {
						posHt.put("PA_REQ_COMP_RCFG", new Integer(i));
					}
				}

			} catch (Exception e) {
				printOutStackTrace(methodName + "Error", e);
			}

			return posHt;
		}
		return null;
	}

	/**
	 * Reads one data row through the position map and adds one entry to siebelMeasureHash under
	 * the row's alias, replacing any earlier row with the same alias.
	 */
	void getMeasureDataforBase(ArrayList testTitles, Hashtable posHt) {

		String methodName = methodNameTemplate("getMeasureDataforBase");
		// Only columns found in the header are read; a column absent from the header leaves its
		// field as the empty string.
		Enumeration keys = posHt.keys();

		String key = "";
		String infoName = "";
		String paName = "";
		String paValue = "";
		String reqCompRcfg = "";
		String effCmpRstrt = "";
		String effSrvrRstrt = "";
		String effNextTask="";

		ArrayList measueDataArrayList = new ArrayList();

		while (keys != null && keys.hasMoreElements()) {

			key = (String) keys.nextElement();

			int posLoc = ((Integer) posHt.get(key)).intValue();
			String value = (String) testTitles.get(posLoc);

			// Blank or missing cells become "-" so every slot in the result list holds a non-empty
			// value.
			if (value == null || value.trim().length() == 0) {

				value = "-";
			} else {
				value = value.trim();
			}
			
			if (key.equalsIgnoreCase("PA_ALIAS")) {
				infoName = value;
			} else if (key.equalsIgnoreCase("PA_NAME")) {
				paName = value;
			} else if (key.equalsIgnoreCase("PA_VALUE")) {
				paValue = value;
			} else if (key.equalsIgnoreCase("PA_REQ_COMP_RCFG")) {
				reqCompRcfg = value;
			} else if (key.equalsIgnoreCase("PA_EFF_CMP_RSTRT")) {
				effCmpRstrt = value;
			} else if (key.equalsIgnoreCase("PA_EFF_SRVR_RSTRT")) {
				effSrvrRstrt = value;
			} else if (key.equalsIgnoreCase("PA_EFF_NEXT_TASK")) {
				effNextTask = value;
			}
			printOut(methodName +  "  Key :"+key+ " value in posHt :"+posLoc+"  ,Value in al :"+ value);
		}
		
		// Fixed output order: name, value, next task, component restart, server restart, component
		// reconfigure; getMeasureData depends on the name being first.
		measueDataArrayList.add(paName);
		// a single-letter Y/N parameter value is shown as Yes/No
		if (paValue.trim().length() == 1 && (paValue.equalsIgnoreCase("Y") || paValue.equalsIgnoreCase("N"))) {
			paValue = checkYesAndNo(paValue);
		}
		measueDataArrayList.add(paValue);
		measueDataArrayList.add(checkYesAndNo(effNextTask));
		measueDataArrayList.add(checkYesAndNo(effCmpRstrt));
		measueDataArrayList.add(checkYesAndNo(effSrvrRstrt));
		measueDataArrayList.add(checkYesAndNo(reqCompRcfg));
		siebelMeasureHash.put(infoName, measueDataArrayList);
		printOut(methodName + "  Key :"+infoName+ " tmpArrayList  :"+ measueDataArrayList);	
		printOut(methodName + "------------------------------------------------------------------------------------------------------------------");	

	}

	/**
	 * Maps "Y"/"y" to "Yes" and "N"/"n" to "No"; any other value, including "-", empty and null,
	 * is returned unchanged.
	 */
	protected String checkYesAndNo(String val) {

		if (val != null && val.trim().length() > 0){
			if (val.equalsIgnoreCase("Y")) {
				val = "Yes";
			} else if (val.equalsIgnoreCase("N")) {
				val = "No";
			}
		}
		return val;
	}

	/**
	 * Rekeys the collected table by parameter name: for example alias A -> [N, V, Yes, No, No,
	 * Yes] becomes N -> [V, Yes, No, No, Yes].
	 */
	Hashtable getMeasureData(Hashtable testData) {

		Hashtable resultHT = new Hashtable();
		String methodName = methodNameTemplate("getMeasureData");
		printOut(methodName + "MeasureHT after collected information : " + testData);


		try {
			if (testData != null && !testData.isEmpty() && testData.size() > 0) {
				Enumeration testKeyEnum = testData.keys();
				if (testKeyEnum != null && testKeyEnum.hasMoreElements()) {
					while (testKeyEnum != null && testKeyEnum.hasMoreElements()) {
						// Each list's first element is removed in place, so the lists in testData
						// no longer start with the name after this call.
						ArrayList MeasureDataArrayList = (ArrayList) testData.get((String) testKeyEnum.nextElement());
						printOut(methodName + "MeasureDataArrayList " + MeasureDataArrayList);

						String info = (String) MeasureDataArrayList.get(0);
						printOut(methodName + "info " + info);		
						printOut(methodName +
								"Info name for resultHT :" + info+", MeasureDataArrayList "+MeasureDataArrayList );	
						MeasureDataArrayList.remove(0);

						// Two aliases that share a parameter name leave only the one enumerated
						// last.
						resultHT.put(info, MeasureDataArrayList);

					}
				}else {
					printOut(methodName +"There is no iterations for measureHT  !!!!!!!!!!!!");
				}
			}
			else {
				printOut(methodName + "There is no metrics not found !!!!!!!!!!!!");
			}

			printOut(methodName + "resultHT "+ resultHT);					



		} catch (Exception ee) {
			printOutStackTrace(methodName + "Error", ee);
		}
		// Returns an empty table, never null, when there is no input or an exception occurs.
		return resultHT;
	}

	public static void main(String[] args) {

		// The value following -password is replaced with the result of EgCrypt.decrypt before the
		// arguments reach the constructor, and only the first -password is handled.
		for (int k = 0; k < args.length; k++) {

			if (args[k].equalsIgnoreCase("-password")) {
				args[k + 1] = EgCrypt.decrypt(args[k + 1]);
				break;
			}
		}
		SiebelEntSvrAdvConfigBase conf = new SiebelEntSvrAdvConfigBase(args);
		// Runs a single collection; the result is only visible through debug output.
		conf.setData();
	}

	/**
	 * Returns the standard output lines of the command, or null when the executor gives back fewer
	 * than two lists or a null output list; any error list is only logged.
	 */
	private ArrayList getExecCmd(String command) {
		String methodName = methodNameTemplate("getExecCmd");
		ArrayList list = new ArrayList();
		list = egutil.getExecOutputLines(command, 120L, command, false);
		ArrayList outArray = null;
		ArrayList errArray = null;
		// Element 0 holds the output lines and element 1 the error lines.
		if(list != null && list.size() >= 2)
		{
			outArray = (ArrayList)list.get(0);
			errArray = (ArrayList)list.get(1);
			if (errArray != null) {
				printOut(methodName + " Error arrayList : " + errArray);				
			}
			
			if (outArray == null) {
				printOut(methodName + " OutArrayList :" + outArray);				
				return null;
			}			
			
			return outArray;
		}else{
			return null;
		}
	}

	/**
	 * Removes the same script path that createStatsScript builds from reportingName and portNo; a
	 * missing file is not an error.
	 */
	private void deleteScript() {

		String methodName = methodNameTemplate("deleteScript");
		File tempFile = null;
		try {

			tempFile = new File("/opt/egurkha/tmp/" + reportingName + "_"
					+ portNo + "_" + ENTERPRISE_SERVER_COMMAND_FILE_NAME
					+ ".sh");
			if (tempFile.exists()) {
				tempFile.delete();
			}
			tempFile = null;
		} catch (Exception e) {
			printOutStackTrace(methodName + "Error", e);
			tempFile = null;
		}

	}

	/**
	 * Returns true when the script exists or was written, and false only when creating or writing
	 * it throws, which makes setData fall back to invoking srvrmgr directly.
	 */
	private boolean createStatsScript() {
		PrintWriter pw = null;

		try {

			File tempFile = new File("/opt/egurkha/tmp/" + reportingName + "_"
					+ portNo + "_" + ENTERPRISE_SERVER_COMMAND_FILE_NAME
					+ ".sh");
			// An existing file is reused as it stands and is not rewritten.
			if (tempFile.exists()) {
				return true;
			}
			try {
				// Creates the file with owner-only permissions from the start; it throws if the
				// file has appeared since the check above, which returns false.
				Files.createFile(tempFile.toPath(), PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rwx------")));

				pw = new PrintWriter(new FileWriter("/opt/egurkha/tmp/"
						+ reportingName + "_" + portNo + "_"
						+ ENTERPRISE_SERVER_COMMAND_FILE_NAME + ".sh"));
				pw.println("#!/bin/sh");
				// AIX takes its library search path from LIBPATH and other Unix systems from
				// LD_LIBRARY_PATH; the environment script from the install directory is then
				// sourced in both cases.
				if (EgUtilities.getOSName().equalsIgnoreCase("AIX")) {
					pw.println("LIBPATH=.:" + shellQuote(path + "lib")
							+ ":/opt/egurkha/lib:$LIBPATH");
					pw.println("export LIBPATH");

					pw.println(". " + shellQuote(path + "siebenv.sh"));

				} else {
					pw.println("LD_LIBRARY_PATH=.:" + shellQuote(path + "lib")
							+ ":/opt/egurkha/lib:$LD_LIBRARY_PATH");
					pw.println("export LD_LIBRARY_PATH");
					pw.println(". " + shellQuote(path + "siebenv.sh"));
				}

				// Every value taken from parameters is shell-quoted so spaces or shell characters
				// in paths or credentials are passed as literal text.
				pw.println(shellQuote(path + "bin/srvrmgr") + " -g " + shellQuote(host) + " -e "
						+ shellQuote(entSvr) + " -u " + shellQuote(user) + " -p " + shellQuote(pwd)
						+ " -l ENU -k \"" + SIEBEL_COMMAND_DELIMITER
						+ "\" -c " + "\""
						+ ENTERPRISE_SERVER_COMMAND + "\"");

				pw.println("");
				pw.close();

				// chmod output on its error list is written to the error log, but the method still
				// reports success.
				String command = "chmod 700 /opt/egurkha/tmp/"
						+ reportingName + "_" + portNo + "_"
						+ ENTERPRISE_SERVER_COMMAND_FILE_NAME + ".sh";

				ArrayList errList = egutil.getExecOutputLines(command);
				if (errList != null) {
					ArrayList outputDisplayAl = (ArrayList) errList.get(1);

					if (outputDisplayAl != null && outputDisplayAl.size() > 0) {
						putErrorMessageToLogfile("Siebel "
								+ ENTERPRISE_SERVER_COMMAND_FILE_NAME
								+ " File permission  Temp script File permission error "
								+ outputDisplayAl);
					}
				}
			} catch (Exception ex) {

				printOutStackTrace(
						"Siebel "
								+ ENTERPRISE_SERVER_COMMAND_FILE_NAME
								+ " File permission , Temp script File permission error ",
						ex);
				return false;
			} finally {

				try {
					if (pw != null) {
						pw.close();
					}
				}

				catch (Exception ev) {

				}
			}

		} catch (Exception exe) {
			printOutStackTrace("General  error ", exe);
			// An error outside the inner block is logged and still reported as success.
			return true;
		}
		return true;
	}

	/**
	 * Wraps the value in single quotes and rewrites each embedded quote as '\'' so the shell
	 * rejoins it, e.g. ab'c becomes 'ab'\''c'; null becomes 'null'.
	 */
	private static String shellQuote(String value) {
		String s = String.valueOf(value);
		return "'" + s.replace("'", "'\\''") + "'";
	}

	/**
	 * Prints the message when debug is enabled
	 * 
	 * @param message
	 */
	public void printOut(String message) {

		printOut(message, debug);
	}

	/**
	 * Prints the message with entity, reporting name and current time stamp
	 * to standard output
	 * 
	 * @param message
	 */
	public void printOut(String message, boolean bTrue) {
		// Output line format: " >> [ entity ] : [ reportingName ] : [ timestamp ] : >> message",
		// with the time in the dd/MM/yy hh:mm:ss pattern.
		if (bTrue) {
			System.out.println(" >> [ " + entity + " ] : "
					+ "[ " + reportingName + " ] : "
					+ "[ " + mySDF.format(new Date())
					+ " ] : >> " + message);
		}
	}

	/**
	 * Puts the message to Error log
	 * 
	 * @param message
	 */
	public void putErrorMessageToLogfile(String message) {
		// The source tag passed to the error log is "reportingName : entity".
		logToErrorFile("ERROR :", reportingName + " : "+ entity, message);
	}

	/**
	 * Puts info message into Error Log
	 * 
	 * @param message
	 */

	public void putInfoMessageToLogfile(String message) {
		logToErrorFile("INFO :", reportingName + " : "+entity , message);
	}

	/**
	 * Puts warning message into Error Log
	 * 
	 * @param message
	 */

	public void putWarningMessageToLogfile(String message) {
		logToErrorFile("WARNING :", reportingName + " : "+ entity, message);
	}

	/**
	 * Returns a methodName template for logging.
	 * 
	 * @param methodName
	 *            - Name of the method.
	 * 
	 * @return - String containing the template for logging.
	 */

	protected String methodNameTemplate(String methodName) {
		// Produces the log prefix used throughout, e.g. "setData" becomes "[setData] :".
		StringBuffer temp = new StringBuffer();
		temp.append("[");
		temp.append(methodName);
		temp.append("] :");

		return temp.toString();
	}

	/**
	 * Gathering the Stacktrace for exception message and printing to Error Log
	 */

	public void printOutStackTrace(String errorMessage, Exception errException) {

		StringBuffer temp = new StringBuffer();
		temp.append("[");
		temp.append("StackTrace");
		temp.append("] :");
		temp.append(errorMessage);
		temp.append(" :");

		StringWriter writer = null;
		PrintWriter printWriter = null;
		String stackTrace = null;

		try {
			writer = new StringWriter();
			printWriter = new PrintWriter(writer);

			// Falls back to the exception's toString if capturing the stack trace throws.
			errException.printStackTrace(printWriter);

			stackTrace = writer.toString();

			printWriter.close();
		} catch (Exception e) {
			stackTrace = errException.toString();
		}

		temp.append(stackTrace);
		printOut(temp.toString());
		// The trace always goes to the error log, while the console copy appears only when debug
		// is on.
		putErrorMessageToLogfile(temp.toString());
	}

}
