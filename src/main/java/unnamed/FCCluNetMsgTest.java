/*
 * Reports, per instance of the "Cluster Network Messages" performance object, how four counters
 * changed between two consecutive runs. computeMeasures first checks the "ClusterStatus" lines and
 * may stop early. It then reads the counters for every instance, on this host or remotely through
 * perfmon, using one EgJNIUtil kept across runs. Each run's readings go into previousHash, so the
 * first run only records a baseline and later runs report differences from diffMeasures. stopTest
 * releases the EgJNIUtil so that the next run creates a fresh one.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class FCCluNetMsgTest extends FailOverClusterBase
{
    private EgJNIUtil egPerfUtil = null;
    /**
     * Readings of the last run that reached the end of computeMeasures, keyed by instance name.
     */
    private Hashtable previousHash = new Hashtable();
	private boolean flag = false;
	private static final String object = "Cluster Network Messages";
    /**
     * Both arrays share one order, which fixes the measure positions: bytes received, bytes sent,
     * messages received, messages sent.
     */
    private static final String counters2008[] = {"Bytes Received Delta", "Bytes Sent Delta", "Messages Received Delta", "Messages Sent Delta"};
    private static final String counters2012[] = {"Bytes Received", "Bytes Sent", "Messages Received", "Messages Sent"};
    
    public FCCluNetMsgTest(String[] args)
    {
        super(args);
        setMeasureCount(measureCount);
        isDynamicInfoTest = true;
    }
    
    public void computeMeasures(Hashtable ht)
    {
    	collectMetrics();
    	
    	ArrayList queries = getClusterVauleForKey("ClusterStatus", reportingName);
    	if(queries == null || queries.size() == 0) return ;
    	for(int i=0, size = queries.size(); i<size; i++)
    	{
    		String str = (String) queries.get(i);
    		// A null or empty line ends the whole run here, before any counters are read.
    		if(str == null || str.length() == 0) return ;
    		str = str.trim();
    		if(str.startsWith("ActiveNode"))
    		{
    			StringTokenizer tokens = new StringTokenizer(str, "~!~");
    			
    			//Name
    			//Id
    			//ClusterIP
    			//ActiveNode
    			//IsPassive
    			//CurrentCPU
    			//CurrentFreeMemoryMB
    			//Status
    			
    			if(tokens.countTokens() >= 5)
    			{
    				// StringTokenizer treats '~' and '!' as separate delimiters and collapses
    				// empty fields, so activeNode is the fourth non-empty field.
    				tokens.nextToken();
    				tokens.nextToken();
    				tokens.nextToken();
    				String activeNode = tokens.nextToken();
    				tokens.nextToken();
    				// When isPassive is "no" and this field is "False", the run ends without
    				// reading counters and previousHash keeps its older values.
    				if(isPassive.equalsIgnoreCase("no") && activeNode.equalsIgnoreCase("False")) return ;
    			}
    		}
    	}
        
		Hashtable currentHash = new Hashtable();
		try
		{
			double[][] counterArray = null;
		    String[] instances = null;
		    
		    if(!meAgentless)
		    {	
		        if(egPerfUtil == null)
		        {
		        	egPerfUtil = new EgJNIUtil();
		        }
		        
		        instances = egPerfUtil.discoverInstances(object);
		        
		        if(instances == null || instances.length == 0)
		        {
		            stopTest();
		            return;
		        }
		        
		        // An osName containing "2008" selects the delta counter names; any other name uses
		        // the plain ones.
		        if(osName.indexOf("2008") != -1)
		        {
		        	counterArray = egPerfUtil.getCounterValue(object, instances, 
		    												  counters2008);
		        }
		        else
		        {
		        	counterArray = egPerfUtil.getCounterValue(object, instances, 
		        											  counters2012);
		        }
			}
		    else if(isPerfmon)
		    {
		    	// The perfmon path needs an nbtName from checkNbt and queries targetHost; when
		    	// meAgentless is true and isPerfmon is false, counterArray stays null and the test
		    	// stops below.
		    	checkNbt();
		    	if(nbtName == null || nbtName.length() == 0)
		    	{
					System.out.println("[FCCluNetMsgTest] Failed to get NbtName for : " + targetHost);
					stopTest();
					return;
		    	}
		    	
				if(egPerfUtil == null)
				{
					EgJNIUtil.isHostAvailable(nbtName);
					egPerfUtil = new EgJNIUtil();
				}
				
				instances = egPerfUtil.discoverPdhInstancesWithTotal(object, targetHost);
		        
		        if(instances == null || instances.length == 0)
		        {
		            stopTest();
		            return;
		        }
		        
		        if(osName.indexOf("2008") != -1)
		        {
		        	counterArray = egPerfUtil.getCounterValue(object, instances, counters2008, 
		    												  targetHost, "perfmon");
		        }
		        else
		        {
		        	counterArray = egPerfUtil.getCounterValue(object, instances, counters2012, 
		        											  targetHost, "perfmon");
		        }
		    }
		    
		    if(counterArray == null)
		    {
		        stopTest();
		        return;
		    }

			String name = null;
		    for(int i=0, size = instances.length; i<size; i++)
		    {
		    	name = instances[i];
		    	if(name == null || name.length() == 0 || name.trim().equals("")) continue;
		    	name = name.trim();
		    	// The _total and _Network instances are left out, so only individual instances are
		    	// reported.
		    	if(name.equalsIgnoreCase("_total") || name.equalsIgnoreCase("_Network")) continue;
		        ArrayList metrics = new ArrayList();
		            
		        // Row i of counterArray belongs to instances[i]; negative readings become -5, and
		        // the two byte columns are divided by 1024*1024, e.g. 2097152 becomes 2.
		        for(int k = 0; k < measureCount; k++)
		        {
		            double value = (counterArray[i][k] < 0) ? -5 : counterArray[i][k];
		            if(k == 0 || k == 1)
		            {
		            	value /= (1024 * 1024);
		            }
		            metrics.add(new Double(value));
		        }
		        
		        currentHash.put(name, metrics);
		    }
		}
		catch(Exception e)
		{
		    // An exception does not end the run: whatever currentHash holds still goes through the
		    // comparison and then replaces previousHash.
		    System.out.println("Exception occured while [FCCluNetMsgTest] compute measures calling : " + e.getMessage());
		    e.printStackTrace(System.err);
		}
		    
	    double bytesReceived = -5, bytesSent = -5, messagesReceived = -5, messagesSent = -5;
	    ArrayList previousMetrics = null, currentMetrics = null, finalMetrics = null;
	    // Measures come out only when both runs have readings; an instance seen for the first time
	    // reports its raw current values.
	    if(previousHash != null && previousHash.size() > 0 && currentHash != null && currentHash.size() > 0)
	    {
	        Enumeration instanceNames = currentHash.keys();
	        while(instanceNames.hasMoreElements())
	        {
	            String name = (String) instanceNames.nextElement();
				if(name == null || name.length() == 0) continue;
	            name = name.trim();
	            
	            bytesReceived = -5;
	            bytesSent = -5;
	            messagesReceived = -5;
	            messagesSent = -5;
	            
	            if(previousHash.containsKey(name))
	            {
	                previousMetrics = (ArrayList) previousHash.get(name);
	                currentMetrics = (ArrayList) currentHash.get(name);
	                // A null metrics list ends the run before previousHash is updated.
	                if(previousMetrics == null || currentMetrics == null) return;
	                if(currentMetrics.size() < 4) continue;
	                bytesReceived = diffMeasures(((Double)currentMetrics.get(0)).doubleValue(),
	                 			    			 ((Double)previousMetrics.get(0)).doubleValue());
	                bytesSent = diffMeasures(((Double)currentMetrics.get(1)).doubleValue(),
            						         ((Double)previousMetrics.get(1)).doubleValue());
	                messagesReceived = diffMeasures(((Double)currentMetrics.get(2)).doubleValue(),
            						         ((Double)previousMetrics.get(2)).doubleValue());
	                messagesSent = diffMeasures(((Double)currentMetrics.get(3)).doubleValue(),
            						    ((Double)previousMetrics.get(3)).doubleValue());
	            }
	            else
	            {
	                finalMetrics = (ArrayList) currentHash.get(name);
	                bytesReceived = ((Double)finalMetrics.get(0)).doubleValue();
	                bytesSent = ((Double)finalMetrics.get(1)).doubleValue();
	                messagesReceived = ((Double)finalMetrics.get(2)).doubleValue();
	                messagesSent = ((Double)finalMetrics.get(3)).doubleValue();
	            }
	            
	            ArrayList metrics = new ArrayList();
	            metrics.add(new Double(bytesReceived));
	            metrics.add(new Double(bytesSent));
	            metrics.add(new Double(messagesReceived));
	            metrics.add(new Double(messagesSent));

	            addNewMeasure(name, metrics);
	        }
	    }
	    previousHash = currentHash;
    }
    /**
     * Stops and drops the JNI helper; the next run that needs it creates a new one.
     */
    public void stopTest()
    {
        if(egPerfUtil != null)
            egPerfUtil.stop();
        egPerfUtil = null;
    }
	/**
	 * Returns the rise since the last run. A negative current value passes through unchanged, and
	 * a drop is taken as a reset, so the current value is returned; e.g. 150 after 100 gives 50,
	 * and 20 after 150 gives 20.
	 */
	private double diffMeasures(double currentObs, double previousObs)
	{
		double defaultVal = -5, actual = defaultVal;
		if(currentObs < 0)
		{
		    actual = currentObs;//no action for negative values
		}
		else if(currentObs >= previousObs) 
		{
			actual = currentObs - previousObs;
		}
		else
		{
		    actual = currentObs;
		}
		return actual;
	}
}
