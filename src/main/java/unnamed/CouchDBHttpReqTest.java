/*
 * Turns six values from Status_Metrics / DB_HTTP_REQ_Metrics into measures by applying
 * perSecCalc(getDiff(current, previous)) to each one. Read in order, they are opens, pull and push
 * replication counts, view reads, view timeouts and view errors. The previous readings live in
 * prevList, which every completed call replaces with a copy of its own. A missing snapshot yields
 * a -1 fill of measureCount entries, and a missing baseline yields a -5 fill. computeMeasures
 * reports for real, and main repeats a dry run every three seconds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBHttpReqTest extends CouchDBBase
{
   	/**
   	 * Six readings from the last completed call, in the same order as metricList. It is empty
   	 * before the first sample or after a call without HTTP metrics.
   	 */
   	public ArrayList prevList = new ArrayList();

    public  CouchDBHttpReqTest(String[] args)
    {
    	super(args);
    }

	public void debugComputeMeasures(Hashtable measures,boolean dryRun)
	{
		String logPrefix = "[debugComputeMeasures] ";
		Hashtable databaseMetrics = new Hashtable();
		ArrayList<Double> metricList = new ArrayList();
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
			 	// The return bypasses the prevList copy below, so the next good call still
			 	// compares against the readings from before the gap.
			 	return;
			}
			if(data != null && data.size()>0 ){
				if(data.containsKey("Status_Metrics")) {
					statusMetrics = (Hashtable) data.get("Status_Metrics");
					if(statusMetrics != null && statusMetrics.size()>0 ) {
					  	if(statusMetrics.containsKey("DB_HTTP_REQ_Metrics")) {
							metricList = (ArrayList)statusMetrics.get("DB_HTTP_REQ_Metrics");
						 }
					}
				}
				// The list must hold at least six entries. A shorter one throws partway through
				// and is caught and logged, with currList discarded and prevList unchanged.
				if(metricList != null && metricList.size()>0 ) {
					double opens = metricList.get(0).doubleValue();
					double pullreplcnt = metricList.get(1).doubleValue();
					double pushreplcnt = metricList.get(2).doubleValue();
					double viewReads = metricList.get(3).doubleValue();
					double viewTmo = metricList.get(4).doubleValue();
					double viewErrs= metricList.get(5).doubleValue();
					currList.add(new Double(opens));
  					currList.add(new Double(pullreplcnt));
  					currList.add(new Double(pushreplcnt));
					currList.add(new Double(viewReads));
					currList.add(new Double(viewTmo));
					currList.add(new Double(viewErrs));
				}
			}
			printOut(" currList :" + currList);
			printOut(" prevList :" + prevList);
		 	if(currList !=null && currList.size()>0 ) {
				 if(prevList != null && prevList.size()>0) {
					// Current values go through getDoubleVal, while previous values are unboxed
					// directly with doubleValue. Both lists hold Double objects built above.
					double curr0 = getDoubleVal((Double) currList.get(0));
					double curr1 = getDoubleVal((Double) currList.get(1));
					double curr2 = getDoubleVal((Double) currList.get(2));
					double curr3 = getDoubleVal((Double) currList.get(3));
					double curr4 = getDoubleVal((Double) currList.get(4));
					double curr5 = getDoubleVal((Double) currList.get(5));




					double prev0 = ((Double)prevList.get(0)).doubleValue();
  					double prev1 = ((Double)prevList.get(1)).doubleValue();
  					double prev2 = ((Double)prevList.get(2)).doubleValue();
  					double prev3 = ((Double)prevList.get(3)).doubleValue();
  					double prev4 = ((Double)prevList.get(4)).doubleValue();
  					double prev5 = ((Double)prevList.get(5)).doubleValue();
					// Each index pairs with the same index in prevList. For example, opens going
					// from 50.0 to 80.0 gives perSecCalc(getDiff(80.0, 50.0)) as the first of the
					// six measures.
					double c0 = perSecCalc(getDiff(curr0,prev0));
					double c1 = perSecCalc(getDiff(curr1,prev1));
					double c2 = perSecCalc(getDiff(curr2,prev2));
					double c3 = perSecCalc(getDiff(curr3,prev3));
					double c4 = perSecCalc(getDiff(curr4,prev4));
					double c5 = perSecCalc(getDiff(curr5,prev5));
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(c0));
					measureList.add(new Double(c1));
					measureList.add(new Double(c2));
					measureList.add(new Double(c3));
					measureList.add(new Double(c4));
					measureList.add(new Double(c5));
					if(!dryRun) addNewMeasure(measureList);
		 			printOut(logPrefix + " measureList :" + measureList);
		 		 } else {
					// first sample: no previous values to compute rates from
					ArrayList measureList = new ArrayList();
					// Both fill branches call addNewMeasure whether or not dryRun is set. Only the
					// rate list above is held back in a dry run.
					for(int i= 0 ;i< measureCount;i++) {
						measureList.add(new Double(-5.0D));
					}
					addNewMeasure(measureList);
		 			printOut(logPrefix + " measureList :" + measureList);
				 }
			}
			// An empty currList empties the baseline here, so the call after a metrics gap reports
			// -5 instead of rates.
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

   			// Runs the shared path with dryRun false, so computed rates reach addNewMeasure.
   			debugComputeMeasures(measures,false);
   	}

	public static void main(String[] args) {
		 CouchDBHttpReqTest monitor = new CouchDBHttpReqTest(args);
		 int i = 0;
		 while(true) {
		 	i +=1;
			try{
				// Interruptions are swallowed, so the loop only stops with the process, and each
				// pass uses a fresh, empty measures table.
				Thread.sleep(3000);
			}
			catch(Exception e){}
			monitor.debugComputeMeasures(new Hashtable(),true);
		 }
	}

}
