/*
 * Runs Oracle Exadata CellCLI list commands on a storage cell over SSH or rexec and returns each
 * command's output lines, along with helpers that turn that text into numbers. The constructor
 * reads the target credentials, SSH port, command timeout and debug-log size limit, and loads the
 * shared field separator once for all instances; all of these are in place before any query runs.
 * Each get...Details method passes a fixed command string to collectMeasures, which checks the
 * host and calls cmdExecToOraExa to pick the transport and turn failures into null. The parsing
 * helpers (validateString, convertToDouble, getSizeFromString, getCalculatedSize, roundDouble,
 * getStatusValue) map raw text to doubles, with -5.0 or 0 for unusable input. Every step logs
 * through printOut and the put...Message methods, which share one size-capped debug file written
 * by the static synchronized debugLogToFile.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Base Class for OraExaBase
 *
 */
public class OraExaBase extends GenericTest {

	EgUtilities egutil = EgUtilities.createInstance();

	// Defining Status Variables, Constants and Properties

	// Hypen
	protected static final String HYPHEN = "-";
	/**
	 * Text values that the validation helpers treat, ignoring case, the same as a null or blank
	 * string.
	 */
	protected static final String NULL = "null";
	protected static final String NONE = "none";

	// Double for Minus five
	protected static final Double DEFAULT_MINUS_FIVE = new Double(-5.0);

	// Primitive Double for Minus five
	protected static final double MINUS_FIVE = -5.0;

	// int zero
	protected static final int ZERO = 0;

	// Delimiter 
	protected static final String DELIMITER = ":";

	/**
	 * Field separator shared by all instances; the empty string marks it as not yet loaded, and
	 * the first constructor to run fills it from the agent tester info.
	 */
	protected static String fieldSep = new String("");

	/**
	 * Lock object for the one-time fieldSep load; it is built with new String, so it is a distinct
	 * object rather than the interned literal.
	 */
	protected static String sync0 = new String("x");

	// Generic Command
	protected static final String CELLCLI = "cellcli -e list ";

	// Exadata cellcli via SSH
	protected static final String STORAGE_CELL_DETAILS_COMMAND = CELLCLI + "cell detail";
	/**
	 * Each detail command asks CellCLI to list every attribute of one object type.
	 */
	protected static final String STORAGE_CELLDISK_DETAILS_COMMAND = CELLCLI + "celldisk detail";
	protected static final String STORAGE_PHYSICALDISK_DETAILS_COMMAND = CELLCLI + "physicaldisk detail";
	protected static final String STORAGE_GRIDDISK_DETAILS_COMMAND = CELLCLI + "griddisk detail";
	protected static final String STORAGE_FLASHCACHE_DETAILS_COMMAND = CELLCLI + "flashcache detail";
	protected static final String STORAGE_FLASHLOG_DETAILS_COMMAND = CELLCLI + "flashlog detail";
	protected static final String STORAGE_ALERTHISTORY_DETAILS_COMMAND = CELLCLI + "alerthistory detail";

	// Oracle Metrics
	protected static final String STORAGE_METRICCURRENT_CELL_COMMAND = CELLCLI + "metriccurrent attributes name ,metricObjectName,metricValue where objectType='CELL'";
	/**
	 * The metriccurrent queries filter by objectType and ask for the metric name, metricObjectName
	 * and metricValue of each row.
	 */
	protected static final String STORAGE_METRICCURRENT_CELLDISK_COMMAND = CELLCLI + "metriccurrent attributes name ,metricObjectName,metricValue where objectType='CELLDISK'";
	/**
	 * Unlike the other metric queries, the FLASHCACHE query leaves out metricObjectName, so its
	 * rows carry only the metric name and its value.
	 */
	protected static final String STORAGE_METRICCURRENT_FLASHCACHE_COMMAND = CELLCLI + "metriccurrent attributes name ,metricValue where objectType='FLASHCACHE'";
	protected static final String STORAGE_METRICCURRENT_HOST_INTERCONNECT_COMMAND = CELLCLI + "metriccurrent attributes name ,metricObjectName,metricValue where objectType='HOST_INTERCONNECT'";

	/**
	 * Scratch buffer for the message being logged, shared by every method of the instance; each
	 * use builds it, logs it and resets it to empty.
	 */
	String logMessage = "";
	// Constructor Parameters
	String strLogSizeLimitInMB = null;

	// Debug Log Properties

	protected static final String TEST_NAME = "OraExaBase";
	protected static final String LOG_FILE_NAME = "OraExaBaseLog";
	protected static final String INI_ENTRY_FOR_LOG_FILE_SIZE = "OraExaBaseLogSizeLimitInMB";
	/**
	 * Fixed path of the debug log shared by every instance, under the install directory's
	 * agent/logs folder; debugLogToFile appends to it and rolls it over to a .1 copy.
	 */
	protected static final String DEBUG_LOG_LOCATION = EgInstallInfo
			.getInstallDir() + "/agent/logs/" + LOG_FILE_NAME;

	// Log Priorities
	protected static final String DEBUG = "DEBUG    ";
	protected static final String ERROR = "ERROR    ";
	protected static final String INFO = "INFO     ";
	protected static final String CRITICAL = "CRITICAL ";
	protected static final String WARNING = "WARNING  ";

	// Date fromat for Logging
	protected static final String EG_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	/**
	 * Shared formatter that stamps log lines as day/month/year hour:minute:second.millisecond.
	 */
	protected static final SimpleDateFormat MY_SDF = new SimpleDateFormat(
			EG_TIME_FORMAT);

	// Convertion for SizeMeasure Calculations
	protected static final double MB_TO_BYTES = 1.048576E06;
	protected static final double MB_TO_TB = 1.048576E06;
	/**
	 * 1024 cubed, the number of bytes in one binary gigabyte.
	 */
	protected static final double BYTES_TO_GB = 1.073741824E09;
	/**
	 * Default debug-log cap in MB, used when the ini entry is missing or cannot be parsed.
	 */
	protected static final double DEBUG_LOG_FILE_SIZE_IN_MB = 10;

	// Log File
	protected double debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB
					* MB_TO_BYTES;

	// Time
	protected static final double DAY = 86400.0;
	/**
	 * HOUR and MINUTES, like DAY above, are durations counted in seconds.
	 */
	protected static final double HOUR = 3600.0;
	protected static final double MINUTES = 60.0;

	// Testing Log Constants
	protected static final String OUTPUT_NULL_OR_EMPTY_INFO_MESSAGE = "Output is null or size is zero or empty";
	protected static final String RETURNING_INFO_MESSAGE = ",So returning";

