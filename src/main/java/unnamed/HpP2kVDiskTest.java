package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports six per-vdisk measures: current bytes per second in MB, the IOPS delta, reads and writes
 * per second, and MB read and written per second, all from deltas between two successive polls.
 */
public class HpP2kVDiskTest extends HpP2kHelper {

	/**
	 * Number of measures per Disk
	 */
	private static final int VDISK_MEASURE_COUNT = 6;

	/**
	 * Snapshot from the previous poll; it is empty at first, so the first cycle reports defaults
	 * only.
	 */
	private Hashtable prevhash = new Hashtable();
	/**
	 * measure period in seconds
	 */
	private double measurePeriodInSec = 1.0;

	/**
	 * Constructor
	 * 
	 * @param argList
	 *            is the arguments required. This is a name=value pair
	 */
	public HpP2kVDiskTest(String argList[]) {
		super(argList);
		setMeasureCount(VDISK_MEASURE_COUNT);
		// measurePeriod is in milliseconds; for example, 300000 ms gives 300.0 seconds.
		measurePeriodInSec = (double) measurePeriod / (double) 1000;
	}// end HpP2kVDiskTest

	/**
	 * All the main logic to compute the measures.
	 * 
	 * @param prevResults
	 *            known from the super class. Not used.
	 */
	public void computeMeasures(Hashtable prevResults) {
		try {
			Object[] arrObjHash = null;
			Object[] oldarrObjHash = null;
			Hashtable diffHash = new Hashtable();

			double currBytesPerSecNumeric = 0;
			double diffDataRead = 0;
			double diffDataWrites = 0;
			double diffNumReads = 0;
			double diffNumWrites = 0;
			double diffIOPS = 0;

			setData(); // HpP2kVDisk data.

			Hashtable newhash = getData("VDISK");
			if (newhash != null && newhash.size() != 0) {
				// Iterate the disk name and set the respective values - for
				// each Component
				for (Enumeration keys = newhash.keys(); keys.hasMoreElements();) {
					String key = (String) keys.nextElement();
					if (debug)
						System.out.println("[" + entity + "]Hp2   key  :" + key);
					HpP2kVDisk curr = (HpP2kVDisk) newhash.get(key);
					if (curr == null) {
						// set default value
						setDefaultMeasures(key, -5d);
						continue;
					}// end if new hash
					HpP2kVDisk old = null;
					// With no previous poll, only bytes per second can be reported, since it is an
					// instantaneous value and not a counter.
					if (prevhash != null && !prevhash.isEmpty()
							&& prevhash.size() != 0)
						old = (HpP2kVDisk) prevhash.get(key);
					else {
						// old hash not found
						// set default value
						setDefaultMeasures(key,
								validMeasure(curr.bytesPerSecNumeric));
						continue;
					}

					if (old == null) {
						// set default value
						setDefaultMeasures(key,
								validMeasure(curr.bytesPerSecNumeric));
						continue;
					} // end if old value not present for key

					// Compute the difference
					currBytesPerSecNumeric = validMeasure(curr.bytesPerSecNumeric);
					// The IOPS value is a delta and is not divided by the period, unlike reads and
					// writes.
					diffIOPS = diffMeasures(old.iops, curr.iops);
					diffNumReads = diffMeasures(old.numReads, curr.numReads);
					diffNumWrites = diffMeasures(old.numWrites, curr.numWrites);
					diffDataRead = diffMeasures(old.dataRead, curr.dataRead);
					diffDataWrites = diffMeasures(old.dataWrites,
							curr.dataWrites);

					// compute new measures
					// create the result array
					ArrayList arrValues = new ArrayList();
					// now add the six measures - 0 to 5
					// convert bytes into mbyte and then get the value
					double currBytesPerSecMb = divide(currBytesPerSecNumeric,
							(double) 1024 * 1024);
					arrValues.add(new Double(currBytesPerSecMb));// BYTES_PER_SEC
					arrValues.add(new Double(diffIOPS));// IOPS
					// A counter delta becomes a per-second rate: for example, 600 reads over 300 s
					// gives 2.0 per second.
					diffNumReads = divide(diffNumReads, measurePeriodInSec);
					arrValues.add(new Double(diffNumReads));// NUM_READS
					diffNumWrites = divide(diffNumWrites, measurePeriodInSec);
					arrValues.add(new Double(diffNumWrites));// NUM_WRITES
					// data read and data writes are in bytes; convert them to
					// MB per second
					diffDataRead = divide(
							divide(diffDataRead, (double) 1024 * 1024),
							measurePeriodInSec);
					arrValues.add(new Double(diffDataRead));// DATA_READ
					diffDataWrites = divide(
							divide(diffDataWrites, (double) 1024 * 1024),
							measurePeriodInSec);
					arrValues.add(new Double(diffDataWrites));// DATA_WRITTEN

					if (debug) {
						System.out.println("[" + entity + "]Key ========>" + key);
						System.out
								.println("["
										+ entity
										+ "]currBytesPerSecNumeric ======>"
										+ currBytesPerSecMb);
						System.out.println("[" + entity
								+ "]Diff diffIOPS======>" + diffIOPS);
						System.out.println("[" + entity
								+ "]Diff diffNumReads======>" + diffNumReads);
						System.out.println("[" + entity
								+ "]Diff diffNumWrites======>" + diffNumWrites);
						System.out.println("[" + entity
								+ "]Diff diffDataRead ==========>"
								+ diffDataRead);
						System.out.println("[" + entity
								+ "]Diff diffDataWrites ==========>"
								+ diffDataWrites);
					}// end if debug
					if (debug)
						System.out.println("[" + entity + "] key1====>" + key
								+ " value1===>" + arrValues);
					// call the super class to add the measures
					addNewMeasure(key, arrValues);
				}// end for key

				// set old values to current values
				prevhash = (Hashtable) newhash.clone();
			}// end if
		}// end try
		catch (Exception e) {
			logToErrorFile("ERROR:", entity,
					" Unable to collect measures " + e.toString());
			e.printStackTrace();
		}
	}// end computeMeasures()

	/**
	 * The name iops is the raw bytes-per-second value. -5.0 passes through as the unavailable
	 * marker; any other value is converted to MB. The other five measures are always -5.
	 */
	private void setDefaultMeasures(String key, double iops) {
		ArrayList arrValues = new ArrayList();
		// now add the six measures 0 to 5
		if (iops == -5.0d)
			arrValues.add(new Double(-5));// BYTES_PER_SEC
		else
			arrValues.add(new Double(iops / ((double) 1024 * 1024)));// BYTES_PER_SEC
		arrValues.add(new Double(-5));// IOPS
		arrValues.add(new Double(-5));// NUM_READS
		arrValues.add(new Double(-5));// NUM_WRITES
		arrValues.add(new Double(-5));// DATA_READ
		arrValues.add(new Double(-5));// DATA_WRITTEN
		if (debug) {
			System.out.println("[" + entity + "]NotAvaliablevalue key==>" + key
					+ " value===>" + arrValues);
		}// end if debug
		// call the super class to add the measures
		addNewMeasure(key, arrValues);
	}// end setDefaultMeasures

	/**
	 * Main function to test this standalone.
	 */
	public static void main(String s[]) {
		HpP2kVDiskTest vDiskTest = new HpP2kVDiskTest(s);
		// call during monitoring mode
		int x = 0;
		while (x < 2) {
			try {
				vDiskTest.computeMeasures(new Hashtable());
				Thread.sleep(5000);
				x++;
			}// end try
			catch (Exception ex) {
				System.out.println(ex.toString());
			}

		}
	}// end main
}// end class HpP2kVDiskTest
