/*
 * Reports one status value per stack unit read over SNMP. computeMeasures reads a unit-number
 * column and a status column, each as a row-index-to-value table from getMeasure. It joins them on
 * the row index and passes each status under the label "Stack-Unit <unit>" to addNewMeasure.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class DellSwStatusTest extends EgSnmpGenericTest {

  boolean isFirst = true;
  
  public void computeMeasures(Hashtable measureBeans) {
    try {
      Hashtable unitIds = getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.1.1.15");
      Hashtable status =  getMeasure(".1.3.6.1.4.1.6027.3.19.1.2.1.1.8");

      if(unitIds == null || unitIds.size() == 0) {
    	  if(isFirst) {
    		  logToErrorFile("Info :", "DellSwStatusTest error occured in getMeasure for targetHost:",targetHost);
    		  isFirst = false;  
    	  }
    	  return;
      }
 
      Enumeration enum1 = unitIds.keys();
      String uid ="";
      String units = null;
      String st = null;

      while (enum1.hasMoreElements()){

        uid = (String) enum1.nextElement();
        units =  (String)unitIds.get(uid);
        st = (String)status.get(uid);

        // A missing or blank status is reported as -5; non-numeric text makes new Double throw,
        // and the outer catch then stops the remaining units.
        if (st == null || st.trim().length()==0){
          st = "-5";
        }
         ArrayList als = new ArrayList();
         String kValue = "Stack-Unit " + units;
         als.add(new Double(st));
	   	 addNewMeasure(kValue, als);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * No trimming is done, so both tables must return identical index strings for the join; a null
   * entry makes Hashtable.put throw, which is logged, keeping the rows added before it.
   */
  public Hashtable getMeasure(String oid)
  {
    boolean isRetrieved = runSnmpCmdForOid(oid);
    String label="";
    String description="";
    Hashtable htable = new Hashtable();

    try {
      if (isRetrieved == true) {
        for (int i = 0; i < lhs.length; i++) {
         htable.put(lhs[i], rhs[i]);
        }
      }
    } catch (Exception e) {
      logToErrorFile("Error:", "DellSwStatusTest error occured in getMeasure", e.toString());
      e.printStackTrace();
    }
    return htable;
  }

  public DellSwStatusTest(String[] args){
    super(args);
    setMeasureCount(1);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    isDynamicInfoTest=true;
  }
  public static void main(String[] args) {
    DellSwStatusTest st = new DellSwStatusTest(args);
    st.computeMeasures(new Hashtable());
  }

}
