/*
 * Gathers NFS3 operation statistics for a look-back window and records two measures: the average
 * from getOracleZFSGetDataSetInfo, and a maximum taken from the per-operation list returned by
 * getOracleZFSStatisticsUsageBy. That list is kept in a public field so detail lines can be built
 * from it after a run, and freeTest replaces it with an empty list. The window is measurePeriod in
 * seconds on the first run and timeSinceLastTest after that. The start timestamp from
 * getOracleZFSLastMeasurementTime must be non-blank before either dataset is queried. No
 * placeholder values are recorded; failures return or are caught without a measure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSNFS3StTest extends OracleZFSStorageBase {
	private String logMessage = "";
	private static final int ORACLE_ZFS_STORAGE_NFS3_STATISTICS_MEASURE_COUNT = 2;
	private boolean isFirstTime = true; 
	double counter = 300;
	/**
	 * Holds the per-operation result of the latest run, exposed for callers that build detail
	 * lines from it.
	 */
	public ArrayList zfsNfs3IOPSByOpsDDArrayList = new ArrayList();

	public OraZFSNFS3StTest(String[] args) {
		super(args);
	}

	@Override
	public void computeMeasures(Hashtable measures) {		
		debugComputeMeasures(measures,false);
	}
	@Override
	public void freeTest(){
		// Assigns a fresh list, so a reference taken earlier is left with its previous contents.
		zfsNfs3IOPSByOpsDDArrayList = new ArrayList();
	}

	@Override
	public void debugComputeMeasures(Hashtable measures,boolean test) {

		String backTimeStamp = null;
		long counterAsLong = (long)(counter);
		double avgNfs3IOPsUsage = -5;
		double maxNfs3ByOpsIOPsUsage = -5;
		try {
			if(isFirstTime){
				// E.g. a measurePeriod of 300000 gives a 300.0 second window on the first run.
				counter = measurePeriod/1000.0;

				printOut("[debugComputeMeasures] :"+"First time collected time for statistics "+counter+" seconds from back time");
				isFirstTime = false;
				
			}else{	
				counter = timeSinceLastTest;

				printOut("[debugComputeMeasures] :"+"After first time collected time for statistics "+counter+" seconds from back time");
			}
			// A zero or negative window returns before any query.
			if(counter <= 0){
				logMessage = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			// Truncates toward zero, e.g. 120.9 seconds becomes 120.
			long periodSecond = (long)counter;

			backTimeStamp = getOracleZFSLastMeasurementTime(counter);
			printOut("[debugComputeMeasures] :"+"Back time for NFS3 :"+backTimeStamp);
			
			// A null or blank timestamp stops the run, so neither dataset is queried.
			if(backTimeStamp == null || backTimeStamp.trim().length() == 0){
				logMessage = "[debugComputeMeasures] :back time value  is null or empty for the  "+targetHost+",So returning";
				printOut(logMessage);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}

			/**To get Average ZFS  nfs3 operations */
			avgNfs3IOPsUsage =getOracleZFSGetDataSetInfo("NFS3 Operations", "nfs3" + "." + "ops", backTimeStamp, periodSecond);
			/**To Get Top numDDMessages  ZFS  nfs3 operations by operation */
			zfsNfs3IOPSByOpsDDArrayList = getOracleZFSStatisticsUsageBy("nfs3.ops[op]", "NFS3 Operations by operation", backTimeStamp, periodSecond, numDDMessages);
			/** To Get Maximum operation based on IOPs from the arraylist */
			maxNfs3ByOpsIOPsUsage = getMaxValueForUtilFromArrayListFirstElement(zfsNfs3IOPSByOpsDDArrayList);
			
			// Measure order is fixed: index 0 is the average, index 1 the maximum.
			ArrayList measureArrayList = new ArrayList();
			//0 avgNfs3IOPsDuringSelectedTime value.	
			measureArrayList.add(new Double(avgNfs3IOPsUsage));
			//1 zfsNfs3IOPSopsMax value.	
			measureArrayList.add(new Double(maxNfs3ByOpsIOPsUsage));
			if(!test) addNewMeasure(measureArrayList);
			
			printOut("[debugComputeMeasures] :MeasureArrayList :"+measureArrayList);
			printOut("[debugComputeMeasures] :measureList size= "+measureArrayList.size());

			printOut("[debugComputeMeasures] :Average NFS3 Operations  :"+avgNfs3IOPsUsage);
			printOut("[debugComputeMeasures] :Maximum NFS3 Operations by operation  :"+ maxNfs3ByOpsIOPsUsage);
			printOut("[debugComputeMeasures] :Top "+numDDMessages+" NFS3 Operations by operation   :"+zfsNfs3IOPSByOpsDDArrayList);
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

		OraZFSNFS3StTest zfsStTestObj = new OraZFSNFS3StTest(args);
		zfsStTestObj.debugComputeMeasures(new Hashtable(),true);
	}
}
