/*
 * Collects per-application-pool measures for the local IIS server on each cycle and passes one row
 * of numbers per pool to addNewMeasure. computeMeasures drives the work. It lists started pools,
 * their worker process IDs and pool states through appcmd, or through cscript helpers when
 * useAppcmd is false. It reads Windows performance counters for the APP_POOL_WAS and W3SVC_W3WP
 * objects, sums per-w3wp process figures, and counts thread states and in-flight requests.
 * Cumulative counters become deltas against snapshots kept in fields between calls, and the dd*
 * tables hold the current cycle's detail rows. Several helpers write fields that later helpers
 * read, so the call order inside computeMeasures matters.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Missing values travel as -5 through the helpers below, and several helpers map any negative
 * input to -5, so checks such as "> 0" also test for real data.
 */
public class AppPoolWorkerTest extends GenericTest {

	private static String processObjectName = "Process";
	/**
	 * Performance object read with counters2 by getWorkerDetails; computeMeasures uses its
	 * instance names as pool names when it looks up workerProcesses.
	 */
	private static String appPoolWasObjectName = "APP_POOL_WAS";
	/**
	 * Performance object read with counters4 by getWorkerStatistics; each instance name is cut
	 * after its first underscore to get the pool key.
	 */
	private static String w3svcW3wpObjectName = "W3SVC_W3WP";

	/**
	 * Keyed by that pool key, holds the raw values at counters4 positions 5, 13 and 14 from the
	 * last getWorkerStatistics call; the whole table is replaced on each call, so pools that
	 * disappear lose their history.
	 */
	private Hashtable previousWorkerStatHash = new Hashtable();

	/**
	 * Its length, 13, sizes the pool detail vector built by getValues: slot 0 holds the number of
	 * worker PIDs listed for the pool instead of a process ID, and slots 1 to 12 hold per-process
	 * sums in the order in which getProcessInfo stores values and measureConvert expects them.
	 */
	private static String[] counters1 = { "ID Process", "% Processor Time",
			"Working Set", "Thread Count", "Handle Count", "Page Faults/sec",
			"Private Bytes", "Pool Paged Bytes", "Pool Nonpaged Bytes",
			"IO Read Bytes/sec", "IO Read Operations/sec",
			"IO Write Bytes/sec", "IO Write Operations/sec" };

	/**
	 * Nine counters whose positions getWorkerDetails relies on: 0 uptime, 1 worker count, 2 recent
	 * failures, 3 to 7 cumulative totals that become deltas, 8 pool state.
	 */
	private static String[] counters2 = { "Current Application Pool Uptime",
			"Current Worker Processes", "Recent Worker Process Failures",
			"Total Application Pool Recycles",
			"Total Worker Process Startup Failures",
			"Total Worker Process Failures",
			"Total Worker Process Ping Failures",
			"Total Worker Process Shutdown Failures",
			"Current Application Pool State" };

	/**
	 * Nineteen counters. getWorkerStatistics replaces position 0 with the in-flight request count,
	 * converts positions 2 and 12 from bytes to MB, replaces 5 with a delta and 13 with a hit
	 * percentage, and drops 14, which leaves 18 values per pool.
	 */
	private static String[] counters4 = { "Active Requests",
			"Active Threads Count", "Current File Cache Memory Usage",
			"Current Files Cached", "Requests / Sec",
			"Total HTTP Requests Served", "Total Threads", "Maximum Threads Count",
			"% 401 HTTP Response Sent",
			"% 403 HTTP Response Sent",
			"% 404 HTTP Response Sent",
			"% 500 HTTP Response Sent",
			"Maximum File Cache Memory usage",
			"File Cache Hits",
			"File Cache Misses",
			"WebSocket Active Requests",
			"WebSocket Connection Attempts / Sec",
			"WebSocket Connections Accepted / Sec",
			"WebSocket Connections Rejected / Sec"};

	private String strPoolParamValue;

	/**
	 * Pool name to a list of per-process strings "pid;v1;...;v12;pCount;sites" built by getValues;
	 * getPoolDetails replaces the whole table on each cycle.
	 */
	public Hashtable ddPoolTable;
	/**
	 * Pool name to a list whose first element describes the stopped applications: comma-joined
	 * site names from getStatus2008, or the trailing status field from getStatus.
	 */
	public Hashtable ddstoppedApps;
	/**
	 * Divisor for byte-to-MB conversions, held as a double so the divisions keep their fractions.
	 */
	private static double MB = 1024 * 1024;

	/**
	 * The constructor sets it to %SystemRoot%\System32, and every appcmd path is built under its
	 * inetsrv folder.
	 */
	String systemDir = "";
	/**
	 * The constructor sets this to true, so computeMeasures takes the appcmd branch, which also
	 * gathers worker, thread and request data that the cscript branch does not.
	 */
	boolean useAppcmd = false;

	EgJNIUtil egPerfUtil = null;
	/**
	 * APP_POOL_WAS instance name to its nine raw counters2 readings from the previous
	 * getWorkerDetails call; it stays empty until that method has run once.
	 */
	private Hashtable previousHash = new Hashtable();
	/**
	 * Lists of -5 used when a pool has no process details (13 values) or no worker counters (8
	 * values), which keeps the columns of every row aligned.
	 */
	private ArrayList poolEmpty, workerEmpty;
	/**
	 * Status table from the previous cycle, read to spot a pool whose state went from 0 to 1.
	 */
	private Hashtable prevStatus = new Hashtable();
	/**
	 * During a cycle, maps pool name to a hashtable of thread-state counts; at the end of
	 * computeMeasures it is replaced by the waiting-thread detail lists or emptied.
	 */
	public Hashtable ddThreadInfo = new Hashtable();
	/**
	 * getThreadHashInfo adds waiting-thread strings keyed by PID, and getPoolDetails then replaces
	 * the table with the same lists keyed by pool name.
	 */
	public Hashtable ddWaitingThreadInfo = new Hashtable();
	/**
	 * Pool name to the in-flight request strings from getPoolRecycleInfo; computeMeasures then
	 * empties the list of any pool whose recycle count is not positive.
	 */
	public Hashtable ddPoolRecycle = new Hashtable();
	/**
	 * Copy of ddPoolRecycle taken before computeMeasures empties any entries, so it keeps the
	 * request list of every pool.
	 */
	public Hashtable activeRequestDDHash = new Hashtable();

	/**
	 * When true, a stopped pool reads 0 if it was seen started earlier in this run and 2
	 * otherwise; when false, every stopped pool reads 0.
	 */
	boolean isAlartState = true;
	/**
	 * Names of pools seen in the Started state. This class only adds to it and freeTest leaves it
	 * alone, so it spans the whole run.
	 */
	Vector started_pool = new Vector();
	/**
	 * Pool names for the configured websites; lookups use lower-cased pool names, so only
	 * lower-case entries can match.
	 */
	private ArrayList appPoolNameList = new ArrayList();

	/**
	 * True only when website_name holds something other than empty text or "none"; it turns on the
	 * pool filter in computeMeasures and getPoolRecycleInfo.
	 */
	private boolean isWebsiteConfigured = false;
	private String website = "";
	/**
	 * In seconds; getPoolRecycleInfo multiplies it by 1000 and compares it with request times.
	 */
	private double requestCutOff = 4;// 4 seconds - default cut off value
	/**
	 * Pool name to the request strings whose time reached the cutoff; getPoolRecycleInfo rebuilds
	 * it, and computeMeasures counts each pool's list into column 40 of its row.
	 */
	public Hashtable ddSlowRequestHash = new Hashtable();
	private IISHelper iisHelper = null;
	/**
	 * Pool name to comma-joined "site(app)" text from getSiteApplicationMap, appended to each
	 * process detail string.
	 */
	private Hashtable appPoolSiteHash = new Hashtable();
	/**
	 * Decides whether ddThreadInfo keeps the waiting-thread details after each cycle.
	 */
	private boolean isShowWaitingThreadDD = true;
	private double ramsize = 1;
	/**
	 * Lets computeMeasures resolve the website list on its first run only; the pool names for
	 * those sites are looked up again on every run.
	 */
	private boolean isFirstTime = true;
	/**
	 * Holds "none" when the parameter is empty or absent, otherwise the trimmed parameter text; it
	 * is passed to iisHelper together with the website name.
	 */
	private String excludedWebsites = "";
	private ArrayList websiteList = new ArrayList();

	/**
	 * Intializes the instance variables.
	 *
	 * @param params
	 *            the command line arguments received as name-value pairs
	 */
	public AppPoolWorkerTest(String[] params) {
		super(params);
		// Re-applies the inherited measureCount; computeMeasures compares it with 23, 32, 40 and
		// 41 to decide how many columns to append.
		setMeasureCount (measureCount);

		isNewDynamicInfoTest = true;
		isFirstTime = true;

		ddPoolTable = new Hashtable();

		// 13 matches counters1.length and 8 matches the vector built by getWorkerDetails, so
		// padded rows and real rows have the same width.
		int pool_count = 13;
		int worker_count = 8;

		poolEmpty = createEmptyList(pool_count);
		workerEmpty = createEmptyList(worker_count);

		// Only "no" or "false", in any case, turns state alerts off; a missing parameter leaves
		// them on.
		String strIsAlarErStateChangetMsg = getValueForParam("Alert_on_state_change");
		if (strIsAlarErStateChangetMsg != null && (strIsAlarErStateChangetMsg.equalsIgnoreCase("no") || strIsAlarErStateChangetMsg.equalsIgnoreCase("false"))) {
			isAlartState = false;
		} else {
			isAlartState = true;
		}

		iisHelper = new IISHelper(reportingName);
		// Lower-cased here because pool and site comparisons elsewhere use lower-case text.
		String websiteFromCF = getValueForParam("website_name");
		if (websiteFromCF != null && websiteFromCF.length() != 0 && !websiteFromCF.equalsIgnoreCase("none")) {
			isWebsiteConfigured = true;
			this.website = websiteFromCF.toLowerCase();
		} else {
			this.isWebsiteConfigured = false;
			this.website = "";
		}

		String excludedWebsitesFromCF = getValueForParam("exclude_websites");
		if (excludedWebsitesFromCF != null && excludedWebsitesFromCF.length() != 0 && !excludedWebsitesFromCF.equalsIgnoreCase("none")) {
			this.excludedWebsites = excludedWebsitesFromCF.trim();
		} else {
			this.excludedWebsites = "none";
		}

		// Parsed as seconds; for example "2.5" makes getPoolRecycleInfo flag requests of 2500 ms
		// or more, and text that does not parse falls back to 4.
		String strCutOff = getValueForParam ("slow_request_cutoff");
		if (strCutOff != null && strCutOff.length() > 0) {
			try {
				this.requestCutOff = Double.parseDouble (strCutOff);
			} catch (NumberFormatException ne) {
				this.requestCutOff = 4;
				ne.printStackTrace();
			}
		} else {
			this.requestCutOff = 4;
		}

		// A missing parameter keeps the default of true; any present value other than "true" or
		// "yes" turns the details off.
		String strWaitingThreadDD = getValueForParam("show_waiting_thread_dd");
		if (strWaitingThreadDD != null) {
			if (strWaitingThreadDD.trim().length() > 0
					&& (strWaitingThreadDD.trim().equalsIgnoreCase("true") || strWaitingThreadDD.trim().equalsIgnoreCase("yes"))) {
				isShowWaitingThreadDD = true;
			} else {
				isShowWaitingThreadDD = false;
			}
		}

		// Fixes the collection mode to appcmd, so computeMeasures skips getAppPools and getStatus
		// unless this field is changed afterwards.
		useAppcmd = true;
		systemDir = System.getenv("SystemRoot") + "\\System32";
	}

