/*
 * Reads seven single SNMP values on each call. Five of them become the numeric measure list, in a
 * fixed order. The other readings are paired with the two count readings into strings that are
 * appended to the two public lists. The uploader class reads those lists, and freeTest replaces
 * them. The field separator is static and loaded lazily from the tester info on first
 * construction.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class EnvironmentTest extends EgSnmpGenericTest {

  public ArrayList fanCountList;
  public ArrayList faildPowerList;
  /**
   * An empty string marks the separator as not yet loaded; once set, it is shared by all
   * instances.
   */
  private static String fieldSep = new String("");
  private static String lock = new String("x");

  public EnvironmentTest(String[] pargs) {
    super(pargs);
    fanCountList = new ArrayList();
    faildPowerList = new ArrayList();
    setMeasureCount(5);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    // Only the first constructor to get the lock loads the separator; later ones see a non-empty
    // value and skip the lock.
    if (fieldSep.length()==0){
      synchronized (lock){
        if (fieldSep.length()==0){
          EgTesterInfo testerInfo = new EgTesterInfo("agent");
          fieldSep = testerInfo.getDDSeparator1();
        }// End If
      } // End synchronized block
    } //End If
  }

  public void computeMeasures(Hashtable pht) {

    String Fanid = getMeasure(".1.3.6.1.4.1.789.1.2.4.1");
    String Fancount = getMeasure(".1.3.6.1.4.1.789.1.2.4.2");
    String FailFancount = "N/A";
    String FailFanid = getMeasure(".1.3.6.1.4.1.789.1.2.4.3");
    String PowerSupplyCount = getMeasure(".1.3.6.1.4.1.789.1.2.4.4");
    String FailPowerSupplyId = "N/A";
    String PowerSupplyId = getMeasure(".1.3.6.1.4.1.789.1.2.4.5");
    String ChasisTemp = getMeasure(".1.3.6.1.4.1.789.1.2.5.1");
    String HeightInRack = getMeasure(".1.3.6.1.4.1.789.1.2.2.23");
    // Missing readings become "-5" so that the new Double calls below get a number; new Double("")
    // would throw NumberFormatException.
    if (Fanid == null || Fanid.length() == 0) {
      Fanid = "-5";
    }
    if (Fancount == null || Fancount.length() == 0) {
      Fancount = "-5";
      FailFancount = "N/A";
    }else{
      // The failed-fan text reuses the raw count reading; it is "N/A" only when that reading is
      // missing.
      FailFancount = Fancount;
    }//else
    if (FailFanid == null || FailFanid.length() == 0) {
      FailFanid = "N/A";
    }
    if (PowerSupplyCount == null || PowerSupplyCount.length() == 0) {
      PowerSupplyCount = "-5";
      FailPowerSupplyId = "N/A";
    }else{
      FailPowerSupplyId = PowerSupplyCount;
    }//else
    if (PowerSupplyId == null || PowerSupplyId.length() == 0) {
      PowerSupplyId = "N/A";
    }
    if (ChasisTemp == null || ChasisTemp.length() == 0) {
      ChasisTemp = "-5";
    }
    if (HeightInRack == null || HeightInRack.length() == 0) {
      HeightInRack = "-5";
    }
    String info="";
    ArrayList list = new ArrayList();
    // The order here fixes the measure positions: 0 Fanid, 1 Fancount, 2 PowerSupplyCount, 3
    // ChasisTemp, 4 HeightInRack. A non-numeric reading throws here, before either list is
    // updated.
    list.add(new Double(Fanid));
    list.add(new Double(Fancount));
    list.add(new Double(PowerSupplyCount));
    list.add(new Double(ChasisTemp));
    list.add(new Double(HeightInRack));
    // Adds one entry per call: the count reading, fieldSep, then the id reading. The list keeps
    // growing until freeTest replaces it.
    info = FailFancount + fieldSep + FailFanid;
    fanCountList.add(info);
    info = FailPowerSupplyId + fieldSep + PowerSupplyId;
    faildPowerList.add(info);
    addNewMeasure(list);
  }

  //Clears the collected lists
  public void freeTest(){
    fanCountList = new ArrayList();
    faildPowerList = new ArrayList();
  }

  /**
   * Each row of the walk overwrites the last, so this returns the value of the final row, or ""
   * when the command fails or returns no rows.
   */
  public String getMeasure(String instanceStr) {
    boolean status = runSnmpCmdForOid(instanceStr);
    String diskName = "";
    String snmpvalue = "";
    if (status) {
      for (int loop = 0; loop < lhs.length; loop++) {
        diskName = lhs[loop];
        snmpvalue = rhs[loop];
      }//for
    }//if
    return snmpvalue;
  }//getMeasure

  public static void main(String[] args) {

    String testregress[] =
        {"-host", "192.168.9.140", "-port", "NULL", "-snmpPort", "161",
        "-snmpversion", "v1", "-snmpCommunity", "public"};
    EnvironmentTest t = new EnvironmentTest(testregress);
    // Polls once a second without end, ignoring every exception; the lists are never cleared here.
    while (true) {
      try {
        Thread.sleep(1000);
       t.computeMeasures(new Hashtable());
      }
      catch (Exception e) {
      }
    }
  }
}
