/*
 * Collects ASP.NET cache counters for each configured application and each of its instances,
 * either from local performance objects or, in agentless perfmon mode, from the host named by
 * nbtName. The constructor fixes the application list once from the "version" parameter, using
 * getApplicationList when discovery is asked for. Each computeMeasures pass calls doTheWork per
 * application, which emits one measure row per instance keyed "app:instance". Every exit from
 * doTheWork goes through stop, so the EgJNIUtil held in appHash for an application lasts one pass
 * only.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AspNetAppCacheTest extends GenericTest {

	
	private static final String object="ASP.NET Applications";
	/**
	 * Prefix that discovered object names must start with, and that is put before each name given
	 * in the "version" parameter.
	 */
	private static  String searchObject = "ASP.NET Apps v";
	private ArrayList apps = new ArrayList();

	/**
	 * Order matters: column j of each value row is reported as counters[j], and the array length
	 * sets the measure count.
	 */
	private static final String[] counters={"Cache Total Entries",
		"Cache Total Hit Ratio",
		"Cache Total Turnover Rate",
		"Cache API Entries",
		"Cache API Hit Ratio",
		"Cache API Turnover Rate",
		"Output Cache Entries",
		"Output Cache Hit Ratio",
		"Output Cache Turnover Rate"

	};

	/**
	 * Maps an application name to the EgJNIUtil opened for it; stop removes single entries and
	 * stopTest replaces the whole table.
	 */
	private Hashtable appHash = new Hashtable();

	public AspNetAppCacheTest(String[] args) {
		super(args);
		setMeasureCount(counters.length);
		this.isDynamicInfoTest = true;
		String appNameList = getValueForParam("version");
		// Null, "none" and "all" (in any letter case) all mean discovery; if discovery yields
		// nothing, the generic "ASP.NET Applications" object is used so at least one application
		// is polled.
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
			// Each comma separated name gets searchObject prepended and is then trimmed, so "2.0"
			// becomes "ASP.NET Apps v2.0". For a single name, trimming comes after the prefix, so
			// only its trailing end is trimmed; names in a list are also trimmed before the prefix.
			StringTokenizer st = new StringTokenizer(appNameList, ",");
			int count = st.countTokens();
			if (count == 1) {
				appNameList = searchObject + appNameList;
				appNameList = appNameList.trim();
				apps.add(appNameList);
			} else {
				for (int i = 0; i < count; i++) {
					String app = st.nextToken();
					app = searchObject + app.trim();
					app = app.trim();
					apps.add(app);
				}
			}
		}
	}

	/**
	 * Returns null when the remote host has no NetBIOS name, and the constructor then starts from an
	 * empty list. When no objects are found, the list holds only "ASP.NET Applications".
	 */
	private ArrayList getApplicationList(String obj) {
		ArrayList apps = new ArrayList();
		String[] objects = null;
		if (!meAgentless) {
			objects = EgJNIUtil.discoverObjects();
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				return null;
			}
			EgJNIUtil.isHostAvailable(nbtName);
			objects = EgJNIUtil.discoverRemoteObjects(nbtName);
		}
		// When neither the local mode nor the perfmon mode applies, objects stays null and this
		// branch is taken.
		if (objects == null || objects.length == 0) {
			apps.add("ASP.NET Applications");
			return apps;
		}
		for (int i = 0; i < objects.length; i++) {
			if (objects[i].startsWith(obj)) {
				apps.add(objects[i]);
			}
		}
		// The generic object is appended after the matching versioned ones, so with matches
		// "ASP.NET Apps v2.0" and "ASP.NET Apps v4.0" it is polled third.
		apps.add("ASP.NET Applications");
		return apps;
	}

	private String[] getInstances(String obj) {
		String[] instances = PerfmonData.discoverInstances(obj);
		if (instances == null || instances.length == 0) {
           return null;
        }
        ArrayList instanceList = new ArrayList();
        for (int i = 0; i < instances.length; i++) {
      	   instanceList.add(instances[i]);
        }
        int count = instanceList.size();
        if (count == 0) {
      	  return null;
        } else {
      	  String inst[] = new String[count];
      	  for (int i = 0; i < count; i++) {
      		  inst[i] =  (String)instanceList.get(i);
      	  }
      	  return inst;
        }
	}

	private String[] getRemoteInstances(String serverName, String obj) {
		String instances[]=null;
		instances=EgJNIUtil.discoverPdhInstancesWithTotal(obj, serverName);
		if(instances==null || instances.length==0) return null;
		ArrayList instanceList=new ArrayList();
		for(int i=0;i<instances.length;i++){
			instanceList.add(instances[i]);
		}
		int count=instanceList.size();
		if(count==0)return null;
		String inst[]=new String[count];
       	for(int i=0;i<count;i++)
       		inst[i]=(String)instanceList.get(i);
        return inst;
	}
	
	public void computeMeasures(Hashtable prevResults) {
		EgJNIUtil appUtil =  null;
		for(int k = 0; k < apps.size(); k++) {
			String app = (String)apps.get(k);
			// A null util here is normal, because stop removed the entry at the end of the
			// previous pass; doTheWork then creates a new one.
			appUtil = (EgJNIUtil)appHash.get(app);
			doTheWork(app, appUtil);
		}
    }

	public void doTheWork(String app, EgJNIUtil appUtil) {
		ArrayList measures = null;
		String instances[] = null;
		double values[][] = null;
		// If the agent is agentless but not in perfmon mode, neither branch runs, values stays
		// null and the method only calls stop.
		if (!meAgentless) {
			if (appUtil == null) {
				appUtil = new EgJNIUtil();
				appHash.put(app, appUtil);
			}
			instances = getInstances(app);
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
				appHash.put(app, appUtil);
            }
            //Get Instances
            instances=getRemoteInstances(nbtName, app);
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
		// Row i of values is paired with instances[i] by position; instance "site1" of "ASP.NET
		// Apps v4.0" is reported under "ASP.NET Apps v4.0:site1".
		for (int i = 0; i < instances.length; i++) {
			measures = new ArrayList();
			for (int j = 0; j < values[i].length; j++) {
				measures.add(new Double(values[i][j]));
			}
			this.addNewMeasure(app + ":" + instances[i], measures);
		}
		stop(app, appUtil);
	}

	/**
	 * Closes the util and drops its appHash entry so the next pass builds a new one; a null util
	 * leaves everything unchanged.
	 */
	public void stop(String app, EgJNIUtil appUtil) {
		if (appUtil != null) {
			appUtil.stop();
			appUtil = null;
			appHash.remove(app);
		}
	}

	/**
	 * Closes any util still cached for a listed application, then replaces appHash so later passes
	 * start empty.
	 */
	public void stopTest() {
		EgJNIUtil appUtil =  null;
		String app = null;
		for(int k = 0; k < apps.size(); k++) {
			app = (String)apps.get(k);
			appUtil = (EgJNIUtil)appHash.get(app);
			if (appUtil != null) {
				appUtil.stop();
			}
		}
		appHash = new Hashtable();
	}

	public static void main(String args[]) {
		AspNetAppCacheTest a = new AspNetAppCacheTest(args);
		// Standalone run: polls every 3024 ms without end, ignoring any exception from a pass.
		while (true) {
			try {
				a.computeMeasures(new Hashtable());
				Thread.currentThread().sleep(3024);
			} catch (Exception e) {
			}
		}
	}

}
