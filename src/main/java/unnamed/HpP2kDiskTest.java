/*
 * Computes seven per-disk measures by comparing each new sample with the one kept from the
 * previous run. computeMeasures refreshes the data and reads the "DISK" table of HpP2kDisk
 * records. For each disk it takes the differences of the read, write, data and queue-depth values
 * against prevhash, scales them to per-second and MB values, and reports them with addNewMeasure.
 * When no earlier sample exists for a disk, only the current throughput is reported and the other
 * six are -5.0. The current table becomes prevhash only after every disk has been handled.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Computes seven measures per disk, mostly from the difference between the current and the previous sample.
 */

public class HpP2kDiskTest extends HpP2kHelper {
	private static final int DISK_MEASURE_COUNT = 7;
	private Hashtable prevhash = new Hashtable();
	/**
	 * Length of one measure period in seconds, derived from the inherited period in milliseconds;
	 * for example, 300000 ms gives 300.0.
	 */
	private double measurePeriodInSec = 1; //In seconds

	public HpP2kDiskTest(String args[]) {
		super(args);
		this.setMeasureCount(DISK_MEASURE_COUNT);
		//convert default measure period from ms to s
		this.measurePeriodInSec = this.measurePeriod/1000.0;
	}

	public void computeMeasures(Hashtable measureData) {
		try {
			Double hp2InfoObject = null;
			HpP2kDisk current = null;
			HpP2kDisk previous = null;
			Hashtable hp2hash = new Hashtable();
			double currBytesPerSecNumeric;
			double diffIOPS;
			double diffNumReads;
			double diffNumWrites;
			double diffDataRead;
			double diffDataWrites;
			double diffQueueDepth;

			currBytesPerSecNumeric = 0.0;
			diffIOPS = 0.0;
			diffNumReads = 0.0;
			diffNumWrites = 0.0;
			diffDataRead = 0.0;
			diffDataWrites = 0.0;
			diffQueueDepth = 0.0;
			setData();
			hp2hash = getData("DISK");

			if ((hp2hash == null) || (hp2hash.size() == 0))
				return;

		  String key = "";
			ArrayList arrMeasures = null;

		  Enumeration enum_db = hp2hash.keys();

		  while (enum_db.hasMoreElements()) {
		  	HpP2kDisk storageInfo = null;

			  key = ((String) enum_db.nextElement());

				if (debug)
					System.out.println("[" + entity + "]Hp2   key  :"+ key);

				storageInfo = (HpP2kDisk) hp2hash.get(key);
				if (storageInfo == null) {
      		setDefaultMeasures(key, -5.0);
				  continue;
				}

				// On the first run there is nothing to compare with, so every disk gets only its
				// throughput, with -5.0 in the other six positions.
				if (prevhash == null || prevhash.isEmpty() || prevhash.size() == 0) {
      		setDefaultMeasures(key, validMeasure(storageInfo.bytesPerSecNumeric));
				  continue;
				}

				previous = (HpP2kDisk) prevhash.get(key);
				if (previous == null) {
      		setDefaultMeasures(key, validMeasure(storageInfo.bytesPerSecNumeric));
				  continue;
				}

      	currBytesPerSecNumeric = validMeasure(storageInfo.bytesPerSecNumeric);
      	diffNumReads = diffMeasures(previous.numReads, storageInfo.numReads);
      	diffNumWrites = diffMeasures(previous.numWrites, storageInfo.numWrites);
      	// IOPS is taken from the read and write differences and the period, before those
      	// differences are turned into rates below.
      	diffIOPS = iops(diffNumReads, diffNumWrites, measurePeriodInSec);
      	diffDataRead = diffMeasures(previous.dataRead, storageInfo.dataRead);
      	diffDataWrites = diffMeasures(previous.dataWrites, storageInfo.dataWrites);
      	// Queue depth is differenced like the counters, but it is later reported without dividing
      	// by the period.
      	diffQueueDepth = diffMeasures(previous.queueDepth, storageInfo.queueDepth);
      	//dividing by interval as we need it to be displayed as MB/s or IO/s

				arrMeasures = new ArrayList();

				//MBsec
				currBytesPerSecNumeric = divide(currBytesPerSecNumeric, 1048576.0); //binary SI
      	// bytesPerSecNumeric is already a rate, so it is only scaled to MB; for example, 2097152
      	// bytes per second becomes 2.0.
      	arrMeasures.add(new Double(currBytesPerSecNumeric));
      	//IOPS
      	arrMeasures.add(new Double(diffIOPS));
				//DataRead-FrmHost
      	diffNumReads = divide(diffNumReads, measurePeriodInSec);
      	// A difference of 6000 reads over a 300 s period is reported as 20.0 reads per second.
      	arrMeasures.add(new Double(diffNumReads));
      	//DataWrites-ToHost
      	diffNumWrites = divide(diffNumWrites,
      		measurePeriodInSec);
      	arrMeasures.add(new Double(diffNumWrites));
      	//DataRead-FromDisk
      	diffDataRead = divide(divide(diffDataRead, 1048576.0), //binary SI
      		measurePeriodInSec);
      	// Bytes become MB before the division by time, so 629145600 bytes over 300 s gives 600 MB
      	// and then 2.0.
      	arrMeasures.add(new Double(diffDataRead));
      	//DataWrite-ToDisk
      	diffDataWrites = divide(divide(diffDataWrites, 1048576.0), //binary SI
      		measurePeriodInSec);
      	arrMeasures.add(new Double(diffDataWrites));
      	//QDepth
      	arrMeasures.add(new Double(diffQueueDepth));

				if (debug) {
					System.out.println("[" + entity + "]Key ========>" + key);
					System.out.println("[" + entity + "]currBytesPerSecNumeric  ======>" + currBytesPerSecNumeric);
					System.out.println("[" + entity + "]Diff diffIOPS======>" + diffIOPS);
					System.out.println("[" + entity + "]Diff diffNumReads======>" + diffNumReads);
					System.out.println("[" + entity + "]Diff diffNumWrites======>" + diffNumWrites);
					System.out.println("[" + entity + "]Diff diffDataRead ==========>" + diffDataRead);
					System.out.println("[" + entity + "]Diff diffDataWrites ==========>" + diffDataWrites);
					System.out.println("[" + entity + "]Diff diffQueueDepth ==========>" + diffQueueDepth);
				}

				if (debug)
					System.out.println("[" + entity + "] key1====>" + key + " value1===>" + arrMeasures);

				addNewMeasure(key, arrMeasures);
      }

			// prevhash is updated only here, so a run that throws keeps the older sample for the
			// next comparison. Keys missing from this sample also disappear from the comparison.
			prevhash = (Hashtable) hp2hash.clone();
		} // end try
		catch (Exception e) {
			logToErrorFile("ERROR:", entity, " Unable to collect measures " + e.toString());
			e.printStackTrace();
		}
	}

