/*
 * Collects text details for each blade over SNMP as configuration information. A blade count is
 * read first. For blades 1 up to that count, eight values are read from OIDs built with the blade
 * number and reported under the instance "Blade-n". getMeasure turns a failed command, a blank
 * reply or a reply with only dotted names into "-", and a "-" count means no data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class HBladeDetailTest_cf extends EgSnmpGenericTest
{
  /**
   * Passed to setMeasureCount in the constructor.
   */
  private final static int HBLADETEST_MEASURECOUNT=9;
  

  public HBladeDetailTest_cf(String[] args)
  {
      super(args);
      setConfigInfoTestFlag(true);
      snmpPortNo=getValueForParam("snmpPort"); 
      snmpVersion=getValueForParam("snmpVersion");
      community=getValueForParam("snmpCommunity");
      setMeasureCount(HBLADETEST_MEASURECOUNT);
  }



 public static void main(String[] args) {

  String[] str=new String[10];
  str[0] = "-host";
  str[1] = "192.168.8.247";  
  str[2]="-port"; str[3]="NULL";
  str[4]="-snmpPort"; str[5]="161";
  str[6]="-snmpVersion"; str[7]="v1";
  str[8]="-snmpCommunity"; str[9]="public";

  HBladeDetailTest_cf xx=new HBladeDetailTest_cf(str);
  xx.computeMeasures(new Hashtable());
 }


 public void computeMeasures(Hashtable oidOperParamTable){
     try
     {
      String    snm_bldno   =   getMeasure(".1.3.6.1.4.1.116.5.52.1.1.2.1.0");
      ArrayList measureList = new ArrayList();
          // A null, blank or "-" count means no data; it is logged as info and nothing is
          // reported.
          if (!(snm_bldno == null || snm_bldno.trim().length() == 0 || snm_bldno.trim().equalsIgnoreCase("-"))) {  
            // A count that is not an integer throws here, and the outer catch logs it, so no blade
            // is reported.
            int    bldno            = Integer.parseInt(snm_bldno);
            // Example: a count of 2 reads OIDs under .2.1.1. and .2.1.2. and reports Blade-1 and
            // Blade-2.
            for(int j=1;j<=bldno;j++){
              String    sn_no="";
              String    status="";
              String    model="";
              String    firmware="";
              String    bay="";
              String    boot="";
              String    prod_id="";
              String    asset="";

              sn_no   =   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+j+".1.1.0");
              status  =   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+j+".1.2.0");
              model   =   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+j+".1.3.0");
              firmware=   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+j+".1.5.0");
              bay     =   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+j+".1.4.0");
              boot    =   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+j+".1.7.0");
              prod_id =   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+j+".1.8.0");
              asset   =   getMeasure(".1.3.6.1.4.1.116.5.52.1.2.1."+j+".1.9.0");

              //sn_no,status,model,firmware,bay,boot,prod_id,asset     
              
              String    instname="Blade-"+j;
              ArrayList measureList1=new ArrayList();

              // The list order, not the read order, sets each value's position: firmware goes
              // fourth and bay fifth, though bay is read first.
              measureList1.add(sn_no);
              measureList1.add(status);
              measureList1.add(model);
              measureList1.add(firmware);
              measureList1.add(bay);
              measureList1.add(boot);
              measureList1.add(prod_id);
              measureList1.add(asset);
              addNewMeasure(instname,measureList1);
            }
          } else {
            // Logged with the target host so a blade-less reply can be traced.
            logToErrorFile("Info:", entity + ",No data available for Info", targetHost);
          }
     } catch (Exception e) {
          logToErrorFile("Error:", entity + ",error occur in the computeMeasure",e.toString() );
          e.printStackTrace();
     }
  }

  private String getMeasure(String oid) {               
    boolean flag = runSnmpCmdForOid(oid);                 
    String value = null;                                  
    if (flag) {                                           
        for (int i = 0; i < lhs.length; i++) {            
            String name = lhs[i];                         
            // Only entries whose name does not start with a dot count, and the last of them
            // decides the value; a blank reply gives "-".
            if (!name.startsWith(".")) {                
                if (rhs[i] != null && rhs[i].trim().length() > 0) {     
                    value = rhs[i];                     
                }else{                             
                    value = "-";           
                 }
            }
        }
    }
    // Covers a failed command or no qualifying entry, so callers never get null.
    if ( value == null || value.trim().length() == 0 )
        value = "-";
    return value;
  } 

}
