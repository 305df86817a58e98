package unnamed;

import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base of all the tests the agent runs. A test is built from -name value arguments: the
 * arguments of the framework (-host, -port, -rptName, -egMeasHost, -egMeasPeriod, -mCount, the
 * agentless settings -agentless, -almode, -os, -aluser, -alpassword, -sshPort, -alencrypt,
 * -alkeyfile, -isPassive and the detailed diagnosis frequency -ddFreq) are read here; the rest are
 * the test's own.
 *
 * A run (executeTest) starts with initTest, stores its values with addValueToResultSet under an
 * index "site" + siteAndInfoSeparator + "info", and ends with updateAllResultSets, which fills in
 * the result sets that got no value, marks the test as reporting and runs the detailed diagnosis
 * that is due. The tester then sends the result sets in results to the manager. -5 is the value of
 * a measure that could not be had.
 */
public class EgTest {

	/*------------------*/
	/* Shared settings  */
	/*------------------*/
	public static boolean debug = false;
	public static EgConfigInfo configInfo = new EgConfigInfo("agent");
	/** Info of the result row that tells the manager the descriptors of a test were reset. */
	public static String resetInfo = "+*";
	public static String BLANK = "";
	/** The value of a measure that could not be had. */
	public static Double NaDbl = new Double(-5);
	/** NetBIOS names found for the target hosts, shared by all tests. */
	public static Hashtable nbtMap = new Hashtable();

	/** Last time the VM information was written for a target host, see isItVmInfoTime. */
	private static Hashtable vmInfoTimes = new Hashtable();
	private static long vmInfoUpdateTime = 15 * com.eg.EgConfigInfo.msecPerMin;
	private static String logSync = new String("egTestLog");
	private static Class[] ddParams = null;

	/*------------------*/
	/* The test         */
	/*------------------*/
	public String entity = null;
	public String reportingName = null;
	public String targetHost = null;
	public String portNo = "NULL";
	public String sid = null;
	public String info = null;
	public String state = null;
	public String serverType = null;
	public String measurementHost = null;
	public String testDateAndTime = null;
	public String errorMsg = null;
	public String nbtName = null;
	/** The operating system of the agent's host. */
	public String os = System.getProperty("os.name");
	public String hostIpAddress = null;
	public boolean isApache = false;
	public boolean isContainerApp = false;
	public String strContainerId = null;

	/*------------------*/
	/* Agentless        */
	/*------------------*/
	public boolean meAgentless = false;
	public boolean isPerfmon = false;
	public boolean isSSH = false;
	public boolean isRexec = false;
	public boolean isSNMP = false;
	public boolean isPassive = false;
	public String alos = "none";
	public String aluser = "none";
	public String alpassword = "none";
	public String alencrypt = "none";
	public String alkeyfile = "none";
	public int sshPort = 22;
	public boolean needAgentlessDD = false;

	/*------------------*/
	/* Results          */
	/*------------------*/
	public Hashtable results = new Hashtable();
	public int numOutputFields = 0;
	public String siteName = "NULL";
	public String siteAndInfoSeparator = com.eg.EgConfigInfo.siteAndInfoSeparator;
	public String infoFieldSeparator = com.eg.EgConfigInfo.infoFieldSeparator;
	/** Info of the zero record a dynamic test sends when it has no descriptor. */
	public String dummyInfo = "+";
	public boolean isDynamicInfoTest = false;
	public boolean isNewDynamicInfoTest = false;
	public boolean isConfigTest = false;
	public boolean isAggregateTest = false;
	public boolean sendDiffsOnly = false;
	public Hashtable lastResults = new Hashtable();
	/** A test made while no agent runs in this JVM, run alone from its main, prints its measures (GenericTest.addNewMeasure) instead of keeping them for a tester. */
	public boolean egPrint = (EgMainAgent.me == null);
	/** The value reported, with updateAllResultSets(true), when no default final values are set. */
	public double eg_default_value = 0;
	/** Per measure: false when a negative value of the measure cannot be right. */
	public boolean[] allowNegativeValues = null;
	public Vector isCount = null;
	public boolean disableInfo = false;
	private double[] defaultFinalValues = null;
	private String[] measureNames = null;
	/** Per measure: the lower and upper limits, window size and trigger criteria of its threshold. */
	private String[] minLimits = null;
	private String[] maxLimits = null;
	private int[] windowSizes = null;
	private int[] triggerCriteria = null;

