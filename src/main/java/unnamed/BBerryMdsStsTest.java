/*
 * Polls seven SNMP columns and reports, for each row named by the first of them, how much each of
 * six counters changed since the previous poll. getMeasure turns each column into an index-to-text
 * table. computeMeasures joins those tables by index into six-value lists of doubles, using -5 for
 * a missing reading, and compares them with the lists kept in prevhash from the last poll that
 * returned rows. The first poll with rows reports six -5 values per row. After that, rows found in
 * both polls get six differences through addNewMeasure, and prevhash is then replaced by the
 * current poll.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

 /**
  * Uses the same name column as BBerryMdsConTest, so both tests report their rows under the same
  * names.
  */
 class BBerryMdsStsTest extends EgSnmpGenericTest
{
   /**
    * Baseline lists from the last poll that returned rows, keyed by the name text. It starts
    * empty, which sends the first such poll to the all -5 branch.
    */
   public Hashtable prevhash =  new Hashtable();
   
   /**
    * Takes the SNMP port, version and community from named parameters. Debug output is on only for
    * "true" or "yes" in any case, off when absent, and unchanged for other text.
    */
   public BBerryMdsStsTest(String args[])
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
       // Six, matching the six values in every list sent to addNewMeasure.
       setMeasureCount(6);  
   }

    public void computeMeasures(Hashtable previousValues)
   {
       Hashtable h1=new Hashtable();
       Hashtable mdsRole;
       Hashtable mdsPktRefused;
       Hashtable mdsInvalidPkt;
       Hashtable mdsTruncConn;
       Hashtable mdsInvalidConn;
       Hashtable mdsSrpConn;
       Hashtable mdsSrpFailConn;
       
       double pktRefused =-1, inValidPkt=-1, truncConn=-1, inValidConn=-1, srpConn=-1, srpFailConn=-1;
       // Indexes of this table select the rows; its values name them and become the keys of h1.
       mdsRole = getMeasure(".1.3.6.1.4.1.3530.6.7.40.10.10.1.4"); // <s> index, used as the key
       mdsPktRefused = getMeasure(".1.3.6.1.4.1.3530.6.7.40.40.15.1.6"); //<i> refused packets
       mdsInvalidPkt = getMeasure(".1.3.6.1.4.1.3530.6.7.40.40.15.1.8");//<i> invalid packets
       mdsTruncConn = getMeasure(".1.3.6.1.4.1.3530.6.7.40.40.15.1.10");//<i> truncated connections
       mdsInvalidConn = getMeasure(".1.3.6.1.4.1.3530.6.7.40.40.15.1.14");//<i> invalid connections
       mdsSrpConn = getMeasure(".1.3.6.1.4.1.3530.6.7.40.40.15.1.16");//<i> successful SRP connections
       mdsSrpFailConn= getMeasure(".1.3.6.1.4.1.3530.6.7.40.40.15.1.18");//<i> failed SRP connections
       
        
       if(debug)
       {
           System.out.println("[BBerryMdsStsTest]index===>" + mdsRole);
           System.out.println("[BBerryMdsStsTest] mds_refused_packets ==>" + mdsPktRefused);
           System.out.println("[BBerryMdsStsTest] mds_invalid_packets ===>" + mdsInvalidPkt);            
           System.out.println("[BBerryMdsStsTest] mds_trunc_conns ===>" + mdsTruncConn);    
           System.out.println("[BBerryMdsStsTest] mds_invalid_conns ===>" + mdsInvalidConn);    
           System.out.println("[BBerryMdsStsTest] success_srp_conns===>" + mdsSrpConn);            
           System.out.println("[BBerryMdsStsTest] failed_srp_conns ===>" + mdsSrpFailConn);    
           
   
       }
       String strRole="", valRole="", strPktRefused = "", strPktInvalid="", strTruncConn="";
       String strInvalConn="",strSrpConn="", strSrpFailConn="";
       // Each index of mdsRole yields one six-value list, built before any comparison so the whole
       // poll is available below.
       for(Enumeration e1 = mdsRole.keys();e1.hasMoreElements();)
       {
           ArrayList values = new ArrayList();
           String info = (String)e1.nextElement();
           valRole =(String)mdsRole.get(info);
           // The six counter tables are looked up by the same index; an index absent from a table
           // gives null.
           strPktRefused = (String)mdsPktRefused.get(info);
           strPktInvalid = (String)mdsInvalidPkt.get(info);
           strTruncConn= (String)mdsTruncConn.get(info);
           strInvalConn = (String)mdsInvalidConn.get(info);
           strSrpConn = (String)mdsSrpConn.get(info);
           strSrpFailConn = (String)mdsSrpFailConn.get(info);
            
           // Null, empty, and "NULL" in any letter case become "-5" so that Double.valueOf can
           // convert them.
           if( (strPktRefused == null) || (strPktRefused.length() == 0) || (strPktRefused.equalsIgnoreCase("NULL")))
		strPktRefused= "-5";
           if( (strPktInvalid == null) || (strPktInvalid.length() == 0) || (strPktInvalid.equalsIgnoreCase("NULL")))
		strPktInvalid= "-5";
           if( (strTruncConn == null) || (strTruncConn.length() == 0) || (strTruncConn.equalsIgnoreCase("NULL")))
		strTruncConn= "-5";
           if( (strInvalConn == null) || (strInvalConn.length() == 0) || (strInvalConn.equalsIgnoreCase("NULL")))
		strInvalConn= "-5";
           if( (strSrpConn == null) || (strSrpConn.length() == 0) || (strSrpConn.equalsIgnoreCase("NULL")))
		strSrpConn= "-5";
           if( (strSrpFailConn == null) || (strSrpFailConn.length() == 0) || (strSrpFailConn.equalsIgnoreCase("NULL")))
		strSrpFailConn= "-5";
			
           // Text outside those cases goes to Double.valueOf unchanged and must be numeric,
           // because no try block surrounds these conversions.
           pktRefused = Double.valueOf(strPktRefused).doubleValue();   
           inValidPkt = Double.valueOf(strPktInvalid).doubleValue();
           truncConn = Double.valueOf(strTruncConn).doubleValue();
           inValidConn = Double.valueOf(strInvalConn).doubleValue();
           srpConn = Double.valueOf(strSrpConn).doubleValue();
           srpFailConn = Double.valueOf(strSrpFailConn).doubleValue();
          
           // Positions 0 to 5 follow the table order mdsPktRefused, mdsInvalidPkt, mdsTruncConn,
           // mdsInvalidConn, mdsSrpConn, mdsSrpFailConn.
           values.add(new Double(pktRefused));
           values.add(new Double(inValidPkt));
           values.add(new Double(truncConn));
           values.add(new Double(inValidConn));
           values.add(new Double(srpConn));
           values.add(new Double(srpFailConn));
           // Printed for every row whether or not debug is set, showing the raw list before any
           // comparison.
           System.out.println("[BBerryMdsStsTest]info===>" + valRole + "     value====>" + values);
           // If two indexes share the same name text, the list handled later in enumeration order
           // replaces the earlier one.
           h1.put(valRole,values);
       }
       // A poll with no rows skips reporting and keeps the existing baseline for the next call.
       if (h1 != null && h1.size() > 0)
       {           
           Enumeration e = h1.keys();
           while (e.hasMoreElements())
           {
               String info = (String) e.nextElement();
               // The baseline exists only after a poll with rows, so this branch runs from the
               // second such poll on.
               if (prevhash != null && prevhash.size() > 0)
               {
                   ArrayList valList = (ArrayList) h1.get(info);
                   ArrayList preValList = (ArrayList) prevhash.get(info);
                   // Rows new in this poll have no baseline list and are not reported until the
                   // next call.
                   if (preValList != null && valList != null)
                   {
                  
                       double CurMdsPktRefused = -5;
                       double PreMdsPktRefused = -5;
                       double DiffMdsPktRefused = -5;
                       double CurMdsPktInvalid = -5;
                       double PreMdsPktInvalid = -5;
                       double DiffMdsPktInvalid = -5;
                       double CurMdsTruncConn = -5;
                       double PreMdsTruncConn = -5;
                       double DiffMdsTruncConn = -5;
                       double CurMdsInvalidConn = -5;
                       double PreMdsInvalidConn = -5;
                       double DiffMdsInvalidConn = -5;
                       double CurMdsSrpConn = -5;
                       double PreMdsSrpConn = -5;
                       double DiffMdsSrpConn = -5;
                       double CurMdsSrpFailConn = -5;
                       double PreMdsSrpFailConn = -5;
                       double DiffMdsSrpFailConn = -5;
			// current values
                   	CurMdsPktRefused = ((Double) valList.get(0)).doubleValue();
                   	CurMdsPktInvalid = ((Double) valList.get(1)).doubleValue();
                   	CurMdsTruncConn = ((Double) valList.get(2)).doubleValue();
                   	CurMdsInvalidConn = ((Double) valList.get(3)).doubleValue();
			CurMdsSrpConn = ((Double) valList.get(4)).doubleValue();
                   	CurMdsSrpFailConn = ((Double) valList.get(5)).doubleValue();
			// previous values
                   	PreMdsPktRefused = ((Double) preValList.get(0)).doubleValue();
                   	PreMdsPktInvalid = ((Double) preValList.get(1)).doubleValue();
                   	PreMdsTruncConn = ((Double) preValList.get(2)).doubleValue();
                   	PreMdsInvalidConn = ((Double) preValList.get(3)).doubleValue();
                   	PreMdsSrpConn = ((Double) preValList.get(4)).doubleValue();
                   	PreMdsSrpFailConn = ((Double) preValList.get(5)).doubleValue(); 
				
			// Diff between curr & prev values
                       if(CurMdsPktRefused >= 0  && PreMdsPktRefused >=0)
                   	DiffMdsPktRefused = CurMdsPktRefused - PreMdsPktRefused;
                       if(CurMdsPktInvalid>= 0  && PreMdsPktInvalid >=0)
                   	DiffMdsPktInvalid = CurMdsPktInvalid - PreMdsPktInvalid;
                       if(CurMdsTruncConn>= 0  && PreMdsTruncConn >=0)
                   	DiffMdsTruncConn = CurMdsTruncConn - PreMdsTruncConn;
                       if(CurMdsInvalidConn>= 0  && PreMdsInvalidConn >=0)
                   	DiffMdsInvalidConn = CurMdsInvalidConn - PreMdsInvalidConn;
                       if(CurMdsSrpConn>= 0  && PreMdsSrpConn >=0)
                   	DiffMdsSrpConn = CurMdsSrpConn - PreMdsSrpConn;
                       // A failed-SRP reading of 7 against a baseline of -5 gives -5, because the
                       // marker on the baseline side blocks the subtraction.
                       if(CurMdsSrpFailConn>= 0  && PreMdsSrpFailConn >=0)
                   	DiffMdsSrpFailConn = CurMdsSrpFailConn - PreMdsSrpFailConn;
                   	
				// Difference of current and previous values
                       ArrayList ValueList= new ArrayList();
                       // Output positions match the input positions, so position 0 is always the
                       // refused-packet change and position 5 the failed-SRP change.
                       ValueList.add(new Double(DiffMdsPktRefused));
                       ValueList.add(new Double(DiffMdsPktInvalid));
                       ValueList.add(new Double(DiffMdsTruncConn));
                       ValueList.add(new Double(DiffMdsInvalidConn));
                       ValueList.add(new Double(DiffMdsSrpConn));
                       ValueList.add(new Double(DiffMdsSrpFailConn));
			// The detailed per-counter trace is printed only when debug is set.
			if(debug)
                   	{ 
                           System.out.println("[BBerryMdsStsTest]curr mds refused packets ===>"+ CurMdsPktRefused);
                           System.out.println("[BBerryMdsStsTest]prev mds refused packets ===>"+ PreMdsPktRefused);
                           System.out.println("[BBerryMdsStsTest]diff mds refused packets ===>"+ DiffMdsPktRefused);

                           System.out.println("[BBerryMdsStsTest]curr mds invalid packets ===>"+ CurMdsPktInvalid);
                           System.out.println("[BBerryMdsStsTest]prev mds invalid packets ===>"+ PreMdsPktInvalid);
                           System.out.println("[BBerryMdsStsTest]diff mds invalid packets ===>"+ DiffMdsPktInvalid);

                           System.out.println("[BBerryMdsStsTest]curr mds trunc conns   ===>"+ CurMdsTruncConn);
                           System.out.println("[BBerryMdsStsTest]prev mds trunc conns   ===>"+ PreMdsTruncConn);
                           System.out.println("[BBerryMdsStsTest]diff mds trunc conns   ===>"+ DiffMdsTruncConn);

                           System.out.println("[BBerryMdsStsTest]curr mds invalid conns    ===>"+ CurMdsInvalidConn);
                           System.out.println("[BBerryMdsStsTest]prev mds invalid conns    ===>"+ PreMdsInvalidConn);
                           System.out.println("[BBerryMdsStsTest]diff mds invalid conns    ===>"+ DiffMdsInvalidConn);

                           System.out.println("[BBerryMdsStsTest]curr success srp conns   ===>"+ CurMdsSrpConn);
                           System.out.println("[BBerryMdsStsTest]prev success srp conns   ===>"+ PreMdsSrpConn);
                           System.out.println("[BBerryMdsStsTest]diff success srp conns   ===>"+ DiffMdsSrpConn);

                           System.out.println("[BBerryMdsStsTest]curr failed srp conns   ===>"+ CurMdsSrpFailConn);
                           System.out.println("[BBerryMdsStsTest]prev failed srp conns   ===>"+ PreMdsSrpFailConn);
                           System.out.println("[BBerryMdsStsTest]diff failed srp conns   ===>"+ DiffMdsSrpFailConn);

                           System.out.println("[BBerryMdsStsTest]info===>" + info + "     value====>" + ValueList);
                   	}
                       // One call per row present in both polls, under the row's name text.
                       addNewMeasure(info,ValueList);
                   }                  
               }
               else
               {
                   // Without a baseline every row still gets a measure, made of six -5 markers.
                   ArrayList valList = new ArrayList();
                   valList.add(new Double(-5));
                   valList.add(new Double(-5));  
                   valList.add(new Double(-5));
                   valList.add(new Double(-5)); 
                   valList.add(new Double(-5));
                   valList.add(new Double(-5));                     
                   if(debug)
                   System.out.println("[BBerryMdsStsTest else]info===>" + info + "     value====>" + valList);
                   addNewMeasure(info,valList);
               }

           }
           // The current lists become the baseline for the next call. The shallow clone is enough
           // because h1 is rebuilt on every call.
           prevhash = (Hashtable) h1.clone();
       }
       
   }
   
   /**
    * Fetches one column. When runSnmpCmdForOid returns true, each lhs[i] becomes a key for rhs[i];
    * when it returns false, the result is empty rather than null.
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
      // Runs a single poll; with no earlier baseline, it reports six -5 values per row.
      BBerryMdsStsTest ec = new BBerryMdsStsTest(args);
      Hashtable h = new Hashtable();
      ec.computeMeasures(h);
   }  
   
}
