/*
 * Gathers NFS2 operation statistics for a look-back window and records two measures: an average
 * from getOracleZFSGetDataSetInfo, and a maximum derived from the per-operation list returned by
 * getOracleZFSStatisticsUsageBy. The per-operation list is kept in a public field so that
 * OraZFSNFS2StTest_DD can turn its entries into detail lines, and freeTest swaps in an empty list.
 * Each run computes the window, asks getOracleZFSLastMeasurementTime for a start timestamp, and
 * only then queries both datasets with that timestamp and the window truncated to whole seconds.
 * There is no placeholder branch; a failed step returns or is caught without adding a measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSNFS2StTest extends OracleZFSStorageBase {
	private String logMessage = "";
	private static final int ORACLE_ZFS_STORAGE_NFS2_STATISTICS_MEASURE_COUNT = 2;
	private boolean isFirstTime = true; 
	double counter = 300;
	/**
	 * Read directly by OraZFSNFS2StTest_DD, which casts each entry to String, so entries must be
	 * Strings or null.
	 */
	public ArrayList zfsNfs2IOPSByOpsDDArrayList = new ArrayList();

	public OraZFSNFS2StTest(String[] args) {
		super(args);
	}

	@Override
	public void computeMeasures(Hashtable measures) {		
		debugComputeMeasures(measures,false);
	}

	@Override
	public void freeTest(){
		// Assigns a new list rather than clearing the old one, so any reference taken earlier
		// still sees its previous entries.
		zfsNfs2IOPSByOpsDDArrayList = new ArrayList();
	}

	@Override
	public void debugComputeMeasures(Hashtable measures,boolean test) {

		String backTimeStamp = null;
		long counterAsLong = (long)(counter);
		double avgNfs2IOPsUsage = -5;
		double maxNfs2ByOpsIOPsUsage = -5;
		try {
			if(isFirstTime){
				counter = measurePeriod/1000.0;
				printOut("[debugComputeMeasures] :"+"First time collected time for statistics "+counter+" seconds from back time");
				isFirstTime = false;
				
			}else{	
				counter = timeSinceLastTest;
				printOut("[debugComputeMeasures] :"+"After first time collected time for statistics "+counter+" seconds from back time");
			}
			// A zero or negative window returns before any timestamp or dataset query is made.
			if(counter <= 0){
				logMessage = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			// Truncates toward zero, e.g. 299.7 seconds becomes 299.
			long periodSecond = (long)counter;

			backTimeStamp = getOracleZFSLastMeasurementTime(counter);
			printOut("[debugComputeMeasures] :"+"Back time for NFS2 :"+backTimeStamp);
						
			// Without a start timestamp, neither dataset is queried and no measure is added.
			if(backTimeStamp == null || backTimeStamp.trim().length() == 0){
				logMessage = "[debugComputeMeasures] :back time value  is null or empty for the  "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}

			/**To get Average ZFS  NFS2 operations */
			avgNfs2IOPsUsage =getOracleZFSGetDataSetInfo("NFS2 Operations", "nfs2" + "." + "ops", backTimeStamp, periodSecond);
			/**To Get Top numDDMessages  ZFS  NFS2 operations by operation */
			zfsNfs2IOPSByOpsDDArrayList = getOracleZFSStatisticsUsageBy("nfs2.ops[op]", "NFS2 Operations by operation", backTimeStamp, periodSecond, numDDMessages);
			/** To Get Maximum operation based on IOPs from the arraylist */
			maxNfs2ByOpsIOPsUsage = getMaxValueForUtilFromArrayListFirstElement(zfsNfs2IOPSByOpsDDArrayList);
			
			// Index 0 must stay the average and index 1 the maximum, matching the order of the two
			// measures.
			ArrayList measureArrayList = new ArrayList();
			//0 avgNfs2IOPsDuringSelectedTime value.	
			measureArrayList.add(new Double(avgNfs2IOPsUsage));
			//1 zfsNfs2IOPSopsMax value.	
			measureArrayList.add(new Double(maxNfs2ByOpsIOPsUsage));
			if(!test) addNewMeasure(measureArrayList);
			
			printOut("[debugComputeMeasures] :MeasureArrayList :"+measureArrayList);
			printOut("[debugComputeMeasures] :measureList size= "+measureArrayList.size());

			printOut("[debugComputeMeasures] :Average NFS2 Operations  :"+avgNfs2IOPsUsage);
			printOut("[debugComputeMeasures] :Maximum NFS2 Operations by operation  :"+ maxNfs2ByOpsIOPsUsage);
			printOut("[debugComputeMeasures] :Top "+numDDMessages+" NFS2 Operations by operation   :"+zfsNfs2IOPSByOpsDDArrayList);
		}catch(Exception e){
			logMessage = "[debugComputeMeasures] :Exception occured ";
			printOutStackTrace(logMessage,e);
			logMessage="";
		}
	}

	public static void main(String args[]){
		for(int i=0;i<args.length;i++ ){		
			if(args[i].equalsIgnoreCase("-password")){
				// Replaces the value after the first -password flag with the result of
				// EgCrypt.decrypt before construction.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;}                                  
		}

		OraZFSNFS2StTest zfsStTestObj = new OraZFSNFS2StTest(args);
		zfsStTestObj.debugComputeMeasures(new Hashtable(),true);
	}
}