	/**
	 * Port handed to the transport; the constructor replaces it from ssh_port and falls back to 22
	 * when that value is missing or not an integer.
	 */
	int sshPortNo = 22;

	// Options are ssh and rexec
	String typ = "ssh";

	/**
	 * Credentials read from the username and password parameters; a missing value only logs a
	 * warning, so queries still run with whatever was read.
	 */
	protected String userName = null;
	protected String password = null;
	/**
	 * Command timeout in seconds, read from timeout_seconds; only the Java SSH transport receives
	 * it.
	 */
	protected int cmd_time_out = 60;

	/** Constructor */
	public OraExaBase(String argStr[]) {
		// targetHost and the getValueForParam lookups below are read only after the superclass
		// constructor has handled argStr.
		super(argStr);

		needAgentlessDD = true;
		isNewDynamicInfoTest = true;
		fixedTestPeriod = true;

		String methodNameTemplate = methodNameTemplate("Constructor");

		// A blank host is only logged here and construction goes on; collectMeasures checks the
		// host again and returns null for it.
		if (targetHost == null || targetHost.trim().length() == 0) {
			logMessage = methodNameTemplate + "Target host value null or empty";
			printOut(logMessage);
			logMessage = "";
		} else {
			logMessage = methodNameTemplate + "Oracle Exadata Storage HOST :"
					+ targetHost;
			printOut(logMessage);
			logMessage = "";
		}

		userName = getValueForParam("username");
		// Null, blank, "null" and "none" all count as missing; the test logs a warning and keeps
		// the value as read.
		if (userName == null || userName.trim().length() == 0
				|| userName.equalsIgnoreCase(NULL)
				|| userName.equalsIgnoreCase(NONE)) {
			logMessage = methodNameTemplate
					+ "Oracle Exadata Storage  User name is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		} else {
			logMessage = methodNameTemplate
					+ "Oracle Exadata Storage User name :" + userName;
			printOut(logMessage);
			logMessage = "";
		}

		password = getValueForParam("password");
		if (password == null || password.trim().length() == 0
				|| password.equalsIgnoreCase(NULL)
				|| password.equalsIgnoreCase(NONE)) {
			logMessage = methodNameTemplate
					+ "Oracle Exadata Storage  password is null or empty ";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";
		} else {

			logMessage = methodNameTemplate
					+ "Oracle Exadata Storage  Password  :*******";
			printOut(logMessage);
			logMessage = "";

		}

		// Reading SSH Port
		String sshPort = getValueForParam("ssh_port");

		// The same missing-value rule applies to the port; in that case 22 is used.
		if (sshPort == null || sshPort.trim().length() == 0
				|| sshPort.equalsIgnoreCase(NULL)
				|| sshPort.equalsIgnoreCase(NONE)) {
			logMessage = methodNameTemplate
					+ "SSH port is null or empty ,so assinging 22 default port";
			printOut(logMessage);
			putWarningMessageToLogfile(logMessage);
			logMessage = "";

			sshPort = "22";
			sshPortNo = 22;

		} else {
			logMessage = methodNameTemplate
					+ "Oracle Exadata Storage SSH Port   :" + sshPort;
			printOut(logMessage);
			logMessage = "";

			// A value such as "abc" fails to parse and leaves the port at 22.
			try {
				sshPortNo = Integer.parseInt(sshPort);
			} catch (NumberFormatException nfe) {
				sshPortNo = 22;
			}

			logMessage = methodNameTemplate
					+ "Oracle Exadata Storage SSH Port (After parse)  :"
					+ sshPort;
			printOut(logMessage);
			logMessage = "";

		}

		// Initialize cmd_time_out
		String timeoutStr = getValueForParam("timeout_seconds");
		// Only null or blank counts as missing here; text such as "none" goes on to parseInt,
		// fails, and the catch restores 60.
		if (timeoutStr == null || timeoutStr.trim().length() <= 0) {
			logMessage = methodNameTemplate + "Timeout value not provided by parameter ,so assigning default value : " + cmd_time_out;
			printOut(logMessage);
			logMessage = "";
		} else {
			logMessage = methodNameTemplate + "Timeout string value in constructor : " + timeoutStr;
			printOut(logMessage);
			logMessage = "";

			try {

				cmd_time_out = Integer.parseInt(timeoutStr);
				printOut(methodNameTemplate + "Timeout value in constructor(After parse) : " + timeoutStr);

			} catch (NumberFormatException nfe) {
				cmd_time_out = 60;
				logMessage = methodNameTemplate + "Timeout value parsing error ,so assigning default value : " + cmd_time_out;
				printOut(logMessage);
				logMessage = "";
			}

		}

		// Reading Log Size From List eg_tests file
		strLogSizeLimitInMB = new IniFile(
				EgInstallInfo.getInstallDir() + "/agent/config/eg_tests.ini",
				false).getValue("AGENT_SETTINGS", INI_ENTRY_FOR_LOG_FILE_SIZE);

		// The ini value is in MB and is stored in bytes: "5" gives 5 * 1048576 = 5242880. A
		// missing or unparsable value falls back to 10 MB, which is 10485760 bytes. A value of 0
		// or below turns off debug-file writing, because every method that writes the file first
		// checks for a positive limit.
		if (strLogSizeLimitInMB == null || strLogSizeLimitInMB.length() <= 0) {
			debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
		} else {
			strLogSizeLimitInMB = strLogSizeLimitInMB.trim();
			double dblLimitInMB = 0;
			try {
				dblLimitInMB = Double.parseDouble(strLogSizeLimitInMB);
				debugLogSizeLimitInMB = dblLimitInMB * MB_TO_BYTES;
				printOut(methodNameTemplate + "strLogSizeLimitInMB value in bytes : " + debugLogSizeLimitInMB);

			} catch (Exception exception) {
				printOut(methodNameTemplate
						+ "Conversion error for strLogSizeLimitInMB value to bytes : "
						+ strLogSizeLimitInMB + " ,exception :"
						+ exception.toString());
				debugLogSizeLimitInMB = DEBUG_LOG_FILE_SIZE_IN_MB * MB_TO_BYTES;
			}
		}

		// Double-checked load: the outer test skips the lock once the separator is set, and the
		// inner test stops a second instance that was waiting on sync0 from loading it again.
		if (fieldSep.length() == 0) {
			// static synchronized initialization of the field separator
			synchronized (sync0) {
				if (fieldSep.length() == 0) {
					fieldSep = new EgTesterInfo("agent").getDDSeparator1();
				}
			}
		}

	} // end of constructor

