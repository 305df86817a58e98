package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base of the testers. A tester is a thread that runs the tests configured for one test name on
 * their schedule and hands their results to the manager: each result line is appended to the
 * test's data file under <install dir>/agent/data, from where EgMgrUpload sends it.
 *
 * A subclass creates its tests in startTester, then calls start(). Its run() calls
 * initializeEgTester() once, then on every pass updateTester(tests), runs the tests that are due,
 * and passes the result lines to outputResults.
 */
public class EgTester extends EgAgentCommon
{
	public EgTest[] tests = null;
	public EgMainAgent parent = null;
	public String mgrIp = null;
	public String mgrPortNo = null;
	/** The period, in ms, at which the tester runs its tests. */
	public int measurePeriod = 0;
	/** The table the results are stored in, written with every result line. */
	public String dbTableName = null;
	public long startTime = 0;
	/** The argument line of each test, at the test's index. */
	public String[] argsStore = null;
	/** The tests from this index on are new and still have to be made by initNewTests. */
	public int newTestIndex = 0;
	/** True after an updateTester call that made new tests. */
	public boolean testsUpdated = false;
	/** When set, a change of the measure period makes all tests again. */
	public boolean reinitOnMeasurePeriodChange = false;
	/** Set while the tester writes its data file. */
	public boolean inSync = false;

	public static EgConfigInfo configInfo = new EgConfigInfo("agent");

	/** One lock per data file (test name), held while the file is written or trimmed. */
	public static Hashtable dataFileSync = new Hashtable();
	/** One lock per threshold file (test name), held while the file is written or read. */
	public static Hashtable threshFileSync = new Hashtable();
	/** Test name to the time (ms) until which its configuration tests are held back. */
	public static Hashtable delayTimeHash = new Hashtable();

	private static int testerCount = 0;

	/** The test name the agent knows this tester by, the key of its tables. */
	private String testerName = null;
	/** True when the agent had arguments for this tester when it started. */
	private boolean argsKnown = false;
	private long lastThresholdFileTime = 0;

	public EgTester(ThreadGroup group, String name, String entity, EgMainAgent parent)
	{
		super(group, name + ":" + nextTesterNumber());
		this.testerName = name;
		this.entity = entity;
		this.parent = parent;
	}

	private static synchronized int nextTesterNumber()
	{
		return ++testerCount;
	}

