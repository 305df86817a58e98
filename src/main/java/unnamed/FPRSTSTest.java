/*
 * Reads four columns of an SNMP table and registers one measure per row with a remapped status
 * code and a temperature value. computeMeasures fetches each column with getMeasures, drives the
 * loop from the first column's keys and looks the same key up in the other three. It builds the
 * name "Unit-<index>_<description>" and substitutes -5 wherever no reading applies. getMeasures
 * converts the inherited lhs and rhs arrays into a Hashtable right after runSnmpCmdForOid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FPRSTSTest extends EgSnmpGenericTest
{

  /**
   * Equals the two Doubles, status and temperature, added for each row.
   */
  private static final int FPRSTSTEST_MEASURECOUNT = 2;
             
  public FPRSTSTest(String args[]) {
                                super(args);
                                  snmpPortNo = getValueForParam("snmpPort");
                                  snmpVersion  = getValueForParam("snmpVersion");
                                  community = getValueForParam("snmpCommunity");
		                  setMeasureCount(FPRSTSTEST_MEASURECOUNT);
                                  isNewDynamicInfoTest= true;
                             }

  /**
   * params is never read. An empty first column logs an info line and ends the run with no
   * measures.
   */
  public void computeMeasures(java.util.Hashtable params)
  {
     try
     {
         String oid = ".1.3.6.1.4.1.231.2.10.2.2.10.5.1.1.1";
         Hashtable info = getMeasures(oid);
         if((info == null)||(info.isEmpty()) || (info.size() == 0))
         {
           logToErrorFile("Info:",entity + ",No data available for info",targetHost);
           return;
         }
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.5.1.1.3";
         Hashtable info3 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.5.1.1.5";
         // These tables are never null because getMeasures always returns one, so missing columns
         // only make lookups return null.
         Hashtable info4 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.5.1.1.6";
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
            String temperatureval =(String) info5.get(indexstr);
            
            if((index == null) || (index.trim().length() == 0))
            {
               continue;
            }
            if((descval == null) || (descval.trim().length() == 0))
            {
               continue;
            }

            String unit = "Unit";
            // Example: index "1" and description "Ambient" give "Unit-1_Ambient"; a blank index or
            // description skips the row instead.
            String measureInfo = "" + unit + "-" + index+ "_"+descval;
            
            if((val == null) || (val.trim().length() == 0))//missing values are reported as -5
            {
               val = "-5";
            }
            // Raw 8 is rewritten to 0 before the state check, so it keeps its temperature reading.
            if((val.trim().equals("8")))
            {
               val = "0";
            }
            if((temperatureval == null) || (temperatureval.trim().length() == 0))//missing values are reported as -5
            {
               temperatureval = "-5";
            }
            
            // no temperature reading for these states
            if((val.trim().equals("2"))||(val.trim().equals("4"))||(val.trim().equals("5")))
            {
               // Statuses 2, 4 and 5 report -5 in place of any temperature the device returned.
               temperatureval = "-5";
            }
            
            ArrayList measureVal = new ArrayList();
            // A non-numeric status or temperature throws, and the outer catch stops the loop for
            // the remaining rows.
            measureVal.add(new Double(val));
            measureVal.add(new Double(temperatureval));

           System.out.println(entity + ",info===>"+ measureInfo+",measureList===>"+measureVal);
            if((measureInfo != null)&&(measureInfo.trim().length() > 0))
            {
              addNewMeasure(measureInfo,measureVal);
            }
         }//while single temperature sensor end
         
     }
     catch(Exception ex)
     {
       // Rows already added before the exception remain registered.
       logToErrorFile("Error:",entity + ",error occur in computeMeasure",ex.toString());
       ex.printStackTrace();
     }
}
      
   
 /**
  * Returns an empty table when runSnmpCmdForOid reports failure. If the copy throws, the error is
  * logged and the partial table is returned.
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
             // Hashtable rejects null keys and values, so a null entry ends the copy with an
             // exception.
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
     FPRSTSTest processor = new FPRSTSTest(args);
     try
     {
   	java.util.Hashtable htb = new java.util.Hashtable();
	// Runs one pass with an empty parameter table.
	processor.computeMeasures(htb);
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }


}