	/**
	 * Get Cell Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getCellDetails() {

		// Like each query method below, this returns null when the host is blank or the command
		// fails or prints nothing; otherwise it returns the transport's list of output lines.
		return collectMeasures(STORAGE_CELL_DETAILS_COMMAND);

	}

	/**
	 * Get Cell Disk Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getCellDiskDetails() {

		return collectMeasures(STORAGE_CELLDISK_DETAILS_COMMAND);

	}

	/**
	 * Get Physical Disk Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getPhysicalDiskDetails() {

		return collectMeasures(STORAGE_PHYSICALDISK_DETAILS_COMMAND);

	}

	/**
	 * Get Griddisk Disk Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getGriddiskDiskDetails() {

		return collectMeasures(STORAGE_GRIDDISK_DETAILS_COMMAND);

	}

	/**
	 * Get FlashCache Disk Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getFlashCacheDiskDetails() {

		return collectMeasures(STORAGE_FLASHCACHE_DETAILS_COMMAND);

	}

	/**
	 * Get FlashLog Disk Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getFlashLogDiskDetails() {

		return collectMeasures(STORAGE_FLASHLOG_DETAILS_COMMAND);

	}

	/**
	 * Get AlertHistory Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getAlertHistoryDetails() {

		return collectMeasures(STORAGE_ALERTHISTORY_DETAILS_COMMAND);

	}

	/* Oracle Metrics */

	/**
	 * Get Cell Metrics Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getCellMetricCurrentDetails() {

		// The metric wrappers differ only in the objectType filter of the command they pass;
		// callers split each returned row themselves.
		return collectMeasures(STORAGE_METRICCURRENT_CELL_COMMAND);

	}

	/**
	 * Get Memory Cell Disk Metrics Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getCellDiskMetricCurrentDetails() {

		return collectMeasures(STORAGE_METRICCURRENT_CELLDISK_COMMAND);

	}

	/**
	 * Get Memory FlashCache Metrics Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getFlashCacheMetricCurrentDetails() {

		return collectMeasures(STORAGE_METRICCURRENT_FLASHCACHE_COMMAND);

	}

	/**
	 * Get Memory Host Interconnect Metrics Details
	 * 
	 * @return ArrayList
	 */
	protected ArrayList getHostInterconnectMetricCurrentDetails() {

		return collectMeasures(STORAGE_METRICCURRENT_HOST_INTERCONNECT_COMMAND);

	}

	/**
	 * Collect Exadata storage Measures
	 * 
	 * @return ArrayList
	 */
	protected ArrayList collectMeasures(String COMMAND) {

		String methodNameTemplate = methodNameTemplate("collectMeasures");
		// Start time for the elapsed-time log written after the output lines have been logged.
		long cltInitStartTime = System.currentTimeMillis();

		ArrayList commandOutput = null;

		// Connecting to server to get the Exadata Metrics

		try {

			// The host is checked here as well because the constructor only logs a blank one.
			if (targetHost == null || targetHost.trim().length() == 0) {
				logMessage = methodNameTemplate
						+ "Target host value null or empty";
				printOut(logMessage);
				return null;
			}

			// cmdExecToOraExa returns either null or a non-empty list, so the emptiness test below
			// also catches any empty list.
			commandOutput = cmdExecToOraExa(typ, targetHost, sshPortNo,
					userName, password, COMMAND);
			printOut(methodNameTemplate + "Command output for the command \""
					+ COMMAND + "\"   : " + commandOutput);

			if (commandOutput == null || commandOutput.isEmpty()
					|| commandOutput.size() == 0) {
				logMessage = methodNameTemplate
						+ "Output is null or empty ,so test returning ";
				printOut(logMessage);
				logMessage = "";
				return null;
			}

			int numberOfCmdOutputFields = commandOutput.size();

			// Each line is logged on its own so the raw CellCLI output can be read in the debug
			// file; the list itself is returned unchanged.
			for (int eachCmdOutputFields = 0; eachCmdOutputFields < numberOfCmdOutputFields; eachCmdOutputFields++) {

				String eachBypolicy = (String) commandOutput
						.get(eachCmdOutputFields);
				printOut(methodNameTemplate + "String line  :" + eachBypolicy);

			}

			long cltInitEnd = System.currentTimeMillis();

			logMessage = methodNameTemplate
					+ "Total time to took to complete the process to collect the command output  "
					+ COMMAND + " : " + (cltInitEnd - cltInitStartTime)
					+ " ms";
			printOut(logMessage);
			logMessage = "";

		} catch (Exception e) {
			// After an exception the method still returns whatever commandOutput held, which can
			// be a full list if the failure came after the command ran.
			logMessage = methodNameTemplate + "Error occured ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
		}

		return commandOutput;

	}// end of collectMeasures

	/**
	 * This method will connect to server via specified protocol and execute the
	 * command given and return result in ArrayList
	 * 
	 * 
	 * @param typ
	 *            Protocol used to connect to server ,It can be ssh or rexec
	 * @param host
	 *            host name to connect
	 * @param port
	 *            Port number where the required service is running
	 * @param userName
	 *            User name to connect to host
	 * @param password
	 *            Password to connect to host
	 * @param command
	 *            Command to be executed to
	 * @return ArrayList Method return Command execution output in ArrayList ,in
	 *         each element of the list holds one line of the command output or
	 *         null
	 */

