/*
 * Reports three counters for every instance of the ASP.NET application objects chosen by the
 * "version" parameter. "Requests/Sec" and "Pipeline Instance Count" are reported as read, while
 * "Errors Total" is reported as the change since the last read. computeMeasures walks apps, and
 * doTheWork finds instances, reads through an EgJNIUtil reader kept in appHash during the read,
 * and compares against the totals in errorsTotal. firstTimeHash records which objects have a
 * baseline. A failed read goes through stop, which clears both the flag and the object's stored
 * totals.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class AspNetAppTest extends GenericTest  {

	private static final String obj = "ASP.NET Applications";
	private static final String[] counters = {	
		"Requests/Sec",
		"Pipeline Instance Count",
		"Errors Total"
	};
	private static String searchObject = "ASP.NET Apps v";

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

	public AspNetAppTest(String[] var) { 
		super(var);

		setMeasureCount(3);
		// Field initializers run right after super(var), before this body, so apps (declared
		// further down) is already an empty list here. The errorsTotal map made at its declaration
		// is replaced by this one.
		errorsTotal = new Hashtable();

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
	 * Copies the discovered instance names into a new array and returns null, not an empty array,
	 * when nothing is found.
	 */
	private String[] getInstances(String objectName) {
		String[] tmp = PerfmonData.discoverInstances(objectName);
		if (tmp== null || tmp.length == 0) return null;

		ArrayList r = new ArrayList();
		for(int i=0;i<tmp.length; i++) {
			r.add(tmp[i]);
		}

		int size = r.size();
		if (size == 0) return null;
		String[] ret = new String[size];
		for(int i=0; i<size; i++) ret[i] = (String)r.get(i);
		return ret;
	}
	
	private String[] getRemoteInstances(String objectName, String host) {
		String[] tmp = EgJNIUtil.discoverPdhInstancesWithTotal(objectName, host);
		if (tmp== null || tmp.length == 0) return null;

		ArrayList r = new ArrayList();
		for(int i=0;i<tmp.length; i++) {
			r.add(tmp[i]);
		}

		int size = r.size();
		if (size == 0) return null;
		String[] ret = new String[size];
		for(int i=0; i<size; i++) ret[i] = (String)r.get(i);

		return ret;
	}

	private Hashtable errorsTotal = new Hashtable();
	private Hashtable firstTimeHash = new Hashtable();
	private ArrayList apps = new ArrayList();
	private Hashtable appHash = new Hashtable();

	public void computeMeasures(Hashtable p) {
		String app = null;
		EgJNIUtil util = null;

		for(int i = 0; i < apps.size(); i++) {
			app = (String)apps.get(i);
			util = (EgJNIUtil)appHash.get(app);
			doTheWork(app, util);

		}
	}

	private void doTheWork(String app, EgJNIUtil util) {
		double[][] values = null;
		String[] instances =  null;
		if(!meAgentless) {
			if(util == null) {
				util = new EgJNIUtil();
				appHash.put(app, util);
			}
			instances = getInstances(app);
			if(instances == null || instances.length == 0) {
				this.stop(app, util);
				return;
			}
			values = util.getCounterValue(app, instances, AspNetAppTest.counters);
		} else if(isPerfmon) {
				checkNbt();
				if(nbtName == null) {
					this.stop(app, util);
					return;
				}
				if(util == null) {
					util.isHostAvailable(nbtName);
					util = new EgJNIUtil();
					appHash.put(app, util);
				}
				instances = getRemoteInstances(app, nbtName);
				if(instances == null || instances.length == 0) {
					this.stop(app, util);
					return;
				}
				values = util.getCounterValue(app, instances, counters, nbtName, "perfmon");
		}
		// Also reached when neither mode applied. Going through stop clears the flag and every
		// "app:" total, so the next successful read starts over.
		if(values == null) {
			firstTimeHash.put(app, new Boolean(false));
			this.stop(app, util);
			return;
		}
		// firstTime is read once per object, so all instances of one read share the same baseline
		// decision.
		boolean firstTime = false;
		Boolean b = (Boolean)firstTimeHash.get(app);
		if(b != null)
			firstTime = b.booleanValue();
		for(int i = 0; i < values.length; i++) {
			ArrayList aList = new ArrayList();
			aList.add(new Double(values[i][0]));
			aList.add(new Double(values[i][1]));
			double value = (double) 0;
			// On a baseline read, the current total is only stored, and -5 is reported for the
			// change.
			if(!firstTime) {
				errorsTotal.put(app+":"+instances[i], new Double(values[i][2]));
				aList.add(new Double(-5));
			} else {
				// If the stored total is 12 and the reading is 15, the measure is 3. An instance
				// with no stored total, or a negative stored total, gives -5, and the new total is
				// stored either way.
				if(errorsTotal.containsKey(app+":"+instances[i])) {
					double prev = ((Double)errorsTotal.get(app+":"+instances[i])).doubleValue();
					if(prev >= 0) {
						value = values[i][2] - prev;
					} else {
						 value = -5;
					}
					aList.add(new Double(value));
				} else
					aList.add(new Double(-5 ));
				errorsTotal.put(app+":"+instances[i], new Double(values[i][2]));
			}
			addNewMeasure(app+":"+instances[i], aList);
		}
		
		// The flag is set only after every instance has been handled, and stop1 keeps it, so the
		// next read reports changes.
		firstTimeHash.put(app, new Boolean(true));
		this.stop1(app, util);
		
	} 
	
	public void stop1(String app, EgJNIUtil util) {
		if(util != null) {
            		util.stop();
			util = null;
		}
		appHash.remove(app);
	}

	/**
	 * Besides stopping the reader, this forgets the flag and every stored total for the object, so
	 * all its instances start again from a baseline.
	 */
	public void stop(String app, EgJNIUtil util){
		if(util != null) {
			util.stop();
			util = null;
		}
		appHash.remove(app);
		firstTimeHash.remove(app);
		removeOldInstances(errorsTotal, app);
	}
	
	/**
	 * Runs stop for every listed object, then empties apps. After this, computeMeasures has no
	 * object to read.
	 */
	public void stopTest() {
		String app = null;
		EgJNIUtil util = null;
		for(int i = 0; i < apps.size(); i++) {
			app = (String)apps.get(i);
			util =(EgJNIUtil)appHash.get(app);
			this.stop(app, util);
		}
		apps = new ArrayList();
		appHash = new Hashtable();
    	}

	public static void removeOldInstances(Hashtable h, String app, String[] instances) {
		Enumeration e = h.keys();
		String key = null;
		while(e.hasMoreElements()) {
			key = (String)e.nextElement();
			for(int i = 0; i < instances.length; i++)
				if(key.equals(app+":"+instances[i])) {
					h.remove(key);
				}
		}		

	}	

	/**
	 * Removes every key starting with app plus ":". The colon keeps "ASP.NET Apps v2" from
	 * matching keys of "ASP.NET Apps v2.0".
	 */
	public static void removeOldInstances(Hashtable h, String app) {
		String ar = app+":";
		Enumeration e = h.keys();
		String key = null;
		while(e.hasMoreElements()) {
			key = (String)e.nextElement();
			if(key.startsWith(ar))
				h.remove(key);
		}		

	}	

	public static void main(String args[]) {
		AspNetAppTest test = new AspNetAppTest(args);
		while(true) {
			try {
				test.computeMeasures(new Hashtable());
				Thread.sleep(1024);
			} catch(Exception ex) {
			}
		}
		
	}

	
}
