/*
 * Reports six request counters for each instance of the ASP.NET application objects picked from
 * the "version" parameter. The first two are reported as read; the last four are reported as the
 * change since the previous read. computeMeasures walks apps, and doTheWork reads each object with
 * an EgJNIUtil reader held in appsHash only for that read. The last raw totals are kept in
 * reqNotFound, reqNotAuth, reqTimedOut and reqSuccess under keys "app:instance". firstTimeHash
 * marks objects that already have a baseline, so an object's first read reports -5 for all four
 * changes.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AspNetAppRequestTest extends GenericTest  {

	private static String searchObject = "ASP.NET Apps v";
	private ArrayList apps = new ArrayList();
	private Hashtable appsHash = new Hashtable();
	private static final String obj = "ASP.NET Applications";
	private static final String[] counters = {	
		"Requests Executing",
		"Requests In Application Queue",
		"Requests Not Found",
		"Requests Not Authorized",
		"Requests Timed Out",
		"Requests Succeeded"
	};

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

	public AspNetAppRequestTest(String[] var) { 
		super(var);

		setMeasureCount(counters.length);
		// These four maps are declared without initial values, so they must be created here before
		// doTheWork or stopTest touches them.
		reqNotFound = new Hashtable();
		reqNotAuth = new Hashtable();
		reqTimedOut = new Hashtable();
		reqSuccess = new Hashtable();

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
			temp = (searchObject+versions).trim();
			apps.add(temp);
			temp = null;
			return;
		} else {
			for(int i = 0; i < appCount; i++) {
				versions = st.nextToken();
				temp = (searchObject+versions.trim()).trim();
				apps.add(temp);
				temp = null;
			}
			return;
		}

	}

	/**
	 * Maps an object name to true once a read has stored baselines for it. A missing entry or
	 * false means the next read only stores baselines.
	 */
	private Hashtable firstTimeHash = new Hashtable();
	private Hashtable reqNotFound;	
	private Hashtable reqNotAuth;
	private Hashtable reqTimedOut;
	private Hashtable reqSuccess;
	/**
	 * Overwritten for each object at the start of every read, so its value only holds within one
	 * doTheWork call.
	 */
	private boolean firstTime = false;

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
			
			if(util == null) {
				util = new EgJNIUtil();
				appsHash.put(app, util);
			}
			instances = PerfmonData.discoverInstances(app);
			if(instances == null || instances.length == 0) {
				this.stop(app, util);
				return;
			}
			values = util.getCounterValue(app, instances, AspNetAppRequestTest.counters);
		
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
			instances = util.discoverPdhInstancesWithTotal(app, nbtName);
			if(instances == null || instances.length == 0) {
				this.stop(app, util);
				return;
			}
			values = util.getCounterValue(app, instances, counters, nbtName, "perfmon");

		}
		// A failed read marks the object for a fresh baseline. The stop call then removes the flag
		// too, which has the same effect, since a missing flag also counts as false. It also drops
		// the stored totals of the instances just found.
		if(values == null) {
			firstTimeHash.put(app, new Boolean(false));
			this.stop(app, util);
			removeOldInstances(reqNotFound, app, instances);
			removeOldInstances(reqNotAuth, app, instances);
			removeOldInstances(reqTimedOut, app, instances);
			removeOldInstances(reqSuccess, app, instances);        	
			return;
		}
		
		Boolean b = (Boolean)firstTimeHash.get(app);
		if(b != null) {
			firstTime = b.booleanValue();
		}
		else
			firstTime = false;
		

		// On a baseline read, the two live counters are reported, -5 stands in each change column,
		// and columns 2 to 5 are stored as the starting totals.
		if(firstTime == false) {
			firstTimeHash.put(app, new Boolean(true));
			firstTime = true;
			
			for(int i = 0; i < values.length; i++) {
				measures = new ArrayList();
				measures.add(new Double(values[i][0]));
				measures.add(new Double(values[i][1]));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				measures.add(new Double(-5));
				addNewMeasure(app+":"+instances[i], measures);
				reqNotFound.put(app+":"+instances[i], new Double(values[i][2]));
				reqNotAuth.put(app+":"+instances[i], new Double(values[i][3]));
				reqTimedOut.put(app+":"+instances[i], new Double(values[i][4]));
				reqSuccess.put(app+":"+instances[i], new Double(values[i][5]));
			}
			// stop1 is used instead of stop because stop would remove the firstTimeHash entry, and
			// every read would then be treated as a baseline read again.
			this.stop1(app, util);
			return;
		}
		firstTimeHash.put(app, new Boolean(true));
		double value = (double)0;
		for(int i = 0; i < values.length; i++) {
			measures = new ArrayList();
			measures.add(new Double(values[i][0]));
			measures.add(new Double(values[i][1]));
			// With a stored 40 and a new reading of 47, the column reports 7. A negative stored
			// value, or an instance with no stored value such as one that appeared since the last
			// read, gives -5.
			if(reqNotFound.containsKey(app+":"+instances[i])) {
				double prev = ((Double)reqNotFound.get(app+":"+instances[i])).doubleValue();
				if(prev >= 0) {
					value = values[i][2] - prev;
				} else {
					value = -5;
				}
				measures.add(new Double(value));
			} else 
				{ measures.add(new Double(-5)); }
			// The current total is stored whatever was reported, so the next change is measured
			// from this read.
			reqNotFound.put(app+":"+instances[i], new Double(values[i][2]));

			value = (double) 0;
			if(reqNotAuth.containsKey(app+":"+instances[i])) {
				double prev = ((Double)reqNotAuth.get(app+":"+instances[i])).doubleValue();
				if(prev >= 0) {
					value = values[i][3] - prev;
				} else {
					value = -5;
				}
				measures.add(new Double(value));
			} else 
				{ measures.add(new Double(-5)); }
			reqNotAuth.put(app+":"+instances[i], new Double(values[i][3]));

			value = (double) 0;
			if(reqTimedOut.containsKey(app+":"+instances[i])) {
				double prev = ((Double)reqTimedOut.get(app+":"+instances[i])).doubleValue();
				if(prev >= 0) {
					value = values[i][4] - prev;
				} else {
					value = -5;
				}
				measures.add(new Double(value));
			} else 
				{ measures.add(new Double(-5)); }
			reqTimedOut.put(app+":"+instances[i], new Double(values[i][4]));

			value = (double)0;
			if(reqSuccess.containsKey(app+":"+instances[i])) {
				double prev = ((Double)reqSuccess.get(app+":"+instances[i])).doubleValue();
				if(prev >= 0) {
					value = values[i][5] - prev;
				} else {
					value = -5;
				}
				measures.add(new Double(value));
				
			} else
				{ measures.add(new Double(-5)); }
			reqSuccess.put(app+":"+instances[i], new Double(values[i][5]));
			addNewMeasure(app+":"+instances[i], measures);

		}
		this.stop1(app, util);

	} 
	
	public void stop1(String app, EgJNIUtil util) {
		if(util != null) {
            		util.stop();
			util = null;
		}
		appsHash.remove(app);
	}

	/**
	 * Unlike stop1, this also forgets the object's first-read flag, so its next successful read
	 * only stores baselines.
	 */
	public void stop(String app, EgJNIUtil util){
		if(util != null) {
			util.stop();
			util = null;
		}
		appsHash.remove(app);
		firstTimeHash.remove(app);
	}
	
	/**
	 * Stops any reader still held and discards all flags and stored totals, so every object
	 * restarts with a baseline read.
	 */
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
			firstTimeHash.remove(apps);
		}
		appsHash = new Hashtable();
		firstTimeHash = new Hashtable();
		reqNotFound.clear();	
		reqNotAuth.clear();
		reqTimedOut.clear();
		reqSuccess.clear();
    	}

	/**
	 * Removes each key equal to "app:instance" for the given instances; keys of other objects are
	 * left alone.
	 */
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

	public static void main(String args[]) {
		AspNetAppRequestTest test = new AspNetAppRequestTest(args);
		for(int i = 0; i < 13; i ++) {
			try {
				test.computeMeasures(new Hashtable());
				Thread.sleep(3024);
			} catch(Exception ex) {
			}
		}
		
	}

}
