/*
 * Reads four columns of an SNMP table and turns each row into a measure holding a remapped status
 * code and a used-amount figure divided by 1024. computeMeasures fetches the columns through
 * getMeasures and iterates the keys of the first one. It joins the description, status and used
 * columns on the same key. changeMyValue parses the used figure, folding blank or unparsable input
 * into -5 so the caller can treat any negative result as no reading. getMeasures copies the
 * inherited lhs and rhs arrays into a key-to-value table after each runSnmpCmdForOid call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FPRSMemoryTest extends EgSnmpGenericTest
{

  /**
   * Two values per measure: status and converted used amount.
   */
  private static final int FPRSMEMORYTEST_MEASURECOUNT = 2;
             
  public FPRSMemoryTest(String args[]) {
                                super(args);
                                  snmpPortNo = getValueForParam("snmpPort");
                                  snmpVersion  = getValueForParam("snmpVersion");
                                  community = getValueForParam("snmpCommunity");
		                  setMeasureCount(FPRSMEMORYTEST_MEASURECOUNT);
                                  isNewDynamicInfoTest= true;
                             }

  /**
   * params is unused. An empty first column logs an info line and stops the run; blank keys,
   * indexes or descriptions skip the row.
   */
  public void computeMeasures(java.util.Hashtable params)
  {
     try
     {
         String oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.5.1.1";
         Hashtable info = getMeasures(oid);
         if((info == null)||(info.isEmpty()) || (info.size() == 0))
         {
           logToErrorFile("Info:",entity + ",No data available for info",targetHost);
           return;
         }
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.5.1.3";
         Hashtable info3 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.5.1.4";
         Hashtable info4 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.5.1.6";
         Hashtable info5 = getMeasures(oid);

         
         Enumeration enum1 = info.keys() ;
         while((enum1 != null)&&( enum1.hasMoreElements()))
         {
            String indexstr = (String) enum1.nextElement();
            // Reset to -5 for every row, so a row without a usable used figure never inherits the
            // previous row's value.
            double sysmemdouble = -5;
            if((indexstr == null) || (indexstr.trim().length() == 0))
            {
               continue;
            }
            String index = (String) info.get(indexstr);
            String descval =(String) info3.get(indexstr);
            String val =(String) info4.get(indexstr);
            String usedval =(String) info5.get(indexstr);
            if((index == null) || (index.trim().length() == 0))
            {
               continue;
            }
            if((descval == null) || (descval.trim().length() == 0))
            {
               continue;
            }
            
            String unit = "Unit";
            // Example: index "0" and description "DIMM-1A" give "Unit-0_DIMM-1A".
            String measureInfo = "" + unit + "-" + index+ "_"+descval;
            
            if((val == null) || (val.trim().length() == 0))//missing values are reported as -5
            {
               val = "-5";
            }
            // Codes 5, 6 and 7 become 12, 13 and 14 in turn. No result matches a later check in
            // this chain, so each raw code is remapped at most once.
            if((val.trim().equals("5")))
            {
               val = "12";
            }
            if((val.trim().equals("6")))
            {
               val = "13";
            }
            if((val.trim().equals("7")))
            {
               val = "14";
            }
            
            if((usedval == null) || (usedval.trim().length() == 0))//missing values are reported as -5
            {
               usedval = "-5";
            }
            // A status of 2 or a reported used value of -1 both mean the used figure is dropped.
            if((val.trim().equals("2"))|| (usedval.trim().equals("-1")))
            {
               usedval = "-5";
            }
            // 13 here is a raw status 6 after the remap above, so raw 6 also drops the used
            // figure.
            if((val.trim().equals("13")))
            {
               usedval = "-5";
            }
            // convert the used value to the reported unit (divided by 1024)
            if(!usedval.trim().equals("-5"))
            {
              // Example: used "2048" parses to 2048.0 and is reported as 2.0. "abc" or "-3" give a
              // negative result, so the row keeps -5.
              double mydouble = changeMyValue(usedval);
              if(mydouble < 0)
              {
                sysmemdouble = -5;
              }else{
                sysmemdouble = mydouble / 1024;
              }
            }
            ArrayList measureVal = new ArrayList();
            // A non-numeric status throws here; the outer catch logs it and the remaining rows are
            // not processed.
            measureVal.add(new Double(val));
            measureVal.add(new Double(sysmemdouble));

           System.out.println(entity + ",info===>"+ measureInfo+",measureList===>"+measureVal);
            if((measureInfo != null)&&(measureInfo.trim().length() > 0))
            {
              addNewMeasure(measureInfo,measureVal);
            }
         }//while single memory end
         
     }
     catch(Exception ex)
     {
       logToErrorFile("Error:",entity + ",error occur in computeMeasure",ex.toString());
       ex.printStackTrace();
     }
}
      
   /**
    * Returns the parsed number, or -5 for null, blank or unparsable input. It prints the stack
    * trace and the host on parse failure but never throws.
    */
   private double changeMyValue(String val)
   {
      double myvalue = 0; 
      try
      {
        if((val != null) && (val.trim().length() > 0))
        {
          myvalue = Double.parseDouble(val);
        }else{
          myvalue = -5;
        }
      }catch(Exception ex){
        myvalue = -5;
        ex.printStackTrace();
        System.out.println(entity + ",Exception occur in changeMyValue method:"+ex.toString()+",for host-"+targetHost);
      }
      return myvalue;
   }
 /**
  * Returns an empty table, never null, if the query fails. An exception while copying is logged
  * and the rows copied so far are returned.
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
           // lhs and rhs are read in step, with rhs[i] taken as the value for key lhs[i].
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
     FPRSMemoryTest processor = new FPRSMemoryTest(args);
     try
     {
   	java.util.Hashtable htb = new java.util.Hashtable();
	// Runs computeMeasures once with an empty parameter table.
	processor.computeMeasures(htb);
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }


}