	private ArrayList cmdExecToOraExa(String typ, String host, int port,
			String userName, String password, String command) {

		long cmdExecStartTime = System.currentTimeMillis();

		String methodNameTemplate = methodNameTemplate("cmdExecToOraExa");

		logMessage = methodNameTemplate + "Command \"" + command
				+ "\"  execution starts for the Host :" + host + " , Port :"
				+ port + " with User :" + userName;
		printOut(logMessage);
		logMessage = "";

		ArrayList errorList = null;

		ArrayList cmdOutput = null;

		try {

			// Transport choice: ssh uses the Java SSH client when
			// EgMainAgent.bUseJavaSshForRemoteAgent is set and EgSSHUtil otherwise, and rexec uses
			// EgRexecUtil, both matched ignoring case. Any other type leaves cmdOutput null, which
			// is reported below as a command that could not run.
			if (typ.equalsIgnoreCase("ssh")) {
				if (EgMainAgent.bUseJavaSshForRemoteAgent) {

					// Only this client receives cmd_time_out; the EgSSHUtil and EgRexecUtil calls
					// pass no timeout.
					EgJavaSSH egJSShC = new EgJavaSSH(host, port, userName,
							password, cmd_time_out);

					// Execute the command

					ArrayList tempOutput = egJSShC.executeCommand(command);

					errorList = new ArrayList();
					if (tempOutput != null) {

						// The result of executeCommand is read as a pair: element 0 is the list of
						// output lines and element 1 the list of error lines.
						cmdOutput = (ArrayList) tempOutput.get(0);
						errorList = (ArrayList) tempOutput.get(1);

						// Error lines are logged together with the output but do not stop the
						// method; the output is still returned.
						if (errorList != null && errorList.size() > 0) {
							logMessage = methodNameTemplate
									+ "errorArrayList value greator than zero, so printing Error Message :"
									+ errorList + ",And All output :"
									+ cmdOutput;
							putErrorMessageToLogfile(logMessage);
							logMessage = "";
						}

					}

				} else {
					cmdOutput = EgSSHUtil.getExecResults(host, port, userName,
							password, command);
				}
			} else if (typ.equalsIgnoreCase("rexec")) {
				cmdOutput = EgRexecUtil.getExecResults(host, port, userName,
						password, command);
			}

			/** Command Execution Output Handling **/
			if (cmdOutput == null) {
				// Null and empty results both return null, so callers receive either a non-empty
				// list or null.
				logMessage = methodNameTemplate
						+ "Could not execute the command, Please verify the username/password or network ";
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			} else if (cmdOutput.size() == 0) {
				logMessage = methodNameTemplate
						+ " ArrayList size is  less than zero   " + command
						+ " for " + targetHost;
				putErrorMessageToLogfile(logMessage);
				logMessage = "";
				return null;
			}

		} catch (Exception e) {
			logMessage = methodNameTemplate + "Problem while executing the "
					+ "command " + command + " for " + targetHost;
			logMessage = "";
			printOutStackTrace(logMessage, e);
			// An exception from any transport also gives null, which matches the failure returns
			// above.
			cmdOutput = null;
		}

		// The early returns for null or empty output skip these end-of-command logs; only the
		// success path and the catch path reach them.
		long timeTook = System.currentTimeMillis() - cmdExecStartTime;

		logMessage = methodNameTemplate + "Command \"" + command
				+ "\"  execution ends for the Host :" + host + " , Port :"
				+ port + " with User :" + userName;
		printOut(logMessage);
		logMessage = "";

		logMessage = methodNameTemplate
				+ " Total time(millis) took to execute " + timeTook
				+ "  for the command  " + command;
		printOut(logMessage);
		logMessage = "";

		return cmdOutput;

	}

	/** Format Functions */

	/**
	 * Get DiskSpace Utilisation In Percentage
	 * 
	 * @param freeDiskSpace
	 * @param totalDiskSpace
	 * @return diskUtilisation
	 */
	protected double getCellDiskSpaceUtilisationSpacePct(
			double freeDiskSpace, double totalDiskSpace) {

		String methodNameTemplate = methodNameTemplate("getCellDiskSpaceUtilisationSpacePct");

		double diskUtilisation = 0;
		double usedSpace = 0;

		// Returns 0 unless 0 <= free < total and total > 0. With free 25 and total 100, used is 75
		// and the result is 75.0; with free 0 and total 100 the result is 100.0; free equal to
		// total also gives 0.
		if (!(freeDiskSpace >= 0 && freeDiskSpace < totalDiskSpace
				&& totalDiskSpace > 0)) {

			printOut(methodNameTemplate + "Assigning zero due to free "
					+ "space :" + freeDiskSpace + " and Total space:"
					+ totalDiskSpace + " so Assigning zero");
			diskUtilisation = 0;
		} else {

			usedSpace = totalDiskSpace - freeDiskSpace;
			diskUtilisation = usedSpace / totalDiskSpace * 100;

		}

		return diskUtilisation;

	}

	/**
	 * Get Flash Cache Status Percentage Of Usage
	 * 
	 * @param usedFlash
	 * @param totalFlashCacheSize
	 * @return flashCacheUtilisation
	 */
	protected double getFlashCacheStatusPctOfUsage(double usedFlash,
			double totalFlashCacheSize) {

		String methodNameTemplate = methodNameTemplate("getFlashCacheStatusPctOfUsage");

		double flashCacheUtilisation = 0;

		try {

			// For example, 30 used of 120 total gives 30 / 120 * 100 = 25.0; the inputs are not
			// bounded, so used above total gives more than 100.
			flashCacheUtilisation = usedFlash / totalFlashCacheSize * 100;

		} catch (Exception ex) {
			printOutStackTrace(methodNameTemplate, ex);
		}

		return flashCacheUtilisation;

	}

	/**
	 * Get String
	 * 
	 * @param inputValue
	 * @param symbol
	 * @return String
	 */
	private String getString(String inputValue, String symbol) {

		String methodNameTemplate = methodNameTemplate("getString");

		String partOutput = null;

		// validate the input value
		inputValue = validateString(inputValue, "-");

		// check the primitive
		if (inputValue.equalsIgnoreCase("-")) {
			// validateString maps null, blank, "null" and "none" to "-", which returns null here;
			// a real value of "-" is handled the same way.
			return partOutput;
		}

		try {

			// Only the last token is kept: "a:b: c" split on ":" yields " c", which the trim below
			// turns into "c".
			StringTokenizer st = new StringTokenizer(inputValue, symbol);

			while (st.hasMoreTokens()) {

				partOutput = st.nextToken();
			}

		} catch (Exception e) {
			logMessage = methodNameTemplate + "Error occured ";
			printOutStackTrace(logMessage, e);
			logMessage = "";
			return null;
		}

		if (partOutput != null && partOutput.trim().length() > 0) {
			partOutput = partOutput.trim();
		}

		return partOutput;

	}

	/**
	 * Get MB To TB converter
	 * 
	 * @param size
	 * @return sizeInServerFormat
	 */
	protected double getMBToTBConverter(double size) {

		String methodNameTemplate = methodNameTemplate("getMBToTBConverter");

		double sizeInServerFormat = size;

		// Only positive sizes are divided by MB_TO_TB and rounded to two places; zero and
		// negatives such as the -5.0 marker come back unchanged.
		if (sizeInServerFormat > 0)
			sizeInServerFormat = roundDouble(sizeInServerFormat
					/ MB_TO_TB);

		printOut(methodNameTemplate + " Value :" + sizeInServerFormat);

		return sizeInServerFormat;

	}

