/*
 * Turns nine vPath counter values for this reportingName into per-run differences. computeMeasures
 * runs collectMetrics, reads nine Long values from vPathHash and subtracts the values kept from
 * the previous run in prevValueList. It then stores the current values back into prevValueList and
 * passes the nine differences to addNewMeasure. On the first run after construction, or after a
 * missing or short entry, there are no previous values, so every difference comes out as -1.
 * prevValueList is the only state carried from one call to the next.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxNsVPathTest extends CtxNsTestBase {
  
  /**
   * Holds the nine values, as Doubles, from the last run that had a full entry, in the same order
   * as the info list. It is emptied when an entry is missing or short, so the next run reports -1
   * for every measure.
   */
  private ArrayList prevValueList = null;
  
  public CtxNsVPathTest(String[] args) {
    super(args);
    prevValueList = new ArrayList();
    setMeasureCount(measureCount);
    isNewDynamicInfoTest = true;  
  }
  
  public void computeMeasures(Hashtable lmMetrics) {
    try {
      collectMetrics();
      ArrayList info = null;
      if ( (vPathHash!=null) && (vPathHash.containsKey(reportingName)) )
        info = (ArrayList)vPathHash.get(reportingName);
      // No entry for this reportingName, or fewer than nine elements, ends the run without adding
      // a measure. The stored values are also cleared, so a baseline from before the gap is not
      // subtracted afterwards.
      if ( (info==null) || (info.size()<9) )
      {
        prevValueList = new ArrayList();
        return;
      }
      
      // Elements 0 to 8 are cast to Long. Any other element type throws ClassCastException, which
      // the catch below logs; prevValueList is not reassigned until later, so it keeps its old
      // contents.
      Long cur_vPathActiveServices = (Long)info.get(0);
      Long cur_vPathDisabledServices = (Long)info.get(1);
      Long cur_vPathEffectivelyDisabledServices = (Long)info.get(2);
      
      Long cur_vPathFastRateConnections = (Long)info.get(3);
      Long cur_vPathMediumRateConnections = (Long)info.get(4);
      Long cur_vPathSlowRateConnections = (Long)info.get(5);
      
      Long cur_vPathFastRateAveTTFB = (Long)info.get(6);
      Long cur_vPathMediumRateAveTTFB = (Long)info.get(7);
      Long cur_vPathSlowRateAveTTFB = (Long)info.get(8);
      
      // A null counter becomes -5. Because -5 is negative, that measure's difference becomes -1
      // below. The -5 is also stored as the next run's previous value, so the following run gives
      // -1 for that measure as well.
      double cur_vPathActiveServicesVal = cur_vPathActiveServices!=null ? cur_vPathActiveServices.doubleValue() : -5;
      double cur_vPathDisabledServicesVal = cur_vPathDisabledServices!=null ? cur_vPathDisabledServices.doubleValue() : -5;
      double cur_vPathEffectivelyDisabledServicesVal = cur_vPathEffectivelyDisabledServices!=null ? cur_vPathEffectivelyDisabledServices.doubleValue() : -5;
      
      double cur_vPathFastRateConnectionsVal = cur_vPathFastRateConnections!=null ? cur_vPathFastRateConnections.doubleValue() : -5;
      double cur_vPathMediumRateConnectionsVal = cur_vPathMediumRateConnections!=null ? cur_vPathMediumRateConnections.doubleValue() : -5;
      double cur_vPathSlowRateConnectionsVal = cur_vPathSlowRateConnections!=null ? cur_vPathSlowRateConnections.doubleValue() : -5;
      
      double cur_vPathFastRateAveTTFBVal = cur_vPathFastRateAveTTFB!=null ? cur_vPathFastRateAveTTFB.doubleValue() : -5;
      double cur_vPathMediumRateAveTTFBVal = cur_vPathMediumRateAveTTFB!=null ? cur_vPathMediumRateAveTTFB.doubleValue() : -5;
      double cur_vPathSlowRateAveTTFBVal = cur_vPathSlowRateAveTTFB!=null ? cur_vPathSlowRateAveTTFB.doubleValue() : -5;
      
      // These start at -1 so that, when no full previous list exists, each negativity check below
      // makes the result -1.
      double prev_vPathActiveServicesVal = -1;
      double prev_vPathDisabledServicesVal = -1;
      double prev_vPathEffectivelyDisabledServicesVal = -1;
      double prev_vPathFastRateConnectionsVal = -1;
      double prev_vPathMediumRateConnectionsVal = -1;
      double prev_vPathSlowRateConnectionsVal = -1;
      double prev_vPathFastRateAveTTFBVal = -1;
      double prev_vPathMediumRateAveTTFBVal = -1;
      double prev_vPathSlowRateAveTTFBVal = -1;
      
      // The stored list is read only when it holds all nine values. It is written at the end of
      // the run in the same slot order as the info list.
      if ( (prevValueList!=null) && (prevValueList.size()>=9) )
      {
        prev_vPathActiveServicesVal = ((Double)prevValueList.get(0)).doubleValue();
        prev_vPathDisabledServicesVal = ((Double)prevValueList.get(1)).doubleValue();
        prev_vPathEffectivelyDisabledServicesVal = ((Double)prevValueList.get(2)).doubleValue();
        prev_vPathFastRateConnectionsVal = ((Double)prevValueList.get(3)).doubleValue();
        prev_vPathMediumRateConnectionsVal = ((Double)prevValueList.get(4)).doubleValue();
        prev_vPathSlowRateConnectionsVal = ((Double)prevValueList.get(5)).doubleValue();
        prev_vPathFastRateAveTTFBVal = ((Double)prevValueList.get(6)).doubleValue();
        prev_vPathMediumRateAveTTFBVal = ((Double)prevValueList.get(7)).doubleValue();
        prev_vPathSlowRateAveTTFBVal = ((Double)prevValueList.get(8)).doubleValue();
      }
      
      double finalCur_vPathActiveServicesVal = -5;
      double finalCur_vPathDisabledServicesVal = -5;
      double finalCur_vPathEffectivelyDisabledServicesVal = -5;
      double finalCur_vPathFastRateConnectionsVal = -5;
      double finalCur_vPathMediumRateConnectionsVal = -5;
      double finalCur_vPathSlowRateConnectionsVal = -5;
      double finalCur_vPathFastRateAveTTFBVal = -5;
      double finalCur_vPathMediumRateAveTTFBVal = -5;
      double finalCur_vPathSlowRateAveTTFBVal = -5;

      // Each of the nine measures follows one rule: the result is -1 if timeSinceLastTest is
      // negative or the previous or current value is negative; otherwise it is current minus
      // previous. Example: previous 40 and current 55 give 15, while previous 40 and a null
      // current (-5) give -1. A current value below the previous one gives a negative difference,
      // not -1.
      if ( (timeSinceLastTest<0) || (prev_vPathActiveServicesVal<0) || (cur_vPathActiveServicesVal<0) )
        finalCur_vPathActiveServicesVal = -1;
      else 
        finalCur_vPathActiveServicesVal = cur_vPathActiveServicesVal-prev_vPathActiveServicesVal;

      if ( (timeSinceLastTest<0) || (prev_vPathDisabledServicesVal<0) || (cur_vPathDisabledServicesVal<0) )
        finalCur_vPathDisabledServicesVal = -1;
      else 
        finalCur_vPathDisabledServicesVal = cur_vPathDisabledServicesVal-prev_vPathDisabledServicesVal;

      if ( (timeSinceLastTest<0) || (prev_vPathEffectivelyDisabledServicesVal<0) || (cur_vPathEffectivelyDisabledServicesVal<0) )
        finalCur_vPathEffectivelyDisabledServicesVal = -1;
      else 
        finalCur_vPathEffectivelyDisabledServicesVal = cur_vPathEffectivelyDisabledServicesVal-prev_vPathEffectivelyDisabledServicesVal;

      if ( (timeSinceLastTest<0) || (prev_vPathFastRateConnectionsVal<0) || (cur_vPathFastRateConnectionsVal<0) )
        finalCur_vPathFastRateConnectionsVal = -1;
      else 
        finalCur_vPathFastRateConnectionsVal = cur_vPathFastRateConnectionsVal-prev_vPathFastRateConnectionsVal;

      if ( (timeSinceLastTest<0) || (prev_vPathMediumRateConnectionsVal<0) || (cur_vPathMediumRateConnectionsVal<0) )
        finalCur_vPathMediumRateConnectionsVal = -1;
      else 
        finalCur_vPathMediumRateConnectionsVal = cur_vPathMediumRateConnectionsVal-prev_vPathMediumRateConnectionsVal;

      if ( (timeSinceLastTest<0) || (prev_vPathSlowRateConnectionsVal<0) || (cur_vPathSlowRateConnectionsVal<0) )
        finalCur_vPathSlowRateConnectionsVal = -1;
      else 
        finalCur_vPathSlowRateConnectionsVal = cur_vPathSlowRateConnectionsVal-prev_vPathSlowRateConnectionsVal;

      if ( (timeSinceLastTest<0) || (prev_vPathFastRateAveTTFBVal<0) || (cur_vPathFastRateAveTTFBVal<0) )
        finalCur_vPathFastRateAveTTFBVal = -1;
      else 
        finalCur_vPathFastRateAveTTFBVal = cur_vPathFastRateAveTTFBVal-prev_vPathFastRateAveTTFBVal;

      if ( (timeSinceLastTest<0) || (prev_vPathMediumRateAveTTFBVal<0) || (cur_vPathMediumRateAveTTFBVal<0) )
        finalCur_vPathMediumRateAveTTFBVal = -1;
      else 
        finalCur_vPathMediumRateAveTTFBVal = cur_vPathMediumRateAveTTFBVal-prev_vPathMediumRateAveTTFBVal;

      if ( (timeSinceLastTest<0) || (prev_vPathSlowRateAveTTFBVal<0) || (cur_vPathSlowRateAveTTFBVal<0) )
        finalCur_vPathSlowRateAveTTFBVal = -1;
      else 
        finalCur_vPathSlowRateAveTTFBVal = cur_vPathSlowRateAveTTFBVal-prev_vPathSlowRateAveTTFBVal;
      
      // A new list replaces the old one. The current values, including any -5, become the baseline
      // for the next run.
      prevValueList = new ArrayList();
      prevValueList.add(new Double(cur_vPathActiveServicesVal));
      prevValueList.add(new Double(cur_vPathDisabledServicesVal));
      prevValueList.add(new Double(cur_vPathEffectivelyDisabledServicesVal));
      
      prevValueList.add(new Double(cur_vPathFastRateConnectionsVal));
      prevValueList.add(new Double(cur_vPathMediumRateConnectionsVal));
      prevValueList.add(new Double(cur_vPathSlowRateConnectionsVal));
      
      prevValueList.add(new Double(cur_vPathFastRateAveTTFBVal));
      prevValueList.add(new Double(cur_vPathMediumRateAveTTFBVal));
      prevValueList.add(new Double(cur_vPathSlowRateAveTTFBVal));
      
      ArrayList sslValueList = new ArrayList();
      
      // The differences are sent in the same nine-slot order as the info list, so changing the
      // order here changes which measure each value lands in.
      sslValueList.add(new Double(finalCur_vPathActiveServicesVal));
      sslValueList.add(new Double(finalCur_vPathDisabledServicesVal));
      sslValueList.add(new Double(finalCur_vPathEffectivelyDisabledServicesVal));
      sslValueList.add(new Double(finalCur_vPathFastRateConnectionsVal));
      sslValueList.add(new Double(finalCur_vPathMediumRateConnectionsVal));
      sslValueList.add(new Double(finalCur_vPathSlowRateConnectionsVal));
      
      sslValueList.add(new Double(finalCur_vPathFastRateAveTTFBVal));
      sslValueList.add(new Double(finalCur_vPathMediumRateAveTTFBVal));
      sslValueList.add(new Double(finalCur_vPathSlowRateAveTTFBVal));
      
      addNewMeasure(sslValueList);
      
    } catch (Exception e) {
      // Exceptions are printed, written with their stack trace to the error file through
      // logToErrorFile, and not rethrown.
      System.out.println("["+entity+"] Exception occured while calling the computeMeasures method "+e);
      String err = EgInstallInfo.getStackTraceAsString(e);
      logToErrorFile("ERROR",entity,err);
      e.printStackTrace();
    }
  }
}
