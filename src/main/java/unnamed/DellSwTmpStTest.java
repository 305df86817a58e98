/*
 * Reports one temperature value per stack unit read over SNMP. computeMeasures reads a unit-number
 * column and a temperature column as row-index-to-value tables through getMeasure. It joins them
 * on the row index and passes each reading under the label "Stack-Unit <unit>" to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSwTmpStTest extends EgSnmpGenericTest {
  
  boolean isFirst = true;
  
  public void computeMeasures(Hashtable measureBeans) {
    try {
      Hashtable unitIds = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.1.1.15");
      Hashtable temperature = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.1.1.14");

      // With no unit rows nothing is reported; isFirst keeps repeat empty reads from logging
      // again.
      if(unitIds == null || unitIds.size() == 0) {
        if(isFirst) {
        	logToErrorFile("Info :", "DellSwTmpStTest error occured in getMeasure for targetHost:",
                           targetHost);
          isFirst = false;
        }
        return;
      }
      
      Enumeration enum1 = unitIds.keys();
      String uid ="";
      String units = null;
      String temp = null;
      while (enum1.hasMoreElements()){
        uid = (String) enum1.nextElement();
        units =  (String)unitIds.get(uid);
        temp = (String)temperature.get(uid);
        // A missing or blank temperature becomes -5; text that does not parse makes new Double
        // throw, and the catch ends the loop for the remaining units.
        if (temp == null || temp.trim().length()==0){
          temp = "-5";
        }
        ArrayList als  = new ArrayList();
        String kValue = "Stack-Unit " + units;
        als.add(new Double(temp));
        addNewMeasure(kValue, als);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Index and value are stored as returned, untrimmed, so the two tables join only on exactly
   * equal index strings; a null entry makes Hashtable.put throw, and the catch logs it.
   */
  public Hashtable getMeasure(String oid)
  {
    boolean isRetrieved = runSnmpCmdForOid(oid);
    String description="";
    String label="";
    Hashtable htable = new Hashtable();
    try {
      if (isRetrieved == true) {
        for (int i = 0; i < lhs.length; i++) {
         htable.put(lhs[i], rhs[i]);
        }
      }
    } catch (Exception e) {
      logToErrorFile("Error:", "DellSwTmpStTest error occured in getMeasure", e.toString());
      e.printStackTrace();
    }
    return htable;
  }

  public DellSwTmpStTest(String args[]){
    super(args);
    setMeasureCount(1);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    isDynamicInfoTest=true;
  }
  public static void main(String[] args) {
    DellSwTmpStTest ts = new DellSwTmpStTest(args);
    ts.computeMeasures(new Hashtable());
  }

}
