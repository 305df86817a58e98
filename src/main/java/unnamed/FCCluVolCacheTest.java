/*
 * Collects two cache counters for each instance of the cluster CSV volume cache performance object
 * and adds one measure row per instance. computeMeasures reads the counters locally through
 * EgJNIUtil when the agent is not agentless. It reads them remotely over perfmon from the target
 * host when the agent is agentless and isPerfmon is set. In any other combination nothing is read,
 * and the run ends at the null-values check. The EgJNIUtil helper is created lazily and kept
 * across runs; stopTest stops and discards it when discovery or collection fails.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class FCCluVolCacheTest extends GenericTest {

	/**
	 * Null means no helper yet: computeMeasures builds one on demand, and stopTest sets the field
	 * back to null.
	 */
	private EgJNIUtil egPerfUtil = null;
	private String object = "Cluster CSV Volume Cache";
	/**
	 * The order fixes the columns of each counterValues row: index 0 is the byte rate and index 1
	 * is the read rate.
	 */
	private static String[] counters = new String[] {
			"Cache IO Read - Bytes/Sec",
			"Cache Read/Sec",
	};
	
	public FCCluVolCacheTest(String[] params) {
		super(params);
		super.setMeasureCount(this.measureCount);
		this.isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable h) 
	{
		try
		{
		    double[][] counterValues = null;
		    String[] instances = null;
			if (!this.meAgentless)
		    {
		        WindowsOsHelper wosh = new WindowsOsHelper(this.reportingName, this.meAgentless);
		        String osVersion = wosh.setOs();
		        // An OS version string containing "2008" ends the run with no measures, and the
		        // helper is left running.
		        if (osVersion != null && osVersion.indexOf("2008") > -1)
		        {
		            return;
		        }
		        if (this.egPerfUtil == null)
		        {
		            this.egPerfUtil = new EgJNIUtil();
		        }
		        // Instances are discovered first so that counterValues rows line up with this
		        // array by index.
		        instances = EgJNIUtil.discoverInstances(this.object);
		        if (instances == null || instances.length == 0)
		        {
		            System.out.println("[FCCluVolCacheTest] instances is NULL or size is zero");
		            stopTest();
		            return;
		        }
		        counterValues = this.egPerfUtil.getCounterValue(this.object, instances, counters);
		    }
		    else if (this.isPerfmon)
		    {		        
		        checkNbt();
		        if (this.nbtName == null || this.nbtName.length() == 0)
		        {
		            System.out.println("[FCCluVolCacheTest] Failed to get NbtName for : " + this.targetHost);
		            stopTest();
		            return;
		        }
		        WindowsOsHelper wosh = new WindowsOsHelper(this.nbtName,this.reportingName, this.meAgentless);
		        String osVersion = wosh.setOs();
		        if (osVersion != null && osVersion.indexOf("2008") > -1)
		        {
		            return;
		        }
		        if (this.egPerfUtil == null)
		        {
		            EgJNIUtil.isHostAvailable(this.nbtName);
		            this.egPerfUtil = new EgJNIUtil();
		        }
		        instances = EgJNIUtil.discoverPdhInstancesWithTotal(this.object, this.targetHost);
		        if (instances == null || instances.length == 0)
		        {
		            System.out.println("[FCCluVolCacheTest] instances is NULL or size is zero");
		        	stopTest();
		            return;
		        }
		        counterValues = this.egPerfUtil.getCounterValue(this.object, instances, counters, this.targetHost, "perfmon");
		    }
		    // This is also reached when the agent is agentless without perfmon, because neither
		    // branch assigned counterValues.
		    if (counterValues == null)
		    {
		        System.out.println("[FCCluVolCacheTest] counterValues is NULL");
            	stopTest();
		        return;
		    }
			// Assumes counterValues has at least one row per instance, with two columns each.
			int instanceCount = instances.length;
			for(int n = 0; n < instanceCount; n++) {
				String instance = instances[n].trim();
				double cacheByte = counterValues[n][0];
				// Only positive byte rates are divided by 1024, so zero and negative values pass
				// through unchanged; for example, 2048 becomes 2.0 while -1 stays -1.
				if (cacheByte > 0)
				{
				    cacheByte = cacheByte/1024.0;
				}
				double cacheRead = counterValues[n][1];
				
				ArrayList cValues = new ArrayList();
				cValues.add(new Double(cacheByte));
				cValues.add(new Double(cacheRead));
				// The trimmed instance name keys the row, and the values follow counter order.
				this.addNewMeasure(instance, cValues);
			}

		}catch(Exception e)
		 {
		 	// Exceptions are written to the error file, and the method still returns normally.
		 	String errorMsg = EgInstallInfo.getStackTraceAsString(e);
        	this.logToErrorFile("ERROR",this.entity,errorMsg);
		 }   
	}
	
	/**
	 * Stops the helper if there is one and clears the field, so the next computeMeasures builds a
	 * fresh one; a repeated call only sets null again.
	 */
	public void stopTest()
    {
        if (this.egPerfUtil != null)
        {
            this.egPerfUtil.stop();
        }
		this.egPerfUtil = null;
    }
}
