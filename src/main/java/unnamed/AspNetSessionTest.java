/*
 * Polls the ASP.NET session performance counters for each configured application object and
 * reports six measures per instance, keyed as app:instance. The constructor fixes the app list
 * once. Each computeMeasures call passes every app to doTheWork, which opens a JNI utility, reads
 * a counter matrix and turns the three cumulative counters into deltas using the prevCounter
 * tables. It then releases the utility through stop1. timeHash records whether an app has a
 * baseline; stop removes it, so the next good read starts over.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AspNetSessionTest extends GenericTest {
	/**
	 * Base object name, appended to every discovered list and the only app used when the version
	 * is "default".
	 */
	private static String object1 = "ASP.NET Applications"; // NO I18N
	private static String searchObject = "ASP.NET Apps v"; // NO I18N

	private ArrayList apps = new ArrayList();

	/**
	 * The order fixes the column index in each row returned by getCounterValue. Columns 0, 1 and 5
	 * are cumulative and reported as deltas; columns 2 to 4 are passed through raw.
	 */
	private static String[] counters = { "Session SQL Server connections total", // NO I18N
			"Session State Server connections total", // NO I18N
			"Sessions Abandoned", // NO I18N
			"Sessions Active", // NO I18N
			"Sessions Timed Out", // NO I18N
			"Sessions Total" // NO I18N
	};

	private Hashtable prevCounter0 = null;
	private Hashtable prevCounter1 = null;
	private Hashtable prevCounter5 = null;
	/**
	 * Per-app JNI utility, keyed by app name; doTheWork removes the entry on every path that
	 * returns.
	 */
	private Hashtable hash = new Hashtable();
	private boolean firstTime = false;
	/**
	 * Per-app Boolean that is true once a pass has stored previous values. An absent or false
	 * entry makes the next pass a baseline.
	 */
	private Hashtable timeHash = new Hashtable();

	/**
	 * Returns the discovered object names that start with appName, always followed by the base
	 * object, or only the base object when nothing is found. Local runs discover on this host;
	 * agentless perfmon runs use the host resolved by checkNbt. An unresolved name yields null.
	 */
	private ArrayList getApplicationList(String appName) {
		ArrayList retObjs = new ArrayList();
		String[] object = null;
		if (!meAgentless) {
			object = EgJNIUtil.discoverObjects();
		} else {
			if (isPerfmon) {
				checkNbt();
				if (nbtName == null) {
					return null;
				}
				EgJNIUtil.isHostAvailable(nbtName);
				object = EgJNIUtil.discoverRemoteObjects(nbtName);
			}

		}

		if (object == null || object.length == 0) {
			retObjs.add(object1);
			return retObjs;
		}

		for (int i = 0; i < object.length; i++) {
			if (object[i].startsWith(appName)) {
				retObjs.add(object[i]);
			}
		}

		retObjs.add(object1);

		return retObjs;
	}

	public AspNetSessionTest(String[] args) {
		super(args);
		setMeasureCount(6);
		prevCounter0 = new Hashtable();
		prevCounter1 = new Hashtable();
		prevCounter5 = new Hashtable();
		isDynamicInfoTest = true;

		// Absent, none or all discovers every versioned app object, and default uses only the base
		// object. Otherwise the value is a comma list: "2.0, 4.0" gives "ASP.NET Apps v2.0" and
		// "ASP.NET Apps v4.0".
		String tmpApps = getValueForParam("version"); // NO I18N
		if (tmpApps == null || tmpApps.equalsIgnoreCase("none") || tmpApps.equalsIgnoreCase("all")) {
			apps = getApplicationList(searchObject);
			// getApplicationList returns null when no NetBIOS name resolves, so that case is
			// treated as an empty list.
			if (apps == null)
				apps = new ArrayList();
			if (apps.size() == 0)
				apps.add(object1);
		}

		else if (tmpApps.equalsIgnoreCase("default")) {
			apps.add(object1);
		} else {
			StringTokenizer st = new StringTokenizer(tmpApps, ",");
			int versionCount = st.countTokens();
			if (versionCount == 1) {
				String name = (searchObject + tmpApps).trim();
				apps.add(name);

			} else {
				for (int i = 0; i < versionCount; i++) {
					String tmp = st.nextToken();
					String name = (searchObject + tmp.trim()).trim();
					apps.add(name);
				}
			}

		}
	}

	/**
	 * Copies the instance names of objectName into a new array, or returns null when there are
	 * none; doTheWork treats null as a stopped app.
	 */
	private String[] getInstances(String objectName) {

		String[] instance = PerfmonData.discoverInstances(objectName);
		if (instance == null || instance.length == 0) {
			return null;
		}
		ArrayList retObjs = new ArrayList();

		for (int i = 0; i < instance.length; i++) {
			retObjs.add(instance[i]);
		}

		int len = retObjs.size();
		if (len == 0) {
			return null;
		}
		String[] val = new String[len];

		for (int j = 0; j < len; j++) {
			val[j] = (String) retObjs.get(j);
		}
		return val;
	}

	private String[] getRemoteInstances(String hostName, String objectName) {

		String[] instance = EgJNIUtil.discoverPdhInstancesWithTotal(objectName, hostName);
		if (instance == null || instance.length == 0) {
			return null;
		}
		ArrayList retObjs = new ArrayList();

		for (int i = 0; i < instance.length; i++) {
			retObjs.add(instance[i]);
		}

		int len = retObjs.size();
		if (len == 0) {
			return null;
		}
		String[] val = new String[len];

		for (int j = 0; j < len; j++) {
			val[j] = (String) retObjs.get(j);
		}
		return val;
	}

	/**
	 * Runs one pass over every app. The hash lookup usually finds nothing, because each pass
	 * releases its utility.
	 */
	public void computeMeasures(Hashtable propHash) {

		EgJNIUtil util = null;

		for (int i = 0; i < apps.size(); i++) {
			String app = (String) apps.get(i);
			util = (EgJNIUtil) hash.get(app);

			doTheWork(app, util);

		}

	}

	/**
	 * Full release: stops the utility and forgets both the utility and the baseline flag, so the
	 * next good read is a first pass. The null assignment only clears the local parameter.
	 */
	public void stop(String app, EgJNIUtil util) {
		if (util != null) {
			util.stop();
			util = null;
		}

		hash.remove(app);
		timeHash.remove(app);
	}

	/**
	 * Releases the utility after a good pass but keeps the timeHash flag, so deltas continue on
	 * the next pass.
	 */
	public void stop1(String app, EgJNIUtil util) {
		if (util != null) {
			util.stop();
			util = null;
		}
		hash.remove(app);

	}

	/**
	 * Deletes only the keys equal to app:instance for the given instances and keeps all other
	 * keys. A failed read uses it so those instances restart without previous values.
	 */
	public static void removeOldInstances(Hashtable currentHash, String app, String[] instances) {
		Enumeration liveElms = currentHash.keys();
		String instance = null;
		while (liveElms.hasMoreElements()) {
			instance = (String) liveElms.nextElement();
			for (int i = 0; i < instances.length; i++) {
				if (instance.equals(app + ":" + instances[i])) // NO I18N
				{
					currentHash.remove(instance);
				}
			}
		}
		return;
	}

	public void doTheWork(String app, EgJNIUtil util) {
		double[][] val = null;

		String[] instance = null;
		EgJNIUtil tmpEgUtil = null;

		if (!meAgentless) {

			if (util == null) {
				tmpEgUtil = new EgJNIUtil();
				util = tmpEgUtil;
				tmpEgUtil = null;
				hash.put(app, util);
			}

			instance = this.getInstances(app);
			if (instance == null || instance.length == 0) {
				this.stop(app, util);
				return;
			}
			val = util.getCounterValue(app, instance, counters);

		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				this.stop(app, util);
				return;
			}

			if (util == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				tmpEgUtil = new EgJNIUtil();
				util = tmpEgUtil;
				tmpEgUtil = null;
				hash.put(app, util);
			}

			instance = this.getRemoteInstances(nbtName, app);
			if (instance == null || instance.length == 0) {
				this.stop(app, util);
				return;
			}
			val = util.getCounterValue(app, instance, counters, nbtName, "perfmon");

		}
		// A failed read releases the app and clears the history of the instances just discovered.
		if (val == null) {

			timeHash.put(app, new Boolean(false));
			this.stop(app, util);
			util = null;
			this.removeOldInstances(prevCounter0, app, instance);
			this.removeOldInstances(prevCounter1, app, instance);
			this.removeOldInstances(prevCounter5, app, instance);
			return;
		}

		firstTime = false;
		Boolean time = (Boolean) timeHash.get(app);
		if (time != null) {
			firstTime = time.booleanValue();
		}
		// Baseline pass: stores counters 0, 1 and 5 and reports -5 in their slots, while counters
		// 2 to 4 are reported raw.
		if (firstTime == false) {
			firstTime = true;
			timeHash.put(app, new Boolean(true));
			for (int i = 0; i < val.length; i++) {
				ArrayList currentMeasure = new ArrayList();
				prevCounter0.put(app + ":" + instance[i], new Double(val[i][0]));
				prevCounter1.put(app + ":" + instance[i], new Double(val[i][1]));
				prevCounter5.put(app + ":" + instance[i], new Double(val[i][5]));
				currentMeasure.add(new Double(-5));
				currentMeasure.add(new Double(-5));
				currentMeasure.add(new Double(val[i][2]));
				currentMeasure.add(new Double(val[i][3]));
				currentMeasure.add(new Double(val[i][4]));
				currentMeasure.add(new Double(-5));
				addNewMeasure(app + ":" + instance[i], currentMeasure);
			}

		} else {
			// For each cumulative counter the result is the current value minus the stored one.
			// Sessions Total going from 120 to 135 gives 15, a drop from 135 to 100 gives -5, and
			// an instance with no stored value also gets -5. The stored value is then replaced.
			timeHash.put(app, new Boolean(true));
			double diff = 0;
			for (int i = 0; i < val.length; i++) {
				double prev0 = 0;
				ArrayList currentMeasure = new ArrayList();
				if (prevCounter0.containsKey(app + ":" + instance[i])) // NO I18N
				{
					prev0 = ((Double) prevCounter0.get(app + ":" + instance[i])).doubleValue(); // NO I18N
					diff = val[i][0] - prev0;
					if (diff < 0)
						diff = -5;
					currentMeasure.add(new Double(diff));
				} else // first time
				{
					currentMeasure.add(new Double(-5));
				}
				prevCounter0.put(app + ":" + instance[i], new Double(val[i][0]));
				double prev1 = 0;

				if (prevCounter1.containsKey(app + ":" + instance[i])) // NO I18N
				{
					prev1 = ((Double) prevCounter1.get(app + ":" + instance[i])).doubleValue(); // NO I18N
					diff = val[i][1] - prev1;
					if (diff < 0)
						diff = -5;
					currentMeasure.add(new Double(diff));
				} else // first time
				{
					currentMeasure.add(new Double(-5));
				}
				prevCounter1.put(app + ":" + instance[i], new Double(val[i][1]));
				currentMeasure.add(new Double(val[i][2]));
				currentMeasure.add(new Double(val[i][3]));
				currentMeasure.add(new Double(val[i][4]));

				double prev5 = 0;

				if (prevCounter5.containsKey(app + ":" + instance[i])) // NO I18N
				{
					prev5 = ((Double) prevCounter5.get(app + ":" + instance[i])).doubleValue(); // NO I18N
					diff = val[i][5] - prev5;
					if (diff < 0)
						diff = -5;
					currentMeasure.add(new Double(diff));
				} else // first time
				{
					currentMeasure.add(new Double(-5));
				}
				prevCounter5.put(app + ":" + instance[i], new Double(val[i][5]));
				addNewMeasure(app + ":" + instance[i], currentMeasure);
			}
		}
		this.stop1(app, util);
		return;

	}

	public void stopTest1() {
		EgJNIUtil util = null;
		for (int i = 0; i < apps.size(); i++) {
			String app = (String) apps.get(i);
			util = (EgJNIUtil) hash.get(app);
			if (util != null) {
				this.stop(app, util);
			}

		}
	}

	/**
	 * Works like stopTest1, then also discards the history, the utility table and the app list.
	 * Only the constructor fills the app list, so later passes visit nothing.
	 */
	public void stopTest() {
		EgJNIUtil util = null;
		for (int i = 0; i < apps.size(); i++) {
			String app = (String) apps.get(i);
			util = (EgJNIUtil) hash.get(app);
			if (util != null) {
				this.stop(app, util);
			}

		}
		prevCounter0 = new Hashtable();
		prevCounter1 = new Hashtable();
		prevCounter5 = new Hashtable();
		apps = new ArrayList();
		hash = new Hashtable();
	}

	/**
	 * Standalone loop that polls about every 1024 ms and ignores any exception from a pass.
	 */
	public static void main(String[] args) {

		AspNetSessionTest aspNetSession = new AspNetSessionTest(args);

		while (true) {
			try {
				aspNetSession.computeMeasures(new Hashtable());
				Thread.sleep(1024);
			} catch (Exception io) {
			}
		}

	}
}
