package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class has all methods to generate the 
 * adaptive job server performance level measures.
 */

public class BobiAJSPerfTest extends BobiBase {

	/*
	 * This constant is the number of measures that will be included in each 
	 * measurement set for each of the adaptive job server performance
	 */
	private static final int ADAPTIVE_JOB_SERVER_PERF_MEASURE_COUNT = 3;

	// Server type constant for adaptive job servers
	private static final String SERVER_TYPE = "jobserver";

	private static final String RECEIVED_JOB_REQUESTS = "Received Job Requests";
	private static final String CONCURRENT_JOBS = "Concurrent Jobs";
	private static final String FAILED_JOB_CREATIONS = "Failed Job Creations";

	// attributes queried for each server
	private static final ArrayList attrArrayList = new ArrayList();

	static {
		attrArrayList.add (RECEIVED_JOB_REQUESTS);
		attrArrayList.add (CONCURRENT_JOBS);
		attrArrayList.add (FAILED_JOB_CREATIONS);
	}

	private static final ArrayList dummymeasureArrayList = new ArrayList();
	static {
		for (int n = 0; n < ADAPTIVE_JOB_SERVER_PERF_MEASURE_COUNT; n++) {
			dummymeasureArrayList.add(new Double(-5.0));
		}
	}
    /**
     * Previous totals start at -5.0 so the first cycle reports no delta. The totals of each
     * server are kept by instance name and loaded into these fields before its delta is taken.
     */
    private double prevReqs = -5.0, prevCreations = -5.0;
    private final Hashtable prevReqsByServer = new Hashtable();
    private final Hashtable prevCreationsByServer = new Hashtable();
 
	/**
	 * Constructor that invokes the superclass constructor.
	 * @param parms the command-line parameters
	 */
	public BobiAJSPerfTest(String[] parms) {
		super(parms);
		setMeasureCount(ADAPTIVE_JOB_SERVER_PERF_MEASURE_COUNT);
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
				Double prevReqsValue = (Double) prevReqsByServer.get(instance);
				prevReqs = (prevReqsValue == null) ? -5.0 : prevReqsValue.doubleValue();
				Double prevCreationsValue = (Double) prevCreationsByServer.get(instance);
				prevCreations = (prevCreationsValue == null) ? -5.0 : prevCreationsValue.doubleValue();
				
				ArrayList measureArrayList = new ArrayList();
				printOut ("Info :" + instance);
				// Inter-cycle measures
				double currRcvdReqs = -5.0;
				double currFailedJobCount = -5.0;
				double deltaRcvdReqs = 5.0;
				double deltaFailedCreations = 5.0;

				 
				// Throws if the attribute is missing, since the null value is unboxed.
				currRcvdReqs = ((Double)attrData.get(RECEIVED_JOB_REQUESTS)).doubleValue();
				// For example 40 requests now and 25 last time gives 15; a missing current or
				// previous value gives -5.0.
				if (prevReqs == -5.0 || currRcvdReqs == -5.0)
					deltaRcvdReqs = -5.0;
				else
					deltaRcvdReqs = currRcvdReqs - prevReqs;
				// A drop in the total, such as after a counter reset, is reported as unavailable
				// instead of a negative count.
				if (deltaRcvdReqs < 0)
				  deltaRcvdReqs = -5.0;
				prevReqs = currRcvdReqs;
				measureArrayList.add (new Double(deltaRcvdReqs));

				// Concurrent jobs is a current level, so it is reported without a delta.
				measureArrayList.add ((Double) attrData.get(CONCURRENT_JOBS));
				
				currFailedJobCount = ((Double) attrData.get(FAILED_JOB_CREATIONS)).doubleValue();
				if (prevCreations == -5.0 || currFailedJobCount == -5.0)
					deltaFailedCreations = -5.0;
				else
					deltaFailedCreations = currFailedJobCount - prevCreations;
				// Same rule as for requests: a negative change becomes -5.0; the raw total is
				// still saved for the next cycle.
				if (deltaFailedCreations < 0)
				  deltaFailedCreations = -5.0;
				measureArrayList.add (new Double(deltaFailedCreations));
				prevCreations = currFailedJobCount;
				prevReqsByServer.put(instance, new Double(prevReqs));
				prevCreationsByServer.put(instance, new Double(prevCreations));

				if (!test) 
					addNewMeasure(instance, measureArrayList);

				printOut("Info  :" + instance + "  ," +
				"Measure ArrayList  :" + measureArrayList);
				
			} // End of while loop for measure arrays
	}

	/**
	 * Test method for debugging this class by passing in a command line
	 * array of parameters
	 * @param args the command-line arguments
	 */
	public static void main(String[] args) {
		BobiAJSPerfTest objTest = new BobiAJSPerfTest(args);
		objTest.debugComputeMeasures(new Hashtable(), true);
	}
}
