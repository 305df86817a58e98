package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class has all methods to generate the 
 * adaptive job server status level measures.
 */

public class BobiAJSvrStTest extends BobiBase {

	/*
	 * This constant is the number of measures that will be included in each 
	 * measurement set for each of the adaptive job server status level
	 */
	private static final int ADAPTIVE_JOB_SERVER_STATUS_MEASURE_COUNT = 4;

	// Server type constant for adaptive job servers
	private static final String SERVER_TYPE = "jobserver";
	/**
	 * Holds the PID detail per job server name for unhealthy servers; entries stay until freeTest
	 * replaces the table.
	 */
	public Hashtable aJobServerHealthStHT = new Hashtable();
	private static final String HEALTH_STATE = "Health State";
	private static final String SERVER_RUNNING_STATE = "Server Running State";
	private static final String SERVER_ENABLED_STATE = "Server Enabled State";
	private static final String BUSY_SERVER_THREADS = "Busy Server Threads";
	private static final String PID = "PID";

	// attributes queried for each server
	private static final ArrayList attrArrayList = new ArrayList();

	static {
		attrArrayList.add (HEALTH_STATE);
		attrArrayList.add (SERVER_RUNNING_STATE);
		attrArrayList.add (SERVER_ENABLED_STATE);
		attrArrayList.add (BUSY_SERVER_THREADS);
		// PID is fetched for detailed diagnosis only and is not one of the four measures.
		attrArrayList.add (PID);

	}

	private static final ArrayList dummymeasureArrayList = new ArrayList();
	static {
		for (int n = 0; n < ADAPTIVE_JOB_SERVER_STATUS_MEASURE_COUNT; n++) {
			dummymeasureArrayList.add(new Double(-5.0));
		}
	}
 
	/**
	 * Constructor that invokes the superclass constructor.
	 * @param parms the command-line parameters
	 */
	public BobiAJSvrStTest(String[] parms) {
		super(parms);
		setMeasureCount(ADAPTIVE_JOB_SERVER_STATUS_MEASURE_COUNT);
		this.isDynamicInfoTest = true;
	}

	/**
	 * This method filters the instance/attribute hashtable for attributes and values, then sets 
	 * the value of the attribute into the measure List.  
	 * @param measures Hashtable
	 */
	 public void computeMeasures(Hashtable measures) {
		debugComputeMeasures(measures, false);
	}


	public void debugComputeMeasures(Hashtable measures, boolean test) {

		Object o = null;
		printOut("Node name :" + nodeName);
		String query = 	"Servers:name=" + nodeName + "*,type=" + SERVER_TYPE;
		printOut ("Query Filter :" + query);
		Hashtable dataHT = getAttrs(query, attrArrayList);
		/* For each server
		   For each property
			   look for value and append to struct
			   form the measure list
			   add to measure point set
		*/
			if(dataHT == null || dataHT.size() == 0 ||  dataHT.isEmpty()) {
				logToErrorFile ("WARNING", reportingName + ":" + entity,
					"Attributes data hashtable value is null");
					addNewMeasure(dummymeasureArrayList);
				return ;
			}

			Hashtable attrData  = null;

			Enumeration ins = dataHT.keys();
			while (ins.hasMoreElements()) {
				
				String instance = (String) ins.nextElement();
				attrData = (Hashtable) dataHT.get(instance);
				String pidStr=null;
										
				ArrayList measureArrayList = new ArrayList();
				printOut ("Info :" + instance);
				
				double healthSt = getHashtableData (attrData, HEALTH_STATE);
				double serverRunningSt  = getHashtableData (attrData, SERVER_RUNNING_STATE);
				// The raw running state is mapped through getServerRunningState before it is
				// reported.
				serverRunningSt = this.getServerRunningState (serverRunningSt);
				double serverEnabledSt = getHashtableData (attrData, SERVER_ENABLED_STATE);
				double busyServerThd = getHashtableData (attrData, BUSY_SERVER_THREADS);
				 
					// The order here is the measure order and must match
					// ADAPTIVE_JOB_SERVER_STATUS_MEASURE_COUNT of 4.
					measureArrayList.add (new Double(healthSt));
					measureArrayList.add (new Double(serverRunningSt));
					measureArrayList.add (new Double(serverEnabledSt));
					measureArrayList.add (new Double(busyServerThd));
		// For a health state below 3, keep the job server PID as detailed diagnosis
		if (healthSt < 3.0) { 
			// A negative PID is stored as "-" so the diagnosis entry still exists; otherwise it is
			// kept as text, for example 1234.0.
			double pidD = getHashtableData (attrData, PID);
			if (pidD < 0) { // negative value: no PID available
				pidStr = "-";
			} else pidStr = pidD + "";
			 
		}
				// pidStr stays null when health is 3 or more, so healthy servers add no diagnosis
				// entry.
				if  (pidStr != null && pidStr.trim().length() > 0) { // iff PID value exists
						ArrayList a  = new ArrayList();
						a.add (pidStr);
						aJobServerHealthStHT.put ( instance, a );
						printOut  ("Info  :" + instance + "  ," +
						"DD ArrayList  :" + a);
			
				}

				if (!test) 
					addNewMeasure(instance, measureArrayList);

				printOut("Info  :" + instance + "  ," +
				"Measure ArrayList  :" + measureArrayList);
				
			} // End of while loop for measure arrays

	}

	public void freeTest() {
		// Gives a new empty table so diagnosis entries from earlier cycles are not reported again.
		this.aJobServerHealthStHT = new Hashtable();
	}
	/**
	 * Test method for debugging this class by passing in a command line
	 * array of parameters
	 * @param args the command-line arguments
	 */
	public static void main(String[] args) {
		BobiAJSvrStTest objTest = new BobiAJSvrStTest(args);
		objTest.debugComputeMeasures(new Hashtable(), true);
	}
}
