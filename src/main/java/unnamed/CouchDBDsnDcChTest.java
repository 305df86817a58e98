/*
 * Reports the design-doc cache section of a CouchDB status snapshot, read from Status_Metrics /
 * DB_Design_Doc_Cache as misses, hits and hitrate. Misses and hits become
 * perSecCalc(getDiff(current, previous)) against the values kept in prevList, while hitrate is
 * passed through as read. The flow matches the other CouchDBBase monitors: collect, look up the
 * reportingName:targetHost:portNo snapshot, compute, then keep a copy of this call's readings for
 * the next one.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CouchDBDsnDcChTest extends CouchDBBase
{
   	/**
   	 * Holds misses, hits and hitrate from the last completed call. Only indices 0 and 1 are read
   	 * back as a baseline.
   	 */
   	public ArrayList prevList = new ArrayList();
   	
    public  CouchDBDsnDcChTest(String[] args)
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
		 	 // This early return leaves prevList unchanged, so the next rates are taken against
		 	 // the last good readings.
		 	 return;
		    }
			if(data != null && data.size()>0 ){
				if(data.containsKey("Status_Metrics")) {
					statusMetrics = new Hashtable();
	  					  statusMetrics = (Hashtable) data.get("Status_Metrics");
						  if(statusMetrics != null && statusMetrics.size()>0 ) {
						  	if(statusMetrics.containsKey("DB_Design_Doc_Cache")) {
						  		dbList = (ArrayList)statusMetrics.get("DB_Design_Doc_Cache");
						  	}
						  }
				}
				// At least three entries are needed. A shorter list throws from get(1) or get(2),
				// which the catch block logs, and prevList keeps its old contents.
				if(dbList != null && dbList.size()>0 ) {
					double misses = dbList.get(0).doubleValue();
					double hits = dbList.get(1).doubleValue();
					double hitrate = dbList.get(2).doubleValue();
					currList.add(new Double(misses));
					currList.add(new Double(hits));
					currList.add(new Double(hitrate));
				}
			}
			printOut(" currList :" + currList);
			printOut(" prevList :" + prevList);
		 	if(currList !=null && currList.size()>0 ) {
				// 0 is misses,1 is hits,2 is hitrate
				double misses = ( (Double) currList.get(0)).doubleValue();
				double hits= ((Double) currList.get(1)).doubleValue();
				double hitrate = ((Double) currList.get(2)).doubleValue();
		 		 if(prevList != null && prevList.size()>0) {
					
					double prev0 = ((Double)prevList.get(0)).doubleValue();
					double prev1 = ((Double)prevList.get(1)).doubleValue();
					// Only the two counters are differenced. For example, with prevList [4.0,
					// 90.0, ...] and current misses 6.0 and hits 110.0, getDiff(6.0, 4.0) and
					// getDiff(110.0, 90.0) go through perSecCalc, and hitrate is appended
					// unchanged as the third entry.
					double c0 = perSecCalc(getDiff(misses,prev0));
					double c1 = perSecCalc(getDiff(hits,prev1));
			
  					 ArrayList measureList = new ArrayList();
					measureList.add(new Double(c0));
					measureList.add(new Double(c1));
					measureList.add(new Double(hitrate));
					if(!dryRun)addNewMeasure(measureList);
		 			printOut(logPrefix + " measureList :" + measureList);
		 		 } else {
  					 // On the first sample the two rates are filled with -5 but the real hitrate
  					 // is still sent. This branch always yields three entries and ignores
  					 // measureCount, and addNewMeasure is called even in a dry run.
  					 ArrayList measureList = new ArrayList();
					 measureList.add(new Double(-5.0D));
					 measureList.add(new Double(-5.0D));
					 measureList.add(new Double(hitrate));
					 addNewMeasure(measureList);
					 printOut(logPrefix + " measureList :" + measureList);
				 }
			}
			// Cloning an empty currList resets the baseline, so after a call with no cache metrics
			// the next call takes this -5 branch again.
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
	
	/**
	 * Runs forever, computing every three seconds with dryRun true, and swallows sleep
	 * interruptions.
	 */
	public static void main(String[] args) {
		 CouchDBDsnDcChTest monitor = new CouchDBDsnDcChTest(args);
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
