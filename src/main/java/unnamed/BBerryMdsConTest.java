/*
 * Polls six SNMP columns, one of which supplies the row names, and builds a five-value list per
 * row from the other five. getMeasure fetches each column into an index-to-text table, and
 * computeMeasures joins those tables by index and converts the text to doubles, with -5 standing
 * for a missing reading. It then compares each list with the one kept in prevhash from the last
 * poll that returned rows. Each position of the list sent to addNewMeasure is the change since
 * that poll. The first poll that returns rows reports five -5 values per row, because there is no
 * baseline yet.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

 /**
  * Keeps its own baseline in prevhash, so one instance must handle consecutive polls of the same
  * agent for the differences to mean anything.
  */
 class BBerryMdsConTest extends EgSnmpGenericTest
{
   /**
    * Lists from the previous poll that returned rows, keyed by the mdsRole text. It starts empty
    * and is replaced only at the end of a call with rows.
    */
   public Hashtable prevhash =  new Hashtable();
   
   /**
    * Reads the same named parameters as the other tests. debug is true only for "true" or "yes" in
    * any case, false when absent, and unchanged for other text.
    */
   public BBerryMdsConTest(String args[])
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
       // Five, matching the five differences or five -5 markers in each reported list.
       setMeasureCount(5);  
   }

    public void computeMeasures(Hashtable previousValues)
   {
       Hashtable h1=new Hashtable();
       Hashtable mdsRole;
       Hashtable mdsRefusedPacket;
       Hashtable mdsInvalidConn;
       Hashtable mdsSuccssConn;
       Hashtable mdsFailSRPConn;
       Hashtable mdsTruncConn;
        
       double pktRefused =-1, inValidConns=-1, succConn=-1, failedSRP=-1, truncConn=-1;
       // The values of this table, not its indexes, become the row names. Every other column is
       // read with the index from this table, so rows exist only for indexes it contains.
       mdsRole = getMeasure(".1.3.6.1.4.1.3530.6.7.40.10.10.1.4"); // <s> index, used as the key
       mdsRefusedPacket = getMeasure(".1.3.6.1.4.1.3530.6.7.40.20.5.1.6"); //<i> refused packets
       mdsInvalidConn = getMeasure(".1.3.6.1.4.1.3530.6.7.40.40.5.1.12");//<i> invalid connections
       mdsSuccssConn = getMeasure(".1.3.6.1.4.1.3530.6.7.40.40.5.1.14");//<i> successful SRP connections
       mdsFailSRPConn = getMeasure(".1.3.6.1.4.1.3530.6.7.40.40.10.1.2");//<i> failed SRP connections
       mdsTruncConn= getMeasure(".1.3.6.1.4.1.3530.6.7.40.40.10.1.4");//<i> truncated connections
       
        
       if(debug)
       {
           System.out.println("[BBerryMdsConTest]index===>" + mdsRole);
           System.out.println("[BBerryMdsConTest] mds_refused_packets ==>" + mdsRefusedPacket);
           System.out.println("[BBerryMdsConTest] mds_invalid_conns ===>" + mdsInvalidConn);
           System.out.println("[BBerryMdsConTest] success_srp_conns===>" + mdsSuccssConn);            
           System.out.println("[BBerryMdsConTest] failed_srp_conns ===>" + mdsFailSRPConn);    
           System.out.println("[BBerryMdsConTest] mds_trunc_conns ===>" + mdsTruncConn);   
       }
       String strRole="", strPktRefused = "", strSuccssConn="", strFailSRP="",  strTruncConn="";
       String valRole="", strInvalConn="";
       // Builds h1 from all rows before anything is reported, so the comparison below always sees
       // a complete current poll.
       for(Enumeration e1 = mdsRole.keys();e1.hasMoreElements();)
       {
           ArrayList values = new ArrayList();
           String info = (String)e1.nextElement();
           System.out.println(" Key value in BBerryMdsConTest : "+info);
           valRole =(String)mdsRole.get(info);
           // An index absent from one of these tables gives null, which the checks below turn into
           // -5.
           strPktRefused = (String)mdsRefusedPacket.get(info);
           strInvalConn = (String)mdsInvalidConn.get(info);
           strSuccssConn = (String)mdsSuccssConn.get(info);
           strFailSRP = (String)mdsFailSRPConn.get(info);
           strTruncConn= (String)mdsTruncConn.get(info);
            
           // Null, an empty string, and the text "NULL" in any case all become the -5 marker.
           if( (strPktRefused == null) || (strPktRefused.length() == 0) || (strPktRefused.equalsIgnoreCase("NULL")))
		strPktRefused= "-5";
           if( (strInvalConn == null) || (strInvalConn.length() == 0) || (strInvalConn.equalsIgnoreCase("NULL")))
		strInvalConn= "-5";
           if( (strSuccssConn == null) || (strSuccssConn.length() == 0) || (strSuccssConn.equalsIgnoreCase("NULL")))
		strSuccssConn= "-5";
           if( (strFailSRP == null) || (strFailSRP.length() == 0) || (strFailSRP.equalsIgnoreCase("NULL")))
		strFailSRP= "-5";
           if( (strTruncConn == null) || (strTruncConn.length() == 0) || (strTruncConn.equalsIgnoreCase("NULL")))
		strTruncConn= "-5";
			
           // Any other text reaches Double.valueOf as is and must be numeric, since these
           // conversions sit outside any try block.
           pktRefused = Double.valueOf(strPktRefused).doubleValue();   
           inValidConns = Double.valueOf(strInvalConn).doubleValue();
           succConn = Double.valueOf(strSuccssConn).doubleValue();
           failedSRP = Double.valueOf(strFailSRP).doubleValue();
           truncConn = Double.valueOf(strTruncConn).doubleValue();
          
           values.add(new Double(pktRefused));
           values.add(new Double(inValidConns));
           values.add(new Double(succConn));
           values.add(new Double(failedSRP));
           values.add(new Double(truncConn));
           // List positions 0 to 4 follow the order mdsRefusedPacket, mdsInvalidConn,
           // mdsSuccssConn, mdsFailSRPConn, mdsTruncConn, whatever the local names used further
           // down.
           h1.put(valRole,values);
       }
       // An empty poll, for example when every runSnmpCmdForOid call returns false, skips
       // reporting and keeps the old baseline.
       if (h1 != null && h1.size() > 0)
       {           
           Enumeration e = h1.keys();
           while (e.hasMoreElements())
           {
               String info = (String) e.nextElement();
               // Once a baseline exists, a row name seen now but missing from prevhash gets no
               // measure in this call. It enters the baseline and is first reported on the next
               // poll.
               if (prevhash != null && prevhash.size() > 0)
               {
                   ArrayList valList = (ArrayList) h1.get(info);
                   ArrayList preValList = (ArrayList) prevhash.get(info);
                   // Both lists hold five values because each was built by the same loop above.
                   if (preValList != null && valList != null)
                   {
                  
                       double cur_MdsUsers=-1;
                       double CurPushConnections = -5;
                       double CurCacheConnections = -5;
                       double CurDataPktsRecd = -5;
                       double CurDataPktsSent = -5;

                       double PrePushConnections = -5;
                       double PreCacheConnections = -5;
                       double PreDataPktsRecd = -5;
                       double PreDataPktsSent = -5;

                       double DiffPushConnections = -5;
                       double DiffCacheConnections = -5;
                       double DiffDataPktsRecd = -5;
                       double DiffDataPktsSent = -5;

                   	// Position 0 is read from both the current list and the baseline.
                   	cur_MdsUsers = ((Double) valList.get(0)).doubleValue();
                   	double PreMdsUsers = ((Double) preValList.get(0)).doubleValue();
                       // Positions 1 to 4 are read from both lists in the same order as position
                       // 0, so position k of the output always compares position k of the current
                       // and previous polls.
                       CurPushConnections = ((Double) valList.get(1)).doubleValue();
                   	CurCacheConnections = ((Double) valList.get(2)).doubleValue();
                   	CurDataPktsRecd = ((Double) valList.get(3)).doubleValue();
			CurDataPktsSent = ((Double) valList.get(4)).doubleValue();
                   	PrePushConnections = ((Double) preValList.get(1)).doubleValue();
                   	PreCacheConnections = ((Double) preValList.get(2)).doubleValue();
                   	PreDataPktsRecd = ((Double) preValList.get(3)).doubleValue();
			PreDataPktsSent = ((Double) preValList.get(4)).doubleValue();

			// Diff between curr & prev values
                       double DiffMdsUsers = -5;
                       // Each difference stays -5 unless both readings are non-negative. For
                       // example, previous 100 and current 130 give 30, while previous -5 and
                       // current 130 give -5.
                       if(cur_MdsUsers>= 0  && PreMdsUsers >=0)
                   	DiffMdsUsers = cur_MdsUsers - PreMdsUsers;
                       if(CurPushConnections>= 0  && PrePushConnections >=0)
                   	DiffPushConnections = CurPushConnections - PrePushConnections;
                       if(CurCacheConnections>= 0  && PreCacheConnections >=0)
                   	DiffCacheConnections = CurCacheConnections - PreCacheConnections;
                       if(CurDataPktsRecd>= 0  && PreDataPktsRecd >=0)
                   	DiffDataPktsRecd = CurDataPktsRecd - PreDataPktsRecd;
                       // A counter lower than its previous reading gives a negative result, such
                       // as 50 then 40 giving -10.
                       if(CurDataPktsSent>= 0  && PreDataPktsSent >=0)
                   	DiffDataPktsSent = CurDataPktsSent - PreDataPktsSent; 				
                   	
				// All values as differences of current and previous values
                       ArrayList ValueList= new ArrayList();
                       // Output positions mirror the input list, with positions 0 to 4 as
                       // differences, five values for setMeasureCount(5).
                       ValueList.add(new Double(DiffMdsUsers));
                       ValueList.add(new Double(DiffPushConnections));
                       ValueList.add(new Double(DiffCacheConnections));
                       ValueList.add(new Double(DiffDataPktsRecd));
                       ValueList.add(new Double(DiffDataPktsSent));
			if(debug)
                   	{ 
                           System.out.println("[BBerryMdsConTest]curr mds enabled usrs ===>"+ cur_MdsUsers);
                           System.out.println("[BBerryMdsConTest]curr mds push conns ===>"+ CurPushConnections);
                           System.out.println("[BBerryMdsConTest]prev mds push conns ===>"+ PrePushConnections);
                           System.out.println("[BBerryMdsConTest]diff mds push conns ===>"+ DiffPushConnections);

                           System.out.println("[BBerryMdsConTest]curr mds cache conns ===>"+ CurCacheConnections);
                           System.out.println("[BBerryMdsConTest]prev mds cache conns ===>"+ PreCacheConnections);
                           System.out.println("[BBerryMdsConTest]diff mds cache conns ===>"+ DiffCacheConnections);

                           System.out.println("[BBerryMdsConTest]curr mds data pkts recd ===>"+ CurDataPktsRecd);
                           System.out.println("[BBerryMdsConTest]prev mds data pkts recd ===>"+ PreDataPktsRecd);
                           System.out.println("[BBerryMdsConTest]diff mds data pkts recd ===>"+ DiffDataPktsRecd);

                           System.out.println("[BBerryMdsConTest]curr mds data pkts sent ===>"+ CurDataPktsSent);
                           System.out.println("[BBerryMdsConTest]prev mds data pkts sent ===>"+ PreDataPktsSent);
                           System.out.println("[BBerryMdsConTest]diff mds data pkts sent ===>"+ DiffDataPktsSent);
                           System.out.println("[BBerryMdsConTest]info===>" + info + "     value====>" + ValueList);
                   	}
                       // Reported under the mdsRole text, one call per row that exists in both
                       // polls.
                       addNewMeasure(info,ValueList);
                   }                  
               }
               else
               {
                   // First poll with rows: each row gets five -5 values, so it is reported even
                   // before any difference can be formed.
                   ArrayList valList = new ArrayList();
                   valList.add(new Double(-5));
                   valList.add(new Double(-5));  
                   valList.add(new Double(-5));
                   valList.add(new Double(-5));
                   valList.add(new Double(-5));                    
                   if(debug)
                   System.out.println("[BBerryMdsConTest else]info===>" + info + "     value====>" + valList);
                   addNewMeasure(info,valList);
               }

           }
           // The next call compares against this poll. Because h1 is built anew on every call, the
           // lists shared through the shallow clone are not changed afterwards.
           prevhash = (Hashtable) h1.clone();
       }
       
   }
   
   /**
    * Returns an index-to-text table for one column. It is empty rather than null when
    * runSnmpCmdForOid returns false, so the get calls in computeMeasures never face a null table.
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
   // Used for testing
   public static void main(String args[])
   {
      // A single call with an empty baseline reports only the five -5 values per row.
      BBerryMdsConTest ec = new BBerryMdsConTest(args);
      Hashtable h = new Hashtable();
      ec.computeMeasures(h);
   }  
   
}
