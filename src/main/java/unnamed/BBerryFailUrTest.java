/*
 * Polls three SNMP columns through getMeasure and joins them by index into one two-value list per
 * row, keyed by the text of the first column. Each call compares these lists with the ones kept in
 * prevhash from the last call that returned rows, and reports the result per row through
 * addNewMeasure. Position 0 becomes the change in the first counter since that poll, while
 * position 1 passes the current reading through unchanged. -5 marks a missing or unusable reading
 * at every step. The first poll that returns rows has no baseline, so it reports -5 for every row.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class BBerryFailUrTest extends EgSnmpGenericTest
{
   /**
    * Lists from the last call whose poll returned at least one row, keyed like h1. It stays empty
    * until then.
    */
   private Hashtable prevhash =  new Hashtable();
   /**
    * Reads the SNMP port, version and community from named parameters. debug becomes true only for
    * "true" or "yes" in any case and false when the parameter is absent; any other text leaves the
    * inherited value as it is.
    */
   public BBerryFailUrTest(String args[])
   {
      super(args);
       isNewDynamicInfoTest = true;
       snmpPortNo = getValueForParam("snmpPort");
       snmpVersion = getValueForParam("snmpVersion");
       community = getValueForParam("snmpCommunity");
       String debugStr = getValueForParam("debug");
       if(debugStr == null)
       debug = false;
       if(debugStr != null && (debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes")))
       debug = true;
       // Two, matching the two values in each list passed to addNewMeasure below.
       setMeasureCount(2);  
   }

    public void computeMeasures(Hashtable previousValues)
   {
       Hashtable h1=new Hashtable();
       Hashtable mdsUsrEnabledTable;
       Hashtable mdsNumAdded;
       Hashtable mdsNumPendingList;
       double No_Usrs_Added =-1, No_Trans_Pending=-1;        
       
       // The rows of this first table drive the loop, and its values, not its indexes, become the
       // keys of h1 and so the names that measures are reported under.
       mdsUsrEnabledTable = getMeasure(".1.3.6.1.4.1.3530.6.7.10.10.10.1.4"); // <s> index, used as the key
       mdsNumAdded = getMeasure(".1.3.6.1.4.1.3530.6.7.10.20.10.1.4"); //<i> Num of Users Added
       mdsNumPendingList = getMeasure(".1.3.6.1.4.1.3530.6.7.10.20.13.1.2");//<i>Num of Pending Transactions
       if(debug)
       {
           System.out.println("[BBerryFailUrTest] index===>" + mdsUsrEnabledTable);
           System.out.println("[BBerryFailUrTest] No_Usrs_Added ==>" + mdsNumAdded);
           System.out.println("[BBerryFailUrTest] No_Trans_Pending ===>" + mdsNumPendingList);            
       }
       String strMdsUsrEnabled="";
       String strNumAdded = "";
       String strPending = "";
       String valMdsUsrEnabledTable="";
       for(Enumeration e1 = mdsUsrEnabledTable.keys();e1.hasMoreElements();)
       {
           ArrayList values = new ArrayList();
           String info = (String)e1.nextElement();
           System.out.println(" Key value in BBerryFailUrTest : "+info);
           valMdsUsrEnabledTable =(String)mdsUsrEnabledTable.get(info);
           // The other columns are looked up by the same index, so an index missing from them
           // gives null here.
           strNumAdded = (String)mdsNumAdded.get(info);
           strPending = (String)mdsNumPendingList.get(info);
           // A missing or empty value becomes -5, which every later step reads as "no reading".
           // Any other non-numeric text also becomes -5 when it is parsed below.
           if( (strNumAdded == null) || (strNumAdded.length() == 0))
		strNumAdded= "-5";
           if( (strPending == null) || (strPending.length() == 0))
		strPending= "-5";
			
           No_Usrs_Added = parseOrMarker(strNumAdded);   
           No_Trans_Pending = parseOrMarker(strPending);    
           values.add((Double)(No_Usrs_Added));
           values.add((Double)(No_Trans_Pending));
           h1.put(valMdsUsrEnabledTable,values);
       }
       if (h1 != null && h1.size() > 0)
       {           
           Enumeration e = h1.keys();
           while (e.hasMoreElements())
           {
               String info = (String) e.nextElement();
               // With a baseline present, only rows found in both tables are reported; a row new
               // in this poll has no earlier list and is skipped until the next call.
               if (prevhash != null && prevhash.size() > 0)
               {
                   ArrayList valList = (ArrayList) h1.get(info);
                   ArrayList preValList = (ArrayList) prevhash.get(info);
                   if (preValList != null && valList != null)
                   {
                       double PreNumofUsrsAdded = -5;
                       double CurNumofUsrsAdded = -5;
                       double DiffNumofUsrsAdded = -5;
                       double CurNumofPending = -5;
                       CurNumofUsrsAdded = ((Double) valList.get(0)).doubleValue();
                       CurNumofPending = ((Double) valList.get(1)).doubleValue();
                       PreNumofUsrsAdded = ((Double) preValList.get(0)).doubleValue();
                       // A -5 marker on either side leaves the difference at -5. For example,
                       // previous 10 and current 14 give 4, previous -5 and current 14 give -5,
                       // and a drop from 12 to 9 gives -3.
                       if(CurNumofUsrsAdded >= 0 && PreNumofUsrsAdded >=0)
                     { 
                             DiffNumofUsrsAdded = CurNumofUsrsAdded - PreNumofUsrsAdded;
                     }
                       ArrayList ValueList= new ArrayList();
                       // Only position 0 is a difference. With 3 pending in the 10-to-14 case, the
                       // list sent is [4.0, 3.0].
                       ValueList.add(new Double(DiffNumofUsrsAdded));
                       ValueList.add(new Double(CurNumofPending));
                       if(debug)
                       {  
                           System.out.println("[BBerryFailUrTest]cur NumofUsrs Added===>"+ CurNumofUsrsAdded);
                           System.out.println("[BBerryFailUrTest]pre NumofUsrs Added===>"+ PreNumofUsrsAdded);
                           System.out.println("[BBerryFailUrTest]dif NumofUsrs Added===>"+ DiffNumofUsrsAdded);
                           System.out.println("[BBerryFailUrTest]cur Num of pending Trans===>"+ CurNumofPending);
                       }
                       System.out.println("[BBerryFailUrTest][In IF block info]===>" + info + "     [value]====>" + ValueList);
                       addNewMeasure(info,ValueList);
                   }                  
               }
               else
               {
                   // No baseline yet, so every row is still reported, as [-5, -5].
                   ArrayList valList = new ArrayList();
                   valList.add(new Double(-5));
                   valList.add(new Double(-5));                                  
                  if(debug)
                   System.out.println("[BBerryFailUrTest else]info===>" + info + "     value====>" + valList);
                   addNewMeasure(info,valList);
               }

           }
           // The baseline is replaced only inside this block, so an empty poll keeps the older
           // one.
           prevhash = (Hashtable) h1.clone();
       }
       
   }
   
   /**
    * When runSnmpCmdForOid returns true, pairs lhs[i] with rhs[i] in a new table. On false the
    * table comes back empty rather than null, so callers can use get and keys without a null
    * check.
    */
   public  Hashtable getMeasure(String oid) 
   {
       boolean breturn=runSnmpCmdForOid(oid);
        Hashtable holding = new Hashtable();
       String strName = "", strvalue = "";
           
       if(breturn)
       {     
            for (int i = 0; i < lhs.length; i++) 
           {
            holding.put (lhs[i], rhs[i]);
           }          
       }
        
       return holding;
 }
   /**
    * Gives -5 for any text Double.valueOf rejects, such as "NULL". Callers replace null first,
    * because Double.valueOf(null) throws NullPointerException, which this catch does not handle.
    */
   private static double parseOrMarker(String s)
   {
       try
       {
           return Double.valueOf(s).doubleValue();
       }
       catch (NumberFormatException ex)
       {
           return -5;
       }
   }

   // Used for testing
   public static void main(String args[])
   {
      // Runs one poll from the command-line parameters. With prevhash still empty, this single
      // call can only report [-5, -5] lists.
      BBerryFailUrTest ec = new BBerryFailUrTest(args);
      Hashtable h = new Hashtable();
      ec.computeMeasures(h);
   }  
   
}
