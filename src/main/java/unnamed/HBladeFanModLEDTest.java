/*
 * Reports the status and colour of each LED on each fan module read over SNMP. The module count is
 * read once. For each module number from 1 up to it, three tables (LED name, status and colour)
 * are read and joined by row key. Each row becomes an instance named from the module number and
 * the LED name. A missing or empty status or colour becomes -5, and a colour of "5" becomes 0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HBladeFanModLEDTest extends EgSnmpGenericTest {
  public HBladeFanModLEDTest(String[] args) {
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
   // A failed count read returns -5, so no module is walked.
   for(int i=1;i<=count;i++)
   {
      Hashtable    ledname   =   getMeasures(".1.3.6.1.4.1.116.5.52.1.2.4."+i+".4.6.1.2");
      Hashtable    ledstatus   =   getMeasures(".1.3.6.1.4.1.116.5.52.1.2.4."+i+".4.6.1.3");
      Hashtable    ledcolor   =   getMeasures(".1.3.6.1.4.1.116.5.52.1.2.4."+i+".4.6.1.4");
      String       fanname="";
     
      System.out.println("ledName::" + ledname);
      System.out.println("ledStatus::" + ledstatus);
      System.out.println("ledColor::" + ledcolor);

     
       // The name table drives the loop; status and colour rows with no matching name are never
       // reported.
       if(ledname!=null && ledname.size()>0){
         for (Enumeration e = ledname.keys(); e.hasMoreElements();){
           String key = (String) e.nextElement();
           String led_name= (String) ledname.get(key);
           String led_stat=(String)ledstatus.get(key);
           String color=(String)ledcolor.get(key);
           if(led_stat == null || led_stat.length() == 0){ 
             led_stat = "-5";
           }
           if(color == null || color.length() == 0){ 
             color = "-5";
           }
           // Applied after the empty check, so only a real "5" is remapped: "5" gives 0.0, while
           // "-5" stays -5.0.
           if(color!=null && color.equalsIgnoreCase("5")){
             color="0";
           }
           ArrayList measureList1 = new ArrayList();
           // Status comes first and colour second; a non-numeric value throws here and ends the
           // whole pass, as nothing catches it.
           measureList1.add(new Double(led_stat));
           measureList1.add(new Double(color));
           // Example: module 1 with LED name "L1" gives "Fan Module -1_L1", with a space before
           // the dash.
           fanname= "Fan Module -"+i+"_"+led_name;
           System.out.println("info :" + fanname + " measureList::" + measureList1);
           addNewMeasure(fanname,measureList1);
         }
       }
   }
 }

  /**
   * Parses every returned value and keeps the last; a failed command or a non-numeric last reply
   * gives -5.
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

  HBladeFanModLEDTest xx=new HBladeFanModLEDTest(args);
  xx.computeMeasures(new Hashtable());
 }

}
