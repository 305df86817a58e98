/*
 * Collects, as configuration information, the name, version and validity of entries under each
 * management module read over SNMP. A module count is read first. For module numbers 1 up to it,
 * three tables keyed by row give name, version and status. Each row with a usable name is reported
 * under "Management module-n_name", with its version and a status word. Both readers turn blank
 * replies into "-". Any exception during the pass is logged and stops the pass.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HBladeMMTsTest_cf extends EgSnmpGenericTest
{

  private final static int HBLADEMMODTSTEST_MEASURE=3;

  public HBladeMMTsTest_cf(String[] args)
  {
      super(args);
      setConfigInfoTestFlag(true);
      snmpPortNo=getValueForParam("snmpPort"); 
      snmpVersion=getValueForParam("snmpVersion");
      community=getValueForParam("snmpCommunity");
      setMeasureCount(HBLADEMMODTSTEST_MEASURE);
  }



 public static void main(String[] args) {

  String[] str=new String[10];
  str[0] = "-host";
  str[1] = "192.168.8.247";  
  str[2]="-port"; str[3]="NULL";
  str[4]="-snmpPort"; str[5]="161";
  str[6]="-snmpVersion"; str[7]="v1";
  str[8]="-snmpCommunity"; str[9]="public";

  HBladeMMTsTest_cf xx=new HBladeMMTsTest_cf(str);
  xx.computeMeasures(new Hashtable());
 }


 public void computeMeasures(Hashtable oidOperParamTable){
     try
     {
      String    numberofmodules="";
      numberofmodules   =   getMeasure(".1.3.6.1.4.1.116.5.52.1.1.2.2.0");
      ArrayList measureList = new ArrayList();
          // A null, blank or "-" count is logged as info, and nothing is reported.
          if (!(numberofmodules == null || numberofmodules.trim().length() == 0 || numberofmodules.trim().equalsIgnoreCase("-"))) {
            // A count that is not an integer throws; the outer catch logs it, and the pass ends.
            int    modulesno            = Integer.parseInt(numberofmodules);
            for(int j=1;j<=modulesno;j++){
              Hashtable    name           =   getMeasures(".1.3.6.1.4.1.116.5.52.1.2.2."+j+".4.31.1.2");
              Hashtable    version        =   getMeasures(".1.3.6.1.4.1.116.5.52.1.2.2."+j+".4.31.1.3");
              Hashtable    status         =   getMeasures(".1.3.6.1.4.1.116.5.52.1.2.2."+j+".4.31.1.4");
              // The name table drives the rows; version and status are looked up by the same key.
              if (name != null && !name.isEmpty() && name.size() !=0 ){
                for(Enumeration en=name.keys();en != null && en.hasMoreElements();){
                  ArrayList measureList1 = new ArrayList();
                  String    stat = "";
                  String    key       =   (String) en.nextElement();
                  String    oid       =   (String) name.get(key);
                  String    oid_ver   =   (String) version.get(key);
                  String    oid_stat  =   (String) status.get(key);

                  // Rows whose name is blank or "-" are skipped.
                  if (!(oid == null || oid.trim().length() == 0 || oid.trim().equals("-"))){
                    // Maps status 1 to Invalid, 2 to Valid and 3 to Unknown, and anything else to
                    // "-", so a reply of "2" is reported as Valid.
                    if(oid_stat.trim().equals("1")){
                      stat ="Invalid";
                    }else if(oid_stat.trim().equals("2")){
                      stat ="Valid";
                    }else if(oid_stat.trim().equals("3")){
                      stat ="Unknown";
                    }else{
                      stat="-";
                    }
                    // Example: module 1 with name "X" gives "Management module-1_X".
                    String instname="Management module-"+j+"_"+oid;
                    // Version goes first and the status word second.
                    measureList1.add(oid_ver);
                    measureList1.add(stat);
                    addNewMeasure(instname,measureList1);
                  }                
                }
              }
            }
          } else {
            // Logged with the target host when the module count is unusable.
            logToErrorFile("Info:", entity + ",No data available for Info", targetHost);
          }
     } catch (Exception e) {
          logToErrorFile("Error:", entity + ",error occur in the computeMeasure",e.toString() );
          e.printStackTrace();
     }
  }

  /**
   * Returns the last qualifying rhs value, or "-" for a blank reply, a failed command or no
   * qualifying name, so it never returns null.
   */
  private String getMeasure(String oid) {               
    boolean flag = runSnmpCmdForOid(oid);                 
    String value = null;                                  
    if (flag) {                                           
        for (int i = 0; i < lhs.length; i++) {           
            String name = lhs[i];                         
            if (!name.startsWith(".")) {                 
                if (rhs[i] != null && rhs[i].trim().length() > 0) {     
                    value = rhs[i];              
                }else{                            
                    value = "-";          
                 }
            }
        }
    }
    if ( value == null || value.trim().length() == 0 )
        value = "-";
    return value;
  }


 /**
  * Blank values are stored as "-", so every name that does not start with a dot gets an entry
  * holding a non-empty string.
  */
 private Hashtable getMeasures(String oid) { 
    Hashtable hashlpar = new Hashtable();
    String    name     = null;
    String    value    = null;
    boolean   flag     = runSnmpCmdForOid(oid);
    if (flag) {
        for (int i = 0; i < lhs.length; i++) {
            name = lhs[i];
            if (!name.startsWith(".")) {
               if(rhs[i] != null && rhs[i].trim().length() > 0){
                  value = rhs[i];
                }else{
                  value = "-";
               }
               hashlpar.put(name,value);
            }
        }
    }
  return hashlpar;
 }

}
