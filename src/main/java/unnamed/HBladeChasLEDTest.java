/*
 * Reads three parallel SNMP tables (name, status and colour) and reports one instance per row of
 * the name table, with its status and colour as numbers. Rows are joined by the key that
 * getMeasures returns for each table. A row missing from the status or colour table gets -5 in
 * that slot, and a colour of "5" is reported as 0. getMeasures runs one SNMP command per OID and
 * maps each lhs entry that does not start with a dot to its rhs value.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HBladeChasLEDTest extends EgSnmpGenericTest {
  public HBladeChasLEDTest(String[] args) {
    super(args);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    setMeasureCount(measureCount);
    isNewDynamicInfoTest =true;
  }


 public void computeMeasures(Hashtable oidOperParamTable) {
  
   String sericeoid=".1.3.6.1.4.1.116.5.52.1.1.4.8.1.2"; 
   String statoid=".1.3.6.1.4.1.116.5.52.1.1.4.8.1.3";
   String coloroid=".1.3.6.1.4.1.116.5.52.1.1.4.8.1.4";
   String servicestr="";
   String statstr="";
   String colorstr="";
   Hashtable    servicetable   =   getMeasures(sericeoid);  
   Hashtable    statustable   =   getMeasures(statoid); 
   Hashtable    colortable   =   getMeasures(coloroid); 
   if (servicetable != null && servicetable.size() > 0) { 
     System.err.println("crossing ledname loop");  
     for (Enumeration e = servicetable.keys(); e.hasMoreElements();) {
       ArrayList measureList = new ArrayList();
       String key = (String) e.nextElement();
       String service1= (String) servicetable.get(key);
       // Looking up the same key in each table pairs this row's status and colour with its name.
       String stat1=(String)statustable.get(key);
       String color1=(String)colortable.get(key);
       if (stat1 == null) {
         stat1 = "-5";
       }
       if (color1 == null) {
         color1 = "-5";
       }
       // Example: status "2" and colour "5" give the list [2.0, 0.0].
       if(color1.equalsIgnoreCase("5")){
         color1="0";
       }
       // A non-numeric status or colour throws here and stops the loop, since this
       // method has no catch.
       measureList.add(new Double(stat1));
       measureList.add(new Double(color1));
       System.out.println("[HBladeChasLEDTest]:Non Info====================>"+measureList);
       // The value from the name table becomes the instance name.
       addNewMeasure(service1,measureList); 
     }
   } 
 }

 public static void main(String[] args) {
 }

 public Hashtable getMeasures(String oid){
  // A failed command leaves the table empty, and the callers then report nothing for it.
  boolean flag = runSnmpCmdForOid(oid);
  String name, value;
  name = value = "";
   Hashtable hashsvc = new Hashtable();
  try {
   if (flag) {
    for (int i = 0; i < lhs.length; i++) {
     name = lhs[i];
     // Entries whose name starts with a dot are left out of the table.
     if (!name.startsWith("."))
     {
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

}
