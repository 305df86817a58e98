/*
 * Reads four columns of one SNMP table from the target host and joins them row by row on their
 * shared key. For each row it registers one measure holding two numbers: a remapped status code
 * and a second reading. computeMeasures drives the work. It calls getMeasures once per column OID
 * and stops early if the first column comes back empty, then walks the keys of that first column.
 * getMeasures reads the inherited lhs and rhs arrays right after runSnmpCmdForOid and copies them
 * into a key-to-value table.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class FPRSCPUTest extends EgSnmpGenericTest
{

  /**
   * Number of values per measure; it matches the two Doubles computeMeasures adds for each row.
   */
  private static final int FPRSCPUTEST_MEASURECOUNT = 2;
             
  public FPRSCPUTest(String args[]) {
                                super(args);
                                  snmpPortNo = getValueForParam("snmpPort");
                                  snmpVersion  = getValueForParam("snmpVersion");
                                  community = getValueForParam("snmpCommunity");
		                  setMeasureCount(FPRSCPUTEST_MEASURECOUNT);
                                  isNewDynamicInfoTest= true;
                             }

  /**
   * The params argument is never read. A row is dropped when its key, first-column value or
   * description is blank. For example, first-column value "2" and description "CPU1" give the name
   * "Unit-2_CPU1".
   */
  public void computeMeasures(java.util.Hashtable params)
  {
     try
     {
         String oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.4.1.1";
         // This column decides which rows exist; if it is empty, an info line is logged and the
         // run ends with no measures added.
         Hashtable info = getMeasures(oid);
         if((info == null)||(info.isEmpty()) || (info.size() == 0))
         {
           logToErrorFile("Info:",entity + ",No data available for info",targetHost);
           return;
         }
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.4.1.3";
         Hashtable info3 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.4.1.4";
         // getMeasures never returns null, so an empty table here only makes each lookup yield
         // null, which then falls back to -5.
         Hashtable info2 = getMeasures(oid);
         oid = ".1.3.6.1.4.1.231.2.10.2.2.10.6.4.1.15";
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
            String freqval =(String) info2.get(indexstr);
            String descval =(String) info3.get(indexstr);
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
            String measureInfo = "" + unit + "-" + index+ "_"+descval;
            
            if((freqval == null) || (freqval.trim().length() == 0))//missing values are reported as -5
            {
               freqval = "-5";
            }
            // The status remaps run in sequence: 6 becomes 9 and 7 becomes 0. So a raw 6 also
            // clears the second value below, while a raw 7 keeps it.
            if(freqval.trim().equals("6"))
            {
               freqval = "9";
            } 
            if(freqval.trim().equals("7"))
            {
               freqval = "0";
            } 


            if((val == null) || (val.trim().length() == 0))//missing values are reported as -5
            {
               val = "-5";
            }
            // no value reading for these states
            if((freqval.trim().equals("2"))||(freqval.trim().equals("9")))
            {
               // For example, a raw status 6 is reported as 9 with a second value of -5, whatever
               // the device returned.
               val = "-5";
            }
            ArrayList measureVal = new ArrayList();
            // new Double parses the string; a non-numeric value throws, the outer catch logs it,
            // and later rows are not added.
            measureVal.add(new Double(freqval));
            measureVal.add(new Double(val));

           System.out.println(entity + ",info===>"+ measureInfo+",measureList===>"+measureVal);
            if((measureInfo != null)&&(measureInfo.trim().length() > 0))
            {
              addNewMeasure(measureInfo,measureVal);
            }
         }//while single CPU end
         
     }
     catch(Exception ex)
     {
       // Measures added before the exception stay registered.
       logToErrorFile("Error:",entity + ",error occur in computeMeasure",ex.toString());
       ex.printStackTrace();
     }
}
      
   
 /**
  * Returns an empty table, never null, when the query reports failure. If an exception occurs
  * midway, it is logged and the rows copied so far are returned.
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
           // lhs and rhs are read as parallel arrays, pairing the key at lhs[i] with the value at
           // rhs[i].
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
     FPRSCPUTest processor = new FPRSCPUTest(args);
     try
     {
   	java.util.Hashtable htb = new java.util.Hashtable();
	// Runs one collection pass with an empty parameter table.
	processor.computeMeasures(htb);
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }


}
