/*
 * Shares one background collector per Sybase host:port among every test instance that monitors
 * that server. Static tables keyed by "host:port" hold the instance count, the enabled test names,
 * the collector parameters, the last collection time, the thread and the measures. The first
 * instance registered for a key creates the parameters and starts a SybCollectorThread. Each
 * get*Stats call refreshes the measure period, waits in checkMeasures for a newer collection time,
 * then reads one slot of the key's measures vector. stopTest removes this instance and, when the
 * count reaches zero, stops the thread and clears every entry for the key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

@SuppressWarnings("unchecked")
public class EgSybaseTest extends GenericTest {
	private String sybInstanceKey = "";
	public  String user 			= "";
	public  String pwd 				= "";
	/**
	 * Starts at -1 so that the first checkMeasures call accepts the initial collection time of 0
	 * at once.
	 */
	private long prevLastCollectTime = -1;
	private String testName    = "";

	public static final String driver = "com.sybase.jdbc2.jdbc.SybDriver";

	//Variables used by and shared b/w IO&Parser Threads
	public static Hashtable testInstanceCount 	= new Hashtable();
	/**
	 * The measures vector is read by index: 0 network, 1 locks, 2 data cache, 3 procedure cache, 4
	 * devices, 5 transactions, 6 transaction log, 7 tasks; slots 2 and 4 are read as Hashtables,
	 * the rest as ArrayLists.
	 */
	public static Hashtable measures 			 = new Hashtable();
	public static Hashtable params 				 = new Hashtable();
	public static Hashtable lastCollectTime 	 = new Hashtable();
	public static Hashtable collectorThreads 	 = new Hashtable();
	public static Hashtable enabledTests	 	 = new Hashtable();

	/**
	 * Constructor.
	 */
	public EgSybaseTest(String argValue[], String test) {
		super(argValue);
		//Explicitly set fixedTestPeriod to true - this is to indicate to the
		//TestExecSchedular not to alter the time when the test has to be run.
		fixedTestPeriod = true;

		testName = test;

		initCollection();
	}

	private void initCollection() {
		user = getValueForParam("user");
		pwd = getValueForParam("password");

		if(user != null)
			user = user.trim();
		if(pwd != null)
			pwd = pwd.trim();

		// A missing target, port or credential returns before anything is registered, leaving
		// sybInstanceKey empty.
		if(targetHost == null ||  portNo == null || user == null || pwd == null)
			return;

		//construct the instance key
		sybInstanceKey = targetHost+":"+portNo;

		//Get the enabled tests for this instance
		if(!enabledTests.containsKey(sybInstanceKey)){
			Vector newTest = new Vector();
			newTest.addElement(testName);
			enabledTests.put(sybInstanceKey,newTest);
		}
		else{
			Vector oldTest = (Vector)(enabledTests.get(sybInstanceKey));
			oldTest.addElement(testName);
		}

		//If it is the first instance of the Sybase instance
		if (!testInstanceCount.containsKey(sybInstanceKey)) {
			testInstanceCount.put(sybInstanceKey, new Integer(1));
			lastCollectTime.put(sybInstanceKey, new Long(0));

			//Create Parameter
			Vector param = new Vector(3);
			param.add(0, user); //user name
			param.add(1, pwd);  //password
			param.add(2, new Long(measurePeriod)); //MeasurePeriod

			params.put(sybInstanceKey, param);
			try {				
				// A failed start is only logged; the key stays counted, so later instances do not
				// retry.
				SybCollectorThread collectorThread = new SybCollectorThread(targetHost, portNo);
				collectorThreads.put(sybInstanceKey, collectorThread);
				collectorThread.start();
			} 
			catch (Exception e) {				
				e.printStackTrace();
			}
			catch (Throwable t) {				
				t.printStackTrace();
			}
		}
		else {
			int testCount = ((Integer) testInstanceCount.get(sybInstanceKey)) .intValue();
			testInstanceCount.put(sybInstanceKey, new Integer(++testCount));

		}
	}

	protected java.util.ArrayList getNetworkStats() {

		// The period is written before every read, so the shared params follow the most recent
		// measurePeriod of any instance on the key.
		setMeasurePeriod();
		return getMeasureFor(0);
	}
	
	protected java.util.ArrayList getLockStats() {

		setMeasurePeriod();
		return getMeasureFor(1);
	}
	protected java.util.Hashtable getDataCacheStats() {

		setMeasurePeriod();
		return getInfoMeasureFor(2);
	}
	protected java.util.ArrayList getProcedureCacheStats() {

		setMeasurePeriod();
		return getMeasureFor(3);
	}
	protected java.util.Hashtable getDeviceStats() {

		setMeasurePeriod();
		return getInfoMeasureFor(4);
	}
	protected java.util.ArrayList getTransactionStats() {

		setMeasurePeriod();
		return getMeasureFor(5);
	}
	protected java.util.ArrayList getTransactionLogStats() {

		setMeasurePeriod();
		return getMeasureFor(6);
	}
	protected java.util.ArrayList getTasksStats() {

		setMeasurePeriod();
		return getMeasureFor(7);
	}

