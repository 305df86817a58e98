/*
 * Samples eight distributed-cache performance counters per instance through EgJNIUtil and reports
 * one eight-value list per instance through addNewMeasure. Cumulative counts are turned into
 * per-run differences against prevTableHash, which carries each run's values into the next call.
 * The first successful call only stores this baseline and reports nothing. -5.0 marks any value
 * that could not be read or derived.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SPCacheTest extends GenericTest {

  private static String object = "Sharepoint Distributed Cache Counters";  
  /**
   * Counter order fixes the list positions 0 to 7 that computeMeasures reads and reports.
   */
  private static String[] counters = {"Cache Data Transferred Per Sec",
	  								   "Cache Hit Count",
	  								   "Cache Hit Ratio",
	  								   "Cache Miss Count",
	  								   "Cache Read Requests per sec",
									   "Cache Write Requests per sec",
									   "Total Cache Read Requests",
									   "Total Cache Write Requests" };

  /**
   * Created lazily on the first agent-based call; stopTest sets it back to null so the next call
   * makes a new one.
   */
  private EgJNIUtil egPerfUtil = null;
  private boolean firstTime = true;
  /**
   * Per-instance value lists from the previous call, keyed by the instance name as discovered.
   */
  private Hashtable prevTableHash = new Hashtable();


  public SPCacheTest(String args[]) {
    super(args);    
    setMeasureCount(measureCount);
	isNewDynamicInfoTest=true;
  } 

  
  public void computeMeasures(Hashtable htDescription) { 
	try {
      String[] instanceNames = null;
	  double[][] counterValues= null;
	  
	// In agentless mode nothing is sampled, so instanceNames stays null and the else branch below
	// stops the test.
	if(!meAgentless) {
	  instanceNames = EgJNIUtil.discoverInstances(object); 
	  
	  // A failed discovery returns without calling stopTest and leaves prevTableHash unchanged.
	  if(instanceNames==null)
	     return;
	  
      if(egPerfUtil==null) 
        egPerfUtil = new EgJNIUtil();     
      
	  if(instanceNames != null) 
        counterValues = egPerfUtil.getCounterValue(object, instanceNames, counters); 
		
	 }
	 
      ArrayList defaultList = new ArrayList(); 
      Hashtable iTableHash = new Hashtable();
	  
	  if(instanceNames != null && counterValues != null) {
		  // Assumes row i of counterValues belongs to instanceNames[i].
		  for(int i=0; i<instanceNames.length; i++) {
			 int valCount = counterValues[i].length;
			 ArrayList valList = new ArrayList();
 
			 for(int j=0; j<valCount; j++)
				valList.add(new Double(counterValues[i][j]));

			 iTableHash.put(instanceNames[i],valList);
		  }
	  }
	  else { 
		  // Releases the sampler; iTableHash stays empty, so no instance is reported and
		  // prevTableHash is emptied below.
		  stopTest();
		  
		  for(int i=0; i<counters.length; i++)
		    defaultList.add(new Double(-5.0));	
	  }
	  		
	  // the first run only records the counter values used for the deltas
	  if(firstTime) {	  
		prevTableHash = iTableHash;
		firstTime = false;
		return;
	  }  	

	  for(Enumeration e = iTableHash.keys() ; e.hasMoreElements() ;) {
		 String instanceName = null;	   
	         instanceName = (String)e.nextElement(); 	
		 
		 if(instanceName==null || instanceName.length()==0)
		   continue;

	      // The trimmed name is used for the lookups below, while the tables are keyed by the
	      // untrimmed name, so a name with surrounding spaces finds no values and reports all
	      // -5.0.
	      instanceName = instanceName.trim();
		  		  
		  double ccdtpsec = -5.0;
		  double ch_count = -5.0;
		  double ch_ratio = -5.0;
		  double cm_count = -5.0;
		  double cr_rps = -5.0;
		  double cw_rps = -5.0;
		  double cr_req = -5.0;
		  double cw_req = -5.0;
		  
		  double pch_count = -5.0;
		  double pcm_count = -5.0;
		  double pcr_rps = -5.0;
		  double pcw_rps = -5.0;
		  double pcr_req = -5.0;
		  double pcw_req = -5.0;
		  
		  double dch_count = -5.0;
		  double dcm_count = -5.0;
		  double dcr_rps = -5.0;
		  double dcw_rps = -5.0;
		  double dcr_req = -5.0;
		  double dcw_req = -5.0;
		  
		  ArrayList currList = (ArrayList)iTableHash.get(instanceName);
		  
		  // Values are taken only when exactly eight counters came back; otherwise every measure
		  // stays -5.0.
		  if(currList!=null && currList.size()==8) {
		      ccdtpsec = ((Double)(currList.get(0))).doubleValue();
			  ch_count = ((Double)(currList.get(1))).doubleValue();
			  ch_ratio = ((Double)(currList.get(2))).doubleValue();
			  cm_count = ((Double)(currList.get(3))).doubleValue();
			  cr_rps = ((Double)(currList.get(4))).doubleValue();
			  cw_rps = ((Double)(currList.get(5))).doubleValue();
			  cr_req = ((Double)(currList.get(6))).doubleValue();
			  cw_req = ((Double)(currList.get(7))).doubleValue();
		  }

		  ArrayList prevList = null;
		  
		  if(prevTableHash!=null && prevTableHash.containsKey(instanceName)) {		  
		      prevList = (ArrayList)prevTableHash.get(instanceName);
			 
			  if(prevList!=null && prevList.size()==8) {
			      pch_count = ((Double)(prevList.get(1))).doubleValue();
			      pcm_count = ((Double)(prevList.get(3))).doubleValue();
			      pcr_rps = ((Double)(prevList.get(4))).doubleValue();
			      pcw_rps = ((Double)(prevList.get(5))).doubleValue();
				  pcr_req = ((Double)(prevList.get(6))).doubleValue();
			      pcw_req = ((Double)(prevList.get(7))).doubleValue();
			  }
		  }
		  
		  // A difference is taken only when both samples are non-negative: 1200 hits before and
		  // 1350 now give 150. An instance new this run keeps -5.0.
		  if(pch_count >= 0 && ch_count >= 0)  
		     dch_count = ch_count - pch_count;
		  
		  if(pcm_count >= 0 && cm_count >= 0) 
		     dcm_count = cm_count - pcm_count;	

		  // The per-second rates are reported as sampled, but they still require a previous
		  // sample, so they are -5.0 on an instance's first run.
		  if(pcr_rps >= 0 && cr_rps >= 0) 
		     dcr_rps = cr_rps;	
			 
          if(pcw_rps >= 0 && cw_rps >= 0) 
		     dcw_rps = cw_rps;	
			 

          if(pcr_req >= 0 && cr_req >= 0) 
		     dcr_req = cr_req - pcr_req;	
			 
          if(pcw_req >= 0 && cw_req >= 0) 
		     dcw_req = cw_req - pcw_req;	
			 
		  ArrayList finalList = new ArrayList();
		  
		  // Data-transfer rate and hit ratio are reported as sampled, without any previous-sample
		  // check.
		  finalList.add(new Double(ccdtpsec));
		  finalList.add(new Double(dch_count));
		  finalList.add(new Double(ch_ratio));

		  finalList.add(new Double(dcm_count));
		  finalList.add(new Double(dcr_rps));
		  finalList.add(new Double(dcw_rps));			  
		  finalList.add(new Double(dcr_req));
		  finalList.add(new Double(dcw_req));

		  addNewMeasure(instanceName, finalList); 
	  }
	  
	  // The current values become the baseline for the next call, so instances missing this run
	  // lose their baseline.
	  prevTableHash = iTableHash;
	  
	Hashtable iTables = new Hashtable();
    
   } 
   catch(Exception e) {
	   System.out.println("Exception occured while SPCacheTest compute measures calling: "+e);
	   e.printStackTrace();
   }
  } 
  
  /**
   * Stops the sampler and drops it, so the next agent-based computeMeasures creates a new one.
   */
  public void stopTest() {
	  if(egPerfUtil!=null) 
		egPerfUtil.stop(); 
	  
      egPerfUtil = null;
  }
}
