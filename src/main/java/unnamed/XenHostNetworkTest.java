/*
 * Reports one measure for each entry of the host's NetworkInfo table except pif_aggr, plus a Total
 * measure. While the entries are walked, the first two values of each list are read as rx and tx
 * and summed. The Total uses the pif_aggr pair instead of these sums when that entry holds exactly
 * two values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class XenHostNetworkTest extends XenGuestTestBase
{
  public XenHostNetworkTest (String args[])
  {
    super(args);
    setMeasureCount(2);
  }

  public void computeMeasures (Hashtable measureList)
  {
    try {   
      String thisMethod = "[XenHostNetworkTest] ";
      if (!collectMetrics())  {
        System.out.println(thisMethod + "Error in getting metrics ==>" + hostnetworkInfo);
      }
      hostnetworkInfo = (Hashtable) measureListTable.get(reportingName + ":NetworkInfo");
      if (hostnetworkInfo == null || hostnetworkInfo.size() == 0) {
         return;
      }
      double aggr_rx = 0.0;
      double aggr_tx = 0.0;
      Iterator iter = hostnetworkInfo.keySet().iterator();
      while (iter.hasNext()) {
         String key = iter.next().toString();
         if (key.equals("pif_aggr")) continue;  // skip this  
         ArrayList al = (ArrayList) hostnetworkInfo.get(key);
         double rx = ((Double) al.get(0)).doubleValue();
         double tx = ((Double) al.get(1)).doubleValue();
         // Negative values are left out of the sums, so rx values of -5.0 and 3.0 give aggr_rx
         // 3.0.
         if (rx >= 0.0) aggr_rx += rx;  // Add only if the value >= 0.0
         if (tx >= 0.0) aggr_tx += tx;  // Add only if the value >= 0.0
         addNewMeasure(key, al);
      }
      ArrayList ag_vals = (ArrayList) hostnetworkInfo.get("pif_aggr");
      // Any other size of pif_aggr, or no entry at all, keeps the summed values.
      if (ag_vals != null && ag_vals.size() == 2)
      {
        aggr_rx = ((Double) ag_vals.get(0)).doubleValue();
        aggr_tx = ((Double) ag_vals.get(1)).doubleValue();
      }

      // aggregate value, taken from pif_aggr when available
      ArrayList total = new ArrayList(); 
      total.add(new Double(aggr_rx));
      total.add(new Double(aggr_tx));
      addNewMeasure("Total", total);
    }
    catch (Exception ex) {
           ex.printStackTrace();
    }
  }

  public static void main (String args[])
  {
      new XenHostNetworkTest(args).computeMeasures(new Hashtable());
  }  // end main method
}
