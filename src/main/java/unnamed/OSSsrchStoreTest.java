/*
 * Collects the two Secure Store ticket rate counters from Windows performance data and adds them
 * as one measure row. With an agent, a local EgJNIUtil reads the counters. When agentless with
 * perfmon, the host's NetBIOS name is resolved first and the counters are read remotely through
 * it. The EgJNIUtil instance is kept between runs, and stopTest discards it whenever reading
 * yields no values.
 */
package unnamed;

import com.egurkha.util.EgJNIUtil;

import java.util.ArrayList;
import java.util.Hashtable;

public class OSSsrchStoreTest
  extends GenericTest
{
  private static final String obj = "OSS Secure Store Tickets";
  private static final String[] counters = {"Tickets issued per second", "Tickets redeemed per second"};
  
  private EgJNIUtil egPerfUtil = null;
  
  public OSSsrchStoreTest(String[] argument)
  {
    super(argument);
    setMeasureCount(measureCount);
  }
  
  public void computeMeasures(Hashtable ht)
  {
    try
    {
      Object outerRow = null;
      double[] values = (double[])null;
      // Agentless runs without perfmon leave values null, so they end in stopTest with no measure
      // added.
      if (!meAgentless)
      {
        if (egPerfUtil == null) {
          egPerfUtil = new EgJNIUtil();
        }
        values = egPerfUtil.getCounterValue(obj, counters);
      }
      else if (isPerfmon)
      {
        checkNbt();
        if (nbtName == null)
        {
          System.out.println("Failed to get NbtName for " + targetHost);
          stopTest();
          return;
        }
        if (egPerfUtil == null)
        {
          EgJNIUtil.isHostAvailable(nbtName);
          egPerfUtil = new EgJNIUtil();
        }
        if (egPerfUtil != null) {
          values = egPerfUtil.getCounterValue(obj, 
            counters, nbtName, "perfmon");
        }
      }
      if (values == null)
      {
        stopTest();
        return;
      }
      ArrayList outerList = new ArrayList();
      // An empty array still yields a row of one -5 per counter, two values here, after the reader
      // has been dropped.
      if ((values != null) && (values.length > 0))
      {
        for (int i = 0; i < values.length; i++) {
          outerList.add(new Double(values[i]));
        }
      }
      else
      {
        stopTest();
        for (int i = 0; i < counters.length; i++) {
          outerList.add(new Double(-5.0D));
        }
      }
      addNewMeasure(outerList);
    }
    catch (Exception e)
    {
      logToErrorFile("Error :", "in " + entity, e.toString());
      e.printStackTrace();
    }
  }
  
  public void stopTest()
  {
    // Nulling the field makes the next computeMeasures build a fresh EgJNIUtil.
    if (egPerfUtil != null)
    {
      egPerfUtil.stop();
      egPerfUtil = null;
    }
  }
  
  public static void main(String[] args)
  {
    OSSsrchStoreTest oss = new OSSsrchStoreTest(args);
    Hashtable ht = new Hashtable();
    oss.computeMeasures(ht);
  }
}
