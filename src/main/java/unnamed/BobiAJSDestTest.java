package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class has all methods to generate the 
 * adaptive job server destination level measures.
 */

public class BobiAJSDestTest extends BobiBase {

	/*
	 * This constant is the number of measures that will be included in each 
	 * measurement set for each of the adaptive job server destination
	 */
	private static final int ADAPTIVE_JOB_SERVER_DESTINATION_MEASURE_COUNT = 5;

	// Server type constant for adaptive job servers
	private static final String SERVER_TYPE = "jobserver";

	// attributes queried for each server
	private static final ArrayList attrArrayList = new ArrayList();

	static {
		// One attribute per measure, in measure order; five names match
		// ADAPTIVE_JOB_SERVER_DESTINATION_MEASURE_COUNT.
		attrArrayList.add ("File System Destination Default Settings Valid");
		attrArrayList.add ("FTP Destination Default Settings Valid");
		attrArrayList.add ("Inbox Destination Default Settings Valid");
		attrArrayList.add ("Email Destination Default Settings Valid");
			attrArrayList.add ("SAP StreamWork Destination Default Settings valid");

	}

	private static final ArrayList dummymeasureArrayList = new ArrayList();
	static {
		for (int n = 0; n < ADAPTIVE_JOB_SERVER_DESTINATION_MEASURE_COUNT; n++) {
			dummymeasureArrayList.add(new Double(-5.0));
		}
	}
 
	/**
	 * Constructor that invokes the superclass constructor.
	 * @param parms the command-line parameters
	 */
	public BobiAJSDestTest(String[] parms) {
		super(parms);
		setMeasureCount(ADAPTIVE_JOB_SERVER_DESTINATION_MEASURE_COUNT);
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

		String attrName;
		Double prop;
		
		Object o = null;
		printOut("Node name :" + nodeName);
		// The trailing "*" matches every job server whose name starts with the node name.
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
				
				ArrayList measureArrayList = new ArrayList();
				printOut ("Info :" + instance);

				for (int i = 0; i < attrArrayList.size(); i++) {
					attrName = (String) attrArrayList.get(i);

					// An attribute missing for a server is reported as -5.0, as the dummy
					// measures are.
					prop = (Double) attrData.get(attrName);
					if (prop == null)
						prop = new Double(-5.0);
					if (test || debug) 
						printOut("attrName  " + attrName + " :" + prop.toString());
					
					measureArrayList.add (prop);
				} // end of for loop for measure names

				// In test mode measures are only printed, never reported.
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
		BobiAJSDestTest objTest = new BobiAJSDestTest(args);
		objTest.debugComputeMeasures(new Hashtable(), true);
	}
}
