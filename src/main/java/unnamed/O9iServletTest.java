/*
 * Reports servlet activity for each instance under one home directory: active requests, completion
 * rate, average service time and maximum time. Completed-request counts and accumulated service
 * times are kept between runs in ht_servlet_previous_metrics, so rates and averages come from the
 * difference to the previous run. The first sighting of an instance yields -1 for both. During a
 * run, ht_compStatus marks each instance that reported; stored values of instances that did not
 * report are dropped, and the marks are cleared at the end. Instances whose keys match after the
 * first ':' are then merged by processMetrics and reported through addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class O9iServletTest
  extends FEgO9iAS
{
  /**
   * Requested attributes; getServletsFinalMetrics reads them by index 0 to 3 in this order.
   */
  private String[] servletMeasures = new String[] { 
    "service.active", 
    "service.completed", 
    "service.time", 
    "service.maxTime" };
  
  /**
   * Maps home directory + instance + ":service.completed" or ":service.time" to the counter value
   * last stored for that instance.
   */
  private Hashtable ht_servlet_previous_metrics = new Hashtable();
  
  /**
   * Holds home directory + instance for every instance seen in the current run; it is emptied at
   * the end of each run.
   */
  private Hashtable ht_compStatus = new Hashtable();
  
  private String s_oraHomeDir;
  private String requestPort;
  private String opmnUrl;
  
  public O9iServletTest(String[] params)
  {
    super(params);
    
    setMeasureCount(4);
    s_oraHomeDir = getValueForParam("homeDir");
    String autoDiscovery = getValueForParam("autoDiscovery");
    if ((autoDiscovery != null) && (autoDiscovery.equalsIgnoreCase("true"))) {
      isAuto = true;
    }
    requestPort = getValueForParam("request_port");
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
    Hashtable metrics = getMetrics(s_oraHomeDir, "servlets", servletMeasures, measurePeriod, opmnUrl);
    
    ArrayList values = null;
    
    // With no data, both tables are emptied, so every instance starts over with -1 values on the
    // next successful run.
    if (metrics == null)
    {
      Enumeration statusKeys = ht_compStatus.keys();
      

      while (statusKeys.hasMoreElements()) {
        ht_compStatus.remove(statusKeys.nextElement());
      }
      Enumeration previousKeys = ht_servlet_previous_metrics
        .keys();
      

      while (previousKeys.hasMoreElements()) {
        ht_servlet_previous_metrics.remove(previousKeys
          .nextElement());
      }
      return;
    }
    Enumeration keys = metrics.keys();
    Hashtable finalMetrics = new Hashtable();
    
    String key;
    while (keys.hasMoreElements())
    {
      key = (String) keys.nextElement();
      values = (ArrayList) metrics.get(key);
      
      finalMetrics.put(key, 
        getServletsFinalMetrics(values, 
        key));
    }
    values = null;
    // drop stored values of components that were not reported this time
    Enumeration previousKeys = ht_servlet_previous_metrics.keys();
    while (previousKeys.hasMoreElements())
    {
      String previousKey = (String) previousKeys.nextElement();
      
      // Cutting at the last ':' strips the attribute suffix and leaves home directory + instance,
      // which is the key form used in ht_compStatus.
      String component = previousKey.substring(0, 
        previousKey.lastIndexOf(":"));
      
      if (!ht_compStatus.containsKey(component)) {
        ht_servlet_previous_metrics.remove(previousKey);
      }
    }
    // group entries whose names match after the first ':' and report them as one measure
    while (!finalMetrics.isEmpty())
    {
      Enumeration remaining = finalMetrics.keys();
      String instance = (String) remaining.nextElement();
      String name = instance.substring(instance.indexOf(":") + 
        1);
      ArrayList group = new ArrayList();
      group.add(finalMetrics.remove(instance));
      while (remaining.hasMoreElements())
      {
        String other = (String) remaining.nextElement();
        if (name.equalsIgnoreCase(other
          .substring(other.indexOf(":") + 1)))
        {
          group.add(finalMetrics.remove(other));
        }
      }
      addNewMeasure(
        name, 
        processMetrics(group));
    }
    Enumeration statusKeys = ht_compStatus.keys();
    
    while (statusKeys.hasMoreElements()) {
      ht_compStatus.remove(statusKeys.nextElement());
    }
  }
  
  /**
   * Result order is active, completion rate, average time, maximum time. The rate check reads the
   * stored completed count before the time block below overwrites it, so these two blocks must
   * stay in this order.
   */
  private ArrayList getServletsFinalMetrics(ArrayList aggData, String servletInstance)
  {
    // Marks this instance as reported, so its stored values survive the pruning step in
    // computeMeasures.
    ht_compStatus.put(s_oraHomeDir + servletInstance, new String("y"));
    
    ArrayList result = new ArrayList();
    

    double active = ((Double) aggData.get(0)).doubleValue();
    result.add(new Double(active));
    

    if (!ht_servlet_previous_metrics.containsKey(s_oraHomeDir + servletInstance + ":service.completed")) {
      result.add(new Double(-1.0D));
    } else {
      double completed = ((Double) aggData.get(1)).doubleValue();
      double prevCompleted = ((Double) ht_servlet_previous_metrics.get(s_oraHomeDir + servletInstance + ":service.completed")).doubleValue();
      
      double rate = -1.0D;
      if (this.timeSinceLastTest > 0.0D) {
        // For example, 150 completed now, 100 stored and 10 seconds since the last test give (150
        // - 100) / 10 = 5.0. A falling counter or a zero interval gives -1.
        rate = (completed - prevCompleted) / this.timeSinceLastTest;
      }
      if (rate >= 0.0D) {
        result.add(new Double(rate));
      } else {
        result.add(new Double(-1.0D));
      }
    }
    double completedDelta = 0.0D;
    double time = 0.0D;
    double prevTime = 0.0D;
    double timeDelta = 0.0D;
    double avgTime = 0.0D;
    

    // The first sighting stores both counters together, so from the next run on both keys are
    // present.
    if (!ht_servlet_previous_metrics.containsKey(s_oraHomeDir + servletInstance + ":service.time"))
    {
      result.add(new Double(-1.0D));
      
      ht_servlet_previous_metrics.put(s_oraHomeDir + servletInstance + ":service.time", new Double(((Double) aggData
        .get(2)).doubleValue()));
      
      ht_servlet_previous_metrics.put(s_oraHomeDir + servletInstance + ":service.completed", new Double(((Double) aggData
        .get(1)).doubleValue()));
    }
    else
    {
      completedDelta = ((Double) aggData.get(1)).doubleValue() - 
        ((Double) ht_servlet_previous_metrics.get(s_oraHomeDir + servletInstance + ":service.completed"))
        .doubleValue();
      
      // If no requests completed, the average is 0; only the time base moves forward.
      if (completedDelta == 0.0D)
      {
        result.add(new Double(0.0D));
        ht_servlet_previous_metrics.put(
          s_oraHomeDir + servletInstance + ":service.time", 
          new Double(((Double) aggData.get(2)).doubleValue()));
      }
      else
      {
        time = ((Double) aggData.get(2)).doubleValue();
        prevTime = ((Double) ht_servlet_previous_metrics
          .get(s_oraHomeDir + servletInstance + ":service.time"))
          .doubleValue();
        timeDelta = time - prevTime;
        if ((timeDelta >= 0.0D) && (completedDelta > 0.0D)) {
          // For example, a service time that rose from 400 to 900 over 50 completions gives 500 /
          // 50 = 10.0.
          avgTime = timeDelta / completedDelta;
          result.add(new Double(avgTime));
          ht_servlet_previous_metrics.put(
            s_oraHomeDir + servletInstance + ":service.time", 
            new Double(time));
          
          ht_servlet_previous_metrics.put(s_oraHomeDir + servletInstance + ":service.completed", new Double(((Double) aggData
            .get(1)).doubleValue()));
        } else {
          // A time counter that went backwards yields -1, but both bases are still reset to the
          // current values.
          result.add(new Double(-1.0D));
          ht_servlet_previous_metrics.put(
            s_oraHomeDir + servletInstance + ":service.time", 
            new Double(time));
          
          ht_servlet_previous_metrics.put(s_oraHomeDir + servletInstance + ":service.completed", new Double(((Double) aggData
            .get(1)).doubleValue()));
        }
      }
    }
    double maxTime = ((Double) aggData.get(3)).doubleValue();
    result.add(new Double(maxTime));
    
    return result;
  }
  
  /**
   * The first value, active requests, is a plain sum across instances. The other three are
   * averaged over the instances that have a value. Average and maximum time are also multiplied by
   * 0.001; for example, 10.0 and 20.0 give 30 × 0.001 / 2 = 0.015.
   */
  private ArrayList processMetrics(ArrayList aggData)
  {
    int size = aggData.size();
    ArrayList[] instanceData = new ArrayList[size];
    

    for (int i = 0; i < size; i++) {
      instanceData[i] = ((ArrayList) aggData.get(i));
    }
    int count = instanceData[0].size();
    ArrayList result = new ArrayList(count);
    

    // Only index 0 is handled here.
    for (int j = 0; j < 1; j++)
    {
      double total = 0.0D;
      for (int k = 0; k < size; k++)
      {
        total += ((Double) instanceData[k].get(j)).doubleValue();
      }
      result.add(new Double(total));
    }
    int sum;
    for (sum = 1; sum < 4; sum++)
    {
      double total = 0.0D;
      int valid = 0;
      for (int m = 0; m < size; m++)
      {
        double v = ((Double) instanceData[m].get(sum)).doubleValue();
        if (v >= 0.0D) {
          total += v;
          valid++;
        }
      }
      if (valid == 0) {
        total = -1.0D;
      }
      if (size > 0)
      {
        // times are scaled by 0.001
        if ((sum > 1) &&  (total > 0.0D)) {
          total *= 0.001D;
        }
        // Sums are averaged over the instances that have a value (not -1); -1 when none has.
        if (total >= 0.0D) {
          result.add(new Double(total / valid));
        } else {
          result.add(new Double(total));
        }
        
      } 
      else
      {
        result.add(new Double(0.0D));
      }
    }
    return  result;
  }
}
