/*
 * Reads one state code over SNMP, translates it into the value the measure uses, and reports it as
 * a single measure. getMeasure fetches the raw code, and computeMeasures maps it and then
 * publishes it. main builds a sample argument array and runs one poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CbrHaStateTest extends EgSnmpGenericTest {
  public CbrHaStateTest(String args[]) {
    super(args);
    super.setMeasureCount(1);
    super.isDynamicInfoTest = true;

    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
  }

  @Override
  public void computeMeasures(Hashtable inputParam) {
    String snmpOutput = "";
    String name = ".1.3.6.1.4.1.3845.30.4.1.1.1.20.0";
    snmpOutput = getMeasure(name);
    // Map the reported HA state code to the measure value
    if (snmpOutput.trim().equalsIgnoreCase("0"))
      snmpOutput = "91";
    else if (snmpOutput.trim().equalsIgnoreCase("1"))
      snmpOutput = "81";
    else if (snmpOutput.trim().equalsIgnoreCase("2"))
      snmpOutput = "13";
    else if (snmpOutput.trim().equalsIgnoreCase("3"))
      snmpOutput = "14";
    else if (snmpOutput.trim().equalsIgnoreCase("4"))
      snmpOutput = "1";
    else if (snmpOutput.trim().equalsIgnoreCase("5"))
      snmpOutput = "0";
    // Only codes 0 to 5 are remapped; any other reply passes through unchanged and must still
    // parse as a number here.
    ArrayList dataValues = new ArrayList();
    dataValues.add(new Double(snmpOutput));
    System.out.println("[CbrHaStateTest]:MeasureList========>" + dataValues);
    addNewMeasure(dataValues);
  }

  /**
   * Skips keys that begin with a dot and returns the rhs of the last remaining pair. It returns an
   * empty string on failure, which would make trim succeed but the Double constructor throw.
   */
  public String getMeasure(String oid) {
    boolean retVal;
    retVal = runSnmpCmdForOid(oid);
    String key = "";
    String output = "";
    if (retVal) {
      for (int i = 0; i < lhs.length; i++) {
        if (lhs[i].startsWith("."))
          continue;
        key = lhs[i];
        output = rhs[i];
      }
    }
    return output;
  }

  /**
   * Runs one poll with fixed sample arguments, including a port of NULL and SNMP v1 settings.
   */
  public static void main(String[] args) {

    String testArgs[] = { "-host", "192.168.8.57",
        "-port", "NULL",
        "-snmpPort", "161",
        "-snmpversion", "v1",
        "-snmpCommunity", "public"
    };
    CbrHaStateTest test = new CbrHaStateTest(testArgs);
    test.computeMeasures(new Hashtable());
  }
}
