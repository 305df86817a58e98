/*
 * Reads 18 counters of the "Citrix MCS Storage Driver" performance object, either locally or, in
 * agentless perfmon mode, from the remote host through its NetBIOS name, and reports 29 measures.
 * Byte rates are converted to KB, sizes to MB, and any negative counter becomes -5, which marks
 * the value as unavailable. Totals, free space, percent used and request deltas are then derived
 * from those values. The storage request counters are kept in prevValueList between calls, so
 * their deltas appear only from the second run onward. stopTest releases the counter helper, so
 * the next call creates a new one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAMCSSDTest extends GenericTest {

	/**
	 * Created lazily on the first call and reused on later calls. Set back to null by stopTest.
	 */
	private EgJNIUtil egPerfUtil=null;
	/**
	 * 1048576 is 1024 * 1024, the number of bytes in one MB.
	 */
	private double bytesToMB = 1048576;
	private double bytesToKB = 1024;
	/**
	 * Holds the storage read and write request counters from the previous call, in that order.
	 */
	private ArrayList prevValueList = new ArrayList();

	private static final String object = "Citrix MCS Storage Driver";
	/**
	 * Position here is the index into the returned value array, so reordering this list changes
	 * which value each measure reads.
	 */
	private static final String[] counters={
			"Cache disk bytes/sec read",	// 0
			"Cache disk bytes/sec written",	// 1
			"Cache disk reads/sec",			// 2
			"Cache disk writes/sec",		// 3
			"Cache disk size",				// 4
			"Cache disk Used",				// 5
			"Cache memory bytes/sec read",	// 6
			"Cache memory bytes/sec written",// 7
			"Cache memory reads/sec",		// 8
			"Cache memory writes/sec",		// 9
			"Cache memory target size",		// 10
			"Cache memory used",			// 11
			"Storage driver read requests",	// 12
			"Storage driver write requests",// 13
			"System disk bytes/sec read",	// 14
			"System disk bytes/sec written",// 15
			"System disk reads/sec",		// 16
			"System disk writes/sec"		// 17
	};

	/**
	 * Constructor.
	 */
	public CtxXcXAMCSSDTest( String[] args ) {
		super( args );
		setMeasureCount( measureCount );
		isNewDynamicInfoTest = true;
	}

	/**
	 * Computes the measure values for the test from the performance counters.
	 */
	public void computeMeasures( Hashtable params ) {
		try {
			// If the test is agentless but not in perfmon mode, this stays null and the null check
			// below stops the test.
			double[] totalValues = null;
			if ( !meAgentless ) {
				if (egPerfUtil==null) {
					egPerfUtil=new EgJNIUtil();
				}
				totalValues=egPerfUtil.getCounterValue(object,counters);
			} else if ( isPerfmon ) {
				checkNbt();
				if (nbtName == null || nbtName.trim().length() == 0 ) {
					System.out.println("[CtxXcXAMCSSDTest] Failed to get NbtName for : "+targetHost);
					stopTest();
					return;
				}
				if ( egPerfUtil == null ) {
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}

				totalValues = egPerfUtil.getCounterValue( object, counters, nbtName, "perfmon" );
			}
			// Fewer than 18 values would make the fixed indexes below go out of range.
			if (totalValues == null || totalValues.length < 18) {
				stopTest();
				return;
			}

			// Each value below keeps -5 for a negative reading. Otherwise byte rates are divided
			// by 1024, so 2048 bytes/sec becomes 2.0 KB/sec.
			double cacheDiskReadBytes = totalValues[0] < 0 ? -5 : totalValues[0] / bytesToKB;
			double cacheDiskWriteBytes = totalValues[1] < 0 ? -5 : totalValues[1] / bytesToKB;
			double cacheDiskRead = totalValues[2] < 0 ? -5 : totalValues[2];
			double cacheDiskWrite = totalValues[3] < 0 ? -5 : totalValues[3];
			// Sizes are divided by 1048576, so 10737418240 bytes becomes 10240 MB.
			double cacheDiskSize = totalValues[4] < 0 ? -5 : totalValues[4] / bytesToMB;
			double cacheDiskUsed = totalValues[5] < 0 ? -5 : totalValues[5] / bytesToMB;
			double cacheMemReadBytes = totalValues[6] < 0 ? -5 : totalValues[6] < 0 ? -5 : totalValues[6] / bytesToKB;
			double cacheMemWriteBytes = totalValues[7] < 0 ? -5 : totalValues[7] < 0 ? -5 : totalValues[7] / bytesToKB;
			double cacheMemRead = totalValues[8] < 0 ? -5 : totalValues[8] < 0 ? -5 : totalValues[8];
			double cacheMemWrite = totalValues[9] < 0 ? -5 : totalValues[9] < 0 ? -5 : totalValues[9];
			double cacheMemTargetSize = totalValues[10] < 0 ? -5 : totalValues[10] / bytesToMB;
			double cacheMemUsed = totalValues[11] < 0 ? -5 : totalValues[11] / bytesToMB;
			double storageReadRequests = totalValues[12] < 0 ? -5 : totalValues[12];
			double storageWriteRequests = totalValues[13] < 0 ? -5 : totalValues[13];
			double systemDiskReadBytes = totalValues[14] < 0 ? -5 : totalValues[14] / bytesToKB;
			double systemDiskWriteBytes = totalValues[15] < 0 ? -5 : totalValues[15] / bytesToKB;
			double systemDiskRead = totalValues[16] < 0 ? -5 : totalValues[16];
			double systemDiskWrite = totalValues[17] < 0 ? -5 : totalValues[17];

			// Totals skip an unavailable side, so read -5 and write 3 gives a total of 3.
			double cacheDiskTotalBytes = addValues( cacheDiskReadBytes, cacheDiskWriteBytes );
			double cacheDiskTotal = addValues( cacheDiskRead, cacheDiskWrite );
			double cacheMemTotalBytes = addValues( cacheMemReadBytes, cacheMemWriteBytes );
			double cacheMemTotal = addValues( cacheMemRead, cacheMemWrite );
			double systemDiskTotalBytes = addValues( systemDiskReadBytes, systemDiskWriteBytes );
			double systemDiskTotal = addValues( systemDiskRead, systemDiskWrite );

			double cacheDiskFree = -5;
			double cacheDiskUsedPer = 0;
			double cacheMemFree = -5;
			double cacheMemUsedPer = 0;
			double storageReadReqDiff = -5;
			double storageWriteReqDiff = -5;
			double storageTotalReqDiff = -5;

			// For example, size 10240 MB and used 2560 MB give 7680 MB free and 25% used. If used
			// exceeds size, both values become -5. If either input is unavailable, free stays -5
			// while the percentage stays 0.
			if ( cacheDiskSize >= 0 && cacheDiskUsed >= 0 ) {
				cacheDiskFree = cacheDiskSize - cacheDiskUsed;
				if ( cacheDiskFree < 0 ) {
					cacheDiskFree = -5;
					cacheDiskUsedPer = -5;
				} else {
					cacheDiskUsedPer = (cacheDiskUsed/cacheDiskSize)*100.0;
					if ( cacheDiskUsedPer > 100 ) {
						cacheDiskUsedPer = 100.0;
					}
				}
			}

			if ( cacheMemTargetSize >= 0 && cacheMemUsed >= 0 ) {
				cacheMemFree = cacheMemTargetSize - cacheMemUsed;
				if ( cacheMemFree < 0 ) {
					cacheMemFree = -5;
					cacheMemUsedPer = -5;
				} else {
					cacheMemUsedPer = (cacheMemUsed/cacheMemTargetSize)*100.0;
					if ( cacheMemUsedPer > 100 ) {
						cacheMemUsedPer = 100.0;
					}
				}
			}

			// On the first run there are no previous values, so all three request deltas stay -5.
			if ( timeSinceLastTest > 0 && prevValueList != null && prevValueList.size() >= 2 ) {
				double prevStorageReadReq = Double.valueOf(prevValueList.get(0)+ "").doubleValue();
				double prevStorageWriteReq = Double.valueOf(prevValueList.get(1)+ "").doubleValue();
				storageReadReqDiff = getDiffMeasure( prevStorageReadReq, storageReadRequests );
				storageWriteReqDiff = getDiffMeasure( prevStorageWriteReq, storageWriteRequests );
				storageTotalReqDiff = addValues( storageReadReqDiff, storageWriteReqDiff );
			}

			// The list is replaced on every successful pass, even with -5 values, so one failed
			// reading also makes the next run's deltas -5.
			prevValueList = new ArrayList();
			prevValueList.add( new Double(storageReadRequests) );
			prevValueList.add( new Double(storageWriteRequests) );

			// 29 values in a fixed order: cache disk (10), cache memory (10), storage request
			// deltas (3), system disk (6).
			ArrayList measureList = new ArrayList();
			measureList.add( new Double(cacheDiskReadBytes) );
			measureList.add( new Double(cacheDiskWriteBytes) );
			measureList.add( new Double(cacheDiskTotalBytes) );
			measureList.add( new Double(cacheDiskRead) );
			measureList.add( new Double(cacheDiskWrite) );
			measureList.add( new Double(cacheDiskTotal) );
			measureList.add( new Double(cacheDiskSize) );
			measureList.add( new Double(cacheDiskUsed) );
			measureList.add( new Double(cacheDiskFree) );
			measureList.add( new Double(cacheDiskUsedPer) );

			measureList.add( new Double(cacheMemReadBytes) );
			measureList.add( new Double(cacheMemWriteBytes) );
			measureList.add( new Double(cacheMemTotalBytes) );
			measureList.add( new Double(cacheMemRead) );
			measureList.add( new Double(cacheMemWrite) );
			measureList.add( new Double(cacheMemTotal) );
			measureList.add( new Double(cacheMemTargetSize) );
			measureList.add( new Double(cacheMemUsed) );
			measureList.add( new Double(cacheMemFree) );
			measureList.add( new Double(cacheMemUsedPer) );

			measureList.add( new Double(storageReadReqDiff) );
			measureList.add( new Double(storageWriteReqDiff) );
			measureList.add( new Double(storageTotalReqDiff) );

			measureList.add( new Double(systemDiskReadBytes) );
			measureList.add( new Double(systemDiskWriteBytes) );
			measureList.add( new Double(systemDiskTotalBytes) );
			measureList.add( new Double(systemDiskRead) );
			measureList.add( new Double(systemDiskWrite) );
			measureList.add( new Double(systemDiskTotal) );

			addNewMeasure( measureList );
		} catch ( Exception e ) {
			System.out.println("Exception occured while CtxXcXAMCSSDTest compute measures calling : " + e.getMessage() );
			logToErrorFile("ERROR", "CtxXcXAMCSSDTest", EgInstallInfo.getStackTraceAsString(e));
		}
	}

	/**
	 * This function does the cleaning up as the test completes or is stopped abnormally.
	 */
	public void stopTest() {
		// Releases the counter helper and clears the reference, so the next computeMeasures call
		// creates a new one.
		if (egPerfUtil!=null) {
			egPerfUtil.stop();
		}
		egPerfUtil=null;
	}


	private double getDiffMeasure( double prevValue, double curValue ) {
		// Returns -5 when either value is negative or the counter went down. For example, 100 then
		// 130 gives 30, while 100 then 40 gives -5.
		double diffValue = -5;
		if ( prevValue >= 0 && curValue >= 0 ) {
			diffValue = (curValue - prevValue);
		}

		if ( diffValue < 0 ) {
			diffValue = -5;
		}

		return diffValue;
	}

	/**
	 * This method adds the 2 double values by considering if any one value is -ve
	 * @param value1 double value
	 * @param value2 double value
	 * @return addition of 2 values
	 */
	private double addValues( double value1, double value2 ) {
		// For example, (2, 3) gives 5, (-5, 3) gives 3 and (-5, -5) gives -5.
		double value = -5;
		if ( value1 >= 0 ) {
			value = value1;
		}
		if ( value2 >= 0 ) {
			if ( value < 0 ) {
				value = value2;
			} else {
				value += value2;
			}
		}
		return value;
	}

}
