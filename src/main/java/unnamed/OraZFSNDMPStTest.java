/*
 * Reads one NDMP statistics value from the device over a time window and records it, scaled by
 * 1024, as a single measure. The window length comes from measurePeriod on the first run and from
 * timeSinceLastTest afterwards; the isFirstTime and counter fields track this between runs.
 * getNDMPStatisticsData receives that window. A result of exactly one element is recorded, any
 * other non-empty size gives a -5 placeholder, and a null or empty result or a non-positive window
 * returns with only a warning. main runs the same path with test set, so nothing is passed to
 * addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSNDMPStTest extends OracleZFSStorageBase {
	private String logMessage = "";
	private static final int ORACLE_ZFS_STORAGE_NDMP_STATISTICS_MEASURE_COUNT = 1;
	private boolean isFirstTime = true; 
	/**
	 * Holds the window in seconds; the starting 300 is overwritten before the first use.
	 */
	double counter = 300;
	
	public OraZFSNDMPStTest(String[] args) {
		super(args);
	}

	@Override
	public void computeMeasures(Hashtable measures) {		
		debugComputeMeasures(measures,false);
	}

	@Override
	public void debugComputeMeasures(Hashtable measures,boolean test) {
			
		try {
			if(isFirstTime){
				// Divides by 1000.0, e.g. a measurePeriod of 60000 gives a 60.0 second window.
				counter = measurePeriod/1000.0;
				printOut("[debugComputeMeasures] :First time collected time for statistics( "+counter+" seconds back time  - Time format is GMT) :"+startTime);
				isFirstTime = false;
			}else{	
				counter = timeSinceLastTest;
				printOut("[debugComputeMeasures] :After first time collected time for statistics("+counter+" seconds delayed - Time format is GMT) :"+startTime);
			}

			// Keeps a zero or negative window from ever reaching getNDMPStatisticsData.
			if(counter <= 0){
				logMessage = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}
			
			
			// Get the data from device
			ArrayList OracleZfsNDMPArrayList = getNDMPStatisticsData(counter);
			if((OracleZfsNDMPArrayList == null) || (OracleZfsNDMPArrayList.isEmpty() == true) || (OracleZfsNDMPArrayList.size() == 0)){
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}

			printOut("[debugComputeMeasures] :Data :"+OracleZfsNDMPArrayList,debug);


			double ndmpDataRate = 0.00;
			// Only a single-element result is used; a longer list falls to the placeholder branch.
			if(OracleZfsNDMPArrayList.size() == 1){
				//Get the values from the ArrayList,which is filled from the results
				ndmpDataRate  =  ((Double)OracleZfsNDMPArrayList.get(0)).doubleValue();
				
				/**
				 * Scale the ndmp.data.rate value down by 1024.
				 */
				ndmpDataRate = divide(ndmpDataRate, (double)1024);
				ArrayList measureArrayList = new ArrayList();
				//0 ndmpDataRate value.	
				measureArrayList.add(new Double(ndmpDataRate));
				if(!test) addNewMeasure(measureArrayList);
				
				printOut("[debugComputeMeasures] :MeasureArrayList :"+measureArrayList);
				printOut("[debugComputeMeasures] :measureList size= "+measureArrayList.size());
			}else{
				// The placeholder is not passed through divide, so it is recorded as exactly -5.
				ArrayList measureDefErrArrayList = new ArrayList();
				/* Unexpected data: add "-5" as default values */
				for(int i=0;i<ORACLE_ZFS_STORAGE_NDMP_STATISTICS_MEASURE_COUNT;i++){
					measureDefErrArrayList.add(new Double(-5));
				}
				if(!test) addNewMeasure(measureDefErrArrayList);
				
				printOut("[debugComputeMeasures] : adding default MeasureArrayList :"+measureDefErrArrayList);
			}
		}catch(Exception e){
			// Any exception, such as a non-Double element, is logged with its stack trace and no
			// measure is added.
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

		OraZFSNDMPStTest zfsStTestObj = new OraZFSNDMPStTest(args);
		zfsStTestObj.debugComputeMeasures(new Hashtable(),true);
	}
}
