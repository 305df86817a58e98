/*
 * Samples ten counters for every instance of one performance object and reports one row per
 * instance. Only the local (non-agentless) path reads anything: instances are discovered, then
 * values[i] holds the counters of instances[i]. The first call only stores the readings as a
 * baseline. Each later call reports six cumulative counters as the change since the previous call
 * and the other four as read. It then keeps the current readings in prevTableHash as the next
 * baseline.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class SPSubmissionTest extends GenericTest {
    private static String object="Search Submission Service";
    /**
     * Order fixes the indexes used below. Indexes 0, 3, 4, 5, 6 and 7 (aborted sessions, callbacks
     * total, client polls, client submits, documents skipped, documents timed out) are turned into
     * deltas.
     */
    private static final String counters[] = {
		    "# Aborted Sessions",
		    "# Active Sessions",
		    "# Callbacks Available",
		    "# Callbacks Total",
		    "# Client Polls",
		    "# Client Submits",
		    "# Documents Skipped",
		    "# Documents Timed Out",
		    "# Flows Used For Feeding",
		    "# Pending Items"


    };
    private EgJNIUtil egPerfUtil = null;
    /**
     * True until the first call stores a baseline. A failed first call still clears it, leaving an
     * empty baseline.
     */
    private boolean firstTime = true;
    
    private Hashtable prevTableHash =  new Hashtable();
   
	/** Creates new SPSubmissionTest */
    public SPSubmissionTest(String args[])
    {
        super(args);
            setMeasureCount(measureCount);
			isNewDynamicInfoTest=true;
    }

    public void computeMeasures(Hashtable pkgsTable)
    {         
        try
        {
           double values[][]=null;
		   String [] instances=null;
           if(!meAgentless) {
                 // No discovered instance ends the call with no rows and no change to the
                 // baseline.
                 instances=EgJNIUtil.discoverInstances(object);
                 if(instances==null)
                     return;
                 if (egPerfUtil == null) 
								egPerfUtil = new EgJNIUtil();
                 if(instances!=null)
					values = egPerfUtil.getCounterValue(object,instances,counters);
				
             }
           ArrayList alTime = new ArrayList();
           
           Hashtable hashTable1 = new Hashtable();
           // In agentless mode both stay null, so the table stays empty, the utility is stopped
           // and no row is reported.
           if(instances!=null && values!=null) {
                for(int i=0;i<instances.length;i++){
					int size=values[i].length;
					alTime = new ArrayList();
					for (int j=0;j<size;j++){
						alTime.add(new Double(values[i][j]));
					}
						hashTable1.put(instances[i],alTime);
				}
           } else {
               stopTest();
			   for(int i=0;i<counters.length;i++) {
					alTime.add(new Double(-5.0));
			   }
            }
				
            if (firstTime) {
                prevTableHash = hashTable1;
                firstTime = false;
                return;
            }
           Enumeration keys = hashTable1.keys();
           while(keys.hasMoreElements()){
               String key = null;
               key = (String)keys.nextElement();
               if(key==null || key.length()==0)
                      continue;
               // Later lookups use the trimmed key, so a name with surrounding spaces finds no
               // readings and reports -5.0 throughout.
               key=key.trim();
               
               double v1 = -5.0;
		       double v2 = -5.0;
		       double v3 = -5.0;
		       double v4 = -5.0;
		       double v5= -5.0;
		       double v6 = -5.0;
		       double v7 = -5.0;
		       double v8 = -5.0;
		       double v9 = -5.0;
		       double v10 = -5.0;
			   double d_v1= -5.0;
			   double d_v2= -5.0;
			   double d_v3= -5.0;
			   double d_v4= -5.0;
			   double d_v5= -5.0;
			   double d_v6= -5.0;
			   double d_v7= -5.0;
			   double d_v8= -5.0;
			   double d_v9= -5.0;
			   double d_v10= -5.0;
               
               alTime = (ArrayList)hashTable1.get(key);
            // A list of any length other than ten leaves every value at -5.0.
            if (alTime!=null && alTime.size()==10){
				v1=(Double)alTime.get(0);
                v2=(Double)alTime.get(1);
                v3=(Double)alTime.get(2);
                v4=(Double)alTime.get(3);
                v5=(Double)alTime.get(4);
                v6=(Double)alTime.get(5);
                v7=(Double)alTime.get(6);
                v8=(Double)alTime.get(7);
                v9=(Double)alTime.get(8);
                v10=(Double)alTime.get(9);
                
            }
             ArrayList pvalues = null;
	        if(prevTableHash != null && prevTableHash.containsKey(key)) {
	            pvalues = (ArrayList)prevTableHash.get(key);
	            // Only the previous values of the cumulative counters are loaded. An instance
	            // absent last time keeps -5.0 there and so reports -5.0 for them.
	            if(pvalues!=null && pvalues.size()==10){
					d_v1=(Double)pvalues.get(0);
	                d_v4=(Double)pvalues.get(3);
	                d_v5=(Double)pvalues.get(4);
	                d_v6=(Double)pvalues.get(5);
	                d_v7=(Double)pvalues.get(6);
	                d_v8=(Double)pvalues.get(7);
	           }
	        }
            
            // cumulative counters are reported as deltas; no valid previous value means no data
            if(d_v1 >=0 && v1 >=0)
                v1 = v1 - d_v1;
            else
                v1 = -5.0;
			// For example, Callbacks Total reading 150 now and 120 last call gives 30; a -5.0 on
			// either side gives -5.0.
			if(d_v4 >=0 && v4 >=0)
                v4 = v4 - d_v4;
            else
                v4 = -5.0;
            if(d_v5 >=0 && v5 >=0)
                v5 = v5 - d_v5;
            else
                v5 = -5.0;
            if(d_v6 >=0 && v6 >=0)
                v6 = v6 - d_v6;
            else
                v6 = -5.0;
            if(d_v7 >=0 && v7 >=0)
                v7 = v7 - d_v7;
            else
                v7 = -5.0;
            if(d_v8 >=0 && v8 >=0)
                v8 = v8 - d_v8;
            else
                v8 = -5.0;
            
            alTime = new ArrayList();
            alTime.add(new Double(v1));
            alTime.add(new Double(v2));
            alTime.add(new Double(v3));
            
            alTime.add(new Double(v4));
            alTime.add(new Double(v5));
            alTime.add(new Double(v6));
            alTime.add(new Double(v7));
            alTime.add(new Double(v8));
            alTime.add(new Double(v9));
            alTime.add(new Double(v10));
            addNewMeasure(key,alTime);
           }
           
			// Current readings become the baseline for the next call, so instances gone since the
			// last call drop out.
			prevTableHash = hashTable1;
            hashTable1 = new Hashtable();

        }
        catch (Exception e)
        {
            System.out.println("Exception occured while SPSubmissionTest compute measures calling: " + e);
            e.printStackTrace();

        }
    }

    /**
     * Stops the utility and clears it so the next local read creates a new one.
     */
    public void stopTest() {
        if (egPerfUtil != null) {
			   egPerfUtil.stop();
			   egPerfUtil = null;
        }
    }
    
}
