/*
 * Samples thirteen MSExchangeIS virus-scan performance counters through EgJNIUtil and reports
 * eleven measures on each computeMeasures call. In perfmon mode the counters are read against the
 * host's NetBIOS name; otherwise they are read locally when the agent is not agentless. The
 * counter reader is created on first use and reused, and stopTest discards it. Cumulative counters
 * become per-interval deltas against readings kept in the prev_ fields, and those deltas give four
 * percentages. The queue length and six per-second counters are reported as read, and -5 marks a
 * measure with no usable reading.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class  XchgVirusScanTest extends GenericTest {

	/**
	 * Created on the first computeMeasures call that needs it and reused afterwards; stopTest sets
	 * it back to null so the next call builds a fresh one.
	 */
	EgJNIUtil egPerfUtil = null;
	
	

	private static final String perfmonObj = "MSExchangeIS";

	/**
	 * computeMeasures reads the returned values by index, so the order here fixes the meaning:
	 * index 0 is the queue length, 1 to 6 are cumulative totals and 7 to 12 are per-second rates.
	 * The length must equal numCounters.
	 */
	private static final String[] perfmonCounters = {
		"Virus Scan Queue Length",
		"Virus Scan Files Cleaned",
		"Virus Scan Files Scanned",
		"Virus Scan Files Quarantined",
		"Virus Scan Messages Cleaned",
		"Virus Scan Messages Processed",
		"Virus Scan Messages Quarantined",
		"Virus Scan Files Cleaned/sec",
		"Virus Scan Files Scanned/sec",
		"Virus Scan Files Quarantined/sec",
		"Virus Scan Messages Cleaned/sec",
		"Virus Scan Messages Processed/sec",
		"Virus Scan Messages Quarantined/sec"		
		};
		
	private static final int numMeasures = 11;
	private static final int numCounters = 13;
	/**
	 * Last raw reading of each cumulative counter, with -1 meaning none yet. On the first run
	 * every delta stays -5, so the four percentages come out as 0.
	 */
	private double prev_scan_files_cleaned = -1;
	private double prev_scan_files_scanned = -1;
	private double prev_virus_files_quarantined = -1;
	private double prev_scan_messages_cleaned = -1;
	private double prev_scan_messages_processed = -1;
	private double prev_scan_messages_quarantined = -1;
	
	
	public XchgVirusScanTest(String[] args) {
		super(args);
		this.setMeasureCount(numMeasures);
		isDynamicInfoTest = true;
		
	}

		
	public void computeMeasures(Hashtable params){
		
		/** Initialize the EgJNIUtil instance only when the computeMeasures mehtod is called first time. 
		 * If it is an agentless test, then JNI call should be at the remote host, so instantiation 
		 * should not be done inside the agent process
		 * when computeMeasures mehtod is called every iteration, we use same EgJNIUtil instance.
		 */
		if (isPerfmon){	
					// In perfmon mode the counters are read by NetBIOS name, so without one the
					// test records the error, stops and reports nothing.
					if(nbtName == null){
							errorMsg = "XChgVirusScanTest : Failed to get the NETBios name for  "+targetHost;
							setErrorMessage(errorMsg);
							stopTest();
							return;
					}	
						
					if(egPerfUtil == null){						
						EgJNIUtil.isHostAvailable(nbtName);
						egPerfUtil = new EgJNIUtil();					
					}
			}else{
				// When agentless without perfmon no reader is created and no counters are read, so
				// counterValues stays null and the length check below stops the test.
				if (meAgentless == false)   {					
					if(egPerfUtil == null){
						egPerfUtil = new EgJNIUtil();	
					}
				}
			}

		// MEASURE VALUES
		double[] counterValues=null;
		double[] measureVals=null;
		double[] counterVals=null;		

		if (isPerfmon){
			counterValues = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters, nbtName, "perfmon");
		}
		else
		{
			if (meAgentless == false)   {					
				counterValues = egPerfUtil.getCounterValue(perfmonObj, perfmonCounters);
			}
		}		
					
		// A missing reading, or one whose count differs from perfmonCounters, stops the test and
		// drops the reader, so nothing is reported for this run.
		if ( (counterValues == null) || (counterValues.length != numCounters) )
		{
			this.stopTest();
			return;
		}
		
	
		measureVals     = new double[numMeasures];
		counterVals   = new double[numCounters];
			
		for(int jj=0; jj < numMeasures; jj++) 
		{
			measureVals[jj] = -5;
		}
				
		for(int jj=0; jj < numCounters; jj++) 
		{
			// Deltas keep -5 unless both the current and previous readings are non-negative; the
			// percentage checks below treat a -5 denominator as no data.
			counterVals[jj] = -5;
		}
		
		//Copy the queue length to counterVals
		counterVals[0] = counterValues[0];			//Virus Scan Queue Length
		
		// M[0] = Virus Scan Queue Length
		measureVals[0] = counterVals[0];
		measureVals[0]=(measureVals[0]>=0)?measureVals[0]:-5;
		
		// D[1] = Virus Scan Files Cleaned
		if ((counterValues[1] >= 0) && (prev_scan_files_cleaned >=0) ) {
			counterVals[1] = counterValues[1] - prev_scan_files_cleaned;			
		}
		// Example: a previous total of 10 and a current 14 give D[1] = 4. The prev field is
		// overwritten even with a negative reading, which leaves the next run's delta at -5.
		prev_scan_files_cleaned = counterValues[1];

		// D[2] = Virus Scan Files Scanned
		if ((counterValues[2] >= 0) && (prev_scan_files_scanned >=0) ) {
			counterVals[2] = counterValues[2] - prev_scan_files_scanned;	
		}
		prev_scan_files_scanned = counterValues[2];

		// M[1] = (D[1]/D[2])*100
		if (counterVals[2] > 0 ) {
			// With D[1] = 4 and D[2] = 40 this gives 4 / 40 * 100 = 10. No files scanned in the
			// interval, or no delta yet, gives 0 rather than a division by zero or by -5.
			measureVals[1] = (counterVals[1] / counterVals[2]) *100;
		}
		else
			measureVals[1] = 0; 

		System.out.println("The Percentage of attachments cleaned D[1] is "+measureVals[1]);
		// A negative percentage, as produced when a total has fallen since the last run, is
		// reported as -5.
		measureVals[1]=(measureVals[1]>=0)?measureVals[1]:-5;
		
		
		//compute the pct_attachments_quarantined M[2] = (D[3]/D[2])*100
		// D[3] : Virus Scan Files Quarantined 
		if ((counterValues[3] >= 0) && (prev_virus_files_quarantined >=0) ) {
			counterVals[3] = counterValues[3] - prev_virus_files_quarantined;	
		}
		prev_virus_files_quarantined = counterValues[3];

		// M[2] = (D[3]/D[2])*100
		if (counterVals[2] > 0 ) {
			// Shares the D[2] denominator with M[1], so both attachment percentages are 0 together
			// when no files were scanned.
			measureVals[2] = (counterVals[3] / counterVals[2]) *100;
		}
		else
			measureVals[2] = 0; 			
		System.out.println("The Percentage of attachments quarantined D[2] is "+measureVals[2]);

		measureVals[2]=(measureVals[2]>=0)? measureVals[2]:-5;
		
		//Computer pct_mails_cleaned M[3]= (D[4]/D[5])*100

		// D[4] : Virus Scan Messages Cleaned 
		if ((counterValues[4] >= 0) && (prev_scan_messages_cleaned >=0) ) {
			counterVals[4] = counterValues[4] - prev_scan_messages_cleaned;	
		}
		prev_scan_messages_cleaned = counterValues[4];

		// D[5] : Virus Scan Messages Processed
		if ((counterValues[5] >= 0) && (prev_scan_messages_processed >=0) ) {
			counterVals[5] = counterValues[5] - prev_scan_messages_processed;	
		}
		prev_scan_messages_processed = counterValues[5];

		// D[6] : Virus Scan Messages Quarantined
		if ((counterValues[6] >= 0) && (prev_scan_messages_quarantined >=0) ) {
			counterVals[6] = counterValues[6] - prev_scan_messages_quarantined;	
		}
		prev_scan_messages_quarantined = counterValues[6];

		// M[3] = (D[4]/D[5])*100
		if (counterVals[5] > 0 ) {
			// Both mail percentages use D[5], messages processed, as the denominator: cleaned
			// (D[4]) here, and quarantined (D[6]) next.
			measureVals[3] = (counterVals[4] / counterVals[5]) *100;
		}
		else
			measureVals[3] = 0; 			
		System.out.println("The Percentage of mails cleaned D[3] is "+measureVals[3]);

		measureVals[3]=(measureVals[3]>=0)?measureVals[3]:-5;

		//M[4] = (D[6]/D[5])*100
		if (counterVals[5] > 0 ) {
			measureVals[4] = (counterVals[6] / counterVals[5]) *100;
		}
		else
			measureVals[4] = 0; 		
		System.out.println("The Percentage of mails quarantined D[4] is "+measureVals[4]);

		measureVals[4]=(measureVals[4]>=0)?measureVals[4]:-5;


		// The per-second counters are already rates, so they are copied as read, without a delta
		// or the negative-to -5 check.
		measureVals[5] = counterValues[7];
		measureVals[6] = counterValues[8];
		measureVals[7] = counterValues[9];
		measureVals[8] = counterValues[10];
		measureVals[9] = counterValues[11];
		measureVals[10] = counterValues[12];	

		
		System.out.println("Current  Virus Scan Queue Length val is : " + counterVals[0]);
		System.out.println("Current  Virus Scan Files Cleaned val is : " + counterVals[1]);
		// Every prev_ field already holds this run's raw reading, so the Previous lines print the
		// current totals.
		System.out.println("Previous Virus Scan Files Cleaned val is : " + prev_scan_files_cleaned);
		
		System.out.println("Current  Virus Scan Files Scanned val is : " + counterVals[2]);
		System.out.println("Previous Virus Scan Files Scanned val is : " + prev_scan_files_scanned);

		System.out.println("Current  Virus Scan Files Quarantined val is : " + counterVals[3]);
		System.out.println("Previous Virus Scan Files Quarantined val is : " + prev_virus_files_quarantined);

		System.out.println("Current  Virus Scan Messages Cleaned val is : " + counterVals[4]);
		System.out.println("Previous Virus Scan Messages Cleaned val is : " + prev_scan_messages_cleaned);

		System.out.println("Current  Virus Scan Messages Processed val is : " + counterVals[5]);
		System.out.println("Previous Virus Scan Messages Processed val is  : " + prev_scan_messages_processed);

		System.out.println("Current  Virus Scan Messages Quarantined val is : " + counterVals[6]);
		System.out.println("Previous Virus Scan Messages Quarantined val is : " + prev_scan_messages_quarantined);

		System.out.println("Virus_scan_queue_length value is : " + measureVals[0]);
		System.out.println("Pct_attachments_cleaned value is : " + measureVals[1]);
		System.out.println("pct_attachments_quarantined value is : " + measureVals[2]);
		System.out.println("pct_mails_cleaned value is : " + measureVals[3]);
		System.out.println("pct_mails_quarantined value is : " + measureVals[4]);

		System.out.println("Number of Virus Scan Files Cleaned/Sec is : " + measureVals[5]);
		System.out.println("Number of Virus Scan Files Scanned/Sec is : " + measureVals[6]);
		System.out.println("Number of Virus Scan Files Quarantined/Sec is : " + measureVals[7]);
		System.out.println("Number of Virus Scan Messages Cleaned/Sec is : " + measureVals[8]);
		System.out.println("Number of Virus Scan Messages Processed/Sec is : " + measureVals[9]);
		System.out.println("Number of Virus Scan Messages Quarantined/sec is : " + measureVals[10]);


		// Values are added in index order, and addNewMeasure receives them as one list of eleven.
		ArrayList mlist = new ArrayList();
			
		for(int ll=0; ll< measureVals.length; ll++)	{
			mlist.add(new Double(measureVals[ll]));
		}			
		
		addNewMeasure(mlist);

	}
	
	/**
	 * Stops the counter reader if there is one and drops it, so a later computeMeasures call
	 * creates a new one.
	 */
	public void stopTest() {
		if (egPerfUtil != null)		{
				egPerfUtil.stop();
		}
		egPerfUtil = null;
	}
	
	
	/**
	 * Runs a single collection with an empty parameter table. With no previous readings, its four
	 * percentages are 0.
	 */
	public static void main(String[] args) throws InterruptedException {
		
		XchgVirusScanTest test = new  XchgVirusScanTest(args);
		Hashtable ht = new  Hashtable();

		test.computeMeasures(ht);

	}

	
}
