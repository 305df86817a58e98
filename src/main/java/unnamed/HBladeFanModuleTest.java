/*
 * Reports status, temperature and safety values for each fan module read over SNMP. The module
 * count is read first, then three scalars for each module number. Each value defaults to -5
 * through getMeasure. A status of 3 is reported as 0 before the values go out under "Fan
 * Module-n".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HBladeFanModuleTest extends EgSnmpGenericTest {
  public HBladeFanModuleTest(String[] args) {
    super(args);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpversion");
    community = getValueForParam("snmpCommunity");
    setMeasureCount(measureCount);
    isNewDynamicInfoTest =true;
  }

 public void computeMeasures(Hashtable oidOperParamTable) {
  
   double count=getMeasure(".1.3.6.1.4.1.116.5.52.1.1.2.4.0");//fanModNo
   ArrayList measureList = new ArrayList();
   // Runs for module numbers 1 up to the count; -5 from a failed read means no iteration.
   for(int i=1;i<=count;i++)
   {
      ArrayList measureList1 = new ArrayList();
      double temp   =   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.4."+i+".4.2");
      double statust   =   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.4."+i+".4.3");
      double safety   =   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.4."+i+".4.4");
      // Only 3 is remapped; 0, -5 and every other status pass through unchanged.
      if(statust!=0){
        if(statust == 3){
          statust = 0;
        }
      }
      // Status is first in the list though temperature is read first, so the order of the add
      // calls sets each value's position.
      measureList1.add(new Double(statust)); 
      measureList1.add(new Double(temp)); 
      measureList1.add(new Double(safety));
      String fanname="Fan Module-"+i;
      System.out.println("measureList::"+measureList1);
      addNewMeasure(fanname,measureList1); 
   }
 }

 public double getMeasure(String oid){
  boolean flag = runSnmpCmdForOid(oid);
  String value = "";
  double val = -5;
  if (flag) {
   for (int i = 0; i < lhs.length; i++) {
    value = rhs[i];
    // Each rhs value is parsed in turn and the last one decides; a parse failure sets -5.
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



//HashTable
 public Hashtable getMeasures(String oid){
    boolean flag = runSnmpCmdForOid(oid);
    String name, value;
    name = value = "";
    Hashtable hashsvc = new Hashtable();
    try {
      if (flag) {
        for (int i = 0; i < lhs.length; i++) {
         name = lhs[i];
         // Names starting with a dot are left out; the others map to their rhs values.
         if (!name.startsWith(".")) {
           value = rhs[i];
           hashsvc.put(name,value);
         }
        }
      }
    } catch (Exception e) {
       logToErrorFile("Error :","HitachiChasStatTest_ex error occured in getMeasure", e.toString());
       e.printStackTrace();
    }
  return hashsvc;
 }


 public static void main(String[] args) {

  String[] str=new String[10];
  str[0] = "-host";
  str[1] = "192.168.8.247";  
  str[2]="-port"; str[3]="NULL";
  str[4]="-snmpPort"; str[5]="161";
  str[6]="-snmpversion"; str[7]="v1";
  str[8]="-snmpCommunity"; str[9]="public";

  HBladeFanModuleTest xx=new HBladeFanModuleTest(args);
  xx.computeMeasures(new Hashtable());
 }

}
