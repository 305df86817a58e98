/*
 * Collects one HTTP statistics value from the storage device and records it as a single measure
 * per run. computeMeasures calls debugComputeMeasures with test off; main calls it with test on,
 * which logs results but never calls addNewMeasure. Each run first sets a look-back window in
 * seconds, passes it to getHTTPStatisticsData, then records the sole returned value, or a -5
 * placeholder when the list size is not one. The isFirstTime and counter fields carry state
 * between runs: the first run uses measurePeriod and later runs use timeSinceLastTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class OraZFSHTTPStTest extends OracleZFSStorageBase {
	private String logMessage = "";
	private static final int ORACLE_ZFS_STORAGE_HTTP_STATISTICS_MEASURE_COUNT = 1;
	/**
	 * Cleared after the first run, which switches the window source from measurePeriod to
	 * timeSinceLastTest.
	 */
	private boolean isFirstTime = true; 
	double counter = 300;

	public OraZFSHTTPStTest(String[] args) {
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
				// Divides by 1000.0, e.g. a measurePeriod of 300000 gives a 300.0 second window.
				counter = measurePeriod/1000.0;
				printOut("[debugComputeMeasures] :First time collected time for statistics( "+counter+" seconds back time  - Time format is GMT) :"+startTime);
				isFirstTime = false;
			}else{	
				counter = timeSinceLastTest;
				printOut("[debugComputeMeasures] :After first time collected time for statistics("+counter+" seconds delayed - Time format is GMT) :"+startTime);
			}

			// A zero or negative window, e.g. a timeSinceLastTest of 0, ends the run with a
			// warning and adds no measure.
			if(counter <= 0){
				logMessage = "[debugComputeMeasures] :Counter value is zero or negative for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}

			// Get the data from device
			ArrayList OracleZfsHTTPArrayList = getHTTPStatisticsData(counter);
			// A null or empty result adds nothing, not even the -5 placeholder.
			if((OracleZfsHTTPArrayList == null) || (OracleZfsHTTPArrayList.isEmpty() == true) || (OracleZfsHTTPArrayList.size() == 0)){
				logMessage = "[debugComputeMeasures] :command output null or size is zero or empty for "+targetHost+",So returning";
				printOut(logMessage,debug);
				putWarningMessageToLogfile(logMessage);
				logMessage="";
				return;
			}

			printOut("[debugComputeMeasures] :Data :"+OracleZfsHTTPArrayList,debug);
			
			double httpMaxReqPerSecond = 0.00;
			// Exactly one value is expected; any other non-empty size goes to the placeholder
			// branch, so the measure list still has one entry.
			if(OracleZfsHTTPArrayList.size() == 1){
				//Get the values from the ArrayList,which is filled from the results
				httpMaxReqPerSecond =  ((Double)OracleZfsHTTPArrayList.get(0)).doubleValue();
				
				ArrayList measureArrayList = new ArrayList();
				//0 This value is represents http.maxreqpersecond value.	
				measureArrayList.add(new Double(httpMaxReqPerSecond));
				
				//Add new measure
				if(!test) addNewMeasure(measureArrayList);
				
				printOut("[debugComputeMeasures] :MeasureArrayList :"+measureArrayList);
				printOut("[debugComputeMeasures] :measureList size= "+measureArrayList.size());
			}else{
				ArrayList measureDefErrArrayList = new ArrayList();
				/* Unexpected data: add "-5" as default values */
				for(int i=0;i<ORACLE_ZFS_STORAGE_HTTP_STATISTICS_MEASURE_COUNT;i++){
					measureDefErrArrayList.add(new Double(-5));
				}
				
				//Add new measure
				if(!test) addNewMeasure(measureDefErrArrayList);	
				
				printOut("[debugComputeMeasures] : adding default MeasureArrayList :"+measureDefErrArrayList);
			}

		}catch(Exception e){
			// Any failure, such as an element that is not a Double, is logged with its stack trace
			// and the run ends without a measure.
			logMessage = "[debugComputeMeasures] :Exception occured ";
			printOutStackTrace(logMessage,e);
			logMessage="";
		}
	}

	public static void main(String args[]){
		for(int i=0;i<args.length;i++ ){		
			if(args[i].equalsIgnoreCase("-password")){
				// Replaces the value after the first -password flag with the result of
				// EgCrypt.decrypt before the arguments reach the constructor.
				args[i+1] = EgCrypt.decrypt(args[i+1]);
				break;}                                  
		}

		OraZFSHTTPStTest zfsStTestObj = new OraZFSHTTPStTest(args);
		zfsStTestObj.debugComputeMeasures(new Hashtable(),true);
	}
}
