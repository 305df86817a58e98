/*
 * Reads three transaction counters for each instance of a search-gatherer performance object,
 * either locally or through the perfmon path. It reports the raw values per instance, with no
 * conversion or history. The native helper is created on first use. stopTest drops it when no
 * values come back or the remote host name cannot be resolved.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class SPGathProjTest extends GenericTest
{
  private static String object = "Search Gatherer Projects - SharePointServerSearch";
  private static final String[] counters = { 
	  "Transactions Waiting",
	  "Transactions In Progress", 
	  "Transactions Completed" 
	  };
  
  private EgJNIUtil egPerfUtil = null;

  public SPGathProjTest(String[] inputs)
  {
    super(inputs);
    this.isDynamicInfoTest = true;
    setMeasureCount(this.measureCount);
  }

  public void computeMeasures(Hashtable collectedMeasures)
  {
    try
    {
      String[] object_instances = null;		

      double[][] counterValues = null;
      if(!this.meAgentless) {
        object_instances = EgJNIUtil.discoverInstances(object);
        // Finding no instances ends the call without stopping the test, unlike a missing value
        // matrix below.
        if (object_instances == null) { 
        	return;
        }
        if (this.egPerfUtil == null) this.egPerfUtil = new EgJNIUtil();
        counterValues = this.egPerfUtil.getCounterValue(object, object_instances, counters);
      } else if (isPerfmon) {
    	  // Check if nbtname discovery is needed
    	  checkNbt();
    	  // A null or an empty name both stop the test here.
    	  if (nbtName == null || nbtName.length() == 0) {
    		  System.out.println("Failed to get NbtName for " + targetHost);
    		  stopTest();
    		  return;
    	  }
      
    	  object_instances = EgJNIUtil.discoverPdhInstances(object, targetHost);
          if (object_instances == null) 
        	  return;
          if (this.egPerfUtil == null) {
        	  EgJNIUtil.isHostAvailable(nbtName);  
        	  this.egPerfUtil = new EgJNIUtil();
          }
          if (this.egPerfUtil != null)
        	  counterValues = this.egPerfUtil.getCounterValue(object, object_instances, counters, targetHost, "perfmon");
      }
      if (counterValues == null) {
    	  stopTest();
      	return;
      }
      // Each row is copied as read, including negative values, and rows are matched to instances
      // by index.
      for (int i = 0; i < object_instances.length; i++)
      {
        int nCounters = counterValues[i].length;
        ArrayList counterVals = new ArrayList();

        for (int j = 0; j < nCounters; j++) {
          counterVals.add(new Double(counterValues[i][j]));
        }
        addNewMeasure(object_instances[i], counterVals);
      }
    }
    catch (Exception ex) {
      System.out.println("Exception occured while SPGathProjTest compute measures calling: " + ex);
      ex.printStackTrace();
    }
  }

  public void stopTest() {
	  if (this.egPerfUtil != null) 
		  this.egPerfUtil.stop();
	  this.egPerfUtil = null; 
  }
}
