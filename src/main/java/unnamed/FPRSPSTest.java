/*
 * Builds one measure per SNMP table row from four columns: a first column that defines the rows, a
 * description, a status code and a reading stored as rpmval. computeMeasures calls getMeasures for
 * each column OID and joins the columns on the keys of the first. It remaps a few status codes,
 * clears the reading for some states and registers the two numbers through addNewMeasure.
 * getMeasures copies the inherited lhs and rhs arrays into a Hashtable straight after
 * runSnmpCmdForOid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FPRSPSTest extends EgSnmpGenericTest
{

  /**
   * Must equal the two Doubles added for each row.
   */
  private static final int FPRSPSTEST_MEASURECOUNT = 2;
             
  public FPRSPSTest(String args[]) {
                                super(args);
                                  snmpPortNo = getValueForParam("snmpPort");
                                  snmpVersion  = getValueForParam("snmpVersion");
                                  community = getValueForParam("snmpCommunity");
		                  setMeasureCount(FPRSPSTEST_MEASURECOUNT);
                                  isNewDynamicInfoTest= true;
                             }

  /**
   * params is not read. If the first column has no rows, an info line is logged and nothing is
   * added.
   */
  public void computeMeasures(java.util.Hashtable params)
  {
     try
     {
         String oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.2.1.1";
         Hashtable info = getMeasures(oid);
         if((info == null)||(info.isEmpty()) || (info.size() == 0))
         {
           logToErrorFile("Info:",entity + ",No data available for info",targetHost);
           return;
         }
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.2.1.3";
         Hashtable info3 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.2.1.5";
         // getMeasures always returns a table, so an empty result here only leads to null lookups,
         // which are replaced by -5 below.
         Hashtable info4 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.2.1.6";
         Hashtable info5 = getMeasures(oid);

         Enumeration enum1 = info.keys() ;
         while((enum1 != null)&&( enum1.hasMoreElements()))
         {
            String indexstr = (String) enum1.nextElement();
            if((indexstr == null) || (indexstr.trim().length() == 0))
            {
               continue;
            }
            String index = (String) info.get(indexstr);
            String descval =(String) info3.get(indexstr);
            String val =(String) info4.get(indexstr);
            String rpmval =(String) info5.get(indexstr);
            if((index == null) || (index.trim().length() == 0))
            {
               continue;
            }
            if((descval == null) || (descval.trim().length() == 0))
            {
               continue;
            }

            String unit = "Unit";
            // Example: index "2" with description "PSU2" gives "Unit-2_PSU2".
            String measureInfo = "" + unit + "-" + index+ "_"+descval;
            
            if((val == null) || (val.trim().length() == 0))//missing values are reported as -5
            {
               val = "-5";
            }
            // Raw 4 is stored as 14, and that value is then caught by the state check below.
            if((val.trim().equals("4")))
            {
               val = "14";
            }
            if((rpmval == null) || (rpmval.trim().length() == 0))//missing values are reported as -5
            {
               rpmval = "-5";
            }
            
            // Raw 11 is reported as 0 and keeps its reading, because 0 is not one of the cleared
            // states.
            if((val.trim().equals("11")))
            {
               val = "0";
            }
            // no value reading for these states
            if((val.trim().equals("2"))||(val.trim().equals("14")))
            {
               // Traced: raw 2, 4 and 14 all end with rpmval -5.
               rpmval = "-5";
            }
            
            ArrayList measureVal = new ArrayList();
            // Parsing throws on non-numeric text, and the outer catch then abandons the remaining
            // rows.
            measureVal.add(new Double(val));
            measureVal.add(new Double(rpmval));

           System.out.println(entity + ",info===>"+ measureInfo+",measureList===>"+measureVal);
            if((measureInfo != null)&&(measureInfo.trim().length() > 0))
            {
              addNewMeasure(measureInfo,measureVal);
            }
         }//while single power supply end
         
     }
     catch(Exception ex)
     {
       // Logged with the entity; measures already added are kept.
       logToErrorFile("Error:",entity + ",error occur in computeMeasure",ex.toString());
       ex.printStackTrace();
     }
}
      
   
 /**
  * Yields an empty table, not null, when runSnmpCmdForOid returns false. If an exception
  * interrupts the copy, it is logged and the partial table is returned.
  */
 public Hashtable getMeasures(String compOid ) {

      boolean snmpStatus = runSnmpCmdForOid(compOid);
      Hashtable infoTable = new Hashtable() ;
      String err = "";
      String sysOut = "";
	  try
	  {
          if(snmpStatus)
          {
           for(int i = 0; i < lhs.length ; i++)
           {
            // rows whose key is a raw OID are skipped
            if(!lhs[i].startsWith("."))
            {
             // A null lhs or rhs entry throws here, since Hashtable accepts no nulls.
             infoTable.put(lhs[i],rhs[i]);
            }
           }
          } 
    }
    catch(Exception ex){
     logToErrorFile("Error:" , entity + ",Error occur in getmeasures" , ex.toString());
     ex.printStackTrace();
    }
    return infoTable;
 }

  public static void main(String args[]) 
  {
     FPRSPSTest processor = new FPRSPSTest(args);
     try
     {
   	java.util.Hashtable htb = new java.util.Hashtable();
	// One pass with an empty parameter table.
	processor.computeMeasures(htb);
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }


}
