/*
 * Converts the two numbers stored under Status_Metrics / DB_Document_IO_Metrics into measures by
 * pairing each reading with the one kept in prevList from the previous call. Each pass fills in
 * the snapshot keyed reportingName:targetHost:portNo and then reports one of three things:
 * perSecCalc(getDiff(current, previous)) for reads and writes, a -5 fill on the first sample, or a
 * -1 fill when no snapshot exists. computeMeasures runs it for real, and main polls it every three
 * seconds with dryRun set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBDocIOTest extends CouchDBBase
{
   	/**
   	 * Baseline from the last completed call, with reads at index 0 and writes at index 1. It is
   	 * empty before the first sample and after any call that found no metrics.
   	 */
   	public ArrayList prevList = new ArrayList();

    public  CouchDBDocIOTest(String[] args)
    {
    	super(args);
    }

	public void debugComputeMeasures(Hashtable measures, boolean dryRun)
	{
		String logPrefix = "[debugComputeMeasures] ";
		Hashtable databaseMetrics = new Hashtable();
		ArrayList<Double> dbList = new ArrayList();

		try
		{
			collectCouchDbMetrics();
			Hashtable metricHashtable = new Hashtable();

			ArrayList currList = new ArrayList();
		    Hashtable statusMetrics;
		    Hashtable data = getData(reportingName + ":" + targetHost + ":" + portNo);
			if(data == null) {
				// no data available: report -1 for every measure
				ArrayList measureList = new ArrayList();
				for(int i= 0 ;i< measureCount;i++) {
					measureList.add(new Double(-1.0D));
				}
				addNewMeasure(measureList);
				putErrorMessageToLogfile(logPrefix + " Data from getData() is null");
			 	// Returning here skips the prevList update at the end, so the last good readings
			 	// stay as the baseline.
			 	return;
			}
			if(data != null && data.size()>0 ){
					if(data.containsKey("Status_Metrics")) {
	  					  statusMetrics = (Hashtable) data.get("Status_Metrics");
						  if(statusMetrics != null && statusMetrics.size()>0 ) {
						  	if(statusMetrics.containsKey("DB_Document_IO_Metrics")) {
						  		dbList = (ArrayList)statusMetrics.get("DB_Document_IO_Metrics");
						  	}
						  }
					}
					// A list with fewer than two entries makes get(1) throw, and the catch block
					// logs it without touching prevList. If the section or key is missing,
					// currList stays empty and nothing is reported.
					if(dbList != null && dbList.size()>0) {
						double reads = dbList.get(0).doubleValue();
						double writes = dbList.get(1).doubleValue();
	  					currList.add(new Double(reads));
	  					currList.add(new Double(writes));
					}
			}
			printOut(" currList :" + currList);
			printOut(" prevList :" + prevList);
		 	if(currList !=null && currList.size()>0 ) {
		 		 if(prevList != null && prevList.size()>0) {
					double prevReads = ((Double)prevList.get(0)).doubleValue();
					double prevWrites = ((Double)prevList.get(1)).doubleValue();
					double currReads = ((Double)currList.get(0)).doubleValue();
					double currWrites = ((Double)currList.get(1)).doubleValue();

					// Example: with prevList [100.0, 30.0] and currList [160.0, 40.0],
					// getDiff(160.0, 100.0) and getDiff(40.0, 30.0) each go through perSecCalc.
					// The list has two entries whatever measureCount is.
					double cReads = perSecCalc(getDiff(currReads,prevReads));
					double cWrites = perSecCalc(getDiff(currWrites,prevWrites));

  					ArrayList measureList = new ArrayList();
					measureList.add(new Double(cReads));
					measureList.add(new Double(cWrites));
					if(!dryRun) addNewMeasure(measureList);
		 			printOut(logPrefix + " measureList :" + measureList);
		 		 } else {
					// first sample: no previous values to compute rates from
					ArrayList measureList = new ArrayList();
					for(int i= 0 ;i< measureCount;i++) {
						measureList.add(new Double(-5.0D));
					}
					// Unlike the rate branch, this fill reaches addNewMeasure whether or not
					// dryRun is set.
					addNewMeasure(measureList);
					System.out.println(" measureList :" + measureList);
				 }
			}
			// This runs even when currList is empty, so a call without metrics clears the baseline
			// and the next good call reports the -5 fill instead of a rate.
			prevList = (ArrayList)currList.clone();
		}
	    catch (Exception e)
	    {
			e.printStackTrace();
			putErrorMessageToLogfile(logPrefix + " Exception while uploading targetHost:" + reportingName + ":" + targetHost + ":" + portNo + e.toString());
		}
	}
	public void computeMeasures(Hashtable measures)
	{
		debugComputeMeasures(measures,false);
    }

	public static void main(String[] args) {
		 CouchDBDocIOTest monitor = new CouchDBDocIOTest(args);
		 int i = 0;
		 while(true) {
		 	i +=1;
			try{
				// Interruptions are ignored, so the loop polls until the process ends. Because
				// dryRun is true, computed rates never reach addNewMeasure.
				Thread.sleep(3000);
			}
			catch(Exception e){}
			monitor.debugComputeMeasures(new Hashtable(),true);
		 }
	}


}
