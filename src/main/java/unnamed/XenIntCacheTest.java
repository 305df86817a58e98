/*
 * Turns the host's flat HostSRCache readings into one measure for each storage repository. Each
 * key is split into a repository name and an attribute name, and the values are grouped by
 * repository. Each group then yields hits, misses, hit ratio in percent, and a scaled cache size.
 * These are reported under the display name found in srUuidHash, or under the raw repository name
 * when that lookup gives nothing usable.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class XenIntCacheTest extends XenGuestTestBase
{
  public XenIntCacheTest (String args[])
  {
    super(args);
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;
  }

  public void computeMeasures (Hashtable measureList)
  {
    String mn = "[XenIntCacheTest]";
    try {
      // Nothing is reported when collection fails.
      if( !collectMetrics() )  {
        System.out.println("[XenIntCacheTest] Data is not collected, so return!");
        return;
      }
    String metricName = "HostSRCache";
    String cacheInfo = reportingName + ":" + metricName;
    Hashtable ht = (Hashtable) measureListTable.get(cacheInfo);
    if (ht == null || ht.size() == 0) return;

    // get cache hits, misses and size values for each SR
    Hashtable ht2 = new Hashtable();
    String lastkey = null;   
    for( Enumeration e = ht.keys(); e.hasMoreElements(); ) {
       String sKey = (String) e.nextElement();
       if ( sKey == null || sKey.trim().length() == 0 ) continue;
       sKey = sKey.trim();
       Double dVal = (Double) ht.get(sKey); 
       if (dVal == null) continue;

       // Key example: x_sr1_cache_hits gives idx 1 and idx2 5, so srName is sr1 and the attribute
       // is cache_hits. A key without _cache makes substring throw, and the catch below then ends
       // the whole method.
       int idx = sKey.indexOf("_");
       int idx2 = sKey.lastIndexOf("_cache");
       String srName = sKey.substring(idx + 1, idx2);
       String sAttrName = sKey.substring(idx2 + 1);

       if (ht2.containsKey(srName)) {
             Hashtable ht3 = (Hashtable) ht2.get(srName);
             ht3.put(sAttrName, dVal);
             ht2.put(srName, ht3);
       } else {
             Hashtable ht3 = new Hashtable();
             ht3.put(sAttrName, dVal);
             ht2.put(srName, ht3);
       }

    }
    if (ht2 == null || ht2.size() == 0) return;

    // Now get the hashtable mapping SR keys to display names
    Hashtable srUuidList = (Hashtable) srUuidHash.get(reportingName);
    if (srUuidList == null) srUuidList = new Hashtable();

    // compute and add the measures for each SR
    for( Enumeration e = ht2.keys(); e.hasMoreElements(); ) {
       String srName = (String) e.nextElement();
       Hashtable ht3 = (Hashtable) ht2.get(srName);
       if (ht3 == null || ht3.size() == 0) continue;
       String strngName = (String) srUuidList.get(srName);
       if (strngName == null || strngName.trim().length() == 0) strngName = srName;

       double cacheHits = parseDoubleValue((Double) ht3.get("cache_hits"));
       double cacheMisses = parseDoubleValue((Double) ht3.get("cache_misses"));
       double cacheSize = parseDoubleValue((Double) ht3.get("cache_size"));
       // The ratio stays -5.0 when hits or misses are missing or negative. Otherwise 30 hits and
       // 10 misses give 75.0, and zero of both gives 100.0.
       double hitRatio = -5.0;
       if (cacheHits >= 0.0 && cacheMisses >= 0.0) {
          double totalprop = cacheHits + cacheMisses;
          if (totalprop == 0.0) hitRatio = 100.0;
          else {
             hitRatio = (cacheHits / (cacheHits + cacheMisses)) * 100.0;          
          }
       }
       // Positive sizes are divided by 2^20, so 2097152 becomes 2.0; zero or negative sizes pass
       // unchanged.
       if (cacheSize > 0.0) {
         cacheSize = cacheSize / 1048576;
       }

       ArrayList al = new ArrayList();
       al.add(new Double(cacheHits));
       al.add(new Double(cacheMisses));
       al.add(new Double(hitRatio));
       al.add(new Double(cacheSize));

       // finally add measures
       addNewMeasure(strngName, al);
    } 
    } catch (Exception e) {
          System.out.println(mn + " Exception occured while calling the computeMeasures method " + e);
          String error = EgInstallInfo.getStackTraceAsString(e);
          logToErrorFile("ERROR", entity, error);
      e.printStackTrace();
    }
  }
    
  /**
   * Unwraps the value, giving -5.0 when it is null.
   */
  private double parseDoubleValue(Double val) {
     double res = -5.0;
     if (val == null) return res;
     try {
        res = val.doubleValue();
     } catch (Exception ex) {    
     }
     return res;
  }
}
