/*
 * Reports transaction-manager activity for each instance under one home directory: open
 * transactions plus commit and abort rates per unit of timeSinceLastTest. Committed and aborted
 * counters from the previous run are kept in ht_prevTxtMetrics, and the first sighting of an
 * instance yields -1 rates. ht_compStatus records which instances reported during the run; stored
 * counters of instances that did not report are removed, and the marks are cleared afterwards.
 * Instances whose keys share the text after the first ':' are merged by processMetrics and
 * reported through addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class O9iTxTest
  extends EgO9iAS
{
  private String s_oraHomeDir;
  /**
   * Maps home directory + instance + ":" + attribute name to the counter value stored on the
   * previous run.
   */
  private Hashtable ht_prevTxtMetrics = new Hashtable();
  
  /**
   * Holds home directory + instance for each instance reported in the current run; it is emptied
   * at the end of computeMeasures.
   */
  private Hashtable ht_compStatus = new Hashtable();
  
  private String[] txMeasures = 
    new String[] { 
    "open_transactions.value", 
    "committed_transactions.value", 
    "aborted_transactions.value" };
  
  private String requestPort;
  private String opmnUrl;
  
  public O9iTxTest(String[] params)
  {
    super(params);
    
    setMeasureCount(3);
    
    s_oraHomeDir = getValueForParam("homeDir");
    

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
    Hashtable aggHash = 
      getMetrics(s_oraHomeDir, "Transaction_Manager", txMeasures, measurePeriod, opmnUrl);
    
    ArrayList values = null;
    
    // With no data, both tables are emptied, so the next successful run reports -1 rates until new
    // base values exist.
    if (aggHash == null)
    {
      Enumeration enum1 = ht_compStatus.keys();
      while (enum1.hasMoreElements()) {
        ht_compStatus.remove(enum1.nextElement());
      }
      Enumeration enum2 = ht_prevTxtMetrics.keys();
      

      while (enum2.hasMoreElements()) {
        ht_prevTxtMetrics.remove(enum2.nextElement());
      }
      return;
    }
    Enumeration enum3 = aggHash.keys();
    Hashtable finalMetrics = new Hashtable();
    
    while (enum3.hasMoreElements())
    {
      String instance = (String) enum3.nextElement();
      values = (ArrayList) aggHash.get(instance);
      
      finalMetrics.put(instance, 
        getTxMgrFinalMetrics(values, instance));
    }
    values = null;
    
    // drop stored values of components that were not reported this time
    Enumeration enum4 = ht_prevTxtMetrics.keys();
    while (enum4.hasMoreElements())
    {
      String inst2 = (String) enum4.nextElement();
      
      // Cutting at the last ':' removes the attribute name and leaves the ht_compStatus key form.
      String component = inst2.substring(0, inst2.lastIndexOf(":"));
      
      if (!ht_compStatus.containsKey(component)) {
        ht_prevTxtMetrics.remove(inst2);
      }
    }
    // group entries whose names match after the first ':' and report them as one measure
    while (!finalMetrics.isEmpty())
    {
      Enumeration enum5 = finalMetrics.keys();
      String key = (String) enum5.nextElement();
      String name = key.substring(key.indexOf(":") + 
        1);
      ArrayList group = new ArrayList();
      group.add(finalMetrics.remove(key));
      while (enum5.hasMoreElements())
      {
        String other = (String) enum5.nextElement();
        if (name.equalsIgnoreCase(other
          .substring(other.indexOf(":") + 1)))
        {
          group.add(finalMetrics.remove(other));
        }
      }
      addNewMeasure(name, 
        processMetrics(group));
    }
    Enumeration localenum8 = ht_compStatus.keys();
    
    while (localenum8.hasMoreElements()) {
      ht_compStatus.remove(localenum8.nextElement());
    }
  }
  
  /**
   * Returns open transactions, then the commit rate, then the abort rate. Marking the instance
   * first keeps its stored counters from being pruned later in computeMeasures.
   */
  private ArrayList getTxMgrFinalMetrics(ArrayList measures, String instance)
  {
    ht_compStatus.put(s_oraHomeDir + instance, new String("y"));
    
    ArrayList result = new ArrayList();
    double openTransactions = ((Double) measures.get(0)).doubleValue();
    result.add(new Double(openTransactions));
    
    String cmtKey = s_oraHomeDir + instance + ":committed_transactions.value";
    // The first sighting stores the counter as the base and reports -1.
    if (!ht_prevTxtMetrics.containsKey(cmtKey))
    {
      result.add(new Double(-1.0D));
      ht_prevTxtMetrics.put(cmtKey, 
        new Double(((Double) measures.get(1)).doubleValue()));
    }
    else
    {
      double committed = ((Double) measures.get(1)).doubleValue();
      double prevCommitted = ((Double) ht_prevTxtMetrics.get(cmtKey)).doubleValue();
      

      double commitRate = -1.0D;
      if (timeSinceLastTest > 0.0D) {
        // For example, 130 committed now, 100 stored and 60 since the last test give (130 - 100) /
        // 60 = 0.5.
        commitRate = (committed - prevCommitted) / timeSinceLastTest;
      }
      if (commitRate >= 0.0D)
      {
        result.add(new Double(commitRate));
        
        ht_prevTxtMetrics.put(cmtKey, new Double(
          committed));
      }
      else
      {
        // The base is replaced even when the rate is -1, so after a counter drop the next run
        // measures from the new value.
        result.add(new Double("-1"));
        
        ht_prevTxtMetrics.put(cmtKey, new Double(
          committed));
      }
    }
    String abtKey = s_oraHomeDir + instance + ":aborted_transactions.value";
    if (!ht_prevTxtMetrics.containsKey(abtKey))
    {
      result.add(new Double(-1.0D));
      ht_prevTxtMetrics.put(abtKey, 
        new Double(((Double) measures.get(2)).doubleValue()));
    }
    else
    {
      double aborted = ((Double) measures.get(2)).doubleValue();
      double prevAborted = ((Double) ht_prevTxtMetrics.get(abtKey)).doubleValue();
      

      double abortRate = -1.0D;
      if (timeSinceLastTest > 0.0D) {
        // Computed the same way as the commit rate; 20 aborted now, 5 stored and 30 since the last
        // test give 0.5.
        abortRate = (aborted - prevAborted) / timeSinceLastTest;
      }
      if (abortRate >= 0.0D)
      {
        result.add(new Double(abortRate));
        
        ht_prevTxtMetrics.put(abtKey, new Double(
          aborted));
      }
      else
      {
        result.add(new Double("-1"));
        
        ht_prevTxtMetrics.put(abtKey, new Double(
          aborted));
      }
    }
    return result;
  }
  
  private ArrayList processMetrics(ArrayList aggData)
  {
    double sum = 0.0D;
    
    ArrayList[] instMetrics = new ArrayList[aggData.size()];
    for (int i = 0; i < instMetrics.length; i++) {
      instMetrics[i] = ((ArrayList) aggData.get(i));
    }
    // j starts as the row length for the list's initial capacity, and is then reused as the loop
    // index.
    int j = instMetrics[0].size();
    ArrayList result = new ArrayList(j);
    // Open transactions are summed across all instances of the group.
    for (int i = 0; i < 1; i++)
    {
      sum = 0.0D;
      for (j = 0; j < instMetrics.length; j++) {
        sum += ((Double) instMetrics[j].get(i)).doubleValue();
      }
      result.add(new Double(sum));
    }
    for (int i = 1; i < 3; i++)
    {
      sum = 0.0D;
      int valid = 0;
      for (j = 0; j < instMetrics.length; j++) {
        double v = ((Double) instMetrics[j].get(i)).doubleValue();
        if (v >= 0.0D) {
          sum += v;
          valid++;
        }
      }
      // A -1 from one instance is left out of the average; -1 and 5 give 5.0.
      result.add(new Double(valid > 0 ? sum / valid : -1.0D));
    }
    return result;
  }
}
