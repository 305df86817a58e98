/*
 * Reports the counter "Request Execution Time" for every instance of each ASP.NET application
 * object chosen when the test is built. The constructor fixes the object names in apps from the
 * "version" parameter. Each computeMeasures call walks that list, and doTheWork finds the object's
 * instances, reads the counter through an EgJNIUtil reader registered in appsHash, and adds one
 * measure per instance. Every path out of doTheWork ends in stop, so a reader stays in appsHash
 * only while its object is being read.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AspNetAppRequTest extends GenericTest  {

	private static String searchObject = "ASP.NET Apps v";
	private ArrayList apps = new ArrayList();
	private Hashtable appsHash = new Hashtable();
	private static final String obj = "ASP.NET Applications";
	private static final String[] counters = {	
		"Request Execution Time"
	};

	/**
	 * Keeps each discovered object name that starts with the prefix and appends "ASP.NET
	 * Applications" last, so that object is always read. With no discovered objects, that name is
	 * the whole list. It returns null only in remote mode when checkNbt leaves nbtName null.
	 */
	private ArrayList getApplicationList(String searchObject) {
		int i;
		ArrayList list = new ArrayList();
		String[] objs = null;
		if(!meAgentless) {
			objs = EgJNIUtil.discoverObjects();
		} else if(isPerfmon){
				checkNbt();
				if(nbtName == null) {
					return null;
				}
				EgJNIUtil.isHostAvailable(nbtName);
				objs = EgJNIUtil.discoverRemoteObjects(nbtName);
		}
		if(objs == null || (objs.length == 0)) {
			list.add("ASP.NET Applications");
			return list;
		}
		for(i = 0; i < objs.length; i++) {
			if(objs[i].startsWith(searchObject) == false)
				continue;
			list.add(objs[i]);
		}
		list.add("ASP.NET Applications");
		return list;	
	}

	/**
	 * The "version" parameter picks the object list. Null, "none" or "all" (in any case) use
	 * discovery. "default" uses only "ASP.NET Applications". Anything else is read as
	 * comma-separated versions appended to the prefix.
	 */
	public AspNetAppRequTest(String[] var) { 
		super(var);

		setMeasureCount(counters.length);

		isDynamicInfoTest = true;

		String versions = this.getValueForParam("version");
		if(versions == null || versions.equalsIgnoreCase("none") || versions.equalsIgnoreCase("all")) {
			apps = getApplicationList(searchObject);
			if (apps == null) apps = new ArrayList();
			if (apps.size() == 0) apps.add("ASP.NET Applications");
			return;
		}

		if(versions.equalsIgnoreCase("default")) {
			apps.add("ASP.NET Applications");
			return;
		}

		StringTokenizer st = new StringTokenizer(versions, ",");

		int appCount = st.countTokens();
		String temp = null;
		if(appCount == 1) {
			// A single token is appended whole and only the joined string is trimmed, so "2.0"
			// gives "ASP.NET Apps v2.0".
			temp = (searchObject+versions).trim();
			apps.add(temp);
			temp = null;
			return;
		} else {
			for(int i = 0; i < appCount; i++) {
				versions = st.nextToken();
				// Each comma-separated token is trimmed before joining, so "1, 2" gives
				// "ASP.NET Apps v1" and "ASP.NET Apps v2".
				temp = (searchObject+versions.trim()).trim();
				apps.add(temp);
				temp = null;
			}
			return;
		}

	}

	public void computeMeasures(Hashtable p) {
		String app = null;
		EgJNIUtil util = null;

		for(int i = 0; i < apps.size(); i++) {
			app = (String)apps.get(i);
			util = (EgJNIUtil)appsHash.get(app);
			this.doTheWork(app, util);
		}
	}

	private void doTheWork(String app, EgJNIUtil util) {

		String[] instances = null;
		double[][] values = null;

		if(!meAgentless) {
			
			// A new reader is made for each object on each read and registered, so stop and
			// stopTest can find it and stop it.
			if(util == null) {
				util = new EgJNIUtil();
				appsHash.put(app, util);
			}
			instances = PerfmonData.discoverInstances(app);
			if(instances == null || instances.length == 0) {
				this.stop(app, util);
				return;
			}
			values = util.getCounterValue(app, instances, AspNetAppRequTest.counters);
		
		} else if(isPerfmon) {
			checkNbt();
			if(nbtName == null) {
				this.stop(app, util);
				return;
			}
			if(util == null) {
				EgJNIUtil.isHostAvailable(nbtName);
				util = new EgJNIUtil();
				appsHash.put(app, util);
			}
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(app, nbtName);
			if(instances == null || instances.length == 0) {
				this.stop(app, util);
				return;
			}
			values = util.getCounterValue(app, instances, counters, nbtName, "perfmon");

		}
		if(values == null) {
			this.stop(app, util);
			return;
		}

		// Row i of values belongs to instances[i], and column 0 holds the single counter. Each
		// measure is keyed "app:instance".
		for(int i = 0; i < values.length; i++) {
			measures = new ArrayList();
			double value = values[i][0];
			// positive readings are scaled down by 1000
			if(value > 0) {
				// For example, a reading of 2500 is reported as 2.5, while 0 and negative readings
				// pass through unchanged.
				value = value / 1000;
			}
			measures.add(new Double(value));
			addNewMeasure(app+":"+instances[i], measures);
		}
		this.stop(app, util);

	} 

	public void stop(String app, EgJNIUtil util){
		if(util != null) {
			util.stop();
			util = null;
		}
		appsHash.remove(app);
	}
	
	public void stopTest() {
		String app = null;
		EgJNIUtil util = null;
		for(int i = 0; i < apps.size(); i++) {
			app = (String)apps.get(i);
			util =(EgJNIUtil)appsHash.get(app);
			if(util != null) {
				util.stop();
				util = null;
			}
		}
		appsHash = new Hashtable();
    	}

	public static void removeOldInstances(Hashtable h, String app, String[] instances) {
		Enumeration e = h.keys();
		String temp1 = null;
		while(e.hasMoreElements()) {
			temp1 = (String)e.nextElement();
			for(int i = 0; i < instances.length; i++) {
				
				if(temp1.equals(app+":"+instances[i])) {
					h.remove(temp1);
				}
			}
		}		

	}	

	/**
	 * Builds the test from the arguments and reads 13 times, about three seconds apart, ignoring
	 * any exception.
	 */
	public static void main(String args[]) {
		AspNetAppRequTest test = new AspNetAppRequTest(args);
		for(int i = 0; i < 13; i ++) {
			try {
				test.computeMeasures(new Hashtable());
				Thread.sleep(3024);
			} catch(Exception ex) {
			}
		}
		
	}

}
