/*
 * Reports two measures for the cluster multicast request-response message object: the current
 * outstanding-message count and the increase in sent messages since the previous run.
 * computeMeasures calls collectMetrics and then checks this host's ClusterStatus entries to decide
 * whether to report at all. It then reads the counters locally through EgJNIUtil or remotely over
 * perfmon, choosing the counter set by OS name. Raw values are kept in previousList, so the first
 * successful read only primes it and adds no row.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCMultiMsgTest extends FailOverClusterBase {
    private EgJNIUtil egPerfUtil = null;
	/**
	 * Raw values of the last successful read; the sent-message delta is taken against its index 1.
	 */
	private ArrayList previousList = new ArrayList();
	private boolean flag = false;
	private static final String object = "Cluster Multicast Request-Response Messages";
	/**
	 * Both sets fill the same two slots: index 0 is reported as read, and index 1 is turned into a
	 * delta against the previous run.
	 */
	private static final String[] counters2008 = new String[] {
	    "Messages Outstanding",
	    "Messages sent Delta",
	};
	private static final String[] counters2012 = new String[] {
        "Messages Outstanding",
        "Messages sent",
    };
	
	public FCMultiMsgTest(String[] params)
	{
	    super(params);
	    super.setMeasureCount(this.measureCount);
 		this.isDynamicInfoTest = true;
	}

	public void computeMeasures (Hashtable h)
	{
	    this.collectMetrics();
	    ArrayList clusterTypeVec = getClusterVauleForKey("ClusterStatus", this.reportingName);
		if(clusterTypeVec == null || clusterTypeVec.size() == 0)
        {
            return;
        }
        int size = clusterTypeVec.size();
        for (int i = 0; i < size; i++)
        {
            String clusTypeStr = (String)clusterTypeVec.get(i);
            // An empty entry ends the whole method with no measures, rather than skipping just
            // that entry.
            if (clusTypeStr == null || clusTypeStr.length() == 0)
            {
                return;
            }
            clusTypeStr = clusTypeStr.trim();
             if (clusTypeStr.startsWith("ActiveNode"))
            {
                // StringTokenizer treats '~' and '!' as separate delimiter characters rather than
                // one sequence, so runs of them and empty fields collapse.
                StringTokenizer aTokenizer = new StringTokenizer(clusTypeStr,"~!~");
                // Entries with fewer than five tokens are ignored; otherwise the fourth token is
                // read as the owner flag.
                if( aTokenizer.countTokens() >= 5)
                {
                    aTokenizer.nextToken();
                    aTokenizer.nextToken();
                    aTokenizer.nextToken();
                    String strOwnerNode = aTokenizer.nextToken();
                    aTokenizer.nextToken();
                    // a passive node that does not own the cluster reports nothing
                    if (this.isPassive.equalsIgnoreCase("no") && strOwnerNode.equalsIgnoreCase("False") )
                    {
                        return;
                    }
                }
            }

        }
        
		ArrayList valuesVec = new ArrayList();
		double[] counterValues = null;
		try
		{
			// Reads locally when the agent is not agentless and over perfmon when it is agentless
			// with isPerfmon set; otherwise counterValues stays null and stopTest runs.
			if (!this.meAgentless)
			{
			    if (this.egPerfUtil == null)
	            {
	                this.egPerfUtil = new EgJNIUtil();
	            }
			    if (this.osName.indexOf("2008") != -1)
	            {
			        counterValues = this.egPerfUtil.getCounterValue(object, counters2008);
	            }
			    else
			    {
			        counterValues = this.egPerfUtil.getCounterValue(object, counters2012);
			    }
			}
			else if (this.isPerfmon)
			{
			    checkNbt();
		        if (this.nbtName == null || this.nbtName.length() == 0)
		        {
		            System.out.println("[FCMultiMsgTest] Failed to get NbtName for : " + this.targetHost);
		            stopTest();
		            return;
		        }
			    if (this.egPerfUtil == null)
	            {
	                EgJNIUtil.isHostAvailable(this.nbtName);
	                this.egPerfUtil = new EgJNIUtil();
	            }
			    if (this.osName.indexOf("2008") != -1)
	            {
	                counterValues = this.egPerfUtil.getCounterValue(object, counters2008,this.targetHost, "perfmon");
	            }
	            else
	            {
	                counterValues = this.egPerfUtil.getCounterValue(object, counters2012,this.targetHost, "perfmon");
	            }
			}
			if (counterValues == null)
			{
			    stopTest();
			    return;
			}
			// Takes measureCount values, so counterValues must hold at least that many.
			int size1 = this.measureCount;
			for (int i = 0; i < size1; i++)
            {
                double value = counterValues[i];//measures from JNI
                // Negative raw values are reported as -5.0; for example, -1 becomes -5.0.
                value = (value < 0 ) ?  -5.0 :  value;
                valuesVec.add(new Double(value));
            }
		}
		catch(Exception e)
		{
			System.out.println("Exception occured while [FCMultiMsgTest] compute measures calling : "+e.getMessage());
			e.printStackTrace(System.err);
		}
			
		
    		// This is empty after an exception, and previousList then keeps the older read.
    		if(valuesVec == null || valuesVec.size() == 0)
    		{
    		    return;
    		}

			double unUsedSum = -5.0;
			double unUsedAvg = -5.0;
			
			// Requires an earlier read, so on the first run the values are only stored.
			if( (valuesVec != null || valuesVec.size() > 0) && this.previousList != null && this.previousList.size() > 0)
			{
				double v0 = ((Double)valuesVec.get(0)).doubleValue();
	       		 
	       		 double v4_new = ((Double)valuesVec.get(1)).doubleValue();
	       		 double v4_old = ((Double)this.previousList.get(1)).doubleValue();	
				 
				 double diff4 = diffMeasures(v4_new,v4_old);
				 
				 ArrayList vectors = new ArrayList();

				 vectors.add(new Double(v0));
				 vectors.add(new Double(diff4));					
					
				 this.addNewMeasure(vectors);	
			}
			
			// Stored even when no row was added, so the next run diffs against this read.
			previousList = valuesVec; 	 
				
	}

	/**
	 * Stops the helper if present and clears it, so the next computeMeasures creates a new one.
	 */
	public void stopTest()
    {
        if (this.egPerfUtil != null)
        {
            this.egPerfUtil.stop();
        }
		this.egPerfUtil = null;
    }
	
	/**
	 * Returns n - o when the value grew or stayed the same, and n itself when it dropped or is
	 * negative; for example, n=120 and o=100 give 20, n=30 and o=100 give 30, and n=-5 gives -5.
	 */
	private double diffMeasures(double n , double o )
	{
		double diff = -5.0;
	   
	   	 if(n < 0 )
	   	 {
		 	return  n ;
	   	 }
	   	 else
	   	 {
	   	 	if( n >= o )
		 		return  (n - o);
	   	 	else
		 		return  n ;
	   	 }
	   	 
	}
	
}