	/**
	 * Round a Double Value
	 * 
	 * @param aDouble
	 * @return aDouble
	 */
	protected double roundDouble(double aDouble) {

		double returnValue = 0;
		// Two decimal places is the default precision.
		return roundDouble(aDouble, 2);

	}

	/**
	 * Round a Double Value
	 * 
	 * @param aDouble
	 * @param i
	 * @return returnValue
	 */
	protected double roundDouble(double aDouble, int i) {

		String methodNameTemplate = methodNameTemplate("roundDouble");
		double doubleValue_ = 0.0d;

		try {

			String returnValue = "";
			String stringToDouble = "";

			// An i of 0 or less rounds half away from zero to a whole number: 2.5 gives 3 and -2.5
			// gives -3.
			if (i <= 0) {
				stringToDouble += (int) (aDouble + (aDouble > 0 ? 0.5 : -0.5))
						+ "";
				returnValue = stringToDouble;
			} else {
				// The sign is set aside as a leading "-" so the digit work below runs on a
				// positive value.
				if (aDouble < 0) {
					returnValue = "-";
					aDouble = -aDouble;
				}
				double pow = Math.pow(10, -i);
				// Adding half a unit of the last kept place makes the truncation below round:
				// 3.14159 with i = 2 becomes 3.14659.
				aDouble = aDouble + .5 * pow;
				// Here the whole part 3 goes into the text and 0.14659 remains; a value of 1 or
				// less writes "0" instead.
				if (aDouble > 1) {
					long wholePart = (long) aDouble;
					returnValue += wholePart;
					aDouble -= wholePart;
				} else {
					returnValue += "0";
				}

				if (aDouble > 0) {
					String decimalPart = "";
					// Adding 1 before scaling keeps leading zeros: 1.14659 * 100 truncates to 114,
					// and dropping the first digit leaves "14", so the text is "3.14"; a fraction
					// of 0.05 gives 105 and so "05".
					aDouble += 1;
					double ff = aDouble * Math.pow(10, i);
					decimalPart = (int) ff + "";
					returnValue += "." + decimalPart.substring(1);
				}
				stringToDouble = returnValue;
				returnValue = "";
				// The text from EgDbInfo.formatValue is used unless it is null or blank, in which
				// case the string built above stands.
				returnValue = EgDbInfo.formatValue(stringToDouble);
				if (returnValue == null || returnValue.trim().length() == 0) {
					returnValue = stringToDouble;
				}
			}

			// A parse failure here is logged and leaves 0.0 as the result, and a NaN also becomes
			// 0.0.
			Double result = new Double(returnValue);

			if (result.isNaN()) {
				doubleValue_ = 0.0d;
			} else {
				doubleValue_ = result.doubleValue();
			}

		} catch (Exception e) {
			putErrorMessageToLogfile("Error in  roundDouble method :"
					+ e.toString());
		} // End
		printOut(methodNameTemplate + "  roundDouble method value :"
				+ doubleValue_);
		return doubleValue_;
	}

	/**
	 * Converting String to Double
	 * 
	 * @param inputVal
	 * @return returnVal
	 */
	protected double convertToDouble(String inputVal) {

		String methodNameTemplate = methodNameTemplate("convertToDouble");

		double returnVal = 0.0d;

		// Null, blank, "null" and "none" return 0.0 without parsing; a "-" left after validation
		// does the same, and any parse exception also gives 0.0.
		if (inputVal != null && inputVal.trim().length() > 0
				&& !inputVal.equalsIgnoreCase("null")
				&& !inputVal.equalsIgnoreCase("none")) {

			// Value Validation
			inputVal = validateString(inputVal);

			if (inputVal.equalsIgnoreCase("-"))
				return returnVal;

			try {
				returnVal = EgLangInfo.getDoubleValue(inputVal, true);

			} catch (Exception e) {
				returnVal = 0.0d;
			}
		}
		return returnVal;
	}

	/**
	 * Validate String
	 * 
	 * @param inputString
	 * @return outputString
	 */
	protected String validateString(String inputString) {
		return validateString(inputString, HYPHEN);

	}

	/**
	 * Validate String
	 * 
	 * @param inputString
	 * @param specialValue
	 * @return outputString
	 */
	protected String validateString(String inputString, String specialValue) {

		// Starts as the fallback, so null, blank, "null" or "none" in any case return
		// specialValue; anything else comes back trimmed, so "  12 " gives "12".
		String outputString = specialValue;

		if (inputString == null || inputString.trim().length() == 0
				|| inputString.equalsIgnoreCase(NULL)
				|| inputString.equalsIgnoreCase(NONE)) {
			return outputString;
		}

		try {
			outputString = inputString.trim();
		} catch (Exception e) {
		}
		return outputString;

	}

	/**
	 * Check the String is null
	 * 
	 * @param value
	 * @return boolean
	 */
	protected boolean isStringNull(String value) {

		// Same missing-value rule as validateString: null, blank, or "null" or "none" in any case.
		if (value == null || value.trim().length() == 0
				|| value.equalsIgnoreCase(NULL)
				|| value.equalsIgnoreCase(NONE)) {

			return true;

		} else {
			return false;
		}

	}

	/**
	 * Check the ArrayList is null
	 */
	protected boolean isArrayListNull(ArrayList inputList) {

		// An empty list is reported the same as a null one.
		if (inputList == null || inputList.isEmpty() || inputList.size() == 0) {
			return true;

		} else {
			return false;
		}

	}

	/**
	 * Check the Hashtable is null
	 */
	protected boolean isHashtableNull(Hashtable inputTable) {

		if (inputTable == null || inputTable.isEmpty()
				|| inputTable.size() == 0) {
			return true;

		} else {
			return false;
		}

	}

	/**
	 * Get Token String
	 * 
	 * @param string
	 * @param delimiter
	 * @return dataList
	 */
	protected ArrayList getTokenString(String string, String delimiter) {

		String methodNameTemplate = methodNameTemplate("getTokenString");
		ArrayList dataList = new ArrayList();
		StringTokenizer st = null;
		String data = "";

		try {

			// Every token is trimmed, and StringTokenizer treats a run of delimiters as a single
			// break, so "a, b,,c" on "," gives [a, b, c]. An exception is logged and the tokens
			// gathered so far are returned.
			st = new StringTokenizer(string, delimiter);
			while (st.hasMoreTokens()) {
				dataList.add(st.nextToken().trim());
			}

		} catch (Exception ex) {
			printOutStackTrace(methodNameTemplate, ex);
		}

		printOut(methodNameTemplate + "Tokens :" + dataList);

		return dataList;

	}

