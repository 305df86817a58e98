/*
 * Reports the two values under Status_Metrics / DB_Exception_Metrics as getDiff(current, previous)
 * per call. Unlike the sibling monitors, it does not apply perSecCalc. It keeps the last readings
 * in prevList, sends a -5 fill when there is no baseline, and sends a -1 fill when the
 * reportingName:targetHost:portNo snapshot is absent. computeMeasures is the live entry point, and
 * main is a three-second dry-run loop.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBFileExpTest extends CouchDBBase
{
    /**
     * Last readings: file exceptions at index 0, doc exceptions at index 1. This field has package
     * access, unlike the public prevList fields in the sibling monitors.
     */
    ArrayList prevList = new ArrayList();

    public  CouchDBFileExpTest(String[] args)
    {
    	super(args);
    }

    public void debugComputeMeasures(Hashtable measures,boolean dryRun)
    {
    	  String logPrefix = "[debugComputeMeasures] ";
    	   try{
		      Hashtable statusMetrics;
		      Hashtable metricHashtable;
	    	  collectCouchDbMetrics();
		      metricHashtable = new Hashtable();
		      Hashtable data = getData(reportingName + ":" + targetHost + ":" + portNo);
		      ArrayList<Double> dbList = new ArrayList();
		      ArrayList currList = new ArrayList();
		      if(data == null) {
		 		// no data available: report -1 for every measure
		 		ArrayList measureList = new ArrayList();
		 		for(int i= 0 ;i< measureCount;i++) {
		 	   		measureList.add(new Double(-1.0D));
		 		}
		       	addNewMeasure(measureList);
		 		putErrorMessageToLogfile(logPrefix + " Data from getData() is null");
		 		// Leaving here keeps prevList as it was, so a gap in data does not reset the
		 		// baseline.
		 		return;
		      }
	    	  if(data != null && data.size()>0 ){
				if(data.containsKey("Status_Metrics")) {
					statusMetrics = new Hashtable();
  					  statusMetrics = (Hashtable) data.get("Status_Metrics");
					  if(statusMetrics != null && statusMetrics.size()>0 ) {
					  	if(statusMetrics.containsKey("DB_Exception_Metrics")) {
					  		dbList = (ArrayList)statusMetrics.get("DB_Exception_Metrics");
					  	}
					  }
				}
				// If the list has fewer than two entries, get(1) throws into the catch block and
				// prevList is not replaced. A snapshot without this key leaves currList empty.
				if(dbList != null && dbList.size()>0 ) {
					double fileexptn = dbList.get(0).doubleValue();
					double docexptn = dbList.get(1).doubleValue();
					currList.add(new Double(fileexptn));
					currList.add(new Double(docexptn));
				}
			}
			printOut(" currList :" + currList);
			printOut(" prevList :" + prevList);
			if(currList !=null && currList.size()>0 ) {
				 if(prevList != null && prevList.size()>0) {
					double prev0 = ((Double)prevList.get(0)).doubleValue();
  					double prev1 = ((Double)prevList.get(1)).doubleValue();
					double curr0 = ((Double)currList.get(0)).doubleValue();
  					double curr1 = ((Double)currList.get(1)).doubleValue();
					// Raw differences with no per-second step. For example, prevList [2.0, 5.0]
					// and currList [3.0, 5.0] give getDiff(3.0, 2.0) and getDiff(5.0, 5.0) as the
					// two measures.
					double c0 = getDiff(curr0,prev0);
					double c1 = getDiff(curr1,prev1);
					ArrayList measureList = new ArrayList();
					measureList.add(new Double(c0));
					measureList.add(new Double(c1));
					if(!dryRun) addNewMeasure(measureList);
		 			printOut(logPrefix + " measurelist " + measureList);
		 		 } else {
					 // first sample: no previous values to compute differences from
  					 ArrayList measureList = new ArrayList();
					 for(int i= 0 ;i< measureCount;i++) {
					 	measureList.add(new Double(-5.0D));
					 }
					 // The fill has measureCount entries and is sent to addNewMeasure even when
					 // dryRun is true.
					 addNewMeasure(measureList);
		 			printOut(logPrefix + " measurelist " + measureList);
				 }
			}
			// Replaced even when currList is empty, which makes the next good call a first sample
			// again.
			prevList = (ArrayList)currList.clone();
    	   }
    	   catch (Exception e){
	    		e.printStackTrace();
		 		putErrorMessageToLogfile(logPrefix + " Exception while uploading targetHost:" + reportingName + ":" + targetHost + ":" + portNo + e.toString());
    	   }	   
    }  
    public void computeMeasures(Hashtable measures)
    {
   	    // Same path with dryRun false, so computed differences are passed to addNewMeasure.
   	    debugComputeMeasures(measures,false);
   }

	public static void main(String[] args) {
		 CouchDBFileExpTest monitor = new CouchDBFileExpTest(args);
		 int i = 0;
		 while(true) {
		 	i +=1;
			try{
				Thread.sleep(3000);
			}
			catch(Exception e){}
			monitor.debugComputeMeasures(new Hashtable(),true);
		 }
	}	
}
