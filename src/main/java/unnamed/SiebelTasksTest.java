/*
 * Gathers per-component task measures for one server by running the srvrmgr tool and parsing its
 * delimited rows. The constructor must run first, because it reads the connection, timeout and
 * Oracle parameters and normalizes the install path. Each computeMeasures call first reads maximum
 * and running task counts per component. It then lists tasks, groups the rows by component alias,
 * and counts running tasks plus tasks that ended inside a window of 1.5 times the test interval.
 * Running tasks are linked to SQL text through a process:thread pair read from a log file and an
 * Oracle v$session/v$sql query made once per call.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This test performs the following tasks - 1. To get all details (Task name,
 * runmode, taskid, start time , end time ) for running, completed and completed
 * with error tasks. 2. Get maximum tasks for each component. 3. By using the
 * running taskid value, find the process and thread id in the task log file and
 * the Oracle query belonging to that task.
 */
public class SiebelTasksTest extends GenericTest {

	/**
	 * Install directory of srvrmgr. The constructor converts it to the platform separator and adds
	 * a trailing separator, so bin and lib names can be appended directly.
	 */
	private String path = null;
	/**
	 * Gateway, enterprise server, user and password values, passed as srvrmgr options on every
	 * command line and in every generated script.
	 */
	private String host = null;
	private String entSvr = null;
	private String user = null;
	private String pwd = null;

	/**
	 * Per-component result tables: each key is a component alias and each value a list of
	 * fieldSep-joined task lines, for running, completed and completed-with-error tasks
	 * respectively. computeMeasures recreates them on every call just before the task listing
	 * runs, so they only ever hold the latest cycle.
	 */
	public Hashtable ht_RunningTasks;
	public Hashtable ht_CompletedTasks;
	public Hashtable ht_CompletedErrorTasks;

	// variable for identifying Windows/unix
	boolean isWin = false;

	/**
	 * Gates the extra console tracing in computeMeasures and maxTaskList; it is assigned in the
	 * constructor.
	 */
	boolean debug = false;
	/**
	 * Server whose tasks and components are listed. It is used both as the /s or -s option and
	 * inside the list command text.
	 */
	private String serverName = null;

	/**
	 * Used to split each output row on the *# string into its column tokens.
	 */
	private EgTestInfo testInfo = new EgTestInfo("agent");
	/**
	 * Localized state names, refreshed at the start of each computeMeasures call. Every state
	 * comparison accepts either these values or fixed English literals.
	 */
	private String langEntry_completed = "";
	private String langEntry_completederror = "";
	private String langEntry_isrunning = "";
	private String langEntry_running = "";

	/**
	 * Runs external commands through getExecOutputLines and reports the OS name that selects the
	 * library path variable in generated scripts.
	 */
	EgUtilities egutil = EgUtilities.createInstance();
	/**
	 * Timeout handed to getExecOutputLines for every srvrmgr run. It is 240 unless the timeout
	 * parameter holds a parseable number.
	 */
	protected long tmp_timeout = 240;

	/**
	 * Separator placed between the fields of every task line. Because it is static, only the first
	 * constructor that finds it empty fetches it from EgTesterInfo, and all instances then share
	 * it.
	 */
	private static String fieldSep = new String("");

	/**
	 * Lock object guarding the one-time initialization of fieldSep.
	 */
	private static String sync0 = new String("x");

	/**
	 * Oracle connection settings used by collectOracleServerData. User name, password and SID are
	 * normalized to empty when given as null, NULL or none.
	 */
	private String oracleIpAddr = "";
	private String oracleUserName = "";
	private String oraclePassword = "";
	private String oraSid = "";
	private String oraclePortNo = "";
	/**
	 * Directory scanned for per-task log files. When it is empty, no log lookup is done and every
	 * running task gets - as its query text.
	 */
	private String logDir = "";

	/**
	 * Maps each component alias to its five-value measure list from the latest computeMeasures
	 * call; it is replaced at the start of each call.
	 */
	Hashtable mesHT = new Hashtable();

	/**
	 * True until the first computeMeasures call reaches the Oracle step. It selects which interval
	 * value sets the look-back window of the Oracle query.
	 */
	boolean isFirstTime = true;

