/*
 * Reports the status of each fan in each fan module read over SNMP. The module count comes from
 * one scalar read. For module numbers 1 up to that count, it reads a speed table and a status
 * table, joins them by row key and reports only the status, under an instance name built from the
 * module number and the key. The speed table decides which fans exist; its values are not
 * reported. The first constructor to run fills a static separator from the agent tester info.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HBladeFModFanTest extends EgSnmpGenericTest {
  private static String fieldSep = new String("");
  /**
   * Shared lock object that only guards the one-time fill of fieldSep.
   */
  private static String syncLock= new String("x");

  public HBladeFModFanTest(String[] args) {
    super(args);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpversion");
    community = getValueForParam("snmpCommunity");
    setMeasureCount(measureCount);
    isNewDynamicInfoTest =true;
    // Checked again inside the lock, so constructors racing here fill the separator only once.
    if (fieldSep.length() == 0){ 
      synchronized(syncLock) { 
        if (fieldSep.length() == 0) 
          fieldSep = new EgTesterInfo("agent").getDDSeparator1();
      }
    }
  }


  public void computeMeasures(Hashtable oidOperParamTable) {
   double count=getMeasure(".1.3.6.1.4.1.116.5.52.1.1.2.4.0");//fanModNo
   ArrayList measureList = new ArrayList();
   // The count is a double: -5 from a failed read makes the loop run zero times, and 2.0 runs
   // modules 1 and 2.
   for(int i=1;i<=count;i++){
     Hashtable    speedt   =   getMeasures(".1.3.6.1.4.1.116.5.52.1.2.4."+i+".4.10.1.2");
     Hashtable    stat_t   =   getMeasures(".1.3.6.1.4.1.116.5.52.1.2.4."+i+".4.10.1.3");
     String       fanname="";
     if(speedt!=null&&speedt.size()>0){
       for (Enumeration e = speedt.keys(); e.hasMoreElements();)
       {
        String key = (String) e.nextElement();
        String speed= (String) speedt.get(key);
        String stat=(String)stat_t.get(key);
        // A fan missing from the status table, or with an empty status, is reported as -5.
        if(stat == null || stat.length() == 0){ 
          stat = "-5";
        }

        ArrayList measureList1 = new ArrayList();
        // A non-numeric status throws here, and nothing in this method catches it.
        measureList1.add(new Double(stat));

        // Example: module 2 and key "3" give "Fan Module-2_fan-3".
        fanname="Fan Module-"+i+"_"+"fan-"+key;
        System.out.println("info :" + fanname + " measureList::" + measureList1);
        addNewMeasure(fanname,measureList1);
       }
     }
   }
 }

  /**
   * Parses each returned value in turn and keeps the last; a failed command or a non-numeric last
   * reply gives -5.
   */
  public double getMeasure(String oid){
    boolean flag = runSnmpCmdForOid(oid);
    String value = "";
    double val = -5;
    if (flag) {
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
         // Names starting with a dot are skipped; the others become keys mapped to their rhs
         // values.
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

  HBladeFModFanTest xx=new HBladeFModFanTest(args);
  xx.computeMeasures(new Hashtable());
 }

}
