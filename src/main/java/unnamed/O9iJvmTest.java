/*
 * Collects JVM thread and memory readings for each instance reported under one home directory and
 * turns them into one seven-value measure per JVM name. computeMeasures fetches raw values for the
 * six jvmmeasures attributes and converts each instance's list with getJVMFinalMetrics, or with
 * storeZeros when the list is empty. It then groups instances whose keys share the text after the
 * first ':'. processMetrics merges each group, and the result is reported through addNewMeasure.
 * No state is kept between runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class O9iJvmTest
  extends EgO9iAS {
  
  /**
   * Attribute names requested from getMetrics; getJVMFinalMetrics reads the returned values by
   * position, so index 0 is thread groups and index 5 is the total memory maximum, in this order.
   */
  private String[] jvmmeasures = new String[] { 
    "activeThreadGroups.value", 
    "activeThreads.value", 
    "freeMemory.value", 
    "freeMemory.minValue", 
    "totalMemory.value", 
    "totalMemory.maxValue" };
  
  private String s_oraHomeDir;
  private String requestPort;
  private String opmnUrl;
  
  public O9iJvmTest(String[] params)
  {
    super(params);
    
    // Seven matches the length of every row built by getJVMFinalMetrics and storeZeros: six
    // derived values plus availability.
    setMeasureCount(7);
    s_oraHomeDir = getValueForParam("homeDir");
    
    requestPort = getValueForParam("request_port");
    // A missing port, or the text "NULL" or "none" in any case, leaves the URL empty; otherwise
    // the URL is built from targetHost and the port.
    if ((requestPort == null) || (requestPort.equalsIgnoreCase("NULL")) || (requestPort.equalsIgnoreCase("none")))
    {
      opmnUrl = "";
    }
    else
    {
      opmnUrl = ("opmn://" + targetHost + ":" + requestPort);
    }
  }
  
  @Override
  public void computeMeasures(Hashtable txt_data)
  {
    Hashtable metrics = getMetrics(s_oraHomeDir, "JVM", jvmmeasures, measurePeriod, opmnUrl);
    
    // With no data at all, nothing is reported for this run.
    if (metrics == null) {
      return;
    }
    
    Enumeration keys = metrics.keys();
    Hashtable finalMetrics = new Hashtable();
    
    
    while (keys.hasMoreElements())
    {
      String key = (String) keys.nextElement();
      ArrayList values = (ArrayList) metrics.get(key);
      
      // An instance with no values is reported as down: placeholders and zero availability.
      if (values.size() == 0)
      {
        finalMetrics.put(key, storeZeros());
      }
      else
      {
        finalMetrics.put(key, getJVMFinalMetrics(values));
      }
    }
    // group entries whose names match after the first ':' and report them as one measure
    while (!finalMetrics.isEmpty())
    {
      Enumeration remaining = finalMetrics.keys();
      String key = (String) remaining.nextElement();
      String name = key.substring(key.indexOf(":") + 
        1);
      ArrayList group = new ArrayList();
      group.add(finalMetrics.remove(key));
      while (remaining.hasMoreElements())
      {
        String instance = (String) remaining.nextElement();
        if (name.equalsIgnoreCase(instance
          .substring(instance.indexOf(":") + 1)))
        {
          group.add(finalMetrics.remove(instance));
        }
      }
      addNewMeasure(
        name, 
        processMetrics(group));
    }
  }
  
  /**
   * Returns a row shaped like getJVMFinalMetrics output, with -1 in all six value slots so
   * processMetrics skips them, and 0 as availability.
   */
  private ArrayList storeZeros()
  {
    ArrayList arraylist = new ArrayList();
    
    for (int i = 0; i < 6; i++) {
      arraylist.add(new Double(-1.0D));
    }
    arraylist.add(new Double(0.0D));
    return arraylist;
  }
  
  /**
   * Memory values are divided by 1024. Used memory is total minus free; for example, total 4096
   * and free 1024 give (4096 - 1024) / 1024 = 3.0. Peak used pairs the total maximum with the free
   * minimum.
   */
  private ArrayList getJVMFinalMetrics(ArrayList values)
  {
    ArrayList result = null;
    if (values == null) {
      return result;
    }
    result = new ArrayList();
    Double threadGroups = (Double) values.get(0);
    Double threads = (Double) values.get(1);
    

    result.add(threadGroups);
    result.add(threads);
    

    Double freeMemory = (Double) values.get(2);
    result.add(new Double(freeMemory.doubleValue() / 1024.0D));
    

    Double minFreeMemory = (Double) values.get(3);
    result.add(new Double(minFreeMemory.doubleValue() / 1024.0D));
    

    double usedMemory = ((Double) values.get(4)).doubleValue() - ((Double) values.get(2)).doubleValue();
    result.add(new Double(usedMemory / 1024.0D));
    
    double maxUsedMemory = ((Double) values.get(5)).doubleValue() - ((Double) values.get(3)).doubleValue();
    result.add(new Double(maxUsedMemory / 1024.0D));
    
    // A reporting instance counts as fully available.
    result.add(new Double(100.0D));
    

    return result;
  }
  
  private ArrayList processMetrics(ArrayList aggData)
  {
    int size = aggData.size();
    ArrayList sums = null;
    ArrayList[] instanceData = new ArrayList[size];
    

    for (int i = 0; i < size; i++) {
      instanceData[i] = ((ArrayList) aggData.get(i));
    }
    // Every row has seven entries, so the first row's length applies to all of them.
    int count = instanceData[0].size();
    sums = new ArrayList(count);
    

    for (int i = 0; i < count; i++)
    {
      double total = 0.0D;
      int valid = 0;
      for (int k = 0; k < size; k++)
      {
        double value = ((Double) instanceData[k].get(i)).doubleValue();
        if (value >= 0) {
          total += value;
          valid++;
        }
      }
      sums.add(new Double(valid == 0 ? -1.0D : total));
    }
    // A down instance's -1 placeholders are left out of the sums (-1 when no instance has a value);
    // the last value is averaged over the instances instead of summed
    double availability = ((Double) sums.remove(count - 1)).doubleValue();
    
    // Two instances, one up (100) and one down (0), give (100 + 0) / 2 = 50.
    availability /= size;
    sums.add(new Double(availability));
    
    return sums;
  }
}
