/*
 * Reports ASP.NET compilation and error counters per application instance, turning the first four
 * cumulative counters into the change since the previous pass and passing the fifth through as
 * read. Applications are chosen once in the constructor, and computeMeasures calls doTheWork for
 * each, reading local counters or, in agentless perfmon mode, those of the host named by nbtName.
 * The four pre* tables hold the last raw reading per "app:instance" key, and firstTimeHash records
 * per application whether a baseline exists. stop1 ends a normal pass and keeps that flag, while
 * stop clears it so the next successful read starts a new baseline.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AspNetAppCompileTest extends GenericTest {

	
	private static final String object="ASP.NET Applications";
	private static  String searchObject = "ASP.NET Apps v";
	private ArrayList apps = new ArrayList();

	/**
	 * Indices 0 to 3 are cumulative counters reported as differences; index 4 is reported raw.
	 * setMeasureCount(5) in the constructor matches this length.
	 */
	private static final String[] counters={"Compilations Total",
		"Errors During Preprocessing",
		"Errors During Compilation",
		"Errors During Execution",
		"Errors Unhandled During Execution/Sec"
	};

	/**
	 * Previous raw value of counter 0 per "app:instance" key; the three tables below do the same
	 * for counters 1 to 3.
	 */
	private Hashtable preCompileTotal;
	private Hashtable preErrDuringProc;
	private Hashtable preErrDuringCmpl;
	private Hashtable preErrDuringExec;
	private Hashtable appHash = new Hashtable();
	/**
	 * Scratch copy of the flag read from firstTimeHash for the application being processed; it is
	 * reloaded before each use.
	 */
	private boolean firstTime = false;
	/**
	 * Maps an application to Boolean true once a baseline has been stored; a missing entry counts
	 * as false.
	 */
	private Hashtable firstTimeHash = new Hashtable();
	
	private ArrayList getApplicationList(String obj) {
		ArrayList apps = new ArrayList();
		String[] objects = null;
		if (!meAgentless) {
			objects = EgJNIUtil.discoverObjects();
		} else if (isPerfmon) {
			checkNbt();
			if (nbtName == null) {
				// Unlike the other branches this returns an empty list, which the constructor then
				// fills with the generic object.
				return apps;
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

	
	public AspNetAppCompileTest(String[] args) {
		super(args);
		setMeasureCount(5);
		this.preErrDuringProc = new Hashtable();
		this.preErrDuringCmpl = new Hashtable();
		this.preErrDuringExec = new Hashtable();
		this.preCompileTotal = new Hashtable();
		this.isDynamicInfoTest = true;
		String appNameList = getValueForParam("version");
		if (appNameList == null || appNameList.equalsIgnoreCase("none") || appNameList.equalsIgnoreCase("all")) {
			apps = getApplicationList(searchObject);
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
					String app = st.nextToken();
					app = searchObject + app.trim();
					app = app.trim();
					apps.add(app);
				}
			}
		}
	}

	private String[] getInstances(String obj) {
		String instances[] = PerfmonData.discoverInstances(obj);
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
			appUtil = (EgJNIUtil)appHash.get(app);
			doTheWork(app, appUtil);
		}
    }

	public void doTheWork(String app, EgJNIUtil appUtil) {
		ArrayList measures = null;
		String instances[] = null;
		double values[][] = null;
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
            instances=getRemoteInstances(nbtName, app);
            if (instances == null || instances.length == 0) {
          	  stop(app, appUtil);
          	  return;
            } 	
            values = appUtil.getCounterValue(app, instances, counters, nbtName, "perfmon");
		}
		if (values == null) {
			// stop below removes this flag entry, so the next successful read is treated as a
			// first read; the baselines for the instances just discovered are dropped as well.
			this.firstTimeHash.put(app, new Boolean(false));
			stop(app, appUtil);
			removeOldInstances(this.preCompileTotal, app, instances);
			removeOldInstances(this.preErrDuringProc, app, instances);
			removeOldInstances(this.preErrDuringCmpl, app, instances);
			removeOldInstances(this.preErrDuringExec, app, instances);
			return;
		}
		// No entry, or false, means no baseline exists yet for this application.
		Boolean temp = (Boolean)firstTimeHash.get(app);
		if (temp == null) {
			firstTime = false;
		} else {
			firstTime = temp.booleanValue();
		}
		
			
		// First read: the raw cumulative values become the baselines and -5 is reported in their
		// place, since no difference can be formed yet; only the fifth counter gets a real value.
		if (!firstTime) {
			firstTime = true;
			this.firstTimeHash.put(app, new Boolean(true));
			for (int i = 0; i< values.length; i++) {
				measures = new ArrayList();
				this.preCompileTotal.put(app + ":" + instances[i], new Double(values[i][0]));
				this.preErrDuringProc.put(app + ":" + instances[i], new Double(values[i][1]));
				this.preErrDuringCmpl.put(app + ":" + instances[i], new Double(values[i][2]));
				this.preErrDuringExec.put(app + ":" + instances[i], new Double(values[i][3]));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(values[i][4]));
				this.addNewMeasure(app + ":" + instances[i], measures);
			}
			// stop1 keeps the firstTimeHash entry, so the next pass takes the difference branch.
			stop1(app, appUtil);
			return;
		}
		double  val = 0;
		for (int i = 0; i< values.length; i++) {
			val = 0;
			measures = new ArrayList();
			// Example: a stored Compilations Total of 10 and a reading of 13 give 3. A stored
			// negative value, or an instance with no stored value such as one that appeared after
			// the baseline, gives -5.
			if (this.preCompileTotal.containsKey(app + ":" + instances[i])) {
				val = ((Double)this.preCompileTotal.get(app + ":" + instances[i])).doubleValue();
				if (val >= 0) {
					val = values[i][0] - val;
				} else {
					val = -5;
				}
				measures.add(new Double(val));
			} else {
				measures.add(new Double(-5));
			}
			// The baseline is replaced after each comparison, so each pass reports only the change
			// since the one before.
			this.preCompileTotal.put(app + ":" + instances[i], new Double(values[i][0]));
			
			val = 0;
			if (this.preErrDuringProc.containsKey(app + ":" + instances[i])) {
				val = ((Double)this.preErrDuringProc.get(app + ":" + instances[i])).doubleValue();
				if (val >= 0) {
					val = values[i][1] - val;
				} else {
					val = -5;
				}
				measures.add(new Double(val));
			} else {
				measures.add(new Double(-5));
			}
			this.preErrDuringProc.put(app + ":" + instances[i], new Double(values[i][1]));
	
			val = 0;
			if (this.preErrDuringCmpl.containsKey(app + ":" + instances[i])) {
				val = ((Double)this.preErrDuringCmpl.get(app + ":" + instances[i])).doubleValue();
				if (val >= 0) {
					val = values[i][2] - val;
				} else {
					val = -5;
				}
				measures.add(new Double(val));
			} else {
				measures.add(new Double(-5));
			}
			this.preErrDuringCmpl.put(app + ":" + instances[i], new Double(values[i][2]));
	
			val = 0;
			if (this.preErrDuringExec.containsKey(app + ":" + instances[i])) {
				val = ((Double)this.preErrDuringExec.get(app + ":" + instances[i])).doubleValue();
				if (val >= 0) {
					val = values[i][3] - val;
				} else {
					val = -5;
				}
				measures.add(new Double(val));
			} else {
				measures.add(new Double(-5));
			}
			this.preErrDuringExec.put(app + ":" + instances[i], new Double(values[i][3]));
			// The fifth counter is not differenced and needs no baseline.
			measures.add(new Double(values[i][4]));
			this.addNewMeasure(app + ":" + instances[i], measures);
		}
		stop1(app, appUtil);
	}

	/**
	 * Ends a successful pass: the util is closed and dropped from appHash, but firstTimeHash is
	 * left as is.
	 */
	public void stop1(String app, EgJNIUtil appUtil) {
		if (appUtil != null) {
			appUtil.stop();
		}
		appUtil = null;
		appHash.remove(app);
	}

	/**
	 * Used on every failure path; removing the firstTimeHash entry sends the next successful read
	 * back to the baseline branch.
	 */
	public void stop(String app, EgJNIUtil appUtil) {
		if (appUtil != null) {
			appUtil.stop();
		}
		appUtil = null;
		appHash.remove(app);
		firstTimeHash.remove(app);
	}

	
	/**
	 * Closes all cached utils and resets every table, so a restarted test begins with fresh
	 * baselines.
	 */
	public void stopTest() {
		EgJNIUtil appUtil =  null;
		String app = null;
		for(int k = 0; k < apps.size(); k++) {
			app = (String)apps.get(k);
			appUtil = (EgJNIUtil)appHash.get(app);
			this.firstTimeHash.remove(apps);
			if (appUtil != null) {
				appUtil.stop();
			}
		}
		appHash = new Hashtable();
		firstTimeHash = new Hashtable();
		this.preCompileTotal.clear();
		this.preErrDuringProc.clear();
		this.preErrDuringCmpl.clear();
		this.preErrDuringExec.clear();
	}
	
	/**
	 * Removes each key equal to pdhName + ":" + an entry of instances; keys for other applications
	 * or instances are left alone.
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
		AspNetAppCompileTest a = new AspNetAppCompileTest(args);
		// Standalone run of three passes 3024 ms apart: the first pass sets baselines and the
		// later two report differences, as long as each read succeeds.
		for (int i = 0; i < 3; i++) {
			try {
				a.computeMeasures(new Hashtable());
				Thread.currentThread().sleep(3024);
			} catch (Exception e) {
			}
		}
	}

}
