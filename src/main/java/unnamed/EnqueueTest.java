package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Builds seven measures from the "|"-separated system-wide data for the "Enqueue" system.
 */
public class EnqueueTest extends EgSapGenericTest {
	
	/**
	 * -5.0 marks an unavailable measure, including keys that are missing from the output.
	 */
	public static final Double NaDbl = new Double(-5.0);
	
	// Placeholder list of seven unavailable measures
	public static final ArrayList dummyMeasList = new ArrayList();
	static {
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
		dummyMeasList.add(NaDbl);
	}
	
	public EnqueueTest(String args[]){
		super(args);
		// This is a dynamic info test.
		isNewDynamicInfoTest = true;
		
		// set the number of measures for the dynamic info data
		setMeasureCount(measureCount);
	}
	
	/**
	 * Compute the measures for dynamic info tests.
	 * Query SAP for the required data and compute OUR 7 measures
	 * <ol>
	 * <li>Enqueue Frequency
     * <li>Queue Length
     * <li>Owner Names Actual Utilization
     * <li>Granule Arguments Actual Utilization
     * <li>Granule Entries Actual Utilization
     * <li>Number of Dropped Enqueue Entries
     * <li>Total Number of Error Requests
     * </ol>
	 * 
	 * @param measuresList this is provided by GenericTest.
	 *                     Implement this method to fill this list appropriately
	 */
	@Override
	public void computeMeasures(Hashtable measuresList){
		debugComputeMeasures(measuresList,true);
	}
	
	public void debugComputeMeasures(Hashtable measuresList, boolean newMeas){
		setDataForSystem(true);
		
		Hashtable op = getOutput("Enqueue");
		printOut("getOutput returned : "+op);
		
		ArrayList measures = new ArrayList();
		
		// With no output, the method returns before anything reaches addNewMeasure.
		if (op == null || op.size() == 0) {
			printOut("Got no output. adding no measures for dynamic info test");
			return;
		} 
		
		Double enqueueFreq = getValue("EnqueueFreq",op);
		Double queueLen = getValue("QueueLength",op);
		Double ownerNames = getValue("Owner Names Actual Utilisation",op);
		Double grArgs = getValue("Granule Arguments Actual Utilisation",op);
		Double grEntries = getValue("Granule Entries Actual Utilisation",op);
		
		// Dropped entries are always reported as unavailable; no key is read for them.
		Double droppedEntries = NaDbl;
		
		Double enqErr = getValue("Enqueue Request Errors",op);
		Double deqErr = getValue("Dequeue Request Errors",op);
		
		Double totalErrs = null;
		
		// add up the two error types
		if (enqErr.doubleValue() == NaDbl.doubleValue() &&
			deqErr.doubleValue() == NaDbl.doubleValue()) {
			totalErrs = NaDbl;
		} else {
			// The total is -5.0 only when both error counts are unavailable. Otherwise an
			// unavailable count adds 0, e.g. 3 and -5.0 give 3.
			totalErrs = new Double(
				(enqErr.doubleValue() == NaDbl.doubleValue() ? 0d : enqErr.doubleValue()) + 
				(deqErr.doubleValue() == NaDbl.doubleValue() ? 0d : deqErr.doubleValue())) ;
		}
		
		// The order must match the seven measures listed in the javadoc.
		measures.add(enqueueFreq);
		measures.add(queueLen);
		measures.add(ownerNames);
		measures.add(grArgs);
		measures.add(grEntries);
		measures.add(droppedEntries);
		measures.add(totalErrs);
		
		printOut("Adding measures : "+measures.toString());
		
		if (newMeas) {
		    addNewMeasure(measures);
		}
	}
	
	private Double getValue(String key,Hashtable table) {
		Double val = (Double)table.get(key);
		if (val == null) {
			val = new Double(-5.0);
		}
		return val;
	}
	
	private Hashtable getOutput(String systemName) {
		ArrayList lines = getSystemWideData(systemName);
		printOut("Got data from base : "+lines);
		Hashtable op = new Hashtable();
		if (lines != null) {
			for (int i = 0;i < lines.size();i++) {
				String l = (String)lines.get(i);
				if (l != null) {
					StringTokenizer st = new StringTokenizer(l,"|");
					// Only lines with exactly three fields are used, e.g. "x|QueueLength|12" gives
					// QueueLength 12.0. StringTokenizer drops empty fields when counting.
					if (st.countTokens() == 3) {						
						// the first token is skipped
						st.nextToken();
						String key = st.nextToken();
						String val = st.nextToken();
						if (key != null) {
							boolean keyExists = false;
							// The first occurrence of a key wins, and an unparsable value becomes
							// -5.0.
							if (op.containsKey(key)) {
								keyExists = true;
							}
							if (! keyExists) {
							    Double dVal = null;
							    try {
								    dVal = new Double(Double.parseDouble(val));
							    } catch (NumberFormatException e) {
								    dVal = new Double(-5.0);
							    }
							    op.put(key,dVal);
							}
						}
						
					}
				}
			}
		} else {
			printOut("ArrayList is null");
			return null;
		}
		return op;
	}
	
	public static void main(String args[]) {
		for (int i = 0;i < args.length;i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				// Replaces the argument after -password with its decrypted form before the test
				// reads it.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		EnqueueTest sintrr = new EnqueueTest(args);
		// Three runs 30 s apart. newMeas is false, so no measures are added.
		for (int i = 0;i < 3;i++) {
			sintrr.debugComputeMeasures(new Hashtable(),false);
			try {
				Thread.sleep(30000);
			} catch (InterruptedException _IGNORED) {}
		
		}

	}
}
