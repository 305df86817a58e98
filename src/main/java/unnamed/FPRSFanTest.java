/*
 * Collects one measure per row of an SNMP table from the target host, pairing a remapped status
 * code with a second reading stored as rpmval. computeMeasures fetches four columns through
 * getMeasures, the first of which decides which rows exist. It joins the other three on the same
 * key, normalises blank values to -5 and registers the pair through addNewMeasure. getMeasures
 * copies the inherited lhs and rhs arrays into a key-to-value table right after runSnmpCmdForOid,
 * skipping keys that begin with a dot.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FPRSFanTest extends EgSnmpGenericTest
{

  /**
   * Matches the two values (status, rpmval) built for every row.
   */
  private static final int FPRSFANTEST_MEASURECOUNT = 2;
             
  public FPRSFanTest(String args[]) {
                                super(args);
                                  snmpPortNo = getValueForParam("snmpPort");
                                  snmpVersion  = getValueForParam("snmpVersion");
                                  community = getValueForParam("snmpCommunity");
		                  setMeasureCount(FPRSFANTEST_MEASURECOUNT);
                                  isNewDynamicInfoTest= true;
                             }

  /**
   * params is not read. If the first column is empty, the method logs an info line and returns
   * without adding any measure.
   */
  public void computeMeasures(java.util.Hashtable params)
  {
     try
     {
         String oid = ".1.3.6.1.4.1.231.2.10.2.2.10.5.2.1.1";
         Hashtable info = getMeasures(oid);
         if((info == null)||(info.isEmpty()) || (info.size() == 0))
         {
           logToErrorFile("Info:",entity + ",No data available for info",targetHost);
           return;
         }
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.5.2.1.3";
         // The later tables are never null, since getMeasures always returns a table, so a missing
         // column only makes lookups return null.
         Hashtable info3 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.5.2.1.5";
         Hashtable info4 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.5.2.1.6";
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
            // For example, index "1" and description "FAN1" give "Unit-1_FAN1"; a blank index or
            // description drops the row instead.
            String measureInfo = "" + unit + "-" + index+ "_"+descval;
            
            if((val == null) || (val.trim().length() == 0))//missing values are reported as -5
            {
               val = "-5";
            }
            if((rpmval == null) || (rpmval.trim().length() == 0))//missing values are reported as -5
            {
               rpmval = "-5";
            }
            // The remaps run in order: 4 becomes 9, 5 becomes 10 and 6 becomes 11. No remapped
            // result matches a later check, so each raw code changes at most once.
            if((val.trim().equals("4")))
            {
               val = "9";
            }
            if((val.trim().equals("5")))
            {
               val = "10";
            }
            if((val.trim().equals("6")))
            {
               val = "11";
            }
            
            // no RPM reading for these states
            if(val.trim().equals("8")||val.trim().equals("9")||val.trim().equals("11"))
            {
               // Tracing the codes: raw 4, 6, 8 and 9 all end with rpmval -5, while raw 5 becomes
               // 10 and keeps its reading.
               rpmval = "-5";
            }
            
            ArrayList measureVal = new ArrayList();
            // A non-numeric status or rpmval throws here, and the outer catch ends the whole loop.
            measureVal.add(new Double(val));
            measureVal.add(new Double(rpmval));

           
            if((measureInfo != null)&&(measureInfo.trim().length() > 0))
            {
              addNewMeasure(measureInfo,measureVal);
              // Unlike the sibling tests, this prints only after the measure has been added.
              System.out.println(entity + ",info===>"+ measureInfo+",measureList===>"+measureVal);
            }
         }//while single fan end
         
     }
     catch(Exception ex)
     {
       logToErrorFile("Error:",entity + ",error occur in computeMeasure",ex.toString());
       ex.printStackTrace();
     }
}
      
   
 /**
  * Returns an empty table when runSnmpCmdForOid reports failure. An exception during the copy is
  * logged, and the partial table is still returned.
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
             // Hashtable rejects null, so a null key or value throws and stops the copy.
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
     FPRSFanTest processor = new FPRSFanTest(args);
     try
     {
   	java.util.Hashtable htb = new java.util.Hashtable();
	// A single pass with an empty parameter table.
	processor.computeMeasures(htb);
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }


}
