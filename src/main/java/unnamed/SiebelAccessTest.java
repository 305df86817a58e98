/*
 * Reports two values per Siebel application: the change in hit count and the change in session
 * lifespan since the previous run. Readings come from collectValues under the "applications" key.
 * A property ending in "/" supplies hits, and a property ending in "Session Lifespan" supplies the
 * lifespan for the same application name. The prevApp_Hits and prevSession_Lifespan tables persist
 * across calls as baselines keyed by the trimmed application name. A run with no baselines, or
 * with no positive elapsed time, only stores baselines and reports -5 for both measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Eg test to monitor the "Number of Hits" and "Session Lifespan" properties.
 */
public class SiebelAccessTest extends SiebelSWSEBase {
	private int numMeasures = 2;
	private double app_Hits = 0.0;
	private double session_Lifespan = 0.0;
	private double Currapp_Hits = 0.0;
	private double Currsession_Lifespan = 0.0;
	private double prevAppHits = 0;
	private double prevSessionLifespan = 0;
	private Hashtable prevApp_Hits = new Hashtable();
	private Hashtable prevSession_Lifespan = new Hashtable();

	public SiebelAccessTest(String argv[]) {
		super(argv);
		setMeasureCount(numMeasures);
	}

	@Override
	public void computeMeasures(Hashtable resultsTable) {
		// The caller's table is replaced and never read.
		resultsTable = new Hashtable();
		Hashtable dataTable = collectValues();

		if (dataTable == null || dataTable.isEmpty() || dataTable.size() == 0)
			return;

		// Each value under "applications" is an ArrayList whose first element is the reading as a
		// string.
		Hashtable outerTbl = (Hashtable) dataTable.get("applications");
		String appName = "";
		String propName = null;
		Hashtable app_Table = new Hashtable();
		Hashtable ses_Table = new Hashtable();
		Enumeration keys = outerTbl.keys();
		// seprating values from collected hashtable
		while (keys.hasMoreElements()) {
			ArrayList measureList = new ArrayList();
			String PropertyName = (String) keys.nextElement();
			// For example, "/callcenter/" is a hit-count key, and "/callcenter/Session Lifespan"
			// or "/callcenter/ Session Lifespan" is its lifespan key.
			if (PropertyName.endsWith("/")) {
				ArrayList valArray = (ArrayList) outerTbl.get(PropertyName);
				String val = (String) valArray.get(0);
				ArrayList app_HitsList = new ArrayList();
				app_HitsList.add(val);
				app_Table.put(PropertyName, app_HitsList);
			} else if (PropertyName.endsWith("Session Lifespan")) {
				ArrayList sesLifespanList = new ArrayList();
				ArrayList valArray1 = (ArrayList) outerTbl.get(PropertyName);
				sesLifespanList.add((String) valArray1.get(0));
				ses_Table.put(PropertyName, sesLifespanList);
			}
		}
		// This is the baseline run, taken on the first call or whenever timeSinceLastTest is not
		// positive.
		if (timeSinceLastTest <= 0.0 || prevApp_Hits.size() == 0) {
			Enumeration values = app_Table.keys();
			while (values.hasMoreElements()) {
				ArrayList measureList = new ArrayList();
				appName = (String) values.nextElement();
				ArrayList app_HitsList = (ArrayList) app_Table.get(appName);
				if (app_HitsList == null)
					continue;
				// The lifespan key is tried first without a space and then with one; an
				// application with neither key is skipped.
				ArrayList ses_LifList = (ArrayList) ses_Table.get(appName
						+ "Session Lifespan");
				if (ses_LifList == null) {
					ses_LifList = (ArrayList) ses_Table.get(appName
							+ " Session Lifespan");
					if (ses_LifList == null)
						continue;
				}

				String app_HitsStr = (String) app_HitsList.get(0);
				String ses_LifStr = (String) ses_LifList.get(0);

				// A non-numeric reading throws NumberFormatException, which this method does not
				// catch.
				app_Hits = Double.parseDouble(app_HitsStr);
				session_Lifespan = Double.parseDouble(ses_LifStr);

				// For example, "/callcenter/" becomes "callcenter", because indexOf finds the
				// second slash at 11. A name with no slash after its first character is skipped.
				if (appName.startsWith("/") || appName.endsWith("/")) {
					int endIndex = appName.indexOf("/", 1);
					if (endIndex < 0)
						continue;

					appName = appName.substring(1, endIndex);
				}
				// Baselines are stored under the trimmed name, so the later lookup must trim the
				// same way. A negative reading is no baseline.
				if (app_Hits >= 0)
					prevApp_Hits.put(appName, new Double(app_Hits));
				if (session_Lifespan >= 0)
					prevSession_Lifespan.put(appName, new Double(session_Lifespan));
				// A baseline run has no delta, so both measures report -5.
				measureList.add(new Double(-5.0));
				measureList.add(new Double(-5.0));
				System.out.println("Info :" + appName + " ,measureList :"
						+ measureList);
				addNewMeasure(appName, measureList);

			}
		} else {
			Enumeration values = app_Table.keys();
			while (values.hasMoreElements()) {
				ArrayList measureList = new ArrayList();
				appName = (String) values.nextElement();
				ArrayList app_HitsList = (ArrayList) app_Table.get(appName);
				if (app_HitsList == null)
					continue;
				ArrayList ses_LifList = (ArrayList) ses_Table.get(appName
						+ "Session Lifespan");
				if (ses_LifList == null) {
					ses_LifList = (ArrayList) ses_Table.get(appName
							+ " Session Lifespan");
					if (ses_LifList == null)
						continue;
				}

				String app_HitsStr = (String) app_HitsList.get(0);
				String ses_LifStr = (String) ses_LifList.get(0);

				Currapp_Hits = Double.parseDouble(app_HitsStr);
				Currsession_Lifespan = Double.parseDouble(ses_LifStr);
				if (appName.startsWith("/") || appName.endsWith("/")) {
					int endIndex = appName.indexOf("/", 1);
					if (endIndex < 1)
						continue;
					appName = appName.substring(1, endIndex);
				}

				// For example, a baseline of 120 and a current reading of 150 report 30. A current
				// reading of 90 gives a negative difference, which is reported as -5.
				if (prevApp_Hits.containsKey(appName)) {
                    prevAppHits = ((Double) prevApp_Hits.get(appName))
							.doubleValue();

					// A negative current reading reports -5 and keeps the previous baseline.
					if (Currapp_Hits < 0) {
						app_Hits = -5;

					} else {
						app_Hits = Currapp_Hits - prevAppHits;
						if (app_Hits < 0)
							app_Hits = -5;

					}
					measureList.add(new Double(app_Hits));
				} else
					measureList.add(new Double(-5.0));

				if (prevSession_Lifespan.containsKey(appName)) {

					prevSessionLifespan = ((Double) prevSession_Lifespan
							.get(appName)).doubleValue();
					if (Currsession_Lifespan < 0)

						session_Lifespan = -5;
					else {
						session_Lifespan = Currsession_Lifespan
								- prevSessionLifespan;
						if (session_Lifespan < 0)
							session_Lifespan = -5;

					}
					measureList.add(new Double(session_Lifespan));
				} else
					measureList.add(new Double(-5.0));

				addNewMeasure(appName, measureList);
				// Non-negative current readings become the next baseline even when -5 was reported.
				if (Currapp_Hits >= 0)
					prevApp_Hits.put(appName, new Double(Currapp_Hits));
				if (Currsession_Lifespan >= 0)
					prevSession_Lifespan.put(appName, new Double(Currsession_Lifespan));
			}
		}

	}

	/**
	 * Runs a single cycle, which on a fresh object is always a baseline run.
	 */
	public static void main(String rgs[]) {
		String param[] = rgs;
		new SiebelAccessTest(param).computeMeasures(new Hashtable());
	}

}