//	private method to retrieve the ArrayList object from the measures Hashtable    
	private ArrayList getMeasureFor(int index) {
		// Returns null when no newer collection arrives in time or when no measures are stored for
		// the key.
		ArrayList data = null;
		if ( checkMeasures()) {
			Vector dataList = (Vector) measures.get(sybInstanceKey);
			if ( dataList != null)	
				data = (ArrayList) dataList.get(index);
		}
		return (data);
	}
	
//	private method to retrieve the Hashtable object from the measures Vector    
	private Hashtable getInfoMeasureFor(int index) {
		Hashtable data = null;
		if ( checkMeasures()) {
			Vector dataList = (Vector) measures.get(sybInstanceKey);
			if ( dataList != null)	
				data = (Hashtable) dataList.get(index);
		}
		return (data);
	}

	//Set measurePeriod in params(HashTable)
	private void setMeasurePeriod() {
		Vector param = (Vector) params.get(sybInstanceKey);
		if (param != null)
		param.set(2, new Long(measurePeriod));
	}
	
	
	private boolean checkMeasures() {
		int iters = 0;
		long waitTime = 0;
		long sleepTime = 1000; //1 second
		long currCollectTime;

		// Polls every second until lastCollectTime passes the value this instance saw last; the
		// summed sleep caps the wait at measurePeriod, so a measurePeriod of 60000 allows 60
		// sleeps before the method returns false.
		while (true) {
			currCollectTime = ((Long) lastCollectTime.get(sybInstanceKey)).longValue();
			if (currCollectTime > prevLastCollectTime) {
				prevLastCollectTime = currCollectTime;
				return true;
			}
			else {
				if (sleepTime < 25)
				sleepTime = 25;
				try {
					Thread.currentThread().sleep(sleepTime);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			iters++;
			waitTime += sleepTime;

			if (waitTime >= measurePeriod)
				break;
		}
		return false;
	}
	public static long getProcRunPeriod(long measurePeriod) {
		long updPeriod = 0;
		// Maps each listed measure period in milliseconds to a smaller fixed value; 60000 gives
		// 45, and any period not listed gives 0.
		if (measurePeriod == 30000)      //30 seconds
			updPeriod = 15;
		else if (measurePeriod == 60000) //1 minutes
			updPeriod = 45;
		else if (measurePeriod == 180000) //3 minutes
			updPeriod = 160;
		else if (measurePeriod == 300000) //5 minutes
			updPeriod = 280;
		else if (measurePeriod == 600000) //10 minutes
			updPeriod = 570;
		else if (measurePeriod == 900000) //15 minutes
			updPeriod = 865;
		else if (measurePeriod == 1800000) //30 minutes
			updPeriod = 1740;
		else if (measurePeriod == 3600000) //60 minutes
			updPeriod = 3480;
		else if (measurePeriod == 7200000) //2 hours
			updPeriod = 7020;
		else if (measurePeriod == 14400000) //4 hours
			updPeriod = 14160;
		else if (measurePeriod == 21600000) //6 hours
			updPeriod = 21300;
		else if (measurePeriod == 43200000) //12 hours
			updPeriod = 42600;
		else if (measurePeriod == 86400000) //24 hours
			updPeriod = 85800;

		return updPeriod;
	}
	

	/**
	 * Splits on the literal separator and keeps empty pieces: "a||b|" with "|" gives "a", "", "b",
	 * "". Null or empty input gives null.
	 */
	public static ArrayList getTokens(String msg, String separator)	{
		
		if(msg == null || msg .length() == 0)
		 return null;
		
		ArrayList allTokens = new ArrayList();
		int sepLen = separator.length();
		int startIndex = 0;
		int sepIndex = msg.indexOf(separator);
		while (sepIndex >= 0) {
			String token = msg.substring(startIndex, sepIndex);
			allTokens.add(token);
			startIndex = sepIndex + sepLen;
			sepIndex = msg.indexOf(separator, startIndex);
		}
		String token = msg.substring(startIndex);
		allTokens.add(token);
		return allTokens;
		
	}

	@Override
	public void stopTest() {
		// Instances that never registered under a key do nothing here.
		if ((testInstanceCount.containsKey(sybInstanceKey))) {
			int testCount = ((Integer) testInstanceCount.get(sybInstanceKey)).intValue();
			testInstanceCount.put(sybInstanceKey, new Integer(--testCount));
			Vector testName =  (Vector)enabledTests.get(sybInstanceKey);
			if(testName != null){
				// Vector.remove drops a single occurrence, matching the one entry added per
				// registration.
				testName.remove(this.testName);
			}

			// Only the last instance for a key stops the collector and removes the key from every
			// table, so a later instance starts afresh.
			if (testCount == 0) {
				//signal to the collector and parser threads to quit
				SybCollectorThread collectorThread = (SybCollectorThread) collectorThreads.get(sybInstanceKey);

				if (collectorThread != null) {
					collectorThread.stopThread();
				}
				try {
					collectorThreads.remove (sybInstanceKey);
					testInstanceCount.remove(sybInstanceKey);
					measures.remove  		(sybInstanceKey);
					params.remove    	    (sybInstanceKey);
					lastCollectTime.remove  (sybInstanceKey);

					//Remove if any entries exist for this sybInstanceKey in the enabledTests HashTable
					enabledTests.remove(sybInstanceKey);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}



}
