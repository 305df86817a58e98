/*
 * Produces two measures per key from the device table for the current reportingName: the entries
 * at indexes 2 and 3. It keeps each raw list in ddHash for CtxNsIsIcaDevTest_DD, which also reads
 * the domain and user names from elements 0 and 1. ddHash is cleared on each run and in freeTest.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsIsIcaDevTest extends CtxNsIsTestBase {
 
   
   
     /**
      * Key mapped to the raw device list from the latest run. It is read by CtxNsIsIcaDevTest_DD.
      */
     public Hashtable ddHash = new Hashtable();
 
    



    /* Constructor */
    public CtxNsIsIcaDevTest (String args[])
    {
        // Call parent constructor
        super(args);

        setMeasureCount(measureCount);
        isNewDynamicInfoTest = true;

       
    }
    
	/* freeTest */
	public void freeTest()
	{
		// Clears in place, so the object held by the detail class stays the same.
		ddHash.clear();
	}


    /* Measure computation method */
    public void computeMeasures(Hashtable orderClassHash)
    {
    	try {
    		// Cleared before collection, so a run that returns early leaves ddHash empty.
    		ddHash.clear();
    		collectMetrics();
    		Hashtable deviceHash = null;
    		if (icaDeviceHash != null && icaDeviceHash.containsKey(reportingName))
    			deviceHash = (Hashtable) icaDeviceHash.get(reportingName);
    		
    		if (deviceHash == null || deviceHash.size() == 0) return;
    		Enumeration enumKeys = deviceHash.keys();
    		while (enumKeys.hasMoreElements()) {
    			String key = (String) enumKeys.nextElement();
    			ArrayList devList = (ArrayList) deviceHash.get(key);
    			// There is no null or size check, so a null or short list throws at get(2) and
    			// stops the loop for all remaining keys.
    			ddHash.put(key, devList);
    			
    			// Nulls keep the -5 default.
    			double totalLaunchCount = -5;
    			double uniqueAppCount = -5;
    			Double totalLaunchCountDouble = (Double) devList.get(2);
    			Double uniqueAppCountDouble = (Double) devList.get(3);
    			if (totalLaunchCountDouble != null) totalLaunchCount = totalLaunchCountDouble.doubleValue();
    			if (uniqueAppCountDouble !=null) uniqueAppCount = uniqueAppCountDouble.doubleValue();
    			
    			ArrayList dataList = new ArrayList();
    			dataList.add(new Double(totalLaunchCount));
    			dataList.add(new Double(uniqueAppCount));
    			
    			addNewMeasure(key, dataList);
    		}
    	} catch ( Exception e ){
			System.out.println("[CtxNsIsIcaDevTest] Exception occured while calling the computeMeasures method " + e);
			logToErrorFile("ERROR", "CtxNsIsIcaDevTest", EgInstallInfo.getStackTraceAsString(e));
			e.printStackTrace();
		}
       

    }

  
  
}
