/*
 * Reads two SNMP values, a total and a percentage, and derives four disk measures from them, in
 * the order total, used, free and percentage.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CyberFwDiskTest extends EgSnmpGenericTest {
  boolean isFirst = true;

  public CyberFwDiskTest(String [] fromParent) {
    super(fromParent);
    setMeasureCount(4);
    snmpPortNo = (getValueForParam("snmpPort"));
    snmpVersion = (getValueForParam("snmpVersion"));
    community = (getValueForParam("snmpCommunity"));
    isNewDynamicInfoTest = true;
  }

  @Override
  public void computeMeasures(Hashtable paramTable) {
    try {
      ArrayList al = new ArrayList();
      String oid = ".1.3.6.1.4.1.21067.2.1.2.3.1";
      double totalUsage = getMeasure(oid);
      oid = ".1.3.6.1.4.1.21067.2.1.2.3.2";
      double percentUsage = getMeasure(oid);
      // Only positive totals are divided by 1024, so the -5.0 failure value from getMeasure passes
      // through unchanged.
      if (totalUsage > 0)
        totalUsage = totalUsage/1024;

      double used, free;
      used = 0;
      // Example: a total of 2048 becomes 2.0, and a percentage of 25 gives used 0.5 and free 1.5;
      // a failed percentage (-5.0) leaves used at 0, so free equals the total.
      if (percentUsage > 0)
        used = totalUsage * percentUsage / 100;
      free = totalUsage - used;
      al.add(new Double(totalUsage));
      al.add(new Double(used));
      al.add(new Double(free));
      al.add(new Double(percentUsage));
      addNewMeasure(al);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Works as in CyberFwCPUTest: -5.0 on failure, otherwise the last value returned for the OID.
   */
  public double getMeasure(String oid) {
    double value = -5.0;
    boolean success = runSnmpCmdForOid(oid);
    if (success) {
      for (int j = 0; j < lhs.length; j++) {
        String str = rhs[j];
        try {
          value = Double.parseDouble(str);
        } catch(Exception ex) {
          value = -5.0;
          ex.printStackTrace();
        }
      }
    }
    return value;
  }

}