	/*------------------*/
	/* Schedule         */
	/*------------------*/
	/** The measure period, in ms. */
	public long measurePeriod = 5 * com.eg.EgConfigInfo.msecPerMin;
	public long minMeasurePeriod = 0;
	public boolean cacheTestResults = false;
	/** Seconds since the start of the previous run. */
	public double timeSinceLastTest = 0;
	public long nextExecutionTime = 0;
	public long realStartTime = 0;
	public long startTime = 0;
	public boolean executeNow = true;
	public boolean isValid = true;
	public boolean disableTest = false;
	public boolean isRunning = false;
	public boolean isReporting = false;
	public boolean toEnd = false;
	public boolean firstTime = true;
	public boolean fixedTestPeriod = false;
	public boolean setExecTimeBasedOnEndTime = false;
	public boolean isFpSet = false;
	public boolean ftPeriod = false;
	public boolean isRuSet = false;
	public boolean ruValue = false;
	/** Timeout of the test's work, in ms; 0 until the tester sets it. */
	public long timeout = 0;
	public long defaultTimeout = 0;
	public int maxThreads = 1;
	public int maxDiscCount = 0;
	public int discCount = 0;
	private long lastRunTime = 0;

	/*------------------*/
	/* Helpers          */
	/*------------------*/
	public EgDateInfo dateInfo = new EgDateInfo();
	public EgTesterInfo testerInfo = new EgTesterInfo("agent");
	public EgTestInfo testInfo = new EgTestInfo("agent");
	public EgUtilities util = null;
	public Process process = null;
	public ArrayList corrScriptList = new ArrayList();
	private Hashtable previousState = new Hashtable();

	/*------------------*/
	/* Detailed diag.   */
	/*------------------*/
	private int ddNormalFreq = -1;
	private int ddBadFreq = -1;
	private long ddRunCount = 0;
	private boolean isSmartDd = false;
	private Object ddObject = null;
	private boolean ddMissing = false;

	public EgTest() {
		entity = getTestName();
	}

	public EgTest(String[] argv) {
		entity = getTestName();
		if (argv == null) {
			return;
		}
		for (int i = 0; i < argv.length; i++) {
			String arg = argv[i];
			if (arg == null || !arg.startsWith("-") || i + 1 >= argv.length) {
				continue;
			}
			String value = argv[i + 1];
			if (arg.equalsIgnoreCase("-host")) {
				targetHost = value;
			} else if (arg.equalsIgnoreCase("-port")) {
				portNo = value;
			} else if (arg.equalsIgnoreCase("-rptName")) {
				reportingName = value;
			} else if (arg.equalsIgnoreCase("-egMeasHost")) {
				measurementHost = value;
			} else if (arg.equalsIgnoreCase("-egMeasPeriod")) {
				// The period is given in seconds.
				try {
					long period = Long.parseLong(value.trim());
					if (period > 0) {
						measurePeriod = period * 1000;
					}
				} catch (Exception e) {
					System.out.println("EgTest: bad -egMeasPeriod " + value + " for " + entity);
				}
			} else if (arg.equalsIgnoreCase("-mCount")) {
				try {
					numOutputFields = Integer.parseInt(value.trim());
				} catch (Exception e) {
					System.out.println("EgTest: bad -mCount " + value + " for " + entity);
				}
			} else if (arg.equalsIgnoreCase("-agentless")) {
				meAgentless = isYes(value);
			} else if (arg.equalsIgnoreCase("-almode")) {
				String mode = value.trim();
				if (mode.equalsIgnoreCase("ssh")) {
					isSSH = true;
				} else if (mode.equalsIgnoreCase("rexec")) {
					isRexec = true;
				} else if (mode.equalsIgnoreCase("perfmon")) {
					isPerfmon = true;
				} else if (mode.equalsIgnoreCase("snmp")) {
					isSNMP = true;
				}
			} else if (arg.equalsIgnoreCase("-os")) {
				alos = value;
			} else if (arg.equalsIgnoreCase("-aluser")) {
				aluser = value;
			} else if (arg.equalsIgnoreCase("-alpassword")) {
				// The password comes encrypted; the part from "~EG~" on is not the password.
				String password = EgCrypt.decrypt(value);
				if (password != null && password.indexOf("~EG~") != -1) {
					password = password.substring(0, password.indexOf("~EG~"));
				}
				alpassword = password;
			} else if (arg.equalsIgnoreCase("-alencrypt")) {
				alencrypt = value;
			} else if (arg.equalsIgnoreCase("-alkeyfile")) {
				alkeyfile = value;
			} else if (arg.equalsIgnoreCase("-sshPort")) {
				try {
					sshPort = Integer.parseInt(value.trim());
				} catch (Exception e) {
					System.out.println("EgTest: bad -sshPort " + value + " for " + entity);
				}
			} else if (arg.equalsIgnoreCase("-isPassive")) {
				isPassive = isYes(value);
			} else if (arg.equalsIgnoreCase("-ddFreq")) {
				// "normal:bad": detailed diagnosis every normal-th run while a measure is in its
				// good state and every bad-th run otherwise; 0 switches it off for that state.
				int colon = value.indexOf(':');
				if (colon > 0) {
					try {
						int normal = Integer.parseInt(value.substring(0, colon).trim());
						int bad = Integer.parseInt(value.substring(colon + 1).trim());
						ddNormalFreq = normal;
						ddBadFreq = bad;
					} catch (Exception e) {
						System.out.println("EgTest: bad -ddFreq " + value + " for " + entity);
					}
				}
			} else {
				continue;
			}
			i++;
		}
		if (reportingName == null) {
			reportingName = targetHost;
		}
	}