	/**
	 * Get Number Of Tokens
	 */
	protected double getNumberOfTokens(String string, String delimiter) {

		String methodNameTemplate = methodNameTemplate("getNumberOfTokens");
		StringTokenizer st = null;

		// The starting 1 remains only if tokenizing throws; a missing string gives 0 and anything
		// else the tokenizer count, so "a,b,,c" with "," gives 3.
		double noToken = 1;

		try {
			if (!isStringNull(string)) {
				st = new StringTokenizer(string, delimiter);
				noToken = st.countTokens();
			} else {
				noToken = 0;
			}
		} catch (Exception ex) {
			printOutStackTrace(methodNameTemplate, ex);
		}

		printOut(methodNameTemplate + "Number Of Tokens :" + noToken
				+ "[ String :'" + string + "' & Delimiter :" + delimiter
				+ " ]");

		return noToken;

	}

	/**
	 * Get Status Value
	 */
	protected double getStatusValue(String status) {

		String methodNameTemplate = methodNameTemplate("getStatusValue");
		double statusValue = 0;

		// Maps CellCLI status words, ignoring case, to a score from 0 to 100. Healthy states give
		// 100, degraded ones 90 down to 50 (for example "predictive failure" gives 70), and
		// stopped, off, offline or not present give 0. A word not in the list and a missing value
		// also give 0.
		if (!isStringNull(status)) {
			if (status.equalsIgnoreCase("normal")) {
				statusValue = 100;
			} else if (status.equalsIgnoreCase("running")) {
				statusValue = 100;
			} else if (status.equalsIgnoreCase("on")) {
				statusValue = 100;
			} else if (status.equalsIgnoreCase("Stopped")) {
				statusValue = 0;
			} else if (status.equalsIgnoreCase("off")) {
				statusValue = 0;
			} else if (status.equalsIgnoreCase("online")) {
				statusValue = 100;
			} else if (status.equalsIgnoreCase("Offline")) {
				statusValue = 0;
			}

			else if (status.equalsIgnoreCase("poor performance")) {
				statusValue = 90;
			} else if (status.equalsIgnoreCase("write-through caching")) {
				statusValue = 80;
			} else if (status.equalsIgnoreCase("predictive failure")) {
				statusValue = 70;
			} else if (status.equalsIgnoreCase("peer failure")) {
				statusValue = 60;
			} else if (status.equalsIgnoreCase("failed")) {
				statusValue = 50;
			} else if (status.equalsIgnoreCase("not present")) {
				statusValue = 0;
			}

			else if (status.equalsIgnoreCase("active")) {
				statusValue = 100;
			} else if (status.equalsIgnoreCase("importRequired")) {
				statusValue = 90;
			} else if (status.equalsIgnoreCase("inactive")) {
				statusValue = 50;
			} else if (status.equalsIgnoreCase("warning")) {
				statusValue = 90;
			} else if (status.equalsIgnoreCase("critical")) {
				statusValue = 50;
			}
		} else {
			statusValue = 0;
		}

		printOut(methodNameTemplate + "Status '" + status + "' Converted to '"
				+ statusValue + "'");

		return statusValue;

	}

	/**
	 * Return data value from the input string (Format --> Data : value)
	 * 
	 * @param data
	 * @return String
	 */
	protected String getDataAndValue(String data) {

		String methodNameTemplate = methodNameTemplate("getDataAndValue");
		String key = "";
		String value = "";

		// Missing input, and input without a colon, both return null.
		if (isStringNull(data)) {
			printOut(methodNameTemplate + "Invalid data for the substring process");
			return null;
		}

		// The split is at the first colon, so "status : normal" gives "normal" and "time: 10:30"
		// gives "10:30"; the key is trimmed and only logged.
		if (data.contains(":")) {
			int eqNo = data.length();
			int eqPlace = 0;
			if (data.contains(":"))
				eqPlace = data.indexOf(":");
			key = data.substring(0, eqPlace).trim();
			value = data.substring(eqPlace + 1, eqNo).trim();
			printOut(methodNameTemplate + "Key = " + key + " , Value = "
					+ value);
		} else {
			printOut(methodNameTemplate + "Invalid data for the substring process");
			return null;
		}

		return value;
	}


	/**
	 * Return Size(Double) value from the input string Format --> Data : value
	 * 
	 * @param sizeInString
	 * @return size
	 */
	protected double getSizeFromString(String sizeInString) {

		String methodNameTemplate = methodNameTemplate("getSizeFromString");
		double size = 0;
		// Missing input gives the -5.0 marker, which getCalculatedSize passes through unchanged
		// because it is negative.
		if (isStringNull(sizeInString)) {
			size = MINUS_FIVE;
			printOut(methodNameTemplate + "Error due to value :"
					+ sizeInString);
		} else {

			// if size value is in 'M' and 'G' and 'T' format
			String sizeValue = sizeInString
					.substring(0, sizeInString.length() - 1);
			// The last character is taken as the unit letter and dropped: "1.5T" leaves "1.5",
			// which is then rounded to four places; a one-character input leaves nothing and gives
			// 0.
			sizeValue = sizeValue.trim();
			size = convertToDouble(sizeValue);
			size = roundDouble(size, 4);

		}
		return size;

	}

	/**
	 * Return Size Type value from the input string Format --> Data : value
	 * 
	 * @param sizeInString
	 * @return sizeType
	 */
	protected String getSizeTypeFromString(String sizeInString) {

		String methodNameTemplate = methodNameTemplate("getSizeTypeFromString");
		String sizeType = "";
		String sizeValue = "";

		try {

			if (isStringNull(sizeInString)) {
				printOut(methodNameTemplate + "Error due to value :"
						+ sizeInString);
			} else {
				// Only the final character is read: T, G, M and K in any case become TB, GB, MB
				// and KB; any other letter, or missing input, gives an empty string.
				sizeValue = sizeInString.substring(sizeInString.length() - 1);
				sizeValue = sizeValue.trim();
				printOut(methodNameTemplate
						+ "Memory type from string is '" + sizeValue + "'");
				if (sizeValue.equalsIgnoreCase("T")) {
					sizeType = "TB";
				} else if (sizeValue.equalsIgnoreCase("G")) {
					sizeType = "GB";
				} else if (sizeValue.equalsIgnoreCase("M")) {
					sizeType = "MB";
				} else if (sizeValue.equalsIgnoreCase("K")) {
					sizeType = "KB";
				}
			}

		} catch (Exception ex) {
			printOutStackTrace(methodNameTemplate, ex);
		}

		return sizeType;

	}