	/**
	 * This method is used to run an external command and get the output lines.
	 *
	 * @param strExec
	 * @return ArrayList
	 */
	private ArrayList executeCommand(String strExec){
		// getExecOutputLines is expected to return at least two entries, with the stdout lines as
		// an ArrayList at index 0; a shorter or null result counts as a failed run and gives null.
		ArrayList outputVector = EgUtilities.createInstance().getExecOutputLines(strExec);
		if (outputVector == null || outputVector.size() < 2) {
			System.out.println("Cannot run the executable : " + strExec);
			return null;
		}
		return (ArrayList)outputVector.get(0);
	}

	/**
	 * This method is used to get App Pools
	 * @return Hashtable object
	 */
	private Hashtable getAppPools() {
		// Builds the same shape that getPoolDetails reads: "poolslist" holds pool names and "w3wp"
		// maps a key to comma-joined values. Returns null when the helper printed nothing.
		ArrayList outputVector = executeCommand("cscript.exe //Nologo " + EgInstallInfo.getInstallDir()
		+ "/bin/W3WPPoolTest.vbs ");

		ArrayList vector = new ArrayList();

		if (outputVector != null && outputVector.size() != 0) {
			Hashtable hash = new Hashtable();
			Hashtable poolhash = new Hashtable();

			int poolcount = outputVector.size();
			for (int i = 0; i < poolcount; i++) {
				String str = ((String) outputVector.get(i)).trim();

				// The pool list is the text between the first '@' and the first '*', split on
				// commas; an empty list is stored when that text is blank.
				if (str.startsWith("Running pools list starts")) {
					str = str.substring(str.indexOf("@") + 1, str.indexOf("*"));
					if (str == null){
						hash.put("poolslist", vector);
					} else {
						str = str.trim();
						if (str.length() == 0) {
							hash.put("poolslist", vector);
						} else {
							StringTokenizer cidtokenizer = new StringTokenizer(str, ",");
							int tempcounter1 = cidtokenizer.countTokens();
							for (int j = 0; j < tempcounter1; j++) {
								vector.add(cidtokenizer.nextToken());
							}
							hash.put("poolslist", vector);
						}
					}
				} else if (str.startsWith("W3WP.exe")) {
					// On a W3WP.exe line, everything from "-v" on is dropped first; the rest is
					// split on ':', and lines with fewer than three fields are skipped.
					String strTemp = str;
					String strCommandLine = null;
					String strohosttempString =null;
					String strWPNP = null;
					String strPoolname = null;
					int caseindex = str.indexOf("-v");
					if (caseindex > 0) {
						strCommandLine = str.substring(0, caseindex);

						StringTokenizer subtokenizer = new StringTokenizer(strCommandLine, ":");
						if (subtokenizer.countTokens() < 3) {
							continue;
						}

						subtokenizer.nextToken();
						strohosttempString = subtokenizer.nextToken();
						StringTokenizer tempTokenizer = new StringTokenizer(strohosttempString);
						// The first whitespace-separated word of the second field becomes the
						// value, and the trimmed third field becomes the key.
						strPoolname = tempTokenizer.nextToken().trim();
						strWPNP = subtokenizer.nextToken().trim();

					} else {
						StringTokenizer tokenizer = new StringTokenizer(strTemp, ":");
						if (tokenizer.countTokens() < 3) {
							continue;
						}
						tokenizer.nextToken();
						strohosttempString = tokenizer.nextToken().trim();
						StringTokenizer tempTokenizer = new StringTokenizer(strohosttempString);
						strPoolname = tempTokenizer.nextToken().trim();
						strWPNP = tokenizer.nextToken().trim();
					}

					// A trailing double quote is stripped from the key.
					if (strWPNP != null && strWPNP.endsWith("\"")) {
						strWPNP = strWPNP.substring(0, strWPNP.length() - 1);
					}

					String string = "";
					// A repeated key collects its values, so values "A" and then "B" under one key
					// give "A,B".
					if (poolhash.containsKey(strWPNP)) {
						string = (String) poolhash.get(strWPNP);
						strPoolname = string + "," + strPoolname;
					}
					poolhash.put(strWPNP, strPoolname);

				}
			}

			hash.put("w3wp", poolhash);
			return hash;
		}
		return null;
	}

	/**
	 * This method rounds the value to the specified decimals.
	 *
	 * @param value
	 *            the number to be rounded.
	 * @param places
	 *            the number of decimal places to round to.
	 * @return the rounded number as a string.
	 */
	@Override
	public String round(double value, int places) {
		// With no decimal places, rounds half away from zero: 2.5 gives "3" and -2.5 gives "-3".
		if (places <= 0) {
			return "" + (int) (value + ((value > 0) ? 0.5 : -0.5));
		}

		// The sign is handled apart, so the digit arithmetic below only ever sees a positive
		// value.
		String start = "";
		if (value < 0) {
			start = start + "-";
			value = -value;
		}

		int factor;
		// Adding half a unit of the last place turns the truncation below into rounding; 2.34567
		// to 4 places becomes about 2.34572, which yields "2.3457".
		value += 0.5 * Math.pow(10, -places);
		if (value >= 1) {
			factor = (int) value;
			start = start + factor;
			value -= factor;
		} else {
			start = start + 0;
		}

		if (value > 0) {
			// Adding 1 before scaling keeps leading zeros in the fraction. For 0.05 at 2 places,
			// 1.055 * 100 truncates to 105, and dropping the leading "1" gives ".05", so the
			// result is "0.05".
			factor = (int) ((value + 1) * Math.pow(10, places));
			String fs = "" + factor;
			start = start + "." + fs.substring(1);
		}

		return start;
	}

	/**
	 * Returns -5, the no-data marker, for text that is not a number; callers use it to turn the
	 * text from round back into a double.
	 */
	private double stringToDouble(String dStr) {
		double value = -5;
		try {
			value = (Double.parseDouble(dStr));
		} catch (NumberFormatException dnfe) {
			value = -5;
		}
		return value;
	}

	/**
	 * This method is used to convert and round the counter value of the given index.
	 * @param cIndex
	 * @param counterValue
	 * @return double value
	 */
	private double measureConvert(int cIndex, double counterValue) {
		// The indexes follow getProcessInfo's value order shifted by one, so index 1 is processor
		// time and index 12 is write operations; any other index passes through unchanged.
		switch (cIndex) {
		// There is no break here: after reportCpu adjusts a positive CPU value, control falls into
		// the rounding of cases 3 and 4.
		case 1: //% Processor Time
			if (counterValue > 0) {
				counterValue = EgMainAgent.reportCpu(counterValue, false);

			}
		case 3:
		case 4:
			counterValue = stringToDouble(round(counterValue, 4));
			break;
		case 2:
			counterValue = stringToDouble(round(counterValue, 4));
			break;
		case 5: //Page Faults/sec
			counterValue = stringToDouble(round(counterValue, 4));
			break;
		case 6: //Process Private
		case 7: //Pool paged
		case 8: //Pool Nonpaged
			// Bytes to MB; for example 3145728 becomes 3.0.
			counterValue = stringToDouble(round(counterValue / MB, 4));
			break;
		case 9: //		 IO Read Bytes/sec
			// Bytes to KB; for example 2048 becomes 2.0.
			counterValue = stringToDouble(round((counterValue / 1024), 4));
			break;
		case 10: //	IO Read Operations/sec
			counterValue = stringToDouble(round(counterValue, 4));
			break;
		case 11: //IO Write Bytes/sec
			counterValue = stringToDouble(round(counterValue / 1024, 4));
			break;
		case 12: //IO Write Operations/sec
			counterValue = stringToDouble(round(counterValue, 4));
			break;
		default:
			break;
		}
		return counterValue;
	}