	private String getTestName() {
		String name = getClass().getName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	private static boolean isYes(String value) {
		if (value == null) {
			return false;
		}
		value = value.trim();
		return value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes") || value.equalsIgnoreCase("true");
	}

	/*--------------------------------------------------------------*/
	/* A run                                                        */
	/*--------------------------------------------------------------*/

	/**
	 * Runs the test once. Tests override this or, through GenericTest, computeMeasures.
	 */
	public boolean executeTest() {
		initTest();
		computeMeasures(new Hashtable());
		updateAllResultSets();
		return errorMsg == null;
	}

	/**
	 * Computes the measures of the test; params holds the parameters of the lookup.
	 */
	public void computeMeasures(Hashtable params) {
	}

	/**
	 * Starts a run: notes its start and measure time, the seconds since the previous run, the next
	 * execution time, and marks every result set as holding no data yet.
	 */
	public void initTest() {
		long now = dateInfo.egetUTCDate(false);
		realStartTime = now;
		if (lastRunTime > 0 && now > lastRunTime) {
			timeSinceLastTest = (now - lastRunTime) / 1000.0;
		} else {
			timeSinceLastTest = measurePeriod / 1000.0;
		}
		lastRunTime = now;
		testDateAndTime = dateInfo.egetDate();
		setNextExecutionTime(false);
		Enumeration e = results.elements();
		while (e.hasMoreElements()) {
			((EgResultSet)e.nextElement()).initialize();
		}
	}

	/**
	 * Schedules the next run one measure period from now. Without force, a next execution time
	 * that is still ahead (set by the tester before it started the run) is kept.
	 */
	public void setNextExecutionTime(boolean force) {
		long now = dateInfo.egetUTCDate(false);
		if (force || nextExecutionTime <= now) {
			nextExecutionTime = now + measurePeriod;
		}
	}

	/**
	 * Releases what the test holds between runs; overridden by the tests.
	 */
	public void freeTest() {
	}

	/**
	 * Stops the test: called when it fails for good or is taken out of the tester.
	 */
	public void stopTest() {
		freeTest();
	}

	/**
	 * Ends a process the test started and that hangs.
	 */
	public void killProcess() {
		if (process != null) {
			destroy(process);
		}
	}

	/*--------------------------------------------------------------*/
	/* Results                                                      */
	/*--------------------------------------------------------------*/

	private EgResultSet getResultSet(String index, int pos) {
		EgResultSet rs = (EgResultSet)results.get(index);
		if (rs == null) {
			int size = numOutputFields > pos ? numOutputFields : pos + 1;
			rs = new EgResultSet(index, size);
			setMeasurementNames(rs);
			results.put(index, rs);
		}
		return rs;
	}

	/**
	 * Stores the value of the measure at pos for the row index. A negative value of a measure that
	 * cannot be negative (allowNegativeValues) is stored as -5, the value that could not be had.
	 */
	public void addValueToResultSet(String index, int pos, double value) {
		addValueToResultSet(index, pos, value, true);
	}

	/**
	 * Same, returning whether the value was stored; nothing is stored when isAdded is false.
	 */
	public boolean addValueToResultSet(String index, int pos, double value, boolean isAdded) {
		if (!isAdded || index == null || pos < 0) {
			return false;
		}
		if (value < 0 && value != -1 && value != -5 && allowNegativeValues != null
				&& pos < allowNegativeValues.length && !allowNegativeValues[pos]) {
			value = -5;
		}
		synchronized (results) {
			EgResultSet rs = getResultSet(index, pos);
			if (pos >= rs.values.length) {
				return false;
			}
			rs.addValue(pos, value);
		}
		return true;
	}

	/**
	 * Stores a text value (configuration tests), returning whether it was stored.
	 */
	public boolean addValueToResultSet(String index, int pos, String value, boolean isAdded) {
		if (!isAdded || index == null || pos < 0) {
			return false;
		}
		synchronized (results) {
			EgResultSet rs = getResultSet(index, pos);
			if (pos >= rs.values.length) {
				return false;
			}
			rs.addValue(pos, value);
		}
		return true;
	}

	/**
	 * The values reported, with updateAllResultSets(true), for a row that got no value in a run.
	 */
	public void setDefaultFinalValues(double[] values) {
		defaultFinalValues = values;
	}

	public boolean isDefaultSet() {
		return defaultFinalValues != null;
	}

	public void updateAllResultSets() {
		updateAllResultSets(false);
	}

	/**
	 * Ends a run. A row that got no value in this run is dropped for a dynamic test (its
	 * descriptor is gone); otherwise, with setDefaults, it reports the default final values (or
	 * eg_default_value), for a new dynamic test -5, and else it is dropped. The test then reports
	 * its rows, and the detailed diagnosis that is due runs.
	 */
	public void updateAllResultSets(boolean setDefaults) {
		synchronized (results) {
			ArrayList keys = new ArrayList(results.keySet());
			for (int k = 0; k < keys.size(); k++) {
				EgResultSet rs = (EgResultSet)results.get(keys.get(k));
				if (rs == null || rs.flag) {
					continue;
				}
				if (isDynamicInfoTest) {
					results.remove(keys.get(k));
				} else if (setDefaults) {
					for (int i = 0; i < rs.values.length; i++) {
						if (defaultFinalValues != null && i < defaultFinalValues.length) {
							rs.addFinalValue(i, defaultFinalValues[i]);
						} else {
							rs.addFinalValue(i, eg_default_value);
						}
					}
				} else if (isNewDynamicInfoTest) {
					for (int i = 0; i < rs.values.length; i++) {
						rs.addFinalValue(i, -5);
					}
				} else {
					results.remove(keys.get(k));
				}
			}
			if (results.size() > 0) {
				isReporting = true;
			}
			if (egPrint) {
				Enumeration e = results.elements();
				while (e.hasMoreElements()) {
					EgResultSet rs = (EgResultSet)e.nextElement();
					System.out.println("");
					System.out.println("DESCRIPTOR : " + rs.index);
					System.out.println("MEASURES : " + java.util.Arrays.asList(rs.values));
				}
			}
		}
		firstTime = false;
		if (setExecTimeBasedOnEndTime) {
			nextExecutionTime = dateInfo.egetUTCDate(false) + measurePeriod;
		}
		runDetailedDiagnosis();
	}

	/**
	 * Reads the measure names of the test and their thresholds from the thresholds the manager
	 * gave the agent; the rows carry them, the detailed diagnosis is found by the names and the
	 * state of each value comes from the thresholds. The settings of a measure are
	 * "lower limits:upper limits:window size:trigger criteria" (see Threshold), e.g. "-1:90/80/70";
	 * a field left out is -1 for the limits and 1 for the window size and trigger criteria.
	 */
	public void updateThresholds() {
		EgThresholdInfo thresholdInfo = new EgThresholdInfo("agent");
		String[] names = thresholdInfo.getMeasurementsForTest(entity);
		if (names == null) {
			return;
		}
		String[] settings = thresholdInfo.getThresholdsForTest(entity);
		String[] mins = new String[names.length];
		String[] maxs = new String[names.length];
		int[] windows = new int[names.length];
		int[] triggers = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			String[] fields = settings[i].split(":");
			mins[i] = fields[0];
			maxs[i] = (fields.length > 1) ? fields[1] : "-1";
			windows[i] = (fields.length > 2) ? Integer.parseInt(fields[2].trim()) : 1;
			triggers[i] = (fields.length > 3) ? Integer.parseInt(fields[3].trim()) : 1;
		}
		synchronized (results) {
			measureNames = names;
			minLimits = mins;
			maxLimits = maxs;
			windowSizes = windows;
			triggerCriteria = triggers;
			Enumeration e = results.elements();
			while (e.hasMoreElements()) {
				setMeasurementNames((EgResultSet)e.nextElement());
			}
		}
	}

