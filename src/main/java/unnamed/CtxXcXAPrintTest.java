/*
 * For each instance of the "Citrix Printing" object, reads 21 cumulative counters, converts the
 * byte counters to KB, and reports how much each value grew since the previous run. The first time
 * an instance is seen, its snapshot is only stored, so its measures appear from the second run
 * onward. Instances are discovered on every call, locally or remotely through perfmon. stopTest
 * clears the stored snapshots and releases the counter helper.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAPrintTest extends GenericTest {

private EgJNIUtil egPerfUtil=null;

private String object = "Citrix Printing";

/**
 * Position here is the column index read from each instance row below.
 */
private static String[] counters={
                    "Total Bytes Completed", //1
                    "Total Bytes Transferred", //2
                    "Total Compression Savings", //3
                    "Total EMF Bytes Completed", //4
                    "Total EMF Bytes Transferred",//5 
                    "Total EMF Jobs Completed",//6 
                    "Total EMF Jobs Created", // 7
                    "Total EMF Jobs Failed",// 8
                    "Total Jobs Completed",//9 
                    "Total Jobs Created",//10
                    "Total Jobs Failed",//11 
                    "Total RAW Bytes Completed",//12 
                    "Total RAW Bytes Transferred",//13
                    "Total RAW Jobs Completed", //14
                    "Total RAW Jobs Created", //15
                    "Total RAW Jobs Failed", //16
                    "Total XPS Bytes Completed", //17
                    "Total XPS Bytes Transferred", //18
                    "Total XPS Jobs Completed", //19
                    "Total XPS Jobs Created", //20
                    "Total XPS Jobs Failed", //21

};

/**
 * Maps a trimmed instance name to the 21 values of the previous run, in counter order, with byte
 * counters already in KB.
 */
private Hashtable prevMeasures = new Hashtable();

public CtxXcXAPrintTest( String[] args ) {
	super( args );
        setMeasureCount( measureCount );
	isNewDynamicInfoTest = true;
}


