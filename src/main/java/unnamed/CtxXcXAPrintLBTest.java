/*
 * Reports, for each instance of the "Citrix Printing Load Balancer" object, the active printer
 * connections and the change in the created and deleted connection counters since the previous
 * run. Instances are discovered on every call, locally or on the remote host through perfmon.
 * prevMeasures, keyed by trimmed instance name, carries the created and deleted counts to the next
 * call. stopTest clears it and releases the counter helper.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxXcXAPrintLBTest extends GenericTest {

private EgJNIUtil egPerfUtil=null;

private String object = "Citrix Printing Load Balancer";

private static String[] counters={
		"Active Printer Connections", //1
		"Created Printer Connections", //2
		"Deleted Printer Connections", //3
};

/**
 * Maps a trimmed instance name to a list of [created, deleted] counter values from the previous
 * run.
 */
private Hashtable prevMeasures = new Hashtable();

public CtxXcXAPrintLBTest( String[] args ) {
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
				System.out.println("[CtxXcXAPrintLBTest] instances is NULL or size is zero");
				stopTest();
				return;
			}

			totalValues=egPerfUtil.getCounterValue(object,instances,counters);
		} else if ( isPerfmon ) {
			checkNbt();
			if (nbtName == null || nbtName.length() == 0 ) {
				System.out.println("[CtxXcXAPrintLBTest] Failed to get NbtName for : "+targetHost);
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
				System.out.println("[CtxXcXAPrintLBTest] instances is NULL or size is zero");
				stopTest();
				return;
			}
			
			totalValues=egPerfUtil.getCounterValue(object, instances, counters, targetHost, "perfmon");
		}
		if (totalValues == null) {
			System.out.println("[CtxXcXAPrintLBTest] counterValues is NULL");
			stopTest();
			return;
		}

		// Row i of totalValues is read as the counters of instances[i], in the order of the
		// counters array.
		int totalLength = instances.length;
		for ( int i=0; i<totalLength; i++ ) {

			String instance = instances[i].trim();

				double activePrinterConn = totalValues[i][0];   
				// These stay -5 when no earlier record exists, so an instance's first run reports
				// -5 for both changes.
				double prevCreatedPrinterConn = -5,prevDeletedPrinterConn = -5; 
				double curCreatedPrinterConn = totalValues[i][1];   
				double curDeletedPrinterConn = totalValues[i][2]; 
				ArrayList curTempList = new ArrayList();
				curTempList.add(new Double(curCreatedPrinterConn));
				curTempList.add(new Double(curDeletedPrinterConn));
				if (prevMeasures != null) {
					ArrayList prevTempList = (ArrayList)prevMeasures.get( instance );
					if (prevTempList != null && prevTempList.size() >= 2) {
						prevCreatedPrinterConn = Double.valueOf(prevTempList.get(0)+"").doubleValue();
						prevDeletedPrinterConn = Double.valueOf(prevTempList.get(1)+"").doubleValue();
					}
				}

				double createdPrinterConnPerSec = -5,deletedPrinterConnPerSec = -5; 

				// Only the raw difference is reported, with no division by elapsed time. For
				// example, 40 then 46 gives 6, and a counter that went down gives -5.
				if( timeSinceLastTest >= 0 && prevCreatedPrinterConn >= 0 && curCreatedPrinterConn >= prevCreatedPrinterConn ) {
					double diffMeasure = (curCreatedPrinterConn - prevCreatedPrinterConn);
					createdPrinterConnPerSec = diffMeasure;
				}

				if( timeSinceLastTest >= 0 && prevDeletedPrinterConn >= 0 && curDeletedPrinterConn >= prevDeletedPrinterConn ) {
					double diffMeasure = (curDeletedPrinterConn - prevDeletedPrinterConn);
					deletedPrinterConnPerSec = diffMeasure;
				}

				// The current values are stored only after the comparison, so the next run
				// compares against this run.
				prevMeasures.put( instance,curTempList );

				ArrayList measuresArrList = new ArrayList();
				measuresArrList.add(new Double(activePrinterConn));
				measuresArrList.add(new Double(createdPrinterConnPerSec));
				measuresArrList.add(new Double(deletedPrinterConnPerSec));		

				addNewMeasure(instance,measuresArrList);
		}
	} catch (Exception e) {
		 String stackTraceString = EgInstallInfo.getStackTraceAsString(e);
		 logToErrorFile("ERROR",entity,stackTraceString);
	}
}

public void stopTest() {
	if (egPerfUtil!=null) {
		egPerfUtil.stop();
	}
	egPerfUtil=null;
	// Clearing the previous values makes the next run report -5 changes again.
	prevMeasures = new Hashtable(); 
}
}
