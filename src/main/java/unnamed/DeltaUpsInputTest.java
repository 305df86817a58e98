/*
 * Reads ten input readings from the target device over SNMP, one scalar OID each, and reports them
 * as a single measure row. getMeasure turns each read into a double, using -5 when the read fails
 * or the text does not parse. computeMeasures keeps the first reading, the outlet state, as read.
 * It multiplies the nine voltage, current and power readings by ten when positive, then adds all
 * ten in read order to the list for addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeltaUpsInputTest  extends EgSnmpGenericTest{

  /**
   * Ten measures match the ten values added in computeMeasures; port, version and community come
   * from the test parameters.
   */
  public DeltaUpsInputTest(String args[]){
      super(args);
      setMeasureCount(10);
      snmpPortNo = getValueForParam("snmpPort");
      snmpVersion = getValueForParam("snmpVersion");
      community = getValueForParam("snmpCommunity");
      isNewDynamicInfoTest = true;
  }

  /**
   * measureBeans is not read; if every SNMP read fails, the row still goes out as ten values of
   * -5.
   */
  public void computeMeasures(Hashtable measureBeans){
    try {
      double value, raw_value;
      double output1, output2, output3, output4, output5, output6, output7, output8, output9 = 0;
            // ups.deltaUPS.upsInputs.upsInputOutlet4		SNMPv2-SMI::enterprises.2254.2.4.4.1		(Enumeration of integers)  (0=on, 1=off)
      value = getMeasure(".1.3.6.1.4.1.2254.2.4.4.1");

      // ups.deltaUPS.upsInputs.upsInputVoltageFLN		SNMPv2-SMI::enterprises.2254.2.4.4.2		deltaUPS.upsInputs.upsInputVoltageFLN Unit=V Precision=1  ups.deltaUPS.upsInputs.upsInputVoltageFLN=110.3
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.4.2");
      // The > 0 test keeps the -5 marker from getMeasure and zero readings as they are; a positive
      // value such as 110.3 is reported as 1103.0, while a negative reading stays unscaled.
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      output1 = raw_value;

      // ups.deltaUPS.upsInputs.upsInputVoltageFLL		SNMPv2-SMI::enterprises.2254.2.4.4.3		deltaUPS.upsInputs.upsInputVoltageFLL Unit=V Precision=1  ups.deltaUPS.upsInputs.upsInputVoltageFLL=109.2
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.4.3");
      // Each remaining reading follows the same rule: positive values times ten, others unchanged.
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      output2 = raw_value;

      // ups.deltaUPS.upsInputs.upsInputVoltageL1		SNMPv2-SMI::enterprises.2254.2.4.4.4		deltaUPS.upsInputs.upsInputVoltageL1 Unit=V Precision=0.1  ups.deltaUPS.upsInputs.upsInputVoltageL1=101.2
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.4.4");
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      output3 = raw_value;

      // ups.deltaUPS.upsInputs.upsInputVoltageL2		SNMPv2-SMI::enterprises.2254.2.4.4.5		deltaUPS.upsInputs.upsInputVoltageL2 Unit=V Precision=0.1  ups.deltaUPS.upsInputs.upsInputVoltageL2=111.5
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.4.5");
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      output4 = raw_value;

      // ups.deltaUPS.upsInputs.upsInputVoltageL3		SNMPv2-SMI::enterprises.2254.2.4.4.6		deltaUPS.upsInputs.upsInputVoltageL3 Unit=V Precision=0.1  ups.deltaUPS.upsInputs.upsInputVoltageL3=101.0
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.4.6");
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      output5 = raw_value;

      // ups.deltaUPS.upsInputs.upsInputCurrentL1		SNMPv2-SMI::enterprises.2254.2.4.4.7		deltaUPS.upsInputs.upsInputCurrentL1 Unit=A Precision=0.1  ups.deltaUPS.upsInputs.upsInputCurrentL1=439.0
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.4.7");
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      output6 = raw_value;

      // ups.deltaUPS.upsInputs.upsInputCurrentL2		SNMPv2-SMI::enterprises.2254.2.4.4.8		deltaUPS.upsInputs.upsInputCurrentL2 Unit=A Precision=0.1  ups.deltaUPS.upsInputs.upsInputCurrentL2=430.0
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.4.8");
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      output7 = raw_value;

      // ups.deltaUPS.upsInputs.upsInputCurrentL3		SNMPv2-SMI::enterprises.2254.2.4.4.9		deltaUPS.upsInputs.upsInputCurrentL3 Unit=A Precision=0.1  ups.deltaUPS.upsInputs.upsInputCurrentL3=428.0
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.4.9");
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      output8 = raw_value;

      // ups.deltaUPS.upsInputs.upsInputPower	SNMPv2-SMI::enterprises.2254.2.4.4.10	deltaUPS.upsInputs.upsInputPower Unit=kW Precision=0.01  ups.deltaUPS.upsInputs.upsInputPower=80.0
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.4.10");
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      output9 = raw_value;


      // Index 0 is the outlet state; indexes 1 to 9 follow the OIDs ending in .2 through .10, in
      // that order.
      ArrayList als = new ArrayList();
      als.add(new Double(value));
      als.add(new Double(output1));
      als.add(new Double(output2));
      als.add(new Double(output3));
      als.add(new Double(output4));
      als.add(new Double(output5));
      als.add(new Double(output6));
      als.add(new Double(output7));
      als.add(new Double(output8));
      als.add(new Double(output9));
      // The list is printed to standard output on every run.
      System.out.println("[DeltaUpsInputTest]  value===>"+als);
      addNewMeasure(als);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Parses every returned row in order, so the last row decides the result, and a parse failure on
   * it gives -5 even after an earlier success; an unsuccessful read returns -5 directly.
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