	/**
	 * Returns converted value from one unit to another ex from GB to MB
	 * 
	 * @param metricValue
	 * @param metricValueType1
	 * @param metricValueType2
	 * @return convertedSize
	 */
	protected double getCalculatedSize(double metricValue, String metricValueType1,
			String metricValueType2) {

		String methodNameTemplate = methodNameTemplate("getCalculatedSize");

		double convertedSize = 0;
		try {
			// Negative values, such as the -5.0 from getSizeFromString, are returned untouched and
			// unrounded.
			if (metricValue < 0) {
				convertedSize = metricValue;
				printOut(methodNameTemplate + "Due to negative value  :"
						+ metricValue + " ,returning ");
				return convertedSize;
			}

			// When both units match, ignoring case, the value is returned unrounded.
			if (metricValueType1.equalsIgnoreCase(metricValueType2)) {
				convertedSize = metricValue;
				printOut(methodNameTemplate + "Convertion :" + metricValue
						+ metricValueType1 + " to " + convertedSize
						+ metricValueType2);
				return convertedSize;
			}

			// Units are the strings kb, mb, gb and tb in any case, stepping by 1024: 2 gb to mb
			// gives 2048 and 512 mb to gb gives 0.5. A pair not in the list leaves 0, which is
			// then rounded and returned.
			if (metricValueType1.equalsIgnoreCase("kb")
					&& metricValueType2.equalsIgnoreCase("mb")) {
				convertedSize = metricValue / 1024;
			} else if (metricValueType1.equalsIgnoreCase("kb")
					&& metricValueType2.equalsIgnoreCase("gb")) {
				convertedSize = metricValue / (1024 * 1024);
			} else if (metricValueType1.equalsIgnoreCase("kb")
					&& metricValueType2.equalsIgnoreCase("tb")) {
				convertedSize = metricValue / (1024 * 1024 * 1024);
			} else if (metricValueType1.equalsIgnoreCase("mb")
					&& metricValueType2.equalsIgnoreCase("kb")) {
				convertedSize = metricValue * 1024;
			} else if (metricValueType1.equalsIgnoreCase("mb")
					&& metricValueType2.equalsIgnoreCase("gb")) {
				convertedSize = metricValue / 1024;
			} else if (metricValueType1.equalsIgnoreCase("mb")
					&& metricValueType2.equalsIgnoreCase("tb")) {
				convertedSize = metricValue / (1024 * 1024);
			}

			else if (metricValueType1.equalsIgnoreCase("gb")
					&& metricValueType2.equalsIgnoreCase("kb")) {
				convertedSize = metricValue * 1024 * 1024;
			} else if (metricValueType1.equalsIgnoreCase("gb")
					&& metricValueType2.equalsIgnoreCase("mb")) {
				convertedSize = metricValue * 1024;
			} else if (metricValueType1.equalsIgnoreCase("gb")
					&& metricValueType2.equalsIgnoreCase("tb")) {
				convertedSize = metricValue / 1024;
			}

			else if (metricValueType1.equalsIgnoreCase("tb")
					&& metricValueType2.equalsIgnoreCase("kb")) {
				convertedSize = metricValue * 1024 * 1024 * 1024;
			} else if (metricValueType1.equalsIgnoreCase("tb")
					&& metricValueType2.equalsIgnoreCase("mb")) {
				convertedSize = metricValue * 1024 * 1024;
			} else if (metricValueType1.equalsIgnoreCase("tb")
					&& metricValueType2.equalsIgnoreCase("gb")) {
				convertedSize = metricValue * 1024;
			}

			convertedSize = roundDouble(convertedSize, 4);

			printOut(methodNameTemplate + "Convertion :" + metricValue
					+ metricValueType1 + " to " + convertedSize
					+ metricValueType2);
		} catch (Exception e) {
			// A null unit string throws before any assignment, so the method returns the 0 it
			// started with.
			printOut(methodNameTemplate + " Error in Conversion :"
					+ metricValue + metricValueType1 + " to "
					+ metricValueType2 + ",So returning zero");
			printOutStackTrace(methodNameTemplate, e);
		}

		return convertedSize;

	}

	/**
	 * Returns milli seconds values for microseconds set
	 * 
	 * @param metricValue
	 * @return convertedValue
	 */
	protected double convertMicroSecondToMilliSecond(double metricValue) {

		String methodNameTemplate = methodNameTemplate("convertMicrSecondToMilliSecond");

		double convertedValue = 0;

		// Divides by 1000 and rounds to four places, so 1500 microseconds gives 1.5 ms; negative
		// values such as a -5.0 marker pass through unchanged.
		if (metricValue >= 0) {

			convertedValue = roundDouble(metricValue / 1000, 4);
			printOut(methodNameTemplate + "Microsecond value :"
					+ metricValue + " converted to Milliseconds :"
					+ convertedValue);

		} else {
			printOut(methodNameTemplate + "Due to negative value  :"
					+ metricValue + " ,returning ");
			convertedValue = metricValue;
		}

		return convertedValue;

	}

	/**
	 * Method Name Template
	 * 
	 * @param methodName
	 *            Name
	 * @return String template
	 */
	protected String methodNameTemplate(String methodName) {
		// Builds the "[name] :" prefix that starts the log messages, for example "[getStatusValue]
		// :".
		return "[" + methodName + "] :";
	}

	////////// DEBUG
	//////////////////////////////////////////////////////////////////////

	public void printOut(String message) {
		// Writes the line to the debug file through the two-argument overload, then prints the
		// same DEBUG line to standard output.
		printOut(message, true);

		String printOut = " >> [ " + MY_SDF.format(new Date()) + " ] : [ "
				+ reportingName + " ] : [ " + entity + " ] : [ " + DEBUG
				+ " ] : >> " + message;

		System.out.println(printOut);
	}