	/**
	 * This method is used to get the started Application Pools list and their worker processes for
	 * Windows 2008 server OS.
	 * @return Hashtable
	 */
	private Hashtable getAppPools2008() {
		// The first command lists only started pools; the second lists worker processes.
		String strCommand = systemDir + "\\inetsrv\\appcmd list apppools /state:Started";
		String strCommandWP = systemDir + "\\inetsrv\\appcmd list wp";

		ArrayList arlResponse = executeCommand(strCommand);

		if (arlResponse != null && arlResponse.size() != 0) {
			ArrayList arlPools = new ArrayList();
			Hashtable hash = new Hashtable();
			Hashtable wpHash = new Hashtable();

			int count = arlResponse.size();
			String s;

			for (int i = 0; i < count; i++) {
				s = (String) arlResponse.get(i);
				// For a line such as APPPOOL "PoolA" (...), the text from the first space to the
				// last quote, with quotes blanked and then trimmed, gives the pool name "PoolA".
				if (s.startsWith("APPPOOL")) {
					s = s.substring(s.indexOf(" "), s.lastIndexOf("\""));					
					s =s.replace('"', ' ');
					s = s.trim();
					arlPools.add(s);
				}
			}
			hash.put("poolslist", arlPools);
			arlResponse = executeCommand(strCommandWP);
			// Started pools without a worker list still return, with an empty "w3wp" table, so
			// every pool is treated as having no process.
			if (arlResponse == null || arlResponse.size() == 0) {
				hash.put("w3wp", wpHash);
				return hash;
			}

			int count1 = 0;
			int size1 = arlResponse.size();
			int startIndex = 0;
			int endIndex = 0;
			int colonIndex = 0;
			String applicationPool = "";
			String htmlString = "";
			String pid;
			String p = "";
			String tempString = "";

			for (int i = 0; i < size1; i++) {
				s = (String) arlResponse.get(i);

				// For a line WP "1234" (x:PoolA), applicationPool takes the quoted text before '('
				// ("1234") and pid takes the text after the colon ("PoolA"). The table is
				// therefore keyed by pool name and holds PIDs, which is how getPoolDetails reads
				// it.
				if (s.startsWith("WP")) {
					startIndex = s.indexOf(" ");
					endIndex = s.indexOf("(");
					colonIndex = s.lastIndexOf(")");
					applicationPool = s.substring(startIndex, endIndex);
					htmlString = s.substring(endIndex + 1, colonIndex);
					StringTokenizer stringtokenizer = new StringTokenizer(htmlString, ":");
					p = stringtokenizer.nextToken();
					pid = stringtokenizer.nextToken();
					applicationPool =applicationPool.replace('"', ' ').trim();
					tempString = "";
					// A second process "5678" in the same pool makes the value "1234,5678".
					if (wpHash.containsKey(pid)) {
						tempString = (String) wpHash.get(pid);
						applicationPool = tempString + "," + applicationPool;
					}
					wpHash.put(pid, applicationPool);
				}
			}

			hash.put("w3wp", wpHash);
			return hash;
		}
		// null only when the started-pools command failed or printed nothing.
		return null;
	}

	private boolean isPoolAvailableInList(String str, Hashtable hash1) {
		boolean isA = false;
		// An exact, case-sensitive key lookup, so pool names from the two appcmd lists must match
		// character for character.
		if (hash1.containsKey(str)) {
			isA = true;
		}
		return isA;
	}

	/**
	 * This method is used to get the Performance values for a given Process/instance.
	 * @param strObjectName
	 * @param arlInstances
	 * @param strMeasures
	 * @return double[][]
	 */
	private double[][] getPerfValues(String strObjectName, String[] arlInstances,
			String[] strMeasures) {
		// A new EgJNIUtil is created and stopped for each read; callers index the result as
		// [instance][counter], in the order of the arrays passed in.
		EgJNIUtil egJNIUtil = new EgJNIUtil();
		double[][] dValues = egJNIUtil.getCounterValue(strObjectName, arlInstances, strMeasures, true);
		egJNIUtil.stop();
		return dValues;
	}

	/**
	 * This method is used to build the Pool Details temp hash for the logged data
	 * @param poolName
	 * @param workerProcessIds
	 * @param hash1 process info hash keyed by PID
	 * @param poolDetailsHash
	 * @param hash3 hash keyed by PID
	 * @return Hashtable object
	 */
	private Hashtable getValues(String poolName, String workerProcessIds, Hashtable hash1, Hashtable poolDetailsHash, Hashtable hash3) {
		// Slot 0 gets the number of PIDs listed for the pool, whether or not process data was
		// found for them; each slot from 1 to 12 adds the converted value of every matching
		// process. For example, PIDs 100 and 200 with private bytes of 2097152 and 1048576 give
		// slot 6 the value 2.0 + 1.0 = 3.0. Slots start at 0, so a pool whose PIDs are missing
		// from hash1 reports 0, not -5.
		ArrayList vectorWidProcessIds = myTokenizer(workerProcessIds, ",");
		String processId, pCount, serialValues;
		ArrayList pdVector = new ArrayList();
		ArrayList measureVector = new ArrayList();
		ArrayList arlValues;
		int mcount = counters1.length;
		double serialValue;

		double[] measureValues = new double[mcount];
		measureValues[0] = vectorWidProcessIds.size();

		Enumeration eTemp = hash1.keys();
		while (eTemp.hasMoreElements()) {
			processId = (String) eTemp.nextElement();
			if (processId == null || processId.trim().length() == 0) {
				continue;
			}

			// Only this pool's processes are used, because hash1 covers every w3wp process.
			if (vectorWidProcessIds.indexOf(processId) == -1) continue;

			// Per-PID text from hash3, shown as "-" when absent.
			pCount = (String)hash3.get(processId);
			if(pCount == null || pCount.trim().length() == 0)pCount = "-";

			arlValues = (ArrayList) hash1.get(processId);
			if(arlValues == null || arlValues.size()==0)continue;
			serialValues=processId;
			// cIndex starts at 1 because slot 0 holds the PID count, which keeps each value
			// aligned with its position in counters1.
			int cIndex=1;
			int size = arlValues.size();
			serialValue = -5;
			for (int i = 0; i < size; i++) {
				serialValue = convertToDouble((String) arlValues.get(i));
				serialValue = measureConvert(cIndex, serialValue);
				measureValues[cIndex] += serialValue;
				cIndex++;

				// The detail string lists each converted value after the PID, separated by ';'.
				serialValues = serialValues + ";" + serialValue;
			}
			String webSiteName = (String)appPoolSiteHash.get(poolName);
			if(webSiteName == null || webSiteName.trim().length() == 0){
				webSiteName = "-";
			}
			pdVector.add(serialValues + ";" + pCount+ ";" + webSiteName);
		}

		for (int i = 0; i < measureValues.length; i++) {
			measureVector.add(new Double(measureValues[i]));
		}
		// Replaces, rather than merges, the pool's detail list for this cycle.
		ddPoolTable.put(poolName, pdVector);
		poolDetailsHash.put(poolName, measureVector);
		return poolDetailsHash;
	}

	/**
	 * This method is used to reset the instance variables.
	 */
	@Override
	public void freeTest() {
		// Only the detail tables are reset; the snapshots used for deltas and state changes
		// (previousHash, previousWorkerStatHash, prevStatus, started_pool) are kept.
		ddPoolTable = new Hashtable();
		ddstoppedApps = new Hashtable();
		ddThreadInfo = new Hashtable();
		ddPoolRecycle = new Hashtable();
		activeRequestDDHash = new Hashtable();
		ddSlowRequestHash = new Hashtable();
		appPoolSiteHash = new Hashtable();
		ddWaitingThreadInfo = new Hashtable();
	}