public void computeMeasures( Hashtable params ) {
	try {

	    double[][] totalValues = (double[][])null;
		String[] instances = null;
		if ( !meAgentless ) {
			if (egPerfUtil==null) {
				egPerfUtil=new EgJNIUtil();
			}

			instances = EgJNIUtil.discoverInstances(object);
			if ( instances == null || instances.length==0 ) {
				System.out.println("[CtxXcXAPrintTest] instances is NULL or size is zero");
				stopTest();
				return;
			}

			totalValues=egPerfUtil.getCounterValue(object,instances,counters);
		} else if ( isPerfmon ) {
			checkNbt();
			if (nbtName == null || nbtName.length() == 0 ) {
				System.out.println("[CtxXcXAPrintTest] Failed to get NbtName for : "+targetHost);
				stopTest();
				return;
			}
			if (egPerfUtil==null) {
				EgJNIUtil.isHostAvailable(nbtName);
				egPerfUtil=new EgJNIUtil();
			}
			
			// Remote discovery and reads use targetHost, while the availability check uses
			// nbtName.
			instances = EgJNIUtil.discoverPdhInstancesWithTotal(object,targetHost);
			if ( instances == null || instances.length==0 ) {
				System.out.println("[CtxXcXAPrintTest] instances is NULL or size is zero");
				stopTest();
				return;
			}
			
			totalValues=egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
		}
		if (totalValues == null || totalValues.length == 0) {
			System.out.println("[CtxXcXAPrintTest] counterValues is NULL");
			stopTest();
			return;
		}

		// Each instance is expected to have a row of at least 21 values at the same index.
		int totalLength = instances.length;
		for ( int i=0; i<totalLength; i++ ) {

			String instance = instances[i].trim();
				// Byte counters go through convertToKB, while job counts are kept as raw counts.
				double totalBytesCompleted = convertToKB( totalValues[i][0] );
				double totalBytesTransferred = convertToKB(totalValues[i][1]);
				double totalCompressionSavings = convertToKB(totalValues[i][2]);
				double totalEMFBytesCompleted = convertToKB(totalValues[i][3]);
				double totalEMFBytesTransferred = convertToKB(totalValues[i][4]);
				double totalEMFJobsCompleted = totalValues[i][5];
				double totalEMFJobCreated = totalValues[i][6];
				double totalEMFJobFailed = totalValues[i][7];
				double totalJobCompleted = totalValues[i][8];
				double totalJobCreated = totalValues[i][9];
				double totalJobFailed = totalValues[i][10];
				double totalRawBytesCompleted = convertToKB(totalValues[i][11]);
				double totalRawBytesTransferred = convertToKB(totalValues[i][12]);
				double totalRawJobsCompleted = totalValues[i][13];
				double totalRawJobCreated = totalValues[i][14];
				double totalRawJobFailed = totalValues[i][15];
				double totalXPSBytesCompleted = convertToKB(totalValues[i][16]);
				double totalXPSBytesTransferred = convertToKB(totalValues[i][17]);
				double totalXPSJobsCompleted = totalValues[i][18];
				double totalXPSJobCreated = totalValues[i][19];
				double totalXPSJobFailed = totalValues[i][20];

				ArrayList curTempList = new ArrayList();
				curTempList.add(new Double(totalBytesCompleted));
				curTempList.add(new Double(totalBytesTransferred));
				curTempList.add(new Double(totalCompressionSavings));
				curTempList.add(new Double(totalEMFBytesCompleted));
				curTempList.add(new Double(totalEMFBytesTransferred));
				curTempList.add(new Double(totalEMFJobsCompleted));
				curTempList.add(new Double(totalEMFJobCreated));
				curTempList.add(new Double(totalEMFJobFailed));
				curTempList.add(new Double(totalJobCompleted));
				curTempList.add(new Double(totalJobCreated));
				curTempList.add(new Double(totalJobFailed));
				curTempList.add(new Double(totalRawBytesCompleted));
				curTempList.add(new Double(totalRawBytesTransferred));
				curTempList.add(new Double(totalRawJobsCompleted));
				curTempList.add(new Double(totalRawJobCreated));
				curTempList.add(new Double(totalRawJobFailed));
				curTempList.add(new Double(totalXPSBytesCompleted));
				curTempList.add(new Double(totalXPSBytesTransferred));
				curTempList.add(new Double(totalXPSJobsCompleted));
				curTempList.add(new Double(totalXPSJobCreated));
				curTempList.add(new Double(totalXPSJobFailed));

				if ( prevMeasures == null ) {
					prevMeasures = new Hashtable();
				}

				ArrayList prevTmp = (ArrayList)prevMeasures.get(instance);

				// On a first sighting the snapshot is stored and no measure is reported for this
				// instance in this run.
				if ( prevTmp == null || prevTmp.size() < 21 ) {
					prevMeasures.put( instance, curTempList );
					continue;
				}

				// The difference is taken before the current snapshot replaces the previous one.
				ArrayList tempList = getDiffMeasures( prevTmp, curTempList );
				prevMeasures.put( instance, curTempList );
				// An empty list comes back only when the two snapshots differ in length.
				if ( tempList == null || tempList.size() == 0 ) {
					continue;
				}

				addNewMeasure( instance, tempList );
		}
	} catch (Exception e) {
		 String stackTraceString = EgInstallInfo.getStackTraceAsString(e);
		 logToErrorFile("ERROR",entity,stackTraceString);
	}
}

private double convertToKB( double val ) {
	// A negative reading becomes -5 and is then divided too, giving about -0.0049 rather than -5.
	// getDiffMeasures still treats any negative value as unavailable. For example, 4096 bytes
	// gives 4.0.
	if ( val < 0 ) {
		val = -5;
	}
	val = val / 1024;
	return val;
}

private ArrayList getDiffMeasures( ArrayList prevList, ArrayList curList ) {
	// Lists of different length give an empty result, which the caller skips.
	if ( prevList == null || curList == null || curList.size() != prevList.size() ) {
		return new ArrayList();
	}

	ArrayList diffMeasure = new ArrayList();
	int len = curList.size();

	for ( int i=0; i<len; i++ ) {
		double curVal = Double.valueOf( curList.get(i)+"").doubleValue();
		double prevVal = Double.valueOf( prevList.get(i)+"").doubleValue();
		double diff = -5;
		// Each position gives -5 unless both values are non-negative and the counter did not go
		// down. For example, 10.5 then 12.0 gives 1.5.
		if ( curVal >= 0 && prevVal >= 0 && curVal >= prevVal ) {
			diff = curVal - prevVal;
		}

		diffMeasure.add( new Double(diff) );

	}
	return diffMeasure;
}

public void stopTest() {
	// After this, every instance is treated as new, so the next run only stores snapshots.
	prevMeasures = new Hashtable(); 
	if (egPerfUtil!=null) {
		egPerfUtil.stop();
	}
	egPerfUtil=null;
}
}
