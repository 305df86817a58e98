/*
 * Reads four columns of an SNMP table and reports one single-value measure for each row whose
 * description is not in a fixed exclusion list. computeMeasures uses the first column to decide
 * which rows exist. It takes its description from column .4 and an extra name part from column .3,
 * joined on the same key, and remaps the value column before calling addNewMeasure. getMeasures
 * copies the inherited lhs and rhs arrays into a key-to-value table after each runSnmpCmdForOid
 * call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FPRSSensorTest extends EgSnmpGenericTest
{

  /**
   * Only one value per measure, unlike the two used by the other table tests.
   */
  private static final int FPRSSENSORTEST_MEASURECOUNT = 1;
             
  public FPRSSensorTest(String args[]) {
                                super(args);
                                  snmpPortNo = getValueForParam("snmpPort");
                                  snmpVersion  = getValueForParam("snmpVersion");
                                  community = getValueForParam("snmpCommunity");
		                  setMeasureCount(FPRSSENSORTEST_MEASURECOUNT);
                                  isNewDynamicInfoTest= true;
                             }

  /**
   * params is ignored. An empty first column logs an info line and returns; blank keys, indexes or
   * descriptions skip the row.
   */
  public void computeMeasures(java.util.Hashtable params)
  {
     try
     {
         String oid = ".1.3.6.1.4.1.231.2.10.2.2.10.8.3.1.1";
         Hashtable info = getMeasures(oid);
         if((info == null)||(info.isEmpty()) || (info.size() == 0))
         {
           logToErrorFile("Info:",entity + ",No data available for info",targetHost);
           return;
         }
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.8.3.1.4";
         // info2 holds column .4, which serves as the description and the filter key, while info3
         // holds column .3, which supplies the name suffix.
         Hashtable info2 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.8.3.1.3";
         Hashtable info3 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.8.3.1.8";
         Hashtable info4 = getMeasures(oid);
         Enumeration enum1 = info.keys() ;
         while((enum1 != null)&&( enum1.hasMoreElements()))
         {
            String indexstr = (String) enum1.nextElement();
            if((indexstr == null) || (indexstr.trim().length() == 0))
            {
               continue;
            }
            String index = (String) info.get(indexstr);
            String devalval =(String) info3.get(indexstr);
            String descval =(String) info2.get(indexstr);
            String val =(String) info4.get(indexstr);

            if((index == null) || (index.trim().length() == 0))
            {
               continue;
            }
            if((descval == null) || (descval.trim().length() == 0))
            {
               continue;
            }
            String unit = "Unit";
         // devices covered by the other tests are skipped
         if(!descval.trim().equals("Memory Device") && !descval.trim().equals("Fan/Cooling Device") && !descval.trim().equals("Processor") && !descval.trim().equals("Power Supply"))
         {
            // The blank-suffix check only applies to rows that passed the filter; excluded rows
            // never reach it.
            if((devalval == null) || (devalval.trim().length() == 0))
            {
               continue;
            }
            
            // Example: index "5", description "X" and suffix "Y" give "Unit-5_X*Y", so rows
            // sharing a description stay distinct through the suffix.
            String measureInfo = "" + unit + "-" + index + "_"+ descval + "*"+devalval;
            if((val == null) || (val.trim().length() == 0))//missing values are reported as -5
            {
               val = "-5";
            }
            // Raw 6 is reported as 0; every other value passes through unchanged apart from the
            // blank-to-minus-5 default.
            if((val.trim().equals("6")))
            {
               val = "0";
            }
            ArrayList measureVal = new ArrayList();
            // A non-numeric value throws, and the outer catch ends the loop for all later rows.
            measureVal.add(new Double(val));

           System.out.println(entity + ",info===>"+ measureInfo+",measureList===>"+measureVal);
            if((measureInfo != null)&&(measureInfo.trim().length() > 0))
            {
              addNewMeasure(measureInfo,measureVal);
            }
         }//if device filter end
         }
     }
     catch(Exception ex)
     {
       logToErrorFile("Error:",entity + ",error occur in computeMeasure",ex.toString());
       ex.printStackTrace();
     }
}
      
   
 /**
  * Returns an empty table, never null, on query failure. Exceptions during the copy are logged and
  * the rows copied so far are returned.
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
           // lhs and rhs are used as parallel arrays indexed together.
           for(int i = 0; i < lhs.length ; i++)
           {
            // rows whose key is a raw OID are skipped
            if(!lhs[i].startsWith("."))
            {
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
     FPRSSensorTest processor = new FPRSSensorTest(args);
     try
     {
   	java.util.Hashtable htb = new java.util.Hashtable();
	// One collection pass with an empty parameter table.
	processor.computeMeasures(htb);
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }


}
