/*
 * Reads a single scalar over SNMP and reports it unchanged as one measure. getMeasure supplies the
 * raw string, and computeMeasures parses it with no fallback value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CbrCpuTest extends EgSnmpGenericTest {
  public CbrCpuTest(String args[]) {
    super(args);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    super.setMeasureCount(1);
      isNewDynamicInfoTest = true;
  }

  @Override
  public void computeMeasures(Hashtable inputParam) {
    String snmpOutput;
    String name = ".1.3.6.1.4.1.3845.30.4.1.1.1.24.0";
    snmpOutput = getMeasure(name);
    ArrayList dataValues = new ArrayList();
    // Parsed directly, so an empty reply (failed command) makes the Double constructor throw out
    // of this method.
    dataValues.add(new Double(snmpOutput));
    System.out.println("[CbrCpuTest]:Non Info====================>"+dataValues);
    addNewMeasure(dataValues);
  }

  /**
   * Keeps only the last lhs/rhs pair, so a multi-row reply yields its final value; an empty string
   * is returned when the command fails.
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
    /**
     * Null or unparseable text maps to -5 instead of throwing.
     */
    private double getDoubleValue(String outLine) {
      if (outLine == null) {
        return -5;
      }
      double doubleValue = -5;
      try {
        doubleValue = Double.parseDouble(outLine);
      }
      catch (Exception e) {
        doubleValue = -5;
      }
      return doubleValue;
    }

}
