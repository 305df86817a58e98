/*
 * Reads three current values from the target device over SNMP and reports them unscaled as one
 * measure row. Each reading comes from getMeasure, which gives -5 when the read fails or the text
 * does not parse.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeltaUpsIOLoadTest  extends EgSnmpGenericTest{

  /**
   * Three measures match the three values added in computeMeasures.
   */
  public DeltaUpsIOLoadTest(String args[]){
      super(args);
      setMeasureCount(3);
      snmpPortNo = getValueForParam("snmpPort");
      snmpVersion = getValueForParam("snmpVersion");
      community = getValueForParam("snmpCommunity");
      isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable measureBeans){
    try {
      double value, raw_value;
      double output1, output2;
            // ups.deltaUPS.upsInputs.upsInputCurrentL1		SNMPv2-SMI::enterprises.2254.2.4.5.7		deltaUPS.upsInputs.upsInputCurrentL1 Unit=A Precision=0.01  ups.deltaUPS.upsInputs.upsInputCurrentL1=1.45
      value = getMeasure(".1.3.6.1.4.1.2254.2.4.5.7");

      // ups.deltaUPS.upsInputs.upsInputCurrentL2		SNMPv2-SMI::enterprises.2254.2.4.5.11		deltaUPS.upsInputs.upsInputCurrentL2 Unit=A Precision=0.01  ups.deltaUPS.upsInputs.upsInputCurrentL2=1.27
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.5.11");
      output1 = raw_value;

      // ups.deltaUPS.upsInputs.upsInputCurrentL3		SNMPv2-SMI::enterprises.2254.2.4.5.15		deltaUPS.upsInputs.upsInputCurrentL3 Unit=A Precision=0.01  ups.deltaUPS.upsInputs.upsInputCurrentL3=1.52
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.5.15");
      output2 = raw_value;


      // Order is L1, L2, L3; unlike the other readers here, no value is multiplied by ten.
      ArrayList als = new ArrayList();
      als.add(new Double(value));
      als.add(new Double(output1));
      als.add(new Double(output2));
      // The list is printed to standard output on every run.
      System.out.println("[DeltaUpsIOLoadTest]  value===>"+als);
      addNewMeasure(als);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each returned row is parsed in turn and the last decides the result. A parse failure there
   * gives -5 even if an earlier row parsed.
   */
  public double getMeasure(String oid){
    boolean isRetrieved;
    String mVal = "";
    double raw_value1 = -5;
    isRetrieved = runSnmpCmdForOid(oid);
    if (isRetrieved == true){
        for (int i = 0; i < lhs.length; i++){
            mVal = rhs[i];
            try
                {
                    raw_value1 = Double.parseDouble(mVal);
                }
                catch (Exception e)
                {
                    raw_value1 = -5;
                    e.printStackTrace();
                }
        }
    }
      return raw_value1;
  }


}