	/**
	 * Makes the test described by an argument line. The test's class is named after the entity;
	 * it must have a public constructor taking the arguments as a String array. The argument line
	 * is split at spaces. Returns null when the test cannot be made.
	 */
	public EgTest generateTest(String testArgs)
	{
		ArrayList list = new ArrayList();
		if (testArgs != null) {
			StringTokenizer st = new StringTokenizer(testArgs, " ");
			while (st.hasMoreTokens()) {
				list.add(st.nextToken());
			}
		}
		String[] argv = new String[list.size()];
		list.toArray(argv);
		try {
			Class cls = Class.forName(getTestClassName(entity));
			Constructor con = cls.getConstructor(new Class[] { String[].class });
			return (EgTest)con.newInstance(new Object[] { argv });
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, e.toString());
			return null;
		}
	}

	/**
	 * Test names from the manager are bare class names; the test classes are in this package.
	 */
	private static String getTestClassName(String name)
	{
		if (name.indexOf('.') >= 0) {
			return name;
		}
		return "unnamed." + name;
	}

	/**
	 * Done once when the tester thread starts: records the start time, the table and the
	 * arguments of the tests, registers the tester with the agent and reads the thresholds.
	 */
	public void initializeEgTester()
	{
		startTime = System.currentTimeMillis();
		try {
			EgDbInfo dbInfo = new EgDbInfo("agent");
			dbTableName = dbInfo.getTableForTest(entity);
		} catch (Exception e) {
			logToErrorFile("ERROR", entity, "No table for test: " + e.toString());
		}
		if (dbTableName == null || dbTableName.length() == 0) {
			dbTableName = entity;
		}
		getLock(dataFileSync, entity);
		getLock(threshFileSync, entity);

		if (parent != null) {
			// One tester runs per test name: an entry left by an earlier tester of this name is
			// dropped, so that the agent's stop request reaches this one.
			String prefix = testerName + ":";
			synchronized (parent) {
				for (int i = parent.runningThread.size() - 1; i >= 0; i--) {
					String name = (String)parent.runningThread.get(i);
					if (name != null && name.startsWith(prefix)) {
						parent.runningThread.remove(i);
					}
				}
				parent.runningThread.add(getName());
			}
			String[] args = (String[])parent.argumentsForTest.get(testerName);
			if (args != null) {
				argsStore = args.clone();
				argsKnown = true;
			}
		}
		if (argsStore == null && tests != null) {
			argsStore = new String[tests.length];
		}
		newTestIndex = (tests == null) ? 0 : tests.length;
		updateThresholds(tests);
		lastThresholdFileTime = getThresholdFile().lastModified();
	}

	/**
	 * Called at the start of every pass. Returns null when the agent has stopped this tester (the
	 * test was removed from its configuration); the tests are then stopped. When the arguments of
	 * the tests changed, the tests whose argument line is unchanged are kept, the others are made
	 * again. Rereads the thresholds when the threshold file changed, and marks the tests that are
	 * due now.
	 */
	public EgTest[] updateTester(EgTest[] current)
	{
		testsUpdated = false;
		if (parent != null) {
			boolean toStop = false;
			synchronized (parent) {
				if (parent.deleteThread.remove(getName())) {
					toStop = true;
				}
			}
			String[] newArgs = (String[])parent.argumentsForTest.get(testerName);
			if (argsKnown && newArgs == null) {
				toStop = true;
			}
			if (toStop) {
				System.out.println("Stopping tester " + getName());
				stopTests(current);
				return null;
			}
			int newPeriod = measurePeriod;
			Integer period = (Integer)parent.measurePeriodForTest.get(testerName);
			if (period != null && period.intValue() > 0) {
				newPeriod = period.intValue();
			}
			boolean periodChanged = (newPeriod != measurePeriod);
			measurePeriod = newPeriod;
			if (newArgs != null && (!sameArgs(newArgs, argsStore) || (periodChanged && reinitOnMeasurePeriodChange))) {
				current = remakeTests(current, newArgs, periodChanged && reinitOnMeasurePeriodChange);
			}
		}

		File thresholdFile = getThresholdFile();
		long thresholdFileTime = thresholdFile.lastModified();
		if (thresholdFileTime != lastThresholdFileTime) {
			lastThresholdFileTime = thresholdFileTime;
			updateThresholds(current);
		}

		if (current != null) {
			long now = dateInfo.egetUTCDate(false);
			for (int i = 0; i < current.length; i++) {
				if (current[i] != null) {
					current[i].executeNow = (current[i].nextExecutionTime <= now);
				}
			}
		}
		return current;
	}

	private static boolean sameArgs(String[] a, String[] b)
	{
		if (a == null || b == null) {
			return a == b;
		}
		if (a.length != b.length) {
			return false;
		}
		for (int i = 0; i < a.length; i++) {
			if (a[i] == null ? b[i] != null : !a[i].equals(b[i])) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds the test array for new arguments: kept tests first, in their old order, then the new
	 * ones, which initNewTests makes. The tests not kept are stopped.
	 */
	private EgTest[] remakeTests(EgTest[] current, String[] newArgs, boolean makeAll)
	{
		ArrayList keptTests = new ArrayList();
		ArrayList keptArgs = new ArrayList();
		ArrayList newLines = new ArrayList();
		boolean[] used = new boolean[(current == null) ? 0 : current.length];
		for (int i = 0; i < newArgs.length; i++) {
			int found = -1;
			if (!makeAll && current != null && argsStore != null) {
				for (int j = 0; j < current.length && j < argsStore.length; j++) {
					if (!used[j] && current[j] != null && newArgs[i] != null && newArgs[i].equals(argsStore[j])) {
						found = j;
						break;
					}
				}
			}
			if (found >= 0) {
				used[found] = true;
				keptTests.add(current[found]);
				keptArgs.add(newArgs[i]);
			} else {
				newLines.add(newArgs[i]);
			}
		}
		for (int j = 0; j < used.length; j++) {
			if (!used[j] && current[j] != null) {
				current[j].stopTest();
			}
		}

		Class type = (current == null) ? EgTest.class : current.getClass().getComponentType();
		EgTest[] updated = (EgTest[])Array.newInstance(type, newArgs.length);
		String[] updatedArgs = new String[newArgs.length];
		int k = 0;
		for (int i = 0; i < keptTests.size(); i++, k++) {
			updated[k] = (EgTest)keptTests.get(i);
			updatedArgs[k] = (String)keptArgs.get(i);
		}
		newTestIndex = k;
		for (int i = 0; i < newLines.size(); i++, k++) {
			updatedArgs[k] = (String)newLines.get(i);
		}
		argsStore = updatedArgs;
		System.out.println("Tester " + getName() + " keeps " + newTestIndex + " tests and makes " + newLines.size());
		initNewTests(updated);
		testsUpdated = true;
		return updated;
	}

	private void stopTests(EgTest[] current)
	{
		if (current == null) {
			return;
		}
		for (int i = 0; i < current.length; i++) {
			if (current[i] != null) {
				try {
					current[i].stopTest();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Makes the tests from newTestIndex to the end of the array from argsStore, then reads their
	 * thresholds.
	 */
	public void initNewTests(EgTest[] workingTests)
	{
		if (workingTests == null || workingTests.length == 0) {
			return;
		}
		if (newTestIndex == workingTests.length) {
			return;
		}
		for (int i = newTestIndex; i < workingTests.length; i++) {
			workingTests[i] = generateTest(argsStore[i]);
		}
		updateThresholds(workingTests);
	}

	/**
	 * Has each test read its thresholds again. The threshold file of the test name is locked
	 * meanwhile, so that the Thresholder does not rewrite it under the tests.
	 */
	public void updateThresholds(EgTest[] workingTests)
	{
		if (workingTests == null) {
			return;
		}
		Vector lock = getLock(threshFileSync, entity);
		synchronized (lock) {
			for (int i = 0; i < workingTests.length; i++) {
				if (workingTests[i] == null) {
					continue;
				}
				try {
					workingTests[i].updateThresholds();
				} catch (Exception e) {
					logToErrorFile("ERROR", entity, "Thresholds not read: " + e.toString());
				}
			}
		}
	}

	private File getThresholdFile()
	{
		return new File(configInfo.egAgentThresholdDir + entity);
	}

	/**
	 * Splits a result set index, "site" + siteAndInfoSeparator + "info", into site and info.
	 * Returns null when the index has no separator.
	 */
	public String[] getSiteAndInfo(String index)
	{
		if (index == null) {
			return null;
		}
		String separator = configInfo.siteAndInfoSeparator;
		int pos = index.indexOf(separator);
		if (pos < 0) {
			return null;
		}
		String[] siteAndInfo = new String[2];
		siteAndInfo[0] = index.substring(0, pos);
		siteAndInfo[1] = index.substring(pos + separator.length());
		return siteAndInfo;
	}

	/**
	 * Returns a period within 10 percent of base, so that testers started together drift apart.
	 * For example, 300000 gives a value from 270000 to 330000.
	 */
	public long getNextPeriod(long base)
	{
		double low = base * 0.9;
		double high = base * 1.1;
		return (long)(low + Math.random() * (high - low));
	}

	public void outputResults(String[] results, String mgrIp, String mgrPortNo)
	{
		outputResults(results, mgrIp, mgrPortNo, true);
	}

	/**
	 * Appends the result lines to the data file of the current entity, each as
	 * entity TAB dbTableName TAB line; EgMgrUpload sends the file to the manager. With
	 * isTesterReport set, the output counts as this tester's report, and the agent's record of the
	 * tester's last update is renewed; a tester that writes results for another test as well
	 * passes false for those.
	 */
	public void outputResults(String[] results, String mgrIp, String mgrPortNo, boolean isTesterReport)
	{
		if (isTesterReport && parent != null) {
			synchronized (parent.lastUpdateForTest) {
				if (parent.lastUpdateForTest.containsKey(testerName)) {
					parent.lastUpdateForTest.put(testerName, new Long(System.currentTimeMillis()));
				}
			}
		}
		if (results == null || results.length == 0) {
			return;
		}
		String fileEntity = entity;
		String table = (dbTableName == null) ? entity : dbTableName;
		File dataDir = new File(EgInstallInfo.getInstallDir() + "/agent/data");
		File dataFile = new File(dataDir, fileEntity);
		Vector lock = getLock(dataFileSync, fileEntity);
		synchronized (lock) {
			inSync = true;
			PrintWriter out = null;
			try {
				if (!dataDir.exists()) {
					dataDir.mkdirs();
				}
				out = new PrintWriter(new FileWriter(dataFile, true));
				for (int i = 0; i < results.length; i++) {
					if (results[i] != null) {
						out.println(fileEntity + "\t" + table + "\t" + results[i]);
					}
				}
			} catch (Exception e) {
				logToErrorFile("ERROR", fileEntity, "Cannot write results to " + dataFile + ": " + e.toString());
			} finally {
				if (out != null) {
					out.close();
				}
				inSync = false;
			}
		}
	}

	/**
	 * Notes a run of a test for the agent's self-monitoring (EgTestOverviewTest), once a self
	 * test made in this agent turned it on. The entry of the test name holds: the sum over the
	 * runs of the time since the previous run divided by the measure period, the number of runs,
	 * the seconds of the last run and of the longest run, the sum of the run seconds, the runs as
	 * detailed diagnosis lines (start time, seconds) and the line of the longest run. Once the
	 * overview has reported an entry (it pads it to eight), the next run starts a new one.
	 */
	public void updateSelfTestInfo(EgTest test)
	{
		if (!EgMainAgent.is_eGAgentMonitoringEnabled || test == null) {
			return;
		}
		double runTime = (dateInfo.egetUTCDate(false) - test.realStartTime) / 1000.0;
		String line = test.testDateAndTime + EgTest_DD.fieldSep + runTime;
		synchronized (EgMainAgent.ht_AgentSelfTestInfo) {
			ArrayList info = (ArrayList)EgMainAgent.ht_AgentSelfTestInfo.get(testerName);
			if (info == null || info.size() > 7) {
				info = new ArrayList();
				info.add(new Double(0));
				info.add(new Long(0));
				info.add(new Double(0));
				info.add(new Double(0));
				info.add(new Double(0));
				info.add(new ArrayList());
				info.add(line);
				EgMainAgent.ht_AgentSelfTestInfo.put(testerName, info);
			}
			info.set(0, new Double(((Double)info.get(0)).doubleValue() + test.timeSinceLastTest * 1000 / test.measurePeriod));
			info.set(1, new Long(((Long)info.get(1)).longValue() + 1));
			info.set(2, new Double(runTime));
			if (runTime >= ((Double)info.get(3)).doubleValue()) {
				info.set(3, new Double(runTime));
				info.set(6, line);
			}
			info.set(4, new Double(((Double)info.get(4)).doubleValue() + runTime));
			((ArrayList)info.get(5)).add(line);
		}
	}

	/**
	 * Returns the lock object of a file name in the given table, creating it on first use; the
	 * detailed diagnosis (EgTest_DD) takes the lock of its data file here as well.
	 */
	static Vector getLock(Hashtable locks, String name)
	{
		synchronized (locks) {
			Vector lock = (Vector)locks.get(name);
			if (lock == null) {
				lock = new Vector();
				locks.put(name, lock);
			}
			return lock;
		}
	}
}
