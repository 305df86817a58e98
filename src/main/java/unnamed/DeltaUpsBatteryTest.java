/*
 * Reads eight battery values from the target device over SNMP, one scalar OID each, and reports
 * them as a single measure row. getMeasure turns each read into a double, with -5 for a failed
 * read or unparsable text. computeMeasures scales the two temperature readings, then packs all
 * eight values into the list given to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DeltaUpsBatteryTest  extends EgSnmpGenericTest{

  /**
   * Eight measures match the eight values added in computeMeasures; port, version and community
   * come from the test parameters.
   */
  public DeltaUpsBatteryTest(String args[]){
      super(args);
      setMeasureCount(8);
      snmpPortNo = getValueForParam("snmpPort");
      snmpVersion = getValueForParam("snmpVersion");
      community = getValueForParam("snmpCommunity");
      isNewDynamicInfoTest = true;
  }

  public void computeMeasures(Hashtable measureBeans){
    try {
      double value, raw_value;
      double output1 =0;
            // ups.deltaUPS.upsBattery.upsBatReplaceIndicator	SNMPv2-SMI::enterprises.2254.2.4.7.2		(Enumeration of integers) (1=ok, 2=bad)
      value = getMeasure(".1.3.6.1.4.1.2254.2.4.7.2");

     //ups.deltaUPS.upsBattery.bankNumber	SNMPv2-SMI::enterprises.2254.2.4.7.1		(Integer)

      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.7.1");
      // The bank number is read second but reported last, since output1 is added after output7.
      output1 = raw_value;

      // ups.deltaUPS.upsBattery.voltage	SNMPv2-SMI::enterprises.2254.2.4.7.4		deltaUPS.upsBattery.voltage Unit=V Precision=1 (Integer)	 ups.deltaUPS.upsBattery.voltage=108.3
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.7.4");
      double output2 = raw_value;

      //ups.deltaUPS.upsBattery.current	SNMPv2-SMI::enterprises.2254.2.4.7.5		deltaUPS.upsBattery.current Unit=A Precision=2		ups.deltaUPS.upsBattery.current=-100.53
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.7.5");
      double output3 = raw_value;

      //ups.deltaUPS.upsBattery.capacity		SNMPv2-SMI::enterprises.2254.2.4.7.8		deltaUPS.upsBattery.capacity Unit=Percent Precision=1  ups.deltaUPS.upsBattery.capacity=94.9
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.7.8");
      double output4 = raw_value;

      // ups.deltaUPS.upsBattery.actualBatteryTemp	SNMPv2-SMI::enterprises.2254.2.4.7.6		Unit=*C Precision=0.1  ups.deltaUPS.upsBattery.actualBatteryTemp=31.35
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.7.6");
      // Only positive readings are multiplied by ten, so the -5 marker and zero pass unchanged;
      // 31.35, for example, becomes 313.5.
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      double output5 = raw_value;

      //ups.deltaUPS.upsBattery.nomBatteryTemp	SNMPv2-SMI::enterprises.2254.2.4.7.7		Unit=*C Precision=0.1  ups.deltaUPS.upsBattery.nomBatteryTemp=32.35
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.7.7");
      if (raw_value > 0.0){
          raw_value = raw_value * 10;
      }
      double output6 = raw_value;

      //ups.deltaUPS.upsBattery.upsBatTimeMarkStatus SNMPv2-SMI::enterprises.2254.2.4.7.9		(Enumeration of integers)  (1=normal, 2=fault)  ups.deltaUPS.upsBattery.upsBatTimeMarkStatus=1
      raw_value = getMeasure(".1.3.6.1.4.1.2254.2.4.7.9");
      double output7 = raw_value;

      // List order: replace indicator, voltage, current, capacity, actual temperature, nominal
      // temperature, time-mark status, bank number.
      ArrayList als = new ArrayList();
      als.add(new Double(value));
      als.add(new Double(output2));
      als.add(new Double(output3));
      als.add(new Double(output4));
      als.add(new Double(output5));
      als.add(new Double(output6));
      als.add(new Double(output7));
      als.add(new Double(output1));
      System.out.println("[DeltaUpsBatteryTest]  value===>"+als);
      addNewMeasure(als);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts at -5 and parses each returned row in turn, so with several rows the last one decides
   * the result. A row that fails to parse resets it to -5 even after an earlier success.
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
