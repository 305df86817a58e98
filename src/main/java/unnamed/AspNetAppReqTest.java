/*
 * Reports the request execution time of each ASP.NET application instance, read from local
 * performance counters or, in agentless perfmon mode, from the host named by nbtName. The
 * constructor fixes the application list from the "version" parameter, computeMeasures calls
 * doTheWork for each entry, and doTheWork emits one single-value measure per instance keyed
 * "app:instance". Every exit from doTheWork goes through stop, so the EgJNIUtil cached in appsHash
 * lasts one pass.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AspNetAppReqTest extends GenericTest {
		
		private static  String searchObject = "ASP.NET Apps v";
		private ArrayList apps = new ArrayList();
		/**
		 * Maps an application name to its EgJNIUtil for the current pass; stop removes the entry
		 * and stopTest replaces the table.
		 */
		private Hashtable appsHash = new Hashtable();
		private static final String obj="ASP.NET Applications";
		private static final String[] counters={"Request Execution Time"};
		
		private ArrayList getApplicationList(String obj) {
			ArrayList apps = new ArrayList();
			String[] objects = null;
			if (!meAgentless) {
				objects = EgJNIUtil.discoverObjects();
			} else if (isPerfmon) {
				checkNbt();
                if (nbtName == null) {
                	// Returning null here makes the constructor start from an empty list and fall
                	// back to the generic object.
                	return null;
                }
                EgJNIUtil.isHostAvailable(nbtName);
                objects = EgJNIUtil.discoverRemoteObjects(nbtName);
			}
			if (objects == null || objects.length == 0) {
				apps.add("ASP.NET Applications");
				return apps;
			}
			for (int i = 0; i < objects.length; i++) {
				if (objects[i].startsWith(obj)) {
					apps.add(objects[i]);
				}
			}
			apps.add("ASP.NET Applications");
			return apps;
		}

	public AspNetAppReqTest(String[] args) {
		super(args);
		setMeasureCount(counters.length);
		this.isDynamicInfoTest = true;
		String appNameList = getValueForParam("version");
		if (appNameList == null || appNameList.equalsIgnoreCase("none") || appNameList.equalsIgnoreCase("all")) {
			apps = getApplicationList(searchObject);
			if (apps == null) {
				apps = new ArrayList();
			}
			if (apps.size() == 0) {
				apps.add("ASP.NET Applications");
			}
		} else if(appNameList.equalsIgnoreCase("default")){
			apps.add("ASP.NET Applications");
		} else {
			StringTokenizer st = new StringTokenizer(appNameList, ",");
			int count = st.countTokens();
			if (count == 1) {
				appNameList = searchObject + appNameList;
				appNameList = appNameList.trim();
				apps.add(appNameList);
			} else {
				for (int i = 0; i < count; i++) {
					// Each token is trimmed before and after the prefix is added, so " 4.0 "
					// becomes "ASP.NET Apps v4.0".
					String app = st.nextToken().trim();
					app = searchObject + app;
					app = app.trim();
					apps.add(app);
				}
			}
		}
	}

	public void computeMeasures(Hashtable prevResults) {
		EgJNIUtil appUtil =  null;
		for(int k = 0; k < apps.size(); k++) {
			String app = (String)apps.get(k);
			appUtil = (EgJNIUtil)appsHash.get(app);
			doTheWork(app, appUtil);
		}
    }
	
	private void doTheWork(String app, EgJNIUtil appUtil) {
		String instances[] = null;
		double values[][] = null;
		if (!meAgentless) {
			if (appUtil == null) {
				appUtil = new EgJNIUtil();
				appsHash.put(app, appUtil);
			}
			// A null or empty instance list ends the pass for this application.
			instances = PerfmonData.discoverInstances(app);
			if (instances == null || instances.length == 0) {
				stop(app, appUtil);
				return;
			}
			values = appUtil.getCounterValue(app, instances, counters);
		} else if (isPerfmon) {
			checkNbt();
            if (nbtName == null) {
            	stop(app, appUtil);
            	return;
            }
            if (appUtil == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				appUtil = new EgJNIUtil();
				appsHash.put(app, appUtil);
            }
            instances = EgJNIUtil.discoverPdhInstancesWithTotal(app, nbtName);
            if (instances == null || instances.length == 0) {
          	  stop(app, appUtil);
          	  return;
            } 	
            values = appUtil.getCounterValue(app, instances, counters, nbtName, "perfmon");
		}
		if (values == null) {
			stop(app, appUtil);
			return;
		}
		for (int i = 0; i< values.length; i++) {
			measures = new ArrayList();
			// Row i is paired with instances[i]; the value is divided by 1000, so a reading of
			// 2500 is reported as 2.5.
			measures.add(new Double(values[i][0]/1000.0d));
			this.addNewMeasure(app + ":" + instances[i], measures);
		}
		stop(app, appUtil);
		
	}
	
	/**
	 * Closes the util and drops its appsHash entry, so the next pass creates a new util for this
	 * application.
	 */
	public void stop(String app, EgJNIUtil appUtil) {
		if (appUtil != null) {
			appUtil.stop();
		}
		appUtil = null;
		appsHash.remove(app);
	}
	
	public void stopTest() {
		EgJNIUtil appUtil =  null;
		String app = null;
		for(int k = 0; k < apps.size(); k++) {
			app = (String)apps.get(k);
			appUtil = (EgJNIUtil)appsHash.get(app);
			if (appUtil != null) {
				appUtil.stop();
			}
		}
		appsHash = new Hashtable();
	}
	
	/**
	 * Deletes from hash every key equal to pdhName + ":" + one of instances, e.g. "ASP.NET Apps
	 * v4.0:site1".
	 */
	public static void removeOldInstances(Hashtable hash, String pdhName, String[] instances) {
		Enumeration enume = hash.keys();
    while (enume.hasMoreElements()) {
 	   String key = (String)enume.nextElement();
 	   for (int i = 0; i < instances.length; i++) {
 		   if (key.equals(pdhName + ":" + instances[i])) {
 			   hash.remove(key);
 		   }
 	   }
    }
 }
	
	public static void main(String args[]) {
		AspNetAppReqTest a = new AspNetAppReqTest(args);
		// Standalone run of 13 passes 3024 ms apart; exceptions from a pass are ignored.
		for (int i = 0; i < 13; i++) {
			try {
				a.computeMeasures(new Hashtable());
				Thread.currentThread().sleep(3024);
			} catch (Exception e) {
			}
		}
	}

}