	private void setMeasurementNames(EgResultSet rs) {
		if (measureNames == null) {
			return;
		}
		String[] names = new String[rs.values.length];
		for (int i = 0; i < names.length && i < measureNames.length; i++) {
			names[i] = measureNames[i];
		}
		rs.initializeThresholds(names, minLimits, maxLimits, windowSizes, triggerCriteria);
	}

	public void putPreviousState(Hashtable state) {
		previousState = state;
	}

	/*--------------------------------------------------------------*/
	/* Detailed diagnosis                                           */
	/*--------------------------------------------------------------*/

	/**
	 * The detailed diagnosis of a smart test (aggregate, composite ...) is the one of the test
	 * named by its entity, not of its own class.
	 */
	public void setSmartDdForTest() {
		isSmartDd = true;
		ddObject = null;
		ddMissing = false;
	}

	/**
	 * For every row with a value in this run and every measure whose frequency (-ddFreq, else the
	 * agent's normal and bad frequencies) makes it due, calls the method Measure_dd of the test's
	 * _DD class with (methodName, measureName, targetHost, reportingName, portNo, site, info,
	 * measurement host, measure time, state, test).
	 */
	private void runDetailedDiagnosis() {
		if (!EgMainAgent.ddEnabled || ddMissing) {
			return;
		}
		if (meAgentless && !needAgentlessDD) {
			return;
		}
		int normalFreq = EgMainAgent.normalFreq;
		int badFreq = EgMainAgent.badFreq;
		if (ddNormalFreq >= 0) {
			normalFreq = ddNormalFreq;
			badFreq = ddBadFreq;
		}
		if (normalFreq <= 0 && badFreq <= 0) {
			return;
		}
		ddRunCount++;
		try {
			if (testInfo.isDDDisabled(entity)) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		String goodState = String.valueOf(com.eg.EgConfigInfo.AG_GOOD_STATE);
		String noneState = String.valueOf(com.eg.EgConfigInfo.AG_NONE_STATE);
		String unknownState = String.valueOf(com.eg.EgConfigInfo.AG_UNKNOWN_STATE);
		ArrayList rows = new ArrayList(results.values());
		for (int r = 0; r < rows.size(); r++) {
			EgResultSet rs = (EgResultSet)rows.get(r);
			if (!rs.flag || rs.measurementNames == null) {
				continue;
			}
			int sep = rs.index.indexOf(siteAndInfoSeparator);
			String site = (sep < 0) ? siteName : rs.index.substring(0, sep);
			String rowInfo = (sep < 0) ? rs.index : rs.index.substring(sep + siteAndInfoSeparator.length());
			for (int pos = 0; pos < rs.measurementNames.length; pos++) {
				String measure = rs.measurementNames[pos];
				if (measure == null || measure.length() == 0) {
					continue;
				}
				String msmtState = goodState;
				if (rs.thresholds[pos] != null) {
					msmtState = String.valueOf(rs.thresholds[pos].state);
				}
				// Any state but good, none (no limits) or unknown is an alarm.
				boolean isBad = !(msmtState.equals(goodState) || msmtState.equals(noneState) || msmtState.equals(unknownState));
				int freq = isBad ? badFreq : normalFreq;
				if (freq <= 0 || (ddRunCount % freq) != 0) {
					continue;
				}
				try {
					if (testInfo.isDDDisabled(reportingName, portNo, rowInfo, entity)) {
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				callDetailedDiagnosis(measure, site, rowInfo, msmtState);
				if (ddMissing) {
					return;
				}
			}
		}
	}

	private void callDetailedDiagnosis(String measure, String site, String rowInfo, String state) {
		Object dd = getDDObject();
		if (dd == null) {
			return;
		}
		String methodName = measure.trim().replace(' ', '_');
		Method method = null;
		try {
			method = dd.getClass().getMethod(methodName + "_dd", getDDParams());
		} catch (NoSuchMethodException nsme) {
			return;
		}
		try {
			method.invoke(dd, new Object[] { methodName, measure, targetHost, reportingName, portNo,
					site, rowInfo, measurementHost, testDateAndTime, state, this });
		} catch (Exception e) {
			Throwable t = (e.getCause() != null) ? e.getCause() : e;
			logToErrorFile("ERROR", entity + ":" + methodName + "_dd", t.toString());
		}
	}

	private static synchronized Class[] getDDParams() {
		if (ddParams == null) {
			ddParams = new Class[11];
			for (int i = 0; i < 10; i++) {
				ddParams[i] = String.class;
			}
			ddParams[10] = EgTest.class;
		}
		return ddParams;
	}

	/**
	 * The _DD object of the test, made once; none when the test has no _DD class.
	 */
	private Object getDDObject() {
		if (ddObject != null || ddMissing) {
			return ddObject;
		}
		String name = isSmartDd ? entity : getTestName();
		Class cls = null;
		try {
			cls = Class.forName("unnamed." + name + "_DD");
		} catch (Throwable t) {
			ddMissing = true;
			return null;
		}
		try {
			Constructor con = cls.getConstructor(new Class[] { String.class });
			ddObject = con.newInstance(new Object[] { entity });
		} catch (NoSuchMethodException nsme) {
			try {
				Constructor con = cls.getConstructor(new Class[] { String[].class });
				ddObject = con.newInstance(new Object[] { new String[] { entity } });
			} catch (Exception e) {
				logToErrorFile("ERROR", entity, "Cannot make " + cls.getName() + ": " + e.toString());
				ddMissing = true;
			}
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "Cannot make " + cls.getName() + ": " + e.toString());
			ddMissing = true;
		}
		return ddObject;
	}

	/*--------------------------------------------------------------*/
	/* Values and strings                                           */
	/*--------------------------------------------------------------*/

	/**
	 * A field for a detailed diagnosis line: line breaks and tabs become spaces, the value is
	 * trimmed and cut to maxLength characters; an empty value is "-".
	 */
	public static String getValidValue(String value, int maxLength) {
		value = getValidIndex(value);
		if (maxLength > 0 && value.length() > maxLength) {
			value = value.substring(0, maxLength);
		}
		return value;
	}

	/**
	 * The first field (index) of a detailed diagnosis line: line breaks and tabs become spaces,
	 * the value is trimmed; an empty value is "-".
	 */
	public static String getValidIndex(String value) {
		if (value == null) {
			return "-";
		}
		value = value.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ').trim();
		if (value.length() == 0) {
			return "-";
		}
		return value;
	}

	/**
	 * The value rounded half up to places decimals, e.g. round(2.34567, 2) gives "2.35".
	 */
	public String round(double value, int places) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return String.valueOf(value);
		}
		if (places < 0) {
			places = 0;
		}
		return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Replaces every occurrence of find in str by replace.
	 */
	public static String findAndReplaceInfoString(String str, String find, String replace) {
		if (str == null || find == null || find.length() == 0 || replace == null) {
			return str;
		}
		StringBuffer result = new StringBuffer();
		int start = 0;
		int pos;
		while ((pos = str.indexOf(find, start)) >= 0) {
			result.append(str.substring(start, pos)).append(replace);
			start = pos + find.length();
		}
		result.append(str.substring(start));
		return result.toString();
	}

	/**
	 * Matches str against a pattern in which * stands for any text, ignoring case; e.g.
	 * "kernel error" matches "*err*".
	 */
	public boolean isMatch(String str, String pattern) {
		return EgUtilities.isMatch(str, pattern, false);
	}

	public boolean isMatch(String str, String pattern, boolean isCaseSensitive) {
		return EgUtilities.isMatch(str, pattern, isCaseSensitive);
	}

	/**
	 * True when str matches one of the comma separated patterns (see isMatch).
	 */
	public boolean isPatternMatch(String str, String patterns) {
		if (str == null || patterns == null) {
			return false;
		}
		StringTokenizer st = new StringTokenizer(patterns, ",");
		while (st.hasMoreTokens()) {
			if (isMatch(str, st.nextToken().trim())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The value of an SNMP octet string such as "00 00 01 2A" or "00:00:01:2a". Throws
	 * NumberFormatException when it is not one.
	 */
	public double OctetToInteger(String octets) {
		if (octets == null) {
			throw new NumberFormatException("null");
		}
		String hex = octets.trim();
		if (hex.toLowerCase().startsWith("hex-string:")) {
			hex = hex.substring("hex-string:".length());
		}
		hex = findAndReplaceInfoString(hex, "\"", "");
		StringBuffer digits = new StringBuffer();
		StringTokenizer st = new StringTokenizer(hex, " :");
		while (st.hasMoreTokens()) {
			String octet = st.nextToken();
			if (octet.length() == 1) {
				octet = "0" + octet;
			}
			digits.append(octet);
		}
		if (digits.length() == 0) {
			throw new NumberFormatException(octets);
		}
		return new BigInteger(digits.toString(), 16).doubleValue();
	}

	public boolean isIpAddress(String data) {
		if (data == null) {
			return false;
		}
		StringTokenizer st = new StringTokenizer(data, ".");
		if (st.countTokens() != 4 || data.startsWith(".") || data.endsWith(".") || data.indexOf("..") >= 0) {
			return false;
		}
		while (st.hasMoreTokens()) {
			try {
				int number = Integer.parseInt(st.nextToken());
				if (number > 255 || number < 0) {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True when the two instance lists do not hold the same names.
	 */
	public boolean diffInstances(String[] current, String[] previous) {
		if (current == null || previous == null) {
			return current != previous;
		}
		if (current.length != previous.length) {
			return true;
		}
		ArrayList prev = new ArrayList();
		for (int i = 0; i < previous.length; i++) {
			prev.add(previous[i]);
		}
		for (int i = 0; i < current.length; i++) {
			if (!prev.remove(current[i])) {
				return true;
			}
		}
		return false;
	}

	public String getHostName() {
		return EgInstallInfo.getHostName();
	}

	/*--------------------------------------------------------------*/
	/* Windows services                                             */
	/*--------------------------------------------------------------*/

	/**
	 * services holds the service names and their states (EgServiceStates).
	 */
	public boolean isWindowsServiceRunning(String serviceName, Hashtable services) {
		String state = getServiceState(serviceName, services);
		return state != null && state.trim().equalsIgnoreCase("RUNNING");
	}

	public boolean isWindowsServiceExists(String serviceName, Hashtable services) {
		return getServiceState(serviceName, services) != null;
	}

	private String getServiceState(String serviceName, Hashtable services) {
		if (serviceName == null || services == null) {
			return null;
		}
		Enumeration e = services.keys();
		while (e.hasMoreElements()) {
			String name = (String)e.nextElement();
			if (name.trim().equalsIgnoreCase(serviceName.trim())) {
				Object state = services.get(name);
				return (state == null) ? "" : state.toString();
			}
		}
		return null;
	}

	/*--------------------------------------------------------------*/
	/* NetBIOS name of the target (agentless perfmon)               */
	/*--------------------------------------------------------------*/

	/**
	 * Sets nbtName for the target host, from the shared nbtMap or, the first time, from nbtstat.
	 * A name that could not be found is not kept, so it is looked up again.
	 */
	public void checkNbt() {
		if (nbtName != null || targetHost == null) {
			return;
		}
		synchronized (nbtMap) {
			if (nbtMap.containsKey(targetHost)) {
				nbtName = (String)nbtMap.get(targetHost);
			} else {
				getNBTName(targetHost);
				if (nbtName != null) {
					nbtMap.put(targetHost, nbtName);
				}
			}
		}
	}

	/**
	 * As checkNbt(); with lookUpAgain the name is looked up again (nbtstat) even when one is known,
	 * so nbtName is null while the target gives none.
	 */
	public void checkNbt(boolean lookUpAgain) {
		if (lookUpAgain && targetHost != null) {
			synchronized (nbtMap) {
				nbtMap.remove(targetHost);
				nbtName = null;
			}
		}
		checkNbt();
	}

	/**
	 * Sets nbtName to the NetBIOS (&lt;00&gt; UNIQUE) name nbtstat gives for host, lower case; to
	 * host when nbtstat answers without one, and to null when it does not answer.
	 */
	public void getNBTName(String host) {
		nbtName = null;
		// Only host name and address characters reach the command line.
		if (host == null || host.length() == 0 || !host.matches("[A-Za-z0-9._:\\-]+") || host.startsWith("-")) {
			return;
		}
		String command = isIpAddress(host) ? "nbtstat -A " + host : "nbtstat -a " + host;
		ArrayList output = EgUtilities.createInstance().getExecOutputLines(command);
		if (output == null || output.size() == 0) {
			return;
		}
		ArrayList lines = (ArrayList)output.get(0);
		if (lines == null || lines.size() == 0) {
			return;
		}
		nbtName = host;
		for (int i = 0; i < lines.size(); i++) {
			String line = (String)lines.get(i);
			if (line == null || line.length() == 0 || line.equalsIgnoreCase("Name") || line.startsWith("-")) {
				continue;
			}
			StringTokenizer st = new StringTokenizer(line);
			if (st.countTokens() >= 3 && line.indexOf("<00>") > 0 && line.indexOf("UNIQUE") > 0) {
				String name = st.nextToken();
				if (name.endsWith("<00>")) {
					name = name.substring(0, name.indexOf("<00>"));
				}
				if (name.indexOf("~") < 0) {
					nbtName = name.toLowerCase().trim();
					return;
				}
			}
		}
	}

	/*--------------------------------------------------------------*/
	/* Processes                                                    */
	/*--------------------------------------------------------------*/

	/**
	 * Starts a command; element 1 reads its output and element 2 its errors. The process is kept
	 * in process, so that destroy or killProcess can end it. Null when it cannot be started.
	 */
	public BufferedReader[] executeProgram(String command) {
		BufferedReader[] readers = new BufferedReader[3];
		try {
			process = Runtime.getRuntime().exec(command);
			readers[1] = new BufferedReader(new InputStreamReader(process.getInputStream()));
			readers[2] = new BufferedReader(new InputStreamReader(process.getErrorStream()));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return readers;
	}

	/**
	 * Reads what is left in the reader, so that the process does not block, and closes it.
	 */
	public void closeReader(BufferedReader reader) {
		if (reader == null) {
			return;
		}
		try {
			while (reader.readLine() != null) {
			}
		} catch (Exception e) {
		}
		try {
			reader.close();
		} catch (Exception e) {
		}
	}

	public void destroy(Process proc) {
		if (proc == null) {
			return;
		}
		try {
			proc.destroy();
		} catch (Exception e) {
		}
		if (proc == process) {
			process = null;
		}
	}

	/*--------------------------------------------------------------*/
	/* Maintenance and VM information                               */
	/*--------------------------------------------------------------*/

	/**
	 * True when the component of this test is in a maintenance period now.
	 */
	public boolean checkMaintenance() {
		com.eg.EgMaintenanceInfo maintenance = EgMainAgent.maintenancePeriod;
		if (maintenance == null) {
			return false;
		}
		try {
			return maintenance.isUnderMaintenance(reportingName, portNo);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * True when the VM information of the target host was not written in the last 15 minutes.
	 */
	public boolean isItVmInfoTime() {
		if (targetHost == null) {
			return false;
		}
		Long last = (Long)vmInfoTimes.get(targetHost);
		if (last == null) {
			return true;
		}
		return (System.currentTimeMillis() - last.longValue()) >= vmInfoUpdateTime;
	}

	public void setVmInfoTime() {
		if (targetHost == null) {
			return;
		}
		vmInfoTimes.put(targetHost, new Long(System.currentTimeMillis()));
	}

	public void setVmInfo(String subject, String name, String value) {
		setVmInfo(subject, name, value, true);
	}

	/**
	 * Writes one VM information value when it is time to (isItVmInfoTime); with updateTime the
	 * time of the write is noted.
	 */
	public void setVmInfo(String subject, String name, String value, boolean updateTime) {
		if (!isItVmInfoTime()) {
			return;
		}
		if (updateTime) {
			setVmInfoTime();
		}
		new com.eg.EgVmInfo().setValue(subject, name, value);
	}

	/**
	 * Writes the VM information names[i] = values[i]; the caller notes the time (setVmInfoTime).
	 */
	public void setVmInfo(String subject, Vector names, Vector values) {
		if (names == null || values == null || !isItVmInfoTime()) {
			return;
		}
		com.eg.EgVmInfo vmInfo = new com.eg.EgVmInfo();
		for (int i = 0; i < names.size() && i < values.size(); i++) {
			vmInfo.setValue(subject, String.valueOf(names.get(i)), String.valueOf(values.get(i)));
		}
	}

	public void deleteVmInfo(String subject, String namePrefix) {
		deleteVmInfo(subject, namePrefix, true);
	}

	/**
	 * Removes the VM information whose names start with namePrefix, when it is time to.
	 */
	public void deleteVmInfo(String subject, String namePrefix, boolean updateTime) {
		if (!isItVmInfoTime()) {
			return;
		}
		if (updateTime) {
			setVmInfoTime();
		}
		new com.eg.EgVmInfo().deleteVariablesStartWith(subject, namePrefix);
	}

	/*--------------------------------------------------------------*/
	/* Error log                                                    */
	/*--------------------------------------------------------------*/

	public void logToErrorFile(String errType, String methodName, String errMsg) {
		if (errMsg == null) {
			return;
		}
		String currentDate = dateInfo.egetDate();
		synchronized (logSync) {
			PrintWriter out = null;
			try {
				out = new PrintWriter(new FileWriter(com.eg.EgConfigInfo.egAgentErrorFile, true));
				out.println(currentDate + " " + errType + " " + methodName + ": " + errMsg);
			} catch (Exception ex) {
				System.err.println("Cannot open log file " + com.eg.EgConfigInfo.egAgentErrorFile);
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}
}