	/**
   * Set default measures to -5 when data or the previous sample is not there for a specific disk key
   */
	private void setDefaultMeasures(String key, double bytesPerSecInHex) {
		ArrayList arr = new ArrayList();

		// The -5.0 marker is passed through unscaled. Any other value is converted from bytes to
		// MB, so 1048576 gives 1.0.
		if( bytesPerSecInHex == -5.0)
			arr.add(new Double(-5.0));
		else
			arr.add(new Double(divide(bytesPerSecInHex, 1048576.0))); //binarySI
		arr.add(new Double(-5.0));
		arr.add(new Double(-5.0));
		arr.add(new Double(-5.0));
		arr.add(new Double(-5.0));
		arr.add(new Double(-5.0));
		arr.add(new Double(-5.0));

		if (debug)
			System.out.println("[" + entity + "]NotAvaliablevalue key==>" + key + " value===>" + arr);

		addNewMeasure(key, arr);
	}

    public static void main(String[] args) {
       	HpP2kDiskTest HpP2kDiskTest = new HpP2kDiskTest(args);
		Hashtable h = new Hashtable();
		int i = 0;
		// Two runs five seconds apart let the second run compute differences from the first.
		while (i < 2) {
			try {
				HpP2kDiskTest.computeMeasures(h);
				Thread.sleep(5000);
				i++;
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}
    }

}
