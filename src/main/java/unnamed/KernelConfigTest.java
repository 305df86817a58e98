/*
 * Reports five Configuration Manager metrics from an SAP WAS kernel. The quoted metric names in
 * keysList go to getMeasures. The returned table is adjusted by procHash, and each descriptor's
 * list of Doubles is rescaled and added as a measure row. main loops forever, one pass every three
 * seconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class KernelConfigTest extends SapWasGenericTest {

	/**
	 * The double quotes are part of each key string. The five keys are passed to getMeasures in
	 * this order.
	 */
	private static final String COMMIT_DURATION = "\"/Kernel/Configuration Manager/Commit Duration\"";
	private static final String LOCKED_EXCEPTION_RATE = "\"/Kernel/Configuration Manager/Locked Exception Rate\"";
	private static final String CACHE_HIT_RATE = "\"/Kernel/Configuration Manager/Cache Hit Rate\"";
	private static final String OPEN_READ_RATE = "\"/Kernel/Configuration Manager/Open For Read Rate\"";
	private static final String OPEN_WRITE_RATE = "\"/Kernel/Configuration Manager/Open For Write Rate\"";

	ArrayList keysList;
	private Hashtable prevHash;

	private static ArrayList skippedIndicesList = new ArrayList();

	static {
		skippedIndicesList.add(new Integer(0));

	}

	public KernelConfigTest(String[] args) {
		super(args);
		setMeasureCount(5);
		isDynamicInfoTest = true;

		if (keysList == null) {
			keysList = new ArrayList();
			keysList.add(COMMIT_DURATION);
			keysList.add(LOCKED_EXCEPTION_RATE);
			keysList.add(CACHE_HIT_RATE);
			keysList.add(OPEN_READ_RATE);
			keysList.add(OPEN_WRITE_RATE);

		}
	}

	public void computeMeasures(Hashtable ht) {

		String key = null;
		ArrayList convertedMeasureList = null;

		storeMeasures();
		/*
		 * 1. Get the measures 2. Process the Hash 3. Add the measures.
		 */
		Hashtable currHash = getMeasures(keysList, 0);
		// currHash is dereferenced here, so getMeasures must not return null.
		printOut("currHash = " + currHash.toString());
		procHash(currHash);
		printOut("processed currHash = " + currHash);
		Enumeration e = currHash.keys();
		while (e.hasMoreElements()) {
			key = (String) e.nextElement();
			convertedMeasureList = convertMeasures((ArrayList) currHash.get(key));
			printOut("Got converted measure : " + convertedMeasureList);
			addNewMeasure(key, convertedMeasureList);
			printOut("Got new measure for descriptor " + key + " measures : "
					+ convertedMeasureList);
		}

	}

	private ArrayList convertMeasures(ArrayList ml) {
		ArrayList convMList = new ArrayList();
		for (int i = 0; i < ml.size(); i++) {
			// Each element must be a Double, or the cast throws out of computeMeasures.
			double myval = ((Double) ml.get(i)).doubleValue();
			// Non-negative values are multiplied by 100, so 0.25 becomes 25.0. Any negative value
			// becomes -5.0.
			if (myval >= 0) {
				myval = myval * 100;
			} else {
				myval = -5.0;
			}
			convMList.add(new Double(myval));
		}
		return convMList;
	}

	public static void main(String[] args) {

		KernelConfigTest test = new KernelConfigTest(args);
		test.decryptPassword();
		// decryptPassword runs once. Each round then computes, calls forceRepoll and sleeps 3000
		// ms. An exception in a round is printed, and the loop continues.
		while (true) {
			try {
				test.computeMeasures(new Hashtable());
			} catch (Exception e) {
				e.printStackTrace();
			}
			test.forceRepoll();
			try {
				Thread.sleep(3000);
			} catch (Exception ex) {
			}

		}

	}
}
