/*
 * Reads one SNMP value at a fixed OID and reports it as a single measure, using the port, version
 * and community parameters loaded in the constructor.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CyberFwCPUTest extends EgSnmpGenericTest {

  boolean isFirst = true;

  public CyberFwCPUTest(String [] fromParent) {
    super(fromParent);
    setMeasureCount(1);
    snmpPortNo = (getValueForParam("snmpPort"));
    snmpVersion = (getValueForParam("snmpVersion"));
    community = (getValueForParam("snmpCommunity"));
    isNewDynamicInfoTest = true;
  }

  @Override
  public void computeMeasures(Hashtable paramTable) {
    try {
      String oid = ".1.3.6.1.4.1.21067.2.1.2.2.1";
      double usage = getMeasure(oid);
      ArrayList al = new ArrayList();
      al.add(new Double(usage));
      addNewMeasure(al);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }


  public double getMeasure(String oid) {
    double value = -5.0;
    // Returns -5.0 when the query fails. When several values come back, each overwrites the last,
    // so the final one decides and a parse failure there leaves -5.0.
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
