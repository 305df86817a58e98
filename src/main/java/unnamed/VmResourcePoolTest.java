/*
 * Turns per-resource-pool performance counters, gathered by the base class through getData and
 * getPerformanceData, into one measurement row per pool. For each pool it counts child pools and
 * guests from the base class tables, derives CPU usage as a percentage of reserved plus unreserved
 * MHz, and scales the memory counters. Each row is reported under a slash-separated path built by
 * walking parent pools with getInfo. When isListAllPools is set, removeComputeResourceNames first
 * strips "#*#"-joined prefixes from the child-pool table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

class VmResourcePoolTest extends VmRPEsx3iBase
{
  /**
   * Default row length; it is replaced by the number of measures configured for this test, and an
   * eleventh value is added only when that number exceeds 10.
   */
  int measureCount = 10;
  /**
   * Shared by computeMeasures and getInfo: set to the pool key, then prefixed by getInfo with each
   * ancestor.
   */
  String infoName = "";
  public VmResourcePoolTest(String args[])
  {
    super(args);
    EgThresholdInfo baseThresHold = new EgThresholdInfo("agent");
    String []measureNames = baseThresHold.getMeasurementsForTest("VmResourcePoolTest");
    if(measureNames != null)
    {
      measureCount = measureNames.length;
    }
    super.setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  /**
   * Does nothing unless getData succeeds; any value whose counter is missing stays at -5 in the
   * row.
   */
  @Override
  public void computeMeasures(Hashtable methodList)
  {
    if(getData())
    {
      // Divisor for most memory counters, so 2097152 becomes 2048; Memory Balloon is passed
      // through unscaled and Memory Usage is divided by 100 instead, so 2500 becomes 25.
      int temp = 1024;
      Hashtable htNew = getPerformanceData();
      if(isListAllPools)
      {
        // Runs before the loop so that the child counts and getInfo see the shortened names.
        removeComputeResourceNames(htResourcePoolChildRPDetails);
      }
      if(htNew != null && htNew.size() > 0)
      {
        Enumeration enumObjects = htNew.keys();
        while(enumObjects.hasMoreElements())
        {
          double noOfChildRP = 0;
          double noOfGuestRP = 0;
          double cpuUsage = -5, memActive = -5, memZero = -5;
          double memSwapped = -5, memOverhad = -5, memBallon = -5;
          double memShared = -5, memGranted = -5, memUsage = -5;

          String key = (String)enumObjects.nextElement();
          if(htResourcePoolGuestDetails != null)
          {
            if(htResourcePoolGuestDetails.containsKey(key))
            {
              ArrayList childList = (ArrayList)htResourcePoolGuestDetails.get(key);
              if(childList != null)
              {
                noOfGuestRP = childList.size();
              }
            }
          }
          infoName = key;
          if(htResourcePoolChildRPDetails != null && htResourcePoolChildRPDetails.size() > 0)
          {
            // Called only when the child table is non-empty; infoName was just set to key, which
            // getInfo then prefixes.
            infoName = getInfo(key,htResourcePoolChildRPDetails);
            if(htResourcePoolChildRPDetails.containsKey(key))
            {
              ArrayList childList = (ArrayList)htResourcePoolChildRPDetails.get(key);
              if(childList != null)
              {

                noOfChildRP = childList.size();
              }
            }
          }
          Hashtable childHt = (Hashtable)htNew.get(key);
          if(childHt != null && childHt.size() > 0)
          {
            if(childHt.containsKey("cpu"))
            {
              Hashtable cpuHt = (Hashtable)childHt.get("cpu");
              if(cpuHt != null && cpuHt.size() > 0)
              {
                Enumeration cpuEnum = cpuHt.keys();
                while(cpuEnum.hasMoreElements())
                {
                  String cpuCounter = (String)cpuEnum.nextElement();
                  double tempValue = ((Double)cpuHt.get(cpuCounter)).doubleValue();
                  // Reset for each counter, so only a counter whose name contains "CPU Usage in
                  // MHz" can set cpuUsage.
                  double cpuUsageMhz = -5;
                  if(cpuCounter.indexOf("CPU Usage in MHz") >= 0)
                  {
                    cpuUsageMhz = tempValue;
                  }
                  long cpuUnReserved = 0;
                  if(htResourcePoolCpuUnreserved != null && htResourcePoolCpuUnreserved.containsKey(key))
                  {
                    Long unreservedLong = (Long)htResourcePoolCpuUnreserved.get(key);
                    if(unreservedLong != null)
                    {
                      cpuUnReserved = unreservedLong.longValue();
                    }
                  }
                  long cpuReserved = 0;
                  if(htResourcePoolCpuReserved != null && htResourcePoolCpuReserved.containsKey(key))
                  {
                    Long unreservedLong = (Long)htResourcePoolCpuReserved.get(key);
                    if(unreservedLong != null)
                    {
                      cpuReserved = unreservedLong.longValue();
                    }
                  }
                  // Percentage of the pool's reserved plus unreserved CPU: 1500 with 1000 reserved
                  // and 2000 unreserved gives 50; a zero total leaves cpuUsage at -5.
                  if(cpuUsageMhz >= 0 && (cpuUnReserved + cpuReserved) > 0)
                  {
                    cpuUsage = (cpuUsageMhz/(cpuUnReserved + cpuReserved)) * 100;
                  }
                }
              }
            }
            if(childHt.containsKey("mem"))
            {
              Hashtable cpuHt = (Hashtable)childHt.get("mem");
              if(cpuHt != null && cpuHt.size() > 0)
              {
                Enumeration cpuEnum = cpuHt.keys();
                while(cpuEnum.hasMoreElements())
                {
                  String cpuCounter = (String)cpuEnum.nextElement();
                  double tempValue = ((Double)cpuHt.get(cpuCounter)).doubleValue();
                  // Matching is by substring, and the first match in this order wins.
                  if(cpuCounter.indexOf("Memory Active") >= 0)
                  {
                    memActive = tempValue/temp;
                  }
                  else if(cpuCounter.indexOf("Memory Zero") >= 0)
                  {
                    memZero = tempValue/temp;
                  }
                  else if(cpuCounter.indexOf("Memory Swapped") >= 0)
                  {
                    memSwapped = tempValue/temp;
                  }
                  else if(cpuCounter.indexOf("Memory Overhead") >= 0)
                  {
                    memOverhad = tempValue/temp;
                  }
                  else if(cpuCounter.indexOf("Memory Balloon") >= 0)
                  {
                    memBallon = tempValue;
                  }
                  else if(cpuCounter.indexOf("Memory Shared") >= 0)
                  {
                    memShared = tempValue/temp;
                  }
                  else if(cpuCounter.indexOf("Memory Granted") >= 0)
                  {
                    memGranted = tempValue/temp;
                  }
                  else if(cpuCounter.indexOf("Memory Usage") >= 0)
                  {
                    memUsage = tempValue/100;
                  }
                }
              }
            }

            // Values are added in a fixed order; changing it changes which value lands in which
            // position of the row.
            ArrayList lst = new ArrayList(measureCount);

            lst.add(new Double(noOfChildRP));
            lst.add(new Double(noOfGuestRP));
            lst.add(new Double(cpuUsage));

            lst.add(new Double(memActive));
            lst.add(new Double(memZero));
            lst.add(new Double(memSwapped));
            lst.add(new Double(memOverhad));
            lst.add(new Double(memBallon));
            lst.add(new Double(memShared));
            lst.add(new Double(memGranted));

            // The memory usage value is appended only when more than 10 measures are configured.
            if(measureCount > 10)
            {
              lst.add(new Double(memUsage));
            }

            addNewMeasure(infoName, lst);
          }
        }
      }
    }
  }

  /**
   * Prefixes infoName with each pool whose child list contains tempName and recurses on that
   * parent, so the result reads from root to leaf. Example: A holds B and B holds C; starting from
   * "C", finding B gives "B/C", then recursing on B finds A and gives "A/B/C". Depends on infoName
   * already holding tempName's own name.
   */
  public String getInfo(String tempName, Hashtable temphtResourcePoolChildRPDetails)
  {
    Enumeration enumObjects = temphtResourcePoolChildRPDetails.keys();
    while(enumObjects.hasMoreElements())
    {
      String key = (String)enumObjects.nextElement();
      ArrayList listVal = (ArrayList)temphtResourcePoolChildRPDetails.get(key);
      if(listVal != null && listVal.contains(tempName))
      {
        infoName = key + "/" + infoName;
        getInfo(key,temphtResourcePoolChildRPDetails);
      }
    }
    return infoName;
  }

  /**
   * Rewrites the table in place: each child name and each key is replaced by its second part when
   * it splits into exactly two parts, and is kept otherwise; for example, "host#*#poolA" becomes
   * "poolA".
   */
  public void removeComputeResourceNames(Hashtable htDetails)
  {
    if(htDetails != null )
    {
      Enumeration enumObjects = htDetails.keys();
      while(enumObjects.hasMoreElements())
      {
        String key = (String)enumObjects.nextElement();
        ArrayList listVal = (ArrayList)htDetails.get(key);
        if(listVal != null)
        {
          int size = listVal.size();
          for(int i = 0; i< size; i++)
          {
            String rpVal = (String)listVal.get(i);
            ArrayList lst = getTokens(rpVal, "#*#");
            if(lst != null && lst.size() >= 2)
            {
              rpVal = (String)lst.get(1);
            }
            listVal.set(i,rpVal);
          }
        }
        // The entry is removed and put back under the possibly shortened key, carrying the same
        // list, which has already been rewritten.
        htDetails.remove(key);

        ArrayList lstValue = getTokens(key,"#*#");
        if(lstValue != null && lstValue.size() >= 2)
        {
          key = (String)lstValue.get(1);
        }
        htDetails.put(key,listVal);
      }
    }
  }

  /**
   * StringTokenizer treats each '#' and '*' as a separate delimiter, so a run of them acts as one
   * separator. Both trimmed parts are returned only for exactly two tokens; any other count gives
   * an empty list, never null, so "a#*#b#*#c" yields three tokens and an empty list.
   */
  ArrayList getTokens(String appData, String delim)
  {
    StringTokenizer st = new StringTokenizer(appData,delim);
    int noOfTokens = st.countTokens();
    ArrayList lst = new ArrayList();
    if(noOfTokens == 2)
    {
      for(int i = 0; i < noOfTokens; i++)
      {
        lst.add(st.nextToken().trim());
      }
    }
    return lst;
  }

  /**
   * Builds the test from the command-line arguments and runs one measurement pass with an empty
   * method table.
   */
  public static void main (String args[])
  {
    VmResourcePoolTest testObj = new VmResourcePoolTest(args);
    testObj.computeMeasures(new Hashtable());
  }
}