	/**
	 * constructor
	 * 
	 */
	public SiebelTasksTest(String[] argv) {
		// Five measures are produced per component, in this order: running count, completed count,
		// completed-with-error count, maximum tasks and utilization.
		super(argv);
		setMeasureCount(5);

		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		// get all the parameters
		path = getValueForParam("InstallDirectory");
		host = getValueForParam("GateWayServer");
		entSvr = getValueForParam("EnterpriseServer");
		user = getValueForParam("UserName");
		pwd = getValueForParam("Password");
		serverName = getValueForParam("SiebelServerName");

		String debugFlagValueStr = getValueForParam("debug");
		if (debugFlagValueStr != null) {
			if (debugFlagValueStr.equalsIgnoreCase("true")
					|| debugFlagValueStr.equalsIgnoreCase("yes")) {
				debug = true;
			}
		}
		// Windows is detected from the trimmed, lowercased os.name. Any of the substring matches
		// below sets isWin, which switches command building to cmd.exe with slash-style options
		// instead of a generated shell script.
		String osName = System.getProperty("os.name");
		String tmp_osName = "";
		if (osName != null) {
			tmp_osName = osName.trim().toLowerCase();
		}

		if (tmp_osName.indexOf("win") >= 0
				|| tmp_osName.indexOf("VISTA") >= 0
				|| tmp_osName.indexOf("2008") >= 0
				|| tmp_osName.indexOf("2012") >= 0
				|| tmp_osName.indexOf(" 7") >= 0
				|| tmp_osName.indexOf(" 8") >= 0
				|| tmp_osName.indexOf(" 10") >= 0
				|| tmp_osName.indexOf("2016") >= 0
				|| tmp_osName.indexOf("2019") >= 0) {
			isWin = true;
		}

		// A missing, blank or none timeout keeps the 240 default, and so does a value that fails
		// to parse.
		String strToken = getValueForParam("timeout");
		if (strToken != null && strToken.trim().length() != 0
				&& !strToken.equalsIgnoreCase("none")) {
			try {
				tmp_timeout = Long.parseLong(strToken);
			} catch (Exception ex) {
				tmp_timeout = 240;
				ex.printStackTrace();
			}
		} else {
			tmp_timeout = 240;
		}
		System.out.println(entity + ":" + reportingName + ":"
				+ " command time out : " + tmp_timeout);

		oracleIpAddr = getValueForParam("Oracle_server_ip");
		oracleUserName = getValueForParam("Oracle_username");
		oraclePassword = getValueForParam("Oracle_password");
		oraclePortNo = getValueForParam("Oracle_PortNo");
		oraSid = getValueForParam("Oracle_sid");

		// Null, NULL and none all mean no value. They are normalized to an empty string, which
		// computeMeasures tests before logging its warnings.
		if (oracleUserName == null || oracleUserName.equalsIgnoreCase("NULL")
				|| oracleUserName.equalsIgnoreCase("none")) {
			oracleUserName = "";
		}

		if (oraclePassword == null || oraclePassword.equalsIgnoreCase("NULL")
				|| oraclePassword.equalsIgnoreCase("none")) {
			oraclePassword = "";
		}

		if (oraSid == null || oraSid.equalsIgnoreCase("NULL")
				|| oraSid.equalsIgnoreCase("none")) {
			oraSid = "";
		}

		logDir = getValueForParam("log_directory");

		if (logDir == null || logDir.equalsIgnoreCase("NULL")
				|| logDir.equalsIgnoreCase("none")) {
			logDir = "";
		}

		// Double-checked initialization. The outer test skips locking once fieldSep is set, and
		// the re-check inside the lock stops two constructors racing on the first call from both
		// fetching it.
		if (fieldSep.length() == 0) {
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					EgTesterInfo egt = new EgTesterInfo("agent");
					fieldSep = egt.getDDSeparator1();
				}
			}
		}

		debug = true;

		// Example: /siebel/siebsrvr on Unix becomes /siebel/siebsrvr/, and C:/sea/siebsrvr on
		// Windows becomes C:\sea\siebsrvr\. Either way, path + bin... forms a valid file path.
		if (isWin) {
			path = path.replace('/', '\\');
			if (path.endsWith("\\") == false) {
				path = path + "\\";
			}
		} else {
			path = path.replace('\\', '/');
			if (path.endsWith("/") == false) {
				path = path + "/";
			}
		}
	}

	/**
	 * method used to collect the data
	 */
	public void computeMeasures(Hashtable ipinfo) {

		// Start time for the total-duration log written at the end of the method.
		long s_currentTimeInMillis = System.currentTimeMillis();
		long tot_time = 0;

		// Measures from the previous call are dropped, so mesHT reflects only this cycle.
		mesHT = new Hashtable();

		String s_indent = "";

		// The four checks below only log warnings; collection still runs. Without a log directory,
		// every running task ends up with - as its query text.
		if (logDir.trim().length() == 0) {

			String tmp_errorRemarks = " log directory is null or none ,so, could not provide the oracle query informaiton   ";
			System.out.println(entity + ":" + reportingName + ":"
					+ tmp_errorRemarks);
			logToErrorFile("WARNING ", entity + ":" + reportingName,
					tmp_errorRemarks);

			String tmp_logDir = "";

		}

		if (oracleUserName.trim().length() == 0) {

			String tmp_errorRemarks = " oracleUserName is null or none ,so, could not provide the oracle query informaiton   ";
			System.out.println(entity + ":" + reportingName + ":"
					+ tmp_errorRemarks);
			logToErrorFile("WARNING ", entity + ":" + reportingName,
					tmp_errorRemarks);

		}

		if (oraclePassword.trim().length() == 0) {

			String tmp_errorRemarks = " oraclePassword is null or none ,so, could not provide the oracle query informaiton   ";
			System.out.println(entity + ":" + reportingName + ":"
					+ tmp_errorRemarks);
			logToErrorFile("WARNING ", entity + ":" + reportingName,
					tmp_errorRemarks);

		}

		if (oraSid.trim().length() == 0) {

			String tmp_errorRemarks = " oraSid is null or none ,so, could not provide the oracle query informaiton   ";
			System.out.println(entity + ":" + reportingName + ":"
					+ tmp_errorRemarks);
			logToErrorFile("WARNING ", entity + ":" + reportingName,
					tmp_errorRemarks);

		}

		System.out.println(entity + ":" + reportingName + ":"
				+ " timeSinceLastTest : " + timeSinceLastTest);

		System.out.println(entity + ":" + reportingName + ":"
				+ " measurePeriod : " + measurePeriod);

		try {

			Hashtable runningCompsHT = new Hashtable();

			// The component listing runs before the task listing. Its result is keyed by component
			// alias, and each value holds maximum tasks then running tasks, used later for the
			// maxTask and utilization measures.
			Hashtable maxTaskHT = maxTaskList();

			// Localized state names are fetched again on every call, before any row is classified.
			langEntry_completed = EgLangInfo.getAgentCommandSearch(
					"SiebelTasks", "Completed");
			langEntry_completederror = EgLangInfo.getAgentCommandSearch(
					"SiebelTasks", "CompletedWithError");
			langEntry_isrunning = EgLangInfo.getAgentCommandSearch(
					"SiebelTasks", "IsRunning");
			langEntry_running = EgLangInfo.getAgentCommandSearch("SiebelTasks",
					"Running");

			String sub_info = null;
			String tempData = "";
			int n_max = 0;
			Hashtable infoArrHashTable = new Hashtable();
			Hashtable tmpInfoHashtable = new Hashtable();
			Hashtable arrhashtable = new Hashtable();

			String sub_info_temp = "";
			String sub_info_1 = "";
			String sub_info_2 = "";
			String total_info_1 = "";
			String total_info_2 = "";
			String tmpData = "";
			String cmd = "";
			String cmd1 = "";
			// cmd is what runs. cmd1 is the same command with the password shown as *** and is
			// used only in debug output. On Unix a generated script with shell-quoted arguments is
			// preferred, and the raw command line is used only if writing that script fails.
			if (isWin) {
				// The show list fixes the column order of each row: alias, run state, run mode,
				// start time, end time, task ID. The parsing below reads tokens 0 to 5 in exactly
				// that order.
				cmd = "cmd.exe /c " + path + "bin\\srvrmgr.exe" + " /g "
						+ host + " /e " + entSvr + " /s " + serverName
						+ " /u " + user + " /p " + pwd
						+ " /l ENU /K \"*#\" /c " + "\"list tasks for server "
						+ serverName
						+ " show CC_ALIAS,TK_DISP_RUNSTATE,"
						+ "CC_RUNMODE, TK_START_TIME, TK_END_TIME, TK_TASKID \"";

				cmd1 = "cmd.exe /c " + path + "bin\\srvrmgr.exe" + " /g "
						+ host + " /e " + entSvr + " /s " + serverName
						+ " /u " + user + " /p ***"
						+ " /l ENU /K \"*#\" /c " + "\"list tasks for server "
						+ serverName
						+ " show CC_ALIAS,TK_DISP_RUNSTATE,"
						+ "CC_RUNMODE, TK_START_TIME, TK_END_TIME, TK_TASKID \"";
			} else {

				// The script is written only if it is absent. cmd then points at it, and
				// deleteScript removes it right after the run.
				boolean isSuccess = createStatsScript();

				if (isSuccess) {
					cmd = "/opt/egurkha/tmp/" + reportingName + "_" + portNo
							+ "_tasks.sh";
				} else {
					cmd = path + "bin/srvrmgr" + " -g " + host + " -e "
							+ entSvr + " -s " + serverName + " -u " + user
							+ " -p " + pwd + " -l ENU -K \"*#\" -c "
							+ "\"list tasks for server " + serverName
							+ " show CC_ALIAS,TK_DISP_RUNSTATE,"
							+ "CC_RUNMODE, TK_START_TIME, TK_END_TIME, TK_TASKID \"";

					cmd1 = path + "bin/srvrmgr" + " -g " + host + " -e " + entSvr
							+ " -s " + serverName + " -u " + user + " -p ***"
							+ " -l ENU -K \"*#\" -c " + "\"list tasks for server "
							+ serverName + " show CC_ALIAS,TK_DISP_RUNSTATE,"
							+ "CC_RUNMODE, TK_START_TIME, TK_END_TIME, TK_TASKID \"";
				}
			}
			String strPrcs = "";
			String tmp_info = "";
			String tmp_Query = "";
			ArrayList tempInfoArr = new ArrayList();

			// The tables are recreated here. If an exception occurs later in the call, they hold
			// only the components processed before it.
			ht_RunningTasks = new Hashtable();
			ht_CompletedTasks = new Hashtable();
			ht_CompletedErrorTasks = new Hashtable();

			// Output lines of the task listing. On Unix the script is deleted straight after the
			// run, whatever its outcome.
			ArrayList tempList = getExecCmd(cmd);
			if (!isWin)
				deleteScript();

			if (debug) {
				System.out.println(entity + ":" + reportingName + ":"
						+ "  cmd1 is  " + cmd1 + " output is " + tempList);
			}

			tempInfoArr = new ArrayList<ArrayList>();

			infoArrHashTable = new Hashtable();

			Hashtable tmp_info_hashtable = new Hashtable();

			String tokens[] = null;
			int count = 0;

			// A short output only produces an error-log entry; the rows that are present are still
			// parsed.
			if (tempList.size() < 31) {
				logToErrorFile("SiebelTasksTest", "ERROR",
						"Unable to get Details " + tempList);
			}

			ArrayList arrayList = new ArrayList();

			// Groups data rows by component alias, so that infoArrHashTable maps each alias to the
			// list of token lists for its rows. Only lines with the *# marker count as data, and
			// the header line containing CC_ALIAS is excluded.
			for (int j = 0; j < tempList.size(); j++) {
				Object s_ant = tempList.get(j);
				arrayList = new ArrayList();

				if (s_ant != null) {
					String tmp_s_ant = (String) s_ant;
					if (tmp_s_ant != null && tmp_s_ant.indexOf("*#") >= 0
							&& tmp_s_ant.indexOf("CC_ALIAS") == -1) {
						tmp_s_ant = tmp_s_ant.trim();

						if (debug) {
							System.out.println(entity + ":" + reportingName
									+ ":" + " line number  " + j + " is "
									+ tmp_s_ant);
						}

						ArrayList tmpToken = testInfo.egTokenizer(tmp_s_ant,
								"*#");
						count = tmpToken.size();
						// Rows with fewer than six tokens cannot supply all six columns and are
						// skipped. This keeps the later get(0) to get(5) calls in range.
						if (count < 6) {
							System.out
									.println(entity
											+ ":"
											+ reportingName
											+ ":"
											+ " Number of tokens less than 6.. actual tokens "
											+ count);
							continue;
						}

						arrayList = tmpToken;

						// info is an inherited member. It is reused throughout the method to hold
						// the current component alias.
						info = (String) arrayList.get(0);

						if (info != null
								&& info.trim().length() != 0) {

							info = info.trim();

							if (debug) {
								System.out.println(entity + ":" + reportingName
										+ ":" + " Info is " + info);
							}

							// Appends the row to the list for its alias, creating the list on that
							// alias's first row. Rows with a blank alias were already dropped
							// above.
							if (infoArrHashTable.containsKey(info)) {
								ArrayList infoArr = (ArrayList) infoArrHashTable
										.get(info);
								infoArr.add(arrayList);

								infoArrHashTable.put(info, infoArr);
							} else {
								ArrayList tmp = new ArrayList();
								tmp.add(arrayList);
								infoArrHashTable.put(info, tmp);
							}

						}
					} else {
						if (tmp_s_ant != null) {
							System.out.println(entity + ":" + reportingName
									+ ":" + " string :" + tmp_s_ant);
						}
						continue;
					}
				}

			}

			// With no data rows the method returns before any measure is added. maxTaskList has
			// already run, and its result is discarded.
			if (infoArrHashTable == null || infoArrHashTable.size() == 0) {
				System.out.println(entity + ":" + reportingName + ":"
						+ " compsMap is null ");
				return;
			}

			System.out.println(entity + ":" + reportingName + ":"
					+ " compsMap : " + infoArrHashTable);

			Enumeration enuminfo = infoArrHashTable.keys();

			ArrayList arr_tmp = new ArrayList();
			ArrayList arr_tmp2 = new ArrayList();
			String mstring = "";
			ArrayList temp = new ArrayList<ArrayList>();
			// query text of the current running task
			String ddValue = "";

			// running task DD lines per component
			Hashtable tmp_infoHT = new Hashtable();

			HashSet taskIDHashSet = new HashSet();

			HashSet tempHashSet = new HashSet();
			HashSet passedTemphashSet = new HashSet();

			long checkTime = 0;

			long tmp_measurePeriod = 0;

			// Sets the Oracle look-back window in minutes. The first call converts measurePeriod
			// from milliseconds; later calls convert timeSinceLastTest from seconds. Example: a
			// timeSinceLastTest of 300 gives 300 / 60 = 5, so the query covers the last 5 minutes.
			// The resulting map is fetched once per call, is shared by every component below, and
			// is null when Oracle could not be reached.
			if (isFirstTime) {
				tmp_measurePeriod = (int) measurePeriod / 60000;
				isFirstTime = false;
			} else {
				tmp_measurePeriod = (int) timeSinceLastTest / 60;
			}

			// passed current window period (minutes)
			Hashtable htOracleData = collectOracleServerData(tmp_measurePeriod);

			System.out.println(entity + ":" + reportingName + ":"
					+ " htOracleData is  " + htOracleData);

			// One pass per component alias: classify its rows, resolve query text for its running
			// tasks, then build and publish its measures.
			while (enuminfo.hasMoreElements()) {

				// taskHT maps running task ID to alias for log-file matching, and taskHashtable
				// maps the same IDs to their task lines. Both are rebuilt for each component.
				Hashtable taskHT = new Hashtable();
				Hashtable taskHashtable = new Hashtable();
				String taskIDString = "";

				info = (String) enuminfo.nextElement();
				arr_tmp = (ArrayList) infoArrHashTable.get(info);

				if (arr_tmp == null || arr_tmp.size() == 0) {
					System.out.println(entity + ":" + reportingName + ":"
							+ " arr_tmp is empty or null for info :"
							+ info);
					continue;
				}

				System.out.println(entity + ":" + reportingName + ":"
						+ " info :" + info + ",Data arrayList :"
						+ arr_tmp);

				n_max = 0;
				total_info_1 = "";
				total_info_2 = "";
				String tmpStr = "";

				// Completed lines collect in passedTemphashSet and error lines in
				// tmp_taskIDHashSet. Because these are sets, an exactly repeated line is kept
				// once, while the counters count every row.
				tempHashSet = new HashSet();
				passedTemphashSet = new HashSet();

				HashSet tmp_taskIDHashSet = new HashSet();

				int runningTaskCnt = 0;
				int completedCnt = 0;
				int completedErrorCnt = 0;

				int nval = arr_tmp.size();

				if (debug) {
					System.out.println(entity + ":" + reportingName + ":"
							+ " Size of the measures for info " + info
							+ " is  " + nval);
				}

				// Reads the six columns of each row and substitutes - for a blank alias, run mode,
				// start time, end time or task ID. Run mode and start time are not trimmed, so
				// they keep any surrounding spaces.
				for (int k = 0; k < nval; k++) {

					temp = (ArrayList) arr_tmp.get(k);

					if (temp != null && temp.size() != 0) {
						tmpStr = (String) temp.get(0);
						if (tmpStr != null && tmpStr.trim().length() != 0) {
							total_info_1 = tmpStr.trim();
						} else {
							total_info_1 = "-";
						}

						tmpStr = "";
						tmpStr = (String) temp.get(1);
						if (tmpStr != null && tmpStr.trim().length() != 0) {
							total_info_2 = tmpStr.trim();
						} else {
							// rows without a state are skipped
							continue;
						}

						tmpStr = "";
						tmpStr = (String) temp.get(2);
						if (tmpStr != null && tmpStr.trim().length() != 0) {
							sub_info_1 = tmpStr;
						} else {
							sub_info_1 = "-";
						}

						tmpStr = "";
						tmpStr = (String) temp.get(3);
						if (tmpStr != null && tmpStr.trim().length() != 0) {
							sub_info_2 = tmpStr;
						} else {
							sub_info_2 = "-";
						}

						// end time
						tmpStr = "";
						tmpStr = (String) temp.get(4);
						if (tmpStr != null && tmpStr.trim().length() != 0) {
							tmp_info = tmpStr;
						} else {
							tmp_info = "-";
						}

						// task id
						tmpStr = "";
						tmpStr = (String) temp.get(5);
						if (tmpStr != null && tmpStr.trim().length() != 0) {
							tempData = tmpStr.trim();
						} else {
							tempData = "-";
						}

						System.out.println(entity + ":" + reportingName + ":"
								+ " State is " + total_info_2);

						// A completed task counts only if its end time lies inside the recent
						// window. Tasks whose end time is blank, none or null are neither counted
						// nor listed.
						if (total_info_2.equalsIgnoreCase(langEntry_completed)
								|| total_info_2
										.equalsIgnoreCase("Completed")) {

							if (tmp_info != null && tmp_info.trim().length() > 0
									&& !tmp_info.equalsIgnoreCase("none")
									&& !tmp_info.equalsIgnoreCase("null")) {
								System.out.println(entity + ":" + reportingName
										+ ":" + " " + total_info_2
										+ " : endtime : " + tmp_info
										+ ", current date :" + new Date());

								// An end time that does not match yyyy-MM-dd HH:mm:ss parses to 0.
								// That is below the window start, so the task is not counted.
								long taskEndTimeMillis = timeStampToMillsecond(tmp_info);

								long minimumTimeInMillis = 0;
								long check_time_millisecond = 0;
								// The window length is 1.5 times the interval since the last run,
								// in milliseconds, falling back to 1.5 times measurePeriod.
								// Example: a timeSinceLastTest of 300 gives 300 * 1000 * 1.5 =
								// 450000 ms. A task that ended 400000 ms ago counts; one that
								// ended 500000 ms ago does not.
								if (timeSinceLastTest > 0) {
									check_time_millisecond = (long) ((long) (timeSinceLastTest * 1000) * 1.50);
								} else if (measurePeriod > 0) {
									check_time_millisecond = (long) (measurePeriod * 1.50);
								}

								long currentTimeInMillis = System
										.currentTimeMillis();

								minimumTimeInMillis = currentTimeInMillis
										- check_time_millisecond;

								if (debug) {
									System.out.println(entity
											+ ":"
											+ reportingName
											+ ":"
											+ " "
											+ total_info_2
											+ " : endtime : "
											+ tmp_info
											+ ", currentTimeInMillis :"
											+ currentTimeInMillis);
									System.out.println(entity
											+ ":"
											+ reportingName
											+ ":"
											+ " "
											+ total_info_2
											+ " : endtime : "
											+ tmp_info
											+ ", Minimum in millis  :"
											+ minimumTimeInMillis);
									System.out.println(entity
											+ ":"
											+ reportingName
											+ ":"
											+ " "
											+ total_info_2
											+ " : endtime : "
											+ tmp_info
											+ ", check time millis  :"
											+ check_time_millisecond);
									System.out.println(entity
											+ ":"
											+ reportingName
											+ ":"
											+ " "
											+ total_info_2
											+ " : endtime : "
											+ tmp_info
											+ ", Task End timeMillis :"
											+ taskEndTimeMillis);
									System.out
											.println(entity
													+ ":"
													+ reportingName
													+ ":"
													+ " "
													+ total_info_2
													+ " : endtime : "
													+ tmp_info
													+ ", (taskEndTimeMillis<currentTimeInMillis&&taskEndTimeMillis>minimumTimeInMillis)  :"
													+ (taskEndTimeMillis < currentTimeInMillis
															&& taskEndTimeMillis > minimumTimeInMillis));
								}

								// Both bounds are strict. An end time exactly at the window start
								// or at the current instant is excluded, and so is any end time in
								// the future.
								if (taskEndTimeMillis < currentTimeInMillis
										&& taskEndTimeMillis > minimumTimeInMillis) {

									completedCnt++;

									// Completed task line: task ID, alias, state, run mode, start
									// time and end time, each followed by fieldSep.
									tmpStr = tempData + fieldSep
											+ total_info_1 + fieldSep
											+ total_info_2 + fieldSep + sub_info_1
											+ fieldSep + sub_info_2 + fieldSep
											+ tmp_info + fieldSep;

									passedTemphashSet.add(tmpStr);

									if (debug) {
										System.out
												.println(entity + ":"
														+ reportingName + ":"
														+ " info " + info
														+ " is "
														+ "langEntry_completed  "
														+ langEntry_completed
														+ " DD line :" + tmpStr);
									}

								}
							}
						}

						// The error branch accepts the localized name and two English spellings.
						// It applies the same end-time window as the completed branch.
						if (total_info_2
								.equalsIgnoreCase(langEntry_completederror)
								|| total_info_2
										.equalsIgnoreCase("CompletedWithError")
								|| total_info_2
										.equalsIgnoreCase("Exited with error")) {

							if (tmp_info != null && tmp_info.trim().length() > 0
									&& !tmp_info.equalsIgnoreCase("none")
									&& !tmp_info.equalsIgnoreCase("null")) {
								System.out.println(entity + ":" + reportingName
										+ ":" + " " + total_info_2
										+ " : endtime : " + tmp_info
										+ ", current date :" + new Date());

								long taskEndTimeMillis = timeStampToMillsecond(tmp_info);

								long minimumTimeInMillis = 0;
								long check_time_millisecond = 0;
								if (timeSinceLastTest > 0) {
									check_time_millisecond = (long) ((long) (timeSinceLastTest * 1000) * 1.50);
								} else if (measurePeriod > 0) {
									check_time_millisecond = (long) (measurePeriod * 1.50);
								}

								long currentTimeInMillis = System
										.currentTimeMillis();

								minimumTimeInMillis = currentTimeInMillis
										- check_time_millisecond;

								if (debug) {
									System.out.println(entity + ":"
											+ reportingName + ":" + " "
											+ total_info_2 + " : endtime : "
											+ tmp_info + ", currentTimeInMillis :"
											+ currentTimeInMillis);
									System.out
											.println(entity
													+ ":"
													+ reportingName
													+ ":"
													+ " "
													+ total_info_2
													+ " : endtime : "
													+ tmp_info
													+ ", Minimum in millis  :"
													+ minimumTimeInMillis);
									System.out
											.println(entity
													+ ":"
													+ reportingName
													+ ":"
													+ " "
													+ total_info_2
													+ " : endtime : "
													+ tmp_info
													+ ", check time millis  :"
													+ check_time_millisecond);
									System.out
											.println(entity
													+ ":"
													+ reportingName
													+ ":"
													+ " "
													+ total_info_2
													+ " : endtime : "
													+ tmp_info
													+ ", Task End timeMillis :"
													+ taskEndTimeMillis);
									System.out
											.println(entity
													+ ":"
													+ reportingName
													+ ":"
													+ " "
													+ total_info_2
													+ " : endtime : "
													+ tmp_info
													+ ", (taskEndTimeMillis<currentTimeInMillis&&taskEndTimeMillis>minimumTimeInMillis)  :"
													+ (taskEndTimeMillis < currentTimeInMillis
															&& taskEndTimeMillis > minimumTimeInMillis));
								}

								if (taskEndTimeMillis < currentTimeInMillis
										&& taskEndTimeMillis > minimumTimeInMillis) {

									completedErrorCnt++;

									// Same field order as a completed line, but with no separator
									// after the end time.
									tmpStr = tempData + fieldSep
											+ total_info_1 + fieldSep
											+ total_info_2 + fieldSep + sub_info_1
											+ fieldSep + sub_info_2 + fieldSep
											+ tmp_info;

									tmp_taskIDHashSet.add(tmpStr);

									if (debug) {
										System.out
												.println(entity
														+ ":"
														+ reportingName
														+ ":"
														+ "  info "
														+ info
														+ " is "
														+ "langEntry_completederror  "
														+ langEntry_completederror
														+ " DD line :" + tmpStr);
									}

								}
							}
						}

						// Running tasks are counted with no time filter, so every row in a running
						// state raises runningTaskCnt. taskHT and taskHashtable keep one entry per
						// task ID, with a later row replacing an earlier one.
						if (total_info_2.equalsIgnoreCase("Running")
								|| total_info_2
										.equalsIgnoreCase(langEntry_running)) {

							runningTaskCnt++;

							// Running task line: task ID, alias, state, run mode and start time.
							// The query text is appended later as a sixth field.
							tmpStr = tempData + fieldSep + total_info_1
									+ fieldSep + total_info_2 + fieldSep
									+ sub_info_1 + fieldSep + sub_info_2;

							taskHT.put(tempData, total_info_1);
							taskHashtable.put(tempData, tmpStr);

							if (debug) {
								System.out.println(entity + ":" + reportingName
										+ ":" + " info " + info
										+ " is " + "langEntry_isrunning  "
										+ langEntry_isrunning + " DD value :"
										+ tmpStr);
							}

						}
					} else {
						System.out.println(entity + ":" + reportingName + ":"
								+ " mstring is empty");
					}
				}

				System.out.println(entity + ":" + reportingName + ":"
						+ info + " : taskIDHashtable  " + taskHT);
				System.out.println(entity + ":" + reportingName + ":"
						+ info + " : taskIDDDLineHT   " + taskHashtable);
				System.out.println(entity + ":" + reportingName + ":"
						+ info + " : completed   " + completedCnt);
				System.out.println(entity + ":" + reportingName + ":"
						+ info + " : completederror   "
						+ completedErrorCnt);

				ArrayList tempfileNameList = null;
				Hashtable taskIDFileNameHT = null;
				Enumeration taskIDEnum = null;
				String tmpCompName = "";
				String tmpFileName = "";

				// Without running tasks, this component gets no log directory scan and no query
				// lookup.
				if (taskHT == null || taskHT.isEmpty() || taskHT.size() <= 0) {

					System.out.println(entity + ":" + reportingName + ":"
							+ " There is no running tasks for the last measure period ");

				} else {
					taskIDFileNameHT = new Hashtable();

					tempfileNameList = new ArrayList();

					// Lists the regular files in logDir, once for each component that has running
					// tasks; subdirectories are skipped. A path that is not a readable directory
					// makes listFiles return null, which is only logged.
					if (logDir.trim().length() > 0) {

						File directory = new File(logDir);
						File[] logFilesArr = directory.listFiles();
						if (logFilesArr != null) {

							File file = null;

							for (int f = 0; f < logFilesArr.length; f++) {

								file = logFilesArr[f];

								if (file.isFile()) {
									tempfileNameList.add(file.getName());
								}

							}

							System.out.println(entity + ":" + reportingName
									+ ":" + " List of files from  " + logDir
									+ " " + tempfileNameList);

						} else {
							System.out.println(entity + ":" + reportingName
									+ ":log dir " + logDir
									+ " is not a valid directory");
						}

					}

					if (tempfileNameList == null || tempfileNameList.isEmpty()
							|| tempfileNameList.size() <= 0) {
						System.out
								.println(entity
										+ ":"
										+ reportingName
										+ ":"
										+ " there is no files found for query processing ");
					} else {

						// Pairs each running task ID with a log file whose name contains both the
						// alias and the task ID, e.g. CompA_1048577.log for alias CompA and task
						// 1048577. Matching is by substring, and a later match in the listing
						// replaces an earlier one.
						taskIDEnum = taskHT.keys();

						if (taskIDEnum != null && taskIDEnum.hasMoreElements()) {
							while (taskIDEnum != null
									&& taskIDEnum.hasMoreElements()) {
								tmp_info = (String) taskIDEnum.nextElement();
								tmpCompName = (String) taskHT.get(tmp_info);
								System.out.println(entity + ":" + reportingName
										+ ":"
										+ " keyTaskID :" + tmp_info
										+ " valueCompName :" + tmpCompName);

								for (int f = 0; f < tempfileNameList.size(); f++) {

									tmpFileName = (String) tempfileNameList
											.get(f);

									if (tmpFileName.indexOf(tmpCompName) >= 0
											&& tmpFileName.indexOf(tmp_info) >= 0) {

										// The directory and file name are joined with /, whatever
										// the platform.
										tmpFileName = logDir + "/"
												+ tmpFileName;

										// checkFileAccess returns true when the file cannot be
										// read, so only readable files are recorded for the task.
										boolean result = checkFileAccess(tmpFileName);

										if (result) {
											System.out.println(entity + ":"
													+ reportingName + ":"
													+ " File "
													+ tmpFileName
													+ " is not accessible");
										} else {
											System.out
													.println(entity
															+ ":"
															+ reportingName
															+ ":"
															+ " File name matched "
															+ (String) tempfileNameList.get(f));

											taskIDFileNameHT.put(tmp_info,
													tmpFileName);
										}
									}
								}

							}
						}

						System.out.println(entity + ":" + reportingName + ":"
								+ " taskIDFileNameHT   :" + taskIDFileNameHT);

					}

					if (taskIDFileNameHT == null || taskIDFileNameHT.isEmpty()
							|| taskIDFileNameHT.size() <= 0) {
						System.out
								.println(entity
										+ ":"
										+ reportingName
										+ ":"
										+ " Could not get the file name list for the corresponding taskID ");
					} else {

						String processThreadID = "";

						// For each task that has a log file, derives its process:thread key and
						// looks up its SQL text. ddValue stays - when no key is found or the
						// Oracle map has no entry for it.
						taskIDEnum = taskIDFileNameHT.keys();

						if (taskIDEnum != null && taskIDEnum.hasMoreElements()) {
							while (taskIDEnum != null
									&& taskIDEnum.hasMoreElements()) {
								tmp_info = (String) taskIDEnum.nextElement();
								tmpFileName = (String) taskIDFileNameHT
										.get(tmp_info);

								System.out
										.println(entity
												+ ":"
												+ reportingName
												+ ":"
												+ " before passing the param values  for readLineToGetProcessIDAndThreadID  method values  FileWithPath :"
												+ tmpFileName + ", info  :"
												+ info + ", keyTaskID :"
												+ tmp_info);

								ddValue = "-";

								// Opening or reading the file can throw IOException. Only the
								// method-wide catch handles it, which ends the work for all
								// remaining components.
								processThreadID = readLineToGetProcessIDAndThreadID(
										tmpFileName, info, tmp_info);

								if (processThreadID != null
										&& processThreadID.trim().length() > 0) {

									if (htOracleData != null
											&& htOracleData.size() > 0) {

										// The key must equal a v$session process value exactly for
										// the SQL text to be found.
										if (htOracleData
												.containsKey(processThreadID)) {
											ddValue = (String) htOracleData
													.get(processThreadID);
										} else {
											ddValue = "-";

											System.out
													.println(entity
															+ ":"
															+ reportingName
															+ ":"
															+ " Task pid :"
															+ processThreadID
															+ ", Query not available for this task");

										}

									} else {
										ddValue = "-";

										System.out
												.println(entity
														+ ":"
														+ reportingName
														+ ":"
														+ " Task pid :"
														+ processThreadID
														+ ", Query not available for this task");

									}
									System.out
											.println(entity
													+ ":"
													+ reportingName
													+ ":"
													+ " Task pid :"
													+ processThreadID
													+ ", Query info :"
													+ ddValue);

								}

								// The task line gains the query text as its last field and is
								// appended to the alias's list in tmp_infoHT. That table is shared
								// across all components and keyed by alias.
								tmpData = "";

								if (taskHashtable.containsKey(tmp_info)) {

									tmpData = (String) taskHashtable
											.get(tmp_info);

									if (tmp_infoHT.containsKey(info)) {

										ArrayList tmpList = (ArrayList) tmp_infoHT
												.get(info);
										tmpList.add(tmpData + fieldSep
												+ ddValue);
										tmp_infoHT.put(info, tmpList);
									} else {
										ArrayList tmpList = new ArrayList();
										tmpList.add(tmpData + fieldSep
												+ ddValue);
										tmp_infoHT.put(info, tmpList);
									}

								} else {
									System.out
											.println(entity
													+ ":"
													+ reportingName
													+ ":"
													+ "Task ID not available from taskIDDDLineHT  "
													+ tmp_info
													+ " taskIDDDLineHT data :"
													+ taskHashtable);
								}

							}
						}

					}

				}

				// -5 marks a measure with no value. maxTask and the running count stay -5 when the
				// component is missing from maxTaskHT, and utilization stays -5 unless maxTask is
				// positive.
				double utilization = -5;
				double numRunningTasks = -5;
				double maxTask = -5;

				if (maxTaskHT != null && !maxTaskHT.isEmpty()
						&& maxTaskHT.size() > 0) {

					ArrayList maxTaskCountaArr = (ArrayList) maxTaskHT
							.get(info);

					if (maxTaskCountaArr != null
							&& !maxTaskCountaArr.isEmpty()
							&& maxTaskCountaArr.size() > 0) {
						maxTask = ((Double) maxTaskCountaArr.get(0))
								.doubleValue();
						numRunningTasks = ((Double) maxTaskCountaArr
								.get(1)).doubleValue();
					}

				}

				// Utilization uses the running count from the component listing, not
				// runningTaskCnt. Example: 5 running out of a maximum of 20 gives 5 / 20 * 100 =
				// 25.0.
				if (maxTask > 0) {
					utilization = (numRunningTasks / maxTask) * 100;
				}

				ArrayList runningList = new ArrayList();
				ArrayList completedTaskList = null;
				ArrayList completedErrorTaskList = null;

				// The running list holds the lines with resolved query text, plus every running
				// task that had no matching log file, with - as its query field. Each running task
				// ID therefore appears once.
				runningList = (ArrayList) tmp_infoHT.get(info);
				if (runningList == null || runningList.isEmpty()
						|| runningList.size() == 0) {
					runningList = new ArrayList();
				}
				Enumeration runEnum = taskHashtable.keys();
				while (runEnum.hasMoreElements()) {
					String runTaskID = (String) runEnum.nextElement();
					if (taskIDFileNameHT == null
							|| !taskIDFileNameHT.containsKey(runTaskID)) {
						runningList.add(taskHashtable.get(runTaskID) + fieldSep + "-");
					}
				}
				// The sets are copied into lists in their own iteration order, which is not the
				// order of the input rows.
				completedTaskList = new ArrayList(passedTemphashSet);
				completedErrorTaskList = new ArrayList(tmp_taskIDHashSet);

				ht_RunningTasks.put(info, runningList);
				ht_CompletedTasks.put(info, completedTaskList);
				ht_CompletedErrorTasks
						.put(info, completedErrorTaskList);

				System.out.println(entity + ":" + reportingName + ":"
						+ " ht_RunningTasks : " + ht_RunningTasks);

				System.out.println(entity + ":" + reportingName + ":"
						+ " ht_CompletedTasks : " + ht_CompletedTasks);
				System.out.println(entity + ":" + reportingName + ":"
						+ " ht_CompletedErrorTasks : "
						+ ht_CompletedErrorTasks);

				// The order of these five values is the measure order; all counts are stored as
				// doubles.
				ArrayList measureList = new ArrayList();
				measureList.add(new Double(runningTaskCnt));
				measureList.add(new Double(completedCnt));
				measureList.add(new Double(completedErrorCnt));
				measureList.add(new Double(maxTask));
				measureList.add(new Double(utilization));

				if (debug) {
					System.out.println(entity + ":" + reportingName + ":"
							+ " Info: " + info + " MeasureList: "
							+ measureList);
					System.out.println(entity + ":" + reportingName + ":"
							+ " Info: " + info + " Compelted : "
							+ completedCnt);
					System.out.println(entity + ":" + reportingName + ":"
							+ " Info: " + info + " Compelted with error: "
							+ completedErrorCnt);
				}

				// Each component's measures are passed to addNewMeasure and also kept in mesHT.
				addNewMeasure(info, measureList);
				mesHT.put(info, measureList);

			} // while loop close

		} catch (Exception ex) {
			// Any exception ends processing of the remaining components. Measures and tables
			// already filled for earlier components stay as they are.
			ex.printStackTrace();
		}

		System.out.println(entity + ":" + reportingName + ":" + " mesHT : "
				+ mesHT);
		System.out.println(entity + ":" + reportingName + ":"
				+ " ht_RunningTasks : " + ht_RunningTasks);
		System.out.println(entity + ":" + reportingName + ":"
				+ " ht_CompletedTasks : " + ht_CompletedTasks);
		System.out.println(entity + ":" + reportingName + ":"
				+ " ht_CompletedErrorTasks : " + ht_CompletedErrorTasks);

		// Elapsed time of the whole call, including both srvrmgr runs and the Oracle query.
		long e_currentTimeInMillis = System.currentTimeMillis();

		tot_time = e_currentTimeInMillis - s_currentTimeInMillis;

		System.out.println(entity + ":" + reportingName
				+ ":computeMeasure():Total time taken to collect the data  :"
				+ tot_time);

	}

	/*
	 * This method is used to convert the time stamp to long type value.
	 * 
	 * @param : tmpTimeStamp time stamp String format
	 * 
	 * @return: time stamp long value, 0 if it cannot be parsed
	 */

	protected long timeStampToMillsecond(String tmpTimeStamp) {

		// A fresh formatter is built on each call, so nothing is shared between calls. Parsing
		// uses the JVM default time zone, and the result is compared with System.currentTimeMillis
		// in computeMeasures.
		SimpleDateFormat sdf = null;

		long timestampMILLS = 0;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// parse reads only the leading text that fits the pattern and ignores anything after
			// it.
			timestampMILLS = sdf.parse(tmpTimeStamp).getTime();
			System.out.println(entity + ":" + reportingName
					+ ":" + " Times in millis :" + timestampMILLS);

		} catch (Exception ex) {
			// On failure the method returns 0, which never falls inside the computeMeasures
			// window.
			System.out.println(entity + " " + reportingName
					+ "    Error  in timeStampToMillsecond()  :"
					+ ex.getMessage().toString());
		}

		return timestampMILLS;

	}

	/**
	 * 
	 * this method to get the total number of tasks and running tasks for
	 * corressponding component
	 * 
	 */

	private Hashtable maxTaskList() {
		// Maps each component alias to a two-element list: maximum tasks, then running tasks. It
		// is empty when the output has no usable rows, and after an exception it holds whatever
		// was parsed before it.
		Hashtable outPutBuffHT = new Hashtable();

		try {
			String mstring = "";
			String cmd = "";
			String cmd1 = "";
			String strToken = "";
			double value = 0;
			double value1 = 0;
			int n_max = 0;

			// Built the same way as the task listing: cmd runs, and cmd1 masks the password for
			// the debug log. On Unix a separate script, _tasks_objmgr.sh, keeps this command apart
			// from the task script.
			if (isWin) {

				cmd = "cmd.exe /c " + path + "bin\\srvrmgr.exe" + " /g " + host
						+ " /e " + entSvr + " /s " + serverName + " /u " + user
						+ " /p " + pwd + " /l ENU /k" + " \"*#\" /c "
						+ "\"list comps for server " + serverName
						+ " SHOW CC_ALIAS,CP_MAX_TASKS,CP_NUM_RUN_TASKS\"";

				cmd1 = "cmd.exe /c " + path + "bin\\srvrmgr.exe" + " /g " + host
						+ " /e " + entSvr + " /s " + serverName + " /u " + user
						+ " /p " + "***" + " /l ENU  /k" + " \"*#\" /c  "
						+ "\"list comps for server " + serverName
						+ " SHOW CC_ALIAS,CP_MAX_TASKS,CP_NUM_RUN_TASKS\"";
			} else {

				boolean isSuccess = createobjmgrStatsScript();

				if (isSuccess) {
					cmd = "/opt/egurkha/tmp/" + reportingName + "_" + portNo
							+ "_tasks_objmgr.sh";
				} else {
					cmd = path + "bin/srvrmgr" + " -g " + host + " -e "
							+ entSvr + " -s " + serverName + " -u " + user
							+ " -p " + pwd + " -l ENU -k \"*#\" -c "
							+ "\"list comps for server " + serverName
							+ " SHOW CC_ALIAS,CP_MAX_TASKS,CP_NUM_RUN_TASKS\"";

					cmd1 = path + "bin/srvrmgr" + " -g " + host + " -e " + entSvr
							+ " -s " + serverName + " -u " + user + " -p " + "***"
							+ " -l ENU -k \"*#\" -c " + "\"list comps for server "
							+ serverName
							+ " SHOW CC_ALIAS,CP_MAX_TASKS,CP_NUM_RUN_TASKS\"";
				}
			}

			if (debug) {

				System.out.println(entity + ":" + reportingName + ":"
						+ " command is " + cmd1);

			}

			ArrayList tmpList = getExecCmd(cmd);
			// The Unix script is removed right after the run.
			if (!isWin)
				deleteobjmgrScript();

			if (debug) {
				System.out.println(entity + " : " + reportingName + ": output is :"
						+ tmpList);
			}

			ArrayList strArr = new ArrayList();

			int count = 0;
			String total_info = "";
			String sub_info = "";
			String temp = "";

			for (int j = 0; j < tmpList.size(); j++) {

				Object tmp_s_ant = tmpList.get(j);

				if (tmp_s_ant != null) {

					String tmp_mstring = (String) tmp_s_ant;

					// Data rows carry the *# marker, and the header line naming CC_ALIAS is
					// excluded.
					if (tmp_mstring != null
							&& tmp_mstring.indexOf("*#") >= 0
							&& tmp_mstring.indexOf("CC_ALIAS") == -1) {

						tmp_mstring = tmp_mstring.trim();
						
						ArrayList tmpToken = testInfo.egTokenizer(tmp_mstring, "*#");

						if (debug) {
							System.out.println(entity + " : " + reportingName
									+ ": output line is :" + tmp_mstring);
						}
						count = tmpToken.size();

						System.out.println(entity + " : " + reportingName
								+ ":TokenSize  :" + count);

						// Rows with fewer than two tokens are skipped. Token 0 is the alias, token
						// 1 the maximum task count and token 2 the running count.
						if (count < 2) {
							System.out
									.println(entity
											+ " : "
											+ reportingName
											+ ": Insufficient number of tokens in the line :"
											+ count);
							System.out.println(entity + " : " + reportingName
									+ ":line is :" + tmp_mstring);
							continue;
						}

						total_info = (String) tmpToken.get(0);

						if (total_info != null) {
							total_info = total_info.trim();
						}

						if (debug) {
							System.out.println(entity + " : " + reportingName
									+ ": info is :" + total_info);
						}

						sub_info = "";

						// second token is the maximum task count
						sub_info = (String) tmpToken.get(1);

						// A blank count becomes -5.0, the same no-value marker computeMeasures
						// uses. A non-numeric value makes parseDouble throw, which ends the loop
						// through the outer catch.
						if (sub_info == null || sub_info.trim().length() == 0) {
							sub_info = "-5.0";
						}

						if (debug) {
							System.out
									.println(entity
											+ " : "
											+ reportingName
											+ ": strToken for num_Max_task is :"
											+ sub_info);
						}

						double maxTaskCount = Double.parseDouble(sub_info.trim());

						// third token is the running task count
						temp = "";
						temp = (String) tmpToken.get(2);
						if (temp == null || temp.trim().length() == 0) {
							temp = "-5.0";
						}

						if (debug) {
							System.out
									.println(entity
											+ " : "
											+ reportingName
											+ ": strToken for num_Running_task is :"
											+ temp);
						}

						double runningTaskCount = Double.parseDouble(temp.trim());

						ArrayList numTaskList = new ArrayList();

						numTaskList.add(new Double(maxTaskCount));
						numTaskList.add(new Double(runningTaskCount));

						if (debug) {
							System.out.println(entity + " : " + reportingName
									+ ": Siebel component info:" + total_info
									+ " Values :" + numTaskList);
						}

						// A repeated alias replaces the earlier entry.
						outPutBuffHT.put(total_info, numTaskList);

					} else {
						if (tmp_mstring != null) {
							System.out
									.println(entity
											+ ":"
											+ reportingName
											+ ":"
											+ " string for collecting object manager :"
											+ tmp_mstring);
						}

						continue;
					}
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		System.out.println(entity + ":" + reportingName + ":"
				+ "  MAX TASK LIST HASHTABLE :" + outPutBuffHT);

		return outPutBuffHT;

	}

	/**
	 * Method used to get the command output
	 * 
	 * @param cmd
	 *            command to run
	 */
	private ArrayList getExecCmd(String cmd) {

		// Returns element 0 of the getExecOutputLines result, the output lines, when the result
		// has at least two elements. It returns null otherwise, or when element 0 is null. The
		// script writers read element 1 of the same call as error output.
		ArrayList outPutBuff = new ArrayList();
		ArrayList output = egutil.getExecOutputLines(cmd, tmp_timeout, cmd,
				false);

		System.out.println(entity + ":" + reportingName + ":"
				+ "  Commnad output :" + output);

		if (output != null && output.size() >= 2) {
			ArrayList opStatus = (ArrayList) output.get(0);
			if (opStatus == null) {
				return null;
			}
			outPutBuff = opStatus;
		} else {
			return null;
		}

		return outPutBuff;
	}

	/**
	 * Deletes the task-listing script if it exists. File.delete reports failure only through its
	 * ignored return value, so the next createStatsScript may find the old file and reuse it.
	 */
	private void deleteScript() {
		BufferedWriter bufferedWriter = null;
		try {
			File f = new File("/opt/egurkha/tmp/" + reportingName + "_"
					+ portNo + "_tasks.sh");
			if (f.exists()) {
				f.delete();
			}
			f = null;
		} catch (Exception e) {
			e.printStackTrace();
			bufferedWriter = null;
		}
	}

	/**
	 * Creates the shell script that lists the tasks of the server.
	 * 
	 * @return false if the script could not be written
	 */
	private boolean createStatsScript() {

		boolean isFileCreated = true;
		PrintWriter printWriter = null;

		try {

			File file = new File("/opt/egurkha/tmp/" + reportingName + "_"
					+ portNo + "_tasks.sh");

			// An existing script is reused without being rewritten, so changed parameters take
			// effect only once the file is gone. deleteScript normally removes it after each run.
			if (file.exists()) {
				return isFileCreated;
			}

			try {

				// Permissions are narrowed before anything is written. setReadable(false, false)
				// clears read access for everyone, then setReadable(true, true) gives it back to
				// the owner only; write access is handled the same way.
				file.createNewFile();
				file.setReadable(false, false);
				file.setReadable(true, true);
				file.setWritable(false, false);
				file.setWritable(true, true);
				printWriter = new PrintWriter(new FileWriter(
						"/opt/egurkha/tmp/" + reportingName + "_" + portNo
								+ "_tasks.sh"));

				printWriter.println("#!/bin/sh");

				// AIX uses LIBPATH and other systems LD_LIBRARY_PATH. Both prepend the current
				// directory, the install lib directory and a fixed agent lib directory, and
				// siebenv.sh from the install path is sourced before srvrmgr runs.
				if (egutil.getOSName().equalsIgnoreCase("AIX")) {
					printWriter.println("LIBPATH=.:" + shellQuote(path + "lib")
							+ ":/opt/egurkha/lib:$LIBPATH");
					printWriter.println("export LIBPATH");
					printWriter.println(". " + shellQuote(path + "siebenv.sh"));
				} else {
					printWriter.println("LD_LIBRARY_PATH=.:" + shellQuote(path + "lib")
							+ ":/opt/egurkha/lib:$LD_LIBRARY_PATH");
					printWriter.println("export LD_LIBRARY_PATH");
					printWriter.println(". " + shellQuote(path + "siebenv.sh"));
				}

				// Every argument is single-quoted by shellQuote. The -c value is built from
				// adjacent double-quoted and single-quoted pieces, which the shell joins into one
				// word. For server srv1 this gives "list tasks for server "'srv1'" show ... as a
				// single argument.
				printWriter.println(shellQuote(path + "bin/srvrmgr") + " -g " + shellQuote(host)
						+ " -e " + shellQuote(entSvr) + " -s " + shellQuote(serverName)
						+ " -u " + shellQuote(user)
						+ " -p " + shellQuote(pwd) + " -l ENU -K \"*#\" -c "
						+ "\"list tasks for server \"" + shellQuote(serverName)
						+ "\" show CC_ALIAS,TK_DISP_RUNSTATE,"
						+ "CC_RUNMODE, TK_START_TIME, TK_END_TIME, TK_TASKID \"");

				printWriter.println("");
				printWriter.close();

				// chmod 700 adds owner execute. Element 1 of the result is treated as error output
				// and is only logged.
				String command = "chmod 700 " + "/opt/egurkha/tmp/"
						+ reportingName + "_" + portNo + "_tasks.sh";
				ArrayList errBuff = egutil.getExecOutputLines(command);

				if (errBuff != null) {
					errBuff = (ArrayList) errBuff.get(1);
					if (errBuff != null && errBuff.size() > 0) {
						logToErrorFile("Error",
								"Siebel _tasks .temp File permission ",
								"Temp script File permission error " + errBuff);
					}
				}
			} catch (Exception ex) {
				logToErrorFile("Error",
						"Siebel  _tasks.temp File permission ",
						"Temp script File permission error " + ex.toString());
				ex.printStackTrace();
				// A write or permission failure returns false. computeMeasures then runs srvrmgr
				// directly with the unquoted command line.
				isFileCreated = false;
			} finally {
				try {
					if (printWriter != null) {
						printWriter.close();
					}
					printWriter = null;
				} catch (Exception io) {

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			isFileCreated = true;
		}
		return isFileCreated;

	}

	/**
	 * Same as deleteScript, for the component-listing script.
	 */
	private void deleteobjmgrScript() {
		BufferedWriter bufferedWriter = null;
		try {
			File f = new File("/opt/egurkha/tmp/" + reportingName + "_"
					+ portNo + "_tasks_objmgr.sh");
			if (f.exists()) {
				f.delete();
			}
			f = null;
		} catch (Exception e) {
			e.printStackTrace();
			bufferedWriter = null;
		}
	}

	/**
	 * Creates the shell script that lists the components of the server.
	 * 
	 * @return false if the script could not be written
	 */
	private boolean createobjmgrStatsScript() {

		boolean isFileCreated = true;
		PrintWriter printWriter = null;

		try {

			File file = new File("/opt/egurkha/tmp/" + reportingName + "_"
					+ portNo + "_tasks_objmgr.sh");

			// Behaves like createStatsScript: an existing file is reused, and the script differs
			// only in its name and the list comps command.
			if (file.exists()) {
				return isFileCreated;
			}

			try {

				file.createNewFile();
				file.setReadable(false, false);
				file.setReadable(true, true);
				file.setWritable(false, false);
				file.setWritable(true, true);
				printWriter = new PrintWriter(new FileWriter(
						"/opt/egurkha/tmp/" + reportingName + "_" + portNo
								+ "_tasks_objmgr.sh"));

				printWriter.println("#!/bin/sh");

				if (egutil.getOSName().equalsIgnoreCase("AIX")) {
					printWriter.println("LIBPATH=.:" + shellQuote(path + "lib")
							+ ":/opt/egurkha/lib:$LIBPATH");
					printWriter.println("export LIBPATH");
					printWriter.println(". " + shellQuote(path + "siebenv.sh"));
				} else {
					printWriter.println("LD_LIBRARY_PATH=.:" + shellQuote(path + "lib")
							+ ":/opt/egurkha/lib:$LD_LIBRARY_PATH");
					printWriter.println("export LD_LIBRARY_PATH");
					printWriter.println(". " + shellQuote(path + "siebenv.sh"));
				}

				printWriter.println(shellQuote(path + "bin/srvrmgr") + " -g " + shellQuote(host)
						+ " -e " + shellQuote(entSvr) + " -s " + shellQuote(serverName)
						+ " -u " + shellQuote(user)
						+ " -p " + shellQuote(pwd) + " -l ENU -k \"*#\" -c "
						+ "\"list comps for server \"" + shellQuote(serverName)
						+ "\" SHOW CC_ALIAS,CP_MAX_TASKS,CP_NUM_RUN_TASKS\"");

				printWriter.println("");
				printWriter.close();

				String command = "chmod 700 " + "/opt/egurkha/tmp/"
						+ reportingName + "_" + portNo + "_tasks_objmgr.sh";
				ArrayList errBuff = egutil.getExecOutputLines(command);

				if (errBuff != null) {
					errBuff = (ArrayList) errBuff.get(1);
					if (errBuff != null && errBuff.size() > 0) {
						logToErrorFile("Error",
								"Siebel _objmgr .temp File permission ",
								"Temp script File permission error " + errBuff);
					}
				}
			} catch (Exception ex) {
				logToErrorFile("Error",
						"Siebel  _tasks_objmgr.temp File permission ",
						"Temp script File permission error " + ex.toString());
				ex.printStackTrace();
				isFileCreated = false;
			} finally {
				try {
					if (printWriter != null) {
						printWriter.close();
					}
					printWriter = null;
				} catch (Exception io) {

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			isFileCreated = true;
		}
		return isFileCreated;

	}

	/**
	 * Returns a map from the v$session process value to the trimmed SQL text of statements active
	 * within the last tmp_window_period minutes. It returns null if no connection or statement
	 * could be obtained, and a partial map if reading the rows fails.
	 */
	private Hashtable collectOracleServerData(long tmp_window_period) {

		String methodName = "[collectOracleServerData ] : ";

		Hashtable tmp_outPutBuffHT = new Hashtable();

		Connection conn = null;
		Statement stmt = null;
		ResultSet rs = null;

		long currentTimeMillis = System.currentTimeMillis();

		String tmp_queryServerTask = "";
		String sqlTextResult = "";
		String tmpValueData = "";
		String tmpPID = "";
		String tmpSQL_Text = "";

		System.out.println(entity + ":" + reportingName + ":" + methodName
				+ " Oracle server IP " + oracleIpAddr + " Oracle Port :"
				+ oraclePortNo + " ,Oracle SID :" + oraSid
				+ ",Oracle user name :" + oracleUserName);

		try {

			// The window is given in days for Oracle date arithmetic, so 5 minutes becomes sysdate
			// - (5/1440).
			tmp_queryServerTask = "select a.process, b.sql_text, b.last_active_time from v$session a, v$sql b where a.sql_id = b.sql_id and b.last_active_time > sysdate - ("
					+ tmp_window_period + "/1440)";

			System.out.println(entity + ":" + reportingName + ":" + methodName
					+ ": Oracle server IP " + oracleIpAddr + " Oracle Port :"
					+ oraclePortNo + " ,Oracle SID :" + oraSid
					+ ",Oracle user name :" + oracleUserName + " ,Query :"
					+ tmp_queryServerTask);

			long total_start_Time = System.currentTimeMillis();

			// ConnectionManager supplies the JDBC connection; this method closes it when done.
			conn = ConnectionManager.getConnection(entity,
					oracleIpAddr, oraclePortNo, oraSid, oracleUserName, oraclePassword, true);
			long total_end_Time = System.currentTimeMillis();

			System.out.println(entity + ":" + reportingName + ":" + methodName
					+ ":Total time taken to get connection :"
					+ (total_end_Time - total_start_Time));

			if (conn != null) {
				try {
					stmt = conn.createStatement();

				} catch (Exception ex) {

					System.out.println(entity + ":" + reportingName + ":"
							+ methodName + ": Oracle server IP " + oracleIpAddr
							+ " Oracle Port :" + oraclePortNo + " ,Oracle SID :"
							+ oraSid + ",Oracle user name :" + oracleUserName
							+ " Failed to Create Statement " + ex);
					logToErrorFile("Error", reportingName + ":" + entity + ":"
							+ methodName, ": Oracle server IP " + oracleIpAddr
							+ " Oracle Port :" + oraclePortNo + " ,Oracle SID :"
							+ oraSid + ",Oracle user name :" + oracleUserName
							+ " Failed to Create Statement " + ex);
					ex.printStackTrace();

					// Returning null tells computeMeasures that no query text is available, the
					// same outcome as a null connection.
					closeConn(conn);
					return null;

				}

				try {

					total_start_Time = System.currentTimeMillis();
					rs = stmt.executeQuery(tmp_queryServerTask);
					total_end_Time = System.currentTimeMillis();

					System.out.println(entity + ":" + reportingName + ":"
							+ methodName
							+ ":Total time taken to execute the query  :"
							+ (total_end_Time - total_start_Time));

					// A later row for the same process replaces an earlier one. The query has no
					// ORDER BY, so when a process has several statements, which SQL text is kept
					// is not fixed.
					while (rs.next()) {

						tmpPID = rs.getString(1);
						tmpSQL_Text = rs.getString(2);

						if (tmpPID != null && tmpPID.trim().length() != 0) {

							System.out.println(entity + ":" + reportingName
									+ ":" + methodName + ": Oracle server IP "
									+ oracleIpAddr + " Oracle Port :"
									+ oraclePortNo + " ,Oracle SID :" + oraSid
									+ ",Oracle user name :" + oracleUserName
									+ " ,Process:" + tmpPID
									+ " query for this process :" + tmpSQL_Text);

							StringBuffer sb = new StringBuffer();

							// The SQL text lines are trimmed and concatenated, so the stored value
							// has no line breaks and fits in one task-line field.
							StringTokenizer st = new StringTokenizer(
									tmpSQL_Text, "\n");

							while (st.hasMoreTokens()) {
								sb.append(st.nextToken().trim());
							}

							tmpValueData = "";

							tmpValueData = sb.toString();
							sqlTextResult = "";

							sqlTextResult = getValue(tmpValueData);

							System.out.println(entity + ":" + reportingName
									+ ":" + methodName + ": Oracle server IP "
									+ oracleIpAddr + " Oracle Port :"
									+ oraclePortNo + " ,Oracle SID :" + oraSid
									+ ",Oracle user name :" + oracleUserName
									+ " ,SqlQryText:" + sqlTextResult);

							tmp_outPutBuffHT.put(tmpPID, sqlTextResult);
						}

					}

				} catch (Exception ex) {

					System.out.println(entity + ":" + reportingName + ":"
							+ methodName + ": Oracle server IP " + oracleIpAddr
							+ " Oracle Port :" + oraclePortNo + " ,Oracle SID :"
							+ oraSid + ",Oracle user name :" + oracleUserName
							+ " Failed while iterate the data " + ex);
					logToErrorFile("Error", reportingName + ":" + entity + ":"
							+ methodName, ": Oracle server IP " + oracleIpAddr
							+ " Oracle Port :" + oraclePortNo + " ,Oracle SID :"
							+ oraSid + ",Oracle user name :" + oracleUserName
							+ " Failed while iterate the data " + ex);
					ex.printStackTrace();

				} finally {

					try {

						// Closed here after reading. The outer finally closes them again, which
						// JDBC treats as a no-op for objects that are already closed.
						closeRs(rs);
						closeStmt(stmt);
						closeConn(conn);

					} catch (Exception e1) {
						e1.printStackTrace();

					}

				}

			} else {
				System.out.println(entity + ":" + reportingName + ":"
						+ methodName + ": Oracle server IP " + oracleIpAddr
						+ " Oracle Port :" + oraclePortNo + " ,Oracle SID :"
						+ oraSid + ",Oracle user name :" + oracleUserName
						+ " Connection is null ");
				logToErrorFile("Error", reportingName + ":" + entity + ":"
						+ methodName, " Oracle server IP " + oracleIpAddr
						+ " Oracle Port :" + oraclePortNo + " ,Oracle SID :"
						+ oraSid + ",Oracle user name :" + oracleUserName
						+ " Connection is null ");

				return null;

			}

		} catch (Exception e) {
			System.out.println(entity + ":" + reportingName + ":"
					+ methodName + ": Oracle server IP " + oracleIpAddr
					+ " Oracle Port :" + oraclePortNo + " ,Oracle SID :"
					+ oraSid + ",Oracle user name :" + oracleUserName
					+ " Failed while iterate the data " + e);
			logToErrorFile("Error", reportingName + ":" + entity + ":"
					+ methodName, ": Oracle server IP " + oracleIpAddr
					+ " Oracle Port :" + oraclePortNo + " ,Oracle SID :"
					+ oraSid + ",Oracle user name :" + oracleUserName
					+ " Failed while iterate the data " + e);
			e.printStackTrace();

		} finally {

			try {

				// Also covers exits before the inner try, such as a failure while connecting.
				closeRs(rs);
				closeStmt(stmt);
				closeConn(conn);

			} catch (Exception e1) {
				e1.printStackTrace();

			}

		}
		System.out.println(entity + ":" + reportingName + ":" + methodName
				+ ": Oracle server IP " + oracleIpAddr + " Oracle Port :"
				+ oraclePortNo + " ,Oracle SID :" + oraSid
				+ ",Oracle user name :" + oracleUserName + " ,OracleDataHash:"
				+ tmp_outPutBuffHT);

		long e_currentTimeInMillis = System.currentTimeMillis();

		long tot_time = e_currentTimeInMillis - currentTimeMillis;

		System.out.println(entity + ":" + reportingName + ":" + methodName
				+ ":Total time taken to collect the data  :" + tot_time);

		return tmp_outPutBuffHT;

	}

	/**
	 * Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen), so O'Neil becomes 'O'\''Neil'. A null value becomes the quoted text null.
	 */
	private static String shellQuote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}

	/**
	 * Returns the trimmed text, or - when it is null or blank, so every map value is non-empty.
	 */
	private String getValue(String tmpData) {

		if (tmpData != null && tmpData.trim().length() != 0) {

			tmpData = tmpData.trim();

			return tmpData;

		} else {
			tmpData = "-";
		}

		return tmpData;
	}

	/**
	 * Closes quietly: errors are printed, not thrown, so the closes after it still run. closeStmt
	 * and closeConn do the same and also catch Throwable.
	 */
	private void closeRs(ResultSet rs) {

		try {
			if (rs != null) {
				rs.close();
				rs = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void closeStmt(Statement stmt) {

		try {
			if (stmt != null) {
				stmt.close();
				stmt = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private void closeConn(Connection con) {

		try {
			if (con != null) {
				con.close();
				con = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return true if the file could not be read
	 */
	private boolean checkFileAccess(String filePath) {

		BufferedReader br = null;

		String sCurrentLine = "";

		boolean isAccessable = false;

		try {

			br = new BufferedReader(new FileReader(filePath));

			// Reading one line is the whole access probe. The line itself is not used, and an
			// empty file still counts as readable.
			if ((sCurrentLine = br.readLine()) != null) {

			}

			br.close();
			br = null;

		} catch (IOException e) {
			logToErrorFile("Error : ", entity + ":" + reportingName,
					" exception occured while reading a file:" + e.toString());
			e.printStackTrace();
			isAccessable = true;
		} catch (Exception e) {
			e.printStackTrace();
			isAccessable = true;
		} finally {
			try {
				if (br != null) {
					br.close();
					br = null;
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return isAccessable;
	}

	/**
	 * Reads only the first line of the log file. From the first occurrence of total_info onward,
	 * the line is split on spaces. With at least four tokens, the method returns the third and
	 * fourth tokens joined by a colon; otherwise it returns null. Example: a first line containing
	 * CompA 1048577 5120 140 gives 5120:140.
	 */
	public String readLineToGetProcessIDAndThreadID(String fileName,
			String total_info, String tmpTaskID) throws IOException {

		String tmpMethodName = "[readLineToGetProcessIDAndThreadID] :";
		String sCurrentLine = "";

		String token1 = "";
		String token2 = "";
		String token3 = "";
		String token4 = "";

		String tmp_processThreadID = null;

		String subString = "";

		BufferedReader br = null;

		File file = new File(fileName);

		// The reader is opened before the try, so a failure to open it throws IOException straight
		// to the caller.
		br = new BufferedReader(new FileReader(file));

		try {

			if ((sCurrentLine = br.readLine()) != null) {

				System.out.println(entity + ":" + reportingName + ":" + tmpMethodName
						+ "Log file first line =====> " + sCurrentLine);

				if (sCurrentLine.indexOf(total_info) > -1) {

					subString = sCurrentLine.substring(sCurrentLine
							.indexOf(total_info));

					System.out.println(entity + ":" + reportingName + ":" + tmpMethodName
							+ "Log file first line after substring =====> "
							+ subString);

					StringTokenizer logToken = new StringTokenizer(subString, " ");

					if (logToken.countTokens() >= 4) {

						token1 = logToken.nextToken();

						token2 = logToken.nextToken();

						token3 = logToken.nextToken();

						token4 = logToken.nextToken();

						// A mismatched alias or task ID is only logged; the process:thread pair is
						// still returned.
						if (!token1.equalsIgnoreCase(total_info)) {
							System.out.println(entity + ":" + reportingName + ":" + tmpMethodName
									+ "compName not matched to tokenize    =====> "
									+ token1);
						}

						if (!token2.equalsIgnoreCase(tmpTaskID)) {
							System.out
									.println(entity
											+ ":"
											+ reportingName
											+ ":"
											+ tmpMethodName
											+ "taskID not matched to tokenize    =====> "
											+ token2);
						}

						// token3,token4 ===> PID,ThreadID
						tmp_processThreadID = token3 + ":" + token4;
						System.out.println(entity + ":" + reportingName + ":" + tmpMethodName
								+ "Finally collect  [ProcessID:ThreadID]   =====> "
								+ tmp_processThreadID);

					} else {
						System.out
								.println(entity
										+ ":"
										+ reportingName
										+ ":"
										+ tmpMethodName
										+ "Log file not contains the required information to tokenize    =====> "
										+ sCurrentLine);
					}

				} else {
					System.out
							.println(entity
									+ ":"
									+ reportingName
									+ ":"
									+ tmpMethodName
									+ "Log file first line not contains the required information   =====> "
									+ sCurrentLine);
				}

			}

		} finally {
			br.close();
		}

		return tmp_processThreadID;

	}

	/**
	 * Runs one collection with command-line parameters and an empty ipinfo table.
	 */
	public static void main(String[] argv) {

		SiebelTasksTest genericTest = new SiebelTasksTest(argv);
		genericTest.computeMeasures(new Hashtable());
	}

}
