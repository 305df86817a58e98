/*
 * Reads Windows performance counters for one target host through an EgJNIUtil handle. It covers
 * the processor instances, the Working Set counter of the "_Total" Process instance, and the
 * Memory counters Available Bytes and Cache Bytes. Each reading method first calls initHandles,
 * which creates the handle only when none exists. removeHandles stops and clears the handle, so
 * the next reading creates a new one.
 */
package unnamed;

import com.eg.EgLangInfo;
import com.egurkha.util.EgJNIUtil;

import java.util.Vector;

public class CtxUserHelper
{
	String targetHost;
	String os;
	EgJNIUtil egUtil=null;
	private static String processorObject = "Processor";
  private static String memoryObject = "Memory";
  private static String[] memoryCounters = {"Available Bytes" ,"Cache Bytes"};
  private static String[] workingSetCounter = { "Working Set" };
  private static String processObject = "Process";
  private static String[] totalInstance = { "_Total" };

	public CtxUserHelper(String targetHost, String os)
	{
		this.targetHost = targetHost;
		this.os = os;
		initHandles();
	}


	public void initHandles()
	{
  		// The host check runs only when a new handle is created, and it is skipped when targetHost
  		// is null.
  		if(egUtil ==null)
  		{
  			egUtil = new EgJNIUtil();
  			if(targetHost!=null)
  				EgJNIUtil.isHostAvailable(targetHost);
  		}
	}


	public String[] getNoOfProcessors()
	{
		Vector list = new Vector();
		Vector instance = null;
		initHandles();
		String[] instances = EgJNIUtil.discoverPdhInstances(processorObject, targetHost);

		if(instances != null){
      for(int i = 0; i < instances.length; i++){
        // This drops the aggregate instance, compared case-insensitively with the localized
        // "_Total" name, so only per-processor instances remain; for example, {"0", "1", "_Total"}
        // yields {"0", "1"}.
        if(!instances[i].equalsIgnoreCase(EgLangInfo.getPerfmonInstance("_Total")))
          list.add(instances[i]);
      }
      int length = list.size();
      String tempInstances[] = new String[length];
      for(int i = 0; i < length; i++){
        tempInstances[i] = (String) list.get(i);
      }
      return tempInstances;
    }else
      return null;
	}


  	public void removeHandles()
  	{
  		if (egUtil != null)
  		{
  			// Clearing the field after stop makes the next initHandles build a fresh handle
  			// instead of reusing a stopped one.
  			egUtil.stop();
  			egUtil = null;
  		}
  	}

  //Get the Working Set
  public double [][] getWorkingSet(){
    double workingSetValue[][] = (double [][]) null;
    initHandles();
    if(egUtil != null)
      workingSetValue = egUtil.getCounterValue(processObject, totalInstance, workingSetCounter, targetHost, "perfmon");

    return workingSetValue;
  }


  // This fn gets measures from the following counters: Available Bytes, Cache Bytes
  public double [] getMemMeasures(){
    double values[] = null;
    initHandles();
    if(egUtil != null){
      values = egUtil.getCounterValue(memoryObject, memoryCounters, targetHost, "perfmon");
      return values;
    }else
      return values;
  }
}
