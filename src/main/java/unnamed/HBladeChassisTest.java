/*
 * Reads five scalar chassis values over SNMP and reports them as one measure list with no instance
 * name, in the same order as the reads. Each value comes from getMeasure, which yields -5 when the
 * command fails or the reply is not a number.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HBladeChassisTest extends EgSnmpGenericTest {
  public HBladeChassisTest(String[] args) {
    super(args);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    setMeasureCount(measureCount);
    isNewDynamicInfoTest =true;
  }


 public void computeMeasures(Hashtable oidOperParamTable) {
   
  // A failed read gives -5 in this slot instead of stopping the pass.
  double otp_state=getMeasure(".1.3.6.1.4.1.116.5.52.1.1.4.1");
  double pwr_sta=getMeasure(".1.3.6.1.4.1.116.5.52.1.1.4.2");
  double temp_sta=getMeasure(".1.3.6.1.4.1.116.5.52.1.1.4.4");
  double fan_sta=getMeasure(".1.3.6.1.4.1.116.5.52.1.1.4.5");
  double ch_temp=getMeasure(".1.3.6.1.4.1.116.5.52.1.1.4.20.1");

  ArrayList measureList = new ArrayList();

  measureList.add(new Double(otp_state));
  measureList.add(new Double(pwr_sta));
  measureList.add(new Double(temp_sta));
  measureList.add(new Double(fan_sta));
  measureList.add(new Double(ch_temp));

  System.out.println("[HitachiChStatTst1_ex]:Non Info====================>"+measureList);
  System.err.println("[HitachiChStatTst1_ex]:Non Info====================>"+measureList);
  addNewMeasure(measureList);
 }

 public static void main(String[] args) {
 }

 public double getMeasure(String oid){
  boolean flag = runSnmpCmdForOid(oid);
  String value = "";
  double val = -5;
  if (flag) {
   // Every returned value is parsed and the last one wins; a failed parse resets the result to -5
   // even after a good one, so replies "3" then "x" give -5.
   for (int i = 0; i < lhs.length; i++) {
    value = rhs[i];
    try{
      val = Double.parseDouble(value);
    }catch(Exception e){
      val = -5;
      e.printStackTrace();
    }
   }
  }
  return val;
 }

}
