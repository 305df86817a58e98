/*
 * Reads a single scalar over SNMP and reports it unchanged as the test's only measure, with no
 * per-row breakdown.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CbrConnsTest extends EgSnmpGenericTest {
  public CbrConnsTest(String args[]) {
    super(args);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    super.setMeasureCount(1);
    super.isNewDynamicInfoTest = true;
  }

  @Override
  public void computeMeasures(Hashtable inputParam) {
    String snmpSet1;
    String name = ".1.3.6.1.4.1.3845.30.4.1.1.1.31.0";

    snmpSet1 = getMeasure(name);

    ArrayList measures = new ArrayList();
    // The reply must be numeric: an empty or non-numeric string makes the Double constructor
    // throw, and this method has no catch.
    measures.add(new Double(snmpSet1));
    System.out.println("[ctxConnTest]:Non Info====================>"+measures);
    addNewMeasure(measures);
  }

  /**
   * Returns the rhs of the last pair the command filled, or an empty string when the command fails
   * or returns nothing.
   */
  public String getMeasure(String oid) {
    boolean retVal;
    retVal = runSnmpCmdForOid(oid);
    String key = "";
    String output = "";
    if (retVal) {
      for (int i = 0; i < lhs.length; i++) {
        key = lhs[i];
        output = rhs[i];
      }
    }
    return output;
  }
}
