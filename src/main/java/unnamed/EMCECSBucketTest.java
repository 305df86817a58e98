/*
 * Reports three values for each ECS bucket and keeps a detail line for each one.
 * debugComputeMeasures calls setData and then getBucketsData, which returns a table of tables
 * whose innermost values are field lists. For each bucket it converts the locked, storage-used and
 * deleting fields with getDoubleFromBooleanString, and reports them under the bucket's key unless
 * debug is set. The detail line is stored in bucketsHashtable under the same key, where
 * EMCECSBucketTest_DD reads it. main runs the same path in debug mode, so it only prints.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class EMCECSBucketTest extends EMCECSBase {
	private String logMessage = "";
	/**
	 * Maps each bucket key to a one-element list holding that bucket's detail line.
	 * EMCECSBucketTest_DD reads it by key.
	 */
	public Hashtable bucketsHashtable = new Hashtable();

	public EMCECSBucketTest(String args[]) {
		super(args);
	}

	public void freeTest() {
		// A new table drops the rows from the previous run.
		bucketsHashtable = new Hashtable();
	}

	public static void main(String a[]) {
		for (int i = 0; i < a.length; i++) {
			if (a[i].equalsIgnoreCase("-password")) {
				// Only the first "-password" is handled; the argument after it is replaced with
				// EgCrypt.decrypt's result before the test is built.
				a[i + 1] = EgCrypt.decrypt(a[i + 1]);
				break;
			}
		}
		EMCECSBucketTest emcECSBucketTest = new EMCECSBucketTest(a);
		emcECSBucketTest.debugComputeMeasures(new Hashtable(), true);
	}

	public void computeMeasures(Hashtable dummyht) {
		debugComputeMeasures(dummyht, false);
	}

	public void debugComputeMeasures(Hashtable dummyht, boolean debug) {
		double lockedBuckets = 0.0D;
		double deletingBucket = 0.0D;

		Hashtable measureDataHash = null;
		ArrayList outData = null;
		String key = "";
		String dataDomainSeparatedLine = "";
		String dateTime = "";
		String bucketName = "";
		String owner = "";
		String customKey = "";

		try {
			// A failure here is only logged, and the data fetch below still runs.
			setData();
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace("[debugComputeMeasures] : Exception occured in setData()", e);
		}

		try {
			measureDataHash = getBucketsData();
			if (measureDataHash == null || measureDataHash.isEmpty() || measureDataHash.size() == 0) {
				this.logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "
						+ this.targetHost + ",So returning";
				printOut(this.logMessage);
				putWarningMessageToLogfile(this.logMessage);
				this.logMessage = "";
				// With no data at all, three default values are reported without a key.
				ArrayList list = setDefaultValue(3);
				if (!debug)
					addNewMeasure(list);
				printOut("[debugComputeMeasures] :No Data for this measure  ,Assinging default values ,Measure list :"
						+ list);
				return;
			}
			printOut("[debugComputeMeasures] :Measure from buckets info : " + measureDataHash);
			printOut("[debugComputeMeasures] :Measure from buckets info size : " + measureDataHash.size());
			Enumeration keys = measureDataHash.keys();
			while (keys != null && keys.hasMoreElements()) {
				String tempKey = (String) keys.nextElement();
				printOut("[debugComputeMeasures] :tempKey  :" + tempKey);
				Hashtable measureData = (Hashtable) measureDataHash.get(tempKey);
				if (measureData == null || measureData.isEmpty() || measureData.size() == 0) {
					this.logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "
							+ this.targetHost + ",So returning";
					printOut(this.logMessage);
					putWarningMessageToLogfile(this.logMessage);
					this.logMessage = "";
					// An empty inner table ends the whole method, so inner tables not yet visited
					// are neither reported nor stored.
					return;
				}
				Enumeration keys1 = measureData.keys();

				while (keys1 != null && keys1.hasMoreElements()) {
					key = (String) keys1.nextElement();
					printOut("[debugComputeMeasures] :key  :" + key);
					outData = (ArrayList) measureData.get(key);
					if (outData == null || outData.isEmpty() || outData.size() <= 0)
						continue;
					printOut("[debugComputeMeasures] :key  :" + key + " ,outData  :" + outData);
					// The list is read by position: 0 owner, 1 locked, 2 timestamp, 3 bucket name,
					// 4 storage used, 5 deleting, 6 custom key, 7 child. A shorter list throws,
					// and the outer catch then ends the run.
					owner = (String) outData.get(0);
					String locked = (String) outData.get(1);
					double tpLocked = getDoubleFromBooleanString(locked);
					printOut("[debugComputeMeasures] :Locked status\t    \t:" + tpLocked);
					dateTime = convertTimeStampForEG((String) outData.get(2));
					bucketName = validateString((String) outData.get(3));
					String storageUsed = (String) outData.get(4);
					double tpStorageUsed = getDoubleFromBooleanString(storageUsed);
					String bucketDeleting = (String) outData.get(5);
					double tpBucketDeleting = getDoubleFromBooleanString(bucketDeleting);
					customKey = validateString((String) outData.get(6));
					String child = validateString((String) outData.get(7));

					// The detail line keeps owner, time, bucket name, custom key and child,
					// separated by fieldSep. The three numeric fields go only into the measure
					// list.
					dataDomainSeparatedLine = owner + this.fieldSep + dateTime + this.fieldSep + bucketName
							+ this.fieldSep + customKey + this.fieldSep + child;
					ArrayList dataDomainSeparatedList = new ArrayList();
					dataDomainSeparatedList.add(dataDomainSeparatedLine);
					// A key repeated in another inner table replaces the earlier row.
					this.bucketsHashtable.put(key, dataDomainSeparatedList);
					ArrayList list = new ArrayList();
					list.add(new Double(tpLocked));
					list.add(new Double(tpStorageUsed));
					list.add(new Double(tpBucketDeleting));
					if (!debug)
						addNewMeasure(key, list);
					printOut("[debugComputeMeasures] :Key   :" + key + ", Measure list :" + list);
				}
			}
			printOut("[debugComputeMeasures] :All buckets DD Hashtable  :" + this.bucketsHashtable);
		} catch (Exception e) {
			e.printStackTrace();
			printOutStackTrace("[debugComputeMeasures] : Exception occured ", e);
		}
	}
}