	/**
	 * Creates a log file, which will be populated throughout
	 */
	public void printOut(String message, boolean printTimeStamp) {

		// Writes nothing to the file when the byte limit is 0 or below; this overload does not
		// print to standard output.
		if (debugLogSizeLimitInMB > 0) {

			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ "
					+ reportingName + " ] : [ " + entity + " ] : [ " + DEBUG
					+ " ] : >> " + message, debugLogSizeLimitInMB);

		}
	}

	public void putErrorMessageToLogfile(String message) {

		// Error messages go to three places: standard output, the inherited logToErrorFile under
		// an "ERROR :" label with the reporting name and entity, and the debug file when its limit
		// is positive.
		String printOut = " >> [ " + MY_SDF.format(new Date()) + " ] : [ "
				+ reportingName + " ] : [ " + entity + " ] : [ " + ERROR
				+ " ] : >> " + message;
		
		System.out.println(printOut);
		
		logToErrorFile("ERROR :", reportingName + " : " + entity, message);
		if (debugLogSizeLimitInMB > 0) {

			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ "
					+ reportingName + " ] : [ " + entity + " ] : [ " + ERROR
					+ " ] : >> " + message, debugLogSizeLimitInMB);

		}
	}

	public void putInfoMessageToLogfile(String message) {
		// Same three outputs as the error method, under the INFO label.
		String printOut = " >> [ " + MY_SDF.format(new Date()) + " ] : [ "
				+ reportingName + " ] : [ " + entity + " ] : [ " + INFO
				+ " ] : >> " + message;
		System.out.println(printOut);

		logToErrorFile("INFO :", reportingName + " : " + entity , message);

		if (debugLogSizeLimitInMB > 0) {

			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ "
					+ reportingName + " ] : [ " + entity + " ] : [ " + INFO
					+ " ] : >> " + message, debugLogSizeLimitInMB);

		}
	}

	public void putWarningMessageToLogfile(String message) {

		// Same three outputs under the WARNING label; the constructor uses this for a missing
		// username, password or port.
		String printOut = " >> [ " + MY_SDF.format(new Date()) + " ] : [ "
				+ reportingName + " ] : [ " + entity + " ] : [ " + WARNING
				+ " ] : >> " + message;
		System.out.println(printOut);

		logToErrorFile("WARNING :", reportingName + " : " + entity, message);

		if (debugLogSizeLimitInMB > 0) {

			debugLogToFile(">> [ " + MY_SDF.format(new Date()) + " ] : [ "
					+ reportingName + " ] : [ " + entity + " ] : [ " + WARNING
					+ " ] : >> " + message, debugLogSizeLimitInMB);

		}
	}

	/**
	 * Utility method to print stack trace
	 */
	public void printOutStackTrace(String methodNameTemplate, Exception exception) {

		// The full stack trace is captured through a StringWriter and sent as one error message;
		// if that capture throws, the exception's toString is used instead.
		String message = "[StackTrace] :" + methodNameTemplate + " :";
		String stackTraceString = null;

		try {

			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);

			exception.printStackTrace(printWriter);
			stackTraceString = stringWriter.toString();
			printWriter.close();

		} catch (Exception exc) {

			stackTraceString = exception.toString();

		}
		putErrorMessageToLogfile(message + stackTraceString);

	}

	/**
	 * Static and synchronized so every instance writing to the shared log file rolls it over and
	 * appends one line at a time. When the file has reached sizeLimitInBytes it is renamed to the
	 * same path with ".1", first deleting any older ".1", so at most one archived copy is kept.
	 */
	public static synchronized void debugLogToFile(String message,
			double sizeLimitInBytes) {
		try {
			PrintWriter pw = null;

			String outputFile = DEBUG_LOG_LOCATION;

			File testOutSize = new File(outputFile);
			// archive the debug log file if it's bigger than a specified
			// value
			if (testOutSize.exists()
					&& (testOutSize.length() >= sizeLimitInBytes)) {
				String outputFile2 = outputFile + ".1";
				File testOutSize2 = new File(outputFile2);
				if (testOutSize2.exists())
					testOutSize2.delete();
				// After the rename, the append below creates a fresh file at the original path.
				EgInstallInfo.fileRename(outputFile, outputFile2);
			}

			try {
				// The file is opened in append mode for each message and closed right after, which
				// flushes every line; if it cannot be opened, the message is dropped without a log
				// entry.
				pw = new PrintWriter(new FileWriter(outputFile, true));
			} catch (Exception e) {
				if (pw != null) {
					pw.close();
				}
				pw = null;
				return;
			}
			pw.println(message);
			pw.close();
		} catch (Exception e) {
			// print the error in the log
			System.out.println("[debugLogToFile] : Exception is : " + e.toString());
		}
	}

	/**
	 * Main Method.
	 * 
	 * @param args
	 *            The Arguments
	 */
	public static void main(String args[]) {

		// Finds the value after "-password", runs it through EgCrypt.decrypt, cuts it at the first
		// "~EG~" if one is present and trims it before the arguments reach the constructor; only
		// the first "-password" is handled.
		for (int argC = 0; argC < args.length; argC++) {

			if (args[argC].equalsIgnoreCase("-password")) {
				args[argC + 1] = EgCrypt.decrypt(args[argC + 1]);
				if (args[argC + 1].indexOf("~EG~") != -1) {
					args[argC + 1] = args[argC + 1].substring(0,
							args[argC + 1].indexOf("~EG~"));
				}
				args[argC + 1] = args[argC + 1].trim();
				break;
			}

		}

		// Runs every detail and metric query once against the configured host; the results stay in
		// local variables, so the visible output is the log lines each call writes.
		OraExaBase oe = new OraExaBase(args);

		// Test Cell CLI Command
		ArrayList CELL_DETAILS_Details = oe.getCellDetails();
		ArrayList CELL_DISK_DETAILS = oe.getCellDiskDetails();
		ArrayList PHYSICAL_DISK_DETAILS = oe.getPhysicalDiskDetails();
		ArrayList GRIDDISK_DISK_DETAILS = oe.getGriddiskDiskDetails();
		ArrayList FLASH_CACHE_DISK_DETAILS = oe.getFlashCacheDiskDetails();
		ArrayList FLASH_LOG_DISK_DETAILS = oe.getFlashLogDiskDetails();
		ArrayList ALERT_HISTORY_DETAILS = oe.getAlertHistoryDetails();

		// Oracle Metrics
		ArrayList METRIC_CURRENT_CELL_DETAILS = oe.getCellMetricCurrentDetails();
		ArrayList METRIC_CURRENT_CELLDISK_DETAILS = oe.getCellDiskMetricCurrentDetails();
		ArrayList METRIC_CURRENT_FLASHCACHE_DETAILS = oe.getFlashCacheMetricCurrentDetails();
		ArrayList HOST_INTERCONNECT_METRIC_CURRENT_DETAILS = oe
				.getHostInterconnectMetricCurrentDetails();

	}

}// end of class