	/**
	 * This method computes the measures.
	 *
	 * @param hash
	 *            the configuration settings as name-value pairs.
	 */
	@Override
	public void computeMeasures(Hashtable hash) {
		// Nothing is collected in agentless mode.
		if (meAgentless) return;
		Hashtable poolsTable = null;
		Hashtable statusTable = null;
		Hashtable workerProcesses = null;
		Hashtable threadsInfoHash  = null;
		Hashtable sutatisticsHash = null;

		FindMemory findMemory = new FindMemory();
		ramsize = findMemory.execute(false, "localhost");

		try {
			if (iisHelper == null) {
				iisHelper = new IISHelper(reportingName);
			}
			// The website list is fetched once, then the pool names for those sites on every
			// cycle; a null pool list becomes empty, which filters out every pool.
			if(isWebsiteConfigured){
				if(isFirstTime){
					websiteList = iisHelper.getWebsiteList(website, excludedWebsites);
					isFirstTime = false;
				}
				appPoolNameList = iisHelper.getAppPoolNameList(websiteList);
				if (appPoolNameList == null) {
					appPoolNameList = new ArrayList();
				}
			}

			// Filled before getPoolDetails runs, because getValues appends each pool's site text
			// from it.
			appPoolSiteHash = getSiteApplicationMap();
			if(appPoolSiteHash == null){
				appPoolSiteHash = new Hashtable();
			}

			// Order matters here. getThreadHashInfo fills ddWaitingThreadInfo by PID before
			// getPoolDetails re-keys it. getPoolRecycleInfo fills ddPoolRecycle before
			// getWorkerStatistics counts each pool's requests from it. Worker statistics are read
			// only when more than 32 measures are configured.
			if (useAppcmd) { //appcmd based collection
				poolsTable = getAppPools2008();
				statusTable = getStatus2008();
				workerProcesses = getWorkerDetails();
				threadsInfoHash = getThreadHashInfo();
				ddPoolRecycle = getPoolRecycleInfo();
				if (measureCount > 32) {
					sutatisticsHash = getWorkerStatistics();
				}
			} else {
				poolsTable = getAppPools();
				statusTable = getStatus();
			}

			// The copy is taken before the loop below empties the entries of pools without
			// recycles, so activeRequestDDHash keeps every request list.
			if ((ddPoolRecycle != null) && ddPoolRecycle.size() > 0) {
				//clone the recycling app pool dd hash 
				activeRequestDDHash = (Hashtable) ddPoolRecycle.clone();
			}

			// Stops only when none of the three sources returned anything.
			if (poolsTable == null && threadsInfoHash == null && statusTable == null) {
				return;
			}

			//get pool details
			Hashtable poolDetails = getPoolDetails(poolsTable, threadsInfoHash);

			// Rows are produced only for pools found in the status table; a started pool missing
			// from it gets no row.
			Enumeration enu1 = statusTable.keys();
			while (enu1.hasMoreElements()) {
				double poolProcWasRecycled = 0;
				String poolName = (String) enu1.nextElement();

				if (isWebsiteConfigured) {
					if (appPoolNameList == null || appPoolNameList.indexOf(poolName.trim().toLowerCase()) == -1) {
						continue;
					}
				}

				ArrayList arlValues = (ArrayList) statusTable.get(poolName);
				// Row layout: 0 state, 1 recycled flag, 2 to 14 pool details, 15 to 22 worker
				// counters, 23 to 31 thread figures, 32 to 39 statistics, 40 slow-request count,
				// then the remaining statistics. The blocks from column 32 on appear only when
				// measureCount exceeds 32, 40 and 41 respectively.
				ArrayList templist = new ArrayList(arlValues);

				boolean isPoolRunning = false;
				if (arlValues != null && arlValues.size() > 0) {
					// A state of 1 means started; other values come from the status parsers.
					if (((Double) arlValues.get(0)).doubleValue() == 1) {
						isPoolRunning = true;
					}
				}

				// A pool is flagged as recycled only when it read 0 on the last cycle and 1 now.
				// For example, 0 then 1 gives 1, while 2 then 1, or a pool seen for the first
				// time, gives 0.
				if ((prevStatus == null || prevStatus.size() <= 0) || !prevStatus.containsKey(poolName)) {
					poolProcWasRecycled = 0;
				} else {
					double d = ((Double) ((ArrayList) prevStatus.get(poolName)).get(0)).doubleValue();
					if (((Double) arlValues.get(0)).doubleValue() == 1 && d == 0) {
						poolProcWasRecycled = 1;
					} else {
						poolProcWasRecycled = 0;
					}

				}
				templist.add(new Double(poolProcWasRecycled));

				int poolRunningCount = 0;
				ArrayList tempVector = poolDetails != null ? (ArrayList)poolDetails.get(poolName) : null;
				// Slot 0 of the pool details is the PID count, so a pool without a worker process
				// gets placeholder worker and thread blocks even when its counters exist.
				if(tempVector != null && tempVector.size() > 0 && (Double)tempVector.get(0) > 0){
					poolRunningCount = 1;
				}
				if (poolDetails != null && poolDetails.containsKey(poolName)) {
					tempVector = (ArrayList) poolDetails.get(poolName);
					templist.addAll(tempVector);
				} else {
					templist.addAll(poolEmpty);
				}
				//getting worker details for windows 2008 server
				boolean isAvail = false;
				if (useAppcmd && workerProcesses != null && poolRunningCount != 0) {
					ArrayList vectorTemp = (ArrayList) workerProcesses.get(poolName);
					if (vectorTemp != null && vectorTemp.size() > 0) {
						templist.addAll(vectorTemp);						
						isAvail = true;	
					}
				}
				if (!isAvail) {
					templist.addAll(workerEmpty);
				}

				//add thread information
				if (measureCount > 23 && isPoolRunning && poolRunningCount != 0) {
					ArrayList ddThreadVector = new ArrayList(); //thread details

					double initializedCount = 0, readyCount = 0, runningCount = 0, standbyCount = 0;
					double terminatedCount = 0, waitCount = 0, transitionCount = 0, unknownCount = 0;
					double total = 0;
					if( ddThreadInfo != null){

						Hashtable threadHash = (Hashtable)ddThreadInfo.get(poolName);
						if(threadHash != null && threadHash.size() > 0){
							initializedCount = getDoubleValue((Double)threadHash.get("Initialized"));
							readyCount = getDoubleValue((Double)threadHash.get("Ready"));
							runningCount = getDoubleValue((Double)threadHash.get("Running"));
							standbyCount = getDoubleValue((Double)threadHash.get("Standby"));
							terminatedCount = getDoubleValue((Double)threadHash.get("Terminated"));
							waitCount = getDoubleValue((Double)threadHash.get("Wait"));
							transitionCount = getDoubleValue((Double)threadHash.get("Transition"));
							unknownCount = getDoubleValue((Double)threadHash.get("Unknown"));

							// getDoubleValue turns an absent state into -5; clamping it to 0 lets
							// the states be summed.
							if(initializedCount < 0) initializedCount = 0;
							if(readyCount < 0) readyCount = 0;
							if(runningCount < 0) runningCount = 0;
							if(standbyCount < 0) standbyCount = 0;
							if(terminatedCount < 0) terminatedCount = 0;
							if(waitCount < 0) waitCount = 0;
							if(transitionCount < 0) transitionCount = 0;
							if(unknownCount < 0) unknownCount = 0;
							total = initializedCount + readyCount + runningCount + standbyCount + terminatedCount + waitCount + transitionCount + unknownCount ;
						}

					}


					ddThreadVector.add(new Double(initializedCount));
					ddThreadVector.add(new Double(readyCount));
					ddThreadVector.add(new Double(runningCount));
					ddThreadVector.add(new Double(standbyCount));

					ddThreadVector.add(new Double(terminatedCount));
					ddThreadVector.add(new Double(waitCount));
					ddThreadVector.add(new Double(transitionCount));
					ddThreadVector.add(new Double(unknownCount));

					// For example, 3 running threads out of 12 give 25.0.
					double runningPercent = 0;
					if(runningCount > 0 && total > 0){
						runningPercent = (runningCount / total) * 100;
					}
					if (runningPercent > 100) {
						runningPercent = 100;
					}

					//round the percentage of running threads
					double c = stringToDouble(round(runningPercent, 4));
					ddThreadVector.add(new Double(c));

					templist.addAll(ddThreadVector);

				} else {
					// Nine placeholders, matching the eight counts plus the percentage.
					templist.addAll(createEmptyList(9));
				}

				if (measureCount > 32) {
					ArrayList statisticsArray = null;
					if (sutatisticsHash != null) {
						statisticsArray = (ArrayList) sutatisticsHash.get(poolName);
					}

					// Missing statistics still add 8 placeholders here and, when more than 41
					// measures are configured, 11 more below, because arrayCount is then 0.
					if (statisticsArray == null || statisticsArray.size() == 0) {
						templist.addAll(createEmptyList(8));
						statisticsArray = new ArrayList();
					}

					int arrayCount = statisticsArray.size();
					if(arrayCount >= 8){
						for (int i = 0; i < 8; i++) {
							double dCount = getDoubleValue((Double)statisticsArray.get(i));
							templist.add(new Double(dCount));
						}
					}

					//adding current slow requests
					if(measureCount > 40){
						if(ddSlowRequestHash == null){
							ddSlowRequestHash = new Hashtable();
						}
						ArrayList al = (ArrayList)ddSlowRequestHash.get(poolName);
						if(al == null){
							al = new ArrayList();
						}
						// Counts this cycle's requests for the pool that reached the cutoff.
						double templateCount = al.size();
						templist.add(new Double(templateCount));
					}

					if(measureCount>41){
						// Appends the entries from index 8 on, that is, every statistic after the
						// first eight.
						if(arrayCount>8){
							for (int i = 8; i < arrayCount; i++) {
								double dCount = getDoubleValue((Double)statisticsArray.get(i));
								templist.add(new Double(dCount));
							}
						}else{
							templist.addAll(createEmptyList(11));
						}
					}

				}

				// Column 18 is the pool recycle delta from getWorkerDetails; when it is not
				// positive, or missing, the pool's request list is emptied.
				if ((templist.size() >= 19) && (getDoubleValue((Double)templist.get(18)) <= 0)) {
					ddPoolRecycle.put(poolName, new ArrayList());
				}

				addNewMeasure(poolName, templist);
			}

			// Saved after the loop so the next cycle compares against this one.
			prevStatus = statusTable;
			
			// ddThreadInfo is reused to publish the waiting-thread lists, now keyed by pool name;
			// getPoolDetails puts fresh count tables into it on the next cycle.
			if(!isShowWaitingThreadDD){
				ddThreadInfo = new Hashtable();
			}else{
				ddThreadInfo = (Hashtable) ddWaitingThreadInfo.clone();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This method will be used to get the performance info from the execution of the 
	 * Application Pool names list.
	 * @param poolsTable
	 * @param threadInfoHash
	 * @return Hashtable object
	 */
	public Hashtable getPoolDetails(Hashtable poolsTable, Hashtable threadInfoHash) {
		// Returns null when there are no started pools; otherwise every started pool gets a
		// 13-value vector. Side effects: ddPoolTable is rebuilt, ddThreadInfo receives the
		// thread-state counts per pool, and ddWaitingThreadInfo is re-keyed from PID to pool name.
		Hashtable poolDetailsHash = new Hashtable();
		ArrayList poolsList = new ArrayList();
		Hashtable wpHash = new Hashtable();

		int mcount = counters1.length;

		if (poolsTable != null) {
			if (poolsTable.containsKey("poolslist")) {
				poolsList = (ArrayList) poolsTable.get("poolslist");
			}
			if (poolsTable.containsKey("w3wp")) {
				wpHash = (Hashtable) poolsTable.get("w3wp");
			}
		}

		ddPoolTable = new Hashtable();
		String sTemp_str = "";

		if (poolsList == null || poolsList.size() == 0) {
			return null;
		}

		int poolCount = poolsList.size();
		// Both lookups run once for all pools and are keyed by PID.
		Hashtable hash1 = getProcessInfo();
		EgAppPid egAppPid = new EgAppPid();
		Hashtable hash3 = egAppPid.execute("localhost", true);
		String poolName;
		String workerProcessIds;
		Hashtable newHash = new Hashtable();
		for (int i = 0; i < poolCount; i++) {
			poolName = (String) poolsList.get(i);

			if (poolName == null || poolName.trim().length() == 0) {
				continue;
			}
			// A pool without a worker process gets a PID count of 0 and -5 for its 12 measures.
			if (!isPoolAvailableInList(poolName, wpHash)) {
				ArrayList vectorToUpdate = new ArrayList();
				for (int j1 = 0; j1 < mcount; j1++) {
					if (j1 == 0) {
						vectorToUpdate.add(new Double(0));
					} else {
						vectorToUpdate.add(new Double(-5));
					}
				}
				poolDetailsHash.put(poolName, vectorToUpdate); //No worker process running, added empty value
			} else {

				workerProcessIds = (String) wpHash.get(poolName);

				if (workerProcessIds != null && workerProcessIds.length() > 0) {
					// When several of a pool's PIDs have thread data, the last one in the list
					// overwrites the others in both tables.
					if (threadInfoHash != null) {
						StringTokenizer st = new StringTokenizer(workerProcessIds, ",");
						int timeCount = st.countTokens();
						for (int k = 0; k < timeCount; k++) {
							sTemp_str = st.nextToken();
							if (sTemp_str == null) {
								continue;
							}
							if (threadInfoHash.containsKey(sTemp_str)) {
								Hashtable tempHash = (Hashtable) threadInfoHash.get(sTemp_str);
								if(tempHash != null){
									ddThreadInfo.put(poolName, tempHash); 
									ArrayList tempVector = (ArrayList)ddWaitingThreadInfo.get(sTemp_str);
									if(tempVector != null){
										newHash.put(poolName, tempVector);
									}
								}
							}
						}
					}
				}
				poolDetailsHash = getValues(poolName, workerProcessIds, hash1, poolDetailsHash, hash3);
			}
		}

		// Waiting-thread lists of PIDs that belong to no started pool are dropped here.
		ddWaitingThreadInfo = (Hashtable)newHash.clone();
		return poolDetailsHash;
	}

	/**
	 * This method is used to get the worker process details
	 * @return Hashtable object
	 */
	public Hashtable getWorkerDetails() {
		double dConnectorInfo[][] = null;
		String arlInstances[] = null;

		//Variable declaration
		int ProcessId;
		double ActiveUpTime;
		double WorkerProcCount;
		double RecentFailures;
		double ApplicationPoolRecycles;
		double TotalWorkerProcessStartupFailures;
		double TotalWorkerProcessFailures;
		double TotalWorkerProcessPingFailures;
		double TotalWorkerProcessShutdownFailures;
		double CurrentApplicationPoolState;

		Hashtable appPoolHash = new Hashtable();
		Hashtable measurehash = new Hashtable();

		String strProcObjectName = appPoolWasObjectName;
		// Instances are APP_POOL_WAS pool names; if there are no instances or no counter values,
		// the result is null.
		String instances[] = EgJNIUtil.discoverInstances(strProcObjectName);

		if (instances == null || instances.length == 0) {
			System.err.println("No instance found for APP_POOL_WAS");
			return null;
		}
		dConnectorInfo = getPerfValues(strProcObjectName, instances, counters2);
		if (dConnectorInfo == null) {
			System.err.println("No values present for APP_POOL_WAS");
			return null;
		}

		for (int i1 = 0; i1 < instances.length; i1++) {
			String sTemp_str = instances[i1];
			if (sTemp_str == null || sTemp_str.length() == 0 || sTemp_str.trim().equals("")) {
				continue;
			}
			sTemp_str = sTemp_str.trim();
			if (sTemp_str.equalsIgnoreCase("_total")) {
				continue;
			}
			ArrayList vector1 = new ArrayList();
			for (int P = 0; P < counters2.length; P++) {
				double measurevalue = -5;
				// Negative counter readings become -5.
				if (dConnectorInfo[i1][P] < 0) {
					measurevalue = -5;
				} else {
					measurevalue = dConnectorInfo[i1][P];
				}

				vector1.add(new Double(measurevalue));
			}
			appPoolHash.put(sTemp_str, vector1);
		}

		// Calculation done for communulative counters and result stored in Measuremnt Hash
		if (previousHash != null && previousHash.size() > 0) {
			if (appPoolHash != null && appPoolHash.size() > 0) {
				Enumeration enu1 = appPoolHash.keys();
				while (enu1.hasMoreElements()) {
					String sTemp_str = (String) enu1.nextElement();
					if (sTemp_str == null || sTemp_str.length() == 0) {
						continue;
					}
					sTemp_str = sTemp_str.trim();

					WorkerProcCount = -5;
					ActiveUpTime = -5;
					RecentFailures = -5;
					ApplicationPoolRecycles = -5;
					TotalWorkerProcessStartupFailures = -5;
					TotalWorkerProcessFailures = -5;
					TotalWorkerProcessPingFailures = -5;
					TotalWorkerProcessShutdownFailures = -5;
					if (previousHash.containsKey(sTemp_str)) {

						ArrayList arlTemp1 = (ArrayList) previousHash.get(sTemp_str);
						ArrayList arlTemp2 = (ArrayList) appPoolHash.get(sTemp_str);
						if (arlTemp1 == null || arlTemp2 == null) {
							// A null list for a known instance ends the call with null and leaves
							// previousHash unchanged.
							return null;
						}

						if (arlTemp2.size() < counters2.length) {
							continue;
						}
						double currentUpTime = ((Double) arlTemp2.get(0)).doubleValue();
						double previousUpTime = ((Double) arlTemp1.get(0)).doubleValue();
						double currentWorkProcess = ((Double) arlTemp2.get(1)).doubleValue();

						double currentRecentFailures = ((Double) arlTemp2.get(2)).doubleValue();

						double currentAppRecycles = ((Double) arlTemp2.get(3)).doubleValue();
						double previousAppRecycles = ((Double) arlTemp1.get(3)).doubleValue();

						double currentStartUpFail = ((Double) arlTemp2.get(4)).doubleValue();
						double previousStartUpFail = ((Double) arlTemp1.get(4)).doubleValue();

						double currentWorkerProcFailures = ((Double) arlTemp2.get(5)).doubleValue();
						double previousWorkerProcFailures = ((Double) arlTemp1.get(5)).doubleValue();

						double currentPingFail = ((Double) arlTemp2.get(6)).doubleValue();
						double previousPingFail = ((Double) arlTemp1.get(6)).doubleValue();

						double currentShutDownFail = ((Double) arlTemp2.get(7)).doubleValue();
						double previousShutDownFail = ((Double) arlTemp1.get(7)).doubleValue();

						CurrentApplicationPoolState = ((Double) arlTemp2.get(8)).doubleValue();
						// Uptime and totals 3 to 7 become deltas through diffMeasures, with the
						// uptime cut to a whole number; the worker count and recent failures are
						// current readings.
						ActiveUpTime=new Double(diffMeasures(currentUpTime, previousUpTime)).intValue();
						WorkerProcCount=new Double(currentWorkProcess).intValue();
						RecentFailures=currentRecentFailures;
						ApplicationPoolRecycles = diffMeasures(currentAppRecycles, previousAppRecycles);
						TotalWorkerProcessStartupFailures = diffMeasures(currentStartUpFail, previousStartUpFail);
						TotalWorkerProcessFailures = diffMeasures(currentWorkerProcFailures, previousWorkerProcFailures);
						TotalWorkerProcessPingFailures = diffMeasures(currentPingFail, previousPingFail);
						TotalWorkerProcessShutdownFailures = diffMeasures(currentShutDownFail,previousShutDownFail);
					} else {
						// A pool not seen on the last cycle reports its raw values, totals
						// included.
						ArrayList arlTemp2 = (ArrayList) appPoolHash.get(sTemp_str);
						ActiveUpTime =(double)((((Double) arlTemp2.get(0)).intValue()));
						WorkerProcCount = ((Double) arlTemp2.get(1)).doubleValue();
						RecentFailures = ((Double) arlTemp2.get(2)).doubleValue();
						ApplicationPoolRecycles = ((Double) arlTemp2.get(3)).doubleValue();
						TotalWorkerProcessStartupFailures = ((Double) arlTemp2.get(4)).doubleValue();
						TotalWorkerProcessFailures = ((Double) arlTemp2.get(5)).doubleValue();
						TotalWorkerProcessPingFailures = ((Double) arlTemp2.get(6)).doubleValue();
						TotalWorkerProcessShutdownFailures = ((Double) arlTemp2.get(7)).doubleValue();
						CurrentApplicationPoolState = ((Double) arlTemp2.get(8)).doubleValue();
					}
					// When the state counter reads 5, all eight outputs become -5.
					if (CurrentApplicationPoolState==5) {
						ActiveUpTime=-5;
						WorkerProcCount=-5;
						RecentFailures=-5;
						ApplicationPoolRecycles=-5;
						TotalWorkerProcessStartupFailures=-5;
						TotalWorkerProcessFailures=-5;
						TotalWorkerProcessPingFailures=-5;
						TotalWorkerProcessShutdownFailures=-5;
					}

					double ptime = -5;
					ArrayList vector1 = new ArrayList();
					if (ActiveUpTime >= 0) {
						vector1.add(new Double(ActiveUpTime));
					} else {
						vector1.add(new Double(ActiveUpTime));
					}
					// Index 1 of the output is always -5; the vector has 8 entries, the same width
					// as workerEmpty.
					vector1.add(new Double(ptime));

					vector1.add(new Double(RecentFailures));
					vector1.add(new Double(ApplicationPoolRecycles));
					vector1.add(new Double(TotalWorkerProcessStartupFailures));
					vector1.add(new Double(TotalWorkerProcessFailures));
					vector1.add(new Double(TotalWorkerProcessPingFailures));
					vector1.add(new Double(TotalWorkerProcessShutdownFailures));

					measurehash.put(sTemp_str, vector1);
				}
			}
		}
		// The raw readings, not the deltas, become the next baseline.
		previousHash = appPoolHash;
		return measurehash;
	}

	/**
	 * This method is used to cleanup all instances.
	 */
	@Override
	public void stopTest() {
		if (egPerfUtil != null) {
			egPerfUtil.stop();
		}
		egPerfUtil = null;
	}

	/**
	 * This method is used to get the difference of the Communative measures.
	 * @param currentValue
	 * @param prevValue
	 * @return double value
	 */
	private double diffMeasures(double currentValue, double prevValue) {
		// Falls back to the current reading when the counter went down or the current value is
		// negative: current 500 and previous 200 give 300, current 3 and previous 10 give 3, and
		// current -5 gives -5.
		double returnValue = -5;
		if (currentValue >= 0 && currentValue >= prevValue) {
			returnValue = currentValue - prevValue;
		} else {
			returnValue = currentValue;
		}
		return returnValue;
	}

	/**
	 * This method is used to get the state of each Application Pool for Windows 2008 Server OS.
	 * @return Hashtable
	 */
	public Hashtable getStatus2008() {
		// Returns pool name to a one-element list holding the state code, and rebuilds
		// ddstoppedApps from the application list.
		Hashtable apppoolHash = new Hashtable();

		String strCommand = systemDir + "\\inetsrv\\appcmd list apppools";

		String strCommandApp = systemDir + "\\inetsrv\\appcmd list APP";

		ArrayList vector = executeCommand(strCommand);
		ArrayList vApptmp = executeCommand(strCommandApp);

		HashSet stoppedAppHash = new HashSet();
		int poolsCount = vector.size();

		String tempString = "";
		double d = -5;

		int i = 0;
		for (i = 0; i < poolsCount; i++) {
			tempString = (String) vector.get(i);
			if (tempString == null || tempString.length() == 0) {
				continue;
			}
			// For APPPOOL "PoolA" (x:1,state:Stopped), the text after the first quote has its
			// quotes and brackets blanked and is trimmed. The part before the last space is the
			// name "PoolA", and the text after the last ':' of the final word is the state
			// "Stopped".
			if ((tempString.indexOf("\"") != -1)) {
				tempString = tempString.substring(tempString.indexOf("\"") + 1);
			}
			if ((tempString.indexOf("\"") != -1) ||(tempString.indexOf("(") != -1) || (tempString.indexOf(")") != -1)) {
				tempString = tempString.replace('"', ' ').replace('(', ' ').replace(')', ' ');
			}
			tempString = tempString.trim();

			String tempName = "";
			d = -5;
			int i2 = tempString.lastIndexOf(" ");

			// A line without a space keeps d at -5 and is stored under an empty name.
			if (i2 > 0) {
				String namePart = tempString.substring(0, i2);

				if (namePart == null || namePart.length() == 0) {
					continue;
				}
				tempName = namePart.trim();
				tempString = tempString.substring(i2 + 1);
				if (tempString.lastIndexOf(":") != -1) {
					tempString = tempString.substring(tempString.lastIndexOf(":") + 1);
					// Started maps to 1; any other state maps to 0 or 2 depending on isAlartState
					// and marks the pool, so its applications are collected below.
					if (tempString.equalsIgnoreCase("Started")) {
						if (isAlartState) {
							if (!started_pool.contains(tempName)) {
								started_pool.add(tempName);
							}
							d = 1;
						} else {
							d = 1;
						}
					} else {
						if (isAlartState) {
							if (started_pool.contains(tempName)) {
								d = 0;
							} else {
								d = 2;
							}
						} else {
							d = 0;
						}
						stoppedAppHash.add(tempName);
					}
				}
			}
			ArrayList templist = new ArrayList();
			templist.add(new Double(d));
			apppoolHash.put(tempName, templist);
		}

		double j = 0;

		poolsCount = vApptmp.size();
		String strApplicationURL = "";
		String applicationPool = "";
		int slashPosition = 0;
		int qutoPosition = 0;
		ArrayList atemp = null;

		ddstoppedApps = new Hashtable();

		// Each APP line is split at its first ':'; the pool is the text after it, up to the last
		// ')', and only pools marked as stopped above are kept.
		for (i = 0; i < poolsCount; i++) {
			String strTemp = (String) vApptmp.get(i);
			slashPosition = strTemp.indexOf(":");
			strApplicationURL = strTemp.substring(0, slashPosition);
			applicationPool = strTemp.substring(slashPosition + 1);
			applicationPool = applicationPool.substring(0, applicationPool.lastIndexOf(")"));

			if (!stoppedAppHash.contains(applicationPool)) {
				continue;
			}

			slashPosition = strApplicationURL.indexOf("/");
			qutoPosition = strApplicationURL.indexOf("\"");
			String appName;
			// The application name is the text between the first quote and the first '/', so APP
			// "Site1/app" gives "Site1"; lines where the quote does not come before the slash are
			// skipped.
			if (qutoPosition < slashPosition) {
				appName = strApplicationURL.substring(qutoPosition + 1, slashPosition);
			} else {
				continue;
			}

			// The names for one pool are joined in element 0, for example "Site1,Site2".
			if (!ddstoppedApps.containsKey(applicationPool)) {
				atemp = new ArrayList();
				atemp.add(appName);
				ddstoppedApps.put(applicationPool, atemp);
			} else {
				atemp = (ArrayList) ddstoppedApps.get(applicationPool);
				String existingApps = (String) atemp.get(0);
				atemp.set(0, existingApps + "," + appName);
				ddstoppedApps.put(applicationPool, atemp);
			}
		}
		return apppoolHash;
	}

	/**
	 * This method is used to get the state of each Application Pool.
	 * @return Hashtable
	 */
	public Hashtable getStatus() {
		// Fields are separated by ':': the first is the pool name, the second the state, and when
		// more fields follow, the last one is kept as stopped-application text.
		ArrayList outputVector = executeCommand("cscript.exe //Nologo " + EgInstallInfo.getInstallDir()
				+ "/lib/iisapppoolsmonitor.vbs ");

		Hashtable results = new Hashtable();
		ddstoppedApps = new Hashtable();

		if (outputVector == null) {
			return null;
		}
		String tempString;

		int size = outputVector.size();
		for (int i = 0; i < size; i++) {
			tempString = (String) outputVector.get(i);
			tempString = tempString.trim();
		}

		for (int i = 0; i < size; i++) {
			tempString = (String) outputVector.get(i);
			tempString = tempString.trim();
			// Banner lines from the script host are skipped.
			if (tempString.startsWith("Microsoft") || tempString.startsWith("Copyright") || tempString.startsWith(" ")) {
				continue;
			}
			StringTokenizer stringtokenizer = new StringTokenizer(tempString, ":");
			if (stringtokenizer.countTokens() < 1) {
				continue;
			}
			ArrayList appVector = new ArrayList();
			ArrayList vector1 = new ArrayList();
			// The pool name is stored in the field info.
			info = stringtokenizer.nextToken();
			String tempstring1 = stringtokenizer.nextToken();
			String status = "";

			while (stringtokenizer.hasMoreTokens()) {
				status = stringtokenizer.nextToken();
			}
			double d = 0;
			// started or starting give 1; stopped or stopping give 0 or 2 depending on
			// isAlartState; unknown gives -1; any other state text gives 0.
			if (tempstring1.equalsIgnoreCase("started")) {
				if (isAlartState) {
					if (!started_pool.contains(info)) {
						started_pool.add(info);
					}
					d = 1;
				} else {
					d = 1;
				}

			} else if (tempstring1.equalsIgnoreCase("starting")) {
				if (isAlartState) {
					if (!started_pool.contains(info)) {
						started_pool.add(info);
					}
					d = 1;
				} else {
					d = 1;
				}

			} else if (tempstring1.equalsIgnoreCase("stopped")) {
				if (isAlartState == true) {
					if (started_pool.contains(info)) {
						d = 0;
					} else {
						d = 2;
					}
				} else {
					d = 0;
				}
				// Only the first status text seen for a pool is kept.
				if (status.trim().length() > 0) {
					appVector.add(status);
					if ((ArrayList) ddstoppedApps.get(info) == null) {
						ddstoppedApps.put(info, appVector);
					}
				}
			} else if (tempstring1.equalsIgnoreCase("stopping")) {

				if (isAlartState == true) {
					if (started_pool.contains(info)) {
						d = 0;
					} else {
						d = 2;
					}
				} else {
					d = 0;
				}

				if (status.trim().length() > 0) {
					appVector.add(status);
					if ((ArrayList) ddstoppedApps.get(info) == null) {
						ddstoppedApps.put(info, appVector);
					}
				}
			} else if (tempstring1.equalsIgnoreCase("unknown")) {
				d = -1;
			}

			vector1.add(new Double(d));
			results.put(info, vector1);
		}
		return results;
	}

	private Hashtable getThreadHashInfo() {
		// Each output line is split on "~$~" into at least five fields: PID, start time, thread
		// ID, thread state and wait mode. Returns PID to a table of per-state counts, or null when
		// no line qualifies.
		int procSpacingNumber = 5;

		Hashtable hash = new Hashtable();

		String strCommand = EgInstallInfo.getInstallDir() + "/lib/" + "ProcessThreadInfo.exe";

		ArrayList outputVector = EgUtilities.createInstance().getExecOutputLines(strCommand);

		if (outputVector != null && outputVector.size() >= 2) {
			// Element 0 holds the output lines.
			outputVector = (ArrayList) outputVector.get(0);
		}

		if (outputVector == null) {
			outputVector = new ArrayList();
		}

		int resultCount = outputVector.size();
		String strResult, pId, threadState, waitMode, threadId, startTime;
		String sTemp_str = "-5.0";
	
		for (int i = 0; i < resultCount; i++) {
			strResult = (String) outputVector.get(i);
			if (strResult == null || strResult.length() == 0) {
				continue;
			}
			ArrayList serialValues = myTokenizer(strResult.trim(), "~$~");
			if (serialValues == null || serialValues.size() < procSpacingNumber) {
				continue;
			}
			pId = (String) serialValues.get(0);
			startTime = (String) serialValues.get(1);
			threadId = (String) serialValues.get(2);
			threadState = (String) serialValues.get(3);
			waitMode = (String) serialValues.get(4);

			if (threadState == null || threadState.trim().length() == 0) {
				continue;
			}
			// code to count process state values
			Hashtable pHash = (Hashtable) hash.get(pId);
			if(pHash == null){
				pHash = new Hashtable();
			}
			// For example, three "Running" lines for PID 100 give Running = 3.0 in that PID's
			// table.
			if(threadState.equalsIgnoreCase("Initialized")) {
				double initializedCount = getDoubleValue((Double) pHash.get("Initialized"));
				if(initializedCount < 0) initializedCount = 0;
				pHash.put("Initialized", new Double(initializedCount + 1));
			} else if(threadState.equalsIgnoreCase("Ready")) {
				double readyCount =getDoubleValue((Double) pHash.get("Ready"));
				if(readyCount < 0) readyCount = 0;
				pHash.put("Ready", new Double(readyCount + 1));             
			} else if(threadState.equalsIgnoreCase("Running")) {
				double runningCount =getDoubleValue((Double) pHash.get("Running"));
				if(runningCount < 0) runningCount = 0;
				pHash.put("Running", new Double(runningCount + 1));
			} else if(threadState.equalsIgnoreCase("Standby")) {
				double standByCount = getDoubleValue((Double) pHash.get("Standby"));
				if(standByCount < 0) standByCount = 0;
				pHash.put("Standby", new Double(standByCount + 1));

			} else if(threadState.equalsIgnoreCase("Terminated")) {
				double terminatedCount =getDoubleValue((Double) pHash.get("Terminated"));
				if(terminatedCount < 0) terminatedCount = 0;
				pHash.put("Terminated", new Double(terminatedCount + 1));

			} else if(threadState.equalsIgnoreCase("Wait")) {
				double waitCount = getDoubleValue((Double) pHash.get("Wait"));
				if(waitCount < 0) waitCount = 0;
				pHash.put("Wait", new Double(waitCount + 1));
				// Waiting threads also go into ddWaitingThreadInfo as "~!~"-joined strings with
				// "-5.0" in the third slot; this method does not clear that table, and
				// getPoolDetails replaces it afterwards.
				String s = pId + "~!~" + threadId + "~!~" + sTemp_str + "~!~" + startTime +"~!~"+  threadState +"~!~" + waitMode;
				ArrayList tempVector = (ArrayList)ddWaitingThreadInfo.get(pId);
				if(tempVector == null) {
					tempVector = new ArrayList();
				}
				tempVector.add(s);
				ddWaitingThreadInfo.put(pId,tempVector);

			} else if(threadState.equalsIgnoreCase("Transition")) {
				double transitionCount =getDoubleValue((Double) pHash.get("Transition"));
				if(transitionCount < 0) transitionCount = 0;
				pHash.put("Transition", new Double(transitionCount + 1));
			} else if(threadState.equalsIgnoreCase("Unknown")) {
				double unknownCount = getDoubleValue((Double) pHash.get("Unknown"));
				if(unknownCount < 0) unknownCount = 0;
				pHash.put("Unknown", new Double(unknownCount + 1));
			} 

			hash.put(pId, pHash);
		}
		if (hash == null || hash.size() == 0) {
			return null;
		}
		return hash;
	}

	/**
	 * This method is used to get the currently executing requests of each application pool.
	 * @return Hashtable
	 */
	private Hashtable getPoolRecycleInfo() {		
		Hashtable resultHash = new Hashtable();
		ArrayList al = new ArrayList();
		// Rebuilt on every call. The appcmd output is read in blocks: a "REQUEST" line clears the
		// fields, "name: value" lines fill them, and the apppool.name line emits the record, so
		// any field printed after it in the same block is left out.
		ddSlowRequestHash = new Hashtable();
		String strPoolName = "";
		try {

			if (iisHelper == null) {
				iisHelper = new IISHelper(reportingName);
			}
			// Maps site IDs to names for the site.id field; an unknown ID gives null.
			Hashtable siteNameMap = iisHelper.getSiteNameIdMap();
			if(siteNameMap == null || siteNameMap.size() == 0){
				siteNameMap = new Hashtable();
			}

			String result;
			double dTimeTaken = 0;

			String strCommand = systemDir + "\\inetsrv\\appcmd list requests /text:*";
			ArrayList vector = executeCommand(strCommand);
			if (vector == null || vector.size() == 0) {
				return resultHash;
			}
			int resultCount = vector.size();

			String stage = "";
			String tempString ;

			String actualTime = "";
			String clientIp = "";
			String siteName = "";
			String module = "";
			String requestCount = "";
			String verb = "";
			String url = "";
			String wpName = "";
			boolean isPerformed = false;

			for (int j1 = 0; j1 < resultCount; j1++) {
				result = (String) vector.get(j1);
				if (result == null || result.trim().length() == 0) {
					continue;
				}
				tempString = result.trim();

				if (tempString.equalsIgnoreCase("REQUEST")) {
					verb = "";
					url = "";
					actualTime = "";
					clientIp = "";
					stage = "";
					module = "";
					requestCount = "";
					siteName = "";
					strPoolName = "";
					wpName = "";
					isPerformed = false;
					dTimeTaken = 0;
				}

				int tempCounter = tempString.indexOf(":");
				if (tempCounter != -1) {
					if (tempString.toLowerCase().startsWith("url:")) {
						url = getValidValue(tempString.substring(tempCounter + 1));
					} else if (tempString.toLowerCase().startsWith("verb:")) {
						verb = getValidValue(tempString.substring(tempCounter + 1));
					} else if (tempString.toLowerCase().startsWith("time:")) {
						// The time is read as milliseconds and compared with the cutoff in
						// seconds: with the default of 4, a request at 4000 or more is marked
						// slow.
						actualTime = getValidValue(tempString.substring(tempCounter + 1));
						if(actualTime != null && actualTime.length() > 0 && !actualTime.equals("-")){
							dTimeTaken = EgLangInfo.getDoubleValue(actualTime);
							if (dTimeTaken < 0) dTimeTaken = 0;
							if (dTimeTaken >= requestCutOff * 1000.0) isPerformed = true;
						}
					} else if (tempString.toLowerCase().startsWith("clientip:")) {
						clientIp = getValidValue(tempString.substring(tempCounter + 1));
					} else if (tempString.toLowerCase().startsWith("stage:")) {
						stage = getValidValue(tempString.substring(tempCounter + 1));
					} else if (tempString.toLowerCase().startsWith("module:")) {
						module = getValidValue(tempString.substring(tempCounter + 1));
					} else if (tempString.toLowerCase().startsWith("site.id:")) {
						siteName = getValidValue(tempString.substring(tempCounter + 1));
						siteName = (String) siteNameMap.get(siteName);
					} else if (tempString.toLowerCase().startsWith("wp.name:")) {
						wpName = getValidValue(tempString.substring(tempCounter + 1));
					} else if (tempString.toLowerCase().startsWith("apppool.name:")) {
						strPoolName = getValidValue(tempString.substring(tempCounter + 1));
						if (strPoolName != null && strPoolName.length() != 0 && !strPoolName.equals("-")) {
							strPoolName = strPoolName.trim();
							// With a website filter, requests from other pools are skipped; the
							// comparison uses the lower-cased pool name.
							if(isWebsiteConfigured){
								if(appPoolNameList.indexOf(strPoolName.toLowerCase()) == -1){
									continue;
								}
							}

							// Record fields, joined with "~!~": url, verb, stage, module, time,
							// client IP, site name, worker process name.
							tempString = url + "~!~" + verb + "~!~" + stage + "~!~" + module + "~!~" + actualTime+ "~!~" + clientIp + "~!~" + siteName + "~!~" + wpName;
							al = (ArrayList)resultHash.get(strPoolName);
							if(al == null){
								al = new ArrayList();
							}
							al.add(tempString);
							resultHash.put(strPoolName, al);
							if(isPerformed){
								al = (ArrayList)ddSlowRequestHash.get(strPoolName);
								if(al == null){
									al = new ArrayList();
								}
								al.add(tempString);
								ddSlowRequestHash.put(strPoolName, al);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged, and the requests gathered so far are still returned.
			String s = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, s);
		}		
		
		return resultHash;
	}

	/**
	 * This method is used to remove the double quotes in the given value and returns the valid values,
	 *  if the length of the value is zero then it returns the default value "-"
	 * @param value
	 * @return String
	 */
	private String getValidValue(String value){
		// Blank input, or a value made only of double quotes and spaces, gives "-".
		String strReturn = "-";
		try {
			if (value == null || value.trim().length() == 0) {
				return strReturn;
			}
			//removing " in the values, eg: UserHostAddress: "::1"
			strReturn = value.replace('"', ' ');
			//removing ws
			strReturn = strReturn.trim();
			if (strReturn.length() == 0) {
				strReturn = "-";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strReturn;
	}

	/**
	 * This method is used to get the the worker statistics subprocesses of w3wp.
	 * @return Hashtable
	 */
	public Hashtable getWorkerStatistics(){
		// Returns pool key to 18 values: the in-flight request count, then counters4 positions 1
		// to 18 without position 14, where position 5 becomes the served-request delta and 13 the
		// file cache hit percentage. An empty table comes back when the object or its values are
		// unavailable.
		Hashtable resultHash = new Hashtable();
		try {
			String strProcObjectName = w3svcW3wpObjectName;
			String[] arlInstances = EgJNIUtil.discoverInstances(strProcObjectName);
			if (arlInstances == null || arlInstances.length == 0) {
				System.err.println("No instance found for W3SVC_W3WP");
				return resultHash;
			}

			double[][] dValues = getPerfValues(strProcObjectName, arlInstances, counters4);
			if (dValues == null) {
				System.err.println("No values present for W3SVC_W3WP");
				return resultHash;
			}
			String subProcId = "";
			ArrayList serialValues;
			ArrayList previousValues;
			double fileCacheVal = -5;
			double diffValue = -5;
			int procSpacingNumber = counters4.length;
			double measureValue = -5;
			double previousMeasureValue = -5;
			double recycleValue = 0;
			double previousRecycleValue = 0;
			double previousFileHitsValue = 0;
			double previousFileMissesValue = 0;
			double currentFileHitsValue;
			double currentFileMissesValue;
			double diffFileHits = -5;
			double diffFileMisses = -5;
			double totalCacheHits = -5;
			double ramusagepercentage = -5;
			double currentRamUsage = -5;
			double totalRamUsedPercentage = -5;
			ArrayList recycleVector;
			Hashtable currentWorkerStatsHash =  new Hashtable();  
			for (int i = 0; i < arlInstances.length; i++) {
				subProcId = arlInstances[i];
				if (subProcId == null || subProcId.length() == 0 || subProcId.trim().equals("")) {
					continue;
				}
				subProcId = subProcId.trim();

				if (subProcId.equalsIgnoreCase("_total")) {
					continue;
				}
				// The instance name is cut after its first underscore, so "12_PoolA" becomes
				// "PoolA" and matches the pool names used elsewhere.
				int tempRoundCounter = subProcId.indexOf("_");
				if (tempRoundCounter > -1) {
					subProcId = subProcId.substring(tempRoundCounter + 1);
				}

				serialValues = new ArrayList();

				recycleValue = 0;
				// Relies on getPoolRecycleInfo having run in this cycle; a pool without a request
				// list gets 0.
				if(ddPoolRecycle != null && ddPoolRecycle.size() > 0 && ddPoolRecycle.containsKey(subProcId)){
					recycleVector =(ArrayList)ddPoolRecycle.get(subProcId);
					recycleValue = recycleVector != null  ? (double) recycleVector.size() : 0;
				}
				serialValues.add(new Double(recycleValue));

				procSpacingNumber = counters4.length;
				ArrayList tempVector = new ArrayList();
				for (int j1 = 1; j1 < procSpacingNumber; j1++) {

					// Row i of dValues matches arlInstances[i], so skipped instances keep the rows
					// aligned.
					measureValue = dValues[i][j1] < 0 ? -5.0 : dValues[i][j1];
					//file cache memory usage in MB
					if ((j1 == 2 || j1 == 12) && measureValue > 0) {
						measureValue = measureValue / (1024 * 1024);
					}

					//values kept for the next diff calculation
					if ((j1 == 5 || j1 == 13 ||j1 == 14) ){
						tempVector.add(new Double(measureValue));
					}

					serialValues.add(new Double(measureValue));
				} //this is for j1 loop

				measureValue = -5;
				diffFileHits = -5;
				diffFileMisses = -5;
				currentFileHitsValue = -5;
				currentFileMissesValue = -5;
				totalCacheHits = -5;
				ramusagepercentage = -5;
				previousValues = (ArrayList) previousWorkerStatHash.get(subProcId);

				if (previousValues == null) {
					previousValues = new ArrayList();
				}

				int prevCout = previousValues.size();
				int cout = tempVector.size();

				// Position 5 becomes the served-request delta: 1000 last time and 1150 now give
				// 150, while a first sighting or a lower reading gives -5.
				if(prevCout >= 1 && cout>=1){
					previousRecycleValue = getDoubleValue((Double)previousValues.get(0));
					currentRamUsage = getDoubleValue((Double)tempVector.get(0));
					measureValue = getCommDiffMeasure(previousRecycleValue, currentRamUsage);

					// With more than 41 measures, the hit percentage is the hits delta over the
					// hits plus misses deltas: 90 hits and 10 misses give 90.0. Otherwise position
					// 13 stays -5.
					if(measureCount > 41){
						if(prevCout >= 3 && cout >= 3){
							previousFileHitsValue = getDoubleValue((Double)previousValues.get(1));
							previousFileMissesValue = getDoubleValue((Double)previousValues.get(2));
							currentFileHitsValue = getDoubleValue((Double)tempVector.get(1));
							currentFileMissesValue = getDoubleValue((Double)tempVector.get(2));
							diffFileHits = getCommDiffMeasure(previousFileHitsValue, currentFileHitsValue);
							diffFileMisses = getCommDiffMeasure(previousFileMissesValue, currentFileMissesValue);

							totalCacheHits = 0;
							if(diffFileHits > 0){
								totalCacheHits = totalCacheHits + diffFileHits;
							}
							if(diffFileMisses > 0){
								totalCacheHits = totalCacheHits + diffFileMisses;
							}
							if(diffFileHits > 0 && totalCacheHits > 0){
								ramusagepercentage = (diffFileHits / totalCacheHits) * 100;
							}
						}
					}
					if (ramusagepercentage > 100) {
						ramusagepercentage = 100;
					}
				}
				serialValues.set(5, new Double(measureValue));
				serialValues.set(13, new Double(ramusagepercentage));
				// Removing position 14 moves the WebSocket values down by one.
				serialValues.remove(14);

				currentWorkerStatsHash.put(subProcId, tempVector); //for next time diff calculation
				resultHash.put(subProcId, serialValues);
			}
			// Replacing the whole snapshot drops pools that no longer report.
			previousWorkerStatHash = currentWorkerStatsHash;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultHash;
	}

	/**
	 * This is method is used to create a ArrayList with empty i.e, -5 values.
	 * @param count
	 * @return ArrayList object
	 */
	private ArrayList createEmptyList(int count) {
		// Fills with -5, the same marker the collectors use for missing data.
		ArrayList arlEmpty = new ArrayList();
		for (int i = 0; i < count; i++) {
			arlEmpty.add(new Double(-5));
		}
		return arlEmpty;
	}

	/**
	 * This method will return the tokens as a ArrayList object.
	 * @param strTobeTokenized
	 * @param delimeter
	 * @return ArrayList object
	 */
	private ArrayList myTokenizer(String strTobeTokenized, String delimeter) {
		// Splits on the whole delimiter string, not on its single characters as StringTokenizer
		// does, and keeps empty tokens: "a,,b" with "," gives "a", "", "b", and a trailing
		// delimiter adds a final "". Tokens are trimmed, and empty input gives an empty list.
		if (strTobeTokenized == null || strTobeTokenized.length() == 0) {
			return new ArrayList();
		}
		ArrayList vector = new ArrayList();
		String strToken = null;
		int delimeterPosition = 0;
		int oldDelimeterPosition = 0;
		delimeterPosition = strTobeTokenized.indexOf(delimeter);
		while (delimeterPosition >= 0) {
			strToken = strTobeTokenized.substring(oldDelimeterPosition, delimeterPosition);
			vector.add(strToken.trim());

			oldDelimeterPosition = delimeterPosition + delimeter.length();
			delimeterPosition = strTobeTokenized.indexOf(delimeter, oldDelimeterPosition);
		}
		strToken = strTobeTokenized.substring(oldDelimeterPosition);
		vector.add(strToken.trim());
		return vector;
	}

	public static void main(String[] args) {
	}

	/**
	 * This method is used to get the Applications information of each application pool.
	 * @return Hashtable
	 */
	private Hashtable getSiteApplicationMap(){
		// Reads each entry as app/name#@#pool: "Site1/api#@#PoolA" adds "Site1(api)" under PoolA,
		// while "Site1/#@#PoolA" adds "Site1", and entries for one pool are comma-joined. Entries
		// without '/' or "#@#", or with nothing after "#@#", are skipped. The key is the text
		// after "#@#", which getValues looks up by pool name.
		Hashtable resultHash = new Hashtable();
		try {
			ArrayList vectorAppInfo = iisHelper.getAppPoolInfo();
			if(vectorAppInfo == null || vectorAppInfo.size() == 0){
				return new Hashtable();
			}
			String tempString;
			String application = "", appName = "", webListName = "";
			int slashPosition = -1;
			int hashPosition = -1;
			int tempInt = -1;
			int vectorSize = vectorAppInfo.size();
			for(int i = 0; i < vectorSize; i++){
				tempString = (String)vectorAppInfo.get(i);
				if(tempString == null || tempString.trim().length() == 0){
					continue;
				}

				tempString = tempString.trim();
				slashPosition = tempString.indexOf("/");
				hashPosition = tempString.indexOf("#@#");
				tempInt = tempString.length();
				if(slashPosition > -1 && hashPosition > -1 && hashPosition + 3 < tempInt){
					application = tempString.substring(0, slashPosition);
					appName = tempString.substring(slashPosition + 1, hashPosition);
					webListName = tempString.substring(hashPosition + 3, tempInt);
					if(appName != null && appName.trim().length() > 0){
						application = application + "(" + appName + ")";
					}
					tempString = (String)resultHash.get(webListName);
					if(tempString == null || tempString.trim().length() == 0){
						tempString = application;
					}else{
						tempString = tempString + "," + application;
					}
					resultHash.put(webListName, tempString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultHash;
	}

	/**
	 * This method is used to get the w3wp process information.
	 * @return Hashtable
	 */
	private Hashtable getProcessInfo(){
		// Each output line is split on '|'; lines with fewer than 19 fields, or whose first field
		// does not start with "w3wp", are skipped. Field 3 is the PID key, and the other fields
		// are picked by position and reordered to match measureConvert indexes 1 to 12. Returns
		// null when the helper gave no output.
		Hashtable procInfoHash = new Hashtable();
		try {
			String tempStr = "";
			String strOutputLine = "";

			String os = System.getProperty("os.name");
			CpuUtil cpuUtil = new CpuUtil(true);
			cpuUtil.setOS(os);
			ArrayList outputVector = cpuUtil.execute(false);
			if(outputVector == null || outputVector.size() == 0){
				return null;
			}
			int vectorSize = outputVector.size();
			for(int i = 0; i < vectorSize; i++){
				tempStr = (String)outputVector.get(i);
				if(tempStr == null || tempStr.trim().length() == 0){
					continue;
				}
				ArrayList vector = myTokenizer(tempStr, "|");
				if(vector == null || vector.size() < 19){
					continue;
				}
				strOutputLine = (String)vector.get(0);
				if((strOutputLine == null) || (strOutputLine.trim().length() == 0) || !(strOutputLine.trim().startsWith("w3wp"))){
					continue;
				}

				String processorTime = (String)vector.get(1);
				String workingSet = (String)vector.get(2);
				String strPID = (String)vector.get(3);
				String handleCount = (String)vector.get(4);
				String ioReadBytes = (String)vector.get(7);
				String ioWriteBytes = (String)vector.get(8);
				String pageFaults = (String)vector.get(9);
				String threadCount = (String)vector.get(10);
				String privateBytes = (String)vector.get(12);
				String poolPagedBytes = (String)vector.get(13);
				String poolNonpagedBytes = (String)vector.get(15);
				String ioWriteOperations = (String)vector.get(17);
				String ioReadOperations = (String)vector.get(18);

				// values in the order expected by measureConvert
				ArrayList arlValues = new ArrayList();
				
				arlValues.add(processorTime);
				arlValues.add(workingSet);
				arlValues.add(threadCount);
				arlValues.add(handleCount);
				arlValues.add(pageFaults);
				arlValues.add(privateBytes);
				arlValues.add(poolPagedBytes);
				arlValues.add(poolNonpagedBytes);
				arlValues.add(ioReadBytes);
				arlValues.add(ioReadOperations);
				arlValues.add(ioWriteBytes);
				arlValues.add(ioWriteOperations);

				// A repeated PID overwrites the earlier line.
				procInfoHash.put(strPID, arlValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return procInfoHash;
	}

	private double convertToDouble(String value){
		// Blank or unparseable text gives -5.
		double returnValue = -5;
		try {
			if(value == null || value.trim().length() == 0){
				return returnValue;
			}
			returnValue = EgLangInfo.getDoubleValue(value.trim());
		} catch (Exception e) {
			returnValue = -5;
			e.printStackTrace();
		}
		return returnValue;
	}

	private static double getDoubleValue(Double d) {
		// null or any negative value gives -5; 0 stays 0.
		double value = -5;
		try {
			if(d != null){
				value = d.doubleValue();
			}
			if(value < 0){
				value = -5;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	private static double getCommDiffMeasure(double previous, double current){
		// Takes the previous reading first, unlike diffMeasures, and gives -5 instead of the
		// current value when either reading is negative or the counter went down: previous 10 and
		// current 7 give -5.
		double returnValue = -5;
		
		if(previous >= 0 && current >= 0 && current >= previous){
			returnValue = current - previous;
		}
		if(returnValue < 0){
			returnValue = -5;
		}
		
		return returnValue;
	}
	
}
